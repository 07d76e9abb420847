/*
 * Builds the Reports landing page of the monitoring console and the matching branch of the
 * navigation tree. The constructor renders a fixed HTML page into a read-only editor pane. The
 * page has a left column of links to the summary and detailed report groups and a right column of
 * localized descriptions. getReportNode builds the tree branch separately, and the two agree only
 * through shared numbers: clicking a link hands the id of the corresponding tree node to
 * MonitorPanel.setLogPanel. Which detailed reports appear in the tree depends on the login role
 * and the license at the moment getReportNode is called.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class displays the Report Type and 
 * allows the user to select the type of report
 * to view.
 *  
 */
public class ReportPanel extends JPanel {

	/**
	 * Hex colour for the title in getRightTable, written without the leading '#', which the markup
	 * adds in front of it.
	 */
	public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";
	
	/**
	 * Localized labels read once at class initialization; REPORTS names the tree root and
	 * DETAILED_REPORTS the detailed branch.
	 */
	public static final String REPORTS = MonitoringMessages.getString("ReportPanel.Reports"); //$NON-NLS-1$
	public static final String DETAILED_REPORTS = MonitoringMessages.getString("ReportPanel.DetailedReports"); //$NON-NLS-1$
		
	/**
	 * Receives the link clicks; may be null, in which case linkActivated ignores every click.
	 */
	private MonitorPanel monitorPanel;
	private JEditorPane ePane = new JEditorPane();
	private JScrollPane sPane = new JScrollPane();
	private	String	panelName = MonitoringMessages.getString("ReportPanel.ReportsPanelName"); //$NON-NLS-1$

	public ReportPanel(MonitorPanel monitorPanel){
		this.monitorPanel	=	monitorPanel;
		// setHtmlText can use ePane and panelName here because field initializers run before the
		// constructor body.
		setHtmlText();
		sPane.getViewport().add(ePane);
		setLayout(new BorderLayout());
		add(sPane, BorderLayout.CENTER);					
	}

	/**
	 * Builds a fresh subtree on each call: a Reports root with the summary branch first and the
	 * detailed branch second. Each node wraps a ContainerObject whose number is the one
	 * linkActivated passes back to MonitorPanel, e.g. 74 for the summary branch.
	 */
	public DefaultMutableTreeNode getReportNode(){
		ContainerObject objREPORTNODE = new ContainerObject(71, REPORTS);
		DefaultMutableTreeNode nody = new DefaultMutableTreeNode(objREPORTNODE);
		nody.add(getSummaryReportNode());
		nody.add(getDetailedReportNode());
		return nody;
	}
	
	private void setHtmlText(){
		ePane.setContentType("text/html"); //$NON-NLS-1$
		ePane.setEditable(false);
		ePane.setBackground(Color.WHITE);
		ePane.setCaretPosition(0);
		// Only ACTIVATED events are acted on, so merely moving the pointer over a link does
		// nothing.
		ePane.addHyperlinkListener(new HyperlinkListener(){
			public void hyperlinkUpdate(HyperlinkEvent he){
				if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
				   linkActivated(he);					
				}
			}
		});		
		// The text is set last, after the HTML content type is chosen, so the markup is parsed as
		// HTML rather than shown as plain text.
		ePane.setText(this.getContentText());				
	}	
	
	
	/**
	 * Summary branch, id 74, always has exactly three children in the order real-time, daily,
	 * weekly.
	 */
	private DefaultMutableTreeNode getSummaryReportNode(){
		ContainerObject objSUMMARYREPORTNODE = new ContainerObject(74, MonitoringMessages.getString("ReportPanel.SummaryReports")); //$NON-NLS-1$
		DefaultMutableTreeNode nody = new DefaultMutableTreeNode(objSUMMARYREPORTNODE);
		ContainerObject objREALTIMEREPORT = 
			new ContainerObject(76, MonitoringMessages.getString("ReportPanel.Real-timeSummaryReport")); //$NON-NLS-1$
		ContainerObject objDAILYREPORT = 
			new ContainerObject(77, MonitoringMessages.getString("ReportPanel.DailySummaryReport")); //$NON-NLS-1$
		ContainerObject objWEEKLYREPORT = 
			new ContainerObject(78, MonitoringMessages.getString("ReportPanel.WeeklySummaryReport")); //$NON-NLS-1$		
		nody.add(new DefaultMutableTreeNode(objREALTIMEREPORT));	
		nody.add(new DefaultMutableTreeNode(objDAILYREPORT));
		nody.add(new DefaultMutableTreeNode(objWEEKLYREPORT));
		return nody;
	}
	
	/**
	 * Detailed branch, id 75. Client, network, policy map and server reports are always added. The
	 * enforcer report is added only when logged in as system admin, and the security report only
	 * when the license allows a firewall or OS protection policy. For example, a system admin with
	 * a firewall license gets six children, while a non-admin with neither policy gets four.
	 */
	private DefaultMutableTreeNode getDetailedReportNode(){
		ContainerObject objDETAILEDREPORTNODE = 
			new ContainerObject(75, DETAILED_REPORTS); 
		DefaultMutableTreeNode nody = new DefaultMutableTreeNode(objDETAILEDREPORTNODE);
		ContainerObject objCLIENTREPORT = 
			new ContainerObject(79, MonitoringMessages.getString("ReportPanel.ClientReport")); //$NON-NLS-1$
		ContainerObject objENFORCERREPORT = 
			new ContainerObject(90, MonitoringMessages.getString("ReportPanel.EnforcerReport")); //$NON-NLS-1$
		ContainerObject objNETWORKREPORT = 
			new ContainerObject(80, MonitoringMessages.getString("ReportPanel.NetworkAndComputerReport")); //$NON-NLS-1$
		ContainerObject objPOLICYMAPREPORT = 
			new ContainerObject(81, MonitoringMessages.getString("ReportPanel.PolicyUsageMap")); //$NON-NLS-1$
		ContainerObject objSERVERREPORT = 
			new ContainerObject(82, MonitoringMessages.getString("ReportPanel.ServerReport")); //$NON-NLS-1$
		LicenseObject license = LicenseObject.getInstance();
		
		// Stays null when neither policy is licensed; the null check further down then keeps the
		// node out of the tree.
		ContainerObject objSECURITYREPORT = null;
		if (license.isFirewallPolicy() || license.isOSPretectionPolicy()) {
			objSECURITYREPORT = 
				new ContainerObject(83, MonitoringMessages.getString("ReportPanel.SecurityReport")); //$NON-NLS-1$
		}
		nody.add(new DefaultMutableTreeNode(objCLIENTREPORT));
		if (Manager.isLoginAsSysAdmin())
			nody.add(new DefaultMutableTreeNode(objENFORCERREPORT));
		nody.add(new DefaultMutableTreeNode(objNETWORKREPORT));
		nody.add(new DefaultMutableTreeNode(objPOLICYMAPREPORT));
		nody.add(new DefaultMutableTreeNode(objSERVERREPORT));
		if (objSECURITYREPORT != null) {
			nody.add(new DefaultMutableTreeNode(objSECURITYREPORT));
		}
		return nody;		
	}
					
	/**
	 * Lays the page out as one table row of three cells. The 180-pixel left column holds the logo,
	 * a blank row and the report links. A 1-pixel-wide, 500-pixel-tall image acts as a divider,
	 * and the last cell holds the introduction.
	 */
	private String getContentText(){				
		URL logoURL = ConsoleMain.logoURL;
		URL blueLineURL = ConsoleMain.blueLineURL;
		
		StringBuilder text = new StringBuilder();
		text.append(HTMLUtilities.HTML_DOCUMENT_BEGIN);
		text.append("<TABLE width=100% border='0' valign='top'>");  //$NON-NLS-1$
		text.append("<TR><td width='180'>"); //$NON-NLS-1$
		// getLeftTableContent returns bare TR rows, so this inner table must already be open when
		// they are appended.
		text.append("<TABLE width='100%' valign='top'>"); //$NON-NLS-1$
		text.append("<tr><TD><img src='").append(logoURL).append("'></td></tr>"); //$NON-NLS-1$ //$NON-NLS-2$		
		text.append("<TR><TD>&nbsp;</TD></TR>"); //$NON-NLS-1$
		text.append(getLeftTableContent());
		text.append("</TD></table>"); //$NON-NLS-1$
		text.append("</td>"); //$NON-NLS-1$
		text.append("<TD width='1'><IMG SRC='").append(blueLineURL).append("' width='1' height='500'></TD>"); //$NON-NLS-1$ //$NON-NLS-2$
		text.append("<TD>").append(getRightTable()).append("</TD>"); //$NON-NLS-1$ //$NON-NLS-2$
		text.append("</TR>"); //$NON-NLS-1$
		text.append("</TABLE>"); //$NON-NLS-1$
		text.append("</BODY></HTML>"); //$NON-NLS-1$
		return text.toString();
	}
	
	/**
	 * Left Table just has a list of reports, linking
	 * to the corresponding nodes of the Main tree.
	 * 
	 */
	private String getLeftTableContent(){
		URL questionURL = ConsoleMain.questionURL;
		URL actionImageURL = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$
		StringBuilder text = new StringBuilder();
		// The href only carries the fragment: linkActivated reads getRef alone, so SUMMARYREP and
		// DETAILREP are what select the tree node.
		text.append("<TR><TD>") //$NON-NLS-1$
			.append(HTMLUtilities.img(actionImageURL))
			.append("<A href='http://localhost/a.html#SUMMARYREP'>Summary Reports</A></TD></TR>");  //$NON-NLS-1$
		text.append("<TR><TD>") //$NON-NLS-1$
			.append(HTMLUtilities.img(actionImageURL))
			.append("<A href='http://localhost/a.html#DETAILREP'>Detailed Reports</A></TD></TR>"); //$NON-NLS-1$
		
		return text.toString();
	}
	
	/**
	 * Right Table is a brief introduction of how to use 
	 * this page.
	 *
	 */
	private String getRightTable(){
		StringBuilder text = new StringBuilder();
		text.append("<TABLE width=100% border='0' valign='top'>"); //$NON-NLS-1$
		// The title uses the hex colour and panelName; the rest of the table is localized text
		// with a heading and a description for each report group.
		text.append("<TR><TH colspan='3' align='left'><font face='tahoma' color='#").append(WELCOME_PANEL_TITLE_FOREGROUND).append("' size=5>").append(panelName).append("</font>");  //$NON-NLS-1$ //$NON-NLS-2$
		text.append("</TH>").append("</TR>");  //$NON-NLS-1$
		text.append(" <TR>");  //$NON-NLS-1$
        text.append("   <TD colspan='3'>&nbsp;</TD>").append(" </TR>"); //$NON-NLS-1$
		text.append("<TABLE>").append("<TR>");	 //$NON-NLS-1$
		text.append("\t<TD>").append(MonitoringMessages.getString("ReportPanel.YouCanViewReportFromThisTab"))
			.append("<br>").append("    </TD>"); //$NON-NLS-1$		
		text.append("</TR>").append("<TR>"); //$NON-NLS-1$
		text.append("\t<TD><font face='tahoma' size=4><b>").append(MonitoringMessages.getString("ReportPanel.SummaryReports"))  //$NON-NLS-1$
			.append("</b></font>").append("</TD>"); //$NON-NLS-1$
		text.append("</TR>").append("<TR>"); //$NON-NLS-1$
		text.append("\t<TD>").append(MonitoringMessages.getString("ReportPanel.SummaryReportsDesc")) //$NON-NLS-1$
            .append("<br>").append("</TD>"); //$NON-NLS-1$
		text.append("</TR>").append("<TR>"); //$NON-NLS-1$
		text.append("\t<TD><font face='tahoma' size=4><b>").append(MonitoringMessages.getString("ReportPanel.DetailedReports"))  //$NON-NLS-1$
            .append("</b></font>").append("</TD>"); //$NON-NLS-1$
		text.append("</TR>").append("<TR>"); //$NON-NLS-1$
		text.append("\t<TD>").append(MonitoringMessages.getString("ReportPanel.DetailedReportsDesc")) //$NON-NLS-1$
            .append("<br>").append("</TD>"); //$NON-NLS-1$
		text.append("</TR>").append(" </TABLE>").append("</TABLE>"); //$NON-NLS-1$ 
		
		return text.toString();
	}
	
	private void linkActivated(HyperlinkEvent event ) {
		
		if ( monitorPanel != null )
		{
			// Dispatch on the link fragment: SUMMARYREP and DETAILREP select log panels 74 and 75,
			// the same ids given to the summary and detailed tree nodes. HOME switches the main
			// panel to home with -1.
			String str = event.getURL().getRef();
			if(str.equals("SUMMARYREP")) { //$NON-NLS-1$
				monitorPanel.setLogPanel(74);
			}
			if(str.equals("DETAILREP")) { //$NON-NLS-1$
				monitorPanel.setLogPanel(75);
			}
			else if( str.equals("HOME") ) { //$NON-NLS-1$
				((MainPanel)Manager.frame.getPanel()).
					setCurrentPanel("home", -1); //$NON-NLS-1$
			}			
		}
	}

}
