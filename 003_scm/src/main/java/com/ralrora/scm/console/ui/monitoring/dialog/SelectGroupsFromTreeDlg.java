package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is used for selecting the group
 * 
 */
public class SelectGroupsFromTreeDlg extends JDialog {

	private static final long serialVersionUID = -7015457056358424401L;

	private GroupCheckBoxTree jtree = null;

	private JButton okButton = null;

	private JButton cancelButton = null;

	private ArrayList<String> selectedItems = null;

	private JPanel buttonPanel;

	private JScrollPane jscrollPane = null;

	/**
	 * Creates the new pop
	 * 
	 * @param frame
	 *            the parent frame
	 */
	public SelectGroupsFromTreeDlg(JFrame frame) {
		// Initialize the superclass
		super(frame, MonitorDialogMessages.getString("SelectGroupsFromTreeDlg.SelectTheGroup"), true); //$NON-NLS-1$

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

		// Creates the jtree
		jtree = new GroupCheckBoxTree();
		try {
			// A failed tree load is only printed; the dialog still opens, possibly with an empty
			// tree, and OK then keeps refusing.
			jtree.init(DataobjectManager.getInstance().getCurrentSemDomain().getId(), false, false);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// Initialize the ui components
		okButton = new JButton(MonitorDialogMessages.getString("SelectGroupsFromTreeDlg.Ok")); //$NON-NLS-1$
		cancelButton = new JButton(MonitorDialogMessages.getString("SelectGroupsFromTreeDlg.Cancel")); //$NON-NLS-1$
		// Created empty here so that OK can fill it in place.
		selectedItems = new ArrayList<String>();
		buttonPanel = new JPanel();
		jscrollPane = new JScrollPane();
		getRootPane().setDefaultButton(okButton);

	}

	/**
	 * Method to create the ui components
	 */
	public void makeUI() {
		// Setup the ui
		getContentPane().setLayout(new BorderLayout());

		// Add the list control
		jscrollPane.getViewport().add(jtree, null);
		getContentPane().add(jscrollPane, BorderLayout.CENTER);

		// Add the buttons
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setSize(new Dimension(300, 400));
		setResizable(false);
	}

	/**
	 * Method returns the list selected
	 * 
	 * @return the array list containing the selected list
	 */
	public ArrayList<String> getSelectedItems() {
		// Returns the live list, or null after cancel; callers should check for null.
		return selectedItems;
	}

	/**
	 * Method to add the listeners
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
	 * Method to save the things as requested by the user
	 */
	public void performOk() {

		// With false, an empty selection leaves the list empty, which the check below rejects.
		boolean isAllowNullSelection = false;

		// fills the array list with the selected items
		jtree.getSelection(this.selectedItems, isAllowNullSelection);

		// Items are added to the same list on each press, so a press that finds nothing leaves it
		// empty for the next try.
		if (this.selectedItems == null || this.selectedItems.isEmpty()) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MonitorDialogMessages.getString("SelectGroupsFromTreeDlg.AtLeastOneGroupHasToBeSelected"), //$NON-NLS-1$
					MonitorDialogMessages.getString("SelectGroupsFromTreeDlg.ConsoleError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

		} else {
			dispose();
		}
	}

	/**
	 * Method to cancel the things as requested by the user
	 */
	public void performCancel() {
		// null, not an empty list, tells the caller the user cancelled.
		this.selectedItems = null;
		dispose();
	}

}
