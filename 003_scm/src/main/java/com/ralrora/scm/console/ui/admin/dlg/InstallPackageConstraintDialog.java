/*
 * Shows a dialog where an administrator chooses read-only or full-access rights for installing
 * packages. The constructor builds the panel and selects a radio button from the given privilege
 * value through setData. It then applies the read-only flag to both buttons, and packs, centres
 * and shows itself. The two buttons share one ButtonGroup, so only one of them stays selected, and
 * getPackagePrivilege turns that selection into an AuthorizationManager.PackagePermission.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericRadioButton;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InstallPackageConstraintDialog extends DialogBase {
    private static final long serialVersionUID = -400359994759450488L;
    private GenericRadioButton readOnlyButton = new GenericRadioButton(
            MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
                    "GenericPrivilegeDropDownList.privilegeReadOnly"));
    private GenericRadioButton fullAccessButton = new GenericRadioButton(
            MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
                    "GenericPrivilegeDropDownList.privilegeFullAccess"));

    private JLabel topLabel = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPrivilegePanel.InstallPackageConstraintDialog.borderDesc"));

    private JLabel descLabel = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPrivilegePanel.InstallPackageConstraintDialog.label.description"));

    public InstallPackageConstraintDialog(Integer packageRight, boolean isReadOnly) {
        super(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPrivilegePanel.InstallPackageConstraintDialog.title"), true, false);
        // readOnly is inherited state, and it must be set here, before setReadOnlyStatus runs a
        // few lines below and reads it.
        readOnly = isReadOnly;
        initialize();
        // The stored right is applied before the dialog is made visible at the end of the
        // constructor, so the first thing the user sees is the current setting.
        setData(packageRight);
        setReadOnlyStatus();
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    private void initialize() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(UIUtilities.createScrollPaneWithoutBoard(getPackageRightPanel()), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

    public void setData(Integer packageRight) {
        // Only an exact READ_ONLY value selects the read-only button; null or any other value
        // falls through to full access. For example, setData(null) leaves fullAccessButton
        // selected. Comparing intValue means two distinct Integer objects holding the same number
        // still match.
        if ((packageRight != null) && (packageRight.intValue() == SemAdminPrivilege.READ_ONLY.intValue())) {
            readOnlyButton.setSelected(true);
        } else {
            fullAccessButton.setSelected(true);
        }
    }

    private JPanel getPackageRightPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder());
        panel.setLayout(new GridBagLayout());

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());

        // The group makes the buttons mutually exclusive, so selecting read-only clears full
        // access and the reverse. This keeps getPackagePrivilege from ever seeing both selected.
        ButtonGroup group = new ButtonGroup();
        group.add(fullAccessButton);
        group.add(readOnlyButton);

        int row = 0;
        panel.add(topLabel, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

        // The content panel sits in the row below topLabel. It holds the description and both
        // buttons side by side.
        panel.add(contentPanel, new GridBagConstraints(0, row++, 1, 3, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        row = 0;
        // All three components share row 0 of contentPanel: the description in column 0, read-only
        // in column 1 and full access in column 2.
        contentPanel.add(descLabel, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        contentPanel.add(readOnlyButton, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        contentPanel.add(fullAccessButton, new GridBagConstraints(2, row++, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        return panel;
    }

    @Override
    protected void setReadOnlyStatus() {
        // Both buttons get the same flag, so in read-only mode neither choice can be changed.
        readOnlyButton.setReadOnly(readOnly);
        fullAccessButton.setReadOnly(readOnly);
    }

    public AuthorizationManager.PackagePermission getPackagePrivilege() {
        // Any state in which readOnlyButton is not selected maps to FULL_ACCESS. Since setData
        // always selects one button, this is the only other case.
        return readOnlyButton.isSelected() ? AuthorizationManager.PackagePermission.READ_ONLY
                : AuthorizationManager.PackagePermission.FULL_ACCESS;
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_admin_dialog_properties_access_rights_install_packages_constraints";
    }
}
