package com.ralrora.scm.console.ui.policy.override;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ApplicationEventFilterUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DirectoryExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExtensionExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.FileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.TrustedURLDomainUIObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.LoggerUtilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class OverridePanel extends JPanel implements ContentSensitiveHelpPage {

    //**************************************************************************
    //**************************************************************************
    //MEMBER variables
    //**************************************************************************
    //**************************************************************************
    private static final com.ralrora.scm.common.i18n.MessageResources MSGRES = com.ralrora.scm.common.i18n.MessageResources
            .getInstance();

    JTable gehGroupTable; // override table

    private HashMap<Integer, String> gehActionIntToStringMap; // do int - string action map

    private ArrayList<String> gehAddedKnownSecurityList; // added known security override group

    private ArrayList<String> gehAddedExtensionExclusionList; // added extension exclusion list

    private ArrayList<String> gehAddedHppDetectedProcessList; // added HPP detected process list

    private ArrayList<String> macAddedHppDetectedProcessList; // added mac HPP detected process list

    private ArrayList<String> gehAddedHppProcessToDetectList; // added HPP processes to detect list

    private ArrayList<String> gehAddedFileExclusionList; // added file exclusion list

    private HashMap<String, ArrayList<String>> gehAddedDirectoryExclusionMap;// MAP// Directory
                                                                             // exclusion

    private HashMap<String, ArrayList<String>> gehAddedLinuxDirectoryExclusionMap;// MAP
                                                                                  // //linux
                                                                                  // directory
                                                                                  // exclusion

    private ArrayList<String> gehAddedPermittedApplicationList; // added
                                                                // permitted
                                                                // applications


    private ArrayList<String> gehAddedApplicationEventFilterMap; // added
                                                                 // application
                                                                 // event
                                                                 // filter

    private ArrayList<String> macAddedFileFolderExclusionList; // storing added
                                                               // mac file/folder
                                                               // exclusion
                                                               // list

    private ArrayList<String> gehAddedTrustedUrlDomainList; // trusted URL
                                                            // domains

   
    private ArrayList<String> gehAddedSysferFileControlList; // file Control

    private ArrayList<String> gehAddedDnsAndHostFileChangeExclusionList; 

    private ArrayList<String> linuxGehAddedExtensionExclusionList; // added
                                                            // Linux
                                                            // extension
                                                            // exclusion list

    
    private Map<String, String> gehAddedCertificateExclusionMap;

    
    private ArrayList<String> gehNonPEFileExclusionList;

    SortableTableModel gehGroupModel = null;

    private Action editAction = null;

    private Action deleteAction = null;

        
    private boolean isReadonly;
    
    boolean isCloudExceptionPolicy;
    
    
    /**
     *  This method handles the delete action
     * @throws Exception 
     */
    void deleteAction() throws Exception {

        // Cloud exception policies are read-only in this panel, so deleting is ignored.
        if (isCloudExceptionPolicy) return;
        
        int select[] = gehGroupTable.getSelectedRows();
        
        // Unit tests skip the confirmation dialogs so that deletion runs without user input.
        if (!Env.isUnitTest()) {
            
            boolean hasExternalException = false;
            
            for (int row : select) {
                // If any selected row was not defined in this console, the external-policy warning
                // is shown instead of the local one.
                if (!((PolicyExceptionUIObject)gehGroupModel.getRow(row)).isSepmUiDefinedException()) {
                    hasExternalException = true;
                    break;
                }                
            }
            
            if (hasExternalException) {
                // selection contains entries defined by an external policy
                int result = UIUtilities.deleteOptionDialog(
                                                MSGRES.getString( "com.ralrora.scm.console.ui.policy.override.override","OverridePanel.delete.warning.external.text"),
                                                MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.delete.warning.external.title")
                                                );
                
                // Any answer other than OK cancels the whole delete.
                if (JOptionPane.OK_OPTION != result) {                    
                    return;
                }
            }
            else {
                int result = UIUtilities.deleteOptionDialog(
                         MSGRES.getString( "com.ralrora.scm.console.ui.policy.override.override","OverridePanel.delete.warning.local.text"),
                         MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.delete.warning.local.title")
                         );
                
                if (JOptionPane.OK_OPTION != result) {                    
                    return;
                }
            }
        }

        int finalSelectedRow = -1;
        int deleteCount = 0;

        // each removed row shifts the following rows up,
        // so the selected indexes are adjusted by the number already deleted
        for (int i=0; i<select.length; i++) {
            // Removing a row shifts every later row up by one, so each selected index is reduced
            // by the number of rows already deleted. This assumes the selected indexes come in
            // ascending order. For example, a selection of {2, 5, 7} becomes rows 2, 4 and 5 at
            // the time of each removal.
            select[i] = select[i] - deleteCount;
            PolicyExceptionUIObject obj = (PolicyExceptionUIObject)gehGroupModel.getRow(select[i]);
            deleteCount++;
            ExceptionUIObject exceptionObj = obj.getRiskData();

            int riskType = exceptionObj.getRiskType();

            switch(riskType) {
                case 0:
                    // Each risk type keeps its own list of added names. The name shown in the row
                    // is removed from that list, so the list stays in step with the table.
                    gehAddedKnownSecurityList.remove(obj.getOverride());
                    break;
    
                case 1:
                    // Types 1, 3 and 5 are split by platform. A platform that matches neither
                    // branch only loses its table row.
                    if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                        gehAddedHppDetectedProcessList.remove(obj.getOverride());
                    }
                    else if (PolicyExceptionUIObject.PLATFORM_MAC.equals(obj.getPlatform())) {
                        macAddedHppDetectedProcessList.remove(obj.getOverride());
                    }
                    break;
    
                case 2:
                    gehAddedHppProcessToDetectList.remove(obj.getOverride());
                    break;
    
                case 3:
                    if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
                        linuxGehAddedExtensionExclusionList.remove(obj.getOverride());
                    } else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                        gehAddedExtensionExclusionList.remove(obj.getOverride());
                    }
                    break;
    
                case 4:
                    gehAddedFileExclusionList.remove(obj.getOverride());
                    break;
                    
                case 5: {
                    
                    // The scan type is turned into a String because the directory exclusion maps
                    // are keyed by the decimal text of the scan type, for example 3 becomes "3".
                    String scanTypeStr = String.valueOf(((DirectoryExclusionUIObject)exceptionObj).getScanType());

                    if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
                        if (null != scanTypeStr && 
                            null != gehAddedLinuxDirectoryExclusionMap &&
                            null != gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr)) {
                            // Linux entries are stored in profile format, so the displayed
                            // override has to be converted before it can match the stored value.
                            gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr).remove(
                                    DirectoryExclusionDialog.getProfileFormatLinuxDirectory(obj.getOverride()));
                        }
                        else {
                            // A Linux directory row whose scan-type bucket is missing stops the
                            // delete by throwing. Rows earlier in the selection have already been
                            // removed by this point.
                            throw new Exception("scanTypeStr and gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr) should not be null!");
                        }                                                
                    }
                    else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                        // A Windows row expects its scan-type bucket to exist and has no null
                        // check, unlike the Linux branch.
                        gehAddedDirectoryExclusionMap.get(scanTypeStr).remove(obj.getOverride());
                    }                    
                }
                break;
                
                case 6:
                    gehAddedPermittedApplicationList.remove(obj.getOverride());
                    break;
                    
                case 7:
                    gehAddedApplicationEventFilterMap.remove(obj.getOverride());
                    break;
                    
                case 8:
                {
                    String urlDomain = obj.getOverride();
                    if (urlDomain != null) {
                        // Trusted domains are stored upper-cased, so the lookup key is upper-cased
                        // too. A null override is skipped here because it would fail on
                        // toUpperCase.
                        gehAddedTrustedUrlDomainList.remove(urlDomain.toUpperCase());
                    }
                }
                    break;
                case 9:
                    macAddedFileFolderExclusionList.remove(obj.getOverride());
                    break;
                    
                case 10:
                    gehAddedSysferFileControlList.remove(obj.getOverride());
                    break;
                case 11:
                    gehAddedDnsAndHostFileChangeExclusionList.remove(obj.getOverride());
                    break;
                case 12:
                    // Certificate exclusions are keyed by the override text, and only the key is
                    // removed.
                    if(gehAddedCertificateExclusionMap.containsKey(obj.getOverride())){
                        gehAddedCertificateExclusionMap.remove(obj.getOverride());
                    }
                    break;

                case 13:
                    gehNonPEFileExclusionList.remove(obj.getOverride());
                    break;
                
                default:
                    break;
            }

            gehGroupModel.removeRow(select[i]);

            // This is the row just above the last one removed. It stays -1 when the last removal
            // was row 0, and then the selection falls back to the first row.
            finalSelectedRow = select[i]-1;
        }

        int rowCount = gehGroupModel.getRowCount();

        // When no rows remain, nothing is selected, because setRowSelectionInterval needs valid
        // indexes.
        if (rowCount > 0) {
            if (finalSelectedRow > -1) {
                gehGroupTable.setRowSelectionInterval(finalSelectedRow,finalSelectedRow);
            }
            else {
                gehGroupTable.setRowSelectionInterval(0, 0);
            }
        }
    }

    // Edit the selected exception
    void editAction() {

        // not allow editing for Cloud Policy

        if (isCloudExceptionPolicy) return;
        
        // getSelectedRow returns -1 when nothing is selected, and then there is nothing to edit.
        int row = gehGroupTable.getSelectedRow();

        if(0 > row)
            return;

        PolicyExceptionUIObject obj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
        
        // Entries that came from an external policy are only edited after the user confirms.
        if (!Env.isUnitTest() && !obj.isSepmUiDefinedException()) {

            // the entry was defined by an external policy, ask before changing it
            int result = UIUtilities.confirmYesNoOptionDialog(
                     MSGRES.getString( "com.ralrora.scm.console.ui.policy.override.override","OverridePanel.edit.warning.external.text"),
                     MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.edit.warning.external.title")
                     );
            
            if (JOptionPane.OK_OPTION != result) {                    
                return;
            }
            
        }

        int riskType = obj.getRiskData().getRiskType();

        switch(riskType) {

            case 1:
                editHPPDetectedProcessAction(row);
                break;

            case 2:
                editHPPProcessesToDetectAction(row);
                break;

            case 3:
                editExtensionExclusionAction(row);
                break;

            case 4:
                editFileExclusionAction(row);
                break;

            case 5: {
                try {
                    editDirectoryExclusionAction(row);
                } catch (Exception e) {                    
                    // An inconsistent Linux directory map is only logged here. The edit dialog has
                    // already closed by then.
                    LoggerUtilities.logException(e);
                }
            }
            break;
            
            case 6:
            // Types 6 and 7 share one dialog, which can switch an entry between a permitted
            // application and an event filter.
            case 7:
                editTamperProtectionAction(row);
                break;
                
            case 8:
                editTrustedURLDomainAction(row);
                break;

            case 9:
                editMacFileFolderExclusionAction(row);
                break;
                
            case 10:
                editSysferFileControlAction(row);
                break;
                
            case 11:
                editDnsHostFileExclusionChangeAction(row);
                break;
                
            case 12:
                editCertificateExclusionAction(row);
                break;
                
            case 13:
                editNonFileExclusionAction(row);
                break;
            default:
                break;
        }
    }

    void onKnownSecurityRiskDlgOk(KnownSecurityRiskDlg riskDialog, int row) {
        KnownSecurityUIObject selectedRisks[] = riskDialog.getSelectedKnowRisks();
        boolean log = riskDialog.getLog();

        // 0 is the plain action, and 3 is chosen when logging was requested. Both are mapped to
        // their display strings through gehActionIntToStringMap.
        int act = 0;
        if (log) {
            act = 3;
        }

        String actionV = gehActionIntToStringMap.get(act);

        // Create the Exception objects out of the returned objects.
        for (int i=0; i<selectedRisks.length; i++) {
            String riskName = selectedRisks[i].getSecurityRisk();

            PolicyExceptionUIObject exceptionObj = new PolicyExceptionUIObject(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.knownRisk"),
                riskName,
                actionV,
                selectedRisks[i],
                null);

            if (row == -1) {
                gehGroupModel.addRow(exceptionObj);
            }
            else {
                // New rows go right after the anchor row, in the order they were selected. Row 4
                // with three risks gives rows 5, 6 and 7.
                gehGroupModel.insertRow(row + i + 1, exceptionObj);
            }

            // add it to the added known security list
            gehAddedKnownSecurityList.add(riskName);
        }

        int rowNum = gehGroupTable.getRowCount();

        if (row == -1) {
            // select the added items
            int beginRow = rowNum - selectedRisks.length;

            // if user didn't add any entry, select the last row
            if (selectedRisks.length == 0) {
                beginRow--;
            }

            // The check beginRow > 0 leaves nothing selected when the added rows start at row 0.
            if (beginRow > 0 && rowNum > 0) {
                gehGroupTable.setRowSelectionInterval(beginRow, rowNum - 1);
            }
        }
        else {
            gehGroupTable.setRowSelectionInterval(row, row);
        }

        modifyChangeablePanel();
    }

    void editExtensionExclusionAction(int row) {

        PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel
                .getRow(row);
        ExtensionExclusionUIObject extObj = (ExtensionExclusionUIObject) obj
                .getRiskData();

        String action = obj.getAction();
        String extension = extObj.getExtensionExclusion();
        ExtensionExclusionDialog extDlg = new ExtensionExclusionDialog(extObj,
                isReadonly, obj.getPlatform());
        extDlg.setVisible(true);

        if (extDlg.isOk()) {
            String riskName = extDlg.getExtension();

            PolicyExceptionUIObject policyObj = new PolicyExceptionUIObject(
                    MSGRES
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.override.override",
                                    "OverridePanel.risktype.extensionExclusion"),
                    riskName,
                    action,
                    extDlg.getExtensionExclusionUIObject(), null);

            if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                // The old extension is swapped for the new one only in the list for its own
                // platform. Other platforms only get their table row replaced.
                gehAddedExtensionExclusionList.remove(extension);
                gehAddedExtensionExclusionList.add(riskName);
            } else if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj
                    .getPlatform())) {
                policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                linuxGehAddedExtensionExclusionList.remove(extension);
                linuxGehAddedExtensionExclusionList.add(riskName);
            }
            gehGroupModel.setRow(row, policyObj);
            // After the edit, the last table row is selected, not the row that was edited.
            int addedRow = gehGroupTable.getRowCount() - 1;
            gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
            modifyChangeablePanel();
        }
    }

    void editFileExclusionAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel
                .getRow(row);

        String action = extObj.getAction();
      
        String oldFile = extObj.getOverride();

        FileExclusionDialog fileDlg = new FileExclusionDialog(extObj,
                isReadonly, LicenseObject.getInstance().isSBProduct(), isCloudExceptionPolicy,!isCloudExceptionPolicy);
        fileDlg.setApplicableScanTypes(extObj.getProtectionTechnology());
        fileDlg.setVisible(true);

        if (fileDlg.isOk()) {
            String rName = fileDlg.getFileName();
            // A null file name means nothing was chosen. The row is left as it was, but the panel
            // is still marked as changed.
            if(rName != null)
            {
                FileExclusionUIObject exclusionObject = fileDlg.getSelectedFile();
                String technologies = getApplicableTechnologies(exclusionObject);
                gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                        technologies,
                        fileDlg.getFileName(),
                        action,
                        fileDlg.getSelectedFile(),
                        null));
                // The old name is removed first, so renaming an entry to the same name still
                // leaves exactly one copy in the list.
                gehAddedFileExclusionList.remove(oldFile);
                // add it to the added file exclusion list
                gehAddedFileExclusionList.add(fileDlg.getFileName());
            }
            modifyChangeablePanel();
        }
    }
    void editSysferFileControlAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject)
                gehGroupModel.getRow(row);

        String action = extObj.getAction();
        String fileControl = extObj.getOverride();
     
        SysferFileControlExclusionDialog fileControlDlg;
        fileControlDlg = new SysferFileControlExclusionDialog(fileControl);
        // The dialog is given the current list, presumably so it can check for duplicates before
        // confirming.
        fileControlDlg.setList(gehAddedSysferFileControlList);
        fileControlDlg.setVisible(true);

        if (fileControlDlg.isOk()) {
            String riskName = fileControlDlg.getFileControlName();
            if(riskName != null)
            {
                gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                    MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.risktype.fileControlExclusion"),
                    fileControlDlg.getFileControlName(),
                    action,
                    fileControlDlg.getSelectedFile(),
                    null  ));

                gehAddedSysferFileControlList.remove(fileControl);

                // add it to the added file control list
                gehAddedSysferFileControlList.add(fileControlDlg.getFileControlName());
            }
            modifyChangeablePanel();
        }
    }

    void editTamperProtectionAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel
                .getRow(row);

        String action = extObj.getAction();

        String app = extObj.getOverride();
        TamperProtectionDialog appDlg = new TamperProtectionDialog(extObj, gehAddedPermittedApplicationList, gehAddedApplicationEventFilterMap, isReadonly);
        appDlg.setVisible(true);

        if (appDlg.isOk()) {
            
            //remove old one
            if (extObj.getRiskData().getRiskType() == 6) {
                gehAddedPermittedApplicationList.remove(app);
            }else{
                gehAddedApplicationEventFilterMap.remove(app);
            }
            
            //add new one
            if (appDlg.isPermittedApplication()) {
                gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                        MSGRES
                                .getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.tamperProtection"), appDlg.getPrefixFileName(),
                        action,
                        appDlg.getPermittedApplication(),null));

                gehAddedPermittedApplicationList.add(appDlg.getPrefixFileName());
            }else{
                //user create an application event filter
                ApplicationEventFilterUIObject uiObject = appDlg.getApplicationEventFilter();
                String rName = uiObject.getFilterName();
                gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                        MSGRES
                                .getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.tamperProtection"), rName,
                        action,
                        uiObject,null));

                gehAddedApplicationEventFilterMap.add(rName);
            }
            modifyChangeablePanel();
        }
    }

    private void editTrustedURLDomainAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);

        String action = extObj.getAction();
        String oldDomainName = extObj.getOverride();
        TrustedURLDomainExceptionDialog domainDlg = new TrustedURLDomainExceptionDialog(oldDomainName);
        domainDlg.setList(gehAddedTrustedUrlDomainList);
        domainDlg.setVisible(true);

        if (domainDlg.isOk()) {
            TrustedURLDomainUIObject domainObj = domainDlg.getSelectedDomain();
            String domainName = domainObj.getURLDomainName();
            gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                                MSGRES.getString(
                                        "com.ralrora.scm.console.ui.policy.override.override",
                                 "OverridePanel.risktype.domainExclusion"),
                                 domainName,
                                 action,
                                 domainObj,
                                 null));
            // Both the old and the new domain names are upper-cased, to match how delete looks
            // them up.
            gehAddedTrustedUrlDomainList.remove(oldDomainName.toUpperCase());

            // add it to the added trusted domain list
            gehAddedTrustedUrlDomainList.add(domainName.toUpperCase());
            modifyChangeablePanel();
        }
    }

    // Edit the Directory Exclusion
    void editDirectoryExclusionAction(int row) throws Exception {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel
                .getRow(row);

        String action = extObj.getAction();

        String file = extObj.getOverride();

        // The old scan type has to be read before the dialog opens, because the entry may move to
        // a different scan-type bucket.
        int oldScanType = ((DirectoryExclusionUIObject) extObj.getRiskData()).getScanType();
        DirectoryExclusionDialog fileDlg = null;
        if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(extObj.getPlatform())) {
            fileDlg = new DirectoryExclusionDialog(extObj, isReadonly,
                                               PolicyExceptionUIObject.PLATFORM_LINUX);
            fileDlg.setLinuxMap(gehAddedLinuxDirectoryExclusionMap);
        } else {
            fileDlg = new DirectoryExclusionDialog(extObj, isReadonly,
                    PolicyExceptionUIObject.PLATFORM_WIN,isCloudExceptionPolicy,!isCloudExceptionPolicy);
            fileDlg.setMap(gehAddedDirectoryExclusionMap);
        }
        fileDlg.setVisible(true);

        if (fileDlg.isOk()) {
            String rName = fileDlg.getFileName();
            if(rName != null)
            {
                int newScanType = fileDlg.getScanType();
                
                PolicyExceptionUIObject policyObj = new PolicyExceptionUIObject(
                        getDirScanType(newScanType), fileDlg.getFileName(),
                        action, fileDlg.getSelectedDirectory(), null);

                if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(extObj
                        .getPlatform())) {
                    policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                    // The old bucket key comes from the old scan type, and the new entry is added
                    // under the new scan type.
                    String scanTypeStr = String.valueOf(oldScanType);
                    
                    if (null != gehAddedLinuxDirectoryExclusionMap &&
                        null != gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr)) {
                        gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr).remove(
                                      DirectoryExclusionDialog.getProfileFormatLinuxDirectory(file));
                        
                        // add it to the added directory exclusion list
                        addToLinuxDirectoryExclusionMap(newScanType, 
                        DirectoryExclusionDialog.getProfileFormatLinuxDirectory(fileDlg.getFileName()));                    
                    }
                    else {
                        // Throwing here leaves the table row as it was. The caller logs the
                        // exception.
                        throw new Exception("gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr) should not be null!");
                    }
                } else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(extObj
                        .getPlatform())) {
                    policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                    String scanTypeStr = String.valueOf(oldScanType);                
                    
                    // Windows entries are stored as displayed, with no profile-format conversion.
                    gehAddedDirectoryExclusionMap.get(scanTypeStr).remove(file);
                    
                    addToDirectoryExclusionMap(newScanType, fileDlg.getFileName());
                }

                // set this row
                gehGroupModel.setRow(row, policyObj);
            }
            modifyChangeablePanel();
        }
    }
    
}
