/*
 * Shows a policy-group details view in the titled explorer frame: a split pane with a one-link
 * HTML page on the left and a localized label on the right. The panel registers itself as the
 * editor pane's hyperlink listener. Activating the ADD_LOCATION link runs the location wizard; on
 * confirmation, the new location is appended to the chosen group's auto-location settings and the
 * policy is saved through PolicyHandler. A link without a fragment shows a not-implemented notice,
 * and any exception is reported before the console returns to the login panel.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.policy.dialog.LocationHandler;
import com.ralrora.scm.console.ui.policy.dialog.LocationWizardDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.TitledPolicyExplorerPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.MessageFormat;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Policy group details panel with a link for adding a location to a group.
 *
 */
public class PolicyGroupsPanel extends TitledPolicyExplorerPanel implements HyperlinkListener
{
	private JPanel main = null;
	/**
	 * URL fragment that marks the add-location link; it is written into htmlText and matched in
	 * hyperlinkUpdate, so both must stay in step.
	 */
	private static final String ADD = "ADD_LOCATION";
	/**
	 * strs[0] becomes the page title and strs[1] the visible link text. Field initializers run in
	 * order, so strs is ready before htmlText reads it.
	 */
	private String[] strs = {MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.addLocationHTML"), 
                             MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.firewallPolicyHTML")};
	
	/**
	 * Only the fragment of the href is read on click, so the host and path never affect which
	 * action runs.
	 */
	private final String htmlText =	
	    new StringBuilder().append("<html><head><title>").append(strs[0]).append("</title>")
	    .append("</head><body><br><br><table>")
	    .append("<tr><td><a href=\"http://abc.html#").append(ADD).append("\">")
	    .append(strs[1]).append("</a></td></tr>")
	    .append("</table><br></body></html>").toString();
	/**
	 * Created when the fields are initialized, so it already exists when initPanel calls
	 * setupHtmlEditorPane.
	 */
	JEditorPane htmlEditorPane = new JEditorPane();
	JLabel welcomeLabel = new JLabel();
	
	public PolicyGroupsPanel() 
	{
		super();
		initPanel();		
	}
	
	private void initPanel()
	{
		main = new JPanel();
		main.setLayout(new BorderLayout());
		main.setBackground(Color.WHITE);
		welcomeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		welcomeLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		welcomeLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.welcomePageIsUnderDevTxt"));

		setupHtmlEditorPane();
		
		JSplitPane sp = new JSplitPane();
		// The label sits in the right half and the link page in the left.
		sp.add(welcomeLabel, JSplitPane.RIGHT);
		sp.add(htmlEditorPane, JSplitPane.LEFT);
		
		main.add(sp);
		add(main);
		setMainComponent(main, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.policyGroupDetailsTitle"));
	}
	
	private void setupHtmlEditorPane()
	{
		htmlEditorPane.setContentType("text/html");
		htmlEditorPane.setEditable(false);
		htmlEditorPane.setBackground(Color.WHITE);
		htmlEditorPane.setCaretPosition(0);
		htmlEditorPane.setText(htmlText);
		// Routes clicks on the page to this panel's hyperlinkUpdate.
		htmlEditorPane.addHyperlinkListener(this);		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
	 */
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		try
		{
			if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			{
			   String refStr = e.getURL().getRef();
			   // For example, a fragment of ADD_LOCATION runs the wizard, a link without a
			   // fragment shows the not-implemented message, and any other fragment is silently
			   // ignored.
			   if(refStr != null)
			   {
				   if(ADD.equals(refStr))
				   {
                	   // As on the welcome page, isOk is read immediately after the wizard is
                	   // constructed, and the results are then taken from LocationHandler.
                	   LocationWizardDialog wd = new LocationWizardDialog();
						if(wd.isOk())
						{
							//perform add location
							LocationHandler lh = LocationHandler.getInstance();
							LocationObject loc = lh.getLocObj();
							GroupObject groupObj = lh.getGroupObj();
							GroupPolicyObject gp = PolicyHandler.getGroupPolicyByGroup(groupObj);
							AutoLocationObject l = gp.getAutoLocation();
							l.addANewLocation(loc);
							gp.setAutoLocation(l);
							PolicyHandler.updateGroupPolicy(gp); 
							Object[] args = {loc.getName(), groupObj.getName()};
							JOptionPane.showMessageDialog(PolicyGroupsPanel.this,
									MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.locationAddeToGroupdMsg"), args),
									MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.locationAddedMsg"),
									JOptionPane.DEFAULT_OPTION);
						}
						// Clears the shared handler whether or not the wizard was confirmed; an
						// exception thrown above skips this.
						LocationHandler.getInstance().clearData(); //clean up the instance
				   }
			   }
			   else
			   {
					JOptionPane.showMessageDialog(PolicyGroupsPanel.this,
										MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.notImplementedYetMsg"),
					                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.notImplementYet"),
										JOptionPane.DEFAULT_OPTION);
			   }
			}
		}
        catch(Exception ex)
        {
     	   // Exceptions from the wizard, the policy lookup or the update all end here, where the
     	   // message is shown and the frame is switched to the login panel.
     	   JOptionPane.showMessageDialog(Manager.frame, ex.getMessage(), 
     			  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",  "PolicyGroupsPanel.consoleErrorMsg"),
     			   JOptionPane.ERROR_MESSAGE);
     	   Manager.frame.showLoginPanel();
        }		
	}
}
