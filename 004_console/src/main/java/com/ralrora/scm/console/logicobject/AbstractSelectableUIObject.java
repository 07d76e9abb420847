package com.ralrora.scm.console.logicobject;

/*
 * Provides a selection wrapper and an EnabledUI specifier
 * to an object
 */
public abstract class AbstractSelectableUIObject extends AbstractUIObject {

    // selection value
    private boolean isSelected = false;
    // UI enabled status
    private boolean isEnabledUI = true;
    // Selectable UI obj has 2 diff behaviours: directive/Indirective
    private boolean directiveSelectable = true;
    /**
     * Clearing indirective selection also clears directive selection, as enforced in
     * setIndirectiveSelectable.
     */
    private boolean indirectiveSelectable = true;

    /**
     * This defaults to false. appliedPolicyName is kept separately and is not cleared when this
     * flag is cleared.
     */
    private boolean isApplied;

    private String appliedPolicyName;
    
    /**
     * Whether this is the current policy
     */
    private boolean isCurrentPolicy;

    /**
     * Whether this object is enabled in the UI
     */
    public boolean isEnabledUI() {
        return isEnabledUI;
    }

    public void setEnabledUI(boolean isEnabledUI) {
        this.isEnabledUI = isEnabledUI;
    }

    /**
     * Whether this object is selected
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean canDirectiveSelectable() {
        return directiveSelectable;
    }

    public void setDirectiveSelectable(boolean directiveSelectable) {
        this.directiveSelectable = directiveSelectable;
    }

    public boolean canIndirectiveSelectable() {
        return indirectiveSelectable;
    }

    public void setIndirectiveSelectable(boolean indirectiveSelectable) {
        this.indirectiveSelectable = indirectiveSelectable;
        // Directive selection depends on indirective selection, so turning the latter off forces
        // the former off. Turning it back on leaves directive selection unchanged.
        if (!indirectiveSelectable)
            this.directiveSelectable = false;
    }

    public boolean isApplied() {
        return isApplied;
    }

    public void setApplied(boolean isApplied) {
        this.isApplied = isApplied;
    }

    public String getAppliedPolicyName() {
        return appliedPolicyName;
    }

    public void setAppliedPolicyName(String appliedPolicyName) {
        this.appliedPolicyName = appliedPolicyName;
    }

    /**
     * Is a current policy for this selectable object
     */
    public boolean isCurrentPolicy() {
        return isCurrentPolicy;
    }
    
    /**
     * Set the current policy flag for this selectable object
     */
    public void setCurrentPolicy(boolean isCurrent) {
        isCurrentPolicy = isCurrent;
    }
}
