/*
 * Builds and runs a dialog that edits one explicit GUP mapping. The mapping is a client subnet,
 * with an optional mask, mapped to a target that is an IP address with a port, a host name with a
 * port, or a subnet. Two combo boxes drive the view. The IP version combo flips four CardLayout
 * panels between their IPv4 and IPv6 cards, named IPV4 and IPV6. The type combo flips mainPane
 * between three cards named by the localized type labels. The constructor builds the layout and
 * picks the IP version before it copies an existing mapping into the fields, because every loader
 * reads the IP version combo to choose its pane; isValidate then checks the inputs and duplicates,
 * and commit writes the fields into mappingObj, which getObject returns.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.IPAddressUtil;
import com.ralrora.scm.console.ui.policy.common.HostNamePane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.policy.common.IPv6Pane;
import com.ralrora.scm.console.ui.policy.common.PortPane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.ExplicitGupMappingUIObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * Extends DialogBase and overrides its isValidate, commit and help-token hooks; jbInit places the
 * panel from getButtonPanel along the bottom of the content pane.
 */
public class ConfigureGupMappingDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    /**
     * Preferred width in pixels given to every IP pane, the IPv6 mask field and the host name
     * field, so the stacked inputs line up.
     */
    private static final int PREFERRED_WIDTH = 165;

    /**
     * Positions in IP_VERSIONS and so in ipVerCombo: index 0 is the IPv4 label and index 1 the
     * IPv6 label. Every branch on the IP version compares getSelectedIndex against these two
     * values.
     */
    private static final int ID_IP_TYPE_V4 = 0;
    private static final int ID_IP_TYPE_V6 = 1;
    /**
     * Card names shared by all four IP-version CardLayout panels. Each panel adds its IPv4
     * component under ADDRESS_IP_V4 and its IPv6 component under ADDRESS_IP_V6, and
     * ipVersionTypeChanged shows cards by these names.
     */
    private static final String ADDRESS_IP_V4 = "IPV4";
    private static final String ADDRESS_IP_V6 = "IPV6";

    private static final String[] IP_VERSIONS = { MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "IPv.four"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog", "IPv.six") };
    /**
     * Label for the IP version row; the combo it describes is created in jbInit, not here.
     */
    private JLabel ipVerLabel = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "IPv.label"));
    /**
     * Localized labels for the type combo, ordered to match GUP_IPADDRESS, GUP_HOSTNAME and
     * GUP_SUBNET, so a combo index can be used directly as the type constant. The same strings are
     * the keys of typeTable and the card names in mainPane.
     */
    private static final String[] addressTypes = {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPMappingDlg.mappingtype.ipaddress"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPMappingDlg.mappingtype.hostname"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPMappingDlg.mappingtype.subnet") };
    private JComboBox<String> ipVerCombo;
    /**
     * Maps each localized type label to the panel shown for that type; jbInit fills it and adds
     * each entry to mainPane as a card named by its label.
     */
    private final Map<String, JPanel> typeTable = new HashMap<String, JPanel>();
    /**
     * Type constants equal to positions in addressTypes and in typeCmbBox. isValidate, commit,
     * validateMapForExistance and updatePanel all switch on the selected combo index using these
     * values.
     */
    public static final int GUP_IPADDRESS = 0;
    public static final int GUP_HOSTNAME = 1;
    public static final int GUP_SUBNET = 2;
    /**
     * Port written into ipPortPane when the dialog is built, so a new IP address mapping starts
     * with it; the host name port pane gets no default.
     */
    public static final int GUP_EXPLICIT_DEFAULT_PORT = 2967;
    /**
     * The mapping being edited, or the one that commit creates in add mode; it stays null until
     * commit when no object was passed in. When the caller passes an object, commit updates that
     * same instance.
     */
    ExplicitGupMappingUIObject mappingObj = null;
    /**
     * Two-way lookup between a localized type label and its type index, filled in jbInit.
     * indexTypeMap turns the combo index into the label stored as the mapping type, and
     * typeIndexMap turns a stored type back into an index in updatePanel, so a stored type must
     * equal one of the three labels.
     */
    private final Map<String, Integer> typeIndexMap = new HashMap<String, Integer>();
    private final Map<Integer, String> indexTypeMap = new HashMap<Integer, String>();

    /**
     * Holders with a CardLayout, set up in jbInit, createContentPanel, createIPPanel and
     * createGupSubnetPanel. Each keeps an IPv4 input and an IPv6 input in one slot, so only the
     * input for the selected IP version is visible.
     */
    private JPanel clientSubnetMaskFieldCardLayoutPanel = new JPanel();
    private JPanel clientSubnetPaneCardLayoutPanel = new JPanel();
    private JPanel gupIpPaneCardLayoutPanel = new JPanel();
    private JPanel gupSubnetPaneCardLayoutPanel = new JPanel();

    // Intialize all the swing components
    private JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
    private JPanel centerPanel = new JPanel();
    private JPanel comboPane = new JPanel();
    private JPanel mainPane = new JPanel();
    private JLabel addressLabel = new JLabel();
    /**
     * Built over addressTypes, so its indexes follow the GUP type constants.
     */
    private JComboBox<String> typeCmbBox = new JComboBox<String>(addressTypes);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel gupIpPanel = new JPanel();
    /**
     * IPv4 and IPv6 inputs for the target IP address; only the card matching ipVerCombo is shown
     * and read.
     */
    private IPPane ipPane = new IPPane(0, 10, 0, null, PREFERRED_WIDTH);
    private IPv6Pane ipv6Pane = new IPv6Pane(0, 10, 0, null, PREFERRED_WIDTH);
    /**
     * Created in jbInit, where it also gets the default port before createIPPanel places it.
     */
    private PortPane ipPortPane;
    private JPanel gupHostNamePanel = new JPanel();
    private HostNamePane hostPane = new HostNamePane(0, 5, 0, 120, true);
    private PortPane hostNamePortPane = new PortPane(55);
    private DescriptionTextArea ipDesc = new DescriptionTextArea(
            MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "GUPMappingDlg.clientsubnet.desc"), 60);
    private DescriptionTextArea gupSubnetDesc = new DescriptionTextArea(MessageResources
            .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPMappingDlg.gupsubnet.desc"), 60);
    /**
     * Client subnet inputs, one for each IP version; in edit mode both are disabled so the client
     * subnet cannot be changed.
     */
    private IPPane clientSubnetPane = new IPPane(0, 10, 0, null, PREFERRED_WIDTH);
    private IPv6Pane clientSubnetIpv6Pane = new IPv6Pane(0, 10, 0, null, PREFERRED_WIDTH);
    /**
     * Row holding the mask checkbox and the mask field card. The mask fields are enabled only
     * while the checkbox is selected; see updateSubnetMaskPanelEnableStatus.
     */
    private JPanel clientSubnetMaskPanel = new JPanel();
    private JCheckBox clientSubnetMaskCheckbox = new JCheckBox();
    private IPField clientSubnetMaskField = new IPField();
    private JTextField clientSubnetMaskFieldIpv6 = new JTextField();
    private JPanel gupSubnetPanel = new JPanel();
    private IPPane gupSubnetPane = new IPPane(0, 10, 0, null, PREFERRED_WIDTH);
    private IPv6Pane gupSubnetIpv6Pane = new IPv6Pane(0, 10, 0, null, PREFERRED_WIDTH);
    /**
     * Apache Commons validator used only for the client subnet; it accepts text that is a valid
     * IPv4 or a valid IPv6 address.
     */
    private InetAddressValidator ipValidator = InetAddressValidator.getInstance();

    /**
     * Keys of mappings that already exist, compared in validateMapForExistance; when this is null,
     * no duplicate check is made.
     */
    private HashMap<String, String> existingMaps = null;

    /**
     * Creates the dialog for adding or editing an explicit GUP mapping.
     * 
     * @param frame
     * @param title
     * @param modal
     * @param isEdit
     * @param uiObj
     *            the mapping being edited, or null
     * @param maps
     *            the already existing mappings, or null
     */
    public ConfigureGupMappingDlg(JFrame frame, String title, boolean modal, boolean isEdit,
            ExplicitGupMappingUIObject uiObj, HashMap<String,String> maps) {
        super(frame, title, modal);

        // Order matters here. jbInit builds the components and selects the IP version, and pack
        // and centering need that built layout. updatePanel then loads mappingObj into the panes
        // chosen by that version, and setListener adds the mask checkbox listener last. Any
        // exception is logged and swallowed, so the constructor still returns a dialog that may be
        // only partly set up.
        try {
            // Null arguments leave the fields at their defaults: a null uiObj means add mode until
            // commit creates an object, and a null maps turns off the duplicate check.
            if (uiObj != null) {
                this.mappingObj = uiObj;
            }
            if (maps != null) {
                this.existingMaps  = maps;
            }
            jbInit(isEdit);
            pack();
            setResizable(false);
            UiUtilities.centerComponent(this);
            updatePanel();
            setListener();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Switches all four IP-version card panels together, so the client subnet, mask field, target
     * IP and target subnet inputs always show the same version; it runs from the ipVerCombo
     * listener. It then reapplies the mask enable state so the newly shown mask field matches the
     * checkbox.
     */
    public void ipVersionTypeChanged() {
        CardLayout cdClientSubnet = (CardLayout) clientSubnetPaneCardLayoutPanel.getLayout();
        CardLayout cdClientSubnetMaskField = (CardLayout) clientSubnetMaskFieldCardLayoutPanel
                .getLayout();
        CardLayout cdGupIpPane = (CardLayout) gupIpPaneCardLayoutPanel.getLayout();
        CardLayout cdSubnetPane = (CardLayout) gupSubnetPaneCardLayoutPanel.getLayout();

        if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
            cdClientSubnet.show(clientSubnetPaneCardLayoutPanel, ADDRESS_IP_V4);
            cdClientSubnetMaskField.show(clientSubnetMaskFieldCardLayoutPanel, ADDRESS_IP_V4);
            cdGupIpPane.show(gupIpPaneCardLayoutPanel, ADDRESS_IP_V4);
            cdSubnetPane.show(gupSubnetPaneCardLayoutPanel, ADDRESS_IP_V4);
        } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
            cdClientSubnet.show(clientSubnetPaneCardLayoutPanel, ADDRESS_IP_V6);
            cdClientSubnetMaskField.show(clientSubnetMaskFieldCardLayoutPanel, ADDRESS_IP_V6);
            cdGupIpPane.show(gupIpPaneCardLayoutPanel, ADDRESS_IP_V6);
            cdSubnetPane.show(gupSubnetPaneCardLayoutPanel, ADDRESS_IP_V6);
        }
        updateSubnetMaskPanelEnableStatus();
    }

    /**
     * Shows the mainPane card whose name is the selected label, then re-packs the dialog. This
     * works because jbInit adds each type panel under the same label that addressTypes holds.
     */
    public void typeChanged() {
        String type = (String) typeCmbBox.getSelectedItem();
        CardLayout cd = (CardLayout) mainPane.getLayout();
        cd.show(mainPane, type);
        pack();
    }

    /**
     * Replaces the type combo's model with a new one over the same three labels. A fresh
     * DefaultComboBoxModel built from an array selects its first item, so the selection goes back
     * to the IP address type.
     */
    public void setTypeModel(int type) {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(addressTypes);
        typeCmbBox.setModel(model);
    }

    /**
     * Checks run in a fixed order: the client subnet, then the mask when its checkbox is selected,
     * then the inputs of the selected type, then duplicates. The first failure shows an error
     * dialog, moves focus to the offending input and returns false. Only inputs for the selected
     * IP version and mapping type are checked, matching what commit reads.
     */
    @Override
    protected boolean isValidate() {

        if (!ipValidator.isValid(getClientSubnetInput())) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                            "AddressDlg.wrongSubnetAddress"), MessageResources
                                    .getInstance().getString(
                                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                            "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
            // Focus goes to the client subnet pane of the selected version, since only that one is
            // visible.
            if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
                clientSubnetPane.requestFocus();
            } else {
                clientSubnetIpv6Pane.requestFocus();
            }
            return false;
        }

        // Utility.isValidSubnetMaskorCidr receives both the subnet text and the mask text, so the
        // mask is judged against the subnet. A cleared checkbox skips the mask check entirely,
        // even if the field still holds text.
        if (clientSubnetMaskCheckbox.isSelected()
                && !Utility.isValidSubnetMaskorCidr(getClientSubnetInput(),
                        getClientSubnetMaskFieldInput())) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                            "AddressDlg.wrongSubnetMask"), MessageResources
                                    .getInstance().getString(
                                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                            "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
            if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
                clientSubnetMaskField.requestFocus();
            } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
                clientSubnetMaskFieldIpv6.requestFocus();
            }
            return false;
        }

        // The typeCmbBox index doubles as the GUP type constant because addressTypes is ordered
        // like those constants.
        int index = typeCmbBox.getSelectedIndex();
        switch (index) {
        case GUP_IPADDRESS:
            // Only the address pane of the selected version is checked; the port check below
            // applies to both versions.
            if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4
                    && !ipPane.isValidValue()) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.wrongIPAddress"),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
                ipPane.requestFocus();
                return false;
            } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6
                    && !ipv6Pane.isValidValue()) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.wrongIPAddress"),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
                ipv6Pane.requestFocus();
                return false;
            }

            // A single port pane serves both IP versions.
            if (!ipPortPane.isValidValue()) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.wrongPort"), MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
                ipPortPane.requestFocus();
                return false;
            }

            break;
        // Host names have no IPv4/IPv6 cards, so this branch does not read ipVerCombo.
        case GUP_HOSTNAME:
            if (!hostPane.isValidValue()) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.wrongHostName"), MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
                hostPane.requestFocus();
                return false;
            }
            if (!hostNamePortPane.isValidValue()) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.wrongPort"), MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
                hostNamePortPane.requestFocus();
                return false;
            }
            break;
        // Subnet targets carry no port, so only the subnet address is checked.
        case GUP_SUBNET:
            if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4
                    && !gupSubnetPane.isValidValue()) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.wrongSubnetAddress"),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
                gupSubnetPane.requestFocus();
                return false;
            } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6
                    && !gupSubnetIpv6Pane.isValidValue()) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.wrongSubnetAddress"),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
                gupSubnetIpv6Pane.requestFocus();
                return false;
            }
            break;
        default:
            break;
        }
        // Reached only when every field check passed; the duplicate check decides the final
        // result.
        return validateMapForExistance();
    }

    /**
     * Reads the mask text from the field of the selected IP version. The empty default is returned
     * only if neither version index is selected; the three getters below follow the same rule for
     * their own panes.
     */
    private String getClientSubnetMaskFieldInput() {
        String ipAddress = "";
        if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
            ipAddress = clientSubnetMaskField.getText();
        } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
            ipAddress = clientSubnetMaskFieldIpv6.getText();
        }
        return ipAddress;
    }

    /**
     * Text of the client subnet pane for the selected version; used by validation, the duplicate
     * key and commit.
     */
    private String getClientSubnetInput() {
        String ipAddress = "";
        if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
            ipAddress = clientSubnetPane.getText();
        } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
            ipAddress = clientSubnetIpv6Pane.getText();
        }
        return ipAddress;
    }

    /**
     * Target IP text from the IPv4 or the IPv6 pane, whichever version is selected.
     */
    private String getGupIpPaneInput() {
        String ipAddress = "";
        if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
            ipAddress = ipPane.getText();
        } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
            ipAddress = ipv6Pane.getText();
        }
        return ipAddress;
    }

    /**
     * Target subnet text from the pane of the selected version.
     */
    private String getGupSubnetPaneInput() {
        String ipAddress = "";
        if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
            ipAddress = gupSubnetPane.getText();
        } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
            ipAddress = gupSubnetIpv6Pane.getText();
        }
        return ipAddress;
    }

    /**
     * Copies the dialog state into mappingObj, creating it first in add mode; in edit mode the
     * caller's object is changed in place. The mask flag and mask text are stored for every type,
     * and the mask text is stored even when the checkbox is cleared. The type is stored as its
     * localized label from indexTypeMap, which updatePanel later maps back to an index.
     */
    @Override
    protected void commit() {
        
        if(mappingObj==null){
            mappingObj = new ExplicitGupMappingUIObject();
        }
        mappingObj.setClientSubnetMaskSelected(clientSubnetMaskCheckbox.isSelected());
        mappingObj.setClientSubnetMask(getClientSubnetMaskFieldInput());
        mappingObj.setGupMappingType(indexTypeMap.get(typeCmbBox.getSelectedIndex()));
        mappingObj.setClientSubnet(getClientSubnetInput());
        int index = typeCmbBox.getSelectedIndex();
        switch (index) {
        case GUP_IPADDRESS:
            mappingObj.setGupMappingValue(getGupIpPaneInput());
            mappingObj.setPort(ipPortPane.getText());
            break;
        case GUP_HOSTNAME:
            mappingObj.setGupMappingValue(hostPane.getText());
            mappingObj.setPort(hostNamePortPane.getText());
            break;
        // Subnet mappings get an explicit null port, so a port already held by an edited object is
        // cleared.
        case GUP_SUBNET:
            mappingObj.setGupMappingValue(getGupSubnetPaneInput());
            mappingObj.setPort(null);
            break;
        default:
            break;
        }

    }

    /**
     * Help topic token for this dialog, returned as a fixed string.
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_explicit_gup_configuration";
    }

    /**
     * Builds a throwaway mapping from the current inputs, holding the type, client subnet, target
     * value and port but no mask fields. It then tests whether that mapping's getKeyFormat string
     * is already a key of existingMaps. On a match it shows the mapping-exists error and returns
     * false. For example, if existingMaps holds the key built from the same client subnet and
     * target, validation fails.
     */
    private boolean validateMapForExistance() {
        int index = typeCmbBox.getSelectedIndex();
        String mappingType = indexTypeMap.get(index);
        ExplicitGupMappingUIObject uiObj = new ExplicitGupMappingUIObject();
        uiObj.setGupMappingType(mappingType);
        uiObj.setClientSubnet(getClientSubnetInput());
        switch (index) {
        case GUP_IPADDRESS:
            uiObj.setGupMappingValue(getGupIpPaneInput());
            uiObj.setPort(ipPortPane.getText());
            break;
        case GUP_HOSTNAME:
            uiObj.setGupMappingValue(hostPane.getText());
            uiObj.setPort(hostNamePortPane.getText());
            break;
        case GUP_SUBNET:
            uiObj.setGupMappingValue(getGupSubnetPaneInput());
            // No port is set for a subnet target, matching commit.
            break;
        default:
            break;
        }
        
        // A null map means the caller supplied no existing mappings, so any input is accepted.
        if(existingMaps ==null){
            return true;
        }
        if(existingMaps.containsKey(uiObj.getKeyFormat())){
            JOptionPane
            .showMessageDialog(
                    this,
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "ConfigureGupMappingDlg.error.mappingexists"), MessageResources
                            .getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
           return false;
        }
        
        return true;
    }

    /**
     * Adds the mask checkbox listener after updatePanel has run; it keeps the enabled state of the
     * mask fields in step with user clicks. A programmatic setSelected fires no action event,
     * which is why setClientSubnetMaskField and setViewEditStatus update that state themselves.
     */
    private void setListener() {
        ActionListener checkboxListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateSubnetMaskPanelEnableStatus();

            }
        };
        clientSubnetMaskCheckbox.addActionListener(checkboxListener);
    }

    /**
     * Component initialization
     * 
     * @exception Exception
     *                the exception
     */
    private void jbInit(boolean isEdit) throws Exception {
        // The IP version combo and its listener are created first. createContentPanel adds this
        // combo to the layout, and the selection made by setViewEditStatus at the end of this
        // method switches the card panels through ipVersionTypeChanged.
        ipVerCombo = new JComboBox<String>(IP_VERSIONS);
        ipVerCombo.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                ipVersionTypeChanged();
            }
        });
        
        // The IP port pane must exist before createIPPanel adds it to gupIpPanel; it starts with
        // the default port.
        ipPortPane = new PortPane(55);
        ipPortPane.setText(String.valueOf(GUP_EXPLICIT_DEFAULT_PORT));

        // Set up the panels showing different types
        createIPPanel();
        createHostnamePanel();
        createGupSubnetPanel();

        // Set up the main contentPanel
        createContentPanel();

        // Client subnet panel
        clientSubnetPane.setLabel(MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "GUPMappingDlg.clientsubnet.label"));
        clientSubnetIpv6Pane.setLabel(MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "GUPMappingDlg.clientsubnet.label"));
        clientSubnetMaskPanel.setLayout(new GridBagLayout());
        clientSubnetMaskPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
        clientSubnetMaskCheckbox.setText(MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "GUPMappingDlg.clientsubnetmask.desc"));
        // The mask field gets the same IPv4/IPv6 card treatment as the other inputs. Only the IPv6
        // text field is given an explicit size here.
        clientSubnetMaskFieldCardLayoutPanel.setLayout(new CardLayout());
        clientSubnetMaskFieldCardLayoutPanel.add(clientSubnetMaskField, ADDRESS_IP_V4);
        clientSubnetMaskFieldCardLayoutPanel.add(clientSubnetMaskFieldIpv6, ADDRESS_IP_V6);
        clientSubnetMaskFieldIpv6.setPreferredSize(new Dimension(PREFERRED_WIDTH,
                UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        hostPane.setPreferredFieldSize(PREFERRED_WIDTH, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT);

        // The checkbox sits in column 0 with a 30-pixel gap on its right. The card panel beside it
        // uses gridwidth 0, which is GridBagConstraints.REMAINDER, so it fills the rest of the
        // row.
        clientSubnetMaskPanel.add(clientSubnetMaskCheckbox, new GridBagConstraints(0, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                        0, 30), 0, 0));
        clientSubnetMaskPanel.add(clientSubnetMaskFieldCardLayoutPanel, new GridBagConstraints(1,
                1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 33, 0, 0), 0, 0));

        // map key:(Mapping Type) Value:(IP Pane|Host Name Pane|Sub net Pane)
        typeTable.put(addressTypes[GUP_IPADDRESS], gupIpPanel);
        typeTable.put(addressTypes[GUP_HOSTNAME], gupHostNamePanel);
        typeTable.put(addressTypes[GUP_SUBNET], gupSubnetPanel);

        CompoundBorder titledBorder = BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "ConfigureGupMappingDlg.border.explicitgupsettings")), BorderFactory
                .createEmptyBorder(5, 10, 10, 0));
        centerPanel.setBorder(titledBorder);
        centerPanel.setLayout(borderLayout1);
        comboPane.setLayout(new GridBagLayout());
        addressLabel.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.type"));
        typeCmbBox.setPreferredSize(new Dimension(135, 22));
        // Each change of the type selection, whether by the user or by setSelectedIndex in
        // setViewEditStatus or updatePanel, shows the matching card through typeChanged.
        typeCmbBox.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent exc) {
                typeChanged();
            }
        });
        comboPane.add(addressLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10),
                0, 0));
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the combo takes the rest of the row
        // after the label.
        comboPane.add(typeCmbBox, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 38, 0, 5), 0,
                0));
        centerPanel.add(comboPane, BorderLayout.CENTER);
        mainPane.setLayout(new CardLayout());
        // Cards are added in HashMap iteration order, so the card shown before any selection is
        // not fixed. The type selection made in setViewEditStatus (add mode) or updatePanel
        // (existing mapping) calls typeChanged and shows the matching card.
        Set<Map.Entry<String, JPanel>> entrySet = typeTable.entrySet();
        for (Map.Entry<String, JPanel> entry : entrySet) {
            String key = entry.getKey();
            Component value = entry.getValue();
            mainPane.add(value, key);
        }
        centerPanel.add(mainPane, BorderLayout.SOUTH);

        // Fills both lookup maps with the same labels that addressTypes holds; a stored mapping
        // type is recognised only when it equals one of these strings.
        typeIndexMap.put(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "GUPMappingDlg.mappingtype.ipaddress"), GUP_IPADDRESS);
        typeIndexMap.put(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "GUPMappingDlg.mappingtype.hostname"), GUP_HOSTNAME);
        typeIndexMap.put(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "GUPMappingDlg.mappingtype.subnet"), GUP_SUBNET);
        indexTypeMap.put(GUP_IPADDRESS,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "GUPMappingDlg.mappingtype.ipaddress"));
        indexTypeMap.put(GUP_HOSTNAME,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "GUPMappingDlg.mappingtype.hostname"));
        indexTypeMap.put(GUP_SUBNET,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "GUPMappingDlg.mappingtype.subnet"));
        // The dialog body goes in the center, and the panel from getButtonPanel goes along the
        // bottom.
        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), java.awt.BorderLayout.SOUTH);

        // Initialize view/edit status
        setViewEditStatus(isEdit);

    }

    private void setViewEditStatus(boolean isEdit) {
        if (isEdit) {
            if ((mappingObj != null)
                    && !IPAddressUtil.isIPv4LiteralAddress(mappingObj.getClientSubnet())) {
                ipVerCombo.setSelectedIndex(ID_IP_TYPE_V6);
            } else {
                ipVerCombo.setSelectedIndex(ID_IP_TYPE_V4);
            }
            ipVerCombo.setEnabled(false); // disable IP Version combo box in
            // edit mode.
            UIManager.put("ComboBox.disabledBackground", SystemColor.control);
            ipVerCombo.setBackground(SystemColor.control);
            clientSubnetPane.setEnabled(false);
            clientSubnetIpv6Pane.setEnabled(false);

        } else {
            ipVerCombo.setBackground(SystemColor.white);
            // The combo's editor component is whitened along with the combo itself.
            ipVerCombo.getEditor().getEditorComponent().setBackground(SystemColor.white);
            ipVerCombo.setSelectedIndex(ID_IP_TYPE_V4);
            ipVerCombo.setEnabled(true);
            clientSubnetPane.setEnabled(true);
            clientSubnetIpv6Pane.setEnabled(true);
            typeCmbBox.setSelectedIndex(0);
            clientSubnetMaskCheckbox.setSelected(false);
            // Called directly because setSelected(false) fires no action event, and the checkbox
            // listener is not attached yet at this point.
            updateSubnetMaskPanelEnableStatus();
        }

    }

    /**
     * Enables the mask fields with a white background when the checkbox is selected; otherwise
     * disables them and greys them with the control colour. Both version fields are updated, so
     * switching the IP version never shows a mask field in the wrong state.
     */
    private void updateSubnetMaskPanelEnableStatus() {
        if (clientSubnetMaskCheckbox.isSelected()) {
            clientSubnetMaskField.setEnabled(true);
            clientSubnetMaskField.setBackground(SystemColor.white);
            clientSubnetMaskFieldIpv6.setEnabled(true);
            clientSubnetMaskFieldIpv6.setBackground(SystemColor.white);
        } else {
            clientSubnetMaskField.setEnabled(false);
            clientSubnetMaskField.setBackground(SystemColor.control);
            clientSubnetMaskFieldIpv6.setEnabled(false);
            clientSubnetMaskFieldIpv6.setBackground(SystemColor.control);
        }
    }

    // set client subnet mask data.
    private void setClientSubnetMaskField(ExplicitGupMappingUIObject mappingObj) {
        // Restores the checkbox and refreshes the field state first, then writes the stored mask
        // into the field of the IP version that setViewEditStatus already chose.
        clientSubnetMaskCheckbox.setSelected(mappingObj.getClientSubnetMaskSelected());
        updateSubnetMaskPanelEnableStatus();
        if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
            clientSubnetMaskField.setText(mappingObj.getClientSubnetMask());
        } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
            clientSubnetMaskFieldIpv6.setText(mappingObj.getClientSubnetMask());
        }
    }

    // set gup IP pane data.
    private void setGupIpPane(ExplicitGupMappingUIObject mappingObj) {
        // Writes the stored target address into the pane of the selected version; the other pane
        // is left untouched.
        if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
            ipPane.setText(mappingObj.getGupMappingValue());
        } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
            ipv6Pane.setText(mappingObj.getGupMappingValue());
        }
    }

    // set gup subnet data.
    private void setGupSubnetPane(ExplicitGupMappingUIObject mappingObj) {
        // Writes the stored target subnet into the pane of the selected version.
        if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
            gupSubnetPane.setText(mappingObj.getGupMappingValue());
        } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
            gupSubnetIpv6Pane.setText(mappingObj.getGupMappingValue());
        }
    }

    // set client subnet data.
    private void setClientSubnetPane(ExplicitGupMappingUIObject mappingObj) {
        // Fills the client subnet pane of the selected version; in edit mode this pane is
        // disabled, but setting its text still works.
        if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4) {
            clientSubnetPane.setText(mappingObj.getClientSubnet());
        } else if (ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V6) {
            clientSubnetIpv6Pane.setText(mappingObj.getClientSubnet());
        }
    }

    /**
     * Loads mappingObj into the form and does nothing in add mode. It relies on setViewEditStatus
     * having already set ipVerCombo, because each helper picks the IPv4 or IPv6 pane from it. The
     * stored type label is turned into an index with typeIndexMap and selected in typeCmbBox,
     * which also shows the matching card. A label missing from that map fails when unboxed, and
     * the exception reaches the constructor's catch.
     */
    private void updatePanel() {
        if (mappingObj != null) {
            setClientSubnetMaskField(mappingObj);
            String type = mappingObj.getGupMappingType();
            int index = typeIndexMap.get(type);
            setClientSubnetPane(mappingObj);
            typeCmbBox.setSelectedIndex(index);
            switch (index) {
            case GUP_IPADDRESS:
                setGupIpPane(mappingObj);
                // Only the IP and host name cases restore a port, since subnet targets have none;
                // a stored port here replaces the default port set in jbInit.
                ipPortPane.setText(mappingObj.getPort());
                break;
            case GUP_HOSTNAME:
                hostPane.setText(mappingObj.getGupMappingValue());
                hostNamePortPane.setText(mappingObj.getPort());
                break;
            case GUP_SUBNET:
                setGupSubnetPane(mappingObj);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Target IP card: the version card panel on row 0 and the port pane on row 1. The right inset
     * of -5 lets both extend 5 pixels past the panel's right edge.
     */
    private void createIPPanel() {
        gupIpPanel.setLayout(new GridBagLayout());

        // IPv4 and IPv6 ip panes share one CardLayout slot.
        gupIpPaneCardLayoutPanel.setLayout(new CardLayout());
        gupIpPaneCardLayoutPanel.add(ipPane, ADDRESS_IP_V4);
        gupIpPaneCardLayoutPanel.add(ipv6Pane, ADDRESS_IP_V6);

        gupIpPanel.add(gupIpPaneCardLayoutPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, -5), 0,
                0));

        gupIpPanel.add(ipPortPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, -5), 0,
                0));
    }

    /**
     * Host name card: the host name pane above its own port pane, laid out like the IP card.
     */
    private void createHostnamePanel() {
        gupHostNamePanel.setLayout(new GridBagLayout());
        gupHostNamePanel.add(hostPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, -5), 0,
                0));

        gupHostNamePanel.add(hostNamePortPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, -5), 0,
                0));
    }

    /**
     * Target subnet card: a description on row 0 and the IPv4/IPv6 subnet card panel on row 1.
     * Both subnet panes get the same label.
     */
    private void createGupSubnetPanel() {
        gupSubnetPane.setLabel(MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "GUPMappingDlg.gupsubnet.label"));
        gupSubnetIpv6Pane.setLabel(MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "GUPMappingDlg.gupsubnet.label"));
        gupSubnetPanel.setLayout(new GridBagLayout());

        gupSubnetPanel.add(gupSubnetDesc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0), 0, 0));

        // IPv4 and IPv6 gup subnet panes share one CardLayout slot.
        gupSubnetPaneCardLayoutPanel.setLayout(new CardLayout());
        gupSubnetPaneCardLayoutPanel.add(gupSubnetPane, ADDRESS_IP_V4);
        gupSubnetPaneCardLayoutPanel.add(gupSubnetIpv6Pane, ADDRESS_IP_V6);

        gupSubnetPanel.add(gupSubnetPaneCardLayoutPanel, new GridBagConstraints(0, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                        -5), 0, 0));

    }

    /**
     * Lays out the dialog body from top to bottom: the client subnet description, the IP version
     * row, then a bordered block holding the client subnet card panel, the mask row and
     * centerPanel with the type combo and type cards. It must run after jbInit creates ipVerCombo,
     * because it adds that combo to the IP version row.
     */
    private void createContentPanel() {
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.add(ipDesc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 0), 0, 0));

        // IP version appear here
        JPanel ipVersionPanel = new JPanel();
        ipVersionPanel.setLayout(new BorderLayout(5, 5));
        ipVersionPanel.add(ipVerLabel, BorderLayout.WEST);
        ipVersionPanel.add(ipVerCombo, BorderLayout.CENTER);
        // GridBagConstraints.NONE keeps the version row at its preferred width instead of
        // stretching it across the dialog.
        contentPanel.add(ipVersionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        JPanel innerContentPanel = new JPanel();
        CompoundBorder titledBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5, 5, 5, 5));
        innerContentPanel.setBorder(titledBorder);
        innerContentPanel.setLayout(new GridBagLayout());

        // IPPane and IPv6Pane for the client subnet share one CardLayout slot.
        clientSubnetPaneCardLayoutPanel.setLayout(new CardLayout());
        clientSubnetPaneCardLayoutPanel.add(clientSubnetPane, ADDRESS_IP_V4);
        clientSubnetPaneCardLayoutPanel.add(clientSubnetIpv6Pane, ADDRESS_IP_V6);
        innerContentPanel.add(clientSubnetPaneCardLayoutPanel, new GridBagConstraints(0, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                        0, 0), 0, 0));

        innerContentPanel.add(clientSubnetMaskPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0,
                0));

        innerContentPanel.add(centerPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                0));

        contentPanel.add(innerContentPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0,
                0));
    }
    
    /**
     * Returns the committed mapping. In add mode it is null until commit has run; in edit mode it
     * is the instance passed to the constructor.
     */
    public ExplicitGupMappingUIObject getObject() {
        return mappingObj;
    }
}
