/*
 * Lays out a subnet entry form on a GridBagLayout: two IPField inputs for address and mask, each
 * with a caption on the left and an example hint above it. Callers read the values one at a time
 * or as one semicolon-joined string from getText. They call isValidValue before use; it records an
 * error code and a localized message, which getErrorMessage and requestFocus then use to report
 * the problem and focus the field at fault. setLeftLabelSize resizes both captions together.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SubnetPane extends JPanel 
{
	  private static final long serialVersionUID = 1L;
	  public static final int NO_ERROR = 0;
	  public static final int ERR_WRONG_IP = 1;
	  public static final int ERR_WRONG_MASK = 2;
	  
	  private String errorMessage = "";
	  /**
	   * Holds the code from the last failing isValidValue call; requestFocus switches on it.
	   */
	  private int errorCode = NO_ERROR;
	  
	  IPField ipField = new IPField();
	  IPField maskField = new IPField();
	  /**
	   * Indexed as [column][row]. Column 0 holds the captions, with blank labels in rows 0 and 2.
	   * Column 1 holds the example hints in rows 0 and 2 and the IP and mask fields in rows 1 and
	   * 3. getIpLabel and getMaskLabel depend on these positions.
	   */
	  private JComponent[][] objs = new JComponent[2][4];
	  
	  public SubnetPane()
	  {
		  try
		  {
			  // Any exception from the layout is only logged, so the panel may be left partly
			  // built.
			  jbInit();
		  }
		  catch(Exception ex)
		  {
			  LoggerUtilities.logException(ex);
		  }
	  }
	  
	  void jbInit() throws Exception{
		  	ipField.setPreferredSize(new Dimension(150, 20));
		  	maskField.setPreferredSize(new Dimension(150, 20));
		  
		  	GridBagLayout gbLayout=new GridBagLayout();
		    this.setLayout(gbLayout);
		    this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		    
		    GridBagConstraints gbCon=new GridBagConstraints();
		    
		    objs[0][0]=new JLabel();
			objs[1][0]=new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil","SubnetPane.label.subnetExample"));
			String subnetAddressLabel = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil","SubnetPane.label.subnetAddress");
			JLabel label1 = new JLabel(subnetAddressLabel);
			objs[0][1]=label1;
			objs[1][1]=ipField;
			objs[0][2]=new JLabel();
			objs[1][2]=new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil","SubnetPane.label.maskExample"));
			String subnetMaskLabel = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil","SubnetPane.subnetMask");
			JLabel label2 = new JLabel(subnetMaskLabel);
			// Both captions share one width: the larger of their two preferred widths, but at
			// least 120. For example, widths 90 and 130 give 130, and widths 80 and 100 give 120.
			int w = Math.max(label1.getPreferredSize().width, 120);
			w = Math.max(w, label2.getPreferredSize().width);
			label1.setPreferredSize(new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			label1.setMinimumSize(new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			label2.setPreferredSize(new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			label2.setMinimumSize(new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			objs[0][3]=label2;	
			objs[1][3]=maskField;	
		    for(int i=0;i<objs.length;i++)
			{
				for(int j=0;j<objs[i].length;j++)
				{
					// One constraints object is reused. Because the outer loop finishes column 0
					// before column 1, fill still has its initial value for every caption and only
					// becomes HORIZONTAL for column 1.
					gbCon.gridx=i;gbCon.gridy=j;
					gbCon.anchor=GridBagConstraints.WEST;
					gbCon.weighty=0;
					gbCon.insets = new Insets(0, 0, 2, 10);

					if(i==1)
					{
						// REMAINDER ends the grid row after the column-1 cell, and the weight lets
						// that column take the extra width.
						gbCon.weightx=0.5;	gbCon.gridwidth=GridBagConstraints.REMAINDER;
						gbCon.fill=GridBagConstraints.HORIZONTAL;
						gbCon.insets = new Insets(0, 10, 2, 0);
						// Rows 0 and 2 hold the example hints; a top gap and a bottom-left anchor
						// keep each hint just above its field.
						if((j == 0)||(j == 2))
						{
							gbCon.insets = new Insets(5, 10, 0, 0);
							gbCon.anchor = GridBagConstraints.SOUTHWEST;
						}
					}
					else
					{
						gbCon.gridwidth=1;gbCon.weightx=0;
					}
					this.add(objs[i][j], gbCon);
				}
			}
	  }
	  public String getText()
	  {
		  String ip = ipField.getText();
		  String mask = maskField.getText();
		  
		  if(ip.length() == 0)
			  return mask;
		  
		  if(mask.length() == 0)
			  return ip;
		  
		  return ip + ";" + mask;
	  }

	  public JLabel getIpLabel() 
	  {
		  //get IP panel label
		  try{
			  return (JLabel)objs[0][1];
		  }catch (Exception e) {
			  // This runs only if the cell at [0][1] is not a JLabel; the method then returns null
			  // after the dialog and the log entry.
			  JOptionPane.showMessageDialog(Manager.getFrame(),"Illegal Casting, please check index","Casting Error", JOptionPane.ERROR_MESSAGE);
			  LoggerUtilities.logException(e);
		  } 
		  return null;
	  }
	  
	
	  public JLabel getMaskLabel()
	  {
		  //get Mask panel label
		  try{
		    return (JLabel)objs[0][3];
		  }catch (Exception e) {
			  JOptionPane.showMessageDialog(Manager.getFrame(),"Illegal Casting, please check index","Casting Error", JOptionPane.ERROR_MESSAGE);
			  LoggerUtilities.logException(e);
		  } 
		  return null;
	  }
	

	  public void setLeftLabelSize(Dimension d)
	  {
         // Both captions get the same size, so the two rows stay aligned.
         getIpLabel().setPreferredSize(d);
	     getMaskLabel().setPreferredSize(d);
         updateUI();
	  }
	  

	  public Dimension getLeftLabelSize()
	  {
         // Only the IP caption is measured; jbInit and setLeftLabelSize keep both captions the
         // same size.
         return getIpLabel().getPreferredSize();     
	  }
	  

	  public String getIPAddress() 
	  {
		  return ipField.getText();
	  }
	  

	  public String getMaskAddress() 
	  {
		  return maskField.getText();
	  }


	  public void setIPAddress(String ip) 
	  {
		  ipField.setText(ip);
	  }


	  public void setMaskAddress(String mask) 
	  {
		  maskField.setText(mask);
	  }
	  
	  public boolean isValidValue()
	  {
		  // The address is checked before the mask, so when both are invalid only the address
		  // error is recorded. A passing check leaves errorCode and errorMessage as they were
		  // after any earlier failure.
		  if (!ipField.isValid())
		  {
			  this.errorCode = ERR_WRONG_IP;
			  this.errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil","SubnetPane.msg.wrongSubnetAddress");
			  return false;
		  }
		  else if (!maskField.isValid())
		  {
			  this.errorCode = ERR_WRONG_MASK;
			  this.errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil","SubnetPane.wrong.subnetMask");
			  return false;
		  }
		  else
		  {
			  return true;
		  }
	  }
	  
	  public void requestFocus()
	  {
		  // With NO_ERROR neither field is focused and the superclass requestFocus is not called.
		  switch (errorCode)
		  {
		  case ERR_WRONG_IP:
			  ipField.requestFocus();
			  break;
		  case ERR_WRONG_MASK:
			  maskField.requestFocus();
			  break;
		  }
	  }
	  
	  public String getErrorMessage()
	  {
		  return errorMessage;
	  }
	  
}
