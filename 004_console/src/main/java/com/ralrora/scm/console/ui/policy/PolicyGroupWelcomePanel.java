/*
 * Builds a read-only HTML welcome page for the policy area and turns clicks on its links into
 * console actions. The constructor wraps a lazily created editor pane in a scroll pane. The pane's
 * text is put together once from three parts: a logo column with two links, a divider image, and a
 * localized description column whose last two rows depend on the license. When a link is
 * activated, the fragment after '#' in its URL selects the action. LOCATION runs the location
 * wizard and saves the new location into the chosen group's policy, INFORMATION opens help, and
 * POLICY, GROUP and HOME show messages or switch the main panel.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.policy.dialog.LocationHandler;
import com.ralrora.scm.console.ui.policy.dialog.LocationWizardDialog;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * <p>Panel for Welcome page</p>
 *
 */
public class PolicyGroupWelcomePanel extends JPanel 
{
	public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";
    // reference of parent JPanel
    private PolicyPanel _panel = null;
    /**
     * Stays null until the constructor first calls _getEditorPane, then is reused, so the page
     * HTML is built only once per panel.
     */
    private JEditorPane _editorPane = null;
    /**
     * Localized heading printed at the top of the right-hand column; looked up when field
     * initializers run, before the constructor body.
     */
    private String _panelName = 	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.panelName");
    /**
     * License singleton read by _getRightTable to decide whether the protection-settings rows
     * appear.
     */
    private LicenseObject myLicenseObj = LicenseObject.getInstance();

    public PolicyGroupWelcomePanel(PolicyPanel panel) 
    {	
        // linkActivated ignores every click while this is null, so a null parent makes the whole
        // page inert.
        _panel = panel;

        setLayout(new BorderLayout());    
        // The scroll pane lets the tall layout scroll inside a smaller panel; the divider image
        // alone is 580 pixels high.
        add(new JScrollPane(_getEditorPane()), BorderLayout.CENTER);
    }    


    private JEditorPane _getEditorPane()
    {
        // The HTML is generated only on this first call, so the license check in _getRightTable
        // reflects the state at construction time and is not refreshed later.
        if(_editorPane == null)
        {
            _editorPane = new JEditorPane();
            _editorPane.setContentType("text/html");
            _editorPane.setEditable(false);

            _editorPane.addHyperlinkListener(new HyperlinkListener(){
	
                public void hyperlinkUpdate(HyperlinkEvent evt)
                {
                    // Only ACTIVATED clicks trigger an action; ENTERED and EXITED hover events
                    // fall through untouched.
                    if(evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                    {
                        linkActivated(evt);
                    }
                }
            });
  
            _editorPane.setText(_getContentText());
            // Moves the caret to the start so the view opens scrolled to the top of the document.
            _editorPane.setCaretPosition(0);
        }
        return _editorPane;
    }


    private String _getContentText()
    { 
    	// Both URLs come from static fields; if either is null, StringBuilder.append writes the
    	// text "null" into the src attribute.
    	java.net.URL logoURL = ConsoleMain.logoURL;
    	java.net.URL blueLineURL = ConsoleMain.blueLineURL;
         
        StringBuilder text = new StringBuilder();
        text.append(HTMLUtilities.HTML_DOCUMENT_BEGIN);
        
		// Three-column layout: a 185-pixel left cell with the logo and links, a one-pixel-wide
		// divider image, and a right cell with the descriptive text.
		text.append("<TABLE width=100% border=0 valign='top'>");
    	text.append("<TR>");
    	text.append("	<TD width='185'><img src='").append(logoURL).append("'>");
    	text.append(_getLeftTable());
    	text.append("</TD>");
    	text.append("   <TD>");
		text.append("<IMG SRC='").append(blueLineURL).append("' width='1' height='580'>");
		text.append("</TD>");
    	text.append("	<TD>");
    	text.append(_getRightTable());
    	text.append("	</TD>");
    	text.append("</TR>");
    	text.append("</TABLE>");
    	text.append("</BODY></HTML>");

        return text.toString();              
    }

    private String _getLeftTable()
    {
        // Resolved relative to ConsoleMain's package; getResource returns null when an image is
        // not found there.
        URL wizardLinkImageUrl = ConsoleMain.class.getResource("wizard_link.gif");
        URL informImageUrl = ConsoleMain.class.getResource("info.gif");
        // strs[0] is the text of the location-wizard link and strs[1] the text of the help link.
        String[] strs = {MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.addLocationHTML"), 
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.aboutUsersAndComputersHTML")};
        StringBuilder text = new StringBuilder();
        text.append("<TABLE valign='top'>")
	            .append("	<TR>");
        // The empty first row adds space above the links. Only the fragment of each href matters,
        // because linkActivated reads getRef alone, so renaming LOCATION or INFORMATION here
        // requires the same change in linkActivated.
        text.append("		<TD>&nbsp;</TD> ")
    		.append("  </TR>")
    		
    		.append("	<TR>")
			.append("		<TD>")
			
			.append(HTMLUtilities.img(wizardLinkImageUrl))
			
			.append("   <A href='http://localhost/a.html#LOCATION").append("'>")
			.append(strs[0]).append("</A></TD>");
        
        text.append("</TR>")
            .append(" <TR>")
        	.append("		<TD>")
        	.append(HTMLUtilities.img(informImageUrl))
			.append(" 	<A href='http://localhost/a.html").append("#INFORMATION").append("'>")
			.append(strs[1]).append("</A></TD>")
            .append(" </TR>");
        text.append("</TABLE>");        
        
        return text.toString();
    }

    private String _getRightTable()
    {
        StringBuffer text = new StringBuffer();
        // Index 0 is the intro, 1 and 3 are headings, and 2 and 4 are their body texts; all are
        // appended without escaping, so the localized strings may carry their own markup.
        String[] strs = {MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.youCreateAndManageSecurityPolicyHTML"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.globalGroupHTML"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.globalGroupIsTheRootOfAllHTML"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.locationHTML"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.becauseSecurityPoliciesMayVaryHTML")};
    	text.append(" <P class=\"headline\">").append(_panelName).append(" </P>").append("</b></font>")
    			.append("<TABLE width=100% border='0' cellspacing='1' align='left' valign='top'>")
    	        .append("<TR>")
    	        .append("	<TD>").append(strs[0]).append("<br></TD>")
    	        .append("</TR>")
    	        .append("<TR>")
    	        .append("	<TD><font face='tahoma' size=4><b>").append(strs[1]).append("</b></font></TD>")
    	        .append("</TR>")
    	        .append("<TR>")
    	        .append("	<TD>").append(strs[2]).append(" <br></TD>")
    	        .append("</TR>")
    	        .append("<TR>")
    	        .append("	<TD><font face='tahoma' size=4><b>").append(strs[3]).append("</b></font></TD>")
    	        .append("</TR>")
    	        .append("<TR>")
    	        .append("	<TD>").append(strs[4]).append("<br></TD>")
    	        .append("</TR>");

    	//hide protection and other settings for SNAC-only products
    	if(!myLicenseObj.isSNACOnlyProduct())
    	{
    	   // These two rows, a heading and its text, are added only when the license is not
    	   // SNAC-only, following the same pattern as the rows above.
    	   String[] s = {MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.protectionAndOtherSettingsHTML"),
                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.additionalSettingsCanHTML")};
           text.append("<TR>")
    	       .append("	<TD><font face='tahoma' size=4><b>").append(s[0]).append("</b></font></TD>")
    	       .append("</TR>")
    	       .append("<TR>")
    	       .append("	<TD>").append(s[1]).append("<br></TD>")
    	       .append("</TR>");
    	}
    	text.append("</TABLE>");
        
        return text.toString();
    }

    private void linkActivated(HyperlinkEvent evt)
    {
        if(_panel != null)
        {
            String ref_str = evt.getURL().getRef();                        
            if(ref_str.equals("LOCATION"))
            {
                // isOk is read right after construction with no other call in between, so the
                // wizard's outcome must be settled by the time the constructor returns.
                LocationWizardDialog wd = new LocationWizardDialog();
               try
               {
            	   if(wd.isOk())
            	   {
                	   //perform add location
                	   LocationHandler lh = LocationHandler.getInstance();
                	   // The wizard's results are taken from the shared LocationHandler singleton,
                	   // not from the dialog object.
                	   LocationObject loc = lh.getLocObj();
                	   GroupObject groupObj = lh.getGroupObj();
                	   // Read-modify-write: fetch the group's policy, append the location to its
                	   // auto-location settings, store them back, then send the whole policy
                	   // through updateGroupPolicy.
                	   GroupPolicyObject gp = PolicyHandler.getGroupPolicyByGroup(groupObj);
                	   AutoLocationObject l = gp.getAutoLocation();
                	   l.addANewLocation(loc);
                	   gp.setAutoLocation(l);
                	   PolicyHandler.updateGroupPolicy(gp); 
                	   // Fills {0} with the location name and {1} with the group name in the
                	   // localized confirmation pattern.
                	   Object[] args = {loc.getName(), groupObj.getName()};
        			   JOptionPane.showMessageDialog(this,
        			      		MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.locationAddeToGroupdMsg"), args),
        						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.locationAddedMsg"),
        						JOptionPane.DEFAULT_OPTION);
            	   }
            	   // Runs whether or not the user confirmed, so the next wizard starts with an
            	   // empty handler; it is skipped when an exception is thrown earlier in the try.
            	   LocationHandler.getInstance().clearData(); //clean up the instance
               }
               catch(Exception ex)
               {
            	   // Any failure in the wizard, the policy lookup or the update is shown with its
            	   // message, and the console then returns to the login panel.
            	   JOptionPane.showMessageDialog(Manager.frame, ex.getMessage(), 
            			   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.consoleErrorMsg"),
            			   JOptionPane.ERROR_MESSAGE);
            	   Manager.frame.showLoginPanel();
               }
            }
            else if(ref_str.equals("POLICY"))
            {
    			JOptionPane.showMessageDialog(Manager.frame,
    							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.implementionTBDMsg"),
    							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.setupPoliciesMsg"),
    							JOptionPane.INFORMATION_MESSAGE);
            }
            else if(ref_str.equals("GROUP"))
            {
    			JOptionPane.showMessageDialog(Manager.frame,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.implmentatinTBDMsg"),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupWelcomePanel.editGroupPropertiesMsg"),
							JOptionPane.INFORMATION_MESSAGE);
            }
            else if(ref_str.equals("HOME"))
            {
                // change to home panel
            	MainPanel frm = ((MainPanel)Manager.frame.getPanel());            	
            	// The cast requires the frame's current panel to be a MainPanel.
            	frm.setCurrentPanel("home", -1);
            }
            else if(ref_str.equals("INFORMATION"))
            {
            	// Opens help with HelpConstants.NO_TOKEN rather than a specific topic token.
            	HelpUtil.showHelp(HelpConstants.NO_TOKEN);
            }
        }
    }

}
