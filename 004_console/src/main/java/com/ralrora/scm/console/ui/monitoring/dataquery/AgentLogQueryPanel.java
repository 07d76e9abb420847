/*
 * Builds the agent log query panel on top of LogQueryPanelBase. The license decides which log
 * types appear in the combo box. Two radio buttons pick the query mode: either the log table
 * alone, or a join with the agent and computer tables. The selected button controls three things
 * that must agree: the search fields offered by setSearchTable, and the table and filter clauses
 * that createLogTreeItem packs into a LogTreeItem. License status is read through
 * updatePolicyStatus each time the labels are rebuilt.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LogTreeItem;
import com.ralrora.scm.console.ui.util.ObjectComparator;
import com.ralrora.scm.console.ui.util.TableColumnMap;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AgentLogQueryPanel extends LogQueryPanelBase {
    /**
     * Log type names for the combo box, rebuilt by buildLogLabel from the license flags; it holds
     * two to five entries in a fixed order.
     */
    private String[] logTypeLabel;
    /**
     * Both flags are copied from LicenseObject by updatePolicyStatus and are read only by
     * buildLogLabel.
     */
    private boolean isFirewallPolicy;
    private boolean isOSProtectionPolicy;
    /**
     * Shared by all instances; it orders the merged agent and computer search fields in
     * setSearchTable.
     */
    private static ObjectComparator objComparator = new ObjectComparator();

    /**
     * Both buttons join one ButtonGroup in initialSearchCriteriaPanel. The agent log button starts
     * selected, so queries begin against the log table alone.
     */
    private JRadioButton jRBInfo = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "AgentLogQueryPanel.radioBasedOnAgentComputerInfo"));
    private JRadioButton jRBAgent = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "AgentLogQueryPanel.radioBasedOnAgentLog"), true);

    public AgentLogQueryPanel() {
        super(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "AgentLogQueryPanel.titleAgentLogQuery"));
        updatePolicyStatus();
        // Labels must exist before initialize, because initialLogTypeComboBox builds its combo box
        // from logTypeLabel.
        buildLogLabel();
        initialize();
    }

   /**
    * Refresh UI controls in current panel
    */
    public void refresh() {
        // Re-reads the license, so log types added or dropped by a license change show up.
        buildLogLabel();
        // New labels are appended before the old ones are removed, so the combo box never becomes
        // empty during the swap. Removing index 0 once per old item drops exactly the old items: 2
        // old plus 5 new gives 7, and 2 removals leave the 5 new.
        int intItemCount = jCmbLogType.getItemCount();
        for (int i = 0; i < logTypeLabel.length; i++) {
            jCmbLogType.addItem(logTypeLabel[i]);
        }
        for (int i = 0; i < intItemCount; i++) {
            jCmbLogType.removeItemAt(0);
        }
    }

    protected void setSearchTable() {
        JComboBox jCmbSearchCriteria = jTSearch.getSearchFieldComboBox();
        jCmbSearchCriteria.removeAllItems();
        // The blank first entry stays at the top in both modes.
        jCmbSearchCriteria.addItem("");
        if (jRBAgent.isSelected()) {
            Object item = jCmbLogType.getSelectedItem();
            // A selected type other than the five listed leaves only the blank entry.
            if (item.equals(ServerLogHandler.AGENT_PACKET_LOG))
                jTSearch.appendComboBoxItem(jCmbSearchCriteria, TableCriteriaList.getAgentPacketCriteria());
            else if (item.equals(ServerLogHandler.AGENT_SECURITY_LOG))
                jTSearch.appendComboBoxItem(jCmbSearchCriteria, TableCriteriaList.getAgentSecurityCriteria());
            else if (item.equals(ServerLogHandler.AGENT_SYSTEM_LOG))
                jTSearch.appendComboBoxItem(jCmbSearchCriteria, TableCriteriaList.getAgentSystemCriteria());
            else if (item.equals(ServerLogHandler.AGENT_TRAFFIC_LOG))
                jTSearch.appendComboBoxItem(jCmbSearchCriteria, TableCriteriaList.getAgentTrafficCriteria());
            else if (item.equals(ServerLogHandler.AGENT_BEHAVIOR_LOG))
                jTSearch.appendComboBoxItem(jCmbSearchCriteria, TableCriteriaList.getAgentBehaviorCriteria());
        } else {
            // Computer-info mode merges agent and computer fields into one list sorted by
            // objComparator. These match the two tables that getLogQueryTableClause adds in this
            // mode.
            ArrayList<TableColumnMap> list = new ArrayList<TableColumnMap>();
            TableColumnMap[] columns = TableCriteriaList.getAgentCriteria();
            for (int i = 0; i < columns.length; i++) {
                list.add(columns[i]);
            }
            columns = TableCriteriaList.getComputerCriteria();
            for (int i = 0; i < columns.length; i++) {
                list.add(columns[i]);
            }
            Object[] array = list.toArray();
            Arrays.sort(array, objComparator);
            jTSearch.appendComboBoxItem(jCmbSearchCriteria, array);
        }
    }

    protected JComboBox initialLogTypeComboBox() {
        return new JComboBox(logTypeLabel);
    }
    protected JPanel initialSearchCriteriaPanel() {
        ButtonGroup group = new ButtonGroup();
        group.add(jRBInfo);
        group.add(jRBAgent);
        jRBInfo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                searchCriteriaChanged();
            }
        });
        jRBAgent.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                searchCriteriaChanged();
            }
        });
        JPanel panel = new JPanel();
        panel.add(jLCriteria);
        panel.add(jRBInfo);
        panel.add(jRBAgent);
        jRBInfo.setBackground(Color.WHITE);
        jRBAgent.setBackground(Color.WHITE);
        panel.setBackground(Color.WHITE);
        return panel;
    }

    protected LogTreeItem createLogTreeItem() {
        // The table clause and filter clause both follow the same radio button, so they describe
        // the same query mode; the search criteria come from jTSearch.
        return new LogTreeItem("",
            (String)jCmbLogType.getSelectedItem(),
            getLogQueryTableClause(),
            getLogQueryFilterClause(jTSearch.getCriteria()),
            true);
    }

    private void buildLogLabel() {
        updatePolicyStatus();
        // System and security logs are always offered. Traffic and packet need the firewall
        // policy, and behavior needs OS protection; with only firewall, the list is system,
        // security, traffic, packet.
        ArrayList<String> list = new ArrayList<String>();
        list.add(ServerLogHandler.AGENT_SYSTEM_LOG);
        list.add(ServerLogHandler.AGENT_SECURITY_LOG);
        if (isFirewallPolicy) {
            list.add(ServerLogHandler.AGENT_TRAFFIC_LOG);
            list.add(ServerLogHandler.AGENT_PACKET_LOG);
        }
        if (isOSProtectionPolicy) {
            list.add(ServerLogHandler.AGENT_BEHAVIOR_LOG);
        }
        logTypeLabel = (String[])list.toArray(new String[0]);
    }
    private String getLogQueryTableClause() {
        // In computer-info mode it returns text starting with a comma that names the agent and
        // computer tables; agent log mode adds no tables.
        return jRBAgent.isSelected() ? "" : ", SEM_AGENT, SEM_COMPUTER";
    }
    private String getLogQueryFilterClause(String criteria) {
        if (jRBAgent.isSelected()) {
            return criteria;
        } else {
            // Joins computer to agent, and agent to the log table named by the %TABLE%
            // placeholder; user criteria are ANDed after it. Criteria X gives the join followed by
            // " AND X", and empty criteria give the join alone.
            StringBuffer buf = new StringBuffer("SEM_COMPUTER.COMPUTER_ID=SEM_AGENT.COMPUTER_ID AND SEM_AGENT.AGENT_ID=%TABLE%.AGENT_ID");
            if (criteria.length() > 0) {
                buf.append(" AND " + criteria);
            }
            return buf.toString();
        }
    }
    // Check policy status
    private void updatePolicyStatus() {
        LicenseObject licObj = LicenseObject.getInstance();
        isFirewallPolicy = licObj.isFirewallPolicy();
        isOSProtectionPolicy = licObj.isOSPretectionPolicy();
    }
}
