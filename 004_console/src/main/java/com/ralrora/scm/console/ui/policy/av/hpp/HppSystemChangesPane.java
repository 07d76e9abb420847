/*
 * Edits the response to two system-change events, a DNS change and a host file change, each as a
 * row with a lock checkbox, a label and a combo box offering ignore, prompt, block and log.
 * Controls are created during init and bound to a default BASHSystemChangesObject; setObject
 * replaces the model and refreshes the controls via updateControls, and saveObject writes the lock
 * flags and selected actions back into it. Stored action codes 0 to 3 and combo indexes are
 * converted by getIndexFromAction when loading and getActionFromIndex when saving. Both combos
 * list their items in the same order, so the shared index constants hold for either one.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.BASHSystemChangesObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HppSystemChangesPane extends JPanel {
	private static final long serialVersionUID = 1L;
	private AvTemplatePane             systemChangesPane ;
	/**
	 * Both combos hold the four action strings in the order ignore, prompt, block, log, matching
	 * IGNORE_INDEX through LOG_INDEX.
	 */
	private JComboBox<String>                  jCmbDNSChangeActionList ;
	private JComboBox<String>                  jCmbFileChangeActionList ;
	private LockCheckBox               dnsChangeLock ;
	private LockCheckBox               fileChangeLock ;
	/**
	 * Starts as a fresh default object so saveObject has a target before setObject is ever called.
	 */
	private BASHSystemChangesObject    objSystemChanges ;
	// combo box indexes of the actions
	private static final int IGNORE_INDEX  = 0 ;
	private static final int PROMPT_INDEX = 1 ;
	private static final int BLOCK_INDEX  = 2 ;
	private static final int LOG_INDEX    = 3 ;

	public HppSystemChangesPane() {
		init() ;
	}

	private void init() {
		String title = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppSystemChangesPane.systemChangeEvent");


		String desc = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppSystemChangesPane.systemChangeEventDesc");

		objSystemChanges  = new BASHSystemChangesObject() ;

		systemChangesPane = new AvTemplatePane(title, desc);

		systemChangesPane.add(getHppSystemChangesPane());
		setLayout(new BorderLayout());
		add(systemChangesPane, BorderLayout.CENTER);
	}

	public void setObject(BASHSystemChangesObject systemChanges) throws ConsoleException {
		// A null argument is ignored, leaving the previous model and control states in place.
		if(systemChanges == null) return ;
		objSystemChanges = systemChanges ;
		updateControls() ;
	}

	private JPanel getHppSystemChangesPane() {
		JLabel jLblDNSChange     =  new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console." +
				"ui.policy.av.hpp.hpp", "HppSystemChangesPane.DNSChangeDetected")) ;
		JLabel jLblHostFileChange      = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console" +
				".ui.policy.av.hpp.hpp", "HppSystemChangesPane.fileChangeDetected")) ;
		JPanel hppSystemChangesPane = new JPanel() ;
		hppSystemChangesPane.setLayout(new BorderLayout());
		// Must precede the addComponent calls, because the locks and combos are first assigned in
		// createControls.
		createControls() ;
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbConstraint = new GridBagConstraints() ;
		gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START ;

		// Row 0 holds the DNS controls and row 1 the host file controls; columns are lock, label,
		// combo, with a 48 pixel left inset before each combo.
		addComponent(panel, dnsChangeLock, gbConstraint, 0, 0,
				new Insets(10, 10, 0, 0));
		addComponent(panel, jLblDNSChange, gbConstraint, 1, 0,
				new Insets(15, 10, 0, 0));
		addComponent(panel, jCmbDNSChangeActionList, gbConstraint, 2, 0,
				new Insets(10, 48, 0, 0));
		addComponent(panel, fileChangeLock, gbConstraint, 0, 1,
				new Insets(10, 10, 0, 0));
		addComponent(panel, jLblHostFileChange, gbConstraint, 1, 1,
				new Insets(15, 10, 0, 0));
		addComponent(panel, jCmbFileChangeActionList, gbConstraint, 2, 1,
				new Insets(10, 48, 0, 0));

		hppSystemChangesPane.add(panel, BorderLayout.WEST) ;
		return hppSystemChangesPane ;

	}

	/**
	 * Overwrites anchor, gridx, gridy and insets on the passed constraints each time, so one
	 * object can be reused for every call; GridBagLayout keeps its own copy at add time. A null
	 * constraints object is replaced by a new one, and a null inset becomes zero insets.
	 */
	private void addComponent(Container container,
			JComponent comp, GridBagConstraints gbConstraint,
			int xPos, int yPos, Insets inset) {
		if(gbConstraint == null)
			gbConstraint = new GridBagConstraints();

		gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START ;
		gbConstraint.gridx = xPos ;
		gbConstraint.gridy = yPos ;
		if(inset == null)
			gbConstraint.insets = new Insets(0, 0, 0, 0);
		else
			gbConstraint.insets = inset ;
		container.add(comp, gbConstraint) ;
	}

	/**
	 * Each row saves its lock flag and then its action; the action code comes from
	 * getActionFromIndex, so a combo with no selection (index -1) stores null.
	 */
	public void saveObject() throws ConsoleException {
		objSystemChanges.setLockDNSChangeDetectAction(
				dnsChangeLock.isSelected());
		objSystemChanges.setDNSChangeDetectAction(
				getActionFromIndex(jCmbDNSChangeActionList.getSelectedIndex()));
		objSystemChanges.setLockHostFileChangeDetectAction(
				fileChangeLock.isSelected());
		objSystemChanges.setHostFileChangeDetectAction(
				getActionFromIndex(jCmbFileChangeActionList.getSelectedIndex()));
	}

	public BASHSystemChangesObject getModelObject() {
		return objSystemChanges ;
	}

	private void createControls() {
		dnsChangeLock = new LockCheckBox(Boolean.FALSE.booleanValue()) ;
		dnsChangeLock.setSelectedIcon(AvConstants.lockIcon);

		fileChangeLock    = new LockCheckBox(Boolean.FALSE.booleanValue()) ;
		fileChangeLock.setSelectedIcon(AvConstants.lockIcon);

		// Action labels are read from keys under HppConfidenceSettingsPane in the same bundle.
		String strPromptAction = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppConfidenceSettingsPane.list.action.promptAction");

		String strIgnoreAction = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppConfidenceSettingsPane.list.action.ignoreAction");
		String strBlockAction = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppConfidenceSettingsPane.list.action.blockAction");
		String strLogAction = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppConfidenceSettingsPane.list.action.logAction");

		// Array order sets the combo index of each action, for example strBlockAction at position
		// 2 equals BLOCK_INDEX; reordering it would break both conversion methods.
		jCmbDNSChangeActionList = new JComboBox<>(new String[] {strIgnoreAction, strPromptAction,
				strBlockAction,
				strLogAction }) ;
		jCmbFileChangeActionList = new JComboBox<>(new String[] {strIgnoreAction, strPromptAction,
				strBlockAction,
				strLogAction }) ;

	}

	public void updateControls() {
		Boolean lockDNSChange  = objSystemChanges.getLockDNSChangeDetectAction();
		dnsChangeLock.setSelected(lockDNSChange) ;

		// The stored code is converted to a combo index, so a null or unknown code selects Ignore
		// rather than an invalid index.
		Integer dnsChangeAction = objSystemChanges.getDNSChangeDetectAction();
		jCmbDNSChangeActionList.setSelectedIndex(getIndexFromAction(dnsChangeAction));

		Boolean lockHostFileChange     = objSystemChanges.getLockHostFileChangeDetectAction();
		fileChangeLock.setSelected(lockHostFileChange) ;

		Integer hostFileChangeAction = objSystemChanges.getHostFileChangeDetectAction();
		jCmbFileChangeActionList.setSelectedIndex(
				getIndexFromAction(hostFileChangeAction));
	}

	/**
	 * Maps indexes 0 to 3 to the same action codes 0 to 3; any other index, such as -1, returns
	 * null.
	 */
	private Integer getActionFromIndex(int actionIndex) {
		Integer actionIdx = null ;
		switch(actionIndex) {
			case IGNORE_INDEX :
				actionIdx = 0 ;
				break ;
			case PROMPT_INDEX :
				actionIdx = 1 ;
				break ;
			case BLOCK_INDEX :
				actionIdx = 2 ;
				break ;
			case LOG_INDEX :
				actionIdx = 3 ;
				break ;
			default :
				break ;
		}
		return actionIdx ;
	}

	/**
	 * Null or unknown codes fall back to IGNORE_INDEX; for example a stored code of 7 shows Ignore
	 * and is saved back as 0 by saveObject.
	 */
	private int getIndexFromAction(Integer actionInt) {

		if( actionInt == null )
			return 0;
		
		int actionIndex = IGNORE_INDEX ;
		if ( actionInt.equals(0)  )
			actionIndex = IGNORE_INDEX ;
		else if ( actionInt.equals(1) )
			actionIndex = PROMPT_INDEX ;
		else if( actionInt.equals(2) )
			actionIndex = BLOCK_INDEX  ;
		else if ( actionInt.equals(3) )
			actionIndex = LOG_INDEX    ;

		return actionIndex ;
	}

	/**
	 * Enables or disables both combos and both locks together without altering their selections.
	 */
	public void setPanelEnabled( boolean enabled )
	{
		jCmbDNSChangeActionList.setEnabled(enabled);
		jCmbFileChangeActionList.setEnabled(enabled);
		dnsChangeLock.setEnabled(enabled);
		fileChangeLock.setEnabled(enabled);
	}



}
