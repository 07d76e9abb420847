/*
 * Shows one file-access definition in two tabs, the definition and the read and write access
 * rights, above a summary text area. The child panels get this object as their ChangeListener, so
 * any change they report runs stateChanged, which rebuilds the summary from the same OpFileAccess.
 * initData must come before any change event: it stores the object, adds any missing read, write
 * and applied-OS parts, then loads both child panels and the summary. commitData only passes the
 * call on to the two child panels.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppliedOS;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileRead;
import com.ralrora.scm.common.configobject.schema.OpFileWrite;
import com.ralrora.scm.common.configobject.schema.TargetFileMatch;
import com.ralrora.scm.common.configobject.schema.TargetFileNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FilePanel extends PermissionPanelBase implements ChangeListener
{
    private static final long serialVersionUID = 2239920062839896545L;
    
	/**
	 * Looked up once when the class loads; getSummary returns this text unchanged when the
	 * definition applies to no files.
	 */
	private static final String NO_APPLY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.file.noApplies");
    
    private FileDefinitionPanel definitionPanel;
    private AccessRightsPanel   accessPanel;
    private JTabbedPane         jTbPane = new JTabbedPane();    
    
    private OpFileAccess opFileAccess;

    public FilePanel(boolean isReadonly){
		super();
        String description = 
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FilePanel.action.description");
 
        String descriptionWrite = 
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FilePanel.action.description.write");
 
        // Both child panels are given this panel as their listener, which is how their edits reach
        // updateSummary.
        definitionPanel = new FileDefinitionPanel(this, isReadonly);
        accessPanel     = new AccessRightsPanel(description, descriptionWrite, this, false, isReadonly);
        
        initialize(isReadonly);
    }
    
    public void initData(ConfigObject opFileAccess){
        this.opFileAccess = (OpFileAccess)opFileAccess;        
        checkSchema((OpFileAccess)opFileAccess);
        definitionPanel.initData(opFileAccess);
        // This dereference relies on checkSchema having run first, since checkSchema creates the
        // read and write parts when they are absent.
        accessPanel.initData(((OpFileAccess)opFileAccess).getOptOpFileRead().getOpAction(),
                             ((OpFileAccess)opFileAccess).getOptOpFileWrite().getOpAction());
        
        // Set after the definition panel's initData, because getSummary reads the name from the
        // definition panel's text field.
        jTASummary.setText(getSummary((OpFileAccess)opFileAccess));
    }
        
    public void commitData(){
        definitionPanel.commitData();
        accessPanel.commitData();        
    }
   
    public void stateChanged(ChangeEvent e){
        updateSummary();
    }

    private void initialize(boolean isReadonly){
        jTbPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FilePanel.title.FileDef"), definitionPanel);
        jTbPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FilePanel.title.AccessRightsAndRestrictions"), new JScrollPane(accessPanel));
        
        setLayout(new BorderLayout());
        add(jTbPane, BorderLayout.CENTER);
        add(getSummaryPanel(isReadonly),  BorderLayout.SOUTH);
    }
    
    /**
     * Fills in missing parts without replacing present ones. Each of read, write and applied OS is
     * created only when its getter returns null, and read and write each get a fresh action from
     * createOpAction.
     */
    private void checkSchema(OpFileAccess opFileAccess){
        if (opFileAccess.getOptOpFileRead() == null){
            OpFileRead read = new OpFileRead();
            read.setOpAction(createOpAction());
            opFileAccess.setOptOpFileRead(read);
        }
        
        if (opFileAccess.getOptOpFileWrite() == null){
            OpFileWrite write = new OpFileWrite();
            write.setOpAction(createOpAction());
            opFileAccess.setOptOpFileWrite(write);
        }
    
        if (opFileAccess.getOptOpAppliedOS() == null ){
            opFileAccess.setOptOpAppliedOS(new OpAppliedOS());
        }
    }
    
    private String getSummary(OpFileAccess opFileAccess){
        String fileMatchStr="";
        String fileNoMatchStr="";
        String fileMatchCombinedStr="";
        String readStr="";
        
        String name = definitionPanel.getNameText();
        String listSeparator = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FilePanel.ListSeparator");
        
        String formatApplies = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FilePanel.FormatForAppliesCriteria");
        String formatExcludes = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FilePanel.FormatForExcludesCriteria");

        
        TargetFileMatch fileMatch = opFileAccess.getOpTargetFile().getOptTargetFileMatch();
        // With no match list, or an empty one, the summary is only NO_APPLY; the excludes and the
        // access rights are then left out.
        if (fileMatch == null || fileMatch.getOpFileMatchEntityCount() <= 0)
        	return NO_APPLY;
        
        StringBuilder fileMatchBuf = new StringBuilder();
        for(int i=0; i<fileMatch.getOpFileMatchEntityCount(); i++){
        	fileMatchBuf.append(fileMatch.getOpFileMatchEntity(i).getOptOpFileNameMatchEntity().getKeyString());
        	fileMatchBuf.append(listSeparator);
        }
        fileMatchStr = fileMatchBuf.toString();
        // Removes exactly one trailing character, which is the last separator when the separator
        // is one character long: keys a and b with separator "," give "a,b," and then "a,b".
        if (fileMatchStr != null && fileMatchStr.length() > 0)
            fileMatchStr = fileMatchStr.substring(0, fileMatchStr.length()-1);
            
        
        TargetFileNoMatch fileNoMatch = opFileAccess.getOpTargetFile().getOptTargetFileNoMatch();
        if (fileNoMatch != null){
        	StringBuilder fileNoMatchBuf = new StringBuilder();
        	for(int i=0; i<fileNoMatch.getOpFileMatchEntityCount(); i++){
        		fileNoMatchBuf.append(fileNoMatch.getOpFileMatchEntity(i).getOptOpFileNameMatchEntity().getKeyString());
        		fileNoMatchBuf.append(listSeparator);
        	}
        	fileNoMatchStr = fileNoMatchBuf.toString();
            if (fileNoMatchStr != null && fileNoMatchStr.length() > 0)
                fileNoMatchStr = fileNoMatchStr.substring(0, fileNoMatchStr.length()-1);
        }
        
        String fileMatchAppliesStr = null;
        // The applies text is formatted from the name and the joined keys, and the excludes text
        // from the joined exclusion keys alone. Each filled piece is followed by one space before
        // the access part.
        if(fileMatchStr.length() > 0){ //if it is not empty    
            fileMatchAppliesStr = MessageFormat.format(formatApplies, 
                                              new Object[]{name, fileMatchStr});
            fileMatchCombinedStr += fileMatchAppliesStr + " ";
        }
        	
        String fileMatchExcludesStr = null;
        if (fileNoMatchStr.length() > 0){            
            fileMatchExcludesStr = MessageFormat.format(formatExcludes, 
                                               new Object[]{fileNoMatchStr});
            fileMatchCombinedStr += fileMatchExcludesStr + " ";
        }

        OpAction actionRead = null;
        OpFileRead fileRead =  opFileAccess.getOptOpFileRead();
            if (fileRead != null)
                actionRead = fileRead.getOpAction();
        OpAction actionWrite = null;
        OpFileWrite fileWrite = opFileAccess.getOptOpFileWrite();
            if (fileWrite != null)
                actionWrite = fileWrite.getOpAction();

        // Access text is added only when both the read action and the write action exist.
        // checkSchema creates both wrappers with an action from createOpAction.
        if (actionRead != null && actionWrite != null){
            readStr = getOpActionSummary(actionRead, actionWrite,
                               MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FilePanel.ReadAccess"),
                               MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "FilePanel.WriteAccess"));
        }

        // The result is the applies and excludes text followed by the access text, which stays
        // empty when either action is missing.
        return fileMatchCombinedStr + readStr;
    }
    
    private void updateSummary(){
        jTASummary.setText(getSummary(opFileAccess));
    }
    
    public boolean isValidate(List<String> existNames){       
        return definitionPanel.isValidate(existNames);
    }

	@Override
	public String getContentSensitiveHelpToken() {
		// The access tab holds its panel inside a JScrollPane, so the panel is taken from the
		// viewport. The definition tab is the panel itself, and both are cast to
		// ContentSensitiveHelpPage to get their token.
		Component comp = jTbPane.getSelectedComponent();
        if (comp instanceof JScrollPane) {
            comp = ((JScrollPane) comp).getViewport().getComponent(0);
        }
        return (((ContentSensitiveHelpPage) comp).getContentSensitiveHelpToken());
	}
}
