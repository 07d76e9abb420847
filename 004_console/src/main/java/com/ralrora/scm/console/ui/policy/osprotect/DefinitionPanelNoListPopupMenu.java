/*
 * Builds a right-click menu for the no-match list of a DefinitionPanel, with add, edit and delete
 * items that call the panel's addNoMatch, editNoMatch and deleteNoMatch. The constructor attaches
 * the listeners, adds the items, then sets enabled states once from the list selection and the
 * read-only flag.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.console.util.UIText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DefinitionPanelNoListPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = -8615552330207212769L;

	private JMenuItem jMIAdd = new JMenuItem(UIText.get(5));
	private JMenuItem jMIEdit = new JMenuItem(UIText.get(1024));
	private JMenuItem jMIDelete = new JMenuItem(UIText.get(769));
	private DefinitionPanel parentPanel;
	private JList<String> list;


	/**
	 * isReadonly only affects which items are enabled, not which handlers are attached.
	 */
	public DefinitionPanelNoListPopupMenu(DefinitionPanel parentDlg, JList<String> jLMatch, boolean isReadonly) {
		super();
		parentPanel = parentDlg;
		list = jLMatch;
		initialize(isReadonly);
	}

	private void initialize(boolean isReadonly) {
		setupMenuItemListener();
		setupMenuItems();
		checkMenuItem(isReadonly);
	}

	private void setupMenuItemListener() {
		jMIAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// These handlers call the NoMatch variants, so one DefinitionPanel serves both
				// this menu and the match-list menu.
				parentPanel.addNoMatch();
			}
		});
		jMIEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				parentPanel.editNoMatch();
			}
		});
		jMIDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				parentPanel.deleteNoMatch();
			}
		});
	}

	private void setupMenuItems() {
		add(jMIAdd);
		add(jMIEdit);
		add(jMIDelete);
	}

	private void checkMenuItem(boolean isReadonly) {
		// A value of -1 means nothing is selected, which disables both Edit and Delete.
		int selIndex = list.getSelectedIndex();
		boolean isSelected = (selIndex != -1);
		jMIAdd.setEnabled(false);
		jMIEdit.setEnabled(isSelected);
		// Delete needs both a selection and write access: with a row selected but read-only set,
		// Edit is on and Delete is off.
		jMIDelete.setEnabled(isSelected && !isReadonly);
	}

}
