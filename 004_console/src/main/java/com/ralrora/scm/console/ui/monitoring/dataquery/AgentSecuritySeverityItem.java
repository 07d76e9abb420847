/*
 * Dropdown entry for a severity range low..high, with no single value of its own, that turns a
 * comparison operator into a condition over the whole range. Equality and LIKE become a BETWEEN,
 * != excludes the range, ordering operators compare against one bound, and an unknown or null
 * operator gives an empty string.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.util.query.DropdownItem;

public class AgentSecuritySeverityItem extends DropdownItem
{
    private int low;
    private int high;

    public AgentSecuritySeverityItem(String name, int low, int high)
    {
        super(name, null);
        this.low = low;
        this.high = high;
    }

    public int getLow()
    {
        return low;
    }

    public int getHigh()
    {
        return high;
    }

    public Object getValue(String queryName, String operator)
    {
        if(operator == null)
        {
            return "";
        }

        operator = operator.trim();

        if(operator.equals("=") || operator.equals("LIKE"))
        {
            return (queryName + " BETWEEN '" + low + "' AND '" + high + "'");
        }

        if(operator.equals("!="))
        {
            return "(" + queryName + " < '" + low + "' OR " + queryName + " > '" + high + "')";
        }

        // Strict operators compare against the far end of the range, inclusive ones against the
        // near end so that the range itself is kept.
        if(operator.equals(">") || operator.equals("<="))
        {
            // Example with low 3 and high 5: > gives col > '5' and <= gives col <= '5', while >=
            // and < compare against '3'.
            return queryName + " " + operator + " '" + high + "'";
        }

        if(operator.equals(">=") || operator.equals("<"))
        {
            return queryName + " " + operator + " '" + low + "'";
        }

        return "";
    }

}
