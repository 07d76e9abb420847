package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.action.AgentSecurityEventConstants;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * class to list the attack types
 *
 */
public class SelectAttackTypesDlg extends JDialog implements AgentSecurityEventConstants {
	private static final long serialVersionUID = 1L;

	private JButton okButton = null;

	private JButton cancelButton = null;

	private JPanel buttonPanel = null;

 	private JScrollPane typePanel = null;
 	
 	private JList<ListItem> attackTypeList = null;
 	
 	//available security log ids
 	private final int[] security_id = { 202, 203, 
 			204, 206, 208, 
 			239 };
 	
 	/**
 	 * One slot per security id, so the list array and the id array always have the same length and
 	 * order.
 	 */
 	private ListItem[] listItems = new ListItem[security_id.length];
 	
 	private int attackTypeID = -1;

	/**
	 * Creates the dialog
	 */
	public SelectAttackTypesDlg(JFrame frame) {
		// Initialize the superclass
		super(frame, MonitorDialogMessages.getString("SelectAttackTypesDlg.SelectAttackType"), true); //$NON-NLS-1$

		// Initialzie our ui components
		initializeComponents();

		// Must run after initializeComponents, which creates the list this fills.
		setAttackTypeList();

		// Make the ui
		makeUI();

		// Center the dialog
		UiUtilities.centerComponent(this);

		// Add the button listeners
		addButtonListeners();

	}

	/**
	 * Method to initialize the ui componets
	 */
	public void initializeComponents() {
		// Initialize the ui components
		okButton = new JButton(MonitorDialogMessages.getString("SelectAttackTypesDlg.Ok")); //$NON-NLS-1$
		cancelButton = new JButton(MonitorDialogMessages.getString("SelectAttackTypesDlg.Cancel")); //$NON-NLS-1$
		buttonPanel = new JPanel();
		typePanel = new JScrollPane();
		attackTypeList = new JList<ListItem>();
		getRootPane().setDefaultButton(okButton);
	}
	
	//method to set the values into the list
	private void setAttackTypeList()
	{
		for(int i=0;i<security_id.length;i++){
			// Each item pairs the raw id with its "AgentSecurityLog" description, so the id can be
			// read back from the selection.
			listItems[i] = new ListItem(security_id[i],LogEventDescription.getDescription("AgentSecurityLog", security_id[i]));
		}
		attackTypeList.setListData(listItems);
	}

	/**
	 * Method to do the ui
	 */
	public void makeUI() {
		// Setup the ui
		getContentPane().setLayout(new BorderLayout());

	    // Single selection, because the result holds exactly one id.
	    attackTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    typePanel.getViewport().add(attackTypeList, null);
		
		getContentPane().add(typePanel, BorderLayout.CENTER);
		// Add the buttons

		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		setSize(new Dimension(280, 200));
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
		ListItem listItem = attackTypeList.getSelectedValue();
		// Nothing picked: the dialog stays open and the id keeps its earlier value.
		if (listItem == null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MonitorDialogMessages.getString("SelectAttackTypesDlg.AtLeastOneTypeHasToBeSelected"), //$NON-NLS-1$
					MonitorDialogMessages.getString("SelectAttackTypesDlg.ConsoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		} else {
			// The id is stored before dispose so the caller can read it after the modal dialog
			// returns.
			attackTypeID = listItem.getId();
			dispose();
		}
	}

	/**
	 * Method to cancel the things as requested
	 */
	public void performCancel() {
		// -1 marks cancel, and is the value the caller sees if the dialog closes in any way other
		// than OK.
		attackTypeID = -1;
		dispose();
	}

	/**
	 * Method to get the attack ID selected
	 * 
	 * @return id if user click the OK and -1 if user click the cancel
	 */
	public int getSelectedTypeID() {
		return attackTypeID;
	}
}
