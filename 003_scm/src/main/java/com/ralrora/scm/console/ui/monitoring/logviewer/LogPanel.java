/*
 * Builds the log viewer screen and the tree of log types that drives it. The panel stacks an HTML
 * link pane, an HTML title and a LogViewPanel table above a scrollable HTML detail pane in a
 * vertical split. getLogNode builds the tree and trims entries by system administrator login and
 * by license options. When a tree item is chosen, setLogTreeItem updates the title, the links and
 * the table, in that order. Link clicks are passed back to the table panel by URL fragment, and
 * the table panel calls setRecordDetails to show the selected row.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class LogPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private JEditorPane titlePane = new JEditorPane();
    
    private LogViewPanel logViewPanel = new LogViewPanel();

    private JEditorPane hyperLinkPane = new JEditorPane();
    
    private JEditorPane detailPane = new JEditorPane();

    public LogPanel()
    {
        this.initialize();
        // Registering this panel lets the table panel push row details back through
        // setRecordDetails; without it, selecting a row shows nothing.
        this.logViewPanel.setLogPanel(this);
    }    

    /**
     * Returns a fresh tree on every call: the root holds the server and agent categories, and the
     * enforcer category only for a system administrator login.
     */
    public DefaultMutableTreeNode getLogNode()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.LogViewer"), 
                LogTreeItem.LOG_VIEWER, null, false)); //$NON-NLS-1$

        root.add(this.getServerLogNode());
        root.add(this.getAgentLogNode());   
        if (Manager.isLoginAsSysAdmin()) {
            root.add(this.getEnforcerLogNode());
        }
        return root;
    }

    public void setLogTreeItem(LogTreeItem treeItem)
    {
        this.updateTitle(treeItem.getLogType());
        // A null or empty query filter means the unfiltered view, so the whole log view link is
        // left out.
        this.updateHyperLink(treeItem.getQueryFilter() == null || treeItem.getQueryFilter().length() == 0);
        this.logViewPanel.setLogTreeItem(treeItem);
    }

    public void refresh()
    {
        this.logViewPanel.refresh();
    }

    /**
     * Replaces the detail pane with an HTML fragment that the table panel builds for the selected
     * row.
     */
    public void setRecordDetails(String content)
    {
        this.detailPane.setText(content);
        // Moves the caret to the start so the detail pane scrolls back to the top for each new
        // record.
        this.detailPane.setCaretPosition(0);
    }

    /**
     * Builds the widget layout once; the title and link panes stay empty until setLogTreeItem
     * supplies a log type.
     */
    private void initialize()
    {
        this.titlePane.setContentType("text/html");
        this.titlePane.setEditable(false);
        this.titlePane.setBorder(BorderFactory.createEmptyBorder(9, 6, 5, 5));

        this.hyperLinkPane.setContentType("text/html");
        this.hyperLinkPane.setEditable(false);

        // Clicks in the link pane are routed to linkActivated, which filters the event types and
        // picks the action.
        this.hyperLinkPane.addHyperlinkListener(new HyperlinkListener()
        {
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                LogPanel.this.linkActivated(e);
            }
        });

        this.detailPane.setContentType("text/html");
        this.detailPane.setEditable(false);

        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(this.titlePane, BorderLayout.NORTH);

        this.logViewPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        this.logViewPanel.setBackground(Color.WHITE);
        rightPanel.add(this.logViewPanel, BorderLayout.CENTER);

        JPanel upPanel = new JPanel(new BorderLayout()); 
        upPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), 
                BorderFactory.createLineBorder(Color.BLACK)));
        
        this.hyperLinkPane.setMinimumSize(new Dimension(50, 50));
        upPanel.add(this.hyperLinkPane, BorderLayout.WEST);
        upPanel.add(rightPanel, BorderLayout.CENTER);

        this.hyperLinkPane.setPreferredSize(new Dimension(190, 50));
        JSplitPane pane = new JSplitPane();
        pane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        pane.setTopComponent(upPanel);
        pane.setBottomComponent(new JScrollPane(this.detailPane));
        // The upper area starts with 80 percent of the height, and the resize weight gives it 80
        // percent of any later size change as well.
        pane.setDividerLocation(0.80);
        pane.setResizeWeight(0.80);

        this.setLayout(new BorderLayout());
        this.add(pane, BorderLayout.CENTER);
    }

    /**
     * Renders the log type as a bold orange heading in the title pane, inserted into the HTML as
     * given.
     */
    private void updateTitle(String logType)
    {
        this.titlePane.setText(HTMLUtilities.HTML_DOCUMENT_BEGIN + 
                "<font face='tahoma' color='#" + "ff6600" + "' align='left' size=5><b>" +
                logType + "</b></font>"
                + "</BODY></HTML>");
    }

    /**
     * Rebuilds the whole link pane HTML: the console logo, the action links from
     * getLeftTableContent, and a one pixel wide, 500 pixel tall image used as a vertical divider
     * line. isWholeView only decides whether the whole log view link appears.
     */
    private void updateHyperLink(boolean isWholeView)
    {
        URL logo = ConsoleMain.logoURL;
        URL blueLine = ConsoleMain.blueLineURL;

        StringBuffer text = new StringBuffer(HTMLUtilities.HTML_DOCUMENT_BEGIN
                + "<TABLE width=100%" + " bord=0 valign='top'>" + "<TR><TD width='180'>"
                + "<TABLE width='100%' valign='top'>" + "<TR><TD>" + "<img src='" + logo + "'>" + "</TD></TR>"
                + "<TR><TD>&nbsp;</TD></TR>" 
                + this.getLeftTableContent(isWholeView)
                + "</TD></TABLE>" + "</TD>" + "<TD width='1'>" + "<IMG SRC='" + blueLine + "' width='1' height='500'></TD>"
                + "</TR>" + "</TABLE>" + "</BODY></HTML>");

        this.hyperLinkPane.setText(text.toString());
    }

    /**
     * Returns table rows of action links, each with an icon. The links differ only in the
     * fragment, EXPORT, FILTER or WHOLE, which linkActivated matches. The whole log view link is
     * left out while the view is already unfiltered. It is protected and can be overridden by
     * subclasses.
     */
    protected String getLeftTableContent(boolean isWholeView)
    {
        URL urlAction = ConsoleMain.class.getResource("action.gif"); 
        return "<TR><TD>" + HTMLUtilities.img(urlAction) + 
                "<A href='http://localhost/a.html#EXPORT'>" + MonitorLogviewerMessages.getString("LogPanel.Export") + "</A></TD></TR>" +
                "<TR><TD>" + HTMLUtilities.img(urlAction) + 
                "<A href='http://localhost/a.html#FILTER'>" + MonitorLogviewerMessages.getString("LogPanel.FilteredLogView") + "</A></TD></TR>" + 
                (isWholeView ? "" : "<TR><TD>" + HTMLUtilities.img(urlAction) + 
                        "<A href='http://localhost/a.html#WHOLE'>" + MonitorLogviewerMessages.getString("LogPanel.WholeLogView") + "</A></TD></TR>");        
    }

    private void linkActivated(HyperlinkEvent e)
    {
        // Only ACTIVATED events act; hover ENTERED and EXITED events from the same listener are
        // ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            if ("EXPORT".equals(e.getURL().getRef()))
            {
                this.logViewPanel.export();
            }
            else if ("FILTER".equals(e.getURL().getRef()))
            {
                // setFilter returns whether the view is unfiltered afterwards, and the links are
                // redrawn to match; if the filter dialog is cancelled it returns the previous
                // state, so the links stay as they were.
                this.updateHyperLink(this.logViewPanel.setFilter(false));
            }
            else if ("WHOLE".equals(e.getURL().getRef()))
            {
                // Clearing the filter returns true, so the redrawn links drop the whole log view
                // entry.
                this.updateHyperLink(this.logViewPanel.setFilter(true));
            }
        }
    }

    /**
     * Builds the server category: admin, client and policy logs always, with enforcer and system
     * logs added only for a system administrator. Children appear in the order admin, client,
     * enforcer, policy, system.
     */
    private DefaultMutableTreeNode getServerLogNode()
    {
        DefaultMutableTreeNode server = new DefaultMutableTreeNode(new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Server"), LogTreeItem.LOG_SERVER, null, false)); //$NON-NLS-1$

        LogTreeItem admin = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Admin"), ServerLogHandler.SERVER_ADMIN_LOG, null, true); //$NON-NLS-1$
        LogTreeItem client = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Client"), ServerLogHandler.SERVER_CLIENT_LOG, null, true); //$NON-NLS-1$
        LogTreeItem enforcer = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Enforcer"), ServerLogHandler.SERVER_ENFORCER_LOG, null, true); //$NON-NLS-1$
        LogTreeItem policy = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Policy"), ServerLogHandler.SERVER_POLICY_LOG, null, true); //$NON-NLS-1$
        LogTreeItem serverSys = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.System"), ServerLogHandler.SERVER_SYSTEM_LOG, null, true); //$NON-NLS-1$

        server.add(new DefaultMutableTreeNode(admin));
        server.add(new DefaultMutableTreeNode(client));
        if (Manager.isLoginAsSysAdmin()) {
            server.add(new DefaultMutableTreeNode(enforcer));
        }
        server.add(new DefaultMutableTreeNode(policy));
        if (Manager.isLoginAsSysAdmin()) {
            server.add(new DefaultMutableTreeNode(serverSys));
        }

        return server;
    }

    /**
     * Builds the agent category from the license: system and security logs always, traffic and
     * packet logs only with the firewall policy option, and the behavior log only with the OS
     * protection option.
     */
    private DefaultMutableTreeNode getAgentLogNode()
    {
        LicenseObject license = LicenseObject.getInstance();
        boolean isFirewallPolicy = license.isFirewallPolicy();
        boolean isOSProtectionPolicy = license.isOSPretectionPolicy();

        DefaultMutableTreeNode agent = new DefaultMutableTreeNode(new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Agent"), LogTreeItem.LOG_AGENT, null, false)); //$NON-NLS-1$

        // Items are null when their license option is off; each is added only under the same
        // condition, so no null item reaches the tree.
        LogTreeItem packet = isFirewallPolicy ? new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Packet"), ServerLogHandler.AGENT_PACKET_LOG, //$NON-NLS-1$
                null, true) : null; 
        LogTreeItem security = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Security"), ServerLogHandler.AGENT_SECURITY_LOG, //$NON-NLS-1$
                null, true); 
        LogTreeItem agentSys = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.System"), ServerLogHandler.AGENT_SYSTEM_LOG, //$NON-NLS-1$
                null, true); 
        LogTreeItem traffic = isFirewallPolicy ? new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Traffic"), ServerLogHandler.AGENT_TRAFFIC_LOG, //$NON-NLS-1$
                null, true) : null; 
        LogTreeItem behavior = isOSProtectionPolicy ? new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Behavior"), ServerLogHandler.AGENT_BEHAVIOR_LOG,
                null, true) : null; 

        agent.add(new DefaultMutableTreeNode(agentSys));
        agent.add(new DefaultMutableTreeNode(security));

        if (isFirewallPolicy) {
            agent.add(new DefaultMutableTreeNode(traffic));
            agent.add(new DefaultMutableTreeNode(packet));
        }

        if (isOSProtectionPolicy) {
            agent.add(new DefaultMutableTreeNode(behavior));
        }

        return agent;
    }

    /**
     * Builds the enforcer category with client, system and traffic logs; getLogNode adds it only
     * for a system administrator login.
     */
    private DefaultMutableTreeNode getEnforcerLogNode()
    {
        DefaultMutableTreeNode enforcer = new DefaultMutableTreeNode(new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Enforcer"), "Enforcer", null, false)); //$NON-NLS-1$

        LogTreeItem client = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Client"), ServerLogHandler.ENFORCER_CLIENT_LOG, null, true); //$NON-NLS-1$
        LogTreeItem enforcerSys = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.System"), ServerLogHandler.ENFORCER_SYSTEM_LOG, null, true); //$NON-NLS-1$
        LogTreeItem traffic = new LogTreeItem(MonitorLogviewerMessages.getString("LogPanel.Traffic"), ServerLogHandler.ENFORCER_TRAFFIC_LOG, null, true); //$NON-NLS-1$

        enforcer.add(new DefaultMutableTreeNode(client));
        enforcer.add(new DefaultMutableTreeNode(enforcerSys));
        enforcer.add(new DefaultMutableTreeNode(traffic));

        return enforcer;
    }
}
