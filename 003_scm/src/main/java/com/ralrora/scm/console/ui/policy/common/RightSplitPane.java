/*
 * Vertical split pane with no border that asks for the divider at the full proportional extent and
 * gives the top component 89% of any resize.
 */
package com.ralrora.scm.console.ui.policy.common;

import javax.swing.JSplitPane;

public class RightSplitPane extends javax.swing.JSplitPane {
    
    private static final long serialVersionUID = 1L;

    /** Creates a new instance of RightSplitPane */
    public RightSplitPane() {
        super(JSplitPane.VERTICAL_SPLIT);
        setBorder(null);
        setDividerLocation(1.0);
        setResizeWeight(0.89);
    }
    
}
