package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.schema.ApplicationEventFilter;
import com.ralrora.scm.common.configobject.schema.CertificateOverride;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.DnsHostFileOverride;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.HeuristicPolicyOverride;
import com.ralrora.scm.common.configobject.schema.KnownRiskOverrride;
import com.ralrora.scm.common.configobject.schema.NonPEFileOverride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PermittedApplication;
import com.ralrora.scm.common.configobject.schema.ProcessesToDetect;
import com.ralrora.scm.common.configobject.schema.ProtectionTechnology;
import com.ralrora.scm.common.configobject.schema.SysferExclusionFileControlOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.override.logicobject.ApplicationEventFilterUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.CertificateExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DirectoryExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DnsHostFileChangeExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExtensionExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.FileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.NonPEFileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PermittedApplicationUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SysferFileControlExclusionUIObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.LoggerUtilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.swing.JPanel;

public class OverridePanel extends JPanel implements ContentSensitiveHelpPage
{
	private static final MessageResources MSGRES = MessageResources.getInstance();

    // key = action code, value = action display string
    private HashMap<Integer, String> gehActionIntToStringMap;
	
	private ArrayList<String> gehAddedKnownSecurityList;
	private ArrayList<String> gehAddedExtensionExclusionList;
    private ArrayList<String> gehAddedFileExclusionList;
    // key = scan type, value = list of directories
    private HashMap<String, ArrayList<String>> gehAddedDirectoryExclusionMap;
    private HashMap<String, ArrayList<String>> gehAddedLinuxDirectoryExclusionMap;
    private ArrayList<String> gehAddedPermittedApplicationList;
    private ArrayList<String> gehAddedApplicationEventFilterMap;
    private ArrayList<String> gehAddedSysferFileControlList;
    private ArrayList<String> gehAddedDnsAndHostFileChangeExclusionList;
    private ArrayList<String> linuxGehAddedExtensionExclusionList;
    private Map<String, String> gehAddedCertificateExclusionMap;
    private ArrayList<String> gehNonPEFileExclusionList;


	SortableTableModel gehGroupModel = null;
	
	private final boolean isCloudEnrolled;
    boolean isCloudExceptionPolicy;
	private boolean isNotCloudEnrolledOrCloudPolicy;
    private boolean isNotCloudEnrolledOrSepPolicy;


	/**
	 * Adds one extension exclusion as a table row and records its content in the list for its
	 * platform.
	 */
	void updateExtensionExclusion(OverrideItem overItem, Extension ext, 
		int scanCategories)
            throws ConsoleException
    {
        ExtensionExclusionUIObject exObj = new ExtensionExclusionUIObject(ext,
                scanCategories);
        // Any exception while building or adding the row is logged and swallowed, so the item
        // silently drops out of both the table and the lists.
        try
        {
           // A null action-string lookup is never rejected, so an unmapped action code shows an
           // empty action column.
           String actionV = gehActionIntToStringMap.get(overItem.getAction());

            PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(
                    MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.extensionExclusion"),     
                    ext.getContent(), actionV,
                    exObj, overItem.getOptSource());
            // An OS type of "Linux" goes to the Linux list. "Windows", null or empty go to the
            // Windows list. Any other OS type still gets a table row but is added to neither list.
            if ("Linux".equals(ext.getOptOSType()))
            {
                poObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                linuxGehAddedExtensionExclusionList.add(ext.getContent());
            }
            else if ("Windows".equals(ext.getOptOSType())
                || ext.getOptOSType() == null
                || ext.getOptOSType().length() <= 0)
            {
                poObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                gehAddedExtensionExclusionList.add(ext.getContent());
            }
            gehGroupModel.addRow(poObj);
        }
        catch (Exception ex)
        {
            LoggerUtilities.logException(ex);
        }
    }

	/**
	 * Adds a DNS/host-file change exclusion row keyed by the detected process checksum. Only the
	 * Windows platform is used.
	 */
	void updateDnsHostFileChangeExclusion(OverrideItem oveItem, DnsHostFileOverride dnsHostFileOverride)
            throws ConsoleException
    {
        DnsHostFileChangeExclusionUIObject dnsObj = new DnsHostFileChangeExclusionUIObject();
        DetectedProcessUIObject detObj = new DetectedProcessUIObject();
        // Unlike the steps inside the try, a null detected-process element throws here, before the
        // try, instead of being logged.
        DetectedProcesses detProcess = dnsHostFileOverride.getOptDetectedProcesses();
        detObj.setChecksum(detProcess.getChecksum());
        if (detProcess.getProcessName() != null)
            detObj.setDetectedProcess(detProcess.getProcessName());
        // The product name is filled from the process name, the same value as the detected
        // process.
        if (detProcess.getProcessName() != null)
            detObj.setProductName(detProcess.getProcessName());
        if (detProcess.getOptPath() != null)
            detObj.setFilePath(detProcess.getOptPath());
        if (detProcess.getOptCompany() != null)
            detObj.setCompany(detProcess.getOptCompany());
		if (detProcess.getOptFileSize() != null)
            detObj.setFileSize(detProcess.getOptFileSize());
		if (detProcess.getOptAltChecksum() != null) 
			detObj.setAltChecksum(detProcess.getOptAltChecksum());
		
		// The same action string is set on both the process object and the exclusion object so
		// both display it.
		String actionV = gehActionIntToStringMap.get(oveItem.getAction());
		detObj.setAction(actionV);
		dnsObj.setAction(actionV);
		
        dnsObj.setDetectedProcessUIObject(detObj);

        try
        {
            PolicyExceptionUIObject polObj = new PolicyExceptionUIObject(
                    MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", 
                        "OverridePanel.risktype.dnsHostFileChangeExclusion"), 
					PolicyExceptionUIObject.PLATFORM_WIN,
                    detObj.getChecksum(),
                    actionV,
					dnsObj, 
					oveItem.getOptSource());
            gehGroupModel.addRow(polObj);
            // The checksum is recorded only after addRow succeeds, so the list holds only rows
            // that reached the table.
            gehAddedDnsAndHostFileChangeExclusionList.add(detObj.getChecksum());
        }
        catch (Exception ex)
        {
           LoggerUtilities.logException(ex);
        }
    }

	/**
	 * Adds one directory exclusion. Non-Windows entries always get a row, while Windows entries
	 * may be hidden by the cloud rules below.
	 */
	void updateDirectoryExclusion(OverrideItem overItem, 
		DirectoryOverride dir, 
		int scanCategories
		)
            throws ConsoleException
    {
        DirectoryExclusionUIObject dirObj = new DirectoryExclusionUIObject(dir,
                scanCategories);
        try
        {
            String actionV = gehActionIntToStringMap.get(overItem.getAction());

            String dirPath = dir.getOptDirectoryPath();

            String prefix = dir.getPrefixVariable();
            // A missing scan type defaults to SECURITY_RISK. That value is both the category label
            // and the key in the exclusion maps.
            int scanType = (dir.getOptScanType() == null) ? DirectoryExclusionUIObject.SECURITY_RISK
                : dir.getOptScanType().intValue();
            // Any prefix other than the first directory key is shown wrapped in percent signs
            // ahead of the path, e.g. prefix "X" and path "\a" give "%X%\a". A null path leaves
            // only "%X%". A null prefix throws here and is logged.
            if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
            {
                if (dirPath != null)
                    dirPath = "%" + prefix + "%" + dirPath;
                else
                    dirPath = "%" + prefix + "%";
            }
            PolicyExceptionUIObject polObj = new PolicyExceptionUIObject(
                    getDirScanType(scanType), 
                    dirPath, 
                    actionV, 
                    dirObj, 
                    overItem.getOptSource());
			// This branch takes any non-empty OS type other than "Windows". Only "Linux" sets the
			// platform and records the path, but every such entry still gets a row.
			if (!"Windows".equals(dir.getOptOSType())
				&& dir.getOptOSType() != null
				&& dir.getOptOSType().length() > 0)
			{
                if ("Linux".equals(dir.getOptOSType()))
                {
                    polObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                    // The Linux map stores the path converted to profile format, not the displayed
                    // path.
                    addToLinuxDirectoryExclusionMap(scanType, DirectoryExclusionDialog.
                        getProfileFormatLinuxDirectory(dirPath));
                }
                gehGroupModel.addRow(polObj);
            }
            // In a cloud-enrolled, non-cloud policy only ADC directory exclusions are shown.
            else if (scanType == DirectoryExclusionUIObject.ADC 
                    || !isCloudEnrolled 
                    || isCloudExceptionPolicy)
            {
                polObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                addToDirectoryExclusionMap(scanType, dirPath);
                gehGroupModel.addRow(polObj);
            }
            
        }
        catch (Exception ex)
        {
            LoggerUtilities.logException(ex);
        }
    } // updateDirectoryExclusion

   /**
    * Adds a certificate exclusion row keyed by thumbprint, with the SHA-2 thumbprint kept
    * alongside it.
    */
   private void updateCertificateOverride(OverrideItem overrideItem) throws ConsoleException
   {
       // A missing certificate override causes a NullPointerException inside the try, which is
       // only logged.
       CertificateOverride certificateOverride = overrideItem
               .getOptCertificateOverride();
       CertificateExclusionUIObject certObj = new CertificateExclusionUIObject();

       try{  
           
           String issuer       = certificateOverride.getOptIssuer();
           String signer       = certificateOverride.getOptSigner();
           String thumbprint   = certificateOverride.getThumbprint();
           String thumbprintSHA2 = certificateOverride.getOptThumbprintSHA2();

           certObj.setIssuer(issuer);
           certObj.setSigner(signer);
           certObj.setThumbprint(thumbprint);
           certObj.setThumbprintSHA2(thumbprintSHA2);
           String actionV = gehActionIntToStringMap.get(overrideItem
                   .getAction());

           PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(
                        MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.certificateExclusion"),
           			    null, 
                        thumbprint,
                        actionV, 
                        certObj, 
                        overrideItem.getOptSource(), 
                        certObj.getDisplayName());
           
           gehGroupModel.addRow(pObj);
           // A repeated thumbprint replaces the earlier SHA-2 value in the map, though both rows
           // stay in the table.
           gehAddedCertificateExclusionMap.put(thumbprint, thumbprintSHA2);
       }catch (Exception ex)
       {
       		ConsoleLogger.log(ex);
       }
   }

    /**
     * Adds a non-PE file exclusion row. The display text comes from the UI object's override
     * value.
     */
    private void updateNonPEFileOverride(OverrideItem overrideItem) throws ConsoleException
    {
        NonPEFileOverride nonPEFileOverride = overrideItem.getOptNonPEFileOverride();
        NonPEFileExclusionUIObject uiObject = new NonPEFileExclusionUIObject(nonPEFileOverride);
        uiObject.setAction(overrideItem.getAction());

        try
        {
            String actionV = gehActionIntToStringMap.get(overrideItem.getAction());
            String override = uiObject.getOverride();

            uiObject.setAction(overrideItem.getAction());
            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.risktype.nonPEFileException"),     
                override,
    			actionV,
    			uiObject,
    			overrideItem.getOptSource());
            gehGroupModel.addRow(pObj);
            gehNonPEFileExclusionList.add(override);
        }
        catch (Exception ex)
        {
       		ConsoleLogger.log(ex);
        }
    }

	/**
	 * Appends a path to the list for its scan type, creating the list on first use. The key is the
	 * scan type as a decimal string, e.g. 2 becomes "2". Duplicates are kept.
	 */
	private void addToDirectoryExclusionMap(int scanType, String dirPath)
	{
		// put to the added list
		String scanTypeStr = String.valueOf(scanType);
		if (!gehAddedDirectoryExclusionMap.containsKey(scanTypeStr))
		{
			ArrayList<String> strList = new ArrayList<String>();
			strList.add(dirPath);
			gehAddedDirectoryExclusionMap.put(scanTypeStr, strList);
		}
		else
		{
			ArrayList<String> dirList = gehAddedDirectoryExclusionMap.get(scanTypeStr);
			dirList.add(dirPath);
		}
	}
	
	/**
	 * Same as addToDirectoryExclusionMap, but for Linux directory exclusions.
	 */
	private void addToLinuxDirectoryExclusionMap(int scanType, String dirPath)
	{
		// put to the added list
		String scanTypeStr = String.valueOf(scanType);
		if (!gehAddedLinuxDirectoryExclusionMap.containsKey(scanTypeStr))
		{
			ArrayList<String> strList = new ArrayList<String>();
			strList.add(dirPath);
			gehAddedLinuxDirectoryExclusionMap.put(scanTypeStr, strList);
		}
		else
		{
			ArrayList<String> dirList = gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr);
			dirList.add(dirPath);
		}
	}

	/**
	 * Adds a file exclusion row whose category text lists the technologies that apply, e.g.
	 * "heading - label1;label2;".
	 */
	void updateFileExclusion(OverrideItem overItem, FileOverride file, 
		int scanCategories)
			throws ConsoleException
	{
		FileExclusionUIObject dObj = new FileExclusionUIObject(file, scanCategories);

		try
		{
			String actionV = gehActionIntToStringMap.get(overItem.getAction());
			String filePath = file.getFilePath();
			String prefix = file.getPrefixVariable();
			
			// Same percent-sign prefix wrapping as directory exclusions, except that a null file
			// path becomes the text "null".
			if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
				filePath = "%" + prefix + "%" + filePath;

			StringBuilder applicableTechnolies=new StringBuilder();	
			applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                        "FileExclusionDialog.heading.label"));
			applicableTechnolies.append(" - ");
			
			int prTechCount = file.getProtectionTechnologyCount();
			// Each technology label is added only when the cloud flag allows it. If none pass, the
			// text ends with " - " and nothing after it.
			if (prTechCount > 0)
			{
				for (int i = 0; i < prTechCount; i++)
				{
					ProtectionTechnology prTech = file.getProtectionTechnology(i);
					// NOTE:
					// For exception, scantype==HPP presents SONAR type.
					if (prTech.getScanType().equals(ProtectionTechnology.GEPT_ADC))
					{
                        // Application control is shown only outside cloud enrolment or for
                        // non-cloud policies. Only then is the child-process flag copied.
                        if(isNotCloudEnrolledOrSepPolicy) {
                            applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                    "FileExclusionDialog.scantype.applicationcontrol"));
                            applicableTechnolies.append(";");
                                
                            if (prTech.getOptACExcludeChildProcesses() != null)
                                dObj.setACExcludeChildProcessesApplicable(prTech.getOptACExcludeChildProcesses());
                        }
					}
					else if (prTech.getScanType().equals(ProtectionTechnology.GEPT_SECURITY_RISK))
					{
                        if(isNotCloudEnrolledOrCloudPolicy) {
                            applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                    "FileExclusionDialog.scantype.securityrisk"));
                            applicableTechnolies.append(";");
                        }
					}
					else if (prTech.getScanType().equals(ProtectionTechnology.GEPT_HPP))
					{
                        if(isNotCloudEnrolledOrCloudPolicy) {
                            applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                    "FileExclusionDialog.scantype.sonar"));
                            applicableTechnolies.append(";");
                        }
					}
				}
			}
			else
			{
                if(isNotCloudEnrolledOrCloudPolicy) {
                    applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                "FileExclusionDialog.scantype.securityrisk"));
                    applicableTechnolies.append(";");
                }
			}
			
			PolicyExceptionUIObject prObj = new PolicyExceptionUIObject(
						applicableTechnolies.toString(),
						filePath, 
						actionV,
						dObj, 
						overItem.getOptSource());
						
			gehGroupModel.addRow(prObj);
			// The recorded value is the displayed path, including any %prefix%.
			gehAddedFileExclusionList.add(filePath);
		}
		catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
		}
	} // updateFileExclusion
    
	//SysferExclusionFileControlOverride
	void updateSysferFileControlOverride(OverrideItem ovItem) throws ConsoleException
	{
        // A missing override throws here, before the try, and so reaches the caller as an
        // unchecked exception.
        SysferExclusionFileControlOverride deControl = ovItem.getOptSysferExclusionFileControlOverride();
        SysferFileControlExclusionUIObject deObj=new SysferFileControlExclusionUIObject();
        deObj.setFileControlExclusion(deControl.getFileControl());
        deObj.setPrefix(deControl.getPrefixVariable());

        try
        {
			String actionV=gehActionIntToStringMap.get(ovItem.getAction());
			String fileControl=deControl.getFileControl();

            String prefix=deControl.getPrefixVariable();
				if(!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
					fileControl="%"+prefix+"%"+fileControl;

			PolicyExceptionUIObject poObj=new PolicyExceptionUIObject(
                MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.risktype.fileControlExclusion"),
		            fileControl,
		            actionV,
		            deObj,
					ovItem.getOptSource());
		 	gehGroupModel.addRow(poObj);
			gehAddedSysferFileControlList.add(fileControl);
		}
		catch(Exception ex)
		{
			    LoggerUtilities.logException(ex);
		}

	}
	
		/**
		 * Adds a permitted application row under the tamper protection category. The recorded name
		 * includes any %prefix%.
		 */
		void updatePermittedApplication(OverrideItem overrideItem, PermittedApplication app) throws ConsoleException
		{		
			PermittedApplicationUIObject deObj=new PermittedApplicationUIObject();
			deObj.setApplication(app.getApplicationName());
			deObj.setPrefix(app.getPrefixVariable());

			try
			{
				String actionV = gehActionIntToStringMap.get(overrideItem.getAction());
				String filePath = app.getApplicationName();
				String prefix = app.getPrefixVariable();
				
				if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
					filePath = "%" + prefix + "%" + filePath;

				PolicyExceptionUIObject poObj=new PolicyExceptionUIObject(
								MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                    "OverridePanel.risktype.tamperProtection"),
								filePath,
								actionV,
								deObj,
								overrideItem.getOptSource());

				gehGroupModel.addRow(poObj);
				gehAddedPermittedApplicationList.add(filePath);
			}
			catch (Exception ex)
			{
				LoggerUtilities.logException(ex);
			}
		}
		
		/**
		 * Adds an application event filter row, also under the tamper protection category,
		 * recorded by filter name.
		 */
		void updateApplicationEventFilter(OverrideItem ovItem, ApplicationEventFilter app) throws ConsoleException
		{
			ApplicationEventFilterUIObject  deObj=new ApplicationEventFilterUIObject();
			deObj.setFilterName(app.getFilterName());

			Long dt=app.getOptFilterDate();

			// A missing filter date is replaced by the current time, so the shown date differs
			// between loads.
			if(dt!=null)
				deObj.setFilterDate(dt.longValue());
			else
				deObj.setFilterDate(System.currentTimeMillis());

			deObj.setAnyApplication(app.getAnyApplication());

			// Application, target and event details are copied only when the matching "any" flag
			// is off. Otherwise they stay unset.
			if(!app.getAnyApplication()){

				deObj.setApplicationName(app.getOptApplicationName());
				deObj.setPrefixApplication(app.getOptApplicationPrefixVariable());
				deObj.setApplicationInclude(app.getOptIncludeApplication());

			}

			deObj.setAnyTarget(app.getAnyTarget());

			if(!app.getAnyTarget()){
				deObj.setTargetName(app.getOptTargetName());
				deObj.setPrefixTarget(app.getOptTargetPrefixVariable());
				deObj.setTargetInclude(app.getOptIncludeTarget());
			}

			deObj.setAnyEvent(app.getAnyEvent());

			if(!app.getAnyEvent()){

				Vector<String> ev=new Vector<String>();	

				for(int i=0;i<app.getEventCount();i++) {

					ev.add((app.getEvent(i)).getContent());

				}
				deObj.setEventList(ev);

			}
							
			try
			{
				String actionV=gehActionIntToStringMap.get(ovItem.getAction());
				PolicyExceptionUIObject poObj=new PolicyExceptionUIObject(
                                    MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                        "OverridePanel.risktype.tamperProtection"),
									app.getFilterName(),
									actionV,
									deObj,
									ovItem.getOptSource());
				gehGroupModel.addRow(poObj);
				gehAddedApplicationEventFilterMap.add(app.getFilterName());
	
			}
			catch (Exception ex)
			{
				LoggerUtilities.logException(ex);
			}
	
		}
		
	/**
	 * Adds a known security risk row. Unlike the other updates, an exception here is not caught
	 * and reaches the caller.
	 */
	void updateKnownSecurityRisk(OverrideItem overrideItem, KnownRiskOverrride knownRisk)
	{
		KnownSecurityUIObject knObj = new KnownSecurityUIObject();
		knObj.setSecurityRisk(knownRisk.getSecurityRiskName());

		if (knownRisk.getOptOverallRating() != null)
			knObj.setOverallRating(knownRisk.getOptOverallRating());

		if (knownRisk.getOptPerformance() != null)
			knObj.setPerformance(knownRisk.getOptPerformance());

		if (knownRisk.getOptPrivacyImpact() != null)
			knObj.setPrivacyImpact(knownRisk.getOptPrivacyImpact());

		// The PVID is copied even when null, while the three ratings are copied only when present.
		knObj.setPVID(knownRisk.getOptPVID());

		String actionV = gehActionIntToStringMap.get(overrideItem.getAction());
		PolicyExceptionUIObject poObj=new PolicyExceptionUIObject(
				MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
				    "OverridePanel.risktype.knownRisk"), 
					knownRisk.getSecurityRiskName(),				
					actionV,
					knObj, 
					overrideItem.getOptSource()); 
					
		gehGroupModel.addRow(poObj);
		gehAddedKnownSecurityList.add(knownRisk.getSecurityRiskName());
	}
	
	/**
	 * Splits a heuristic override into detected-process and processes-to-detect entries. Nothing
	 * happens when the override is absent.
	 */
	void updateHeuristicPolicyOverride(OverrideItem ovItem) throws ConsoleException
	{
		HeuristicPolicyOverride heRisk = ovItem.getOptHeuristicPolicyOverride();
		if(heRisk==null){
			return ;		
		}

		DetectedProcesses detectedProcess=heRisk.getOptDetectedProcesses();
		ProcessesToDetect prProcess=heRisk.getOptProcessesToDetect();
		// Detected processes are hidden for cloud-enrolled, non-cloud policies, while
		// processes-to-detect are always handled.
		if(detectedProcess!=null && isNotCloudEnrolledOrCloudPolicy)updateDetectedProcesses(ovItem,detectedProcess);
		if(prProcess!=null)updateProcessesToDetect(ovItem,prProcess);
		
	}


}
