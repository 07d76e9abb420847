package com.ralrora.scm.console.ui.policy.override;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ApplicationEventFilterUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DnsHostFileChangeExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.FileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.NonPEFileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.util.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class OverridePanel extends JPanel implements ContentSensitiveHelpPage {

    private static final MessageResources MSGRES = MessageResources.getInstance();

    JTable gehGroupTable;
    private JPanel gehChangeablePanel;
    private JLabel gehPtDescLabel;
    private ReadOnlyTextArea gehOverrideDescLabel;
    private JLabel gehActionDescLabel;
    private JLabel gehOtherFieldName[];
    private JLabel gehOtherFieldContent[];         // changeable panel
    private ArrayList<String> gehAddedKnownSecurityList;
    private ArrayList<String> gehAddedExtensionExclusionList;
    private ArrayList<String> gehAddedFileExclusionList;
    private HashMap<String, ArrayList<String>> gehAddedDirectoryExclusionMap;
    private HashMap<String, ArrayList<String>> gehAddedLinuxDirectoryExclusionMap;
    private ArrayList<String> gehAddedPermittedApplicationList;
    private ArrayList<String> gehAddedApplicationEventFilterMap;
    private ArrayList<String> gehAddedSysferFileControlList;
    private ArrayList<String> gehAddedDnsAndHostFileChangeExclusionList;
    private ArrayList<String> linuxGehAddedExtensionExclusionList;
    private ArrayList<String> gehNonPEFileExclusionList;

    SortableTableModel gehGroupModel = null;

    boolean isCloudExceptionPolicy;

    private boolean isNotCloudEnrolledOrCloudPolicy;
    private boolean isNotCloudEnrolledOrSepPolicy;  
   
    private final String appDescription= MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
    "HPPDetectedProcessesDlg.heading.desc");
    private final String dnsTitleAdd= MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
    "HPPDetectedProcessesDlg.dnshostfile.heading.add");

    /**
     * Builds a fresh set of labels on every call and adds them to the same reused inner panel, so
     * calling this more than once stacks a second set of components into that panel. The returned
     * wrapper pins the grid to the west edge so it keeps its preferred width instead of
     * stretching.
     */
    JPanel getChangeablePanel() {
        if (gehChangeablePanel == null) {
            gehChangeablePanel = new JPanel();
        }

        JLabel ptLabel = new JLabel(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.label.protectionTechnology"));
        JLabel overrideLabel = new JLabel(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.label.override"));
        JLabel actionLabel = new JLabel(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.label.action"));
        gehPtDescLabel = new JLabel("");
        gehOverrideDescLabel = new ReadOnlyTextArea(this);
        gehOverrideDescLabel.setText("");
        gehOverrideDescLabel.setColumns(60);
        gehActionDescLabel = new JLabel("");
        // Six name/content pairs are the fixed pool of extra detail rows; modifyChangeablePanel
        // indexes into them by field number, so this size bounds how many fields a risk can
        // display.
        gehOtherFieldName = new JLabel[6];
        gehOtherFieldContent = new JLabel[6];

        for (int i = 0; i < 6; i++) {
            gehOtherFieldName[i] = new JLabel("");
            gehOtherFieldContent[i] = new JLabel("");
        }

        GridBagConstraints g1 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        GridBagConstraints g2 = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        GridBagConstraints g5 = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        GridBagConstraints g6 = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        GridBagConstraints g7 = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        GridBagConstraints g8 = new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        // Twelve constraints, two per extra row: even indexes are the name column (x=0) and odd
        // indexes the content column (x=1).
        GridBagConstraints gc[] = new GridBagConstraints[12];

        // Extra rows start at grid row 3 because rows 0 to 2 hold the override, action and
        // protection technology lines. For example, i=4 gives rowIndex 5, so gc[4] and gc[5] place
        // the third extra pair.
        for (int i = 0, rowIndex = 3; i < 12; i += 2, rowIndex++) {
            gc[i] = new GridBagConstraints(0, rowIndex, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
            gc[i + 1] = new GridBagConstraints(1, rowIndex, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        }

        gehChangeablePanel.setLayout(new GridBagLayout());
        gehChangeablePanel.add(overrideLabel, g1);
        gehChangeablePanel.add(gehOverrideDescLabel, g2);
        gehChangeablePanel.add(actionLabel, g5);
        gehChangeablePanel.add(gehActionDescLabel, g6);
        gehChangeablePanel.add(ptLabel, g7);
        gehChangeablePanel.add(gehPtDescLabel, g8);

        // The extra pairs start hidden and are only shown for a selected row that has fields, so
        // an empty selection leaves just the three fixed lines.
        for (int i = 0; i < 6; i++) {
            int j = 2 * i;

            gehChangeablePanel.add(gehOtherFieldName[i], gc[j]);
            gehChangeablePanel.add(gehOtherFieldContent[i], gc[j + 1]);
            gehOtherFieldName[i].setVisible(false);
            gehOtherFieldContent[i].setVisible(false);
        }

        // The 40-pixel left inset indents the detail block under the table.
        gehChangeablePanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 5));

        JPanel panel1 = new JPanel(new BorderLayout());

        panel1.add(gehChangeablePanel, BorderLayout.WEST);

        return panel1;
    }

    /**
     * Resets the detail area to its empty state; it relies on getChangeablePanel having created
     * the labels first.
     */
    private void cleanChangeablePanel() {
        for (int i = 0; i < 6; i++) {
            gehOtherFieldName[i].setVisible(false);
            gehOtherFieldContent[i].setVisible(false);
        }

        gehPtDescLabel.setText("");
        gehOverrideDescLabel.setText("");
        gehActionDescLabel.setText("");
    }

    /**
     * Refreshes the detail area from the selected table row. A negative row means nothing is
     * selected and the area is cleared. A row or risk object that is null returns early and leaves
     * the previous contents showing.
     */
    private void modifyChangeablePanel() {
        int rowNo = gehGroupTable.getSelectedRow();
        PolicyExceptionUIObject rowData = null;

        if (rowNo >= 0) {
            rowData = (PolicyExceptionUIObject) Cast.cast(gehGroupModel.getRow(rowNo));

            if (rowData == null)
                return;

            ExceptionUIObject riskData = rowData.getRiskData();

            if (riskData == null)
                return;

            int actualNoOfFields = riskData.getNoOfFields();

            // Hide every extra pair first so fields left over from a row with more fields do not
            // stay visible after switching to a row with fewer.
            for (int i = 0; i < 6; i++) {
                gehOtherFieldName[i].setVisible(false);
                gehOtherFieldContent[i].setVisible(false);
            }

            gehPtDescLabel.setText(rowData.getProtectionTechnology());

            gehOverrideDescLabel.setText(rowData.getGehOverrideDisplayName());

            gehActionDescLabel.setText(getActionLabelString(rowData));

            // Field indexes run from 0 to getNoOfFields() - 1 and map one to one onto the label
            // pool.
            for (int i = 0; i < actualNoOfFields; i++) {
                gehOtherFieldName[i].setText(riskData.getFieldName(i));
                gehOtherFieldContent[i].setText(riskData.getContent(i));
                gehOtherFieldName[i].setVisible(true);
                gehOtherFieldContent[i].setVisible(true);
            }
        } else {
            cleanChangeablePanel();
        }
    }

    /**
     * Turns the stored action value into its display label for the two risk types that have their
     * own action lists. Matching ignores case. Any other type, or a value that matches no entry,
     * shows the raw action string.
     */
    private String getActionLabelString(PolicyExceptionUIObject rowData) {
        ExceptionUIObject riskData = rowData.getRiskData();
        String action = rowData.getAction();

        // 11: DNS/host file change exclusion, 13: non-PE file exclusion
        if (riskData.getRiskType() == 11) {
            for (OverrideActionCheckboxItem element : DNS_HOSTFILE_CHANGE_ACTIONS) {
                if (element.getValue().equalsIgnoreCase(action)) {
                    return element.getLabel();
                }
            }
        } else if (riskData.getRiskType() == 13) {
            for (OverrideActionCheckboxItem element : NON_PE_FILE_ACTIONS) {
                if (element.getValue().equalsIgnoreCase(action)) {
                    return element.getLabel();
                }
            }
        }
        return action;
    }


    /**
     * Opens the known security risk dialog and adds the chosen entries through
     * onKnownSecurityRiskDlgOk. The -1 argument is passed as that method's index. If the session
     * has expired, the error is logged and the login panel is shown instead.
     */
    ActionListener getKnownActionListener() {
        ActionListener knownAction = e -> {
            KnownSecurityRiskDlg knownDlg = new KnownSecurityRiskDlg();

            // The dialog is given the list of entries already added, so it can take them into
            // account when offering choices.
            knownDlg.setList(gehAddedKnownSecurityList);
            try {
                knownDlg.setData();
                knownDlg.setVisible(true);
                if (knownDlg.isOk()) {
                    onKnownSecurityRiskDlgOk(knownDlg, -1);
                }
            } catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
                if (ex.needRelogin())
                    Manager.getFrame().showLoginPanel();
            }
        };
        return knownAction;
    }
    
    /**
     * Adds DNS/host file change exclusions for Windows from the detected process dialog. Each
     * selected process becomes its own table row, keyed by the process checksum, and that checksum
     * is also recorded in the added list.
     */
    private ActionListener getDnsHostFileExclusionListener() {
		ActionListener hpdAction = e -> {
    		HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(OverridePanel.this, false,DNS_HOSTFILE_CHANGE_ACTIONS, dnsTitleAdd,appDescription, false);
    		hppDlg.setList(gehAddedDnsAndHostFileChangeExclusionList);
            
            try {
                
            	// setData may throw ConsoleException. When it does, the dialog is never shown and
            	// nothing is added.
            	hppDlg.setData(null);

                hppDlg.setVisible(true);

                if (hppDlg.isOk()) {
                	DetectedProcessUIObject[] detectedProcs = hppDlg.getSelectedHPPRisks();

                    if (detectedProcs != null) {
                    	for (DetectedProcessUIObject dProc : detectedProcs) {
                    		DnsHostFileChangeExclusionUIObject dnsHostFileUIObject = new DnsHostFileChangeExclusionUIObject(dProc,dProc.getAction());
                        	dnsHostFileUIObject.setAction(dProc.getAction());
                            gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                            "OverridePanel.risktype.dnsHostFileChangeExclusion"),
                            MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.platform.windows"), dProc.getChecksum(),
                            dnsHostFileUIObject.getAction(),dnsHostFileUIObject, null));
                            gehAddedDnsAndHostFileChangeExclusionList.add(dnsHostFileUIObject.getDetectedProcessUIObject().getChecksum());
                        }

                        // Selects the last row so the details of the most recent addition are
                        // displayed. The row count is checked because the table may still be
                        // empty.
                        int rowCount = gehGroupTable.getRowCount();
                        if (rowCount > 0) {
                            int addedRow = rowCount - 1;
                            gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                        }
                    }
                }
            } catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
                if (ex.needRelogin()) {
                    Manager.frame.showLoginPanel();
                }
            }
        };
        return hpdAction;
	}

    /**
     * The platform string decides which dialog variant and which exclusion map are used. "Linux"
     * takes the Linux path and anything else builds the Windows dialog. Only an exact PLATFORM_WIN
     * match records the entry in the Windows map and tags the row, though.
     */
    ActionListener getDirectoryExclusionActionListener(String platForm) {
        ActionListener dirAction = e -> {
            DirectoryExclusionDialog dirDlg = null;
            if ("Linux".equals(platForm)) {
                dirDlg = new DirectoryExclusionDialog(PolicyExceptionUIObject.PLATFORM_LINUX);
                dirDlg.setLinuxMap(gehAddedLinuxDirectoryExclusionMap);
            } else {
                dirDlg = new DirectoryExclusionDialog(PolicyExceptionUIObject.PLATFORM_WIN,
                        isNotCloudEnrolledOrCloudPolicy, isNotCloudEnrolledOrSepPolicy);
                dirDlg.setMap(gehAddedDirectoryExclusionMap);
            }
            dirDlg.setVisible(true);

            if (dirDlg.isOk()) {
                String rName = dirDlg.getFileName();

                // A blank or whitespace-only name adds nothing, even after OK.
                if (rName != null && rName.trim().length() > 0) {
                    String action = PolicyOverrideConstants.GEH_IGNORE;
                    int scanType = dirDlg.getScanType();
                    PolicyExceptionUIObject policyObj = new PolicyExceptionUIObject(getDirScanType(scanType),
                            dirDlg.getFileName(), action, dirDlg.getSelectedDirectory(), null);
                    if ("Linux".equals(platForm)) {
                        // Linux directories are stored in the map in the profile's Linux format,
                        // while the table row keeps the name as typed.
                        addToLinuxDirectoryExclusionMap(scanType, DirectoryExclusionDialog.getProfileFormatLinuxDirectory(dirDlg.getFileName()));
                        policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                    } else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(platForm)) {
                        addToDirectoryExclusionMap(scanType, dirDlg.getFileName());
                        policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                    }

                    gehGroupModel.addRow(policyObj);

                    int addedRow = gehGroupTable.getRowCount() - 1;
                    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                }
            }
        };
        return dirAction;
    }

    ActionListener getExtensionExclusionActionListener() {
        ActionListener extAction = e -> {

            // Only one Windows extension exclusion entry is allowed. A second attempt shows a
            // warning and returns before the dialog opens.
            if (gehAddedExtensionExclusionList.size() > 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override",
                        "ExtensionExclusionDialog.error.onlyOneEntry"), MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override",
                    "OverridePolicySelectDlg.warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            ExtensionExclusionDialog extDlg = new ExtensionExclusionDialog();

            extDlg.setVisible(true);

            if (extDlg.isOk()) {
                String rName = extDlg.getExtension();
                String action = PolicyOverrideConstants.GEH_IGNORE;

                gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.extensionExclusion"), rName, action, extDlg
                        .getExtensionExclusionUIObject(), null));
                gehAddedExtensionExclusionList.add(rName);

                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
            }
        };
        return extAction;
    }

    ActionListener getLinuxExtensionExclusionActionListener() {
        ActionListener extAction = e -> {

            // The same single-entry rule applies to Linux, tracked in its own list, so each
            // platform can hold one entry.
            if (linuxGehAddedExtensionExclusionList.size() > 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES
                        .getString("com.ralrora.scm.console.ui.policy.override.override",
                                "ExtensionExclusionDialog.error.onlyOneEntry"), MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override", "OverridePolicySelectDlg.warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            ExtensionExclusionDialog extDlg = new ExtensionExclusionDialog("Linux");

            extDlg.setVisible(true);

            if (extDlg.isOk()) {
                String rName = extDlg.getExtension();
                String action = PolicyOverrideConstants.GEH_IGNORE;

                gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.extensionExclusion"),
                        PolicyExceptionUIObject.PLATFORM_LINUX, rName, action, extDlg.getExtensionExclusionUIObject(),
                        null));
                linuxGehAddedExtensionExclusionList.add(rName);

                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
            }
        };
        return extAction;
    }

    ActionListener getFileExclusionActionListener() {
        ActionListener extAction = e -> {
            // The cloud flag and its negation are passed together, so exactly one of the two modes
            // is always set on the dialog.
            FileExclusionDialog fileDlg = new FileExclusionDialog(LicenseObject.getInstance().isSBProduct(),
                    isCloudExceptionPolicy, !isCloudExceptionPolicy);

            fileDlg.setList(gehAddedFileExclusionList);
            fileDlg.setVisible(true);

            if (fileDlg.isOk()) {
                if (fileDlg.getFileName() != null && fileDlg.getFileName().trim().length() > 0) {
                    String action = PolicyOverrideConstants.GEH_IGNORE;
                    FileExclusionUIObject exclusionObject = fileDlg.getSelectedFile();
                    // The protection technology column for a file exclusion depends on the
                    // selected file object rather than a fixed message.
                    String technologies = getApplicableTechnologies(exclusionObject);

                    gehGroupModel.addRow(new PolicyExceptionUIObject(technologies, fileDlg.getFileName(), action,
                            exclusionObject, null));

                    int addedRow = gehGroupTable.getRowCount() - 1;

                    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                    // The name is recorded only after the row is added and selected, so this list
                    // matches the rows the table holds.
                    gehAddedFileExclusionList.add(fileDlg.getFileName());
                }
            }
        };
        return extAction;
    }

    ActionListener getNonPEFileExclusionActionListener() {
        ActionListener extAction = e -> {
            // The non-PE dialog has no duplicate list passed in, and the row's action column shows
            // the object's action string.
            NonPEFileExclusionDialog fileDlg = new NonPEFileExclusionDialog(NON_PE_FILE_ACTIONS);
            fileDlg.setVisible(true);

            if (fileDlg.isOk()) {
                NonPEFileExclusionUIObject uiObject = fileDlg.getSelectedFile();

                gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.nonPEFileException"), uiObject.getOverride(), uiObject
                        .getActionString(), uiObject, null));

                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                gehNonPEFileExclusionList.add(uiObject.getOverride());
            }
        };
        return extAction;
    }

    ActionListener getSysferFileControlExclusionListener() {
        ActionListener extAction = e -> {
            SysferFileControlExclusionDialog fileControlDlg = new SysferFileControlExclusionDialog();

            fileControlDlg.setList(gehAddedSysferFileControlList);
            fileControlDlg.setVisible(true);

            if (fileControlDlg.isOk()) {
                String riskName = fileControlDlg.getFileControlName();

                // As with directories and files, a blank control name adds nothing.
                if (riskName != null && riskName.trim().length() > 0) {
                    String action = PolicyOverrideConstants.GEH_IGNORE;

                    gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "OverridePanel.risktype.fileControlExclusion"), fileControlDlg.getFileControlName(), action,
                            fileControlDlg.getSelectedFile(), null));

                    int addedRow = gehGroupTable.getRowCount() - 1;
                    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                    gehAddedSysferFileControlList.add(fileControlDlg.getFileControlName());
                }
            }
        };
        return extAction;
    }

    ActionListener getTamperProtectionActionListener() {
        ActionListener extAction = e -> {
            // Both lists go to the dialog, which yields either a permitted application or an
            // application event filter. Each kind is recorded in its own list below.
            TamperProtectionDialog appDlg = new TamperProtectionDialog(gehAddedPermittedApplicationList,
                    gehAddedApplicationEventFilterMap);

            appDlg.setVisible(true);

            if (appDlg.isOk()) {
                String action = PolicyOverrideConstants.GEH_IGNORE;

                if (appDlg.isPermittedApplication()) {
                    gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "OverridePanel.risktype.tamperProtection"), appDlg.getPrefixFileName(), action, appDlg
                            .getPermittedApplication(), null));

                    // The prefix file name is both the table override text and the key in the
                    // permitted list.
                    gehAddedPermittedApplicationList.add(appDlg.getPrefixFileName());
                } else {
                    ApplicationEventFilterUIObject uiObject = appDlg.getApplicationEventFilter();
                    String filterName = uiObject.getFilterName();

                    gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "OverridePanel.risktype.tamperProtection"), filterName, action, uiObject, null));

                    gehAddedApplicationEventFilterMap.add(filterName);
                }

                // Both branches add exactly one row, so the last row is always the new entry.
                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
            }
        };
        return extAction;
    }
   
}
