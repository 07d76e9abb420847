/*
 * Renders an HTML view of one enforcer group for the server console and routes the user's actions
 * to the owning ServersPanel. getLeftTableContent builds action links whose URL fragments (CONFIG,
 * DELETE, EXPORT, IMPORT, ABOUT) are the commands that linkActivated later reads back and
 * dispatches on. getRightTableContent lists the group's name, description, times and gateway
 * enforce mode. getRealTaskList builds a task list tagged with integer codes, and executeTask runs
 * the ServersPanel method for the chosen code. The inherited readOnly flag, passed to the
 * superclass constructor, decides which tasks are listed and whether import and delete links act.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcementObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcerModeObject;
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

public class EnforcerGatewayStatusPanel extends ServerBasePanel {

    private static final long serialVersionUID = -1268487303051974466L;

    /**
     * Task codes given to each TaskObject in getRealTaskList and matched again in executeTask. The
     * four values must stay distinct so that each code reaches exactly one switch branch.
     */
    private static final int EDIT_PROPERTY = 1;
    private static final int DEL_GROUP = 2;
    private static final int EXPORT_PROPERTY = 3;
    private static final int IMPORT_PROPERTY = 4;

    /**
     * Label for the first task when editing is allowed; viewPropertiesTaskName replaces it in
     * read-only mode. Both labels are looked up once, when the instance is built.
     */
    private String editPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.EditGrpProps");
    private String viewPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ViewGrpProps");

    public EnforcerGatewayStatusPanel(boolean readOnly) {
        super(readOnly);
    }

    protected String getPanelName() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.GWEnforcerGrpMgmt");
    }

    /**
     * Emits five link rows in a fixed order, whatever readOnly is and without reading item. Only
     * the fragment after '#' matters, since linkActivated reads nothing but getRef, so a new
     * action needs both a row here and a branch there.
     */
    protected String getLeftTableContent(Object item) {
        // Icon URLs are resolved relative to the ConsoleMain class, so the images must sit beside
        // it on the classpath.
        URL action = ConsoleMain.class.getResource("action.gif");
        URL info = ConsoleMain.class.getResource("info.gif");


        return "<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(action) +
                "   <A href='http://localhost/a.html#CONFIG'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.EditGrpProps") + "</A></TD>" +
                "</TR>" +
                "	<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(action) +
                "   <A href='http://localhost/a.html#DELETE'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.DelGrp") + "</A></TD>" +
                "</TR>" +
                "	<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(action) +
                "   <A href='http://localhost/a.html#EXPORT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ExportGrpProps") + "</A></TD>" +
                "</TR>" +
                "	<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(action) +
                "   <A href='http://localhost/a.html#IMPORT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ImportGrpProps") + "</A></TD>" +
                "</TR>" +
                "	<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(info) +
                "   <A href='http://localhost/a.html#ABOUT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.AboutEnforcers") + "</A></TD>" +
                "</TR>";
    }

    /**
     * The cast means callers must pass an EnforcerGroupObject; any other type throws
     * ClassCastException.
     */
    protected String getRightTableContent(Object item) {

        EnforcerGroupObject groupObj = (EnforcerGroupObject) item;
        GatewayEnforcementObject gatewayObj = groupObj.getEnforcePolicyObject().getGatewayEnforcementObject(false);
        // A null gateway object makes the method return a single error row in place of the detail
        // table, so nothing below is read.
        if (gatewayObj == null) {
            return trWithBackground() +
                    "\t\t<TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.PanelTableWidth") + "'>" +
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ErrorGettingEnforcerPol") +
                    "</TD></TR>";
        }
        // modeObj may be null; the enforce-mode cell then shows the Enforce label, otherwise the
        // mode string passes through getRes and then toGrammerStyle.
        GatewayEnforcerModeObject modeObj = gatewayObj.getGatewayEnforcerModeObject();

        // trWithBackground starts the name, creation-time and enforce-mode rows. The description
        // goes through HTMLUtilities.filterAndConvertNewLines, while the name is inserted
        // unchanged.
        return trWithBackground() +
                "\t\t<TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.PanelTableWidth") + "'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.Name") + "</TD>" +
                "\t\t<TD>" + groupObj.getName() + "</TD>" +
                "</TR>" +
                " <TR>" +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.Description") +
                "</TD>" +
                "\t\t<TD>" + HTMLUtilities.filterAndConvertNewLines(groupObj.getDescription()) +
                "</TD>" +
                "</TR>" +
                trWithBackground() +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.CreationTime") + "</TD>" +
                "\t\t<TD>" + getTimeString(groupObj.getCreationTime()) +
                "</TD>" +
                "</TR>" +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.LastModTime") +
                "</TD>" +
                "\t\t<TD>" + getTimeString(groupObj.getModifiedTime()) +
                "</TD>" +
                "</TR>" +
                trWithBackground() +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.EnforceMode") +
                "</TD>" +
                "\t\t<TD>" + ((modeObj == null) ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.Enforce") : StringUtilities.toGrammerStyle(getRes(modeObj.getModeString()))) +
                "</TD>" +
                "</TR>";
    }

    /**
     * Maps a mode string to a display string by removing every space to form the resource key,
     * e.g. "Some Mode" is looked up as "SomeMode". A null key throws NullPointerException at
     * replaceAll.
     */
    private String getRes(String key) {
        String tmpkey = key.replaceAll(" ", "");
        String tmp = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", tmpkey);
        // A result starting with '!' is taken as a failed lookup, and the original spaced mode
        // string is returned. An empty result would make charAt(0) throw
        // StringIndexOutOfBoundsException.
        if (tmp.charAt(0) == '!')
            return key;

        return tmp;
    }

    protected void linkActivated(HyperlinkEvent e) {
        // getServerPanel(e) can yield null; the whole dispatch is then skipped and the click does
        // nothing.
        ServersPanel serverPanel = getServerPanel(e);
        if (serverPanel != null) {
            if ("CONFIG".equals(e.getURL().getRef())) {
                //configure
                serverPanel.configureEnforcerPolicy();
            } else if ("IMPORT".equals(e.getURL().getRef())) {
                // In read-only mode an IMPORT click is ignored, while CONFIG, EXPORT and ABOUT
                // still run.
                if (!readOnly) {
                    serverPanel.importEnforcerGroupProperties();
                }
            } else if ("EXPORT".equals(e.getURL().getRef())) {
                serverPanel.exportEnforcerGroupProperties();
            } else if ("ABOUT".equals(e.getURL().getRef())) {
                // Opens help with NO_TOKEN, not with this panel's context help token.
                HelpUtil.showHelp(HelpConstants.NO_TOKEN);
            } else {
                //delete
                if (!readOnly) {
                    // Any fragment not matched above, not only DELETE, reaches this branch and
                    // deletes the policy when the panel is writable.
                    serverPanel.deleteEnforcerPolicy();
                }
            }
        }
    }

    /**
     * Order is edit or view first, then delete, export, import. Delete and import are left out
     * when readOnly, so a read-only list has two entries (view, export) and a writable one has
     * four. item is not read, and the icons are loaded again on every call.
     */
    protected List<TaskObject> getRealTaskList(TreeItem item) {
        Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.gif")));
        Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
        Icon exportAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));
        Icon importAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png")));

        List<TaskObject> firstList = new ArrayList<TaskObject>();
        
        // EDIT_PROPERTY tags both the view and the edit label, so executeTask calls
        // configureEnforcerPolicy in either mode.
        firstList.add(new TaskObject(((readOnly) ? viewPropertiesTaskName : editPropertiesTaskName), EDIT_PROPERTY, editAction));
        if (!readOnly) {
            firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.DelGrp"), DEL_GROUP, deleteAction));
        }
        
        firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ExportGrpProps"), EXPORT_PROPERTY, exportAction));
        
        if (!readOnly) {
            firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ImportGrpProps"), IMPORT_PROPERTY, importAction));
        }

        return firstList;
    }

    /**
     * Checks neither readOnly nor the panel itself; read-only gating comes from getRealTaskList
     * leaving out DEL_GROUP and IMPORT_PROPERTY. An unknown code matches no case and does nothing,
     * and userObject is not read.
     */
    public void executeTask(int taskIndex, Object userObject) {
        ServersPanel serverPanel = getServerPanel();
        switch (taskIndex) {
            case EDIT_PROPERTY:
                serverPanel.configureEnforcerPolicy();
                break;
            case DEL_GROUP:
                serverPanel.deleteEnforcerPolicy();
                break;
            case EXPORT_PROPERTY:
                serverPanel.exportEnforcerGroupProperties();
                break;
            case IMPORT_PROPERTY:
                serverPanel.importEnforcerGroupProperties();
                break;
        }
    }

    /**
     * Always 0: this panel has no selectable table of its own.
     */
    public int getTableSelectedItem() {
        return 0;
    }

    /**
     * Deliberately empty, since no table exists to fire selection events.
     */
    public void addTableSelectionListener(ListSelectionListener listener) {
    }

    /**
     * Context help token; the integrated enforcer panel returns the same string.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_servers_enforcer";
    }
}
