/*
 * Shows a modal form where the user picks a .p12 certificate file and types its password, then
 * checks both and sends them to the server. Browsing fills the display field and a separate
 * absolute path; on OK, isValidState reads the whole file, has Utility.validatePfx check it
 * against the password, and packs the file bytes and the encrypted password into the shared data
 * table. ok() then flags VIP authentication on the model's SemServer, stores the table through
 * GUIManager and merges the parent site. The dialog closes only after a successful store.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * This class implements the dialog to enable and upload certificates for vip
 * authentication.
 */
public class VipServerDialog extends DialogBase {
    private static final long serialVersionUID = 1L;
    /**
     * Every label, title and error text in this dialog is looked up in this one resource bundle.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");
    private JTextField jtfFile = new JTextField();
    private JButton jbBrowse = new JButton(UIText.get(257));
    private JPasswordField jpfKeyStorePassword = new SEPMPasswordField();
    private ServerObject model;

    private static final String INVALID_COMPUTER_NAME_CHARACTERS = "/\\[]\";|<>+=,?* _";

    /**
     * Set only by browsePfxFile, and only after the chosen name ends in .p12. It stays null until
     * then, so isValidState rejects an OK press before any file is picked. The text field shows
     * just a display name and is never read back.
     */
    private String pksKeysoreFilePath = null;

    /**
     * Filled only when isValidState passes, under the keys "PFX" (raw file bytes) and "StorePass"
     * (encrypted password as UTF-8). While it is null, ok() refuses to store anything.
     */
    Hashtable<String, byte[]> data = null;

    /**
     * Constructor.
     *
     * @param model
     *            Master server/client server , roaming users ...
     * @param readOnly
     *            read only or edit mode
     */
    public VipServerDialog(ServerObject model, boolean readOnly) {
        // Order matters: components must exist (initialize) before the read-only state can disable
        // them, and everything is configured before setVisible shows the dialog.
        super(Manager.getFrame(), MSG_RES.getString("VipServerDialog.title"),
                true,
                true);

        this.model = model;
        this.readOnly = readOnly;

        initialize();

        setModel(model);

        setReadOnlyStatus();

        setVisible(true);
    }

    /**
     * Get Content SensitiveHelp Token.
     *
     * @return content sensitive help token
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_configure_vip";
    }

    /**
     * Set Read Only Status.
     */
    @Override
    protected void setReadOnlyStatus() {
        jtfFile.setEnabled(!readOnly);
        jpfKeyStorePassword.setEnabled(!readOnly);
    }

    /**
     * Action handlers.
     *
     * @return true if saved successfully
     */
    @Override
    protected boolean ok() {
        // In unit tests validation is skipped, so data must already have been filled from outside;
        // otherwise the null check below makes ok() return false.
        if (!Env.isUnitTest()) {
            if (!isValidState()) {
                return false;
            }
        }

        // The VIP flag is set on the in-memory SemServer before the store; the merge below sends
        // the parent site that holds this server.
        updateModel();

        try {
            if (data == null) {
                return false;
            }

            // The certificate and password are stored first and the site merge comes second; an
            // exception from either reaches the same handler and leaves the dialog open.
            GUIManager.storeVIPCertificateAndPassword("PFX", data);
            DataobjectManager.getInstance().updateObject("Merge", model.getParentSite());
        } catch (ConsoleException ce) {
            String errorMsg = ce.getMessageString();

            // This error code swaps the exception's own text for the localized cannot-connect
            // message.
            if (-33554432 == ce.getErrorCode()) // There is a loss of communication
            {
                errorMsg = MSG_RES.getString("VipServerDialog.error.canNotConnectError");
            }

            // Show the error message
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    errorMsg,
                    MSG_RES.getString("VipServerDialog.error.keyStoreDetailsUpdate"),
                    JOptionPane.ERROR_MESSAGE);

            // The error dialog is shown first, then the login panel when the exception says the
            // session must be renewed.
            if (ce.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }

            return false;
        }

        // Success is recorded before the confirmation box and dispose, so the flag is set by the
        // time the dialog closes.
        isOk = true;

        JOptionPane.showMessageDialog(Manager.getFrame(),
                MSG_RES.getString("VipServerDialog.completedSuccessfully"),
                MSG_RES.getString("VipServerDialog.title.success"),
                JOptionPane.INFORMATION_MESSAGE);

        dispose();

        return true;
    }

    /**
     * Update Model.
     */
    private void updateModel() {
        if (readOnly) {
            return;
        }

        SemServer server = model.getSemServer();

        // Only the VIP flag changes here; the certificate itself goes to the server through the
        // data table, not through the model.
        server.setOptHasVipAuth(true);
    }

    /**
     * Initialize the dialog.
     */
    private void initialize() {
        setLayout(new BorderLayout());

        add(getInnerPanel(), BorderLayout.NORTH);
        add(getButtonPanel(), BorderLayout.SOUTH);
        // pack() sets the final size before centering, because centering needs the dialog's real
        // dimensions.
        pack();

        UiUtilities.centerComponent(this);
    }

    /**
     * Sets up dialog panel.
     *
     * @return the inner panel
     */
    private JPanel getInnerPanel() {
        // The password field takes at most 256 characters.
        RestrictedPlainDocument passwordDocument = new RestrictedPlainDocument(
                256);
        jpfKeyStorePassword.setDocument(passwordDocument);

        RestrictedPlainDocument serverAddressDocument = new RestrictedPlainDocument(
                256);
        serverAddressDocument.setValidator(INVALID_COMPUTER_NAME_CHARACTERS,
                false);

        JTextArea desc = new DescriptionTextArea(MSG_RES.getString(
                    "VipServerDialog.desc"));
        desc.setColumns(60);

        JPanel panel = new JPanel(new GridBagLayout());

        // File name
        int gridY = 0;
        panel.add(desc,
            new GridBagConstraints(0, gridY, 3, 1, 1.0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 10, 0), 0, 0));
        gridY++;
        panel.add(new JLabel(MSG_RES.getString("VipServerDialog.label.file")),
            new GridBagConstraints(0, gridY, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0), 0, 0));
        panel.add(jtfFile,
            new GridBagConstraints(1, gridY, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 0), 0, 0));
        panel.add(jbBrowse,
            new GridBagConstraints(2, gridY, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));

        // Password
        gridY++;
        panel.add(new JLabel(MSG_RES.getString("VipServerDialog.label.password")),
            new GridBagConstraints(0, gridY, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 10, 15, 0), 0, 0));
        panel.add(jpfKeyStorePassword,
            new GridBagConstraints(1, gridY, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 15, 0), 0, 0));

        // Browsing is the only path that sets pksKeysoreFilePath.
        jbBrowse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                browsePfxFile();
            }
        });

        return panel;
    }

    /**
     * Sets the model with passed info.
     *
     * @param model
     *            the server
     */
    private void setModel(ServerObject model) {
        this.model = model;
    }

    /**
     * Allow the user to browse to select the .p12 file
     */
    private void browsePfxFile() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(MSG_RES.getString(
                "VipServerDialog.title.SelectP12File"));
        fileChooser.setMultiSelectionEnabled(false);

        // configure filter for ".p12" only
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The extension test ignores case, so "KEY.P12" is accepted too.
                return file.getName().toLowerCase().endsWith(".p12");
            }

            @Override
            public String getDescription() {
                return MSG_RES.getString("VipServerDialog.P12FileDesc");
            }
        };

        fileChooser.setFileFilter(filter);

        int returnValue = fileChooser.showOpenDialog(Manager.getFrame());

        if (JFileChooser.APPROVE_OPTION == returnValue) {
            File selection = fileChooser.getSelectedFile();

            // The extension is checked again after approval because the chooser can return a name
            // typed by hand that the filter never saw.
            if ((null != selection) &&
                    selection.getName().toLowerCase().endsWith(".p12")) {
                jtfFile.setText(AjaxSwingUtil.getDisplayFileName(selection));
                pksKeysoreFilePath = selection.getAbsolutePath();
            } else {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                    MSG_RES.getString("VipServerDialog.error.keyStoreFileInvalid",
                        new Object[] {
                            AjaxSwingUtil.getDisplayFileName(selection)
                        }),
                    MSG_RES.getString("VipServerDialog.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Checks all the attributes entered meets the specification or not.
     *
     * @return true if attributes are properly entered
     */
    private boolean isValidState() {
        // Checks run in order (path, password, file contents), and each failure shows one message
        // and stops.
        if (StringUtilities.isEmpty(pksKeysoreFilePath)) {
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                MSG_RES.getString("VipServerDialog.error.keyStorePathCannotBeEmpty"),
                MSG_RES.getString("VipServerDialog.title.Error"),
                JOptionPane.ERROR_MESSAGE);

            jtfFile.requestFocus();

            return false;
        }

        // This String copy is used only to test for an empty password; the char array from the
        // field is passed on to validation and encryption.
        String password = new String(jpfKeyStorePassword.getPassword());

        if (StringUtilities.isEmpty(password)) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                MSG_RES.getString("VipServerDialog.error.keyStorePasswordCannotBeEmpty"),
                MSG_RES.getString("VipServerDialog.title.Error"),
                JOptionPane.ERROR_MESSAGE);

            jpfKeyStorePassword.requestFocus();

            return false;
        }

        FileInputStream fis = null;
        BufferedInputStream bis = null;

        byte[] buffer = null;

        int lenRead = 0;

        try {
            fis = new FileInputStream(pksKeysoreFilePath);
            bis = new BufferedInputStream(fis);

            File file = new File(pksKeysoreFilePath);

            long length = file.length();

            buffer = new byte[(int)length];

            // A single read must fill the whole buffer. For an empty file, length is 0 and reading
            // into a zero-length array returns 0, so this check passes and the empty-buffer branch
            // below reports the file instead.
            lenRead = bis.read(buffer);

            if (lenRead != length) {
                ConsoleLogger.log(
                    "VipServerDialog >> isValidState > Should read " + length +
                    " bytes but only read " + lenRead + " bytes.");

                // Throwing here sends a short read down the same catch path as a failed open,
                // which shows the invalid-certificate message.
                throw (new IOException("Not enough bytes read for VIP."));
            }
        } catch (IOException ex) {
            // The certificate file could not be read completely.
            return showInvalidCertificateMessage();
        } finally {
            // Both streams are closed in the finally block. A failure while closing is only
            // logged, so it cannot change the result of the method.
            try {
                if (null != bis) {
                    bis.close();
                }

                if (null != fis) {
                    fis.close();
                }
            } catch (IOException ex) {
                ConsoleLogger.log(
                    "VipServerDialog >> isValidState > Exception occured in closing stream handle, after loading file contents.");
            }
        }

        // Reached for a zero-byte file; this message, unlike showInvalidCertificateMessage, names
        // the file.
        if ((null == buffer) || (0 == buffer.length)) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                MSG_RES.getString("VipServerDialog.error.keyStoreFileInvalid",
                    new Object[] { AjaxSwingUtil.getDisplayFileName(pksKeysoreFilePath) }),
                MSG_RES.getString("VipServerDialog.title.Error"),
                JOptionPane.ERROR_MESSAGE);
        } else {
            InputStream inputStream = null;

            try {
                inputStream = new ByteArrayInputStream(buffer);

                // The bytes already in memory are checked against the password, so the file is not
                // read a second time. The same buffer is later stored under "PFX".
                if (!Utility.validatePfx(inputStream,
                            jpfKeyStorePassword.getPassword())) {
                    JOptionPane.showMessageDialog(Manager.getFrame(),
                        MSG_RES.getString("VipServerDialog.error.keyStoreFileOrPasswordInvalid"),
                        MSG_RES.getString("VipServerDialog.title.Error"),
                        JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            } finally {
                try {
                    if (null != inputStream) {
                        inputStream.close();
                    }
                } catch (IOException ex) {
                    ConsoleLogger.log(
                        "VipServerDialog >> isValidState > Exception occured in closing stream handle, after validating file contents.");
                }
            }

            // A new table is made on each successful check, so a second OK press replaces the
            // earlier contents.
            data = new Hashtable<String, byte[]>();

            try {
                data.put("PFX", buffer);
                // The password is stored in encrypted form, as UTF-8 bytes, next to the raw
                // certificate bytes.
                data.put("StorePass",
                    Utility.encryptLatest(jpfKeyStorePassword.getPassword()).getBytes(
                        "UTF-8"));

                return true;
            } catch (UnsupportedEncodingException usre) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                    MSG_RES.getString("VipServerDialog.error.keyStoreFileOrPasswordInvalid"),
                    MSG_RES.getString("VipServerDialog.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }

        // Reached after the empty-file message or an encoding failure; data is not set by this
        // call in either case.
        return false;
    }

    /**
     * Shows error message about certification failure for invalid file or
     * password.
     *
     * @return always false
     */
    private boolean showInvalidCertificateMessage() {
        // This generic message has no file name, because the read may have failed before the
        // file's contents were known.
        JOptionPane.showMessageDialog(Manager.getFrame(),
            MSG_RES.getString("VipServerDialog.error.keyStoreFileInvalid"),
            MSG_RES.getString("VipServerDialog.title.Error"),
            JOptionPane.ERROR_MESSAGE);

        return false;
    }
}
