/*
 * Shows a site's RADIUS server groups in a single-selection table and lets the user add, edit or
 * remove them through AddGroupDlg. setData loads the groups from the site's pool into groupModel,
 * and updateData writes the model's rows back to the pool, so changes live only in the model until
 * updateData runs. Removal is refused when any enforcer policy reachable from the site's enforcer
 * group tree, or any switch group passed in through setSwitchGroups, refers to the group's id. The
 * switch-group check only applies if setSwitchGroups was called with a non-null collection before
 * Remove is pressed. The Edit and Remove buttons follow the table selection.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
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

public class EnforcerRADIUSServerPanel extends JPanel
    implements EnforcerPanel, ContentSensitiveHelpPage {

  /*** Error Message ***/
  private static final String CANNOT_DELETE_RADIUS_SERVER_GROUP = MessageResources.getInstance()
      .getString(
          "com.ralrora.scm.console.ui.server.dlg.serverdialog",
          "EnforcerRADIUSServerPanel.error.DelRadiusSvrGrp");

  /**
   * Holds the RADIUS server group rows; the table, setData, updateData and all three button
   * handlers share this one model.
   */
  private GroupTableModel groupModel = new GroupTableModel();
  private JTable jTGroup = new JTable(groupModel);
  private JButton jBAdd = new JButton(UIText.get(5));
  private JButton jBEdit = new JButton(UIText.get(1024));
  private JButton jBRemove = new JButton(UIText.get(4354));

  /**
   * the switch groups list object it luncy set in property. the set value will make a strict
   * validation before remove radius server group is happen.
   */
  private Collection switchGroups;

  /**
   * Builds the UI only; the table stays empty until setData is called.
   */
  public EnforcerRADIUSServerPanel() {
    initialize();
  }

  /**
   * this also is nessary to implement EnforcerPanel interface.
   */
  public boolean isValidate() {
    // There are no checks here, so this always returns true.
    return true;
  }

  public void setData(
      EnforcerGroupObject policyGroup,
      EnforcerPolicyObject policy,
      SiteObject enforcerInfo) {

    // With false, a null pool means nothing to load, and the method returns without resetting, so
    // any rows already in the model stay.
    RadiusServerGroupPoolObject data = enforcerInfo.getRadiusServerGroupPoolObject(false);
    if (data == null) {
      return;
    }
    groupModel.reset(data.getRadiusServerGroups());
  }

  public void updateData(
      EnforcerGroupObject policyGroup,
      EnforcerPolicyObject policy,
      SiteObject enforcerInfo) {

    // Unlike setData, this passes true and writes the current table rows into the pool it gets
    // back, including additions, edits and removals made since setData.
    RadiusServerGroupPoolObject data = enforcerInfo.getRadiusServerGroupPoolObject(true);
    data.setRadiusServerGroups(groupModel.getModelData());
  }

  /**
   * Gives the model's current rows, including changes not yet written by updateData.
   */
  public Collection getRadiusServerGroupsObj() {
    return groupModel.getModelData();
  }

  /**
   * Keeps the reference as given; while it is null, removal skips the switch-group check.
   */
  public void setSwitchGroups(Collection groups) {
    this.switchGroups = groups;
  }

  /**
   * implement for ContentSensitiveHelpPage.
   */
  public String getContentSensitiveHelpToken() {
    return "sesm_admin_servers_dialog_enforcement_properties_radius_server_group";
  }

  private void initialize() {

    // table setting
    Dimension d = jTGroup.getPreferredScrollableViewportSize();
    // Width is two thirds of the default viewport width and height fits five rows; for example, a
    // row height of 16 and a margin of 1 gives (16 + 1) * 5 = 85 pixels.
    jTGroup.setPreferredScrollableViewportSize(
        new Dimension(d.width * 2 / 3, (jTGroup.getRowHeight() + jTGroup.getRowMargin()) * 5));

    // Single selection lets getSelectedRow identify exactly the row that Edit and Remove act on.
    jTGroup.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Re-evaluates Edit and Remove on each selection change, so they track whether a row is
    // selected.
    jTGroup.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        EnforcerTableModelBase.updateButton(jTGroup, jBEdit);
        EnforcerTableModelBase.updateButton(jTGroup, jBRemove);
      }
    });

    jBEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jBGroupEdit_actionPerformed(e);
      }
    });

    jBRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jBGroupRemove_actionPerformed(e);
      }
    });

    jBAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jBGroupAdd_actionPerformed(e);
      }
    });

    JPanel op = new JPanel();
    UIUtilities.layoutButtonPanel(
        op,
        new JButton[] {
          jBAdd, jBEdit, jBRemove
        },
        1,
        3,
        true);

    JPanel pGroup = new JPanel(new GridBagLayout());

    pGroup.setBorder(
        BorderFactory.createTitledBorder(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerRADIUSServerPanel.title.RadiusSvrGrp")));

    // The table sits at cell (0,0) with weights 1.0 and fills all spare space. The button panel
    // sits at (1,0) with weight 0 and is anchored to the bottom.
    pGroup.add(
        new JScrollPane(jTGroup),
        new GridBagConstraints(
            0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 0),
            0, 0));

    pGroup.add(
        op,
        new GridBagConstraints(
            1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
            new Insets(
                0, 0, 0, 0), 0, 0));

    this.setLayout(new BorderLayout());

    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.add(pGroup, BorderLayout.CENTER);

    // init buttons.
    EnforcerTableModelBase.updateButton(jTGroup, jBEdit);
    EnforcerTableModelBase.updateButton(jTGroup, jBRemove);
  }

  /**
   * AddGroupDlg with null starts a new group. A row is added only when the dialog reports OK, and
   * the dialog is disposed in either case.
   */
  private void jBGroupAdd_actionPerformed(ActionEvent e) {
    AddGroupDlg dlg = new AddGroupDlg(null);
    if (dlg.isOk()) {
      groupModel.add(dlg.updateData(null));
    }
    dlg.dispose();
  }

  private void jBGroupRemove_actionPerformed(ActionEvent e) {

    // -1 means no row is selected, so there is nothing to remove.
    int row = jTGroup.getSelectedRow();
    if (row == -1) {
      return;
    }

    // need strict validation before remove a radius server group.
    RadiusServerGroupObject obj = (RadiusServerGroupObject) groupModel.getModelData(row);

    // get all exsit policy group.
    try {
      // Collects the target id of every child enforcer group's reference. The list stays empty
      // when the site has no enforcer group tree.
      ArrayList ids = new ArrayList();
      DataobjectManager dobjMgr = DataobjectManager.getInstance();
      String siteId = dobjMgr.getLoginInformation().getSiteGUID();
      TopLevelObject[] tree = null;

      // get enforce group tree
      EnforcerGroupTree egt = dobjMgr.getSemSite(siteId).getOptEnforcerGroupTree();

      if (egt != null) {
        EnforcerGroup eg = egt.getEnforcerGroup();
        for (int i = 0; i < eg.getEnforcerGroupCount(); i++) {
          ids.add(eg.getEnforcerGroup(i).getObjReference().getTargetId());
        }
      }
      // Fetches all referenced objects in one call; each one is then treated as an enforcer
      // policy.
      tree = dobjMgr.getMutipleObjectById(ids);

      // check if this radius server group is used by any policy.
      SeEnforcerPolicy eopObj = null;
      // The first policy that refers to this group's id stops the removal with an error, and the
      // row stays.
      for (int i = 0; i < tree.length; i++) {
        eopObj = (SeEnforcerPolicy) tree[i];
        EnforcerPolicyObject epo = new EnforcerPolicyObject(eopObj);

        if (epo.isReferRadiusServerGroup(obj.getId())) {
          JOptionPane.showMessageDialog(
              this,
              CANNOT_DELETE_RADIUS_SERVER_GROUP,
              MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                  "EnforcerRADIUSServerPanel.title.Error"),
              JOptionPane.ERROR_MESSAGE);

          return;
        }
      }

      // check if this radius server group is refered by the switch groups.
      if (switchGroups != null) {
        // A switch group blocks removal when its characteristic's reference target id equals this
        // group's id.
        Iterator itr = switchGroups.iterator();
        EnforcerSwitchGroupObject group = null;
        while (itr.hasNext()) {
          group = (EnforcerSwitchGroupObject) itr.next();
          if (group.getSwitchCharacteristicObject().
              getObjReferenceTargetId().
              equals(obj.getId())) {
            JOptionPane.showMessageDialog(
                this,
                CANNOT_DELETE_RADIUS_SERVER_GROUP,
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerRADIUSServerPanel.title.Error"),
                JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
      }

      // This is reached only when no policy or switch group refers to the group. The row leaves
      // the model only and reaches the pool at the next updateData.
      groupModel.remove(row);
    }
    catch (ConsoleException ex) {
      // Any lookup failure is logged and reported with the same refusal message, and the row is
      // kept.
      ConsoleLogger.log(ex);
      JOptionPane.showMessageDialog(
          this,
          CANNOT_DELETE_RADIUS_SERVER_GROUP,
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
              "EnforcerRADIUSServerPanel.title.Error"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }
  }

  private void jBGroupEdit_actionPerformed(ActionEvent e) {
    int row = jTGroup.getSelectedRow();
    if (row == -1) {
      return;
    }

    RadiusServerGroupObject obj = (RadiusServerGroupObject) groupModel.getModelData(row);
    // The dialog opens on the selected group. On OK, the row is replaced with what updateData(obj)
    // returns.
    AddGroupDlg dlg = new AddGroupDlg(obj);
    if (dlg.isOk()) {
      groupModel.edit(row, dlg.updateData(obj));
    }
    dlg.dispose();
  }

  /**
   * Two columns, group name and RADIUS server list; rows come from the list field inherited from
   * EnforcerTableModelBase.
   */
  class GroupTableModel extends EnforcerTableModelBase {

    public int getColumnCount() {
      return 2;
    }

    public String getColumnName(int col) {
      switch (col) {
        case 0:
          return MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
              "EnforcerRADIUSServerPanel.column.GrpName");
        case 1:
        default:
          return MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
              "EnforcerRADIUSServerPanel.column.RadiusServer");
      }
    }

    /**
     * Both columns report the same width of 40.
     */
    public int getColumnWidth(int col) {
      return 40;
    }

    public Object getValueAt(int row, int col) {
      // Each row object is expected to be a RadiusServerGroupObject; column 1 and any other index
      // give its server list string.
      RadiusServerGroupObject obj = (RadiusServerGroupObject) list.get(row);
      switch (col) {
        case 0:
          return obj.getName();
        case 1:
        default:
          return obj.getRadiusServersString();
      }
    }
  }
}
