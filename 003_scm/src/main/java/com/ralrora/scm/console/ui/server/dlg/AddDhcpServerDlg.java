/*
 * Collects a DHCP server contact's enabled flag, IP address, port and priority, either blank for a
 * new server or prefilled from an existing DhcpServerContactObject. The constructor builds and
 * fills the form, centers it and shows it. isValidate checks the IP, then the port, then asks for
 * confirmation when the port leaves the default 67. getDhcpServerContactObject copies the form
 * back into the contact object, creating one only when none was passed in.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DhcpServerContactObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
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

public class AddDhcpServerDlg extends DialogBase
{
    private static final long serialVersionUID = 9002763655830727709L;

    /**
     * Resolved once when the class loads and shared by every dialog instance.
     */
    private static final String ERROR_IP = MessageResources.getInstance()
                                               .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                   "AddDhcpServerDlg.msg.theIPAddressIsNotValid");

    private static final boolean DEF_ENABLED = true;

    /**
     * Only the lower bound is checked in isValidate; the upper bound is the 65535
     * limit on the port document.
     */
    private static final int MIN_PORT = 0;

    private static final int MAX_PORT = 65535;

    private static final int DEF_PORT = 67;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private JCheckBox jCbxEnable = new JCheckBox(MessageResources.getInstance()
                                       .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                           "AddDhcpServerDlg.ckbox.enable"), DEF_ENABLED);

    private JLabel jLblIP = new JLabel();

    private JLabel jLblPort = new JLabel();

    private JLabel jLblPriority = new JLabel();

    private IPField ipField = new IPField();

    /**
     * Starts at 67, the value isValidate compares against when deciding whether to ask for
     * confirmation.
     */
    private JTextField jTxfPort = new JTextField(new NumberPlainDocument(MAX_PORT), String.valueOf(DEF_PORT), 5);

    private JComboBox<String> jCbxPriority = new JComboBox<String>();

    /**
     * Null for a new server; otherwise the object whose values prefill the form and which
     * getDhcpServerContactObject later writes back into.
     */
    private DhcpServerContactObject serverContactObject;

    public AddDhcpServerDlg(String title, DhcpServerContactObject serverContactObject)
    {
        // The form is built, filled and packed before centering and showing, so its size is known
        // when UiUtilities centers it.
        super(Manager.getFrame(), title, true);
        this.serverContactObject = serverContactObject;
        initialize();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    @Override
    protected boolean isValidate()
    {
        // Each check runs only when the earlier ones passed, so at most one error message appears
        // per attempt, and the confirmation only after both checks succeed.
        boolean isValidate = true;

        if(!Utility.isValidIPAddress(ipField.getText()))
        {
            JOptionPane.showMessageDialog(this, ERROR_IP,
                MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddDhcpServerDlg.msg.error"),
                JOptionPane.ERROR_MESSAGE);
            isValidate = false;
        }
        if(isValidate)
        {
            int port = getPort();
            // getPort returns -1 for an empty field, so a blank port fails here and shows the 0 to
            // 65535 range message.
            if(port < MIN_PORT)
            {
                Object[] args = new Object[]
                {
                    MIN_PORT, MAX_PORT
                };
                String pattern = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddDhcpServerDlg.msg.thePortValueShoudBe");
                String msg = MessageFormat.format(pattern, args);
                JOptionPane.showMessageDialog(this, msg,
                    MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddDhcpServerDlg.msg.error"),
                    JOptionPane.ERROR_MESSAGE);
                isValidate = false;
            }
            if(isValidate)
            {
                // Ask for confirmation when moving away from the default DHCP port.
                int origPort = serverContactObject == null ? DEF_PORT : serverContactObject.getPort();
                // For a new server origPort counts as 67. Example: a server stored on 67 and typed
                // as 6767 prompts, and No makes validation fail; one stored on 6767 changed to
                // 6768 passes with no prompt, as does a new server left on 67.
                if(origPort == DEF_PORT && port != DEF_PORT)
                {
                    isValidate = JOptionPane.showConfirmDialog(Manager.getFrame(),
                        MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddDhcpServerDlg.msg.someDHCPserversDonotSupportThePortRedefinition"),
                        MessageResources.getInstance()
                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "AddDhcpServerDlg.msg.warning"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
                }
            }
        }
        return isValidate;
    }

    @Override
    protected String getContentSensitiveHelpToken()
    {
        return "sesm_admin_servers_dialog_enforcement_properties_dhcp_server_add";
    }

    private void initialize()
    {
        // The center panel is built first because getCenterPanel fills the priority combo with
        // items 0 to 15. Setting an existing priority before that would hit an empty combo, and
        // JComboBox rejects an index at or past its item count with an IllegalArgumentException,
        // as it also does for a stored priority above 15.
        getContentPane().setLayout(new BorderLayout(0, 10));
        getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        if(serverContactObject != null)
        {
            jCbxEnable.setSelected(serverContactObject.isEnabled());
            ipField.setText(serverContactObject.getIp());
            // The priority index equals the priority value because item i reads i.
            jTxfPort.setText("" + serverContactObject.getPort());
            jCbxPriority.setSelectedIndex(serverContactObject.getPriority());

        }
        pack();
    }

    private JPanel getCenterPanel()
    {
        // The tooltip shows the same 0 to 65535 range used in the validation message.
        Object[] args = new Object[]
        {
            MIN_PORT, MAX_PORT
        };
        String pattern = MessageResources.getInstance()
                             .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                 "AddDhcpServerDlg.msg.range");
        String msg = MessageFormat.format(pattern, args);
        jTxfPort.setToolTipText(msg);
        ipField.setPreferredSize(new Dimension(150, 25));
        JPanel centerPanel = new JPanel(gridBagLayout1);
        jLblIP.setText(MessageResources.getInstance()
                           .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                               "AddDhcpServerDlg.label.DHCPServerIP"));
        jLblPort.setText(MessageResources.getInstance()
                             .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                 "AddDhcpServerDlg.label.DHCPServerPort"));
        jLblPriority.setText(MessageResources.getInstance()
                                 .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                     "AddDhcpServerDlg.label.DHCPServerPriority"));
        // Row 0 holds the enable box across both columns; rows 1 to 3 pair a label in column 0
        // with its field in column 1, where the IP and port fields take the extra width and the
        // priority combo does not.
        centerPanel.add(jCbxEnable, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
        centerPanel.add(jLblIP, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        centerPanel.add(jLblPort, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        centerPanel.add(jLblPriority, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 10, 5), 0, 0));
        centerPanel.add(ipField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
        centerPanel.add(jTxfPort, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
        centerPanel.add(jCbxPriority, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 10), 0, 0));
        for(int i = 0; i < 16; i++)
            jCbxPriority.addItem("" + i);
        // A new server defaults to priority 1; initialize overrides this for an existing contact.
        jCbxPriority.setSelectedIndex(1);
        return centerPanel;
    }

    public DhcpServerContactObject getDhcpServerContactObject()
    {
        // Updates the passed-in contact in place when there is one, so the caller's object carries
        // the edits; only a new server gets a fresh instance.
        if(serverContactObject == null)
        {
            serverContactObject = DhcpServerContactObject.newInstance();
        }
        serverContactObject.setEnabled(jCbxEnable.isSelected());
        serverContactObject.setIp(ipField.getText());
        serverContactObject.setPort(getPort());
        serverContactObject.setPriority(jCbxPriority.getSelectedIndex());
        return serverContactObject;
    }

    public int getPort()
    {
        // -1 marks an empty or blank field, which isValidate rejects as below MIN_PORT.
        int port = -1;
        String portString = jTxfPort.getText();
        if(portString != null && portString.trim().length() > 0)
        {
            port = Integer.parseInt(portString);
        }
        return port;
    }
}
