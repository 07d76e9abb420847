/*
 * A Swing panel that collects a current, new and confirmation password for an administrator and
 * checks them before saving. Three constructor flags decide the layout once, at construction:
 * whether the current-password row, the never-expires checkbox and the titled border appear. The
 * fields are built lazily by their getters, then given length-limited documents, and the strength
 * widget listens to the new-password document. The caller is expected to run isPasswordValide
 * first and then setAdminPwd or modifyAdmin, which hashes the new password and hands it to an
 * admin handler. Each of those paths zeroes its local password copies.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.admin.AbstractAdminHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.ui.util.PasswordClearUtil;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Holds the password fields, their labels and the layout flags; the flags are read only while
 * getInner builds the layout.
 */
public class ChangePasswordPanel extends JPanel
{
    private static final long   serialVersionUID = 1L;

    /**
     * Created lazily by its getter; the constructor always creates it through changeDocumentCount,
     * even when its row is not laid out, so direct field reads later do not see null.
     */
    private JPasswordField      jTFCurrentPwd    = null;
    private JPasswordField      jTFPwd           = null;
    private PasswordWidget          jLPwdStatus      = null;
    private JPasswordField      jTFPwdCfm        = null;

    private final MessageResources msgRes           = MessageResources.getInstance();
    private final JLabel           currentPwdLabel  = new JLabel(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                                               "ChangePasswordPanel.currentPwdLabel"));
    private final JLabel           newPwdLabel      = new JLabel(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                                               "ChangePasswordPanel.newPwdLabel"));
    private final JLabel           verifyPwdLabel   = new JLabel(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                                               "ChangePasswordPanel.verifyPwdLabel"));
    private final JLabel           blankPwdLabel    = new JLabel(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                                               "ChangePasswordPanel.blankPwdLabel"));

    private final JCheckBox        jCbxPwdNeverExpires = new JCheckBox(
                                                                               msgRes
                                                                                       .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                                                                  "ChangePasswordPanel.PasswordNeverExpires"));

    /**
     * All three flags must be set before getInner runs, because it reads them to choose rows,
     * label texts and the border; changing them afterwards does not rebuild the layout.
     */
    private boolean                showNeverExpiringCtrl = false;
    private boolean                isAddNewAdmin = false;
    private boolean                isChangePasswordTask  = false;
    private final GridBagLayout    gridBagLayout3   = new GridBagLayout();

    /**
     * Standard change-password layout: no new-admin labels, and the titled border is kept.
     */
    public ChangePasswordPanel(boolean showNeverExpiringCtrl)
    {
        this(showNeverExpiringCtrl, false, false);
    }

    public ChangePasswordPanel(boolean showNeverExpiringCtrl, boolean isAddNewAdmin)
    {
        this(showNeverExpiringCtrl, isAddNewAdmin, false);
    }

    /**
     * Builds the layout, limits all three fields to 256 characters, then wires the strength
     * listener; this order is required.
     */
    public ChangePasswordPanel(boolean showNeverExpiringCtrl, boolean isAddNewAdmin,
            boolean isChangePasswordTask)
    {
        super();
        this.showNeverExpiringCtrl = showNeverExpiringCtrl;
        this.isAddNewAdmin = isAddNewAdmin;
        this.isChangePasswordTask = isChangePasswordTask;

        getInner();

        // setDocument replaces each field's document, so any listener attached before this point
        // would be left on a discarded document.
        changeDocumentCount(256);

        // Attached after changeDocumentCount so the listener sits on the new-password field's
        // current document.
        addListener();
    }

    /**
     * Lazily creates the strength indicator shown under the confirmation field.
     */
    private PasswordWidget getJLPwdStatus()
    {
        if (jLPwdStatus == null)
        {
            jLPwdStatus = new PasswordWidget(true, false);
        }

        return jLPwdStatus;
    }

    public JPasswordField getTFCurrentPwd()
    {
        if (jTFCurrentPwd == null)
        {
            // The current-password field has no preferred size of its own, unlike the new-password
            // field.
            jTFCurrentPwd = new SEPMPasswordField(32);
        }

        return jTFCurrentPwd;
    }

    public JPasswordField getTFPwd()
    {
        if (jTFPwd == null)
        {
            jTFPwd = new SEPMPasswordField(32);
            jTFPwd.setPreferredSize(new Dimension(120, 22));
        }

        return jTFPwd;
    }

    public JPasswordField getTFPwdCfm()
    {
        if (jTFPwdCfm == null)
        {
            jTFPwdCfm = new SEPMPasswordField(32);
            // Pins the preferred size to the value computed at creation, so later layout passes
            // reuse it instead of recomputing it.
            jTFPwdCfm.setPreferredSize(jTFPwdCfm.getPreferredSize());
        }

        return jTFPwdCfm;
    }
    
    /**
     * Reads the field directly; it is safe after construction because changeDocumentCount has
     * already created it.
     */
    public void getFocusOnjTFCurrentPwd()
    {
        jTFCurrentPwd.requestFocus();
    }

    public void getFocusOnjTFPwd()
    {
        getTFPwd().requestFocus();
    }
    
    public void getFocusOnjTFPwdCfm()
    {
        jTFPwdCfm.requestFocus();
    }

    /**
     * Each call returns a new char array that the caller owns and should zero after use.
     */
    public char[] getCurrentPwd()
    {
        return jTFCurrentPwd.getPassword();
    }

    public char[] getNewPwd()
    {
        return getTFPwd().getPassword();
    }

    public char[] getVerifyPwd()
    {
        return jTFPwdCfm.getPassword();
    }

    // Lays out the password fields and adds the title border.
    public void getInner()
    {
        // Every row gets its component through the lazy getters, so the layout also creates the
        // fields that it shows.
        this.setLayout(gridBagLayout3);
        blankPwdLabel.setFont(blankPwdLabel.getFont().deriveFont(Font.ITALIC));

        // Row index advances after each completed row. For example, when editing an admin with the
        // checkbox shown: blank hint row 0, current password row 1, new password row 2, verify row
        // 3, strength widget row 4, checkbox row 5; when adding an admin the new-password row
        // starts at 0.
        int row = 0;
        // -------------------------------------------------------------------------
        // Add current Password only when not adding a new admin.
        // -------------------------------------------------------------------------
        if (!isAddNewAdmin)
        {
            // The italic hint spans both columns above the current-password row.
            this.add(blankPwdLabel, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
            this.add(currentPwdLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
            this.add(
                    getTFCurrentPwd(),
                    new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
        }

        // For a new admin the labels switch to the set-password wording, replacing the texts
        // loaded in the field initialisers.
        if (this.isAddNewAdmin)
        {
            newPwdLabel.setText(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AddAdminDlg.pwdLabel"));
            verifyPwdLabel.setText(msgRes.getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddAdminDlg.pwdConfirmLabel"));
        }

        // -------------------------------------------------------------------------
        // Add new Password.
        // -------------------------------------------------------------------------
        this.add(newPwdLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
        this.add(getTFPwd(), new GridBagConstraints(1, row++, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0,
                0));

        // -------------------------------------------------------------------------
        // Add Verify Password.
        // -------------------------------------------------------------------------
        this.add(verifyPwdLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
        this.add(getTFPwdCfm(), new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0,
                0));

        // The strength widget sits in column 1 only, directly under the confirmation field, with
        // no label.
        this.add(getJLPwdStatus(), new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0,
                0));
        
        // The checkbox spans both columns; setData may still hide it later depending on domain
        // policy.
        if (this.showNeverExpiringCtrl)
        {
        	// -------------------------------------------------------------------------
    		// Add Password Never Expires.
    		// -------------------------------------------------------------------------
            this.add(jCbxPwdNeverExpires, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 10),
                            0, 0));
        }

        // -------------------------------------------------------------------------
        // Add the title border unless used in the change password task.
        // -------------------------------------------------------------------------
        if (!isChangePasswordTask)
        {
        	// The title also depends on the mode: set-password wording for a new admin,
        	// change-password wording otherwise.
        	String title = "";
            if (this.isAddNewAdmin)
            {
                title = msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "ChangePasswordPanel.setPwdTitle");
            }
            else
            {
                title = msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "ChangePasswordPanel.changePwdTitle");
            }

            this.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(), title)));
        }
    }

    private void addListener()
    {
        // Re-rates strength on every insert or removal in the new-password document, then zeroes
        // the temporary copy so it does not stay in memory.
        getTFPwd().getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                char[] pwd = getTFPwd().getPassword();
                getJLPwdStatus().analyzeStrength(pwd);
                Arrays.fill(pwd, '0');
            }

            public void removeUpdate(DocumentEvent e)
            {
                char[] pwd = getTFPwd().getPassword();
                getJLPwdStatus().analyzeStrength(pwd);
                Arrays.fill(pwd, '0');
            }

            // Attribute changes leave the text unchanged, so there is nothing to re-rate.
            public void changedUpdate(DocumentEvent e)
            {
            }
        });
    }

    /**
     * Replacing the documents discards any text already typed, and it also detaches the strength
     * listener from the new-password field, because that listener belongs to the old document.
     */
    public void changeDocumentCount(int count)
    {
        getTFCurrentPwd().setDocument(new RestrictedPlainDocument(count));
        getTFPwd().setDocument(new RestrictedPlainDocument(count));
        getTFPwdCfm().setDocument(new RestrictedPlainDocument(count));
    }

    /**
     * Toggles only the labels and the three text fields; the strength widget and the never-expires
     * checkbox keep their current state.
     */
    public void enableAllItems(boolean needEnabled)
    {
        // change enabled status.
        currentPwdLabel.setEnabled(needEnabled);
        newPwdLabel.setEnabled(needEnabled);
        verifyPwdLabel.setEnabled(needEnabled);
        getTFCurrentPwd().setEnabled(needEnabled);
        getTFPwd().setEnabled(needEnabled);
        getTFPwdCfm().setEnabled(needEnabled);
        blankPwdLabel.setEnabled(needEnabled);
    }

    /**
     * Despite its parameter name, this changes visibility, not the enabled state, and only for the
     * current-password label and field; the blank hint stays visible.
     */
    public void enableCurrentPassword(boolean needEnabled)
    {
        currentPwdLabel.setVisible(needEnabled);
        getTFCurrentPwd().setVisible(needEnabled);
    }

    /**
     * Returns true when the entries may be saved. Every return path zeroes the three local copies.
     * Error dialogs are shown here, and focus moves to the field that failed.
     */
    public boolean isPasswordValide(AdminObject admin,
            boolean isDefaultAuthenticationModeBefore, boolean isFromChangePasswordPanel)
    {
        boolean isPwdChecksNecessary = false;
        char[] currentPassword = getCurrentPwd();
        char[] newPassword = getNewPwd();
        char[] newPasswordConfirm = getVerifyPwd();

        // Adding an admin always needs a password, so the checks are forced.
        if (this.isAddNewAdmin)
        {
            isPwdChecksNecessary = true;
        }

        // The condition reduces to: any field is non-empty, or the call comes from the change
        // password panel. For example, with all fields blank, not adding, and
        // isFromChangePasswordPanel false, the checks stay off, and with a default authentication
        // mode the method returns true, meaning the password is kept.
        if (!isPwdChecksNecessary
                && ((currentPassword.length != 0 || newPassword.length != 0 || newPasswordConfirm.length != 0)
                        || (isFromChangePasswordPanel && currentPassword.length == 0
                        		&& newPassword.length == 0 && newPasswordConfirm.length == 0)))
        {
            // Checks are needed if any of the fields is filled in,
            // and always when called from the change password panel.
            isPwdChecksNecessary = true;
        }

        // A previously non-default authentication mode forces the checks even when every field is
        // blank.
        if (isPwdChecksNecessary || !isDefaultAuthenticationModeBefore)
        {
            // The current entry is encrypted once here and reused for the same-password comparison
            // below; the checks run only when a value is produced.
            String encryptedCurrentPassword = Utility.encryptLatest(currentPassword);
            if (encryptedCurrentPassword != null)
            {
            	// A new admin has no current password, so the empty current field is not checked
            	// against the server.
            	if (!this.isAddNewAdmin)
            	{
            		// current password check.
            		if (!AdminHandler.isValidPasswordForCurrentAdmin(encryptedCurrentPassword))
            		{
            			ConsoleLogger.log("ChangePasswordPanel>> isPasswordValide: "
            					+ "current password entered is wrong!");
            			JOptionPane
            			.showMessageDialog(
            					Manager.getFrame(),
            					msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
            							"ChangePasswordPanel.currentPasswordIsIncorrect"),
            							msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
            									"ChangePasswordPanel.error"), JOptionPane.ERROR_MESSAGE);
            			jTFCurrentPwd.requestFocus();
            			// Clear the passwords after an error.
            			Arrays.fill(currentPassword, '0');
            			Arrays.fill(newPassword, '0');
            			Arrays.fill(newPasswordConfirm, '0');

            			return false;
            		}
            	}

            	// new password check.
                if (!Utility.isValidPassword(Manager.getFrame(), getTFPwd()
                                .getPassword(), jTFPwdCfm.getPassword())) // it will display error
                                                              // messages if necessary
                {
                    // isValidPassword reads fresh copies from both fields and shows its own error
                    // messages, so this branch only moves focus and clears the local arrays.
                    getTFPwd().requestFocus();
                    Arrays.fill(currentPassword, '0');
                    Arrays.fill(newPassword, '0');
                    Arrays.fill(newPasswordConfirm, '0');
                    return false;
                }
                
                // The same-password rejection applies only when the edited admin is the logged-in
                // one, since only then was the current password checked against that admin; the
                // comparison is made on the encrypted forms.
                String encryptedNewPassword = Utility.encryptLatest(newPassword);
                // same password check only with current admin.
                if(!this.isAddNewAdmin && Manager.isCurrentAdmin(admin.getId())
                        && StringUtilities.isEqual(encryptedCurrentPassword, encryptedNewPassword))
                {
                    ConsoleLogger.log("AdminAuthenticationPanel>> setAdminPwd: "
                    	+ "same password so no need to change!");
                    JOptionPane.showMessageDialog(
                                                  Manager.getFrame(),
                                                  msgRes
                                                      .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                                 "ChangePasswordPanel.samePassword"),
                                                  msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                                   "ChangePasswordPanel.error"),
                                                  JOptionPane.ERROR_MESSAGE);
                    getTFPwd().requestFocus();
                    // Clear the passwords after an error.
                    Arrays.fill(currentPassword, '0');
                    Arrays.fill(newPassword, '0');
                    Arrays.fill(newPasswordConfirm, '0');
                    return false;
                }
            }
        }
        // clear password memory for normal case.
        Arrays.fill(currentPassword, '0');
        // Success path: the local copies are cleared before returning, just like the error paths.
        Arrays.fill(newPassword, '0');
        Arrays.fill(newPasswordConfirm, '0');

        return true;
    }

    /**
     * Uses a default authentication mode, so an all-blank form passes unless the flag forces the
     * checks or a new admin is being added.
     */
    public boolean isPasswordValide(AdminObject admin, boolean isCheckForAllBlank)
    {
        return isPasswordValide(admin, true, isCheckForAllBlank);
    }

    /**
     * Null or blank names leave the label unchanged.
     */
    public void updateNewPwdlabel(String adminName)
    {
        if (adminName != null && adminName.trim().length() > 0)
        {
            String content = msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "ChangePasswordPanel.adminsNewPwdLabel");
            Object[] obj = new Object[]
            {
                adminName
            };
            // The admin name is passed as argument 0 to the localized pattern.
            newPwdLabel.setText(MessageFormat.format(content, obj));
        }
    }

    /**
     * Reads the admin's name and expiry settings into the panel; call it before showing the panel
     * for an existing admin.
     */
    public void setData(AdminObject admin)
    {
        SemAdministrator semAdmin = admin.getSemAdmin();
        updateNewPwdlabel(semAdmin.getName());
		if (this.showNeverExpiringCtrl)
		{
			boolean isNeverExpire = admin.hasNeverExpiringPwd();
	        jCbxPwdNeverExpires.setSelected(isNeverExpire);
	        // An admin who already has a non-expiring password always sees the checkbox, so that
	        // it can be cleared even if the domain no longer allows it.
	        jCbxPwdNeverExpires.setVisible(isNeverExpire ||
	        		AdminHandler.isNeverExpiringPwdAllowedForCurrentDomain());
		}
    }

    /**
     * Saves the new password only when at least one field was filled; returns false when all are
     * blank or the update fails, and true only when the handler update succeeds.
     */
    public boolean setAdminPwd(AdminObject admin)
    {
        char[] pwd = getNewPwd();
        char[] pwdcfm = getVerifyPwd();
        
        if(pwd.length != 0 || pwdcfm.length != 0 ||
        		getCurrentPwd().length != 0)
        {
            // Only the hash leaves this panel; the plain characters are converted to bytes for
            // hashing, and the arrays are cleared in the finally block.
            String newPwdHashed = Utility.calculateHash(Utility.charToBytes(pwd));

            try
            {
                AbstractAdminHandler handler = AbstractAdminHandler.getInstance(admin);
                // The handler is chosen for this admin, and the action type follows the panel
                // mode: CREATE when adding, UPDATE otherwise.
                AbstractAdminHandler.ActionType type = this.isAddNewAdmin ? AbstractAdminHandler.ActionType.CREATE
                        : AbstractAdminHandler.ActionType.UPDATE;
                handler.updatePassword(admin, newPwdHashed, type, false);
                ConsoleLogger.log("AdminAuthenticationPanel>> setAdminPwd: OK!");
                return true;
            }
            catch (ConsoleException e)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), msgRes.getString(
                                                                                                  "com.ralrora.scm.console.ui.admin.admin",
                                                                                                  "AdminPanel.consoleError"),
                                              JOptionPane.ERROR_MESSAGE);
                // Some console errors invalidate the session, so the login panel is shown after
                // the message.
                if (e.needRelogin())
                {
                    Manager.getFrame().showLoginPanel();
                }
            }
            catch (Exception e)
            {
                ConsoleLogger.log("AdminAuthenticationPanel>> setAdminPwd: Exception...");
                e.printStackTrace();
                JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), msgRes.getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog", "ChangePasswordPanel.error"),
                        JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                // Runs on success and on failure; each array is cleared together with its field
                // through PasswordClearUtil.
                if (pwd != null && pwd.length > 0)
                {
                    PasswordClearUtil.clearPasswordInMemory(pwd, getTFPwd());
                }
                if (pwdcfm != null && pwdcfm.length > 0)
                {
                    PasswordClearUtil.clearPasswordInMemory(pwdcfm, jTFPwdCfm);
                }
                // The current password was not kept in a local variable, so a fresh copy is
                // fetched here to be cleared.
                char[] currentPwd = getCurrentPwd();
                if (currentPwd != null && currentPwd.length > 0)
                {
                    PasswordClearUtil.clearPasswordInMemory(currentPwd, jTFCurrentPwd);
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true if the password or the expiry setting changed. The |= operator is not
     * short-circuit, so the expiry setter always runs, even after a successful password change.
     */
    public boolean modifyAdmin(AdminObject admin)
    {
    	boolean modified = setAdminPwd(admin);
    	if (this.showNeverExpiringCtrl)
		{
	        if (jCbxPwdNeverExpires.isSelected())
	        {
	        	// Unchecking clears the password age by passing null, rather than leaving the
	        	// earlier setting in place.
	        	modified |= admin.setNeverExpiringPwd();
	        }
	        else
	        {
	        	modified |= admin.setPasswordAge(null);
	        }
		}
        return modified;
    }
}
