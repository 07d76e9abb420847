package com.ralrora.scm.console.ui.policy.override;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.CertificateExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DnsHostFileChangeExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.NonPEFileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ProcessesToDetectUIObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

public class OverridePanel extends JPanel implements ContentSensitiveHelpPage {
	private static final MessageResources MSGRES = MessageResources.getInstance();

	JTable gehGroupTable;

	private JMenuItem directoryMenu;

	private JMenuItem linuxDirectoryMenu;

	private JMenuItem extensionMenu;

	private JMenuItem linuxExtensionMenu;

	private HashMap<String, Integer> gehActionStringToIntMap;

	private HashMap<Integer,String> gehActionIntToStringMap;

	private ArrayList<String> gehAddedKnownSecurityList;

	private ArrayList<String> gehAddedExtensionExclusionList;

	private ArrayList<String> gehAddedHppDetectedProcessList;

	private ArrayList<String> macAddedHppDetectedProcessList;

	private ArrayList<String> gehAddedHppProcessToDetectList;

	private ArrayList<String> gehAddedFileExclusionList;

	private HashMap<String,ArrayList<String>> gehAddedDirectoryExclusionMap;

	private HashMap<String,ArrayList<String>> gehAddedLinuxDirectoryExclusionMap;

	private ArrayList<String> gehAddedPermittedApplicationList;

	private ArrayList<String> gehAddedApplicationEventFilterMap;

	private ArrayList<String> macAddedFileFolderExclusionList;

	private ArrayList<String> gehAddedTrustedUrlDomainList;

	private ArrayList<String> gehAddedSysferFileControlList;

	private ArrayList<String> gehAddedDnsAndHostFileChangeExclusionList;

	private ArrayList<String> linuxGehAddedExtensionExclusionList;

	private Map<String, String> gehAddedCertificateExclusionMap;

	private ArrayList<String> gehNonPEFileExclusionList;

	SortableTableModel gehGroupModel = null;

	private boolean isReadonly;

  private final boolean isCloudEnrolled;

	private final String appTitleEdit = MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","HPPDetectedProcessesDlg.heading.edit");
	private final String appDescription = MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","HPPDetectedProcessesDlg.heading.desc");
	private final String dnsTitleEdit = MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","HPPDetectedProcessesDlg.dnshostfile.heading.edit");

	private void editHPPManuallyAddedProcessAction(int row, DetectedProcessUIObject uiObject) {
		ApplicationExclusionDialog dialog = new ApplicationExclusionDialog(uiObject, DETECTED_PROCESS_ACTIONS, isReadonly);
		dialog.setVisible(true);
		if(dialog.isOk()) {
			DetectedProcessUIObject updatedUIObject = dialog.getSelectedFile();
			String platFormStr = null;
			ArrayList<String> detectedProcessList = null;
			if(uiObject.getOS() == DetectedProcesses.MAC.intValue()){
				platFormStr = PolicyExceptionUIObject.PLATFORM_MAC;
				detectedProcessList = macAddedHppDetectedProcessList;
			}
			else if(uiObject.getOS() == DetectedProcesses.LINUX.intValue()){
				platFormStr = PolicyExceptionUIObject.PLATFORM_LINUX;
			}
			else{
				platFormStr = PolicyExceptionUIObject.PLATFORM_WIN;
				detectedProcessList = gehAddedHppDetectedProcessList;
			}
			// The Linux branch sets no tracking list, so a Linux row is replaced in the table but
			// no added-process list is updated for it.
			gehGroupModel.setRow(row, new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppDetectedProcesses"),platFormStr,
					updatedUIObject.getChecksum(),updatedUIObject.getAction(), updatedUIObject, null));
			// The old checksum is removed before the new one is added so that an unchanged
			// checksum stays in the list exactly once; remove drops only the first match.
			if(detectedProcessList != null){
				detectedProcessList.remove(uiObject.getChecksum());
				detectedProcessList.add(updatedUIObject.getChecksum());
			}
			modifyChangeablePanel();
		}
	}

	/*
	 * This method is to edit the added Permitted Application exception record
	 */
	private void editHPPDetectedProcessAction(int row) {
		PolicyExceptionUIObject exceptionObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		DetectedProcessUIObject hppObj = (DetectedProcessUIObject)exceptionObj.getRiskData();
		// The dialog is seeded with the action shown in the table, so it opens with the row's
		// current value even if the risk data has drifted.
		hppObj.setAction(exceptionObj.getAction());
		// Non-Mac records that carry a company or an alternate checksum go through the
		// detected-process dialog, which edits only the action. Mac records and records with
		// neither value are treated as manually added and are edited as a whole.
		if(!PolicyExceptionUIObject.PLATFORM_MAC.equals(exceptionObj.getPlatform()) && (hppObj.getCompany() != null || hppObj.getAltChecksum()!=null)) {
			HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(this, isReadonly, DETECTED_PROCESS_ACTIONS, appTitleEdit,appDescription, true);
			hppDlg.setList(gehAddedHppDetectedProcessList);
			try {
				hppDlg.setData(hppObj);
				hppDlg.setVisible(true);
				if(hppDlg.isOk() ) {
					// Only the action is copied back; the row object is kept and mutated in place,
					// so the table needs an explicit UI refresh rather than a setRow.
					exceptionObj.setAction(hppObj.getAction());
					gehGroupTable.updateUI();
					modifyChangeablePanel();
				}
			} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
				// When the console session needs a new login, the login panel is shown. Any other
				// console error is only logged, and the edit is dropped.
				if (ex.needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
			}	
		} else { // Edit of Manually added application.
			editHPPManuallyAddedProcessAction(row, hppObj);
		}
	}

	private void editDnsHostFileExclusionChangeAction(int row) {
		PolicyExceptionUIObject exceptionObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		DnsHostFileChangeExclusionUIObject dnsObj = (DnsHostFileChangeExclusionUIObject)exceptionObj.getRiskData();
		dnsObj.setAction(exceptionObj.getAction());
		HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(this, isReadonly, DNS_HOSTFILE_CHANGE_ACTIONS, dnsTitleEdit,appDescription, false);
		hppDlg.setList(gehAddedDnsAndHostFileChangeExclusionList);
		try {
			DetectedProcessUIObject dpUIObj = dnsObj.getDetectedProcessUIObject();
			hppDlg.setData(dpUIObj);
			hppDlg.setVisible(true);
			if(hppDlg.isOk() ) {
				// The dialog writes into the nested detected-process object. Its action has to be
				// copied to the DNS object first and then to the table row, or the row keeps the
				// old value.
				dnsObj.setAction(dpUIObj.getAction());
				exceptionObj.setAction(dnsObj.getAction());
				gehGroupTable.updateUI();
				modifyChangeablePanel();
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);

			if (ex.needRelogin()) {
				Manager.frame.showLoginPanel();
			}
		}
	}

	/*
	 * This method is to edit the added HPP Process to detect exception record
	 */
	void editHPPProcessesToDetectAction(int row) {
		PolicyExceptionUIObject obj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		ProcessesToDetectUIObject hppObj = (ProcessesToDetectUIObject)obj.getRiskData();
		String action = obj.getAction();
		String processName = hppObj.getDetectedProcess();
		HPPProcessesToDetectDlg hppDlg = new HPPProcessesToDetectDlg(processName, isReadonly);
		hppDlg.setList(gehAddedHppProcessToDetectList);
		hppDlg.setVisible(true);
		if(hppDlg.isOk() ) {
			String rName = hppDlg.getProcessName();
			// A null name leaves both the row and the tracking list unchanged, but the panel is
			// still marked modified once the dialog returns OK.
			if(rName != null) {
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(
						MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppProcessesToDetect"),hppDlg.getProcessName(),action, hppDlg.getSelectedHPPRisk(), null));
				// Remove-then-add keeps the list in step with the table when a process is renamed;
				// it holds names, so a duplicate rename leaves one copy.
				gehAddedHppProcessToDetectList.remove(processName);
				gehAddedHppProcessToDetectList.add(hppDlg.getProcessName());
			}
			modifyChangeablePanel();
		}
	}

	/*
	 * This method is to edit the added Mac FileFolder exception record
	 */
	void editMacFileFolderExclusionAction(int row) {
		PolicyExceptionUIObject extObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		String action = extObj.getAction();
		String file = extObj.getOverride();
		MacFileFolderExclusionDialog fileDlg = new MacFileFolderExclusionDialog(file, isReadonly);
		fileDlg.setList(macAddedFileFolderExclusionList);
		// The row is passed in so the dialog can preselect the scan types already chosen for this
		// exclusion.
		fileDlg.setApplicableScanTypes(extObj);
		fileDlg.setVisible(true);
		if(fileDlg.isOk() ) {
			String rName = fileDlg.getFileName();
			if(rName != null) {
				// The first column is derived from the selected scan types instead of a fixed
				// label, so it changes when those types change.
				String protectTechString = getMacProtectTechString(fileDlg.getSelectedFile());
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(protectTechString,
				PolicyExceptionUIObject.PLATFORM_MAC,fileDlg.getFileName(), action,fileDlg.getSelectedFile(),null));
				macAddedFileFolderExclusionList.remove(file);
				macAddedFileFolderExclusionList.add(fileDlg.getFileName());
			}
			modifyChangeablePanel();
		}
	}

	/*
	 * This method is to edit the added Certificate exception record
	 */
    private void editCertificateExclusionAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);
        String action = extObj.getAction();
        CertificateExclusionUIObject certObj = (CertificateExclusionUIObject)extObj.getRiskData();
        String oldThumbprint = extObj.getOverride();
        CertificateExclusionDialog certificateDlg = new CertificateExclusionDialog(certObj, isReadonly);
        certificateDlg.setHashMap(this.gehAddedCertificateExclusionMap);
        certificateDlg.setVisible(true);
        if (certificateDlg.isOk()) {
            CertificateExclusionUIObject certificateObj = certificateDlg.getSelectedCertificate();
            String certThumbprint = certificateObj.getThumbprint();
            String certThumbprintSha2 = certificateObj.getThumbprintSHA2();
            gehGroupModel.setRow(row, new PolicyExceptionUIObject(
					MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.certificateExclusion"),
					null, certThumbprint, action, certificateObj, null, certificateObj.getDisplayName()));
            // The map is keyed by the old SHA-1 thumbprint shown in the override column; its value
            // is the SHA-2 thumbprint. The old key is dropped before the new pair is put, so an
            // edited certificate leaves no stale entry.
            if (gehAddedCertificateExclusionMap.containsKey(oldThumbprint)) {
                gehAddedCertificateExclusionMap.remove(oldThumbprint);
            }
            gehAddedCertificateExclusionMap.put(certThumbprint, certThumbprintSha2);
            modifyChangeablePanel();
        }
    }

    private void editNonFileExclusionAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
        NonPEFileExclusionUIObject obj = (NonPEFileExclusionUIObject)extObj.getRiskData();
        obj.setAction(extObj.getAction());
        String oldFile = extObj.getOverride();
        NonPEFileExclusionDialog fileDlg = new NonPEFileExclusionDialog(obj, NON_PE_FILE_ACTIONS, isReadonly);
        fileDlg.setVisible(true);
        if (fileDlg.isOk()) {
            NonPEFileExclusionUIObject exclusionObject = fileDlg.getSelectedFile();
            gehGroupModel.setRow(row, new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.nonPEFileException"),
                    exclusionObject.getOverride(), exclusionObject.getActionString(), exclusionObject, null));
            // The list is keyed by the override text, so the old entry must be removed before
            // adding the edited one to avoid counting it twice.
            gehNonPEFileExclusionList.remove(oldFile);
            gehNonPEFileExclusionList.add(exclusionObject.getOverride());
            modifyChangeablePanel();
        }
    }

	/*
	 * Initialize the ArrayLists and HashMaps for storing added exclusions */
	void initAddedMaps() {
		gehAddedKnownSecurityList               = new ArrayList<String>();
		gehAddedHppDetectedProcessList          = new ArrayList<String>();
		macAddedHppDetectedProcessList          = new ArrayList<String>();
		gehAddedHppProcessToDetectList          = new ArrayList<String>();
		gehAddedExtensionExclusionList          = new ArrayList<String>();
		linuxGehAddedExtensionExclusionList 	= new ArrayList<String>();
		gehAddedFileExclusionList               = new ArrayList<String>();
		gehAddedDirectoryExclusionMap           = new HashMap<String,ArrayList<String>>();
		gehAddedLinuxDirectoryExclusionMap      = new HashMap<String,ArrayList<String>>();
		gehAddedPermittedApplicationList        = new ArrayList<String>();
		gehAddedApplicationEventFilterMap       = new ArrayList<String>();
		macAddedFileFolderExclusionList         = new ArrayList<String>();
		gehAddedTrustedUrlDomainList            = new ArrayList<String>();
		gehAddedSysferFileControlList           = new ArrayList<String>();
		gehAddedDnsAndHostFileChangeExclusionList = new ArrayList<String>();
		gehAddedCertificateExclusionMap         = new HashMap<String, String>();
		gehNonPEFileExclusionList               = new ArrayList<String>();
	}

	/*
	 * Initialize Action Map */
	void initActionMap() {
		// map for action strings
		gehActionStringToIntMap =  new HashMap<String,Integer>();
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.ignore"),0);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.block"),1);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.quarantine"),2);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.logonly"),3);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.remove"),4);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.prompt"),5);
	  gehActionIntToStringMap =  new HashMap<Integer,String>();
		gehActionIntToStringMap.put(0, MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.ignore"));
		gehActionIntToStringMap.put(1, MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.block"));
		gehActionIntToStringMap.put(2,MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.quarantine"));
		gehActionIntToStringMap.put(3,MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.logonly"));
		gehActionIntToStringMap.put(4,MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.remove"));
		gehActionIntToStringMap.put(5,MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.prompt"));
	}

	/* Method to prepare the popupmenu items */
	private void prepareAndSetPopupMenuItems(JComponent popupMenu) {
		JMenuItem windowsMenu = new JMenu(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.windowsEmbeddedExceptionsOverride"));
		JMenuItem knownRiskMenu	= new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.knownRisk"));
		knownRiskMenu.addActionListener(getKnownActionListener());

		extensionMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.extension"));
		extensionMenu.addActionListener(getExtensionExclusionActionListener());

		JMenuItem fileMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.file"));
		fileMenu.addActionListener(getFileExclusionActionListener());

		JMenuItem nonPEFileMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.file.nonPE"));
		nonPEFileMenu.addActionListener(getNonPEFileExclusionActionListener());

		directoryMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.directory"));
		// The platform string picks which directory list the listener updates; the Linux item
		// below passes "Linux" and shares the same label.
		directoryMenu.addActionListener(getDirectoryExclusionActionListener("Windows"));

		JMenuItem detectProcessMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.application"));
		detectProcessMenu.addActionListener(getHPDetectedProcessesListener());

		JMenuItem processToDetectMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.applicationToWatch"));
		processToDetectMenu.addActionListener(getHPProcessesToDetectListener());

		// Cloud-enrolled consoles get no detected-process, trusted URL domain or certificate
		// entries. The remaining entries are always added, in this fixed order.
		if(!isCloudEnrolled ) windowsMenu.add(detectProcessMenu);
		windowsMenu.add(processToDetectMenu);
		windowsMenu.add(extensionMenu);
		windowsMenu.add(fileMenu);
		windowsMenu.add(nonPEFileMenu);
		windowsMenu.add(directoryMenu);
		windowsMenu.add(knownRiskMenu);

		    JMenuItem tamperProtectionMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.tamperProtectionOverride"));
		    tamperProtectionMenu.addActionListener(getTamperProtectionActionListener());

            JMenuItem trustedURLDomainMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.domain"));
            trustedURLDomainMenu.addActionListener(getTrustedURLDomainActionListener());

            JMenuItem dnsHostFileExceptionMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.dnsHostFileChange"));
            dnsHostFileExceptionMenu.addActionListener(getDnsHostFileExclusionListener());

			if(!isCloudEnrolled ) windowsMenu.add(trustedURLDomainMenu);
            windowsMenu.add(tamperProtectionMenu);       
            // The DNS/host file entry is built in every case but is added only when the license is
            // not an SB product.
            if (!LicenseObject.getInstance().isSBProduct()) {
            	windowsMenu.add(dnsHostFileExceptionMenu);
            }

        JMenuItem certificateMenu =
                new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.certificate"));
		 if(!isCloudEnrolled ){
			// The certificate listener is wired only when the item is added, so a fresh dialog is
			// not created for a menu that never shows.
			certificateMenu.addActionListener(getCertificateActionListener(new CertificateExclusionDialog()));
			windowsMenu.add(certificateMenu);
		}

		JMenuItem macMenu = new JMenu(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.macExceptions"));

		JMenuItem macFileFolderMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.macSecurityRiskOverride"));
		macMenu.add(macFileFolderMenu);
		macFileFolderMenu.addActionListener(getMacFileFolderExclusionActionListener());

		JMenuItem macApplication = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.macApplication"));
		macMenu.add(macApplication);
		macApplication.addActionListener(getApplicationExclusionActionListener(PolicyExceptionUIObject.PLATFORM_MAC));
		// The Mac application entry is still created and wired but stays invisible, so only the
		// file/folder entry shows under the Mac submenu.
		macApplication.setVisible(false);// Hide this menu

		JMenuItem linuxMenu = new JMenu(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.linuxExceptionsOverride"));
		linuxDirectoryMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.directory"));
		linuxDirectoryMenu.addActionListener(getDirectoryExclusionActionListener("Linux"));
		linuxExtensionMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.extension"));
		linuxExtensionMenu.addActionListener(getLinuxExtensionExclusionActionListener());
		linuxMenu.add(linuxDirectoryMenu);
		linuxMenu.add(linuxExtensionMenu);
		popupMenu.add(windowsMenu);
		popupMenu.add(macMenu);
		// The Linux submenu, like the DNS entry, is offered only when the license is not an SB
		// product. The Windows and Mac submenus are always added.
		if (!LicenseObject.getInstance().isSBProduct()) {
			popupMenu.add(linuxMenu);
		}
	}

 }
