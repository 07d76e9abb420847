/*
 * Builds a right-click menu for the match list of a DefinitionPanel, offering add, edit and delete
 * actions that each forward to the panel's addMatch, editMatch or deleteMatch. The constructor
 * wires the listeners, adds the items and then sets which items are enabled, using the list's
 * current selection and the read-only flag. Enabled states are computed once, so they reflect the
 * selection only at construction time.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.console.util.UIText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DefinitionPanelListPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = -4439794238663155936L;

	private JMenuItem jMIAdd = new JMenuItem(UIText.get(5));
	private JMenuItem jMIEdit = new JMenuItem(UIText.get(1024));
	private JMenuItem jMIDelete = new JMenuItem(UIText.get(769));
	private DefinitionPanel parentPanel;
	private JList<String> list;


	/**
	 * parentDlg receives every menu action; jLMatch is only read for its selection.
	 */
	public DefinitionPanelListPopupMenu(DefinitionPanel parentDlg, JList<String> jLMatch,boolean isReadonly) {
		super();
		parentPanel = parentDlg;
		list = jLMatch;
		initialize(isReadonly);
	}

	private void initialize(boolean isReadonly) {
		// Listeners are attached before the items are added, and enabling runs last.
		setupMenuItemListener();
		setupMenuItems();
		checkMenuItem(isReadonly);
	}

	private void setupMenuItemListener() {
		jMIAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				parentPanel.addMatch();
			}
		});
		jMIEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				parentPanel.editMatch();
			}
		});
		jMIDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				parentPanel.deleteMatch();
			}
		});
	}

	private void setupMenuItems() {
		add(jMIAdd);
		add(jMIEdit);
		add(jMIDelete);
	}

	private void checkMenuItem(boolean isReadonly) {
		// getSelectedIndex returns -1 when no row is selected.
		int selIndex = list.getSelectedIndex();
		boolean isSelected = (selIndex != -1);
		jMIAdd.setEnabled(!isReadonly);
		// Edit depends only on a selection, not on read-only: with read-only set and row 2
		// selected, Edit is on while Add and Delete are off.
		jMIEdit.setEnabled(isSelected);
		jMIDelete.setEnabled(isSelected && !isReadonly);
	}

}
