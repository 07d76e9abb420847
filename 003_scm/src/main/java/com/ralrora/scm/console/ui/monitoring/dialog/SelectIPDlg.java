package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * class for selecting the ip address
 * 
 *  
 */
public class SelectIPDlg extends JDialog {
	private static final long serialVersionUID = 1L;

	// buttons
	private JButton okButton = null;

	private JButton cancelButton = null;

	// panels
	private JPanel buttonPanel = null;

	private JPanel ipPanel = null;

	// text
	private JLabel ipLabel = null;

	private JLabel egLabel = null;

	// text fields
	private IPField ipAddress = null;

	// variable to store the ip address
	private String ip = null;

	/**
	 * Creates the dialog
	 */
	public SelectIPDlg(JFrame frame) {
		// Initialize the superclass
		super(frame, MonitorDialogMessages.getString("SelectIPDlg.SelectIpAddress"), true); //$NON-NLS-1$

		// Initialzie our ui components
		initializeComponents();

		// Make the ui
		makeUI();

		// Add the button listeners
		addButtonListeners();

		// Center the dialog
		UiUtilities.centerComponent(this);
	}

	/**
	 * Method to initialize the ui componets
	 */
	public void initializeComponents() {
		// Initialize the ui components
		okButton = new JButton(MonitorDialogMessages.getString("SelectIPDlg.Ok")); //$NON-NLS-1$
		cancelButton = new JButton(MonitorDialogMessages.getString("SelectIPDlg.Cancel")); //$NON-NLS-1$
		buttonPanel = new JPanel();
		ipPanel = new JPanel();
		ipLabel = new JLabel();
		egLabel = new JLabel();
		ipAddress = new IPField();
		ipAddress.setPreferredSize(new Dimension(150, 20));
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Method to do the ui
	 */
	public void makeUI() {
		// Setup the ui
		getContentPane().setLayout(new BorderLayout());

		// layout the ip panel
		ipPanel.setLayout(new VerticalFlowLayout());

		// add the ip label, example label and ip field
		ipLabel.setText(MonitorDialogMessages.getString("SelectIPDlg.EnterIpAddress")); //$NON-NLS-1$
		ipPanel.add(ipLabel, null);
		egLabel.setText(MonitorDialogMessages.getString("SelectIPDlg.EgIp")); //$NON-NLS-1$
		ipPanel.add(egLabel, null);
		ipPanel.add(ipAddress, null);

		// add the panels
		getContentPane().add(ipPanel, BorderLayout.CENTER);

		// Add the buttons
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		setSize(new Dimension(300, 400));
		setResizable(false);

		// This later size replaces the 300x400 set above, so the dialog opens at 200x200.
		setSize(new Dimension(200, 200));
	}

	/**
	 * Method to add the lsteners
	 */
	public void addButtonListeners() {
		// Ok
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performOk();
			}
		});

		// Cancel
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performCancel();
			}
		});
	}

	/**
	 * Method to save the things as requested
	 */
	public void performOk() {
		// validate
		ip = ipAddress.getText();
		// An invalid address keeps the dialog open; ip still holds the rejected text until a valid
		// entry or cancel.
		if (!Utility.isValidIPAddress(ip)) {
			// Show the message
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MonitorDialogMessages.getString("SelectIPDlg.InvalidIpAddress"), //$NON-NLS-1$
					MonitorDialogMessages.getString("SelectIPDlg.SelectIpAddress"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
		} else {
			dispose();
		}
	}

	/**
	 * Method to cancel the things as requested
	 */
	public void performCancel() {
		// Cleared so getipAddress reports no address after cancel.
		ip = null;
		dispose();
	}

	/**
	 * Method to get the ip address
	 *  
	 * @return ip
	 */
	public String getipAddress() {
		// -1 is the "no address" marker, returned as null below.
		long ipLong = -1;

		try {
			// On cancel ip is null; any exception from the conversion is only printed and leaves
			// the marker in place.
			ipLong = Utility.getIpLong(ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The address goes back as the decimal text of its long value, not in dotted form.
		return (ipLong == -1) ? null : "" + ipLong; //$NON-NLS-1$
	}
}
