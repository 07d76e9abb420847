/*
 * Renders an Enforcer group in DHCP mode as two HTML fragments: action links on the left, and
 * group properties read from an EnforcerGroupObject and its DHCP enforcement policy on the right.
 * Link clicks reach linkActivated keyed by URL fragment. Tasks reach executeTask keyed by the
 * indices built in getRealTaskList. Both delegate to ServersPanel. The readOnly flag removes the
 * delete and import links and tasks, and linkActivated checks it again before deleting or
 * importing.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.DhcpEnforcementObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerModeObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel shows the information about an Enforcer DHCP Group.
 */
public class EnforcerDhcpStatusPanel extends ServerBasePanel {
    private static final long serialVersionUID = -7546351488133606371L;

    /**
     * Task indices stored in each TaskObject and matched in executeTask; each must be unique
     * within this panel.
     */
    private static final int EDIT_PROPERTY = 1;
    private static final int DEL_GROUP = 2;
    private static final int EXPORT_PROPERTY = 3;
    private static final int IMPORT_PROPERTY = 4;

    /**
     * Labels are resolved once per instance; getRealTaskList chooses between them by readOnly.
     */
    private String editPropertiesTaskName =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.EditGrpProps"); //$NON-NLS-1$ //$NON-NLS-2$
    private String viewPropertiesTaskName =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.ViewGrpProps"); //$NON-NLS-1$ //$NON-NLS-2$

    public EnforcerDhcpStatusPanel(boolean readOnly) {
        super(readOnly);
    }

    protected String getPanelName() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.DHCPEnforcerGrpMgmt"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Builds up to five link rows whose fragments after '#' are what linkActivated compares.
     * DELETE and IMPORT appear only when the panel is writable, so a read-only panel shows three
     * links. The CONFIG link always uses the edit label, even when readOnly.
     */
    protected String getLeftTableContent(Object item) {
        URL action = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$
        // Unlike the database panel, the info icon here is loaded as a class resource next to
        // ConsoleMain.
        URL info   = ConsoleMain.class.getResource("info.gif"); //$NON-NLS-1$

        StringBuilder html = new StringBuilder();

        // CONFIG referenced in linkActivated method below
        html.append("<TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append(HTMLUtilities.img(action)).
            append("   <A href='http://localhost/a.html#CONFIG'>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.EditGrpProps")).
            append("</A></TD>"). //$NON-NLS-1$
            append("</TR>"); //$NON-NLS-1$

        // DELETE referenced in linkActivated method below
        if (!readOnly) {
            html.append("\t<TR>"). //$NON-NLS-1$
                append("\t\t<TD>").
                append(HTMLUtilities.img(action)).
                append("   <A href='http://localhost/a.html#DELETE'>"). //$NON-NLS-1$
                append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.DelGrp")).
                append("</A></TD>"). //$NON-NLS-1$
                append("</TR>"); //$NON-NLS-1$
        }

        // EXPORT referenced in linkActivated method below
        html.append("\t<TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append(HTMLUtilities.img(action)).
            append("   <A href='http://localhost/a.html#EXPORT'>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.ExportGrpProps")).
            append("</A></TD>"). //$NON-NLS-1$
            append("</TR>"); //$NON-NLS-1$

        // IMPORT referenced in linkActivated method below
        if (!readOnly) {
            html.append("\t<TR>"). //$NON-NLS-1$
                append("\t\t<TD>").
                append(HTMLUtilities.img(action)).
                append("   <A href='http://localhost/a.html#IMPORT'>"). //$NON-NLS-1$
                append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.ImportGrpProps")).
                append("</A></TD>"). //$NON-NLS-1$
                append("</TR>"); //$NON-NLS-1$
        }

        // ABOUT referenced in linkActivated method below
        html.append("\t<TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append(HTMLUtilities.img(info)).
            append("   <A href='http://localhost/a.html#ABOUT'>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.AboutEnforcers")).
            append("</A></TD>"). //$NON-NLS-1$
            append("</TR>"); //$NON-NLS-1$

        return html.toString();
    }

    /**
     * Casts item to EnforcerGroupObject, so any other type throws ClassCastException. When the
     * DHCP enforcement object comes back null, a single error row is returned in place of all
     * property rows.
     */
    protected String getRightTableContent(Object item) {
        EnforcerGroupObject groupObj = (EnforcerGroupObject) item;
        DhcpEnforcementObject dhcpObj = groupObj.getEnforcePolicyObject().
                getDhcpEnforcementObject(false);
        if (dhcpObj == null) {
            return (trWithBackground() +
                    "\t\t<TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.RightTablePixelWidth") + "'>" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.ErrorGettingPolicy") + "</TD></TR>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The mode object may be null; the enforcement-mode row below handles that case.
        DhcpEnforcerModeObject modeObj = dhcpObj.getDhcpEnforcerModeObject();

        StringBuilder html = new StringBuilder();
        html.append(trWithBackground()).
            append("\t\t<TD width='").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.RightTablePixelWidth")).append("'>"). //$NON-NLS-1$ //$NON-NLS-2$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.Name")). //$NON-NLS-1$
            append("</TD>"). //$NON-NLS-1$
            append("\t\t<TD>").append(groupObj.getName()).append("</TD>") //$NON-NLS-1$ //$NON-NLS-2$
            .append("</TR>"); //$NON-NLS-1$

        // Only the description is filtered and has its newlines converted; the name above is
        // appended as returned.
        html.append(" <TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.Description")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>").
            append("\t\t<TD>").
            append(HTMLUtilities.filterAndConvertNewLines(groupObj.getDescription())).
            append("</TD>").
            append("</TR>");

        // Creation and modification times are formatted through the inherited getTimeString.
        html.append(trWithBackground()).
            append("\t\t<TD>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.CreationTime")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>"). //$NON-NLS-1$
            append("\t\t<TD>").append(getTimeString(groupObj.getCreationTime())).append("</TD>") //$NON-NLS-1$ //$NON-NLS-2$
            .append("</TR>"); //$NON-NLS-1$

        html.append(" <TR>"). //$NON-NLS-1$
            append("\t\t<TD>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.LastModTime")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>"). //$NON-NLS-1$
            append("\t\t<TD>").append(getTimeString(groupObj.getModifiedTime())).append("</TD>") //$NON-NLS-1$ //$NON-NLS-2$
            .append("</TR>"); //$NON-NLS-1$

        // A null mode shows the plain Enforce label. Otherwise the mode string is localised
        // through getRes and then passed through StringUtilities.toGrammerStyle.
        html.append(trWithBackground()).
            append("\t\t<TD>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.EnforceMode")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>").
            append("\t\t<TD>").
            append(modeObj == null ?
                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.Enforce") : //$NON-NLS-1$ //$NON-NLS-2$
                        StringUtilities.toGrammerStyle(getRes(modeObj.getModeString()))).
            append("</TD>"). //$NON-NLS-1$
            append("</TR>");

        return html.toString();
    }

    /**
     * Strips every space from key to build the resource key, so "A B" is looked up as "AB". A
     * result beginning with '!' is treated as a miss, and the original key, spaces included, is
     * returned. key must not be null, and the lookup must not return an empty string, since
     * charAt(0) would then throw.
     */
    private String getRes(String key) {
        String tmpkey = key.replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
        String tmp = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", tmpkey); //$NON-NLS-1$
        return (tmp.charAt(0) == '!' ? key : tmp);
    }

    /**
     * Dispatches on the URL fragment; a null ServersPanel or an unknown fragment does nothing.
     * IMPORT and DELETE re-check readOnly, so they never act on a read-only panel even if such a
     * fragment arrives. ABOUT opens help with NO_TOKEN instead of this pane's token.
     */
    protected void linkActivated(HyperlinkEvent e) {
        ServersPanel serverPanel = getServerPanel(e);
        if ( serverPanel != null ) {
            if ("CONFIG".equals(e.getURL().getRef())) { //$NON-NLS-1$
                serverPanel.configureEnforcerPolicy();
            } else if ("IMPORT".equals(e.getURL().getRef())) { //$NON-NLS-1$
                if (!readOnly) {
                    serverPanel.importEnforcerGroupProperties();
                }
            } else if ("EXPORT".equals(e.getURL().getRef())) { //$NON-NLS-1$
                serverPanel.exportEnforcerGroupProperties();
            } else if ("ABOUT".equals(e.getURL().getRef())) { //$NON-NLS-1$
                HelpUtil.showHelp(HelpConstants.NO_TOKEN);
            } else if ("DELETE".equals(e.getURL().getRef())) { //$NON-NLS-1$
                if (!readOnly) {
                    serverPanel.deleteEnforcerPolicy();
                }
            }
        }
    }

    // Delete and import tasks are only offered when the panel is writable.
    protected List<TaskObject> getRealTaskList(TreeItem item) {
        // All four icons are loaded on every call, including those a read-only list does not use.
        Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.gif"))); //$NON-NLS-1$
        Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png"))); //$NON-NLS-1$
        Icon exportAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png"))); //$NON-NLS-1$
        Icon importAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png"))); //$NON-NLS-1$
        List<TaskObject> firstList = new ArrayList<TaskObject>();

        // The order of tasks here is the order shown. A read-only panel gets view-properties and
        // export (two tasks); a writable one gets edit, delete, export and import (four).
        firstList.add(new TaskObject(readOnly? viewPropertiesTaskName : editPropertiesTaskName, EDIT_PROPERTY, editAction));
        if(!readOnly) {
          firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.DelGrp"), DEL_GROUP, deleteAction)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.ExportGrpProps"), EXPORT_PROPERTY, exportAction)); //$NON-NLS-1$ //$NON-NLS-2$
        if(!readOnly){
          firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerDhcpStatusPanel.html.ImportGrpProps"), IMPORT_PROPERTY, importAction)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return firstList;
    }

    /**
     * No readOnly check is made here; delete and import can only arrive if getRealTaskList offered
     * them. getServerPanel() is used without a null check, and an index matching no case is
     * ignored.
     */
    public void executeTask(int taskIndex, Object userObject) {
        ServersPanel serverPanel = getServerPanel();
        switch (taskIndex) {
        case EDIT_PROPERTY: serverPanel.configureEnforcerPolicy(); break;
        case DEL_GROUP: serverPanel.deleteEnforcerPolicy(); break;
        case EXPORT_PROPERTY: serverPanel.exportEnforcerGroupProperties(); break;
        case IMPORT_PROPERTY: serverPanel.importEnforcerGroupProperties(); break;
        }
    }

    public void addTableSelectionListener(ListSelectionListener listener) {
        /* unimplemented */
    }

    /**
     * Always returns 0, paired with the no-op selection listener above.
     */
    public int getTableSelectedItem() {
        return 0;
    }

    /**
     * Fixed help token given to the help system for this pane.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_servers_enforcer"; //$NON-NLS-1$ 
    }

}
