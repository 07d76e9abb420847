/*
 * Builds a panel of checkboxes, one per policy type, for showing and editing which policy types an
 * administrator may use. Each checkbox is tied to a string key and a licence flag through one
 * table of triples. Only licensed rows are placed on screen and counted by isValidate, while
 * setData, getAllowedPolicyType and the read-only toggle walk every row, shown or not. setData
 * ticks the boxes whose keys appear in a given list, and getAllowedPolicyType reads the ticked
 * keys back in table order. The licence flags are read once per instance, when its fields are
 * initialised.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PolicyTypeRightsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the same eleven keys as the checkbox table, but in ascending order, whereas the table
     * starts with "0x32".
     */
    private static final String[] policyPrivilegeTypes = { "0x22", "0x23", "0x24", "0x25", "0x26", "0x27", "0x28", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
            "0x29", "0x30", "0x31", "0x32" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    /**
     * Returns a copy, so a caller that changes the returned array leaves the shared static array
     * unchanged.
     */
    public static String[] getPolicyprivilegetypes() {
        return policyPrivilegeTypes.clone();
    }

    private JLabel descLabel1 = new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.label.descLabel1")); //$NON-NLS-1$ //$NON-NLS-2$
    //check boxes
    private JCheckBox jckAntivirusAndAntispyware = new JCheckBox(
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckAntivirusAndAntispyware")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckFirewall = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckFirewall")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckIntrusionPrevention = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckIntrusionPrevention")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckApplicationAndDeviceControl = new JCheckBox(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckApplicationAndDeviceControl")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckLiveUpdate = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckLiveUpdate")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckCentralizedExceptions = new JCheckBox(
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckCentralizedExceptions")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckHostIntegrity = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckHostIntegrity")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckMEM = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckMEM")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckIntegrations = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckIntegrations")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckClientUpgrade = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckClientUpgrade")); //$NON-NLS-1$ //$NON-NLS-2$
    private JCheckBox jckAdaptive = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.checkbox.jckAdaptive")); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Set once in initialize to the panel that getInnerPanel builds from the licensed rows.
     */
    private JPanel m_innerPanel = null;

    /** 
     * The Valid Check boxes.
     */
    protected ArrayList<JCheckBox> addedCheckBoxs = new ArrayList<JCheckBox>();

    // Triples: checkbox + privilege key + licensed flag

    private Object[][] checkBoxsValuePairs = { { jckAdaptive, "0x32", //$NON-NLS-1$
            Boolean.valueOf(LicenseObject.getInstance().isAdaptivePolicy()) },//adaptive policy
            { jckAntivirusAndAntispyware, "0x22", //$NON-NLS-1$
                    Boolean.valueOf(LicenseObject.getInstance().isAvPolicy()) },
            { jckFirewall, "0x23", //$NON-NLS-1$
                    Boolean.valueOf(LicenseObject.getInstance().isFirewallPolicy()) },
            { jckIntrusionPrevention, "0x24", //$NON-NLS-1$
                    Boolean.valueOf(LicenseObject.getInstance().isIntrusionPreventionEnabled()) },
            { jckApplicationAndDeviceControl, "0x25", //$NON-NLS-1$
                    Boolean.valueOf(LicenseObject.getInstance().isOSPretectionPolicy()) },
            { jckLiveUpdate, "0x26", Boolean.TRUE },// LiveUpdate policy is always enabled. //$NON-NLS-1$
            { jckCentralizedExceptions, "0x27", //$NON-NLS-1$
                    Boolean.valueOf(LicenseObject.getInstance().isPolicyOverride()) },
            { jckHostIntegrity, "0x28", //$NON-NLS-1$
                    Boolean.valueOf(LicenseObject.getInstance().isHostIntegrityPolicy()) },
            { jckMEM, "0x29", //$NON-NLS-1$
                    Boolean.valueOf(LicenseObject.getInstance().isMemPolicy()) },
            { jckIntegrations, "0x30", //$NON-NLS-1$
                    Boolean.valueOf(LicenseObject.getInstance().isNtrPolicy()) },
            { jckClientUpgrade, "0x31", //$NON-NLS-1$
                    Boolean.valueOf(LicenseObject.getInstance().isUpgradePolicy()) } };
    /**
     * Fixed at construction; when true, setReadOnlyStatus disables every checkbox in the table.
     */
    private boolean readOnly;

    /**
     * The layout is built first and the checkboxes are disabled afterwards; the no-argument
     * constructor below gives an editable panel.
     */
    public PolicyTypeRightsPanel(boolean readOnly) {
        this.readOnly = readOnly;
        initialize();
        setReadOnlyStatus();
    }

    public PolicyTypeRightsPanel() {
        this(false);
    }

    /**
     * Returns true as soon as any displayed checkbox is ticked, and false when none is or when no
     * row is licensed. A hidden, unlicensed box that setData ticked does not count here.
     * trimToSize only shrinks the list's capacity and does not affect the result.
     */
    protected boolean isValidate() {
        addedCheckBoxs.trimToSize();
        for (int i = 0; i < addedCheckBoxs.size(); i++) {
            JCheckBox box = addedCheckBoxs.get(i);
            if (box.isSelected())
                return true;
        }
        return false;
    }

    private void initialize() {
        this.setLayout(new BorderLayout(0, 0));
        this.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));

        // The grid reserves two equal rows, so the single label leaves a blank row of the same
        // height beneath it.
        JPanel jp = new JPanel(new GridLayout(2, 1, 0, 0));
        jp.add(descLabel1);
        this.add(jp, BorderLayout.NORTH);

        this.m_innerPanel = getInnerPanel();
        this.add(m_innerPanel, java.awt.BorderLayout.CENTER);
    }

    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // An empty title still draws the titled border's frame around the checkboxes.
        panel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$

        // Cleared so that the list reflects only this build and never holds the same checkbox
        // twice.
        addedCheckBoxs.clear();
        for (int i = 0; i < checkBoxsValuePairs.length; i++) {
            Boolean licenced = (Boolean) checkBoxsValuePairs[i][2];

            // Unlicensed rows get no component and are left out of addedCheckBoxs, so they are
            // neither shown nor validated.
            if (licenced.booleanValue()) {

                // The grid row is the table index, so a skipped row leaves an empty grid row,
                // which takes no height in GridBagLayout.
                panel.add((JCheckBox) checkBoxsValuePairs[i][0],
                        new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
                addedCheckBoxs.add((JCheckBox) checkBoxsValuePairs[i][0]);
            }
        }

        return panel;
    }

    /**
     * A null list is treated as empty, which clears every box. Matching uses contains, so only
     * elements equal to the String keys count. For example, ["0x23", "0x26"] ticks jckFirewall and
     * jckLiveUpdate and clears the other nine. Hidden, unlicensed boxes are set too.
     */
    public void setData(ArrayList<?> allowedPolicyTypes) {
        ArrayList<?> status = new ArrayList<Object>();
        boolean allowed;

        if (allowedPolicyTypes != null)
            status = allowedPolicyTypes;

        for (int i = 0; i < checkBoxsValuePairs.length; i++) {
            JCheckBox checkbox = (JCheckBox) checkBoxsValuePairs[i][0];
            allowed = false;
            // Any exception raised while checking a key is logged, and that box is left unticked
            // rather than stopping the loop.
            try {
                String key = (String) checkBoxsValuePairs[i][1];
                if (status.contains(key))
                    allowed = true;
            } catch (Exception exc) {
                ConsoleLogger.log(exc);
            }
            checkbox.setSelected(allowed);
        }
    }

    /**
     * Collects the keys of all ticked boxes in table order, so "0x32" comes first when it is
     * ticked. Hidden, unlicensed boxes that were ticked by setData are included. An empty list is
     * returned when nothing is ticked.
     */
    public ArrayList<String> getAllowedPolicyType() {
        ArrayList<String> allowedTypes = new ArrayList<String>();

        for (int i = 0; i < checkBoxsValuePairs.length; i++) {
            JCheckBox checkbox = (JCheckBox) checkBoxsValuePairs[i][0];
            String key = (String) checkBoxsValuePairs[i][1];

            if (checkbox.isSelected()) {
                allowedTypes.add(key);
            }
        }
        return allowedTypes;
    }

    /**
     * Sets the read only status
     */
    private void setReadOnlyStatus() {
        // Walks the whole table, so unlicensed boxes that are not shown are also disabled or
        // enabled.
        for (int i = 0; i < checkBoxsValuePairs.length; i++) {
            JCheckBox checkbox = (JCheckBox) checkBoxsValuePairs[i][0];
            checkbox.setEnabled(!readOnly);
        }
    }

}
