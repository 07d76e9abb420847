/*
 * Builds the opening page of the create-firewall-rule wizard: a blue heading banner, an HTML
 * welcome label, three description blocks and a rule-name field, laid out with GridBagLayout.
 * Construction builds the whole layout and creates SelectRuleActionPanel as the next page, giving
 * it this page as its predecessor. The name field is prefilled from the FirewallRuleHandler
 * singleton. isValidData rejects an empty or already used name with a dialog, and addData writes
 * the trimmed name back to the same handler without checking it, so the stored name is nonblank
 * and unique only if isValidData passed first.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class RuleWizardWelcomePanel extends JPanel implements WizardPanel{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shown in the heading banner and passed as the format argument of the welcome message title.
	 */
	private String 		title = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"RuleWizardWelcomePanel.title.CreateRuleWizardWelcome");
	
	private JLabel      headingLbl      = new JLabel();
    private JPanel      headrPanel      = new JPanel();

    /**
     * Stays null until setPreviousPanel is called; this page never creates a predecessor itself.
     */
    private WizardPanel previousPanel   = null;
    /**
     * Created in initPanel, so it is non-null once the constructor returns; getWizardPreferredSize
     * depends on that.
     */
    private WizardPanel nextPanel       = null;
    
    private JLabel label1;
    private JLabel nameLabel = null;
    private JTextField nameField = null;
    /**
     * The three description areas sit in layout rows 2, 5 and 3 respectively, so their numbering
     * does not follow their order on screen.
     */
    private DescriptionTextArea DescArea1 = new DescriptionTextArea(" " + MessageResources
		.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"RuleWizardWelcomePanel.description.CreateRuleWizard1"));
	
	private DescriptionTextArea DescArea2 = new DescriptionTextArea(" " + MessageResources
		.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"RuleWizardWelcomePanel.description.CreateRuleWizard2"));
    
	private DescriptionTextArea DescArea3 = new DescriptionTextArea(" " + MessageResources
		.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"RuleWizardWelcomePanel.description.CreateRuleWizard3"));
    
    /**
     * Inserted between ul tags of the welcome message as is, so it is expected to be HTML list
     * markup.
     */
    String          instruction = MessageResources
    	.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"RuleWizardWelcomePanel.html.listitem.Instruction.CreateNewRule");
	
    public RuleWizardWelcomePanel() {
		super();
		
		// All components and the next page are built during construction.
		initPanel();
	}
    
    /**
     * Builds an alternative body from two read-only HTML panes, the welcome message above and the
     * continue message below, on a white panel added to this one.
     */
    protected void initialize(){

        // Get welcome message
        String message = getWelcomeMessage();
    
        // Construct panel for message
        JEditorPane messagePane = new JEditorPane("text/html", message);
        messagePane.setEditable(false);
    
        // Get continue message
        String cont = HTMLUtilities.HTML_DOCUMENT_BEGIN;
        // The continue text gets its own document start and content-style FONT tag, and is closed
        // with FONT, BODY and HTML end tags.
        cont = cont + "<FONT " + HTMLUtilities.WIZARD_CONTENT_STYLE + "\">";
        cont = cont + getWelcomeContinueMessage();
        cont = cont + "</FONT>" + "</BODY></HTML>";
    
        // Construct panel for message
        JEditorPane continuePane = new JEditorPane("text/html", cont);
        continuePane.setEditable(false);
    
        // Put the two panels together
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);
        panel.add(messagePane, BorderLayout.NORTH);
        panel.add(continuePane, BorderLayout.SOUTH);
    
        // Set this panel
        setBackground(Color.WHITE);
        add(panel);
    }
	
	protected JPanel getMiddlePanel() {
		
		return null;
	}

    /**
     * Gets welcome message
     */
    private String getWelcomeMessage() {

        // Assembles the title-styled heading, two line breaks, then the content-styled intro text
        // and instruction list, and closes FONT, BODY and HTML at the end.
        String message = HTMLUtilities.HTML_DOCUMENT_BEGIN;
        message = message + "<FONT " + HTMLUtilities.WIZARD_TITLE_STYLE + "\">";
        // MessageFormat fills the resource pattern's placeholder from a one-element array holding
        // the wizard title.
        message = message
            + MessageFormat.format(
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "RuleWizardWelcomePanel.html.title.WelcomeToTitleWizard"),
                    new Object[] { title })
                    + "</FONT><br><br>";

			message += "<FONT  " + HTMLUtilities.WIZARD_CONTENT_STYLE + "\">";
			message += MessageResources
							.getInstance()
							.getString(
								"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
									"RuleWizardWelcomePanel.html.text.ThisWizardHelpsYouTo");
			message += "<ul>";
			message += instruction;
			message += "</ul>";

        return message + "</FONT>" + "</BODY></HTML>";
    }
    
    private String getWelcomeContinueMessage() {

        String message = MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "RuleWizardWelcomePanel.message.ClickNextToContinue");

        return message;

    }
    
    private void initPanel() {
    	
		// Fixed preferred size of 625 by 405; getWizardPreferredSize widens it by 50.
		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new Dimension(625,405));
		
        // init heading label
        headingLbl.setFont(new Font(CustomLookAndFeel.getDialogFontName(),Font.BOLD,CustomLookAndFeel.getDialogBoldFontSize()+2));
        // The heading uses the bold dialog font two sizes larger than normal, in white so it reads
        // on the dark blue banner set below.
        headingLbl.setForeground(Color.white);
        headingLbl.setHorizontalAlignment(SwingConstants.LEFT);
        headingLbl.setHorizontalTextPosition(SwingConstants.LEFT);
        headingLbl.setText(title);

        // init heading panel
        headrPanel.setLayout(new BorderLayout());
		headrPanel.setBackground(new Color(55,65,165));
        headrPanel.add(headingLbl, BorderLayout.WEST);

        // Builds the title-styled HTML text of the welcome label; 300 is only the buffer's
        // starting capacity.
        StringBuffer labelTitle = new StringBuffer(300);
        labelTitle.append("<HTML>");
        labelTitle.append("<FONT ").append(HTMLUtilities.WIZARD_TITLE_STYLE)
        .append("\">");
        labelTitle
                .append(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "RuleWizardWelcomePanel.label.CreateRuleWizardWelcome"))
            .append("</FONT>");
        labelTitle.append("</HTML>");
        label1 = new HtmlEnabledJLabel(labelTitle.toString());
        // Rows run top to bottom: 0 banner, 1 welcome label, 2 DescArea1, 3 DescArea3, 4 name row,
        // 5 DescArea2, 6 glue. Every row spans three columns except the name row, and every
        // weighty is 0.
        this.add(headrPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 2, 2), 0, 0));

        this.add(label1, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 8, 2, 2), 0,
            0));

       
        this.add(DescArea1, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(40, 8, 2, 2), 0, 0));
        
        this.add(DescArea3, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(25, 8, 2, 2), 0, 0));
 
        // Add 'Name' layout components and location into panel
        JPanel parentPanel = UIUtilities.getPanel(
                new JComponent[] {getRuleNameLabel(), getRuleNameField()}, BoxLayout.X_AXIS);
		this.add(parentPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 20), 0, 0));
		
        this.add(DescArea2, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(60, 8, 2, 2), 0, 0));
		
		// The trailing glue with its 100-pixel top inset pads the bottom of the page.
		this.add(Box.createGlue(), new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(100, 8, 2, 2), 0, 0));
		 
		// The next page is created once per welcome page and given this instance as its previous
		// panel.
		this.nextPanel = new SelectRuleActionPanel();
	    this.nextPanel.setPreviousPanel(this);
		
	}
    
    
    /**
     * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getNextPanel()
     */
    @Override
    public WizardPanel getNextPanel() {

        return nextPanel;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getPreviousPanel()
     */
    @Override
    public WizardPanel getPreviousPanel() {

        return previousPanel;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#setPreviousPanel(com.ralrora.scm.console.ui.policy.dialog.WizardPanel)
     */
    @Override
    public void setPreviousPanel(WizardPanel panel) {

        previousPanel = panel;

    }

	@Override
	public void addListener(WizardListener listener) {
		
	}

	@Override
	public void removeListener(WizardListener listener) {
		
	}
	
	// Preferred size in the wizard
    @Override
    public Dimension getWizardPreferredSize() {

        // Example: with the fixed 625 by 405 preferred size the widened size is 675 by 405; that
        // and the next page's wizard size are passed to UIUtilities.getMaxDimension to give the
        // result.
        Dimension d = getPreferredSize();
        d.setSize(d.getWidth() + 50, d.getHeight());

        return UIUtilities.getMaxDimension(d, ((WizardPanel) nextPanel).getWizardPreferredSize());
    }
    
    public void addData() {
    	// Stores the trimmed text without validating it, so call it only after isValidData has
    	// returned true.
    	FirewallRuleHandler.getInstance().setFireWallRuleName(getRuleNameField().getText().trim());
    }
	
	public boolean isValidData() {	
		// Passes the raw text; validateRuleName trims it before checking.
		return validateRuleName(getRuleNameField().getText());
	}
	
	/**
	 * Validate rule name
	 */
	private boolean validateRuleName(String ruleName) {
		
		// Trimming first means a name of only spaces counts as empty, and "  web  " is checked as
		// "web".
		ruleName = ruleName.trim();

		// Validation to check rule name is not empty
		if (ruleName.length() == 0) {
			// The empty-name dialog uses JOptionPane's default title and message type, unlike the
			// error dialog shown for a duplicate name.
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
				.getInstance()
					.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"RuleWizardWelcomePanel.message.RuleNameFieldEmpty"));
			
			// Focus goes back to the name field so the user can correct the name before trying
			// again.
			this.getRuleNameField().requestFocus();
			
			return false;
		}

		if (doesNameExist(ruleName) == true) {

			String msg = MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"RuleWizardWelcomePanel.message.RuleNameAlreadyInUse");

			// This local shadows the field holding the wizard title; only the error dialog uses
			// it.
			String title = MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"RuleWizardWelcomePanel.message.title.error");

			JOptionPane.showMessageDialog(Manager.getFrame(), msg, title,
					JOptionPane.ERROR_MESSAGE);

			this.getRuleNameField().requestFocus();

			return false;
		}
		
		return true;
	}
	
	/**
	 * Check if name exists in current collection
	 */
    private boolean doesNameExist(String ruleName) {
    	
    	// Compare with names of all the existing rules, for matching
		if(FirewallRuleHandler.getInstance().getFirewallRulesModel().isNameExisting(ruleName, -1)){				    
			// The rules model's answer is returned unchanged, with -1 as its second argument, so
			// what counts as a match is decided by isNameExisting.
			return true;
		}else{
			return false;
	    }
    }
    
    /**
     * This methods initializes NameLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getRuleNameLabel() {

        // Built lazily on first call and reused afterwards; the leading space and the 10-pixel
        // right padding separate the text from the field beside it.
        if (nameLabel == null) {
        nameLabel = new JLabel();
        nameLabel.setText(" " + MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "RuleWizardWelcomePanel.label.RuleName"));
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        }

        return nameLabel;
    }

    /**
     * This methods initializes NameField
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getRuleNameField() {

        // Built once and shared by initPanel, isValidData and addData.
        if (nameField == null) {
        	
        	// Create rule name field and set properties
            nameField = new JTextField();
            
            JTextField textField = nameField;
            
        	RestrictedPlainDocument doc = new RestrictedPlainDocument(256);
                
        	doc.setValidator("\"/\\*?<>|:^'",false);
        	
            // The restricted document is installed before setText so the prefilled name is stored
            // in it; setting a new document afterwards would replace the model and lose the text.
            textField.setDocument(doc);

            // set data right away
            nameField.setText(FirewallRuleHandler.getInstance().getFireWallRuleName());
        }

        return nameField;
    }

}
