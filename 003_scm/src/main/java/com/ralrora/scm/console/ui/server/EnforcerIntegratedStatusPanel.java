/*
 * Renders an HTML view of one integrated enforcer group for the server console and sends user
 * actions to the owning ServersPanel. Links built by getLeftTableContent carry their command in
 * the URL fragment (CONFIG, DELETE, EXPORT, IMPORT, ABOUT), which linkActivated reads back to pick
 * a ServersPanel call. getRightTableContent shows the group's name, description, times and DHCP
 * enforcer mode from its integrated enforcement settings. getRealTaskList tags each task with an
 * integer code that executeTask maps to the same ServersPanel calls. The inherited readOnly flag
 * shapes only the task list; link clicks act whatever its value.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.DhcpEnforcerModeObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.IntegratedEnforcementObject;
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

public class EnforcerIntegratedStatusPanel extends ServerBasePanel {
    private static final long serialVersionUID = 1L;

    /**
     * Codes stored in each TaskObject and switched on in executeTask; they must stay distinct for
     * each task to reach its own branch.
     */
    private static final int EDIT_PROPERTY = 1;
    private static final int DEL_GROUP = 2;
    private static final int EXPORT_PROPERTY = 3;
    private static final int IMPORT_PROPERTY = 4;

    /**
     * Edit label used when the panel is writable; viewPropertiesTaskName takes its place when
     * readOnly. Both are resolved once, at construction.
     */
    private String editPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.EditGrpProps");
    private String viewPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.ViewGrpProps");

    public EnforcerIntegratedStatusPanel(boolean readOnly) {
        super(readOnly);
    }

    protected String getPanelName() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.IntegratedEnforcerGrpMgmt");
    }

    /**
     * Emits five link rows in a fixed order, regardless of readOnly and without reading item.
     * linkActivated uses only the fragment after '#', so adding an action means adding both a row
     * here and a branch there.
     */
    protected String getLeftTableContent(Object item) {
        // Icon URLs are resolved relative to the ConsoleMain class, so the images must be on the
        // classpath next to it.
        URL action = ConsoleMain.class.getResource("action.gif");
        URL info = ConsoleMain.class.getResource("info.gif");


        return "<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(action) +
                "   <A href='http://localhost/a.html#CONFIG'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.EditGrpProps") + "</A></TD>" +
                "</TR>" +
                "	<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(action) +
                "   <A href='http://localhost/a.html#DELETE'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.DelGrp") + "</A></TD>" +
                "</TR>" +
                "	<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(action) +
                "   <A href='http://localhost/a.html#EXPORT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.ExportGrpProps") +
                "</A></TD>" +
                "</TR>" +
                "	<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(action) +
                "   <A href='http://localhost/a.html#IMPORT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.ImportGrpProps") +
                "</A></TD>" +
                "</TR>" +
                "	<TR>" +
                "\t\t<TD>" +
                HTMLUtilities.img(info) +
                "   <A href='http://localhost/a.html#ABOUT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.AboutEnforcers") +
                "</A></TD>" +
                "</TR>";
    }

    /**
     * The cast requires an EnforcerGroupObject; anything else throws ClassCastException.
     */
    protected String getRightTableContent(Object item) {

        EnforcerGroupObject groupObj = (EnforcerGroupObject) item;
        IntegratedEnforcementObject integratedObj = groupObj.getEnforcePolicyObject().getIntegratedEnforcementObject(false);
        // Without integrated enforcement settings a single error row is returned, sized by the
        // RightTablePixelWidth resource, and no group fields are read.
        if (integratedObj == null) {
            return trWithBackground() +
                    "\t\t<TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.RightTablePixelWidth") + "'>" +
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.ErrorGettingPolicy") +
                    "</TD></TR>";
        }
        // When modeObj is null the mode cell shows the Enforce label; otherwise the mode string
        // goes through getRes and then toGrammerStyle.
        DhcpEnforcerModeObject modeObj = integratedObj.getDhcpEnforcerModeObject();

        // trWithBackground opens the name, creation-time and enforce-mode rows. The description
        // passes through HTMLUtilities.filterAndConvertNewLines, and the name is inserted as is.
        return trWithBackground() +
                "\t\t<TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.RightTablePixelWidth") + "'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.Name") + "</TD>" +
                "\t\t<TD>" + groupObj.getName() + "</TD>" +
                "</TR>" +
                " <TR>" +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.Description") +
                "</TD>" +
                "\t\t<TD>" + HTMLUtilities.filterAndConvertNewLines(groupObj.getDescription()) +
                "</TD>" +
                "</TR>" +
                trWithBackground() +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.CreationTime") + "</TD>" +
                "\t\t<TD>" + getTimeString(groupObj.getCreationTime()) +
                "</TD>" +
                "</TR>" +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.LastModTime") +
                "</TD>" +
                "\t\t<TD>" + getTimeString(groupObj.getModifiedTime()) +
                "</TD>" +
                "</TR>" +
                trWithBackground() +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.EnforceMode") +
                "</TD>" +
                "\t\t<TD>" + ((modeObj == null) ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.Enforce") : StringUtilities.toGrammerStyle(getRes(modeObj.getModeString()))) +
                "</TD>" +
                "</TR>";
    }

    /**
     * Builds a resource key by deleting all spaces from the mode string, e.g. "Some Mode" becomes
     * "SomeMode", and returns the looked-up text. A null key throws NullPointerException.
     */
    private String getRes(String key) {
        String tmpkey = key.replaceAll(" ", "");
        String tmp = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", tmpkey);
        // A lookup result beginning with '!' counts as missing, so the original spaced string is
        // shown. An empty lookup result would make charAt(0) throw
        // StringIndexOutOfBoundsException.
        if (tmp.charAt(0) == '!')
            return key;

        return tmp;
    }

    protected void linkActivated(HyperlinkEvent e) {
        // A null server panel from getServerPanel(e) skips every branch, so the click has no
        // effect.
        ServersPanel serverPanel = getServerPanel(e);
        if (serverPanel != null) {
            if ("CONFIG".equals(e.getURL().getRef())) {
                //configure
                serverPanel.configureEnforcerPolicy();
            } else if ("IMPORT".equals(e.getURL().getRef())) {
                // Import runs here whatever readOnly is; only the task list hides it in read-only
                // mode.
                serverPanel.importEnforcerGroupProperties();
            } else if ("EXPORT".equals(e.getURL().getRef())) {
                serverPanel.exportEnforcerGroupProperties();
            } else if ("ABOUT".equals(e.getURL().getRef())) {
                // Help opens with NO_TOKEN rather than this panel's context help token.
                HelpUtil.showHelp(HelpConstants.NO_TOKEN);
            } else {
                //delete
                serverPanel.deleteEnforcerPolicy();
            }
        }
    }

    /**
     * Builds edit or view, then delete, export and import, leaving out delete and import when
     * readOnly: two entries for a read-only panel, four otherwise. item is not read, and the icons
     * are reloaded on each call.
     */
    protected List<TaskObject> getRealTaskList(TreeItem item) {
        Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.gif")));
        Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
        Icon exportAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));
        Icon importAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png")));

        List<TaskObject> firstList = new ArrayList<TaskObject>();
        // The same EDIT_PROPERTY code is used for the view and edit labels, so both open
        // configureEnforcerPolicy.
        firstList.add(new TaskObject(((readOnly) ? viewPropertiesTaskName : editPropertiesTaskName), EDIT_PROPERTY, editAction));
        if (!readOnly) {
            firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.DelGrp"), DEL_GROUP, deleteAction));
        }
        firstList.add(new TaskObject(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.ExportGrpProps"),
                EXPORT_PROPERTY, exportAction));
        if (!readOnly) {
            firstList.add(new TaskObject(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.ImportGrpProps"),
                    IMPORT_PROPERTY, importAction));
        }
        return firstList;
    }

    /**
     * Checks neither readOnly nor the server panel; read-only mode is enforced only because
     * getRealTaskList leaves out the delete and import codes. An unmatched code does nothing, and
     * userObject is not read.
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
     * Always 0, since this panel shows no selectable table.
     */
    public int getTableSelectedItem() {
        return 0;
    }

    /**
     * Empty because there is no table whose selection could be observed.
     */
    public void addTableSelectionListener(ListSelectionListener listener) {
    }

    /**
     * Context help token, the same string the gateway enforcer panel returns.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_servers_enforcer";
    }

}
