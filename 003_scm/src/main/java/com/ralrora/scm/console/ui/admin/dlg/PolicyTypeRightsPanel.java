/*
 * Builds a panel of check boxes, one per policy type, for granting and reading back which policy
 * types are allowed. A table built at construction pairs each check box with its key string and a
 * licence flag read from LicenseObject. Only licensed rows are placed on screen and recorded in
 * addedCheckBoxs. setData and getAllowedPolicyType walk the whole table, while isValidate looks
 * only at the boxes on screen. The read-only flag given to the constructor is applied to all seven
 * boxes after the layout is built.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PolicyTypeRightsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * These are the same seven key strings used in the checkBoxsValuePairs rows, in the same
     * order.
     */
    private static final String[] policyPrivilegeTypes = new String[] { "0x22", "0x23", "0x24", "0x25", "0x26",
            "0x27", "0x28" };

    public static String[] getPolicyprivilegetypes() {
        // Returns a clone, so callers cannot change the shared static array.
        return policyPrivilegeTypes.clone();
    }

    private JLabel descLabel1 = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "PolicyTypeRightsPanel.label.descLabel1"));

    private GenericCheckBox jckAntivirusAndAntispyware = new GenericCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "PolicyTypeRightsPanel.checkbox.jckAntivirusAndAntispyware"));

    private GenericCheckBox jckFirewall = new GenericCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "PolicyTypeRightsPanel.checkbox.jckFirewall"));

    private GenericCheckBox jckIntrusionPrevention = new GenericCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "PolicyTypeRightsPanel.checkbox.jckIntrusionPrevention"));

    private GenericCheckBox jckApplicationAndDeviceControl = new GenericCheckBox(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "PolicyTypeRightsPanel.checkbox.jckApplicationAndDeviceControl"));

    private GenericCheckBox jckLiveUpdate = new GenericCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "PolicyTypeRightsPanel.checkbox.jckLiveUpdate"));

    private GenericCheckBox jckCentralizedExceptions = new GenericCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "PolicyTypeRightsPanel.checkbox.jckCentralizedExceptions"));

    private GenericCheckBox jckHostIntegrity = new GenericCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "PolicyTypeRightsPanel.checkbox.jckHostIntegrity"));

    private JPanel m_innerPanel = null;
    private ArrayList<GenericCheckBox> addedCheckBoxs = new ArrayList<GenericCheckBox>();
    // Each row: check box, policy type key, whether the policy type is licensed
    private Object[][] checkBoxsValuePairs;
    {
        // This instance initializer runs after the check box field initializers above it, because
        // initializers run in textual order, so every box is already non-null here. The licence
        // flags are read once, when the panel is built. The Live Update row uses Boolean.TRUE, so
        // it is shown whatever the licence says.
        checkBoxsValuePairs = new Object[][] {

                { jckAntivirusAndAntispyware, "0x22",
                        LicenseObject.getInstance().isAvPolicy() },
                { jckFirewall, "0x23", LicenseObject.getInstance().isFirewallPolicy() },
                { jckIntrusionPrevention, "0x24",
                        LicenseObject.getInstance().isIntrusionPreventionEnabled() },
                { jckApplicationAndDeviceControl, "0x25",
                        LicenseObject.getInstance().isOSPretectionPolicy() },
                { jckLiveUpdate, "0x26", Boolean.TRUE },
                { jckCentralizedExceptions, "0x27",
                        LicenseObject.getInstance().isPolicyOverride() },
                { jckHostIntegrity, "0x28",
                        LicenseObject.getInstance().isHostIntegrityPolicy() }

        };
    }

    private boolean readOnly = false;

    public PolicyTypeRightsPanel(boolean readOnly) {
        super();
        // The flag is stored before initialize and setReadOnlyStatus run, because
        // setReadOnlyStatus reads it.
        this.readOnly = readOnly;
        initialize();
        setReadOnlyStatus();
    }

    public PolicyTypeRightsPanel() {
        this(false);
    }

    /**
     * Returns true as soon as one displayed box is selected. Boxes hidden for lack of a licence
     * never count, even if setData selected them. With no displayed box checked, the result is
     * false.
     */
    protected boolean isValidate() {
        addedCheckBoxs.trimToSize();
        for (int i = 0; i < addedCheckBoxs.size(); i++) {
            GenericCheckBox box = addedCheckBoxs.get(i);
            if (box.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void initialize() {
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));
        JPanel jp = new JPanel(new GridLayout(2, 1, 0, 0));
        jp.add(descLabel1);
        add(jp, BorderLayout.NORTH);
        m_innerPanel = getInnerPanel();
        add(m_innerPanel, BorderLayout.CENTER);
    }

    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(""));
        // The list is cleared first so that building the panel again does not record the same
        // boxes twice.
        addedCheckBoxs.clear();
        for (int i = 0; i < checkBoxsValuePairs.length; i++) {
            Boolean licenced = (Boolean) (checkBoxsValuePairs[i][2]);
            if (licenced) {
                // gridy is the table index, so skipped unlicensed rows leave empty grid rows with
                // no height, and the shown boxes keep the table order.
                panel.add((GenericCheckBox) (checkBoxsValuePairs[i][0]),
                        new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 5, 0, 10), 0, 0));
                addedCheckBoxs.add((GenericCheckBox) (checkBoxsValuePairs[i][0]));
            }
        }

        return panel;

    }

    public void setData(ArrayList<?> allowedPolicyTypes) {
        ArrayList<?> status = new ArrayList<Object>();
        // A null list is treated as empty, so every box ends up cleared.
        if (allowedPolicyTypes != null) {
            status = allowedPolicyTypes;
        }

        for (int i = 0; i < checkBoxsValuePairs.length; i++) {
            GenericCheckBox checkbox = (GenericCheckBox) checkBoxsValuePairs[i][0];
            boolean allowed = false;
            try {
                String key = (String) checkBoxsValuePairs[i][1];
                // contains uses equals, so only String elements equal to the key count. For
                // example, a list holding just "0x23" selects the firewall box and clears all the
                // others.
                if (status.contains(key)) {
                    allowed = true;
                }
            } catch (Exception e) {
                ConsoleLogger.log(e);
            }
            // Every row is set on each call, hidden boxes included, so no selection left over from
            // earlier data survives.
            checkbox.setSelected(allowed);
        }
    }

    public ArrayList<String> getAllowedPolicyType() {
        ArrayList<String> allowedTypes = new ArrayList<String>();
        // The loop covers hidden boxes too. A key loaded by setData for an unlicensed type
        // therefore comes back out: if host integrity is unlicensed, setData with "0x23" and
        // "0x28" still makes this method return both keys.
        for (int i = 0; i < checkBoxsValuePairs.length; i++) {
            GenericCheckBox checkbox = (GenericCheckBox) checkBoxsValuePairs[i][0];
            String key = (String) checkBoxsValuePairs[i][1];

            if (checkbox.isSelected()) {
                allowedTypes.add(key);
            }
        }
        return allowedTypes;
    }

    public void setReadOnlyStatus() {
        // The flag is applied to all seven boxes, including those hidden because their type is not
        // licensed.
        jckAntivirusAndAntispyware.setReadOnly(readOnly);
        jckFirewall.setReadOnly(readOnly);
        jckIntrusionPrevention.setReadOnly(readOnly);
        jckApplicationAndDeviceControl.setReadOnly(readOnly);
        jckLiveUpdate.setReadOnly(readOnly);
        jckCentralizedExceptions.setReadOnly(readOnly);
        jckHostIntegrity.setReadOnly(readOnly);
    }
}
