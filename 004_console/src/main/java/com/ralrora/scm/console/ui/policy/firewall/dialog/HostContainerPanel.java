/*
 * Shows and edits the addresses of a firewall host container as a two-column sortable table, with
 * Add, Edit and Delete buttons and a right-click popup. The container is wrapped in a
 * HostContainerObject. Each add, edit or delete updates both that wrapper and the table model,
 * using the same row index for both. Widgets are created lazily by their getters. The
 * constructor's call chain builds the table first and then the button panel, which creates the
 * three actions that the popup and setAddButtonStatus rely on. Add is enabled only while the table
 * holds fewer rows than ScmProperties.getHostGroupMaxCountAllowed. setHostContainer swaps in a new
 * container, moving children across when the direction changes.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel to display/edit FWHostInfo/Address in a FwHostContainer
 */
public class HostContainerPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Header texts are resolved once, when the class is loaded.
	 */
	private static final String[] columnNames = {
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"HostContainerPanel.column.LabelType"),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"HostContainerPanel.column.LabelContent") };

	private JTable hostTable;

	private SortableTableModel model;

	JPopupMenu hostPopup;

	private JScrollPane scrollPane;

	private Action addAction;

	private Action deleteAction;

	private Action editAction;

	JButton addButton;

	private JButton deleteButton;

	private JButton editButton;

	private JPanel hostButtonPanel;

	private JPanel hostListPanel;

	private JLabel descLabel;

	/**
	 * Wrapper whose addresses the table rows mirror by index; replaced in full by
	 * setHostContainer.
	 */
	private HostContainerObject containerObject;

	/**
	 * Read only once, when the table model is first built; setHostContainer loads the model
	 * directly and does not refresh this list.
	 */
	private ArrayList<HostObject> hostObjects;

	/**
	 * The direction code is kept in the wrapper and later selects the description text and border
	 * title.
	 */
	public HostContainerPanel(FwHostContainer container, int direction) {
		containerObject = new HostContainerObject(container, direction);
		init();
	}

	private void init() {
		this.setLayout(new java.awt.BorderLayout());
		this.add(getHostListPanel(), BorderLayout.CENTER);

	}

	private JPanel getHostListPanel() {
		if (hostListPanel == null) {
			// initialize the hostListPanel
			hostListPanel = new JPanel();
			hostListPanel.setLayout(new java.awt.BorderLayout());

			// For a direction outside 0 to 3 the description is null, and no label is added.
			String description = getDescription();
			if (description != null) {
				descLabel = new JLabel(description, SwingConstants.LEFT);
				descLabel.setBorder(BorderFactory
						.createEmptyBorder(10, 1, 0, 0));
				hostListPanel.add(descLabel, BorderLayout.NORTH);
			}
			hostListPanel.add(getScrollPane(), BorderLayout.CENTER);
			hostListPanel.add(getHostButtonPanel(), BorderLayout.SOUTH);
			hostListPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		}

		return hostListPanel;
	}

	/**
	 * Maps the wrapper's direction code to a message; for example, direction 2 yields the
	 * DescriptionLocal text, and any other code outside 0 to 3 yields null.
	 */
	private String getDescription() {
		// 0: source, 1: destination, 2: local, 3: remote
		switch (containerObject.getDirection()) {
		case 0:
			return MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"HostContainerPanel.DescriptionSource");
		case 1:
			return MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"HostContainerPanel.DescriptionDestination");
		case 2:
			return MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"HostContainerPanel.DescriptionLocal");
		case 3:
			return MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"HostContainerPanel.DescriptionRemote");
		}
		return null;
	}

	private List<HostObject> getHostObjects() {
		if (hostObjects == null) {
			// Falls back to an empty list when there is no wrapper, so the model always gets a
			// non-null data vector.
			if (containerObject == null) {
				hostObjects = new ArrayList<HostObject>();
			} else {
				hostObjects = containerObject.getAllAddress();
			}

		}
		return hostObjects;
	}

	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.getViewport().add(getHostTable());
		}

		return scrollPane;

	}

	JTable getHostTable() {
		if (hostTable == null) {
			hostTable = new StripesTable();
			// With auto-resize off, the columns keep the 150 and 321 pixel widths set below, and
			// the scroll pane can scroll sideways instead of squeezing them.
			hostTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			hostTable.setModel(getTableModel());
			hostTable.getColumnModel().getColumn(0).setPreferredWidth(150);
			hostTable.getColumnModel().getColumn(0).setMinWidth(150);
			hostTable.getColumnModel().getColumn(1).setPreferredWidth(321);
			hostTable.getColumnModel().getColumn(1).setMinWidth(321);

			// Single selection lets getSelectedRow name the one row that edit and delete act on.
			hostTable.getSelectionModel().setSelectionMode(
					ListSelectionModel.SINGLE_SELECTION);

			hostTable.getSelectionModel().addListSelectionListener(
					getTableSelectionListener());
			hostTable.addMouseListener(getTableMouseListener());

			getTableModel().addMouseListenerToHeaderInTable(hostTable);
		}

		return hostTable;
	}

	private SortableTableModel getTableModel() {
		if (model == null) {
			model = new SortableTableModel();
			model.setColumnNames(columnNames);
			// Each row of the model is a HostObject itself; deleteHost and editHost cast rows back
			// to HostObject.
			model.setDataVector(new Vector((Collection) Cast.cast(getHostObjects())));
		}
		return model;
	}

	private ListSelectionListener getTableSelectionListener() {
		ListSelectionListener tableSelectionListener = new ListSelectionListener() {

			// Any selection change enables both buttons, even one that clears the selection;
			// editHost and deleteHost therefore check for -1 themselves.
			public void valueChanged(ListSelectionEvent e) {
				deleteButton.setEnabled(true);
				editButton.setEnabled(true);
			}

		};

		return tableSelectionListener;
	}

	private MouseListener getTableMouseListener() {
		MouseListener tableMouseListener = new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				int colNumber = getHostTable().columnAtPoint(e.getPoint());
				int rowNumber = getHostTable().rowAtPoint(e.getPoint());

				// Exact equality with BUTTON3_MASK matches a right click with no modifier keys
				// held. The cell under the pointer is selected first, so the popup's edit and
				// delete act on that row.
				if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
					// a click outside the rows has no cell to select
					if (rowNumber >= 0 && colNumber >= 0) {
						getHostTable().setRowSelectionInterval(rowNumber, rowNumber);
						getHostTable().setColumnSelectionInterval(colNumber,
								colNumber);
					}
					getHostPopup().show(e.getComponent(), e.getX(), e.getY());
				} else if (e.getClickCount() == 2) {
					editHost();
				}
			}
		};

		return tableMouseListener;
	}

	/**
	 * Built once: the Add item is included only if the row count is below the maximum at that
	 * moment. Later changes do not add or remove it, though they still toggle addAction's enabled
	 * state.
	 */
	JPopupMenu getHostPopup() {
		if (hostPopup == null) {
			hostPopup = new JPopupMenu();

			if (getAllHostObjects().size() < ScmProperties
					.getHostGroupMaxCountAllowed()) {
				hostPopup.add(addAction);
			}
			hostPopup.add(deleteAction);
			hostPopup.add(editAction);
		}
		return hostPopup;
	}

	/**
	 * Seeds the dialog with an empty MacAddress typed as a MAC address, for the container's
	 * direction. On OK, the result is added to the wrapper and appended to the model, then the new
	 * last row is selected and scrolled to. The Add state is rechecked whether or not the dialog
	 * was confirmed.
	 */
	void addHost() {
		String direction = containerObject.getDirectionDesc();
		HostObject newObject = new HostObject(new MacAddress(),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
								"HostObject.type.MACAddress"), direction);
		HostDialog dialog = new HostDialog(newObject, 0);
		if (dialog.isOk()) {
			HostObject hostObject = dialog.getObject();
			containerObject.addHostObject(hostObject);
			getTableModel().addRow(hostObject);

			int rowCount = getTableModel().getRowCount();
			moveToRow(rowCount - 1);
		}
		setAddButtonStatus();
	}

	void deleteHost() {

		ConsoleLogger.log("Delete a host, index: "
				+ getHostTable().getSelectedRow());
		String message = MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostContainerPanel.error.SelectBeforeDeleteHost");

		// With no selection, the warning is shown and the method returns before the Add state is
		// rechecked.
		if (getHostTable().getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this, message);
			return;
		}

		message = MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostContainerPanel.ConfirmDeleteHost");
		String title = MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostContainerPanel.title.DeleteHost");
		if (UIUtilities.confirmYesNoOptionDialog(message, title) == JOptionPane.YES_OPTION) {
			// The row's object is looked up and removed from the wrapper before removeRow, since
			// the same selected index addresses both and must still point at that row.
			containerObject
					.deleteHostObject((HostObject) getTableModel()
							.getDataVector().get(
									getHostTable().getSelectedRow()));
			getTableModel().removeRow(getHostTable().getSelectedRow());
			// After removal nothing is selected, so Delete and Edit go back to disabled.
			deleteButton.setEnabled(false);
			editButton.setEnabled(false);
		}
		setAddButtonStatus();
	}

	/**
	 * Counts table rows, not wrapper entries; for example, with a maximum of 10, a 10th row
	 * disables Add and deleting back to 9 enables it. addAction must already exist.
	 */
	void setAddButtonStatus() {
		if (getAllHostObjects().size() >= ScmProperties
				.getHostGroupMaxCountAllowed()) {
		
			ConsoleLogger.log("setAddButtonStatus, "
							+ "Disable button Add, has total host "
							+ getAllHostObjects().size() + ", allowed max size: "
							+ ScmProperties.getHostGroupMaxCountAllowed());
			addAction.setEnabled(false);
		} else {
			addAction.setEnabled(true);
		}

	}

	private void editHost() {
		int index = getHostTable().getSelectedRow();
		if (index == -1) {
			JOptionPane
					.showMessageDialog(
							this,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
											"HostContainerPanel.SelectBeforeEditHost"));
			return;
		}

		// The dialog edits a clone, so cancelling leaves the row's object untouched.
		HostObject hostObj = (HostObject) getTableModel().getRow(index);

		try {
			HostObject hostObjCopy = hostObj.getClone();
			HostDialog dialog = new HostDialog(hostObjCopy, 0,
					false);
			if (dialog.isOk()) {
				// On OK, the old row is removed and the new object is inserted at the same index.
				// The wrapper receives that index together with both the old and the new object.
				getTableModel().removeRow(index);
				HostObject newHostObject = dialog.getObject();
				containerObject.setHostObject(index, hostObj, newHostObject);
				getTableModel().insertRow(index, newHostObject);

				moveToRow(index);
			}
		} catch (ConsoleException ex) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							ex.getMessage(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
											"HostContainerPanel.title.ConsoleError"),
							JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}

	}

	private JPanel getHostButtonPanel() {
		if (hostButtonPanel == null) {
			// The actions are shared by the buttons and the popup items, so enabling or disabling
			// an action updates both.
			addAction = new AbstractAction(UIText.get(5)) {
				private static final long serialVersionUID = 2768587695050533656L;

				public void actionPerformed(ActionEvent e) {
					addHost();
				}
			};
			deleteAction = new AbstractAction(UIText.get(769)) {
				private static final long serialVersionUID = -5827343117747873309L;

				public void actionPerformed(ActionEvent e) {
					deleteHost();
				}
			};
			editAction = new AbstractAction(UIText.get(1024)) {
				private static final long serialVersionUID = -663548992929399910L;

				public void actionPerformed(ActionEvent e) {
					editHost();
				}
			};

			addButton = new JButton(addAction);
			// Runs right after addAction exists, because setAddButtonStatus changes that action's
			// enabled state.
			setAddButtonStatus();

			deleteButton = new JButton(deleteAction);
			deleteButton.setEnabled(false);
			editButton = new JButton(editAction);
			editButton.setEnabled(false);

			JButton[] buttons = { addButton, editButton, deleteButton };
			hostButtonPanel = new ButtonPane(buttons, 1);

		}

		return hostButtonPanel;
	}

	private void moveToRow(int row) {
		getHostTable().setRowSelectionInterval(row, row);
		// Selects the row, then scrolls so that its first cell is visible; addHost uses this for a
		// new last row and editHost for the replaced row.
		Rectangle cellRec = getHostTable().getCellRect(row, 0, false);
		if (cellRec != null) {
			getHostTable().scrollRectToVisible(cellRec);
		}
	}

	/**
	 * When the direction changes, each child of the current container is moved into the new one
	 * and then removed from the old. newChildCount is taken before the loop, so it stays zero for
	 * every child when the new container started empty. The wrapper is then rebuilt, the model is
	 * reloaded and notified, and the border and description are reset for the new direction.
	 */
	public void setHostContainer(FwHostContainer newContainer, int direction) {

		if (containerObject.getDirection() != direction) {

			FwHostContainer currentContainer = containerObject.getContainer();
			Vector<ConfigObject> children = Cast.cast(currentContainer
					.getChildren());
			Vector<ConfigObject> newContainerChildren = Cast
					.cast(newContainer.getChildren());

			int newChildCount = newContainerChildren.size();
			for (ConfigObject child : children) {
				if (newChildCount == 0) {
					newContainer.addChild(child);
				} else {
					newContainer.setChild(child);
				}
				currentContainer.removeChild(child);
			}
		}
		containerObject = new HostContainerObject(newContainer, direction);

		getTableModel()
				.setDataVector(new Vector(containerObject.getAllAddress()));
		getTableModel().fireTableDataChanged();

		setBorder(BorderFactory.createTitledBorder(containerObject
				.getDirectionDesc()));

		descLabel.setText(getDescription());

	}

	/**
	 * The model's rows are the live count used for the maximum-host checks.
	 */
	public Vector<TableRow> getAllHostObjects() {
		return getTableModel().getDataVector();
	}

}
