/*
 * Modal dialog that lets the user pick the adapters a firewall rule applies to. The choice is
 * either the first interface group on its own, shown as the "all adapters" radio button, or a
 * checked subset of the other groups plus custom interfaces. On construction it loads a table from
 * the groups NetworkInterfaceHandler supplies and from the given trigger's references and
 * interface container, then shows itself and blocks until closed. The lazy getters depend on call
 * order: the button panel must exist before table loading toggles its actions. commit wipes the
 * trigger and the rule's interface list and rebuilds both from the radio choice and the table
 * rows; callers read the outcome through getInterfaceTrigger and isCancelled.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.FwInterfaceContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.firewall.NetworkInterfaceHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FwNetworkInterfaceObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkAdapterInterfaceObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Implements the dialog to show network adapter for firewall rule.
 * 
 */
public class NetworkAdapterPanel extends DialogBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Header texts in column order: the enabled check box at index 0, then adapter name and
	 * interface identification; getServiceTable relies on these indexes for widths and the check
	 * box editor.
	 */
	private static final String[] columnNames = {
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "NetworkAdapterPanel.column.Enabled"), //$NON-NLS-1$ //$NON-NLS-2$
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "NetworkAdapterPanel.column.AdapterName"), //$NON-NLS-1$ //$NON-NLS-2$
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "NetworkAdapterPanel.column.NetInterfaceId"), //$NON-NLS-1$ //$NON-NLS-2$

	};

	private JTable serviceTable;

	private SortableTableModel model;

	private JPopupMenu servicePopup;

	private JScrollPane scrollPane;

	private Action addAction;

	private Action deleteAction;

	private Action editAction;

	private JButton addButton;

	private JButton deleteButton;

	private JButton editButton;

	private JRadioButton allAdapterRadioBtn = null;

	private JRadioButton followingAdapterRadioBtn = null;
	/**
	 * Maps an interface group id to the group's position in the handler's list; because position 0
	 * never becomes a row, a stored value n means table row n - 1.
	 */
	HashMap<String, Integer> map = new HashMap<String, Integer>();

	/**
	 * Maps a row ID to its interface group for commit; the excluded first group is stored under
	 * the Integer key 0, which commit reads back for the all-adapters case.
	 */
	HashMap<Object, NetworkInterfaceGroupObject> groupMap = new HashMap<Object, NetworkInterfaceGroupObject>();

	private JPanel serviceButtonPanel;

	private JPanel serviceListPanel;

	/**
	 * May be null when the dialog opens; getTableData then loads only groups, and commit creates a
	 * fresh trigger.
	 */
	private FwNetworkInterfaceTrigger interfaceTrigger;

	/**
	 * Its interface list is cleared and refilled by commit in step with the trigger's references.
	 */
	FirewallRuleObject ruleObject;

	/**
	 * Constructor.
	 * 
	 * @param rObject
	 *            The firewall rule object
	 * @param interfacTrigger
	 *            The interface trigger object.
	 */
	public NetworkAdapterPanel(FirewallRuleObject rObject, FwNetworkInterfaceTrigger interfacTrigger) {
		// The final true makes the dialog modal.
		super(Manager.getFrame(), MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "NetworkAdapterPanel.title.NetworkAdapter"), //$NON-NLS-1$ //$NON-NLS-2$
				true);
		this.interfaceTrigger = interfacTrigger;
		this.ruleObject = rObject;
		// init ends with setVisible(true), and the dialog is modal, so the constructor returns
		// only after the dialog has been hidden.
		init();
	}

	/**
	 * Get the help file topic ID for this panel
	 * 
	 * @return help file topic ID
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_fw_rules_rules_interface"; //$NON-NLS-N$
	}

	/**
	 * Commit Changes.
	 */
	protected void commit() {
		// A null trigger passed to the constructor is replaced here, so getInterfaceTrigger
		// returns non-null after a commit.
		if (this.interfaceTrigger == null) {
			this.interfaceTrigger = new FwNetworkInterfaceTrigger();
		}
		// Existing references, container interfaces and rule interfaces are cleared first, so the
		// result reflects only the current dialog state and re-committing does not duplicate
		// entries.
		cleanObjRefFromTrigger();
		boolean alladapterSelected = this.getAllAdapterRadioBtn().isSelected();
		if (alladapterSelected) {
			// The first group was kept out of the table and stored under key 0 in getTableData;
			// choosing all adapters writes only that one group reference.
			NetworkInterfaceGroupObject gObject = this.groupMap.get(0);
			this.updateReferenceToTrigger(gObject);
		}

		// Rows are read in model order; each row falls into one of two paths depending on whether
		// its name is empty.
		Vector<NetworkAdapterInterfaceObject> tempList = Cast.cast(getTableModel().getDataVector());
		for (int i = 0; i < tempList.size(); i++) {
			NetworkAdapterInterfaceObject obj = tempList.get(i);
			String tName = obj.getName();
			if (tName == null) {
				tName = ""; //$NON-NLS-1$
			}

			// Rows with a non-empty name are written as group references, but only when checked
			// and when the all-adapters choice is off; any other named row is dropped.
			if (!alladapterSelected && obj.isSelected() && !tName.equals("")) { //$NON-NLS-1$
				NetworkInterfaceGroupObject gObject = this.groupMap.get(obj.getID());
				this.updateReferenceToTrigger(gObject);
			} else if (tName.equals("")) {
				if (alladapterSelected)
					obj.getNetworkInterface().setOptEnable(false);

				// Add the object to the Trigger.
				updateTriggerInterfaceContainer(obj);
			}
		}
	}

	/**
	 * Init panel.
	 */
	private void init() {
		getContentPane().setLayout(new BorderLayout());
		// getServiceListPanel is added first because it builds the radio buttons, table, model and
		// service button panel that the rest of setup uses.
		getContentPane().add(getServiceListPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		pack();

		// The height is fixed at 300 and the width is at least 500; for example, a packed width of
		// 430 becomes 500 and a packed width of 620 stays 620.
		int width = Math.max(getWidth(), 500);
		final Dimension dim = new Dimension(width, 300);
		setSize(dim);
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	/**
	 * @return Returns the allAdapterRadioBtn.
	 */
	private JRadioButton getAllAdapterRadioBtn() {
		if (this.allAdapterRadioBtn == null) {
			this.allAdapterRadioBtn = new JRadioButton();
			this.allAdapterRadioBtn.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "NetworkAdapterPanel.radio.ApplyRuleToAllAdapters")); //$NON-NLS-1$ //$NON-NLS-2$
			this.allAdapterRadioBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Also called directly from getTableData, because setSelected on a radio
					// button does not fire this listener.
					allAdapterCheckedAction();
				}

			});
		}
		return this.allAdapterRadioBtn;
	}

	private void allAdapterCheckedAction() {
		// Greys out the table and the whole button panel and disables the add action, so only the
		// radio choice stays editable while all adapters applies.
		UIUtilities.setContainerStatus(getScrollPane(), !allAdapterRadioBtn.isSelected());
		getServiceTable().setEnabled(false);
		UIUtilities.setContainerStatus(getServiceButtonPanel(), false);
		addAction.setEnabled(false);

		getServiceTable().setBackground(UIColorUtilities.DISABLED_BACKGROUND);
	}

	/**
	 * @return Returns the followingAdapterRadioBtn.
	 */
	private JRadioButton getFollowingAdapterRadioBtn() {
		if (this.followingAdapterRadioBtn == null) {
			this.followingAdapterRadioBtn = new JRadioButton();
			this.followingAdapterRadioBtn.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "NetworkAdapterPanel.radio.ApplyRuleToFollowingAdapters")); //$NON-NLS-1$ //$NON-NLS-2$
			this.followingAdapterRadioBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Re-enables the table and the add controls; edit and delete stay as they were
					// until the selection listener or mouse listener updates them.
					UIUtilities.setContainerStatus(getScrollPane(), followingAdapterRadioBtn.isSelected());
					addAction.setEnabled(true);
					addButton.setEnabled(true);
					getServiceTable().setEnabled(true);

					getServiceTable().setBackground(UIColorUtilities.ENABLED_BACKGROUND_LIGHT);
				}

			});
		}
		return this.followingAdapterRadioBtn;
	}

	/**
	 * @return Returns the serviceListPanel.
	 */
	private JPanel getServiceListPanel() {
		if (this.serviceListPanel == null) {
			JPanel srvPanel = new JPanel();
			srvPanel.setLayout(new BoxLayout(srvPanel, BoxLayout.Y_AXIS));
			srvPanel.add(getAllAdapterRadioBtn());
			srvPanel.add(getFollowingAdapterRadioBtn());
			// The group makes the two radio buttons mutually exclusive, so selecting one clears
			// the other.
			ButtonGroup bGroup = new ButtonGroup();
			bGroup.add(this.allAdapterRadioBtn);
			bGroup.add(this.followingAdapterRadioBtn);
			// Default choice; it is set before getScrollPane below loads the table, so
			// getTableData can still switch to the all-adapters button when the trigger calls for
			// it.
			this.followingAdapterRadioBtn.setSelected(true);

			serviceListPanel = new JPanel();
			serviceListPanel.setLayout(new BorderLayout());
			serviceListPanel.add(srvPanel, BorderLayout.NORTH);
			// getScrollPane builds the table and model, which loads the data; the button panel is
			// already created during that load, so the next line only fetches it.
			serviceListPanel.add(getScrollPane(), BorderLayout.CENTER);
			serviceListPanel.add(getServiceButtonPanel(), BorderLayout.SOUTH);

			serviceListPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		}
		return this.serviceListPanel;
	}

	/**
	 * @return Returns the scrollPane.
	 */
	private JScrollPane getScrollPane() {
		if (this.scrollPane == null) {
			this.scrollPane = new JScrollPane();
			// The field is assigned before the table is built, so the nested getScrollPane call in
			// getTableData gets this pane instead of creating a second one.
			this.scrollPane.getViewport().add(getServiceTable());
		}
		return this.scrollPane;
	}

	/**
	 * @return Returns the serviceTable.
	 */
	private JTable getServiceTable() {
		if (this.serviceTable == null) {
			// The field is assigned before the model is set, so getServiceTable calls made while
			// the model loads return this same table.
			this.serviceTable = new StripesTable();
			this.serviceTable.setModel(getTableModel());
			// With auto-resize off, the minimum widths below (50, 145 and 250 pixels) set the
			// column layout and the table can scroll horizontally.
			this.serviceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			this.serviceTable.getColumn(this.serviceTable.getColumnName(0)).setMinWidth(50);
			this.serviceTable.getColumn(this.serviceTable.getColumnName(1)).setMinWidth(145);
			this.serviceTable.getColumn(this.serviceTable.getColumnName(2)).setMinWidth(250);
			this.serviceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.serviceTable.getSelectionModel().addListSelectionListener(this.getTableSelectionListener());
			this.serviceTable.addMouseListener(this.getTableMouseListener());
			this.getTableModel().addMouseListenerToHeaderInTable(serviceTable);
			TableColumn column = serviceTable.getColumnModel().getColumn(0);
			// Column 0 holds the enabled flag; it gets a shared renderer here and its own check
			// box editor below.
			column.setCellRenderer(new ScheduleListDialog.ExclusiveCheckRenderer());

			//	Set up the check box editor for the enabled column.
			final JCheckBox checkBox = new JCheckBox();
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			column.setCellEditor(new DefaultCellEditor(checkBox));
			checkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each toggle of the editor check box is mirrored into the selected row's
					// object through onCheck.
					onCheck(e);
				}
			});
		}
		return this.serviceTable;
	}

	/**
	 * @return Returns the model.
	 */
	private SortableTableModel getTableModel() {
		if (this.model == null) {
			this.model = new SortableTableModel() {
				private static final long serialVersionUID = 1L;

				// Only the check box column is forced editable; other columns follow the base
				// model's rule.
				public boolean isCellEditable(int row, int col) {
					if (col == 0)
						return true;
					return super.isCellEditable(row, col);
				}
			};
			this.model.setColumnNames(NetworkAdapterPanel.columnNames);
			// Loading the data here runs getTableData, which also sets the radio buttons and the
			// enabled state of the actions.
			Vector<TableRow> networkGroup = Cast.cast(getTableData());
			this.model.setDataVector(networkGroup);
		}
		return this.model;
	}

	/**
	 * @return Returns the network interface groups.
	 */
	private List<NetworkInterfaceGroupObject> getNetworkInterfaceGroups() {
		return NetworkInterfaceHandler.getInstance().getInterfaceGroups();
	}

	/**
	 * Create the table data from the rule object.
	 * 
	 * @return Vector
	 */
	private Vector<NetworkAdapterInterfaceObject> getTableData() {
		List<NetworkInterfaceGroupObject> tempObjectsArr = this.getNetworkInterfaceGroups();
		Vector<NetworkAdapterInterfaceObject> arrList = new Vector<NetworkAdapterInterfaceObject>();
		// The first group is "All Adapters"; it is kept out of the table
		for (int i = 0; i < tempObjectsArr.size(); i++) {
			NetworkInterfaceGroupObject object = tempObjectsArr.get(i);
			NetworkAdapterInterfaceObject tObj = new NetworkAdapterInterfaceObject(object.getFwInterfaceGroup());
			tObj.setIdentification(object.getDescription());
			// Group 0 is skipped as a row, so table row k corresponds to list index k + 1; for a
			// list of four groups, indexes 1 to 3 become rows 0 to 2.
			if (i > 0) {
				arrList.add(tObj);
				// Example: a group at list index 3 is stored as 3 and later found at arrList
				// position 2.
				this.map.put(object.getFwInterfaceGroup().getId(), i);
				this.groupMap.put(tObj.getID(), object);
			} else {
				this.groupMap.put(0, object);
			}
		}

		int startIndex = 0;
		// The all-adapters state is detected only when the trigger's first reference carries
		// exactly this name; otherwise the trigger is read as a list of individual groups.
		if (this.interfaceTrigger != null && this.interfaceTrigger.getObjReferenceCount() > 0
				&& this.interfaceTrigger.getObjReference(0).getName().equals("All Adapters")) { //$NON-NLS-1$
			this.allAdapterRadioBtn.setSelected(true);
			UIUtilities.setContainerStatus(this.getScrollPane(), false);
			UIUtilities.setContainerStatus(this.getServiceButtonPanel(), false);
			// Skips that first reference so the loop below does not try to mark it as a row.
			startIndex = 1;
			this.allAdapterCheckedAction();
		} else {
			// getServiceButtonPanel is called before editAction and deleteAction are used, because
			// that call is what creates the actions.
			UIUtilities.setContainerStatus(this.getServiceButtonPanel(), true);
			this.editAction.setEnabled(false);
			this.deleteAction.setEnabled(false);
		}

		if (this.interfaceTrigger != null) {
			for (int i = startIndex; i < this.interfaceTrigger.getObjReferenceCount(); i++) {
				String id = this.interfaceTrigger.getObjReference(i).getTargetId();
				// References whose target id matches no listed group are ignored, so they get no
				// row and are lost on the next commit.
				if (this.map.containsKey(id)) {
					Integer in = this.map.get(id);
					// Marks the matching group row as checked, using the one-based position stored
					// in map.
					arrList.get(in - 1).setSelected(true);
				}
			}

			FwInterfaceContainer cont = this.interfaceTrigger.getOptFwInterfaceContainer();
			if (cont != null) {
				// Custom interfaces from the container are appended after all group rows, in
				// container order.
				Vector<FwNetworkInterface> vecInt = cont.getFwNetworkInterface();
				for (int i = 0; i < vecInt.size(); i++) {
					FwNetworkInterface net = vecInt.get(i);
					NetworkAdapterInterfaceObject tObj = new NetworkAdapterInterfaceObject(net);
					arrList.add(tObj);
				}
			}
		}
		return arrList;
	}

	/**
	 * @return ListSelectionListener
	 */
	private ListSelectionListener getTableSelectionListener() {
		ListSelectionListener tableSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Waits for the final event of a selection change and ignores a cleared selection,
				// so buttons are updated once per real selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					return;
				}

				// The view's selection index is used directly as the model row.
				NetworkAdapterInterfaceObject obj = (NetworkAdapterInterfaceObject) getTableModel().getRow(
						lsm.getMinSelectionIndex());
				// Group rows cannot be edited or deleted, so both the buttons and the matching
				// popup actions are disabled for them and enabled for any other row.
				if (obj.getType().equals("Group")) { //$NON-NLS-1$
					deleteButton.setEnabled(false);
					editButton.setEnabled(false);
					deleteAction.setEnabled(false);
					editAction.setEnabled(false);
				} else {
					deleteButton.setEnabled(true);
					editButton.setEnabled(true);
					deleteAction.setEnabled(true);
					editAction.setEnabled(true);
				}
			}
		};

		return tableSelectionListener;
	}

	/**
	 * @return MouseListener
	 */
	private MouseListener getTableMouseListener() {
		MouseListener tableMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A disabled table, as in the all-adapters state, ignores clicks entirely.
				if (!getServiceTable().isEnabled()) {
					return;
				}
				final int rowNumber = getServiceTable().rowAtPoint(e.getPoint());
				final int selectedRow = getServiceTable().getSelectedRow();
				// A left click that leaves no row selected turns off edit and delete.
				if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && selectedRow == -1) {
					deleteButton.setEnabled(false);
					editButton.setEnabled(false);
					deleteAction.setEnabled(false);
					editAction.setEnabled(false);
				}
				// Only a plain right click, with no other button or modifier set, selects the row
				// under the pointer before showing the popup of add, delete and edit actions.
				if (e.getModifiers() == InputEvent.BUTTON3_MASK) {

					getServiceTable().setRowSelectionInterval(rowNumber, rowNumber);
					getServicePopup().show(e.getComponent(), e.getX(), e.getY());
				} else if (e.getClickCount() == 2) {
					// A double click opens the same edit flow as the Edit button.
					editProtocol();
				}
			}
		};
		return tableMouseListener;
	}

	/**
	 * @return Returns the servicePopup.
	 */
	private JPopupMenu getServicePopup() {
		if (this.servicePopup == null) {
			this.servicePopup = new JPopupMenu();
			this.servicePopup.add(this.addAction);
			this.servicePopup.add(this.deleteAction);
			this.servicePopup.add(this.editAction);
		}
		return this.servicePopup;
	}

	/**
	 * @return List
	 */
	private List<String> createIdentificationArray() {
		List<String> arr = new ArrayList<String>();
		for (int i = 0; i < getTableModel().getRowCount(); i++) {
			NetworkAdapterInterfaceObject interfaceRowObject = (NetworkAdapterInterfaceObject) getTableModel()
					.getRow(i);
			// Group rows are left out, so the list holds only the trimmed identifications of
			// interface rows; it is passed to CustomAdapterDialog with the object being added or
			// edited.
			if (!interfaceRowObject.getType().equals("Group")) { //$NON-NLS-1$
				arr.add(interfaceRowObject.getIdentification().trim());
			}
		}
		return arr;
	}

	/**
	 * Edit the selected interface
	 */
	private void editProtocol() {
		int index = getServiceTable().getSelectedRow();
		// Without a selected row the user gets a message instead of a dialog.
		if (index == -1) {
			JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"NetworkAdapterPanel.message.SelectLineBeforeEdit")); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		NetworkAdapterInterfaceObject interfaceRowObject = (NetworkAdapterInterfaceObject) getTableModel().getRow(
				index);
		// Group rows are ignored silently here, unlike deleteService, which shows a message.
		if (interfaceRowObject.getType().equals("Group"))
			return;
		try {
			// The edit dialog works on a new object that copies only the row's identification and
			// adapter type, not the row itself.
			FwNetworkInterfaceObject obj = new FwNetworkInterfaceObject();
			obj.setOptNetworkInterfaceDescString(interfaceRowObject.getIdentification());
			obj.setOptNetworkInterfaceType(interfaceRowObject.getAdapterType());
			obj.setType("Interface"); //$NON-NLS-1$

			CustomAdapterDialog dlg = new CustomAdapterDialog(obj, this.createIdentificationArray(), false, true);
			if (dlg.isOk()) {
				// On OK the row is replaced by a new checked interface row built from the object
				// the dialog was given, so an edited interface is always re-enabled.
				interfaceRowObject = new NetworkAdapterInterfaceObject(obj);
				interfaceRowObject.setSelected(true);
				interfaceRowObject.setType("Interface"); //$NON-NLS-1$
				getTableModel().setRow(index, interfaceRowObject);
			}
			dlg.dispose();
		} catch (Exception e) {
			// Any failure is logged and reported, and the console then switches to its login
			// panel.
			LoggerUtilities.logException(e);
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "NetworkAdapterPanel.title.Error"), //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Delete the selected interface
	 */
	private void deleteService() {
		int index = getServiceTable().getSelectedRow();
		if (index == -1) {
			JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"NetworkAdapterPanel.message.SelectLineBeforeDeleteService")); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		NetworkAdapterInterfaceObject groupObject = (NetworkAdapterInterfaceObject) getTableModel()
				.getRow(index);
		// Only rows typed "Interface" can be deleted; group rows get an explanatory message
		// instead.
		if (!groupObject.getType().equals("Interface")) { //$NON-NLS-1$
			JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"NetworkAdapterPanel.message.GroupCannotBeDeleted")); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		String message = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"NetworkAdapterPanel.message.ConfirmDeleteInterface"); //$NON-NLS-1$ //$NON-NLS-2$
		int result = UIUtilities.deleteOptionDialog(message,
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"NetworkAdapterPanel.title.ConfirmDeleteInterface")); //$NON-NLS-1$ //$NON-NLS-2$
		if (result == JOptionPane.YES_OPTION) {
			FwNetworkInterface obj = groupObject.getNetworkInterface();
			// Removes the interface from the trigger's container right away when one exists; the
			// table row is removed whether or not that container exists.
			if (this.interfaceTrigger != null && this.interfaceTrigger.getOptFwInterfaceContainer() != null) {
				this.interfaceTrigger.getOptFwInterfaceContainer().removeChild(obj);
			}
			getTableModel().removeRow(index);
		}

	}

	/**
	 * @return JPanel
	 */
	private JPanel getServiceButtonPanel() {
		if (this.serviceButtonPanel == null) {
			// The three actions are created only here, which is why callers must fetch this panel
			// before touching addAction, editAction or deleteAction.
			this.addAction = new AbstractAction(UIText.get(5)) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					addInterface();
				}
			};

			this.deleteAction = new AbstractAction(UIText.get(769)) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					deleteService();
					// Runs after deleteService whether the delete happened or was cancelled, so
					// the button stays off until a new row is selected.
					deleteButton.setEnabled(false);
				}
			};
			this.editAction = new AbstractAction(UIText.get(1024)) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					editProtocol();
				}
			};
			this.addButton = new JButton(this.addAction);
			this.deleteButton = new JButton(this.deleteAction);
			// Edit and delete start disabled because no row is selected yet.
			this.deleteButton.setEnabled(false);
			this.editButton = new JButton(this.editAction);
			this.editButton.setEnabled(false);
			JButton[] buttons = { this.addButton, this.editButton, this.deleteButton, };
			this.serviceButtonPanel = new ButtonPane(buttons, SwingConstants.VERTICAL);
		}
		return this.serviceButtonPanel;
	}

	/**
	 * Add interface.
	 */
	private void addInterface() {
		FwNetworkInterfaceObject obj = new FwNetworkInterfaceObject();
		CustomAdapterDialog dlg = new CustomAdapterDialog(obj, this.createIdentificationArray(), false);
		if (dlg.isOk()) {
			// The row is built from the dialog's result object and typed "Interface", so commit
			// later treats it as a custom interface.
			obj = dlg.getNetworkInterfaceObject();
			NetworkAdapterInterfaceObject xx = new NetworkAdapterInterfaceObject(obj);
			xx.setType("Interface"); //$NON-NLS-1$
			getTableModel().addRow(xx);

			// Selects and scrolls to the last view row, where the new row is expected; with four
			// rows of height 16, rowSel is 3 and the visible rectangle starts at y = 48.
			int rowSel = this.getServiceTable().getRowCount() - 1;
			this.getServiceTable().setRowSelectionInterval(rowSel, rowSel);
			int rowH = this.getServiceTable().getRowHeight();
			int y = rowH * rowSel;
			this.getServiceTable().scrollRectToVisible(
					new Rectangle(0, y, this.getServiceTable().getWidth(), this.getServiceTable().getRowHeight()));
		}
		dlg.dispose();
	}

	/**
	 * Updates the selected interface row when its check box is toggled.
	 * 
	 * @param e
	 *            the check box action event
	 */
	private void onCheck(ActionEvent e) {
		// Uses the selected row as the row being edited; with no selection the toggle is not
		// recorded.
		int index = getServiceTable().getSelectedRow();
		if (index == -1) {
			return;
		}
		boolean selected = ((JCheckBox) e.getSource()).isSelected();
		NetworkAdapterInterfaceObject obj = (NetworkAdapterInterfaceObject) getTableModel().getRow(index);
		// Only interface rows take the new check state here; group rows are not changed by this
		// method.
		if (obj.getType().equals("Interface")) { //$NON-NLS-1$
			obj.setSelected(selected);
		}
	}

	/**
	 * Remove if there is previous data from Trigger.
	 */
	private void cleanObjRefFromTrigger() {
		// Walks every reference and container interface and removes it, so commit starts from an
		// empty trigger apart from any empty container left in place.
		for (Object ref : this.interfaceTrigger.getObjReference()) {
			this.interfaceTrigger.removeObjReference((ObjReference) ref);
	    }
				
		FwInterfaceContainer cont = this.interfaceTrigger.getOptFwInterfaceContainer();
		if (cont != null) {
			for (FwNetworkInterface interf : cont.getFwNetworkInterface()) {
				cont.removeFwNetworkInterface(interf);
			}			
		}
		// The rule's interface list is cleared as well, because updateReferenceToTrigger refills
		// it alongside the trigger.
		ruleObject.getInterfaces().clear();
	}

    /**
     * Update the reference to Trigger.
     *
     * @param groupObject The Interface group object.
     */
    private void updateReferenceToTrigger(NetworkInterfaceGroupObject groupObject) {
		// The reference points to the group by id and object type and carries the group's name; a
		// group written this way for the first list entry is what getTableData later recognises by
		// name.
		ObjReference ref = new ObjReference();
		ref.setTargetId(groupObject.getFwInterfaceGroup().getId());
		ref.setTargetType(groupObject.getFwInterfaceGroup().getObjectTypeName());
		ref.setName(groupObject.getName());
		this.interfaceTrigger.addObjReference(ref);
		// Keeps the rule's interface list in step with the trigger references added here.
		ruleObject.getInterfaces().add(groupObject);
    }

	/**
     * Add the object to the Trigger.
     *
     * @param obj The object value
     */
    private void updateTriggerInterfaceContainer(NetworkAdapterInterfaceObject obj) {
		FwInterfaceContainer cont = this.interfaceTrigger.getOptFwInterfaceContainer();
		// A new container is created when the trigger has none.
		if (cont == null) {
			cont = new FwInterfaceContainer();
		}
		cont.addFwNetworkInterface(obj.getNetworkInterface());
		// Setting the container back is needed only for a newly created container, but doing it
		// every time keeps both cases the same.
		this.interfaceTrigger.setOptFwInterfaceContainer(cont);
    }

	/**
	 * Get the interface trigger.
	 * @return FwNetworkInterfaceTrigger an instance of interface trigger.
	 */
	public FwNetworkInterfaceTrigger getInterfaceTrigger() {
		return this.interfaceTrigger;
	}

	/**
	 * Returns whether the cancel button was clicked when the dialog was active.
	 * 
	 * @return true if the cancel button was clicked, false otherwise.
	 */
	public boolean isCancelled() {
		// isOk is inherited from the dialog base, so this is true whenever the dialog did not end
		// through its OK path.
		return !this.isOk;
	}
}
