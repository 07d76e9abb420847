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
        if (value == null || !(value instanceof String) || ((String)value).length() == 0) {
            return value;
        }
        switch (col) {
        case 0:
        case 8:
            value = LogUtilities.getValueForID((String)value);
            break;
        case 1:
            for (int i=0; i<TableCriteriaList.AGENT_TYPE_DROPDOWN.length; i++) {
                if (TableCriteriaList.AGENT_TYPE_DROPDOWN[i].getValue().equals(value)) {
                    value = TableCriteriaList.AGENT_TYPE_DROPDOWN[i].toString();
                    break;
                }
            }
            break;
        case 5:
            for (int i = 0; i < TableCriteriaList.HI_STATUS_DROPDOWN.length; i++) {
                if (TableCriteriaList.HI_STATUS_DROPDOWN[i].getValue().equals(value)) {
                    value = TableCriteriaList.HI_STATUS_DROPDOWN[i].toString();
                    break;
                }
            }
            break;
        case 7:
            for (int i=0; i<TableCriteriaList.AGENT_STATUS_DROPDOWN.length; i++) {
                if (TableCriteriaList.AGENT_STATUS_DROPDOWN[i].getValue().equals(value)) {
                    value = TableCriteriaList.AGENT_STATUS_DROPDOWN[i].toString();
                    break;
                }
            }
            break;
        case 10:
            value = Utility.getIPString(Long.parseLong((String)value));
            break;
        case 15:
            for (int i=0; i<TableCriteriaList.TPM_DEVICE_DROPDOWN.length; i++) {
                if (TableCriteriaList.TPM_DEVICE_DROPDOWN[i].getValue().equals(value)) {
                    value = TableCriteriaList.TPM_DEVICE_DROPDOWN[i].toString();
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
