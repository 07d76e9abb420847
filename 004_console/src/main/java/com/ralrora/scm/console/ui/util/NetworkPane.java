package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Network pane allows entering network IP address with our IP mask value
 *
 */
public class NetworkPane  extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public static final int NO_ERROR        = 0;
	public static final int ERR_WRONG_IP    = 1;
	public static final int ERR_WRONG_MASK  = 2;
	
	private String errorMessage	= "";
	private int errorCode 		= NO_ERROR;

	IPField ipField 	= new IPField();
	IPField maskField 	= new IPField();

	public NetworkPane() {
		try
		{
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

		GridBagLayout gbLayout = new GridBagLayout();
		setLayout(gbLayout);
		GridBagConstraints gbCon = new GridBagConstraints();
		// The array is indexed [column][row]: column 0 holds the field labels and column 1 the
		// example labels and input fields, laid out over four rows.
		JComponent[][] objs = new JComponent[2][4];
		objs[0][0] = new JLabel();
		objs[1][0] = new JLabel(
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.util.uiutil", "NetworkPane.label.subnetExample"));
		objs[0][1] = new JLabel(
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.util.uiutil", "NetworkPane.label.subnetAddress"));
		objs[1][1] = ipField;
		objs[0][2] = new JLabel();
		objs[1][2] = new JLabel(
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.util.uiutil", "NetworkPane.label.maskExample"));
		objs[0][3] = new JLabel(
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.util.uiutil", "NetworkPane.lable.subnetMask"));
		objs[1][3] = maskField;
		for (int i = 0; i < objs.length; i++)
			for (int j = 0; j < objs[i].length; j++)
			{
				gbCon.gridx = i;
				gbCon.gridy = j;
				gbCon.anchor = GridBagConstraints.WEST;
				gbCon.insets = new Insets(0, 3, 2, 2);
				gbCon.weightx = 0.5;
				gbCon.weighty = 0.0;
				// The example labels (column 1, rows 0 and 2) sit above their fields, so they get
				// a top inset and anchor to the bottom-left, close to the field beneath.
				if (i == 1 && (j == 0 || j == 2))
				{
					gbCon.insets = new Insets(5, 3, 0, 10);
					gbCon.anchor = GridBagConstraints.SOUTHWEST;
				}
				this.add(objs[i][j], gbCon);
			}
	}
	/**
	 * Get network IP address value and mask.
	 * 
	 * @return string
	 */
	public String getText()
	{
		String ip = ipField.getText();
		String mask = maskField.getText();
		if (ip.length() == 0)
			return mask;
		if (mask.length() == 0)
			return ip;
		return ip+";"+mask;
	}
	/**
	 * It will get IP address which was entered in the "IP address" field.
	 * 
	 * @return ip String
	 */
	public String getIPAddress() {
		return this.ipField.getText();
	}
	/**
	 * It will get IP mask address which was entered in the "IP mask" field.
	 * 
	 * @return mask String
	 */
	public String getMaskAddress() {
		return this.maskField.getText();
	}
	
	
	/**
	 * Set IP address information to field.
	 * 
	 * @param ip String
	 */
	public void setIPAddress(String ip) {
		this.ipField.setText(ip);
	}
	/**
	 * Set IP mask address information to field.
	 * 
	 * @param mask String
	 */
	public void setMaskAddress(String mask) {
		this.maskField.setText(mask);
	}
	/**
	 * Verify the field values are valid or not.
	 * 
	 * @return boolean
	 */
	public boolean isValidValue()
	{
		// The IP is checked before the mask, so errorCode and errorMessage describe only the first
		// failure. They are not reset when the check passes.
		if (!ipField.isValid()) {
			errorMessage 	= MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.util.uiutil", "NetworkPane.msg.wrongNetworkAddress");
			errorCode 		= ERR_WRONG_IP;
			return false;
		}
		if (!maskField.isValid()) {
			errorMessage 	= MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.util.uiutil", "NetworkPane.msg.wrongNetworkMask");
			errorCode 		= ERR_WRONG_MASK;
			return false;
		}
		return true;
	}
	/**
	 * If the verification error occurs then focus takes to wrong
	 * entry field accordingly the error code.
	 */
	@Override
	public void requestFocus() {
		
		// With NO_ERROR, no field is focused and the panel's own focus request is never made.
		switch(errorCode) {
			case ERR_WRONG_IP:
				ipField.requestFocus();
				break;
			case ERR_WRONG_MASK:
				maskField.requestFocus();
				break;
		} // endswitch 
	}
	/**
	 * It will get the wrong entry field type message to display to user.
	 * 
	 * @return errorMessage String
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
