/*
 * Renders a read-only HTML landing page for log viewing and turns clicks on its links into
 * log-panel switches. setLogType reads the license flags and the sysadmin login state into fields,
 * then builds a two-column page: the left column holds a logo and a list of links, and the right
 * holds headings with descriptions. Both columns are chosen by the same logType branches and the
 * same flags. Each link's URL fragment names a target. The hyperlink listener maps that fragment
 * to a log panel name and passes it to the MonitorPanel currently shown in the main frame.
 * setLogType must run before the page has any content, because the builders read the fields it
 * sets.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LogTreeItem;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.monitoring.MonitorPanel;
import com.ralrora.scm.util.HTMLUtilities;

import java.net.URL;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class LogViewerPanel extends JTextPane {

	/**
	 * Copied from LicenseObject in setLogType and false until then. It gates the traffic and
	 * packet entries of the agent view in both columns.
	 */
	private boolean isFirewallPolicy;

	/**
	 * Copied from LicenseObject in setLogType. It gates only the behavior entry of the agent view.
	 */
	private boolean isOSProtectionPolicy;

	/**
	 * Taken from the login state in setLogType. It hides the server enforcer and server system
	 * entries, and the Enforcer link of the default view, when false; the "Enforcer" view itself
	 * is not gated by it.
	 */
	private boolean isSysAdmin;

	public LogViewerPanel() {
		// The content type must be HTML before setText runs, or the markup built by setLogType
		// would show as literal text.
		this.setContentType("text/html");
		// An editable JEditorPane does not fire hyperlink events, so links work only while this
		// stays false.
		this.setEditable(false);
		this.addHyperlinkListener(new HyperlinkListener() {
			
			// Entered, exited and activated events all arrive here; getMonitorPanel drops
			// everything but ACTIVATED.
			public void hyperlinkUpdate(HyperlinkEvent e) {
				
				linkActivated(e);
			}
			
		});
	}

	/**
	 * Rebuilds the whole page on each call, re-reading the license and login flags, so a later
	 * call reflects changed permissions. logType must be non-null, since both builders call equals
	 * on it; any value that matches no branch yields the default overview.
	 */
	public void setLogType(String logType) {

		LicenseObject licenseObject = LicenseObject.getInstance();
		isFirewallPolicy = licenseObject.isFirewallPolicy();
		isOSProtectionPolicy = licenseObject.isOSPretectionPolicy();
	
		// All three flags must be set before the builders below run, because they read the fields
		// rather than take parameters.
		this.isSysAdmin = Manager.isLoginAsSysAdmin();

		URL logoURL = ConsoleMain.logoURL;
		URL topURL = ConsoleMain.blueLineURL;

		StringBuilder str = new StringBuilder();
		
		// Outer layout is one row of three cells: a 180-wide navigation column, a 1-pixel divider
		// image 500 high, and the content column.
		str.append(HTMLUtilities.HTML_DOCUMENT_BEGIN).append("<TABLE width=100% border='0' valign='top'>"); 
		str.append("<TR><td width='180'>");
		str.append("<TABLE width='100%' valign='top'>"); 
		// The URLs are appended through their toString. A null ConsoleMain.logoURL would give src='null',
		// which shows as a broken image rather than throwing.
		str.append("<tr><TD><img src='").append(logoURL).append("'></td></tr>"); 
		str.append("<TR><TD>&nbsp;</TD></TR>");  
		// The link rows are appended into the navigation table after the logo row and the spacer
		// row.
		str.append(getLeftTableContent(logType));
		str.append("</TD></table>");
		str.append("</td>");

		
		// The blue line image is stretched to 1 by 500 to draw the vertical divider between the
		// columns.
		str.append("<TD width='1'><IMG SRC='").append(topURL).append("' width='1' height='500'></TD>");
		str.append("<TD>").append(getRightTable(logType)).append("</TD>"); 
		str.append("</TR>");
		str.append("</TABLE>").append("</BODY></HTML>");
		// setText replaces the entire document. Moving the caret to 0 scrolls the view back to the
		// top after a rebuild.
		this.setText(str.toString());
		setCaretPosition(0);
	}

	/**
	 * Builds table rows, one per link, each with the action icon. The browser never loads these
	 * hrefs; linkActivated reads only the part after '#'. Example: an agent view with the firewall
	 * license but no OS protection gives four rows, in the order system, security, traffic,
	 * packet.
	 */
	private String getLeftTableContent(String logType) {

		StringBuilder str = new StringBuilder();
		ConsoleMain.class.getResource("global.gif");
		URL questionURL = ConsoleMain.questionURL;
		// Class.getResource resolves action.gif relative to ConsoleMain's package.
		URL actionIconURL = ConsoleMain.class.getResource("action.gif");

		// The branches test the server type, then the agent type, then the literal "Enforcer", and
		// fall through to the overview, the same order used by getRightTable.
		if (logType.equals(LogTreeItem.LOG_SERVER)) {
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#SERVER_ADMIN'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewServerAdminLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#SERVER_CLIENT'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewServerClientLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			// Non-sysadmin logins see three server links instead of five: admin, client and
			// policy.
			if (isSysAdmin)
				str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#SERVER_ENFORCER'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewServerEnforcerLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#SERVER_POLICY'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewServerPolicyLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			if (isSysAdmin)
				str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#SERVER_SYSTEM'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewServerSystemLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
		} else if (logType.equals(LogTreeItem.LOG_AGENT)) {
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#AGENT_SYSTEM'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewAgentSystemLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#AGENT_SECURITY'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewAgentSecurityLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			// Traffic and packet share the firewall flag, so they appear or vanish together.
			if (isFirewallPolicy)
				str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#AGENT_TRAFFIC'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewAgentTrafficLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			if (isFirewallPolicy)
				str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#AGENT_PACKET'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewAgentPacketLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			if (isOSProtectionPolicy)
				str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#AGENT_BEHAVIOR'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewAgentBehaviorLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
		} else if (logType.equals("Enforcer")) {
			// The literal "Enforcer" here must match the value linkActivated passes for
			// ENFORCER_LOGS, or that link would land on the default overview.
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#ENFORCER_CLIENT'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewEnforcerClientLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#ENFORCER_SYSTEM'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewEnforcerSystemLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#ENFORCER_TRAFFIC'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewEnforcerTrafficLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
		} else {
			// Overview links lead to the three group pages, not to individual logs.
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#SERVER_LOGS'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewServerLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#AGENT_LOGS'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewAgentLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
			if (isSysAdmin)
				str.append("<TR><TD>").append(HTMLUtilities.img(actionIconURL)).append("<A href='http://localhost/a.html#ENFORCER_LOGS'>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewEnforcerLogs")).append("</A></TD></TR>"); //$NON-NLS-1$
		}

		return str.toString();
	}

	/**
	 * Builds the right column for the same logType branches and flags as getLeftTableContent. Each
	 * branch writes a large orange title, a spacer row, then a nested table with an intro line
	 * followed by a bold heading and a description for each log kind. Adding a link on the left
	 * should come with a matching section here.
	 */
	private String getRightTable(String logType) {
		StringBuilder str = new StringBuilder();

		if (logType.equals(LogTreeItem.LOG_SERVER)) {
			// The title reuses the "ServerLogs" message that the default view uses as a section
			// heading.
			str.append("<TABLE width=100% border='0' valign='top'><TR><TH colspan='3' align='left'><font face='tahoma' color='#ff6600' size=5>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ServerLogs")).append("</font>");
			str.append("</TH>");
			str.append("</TR>");
			str.append(" <TR>");
			str.append("   <TD colspan='3'>&nbsp;</TD>"); /* spacer */
			str.append(" </TR>"); 
			str.append("<TABLE>"); 
			str.append("	<TR>");
			str.append("			<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ViewDifferentTypesOfServerlogs")).append("<br></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.AdminLogs")).append("</b></font></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.AdminLogsDesc")).append(".<br></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ClientLogs")).append("</b></font></TD>");
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ClientLogsDesc")).append("<br></TD>"); 
			str.append("	</TR>");
			// Same sysadmin gate as the server enforcer link on the left.
			if (isSysAdmin) {
				str.append("	<TR>");
				str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.EnforcerLogs")).append("</b></font></TD>"); //$NON-NLS-1$ //$NON-NLS-2$
				str.append("	</TR>");
				str.append("	<TR>");
				str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.EnforcerLogsDesc")).append("<br></TD>"); //$NON-NLS-1$
				str.append("	</TR>");
			}
			str.append("	<TR>");
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.PolicyLogs")).append("</b></font></TD>");
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.PolicyLogsDesc")).append("<br></TD>"); 
			str.append("	</TR>"); 
			// Same sysadmin gate as the server system link on the left.
			if (isSysAdmin) {
				str.append("	<TR>");
				str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.SystemLogs")).append("</b></font></TD>");
				str.append("	</TR>");
				str.append("	<TR>");
				str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.SystemLogsDesc")).append("<br></TD>"); 
				str.append("	</TR>");
			}
			str.append("	</TABLE>");	
			str.append("</TABLE>"); /* outer table */
		} else if (logType.equals(LogTreeItem.LOG_AGENT)) {
			str.append("<TABLE width=100% border='0' valign='top'><TR><TH colspan='3' align='left'><font face='tahoma' color='#ff6600' size=5>").append(MonitorLogviewerMessages.getString("LogViewerPanel.AgentLogs")).append("</font>"); 
			str.append("</TH>");
			str.append("</TR>");
			str.append(" <TR>");
			str.append("   <TD colspan='3'>&nbsp;</TD>"); /* spacer */
			str.append(" </TR>"); 
			str.append("<TABLE>");
			str.append("	<TR>");
			str.append("			<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.AgentLogsDesc")).append("<br></TD>"); 
			str.append("	</TR>");
			// Packet appears before security here, while the left list puts packet after traffic;
			// the two columns share flags, not order.
			if (isFirewallPolicy) {
				str.append("	<TR>");
				str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.PacketLogs")).append("</b></font></TD>"); 
				str.append("	</TR>");
				str.append("	<TR>");
				str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.PacketLogsDesc")).append("<br></TD>"); 
				str.append("	</TR>");
			}
			str.append("	<TR>");
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.SecurityLogs")).append("</b></font></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.SecurityLogsDesc")).append("<br></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.SystemLogs")).append("</b></font></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			// The agent view uses the SystemLogsDesc2 key, so its system description differs from
			// the server view's.
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.SystemLogsDesc2")).append("<br></TD>"); 
			str.append("	</TR>");
			if (isFirewallPolicy) {
				str.append("	<TR>");
				str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.TrafficLogs")).append("</b></font></TD>"); 
				str.append("	</TR>");
				str.append("	<TR>");
				str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.TrafficLogsDesc")).append(".<br></TD>"); 
				str.append("	</TR>");
			}
			// Only the OS protection license shows the behavior section, matching the single gated
			// behavior link.
			if (isOSProtectionPolicy) {
				str.append("	<TR>");
				str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.BehaviorLogs")).append("</b></font></TD>");
				str.append("	</TR>");
				str.append("	<TR>");
				str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.BehaviorLogsDesc")).append("<br></TD>");
				str.append("	</TR>"); 
			}
			str.append("	</TABLE>");
			str.append("</TABLE>"); /* outer table */
		} else if (logType.equals("Enforcer")) {
			// No flag is checked in this branch, so all three enforcer sections always show once
			// the page is on the Enforcer view.
			str.append("<TABLE width=100% border='0' valign='top'><TR><TH colspan='3' align='left'><font face='tahoma' color='#ff6600' size=5>").append(MonitorLogviewerMessages.getString("LogViewerPanel.EnforcerLogs")).append("</font>"); //$NON-NLS-1$
			str.append("</TH>");
			str.append("</TR>");
			str.append(" <TR>");
			str.append("   <TD colspan='3'>&nbsp;</TD>"); /* spacer */
			str.append(" </TR>"); 
			str.append("<TABLE>");
			str.append("	<TR>"); 
			str.append("			<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.EnforcerLogsDesc2")).append("<br></TD>"); //$NON-NLS-1$
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ClientLogs")).append("</b></font></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.EnforcerClientLogsDesc")).append("<br></TD>"); //$NON-NLS-1$
			str.append("	</TR>");
			str.append("	<TR>"); 
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.SystemLogs")).append("</b></font></TD>");
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.EnforcerSystemLogsDesc")).append("<br></TD>");
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.TrafficLogs")).append("</b></font></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.EnforcerTrafficLogs")).append("<br></TD>"); //$NON-NLS-1$
			str.append("	</TR>");
			str.append("	</TABLE>");
			str.append("</TABLE>"); 
		} else {
			// Default overview, reached for any logType other than the three above.
			str.append("<TABLE width=100% border='0' valign='top'><TR><TH colspan='3' align='left'><font face='tahoma' color='#ff6600' size=5>").append(MonitorLogviewerMessages.getString("LogViewerPanel.LogViewer")).append("</font>"); //$NON-NLS-1$
			str.append("</TH>");
			str.append("</TR>");
			str.append(" <TR>");
			str.append("   <TD colspan='3'>&nbsp;</TD>"); /* spacer */
			str.append(" </TR>"); 
			str.append("<TABLE>"); 
			str.append("	<TR>");
			str.append("			<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.LogViewerDesc")).append("<br></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ServerLogs")).append("</b></font></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.ServerLogsDesc")).append("<br></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.AgentLogs")).append("</b></font></TD>"); 
			str.append("	</TR>");
			str.append("	<TR>");
			str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.AgentLogsDesc2")).append("<br></TD>"); 
			str.append("	</TR>");
			// Hidden for non-sysadmins, in step with the ENFORCER_LOGS link in the left column.
			if (isSysAdmin) {
				str.append("	<TR>");
				str.append("		<TD><font face='tahoma' size=4><b>").append(MonitorLogviewerMessages.getString("LogViewerPanel.EnforcerLogs")).append("</b></font></TD>"); //$NON-NLS-1$ //$NON-NLS-2$
				str.append("	</TR>");
				str.append("	<TR>");
				str.append("		<TD>").append(MonitorLogviewerMessages.getString("LogViewerPanel.EnforcerLogsDesc3")).append("<br></TD>"); //$NON-NLS-1$
				str.append("	</TR>");
			}
			str.append("	</TABLE>");
			str.append("</TABLE>"); /* outer table */
		}

		return str.toString();
	}

	/**
	 * Does nothing for non-activation events, since getMonitorPanel returns null for them. The
	 * fragment is compared with the literal first, so a URL without a fragment (getRef null)
	 * matches no branch and is ignored. Example: clicking the SERVER_ADMIN link gives the ref
	 * "SERVER_ADMIN", which calls setLogPanel with ServerLogHandler.SERVER_ADMIN_LOG.
	 */
	private void linkActivated(HyperlinkEvent e) {

		MonitorPanel monitorPanel = this.getMonitorPanel(e);
		if (monitorPanel == null)
			return;

		// The first three refs pass group values (server, agent, "Enforcer"), the same values this
		// class uses as logType. The rest pass ServerLogHandler constants for single logs.
		if ("SERVER_LOGS".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(LogTreeItem.LOG_SERVER);
		} else if ("AGENT_LOGS".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(LogTreeItem.LOG_AGENT);
		} else if ("ENFORCER_LOGS".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel("Enforcer");
		} else if ("SERVER_ADMIN".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.SERVER_ADMIN_LOG);
		} else if ("SERVER_CLIENT".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.SERVER_CLIENT_LOG);
		} else if ("SERVER_ENFORCER".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.SERVER_ENFORCER_LOG);
		} else if ("SERVER_POLICY".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.SERVER_POLICY_LOG);
		} else if ("SERVER_SYSTEM".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.SERVER_SYSTEM_LOG);
		} else if ("AGENT_PACKET".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.AGENT_PACKET_LOG);
		} else if ("AGENT_SECURITY".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.AGENT_SECURITY_LOG);
		} else if ("AGENT_SYSTEM".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.AGENT_SYSTEM_LOG);
		} else if ("AGENT_TRAFFIC".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.AGENT_TRAFFIC_LOG);
		} else if ("AGENT_BEHAVIOR".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.AGENT_BEHAVIOR_LOG);
		} else if ("ENFORCER_CLIENT".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.ENFORCER_CLIENT_LOG);
		} else if ("ENFORCER_SYSTEM".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.ENFORCER_SYSTEM_LOG);
		} else if ("ENFORCER_TRAFFIC".equals(e.getURL().getRef())) { //$NON-NLS-1$
			monitorPanel.setLogPanel(ServerLogHandler.ENFORCER_TRAFFIC_LOG);
		} else if ("HOME".equals(e.getURL().getRef())) { //$NON-NLS-1$
			MainPanel mp = (MainPanel) Manager.frame.getPanel();
			mp.setCurrentPanel("home", -1);
		}
	}

	/**
	 * Returns null unless the event is an activation. Otherwise it casts the main frame's current
	 * panel to MonitorPanel, so a click must arrive while that panel is current, or the cast
	 * throws ClassCastException.
	 */
	private MonitorPanel getMonitorPanel(HyperlinkEvent e) {
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return null;
		MainPanel mp = (MainPanel) Manager.frame.getPanel();
		MonitorPanel monitorPanel = (MonitorPanel) mp.getCurrentPanel();

		return monitorPanel;
	}
}
