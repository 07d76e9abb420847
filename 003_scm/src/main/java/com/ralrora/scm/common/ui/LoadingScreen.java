/*
 * Builds an undecorated, modal, always-on-top dialog that shows a background image with a
 * localized loading label, a bold caption laid over the image, and a progress bar along the
 * bottom. The constructor gets its center from getCenterPanel, which stacks the image panel from
 * getImagePanel on the default layer and the caption pane from getTextPanelInImage on the palette
 * layer. Progress arrives through the ProgressListener method setPercentComplete and is read back
 * with getPercentComplete, and both go straight to the bar. Because the dialog is modal,
 * setVisible(true) blocks its caller, so progress has to be pushed from code running while the
 * dialog is open.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.ProgressListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * This class extends javax.swing.JDialog swing component to provide a loading screen
 * with a progress bar.
 */
public class LoadingScreen extends JDialog
                           implements ProgressListener {

   private static final long serialVersionUID = 1L;

   /** Contains the progress bar */
   private JProgressBar progressBar = new JProgressBar();

   /**
    * Shared by all instances; supplies the loading label, caption font name and size, caption text
    * and caption offsets.
    */
   private static final MessageResourcesFile RES =
      new MessageResourcesFile("com.ralrora.scm.common.ui.ui");

   /**
    * Constructor for LoadingScreen class
    *
    * @param backgroundImagePath Path to background image for the dialog
    */
   public LoadingScreen(String backgroundImagePath) {
      JPanel basePanel = new JPanel(new BorderLayout());
      JLayeredPane centerPanel = getCenterPanel(backgroundImagePath);
      basePanel.add(centerPanel, BorderLayout.CENTER);
      basePanel.add(progressBar, BorderLayout.SOUTH);

      // There is no title bar and close requests are ignored, so the dialog stays up until code
      // hides it.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      setModal(true);
      // setUndecorated must run before pack(), because pack() makes the dialog displayable and
      // decoration can't be changed after that.
      setUndecorated(true);
      add(basePanel);
      setAlwaysOnTop(true);
      setResizable(false);
      // Sizes the dialog to the layered pane's fixed size plus the progress bar's height.
      pack();

      // Centering comes after pack() so that the final size is used.
      UiUtilities.centerComponent(this);
   }

   private JPanel getImagePanel(String backgroundImagePath){
         JPanel imagePanel = new ImagePanel(null, backgroundImagePath, false);
         JLabel label = new JLabel(RES.getString("LoadingScreen.loading"));
         imagePanel.setLayout(new GridBagLayout());
         // The label is the panel's only component, and with weights of 1.0 its cell fills the
         // panel, so the SOUTHWEST anchor puts it in the bottom-left corner inside 10-pixel
         // insets.
         imagePanel.add(label, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
                 GridBagConstraints.SOUTHWEST,
                 GridBagConstraints.NONE,
                 new Insets(10, 10, 10, 10), 0, 0));
         return imagePanel;
      }

   private JTextPane getTextPanelInImage() {
      JTextPane textPane = new JTextPane();
      textPane.setEditable(false);
      textPane.setOpaque(false);
      textPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

      StyledDocument doc = textPane.getStyledDocument();
      Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
      Style regular = doc.addStyle("regular", def);
      String fontName = RES.getString("CustomLookAndFeel.standFontName");
      StyleConstants.setFontFamily(def, fontName);

      // The bold caption style derives from regular, which derives from the default style whose
      // font family was just set.
      Style s = doc.addStyle("fontSize", regular);
      StyleConstants.setBold(s, true);
      // Fallback size: if LoadingScreen.fontSize is not an integer, parseInt throws, the trace is
      // printed and 32 is kept.
      int fontSize = 32;
      try {
         fontSize = Integer.parseInt(RES.getString("LoadingScreen.fontSize"));
      } catch (NumberFormatException e) {
         e.printStackTrace();
      }
      StyleConstants.setFontSize(s, fontSize);

      String managementconfigWizard = RES.getString("LoadingScreen.MSCW");
      try {
         // The document is empty here, so the caption is inserted at offset 0.
         doc.insertString(doc.getLength(), managementconfigWizard, doc.getStyle("fontSize"));
      } catch (BadLocationException e) {
            e.printStackTrace();
      }

      return textPane;
   }

   private JLayeredPane getCenterPanel(String backgroundImagePath){
      JLayeredPane lPane = new JLayeredPane();

      JPanel imagePanel = getImagePanel(backgroundImagePath);
      JTextPane textPane = getTextPanelInImage();

      // The image is loaded again only to learn its width and height. JLayeredPane has no layout
      // manager, so children without explicit bounds would stay 0x0 and never show.
      Icon wizardIcon = (new ImageIcon(MessageResources.getImage(backgroundImagePath)));

      imagePanel.setBounds(0, 0, wizardIcon.getIconWidth(), wizardIcon.getIconHeight());

      lPane.add(imagePanel, JLayeredPane.DEFAULT_LAYER);
      lPane.add(textPane, JLayeredPane.PALETTE_LAYER);

      imagePanel.setBounds(0, 0, wizardIcon.getIconWidth(), wizardIcon.getIconHeight());

      // Accordingly change the values if the mscw caption is overlapping with the icons.
      String left = RES.getString("LoadingScreen.MSCW.left");
      String top = RES.getString("LoadingScreen.MSCW.top");
      // Fallback offsets for the caption. If left parses but top does not, leftValue keeps the
      // parsed number and topValue stays 190.
      int leftValue = 60;
      int topValue = 190;
      try {
         leftValue = Integer.valueOf(left);
         topValue = Integer.valueOf(top);
      } catch (NumberFormatException e) {
         e.printStackTrace();
      }

      // The caption is placed at the configured offset and sized to its own preferred size.
      textPane.setBounds(leftValue, topValue, textPane.getPreferredSize().width, textPane.getPreferredSize().height);

      // Lacking a layout, the layered pane can't compute a size, so it takes the image panel's
      // preferred size as fixed preferred, minimum and maximum, and pack() uses that.
      Dimension paneSize = imagePanel.getPreferredSize();
      lPane.setPreferredSize(paneSize);
      lPane.setMinimumSize(paneSize);
      lPane.setMaximumSize(paneSize);
      
      return lPane;
   }

   @Override
   public void setPercentComplete(int percentComplete) {
      // The bar's range defaults to 0–100, so a percentage maps directly onto it, and its model
      // clamps values outside that range.
      progressBar.setValue(percentComplete);
   }
   
   public int getPercentComplete() {
	   return progressBar.getValue();
   }
}
