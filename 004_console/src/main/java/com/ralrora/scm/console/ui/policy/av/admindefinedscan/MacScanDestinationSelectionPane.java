/*
 * Lets the user choose what a Mac scan targets: either drives (hard and removable) or folders
 * (home, applications, library). The choice is made with two grouped radio buttons, each with
 * checkboxes beneath it. Choosing a radio button disables the other group's checkboxes and enables
 * its own, but no box is enabled when the shared policy is read-only. updatePanel loads a
 * MacAdminDefinedScanDetails into the controls, and valuesValid requires at least one checked box
 * under the chosen radio button. saveObject writes only the chosen branch and nulls the fields of
 * the other one.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.StringUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MacScanDestinationSelectionPane extends JPanel {
 private static final long serialVersionUID = 1L;
 private static final MessageResources MSGRES = MessageResources.getInstance();
 private static final String AV_ADS_AVSCAN =
  "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
 private JRadioButton drives;
 private JRadioButton folders;
 private JCheckBox hardDrives;
 private JCheckBox removableDrives;
 private JCheckBox homeFolder;
 private JCheckBox applicationFolder;
 private JCheckBox libraryFolder;

 public MacScanDestinationSelectionPane() {
  setupPanel();
 }

 private String getRes(String component, String key) {
  return MSGRES.getString(AV_ADS_AVSCAN, component + key);
 }

 private String getRes(String key) {
  return getRes("MacAdminScanDialog.", key);
 }

 private void setupPanel() {
  setupComponents();
  setLayout(new GridBagLayout());
  GridBagConstraints c = new GridBagConstraints();
  c.anchor = GridBagConstraints.WEST;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.weightx = 0.0005;
  // The radio buttons get no left inset and the checkboxes get 10, which indents each group of
  // boxes under its radio button.
  c.insets = new Insets(5, 0, 0, 0);
  c.gridx = 0;
  c.gridy = 0;
  add(drives, c);
  c.insets = new Insets(5, 10, 0, 0);
  c.gridx = 0;
  c.gridy = 1;
  add(hardDrives, c);
  c.insets = new Insets(5, 10, 0, 0);
  c.gridx = 0;
  c.gridy = 2;
  add(removableDrives, c);
  c.insets = new Insets(5, 0, 0, 0);
  c.gridx = 0;
  c.gridy = 3;
  add(folders, c);
  c.insets = new Insets(5, 10, 0, 0);
  c.gridx = 0;
  c.gridy = 4;
  add(homeFolder, c);
  c.gridx = 0;
  c.gridy = 5;
  add(applicationFolder, c);
  c.gridx = 0;
  c.gridy = 6;
  add(libraryFolder, c);
 }

 private void setupComponents() {
  ActionListener scanSelectionChanged = new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    handleScanSelection();
   }
  };
  // The group makes drives and folders mutually exclusive. Neither is selected until updatePanel
  // picks one.
  ButtonGroup buttonGroup = new ButtonGroup();

  drives = new JRadioButton(getRes("label.drives"));
  folders = new JRadioButton(getRes("label.folders"));
  buttonGroup.add(drives);
  buttonGroup.add(folders);
  drives.addActionListener(scanSelectionChanged);
  folders.addActionListener(scanSelectionChanged);

  hardDrives = new JCheckBox(getRes("label.hardDrives"));
  removableDrives = new JCheckBox(getRes("label.removableDrives"));
  homeFolder = new JCheckBox(getRes("label.homeFolder"));
  applicationFolder = new JCheckBox(getRes("label.applicationFolder"));
  libraryFolder = new JCheckBox(getRes("label.libraryFolder"));
 }

 private void handleScanSelection() {
  PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
  if (drives.isSelected()) {
   // In a read-only shared policy, boxes are only ever disabled here, never enabled.
   if (!AdminACLUtils.isSharedPolicyReadOnly(context)) {
    hardDrives.setEnabled(true);
    removableDrives.setEnabled(true);
   }
   homeFolder.setEnabled(false);
   applicationFolder.setEnabled(false);
   libraryFolder.setEnabled(false);

  } else if (folders.isSelected()) {
   hardDrives.setEnabled(false);
   removableDrives.setEnabled(false);
   if (!AdminACLUtils.isSharedPolicyReadOnly(context)) {
    homeFolder.setEnabled(true);
    applicationFolder.setEnabled(true);
    libraryFolder.setEnabled(true);
   }
  }

 }

 /**
  * If neither radio button is selected, nothing is written.
  */
 public void saveObject(MacAdminDefinedScanDetails scanDetails) {
  if (drives.isSelected()) {
   scanDetails.setOptScanSelection(MacAdminDefinedScanDetails.DRIVES);
   scanDetails.setOptHardDrives(new Boolean(hardDrives.isSelected()));
   scanDetails.setOptRemovableDrives(new Boolean(removableDrives.isSelected()));
   // Drive mode clears the directory list, so the saved object carries only one kind of target.
   scanDetails.setOptScanDirectories(null);
  } else if (folders.isSelected()) {
   scanDetails.setOptScanSelection(MacAdminDefinedScanDetails.FOLDERS);

   // Builds a list of directory keys for indices 1 to 3, each followed by a semicolon. With home
   // and library checked, the result is the key at index 1, ';', the key at index 3, ';'. With no
   // folder checked the list is empty, which valuesValid reports as invalid.
   StringBuffer scanDirectoriesBuffer = new StringBuffer();
   if (homeFolder.isSelected()) {
    scanDirectoriesBuffer.append(ConstantValue.getMacDirKeysByIndex(1)).append(';');
   }
   if (applicationFolder.isSelected()) {
    scanDirectoriesBuffer.append(ConstantValue.getMacDirKeysByIndex(2)).append(';');
   }
   if (libraryFolder.isSelected()) {
    scanDirectoriesBuffer.append(ConstantValue.getMacDirKeysByIndex(3)).append(';');
   }
   scanDetails.setOptScanDirectories(scanDirectoriesBuffer.toString());
   scanDetails.setOptHardDrives(null);
   scanDetails.setOptRemovableDrives(null);
  }

 }

 public void updatePanel(MacAdminDefinedScanDetails scanDetails) {
  // Any value other than FOLDERS, including an unset selection, falls back to drive mode.
  if (MacAdminDefinedScanDetails.FOLDERS.equals(scanDetails.getOptScanSelection())) {
   folders.setSelected(true);
   updateScanDirectoryCheckBoxes(scanDetails.getOptScanDirectories());
  } else {
   drives.setSelected(true);
   // This only checks boxes; it never unchecks boxes that are already checked.
   if (Boolean.TRUE.equals(scanDetails.getOptHardDrives())) {
    hardDrives.setSelected(true);
   }
   if (Boolean.TRUE.equals(scanDetails.getOptRemovableDrives())) {
    removableDrives.setSelected(true);
   }
  }
  // setSelected on a radio button fires no ActionEvent, so the enabled states must be refreshed
  // explicitly here.
  handleScanSelection();
 }

 private void updateScanDirectoryCheckBoxes(String scanDirectories) {
  if (scanDirectories != null) {
   String directories[] = StringUtilities.parse(scanDirectories, ";");

   int i = 0;
   int j = 0;

   // Each parsed entry is compared with every known key. A match at index 1, 2 or 3 checks the
   // matching box; a match at any other index, and any entry that matches no key, is ignored.
   for (i = 0; i < directories.length; i++) {
    for (j = 0; j < ConstantValue.getMacDirKeys().length; j++) {
     if (directories[i].equals(ConstantValue.getMacDirKeysByIndex(j))) {
      switch (j) {
      case 1:
       homeFolder.setSelected(true);
       break;
      case 2:
       applicationFolder.setSelected(true);
       break;
      case 3:
       libraryFolder.setSelected(true);
       break;
      }
     }

    }
   }
  }
 }

 /**
  * Shows an error dialog and returns false when the chosen mode has no box checked. With neither
  * radio button selected, it returns true.
  */
 public boolean valuesValid() {
  if (drives.isSelected()) {
   if (!hardDrives.isSelected() && !removableDrives.isSelected()) {
    JOptionPane.showMessageDialog(Manager.getFrame(), getRes("message.SelectAtLeastOneDirves"),
      getRes("title.selectAtLeastOne"), JOptionPane.ERROR_MESSAGE);
    return false;
   }
  } else if (folders.isSelected()) {
   if (!(homeFolder.isSelected() || applicationFolder.isSelected() || libraryFolder.isSelected())) {
    JOptionPane.showMessageDialog(Manager.getFrame(), getRes("message.SelectAtLeastOneFolders"),
      getRes("title.selectAtLeastOne"), JOptionPane.ERROR_MESSAGE);
    return false;
   }
  }
  return true;
 }
}
