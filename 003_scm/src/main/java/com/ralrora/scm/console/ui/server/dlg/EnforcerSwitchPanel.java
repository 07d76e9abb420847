/*
 * Shows the switch profiles (EnforcerSwitchGroupObject rows) in a single-selection table with Add,
 * Edit and Remove buttons, and writes them back into a policy. setData loads the rows from the
 * policy's LAN enforcement switch group tree into ProfileTableModel and caches the site's RADIUS
 * server groups. The Add and Edit handlers open a wizard or dialog only when that cache is
 * non-empty, and push the result into the model. Checkbox edits in column 0 flip a row's enabled
 * flag in place. updateData then replaces the tree's switch groups with the model's current rows.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchAddressListObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchCharacteristicObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupTreeObject;
import com.ralrora.scm.console.logicobject.LanEnforcementObject;
import com.ralrora.scm.console.logicobject.RadiusServerGroupObject;
import com.ralrora.scm.console.logicobject.RadiusServerGroupPoolObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.ui.util.renderer.StringWithToolTipRenderer;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class EnforcerSwitchPanel extends JPanel implements EnforcerPanel, ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    
    /**
     * Message that canEditSwitchProfile shows when no RADIUS server groups are cached.
     */
    private static final String NO_RADIUS_SERVER_GROUP
        = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                                                   "EnforcerSwitchPanel.error.NoRadiusSvrGrp");

    /**
     * Holds the rows shown in jTProfile; the button handlers, the checkbox editor and updateData
     * all read or change this one model.
     */
    private ProfileTableModel profileModel = new ProfileTableModel();
    private JTable jTProfile = new JTable(profileModel);
    private JButton jBAdd = new JButton(UIText.get(5));
    private JButton jBRemove = new JButton(UIText.get(4354));
    private JButton jBEdit = new JButton(UIText.get(1024));
    
    /**
     * Cached groups passed to the add wizard and edit dialog. This stays null until setData or
     * setRadiusServerGroups sets it, and add or edit is refused while it is null or empty.
     */
    private Collection<RadiusServerGroupObject> radiusServerGroups;

    /**
     * Set only by the constructor; it disables the table and all three buttons once.
     */
    private boolean readOnly;

    public EnforcerSwitchPanel() {
        this(false);
    }

    /**
     * setReadOnlyStatus runs after initialize so that its enable states replace the
     * selection-based ones initUI sets.
     */
    public EnforcerSwitchPanel(boolean readOnly) {
        this.readOnly = readOnly;
        initialize();
        setReadOnlyStatus();
    }

    /**
     * Asks for the LAN enforcement and tree objects with true, while setData asks with false and
     * handles a null result. Any rows from setData, add or edit end up here.
     */
    public void updateData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
        LanEnforcementObject lanObj = policyObj.getLanEnforcementObject(true);
        EnforcerSwitchGroupTreeObject groupTreeObj = lanObj.getSwitchGroupTreeObject(true);

        // getModelData returns a new list that holds the same row objects, so the tree does not
        // share the model's list.
        groupTreeObj.setSwitchGroups(convertCollectionType(profileModel.getModelData()));
    }

    /**
     * Casts every element, so a row that is not an EnforcerSwitchGroupObject throws
     * ClassCastException. An empty input gives an empty list.
     */
    private Collection<EnforcerSwitchGroupObject> convertCollectionType(Collection<Object> objects) {
        Collection<EnforcerSwitchGroupObject> result = new ArrayList<EnforcerSwitchGroupObject>();
        Iterator<Object> it = objects.iterator();
        while (it.hasNext()) {
            result.add((EnforcerSwitchGroupObject)it.next()); 
        }
        return result;
    }
    
    private void initialize() {
        //set the table component
        Dimension size = jTProfile.getPreferredScrollableViewportSize();
        // The width is two thirds of the table's default preferred width (300 of the standard
        // 450). The height fits five rows: for example, (16 + 1) * 5 = 85 pixels.
        jTProfile.setPreferredScrollableViewportSize(
                new Dimension(size.width * 2/3, (jTProfile.getRowHeight() + jTProfile.getRowMargin()) * 5));
        // Single selection means Edit and Remove always act on the one row that getSelectedRow
        // returns.
        jTProfile.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        // Each selection change sets Edit and Remove to enabled only while a row is selected.
        jTProfile.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        EnforcerTableModelBase.updateButton(jTProfile, jBEdit);
                        EnforcerTableModelBase.updateButton(jTProfile, jBRemove);
                    }
                });
        
        //set listeners for buttons
        jBAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBProfileAdd_actionPerformed(e);
            }
        });
        jBRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBProfileRemove_actionPerformed(e);
            }
        });
        jBEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBProfileEdit_actionPerformed(e);
            }
        });

        JPanel buttonPanel = new JPanel();
        // The buttons are laid out in the order Add, Edit, Remove.
        UIUtilities.layoutButtonPanel(buttonPanel,
                new JButton[] { jBAdd, jBEdit, jBRemove }, 1, 3, true);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                                                         "EnforcerSwitchPanel.title.SwitchProfile")));
        // The table takes all extra space (weights 1.0, fill BOTH). The button panel keeps its
        // natural size and sits at the bottom of column 1.
        panel.add(new JScrollPane(jTProfile), new GridBagConstraints(0, 0, 1,
                1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
        panel.add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(panel,  BorderLayout.CENTER);

        initUI();
    }
    
    private void initUI() {
        //adjust the length of columns
        UIUtilities.resizeColumns(jTProfile, new float[] { 0.1f, 0.1f, 0.2f, 0.6f }, 100, false);

        //set renderers/editors for columns
        TableColumnModel model = jTProfile.getColumnModel();

        // Column 0 is the only editable column (see isCellEditable). Its editor flips the row
        // object's enabled flag directly.
        model.getColumn(0).setCellRenderer(new CheckBoxRenderer(true));
        model.getColumn(0).setCellEditor(new EnforcerTableCheckBoxEditor(jTProfile));

        // The address list column holds the joined address string from getAllAddressesString.
        model.getColumn(3).setCellRenderer(new StringWithToolTipRenderer());

        //update data on buttons
        EnforcerTableModelBase.updateButton(jTProfile, jBEdit);
        EnforcerTableModelBase.updateButton(jTProfile, jBRemove);
    }
    
    /**
     * Asks with false and returns null when the site has no RADIUS server group pool. Otherwise it
     * returns the pool's groups, called with a null argument.
     */
    private Collection<RadiusServerGroupObject> getRadiusServerGroups(SiteObject siteObj) {
        RadiusServerGroupPoolObject rsGroupPoolObj = siteObj.getRadiusServerGroupPoolObject(false);
        
        if (rsGroupPoolObj == null) {
            return null;
        }
        return rsGroupPoolObj.getRadiusServerGroups(null);
    }
    
    /**
     * Returns true only for a non-null, non-empty cache. Otherwise it shows an error dialog over
     * the main frame and returns false, so the caller stops.
     */
    private boolean canEditSwitchProfile() {
        if (radiusServerGroups != null && !radiusServerGroups.isEmpty()) {
            return true;
        }
        JOptionPane.showMessageDialog(Manager.getFrame(),
                                      NO_RADIUS_SERVER_GROUP, 
                                      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                               "EnforcerSwitchPanel.title.Error"),
                                      JOptionPane.ERROR_MESSAGE);       
        return false;
    }
    
    /**
     * The wizard gets the cached groups and a copy of the current rows. On OK, updateData(null)
     * builds the new row, and the row is appended. The wizard is disposed either way.
     */
    private void jBProfileAdd_actionPerformed(ActionEvent e) {
        if (!canEditSwitchProfile()) {
            return;
        }

        AddSwitchProfileWizard wizard = new AddSwitchProfileWizard(
                Cast.cast(radiusServerGroups), profileModel.getModelData());
        if (wizard.isOk()) {
            // add only checks for duplicates among RadiusServerGroupObject rows, so switch
            // profiles are appended without a name check.
            profileModel.add(wizard.updateData(null));
        }
        wizard.dispose();
    }

    private void jBProfileRemove_actionPerformed(ActionEvent e) {
        // With no selection getSelectedRow gives -1, which remove ignores as out of range.
        profileModel.remove(jTProfile.getSelectedRow());
    }

    private void jBProfileEdit_actionPerformed(ActionEvent e) {
        if (!canEditSwitchProfile()) {
            return;
        }

        // Checked after the RADIUS check, so the error dialog can appear even with no row
        // selected.
        int selIndex = jTProfile.getSelectedRow();
        if (selIndex == -1) {
            return;
        }
        // getModelData(int) returns the row object itself, not a copy.
        EnforcerSwitchGroupObject groupObj = (EnforcerSwitchGroupObject)profileModel.getModelData(selIndex);
        EditSwitchProfileDlg dlg = new EditSwitchProfileDlg(groupObj, 
                radiusServerGroups, Cast.cast(profileModel.getModelData()));
        if (dlg.isOk()) {
            // The result from dlg.updateData replaces the row at the same index.
            profileModel.edit(selIndex, dlg.updateData(groupObj));
        }
        dlg.dispose();
    }
    
    private void setReadOnlyStatus() {
        jTProfile.setEnabled(!readOnly);
        jBAdd.setEnabled(!readOnly);
        jBEdit.setEnabled(!readOnly);
        jBRemove.setEnabled(!readOnly);
    }

    /**
     * Always passes; this panel has no input checks.
     */
    public boolean isValidate() {
        return true;
    }

    /**
     * If the policy has no LAN enforcement object, this returns before refreshing
     * radiusServerGroups, so the cache keeps its earlier value. If only the tree is missing, the
     * table keeps its earlier rows but the groups are still refreshed.
     */
    public void setData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
        LanEnforcementObject lanObj = policyObj.getLanEnforcementObject(false);
        if (lanObj == null) {
            return;
        }
        EnforcerSwitchGroupTreeObject groupTreeObj = lanObj.getSwitchGroupTreeObject(false);
        if (groupTreeObj != null) {
            // reset replaces all rows and fires one data-changed event.
            profileModel.reset(Cast.cast(groupTreeObj.getSwitchGroupsObject()));
        }
        // This can store null when the site has no pool, which makes canEditSwitchProfile refuse.
        radiusServerGroups = getRadiusServerGroups(siteObj);
    }
    
    /**
     * A null argument is ignored and the earlier cache kept. An empty collection is accepted, and
     * add or edit will then be refused.
     */
    public void setRadiusServerGroups(Collection<RadiusServerGroupObject> rsGroups) {
        if (rsGroups == null) {
            return;
        }
        radiusServerGroups = rsGroups;
    }
    
    /**
     * Built from a copy of the rows, so changing the returned collection does not change the
     * table.
     */
    public Collection<EnforcerSwitchGroupObject> getSwitchGroups() {
        return Cast.cast(profileModel.getModelData());
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_enforcement_properties_switch";
    }
    
    /**
     * The columns are enable, name, model and IP address list. Every row must be an
     * EnforcerSwitchGroupObject, or getValueAt throws ClassCastException.
     */
    private static class ProfileTableModel extends EnforcerTableModelBase {
        private static final long serialVersionUID = 1L;

        public int getColumnCount() {
            return 4;
        }

        /**
         * Any index other than 0, 1 or 2 gets the IP address list header.
         */
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                "EnforcerSwitchPanel.column.Enable");
            case 1:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                "EnforcerSwitchPanel.column.Name");
            case 2:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                "EnforcerSwitchPanel.column.Model");
            default:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                "EnforcerSwitchPanel.column.IPAddrList");
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return (columnIndex == 0);
        }

        /**
         * The characteristic and address list objects are fetched for every column, even though
         * only columns 2 and 3 use them.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            EnforcerSwitchGroupObject groupObj = (EnforcerSwitchGroupObject)list.get(rowIndex);
            EnforcerSwitchCharacteristicObject charObj = groupObj.getSwitchCharacteristicObject();
            EnforcerSwitchAddressListObject saListObj = groupObj.getSwitchAddressListObject();
            switch (columnIndex) {
            case 0:
                return groupObj.isEnabled();
            case 1:
                return groupObj.getName();
            case 2:
                return charObj.getModelValue();
            default:
                return saListObj.getAllAddressesString();
            }
        }
    }
}
