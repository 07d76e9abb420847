/*
 * Edits one file-access definition: its name, description, enable flag, and two lists of file-name
 * conditions, one for files the definition covers and one for files it excludes. initData must run
 * first: it stores the OpFileAccess and its OpTargetFile, fills the fields and rebuilds both lists
 * from the policy objects. The add, edit and delete methods change the OpTargetFile directly and
 * update the matching list model in the same step. Edit and delete read entity i for list row i,
 * so the two orders are kept in step. commitData later writes back only the name, description and
 * enable flag.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpTargetFile;
import com.ralrora.scm.common.configobject.schema.TargetFileMatch;
import com.ralrora.scm.common.configobject.schema.TargetFileNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.StringConditionEditorDlg;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeListener;

public class FileDefinitionPanel extends DefinitionPanel 
{
    private static final long serialVersionUID = 1959985218911387158L;
    
    private OpFileAccess     opFileAccess;
    private OpTargetFile     opTargetFile;  
    
	private boolean isReadonly = false;    

    public FileDefinitionPanel(ChangeListener summaryListener, boolean isReadonly){
		super();
        String description = com.ralrora.scm.common.i18n.MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", 
				"DefinitionPanel.file.description");

		this.isReadonly = isReadonly;
		
        // The change listener, the localized description and the read-only flag go to the
        // inherited initialize; the read-only flag is also kept for the edit dialogs.
        initialize(96, summaryListener, description, isReadonly);
    }
    
    public void initData(ConfigObject configuObj){
        opFileAccess = (OpFileAccess)configuObj;
        opTargetFile = opFileAccess.getOpTargetFile();
        
        jTFName.setText(opFileAccess.getName());
        setTADesc(opFileAccess.getOptDescription());
        jCbxEnable.setSelected(Utility.getBooleanValue(opFileAccess.getOptEnable(), opFileAccess.getDefEnable()));

        // Both lists are rebuilt from the policy object each time initData runs.
        initMatchList();
        initNoMatchList();
    }
    
    /**
     * The match and no-match lists need no step here, because add, edit and delete already wrote
     * them into the OpTargetFile; the text fields are trimmed before storing.
     */
    public void commitData(){
        opFileAccess.setName(jTFName.getText().trim());
        opFileAccess.setOptDescription(jTADesc.getText().trim());
        opFileAccess.setOptEnable(jCbxEnable.isSelected());
    }
    
    protected void addMatch(){
        StringConditionEditorDlg dlg = new StringConditionEditorDlg(1);
        
        if (dlg.isOk()){
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            
            TargetFileMatch tMatch = opTargetFile.getOptTargetFileMatch();
            // When the definition has no match list yet, a new one is created, and
            // setOptTargetFileMatch below attaches it; without that call the new entity would not
            // reach the policy.
            if (tMatch == null){
                 tMatch = new TargetFileMatch();
            } 
            
            OpFileMatchEntity fEntity = new OpFileMatchEntity();
            fEntity.setOptOpFileNameMatchEntity(fileEntity);
            tMatch.addOpFileMatchEntity(fEntity);
            opTargetFile.setOptTargetFileMatch(tMatch);
            
            DefaultListModel<String> model = (DefaultListModel<String>)jLMatch.getModel();
            model.addElement(getDisplayString(fileEntity, null, null));      
        }
        
        dlg.dispose();
    }
    
    protected void editMatch(){
        // With several rows selected, only the first selected row is edited.
        int selIndex = jLMatch.getMinSelectionIndex();
        TargetFileMatch tMatch;
        
        try{
        	// The dialog works on a copy of the match list, so a cancelled dialog leaves the live
        	// policy untouched; if copying throws, the error is logged and no dialog opens.
        	tMatch =(TargetFileMatch)PolicyHandler.getCopyOfObj(opTargetFile.getOptTargetFileMatch());
        }catch (Exception ex){
        	LoggerUtilities.logException(ex);
        	return;
        }
        OpFileMatchEntity fEntity = tMatch.getOpFileMatchEntity(selIndex);
        OpFileNameMatchEntity file = fEntity.getOptOpFileNameMatchEntity();
        
        StringConditionEditorDlg dlg = new StringConditionEditorDlg(1, file, null, null, isReadonly);
                
        if (dlg.isOk()){
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            
            // On OK the live list, not the copy, is fetched again, and the entity at the same
            // index gets the new name-match; the row text is then replaced at that index.
            tMatch = opTargetFile.getOptTargetFileMatch();
            fEntity = tMatch.getOpFileMatchEntity(selIndex);
            fEntity.setOptOpFileNameMatchEntity(fileEntity);
            
            DefaultListModel<String> model = (DefaultListModel<String>)jLMatch.getModel();
            model.setElementAt(getDisplayString(fileEntity, null, null), selIndex);
        } 
        
        dlg.dispose();
    }
    
    protected void deleteMatch(){        
        // Nothing is removed unless canDelete, given the localized title, returns true.
        if (!canDelete(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FileDefinitionPanel.title.DelMatchingFileDef"))){  //$NON-NLS-1$
            return;
        }
        
        ArrayList<Object> itemList = new ArrayList<Object>();
        ArrayList<OpFileMatchEntity> sEntityList = new ArrayList<OpFileMatchEntity>();
         
        TargetFileMatch tMatch = opTargetFile.getOptTargetFileMatch();   
            
        // The first pass gathers the selected indexes and their entities before anything is
        // removed, so removals cannot shift them. With rows 1 and 3 selected it records [1, 3],
        // and the loop below removes row 3 before row 1.
        for (int i = jLMatch.getMinSelectionIndex(); i <= jLMatch.getMaxSelectionIndex(); i++){
            if (jLMatch.isSelectedIndex(i)){
                itemList.add(i);
                sEntityList.add(tMatch.getOpFileMatchEntity(i));
            }
        }
        
        // Removal runs from the last selected row back to the first, by row index, so each row
        // goes with its own entity.
        for (int i = itemList.size() ; --i >= 0 ;){
            ((DefaultListModel<String>)jLMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
            // The policy entry is removed by the entity object captured in the first pass, not by
            // index.
            tMatch.removeOpFileMatchEntity(sEntityList.get(i));
        }
        // Rerun after the rows change, as initMatchList also does after filling the list.
        matchListSelected();
    }
    
    protected void addNoMatch(){
        StringConditionEditorDlg dlg = new StringConditionEditorDlg(1);
                
        if (dlg.isOk()){
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            
            TargetFileNoMatch tNoMatch = opTargetFile.getOptTargetFileNoMatch();
            if (tNoMatch == null){
                 // As for the match list, a new no-match list is created when absent and is
                 // attached by setOptTargetFileNoMatch.
                 tNoMatch = new TargetFileNoMatch();
            }
            
            OpFileMatchEntity fEntity = new OpFileMatchEntity();
            fEntity.setOptOpFileNameMatchEntity(fileEntity);
            tNoMatch.addOpFileMatchEntity(fEntity);     
            opTargetFile.setOptTargetFileNoMatch(tNoMatch);
            
            DefaultListModel<String> model = (DefaultListModel<String>)jLNoMatch.getModel();
            model.addElement(getDisplayString(fileEntity, null, null));     
        }
        
        dlg.dispose();                      
    }
    
    protected void editNoMatch(){
        int selIndex = jLNoMatch.getMinSelectionIndex();
        TargetFileNoMatch tNoMatch;
        
        try{
        	// As in editMatch, the dialog edits a copy, and only an OK writes the result into the
        	// live no-match list at the same index.
        	tNoMatch =(TargetFileNoMatch)PolicyHandler.getCopyOfObj(opTargetFile.getOptTargetFileNoMatch());
        }catch (Exception ex){
        	LoggerUtilities.logException(ex);
        	return;
        }
        OpFileMatchEntity fEntity = tNoMatch.getOpFileMatchEntity(selIndex);
        OpFileNameMatchEntity file = fEntity.getOptOpFileNameMatchEntity();
        
        StringConditionEditorDlg dlg = 
            new StringConditionEditorDlg(1, file, null, null, isReadonly);
        
        if (dlg.isOk()){
            OpFileNameMatchEntity fileEntity = dlg.getFileNameMatchEntity();
            
            tNoMatch = opTargetFile.getOptTargetFileNoMatch();
            fEntity = tNoMatch.getOpFileMatchEntity(selIndex);
            fEntity.setOptOpFileNameMatchEntity(fileEntity);
            
            DefaultListModel<String> model = (DefaultListModel<String>)jLNoMatch.getModel();
            model.setElementAt(getDisplayString(fileEntity, null, null), selIndex);
        } 
        
        dlg.dispose();
    }
        
    protected void deleteNoMatch(){        
        if (!canDelete(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FileDefinitionPanel.title.DelNonMatchingFileDef"))){  //$NON-NLS-1$
            return;
        }
        
        ArrayList<Object> itemList = new ArrayList<Object>();
        ArrayList<OpFileMatchEntity> sEntityList = new ArrayList<OpFileMatchEntity>();
         
        TargetFileNoMatch tNoMatch = opTargetFile.getOptTargetFileNoMatch();   
            
        for (int i = jLNoMatch.getMinSelectionIndex(); i <= jLNoMatch.getMaxSelectionIndex(); i++){
            if (jLNoMatch.isSelectedIndex(i)){
                itemList.add(i);
                sEntityList.add(tNoMatch.getOpFileMatchEntity(i));
            }
        }
        
        // Same two-pass delete as for the match list: the display model removes by row index, the
        // policy by entity.
        for (int i = itemList.size() ; --i >= 0 ;){
            ((DefaultListModel<String>)jLNoMatch.getModel()).remove(((Integer)itemList.get(i)).intValue());
            tNoMatch.removeOpFileMatchEntity(sEntityList.get(i));
        }
        noMatchListSelected();
        
    }
    
    private void initMatchList(){
        DefaultListModel<String> model = (DefaultListModel<String>)jLMatch.getModel();
        // The list is cleared first so a second initData does not append to the previous
        // definition's rows; a null match list leaves the list empty.
        model.clear();
        
        TargetFileMatch tMatch = opTargetFile.getOptTargetFileMatch();
        if (tMatch != null){       
            for (int i = 0; i < tMatch.getOpFileMatchEntityCount(); i++){
                OpFileMatchEntity fEntity = tMatch.getOpFileMatchEntity(i);
                OpFileNameMatchEntity fnEntity = fEntity.getOptOpFileNameMatchEntity();
                model.addElement(getDisplayString(fnEntity, null, null));
            }
        }
        matchListSelected();
    }
    
    private void initNoMatchList(){
        DefaultListModel<String> model = (DefaultListModel<String>)jLNoMatch.getModel();
        model.clear();
        
        TargetFileNoMatch tNoMatch = opTargetFile.getOptTargetFileNoMatch();
        if (tNoMatch != null){
            for(int i = 0; i < tNoMatch.getOpFileMatchEntityCount(); i++){
                OpFileMatchEntity fEntity = tNoMatch.getOpFileMatchEntity(i);
                OpFileNameMatchEntity fnEntity = fEntity.getOptOpFileNameMatchEntity();
                model.addElement(getDisplayString(fnEntity, null, null));
            }
        }
        noMatchListSelected();
    }
    
    public boolean isValidate(List<String> existNames){
        // The passed list is changed: this definition's stored name is removed before isValidName
        // runs, so the stored name is not among the names the field is compared with.
        existNames.remove(opFileAccess.getName());
        
        if(!isValidName(existNames,false)){
            return false;
        }
        
        return true;
    }

	@Override
	public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_hdp_hardware_device_protection_add_file_definition";
	}
}
