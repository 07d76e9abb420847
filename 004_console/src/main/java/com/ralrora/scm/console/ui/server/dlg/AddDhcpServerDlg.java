/*
 * Modal dialog that collects a DHCP server's enabled flag, IP address, port and priority, for a
 * new server or for editing an existing one. The constructor builds the panel, copies any given
 * contact object into the widgets and then blocks in setVisible until the dialog is closed. After
 * that, getDhcpServerContactObject writes the widget values back into that same object, or into a
 * new one when none was given. isValidate checks the IP and port range and asks for confirmation
 * before moving a server off port 67.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DhcpServerContactObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog for adding dhcp server
 */
public class AddDhcpServerDlg extends DialogBase {
    /**
     * Looked up once when the class loads and reused for every invalid-IP message.
     */
    private static final String ERROR_IP =
            MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddDhcpServerDlg.msg.theIPAddressIsNotValid");                         

    /**
     * A new server starts with the enable check box ticked; initialize overwrites this when
     * editing.
     */
    private final boolean DEF_ENABLED = true;
    private final int MIN_PORT = 0;
    private final int MAX_PORT = 65535;
    /**
     * Fills the port field when no contact object is given, and is the port that triggers the
     * change warning in isValidate.
     */
    private final int DEF_PORT = 67;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    //GUI
    private JCheckBox jCbxEnable = new JCheckBox(
            MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddDhcpServerDlg.ckbox.enable"), DEF_ENABLED); //$NON-NLS-1$

    private JLabel jLblIP = new JLabel();
    private JLabel jLblPort = new JLabel();
    private JLabel jLblPriority = new JLabel();

    private IPField ipField = new IPField();
    /**
     * MAX_PORT is passed to the document, and the field is five columns wide, enough for "65535".
     */
    private JTextField jTxfPort = new JTextField(
            new NumberPlainDocument(MAX_PORT), String.valueOf(DEF_PORT), 5);
    private JComboBox jCbxPriority = new JComboBox();

    /**
     * Null when adding a server. When editing, it is the caller's object, which
     * getDhcpServerContactObject updates in place.
     */
    private DhcpServerContactObject serverContactObject;


    public AddDhcpServerDlg(String theTitle,
                            DhcpServerContactObject obj) {
        // The third argument makes the dialog modal over Manager.frame.
        super(Manager.frame, theTitle, true);

        this.serverContactObject = obj;

        // Must run before setVisible below, because on a modal dialog setVisible does not return
        // until the dialog is closed.
        initialize();
        UIUtilities.centerDlg(this);
        setVisible(true);	// block the parent window, and this dialog will be destoryed after it's disposed.
    }

    public DhcpServerContactObject getDhcpServerContactObject() {
        // Only in add mode is a new object created. In edit mode the caller's object is changed
        // directly.
        if (serverContactObject == null)
            serverContactObject = DhcpServerContactObject.newInstance();

        serverContactObject.setEnabled(jCbxEnable.isSelected());
        serverContactObject.setIp(ipField.getText());
        serverContactObject.setPort(getPort());
        // The combo items are "0" to "15" in order, so the selected index is the priority number
        // itself.
        serverContactObject.setPriority(jCbxPriority.getSelectedIndex());

        return serverContactObject;
    }

    public int getPort() {
        // An empty or blank field gives -1, which isValidate rejects as out of range.
        int retValue = -1;
        String value = jTxfPort.getText();
        if (value != null && value.trim().length() > 0)
            retValue = Integer.parseInt(value);
        return retValue;
    }

    protected boolean isValidate() {
        boolean isOK = true;
        String ip = ipField.getText();
        // Checks run in order: IP first, then port range, then the port-change confirmation. Each
        // later check runs only if the earlier ones passed, so at most one message is shown.
        if (! Utility.isValidIPAddress(ip)) {
            isOK = false;
            JOptionPane.showMessageDialog(this,
                    ERROR_IP, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddDhcpServerDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
        }

        if (isOK) {
            // A new server is treated as if it were on 67. So with no contact object, typing 6767
            // brings up the confirmation, while 67 does not.
            int oldPort = (serverContactObject == null) ? 67 : serverContactObject.getPort();
            int newPort = getPort();

            if (newPort < 0 || newPort > MAX_PORT) {
                isOK = false;
                Object[] args = { new Integer(MIN_PORT), new Integer(MAX_PORT) };
                JOptionPane.showMessageDialog(this,
                        MessageFormat.format(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddDhcpServerDlg.msg.thePortValueShoudBe"), args),
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddDhcpServerDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
            }
            // Warns only when leaving 67. For example, an existing server going from 67 to 6767 is
            // asked about, but 6767 to 68 is not. Answering No makes validation fail.
            if (isOK && oldPort == 67 && newPort != 67) {
                isOK = JOptionPane.showConfirmDialog(Manager.frame, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddDhcpServerDlg.msg.someDHCPserversDonotSupportThePortRedefinition"), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddDhcpServerDlg.msg.warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
            }
        }
        return isOK;
    }


    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_enforcement_properties_dhcp_server_add";
    }

    private void initialize() {
        getContentPane().setLayout(new BorderLayout(0, 10));
        getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // Edit mode only. Runs after getCenterPanel has added the 16 priority items, so
        // setSelectedIndex below has items to select. On an empty combo box, any index other than
        // -1 throws IllegalArgumentException.
        if (serverContactObject != null) {
            jCbxEnable.setSelected(serverContactObject.isEnabled());
            ipField.setText(serverContactObject.getIp());
            jTxfPort.setText("" + serverContactObject.getPort());
            jCbxPriority.setSelectedIndex(serverContactObject.getPriority()) ;
        }

        pack();
    }

    private JPanel getCenterPanel() {
        // Same minimum and maximum as the isValidate range check, so the tooltip matches the error
        // message.
        Object[] args = { new Integer(MIN_PORT), new Integer(MAX_PORT) };
        String tips = MessageFormat.format(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "AddDhcpServerDlg.msg.range"), args);
        jTxfPort.setToolTipText(tips);

        ipField.setPreferredSize(new Dimension(150, 25));
        JPanel centerPanel = new JPanel(gridBagLayout1);
        jLblIP.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "AddDhcpServerDlg.label.DHCPServerIP")); //$NON-NLS-1$
        jLblPort.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "AddDhcpServerDlg.label.DHCPServerPort")); //$NON-NLS-1$
        jLblPriority.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "AddDhcpServerDlg.label.DHCPServerPriority")); //$NON-NLS-1$

        // Grid has labels in column 0 and input widgets in column 1. The check box spans both
        // columns on row 0.
        centerPanel.add(jCbxEnable,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 10, 5, 10), 0, 0));
        centerPanel.add(jLblIP,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5), 0, 0));
        centerPanel.add(jLblPort,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5), 0, 0));
        centerPanel.add(jLblPriority,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 10, 5), 0, 0));

        // Unlike the labels, the IP and port fields have weightx 1.0, so they take up any extra
        // width. The priority combo fills its cell but has weightx 0.
        centerPanel.add(ipField,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
        centerPanel.add(jTxfPort,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
        centerPanel.add(jCbxPriority,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 10), 0, 0));

       // Adds priorities 0 to 15 and preselects 1 as the default for a new server.
       for (int i = 0; i < 16;i++)
          jCbxPriority.addItem(""+i);
        jCbxPriority.setSelectedIndex(1);
        
        return centerPanel;
    }

}
