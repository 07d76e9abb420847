/*
 * Progress step of the SMB wizard: it shows an image above a support link, and the progress run
 * begins from setFocus, which calls start. As stage 10, it sends the wizard on to stage 9 for the
 * SB product and to stage 5 otherwise.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SimpleProgressPanel;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.install.ui.WizardInterface;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ProgressPanel extends SimpleProgressPanel implements WizardInterface {
  private static final long serialVersionUID = 1L;

  /**
   * Number of the previous stage
   */
  private int backStage;

  /**
   * Creates ProgressPanel instance.
   * 
   * @param wizard Reference to the wizard frame
   */
  public ProgressPanel(WizardFrame wizard) {
    // The wizard argument is not stored; this panel never calls back into the frame.
    init();
  }

  /**
   * Initializes panel
   */
  private void init() {
    setImage(MessageResources.getImage("com/ralrora/scm/install/ad.gif"));
    JPanel supportPanel = new JPanel(new BorderLayout());
    add(supportPanel, BorderLayout.SOUTH);
    supportPanel.setOpaque(false);
    supportPanel.add(new SupportLink(), BorderLayout.WEST);
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#getBackStage()
   */
  public int getBackStage() {
    return backStage;
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#getCurrentStage()
   */
  public int getCurrentStage() {
    return 10;
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#getNextStage()
   */
  public int getNextStage() {
    if(WizardFrame.isSBProduct())
    {
      return 9;
    } else
    {
      return 5;
    }
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#setBackStage(int)
   */
  public void setBackStage(int stage) {
    backStage = stage;
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#setFocus()
   */
  public void setFocus() {
    // Progress begins when the wizard gives this panel focus, not when it is built.
    start();
  }

}
