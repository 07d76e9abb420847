/*
 * Shows a modal dialog that collects one directory exclusion, with a path prefix, a directory, a
 * subdirectory flag, a scan type and a risk scan category, either new or preloaded from an
 * existing exception. Each constructor stores its inputs, then initialize builds the widgets,
 * updateData copies the stored fields into them, and the dialog is packed and centred. On
 * confirmation isValidate checks the text, builds the full %PREFIX%path name and rejects names
 * already in the caller's maps; commit then packs the widget values into a
 * DirectoryExclusionUIObject. Linux and Windows differ in layout, path rules and duplicate
 * matching.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.FolderPrefixGlossaryDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.DirectoryExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SecurityRiskScanCategoryUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * This dialog is used to collect directory
 * information for directory exclusion.
 */
public class DirectoryExclusionDialog extends DialogBase
{
	/**
	 * Compared against PolicyExceptionUIObject.PLATFORM_LINUX and PLATFORM_WIN throughout; both
	 * constructors overwrite this initial value before any widget is built.
	 */
	private String gehPlatform = MSGRES.getString(GEH, "OverridePanel.platform.windows"); // default to windows platform
	
	private static final long serialVersionUID = 7940420884599458908L;

	/**
	 * Message resource
	 */
	private static final MessageResources MSGRES = MessageResources.getInstance();

	/**
	 * Key for GEH messages
	 */
	private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";

	private static final String LINUX_FILESEPARATOR = "/";
	
	/**
	 * The SCANTYP_* indexes must match the order of scanTypes: security risk 0, TruScan 1,
	 * application control 2, all 3.
	 */
	private static final int SCANTYP_SECURITYRISK_INDEX = 0;

    private static final int SCANTYP_TRUSCAN_INDEX = 1;
    
    private static final int SCANTYP_ALL_INDEX = 3;
    
    private static final int SCANTYP_ADC_INDEX = 2;
    
    //for SB products only
    private static final int SBE_SCANTYP_SECURITYRISK_INDEX = 0;

    private static final int SBE_SCANTYP_TRUSCAN_INDEX = 1;
    
    private static final int SBE_SCANTYP_ALL_INDEX = 2;

    private static String[] scanTypes = {
    	MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.securityRisk"),
    	MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.truScan"),
    	MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.applicationControl"),
    	MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.all"),
	};

    private static String[] scanTypesSB = {
    	MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.securityRisk"),
    	MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.truScan"),
    	MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.all"),
	};    
    
    /**
     * Directory prefix combo box.
     */
    JComboBox<String> gehPrefixComboBox;

    /**
     * ScanType combo box. Holds items like
     * SecurityRisk, TruScan ...
     */
    JComboBox<String> gehScanTypeComboBox;

    /**
     * Shown only while the scan type combo has index 0 selected; showScanCatComponents toggles it
     * together with gehScanCatComboBox.
     */
    JLabel riskScanCatLabel = new JLabel(MSGRES.getString(GEH, "DirectoryExclusionDialog.label.ScanCat"));

    JLabel exampleLabel = new JLabel(MSGRES.getString(GEH, "DirectoryExclusionDialog.label.exampleLabel"));
    
    /**
     * Lists every SecurityRiskScanCategoryUIObject value; commit reads its selection even when it
     * is hidden.
     */
    JComboBox<SecurityRiskScanCategoryUIObject> gehScanCatComboBox = new JComboBox<SecurityRiskScanCategoryUIObject>(SecurityRiskScanCategoryUIObject.values());

    //used only when gehScanTypeComboBox has a selection of Security RIsk Scan
    private SecurityRiskScanCategoryUIObject scanCatObj = SecurityRiskScanCategoryUIObject.DEFAULT_CATEGORY_UI_OBJECT;

    /**
     * Text field for the excluded directory
     */

    JTextField gehFileNameTextBox;

    /**
     * Check box to toggle inclusion / exclusion
     * of subdirectories under the directory.
     */
    JCheckBox gehExcludeCheckBox;

    /**
     * Holds the path without prefix after updateData, the full %PREFIX%path form after a
     * successful isValidate, and null after isValidate rejects the input.
     */
    String gehDirectoryName;
    
    /**
     * Stored with the opposite sense of gehExcludeCheckBox: updateData ticks the box when this is
     * false, and commit sets this to true when the box is cleared.
     */
    boolean gehExcludeSubdirectories = false;
    
    /**
     * Set from the edited object, then replaced by isValidate with the value for the selected
     * combo index; commit copies it into the result.
     */
    int gehScanType = DirectoryExclusionUIObject.SECURITY_RISK;

    ArrayList<String> gehFileList;

    /**
     * Keyed by String.valueOf of a DirectoryExclusionUIObject scan type constant; each list holds
     * directory names already used for that type and is searched by isBeingUsed on non-Linux
     * platforms.
     */
    HashMap<String, ArrayList<String>> gehFileMap;

    /**
     * Linux counterpart of gehFileMap; its lists are searched for the profile-format form of the
     * candidate directory.
     */
    HashMap<String, ArrayList<String>> gehFileLinuxMap;

    /**
     * Null until commit builds it from the widget values.
     */
    DirectoryExclusionUIObject gehSelectedDirectoryExclusion;

    /**
     * The name the dialog opened with in edit mode, null in add mode; isBeingUsed skips the
     * duplicate test while the name equals it, so re-saving an unchanged entry is not reported as
     * a clash.
     */
    String gehFilePathNameTobeEdited;

    String gehExtensionList;

    ArrayList<String> gehAddedExtensionExclusionMap;
    
    /**
     * Constructs a new instance of the DirectoryExclusionDialog.
     */
    public DirectoryExclusionDialog(String platform) {
		// The true argument makes the dialog modal; this constructor leaves gehDirectoryName null,
		// so updateData leaves the text box empty outside unit tests.
		super(Manager.getFrame(),
				MSGRES.getString(GEH, "DirectoryExclusionDialog.title.add"),
				true);
		// Must be assigned before initialize, because getEditPanel picks prefix keys, validator
		// and layout from the platform.
		gehPlatform = platform;
        initialize(false);
        updateData();
        pack();
        UiUtilities.centerComponent(this);
    } // constructor
    
    /**
     * Edit form: copies the stored override and its DirectoryExclusionUIObject risk data into
     * fields before initialize and updateData use them.
     */
    public DirectoryExclusionDialog(PolicyExceptionUIObject exObj, boolean isReadonly, String platform) {
		super(Manager.getFrame(),
				MSGRES.getString(GEH, "DirectoryExclusionDialog.title.edit"),
				true);
		gehPlatform = platform;
		gehDirectoryName = exObj.getOverride();
		gehFilePathNameTobeEdited = gehDirectoryName;
		gehExtensionList = ((DirectoryExclusionUIObject)exObj.getRiskData()).getExtensionList();
		gehExcludeSubdirectories = ((DirectoryExclusionUIObject)exObj.getRiskData()).getExcludeSubdirectory();
		gehScanType = ((DirectoryExclusionUIObject)exObj.getRiskData()).getScanType();
		scanCatObj = SecurityRiskScanCategoryUIObject.fromInteger(((DirectoryExclusionUIObject)exObj.getRiskData()).getGehScanCategories());
    	// initialize must run before updateData, which writes into the widgets that getEditPanel
    	// creates.
    	initialize(isReadonly);
        updateData();
        pack();
        UiUtilities.centerComponent(this);
    }
    
    private void initialize(boolean isReadonly) {
		if ( gehAddedExtensionExclusionMap == null ) {
			gehAddedExtensionExclusionMap = new ArrayList<String>();
		}
        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());
        JPanel newPanel = new JPanel();
        newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
        newPanel.add(new AvTemplatePane(
					MSGRES.getString(GEH, "DirectoryExclusionDialog.heading.label"),
					MSGRES.getString(GEH, "DirectoryExclusionDialog.heading.desc")));
        newPanel.add(Box.createVerticalStrut(10));
        newPanel.add(getEditPanel());
        newPanel.add(Box.createVerticalStrut(10));
        cont.add(newPanel, BorderLayout.CENTER);
        cont.add(getButtonPanel(), BorderLayout.SOUTH);
        
        // Read-only mode disables every component in the centre panel and passes false to
        // resetOKButton.
        if(isReadonly){
			UIUtilities.setContainerStatus(newPanel, false);
			resetOKButton(false);
		}
    } // initialize

    @Override
    protected String getContentSensitiveHelpToken() {
    	// Linux dialogs get their own help token; every other platform value uses the default one.
    	if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
    		return "linux_sesm_policies_dialog_geh_override_add_sro_dir";
    	}
        return "sesm_policies_dialog_geh_override_add_sro_dir";
    }
    
    /**
     * Splits a stored name such as %KEY%path back into a prefix selection and a path, using the
     * Linux key set on Linux. In unit tests an empty name is replaced by a timestamped one so this
     * branch still runs. A blank prefix leaves the combo at its current item.
     */
    void updateData() {
    	if ( !StringUtilities.isEmpty(gehDirectoryName) || Env.isUnitTest() ) {
    		if ( StringUtilities.isEmpty(gehDirectoryName) && Env.isUnitTest() )
    			gehDirectoryName = "TestDirectory" + System.currentTimeMillis();
    		PrefixSeparator separator = new PrefixSeparator(gehDirectoryName);
    	    if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
    	    	separator = new PrefixSeparator(gehDirectoryName, ConstantValue.getLinuxDirKeys());
    	    }
			String prefix = separator.getPrefix();
    		if( prefix != null && !prefix.equals("")) {
    			gehPrefixComboBox.setSelectedItem(prefix);
    		}
    		gehDirectoryName = separator.getPath();
    		gehFileNameTextBox.setText(gehDirectoryName);
    	}
    	// Inverted on purpose to match commit: a stored true clears the box.
    	gehExcludeCheckBox.setSelected(!gehExcludeSubdirectories);
    	gehScanTypeComboBox.setSelectedIndex(getIndexFromScantype(gehScanType));
    	// Index 0 is security risk in both scan type lists, so the category widgets show only for
    	// that type.
    	showScanCatComponents(gehScanTypeComboBox.getSelectedIndex() == 0);
    	gehScanCatComboBox.setSelectedItem(scanCatObj);
    }

    private void showScanCatComponents(boolean visible) {
		riskScanCatLabel.setVisible(visible);
		gehScanCatComboBox.setVisible(visible);
	}

    /**
     * Constructs the edit panel.
     *
     * @return the edit panel
     */
    private JPanel getEditPanel() {
    	// Widgets are created only when null, so a second call reuses them instead of losing their
    	// state.
    	if (gehPrefixComboBox == null) {
    		String[] values = ConstantValue.getDirKeys();
    	    if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
    	    	values = ConstantValue.getLinuxDirKeys();
    	    }
            gehPrefixComboBox = new JComboBox<String>(values);
            // Index 0 acts as "no prefix": isValidate treats that key as an absent prefix.
            gehPrefixComboBox.setSelectedIndex(0);
        }
        if ( gehExcludeCheckBox == null ) {
			gehExcludeCheckBox = new JCheckBox(
					MSGRES.getString(GEH, "DirectoryExclusionDialog.checkbox.excludeSubdirectories"));
			gehExcludeCheckBox.setSelected(true);
        }
         
        if ( gehScanTypeComboBox == null )
        {
        	if (LicenseObject.getInstance().isSBProduct())
        		gehScanTypeComboBox = new JComboBox<String>(scanTypesSB);
        	else
        		gehScanTypeComboBox = new JComboBox<String>(scanTypes);
        	// getIndexFromScantype returns 0 for SECURITY_RISK under either license, so new
        	// dialogs start on security risk.
        	gehScanTypeComboBox.setSelectedIndex(getIndexFromScantype(DirectoryExclusionUIObject.SECURITY_RISK));

        	// Keeps the scan category widgets in step with the scan type as the user changes it.
        	gehScanTypeComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showScanCatComponents(gehScanTypeComboBox.getSelectedIndex() == 0);
				}
			});
        } // if
              
        JPanel ePanel = new JPanel(new GridBagLayout());
        // define prefix label, file name label and scan type label
		JLabel pLabel = new JLabel(
				MSGRES.getString(GEH, "FileExclusionDialog.label.prefixVariable"));
		JLabel fLabel =
			new JLabel(MSGRES.getString(GEH, "DirectoryExclusionDialog.label.directory"));
		JLabel sLabel = new JLabel(
				MSGRES.getString(GEH, "DirectoryExclusionDialog.label.scanType"));
        if ( gehFileNameTextBox == null )
        {
            gehFileNameTextBox = new JTextField();
        } // if
        // A new document replaces any earlier text in the box, which is why updateData fills the
        // text only after initialize.
        RestrictedPlainDocument nameDoc = new RestrictedPlainDocument( 1023 );
        // The character validator is applied only off Linux; a Linux path is typed with '/'
        // separators, and '/' is one of the listed characters.
        if (!PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
            nameDoc.setValidator( "\"|<>?*/", false );
        }
        gehFileNameTextBox.setDocument( nameDoc );
        
        // add components
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        
		// Grid columns: prefix in column 0, the Windows-only glossary button in column 1,
		// directory text in column 2 with a 30 pixel left inset.
		ePanel.add(pLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		ePanel.add(gehPrefixComboBox, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		if (PolicyExceptionUIObject.PLATFORM_WIN.equals(gehPlatform)) {
			ePanel.add(FolderPrefixGlossaryDialog.createFolderGlossaryButton(),
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		}
        
		ePanel.add(fLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						30, 0, 0), 0, 0));
		// The 300 passed as ipadx widens the text field beyond its preferred width.
		ePanel.add(gehFileNameTextBox, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 30, 0, 0), 300, 0));
        // Linux puts the example label in row 2, pushing the checkbox down to row 3.
        if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
			ePanel.add(exampleLabel, new GridBagConstraints(2, 2, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
			ePanel.add(gehExcludeCheckBox, new GridBagConstraints(2, 3, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
		} else {
			ePanel.add(gehExcludeCheckBox, new GridBagConstraints(2, 2, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
		}		
        // Only Windows shows the scan type selector; Linux shows only the scan category in column
        // 0, and any other platform value adds neither.
        if (PolicyExceptionUIObject.PLATFORM_WIN.equals(gehPlatform)) {
			ePanel.add(sLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(10, 0, 0, 0), 0, 0));
			ePanel.add(gehScanTypeComboBox, new GridBagConstraints(0, 4, 2, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
			ePanel.add(riskScanCatLabel, new GridBagConstraints(2, 3, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(10, 30, 0, 0), 0, 0));
			ePanel.add(gehScanCatComboBox, new GridBagConstraints(2, 4, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 30, 0, 0), 0, 0));
		} else if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
			ePanel.add(riskScanCatLabel, new GridBagConstraints(0, 3, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(10, 0, 0, 0), 0, 0));
			ePanel.add(gehScanCatComboBox, new GridBagConstraints(0, 4, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
		}
        ePanel.setBorder( BorderFactory.createEmptyBorder( 0, 20, 0, 20 ) );
        return ePanel;
    }

    /**
     * Returns the file name that was specified. The file name is only
     * valid if the user pressed the OK button.
     *
     * @return the file name that was specified.
     */
    public String getFileName()
    {
        // Returns the %PREFIX%path form built by isValidate, or null if the last validation
        // failed.
        return ( gehDirectoryName );
    } // getFileName
    
	public void setFileName(String fileName) {
		this.gehDirectoryName = fileName;
	}

    /**
     * Returns the scan type chosen on validation.
     */
    public int getScanType()
    {
    	// Holds the value chosen by the last successful isValidate; before that it is the
    	// constructor's value.
    	return this.gehScanType;
    }
    
    public void setList ( ArrayList<String> dirList )
    {
        gehFileList = dirList;
    } // setList

    public void setMap ( HashMap<String, ArrayList<String>> dirMap )
    {
    	gehFileMap = dirMap;
    }
    
    public void setLinuxMap ( HashMap<String, ArrayList<String>> dirMap )
    {
    	gehFileLinuxMap = dirMap;
    }
    
    public DirectoryExclusionUIObject getSelectedDirectory(){
    	return gehSelectedDirectoryExclusion;
    }

    /**
     * Converts a client display directory (%KEY%/path) into the Linux
     * profile format (the key's profile prefix followed by the path).
     * @param fullDirectoryName directory in client display format
     * @return the directory in profile format
     */
    public static String getProfileFormatLinuxDirectory(String fullDirectoryName) {
    	// Strips one trailing '/', then replaces the first matching %KEY% lead with that key's
    	// profile prefix and drops one '/' after it. Example with key K: "%K%/logs/" becomes
    	// "%K%/logs", the remainder "/logs" becomes "logs", and the result is K's profile prefix
    	// plus "logs". A bare "%K%" is not longer than its key and comes back unchanged.
    	String result = fullDirectoryName;
    	
    	if (!StringUtilities.isEmpty(fullDirectoryName)) {
    		result = removeLastFileSeparator(fullDirectoryName);
    		for (int i=0; i<ConstantValue.DIR_KEYS_LINUX.length; i++) {
    			String key = "%" + ConstantValue.DIR_KEYS_LINUX[i] + "%";
    			if (result.startsWith(key) && result.length() > key.length()) {
    				String folderName = result.substring(key.length());
    				folderName = removeFirstFileSeparator(folderName);
    				String profilePrefix = ConstantValue.getLinuxProfileDirKeys(ConstantValue.DIR_KEYS_LINUX[i]);
    				result = profilePrefix + folderName;
    				break;
    			}
    		}
    	}
    	return result;
    }
    
    private static String removeLastFileSeparator(String fullDirectoryName) {
    	String result = fullDirectoryName;
    	
    	// The length check keeps a lone "/" intact; only one trailing separator is removed, so
    	// "a//" becomes "a/".
    	if (!StringUtilities.isEmpty(fullDirectoryName) && fullDirectoryName.endsWith(LINUX_FILESEPARATOR) && fullDirectoryName.length() > 1) {
    		result = fullDirectoryName.substring(0, fullDirectoryName.length() - 1);
    	}
    	return result;
    }
    
    private static String removeFirstFileSeparator(String fullDirectoryName) {
    	String result = fullDirectoryName;
    	
    	// Removes one leading '/' unless the string is just "/".
    	if (!StringUtilities.isEmpty(fullDirectoryName) && fullDirectoryName.startsWith(LINUX_FILESEPARATOR) && fullDirectoryName.length() > 1) {
    		result = fullDirectoryName.substring(LINUX_FILESEPARATOR.length());
    	}
    	return result;
    }
    
    /**
     * Reports a clash when the name is already listed under the same scan type, or when ALL
     * collides with a specific type, or the reverse. Edit mode skips the test while the name is
     * unchanged, and a null map means no check. On Linux both sides are first converted with
     * getProfileFormatLinuxDirectory, so "%K%/x" and K's profile form of "x" are treated as the
     * same directory.
     */
    private boolean isBeingUsed(String gehDirectoryName, String scanType, String gehPlatform) {
    	boolean result = false;
    	
	    if(PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)){
	        if(gehFileLinuxMap != null && (gehFilePathNameTobeEdited == null || !getProfileFormatLinuxDirectory(gehFilePathNameTobeEdited).equals(getProfileFormatLinuxDirectory(gehDirectoryName))) 
	          && (gehFileLinuxMap.containsKey(scanType) && gehFileLinuxMap.get(scanType).contains(getProfileFormatLinuxDirectory(gehDirectoryName)) 
	          || checkForAllScanType(scanType, getProfileFormatLinuxDirectory(gehDirectoryName), gehFileLinuxMap))){
	    		result = true;
	        }
	    }
	    else{
	    	if(gehFileMap != null && (gehFilePathNameTobeEdited == null || !gehFilePathNameTobeEdited.equals(gehDirectoryName)) 
	              && (gehFileMap.containsKey(scanType) && gehFileMap.get(scanType).contains(gehDirectoryName) 
	              || checkForAllScanType(scanType, gehDirectoryName, gehFileMap))){
	        	result = true;
	        }
	    }
	    
	    return result;
    }
    
    /**
     * Validates the file name.
     * gehDirectoryName is determined to be valid if it is
     * not empty and is not already included in the current
     * directory exclusion list.
     *
     * @return true if the file name is valid
     */
    @Override
    protected boolean isValidate()
    {
        // The prefix counts as absent when it equals the key at index 0 of
        // ConstantValue.getDirKeysByIndex; only then is an empty directory rejected.
        boolean hasPrefix = true;
        String prefix = (String) gehPrefixComboBox.getSelectedItem();
    	if(prefix.trim().equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
            hasPrefix = false;
        
 		// getFileNameText already trims and, off Linux, appends a trailing backslash, so later
 		// checks see that normalised text.
 		gehDirectoryName = getFileNameText();
 		if(!hasPrefix){
	       if((gehDirectoryName == null) || (gehDirectoryName.trim().length() == 0))
	        {
	            JOptionPane.showMessageDialog(
	                    this,
	                	MSGRES.getString(GEH, "DirectoryExclusionDialog.error.emptyDirName"),
	                    MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
	                    JOptionPane.ERROR_MESSAGE );
	            return false;
	        } // if
 		}
        if(!validateInputFullCheck(getFileNameText())){
            return false;
		}
        
	    if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
	    	if(!hasPrefix){
		        // Without a prefix a Linux path must be absolute; the earlier emptiness check
		        // makes charAt(0) reachable only on non-empty text.
		        if(gehDirectoryName.trim().charAt(0) != '/'){ 
		        	gehDirectoryName = null;
		        	JOptionPane.showMessageDialog(
		                    this,
		                    MSGRES.getString(GEH, "DirectoryExclusionDialog.error.invalidPath"),
		                    MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
		                    JOptionPane.ERROR_MESSAGE );
					return false;
		        }
	    	}
	    	else{
	    		// With a prefix a Linux path must be relative to it, so a leading '/' is rejected;
	    		// an empty path after a prefix passes.
	    		if(!StringUtilities.isEmpty(gehDirectoryName) && gehDirectoryName.trim().charAt(0) == '/'){ 
	    			gehDirectoryName = null;
		        	JOptionPane.showMessageDialog(
		                    this,
		                    MSGRES.getString(GEH, "DirectoryExclusionDialog.error.invalidPath"),
		                    MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
		                    JOptionPane.ERROR_MESSAGE );
					return false;
	    		}
	    	}
	    }
	    
        String scanType = String.valueOf(getScantypeFromIndex(gehScanTypeComboBox.getSelectedIndex()));
	    // Example: prefix "P" and text "data" become "%P%data\" off Linux, or "%P%data" on Linux,
	    // which is the form the duplicate maps are searched for.
	    if(hasPrefix)
			gehDirectoryName = "%"+prefix.trim()+"%"+gehDirectoryName;

	    if(isBeingUsed(gehDirectoryName, scanType, gehPlatform)){
    		gehDirectoryName = null;
        	JOptionPane.showMessageDialog(
                    this,
                    MSGRES.getString(GEH, "DirectoryExclusionDialog.error.alreayUsed"),
                    MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE );
			return false;
	    }
        
        // Stored only after every check passes, so a rejected attempt leaves the previous scan
        // type in place.
        gehScanType = getScantypeFromIndex(gehScanTypeComboBox.getSelectedIndex());
        return true;
    } // isValidate

    /**
     * Covers clashes across types only: when ALL is chosen, an entry under security risk, TruScan
     * or ADC conflicts; otherwise an existing ALL entry conflicts. Same-type clashes are checked
     * by the caller.
     */
    private boolean checkForAllScanType(String scanType, String gehDirectoryName,
			HashMap<String, ArrayList<String>> gehFileMap) {
    	boolean result = false;
    	String scanTypeAll = String.valueOf(DirectoryExclusionUIObject.ALL);
    	if(scanType.equals(scanTypeAll)){
    		String[] strList = new String[]{
    			String.valueOf(DirectoryExclusionUIObject.SECURITY_RISK),
    			String.valueOf(DirectoryExclusionUIObject.TRUSCAN),
    			String.valueOf(DirectoryExclusionUIObject.ADC)
    		};
    		for(String str : strList)
    			if(gehFileMap.containsKey(str) && gehFileMap.get(str).contains(gehDirectoryName)){
    				result = true;
    				break;
    			}
        }
        else if(gehFileMap.containsKey(scanTypeAll) && gehFileMap.get(scanTypeAll).contains(gehDirectoryName))
        	result = true;
		return result;
	}

    /**
     * Instantiate a new DirectoryExclusionUIObject
     * and set gehSelectedDirectoryExclusion to
     * the instantiated result.
     */
    @Override
    protected void commit()
    {
    	// Reverses the inversion used in updateData.
    	gehExcludeSubdirectories = !gehExcludeCheckBox.isSelected();
        gehExtensionList = getExtensionList();
        // Passes the raw text and the prefix item separately rather than the combined name from
        // isValidate, and takes gehScanType as last set by isValidate.
        gehSelectedDirectoryExclusion = new DirectoryExclusionUIObject( getFileNameText(), (String) gehPrefixComboBox.getSelectedItem(), gehExtensionList, gehExcludeSubdirectories, gehScanType , ((SecurityRiskScanCategoryUIObject)gehScanCatComboBox.getSelectedItem()).getGehScanCategories());
    }

    /**
     * Returns the extension list, which is always empty.
     *
     * @return an empty String
     */
    String getExtensionList()
    {
    	// Always empty, so commit stores an empty extension list.
    	String extList = "";

        return extList;
    } // getExtensionList

    /**
     * Returns the trimmed text from this dialog's file name
     * text box. On non-Linux platforms a trailing backslash
     * is appended to non-empty text.
     *
     * @return possibly empty file name
     */
    String getFileNameText()
    {
        String fileName = gehFileNameTextBox.getText().trim();
        // The pattern is a literal backslash followed by 'n'. Example: "C:\new" becomes "C:\New",
        // then off Linux gets "\" appended, giving "C:\New\".
        if (fileName.contains("\\n"))
        {
			fileName = fileName.replace("\\n", "\\N");
        }
        
        if (!PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
        	// Skips empty text, so a blank field stays blank and the empty-name check in
        	// isValidate still fires.
        	if ( (fileName.length() != 0) && ( !fileName.endsWith("\\") ) )
            {
                // append trailing slash
            	fileName = fileName.concat("\\");
            } // if
        }

        return ( fileName );
    } // getFileNameText
    
	// maps a scan type combo box index to its scan type
	private Integer getScantypeFromIndex(int actionIndex){
		// Returns null for any index not listed, for example -1 when nothing is selected, or 3
		// under an SB license.
		Integer scanTypeInt = null;
		
		if (LicenseObject.getInstance().isSBProduct())
		{
			if (actionIndex == SBE_SCANTYP_SECURITYRISK_INDEX)
				scanTypeInt = DirectoryExclusionUIObject.SECURITY_RISK;
			else if (actionIndex == SBE_SCANTYP_TRUSCAN_INDEX)
				scanTypeInt = DirectoryExclusionUIObject.TRUSCAN;
			else if (actionIndex == SBE_SCANTYP_ALL_INDEX)
				scanTypeInt = DirectoryExclusionUIObject.ALL;
		}
		else
		{
			if (actionIndex == SCANTYP_SECURITYRISK_INDEX)
				scanTypeInt = DirectoryExclusionUIObject.SECURITY_RISK;
			else if (actionIndex == SCANTYP_TRUSCAN_INDEX)
				scanTypeInt = DirectoryExclusionUIObject.TRUSCAN;
			else if ( actionIndex == SCANTYP_ALL_INDEX)
				scanTypeInt = DirectoryExclusionUIObject.ALL;
			else if ( actionIndex == SCANTYP_ADC_INDEX)
				scanTypeInt = DirectoryExclusionUIObject.ADC;
		}
		
		return scanTypeInt;
	}

	/**
	 * Falls back to index 0 for null or unknown values; under an SB license ADC is unknown and
	 * also maps to 0. Example: ALL gives 2 under SB and 3 otherwise.
	 */
	private int getIndexFromScantype(Integer scanInt){
		if(scanInt == null)
			return SCANTYP_SECURITYRISK_INDEX;
		
		int scanTypeIndex = SCANTYP_SECURITYRISK_INDEX;
		if (LicenseObject.getInstance().isSBProduct())
		{
			if (scanInt.equals(DirectoryExclusionUIObject.SECURITY_RISK)){
				scanTypeIndex = SBE_SCANTYP_SECURITYRISK_INDEX;
			} else if (scanInt.equals(DirectoryExclusionUIObject.TRUSCAN)){
				scanTypeIndex = SBE_SCANTYP_TRUSCAN_INDEX;
			} else if (scanInt.equals(DirectoryExclusionUIObject.ALL)) {
				scanTypeIndex = SBE_SCANTYP_ALL_INDEX;
			}
		}
		else
		{
			if (scanInt.equals(DirectoryExclusionUIObject.SECURITY_RISK)){
				scanTypeIndex = SCANTYP_SECURITYRISK_INDEX;
			} else if (scanInt.equals(DirectoryExclusionUIObject.TRUSCAN)){
				scanTypeIndex = SCANTYP_TRUSCAN_INDEX;
			} else if (scanInt.equals(DirectoryExclusionUIObject.ALL)) {
				scanTypeIndex = SCANTYP_ALL_INDEX;
			} else if (scanInt.equals(DirectoryExclusionUIObject.ADC)) {
				scanTypeIndex = SCANTYP_ADC_INDEX;
			}
		}
		
		return scanTypeIndex;
	}
} // class DirectoryExclusionDialog
