/*
 * Builds a content panel with a title and description pane at the top and a vertical stack of
 * category panels below it. Each category panel pairs a checkbox, an icon label and a description
 * with a choice between the latest and a named version, plus an edit button. The edit button
 * follows the named radio's enabled and selected state. The category list is filled once during
 * construction, and setReadOnly walks that list to disable each panel's controls.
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

public class LuContentPanel extends JPanel {
  private static final long serialVersionUID = 3442558052542774917L;
  
  /**
   * Shared by the outer and nested classes, including field initializers that run before any
   * constructor body.
   */
  private static final MessageResources MSGRES  = MessageResources.getInstance();
  
 
  /**
   * Every getString call in this file passes this bundle name.
   */
  private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
  
  /** List of category panels for this lu */
  private List<CategoryPanel> categoryPanels = new ArrayList<CategoryPanel>();
  
  
    
  /** Constructor */  
  public LuContentPanel() {
    // Filling categoryPanels here means setReadOnly always has panels to walk; nothing shown
    // re-enables them afterward.
    initialize();
  }
 
  /** setReadOnly puts the category panels in this panel to the disabled state*/
  public void setReadOnly() {
    for (int i=0; i<categoryPanels.size(); i++) {
      (categoryPanels.get(i)).setReadOnly();
    }
  }

  private void initialize() {
    // category panels are hard coded
    initialPanelList();
    
    // a panel to hold all category panels
    JPanel templateSpecificPanel = new JPanel(new VerticalFlowLayout(10, 20));
    // Adds horizontal padding around the stacked category panels.
    templateSpecificPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0,
        15));
    // The list order is the top-to-bottom order on screen.
    for (int i = 0; i < categoryPanels.size(); i++) {
      templateSpecificPanel.add(categoryPanels.get(i));
    }

    // finally put this together in a panel suite for the whole panel
    setLayout(new BorderLayout());
    // Adds outer padding around the whole panel.
    setBorder(BorderFactory.createEmptyBorder(15, 25, 5, 25));
    add(new AvTemplatePane(
        MSGRES.getString(LU, "SecurityDefinitionPanel.title"),
        MSGRES.getString(LU, "SecurityDefinitionPanel.desc"), false),
        BorderLayout.NORTH);
    // The center region takes all space left below the title pane.
    add(templateSpecificPanel, BorderLayout.CENTER);
  }
  
  /**
   * Adds five category panels, all built with the same argument.
   */
  private void initialPanelList() {
          categoryPanels.add(new CategoryPanel("AntiVirus"));
          categoryPanels.add(new CategoryPanel("AntiVirus"));
          categoryPanels.add(new CategoryPanel("AntiVirus"));
          categoryPanels.add(new CategoryPanel("AntiVirus"));
          categoryPanels.add(new CategoryPanel("AntiVirus"));
  }



  // sample generic category panel
  static class CategoryPanel extends JPanel {
    private static final long serialVersionUID = 4732413759986767969L;

    
    /**
     * The checkbox has no text of its own; the icon label placed next to it carries the caption.
     */
    private JCheckBox jChkType   = new JCheckBox();
    private JRadioButton jRBLatest = new JRadioButton(MSGRES.getString(LU,
    "SecurityDefinitionPanel.categoryPanel.latest"));
    private JRadioButton jRBNamed  = new JRadioButton(MSGRES.getString(LU,
    "SecurityDefinitionPanel.categoryPanel.named"));
    private JLabel  jLNamed  = new JLabel("<none selected>");
    /**
     * The caption comes from UIText by numeric key.
     */
    private JButton jBEdit   = new JButton(UIText.get(1024));

    
    public CategoryPanel(String type) {
      initialize();
    }
    
    /**
     * Once the named radio is disabled, versionStateChanged always computes false, so the edit
     * button stays off even if item events fire later.
     */
    public void setReadOnly() {
      jChkType.setEnabled(false);
      jRBLatest.setEnabled(false);
      jRBNamed.setEnabled(false);
      jBEdit.setEnabled(false);
    }
    
    private void initialize() {
      // Two columns: the name panel keeps its natural width, and the use panel takes all extra
      // horizontal space (weight 1.0).
      setLayout(new GridBagLayout());
      add(getNamePanel(), 
          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
          GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0,
          0), 0, 0));
      add(getUsePanel(), 
          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
          0, 0, 0), 0, 0));
    }

    private JPanel getNamePanel() {
      // Twenty-five columns bound the text's preferred width; setSize uses this category panel's
      // preferred size at a point when the panel is still being assembled.
      DescriptionTextArea desc = new DescriptionTextArea("Some long and descriptive blurb about what this update is and why you would use it");
      desc.setColumns(25);
      desc.setSize(getPreferredSize());      
      JPanel panel = new JPanel(new GridBagLayout());
      panel.add(jChkType,
          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
          0), 0, 0));
      panel.add(getTypeLabel(), 
          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
          0), 0, 0));
      // Spans both columns under the checkbox and label, indented 22 pixels.
      panel.add(desc, 
          new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
          GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 22, 0,
          0), 0, 0));
      return panel;
    }

    private JPanel getUsePanel() {
      // Neither radio starts selected, and the edit button keeps its default enabled state until
      // the named radio first changes.
      ButtonGroup group = new ButtonGroup();
      group.add(jRBLatest);
      group.add(jRBNamed);
      
      // Item events fire on both select and deselect, so choosing the latest radio also runs the
      // update through the named radio's deselection.
      jRBNamed.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          versionStateChanged();
        }
      });
      
      jBEdit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        }
      });
      
      JPanel panel = new JPanel(new GridBagLayout());
      // The latest radio spans all three columns of row 0; row 1 holds the named radio, its label
      // and the edit button.
      panel.add(jRBLatest, 
          new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, 
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0,
          0), 0, 0));
      panel.add(jRBNamed, 
          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
          GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0,
          0), 0, 0));
      // The name label absorbs extra width so that the edit button stays at the right.
      panel.add(jLNamed, 
          new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
          0, 0, 0), 0, 0));
      panel.add(jBEdit,  
          new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
          GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0,
          0), 0, 0));
      return panel;
    }
    
    private JLabel getTypeLabel() {
      // Loads the icon from a resource located relative to ConsoleMain's class.
      ImageIcon image = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("firewall_policy_group.gif")));
      return new JLabel("Anti-Virus", image, SwingConstants.TRAILING);
    }

    private void versionStateChanged() {
      // Enables editing only when the named option is both enabled and selected.
      jBEdit.setEnabled(jRBNamed.isEnabled() && jRBNamed.isSelected());
    }

  }
  
}
