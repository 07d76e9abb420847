/*
 * Builds a read-only HTML welcome page for policy management and shows it in a scrollable editor
 * pane. The constructor calls getEditorPane, which creates the pane once and fills it with the
 * page from getContentText. That page is a document header, then the headline and description
 * table from getRightTable, then the closing body and html tags. The description rows come from
 * localized MessageResources strings. Which rows appear depends on checks against the
 * LicenseObject singleton, which is read while the HTML is built.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 *    Welcome panel describing policy management.
 */
public class PolicyWelcomePanel extends JPanel {
	/**
	 * "ff6600"
	 */
		public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";

		private PolicyPanel panel = null;
		private JEditorPane editorPane = null;
		private String panelName = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.policy",
			"PolicyWelcomePanel.policyManagementTitle");
		/**
		 * Resolved relative to ConsoleMain's package by Class.getResource, so it is null if the
		 * image is not found there.
		 */
		private URL homeUrl = ConsoleMain.class.getResource("global.gif");

		/**
		 * Taken once when the panel is created; both content builders query it for license flags
		 * when they produce their HTML.
		 */
		private LicenseObject myLicenseObj = LicenseObject.getInstance();
        /**
         *
         *  Constructor
         */
        public PolicyWelcomePanel(PolicyPanel panel) {
			super();

            this.panel = panel;

            setLayout(new BorderLayout());
            // Field initializers such as panelName and myLicenseObj have already run after super()
            // returns, so the HTML built here can use them.
            add(new JScrollPane(getEditorPane()), BorderLayout.CENTER);
		}
		/**
		 *
		 * @return JEditorPane
		 */
		private JEditorPane getEditorPane() {
            // The pane and its text are created only on the first call, so later license changes
            // do not refresh the page unless a new panel is built.
            if (editorPane == null) {
                editorPane = new JEditorPane();
                editorPane.setContentType("text/html");
                editorPane.setEditable(false);
                editorPane.setText(getContentText());
                // Moving the caret to the start after setText keeps the scroll pane showing the
                // top of the document.
                editorPane.setCaretPosition(0);
            }
			return editorPane;
		}

    /**
     * Method creates the html that will be used to display the welcome panel.
     *  This method  gathers all the required html pieces and concatenates
     *  them together.
     *
	 * @return  String  contains the html.
     */
	private String getContentText() {
			StringBuffer htmlBuf = null;

    	htmlBuf = new StringBuffer(HTMLUtilities.HTML_DOCUMENT_BEGIN);
    	htmlBuf.append(getRightTable());
    	htmlBuf.append("</BODY></HTML>");

	return htmlBuf.toString();
	}


	/**
	 *
	 * @return String html for the left column of the welcome panel; this
	 * contains links to groups, library, tools, information and home.
	 */
	private String getLeftTableContent() {
		// Index order matters: 0 groups, 1 library, 2 tools, 3 about, 4 product overview. It pairs
		// with the anchors below.
		String[] leftTableStrings = {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.setupGroupPoliciesHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.setupPolicyLibraryHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.userToolsHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.aboutPolicyManagementHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.productOverviewHTML")
		};
		URL action = ConsoleMain.class.getResource("action.gif");
		URL inform = ConsoleMain.class.getResource("info.gif");
		// Every link uses the same base address and differs only in its fragment, such as GROUPS
		// or LIBRARY.
		String group = "<A href='http://localhost/a.html#GROUPS'>";
		String findLibrary = "<A href='http://localhost/a.html#LIBRARY'>";
		String tools = "<A href='http://localhost/a.html#TOOLS'>";
		String info = "<A href='http://localhost/a.html#INFORMATION'>";
		String home = "<A href='http://localhost/a.html#HOME'>";

		StringBuffer htmlBuf = new StringBuffer();

    	htmlBuf.append("<TR>" +
        		"<TD>" + HTMLUtilities.img(action) + group + leftTableStrings[0] + "</A></TD>" +
        		"</TR>" + "<TR>" +
        		"<TD>" + HTMLUtilities.img(action) + findLibrary + leftTableStrings[1] + "</A></TD>" +
        		"</TR>");

    	// The tools row is included only under a firewall policy license; otherwise four rows are
    	// produced instead of five.
    	if (myLicenseObj.isFirewallPolicy())
    	{
    		htmlBuf.append("<TR>" +
        		"<TD>" + HTMLUtilities.img(action) + tools + leftTableStrings[2] + "</A></TD>" +
        		"</TR>");
    	}
		htmlBuf.append("<TR>" +
	        "<TD>" + HTMLUtilities.img(inform) + info + leftTableStrings[3] + "</A></TD>" +
	        "</TR>" + "<TR>" +
	        "<TD>" + HTMLUtilities.img(homeUrl) + home + leftTableStrings[4] + "</A></TD>" +
	        "</TR>");

		return htmlBuf.toString();
	}

	/**
	 *
	 * @return String HTML for the right column of the welcome panel. This
	 * Column displays text description of the policy mgmt panel.
	 */
	private String getRightTable() {
		StringBuffer htmlBuf = new StringBuffer();

     	// The headline text is the localized title loaded into panelName when the field is
     	// initialized.
     	htmlBuf.append("<P class=\"headline\">" + panelName + "</P>");
    	htmlBuf.append("<TABLE width=100% border='0' valign='top'>");
    	htmlBuf.append(getRightTableContent());
    	htmlBuf.append("</TABLE>");
		return htmlBuf.toString();
	}


	/**
	 *
	 * @return String html for the right column of the welcome panel
	 */
	private String getRightTableContent() {
		StringBuffer htmlBuf = new StringBuffer();
		// Entries 4 and 5 are alternative library descriptions, and only one of them is shown.
		// Entries 6 and 7 form the optional tools section.
		String[] rightTableStrings = {
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.youCreateAndManageSecurityPoliciesHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.usersAndComputersHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.allUsersAndComputersOnAnEnterpriseNetworkNTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.policyLibraryHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.thePolicyLibraryIsACentralRepository_predefinedHostHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.thePolicyLibraryIsACentralRepository_predefinedFirewallHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.toolsHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyWelcomePanel.theToolsAreaContainsHTML")
		};
		
		// The string ends with an open TR. Its single cell is added by the branch below, and the
		// row is closed afterwards.
		htmlBuf.append("<TABLE><TR>" +
				"<TD>" + rightTableStrings[0] + "<br></TD>" + "</TR>" + "<TR>" +
                "<TD><font face='tahoma' size=4><b>" +
	            rightTableStrings[1] + "</b></font></TD>" +
                "</TR>" + "<TR>" +
                "<TD>" + rightTableStrings[2] + "<br></TD>" +
		        "</TR>" + "<TR>" +
		        "<TD><font face='tahoma' size=4><b>" +
		        rightTableStrings[3] + "</b></font></TD>" +
		        "</TR>"+ "<TR>");
		// Example: a SNAC-only product shows entry 4 in the library row; any other product shows
		// entry 5.
		if (myLicenseObj.isSNACOnlyProduct())
		{
	        htmlBuf.append("<TD>" + rightTableStrings[4] + "<br></TD>");
		}
		else
		{
	        htmlBuf.append("<TD>" + rightTableStrings[5] + "<br></TD>");
		}
		htmlBuf.append("</TR>");

		//show or hide the table
		if (myLicenseObj.isFirewallPolicy())
		{
			// Appends two rows, the tools heading and its description. Without a firewall policy
			// license the table ends after the library row.
			htmlBuf.append("<TR>" +
		        "<TD><font face='tahoma' size=4><b>" +
		        rightTableStrings[6] + "</b></font></TD>" +
		        "</TR>"+ "<TR>" +
		        "<TD>" + rightTableStrings[7] + "<br></TD>" +
		        "</TR>");
		}

		// Closes the table opened at the start of this method; getRightTable places the result
		// inside its own outer table.
		htmlBuf.append("</TABLE>");
		return htmlBuf.toString();
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
	}

}
