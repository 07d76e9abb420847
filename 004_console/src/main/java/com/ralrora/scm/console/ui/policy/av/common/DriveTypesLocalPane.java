/*
 * Panel of check boxes for two drive-type settings, with optional lock check boxes when showLock
 * is true. setObject binds a DriveTypesObject, copies its flags into the boxes and enables them.
 * save writes box states back into that same bound object, so setObject must come before save. The
 * heading label is built differently when platformType is 3, and no other value changes this
 * panel.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.logicobject.DriveTypesObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DriveTypesLocalPane extends JPanel {
    private static final long serialVersionUID = 1L;
  
  // Whether the lock components are shown.
  private boolean showLock;
	
	private int platformType;
	
	private JCheckBox chkCDRom;
	private JCheckBox chkFloppy;

  /**
   * These are created only when showLock is true and stay null otherwise, which is why every use
   * is guarded by showLock.
   */
  private LockCheckBox lockCheckBoxCDRom;
  private LockCheckBox lockCheckBoxFloppy;
  
  /**
   * Null until setObject is called. updatePanel and saveData both read it without a null check.
   */
  private DriveTypesObject driveTypesObj;
	
	public DriveTypesLocalPane(boolean showLock,int platformType) {
    this.showLock = showLock;
		this.platformType = platformType;
		setLayout(new BorderLayout());
		// BEFORE_LINE_BEGINS puts the grid at the leading edge at its preferred width, rather than
		// stretching it across the panel.
		add(getPanel(), BorderLayout.BEFORE_LINE_BEGINS);
	}

    public void setObject(DriveTypesObject driveTypesObj){
              this.driveTypesObj = driveTypesObj;
              updatePanel();
              enableAppropriate();
    }

    public void save() {
      saveData();
    }
	
	private JPanel getPanel(){
		JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
    // The LINE_START anchor is shared by every cell added below. Only gridx and gridy are changed
    // per cell, so the lock column is 0 and the option column is 1.
    c.anchor=GridBagConstraints.LINE_START;

    JLabel driveTypeLocalLabel = null;
    String labelText = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.av.ap.avap",
        "FileTypesPane.label.driveTypes");
    
    // Linux platform: label marked as not supported on new Linux clients
    if (platformType == 3) {
    	// The label comes from UIUtilities with a not-supported tooltip. Its text is then replaced
    	// with the shared heading and placed before the label's icon.
    	driveTypeLocalLabel =UIUtilities.getDeprecatedOnLinuxLabel(UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP);
    	driveTypeLocalLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    	driveTypeLocalLabel.setText(labelText);
    }else
    	driveTypeLocalLabel = new JLabel(labelText);

    c.insets = new Insets(5,0,0,0);
    c.gridx = 1;
    c.gridy = 0;
    pane.add(driveTypeLocalLabel, c);
		if (showLock) {
      c.gridx = 0;
      c.gridy = 1;
      lockCheckBoxCDRom = new LockCheckBox(Boolean.FALSE.booleanValue());
      lockCheckBoxCDRom.setSelectedIcon(AvConstants.lockIcon);
    }
		
		c.gridx = 1;
		c.gridy = 1;
		chkCDRom = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"FileScanDetailsPane.checkbox.cdrom"));
		
		c.gridx = 0;
		c.gridy = 2;
		// Row 2 holds the removable-media option, with its lock box in column 0 when locks are
		// shown.
		if (showLock) {
			lockCheckBoxFloppy = new LockCheckBox(Boolean.FALSE.booleanValue());
			lockCheckBoxFloppy.setSelectedIcon(AvConstants.lockIcon);
			pane.add(lockCheckBoxFloppy, c);
		}
		c.gridx = 1;
		c.gridy = 2;
		chkFloppy = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"FileScanDetailsPane.checkbox.RemovableMedia"));
		pane.add(chkFloppy, c);

		return pane;
	}

  private void enableAllComponents(boolean enable) {
    chkCDRom.setEnabled(enable);
    chkFloppy.setEnabled(enable);
  }

  /**
   * Used by setObject, so binding an object always re-enables the option boxes.
   */
  private void enableAppropriate() {
    enableAppropriate(true);
  }

  /**
   * The flag reaches only the two option check boxes; lock boxes are not touched.
   */
  public void enableAppropriate(boolean allEnabled) {
    enableAllComponents(allEnabled);
  }


  /**
   * Lock states are read from the object only when the lock boxes exist.
   */
  private void updatePanel() {
		if (showLock) {
			lockCheckBoxCDRom.setSelected(driveTypesObj.getLockEnableCDRom());
     lockCheckBoxFloppy.setSelected(driveTypesObj.getLockEnableFloppy());
		}
		chkCDRom.setSelected(driveTypesObj.getEnableCDRom());
    chkFloppy.setSelected(driveTypesObj.getEnableFloppy());
  }

  /**
   * Lock flags are written only when showLock is true; otherwise the object's lock values stay as
   * they were.
   */
  private void saveData() {
    if (showLock) {
      driveTypesObj.setLockEnableCDRom(lockCheckBoxFloppy.isSelected());
      driveTypesObj.setLockEnableFloppy(lockCheckBoxFloppy.isSelected());
    }
    driveTypesObj.setEnableCDRom(chkFloppy.isSelected());
    driveTypesObj.setEnableFloppy(chkFloppy.isSelected());
  }
}
