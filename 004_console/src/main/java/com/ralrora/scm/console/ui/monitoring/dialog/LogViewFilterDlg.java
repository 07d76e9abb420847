/*
 * Builds a dialog where the user sets per-column conditions for one named log, and turns them into
 * a single SQL-style WHERE fragment. The log name decides which rows the FilterTableModel gets.
 * Each row is a ModelData holding a column reference, a chosen operator and a chosen value.
 * FilterTable hands out a fresh combo box or text-field editor for each cell, and those editors
 * write straight into the row's ModelData when editing stops. On OK, pending edits are committed.
 * isValidate asks every row for its clause and joins the non-empty ones with AND into queryFilter,
 * which callers read through getQueryFilter.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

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
    /**
     * Kinds for StringData.dataType. They pick how getQueryFilterString renders the typed text: as
     * a literal, as a set of looked-up IDs, or through Utility.getIpLong. The numbers overlap the
     * LIST_ codes, so a dataType value only has meaning together with the row's subclass.
     */
    private static final int STRING_STRING = 0;
    private static final int STRING_ID     = 1;
    private static final int STRING_IP     = 2;

    /**
     * Kinds for ListData.dataType. They pick what a chosen list entry becomes in the clause: its
     * position, an AgentSeverity range, its position plus one, or its own text.
     */
    private static final int LIST_LIST         = 0;
    private static final int LIST_AGENT_SEVERITY = 1;
    private static final int LIST_PROTOCOL         = 2;
    private static final int LIST_STRING         = 3; // the query value is the selected list item itself

    /**
     * Operator choices shown in column 1. The leading blank lets the user clear the operator,
     * which makes the row produce no clause. Free-text rows offer only equality tests; list rows
     * also offer ordering operators.
     */
    private static final Object[] STRING_COMRASIONS = { "", "=", "!=" };
    private static final Object[] LIST_COMRASIONS   = { "", "=", "!=", ">", "<", ">=", "<=" };
    /**
     * The only table in the dialog. ok() reaches into it to commit an open edit, and both editors
     * read its selected row to find which ModelData to update.
     */
    private FilterTable jTFilter = new FilterTable();

    /**
     * Result of the last successful isValidate. It stays null until then, and an empty string
     * means no row set a condition.
     */
    private String queryFilter;

    /**
     * Builds the table for logName, centres the dialog with UIUtilities.centerDlg and shows it
     * from inside the constructor, so getQueryFilter is meant to be read once construction
     * returns.
     */
    public LogViewFilterDlg(String logName) {
      super(Manager.frame,
            MonitorDialogMessages.getString("LogViewFilterDlg.SetViewFilter"),
            true);
      initialize(logName);
      UIUtilities.centerDlg(this);
      setVisible(true);
    }

    public String getQueryFilter() {
      return queryFilter;
    }
    
    /**
     * Stops any cell edit still open before the base class handles OK. Without this, text typed
     * into a cell that still has focus would never reach its ModelData and would be left out of
     * the filter.
     */
    protected boolean ok() {
	jTFilter.commitEditing();
	return super.ok();
    }

    /**
     * When any row cannot build its clause, for example because an ID lookup or IP conversion
     * throws, this shows the message in an error box and returns false. queryFilter is then left
     * as it was.
     */
    protected boolean isValidate() {
      try {
        FilterTableModel model = (FilterTableModel) jTFilter.getModel();
        StringBuffer     buf   = new StringBuffer();
        // Rows come back in the order the initial methods added them, so the clauses keep the
        // on-screen order. The unchecked cast relies on every list element being a ModelData.
        for (ModelData data : (Collection<ModelData>) model.getModelData()) {
          String strFilter = data.getQueryFilterValue();
          if (strFilter.length() > 0) {
            buf.append(" AND " + strFilter);
          }
        }
        // Each clause was prefixed with the five-character " AND ", so dropping the first five
        // characters removes only the leading joiner. For example, clauses A='x' and B='y' build "
        // AND A='x' AND B='y'", which becomes "A='x' AND B='y'".
        queryFilter = buf.length() > 0 ? buf.substring(5) : "";
        return true;
      }
      catch (Exception ex) {
        // Messages from StringData arrive prefixed with the row's display name, so the error box
        // tells the user which row failed.
        JOptionPane.showMessageDialog(
            this,
            ex.getMessage(),
            MonitorDialogMessages.getString("LogViewFilterDlg.Error"),
            JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    private void initialize(String logName) {
      // The rows are fixed here from logName; nothing adds or removes rows later.
      jTFilter.setModel(new FilterTableModel(logName));

      getContentPane().setLayout(new GridBagLayout());
      // Row 0 holds the table and takes all spare space in both directions, with a 10-pixel margin
      // on the top and sides.
      getContentPane().add(new JScrollPane(jTFilter),
                           new GridBagConstraints(0,
                                                  0,
                                                  1,
                                                  1,
                                                  1.0,
                                                  1.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(10, 10, 0, 10),
                                                  0,
                                                  0));
      // Row 1 holds the base class's button panel at its natural size, centred. It has no weight,
      // so any resizing goes to the table.
      getContentPane().add(getButtonPanel(),
                           new GridBagConstraints(0,
                                                  1,
                                                  1,
                                                  1,
                                                  0.0,
                                                  0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 0),
                                                  0,
                                                  0));
      pack();
    }

    /**
     * Each initial method appends the rows for one log, and the order of the add calls is the row
     * order on screen and in the joined filter. The second argument is the label for column 0; the
     * third is the column reference written into the clause.
     */
    private void initialServerAdminLog(ArrayList list) {
      // Server severities set higherIsSevere, so larger numbers mean worse entries and the
      // ordering operators keep their plain meaning. Error and Warning are single values (1000 and
      // 900) and Info covers 300 through 800. Choosing Info with "=" gives
      // V_SERVER_ADMIN_LOG.SEVERITY BETWEEN '300' AND '800'.
      list.add(new ListData(
          LIST_AGENT_SEVERITY,
          LogTableColumnName.SEVERITY,
          "V_SERVER_ADMIN_LOG.SEVERITY",
          new Object[] {
                        new AgentSeverity(MonitorDialogMessages.getString("LogViewFilterDlg.Error"), 1000, 1000, true),
                        new AgentSeverity(
                                          MonitorDialogMessages
                                              .getString("LogViewFilterDlg.Warning"),
                                          900, 900, true),
                        new AgentSeverity(MonitorDialogMessages.getString("LogViewFilterDlg.Info"),
                                          300, 800, true) }));

      list.add(new StringData(LogTableColumnName.ADMIN_NAME,
                              "V_SERVER_ADMIN_LOG.ADMIN_NAME"));
    }

    /**
     * Three free-text rows, each matched as a quoted literal against its column.
     */
    private void initialServerClientLog(ArrayList list) {
      list.add(new StringData(LogTableColumnName.HOST_NAME,
                                      "V_SERVER_CLIENT_LOG.HOST_NAME"));
      list.add(new StringData(LogTableColumnName.USER_NAME,
                              "V_SERVER_CLIENT_LOG.USER_NAME"));
      list.add(new StringData(LogTableColumnName.USER_DOMAIN_NAME,
                              "V_SERVER_CLIENT_LOG.DOMAIN_NAME"));
    }

    /**
     * The user types an enforcer name, but the clause tests ENFORCER_ID. STRING_ID turns the name
     * into the matching IDs through LogUtilities.getIDForValue.
     */
    private void initialServerEnforcerLog(ArrayList list) {
      list.add(new StringData(STRING_ID,
                              LogTableColumnName.ENFORCER_NAME,
                              "V_SERVER_ENFORCER_LOG.ENFORCER_ID"));
    }

    /**
     * Both rows use STRING_ID, so the policy and admin names typed by the user become ID tests on
     * OBJECT_ID and ADMIN_ID.
     */
    private void initialServerPolicyLog(ArrayList list) {
      list.add(
          new StringData(STRING_ID, LogTableColumnName.POLICY_NAME,
              "V_SERVER_POLICY_LOG.OBJECT_ID"));
      list.add(new StringData(STRING_ID,
                              LogTableColumnName.ADMIN_NAME,
                              "V_SERVER_POLICY_LOG.ADMIN_ID"));
    }

    /**
     * Uses the same three severities and ranges as the admin log, bound to the system log's
     * column.
     */
    private void initialServerSystemLog(ArrayList list) {
      list.add(new ListData(LIST_AGENT_SEVERITY,
                                    LogTableColumnName.SEVERITY,
                                    "V_SERVER_SYSTEM_LOG.SEVERITY",
                                    new Object[] { new AgentSeverity(MonitorDialogMessages.getString("LogViewFilterDlg.Error"),
                                                          1000,
                                                          1000, true),
                                                  new AgentSeverity(MonitorDialogMessages.getString("LogViewFilterDlg.Warning"),
                                                          900,
                                                          900, true),
                                                  new AgentSeverity(MonitorDialogMessages.getString("LogViewFilterDlg.Info"),
                                                          300,
                                                          800, true) }));
    }

    /**
     * Blocked and traffic direction are LIST_LIST rows, so the clause stores the item's position.
     * Allowed is 0 and Blocked is 1; Unknown, Inbound and Outbound are 0, 1 and 2. Reordering
     * these arrays changes the numbers sent in the filter.
     */
    private void initialAgentPacketLog(ArrayList list) {
      list.add(new ListData(LogTableColumnName.BLOCKED,
                                    "V_AGENT_PACKET_LOG.BLOCKED",
                                    new Object[] { "Allowed", "Blocked" }));

      list.add(new StringData(LogTableColumnName.LOCAL_HOST_NAME,
                              "V_AGENT_PACKET_LOG.HOST_NAME"));
      // STRING_IP rows pass the typed address through Utility.getIpLong and compare the column
      // with the quoted result. Anything that call throws is reported with the row's label.
      list.add(new StringData(STRING_IP,
                                      LogTableColumnName.LOCAL_HOST_IP,
                                      "V_AGENT_PACKET_LOG.LOCAL_HOST_IP"));
      // Ports are free text, so the typed value is compared as a quoted string with no number
      // check.
      list.add(new StringData(LogTableColumnName.LOCAL_PORT,
                              "V_AGENT_PACKET_LOG.LOCAL_PORT"));

      list.add(new StringData(LogTableColumnName.REMOTE_HOST_NAME,
                              "V_AGENT_PACKET_LOG.REMOTE_HOST_NAME"));
      list.add(new StringData(STRING_IP,
                                      LogTableColumnName.REMOTE_HOST_IP,
                                      "V_AGENT_PACKET_LOG.REMOTE_HOST_IP"));
      list.add(new StringData(LogTableColumnName.REMOTE_PORT,
                                      "V_AGENT_PACKET_LOG.REMOTE_PORT"));

      list.add(new ListData(LogTableColumnName.TRAFFIC_DIRECTION,
                            "V_AGENT_PACKET_LOG.TRAFFIC_DIRECTION",
                            new Object[] { "Unknown", "Inbound", "Outbound" }));

      list.add(new StringData(LogTableColumnName.APP_NAME,
                                      "V_AGENT_PACKET_LOG.APP_NAME"));
    }

    /**
     * Agent severities leave higherIsSevere false, so lower numbers are worse: Critical is 0 to 3
     * and Info is 12 to 15. Choosing Minor with "!=" gives (V_AGENT_SECURITY_LOG.SEVERITY<'8' OR
     * V_AGENT_SECURITY_LOG.SEVERITY>'11').
     */
    private void initialAgentSecurityLog(ArrayList list) {
      // severity
      list.add(new ListData(LIST_AGENT_SEVERITY,
                                    LogTableColumnName.SEVERITY,
                                    "V_AGENT_SECURITY_LOG.SEVERITY",
                                    new Object[] { new AgentSeverity("Critical", 0, 3),
                                                  new AgentSeverity("Major", 4, 7),
                                                  new AgentSeverity("Minor", 8, 11),
                                                  new AgentSeverity("Info", 12, 15) }));

      // traffic direction
      list.add(new ListData(LogTableColumnName.TRAFFIC_DIRECTION,
                            "V_AGENT_SECURITY_LOG.TRAFFIC_DIRECTION",
                            new Object[] { "Unknown", "Inbound", "Outbound" }));
      // LIST_PROTOCOL writes the position plus one, so OTHERS, TCP, UDP and ICMP become 1, 2, 3
      // and 4. With ">" and TCP the clause is V_AGENT_SECURITY_LOG.NETWORK_PROTOCOL>'2'.
      list.add(new ListData(
          LIST_PROTOCOL,
          LogTableColumnName.NETWORK_PROTOCOL,
          "V_AGENT_SECURITY_LOG.NETWORK_PROTOCOL",
          new Object[] { "OTHERS", "TCP", "UDP", "ICMP" }));

      // source
      list.add(new StringData(LogTableColumnName.SOURCE_HOST_NAME,
                              "V_AGENT_SECURITY_LOG.HOST_NAME"));
      // The source rows read the LOCAL_ columns of this view, and the destination rows read the
      // REMOTE_ columns.
      list.add(new StringData(STRING_IP,
                                      LogTableColumnName.SOURCE_HOST_IP,
                                      "V_AGENT_SECURITY_LOG.LOCAL_HOST_IP"));
      list.add(new StringData(LogTableColumnName.SOURCE_MAC,
                              "V_AGENT_SECURITY_LOG.LOCAL_HOST_MAC"));
      // destination
      list.add(new StringData(LogTableColumnName.DESTINATION_HOST_NAME,
                              "V_AGENT_SECURITY_LOG.REMOTE_HOST_NAME"));
      list.add(new StringData(
          STRING_IP,
          LogTableColumnName.DESTINATION_HOST_IP,
          "V_AGENT_SECURITY_LOG.REMOTE_HOST_IP"));
      list.add(new StringData(LogTableColumnName.DESTINATION_MAC,
                              "V_AGENT_SECURITY_LOG.REMOTE_HOST_MAC"));

      list.add(new StringData(LogTableColumnName.APP_NAME,
                                      "V_AGENT_SECURITY_LOG.APP_NAME"));
      list.add(new StringData(LogTableColumnName.USER_NAME,
                              "V_AGENT_SECURITY_LOG.USER_NAME"));
      list.add(
          new StringData(LogTableColumnName.USER_DOMAIN_NAME,
              "V_AGENT_SECURITY_LOG.DOMAIN_NAME"));
      list.add(
          new StringData(LogTableColumnName.LOCATION_NAME,
              "V_AGENT_SECURITY_LOG.LOCATION_NAME"));

      list.add(new StringData(LogTableColumnName.REPETITION,
                                      "V_AGENT_SECURITY_LOG.REPETITION"));
    }

    private void initialAgentSystemLog(ArrayList list) {
      // A LIST_LIST row, so INFO through FATAL become 0 through 3. For example, ">=" with WARNING
      // gives V_AGENT_SYSTEM_LOG.SEVERITY>='1'.
      list.add(new ListData(LogTableColumnName.SEVERITY,
                            "V_AGENT_SYSTEM_LOG.SEVERITY",
                            new Object[] { "INFO", "WARNING", "ERROR", "FATAL" }));
      list.add(new StringData(LogTableColumnName.HOST_NAME,
                              "V_AGENT_SYSTEM_LOG.HOST_NAME"));
    }

    /**
     * Builds the same blocked, severity, direction and protocol rows as the agent logs above, then
     * local and remote address, MAC and port rows, and finally a rule name row.
     */
    private void initialAgentTrafficLog(ArrayList list) {
      // blocked
      list.add(new ListData(LogTableColumnName.BLOCKED,
                                    "V_AGENT_TRAFFIC_LOG.BLOCKED",
                                    new Object[] { "Allowed", "Blocked" }));
      // severity
      list.add(new ListData(LIST_AGENT_SEVERITY,
                                    LogTableColumnName.SEVERITY,
                                    "V_AGENT_TRAFFIC_LOG.SEVERITY",
                                    new Object[] { new AgentSeverity("Critical", 0, 3),
                                                  new AgentSeverity("Major", 4, 7),
                                                  new AgentSeverity("Minor", 8, 11),
                                                  new AgentSeverity("Info", 12, 15) }));

      // traffic direction
      list.add(new ListData(LogTableColumnName.TRAFFIC_DIRECTION,
                            "V_AGENT_TRAFFIC_LOG.TRAFFIC_DIRECTION",
                            new Object[] { "Unknown", "Inbound", "Outbound" }));
      list.add(new ListData(
          LIST_PROTOCOL,
          LogTableColumnName.NETWORK_PROTOCOL,
          "V_AGENT_TRAFFIC_LOG.NETWORK_PROTOCOL",
          new Object[] { "OTHERS", "TCP", "UDP", "ICMP" }));

      list.add(new StringData(LogTableColumnName.LOCAL_HOST_NAME,
                              "V_AGENT_TRAFFIC_LOG.HOST_NAME"));
      list.add(new StringData(STRING_IP,
                                      LogTableColumnName.LOCAL_HOST_IP,
                                      "V_AGENT_TRAFFIC_LOG.LOCAL_HOST_IP"));
      list.add(new StringData(LogTableColumnName.LOCAL_MAC,
                              "V_AGENT_TRAFFIC_LOG.LOCAL_HOST_MAC"));
      list.add(new StringData(LogTableColumnName.LOCAL_PORT,
                              "V_AGENT_TRAFFIC_LOG.LOCAL_PORT"));

      list.add(new StringData(LogTableColumnName.REMOTE_HOST_NAME,
                              "V_AGENT_TRAFFIC_LOG.REMOTE_HOST_NAME"));
      list.add(new StringData(STRING_IP,
                                      LogTableColumnName.REMOTE_HOST_IP,
                                      "V_AGENT_TRAFFIC_LOG.REMOTE_HOST_IP"));
      list.add(new StringData(LogTableColumnName.REMOTE_MAC,
                              "V_AGENT_TRAFFIC_LOG.REMOTE_HOST_MAC"));
      list.add(new StringData(LogTableColumnName.REMOTE_PORT,
                                      "V_AGENT_TRAFFIC_LOG.REMOTE_PORT"));
      list.add(new StringData(LogTableColumnName.APP_NAME,
                              "V_AGENT_TRAFFIC_LOG.APP_NAME"));
      list.add(new StringData(LogTableColumnName.USER_NAME,
                              "V_AGENT_TRAFFIC_LOG.USER_NAME"));
      list.add(
          new StringData(LogTableColumnName.USER_DOMAIN_NAME,
              "V_AGENT_TRAFFIC_LOG.DOMAIN_NAME"));
      list.add(
          new StringData(LogTableColumnName.LOCATION_NAME,
              "V_AGENT_TRAFFIC_LOG.LOCATION_NAME"));

      list.add(new StringData(LogTableColumnName.REPETITION,
                                      "V_AGENT_TRAFFIC_LOG.REPETITION"));

      list.add(new StringData(LogTableColumnName.RULE_NAME,
                                      "V_AGENT_TRAFFIC_LOG.RULE_NAME"));
    }
    
    /**
     * Four free-text rows; no row in this log uses a list or an ID lookup.
     */
    private void initialAgentBehaviorLog(ArrayList list) {
      list.add(
          new StringData(LogTableColumnName.HOST_NAME,
              "V_AGENT_BEHAVIOR_LOG.HOST_NAME"));
      list.add(
          new StringData(LogTableColumnName.RULE_NAME,
              "V_AGENT_BEHAVIOR_LOG.RULE_NAME"));
      list.add(
          new StringData(LogTableColumnName.VAPI_CLASS_NAME,
              "V_AGENT_BEHAVIOR_LOG.VAPI_NAME"));
      list.add(
          new StringData(LogTableColumnName.CALLER_PROCESS_NAME,
              "V_AGENT_BEHAVIOR_LOG.CALLER_PROCESS_NAME"));
    }

    private void initialEnforcerClientLog(ArrayList list) {
      list.add(
          new StringData(STRING_ID, LogTableColumnName.ENFORCER_NAME,
              "V_ENFORCER_CLIENT_LOG.ENFORCER_ID"));
      // The client name is matched as text against REMOTE_HOST.
      list.add(
          new StringData(LogTableColumnName.CLIENT_NAME,
              "V_ENFORCER_CLIENT_LOG.REMOTE_HOST"));
      // LIST_STRING puts the chosen word itself in the clause, so Rejected with "!=" gives
      // V_ENFORCER_CLIENT_LOG.ACTION!='Rejected'. A String[] is accepted where ListData takes an
      // Object[].
      list.add(
	      new ListData(LIST_STRING, LogTableColumnName.ACTION_NAME,
               "V_ENFORCER_CLIENT_LOG.ACTION",
               new String[] {"Authenticated", "Rejected", "Disconnected", "Passed", "Failed" })); 
    }

    private void initialEnforcerSystemLog(ArrayList list) {
      list.add(
          new StringData(STRING_ID, LogTableColumnName.ENFORCER_NAME,
              "V_ENFORCER_SYSTEM_LOG.ENFORCER_ID"));
    }

    /**
     * The blocked list here starts with Blocked, so in this log Blocked writes 0 and Allowed
     * writes 1. The agent logs use the opposite order.
     */
    private void initialEnforcerTrafficLog(ArrayList list) {
      list.add(
          new StringData(STRING_ID, LogTableColumnName.ENFORCER_NAME,
              "V_ENFORCER_TRAFFIC_LOG.ENFORCER_ID"));

      // blocked
      list.add(new ListData(LogTableColumnName.BLOCKED,
                                    "V_ENFORCER_TRAFFIC_LOG.BLOCKED",
                                    new Object[] { "Blocked", "Allowed" }));

      // traffic direction
      list.add(new ListData(LogTableColumnName.TRAFFIC_DIRECTION,
                            "V_ENFORCER_TRAFFIC_LOG.TRAFFIC_DIRECTION",
                            new Object[] { "Unknown", "Inbound", "Outbound" }));
      list.add(new ListData(
          LIST_PROTOCOL,
          LogTableColumnName.NETWORK_PROTOCOL,
          "V_ENFORCER_TRAFFIC_LOG.NETWORK_PROTOCOL",
          new Object[] { "OTHERS", "TCP", "UDP", "ICMP" }));

      // Addresses go through STRING_IP, while ports stay free text.
      list.add(new StringData(STRING_IP,
                                      LogTableColumnName.LOCAL_HOST_IP,
                                      "V_ENFORCER_TRAFFIC_LOG.LOCAL_HOST_IP"));
      list.add(new StringData(LogTableColumnName.LOCAL_PORT,
                              "V_ENFORCER_TRAFFIC_LOG.LOCAL_PORT"));

      list.add(new StringData(STRING_IP,
                                      LogTableColumnName.REMOTE_HOST_IP,
                                      "V_ENFORCER_TRAFFIC_LOG.REMOTE_HOST_IP"));
      list.add(new StringData(LogTableColumnName.REMOTE_PORT,
                                      "V_ENFORCER_TRAFFIC_LOG.REMOTE_PORT"));

      list.add(new StringData(LogTableColumnName.REPETITION,
                              "V_ENFORCER_TRAFFIC_LOG.REPETITION"));
    }

    /**
     * A JTable that picks a renderer and an editor per cell from the row's ModelData, because
     * cells in one column can need a text field or different combo boxes.
     */
    private class FilterTable extends JTable {

      /**
       * Column 0 keeps the default look. Columns 1 and 2 get a StringRenderer, so editable cells
       * are shaded and show an editing hint. A new renderer is made on each call.
       */
      public TableCellRenderer getCellRenderer(int row, int column) {
        if ((FilterTableModel) getModel() == null) {
          return super.getCellRenderer(row, column);
        }
        switch (column) {
          case 0:
            return super.getCellRenderer(row, column);
          default:
            return new StringRenderer();
        }
      }

      /**
       * A fresh editor is built on every call, so each row's combo box holds only that row's
       * choices and shares no state with other rows.
       */
      public TableCellEditor getCellEditor(int row, int column) {
        FilterTableModel model = (FilterTableModel) getModel();
        if (model == null) {
          return super.getCellEditor(row, column);
        }
        ModelData modelData = model.getModelData(row);
        boolean   isString  = modelData instanceof StringData;
        switch (column) {
          // Operator column: text rows get the three-entry list and list rows get the seven-entry
          // list.
          case 1:
          {
            JComboBox box;
            if (isString) {
              box = new JComboBox(STRING_COMRASIONS);
            }
            else {
              box = new JComboBox(LIST_COMRASIONS);
            }
            return new ComboBoxEditor(true, box);
          }
          // Value column: text rows get a text field. List rows get a combo box over the same
          // array the ListData holds, so the combo's selected index matches the array position
          // stored by setSelectedIndex.
          case 2:
          {
            if (isString) {
              return new StringEditor();
            }
            else {
              return new ComboBoxEditor(false,
                                        new JComboBox(((ListData) modelData).getList()));
            }
          }
          default:
            return super.getCellEditor(row, column);
        }
      }
      
      /**
       * Ends an edit still in progress through JTable's cellEditor field, which is null when no
       * cell is being edited. stopCellEditing then runs the editors' code that stores the value.
       */
      public void commitEditing() {
	if (cellEditor != null)
	    cellEditor.stopCellEditing();
      }
    }

    /**
     * A read-only view of the ModelData list. Values are never written through setValueAt, which
     * AbstractTableModel leaves empty, so the editors update ModelData themselves.
     */
    private class FilterTableModel extends AbstractTableModel {

        /**
         * Filled once in the constructor. An unrecognised log name leaves it empty, and the table
         * then shows no rows.
         */
        private ArrayList list = new ArrayList();

        /**
         * Matches logName against the ServerLogHandler names and lets the matching initial method
         * fill the list.
         */
        public FilterTableModel(String logName) {
          if (logName.equals(ServerLogHandler.SERVER_ADMIN_LOG)) {
            LogViewFilterDlg.this.initialServerAdminLog(list);
          }
          else if (logName.equals(ServerLogHandler.SERVER_CLIENT_LOG)) {
            LogViewFilterDlg.this.initialServerClientLog(list);
          }
          else if (logName.equals(ServerLogHandler.SERVER_ENFORCER_LOG)) {
            LogViewFilterDlg.this.initialServerEnforcerLog(list);
          }
          else if (logName.equals(ServerLogHandler.SERVER_POLICY_LOG)) {
            LogViewFilterDlg.this.initialServerPolicyLog(list);
          }
          else if (logName.equals(ServerLogHandler.SERVER_SYSTEM_LOG)) {
            LogViewFilterDlg.this.initialServerSystemLog(list);
          }
          else if (logName.equals(ServerLogHandler.AGENT_PACKET_LOG)) {
            LogViewFilterDlg.this.initialAgentPacketLog(list);
          }
          else if (logName.equals(ServerLogHandler.AGENT_SECURITY_LOG)) {
            LogViewFilterDlg.this.initialAgentSecurityLog(list);
          }
          else if (logName.equals(ServerLogHandler.AGENT_SYSTEM_LOG)) {
            LogViewFilterDlg.this.initialAgentSystemLog(list);
          }
          else if (logName.equals(ServerLogHandler.AGENT_TRAFFIC_LOG)) {
            LogViewFilterDlg.this.initialAgentTrafficLog(list);
          }
          else if (logName.equals(ServerLogHandler.AGENT_BEHAVIOR_LOG)) {
            LogViewFilterDlg.this.initialAgentBehaviorLog(list);
          }
          else if (logName.equals(ServerLogHandler.ENFORCER_CLIENT_LOG)) {
            LogViewFilterDlg.this.initialEnforcerClientLog(list);
          }
          else if (logName.equals(ServerLogHandler.ENFORCER_SYSTEM_LOG)) {
            LogViewFilterDlg.this.initialEnforcerSystemLog(list);
          }
          else if (logName.equals(ServerLogHandler.ENFORCER_TRAFFIC_LOG)) {
            LogViewFilterDlg.this.initialEnforcerTrafficLog(list);
          }
        }

        /**
         * Returns the list itself, not a copy; isValidate walks it.
         */
        public Collection getModelData() {
          return list;
        }

        /**
         * The editors look up the edited row's ModelData through this method. Negative rows give
         * null.
         */
        public ModelData getModelData(int row) {
          return row < 0 || row > getRowCount() ? null : (ModelData) list.get(row);
        }

        public int getRowCount() {
          return list.size();
        }

        /**
         * The three columns are search field, operator and value.
         */
        public int getColumnCount() {
          return 3;
        }

        public String getColumnName(int column) {
          switch (column) {
            case 0:
              return MonitorDialogMessages.getString("LogViewFilterDlg.SearchField");
            case 1:
              return MonitorDialogMessages.getString("LogViewFilterDlg.ComparisonOperator");
            default:
              return MonitorDialogMessages.getString("LogViewFilterDlg.Value");
          }
        }

        /**
         * Only the field label in column 0 is fixed; the operator and value cells open the editors
         * from FilterTable.
         */
        public boolean isCellEditable(int row, int column) {
          return column == 0 ? false : true;
        }

        /**
         * Column 2 shows selValue, which for list rows is the chosen item's text from toString.
         * The clause, however, is built from selIndex.
         */
        public Object getValueAt(int row, int column) {
          ModelData data = (ModelData) list.get(row);
          switch (column) {
            case 0:
              return data.getDisplayName();
            case 1:
              return data.getSelectedComparator();
            default:
              return data.getSelectedValue();
          }
        }
    }

    /**
     * Renderer for the operator and value columns. It marks editable cells with a colour and a
     * tooltip.
     */
    private class StringRenderer extends DefaultTableCellRenderer {

      public Component getTableCellRendererComponent(
                      JTable table,
                      Object value,
                      boolean isSelected,
                      boolean hasFocus,
                      int row,
                      int column) {
        Component supComp = super.getTableCellRendererComponent(table,
                                                                value,
                                                                isSelected,
                                                                hasFocus,
                                                                row,
                                                                column);
        // The selection colour takes precedence. Otherwise an editable cell gets the shared
        // editable background and a tooltip.
        if (isSelected) {
          this.setBackground(table.getSelectionBackground());
        }
        else if (table.getModel().isCellEditable(row, column)) {
          this.setBackground(UIUtilities.TABLE_EDITABLE_CELL_BG_COLOR);
          this.setToolTipText(MonitorDialogMessages.getString("LogViewFilterDlg.ClickForEditing"));
        }
        return supComp;
      }
    }

    /**
     * Text editor for the value cells of StringData rows.
     */
    private class StringEditor extends DefaultCellEditor {

      public StringEditor() {
        super(new JTextField());
      }

      /**
       * Lets DefaultCellEditor finish first, then copies the trimmed text into the ModelData of
       * the selected row. This relies on the edited row being the table's selected row; with no
       * selection (-1) the text is dropped.
       */
      public boolean stopCellEditing() {
        boolean bOk = super.stopCellEditing();
        // get the selected row
        int   selRow = jTFilter.getSelectedRow();
        if (selRow == -1) {
          return bOk;
        }

        JTextField       jTField = (JTextField) getComponent();
        FilterTableModel model = (FilterTableModel) jTFilter.getModel();
        ModelData        data  = model.getModelData(selRow);
        // Only StringData rows keep typed text; list rows take their value from ComboBoxEditor.
        if (data instanceof StringData) {
          data.setSelectedValue(jTField.getText().trim());
        }
        // Redraws the table so column 2 shows the stored text, because the model's setValueAt does
        // nothing.
        model.fireTableDataChanged();
        return bOk;
      }
    }

    /**
     * A combo box editor used for both operators and list values. The flag says which field of the
     * row it writes.
     */
    private class ComboBoxEditor extends DefaultCellEditor {

      private boolean isComparison; // true -> comparison, false -> value

      public ComboBoxEditor(boolean bComrasion, JComboBox jCBox) {
        super(jCBox);
        this.isComparison = bComrasion;
      }

      /**
       * Follows the same flow as StringEditor: finish the base edit, find the selected row, then
       * write the combo's choice into that row's ModelData.
       */
      public boolean stopCellEditing() {
        boolean bOk = super.stopCellEditing();
        // get the selected row
        int   selRow = jTFilter.getSelectedRow();
        if (selRow == -1) {
          return bOk;
        }

        JComboBox        jCBox  = (JComboBox) getComponent();
        FilterTableModel model  = (FilterTableModel) jTFilter.getModel();
        ModelData        data   = model.getModelData(selRow);
        // Both operator arrays hold only strings, so this cast holds for either list.
        if (isComparison) {
          data.setSelectedComparator((String) jCBox.getSelectedItem());
        }
        else {
          // The shown text comes from toString, which for AgentSeverity is its display name. The
          // position is stored separately because list rows build their clauses from it.
          data.setSelectedValue(jCBox.getSelectedItem().toString());
          if (data instanceof ListData) {
            ((ListData) data).setSelectedIndex(jCBox.getSelectedIndex());
          }
        }

        model.fireTableDataChanged();
        return bOk;
      }
    }

    /**
     * One filter row. selComparator and selValue start empty, so a new row yields no clause until
     * the user fills it in. Its private accessors can still be called from the other nested
     * classes because they all share the outer class.
     */
    private abstract class ModelData {
      protected String displayName; // display name for field selected
      protected String queryName;
      protected String selComparator = "";
      protected String selValue      = "";
      /**
       * Holds a STRING_ code in StringData and a LIST_ code in ListData; the subclass constructors
       * set it.
       */
      protected int    dataType;

      protected ModelData(String displayName, String queryName) {
        this.displayName = displayName;
        this.queryName   = queryName;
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
       * Returns this row's clause, or an empty string when the row is not filled in. It may throw
       * when the value cannot be turned into a clause.
       */
      protected abstract String getQueryFilterValue() throws Exception;
    }

    private class StringData extends ModelData {
      /**
       * A plain text row, compared as a quoted literal.
       */
      public StringData(String displayName, String queryName) {
        this(STRING_STRING, displayName, queryName);
      }

      public StringData(int dataType, String displayName, String queryName) {
        super(displayName, queryName);
        this.dataType = dataType;
      }

      protected String getQueryFilterValue() throws Exception {
        // A row needs both an operator and non-empty text; if either is missing, the row silently
        // gives no clause.
        if (selComparator.length() == 0 || selValue.length() == 0) {
          return "";
        }
        try {
          return getQueryFilterString(queryName, this.selComparator);
        }
        catch (Exception ex) {
          // Prefixing the display name lets isValidate's error box show which row failed.
          throw new Exception(displayName + ":  " +
                              ex.getMessage());
        }
      }

      /**
       * Joins column, operator and quoted value with no spaces, for example
       * V_SERVER_CLIENT_LOG.HOST_NAME='abc'. The queryName parameter receives the row's own field.
       */
      private String getQueryFilterString(String queryName,
                                          String comparator) throws
          Exception {
        StringBuffer buf = new StringBuffer(10);
        switch (this.dataType) {
          case STRING_ID:
          {
            // An ID column is matched against every ID that the typed name resolves to. Under "="
            // the matches are joined with OR, so any one of them qualifies. Under other operators
            // they are joined with AND, so all must differ. For example, two IDs a and b with "="
            // give (Q='a' OR Q='b'), grouped so that clauses ANDed around it apply to all the IDs.
            List list = LogUtilities.getIDForValue(this.selValue, true);
            String strSeparator = "=".equals(comparator) ? " OR " : " AND ";
            // When the name matches no ID, the row still yields a clause comparing with an empty
            // literal, for example Q=''.
            if (list.size() == 0) {
              buf.append(queryName + comparator + "''");
            }
            else {
              buf.append("(");
              for (int i = 0; i < list.size(); i++) {
                buf.append(queryName + comparator +
                           "'" + (String) list.get(i) + "'");
                if (i < list.size() - 1) {
                  buf.append(strSeparator);
                }
              }
              buf.append(")");
            }
            break;
          }
          case STRING_IP:
          {
            // The clause holds the number returned by getIpLong, written as quoted text; the typed
            // text itself does not appear in it.
            buf.append(queryName + comparator +
                       "'" + Utility.getIpLong(selValue) + "'");
            break;
          }
          default:
            // double single quotes so the typed text stays inside the SQL literal
            buf.append(queryName + comparator +
                       "'" + selValue.replace("'", "''") + "'");
        }
        return buf.toString();
      }
    }

    /**
     * A filter row whose value is picked from a fixed array. The chosen position in selIndex
     * drives the clause, not the shown text.
     */
    private class ListData extends ModelData {
        private Object[] list;
        /**
         * -1 means nothing has been picked yet, and getQueryFilterValue then returns an empty
         * string.
         */
        private int      selIndex = -1;

        public ListData(String displayName, String queryName, Object[] list) {
          this(LIST_LIST, displayName, queryName, list);
        }

        public ListData(int dataType, String displayName,
                        String queryName, Object[] list) {
          super(displayName, queryName);
          this.dataType = dataType;
          this.list     = list;
        }

        protected String getQueryFilterValue() throws Exception {
          // Both an operator and a picked item are needed; otherwise the row adds nothing.
          if (selComparator.length() == 0 || selIndex == -1) {
            return "";
          }
          switch (dataType) {
            case LIST_AGENT_SEVERITY:
            {
              // Delegates to the chosen AgentSeverity, which turns the operator into a range test.
              return ((AgentSeverity) list[selIndex]).getQueryFilterValue(queryName,
                  selComparator);
            }
            case LIST_PROTOCOL:
            {
              return queryName + selComparator + "'" + (selIndex + 1) +
                  "'";
            }
            case LIST_STRING:
            {
              return queryName + selComparator + "'" + list[selIndex] + "'";
            }
            // LIST_LIST writes the position itself, so under "=" the second item gives Q='1'.
            default:
              return queryName + selComparator + "'" + selIndex + "'";
          }
        }

        private Object[] getList() {
          return this.list;
        }

        /**
         * Stores the position, or the intValue of a java.util.logging.Level item. None of the
         * arrays built in this class hold Level items, so here it is always the position.
         */
        private void setSelectedIndex(int index) {
          Object obj = this.list[index];
          if (obj instanceof Level) {
            selIndex = ( (Level) obj).intValue();
          }
          else {
            selIndex = index;
          }
        }
    }

    /**
     * One named severity covering the numeric range low to high, turned into a range test on a
     * severity column. toString supplies the combo box text.
     */
    private class AgentSeverity {
      private String displayName;
      private int    low;
      private int    high;
      /**
       * Set only through the four-argument constructor. The three-argument constructor leaves it
       * false, which reverses the ordering operators.
       */
      private boolean higherIsSevere;

      public AgentSeverity(String dispName, int low, int high) {
        this(dispName, low, high, false);
      }

      public AgentSeverity(String dispName, int low, int high, boolean higherIsSevere) {
        displayName = dispName;
        this.low = low;
        this.high = high;
        this.higherIsSevere = higherIsSevere;
      }

      public String getQueryFilterValue(String queryName, String comparator) {
        // Each severity covers a range from low to high, so "=" becomes a BETWEEN and the other
        // operators compare against one end of it. Unless higherIsSevere is set, the numeric sense
        // is reversed: ">" selects values below low and "<" selects values above high. For example,
        // "Major" (4..7) with ">" gives SEVERITY<'4', and with "<=" gives SEVERITY>='4'.
        if (comparator.equals("=")) { // between
          return queryName + " BETWEEN '" + low + "' AND '" + high + "'";
        }
        else if (comparator.equals("!=")) {
          // Matches values outside the range on either side. The parentheses keep this one unit
          // when isValidate joins clauses with AND, so Major gives (Q<'4' OR Q>'7').
          return "(" + queryName + "<'" + low + "' OR " + queryName + ">'" + high + "')";
        }
        else if (higherIsSevere) {
          // When higher numbers are more severe, the operators keep their direct meaning.
          if (comparator.equals(">")) {
            // With higherIsSevere, ">" means worse than the whole range, so Warning (900) gives
            // SEVERITY>'900'. ">=" includes the range from its low end, so Info gives
            // SEVERITY>='300'.
            return queryName + ">'" + high + "'";
          }
          else if (comparator.equals("<")) {
            return queryName + "<'" + low + "'";
          }
          else if (comparator.equals(">=")) {
            return queryName + ">='" + low + "'";
          }
          else if (comparator.equals("<=")) {
            return queryName + "<='" + high + "'";
          }
          // Any other operator text gives no clause.
          return "";
        }
        else if (comparator.equals(">")) {
          return queryName + "<'" + low + "'";
        }
        else if (comparator.equals("<")) {
          return queryName + ">'" + high + "'";
        }
        else if (comparator.equals(">=")) {
          return queryName + "<='" + high + "'";
        }
        else if (comparator.equals("<=")) {
          return queryName + ">='" + low + "'";
        }
        else {
          return "";
        }
      }

      /**
       * Combo boxes call this to show the item, and ComboBoxEditor copies the result into
       * selValue.
       */
      public String toString() {
        return displayName;
      }
    }
}
