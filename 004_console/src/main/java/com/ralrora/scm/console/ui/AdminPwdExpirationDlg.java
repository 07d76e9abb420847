/*
 * Swing dialog that asks the current admin for a new password and its confirmation once the old
 * one has expired. The constructor stores the old password hash and builds the layout in jbInit,
 * and each edit of the new-password field refreshes a status widget through PasswordSettingsUtil.
 * Pressing OK runs four checks in a fixed order: the password history, difference from the old
 * hash, the server-side requirements, and the confirmation match. Only when all four pass does it
 * clear isCancelled and dispose the dialog. Callers then read isCancelled() and getPassword(); the
 * window's close box never closes the dialog.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.configobject.schema.PasswordSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.PasswordSettingsHelper;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.PasswordSettingsUtil;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Dialog shown when the current admin's password has expired, asking for
 *  a new password and its confirmation.
 */
public class AdminPwdExpirationDlg extends JDialog 
{
    private static final long serialVersionUID = 1L;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel upPanel = new JPanel();
    private JPanel downPanel = new JPanel();
    private JLabel pwdLabel=new JLabel();
    private JLabel pwdConfirmLabel=new JLabel();
    private JPasswordField jTFPwd = null;
    private JPasswordField pwdConfirmField=new SEPMPasswordField(50);                                       
    private JButton okBtn=new JButton(UIText.get(3584));
    private PasswordWidget jLPwdStatus = null;    
    /**
     * Starts true, so every way the dialog can end other than a fully successful OK reports a
     * cancel; only okBtnActionPerformed sets it to false.
     */
    private boolean isCancelled=true;
    private JButton cancelBtn=new JButton(UIText.get(3584));
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel1 = new JLabel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private MessageResources msgRes = MessageResources.getInstance();  
    /**
     * Hash of the expired password; when it is null or blank, okBtnActionPerformed skips the
     * same-as-old check.
     */
    private String oldPwdHash = null;

    /** Construct a password change dialog.
     *  @param owner owner frame
     *  @param dlgTitle dialog title
     *  @param oldPwdHash hash of the old password, which the new one must differ from.
     *  @param modal set the password dialog to be either modal or non-modal.
     */
    public AdminPwdExpirationDlg(Frame owner,String dlgTitle, 
                             String oldPwdHash, boolean modal) 
    {
        super(owner, dlgTitle, modal);
        // Exceptions from jbInit are only logged, so the dialog can still be shown with only part
        // of its layout built.
        try 
        {
            this.oldPwdHash = oldPwdHash;
            jbInit();
        } catch (Exception e) 
        {
            LoggerUtilities.logException(e);
        }
    }

    /** Main program entrance for simple test.
     */
    public static void main(String[] argv) 
    {
        // Passes an empty old hash, so the same-as-old check in okBtnActionPerformed is skipped in
        // this test run.
        AdminPwdExpirationDlg adminPwdExpirationDlg = 
                new AdminPwdExpirationDlg(null,"", "", true);
        adminPwdExpirationDlg.setVisible(true);
    }

    /** Initialize the UI appearance by adding different panels.
     */
    private void jbInit() throws Exception 
    {
        pwdLabel.setText(msgRes.getString("com.ralrora.scm.console.ui.ui",    
        "AdminPwdExpirationDlg.label.newPassword"));
        pwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        pwdConfirmLabel.setText(msgRes.getString("com.ralrora.scm.console.ui.ui", 
        "AdminPwdExpirationDlg.label.confirmPassword"));
        pwdConfirmLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        //set document to restrict input length.
        RestrictedPlainDocument pwdDoc = new RestrictedPlainDocument(
                1024);
        // The document is replaced before the DocumentListener is attached further down. Listeners
        // belong to the document, so swapping documents after that point would silently drop the
        // live status updates.
        getTFPwd().setDocument(pwdDoc);
        RestrictedPlainDocument pwdConfirmDoc = new RestrictedPlainDocument(
                1024);
        pwdConfirmField.setDocument(pwdConfirmDoc);        
        okBtn.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                okBtnActionPerformed(e);
            }
        });
        
        
        cancelBtn.setText(UIText.get(512));
        cancelBtn.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                cancelBtnActionPerformed(e);
            }
        });
        jLabel1.setText(msgRes.getString("com.ralrora.scm.console.ui.ui",  
        "AdminPwdExpirationDlg.msg.yourPasswordExpired"));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setVerticalTextPosition(SwingConstants.BOTTOM);
        upPanel.setLayout(gridBagLayout2);
        // Empty border giving outer padding: 20 top, 0 left, 10 bottom, 30 right.
        upPanel.setBorder(BorderFactory.createEmptyBorder(20,0,10,30));
        downPanel.setLayout(gridBagLayout1);
        //the first row of warning label
        upPanel.add(jLabel1, 
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.NONE,
             new Insets(
             10, 
             10, 
             10, 
             10), 
             0, 0));  
            //password field
        upPanel.add(pwdLabel, 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.NONE,
             new Insets(
             10, 
             10, 
             5, 0), 0, 0));    
        upPanel.add(getTFPwd(), 
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
             new Insets(
             10, 
             0, 
             5, 
             10), 
             0, 0));  
            //confirmation password field
       upPanel.add(pwdConfirmLabel, 
           new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.NONE,
             new Insets(
             5, 
             10, 
             10, 0), 0, 0));  
       upPanel.add(pwdConfirmField, 
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
             new Insets(
             5, 
             0, 
             10, 
             10), 
             0, 0)); 
       //password status line (strength, complexity and length requirements)
       upPanel.add(getJLPwdStatus(), 
           new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
             new Insets(
             5, 
             0, 
             10, 
             10), 
             0, 0));     

        //add ok and cancel button
       downPanel.add(okBtn,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
             GridBagConstraints.EAST, GridBagConstraints.NONE, 
             new Insets(10, 
                              10, 
                              10, 
                              5), 0, 0));
       downPanel.add(cancelBtn, 
           new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
             GridBagConstraints.EAST, GridBagConstraints.NONE, 
             new Insets(10, 
                              5, 
                              10, 
                              10), 0, 0));
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(upPanel, BorderLayout.CENTER);
        getContentPane().add(downPanel, BorderLayout.SOUTH);
        UiUtilities.setDefaultButton(this,okBtn); 
        // Packing computes the dialog size from the preferred sizes of the components, and that
        // size is already in place when the dialog is centered at the end of this method.
        this.pack();
        this.setResizable(false);
        // Insertions and removals both re-evaluate the password. changedUpdate is left empty
        // because attribute changes do not alter the text of a plain document.
        getTFPwd().getDocument().addDocumentListener(new DocumentListener() 
        {
            public void insertUpdate(DocumentEvent e) 
            {
                handleListenerEvent ();
            }
            public void removeUpdate(DocumentEvent e) 
            {
                handleListenerEvent ();
            }
            public void changedUpdate(DocumentEvent e) {}             
        });    
        
       // Together with the window listener below, this keeps the close box from closing the
       // dialog. A message is shown instead, so the user must leave through OK or Cancel.
       setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
       addWindowListener(new WindowAdapter()
       {
          public void windowClosing(WindowEvent e)
          {
              JOptionPane.showMessageDialog(
                  Manager.getFrame(),
                  msgRes.getString("com.ralrora.scm.console.ui.ui", 
                  "AdminPwdExpirationDlg.msg.pleaseClickTheOK"),
                  msgRes.getString("com.ralrora.scm.console.ui.ui", 
                  "AdminPwdExpirationDlg.msg.information"),
                  JOptionPane.ERROR_MESSAGE);
              // The dialog stays open because the default close operation does nothing.
              return;
          }
       });     
        JButton[] buttons =new JButton[]{okBtn,cancelBtn};
        UIUtilities.fitJComponent(buttons);
        UiUtilities.centerComponent(this);
    }


    /** Handle the modification on password by checking the strength, 
     *  complexity and length compared
     *  to server side definition. 
     */
    private void handleListenerEvent () 
    {
        // Runs on every keystroke or deletion and re-evaluates the whole current field content
        // into the status widget.
        PasswordSettingsUtil.handlePassword(getTFPwd(), getJLPwdStatus());
    }

    
    
    /** Get the password input field.
     */    
    public JPasswordField getTFPwd() 
    {
        // Created lazily. jbInit calls this before installing the restricted document and adding
        // the field to the layout, so the same instance is used everywhere.
        if (jTFPwd == null) 
        {
            jTFPwd = new SEPMPasswordField(30);
            // Turns the preferred size computed for 30 columns into an explicit value, so the
            // layout keeps that width.
            jTFPwd.setPreferredSize(jTFPwd.getPreferredSize());
        }
        return jTFPwd;
    }


    /** Get the widget for password status.
     */
    private PasswordWidget getJLPwdStatus() 
    {
        if (jLPwdStatus == null) 
        {
            jLPwdStatus = new PasswordWidget (true, false); 
        }
        return jLPwdStatus;
    }


    /** Accept the new password if it and its confirmation are acceptable.
     */
    private void okBtnActionPerformed(ActionEvent e) 
    {
        // The arrays come from two separate getPassword calls; the history check below reads the
        // field a third time rather than reusing pwd.
        char[] pwd = getPassword();
        char[] pwdcfm = pwdConfirmField.getPassword();
        String errorTitle = msgRes.getString("com.ralrora.scm.console.ui.ui",    
            "AdminPwdExpirationDlg.msg.error");
        AdminObject adminObject=AdminObject.retrieveCurrentAdminObject();
        // First of four checks. Each failing check shows an error, returns focus to the
        // new-password field and returns early, leaving the dialog open with isCancelled still
        // true.
        if(PasswordSettingsUtil.isPasswordInHistory(adminObject,
                            getTFPwd().getPassword()))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
            msgRes.getString("com.ralrora.scm.console.ui.ui",   
                "AdminPwdExpirationDlg.msg.passwordTooRecent"),
            msgRes.getString("com.ralrora.scm.console.ui.ui",   
                    "AdminPwdExpirationDlg.msg.invalidPasswordTitle"),
            JOptionPane.ERROR_MESSAGE);
            this.getTFPwd().requestFocus();
            return;
        }
        // A null, empty or whitespace-only stored hash disables this comparison.
        if (oldPwdHash!=null&&oldPwdHash.trim().length()>0)
        {
            // The new password is hashed with Utility.calculateHash and compared to the stored
            // value with String.equals. A match is therefore found only if the stored hash is in
            // exactly the same form and case.
            String newHash = Utility.calculateHash(new String(pwd));
            if (newHash.equals(oldPwdHash))
            {
                // Argument for the message's placeholder. For example, a text containing "{0}" is
                // rendered with "0" in its place by MessageFormat.
                Object[] obj = { 0 };
                String msg = msgRes.getString("com.ralrora.scm.console.ui.ui", 
                    "AdminPwdExpirationDlg.msg.passwordMustDiffFromOld");                
                String fm = MessageFormat.format(msg,obj);
                JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                    errorTitle,  JOptionPane.ERROR_MESSAGE);
                this.getTFPwd().requestFocus();
                return;                
            }     
        } 
        PasswordSettings passwordSettings =PasswordSettingsUtil.getPasswordSettings();
        // A result of zero means every configured requirement is met. Any non-zero value is passed
        // as-is to getPasswordErrorMessages, which builds the text that is shown.
        int result = PasswordSettingsHelper.checkRequirements(passwordSettings, pwd);
        if(result != 0)
        {
            String passwordErrors = PasswordSettingsHelper.getPasswordErrorMessages(passwordSettings, result, true);
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    passwordErrors,
                    msgRes.getString("com.ralrora.scm.console.ui.ui", 
                    "AdminPwdExpirationDlg.msg.invalidPasswordTitle"),
                    JOptionPane.ERROR_MESSAGE);
            this.getTFPwd().requestFocus();
            return;        
        }
        // Arrays.equals compares length and every character, and two empty arrays count as equal.
        // Because this check runs last, a pair that both mismatches and breaks a requirement
        // reports the requirement error first.
        if (!Arrays.equals(pwd,pwdcfm)) 
        {
            String msg = msgRes.getString("com.ralrora.scm.util.util", "Utility.pwdNotMatchMsg");
            // Fills any {0} placeholder in the mismatch message with an empty string.
            String fm = MessageFormat.format(msg,"");
            JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                    errorTitle,  JOptionPane.ERROR_MESSAGE);
            this.getTFPwd().requestFocus();
            return;
        }
        // Reached only after all four checks pass; the field keeps its text after dispose so the
        // caller can still read it with getPassword.
        isCancelled=false;
        this.dispose(); 
    }


    /** Cancel the password change request.
     */
    private void cancelBtnActionPerformed(ActionEvent e) 
    {
        // Sets the flag explicitly, so the result reads as cancelled even if a failed OK attempt
        // came first.
        isCancelled=true;
        this.dispose();
    }

    /** Get the new password.
     */    
    public char[] getPassword() 
    { 
        // Reads the new-password field only. The confirmation field is checked against it in
        // okBtnActionPerformed but is never returned.
        return (getTFPwd().getPassword()); 
    }


    /** Whether the dialog is cancelled by user.
     */    
    public boolean isCancelled() 
    { 
        // Meaningful after the dialog is disposed. It is true unless OK passed every check.
        return isCancelled; 
    }
}
