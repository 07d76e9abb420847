/*
 * Edits the ICMPv6 part of a firewall protocol rule. The panel holds a ProtocolObject that wraps a
 * RawIcmpv6 and shows the rule's type, code and packet direction in two restricted text fields and
 * a three-item combo box. setObject stores the object and fills the fields through setValues.
 * updateValues copies the trimmed text and the chosen direction back into the same RawIcmpv6,
 * turning empty text into null. isValidTypeAndCode checks both fields with PortNumberFactory
 * against the 255 bound and reports the first bad token in an error dialog, while the small button
 * beside the type field opens a PortNumberPopup whose OK action replaces the type text.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.RawIcmpv6;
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
import javax.swing.SwingConstants;

public class ICMPv6ProtocolPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Combo box items, looked up once when the class loads. Their order is the one INDEX_BOTH,
     * INDEX_INCOMING and INDEX_OUTGOING rely on, and both updateValues and setValues translate
     * between this order and the three-state Boolean direction.
     */
    private static final String[] PACKET_DIRECTIONS =
        {
            MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "ICMPProtocolPanel.PacketDirectionBoth"),
            MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "ICMPProtocolPanel.PacketDirectionIncoming"),
            MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "ICMPProtocolPanel.PacketDirectionOutgoing")
        };


    /**
     * The items in the <code>PACKET_DIRECTIONS</code> array are given
     * specific index names for readability. If the items in the
     * <code>PACKET_DIRECTIONS</code> array are re-arranged or changed, these
     * index names should be changed to reflect the new arrangement.
     */

    private static final int INDEX_BOTH = 0;
    private static final int INDEX_INCOMING = 1;
    private static final int INDEX_OUTGOING = 2;
    /**
     * Bound passed both to each field's RestrictedPlainDocument and to isValidProtocolString, so
     * typing and validation use the same 255.
     */
    private static final int MAX_VALUE = 255;
    /**
     * Characters handed to each field's document validator: the ten digits, comma, double quote
     * and hyphen.
     */
    private static final String PORT_VALIDATORS = "1234567890,\"-";


    // Swing components
    private JComboBox<String> packetDirectionCombo; // Packet Direction combo
                                                    // box
    private JTextField icmpTypeTextField;
    private JTextField icmpCodeTextField;
    private JButton icmpTypesButton;
    private JLabel icmpTypeLabel = new JLabel(MessageResources
        .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ICMPProtocolPanel.label.ICMPv6Type"));
    private JLabel icmpCodeLabel = new JLabel(MessageResources
        .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ICMPProtocolPanel.label.ICMPv6Code"));
    private JLabel packetDirectionLabel =
        new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ICMPProtocolPanel.label.PacketDirection"));
    private JLabel icmpTypeExLabel =
        new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ICMPProtocolPanel.label.SampleICMPType"));
    private JLabel icmpCodeExLabel =
        new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ICMPProtocolPanel.label.SampleICMPCode"));
    private JLabel icmpv6HardCodeLabel =
        new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ICMPProtocolPanel.label.Hardcode.ICMPv6Code"));

    /**
     * Rule being edited. It stays null until setObject runs, unless getProtocolObject creates a
     * fresh one first.
     */
    private ProtocolObject protocolObject;


    /**
     * Builds the whole layout at once; no rule values appear until setObject is called.
     */
    public ICMPv6ProtocolPanel()
    {
        init();
    }


    /**
     * Grid layout: column 0 holds the labels, column 1 the inputs and column 2 the type button.
     * Row 0 carries the hard-coded ICMPv6 note across five columns, rows 1 and 3 hold the example
     * labels above the type and code fields, and row 5 holds the direction combo.
     */
    private void init()
    {

        setLayout(new GridBagLayout());

        icmpTypeExLabel.setBounds(140, 15, 200, 20);

        icmpTypeLabel.setBounds(55, 37, 135, 20);
        icmpTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Each getter creates its component on the first call, so init and every later caller
        // share the same instance.
        getICMPTypeTextField().setBounds(140, 37, 200, 20);
        getICMPTypesButton().setBounds(341, 37, 20, 20);

        icmpCodeExLabel.setBounds(140, 62, 200, 20);

        icmpCodeLabel.setBounds(55, 84, 135, 20);
        icmpCodeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        getICMPCodeTextField().setBounds(140, 84, 200, 20);

        packetDirectionLabel.setBounds(55, 109, 135, 20);
        packetDirectionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        getPacketDirectionCombo().setBounds(140, 109, 200, 20);
            // Both directions is the starting choice, the same one setValues picks for a null
            // direction.
            getPacketDirectionCombo()
                        .setSelectedItem(PACKET_DIRECTIONS[INDEX_BOTH]);

        add(icmpv6HardCodeLabel,
            new GridBagConstraints(1,
                                   0,
                                   5,
                                   1,
                                   1.0,
                                   0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 0, 5),
                                   0,
                                   0));



        add(icmpTypeExLabel,
            new GridBagConstraints(1,
                                   1,
                                   1,
                                   1,
                                   1.0,
                                   0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 0, 0, 0),
                                   0,
                                   0));

        // Labels get a 40-pixel left and 20-pixel right inset, indenting them from the border and
        // spacing them from their inputs.
        add(icmpTypeLabel,
            new GridBagConstraints(0,
                                   2,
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
                                   2,
                                   1,
                                   1,
                                   1.0,
                                   0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 0, 5),
                                   0,
                                   0));

        add(getICMPTypesButton(),
            new GridBagConstraints(2,
                                   2,
                                   1,
                                   1,
                                   0.0,
                                   0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 0, 0, 50),
                                   0,
                                   0));


        add(icmpCodeExLabel,
            new GridBagConstraints(1,
                                   3,
                                   1,
                                   1,
                                   1.0,
                                   0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 0, 0, 0),
                                   0,
                                   0));
        add(icmpCodeLabel,
            new GridBagConstraints(0,
                                   4,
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

        add(packetDirectionLabel,
            new GridBagConstraints(0,
                                   5,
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
                                   5,
                                   1,
                                   1,
                                   1.0,
                                   0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 0, 5),
                                   0,
                                   0));

        // Glue in the last row takes all extra height (weighty 1.0), which keeps the rows above
        // packed at the top of the panel.
        add(Box.createGlue(),
            new GridBagConstraints(0,
                                   6,
                                   3,
                                   1,
                                   1.0,
                                   1.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 0, 0, 0),
                                   0,
                                   0));
        // Inside the titled frame, the empty border adds 10 pixels above and below and 20 pixels
        // at each side.
        setBorder(BorderFactory
            .createCompoundBorder(BorderFactory
                .createTitledBorder(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                               "ICMPProtocolPanel.title.ICMPv6Protocol")),
                                  BorderFactory.createEmptyBorder(10,
                                                                  20,
                                                                  10,
                                                                  20)));




    }


    /**
     * Writes the current field contents into the RawIcmpv6 from getProtocolObject and returns true
     * in every case. It does no checking of its own; validation is done by isValidTypeAndCode.
     */
    public boolean updateValues()
    {
        // The cast requires the wrapped protocol to be a RawIcmpv6; any other type throws
        // ClassCastException here.
        RawIcmpv6 protocol = (RawIcmpv6) getProtocolObject().getProtocol();
        String type = getICMPTypeTextField().getText().trim();
        String code = getICMPCodeTextField().getText().trim();

        // Blank or whitespace-only text is stored as null. For example, "  " trims to "" and
        // clears the code, while " 128 " is stored as "128".
        protocol.setOptIcmpv6Code(code.length() == 0 ? null : code);
        protocol.setOptIcmpv6Type(type.length() == 0 ? null : type);

        //
        // Get packet direction settings from GUI.
        //
        int directionIndex = getPacketDirectionCombo().getSelectedIndex();

        // Direction is stored as a three-state Boolean: null for both, TRUE for incoming and FALSE
        // for outgoing. An index outside the three, such as -1 when nothing is selected, leaves
        // the stored direction unchanged.
        if (directionIndex == INDEX_BOTH)
        {
            protocol.setOptIncoming(null);
        }
        else if (directionIndex == INDEX_INCOMING)
        {
            protocol.setOptIncoming(Boolean.TRUE);
        }
        else if (directionIndex == INDEX_OUTGOING)
        {
            protocol.setOptIncoming(Boolean.FALSE);
        }

        return true;
    }


    /**
     * Inverse of updateValues: it reads direction, type and code from the RawIcmpv6 and shows
     * them. As a round trip, choosing Incoming (index 1) stores TRUE, and TRUE here selects
     * PACKET_DIRECTIONS[1] again.
     */
    private void setValues()
    {
        RawIcmpv6 protocol = (RawIcmpv6) getProtocolObject().getProtocol();
        Boolean incoming = protocol.getOptIncoming();
        // A null direction falls through to Both directions.
        String direction = PACKET_DIRECTIONS[INDEX_BOTH];

        if (incoming != null)
        {
            if (incoming.booleanValue())
            {
                direction = PACKET_DIRECTIONS[INDEX_INCOMING];
            }
            else
            {
                direction = PACKET_DIRECTIONS[INDEX_OUTGOING];
            }
        }

        String type = protocol.getOptIcmpv6Type();
        String code = protocol.getOptIcmpv6Code();

        getPacketDirectionCombo().setSelectedItem(direction);
        // A null type or code, which updateValues stores for blank input, clears the field,
        // because setText treats null as empty.
        getICMPTypeTextField().setText(type);
        getICMPCodeTextField().setText(code);

    }


    /**************************************************************************
     * Returns a JComboBox for selecting the packet direction. The available
     * directions are: <br>
     * <ul>
     * <li>Both Directions</li>
     * <li>Incoming</li>
     * <li>Outgoing</li>
     * </ul>
     * 
     * @return GUI for selecting icmp packet direction.
     *         
     */

    private JComboBox<String> getPacketDirectionCombo()
    {
        // Created on the first call and then reused; the items are the three PACKET_DIRECTIONS
        // strings in index order.
        if (packetDirectionCombo == null)
        {
            packetDirectionCombo = new JComboBox<String>(PACKET_DIRECTIONS);
            packetDirectionCombo.addItemListener(new ItemListener()
            {


                public void itemStateChanged(ItemEvent e)
                {

                }
            });

        }
        return packetDirectionCombo;
    }


    private JTextField getICMPTypeTextField()
    {
        if (icmpTypeTextField == null)
        {
            // Installing this document replaces the field's default one, so every later setText,
            // including values from setValues and the popup, is inserted through it.
            RestrictedPlainDocument doc =
                new RestrictedPlainDocument(MAX_VALUE);
            doc.setValidator(PORT_VALIDATORS, true);
            icmpTypeTextField = new JTextField();
            icmpTypeTextField.setDocument(doc);

        }
        return icmpTypeTextField;
    }


    private JTextField getICMPCodeTextField()
    {
        if (icmpCodeTextField == null)
        {
            // Built the same way as the type field but with a separate document, so the two fields
            // never share text.
            RestrictedPlainDocument doc =
                new RestrictedPlainDocument(MAX_VALUE);
            doc.setValidator(PORT_VALIDATORS, true);
            icmpCodeTextField = new JTextField();
            icmpCodeTextField.setDocument(doc);
        }
        return icmpCodeTextField;
    }


    private JButton getICMPTypesButton()
    {
        if (icmpTypesButton == null)
        {
            // Small bold button with no margin, placed beside the type field, that opens the
            // ICMPv6 type picker.
            icmpTypesButton = new JButton(UIText.get(1538));
            icmpTypesButton.setFont(icmpTypesButton.getFont()
                .deriveFont(Font.BOLD));
            icmpTypesButton.setMargin(new Insets(0, 0, 0, 0));
            icmpTypesButton.addMouseListener(new MouseAdapter()
            {
                // Each click builds a new popup from the known types and the field's current text,
                // so the popup starts from what is typed now rather than from an earlier popup.
                public void mouseClicked(MouseEvent e)
                {
                    Vector<Port> ports = getPortsList();
                    String selectedIcmpTypes = getICMPTypeTextField().getText();
                    PortNumberPopup popup =
                        new PortNumberPopup(ports, selectedIcmpTypes);
                    // The OK action is bound to this popup and to the type field, so confirming
                    // writes the picked entries into the type field only.
                    popup.setOkAction(getPortPopupAction(popup,
                                                         getICMPTypeTextField()));
                    // The popup opens at the click point, measured relative to the button.
                    popup.show(icmpTypesButton, e.getX(), e.getY());
                }
            });
        }
        return icmpTypesButton;
    }


    /**
     * If PortNumberFactory throws, the exception is logged and the empty Vector created first is
     * returned, so the popup still opens, just with no entries.
     */
    private Vector<Port> getPortsList()
    {
        Vector<Port> ports = new Vector<Port>();
        try
        {
            ports = PortNumberFactory.getICMPv6Types();
        }
        catch (Exception e)
        {

            LoggerUtilities.logException(e);
        }
        return ports;
    }


    /**
     * Builds the popup's OK action: it hides the popup, replaces the field text with the popup's
     * selection string and returns focus to the field. The new text is checked only when
     * isValidTypeAndCode runs.
     */
    private Action getPortPopupAction(final PortNumberPopup popup,
                                      final JTextField portTextField)
    {
        Action action = new AbstractAction(UIText.get(3584))
        {
            private static final long serialVersionUID = 1L;


            public void actionPerformed(ActionEvent e)
            {
                popup.setVisible(false);
                portTextField.setText(popup.getSelectedPorts());
                portTextField.requestFocus();
            }
        };
        return action;
    }


    /**
     * Replaces the held rule and copies its values into the fields at once, overwriting anything
     * already typed.
     */
    public void setObject(ProtocolObject protocolObject)
    {
        this.protocolObject = protocolObject;

        setValues();
    }


    /**
     * Never returns null. With no rule set, it wraps a new RawIcmpv6 and keeps it, so updateValues
     * called before setObject still has a target.
     */
    public ProtocolObject getProtocolObject()
    {
        if (protocolObject == null)
        {
            protocolObject = new ProtocolObject(new RawIcmpv6());
        }
        return protocolObject;
    }


    /**
     * Checks the type text first and then the code text, each with isValidProtocolString and the
     * MAX_VALUE bound. On the first failure it shows a modal error over Manager.getFrame() naming
     * the token left in valueHolder, then returns false. The code is not checked when the type
     * fails.
     */
    public boolean isValidTypeAndCode()
    {
        String icmpType = getICMPTypeTextField().getText();
        String icmpCode = getICMPCodeTextField().getText();

        StringBuilder valueHolder = new StringBuilder();
        boolean validType =
            PortNumberFactory.isValidProtocolString(icmpType,
                                                    valueHolder,
                                                    MAX_VALUE);

        if (!validType)
        {
            String invalidToken = valueHolder.toString();
            String message =
                MessageFormat
                    .format(MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                   "ICMPProtocolPanel.error.InvalidICMPType"),
                            invalidToken);
            JOptionPane
                .showMessageDialog(Manager.getFrame(),
                                   message,
                                   MessageResources
                                       .getInstance()
                                       .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                  "ICMPProtocolPanel.title.InvalidICMPType"),
                                   JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else
        {
            boolean validCode =
                PortNumberFactory.isValidProtocolString(icmpCode,
                                                        valueHolder,
                                                        MAX_VALUE);

            if (!validCode)
            {
                String invalidToken = valueHolder.toString();
                String message =
                    MessageFormat
                        .format(MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                       "ICMPProtocolPanel.error.InvalidICMPCode"),
                                invalidToken);
                JOptionPane
                    .showMessageDialog(Manager.getFrame(),
                                       message,
                                       MessageResources
                                           .getInstance()
                                           .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                      "ICMPProtocolPanel.title.InvalidICMPCode"),
                                       JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
}
