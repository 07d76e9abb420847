/*
 * Modal dialog that collects a VLAN ID, a VLAN name and an optional hex string of customized
 * RADIUS attributes, either for a new VLAN or to edit an existing one. The constructor builds the
 * fields, drops the edited VLAN from the comparison collection, lays out the form, fills it from
 * the VLAN and then shows the dialog modally, so it blocks until the dialog closes. isValidate
 * checks the entries against rules that differ for Aruba models and against the other VLANs for
 * duplicates. updateData then copies the entries into a VLAN object. The ID range and name length
 * both switch on isArubaModel through getMaxId and getMaxNameLength.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.EnforcerVlanObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for Enforcer Add/Edit VLAN.
 */

public class AddVLANDlg extends DialogBase {

    /**
     * Error texts are read once, when the class loads, from the serverdialog resource bundle and
     * are shown by isValidate.
     */
    private static final String NO_VLAN_ID = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.noVLANId");

    private static final String NO_VLAN_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.noVLANName");

    private static final String NOT_VALID_VLAN_ID = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.notValidVLANID");

    private static final String NOT_VALID_VLAN_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.notValidVLANName");

    private static final String NO_ARUBA_ID_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.noArubaIDName");

    private static final String NOT_VALID_ARUBA = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.notValidAruba");

    /**
     * Upper ID bound for non-Aruba models; it is also the bound of the document the ID field gets
     * in the constructor, before initialize replaces it.
     */
    private final int MAX_ID = Integer.MAX_VALUE;

    /**
     * Upper ID bound for Aruba models, chosen by getMaxId.
     */
    private final int MAX_ARUBA_ID = 4094;

    private final int MAX_NAME_LENGTH = 511;

    private final int MAX_ARUBA_NAME_LENGTH = 64;

    /**
     * The customized-attributes checkbox starts unchecked unless setData copies a stored state.
     */
    private final boolean DEF_SEND_ATTRIBUTE = false;

    /**
     * Length bounds count hex characters; because isValidate also requires an even length, the
     * shortest accepted value is really 2 characters, for example "0A".
     */
    private final int MIN_ATTRIBUTE_LENGTH = 1;

    private final int MAX_ATTRIBUTE_LENGTH = 1024;

    private JTextField jTFId;

    private JTextField jTFName;

    private JCheckBox jCbxSend;

    private JLabel jLAttribute;

    private JTextField jTFAttribute;

    /**
     * Other VLANs used for duplicate checks; in edit mode the edited VLAN has already been removed
     * from this same collection, which the caller passed in.
     */
    private Collection allVlan;

    private boolean isArubaModel;

    /**
     * Creates new AddVLANDlg
     */
    public AddVLANDlg(EnforcerVlanObject vlan, Collection allVlan, boolean isArubaModel) {
        // The third argument makes the dialog modal, and the title defaults to the "add" text.
        super(Manager.frame,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.title.addVLAN"),
                    true);

        // This document is temporary; initialize installs a new one bounded by getMaxId once
        // isArubaModel is known.
        this.jTFId = new JTextField(new NumberPlainDocument(MAX_ID), "", 10);
        this.jTFName = new JTextField();
        this.jCbxSend = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.ckbox.sendCustomizedRADIUSAttributes"), DEF_SEND_ATTRIBUTE);
        this.jLAttribute = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.label.customizedAttributesInHexFormat"));
        this.jTFAttribute = new JTextField();

        // A non-null VLAN means edit mode: the title changes, and the VLAN is removed so it does
        // not count as its own duplicate in isValidate.
        if (vlan != null) {
            setTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.title.editVLAN"));
            allVlan.remove(vlan);
        }
        this.allVlan = allVlan;
        this.isArubaModel = isArubaModel;

        // initialize must run before setData, because setDocument replaces a field's content and
        // would discard text set earlier.
        initialize();
        setData(vlan);

        UIUtilities.centerDlg(this);
        // Because the dialog is modal, this call returns only after the user closes it.
        setVisible(true);
    }

    /**
     * Puts the UI components values in the EnforcerVlanObject, if it is a new object this must be created as a valid
     * new instance otherwise the argument is updated if necessary. The VLAN is returned After validate the user entries
     * is called this, so the entries is right.
     *
     * @param vlan
     *
     * @return EnforcerVlanObject the same argument if it it is not null, otherwise a new instance.
     */
    public EnforcerVlanObject updateData(EnforcerVlanObject vlan) {

        if (vlan == null) {
            vlan = EnforcerVlanObject.newInstance();
        }

        vlan.setArubaModel(this.isArubaModel);
        // The ID is passed with the other VLANs, and the Aruba flag is set first so setVlanId sees
        // the right model.
        vlan.setVlanId(this.jTFId.getText().trim(), this.allVlan);
        vlan.setName(this.jTFName.getText().trim());

        vlan.setEnableCustomizedAttributes(this.jCbxSend.isSelected());

        // Attributes are written only when the box is checked; otherwise the object keeps whatever
        // attribute string it already had, with the enable flag set false.
        if (this.jCbxSend.isSelected()) {
            vlan.setCustomizedAttributes(this.jTFAttribute.getText().trim());
        }

        return vlan;
    }

    /**
     * Validates the data introduced in the components of the UI add the requirements of the Customized RADIUS
     * Attributes.
     *
     * @return boolean true if they meets all requirements.
     */
    protected boolean isValidate() {

        int MIN_LEN = 1;
        String id = this.jTFId.getText().trim();
        String name = this.jTFName.getText().trim();
        Iterator iter = this.allVlan.iterator();

        // On Aruba models, either the ID or the name may be empty, but not both, and an ID of zero
        // is rejected; for example, ID "" with name "guest" passes, while ID "0" fails.
        if (this.isArubaModel == true) {
            if (id.length() == 0 && name.length() == 0 || id.length() > 0 && new Integer(id).intValue() == 0) {
                JOptionPane.showMessageDialog(Manager.frame, NO_ARUBA_ID_NAME,
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // A duplicate is detected by comparing the concatenated ID and name; for example, ID
            // "10" with name "a" clashes with an existing "10"/"a".
            while (iter.hasNext()) {
                EnforcerVlanObject vlanObj = (EnforcerVlanObject) iter.next();
                if ((id + name).equals(vlanObj.getVlanId(true) + vlanObj.getName())) {
                    JOptionPane.showMessageDialog(Manager.frame, NOT_VALID_ARUBA,
                                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

        } else {

            // Non-Aruba models need a non-zero ID and a name, each checked separately with its own
            // message.
            if (id.length() == 0 || (new Integer(id)).intValue() == 0) {
                JOptionPane.showMessageDialog(Manager.frame, NO_VLAN_ID,
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (name.length() == 0) {
                JOptionPane.showMessageDialog(Manager.frame, NO_VLAN_NAME,
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // For each existing VLAN, the ID is compared before the name, and the first clash
            // found ends validation with that message.
            while (iter.hasNext()) {
                EnforcerVlanObject vlanObj = (EnforcerVlanObject) iter.next();
                if (id.equals(vlanObj.getVlanId(true))) {
                    JOptionPane.showMessageDialog(Manager.frame, NOT_VALID_VLAN_ID,
                                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                } else if (name.equals(vlanObj.getName())) {
                    JOptionPane.showMessageDialog(Manager.frame, NOT_VALID_VLAN_NAME,
                                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }

        // The attribute check applies only when the box is checked: the length must be 1 to 1024
        // and even, so "0A1B" (4) passes, while "0A1" (3) or an empty field fails.
        if (this.jCbxSend.isSelected()) {
            String attribute = this.jTFAttribute.getText();

            if (attribute == null || attribute.length() < this.MIN_ATTRIBUTE_LENGTH || attribute.length() > this.MAX_ATTRIBUTE_LENGTH
                || attribute.length() % 2 != 0) {
                // The two bounds fill the placeholders of the length message.
                Object[] args = {
                    new Integer(this.MIN_ATTRIBUTE_LENGTH), new Integer(this.MAX_ATTRIBUTE_LENGTH)
                };
                String msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.theAttributeFieldLengthMustBe"), args);
                JOptionPane.showMessageDialog(Manager.frame, msg,
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the help content callback.
     */
    public String getContentSensitiveHelpToken() {
        // Fixed token that identifies this dialog's help page.
        return "sesm_admin_servers_dialog_enforcement_properties_switch_edit_vlan_add";

    }

    /**
     * Configures the UIcomponents initializes the event handlers.
     */
    private void initialize() {

        NumberPlainDocument idDocument = new NumberPlainDocument(this.getMaxId(), true);
        this.jTFId.setDocument(idDocument);
        // The tooltip appends the model's maximum ID, which is 4094 on Aruba models, to the range
        // text.
        this.jTFId.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.range") + this.getMaxId());

        RestrictedPlainDocument nameDocument = new RestrictedPlainDocument(this.getMaxNameLength());
        // The name field is limited to getMaxNameLength characters and is given the character set
        // quote, slash, backslash, asterisk, question mark, angle brackets, pipe and colon.
        nameDocument.setValidator("\"/\\*?<>|:", false);
        this.jTFName.setDocument(nameDocument);

        Object[] arg2 = {
            new Integer(this.getMaxNameLength())
        };
        String lengthUpto = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.lengthUpto"), arg2);
        this.jTFName.setToolTipText(lengthUpto);

        this.jCbxSend.setFont(this.jCbxSend.getFont().deriveFont(Font.BOLD));
        // Toggling the checkbox enables or disables the attribute label and field through
        // customizeAttributeChanged.
        this.jCbxSend.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    customizeAttributeChanged();
                }
            });

        this.getContentPane().setLayout(new GridBagLayout());
        this.getContentPane().add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.label.vlanID")),
                                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.getContentPane().add(this.jTFId,
                                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        this.getContentPane().add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.label.vlanName")),
                                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.getContentPane().add(this.jTFName,
                                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        // The checkbox shares grid row 2 with the attribute panel and is anchored at its top-left
        // with a 12-pixel left inset, so it sits on the panel's blank border title.
        this.getContentPane().add(this.jCbxSend,
                                    new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 20), 0, 0));
        this.getContentPane().add(getAttributePanel(),
                                    new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.getContentPane().add(getButtonPanel(),
                                    new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // pack sizes the dialog to the laid-out components before UIUtilities.centerDlg positions
        // it.
        this.pack();
    }

    /**
     * Creates the JPanel for edit the attribute string.
     */
    private JPanel getAttributePanel() {
        // The attribute document caps input at MAX_ATTRIBUTE_LENGTH and is given the hexadecimal
        // digit set in both cases.
        RestrictedPlainDocument attDocument = new RestrictedPlainDocument(this.MAX_ATTRIBUTE_LENGTH);
        attDocument.setValidator("0123456789abcdefABCDEF", true);
        this.jTFAttribute.setDocument(attDocument);

        Object[] args = {
            new Integer(this.MIN_ATTRIBUTE_LENGTH), new Integer(this.MAX_ATTRIBUTE_LENGTH)
        };
        String msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.length"), args);
        this.jTFAttribute.setToolTipText(msg);

        JPanel pnl = new JPanel(new GridBagLayout());
        // The one-space title makes the border leave room at the top for the checkbox laid over
        // it.
        pnl.setBorder(BorderFactory.createTitledBorder(" "));

        pnl.add(this.jLAttribute,
                                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        pnl.add(this.jTFAttribute,
                                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        return pnl;
    }

    /**
     * Gets the data from the object and transfers it to the UI components.
     *
     * @param vlan The obejct from whhich are going to get the data
     */
    private void setData(EnforcerVlanObject vlan) {

        // For a new VLAN, the fields keep their empty defaults and the checkbox stays unchecked.
        if (vlan != null) {
            this.jTFId.setText(vlan.getVlanId(true));
            this.jTFName.setText(vlan.getName());
            this.jCbxSend.setSelected(vlan.getEnableCustomizedAttributes());
            this.jTFAttribute.setText(vlan.getCustomizedAttributes());
        }

        // Called in both modes so the attribute label and field start enabled only when the
        // checkbox is checked.
        this.customizeAttributeChanged();
    }

    /**
     * When is changed the status of its corresponding CheckBox, sets in enabled or disable accordingly the
     * JLabel,TextField related.
     */
    private void customizeAttributeChanged() {
        boolean enable = this.jCbxSend.isSelected();
        this.jLAttribute.setEnabled(enable);
        this.jTFAttribute.setEnabled(enable);
    }

    /**
     * Gets the max value possible for the VLAN ID.
     */
    private int getMaxId() {
        // 4094 on Aruba models, Integer.MAX_VALUE otherwise; this bound is used for both the ID
        // document and its tooltip.
        return this.isArubaModel ? this.MAX_ARUBA_ID : this.MAX_ID;
    }

    /**
     * Gets the max length for the VLAN name string.
     */
    private int getMaxNameLength() {
        // 64 characters on Aruba models, 511 otherwise; this bound is used for both the name
        // document and its tooltip.
        return this.isArubaModel ? this.MAX_ARUBA_NAME_LENGTH : this.MAX_NAME_LENGTH;
    }

}
