package com.ralrora.scm.console.ui.util;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;

// ALWAYS enabled Buttons always enabled even if container is read only
public class AlwaysEnabledButton extends JButton implements ComponentFilter {
    /**
     * The shared INSTANCE serves only as a filter object for containers applying read-only state.
     */
    private static final long serialVersionUID = 5731827577325044044L;

    // static singleton. only for use as a ComponentFilter
    static final AlwaysEnabledButton INSTANCE = new AlwaysEnabledButton(
            "As a ComponentFilter");

    // used to determine if it should always be enabled in a childProxy
    protected boolean childWindowReadOnly = false;

    public AlwaysEnabledButton(String text) {
        super(text);
    }

    public AlwaysEnabledButton(Action a) {
        super(a);
    }

    public boolean isChildWindowReadOnly() {
        return childWindowReadOnly;
    }

    public void setChildWindowReadOnly(boolean childWindowReadOnly) {
        this.childWindowReadOnly = childWindowReadOnly;
    }

    // Implementation of ComponentFilter

    @Override
    public boolean accept(Component c) {
        return c instanceof AlwaysEnabledButton;
    }

    @Override
    public void doFilter(Component c, boolean readOnly) {
        // A matching button is marked, not disabled, so it stays usable inside a read-only
        // container; readOnly is ignored and the flag is always set to true.
        if (this.accept(c)) {
            ((AlwaysEnabledButton) c).setChildWindowReadOnly(true);
        }
    }
}
