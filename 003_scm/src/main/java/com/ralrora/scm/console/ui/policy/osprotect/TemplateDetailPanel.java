/*
 * Builds the panel for picking OS-protection templates from a library: a prompt, a bold row
 * counting the selected templates against the total, and a scrolling column with one TemplatePanel
 * per template. Construction runs through the base class initialize, which calls getTemplatePanel,
 * and that builds every TemplatePanel in library order. Each TemplatePanel marks itself in use
 * when its template name matches, ignoring case, one of the block entities passed in. A panel's
 * Add and Remove buttons flip its selection and call back into updateInfo, which recounts the
 * shared panelList and rewrites the count label. Callers read the result through getSelectedRules.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AppProtTemplateLibraryObject;
import com.ralrora.scm.console.ui.policy.hi.HIOnlineHandler;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppProtBlockEntityObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Displays details about the templates of a library. The name and
 * description of each template are displayed on a panel of its own,
 * together with buttons to add or remove it from the selection.
 */
public class TemplateDetailPanel extends TemplatePanelBase {

    private static final long serialVersionUID = 2085562876301992802L;

    /**
     * Shared icons, loaded relative to the ConsoleMain class, that each TemplatePanel shows beside
     * its name depending on whether a block entity already uses the template.
     */
    public static final ImageIcon flagInUse = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("in_use.gif")));
    public static final ImageIcon flagNoUse = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("not_in_use.gif")));

    /**
     * The maximum number of description characters to show on a rule description panel
     */
    private static final int RULE_DESCRIPTION_COUNT = 235; 
    
    /**
     * Prompt text shown at the top of the panel, assigned in the static initializer near the end
     * of the class when the class is loaded.
     */
    private static final String DESCRIPTION;
    
    /**
     * Right-hand status text, rewritten by updateInfo every time a panel's selection changes.
     */
    private JLabel jLInfo = new JLabel();
    private JLabel jLStatus = new JLabel();
    /**
     * Block entities whose names mark a template as in use; may be null, in which case no template
     * is marked.
     */
    private Vector<OpAppProtBlockEntity> usingRules;

    
    /**
     * One TemplatePanel per template, in library order; updateInfo and getSelectedRules both walk
     * this list.
     */
    private List<TemplatePanel> panelList = new ArrayList<TemplatePanel>();
    /**
     * Template count reported by the library, used as the total in the count label.
     */
    private int totalRule;
    
    
    
    public TemplateDetailPanel(AppProtTemplateLibraryObject templateObj, Vector<OpAppProtBlockEntity> usingRules) {
    	
        // Must be assigned before initialize, because initialize builds the TemplatePanels and
        // each one reads usingRules in isInUsing. The field initializers for panelList and the
        // labels have already run at this point, so they are ready too.
        this.usingRules = usingRules; 

        
        initialize(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.OSProtTemplates"), templateObj);
    }

    /**
     * Called by the base class initialize while this object is still being constructed, so it may
     * only rely on fields that are already set.
     */
    protected JComponent getTemplatePanel(AppProtTemplateLibraryObject templateObj) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getInnerPanel(templateObj));
        return panel;
    }
    
    private JComponent getInnerPanel(AppProtTemplateLibraryObject templateObj) {
        JTextArea desc = new DescriptionTextArea(DESCRIPTION);
        desc.setMinimumSize(new Dimension(1,1));

        // Sets the status label one point larger than the prompt font; getInfoPanel runs after
        // this and derives both labels' bold fonts from it, so jLInfo ends up with the same size.
        jLStatus.setFont(desc.getFont().deriveFont(desc.getFont().getSize() + 1.0f));
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.add(desc, new GridBagConstraints(0,0, 1,1, 1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5), 0,0)); 
        panel.add(getInfoPanel(),new GridBagConstraints(0,1, 1,1, 1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,5,0,5), 0,0));
        panel.add(new JSeparator(),new GridBagConstraints(0,2, 1,1, 1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5), 0,0));
        // The template list gets the only vertical weight (1.0 with BOTH fill), so it takes all
        // spare height while the prompt, status row and separator keep their natural heights.
        panel.add(getTemplateScrollPane(templateObj),new GridBagConstraints(0,3, 1,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        
        // Runs once more after every panel exists, so the label shows the final total, for example
        // 0 of 5 when nothing is selected yet.
        updateInfo();
        
        return panel;
    }

    private JComponent getInfoPanel() {
        jLStatus.setFont(jLStatus.getFont().deriveFont(Font.BOLD));
        jLInfo.setFont(jLStatus.getFont().deriveFont(Font.BOLD));
        
        Box panel = Box.createHorizontalBox();
        panel.add(jLStatus);
        panel.add(Box.createHorizontalGlue());
        panel.add(jLInfo);
        
        return panel;
    }

    
    
    private JScrollPane getTemplateScrollPane(AppProtTemplateLibraryObject templateObj) {
    	
        // Fills panelList before the loop below, which stacks the panels vertically in library
        // order.
        initPanelList(templateObj);
        
        Box panel = Box.createVerticalBox();
        
        for (int i = 0; i < panelList.size(); i++) {
    			panel.add(panelList.get(i));
        }
        
        JScrollPane pane = new JScrollPane(panel);
        pane.setBorder(null);
        int unit = pane.getVerticalScrollBar().getUnitIncrement();
        // Speeds up wheel and arrow scrolling tenfold; for example, a unit increment of 1 becomes
        // 10.
        pane.getVerticalScrollBar().setUnitIncrement(10 * unit);
        
        return pane;
    }
    
    /**
     * Initializes the <code>panelList</code> with a panel corresponding
     * to each template in the library.
     */
    private void initPanelList(AppProtTemplateLibraryObject templateObj) {
    	
    		// Set before any panel is built, because each TemplatePanel constructor calls
    		// updateInfo, which reads totalRule.
    		totalRule = templateObj.getOspTemplateCount();
    	
        // If reading or building a template fails partway, the panels built before the failure
        // stay in panelList, an error dialog shows the exception message, and totalRule keeps the
        // full library count.
        try {
            for (int i = 0; i < totalRule; ++i) {
            	panelList.add(new TemplatePanel(templateObj.getOspTemplate(i)));
            }
        } 
        catch (Exception ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.error.PanelInit") + ex.getMessage()); 
            ex.printStackTrace();
        }
    }
    
    /**
     * Counts the selected panels and formats the label with that count and the total, for example
     * arguments 2 and 5 when two of five templates are selected. During construction it only sees
     * the panels added so far.
     */
    private void updateInfo() {
        int selCount = 0;
        
        for (int i = 0; i < panelList.size(); i++) {
            selCount = panelList.get(i).isSelected() ? selCount + 1 : selCount;
        }
        
        jLInfo.setText(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.label.NumTemplatesSel"), selCount, totalRule));
    }
    
    /**
     * Returns the templates of the selected panels in library order, or an empty list when none is
     * selected.
     */
    public List<OpAppProtTemplate> getSelectedRules() {
        List<OpAppProtTemplate> selRules = new ArrayList<OpAppProtTemplate>();
        for (int i = 0; i < panelList.size(); i++) {
            TemplatePanel panel = panelList.get(i);
            if (panel.isSelected()) {
                selRules.add(panelList.get(i).getOspTemplate());
            }
        }
        return selRules;
    }
    
    /**
     * Keeps track of the details of a rule and provides methods for
     * changing the rule's selected state.
     */
    private class TemplatePanel extends JPanel {
        private static final long serialVersionUID = -4601628825273043364L;


        
        private OpAppProtTemplate ospTemplate;
        private JLabel jLStatus = new JLabel(HIOnlineHandler.flagImageNew);
        private JLabel jLUse = new JLabel();
        private JLabel jLSelected = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.label.ItemIsSel"));
        private JButton jBAdd = new JButton(UIText.get(0)); 
        private JButton jBRemove = new JButton(UIText.get(4354)); 
        /**
         * HTML link, appended to a shortened description, whose fragment is DETAILS; the hyperlink
         * listener in getDescriptionPanel opens the full description dialog only for that
         * fragment.
         */
        private String seeMore = "<a href=\"http://aaa" + ".html#" + "DETAILS" + "\">" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.html.SeeMoreDetailsWithEllipsis") + "</a>";
        /**
         * Starts false; it changes only through selectedTypeChanged, which keeps the buttons and
         * label in step with it.
         */
        private boolean isSelected;
        /**
         * Computed once when the panel is built; later changes to usingRules are not reflected.
         */
        private boolean isUsing;
        
        public TemplatePanel(OpAppProtTemplate ospTemplate) {
            this.ospTemplate = ospTemplate;
            // Must be computed before initialize, because getTitlePanel picks the icon and tooltip
            // from isUsing.
            isUsing  = isInUsing();
            initialize();
            // Starts every template unselected and enables only the Add button; this also calls
            // updateInfo before the panel has been added to panelList.
            selectedTypeChanged(false);
        }
        
        private void initialize() {
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            setBackground(Color.WHITE);
            add(getInnerPanel(), BorderLayout.CENTER);
        }
        
        /**
         * Wraps each block entity in an OpAppProtBlockEntityObject to read its name and compares
         * it with the template name ignoring case, so a template named "Block USB" matches an
         * entity named "block usb". Returns on the first match; null usingRules gives false.
         */
        private boolean isInUsing() {
        	if (usingRules != null) {
	        	for (int i = 0; i < usingRules.size(); i++) {
	        		
	        		OpAppProtBlockEntity ospBlockEntity = (OpAppProtBlockEntity)usingRules.get(i);
	        		OpAppProtBlockEntityObject entityObj = new OpAppProtBlockEntityObject(ospBlockEntity);
	        		
	        		if (ospTemplate.getName().equalsIgnoreCase(entityObj.getName())) {
	        			return true;
	        		}
	        	}
        	}
	        return false;
        }

       
        private Box getInnerPanel() {
            JEditorPane descPane = getDescriptionPanel();
            
            Box panel = Box.createVerticalBox();
            panel.setBackground(Color.WHITE);
            panel.add(getTitlePanel());
            // A template with no description gets no description pane, leaving just the title and
            // buttons.
            if (descPane != null) {
                panel.add(descPane);
            }
            panel.add(Box.createVerticalStrut(5));
            panel.add(getButtonPanel());
            return panel;
        }
        
        private JComponent getTitlePanel() {
            JLabel name = new JLabel(ospTemplate.getName());
            name.setFont(name.getFont().deriveFont(Font.BOLD, name.getFont().getSize() + 3.0f));
            jLStatus.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.label.NewRule"));
            // The in-use flag and its tooltip both follow isUsing.
            jLUse.setIcon(isUsing ? flagInUse : flagNoUse);
            if (isUsing)
            	jLUse.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.label.InUse"));
            else
            	jLUse.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.label.NotInUse"));
            
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.setBackground(Color.WHITE);
            panel.add(name);
            panel.add(jLUse);
            
            
            return panel;
        }
        
 
        
        private JEditorPane getDescriptionPanel() {
            // Null when the template has no description, which tells the caller to leave the pane
            // out.
            String desc = getRuleDescription();
            if (desc == null) {
                return null;
            }
            JEditorPane pane = new HTMLPane("text/html", desc);
            pane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    try {
                        // Only a click (ACTIVATED) on the DETAILS link acts; hover events and
                        // other links are ignored.
                        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                            String url = e.getURL().getRef();
                            if (url != null && "DETAILS".equals(url)) {
                                    // The dialog is modal and made visible in its constructor, so
                                    // this call returns only after the user closes it.
                                    new DescriptionDlg(ospTemplate.getName(), ospTemplate.getOptDescription());
                            } 
                        }
                    } 
                    catch (Exception ex) {
                        // Any failure while handling the click shows the message in an error
                        // dialog and then sends the frame back to the login panel.
                        JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
                        Manager.getFrame().showLoginPanel();
                    }
                }
            });
            
            return pane;
        }
        
        /**
         * Returns null for a null or empty description. A text longer than RULE_DESCRIPTION_COUNT
         * is cut to its first 235 characters, placed in a message with an ellipsis and followed by
         * the see-more link; for example 300 characters become 235 plus the link, while exactly
         * 235 stay whole. The result is wrapped in an HTML document for the HTMLPane.
         */
        private String getRuleDescription() {
            String description = ospTemplate.getOptDescription();
            
            if (description != null && description.length() != 0) {
                if (description.length() > RULE_DESCRIPTION_COUNT) {
                    description = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.html.DescTruncatedWithEllipsis"), description.substring(0, RULE_DESCRIPTION_COUNT)) + seeMore;
                }
                return HTMLUtilities.HTML_DOCUMENT_BEGIN + description + "</BODY></HTML>"; 
            }
            return null;
        }
        
        private Box getButtonPanel() {
            jLSelected.setFont(jLSelected.getFont().deriveFont(Font.BOLD));
            
            jBAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectedTypeChanged(true);
                }
            });
            
            jBRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectedTypeChanged(false);
                }
            });
            
            // Given both buttons together, before they are placed in the row.
            UIUtilities.fitJComponent(new JButton[] { jBAdd, jBRemove});
            
            Box panel = Box.createHorizontalBox();
            panel.add(Box.createHorizontalGlue());
            panel.add(jLSelected);
            panel.add(Box.createHorizontalStrut(3));
            panel.add(jBAdd);
            panel.add(Box.createHorizontalStrut(3));
            panel.add(jBRemove);
            
            return panel;
        }
        
        /**
         * Stores the flag before calling updateInfo so the recount includes this change;
         * afterwards exactly one of Add and Remove is enabled, and the selected label shows only
         * while selected.
         */
        private void selectedTypeChanged(boolean isSelected) {
            this.isSelected = isSelected;
            updateInfo();
            jBAdd.setEnabled(!isSelected);
            jBRemove.setEnabled(isSelected);
            jLSelected.setVisible(isSelected);
        }
        
        public boolean isSelected() {
            return isSelected;
        }

        
        
        public OpAppProtTemplate getOspTemplate() {
			return ospTemplate;
		}
    }
    
    /**
     * Modal dialog with the template name in bold above its full description in a scrollable text
     * area, closed by a single button.
     */
    private static class DescriptionDlg extends JDialog {

        private static final long serialVersionUID = 4077203004151833168L;

        /**
         * Close button, made the root pane's default button, so Enter also closes the dialog.
         */
        private JButton jBClose = new JButton(UIText.get(519)); 
        
        public DescriptionDlg(String name, String description) {
            // Opened over the console frame as modal, so the calling code waits until it is
            // closed.
            super(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.title.TemplateDesc"), true); 
            initialize(name, description);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            UiUtilities.centerComponent(this);
            setVisible(true);
        }
        
        private void initialize(String name, String description) {
            getContentPane().add(getInnerPanel(name, description));
            getRootPane().setDefaultButton(jBClose);
            pack();
        }
        
        private JPanel getInnerPanel(String name, String description) {
            JLabel nameLabel = new JLabel(name);
            nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
            
            // A null description becomes an empty text area.
            String desc = description == null ? "" : description;
            DescriptionTextArea descLabel = new DescriptionTextArea(desc, 10, 40);
            descLabel.setCaretPosition(0); // Make sure the top of descLabel is visible
            
            JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            titlePanel.add(nameLabel);
            
            jBClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            
            JPanel buttonPanel = new JPanel();
            UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] {jBClose}, 0, 4, false, false);
            
            JPanel panel = new JPanel(new BorderLayout(0,5));
            panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            panel.add(titlePanel, BorderLayout.NORTH);
            panel.add(new JScrollPane(descLabel), BorderLayout.CENTER);
            panel.add(buttonPanel, BorderLayout.SOUTH);
            return panel;
        }
    }
    
    static {
        // The prompt text is read from the resource bundle once for all instances.
        DESCRIPTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateDetailPanel.SelectTemplateDesc"); 
    }
    
    /**
     * A read-only JEditorPane that reports a width of 1 for its preferred
     * and minimum size, so that it follows the width of its container.
     */
    private static class HTMLPane extends JEditorPane {

        private static final long serialVersionUID = 5024587646168858211L;

        public HTMLPane(String type, String text) {
            super(type, text);
            setEditable(false);
            // Starts the view at the top of the document.
            setCaretPosition(0);
        }
        
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            // Keeps the height the HTML layout needs while reporting width 1, so the stacked
            // panels in the scroll pane do not widen to the longest line.
            return new Dimension(1, d.height);
        }
        
        public Dimension getMinimumSize() {
            Dimension d = super.getMinimumSize();
            return new Dimension(1, d.height);
        }
    }

}
