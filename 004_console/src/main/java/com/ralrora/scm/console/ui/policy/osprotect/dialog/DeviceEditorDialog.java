/*
 * A modal dialog that adds or edits one device entry, made of a name, either a class ID or an
 * instance ID, and a Windows or Mac platform. The constructor sets the title and then calls
 * initialize, which builds the fields, radio buttons and OS combo. It then calls setData, which
 * fills the fields and syncs which controls are enabled, and finally shows the dialog. isValidate
 * rejects empty or duplicate input by querying UsbDeviceHandler, and commit writes the fields into
 * dvObj, creating it in add mode. When an existing device is edited under a read-only shared
 * policy, the title changes and the inputs are disabled.
 */
package com.ralrora.scm.console.ui.policy.osprotect.dialog;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DeviceEditorDialog extends DialogBase {

	/**
	 * Device name, limited to 255 characters with the character set given to its document in
	 * initialize.
	 */
	private JTextField jTFName = new JTextField(30);

	/**
	 * Class ID field; it is read by isValidate and commit only while jRBClassID is selected.
	 */
	private JTextField jTFId = new JTextField(30);
	
	/**
	 * Device Instance Id.
	 */
	private JTextField jTFInstanceId = new JTextField(30);

	/**
	 * Radio Btn for Class Id.
	 */
	private JRadioButton jRBClassID = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"DeviceEditorDialog.radio.ClassID"), true);

	/**
	 * Radio Btn for Device Instance Id.
	 */
	private JRadioButton jRBInstanceID = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"DeviceEditorDialog.radio.InstanceID"), true);

	/**
	 * Combo Lable For Os Type Combo.
	 */
	private JComboBox<String> jCBOsTypeCombo = null;

	private static final long serialVersionUID = -601083553422885581L;

	/**
	 * Null means add mode until commit creates the object; non-null means edit mode, and commit
	 * updates that same instance.
	 */
	private DeviceObject dvObj;

	/**
	 * Passing null opens the dialog in add mode; passing a device opens it in edit mode, and only
	 * edit mode is subject to the read-only privilege check.
	 */
	public DeviceEditorDialog(DeviceObject dvObj) {
		super(Manager.getFrame(), "", true);
		
		// True only when an existing device is being edited; createTitle and initialize both use
		// it to decide on read-only mode.
		boolean isCheckPolicyEnforcement = dvObj != null;
		setTitle(createTitle(isCheckPolicyEnforcement));

		initialize(isCheckPolicyEnforcement);
		// setData must run after initialize, because it selects items in jCBOsTypeCombo, which
		// stays null until initialize creates it.
		setData(dvObj);
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	/**
	 * Returns the device passed in, or the one commit created; in add mode it stays null if commit
	 * never ran.
	 */
	public DeviceObject getDeviceObject() {
		return dvObj;
	}

	/**
	 * Checks run in order (name not empty, the selected kind of ID not empty, then uniqueness),
	 * and the first failure shows an error, usually moves focus to the offending field, and
	 * returns false.
	 */
	protected boolean isValidate() {
		String name = jTFName.getText().trim();
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
							"DeviceEditorDialog.error.DeviceNameRequired"),
                    MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
					"DeviceEditorDialog.title.InvalidDeviceName"),
                    JOptionPane.ERROR_MESSAGE);
			focusNameField();
			return false;
		}
		// If neither radio is selected, id stays empty and the uniqueness checks below compare
		// against an empty ID.
		String id = "";
		if (this.jRBClassID.isSelected()) {
			id = jTFId.getText().trim();
			if (id.length() == 0) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
								"DeviceEditorDialog.error.ClassIDRequired"),
                        MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						"DeviceEditorDialog.title.InvalidDeviceID"),
                        JOptionPane.ERROR_MESSAGE);
				focusIdField();
				return false;
			}
		} else if (this.jRBInstanceID.isSelected()) {
			id = jTFInstanceId.getText().trim();
			if (id.length() == 0) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
							"DeviceEditorDialog.error.DeviceIDRequired"),
                        MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						"DeviceEditorDialog.title.InvalidDeviceID"),
                        JOptionPane.ERROR_MESSAGE);
				focusInstanceIdField();
				return false;
			}
		}

		try {

			// A name already used by a Mac device conflicts in add mode, and in edit mode when
			// that Mac device is not the one being edited.
			DeviceObject macObj = UsbDeviceHandler.getMacDeviceByName(name);
			// In add mode, any existing device with this name, whether Mac or in the pool, is a
			// conflict; only then is the selected kind of ID checked for duplicates.
			if (dvObj == null) {

				if (macObj != null || UsbDeviceHandler.hasDeviceInPool(name)) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat
							.format(MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
											"DeviceEditorDialog.warn.DeviceExists"),
									name), MessageResources
							.getInstance()
							.getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
										"DeviceEditorDialog.title.Warning"),
                    		JOptionPane.ERROR_MESSAGE);
					focusNameField();
					return false;
				} else {
					if (jRBClassID.isSelected() && UsbDeviceHandler.hasDeviceClassIdInPool(id)) {
						Object[] arguments = {id};
						JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat
								.format(MessageResources
										.getInstance()
										.getString(
											"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
												"DeviceEditorDialog.warn.DeviceClassIDExists"),
										arguments), MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
							"DeviceEditorDialog.title.Warning"),
                                JOptionPane.ERROR_MESSAGE);
						focusIdField();
						return false;
					} else if (jRBInstanceID.isSelected()
								&& UsbDeviceHandler.hasDeviceInstanceIdInPool(id)) {
						Object[] arguments = {id};
						JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat
								.format(MessageResources
										.getInstance()
										.getString(
											"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
												"DeviceEditorDialog.warn.DeviceInstanceIDExists"),
										arguments), MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
							"DeviceEditorDialog.title.Warning"),JOptionPane.ERROR_MESSAGE);
						focusInstanceIdField();
						return false;
					} else {
						return true;
					}
				}
			} else {
				
				// In edit mode, each lookup that returns dvObj itself is allowed, so a device can
				// keep its own name and IDs.
				DeviceObject obj = UsbDeviceHandler.getDeviceByName(name);
				// && binds tighter than ||, so this reads (obj differs from dvObj) or (a Mac
				// device other than dvObj has this name).
				if (obj != null && !dvObj.equals(obj) || macObj != null && !dvObj.equals(macObj)) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat
							.format(MessageResources
									.getInstance()
									.getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
											"DeviceEditorDialog.warn.DeviceExists"),
                                    name), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
					"DeviceEditorDialog.title.Warning"),
                            JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// The class ID is checked only when it is the selected kind; the unused ID field
				// is ignored.
				if (jRBClassID.isSelected()) {
					obj = UsbDeviceHandler.getDeviceByClassId(id);
					if (obj != null && !dvObj.equals(obj)) {
						Object[] arguments = {id};
						JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat
								.format(MessageResources
										.getInstance()
										.getString(
											"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
												"DeviceEditorDialog.warn.DeviceClassIDExists"),
										arguments), MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
							"DeviceEditorDialog.title.Warning"),
                                    JOptionPane.ERROR_MESSAGE);
						focusIdField();
						return false;
					}
				}
				
				// The instance ID is looked up only after hasDeviceInstanceIdInPool reports it
				// exists, and it counts as a conflict only when it belongs to a different device.
				if (jRBInstanceID.isSelected()
						&& UsbDeviceHandler.hasDeviceInstanceIdInPool(id)) {
					obj = UsbDeviceHandler.getDeviceByInstanceId(id);
					if (obj != null && !dvObj.equals(obj)) {
						Object[] arguments = {id};
						JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat
								.format(MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
												"DeviceEditorDialog.warn.DeviceInstanceIDExists"),
										arguments),MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
							"DeviceEditorDialog.title.Warning"),
                                    JOptionPane.ERROR_MESSAGE);
						focusInstanceIdField();
						return false;
					}
				}
			}
			// Every edit-mode check passed.
			return true;
		} catch (Exception ex) {
			// Any exception from the handler lookups is logged and the input is accepted as valid.
			LoggerUtilities.logException(ex);
			return true;
		}
	}

	@Override
	protected void commit() {
		if (dvObj == null) {
			if (this.jRBClassID.isSelected()) {
				dvObj = new DeviceObject(jTFName.getText().trim(), jTFId.getText().trim(), "", "");
			} else {
				dvObj = new DeviceObject(jTFName.getText().trim(), "", jTFInstanceId.getText().trim(),"");
			}
		} else {
			dvObj.setName(jTFName.getText().trim());
			if (this.jRBClassID.isSelected()) {
				dvObj.setDeviceClassId(jTFId.getText().trim());
				dvObj.setDeviceInstanceId("");
			} else {
				dvObj.setDeviceClassId("");
				dvObj.setDeviceInstanceId(jTFInstanceId.getText().trim());
			}

		}
		// Index 0 is the Windows entry, the first element of osTypeArray; any other index maps to
		// MAC.
		if(0 == jCBOsTypeCombo.getSelectedIndex()) {
			dvObj.setPlatform(OpDevice.WINDOWS);
		} else {
			dvObj.setPlatform(OpDevice.MAC);
		}
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_hardware_devices_add_hardware_device";
	}

	/**
	 * @param isCheckPolicyEnforcement
	 *            Check Policy Enforcement
	 */
	private void initialize(final boolean isCheckPolicyEnforcement) {
		// Every field shares a 255-character limit, and the class ID's validator set is the name's
		// set plus + [ ] $ ^.
		RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
		doc.setValidator("/\\*?<>|\":", false);
		jTFName.setDocument(doc);

		RestrictedPlainDocument docId = new RestrictedPlainDocument(255);
		docId.setValidator("/\\*?<>|\":+[]$^", false);
		jTFId.setDocument(docId);
		
		// Instance IDs get no character validation.
		RestrictedPlainDocument docInstanceId = new RestrictedPlainDocument(255);
		jTFInstanceId.setDocument(docInstanceId);

		getContentPane().setLayout(new GridBagLayout());

		// Add to Radio Button Group.
		ButtonGroup group = new ButtonGroup();
		group.add(this.jRBClassID);
		group.add(this.jRBInstanceID);

		// Clicking either radio re-applies which ID field is enabled.
		this.jRBInstanceID.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jRBInstanceID_actionPerformed();

			}
		});

		this.jRBClassID.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jRBClassID_actionPerformed();

			}
		});

		// The order matters: commit and setData treat index 0 as Windows and index 1 as Mac.
		String[] osTypeArray = new String[]{
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						"DeviceEditorDialog.OsType.Windows"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						"DeviceEditorDialog.OsType.Mac")};
		
		jCBOsTypeCombo = new JComboBox<String>(osTypeArray);
		jCBOsTypeCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie) {
				jCBOsType_itemStateChanged();
			}

		});

		// Rows are 0 for the name, 1 for the class ID, 2 for the instance ID and 3 for the
		// buttons; gridy++ on each row's second component moves to the next row.
		int gridy = 0;
		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						"DeviceEditorDialog.label.DeviceName")),
				new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(jTFName,
				new GridBagConstraints(1, gridy++, 1, 1, 1, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		getContentPane().add(this.jRBClassID,
				new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(jTFId,
				new GridBagConstraints(1, gridy++, 1, 1, 1, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		getContentPane().add(this.jRBInstanceID,
				new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(jTFInstanceId,
						new GridBagConstraints(1, gridy++, 1, 1, 1, 0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));	

		// The button panel spans both columns of the last row.
		getContentPane().add(getButtonPanel(),
				new GridBagConstraints(0, gridy, 2, 1, 1, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		// Check whether it's "read-only" or not
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// Read-only disabling applies only in edit mode, matching the title that createTitle
		// chooses.
		if (isCheckPolicyEnforcement && AdminACLUtils.isSharedPolicyReadOnly(context)) {
			jTFName.setEnabled(false);
			jTFId.setEnabled(false);
			jBOk.setEnabled(false);
			jTFInstanceId.setEnabled(false);
			this.jRBClassID.setEnabled(false);
			this.jRBInstanceID.setEnabled(false);
			jCBOsTypeCombo.setEditable(false);
		}

		pack();
	}

	/**
	 * The radio is chosen from whether the instance ID text is empty. For example, a device with
	 * instance ID "ABC" selects the instance radio, while add mode selects the class ID radio and
	 * Windows.
	 */
	private void setData(DeviceObject dvObj) {
		this.dvObj = dvObj;
		if (dvObj != null && dvObj.isValid()) {
			jTFName.setText(dvObj.getName());
			jTFId.setText(dvObj.getDeviceClassId());
			jTFInstanceId.setText(dvObj.getDeviceInstanceId());
		}
		if (jTFInstanceId.getText() == null || jTFInstanceId.getText().equals("")) {
			this.jRBClassID.setSelected(true);
			jRBClassID_actionPerformed();
		} else {
			this.jRBInstanceID.setSelected(true);
			jRBInstanceID_actionPerformed();
		}
		// A null device or any platform other than MAC selects Windows.
		if (dvObj == null || !OpDevice.MAC.equals(dvObj.getPlatform())) {
			jCBOsTypeCombo.setSelectedIndex(0);
		} else {
			jCBOsTypeCombo.setSelectedIndex(1);
		}
		// Called directly because selecting index 0 when it is already selected fires no item
		// event, yet a Mac selection still has to lock the class ID controls.
		jCBOsType_itemStateChanged();
	}

	private void focusNameField() {
		// Focus requests are queued on the event thread, so they run after the current event
		// handling, including the error dialog, has finished.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				jTFName.requestFocus();
			}
		});
	}

	private void focusIdField() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				jTFId.requestFocus();
			}
		});
	}
	
	private String createTitle(boolean isCheckPolicyEnforcement){
		// The read-only title is used only in edit mode when the current privilege context marks
		// the shared policy read-only.
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		
        if (isCheckPolicyEnforcement && AdminACLUtils.isSharedPolicyReadOnly(context)) {
            return MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
					"DeviceEditorDialog.readOnlyTitle");
        }

        return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DeviceEditorDialog.title");
	}

	/*
	 * Name : focusInstanceIdField 
	 * Description : This will focus on Device Instance Id field
	 * 
	 */
	private void focusInstanceIdField() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				jTFInstanceId.requestFocus();
			}
		});
	}

	/*
	 * Name : jRBInstanceID_actionPerformed 
	 * Description : This Performs default operation on Instance ID Radio Button Action.
	 * 
	 */
	private void jRBInstanceID_actionPerformed() {
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// When the policy is read-only, both ID fields are made non-editable and their enabled
		// state is left as it is.
		if(AdminACLUtils.isSharedPolicyReadOnly(context)){
			jTFInstanceId.setEditable(false);
			jTFId.setEditable(false);
			return;
		}
		// Enables only the field that belongs to the selected radio.
		this.jTFInstanceId.setEnabled(this.jRBInstanceID.isSelected());
		this.jTFId.setEnabled(this.jRBClassID.isSelected());
	}

	/*
	 * Name : jRBClassID_actionPerformed 
	 * Description : This Performs default operation on Class ID Radio Button Action.
	 * 
	 */
	private void jRBClassID_actionPerformed() {
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		if(AdminACLUtils.isSharedPolicyReadOnly(context)){
			jTFInstanceId.setEditable(false);
			jTFId.setEditable(false);
			return;
		}
		this.jTFInstanceId.setEnabled(this.jRBInstanceID.isSelected());
		this.jTFId.setEnabled(this.jRBClassID.isSelected());
		// Unlike the instance-ID handler, this one also restores the class ID field's editability,
		// which jCBOsType_itemStateChanged clears when Mac is chosen.
		this.jTFId.setEditable(this.jRBClassID.isSelected());
	}

	/*
	 * Name : jCBOsType_itemStateChanged 
	 * Description : This Performs default operation on OS type combobox Item State Change.
	 * 
	 */
	private void jCBOsType_itemStateChanged() {
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		if(AdminACLUtils.isSharedPolicyReadOnly(context)){
			jCBOsTypeCombo.setEnabled(false);
			return;
		}
		// The selection is matched against the localized Windows text, not against the index that
		// commit uses.
		String selectedOS = (String)jCBOsTypeCombo.getSelectedItem();
		if (MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DeviceEditorDialog.OsType.Windows").equals(selectedOS)) {
			this.jRBClassID.setEnabled(true);
			this.jTFId.setEnabled(true);
		} else {
			// For Mac, the class ID is cleared and locked and the instance radio is forced on, so
			// commit always takes the instance-ID branch for Mac devices.
			this.jRBClassID.setEnabled(false);
			this.jTFId.setText("");
			this.jTFId.setEnabled(false);
			this.jTFId.setEditable(false);
			this.jRBInstanceID.setSelected(true);
			this.jRBInstanceID_actionPerformed();
		}
	}
}
