package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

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
import javax.swing.JTextField;

/**
 * class for entering a user name
 *
 */
public class SelectUserDlg extends JDialog {
	private static final long serialVersionUID = 1L;

	// buttons
	private JButton okButton = null;

	private JButton cancelButton = null;

	// panels
	private JPanel buttonPanel = null;

	private JPanel namePanel = null;
	
	// text
    private JLabel nameLabel = null;
    
    // text fields
    private JTextField userName = null;
    
    // variable to store the user name
    private String user = null;

	/**
	 * Creates the dialog
	 */
	public SelectUserDlg(JFrame frame) {
		// Initialize the superclass
		super(frame, MonitorDialogMessages.getString("SelectUserDlg.SelectUser"), true); //$NON-NLS-1$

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
		okButton = new JButton(MonitorDialogMessages.getString("SelectUserDlg.Ok")); //$NON-NLS-1$
		cancelButton = new JButton(MonitorDialogMessages.getString("SelectUserDlg.Cancel")); //$NON-NLS-1$

		buttonPanel = new JPanel();

		namePanel = new JPanel();
        
		nameLabel = new JLabel();

		userName = new JTextField();

		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Method to do the ui
	 */
	public void makeUI() {
		// Setup the ui
		getContentPane().setLayout(new BorderLayout());

		// layout the user name panel
		namePanel.setLayout(new VerticalFlowLayout());

		// add the user name label and text field
		nameLabel.setText(MonitorDialogMessages.getString("SelectUserDlg.EnterUserName")); //$NON-NLS-1$
		namePanel.add(nameLabel, null);
		namePanel.add(userName, null);

		// add the panels
		getContentPane().add(namePanel, BorderLayout.CENTER);

		// Add the buttons

		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		setSize(new Dimension(300, 400));
		setResizable(false);

		// This replaces the 300x400 size set above.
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
		user = userName.getText();
		// Whitespace-only input is rejected, but when accepted the text is stored untrimmed.
		if (user == null || user.trim().length() == 0) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MonitorDialogMessages.getString("SelectUserDlg.UserNameMustBeEntered"), //$NON-NLS-1$
					MonitorDialogMessages.getString("SelectUserDlg.ConsoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		} else {
			dispose();
		}
	}

	/**
	 * Method to cancel the things as requested
	 */
	public void performCancel() {
		// Cleared so getUserName returns null after cancel, even after a failed OK attempt.
		user = null;
		dispose();
	}

    /**
     * Returns the entered name as typed, or null after cancel.
     */
    public String getUserName(){
        return user;
    }
}
