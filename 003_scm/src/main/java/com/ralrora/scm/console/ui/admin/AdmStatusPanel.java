/*
 * Renders the administrator detail pane of the admin console as HTML and turns its links and
 * task-pane entries into calls on the owning admin panel. getLeftTableContent builds the action
 * links, and getRightTableContent builds the property table for the selected administrator.
 * getRightTableContent also stores that administrator in the admin field, which the private
 * helpers and handleException then read, so those helpers depend on the right table having been
 * built first. linkActivated maps each link's URL fragment to an admin panel method, while
 * getTaskList builds grouped task entries whose integer indices executeTask switches on. The rows
 * and tasks shown depend on the selected administrator's authentication method and lock state, the
 * current administrator's role, and the license product type.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.CompanyInformationHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminStateObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LoginConfigObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.HTMLUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

public class AdmStatusPanel extends AdminBasePanel {
    private final static long serialVersionUID = 1L;

    /**
     * Shared license singleton; its isSBProduct answer decides how getTaskList groups the rename,
     * password and add-administrator tasks.
     */
    private final static LicenseObject LIC_OBJ = LicenseObject.getInstance();
    private final static MessageResources MRS = MessageResources.getInstance();

    /**
     * Overwritten by every getPanelName call, so it only holds the title computed for the most
     * recent item.
     */
    private String panelName;
    /**
     * Re-fetched at the start of both linkActivated and executeTask, so it reflects only the
     * latest event and is never reused across events.
     */
    private AdminPanel adminPanel;
    /**
     * Set only in getRightTableContent and null before the first right table is built;
     * getOnlineStatusString, the authentication helpers and handleException all read it rather
     * than taking a parameter.
     */
    private AdminObject admin;

    /**
     * Task indices carried by each TaskObject built in getTaskList and matched by the switch in
     * executeTask, so each value must stay distinct from the others.
     */
    private static final int EDIT = 1;
    private static final int RENAME = 2;
    private static final int DELETE = 3;
    private static final int ADD_SYS_ADMIN = 4;
    private static final int ADD_ADMIN = 5;
    private static final int ADD_DOMAIN = 6;
    private static final int CHANGE_PWD = 7;
    private static final int UNLOCK = 8;
    private static final int RESET_REMINDER = 9;

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_administrators";
    }

    /**
     * @see com.ralrora.scm.console.ui.admin.AdminBasePanel#getPanelName(java.lang.Object)
     */
    @Override
    protected String getPanelName(Object item) {
        // A system administrator gets the system-management title; anything else, including null
        // or an item that is not an AdminObject, falls to the general administrator title.
        if (item != null && item instanceof AdminObject
                && Manager.isSystemAdmin(((AdminObject)item).getSemAdmin())) {
            panelName = MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                    "AdmStatusPanel.systemAdminManagement");
        } else {
            panelName = MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                    "AdmStatusPanel.adminManagement");
        }

        return panelName;
    }

    /**
     * @see com.ralrora.scm.console.ui.admin.AdminBasePanel#getLeftTableContent
     */
    @Override
    protected String getLeftTableContent(Object item) {
        // The single argument is the system label for a system administrator or an empty string
        // otherwise, and it fills the first placeholder in the add, delete and rename patterns
        // below.
        Object[] args = {getSystem((AdminObject) item)};

        String msg1 = MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                "AdmStatusPanel.add_admin");
        String msg2 = MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                "AdmStatusPanel.delete_admin");
        String msg3 = MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                "AdmStatusPanel.rename_admin");

        // MessageFormat substitutes args into each pattern, so the same three resource strings
        // serve both system and ordinary administrators.
        String fm1 = MessageFormat.format(msg1, args);
        String fm2 = MessageFormat.format(msg2, args);
        String fm3 = MessageFormat.format(msg3, args);

        String setPasswordText = MRS.getString(
                "com.ralrora.scm.console.ui.admin.admin",
                "AdmStatusPanel.setPassword");
        String resetLockText = MRS
                .getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.resetAccountLock");
        String editPropertiesText = MRS.getString(
                "com.ralrora.scm.console.ui.admin.admin",
                "AdmStatusPanel.editProperties");

        // Only the URL fragment of each link matters, because linkActivated compares
        // getURL().getRef() against ADD, DEL, REN, PWD, LOCK and PROPERTIES. The reset-lock row is
        // added only when AdminHandler reports the item locked; otherwise an empty string is
        // appended and the table has five rows instead of six.
        return new StringBuilder()
                .append(
                        "<TR><TD>" + HTMLUtilities.img(URL_ACTION)
                                + "<A href='http://localhost/a.html#ADD'>"
                                + fm1 + "</A></TD></TR>")
                .append(
                        "<TR><TD>" + HTMLUtilities.img(URL_ACTION)
                                + "<A href='http://localhost/a.html#DEL'>"
                                + fm2 + "</A></TD></TR>").append(
                        "<TR><TD>" + HTMLUtilities.img(URL_RENAME_ACTION)
                                + "<A href='http://localhost/a.html#REN'>"
                                + fm3 + "</A></TD></TR>").append(
                        "<TR><TD>" + HTMLUtilities.img(URL_PWD_ACTION)
                                + "<A href='http://localhost/a.html#PWD'>"
                                + setPasswordText + "</A></TD></TR>").append(
                        (AdminHandler.isAdminLocked((AdminObject) item))?
                                 ("<TR><TD>" + HTMLUtilities.img(URL_ACTION)
                                + "<A href='http://localhost/a.html#LOCK'>"
                                + resetLockText + "</A></TD></TR>")
                                : "").append(
                        "<TR><TD>" + HTMLUtilities.img(URL_ACTION)
                                + "<A href='http://localhost/a.html#PROPERTIES'>"
                                + editPropertiesText + "</A></TD></TR>")
                .toString();

    }

    /**
     * @see com.ralrora.scm.console.ui.admin.AdminBasePanel#getRightTableContent
     */
    @Override
    protected String getRightTableContent(Object item) {
        StringBuffer strTableContent = new StringBuffer();

        // The selected administrator is stored before retrieveState runs, so a failure passed to
        // handleException can still use its name.
        admin = (AdminObject) item;
        // The login configuration is fetched outside the try block and attached to the retrieved
        // state, so the threshold row and the state-derived rows work from the same configuration.
        LoginConfigObject loginConfig = admin.getLoginConfig(true);
        AdminStateObject adminState = null;
        try {
            adminState = admin.retrieveState();
            if (adminState != null) {
                adminState.setLoginConfig(loginConfig);
            }
        } catch (Exception e) {
            // On any failure the state is discarded, so every state-based row below prints an
            // empty cell instead of stale or partial data.
            adminState = null;
            handleException(e);
        }

        // Labels are indexed by position; entries 12 and 13 (password change and password age) are
        // emitted last because they are skipped for RSA and directory authentication.
        String[] labels = {
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.adminName"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.fullName"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.email"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.attemptThreshold"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.onLineStatus"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.creationTime"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.lockStatus"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.lockTime"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.lastLoginIP"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.lastLoginTime"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.lastLogoffTime"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.failedLoginAttempt"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.lastPasswordChangeTime"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.passwordEffectiveTime"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.enableOrDisable"),
                MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.AuthenticationMethod") };

        // Rows alternate between trWithBackground() and a plain TR to stripe the table, so
        // inserting or removing a row shifts the striping of every row after it. Free-text fields
        // such as the name, full name and email pass through filterAndConvertNewLines before being
        // placed in the HTML.
        strTableContent.append(trWithBackground()).append("<TD>").append(
                labels[0]).append("</TD><TD>")
                .append(
                        HTMLUtilities
                                .filterAndConvertNewLines(admin.getName()))
                .append("</TD>").append("</TR>");

        strTableContent.append("<TR><TD>").append(labels[1]).append(
                "</TD><TD>").append(HTMLUtilities
                .filterAndConvertNewLines(admin.getFullName())).append("</TD>")
                .append("</TR>");

        strTableContent.append(trWithBackground()).append("<TD>").append(
                labels[2]).append("</TD><TD>").append(
                HTMLUtilities.filterAndConvertNewLines(admin.getEmail()))
                .append("</TD>").append("</TR>");

        strTableContent
                .append("<TR><TD>")
                .append(labels[3])
                .append("</TD><TD>")
                .append(
                        Integer.toString(loginConfig
                                .getAttemptThresholdBeforeAlert()))
                .append("</TD>").append("</TR>");

        // The online cell comes from getOnlineStatusString, which returns an empty string when no
        // state was retrieved.
        strTableContent
                .append(trWithBackground()).append("<TD>").append(labels[4])
                .append("</TD><TD>")
                .append(getOnlineStatusString(adminState)).append(
                        "</TD>").append("</TR>");

        strTableContent
                .append("<TR><TD>").append(labels[5]).append("</TD><TD>")
                .append(admin.getCreationTimeDisplayString()).append("</TD>")
                .append("</TR>");

        strTableContent
                .append(trWithBackground())
                .append("<TD>")
                .append(labels[6])
                .append("</TD><TD>")
                .append(
                        adminState == null ? "" : adminState
                                .getLockStatusDisplayString()).append(
                        "</TD>")
                .append("</TR>");

        strTableContent.append("<TR><TD>").append(labels[7]).append(
                "</TD><TD>").append(
                adminState == null ? "" : adminState
                        .getLockTimeDisplayString()).append("</TD>").append(
                "</TR>");

        strTableContent.append(trWithBackground()).append("<TD>").append(
                labels[8]).append("</TD><TD>").append(
                adminState == null ? "" : adminState.getLastLoginIpAddress())
                .append("</TD>").append("</TR>");

        strTableContent.append("<TR><TD>").append(labels[9]).append(
                "</TD><TD>").append(
                adminState == null ? "" : adminState
                        .getLastLoginTimeDisplayString()).append("</TD>")
                .append("</TR>");

        strTableContent.append(trWithBackground()).append("<TD>").append(
                labels[10]).append("</TD><TD>").append(
                adminState == null ? "" : adminState
                        .getLastLogoffTimeDisplayString()).append("</TD>")
                .append("</TR>");

        strTableContent.append("<TR><TD>").append(labels[11]).append(
                "</TD><TD>").append(
                adminState == null ? "" : adminState
                        .getFailedLoginAttemptNumberDisplayString()).append(
                "</TD>").append("</TR>");

        // Labels 14 and 15 are written ahead of 12 and 13 so that the early return for RSA or
        // directory authentication can stop before the password rows.
        strTableContent.append(trWithBackground()).append("<TD>").append(
                labels[14]).append("</TD><TD>").append(
                admin.getEnabledDisplayString()).append("</TD>").append(
                "</TR>");

        strTableContent.append("<TR><TD>").append(labels[15]).append(
                "</TD><TD>").append(getAuthenticationMethodString()).append(
                "</TD>").append("</TR>");

        // For RSA or directory authentication the password rows are left out, but system
        // administrators still get the company row before returning.
        if (isAuthenticatedByRSA() || isAuthenticatedByAD()) {
            if (Manager.isSystemAdmin(admin.getSemAdmin()))
                strTableContent.append(getCompanyRow());

            return strTableContent.toString();
        }

        // Password change time and password age are shown only for administrators who fall through
        // the RSA and directory checks above.
        strTableContent.append(trWithBackground()).append("<TD>").append(
                labels[12]).append("</TD><TD>").append(
                adminState == null ? "" : adminState
                        .getLastPasswordChangeTimeDisplayString()).append(
                "</TD>").append("</TR>");

        strTableContent
                .append("<TR><TD>")
                .append(labels[13])
                .append("</TD><TD>")
                .append(getPasswordAgeString(adminState)).append(
                        "</TD>").append("</TR>");
        // The company name row is appended only when the selected administrator is a system
        // administrator, and on both return paths it comes last.
        if (Manager.isSystemAdmin(admin.getSemAdmin()))
            strTableContent.append(getCompanyRow());

        return strTableContent.toString();

    }

    /**
     * Returns the online or offline label for the selected administrator, or an empty string when
     * adminState is null.
     */
    private String getOnlineStatusString(AdminStateObject adminState) {
        String onlineStatusString = "";

        String onlineStatus = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.logicobject.logicobject",
                        "AdminStateObject.statusOnline");
        String offlineStatus = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.logicobject.logicobject",
                        "AdminStateObject.statusOffline");

        // The current administrator is looked up even when adminState is null, although it is only
        // compared inside the null check.
        AdminObject currentAdmin = AdminObject.retrieveCurrentAdminObject();

        if (null != adminState) {
            // Ids are compared ignoring case, and the logged-in administrator's own entry is
            // always reported online regardless of its checkpoint.
            if (admin.getId().equalsIgnoreCase(currentAdmin.getId())) {
                onlineStatusString = onlineStatus;
            } else {
                // A checkpoint time of -1 or an explicit offline flag means offline without any
                // time comparison.
                if (adminState.getLastCheckpointTime() == -1L
                        || adminState.isOffline()) {
                    onlineStatusString = offlineStatus;
                } else {
                    // Both times are in server milliseconds; for example, a checkpoint of 100000
                    // at server time 250000 gives a difference of 150000, which is within 180000,
                    // so the entry shows online, while at 300000 the difference of 200000 shows
                    // offline.
                    long lastCheckpoint = adminState.getLastCheckpointTime();
                    long currentTime = TimeUtil.getServerTime();
                    // online if the last checkpoint is at most three minutes old
                    if (currentTime - lastCheckpoint <= 180000L)
                        onlineStatusString = onlineStatus;
                    else
                        onlineStatusString = offlineStatus;
                }
            }
        }

        return onlineStatusString;
    }

    /**
     * Builds one striped table row with the company name label and the value from
     * CompanyInformationHandler.
     */
    private String getCompanyRow() {
        String labelCompanyName = MRS.getString(
                "com.ralrora.scm.console.ui.admin.admin",
                "AdmStatusPanel.CompanyName");
        return new StringBuilder().append(trWithBackground())
                .append("<TD>").append(labelCompanyName).append("</TD><TD>")
                .append(CompanyInformationHandler.getCompanyName()).append(
                        "</TD>").append("</TR>").toString();
    }

    /**
     * An empty string when no state was retrieved; otherwise the never-expires text takes
     * precedence over the duration string.
     */
    private String getPasswordAgeString(AdminStateObject adminState) {
        if (adminState == null) {
            return "";
        }
        return adminState.isPasswordNeverExpires() ? MRS.getString(
                "com.ralrora.scm.console.ui.admin.admin",
                "AdmStatusPanel.passwordNeverExpire") : adminState
                .getPasswordDurationDisplayString();
    }
    
    /**
     * Calling equals on the constant means a null authentication method yields false instead of
     * throwing.
     */
    private boolean isAuthenticatedByRSA() {
        return SemAdministrator.SECURID.equals(admin.getSemAdmin()
                .getOptAuthenticationMethod());
    }

    private boolean isAuthenticatedByAD() {
        return SemAdministrator.DIRECTORY.equals(admin.getSemAdmin()
                .getOptAuthenticationMethod());
    }

    /**
     * RSA is checked before directory authentication, and any other method, including null, gets
     * the default text.
     */
    private String getAuthenticationMethodString() {
        if (isAuthenticatedByRSA()) {
            return MRS.getString(
                    "com.ralrora.scm.console.ui.admin.admin",
                    "AdmStatusPanel.rsaAuthentication");
        } else if (isAuthenticatedByAD()) {
            return MRS.getString(
                    "com.ralrora.scm.console.ui.admin.admin",
                    "AdmStatusPanel.directoryAuthentication");
        }
        return MRS.getString("com.ralrora.scm.console.ui.admin.admin",
                "AdmStatusPanel.defaultAuthentication");
    }

    /**
     * Supplies the placeholder value for the left-table link texts: the system label for a system
     * administrator, an empty string for everyone else.
     */
    private String getSystem(AdminObject admin) {
        return Manager.isSystemAdmin(admin.getSemAdmin()) ? MRS.getString(
                "com.ralrora.scm.console.ui.admin.admin",
                "AdmStatusPanel.system") : "";
    }

    @Override
    protected void linkActivated(HyperlinkEvent e) {
        // The admin panel is found from the event; if none is found, the click is ignored.
        adminPanel = getAdminPanel(e);

        if (adminPanel != null) {
            // The fragment strings must match the anchors written in getLeftTableContent; a
            // fragment with no matching branch does nothing.
            if ("ADD"
                    .equals(e.getURL().getRef())) {
                adminPanel.addAdmin();
            } else if ("DEL"
                    .equals(e.getURL().getRef())) {
                adminPanel.delAdmin();
            } else if ("REN"
                    .equals(e.getURL().getRef())) {
                adminPanel.renameAdmin();
            } else if ("PWD"
                    .equals(e.getURL().getRef())) {
                adminPanel.setAdminPwd();
            } else if ("LOCK".equals(e.getURL().getRef())) {
                adminPanel.resetAdminLock();
            } else if ("PROPERTIES".equals(e.getURL().getRef())) {
                adminPanel.editAdmin();
            }
        }
    }

    /**
     * Shows console errors in a dialog, sends the user back to login when the error requires it,
     * and only prints other exceptions.
     */
    public void handleException(Exception ex) {
        if (ex instanceof ConsoleException) {
            int errorCode = ((ConsoleException) ex).getErrorCode();

            // Relogin takes precedence over the error code: after the dialog the login panel is
            // shown and no further handling runs.
            if (((ConsoleException) ex).needRelogin()) {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex
                        .getMessage(), MessageResources.getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.admin.admin",
                                "AdmStatusPanel.consoleError"),
                        JOptionPane.ERROR_MESSAGE);
                Manager.getFrame().showLoginPanel();
                return;
            } else if (errorCode == 369164288) {
                Object[] obj = {admin.getName()};
                String msg = MRS
                        .getString("com.ralrora.scm.console.ui.admin.admin",
                                "AdmStatusPanel.theAdmin_NotExist");
                String fm = MessageFormat.format(msg, obj);

                JOptionPane.showMessageDialog(Manager.getFrame(), fm, MRS
                        .getString("com.ralrora.scm.console.ui.admin.admin",
                                "AdmStatusPanel.consoleError"),
                        JOptionPane.ERROR_MESSAGE);
                // Uses the no-argument getAdminPanel lookup, unlike linkActivated, which resolves
                // the panel from the event.
                getAdminPanel().removeSelectedAdmin(admin.getName());
                return;
            }

            // Any other console error shows its own message under the generic console-error title.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.admin",
                            "AdmStatusPanel.consoleError"),
                    JOptionPane.ERROR_MESSAGE);
        } else {
            // Exceptions that are not ConsoleException are only printed to the standard error
            // stream and produce no dialog.
            ex.printStackTrace();
        }

    }

    @Override
    public void executeTask(int taskIndex, Object userObject) {
        // Dispatches a task-pane index to the admin panel; indices outside the declared constants
        // fall through the switch and do nothing.
        adminPanel = getAdminPanel();
        switch (taskIndex) {
        case EDIT:
            adminPanel.editAdmin();
            break;
        case RENAME:
            adminPanel.renameAdmin();
            break;
        case DELETE:
            adminPanel.delAdmin();
            break;
        // Both add-administrator indices invoke the same addAdmin call, so the distinction exists
        // only in the TaskObject that carries the index.
        case ADD_SYS_ADMIN:
            adminPanel.addAdmin();
            break;
        case ADD_ADMIN:
            adminPanel.addAdmin();
            break;
        case ADD_DOMAIN:
            adminPanel.addDomain();
            break;
        case CHANGE_PWD:
            adminPanel.setAdminPwd();
            break;
        case UNLOCK:
            adminPanel.resetAdminLock();
            break;
        case RESET_REMINDER:
            adminPanel.resetReminder();
            break;
        }
    }

    /**
     * Intentionally empty: this panel has no selectable table, so listeners are never registered.
     */
    @Override
    public void addTableSelectionListener(ListSelectionListener listener) {
        // do nothing
    }

    /**
     * Always returns 0, since the panel exposes no table selection.
     */
    @Override
    public int getTableSelectedItem() {
        return 0;
    }

    @Override
    public List<List<TaskObject>> getTaskList(TreeItem item) {
        // Role checks use the logged-in administrator from DataobjectManager, while the password
        // and lock decisions use the selected tree item.
        SemAdministrator semAdmin = DataobjectManager.getInstance()
                .getCurrentAdministrator();
        AdminObject adminObj = new AdminObject(semAdmin);
        List<List<TaskObject>> taskList = new ArrayList<List<TaskObject>>();
        if (item instanceof AdminObject) {
            AdminObject selectedAdminObj = (AdminObject) item;
            // Comparing intValue() values avoids comparing two Integer objects by reference.
            boolean isDefAuthMethod = selectedAdminObj
                    .getAuthenticationMethod().intValue() == SemAdministrator.DEFAULT
                    .intValue();
            // The current administrator's role picks one of three layouts. Each layout adds a
            // first list, so the later calls to taskList.get(0) always find one when the item is
            // an AdminObject.
            if (adminObj.isSysAdmin()) {
                List<TaskObject> firstList = new ArrayList<TaskObject>();
                // For non-SB products a system administrator gets rename and, for default
                // authentication only, set-password in the first group; for SB products the
                // add-administrator task replaces them.
                if (!LIC_OBJ.isSBProduct()) {

                    firstList.add(new TaskObject(MRS.getString(
                            "com.ralrora.scm.console.ui.admin.admin",
                            "AdmStatusPanel.rename"), RENAME, renameIcon));
                    if (isDefAuthMethod) {
                        firstList
                                .add(new TaskObject(MRS
                                        .getString(
                                                "com.ralrora.scm.console.ui.admin.admin",
                                                "AdmStatusPanel.setPassword"),
                                        CHANGE_PWD, pwdIcon));
                    }
                } else {
                    firstList.add(new TaskObject(MRS.getString(
                            "com.ralrora.scm.console.ui.admin.admin",
                            "AdmStatusPanel.add_new_admin"), ADD_SYS_ADMIN,
                            addAdminIcon));
                }

                firstList.add(new TaskObject(MRS.getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.editProperties"), EDIT, editAdminIcon));
                firstList.add(new TaskObject(MRS.getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.delete"), DELETE, deleteIcon));
                taskList.add(firstList);
                // Outside SB products the add-administrator task goes into its own second group
                // rather than the first.
                if (!LIC_OBJ.isSBProduct()) {
                    List<TaskObject> secondList = new ArrayList<TaskObject>();
                    secondList.add(new TaskObject(MRS.getString(
                            "com.ralrora.scm.console.ui.admin.admin",
                            "AdmStatusPanel.add_new_admin"), ADD_SYS_ADMIN,
                            addAdminIcon));
                    taskList.add(secondList);
                }
            } else if (adminObj.isDomainSysAdmin()) {
                // A domain system administrator gets rename, password, edit and delete, plus a
                // separate add group using ADD_ADMIN instead of ADD_SYS_ADMIN.
                List<TaskObject> firstList = new ArrayList<TaskObject>();
                firstList.add(new TaskObject(MRS.getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.rename"), RENAME, renameIcon));
                if (isDefAuthMethod) {
                    firstList.add(new TaskObject(MRS.getString(
                            "com.ralrora.scm.console.ui.admin.admin",
                            "AdmStatusPanel.setPassword"), CHANGE_PWD, pwdIcon));
                }
                firstList.add(new TaskObject(MRS.getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.editProperties"), EDIT, editAdminIcon));
                firstList.add(new TaskObject(MRS.getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.delete"), DELETE, deleteIcon));
                taskList.add(firstList);
                List<TaskObject> secondList = new ArrayList<TaskObject>();
                secondList.add(new TaskObject(MRS.getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.add_new_admin"), ADD_ADMIN,
                        addAdminIcon));
                taskList.add(secondList);
            } else {
                // Other administrators can only edit properties and, for default authentication
                // outside SB products, set a password.
                List<TaskObject> firstList = new ArrayList<TaskObject>();
                if (!LIC_OBJ.isSBProduct() && isDefAuthMethod) {
                    firstList
                            .add(new TaskObject(MRS
                                    .getString(
                                            "com.ralrora.scm.console.ui.admin.admin",
                                            "AdmStatusPanel.setPassword"),
                                    CHANGE_PWD, pwdIcon));
                }
                firstList.add(new TaskObject(MRS.getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.editProperties"), EDIT, editAdminIcon));
                taskList.add(firstList);
            }

            // Get action list and add them to task list.
            TaskObject unlockAction = new TaskObject(MRS.getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "AdmStatusPanel.resetAccountLock"), UNLOCK, unlockIcon);
            TaskObject resetReminderAction = new TaskObject(MRS.getString(
                    "com.ralrora.scm.console.ui.admin.admin",
                    "AdmStatusPanel.resetPolicyCopyReminder"), RESET_REMINDER,
                    resetReminderIcon);
            
            // Cast again here so the lock and reminder checks below apply to the selected item
            // even though all three role branches use it.
            AdminObject admObj = (AdminObject) item;

            // The unlock task appears only while the selected administrator is locked; otherwise
            // it is removed from the first group.
            if (AdminHandler.isAdminLocked(admObj)) {
                addTaskIntoFristList(unlockAction, taskList);
            } else {
                removeTaskFromFristList(unlockAction, taskList);
            }

            // For resetting Policy Copy Reminder
            if (Manager.isCurrentAdmin(admObj.getId())
                    && admObj.isDisableCopyPolicyReminder()) {
                // The reminder reset is offered only when the selected administrator is the
                // logged-in one and that administrator has disabled the copy-policy reminder.
                addTaskIntoFristList(resetReminderAction, taskList);
            } else {
                removeTaskFromFristList(resetReminderAction, taskList);
            }
        }
        return taskList;
    }
    
    /**
     * Appends the task to the first group unless the group already contains an equal task; this
     * relies on TaskObject equality and on the list holding at least one group.
     */
    private void addTaskIntoFristList(TaskObject task, List<List<TaskObject>> taskList) {
        if(taskList == null) return;
        List<TaskObject> firstList = taskList.get(0);
        if(firstList != null && !firstList.contains(task)) {
            firstList.add(task);
        }
    }
    
    /**
     * Removes the task from the first group only if an equal one is present; since getTaskList
     * builds fresh lists on each call, this acts only on a list built in the same call.
     */
    private void removeTaskFromFristList(TaskObject task, List<List<TaskObject>> taskList) {
        if(taskList == null) return;
        List<TaskObject> firstList = taskList.get(0);
        if(firstList != null && firstList.contains(task)) {
            firstList.remove(task);
        }
    }

}
