package com.ralrora.scm.console.ui.policy.override;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ApplicationEventFilter;
import com.ralrora.scm.common.configobject.schema.CertificateOverride;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.DnsHostFileOverride;
import com.ralrora.scm.common.configobject.schema.Event;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.HeuristicPolicyOverride;
import com.ralrora.scm.common.configobject.schema.KnownRiskOverrride;
import com.ralrora.scm.common.configobject.schema.NonPEFileOverride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PermittedApplication;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.ProcessesToDetect;
import com.ralrora.scm.common.configobject.schema.ProtectionTechnology;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.configobject.schema.SourceInfo;
import com.ralrora.scm.common.configobject.schema.SysferExclusionFileControlOverride;
import com.ralrora.scm.common.configobject.schema.TamperProtectionOverride;
import com.ralrora.scm.common.configobject.schema.URLDomainOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.override.logicobject.ApplicationEventFilterUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.CertificateExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DirectoryExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.MacFileFolderExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.NonPEFileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PermittedApplicationUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SysferFileControlExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.TrustedURLDomainUIObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class OverridePanel extends JPanel implements ContentSensitiveHelpPage {
    private static final MessageResources MSGRES = MessageResources.getInstance();

    private PolicyOverride gehPolicyOverride;
    JTable gehGroupTable;
    private HashMap<String, Integer> gehActionStringToIntMap;
    private HashMap<Integer, String> gehActionIntToStringMap;
    private ArrayList<String> gehAddedTrustedUrlDomainList;

    SortableTableModel gehGroupModel = null;

    private final boolean isCloudEnrolled;
    boolean isCloudExceptionPolicy;
    private boolean isNotCloudEnrolledOrCloudPolicy;
    private boolean isNotCloudEnrolledOrSepPolicy;

    /**
     * Each save method builds a fresh OverrideItem from a table row. If anything inside the try
     * fails, the exception is logged and the partly filled item is still returned.
     */
    OverrideItem saveSysferFileControl(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            SysferExclusionFileControlOverride fileControl = new SysferExclusionFileControlOverride();
            item.setOptSysferExclusionFileControlOverride(fileControl);
            SysferFileControlExclusionUIObject fileControlObj = (SysferFileControlExclusionUIObject)obj
                            .getRiskData();
            fileControl.setFileControl(fileControlObj.getFileControlExclusion());
            fileControl.setPrefixVariable(fileControlObj.getPrefix());
            // The action string is looked up in the string-to-code map. A string with no entry
            // gives null, and unboxing it throws, which the catch logs.
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    OverrideItem saveTrustedURLDomain(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            URLDomainOverride doOver = new URLDomainOverride();
            item.setOptURLDomainOverride(doOver);
            TrustedURLDomainUIObject domainObj = (TrustedURLDomainUIObject)obj.getRiskData();
            doOver.setOptProtocolValue(domainObj.getProtocol());
            doOver.setHost(domainObj.getHost());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (ValidationException ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    OverrideItem savePermittedApplication(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            TamperProtectionOverride tamper = new TamperProtectionOverride();
            item.setOptTamperProtectionOverride(tamper);
            PermittedApplication app = new PermittedApplication();
            tamper.setOptPermittedApplication(app);
            PermittedApplicationUIObject appObj = (PermittedApplicationUIObject)obj.getRiskData();
            app.setApplicationName(appObj.getApplication());
            app.setPrefixVariable(appObj.getPrefix());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    OverrideItem saveApplicationEventFilter(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            TamperProtectionOverride tamper = new TamperProtectionOverride();
            item.setOptTamperProtectionOverride(tamper);
            ApplicationEventFilter app = new ApplicationEventFilter();
            tamper.setOptApplicationEventFilter(app);
            ApplicationEventFilterUIObject appObj = (ApplicationEventFilterUIObject)obj.getRiskData();
            app.setFilterName(appObj.getFilterName());
            app.setOptFilterDate(appObj.getFilterDate());
            app.setAnyApplication(appObj.getAnyApplication());
            // Application details are written only when the filter is not for any application; the
            // same rule applies to targets and events below.
            if (!appObj.getAnyApplication()) {
                app.setOptIncludeApplication(appObj.getApplicationInclude());
                app.setOptApplicationName(appObj.getApplicationName());
                app.setOptApplicationPrefixVariable(appObj.getPrefixApplication());
            }
            app.setAnyTarget(appObj.getAnyTarget());
            if (!appObj.getAnyTarget()) {
                app.setOptIncludeTarget(appObj.getTargetInclude());
                app.setOptTargetName(appObj.getTargetName());
                app.setOptTargetPrefixVariable(appObj.getPrefixTarget());
            }
            app.setAnyEvent(appObj.getAnyEvent());
            // Reads the flag just copied onto the schema object, so it matches the UI value.
            if (!app.getAnyEvent()) {
                Vector<String> events = appObj.getEventList();
                for (int i = 0; i < events.size(); i++) {
                    Event ev = new Event();
                    ev.setContent(events.get(i));
                    app.addEvent(ev);
                }
            }
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    OverrideItem saveDirectoryExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            SecurityRiskOverride srOver = new SecurityRiskOverride();
            item.setOptSecurityRiskOverride(srOver);
            DirectoryExclusionUIObject dirObj = (DirectoryExclusionUIObject)obj.getRiskData();
            DirectoryOverride directoryOverride = dirObj.getDirectoryOverride();
            // The OS type is written onto the directory override held by the UI object. Platforms
            // other than Linux and Windows leave its current OS type unchanged.
            if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
                directoryOverride.setOptOSType("Linux");
            }
            else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                directoryOverride.setOptOSType("Windows");
            }
            srOver.setOptDirectoryOverride(directoryOverride);
            srOver.setOptScanCategories(dirObj.getGehScanCategories());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    /**
     * Casting and filling happen outside the try, so a wrong risk-data type or failing setter
     * propagates; only the action mapping is guarded.
     */
    OverrideItem saveHppDetectedProcesses(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        DetectedProcessUIObject detectedProcess = (DetectedProcessUIObject)obj.getRiskData();
        HeuristicPolicyOverride polOver = new HeuristicPolicyOverride();
        item.setOptHeuristicPolicyOverride(polOver);
        DetectedProcesses detProcess = new DetectedProcesses();
        polOver.setOptDetectedProcesses(detProcess);
        // The checksum comes from the row's override value, not from the detected-process data.
        detProcess.setChecksum(obj.getOverride());
        detProcess.setOptAltChecksum(detectedProcess.getAltChecksum());
        detProcess.setProcessName(detectedProcess.getDetectedProcess());
        detProcess.setOptCompany(detectedProcess.getCompany());
        detProcess.setOptPath(detectedProcess.getFilePath());
        detProcess.setOptFileSize(detectedProcess.getFileSize());
        detProcess.setOptOS(detectedProcess.getOS());
        try {
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    OverrideItem saveMacFileFolderExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            SecurityRiskOverride securityOver = new SecurityRiskOverride();
            item.setOptSecurityRiskOverride(securityOver);
            FileOverride file = new FileOverride();
            securityOver.setOptFileOverride(file);
            MacFileFolderExclusionUIObject fileObj = (MacFileFolderExclusionUIObject)obj.getRiskData();
            file.setFilePath(fileObj.getFileExclusion());
            file.setPrefixVariable(fileObj.getPrefix());
            // Tags the file override as Mac so updateSecurityRisk routes it back to the Mac
            // handler when loading.
            file.setOptOS(FileOverride.MAC);
            // Each applicable technology adds its own ProtectionTechnology entry. Scan categories
            // are set only when the security-risk technology applies.
            if (fileObj.isSonarApplicable()) {
                ProtectionTechnology sonarProtectTech = new ProtectionTechnology();
                sonarProtectTech.setScanType(ProtectionTechnology.GEPT_HPP);
                file.addProtectionTechnology(sonarProtectTech);
            }
            if (fileObj.isSecurityRiskApplicable()) {
                ProtectionTechnology securityRiskTech = new ProtectionTechnology();
                securityRiskTech.setScanType(ProtectionTechnology.GEPT_SECURITY_RISK);
                file.addProtectionTechnology(securityRiskTech);
                securityOver.setOptScanCategories(fileObj.getGehScanCategories());
            }
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    OverrideItem saveHppProcessesToDetect(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        HeuristicPolicyOverride hpolOver = new HeuristicPolicyOverride();
        item.setOptHeuristicPolicyOverride(hpolOver);
        ProcessesToDetect detProcess = new ProcessesToDetect();
        hpolOver.setOptProcessesToDetect(detProcess);
        // The process name is the row's override value; no risk data is read.
        detProcess.setProcessName(obj.getOverride());
        try {
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    OverrideItem saveCertificateExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            CertificateOverride certOverride = new CertificateOverride();
            item.setOptCertificateOverride(certOverride);
            CertificateExclusionUIObject certObj = (CertificateExclusionUIObject)obj.getRiskData();
            certOverride.setThumbprint(certObj.getThumbprint());
            certOverride.setOptThumbprintSHA2(certObj.getThumbprintSHA2());
            certOverride.setOptIssuer(certObj.getIssuer());
            certOverride.setOptSigner(certObj.getSigner());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            ConsoleLogger.log(ex);
        }
        return item;
    }

    OverrideItem saveNonPEFileExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            NonPEFileOverride nonPEFileOverride = new NonPEFileOverride();
            item.setOptNonPEFileOverride(nonPEFileOverride);
            NonPEFileExclusionUIObject nonPEFileExclusionUIObject = (NonPEFileExclusionUIObject)obj.getRiskData();
            nonPEFileOverride.setOptActorType(nonPEFileExclusionUIObject.getActorType());
            nonPEFileOverride.setOptActor(nonPEFileExclusionUIObject.getActor());
            nonPEFileOverride.setOptName(nonPEFileExclusionUIObject.getFileName());
            nonPEFileOverride.setOptCheckSum(nonPEFileExclusionUIObject.getFileFingerPrint());
            nonPEFileOverride.setOptDescription(nonPEFileExclusionUIObject.getFileDescription());
            nonPEFileOverride.setOptFileSize(nonPEFileExclusionUIObject.getFileSize());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            ConsoleLogger.log(ex);
        }
        return item;
    }

    /**
     * Maps an action name to its schema code, ignoring case. For example, "quarantine" gives 2 and
     * "logonly" gives 3. Unknown names give -1, and a null name throws.
     */
    static int convertActionStringtoInt(String acString) {
        if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_IGNORE)) {
            return 0;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_LOGONLY)) {
            return 3;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_BLOCK)) {
            return 1;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_QUARANTINE)) {
            return 2;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_REMOVE)) {
            return 4;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_PROMPT)) {
            return 5;
        }
        return -1;
    }

    /**
     * Returns the canonical constant for a name matched ignoring case. Unknown names give null,
     * and a null argument throws.
     */
    String convertActionSchemaStringtoVal(String acString) {
        if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_IGNORE)) {
            return PolicyOverrideConstants.GEH_IGNORE;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_LOGONLY)) {
            return PolicyOverrideConstants.GEH_LOGONLY;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_BLOCK)) {
            return PolicyOverrideConstants.GEH_BLOCK;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_QUARANTINE)) {
            return PolicyOverrideConstants.GEH_QUARANTINE;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_REMOVE)) {
            return PolicyOverrideConstants.GEH_REMOVE;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_PROMPT)) {
            return PolicyOverrideConstants.GEH_PROMPT;
        }
        return null;
    }

    /**
     * A ConsoleException from loading is logged, not rethrown. If it requires a new login, the
     * login panel is shown instead.
     */
    public void setPolicyOverride(PolicyOverride policyOverride) throws ConsoleException {
        gehPolicyOverride = policyOverride;
        try {
            updateValues();
        }
        catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /*
     * Update the panel when policyoverride is set or changed
     */
    protected void updateValues() throws ConsoleException {
        // With no policy set the table is left as it is.
        if (null == gehPolicyOverride) {
            return;
        }
        // Reset on every update so a flag left over from a previous policy does not carry over.
        isCloudExceptionPolicy = false;
        Vector<SourceInfo> sources = gehPolicyOverride.getSourceInfo();
        for (SourceInfo sourceInfo : sources) {
            // The exclusive-edit flag is a nullable Boolean, so it is checked for null before
            // unboxing. One true source is enough to treat the whole policy as a cloud exception
            // policy.
            if (null != sourceInfo.getOptexclusiveEdit() && sourceInfo.getOptexclusiveEdit() == true) {
                isCloudExceptionPolicy = true;
                break;
            }
        }

        // When the console is not cloud enrolled both flags are true, so every override kind
        // loads. When enrolled, exactly one is true, depending on whether a source marked the
        // policy for exclusive edit.
        isNotCloudEnrolledOrCloudPolicy = !isCloudEnrolled || isCloudExceptionPolicy;
        isNotCloudEnrolledOrSepPolicy = !isCloudEnrolled || !isCloudExceptionPolicy;

        int noOfRisks = this.gehPolicyOverride.getOverrideItemCount();
        for (int i = 0; i < noOfRisks; i++) {
            OverrideItem overItem = this.gehPolicyOverride.getOverrideItem(i);
            SecurityRiskOverride secRisk = null;
            HeuristicPolicyOverride heRisk = null;
            TamperProtectionOverride tamper = null;
            URLDomainOverride domain = null;
            SysferExclusionFileControlOverride control = null;
            DnsHostFileOverride dnsHostFileOverride = null;
            CertificateOverride certificateOverride = null;
            NonPEFileOverride nonPEFileOverride = null;

            // URL domain and certificate exceptions are shown only outside cloud enrollment or for
            // a cloud exception policy.
            if (isNotCloudEnrolledOrCloudPolicy) {
                domain = overItem.getOptURLDomainOverride();
                certificateOverride = overItem.getOptCertificateOverride();
            }

            // Tamper, DNS/host file and file control exceptions are shown only outside cloud
            // enrollment or for a non-cloud policy.
            if (isNotCloudEnrolledOrSepPolicy) {
                tamper = overItem.getOptTamperProtectionOverride();
                dnsHostFileOverride = overItem.getOptDnsHostFileOverride();
                control = overItem.getOptSysferExclusionFileControlOverride();
            }

            // Heuristic, security risk and non-PE file exceptions are loaded in every mode.
            heRisk = overItem.getOptHeuristicPolicyOverride();
            secRisk = overItem.getOptSecurityRiskOverride();
            nonPEFileOverride = overItem.getOptNonPEFileOverride();

            // One item can carry several override kinds; each non-null kind adds its own row, in
            // this order.
            if (secRisk != null) {
                updateSecurityRisk(overItem);
            }
            if (heRisk != null) {
                updateHeuristicPolicyOverride(overItem);
            }
            if (tamper != null) {
                updateTamperProtectionOverride(overItem);
            }
            if (domain != null) {
                updateURLDomainOverride(overItem);
            }
            if (control != null) {
                updateSysferFileControlOverride(overItem);
            }
            if (dnsHostFileOverride != null) {
                updateDnsHostFileChangeExclusion(overItem, dnsHostFileOverride);
            }
            if (certificateOverride != null) {
                updateCertificateOverride(overItem);
            }
            if (nonPEFileOverride != null) {
                updateNonPEFileOverride(overItem);
            }
        }
        // Selects the first row after loading so the detail view has a current item; skipped when
        // the table is empty.
        if (gehGroupTable.getRowCount() > 0) {
            gehGroupTable.setRowSelectionInterval(0, 0);
        }
    }

    void updateSecurityRisk(OverrideItem overItem) throws ConsoleException {
        SecurityRiskOverride sRisk = overItem.getOptSecurityRiskOverride();
        if (sRisk != null) {
            Integer scanCategories = sRisk.getOptScanCategories();
            // An item without its own scan categories falls back to the schema default, so
            // handlers below always get a value.
            if (scanCategories == null) {
                scanCategories = sRisk.getDefScanCategories();
            }
            KnownRiskOverrride knRisk = sRisk.getOptKnownRiskOverrride();
            // Checks run in order and the first match returns, so a known-risk item is never also
            // shown as a file, directory or extension exclusion. Outside the allowed modes a known
            // risk falls through to the later checks.
            if ((knRisk != null) && isNotCloudEnrolledOrSepPolicy) {
                updateKnownSecurityRisk(overItem, knRisk);
                return;
            }

            FileOverride filOverride = sRisk.getOptFileOverride();
            if (filOverride != null) {
                // File overrides tagged with the Mac OS go to the Mac handler, which does not take
                // scan categories; all others are treated as file exclusions.
                if (FileOverride.MAC.equals(filOverride.getOptOS())) {
                    updateMacFileFolderExclusion(overItem, filOverride);
                } else {
                    updateFileExclusion(overItem, filOverride, scanCategories);
                }
                return;
            }
            DirectoryOverride dirOverride = sRisk.getOptDirectoryOverride();
            if (dirOverride != null) {
                updateDirectoryExclusion(overItem, dirOverride, scanCategories);
                return;
            }

            Extension excl = sRisk.getOptExtension();
            // Extension exclusions follow the same mode rule as known risks.
            if ((excl != null) && isNotCloudEnrolledOrSepPolicy) {
                updateExtensionExclusion(overItem, excl, scanCategories);
                return;
            }
        }
    }

    void updateTamperProtectionOverride(OverrideItem overItem) throws ConsoleException {
        TamperProtectionOverride tamper = overItem.getOptTamperProtectionOverride();
        // A permitted application takes precedence; the event filter is only read when none is
        // set.
        PermittedApplication app = tamper.getOptPermittedApplication();
        if (app != null) {
            updatePermittedApplication(overItem, app);
            return;
        }
        ApplicationEventFilter appEvent = tamper.getOptApplicationEventFilter();
        if (appEvent != null) {
            updateApplicationEventFilter(overItem, appEvent);
            return;
        }
    }

    void updateURLDomainOverride(OverrideItem overItem) throws ConsoleException {
        URLDomainOverride domain = overItem.getOptURLDomainOverride();
        TrustedURLDomainUIObject domObj = new TrustedURLDomainUIObject();
        try {
            String protocol;
            String host;
            protocol = domain.getOptProtocolValue();
            host = domain.getHost();
            domObj.setProtocol(protocol);
            domObj.setHost(host);
            // An action code with no entry in the map yields a null action string for the row.
            String actionV = gehActionIntToStringMap.get(overItem.getAction());
            String domainName = domObj.getURLDomainName();
            PolicyExceptionUIObject polObj = new PolicyExceptionUIObject(
                            MSGRES
                                            .getString(
                                                            "com.ralrora.scm.console.ui.policy.override.override",
                                                            "OverridePanel.risktype.domainExclusion"),
                            domainName, actionV, domObj, overItem.getOptSource());
            gehGroupModel.addRow(polObj);
            // Domain names are stored upper-cased, so any lookup in this list must upper-case its
            // key as well.
            gehAddedTrustedUrlDomainList.add(domainName.toUpperCase());
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

}
