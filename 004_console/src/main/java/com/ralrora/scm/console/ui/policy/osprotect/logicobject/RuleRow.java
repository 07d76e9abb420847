/*
 * Holds a name and a description as a two-column table row; columns 0 and 1 read and write these
 * strings, while any other index reads as an empty string and ignores writes.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

public class RuleRow extends AbstractUIObject implements TableRow {
    private String name;
    private String description;
    
    public RuleRow(String name, String description) {
        this.name = name;
        this.description = description;
    }
    public Object getValueAt(int index) {
        switch (index) {
        case 0:
            return name;
        case 1:
            return description;
        default:
            return "";
        }
    }
    public void setValueAt(Object value, int index) {
        switch (index) {
        case 0:
            // The cast requires a String or null; any other type throws ClassCastException.
            name = (String) value;
            break;
        case 1:
            description = (String) value;
            break;
        default:
            break;
        }
    }
}
