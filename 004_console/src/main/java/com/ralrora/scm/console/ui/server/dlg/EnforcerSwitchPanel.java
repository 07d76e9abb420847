/*
 * Lists the switch groups of a policy's LAN enforcement in a four-column table whose enable check
 * box can be toggled in place, and adds or edits them through AddSwitchProfileWizard and
 * EditSwitchProfileDlg. setData loads the switch groups from the policy and caches the site's
 * RADIUS server groups, which setRadiusServerGroups can replace with a non-null collection. Add
 * and Edit are refused with an error while that cache is null or empty, because both dialogs
 * receive it. updateData writes the model's rows into the policy's switch group tree, creating the
 * path through the true flags.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchAddressListObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchCharacteristicObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupTreeObject;
import com.ralrora.scm.console.logicobject.LanEnforcementObject;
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
import java.util.Collection;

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

public class EnforcerSwitchPanel
    extends JPanel
    implements EnforcerPanel, ContentSensitiveHelpPage {

  /**
   * Error text shown by canEditSwitchProfile when no RADIUS server group is available.
   */
  private static final String NO_RADIUS_SERVER_GROUP =
      MessageResources.getInstance().
          getString(
              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
              "EnforcerSwitchPanel.error.NoRadiusSvrGrp");

  private ProfileTableModel profileModel = new ProfileTableModel();
  private JTable jTProfile = new JTable(profileModel);
  private JButton jBAdd = new JButton(UIText.get(5));
  private JButton jBRemove = new JButton(UIText.get(4354));
  private JButton jBEdit = new JButton(UIText.get(1024));
  /**
   * Filled by setData from the site's pool or by setRadiusServerGroups, and handed to the wizard
   * and edit dialog. When null or empty, Add and Edit are blocked.
   */
  private Collection radiusServerGroups;

  public EnforcerSwitchPanel() {
    initialize();
  }

  public boolean isValidate() {
    return true;
  }

  public void setData(
      EnforcerGroupObject policyGroup,
      EnforcerPolicyObject policy,
      SiteObject enforcerInfo) {

    LanEnforcementObject data = policy.getLanEnforcementObject(false);

    if (data == null) {
      return;
    }

    EnforcerSwitchGroupTreeObject sgTree = data.getSwitchGroupTreeObject(false);

    // Without a switch group tree the table keeps whatever rows it already had.
    if (sgTree != null) {
      profileModel.reset(sgTree.getSwitchGroupsObject());
    }

    // This is null when the site has no RADIUS server group pool, which later blocks Add and Edit.
    radiusServerGroups = getRadiusServerGroups(enforcerInfo);
  }

  public void updateData(
      EnforcerGroupObject policyGroup,
      EnforcerPolicyObject policy,
      SiteObject enforcerInfo) {

    // Both calls pass true and the result is used directly, then the current rows replace the
    // tree's switch groups.
    EnforcerSwitchGroupTreeObject sgtree =
        policy.getLanEnforcementObject(true).getSwitchGroupTreeObject(true);
    sgtree.setSwitchGroups(profileModel.getModelData());
  }

  /**
   * this method is need for add a new switch group. set strict validation.
   *
   * @param groups Collection
   */
  public void setRadiusServerGroups(Collection groups) {
    // A null argument is ignored and the earlier collection stays, so this method cannot clear the
    // cache.
    if (groups == null) {
      return;
    }

    radiusServerGroups = groups;
  }

  /**
   * Returns the live rows, including changes not yet written by updateData.
   */
  public Collection getSwitchGroups() {
    return profileModel.getModelData();
  }

  /**
   * implement for ContentSensitiveHelpPage.
   */
  public String getContentSensitiveHelpToken() {
    return "sesm_admin_servers_dialog_enforcement_properties_switch";
  }

  private void initialize() {

    // define table.
    Dimension d = jTProfile.getPreferredScrollableViewportSize();
    // Uses the same sizing as the RADIUS panel: two thirds of the default width and five rows of
    // height.
    jTProfile.setPreferredScrollableViewportSize(
        new Dimension(d.width * 2 / 3, (jTProfile.getRowHeight() + jTProfile.getRowMargin()) * 5));

    jTProfile.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jTProfile.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        EnforcerTableModelBase.updateButton(jTProfile, jBEdit);
        EnforcerTableModelBase.updateButton(jTProfile, jBRemove);
      }
    });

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

    // layout buttons.
    JPanel op = new JPanel();
    UIUtilities.layoutButtonPanel(
        op,
        new JButton[] {
          jBAdd, jBEdit, jBRemove
        },
        1,
        3,
        true);

    // layout group panel.
    JPanel pProfile = new JPanel(new GridBagLayout());
    pProfile.setBorder(
        BorderFactory.createTitledBorder(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerSwitchPanel.title.SwitchProfile")));

    pProfile.add(
        new JScrollPane(jTProfile),
        new GridBagConstraints(
            0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 0),
            0, 0));

    pProfile.add(
        op,
        new GridBagConstraints(
            1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

    // layout panel.
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.add(pProfile, BorderLayout.CENTER);

    // initUI runs after the table is placed; it sets the column widths, renderers and the initial
    // button states.
    initUI();
  }

  /**
   * initalizing UI.
   */
  private void initUI() {

    // table setting
    // use editable check box.
    UIUtilities.resizeColumns(
        jTProfile,
        new float[] {
          0.1f, 0.1f, 0.2f, 0.6f
        },
        100.0f,
        false);

    // Column 0 draws a check box and edits it with EnforcerTableCheckBoxEditor, which flips the
    // row object's enabled flag. Column 3, the address list, uses StringWithToolTipRenderer.
    TableColumnModel columnModel = jTProfile.getColumnModel();
    columnModel.getColumn(0).setCellRenderer(new CheckBoxRenderer(true));
    columnModel.getColumn(0).setCellEditor(new EnforcerTableCheckBoxEditor(jTProfile));
    columnModel.getColumn(3).
        setCellRenderer(new StringWithToolTipRenderer());

    // init buttons.
    EnforcerTableModelBase.updateButton(jTProfile, jBEdit);
    EnforcerTableModelBase.updateButton(jTProfile, jBRemove);
  }

  private Collection getRadiusServerGroups(SiteObject enforcerInfo) {

    // Returns null when the site has no pool, rather than an empty collection.
    RadiusServerGroupPoolObject data = enforcerInfo.getRadiusServerGroupPoolObject(false);
    if (data == null) {
      return null;
    }

    return data.getRadiusServerGroups();
  }

  private boolean canEditSwitchProfile() {
    // Null and empty give the same error, shown over Manager.frame rather than this panel.
    if (radiusServerGroups == null
        || radiusServerGroups.isEmpty()) {
      JOptionPane.showMessageDialog(
          Manager.frame,
          NO_RADIUS_SERVER_GROUP,
          MessageResources.getInstance().
              getString(
                  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                  "EnforcerSwitchPanel.title.Error"),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  private void jBProfileAdd_actionPerformed(ActionEvent e) {

    if (!canEditSwitchProfile()) {
      return;
    }

    // The wizard receives the RADIUS groups and the existing rows. A row is added only on OK, and
    // the wizard is disposed either way.
    AddSwitchProfileWizard dlg =
        new AddSwitchProfileWizard(radiusServerGroups, profileModel.getModelData());
    if (dlg.isOk()) {
      profileModel.add(dlg.updateData(null));
    }
    dlg.dispose();
  }

  private void jBProfileRemove_actionPerformed(ActionEvent e) {
    // Unlike Add and Edit, Remove does not require any RADIUS server group.
    int row = jTProfile.getSelectedRow();
    profileModel.remove(row);
  }

  private void jBProfileEdit_actionPerformed(ActionEvent e) {
    // The RADIUS group check runs before the selection check, so it can fail even when a row is
    // selected.
    if (!canEditSwitchProfile()) {
      return;
    }

    int row = jTProfile.getSelectedRow();
    if (row == -1) {
      return;
    }

    EnforcerSwitchGroupObject obj = (EnforcerSwitchGroupObject) profileModel.getModelData(row);
    // The dialog gets the selected group, the RADIUS groups and all current rows. On OK, that row
    // is replaced with updateData(obj).
    EditSwitchProfileDlg dlg =
        new EditSwitchProfileDlg(obj, radiusServerGroups, profileModel.getModelData());
    if (dlg.isOk()) {
      profileModel.edit(row, dlg.updateData(obj));
    }
    dlg.dispose();
  }

  private class ProfileTableModel
      extends EnforcerTableModelBase {

    public int getColumnCount() {
      return 4;
    }

    public String getColumnName(int col) {
      switch (col) {
        case 0:
          return MessageResources.getInstance().
              getString(
                  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                  "EnforcerSwitchPanel.column.Enable");
        case 1:
          return MessageResources.getInstance().
              getString(
                  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                  "EnforcerSwitchPanel.column.Name");
        case 2:
          return MessageResources.getInstance().
              getString(
                  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                  "EnforcerSwitchPanel.column.Model");
        case 3:
        default:
          return MessageResources.getInstance().
              getString(
                  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                  "EnforcerSwitchPanel.column.IPAddrList");
      }
    }

    public boolean isCellEditable(int row, int col) {
      // Only the enable column is editable; its toggle goes through EnforcerTableCheckBoxEditor
      // instead of setValueAt.
      return (col == 0);
    }

    public Object getValueAt(int row, int col) {
      // The characteristic and address list objects are fetched for every column, including
      // columns 0 and 1, which do not use them.
      EnforcerSwitchGroupObject obj = (EnforcerSwitchGroupObject) list.get(row);
      EnforcerSwitchCharacteristicObject cObj = obj.getSwitchCharacteristicObject();
      EnforcerSwitchAddressListObject aObj = obj.getSwitchAddressListObject();
      switch (col) {
        case 0:
          // The flag is wrapped as a Boolean so the column 0 check box renderer can draw it.
          return new Boolean(obj.isEnabled());
        case 1:
          return obj.getName();
        case 2:
          return cObj.getModelValue();
        case 3:
        default:
          return aObj.getAllAddressesString();
      }
    }

  }

}
