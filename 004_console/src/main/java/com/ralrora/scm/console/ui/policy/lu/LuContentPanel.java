/*
 * Builds the Live Update security-definition settings panel: a header from AvTemplatePane above a
 * vertical stack of category rows. The constructor fills the category list first and then lays the
 * rows out, so the list and the on-screen order always match. Each CategoryPanel row pairs a
 * checkbox, icon label and description with a choice between the latest version and a named one.
 * The row's edit button follows that choice through an item listener. setReadOnly on the outer
 * panel fans out to every row and disables its interactive controls.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Description: This panel is using for setting content panel for Live Update policy.
 * */

public class LuContentPanel extends JPanel{
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Bundle name passed with every MSGRES lookup, so all keys below resolve in the same resource
     * bundle.
     */
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
    
    /**
     * Raw list holding only CategoryPanel instances; setReadOnly and initialize cast each element
     * back, which relies on initialPanelList adding nothing else.
     */
    private List categoryPanels = new ArrayList();    
    public LuContentPanel(){
        initialize();
        
    }
    
    /**
     * This method is calling when the panel is ready-only.
     * */
    
    public void setReadOnly(){
        // Rows are built in the constructor, so this works any time after construction; it
        // disables controls but leaves their checked and selected state as it is.
        for(int i = 0 ; i < categoryPanels.size() ; i++){
            ((CategoryPanel)categoryPanels.get(i)).setReadOnly();
        }
    }
    
    /**
     * Initial the panel.
     * */    
    private void initialize(){
        // Must run before the loop below, otherwise the stacked panel is built from an empty list
        // and shows no rows.
        initialPanelList();
        // Rows go into their own panel so the outer BorderLayout can place the whole stack in
        // CENTER under the header.
        JPanel panels = new JPanel(new VerticalFlowLayout(10, 20));
        panels.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 15));
        for(int i = 0 ; i < categoryPanels.size() ; i++){
            CategoryPanel e = (CategoryPanel)categoryPanels.get(i);
            panels.add(e);
        }
        
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(15, 25, 5, 25));
        // The header takes NORTH and keeps its preferred height, while the row stack in CENTER
        // receives the remaining space.
        add(new AvTemplatePane(MSGRES.getString(LU, "SecurityDefinitionPanel.title"), 
                MSGRES.getString(LU, "SecurityDefinitionPanel.desc"),false), 
                BorderLayout.NORTH);
        add(panels, BorderLayout.CENTER);        
    }
    
    /**
     * Create the category panels shown on the panel.
     * */    
    private void initialPanelList(){
        // Insertion order is display order, top to bottom; five rows are created, each with the
        // same type string.
        categoryPanels.add(new CategoryPanel("AntiVirus"));
        categoryPanels.add(new CategoryPanel("AntiVirus"));
        categoryPanels.add(new CategoryPanel("AntiVirus"));
        categoryPanels.add(new CategoryPanel("AntiVirus"));
        categoryPanels.add(new CategoryPanel("AntiVirus"));
    }
    
    /**
     * One row of the policy. Its fields are created when the row is constructed, and initialize
     * then wires them into two sub-panels.
     */
    private class CategoryPanel extends JPanel{
        private JCheckBox jChkType = new JCheckBox();
        private JRadioButton jRBLatest = new JRadioButton(
                MSGRES.getString(
                LU, "SecurityDefinitionPanel.categoryPanel.latest")
        );
        private JRadioButton jRBNamed = new JRadioButton(
                MSGRES.getString(
                LU, "SecurityDefinitionPanel.categoryPanel.named")
        );        
        /**
         * Shown beside the named-version radio button until something replaces its text.
         */
        private JLabel jLNamed = new JLabel("<none selected>");
        private JButton jBEdit = new JButton(UIText.get(1024));        
        private String type;
        
        public CategoryPanel(String type){
            this.type = type;
            initialize();
        }
        
        /**
         * Disable all of components on the panel.
         * */
        
        public void setReadOnly(){
            // The description label and jLNamed are left alone because they take no input.
            jChkType.setEnabled(false);
            jRBLatest.setEnabled(false);
            jRBNamed.setEnabled(false);
            jBEdit.setEnabled(false);
        }
        
        private void initialize(){
            // The name panel has weightx 0 and the use panel weightx 1 with HORIZONTAL fill, so
            // any extra row width goes entirely to the version-choice controls.
            this.setLayout(new GridBagLayout());            
            this.add(getNamePanel(),
                new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 
                    0, 0)
            );
            this.add(getUsePanel(),
                new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.d,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 
                        0, 0)
            );            
        }
        
        private JPanel getNamePanel(){
            DescriptionTextArea tDescription = new DescriptionTextArea(
                    "Some long and descriptive blurb about what this update is and why you would use it"
            );
            // Here the row has no children yet, because getNamePanel runs before anything is added
            // to it, so getPreferredSize reflects an empty panel.
            tDescription.setColumns(25);
            tDescription.setSize(this.getPreferredSize());
            
            JPanel tPanel = new JPanel();
            tPanel.setLayout(new GridBagLayout());
            tPanel.add(jChkType, 
                    new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
                            GridBagConstraints.WEST, 
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 
                            0, 0)
            );
            tPanel.add(getTypeLabel(),
                    new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 
                            0, 0)
            );
            // Spans both columns under the checkbox and label; the 22-pixel left inset indents the
            // text in from the checkbox column.
            tPanel.add(tDescription,
                    new GridBagConstraints(0, 1, 2, 1, 0.0d, 0.0d,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(0, 22, 0, 0), 
                            0, 0)
            );
            return tPanel;
        }
        
        private JPanel getUsePanel(){
            // Makes the two radio buttons mutually exclusive. Neither is selected at start, so
            // jBEdit keeps its default enabled state until jRBNamed first changes.
            ButtonGroup bg = new ButtonGroup();
            bg.add(jRBLatest);
            bg.add(jRBNamed);
            
            // Only jRBNamed is listened to. Picking jRBLatest still fires here, because the group
            // deselects jRBNamed, so both directions update the edit button.
            jRBNamed.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e){
                    versionStateChanged();
                }
            });
            
            jBEdit.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                }
            });
            JPanel tPanel = new JPanel();
            tPanel.setLayout(new GridBagLayout());
            // The latest option spans all three columns of row 0, so it is not squeezed by the
            // label and button in row 1.
            tPanel.add(jRBLatest,
                    new GridBagConstraints(0, 0, 3, 1, 0.0d, 0.0d,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 
                            0, 0)
            );
            tPanel.add(jRBNamed,
                    new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 
                            0, 0)
            );
            // Only this label has weightx 1, so it stretches and pushes the edit button to the
            // right edge.
            tPanel.add(jLNamed,
                    new GridBagConstraints(1, 1, 1, 1, 1.0d, 0.0d,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, 
                            new Insets(0, 0, 0, 0), 
                            0, 0)
            );
            tPanel.add(jBEdit,
                    new GridBagConstraints(2, 1, 1, 1, 0.0d, 0.0d,
                        GridBagConstraints.CENTER, 
                        GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 
                        0, 0));            
            return tPanel;
        }
        
        private JLabel getTypeLabel(){
            // The icon is looked up relative to ConsoleMain's package rather than this class's
            // package.
            ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().
                    getImage(ConsoleMain.class.getResource("firewall_policy_group.gif"))
            );            
            return new JLabel("Anti-Virus", icon, SwingConstants.LEADING);            
        }
        
        private void versionStateChanged(){
            // Example: in a read-only row jRBNamed is disabled, so the button stays disabled even
            // if the named option is selected. In an editable row, selecting the named option
            // enables it, and switching back to latest disables it.
            jBEdit.setEnabled(jRBNamed.isEnabled() && jRBNamed.isSelected());
        }
    }
}
