/*
 * Lists agents joined with their client and computer records and lets the user filter them.
 * setSearchTable fills the search-field combo box from the agent, computer and client criteria,
 * sorted together. search builds SQL in getQueryString (the fixed join, then the user's criteria,
 * then a domain filter for non-administrators), hands it to the table model in a SwingWorker, and
 * refreshes the result panel only when the model accepted the SQL. queryTableModel is created
 * lazily by getTableModel and shared by the constructor and search.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.ObjectComparator;
import com.ralrora.scm.console.ui.util.QueryPanelBase;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.console.ui.util.TableColumnMap;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;

/**
 * Agent Info Query Panel
 * 
 */
public class AgentInfoQueryPanel extends QueryPanelBase {
    /**
     * Selects 16 columns, indices 0 to 15, in the same order as RCOL_NAMES and the COLUMN_INDEX
     * constants, and keeps only rows with DELETED=0 in all three tables. The text ends with no
     * trailing space, so every appended clause starts with a space.
     */
    private final String JOIN_SQL = "SELECT " + "SEM_CLIENT.DOMAIN_ID, " //0
            + "SEM_AGENT.AGENT_TYPE, " + "SEM_AGENT.AGENT_VERSION, " + "SEM_AGENT.PROFILE_SERIAL_NO, " + "SEM_AGENT.IDS_SERIAL_NO, " + "SEM_AGENT.HI_STATUS, " + "SEM_AGENT.HI_REASONDESC, "
            + "SEM_AGENT.STATUS, " + "SEM_CLIENT.GROUP_ID, " + "SEM_CLIENT.COMPUTER_NAME, " + "SEM_COMPUTER.IP_ADDR1, " + "SEM_CLIENT.USER_NAME, " + "SEM_COMPUTER.PROCESSOR_TYPE, "//12
            + "SEM_COMPUTER.MEMORY, " + "SEM_COMPUTER.OPERATION_SYSTEM, " + "SEM_COMPUTER.TPM_DEVICE " + "FROM SEM_CLIENT, SEM_AGENT, SEM_COMPUTER " + "WHERE "
            + "SEM_CLIENT.COMPUTER_ID=SEM_COMPUTER.COMPUTER_ID " + "AND SEM_COMPUTER.COMPUTER_ID=SEM_AGENT.COMPUTER_ID " + "AND SEM_AGENT.COMPUTER_ID=SEM_CLIENT.COMPUTER_ID " + "AND SEM_CLIENT.DELETED=0 "
            + "AND SEM_AGENT.DELETED=0 " + "AND SEM_COMPUTER.DELETED=0";

    /**
     * One header per selected column, by position; a column added to JOIN_SQL needs a name at the
     * same index here.
     */
    private static final String RCOL_NAMES[] = { DataqueryMessages.getString("AgentInfoQueryPanel.DomainName"), DataqueryMessages.getString("AgentInfoQueryPanel.AgentType"), //$NON-NLS-1$ //$NON-NLS-2$
            DataqueryMessages.getString("AgentInfoQueryPanel.AgentVersion"), DataqueryMessages.getString("AgentInfoQueryPanel.ProfileSerialNumber"), DataqueryMessages.getString("AgentInfoQueryPanel.IpsSerialNumber"), //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            DataqueryMessages.getString("AgentInfoQueryPanel.HiStatus"), DataqueryMessages.getString("AgentInfoQueryPanel.HiReasonDescription"), DataqueryMessages.getString("AgentInfoQueryPanel.AgentStatus"), DataqueryMessages.getString("AgentInfoQueryPanel.GroupName"), DataqueryMessages.getString("AgentInfoQueryPanel.ComputerName"), DataqueryMessages.getString("AgentInfoQueryPanel.ComputerIpAddress"), DataqueryMessages.getString("AgentInfoQueryPanel.UserName"), DataqueryMessages.getString("AgentInfoQueryPanel.ProcessorType"), DataqueryMessages.getString("AgentInfoQueryPanel.Memory"), DataqueryMessages.getString("AgentInfoQueryPanel.OperationSystem"), //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            DataqueryMessages.getString("AgentInfoQueryPanel.TpmDeviceInstalled") }; //$NON-NLS-1$

    /**
     * Positions in the SELECT list, e.g. COLUMN_INDEX_IP = 10 is SEM_COMPUTER.IP_ADDR1 and
     * COLUMN_INDEX_GROUP_NAME = 8 is SEM_CLIENT.GROUP_ID.
     */
    public static final int COLUMN_INDEX_DOMAIN_NAME = 0;
    public static final int COLUMN_INDEX_AGENT_TYPE = 1;
    public static final int COLUMN_INDEX_HI_STATUS = 5;
    public static final int COLUMN_INDEX_STATUS = 7;
    public static final int COLUMN_INDEX_GROUP_NAME = 8;
    public static final int COLUMN_INDEX_IP = 10;
    public static final int COLUMN_INDEX_TPM_DEVICE = 15;

    private static ObjectComparator objComparator = new ObjectComparator();

    protected AgentQueryTableModel queryTableModel;

    /**
     * Constructor of AgentInfoQueryPanel
     * 
     */
    public AgentInfoQueryPanel() {
        super(DataqueryMessages.getString("AgentInfoQueryPanel.AgentInfoQuery")); //$NON-NLS-1$
        initialize();
        // getTableModel both creates the model and assigns the field, so this line stores the same
        // instance again.
        queryTableModel = getTableModel();
        // getTableModel as written never returns null; the check only matters if an override can.
        if (queryTableModel != null) {
            resultPanel.setTableModel(queryTableModel);
            // Headers are applied after the model is attached to the result panel, using the fixed
            // RCOL_NAMES order.
            queryTableModel.setColumnNames(RCOL_NAMES);
        }
    }

    /**
     * Set the search table
     */
    protected void setSearchTable() {
        JComboBox comboField = jTSearch.getSearchFieldComboBox();
        comboField.removeAllItems();
        ArrayList list = new ArrayList();
        // The empty entry is sorted along with the criteria, so its final place depends on
        // objComparator.
        list.add("");
        TableColumnMap[] colMaps = TableCriteriaList.getAgentCriteria();
        for (int i = 0; i < colMaps.length; i++) {
            list.add(colMaps[i]);
        }
        colMaps = TableCriteriaList.getComputerCriteria();
        for (int i = 0; i < colMaps.length; i++) {
            list.add(colMaps[i]);
        }
        colMaps = TableCriteriaList.getClientCriteria();
        for (int i = 0; i < colMaps.length; i++) {
            list.add(colMaps[i]);
        }
        Object[] objs = list.toArray();
        // Sorting merges the three criteria groups into a single ordering in the combo box.
        Arrays.sort(objs, objComparator);
        jTSearch.appendComboBoxItem(comboField, objs);
    }

    /**
     * Run the query in the background and refresh the result
     */
    protected void search() {
        super.search();
        SwingWorker worker = new SwingWorker() {
            private boolean isValidSql = false;

            public Object construct() {
                Manager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Records whether the model accepted the SQL; finished reads this flag afterwards.
                isValidSql = queryTableModel.setQueryString(getQueryString(), true);
                return null;
            }

            public void finished() {
                if (isValidSql) {
                    resultPanel.refresh("", "");
                }
                // The cursor is reset whether or not the query was accepted.
                Manager.frame.setCursor(Cursor.getDefaultCursor());
            }
        };
        worker.start();
    }

    /**
     * For example, criteria "SEM_AGENT.STATUS=1" from a non-administrator in domain D1 gives
     * JOIN_SQL + " AND SEM_AGENT.STATUS=1 AND SEM_AGENT.DOMAIN_ID='D1' ORDER BY
     * SEM_CLIENT.DOMAIN_ID". With empty or null criteria, only the domain filter and the ORDER BY
     * are added.
     */
    protected String getQueryString() {
        StringBuffer where = new StringBuffer(this.JOIN_SQL);
        String joinSql = jTSearch.getCriteria();
        if ((joinSql != null) && (joinSql.length() != 0)) {
            where.append(" AND ").append(joinSql);
        }

        // System administrators see every domain; other users are limited to the current domain.
        if (!Manager.isLoginAsSysAdmin()) {
            where.append(" AND ").append("SEM_AGENT.DOMAIN_ID='").append(Manager.getCurrentDomainId()).append("'");
        }
        where.append(" ORDER BY SEM_CLIENT.DOMAIN_ID"); //$NON-NLS-1$
        // Every search prints the full SQL to standard output.
        System.out.println("Search query = " + where); //$NON-NLS-1$
        return where.toString();
    }

    /**
     * Creates the model on first call and returns the same instance after that.
     */
    protected AgentQueryTableModel getTableModel() {
        if (queryTableModel == null) {
            queryTableModel = new AgentQueryTableModel(false);
        }
        return queryTableModel;
    }
}
