/*
 * Shows the install progress page with an image and a support link, and starts the progress run
 * when the page gets focus. As wizard stage 10, it sends the wizard to stage 9 for the SB product
 * and to stage 5 otherwise.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SimpleProgressPanel;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.install.ui.WizardInterface;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ProgressPanel extends SimpleProgressPanel implements
        WizardInterface {
    private static final long serialVersionUID = 1L;

    private int backStage;

    public ProgressPanel(WizardFrame wizard) {
        init();
    }

    private void init() {
        setImage(MessageResources.getImage("com/ralrora/scm/install/ad.gif"));
        JPanel supportPanel = new JPanel(new BorderLayout());
        add(supportPanel, BorderLayout.SOUTH);
        supportPanel.setOpaque(false);
        supportPanel.add(new SupportLink(), BorderLayout.WEST);
    }

    public int getBackStage() {
        return backStage;
    }

    public int getCurrentStage() {
        return 10;
    }

    public int getNextStage() {
        // The product check is a static call on WizardFrame, so the result does not depend on any
        // frame instance.
        if (WizardFrame.isSBProduct()) {
            return 9;
        }
        return 5;
    }

    public void setBackStage(int backStage) {
        this.backStage = backStage;
    }

    public void setFocus() {
        // Focusing the page calls SimpleProgressPanel's start, so progress begins when the wizard
        // shows this panel.
        start();
    }
}
