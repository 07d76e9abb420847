package com.ralrora.scm.console.ui.policy.mem.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.mem.common.MemConstants;
import com.ralrora.scm.console.ui.util.renderer.MemActionsCustomListCellRenderer;

import javax.swing.JComboBox;

public class MemApplicationPerProtectionMetadataEvent extends
		AbstractUIObject implements TableRow {

	private String name;
	private String path;
	JComboBox<String> actionCombo = new JComboBox<String>();
	private Boolean custom;
	private String selectedAction = null;
	private String defaultAction = null;

	/**
	 * @return the defaultAction
	 */
	public String getDefaultAction() {
		return defaultAction;
	}

	/**
	 * @param defaultAction the defaultAction to set
	 */
	public void setDefaultAction(String defaultAction) {
		this.defaultAction = defaultAction;
	}

	/**
	 * @return the selectedAction
	 */
	public String getSelectedAction() {
		return selectedAction;
	}

	/**
	 * @param selectedAction the selectedAction to set
	 */
	public void setSelectedAction(String selectedAction) {
		int index;
		
		// without combo items only the action itself is stored
		if(actionCombo.getItemCount() == 0){		
			this.selectedAction = selectedAction;
			return;
		}
					

		// Indexes follow the order of createApplicationActionCombo: Default 0, Yes 1, No 2, Log 3.
		// An unknown action falls back to 0, and Log selects index 3 only when it exists
		// (log-only was allowed); otherwise it also falls back to 0.
		if(MemConstants.DEFAULT.equals(selectedAction))
			index = 0;
		else if(MemConstants.YES.equals(selectedAction))
			index = 1;
		else if(MemConstants.NO.equals(selectedAction))
			index = 2;
		else if(MemConstants.LOG_ONLY.equals(selectedAction) && actionCombo.getItemCount() > 3)
			index = 3;
		else
			index = 0;
		
		actionCombo.setSelectedIndex(index);
		
		this.selectedAction = selectedAction;
	}

	public MemApplicationPerProtectionMetadataEvent() {
		custom = false;
	}

	@Override
	public Object getValueAt(int index) {
		// Column order: 0 name, 1 path, 2 selected action, 3 default action; any other column
		// shows an empty string.
		switch (index) {
		case 0:
			return this.name;
		case 1:
			return this.path;
		case 2:
			return this.selectedAction;
		case 3:
			return this.defaultAction;
		default:
			return "";
		}

	}

	@Override
	public Class<?> getValueTypeAt(int index) {
		return String.class;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the custom
	 */
	public Boolean isCustom() {
		return custom;
	}

	/**
	 * @param custom
	 *            the custom to set
	 */
	public void setCustom(Boolean custom) {
		this.custom = custom;
	}

	/**
	 * Call setDefaultAction first, because initActions hands defaultAction to the renderer at this
	 * point.
	 */
	public void createApplicationActionCombo(boolean logOnlyAllowed) {

		actionCombo.addItem(MemConstants.DEFAULT);

		actionCombo.addItem(MemConstants.YES);
		actionCombo.addItem(MemConstants.NO);
		if (logOnlyAllowed == true)
			actionCombo.addItem(MemConstants.LOG_ONLY);

		initActions();

	}

	/**
	 * Adds one item per call, so repeated calls build up a custom list.
	 */
	public void creatCustomApplicationComboBox(String action) {
		actionCombo.addItem(action);
	}

	public void setActionForCustomApps(String action) {

		// Custom rows always select the first combo item but store the given action.
		int index = 0;

		if (actionCombo.getItemCount() != 0)
			actionCombo.setSelectedIndex(index);

		selectedAction = action;
	}

	public JComboBox<String> getComboForGivenRow() {
		return actionCombo;
	}

	public String getCurrentSelectedAction() {
		return (String) actionCombo.getSelectedItem();

	}

	@Override
	public void setValueAt(Object value, int index) {

		// set action as default for combo box.

		if (index == 2) {
			// The second call selects the "(Default)" variant when such an item exists; JComboBox
			// ignores a selection that is not in its list.
			actionCombo.setSelectedItem(value);
			actionCombo.setSelectedItem(value + "(Default)");
		}

	}

	private void initActions() {

		// With no items the renderer is not installed.
		if (actionCombo != null && actionCombo.getModel().getSize() > 0) {
			MemActionsCustomListCellRenderer customListCellRenderer = new MemActionsCustomListCellRenderer(
					defaultAction);
			actionCombo.setRenderer(customListCellRenderer);
		}

	}

}
