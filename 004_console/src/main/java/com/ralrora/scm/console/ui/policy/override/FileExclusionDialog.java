/*
 * Runs a modal dialog for adding or editing one file exclusion, made of a folder-prefix key, a
 * file path, the scan types it applies to, a security-risk scan category and an
 * application-control child-process option. The constructors record the policy flags and any
 * existing entry, then call initialize to build the panels and updateData to split an existing
 * full path into its prefix and path parts. isValidate rebuilds the full name from the prefix and
 * text box, checks it against the list given to setList and the per-scan-type character rules, and
 * leaves the result in gehFileName. commit then packs the on-screen choices into a
 * FileExclusionUIObject that callers read through getSelectedFile.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.FolderPrefixGlossaryDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.FileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SecurityRiskScanCategoryUIObject;
import com.ralrora.scm.console.ui.policy.util.PolicyUtil;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.CloudUtil;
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
import java.util.Iterator;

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
 * The file exclusion dialog
 */

@SuppressWarnings({"serial", "cast"})
public class FileExclusionDialog extends DialogBase {

    private static final long serialVersionUID = -7710913258608949663L;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    // Resource bundle name passed with every message key, so all labels and errors of this dialog
    // come from one bundle.
    private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override"; //$NON-NLS-1$
    JComboBox<String> gehPrefixComboBox;
    JTextField gehFileNameTextBox;
    // Holds the full stored path in edit mode, then only the path part once updateData has split
    // off the prefix, then the rebuilt full name after isValidate, or null after a duplicate was
    // found.
    String gehFileName;
    ArrayList<String> gehFileList;
    FileExclusionUIObject gehSelectedFileExclusion;
    // Keeps the full name the edit started from, so the duplicate check in isValidate can accept
    // saving an entry under its own unchanged name.
    String gehFilePathNameTobeEdited;
    
    JLabel riskScanCatLabel = new JLabel(MSGRES.getString(GEH,"FileExclusionDialog.label.ScanCat")); //$NON-NLS-1$
    JComboBox<SecurityRiskScanCategoryUIObject> gehScanCatComboBox = new JComboBox<SecurityRiskScanCategoryUIObject>(
            SecurityRiskScanCategoryUIObject.values());
    // Loaded by the edit constructor, but shown in the combo box only when setApplicableScanTypes
    // runs.
    private SecurityRiskScanCategoryUIObject scanCatObj = SecurityRiskScanCategoryUIObject.DEFAULT_CATEGORY_UI_OBJECT;
    
    // Check boxes for types of scans that can be applied to file
    JCheckBox gehSecurityRiskBox;
    JCheckBox gehSONARBox;
    JCheckBox gehADCBox;

    private JCheckBox gehACExcludeChildProcessesBox;
    private JLabel excludeChildProcessesLabel;
    // Like scanCatObj, this loaded value reaches the check box only through
    // setApplicableScanTypes, and only when application control is among the passed scan types.
    private boolean gehACExcludeChildProcesses = false;
    // Computed once during construction for the current domain, and true only when enrollment and
    // policy sync both hold; getEditPanel uses it to choose which scan-type boxes are placed.
    private boolean isCloudEnrolled =
            (CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId())) && CloudUtil.isPolicySyncEnabled(Manager.getCurrentDomainId());
    // With the defaults here, the two-argument-free constructors behave as a non-cloud, SEP
    // exception policy, so a cloud-enrolled domain shows only the application-control box.
    private boolean isCloudExceptionPolicy = false;
    private boolean isSEPExceptionPolicy = true;

    // Add mode: no file name is set, so updateData leaves the fields empty and hides the dependent
    // controls.
    public FileExclusionDialog(boolean isSBE) {
        super(Manager.getFrame(),MSGRES.getString(GEH,"FileExclusionDialog.title.file"),true); //$NON-NLS-1$
        initialize(false, isSBE);
        updateData();
        // Center the dialog
        UiUtilities.centerComponent(this);	
    }

    // The flags must be assigned before initialize, because getEditPanel reads them while choosing
    // which scan-type boxes to add.
    public FileExclusionDialog(boolean isSBE, boolean isCloudExceptionPolicy, boolean isSEPExceptionPolicy) {
        super(Manager.getFrame(),MSGRES.getString(GEH,"FileExclusionDialog.title.file"),true); //$NON-NLS-1$
        this.isCloudExceptionPolicy = isCloudExceptionPolicy;
        this.isSEPExceptionPolicy = isSEPExceptionPolicy;
        initialize(false, isSBE);
        updateData();

        // Center the dialog
        UiUtilities.centerComponent(this);	
    }

    // Edit mode: the risk data is cast to FileExclusionUIObject, so any other type there throws
    // ClassCastException before the dialog is built.
    public FileExclusionDialog(PolicyExceptionUIObject extObj, boolean isReadonly, boolean isSBE,
            boolean isCloudExceptionPolicy, boolean isSEPExceptionPolicy) {
        super(Manager.getFrame(),MSGRES.getString(GEH,"FileExclusionDialog.title.fileEdit"),true); //$NON-NLS-1$
        this.isCloudExceptionPolicy = isCloudExceptionPolicy;
        this.isSEPExceptionPolicy = isSEPExceptionPolicy;
        gehFileName = extObj.getOverride();
        gehFilePathNameTobeEdited = gehFileName;
        scanCatObj = SecurityRiskScanCategoryUIObject
                .fromInteger(((FileExclusionUIObject) extObj.getRiskData()).getGehScanCategories());
        gehACExcludeChildProcesses = ((FileExclusionUIObject) extObj.getRiskData()).isACExcludeChildProcessesApplicable();
        initialize(isReadonly, isSBE);
        updateData();

        // Center the dialog
        UiUtilities.centerComponent(this);	
    }

    // The header, edit panel and buttons are stacked first; pack runs last so the size fits every
    // component added.
    private void initialize(boolean isReadonly, boolean isSBE) {
        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());
        JPanel newPanel = new JPanel();
        newPanel.setLayout(new BoxLayout(newPanel,BoxLayout.Y_AXIS));
        newPanel.add(new AvTemplatePane(MSGRES.getString(GEH,"FileExclusionDialog.heading.label"),
            MSGRES.getString(GEH,"FileExclusionDialog.heading.desc"))); //$NON-NLS-1$ //$NON-NLS-2$
        newPanel.add(Box.createVerticalStrut(10));
        newPanel.add(getEditPanel(isSBE));
        newPanel.add(Box.createVerticalStrut(10));
        cont.add(newPanel,BorderLayout.CENTER);
        cont.add(getButtonPanel(),BorderLayout.SOUTH);

        // Read-only mode disables every control in the panel and the OK button, but the dialog
        // still displays the loaded values.
        if(isReadonly)
        {
        	UIUtilities.setContainerStatus(newPanel, false);
        	resetOKButton(false);
        }

        pack();
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_geh_override_add_sro_file"; //$NON-NLS-1$
    }

    // Label and combo box are shown or hidden together, so the scan category is visible only while
    // Security Risk is checked.
    private void showScanCatComponents(boolean visible) {
        riskScanCatLabel.setVisible(visible);
        gehScanCatComboBox.setVisible(visible);
    }

    private void showhACExcludeChildProcessesBox(boolean visible) {
        gehACExcludeChildProcessesBox.setVisible(visible);
        excludeChildProcessesLabel.setVisible(visible);
    }


    // The prefix combo box and text box are created once and reused, while the check boxes and
    // labels are rebuilt on every call.
    JPanel getEditPanel(boolean isSBE) {
        if (gehPrefixComboBox == null) {
            String[] values = ConstantValue.getDirKeys();


            gehPrefixComboBox = new JComboBox<String>(values);
            gehPrefixComboBox.setSelectedIndex(0);
        }
        JPanel ePanel = new JPanel(new GridBagLayout());
        JLabel pLabel = new JLabel(MSGRES.getString(GEH,"FileExclusionDialog.label.prefixVariable")); //$NON-NLS-1$
        JLabel fLabel = new JLabel(MSGRES.getString(GEH,"FileExclusionDialog.label.file")); //$NON-NLS-1$
        if (gehFileNameTextBox == null){
            gehFileNameTextBox = new JTextField("",20); //$NON-NLS-1$
        }
        // A new document is installed on each call, which drops any text already in a reused text
        // box, so updateData fills the text afterwards.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
        gehFileNameTextBox.setDocument(doc);

        // Check boxes for types of scans
        JLabel specifyScansLabel = new JLabel (MSGRES.getString(GEH,"FileExclusionDialog.label.specifyscans")); //$NON-NLS-1$

        //Security Risk
        gehSecurityRiskBox = new JCheckBox(MSGRES.getString(GEH, "FileExclusionDialog.scantype.securityrisk")); //$NON-NLS-1$
        // Toggling Security Risk shows or hides the scan category controls right away.
        gehSecurityRiskBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showScanCatComponents(gehSecurityRiskBox.isSelected());
            }
        });

        //SONAR
        gehSONARBox = new JCheckBox(MSGRES.getString(GEH, "FileExclusionDialog.scantype.sonar")); //$NON-NLS-1$

        //Application Control
        gehADCBox = new JCheckBox(MSGRES.getString(GEH, "FileExclusionDialog.scantype.applicationcontrol")); //$NON-NLS-1$
        // Toggling application control shows or hides the child-process option in the same way.
        gehADCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showhACExcludeChildProcessesBox(gehADCBox.isSelected());
            }
        });
        // Application Control : Exclude Child Processes
        gehACExcludeChildProcessesBox =
            new JCheckBox(MSGRES.getString(GEH, "FileExclusionDialog.scantype.applicationcontrol.excludechildprocesses")); //$NON-NLS-1$
        // Both child-process controls start hidden; updateData or setApplicableScanTypes reveals
        // them when application control is checked.
        gehACExcludeChildProcessesBox.setVisible(false);
        excludeChildProcessesLabel =
            new JLabel(MSGRES.getString(GEH, "FileExclusionDialog.label.excludechildprocesses")); //$NON-NLS-1$
        excludeChildProcessesLabel.setVisible(false);

        // The left columns hold the prefix, the glossary button and the scan-type boxes, and
        // column 3 holds the file field, the child-process option and the scan category.
        ePanel.add(pLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        ePanel.add(gehPrefixComboBox,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        ePanel.add(FolderPrefixGlossaryDialog.createFolderGlossaryButton(),new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        ePanel.add(fLabel,new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,20,0,0),0,0));
        ePanel.add(gehFileNameTextBox,new GridBagConstraints(3,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,20,0,0),300,0));
        ePanel.add(gehACExcludeChildProcessesBox,
            new GridBagConstraints(3,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,20,0,0),0,0));
        ePanel.add(excludeChildProcessesLabel,
            new GridBagConstraints(3,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,40,10,0),0,0));

        // Check boxes for types of scans

        ePanel.add(specifyScansLabel,
            new GridBagConstraints(0,2,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,0,0,0),0,0));
        // Not enrolled adds all three boxes; enrolled with a cloud policy adds Security Risk and
        // SONAR; enrolled with a SEP policy adds application control only; otherwise no box is
        // added, though all three objects still exist for the other methods to read.
        if (!isCloudEnrolled) {
            ePanel.add(gehSecurityRiskBox,
                new GridBagConstraints(0,4,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0,0,0),0,0));
            ePanel.add(gehSONARBox,
                new GridBagConstraints(0,5,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0,0,0),0,0));
            ePanel.add(gehADCBox,
                new GridBagConstraints(0,3,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0,0,0),0,0));
        } else if (isCloudExceptionPolicy) {
            ePanel.add(gehSecurityRiskBox,
                new GridBagConstraints(0,4,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0,0,0),0,0));
            ePanel.add(gehSONARBox,
                new GridBagConstraints(0,5,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0,0,0),0,0));
        } else if (isSEPExceptionPolicy) {
            ePanel.add(gehADCBox,
                new GridBagConstraints(0,3,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0,0,0),0,0));
        }
        // Rows 4 and 5 put the scan category beside the Security Risk and SONAR boxes.
        ePanel.add(riskScanCatLabel,
            new GridBagConstraints(3,4,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,20,0,0),0,0));
        ePanel.add(gehScanCatComboBox,
            new GridBagConstraints(3,5,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,20,0,0),0,0));

        ePanel.setBorder(BorderFactory.createEmptyBorder(0,20,0,20));

        // SBE mode hides SONAR and application control, leaving Security Risk as the only visible
        // scan type.
        if (isSBE) {
            //Hide the scan types
            gehSONARBox.setVisible(false);
            gehADCBox.setVisible(false);
        }
        return ePanel;
    }


    // Must run after initialize because it writes to the components built there.
    private void updateData() {
        if (!StringUtilities.isEmpty(gehFileName)) {
            PrefixSeparator separator = new PrefixSeparator(gehFileName);
            String prefix = separator.getPrefix();
            // An empty or null prefix leaves the combo box on its first entry, set in
            // getEditPanel.
            if (prefix != null && !prefix.equals("")) //$NON-NLS-1$
                gehPrefixComboBox.setSelectedItem(prefix);
            gehFileName = separator.getPath();   
            gehFileNameTextBox.setText(gehFileName);
        }
        // On a fresh dialog no box is checked, so both dependent groups end up hidden here.
        showScanCatComponents(gehSecurityRiskBox.isSelected());
        showhACExcludeChildProcessesBox(gehADCBox.isSelected());
    }

    // Linear search for an exact, case-sensitive match among the directory keys.
    boolean inPrefixList(final String str) {
        String[] values = ConstantValue.getDirKeys();
        for (int i=0;i<values.length;i++) {
            if (values[i].equals(str)) {
                return true;
            }
        }
        return false;
    }

    // After a successful isValidate this is the full name including any %prefix% part.
    public String getFileName() {
        return gehFileName;
    }

    public void setFileName(String fileName) {
        gehFileName = fileName;
    }

    public void setList(ArrayList<String> fileList){
        gehFileList = fileList;
    }

    // Stays null until commit has run.
    public FileExclusionUIObject getSelectedFile(){
        return gehSelectedFileExclusion;
    }

    // Checks run in order and stop at the first failure: empty name, the inherited full input
    // check, duplicate name, no scan type, then forbidden characters.
    protected boolean isValidate() {
        gehFileName = getFileNameText();
        if (gehFileName == null || gehFileName.trim().length() == 0 ) {
            JOptionPane.showMessageDialog(this,
                MSGRES.getString(GEH,"FileExclusionDialog.error.emptyFileName"),
                MSGRES.getString(GEH,"OverridePolicySelectDlg.error"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$

            return false;
        }
        else if (!validateInputFullCheck(gehFileName)) {
            // On failure of the inherited check, focus returns to the text box so the user can
            // correct the path.
            gehFileNameTextBox.requestFocus();
            return false;
        }
        else {
            String prefix = (String)gehPrefixComboBox.getSelectedItem();
            // The first directory key adds nothing; any other key is wrapped, so prefix X with
            // file a.exe gives %X%a.exe.
            if(!prefix.trim().equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0))) {
                gehFileName = "%" + prefix.trim() + "%" + gehFileName; //$NON-NLS-1$ //$NON-NLS-2$
            }


            // check if the file name is already in the list
            if (gehFileList != null &&
                    (gehFilePathNameTobeEdited == null || gehFilePathNameTobeEdited != null && !gehFilePathNameTobeEdited.equals(gehFileName)) &&
                    isFilePathAlreadyPresent(gehFileName)){
                // Duplicates are checked only when a list was given and the rebuilt name differs
                // from the name being edited; clearing gehFileName makes getFileName return null
                // afterwards.
                gehFileName = null;
                JOptionPane.showMessageDialog(this,
                        MSGRES.getString(GEH,"FileExclusionDialog.error.alreayUsed"),
                        MSGRES.getString(GEH,"OverridePolicySelectDlg.error"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }

            // Check if at least one type of scan has been selected
            if (!gehSecurityRiskBox.isSelected() && !gehSONARBox.isSelected() &&
                    !gehADCBox.isSelected() ) {
                // At least one of the three boxes must be checked, including boxes that
                // setApplicableScanTypes checked even if they were never added to the panel.
                JOptionPane.showMessageDialog(this,
                        MSGRES.getString(GEH,"FileExclusionDialog.error.noProtectionTechnologySelected"),
                        MSGRES.getString(GEH,"OverridePolicySelectDlg.error"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }

            // Some characters are never allowed in the file path; wildcards are not allowed for SONAR and Application Control
            boolean filePathValid = true;
            // Both character checks run before any message appears, so one error can report both
            // problems; the part for a check that passed stays empty.
            String invalidCharacterMsg = "";
            String wildcardsNotAllowedMsg = "";
            if (gehFileName.matches(PolicyUtil.getRegex("\"<>|"))) {
                filePathValid = false;
                invalidCharacterMsg = MessageFormat.format(MSGRES.getString(GEH,"FileExclusionDialog.error.invalidCharactersNotAllowed"), new Object[] {"\"<>|" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            // Wildcards are refused only when SONAR or application control is checked, so a
            // Security Risk-only exclusion may contain them.
            if ((gehSONARBox.isSelected() || gehADCBox.isSelected()) && gehFileName.matches(PolicyUtil.getRegex("*?"))) {
                filePathValid = false;
                wildcardsNotAllowedMsg = MSGRES.getString(GEH,"FileExclusionDialog.error.wildCardsNotAllowed"); //$NON-NLS-1$
            }
            if (!filePathValid) {
                JOptionPane.showMessageDialog(this,
                        MessageFormat.format(MSGRES.getString(GEH,"FileExclusionDialog.error.invalidCharactersContainedInFilePath"), new Object[] { invalidCharacterMsg,  wildcardsNotAllowedMsg}), //$NON-NLS-1$
                        MSGRES.getString(GEH,"OverridePolicySelectDlg.error"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
            return true;
        }
    }

    // Matches the localized scan-type labels as substrings of the passed text; for a text holding
    // only the SONAR label, SONAR is checked, the other boxes are cleared and the scan category is
    // hidden.
    public void setApplicableScanTypes(String applicableTechnologies) {
        if (applicableTechnologies.indexOf(MSGRES.getString(GEH,"FileExclusionDialog.scantype.applicationcontrol")) >= 0) {
            gehADCBox.setSelected(true);
            showhACExcludeChildProcessesBox(true);
            gehACExcludeChildProcessesBox.setSelected(gehACExcludeChildProcesses);
        } else
            gehADCBox.setSelected(false);

        if (applicableTechnologies.indexOf(MSGRES.getString(GEH,"FileExclusionDialog.scantype.sonar")) >= 0)
            gehSONARBox.setSelected(true);
        else
            gehSONARBox.setSelected(false);

        if (applicableTechnologies.indexOf(MSGRES.getString(GEH, "FileExclusionDialog.scantype.securityrisk")) >= 0) { //$NON-NLS-1$
            gehSecurityRiskBox.setSelected(true);
        } else {
            gehSecurityRiskBox.setSelected(false);
        }
        // Applies the category loaded by the edit constructor, or the default in add mode.
        gehScanCatComboBox.setSelectedItem(scanCatObj);
        showScanCatComponents(gehSecurityRiskBox.isSelected());
    }

    // Exact, case-sensitive comparison with each listed path; a null list gives false.
    private boolean isFilePathAlreadyPresent(String filePath){
        boolean result = false;
        String strTmp = null;
        if (null != gehFileList) {
            for (Iterator j = gehFileList.iterator(); j.hasNext();) {
                strTmp = (String)j.next();
                if (strTmp.equals(filePath)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    protected void commit() {
        // The path is passed without its prefix and the prefix separately, unlike the combined
        // name built in isValidate.
        gehSelectedFileExclusion = new FileExclusionUIObject(getFileNameText(),
                (String)gehPrefixComboBox.getSelectedItem(),((SecurityRiskScanCategoryUIObject)gehScanCatComboBox.getSelectedItem()).getGehScanCategories());
        if (gehSecurityRiskBox.isSelected()) {
            gehSelectedFileExclusion.setSecurityRiskApplicable(true);
        } else {
            gehSelectedFileExclusion.setSecurityRiskApplicable(false);
        }

        if (gehSONARBox.isSelected()) {
            gehSelectedFileExclusion.setSonarApplicable(true);
        } else {
            gehSelectedFileExclusion.setSonarApplicable(false);
        }

        if (gehADCBox.isSelected()) {
            gehSelectedFileExclusion.setAdcApplicable(true);
            // The child-process flag is only ever set to true here, and is set to false only when
            // application control is unchecked.
            if (gehACExcludeChildProcessesBox.isSelected()) {
                gehSelectedFileExclusion.setACExcludeChildProcessesApplicable(true);
            }
        } else {
            gehSelectedFileExclusion.setAdcApplicable(false);
            gehSelectedFileExclusion.setACExcludeChildProcessesApplicable(false);
        }
    }
    // Trims the text and turns a backslash followed by a lowercase n into backslash plus uppercase
    // N, so dir\nfile becomes dir\Nfile.
    String getFileNameText(){
        String fileName = gehFileNameTextBox.getText().trim();
        if (fileName.contains("\\n")) { //$NON-NLS-1$
            fileName = fileName.replace("\\n","\\N"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return fileName;
    }

    boolean isSecurityRiskBoxSelected() {
        return gehSecurityRiskBox.isSelected();
    }

    boolean isADCBoxSelected() {
        return gehADCBox.isSelected();
    }

    boolean isSONARBoxSelected() {
        return gehSONARBox.isSelected();
    }
}
