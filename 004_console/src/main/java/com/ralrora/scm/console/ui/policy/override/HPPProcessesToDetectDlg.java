/*
 * Asks for one process name to detect, either empty for a new entry or prefilled with an existing
 * name when editing. isValidate reads the trimmed text, rejects blank names and names failing
 * validateInputFullCheck, and appends ".exe" when missing. It then rejects a name already in the
 * list given to setList, unless the edit leaves the name unchanged. commit derives the name again
 * the same way and wraps it in a ProcessesToDetectUIObject, which getSelectedHPPRisk returns.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.ProcessesToDetectUIObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HPPProcessesToDetectDlg extends DialogBase {

	private static final long serialVersionUID = 5690389435389425689L;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
	
	private final VerticalFlowLayout gehLayout = new VerticalFlowLayout(
            0, 0, 5, true, true);
	
	JTextField gehProcessTextBox; 
	
	/**
	 * Holds the initial name shown in the field, then the derived name after isValidate or commit.
	 * It is set to null when a duplicate is rejected.
	 */
	String gehProcessName;
	ArrayList<String> gehProcessToDetectList;
	/**
	 * The name being edited. It is null in add mode, so the duplicate check always runs there.
	 */
	String gehProcessNameToEdit;
	
	/**
	 * Null until commit runs.
	 */
	ProcessesToDetectUIObject _selectedProcessToDetect;
	
	public HPPProcessesToDetectDlg() {
        super(Manager.getFrame(), MSGRES.getString(GEH, "HPPProcessesToDetect.title.addProcessExcept"), true);
        initialize(false);
        UiUtilities.centerComponent(this);
    }
    
    /**
     * Show the name of the selected process for detection.
     * @param processName The name of the selected process.
     * @param isReadonly To indicate if we're opening the dialog in read only mode.
     */
	public HPPProcessesToDetectDlg(String processName, boolean isReadonly) {
        super(Manager.getFrame(), MSGRES.getString(GEH, "HPPProcessesToDetect.title.editProcessExcept"), true);

        // Both fields are set before initialize, because getEditPanel copies gehProcessName into
        // the text box.
        gehProcessName = processName;
        gehProcessNameToEdit = processName;
        
        initialize(isReadonly);
        UiUtilities.centerComponent(this);
    }
	
    protected String getOkButtonText() {
        return UIText.get(0);
    }

    private void initialize(boolean isReadonly) {
    	Container cont = getContentPane();
    	cont.setLayout( new BorderLayout() );
    	
    	JPanel newPanel = new JPanel(gehLayout);
    	newPanel.add(new AvTemplatePane(
    			MSGRES.getString(GEH, "HPPProcessesToDetect.title.processToDetect"),
    			MSGRES.getString(GEH, "HPPProcessesToDetect.heading.desc")));
    	newPanel.add(getEditPanel());
    	
    	DescriptionTextArea noticeArea = new DescriptionTextArea(MSGRES.getString(GEH, "HPPProcessesToDetect.label.notice"));
    	JPanel pan = new JPanel(new GridBagLayout());
    	pan.add(noticeArea, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 20, 0, 4), 0, 0));
    	newPanel.add(pan);
    	
    	cont.add(newPanel, BorderLayout.CENTER );
    	
    	cont.add(getButtonPanel(), BorderLayout.SOUTH);
    	
    	if (isReadonly) {
            UIUtilities.setContainerStatus(newPanel, false);
            resetOKButton(false);
        }
    	
    	pack();
    	// Keeps the packed height less 15 and makes the width at least 580. A packed 500 by 400
    	// becomes 580 by 385.
    	setSize( new Dimension( Math.max( getSize().width, 580 ), getSize().height - 15));
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_geh_override_add_hpo_ptd";
    }
    
    JPanel getEditPanel() 
	{
        JPanel ePanel = new JPanel(new GridBagLayout());
        
        if( gehProcessTextBox == null ) {
        	gehProcessTextBox = new JTextField( );
            // Limits the process name to 1023 characters.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
            gehProcessTextBox.setDocument( doc );
        }
        
        gehProcessTextBox.setPreferredSize(new Dimension(300, 25));
        ePanel.add( gehProcessTextBox, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 4), 0, 0));
        
        // In add mode gehProcessName is null, so the field starts empty.
        if (gehProcessName != null) {
        	gehProcessTextBox.setText(gehProcessName);
        }
        
        DescriptionTextArea exampleArea = new DescriptionTextArea( MSGRES.getString(GEH, "HPPProcessesToDetect.label.example"));
        ePanel.add( exampleArea );
        
        ePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        return ePanel;
    }
    
    public String getProcessName() {
    	return gehProcessName;
    }
    
    public void setProcessName(String processName) {
    	gehProcessName = processName;
    }
    
    public void setList(ArrayList<String> processesToDetect) {
    	gehProcessToDetectList = processesToDetect;
    }
	
    public ProcessesToDetectUIObject getSelectedHPPRisk() {
    	return _selectedProcessToDetect;
    }
    
    protected boolean isValidate() 
    {
        gehProcessName = getFileNameText();
        
        if (gehProcessName == null || gehProcessName.trim().length() == 0) {
        	JOptionPane.showMessageDialog(this, 
        			MSGRES.getString(GEH, "HPPProcessesToDetect.error.emptyProcessName"), 
        			MSGRES.getString(GEH,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
        	return false;
        }
        
        // validateInputFullCheck also shows its own message on failure, and this method just
        // returns false.
        if (!validateInputFullCheck(gehProcessName)) {
        	return false;
        }
        
        // The suffix test ignores case: "Notepad.EXE" is kept as is, while "notepad" becomes
        // "notepad.exe".
        if (!gehProcessName.toLowerCase().endsWith(".exe")) {
        	gehProcessName = gehProcessName + ".exe";
        }
        
        // Skip the duplicate check when the edited name is unchanged.
        // Otherwise, check duplications
        if ((gehProcessNameToEdit == null || !gehProcessNameToEdit.equalsIgnoreCase(gehProcessName)) 
        		&& gehProcessToDetectList != null && gehProcessToDetectList.contains(gehProcessName)) {
        	// Cleared so getProcessName returns null after a rejected duplicate.
        	gehProcessName = null;
        	JOptionPane.showMessageDialog(this, 
        			MSGRES.getString(GEH, "HPPProcessesToDetect.error.alreayUsed"), 
        			MSGRES.getString(GEH,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
        	return false;
        }

        return true;
    }
    
    protected void commit() 
    {
    	// The name is derived again from the field using the same trim, the same backslash-n rule
    	// and the same suffix rule as isValidate, so both give the same result for unchanged text.
    	gehProcessName = getFileNameText();
        
        if (!gehProcessName.toLowerCase().endsWith(".exe")) {
        	gehProcessName = gehProcessName + ".exe";
        }
        
        _selectedProcessToDetect = new ProcessesToDetectUIObject(gehProcessName);
    }
	
    String getFileNameText() {
    	String fileName = gehProcessTextBox.getText().trim();
    	// Replace the two-character sequence \n with \N.
		if (fileName.contains("\\n")) {
			// For example, typing C:\new\app.exe yields C:\New\app.exe, and commit then appends
			// ".exe" only if the result still lacks it.
			fileName = fileName.replace("\\n", "\\N");
		}
    	
    	return fileName;
    }
}
