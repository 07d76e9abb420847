/*
 * One row of a template table, holding an imported flag, a name and a description that the table
 * reads and writes by column index.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

public class HiTemplateTableRow extends AbstractUIObject implements TableRow
{
    private String name;
    private String description;
    private Boolean imported;

    public HiTemplateTableRow()
    {
    }

    public HiTemplateTableRow(Boolean imported, String name, String description)
    {
        this.name = name;
        this.description = description;
        this.imported = imported;
    }

    /**
     * Columns 0, 1 and 2 give the imported flag, name and description; any other index, such as 3
     * or -1, gives an empty string.
     */
    public Object getValueAt(int columnIndex)
    {
        switch(columnIndex)
        {
        case 0:
            return imported;

        case 1:
            return name;

        case 2:
            return description;
        }
        return "";
    }

    /**
     * Uses the same column order as getValueAt and casts to Boolean for column 0 and String for
     * columns 1 and 2, so a value of another type throws ClassCastException; other indexes change
     * nothing.
     */
    public void setValueAt(Object object, int columnIndex)
    {
        switch(columnIndex)
        {
        case 0:
            imported = (Boolean)object;
            return;

        case 1:
            name = (String)object;
            return;

        case 2:
            description = (String)object;
            break;

        default:
            return;
        }
    }

    public void setRuleName(String name)
    {
        this.name = name;
    }

    public void setRuleDesc(String description)
    {
        this.description = description;
    }

    public void setImport(Boolean imported)
    {
        this.imported = imported;
    }

    public String getRuleName()
    {
        return name;
    }

    public String getRuleDesc()
    {
        return description;
    }

    public Boolean getImport()
    {
        return imported;
    }
}
