/*
 * Builds and runs a Swing dialog that edits up to three match conditions for an OS-protection
 * policy entry: a name match, with optional drive-type and device-ID limits, a file checksum match
 * and a process argument match. The constructor stores the dialog type and any existing entities,
 * builds the layout for that type, copies entity values into the widgets, syncs which widgets are
 * enabled, centres the dialog and shows it. The type decides which sections exist: a checksum
 * section for non-file types and an argument section only for RULE_APP and LAUNCH_PROCESS, both
 * placed in an option panel that a button inserts or removes. isValidate checks the form for the
 * chosen mode, and commit writes the widget values back into the entities, creating any that were
 * null; callers read them through the three getters.
 */
package com.ralrora.scm.console.ui.policy.osprotect.dialog;

import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessArgumentMatchEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.ui.policy.dialog.DeviceSelectDlg;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Description: application match rule definition dialog
 */
public class StringConditionEditorDlg extends DialogBase {
	private static final long serialVersionUID = -6264034646631995656L;

	// the dialog type
	public static final int RULE_APP 			= 0;
	/**
	 * FILE and FILE_ONLY are the two types with no checksum section and no visible jRBName radio,
	 * so the name match is their only condition; they differ only in their title and match-panel
	 * heading.
	 */
	public static final int FILE				= 1;
	/**
	 * LAUNCH_PROCESS uses the process wording in most text lookups, like RULE_APP and
	 * TERMINATE_PROCESS, and together with RULE_APP it is one of only two types given the process
	 * argument section.
	 */
	public static final int LAUNCH_PROCESS 		= 2;
	public static final int TERMINATE_PROCESS 	= 3;
	/**
	 * MODULE has no case of its own in the title, help-token, drive-type or device-ID text
	 * switches; it reaches their default branches, which use the DLL wording.
	 */
	public static final int MODULE 				= 4;
	public static final int FILE_ONLY 				= 5;

	// the drive type constants
	private static final String FIXED_DISK		= "1";
	/**
	 * Each code is a decimal string, checked against the name entity's drive-type set with radix
	 * 10 in initData and added to a new set in updateData; the five drive checkboxes map
	 * one-to-one onto these five codes.
	 */
	private static final String CD				= "2";
	private static final String RAM_DISK		= "3";
	private static final String REMOTE			= "4";
	private static final String REMOVABLE_DISK  = "5";

	// notes
    private final static String NOTE = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.NameContentsDesc");
	/**
	 * Size handed to the RestrictedPlainDocument behind jTFKeyMatch; the checksum field's document
	 * is given 64 instead.
	 */
	private final static int NAME_MATCH_LENGTH = 255;

    // components definition
    private JPanel contentPane = new JPanel();
    /**
     * Shows NOTE at the top of the match panel; matchTypeChanged greys it out with the other name
     * controls when checksum matching is chosen.
     */
    private JTextArea jTANote = new DescriptionTextArea(NOTE, 2, 40);

    // name panel's components
    private JTextField     jTFKeyMatch = new JTextField(new RestrictedPlainDocument(NAME_MATCH_LENGTH), "", 40);
    /**
     * Selects name matching as opposed to checksum matching; it starts selected and shares a
     * ButtonGroup with jRBChecksum, but it is placed on screen only for types with a checksum
     * section, so file types keep it selected unless initData changes it.
     */
    private JRadioButton   jRBName = new JRadioButton("", true);
    /**
     * jRBNormal and jRBRegEx form a second ButtonGroup for the name match method; Normal starts
     * selected, and only Normal mode runs the # and % pairing check in isValidate.
     */
    private JRadioButton   jRBNormal = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.radio.UseNormalStr"), true);
    private JRadioButton   jRBRegEx = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.radio.UseRegex"));
    /**
     * Master checkbox for drive-type limits; the five drive checkboxes below all start checked and
     * are enabled only while this one is both checked and enabled.
     */
    private JCheckBox 	   jCbxDriveType = new JCheckBox();
    private JCheckBox 	   jCbxFixedDisk = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.checkbox.FixedDisk"), true);
    private JCheckBox 	   jCbxCD = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.checkbox.OpticalDrives"), true);
    private JCheckBox 	   jCbxRAM = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.checkbox.RAMDisk"), true);
    private JCheckBox 	   jCbxRemote = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.checkbox.NetDrive"), true);
    private JCheckBox 	   jCbxRemoveDisk = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.checkbox.RemovableDisk"), true);
    /**
     * The device class and instance limits each pair a checkbox with a text field and a select
     * button; the checkbox state decides whether updateData stores the typed ID or clears it.
     */
    private JCheckBox 	   jCbxDeviceClassType = new JCheckBox();
    private JCheckBox 	   jCbxDeviceInstanceType = new JCheckBox();
    private JTextField     jTFClassId = new JTextField(80);
   	private JTextField     jTFInstanceId = new JTextField(80);
    private JButton        jBDeviceClass = new JButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.button.DeviceClassSelect"));
    private JButton        jBDeviceInstance = new JButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.button.DeviceInstanceSelect"));
    /**
     * Shows or hides optionPanel; optionChanged swaps its label between two UIText entries,
     * starting with the one used here.
     */
    private JButton        jBOption = new JButton(UIText.get(3073));

    // checksum panel's components
    private JRadioButton   jRBChecksum = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.radio.MatchFingerprint"));
    /**
     * Checksum text, backed by a 64-size RestrictedPlainDocument; it is enabled only while
     * jRBChecksum is the selected match type.
     */
    private JTextField     jTFChecksumMatch = new JTextField(new RestrictedPlainDocument(64), "", 64);

    // argument panel's components
    private JCheckBox      jCbxArgument = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.checkbox.MatchProcWithArgs"));
    /**
     * Argument string; jRBExact and jRBArguRegEx choose how it is matched, and all three are
     * enabled only while jCbxArgument is checked.
     */
    private JTextField     jTFArguMatch = new JTextField();
    private JRadioButton   jRBExact = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"StringConditionEditorDlg.radio.MatchExactly"), true);
    private JRadioButton   jRBArguRegEx = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.radio.UseRegex"));

    // component: additional options panel
    private JPanel optionPanel;

    // dialog type
    private int type;

    // the data entities
    private OpFileNameMatchEntity nameEntity;
    /**
     * The three entities are null when the dialog is opened to add a condition; updateData always
     * creates the name entity, but creates the checksum entity only for types with a checksum
     * section and the argument entity only for types with an argument section.
     */
    private OpFileChecksumMatchEntity checksumEntity;
    private OpProcessArgumentMatchEntity arguEntity;

    /**
     * Built once by getMatchPanel; setMatchPanelTitle relies on it already existing.
     */
    private JPanel matchPanel;

    /**
     * constructor of a new StringConditionEditorDlg object.
     * @param type the type of dialog
     */
    public StringConditionEditorDlg(int type) {
        // Opening with no entities makes getTitle choose the add title, leaves every widget at its
        // constructed default and makes the dialog editable.
        this(type, null, null, null, false);
    }

    /**
     * constructor of a new StringConditionEditorDlg object.
     * @param type the dialog type, value is RULE_APP, FILE, LAUNCH_PROCESS, TERMINATE_PROCESS, MODULE or FILE_ONLY.
     * @param nameEntity the file name match entity
     * @param checksumEntity the file checksum match entity
     * @param arguEntity the process argument match entity
     * @param isReadonly is readonly or not
     */
    public StringConditionEditorDlg(int type, OpFileNameMatchEntity nameEntity, OpFileChecksumMatchEntity checksumEntity, OpProcessArgumentMatchEntity arguEntity, boolean isReadonly) {
        // The base dialog gets the application frame as owner and an empty title, which setTitle
        // replaces once the type and entities are known.
        super(Manager.getFrame(), "", true);

        // set parameter
        this.type = type;
        // The entities have to be stored before setTitle, because getTitle chooses the edit title
        // by whether any of them is non-null, and before initData, which reads them.
        this.nameEntity = nameEntity;
        this.checksumEntity = checksumEntity;
        this.arguEntity = arguEntity;

        // set title
        this.setTitle(getTitle(type));

        // initial
        this.initialize( isReadonly );
        // initData runs after initialize so that the widgets exist and the Normal/Regex and
        // Exact/Regex pairs are already grouped when the values are loaded.
        this.initData();

        // The state syncs run only in editable mode: each one calls setEnabled with values taken
        // from checkbox state, which would re-enable widgets that initialize has just disabled for
        // read-only mode.
        if ( !isReadonly ) {
        	// Passing false keeps the drive selections loaded by initData instead of checking or
        	// clearing all five.
        	this.driveTypeStateChanged(false);
        	this.matchTypeChanged();
        	this.processArgumentChanged();
        }

        UiUtilities.centerComponent( this );

        // Showing the dialog is the constructor's last step, so every widget and entity is set up
        // before the user sees it.
        this.setVisible(true);
    }

    /**
     * validate the input data
     * @return true if validate; otherwise false
     */
    protected boolean isValidate() {
    	// Checks run in a fixed order and stop at the first failure, which shows an error, focuses
    	// the offending field and returns false; the name checks apply only when name matching is
    	// selected.
    	if ( jRBName.isSelected() ) {
    		// check name string
    		String nameMatch = jTFKeyMatch.getText().trim();
    		// The text is trimmed first, so a field holding only spaces counts as empty.
    		if ( nameMatch.length() == 0 ) {
    			JOptionPane.showMessageDialog(this,
					MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.error.EnterStrToMatch"),
					MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.Error"),
					JOptionPane.ERROR_MESSAGE);
    			jTFKeyMatch.requestFocusInWindow();
    			return false;
    		}

    		// match method is 'normal', will check name match string format
    		if ( !jRBRegEx.isSelected() ) {
    			// Regular expressions are not checked here; a normal string must hold an even
    			// count of both # and %. The error text inserts the type's noun from
    			// getMatchNameErrorText into the message pattern.
    			if ( !isValidNormalMatch(nameMatch) ) {
    				JOptionPane.showMessageDialog(this,
    					MessageFormat.format(MessageResources.getInstance().getString(
    							"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.error.InvalidMatchStr"),
    						getMatchNameErrorText()),
    					MessageResources.getInstance().getString(
    							"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.Error"),
    					JOptionPane.ERROR_MESSAGE);
    				jTFKeyMatch.requestFocusInWindow();
    				return false;
    			}
    		}

            // If Match Processes/Modules Driven by a Particular Device Class ID is enabled jTFClassId should be feed with something valid
            if (jCbxDeviceClassType.isSelected() && jTFClassId.getText().trim().length() <= 0 ) {
            	// Fires only when the class checkbox is checked and the trimmed class ID is empty;
            	// the form of the ID itself is not checked.
            	JOptionPane.showMessageDialog(this,
            			MessageResources.getInstance().getString(
            					"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            					"StringConditionEditorDlg.warn.PleaseInputDeviceClassID"),
            			MessageResources.getInstance().getString(
            					"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.Error"),
            			JOptionPane.ERROR_MESSAGE);
            	jTFClassId.requestFocusInWindow();
            	return false;
            }

            // If Match Processes/Modules Driven by a Particular Device Instance ID is enabled jTFinstanceId should be feed with something valid
            if (jCbxDeviceInstanceType.isSelected() && jTFInstanceId.getText().trim().length() <= 0) {
            	// Same rule for the instance ID: a checked instance checkbox needs non-blank text.
            	JOptionPane.showMessageDialog(this,
            			MessageResources.getInstance().getString(
            					"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            					"StringConditionEditorDlg.warn.PleaseInputDeviceInstanceID"),
            			MessageResources.getInstance().getString(
            					"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.Error"),
            			JOptionPane.ERROR_MESSAGE);
            	jTFInstanceId.requestFocusInWindow();
            	return false;
            }

    	}

    	// check checksum string
    	if ( hasChecksumPanel() && jRBChecksum.isSelected() ) {
    		// The checksum is validated only when this type has the section and its radio is
    		// chosen, first for presence and then through Utility.isValidChecksum.
    		String checksum = jTFChecksumMatch.getText().trim();
    		if ( checksum.length() == 0 ) {
    			JOptionPane.showMessageDialog(this,
    					MessageResources.getInstance().getString(
    							"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
    							"StringConditionEditorDlg.EnterFingerprint"));
    			jTFChecksumMatch.requestFocusInWindow();
    			return false;
    		}

    		if ( !Utility.isValidChecksum(checksum) ) {
    			JOptionPane.showMessageDialog(this,
    					MessageResources.getInstance().getString(
    							"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.error.InvalidFingerprint"),
    					MessageResources.getInstance().getString(
    							"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.InvalidFingerprint"),
    					JOptionPane.ERROR_MESSAGE);
    			jTFChecksumMatch.requestFocusInWindow();
    			return false;
    		}
    	}

    	// Reaching this point means every check that applies to the chosen mode passed; sections
    	// the mode leaves out are not checked.
    	return true;
    }

    /**
     * update data
     */
    protected void commit() {
    	// All writes to the entities happen in updateData; commit only delegates.
    	this.updateData();
    }

    /**
     * get content sensitive help token.
     * @return the HelpToken string, the token is a sequence for finding help topic
     */
	public String getContentSensitiveHelpToken() {
    	// FILE and FILE_ONLY share one token and the two process types share another; MODULE and
    	// any unlisted value fall to the default token.
    	switch (type) {
    	case RULE_APP:
    		return "sesm_policies_dialog_hdp_hardware_device_protection_add_rule_definition_add";
    	case FILE:
    	case FILE_ONLY:
    		return "sesm_policies_dialog_hdp_hardware_device_protection_add_file_definition_add";
    	case LAUNCH_PROCESS:
    	case TERMINATE_PROCESS:
    		return "sesm_policies_dialog_hdp_hardware_device_protection_add_process_definition_add";
    	default:
    		return "sesm_policies_dialog_hdp_hardware_device_protection_add_dll_definition_add";
    	}
	}

    /**
     * initialize the components of the dialog
     * @param isReadonly is readonly or not
     */
    private void initialize( boolean isReadonly ) {
        // initial buttons group
        ButtonGroup group = new ButtonGroup();
        // Grouping jRBName with jRBChecksum makes name matching and checksum matching exclude each
        // other, even though jRBChecksum lives in the option panel and jRBName in the content
        // pane.
        group.add( jRBName); group.add( jRBChecksum );

    	// add listener
        jCbxArgument.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				processArgumentChanged();
        			}
        		});
        // The option button toggles the extra panel; it is added to the layout only when the type
        // has a checksum or argument section.
        jBOption.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				optionChanged();
        			}
        		});

        // initial contentPane
        contentPane.setLayout(new GridBagLayout());
        // For types with a checksum section, jRBName goes in the same grid cell as the match
        // panel, anchored top-left, so it sits over the panel's blank titled border and acts as
        // its label; file types give the border a real title and show no radio.
        if ( hasChecksumPanel() ) {
        	contentPane.add(jRBName, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
        }
        // getMatchPanel registers listeners and builds matchPanel, so it should run only once.
        JPanel match = getMatchPanel();
        contentPane.add(match, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        if ( hasChecksumPanel() || hasArgumentPanel() ) {
        	contentPane.add(jBOption, new GridBagConstraints(0, 1, 1, 1, 0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        }
        // Grid row 2 is left free for optionPanel, which optionChanged inserts between the option
        // button in row 1 and the button panel in row 3.
        contentPane.add(getButtonPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // initial optionPanel
        optionPanel = this.getOptionPanel();

        // optionPanel is built here but not added, so it first appears when the option button is
        // pressed.
        getContentPane().add(new JScrollPane(contentPane));

        // Read-only mode disables jRBName, every widget in the match and option panels, and the OK
        // button through resetOKButton(false).
        if ( isReadonly ) {
        	jRBName.setEnabled(false);
        	UIUtilities.setContainerStatus(match, false);
        	jBOption.setEnabled(false);
        	UIUtilities.setContainerStatus(optionPanel, false);
        	// jBOption is enabled again after being disabled above, so the disabled option panel
        	// can still be opened for viewing.
        	jBOption.setEnabled(true);
        	resetOKButton(false);
        }

        // pack sizes the dialog to the current layout, which does not yet include optionPanel.
        this.validate(); this.pack();

        // set focus
        jTFKeyMatch.requestFocusInWindow();
    }

    /**
     * initial the name panel
     */
    private JPanel getMatchPanel() {
        // The label comes from getMatchNameText, which is empty for the file types, where the
        // radio is not shown.
        jRBName.setText( getMatchNameText() );
        // Listeners are attached on every call, while the panel itself is built only when
        // matchPanel is null; initialize is the only caller.
        jRBName.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				matchTypeChanged();
        			}
        		});

        // initial matching method group
        ButtonGroup group = new ButtonGroup();
        group.add(jRBRegEx); group.add(jRBNormal);

        // The master drive listener passes true, so toggling it checks or clears all five drives;
        // the five drive listeners below act only once the last drive is cleared.
        jCbxDriveType.setText( this.getDriveTypeText() );
        jCbxDriveType.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				driveTypeStateChanged(true);
        			}
        		});
        jCbxFixedDisk.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				resetDriveTypeWhenNoDriveSelected();
        			}
        		});
        jCbxCD.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				resetDriveTypeWhenNoDriveSelected();
        			}
        		});
        jCbxRAM.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				resetDriveTypeWhenNoDriveSelected();
        			}
        		});
        jCbxRemote.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				resetDriveTypeWhenNoDriveSelected();
        			}
        		});
        jCbxRemoveDisk.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				resetDriveTypeWhenNoDriveSelected();
        			}
        		});

        jCbxDeviceClassType.setText( this.getDeviceClassTypeText() );
        jCbxDeviceInstanceType.setText( this.getDeviceInstanceTypeText() );
        // Each device checkbox toggles only its own field and select button; neither affects the
        // other.
        jCbxDeviceClassType.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				deviceClassTypeStateChanged();
        			}
        		});
        jCbxDeviceInstanceType.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				deviceInstanceTypeStateChanged();
        			}
        		});

        jBDeviceClass.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				deviceClassSelect();
        			}
        		});
        jBDeviceInstance.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				deviceInstanceSelect();
        			}
        		});

        // panel
        if (matchPanel == null) {
            // The border title is blank for non-file types so that jRBName, laid over it by
            // initialize, serves as its heading.
            matchPanel = new JPanel(new GridBagLayout());
            matchPanel.setBorder(BorderFactory.createTitledBorder(getMatchPanelTitle()));
            matchPanel.add(jTANote, new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
            matchPanel.add(jTFKeyMatch, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
            matchPanel.add(jRBNormal, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 12, 0, 5), 0, 0));
            matchPanel.add(jRBRegEx, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
            // jCbxDriveType shares grid cell (0,5) with the drive panel added next and is anchored
            // top-left, so it lies over the panel's blank titled border; because it is added first
            // it paints above the panel. The instance checkbox and its panel in row 6 use the same
            // overlay.
            matchPanel.add(jCbxDriveType, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
            matchPanel.add(getDriveTypePanel(), new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
         // Matching additional device fencing constructs
            matchPanel.add(jCbxDeviceInstanceType, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
            matchPanel.add(getDeviceInstanceTypePanel(), new GridBagConstraints(0, 6, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        }
        
        return matchPanel;
    }

    /**
     * @return the panel of drive type
     */
    private JPanel getDriveTypePanel() {
        // Three rows of two cells, filled left to right: Fixed and Remote, then CD and Removable,
        // then RAM alone in the last row.
        JPanel panel = new JPanel(new GridLayout(3, 2));
        // The blank titled border leaves room on the top edge for jCbxDriveType, which the match
        // panel places over it.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" "), BorderFactory.createEmptyBorder(5, 20, 5, 20)));
        panel.add(jCbxFixedDisk);
        panel.add(jCbxRemote);
        panel.add(jCbxCD);
        panel.add(jCbxRemoveDisk);
        panel.add(jCbxRAM);
        return panel;
    }

    private JPanel getDeviceInstanceTypePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.LINE_AXIS));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" "), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        panel.add(jTFInstanceId);
        // Capping the maximum size at the preferred size keeps the 80-column field from stretching
        // across the BoxLayout row, leaving room for the select button after a 5-pixel gap.
        jTFInstanceId.setMaximumSize(jTFInstanceId.getPreferredSize());
        panel.add(Box.createRigidArea(new Dimension(5,0)));
        panel.add(jBDeviceInstance);
        return panel;
    }

    /**
     * @return the panel of fingerprint
     */
    private JPanel getChecksumPanel() {
        // The checksum radio reuses matchTypeChanged, so choosing it greys out every name control
        // and enables the checksum field.
        jRBChecksum.addActionListener(
        		new java.awt.event.ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				matchTypeChanged();
        			}
        		});

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" "), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        panel.add(jTFChecksumMatch, BorderLayout.CENTER);

        return panel;
    }

    /**
     * @return the panel of argument
     */
    private JPanel getArgumentPanel() {
        // Exact and regex argument matching form their own group, separate from the name method
        // group; Exact starts selected.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBExact); group.add(jRBArguRegEx);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(" "));
        panel.add(jTFArguMatch, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(jRBExact, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 12, 0, 5), 0, 0));
        panel.add(jRBArguRegEx, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 5), 0, 0));

        return panel;
    }

    /**
     * @return the option panel
     */
    private JPanel getOptionPanel() {
    	// Rows 0 and 1 hold the checksum and argument sections, each with its control laid over
    	// its bordered panel in the same cell, as in the match panel. Types with neither section
    	// get an empty panel, but for them the option button is never added.
    	JPanel panel = new JPanel(new GridBagLayout());
    	if ( hasChecksumPanel() ) {
    		panel.add(jRBChecksum, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
    		panel.add(getChecksumPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    	}

    	if ( hasArgumentPanel() ) {
    		panel.add(jCbxArgument, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
    		panel.add(getArgumentPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    	}

        return panel;
    }

    /**
     * get dialog title according to entities and type
     * @param type the type of dialog
     * @return the title of dialog
     */
    private String getTitle(int type) {
    	// ".edit" is appended to the resource key when any entity was passed in; for example FILE
    	// with an existing name entity looks up StringConditionEditorDlg.title.TgtFileDefn.edit,
    	// and with none it looks up TgtFileDefn.
    	String edit = "";
    	if (nameEntity != null || checksumEntity != null || arguEntity != null)
    		edit = ".edit";

    	switch (type) {
    	case RULE_APP:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.ProgDefn"+ edit);
    	case FILE:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.TgtFileDefn"+ edit);
    	case LAUNCH_PROCESS:
    	case TERMINATE_PROCESS:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.TgtProcDefn" + edit);
    	case FILE_ONLY:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.TgtFileOnlyDefn"+ edit);
    	default:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.title.TgtDLLDefn" + edit);
    	}
    }

    /**
     * get match name text
     * @return the match name text according to the dialog type
     */
    private String getMatchNameText() {
    	// File types get an empty label because jRBName is not placed on screen for them.
    	switch (type) {
    	case RULE_APP:
    	case LAUNCH_PROCESS:
    	case TERMINATE_PROCESS:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.ProcNameToMatch");
    	case MODULE:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.DLLNameToMatch");
    	default :
    		return "";
    	}
    }

    private String getMatchPanelTitle() {
    	// Only the two file types give the match panel a visible heading; other types get a single
    	// blank, which keeps the titled border in place under the overlaid jRBName.
    	if ( type == FILE )
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.FileNameToMatch");
    	else if ( type == FILE_ONLY )
    		return MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.FileOnlyNameToMatch");
    	else
    		return " ";
    }

    /**
     * get drive type text
     * @return the drive type text according to dialog type
     */
    private String getDriveTypeText() {
    	// The wording follows the same three-way split as the device ID labels below: process
    	// types, file types, and everything else, including MODULE.
    	switch (type) {
    	case RULE_APP:
    	case LAUNCH_PROCESS:
    	case TERMINATE_PROCESS:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.MatchProcsForDriveTypes");
    	case FILE:
    	case FILE_ONLY:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.MatchFilesForDriveTypes");
    	default:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.MatchDLLsForDriveTypes");
    	}
    }

    private String getDeviceInstanceTypeText() {
        switch (type) {
        case RULE_APP:
        case LAUNCH_PROCESS:
        case TERMINATE_PROCESS:
            return  MessageResources.getInstance().getString(
			    "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.label.OnlyMatchProcessesByInstanceID");
        case FILE:
        case FILE_ONLY:
            return  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.label.OnlyMatchFilesByInstanceID");
        default:
            return  MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.label.OnlyMatchDLLsByInstanceID");
        }
    }

    private String getDeviceClassTypeText() {
        switch (type) {
			case RULE_APP:
			case LAUNCH_PROCESS:
			case TERMINATE_PROCESS:
	            return MessageResources.getInstance().getString(
			    "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.label.OnlyMatchProcessesByClassID");
			case FILE:
	        case FILE_ONLY:
	            return MessageResources.getInstance().getString(
	            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.label.OnlyMatchFilesByClassID");
			default:
	                return MessageResources.getInstance().getString(
	    				    "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.label.OnlyMatchDLLsByClassID");

        }
    }

    /**
     * get match name error text
     * @return the match name error text
     */
    private String getMatchNameErrorText() {
    	// Supplies the noun inserted into the InvalidMatchStr message; unlike the drive and device
    	// texts, file types and any unlisted type share the FileName noun here, while MODULE has
    	// its own case.
    	switch (type) {
    	case RULE_APP:
    	case LAUNCH_PROCESS:
    	case TERMINATE_PROCESS:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.ProcName");
    	case MODULE:
    		return MessageResources.getInstance().getString(
    				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.DLLName");
    	default:
    		return MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "StringConditionEditorDlg.FileName");
    	}
    }

    /**
     * is 'checksum' panel or not
     * @return true if has checksum panel; otherwise false
     */
    private boolean hasChecksumPanel() {
    	// True for RULE_APP, LAUNCH_PROCESS, TERMINATE_PROCESS, MODULE and any unlisted value; it
    	// gates jRBName and the checksum section in the layout, the checksum checks in isValidate
    	// and the checksum entity in updateData.
    	return (type != FILE && type != FILE_ONLY) ;
    }

    /**
     * is 'argument' panel or not
     * @return true if has argument panel; otherwise false
     */
    private boolean hasArgumentPanel() {
    	// Only RULE_APP and LAUNCH_PROCESS qualify; TERMINATE_PROCESS and MODULE get a checksum
    	// section but no argument section.
    	return (type == RULE_APP || type == LAUNCH_PROCESS);
    }

    /**
     * init data
     */
    private void initData() {
    	// Each entity fills its widgets only when present; a missing entity leaves the constructed
    	// defaults, such as all five drives checked and Normal and Exact selected.
    	if ( nameEntity != null ) {
    		// Effective values come from the helper methods, which fall back to the entity's
    		// default when the option value is null.
    		jRBName.setSelected( this.isNameEntityEnabled() );
    		jTFKeyMatch.setText( nameEntity.getKeyString() );

    		// set match method
    		jRBNormal.setSelected( this.getNameEntityMethod().equals( OpFileNameMatchEntity.NORMAL ));
    		// Any method other than NORMAL shows as regex, so the two radios are always set to
    		// opposite values.
    		jRBRegEx.setSelected( !this.getNameEntityMethod().equals( OpFileNameMatchEntity.NORMAL ));

    		jCbxDriveType.setSelected( this.isNameEntityEnableDriveTypes() );
    		try {
    			// The stored drive types are parsed as a decimal set, and each checkbox is checked
    			// if its code is present. On a BadFormatException the error is printed to standard
    			// error, and any checkbox not yet set keeps its prior state, which is checked by
    			// default.
    			IntegerSet driveTypes = new IntegerSet( nameEntity.getOptDriveTypes() );
    			// initial driver type checkbox
    			jCbxFixedDisk.setSelected(driveTypes.contains(FIXED_DISK, 10));
    			jCbxCD.setSelected(driveTypes.contains(CD, 10));
    			jCbxRAM.setSelected(driveTypes.contains(RAM_DISK, 10));
    			jCbxRemote.setSelected(driveTypes.contains(REMOTE, 10));
    			jCbxRemoveDisk.setSelected(driveTypes.contains(REMOVABLE_DISK, 10));
    		} catch (BadFormatException e) {
    			System.err.println( "StringConditionEditor->initData(): Bad Format for drive type." );
    		}
    		jCbxDeviceClassType.setSelected( this.isNameEntityEnableDeviceClassTypes() );
			jCbxDeviceInstanceType.setSelected( this.isNameEntityEnableDeviceInstanceTypes() );
    		// The device IDs are copied even when their checkbox is off; updateData clears them on
    		// save if the checkbox is still off then.
    		jTFClassId.setText( nameEntity.getOptDeviceClassTypes() );
    		jTFInstanceId.setText( nameEntity.getOptDeviceInstanceTypes() );
    	}

    	if ( checksumEntity != null ) {
    		jRBChecksum.setSelected( this.isChecksumEntityEnable() );
    		jTFChecksumMatch.setText( checksumEntity.getFileChecksum() );
    	}

    	if ( arguEntity != null ) {
    		jCbxArgument.setSelected( this.isArguEntityEnable() );

    		jRBExact.setSelected( this.getArguEntityMethod().equals(OpProcessArgumentMatchEntity.NORMAL) );
    		jRBArguRegEx.setSelected( !this.getArguEntityMethod().equals(OpProcessArgumentMatchEntity.NORMAL) );
    		jTFArguMatch.setText( arguEntity.getKeyString() );
    	}
    }

    /**
     * update data
     */
    private void updateData() {
    	// A name entity is created when none was passed, and it is filled even in checksum mode,
    	// where its enable flag records that the name radio is off. The enable, method and
    	// drive-enable values are written only when the widget differs from the entity's effective
    	// value, so a setting equal to the default leaves the option value null and keeps
    	// following the default.
    	if ( nameEntity == null )
    		nameEntity = new OpFileNameMatchEntity();

    	// is enable?
    	if ( jRBName.isSelected() != this.isNameEntityEnabled() )
    		nameEntity.setOptEnable( jRBName.isSelected() );

    	// match method
    	if ( jRBNormal.isSelected() && !this.getNameEntityMethod().equals(OpFileNameMatchEntity.NORMAL) )
    		nameEntity.setOptMethod( OpFileNameMatchEntity.NORMAL );
    	else if ( jRBRegEx.isSelected() && !this.getNameEntityMethod().equals(OpFileNameMatchEntity.REG_EX) )
    			nameEntity.setOptMethod( OpFileNameMatchEntity.REG_EX );

    	// key word
    	nameEntity.setKeyString( jTFKeyMatch.getText().trim() );

    	// is enable driver type?
    	if ( jCbxDriveType.isSelected() != this.isNameEntityEnableDriveTypes() )
    		nameEntity.setOptEnableDriveTypes( jCbxDriveType.isSelected() );

    	// driver type value
    	IntegerSet driveSet = new IntegerSet();
    	// The set is rebuilt from the five checkboxes, so unchecked drives drop out; for example,
    	// with Fixed and CD checked it holds codes "1" and "2". It is saved even when the
    	// drive-type limit itself is off.
    	if ( jCbxFixedDisk.isSelected() )
    		driveSet.add(FIXED_DISK);
    	if ( jCbxCD.isSelected() )
    		driveSet.add(CD);
    	if ( jCbxRAM.isSelected() )
    		driveSet.add(RAM_DISK);
    	if ( jCbxRemote.isSelected() )
    		driveSet.add(REMOTE);
    	if ( jCbxRemoveDisk.isSelected() )
    		driveSet.add(REMOVABLE_DISK);
    	// Saved in the string form that IntegerSet.toString(10, true) produces, which initData
    	// parses back with radix 10.
    	nameEntity.setOptDriveTypes( driveSet.toString(10,true) );

    	// is enable device class type ?
		nameEntity.setOptEnableDeviceClassTypes( jCbxDeviceClassType.isSelected() );
		// This overrides the class flag set just above: if the checkbox is off, or disabled
		// because checksum matching is chosen, the ID is cleared and the flag forced to false. For
		// example, checksum mode with the class box still checked stores "" and false.
		if (jCbxDeviceClassType.isSelected() && jCbxDeviceClassType.isEnabled())
			nameEntity.setOptDeviceClassTypes( jTFClassId.getText().trim() );
		else {
			nameEntity.setOptDeviceClassTypes( "" );
			nameEntity.setOptEnableDeviceClassTypes( false );
		}

		// is enable device instance type ?
		nameEntity.setOptEnableDeviceInstanceTypes( jCbxDeviceInstanceType.isSelected() );
		// Same rule for the instance ID and its flag.
		if (jCbxDeviceInstanceType.isSelected() && jCbxDeviceInstanceType.isEnabled())
			nameEntity.setOptDeviceInstanceTypes( jTFInstanceId.getText().trim() );
		else {
			nameEntity.setOptDeviceInstanceTypes( "" );
			nameEntity.setOptEnableDeviceInstanceTypes( false );
		}

    	// checksum entity
		if ( hasChecksumPanel() ) {
			// File types skip this block, so their checksum entity stays as passed in, or null if
			// none was passed.
			if ( checksumEntity == null )
				checksumEntity = new OpFileChecksumMatchEntity();

			// is enable?
			if ( jRBChecksum.isSelected() != this.isChecksumEntityEnable() )
				checksumEntity.setOptEnable( jRBChecksum.isSelected() );

			// The trimmed checksum text is saved whichever match type is selected.
			checksumEntity.setFileChecksum( jTFChecksumMatch.getText().trim() );
		}

		// argument entity
		if ( hasArgumentPanel() ) {
			// Only RULE_APP and LAUNCH_PROCESS reach this point; as with the name entity, enable
			// and method are written only when they differ from the effective values, while the
			// key string is always overwritten.
			if ( arguEntity == null )
				arguEntity = new OpProcessArgumentMatchEntity();

			// is enable?
			if ( jCbxArgument.isSelected() != this.isArguEntityEnable() )
				arguEntity.setOptEnable( jCbxArgument.isSelected() );

			// match method
			if ( jRBExact.isSelected() && !this.getArguEntityMethod().equals(OpProcessArgumentMatchEntity.NORMAL) )
				arguEntity.setOptMethod( OpProcessArgumentMatchEntity.NORMAL );
			else if ( jRBArguRegEx.isSelected() && !this.getArguEntityMethod().equals(OpProcessArgumentMatchEntity.REG_EX) )
				arguEntity.setOptMethod( OpProcessArgumentMatchEntity.REG_EX );

			arguEntity.setKeyString( jTFArguMatch.getText().trim() );
		}
    }

    /**
     * 'Match Processes by Name...' is selected or not selected
     */
    private void matchTypeChanged() {
    	// Runs when either radio fires and during setup; it enables the name controls and disables
    	// the checksum field, or the reverse.
    	boolean isNameType = jRBName.isSelected();

    	jTANote.setEnabled( isNameType );
    	jTFKeyMatch.setEnabled( isNameType );
    	jRBNormal.setEnabled( isNameType );
    	jRBRegEx.setEnabled( isNameType );

    	// matching drive type components status
    	jCbxDriveType.setEnabled(isNameType);
    	// The child controls are re-evaluated after their parent checkbox changes its enabled
    	// state, because each one combines selected with enabled; passing false keeps the drive
    	// selections rather than resetting them.
    	this.driveTypeStateChanged( false );

		// matching additional process/file fencing constructs components status
		jCbxDeviceClassType.setEnabled(isNameType);
		jCbxDeviceInstanceType.setEnabled(isNameType);
		this.deviceClassTypeStateChanged();
		this.deviceInstanceTypeStateChanged();

    	// jTFChecksumMatch component status
    	jTFChecksumMatch.setEnabled( !isNameType );
    }

    /**
     * 'Match Processes by Possible Drive Types' is selected or not selected
     * @param resetValue if true, all drive type checkboxes are selected or cleared to match the new state
     */
    private void driveTypeStateChanged( boolean resetValue ) {
    	// A drive checkbox is usable only while the master is both checked and enabled, so
    	// switching to checksum mode disables the drives without changing which ones are checked.
    	boolean isSelected = jCbxDriveType.isSelected() && jCbxDriveType.isEnabled();

    	jCbxFixedDisk.setEnabled( isSelected );
    	jCbxCD.setEnabled( isSelected );
    	jCbxRAM.setEnabled( isSelected );
    	jCbxRemote.setEnabled(isSelected );
    	jCbxRemoveDisk.setEnabled(isSelected );

    	// Only the master checkbox listener passes true: checking the master checks all five
    	// drives, and unchecking it clears all five.
    	if ( resetValue ) {
    		jCbxFixedDisk.setSelected( isSelected );
    		jCbxCD.setSelected( isSelected );
    		jCbxRAM.setSelected( isSelected );
    		jCbxRemote.setSelected( isSelected );
    		jCbxRemoveDisk.setSelected( isSelected );
    	}
    }

    /**
     * reset the drive type when no drive type be selected
     */
    private void resetDriveTypeWhenNoDriveSelected() {
    	// When the last drive is unchecked, the master is cleared too and the drives are disabled;
    	// they stay unchecked, and checking the master again checks all five through
    	// driveTypeStateChanged(true).
    	if ( !jCbxFixedDisk.isSelected() && !jCbxCD.isSelected() && !jCbxRAM.isSelected() && !jCbxRemote.isSelected() && !jCbxRemoveDisk.isSelected() ) {
    		jCbxDriveType.setSelected( false );
    		driveTypeStateChanged( false );
    	}
    }

    /**
     * 'Match Processes/Modules Driven by a Particular Device Class ID' is selected or not selected
     */
    private void deviceClassTypeStateChanged() {
		// The field and select button follow the checkbox only while it is enabled, mirroring the
		// drive-type rule.
		boolean isSelected = jCbxDeviceClassType.isSelected() && jCbxDeviceClassType.isEnabled();
		jTFClassId.setEnabled(isSelected);
		jBDeviceClass.setEnabled(isSelected);
    }

    private void deviceInstanceTypeStateChanged() {
        boolean isSelected = jCbxDeviceInstanceType.isSelected() && jCbxDeviceInstanceType.isEnabled();
        jTFInstanceId.setEnabled(isSelected);
        jBDeviceInstance.setEnabled(isSelected);
    }

    /**
     * Select a Particular Device Class ID button is selected
     */
    private void deviceClassSelect() {
    	// Sets up a two-column device picker: the two localized column names, a column map of {0,
    	// 2}, equal widths and the string "Class" are handed to DeviceSelectDlg.
    	String[] tableColumnName = {
    			MessageResources.getInstance().getString(
    					"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						"StringConditionEditorDlg.DeviceClassSelectDlg.column.DeviceClassName"),
		 		MessageResources.getInstance().getString(
		 				"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
    					"StringConditionEditorDlg.DeviceClassSelectDlg.column.DeviceClassID")};
    	int[]   tableColumnMap = {0, 2};
        float[] tableColumnWidth = {1.0f, 1.0f};

        String sTile = MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
     		    "StringConditionEditorDlg.DeviceClassSelectDlg.title");

        DeviceSelectDlg dlg = new DeviceSelectDlg(sTile, tableColumnName, tableColumnMap,
        									      tableColumnWidth, null, "Class", 0);
        // If the picker is not cancelled, each non-null selected device writes its class ID into
        // the field in turn, so with several selected the last non-null one is kept; an empty
        // selection leaves the field unchanged.
        if ( !dlg.isCancel() ) {
            for(DeviceObject item: dlg.getSelection()) {
                if (item == null) {
                    continue;
                }
                jTFClassId.setText(item.getDeviceClassId());
            }
    	}
	}

    /**
     * Select a Particular Device Instance ID button is selected
     */
    private void deviceInstanceSelect() {
    	String[] tableColumnName = {
    			MessageResources.getInstance().getString(
    					"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						"StringConditionEditorDlg.DeviceInstanceSelectDlg.column.DeviceInstanceName"),
		 		MessageResources.getInstance().getString(
		 				"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
    					"StringConditionEditorDlg.DeviceInstanceSelectDlg.column.DeviceInstanceID")};
    	int[]   tableColumnMap = {0, 2};
        float[] tableColumnWidth = {1.0f, 1.0f};

        String sTile = MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
     		    "StringConditionEditorDlg.DeviceClassSelectDlg.title");

        // Same flow for instance IDs: "Instance" is passed to the picker, and the instance ID of
        // the last non-null selected device ends up in the field.
        DeviceSelectDlg dlg = new DeviceSelectDlg(sTile, tableColumnName, tableColumnMap,
                									      tableColumnWidth, null, "Instance", 0);
        if ( !dlg.isCancel() ) {
            for(DeviceObject item: dlg.getSelection()) {
                if (item == null) {
                    continue;
                }
                jTFInstanceId.setText(item.getDeviceInstanceId());
            }
    	}
	}

    /**
     * 'Match Processes with Process Argument' is selected or non-selected
     */
    private void processArgumentChanged() {
    	// Unlike the drive and device rules, only the checkbox's selected state is read here, not
    	// whether it is enabled.
    	boolean isSelected = jCbxArgument.isSelected();

    	jTFArguMatch.setEnabled( isSelected );
    	jRBExact.setEnabled( isSelected );
    	jRBArguRegEx.setEnabled( isSelected );
    }

    /**
     * show/hide the option panel
     */
    private void optionChanged() {
    	// A non-null parent means the option panel is currently shown, so a press removes it;
    	// otherwise it is inserted at grid row 2. The button label swaps between two UIText
    	// entries to match.
    	if ( optionPanel.getParent() != null ) {
    		contentPane.remove( optionPanel );
    		jBOption.setText( UIText.get(3073) );
    	} else {
    		contentPane.add(optionPanel,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    		jBOption.setText(UIText.get(2817));
    	}
    	// validate and pack re-run the layout so the dialog grows or shrinks with the panel.
    	this.validate(); this.pack();
    }

    /**
     * check the input matched string is valid or not
     * @param conditionStr the matched string
     * @return true is valid; otherwise false
     */
    private boolean isValidNormalMatch( String conditionStr ) {
    	// count1 counts '#' and count2 counts '%' in a single pass.
    	int count1 = 0;
    	int count2 = 0;

    	// are the numbers of '#' and '%' even?
    	for (int i = 0; i < conditionStr.length(); i++) {
    		count1 += (conditionStr.charAt(i) == '#' ? 1 : 0);
    		count2 += (conditionStr.charAt(i) == '%' ? 1 : 0);
    	}

    	// Both counts must be even. Example: "#a#%b" has two '#' and one '%', so it fails, while
    	// "%x%" passes. An empty string passes, but isValidate rejects empty text before calling
    	// this.
    	return (count1 % 2 == 0 && count2 % 2 == 0);
    }

    /**
     * is nameEntity's option property enable or not?
     * @return true if enable; otherwise false
     */
    private boolean isNameEntityEnabled() {
    	// A null option value means unset, so the entity's default applies; the result is unboxed,
    	// so a null default would raise a NullPointerException. Callers make sure the entity is
    	// non-null first.
    	Boolean enable = nameEntity.getOptEnable();
    	if ( enable == null )
    		enable = nameEntity.getDefEnable();

    	return enable.booleanValue();
    }

    /**
     * get nameEntity's match method
     * @return the match method
     */
    private Integer getNameEntityMethod() {
    	// Same option-then-default fallback for the method, returned boxed so callers compare it
    	// with equals against NORMAL or REG_EX.
    	Integer method = nameEntity.getOptMethod();
    	if ( method == null )
    		method = nameEntity.getDefMethod();

    	return method;
    }

    /**
     * is nameEntity's drive types property enable or not?
     * @return true if enable; otherwise false
     */
    private boolean isNameEntityEnableDriveTypes() {
    	Boolean enable = nameEntity.getOptEnableDriveTypes();
    	if ( enable == null )
    		enable = nameEntity.getDefEnableDriveTypes();

    	return enable.booleanValue();
    }

    private boolean isNameEntityEnableDeviceClassTypes() {
		Boolean enable = nameEntity.getOptEnableDeviceClassTypes();
		if ( enable == null )
			enable = nameEntity.getDefEnableDeviceClassTypes();
		return enable.booleanValue();
    }

    private boolean isNameEntityEnableDeviceInstanceTypes() {
        Boolean enable = nameEntity.getOptEnableDeviceInstanceTypes();
        if ( enable == null )
            enable = nameEntity.getDefEnableDeviceInstanceTypes();
        return enable.booleanValue();
    }

    /**
     * is checksumEntity's option property enable or not?
     * @return true if enable; otherwise false
     */
    private boolean isChecksumEntityEnable() {
    	// This helper and the two argument helpers below repeat the same option-then-default
    	// lookup for their own entity.
    	Boolean enable = checksumEntity.getOptEnable();
    	if ( enable == null )
    		enable = checksumEntity.getDefEnable();

    	return enable.booleanValue();
    }

    /**
     * is argumentEntity's option property enable or not?
     * @return true if enable; otherwise false
     */
    private boolean isArguEntityEnable() {
    	Boolean enable = arguEntity.getOptEnable();
    	if ( enable == null )
    		enable = arguEntity.getDefEnable();

    	return enable.booleanValue();
    }

    /**
     * get argumentEntity's match method
     * @return the match method
     */
    private Integer getArguEntityMethod() {
    	Integer method = arguEntity.getOptMethod();
    	if ( method == null )
    		method = arguEntity.getDefMethod();

    	return method;
    }

    /**
     * Returns the entity passed in, or, after commit, the one updateData filled or created; it is
     * null if neither happened.
     */
    public OpFileNameMatchEntity getFileNameMatchEntity() {
    	return nameEntity;
    }

    /**
     * Stays null for file types unless an entity was passed in.
     */
    public OpFileChecksumMatchEntity getFileChecksumMatchEntity() {
    	return checksumEntity;
    }

    /**
     * Stays null for every type except RULE_APP and LAUNCH_PROCESS, unless an entity was passed
     * in.
     */
    public OpProcessArgumentMatchEntity getProcessArgumentMatchEntity() {
    	return arguEntity;
    }

    /**
     * Replaces the match panel's border with a new titled one and repaints; matchPanel is built
     * during construction.
     */
    public void setMatchPanelTitle( String title ) {
    	matchPanel.setBorder( BorderFactory.createTitledBorder(title) );
    	matchPanel.repaint();
    }
}
