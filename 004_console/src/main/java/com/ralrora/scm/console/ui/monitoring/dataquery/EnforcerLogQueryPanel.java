/*
 * Enforcer log query panel with a fixed list of three log types. Choosing a type fills the search
 * field list with that type's criteria, below a blank first entry.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.console.handler.ServerLogHandler;

import javax.swing.JComboBox;

public class EnforcerLogQueryPanel extends LogQueryPanelBase {
    private static final String[] LOG_TYPE_LABEL = new String[] {
            ServerLogHandler.ENFORCER_CLIENT_LOG,
            ServerLogHandler.ENFORCER_TRAFFIC_LOG,
            ServerLogHandler.ENFORCER_SYSTEM_LOG
    };

    public EnforcerLogQueryPanel() {
        super(DataqueryMessages.getString("EnforcerLogQueryPanel.0"));
        initialize();
    }

    protected void setSearchTable() {
        // Clears the field list and adds the blank entry before the type-specific fields; a
        // selected type outside the three leaves only the blank.
        JComboBox jCmbSearchCriteria = jTSearch.getSearchFieldComboBox();
        jCmbSearchCriteria.removeAllItems();
        jCmbSearchCriteria.addItem("");
        Object item = jCmbLogType.getSelectedItem();
        if (item.equals(ServerLogHandler.ENFORCER_CLIENT_LOG))
            jTSearch.appendComboBoxItem(jCmbSearchCriteria, TableCriteriaList.getEnforcerClientCriteria());
        else if (item.equals(ServerLogHandler.ENFORCER_TRAFFIC_LOG))
            jTSearch.appendComboBoxItem(jCmbSearchCriteria, TableCriteriaList.getEnforcerTrafficCriteria());
        else if (item.equals(ServerLogHandler.ENFORCER_SYSTEM_LOG))
            jTSearch.appendComboBoxItem(jCmbSearchCriteria, TableCriteriaList.getEnforcerSystemCriteria());
    }

    protected JComboBox initialLogTypeComboBox() {
        // Built from the static array, so the list of log types does not depend on the license,
        // unlike the agent log panel.
        return new JComboBox(LOG_TYPE_LABEL);
    }
}
