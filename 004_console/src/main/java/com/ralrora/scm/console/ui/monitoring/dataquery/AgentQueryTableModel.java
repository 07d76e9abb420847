/*
 * Turns raw string cells from an agent query result into display text, chosen by column index. ID
 * columns go through LogUtilities. Coded columns are matched against TableCriteriaList dropdown
 * values and replaced by their labels, and column 10 is parsed as a number and shown as an IP
 * string. Other columns pass through unchanged.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.console.ui.monitoring.logviewer.LogUtilities;
import com.ralrora.scm.console.ui.util.QueryTableModel;
import com.ralrora.scm.util.Utility;

public class AgentQueryTableModel extends QueryTableModel {

    public AgentQueryTableModel() {
        super();
    }

    public AgentQueryTableModel(boolean readOnly) {
        super(readOnly, false);
    }

    protected Object getActualValue (int col, Object value) {
        // Null, non-string and empty values come back as they are, so the conversions below only
        // see non-empty strings.
        if (value == null || !(value instanceof String) || ((String)value).length() == 0) {
            return value;
        }
        switch (col) {
        case 0:
        case 8:
            value = LogUtilities.getValueForID((String)value);
            break;
        case 1:
            // The first dropdown entry whose value equals the cell replaces it with its label; a
            // code with no match is shown raw. Columns 5, 7 and 15 follow the same pattern with
            // their own lists.
            for (int i=0; i<TableCriteriaList.getAgentTypeDropdown().length; i++) {
                if (TableCriteriaList.getAgentTypeDropdown()[i].getValue().equals(value)) {
                    value = TableCriteriaList.getAgentTypeDropdown()[i].toString();
                    break;
                }
            }
            break;
        case 5:
            for (int i = 0; i < TableCriteriaList.getHiStatusDropdown().length; i++) {
                if (TableCriteriaList.getHiStatusDropdown()[i].getValue().equals(value)) {
                    value = TableCriteriaList.getHiStatusDropdown()[i].toString();
                    break;
                }
            }
            break;
        case 7:
            for (int i=0; i<TableCriteriaList.getAgentStatusDropdown().length; i++) {
                if (TableCriteriaList.getAgentStatusDropdown()[i].getValue().equals(value)) {
                    value = TableCriteriaList.getAgentStatusDropdown()[i].toString();
                    break;
                }
            }
            break;
        case 10:
            // The string must parse as a long; other text throws NumberFormatException out of this
            // method.
            value = Utility.getIPString(Long.parseLong((String)value));
            break;
        case 15:
            for (int i=0; i<TableCriteriaList.getTpmDeviceDropdown().length; i++) {
                if (TableCriteriaList.getTpmDeviceDropdown()[i].getValue().equals(value)) {
                    value = TableCriteriaList.getTpmDeviceDropdown()[i].toString();
                    break;
                }
            }
            break;
        default:
            break;
        }
        return value;
    }
}
