package com.ralrora.scm.console.ui.policy.override;

/**
 * An action entry of the override dialogs' action combo boxes: a localized label shown to the
 * user and the action value that is stored. toString returns the label, so the combo box shows it.
 */
public class OverrideActionCheckboxItem {
    /**
     * The constructor always overwrites these defaults, so a null argument is kept as null rather
     * than the empty string.
     */
    private String label = "";
    private String value = "";

    public OverrideActionCheckboxItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return this.label;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
