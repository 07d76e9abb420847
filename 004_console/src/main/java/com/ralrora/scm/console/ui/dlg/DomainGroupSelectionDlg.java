/*
 * Lets the user choose between monitoring every domain group and a chosen subset picked from a
 * checkbox tree. The tree is checkable only while the subset option is selected. A caller
 * constructs the dialog, calls init with the stored groups and flag, and reads the result through
 * getSelection and isMonitorAllGroupsChecked. isValidate accepts the all-groups choice outright,
 * otherwise it needs at least one selected group. The protected constructor skips initialize,
 * which leaves listener wiring and layout to a subclass, using getTreeScrollPane and
 * monitorTypeChanged.
 */
package com.ralrora.scm.console.ui.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.DomainGroupCheckBoxTree;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class DomainGroupSelectionDlg extends DialogBase {
   private DomainGroupCheckBoxTree groupTree;
   protected JRadioButton jRBAll;
   protected JRadioButton jRBSelect;


   /**
    * Always modal and parented to Manager.frame. The all-groups radio starts selected until init
    * overrides it.
    */
   public DomainGroupSelectionDlg(String title) {
      super(Manager.frame, title, true);
      this.groupTree = new DomainGroupCheckBoxTree();
      this.jRBAll = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "DomainGroupSelectionDlg.monitorAllGroupsRB"), true);
      this.jRBSelect = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "DomainGroupSelectionDlg.monitorSelectedGroupsOnlyRB"));
      this.initialize();
   }

   /**
    * Unlike the public constructor, this does not call initialize. The radio buttons get no
    * listeners and nothing is added to the content pane here.
    */
   protected DomainGroupSelectionDlg(JFrame frame, String title, boolean modal) {
      super(frame, title, modal);
      this.groupTree = new DomainGroupCheckBoxTree();
      this.jRBAll = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "DomainGroupSelectionDlg.monitorAllGroupsRB"), true);
      this.jRBSelect = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "DomainGroupSelectionDlg.monitorSelectedGroupsOnlyRB"));
   }

   public boolean isResizable() {
      return true;
   }

   /**
    * If the tree fails to load, the dialog is disposed and the exception rethrown, so the caller
    * must not show it. setSelected fires no action events, so monitorTypeChanged is called at the
    * end to bring the tree's checkability in line with the flag.
    */
   public void init(ArrayList selectedGroups, boolean monitorAll) throws Exception {
      try {
         this.groupTree.init();
      } catch (Exception e) {
         this.dispose();
         throw e;
      }

      this.jRBAll.setSelected(monitorAll);
      this.jRBSelect.setSelected(!monitorAll);
      this.groupTree.setSelected(selectedGroups);
      this.groupTree.expandAll();
      this.monitorTypeChanged();
   }

   /**
    * The tree fills the list first and is always consulted, because it is evaluated before the
    * flag. The result is true when the tree reports true or all groups are chosen.
    */
   public boolean getSelection(ArrayList selection) {
      return this.groupTree.getSelection(selection) || this.isMonitorAllGroupsChecked();
   }

   public boolean isMonitorAllGroupsChecked() {
      return this.jRBAll.isSelected();
   }

   protected void chkMonitorAllGroups_actionPerformed(ActionEvent event) {
      this.monitorTypeChanged();
   }

   /**
    * A new scroll pane is built on each call. Its 350 by 400 preferred size is what pack uses to
    * size the dialog.
    */
   protected JScrollPane getTreeScrollPane() {
      JScrollPane pane = new JScrollPane(this.groupTree);
      pane.setPreferredSize(new Dimension(350, 400));
      return pane;
   }

   protected void initialize() {
      // The ButtonGroup keeps the two radios mutually exclusive. Both listeners route to
      // monitorTypeChanged, so either click resyncs the tree.
      ButtonGroup group = new ButtonGroup();
      group.add(this.jRBSelect);
      group.add(this.jRBAll);
      this.jRBSelect.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            DomainGroupSelectionDlg.this.monitorTypeChanged();
         }
      });
      this.jRBAll.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            DomainGroupSelectionDlg.this.monitorTypeChanged();
         }
      });
      this.getContentPane().setLayout(new GridBagLayout());
      this.getContentPane().add(this.jRBAll, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
      this.getContentPane().add(this.jRBSelect, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
      // Only the tree row has weights of 1.0, so it takes all extra space when the resizable
      // dialog grows.
      this.getContentPane().add(this.getTreeScrollPane(), new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(this.getButtonPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // pack runs after all rows are added, and centering runs after pack so it uses the packed
      // size.
      this.pack();
      UIUtilities.centerDlg(this);
   }

   protected void monitorTypeChanged() {
      // Checkboxes in the tree are active only when the selected-groups option is chosen.
      this.groupTree.setCheckable(!this.isMonitorAllGroupsChecked());
   }

   protected boolean isValidate() {
      if(this.isMonitorAllGroupsChecked()) {
         return true;
      } else {
         // The list is freshly created, so the null check never fails here. An empty result with
         // the subset option chosen shows an error over Manager.frame and returns false.
         ArrayList list = new ArrayList();
         this.getSelection(list);
         if(list != null && list.size() >= 1) {
            return true;
         } else {
            JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "DomainGroupSelectionDlg.selectAtLeastOneGroupMsg"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "DomainGroupSelectionDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
         }
      }
   }

   public String getContentSensitiveHelpToken() {
      return "sesm_admin_admin_dialog_properties_email_notification_domain_group_selection";
   }
}
