/*
 * Builds a Swing panel that edits the first action and the fall-back action of an ApAction, each
 * paired with a lock box. ActionType pairs a localized label with an ApAction integer, so the
 * combos show text but save the integer. The first-action combo's item listener rebuilds the
 * second combo from getPossibleSecondActionTypes and enables or disables it, so the fall-back
 * choices follow the first action. setObject loads an ApAction into the controls, and save writes
 * them back into that same object and returns it.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.LockCheckBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleRiskActionsPanel extends JPanel {

	private static final long serialVersionUID = -7775846986345951824L;

	private LockCheckBox lockFirstActionChk;

	private LockCheckBox lockIfFirstFailChk;

	private JComboBox<ActionType> firstActionCombo;

	private JComboBox<ActionType> ifFirstFailCombo;	
	
	/**
	 * Each constant's action holds the ApAction integer stored by save, and toString supplies the
	 * combo label.
	 */
	private enum ActionType {
		CLEAN(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"DetectionListPane.list.action.clean"), ApAction.CLEAN), QUARANTINE(
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.av.ap.avap",
						"DetectionListPane.list.action.quarantine"),
				ApAction.QUARANTINE), DELETE(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
						"DetectionListPane.list.action.delete"),
				ApAction.DELETE), LOG_ONLY(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
						"DetectionListPane.list.action.logOnly"),
				ApAction.LOG_ONLY);

		private String actionText;
		private Integer action;

		private ActionType(String actionText, Integer action) {
			this.actionText = actionText;
			this.action = action;
		}

		/**
		 * Linear search using Integer equality; returns null when no constant carries the given
		 * value.
		 */
		private static ActionType getActionType(Integer action) {
			for (ActionType type : values()) {
				if (type.action.equals(action)) {
					return type;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return actionText;
		}
	}

	/**
	 * Filled in setupComponents before the combos are built around them; updatePanel sets
	 * selections on these models directly.
	 */
	private DefaultComboBoxModel<ActionType> firstActionModel = new DefaultComboBoxModel<ActionType>();
	private DefaultComboBoxModel<ActionType> ifFirstFailModel = new DefaultComboBoxModel<ActionType>();	
	
	/**
	 * Set by setObject and written in place by save, so save needs setObject to have run first.
	 */
	private ApAction action;
	
	private boolean hideLocks;
	
	/**
	 * setupPanel must run before setLocksVisibility, which touches the lock boxes it creates, and
	 * hideLocks must be assigned before that call reads it.
	 */
	public SimpleRiskActionsPanel(boolean hideLocks) {
		this.setupPanel();
		this.hideLocks = hideLocks;
		this.setLocksVisibility();
	}
	
	public void setObject(ApAction action) {
		if (action == null) {
			// A null argument is replaced by a fresh ApAction, so save has an object to write
			// into.
			action = new ApAction();
		}
		this.action = action;
		this.updatePanel();
	}

	/**
	 * Reads the ActionType in each combo and stores its integer; the lock states are stored even
	 * when the boxes are hidden.
	 */
	public ApAction save() {
		ActionType firstActionType = (ActionType) firstActionCombo
				.getSelectedItem();
		this.action.setFirstAction(firstActionType.action);
		ActionType secondActionType = (ActionType) ifFirstFailCombo
				.getSelectedItem();
		this.action.setSecondAction(secondActionType.action);
		this.action.setOptLockFirstAction(this.lockFirstActionChk.isSelected());
		this.action
				.setOptLockSecondAction(this.lockIfFirstFailChk.isSelected());
		return this.action;
	}

	public void enableAppropriate(boolean enable) {
		this.firstActionCombo.setEnabled(enable);
		this.ifFirstFailCombo.setEnabled(enable);
		this.lockFirstActionChk.setEnabled(enable);
		this.lockIfFirstFailChk.setEnabled(enable);		
	}
	
	private void setLocksVisibility() {
		this.lockFirstActionChk.setVisible(!hideLocks);
		this.lockIfFirstFailChk.setVisible(!hideLocks);		
	}
	
	/**
	 * Updates the panel with values from the contained ApAction. Locks
	 * and Combo Boxes are updated. If a value is available in the object then
	 * it is selected in the appropriate component otherwise it is ignored and
	 * the first action from the combo box is selected.
	 */
	protected void updatePanel() {
		// An unset optional lock falls back to the object's default lock value.
		Boolean lockAction = this.action.getOptLockFirstAction();
		if (lockAction == null) {
			lockAction = this.action.getDefLockFirstAction();
		}
		this.lockFirstActionChk.setSelected(lockAction);
		
		lockAction = this.action.getOptLockSecondAction();
		if (lockAction == null) {
			lockAction = this.action.getDefLockSecondAction();
		}
		this.lockIfFirstFailChk.setSelected(lockAction);
		
		// The first combo is set before the second because selecting a first action fires the item
		// listener, which refills the fall-back list; setting the second value afterwards keeps it
		// from being replaced. A null stored action leaves the current selection.
		Integer numericActionValue = this.action.getFirstAction();
		if (numericActionValue != null) {
			this.firstActionModel.setSelectedItem(ActionType
					.getActionType(numericActionValue));
		}
		
		numericActionValue = this.action.getSecondAction();
		if (numericActionValue != null) {
			this.ifFirstFailModel.setSelectedItem(ActionType
					.getActionType(numericActionValue));
		}
	}

	/**
	 * Instantiates the new Lock checkboxes and combo boxes. Action Combo Boxes
	 * are set up with their relevant values.
	 */
	private void setupComponents() {
		lockFirstActionChk = new LockCheckBox(Boolean.FALSE.booleanValue());
		this.lockFirstActionChk.setSelectedIcon(AvConstants.lockIcon);
		this.lockIfFirstFailChk = new LockCheckBox(Boolean.FALSE.booleanValue());
		this.lockIfFirstFailChk.setSelectedIcon(AvConstants.lockIcon);
		
		// addElement on an empty DefaultComboBoxModel selects the first element, so CLEAN starts
		// selected, and the fall-back list is built for CLEAN to match it: quarantine, delete, log
		// only.
		ActionType[] values = getPossbileFirstActionTypes();
		for (int i = 0; i < values.length; i++) {
			this.firstActionModel.addElement(values[i]);
		}

		values = getPossibleSecondActionTypes(ActionType.CLEAN);
		for (int i = 0; i < values.length; i++) {
			this.ifFirstFailModel.addElement(values[i]);
		}

		this.ifFirstFailCombo = new JComboBox<ActionType>(
				this.ifFirstFailModel);
		this.firstActionCombo = new JComboBox<ActionType>(
				this.firstActionModel);

		// Only SELECTED events are handled, since a selection change also fires a DESELECTED event
		// for the old item.
		this.firstActionCombo.addItemListener(event -> {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				ActionType selectedType = (ActionType) firstActionCombo
						.getSelectedItem();
				ActionType[] types = getPossibleSecondActionTypes(selectedType);

				// The fall-back combo is enabled for CLEAN and DELETE; LOG_ONLY gets a one-item
				// list but is disabled, and QUARANTINE yields null, which disables the combo and
				// keeps the old list.
				if ((types != null) && !ActionType.LOG_ONLY.equals(selectedType)) {
					ifFirstFailCombo.setEnabled(true);
				} else {
					ifFirstFailCombo.setEnabled(false);
				}

				if ((types != null) && (types.length > 0)) {
					// Emptying the model clears its selection, so the first type added becomes
					// selected; for example, choosing DELETE leaves LOG_ONLY as the only
					// fall-back, already selected.
					ifFirstFailModel.removeAllElements();
					for (ActionType type : types) {
						ifFirstFailModel.addElement(type);
					}
				}
			}
		});
	}

	/**
	 * QUARANTINE is offered only as a fall-back action, not as a first action.
	 */
	protected ActionType[] getPossbileFirstActionTypes() {
		ActionType[] values = { ActionType.CLEAN, ActionType.DELETE,
				ActionType.LOG_ONLY };
		return values;
	}

	/**
	 * Returns null for QUARANTINE; CLEAN allows the three other actions, while DELETE and LOG_ONLY
	 * allow only LOG_ONLY.
	 */
	protected ActionType[] getPossibleSecondActionTypes(ActionType actionType) {
		ActionType[] types = null;
		switch (actionType) {
		case CLEAN:
			types = new ActionType[] { ActionType.QUARANTINE,
					ActionType.DELETE, ActionType.LOG_ONLY };
			break;

		case QUARANTINE:
			break;

		case DELETE:
		case LOG_ONLY:
			types = new ActionType[] { ActionType.LOG_ONLY };
			break;

		default:
			types = ActionType.values();
		}
		return types;
	}

	/**
	 * Instantiate panel and set up layout
	 */
	private void setupPanel() {
		this.setupComponents();

		JPanel actionPane = new JPanel();
		actionPane.setLayout(new GridBagLayout());

		JLabel firstLabel = new JLabel(
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.av.ap.avap",
								"FileActionPane.label.firstAction"));
		JLabel ifFirstFailLabel = new JLabel(
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.av.ap.avap",
								"FileActionPane.label.firstActionFail"));

		// Columns: 0 for labels, 1 for lock boxes, 2 for combos; rows 1 and 2 hold the first and
		// fall-back actions.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;

		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 1;
		actionPane.add(firstLabel, c);
		c.gridx = 1;
		c.gridy = 1;
		actionPane.add(this.lockFirstActionChk, c);
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 2;
		c.gridy = 1;
		actionPane.add(this.firstActionCombo, c);

		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 2;
		actionPane.add(ifFirstFailLabel, c);
		c.gridx = 1;
		c.gridy = 2;
		actionPane.add(this.lockIfFirstFailChk, c);
		c.gridx = 2;
		c.gridy = 2;
		c.insets = new Insets(5, 5, 5, 5);
		actionPane.add(this.ifFirstFailCombo, c);

		this.setLayout(new BorderLayout());
		this.add(actionPane, BorderLayout.LINE_START);
	}

}
