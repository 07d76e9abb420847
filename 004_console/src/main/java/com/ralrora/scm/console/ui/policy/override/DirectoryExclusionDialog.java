/*
 * Builds a modal dialog for adding or editing a directory exclusion in a policy exception, for
 * Windows or Linux. Each constructor fills the fields, from defaults or from an existing
 * exception. initialize then builds the widgets through getEditPanel, and updateData copies the
 * field values into them. The scan-type combo's entries depend on the license, on cloud enrolment
 * and on the two policy flags, so getScantypeFromIndex and getIndexFromScantype must branch the
 * same way getEditPanel does. isValidate checks the typed path and rejects duplicates found in the
 * maps given through setMap or setLinuxMap. commit builds the DirectoryExclusionUIObject that
 * getSelectedDirectory returns.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.FolderPrefixGlossaryDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.DirectoryExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SecurityRiskScanCategoryUIObject;
import com.ralrora.scm.console.ui.policy.util.PolicyUtil;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.CloudUtil;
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
import java.text.MessageFormat;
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
 * Fields hold the exception being added or edited. Widgets are created once in getEditPanel and
 * filled from the fields in updateData.
 */
@SuppressWarnings("serial")
public class DirectoryExclusionDialog extends DialogBase {
	/**
	 * Every constructor overwrites this with its platform argument. The platform then chooses the
	 * prefix keys, the layout, the help token and the validation rules.
	 */
	private String gehPlatform = MSGRES.getString(GEH, "OverridePanel.platform.windows");//set to windows by default
	private static final long serialVersionUID = 7940420884599458908L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
   	private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
   	
   	private static final String LINUX_FILESEPARATOR = "/";
   	/**
   	 * Positions in scanTypes: application control sits at 2 and All at 3, which matches the array
   	 * order below.
   	 */
   	private static final int SCANTYP_SECURITYRISK_INDEX = 0;
	private static final int SCANTYP_TRUSCAN_INDEX = 1;
	private static final int SCANTYP_ALL_INDEX = 3;
	private static final int SCANTYP_ADC_INDEX = 2;
	
	/**
	 * Positions in scanTypesSB, which has no application control entry, so All moves up to index
	 * 2.
	 */
	private static final int SBE_SCANTYP_SECURITYRISK_INDEX = 0;
	private static final int SBE_SCANTYP_TRUSCAN_INDEX = 1;
	private static final int SBE_SCANTYP_ALL_INDEX = 2;
	/**
	 * The only position in scanTypesCloud.
	 */
	private static final int CLOUDENROLLED_SEP_SCANTYP_ADC_INDEX = 0;
    
	/**
	 * Evaluated once per dialog instance, for the domain that is current when the dialog is
	 * constructed.
	 */
	private boolean isCloudEnrolled = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId())
			&& CloudUtil.isPolicySyncEnabled(Manager.getCurrentDomainId()); //true if Cloud Enrolled&&PolicySync enabled true
    /**
     * Both flags keep these defaults unless one of the cloud constructors sets them.
     */
    private boolean isCloudExceptionPolicy = false;
    private boolean isSEPExceptionPolicy = true; //true if ADC is selected in PolicySelect dialog, false if ITRU is selected.
	
    /**
     * Single entry, used when the dialog is cloud enrolled for a SEP exception on a non-Linux
     * platform.
     */
    private static String[] scanTypesCloud = { 
        MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.applicationControl")
    };
    
    /**
     * Order must match the SCANTYP_* index constants, because the combo index is translated with
     * them.
     */
    private static String[] scanTypes = { 
        MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.securityRisk"),
        MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.truScan"),
        MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.applicationControl"),
        MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.all")
    };    

    /**
     * Order must match the SBE_SCANTYP_* index constants.
     */
    private static String[] scanTypesSB = { 
        MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.securityRisk"),
        MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.truScan"),
        MSGRES.getString(GEH, "DirectoryExclusionDialog.scanType.all")
    };    
    
	JComboBox<String> gehPrefixComboBox;
	JComboBox<String> gehScanTypeComboBox;
	JLabel riskScanCatLabel = new JLabel(MSGRES.getString(GEH, "DirectoryExclusionDialog.label.ScanCat"));
	JLabel exampleLabel = new JLabel(MSGRES.getString(GEH, "DirectoryExclusionDialog.label.exampleLabel")); // shown when prefix none is selected.
    JLabel linuxexampleLabel = new JLabel(MSGRES.getString(GEH, "DirectoryExclusionDialog.label.linux.exampleLabel")); //linux when prefix other than none is selected
	/**
	 * Offers every value of the category type.
	 */
	JComboBox<SecurityRiskScanCategoryUIObject> gehScanCatComboBox = new JComboBox<SecurityRiskScanCategoryUIObject>(SecurityRiskScanCategoryUIObject.values());
	/**
	 * Category selected when the dialog opens. The edit constructors replace it with the stored
	 * category.
	 */
	private SecurityRiskScanCategoryUIObject scanCatObj = SecurityRiskScanCategoryUIObject.DEFAULT_CATEGORY_UI_OBJECT;

	JTextField gehFileNameTextBox;
    JCheckBox gehExcludeCheckBox;
    JLabel gehExcludeLinuxIcon;

    String gehDirectoryName;
    /**
     * Used here only to read the default for the exclude-subdirectories flag.
     */
    DirectoryOverride dOver = new DirectoryOverride();
	/**
	 * Holds the inverse of the checkbox: updateData ticks the box when this is false, and commit
	 * stores !isSelected(). For example, a stored true opens with the box unticked.
	 */
	boolean gehExcludeSubdirectories = dOver.getDefExcludeSubDirectories();
	int gehScanType = DirectoryExclusionUIObject.SECURITY_RISK;
    ArrayList<String> gehFileList;
	/**
	 * Keyed by a scan-type code as a string. Each list holds directories already excluded for that
	 * type, and isBeingUsed searches it for duplicates.
	 */
	HashMap<String, ArrayList<String>> gehFileMap;
	/**
	 * Same layout as gehFileMap, for Linux. isBeingUsed compares its entries with the profile form
	 * from getProfileFormatLinuxDirectory.
	 */
	HashMap<String, ArrayList<String>> gehFileLinuxMap;
	DirectoryExclusionUIObject gehSelectedDirectoryExclusion;
    
	/**
	 * Full stored path of the exception being edited, including any %PREFIX%. It is null in add
	 * mode, so every match in the maps counts as a duplicate.
	 */
	String gehFilePathNameTobeEdited;
	String gehExtensionList;
	ArrayList<String> gehAddedExtensionExclusionMap;
	
    /**
     * create UI for adding a new directory exclusion
     * @param platform
     */
	public DirectoryExclusionDialog(String platform) {
		super(Manager.getFrame(), MSGRES.getString(GEH, "DirectoryExclusionDialog.title.add"), true);
		gehPlatform = platform;
		initialize(false);
		updateData();
        this.pack();
		UiUtilities.centerComponent(this);
	}

	/** used only for Cloud.
     * Create UI for adding a new directory exclusion
     * Take care the scantype and scantype combox!
     */
	public DirectoryExclusionDialog(String platform, boolean isCloudExceptionPolicy, boolean isSEPExceptionPolicy) {
		super(Manager.getFrame(), MSGRES.getString(GEH, "DirectoryExclusionDialog.title.add"), true);
		this.isCloudExceptionPolicy = isCloudExceptionPolicy;
		this.isSEPExceptionPolicy = isSEPExceptionPolicy;
		gehPlatform = platform;
		initialize(false);
		updateData();
        this.pack();
		UiUtilities.centerComponent(this);
	}
    
    /**
	* Create Directory Exclusion Dialog for Editing a Policy Exception
	* @param exObj
    * @param isReadonly
    * @param platform
	*/
	public DirectoryExclusionDialog(PolicyExceptionUIObject exObj, boolean isReadonly, String platform) {
		super(Manager.getFrame(), MSGRES.getString(GEH, "DirectoryExclusionDialog.title.edit"), true);
		gehPlatform = platform;
		gehDirectoryName = exObj.getOverride();
		gehFilePathNameTobeEdited = gehDirectoryName;
		gehExtensionList = ((DirectoryExclusionUIObject) exObj.getRiskData()).getExtensionList();
		gehExcludeSubdirectories = ((DirectoryExclusionUIObject) exObj.getRiskData()).getExcludeSubdirectory();
		gehScanType = ((DirectoryExclusionUIObject) exObj.getRiskData()).getScanType();
        scanCatObj = SecurityRiskScanCategoryUIObject.fromInteger(((DirectoryExclusionUIObject) exObj.getRiskData()).getGehScanCategories());
		initialize(isReadonly);
		updateData();
        this.pack();
		UiUtilities.centerComponent(this);
	}
    
    
    /**
     * Create Directory Exclusion Dialog for Editing a Policy Exception
     * @param exObj
     * @param isReadonly
     * @param platform
     * @param isCloudExceptionPolicy true if we are in cloud mode
     * @param isSEPExceptionPolicy true if we are creating SEP exception.
     */
    public DirectoryExclusionDialog(PolicyExceptionUIObject exObj, boolean isReadonly, String platform, boolean isCloudExceptionPolicy, boolean isSEPExceptionPolicy) {
        super(Manager.getFrame(), MSGRES.getString(GEH, "DirectoryExclusionDialog.title.edit"), true);
        this.isCloudExceptionPolicy = isCloudExceptionPolicy;
        this.isSEPExceptionPolicy = isSEPExceptionPolicy;
        gehPlatform = platform;
        gehDirectoryName = exObj.getOverride();
        gehFilePathNameTobeEdited = gehDirectoryName;
        gehExtensionList = ((DirectoryExclusionUIObject) exObj.getRiskData()).getExtensionList();
        gehExcludeSubdirectories = ((DirectoryExclusionUIObject) exObj.getRiskData()).getExcludeSubdirectory();
        gehScanType = ((DirectoryExclusionUIObject) exObj.getRiskData()).getScanType();
        scanCatObj = SecurityRiskScanCategoryUIObject.fromInteger(((DirectoryExclusionUIObject) exObj.getRiskData()).getGehScanCategories());
        initialize(isReadonly);
        updateData();
        this.pack();
        UiUtilities.centerComponent(this);
    }    

	/**
	 * The button panel is added outside newPanel, so read-only mode disables the edit widgets
	 * through setContainerStatus, and the OK button is handled separately.
	 */
	private void initialize(boolean isReadonly) {
		if (gehAddedExtensionExclusionMap == null) {
			gehAddedExtensionExclusionMap = new ArrayList<String>();
		}
		Container cont = getContentPane();
		 cont.setLayout(new BorderLayout());
		 JPanel newPanel = new JPanel();
		 newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
		 newPanel.add(new AvTemplatePane(MSGRES.getString(GEH, "DirectoryExclusionDialog.heading.label"),
				 MSGRES.getString(GEH, "DirectoryExclusionDialog.heading.desc")));
		 newPanel.add(Box.createVerticalStrut(10));
		 newPanel.add(getEditPanel());
		 newPanel.add(Box.createVerticalStrut(10));
		 cont.add(newPanel,BorderLayout.CENTER);
		 cont.add(getButtonPanel(), BorderLayout.SOUTH);
		
		if (isReadonly) { // Read Only Policy
			UIUtilities.setContainerStatus(newPanel, false);
			resetOKButton(false);
		}
	}

	/**
	 * Any platform other than Linux gets the Windows help token.
	 */
	public String getContentSensitiveHelpToken() {
		if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform))
			return "linux_sesm_policies_dialog_geh_override_add_sro_dir";
		else
			return "sesm_policies_dialog_geh_override_add_sro_dir";
	}

	/**
	 * Splits a stored path such as "%KEY%rest" into its prefix and remainder, then pushes every
	 * field into the widgets. Category visibility is computed after the scan-type index is set,
	 * because isShowScanCatComponents reads that index. The category is selected last.
	 */
	void updateData() {
		// Path parsing runs only in edit mode or under unit tests. Under unit tests an empty name
		// is replaced with a time-stamped test name.
		if (!StringUtilities.isEmpty(gehDirectoryName) || Env.isUnitTest()) {
			if (StringUtilities.isEmpty(gehDirectoryName) && Env.isUnitTest()) {
				gehDirectoryName = "TestDirectory" + System.currentTimeMillis();
			}

			// On Linux the separator is rebuilt with the Linux key set, because Linux prefixes
			// differ from the default keys.
			PrefixSeparator separator = new PrefixSeparator(gehDirectoryName);
			if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform))
				separator = new PrefixSeparator(gehDirectoryName, ConstantValue.getLinuxDirKeys());

			String prefix = separator.getPrefix();
			// With no prefix found, the combo keeps the index 0 that getEditPanel selected.
			if (prefix != null && !prefix.equals(""))
				gehPrefixComboBox.setSelectedItem(prefix);
			
			gehDirectoryName = separator.getPath();
			gehFileNameTextBox.setText(gehDirectoryName);
		}
		gehExcludeCheckBox.setSelected(!gehExcludeSubdirectories);
		gehScanTypeComboBox.setSelectedIndex(this.getIndexFromScantype(gehScanType));
		showScanCatComponents(isShowScanCatComponents());
		gehScanCatComboBox.setSelectedItem(scanCatObj);
	}

    
    /**
     * Show/hide scan category combox according to different cases.
     * @return
     */
    private boolean isShowScanCatComponents() {
        if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
            // Linux mode
            return true;
        } else {
            boolean showScanCatComponents = false;
            if (isCloudEnrolled && isSEPExceptionPolicy) {
                // Cloud&&SEP
                showScanCatComponents = false;
            } else {
                // Win
                showScanCatComponents = (gehScanTypeComboBox.getSelectedIndex() == SCANTYP_SECURITYRISK_INDEX);
            }

            return showScanCatComponents;
        }
    }
    
    /**
     * Label and combo always toggle together.
     */
    private void showScanCatComponents(boolean visible) {
		riskScanCatLabel.setVisible(visible);
		gehScanCatComboBox.setVisible(visible);
	}

    // Change linux example path when select different prefix.
    private void changeExampleLabel()
    {
        boolean isNoneSelected = gehPrefixComboBox.getSelectedIndex() == 0;
        if (isNoneSelected)
        {
            linuxexampleLabel.setVisible(false);
            exampleLabel.setVisible(true);
        }
        else
        {
            linuxexampleLabel.setVisible(true);
            exampleLabel.setVisible(false);
        }
        
    }
	/**
	 * Each widget is created only when still null, so the listeners are attached once. A new panel
	 * and new labels are built on every call.
	 */
	private JPanel getEditPanel() {
		if (gehPrefixComboBox == null) {
			String[] values = ConstantValue.getDirKeys();
			if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform))
				values = ConstantValue.getLinuxDirKeys();

			gehPrefixComboBox = new JComboBox<String>(values);
			
			// Only Linux registers this listener, because only Linux lays out the two example
			// labels.
			if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
                gehPrefixComboBox.addActionListener(new ActionListener()
                {
                    
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        changeExampleLabel();
                    }
                });
            }
			gehPrefixComboBox.setSelectedIndex(0);
		}
		
		if (gehExcludeCheckBox == null) {
			gehExcludeCheckBox = new JCheckBox(MSGRES.getString(GEH, "DirectoryExclusionDialog.checkbox.excludeSubdirectories"));
			if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
				gehExcludeLinuxIcon = new JLabel(UIUtilities.DEPRECATED_LINUX_ICON);
				gehExcludeLinuxIcon.setToolTipText(UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP);
			}
			// Ticking the box asks for confirmation: choice 0 (yes) keeps the tick and any other
			// answer removes it. Unticking asks nothing.
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					if (gehExcludeCheckBox.isSelected()) {
						int choice = UIUtilities.confirmYesNoOptionDialog(
								MSGRES.getString(GEH,"DirectoryExclusionDialog.excludeSubdirectoriesWarning"),
								MSGRES.getString(GEH,"DirectoryExclusionDialog.excludeSubdirectoriesConfirmDialog.title"));
						if (0 == choice) {
						    //yes
						    gehExcludeCheckBox.setSelected(true);
						} else {
						    gehExcludeCheckBox.setSelected(false);
						}
					}
				}
			};

			gehExcludeCheckBox.addActionListener(actionListener);
		}
		// The branch order matters: the SB license wins over cloud enrolment. Cloud applies only
		// off Linux. For cloud, a SEP exception gets only application control, a cloud exception
		// gets the SB list, and otherwise the full list is used. getScantypeFromIndex and
		// getIndexFromScantype mirror these branches.
		if (gehScanTypeComboBox == null) {
			if (LicenseObject.getInstance().isSBProduct()) {
				gehScanTypeComboBox = new JComboBox<String>(scanTypesSB);
			} else if (isCloudEnrolled && !PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
				if (isSEPExceptionPolicy) {
					gehScanTypeComboBox = new JComboBox<String>(scanTypesCloud);
				} else if (isCloudExceptionPolicy) {
					gehScanTypeComboBox = new JComboBox<String>(scanTypesSB);
				} else {
					gehScanTypeComboBox = new JComboBox<String>(scanTypes);
				}
			} else {
				gehScanTypeComboBox = new JComboBox<String>(scanTypes);
			}
			
			// Translates SECURITY_RISK into the index for whichever list was chosen. The
			// single-entry cloud SEP list resolves to 0.
			gehScanTypeComboBox.setSelectedIndex(getIndexFromScantype(DirectoryExclusionUIObject.SECURITY_RISK));
			// Visibility of the category widgets follows every scan-type change.
			gehScanTypeComboBox.addActionListener(new ActionListener() {
						
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            showScanCatComponents(isShowScanCatComponents());
                        }
                    });
		}
		
		// Grid columns: 0 holds the prefix combo, 1 the glossary button on Windows, 2 the
		// directory column with a 30-pixel left inset.
		JPanel ePanel = new JPanel(new GridBagLayout());
		JLabel pLabel = new JLabel(MSGRES.getString(GEH,"FileExclusionDialog.label.prefixVariable"));
		JLabel fLabel = new JLabel(MSGRES.getString(GEH,"DirectoryExclusionDialog.label.directory"));
		JLabel sLabel = new JLabel(MSGRES.getString(GEH,"DirectoryExclusionDialog.label.scanType"));
		
		if (gehFileNameTextBox == null) {
			gehFileNameTextBox = new JTextField();
		}

		// A new document replaces the field's model on every call to this method.
		RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(1023);
		gehFileNameTextBox.setDocument(nameDoc);
		
	    ePanel.add(pLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		ePanel.add(gehPrefixComboBox, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		if (PolicyExceptionUIObject.PLATFORM_WIN.equals(gehPlatform)) {
			ePanel.add(FolderPrefixGlossaryDialog.createFolderGlossaryButton(), new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		}
		
		ePanel.add(fLabel, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,30,0,0), 0, 0));
		// The ipadx of 300 widens the text field by 300 pixels beyond its preferred width.
		ePanel.add(gehFileNameTextBox, new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,30,0,0), 300, 0));
		
		
		// On Linux both example labels share cell (2,2), and the checkbox and its icon share cell
		// (2,3). The Linux example starts hidden, matching prefix index 0.
		if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
	        ePanel.add(exampleLabel, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,30,0,0), 0, 0));
	        ePanel.add(linuxexampleLabel, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,30,0,0), 0, 0));
	        linuxexampleLabel.setVisible(false);
            ePanel.add(gehExcludeCheckBox, new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,30,0,0), 0, 0));
			// On Linux the icon is created in the checkbox block above during this same first
			// call, so it is non-null here.
			ePanel.add(gehExcludeLinuxIcon, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,30,0,7), 0, 0));
		}
		else //windows
		    ePanel.add(gehExcludeCheckBox, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,30,0,0), 0, 0));
		
		// The scan-type label and combo are laid out only on Windows. Linux shows just the
		// category widgets, in column 0.
		if (PolicyExceptionUIObject.PLATFORM_WIN.equals(gehPlatform)) {
			ePanel.add(sLabel, new GridBagConstraints( 0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,0,0,0), 0, 0));
			ePanel.add(gehScanTypeComboBox, new GridBagConstraints( 0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,0,0,0), 0, 0));
            ePanel.add(riskScanCatLabel, new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,30,0,0), 0, 0));
			ePanel.add(gehScanCatComboBox, new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,30,0,0), 0, 0));
		} else if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
			ePanel.add(riskScanCatLabel, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,0,0,0), 0, 0));
			ePanel.add(gehScanCatComboBox, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,0,0,0), 0, 0));
		}
		
		ePanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		return ePanel;
    }
	
	/**
	 * After isValidate succeeds this holds the full path, with %PREFIX% and, off Linux, a trailing
	 * backslash. After a failed check it is often null.
	 */
	public String getFileName() {
		return gehDirectoryName;
	}
	
	public void setFileName(String fileName) {
		gehDirectoryName = fileName;
	}
	
	/**
	 * The constructor value until isValidate saves the combo's choice.
	 */
	public int getScanType() {
		return gehScanType;
	}
	
	public void setList(ArrayList<String> dirList) {
		gehFileList = dirList;
	}
	
	public void setMap(HashMap<String, ArrayList<String>> dirMap) {
		gehFileMap = dirMap;
	}
	
	public void setLinuxMap(HashMap<String, ArrayList<String>> dirMap) {
		gehFileLinuxMap = dirMap;
	}
	
	/**
	 * Null until commit runs.
	 */
	public DirectoryExclusionUIObject getSelectedDirectory() {
		return gehSelectedDirectoryExclusion;
	}
	
	/*
	 * Converts a linux directory that starts with a %PREFIX% key into the
	 * profile directory form of that prefix, so that equal directories can be compared.
	 */
	public static String getProfileFormatLinuxDirectory(String fullDirectoryName)
	{
	    String result = fullDirectoryName;

	    if (!StringUtilities.isEmpty(fullDirectoryName))
	    {
	        // remove last file separator
	        result = removeLastFileSeparator(fullDirectoryName);

	        for (int i = 0; i < ConstantValue.getLinuxDirKeys().length; i++)
	        {
	            String key = "%" + ConstantValue.getLinuxDirKeys()[i] + "%"; 
	            if (result.startsWith(key) && result.length() > key.length())
	            {
	                // get the directory name, and remove the first file separator
	                String folderName = result.substring(key.length());
	                folderName = removeFirstFileSeparator(folderName);

	                String profilePrefix = ConstantValue.getLinuxProfileDirKeys(ConstantValue.getLinuxDirKeys()[i]);
	                result = profilePrefix + folderName;

	                break;
	            }
	        }
	    }

	    return result;
	}
	/**
	 * Drops exactly one trailing "/": "a//" becomes "a/", and a lone "/" is kept so the root is
	 * not emptied.
	 */
	private static String removeLastFileSeparator(String fullDirectoryName)
	{
	    String result = fullDirectoryName;

	    if (!StringUtilities.isEmpty(fullDirectoryName) &&
	            fullDirectoryName.endsWith(LINUX_FILESEPARATOR) &&
	            fullDirectoryName.length() > 1)
	    {
	        result = fullDirectoryName.substring(0, (fullDirectoryName.length() - 1));
	    }

	    return result;
	}

	/**
	 * Drops exactly one leading "/" and keeps a lone "/".
	 */
	private static String removeFirstFileSeparator(String fullDirectoryName)
	{
	    String result = fullDirectoryName;

	    if (!StringUtilities.isEmpty(fullDirectoryName) &&
	            fullDirectoryName.startsWith(LINUX_FILESEPARATOR) &&
	            fullDirectoryName.length() > 1)
	    {
	        result = fullDirectoryName.substring(LINUX_FILESEPARATOR.length());
	    }

	    return result;
	}
	
	/**
	 * The parameters shadow the fields of the same name. With no map set, nothing is ever a
	 * duplicate. When editing and the path is unchanged (on Linux, unchanged in profile form), the
	 * check is skipped so the exception can be saved again. Otherwise the path is looked up under
	 * its own scan type, then by checkForAllScanType.
	 */
	private boolean isBeingUsed(String gehDirectoryName, String scanType, String gehPlatform) {
		boolean result = false;
		if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
			if (gehFileLinuxMap != null && 
					(gehFilePathNameTobeEdited == null || !getProfileFormatLinuxDirectory(gehFilePathNameTobeEdited).equals(getProfileFormatLinuxDirectory(gehDirectoryName))) ) {
				if (gehFileLinuxMap.containsKey(scanType) && gehFileLinuxMap.get(scanType).contains(getProfileFormatLinuxDirectory(gehDirectoryName)))
					result = true;
				else if(checkForAllScanType(scanType, getProfileFormatLinuxDirectory(gehDirectoryName), gehFileLinuxMap))
					result = true;
				}
		} else {
			if (gehFileMap != null &&
					(gehFilePathNameTobeEdited == null || !gehFilePathNameTobeEdited.equals(gehDirectoryName)) ) { 
				if (gehFileMap.containsKey(scanType) && gehFileMap.get(scanType).contains(gehDirectoryName)) 
					result = true;
				else if (checkForAllScanType(scanType, gehDirectoryName, gehFileMap))
					result = true;
				}
		}
		return result;
	}
	
	
	/**
	 * Steps run in order and stop at the first failure: empty path, the base full-input check,
	 * Linux slash rules, prefix join, duplicate check, then the character and wildcard checks.
	 * Failures after the first clear gehDirectoryName, so getFileName does not return a rejected
	 * path.
	 */
	protected boolean isValidate() {
		String prefix = (String)gehPrefixComboBox.getSelectedItem();
		// The selected prefix is compared with the first default key, ignoring case and
		// surrounding spaces, even on Linux.
		boolean hasPrefix = !prefix.trim().equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)); // None
    
        // Off Linux this text already carries the trailing backslash that getFileNameText adds.
        gehDirectoryName = getFileNameText();
		// If there is no prefix and the filename is empty, return false
	    if (!hasPrefix && (gehDirectoryName == null || gehDirectoryName.trim().length() == 0))
	    {
            JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "DirectoryExclusionDialog.error.emptyDirName"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
	    	return false;
	    }
	    
        if (!this.validateInputFullCheck(getFileNameText()))
            return false;

		if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
			// Any backslash is rejected on Linux.
			if (!StringUtilities.isEmpty(gehDirectoryName) && gehDirectoryName.trim().contains("\\")) {
            	gehDirectoryName = null;
            	JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "DirectoryExclusionDialog.error.provideRelativePath"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
			} 
			
			// Without a prefix a Linux path must be absolute. With a prefix it must not start with
			// "/", since the prefix supplies the base. For example, KEY with "a/b" becomes
			// "%KEY%a/b".
			if (!hasPrefix) { 
				if (!StringUtilities.isEmpty(gehDirectoryName) && !gehDirectoryName.startsWith("/")) {
					gehDirectoryName = null;
	            	JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "DirectoryExclusionDialog.error.pathMissingAtPrefix"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
	                return false;					
				}
			} else {
				if (!StringUtilities.isEmpty(gehDirectoryName) && gehDirectoryName.startsWith("/")) {
					gehDirectoryName = null;
	            	JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "DirectoryExclusionDialog.error.pathAtPrefix"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
	                return false;					
				}
			}
		}
		
		// The string form matches the map keys used by isBeingUsed.
		String scanType = String.valueOf(this.getScantypeFromIndex(gehScanTypeComboBox.getSelectedIndex()));
		if(hasPrefix)
			gehDirectoryName = '%' + prefix.trim() + '%' + gehDirectoryName;
		
		if (isBeingUsed(gehDirectoryName, scanType, gehPlatform)) {
			gehDirectoryName = null;
            JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "DirectoryExclusionDialog.error.alreayUsed"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}		
		
        
        // Saved only after the duplicate check passes, so getScanType keeps the old value on
        // rejection.
        gehScanType = getScantypeFromIndex(gehScanTypeComboBox.getSelectedIndex());
        
        if (gehScanType != DirectoryExclusionUIObject.SECURITY_RISK) {
            // Non-security-risk types force the category to GESC_ALL, which commit then stores.
            gehScanCatComboBox.setSelectedItem(SecurityRiskScanCategoryUIObject.GESC_ALL);
        }
        
        boolean folderPathValid = true;
        String invalidCharacterMsg = "";
        String wildcardsNotAllowedMsg = "";
        // The checks run on the full name, including any %PREFIX%. The wildcard check applies only
        // to non-security-risk types, and both messages are joined into one dialog.
        if (gehDirectoryName.matches(PolicyUtil.getRegex("\"|<>/"))) {
            folderPathValid = false;
            invalidCharacterMsg = MessageFormat.format(MSGRES.getString(GEH,"DirectoryExclusionDialog.error.invalidCharactersNotAllowed"), "\"|<>/");
        }
        
        if (gehScanType != DirectoryExclusionUIObject.SECURITY_RISK && gehDirectoryName.matches(PolicyUtil.getRegex("*?"))){
            folderPathValid = false;
            wildcardsNotAllowedMsg = MSGRES.getString(GEH,"DirectoryExclusionDialog.error.wildCardsNotAllowed");
        }
        
        // These character checks are reported only off Linux.
        if (!PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform) && !folderPathValid) {
            JOptionPane.showMessageDialog(this, 
                    MessageFormat.format(MSGRES.getString(GEH, "DirectoryExclusionDialog.error.invalidCharactersContainedInFolderPath"),
                                         invalidCharacterMsg, wildcardsNotAllowedMsg), 
                    MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), 
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
		return true;
	}

	/**
	 * All conflicts with an entry of any single type, and a single type conflicts with an All
	 * entry. For example, adding TRUSCAN for "C:\x\" returns true when the All list holds "C:\x\".
	 * The method returns as soon as the first conflict is found.
	 */
	private boolean checkForAllScanType(String scanType, String gehDirectoryName, HashMap<String, ArrayList<String>> gehFileMap) {
		boolean result = false;
		String scanTypeAll = String.valueOf(DirectoryExclusionUIObject.ALL);
		if (scanType.equals(scanTypeAll)) {
			String[] scanTypeList = {String.valueOf(DirectoryExclusionUIObject.SECURITY_RISK), String.valueOf(DirectoryExclusionUIObject.TRUSCAN), String.valueOf(DirectoryExclusionUIObject.ADC)};
			for (String type : scanTypeList) {
				if (gehFileMap.containsKey(type) && gehFileMap.get(type).contains(gehDirectoryName)) {
					result = true;
					return result;
				}
			}
		} else {
			if (gehFileMap.containsKey(scanTypeAll) && gehFileMap.get(scanTypeAll).contains(gehDirectoryName)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Stores the path without %PREFIX%, taken again from getFileNameText, together with the prefix
	 * item kept separately. It also stores the scan type saved by isValidate and the category
	 * code.
	 */
	protected void commit() {
		gehExcludeSubdirectories = !gehExcludeCheckBox.isSelected();
		gehExtensionList = getExtensionList(); 
		gehSelectedDirectoryExclusion = new DirectoryExclusionUIObject(getFileNameText(), (String)gehPrefixComboBox.getSelectedItem(),  gehExtensionList, gehExcludeSubdirectories, gehScanType,
				((SecurityRiskScanCategoryUIObject)gehScanCatComboBox.getSelectedItem()).getGehScanCategories());
	}
	
    
	/**
	 * Always returns "", so commit replaces any extension list loaded by an edit constructor.
	 */
	String getExtensionList() {
		return "";
	}
	
	/* Replaces a literal \n sequence in the path with \N, and on non-linux platforms
	 * appends a trailing backslash unless the last path segment holds a wildcard.
	 */
	String getFileNameText() {
		// Examples off Linux: "C:\data" becomes "C:\data\", "C:\logs\*.tmp" stays as typed, and an
		// empty field stays empty. A literal "\new" becomes "\New\".
		String fileName = gehFileNameTextBox.getText().trim();
		if (fileName.contains("\\n")) 
			fileName = fileName.replace("\\n", "\\N");
        
        if(!PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform) 
                && fileName.length() != 0 
                && !fileName.endsWith("\\")) 
        {

            int lastSlash = fileName.lastIndexOf('\\');

            String lastPath = lastSlash == -1 ? fileName : fileName.substring(lastSlash + 1);

            // no trailing backslash when the last segment contains * or ?
            if (!lastPath.contains("*") && !lastPath.contains("?")) 
                fileName = fileName.concat("\\");
        }
        return fileName;
	}
	
	/**
	 * Mirrors the list choice in getEditPanel and returns null for an index with no mapping. For
	 * example, index 2 means ADC in the full list but All in the SB list. The single cloud SEP
	 * entry at 0 means ADC.
	 */
	private Integer getScantypeFromIndex(int actionIndex) {
		Integer scanTypeInt = null;
        if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
            if(actionIndex == SCANTYP_SECURITYRISK_INDEX){
    			scanTypeInt = DirectoryExclusionUIObject.SECURITY_RISK;
            } else if(actionIndex == SCANTYP_TRUSCAN_INDEX){
    			scanTypeInt = DirectoryExclusionUIObject.TRUSCAN;
            } else if (actionIndex == SCANTYP_ALL_INDEX) {
                scanTypeInt = DirectoryExclusionUIObject.ALL;
            }
        } else {
        	if (LicenseObject.getInstance().isSBProduct()) {
        		if (actionIndex == SBE_SCANTYP_SECURITYRISK_INDEX) {
        			scanTypeInt = DirectoryExclusionUIObject.SECURITY_RISK;
        		} else if (actionIndex == SBE_SCANTYP_TRUSCAN_INDEX) {
        			scanTypeInt = DirectoryExclusionUIObject.TRUSCAN;
        		} else if (actionIndex == SBE_SCANTYP_ALL_INDEX) {
        			scanTypeInt = DirectoryExclusionUIObject.ALL;
        		}
        	} else {
        		if (!isCloudEnrolled) {
        			if (actionIndex == SCANTYP_SECURITYRISK_INDEX) {
        				scanTypeInt = DirectoryExclusionUIObject.SECURITY_RISK;
        			} else if (actionIndex == SCANTYP_TRUSCAN_INDEX) {
        				scanTypeInt = DirectoryExclusionUIObject.TRUSCAN;
        			} else if (actionIndex == SCANTYP_ALL_INDEX) {
        				scanTypeInt = DirectoryExclusionUIObject.ALL;
        			} else if (actionIndex == SCANTYP_ADC_INDEX) {
        				scanTypeInt = DirectoryExclusionUIObject.ADC;
        			}
        		} else { // Cloud enrolled.
        			if (isSEPExceptionPolicy) {
        				if (actionIndex == CLOUDENROLLED_SEP_SCANTYP_ADC_INDEX) {
        					scanTypeInt = DirectoryExclusionUIObject.ADC;
        				}
        			} else {
        				if (isCloudExceptionPolicy) {
        					if (actionIndex == SBE_SCANTYP_SECURITYRISK_INDEX) {
        						scanTypeInt = DirectoryExclusionUIObject.SECURITY_RISK;
        					} else if (actionIndex == SBE_SCANTYP_TRUSCAN_INDEX) {
        						scanTypeInt = DirectoryExclusionUIObject.TRUSCAN;
        					} else if (actionIndex == SBE_SCANTYP_ALL_INDEX) {
        						scanTypeInt = DirectoryExclusionUIObject.ALL;
        					}
        				}
        			}
        		}
        	}        	
        }
		return scanTypeInt;
	}
	
	/**
	 * Inverse of getScantypeFromIndex. A null or unmatched code yields 0, and Linux always yields
	 * 0. For example, All maps to 2 in the SB list and to 3 in the full list.
	 */
	private int getIndexFromScantype(Integer scanInt) {
		if (scanInt == null) {
			return 0;
		} else {
			int scanTypeIndex = 0;
			if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(gehPlatform)) {
				scanTypeIndex = 0;
			} else {
				if (LicenseObject.getInstance().isSBProduct()) {
					if (scanInt.equals(DirectoryExclusionUIObject.SECURITY_RISK)) {
						scanTypeIndex = SBE_SCANTYP_SECURITYRISK_INDEX;
					} else if (scanInt.equals(DirectoryExclusionUIObject.TRUSCAN)) {
						scanTypeIndex = SBE_SCANTYP_TRUSCAN_INDEX;
					} else if (scanInt.equals(DirectoryExclusionUIObject.ALL)) {
						scanTypeIndex = SBE_SCANTYP_ALL_INDEX;
					}
				} else {
					if (!isCloudEnrolled) {
						if (scanInt.equals(DirectoryExclusionUIObject.SECURITY_RISK)) {
							scanTypeIndex = SCANTYP_SECURITYRISK_INDEX;
						} else if (scanInt.equals(DirectoryExclusionUIObject.TRUSCAN)) {
							scanTypeIndex = SCANTYP_TRUSCAN_INDEX;
						} else if (scanInt.equals(DirectoryExclusionUIObject.ALL)) {
							scanTypeIndex = SCANTYP_ALL_INDEX;
						} else if (scanInt.equals(DirectoryExclusionUIObject.ADC)) {
							scanTypeIndex = SCANTYP_ADC_INDEX;
						}
					} else { // Cloud mode.
						if (isSEPExceptionPolicy) {
							if (scanInt.equals(DirectoryExclusionUIObject.ADC)) {
								scanTypeIndex = CLOUDENROLLED_SEP_SCANTYP_ADC_INDEX;
							}
						} else {
							if (isCloudExceptionPolicy) {
								if (scanInt.equals(DirectoryExclusionUIObject.SECURITY_RISK)) {
                                    scanTypeIndex = SBE_SCANTYP_SECURITYRISK_INDEX;
								} else if (scanInt.equals(DirectoryExclusionUIObject.TRUSCAN)) {
                                    scanTypeIndex = SBE_SCANTYP_TRUSCAN_INDEX;
								} else if (scanInt.equals(DirectoryExclusionUIObject.ALL)) {
                                    scanTypeIndex = SBE_SCANTYP_ALL_INDEX;
								}
							}
						}
					}
				}
			}
			return scanTypeIndex;
		}
	}
}
