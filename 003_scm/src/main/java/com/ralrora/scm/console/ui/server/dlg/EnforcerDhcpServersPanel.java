/*
 * A Swing panel edits a policy's DHCP enforcement settings: a user class ID checkbox and two lists
 * of DHCP server contacts, one normal and one quarantine, each shown in its own table with add,
 * edit and remove buttons. setData copies the policy's contact vectors and checkbox state into the
 * two table models. The user edits rows in place through a dialog or the enable checkbox column.
 * updateData then writes the models' rows and the checkbox back into the policy. The constructor
 * builds the layout first and then applies the read-only state, so that state wins over the
 * initial button setup.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.DhcpEnforcementObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerEnableUserClassIdObject;
import com.ralrora.scm.console.logicobject.DhcpNormalServerContactArrayObject;
import com.ralrora.scm.console.logicobject.DhcpQuarantineServerContactArrayObject;
import com.ralrora.scm.console.logicobject.DhcpServerContactObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class EnforcerDhcpServersPanel extends JPanel implements EnforcerPanel,
		ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;
	private static final boolean DEF_ENABLE_USER_CLASS_ID = false;

	private static final String LBL_ENABLE_USER_CLASS_ID = "EnforcerDhcpServersPanel.ckbox.enableUserClassId";
	private static final String LBL_NORMAL_DHCP_SERVER = "EnforcerDhcpServersPanel.label.normalDHCPServer";
	private static final String LBL_QUARANTINE_DHCP_SERVERS = "EnforcerDhcpServersPanel.label.quarantineDHCPServers";
	private static final String LBL_ADD_DHCP_SERVER = "EnforcerDhcpServersPanel.label.addDHCPServer";
	private static final String LBL_EDIT_DHCP_SERVER = "EnforcerDhcpServersPanel.label.editDHCPServer";

	private static final String LBL_COLUMN_ENABLE = "EnforcerDhcpServersPanel.column.enable";
	private static final String LBL_COLUMN_PRIORITY = "EnforcerDhcpServersPanel.column.priority";
	private static final String LBL_COLUMN_DHCP_SERVER_IP = "EnforcerDhcpServersPanel.column.DHCPServerIP";
	private static final String LBL_COLUMN_DHCP_PORT = "EnforcerDhcpServersPanel.column.DHCPPort";

	/**
	 * The models must be declared above the tables, because each table field is built from its
	 * model during field initialization and would otherwise receive null.
	 */
	private ServerListTableModel normalModel = new ServerListTableModel();
	private ServerListTableModel quarantineModel = new ServerListTableModel();

	private GenericCheckBox jCbxEnableUserClassId = new GenericCheckBox(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							LBL_ENABLE_USER_CLASS_ID), DEF_ENABLE_USER_CLASS_ID);
	private JTable jTNormal = new JTable(normalModel);
	// UIText ids: 0 = add, 1024 = edit, 4354 = remove
	private JButton jBNormalAdd = new JButton(UIText.get(0));
	private JButton jBNormalEdit = new JButton(UIText.get(1024));
	private JButton jBNormalRemove = new JButton(
			UIText.get(4354));

	private JTable jTQuarantine = new JTable(quarantineModel);
	private JButton jBQuarantineAdd = new JButton(UIText.get(0));
	private JButton jBQuarantineEdit = new JButton( UIText.get(1024) );
	private JButton jBQuarantineRemove = new JButton(
			UIText.get(4354));

	/**
	 * These hold the arrays last read by setData; they are reassigned on each call, including to
	 * null.
	 */
	private DhcpNormalServerContactArrayObject normalServerContactArrayObject;
	private DhcpQuarantineServerContactArrayObject quantineServerContactArrayObject;

	private boolean readOnly = false;

	/**
	 * With readOnly true the checkbox, both tables and all six buttons start disabled.
	 */
	public EnforcerDhcpServersPanel(boolean readOnly) {
		this.readOnly = readOnly;

		initialize();
		setReadOnlyStatus();
	}

	public EnforcerDhcpServersPanel() {
		this(false);
	}

	/**
	 * Passes true to getDhcpEnforcementObject, unlike setData, which passes false and handles
	 * null. Both contact arrays are replaced by the current table rows, so an empty table writes
	 * an empty list.
	 */
	public void updateData(EnforcerGroupObject groupObj,
			EnforcerPolicyObject policyObj, SiteObject siteObj) {
		DhcpEnforcementObject dhcpObj = policyObj
				.getDhcpEnforcementObject(true);

		dhcpObj
				.setNormalServerContactArray((convertToServerContactObjectList(normalModel
						.getModelData())));
		dhcpObj
				.setQuarantineServerContactArray((convertToServerContactObjectList(quarantineModel
						.getModelData())));
		dhcpObj.setEnableUserClassIdObject(jCbxEnableUserClassId
				.isSelected());

	}

	/**
	 * Builds a new list holding the same row objects, so later edits to a row also change what was
	 * written. An empty collection gives an empty list, and any element that is not a
	 * DhcpServerContactObject throws ClassCastException.
	 */
	private Collection<DhcpServerContactObject> convertToServerContactObjectList(
			Collection<Object> collection) {
		Collection<DhcpServerContactObject> serverContactObjectList = new ArrayList<DhcpServerContactObject>();
		Iterator<Object> itr = collection.iterator();
		while (itr.hasNext()) {
			serverContactObjectList.add((DhcpServerContactObject) itr.next());
		}

		return serverContactObjectList;
	}

	private void initialize() {
		setLayout(new GridBagLayout());

		// The checkbox row has zero weight, so only the two table sections grow. Each of those has
		// weight 1.0, so they share extra height equally.
		add(jCbxEnableUserClassId, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 2, 0, 0), 0, 0));

		add(getNormalServerPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		add(getQuarantineServerPanel(), new GridBagConstraints(0, 2, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		initTable(jTNormal);
		initTable(jTQuarantine);

		// The edit and remove buttons are synced with the current selection once here, because the
		// selection listeners only fire on later changes.
		EnforcerTableModelBase.updateButton(jTNormal, jBNormalRemove);

		EnforcerTableModelBase.updateButton(jTNormal, jBNormalEdit);

		EnforcerTableModelBase.updateButton(jTQuarantine, jBQuarantineRemove);

		EnforcerTableModelBase.updateButton(jTQuarantine, jBQuarantineEdit);
	}

	private JPanel getNormalServerPanel() {
		// The viewport is shrunk to two thirds of its default width and made five rows tall; for
		// example, a width of 450 with row height 16 and margin 1 gives 300 by 85.
		Dimension size = jTNormal.getPreferredScrollableViewportSize();
		jTNormal.setPreferredScrollableViewportSize(new Dimension(
				size.width * 2 / 3, (jTNormal.getRowHeight()
						+ jTNormal.getRowMargin()) * 5));
		// Single selection is needed because edit and remove act on getSelectedRow, which reports
		// only one row.
		jTNormal.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		// Keeps edit and remove in step with whether a row is selected.
		jTNormal.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						EnforcerTableModelBase.updateButton(jTNormal,
								jBNormalRemove);
						EnforcerTableModelBase.updateButton(jTNormal,
								jBNormalEdit);
					}
				});

		jBNormalAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addDhcpServer(normalModel);
			}
		});

		jBNormalEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editDhcpServer(jTNormal);
			}
		});

		jBNormalRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeDhcpServer(jTNormal);
			}
		});

		JPanel buttonPanel = new JPanel();
		UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] {
				jBNormalAdd, jBNormalEdit, jBNormalRemove }, 1,
				3, true);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						LBL_NORMAL_DHCP_SERVER)));
		// The scroll pane spans grid columns 0 and 1 and takes all extra space. The button column
		// has zero weight and is anchored to the bottom.
		panel.add(new JScrollPane(jTNormal), new GridBagConstraints(0, 1, 2, 1,
				1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
		panel.add(buttonPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));

		return panel;
	}

	/**
	 * Builds the quarantine section the same way as the normal section, with its own table, model
	 * and buttons.
	 */
	private JPanel getQuarantineServerPanel() {
		Dimension size = jTQuarantine.getPreferredScrollableViewportSize();
		jTQuarantine.setPreferredScrollableViewportSize(new Dimension(
				size.width * 2 / 3, (jTQuarantine.getRowHeight()
						+ jTQuarantine.getRowMargin()) * 5));
		jTQuarantine.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		jTQuarantine.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						EnforcerTableModelBase.updateButton(jTQuarantine,
								jBQuarantineRemove);
						EnforcerTableModelBase.updateButton(jTQuarantine,
								jBQuarantineEdit);
					}
				});

		jBQuarantineAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addDhcpServer(quarantineModel);
			}
		});

		jBQuarantineEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editDhcpServer(jTQuarantine);
			}
		});

		jBQuarantineRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeDhcpServer(jTQuarantine);
			}
		});

		JPanel buttonPanel = new JPanel();
		UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] {
				jBQuarantineAdd, jBQuarantineEdit, jBQuarantineRemove }, 1,
				3, true);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						LBL_QUARANTINE_DHCP_SERVERS)));
		panel.add(new JScrollPane(jTQuarantine), new GridBagConstraints(0, 1,
				2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
		panel.add(buttonPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * Opens the dialog with no existing contact. isOk is read right after construction, and the
	 * returned contact is appended only when it is not null. The dialog is disposed whether or not
	 * the user confirmed.
	 */
	private void addDhcpServer(EnforcerTableModelBase model) {
		AddDhcpServerDlg dlg = new AddDhcpServerDlg(MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						LBL_ADD_DHCP_SERVER), null);

		if (dlg.isOk()) {
			DhcpServerContactObject dhcpServerContactObject = dlg
					.getDhcpServerContactObject();
			if (dhcpServerContactObject != null)
				model.add(dhcpServerContactObject);
		}
		dlg.dispose();
	}

	/**
	 * Precondition: a row is selected, which the edit button's enabled state normally ensures. The
	 * row's own contact object is handed to the dialog.
	 */
	private void editDhcpServer(JTable table) {
		EnforcerTableModelBase model = (EnforcerTableModelBase) table.getModel();
		AddDhcpServerDlg dlg = new AddDhcpServerDlg(MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						LBL_EDIT_DHCP_SERVER),
				(DhcpServerContactObject) model.getModelData(table
						.getSelectedRow()));

		if (dlg.isOk()) {
			// The returned value is discarded; the row keeps the object given to the dialog, and
			// the table is only told to repaint all rows.
			dlg.getDhcpServerContactObject();
			model.fireTableDataChanged();
		}
		dlg.dispose();
	}

	/**
	 * Removes by the selected view row index, which relies on single selection and on the table
	 * having no sorting.
	 */
	private void removeDhcpServer(JTable table) {
		EnforcerTableModelBase model = (EnforcerTableModelBase) table.getModel();
		model.remove(table.getSelectedRow());
	}

	/**
	 * Column 0 is the enable column. It gets a checkbox renderer and an editor that flips the
	 * row's enabled flag directly.
	 */
	private void initTable(JTable table) {
		UIUtilities
				.resizeColumns(table, new float[] { 0.1f, 0.9f }, 100, false);
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setCellRenderer(new CheckBoxRenderer(true));
		column.setCellEditor(new DhcpEnforcerTableCheckBoxEditor(table));
	}

	private static class DhcpEnforcerTableCheckBoxEditor extends
			CheckBoxEditor {
		private static final long serialVersionUID = 1L;

		public DhcpEnforcerTableCheckBoxEditor(JTable table) {
			super(table);
		}

		/**
		 * Toggles the enabled flag on the row object instead of storing an edited value, so the
		 * change lands in the same object that updateData later copies out. Rows of any other type
		 * are left unchanged.
		 */
		protected void updateModel(TableModel tableModel, int selIndex) {
			EnforcerTableModelBase model = (EnforcerTableModelBase) tableModel;
			Object modelData = model.getModelData(selIndex);
			if (modelData instanceof DhcpServerContactObject)
				((DhcpServerContactObject) modelData)
						.setEnabled(!((DhcpServerContactObject) modelData)
								.isEnabled());
		}

	}

	/**
	 * Edit and remove stay enabled only when the panel is writable and a row is selected; -1 means
	 * no selection.
	 */
	private void setReadOnlyStatus() {
		jCbxEnableUserClassId.setReadOnly(readOnly);

		jTNormal.setEnabled(!readOnly);
		jBNormalAdd.setEnabled(!readOnly);
		jBNormalEdit.setEnabled(!readOnly && jTNormal.getSelectedRow() != -1);
		jBNormalRemove.setEnabled(!readOnly && jTNormal.getSelectedRow() != -1);

		jTQuarantine.setEnabled(!readOnly);
		jBQuarantineAdd.setEnabled(!readOnly);
		jBQuarantineEdit.setEnabled(!readOnly && jTQuarantine.getSelectedRow() != -1);
		jBQuarantineRemove.setEnabled(!readOnly && jTQuarantine.getSelectedRow() != -1);
	}

	/**
	 * No input checks are made here; the panel always reports valid.
	 */
	public boolean isValidate() {
		return true;
	}

	public void setData(EnforcerGroupObject groupObj,
			EnforcerPolicyObject policyObj, SiteObject siteObj) {
		// When the policy has no DHCP enforcement object, the method returns early and leaves the
		// tables and checkbox as they were.
		DhcpEnforcementObject dhcpObj = policyObj
				.getDhcpEnforcementObject(false);
		if (dhcpObj == null)
			return;

		normalServerContactArrayObject = dhcpObj
				.getNormalServerContactArray();
		quantineServerContactArrayObject = dhcpObj
				.getQuarantineServerContactArray();

		// A model is reset only when both the array object and its vector are non-null; otherwise
		// that table keeps its previous rows.
		if (normalServerContactArrayObject != null) {
			Vector<DhcpServerContactObject> normalServerArray = normalServerContactArrayObject
					.getDhcpServerContactObject();
			if (normalServerArray != null) {
				normalModel.reset(normalServerArray);
			}

		}

		if (quantineServerContactArrayObject != null) {
			Vector<DhcpServerContactObject> quantineServerArray = quantineServerContactArrayObject
					.getDhcpServerContactObject();
			if (quantineServerArray != null) {
				quarantineModel.reset(quantineServerArray);
			}
		}

		DhcpEnforcerEnableUserClassIdObject dhcpEnforcerEnableUserClassIdObj = dhcpObj
				.getEnableUserClassIdObject();
		// Without a user class ID object, the checkbox keeps its current state, which is unchecked
		// on a new panel.
		if (dhcpEnforcerEnableUserClassIdObj != null)
			jCbxEnableUserClassId.setSelected(dhcpEnforcerEnableUserClassIdObj
					.isEnabled());
	}

	/**
	 * Returns a fixed token that the help system uses to open this page.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_servers_dialog_enforcement_properties_dhcp_server";

	}

	/**
	 * Shows each DhcpServerContactObject as one row in four columns: enabled, priority, server IP
	 * and port. It reads rows from the inherited list.
	 */
	private static class ServerListTableModel extends EnforcerTableModelBase {

		private static final long serialVersionUID = 1L;

		public int getColumnCount() {
			return 4;
		}

		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						LBL_COLUMN_ENABLE);
			case 1:
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						LBL_COLUMN_PRIORITY);
			case 2:
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						LBL_COLUMN_DHCP_SERVER_IP);
			case 3:
			// Any index beyond 2 falls through to the port label.
			default:
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						LBL_COLUMN_DHCP_PORT);
			}
		}

		/**
		 * Only the enable column can be edited; priority, IP and port change only through the
		 * dialog.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return (columnIndex == 0);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			DhcpServerContactObject serverContactObject = (DhcpServerContactObject) list
					.get(rowIndex);
			switch (columnIndex) {
			case 0:
				// Column 0 returns a boxed Boolean so the checkbox renderer can draw it. Priority
				// and port are turned into strings, so a priority of 2 is shown as "2".
				return serverContactObject.isEnabled();
			case 1:
				return serverContactObject.getPriority() + "";
			case 2:
				return serverContactObject.getIp();
			case 3:
			default:
				return serverContactObject.getPort() + "";
			}
		}
	}
}
