/*
 * Dialog for adding or editing one host entry of a server block: an address plus optional custom
 * HTTP and HTTPS ports. The constructor builds the widgets through lazy getters, setObject then
 * loads a HostAddressObject into them, and the overridden isValidate and commit hooks check the
 * input and write it back into that same object. Each port is stored as null when its check box is
 * clear, and ticking a box enables its port field. Validation checks the address for emptiness,
 * syntax, link-local and local host use, and duplicates across the block before it looks at the
 * ports.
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
import com.ralrora.scm.util.Utility;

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

/**
 * The Host Address Dialog
 */
public class HostAddressDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * The entry being edited. It is null until setObject is called, and isValidate, commit and
	 * updatePanel all dereference it, so setObject must come before any of them.
	 */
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
     * Block whose hosts are searched for duplicates in isValidate; it is only read here.
     */
    private ServerBlockObject bObj;

    public HostAddressDlg(JFrame owner, String title, boolean isModal, ServerBlockObject bObj)
    {
        super(owner, title, isModal);
        this.bObj = bObj;
        // Builds every widget through the lazy getters. The fields that isValidate, commit and
        // updatePanel read directly are non-null only after this runs.
        initialize();
    }

    /**
     * Keeps the HTTP port field enabled only while its box is ticked. It is called from the box's
     * action listener and from updatePanel, since setSelected alone fires no action event.
     */
    protected void httpChkBoxChanged()
    {
        boolean httpChked = getHttpChkBox().isSelected();
        getHttpField().setEnabled(httpChked);
    }

    /**
     * Same rule for the HTTPS box and its field.
     */
    protected void httpsChkBoxChanged()
    {
        boolean checked = getHttpsChkBox().isSelected();
        getHttpsField().setEnabled(checked);
   }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so the user sees one error
     * dialog and the method returns false. A true result means commit can parse and store the
     * values.
     */
    @Override
    protected boolean isValidate()
    {
        // Trimmed, so an address made only of spaces counts as empty.
        String address = hostField.getText().trim();

        //check if address string empty
        if (address.length() == 0)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.serverAddressCannotBeEmpty"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
		// Use regex to remove brackets [] in case of IPv6 address; an address without
		// brackets is left unchanged. Only a copy is validated, the actual value is kept.
		String processedAddress = address.replaceFirst("^\\[(.+)\\]$", "$1");

        //check for valid IP address/ hostname
        if (!Utility.isValidIPAddressOrHostName(processedAddress))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.invalidServerAddress"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //check if link-local address
        if(Utility.isLinkLocalAddress(processedAddress)){
            // The link-local check uses the bracket-free copy, so an address typed in brackets is
            // judged the same as without them.
            String msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "HostAddressDlg.linkLocalNotSupported");

            JOptionPane.showMessageDialog(Manager.getFrame(), msg,
                                          MessageResources.getInstance().getString(
                                                                                   "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                                   "HostAddressDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //check if local host address
        if(StringUtilities.isLocalHostAddress(address)){
            // The local host check is given the address as typed, not the bracket-free copy, and
            // MessageFormat fills that typed address into the localized text.
            String msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "HostAddressDlg.cannotAddLocalHost"),address);

            JOptionPane.showMessageDialog(Manager.getFrame(), msg,
                MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "HostAddressDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //check for duplicate IP address in the entire block
        if(!address.equals(hostObj.getAddress())){
		    // Runs only when the address differs from the one the entry already holds, so
		    // re-saving an entry with its own address is not counted as a duplicate of itself. A
		    // throwaway HostAddressObject carries the candidate address into the block-wide
		    // search.
		    HostAddressObject hao = new HostAddressObject();
            hao.setAddress(address);
            if(ServerListEditorDlg.duplicateHostExists(bObj, hao) == true)
            {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "HostAddressDlg.dupeHostInBlock"),
                        MessageResources.getInstance().getString(
                                 "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                 "HostAddressDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // Port checks come last and test only for emptiness when a box is ticked; an unticked box
        // skips its field whatever it holds.
        boolean customHttp = httpChkBox.isSelected();
        boolean customHttps = httpsChkBox.isSelected();
        String strHttp = httpField.getText().trim();
        String strHttps = httpsField.getText().trim();

        //check for empty http port if http check box is on
        if (customHttp && strHttp.length() == 0)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.HTTPPortCannotBeEmpty"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //check for empty https port if https check box is on
        if (customHttps && strHttps.length() == 0)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.HTTPSPortCannotBeEmpty"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Reaching here guarantees that each ticked box has non-empty port text, which commit
        // relies on when it parses that text.
        return true;
    }

    /**
     * Writes the dialog back into hostObj in place rather than creating a new entry. A cleared box
     * stores null, meaning no custom port, and updatePanel turns that null back into a cleared
     * box.
     */
    @Override
    protected void commit()
    {
        String address = hostField.getText().trim();
        boolean customHttp = httpChkBox.isSelected();
        boolean customHttps = httpsChkBox.isSelected();
        String strHttp = httpField.getText().trim();
        // Both port texts are read even when unused; parseInt below runs only for a ticked box,
        // whose text isValidate has already found non-empty.
        String strHttps = httpsField.getText().trim();

        //commit http port
        if (customHttp)
            hostObj.setHttpPort(Integer.parseInt(strHttp));
        else
            hostObj.setHttpPort(null);

        //commit https port
        if (customHttps)
            hostObj.setHttpsPort(Integer.parseInt(strHttps));
        else
            hostObj.setHttpsPort(null);

        //commit address
        // An IPv6 address may be entered with brackets; strip them before storing.
        address = address.replace("[", "");
        // Every bracket is removed, not just an outer pair, so "[ab::1]" is stored as ab::1, while
        // an address without brackets is stored unchanged.
        address = address.replace("]", "");

        hostObj.setAddress(address);
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        // Fixed key handed to the context help lookup for this dialog.
        return "sesm_policies_dialog_endpoint_security_manager_list_edit_add_host"; //$NON-NLS-1$
    }

    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize()
    {
        // Closing from the window frame disposes the dialog instead of only hiding it.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
        this.pack();
        // pack sizes the dialog from its content first, so the centering step works from the real
        // size.
        UiUtilities.centerComponent(this);
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJPanel(), BorderLayout.CENTER);
            // The form fills the centre and the inherited button panel sits along the bottom edge.
            jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel()
    {
        if (jPanel == null)
        {
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());

            // One constraints object is reused for every cell, so each block resets the settings
            // it cares about; anything not reset carries over, such as ipadx further down.
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 2;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.insets = new Insets(5, 5, 5, 5);

            // Row 0: the description spans both columns and stretches both ways.
            jPanel.add(getJTextArea(), c);

            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0.0;
            c.insets = new Insets(0, 10, 5, 0);
            c.anchor = GridBagConstraints.WEST;

            // Row 1: the label sits in column 0 and takes no spare width.
            jPanel.add(getJLabel(), c);

            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            c.gridx = 1;
            c.insets = new Insets(0, 5, 5, 5);
            c.anchor = GridBagConstraints.WEST;

            // The host field takes all spare width in column 1.
            jPanel.add(getHostField(), c);

            c.gridx = 0;
            c.gridy = 2;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0.0;
            c.insets = new Insets(0, 5, 5, 0);
            c.anchor = GridBagConstraints.WEST;

            // Rows 2 and 3 hold the two check boxes in column 0.
            jPanel.add(getHttpChkBox(), c);

            c.gridx = 0;
            c.gridy = 3;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0.0;
            c.insets = new Insets(0, 5, 5, 0);
            c.anchor = GridBagConstraints.WEST;

            jPanel.add(getHttpsChkBox(), c);

            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            c.gridx = 1;
            c.gridy = 2;
            // Adds 100 pixels to the port fields' minimum width. The value is still set when
            // httpsField is added, because it is never reset.
            c.ipadx = 100;
            c.insets = new Insets(0, 5, 5, 5);
            c.anchor = GridBagConstraints.WEST;

            jPanel.add(getHttpField(), c);

            c.gridy = 3;

            // Only gridy changes, so the HTTPS field reuses every other setting of the HTTP field.
            jPanel.add(getHttpsField(), c);
        }
        return jPanel;
    }

    /**
     * This method initializes jTextArea
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextArea()
    {
        if (jTextArea == null)
        {
            jTextArea = new DescriptionTextArea();
            // Shows the localized instruction text above the form.
            jTextArea.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "HostAddressDlg.pleaseSpecifyAServerIPAddressOr")); //$NON-NLS-1$
        }
        return jTextArea;
    }

    /**
     * This method initializes jLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel()
    {
        if (jLabel == null)
        {
            jLabel = new JLabel(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.serverAddress"), JLabel.LEFT); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return jLabel;
    }

    /**
     * This method initializes hostField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getHostField()
    {
        if (hostField == null)
        {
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
    private JCheckBox getHttpChkBox()
    {
        if (httpChkBox == null)
        {
            httpChkBox = new JCheckBox(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.customizeHTTPPortNumber")); //$NON-NLS-1$ //$NON-NLS-2$
            httpChkBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Re-syncs the port field's enabled state each time the user toggles the box.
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
    private JCheckBox getHttpsChkBox()
    {
        if (httpsChkBox == null)
        {
            httpsChkBox = new JCheckBox(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "HostAddressDlg.customizeHTTPSPortNumber")); //$NON-NLS-1$ //$NON-NLS-2$
            httpsChkBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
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
    private JTextField getHttpField()
    {
        if (httpField == null)
        {
            httpField = new JTextField();
            NumberPlainDocument doc = new NumberPlainDocument(65535L);
            httpField.setDocument(doc);
            // The field starts with the console's configured web server port. updatePanel
            // overwrites it only when the entry has its own HTTP port, so a cleared box keeps
            // showing this default, disabled.
            String port = String.valueOf(ScmProperties.getWebServerPort());
            httpField.setText(port);
        }
        return httpField;
    }

    /**
     * This method initializes httpsField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getHttpsField()
    {
        if (httpsField == null)
        {
            httpsField = new JTextField();
            NumberPlainDocument doc = new NumberPlainDocument(65535L);
            httpsField.setDocument(doc);
            // Same default scheme, using the configured HTTPS port.
            String port = String.valueOf(ScmProperties.getWebServerPortHttps());
            httpsField.setText(port);
        }
        return httpsField;
    }

    private void updatePanel()
    {
        // Copies hostObj into the widgets. A null port clears its box and leaves the field text
        // alone; a non-null port fills the field and ticks the box.
        hostField.setText(hostObj.getAddress());
        Integer httpPort = hostObj.getHttpPort();
        if(null != httpPort)
            httpField.setText(httpPort.toString());
        httpChkBox.setSelected(null != httpPort);
        Integer httpsPort = hostObj.getHttpsPort();
        if(null != httpsPort)
            httpsField.setText(httpsPort.toString());
        httpsChkBox.setSelected(null != httpsPort);

        // Needed because setSelected fires no action event, so the listeners would not update the
        // fields' enabled state on their own.
        httpChkBoxChanged();
        httpsChkBoxChanged();

        hostField.requestFocusInWindow();
    }

    /**
     * This method sets the object
     *
     * @return void
     */
    public void setObject(HostAddressObject hObj)
    {
        // Binds the entry to edit and shows it. It must follow construction and precede
        // validation, since hostObj starts null; commit later modifies this same object.
        hostObj = hObj;
        updatePanel();
    }

}
