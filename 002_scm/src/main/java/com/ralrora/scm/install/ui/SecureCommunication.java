/*
 * Builds a wizard page that asks, with a yes/no radio pair under a localized prompt, whether
 * signature verification should be enabled. jbInit preselects one button from the
 * ServerCertificate default, and isEnableSignatureVerify later reports the choice. The other
 * methods return fixed stage numbers and set the initial focus.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SecureCommunication extends JPanel implements WizardInterface {
   private JRadioButton noButton;
   private JRadioButton yesButton;
   private ReadOnlyTextArea enableSigVerifyChkText;
   private int stage;

   public SecureCommunication() {
      this.noButton = new JRadioButton();
      this.yesButton = new JRadioButton();

      // Any failure while building the panel is printed and not rethrown, so the constructor still
      // returns a panel that may be only partly filled.
      try {
         this.jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void jbInit() throws Exception {
      this.setLayout(new GridBagLayout());
      this.enableSigVerifyChkText = new ReadOnlyTextArea(this);
      this.enableSigVerifyChkText.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "KeystorePanel.enableSigsVerification"));
      this.noButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "KeystorePanel.no", 'O'));
      this.noButton.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "KeystorePanel.no"));
      this.yesButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "KeystorePanel.yes", 'Y'));
      this.yesButton.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "KeystorePanel.yes"));
      // Grouping makes the two buttons exclusive. Once the default below is applied exactly one is
      // selected, so isEnableSignatureVerify can read the yes button alone.
      ButtonGroup group = new ButtonGroup();
      group.add(this.noButton);
      group.add(this.yesButton);
      ServerCertificate certificate = new ServerCertificate();
      // A new ServerCertificate is used only for its default; true preselects yes, false
      // preselects no.
      if (Boolean.valueOf(certificate.getDefEnableSignatureValidation().booleanValue())) {
         this.yesButton.setSelected(true);
      } else {
         this.noButton.setSelected(true);
      }

      this.add(this.enableSigVerifyChkText, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 0, 5), 0, 0));
      this.add(this.yesButton, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 30, 0, 10), 0, 0));
      // Only this last row has vertical weight 1.0, so spare height collects below it and the
      // prompt and buttons stay at the top.
      this.add(this.noButton, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 30, 0, 10), 0, 0));
   }

   public boolean isEnableSignatureVerify() {
      return this.yesButton.isSelected();
   }

   /**
    * Current and next stage are both the fixed 7, and back stage is a fixed 4.
    */
   public int getCurrentStage() {
      return 7;
   }

   public int getBackStage() {
      return 4;
   }

   public void setBackStage(int stage) {
      this.stage = stage;
   }

   public int getNextStage() {
      return 7;
   }

   public void setFocus() {
      this.yesButton.requestFocus();
   }
}
