/*
 * Dialog that wraps a ClientInstallationSAVFeaturesPanel for editing client installation features
 * and adds OK and Cancel buttons. Callers pass an object in with setObject, show the dialog, and
 * then read the result through getFeatures. OK calls save on the panel before hiding the dialog,
 * while Cancel only hides it.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallationSAVFeaturesPanel;
import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class FeaturesDialog extends JDialog {

   private static final long serialVersionUID = 1L;
   private ClientInstallationSAVFeaturesPanel featuresPanel;
   
   /**
    * The dialog is fully built in the constructor, so setObject can be called right after
    * construction.
    */
   public FeaturesDialog(JFrame parent, String title, boolean modal) {
      super(parent, title, modal);
      
      setupDialog();
   }
   
   public void setObject(ClientInstallationFeatures obj) {
      featuresPanel.setObject(obj);
   }
   
   /**
    * Returns whatever the panel holds; after Cancel, save was never called on the panel.
    */
   public ClientInstallationFeatures getFeatures() {
      return featuresPanel.getObject();
   }
   
   private void setupDialog() {
      JPanel p = new JPanel(new BorderLayout());
      
      featuresPanel = new ClientInstallationSAVFeaturesPanel(false);
      p.add(featuresPanel, BorderLayout.CENTER);
      featuresPanel.setBorder(BorderFactory.
                          createTitledBorder(ConfigUtil.getRes("clientFeatures")));      
      
      JButton okButton = new JButton(ConfigUtil.getRes("okButton"));
      okButton.setMnemonic(
            MessageResources.getInstance().getHotKey(
                  "com.ralrora.scm.install.install",
                  "FirstUseWizard.okButton",
                  KeyEvent.VK_O));
      
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // save runs before hiding, so the panel's edits are saved only when OK is pressed.
            featuresPanel.save();
            setVisible(false);
         }
      });
      
      JButton cancelButton = new JButton(ConfigUtil.getRes("cancelButton"));
      cancelButton.setMnemonic(
            MessageResources.getInstance().getHotKey(
                  "com.ralrora.scm.install.install",
                  "FirstUseWizard.cancelButton",
                  KeyEvent.VK_C));
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            setVisible(false);
         }
      });
      
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      p.add(buttonPanel, BorderLayout.SOUTH);
      
      setContentPane(p);
      pack();
      
      // A null relative component centres the dialog on the screen rather than over the parent.
      setLocationRelativeTo(null);
   }
}
