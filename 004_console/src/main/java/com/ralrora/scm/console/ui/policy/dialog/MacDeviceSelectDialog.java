/*
 * Shows a modal dialog that lists the pooled Mac devices, lets the user pick one row and fill in a
 * permission (whitelist mode only) plus vendor, model and serial-number patterns, and hands the
 * edited devices back to the caller. The constructor stores the two existing lists and the mode
 * flags, then init builds the table and field panel, loads rows through refreshData, sets which
 * controls start enabled and shows the dialog. Changing the table selection re-enables the
 * controls and decides per device class whether the vendor and serial fields can be edited. OK
 * first runs isValidated, which rejects an entry already present in either list, then
 * this_okAction copies the field values onto the selected row and stores it in selectedDeviceList.
 * Callers read isCancel and getSelection after the constructor returns.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.ExtendedOpDevice;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.util.MacDeviceControlRuleUtil;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Mac DeviceSelectDialog Dialog
 * 
 */
public class MacDeviceSelectDialog extends JDialog {

	private static final long serialVersionUID = -2769737510259298789L;

	/**
	 * Stays null until OK passes validation, so getSelection can return null outside AjaxSwing.
	 */
	private List< DeviceObject > selectedDeviceList;

	/**
	 * Entries of the list this dialog adds to; isItemAlreadyExist checks them with isBlock, so the
	 * warning names this list.
	 */
	private List< DeviceObject > intDeviceList;
	/**
	 * Entries of the opposite list, checked with !isBlock so the warning names the other list;
	 * both lists must be non-null.
	 */
	private List< DeviceObject > intDeviceList2;

	private JTable deviceTable;
	/**
	 * Each row holds a DeviceObject, read back with Cast.cast(model.getRow(...)).
	 */
	private SortableTableModel model = new SortableTableModel();
	private JScrollPane scrollPane;

	 /** 厂商 */
    private JTextField jTFVendor = new JTextField();

    /** 型号 */
    private JTextField jTFModel = new JTextField();
    
    /** 序列号 */
    private JTextField jTFSerialNumber = new JTextField();


    /** Permission */
    private JComboBox< String> jCBPermission= new JComboBox< String>();
    
    /** Permission code */
    private Integer[] permssionValus = { ExtendedOpDevice.READONLY,
    		                             ExtendedOpDevice.READWRITE,
    		                             ExtendedOpDevice.READEXECUTE,
				                         ExtendedOpDevice.ALL };
    
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Starts false and is set to true only by the Cancel button.
	 */
	private boolean isCancel;
	private final String[] tableColumnName = {
	        MessageResources
	                .getInstance()
	                .getString(
	                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
	                        "MacDeviceSelectDialog.column.DeviceName"),
	        MessageResources
	                .getInstance()
	                .getString(
	                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
	                        "MacDeviceSelectDialog.column.Identification") };

	/**
	 * Passed to the model as the column mapping, pairing the two column names with row indexes 0
	 * and 2.
	 */
	private final int[] tableColumnMap = { 0, 2 };

	/**
	 * Equal relative weights, so the two columns share the table width evenly.
	 */
	private final float[] tableColumnWidth = { (float) 1.0, (float) 1.0 };
	/**
	 * Always SINGLE_SELECTION, so the selected-row arrays used below hold at most one index.
	 */
	private int selectionModel;
	/**
	 * True hides the permission row and stores a null permission; false shows the permission combo
	 * box.
	 */
	private boolean isBlock;
	
	/**
	 * check is edit or not 
	 */
	private boolean isEdit;
	
	/**
	 * edit object
	 */
	private DeviceObject editObject;
	
	/**
	 * Created lazily by getTableSelectionListener so one instance is attached to the table.
	 */
	private transient ListSelectionListener tableSelectionListener;

	/**
	 * Constructor of the dialog
	 * 
	 * @param intList -
	 *            Existed models in the list.
	 * 
	 */	
	public MacDeviceSelectDialog(List< DeviceObject > intList, List< DeviceObject > intList2, boolean isBlock) {
		// New-entry mode: not editing and no edit object.
		this(intList, intList2, isBlock, false, null);
	}

	/**
     * Constructor of the dialog
     *
     * @param intList
     *            Existed models in the list.
     * @param intList2
     *            Existed models in the list.
     * @param isBlock
     *            TRUE : block ,FALSE : White List
     * @param isEdit
     *            TRUE : edit ,FALSE : new
     * @param editObj
     *            user edit data
     */   
	public MacDeviceSelectDialog(List<DeviceObject> intList, List<DeviceObject> intList2, boolean isBlock, boolean isEdit,
	        DeviceObject editObj) {
        super(Manager.getFrame(), MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "MacDeviceSelectDialog.title"), true);
		this.intDeviceList = intList;
		this.intDeviceList2 = intList2;
		this.editObject = editObj;
		this.isBlock = isBlock;
		this.isEdit = isEdit;
		// Must be set before init, because initScrollPaneTable applies it to the table.
		selectionModel = ListSelectionModel.SINGLE_SELECTION;
		// init ends with setVisible(true) on this modal dialog, so the constructor returns only
		// after the dialog is disposed.
		init();
	}

	/**
	 * Lay out the dialog, load the devices and show the dialog
	 * 
	 */
	private void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(initMainSelectionPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		// Block mode has one row fewer (no permission), hence 320 instead of 360 pixels high.
		setSize(new Dimension(520, isBlock ? 320 : 360));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		UiUtilities.centerComponent(this);
		// In edit mode refreshData selects the matching row, which fires the selection listener;
		// the lines below then reapply the enabled states, so with isEdit false nothing can be
		// used until a row is picked.
		refreshData();
		okButton.setEnabled(isEdit);
		jCBPermission.setEnabled(isEdit);
		jTFModel.setEditable(isEdit);
		// A null edit object gives a null class id, which isVendorFieldEditable treats as
		// editable.
		jTFVendor.setEditable(isEdit && isVendorFieldEditable(editObject == null ? null : editObject.getDeviceClassId()));
		// A null class id is not editable here, so the serial field stays read-only without an
		// edit object.
		jTFSerialNumber.setEditable(isEdit && isSerialNumberFieldEditable(editObject == null ? null : editObject.getDeviceClassId()));
		setVisible(true);
	}

	/**
	 * Check the serial number field should be editable or not
	 * 
	 * @param deviceType
	 * @return true if Mac USB or Mac Thunderbolt
	 */
	private boolean isSerialNumberFieldEditable(String deviceType) {
		// Calling equals on the constant makes a null deviceType return false instead of throwing.
		return "Mac USB".equals(deviceType) ||
				"Mac Thunderbolt".equals(deviceType);
	}
	
	/**
	 * Check the venders number field should be editable or not
	 * 
	 * @param deviceType
	 * @return false if Mac Thunderbolt
	 */
	private boolean isVendorFieldEditable(String deviceType) {
		// Only "Mac Thunderbolt" locks the vendor field; null and every other class id return
		// true.
		return !"Mac Thunderbolt".equals(deviceType);
	}
	
	/**
	 * Get table model scroll panel
	 * 
	 * @return JScrollPane The result will be scroll panel in this table
	 * 
	 */
	private JScrollPane initScrollPaneTable() {
		// Created once and reused, as is the table below, so a second call does not rebuild them.
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
		}
        if (deviceTable == null) {
            deviceTable = new StripesTable();
            model.setColumnNames(tableColumnName);
            model.setColumnMapping(tableColumnMap);
            model.addMouseListenerToHeaderInTable(deviceTable);
            deviceTable.setModel(model);
            deviceTable.getSelectionModel().addListSelectionListener(getTableSelectionListener());
            deviceTable.getSelectionModel().setSelectionMode(selectionModel);
            UIUtilities.resizeColumns(deviceTable, tableColumnWidth,
                    scrollPane.getWidth());
        }

		// Runs on every call, even when the table already existed.
		UiUtilities.setupScrollPane(scrollPane, deviceTable);
		return scrollPane;
	}

	/**
	 * Init the main panel
	 * 
	 * @return JPanel The result will be main panel with all main components
	 * 
	 */	
	private JPanel initMainSelectionPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
  
		mainPanel.add(initScrollPaneTable(), BorderLayout.CENTER);
	    mainPanel.add(initExtendFieldPanel(), BorderLayout.SOUTH);
	    
	    return mainPanel;
	}
	
	/**
	 * init the extend field panel 
	 * 
	 * @return JPanel The result will be to select panel 
	 * 
	 */   
    private JPanel initExtendFieldPanel()  {
        JPanel extraFieldsPanel = new JPanel();
        extraFieldsPanel.setLayout(new GridBagLayout());
        // Each field row uses the current gridy and then increments it, so in block mode the
        // vendor row starts at 0; otherwise the permission row takes 0 and vendor moves to 1.
        int gridy = 0;
        if(!isBlock){
            extraFieldsPanel.add(new JLabel(MessageResources.getInstance().getString(
           		"com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "MacDeviceSelectDialog.label.Permission")),
                new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));
            // The combo box is filled only in whitelist mode; in block mode it stays empty, and
            // the permission code is never read from it.
            initPermissionComboBox();
            extraFieldsPanel.add(jCBPermission, new GridBagConstraints(1,
                    gridy++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        }
        // Each text field gets its own RestrictedPlainDocument built with 128; setDocument
        // replaces the field's default document.
        RestrictedPlainDocument vendorDoc=new RestrictedPlainDocument(128);
        extraFieldsPanel.add(new JLabel(MessageResources.getInstance().getString(
           		"com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "MacDeviceSelectDialog.label.DeviceVendor")),
                new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));
        extraFieldsPanel.add(jTFVendor,new GridBagConstraints(1, gridy++, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        jTFVendor.setDocument(vendorDoc);
        
        RestrictedPlainDocument modelDoc=new RestrictedPlainDocument(128);
        extraFieldsPanel.add(new JLabel(MessageResources.getInstance().getString(
           		"com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "MacDeviceSelectDialog.label.DeviceModel")),
                new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));
        extraFieldsPanel.add(jTFModel,new GridBagConstraints(1, gridy++, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        jTFModel.setDocument(modelDoc);
        
        RestrictedPlainDocument serialDoc=new RestrictedPlainDocument(128);
        extraFieldsPanel.add(new JLabel(MessageResources.getInstance().getString(
           		"com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "MacDeviceSelectDialog.label.SerialNumber")),
            new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        extraFieldsPanel.add(jTFSerialNumber,new GridBagConstraints(1, gridy++, 1, 1, 1.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 0, 0, 5), 0, 0));
        jTFSerialNumber.setDocument(serialDoc);
		   
        return extraFieldsPanel;
    }
    
    /**
     * set the jcombobox permission 
     */
    private void initPermissionComboBox(){
    	// Items are added in the order of permssionValus, so a selected index maps straight back
    	// to a code, e.g. index 1 gives READWRITE.
    	for (Integer item : permssionValus){
    		jCBPermission.addItem(DeviceObject.getPermssionMessage(item));
    	}    	
    }
    
    /**
	 * Refresh the table content
	 *  
	 */
	protected void refreshData() {
		try {
			// Clearing first keeps repeated calls from duplicating rows.
			model.removeAll();
			// Any exception from loading is logged, and the table keeps whatever rows were added
			// before it.
			ArrayList<OpDevice> list = UsbDeviceHandler.getPooledDevicesByPlatform(OpDevice.MAC);
			// Counts rows as they are added, so it equals the row index of the current device in
			// load order.
			int selIndex = 0;
			DeviceObject deviceObject;
			for (OpDevice device : list) {
				deviceObject = new DeviceObject(device);
				model.addRow(deviceObject);
				// Matching uses DeviceObject.equals; the field values are set after
				// changeSelection so the listener's reset of the permission index and the vendor
				// and serial fields does not overwrite them.
				if (isEdit && editObject != null && deviceObject.equals(editObject)) {
                    deviceTable.changeSelection(selIndex, -1, false, true);
                    deviceTable.scrollRectToVisible(deviceTable.getCellRect(selIndex, -1, false));
                    if (!isBlock) {
                        jCBPermission.setSelectedItem(DeviceObject.getPermssionMessage(
                            editObject.getPermission()));
                    }
                    jTFModel.setText(editObject.getDeviceModel());
                    jTFVendor.setText(editObject.getDeviceVendor());
                    jTFSerialNumber.setText(editObject.getSerialNumber());
                }
				selIndex ++;
			}
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * Create the button panel
	 *  
	 */	
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			okButton = new JButton(UIText.get(3584));
			okButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
					//first check
					if (isValidated()) {
		                // The dialog closes only when validation passes; otherwise it stays open
		                // after any warning.
		                this_okAction(e);
		                dispose();
					}
				}
			});
			cancelButton = new JButton(UIText.get(512));
			cancelButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
					isCancel = true;
					dispose();
				}
			});
			JButton buttons[] = { okButton, cancelButton };
			buttonPanel = new ButtonPane(buttons, 4);
		}
		return buttonPanel;
	}
	
	/**
	 * return the result is cancel or no
	 *  
	 */	
	public boolean isCancel() {
		return isCancel;
	}
	
	/**
	 * Check the vailidtion of  user input  
	 */	
	private boolean isValidated(){
		// Stays false when no row is selected, so OK then does nothing.
		boolean ret=false;
		int[] iSelectedRow = deviceTable.getSelectedRows();
		if(iSelectedRow.length > 0){
			// Writes the current field values into the selected row's own DeviceObject before the
			// duplicate checks.
			DeviceObject deviceObject = (DeviceObject)Cast.cast(model.getRow(deviceTable.getSelectedRow()));
			// Permission is null in block mode; otherwise it is the code at the combo box's
			// selected index.
			deviceObject.setPermission(isBlock ? null : permssionValus[jCBPermission.getSelectedIndex()]);
			deviceObject.setDeviceVendor(getVendor());
			deviceObject.setDeviceModel(getModel());
			deviceObject.setSerialNumber(getSerialNumber());

			if (isEdit) {
				// If the edited entry is unchanged it is accepted without checking the lists; the
				// edited entry itself is in intDeviceList and would otherwise count as a
				// duplicate.
				if(MacDeviceControlRuleUtil.isDuplicatedMacDeviceItem(editObject, deviceObject)){ //no change
					ret=true;
				} else {
					// && skips the second list when the first already holds a duplicate, so at
					// most one warning appears.
					if (!isItemAlreadyExist(deviceObject, intDeviceList, isBlock) 
            				&& !isItemAlreadyExist(deviceObject, intDeviceList2, !isBlock)) {
						ret = true;
					}
				}
			} else {
				// New entry: it must be absent from both lists.
				if (!isItemAlreadyExist(deviceObject, intDeviceList, isBlock) 
        				&& !isItemAlreadyExist(deviceObject, intDeviceList2, !isBlock)) {
					ret = true;
				}
			}
		}

		return ret;
	}
	
	/**
	 * Check the item current selected exist or not
	 * @param curSelectionItem 
	 * 		user current selection item
	 * @param alreadySelected
	 *      the selected list 
	 * @param isCheckBlockedList
	 * 		True: check blocked list
	 * @return boolean
	 */ 
	private boolean isItemAlreadyExist(DeviceObject curSelectionItem, List<DeviceObject> alreadySelected, boolean isCheckBlockedList) {
		boolean ret = false;
		// Stops at the first match.
		for (DeviceObject existed : alreadySelected) {
		    if (MacDeviceControlRuleUtil.isDuplicatedMacDeviceItem(existed, curSelectionItem)) {
    			ret = true;
    			// Chooses which list name appears in the warning text.
    			String strListName = isCheckBlockedList
    			        ? MessageResources
    			                  .getInstance()
    			                  .getString(
    			                          "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
    			                          "MacDeviceBlockPanel.label.BlockedDevices")
    			        : MessageResources
    			                  .getInstance()
    			                  .getString(
    			                          "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
    			                          "MacDeviceBlockPanel.label.DevicesExcludedromBlocking");

                // Formats the warning with the device name and the list name, shown as an error
                // dialog over the main frame.
                JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat
                        .format(MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                        "MacDeviceBlockPanel.warning.DeviceAlreadyInList"),
                                new Object[] { curSelectionItem.getName(),
                                        strListName }), MessageResources
                        .getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                "MacDeviceBlockPanel.title.Warning"),
                        JOptionPane.ERROR_MESSAGE);
    			// Leaving the loop ensures only one warning per check.
    			break;
    		}
		}
		return ret;
	}
	
	/**
	 * Get model from Model field
	 * 	
	 * @return String The Model of device
	 * 
	 */	
	private String getModel() {
        // An empty field or a lone "*" becomes the pattern ".*"; e.g. "  *  " trims to "*" and
        // returns ".*", while "ABC" is returned unchanged.
        String input = jTFModel.getText().trim();
        if (StringUtilities.isEmpty(input) || "*".equals(input)) {
            input = ".*";
        }
        return input;
	}
	
	/**
	 * Get vandor from Vendor field
	 * 	
	 * @return String The Vandor of device
	 * 
	 */	
	private String getVendor() {
        // Same wildcard rule as getModel: empty or "*" gives ".*".
        String input = jTFVendor.getText().trim();
        if (StringUtilities.isEmpty(input) || "*".equals(input)) {
            input = ".*";
        }
        return input;
	}
	
	/**
     * Get Serial Number from field
     *
     * @return String The Serial Number of device
     *
     */
    private String getSerialNumber() {
        // Same wildcard rule; fields cleared when not editable therefore yield ".*".
        String input = jTFSerialNumber.getText().trim();
        if (StringUtilities.isEmpty(input) || "*".equals(input)) {
            input = ".*";
        }
        return input;
    }

	/**
	 * What to do when click the OK Button
	 *    
	 */	
	private void this_okAction(ActionEvent e) {
		try {
			// Created on first use; the dialog is disposed right after, so this runs once per
			// dialog.
			if (selectedDeviceList == null) {
				selectedDeviceList = new ArrayList<>();
			}
			int[] iSelectedRow = deviceTable.getSelectedRows();
			// With single selection this loop runs at most once.
			for (int i = 0; i < iSelectedRow.length; i++) {
				DeviceObject deviceObject = (DeviceObject)Cast.cast(model.getRow(iSelectedRow[i]));
				deviceObject.setPermission(isBlock ? null : permssionValus[jCBPermission.getSelectedIndex()]);
				deviceObject.setDeviceVendor(getVendor());
				deviceObject.setDeviceModel(getModel());
				deviceObject.setSerialNumber(getSerialNumber());
				selectedDeviceList.add(deviceObject);
			}
			isCancel = false;
		} catch (Exception e1) {
			LoggerUtilities.logException(e1);
			// Logs and reports the exception, then switches the main frame to its login panel; the
			// caller still disposes the dialog.
			JOptionPane.showMessageDialog(Manager.getFrame(), e1.getMessage(),
                    MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "MacDeviceSelectDialog.error.title"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	private ListSelectionListener getTableSelectionListener() {
		if (tableSelectionListener == null) {
			tableSelectionListener = new ListSelectionListener() {
                @Override
				public void valueChanged(ListSelectionEvent e) {
                	// Runs on every selection change, including when the selection is cleared, so
                	// OK can be enabled with no row selected; isValidated then returns false.
                	jCBPermission.setEnabled(true);
                	if (!isBlock) {
                		// Each new selection resets the permission to the first item.
                		jCBPermission.setSelectedIndex(0);
                	}
                	jTFModel.setEditable(true);
                	okButton.setEnabled(true);
                	
                	// The loop leaves the last selected row, or null when nothing is selected.
                	DeviceObject deviceObject = null;
					int[] iSelectedRow = deviceTable.getSelectedRows();
					for (int i = 0; i < iSelectedRow.length; i++) {
						deviceObject = (DeviceObject) Cast.cast(model.getRow(iSelectedRow[i]));
					}
					updateSerialNumberField(deviceObject);
					updateVendorField(deviceObject);
				}
			};
		}		
		return tableSelectionListener;
		
	}
	
	/**
	 * Update the serial number filed by device type
	 */
	private void updateSerialNumberField(DeviceObject deviceObject) {
		// With no row, the serial field is emptied and locked so getSerialNumber returns ".*".
		if (deviceObject == null) {
			jTFSerialNumber.setText("");
			jTFSerialNumber.setEditable(false);
		} else if (isSerialNumberFieldEditable(deviceObject.getDeviceClassId())) {
			// Existing text is kept when the field becomes editable.
			jTFSerialNumber.setEditable(true);
		} else {
			// For a class other than "Mac USB" or "Mac Thunderbolt" the value is cleared, so a
			// leftover serial cannot be submitted.
			jTFSerialNumber.setText("");
			jTFSerialNumber.setEditable(false);
		}
	}
	
	/**
	 * Update the vendor filed by device type
	 */
	private void updateVendorField(DeviceObject deviceObject) {
		// With no row, the vendor field is emptied and locked so getVendor returns ".*".
		if (deviceObject == null) {
			jTFVendor.setText("");
			jTFVendor.setEditable(false);
		} else if (isVendorFieldEditable(deviceObject.getDeviceClassId())) {
			jTFVendor.setEditable(true);
		} else {
			// A Thunderbolt device clears and locks the vendor field.
			jTFVendor.setText("");
			jTFVendor.setEditable(false);
		}
	}

	public List<DeviceObject> getSelection() {
		// Under AjaxSwing an empty list is returned instead of null when OK was not completed.
		if (selectedDeviceList == null && AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			selectedDeviceList = new ArrayList<>();
		}
		
		return selectedDeviceList;
	}

}
