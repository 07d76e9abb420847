/*
 * A dialog that asks for a new password for one administrator, with a ChangePasswordPanel in the
 * centre and a Change/Cancel button bar at the bottom. The constructor stores the admin, then
 * builds, sizes and centres the window. isValidate hands the check to the panel for that admin,
 * and commit clears the cancelled flag. Callers read isCancelled and getPassword once the dialog
 * is closed.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class SetAdminPwdDlg extends DialogBase {
	private static final long serialVersionUID = 1L;
private BorderLayout borderLayout1 = new BorderLayout();

   private ChangePasswordPanel centerPanel = null;
   protected JButton jBChange = new JButton(UIText.get(513));

	/**
	 * Starts true and only commit clears it, so a dialog closed by Cancel, or closed in any other
	 * way without commit, reports itself as cancelled.
	 */
	private boolean isCancelled = true;
	/**
	 * The admin whose password is set by this dialog.
	 */
	private AdminObject admin;

   public SetAdminPwdDlg(JFrame frame, String title, AdminObject adminPara, boolean modal)
   {
	  super(frame, title, modal);
	  // The admin must be set before initialize, because jbInit reads the admin's name for the
	  // panel label.
	  admin = adminPara;
      initialize();
   }
   
   public boolean isCancelled() {
    return isCancelled;
  }
   /**
    * The dialog is disposed only when super.ok() returns true, so a failed check leaves it open
    * for correction; this method itself returns true either way.
    */
   protected boolean ok() {
	   if (super.ok()) {
		   dispose();
	   }
	   return true;
	}
   protected void cancel() {
	   super.cancel();
	   dispose();
   }
   
   // Check user input when "OK" is clicked
   protected boolean isValidate() {
      if (centerPanel != null)
      {
         // A null panel means jbInit threw before creating it; then there is nothing to check and
         // the input is accepted.
         return centerPanel.isPasswordValid(admin, true);
      }
      return true;
   }

   protected void commit()
   {
	  isCancelled = false;
   }

   public String getContentSensitiveHelpToken()
   {
      return "sesm_admin_admin_dialog_set_password";
   }

   private void initialize() 
   {
      try 
      {
         jbInit();
      }
      catch(Exception ex) 
      {
         ex.printStackTrace();
      }

      // Exceptions from jbInit are only printed, so the dialog is still packed and sized in
      // whatever state was built.
      pack();
      Dimension size = getPreferredSize();
      // The width grows by a fifth over the packed size and is truncated to int, so a preferred
      // width of 301 becomes 361; the height stays as packed.
      setSize((int) (size.width * 1.2), size.height);
      UiUtilities.centerComponent(this);
   }
   
   private void jbInit() throws Exception
   {
      // The panel must exist before updateNewPwdlabel puts the admin's name into its new-password
      // label.
      centerPanel = new ChangePasswordPanel(false, false, true);
      centerPanel.updateNewPwdlabel(admin.getAdminName());
      getContentPane().setLayout(borderLayout1);
      getContentPane().add(centerPanel, BorderLayout.CENTER);
      getContentPane().add(getButtonPanel(), BorderLayout.SOUTH); 
   }

   /**
    * Create the button panel.
    */  
   protected JPanel getButtonPanel()
   {
      JPanel buttonPanel = new JPanel()
	  {
        private static final long serialVersionUID = 1L;

	    // The gradient is painted only when the panel is not opaque, from the light colour at the
	    // top to the dark one at the bottom. The previous paint is restored so later drawing with
	    // the same Graphics is not affected.
	    public void paintComponent(Graphics g) {
	      if (!isOpaque())
	      {
	        Graphics2D g2d = (Graphics2D)g;
	        Paint oldPaint = g2d.getPaint();
	        g2d.setPaint(new GradientPaint(0, 0, UIUtilities.BUTTON_BAR_BACKGROUND_LIGHT, 0, getHeight(),
	          UIUtilities.BUTTON_BAR_BACKGROUND_DARK));
	        g2d.fillRect(0, 0, getWidth(), getHeight());
	        g2d.setPaint(oldPaint);
	      }
	    }
	  };
	  List buttonList = new ArrayList();
	  buttonList.add(jBChange);
	  // jBCancel comes from DialogBase; the list order places Change before Cancel in the laid-out
	  // bar.
	  buttonList.add(jBCancel);

	  jBChange.addActionListener(new ActionListener()
	    {
		  public void actionPerformed(ActionEvent e)
	      {
	    	  ok();
	      }
	    });
	    
	  jBCancel.addActionListener(new ActionListener()
	    {
		  public void actionPerformed(ActionEvent e)
	      {
	       cancel();
	    }
	    });

	  UIUtilities.layoutButtonPanel(buttonPanel, (JButton[])buttonList.toArray(new JButton[0]), 0, 4, true);
	  
	  jBChange.setEnabled(isOkButtonActive());
	  // Pressing Enter in the dialog triggers the Change button.
	  getRootPane().setDefaultButton(jBChange);
	  
	  return buttonPanel;
   }
   
   public char[] getPassword(){
	   // Returns null when the panel was never created.
	   if(centerPanel != null)
		   return centerPanel.getNewPwd();
	   return null;
   }
   
   public ChangePasswordPanel getCenterPanel(){
	   return this.centerPanel;
   }
}
