/*
 * A Swing panel that gathers an administrator's current, new and confirmation passwords, checks
 * them and then stores the new password. The constructor fixes which rows appear from the
 * add-admin and smart-card flags, lays them out, swaps in new documents for the three fields and
 * then attaches a listener that feeds the new password to the strength widget. Callers are
 * expected to run isPasswordValid first and then setAdminPwd or modifyAdmin, which hash, record
 * and save the password through the admin handler. A failed current-password check can set a
 * threshold flag that stays set until the setter clears it.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.PasswordSettings;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.PasswordSettingsHelper;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.admin.AbstractAdminHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.LoginConfigObject;
import com.ralrora.scm.console.ui.util.PasswordClearUtil;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.PasswordSettingsUtil;
import com.ralrora.scm.console.util.PasswordUtil;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ChangePasswordPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Created lazily by getTFCurrentPwd; the constructor's changeDocumentCount call always creates
     * it, so getCurrentPwd can read it directly even when it was never added to the layout.
     */
    private JPasswordField jTFCurrentPwd = null;

    private JPasswordField jTFPwd = null;

    /**
     * Strength indicator under the confirmation field, updated on every insert or remove in the
     * new-password field.
     */
    private PasswordWidget jLPwdStatus = null;

    private JPasswordField jTFPwdCfm = null;

    private final MessageResources msgRes = MessageResources.getInstance();

    private final JLabel currentPwdLabel = new JLabel(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "ChangePasswordPanel.currentPwdLabel"));

    private final JLabel newPwdLabel = new JLabel(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "ChangePasswordPanel.newPwdLabel"));

    private final JLabel verifyPwdLabel = new JLabel(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "ChangePasswordPanel.verifyPwdLabel"));

    private final JLabel blankPwdLabel = new JLabel(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "ChangePasswordPanel.blankPwdLabel"));

    private final JCheckBox jCbxPwdNeverExpires = new JCheckBox(msgRes.getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "ChangePasswordPanel.PasswordNeverExpires"));

    /**
     * Decides whether the never-expires checkbox is laid out and whether setData and modifyAdmin
     * touch it.
     */
    private boolean showNeverExpiringCtrl = false;

    /**
     * When true the current-password row is omitted, the labels use the add-admin texts, the
     * current-password check is skipped and saving uses the CREATE action.
     */
    private boolean isAddNewAdmin = false;

    /**
     * When true getInner adds no titled border.
     */
    private boolean isChangePasswordTask = false;

    /**
     * Set to true by validateCurrentPassword once no verification attempts remain; nothing in this
     * panel resets it except the setter.
     */
    private boolean passwordVerificationThresholdExceeded = false;

    /**
     * Read once from the logged-in administrator's authentication method; smart-card users get no
     * current-password row and always pass isPasswordValid.
     */
    private boolean isSmartCardUser = false;

    public ChangePasswordPanel(boolean showNeverExpire) {
        this(showNeverExpire, false, false);
    }

    public ChangePasswordPanel(boolean showNeverExpire, boolean isAddAdmin) {
        this(showNeverExpire, isAddAdmin, false);
    }

    public int getCurrentAdminLoginType() {
        return AdminObject.retrieveCurrentAdminObject().getSemAdmin().getOptAuthenticationMethod();
    }

    /**
     * Order matters: getInner builds the layout, changeDocumentCount then replaces each field's
     * document, and addListener runs last so the listener lands on the new document rather than on
     * one that was discarded.
     */
    public ChangePasswordPanel(boolean showNeverExpire, boolean isAddAdmin, boolean isChangePasswordTask) {
        this.showNeverExpiringCtrl = showNeverExpire;

        this.isAddNewAdmin = isAddAdmin;

        this.isChangePasswordTask = isChangePasswordTask;

        this.isSmartCardUser = SemAdministrator.SMARTCARD.equals(getCurrentAdminLoginType());

        getInner();

        changeDocumentCount(1024);

        addListener();
    }

    private PasswordWidget getJLPwdStatus() {
        if (jLPwdStatus == null) {
            jLPwdStatus = new PasswordWidget(true, false);
        }
        return jLPwdStatus;
    }

    public JPasswordField getTFCurrentPwd() {
        if (jTFCurrentPwd == null) {
            jTFCurrentPwd = new SEPMPasswordField(32);
        }
        return jTFCurrentPwd;
    }

    public JPasswordField getTFPwd() {
        if (jTFPwd == null) {
            jTFPwd = new SEPMPasswordField(32);
            jTFPwd.setPreferredSize(new Dimension(120, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        }
        return jTFPwd;
    }

    /**
     * Unlike the new-password field, this one gets no fixed width, so it keeps its own preferred
     * size.
     */
    public JPasswordField getTFPwdCfm() {
        if (jTFPwdCfm == null) {
            jTFPwdCfm = new SEPMPasswordField(32);
            jTFPwdCfm.setPreferredSize(jTFPwdCfm.getPreferredSize());
        }
        return jTFPwdCfm;
    }

    /**
     * JPasswordField.getPassword returns a fresh array on each call, so callers own the array and
     * may clear it without touching the field.
     */
    public char[] getCurrentPwd() {
        return jTFCurrentPwd.getPassword();
    }

    public char[] getNewPwd() {
        return getTFPwd().getPassword();
    }

    public char[] getVerifyPwd() {
        return jTFPwdCfm.getPassword();
    }

    private final GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * Rows are numbered as they are added, so hidden rows leave no gaps. For an existing,
     * non-smart-card admin the rows are 0 blank-password hint, 1 current password, 2 new, 3
     * verify, 4 strength widget and 5 checkbox; for a new admin the new-password row starts at 0.
     */
    public void getInner() {

        this.setLayout(gridBagLayout3);

        blankPwdLabel.setFont(blankPwdLabel.getFont().deriveFont(Font.ITALIC));

        int row = 0;

        // The hint and current-password rows are skipped for new admins and for smart-card users,
        // and the following rows move up.
        if (!isAddNewAdmin && !isSmartCardUser) {

            add(blankPwdLabel, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));

            add(currentPwdLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));

            add(getTFCurrentPwd(), new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
        }

        if (isAddNewAdmin) {
            newPwdLabel.setText(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AddAdminDlg.pwdLabel"));
            verifyPwdLabel.setText(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AddAdminDlg.pwdConfirmLabel"));
        }

        add(newPwdLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));

        // The new-password field spans three columns while the other fields span one.
        add(getTFPwd(), new GridBagConstraints(1, row++, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));

        add(verifyPwdLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));

        add(getTFPwdCfm(), new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));

        add(getJLPwdStatus(), new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));

        if (showNeverExpiringCtrl) {
            add(jCbxPwdNeverExpires, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 10), 0, 0));
        }

        // When embedded in a change-password task the panel has no border; otherwise the title
        // depends on whether an admin is being added or changed.
        if (!isChangePasswordTask) {
            String title = "";
            if (isAddNewAdmin) {
                title = msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "ChangePasswordPanel.setPwdTitle");
            } else {
                title = msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "ChangePasswordPanel.changePwdTitle");
            }

            this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title)));
        }
    }

    /**
     * Only text inserts and removals reach the strength widget; changedUpdate reports attribute
     * changes, which do not alter the text.
     */
    private void addListener() {

        this.getTFPwd().getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent ev) {
                handleListenerEvent();
            }

            @Override
            public void removeUpdate(DocumentEvent ev) {
                handleListenerEvent();
            }

            @Override
            public void changedUpdate(DocumentEvent ev) {
            }

        });
    }

    private void handleListenerEvent() {
        PasswordSettingsUtil.handlePassword(getTFPwd(), getJLPwdStatus());
    }

    /**
     * Each of the three fields gets its own new RestrictedPlainDocument built with the same
     * argument. Any text or listeners on the old documents are left behind, which is why
     * addListener must run after this.
     */
    public void changeDocumentCount(int density) {
        getTFCurrentPwd().setDocument(new RestrictedPlainDocument(density));
        getTFPwd().setDocument(new RestrictedPlainDocument(density));
        getTFPwdCfm().setDocument(new RestrictedPlainDocument(density));
    }

    /**
     * The lists leave out the strength widget and the never-expires checkbox, so enableAllItems
     * never changes them.
     */
    public Collection<JComponent> getAllItems(boolean isSmartCardUser) {
        if (isSmartCardUser) {
            return getAllItemsForSmartCardUser();
        }

        return getAllItemsForNonSmartCardUser();
    }

    /**
     * Current-password label and field first, then the smart-card list; distinct drops any
     * component that appears twice.
     */
    public Collection<JComponent> getAllItemsForNonSmartCardUser() {
        return Stream.concat(List.of(currentPwdLabel, getTFCurrentPwd()).stream(), getAllItemsForSmartCardUser().stream())
                .distinct()
                .collect(Collectors.toList());
    }

    public Collection<JComponent> getAllItemsForSmartCardUser() {
        return List.of(newPwdLabel, verifyPwdLabel, getTFPwd(), getTFPwdCfm(), blankPwdLabel);
    }

    public void enableAllItems(boolean b) {
        getAllItems(isSmartCardUser).forEach(component -> component.setEnabled(b));
    }

    /**
     * Only visibility changes; the layout slots exist only if getInner added them, which it does
     * not for new admins or smart-card users.
     */
    public void enableCurrentPassword(boolean b) {
        currentPwdLabel.setVisible(b);
        getTFCurrentPwd().setVisible(b);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing its error dialog: current
     * password present, new matches confirmation, current password correct, settings requirements
     * met, not in history, and not equal to the current password. The finally block zeroes the
     * three local copies and moves focus to the current-password field on every return path.
     */
    public boolean isPasswordValid(AdminObject curAdmin, boolean isDefaultAuthenticationModeBefore,
            boolean isFromChangePasswordPanel) {

        char[] currentPassword = this.getCurrentPwd();
        char[] newPassword = this.getNewPwd();
        char[] newPasswordConfirm = this.getVerifyPwd();

        boolean isPwdChecksNecessary = isPasswordValidationRequired(isAddNewAdmin, isFromChangePasswordPanel,
                currentPassword, newPassword, newPasswordConfirm);

        try {
            // Smart card users are never checked; others are skipped only when no
            // check is needed and the default authentication mode was used before.
            if ((!isPwdChecksNecessary && isDefaultAuthenticationModeBefore) || isSmartCardUser) {
                return true;
            }

            // New admins have no current-password field, so an empty current password is only an
            // error when changing an existing admin.
            if (!isAddNewAdmin && currentPassword.length == 0) {
                showErrorMessage(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "ChangePasswordPanel.enterCurrentAdminPasssword"));
                return false;
            }

            // Compares content, so two empty arrays count as matching.
            if (!Arrays.equals(newPassword, newPasswordConfirm)) {
                showErrorMessage(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "ChangePasswordPanel.pwdNotMatch"));
                return false;
            }

            // the currentPWD returned from the UI is in plain text so we need
            // encrypt it here.
            String encryptedCurrentPassword = Utility.encryptLatest(currentPassword);
            if (encryptedCurrentPassword == null) {
                ConsoleLogger.log("ChangePasswordPanel:isPasswordValid(): Error encrypting current password");
                return false;
            }

            // Shows its own error dialog and may set the threshold flag when it fails.
            if (!validateCurrentPassword(curAdmin, encryptedCurrentPassword)) {
                return false;
            }

            PasswordSettings setting = PasswordSettingsUtil.getPasswordSettings();
            // A non-zero result is passed on to build the error text shown to the user.
            int requirements = PasswordSettingsHelper.checkRequirements(setting, newPassword);
            if (requirements != 0) {
                String passwordErrors = PasswordSettingsHelper.getPasswordErrorMessages(setting, requirements, true);
                showErrorMessage(passwordErrors);
                return false;
            }

            boolean alreadyUsed = PasswordSettingsUtil.isPasswordInHistory(curAdmin, this.getTFPwd().getPassword());
            if (alreadyUsed) {
                showErrorMessage(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "ChangePasswordPanel.tooRecent"));
                return false;
            }

            // Compared below with the encrypted current password, not with the plain text.
            String encryptedNewPassword = Utility.encryptLatest(newPassword);

            // Returns true for a new admin, when the edited admin is not the logged-in one, or
            // when the encrypted forms differ. Only the logged-in admin re-entering the same
            // password reaches the error below.
            if (isAddNewAdmin || !Manager.isCurrentAdmin(curAdmin.getId())
                    || !StringUtilities.isEqual(encryptedCurrentPassword, encryptedNewPassword)) {
                return true;
            }

            ConsoleLogger.log("AdminAuthenticationPanel>> setAdminPwd: same password so no need to change!");
            showErrorMessage(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "ChangePasswordPanel.samePassword"));
            return false;
        }

        finally {
            Arrays.fill(currentPassword, '0');
            Arrays.fill(newPassword, '0');
            Arrays.fill(newPasswordConfirm, '0');
            getTFCurrentPwd().requestFocus();
        }
    }

    /**
     * For an existing admin, checks are needed when any field has text or the call comes from the
     * change-password panel. For a new admin they are needed only when the call is not from that
     * panel and the current password is empty. Example: new admin, not from the panel, empty
     * current password, so the result is true.
     */
    private boolean isPasswordValidationRequired(boolean isNewAdmin, boolean isFromChangePasswordPanel,
            char[] currentPassword, char[] newPassword, char[] newPasswordConfirm) {
        boolean result;
        result = (!isNewAdmin
                && (currentPassword.length != 0 || (newPassword.length != 0) || newPasswordConfirm.length != 0
                        || isFromChangePasswordPanel));
        if (isNewAdmin && !isFromChangePasswordPanel && currentPassword.length == 0) {
            result = true;
        }
        return result;
    }

    private void showErrorMessage(String msg) {
        JOptionPane.showMessageDialog(Manager.getFrame(), msg,
                msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ChangePasswordPanel.error"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * New admins pass at once, as does a password the handler accepts for the logged-in admin.
     * Otherwise the stored state of the logged-in admin, not curAdmin, gives the failed-attempt
     * count. If that state cannot be loaded the method returns false without a dialog.
     */
    private boolean validateCurrentPassword(AdminObject curAdmin, String encryptedCurrentPassword) {
        if (isAddNewAdmin || AdminHandler.isValidPasswordForCurrentAdmin(encryptedCurrentPassword)) {
            return true;
        }

        AdministratorState adminState = null;
        try {
            adminState = DataobjectManager.getInstance()
                    .getAdministratorState(DataobjectManager.getInstance().getCurrentAdministrator().getId());
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
        }

        if (adminState == null) {
            return false;
        }

        LoginConfigObject loginConfigOBj = curAdmin.getLoginConfig(false);
        // Uses the optional count when present, otherwise the default count.
        int currentFailedVerificationCount = adminState.getOptFailedPasswordVerificationAttemptNumber() != null
                ? adminState.getOptFailedPasswordVerificationAttemptNumber()
                : adminState.getDefFailedPasswordVerificationAttemptNumber();
        int failedAttempthreshold = loginConfigOBj.getLoginConfig().getDefAttemptThresholdForPasswordVerification();
        // Example: a threshold of 5 with 3 failures leaves 2, which is placed into the
        // incorrect-password message. With 5 failures the result is 0, so the threshold message is
        // shown and the flag is set.
        int remainingAttempt = failedAttempthreshold - currentFailedVerificationCount;
        String displayMessage = null;
        if (remainingAttempt > 0) {
            displayMessage = MessageFormat.format(
                    msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "ChangePasswordPanel.currentPasswordIsIncorrect"),
                    remainingAttempt);
        } else {
            displayMessage = msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "ChangePasswordPanel.currentPasswordIsIncorrectThresholdReached");
            passwordVerificationThresholdExceeded = true;
        }

        ConsoleLogger.log("ChangePasswordPanel>> isPasswordValid: current password entered is wrong!");
        showErrorMessage(displayMessage);
        return false;
    }

    public boolean isPasswordVerificationThresholdExceeded() {
        return passwordVerificationThresholdExceeded;
    }

    public void setPasswordVerificationThresholdExceeded(boolean passwordVerificationThresholdExceeded) {
        this.passwordVerificationThresholdExceeded = passwordVerificationThresholdExceeded;
    }

    /**
     * The flag is forwarded as isFromChangePasswordPanel, and the default authentication mode is
     * assumed to have been in use before.
     */
    public boolean isPasswordValid(AdminObject curAdmin, boolean isCheckForAllBlank) {
        return isPasswordValid(curAdmin, true, isCheckForAllBlank);
    }

    /**
     * Null or whitespace-only names leave the label unchanged.
     */
    public void updateNewPwdlabel(String adminName) {
        if (adminName != null && adminName.trim().length() > 0) {
            String content = msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "ChangePasswordPanel.adminsNewPwdLabel");
            Object[] obj = { adminName };
            this.newPwdLabel.setText(MessageFormat.format(content, obj));
        }
    }

    public void setData(AdminObject admin) {
        SemAdministrator data = admin.getSemAdmin();

        this.updateNewPwdlabel(data.getName());

        // The box shows the admin's current setting. It is shown if that setting is already on or
        // the domain allows never-expiring passwords, and hidden otherwise.
        if (showNeverExpiringCtrl) {
            boolean isNeverExpire = admin.hasNeverExpiringPwd();
            jCbxPwdNeverExpires.setSelected(isNeverExpire);
            jCbxPwdNeverExpires.setVisible(
                    (isNeverExpire || AdminHandler.isNeverExpiringPwdAllowedForCurrentDomain()) ? true : false);
        }

    }

    /**
     * Does nothing and returns false when all three fields are empty. Otherwise it hashes the new
     * password, adds it to the admin's history, saves the hash with CREATE for a new admin and
     * UPDATE otherwise, and for the logged-in admin stores the encrypted form in
     * DataobjectManager.
     */
    public boolean setAdminPwd(AdminObject adminObjToUpdate) {
        char[] pwd = getNewPwd();
        char[] pwdcfm = getVerifyPwd();
        if (pwd.length != 0 || pwdcfm.length != 0 || this.getCurrentPwd().length != 0) {

            String newPwdHashed = PasswordUtil.createPKDBF2PasswordHash(new String(pwd));

            try {
                PasswordSettingsUtil.addPasswordToHistory(adminObjToUpdate, pwd);

                AbstractAdminHandler adminHandler = AbstractAdminHandler.getInstance(adminObjToUpdate);

                AbstractAdminHandler.ActionType actionType = isAddNewAdmin ? AbstractAdminHandler.ActionType.CREATE
                        : AbstractAdminHandler.ActionType.UPDATE;

                adminHandler.updatePassword(adminObjToUpdate, newPwdHashed, actionType, false);

                if (Manager.isCurrentAdmin(adminObjToUpdate.getId())) {
                    DataobjectManager.getInstance().setCurrentAdminPassword(Utility.encryptLatest(pwd));
                }

                ConsoleLogger.log("AdminAuthenticationPanel>> setAdminPwd: OK!");
                return true;
            } catch (ConsoleException ex) {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                        msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.consoleError"),
                        JOptionPane.ERROR_MESSAGE);
                if (ex.needRelogin()) {
                    Manager.getFrame().showLoginPanel();
                }
                return false;
            }

            catch (Exception ex) {
                ConsoleLogger.log("AdminAuthenticationPanel>> setAdminPwd: Exception...");
                LoggerUtilities.logException(ex);
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                        msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ChangePasswordPanel.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            finally {
                // clear the entered passwords
                if (pwd.length > 0) {
                    PasswordClearUtil.clearPasswordInMemory(pwd, this.getTFPwd());
                }
                if (pwdcfm != null && pwdcfm.length > 0) {
                    PasswordClearUtil.clearPasswordInMemory(pwdcfm, jTFPwdCfm);
                }
                char[] currentPwd = getCurrentPwd();
                if (currentPwd != null && currentPwd.length > 0) {
                    PasswordClearUtil.clearPasswordInMemory(currentPwd, jTFCurrentPwd);
                }
            }
        }

        return false;
    }

    /**
     * Reports true if either the password was saved or the expiry setter returned true. The expiry
     * step runs even when the password fields were blank and setAdminPwd returned false.
     */
    public boolean modifyAdmin(AdminObject adminObjToUpdate) {

        boolean returnValue = false;
        if (setAdminPwd(adminObjToUpdate)) {
            returnValue = true;
        }

        if (showNeverExpiringCtrl) {
            if (jCbxPwdNeverExpires.isSelected()) {
                // The compound assignment means the setter is always called, even when returnValue
                // is already true.
                returnValue |= adminObjToUpdate.setNeverExpiringPwd();
            } else {
                // Clearing the box sets the password age to null.
                returnValue |= adminObjToUpdate.setPasswordAge(null);
            }
        }
        return returnValue;
    }
}
