/*
 * Borderless vertical split pane that opens with the divider at the bottom and gives the top
 * component 89 percent of any resize.
 */
package com.ralrora.scm.console.ui.policy.common;

import javax.swing.JSplitPane;

public class RightSplitPane extends JSplitPane {

    public RightSplitPane() {
        super(JSplitPane.VERTICAL_SPLIT);
        this.setBorder(null);
        this.setDividerLocation(1.0d);
        this.setResizeWeight(0.89d);  
    }
}
