/*
 * Wraps one OpAppProtectionBlock as a table row with three columns: a use flag, the rule's name
 * and its optional description. Only the flag column can be edited; the wrapped rule is read
 * through getRule and is never replaced.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

public class RalroraPredefinedRuleRow extends AbstractUIObject implements TableRow {
    
    private boolean isUse;
    private OpAppProtectionBlock rule;
    
    public RalroraPredefinedRuleRow(boolean isUse, OpAppProtectionBlock rule) {
        this.isUse = isUse;
        this.rule = rule;
    }
    
    public Object getValueAt(int index) {
        switch (index) {
        case 0:
            return new Boolean(isUse);
        case 1:
            return rule.getName();
        case 2:
            return rule.getOptDescription();
        default:
            return "";
        }
    }
    
    public void setValueAt(Object aValue, int index) {
        switch (index) {
        case 0:
            // The cast assumes the table passes a Boolean for column 0; any other type throws
            // ClassCastException, and null throws NullPointerException.
            isUse = ((Boolean) aValue).booleanValue();
            break;
        }
    }
    
    public String getName() {
        return rule.getName();
    }
    
    public boolean isUse() {
        return isUse;
    }
    
    public OpAppProtectionBlock getRule() {
        return rule;
    }
}
