/*
 * Shows the fixed-size opening page of the add-package wizard. Localized welcome, purpose,
 * instruction and continue texts sit beside a left-side image, above a bottom row of Back, Next
 * and Cancel buttons. The constructor creates every component, then calls jbInit, which sets the
 * texts, wires the listeners and lays everything out on one GridBagLayout panel. Back starts
 * disabled and has no listener, so only Next and Cancel leave the page. Each of those disposes the
 * dialog and then reports its outcome to BaseWizardDlg through setNext or setCancel.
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

public class WelcomeNewPackageDlg extends BaseWizardDlg {
   /**
    * Resolved once, when the class is initialized; the other texts are looked up each time jbInit
    * runs.
    */
   private static final String INSTRUCTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeNewPackageDlg.instructionTitle");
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


   public WelcomeNewPackageDlg(Frame frame, String title, boolean modal) {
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

      // A failure inside jbInit is only printed, and the constructor still returns a dialog that
      // may be partly laid out.
      try {
         this.jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Grid plan: column 0 holds the image across rows 0 to 4, the texts fill rows 0 to 3 of columns
    * 1 to 3, and row 5 carries the buttons on top of the etched panel.
    */
   protected void jbInit() throws Exception {
      this.rootPanel.setLayout(this.gridBagLayout1);
      this.jTextArea1.setFont(new Font("SansSerif", Font.BOLD, 16));
      this.jTextArea1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeNewPackageDlg.welcomeToTxt"));
      this.jTextArea2.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeNewPackageDlg.thisWizardHelpsYouMsg"));
      this.jTextArea3.setText(INSTRUCTION);
      this.btnCancel.setText(UIText.get(512));
      this.btnCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            WelcomeNewPackageDlg.this.btnCancelActionPerformed(event);
         }
      });
      // Back stays disabled and gets no listener, since this is the first page; only its action
      // command and label are set.
      this.btnBack.setEnabled(false);
      this.btnBack.setActionCommand("jButton4");
      this.btnBack.setText(UIText.get(256));
      this.btnNext.setText(UIText.get(3328));
      this.btnNext.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            WelcomeNewPackageDlg.this.btnNextActionPerformed(event);
         }
      });
      this.jPanel3.setBorder(BorderFactory.createEtchedBorder());
      this.jTextArea5.setBackground(Color.white);
      // With opacity off, the white background is not painted, so the panel behind shows through.
      this.jTextArea5.setOpaque(false);
      this.jTextArea5.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeNewPackageDlg.toContinueClickNextTxt"));
      this.imageLogo.init(ConsoleMain.class, "wizard_left.jpg", true);
      this.setTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "WelcomeNewPackageDlg.AddPackageWizardTitle"));
      this.getContentPane().add(this.rootPanel, "Center");
      this.rootPanel.add(this.jTextArea1, new GridBagConstraints(1, 0, 3, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(18, 10, 0, 52), 0, 14));
      // Unlike the other texts, the instruction spans only columns 1 and 2, with a smaller right
      // inset of 20.
      this.rootPanel.add(this.jTextArea3, new GridBagConstraints(1, 2, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 20), 0, 10));
      // Swing paints higher component indices first. Adding the buttons before jPanel3 therefore
      // draws them over its etched border, even though they share row 5.
      this.rootPanel.add(this.btnBack, new GridBagConstraints(0, 5, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 99, 4, 0), 37, 1));
      this.rootPanel.add(this.btnNext, new GridBagConstraints(2, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 7, 4, 0), 36, 1));
      this.rootPanel.add(this.btnCancel, new GridBagConstraints(3, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 4, 33), 32, 1));
      // A gridheight of 0 equals GridBagConstraints.REMAINDER, which makes this the last cell of
      // its column. The ipady of -12 lowers its height below its minimum, and ipadx 450 widens it
      // across the five columns.
      this.rootPanel.add(this.jPanel3, new GridBagConstraints(0, 5, 5, 0, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 450, -12));
      this.rootPanel.add(this.jTextArea2, new GridBagConstraints(1, 1, 3, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 46), 98, 12));
      this.rootPanel.add(this.jTextArea5, new GridBagConstraints(1, 3, 3, 1, 1.0D, 1.0D, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(50, 10, 0, 41), 84, 12));
      // The gridheight of 5 keeps the image beside every text row. Moving a text to a new row
      // needs this span to match.
      this.rootPanel.add(this.imageLogo, new GridBagConstraints(0, 0, 1, 5, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 120, 50));
      // The size is set before centering, so centerDlg runs with the final 492 by 391 dimensions;
      // resizing is then switched off.
      this.setSize(new Dimension(492, 391));
      this.setResizable(false);
      UIUtilities.centerDlg(this);
      UIUtilities.fitJComponent(new JButton[]{this.btnCancel, this.btnBack, this.btnNext});
   }

   /**
    * The event is not read. The window is disposed first, and only then is the Next outcome
    * recorded through the base class.
    */
   void btnNextActionPerformed(ActionEvent event) {
      this.dispose();
      this.setNext();
   }

   /**
    * Same order as Next: dispose, then record the Cancel outcome.
    */
   void btnCancelActionPerformed(ActionEvent event) {
      this.dispose();
      this.setCancel();
   }
}
