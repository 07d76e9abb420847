/*
 * Dropdown entry whose value becomes a quoted filter condition, optionally narrowed by an event id
 * on the agent security log view; a null operator gives an empty string.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.util.query.DropdownItem;

public class AgentHackTypeItem extends DropdownItem
{
    private Integer eventType;

    public AgentHackTypeItem(String name, Object value, Integer eventType)
    {
        super(name, value);
        this.eventType = eventType;
    }

    public Integer getEventType()
    {
        return eventType;
    }

    public Object getValue(String queryName, String operator)
    {
        if(operator == null)
        {
            return "";
        }

        operator = operator.trim();
        // Example: queryName TYPE, operator " = " and value 4 give TYPE='4', and an event type of
        // 9 appends AND V_AGENT_SECURITY_LOG.EVENT_ID='9'.
        StringBuffer query = new StringBuffer(queryName + operator + "'" + getValue() + "'");

        if(eventType != null)
        {
            query.append(" AND V_AGENT_SECURITY_LOG.EVENT_ID='" + eventType + "'");
        }

        return query;
    }
}
