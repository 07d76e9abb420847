/*
 * A modal dialog that adds or edits a tamper protection exception, using a prefix combo, an
 * application path field and a checkbox. The checkbox chooses between a permitted application and
 * an application event filter. createGUI builds all the controls, so each constructor calls it
 * before the Edit constructor fills them from a PolicyExceptionUIObject. isValidate rejects empty
 * text, runs validateInputFullCheck, and looks for the %prefix%-joined name in whichever of the
 * two lists the checkbox selects. commit then builds one result object and clears the other;
 * callers read them through getPermittedApplication or getApplicationEventFilter.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.FolderPrefixGlossaryDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.ApplicationEventFilterUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PermittedApplicationUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class to create a Self-Defense rules exclusion dialog
 */
public class TamperProtectionDialog 
  extends DialogBase {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Reference to message resource manager
	 */
	private static final MessageResources MSGRES = MessageResources.getInstance();

	/**
	 * Resource bundle name for the dialog strings.
	 */
	private static final String CE_PROPERTY =
        "com.ralrora.scm.console.ui.policy.override.override";
    
    /**
     * Field to hold reference to prefix Comboxbox
     */
    private JComboBox<String> prefixComboBox;
    
    /**
     * Field to hold reference to File name Textbox
     */
    private JTextField fileNameTextBox;
   
	/**
	 * List used for validation of Permitted Application set
	 */
	private final ArrayList<String> existingPermAppList;

	/**
	 * List used for validation of Permitted Application set
	 */
	private final ArrayList<String> gehAddedPermittedApplicationList;

	/**
	 * Field to hold reference to the Permitted Application UIObjects 
	 */
	private PermittedApplicationUIObject permittedApplication;

	/**
	 * Field to hold reference to the Application Event Filter UIObject
	 */
	private ApplicationEventFilterUIObject applicationEventFilter;
	
    /**
     * Field to hold reference to name of preset exceptions file location that is to be edited
     */
    private String filePathTobeEdited;

    /**
     * Checked means a permitted application and unchecked means an application event filter;
     * isValidate and commit both branch on it through isPermittedApplication.
     */
    private JCheckBox allowAccessCheckBox;
    
    /**
     * Characters excluded from file name
     */
    private static final String EXCLUDE = "?*";
    
	/**
     * Create a dialog. Dialog created with this constructor is in Add mode
     * and displays an empty name text field.
     */
    TamperProtectionDialog(ArrayList<String> existingPermAppList, ArrayList<String> gehAddedPermittedApplicationList) {
        super(Manager.getFrame(), MSGRES.getString(CE_PROPERTY,
            "TamperProtectionDialog.title.add"), true);
        // Both lists are dereferenced in isValidate without a null check, so callers must pass
        // non-null lists.
        this.existingPermAppList = existingPermAppList;
        this.gehAddedPermittedApplicationList = gehAddedPermittedApplicationList;
        createGUI(false);
        UiUtilities.centerComponent(this);
    }
    
    /**
     * Create a dialog. Dialog created with this constructor is in Edit mode
     * and displays the entry's name as default name.
     * @param uiObject contains exception entry to edit 
     */
    TamperProtectionDialog(PolicyExceptionUIObject uiObject, ArrayList<String> existingPermAppList, ArrayList<String> gehAddedPermittedApplicationList, boolean isReadonly) {
        super(Manager.getFrame(), MSGRES.getString(CE_PROPERTY,
            "TamperProtectionDialog.title.edit"), true);
        this.existingPermAppList = existingPermAppList;
        this.gehAddedPermittedApplicationList = gehAddedPermittedApplicationList;
        // createGUI must run before the fields below are filled, because it creates the combo, the
        // text field and the checkbox.
        createGUI(isReadonly);
        UiUtilities.centerComponent(this);
        
        // The original override string is kept so that isValidate can let an unchanged entry pass
        // its duplicate check.
        filePathTobeEdited = uiObject.getOverride();
        // risk type 6 marks a permitted application
        boolean isPermApp = uiObject.getRiskData().getRiskType() == 6;
        if (isPermApp){
	        PrefixSeparator separator = new PrefixSeparator(filePathTobeEdited);
	        String p = separator.getPrefix();
			if (p != null && !p.equals("")) {
				// setSelectedItem fires the combo's item listener when the selection changes, so
				// opening an entry with the [USER_PROFILE] prefix shows the warning during
				// construction.
				prefixComboBox.setSelectedItem(p);
			}
			fileNameTextBox.setText(separator.getPath());
        } else {
        	// Any other risk type is cast to ApplicationEventFilterUIObject, which throws
        	// ClassCastException for any other class; prefix and name come from its own fields
        	// instead of the override string.
        	ApplicationEventFilterUIObject pObj = (ApplicationEventFilterUIObject)uiObject.getRiskData();
        	String p = pObj.getPrefixApplication();
        	if (p != null && !p.equals("")) {
        		prefixComboBox.setSelectedItem(p);
        	}
        	fileNameTextBox.setText(pObj.getApplicationName());         	
        }
        // Replaces the checkbox's checked default, so an edited event filter opens unchecked.
        allowAccessCheckBox.setSelected(isPermApp);
    }
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_geh_override_add_tpo";
	}

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#isValidate()
     */
    @Override
    protected boolean isValidate() {
        //1. Empty string check.
        //Trims whitespaces
        String gehFileName = getFileName();
        
        // getFileName trims the text, so whitespace-only input also fails here.
        if (gehFileName.length() == 0) {
            JOptionPane.showMessageDialog(
                this, 
                MSGRES.getString(CE_PROPERTY,
                    "TamperProtectionDialog.error.emptyApplicationName"),
                MSGRES.getString(CE_PROPERTY,
                "OverridePolicySelectDlg.error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        //2. Validate file/Dir path
        boolean isValid = validateInputFullCheck(gehFileName);
        // A failed path check returns false without a message from this method.
        if (!isValid) {
            return false;
        }
        
        // The duplicate check uses the list that matches the checkbox: existingPermAppList when it
        // is checked, gehAddedPermittedApplicationList when it is not.
        ArrayList<String> existingData;
        if (isPermittedApplication()) {
        	existingData = existingPermAppList;
        } else {
        	existingData = gehAddedPermittedApplicationList;
        }
        //3. Duplicate check    
        String gehPrefixFileName = getPrefixFileName();
        
        // Add mode always checks; Edit mode skips the check only when the full prefixed name
        // equals the original, so a prefix-only change is checked too. E.g. editing %P%a.exe into
        // %Q%a.exe fails if %Q%a.exe is already listed.
        if (filePathTobeEdited == null 
        			|| !filePathTobeEdited.equals(gehPrefixFileName)) {
	        	
	        	//in case of edit skip check only if the name is same.
	    		if (existingData.contains(gehPrefixFileName)) {
            	JOptionPane.showMessageDialog(
                    this, 
                    MSGRES.getString(CE_PROPERTY,
                        "TamperProtectionDialog.error.alreayUsed"),
                        MSGRES.getString(CE_PROPERTY,
                        	"OverridePolicySelectDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
            	return false;
        	}
        }
        
        return true;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#commit()
     */
    @Override
    protected void commit() {
    	// Afterwards only the object matching the checkbox is non-null; clearing the other keeps a
    	// value from an earlier commit from being returned.
    	if (isPermittedApplication()) {
    		permittedApplication = new PermittedApplicationUIObject(getFileName(), (String)prefixComboBox.getSelectedItem());
    		applicationEventFilter = null;
    	} else { 
	        applicationEventFilter = new ApplicationEventFilterUIObject();
	        // The filter name uses the joined %prefix%path form, while the application name and
	        // the prefix are stored separately below.
	        applicationEventFilter.setFilterName(getPrefixFileName());
	        // HOUR, MINUTE and SECOND are zeroed on the calendar from Utility, and its millisecond
	        // value becomes the filter date.
	        Calendar c = Utility.getCalendarInstance();
			c.set(Calendar.HOUR, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
	        applicationEventFilter.setFilterDate(c.getTimeInMillis());
	        applicationEventFilter.setApplicationName(getFileName());
	        // The filter covers only the named application, with any target and any event.
	        applicationEventFilter.setApplicationInclude(true);
	        applicationEventFilter.setAnyApplication(false);
	        applicationEventFilter.setPrefixApplication((String)prefixComboBox.getSelectedItem());
	        applicationEventFilter.setAnyTarget(true);
	        applicationEventFilter.setAnyEvent(true);
			permittedApplication = null;
    	}      
    }
    
	/**
	 * Return trimmed text contents from text field 
	 * 
	 * @return trimmed text contents from text field
	 */
	String getFileName(){
		String fileName =fileNameTextBox.getText().trim();
		// Only the two-character sequence backslash plus lowercase n is rewritten, not a newline;
		// e.g. C:\new\app.exe becomes C:\New\app.exe.
		if (fileName.contains("\\n")){
			fileName=fileName.replace("\\n", "\\N");
	    }
		return fileName;
	}

	/**
	 * Gives the duplicate key and the filter name: the first directory key, compared ignoring
	 * case, adds nothing, while any other key P gives %P% followed by the path, e.g. %P%tool.exe.
	 */
	String getPrefixFileName(){
		String gehPrefixFileName = null;
		String p = (String)prefixComboBox.getSelectedItem();
		String fn = getFileName();
		
		if (!p.trim().equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0))){
			gehPrefixFileName = "%" + p.trim()+"%" + fn;
		} else {
			gehPrefixFileName = fn;
		}
		
		return gehPrefixFileName;
	}
	
	boolean isPermittedApplication(){
		return allowAccessCheckBox.isSelected();
	}

	PermittedApplicationUIObject getPermittedApplication(){
		return permittedApplication;
	}
	
	ApplicationEventFilterUIObject getApplicationEventFilter(){
		return applicationEventFilter;
	}
    
    /**
     * Method to create the UI for the Tamper Protection Override dialog
     */
    private void createGUI(boolean isReadonly) {
    	Container cont = getContentPane();
    	cont.setLayout(new BorderLayout());
    	
    	JPanel editPanel = new JPanel(new GridBagLayout());
    	editPanel.setBorder(BorderFactory.createEmptyBorder(0, 25, 10, 25));    	
    	GridBagConstraints constraints = new GridBagConstraints();
    	constraints.anchor = GridBagConstraints.NORTHWEST;
    	
		JLabel pLabel = new JLabel(MSGRES.getString(CE_PROPERTY,
				"TamperProtectionDialog.label.prefixVariable"));
		editPanel.add(pLabel, constraints);
        
        JPanel prefixPanel = new JPanel(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
		String[] values = ConstantValue.getDirKeys();
		prefixComboBox = new JComboBox<String>(values);
		prefixComboBox.setSelectedIndex(0);
		
		// Shows a warning owned by the main frame whenever [USER_PROFILE] is selected, in any
		// letter case; only SELECTED events are checked, so deselecting the previous item does not
		// trigger it.
		prefixComboBox.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent event) {
				if(event.getStateChange() == ItemEvent.SELECTED) {
					String selectedPrefix = String.valueOf(prefixComboBox.getSelectedItem());
					if(selectedPrefix.equalsIgnoreCase("[USER_PROFILE]")) {
						String title = MSGRES.getString(CE_PROPERTY, "TamperProtectionDialog.combobox.userprofileWarning");
						String msg = MSGRES.getString(CE_PROPERTY, "TamperProtectionDialog.combobox.userprofileWarningMessage");
						JOptionPane.showMessageDialog(Manager.getFrame(), msg,
								title, JOptionPane.WARNING_MESSAGE);
					}
				
				}
			}
		  });
		
        prefixPanel.add(prefixComboBox, c);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        prefixPanel.add(FolderPrefixGlossaryDialog.createFolderGlossaryButton());
        
        // The combo and glossary button share a sub-panel in row 1 of column 0; column 1 holds the
        // name label and the text field.
        constraints.gridy = 1;
        editPanel.add(prefixPanel, constraints);
        

		JLabel fLabel = new JLabel(MSGRES.getString(CE_PROPERTY,
				"TamperProtectionDialog.label.applicationName"));
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.insets.bottom = 0;
		constraints.insets.left = 10;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		editPanel.add(fLabel, constraints);
        
        fileNameTextBox = new JTextField();
        
        RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
        
        doc.setValidator(EXCLUDE, false);
        
        fileNameTextBox.setDocument(doc);
        
        constraints.gridy = 1;
		constraints.ipadx = 300;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		editPanel.add(fileNameTextBox, constraints);

		// The checkbox goes on row 2 and spans both columns; its negative left inset shifts it 5
		// pixels left.
		constraints.insets.top = 10;
		constraints.insets.left = -5;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		
		// Checked by default, so Add mode starts as a permitted application.
		allowAccessCheckBox = new JCheckBox(MSGRES.getString(CE_PROPERTY,
		"TamperProtectionDialog.checkbox.allowAccess"), true);
		editPanel.add(allowAccessCheckBox, constraints);
		
		JPanel centerPanel = new JPanel(new VerticalFlowLayout(0, 0, 5, true, true));
		centerPanel.add(new AvTemplatePane(
				MSGRES.getString(CE_PROPERTY, "TamperProtectionDialog.heading"),
				MSGRES.getString(CE_PROPERTY, "TamperProtectionDialog.headingDesc")));
		centerPanel.add(editPanel);
		cont.add(centerPanel, BorderLayout.CENTER);
        cont.add(getButtonPanel(), BorderLayout.SOUTH);
        // Read-only mode disables the controls in the center panel and the OK button; the button
        // panel is a separate component and is not passed to setContainerStatus.
        if(isReadonly) {
        	UIUtilities.setContainerStatus(centerPanel, false);
        	resetOKButton(false);
        }
        
        pack();
    }
    
}
