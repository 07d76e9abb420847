package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Class for getting the list of operating system selected by the admin
 *
 */
public class SelectOSDlg extends JDialog {
	private static final long serialVersionUID = 1L;

    // Button
	private JButton okButton = null;

	private JButton cancelButton = null;

	private JPanel checkboxPanel = null;

	private JPanel buttonPanel = null;

	private JScrollPane jscrollPane = null;

	private JCheckBox[] chkList = null;

	private ArrayList<String> systemList = null;

	public SelectOSDlg(JFrame frame) {
		// Initialize the superclass
		super(frame, MonitorDialogMessages.getString("SelectOSDlg.SelectOperatingSystem"), true); //$NON-NLS-1$

		// Initialzie our ui components
		initializeComponents();

		// Make the ui
		makeUI();

		// Center the dialog
		UiUtilities.centerComponent(this);

		// Add the button listeners
		addButtonListeners();
	}

	/**
	 * Method to initialize the ui components
	 */
	public void initializeComponents() {
		// create compnents
		okButton = new JButton(MonitorDialogMessages.getString("SelectOSDlg.Ok")); //$NON-NLS-1$
		cancelButton = new JButton(MonitorDialogMessages.getString("SelectOSDlg.Cancel")); //$NON-NLS-1$
		checkboxPanel = new JPanel();
		buttonPanel = new JPanel();
		jscrollPane = new JScrollPane();
		// Sized from the same count the loops use, so every index i below has a checkbox.
		chkList = new JCheckBox[ActionConstants.getOsNameIdListLength()];
		getRootPane().setDefaultButton(okButton);

	}

	/**
	 * This method creates the ui with a checkbox for each operating system
	 */
	public void makeUI() {
		// Setup the ui
		getContentPane().setLayout(new BorderLayout());
		checkboxPanel.setLayout(new VerticalFlowLayout());
		for (int i = 0; i < ActionConstants.getOsNameIdListLength(); i++) {
			// Column 0 of the OS table gives the checkbox label.
			chkList[i] = new JCheckBox(ActionConstants.getOsNameIdListByLocation(i,0));
			checkboxPanel.add(chkList[i], null);
		}
		
		jscrollPane.getViewport().add(checkboxPanel, null);
		getContentPane().add(jscrollPane, BorderLayout.CENTER);

		// Add the buttons
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		setSize(new Dimension(300, 400));
		setResizable(false);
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
		// initialize the list
		systemList = new ArrayList<String>(chkList.length);

		for (int i = 0; i < ActionConstants.getOsNameIdListLength(); i++) {
			if (chkList[i].isSelected()) {
				// Column 1 of the same row gives the value returned to the caller, so labels and
				// values stay paired by index.
				systemList.add(ActionConstants.getOsNameIdListByLocation(i,1));
			}
		}

		// An empty selection keeps the dialog open; systemList then stays an empty list, not null.
		if (systemList.size() == 0) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MonitorDialogMessages.getString("SelectOSDlg.OsTypeMustBeSelected"), //$NON-NLS-1$
					MonitorDialogMessages.getString("SelectOSDlg.ConsoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		} else {
			dispose();
		}
	}

	/**
	 * Method to get the list
	 * 
	 * @return the list
	 */
	public ArrayList<String> getSystemList() {
		return systemList;
	}

	/**
	 * Method to cancel the things as requested
	 */
	public void performCancel() {
		// null separates cancel from a confirmed choice.
		systemList = null;
		dispose();
	}
}
