/*
 * Shows a dialog that edits one HostAddressObject of a ServerBlockObject: a server address plus
 * optional custom HTTP and HTTPS ports, each enabled by its own check box. The get methods build
 * the components lazily when the constructor's initialize assembles the content pane, so the
 * fields that the other methods read exist only after that. setObject loads the object into the
 * fields. isValidate checks the entry, including that the address is not a local host and not a
 * duplicate within the block. commit writes the address and ports back, with null for a port whose
 * box is cleared.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HostAddressObject;
import com.ralrora.scm.console.logicobject.ServerBlockObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class HostAddressDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    private HostAddressObject hostObj;

    private JPanel jContentPane = null;

    private JPanel jPanel = null;

    private JTextArea jTextArea = null;

    private JLabel jLabel = null;

    private JTextField hostField = null;

    private JCheckBox httpChkBox = null;

    private JCheckBox httpsChkBox = null;

    private JTextField httpField = null;

    private JTextField httpsField = null;

    /**
     * Server block the edited host belongs to; isValidate searches it for another host with the
     * same address.
     */
    private ServerBlockObject bObj;

    /**
     * This method initializes
     *
     */
    public HostAddressDlg(JFrame frame, String title, boolean modal, ServerBlockObject bObj) {
        super(frame, title, modal);
        // initialize must run here because isValidate, commit and updatePanel read the component
        // fields directly rather than through the lazy getters.
        this.bObj = bObj;
        initialize();
    }

    protected void httpChkBoxChanged() {
        // Disabling leaves the port text in place, so checking the box again restores the previous
        // value.
        boolean httpChked = getHttpChkBox().isSelected();
        getHttpField().setEnabled(httpChked);
    }

    protected void httpsChkBoxChanged() {
        boolean checked = getHttpsChkBox().isSelected();
        getHttpsField().setEnabled(checked);
    }

    protected boolean isValidate() {
        //    validate the server address
        String address = hostField.getText().trim();
        // The address was trimmed, so an entry of only spaces is rejected here as empty.
        if (address.length() == 0) {
            // Messages are parented on the frame from Manager.getFrame rather than on this dialog.
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "HostAddressDlg.serverAddressCannotBeEmpty"),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "HostAddressDlg.error"),
                JOptionPane.OK_OPTION);
            return false;
        }
       String msg;
       // A local host address is refused, and the message is formatted with the address the user
       // typed.
       if(StringUtilities.isLocalHostAddress(address)) {
       	//cannot add the localHost
       	msg = MessageFormat.format(
       			MessageResources.getInstance().getString(
       			"com.ralrora.scm.console.ui.policy.dialog.policydialog",
       			"HostAddressDlg.cannotAddLocalHost"), address);
       	JOptionPane.showMessageDialog(
       			Manager.getFrame(),
       			msg,
       			MessageResources.getInstance().getString(
       			"com.ralrora.scm.console.ui.policy.dialog.policydialog",
       		"HostAddressDlg.error"),
       		JOptionPane.OK_OPTION);
       	return false;
        }
       
        // The duplicate search runs only when the address differs from the one the object already
        // holds, so re-saving an existing host unchanged does not find itself; hostObj must have
        // been set through setObject before this point.
        if(!address.equals(hostObj.getAddress())){
        	// A temporary object holding only the new address is passed, since duplicateHostExists
        	// takes a HostAddressObject rather than a string.
        	HostAddressObject hao =new HostAddressObject();
        	hao.setAddress(address);
            if (ServerListEditorDlg.duplicateHostExists(bObj, hao)) {
                JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "HostAddressDlg.dupeHostInBlock"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "HostAddressDlg.error"),
                    JOptionPane.OK_OPTION);
                return false;
            }
        }
        //validate HTTP and HTTPS
        boolean customHttp = httpChkBox.isSelected();
        boolean customHttps = httpsChkBox.isSelected();
        String strHttp = httpField.getText().trim();
        String strHttps = httpsField.getText().trim();
        // Only emptiness is checked here; the port fields use a NumberPlainDocument built with
        // 65535, and a cleared box skips its field entirely, so leftover text there is never
        // checked.
        if (customHttp && (strHttp.length() == 0)) {
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "HostAddressDlg.HTTPPortCannotBeEmpty"),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "HostAddressDlg.error"),
                JOptionPane.OK_OPTION);
            return false;
        }
        if (customHttps && (strHttps.length() == 0)) {
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "HostAddressDlg.HTTPSPortCannotBeEmpty"),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "HostAddressDlg.error"),
                JOptionPane.OK_OPTION);
            return false;
        }
        return true;
    }
    

    protected void commit() {
        String address = hostField.getText().trim();
        boolean customHttp = httpChkBox.isSelected();
        boolean customHttps = httpsChkBox.isSelected();
        String strHttp = httpField.getText().trim();
        String strHttps = httpsField.getText().trim();
        // parseInt relies on isValidate having ruled out empty text for a checked box; a cleared
        // box stores null instead of the field's text, e.g. a cleared HTTP box with 80 in the
        // field still commits null.
        if (customHttp) {
            hostObj.setHttpPort(Integer.parseInt(strHttp));
        } else {
            hostObj.setHttpPort(null);
        }
        if (customHttps) {
            hostObj.setHttpsPort(Integer.parseInt(strHttps));
        } else {
            hostObj.setHttpsPort(null);
        }
        // The address is committed trimmed, matching what isValidate checked.
        hostObj.setAddress(address);
    }

    protected String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_endpoint_security_manager_list_edit_add_host";
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        // Closing the window disposes the dialog rather than just hiding it.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
        pack();
        //    Center the dialog on the screen
        UiUtilities.centerComponent(this);
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            // Calling getJPanel here creates every input component through its lazy getter, which
            // is what makes the fields non-null after initialize.
            jContentPane.add(getJPanel(), BorderLayout.CENTER);
            jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            // Row 0 holds the description across both columns, row 1 the address label and field,
            // and rows 2 and 3 each check box with its port field; the label and check boxes have
            // weightx 0, while the fields in column 1 have weightx 1.0 and stretch horizontally.
            jPanel.add(
                getJTextArea(),
                new GridBagConstraints(
                    0,
                    0,
                    2,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5),
                    0,
                    0));
            jPanel.add(
                getJLabel(),
                new GridBagConstraints(
                    0,
                    1,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 10, 5, 0),
                    0,
                    0));
            jPanel.add(
                getHostField(),
                new GridBagConstraints(
                    1,
                    1,
                    1,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 5, 5),
                    0,
                    0));
            jPanel.add(
                getHttpChkBox(),
                new GridBagConstraints(
                    0,
                    2,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 5, 0),
                    0,
                    0));
            jPanel.add(
                getHttpsChkBox(),
                new GridBagConstraints(
                    0,
                    3,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 5, 0),
                    0,
                    0));
            // An ipadx of 100 adds 100 pixels to the port field's width in the layout, so a short
            // port number still gets a usable box.
            jPanel.add(
                getHttpField(),
                new GridBagConstraints(
                    1,
                    2,
                    1,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 5, 5),
                    100,
                    0));
            jPanel.add(
                getHttpsField(),
                new GridBagConstraints(
                    1,
                    3,
                    1,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 5, 5),
                    100,
                    0));
        }
        return jPanel;
    }

    /**
     * This method initializes jTextArea
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextArea() {
        if (jTextArea == null) {
            jTextArea = new DescriptionTextArea();
            jTextArea.setText(
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "HostAddressDlg.pleaseSpecifyAServerIPAddressOr"));
        }
        return jTextArea;
    }

    /**
     * This method initializes jLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel() {
        if (jLabel == null) {
            jLabel =
                new JLabel(
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "HostAddressDlg.serverAddress"),
                    SwingConstants.LEFT);
        }
        return jLabel;
    }

    /**
     * This method initializes hostField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getHostField() {
        if (hostField == null) {
            hostField = new JTextField();
            RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
            hostField.setDocument(doc);
        }
        return hostField;
    }

    /**
     * This method initializes httpChkBox
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getHttpChkBox() {
        if (httpChkBox == null) {
            httpChkBox =
                new JCheckBox(
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "HostAddressDlg.customizeHTTPPortNumber"));
            // The listener only toggles the port field's enabled state; updatePanel calls
            // httpChkBoxChanged itself, since setSelected on a check box fires no action event.
            httpChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                    httpChkBoxChanged();
                }
            });
        }
        return httpChkBox;
    }

    /**
     * This method initializes httpsChkBox
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getHttpsChkBox() {
        if (httpsChkBox == null) {
            httpsChkBox =
                new JCheckBox(
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "HostAddressDlg.customizeHTTPSPortNumber"));
            httpsChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                    httpsChkBoxChanged();
                }
            });
        }
        return httpsChkBox;
    }

    /**
     * This method initializes httpField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getHttpField() {
        if (httpField == null) {
            httpField = new JTextField();
            // Constructed with 65535, the highest TCP port number.
            NumberPlainDocument doc = new NumberPlainDocument(65535L);
            httpField.setDocument(doc);
            // The initial text is read from the scm.webserver.http.port property, with "80" passed
            // as the default; it stays as the suggested value whenever the edited object has no
            // custom HTTP port.
            String port =
                ScmProperties.get(
                    "scm.webserver.http.port",
                    Integer.valueOf(80).toString());
            httpField.setText(port);
        }
        return httpField;
    }

    /**
     * This method initializes httpsField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getHttpsField() {
        if (httpsField == null) {
            httpsField = new JTextField();
            NumberPlainDocument doc = new NumberPlainDocument(65535L);
            httpsField.setDocument(doc);
            // Same as the HTTP field, using the scm.webserver.https.port property with "443"
            // passed as the default.
            String port =
                ScmProperties.get(
                    "scm.webserver.https.port",
                    Integer.valueOf(443).toString());
            httpsField.setText(port);
        }
        return httpsField;
    }

    private void updatePanel() {
        // Needs hostObj set and initialize already run; the address is shown as stored, untrimmed.
        hostField.setText(hostObj.getAddress());
        Integer httpPort = hostObj.getHttpPort();
        // A port field is overwritten only when the object has a port, e.g. 8080 shows 8080 with
        // the box checked, while null keeps the property default text with the box cleared.
        if (httpPort != null) {
            httpField.setText(httpPort.toString());
        }
        httpChkBox.setSelected(httpPort != null);
        Integer httpsPort = hostObj.getHttpsPort();
        if (httpsPort != null) {
            httpsField.setText(httpsPort.toString());
        }
        httpsChkBox.setSelected(httpsPort != null);
        // These calls are needed because setSelected fires no action event; without them the port
        // fields' enabled state would not follow the check boxes.
        httpChkBoxChanged();
        httpsChkBoxChanged();
        // Puts the cursor in the address field so typing starts there.
        hostField.requestFocusInWindow();
    }

    /**
     * @param hObj The hObj to set.
     */
    public void setObject(HostAddressObject hObj) {
        // Replacing the object reloads every field from it, discarding any unsaved edits in the
        // dialog.
        this.hostObj = hObj;
        updatePanel();
    }
}
