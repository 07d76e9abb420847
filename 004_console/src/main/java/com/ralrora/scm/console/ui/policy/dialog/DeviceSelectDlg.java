/*
 * Shows a table of pooled Windows USB devices to choose from. It hides devices already in the
 * integrated list and, depending on selectType, devices with or without an instance ID. The
 * constructor fills the table and shows the modal dialog itself, so callers read isCancel() and
 * getSelection() afterwards. On OK, each chosen row is turned back into a DeviceObject by looking
 * it up by the name in its first column.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * USB Device selection table
 */
public class DeviceSelectDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private ArrayList<DeviceObject> selectedDeviceList;

	/**
	 * Kept by reference; only its ids are read, to leave devices that are already present out of
	 * the table.
	 */
	private ArrayList<DeviceObject> intDeviceList;

	private JTable deviceTable;

	private JScrollPane scrollPane;

	private JButton okButton;

	private JButton cancelButton;

	private JPanel buttonPanel;

	private boolean isCancel;

	private String[] tableColumnName;

	/**
	 * The constructor clones this array and the other two column arrays, so later changes the
	 * caller makes to its own arrays do not reach the table.
	 */
	private int[] tableColumnMap;

	private float[] tableColumnWidth;

	private String selectType;

	private int selectionModel;
	
	private transient ListSelectionListener tableSelectionListener;

	/**
	 * Constructor of Dialog
	 * 
	 * @param sTitle
	 *            title string of the dialog
	 * @param tableColumnName
	 *            column name for the table model
	 * @param tableColumnMap
	 *            the mapping number on base device object
	 * @param tableColumnWidth
	 *            column width for table
	 * @param intList
	 *            integrate device list which has been in the group.
	 */
	public DeviceSelectDlg(String sTitle, String[] tableColumnName,
			int[] tableColumnMap, float[] tableColumnWidth,
			ArrayList<DeviceObject> intList, String selectType,
			int selectionModel) {
		super(Manager.getFrame(), sTitle,true);
				
		intDeviceList = intList;
		this.tableColumnMap = (tableColumnMap == null ? null : tableColumnMap
				.clone());
		this.tableColumnName = (tableColumnName == null ? null : tableColumnName
				.clone());
		this.tableColumnWidth = (tableColumnWidth == null ? null
				: tableColumnWidth.clone());
		this.selectType = selectType;

		// Any other value, including null, becomes ALL, which applies no instance-ID filter.
		if (!"Class".equals(selectType) && !"Instance".equals(selectType)
				&& !"ALL".equals(selectType)) {
			this.selectType = "ALL";
		}

		this.selectionModel = selectionModel;

		init();
	}

	/**
	 * refreshData needs the table built by getScrollPaneTable, so the order matters. OK starts
	 * disabled until a selection event, and setVisible comes last because for a modal dialog it
	 * blocks until the dialog closes.
	 */
	private void init() {

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getScrollPaneTable(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		setSize(new Dimension(600, 500));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		UiUtilities.centerComponent(this);
		refreshData();
		okButton.setEnabled(false);
		setVisible(true);
	}

	private JScrollPane getScrollPaneTable() {

		if (null == scrollPane) {
			scrollPane = new JScrollPane();
		}

		if (null == deviceTable) {
			deviceTable = new StripesTable();

			SortableTableModel sortableTableModel = new SortableTableModel();
			sortableTableModel.setColumnNames(tableColumnName);
			sortableTableModel.setColumnMapping(tableColumnMap);
			sortableTableModel.addMouseListenerToHeaderInTable(deviceTable);
			
			deviceTable.setModel(sortableTableModel);
			deviceTable.getSelectionModel().addListSelectionListener(
					getTableSelectionListener());
			deviceTable.getSelectionModel().setSelectionMode(selectionModel);

			UIUtilities.resizeColumns(deviceTable, tableColumnWidth, scrollPane
					.getWidth());
		}
		UiUtilities.setupScrollPane(scrollPane, deviceTable);

		return scrollPane;
	}

	/**
	 * refresh the deviceObject table
	 */
	protected void refreshData() {
		// Clears and rebuilds every row. Any exception is logged and swallowed, which leaves the
		// rows added before it.
		try {
			SortableTableModel sortableTableModel = (SortableTableModel) deviceTable
					.getModel();
			sortableTableModel.removeAll();

			ArrayList<OpDevice> list = UsbDeviceHandler
					.getPooledDevicesByPlatform(OpDevice.WINDOWS);
			for (int i = 0; i < list.size(); i++) {
				DeviceObject deviceObject = new DeviceObject(list.get(i));
				String id = deviceObject.getId();

				// A null instance ID counts as empty, so the filter below treats the device as
				// class-level.
				String deviceInsanceId = deviceObject.getDeviceInstanceId();
				if (null == deviceInsanceId) {
					deviceInsanceId = "";
				}
				// Since && binds tighter than ||, this means (Class and has an instance ID) or
				// (Instance and has none). For example, under Class a device with an empty ID is
				// kept and one with a non-empty ID is skipped; ALL skips nothing.
				if (selectType.equals("Class")
						&& !"".equals(deviceInsanceId)
						|| selectType.equals("Instance")
						&& "".equals(deviceInsanceId)) {
					continue;
				}

				// A linear scan comparing ids with equals; any match keeps the device out of the
				// table.
				boolean find = false;
				if (intDeviceList != null) {
					for (int j = 0; j < intDeviceList.size(); j++) {
						DeviceObject deviceObjectInt = intDeviceList.get(j);
						String intId = deviceObjectInt.getId();
						if (id.equals(intId)) {
							find = true;
							break;
						}
					}
				}

				if (!find) {
					sortableTableModel.addRow(deviceObject);
				}

			}

		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	private JPanel getButtonPanel() {
		if (null == buttonPanel) {

			okButton = new JButton(UIText.get(3584));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okAction(e);
					dispose();
				}
			});

			cancelButton = new JButton(UIText.get(512));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isCancel = true;
					dispose();
				}
			});

			JButton[] buttons = { okButton, cancelButton };
			buttonPanel = new ButtonPane(buttons, 4);
		}

		return buttonPanel;
	}

	/**
	 * check is canceled the dialog.
	 * 
	 * @return boolean Is the operate is cancel.
	 */
	public boolean isCancel() {
		return isCancel;
	}

    /**
     * Reads the first column of each selected row as a device name and looks it up again through
     * UsbDeviceHandler. For that lookup to succeed, the first tableColumnMap entry has to yield
     * the name. Names that find no device are dropped silently.
     */
    private void okAction(ActionEvent e) {
		try {

			if (null == selectedDeviceList) {
				selectedDeviceList = new ArrayList<DeviceObject>();
			}
			int[] iSelectedRow = deviceTable.getSelectedRows();
			for (int i = 0; i < iSelectedRow.length; i++) {
				String deviceName = String.valueOf(deviceTable.getValueAt(
						iSelectedRow[i], 0));

				DeviceObject deviceObject = UsbDeviceHandler
						.getDeviceByName(deviceName);

				if (null != deviceObject) {
					selectedDeviceList.add(deviceObject);
				}
			}
			isCancel = false;
			dispose();
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							ex.getMessage(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
											"DeviceSelectDlg.error.title"),
							JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Created once and reused; nothing disables OK again after a selection event has enabled it.
	 */
	private ListSelectionListener getTableSelectionListener() {
		if (null == tableSelectionListener) {
			tableSelectionListener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					okButton.setEnabled(true);
				}
			};
		}
		return tableSelectionListener;
	}

	/**
	 * get the selection of the device list
	 * 
	 * @return ArrayList<DeviceObject>
	 */

	public ArrayList<DeviceObject> getSelection() {
		// Returns null if OK never ran, except under AjaxSwing, where an empty list is created and
		// returned instead.
		if (null == selectedDeviceList && AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			selectedDeviceList = new ArrayList<DeviceObject>();
		}
		return selectedDeviceList;
	}

}
