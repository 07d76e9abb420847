/*
 * Swing panel that shows and edits a site's RADIUS server groups for one enforcer policy, with a
 * checkbox that turns the LAN network policy server on or off. setData fills a two-column table
 * model from the site's pool and sets the checkbox from the policy's LAN enforcement object.
 * updateData writes the table rows and the checkbox back. Add and Edit open AddGroupDlg, and
 * Remove refuses a group that any enforcer policy or switch group still refers to. The isEnabled
 * flag is set only by setData and decides whether turning the checkbox on shows a warning first.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchCharacteristicObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.LanEnforcementObject;
import com.ralrora.scm.console.logicobject.LanNetworkPolicyServerObject;
import com.ralrora.scm.console.logicobject.RadiusServerGroupObject;
import com.ralrora.scm.console.logicobject.RadiusServerGroupPoolObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EnforcerRADIUSServerPanel extends JPanel implements EnforcerPanel, ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;

    /**
     * Error text shown for every refused removal, including when the policies cannot be loaded.
     */
    private static final String CANNOT_DELETE_RADIUS_SERVER_GROUP = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerRADIUSServerPanel.error.DelRadiusSvrGrp");

    /**
     * Rows are RadiusServerGroupObject instances; getModelData hands them to updateData and
     * getRadiusServerGroupsObj.
     */
    private GroupTableModel groupModel = new GroupTableModel();

    private JTable jTGroup = new JTable(groupModel);

    private JButton jBAdd = new JButton(UIText.get(5));

    private JButton jBEdit = new JButton(UIText.get(1024));

    private JButton jBRemove = new JButton(UIText.get(4354));

    private GenericCheckBox jCbxEnableNPS = new GenericCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerRADIUSServerPanel.ckbox.enableNPS"), false);

    /**
     * Supplied through setSwitchGroups and read only by Remove; while null, the switch-group check
     * is skipped.
     */
    private Collection<EnforcerSwitchGroupObject> switchGroups;

    private boolean readOnly;

    /**
     * Becomes true once setData finds an enabled network policy server, and nothing here resets
     * it; while true, the checkbox listener shows no warning.
     */
    private boolean isEnabled;

    /**
     * Passed unchanged to each AddGroupDlg opened by Add or Edit.
     */
    private String enforcerGroup = null;

    /**
     * Set by Remove once the policy check passes, even if the switch-group check then refuses;
     * updateData passes it to setRadiusServerGroups.
     */
    private boolean isDeleteRadiusGroup = false;

    /**
     * setReadOnlyStatus runs after initialize, so its enabled states replace the ones updateButton
     * set there; the Edit and Remove handlers still return when no row is selected.
     */
    public EnforcerRADIUSServerPanel(boolean readOnly, String enforcerGroup) {
        isEnabled = false;
        this.readOnly = readOnly;
        this.enforcerGroup = enforcerGroup;
        initialize();
        setReadOnlyStatus();
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void setData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObject) {
        // Passing false does not create a pool; with no pool the table keeps its
        // current state and no LAN object is created.
        RadiusServerGroupPoolObject poolObj = siteObject.getRadiusServerGroupPoolObject(false);
        // The LAN object is requested with its create flag set only when a pool exists, so lanObj
        // may be null, which is checked at the next step.
        LanEnforcementObject lanObj = policyObj.getLanEnforcementObject(poolObj != null);
        // Rows are reloaded only when a pool exists and the policy has a non-empty name; otherwise
        // the table keeps whatever it held.
        if (poolObj != null && !policyObj.getName().isEmpty()) {
            groupModel.reset((Collection) Cast.cast(poolObj.getRadiusServerGroups(policyObj.getName())));
        }
        LanNetworkPolicyServerObject lanNetworkPolicyServerObject =
            lanObj == null ? null : lanObj.getLanEnforcerNetworkPolicyServerObject();
        if (null != lanNetworkPolicyServerObject) {
            if (lanNetworkPolicyServerObject.isEnabled()) {
                // isEnabled is set before setSelected, so loading an already enabled server
                // reaches the listener with isEnabled true and shows no warning.
                isEnabled = true;
            }
            jCbxEnableNPS.setSelected(lanNetworkPolicyServerObject.isEnabled());
        }
    }

    @Override
    public void updateData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
        RadiusServerGroupPoolObject poolObj = siteObj.getRadiusServerGroupPoolObject(true);
        Collection<RadiusServerGroupObject> modelData = Cast.cast(groupModel.getModelData());
        poolObj.setRadiusServerGroups(modelData, isDeleteRadiusGroup, policyObj.getName());
        LanEnforcementObject lanObj = policyObj.getLanEnforcementObject(true);
        lanObj.setLanEnforcerNetworkPolicyServerObject(jCbxEnableNPS.isSelected());
    }

    /**
     * Returns the current rows, including additions, edits and removals not yet written by
     * updateData.
     */
    public Collection<RadiusServerGroupObject> getRadiusServerGroupsObj() {
        return Cast.cast(groupModel.getModelData());
    }

    public void setSwitchGroups(Collection<EnforcerSwitchGroupObject> switchGroups) {
        this.switchGroups = switchGroups;
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_enforcement_properties_radius_server_group";
    }

    private void initialize() {
        Dimension size = jTGroup.getPreferredScrollableViewportSize();
        // Width is two-thirds of the default and height fits five rows, e.g. a default width of
        // 450 gives 300, and a row height of 16 with margin 1 gives 85 pixels.
        jTGroup.setPreferredScrollableViewportSize(new Dimension(size.width * 2 / 3, (jTGroup.getRowHeight() + jTGroup.getRowMargin()) * 5));
        // Edit and remove act on one selected row.
        jTGroup.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTGroup.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Rerun on every selection change so Edit and Remove follow whether a row is
                // selected.
                EnforcerTableModelBase.updateButton(jTGroup, jBEdit);
                EnforcerTableModelBase.updateButton(jTGroup, jBRemove);
            }
        });
        jBEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jBGroupEdit_actionPerformed(e);
            }
        });
        jBRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jBGroupRemove_actionPerformed(e);
            }
        });
        jBAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jBGroupAdd_actionPerformed(e);
            }
        });
        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] { jBAdd, jBEdit, jBRemove }, 1, 3, true);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerRADIUSServerPanel.title.RadiusSvrGrp")));
        panel.add(new JScrollPane(jTGroup), new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
                5, 5, 0), 0, 0));
        // Keeps the buttons at their natural size at the bottom of the cell.
        panel.add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(panel, "Center");
        EnforcerTableModelBase.updateButton(jTGroup, jBEdit);
        EnforcerTableModelBase.updateButton(jTGroup, jBRemove);
        JPanel npsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        npsPanel.add(jCbxEnableNPS);
        // "Center" and "Last" are BorderLayout constraint strings, so the checkbox row sits below
        // the table panel.
        add(npsPanel, "Last");
        // Turning the checkbox on while isEnabled is false asks for confirmation: OK keeps it on,
        // while CANCEL or closing the dialog turns it back off.
        jCbxEnableNPS.addItemListener(new ItemListener() {
            // Set after the user confirms the warning, so the next selection event skips the dialog
            private boolean secondTrigger = false;

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Once isEnabled is true, every change passes without a dialog.
                if (!isEnabled) {
                    // Deselecting never shows a dialog.
                    boolean isSelected = (e.getStateChange() == ItemEvent.SELECTED);
                    if (isSelected) {
                        if (!secondTrigger) {
                            Object[] options = { "OK", "CANCEL" };
                            // A null parent centers the dialog on the screen.
                            int selection = JOptionPane.showOptionDialog(null, MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "EnforcerRADIUSServerPanel.msg.NPSWarning"), "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
                                    options[0]);
                            // 0 is the index of "OK" in options; closing the dialog returns -1 and
                            // takes the CANCEL branch.
                            if (selection == 0) {
                                secondTrigger = true;
                                jCbxEnableNPS.setSelected(true);
                            } else {
                                // Reverting produces a deselection event, which this listener
                                // ignores.
                                jCbxEnableNPS.setSelected(false);
                            }
                        } else {
                            secondTrigger = false;
                        }
                    }
                }
            }
        });
    }

    private void jBGroupAdd_actionPerformed(ActionEvent e) {
        // A null group asks the dialog for a new entry; its result is added only when the user
        // confirmed, and the dialog is disposed either way.
        AddGroupDlg dlg = new AddGroupDlg(null, this.enforcerGroup);
        if (dlg.isOk())
            groupModel.add(dlg.updateData(null));
        dlg.dispose();
    }

    /**
     * Removal is refused in three cases: the policies cannot be loaded, a loaded policy refers to
     * the group's id, or a switch group's characteristic targets that id.
     */
    private void jBGroupRemove_actionPerformed(ActionEvent e) {
        int selIndex = jTGroup.getSelectedRow();
        if (selIndex == -1)
            return;
        RadiusServerGroupObject groupObj = (RadiusServerGroupObject) groupModel.getModelData(selIndex);
        ArrayList<String> policyId = new ArrayList<String>();
        DataobjectManager manager = DataobjectManager.getInstance();
        String siteId = manager.getLoginInformation().getSiteGUID();
        List<TopLevelObject> policies = null;
        try {
            SemSite site = manager.getSemSite(siteId);
            EnforcerGroupTree enforcerGroupTree = site.getOptEnforcerGroupTree();
            if (enforcerGroupTree != null) {
                EnforcerGroup rootGroup = enforcerGroupTree.getEnforcerGroup();
                // Only the direct children of the root enforcer group are read, and each child
                // contributes its reference target id as a policy id.
                for (int i = 0; i < rootGroup.getEnforcerGroupCount(); i++) {
                    EnforcerGroup group = rootGroup.getEnforcerGroup(i);
                    policyId.add(group.getObjReference().getTargetId());
                }
            }
            // With no enforcer group tree, policyId stays empty and an empty id list is passed to
            // the lookup.
            policies = manager.getMutipleObjectById(policyId);
        } catch (ConsoleException ex) {
            ConsoleLogger.log(ex);
            JOptionPane.showMessageDialog(this, CANNOT_DELETE_RADIUS_SERVER_GROUP, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerRADIUSServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        for (int i = 0; i < policies.size(); i++) {
            SeEnforcerPolicy policy = (SeEnforcerPolicy)policies.get(i);
            // Each loaded object is cast to SeEnforcerPolicy and wrapped so the reference check
            // can compare against the selected group's id.
            if (new EnforcerPolicyObject(policy).isReferRadiusServerGroup(groupObj.getId())) {
                JOptionPane.showMessageDialog(this, CANNOT_DELETE_RADIUS_SERVER_GROUP, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerRADIUSServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Raised before the switch-group check, so it stays true even when that check refuses the
        // removal.
        isDeleteRadiusGroup = true;
        if (this.switchGroups != null)
            for (EnforcerSwitchGroupObject enforcerSwitchGroupObject : this.switchGroups) {
                EnforcerSwitchCharacteristicObject charObj = enforcerSwitchGroupObject.getSwitchCharacteristicObject();
                String rsGroupId = charObj.getObjReferenceTargetId();
                if (rsGroupId.equals(groupObj.getId())) {
                    JOptionPane.showMessageDialog(this, CANNOT_DELETE_RADIUS_SERVER_GROUP, MessageResources.getInstance()
                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerRADIUSServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        // Only the table row goes here; the pool changes when updateData writes the table back.
        groupModel.remove(selIndex);
    }

    private void jBGroupEdit_actionPerformed(ActionEvent e) {
        int selIndex = jTGroup.getSelectedRow();
        if (selIndex == -1)
            return;
        // The selected group is passed to the dialog for editing, and on OK the updated object
        // replaces the row at the same index.
        RadiusServerGroupObject group = (RadiusServerGroupObject) groupModel.getModelData(selIndex);
        AddGroupDlg dlg = new AddGroupDlg(group, this.enforcerGroup);
        if (dlg.isOk())
            groupModel.edit(selIndex, dlg.updateData(group));
        dlg.dispose();
    }

    /**
     * Column 0 shows the group name, and any other index falls through to the RADIUS servers text;
     * rows come from the base class's list.
     */
    static class GroupTableModel extends EnforcerTableModelBase {
        private static final long serialVersionUID = 1L;

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerRADIUSServerPanel.column.GrpName");
            }
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerRADIUSServerPanel.column.RadiusServer");
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            RadiusServerGroupObject groupObj = (RadiusServerGroupObject) list.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return groupObj.getName();
            }
            return groupObj.getRadiusServersString();
        }

        /**
         * Every column gets the same width of 40.
         */
        public int getColumnWidth(int columnIndex) {
            return 40;
        }
    }

    private void setReadOnlyStatus() {
        // Read-only mode disables the table, all three buttons and the checkbox together, and
        // nothing here enables them again.
        jTGroup.setEnabled(!readOnly);
        jBAdd.setEnabled(!readOnly);
        jBEdit.setEnabled(!readOnly);
        jBRemove.setEnabled(!readOnly);
        jCbxEnableNPS.setEnabled(!readOnly);
    }
}
