/*
 * Abstract Swing panel that shows a single-selection list of conditions with Add, Edit and Delete
 * buttons, plus an optional equal/not-equal radio pair above it. Subclasses supply each row's
 * text, the editor opened by Add, Edit or a double-click, and the conversion back to condition
 * objects, while this class owns the list model. The same three Action objects drive both the
 * buttons and a right-click popup menu. Edit and Delete are enabled only while a row is selected;
 * this is rechecked after selection changes and after the list is filled or extended.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ConditionsPanelBase extends JPanel {
	private static final long serialVersionUID = 1L;
	private JRadioButton equalRadioButton;
	private JRadioButton notEqualRadioButton;
	/**
	 * Package-visible so subclasses can read the current selection and contents, for example when
	 * editing.
	 */
	JList<Object> conditionsList;
	DefaultListModel<Object> listModel;
	private JButton addButton;
	private JButton deleteButton;
	private JButton editButton;

	private static final MessageResources MRS = MessageResources.getInstance();

	/**
	 * Called by the list renderer for every row, so the list shows this text instead of the
	 * object's toString.
	 */
	abstract String getCellText(Object cell);

	ConditionsPanelBase(String conditionTitle, String equalMessage,
			String notEqualMessage) {
		final Action addAction = new AbstractAction(UIText.get(5)) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ev) {
				showEditor(true);
			}

		};

		final Action deleteAction = new AbstractAction(UIText.get(769)) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ev) {
				int res = UIUtilities
						.confirmYesNoOptionDialog(
								MRS
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												"AlSignatureConditionDlg.youAreAboutToDeleteAnAddressCondition"),
								MRS
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												"AlSignatureConditionDlg.deleteLocation"));
				// Index 0 is the first option, Yes. Any other answer, including closing the
				// dialog, leaves the list unchanged.
				if (res == 0) // if yes
				{
					listModel
							.removeElementAt(conditionsList.getSelectedIndex());
				}
			}

		};

		final Action editAction = new AbstractAction(UIText.get(1024)) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ev) {
				showEditor(false);
			}

		};

		setLayout(new BorderLayout());
		// The radio buttons are built only for a non-blank equalMessage. Otherwise they stay null,
		// so isEqual and setEqualSelected must only be used when one was given. A null
		// equalMessage fails here.
		if (equalMessage.trim().length() != 0) {
			equalRadioButton = new JRadioButton(equalMessage);
			equalRadioButton.setSelected(true);
			notEqualRadioButton = new JRadioButton(notEqualMessage);
			ButtonGroup radioButtonGroup = new ButtonGroup();
			radioButtonGroup.add(equalRadioButton);
			radioButtonGroup.add(notEqualRadioButton);
			JPanel radioButtonPanel = new JPanel(new GridLayout(2, 1));
			radioButtonPanel.add(equalRadioButton);
			radioButtonPanel.add(notEqualRadioButton);
			add(radioButtonPanel, BorderLayout.NORTH);
		}

		listModel = new DefaultListModel<Object>();
		conditionsList = new JList<Object>(listModel);

		conditionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 10, 4, 10);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weighty = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 0;

		addButton = new JButton(addAction);
		buttonPanel.add(addButton, constraints);
		// Only Add keeps a top inset of 0. Edit and Delete get 4 pixels above them for spacing.
		constraints.insets.top = 4;
		constraints.gridy = 1;
		editButton = new JButton(editAction);
		buttonPanel.add(editButton, constraints);
		constraints.gridy = 2;
		// The Delete row takes all spare vertical space. With the NORTH anchor, this keeps the
		// three buttons packed at the top of the column.
		constraints.weighty = 1;
		deleteButton = new JButton(deleteAction);
		buttonPanel.add(deleteButton, constraints);

		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), conditionTitle));
		centerPanel.add(new JScrollPane(conditionsList));
		centerPanel.add(buttonPanel, BorderLayout.EAST);
		add(centerPanel);

		conditionsList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent ev) {
				// A double-click always opens the editor in edit mode, even when no row is
				// selected.
				if (ev.getClickCount() == 2) {
					showEditor(false);
				}
			}

			@Override
			public void mouseClicked(MouseEvent evt) {
				showMouseClicked(evt, addAction, deleteAction, editAction);
			}

		});

		conditionsList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent ev) {
				// Intermediate events during a drag are skipped, so the button state is updated
				// once the selection settles.
				if (!ev.getValueIsAdjusting()) {
					updateEnabledState();
				}
			}

		});

		DefaultListCellRenderer listCellRenderer = new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel r = (JLabel) super.getListCellRendererComponent(list,
						value, index, isSelected, cellHasFocus);
				String text = getCellText(value);
				r.setText(text);
				return r;
			}
		};
		conditionsList.setCellRenderer(listCellRenderer);

		// The list starts empty with nothing selected, so Edit and Delete start disabled.
		updateEnabledState();

	}

	/**
	 * Shows the add/edit/delete popup menu on a right click in the list.
	 * 
	 * @param evt
	 *            the mouse event
	 * @param addAction
	 *            the add action
	 * @param deleteAction
	 *            the delete action
	 * @param editAction
	 *            the edit action
	 */
	private void showMouseClicked(MouseEvent evt, final Action addAction,
			final Action deleteAction, final Action editAction) {
		// Only a right-button click opens the popup; other clicks return here.
		if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		menu.add(addAction);
		menu.add(editAction);
		menu.add(deleteAction);
		// The actions are the same objects the buttons use, so enabling them here also sets the
		// Edit and Delete buttons, matching updateEnabledState.
		boolean enable = conditionsList.getSelectedIndex() > -1;
		editAction.setEnabled(enable);
		deleteAction.setEnabled(enable);
		menu.show(conditionsList, evt.getX(), evt.getY());
	}

	boolean isEqual() {
		return equalRadioButton.isSelected();
	}

	/**
	 * Both buttons are set explicitly, so the pair shows exactly one choice for either value of b.
	 */
	void setEqualSelected(boolean b) {
		equalRadioButton.setSelected(b);
		notEqualRadioButton.setSelected(!b);
	}

	abstract Object[] getConditions();

	/**
	 * Replaces the whole list. A null array leaves it empty, and the selection is lost, so Edit
	 * and Delete end up disabled.
	 */
	void setConditions(Object[] conditions) {
		listModel.clear();
		if (conditions != null) {
			for (int i = 0; i < conditions.length; i++) {
				listModel.addElement(conditions[i]);
			}
		}
		conditionsList.updateUI();
		updateEnabledState();
	}

	/**
	 * Appends to the end of the list and does not select the new row.
	 */
	void addCondition(Object aCondition) {
		listModel.addElement(aCondition);
		conditionsList.updateUI();
		updateEnabledState();
	}

	private void updateEnabledState() {
		boolean enable = conditionsList.getSelectedIndex() > -1;
		deleteButton.setEnabled(enable);
		editButton.setEnabled(enable);
	}

	/**
	 * isAdd is true from the Add action and false from Edit or a double-click.
	 */
	abstract void showEditor(boolean isAdd);

}
