/*
 * Edits a BASHConfidenceObject through a high-confidence action combo, a low-confidence action
 * combo and an aggressive-mode checkbox, each with a lock checkbox beside it. All of these sit
 * inside an AvTemplatePane with a localized title and description. Construction starts with a
 * fresh model, so saveObject works even if setObject is never called; setObject swaps in a given
 * object and refreshes the controls, and saveObject writes them back. Four private methods
 * translate between combo positions and stored action codes, which follow a different order. A
 * listener on the low combo, mirrored in setPanelEnabled, keeps aggressive mode cleared and
 * unavailable while the low action is Disabled.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.BASHConfidenceObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.BooleanWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HppConfidenceSettingsPane extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String HPP = "com.ralrora.scm.console.ui.policy.av.hpp.hpp";
	private AvTemplatePane confidenceSettingsPane;
	private JComboBox<String> jCmbHighConfidenceActionList;
	private JComboBox<String> jCmbLowConfidenceActionList;
	private LockCheckBox highConfidenceLock;
	private LockCheckBox lowConfidenceLock;
	private LockCheckBox enableAggressiveModeLock;
	private JCheckBox jCbEnableAggressiveMode;
	/**
	 * Model being edited; it is never null, since init creates one and setObject ignores a null
	 * argument.
	 */
	private BASHConfidenceObject objConfidenceSettings;
	
	/**
	 * Positions in the combos built by createControls (log, remove, quarantine, disabled); the
	 * high list stops at quarantine, so DISABLED_INDEX exists only in the low list.
	 */
	private static final int 
	LOG_INDEX        = 0,
	QUARANTINE_INDEX = 2,
	REMOVE_INDEX     = 1,
	DISABLED_INDEX   = 3;

	public HppConfidenceSettingsPane() {
		init();
	}

	private void init() {
		objConfidenceSettings = new BASHConfidenceObject();
		createControls();
		String title = MSGRES.getString(HPP,
	    "HppConfidenceSettingsPane.confidenceTitle");
		String desc = MSGRES.getString(HPP,
	    "HppConfidenceSettingsPane.confidenceDesc");
		confidenceSettingsPane = new AvTemplatePane(title,desc);
		// createControls has already run at this point, which matters because
		// getHppConfidenceSettingsPane places the controls it made.
		confidenceSettingsPane.add(getHppConfidenceSettingsPane());
		this.setLayout(new BorderLayout());
		this.add(confidenceSettingsPane, BorderLayout.CENTER);
	}

	public void setObject(BASHConfidenceObject confidenceSettings) throws ConsoleException {
		// A null argument keeps the current model and leaves the controls unchanged.
		if (confidenceSettings == null) return;
		objConfidenceSettings = confidenceSettings;
		updateControls();
	}

	private  JPanel getHppConfidenceSettingsPane() {
		JLabel jLblHighConfidence = new JLabel(MSGRES.getString(HPP,
		"HppConfidenceSettingsPane.highConfidence"));
		JLabel jLblLowConfidence = new JLabel(MSGRES.getString(HPP,
		"HppConfidenceSettingsPane.lowConfidence"));	
		
		JPanel hppConfidenceSettingsPane = new JPanel();
		hppConfidenceSettingsPane.setLayout(new BorderLayout());
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints gbConstraint = new GridBagConstraints();
		// Rows start at grid row 1; GridBagLayout gives empty rows zero size, so no gap appears
		// for row 0.
		gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START;		
		addComponent(panel, highConfidenceLock,  gbConstraint,
				0, 1, 1, 0.0, GridBagConstraints.NONE,new Insets(0, 10, 0, 0));
		// The label spans columns 1 and 2 and takes all extra width (weightx 1.0, horizontal
		// fill), which keeps the combo in column 3 at its preferred size.
		addComponent(panel, jLblHighConfidence,  gbConstraint,
				1, 1, 2, 1.0, GridBagConstraints.HORIZONTAL,new Insets(5, 10, 0, 40));
		addComponent(panel, jCmbHighConfidenceActionList, gbConstraint,
				3, 1, 1, 0.0, GridBagConstraints.NONE,new Insets(5, 5, 0, 0));
		addComponent(panel, lowConfidenceLock, gbConstraint, 
			    0, 2, 1, 0.0, GridBagConstraints.NONE,new Insets(0, 10, 0, 0));
		addComponent(panel, jLblLowConfidence,  gbConstraint,
				1, 2, 2, 1.0, GridBagConstraints.HORIZONTAL,new Insets(5, 10, 0, 40));
	    addComponent(panel, jCmbLowConfidenceActionList,  gbConstraint,
	    		3, 2, 1, 0.0, GridBagConstraints.NONE,new Insets(5, 5, 0, 0));		
		// The aggressive-mode lock spans columns 0 to 2 and is anchored to the end, so it sits
		// directly beside its checkbox in column 3; the anchor is reset afterwards for the
		// checkbox.
		gbConstraint.anchor = GridBagConstraints.FIRST_LINE_END;		
	    addComponent(panel, enableAggressiveModeLock, gbConstraint,
	    		0, 3, 3, 0.0, GridBagConstraints.NONE,new Insets(0, 0, 0, 5));		
		gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START;		
	    addComponent(panel, jCbEnableAggressiveMode, gbConstraint,
				3, 3, 1, 0.0, GridBagConstraints.NONE,new Insets(5, 0, 0, 0));		
		hppConfidenceSettingsPane.add(panel, BorderLayout.WEST);
		return hppConfidenceSettingsPane;
	}

	/**
	 * Overwrites position, span, weight, fill and insets on the shared constraints object but
	 * keeps whatever anchor the caller set. GridBagLayout copies the constraints on add, so one
	 * object can be reused across calls. A null constraints object is replaced with a new one, and
	 * null insets become zero.
	 */
	private void addComponent(Container container,
			Component comp, GridBagConstraints gbConstraint, int xPos, int yPos,
			int width, double weightX, int fill, Insets inset) {
		if (gbConstraint == null)
			gbConstraint = new GridBagConstraints();
		gbConstraint.gridx = xPos;
		gbConstraint.gridy = yPos;
		gbConstraint.gridwidth = width;
		gbConstraint.weightx = weightX;
		gbConstraint.fill = fill;
		if (inset == null)
			gbConstraint.insets = new Insets(0, 0, 0, 0);
		else
			gbConstraint.insets = inset;
		container.add(comp, gbConstraint);
	}

	/**
	 * Writes all six values from the current state of the controls; the two action codes come from
	 * the index mappers, so an unselected combo stores null.
	 */
	public void saveObject() throws ConsoleException {
		objConfidenceSettings.setLockedHighConfidenceAction(
				highConfidenceLock.isSelected());
		objConfidenceSettings.setLockedLowConfidenceAction(
				lowConfidenceLock.isSelected());
		objConfidenceSettings.setLockedAggressiveMode(
				enableAggressiveModeLock.isSelected());
		objConfidenceSettings.setEnableAggressiveMode(
				jCbEnableAggressiveMode.isSelected());
		objConfidenceSettings.setHighConfidenceAction
		              (getHighActionFromIndex(jCmbHighConfidenceActionList.getSelectedIndex()));
		objConfidenceSettings.setLowConfidenceAction
		              (getLowActionFromIndex(jCmbLowConfidenceActionList.getSelectedIndex()));
	}

	/**
	 * Returns the held model itself, the same object saveObject writes into.
	 */
	public BASHConfidenceObject getModelObject() {
		return objConfidenceSettings;
	}

	private void createControls() {
		highConfidenceLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		highConfidenceLock.setSelectedIcon(AvConstants.lockIcon);
		lowConfidenceLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		lowConfidenceLock.setSelectedIcon(AvConstants.lockIcon);
		enableAggressiveModeLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		enableAggressiveModeLock.setSelectedIcon(AvConstants.lockIcon);
		jCbEnableAggressiveMode = new JCheckBox(MSGRES.getString(HPP,
		"HppConfidenceSettingsPane.enableAggressiveMode"));
		String strLogAction= MSGRES.getString(HPP, 
		"HppConfidenceSettingsPane.list.action.logAction");
		String strRemoveAction= MSGRES.getString(HPP, 
		"HppConfidenceSettingsPane.list.action.removeAction");
		String strQuarantineAction= MSGRES.getString(HPP, 
		"HppConfidenceSettingsPane.list.action.quarantineAction");		
		String strDisabledAction= MSGRES.getString(HPP,
		"HppConfidenceSettingsPane.list.action.disabledAction");
		jCmbHighConfidenceActionList = new JComboBox<String>(new String[] {
				strLogAction, 
				strRemoveAction, 
				strQuarantineAction});		
		jCmbLowConfidenceActionList = new JComboBox<String>(new String[] {
				strLogAction, 
				strRemoveAction, 
				strQuarantineAction, 
				strDisabledAction});
		// Runs on both the deselect and the select event of a change, each time reading the
		// current selection. Choosing Disabled clears and greys out aggressive mode and its lock;
		// any other choice re-enables them but does not restore an earlier tick.
		jCmbLowConfidenceActionList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (jCmbLowConfidenceActionList.getSelectedIndex()==DISABLED_INDEX) {
					enableAggressiveModeLock.setEnabled(false);
					jCbEnableAggressiveMode.setSelected(false);
					jCbEnableAggressiveMode.setEnabled(false);
				}
				else {
					jCbEnableAggressiveMode.setEnabled(true);
					enableAggressiveModeLock.setEnabled(true);
				}
			}
		});
	}

	/**
	 * The lock and aggressive-mode checkboxes change only when the wrapper is non-null and not
	 * marked null; otherwise they keep their current state.
	 */
	private void updateControls() {
		BooleanWrapper lockHighConfidence = objConfidenceSettings.getLockedHighConfidenceAction();
		if(lockHighConfidence != null && !lockHighConfidence.isNull())
			highConfidenceLock.setSelected(lockHighConfidence.booleanValue());
		
		Integer highConfidenceAction = objConfidenceSettings.getHighConfidenceAction();
		jCmbHighConfidenceActionList.setSelectedIndex
		                        (getIndexFromHighAction(highConfidenceAction));
		
		BooleanWrapper lockLowConfidence = objConfidenceSettings.getLockedLowConfidenceAction();
		if(lockLowConfidence != null && !lockLowConfidence.isNull())
			lowConfidenceLock.setSelected(lockLowConfidence.booleanValue());
		
		Integer lowConfidenceAction = objConfidenceSettings.getLowConfidenceAction();
		// A change of selection fires the item listener, so this line also decides whether
		// aggressive mode is available.
		jCmbLowConfidenceActionList.setSelectedIndex
		                        (getIndexFromLowAction(lowConfidenceAction));

		BooleanWrapper lockEnableAggMode = objConfidenceSettings.getLockedAggressiveMode();
		if(lockEnableAggMode != null && !lockEnableAggMode.isNull())
			enableAggressiveModeLock.setSelected(lockEnableAggMode.booleanValue());

		// Applied after the low action, so a stored value here is what the checkbox ends with,
		// even when the listener has just cleared it for Disabled.
		BooleanWrapper enableAggressiveMode = objConfidenceSettings.getEnableAggressiveMode();
		if(enableAggressiveMode != null && !enableAggressiveMode.isNull())
			jCbEnableAggressiveMode.setSelected(enableAggressiveMode.booleanValue());
	}

	// Action codes do not follow list order: remove is stored as 2, quarantine as 1
	private Integer getHighActionFromIndex(int actionIndex) {
		Integer actionInt = null;
		// Position 3 and -1 have no case and return null. Example: position 1 (remove) gives code
		// 2.
		switch (actionIndex) {
		case LOG_INDEX:
			actionInt = 0;
			break;
		case REMOVE_INDEX:
			actionInt = 2;
			break;
		case QUARANTINE_INDEX:
			actionInt = 1;
			break;
		}
		return actionInt;
	}

	/**
	 * Null or any code other than 0, 1 or 2 falls back to Log, so code 3 (disabled) shows as Log
	 * here because the high list has no Disabled entry. Example: code 1 gives QUARANTINE_INDEX,
	 * position 2.
	 */
	private int getIndexFromHighAction(Integer actionInt) {
		if (actionInt == null)
			return LOG_INDEX;
		int actionIndex = LOG_INDEX;
		if (actionInt.equals(0)) {
			actionIndex = LOG_INDEX;
		}
		else if (actionInt.equals(1)) {
			actionIndex = QUARANTINE_INDEX;
		}
		else if (actionInt.equals(2)) {
			actionIndex = REMOVE_INDEX;
		}
		return actionIndex;
	}
	
	/**
	 * Same mapping as the high version plus Disabled: position 3 stores code 3, and -1 returns
	 * null.
	 */
	private Integer getLowActionFromIndex(int actionIndex) {
		Integer actionInt = null;
		switch (actionIndex) {
		case LOG_INDEX:
			actionInt = 0;
			break;
		case REMOVE_INDEX:
			actionInt = 2;
			break;
		case QUARANTINE_INDEX:
			actionInt = 1;
			break;
		case DISABLED_INDEX:
			actionInt = 3;
			break;
		}
		return actionInt;
	}
	
	/**
	 * Null or an unrecognised code shows as Log. Example: code 2 (remove) gives REMOVE_INDEX,
	 * position 1.
	 */
	private int getIndexFromLowAction(Integer actionInt) {
		if (actionInt == null)
			return LOG_INDEX;
		int actionIndex = LOG_INDEX;
		if (actionInt.equals(0)) {
			actionIndex = LOG_INDEX;
		}
		else if (actionInt.equals(1)) {
			actionIndex = QUARANTINE_INDEX;
		}
		else if (actionInt.equals(2)) {
			actionIndex = REMOVE_INDEX;
		}
		else if (actionInt.equals(3)) {
			actionIndex = DISABLED_INDEX;
		}
		return actionIndex;
	}

	public void setPanelEnabled(boolean enabled) {
		highConfidenceLock.setEnabled(enabled);
		jCmbHighConfidenceActionList.setEnabled(enabled);
		lowConfidenceLock.setEnabled(enabled);
		jCmbLowConfidenceActionList.setEnabled(enabled);
		// Repeats the listener's rule, so enabling the panel does not make aggressive mode
		// available while the low action is Disabled.
		enableAggressiveModeLock.setEnabled(enabled && 
				(jCmbLowConfidenceActionList.getSelectedIndex()!=DISABLED_INDEX));
		jCbEnableAggressiveMode.setEnabled(enabled && 
				(jCmbLowConfidenceActionList.getSelectedIndex()!=DISABLED_INDEX));
	}
}
