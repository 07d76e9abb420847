/*
 * Renders the status page and task list for a replication partner, and sends both hyperlink clicks
 * and task commands to the current ServersPanel. ServerBasePanel.setSelectedItem passes the
 * selected Partner to getRightTableContent, which builds striped HTML rows. One of those rows, the
 * log replication direction, needs a lookup of the remote site's matching partner record.
 * Left-table links carry a fragment (ADD, DEL, REPLICATE, PROPERITES) that linkActivated matches,
 * while menu and task entries carry integer indexes from the PartnerTask enum that executeTask
 * switches on. Which tasks are offered depends on whether the partner's local site is this one, on
 * the read-only flag and on the delete permission given at construction.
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
 * Partner Status Display Panel
 */
public class PartnerStatusPanel extends ServerBasePanel 
{
	private static final long serialVersionUID = 7640512383618094269L;

	// execute tasks
    private static final int ADD_REPL_PARTER = 1;
    /**
     * Task indexes: each value is handed to a PartnerTask constant and comes back through the
     * popup menu or task pane as the taskIndex of executeTask. Each value must therefore stay
     * distinct from the others and keep a matching case in that switch.
     */
    private static final int DEL_PEPL_PARTNER = 2;
    private static final int REPLICATE = 3;
    private static final int EDIT_PARTNER = 4;
    private static final int CHECK_CERTIFICATE_INDEX = 5;
    private static final int CANCEL_REPLICATION_INDEX = 6;

    /**
     * Set once in the constructor; when false, getRealTaskList leaves the delete task out of the
     * offered list.
     */
    private boolean canDeleteRemoteSite;
    /**
     * Create a new PartnerStatusPanel, using the specified read-only flag.
     * @param readOnly - true if we are adding a read-only panel
     * @param canDeleteRemoteSite - true if the delete partner task is offered
     */
    public PartnerStatusPanel(boolean readOnly, boolean canDeleteRemoteSite)
    {
        // The base constructor stores readOnly and builds the HTML editor pane before this field
        // is assigned, so that setup must not depend on canDeleteRemoteSite.
        super(readOnly);
        this.canDeleteRemoteSite = canDeleteRemoteSite;
    }

    /**
     * Get the partner manager panel name in localized string.
     */
    protected String getPanelName() 
    {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.PartnerMgmt");
    }

    /**
     * Get the partner manager html page content.
     */
    protected String getLeftTableContent(Object object) 
    {
        // The add row uses the wizard icon and the other three rows use the action icon. Each link
        // points at a localhost URL whose fragment is the only part linkActivated reads back.
        URL actionURL = ConsoleMain.actionURL;
        URL wizardURL = ConsoleMain.wizardURL;
        String content = 
            "<TR>" +
            "		<TD>" +
            HTMLUtilities.img(wizardURL) + "   <A href='http://localhost/a.html#ADD'>" + 
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.AddReplPartner") +
            "</A>" +
            "</TD>" +
            "</TR>" +
            "	<TR>" +
            "		<TD>" +
            HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#DEL'>" + 
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.DelReplPartner") +
            "</A>" +
            "</TD>" +
            "</TR>" +
            "	<TR>" +
            "		<TD>" +
            HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#REPLICATE'>" + 
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.ReplNow") +
            "</A>" +
            "</TD>" +
            "</TR>" +
            "	<TR>" +
            "		<TD>" +
            HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#PROPERITES'>" + 
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.EditReplPartnerProps") +
            "</A>" +
            "</TD>" +
            "</TR>";

        return content;
    }

    /**
     * Derives the log replication direction for a partner by comparing this side's replicate-logs
     * flag with the flag on the remote site's partner record that points back at this site. A null
     * partner returns the None text without any lookup.
     */
    private String getLogReplicatedDirection(Partner partner)
    {
    	String direction = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LogReplDir.None");
    	if(null==partner){
    		return direction;
    	}
        try
        {
            // The local partner's own site supplies the name under which the remote site lists
            // this site as its partner.
            SemSite localSite = partner.getSemSite();
            SemSite remoteSite = ServerHandler.retrieveSite(partner.getName());
            Partner partnerRemote = null;
            // If the remote site is not found, partnerRemote stays null, so only the local flag
            // can change the result, and only to In.
            if(remoteSite!=null){
            	partnerRemote= ServerHandler.getPartner(remoteSite,localSite.getName());
            }
            // Traced cases: local true and remote true gives Both; local false and remote true
            // gives Out; local true with remote false or missing gives In; anything else keeps
            // None.
            if(partner.isReplicateLogs() && partnerRemote!=null && partnerRemote.isReplicateLogs())
            {
            	direction = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LogReplDir.Both");
            }
            else if(partnerRemote!=null && partnerRemote.isReplicateLogs())
            {
            	direction = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LogReplDir.Out");
            }
            else if(partner.isReplicateLogs())
            {
            	direction = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LogReplDir.In");
            }
        }
        catch (ConsoleException e)
        {
            // A lookup failure is only logged and the method still returns a string. Direction
            // keeps its value from before the throw, which is None when retrieveSite or getPartner
            // fails.
            ConsoleLogger.log(e);
        }
        return direction;
    }
    
    /**
     * Get the partner manager html page right table content.
     */
    protected String getRightTableContent(Object object) 
    {
        // The object must be a Partner, because the base class passes whatever item was selected
        // straight through setSelectedItem and getContentText.
        Partner partner = (Partner)object;

        // trUtil alternates true and false from row to row, which stripes the table. Free-text
        // fields (name, description, contact list, last replication server) go through
        // filterAndConvertNewLines, while the times, status and frequency are inserted as
        // returned. A frequency of "Hourly" with an hourly frequency of 4 renders as the Every
        // text, a space, 4, a space, then the Hour text; any other frequency string is shown
        // unchanged. The client packages row says Yes if either client packages or LU contents are
        // replicated.
        String content = 	trUtil (true) +
            				"		<TD width='" + MessageResources.getInstance().getString(
    		                        "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.PanelTableWidth") +
            				"'>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.PartnerName") +
                            "</TD>" +
                            "	<TD>" + HTMLUtilities.filterAndConvertNewLines(partner.getName()) + "</TD>" +
                            "</TR>" +
                            trUtil (false) +
                            "		<TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.PartnerDesc") +
                            "</TD>" +
                            "		<TD>" + HTMLUtilities.filterAndConvertNewLines(partner.getDescription()) + "</TD>" +
                            "</TR>" +
                            trUtil (true) +
                            "		<TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.ReplPolManagerList") +
                            "</TD>" +
                            "		<TD>" + HTMLUtilities.filterAndConvertNewLines(partner.getContactList()) + "</TD>" +
                            "</TR>" +
                            trUtil (false) +
                            "		<TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.AutoSync") +
                            "</TD>" +
                            "		<TD>" + 
                            	(partner.isAutoReplicate() 
                            			?	MessageResources.getInstance().getString(
                            					"com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.Yes")
                            					: MessageResources.getInstance().getString(
			                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.No")
                            	)
                            	+ "</TD>" +
                            "</TR>" +
                            trUtil (true) +
                            "		<TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LogReplDir") +
                            "</TD>" +
                            "		<TD>" + getLogReplicatedDirection(partner) + "</TD>" +
                            "</TR>" +
                            trUtil (false) +
                            "     <TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.ReplicateClientPackages") +
                            "</TD>" +
                            "     <TD>" + 
                            	(partner.isReplicateClientPackages() || partner.isReplicateLuContents()
                            			? MessageResources.getInstance().getString(
                            					"com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.Yes")
                            					: MessageResources.getInstance().getString(
			                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.No")
                            	)
                            	+ "</TD>" +
                           "</TR>" +
                            trUtil (true) +
                            "		<TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.Repl.Freq") +
                            "</TD>" +
                            "		<TD>" + (partner.getFrequency().equals("Hourly") 
                                            ?   MessageResources.getInstance().getString(
                                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.Every") + 
                                                " " + 
                                                partner.getHourlyFrequency() + 
                                                " " + 
                                                MessageResources.getInstance().getString(
                                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.Hour") 
                                            : partner.getFrequency()) + 
                            "</TD>" +
                            "</TR>" +
                            trUtil (false) +
                            "		<TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.StartTime") + "</TD>" +
                            "		<TD>" + partner.getStartTime() + "</TD>" +
                            "</TR>" +
                            trUtil (true) +
                            "		<TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LastRepl") +
                            "</TD>" +
                            "		<TD>" + partner.getLastReplicationTime() + "</TD>" +
                            "</TR>" +
                            trUtil (false) +
                            "		<TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.LastReplSvr") +
                            "</TD>" +
                            "		<TD>" + HTMLUtilities.filterAndConvertNewLines(partner.getLastReplicationServer()) + "</TD>" +
                            "</TR>" +
                            trUtil (true) +
                            "		<TD>" + MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.html.Status") +
                            "</TD>" +
                            "		<TD>" + partner.getStatus() + "</TD>" +
                            "</TR>";

        return content;
    }

    /**
     * Dispatches the activated link to the matching partner action.
     */
    protected void linkActivated(HyperlinkEvent hyperLinkEvent) 
    {
        // Returns null unless the event type is ACTIVATED, so the enter and exit events that the
        // editor's listener also forwards here fall through and do nothing.
        ServersPanel serverPanel = getServerPanel(hyperLinkEvent);
        if (serverPanel != null)
        {
            // Only the URL fragment is compared, so each string here must match the fragment
            // written in getLeftTableContent, including the PROPERITES spelling; an unmatched
            // fragment does nothing.
            if ("ADD".equals(hyperLinkEvent.getURL().getRef()))
            {
                serverPanel.addPartner();
            }
            else if ("DEL".equals(hyperLinkEvent.getURL().getRef()))
            {
                serverPanel.deletePartner();
            }
            else if ("REPLICATE".equals(hyperLinkEvent.getURL().getRef()))
            {
                serverPanel.replicateNow();
            }
            else if ("PROPERITES".equals(hyperLinkEvent.getURL().getRef()))
            {
                serverPanel.editPartner();
            }
        }

    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.TaskPanel#executeTask(int, java.lang.Object)
     */
    public void executeTask(int taskIndex, Object userObject)
    {
        // Indexes arrive from the TaskObjects built in PartnerTask. VIEW_REP_PARTNER and
        // EDIT_REP_PARTNER share EDIT_PARTNER, so both open editPartner, and an unknown index
        // falls through the switch without effect.
        ServersPanel serverPanel = getServerPanel();
        switch (taskIndex)
        {
            case ADD_REPL_PARTER:
            	serverPanel.addPartner();
                break;

            case DEL_PEPL_PARTNER:
            	serverPanel.deletePartner();
                break;

            case REPLICATE:
                serverPanel.replicateNow();
    	        break;

            case EDIT_PARTNER:
                serverPanel.editPartner();
                break;
                
            case CHECK_CERTIFICATE_INDEX:
                serverPanel.checkCertificate();
                break;
                
            case CANCEL_REPLICATION_INDEX:
                serverPanel.cancelReplicate();
                break;
                
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.TabbedPageModel#addTableSelectionListener(javax.swing.event.ListSelectionListener)
     */
    public void addTableSelectionListener(ListSelectionListener listener)
    {
        // there is no list
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.TabbedPageModel#getTableSelectedItem()
     */
    public int getTableSelectedItem()
    {
        // This page shows no table, so the selected row is always reported as 0.
        return 0;
    }

    public String getContentSensitiveHelpToken() 
    {
        // Token handed to the context-sensitive help system for this page.
        return "sesm_admin_pane_servers_partner";
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getRealTaskList(com.ralrora.scm.console.logicobject.TreeItem)
     */
    protected List<TaskObject> getRealTaskList(TreeItem item)
    {
        // Tasks are offered only when Manager.isLocalSite accepts the partner's local site id.
        // Otherwise an empty list is returned, and getPopupMenu then yields null, so no menu
        // appears.
        Partner partner = (Partner)item;
        String siteId = partner.getLocalSiteId();
        if (Manager.isLocalSite(siteId))
        {
            // local site
            List<TaskObject> firstList = new ArrayList<>();
            // A read-only panel gets only the view entry. Otherwise this order is the menu order:
            // add, delete when allowed, replicate now, cancel, check certificate, then edit.
            if (!readOnly)
            {
                firstList.add(PartnerTask.ADD_REP_PARTNER.getTaskObject());
                if(canDeleteRemoteSite)
                {
                    firstList.add(PartnerTask.DELETE_REP_PARTNER.getTaskObject());
                }
                firstList.add(PartnerTask.REPLICATION_NOW.getTaskObject());
                firstList.add(PartnerTask.CANCEL_REPLICATION.getTaskObject());
                firstList.add(PartnerTask.CHECK_CERTIFICATE.getTaskObject());                
            }
            firstList.add(readOnly ? PartnerTask.VIEW_REP_PARTNER.getTaskObject() : PartnerTask.EDIT_REP_PARTNER.getTaskObject());            
            return firstList;
        }
        else
        {
            // remote site
            return new ArrayList<TaskObject>();
        }
    }

    /**
     * Tasks of this panel.
     */
    private enum PartnerTask
    {
        /**
         * Each constant pairs a resource key for its title, an icon file name and the task index
         * that executeTask switches on.
         */
        ADD_REP_PARTNER("PartnerStatusPanel.html.AddReplPartner", "addReplicationPartner.png", ADD_REPL_PARTER),
        DELETE_REP_PARTNER("PartnerStatusPanel.html.DelReplPartner", "delete.png", DEL_PEPL_PARTNER),
        EDIT_REP_PARTNER("PartnerStatusPanel.html.EditReplPartnerProps", "edit.png", EDIT_PARTNER),
        VIEW_REP_PARTNER("PartnerStatusPanel.html.ViewReplPartnerProps", "edit.png", EDIT_PARTNER),
        CHECK_CERTIFICATE("PartnerStatusPanel.html.CheckCertificate", "checkCertificate.png", CHECK_CERTIFICATE_INDEX),
        REPLICATION_NOW("PartnerStatusPanel.html.ReplNow", "replicate_now.png", REPLICATE),
        CANCEL_REPLICATION("PartnerStatusPanel.html.CancelReplication", "disable.png", CANCEL_REPLICATION_INDEX);
        
        /**
         * Built once per constant, so every PartnerStatusPanel shares the same TaskObject
         * instances and the same title and icon.
         */
        private TaskObject taskObject;

        /**
         * Hide the constructor
         * @param titleResourceKey
         * @param iconFileName
         * @param index
         */
        PartnerTask(
            String titleResourceKey, 
            String iconFileName,
            int index) 
        {
            // The title is read from the server resource bundle by its key, and the icon is loaded
            // as a resource relative to ConsoleMain. This runs when the enum is first used.
            taskObject = new TaskObject(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.server", titleResourceKey),
                    index,
                    new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFileName))));
        }
        
        TaskObject getTaskObject()
        {
            return this.taskObject;
        }
    }
}
