/*
 * Provides a Swing panel for editing a firewall rule's ICMP protocol settings: ICMP type, ICMP
 * code and packet direction, all read from and written to a RawIcmp held inside a ProtocolObject.
 * setObject stores the object and copies its values into the widgets. isValidTypeAndCode checks
 * both text fields and reports the first bad token in a dialog. updateValues then writes the
 * widget contents back into the same RawIcmp. Widgets are created lazily by getter methods, so the
 * layout code and later reads and writes all use the same instances. A button beside the type
 * field opens a picker of known ICMP types and replaces the field's text with the choice.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.RawIcmp;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.Port;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.PortNumberFactory;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ICMPProtocolPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Combo box entries, in the order that INDEX_BOTH, INDEX_INCOMING and INDEX_OUTGOING assume;
     * updateValues and setValues depend on that order, so reordering this array changes which
     * stored value each entry maps to.
     */
    private static final String[] PACKET_DIRECTIONS =
    {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.PacketDirectionBoth"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.PacketDirectionIncoming"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.PacketDirectionOutgoing")
    };

    private static final int INDEX_BOTH      = 0;
    private static final int INDEX_INCOMING  = 1;
    private static final int INDEX_OUTGOING  = 2;

    /**
     * 255 is the largest value an 8-bit ICMP type or code field can hold. It is also passed as the
     * validation upper bound in isValidTypeAndCode and as the constructor argument of each field's
     * RestrictedPlainDocument.
     */
    private static final int MAX_VALUE = 255;

    private static final String PORT_VALIDATORS = "1234567890,\"-";// adding , ", - to other non-digit characters
                                                                    // as they are valid for port range value.

    private JComboBox<String> packetDirectionCombo;
    private JTextField icmpTypeTextField;
    private JTextField icmpCodeTextField;
    private JButton icmpTypesButton;

    private JLabel icmpTypeLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.label.ICMPType"));
    private JLabel icmpCodeLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.label.ICMPCode"));
    private JLabel packetDirectionLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.label.PacketDirection"));
    private JLabel icmpTypeExLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.label.SampleICMPType"));
    private JLabel icmpCodeExLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.label.SampleICMPCode"));

    /**
     * Holds the RawIcmp being edited. It is null until setObject is called or getProtocolObject
     * creates a default.
     */
    private ProtocolObject protocolObject;

    public ICMPProtocolPanel()
    {
        init();
    }

    private void init()
    {
        // The grid has labels in column 0, fields and sample-text labels in column 1, and the type
        // picker button in column 2. Each sample label sits in the row above its field.
        setLayout(new GridBagLayout());
        icmpTypeExLabel.setBounds(140, 15, 200, 20);
        icmpTypeLabel.setBounds(55, 37, 135, 20);
        icmpTypeLabel.setHorizontalAlignment(JLabel.LEFT);
        getICMPTypeTextField().setBounds(140, 37, 200, 20);
        getICMPTypesButton().setBounds(341, 37, 20, 20);

        icmpCodeExLabel.setBounds(140, 62, 200, 20);
        icmpCodeLabel.setBounds(55, 84, 135, 20);
        icmpCodeLabel.setHorizontalAlignment(JLabel.LEFT);
        getICMPCodeTextField().setBounds(140, 84, 200, 20);

        packetDirectionLabel.setBounds(55, 109, 135, 20);
        packetDirectionLabel.setHorizontalAlignment(JLabel.LEFT);
        getPacketDirectionCombo().setBounds(140, 109, 200, 20);

        // Starts on "both directions" so a panel that never receives setObject still shows a valid
        // choice; setValues later replaces this selection.
        getPacketDirectionCombo().setSelectedItem(PACKET_DIRECTIONS[INDEX_BOTH]);

        add(icmpTypeExLabel, new GridBagConstraints(1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0),
                0,
                0));
        add(icmpTypeLabel, new GridBagConstraints(0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 40, 0, 20),
                0,
                0));
        add(getICMPTypeTextField(),
                new GridBagConstraints(1,
                        1,
                        1,
                        1,
                        1.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 5),
                        0,
                        0));
        add(getICMPTypesButton(), new GridBagConstraints(2,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 0, 50),
                0,
                0));
        add(icmpCodeExLabel, new GridBagConstraints(1,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0),
                0,
                0));

        add(icmpCodeLabel, new GridBagConstraints(0,
                3,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 40, 0, 20),
                0,
                0));

        add(getICMPCodeTextField(),
                new GridBagConstraints(1,
                3,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 5),
                0,
                0));

        add(packetDirectionLabel, new GridBagConstraints(0,
                4,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 40, 0, 20),
                0,
                0));

        add(getPacketDirectionCombo(),
                new GridBagConstraints(1,
                        4,
                        1,
                        1,
                        1.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 5),
                        0,
                        0));

        // The glue in row 5 spans all three columns and is the only cell with vertical weight, so
        // it takes up extra height and keeps the rows packed at the top.
        add(Box.createGlue(),
                new GridBagConstraints(0,
                        5,
                        3,
                        1,
                        1.0,
                        1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0),
                        0,
                        0));

        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.title.ICMPProtocol")), BorderFactory.createEmptyBorder(10, 20, 10, 20)));
    }

    /**
     * Update values in configobject
     *
     * @return true if update is successful
     */
    public boolean updateValues()
    {
        // Only a RawIcmp protocol is supported here; any other protocol type inside the
        // ProtocolObject makes this cast throw ClassCastException.
        RawIcmp protocol = (RawIcmp) getProtocolObject().getProtocol();

        String type = getICMPTypeTextField().getText().trim();
        String code = getICMPCodeTextField().getText().trim();
        // Blank or whitespace-only input is stored as null rather than as an empty string, so the
        // option is treated as unset.
        protocol.setOptIcmpCode(code.length() == 0 ? null : code);
        protocol.setOptIcmpType(type.length() == 0 ? null : type);

        // Index 0 stores null, meaning no direction restriction, 1 stores true and 2 stores false.
        // For example, choosing the incoming entry gives index 1, so setOptIncoming(true) runs. If
        // nothing is selected (index -1), no branch matches and the stored direction is left
        // unchanged.
        int directionIndex = getPacketDirectionCombo().getSelectedIndex();

        if (directionIndex == INDEX_BOTH)
            protocol.setOptIncoming(null);
        else if (directionIndex == INDEX_INCOMING)
            protocol.setOptIncoming(true);
        else if (directionIndex == INDEX_OUTGOING)
            protocol.setOptIncoming(false);

        // No validation happens here and the result is always true; the field contents are checked
        // only by isValidTypeAndCode.
        return true;
    }

    /**
     * Set Values
     */
    private void setValues()
    {
        RawIcmp protocol = (RawIcmp) getProtocolObject().getProtocol();

        // Reverses the mapping in updateValues: null selects entry 0, true selects entry 1 and
        // false selects entry 2, so a value written there is shown again as the same entry.
        Boolean incoming = protocol.getOptIncoming();
        String direction = PACKET_DIRECTIONS[0];
        if (incoming != null)
        {
            if (incoming.booleanValue() == true)
                direction = PACKET_DIRECTIONS[1];
            else
                direction = PACKET_DIRECTIONS[2];
        }

        String type = protocol.getOptIcmpType();
        String code = protocol.getOptIcmpCode();

        getPacketDirectionCombo().setSelectedItem(direction);
        getICMPTypeTextField().setText(type);
        getICMPCodeTextField().setText(code);
    }

    /**
     * This method initializes packetDirectionCombo
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox<String> getPacketDirectionCombo()
    {
        // Created once and reused, so init and the read and write methods all see the same combo
        // box.
        if (packetDirectionCombo == null)
        {
            packetDirectionCombo = new JComboBox<>(PACKET_DIRECTIONS);
            // The listener deliberately does nothing, so changing the direction has no side
            // effects until updateValues runs.
            packetDirectionCombo.addItemListener(new ItemListener()
                {
                    @Override
                    public void itemStateChanged(ItemEvent e)
                    {
                        //  no need to validate here
                    }
                });
        }
        return packetDirectionCombo;
    }

    /**
     * This method initializes icmpTypeTextField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getICMPTypeTextField()
    {
        // Each field gets its own RestrictedPlainDocument. A shared document would make typing
        // into one field change the other.
        if (icmpTypeTextField == null)
        {
            // create a custom document and set the max length to the maximum allowed.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(MAX_VALUE);
            // The accepted characters allow lists and ranges such as 0,3-5 as well as single
            // numbers.
            doc.setValidator(PORT_VALIDATORS, true);
            icmpTypeTextField = new JTextField();
            icmpTypeTextField.setDocument(doc);
        }
        return icmpTypeTextField;
    }

    /**
     * This method initializes icmpCodeTextField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getICMPCodeTextField()
    {
        if (icmpCodeTextField == null)
        {
            // create a custom document and set the max length to the maximum allowed.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(MAX_VALUE);
            doc.setValidator(PORT_VALIDATORS, true);
            icmpCodeTextField = new JTextField();
            icmpCodeTextField.setDocument(doc);
        }
        return icmpCodeTextField;
    }

    /**
     * This method initializes icmpTypesButton
     *
     * @return javax.swing.JButton
     */
    private JButton getICMPTypesButton()
    {
        if (icmpTypesButton == null)
        {
            // The button's text comes from UIText by numeric key, and its margin is removed so the
            // text fits the small button.
            icmpTypesButton = new JButton(UIText.get(1538));
            icmpTypesButton.setFont(icmpTypesButton.getFont().deriveFont(Font.BOLD));
            icmpTypesButton.setMargin(new Insets(0, 0, 0, 0)); // Turn off Button Margin
            // The picker opens from a mouse-click listener, not an action listener, so a keyboard
            // press of the button does not open it. The popup appears at the click point relative
            // to the button.
            icmpTypesButton.addMouseListener(new MouseAdapter()
                {
                    @Override
                    public void mouseClicked(MouseEvent e)
                    {
                        Vector<Port> ports = getPortsList();
                        // The current type text is passed to the popup so it can start from the
                        // entries already typed.
                        String selectedIcmpTypes = getICMPTypeTextField().getText();
                        PortNumberPopup popup = new PortNumberPopup(ports, selectedIcmpTypes);
                        // The OK action is wired only to the type field; the code field has no
                        // picker.
                        popup.setOkAction(getPortPopupAction(popup, getICMPTypeTextField()));
                        popup.show(icmpTypesButton, e.getX(), e.getY());
                    }
                });
        }
        return icmpTypesButton;
    }

    /**
     * If loading the ICMP type list fails, the exception is logged and the empty vector created
     * above is returned, so the popup still opens with no entries instead of propagating the error
     * to the click handler.
     */
    private Vector<Port> getPortsList()
    {
        Vector<Port> ports = new Vector<>();
        try
        {
            ports = PortNumberFactory.getICMPTypes();
        }
        catch (Exception ex)
        {
            LoggerUtilities.logException(ex);
        }
        return ports;
    }

    /**
     * The returned action closes the popup, replaces the whole text of the given field with the
     * popup's selection, and puts keyboard focus back on that field.
     */
    private Action getPortPopupAction(final PortNumberPopup popup, final JTextField portTextField)
    {
        return new AbstractAction(UIText.get(3584))
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    popup.setVisible(false);
                    portTextField.setText(popup.getSelectedPorts());
                    portTextField.requestFocus();
                }
            };
    }

    /**
     * Set values from configob
     *
     * @param protocolObject
     */
    public void setObject(ProtocolObject protocolObject)
    {
        // The object must be stored before setValues runs, because setValues reads it through
        // getProtocolObject.
        this.protocolObject = protocolObject;
        setValues();
    }

    /**
     * Returns the protocol object, creating an empty ICMP one if none is set.
     */
    public ProtocolObject getProtocolObject()
    {
        // When no object has been set, a fresh RawIcmp is created and kept. updateValues called
        // before setObject therefore writes into this new object, and a later getProtocolObject
        // call returns that same instance.
        if (protocolObject == null)
        {
            protocolObject = new ProtocolObject(new RawIcmp());
        }
        return protocolObject;
    }

    /**
     * Validate ICMPType and ICMPCode.
     *
     * @return true if validates
     */
    public boolean isValidTypeAndCode()
    {
        // The raw, untrimmed text is validated here, while updateValues trims before storing.
        String icmpType = getICMPTypeTextField().getText();
        String icmpCode = getICMPCodeTextField().getText();

        // isValidProtocolString fills this builder with the rejected token, which becomes the
        // message argument. The same builder is passed to both checks.
        StringBuilder valueHolder = new StringBuilder();

        // The type is checked before the code. Validation stops at the first failure, so a bad
        // code is reported only after the type passes. Each value is limited to MAX_VALUE.
        boolean validType = PortNumberFactory.isValidProtocolString(icmpType, valueHolder, MAX_VALUE);
        if (!validType)
        {
            String invalidToken = valueHolder.toString();
            String message = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.error.InvalidICMPType"),
                    invalidToken);
            // The error dialog is modal and uses the application frame as its parent; the method
            // returns false only after the user dismisses it.
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    message,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.title.InvalidICMPType"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        boolean validCode = PortNumberFactory.isValidProtocolString(icmpCode, valueHolder, MAX_VALUE);
        if (!validCode)
        {
            String invalidToken = valueHolder.toString();
            String message = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.error.InvalidICMPCode"),
                    invalidToken);
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    message,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ICMPProtocolPanel.title.InvalidICMPCode"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Reached only when both fields pass, so updateValues can then store them.
        return true;
    }
}
