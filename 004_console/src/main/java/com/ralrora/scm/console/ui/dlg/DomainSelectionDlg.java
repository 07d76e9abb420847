/*
 * Lets the user choose between monitoring every domain or only the domains checked in a list. A
 * checkbox above the list disables the list while it is ticked. The constructor builds the layout
 * through initialize, then centers the dialog. A caller then calls init with the stored domains
 * and flag, and reads the result back through getSelection and isMonitorAllGroupsChecked.
 */
package com.ralrora.scm.console.ui.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.DomainCheckBoxList;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DomainSelectionDlg extends DialogBase {
   /**
    * Created at declaration, so it already exists when the constructor calls initialize.
    */
   private DomainCheckBoxList domainList = new DomainCheckBoxList();
   private JCheckBox jChkMonitorAll;


   public DomainSelectionDlg(JFrame frame, String title, boolean modal) {
      super(frame, title, modal);
      this.jChkMonitorAll = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "DomainSelectionDlg.txtMonitorAllDomains"));
      this.initialize();
      UIUtilities.centerDlg(this);
   }

   public boolean isResizable() {
      return true;
   }

   public String getContentSensitiveHelpToken() {
      return "sesm_admin_admin_dialog_properties_email_notification_auth_failure";
   }

   private void initialize() {
      this.jChkMonitorAll.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            DomainSelectionDlg.this.chkMonitorAllGroups_actionPerformed(event);
         }
      });
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
      // The panel's empty border leaves 5 pixels on the left. The inset of -5 cancels it, so 5
      // plus -5 puts the checkbox flush with the panel edge.
      panel.add(this.jChkMonitorAll, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -5, 0, 0), 0, 0));
      panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "DomainSelectionDlg.lbDomains")), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
      panel.add(new JScrollPane(this.domainList), new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(panel, "Center");
      this.getContentPane().add(this.getButtonPanel(), "South");
      // The size is fixed here at 365 by 300 before the constructor centers the dialog, so
      // centering uses it.
      this.setSize(new Dimension(365, 300));
   }

   public void init(ArrayList selectedDomains, boolean monitorAll) {
      // With the flag set, the list loads through its boolean overload and the stored domains are
      // not passed. Otherwise it is seeded with selectedDomains.
      if(monitorAll) {
         this.domainList.init(monitorAll);
      } else {
         this.domainList.init(selectedDomains);
      }

      // setSelected fires no action event, so the list's enabled state is set directly instead of
      // through the checkbox listener.
      this.jChkMonitorAll.setSelected(monitorAll);
      this.domainList.setEnabled(!monitorAll);
   }

   public boolean getSelection(ArrayList selection) {
      // The list fills the caller's ArrayList first, because it is evaluated before the checkbox
      // state. The method returns true if the list reports true or the checkbox is ticked.
      return this.domainList.getSelection(selection) || this.isMonitorAllGroupsChecked();
   }

   public boolean isMonitorAllGroupsChecked() {
      return this.jChkMonitorAll.isSelected();
   }

   private void chkMonitorAllGroups_actionPerformed(ActionEvent event) {
      // Ticking the checkbox disables the list; clearing it re-enables the list.
      this.domainList.setEnabled(!this.isMonitorAllGroupsChecked());
   }
}
