/*
 * Edits one application rule's definition and keeps the rule's process entity lists in step with
 * the two visible Swing lists. initData casts the config object to OpAppRule, keeps it and its
 * OpProcess, fills the name, description, enable and child-inheritance controls, and rebuilds both
 * list models; commitData writes those form fields back. The add, edit and delete handlers change
 * the OpProcess lists directly and update the list model at the same index, so row i always shows
 * entity i. initData must run before any handler or commitData, because all of them dereference
 * opAppRule and opProcess.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcess;
import com.ralrora.scm.common.configobject.schema.OpProcessArgumentMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessMatchEntity;
import com.ralrora.scm.common.configobject.schema.ProcessImageMatch;
import com.ralrora.scm.common.configobject.schema.ProcessImageNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.StringConditionEditorDlg;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.event.ChangeListener;

/**
 * Definition tab of an application rule: name, description, child process inheritance and the process match lists.
 */
public class RuleDefinitionPanel extends DefinitionPanel
{
	private static final long serialVersionUID = 4174790620849730330L;
	// control UI
	private JCheckBox jCbxChild = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"RuleDefinitionPanel.checkbox.PermissionsInherited"));

	// data model
	private OpAppRule opAppRule;
	/**
	 * The OpProcess of opAppRule, cached by initData; every match and no-match handler edits it in
	 * place rather than a copy.
	 */
	private OpProcess opProcess;

	/**
	 * Handed to the superclass setup in initialize; RulePanel passes itself here so it can rebuild
	 * its summary.
	 */
	ChangeListener summaryRuleListener;
	private boolean isReadonly;

	/**
	 * Construct rule definition panel.
	 * 
	 * @param summaryListener
	 *            summary rule listener
	 * @param isReadonly
	 *            to control is readonly or not.
	 */
	public RuleDefinitionPanel(ChangeListener summaryListener, boolean isReadonly)
	{
		// Both fields are set before initialize runs, because initialize reads them.
		summaryRuleListener = summaryListener;
		this.isReadonly = isReadonly;
		initialize(94);
	}

	/**
	 * Init data.
	 * 
	 * @param configObj
	 *            config object
	 */
	public void initData(ConfigObject configObj)
	{
		// configObj must be an OpAppRule, or this cast throws ClassCastException.
		this.opAppRule = (OpAppRule) configObj;
		opProcess = opAppRule.getOpProcess();

		jTFName.setText(opAppRule.getName());
		setTADesc(opAppRule.getOptDescription());

		// The checkbox is derived from the rule's optional enable value together with its default.
		jCbxEnable.setSelected(Utility.getBooleanValue(opAppRule.getOptEnable(), opAppRule.getDefEnable()));

		jCbxChild.setSelected(getProcessIsInherit());

		// Both lists are rebuilt from the model, so a second initData replaces the earlier rows.
		initMatchList();
		initNoMatchList();
	}

	/**
	 * Commit data.
	 */
	public void commitData()
	{
		// Only the form fields are written here; list entries were already written into opProcess
		// by the handlers, so the handlers can call this after every change without duplicating
		// them.
		opAppRule.setName(jTFName.getText().trim());
		opAppRule.setOptDescription(jTADesc.getText().trim());
		opAppRule.setOptEnable(jCbxEnable.isSelected());
		// An explicit value is always stored, even when it equals the default read by
		// getProcessIsInherit.
		opProcess.setOptApplyToChildProcess(jCbxChild.isSelected());
	}

	/**
	 * Initialize UI components
	 * 
	 * @param type
	 *            rule definition panel type.
	 */
	private void initialize(int type)
	{
		String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"DefinitionPanel.rule.description");
		super.initialize(type, summaryRuleListener, description, isReadonly);

		// The inheritance checkbox goes in grid row 3, column 0, added after the superclass has
		// laid out its own components.
		add(jCbxChild, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
				0), 0, 0));
		// In read-only mode the checkbox is shown but cannot be toggled.
		jCbxChild.setEnabled(!isReadonly);
	}

	/**
	 * add the match process entries
	 */
	@Override
	protected void addMatch()
	{
		StringConditionEditorDlg dlg = new StringConditionEditorDlg(0);

		// The model is changed only when the dialog reports OK; the dialog is disposed either way.
		if (dlg.isOk())
		{
			OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
			OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();
			OpProcessArgumentMatchEntity arguEntity = dlg.getProcessArgumentMatchEntity();

			/** add the new entity into item card */
			ProcessImageMatch pMatch = opProcess.getOptProcessImageMatch();
			// A process with no match list yet gets a new one, which is attached to the process a
			// few lines below.
			if (pMatch == null)
			{
				pMatch = new ProcessImageMatch();
			}
			OpProcessMatchEntity processEntity = new OpProcessMatchEntity();
			processEntity.setOptOpFileNameMatchEntity(fileEntity);
			processEntity.setOptOpFileChecksumMatchEntity(checksumEntity);
			processEntity.setOptOpProcessArgumentMatchEntity(arguEntity);
			pMatch.addOpProcessMatchEntity(processEntity);
			opProcess.setOptProcessImageMatch(pMatch);

			/** set the new item value data model */
			@SuppressWarnings("unchecked")
			DefaultListModel<String> model = (DefaultListModel<String>) jLMatch.getModel();
			// The display row is appended last, mirroring the entity just added, so row and entity
			// indexes stay aligned.
			model.addElement(getDisplayString(fileEntity, checksumEntity, arguEntity));

			// for refresh summary
			commitData();
		}

		dlg.dispose();
	}

	@Override
	protected void editMatch()
	{
		// Only the first selected row is edited, even when several are selected.
		int selIndex = jLMatch.getMinSelectionIndex();
		ProcessImageMatch pMatch;
		try
		{
			// Whatever getCopyOfObj returns seeds the dialog; if it throws, the error is logged
			// and the edit is abandoned with nothing changed.
			pMatch = (ProcessImageMatch) PolicyHandler.getCopyOfObj(opProcess.getOptProcessImageMatch());
		}
		catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
			return;
		}

		OpProcessMatchEntity pEntity = pMatch.getOpProcessMatchEntity(selIndex);

		OpFileNameMatchEntity file = pEntity.getOptOpFileNameMatchEntity();

		OpFileChecksumMatchEntity checksum = pEntity.getOptOpFileChecksumMatchEntity();

		OpProcessArgumentMatchEntity argu = pEntity.getOptOpProcessArgumentMatchEntity();

		StringConditionEditorDlg dlg = new StringConditionEditorDlg(0, file, checksum, argu,
				isReadonly);

		if (dlg.isOk())
		{
			OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();

			OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();

			OpProcessArgumentMatchEntity arguEntity = dlg.getProcessArgumentMatchEntity();

			// The dialog's results are written into the entity fetched again from the live process
			// at the same index, not into the object used to seed the dialog.
			pMatch = opProcess.getOptProcessImageMatch();
			// With no match list on the process, nothing is updated, but commitData still runs.
			if (pMatch != null)
			{
				pEntity = pMatch.getOpProcessMatchEntity(selIndex);
				pEntity.setOptOpFileNameMatchEntity(fileEntity);
				pEntity.setOptOpFileChecksumMatchEntity(checksumEntity);
				pEntity.setOptOpProcessArgumentMatchEntity(arguEntity);

				@SuppressWarnings("unchecked")
				DefaultListModel<String> model = (DefaultListModel<String>) jLMatch.getModel();
				// The row text is replaced at the same index, so the list stays aligned with the
				// entities.
				model.setElementAt(getDisplayString(fileEntity, checksumEntity, arguEntity), selIndex);
			}

			// for refresh summary
			commitData();
		}

		dlg.dispose();
	}

	/**
	 * delete the match process entries
	 */
	@Override
	protected void deleteMatch()
	{
		// If the user does not confirm the deletion, nothing is removed.
		if (!canDelete(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"RuleDefinitionPanel.DelMatchingProcDefn")))
			return;

		int i;
		ArrayList<Object> itemList = new ArrayList<Object>();
		ArrayList<OpProcessMatchEntity> sEntityList = new ArrayList<OpProcessMatchEntity>();

		// Indexes and entities are all collected before anything is removed, because each removal
		// shifts the later rows. Example: with rows 1 and 3 selected, itemList is [1, 3].
		for (i = jLMatch.getMinSelectionIndex(); i <= jLMatch.getMaxSelectionIndex(); i++)
			if (jLMatch.isSelectedIndex(i))
			{
				itemList.add(i);
				sEntityList.add(opProcess.getOptProcessImageMatch().getOpProcessMatchEntity(i));
			}

		// Removes from the end back to the start, by row index, so each row goes with its entity.
		for (i = itemList.size(); --i >= 0;)
		{
			((DefaultListModel<?>) jLMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
			// Entities are removed by reference, taken from the list captured before the loop.
			opProcess.getOptProcessImageMatch().removeOpProcessMatchEntity(sEntityList.get(i));
		}

		// for refresh summary
		commitData();
		// The selection hook runs again after the selected rows are gone.
		matchListSelected();
	}

	@Override
	protected void addNoMatch()
	{
		// Same flow as addMatch, applied to the exclusion list.
		StringConditionEditorDlg dlg = new StringConditionEditorDlg(0);

		if (dlg.isOk())
		{
			OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
			OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();
			OpProcessArgumentMatchEntity arguEntity = dlg.getProcessArgumentMatchEntity();

			// add the new item
			ProcessImageNoMatch pNoMatch = opProcess.getOptProcessImageNoMatch();
			// A process with no exclusion list yet gets a new one, which is attached below.
			if (pNoMatch == null)
			{
				pNoMatch = new ProcessImageNoMatch();
			}
			OpProcessMatchEntity processEntity = new OpProcessMatchEntity();
			processEntity.setOptOpFileNameMatchEntity(fileEntity);
			processEntity.setOptOpFileChecksumMatchEntity(checksumEntity);
			processEntity.setOptOpProcessArgumentMatchEntity(arguEntity);
			pNoMatch.addOpProcessMatchEntity(processEntity);
			opProcess.setOptProcessImageNoMatch(pNoMatch);

			// add the new item UI for view
			@SuppressWarnings("unchecked")
			DefaultListModel<String> model = (DefaultListModel<String>) jLNoMatch.getModel();
			// Appended last, mirroring the entity just added.
			model.addElement(getDisplayString(fileEntity, checksumEntity, arguEntity));

			// for refresh summary
			commitData();
		}

		dlg.dispose();
	}

	@Override
	protected void editNoMatch()
	{
		// Same copy-then-apply flow as editMatch; only the first selected exclusion is edited.
		int selIndex = jLNoMatch.getMinSelectionIndex();
		ProcessImageNoMatch pNoMatch;

		try
		{
			pNoMatch = (ProcessImageNoMatch) PolicyHandler.getCopyOfObj(opProcess.getOptProcessImageNoMatch());
		}
		catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
			return;
		}

		OpProcessMatchEntity pEntity = pNoMatch.getOpProcessMatchEntity(selIndex);

		OpFileNameMatchEntity file = pEntity.getOptOpFileNameMatchEntity();

		OpFileChecksumMatchEntity checksum = pEntity.getOptOpFileChecksumMatchEntity();

		OpProcessArgumentMatchEntity argu = pEntity.getOptOpProcessArgumentMatchEntity();

		StringConditionEditorDlg dlg = new StringConditionEditorDlg(0, file, checksum, argu,
				isReadonly);

		if (dlg.isOk())
		{
			OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();

			OpFileChecksumMatchEntity checksumEntity = dlg.getFileChecksumMatchEntity();

			OpProcessArgumentMatchEntity arguEntity = dlg.getProcessArgumentMatchEntity();

			// The changes go into the live exclusion entity at the same index; when the process
			// has no exclusion list, only commitData runs.
			pNoMatch = opProcess.getOptProcessImageNoMatch();
			if (pNoMatch != null)
			{
				pEntity = pNoMatch.getOpProcessMatchEntity(selIndex);
				pEntity.setOptOpFileNameMatchEntity(fileEntity);
				pEntity.setOptOpFileChecksumMatchEntity(checksumEntity);
				pEntity.setOptOpProcessArgumentMatchEntity(arguEntity);

				@SuppressWarnings("unchecked")
				DefaultListModel<String> model = (DefaultListModel<String>) jLNoMatch.getModel();
				model.setElementAt(getDisplayString(fileEntity, checksumEntity, arguEntity), selIndex);
			}

			// for refresh summary
			commitData();
		}
		dlg.dispose();
	}

	/**
	 * Deletes the selected exclusions, the same way as deleteMatch.
	 */
	@Override
	protected void deleteNoMatch()
	{
		if (!canDelete(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"RuleDefinitionPanel.DelNonMatchingProcDefn")))
			return;

		int i;
		ArrayList<Object> itemList = new ArrayList<Object>();
		ArrayList<OpProcessMatchEntity> sEntityList = new ArrayList<OpProcessMatchEntity>();

		// Indexes and entities are collected first, then removed from the highest index down, as
		// in deleteMatch.
		for (i = jLNoMatch.getMinSelectionIndex(); i <= jLNoMatch.getMaxSelectionIndex(); i++)
			if (jLNoMatch.isSelectedIndex(i))
			{
				itemList.add(i);
				sEntityList.add(opProcess.getOptProcessImageNoMatch().getOpProcessMatchEntity(i));
			}

		for (i = itemList.size(); --i >= 0;)
		{
			((DefaultListModel<?>) jLNoMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
			opProcess.getOptProcessImageNoMatch().removeOpProcessMatchEntity(sEntityList.get(i));
		}

		// for refresh summary
		commitData();
		// The exclusion selection hook runs again once the rows are removed.
		noMatchListSelected();
	}

	/**
	 * 
	 * @return if is process inherit.
	 */
	private boolean getProcessIsInherit()
	{
		// The optional per-rule value wins; when it is null, the process default is used.
		Boolean isInherit = opProcess.getOptApplyToChildProcess();

		if (isInherit == null)
			isInherit = opProcess.getDefApplyToChildProcess();
		// This unboxes to boolean, so a null default would throw NullPointerException.
		return isInherit;
	}

	/**
	 * Init match list.
	 */
	private void initMatchList()
	{
		@SuppressWarnings("unchecked")
		DefaultListModel<String> model = (DefaultListModel<String>)jLMatch.getModel();
		// The model is cleared first so that a repeated initData does not leave duplicate rows.
		model.clear();

		// Populate the match list
		ProcessImageMatch pMatch = opProcess.getOptProcessImageMatch();
		if (pMatch != null)
		{
			// One row is added per entity, in entity order, so a row index can be used directly as
			// an entity index.
			for (int i = 0; i < pMatch.getOpProcessMatchEntityCount(); i++)
			{
				OpProcessMatchEntity pEntity = pMatch.getOpProcessMatchEntity(i);

				OpFileNameMatchEntity fEntity = pEntity.getOptOpFileNameMatchEntity();

				// Entries without a file-name entity get an empty row, so every later row still
				// points at its own entity.
				if (fEntity != null)
				{
					model.addElement(getDisplayString(fEntity, pEntity.getOptOpFileChecksumMatchEntity(), pEntity
							.getOptOpProcessArgumentMatchEntity()));
				}
				else
				{
					model.addElement("");
				}
			}
		}

		// The selection hook runs once the rows are in place.
		matchListSelected();
	}

	/**
	 * Init no match list.
	 */
	private void initNoMatchList()
	{
		@SuppressWarnings("unchecked")
		DefaultListModel<String> model = (DefaultListModel<String>)jLNoMatch.getModel();
		model.clear();

		// The same rebuild as initMatchList, for the exclusion list; a missing exclusion list
		// leaves it empty.
		ProcessImageNoMatch pNoMatch = opProcess.getOptProcessImageNoMatch();
		if (pNoMatch != null)
		{
			for (int i = 0; i < pNoMatch.getOpProcessMatchEntityCount(); i++)
			{
				OpProcessMatchEntity pEntity = pNoMatch.getOpProcessMatchEntity(i);

				OpFileNameMatchEntity fEntity = pEntity.getOptOpFileNameMatchEntity();

				if (fEntity != null)
				{
					model.addElement(getDisplayString(fEntity, pEntity.getOptOpFileChecksumMatchEntity(), pEntity
							.getOptOpProcessArgumentMatchEntity()));
				}
				else
				{
					model.addElement("");
				}
			}
		}

		noMatchListSelected();
	}

	/**
	 * Judge if it is validate.
	 * 
	 * @param existNames
	 *            exist names
	 * @return if validate.
	 */
	public boolean isValidate(List<String> existNames)
	{
		// The rule's stored name is removed from the caller's list before checking, so keeping the
		// current name does not count as a duplicate. This changes the list that was passed in.
		existNames.remove(opAppRule.getName());
		if (!isValidName(existNames, true))
			return false;
		return true;
	}

	/**
	 * Get the help id.
	 * 
	 * @return the help id
	 */
	@Override
	public String getContentSensitiveHelpToken()
	{
		return "sesm_policies_dialog_hdp_hardware_device_protection_add_rule_definition";
	}
}
