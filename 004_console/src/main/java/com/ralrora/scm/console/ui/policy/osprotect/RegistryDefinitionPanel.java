/*
 * Binds one OpRegistryAccess object to the inherited name, description and enable controls and to
 * two lists of registry entries, a match list and a no-match list. initData must run first,
 * because every other method uses the object and its OpTargetRegistry stored there. Add, edit and
 * delete write straight into the object's entity containers and change the list model at the same
 * index, so list row i always shows entity i. commitData only copies back the name, description
 * and enable values.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpTargetRegistry;
import com.ralrora.scm.common.configobject.schema.TargetRegistryMatch;
import com.ralrora.scm.common.configobject.schema.TargetRegistryNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.RegistryPathEditorDlg;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeListener;

/**
 * 
 * The panel shows up on <code>Registry</code> tab for a <code>
 * OpRegistry Access</code> <code>ConfigObject</code>.
 * It is used to display and allow user to edit those properties
 * which define the OpObject.
 */
public class RegistryDefinitionPanel extends DefinitionPanel
{
	private static final long serialVersionUID = -4638776804887163182L;
	private OpRegistryAccess opRegAccess;
	private OpTargetRegistry opTargetReg;
	private boolean isReadonly;
	
	/**
	 * Constructor.
	 */
	public RegistryDefinitionPanel(ChangeListener summaryListener, boolean isReadonly)
	{
		String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        	"DefinitionPanel.registry.description");
		// Kept so that editMatch and editNoMatch can open the path editor in read-only mode.
		this.isReadonly = isReadonly;
		initialize(95, summaryListener, description, isReadonly); 
	}

	public void initData(ConfigObject configuObj)
	{
		// Any other ConfigObject type fails here with a ClassCastException.
		opRegAccess = (OpRegistryAccess)configuObj;	
		opTargetReg = opRegAccess.getOpTargetRegistry();
		jTFName.setText(opRegAccess.getName());
		setTADesc(opRegAccess.getOptDescription());
		// The checkbox state comes from both the optional enable flag and the default enable flag,
		// through Utility.getBooleanValue.
		jCbxEnable.setSelected(Utility.getBooleanValue(
			opRegAccess.getOptEnable(), opRegAccess.getDefEnable()));
		initMatchList();
		initNoMatchList();
	}

	public void commitData()
	{
		// Name and description are trimmed before storing. List entries are not handled here
		// because add, edit and delete already changed the object.
		opRegAccess.setName(jTFName.getText().trim());
		opRegAccess.setOptDescription(jTADesc.getText().trim());
		opRegAccess.setOptEnable(jCbxEnable.isSelected());	
	}

	protected void addMatch()
	{
		// The no-argument dialog creates a new entry, and isOk tells whether the user confirmed
		// it. On cancel the object and the list stay unchanged.
		RegistryPathEditorDlg dlg = new RegistryPathEditorDlg();
		if(dlg.isOk()){
			OpRegistryMatchEntity regEntity = dlg.getRegistryMatchEntity();
			TargetRegistryMatch tMatch = opTargetReg.getOptTargetRegistryMatch();

			if(tMatch == null){
				tMatch = new TargetRegistryMatch();
			}
			tMatch.addOpRegistryMatchEntity(regEntity);
			opTargetReg.setOptTargetRegistryMatch(tMatch);
			DefaultListModel<String> model = (DefaultListModel<String>)jLMatch.getModel();
			// The row is appended just as the entity was appended to the container, which keeps
			// row and entity indexes aligned.
			model.addElement(getDisplayString(regEntity));
		}
		dlg.dispose();
	}

	protected void editMatch()
	{
		// Only the first selected row is edited, so a selection must exist before this runs.
		int selIndex = jLMatch.getMinSelectionIndex();
		TargetRegistryMatch tMatch = null;
		try {
			// The dialog works on a copy, so changes made in it do not touch the live entity until
			// OK. If the copy fails, the error is logged and the edit is dropped.
			tMatch = (TargetRegistryMatch)PolicyHandler.getCopyOfObj(opTargetReg.getOptTargetRegistryMatch());
		}catch(Exception ex) {
			LoggerUtilities.logException(ex);
			return;
		}

		RegistryPathEditorDlg dlg = new RegistryPathEditorDlg(
			tMatch.getOpRegistryMatchEntity(selIndex), isReadonly);

		if(dlg.isOk()){
			OpRegistryMatchEntity regEntity = dlg.getRegistryMatchEntity();
			// The live container is fetched again because tMatch still points at the copy. The
			// entity at the same index is replaced, and then the list row.
			tMatch = opTargetReg.getOptTargetRegistryMatch();
			tMatch.setOpRegistryMatchEntity(selIndex, regEntity);
			DefaultListModel<String> model = (DefaultListModel<String>)jLMatch.getModel();
			model.setElementAt(getDisplayString(regEntity), selIndex);
		}
		dlg.dispose();
	}

	protected void deleteMatch()
	{
		// Nothing is removed unless the user confirms.
		if (!canDelete(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"RegistryDefinitionPanel.DelMatchingRegDefn")))
			return;

		ArrayList<Object> itemList = new ArrayList<Object>();
		ArrayList<OpRegistryMatchEntity> sEntityList = new ArrayList<OpRegistryMatchEntity>();
		TargetRegistryMatch tMatch = opTargetReg.getOptTargetRegistryMatch();
		// The selection may have gaps, so every index from the lowest to the highest selected row
		// is checked. Each selected index is recorded with its entity.
		for(int i=jLMatch.getMinSelectionIndex(); i<=jLMatch.getMaxSelectionIndex(); i++){
			if(jLMatch.isSelectedIndex(i)){
				itemList.add(i);
				sEntityList.add(tMatch.getOpRegistryMatchEntity(i));
			}
		}
		// Rows are removed from the highest index down, so earlier removals don't shift indexes
		// that are still pending. For selection {1,3}, row 3 goes first and then row 1. Entities
		// are removed by object, not by index.
		for(int i=itemList.size()-1; i>=0; i--){
			((DefaultListModel<String>)jLMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
			tMatch.removeOpRegistryMatchEntity(sEntityList.get(i));
		}

		// Refreshes any state that depends on the now-changed selection.
		matchListSelected();
	}

	protected void addNoMatch()
	{	
		RegistryPathEditorDlg dlg = new RegistryPathEditorDlg();
		if(dlg.isOk()){
			OpRegistryMatchEntity regEntity = dlg.getRegistryMatchEntity();
			// Same pattern as addMatch: the optional no-match container is created on first use.
			TargetRegistryNoMatch tNoMatch = opTargetReg.getOptTargetRegistryNoMatch();
			if(tNoMatch == null){
				tNoMatch = new TargetRegistryNoMatch();
			}
			tNoMatch.addOpRegistryMatchEntity(regEntity);
			opTargetReg.setOptTargetRegistryNoMatch(tNoMatch);
			DefaultListModel<String> model = (DefaultListModel<String>)jLNoMatch.getModel();
			model.addElement(getDisplayString(regEntity));
		}
		dlg.dispose();
	}

	protected void editNoMatch()
	{
		int selIndex = jLNoMatch.getMinSelectionIndex();
		TargetRegistryNoMatch tNoMatch = null;
		try {
			tNoMatch = (TargetRegistryNoMatch)PolicyHandler.getCopyOfObj(opTargetReg.getOptTargetRegistryNoMatch());
		}catch(Exception ex) {
			LoggerUtilities.logException(ex);
			return;
		}

		RegistryPathEditorDlg dlg = new RegistryPathEditorDlg(
			tNoMatch.getOpRegistryMatchEntity(selIndex), isReadonly);
		if(dlg.isOk()){
			OpRegistryMatchEntity regEntity = dlg.getRegistryMatchEntity();
			tNoMatch = opTargetReg.getOptTargetRegistryNoMatch();
			tNoMatch.setOpRegistryMatchEntity(selIndex, regEntity);
			DefaultListModel<String> model = (DefaultListModel<String>)jLNoMatch.getModel();
			model.setElementAt(getDisplayString(regEntity), selIndex);

		}
		dlg.dispose();
	}

	protected void deleteNoMatch()
	{
		if (!canDelete(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"RegistryDefinitionPanel.DelNonMatchingRegDefn")))
			return;

		ArrayList<Object> itemList = new ArrayList<Object>();
		ArrayList<OpRegistryMatchEntity> sEntityList = new ArrayList<OpRegistryMatchEntity>();
		TargetRegistryNoMatch tNoMatch = opTargetReg.getOptTargetRegistryNoMatch();
		for(int i=jLNoMatch.getMinSelectionIndex(); i<=jLNoMatch.getMaxSelectionIndex(); i++){
			if(jLNoMatch.isSelectedIndex(i)){
				itemList.add(i);
				sEntityList.add(tNoMatch.getOpRegistryMatchEntity(i));
			}
		}
		// Removal in reverse order keeps the remaining recorded indexes valid, as in deleteMatch.
		for(int i=itemList.size()-1; i>=0; i--){
			((DefaultListModel<String>)jLNoMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
			tNoMatch.removeOpRegistryMatchEntity(sEntityList.get(i));
		}

		noMatchListSelected();
	}

	private void initMatchList()
	{
		DefaultListModel<String> model = (DefaultListModel<String>)jLMatch.getModel();
		// Cleared first so that calling initData again does not duplicate rows.
		model.clear();

		TargetRegistryMatch tMatch = opTargetReg.getOptTargetRegistryMatch();
		if(tMatch != null){
			for(int i=0; i<tMatch.getOpRegistryMatchEntityCount(); i++){
				OpRegistryMatchEntity rEntity = tMatch.getOpRegistryMatchEntity(i);
				model.addElement(getDisplayString(rEntity));
			}
		}
		// Runs after filling so the selection-dependent state matches the new contents.
		matchListSelected();	
	}

	private void initNoMatchList()
	{
		DefaultListModel<String> model = (DefaultListModel<String>)jLNoMatch.getModel();
		model.clear();

		TargetRegistryNoMatch tNoMatch = opTargetReg.getOptTargetRegistryNoMatch();

		if(tNoMatch != null){
			for(int i=0; i<tNoMatch.getOpRegistryMatchEntityCount(); i++){
				OpRegistryMatchEntity rEntity = tNoMatch.getOpRegistryMatchEntity(i);
				model.addElement(getDisplayString(rEntity));
			}
		}
		noMatchListSelected();	
	}

	private String getDisplayString(OpRegistryMatchEntity regEntity)
	{
		String regKey = regEntity.getRegKey();
		String valueName = regEntity.getOptRegValueName();
		String valueData = regEntity.getOptRegValueData();
		// Only the key is put into the message; the value name and data just choose the pattern.
		// For example, name "X" with empty data picks KeyHasValName, formatted with the key.
		boolean hasName = (valueName != null && valueName.length() > 0) ? true:false;
		boolean hasData = (valueData != null && valueData.length() > 0) ? true:false;
		if (hasName && hasData) {
			return MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"RegistryDefinitionPanel.KeyHasValNameAndData"),regKey);
		} else if (hasName) {
			return MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"RegistryDefinitionPanel.KeyHasValName"),regKey);
		} else if (hasData) {
			return MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"RegistryDefinitionPanel.KeyHasValData"),regEntity.getRegKey());
		} else {
			// With no value name and no data, the row is the bare key.
			return regKey;
		}
	}

	public boolean isValidate(List<String> existNames)
	{
		// Removes this object's own stored name so it doesn't clash with itself. This changes the
		// caller's list.
		existNames.remove(opRegAccess.getName());
		if (!isValidName(existNames, false)) {
			return false;
		}
		return true;
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_hdp_hardware_device_protection_add_registry_definition";
	}
}
