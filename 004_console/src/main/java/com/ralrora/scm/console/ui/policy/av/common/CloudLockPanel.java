/*
 * Wraps a lock check box in a left-aligned flow row. When the current domain is cloud enrolled it
 * adds a cloud icon with a tooltip beside the box; otherwise the row holds only the check box,
 * with no gap.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.CloudUtil;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CloudLockPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public CloudLockPanel(JCheckBox lock) {
        if (isCloudEnrolled()) {
            // A 1-pixel gap separates the lock from the cloud icon; without the icon no gap is
            // needed.
            this.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 1, 0));
        } else {
            this.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 0, 0));
        }
        this.add(lock);
        // The label is built in both cases but added only when the domain is enrolled.
        JLabel label = new JLabel(AvConstants.cloudIcon);
        String tooltip = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "GeneralHID.label.cloudEnrolled");
        label.setToolTipText(tooltip);
        if (isCloudEnrolled()) {
            this.add(label);
        }
    }

    /**
     * Evaluated for the domain current when the panel is built; the panel does not change if
     * enrollment changes later.
     */
    private boolean isCloudEnrolled() {
        return CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
    }
}
