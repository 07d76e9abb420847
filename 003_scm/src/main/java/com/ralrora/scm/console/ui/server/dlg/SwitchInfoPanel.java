/*
 * A Swing form for editing an enforcer switch group: its name, switch model, shared secret and
 * confirmation, RADIUS server group, reauthentication timeout and a forward-protocol check box.
 * setData fills the fields from an EnforcerSwitchGroupObject and a collection of RADIUS server
 * groups. validatePanel checks the entries in a fixed order and shows one error dialog for the
 * first failure. updateData copies the fields back into the group object and its characteristic
 * object. A listener on the model combo keeps the isArubaModel flag and asks for confirmation
 * before leaving the Aruba model, so the flag is shared between that listener, setData and
 * isArubaModel().
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SwitchCharacteristic;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerSwitchCharacteristicObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.RadiusServerGroupObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SwitchInfoPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 7779514577209345846L;
    /**
     * Error text that validatePanel shows when the confirmation field does not exactly equal the
     * shared secret.
     */
    private static final String NON_VALID_CONFIRM_SECRET =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.error.SharedSecret");

    /**
     * Question shown by the model listener when the user picks another model while isArubaModel is
     * true.
     */
    private static final String SWITCH_FROM_ARUBA =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchFromAruba");

    /**
     * Name bounds are checked against the trimmed text in validatePanel; MAX_NAME_LENGTH also
     * sizes the name field's RestrictedPlainDocument in initialize.
     */
    private static final int MIN_NAME_LENGTH = 1;
    private static final int MAX_NAME_LENGTH = 63;
    /**
     * With a minimum of 0, an empty shared secret passes validatePanel; MAX_SHARED_SECRET is also
     * handed to the secret field's document.
     */
    private static final int MIN_SHARED_SECRET = 0;
    private static final int MAX_SHARED_SECRET = 511;
    /**
     * Timeout bounds are inclusive in validatePanel: 10 and 65535 pass, 9 and 65536 fail.
     */
    private static final int MIN_TIMEOUT = 10;
    private static final int MAX_TIMEOUT = 65535;
    /**
     * Starting text of the timeout field, kept until setData overwrites it.
     */
    private static final int DEF_TIMEOUT = 30;
    private static final boolean DEF_FORWARD_PROTOCOL = true;

    /**
     * Display names for the switch models, paired with numeric SwitchCharacteristic codes in
     * SwitchModel.AllModels.
     */
    private static final String OTHER =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchOther");
    private static final String THREE_COM =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.Switch3Com");
    private static final String ALCATEL_SWITCH =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchAlcatel");
    private static final String ALCATEL_SWITCH6200 =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchAlcatel6200");
    private static final String CISCO_CATALYST_SERIES =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchCiscoCatalyst");
    private static final String ENTERASYS_MATIX_SERIES =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchEnterasys");
    private static final String EXTREME_SUMMIT_SERIES =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchExtreme");
    private static final String FOUNDRY_NETWORKS =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchFoundry");
    private static final String HP_PROCURVE_SERIES =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchHP");
    private static final String NORTEL_BAYSTACK_SERIES =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchNortel");
    private static final String CISCO_AIRONET_SERIES =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchCiscoAironet");
    private static final String ARUBA_SWITCHES =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchAruba");
    private static final String AIRESPACE_WIRELESS_CONTROLLER =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchAirespace");

    private static final String NORTEL_WLAN =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchNortelWlan");
    private static final String ENTERASYS_WLAN =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchEnterasysWlan");
    private static final String HUAWEI_SWITCH =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchHuawei");
    private static final String HUAWEI_SWITCH_2009 =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchHuawei2009");
    private static final String ALLIED_TELESIS =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.SwitchAlliedTelesis");

    private JTextField jTFName = new JTextField();
    /**
     * The timeout field uses a NumberPlainDocument built with MAX_TIMEOUT, starts with the text
     * "30" and is 5 columns wide.
     */
    private JTextField jTFTimeout = new JTextField(new NumberPlainDocument((long) MAX_TIMEOUT), Integer.toString(DEF_TIMEOUT), 5);
    /**
     * Only the secret field gets a RestrictedPlainDocument sized by MAX_SHARED_SECRET; the
     * confirmation field below keeps its default document.
     */
    private JPasswordField jPFSharedSecret =
        new SEPMPasswordField(new RestrictedPlainDocument(MAX_SHARED_SECRET), "", 20);
    private JPasswordField jPFConfirmSecret = new SEPMPasswordField();
    /**
     * Built from the array, so the first entry (OTHER) is selected until setData picks another
     * model.
     */
    private JComboBox<SwitchModel> jCmbModel = new JComboBox<SwitchModel>(SwitchModel.AllModels);
    /**
     * Typed as Object, but setSelectedIndex and getSelectedId cast every item to
     * RadiusServerGroupObject, so only such objects may be added.
     */
    private JComboBox<Object> jCmbGroup = new JComboBox<Object>();
    private JCheckBox jCbxFwProtocol =
        new JCheckBox(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SwitchInfoPanel.checkbox.FwdProtocolsBesidesEAP"),
            DEF_FORWARD_PROTOCOL);

    /**
     * Set to true whenever Aruba becomes the selected model, including when setData selects it,
     * and cleared only after the user confirms leaving Aruba.
     */
    private boolean isArubaModel;

    public SwitchInfoPanel(int vGap) {
        initialize(vGap);
    }

    /**
     * Stops at the first failing check, so the user sees one dialog per call. Example: a name of
     * three spaces trims to length 0, which is below 1, so the name error is shown and the secret
     * and timeout are not checked.
     */
    public boolean validatePanel() {
        boolean isValid = true;

        if (jTFName.getText().trim().length() < MIN_NAME_LENGTH || jTFName.getText().trim().length() > MAX_NAME_LENGTH) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.error.NameFieldLength"), MIN_NAME_LENGTH,
                MAX_NAME_LENGTH), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SwitchInfoPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }

        // special characters validation is in RestrictedPlainDocument

        if (isValid != false) {
            String secret = new String(jPFSharedSecret.getPassword());

            // Length is measured on the trimmed secret, while the equality check below compares
            // the untrimmed text.
            if (secret != null && (secret.trim().length() < MIN_SHARED_SECRET || secret.trim().length() > MAX_SHARED_SECRET)) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.error.SharedSecretLength"), MIN_SHARED_SECRET,
                    MAX_SHARED_SECRET), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "SwitchInfoPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
                isValid = false;
            }

            if (isValid != false) {
                String confirm = new String(jPFConfirmSecret.getPassword());

                // Exact, case-sensitive comparison of the raw texts, so a trailing space in only
                // one field fails.
                if (!secret.equals(confirm)) {
                    JOptionPane.showMessageDialog(Manager.getFrame(), NON_VALID_CONFIRM_SECRET, MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.title.Error"),
                        JOptionPane.ERROR_MESSAGE);
                    isValid = false;
                }
            }

            if (isValid != false) {
                String timeout = jTFTimeout.getText();

                // The null and blank tests come first so that short-circuiting keeps empty text
                // away from Integer.parseInt. Example: "5" fails with 5 < 10, "30" passes, "70000"
                // fails with 70000 > 65535.
                if (timeout == null
                    || timeout.trim().length() == 0
                    || Integer.parseInt(timeout) < MIN_TIMEOUT
                    || Integer.parseInt(timeout) > MAX_TIMEOUT) {
                    JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat
                        .format(MessageResources.getInstance()
                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.error.TimeoutVal"), MIN_TIMEOUT,
                            MAX_TIMEOUT), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "SwitchInfoPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Copies the fields as they stand and does no checks of its own. The name is stored untrimmed,
     * the timeout is stored as text, and the RADIUS group id comes from the combo item that
     * setData selected.
     */
    public void updateData(EnforcerSwitchGroupObject groupObj) {
        EnforcerSwitchCharacteristicObject charObj = groupObj.getSwitchCharacteristicObject();

        groupObj.setName(jTFName.getText());
        charObj.setModel(((SwitchModel) jCmbModel.getSelectedItem()).getModel());
        charObj.setSharedSecret(new String(jPFSharedSecret.getPassword()));
        charObj.setReauthTimeout(jTFTimeout.getText());
        charObj.setObjReference(getSelectedId());
        charObj.setForwardNonEapAttribute(jCbxFwProtocol.isSelected());
    }

    /**
     * Pairs a localized display name with a SwitchCharacteristic code. equals and hashCode use
     * only the code, so combo selection and getMode match by code.
     */
    private static class SwitchModel {
        /**
         * Array order is the order of the model combo, and the first entry is its default
         * selection.
         */
        static final SwitchModel[] AllModels =
            { new SwitchModel(OTHER, new Integer(SwitchCharacteristic.OTHERS)),
                new SwitchModel(THREE_COM, new Integer(SwitchCharacteristic.SW_3COM)),
                new SwitchModel(ALCATEL_SWITCH, new Integer(SwitchCharacteristic.SW_ALCATEL)),
                new SwitchModel(ALCATEL_SWITCH6200, new Integer(SwitchCharacteristic.SW_ALCATEL_6200)),
                new SwitchModel(CISCO_CATALYST_SERIES, new Integer(SwitchCharacteristic.SW_CISCO_CATALYST)),
                new SwitchModel(ENTERASYS_MATIX_SERIES, new Integer(SwitchCharacteristic.SW_ENTERASYS)),
                new SwitchModel(EXTREME_SUMMIT_SERIES, new Integer(SwitchCharacteristic.SW_EXTERME)),
                new SwitchModel(FOUNDRY_NETWORKS, new Integer(SwitchCharacteristic.SW_FOUNDRY)),
                new SwitchModel(HP_PROCURVE_SERIES, new Integer(SwitchCharacteristic.SW_HP)),
                new SwitchModel(NORTEL_BAYSTACK_SERIES, new Integer(SwitchCharacteristic.SW_NORTEL)),
                new SwitchModel(CISCO_AIRONET_SERIES, new Integer(SwitchCharacteristic.SW_CISCO_AIRONET)),
                new SwitchModel(ARUBA_SWITCHES, new Integer(SwitchCharacteristic.SW_ARUBA)),
                new SwitchModel(AIRESPACE_WIRELESS_CONTROLLER, new Integer(SwitchCharacteristic.SW_AIRESPACE_WIRELESS)),
                new SwitchModel(NORTEL_WLAN, new Integer(SwitchCharacteristic.SW_NORTEL_AP)),
                new SwitchModel(ENTERASYS_WLAN, new Integer(SwitchCharacteristic.SW_ENTERASYS_AP)),
                new SwitchModel(HUAWEI_SWITCH, new Integer(SwitchCharacteristic.SW_HUAWEI)),
                new SwitchModel(HUAWEI_SWITCH_2009, new Integer(SwitchCharacteristic.SW_HUAWEI_JAN2009)),
                new SwitchModel(ALLIED_TELESIS, new Integer(SwitchCharacteristic.SW_ALLIED_TELESIS)), };
        private String name;
        private int model;

        /**
         * Linear search that returns the first entry with the given code, or null for a code not
         * in AllModels, which setData logs instead of selecting.
         */
        static SwitchModel getMode(int mode) {
            for (SwitchModel m : AllModels) {
                if (m.getModel() == mode)
                    return m;
            }
            return null;
        }

        SwitchModel(String name, Integer model) {
            this.name = name;
            this.model = model.intValue();
        }

        public String getName() {
            return name;
        }

        public int getModel() {
            return model;
        }

        public String toString() {
            return getName();
        }

        /**
         * The display name takes no part in equality, so two entries with the same code compare
         * equal.
         */
        public boolean equals(Object obj) {
            if (obj == null)
                return false;

            if (obj instanceof SwitchModel) {
                SwitchModel model = (SwitchModel) obj;

                return this.getModel() == model.getModel();
            } else {
                return false;
            }
        }

        /**
         * Integer.hashCode returns the value itself, so the hash is the model code, matching
         * equals.
         */
        public int hashCode() {
            return new Integer(getModel()).hashCode();
        }
    }

    private void initialize(int vGap) {
        // Tracks whether Aruba is selected and makes leaving Aruba need a Yes answer.
        jCmbModel.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A selection change also fires a DESELECTED event for the old item; only the
                // SELECTED one is handled.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    SwitchModel abubaModel = SwitchModel.getMode(SwitchCharacteristic.SW_ARUBA);

                    if (jCmbModel.getSelectedItem().equals(abubaModel)) {
                        isArubaModel = true;
                    } else {
                        // The dialog appears only when moving away from Aruba; changes between
                        // other models pass silently.
                        if (isArubaModel) {
                            if (JOptionPane.showConfirmDialog(Manager.getFrame(), SWITCH_FROM_ARUBA, MessageResources
                                .getInstance()
                                .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.title.SwitchModel"),
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                isArubaModel = false;
                            } else {
                                // Answering No puts Aruba back, which fires another SELECTED event
                                // inside this listener; that nested event takes the Aruba branch
                                // and leaves the flag true.
                                jCmbModel.setSelectedItem(abubaModel);
                            }
                        }
                    }
                }
            }
        });
        // Caps the name at 63 characters and sets up the document's validator with the characters
        // quote, slash, backslash, asterisk, question mark, angle brackets, pipe and colon.
        RestrictedPlainDocument jTFNameDoc = new RestrictedPlainDocument(MAX_NAME_LENGTH);
        jTFNameDoc.setValidator("\"/\\*?<>|:", false);
        jTFName.setDocument(jTFNameDoc);

        // Tooltips show the same bounds that validatePanel enforces, formatted into the localized
        // template.
        jTFName.setToolTipText(MessageFormat.format(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.LengthMinMax"), MIN_NAME_LENGTH, MAX_NAME_LENGTH));
        jPFSharedSecret.setToolTipText(MessageFormat.format(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.LengthMinMax"), MIN_SHARED_SECRET, MAX_SHARED_SECRET));
        jPFConfirmSecret.setToolTipText(MessageFormat.format(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.LengthMinMax"), MIN_SHARED_SECRET, MAX_SHARED_SECRET));
        jTFTimeout.setHorizontalAlignment(SwingConstants.RIGHT);  // numbers so they are always right justified
        jTFTimeout.setToolTipText(MessageFormat.format(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.RangeMinMax"), MIN_TIMEOUT, MAX_TIMEOUT));

        // A two-column grid: rows 0, 2 and 4 hold labels, rows 1, 3 and 5 the matching fields, and
        // row 6 the check box. The right column has a 10-pixel left inset, and fields with weightx
        // 1.0 stretch horizontally while labels keep their size.
        setLayout(new GridBagLayout());
        // vGap becomes the left and right padding; top and bottom are fixed at 10.
        setBorder(BorderFactory.createEmptyBorder(10, vGap, 10, vGap));
        add((JLabel) new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.label.SwitchProfile")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                5, 0, 0, 0), 0, 0));
        add((JLabel) new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.label.SwitchModel")),
            new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                5, 10, 0, 0), 0, 0));
        add(jTFName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(jCmbModel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        add((JLabel) new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.label.SwitchSharedSecret")),
            new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                5, 0, 0, 0), 0, 0));
        add((JLabel) new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.label.ConfirmSharedSecret")),
            new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                5, 10, 0, 0), 0, 0));
        add(jPFSharedSecret, new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(jPFConfirmSecret, new GridBagConstraints(1, 3, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        add((JLabel) new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.label.RadiusSvrGrp")),
            new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                5, 0, 0, 0), 0, 0));
        add((JLabel) new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "SwitchInfoPanel.label.ReAuthPeriod")),
            new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                5, 10, 0, 0), 0, 0));
        add(jCmbGroup, new GridBagConstraints(0, 5, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(jTFTimeout, new GridBagConstraints(1, 5, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        // The -3 left inset shifts the check box left, to the same left edge as the fields above.
        add(jCbxFwProtocol, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(15, -3, 0, 0), 0, 0));
        jCmbGroup.setBackground(Color.WHITE);
        jCmbModel.setBackground(Color.WHITE);
    }

    /**
     * Items are appended to whatever the combo already holds; nothing is removed first.
     */
    private void updateRadiusServerGroupList(Collection<?> rsGroups, String currentGroupId) {
        Iterator<?> itr = rsGroups.iterator();

        while (itr.hasNext()) {
            jCmbGroup.addItem(itr.next());
        }
        setSelectedIndex(currentGroupId);
    }

    /**
     * Selects the first item whose id equals the given id, otherwise the first item. The id must
     * not be null; setData passes the empty string when there is no group. With an empty combo,
     * JComboBox.setSelectedIndex(0) throws IllegalArgumentException.
     */
    private void setSelectedIndex(String currentRsGroupId) {
        for (int i = 0; i < jCmbGroup.getItemCount(); i++) {
            RadiusServerGroupObject rsGroupObj = (RadiusServerGroupObject) jCmbGroup.getItemAt(i);

            if (currentRsGroupId.equals(rsGroupObj.getId())) {
                jCmbGroup.setSelectedIndex(i);
                return;
            }
        }
        jCmbGroup.setSelectedIndex(0);
    }

    /**
     * Returns the id of the currently selected RadiusServerGroupObject, which updateData stores as
     * the object reference.
     */
    private String getSelectedId() {
        RadiusServerGroupObject rsGroupObj = (RadiusServerGroupObject) jCmbGroup.getSelectedItem();

        return rsGroupObj.getId();
    }

    /**
     * With a null group, only the RADIUS group list is filled, so the other fields keep their
     * defaults: empty name, first model, timeout 30 and the check box selected.
     */
    public void setData(EnforcerSwitchGroupObject groupObj, Collection<?> rsGroups) {
        if (groupObj == null) {
            updateRadiusServerGroupList(rsGroups, "");
            return;
        }
        EnforcerSwitchCharacteristicObject charObj = groupObj.getSwitchCharacteristicObject();

        jTFName.setText(groupObj.getName());
        // set the selected switch item based on the model number
        SwitchModel selecteModel = SwitchModel.getMode(charObj.getModel());

        if (selecteModel != null) {
            // Selecting the stored model fires the combo listener, so a group saved with the Aruba
            // model sets isArubaModel to true.
            jCmbModel.setSelectedItem(selecteModel);
        } else {
            ConsoleLogger.log("SwitchInfoPanel>>Warning: The Switch Model is not supported:" + charObj.getModel());
        }

        // Both secret fields get the stored secret so that the confirmation check in validatePanel
        // passes unless the user edits one of them.
        jPFSharedSecret.setText(charObj.getSharedSecret());
        jPFConfirmSecret.setText(charObj.getSharedSecret());

        // The group list is filled with the stored RADIUS group id, which selects that group, or
        // the first item when no id matches.
        updateRadiusServerGroupList(rsGroups, charObj.getUsingRdiusServerGroupId());
        jTFTimeout.setText(charObj.getReauthTimeout());
        jCbxFwProtocol.setSelected(charObj.getForwardNonEapAttribute());
    }

    /**
     * Reports the flag kept by the model listener, true while Aruba is selected or after the user
     * declined to leave it.
     */
    public boolean isArubaModel() {
        return isArubaModel;
    }

    /**
     * Fixed token for this panel's context help page.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_enforcement_properties_switch_edit_basic";
    }
}
