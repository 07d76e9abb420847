/*
 * Asks for a new password after the current one has expired, with an entry field, a confirm field
 * and a strength indicator that updates as the user types. On OK the entry is validated, and its
 * hash is compared with the old password's hash; a match is rejected. The window's close button is
 * blocked, so the dialog closes only through OK, once the checks pass, or through Cancel. The
 * caller shows the dialog and, after it closes, reads isCancelled() and then getPassword().
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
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

public class AdminPwdExpirationDlg extends JDialog {

    private static final long serialVersionUID = 1L;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel upPanel = new JPanel();
    private JPanel downPanel = new JPanel();
    private JLabel pwdLabel = new JLabel();
    private JLabel pwdConfirmLabel = new JLabel();
    private JPasswordField jTFPwd = null;
    private JPasswordField pwdConfirmField = new SEPMPasswordField(50);
    private JButton okBtn = new JButton(UIText.get(3584));
    private PasswordWidget jLPwdStatus = null;
    /**
     * Starts as true, so any path out of the dialog counts as cancelled unless the OK handler
     * finishes all of its checks and clears the flag.
     */
    private boolean isCancelled = true;
    private JButton cancelBtn = new JButton(UIText.get(3584));
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel1 = new JLabel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private MessageResources msgRes = MessageResources.getInstance();
    /**
     * Holds the old password's hash, to be matched against the hash of the new entry; a null or
     * blank value turns off the reuse check.
     */
    private String oldPwdHash = null;

    /**
     * Exceptions from building the UI are printed and swallowed, so the constructor always
     * returns, even with a dialog that is only partly laid out.
     */
    public AdminPwdExpirationDlg(Frame frame, String title, String oldPwdHash, boolean modal) {
        super(frame, title, modal);
        try {
            this.oldPwdHash = oldPwdHash;
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] argv) {
        // Passes a null owner and an empty old hash, so this test dialog skips the check that the
        // new password differs from the old one.
        AdminPwdExpirationDlg adminPwdExpirationDlg = new AdminPwdExpirationDlg(null, "", "",true);
        adminPwdExpirationDlg.setVisible(true);
    }

    private void jbInit() throws Exception {
        pwdLabel.setText(msgRes.getString("com.ralrora.scm.console.ui.ui","AdminPwdExpirationDlg.label.newPassword"));
        pwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        pwdConfirmLabel.setText(msgRes.getString("com.ralrora.scm.console.ui.ui","AdminPwdExpirationDlg.label.confirmPassword"));
        pwdConfirmLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        RestrictedPlainDocument pwdDoc = new RestrictedPlainDocument(256);
        // The document is replaced here, before the listener is added further down; the listener
        // attaches to getTFPwd().getDocument(), so swapping documents after that point would leave
        // the strength indicator watching a document the field no longer uses.
        getTFPwd().setDocument(pwdDoc);
        RestrictedPlainDocument pwdConfirmDoc = new RestrictedPlainDocument(256);
        pwdConfirmField.setDocument(pwdConfirmDoc);

        okBtn.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent e) {
                 okBtnActionPerformed(e);
           }
        });
        // The cancel button is built with the same text key as OK, and that label is replaced
        // here.
        cancelBtn.setText(UIText.get(512));
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent e) {
                 cancelBtnActionPerformed(e);
           }
        });

        jLabel1.setText(msgRes.getString("com.ralrora.scm.console.ui.ui","AdminPwdExpirationDlg.msg.yourPasswordExpired"));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setVerticalTextPosition(SwingConstants.BOTTOM);

        upPanel.setLayout(gridBagLayout2);
        upPanel.setBorder(BorderFactory.createEmptyBorder(20,0,10,30));
        downPanel.setLayout(gridBagLayout1);
        upPanel.add(jLabel1,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        upPanel.add(pwdLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
        upPanel.add(getTFPwd(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
        upPanel.add(pwdConfirmLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
        upPanel.add(pwdConfirmField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 10), 0, 0));
        upPanel.add(getJLPwdStatus(), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 10), 0, 0));
        downPanel.add(okBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
        downPanel.add(cancelBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(upPanel, BorderLayout.CENTER);
        getContentPane().add(downPanel, BorderLayout.SOUTH);
        // Makes Enter in either password field run the OK handler, with the same checks as a
        // click.
        getRootPane().setDefaultButton(okBtn);
        // Packing sizes the dialog to its components' preferred sizes; the later centering relies
        // on this size.
        this.pack();
        this.setResizable(false);

        // Update the strength indicator on every edit, then wipe the copied password
        getTFPwd().getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                char[] pwd = getTFPwd().getPassword();
                getJLPwdStatus().analyzeStrength(pwd);
                Arrays.fill(pwd, '0');
            }

            public void removeUpdate(DocumentEvent e) {
                char[] pwd = getTFPwd().getPassword();
                getJLPwdStatus().analyzeStrength(pwd);
                Arrays.fill(pwd, '0');
            }

            // Attribute changes leave the text unchanged, so the strength is not recalculated
            // here.
            public void changedUpdate(DocumentEvent e) {
            }
        });
        // The window manager's close request no longer disposes the dialog; the listener below
        // only shows a message, so the user must answer with OK or Cancel.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // The notice is parented to the application frame rather than to this dialog.
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              msgRes.getString("com.ralrora.scm.console.ui.ui","AdminPwdExpirationDlg.msg.pleaseClickTheOK") ,
                                              msgRes.getString("com.ralrora.scm.console.ui.ui","AdminPwdExpirationDlg.msg.information") ,
                                              JOptionPane.ERROR_MESSAGE);
            }
        });
        UIUtilities.fitJComponent(new JButton[] {okBtn, cancelBtn});

        // Runs after pack(), so the dialog is centered using its final size.
        UiUtilities.centerComponent(this);
    }

    /**
     * Creates the field on first use and returns the same instance after that; jbInit, the
     * document listener and getPassword() all rely on sharing this one field.
     */
    public JPasswordField getTFPwd() {
        if (jTFPwd == null) {
            jTFPwd = new SEPMPasswordField(30);
            // Stores the preferred size computed for 30 columns as an explicit value on the field.
            jTFPwd.setPreferredSize(jTFPwd.getPreferredSize());
        }
        return jTFPwd;
    }

    private PasswordWidget getJLPwdStatus() {
        if (jLPwdStatus == null) {
            jLPwdStatus = new PasswordWidget(true, false);
        }
        return jLPwdStatus;
    }

   private void okBtnActionPerformed(ActionEvent e) {

       // The new password stays a char array, but the confirmation is turned into a String and
       // back into a char array to pass to the validator.
       char[] pwd = getPassword();
       String pwdcfm = new String(pwdConfirmField.getPassword());

       String errorTitle = msgRes.getString("com.ralrora.scm.console.ui.ui","AdminPwdExpirationDlg.msg.error");

       // If validation fails, the handler returns and the dialog stays open so the user can
       // correct the entries.
       if (!Utility.isValidPassword(Manager.getFrame(), pwd, pwdcfm.toCharArray())) {
           return;
       }

       // The reuse check runs only when an old hash was supplied; with null, "" or "  " it is
       // skipped.
       if (oldPwdHash != null && oldPwdHash.trim().length() > 0) {
           // The stored hash must be in the same string form that calculateHash produces, because
           // an exact equals decides whether the password counts as reused.
           String newHash = Utility.calculateHash(new String(pwd));
           if (newHash.equals(oldPwdHash)) {
               // Supplies 0 as argument {0} for the message pattern when it is formatted.
               Object[] obj = {Integer.valueOf(0)};
               String msg = msgRes.getString("com.ralrora.scm.console.ui.ui","AdminPwdExpirationDlg.msg.passwordMustDiffFromOld");
               String fm = MessageFormat.format(msg, obj);
               JOptionPane.showMessageDialog(Manager.getFrame(),
                                             fm,
                                             errorTitle,
                                             JOptionPane.ERROR_MESSAGE);
               // The entered text is left as typed, and focus moves back to the new-password field
               // for editing.
               getTFPwd().requestFocus();
               return;
           }
       }
       
       // The flag is cleared before dispose(), so a caller returning from a modal setVisible(true)
       // already sees a completed OK.
       isCancelled = false;
       dispose();
   }

   private void cancelBtnActionPerformed(ActionEvent e) {
       // Sets the flag again so Cancel reports as cancelled, then closes the dialog.
       isCancelled = true;
       dispose();
   }

   /**
    * Reads the entry field when called rather than a value saved by the OK handler; nothing is
    * checked here, so callers should test isCancelled() first.
    */
   public char[] getPassword() {
       return getTFPwd().getPassword();
   }

   /**
    * true unless OK passed validation and the reuse check, which also covers a dialog closed by
    * dispose() from outside.
    */
   public boolean isCancelled() {
       return isCancelled;
   }
}
