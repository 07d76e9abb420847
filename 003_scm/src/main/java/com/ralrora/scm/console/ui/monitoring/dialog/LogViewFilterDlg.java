/*
 * Shows a modal Swing dialog where the user builds a SQL-style filter for one log type.
 * FilterTableModel picks the filterable fields for that type through one of the initial* methods.
 * Each field becomes a table row with three columns: a field name, a comparison operator and a
 * value. The cell editors write the user's choices straight into each row's ModelData object.
 * isValidate then turns every filled-in row into a clause, joins the clauses with AND and stores
 * the result for getQueryFilter.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogTableColumnName;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogUtilities;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class LogViewFilterDlg extends DialogBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Values for StringData.dataType, matching the cases in getQueryFilterString: 0 quotes the
	 * typed text, 1 looks up IDs for the typed name, 2 passes the text through Utility.getIpLong.
	 */
	private static final int STRING_STRING = 0;
	private static final int STRING_ID = 1;
	private static final int STRING_IP = 2;

	/**
	 * Values for ListData.dataType, matching the cases in ListData.getQueryFilterValue: 0 emits
	 * the list position, 1 an AgentSeverity range, 2 the position plus one, 3 the item text.
	 */
	private static final int LIST_LIST = 0;
	private static final int LIST_AGENT_SEVERITY = 1;
	private static final int LIST_PROTOCOL = 2;
	private static final int LIST_STRING = 3;

	/**
	 * The leading empty entry lets the user clear an operator, and a row with an empty operator
	 * adds no clause.
	 */
	private static final Object[] STRING_COMRASIONS = new Object[] { "", "=",
			"!=" };
	/**
	 * Ordering operators are offered only for list rows. For AgentSeverity rows they become range
	 * bounds.
	 */
	private static final Object[] LIST_COMRASIONS = new Object[] { "", "=",
			"!=", ">", "<", ">=", "<=" };

	/**
	 * The editors read this table's selected row to find which ModelData they should update.
	 */
	private FilterTable jTFilter = new FilterTable();
	/**
	 * Stays null until isValidate succeeds. It is an empty string when no row is filled in.
	 */
	private String queryFilter;

	/**
	 * Get the queryFilter data
	 * 
	 * @return the queryFilter
	 */
	public String getQueryFilter() {
		// Reflects the last successful isValidate. It is null if that never ran.
		return this.queryFilter;
	}

	/**
	 * The dialog is modal, so setVisible(true) blocks and the constructor returns only after the
	 * dialog closes. The caller reads getQueryFilter afterwards. Centering comes after initialize
	 * because pack inside it sets the size that centering uses.
	 */
	public LogViewFilterDlg(String logType) {
		super(Manager.getFrame(),
				MonitorDialogMessages
						.getString("LogViewFilterDlg.SetViewFilter"), true);
		initialize(logType);
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	protected boolean ok() {
		// Stops any cell that is still being edited, so its pending text or choice reaches the
		// ModelData before the filter is built. Without this, a value typed but not yet confirmed
		// would be dropped.
		this.jTFilter.commitEditing();
		return super.ok();
	}

	protected boolean isValidate() {
		try {
			StringBuffer buf = new StringBuffer();
			Iterator<ModelData> itr = ((FilterTableModel) this.jTFilter
					.getModel()).getModelData().iterator();
			while (itr.hasNext()) {
				String query = ((ModelData) itr.next()).getQueryFilterValue();
				// Rows with no operator or no value return an empty string and are skipped.
				if (query.length() > 0) {
					buf.append(" AND " + query);
				}
			}

			// Removes the leading " AND " (five characters). For example, " AND A='x' AND B='y'"
			// becomes "A='x' AND B='y'".
			this.queryFilter = (buf.length() > 0 ? buf.substring(5) : "");
			return true;
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(),
					MonitorDialogMessages.getString("LogViewFilterDlg.Error"),
					JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	private void initialize(String logType) {
		this.jTFilter.setModel(new FilterTableModel(logType));

		getContentPane().setLayout(new GridBagLayout());
		// In GridBagConstraints, 10 is CENTER, 1 is BOTH and 0 is NONE. The table takes all extra
		// space (weights 1.0), while the button panel keeps its natural size.
		getContentPane().add(
				new JScrollPane(this.jTFilter),
				new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1,
						new Insets(10, 10, 0, 10), 0, 0));
		getContentPane().add(
				getButtonPanel(),
				new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 0,
						new Insets(0, 0, 0, 0), 0, 0));
		pack();
	}

	/**
	 * These severity rows set higherIsSevere, so larger stored numbers count as more severe. Info
	 * covers the range 300 to 800.
	 */
	private void initialServerAdminLog(ArrayList<ModelData> list) {
		list.add(new ListData(LIST_AGENT_SEVERITY,
				LogTableColumnName.SEVERITY, "V_SERVER_ADMIN_LOG.SEVERITY",
				new Object[] {
						new AgentSeverity(MonitorDialogMessages
								.getString("LogViewFilterDlg.Error"), 1000,
								1000, true),
						new AgentSeverity(MonitorDialogMessages
								.getString("LogViewFilterDlg.Warning"), 900,
								900, true),
						new AgentSeverity(MonitorDialogMessages
								.getString("LogViewFilterDlg.Info"), 300, 800, true) }));

		list.add(new StringData(LogTableColumnName.ADMIN_NAME,
				"V_SERVER_ADMIN_LOG.ADMIN_NAME"));
	}

	private void initialServerClientLog(ArrayList<ModelData> list) {
		list.add(new StringData(LogTableColumnName.HOST_NAME,
				"V_SERVER_CLIENT_LOG.HOST_NAME"));

		list.add(new StringData(LogTableColumnName.USER_NAME,
				"V_SERVER_CLIENT_LOG.USER_NAME"));

		list.add(new StringData(LogTableColumnName.USER_DOMAIN_NAME,
				"V_SERVER_CLIENT_LOG.DOMAIN_NAME"));
	}

	/**
	 * STRING_ID rows turn the typed name into IDs through LogUtilities.getIDForValue before
	 * comparing.
	 */
	private void initialServerEnforcerLog(ArrayList<ModelData> list) {
		list.add(new StringData(STRING_ID, LogTableColumnName.ENFORCER_NAME,
				"V_SERVER_ENFORCER_LOG.ENFORCER_ID"));
	}

	private void initialServerPolicyLog(ArrayList<ModelData> list) {
		list.add(new StringData(STRING_ID, LogTableColumnName.POLICY_NAME,
				"V_SERVER_POLICY_LOG.OBJECT_ID"));

		list.add(new StringData(STRING_ID, LogTableColumnName.ADMIN_NAME,
				"V_SERVER_POLICY_LOG.ADMIN_ID"));
	}

	private void initialServerSystemLog(ArrayList<ModelData> list) {
		list.add(new ListData(LIST_AGENT_SEVERITY,
				LogTableColumnName.SEVERITY, "V_SERVER_SYSTEM_LOG.SEVERITY",
				new Object[] {
						new AgentSeverity(MonitorDialogMessages
								.getString("LogViewFilterDlg.Error"), 1000,
								1000, true),
						new AgentSeverity(MonitorDialogMessages
								.getString("LogViewFilterDlg.Warning"), 900,
								900, true),
						new AgentSeverity(MonitorDialogMessages
								.getString("LogViewFilterDlg.Info"), 300, 800, true) }));
	}

	private void initialAgentPacketLog(ArrayList<ModelData> list) {
		// The default list type emits the list position, so Allowed gives '0' and Blocked gives
		// '1'.
		list.add(new ListData(LogTableColumnName.BLOCKED,
				"V_AGENT_PACKET_LOG.BLOCKED", new Object[] { "Allowed",
						"Blocked" }));

		list.add(new StringData(LogTableColumnName.LOCAL_HOST_NAME,
				"V_AGENT_PACKET_LOG.HOST_NAME"));

		// STRING_IP rows compare against the result of Utility.getIpLong rather than the typed
		// text.
		list.add(new StringData(STRING_IP, LogTableColumnName.LOCAL_HOST_IP,
				"V_AGENT_PACKET_LOG.LOCAL_HOST_IP"));

		list.add(new StringData(LogTableColumnName.LOCAL_PORT,
				"V_AGENT_PACKET_LOG.LOCAL_PORT"));

		list.add(new StringData(LogTableColumnName.REMOTE_HOST_NAME,
				"V_AGENT_PACKET_LOG.REMOTE_HOST_NAME"));

		list.add(new StringData(STRING_IP, LogTableColumnName.REMOTE_HOST_IP,
				"V_AGENT_PACKET_LOG.REMOTE_HOST_IP"));

		list.add(new StringData(LogTableColumnName.REMOTE_PORT,
				"V_AGENT_PACKET_LOG.REMOTE_PORT"));

		list.add(new ListData(LogTableColumnName.TRAFFIC_DIRECTION,
				"V_AGENT_PACKET_LOG.TRAFFIC_DIRECTION", new Object[] {
						"Unknown", "Inbound", "Outbound" }));

		list.add(new StringData(LogTableColumnName.APP_NAME,
				"V_AGENT_PACKET_LOG.APP_NAME"));
	}

	/**
	 * Four severity ranges where a lower stored number is more severe, for example Critical 0 to 3
	 * and Info 12 to 15.
	 */
	private void initialAgentSecurityLog(ArrayList<ModelData> list) {
		list.add(new ListData(LIST_AGENT_SEVERITY,
				LogTableColumnName.SEVERITY, "V_AGENT_SECURITY_LOG.SEVERITY",
				new Object[] {
						new AgentSeverity("Critical", 0, 3),
						new AgentSeverity("Major", 4, 7),
						new AgentSeverity("Minor", 8, 11),
						new AgentSeverity("Info", 12, 15) }));

		list.add(new ListData(LogTableColumnName.TRAFFIC_DIRECTION,
				"V_AGENT_SECURITY_LOG.TRAFFIC_DIRECTION", new Object[] {
						"Unknown", "Inbound", "Outbound" }));

		// LIST_PROTOCOL emits the position plus one: OTHERS gives '1', TCP '2', UDP '3' and ICMP
		// '4'.
		list.add(new ListData(LIST_PROTOCOL,
				LogTableColumnName.NETWORK_PROTOCOL,
				"V_AGENT_SECURITY_LOG.NETWORK_PROTOCOL", new Object[] {
						"OTHERS", "TCP", "UDP", "ICMP" }));

		list.add(new StringData(LogTableColumnName.SOURCE_HOST_NAME,
				"V_AGENT_SECURITY_LOG.HOST_NAME"));

		list.add(new StringData(STRING_IP, LogTableColumnName.SOURCE_HOST_IP,
				"V_AGENT_SECURITY_LOG.LOCAL_HOST_IP"));

		list.add(new StringData(LogTableColumnName.SOURCE_MAC,
				"V_AGENT_SECURITY_LOG.LOCAL_HOST_MAC"));

		list.add(new StringData(LogTableColumnName.DESTINATION_HOST_NAME,
				"V_AGENT_SECURITY_LOG.REMOTE_HOST_NAME"));

		list.add(new StringData(STRING_IP,
				LogTableColumnName.DESTINATION_HOST_IP,
				"V_AGENT_SECURITY_LOG.REMOTE_HOST_IP"));

		list.add(new StringData(LogTableColumnName.DESTINATION_MAC,
				"V_AGENT_SECURITY_LOG.REMOTE_HOST_MAC"));

		list.add(new StringData(LogTableColumnName.APP_NAME,
				"V_AGENT_SECURITY_LOG.APP_NAME"));

		list.add(new StringData(LogTableColumnName.USER_NAME,
				"V_AGENT_SECURITY_LOG.USER_NAME"));

		list.add(new StringData(LogTableColumnName.USER_DOMAIN_NAME,
				"V_AGENT_SECURITY_LOG.DOMAIN_NAME"));

		list.add(new StringData(LogTableColumnName.LOCATION_NAME,
				"V_AGENT_SECURITY_LOG.LOCATION_NAME"));

		list.add(new StringData(LogTableColumnName.REPETITION,
				"V_AGENT_SECURITY_LOG.REPETITION"));
	}

	private void initialAgentSystemLog(ArrayList<ModelData> list) {
		// The default list type emits the position, from INFO '0' to FATAL '3'.
		list.add(new ListData(LogTableColumnName.SEVERITY,
				"V_AGENT_SYSTEM_LOG.SEVERITY", new Object[] { "INFO",
						"WARNING", "ERROR", "FATAL" }));

		list.add(new StringData(LogTableColumnName.HOST_NAME,
				"V_AGENT_SYSTEM_LOG.HOST_NAME"));
	}

	private void initialAgentTrafficLog(ArrayList<ModelData> list) {
		list.add(new ListData(LogTableColumnName.BLOCKED,
				"V_AGENT_TRAFFIC_LOG.BLOCKED", new Object[] { "Allowed",
						"Blocked" }));

		list.add(new ListData(LIST_AGENT_SEVERITY,
				LogTableColumnName.SEVERITY, "V_AGENT_TRAFFIC_LOG.SEVERITY",
				new Object[] {
						new AgentSeverity("Critical", 0, 3),
						new AgentSeverity("Major", 4, 7),
						new AgentSeverity("Minor", 8, 11),
						new AgentSeverity("Info", 12, 15) }));

		list.add(new ListData(LogTableColumnName.TRAFFIC_DIRECTION,
				"V_AGENT_TRAFFIC_LOG.TRAFFIC_DIRECTION", new Object[] {
						"Unknown", "Inbound", "Outbound" }));

		list.add(new ListData(LIST_PROTOCOL,
				LogTableColumnName.NETWORK_PROTOCOL,
				"V_AGENT_TRAFFIC_LOG.NETWORK_PROTOCOL", new Object[] {
						"OTHERS", "TCP", "UDP", "ICMP" }));

		list.add(new StringData(LogTableColumnName.LOCAL_HOST_NAME,
				"V_AGENT_TRAFFIC_LOG.HOST_NAME"));

		list.add(new StringData(STRING_IP, LogTableColumnName.LOCAL_HOST_IP,
				"V_AGENT_TRAFFIC_LOG.LOCAL_HOST_IP"));

		list.add(new StringData(LogTableColumnName.LOCAL_MAC,
				"V_AGENT_TRAFFIC_LOG.LOCAL_HOST_MAC"));

		list.add(new StringData(LogTableColumnName.LOCAL_PORT,
				"V_AGENT_TRAFFIC_LOG.LOCAL_PORT"));

		list.add(new StringData(LogTableColumnName.REMOTE_HOST_NAME,
				"V_AGENT_TRAFFIC_LOG.REMOTE_HOST_NAME"));

		list.add(new StringData(STRING_IP, LogTableColumnName.REMOTE_HOST_IP,
				"V_AGENT_TRAFFIC_LOG.REMOTE_HOST_IP"));

		list.add(new StringData(LogTableColumnName.REMOTE_MAC,
				"V_AGENT_TRAFFIC_LOG.REMOTE_HOST_MAC"));

		list.add(new StringData(LogTableColumnName.REMOTE_PORT,
				"V_AGENT_TRAFFIC_LOG.REMOTE_PORT"));

		list.add(new StringData(LogTableColumnName.APP_NAME,
				"V_AGENT_TRAFFIC_LOG.APP_NAME"));

		list.add(new StringData(LogTableColumnName.USER_NAME,
				"V_AGENT_TRAFFIC_LOG.USER_NAME"));

		list.add(new StringData(LogTableColumnName.USER_DOMAIN_NAME,
				"V_AGENT_TRAFFIC_LOG.DOMAIN_NAME"));

		list.add(new StringData(LogTableColumnName.LOCATION_NAME,
				"V_AGENT_TRAFFIC_LOG.LOCATION_NAME"));

		list.add(new StringData(LogTableColumnName.REPETITION,
				"V_AGENT_TRAFFIC_LOG.REPETITION"));

		list.add(new StringData(LogTableColumnName.RULE_NAME,
				"V_AGENT_TRAFFIC_LOG.RULE_NAME"));
	}

	private void initialAgentBehaviorLog(ArrayList<ModelData> list) {
		list.add(new StringData(LogTableColumnName.HOST_NAME,
				"V_AGENT_BEHAVIOR_LOG.HOST_NAME"));

		list.add(new StringData(LogTableColumnName.RULE_NAME,
				"V_AGENT_BEHAVIOR_LOG.RULE_NAME"));

		list.add(new StringData(LogTableColumnName.VAPI_CLASS_NAME,
				"V_AGENT_BEHAVIOR_LOG.VAPI_NAME"));

		list.add(new StringData(LogTableColumnName.CALLER_PROCESS_NAME,
				"V_AGENT_BEHAVIOR_LOG.CALLER_PROCESS_NAME"));
	}

	private void initialEnforcerClientLog(ArrayList<ModelData> list) {
		list.add(new StringData(STRING_ID, LogTableColumnName.ENFORCER_NAME,
				"V_ENFORCER_CLIENT_LOG.ENFORCER_ID"));

		list.add(new StringData(LogTableColumnName.CLIENT_NAME,
				"V_ENFORCER_CLIENT_LOG.REMOTE_HOST"));

		// LIST_STRING emits the item text itself, for example ACTION='Rejected'.
		list.add(new ListData(LIST_STRING, LogTableColumnName.ACTION_NAME,
				"V_ENFORCER_CLIENT_LOG.ACTION", new String[] {
						"Authenticated", "Rejected", "Disconnected", "Passed",
						"Failed" }));
	}

	private void initialEnforcerSystemLog(ArrayList<ModelData> list) {
		list.add(new StringData(STRING_ID, LogTableColumnName.ENFORCER_NAME,
				"V_ENFORCER_SYSTEM_LOG.ENFORCER_ID"));
	}

	private void initialEnforcerTrafficLog(ArrayList<ModelData> list) {
		list.add(new StringData(STRING_ID, LogTableColumnName.ENFORCER_NAME,
				"V_ENFORCER_TRAFFIC_LOG.ENFORCER_ID"));

		// In this list Blocked is at position 0, so choosing it emits '0', and Allowed emits '1'.
		list.add(new ListData(LogTableColumnName.BLOCKED,
				"V_ENFORCER_TRAFFIC_LOG.BLOCKED", new Object[] { "Blocked",
						"Allowed" }));

		list.add(new ListData(LogTableColumnName.TRAFFIC_DIRECTION,
				"V_ENFORCER_TRAFFIC_LOG.TRAFFIC_DIRECTION", new Object[] {
						"Unknown", "Inbound", "Outbound" }));

		list.add(new ListData(LIST_PROTOCOL,
				LogTableColumnName.NETWORK_PROTOCOL,
				"V_ENFORCER_TRAFFIC_LOG.NETWORK_PROTOCOL", new Object[] {
						"OTHERS", "TCP", "UDP", "ICMP" }));

		list.add(new StringData(STRING_IP, LogTableColumnName.LOCAL_HOST_IP,
				"V_ENFORCER_TRAFFIC_LOG.LOCAL_HOST_IP"));

		list.add(new StringData(LogTableColumnName.LOCAL_PORT,
				"V_ENFORCER_TRAFFIC_LOG.LOCAL_PORT"));

		list.add(new StringData(STRING_IP, LogTableColumnName.REMOTE_HOST_IP,
				"V_ENFORCER_TRAFFIC_LOG.REMOTE_HOST_IP"));

		list.add(new StringData(LogTableColumnName.REMOTE_PORT,
				"V_ENFORCER_TRAFFIC_LOG.REMOTE_PORT"));

		list.add(new StringData(LogTableColumnName.REPETITION,
				"V_ENFORCER_TRAFFIC_LOG.REPETITION"));
	}

	private class FilterTable extends JTable {
		private static final long serialVersionUID = 1L;

		/**
		 * Column 0 keeps the default renderer. Every other column gets a new StringRenderer on
		 * each call.
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			FilterTableModel model = (FilterTableModel) getModel();
			if (model == null) {
				return super.getCellRenderer(row, column);
			}

			switch (column) {
			case 0:
				return super.getCellRenderer(row, column);
			case 1:
			case 2:
			}
			return new LogViewFilterDlg.StringRenderer();
		}

		public TableCellEditor getCellEditor(int row, int column) {
			FilterTableModel model = (FilterTableModel) getModel();
			if (model == null) {
				return super.getCellEditor(row, column);
			}

			// The row's ModelData subclass decides which operators and which value editor are
			// offered.
			ModelData data = model.getModelData(row);
			boolean isStringData = data instanceof LogViewFilterDlg.StringData;
			// A new editor is built on each call. Column 0 is not editable, so it falls through to
			// the default.
			switch (column) {
			case 1:
				JComboBox<Object> box;
				if (isStringData) {
					box = new JComboBox<Object>(STRING_COMRASIONS);
				} else {
					box = new JComboBox<Object>(
							LIST_COMRASIONS);
				}
				// true makes the editor store its choice as the row's operator.
				return new LogViewFilterDlg.ComboBoxEditor(true, box);
			case 2:
				if (isStringData) {
					return new LogViewFilterDlg.StringEditor();
				}

				// false makes the editor store its choice as the row's value, with the row's own
				// list as the options.
				return new LogViewFilterDlg.ComboBoxEditor(false,
						new JComboBox<Object>(((ListData) data)
								.getList()));
			}
			return super.getCellEditor(row, column);
		}

		public void commitEditing() {
			// cellEditor is JTable's currently active editor. It is null when no cell is being
			// edited.
			if (this.cellEditor != null)
				this.cellEditor.stopCellEditing();
		}
	}

	private class FilterTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private ArrayList<ModelData> list = new ArrayList<ModelData>();

		/**
		 * The log type string chooses the rows. A type that matches none leaves the table empty,
		 * and a null type throws at the first equals.
		 */
		public FilterTableModel(String logType) {
			if (logType.equals(ServerLogHandler.SERVER_ADMIN_LOG)) {
				LogViewFilterDlg.this.initialServerAdminLog(this.list);
			} else if (logType.equals(ServerLogHandler.SERVER_CLIENT_LOG)) {
				LogViewFilterDlg.this.initialServerClientLog(this.list);
			} else if (logType.equals(ServerLogHandler.SERVER_ENFORCER_LOG)) {
				LogViewFilterDlg.this.initialServerEnforcerLog(this.list);
			} else if (logType.equals(ServerLogHandler.SERVER_POLICY_LOG)) {
				LogViewFilterDlg.this.initialServerPolicyLog(this.list);
			} else if (logType.equals(ServerLogHandler.SERVER_SYSTEM_LOG)) {
				LogViewFilterDlg.this.initialServerSystemLog(this.list);
			} else if (logType.equals(ServerLogHandler.AGENT_PACKET_LOG)) {
				LogViewFilterDlg.this.initialAgentPacketLog(this.list);
			} else if (logType.equals(ServerLogHandler.AGENT_SECURITY_LOG)) {
				LogViewFilterDlg.this.initialAgentSecurityLog(this.list);
			} else if (logType.equals(ServerLogHandler.AGENT_SYSTEM_LOG)) {
				LogViewFilterDlg.this.initialAgentSystemLog(this.list);
			} else if (logType.equals(ServerLogHandler.AGENT_TRAFFIC_LOG)) {
				LogViewFilterDlg.this.initialAgentTrafficLog(this.list);
			}  else if (logType.equals(ServerLogHandler.AGENT_BEHAVIOR_LOG)) {
				LogViewFilterDlg.this.initialAgentBehaviorLog(this.list);
			} else if (logType.equals(ServerLogHandler.ENFORCER_CLIENT_LOG)) {
				LogViewFilterDlg.this.initialEnforcerClientLog(this.list);
			} else if (logType.equals(ServerLogHandler.ENFORCER_SYSTEM_LOG)) {
				LogViewFilterDlg.this.initialEnforcerSystemLog(this.list);
			} else if (logType.equals(ServerLogHandler.ENFORCER_TRAFFIC_LOG)) {
				LogViewFilterDlg.this.initialEnforcerTrafficLog(this.list);
			}
		}

		public Collection<ModelData> getModelData() {
			return this.list;
		}

		public ModelData getModelData(int index) {			
			// A negative index gives null.
			return  ((index < 0) || (index > getRowCount())) ? null : (ModelData) this.list.get(index);
		}

		public int getRowCount() {
			return this.list.size();
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return MonitorDialogMessages
						.getString("LogViewFilterDlg.SearchField");
			case 1:
				return MonitorDialogMessages
						.getString("LogViewFilterDlg.ComparisonOperator");
			}
			return MonitorDialogMessages.getString("LogViewFilterDlg.Value");
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The field-name column is read only. The operator and value columns are editable.
			return columnIndex != 0;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Reads the row's stored operator and value, which are the editors' output, so the
			// table shows the current choices.
			ModelData data = (ModelData) this.list.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return data.getDisplayName();
			case 1:
				return data.getSelectedComparator();
			}

			return data.getSelectedValue();
		}
	}

	private static class StringRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component comp = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			// Only editable, unselected cells get the editable background and the click-to-edit
			// tooltip.
			if (isSelected)
				super.setBackground(table.getSelectionBackground());
			else if (table.getModel().isCellEditable(row, column)) {
				super.setBackground(UIUtilities.TABLE_EDITABLE_CELL_BG_COLOR);
				super.setToolTipText(MonitorDialogMessages
						.getString("LogViewFilterDlg.ClickForEditing"));
			}
			return comp;
		}
	}

	private class StringEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 1L;

		public StringEditor() {
			super(new JTextField());
		}

		public boolean stopCellEditing() {
			// The model does not override AbstractTableModel.setValueAt, which does nothing. So
			// the edited text is copied into the row here instead.
			boolean success = super.stopCellEditing();
			// The selected row is treated as the row being edited. When no row is selected, the
			// text is not stored.
			int selIndex = LogViewFilterDlg.this.jTFilter.getSelectedRow();
			if (selIndex == -1) {
				return success;
			}
			JTextField text = (JTextField) super.getComponent();
			LogViewFilterDlg.FilterTableModel model = (LogViewFilterDlg.FilterTableModel) LogViewFilterDlg.this.jTFilter
					.getModel();
			LogViewFilterDlg.ModelData data = model.getModelData(selIndex);
			if ((data instanceof LogViewFilterDlg.StringData)) {
				// The text is trimmed, so input that is only spaces becomes empty and the row adds
				// no clause.
				data.setSelectedValue(text.getText().trim());
			}
			// Repaints the table so the value column shows the stored value.
			model.fireTableDataChanged();
			return success;
		}
	}

	private class ComboBoxEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 1L;
		/**
		 * true means the choice is the row's operator, and false means it is the row's value.
		 */
		private boolean isComparison;

		public ComboBoxEditor(boolean isComparison, JComboBox<Object> box) {
			super(box);

			this.isComparison = isComparison;
		}

		public boolean stopCellEditing() {
			boolean success = super.stopCellEditing();
			int selIndex = LogViewFilterDlg.this.jTFilter.getSelectedRow();
			if (selIndex == -1) {
				return success;
			}
			JComboBox<?> box = (JComboBox<?>) super.getComponent();
			LogViewFilterDlg.FilterTableModel model = (LogViewFilterDlg.FilterTableModel) LogViewFilterDlg.this.jTFilter
					.getModel();
			LogViewFilterDlg.ModelData data = model.getModelData(selIndex);
			if (this.isComparison) {
				// The operator arrays hold only strings, so this cast holds for operator boxes.
				data.setSelectedComparator((String) box.getSelectedItem());
			} else {
				// For ListData, selValue is only shown in the table. The query uses the index
				// stored just below.
				data.setSelectedValue(box.getSelectedItem().toString());
				if ((data instanceof LogViewFilterDlg.ListData)) {
					((LogViewFilterDlg.ListData) data)
							.setSelectedIndex(box.getSelectedIndex());
				}
			}

			model.fireTableDataChanged();
			return success;
		}

	}

	/**
	 * One filterable field. It holds the field label, the SQL column name, and the operator and
	 * value chosen in the editors.
	 */
	private abstract class ModelData {
		/**
		 * Chooses how getQueryFilterValue forms the clause, using the STRING_* or LIST_* values.
		 */
		protected int dataType;
		protected String displayName;
		protected String queryName;
		/**
		 * Empty strings mean nothing chosen yet, which both subclasses treat as no filter.
		 */
		protected String selComparator = "";
		protected String selValue = "";

		protected ModelData(String displayName, String queryName) {
			this.displayName = displayName;
			this.queryName = queryName;
		}

		private String getDisplayName() {
			return this.displayName;
		}

		private String getSelectedComparator() {
			return this.selComparator;
		}

		private String getSelectedValue() {
			return this.selValue;
		}

		private void setSelectedComparator(String selComparator) {
			this.selComparator = selComparator;
		}

		private void setSelectedValue(String selValue) {
			this.selValue = selValue;
		}

		/**
		 * Returns an empty string for no filter, or throws with a message that isValidate shows to
		 * the user.
		 */
		protected abstract String getQueryFilterValue() throws Exception;
	}

	private class StringData extends LogViewFilterDlg.ModelData {
		public StringData(String displayName, String queryName) {
			// dataType 0 produces a plain quoted text comparison.
			this(0, displayName, queryName);
		}

		public StringData(int dataType, String displayName, String queryName) {
			super(displayName, queryName);

			this.dataType = dataType;
		}

		protected String getQueryFilterValue() throws Exception {
			// The row contributes nothing unless both an operator and a value are set.
			if ((this.selComparator.length() == 0)
					|| (this.selValue.length() == 0)) {
				return "";
			}
			try {
				return getQueryFilterString(this.queryName, this.selComparator);
			} catch (Exception ex) {
				// Prefixes the field name so the error dialog shows which row failed.
				throw new Exception(this.displayName + ":  " + ex.getMessage());
			}
		}

		private String getQueryFilterString(String queryName, String selComparator)
				throws Exception {
			StringBuffer filterString = new StringBuffer(10);
			switch (this.dataType) {
			// A typed name may match several IDs or none.
			case 1:
				List<String> values = LogUtilities.getIDForValue(
						this.selValue, true);

				// A name can map to several IDs. With "=", any of them matches, so clauses are
				// joined with OR. With "!=", none may match, so they are joined with AND. For
				// example, two IDs 7 and 9 with "=" give (X='7' OR X='9'), grouped so that clauses
				// ANDed around it apply to all the IDs.
				String unionString = "=".equals(selComparator) ? " OR "
						: " AND ";
				// With no matching IDs the column is compared against an empty literal, for
				// example X=''.
				if (values.size() == 0) {
					filterString.append(queryName + selComparator + "''");
				} else {
					filterString.append("(");
					for (int i = 0; i < values.size(); i++) {
						filterString.append(queryName + selComparator + "'"
								+ (String) values.get(i) + "'");
						if (i < values.size() - 1) {
							filterString.append(unionString);
						}
					}
					filterString.append(")");
				}
				break;
			case 2:
				// Any exception thrown here is wrapped with the field name by getQueryFilterValue.
				filterString.append(queryName + selComparator + "'"
						+ Utility.getIpLong(this.selValue) + "'");
				break;
			default:
				// Quotes in the typed value are doubled to keep the SQL literal intact
				filterString.append(queryName + selComparator + "'"
						+ this.selValue.replace("'", "''") + "'");
			}

			return filterString.toString();
		}
	}

	private class ListData extends LogViewFilterDlg.ModelData {
		/**
		 * The options shown in the value combo box. Their positions drive most of the clause
		 * forms.
		 */
		private Object[] list;
		/**
		 * -1 means no value has been chosen, which makes the row add no clause.
		 */
		private int selIndex = -1;

		public ListData(String displayName, String queryName, Object[] list) {
			this(0, displayName, queryName, list);
		}

		public ListData(int dataType, String displayName, String queryName, Object[] list) {
			super(displayName, queryName);
			this.dataType = dataType;
			this.list = list;
		}

		protected String getQueryFilterValue() throws Exception {
			// The row contributes nothing without an operator and a chosen item.
			if ((this.selComparator.length() == 0) || (this.selIndex == -1)) {
				return "";
			}
			LogViewFilterDlg.AgentSeverity severity;
			switch (this.dataType) {
			case 1:
				// The AgentSeverity object turns the operator into a range test over its bounds.
				severity = (LogViewFilterDlg.AgentSeverity) this.list[this.selIndex];
				return severity.getQueryFilterValue(this.queryName,
						this.selComparator);
			case 2:
				// For example, choosing UDP (position 2) with = gives X='3'.
				return this.queryName + this.selComparator + "'"
						+ (this.selIndex + 1) + "'";
			case 3:
				return this.queryName + this.selComparator + "'"
						+ this.list[this.selIndex] + "'";
			}
			// The default case emits the stored number: the item's position, or a Level's int
			// value.
			return this.queryName + this.selComparator + "'" + this.selIndex
					+ "'";
		}

		private Object[] getList() {
			return this.list;
		}

		private void setSelectedIndex(int selIndex) {
			// When the item is a java.util.logging.Level, its int value is stored in place of the
			// position, for example 900 for Level.WARNING.
			Object selItem = this.list[selIndex];
			if ((selItem instanceof Level)) {
				this.selIndex = ((Level) selItem).intValue();
			} else {
				this.selIndex = selIndex;
			}
		}
	}

	/**
	 * A labelled severity band covering stored values from low to high inclusive. It converts an
	 * operator into SQL over that band.
	 */
	private static class AgentSeverity {
		private String displayName;
		private int low;
		private int high;
		/**
		 * When true, larger stored values are more severe.
		 */
		private boolean higherIsSevere;

		public AgentSeverity(String displayName, int low, int high) {
			this(displayName, low, high, false);
		}

		public AgentSeverity(String displayName, int low, int high, boolean higherIsSevere) {
			this.displayName = displayName;
			this.low = low;
			this.high = high;
			this.higherIsSevere = higherIsSevere;
		}

		// Ordering comparisons are inverted unless higherIsSevere is set: a lower stored value ranks as a higher severity
		public String getQueryFilterValue(String queryName, String selComparator) {
			if (selComparator.equals("=")) {
				// For example, Major (4 to 7) with = gives SEVERITY BETWEEN '4' AND '7'.
				return queryName + " BETWEEN '" + this.low + "' AND '"
						+ this.high + "'";
			}if (selComparator.equals("!=")) {
				// Anything outside the band. The parentheses keep the OR inside this one clause
				// when it is joined with AND.
				return "(" + queryName + "<'" + this.low + "' OR " + queryName
						+ ">'" + this.high + "')";
			}
			// When higher numbers are more severe, the operators keep their direct meaning.
			if (this.higherIsSevere) {
				if (selComparator.equals(">")) {
					// More severe means above the band, for example Warning (900) with > gives
					// >'900'.
					return queryName + ">'" + this.high + "'";
				}if (selComparator.equals("<")) {
					return queryName + "<'" + this.low + "'";
				}if (selComparator.equals(">=")) {
					// For example, Info (300 to 800) with >= gives >='300', which covers Info,
					// Warning and Error.
					return queryName + ">='" + this.low + "'";
				}if (selComparator.equals("<=")) {
					return queryName + "<='" + this.high + "'";
				}
				// An operator that is not recognised gives no clause.
				return "";
			}
			if (selComparator.equals(">")) {
				// For example, Major (4 to 7) with > gives <'4', which matches only Critical
				// values.
				return queryName + "<'" + this.low + "'";
			}if (selComparator.equals("<")) {
				return queryName + ">'" + this.high + "'";
			}if (selComparator.equals(">=")) {
				// Major with >= gives <='7', which covers Critical and Major.
				return queryName + "<='" + this.high + "'";
			}if (selComparator.equals("<=")) {
				// Major with <= gives >='4', which covers Major, Minor and Info.
				return queryName + ">='" + this.low + "'";
			}
			return "";
		}

		public String toString() {
			// The combo box shows this label, and ComboBoxEditor stores it as the row's displayed
			// value.
			return this.displayName;
		}
	}
}
