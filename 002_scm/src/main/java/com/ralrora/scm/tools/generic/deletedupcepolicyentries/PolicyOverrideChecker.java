/*
 * Converts between the override items stored in a PolicyOverride and a list of
 * PolicyExceptionUIObject rows, in both directions. The constructor reads the domain's cloud
 * enrollment and builds the two action maps. It then walks every override item and turns each
 * recognised subtype into a row in policyEntries; the cloud flags decide which subtypes are read.
 * save() works the other way: it removes every non-null override item from the same policy object
 * and rebuilds one item per row through a per-type save method, so the policy is edited in place.
 * The action travels as a localized resource string, translated to and from the integers 0 to 5
 * through the paired maps, which must be built before any lookup.
 */
package com.ralrora.scm.tools.generic.deletedupcepolicyentries;

import com.ralrora.scm.common.configobject.ObsoleteItem;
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
import com.ralrora.scm.console.ui.policy.override.logicobject.ApplicationEventFilterUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.CertificateExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DirectoryExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DnsHostFileChangeExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExtensionExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.FileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.MacFileFolderExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.NonPEFileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PermittedApplicationUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ProcessesToDetectUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SysferFileControlExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.TrustedURLDomainUIObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.server.util.CloudUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Converts the override items of a GEH policy to their UI representation and back.
 */

public class PolicyOverrideChecker {
    /**
     * Shared message lookup. Every label, risk-type caption and action name in this class comes
     * from it, looked up under the GEH bundle name.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Bundle name passed as the first argument of every getString call here. Action strings and
     * risk-type captions only match across load and save when both sides read this same bundle.
     */
    private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
    /**
     * Policy being converted. It is read by updateValues and modified in place by save, which
     * removes and re-adds its override items.
     */
    private PolicyOverride policy;

    /**
     * Policy entries represented by the PolicyExceptionUIObject to be displayed in the policy table
     */
    protected List<PolicyExceptionUIObject> policyEntries = new ArrayList<PolicyExceptionUIObject>();

    /**
     * A map which contains the mapping between the GEH action name and the
     * action value. It is prepared from the GEH resource strings.
     */
    private HashMap<String, Integer> gehActionStringToIntMap;
    /**
     * A map contains strings of actions.
     */
    private HashMap<Integer, String> gehActionIntToStringMap;

    /** Cloud : Check for cloud specific information */
    private boolean isCloudEnrolled = false;
    /**
     * Field initializers run before the constructor body, so this flag and the three derived from
     * it are computed while isCloudEnrolled is still false. As a result the SEP flag and both
     * combined flags start true. They are recomputed only inside updateValues, and only when a
     * source info entry has exclusive edit set.
     */
    private boolean isCloudExceptionPolicy = false;
    private boolean isSEPExceptionPolicy = !isCloudExceptionPolicy;
    /**
     * True when the cloud-policy subtypes should be read: URL domains, certificates, detected
     * processes, and security-risk or HPP file technologies.
     */
    private boolean isNotCloudEnrolledOrCloudPolicy = !isCloudEnrolled || (isCloudEnrolled && isCloudExceptionPolicy);
    /**
     * True when the SEP-side subtypes should be read: tamper protection, DNS host file, Sysfer
     * file control, known risks, extensions and ADC file technologies.
     */
    private boolean isNotCloudEnrolledOrSepPolicy = !isCloudEnrolled || (isCloudEnrolled && isSEPExceptionPolicy);

    /**
     * Constructor.
     * @param policyOverride     the policy override whose content is converted to policy entries
     * @param domainId           the domain used to check the cloud enrollment
     * @throws Exception when the policy entries cannot be built
     */
    public PolicyOverrideChecker(PolicyOverride policyOverride, GUID domainId) throws Exception {
       
        // Check if policy is updated to cloud enrolled or not
        isCloudEnrolled = CloudUtil.isEnrolled(domainId);
        // Order matters here. isCloudEnrolled must be set before updateValues, which recomputes
        // the combined flags from it. The action maps must exist before updateValues, because
        // every update method reads gehActionIntToStringMap. The policy must be assigned before
        // updateValues iterates it.
        initActionMap();
        policy = policyOverride;
        updateValues();
    }

    /**
     * Initialize the GEH action map.
     */
    private void initActionMap() {
        // Keys are the localized action names and values are the integers stored in
        // OverrideItem.setAction; for example, the block text maps to 1. If two resource strings
        // were equal, the later put would overwrite the earlier one.
        this.gehActionStringToIntMap = new HashMap<String, Integer>();
        this.gehActionStringToIntMap.put(MSGRES.getString(GEH,
                "PolicyOverride.ignore"), 0);
        this.gehActionStringToIntMap.put(MSGRES.getString(GEH,
                "PolicyOverride.block"), 1);
        this.gehActionStringToIntMap.put(MSGRES.getString(GEH,
                "PolicyOverride.quarantine"), 2);
        this.gehActionStringToIntMap.put(MSGRES.getString(GEH,
                "PolicyOverride.logonly"), 3);
        this.gehActionStringToIntMap.put(MSGRES.getString(GEH,
                "PolicyOverride.remove"), 4);
        this.gehActionStringToIntMap.put(MSGRES.getString(GEH,
                "PolicyOverride.prompt"), 5);

        // Inverse of the map above, used when loading items. An action integer outside 0 to 5 gets
        // null, so that row shows no action text.
        this.gehActionIntToStringMap = new HashMap<Integer, String>();
        this.gehActionIntToStringMap.put(0, MSGRES
                .getString(GEH, "PolicyOverride.ignore"));
        this.gehActionIntToStringMap.put(1, MSGRES
                .getString(GEH, "PolicyOverride.block"));
        this.gehActionIntToStringMap.put(2, MSGRES
                .getString(GEH, "PolicyOverride.quarantine"));
        this.gehActionIntToStringMap.put(3, MSGRES
                .getString(GEH, "PolicyOverride.logonly"));
        this.gehActionIntToStringMap.put(4, MSGRES
                .getString(GEH, "PolicyOverride.remove"));
        this.gehActionIntToStringMap.put(5, MSGRES
                .getString(GEH, "PolicyOverride.prompt"));
    }

    /**
     * Rebuilds the policy's override items from policyEntries. It first strips every existing item
     * and then adds one freshly built item per row it can convert. Rows whose type has no save
     * case, or whose save method throws before returning, do not reach the policy. Known-risk
     * PVIDs that the table rows lack are carried over from the removed items by risk name.
     */
    public boolean save() throws Exception {
       
        int noOfItems = policy.getOverrideItemCount();
        OverrideItem overItem = null;
        Map<String,String> backupMap = new HashMap<String,String>();
        // Walks from the last index down, so removing the current item cannot shift any item that
        // has not been visited yet. Null items are skipped and stay in the policy.
        for (int i = noOfItems - 1; i >= 0; i--) {
            overItem = policy.getOverrideItem(i);
            if(overItem != null){
                SecurityRiskOverride secRisk = overItem.getOptSecurityRiskOverride();
                if(null != secRisk){
                    KnownRiskOverrride knownRisk = secRisk.getOptKnownRiskOverrride();
                    if(null != knownRisk){
                        // Remembers each removed known risk's PVID under its risk name. Because
                        // the loop runs downward, when two items share a name the one at the lower
                        // index is put last and its PVID wins. A null PVID is stored as null and
                        // later restores nothing.
                        backupMap.put(knownRisk.getSecurityRiskName(), knownRisk.getOptPVID());
                    }
                }
                
                // Each removed override item also has its obsolete entry removed, keyed by the
                // item's getI value. Otherwise a stale obsolete record would remain for an item
                // that is about to be rebuilt.
                policy.removeOverrideItem(overItem);
                policy.removeObsoleteItem(new ObsoleteItem(overItem.getI()));
                }
        }

        // Rows are processed in table order, so the saved items appear in the same order as
        // policyEntries.
        for (int i = 0; i < this.policyEntries.size(); i++) {
            PolicyExceptionUIObject entry = this.policyEntries.get(i);
            
            // Known security risk: restore a missing PVID from the removed items
            if(entry.getRiskData().getRiskType() == ExceptionUIObject.KnownRisk){
                KnownSecurityUIObject ksObj = (KnownSecurityUIObject) entry.getRiskData();
                // Only an empty or whitespace-only PVID is replaced; for example "  " trims to ""
                // and triggers a lookup. The lookup key is getSecurityRisk, while saveKnownRisk
                // writes the name from entry.getOverride; on load both come from
                // getSecurityRiskName.
                if (ksObj.getPVID() == null || ksObj.getPVID().trim().compareTo("") == 0) {
                    String riskName = ksObj.getSecurityRisk();
                    Object o = backupMap.get(riskName);
                    if(o != null){
                        String vid = o.toString();
                        ksObj.setPVID(vid);
                    }
                }
            }
               
              OverrideItem item = null;
            // The risk types select the matching save method. An unknown type leaves item
            // null, so that entry is silently dropped from the saved policy.
            switch (entry.getRiskData().getRiskType()) {
                case ExceptionUIObject.KnownRisk:
                    item = saveKnownRisk(entry);
                    break;
                case ExceptionUIObject.HPPDetectedProcess:
                    item = saveHppDetectedProcesses(entry);
                    break;
                case ExceptionUIObject.HPPProcessesToDetect:
                    item = saveHppProcessesToDetect(entry);
                    break;
                case ExceptionUIObject.ExtensionExclusion:
                    item = saveExtensionExclusion(entry);
                    break;
                case ExceptionUIObject.FileExclusion:
                    item = saveFileExclusion(entry);
                    break;
                case ExceptionUIObject.DirectoryExclusion:
                    item = saveDirectoryExclusion(entry);
                    break;
                case ExceptionUIObject.PermittedApplication:
                    item = savePermittedApplication(entry);
                    break;
                case ExceptionUIObject.ApplicationEventFilter:
                    item = saveApplicationEventFilter(entry);
                    break;
                case ExceptionUIObject.TrustedURLDomain:
                    item = this.saveTrustedURLDomain(entry);
                    break;
    
                case ExceptionUIObject.MacFileFolderExclusion:
                    item = saveMacFileFolderExclusion(entry);
                    break;
                case ExceptionUIObject.SysferFileControl:
                    item = this.saveSysferFileControl(entry);
                    break;
                case ExceptionUIObject.DnsHostFileExclusion:
                    item = saveDnsHostFileExclusion(entry);
                    break;
                case ExceptionUIObject.CertificateExclusion:
                    item = saveCertificateExclusion(entry);
                    break;
                case ExceptionUIObject.NonPeFileExclusion:
                    item = saveNonPEFileExclusion(entry);
                    break;
                default:
                    break;
            }
           
      
            // A null item means the row's type had no matching case. The source string is copied
            // only when present, so a row with no source leaves the item's optional source unset.
            if (item != null) {
                //save source information for GEH Override
                String source = entry.getGehSource();
                if(null != source){
                    item.setOptSource(source);                  
                }
                policy.addOverrideItem(item);
            }
        }
        // Returns true on every path that does not throw; failures inside most per-type save
        // methods are caught there and do not change this result.
        return true;
    }



    /**
     * Builds a DNS host file item whose detected-process fields are copied from the row's
     * DetectedProcessUIObject. Only the action lookup is guarded, so a null process object makes
     * the field copy throw out of save.
     */
    private OverrideItem saveDnsHostFileExclusion(PolicyExceptionUIObject entry) throws Exception {
        OverrideItem item = new OverrideItem();
        DnsHostFileChangeExclusionUIObject dnsObj = (DnsHostFileChangeExclusionUIObject) entry
                .getRiskData();

        DnsHostFileOverride dnsHostFileOverride = new DnsHostFileOverride();
        item.setOptDnsHostFileOverride(dnsHostFileOverride);
       
        DetectedProcessUIObject dpUIObj=null;
        dpUIObj=dnsObj.getDetectedProcessUIObject();
       
        DetectedProcesses process = new DetectedProcesses();
        process.setChecksum(dpUIObj.getChecksum());
        process.setOptAltChecksum(dpUIObj.getAltChecksum());
        process.setProcessName(dpUIObj.getDetectedProcess());
        process.setOptPath(dpUIObj.getFilePath());
        process.setOptCompany(dpUIObj.getCompany());
        process.setOptFileSize(dpUIObj.getFileSize());
        dnsHostFileOverride.setOptDetectedProcesses(process);
        
        try {
            // The row's action text is looked up in the string-to-int map. Text that is not a key
            // yields null, and intValue then throws a NullPointerException. That exception is
            // caught and printed, and the item is still returned without an action set by this
            // method.
            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Builds a security-risk item holding a known-risk override. The risk name comes from the
     * row's override column, while ratings, PVID and the write-log flag come from the
     * KnownSecurityUIObject.
     */
    private OverrideItem saveKnownRisk(PolicyExceptionUIObject entry) throws Exception {
        OverrideItem item = new OverrideItem();

        SecurityRiskOverride srOver = new SecurityRiskOverride();
        item.setOptSecurityRiskOverride(srOver);

        KnownSecurityUIObject ksObj = (KnownSecurityUIObject) entry
                .getRiskData();
        KnownRiskOverrride knownRisk = new KnownRiskOverrride();
        srOver.setOptKnownRiskOverrride(knownRisk);

        knownRisk.setSecurityRiskName(entry.getOverride());
        knownRisk.setOptOverallRating(ksObj.getOverallRating());
        knownRisk.setOptPerformance(ksObj.getPerformance());
        knownRisk.setOptPrivacyImpact(ksObj.getPrivacyImpact());
        // By this point save may already have restored the PVID from the removed items when the
        // row had none.
        knownRisk.setOptPVID(ksObj.getPVID());

        System.out.println("!!!!!NOW the OverrideItem PVID value is: " + ksObj.getPVID() + "******!!!!\n");

        boolean log = ksObj.getWriteLog();
        knownRisk.setOptWriteLog(log);
        try {
            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Builds a security-risk item around the Extension object held by the row's UI object, tagging
     * it with an OS type derived from the row's platform.
     */
    private OverrideItem saveExtensionExclusion(PolicyExceptionUIObject entry) throws Exception {
        OverrideItem item = new OverrideItem();
        SecurityRiskOverride srOver = new SecurityRiskOverride();
        item.setOptSecurityRiskOverride(srOver);

        ExtensionExclusionUIObject extObj = (ExtensionExclusionUIObject) entry.getRiskData();
        Extension extension = extObj.getExtension();
        // Linux rows get "Linux" and Windows rows get "Windows". Any other platform leaves the
        // extension's OS type as it already was. updateExtensionExclusion reads these same strings
        // back, and it treats an empty or null type as Windows.
        if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(entry.getPlatform())) {
            extension.setOptOSType("Linux");
        }
        else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(entry.getPlatform())) {
            extension.setOptOSType("Windows");
        }
        srOver.setOptExtension(extension);
        // Scan categories go on the enclosing SecurityRiskOverride rather than on the extension;
        // updateSecurityRisk reads them from there and falls back to the default when the value is
        // absent.
        srOver.setOptScanCategories(extObj.getGehScanCategories());
        try {
            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Builds a security-risk file item. The protection technologies are parsed back out of the
     * display string that updateFileExclusion created. Every step is inside one try block, so any
     * failure leaves a partly filled item that is still returned and saved.
     */
    private OverrideItem saveFileExclusion(PolicyExceptionUIObject entry)
            throws Exception {
        OverrideItem item = new OverrideItem();
        try {
            SecurityRiskOverride srOver = new SecurityRiskOverride();
            item.setOptSecurityRiskOverride(srOver);
            FileOverride file = new FileOverride();
            srOver.setOptFileOverride(file);

            FileExclusionUIObject fileObj = (FileExclusionUIObject) entry
                    .getRiskData();
            file.setFilePath(fileObj.getFileExclusion());
            file.setPrefixVariable(fileObj.getPrefix());

            // The technology column has the form heading, " - ", then names each followed by ";".
            // Taking everything after the first '-' removes the heading. If there is no '-',
            // indexOf gives -1 and the whole string is kept.
            String technoligies = entry.getProtectionTechnology();
            if (technoligies != null) {
                technoligies = technoligies.substring(technoligies
                        .indexOf('-') + 1);
                technoligies = technoligies.trim();
                // Example: "Heading - A;B;" becomes "A;B;", which yields the tokens A and B. The
                // trailing ";" produces no empty token, because StringTokenizer skips empty
                // pieces.
                StringTokenizer token = new StringTokenizer(technoligies, ";");
                while (token.hasMoreTokens()) {
                    // A ProtectionTechnology is added for every token, including one that matches
                    // none of the three names; such a token is added with no scan type set here.
                    ProtectionTechnology ptTech = new ProtectionTechnology();

                    String scanType = token.nextToken();
                    // Tokens are compared to the same localized strings that updateFileExclusion
                    // appended, so the round trip only works while both sides read the same
                    // resource values.
                    if (scanType
                            .equals(MSGRES
                                    .getString(GEH,
                                            "FileExclusionDialog.scantype.applicationcontrol"))) {
                        ptTech
                                .setScanType(ProtectionTechnology.GEPT_ADC);
                        // The exclude-child-processes option is written only for the ADC
                        // technology, mirroring the load side, which reads it only from an ADC
                        // entry.
                        ptTech.setOptACExcludeChildProcesses(fileObj.isACExcludeChildProcessesApplicable());
                    } else if (scanType
                            .equals(MSGRES.getString(GEH,
                                    "FileExclusionDialog.scantype.sonar"))) {
                        ptTech.setScanType(ProtectionTechnology.GEPT_HPP);
                    } else if (scanType
                            .equals(MSGRES
                                    .getString(GEH,
                                            "FileExclusionDialog.scantype.securityrisk"))) {
                        ptTech
                                .setScanType(ProtectionTechnology.GEPT_SECURITY_RISK);
                        // Scan categories are attached only when the security-risk technology is
                        // present in the string; otherwise the override keeps no explicit
                        // categories.
                        srOver.setOptScanCategories(fileObj.getGehScanCategories());
                    }
                    file.addProtectionTechnology(ptTech);
                }
            }

            // Inside the shared try block, an unknown action text skips only the setAction call,
            // because every other field has already been filled in by then.
            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }


    /**
     * Builds a Sysfer file-control item from the row's file path and prefix variable.
     */
    private OverrideItem saveSysferFileControl(PolicyExceptionUIObject entry)
            throws Exception {
        OverrideItem item = new OverrideItem();
        try {
            SysferExclusionFileControlOverride fileControl = new SysferExclusionFileControlOverride();
            item.setOptSysferExclusionFileControlOverride(fileControl);

            SysferFileControlExclusionUIObject fileControlObj = (SysferFileControlExclusionUIObject) entry
                    .getRiskData();
            // The path and prefix are stored separately. updateSysferFileControlOverride joins
            // them as %prefix%path only for display.
            fileControl.setFileControl(fileControlObj.getFileControlExclusion());
            fileControl.setPrefixVariable(fileControlObj.getPrefix());

            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }
   
    /**
     * Builds a URL-domain item from the protocol and host of the row's UI object.
     */
    private OverrideItem saveTrustedURLDomain(PolicyExceptionUIObject entry)
    throws Exception {
    OverrideItem item = new OverrideItem();
    try {
       URLDomainOverride doOver = new URLDomainOverride();
       item.setOptURLDomainOverride(doOver);
       TrustedURLDomainUIObject domainObj = (TrustedURLDomainUIObject) entry.getRiskData();
       doOver.setOptProtocolValue(domainObj.getProtocol());
       doOver.setHost(domainObj.getHost());
       // Only ValidationException is caught here. An unknown action text raises a
       // NullPointerException that is not caught here, and it leaves save.
       item.setAction(this.gehActionStringToIntMap.get(entry
               .getAction()).intValue());
          
    } catch (ValidationException ex) {
        ex.printStackTrace();
    }
    return item;
    
    }


    /**
     * Builds a tamper-protection item that holds a permitted application name and its prefix
     * variable.
     */
    private OverrideItem savePermittedApplication(PolicyExceptionUIObject entry)
            throws Exception {
        OverrideItem item = new OverrideItem();
        try {
            TamperProtectionOverride tamper = new TamperProtectionOverride();
            item.setOptTamperProtectionOverride(tamper);

            PermittedApplication app = new PermittedApplication();
            tamper.setOptPermittedApplication(app);

            PermittedApplicationUIObject appObj = (PermittedApplicationUIObject) entry
                    .getRiskData();
            app.setApplicationName(appObj.getApplication());
            app.setPrefixVariable(appObj.getPrefix());

            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }


    /**
     * Builds a tamper-protection item holding an application event filter. The optional
     * application, target and event fields are written only when the matching "any" flag is false.
     */
    private OverrideItem saveApplicationEventFilter(PolicyExceptionUIObject entry)
            throws Exception {
        OverrideItem item = new OverrideItem();
        try {
            TamperProtectionOverride tamper = new TamperProtectionOverride();
            item.setOptTamperProtectionOverride(tamper);

            ApplicationEventFilter app = new ApplicationEventFilter();
            tamper.setOptApplicationEventFilter(app);

            ApplicationEventFilterUIObject appObj = (ApplicationEventFilterUIObject) entry
                    .getRiskData();

            // The filter date comes from the UI object; on load, updateApplicationEventFilter
            // fills in the current time when the stored date is missing.
            app.setFilterName(appObj.getFilterName());
            app.setOptFilterDate(appObj.getFilterDate());
            app.setAnyApplication(appObj.getAnyApplication());
            // When any application is allowed, the include flag, name and prefix are omitted from
            // the stored filter, so values left in the UI object are dropped.
            if (!appObj.getAnyApplication()) {
                app.setOptIncludeApplication(appObj.getApplicationInclude());
                app.setOptApplicationName(appObj.getApplicationName());
                app.setOptApplicationPrefixVariable(appObj
                        .getPrefixApplication());
            }
            app.setAnyTarget(appObj.getAnyTarget());
            if (!appObj.getAnyTarget()) {
                app.setOptIncludeTarget(appObj.getTargetInclude());
                app.setOptTargetName(appObj.getTargetName());
                app.setOptTargetPrefixVariable(appObj.getPrefixTarget());
            }
            app.setAnyEvent(appObj.getAnyEvent());
            // The flag was just copied from appObj, so this tests the same value as the UI object.
            // Each event string is wrapped in its own Event in list order.
            if (!app.getAnyEvent()) {
                Vector<String> events = appObj.getEventList();
                for (int i = 0; i < events.size(); i++) {
                    Event ev = new Event();
                    ev.setContent(events.get(i));
                    app.addEvent(ev);
                }
            }

            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Builds a security-risk directory item around the DirectoryOverride held by the row's UI
     * object. The OS type is set from the platform in the same way as for extensions.
     */
    private OverrideItem saveDirectoryExclusion(PolicyExceptionUIObject entry)
            throws Exception {
        OverrideItem item = new OverrideItem();
        try {
            SecurityRiskOverride srOver = new SecurityRiskOverride();
            item.setOptSecurityRiskOverride(srOver);

            DirectoryExclusionUIObject dirObj = (DirectoryExclusionUIObject) entry
                    .getRiskData();
            // The DirectoryOverride object is taken from the UI object and has its OS type set
            // directly, rather than being rebuilt field by field.
            DirectoryOverride directoryOverride = dirObj.getDirectoryOverride();
            if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(entry.getPlatform())) {
                directoryOverride.setOptOSType("Linux");
            }
            else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(entry.getPlatform())) {
                directoryOverride.setOptOSType("Windows");
            }
            srOver.setOptDirectoryOverride(directoryOverride);
            srOver.setOptScanCategories(dirObj.getGehScanCategories());
           
            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Builds a heuristic-policy item holding a detected process. The row's override column is
     * stored as the process checksum, and the other fields come from the DetectedProcessUIObject.
     */
    private OverrideItem saveHppDetectedProcesses(PolicyExceptionUIObject entry)
            throws Exception {
        DetectedProcessUIObject detectedProcess = (DetectedProcessUIObject) entry
                .getRiskData();

        DetectedProcesses detProcess = new DetectedProcesses();
        // On load, updateDetectedProcesses uses the process checksum as the override column, so
        // the value round-trips through entry.getOverride.
        detProcess.setChecksum(entry.getOverride());
        detProcess.setOptAltChecksum(detectedProcess.getAltChecksum());
        detProcess.setProcessName(detectedProcess.getDetectedProcess());
        detProcess.setOptCompany(detectedProcess.getCompany());
        detProcess.setOptPath(detectedProcess.getFilePath());
        detProcess.setOptFileSize(detectedProcess.getFileSize());
        detProcess.setOptOS(detectedProcess.getOS());

        HeuristicPolicyOverride polOver = new HeuristicPolicyOverride();

        polOver.setOptDetectedProcesses(detProcess);

        // OverrideItem has content HeuristicPolicyOverride
        OverrideItem item = new OverrideItem();
        item.setOptHeuristicPolicyOverride(polOver);
        try {
            item.setAction(this.gehActionStringToIntMap.get(entry.getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return item;
    }

    /**
     * Builds a security-risk file item marked with the MAC OS value. That mark is what makes
     * updateSecurityRisk route it back to updateMacFileFolderExclusion on the next load instead of
     * to updateFileExclusion.
     */
    private OverrideItem saveMacFileFolderExclusion(PolicyExceptionUIObject entry) throws Exception {
        OverrideItem item = new OverrideItem();
        try {
            SecurityRiskOverride securityOver = new SecurityRiskOverride();
            item.setOptSecurityRiskOverride(securityOver);
            FileOverride file = new FileOverride();
            securityOver.setOptFileOverride(file);

            MacFileFolderExclusionUIObject fileObj = (MacFileFolderExclusionUIObject) entry.getRiskData();
            file.setFilePath(fileObj.getFileExclusion());
            file.setPrefixVariable(fileObj.getPrefix());
            file.setOptOS(FileOverride.MAC);

            // Unlike the Windows file exclusion, the technologies here come from two boolean flags
            // on the UI object rather than from a parsed string. A row with neither flag set gets
            // no technology at all.
            if(fileObj.isSonarApplicable()) {
                ProtectionTechnology sonarProtectTech = new ProtectionTechnology();
                sonarProtectTech.setScanType(ProtectionTechnology.GEPT_HPP);
                file.addProtectionTechnology(sonarProtectTech);
            }

            if(fileObj.isSecurityRiskApplicable()) {
                ProtectionTechnology securityRiskTech = new ProtectionTechnology();
                securityRiskTech.setScanType(ProtectionTechnology.GEPT_SECURITY_RISK);
                file.addProtectionTechnology(securityRiskTech);
            }

            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }   

    /**
     * Builds a heuristic-policy item holding a process to detect. The process name is taken from
     * the row's override column.
     */
    private OverrideItem saveHppProcessesToDetect(PolicyExceptionUIObject entry)
            throws Exception {
        OverrideItem item = new OverrideItem();

        HeuristicPolicyOverride hpolOver = new HeuristicPolicyOverride();
        item.setOptHeuristicPolicyOverride(hpolOver);

        ProcessesToDetect detProcess = new ProcessesToDetect();
        hpolOver.setOptProcessesToDetect(detProcess);
        detProcess.setProcessName(entry.getOverride());

        try {
            item.setAction(this.gehActionStringToIntMap.get(entry
                    .getAction()).intValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Builds a certificate item from the thumbprint, issuer and signer. There is no try block, so
     * an unknown action text throws out of save and stops the remaining rows from being added.
     */
    private OverrideItem saveCertificateExclusion(PolicyExceptionUIObject entry) throws Exception {
        OverrideItem item = new OverrideItem();
        CertificateOverride certOverride = new CertificateOverride();
        item.setOptCertificateOverride(certOverride);

        CertificateExclusionUIObject certObj = (CertificateExclusionUIObject) entry.getRiskData();
        certOverride.setThumbprint(certObj.getThumbprint());
        certOverride.setOptIssuer(certObj.getIssuer());
        certOverride.setOptSigner(certObj.getSigner());

        item.setAction(this.gehActionStringToIntMap.get(entry.getAction()).intValue());
        return item;
    }
   
    /**
     * Builds a non-PE file item from the actor, name, fingerprint, description and size of the
     * row's UI object. Failures are written through ConsoleLogger instead of printed, so
     * ConsoleException is never actually raised from the shown body.
     */
    OverrideItem saveNonPEFileExclusion(PolicyExceptionUIObject entry) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            NonPEFileOverride nonPEFileOverride = new NonPEFileOverride();
            item.setOptNonPEFileOverride(nonPEFileOverride);          
            NonPEFileExclusionUIObject nonPEFileExclusionUIObject = (NonPEFileExclusionUIObject) (Object) entry.getRiskData();           
            nonPEFileOverride.setOptActorType(nonPEFileExclusionUIObject.getActorType());
            nonPEFileOverride.setOptActor(nonPEFileExclusionUIObject.getActor());
            nonPEFileOverride.setOptName(nonPEFileExclusionUIObject.getFileName());           
            // The file fingerprint from the UI object is stored as the override's checksum.
            nonPEFileOverride.setOptCheckSum(nonPEFileExclusionUIObject.getFileFingerPrint());
            nonPEFileOverride.setOptDescription(nonPEFileExclusionUIObject.getFileDescription());
            nonPEFileOverride.setOptFileSize(nonPEFileExclusionUIObject.getFileSize());           
            item.setAction(this.gehActionStringToIntMap.get(entry.getAction()).intValue());
        } catch (Exception ex) {
            ConsoleLogger.log(ex);
        }
        return item;
    }
   
    /**
     * Update the policy entries based on the policy override passed in the constructor.
     *
     * @throws Exception when the policy entries cannot be built
     */
    private void updateValues() throws Exception {
        // A null policy leaves policyEntries empty, and a later save would then fail on the null
        // policy.
        if(null != this.policy) {
            Vector<SourceInfo> sources = policy.getSourceInfo();
            for(SourceInfo sourceInfo : sources) {
                // If any source has exclusive edit set, the policy counts as a cloud exception
                // policy. For an enrolled domain this gives cloud-combined true and SEP-combined
                // false, so the SEP-side subtypes are skipped. For a domain that is not enrolled,
                // both combined flags stay true.
                if(sourceInfo.getOptexclusiveEdit()!= null && sourceInfo.getOptexclusiveEdit()) {
                    isCloudExceptionPolicy = true;
                    isSEPExceptionPolicy = !isCloudExceptionPolicy;
                    isNotCloudEnrolledOrCloudPolicy = !isCloudEnrolled || (isCloudEnrolled && isCloudExceptionPolicy);
                    isNotCloudEnrolledOrSepPolicy = !isCloudEnrolled || (isCloudEnrolled && isSEPExceptionPolicy);
                }
            }
            // Rows are appended in item order. An item that carries several subtypes can add one
            // row for each of them.
            int noOfRisks = policy.getOverrideItemCount();
            for (int i = 0; i < noOfRisks; i++) {
                OverrideItem overItem = policy.getOverrideItem(i);
                TamperProtectionOverride tamper = null;
                URLDomainOverride domain = null;
                SysferExclusionFileControlOverride control = null;
                DnsHostFileOverride dnsHostFileOverride = null;
                CertificateOverride certificateOverride = null;
                // Non-PE file overrides are read whatever the cloud flags say.
                NonPEFileOverride nonPEFileOverride = overItem.getOptNonPEFileOverride();
               
                // Cloud: Updating only if the exception has type ALL / Cloud Policy
                if(isNotCloudEnrolledOrCloudPolicy) {
                    domain = overItem.getOptURLDomainOverride();
                    certificateOverride = overItem.getOptCertificateOverride();
                }
                 // Updating only if the exception has type ALL or Consumer Product
                if(isNotCloudEnrolledOrSepPolicy) {
                    tamper = overItem.getOptTamperProtectionOverride();
                    dnsHostFileOverride=overItem.getOptDnsHostFileOverride();
                    control = overItem.getOptSysferExclusionFileControlOverride();
                }
           
                // Security-risk and heuristic items are read unconditionally here and filtered per
                // subtype later, which is why they are fetched outside the two guarded blocks.
                SecurityRiskOverride secRisk = overItem
                        .getOptSecurityRiskOverride();
                HeuristicPolicyOverride heRisk = overItem
                        .getOptHeuristicPolicyOverride();
                // Security risk, heuristic and non-PE file items are not filtered here. The cloud
                // filtering for the first two happens per subtype inside their update methods.
                if (secRisk != null) {
                    updateSecurityRisk(overItem);
                }
                if (heRisk != null) {
                    updateHeuristicPolicyOverride(overItem);
                }
                if (tamper != null) {
                    updateTamperProtectionOverride(overItem);
                }
               

                //TrustedURLRules
                if (domain != null) {
                    updateURLDomainOverride(overItem);
                }
                if (control != null) {
                    updateSysferFileControlOverride(overItem);
                }
                if(dnsHostFileOverride != null) {
                    updateDnsHostFileChangeExclusion(overItem, dnsHostFileOverride);
                }
                if ( certificateOverride!=null) {
                    updateCertificateOverride(overItem);
                }
                if (nonPEFileOverride != null) {
                    updateNonPEFileOverride(overItem);
                }
                
            }
        }
    }

    /**
     * Picks exactly one subtype per security-risk item, in this order: known risk, file,
     * directory, extension. The first match returns, so an item holding several subtypes produces
     * only one row.
     */
    private void updateSecurityRisk(OverrideItem overItem) throws Exception {
        SecurityRiskOverride secRisk = overItem.getOptSecurityRiskOverride();
        if (secRisk != null) {
            Integer scanCategories = secRisk.getOptScanCategories();
            // Missing explicit scan categories fall back to the schema default before being passed
            // on as an int to the file, directory and extension builders.
            if (scanCategories == null) {
                scanCategories = secRisk.getDefScanCategories();
            }
            KnownRiskOverrride knRisk = secRisk.getOptKnownRiskOverrride();
            // Updating only if the exception has type ALL or Consumer Product
            if (knRisk != null && isNotCloudEnrolledOrSepPolicy) {
                updateKnownSecurityRisk(overItem, knRisk);
                return;
            }
            FileOverride filOverride = secRisk.getOptFileOverride();
            if (filOverride != null) {           
                // The OS value written by saveMacFileFolderExclusion selects the Mac path. Any
                // other or missing OS value is treated as a regular file exclusion.
                if (FileOverride.MAC.equals(filOverride.getOptOS())) {
                    updateMacFileFolderExclusion(overItem, filOverride);
                }
                else{
                    updateFileExclusion(overItem, filOverride, scanCategories);
                }
                return;
            }
            DirectoryOverride dirOverride = secRisk.getOptDirectoryOverride();
            if (dirOverride != null) {
                updateDirectoryExclusion(overItem, dirOverride, scanCategories);
                return;
            }
            // Extensions are checked last and are filtered by the SEP flag; directories and files
            // above are not filtered here.
            Extension excl = secRisk.getOptExtension();
            // Updating only if the exception has type ALL or Consumer Product
            if (excl != null && isNotCloudEnrolledOrSepPolicy) {
                updateExtensionExclusion(overItem, excl, scanCategories);
                return;
            }
        }
    }

    /**
     * Dispatches a tamper-protection item to exactly one row builder. A permitted application wins
     * over an event filter when both are present.
     */
    private void updateTamperProtectionOverride(OverrideItem overItem) throws Exception {
        if(overItem == null)
            return;
        TamperProtectionOverride tamper = overItem.getOptTamperProtectionOverride();
        if (tamper != null) {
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
        } else {
            ServerLogger.log(Level.INFO, "PolicyOverrideChecker.updateTamperProtectionOverride(). tamper is null ");
        }
    }

    /**
     * Adds a trusted URL domain row. The displayed override text is whatever
     * TrustedURLDomainUIObject composes from the protocol and host set on it.
     */
    private void updateURLDomainOverride(OverrideItem overItem) throws Exception {
        if(overItem == null)
          return;
        URLDomainOverride domain = overItem.getOptURLDomainOverride();
        TrustedURLDomainUIObject domObj = new TrustedURLDomainUIObject();
        try {
            if (domain != null) {
                String protocol = domain.getOptProtocolValue();
                String host = domain.getHost();
                domObj.setProtocol(protocol);
                domObj.setHost(host);
                // Boxes the stored int action and maps it back to its localized name; a value
                // outside 0 to 5 gives null.
                String actionV = gehActionIntToStringMap.get(new Integer(overItem
                        .getAction()));
                String domainName = domObj.getURLDomainName();
                PolicyExceptionUIObject polObj = new PolicyExceptionUIObject(MSGRES.getString(GEH,
                    "OverridePanel.risktype.domainExclusion"), domainName, actionV, domObj, overItem.getOptSource());
                policyEntries.add(polObj);
            } else {
                ServerLogger.log(Level.INFO, "PolicyOverrideChecker.updateURLDomainOverride(). domain is null ");
            }
           
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Adds an extension row whose override column is the extension content and whose platform is
     * derived from the stored OS type.
     */
    private void updateExtensionExclusion(OverrideItem overItem, Extension ext, int scanCategories)
            throws Exception {
        ExtensionExclusionUIObject exObj = new ExtensionExclusionUIObject(ext, scanCategories);
        try {
            String actionV = gehActionIntToStringMap.get(new Integer(overItem
                    .getAction()));
            PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(MSGRES.getString(GEH,
                    "OverridePanel.risktype.extensionExclusion"), ext
                    .getContent(), actionV, exObj, overItem.getOptSource());
            // "Linux" maps to Linux. "Windows", null and empty all map to Windows. Any other OS
            // string leaves the row's platform at whatever PolicyExceptionUIObject sets by
            // default.
            if ("Linux".equals(ext.getOptOSType())) {
                poObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
            } else if ("Windows".equals(ext.getOptOSType()) || (ext.getOptOSType() == null || ext.getOptOSType().length() <= 0)) {
                poObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
            }
            policyEntries.add(poObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
   
    /**
     * Adds a DNS host file change row. A missing detected process is only logged, and a row is
     * still added with an empty process object and a null checksum.
     */
    private void updateDnsHostFileChangeExclusion(OverrideItem oveItem, DnsHostFileOverride dnsHostFileOverride) throws Exception {
       
        DetectedProcessUIObject detObj = new DetectedProcessUIObject();
        DetectedProcesses detProcess = dnsHostFileOverride.getOptDetectedProcesses();
            // Only non-null fields are copied, so fields of the new DetectedProcessUIObject keep
            // their defaults when the stored process lacks them. The process name fills both the
            // detected process and the product name.
            if(detProcess != null) {
                detObj.setChecksum(detProcess.getChecksum());
                if(detProcess.getProcessName() != null) {
                    detObj.setDetectedProcess(detProcess.getProcessName());
                }
                if(detProcess.getProcessName() != null) {
                    detObj.setProductName(detProcess.getProcessName());
                }
                if(detProcess.getOptPath() != null) {
                    detObj.setFilePath(detProcess.getOptPath());
                }
                if(detProcess.getOptCompany() != null) {
                    detObj.setCompany(detProcess.getOptCompany());
                }
                if(detProcess.getOptFileSize() != null) {
                    detObj.setFileSize(detProcess.getOptFileSize());
                }
                if(detProcess.getOptAltChecksum() != null) {
                    detObj.setAltChecksum(detProcess.getOptAltChecksum());
                }
            } else {
                ServerLogger.log(Level.INFO, "PolicyOverrideChecker.updateDnsHostFileChangeExclusion(). detProcess is null ");
            }
            // The action name is set on the process object, on the DNS object and on the row, so
            // all three show the same action.
            String actionV = gehActionIntToStringMap.get(new Integer(oveItem.getAction()));
            detObj.setAction(actionV);
            DnsHostFileChangeExclusionUIObject dnsObj = new DnsHostFileChangeExclusionUIObject();
            dnsObj.setAction(actionV);
            dnsObj.setDetectedProcessUIObject(detObj);
            try {
                // The platform is fixed to Windows for these rows whatever the item holds, and the
                // checksum serves as the override column.
                PolicyExceptionUIObject polObj = new PolicyExceptionUIObject(
                         MSGRES.getString(GEH,"OverridePanel.risktype.dnsHostFileChangeExclusion"),
                        PolicyExceptionUIObject.PLATFORM_WIN, detObj.getChecksum(), actionV, dnsObj, oveItem.getOptSource());
                policyEntries.add(polObj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } 
   

    /**
     * Adds a directory row. The risk-type caption depends on the scan type, and the path is shown
     * with its prefix variable wrapped in percent signs.
     */
    private void updateDirectoryExclusion(OverrideItem overItem, DirectoryOverride dir, int scanCategories)
            throws Exception {
        DirectoryExclusionUIObject dirObj = new DirectoryExclusionUIObject(dir, scanCategories);
        try {
            String actionV = gehActionIntToStringMap.get(new Integer(overItem
                    .getAction()));
            String dirPath = dir.getOptDirectoryPath();
            String prefix = dir.getPrefixVariable();
            // A missing scan type is treated as SECURITY_RISK, which also selects the
            // security-risk caption in getDirScanType.
            int scanType = dir.getOptScanType() == null ? DirectoryExclusionUIObject.SECURITY_RISK
                                                        : dir.getOptScanType().intValue();
            // The prefix is compared case-insensitively with the first directory key. Only a
            // different prefix is shown, for example prefix X and path \a giving %X%\a, or %X%
            // alone when the path is null. A null prefix throws here, is caught below, and no row
            // is added.
            if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0))) {
                if (dirPath != null)
                    dirPath = '%' + prefix + '%' + dirPath;
                else
                    dirPath = '%' + prefix + '%';
            }
            PolicyExceptionUIObject polObj = new PolicyExceptionUIObject(getDirScanType(scanType), dirPath, actionV, dirObj, overItem.getOptSource());
            // Uses the same OS-to-platform mapping as extensions: "Linux" to Linux, and "Windows",
            // null or empty to Windows.
            if ("Linux".equals(dir.getOptOSType())) {
                polObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
            } else if ("Windows".equals(dir.getOptOSType()) || (dir.getOptOSType() == null || dir.getOptOSType().length() <= 0)) {
                polObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
            }
            policyEntries.add(polObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   
    /**
     * Adds a certificate row whose override column is the thumbprint. Issuer and signer are copied
     * as they are, including nulls.
     */
    private void updateCertificateOverride(OverrideItem overrideItem) throws Exception {
        CertificateOverride certificateOverride=overrideItem.getOptCertificateOverride();
        CertificateExclusionUIObject certObj=new CertificateExclusionUIObject();
        if(certificateOverride!=null)
        {               
                String issuer=certificateOverride.getOptIssuer();
                String signer=certificateOverride.getOptSigner();
                String thumbprint=certificateOverride.getThumbprint();
                certObj.setIssuer(issuer);
                certObj.setSigner(signer);
                certObj.setThumbprint(thumbprint);
                String actionV = gehActionIntToStringMap.get(new Integer(overrideItem.getAction()));
                PolicyExceptionUIObject uiObj=new PolicyExceptionUIObject(MSGRES.getString(GEH,"OverridePanel.risktype.certificateExclusion"),
                                                                          thumbprint,actionV, certObj, overrideItem.getOptSource());
                policyEntries.add(uiObj);
        }
        else {
            ServerLogger.log(Level.INFO, "PolicyOverrideChecker.updateCertificateOverride(). certificateOverride is null ");
        }
       
    }
   
    /**
     * Adds a Windows file row. The first column is a composed string listing the applicable
     * technologies, which saveFileExclusion later parses back, so both methods must keep the same
     * format.
     */
    private void updateFileExclusion(OverrideItem overItem, FileOverride file, int scanCategories) throws Exception {
       
        FileExclusionUIObject fileObj = new FileExclusionUIObject(file, scanCategories);
        try {
            String filePath = file.getFilePath();
            String prefix = file.getPrefixVariable();
            // Same prefix rule as directories: a prefix other than the first directory key is
            // shown as %prefix% in front of the path. Here a null path becomes the text "null".
            if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0))) {
                filePath = '%' + prefix + '%' + filePath;
            }
            PolicyExceptionUIObject prObj;
            // Starts the string as heading plus " - ". Example: with ADC and security risk both
            // allowed, it becomes heading " - " ADC name ";" security-risk name ";".
            StringBuffer applicableTechnolies = new StringBuffer();
            applicableTechnolies.append(MSGRES.getString(GEH,
                    "FileExclusionDialog.heading.label"));
            applicableTechnolies.append(" - ");

            // Technologies are listed in stored order, and each one is appended only when its
            // cloud flag allows it. With every technology filtered out, the string is just the
            // heading and " - ".
            int prTechCount = file.getProtectionTechnologyCount();
            if (prTechCount > 0) {
                for (int i = 0; i < prTechCount; i++) {
                    ProtectionTechnology prTech = file
                            .getProtectionTechnology(i);

                    if (prTech.getScanType().equals(
                            ProtectionTechnology.GEPT_ADC)) {
                        // ADC is a SEP-side technology. When it is filtered out, its
                        // exclude-child-processes setting is also not copied into the UI object.
                        if(isNotCloudEnrolledOrSepPolicy) {
                            applicableTechnolies
                                    .append(MSGRES
                                            .getString(GEH,
                                                    "FileExclusionDialog.scantype.applicationcontrol"));
                            applicableTechnolies.append(";");
                            // set Exclude Child Applications only if ADC technology is applicable
                            if(prTech.getOptACExcludeChildProcesses() != null) {
                                fileObj.setACExcludeChildProcessesApplicable(prTech.getOptACExcludeChildProcesses());
                            }
                        }
                    } else if (prTech.getScanType().equals(
                            ProtectionTechnology.GEPT_SECURITY_RISK)) {
                        if(isNotCloudEnrolledOrCloudPolicy) {
                            applicableTechnolies
                                    .append(MSGRES
                                            .getString(GEH,
                                                    "FileExclusionDialog.scantype.securityrisk"));
                            applicableTechnolies.append(";");
                        }
                    } else if (prTech.getScanType().equals(
                            ProtectionTechnology.GEPT_HPP)) {
                            if(isNotCloudEnrolledOrCloudPolicy) {
                            applicableTechnolies.append(MSGRES.getString(GEH,
                                "FileExclusionDialog.scantype.sonar"));
                            applicableTechnolies.append(";");
                        }
                    }
                }
            } else {
                if(isNotCloudEnrolledOrCloudPolicy) {
                    applicableTechnolies
                            .append(MSGRES
                                    .getString(GEH,
                                            "FileExclusionDialog.scantype.securityrisk"));
                    applicableTechnolies.append(";");
                }
            }
            // The composed technology string serves as the row's risk-type column, which is why
            // save reads it back through getProtectionTechnology.
            String actionV = gehActionIntToStringMap.get(new Integer(overItem.getAction()));
            prObj = new PolicyExceptionUIObject(applicableTechnolies
                    .toString(), filePath, actionV,
                    fileObj, overItem.getOptSource());
            policyEntries.add(prObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adds a Sysfer file-control row. The copy of path and prefix into the UI object sits outside
     * the try block, so a missing override throws out of updateValues.
     */
    private void updateSysferFileControlOverride(OverrideItem ovItem) throws Exception {
        SysferExclusionFileControlOverride deControl = ovItem.getOptSysferExclusionFileControlOverride();
        SysferFileControlExclusionUIObject deObj = new SysferFileControlExclusionUIObject();
        deObj.setFileControlExclusion(deControl.getFileControl());
        deObj.setPrefix(deControl.getPrefixVariable());
        try {
            String actionV = gehActionIntToStringMap.get(new Integer(ovItem
                    .getAction()));
            String fileControl = deControl.getFileControl();
            String prefix = deControl.getPrefixVariable();
            // Same display rule as file exclusions: the prefix is shown as %prefix% unless it
            // equals the first directory key, ignoring case.
            if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0))) {
                fileControl = '%' + prefix + '%' + fileControl;
            }
            PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(MSGRES.getString(GEH,
                    "OverridePanel.risktype.fileControlExclusion"), fileControl, actionV,
                    deObj, ovItem.getOptSource());
            policyEntries.add(poObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adds a tamper-protection row for a permitted application. The UI object keeps the raw name
     * and prefix, while the row shows the joined path.
     */
    private void updatePermittedApplication(OverrideItem overrideItem, PermittedApplication app)
            throws Exception {
        PermittedApplicationUIObject deObj = new PermittedApplicationUIObject();
        deObj.setApplication(app.getApplicationName());
        deObj.setPrefix(app.getPrefixVariable());
        try {
            String actionV = gehActionIntToStringMap.get(new Integer(
                    overrideItem.getAction()));
            String filePath = app.getApplicationName();
            String prefix = app.getPrefixVariable();
            // A prefix other than the first directory key is shown in front of the application
            // name, for example %X%app.exe. A null prefix throws, is caught, and no row is added.
            if (!prefix.equalsIgnoreCase(ConstantValue
                    .getDirKeysByIndex(0))) {
                filePath = '%' + prefix + '%' + filePath;
            }
            PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(MSGRES
                    .getString(GEH,
                            "OverridePanel.risktype.tamperProtection"),
                    filePath, actionV, deObj, overrideItem.getOptSource());
            policyEntries.add(poObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a tamper-protection row for an application event filter, with the filter name as the
     * override column. The optional parts are copied only when their "any" flag is false.
     */
    private void updateApplicationEventFilter(OverrideItem ovItem, ApplicationEventFilter app)
            throws Exception {
        ApplicationEventFilterUIObject deObj = new ApplicationEventFilterUIObject();
        deObj.setFilterName(app.getFilterName());
        // A missing stored date is replaced with the current time. A later save then writes that
        // time, so the date becomes explicit after one round trip.
        Long dt = app.getOptFilterDate();
        if (dt != null) {
            deObj.setFilterDate(dt.longValue());
        } else {
            deObj.setFilterDate(System.currentTimeMillis());
        }
        deObj.setAnyApplication(app.getAnyApplication());
        if (!app.getAnyApplication()) {
            deObj.setApplicationName(app.getOptApplicationName());
            deObj.setPrefixApplication(app.getOptApplicationPrefixVariable());
            deObj.setApplicationInclude(app.getOptIncludeApplication());
        }
        deObj.setAnyTarget(app.getAnyTarget());
        if (!app.getAnyTarget()) {
            deObj.setTargetName(app.getOptTargetName());
            deObj.setPrefixTarget(app.getOptTargetPrefixVariable());
            deObj.setTargetInclude(app.getOptIncludeTarget());
        }
        deObj.setAnyEvent(app.getAnyEvent());
        // Event contents are copied in index order into a new Vector, which
        // saveApplicationEventFilter turns back into Event objects.
        if (!app.getAnyEvent()) {
            Vector<String> ev = new Vector<String>();
            for (int i = 0; i < app.getEventCount(); i++) {
                ev.add(app.getEvent(i).getContent());
            }
            deObj.setEventList(ev);
        }
        try {
            String actionV = gehActionIntToStringMap.get(new Integer(ovItem.getAction()));
            PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(
                    MSGRES.getString(GEH, "OverridePanel.risktype.tamperProtection"), app
                    .getFilterName(), actionV, deObj, ovItem.getOptSource());
            policyEntries.add(poObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a known-risk row named after the security risk. The PVID and write-log flag are not
     * copied into the UI object here, which is why save has to recover missing PVIDs from the
     * removed items.
     */
    private void updateKnownSecurityRisk(OverrideItem overrideItem, KnownRiskOverrride knownRisk)
            throws Exception {
        try {
            KnownSecurityUIObject knObj = new KnownSecurityUIObject();
            knObj.setSecurityRisk(knownRisk.getSecurityRiskName());
            // Ratings are copied only when present, so absent ones keep the KnownSecurityUIObject
            // defaults.
            if (knownRisk.getOptOverallRating() != null)
                knObj.setOverallRating(knownRisk.getOptOverallRating());
            if (knownRisk.getOptPerformance() != null)
                knObj.setPerformance(knownRisk.getOptPerformance());
            if (knownRisk.getOptPrivacyImpact() != null)
                knObj.setPrivacyImpact(knownRisk.getOptPrivacyImpact());
            String actionV = gehActionIntToStringMap.get(new Integer(
                    overrideItem.getAction()));
            PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(
                    MSGRES.getString(GEH, "OverridePanel.risktype.knownRisk"),
                    knownRisk.getSecurityRiskName(), actionV, knObj, overrideItem.getOptSource());
            policyEntries.add(poObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits a heuristic item into up to two rows. Detected processes are filtered by the cloud
     * flag, while processes to detect are always added when present.
     */
    private void updateHeuristicPolicyOverride(OverrideItem ovItem) throws Exception {
        HeuristicPolicyOverride heRisk = ovItem.getOptHeuristicPolicyOverride();
        if (heRisk == null)
            return;
        DetectedProcesses detectedProcess = heRisk.getOptDetectedProcesses();
        ProcessesToDetect prProcess = heRisk.getOptProcessesToDetect();
           
        // Updating only if the exception has type ALL or Cloud Policy
        if (detectedProcess != null && isNotCloudEnrolledOrCloudPolicy) {
            updateDetectedProcesses(ovItem, detectedProcess);
        }
        if (prProcess != null) {
            updateProcessesToDetect(ovItem, prProcess);
        }
    }

    /**
     * Adds a detected-process row with a fixed Windows platform, using the checksum as the
     * override column. Optional fields are copied only when non-null.
     */
    private void updateDetectedProcesses(OverrideItem overrideItem, DetectedProcesses deProcess)
            throws Exception {
        DetectedProcessUIObject detectedObj = new DetectedProcessUIObject();
        detectedObj.setDetectedProcess(deProcess.getProcessName());
        detectedObj.setChecksum(deProcess.getChecksum());
        if (deProcess.getProcessName() != null)
            detectedObj.setDetectedProcess(deProcess.getProcessName());
        if (deProcess.getProcessName() != null)
            detectedObj.setProductName(deProcess.getProcessName());
        if (deProcess.getOptPath() != null)
            detectedObj.setFilePath(deProcess.getOptPath());
        if (deProcess.getOptCompany() != null)
            detectedObj.setCompany(deProcess.getOptCompany());
        if (deProcess.getOptFileSize() != null)
            detectedObj.setFileSize(deProcess.getOptFileSize());
        if (deProcess.getOptAltChecksum() != null)
            detectedObj.setAltChecksum(deProcess.getOptAltChecksum());
        try {
            String actionV = gehActionIntToStringMap.get(new Integer(
                    overrideItem.getAction()));
            PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(
                    MessageResources
                            .getInstance()
                            .getString(GEH,
                                    "OverridePanel.risktype.hppDetectedProcesses"),
                    PolicyExceptionUIObject.PLATFORM_WIN, deProcess.getChecksum(), actionV, detectedObj, overrideItem.getOptSource());
            policyEntries.add(poObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a process-to-detect row that shows the process name, which saveHppProcessesToDetect
     * reads back from the override column.
     */
    private void updateProcessesToDetect(OverrideItem ovItem, ProcessesToDetect prProcess)
            throws Exception {
        ProcessesToDetectUIObject deObj = new ProcessesToDetectUIObject();
        deObj.setDetectedProcess(prProcess.getProcessName());
        try {
            String actionV = gehActionIntToStringMap.get(new Integer(ovItem
                    .getAction()));
            PolicyExceptionUIObject uiObj = new PolicyExceptionUIObject(
                    MSGRES.getString(GEH,
                            "OverridePanel.risktype.hppProcessesToDetect"),
                    prProcess.getProcessName(), actionV, deObj, ovItem.getOptSource());
            policyEntries.add(uiObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a non-PE file row. The UI object is built directly from the stored override, and its
     * getOverride supplies the row's override column.
     */
    private void updateNonPEFileOverride(OverrideItem overrideItem) throws Exception {
        NonPEFileExclusionUIObject uiObject = new NonPEFileExclusionUIObject(overrideItem.getOptNonPEFileOverride());
        // The UI object receives the raw integer action, while the row itself gets the localized
        // action name looked up just below.
        uiObject.setAction(overrideItem.getAction());
        try {
            String actionV = gehActionIntToStringMap.get(new Integer(overrideItem.getAction()));
            PolicyExceptionUIObject uiObj = new PolicyExceptionUIObject(
                    MSGRES.getString(GEH, "OverridePanel.risktype.nonPEFileException"),
                    uiObject.getOverride(), actionV, uiObject, overrideItem.getOptSource());
            policyEntries.add(uiObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a Mac file or folder row with a fixed Mac platform. The UI object keeps the raw path
     * and prefix, and the row shows the joined form.
     */
    private void updateMacFileFolderExclusion(OverrideItem item, FileOverride file) throws Exception {    
        MacFileFolderExclusionUIObject macObj = new MacFileFolderExclusionUIObject();
        macObj.setFileExclusion(file.getFilePath());
        macObj.setPrefix(file.getPrefixVariable());    
        try {
            String actionV = gehActionIntToStringMap.get(new Integer(item.getAction()));

            String filePath = file.getFilePath();
            String prefix = file.getPrefixVariable();
            // Mac rows compare the prefix with the first Mac directory key rather than the Windows
            // one, so only a differing prefix is shown as %prefix% before the path.
            if (!prefix.equalsIgnoreCase(ConstantValue.getMacDirKeysByIndex(0))) {
                filePath = '%' + prefix + '%' + filePath;
            }   
            PolicyExceptionUIObject uiObj = new PolicyExceptionUIObject(
                    MSGRES.getString(GEH,"OverridePanel.risktype.macFileFolderExclusion"),
                    PolicyExceptionUIObject.PLATFORM_MAC, filePath, actionV, macObj, item.getOptSource());
            policyEntries.add(uiObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
   
    /**
     * Maps a directory scan type to its risk-type caption. A value that matches none of the four
     * constants keeps the security-risk caption set on the first line.
     */
    private String getDirScanType(int scanType) {
        String riskTypeStr = MSGRES.getString(GEH,"OverridePanel.risktype.dirSecurityRiskExclusion");
        if (scanType == DirectoryExclusionUIObject.SECURITY_RISK) {
            riskTypeStr = MSGRES.getString(GEH,"OverridePanel.risktype.dirSecurityRiskExclusion");
        }
        else if (scanType == DirectoryExclusionUIObject.TRUSCAN) {
            riskTypeStr = MSGRES.getString(GEH,"OverridePanel.risktype.dirTruscanExclusion");
        }
        else if (scanType == DirectoryExclusionUIObject.ALL) {
            riskTypeStr = MSGRES.getString(GEH,"OverridePanel.risktype.dirAllExclusion");
        }
        else if (scanType == DirectoryExclusionUIObject.ADC) {
            riskTypeStr = MSGRES.getString(GEH,"OverridePanel.risktype.adcExclusion");
        }
        return riskTypeStr;
    }
}
