/*
 * Shows a modal form for one RADIUS server's name, host, authentication port, timeout, retry count
 * and shared secret, prefilled from a RadiusServerObject or left at defaults. The constructor
 * builds the fields and layout, copies any given object into them, centers the window and then
 * shows it; for a modal dialog that last call returns only once the window closes, so a caller
 * reads the result afterwards through updateData. isValidate checks the fields in a fixed order
 * and stops at the first failure, showing one error box for it. updateData copies the raw field
 * text back into an existing or newly created server object.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.RadiusServerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog for entering or editing the settings of a RADIUS server.
 */
public class AddRADIUSServerDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    
    /**
     * Error text for a secret/confirmation mismatch, looked up once when the class loads, whereas
     * every other message is fetched from the bundle each time it is shown.
     */
    private static final String NON_VALID_COMFIRM_SECRET = MessageResources.getInstance()
                                 .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                            "AddRADIUSServerDlg.msg.theSharedSecretDoesnotMatch");

    /**
     * These limits feed the field documents, the tooltips and isValidate wherever each is used, so
     * changing one value moves the matching input cap, hint text and error message together; for
     * example, the name hint and the name error both show 1 and 63.
     */
    private static final int MIN_NAME_LENGTH = 1;
    private static final int MAX_NAME_LENGTH = 63;
    private static final int MIN_HOST_LENGTH = 1;
    private static final int MAX_HOST_LENGTH = 63;
    private static final int MIN_PORT = 1;
    private static final int MAX_PORT = 65535;
    /**
     * The defaults 1812, 3 and 1 appear only as initial field text, so a null server object leaves
     * them in place and they are what updateData returns if the user changes nothing.
     */
    private static final int DEF_PORT = 1812;
    /**
     * A minimum of 0 makes an empty shared secret acceptable; only the 255-character upper bound
     * can reject a secret.
     */
    private static final int MIN_SHARED_SECRET = 0;
    private static final int MAX_SHARED_SECRET = 255;
    private static final int MIN_TIMEOUT = 1;
    private static final int MAX_TIMEOUT = 1000;
    private static final int DEF_TIMEOUT = 3;
    private static final int MIN_RETRY = 0;
    private static final int MAX_RETRY = 100;
    private static final int DEF_RETRY = 1;

    /**
     * Starts with the default document; initialize swaps in a length-limited one before any text
     * is set.
     */
    private JTextField jTFName = new JTextField();
    /**
     * Host field, 20 columns wide, whose document is given the same maximum as the host length
     * check.
     */
    private JTextField jTFHost = new JTextField(new RestrictedPlainDocument(MAX_HOST_LENGTH), "", 20);
    /**
     * Numeric fields start with their default text, e.g. "1812", and their documents are built
     * with the field's maximum value; each is 5 columns wide.
     */
    private JTextField jTFPort = new JTextField(new NumberPlainDocument(MAX_PORT), "" + DEF_PORT, 5); 
    private JTextField jTFTimeout = new JTextField(new NumberPlainDocument(MAX_TIMEOUT), "" + DEF_TIMEOUT, 5);
    private JTextField jTFRetry = new JTextField(new NumberPlainDocument(MAX_RETRY), "" + DEF_RETRY, 5);
    /**
     * The secret field gets a restricted document capped at 255, while the confirmation field
     * keeps its default document; isValidate compares the two exactly.
     */
    private JPasswordField jPWSecret = new SEPMPasswordField(new RestrictedPlainDocument(MAX_SHARED_SECRET), "", 20);
    private JPasswordField jPWConfirm = new SEPMPasswordField(); 

    /**
     * Creates a new instance of AddRADIUSServerDlg
     *
     * @param serverObj server whose values prefill the dialog, or null for defaults.
     */
    public AddRADIUSServerDlg(RadiusServerObject serverObj) {
        // The third argument requests a modal dialog, parented on the console's main frame and
        // titled from the server dialog bundle.
        super(Manager.getFrame(),
              MessageResources.getInstance()
                         .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "AddRADIUSServerDlg.addRADIUSServer"), true);
        // initialize must come before setData, because it replaces the name field's document and
        // would discard any name already copied into the old one.
        initialize();
        setData(serverObj);
        UiUtilities.centerComponent(this);
        // Shown last, once layout, data and position are all in place; for a modal dialog this
        // call blocks until the window closes.
        this.setVisible(true);
    }

    /**
     * Writes the field text into serverObj without trimming and returns it. A null argument yields
     * a fresh object from RadiusServerObject.newInstance; a non-null one is changed in place and
     * returned as the same reference. Port, timeout and retry are passed on as the strings typed,
     * so they are range-checked only if isValidate passed first.
     */
    public RadiusServerObject updateData(RadiusServerObject serverObj) {
        if (serverObj == null) {
            serverObj = RadiusServerObject.newInstance();
        }

        serverObj.setName(jTFName.getText());
        serverObj.setRadiusServerAddress(jTFHost.getText());
        serverObj.setAuthPort(jTFPort.getText());
        // The secret is stored untrimmed, even though isValidate measures its trimmed length; the
        // confirmation field is never stored.
        serverObj.setSharedSecret(new String(jPWSecret.getPassword()));
        serverObj.setTimeout(jTFTimeout.getText());
        serverObj.setRetry(jTFRetry.getText());

        return serverObj;
    }

    /**
     * Returns true only if every check passes. Each block runs only while isValid is still true,
     * so the user sees at most one error dialog per call, for the first failing field in the order
     * name, host, port, timeout, retry, secret, confirmation.
     */
    protected boolean isValidate() {
        boolean isValid = true;

        // Name validation
        if ((jTFName.getText().trim().length() < MIN_NAME_LENGTH) || (jTFName.getText().trim().length() > MAX_NAME_LENGTH)) {
            Object[] obj = { MIN_NAME_LENGTH, MAX_NAME_LENGTH };
            String str = MessageResources.getInstance()
                                         .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                    "AddRADIUSServerDlg.msg.theNameFieldLengthShouldBe");
            String fm = MessageFormat.format(str, obj);
            JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                                          MessageResources.getInstance()
                                                     .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                "AddRADIUSServerDlg.msg.error"),
                                          JOptionPane.ERROR_MESSAGE);

            isValid = false;
        }

        // Host validation
        if (isValid) {
            // Same rule as the name: 1 to 63 characters after trimming, reported with the
            // host-specific message.
            if ((jTFHost.getText().trim().length() < MIN_HOST_LENGTH)
                        || (jTFHost.getText().trim().length() > MAX_HOST_LENGTH)) {
                Object[] obj = { MIN_HOST_LENGTH, MAX_HOST_LENGTH };
                String str = MessageResources.getInstance()
                                             .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                        "AddRADIUSServerDlg.msg.theHostFieldLengthShouldBe");
                String fm = MessageFormat.format(str, obj);
                JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                                              MessageResources.getInstance()
                                                         .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                    "AddRADIUSServerDlg.msg.error"),
                                              JOptionPane.ERROR_MESSAGE);

                isValid = false;
            }
        }

        //Port validation
        if (isValid) {
            String portString = jTFPort.getText();

            // The blank test comes first, so short-circuit evaluation keeps Integer.parseInt from
            // ever seeing empty text. Example: "0" parses to 0, below MIN_PORT, and fails with the
            // {1, 65535} message; "1812" passes.
            if ((portString == null) || (portString.trim().length() == 0)
                        || (Integer.parseInt(portString) < MIN_PORT)
                        || (Integer.parseInt(portString) > MAX_PORT)) {
                Object[] obj = { MIN_PORT, MAX_PORT };
                String str = MessageResources.getInstance()
                                             .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                        "AddRADIUSServerDlg.msg.thePortShouldBeBetween");
                String fm = MessageFormat.format(str, obj);
                JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                                              MessageResources.getInstance()
                                                         .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                    "AddRADIUSServerDlg.msg.error"),
                                              JOptionPane.ERROR_MESSAGE);

                isValid = false;
            }
        }

        // Timeout validation
        if (isValid) {
            String timeoutString = jTFTimeout.getText();

            // Timeout must parse to a value from 1 through 1000; the default "3" passes and "0"
            // fails.
            if ((timeoutString == null) || (timeoutString.trim().length() == 0)
                        || (Integer.parseInt(timeoutString) < MIN_TIMEOUT)
                        || (Integer.parseInt(timeoutString) > MAX_TIMEOUT)) {
                Object[] obj = { MIN_TIMEOUT, MAX_TIMEOUT };
                String str = MessageResources.getInstance()
                                             .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                        "AddRADIUSServerDlg.msg.timeoutRange");
                String fm = MessageFormat.format(str, obj);
                JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                                              MessageResources.getInstance()
                                                         .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                    "AddRADIUSServerDlg.msg.error"),
                                              JOptionPane.ERROR_MESSAGE);

                isValid = false;
            }
        }
        
        // Retry validation
        if (isValid) {
            String retryString = jTFRetry.getText();

            // Retry accepts 0 as its lower bound, so "0" passes, and anything up to 100; "101"
            // fails.
            if ((retryString == null) || (retryString.trim().length() == 0)
                        || (Integer.parseInt(retryString) < MIN_RETRY)
                        || (Integer.parseInt(retryString) > MAX_RETRY)) {
                Object[] obj = { MIN_RETRY, MAX_RETRY };
                String str = MessageResources.getInstance()
                                             .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                        "AddRADIUSServerDlg.msg.retryRange");
                String fm = MessageFormat.format(str, obj);
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              fm,
                                              MessageResources.getInstance()
                                                                              .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                         "AddRADIUSServerDlg.msg.error"),
                                              JOptionPane.ERROR_MESSAGE);

                isValid = false;
            }
        }            

        // Shared secret validation
        if (isValid) {
            // A String built from the char array returned by getPassword is never null, so only
            // the 255-character limit on the trimmed text can fail this check.
            String secret = new String(jPWSecret.getPassword());

            if ((secret != null)
                    && ((secret.trim().length() < MIN_SHARED_SECRET) || (secret.trim().length() > MAX_SHARED_SECRET))) {
                Object[] obj = { MIN_SHARED_SECRET, MAX_SHARED_SECRET };
                String str = MessageResources.getInstance()
                                             .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                        "AddRADIUSServerDlg.msg.theSharedSecretFieldLengthShouldBe");
                String fm = MessageFormat.format(str, obj);
                JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                                              MessageResources.getInstance()
                                                         .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                    "AddRADIUSServerDlg.msg.error"),
                                              JOptionPane.ERROR_MESSAGE);

                isValid = false;
            }
            
            // Secret should match confirm	
            if (isValid) {
              String confirm = new String(jPWConfirm.getPassword());
              
              if (!secret.equals(confirm)) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                    NON_VALID_COMFIRM_SECRET,
                    MessageResources.getInstance()
                         .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "AddRADIUSServerDlg.msg.error"),
                    JOptionPane.ERROR_MESSAGE); 
                isValid = false;
              }
            }            
        }

        return isValid;
    }

    /**
     * Fixed help key for this dialog; nothing here varies it between adding and editing a server.
     */
    protected String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_enforcement_properties_radius_server_group_add_add";
    }

    /**
     * Sets up the field documents, tooltips and a two-column GridBagLayout, then packs the window;
     * it runs before setData and before the dialog is shown.
     */
    private void initialize() {
        RestrictedPlainDocument jTFNameDoc = new RestrictedPlainDocument(MAX_NAME_LENGTH);
        // The name document is given a validator built from the characters " / \ * ? < > | : with
        // a false flag; how they are applied is decided by RestrictedPlainDocument.
        jTFNameDoc.setValidator("\"/\\*?<>|:", false);
        jTFName.setDocument(jTFNameDoc);

        // The length template is formatted twice: once with {1, 63} for the name tooltip, and
        // again with the host limits, also {1, 63}.
        Object[] obj1 = { MIN_NAME_LENGTH, MAX_NAME_LENGTH };
        String str = MessageResources.getInstance()
                                     .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                "AddRADIUSServerDlg.msg.length");
        String fm = MessageFormat.format(str, obj1);

        jTFName.setToolTipText(fm);

        Object[] obj2 = { MIN_HOST_LENGTH, MAX_HOST_LENGTH };
        fm = MessageFormat.format(str, obj2);
        jTFHost.setToolTipText(fm);

        // The range template serves the port tooltip and then the secret tooltip with {0, 255};
        // the confirmation field reuses that same secret text. The timeout and retry fields get no
        // tooltip.
        Object[] obj3 = { MIN_PORT, MAX_PORT };
        str = MessageResources.getInstance()
                              .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                         "AddRADIUSServerDlg.msg.range");
        fm = MessageFormat.format(str, obj3);
        jTFPort.setToolTipText(fm);        

        Object[] obj4 = { MIN_SHARED_SECRET, MAX_SHARED_SECRET };
        fm = MessageFormat.format(str, obj4);
        jPWSecret.setToolTipText(fm);        

        jPWConfirm.setToolTipText(fm);         
        
        // Rows run from 0 to 10. Each label sits above its field, host/port and timeout/retry
        // share rows across the two columns, and full-width items span both columns.
        getContentPane().setLayout(new GridBagLayout());

        // Labels use a top inset of 5 to separate groups, while fields use 0 so each sits directly
        // under its label.
        getContentPane().add(new JLabel(MessageResources.getInstance()
                                                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "AddRADIUSServerDlg.label.friendlyNameOfRADIUSServer")),
                             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jTFName,
                             new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        getContentPane().add(new JLabel(MessageResources.getInstance()
                                                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "AddRADIUSServerDlg.label.hostNameOrIP")),
                             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(new JLabel(MessageResources.getInstance()
                                                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "AddRADIUSServerDlg.label.authenticationPort")),
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));                                             
        // Equal x weights of 0.5 split extra width evenly between host and port, and in the same
        // way between timeout and retry below.
        getContentPane().add(jTFHost,
                             new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        getContentPane().add(jTFPort,
                             new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        getContentPane().add(new JLabel(MessageResources.getInstance()
                                                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "AddRADIUSServerDlg.label.timeout")),
                new GridBagConstraints(0, 4,1,1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));                                            
                                        
        getContentPane().add(new JLabel(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                           "AddRADIUSServerDlg.label.noOfRetry")),
		new GridBagConstraints(1, 4,1,1, 0.0, 0.0, GridBagConstraints.WEST,
		                       GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0)); 
        
        getContentPane().add(jTFTimeout,
                             new GridBagConstraints(0, 5, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        getContentPane().add(jTFRetry,
                new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));                                              
        
        getContentPane().add(new JLabel(MessageResources.getInstance()
                                                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                   "AddRADIUSServerDlg.label.sharedSecret")),
                             new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jPWSecret,
                             new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));                                                    
           
        getContentPane().add(new JLabel(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                           "AddRADIUSServerDlg.label.confirmSharedSecret")),
		new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
		                       GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		getContentPane().add(jPWConfirm,
		new GridBagConstraints(0, 9, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0)); 
		                                                                                                                           
        // The button panel from DialogBase fills the last row across both columns with no insets.
        getContentPane().add(getButtonPanel(),
                             new GridBagConstraints(0, 10, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // pack sizes the window from these constraints, so the dialog already has its final size
        // when the constructor centers it.
        pack();
    }

    /**
     * Copies a server's values into the fields. A null argument returns at once, leaving the
     * defaults from the field initializers.
     */
    private void setData(RadiusServerObject serverObj) {
        if (serverObj == null) {
            return;
        }

        jTFName.setText(serverObj.getName());
        jTFHost.setText(serverObj.getRadiusServerAddress());
        jTFPort.setText(serverObj.getAuthPort());
        jTFTimeout.setText(serverObj.getTimeout());
        jTFRetry.setText(serverObj.getRetry());        
        // Both secret fields receive the same stored secret, so editing a server without touching
        // the secret passes the confirmation check.
        jPWSecret.setText(serverObj.getSharedSecret());
        jPWConfirm.setText(serverObj.getSharedSecret());
    }
}
