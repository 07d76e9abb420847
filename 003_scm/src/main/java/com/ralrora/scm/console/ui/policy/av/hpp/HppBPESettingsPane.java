/*
 * Swing pane that edits a BASHBPESettingsObject through two rows, high and low confidence, each
 * with a lock checkbox and a four-entry action combo box. setObject stores the model, and
 * updateControls copies its lock flags and action codes into the controls. saveObject writes the
 * control values back into that same object. Action codes 0 to 3 map one to one onto combo indices
 * in the order ignore, prompt, block, log, and getIndexFromAction turns null or unknown codes into
 * ignore. HppBASHConfigPane turns all four controls on or off together through setPanelEnabled.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.BASHBPESettingsObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HppBPESettingsPane extends JPanel {
	// Required for serialization
	private static final long serialVersionUID = 1L;
	/**
	 * Titled wrapper with a description; it holds the confidence grid and fills this pane's
	 * center.
	 */
	private AvTemplatePane bpeSettingsPane;
    
    private JComboBox<String> jCmbHighConfidenceActionList;
    
    private JComboBox<String> jCmbLowConfidenceActionList;
    
    private LockCheckBox highConfidenceLock;
    
    private LockCheckBox lowConfidenceLock;
        
    /**
     * Default instance from init until setObject replaces it; saveObject writes into whichever
     * instance is current.
     */
    private BASHBPESettingsObject objBpeSettings;
    
	/**
	 * Combo indices; these must match the order in which the four labels are passed to each
	 * JComboBox in createControls.
	 */
	private static final int IGNORE_INDEX = 0;

	private static final int PROMPT_INDEX = 1;

	private static final int BLOCK_INDEX = 2;

	private static final int LOG_INDEX = 3;

	
    /**
     * Default constructor
     * 
     */
    public HppBPESettingsPane() {
        super();
		// init builds all controls, so setObject, saveObject and setPanelEnabled can be called as
		// soon as construction returns.
		init();
    }
    
    public void init() {
		String title = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppBPESettingsPane.bpeTitle");
		String desc = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppBPESettingsPane.bpeDesc");
		// Default model, so updateControls and saveObject have an object to read and write before
		// any setObject.
		objBpeSettings = new BASHBPESettingsObject();
		bpeSettingsPane = new AvTemplatePane(title, desc);        
		// This call also creates the lock boxes and combo boxes through createControls.
		bpeSettingsPane.add(getHppConfidenceSettingsPane());        
        //setup the controls
        
        setLayout(new BorderLayout());
        
        add(bpeSettingsPane, BorderLayout.CENTER);
    }
	
	/**
     * Set the model object for this object
     * @param bpeSettings The bpeSettings model object
	 * @throws ConsoleException 
     */
	public void setObject(BASHBPESettingsObject bpeSettings) throws ConsoleException {
		// A null argument keeps the current model and leaves the controls as they are.
		if (bpeSettings == null) {
			return;
		}
		objBpeSettings = bpeSettings;
		updateControls();
	}
    
    /**
     * @return The bpe settings object
     */
    public BASHBPESettingsObject getModelObject() {
        return objBpeSettings;
    }
    
	/**
	 * Get the high/low Confidence Settings panel
	 * 
	 * @return JPanel HighConfidenceSettings panel.
	 */
	private JPanel getHppConfidenceSettingsPane() {
		JLabel jLblHighConfidence = new JLabel(MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
						"HppBPESettingsPane.highConfidence"));
		
		JLabel jLblLowConfidence = new JLabel(MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
						"HppBPESettingsPane.lowConfidence"));
		
		JPanel hppConfidenceSettingsPane = new JPanel();
		hppConfidenceSettingsPane.setLayout(new BorderLayout());
		// Creates the control fields; they stay null until this runs, so nothing can be laid out
		// before it.
		createControls();
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// GridBagLayout copies the constraints on each add, so one object is reused and only
		// gridx, gridy and insets change between adds.
		GridBagConstraints gbConstraint = new GridBagConstraints();
		gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START;

		gbConstraint.gridx = 0;
		gbConstraint.gridy = 0;
		gbConstraint.insets = new Insets(10, 10, 0, 0);
		panel.add(highConfidenceLock, gbConstraint);

		gbConstraint.gridx = 1;
		gbConstraint.gridy = 0;
		// Labels get a top inset of 15 against 10 for the boxes beside them, which sets the text 5
		// pixels lower in the same row.
		gbConstraint.insets = new Insets(15, 10, 0, 0);
		panel.add(jLblHighConfidence, gbConstraint);

		gbConstraint.gridx = 2;
		gbConstraint.gridy = 0;
		// The 45-pixel left inset puts a gap between each label and its combo box.
		gbConstraint.insets = new Insets(10, 45, 0, 0);
		panel.add(jCmbHighConfidenceActionList, gbConstraint);
		
		gbConstraint.gridx = 0;
		gbConstraint.gridy = 1;
		gbConstraint.insets = new Insets(10, 10, 0, 0);
		panel.add(lowConfidenceLock, gbConstraint);

		gbConstraint.gridx = 1;
		gbConstraint.gridy = 1;
		gbConstraint.insets = new Insets(15, 10, 0, 0);
		panel.add(jLblLowConfidence, gbConstraint);

		gbConstraint.gridx = 2;
		gbConstraint.gridy = 1;
		gbConstraint.insets = new Insets(10, 45, 0, 0);
		panel.add(jCmbLowConfidenceActionList, gbConstraint);
		

		// WEST keeps the grid at its preferred width against the left edge rather than stretching
		// it.
		hppConfidenceSettingsPane.add(panel, BorderLayout.WEST);

		return hppConfidenceSettingsPane;
	}
	
	/**
	 * Writes into the current model object without replacing it. With no selection,
	 * getSelectedIndex is -1 and the stored action becomes null.
	 */
	public void saveObject() throws ConsoleException {	
		objBpeSettings.setLockHighConfidenceAction(highConfidenceLock.isSelected());
		objBpeSettings.setHighConfidenceAction(getActionFromIndex(jCmbHighConfidenceActionList.getSelectedIndex()));
		objBpeSettings.setLockLowConfidenceAction(lowConfidenceLock.isSelected());
		objBpeSettings.setLowConfidenceAction(getActionFromIndex(jCmbLowConfidenceActionList.getSelectedIndex()));
	}
    
    /**
     * construct all of the controls for this panel
     */
    private void createControls() {				
		// Both lock boxes start unselected and show the shared lock icon when selected.
		highConfidenceLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		highConfidenceLock.setSelectedIcon(AvConstants.lockIcon);
		
		
		lowConfidenceLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		lowConfidenceLock.setSelectedIcon(AvConstants.lockIcon);		

		
		String strIgnoreAction = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppBPESettingsPane.list.action.ignoreAction");
		String strPromptAction = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppBPESettingsPane.list.action.promptAction");
		String strBlockAction = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppBPESettingsPane.list.action.blockAction");
		String strLogAction = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppBPESettingsPane.list.action.logAction");

		// Both combos get the same four labels in index order. A JComboBox built from an array
		// selects its first entry, so ignore is chosen until updateControls runs.
		jCmbHighConfidenceActionList = new JComboBox<>(new String[] {strIgnoreAction, strPromptAction,
				strBlockAction, strLogAction });
		
		jCmbLowConfidenceActionList = new JComboBox<>(new String[] { strIgnoreAction, strPromptAction,
				strBlockAction, strLogAction });
			
	}
    
    /**
     * Update the controls on the panel
     */
    public void updateControls() {
    	// Copies both lock flags and both action codes into the controls; a null action code is
    	// allowed and shows as ignore.
    	Boolean highCofidenceLock = objBpeSettings.getLockHighConfidenceAction();
    	highConfidenceLock.setSelected(highCofidenceLock);
    	Integer highConfidenceAction = objBpeSettings.getHighConfidenceAction();
    	jCmbHighConfidenceActionList.setSelectedIndex(getIndexFromAction(highConfidenceAction));
    	
    	Boolean lowCofidenceLock = objBpeSettings.getLockLowConfidenceAction();
    	lowConfidenceLock.setSelected(lowCofidenceLock);
    	Integer lowConfidenceAction = objBpeSettings.getLowConfidenceAction();
    	jCmbLowConfidenceActionList.setSelectedIndex(getIndexFromAction(lowConfidenceAction));
    	
    }
    
    /**
	 * get the corresponding Internal Type representation for given Sonar Action
	 * Index
	 * 
	 * @param actionIndex
	 *            represents the actionIndex to be converted
	 * @return Integer representing the calculated action.
	 */
    private Integer getActionFromIndex(int actionIndex) {
    	// Index 0 gives 0, 1 gives 1, 2 gives 2 and 3 gives 3; any other index, such as -1 for no
    	// selection, leaves the result null.
    	Integer actionInt = null;
    	
    	if (actionIndex == HppBPESettingsPane.IGNORE_INDEX) {
    		actionInt = 0;
    	} else if (actionIndex == HppBPESettingsPane.PROMPT_INDEX) {
    		actionInt = 1;
    	} else if (actionIndex == HppBPESettingsPane.BLOCK_INDEX) {
    		actionInt = 2;
    	} else if (actionIndex == HppBPESettingsPane.LOG_INDEX) {
    		actionInt = 3;
    	}
    
    	return actionInt;
    }
    
    /**
     * get the corresponding Sonar Action Index representation for given Action
     * 
     * @param actionInt
     *            represents the action to be converted
     * @return int representing the calculated actionIndex.
     */
    private int getIndexFromAction(Integer actionInt) {
    	// Null maps to ignore before any comparison, since equals cannot be called on it.
    	if (actionInt == null) {
    		return HppBPESettingsPane.IGNORE_INDEX;
    	}

    	// Starts at ignore so codes outside 0 to 3 fall back to it; for example, 7 loads as index
    	// 0 and is then saved as 0.
    	int actionIndex = HppBPESettingsPane.IGNORE_INDEX;
    	if (actionInt.equals(0)) {
    		actionIndex = HppBPESettingsPane.IGNORE_INDEX;
    	} else if (actionInt.equals(1)) {
    		actionIndex = HppBPESettingsPane.PROMPT_INDEX;
    	} else if (actionInt.equals(2)) {
    		actionIndex = HppBPESettingsPane.BLOCK_INDEX;
    	} else if (actionInt.equals(3)) {
    		actionIndex = HppBPESettingsPane.LOG_INDEX;
    	}
    	
    	return actionIndex;
    }
    
 
	/**
	 * Enable or Disable the Pane
	 * 
	 * @param enabled
	 *            If true the pane is enabled
	 */
	public void setPanelEnabled(boolean enabled) {		
		// Only the two combo boxes and two lock boxes change; the labels and the titled wrapper
		// stay enabled.
		jCmbHighConfidenceActionList.setEnabled(enabled);
		jCmbLowConfidenceActionList.setEnabled(enabled);
		highConfidenceLock.setEnabled(enabled);
		lowConfidenceLock.setEnabled(enabled);
	}
}
