/*
 * Builds the export dialog for Mac packages, placing an upgrade-settings panel beside the
 * group-membership panel. One pair of radio buttons drives both the managed flag and group export.
 * Choosing unmanaged clears and disables the group tree through exportTypeChanged and
 * enableGroupTree. The upgrade panel is created in getMainPane and read later by
 * getExportPackageSettings, so settings can only be collected after the layout is built. The
 * package size depends on the content option, and the export path comes from the package version.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExportMacPackageDlg extends ExportNonWindowsPackageDlg implements
        PropertyChangeListener {
    private static final long serialVersionUID = 1L;


    /**
     * Assigned only in getMainPane; getExportPackageSettings dereferences it, so the layout must
     * already exist when settings are read.
     */
    private UpgradeSettingsPanelMac upgradeSettingsPanel;

    public ExportMacPackageDlg(CurrentPackageObject cpo, String title,
            boolean modal) throws Exception {
        super(cpo, title, modal);


    }


    /**
     * Puts the main grid in the centre and the buttons at the bottom, then packs the dialog to its
     * preferred size.
     */
    protected void jbInit() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getMainPane(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }

    /**
     * The top panel spans three columns in row 0. The upgrade panel sits in column 0 of row 1,
     * while the security panel spans columns 1-2 and rows 1-2 with weight 4.0, so it takes most of
     * the spare space. The status panel spans row 3.
     */
    private JPanel getMainPane() {

        jDetailPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

        jDetailPanel.add(getTopPanel(), new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 40), 0, 0));


        // show the Upgrade Settings Panel
        upgradeSettingsPanel = new UpgradeSettingsPanelMac(isCurrentVersionGreaterOrEqual("12.1.3.0"),true);
        // Anchored north and not stretched vertically, so this panel stays at the top of its cell
        // while the security panel grows.
        jDetailPanel.add(upgradeSettingsPanel, new GridBagConstraints(0, 1, 1,
                1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

        currentPackageObj.getSoftwarePackageObject().getClientPackageDisplayStringType();
        jDetailPanel.add(getSecurityPanel(), new GridBagConstraints(1, 1, 2, 2, 4.0, 4.0,
                                                                    GridBagConstraints.CENTER,
                                                                    GridBagConstraints.BOTH,
                                                                    new Insets(2, 0, 0, 0), 0, 0));

        jDetailPanel.add(getStatusPanel(), new GridBagConstraints(0, 3, 3, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 5, 0), 0, 0));

        return jDetailPanel;
    }

    /**
     * Starts at true and only becomes false when both strings are non-empty and
     * Utility.compareVersion returns a negative value. A null or empty version, or a comparison
     * that throws, leaves the result true after printing diagnostics. The package version is read
     * from column 3 of the current package object.
     */
    private boolean isCurrentVersionGreaterOrEqual(String supportedVersion) {
        boolean result = true;
        String version = (String) currentPackageObj.getValueAt(3);
        try {
            if (version != null && version.length() > 0
                    && supportedVersion != null
                    && supportedVersion.length() > 0) {
                int verCompare = Utility.compareVersion(version,
                        supportedVersion);
                if (verCompare < 0) {
                    result = false;
                }
            }
        } catch (Exception ex) {
            System.out.println("Exception parsing version in the Mac package: "
                    + version);
            System.out
                    .println("Verifying version in the Mac package against version: "
                            + supportedVersion);
        }
        return result;
    }

    /**
     * Cached like the top panel. exportTypeChanged runs before the listeners are attached, so the
     * tree state matches the initial radio selection; for example, with unmanaged selected the
     * tree starts cleared and disabled.
     */
    protected JPanel getSecurityPanel() {
        if (securityPanel == null) {
            securityPanel = new JPanel(new GridBagLayout());
            securityPanel.setBorder(BorderFactory
                    .createTitledBorder(BorderFactory
                            .createTitledBorder(getString("ExportMacPackageDlg.groupMembership"))));
            exportTypeChanged();
            ButtonGroup group = new ButtonGroup();
            group.add(jRBUnManaged);
            group.add(jRBManaged);
            securityPanel.add(jRBManaged, new GridBagConstraints(0, 0, 3, 1, 0,
                    0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 20, 0, 0), 0, 0));
            securityPanel.add(jRBUnManaged, new GridBagConstraints(0, 1, 3, 1,
                    0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 20, 0, 0), 0, 0));
            this.jSPGroupTree.setPreferredSize(new Dimension(300, jSPGroupTree
                    .getPreferredSize().height));
            securityPanel.add(jSPGroupTree, new GridBagConstraints(0, 2, 3, 1,
                    1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 20, 0, 0), 0, 0));

            jRBUnManaged.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exportTypeChanged();
                }
            });
            jRBManaged.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exportTypeChanged();
                }
            });
        }
        return securityPanel;
    }

    /**
     * Disabling first deselects every group, so no hidden selection remains, and the package size
     * is then recomputed.
     */
    private void enableGroupTree(boolean isEnable) {
        if (isEnable == false) {
            groupTree.setSelectedAll(false, true);
        }
        groupTree.setEnabled(isEnable);
        calculatePackageSize();
    }

    /**
     * Overrides the inherited rule: here group export is the same state as managed mode, so both
     * flags passed into the settings always agree.
     */
    public boolean isExportToGroups() {
        return jRBManaged.isSelected();

    }

    /**
     * Passes the upgrade panel's maintain-old-settings choice and a fixed true as the last two
     * arguments.
     */
    public ExportPackageSettings getExportPackageSettings() throws ConsoleException {
        String exportDir = getExportDirectory();
        ArrayList<String> listGroups = getSelectedGroups();
        boolean isManaged = isManaged();
        boolean isExportGroupPolicy = this.isExportToGroups();
        return new ExportPackageSettings(currentPackageObj
                .getSoftwarePackageObject(), exportDir, listGroups,
                super.getPackageContentOption(), isManaged,
                isExportGroupPolicy,upgradeSettingsPanel.isMaintainOldSettings(), true);
    }

    /**
     * Example: with content option 1 the size comes from getPkgSizeWithoutDefs; any other option
     * uses the full package size. lowBandwidth is ignored.
     */
    protected long calculateOnePackageSize(boolean lowBandwidth) {
        long sizeToConsider = currentPackageObj.getSize();
        if (1 == getPackageContentOption()) // no definitions
        {
            sizeToConsider = currentPackageObj.getSoftwarePackageObject()
                    .getPkgSizeWithoutDefs();
        }
        return sizeToConsider;
    }

    public boolean isManaged() {
        return jRBManaged.isSelected();
    }

    protected void exportTypeChanged() {
        enableGroupTree(isManaged());
    }

    /**
     * Because isExportToGroups mirrors the managed radio button, managed mode with a null or empty
     * group list shows an error and blocks the export.
     */
    protected boolean isValidate() {
        if (super.isValidate() == false) {
            return false;
        }

        ArrayList<String> list = getSelectedGroups();
        if (isExportToGroups()) {
            if ((list == null) || (list.size() < 1)) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                                "ExportPackageDlg.selectAtLeastOneGroupMsg"),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                                "ExportPackageDlg.error"),
                                JOptionPane.OK_OPTION);
                return false;
            }

        }

        return true;
    }

    /**
     * The Mac export path is derived from the package version through ConstantValue.
     */
    protected String getOsForExport() {
        return ConstantValue.getMacExportPath(currentPackageObj
                .getSoftwarePackageObject().getPackageInfo().getVersion());
    }

}
