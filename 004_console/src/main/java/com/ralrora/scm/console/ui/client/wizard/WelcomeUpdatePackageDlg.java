/*
 * Shows the fixed-size opening page of the upgrade wizard, with the same component set, button
 * behavior and window size as the add-package welcome page. The constructor creates the components
 * and calls jbInit, which sets texts, wires the Next and Cancel listeners and builds a single
 * GridBagLayout panel. Only the heading, instruction and title keys belong to this page. The
 * purpose and continue texts reuse the WelcomeNewPackageDlg keys, so editing those resources
 * changes both pages. Next and Cancel each dispose the dialog before calling setNext or setCancel.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class WelcomeUpdatePackageDlg extends BaseWizardDlg {
   /**
    * Read from the resource bundle once, at class initialization, rather than on each jbInit call.
    */
   private static final String INSTRUCTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeUpdatePackageDlg.instructionTitle");
   protected BorderLayout borderLayout1 = new BorderLayout();
   JPanel rootPanel;
   JTextArea jTextArea1;
   JTextArea jTextArea2;
   JTextArea jTextArea3;
   JButton btnCancel;
   JButton btnBack;
   JButton btnNext;
   JPanel jPanel3;
   GridBagLayout gridBagLayout1;
   JTextArea jTextArea5;
   ImagePanel imageLogo;


   public WelcomeUpdatePackageDlg(Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      this.rootPanel = new JPanel();
      this.jTextArea1 = new DescriptionTextArea();
      this.jTextArea2 = new DescriptionTextArea();
      this.jTextArea3 = new DescriptionTextArea();
      this.btnCancel = new JButton();
      this.btnBack = new JButton();
      this.btnNext = new JButton();
      this.jPanel3 = new JPanel();
      this.gridBagLayout1 = new GridBagLayout();
      this.jTextArea5 = new JTextArea();
      this.imageLogo = new ImagePanel();

      // Any exception from jbInit is printed and swallowed, so construction never fails, but the
      // layout may be incomplete.
      try {
         this.jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Rows here differ from the add-package page. The texts use rows 0, 1, 2 and 5, rows 3 and 4
    * hold no component of their own, and the buttons move down to row 6.
    */
   protected void jbInit() throws Exception {
      this.rootPanel.setLayout(this.gridBagLayout1);
      this.jTextArea1.setFont(new Font("SansSerif", Font.BOLD, 16));
      this.jTextArea1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeUpdatePackageDlg.welcomeToUpgradeTxt"));
      // This key and the continue text below belong to the add-package page and are shared
      // deliberately between both pages.
      this.jTextArea2.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeNewPackageDlg.thisWizardHelpsYouMsg"));
      this.jTextArea3.setText(INSTRUCTION);
      this.btnCancel.setText(UIText.get(512));
      this.btnCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            WelcomeUpdatePackageDlg.this.btnCancelActionPerformed(event);
         }
      });
      // Back is inert on this first page: disabled, with no listener attached.
      this.btnBack.setEnabled(false);
      this.btnBack.setActionCommand("jButton4");
      this.btnBack.setText(UIText.get(256));
      this.btnNext.setText(UIText.get(3328));
      this.btnNext.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            WelcomeUpdatePackageDlg.this.btnNextActionPerformed(event);
         }
      });
      this.jPanel3.setBorder(BorderFactory.createEtchedBorder());
      this.jTextArea5.setBackground(Color.white);
      // Not opaque, so the white background set above is never drawn and the panel color shows
      // instead.
      this.jTextArea5.setOpaque(false);
      this.jTextArea5.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeNewPackageDlg.toContinueClickNextTxt"));
      this.imageLogo.init(ConsoleMain.class, "wizard_left.jpg", true);
      this.setTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeUpdatePackageDlg.upgradeAgentWizardTitle"));
      this.getContentPane().add(this.rootPanel, "Center");
      this.rootPanel.add(this.jTextArea1, new GridBagConstraints(1, 0, 3, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(18, 10, 0, 52), 0, 14));
      // The instruction spans all three text columns with no internal padding, where the
      // add-package page uses two columns and an ipady of 10.
      this.rootPanel.add(this.jTextArea3, new GridBagConstraints(1, 2, 3, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 38), 0, 0));
      // Button order in the add calls matters. The buttons get lower indices than jPanel3, and
      // Swing draws lower indices last, so the buttons sit on top of the etched panel in row 6.
      this.rootPanel.add(this.btnBack, new GridBagConstraints(0, 6, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 99, 4, 0), 37, 1));
      this.rootPanel.add(this.btnNext, new GridBagConstraints(2, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 7, 4, 0), 36, 1));
      this.rootPanel.add(this.btnCancel, new GridBagConstraints(3, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 4, 33), 32, 1));
      // gridheight 0 is GridBagConstraints.REMAINDER. The negative ipady of -12 trims the panel's
      // height, while ipadx 450 stretches it under the buttons.
      this.rootPanel.add(this.jPanel3, new GridBagConstraints(0, 6, 5, 0, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 450, -12));
      this.rootPanel.add(this.jTextArea2, new GridBagConstraints(1, 1, 3, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 46), 98, 12));
      this.rootPanel.add(this.jTextArea5, new GridBagConstraints(1, 5, 3, 1, 1.0D, 1.0D, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(50, 10, 0, 41), 84, 12));
      // A gridheight of 6 covers rows 0 to 5, so the image runs down to the continue text; it must
      // grow if a text row is added.
      this.rootPanel.add(this.imageLogo, new GridBagConstraints(0, 0, 1, 6, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 120, 50));
      // centerDlg comes after setSize so the 492 by 391 size is the one centered.
      this.setSize(new Dimension(492, 391));
      this.setResizable(false);
      UIUtilities.centerDlg(this);
      UIUtilities.fitJComponent(new JButton[]{this.btnCancel, this.btnBack, this.btnNext});
   }

   /**
    * The event is unused: the window is closed first, then the Next outcome is passed to the base
    * wizard.
    */
   void btnNextActionPerformed(ActionEvent event) {
      this.dispose();
      this.setNext();
   }

   /**
    * Mirrors Next, with setCancel as the recorded outcome.
    */
   void btnCancelActionPerformed(ActionEvent event) {
      this.dispose();
      this.setCancel();
   }
}
