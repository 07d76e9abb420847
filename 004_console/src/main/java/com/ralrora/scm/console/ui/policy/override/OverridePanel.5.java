package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.configobject.schema.DnsHostFileOverride;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.KnownRiskOverrride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.ProtectionTechnology;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.override.logicobject.CertificateExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DnsHostFileChangeExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExtensionExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.FileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.MacFileFolderExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.TrustedURLDomainUIObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import javax.swing.JPanel;
import javax.swing.JTable;

public class OverridePanel
	extends JPanel
	implements ContentSensitiveHelpPage {
	private static final MessageResources MSGRES =
		MessageResources.getInstance();

	private PolicyOverride gehPolicyOverride;

	JTable gehGroupTable;

	/** Mapping between action string and ID*/
	private HashMap<String, Integer> gehActionStringToIntMap;

	/** Save HPP Detected processes exceptions*/
	private ArrayList<String> gehAddedHppDetectedProcessList;

	/** Save Mac-HPP Detected processes exceptions*/
	private ArrayList<String> macAddedHppDetectedProcessList;

	/** Save HPP only processes exceptions*/
	private ArrayList<String> gehAddedHppProcessToDetectList;

	/** Save Mac File/Folder Exclusion*/
	private ArrayList<String> macAddedFileFolderExclusionList;

	/** Save Trusted URL domain exceptions*/
	private ArrayList<String> gehAddedTrustedUrlDomainList;

	/** Save Certificate Exclusions */
	private Map<String, String> gehAddedCertificateExclusionMap;

	SortableTableModel gehGroupModel = null;

	private final String appTitleAdd =
		MSGRES.getString(
			"com.ralrora.scm.console.ui.policy.override.override",
			"HPPDetectedProcessesDlg.heading.add");

	private final String appDescription =
		MSGRES.getString(
			"com.ralrora.scm.console.ui.policy.override.override",
			"HPPDetectedProcessesDlg.heading.desc");

	ActionListener getTrustedURLDomainActionListener() {
		ActionListener extAction = e -> {
            TrustedURLDomainExceptionDialog domainDlg = new TrustedURLDomainExceptionDialog();
            domainDlg.setList(gehAddedTrustedUrlDomainList);
            domainDlg.setVisible(true);

            if (domainDlg.isOk()) {
            	TrustedURLDomainUIObject domainObj = domainDlg.getSelectedDomain();
            	String domainName = domainObj.getURLDomainName();

            	String action = PolicyOverrideConstants.GEH_IGNORE;
            	gehGroupModel.addRow(
            		new PolicyExceptionUIObject(
	            		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.domainExclusion"),
	            		domainName,
	            		action,
	            		domainObj,
	            		null));
            	// The new row is appended at the end, so the last row index is the one just added.
            	int addedRow = gehGroupTable.getRowCount() - 1;
            	gehGroupTable.setRowSelectionInterval(addedRow, addedRow);

            	// The domain is stored upper-cased, so the dialog's list of added domains holds
            	// names that differ only in case as the same entry.
            	gehAddedTrustedUrlDomainList.add(domainName.toUpperCase());
            }
        };
        return extAction;
	}

	/** Create an ActionListener to display the Certificate Exclusion dialog
	*/
	private ActionListener getCertificateActionListener(final CertificateExclusionDialog certificateDlg) {
		return e -> {
		    certificateDlg.setHashMap(gehAddedCertificateExclusionMap);
		    certificateDlg.setVisible(true);
		
		    if (certificateDlg.isOk()) {
		    	CertificateExclusionUIObject certificateObj = certificateDlg.getSelectedCertificate();
			    String certThumbprint = certificateObj.getThumbprint();
			    // A thumbprint already in the map asks for confirmation before overwriting; a
			    // result of 0 means yes, and any other answer leaves the table and the map
			    // unchanged.
			    if (gehAddedCertificateExclusionMap.containsKey(certThumbprint)) {
		        int result = UIUtilities.confirmYesNoOptionDialog(
		        			MSGRES.getString(
				                    "com.ralrora.scm.console.ui.policy.override.override",
				                    "OverridePanel.add.warning.external.overwrittentext"),
			        		MSGRES.getString(
			                    "com.ralrora.scm.console.ui.policy.override.override",
			                    "OverridePanel.add.warning.external.title"));
		        if(result == 0) {
		        	addNewCertificate(certificateDlg);
		        }
		        else {
		        	return;
		        }
		    }
		    else {
		    addNewCertificate(certificateDlg);
		    }
		    }
		};
	}
	private void addNewCertificate(final CertificateExclusionDialog certificateDlg) {
		if(certificateDlg == null) {
			return;
		}
		
		CertificateExclusionUIObject certificateObj = certificateDlg.getSelectedCertificate();
		String certThumbprint = certificateObj.getThumbprint();
		String certThumbprintSha2 = certificateObj.getThumbprintSHA2();
		String action = PolicyOverrideConstants.GEH_IGNORE;
		PolicyExceptionUIObject policyExceptionUIObject =new PolicyExceptionUIObject(
		    		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.certificateExclusion"),
		    		null,
		    		certThumbprint,
		    		action,
		    		certificateObj,
		    		null,
		    		certificateObj.getDisplayName());
		// An existing certificate row with the same SHA-1 thumbprint is replaced in place rather
		// than added again, so the table holds at most one row per thumbprint added this way.
		int row = findPolicyExceptionRowIndexBySha1(certThumbprint);
		if (row >= 0) {
		    gehGroupModel.setRow(row, policyExceptionUIObject);
		    gehGroupTable.setRowSelectionInterval(row, row);
		    gehGroupTable.scrollRectToVisible(new Rectangle(gehGroupTable.getCellRect(row, 0, true)));
		}
		else {
		    gehGroupModel.addRow(policyExceptionUIObject);
		    int addedRow = gehGroupTable.getRowCount() - 1;
		    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
		    gehGroupTable.scrollRectToVisible(new Rectangle(gehGroupTable.getCellRect(addedRow, 0, true)));
		}
		// The map is keyed by SHA-1 thumbprint with the SHA-2 thumbprint as value; the dialog
		// receives this map to know which certificates are already excluded.
		gehAddedCertificateExclusionMap.put(certThumbprint, certThumbprintSha2);
		modifyChangeablePanel();
	}

	private int findPolicyExceptionRowIndexBySha1(String thumbprint) {
		int noOfRows = gehGroupTable.getRowCount();
	    for(int i = 0; i < noOfRows; i ++) {
	    	PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel.getRow(i);
		    // risk type 12 is a certificate exclusion
		    if (obj.getRiskData().getRiskType() == 12) {
		    	CertificateExclusionUIObject certificateObj = (CertificateExclusionUIObject)obj.getRiskData();
		    	if (certificateObj.getThumbprint().equals(thumbprint)) {
		    		return i;
		    	}
		    }
	    }
	    return -1;
	}

	private ActionListener getHPDetectedProcessesListener() {
		ActionListener hpdAction = e -> {
            HPPDetectedProcessesDlg hppDlg =
                new HPPDetectedProcessesDlg(
                    OverridePanel.this,
                    false,
                    DETECTED_PROCESS_ACTIONS,
                    appTitleAdd,
                    appDescription,
                    true);
            hppDlg.setList(gehAddedHppDetectedProcessList);

            try {
                hppDlg.setData(null);
                hppDlg.setVisible(true);

                if (hppDlg.isOk()) {
                	DetectedProcessUIObject[] dProcs = hppDlg.getSelectedHPPRisks();

                    if (dProcs != null) {
                    	for (DetectedProcessUIObject dProc : dProcs) {
                            gehGroupModel.addRow(
                            		new PolicyExceptionUIObject(
	                            		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppDetectedProcesses"),
	                            		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.platform.windows"),
	                            		dProc.getChecksum(),
	                            		dProc.getAction(),
	                            		dProc,
	                            		null));

                            // Checksums of the added Windows detected processes are kept so later
                            // dialogs receive the list of processes already in the table.
                            gehAddedHppDetectedProcessList.add(dProc.getChecksum());
                        }

                    	// Selection is only set when the table has rows; with an empty selection
                    	// from the dialog the loop adds nothing.
                    	int rowCount = gehGroupTable.getRowCount();
                        if(rowCount > 0) {
                            int addedRow = rowCount - 1;
                            gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                        }
                    }
                }
            } catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
                if (ex.needRelogin()) {
                    Manager.getFrame().showLoginPanel();
                }
            }
        };
        return hpdAction;
	}

	/** Create an ActionListener to display HPP processes that are detect only.
	 */
	ActionListener getHPProcessesToDetectListener() {
		ActionListener hpdAction = e -> {
            HPPProcessesToDetectDlg hppDlg = new HPPProcessesToDetectDlg();
            hppDlg.setList(gehAddedHppProcessToDetectList);
            hppDlg.setVisible(true);

            if (hppDlg.isOk()) {
            	String rName = hppDlg.getProcessName();

            	// A null or blank process name adds no row and nothing to the list.
            	if ((rName != null) && (rName.trim().length() > 0)) {
                String action = PolicyOverrideConstants.GEH_LOGONLY;
                gehGroupModel.addRow(
            		new PolicyExceptionUIObject(
                		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppProcessesToDetect"),
                		hppDlg.getProcessName(),
                		action,
                		hppDlg.getSelectedHPPRisk(),
                		null));
                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);

                gehAddedHppProcessToDetectList.add(hppDlg.getProcessName());
            	}
            }
        };
        return hpdAction;
	}

	ActionListener getApplicationExclusionActionListener(String osPlatForm) {
		ActionListener extAction = e -> {
            ApplicationExclusionDialog fileDlg = new ApplicationExclusionDialog(DETECTED_PROCESS_ACTIONS, osPlatForm);

            fileDlg.setVisible(true);

            if (fileDlg.isOk()) {
            	DetectedProcessUIObject uiObject = fileDlg.getSelectedFile();
            	
                gehGroupModel.addRow(
                		new PolicyExceptionUIObject(
                		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppDetectedProcesses"), 
                		osPlatForm,
                		uiObject.getChecksum(),
                		uiObject.getAction(),
                		uiObject,
                		null));
                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);

                // The added checksum goes to the Windows list only for the Windows platform; every
                // other platform goes to the Mac list.
                if(PolicyExceptionUIObject.PLATFORM_WIN.equals(osPlatForm)) {
                	gehAddedHppDetectedProcessList.add(uiObject.getChecksum());
                }
                else {
                	macAddedHppDetectedProcessList.add(uiObject.getChecksum());
                }
            }
        };
        return extAction;
	}

	/** Create an ActionListener to display the Mac Folder Exclusion dialog.
	*/
	ActionListener getMacFileFolderExclusionActionListener() {
		ActionListener macFileFolderAction = e -> {
            MacFileFolderExclusionDialog fileFolderDlg =
                new MacFileFolderExclusionDialog();
            fileFolderDlg.setList(macAddedFileFolderExclusionList);
            fileFolderDlg.setVisible(true);

            if (fileFolderDlg.isOk()) {
            	String rName = fileFolderDlg.getFileName();

            	// A null or blank file name adds no row and nothing to the list.
            	if ((rName != null) && (rName.trim().length() > 0)) {
                String action = PolicyOverrideConstants.GEH_IGNORE;

                String techString = getMacProtectTechString(fileFolderDlg.getSelectedFile());
                gehGroupModel.addRow(
            		new PolicyExceptionUIObject(
                		techString,
                		PolicyExceptionUIObject.PLATFORM_MAC,
                		fileFolderDlg.getFileName(),
                		action,
                		fileFolderDlg.getSelectedFile(),
                		null));
                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);

                macAddedFileFolderExclusionList.add(fileFolderDlg.getFileName());
            	}
            }
        };
        return macFileFolderAction;
	}

	/**
	 * Builds the protection technology text as the heading, " - ", then each applicable scan type
	 * followed by ";"; saveFileExclusion parses text in this shape by taking what follows the
	 * first '-' and splitting on ';'.
	 */
	private String getMacProtectTechString(MacFileFolderExclusionUIObject selectedFile) {
		StringBuilder applicableTechnologies = new StringBuilder();
		applicableTechnologies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "MacFileFolderExclusionDialog.heading.label"));
		applicableTechnologies.append(" - ");
		if(selectedFile.isSonarApplicable()) {
			applicableTechnologies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "MacFileFolderExclusionDialog.scantype.sonar"));
			applicableTechnologies.append(";");
		}

		if(selectedFile.isSecurityRiskApplicable()) {
			applicableTechnologies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "MacFileFolderExclusionDialog.scantype.securityrisk"));
			applicableTechnologies.append(";");
		}

		return applicableTechnologies.toString();
	}

	/**
	 * Rebuilds all override items of the policy from the rows of the table.
	 */
	public boolean save() throws ConsoleException {
		int noOfRows = gehGroupTable.getRowCount();
		//Saving the PVIDs before clearing overrideitems
		int noOfItems  = gehPolicyOverride.getOverrideItemCount();
		Map<String,String> backupMap = new HashMap<String,String>();
		// Items are walked from the last index down because each one is removed inside the loop;
		// walking upward would shift later items into already visited indices and skip them.
		for(int i = noOfItems - 1; i >= 0; i--) {
		OverrideItem overItem = gehPolicyOverride.getOverrideItem(i);
		if (overItem!=null &&
			overItem.getOptSecurityRiskOverride()!=null &&
			overItem.getOptSecurityRiskOverride().getOptKnownRiskOverrride() != null) {
			KnownRiskOverrride objName = overItem.getOptSecurityRiskOverride().getOptKnownRiskOverrride();
			// Remembers the PVID of every known-risk override by risk name so that table rows
			// whose PVID is empty can get it back when the items are rebuilt below.
			backupMap.put(objName.getSecurityRiskName(),objName.getOptPVID());
		}
		// Every existing override item is removed, whatever its kind; the loop over the table rows
		// then rebuilds the whole list, so a row left out of the table is dropped from the policy.
		gehPolicyOverride.removeOverrideItem(overItem);
		//removing only obsolete item from the list which have same overrideitemid
		if (overItem != null) {
			// Only obsolete items carrying the same override item id as the removed item are taken
			// out; other obsolete items stay in the policy.
			gehPolicyOverride.removeObsoleteItem(new ObsoleteItem(overItem.getI()));
		}
	}
	for(int i = 0; i < noOfRows; i ++) {
	    	PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel.getRow(i);
		OverrideItem item = null;
		// A known-risk row with an empty or blank PVID takes the PVID saved for the same risk name
		// before the items were cleared; a row that already has a PVID keeps it.
		if (obj.getRiskData().getRiskType() == 0) {
		KnownSecurityUIObject ksObj = (KnownSecurityUIObject)obj.getRiskData();
		if (ksObj.getPVID() == null || ksObj.getPVID().trim().compareTo("") == 0) {
			String riskName = ksObj.getSecurityRisk();
			if (backupMap.containsKey(riskName)) {
				String vid = backupMap.get(riskName).toString();
				ksObj.setPVID(vid);
			}
		}
		}
	// The risk type picks the save method; a type outside 0 to 13 leaves item null, and that null
	// is still passed to addOverrideItem.
	switch (obj.getRiskData().getRiskType()) {
		case 0 :
			item = saveKnownRisk(obj);
			break;

		case 1 :
			item = saveHppDetectedProcesses(obj);
			break;

		case 2 :
			item = saveHppProcessesToDetect(obj);
			break;

		case 3 :
			item = saveExtensionExclusion(obj);
			break;

		case 4 :
			item = saveFileExclusion(obj);
			break;

		case 5 :
			item = saveDirectoryExclusion(obj);
			break;

		case 6 :
			item = savePermittedApplication(obj);
			break;

		case 7 :
			item = saveApplicationEventFilter(obj);
			break;

		case 8 :
			item = saveTrustedURLDomain(obj);
			break;

		case 9 :
			item = saveMacFileFolderExclusion(obj);
			break;

		case 10 :
			item = saveSysferFileControl(obj);
			break;

		case 11 :
			item = saveDnsHostFileExclusion(obj);
			break;

		case 12 :
			item = saveCertificateExclusion(obj);
			break;

		case 13 :
			item = saveNonPEFileExclusion(obj);
			break;
		default :
			break;
		}
		// The source is copied only when both the row's source and the built item are non-null.
		String source = obj.getGehSource();
		if (null != source && item != null) {
			item.setOptSource(source);
		}
		gehPolicyOverride.addOverrideItem(item);
	}

	return true;
}

OverrideItem saveDnsHostFileExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
		OverrideItem item = new OverrideItem();

	DnsHostFileChangeExclusionUIObject dnsObj = (DnsHostFileChangeExclusionUIObject) obj.getRiskData();
	DnsHostFileOverride dnsHostFileOverride = new DnsHostFileOverride();
	item.setOptDnsHostFileOverride(dnsHostFileOverride);

	DetectedProcessUIObject dpUIObj = null;
	dpUIObj = dnsObj.getDetectedProcessUIObject();
	DetectedProcesses process = new DetectedProcesses();
	process.setChecksum(dpUIObj.getChecksum());
	process.setOptAltChecksum(dpUIObj.getAltChecksum());
	process.setProcessName(dpUIObj.getDetectedProcess());
	process.setOptPath(dpUIObj.getFilePath());
	process.setOptCompany(dpUIObj.getCompany());
	process.setOptFileSize(dpUIObj.getFileSize());
	dnsHostFileOverride.setOptDetectedProcesses(process);

	try {
		// The action string is mapped to its id; an exception while setting it is logged, and the
		// item is returned without that action.
		item.setAction(gehActionStringToIntMap.get(obj.getAction()));
	} catch (Exception ex) {
		LoggerUtilities.logException(ex);
	}
	return item;
	}

	OverrideItem saveKnownRisk(PolicyExceptionUIObject obj) {
		OverrideItem item = new OverrideItem();

	KnownSecurityUIObject ksObj = (KnownSecurityUIObject) obj.getRiskData();
	SecurityRiskOverride srOver = new SecurityRiskOverride();
	item.setOptSecurityRiskOverride(srOver);
	KnownRiskOverrride knownRisk = new KnownRiskOverrride();
	srOver.setOptKnownRiskOverrride(knownRisk);
	knownRisk.setSecurityRiskName(obj.getOverride());
	knownRisk.setOptOverallRating(ksObj.getOverallRating());
	knownRisk.setOptPerformance(ksObj.getPerformance());
	knownRisk.setOptPrivacyImpact(ksObj.getPrivacyImpact());
	knownRisk.setOptPVID(ksObj.getPVID());
	System.out.println("!!!!!NOW the OverrideItem PVID value is: " + ksObj.getPVID() + "******!!!!\n");
	boolean log = ksObj.getWriteLog();
	knownRisk.setOptWriteLog(log);
	try {
		item.setAction(gehActionStringToIntMap.get(obj.getAction()));
	} catch (	Exception ex) {
		LoggerUtilities.logException(ex);
	}
	return item;
	}

	OverrideItem saveExtensionExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
		OverrideItem item = new OverrideItem();

	SecurityRiskOverride srOver = new SecurityRiskOverride();
	item.setOptSecurityRiskOverride(srOver);
	ExtensionExclusionUIObject extObj = (ExtensionExclusionUIObject) obj.getRiskData();

	Extension extension = extObj.getExtension();
	// The OS type is set only for Linux and Windows; for any other platform the extension keeps
	// the OS type it already has.
	if(PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
		extension.setOptOSType("Linux");
	}

	else if(PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
		extension.setOptOSType("Windows");
	}
	srOver.setOptExtension(extension);
	srOver.setOptScanCategories(extObj.getGehScanCategories());

	try {
		item.setAction(gehActionStringToIntMap.get(obj.getAction()));
	} catch (Exception ex) {
		LoggerUtilities.logException(ex);
	}
	return item;
	}

	OverrideItem saveFileExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
		OverrideItem item = new OverrideItem();
	// Any exception while building the file exclusion is logged and the partly filled item is
	// returned.
	try {
		SecurityRiskOverride srOver = new SecurityRiskOverride();
		item.setOptSecurityRiskOverride(srOver);
		FileOverride file = new FileOverride();
		srOver.setOptFileOverride(file);
		FileExclusionUIObject fileObj = (FileExclusionUIObject) obj.getRiskData();
		file.setFilePath(fileObj.getFileExclusion());
		file.setPrefixVariable(fileObj.getPrefix());
		String technoligies = obj.getProtectionTechnology();
		if (technoligies != null) {
			// keep only the part after the '-' separator
			technoligies =
				technoligies.substring(technoligies.indexOf(45) + 1).trim();

			StringTokenizer token = new StringTokenizer(technoligies, ";");
			while (token.hasMoreTokens()) {
				ProtectionTechnology ptTech = new ProtectionTechnology();
				String scanType = token.nextToken();
				// Tokens are matched against the localized scan-type labels, so the text must have
				// been built with the same message resources; a token that matches none still adds
				// a ProtectionTechnology with no scan type set.
				if (scanType.equals(MSGRES.getString(
									"com.ralrora.scm.console.ui.policy.override.override",
									"FileExclusionDialog.scantype.applicationcontrol"))) {
					ptTech.setScanType(ProtectionTechnology.GEPT_ADC);
					ptTech.setOptACExcludeChildProcesses(fileObj.isACExcludeChildProcessesApplicable());
				} else {
					if (scanType.equals(MSGRES.getString(
										"com.ralrora.scm.console.ui.policy.override.override",
										"FileExclusionDialog.scantype.sonar"))) {
						ptTech.setScanType(ProtectionTechnology.GEPT_HPP);
					} else {
						if (scanType.equals(
					MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"FileExclusionDialog.scantype.securityrisk"))) {
							ptTech.setScanType(ProtectionTechnology.GEPT_SECURITY_RISK);
							// Scan categories are set only when the security risk scan type is
							// present.
							srOver.setOptScanCategories(fileObj.getGehScanCategories());
						}
					}
				}

				file.addProtectionTechnology(ptTech);
			}
		}
		item.setAction(gehActionStringToIntMap.get(obj.getAction()));
	} catch (Exception ex) {
		LoggerUtilities.logException(ex);
	}
	return item;
	}
}
