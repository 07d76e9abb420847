/*
 * Shows a dialog in which an administrator chooses which agent actions need a password, enters and
 * confirms that password, and may apply the choice to subgroups. Construction builds one tab
 * holding the password panel, and then updateSecuritySettings fills the controls in one of two
 * ways: with defaults on the welcome-dialog path, or from a GroupPolicyObject, whose stored
 * password hash is put into both password fields. Checkbox and document listeners keep the
 * password fields enabled only while at least one checkbox is set, and they refresh a strength
 * gauge as the user types. isValidate delegates to validateSecuritySettings. Callers then read the
 * result through string getters and three hash getters, which hash the field text only when it is
 * non-empty and differs from the stored hash.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.i18n.ConsoleMessageResourcesFile;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ClientPasswordSettingsDlg extends DialogBase
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Bundle for this dialog's own keys. The checkbox and label texts read the same bundle name
     * through MessageResources.getInstance() instead.
     */
    private static final MessageResourcesFile MSGRES = new ConsoleMessageResourcesFile("com.ralrora.scm.console.ui.policy.dialog.policydialog");
    /**
     * Title of the single tab that getMainPane adds.
     */
    private static final String SECURITY = MSGRES.getString("ClientPasswordSettingsDialog.passwordSettings");
    
    private JLabel confirmPasswordLabel;
    /**
     * Pre-filled with the stored hash by updateSecuritySettings and compared with pwdField as
     * strings in validateSecuritySettings.
     */
    private JPasswordField pwdConfirmField = new SEPMPasswordField(16);
    
    private JLabel passwordLabel;
    private JPasswordField pwdField = new SEPMPasswordField(16);
    /**
     * Strength gauge for pwdField. Document listeners re-rate it on each edit, and
     * enablePasswordFields decides when it is shown.
     */
    private PasswordWidget jLPwdStatus = new PasswordWidget(true, false);

    /**
     * Each of these four checkboxes asks for a password for one agent action. If any one is set,
     * needPassword is true in both enablePasswordFields and validateSecuritySettings.
     */
    private JCheckBox pwdProfileChkBox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.requirePasswordToImportOrExort"));
    private JCheckBox pwdExitChkBox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.requirePasswordToStopAgentService"));
    private JCheckBox pwdAgentGuiChkBox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.requirePasswordToOpenAgentGUI"));
    private JCheckBox pwdUninstallChkBox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.requirePasswordToUninstallAgent"));
    /**
     * Shown and preselected only when updateSecuritySettings finds child groups and its admin and
     * licence checks pass. Otherwise it is hidden and cleared.
     */
    private JCheckBox applyToSubGroupsBox = new JCheckBox(MSGRES.getString("ClientPasswordSettingsDialog.applyToSubgroups"));
    
    private JTabbedPane tabPane = new JTabbedPane();
    
    /**
     * The policy being edited. Its getPasswordHash value seeds both fields and is the baseline
     * that the hash getters use for their unchanged test.
     */
    private GroupPolicyObject gpObj;
    private boolean isReadOnly = false;
    private JComponent mainPane = null;
    private JPanel securitySettingPane;
    
    /**
     * When true, this selects defaults instead of gpObj in updateSecuritySettings. It also selects
     * an emptiness-only rule for the gauge and the role-specific confirmation prompts in
     * validation.
     */
    private boolean fromWelcomeDialog = false;
    
    /**
     * Leaves gpObj null. updateSecuritySettings, run from initialize, reads gpObj only when
     * fromWelcomeDialog is false.
     */
    public ClientPasswordSettingsDlg(boolean fromWelcomeDialog, String title)
    {
        super(Manager.getFrame(), title, true);
        
        this.fromWelcomeDialog = fromWelcomeDialog;
        
        initialize();
         
        UiUtilities.centerComponent(this);
    }

    public ClientPasswordSettingsDlg(boolean fromWelcomeDialog, String title, GroupPolicyObject groupObject)
    {
        super(Manager.getFrame(), title, true);
        
        this.fromWelcomeDialog = fromWelcomeDialog;
        
        // Must be assigned before initialize(), because its updateSecuritySettings call reads
        // gpObj on the non-welcome path.
        gpObj = groupObject;
        initialize();
         
        UiUtilities.centerComponent(this);
    }
    
    /**
     * Help topic key returned for this dialog.
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_computersnusers_policies_password"; 
    }

    /**
     * set the enable/disable password field when a checkbox is changed
     */
    protected void enablePasswordFieldIsChanged()
    {
        if(isReadOnly)
            return;
        enablePasswordFields();
    }
    
    private void initialize()
    {
        // getMainPane builds the password panel and so creates passwordLabel and
        // confirmPasswordLabel. initializeDefaultSettings and enablePasswordFields dereference
        // both of them later in this method.
        mainPane = getMainPane();
        getContentPane().add(mainPane, BorderLayout.CENTER);
        // BorderLayout keeps one component per region, so this scroll pane, which wraps mainPane,
        // takes the CENTER slot from the direct add just before it.
        getContentPane().add(UIUtilities.createScrollPaneWithoutBoard(mainPane), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        
        this.pack();
        
        if (mainPane instanceof CommunicationPanel)
            pack();
        
        // Widens the preferred size to 80 pixels more than the packed width. For example, a
        // 400x300 pack becomes 480x300, and setVisible applies that size.
        setPreferredSize(new Dimension(getWidth() + 80, getHeight()));
        
        // Runs last, so every control already exists before values are written into it.
        updateSecuritySettings();
    }
    
    private JComponent getMainPane()
    {
        // Kept in a field so that setReadOnly can later disable every control inside it.
        securitySettingPane = getSecuritySettingsPanel();
        tabPane.add(securitySettingPane, SECURITY);
        
        return tabPane;
    }

    private JPanel getPasswordPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","GlobalSettingDlg.passwordProtection")));
        
        // Grid row counter. Row 0 holds the GUI checkbox with the password label and field, row 1
        // the exit checkbox with the confirm pair, row 2 the uninstall checkbox with the gauge,
        // and row 3 the profile checkbox.
        int y = 0;
        
        // Only this cell has a horizontal weight of 1.0, so extra width goes to column 0, while
        // the EAST-anchored fields stay at the right edge of column 2.
        panel.add(pwdAgentGuiChkBox,
            new GridBagConstraints(0, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        
        passwordLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.password"));
        
        panel.add(passwordLabel, 
            new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,0));
        
        panel.add(pwdField,
            new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10),0,0));
        
        y++;
        
        panel.add(pwdExitChkBox, 
            new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,0));
        
        confirmPasswordLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.confirmPassword"));
        
        panel.add(confirmPasswordLabel,
            new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0),0,0));
        
        panel.add(pwdConfirmField,
            new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10),0,0));
        
        y++;
        
        panel.add(pwdUninstallChkBox, 
            new GridBagConstraints(0, y, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,0));
        
        // The gauge spans columns 1 and 2 under the confirm field and fills that width
        // horizontally.
        panel.add(jLPwdStatus,
            new GridBagConstraints(1, y,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,10,0,0),0,0));
        
        y++;
        
        panel.add(pwdProfileChkBox,
            new GridBagConstraints(0, y, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0),0,0));
 
        // All four checkbox handlers call the same method, so any click re-runs
        // enablePasswordFields unless isReadOnly is set.
        pwdAgentGuiChkBox.addActionListener(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                enablePasswordFieldIsChanged();
            }
        });

        pwdExitChkBox.addActionListener(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                enablePasswordFieldIsChanged();
            }
        });

        pwdProfileChkBox.addActionListener(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                enablePasswordFieldIsChanged();
            }
        });
        

        pwdUninstallChkBox.addActionListener(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                enablePasswordFieldIsChanged();
            }
        });

        // Re-rates the password on every insert or removal. A typed character and a deleted one
        // both update the gauge and make it visible.
        pwdField.getDocument().addDocumentListener(new DocumentListener(){

            public void insertUpdate(DocumentEvent e)
            {

                jLPwdStatus.setVisible(true);
                // getPassword returns a new char array. It is overwritten with '0' after rating so
                // the typed characters are not left in it.
                char[] pwd = pwdField.getPassword();
                jLPwdStatus.analyzeStrength(pwd);
                Arrays.fill(pwd,'0');
                

            }

            public void removeUpdate(DocumentEvent e)
            {
                jLPwdStatus.setVisible(true);
                char[] pwd = pwdField.getPassword();
                jLPwdStatus.analyzeStrength(pwd);
                Arrays.fill(pwd,'0');
                

            }

            // Plain documents send this only for attribute changes, which leave the password text
            // as it is, so nothing is done.
            public void changedUpdate(DocumentEvent e)
            {                
            }
        });  
        return panel;
    }
    
    private void enablePasswordFields()
    {
        // needPassword is the OR of the four checkboxes. For example, with only the uninstall box
        // checked it is true and both fields and labels are enabled.
        boolean needPassword = pwdAgentGuiChkBox.isSelected();
        needPassword |= pwdExitChkBox.isSelected();
        needPassword |= pwdProfileChkBox.isSelected();
        needPassword |= pwdUninstallChkBox.isSelected();
        
        passwordLabel.setEnabled(needPassword);
        confirmPasswordLabel.setEnabled(needPassword);
        pwdField.setEnabled(needPassword);
        pwdConfirmField.setEnabled(needPassword);

        // Clearing every checkbox also empties both fields. They then match in validation, and
        // getPasswordHash sees an empty field and returns the stored value.
        if (!needPassword)
        {
            pwdField.setText("");
            pwdConfirmField.setText("");            
            
        }
        // On the policy path, gpObj must be non-null here. The gauge is hidden while the field
        // still equals the stored hash text placed by updateSecuritySettings, shown for any other
        // non-empty text, and hidden when the field is empty.
        if(!fromWelcomeDialog){
            String password =  gpObj.getPasswordHash();
            char[] pwd = pwdField.getPassword();
            if(password!=null && password.equals(String.valueOf(pwd))){
                jLPwdStatus.setVisible(false);
            }else if(pwdField.getPassword().length>0)
                jLPwdStatus.setVisible(true);
            else
                jLPwdStatus.setVisible(false);
        }
        else{
            // The welcome path has no stored value to compare with, so only whether the field is
            // empty decides the gauge.
            if(pwdField.getPassword().length>0){
                jLPwdStatus.setVisible(true);
            }
            else
                jLPwdStatus.setVisible(false);
        }
    }
      
    /**
     * The password panel goes in grid row 1 and the subgroup panel in row 3, and the empty rows
     * between them take no space. Placing the panel at BorderLayout.NORTH keeps it at the top when
     * the resizable dialog grows.
     */
    private JPanel getSecuritySettingsPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));        
        
        panel.add(getPasswordPanel(),
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        
        JPanel applyToSubGroupsPanel = new JPanel(new GridBagLayout());
        applyToSubGroupsPanel.add(applyToSubGroupsBox,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        
        panel.add(applyToSubGroupsPanel,
            new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(panel, BorderLayout.NORTH);
        
        return wrapPanel;
    }
    

    
    private void updateSecuritySettings()
    {
        // The welcome path never reads gpObj. It only resets the controls to defaults.
        if(fromWelcomeDialog)
        {
            initializeDefaultSettings();
        }
        else
        {

            // Checkbox states are copied directly from the policy's four flags.
            pwdAgentGuiChkBox.setSelected(gpObj.getAskPwdOpenGui());
            pwdExitChkBox.setSelected(gpObj.getAskPwdExit());
            pwdProfileChkBox.setSelected(gpObj.getAskPwdProfile());
            pwdUninstallChkBox.setSelected(gpObj.getAskPwdUninstall());
    
            // The stored hash string is put into both fields. If left untouched they match in
            // validation, and the three hash getters treat this exact text as unchanged.
            String password = gpObj.getPasswordHash();
            if (password != null)
            {
                pwdField.setText(password);
                pwdConfirmField.setText(password);
            }
            
            GroupObject groupObj = gpObj.getGroupObject();
            SemClientGroup group = groupObj.getSemClientGroup();
            
            // The subgroup option appears, preselected, only if the group has at least one child
            // group, the current administrator is not a limited admin and isSBProduct is false. In
            // every other case it is hidden and cleared, so getApplyToSubGroups returns "false".
            if (group.getSemClientGroupCount() > 0 && !new AdminObject(DataobjectManager.getInstance().getCurrentAdministrator()).isLimitedAdmin() 
                && !LicenseObject.getInstance().isSBProduct())
            {
                applyToSubGroupsBox.setVisible(true);
                applyToSubGroupsBox.setSelected(true);
            }
            else
            {
                applyToSubGroupsBox.setVisible(false);
                applyToSubGroupsBox.setSelected(false);            
            }
            
            // Runs after the checkboxes and fields are filled, so the enabled state and the gauge
            // follow the loaded values.
            enablePasswordFields();
        }
    }
    
    /**
     * Every checkbox starts cleared and both fields start disabled, yet the labels stay enabled.
     * The first checkbox click runs enablePasswordFields, which then enables or disables labels
     * and fields together.
     */
    private void initializeDefaultSettings()
    {
        pwdAgentGuiChkBox.setSelected(false);
        pwdExitChkBox.setSelected(false);
        pwdProfileChkBox.setSelected(false);
        pwdUninstallChkBox.setSelected(false);
        passwordLabel.setEnabled(true);
        confirmPasswordLabel.setEnabled(true);
        pwdField.setEnabled(false);
        pwdConfirmField.setEnabled(false);
        jLPwdStatus.setVisible(false);
        applyToSubGroupsBox.setVisible(false);
    }
    
    

    public boolean isResizable()
    {
        return true;
    }
    
    /**
     * Delegates to validateSecuritySettings, which may show error or confirmation dialogs before
     * returning.
     */
    protected boolean isValidate()
    {
        return validateSecuritySettings();
    }

    public void setVisible(boolean visible)
    {
        // Resizes to the preferred size on every show, so the extra 80 pixels set in initialize
        // apply each time.
        setSize(getPreferredSize());  
        super.setVisible(visible);
    }
    
    /**
     * The isInherit argument only chooses the banner text, and the dialog is made read-only in
     * both cases. readOnly is not declared here, so it is an inherited field.
     */
    public void setReadOnly(boolean isInherit)
    {
        readOnly = true;
        super.setReadOnly(readOnly);

        getContentPane().add(getReadOnlyTitlePane(isInherit), BorderLayout.NORTH);
        
        
        // Disables every control inside the security tab, so the user can no longer click the
        // checkboxes or edit the fields.
        UIUtilities.setContainerStatus(securitySettingPane, false);
        
        // Invalidates and re-packs so that the banner added at NORTH gets room in the layout.
        invalidate();
        this.pack();
    }
    
    /**
     * Replaces the policy and reloads every control from it. When fromWelcomeDialog is false,
     * updateSecuritySettings dereferences the new object.
     */
    public void setObject(GroupPolicyObject gpObj)
    {
        this.gpObj = gpObj;
        updateSecuritySettings();
    }

    /**
     * The checkbox state is returned as the string "true" or "false", and the three getters below
     * follow the same form.
     */
    public String getAskPwdExit()
    {
        return String.valueOf(pwdExitChkBox.isSelected());
    }

    public String getAskPwdOpenGui()
    {
        return String.valueOf(pwdAgentGuiChkBox.isSelected());
    }
    
    public String getAskPwdProfile()
    {
        return String.valueOf(pwdProfileChkBox.isSelected());
    }
    
    public String getAskPwdUninstall()
    {
        return String.valueOf(pwdUninstallChkBox.isSelected());
    }
    
    /**
     * Hashes the entered password unless it is unchanged from the stored one,
     * in which case the stored value is returned.
     */
    public String getPasswordHash()
    {
        String passwordHash = null;
        
        // Without a policy the stored value is null, so any non-empty entry is hashed.
        String password = (gpObj==null?null:gpObj.getPasswordHash());
        char[] pwd = pwdField.getPassword();
        
        // Hashes only a non-empty field whose text differs from the stored value. With stored "H":
        // field "H" returns "H", field "secret" returns the hash of "secret", and an empty field
        // returns "H". With nothing stored, an empty field returns null, or "" when the stored
        // value is "".
        if((!StringUtilities.isEmpty(password) && (pwd.length>0) && !password.equals(String.valueOf(pwd))) 
            || (StringUtilities.isEmpty(password) && (pwd.length>0)))
        {
            passwordHash = Utility.calculateHash(Utility.charToBytes(pwd));
            // The character copy is overwritten after it has been hashed.
            Arrays.fill(pwd,'0');
        }
        else 
        {
            passwordHash = password;
        }
        
        return passwordHash;
    }

    /**
     * Like getPasswordHash, but uses the latest hash with the default salt length.
     */
    public String getPassword2Hash() {
        String password2Hash = null;
        
        String password = (gpObj==null?null:gpObj.getPasswordHash());
        char[] pwd = pwdField.getPassword();
        
        // Uses the same unchanged test as getPasswordHash, comparing against
        // gpObj.getPasswordHash(), but applies a different hash function.
        if((!StringUtilities.isEmpty(password) && (pwd.length>0) && !password.equals(String.valueOf(pwd))) 
            || (StringUtilities.isEmpty(password) && (pwd.length>0)))
        {
            try {
                password2Hash = Utility.calculateHashLatest_DefaultSaltLength_byteInput(Utility.charToBytes(pwd));
                Arrays.fill(pwd,'0');
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else 
        {
            password2Hash = password;
        }
        
        return password2Hash;
    }
    
    /**
     * Like getPasswordHash, but the PBKDF2 hash; an unchanged password keeps the stored one.
     */
    public String getPassword3Hash() {
        String password = (gpObj==null?null:gpObj.getPasswordHash());
        char[] pwd = pwdField.getPassword();
        
        // Also compares the field with gpObj.getPasswordHash(), so a field left holding that text
        // counts as unchanged here as well.
        if((!StringUtilities.isEmpty(password) && (pwd.length>0) && !password.equals(String.valueOf(pwd))) 
            || (StringUtilities.isEmpty(password) && (pwd.length>0)))
        {
            String password3Hash = Utility.calculatePKDBF2Hash_DefaultSaltLengthDefaultWorkFactor(String.valueOf(pwd));
            Arrays.fill(pwd,'0');
            return password3Hash;
        }
        // An unchanged or empty field returns the policy's separately stored getPassword3Hash
        // value, not the value from getPasswordHash. Without a policy it returns null.
        return (gpObj==null?null:gpObj.getPassword3Hash());
    }
    
    /**
     * Returns "false" whenever the box is hidden, because updateSecuritySettings clears it in that
     * case.
     */
    public String getApplyToSubGroups()
    {
        return String.valueOf(applyToSubGroupsBox.isSelected());
    }
    
    private boolean validateSecuritySettings()
    {        
        try
        {
            // The two fields are compared as strings, and a mismatch is reported even when no
            // checkbox is set.
            char[] pass = pwdField.getPassword();
            char[] confirm = pwdConfirmField.getPassword();
            String strPass = String.valueOf(pass);
            String strConfirm = String.valueOf(confirm);
            
            if (!strPass.equals(strConfirm))
                throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.passwordAndConfirmFieldsMustHave"), pwdConfirmField);

            boolean needPassword = pwdAgentGuiChkBox.isSelected();
            needPassword |= pwdExitChkBox.isSelected();
            needPassword |= pwdProfileChkBox.isSelected();
            needPassword |= pwdUninstallChkBox.isSelected();
            
            // The blank check runs before Utility.isValidPassword, so an empty password is
            // reported here with a message and focus on pwdField.
            if(needPassword)
            {
                if (strPass.length() == 0)
                    throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.passwordCannotBeBlank"), pwdField);
            
                // When Utility.isValidPassword rejects the pair, focus goes to pwdField and both
                // copies are zeroed. This method itself shows no message on this path.
                if (! Utility.isValidPassword(Manager.getFrame(),pass, confirm)) {
                    pwdField.requestFocus();
                    Arrays.fill(pass, '0');
                    Arrays.fill(confirm,'0');
                    return false;
                }
            }
           
            // On the welcome path, confirmation is always asked, whether or not a checkbox is set.
            // The title is the same in both branches, and only the message changes.
            if(fromWelcomeDialog)
            {
                String confirmationTitle = null;
                String confirmationMessage = null;
               
                boolean isSBProduct = LicenseObject.getInstance().isSBProduct();
                AdminObject adminObject = new AdminObject(DataobjectManager.getInstance().getCurrentAdministrator(false));
                boolean isSysAdmin = adminObject.isSysAdmin();
                boolean isDomainAdmin = adminObject.isDomainSysAdmin();
    
                if (needPassword)
                {
                    confirmationTitle = MSGRES.getString("ClientPasswordSettingsDialog.clientPasswordSettingsConfirmationTitle");
                    
                    // isSysAdmin is tested before isDomainAdmin, so an admin for whom both hold
                    // gets the sysadmin text. When neither holds, confirmationMessage stays null.
                    if (isSysAdmin)
                    {
                        if(isSBProduct)
                            confirmationMessage = MSGRES.getString("ClientPasswordSettingsDialog.clientPasswordSettingsConfirmationMessageSysAdminSBE");
                        else
                            confirmationMessage = MSGRES.getString("ClientPasswordSettingsDialog.clientPasswordSettingsConfirmationMessageSysAdmin");
                    }
                    else if (isDomainAdmin)
                    {
                        confirmationMessage = MSGRES.getString("ClientPasswordSettingsDialog.clientPasswordSettingsConfirmationMessageDomainAdmin");
                    }
                }
                else
                {
                    confirmationTitle = MSGRES.getString("ClientPasswordSettingsDialog.clientPasswordSettingsConfirmationTitle");
                    if (isSysAdmin)
                    {
                        if(isSBProduct)
                            confirmationMessage = MSGRES.getString("ClientPasswordSettingsDialog.noPasswordSelectedConfirmationMessageSysAdminSBE");
                        else
                            confirmationMessage = MSGRES.getString("ClientPasswordSettingsDialog.noPasswordSelectedConfirmationMessageSysAdmin");
                    }
                    else if (isDomainAdmin)
                    {
                        confirmationMessage = MSGRES.getString("ClientPasswordSettingsDialog.noPasswordSelectedConfirmationMessageDomainAdmin");
                    }
                }
                // Only an explicit No rejects. Yes, and closing the prompt, which returns
                // CLOSED_OPTION, both let validation pass.
                if ( JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(Manager.getFrame(), confirmationMessage, confirmationTitle, JOptionPane.YES_NO_OPTION))
                    return false;
                else
                    return true;
                
            }
            else
            {
                // On the policy path, choosing at least one checkbox needs no confirmation. Only
                // an all-cleared choice prompts the user.
                if(needPassword)
                    return true;
                else
                {
                    String confirmationMessage = MSGRES.getString("ClientPasswordSettingsDialog.noPasswordSelectedConfirmationMessageCommon");
                    String confirmationTitle = MSGRES.getString("ClientPasswordSettingsDialog.clientPasswordSettingsConfirmationTitle");
                    if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(Manager.getFrame(), confirmationMessage, confirmationTitle, JOptionPane.YES_NO_OPTION))
                        return false;
                    else
                        return true;
                }
            }            
        }        
        catch (GUICheckException e) 
        {
            // GUICheckException carries the message and the component at fault. The error box is
            // shown first, and then focus moves to that component if it is not null.
            JOptionPane.showMessageDialog(Manager.getFrame(),
                e.getMessage(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.error"),
                JOptionPane.ERROR_MESSAGE);

            JComponent errorComponent = e.getErrorComponent();
            if (errorComponent != null)
                errorComponent.requestFocusInWindow();

            return false;
        }
    }
    
    
    private JPanel getReadOnlyTitlePane(boolean isInherit)
    {
        // The banner text is one of two lead-ins, chosen by isInherit, joined to a shared suffix.
        String desc = (isInherit? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.theGlobalSettingsAreInherited"):
                                  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.theGroupIsReadOnly")) + 
                                  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.noModificationIsAllowed");
        DescriptionTextArea descArea = new DescriptionTextArea(desc);
        
        Font curFont = descArea.getFont();
        // The font is bold and 4 points larger, so 12 pt becomes 16 pt.
        Font newFont = curFont.deriveFont(Font.BOLD, curFont.getSize() + 4.0F);
        
        // setOpaque(true) is needed for the background colour set below to be painted.
        descArea.setOpaque(true);
        descArea.setFont(newFont);
        descArea.setBackground(new Color(153, 51, 0));
        descArea.setForeground(Color.white);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(descArea);
        descArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        return panel;
    }
}
