/*
 * Builds the export dialog for Linux packages on top of the shared non-Windows dialog. It stacks
 * the top panel, a group-membership panel and the status panel in a vertical grid, with the button
 * panel below. The managed and unmanaged radio buttons, the group checkbox and the group tree
 * interact through exportLinuxTypeChanged and a checkbox listener, and each of these recomputes
 * the package size. On confirmation, isValidate gates the export and getExportPackageSettings
 * gathers the directory, selected groups, content option and managed flag into one settings
 * object.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.PackageUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExportLinuxPackageDlg extends ExportNonWindowsPackageDlg implements
        PropertyChangeListener {
    private static final long serialVersionUID = 1L;

    public ExportLinuxPackageDlg(CurrentPackageObject cpo, String title,
            boolean modal) throws Exception {
        super(cpo, title, modal);
    }

    /**
     * Reads the current state of the controls into a settings object. The last two constructor
     * arguments are fixed to true and false here, whereas the Mac dialog passes the upgrade
     * panel's choice and true.
     */
    public ExportPackageSettings getExportPackageSettings() throws ConsoleException {
        String exportDir = super.getExportDirectory();
        ArrayList<String> listGroups = super.getSelectedGroups();
        boolean isManaged = isManaged();
        boolean isExportGroupPolicy = super.isExportToGroups();

        return new ExportPackageSettings(currentPackageObj
                .getSoftwarePackageObject(), exportDir, listGroups,
                super.getPackageContentOption(), isManaged,
                isExportGroupPolicy, true, false);
    }

    /**
     * Managed mode is read straight from the radio button, so it still has a value for stub
     * packages, where the radio buttons are not placed in the panel.
     */
    public boolean isManaged() {
        return this.jRBManaged.isSelected();
    }

    /**
     * The base checks run first, and a failure there returns false at once. An empty group
     * selection only matters when managed mode and group export are both on; then an error box is
     * shown and false is returned.
     */
    protected boolean isValidate() {
        if (super.isValidate() == false) {
            return false;
        }
        ArrayList<String> list = super.getSelectedGroups();
        if (isManaged() && super.isExportToGroups()) {
            // A null list is handled the same way as an empty one.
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
     * Always returns the full package size; neither lowBandwidth nor the content option is
     * consulted, unlike the Mac variant.
     */
    protected long calculateOnePackageSize(boolean lowBandwidth) {
        return currentPackageObj.getSize();
    }

    /**
     * pack must come after the panels are added, so the dialog sizes itself to their preferred
     * sizes.
     */
    protected void jbInit() {
        super.getContentPane().setLayout(new BorderLayout());
        super.getContentPane().add(getMainPane(), BorderLayout.CENTER);
        super.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        super.pack();
    }

    /**
     * Built once and cached in securityPanel, so the listeners below are registered a single time
     * no matter how often this is called.
     */
    protected JPanel getSecurityPanel() {
        if (securityPanel == null) {
            securityPanel = new JPanel(new GridBagLayout());
            securityPanel.setBorder(BorderFactory
                    .createTitledBorder(BorderFactory
                            .createTitledBorder(getString("ExportMacPackageDlg.groupMembership"))));
            // Runs before the checkbox listener is attached, so ticking the checkbox here does not
            // trigger the tree-clearing logic.
            exportLinuxTypeChanged();
            // Grouping makes the two radio buttons mutually exclusive.
            ButtonGroup group = new ButtonGroup();
            group.add(jRBUnManaged);
            group.add(jRBManaged);

            // Stub packages get no managed/unmanaged choice: the radio buttons are left out of the
            // panel, and only the group checkbox and tree appear.
            if (!PackageUtil.isLinuxStub(currentPackageObj.getSoftwarePackage()
                    .getPackageInfo().getOptPlatformType())) {
                securityPanel.add(jRBManaged, new GridBagConstraints(0, 0, 3,
                        1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                securityPanel.add(jRBUnManaged, new GridBagConstraints(0, 1, 3,
                        1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            }

            securityPanel.add(jCbxGroup, new GridBagConstraints(0, 2, 3, 1, 0,
                    0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 20, 0, 0), 0, 0));
            // Fixes the width at 300 while keeping the scroll pane's own preferred height.
            jSPGroupTree.setPreferredSize(new Dimension(300, jSPGroupTree
                    .getPreferredSize().height));
            securityPanel.add(jSPGroupTree, new GridBagConstraints(0, 3, 3, 1,
                    1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 20, 0, 0), 0, 0));
            jRBUnManaged.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exportLinuxTypeChanged();
                }
            });
            jRBManaged.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exportLinuxTypeChanged();
                }
            });
            // Unticking clears every tree selection before the tree is disabled, so
            // getSelectedGroups does not return leftover groups. The size is recomputed in either
            // case.
            jCbxGroup.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent event) {
                    if (!jCbxGroup.isSelected()) {
                        groupTree.setSelectedAll(false, true);
                    }
                    groupTree.setEnabled(jCbxGroup.isSelected());
                    calculatePackageSize();
                }
            });
        }
        return securityPanel;
    }

    /**
     * Managed mode forces the group checkbox on and locks it. Unmanaged mode leaves it ticked but
     * lets the user untick it. The package size is recomputed at the end in both cases.
     */
    private void exportLinuxTypeChanged() {
        if (isManaged()) {
            jCbxGroup.setSelected((true));
            jCbxGroup.setEnabled((false));
            jSPGroupTree.setEnabled((true));
        }else {
            jCbxGroup.setSelected((true));
            jCbxGroup.setEnabled((true));
        }
        calculatePackageSize();
    }

    /**
     * Grid row 1 is left empty. The security panel takes row 2 with full weight, so it absorbs
     * extra height, while the top and status panels only stretch horizontally.
     */
    private JPanel getMainPane() {
        jDetailPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

        jDetailPanel.add(getTopPanel(), new GridBagConstraints(0, 0, 1, 1, 1,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        jDetailPanel.add(getSecurityPanel(), new GridBagConstraints(0, 2, 1, 1,
                1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 0, 0), 0, 0));

        jDetailPanel.add(getStatusPanel(), new GridBagConstraints(0, 3, 1, 1,
                1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 5, 0), 0, 0));
        return jDetailPanel;
    }
}
