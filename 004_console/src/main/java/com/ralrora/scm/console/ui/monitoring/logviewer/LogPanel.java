/*
 * Builds the log viewer screen and the tree of log categories it shows. The screen stacks an HTML
 * action sidebar, an HTML title and an embedded LogViewPanel above a scrollable HTML detail pane,
 * in a vertical split. When a tree item is chosen, setLogTreeItem rewrites the title and rebuilds
 * the sidebar links, both from that item, then hands the item to LogViewPanel. Sidebar clicks are
 * dispatched by URL fragment to export or filter calls on LogViewPanel. The boolean each filter
 * call returns redraws the sidebar.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LogTreeItem;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class LogPanel extends JPanel
{
	/**
	 * Read-only HTML pane showing the selected log's type as a coloured heading.
	 */
	private JEditorPane titlePane = new JEditorPane();
	private LogViewPanel logViewPanel = new LogViewPanel();
	/**
	 * Sidebar pane whose HTML links are the panel's only action controls; its listener is attached
	 * in initialize.
	 */
	private JEditorPane hyperLinkPane = new JEditorPane();
	/**
	 * Bottom pane of the split; its text is replaced wholesale by setRecordDetails.
	 */
	private JEditorPane detailPane = new JEditorPane();

	public LogPanel()
	{
		super();
		initialize();
		// Runs after initialize so LogViewPanel is already placed in the layout when it receives
		// its back-reference to this panel.
		logViewPanel.setLogPanel(this);
	}

	/**
	 * Tree root with server and agent branches, plus an enforcer branch only for a system-admin
	 * login. Category nodes get false as the last LogTreeItem argument and leaf logs get true.
	 */
	public DefaultMutableTreeNode getLogNode()
	{
		DefaultMutableTreeNode logNode = new DefaultMutableTreeNode(new LogTreeItem(
				MonitorLogviewerMessages.getString("LogPanel.LogViewer"), LogTreeItem.LOG_VIEWER, null, false)); //$NON-NLS-1$
		logNode.add(getServerLogNode());
		logNode.add(getAgentLogNode());
		if (Manager.isLoginAsSysAdmin())
		{
			logNode.add(getEnforcerLogNode());
		}
		return logNode;
	}

	public void setLogTreeItem(LogTreeItem item)
	{
		updateTitle(item.getLogType());
		// A null or empty query filter counts as viewing the whole log. For example, a filter of
		// "" passes true, so the sidebar omits the whole-log link.
		updateHyperLink((item.getQueryFilter() == null || item.getQueryFilter().length() == 0));
		logViewPanel.setLogTreeItem(item);
	}

	public void refresh()
	{
		logViewPanel.refresh();
	}

	public void setRecordDetails(String text)
	{
		detailPane.setText(text);
		// Moves the caret back to offset 0 so the scroll pane shows the start of the new text.
		detailPane.setCaretPosition(0);
	}

	private void initialize()
	{
		titlePane.setContentType("text/html"); //$NON-NLS-1$
		titlePane.setEditable(false);
		titlePane.setBorder(BorderFactory.createEmptyBorder(9, 6, 5, 5));

		hyperLinkPane.setContentType("text/html"); //$NON-NLS-1$
		hyperLinkPane.setEditable(false);
		hyperLinkPane.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				linkActivated(e);
			}
		});

		detailPane.setContentType("text/html"); //$NON-NLS-1$
		detailPane.setEditable(false);

		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(titlePane, BorderLayout.NORTH);
		logViewPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		logViewPanel.setBackground(Color.WHITE);
		titlePanel.add(logViewPanel, BorderLayout.CENTER);
		JPanel logPanel = new JPanel(new BorderLayout());
		logPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1,
				1, 1, 1), BorderFactory.createLineBorder(Color.BLACK)));
		// The sidebar sits in the WEST region, which takes the preferred width (190) set below,
		// while the title and log view fill the rest.
		hyperLinkPane.setMinimumSize(new Dimension(50, 50));
		logPanel.add(hyperLinkPane, BorderLayout.WEST);
		logPanel.add(titlePanel, BorderLayout.CENTER);
		hyperLinkPane.setPreferredSize(new Dimension(190, 50));

		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(logPanel);
		splitPane.setBottomComponent(new JScrollPane(detailPane));
		// Together with the resize weight, this gives the log area about 80% of the height and 80%
		// of any extra space when resized.
		splitPane.setDividerLocation(0.8);
		splitPane.setResizeWeight(0.8);
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}

	private void updateTitle(String title)
	{
		// Wraps the title in a bold left-aligned Tahoma font of size 5 in orange, inside the
		// shared HTML document prefix.
		StringBuffer sb = new StringBuffer(HTMLUtilities.HTML_DOCUMENT_BEGIN);
		String titleColor = "ff6600"; //$NON-NLS-1$
		sb.append("<font face='tahoma' color='#").append(titleColor).append("'") //$NON-NLS-1$ //$NON-NLS-2$
				.append(" align='left' size=5><b>").append(title).append("</b></font>"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("</BODY></HTML>"); //$NON-NLS-1$
		titlePane.setText(sb.toString());
	}

	/**
	 * Lays out a two-column table. The left column holds the logo, a spacer row and the action
	 * links. The right column is a 1-pixel-wide, 500-pixel-tall line image that draws a vertical
	 * separator.
	 */
	private void updateHyperLink(boolean wholeLog)
	{
		URL srcLogo = ConsoleMain.logoURL;
		URL blueLine = ConsoleMain.blueLineURL;
		StringBuffer sb = new StringBuffer(HTMLUtilities.HTML_DOCUMENT_BEGIN);
		sb.append("<TABLE width=100% bord=0 valign='top'>"); //$NON-NLS-1$
		sb.append("<TR><TD width='180'>"); //$NON-NLS-1$
		sb.append("<TABLE width='100%' valign='top'>"); //$NON-NLS-1$
		sb.append("<TR><TD><img src='").append(srcLogo).append("'></TD></TR>"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("<TR><TD>&nbsp;</TD></TR>"); //$NON-NLS-1$
		sb.append(getLeftTableContent(wholeLog));
		sb.append("</TD></TABLE>"); //close the first containing column //$NON-NLS-1$
		sb.append("</TD>"); //$NON-NLS-1$
		sb.append("<TD width='1'><IMG SRC='").append(blueLine).append("'").append(" width='1' height='500'></TD")
				.append(">"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("</TR>"); //$NON-NLS-1$
		sb.append("</TABLE>"); //$NON-NLS-1$
		sb.append("</BODY></HTML>"); //$NON-NLS-1$
		hyperLinkPane.setText(sb.toString());
	}

	/**
	 * Returns the link rows only, without an enclosing table. Each href points at a fixed
	 * localhost page; only its fragment (EXPORT, FILTER or WHOLE) is read back, by linkActivated.
	 * Being protected, it can be overridden to change the action list.
	 */
	protected String getLeftTableContent(boolean wholeLog)
	{
		StringBuffer sb = new StringBuffer();
		// A single quote, used to quote the href values.
		String TARGET = "'"; //$NON-NLS-1$
		URL questionIcon = ConsoleMain.questionURL;
		URL actionIcon = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$
		sb.append("<TR><TD>").append(HTMLUtilities.img(actionIcon)) //$NON-NLS-1$
				.append("<A href=") //$NON-NLS-1$
				.append(TARGET).append("http://localhost/a.html#EXPORT").append(TARGET).append(">") //$NON-NLS-1$ //$NON-NLS-2$
				.append(MonitorLogviewerMessages.getString("LogPanel.Export")).append("</A>") //$NON-NLS-1$ //$NON-NLS-2$
				.append("</TD></TR>"); //$NON-NLS-1$
		sb.append("<TR><TD>").append(HTMLUtilities.img(actionIcon)) //$NON-NLS-1$ 
				.append("<A href=") //$NON-NLS-1$
				.append(TARGET).append("http://localhost/a.html#FILTER").append(TARGET).append(">") //$NON-NLS-1$ //$NON-NLS-2$
				.append(MonitorLogviewerMessages.getString("LogPanel.FilteredLogView")).append("</A>") //$NON-NLS-1$ //$NON-NLS-2$
				.append("</TD></TR>"); //$NON-NLS-1$ 
		// The whole-log link appears only while a filter is in effect. With wholeLog true, two
		// links are produced; with false, three.
		if (!wholeLog)
		{
			sb.append("<TR><TD>").append(HTMLUtilities.img(actionIcon)) //$NON-NLS-1$
					.append("<A href=") //$NON-NLS-1$
					.append(TARGET).append("http://localhost/a.html#WHOLE").append(TARGET).append(">") //$NON-NLS-1$ //$NON-NLS-2$
					.append(MonitorLogviewerMessages.getString("LogPanel.WholeLogView")).append("</A>") //$NON-NLS-1$ //$NON-NLS-2$
					.append("</TD></TR>"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	private void linkActivated(HyperlinkEvent e)
	{
		// Ignores ENTERED and EXITED events, so hovering over a link does nothing; only a click
		// acts.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			if ("EXPORT".equals(e.getURL().getRef()))
			{
				logViewPanel.export();
			} else if ("FILTER".equals(e.getURL().getRef()))
			{
				// The boolean that setFilter returns is passed on as updateHyperLink's wholeLog
				// argument, so a true result removes the whole-log link from the rebuilt sidebar.
				boolean isFiltered = logViewPanel.setFilter(false);
				updateHyperLink(isFiltered);
			} else if ("WHOLE".equals(e.getURL().getRef()))
			{
				boolean isFiltered = logViewPanel.setFilter(true);
				updateHyperLink(isFiltered);
			}
		}
	}

	/**
	 * Admin, client and policy leaves are always added; enforcer and system are added only for a
	 * system-admin login. The order is admin, client, enforcer, policy, system. All five items are
	 * built even when some are not added.
	 */
	private DefaultMutableTreeNode getServerLogNode()
	{
		DefaultMutableTreeNode serverNode = new DefaultMutableTreeNode(new LogTreeItem(
				MonitorLogviewerMessages.getString("LogPanel.Server"), LogTreeItem.LOG_SERVER, null, false)); //$NON-NLS-1$
		LogTreeItem adminItem = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Admin"),
				ServerLogHandler.SERVER_ADMIN_LOG, null, true); //$NON-NLS-1$
		LogTreeItem clientItem = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Client"),
				ServerLogHandler.SERVER_CLIENT_LOG, null, true); //$NON-NLS-1$
		LogTreeItem enforcerItem = new LogTreeItem(MonitorLogviewerMessages
				.getString("LogPanel.Enforcer"), ServerLogHandler.SERVER_ENFORCER_LOG, null, true); //$NON-NLS-1$
		LogTreeItem policyItem = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Policy"),
				ServerLogHandler.SERVER_POLICY_LOG, null, true); //$NON-NLS-1$
		LogTreeItem systemItem = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.System"),
				ServerLogHandler.SERVER_SYSTEM_LOG, null, true); //$NON-NLS-1$
		serverNode.add(new DefaultMutableTreeNode(adminItem));
		serverNode.add(new DefaultMutableTreeNode(clientItem));
		if (Manager.isLoginAsSysAdmin())
			serverNode.add(new DefaultMutableTreeNode(enforcerItem));
		serverNode.add(new DefaultMutableTreeNode(policyItem));
		if (Manager.isLoginAsSysAdmin())
			serverNode.add(new DefaultMutableTreeNode(systemItem));
		return serverNode;
	}

	/**
	 * Branches depend on the license: system and security are always shown, traffic and packet
	 * only under a firewall policy, and behavior only under OS protection. The items left null are
	 * never added, because the same flags guard both their creation and their insertion.
	 */
	private DefaultMutableTreeNode getAgentLogNode()
	{
		LicenseObject license = LicenseObject.getInstance();
		boolean isFirewall = license.isFirewallPolicy();
		boolean isOSProtection = license.isOSPretectionPolicy();

		DefaultMutableTreeNode agentNode = new DefaultMutableTreeNode(new LogTreeItem(
				MonitorLogviewerMessages.getString("LogPanel.Agent"), LogTreeItem.LOG_AGENT, null, false));
		LogTreeItem packetItem = isFirewall ? new LogTreeItem(MonitorLogviewerMessages
				.getString("LogPanel.Packet"), ServerLogHandler.AGENT_PACKET_LOG, null, true)
				: null; //$NON-NLS-1$
		LogTreeItem securityItem = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Security"),
				ServerLogHandler.AGENT_SECURITY_LOG, null, true); //$NON-NLS-1$
		LogTreeItem systemItem = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.System"),
				ServerLogHandler.AGENT_SYSTEM_LOG, null, true); //$NON-NLS-1$
		LogTreeItem trafficItem = isFirewall ? new LogTreeItem(MonitorLogviewerMessages
				.getString("LogPanel.Traffic"), ServerLogHandler.AGENT_TRAFFIC_LOG, null, true)
				: null; //$NON-NLS-1$

		LogTreeItem behaviorItem = isOSProtection ? new LogTreeItem(MonitorLogviewerMessages
				.getString("LogPanel.Behavior"), ServerLogHandler.AGENT_BEHAVIOR_LOG, null, true)
				: null; //$NON-NLS-1$

		agentNode.add(new DefaultMutableTreeNode(systemItem));
		agentNode.add(new DefaultMutableTreeNode(securityItem));
		if (isFirewall)
		{
			agentNode.add(new DefaultMutableTreeNode(trafficItem));
			agentNode.add(new DefaultMutableTreeNode(packetItem));
		}
		if (isOSProtection)
			agentNode.add(new DefaultMutableTreeNode(behaviorItem));
		return agentNode;
	}

	/**
	 * Reached only from getLogNode under a system-admin login. The category item uses the literal
	 * "Enforcer" as its type where the other categories use LogTreeItem constants, and it holds
	 * three leaves: client, system and traffic.
	 */
	private DefaultMutableTreeNode getEnforcerLogNode()
	{
		DefaultMutableTreeNode enforcerNode = new DefaultMutableTreeNode(new LogTreeItem(
				MonitorLogviewerMessages.getString("LogPanel.Enforcer"), "Enforcer", null, false));
		LogTreeItem clientItem = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Client"),
				ServerLogHandler.ENFORCER_CLIENT_LOG, null, true); //$NON-NLS-1$
		LogTreeItem systemItem = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.System"),
				ServerLogHandler.ENFORCER_SYSTEM_LOG, null, true); //$NON-NLS-1$
		LogTreeItem trafficItem = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Traffic"),
				ServerLogHandler.ENFORCER_TRAFFIC_LOG, null, true); //$NON-NLS-1$
		enforcerNode.add(new DefaultMutableTreeNode(clientItem));
		enforcerNode.add(new DefaultMutableTreeNode(systemItem));
		enforcerNode.add(new DefaultMutableTreeNode(trafficItem));
		return enforcerNode;
	}
}
