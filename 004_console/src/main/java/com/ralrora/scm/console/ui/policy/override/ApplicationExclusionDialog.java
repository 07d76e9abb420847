/*
 * Modal dialog for adding or editing an application exclusion keyed by a SHA-256 checksum, with an
 * optional file name and, on Windows only, an action. The add constructor reads the platform from
 * a string and starts with empty fields; the edit constructor takes the platform from an existing
 * DetectedProcessUIObject and fills the fields from it through updateData. isValidate requires a
 * 64-character checksum that Utility.toByteArray accepts, and commit builds a new
 * DetectedProcessUIObject that getSelectedFile then returns.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to add or edit an application exclusion identified by its SHA-256 checksum.
 *
 */
@SuppressWarnings("serial")
public class ApplicationExclusionDialog extends DialogBase
{
    private static final long serialVersionUID = -4258588702767497095L;
    
    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";

    /**
     * Hex length of a SHA-256 digest; used both as the checksum field's character limit and as the
     * exact length isValidCheckSum requires.
     */
    private static final int SHA256_LENGTH = 64;

    private JPanel mainPanel;

    private JLabel gehFileNameLabel;
    private JTextField gehFileNameTextBox;

    private JLabel gehFileCheckSumLabel;
    private JTextField gehFileCheckSumTextBox;

    private JLabel gehActionLabel;
    private JComboBox<OverrideActionCheckboxItem> gehActionComboBox;

    /**
     * Platform code compared with DetectedProcesses.WINDOWS to choose the file name character
     * filter and whether the action row shows.
     */
    private int platForm;
    /**
     * commit replaces this in both modes, so after a commit it holds the new object rather than
     * the one passed in.
     */
    private DetectedProcessUIObject uiObject; // for edit only.
    
	/**
	 * Constructor for the Add dialog.
	 * 
	 * @param supportedActions
	 *            Actions offered in the action combo box
	 * @param osPlatForm
	 *            Operating System
	 */
	public ApplicationExclusionDialog(OverrideActionCheckboxItem[] supportedActions, String osPlatForm)
    {
        super(Manager.getFrame(), MSGRES.getString(GEH, "ApplicationExclusionDialog.title.add.appplication"), true);
        // The platform must be set before initialize, because createMainPanel reads it.
        this.platForm = DetectedProcessUIObject.getOSPlatForm(osPlatForm);
        this.initialize(false, supportedActions);
        this.setDefaults();
        UiUtilities.centerComponent(this);
    }

    /**
     * Constructor for the Edit dialog.
     * 
     * @param extObj
     *            An existing detected process override
     */
    public ApplicationExclusionDialog(DetectedProcessUIObject extObj, OverrideActionCheckboxItem[] supportedActions, boolean isReadonly)
    {
    	
        super(Manager.getFrame(), MSGRES.getString(GEH, "ApplicationExclusionDialog.title.edit.appplication"), true);
    	// Platform and uiObject are set before initialize and updateData, which read them.
    	this.platForm = extObj.getOS();
        this.uiObject = extObj;
        this.initialize(isReadonly, supportedActions);
        // Fills the fields once initialize has created them; the add constructor skips this and
        // leaves them empty.
        this.updateData();
        UiUtilities.centerComponent(this);
    }

	@Override
	public String getContentSensitiveHelpToken()
	{
		return "sesm_policies_dialog_geh_override_add_hpo_manual";
	}

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void initialize(boolean isReadonly, OverrideActionCheckboxItem[] supportedActions)
    {
        Container cont = this.getContentPane();
        cont.setLayout(new BorderLayout());
        JPanel newPanel = new JPanel();
        newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
        newPanel.add(new AvTemplatePane(MSGRES.getString(GEH, "ApplicationExclusionDialog.heading.label"),MSGRES.getString(GEH, "ApplicationExclusionDialog.heading.desc")));

        newPanel.add(Box.createVerticalStrut(10));
        newPanel.add(this.createMainPanel(supportedActions));
        newPanel.add(Box.createVerticalStrut(10));
        cont.add(newPanel, BorderLayout.CENTER);
        cont.add(this.getButtonPanel(), BorderLayout.SOUTH);

        // update UI to readonly if necessary.
        if (isReadonly)
        {
            // Only the content panel is disabled; the button panel sits outside it in SOUTH, which
            // is why the OK button is handled separately.
            UIUtilities.setContainerStatus(newPanel, false);
            this.resetOKButton(false);
        }

        this.pack();       
    }

    private JPanel createMainPanel(OverrideActionCheckboxItem[] supportedActions)
    {
        int textFieldWidth = 42;       
        // File Name.
        this.gehFileNameLabel = new JLabel(MSGRES.getString(GEH, "ApplicationExclusionDialog.label.file.name"));
        this.gehFileNameTextBox = new JTextField( textFieldWidth);
        // The file name is capped at 1023 characters, and the platform decides which characters
        // the document refuses.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
        if(DetectedProcesses.WINDOWS.intValue() != this.platForm){
        	doc.setValidator(":", false); //not allowed
        } else {
        	doc.setValidator("\\/:*?\"<>|", false); //not allowed
        }
        this.gehFileNameTextBox.setDocument(doc);
        
        this.gehFileCheckSumLabel = new JLabel(MSGRES.getString(GEH, "ApplicationExclusionDialog.label.file.checksum"));
        this.gehFileCheckSumTextBox = new JTextField(textFieldWidth);
        // Typing stops at 64 characters, so the field never holds more than a SHA-256 hex string;
        // shorter input is caught in isValidCheckSum.
        RestrictedPlainDocument checkSumDoc = new RestrictedPlainDocument(SHA256_LENGTH);
        this.gehFileCheckSumTextBox.setDocument(checkSumDoc);
        // Action.
        this.gehActionLabel = new JLabel(MSGRES.getString(GEH, "ApplicationExclusionDialog.label.action"));
        this.gehActionComboBox = new JComboBox<OverrideActionCheckboxItem>(supportedActions);
        // Selects the first action by default; supportedActions must not be empty, since JComboBox
        // throws IllegalArgumentException for index 0 on an empty model.
        this.gehActionComboBox.setSelectedIndex(0);   
        
        this.mainPanel = new JPanel(new GridBagLayout());
        // Rows run checksum (y 0), file name (y 1), action (y 2); each label sits in column 0 and
        // its field spans columns 1 and 2.
        int y = 0;
        int leftPadding = 10;
        int topPadding = 10;
        int rightPadding = leftPadding;
        // Hash.
        this.mainPanel.add(this.gehFileCheckSumLabel,
                new GridBagConstraints(0, y, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding, leftPadding, 0, 0), 0, 0));
        this.mainPanel.add(this.gehFileCheckSumTextBox,
                new GridBagConstraints(1, y, 2, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding, leftPadding, 0, 0), 0, 0));
        y++;
        // File Name.
        this.mainPanel.add(this.gehFileNameLabel,
                new GridBagConstraints(0, y, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding, leftPadding, 0, 0), 0, 0));
        // Only the file name field gets right padding, which sets the panel's right margin.
        this.mainPanel.add(this.gehFileNameTextBox,
                new GridBagConstraints(1, y, 2, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding, leftPadding, 0, rightPadding), 0, 0));
        
        y++;
       
        // Action.
        this.mainPanel.add(this.gehActionLabel, new GridBagConstraints(0, y, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding, leftPadding,
                0, 0), 0, 0));
        this.mainPanel.add(this.gehActionComboBox, new GridBagConstraints(1, y, 2, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding, leftPadding,
                0, 0), 0, 0));
        
        // The action row is hidden on non-Windows platforms, but the combo box keeps its first
        // item selected, so commit still records that action.
        if (DetectedProcesses.WINDOWS.intValue() != this.platForm) {
            this.gehActionLabel.setVisible(false);
            this.gehActionComboBox.setVisible(false);
        }
        
        return this.mainPanel;
    }

    private void setDefaults()
    {
    	this.gehFileCheckSumTextBox.requestFocus();
       
    }
    
    private void updateData()
    {
   	
		// The file name is copied only when non-empty, so otherwise the field keeps its empty
		// state.
		if (!StringUtilities.isEmpty(this.uiObject.getDetectedProcess())) {
			this.gehFileNameTextBox.setText(this.uiObject.getDetectedProcess());
		}
        
    	String checkSum = this.uiObject.getChecksum();
    	if(!StringUtilities.isEmpty(checkSum)) {
    		// split drops trailing empty strings, so "2:abc" gives two parts, "abc" or "2:" gives
    		// one, and ":" alone gives none; counts other than one or two leave the field blank.
    		String[] parts = checkSum.split(":");
    		switch (parts.length) {
    			case 1:	// no algorithm type
    				// "2:" splits to ["2"], a lone prefix with no checksum after it, so the field
    				// stays empty.
    				if( checkSum.endsWith(":")) { // no checksum string
    					// background text works fine
    				} else {
    					this.gehFileCheckSumTextBox.setText(parts[0]);
    				}
    				break;
    			case 2:	// have algorithm type
    				// The part after the colon is the checksum; the prefix is dropped here and
    				// commit writes "2:" back.
    				this.gehFileCheckSumTextBox.setText(parts[1]);
    				break;
    		}
		}

		String action = this.uiObject.getAction();
		if (action == null) {
			// A missing action falls back to GEH_IGNORE before matching.
			action = PolicyOverrideConstants.GEH_IGNORE;
		}
		for (int i = 0; i < this.gehActionComboBox.getItemCount(); i ++) {
			OverrideActionCheckboxItem item = this.gehActionComboBox.getItemAt(i);
			// Values match ignoring case; if none matches, the index 0 chosen in createMainPanel
			// stays selected.
			if(item.getValue().equalsIgnoreCase(action)) {
				this.gehActionComboBox.setSelectedIndex(i);
				break;
			}
		}
		
		//put cursor on checksum textbox
		this.gehFileCheckSumTextBox.requestFocus();
    }

    public DetectedProcessUIObject getSelectedFile()
    {
        // Null in the add dialog until commit runs; in the edit dialog it is the passed object
        // until commit replaces it.
        return this.uiObject;
    }

    @Override
    protected boolean isValidate()
    {
    	//fname can be empty
    	
    	 //check empty checksum
        boolean isFileCheckSumEmpty = StringUtilities.isEmpty(this.gehFileCheckSumTextBox.getText());
        // An empty checksum gets its own message before the format check runs.
        if (isFileCheckSumEmpty){
        	JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "NonPEFileExclusionDialog.error.file.checksum.required"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            this.gehFileCheckSumTextBox.requestFocus();
            return false;
        }
        
       if(!this.isValidCheckSum(this.gehFileCheckSumTextBox))
    	  return false; 
    	
        return true;
    }
    
    private boolean isValidCheckSum(JTextField textField)
    {
      	boolean isValidCheckSum = false;
      	
    	// Length is checked first, so e.g. a 63-character entry fails without being parsed.
    	if(textField.getText().length()!=SHA256_LENGTH){
    		isValidCheckSum=false;    		
    	}else{    		
    		try {
    			// The result is discarded; the call only tests that the text converts, and any
    			// exception counts as invalid.
    			Utility.toByteArray(textField.getText());    
    			isValidCheckSum=true;
    		}catch(Exception ex) {
    			LoggerUtilities.logException(ex);
    			isValidCheckSum = false;        			
       	    }
    	}
    	   	
    
    	if (!isValidCheckSum) {
    		JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "NonPEFileExclusionDialog.error.invalid.checksum"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            // One message covers both the length and the parse failure, and focus returns to the
            // field.
            textField.requestFocusInWindow();
	    }
	    return isValidCheckSum;
    }
    
    @Override
    protected void commit()
    {
    	OverrideActionCheckboxItem selectedItem = (OverrideActionCheckboxItem) this.gehActionComboBox.getSelectedItem();
    	// Always builds a new object, even when editing, so the caller receives a fresh
    	// DetectedProcessUIObject rather than a changed extObj.
    	this.uiObject = new DetectedProcessUIObject();
    	// Leading and trailing whitespace is removed from the file name but not from the checksum.
    	uiObject.setDetectedProcess(this.gehFileNameTextBox.getText().strip());
        // Stored with the "2:" prefix that updateData strips when reading the value back.
        uiObject.setChecksum("2:" + this.gehFileCheckSumTextBox.getText());  
        uiObject.setAction(selectedItem.getValue());
        uiObject.setCompany(null);     
        uiObject.setAltChecksum(null);
        uiObject.setOS(this.platForm);
    }
}
