/*
 * Renders the detail view and the actions for one replication partner, and routes the chosen
 * actions to the servers panel. getRightTableContent turns a Partner into alternating HTML table
 * rows. One row needs a lookup of the reverse partner record on the remote site, done in
 * getLogReplicatedDirection. Action requests come in two ways: as anchor clicks in the HTML,
 * handled by linkActivated, or as task indexes from the task list and popup, handled by
 * executeTask. Both end in the same ServersPanel methods. The task list is built from the
 * PartnerTask constants and is only filled when the partner belongs to the local site.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

/**
 * PartnerStatusPanel: show the partner status.
 * 
 */
public class PartnerStatusPanel extends ServerBasePanel
{

    private static final long serialVersionUID = 7640512383618094269L;

    /**
     * Task indexes carried by each PartnerTask's TaskObject and switched on in executeTask, so the
     * six values must stay distinct.
     */
    private static final int ADD_REPL_PARTER = 1;

    private static final int DEL_PEPL_PARTNER = 2;

    private static final int REPLICATE = 3;

    private static final int EDIT_PARTNER = 4;

    private static final int CHECK_CERTIFICATE_INDEX = 5;

    private static final int CANCEL_REPLICATION_INDEX = 6;

    /**
     * Controls only whether the delete entry appears in getRealTaskList.
     */
    private boolean canDeleteRemoteSite;

    public PartnerStatusPanel(boolean readOnly, boolean canDeleteRemoteSite)
    {
        // The base constructor builds the HTML editor before this field is assigned, which works
        // because that setup does not read it.
        super(readOnly);
        this.canDeleteRemoteSite = canDeleteRemoteSite;
    }

    @Override
    protected String getPanelName()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                "PartnerStatusPanel.PartnerMgmt");
    }

    @Override
    protected String getLeftTableContent(Object item)
    {
        // Each link's fragment (ADD, DEL, REPLICATE, PROPERITES) must match a string compared in
        // linkActivated, because only the fragment is read and the localhost URL itself is never
        // loaded.
        URL action = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$
        URL wizard = ConsoleMain.class
                .getResource("wizard_link.gif"); //$NON-NLS-1$
        return new StringBuilder()
            .append("<TR>") //$NON-NLS-1$
            .append("\t\t<TD>") //$NON-NLS-1$
                .append(HTMLUtilities.img(wizard))
                .append("   <A href='http://localhost/a.html#ADD'>") //$NON-NLS-1$
                .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.AddReplPartner")) //$NON-NLS-1$ //$NON-NLS-2$
                .append("</A></TD>") //$NON-NLS-1$
            .append("</TR>") //$NON-NLS-1$
            .append("\t<TR>") //$NON-NLS-1$
            .append("\t\t<TD>") //$NON-NLS-1$
                .append(HTMLUtilities.img(action))
                .append("   <A href='http://localhost/a.html#DEL'>") //$NON-NLS-1$
                .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.DelReplPartner")) //$NON-NLS-1$ //$NON-NLS-2$
                .append("</A></TD>") //$NON-NLS-1$
            .append("</TR>") //$NON-NLS-1$
            .append("\t<TR>") //$NON-NLS-1$
            .append("\t\t<TD>") //$NON-NLS-1$
                .append(HTMLUtilities.img(action))
                .append("   <A href='http://localhost/a.html#REPLICATE'>") //$NON-NLS-1$
                .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.ReplNow")) //$NON-NLS-1$ //$NON-NLS-2$
                .append("</A></TD></TR>") //$NON-NLS-1$
            .append("\t<TR>") //$NON-NLS-1$
            .append("\t\t<TD>") //$NON-NLS-1$
                .append(HTMLUtilities.img(action))
                .append("   <A href='http://localhost/a.html#PROPERITES'>") //$NON-NLS-1$
                .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.EditReplPartnerProps")) //$NON-NLS-1$ //$NON-NLS-2$
                .append("</A></TD>") //$NON-NLS-1$
            .append("</TR>") //$NON-NLS-1$
            .toString();
    }

    /**
     * Finds the log replication direction by checking both sides. This partner's flag means logs
     * come in. The remote site's partner entry that points back at the local site means logs go
     * out. For example, this partner replicating logs while the reverse entry does not gives "In",
     * and both replicating gives "Both".
     */
    private String getLogReplicatedDirection(Partner partner)
    {
        String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                "PartnerStatusPanel.html.LogReplDir.None");
        // With no partner there is nothing to look up, so the localized "None" text is returned.
        if (null == partner)
        {
            return str;
        }

        try
        {
            SemSite localSite = partner.getSemSite();
            // The remote site is looked up by this partner's name, then its partner entry named
            // after the local site is read. If either lookup finds nothing, localPartner stays
            // null and only this side's flag counts.
            SemSite site = ServerHandler.retrieveSite(partner.getName());
            Partner localPartner = null;
            if (site != null)
            {
                localPartner = ServerHandler.getPartner(site, localSite.getName());
            }

            // out includes both
            if (partner.isReplicateLogs() && localPartner != null && localPartner.isReplicateLogs())
            {
                str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        "PartnerStatusPanel.html.LogReplDir.Both");
            }
            else if (localPartner != null && localPartner.isReplicateLogs())
            {
                str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        "PartnerStatusPanel.html.LogReplDir.Out");
            }
            else if (partner.isReplicateLogs())
            {
                str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        "PartnerStatusPanel.html.LogReplDir.In");
            }
        }
        catch (ConsoleException e)
        {
            // The failure is logged rather than thrown, so the details table still renders,
            // showing the text chosen so far ("None" unless a branch already ran).
            ConsoleLogger.log(e);
        }

        return str;
    }

    @Override
    protected String getRightTableContent(Object item)
    {
        // The item must be a Partner, or the cast throws ClassCastException.
        Partner partner = (Partner) item;
        // The boolean passed to trUtil alternates true and false, so every other row gets the
        // shaded background. User-entered text (name, description, contact list, last server)
        // passes through filterAndConvertNewLines. Frequency, times and status are appended as
        // returned.
        String content = new StringBuilder()
            .append(trUtil(true))
            .append("\t\t<TD width='") //$NON-NLS-1$
            .append(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "PartnerStatusPanel.html.PanelTableWidth")).append("'>") //$NON-NLS-1$
            .append(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                             "PartnerStatusPanel.html.PartnerName")).append("</TD>") //$NON-NLS-1$
            .append("\t<TD>").append(HTMLUtilities.filterAndConvertNewLines(partner.getName())) //$NON-NLS-1$ 
                .append("</TD>").append("</TR>") //$NON-NLS-1$
            .append(trUtil(false))
            .append("\t\t<TD>") //$NON-NLS-1$
            .append(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "PartnerStatusPanel.html.PartnerDesc")).append("</TD>") //$NON-NLS-1$
            .append("\t\t<TD>").append(HTMLUtilities.filterAndConvertNewLines(partner.getDescription())) //$NON-NLS-1$
                .append("</TD>").append("</TR>") //$NON-NLS-1$
            .append(trUtil(true))
            .append("\t\t<TD>") //$NON-NLS-1$
            .append(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "PartnerStatusPanel.html.ReplPolManagerList")).append("</TD>") //$NON-NLS-1$
            .append("\t\t<TD>").append(HTMLUtilities.filterAndConvertNewLines(partner.getContactList())) //$NON-NLS-1$
            .append("</TD>").append("</TR>") //$NON-NLS-1$
            .append(trUtil(false))
            .append("\t\t<TD>") //$NON-NLS-1$
            .append(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "PartnerStatusPanel.html.AutoSync")).append("</TD>") //$NON-NLS-1$
            .append("\t\t<TD>").append(partner.isAutoReplicate() ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.Yes") : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.No")) //$NON-NLS-1$
            .append("</TD>").append("</TR>") //$NON-NLS-1$
            .append(trUtil(true))
            .append("\t\t<TD>") //$NON-NLS-1$
            .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LogReplDir")) //$NON-NLS-1$
            .append("</TD>").append("\t\t<TD>").append(getLogReplicatedDirection(partner)) //$NON-NLS-1$ 
                .append("</TD>").append("</TR>") //$NON-NLS-1$
            .append(trUtil(false))
            .append("     <TD>") //$NON-NLS-1$
            .append(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "PartnerStatusPanel.html.ReplicateClientPackages")).append("</TD>") //$NON-NLS-1$
            .append("     <TD>") //$NON-NLS-1$
                .append(
                        !partner.isReplicateClientPackages() && !partner.isReplicateLuContents() ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "PartnerStatusPanel.html.No") : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "PartnerStatusPanel.html.Yes")).append("</TD>") //$NON-NLS-1$
            .append("</TR>") //$NON-NLS-1$
            .append(trUtil(true))
            .append("\t\t<TD>") //$NON-NLS-1$
            .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.Repl.Freq")) //$NON-NLS-1$
            .append("</TD>").append("\t\t<TD>").append(partner.getFrequency()) //$NON-NLS-1$
                .append("</TD>").append("</TR>") //$NON-NLS-1$
            .append(trUtil(false))
            .append("\t\t<TD>") //$NON-NLS-1$
            .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.StartTime")) //$NON-NLS-1$
            .append("</TD>").append("\t\t<TD>").append(partner.getStartTime()) //$NON-NLS-1$
                .append("</TD>").append("</TR>") //$NON-NLS-1$
            .append(trUtil(true))
            .append("\t\t<TD>") //$NON-NLS-1$
            .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LastRepl")) //$NON-NLS-1$
            .append("</TD>").append("\t\t<TD>").append(partner.getLastReplicationTime()) //$NON-NLS-1$ 
            .append("</TD>").append("</TR>") //$NON-NLS-1$
            .append(trUtil(false))
            .append("\t\t<TD>") //$NON-NLS-1$
            .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LastReplSvr")) //$NON-NLS-1$
            .append("</TD>").append("\t\t<TD>").append(HTMLUtilities.filterAndConvertNewLines(partner.getLastReplicationServer())) //$NON-NLS-1$
            .append("</TD>").append("</TR>") //$NON-NLS-1$
            .append(trUtil(true))
            .append("\t\t<TD>") //$NON-NLS-1$
            .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.Status")) //$NON-NLS-1$
            .append("</TD>").append("\t\t<TD>").append(partner.getStatus()) //$NON-NLS-1$
            .append("</TD>").append("</TR>")//$NON-NLS-1$
            .toString();
        return content;
    }

    @Override
    protected void linkActivated(HyperlinkEvent e)
    {
        // A null result means the event was not an activation, such as hovering, or no servers
        // panel is current, so nothing runs.
        ServersPanel serverPanel = getServerPanel(e);
        if (serverPanel != null)
        {
            // An unknown fragment matches none of the branches and is ignored.
            if ("ADD".equals(e.getURL().getRef())) //$NON-NLS-1$
            {
                serverPanel.addPartner();
            }
            else if ("DEL".equals(e.getURL().getRef())) //$NON-NLS-1$
            {
                serverPanel.deletePartner();
            }
            else if ("REPLICATE".equals(e.getURL().getRef())) //$NON-NLS-1$
            {
                serverPanel.replicateNow();
            }
            else if ("PROPERITES".equals(e.getURL().getRef())) //$NON-NLS-1$
            {
                serverPanel.editPartner();
            }
        }
    }

    /**
     * execute PartnerStatusPanel task
     * 
     * @param taskIndex
     * @param userObject
     */
    @Override
    public void executeTask(int taskIndex, Object userObject)
    {
        // Indexes come from the TaskObjects built in PartnerTask. VIEW_REP_PARTNER and
        // EDIT_REP_PARTNER share EDIT_PARTNER, so both open editPartner.
        ServersPanel serverPanel = getServerPanel();
        switch (taskIndex)
        {
        case ADD_REPL_PARTER:
            serverPanel.addPartner();
            break;
        case EDIT_PARTNER:
            serverPanel.editPartner();
            break;
        case DEL_PEPL_PARTNER:
            serverPanel.deletePartner();
            break;
        case REPLICATE:
            serverPanel.replicateNow();
            break;
        case CHECK_CERTIFICATE_INDEX:
            serverPanel.checkCertificate();
            break;
        case CANCEL_REPLICATION_INDEX:
            serverPanel.cancelReplicate();
            break;
        // Any index outside the six constants is ignored.
        default:
            break;
        }
    }

    /**
     * The view has no table, so the listener is not stored and never notified.
     */
    @Override
    public void addTableSelectionListener(ListSelectionListener listener)
    {
    }

    @Override
    public int getTableSelectedItem()
    {
        // Returns 0 because the panel shows a single partner and has no table selection.
        return 0;
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_pane_servers_partner";
    }

    @Override
    protected List<TaskObject> getRealTaskList(TreeItem item)
    {
        // Tasks are offered only for partners whose local site id is the local site; any other
        // partner gets an empty list, for which the base class builds no popup menu.
        Partner partner = (Partner) item;
        String localSiteId = partner.getLocalSiteId();
        if (Manager.isLocalSite(localSiteId))
        {
            List<TaskObject> firstList = new ArrayList<TaskObject>();

            // A writable panel offers add, optionally delete, replicate now, cancel and check
            // certificate, then edit. With canDeleteRemoteSite false that is five tasks. A
            // read-only panel gets only the view task.
            if (!readOnly)
            {
                firstList.add(PartnerTask.ADD_REP_PARTNER.getTaskObject());
                if (canDeleteRemoteSite)
                    firstList.add(PartnerTask.DELETE_REP_PARTNER.getTaskObject());
                firstList.add(PartnerTask.REPLICATION_NOW.getTaskObject());
                firstList.add(PartnerTask.CANCEL_REPLICATION.getTaskObject());
                firstList.add(PartnerTask.CHECK_CERTIFICATE.getTaskObject());
            }

            firstList.add(
                (readOnly) ? PartnerTask.VIEW_REP_PARTNER.getTaskObject() : PartnerTask.EDIT_REP_PARTNER.getTaskObject()
            );

            return firstList;
        }
        else
        {
            return new ArrayList<TaskObject>();
        }
    }

    /**
     * Each constant builds its TaskObject once, when the enum is first used, taking a localized
     * title, a task index and an icon loaded from a resource beside ConsoleMain. The same
     * TaskObject instance is then returned to every panel.
     */
    private enum PartnerTask
    {
        ADD_REP_PARTNER("PartnerStatusPanel.html.AddReplPartner", "addReplicationIcon.gif", ADD_REPL_PARTER), DELETE_REP_PARTNER(
                "PartnerStatusPanel.html.DelReplPartner", "delete.gif", DEL_PEPL_PARTNER), EDIT_REP_PARTNER(
                "PartnerStatusPanel.html.EditReplPartnerProps", "edit.png", EDIT_PARTNER), VIEW_REP_PARTNER(
                "PartnerStatusPanel.html.ViewReplPartnerProps", "edit.png", EDIT_PARTNER), CHECK_CERTIFICATE(
                "PartnerStatusPanel.html.CheckCertificate", "checkCertificate.gif", CHECK_CERTIFICATE_INDEX), REPLICATION_NOW(
                "PartnerStatusPanel.html.ReplNow", "replicate_now.gif", REPLICATE), CANCEL_REPLICATION(
                "PartnerStatusPanel.html.CancelReplication", "disable.gif", CANCEL_REPLICATION_INDEX);
        private TaskObject taskObject;

        private PartnerTask(String titleResourceKey, String iconFileName, int index)
        {
            this.taskObject = new TaskObject(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", titleResourceKey), index,
                    new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFileName))));
        }

        TaskObject getTaskObject()
        {
            return taskObject;
        }
    }
}
