/*
 * Abstract base for table rows (it implements TableRow) whose subclasses report whether they are
 * group objects. RequirementNameItem pairs a requirement name with a mutable flag saying whether
 * that name is used for a group.
 */
package com.ralrora.scm.console.logicobject;

public abstract class AbstractHIRequirementObject extends AbstractUIObject implements TableRow {

    /**
     * Each concrete row decides whether it stands for a group or a single item.
     */
    public abstract boolean isGroupObject();
    
    /**
     * Plain holder: the constructor sets both fields, and both can be changed later through the
     * setters.
     */
    public static class RequirementNameItem {
        private boolean usedForGroup;
        private String requirementName;
        
        public RequirementNameItem(String name, boolean usedForGroup) {
            this.requirementName = name;
            this.usedForGroup = usedForGroup;
        }
        
        public boolean isUsedForGroup() {
            return usedForGroup;
        }
        
        public void setUsedForGroup(boolean usedForGroup) {
            this.usedForGroup = usedForGroup;
        }

        public String getRequirementName() {
            return requirementName;
        }
        
        public void setRequirementName(String requirementName) {
            this.requirementName = requirementName;
        }
    }
    
}
