/*
 * Shows a modal information dialog that holds a MaxMemoryLink beside an info icon, an optional
 * "don't show again" check box, and a single OK button. The constructor builds the layout through
 * init, then packs, centers and fixes the size. The static hasShown flag is shared across
 * instances: ticking the check box sets it, and from then on setVisible keeps every later dialog
 * of this class hidden. The button panel overrides PopUpDialogBase hooks and uses the base class's
 * jBOk button and ok() action.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.CommonUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MemoryWarningDialog extends PopUpDialogBase {

   private static final long serialVersionUID = -1235977932059049615L;

   /**
    * Supplies the font for the check box panel and is passed on to MaxMemoryLink.
    */
   private JFrame parent = null;
   
   private JCheckBox cbx = null;
   private boolean isShowCheckBox = false;
   /**
    * Static, so suppression covers every later instance, not just this one. Unticking the box
    * before closing resets it to false.
    */
   private static boolean hasShown = false;

   public MemoryWarningDialog(JFrame parent) {
      this(parent, null);
   }

   public MemoryWarningDialog(JFrame parent, Integer value) {
	  this(parent, value, false);
   }
   
   /**
    * Constructor which sets up a modal UI.
    */
   public MemoryWarningDialog(JFrame parent, Integer value, boolean isShowCheckBox) {
      // The dialog takes its title from the parent frame, so a null parent fails here.
      super(parent, parent.getTitle(), true);
      this.parent = parent;
      this.isShowCheckBox = isShowCheckBox;
      init(value);
      pack();
      CommonUtilities.centerDlg(this);
      setResizable(false);
      setFocusable(true);
   }

   @Override
   public void setVisible(boolean isVisible) {
      // The flag is read only when setVisible is called, so a dialog already open stays open when
      // the box is ticked. Later calls hide the dialog even when true is passed.
      if (hasShown) {
    	  super.setVisible(false);
      } else {
    	  super.setVisible(isVisible);
      }
   }
   
   private void init(Integer value) {
	  getContentPane().setLayout(new GridBagLayout());
	   
	  // The icon spans rows 0–2 like the link in column 1, so the two sit side by side.
	  getContentPane().add(new JLabel("",
	    		  UIManager.getIcon("OptionPane.informationIcon"), JLabel.LEADING),
	  		   new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
	  				   GridBagConstraints.CENTER,
	  				   GridBagConstraints.HORIZONTAL,
	  				   new Insets(0, 15, 0, 5), 0, 0));
	  
      getContentPane().add(new MaxMemoryLink(parent, value),
    		   new GridBagConstraints(1, 0, 1, 3, 1.0, 1.0,
    				   GridBagConstraints.CENTER,
    				   GridBagConstraints.HORIZONTAL,
    				   new Insets(0, 5, 0, 5), 0, 0));
      
	  // Row 4 holds the check box panel. Row 3 has no component and takes no height.
	  getContentPane().add(getCheckBoxPanel(),
	  		   new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0,
	  				   GridBagConstraints.CENTER,
	  				   GridBagConstraints.HORIZONTAL,
	  				   new Insets(0, 10, 0, 5), 0, 0));
      
      // The button row spans four columns, so it runs the full width under the icon and the link.
      getContentPane().add(getButtonPanel(),
    		   new GridBagConstraints(0, 5, 4, 1, 1.0, 1.0,
    				   GridBagConstraints.CENTER,
    				   GridBagConstraints.HORIZONTAL,
    				   new Insets(5, 5, 0, 5), 0, 0));   
   }
   
   private JPanel getCheckBoxPanel() {
      JPanel buttonPanel = new JPanel();

      buttonPanel.setFont(parent.getFont());
      
      buttonPanel.setLayout(new BorderLayout());
      // Without the check box, an empty panel still fills row 4 and cbx stays null.
      if (isShowCheckBox) {
	      cbx =
	    	 new JCheckBox(
	    		  MessageResources.getInstance().getString(
	    				  "com.ralrora.scm.common.ui.ui",
	    				  "MemoryWarningDialog.dontShowAgain"));
	      cbx.setSelected(false);
	      cbx.setOpaque(false);
	      cbx.setFont(parent.getFont());
	      cbx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the current selection, so ticking sets the flag to true and unticking
				// sets it back to false.
				MemoryWarningDialog.hasShown = MemoryWarningDialog.this.cbx.isSelected();
			}
	      });
	      buttonPanel.add(cbx, BorderLayout.CENTER);
      }
      
      return buttonPanel;
   }
   
   @Override
   protected boolean isCancelButtonShown() {
	   return false;
   }
   
   @Override
   protected JPanel getButtonPanel() {
      return getButtonPanel(0, 0, true);
   }
   
   @Override
   protected JPanel getButtonPanel(int directory, int alignment,
         boolean isFitButtons) {
      JPanel buttonPanel = new JPanel();

      List<JButton> buttonList = new ArrayList<>();

      // Only OK is listed, because isCancelButtonShown returns false.
      if (isOkButtonShown()) {
         buttonList.add(initOkButton());
      }

      CommonUtilities.layoutButtonPanel(buttonPanel,
            buttonList.toArray(new JButton[0]), directory, alignment, isFitButtons);
      this.jBOk.setEnabled(isOkButtonActive());
      // Making OK the default button lets Enter close the dialog through ok().
      getRootPane().setDefaultButton(this.jBOk);

      return buttonPanel;
   }
   
   @Override
   protected String getOkButtonText() {
	   return
	   		MessageResources.getInstance().getString(
 	    			"com.ralrora.scm.common.ui.ui",
 	    			"MemoryWarningDialog.OK"
 	       );
   }
   
   /**
    * Connects OK to the base class's ok() and relabels it with text from the bundle.
    */
   private JButton initOkButton() {
      this.jBOk.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            MemoryWarningDialog.this.ok();
         }
      });
      String okText = getOkButtonText();
      // On null text the button keeps its existing label.
      if (okText != null) {
    	  this.jBOk.setText(okText);
      }

      return this.jBOk;
   }
}
