package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.agent.APActions;
import com.ralrora.scm.common.configobject.agent.AVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.AVCommandScan;
import com.ralrora.scm.common.configobject.agent.AVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.CloudScan;
import com.ralrora.scm.common.configobject.agent.ExtensionsList;
import com.ralrora.scm.common.configobject.agent.Item;
import com.ralrora.scm.common.configobject.agent.Items;
import com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.MacAVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.MacAVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.MacAVScanSettings;
import com.ralrora.scm.common.configobject.agent.MacGeneralScanSettings;
import com.ralrora.scm.common.configobject.agent.MacScanNotification;
import com.ralrora.scm.common.configobject.agent.MacroVirusAction;
import com.ralrora.scm.common.configobject.agent.MailFileTypes;
import com.ralrora.scm.common.configobject.agent.NotificationOptions;
import com.ralrora.scm.common.configobject.agent.SelectedExtensionsList;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApMailNotifications;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanSettings;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ScanLess;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XPathSchemaUtil;
import java.util.Vector;

/**
 * Turns server-side antivirus policy settings into agent configuration objects.
 */
public class AvPolicyCompiler implements CompilerInt
{
	private static AvPolicy AVPOLICY_COMPILING = null;

	private NotificationOptions getNotificationOptions(ApMailNotifications apMailNotifications, Integer applyMode)
	{
		// The new object is used only for its getDef* values, which supply each attribute's
		// default.
		ApMailNotifications defaults = new ApMailNotifications();

		Boolean displayNotification = (Boolean) getValue(apMailNotifications, "@DisplayNotification", defaults.getDefDisplayNotification());
		Boolean lockDisplayNotification = (Boolean) getValue(apMailNotifications, "@LockDisplayNotification", defaults.getDefLockDisplayNotification());
		// The message text has no default and may be null. createMessageText also receives the
		// lock and apply mode.
		String notificationText = (String) getValue(apMailNotifications, "NotificationMessage/text()", null);

		//create & populate agent NotificationOptions
		NotificationOptions notificationOptions = new NotificationOptions();
		notificationOptions.setOptDisplayMessage(displayNotification);
		notificationOptions.setOptLockDisplayMessage(lockDisplayNotification);
		notificationOptions.setOptApplyModeDisplayMessage(applyMode);
		// Lock and apply mode are set on both the display flag and the message text.
		notificationOptions.setOptMessageText(createMessageText(notificationText, lockDisplayNotification, applyMode));

		return notificationOptions;
	}

	private MailFileTypes getMailFileTypes(FileTypes fileTypes, Integer applyMode)
	{
		FileTypes defaults = new FileTypes();
		Boolean scanAllTypes = (Boolean) getValue(fileTypes, "@ScanAllTypes", defaults.getDefScanAllTypes());
		Boolean lockFileTypes = (Boolean) getValue(fileTypes, "@LockFileTypes", defaults.getDefLockFileTypes());

		//get Vector of FileTypes.Extension[]
		Vector<Extension> extensions = (Vector<Extension>) Cast.cast(getValue(fileTypes, "Extension", XPathSchemaUtil.VECTOR, new Vector<Extension>()));

		//create & populate agent FileTypes
		MailFileTypes mailFileTypes = new MailFileTypes();
		// The agent flag is the inverse of ScanAllTypes.
		mailFileTypes.setOptSelectedExtTypes(!scanAllTypes);
		mailFileTypes.setOptLockSelectedExtTypes(lockFileTypes);
		mailFileTypes.setOptApplyModeSelectedExtTypes(applyMode);
		// Unlike getFileTypes, the list is attached even when all types are scanned. It is then
		// empty if the policy has no Extension elements.
		mailFileTypes.setOptExtensionsList(getExtensionsList(extensions, lockFileTypes, applyMode));

		return mailFileTypes;
	}

	private com.ralrora.scm.common.configobject.agent.ScanLess getScanLessSettings(ScanLess scanLess, int applyMode)
	{
		ScanLess defaults = new ScanLess();
		// Note the differing case of the attribute names, "@EnabledScanLess" here and
		// "@LockEnabledScanless" below. Each must match its schema attribute exactly.
		Boolean enabledScanLess = (Boolean) getValue(scanLess, "@EnabledScanLess", defaults.getDefEnabledScanLess());
		Boolean lockEnabledScanLess = (Boolean) getValue(scanLess, "@LockEnabledScanless", defaults.getDefLockEnabledScanless());
		Integer trustedAuthority = (Integer) getValue(scanLess, "@TrustedSign", defaults.getDefTrustedSign());


		com.ralrora.scm.common.configobject.agent.ScanLess scanLessSettings = new com.ralrora.scm.common.configobject.agent.ScanLess();
		scanLessSettings.setOptEnabledScanless(enabledScanLess);
		scanLessSettings.setOptLockEnabledScanless(lockEnabledScanLess);
		scanLessSettings.setOptApplyModeEnabledScanless(applyMode);
		scanLessSettings.setOptTrustedSign(trustedAuthority);
		// Trusted sign has no lock of its own and follows the lock of the enabled-scanless
		// setting.
		scanLessSettings.setOptLockTrustedSign(lockEnabledScanLess);
		scanLessSettings.setOptApplyModeTrustedSign(applyMode);
		return scanLessSettings;
	}

	private CloudScan getCloudScanSettings(AvPolicy serverAvPolicy, com.ralrora.scm.common.configobject.schema.CloudScan cloudScan, int applyMode)
	{
		com.ralrora.scm.common.configobject.schema.CloudScan defaults = new com.ralrora.scm.common.configobject.schema.CloudScan();
		Boolean enabledCloudScan = (Boolean) getValue(cloudScan, "@EnabledCloudScan", defaults.getDefEnabledCloudScan());
		// The confidence level is taken from the whole policy, not from the CloudScan element.
		Integer dAThreshold = getDAThresholdForCloudScanLevel(serverAvPolicy);

		CloudScan cloudScanSettings = new CloudScan();
		cloudScanSettings.setOptEnabledCloudScan(enabledCloudScan);
		cloudScanSettings.setOptApplyModeEnabledCloudScan(applyMode);
		cloudScanSettings.setOptConfidenceLevel(dAThreshold);
		return cloudScanSettings;
	}

	private com.ralrora.scm.common.configobject.agent.FileTypes getFileTypes(FileTypes fileTypes, Integer applyMode)
	{
		FileTypes defaults = new FileTypes();
		Boolean scanAllTypes = (Boolean) getValue(fileTypes, "@ScanAllTypes", defaults.getDefScanAllTypes());
		Boolean lockFileTypes = (Boolean) getValue(fileTypes, "@LockFileTypes", defaults.getDefLockFileTypes());
		Boolean smartScan = (Boolean) getValue(fileTypes, "@SmartScan", defaults.getDefSmartScan());

		//get Vector of FileTypes.Extension[]
		Vector<Extension> extensions = (Vector<Extension>) Cast.cast(getValue(fileTypes, "Extension", XPathSchemaUtil.VECTOR, new Vector<Extension>()));

		//create & populate agent FileTypes
		com.ralrora.scm.common.configobject.agent.FileTypes agentFileTypes = new com.ralrora.scm.common.configobject.agent.FileTypes();
		// The agent flag is the inverse of ScanAllTypes: true means only the listed extensions are
		// scanned.
		agentFileTypes.setOptSelectedExtensions(!scanAllTypes);
		agentFileTypes.setOptLockSelectedExtensions(lockFileTypes);
		agentFileTypes.setOptApplyModeSelectedExtensions(applyMode);
		agentFileTypes.setOptSmartScan(smartScan);
		// Smart scan has no lock of its own and follows the file-types lock.
		agentFileTypes.setOptLockSmartScan(lockFileTypes);
		agentFileTypes.setOptApplyModeSmartScan(applyMode);
		// The extension list is attached only when types are restricted. With ScanAllTypes true
		// the agent gets no list.
		if (!scanAllTypes)
			agentFileTypes.setOptSelectedExtensionsList(getSelectedExtensionsList(extensions, lockFileTypes, applyMode));

		return agentFileTypes;
	}

	private ExtensionsList getExtensionsList(Vector<Extension> extensions, Boolean locked, Integer applyMode)
	{
		ExtensionsList extensionsList = new ExtensionsList();
		extensionsList.setOptlocked(locked);
		extensionsList.setOptApplyMode(applyMode);
		// An empty vector still yields a list object carrying the lock and apply mode, just with
		// no items.
		for (Extension e : extensions)
		{
			Item item = new Item();
			item.setOptContent(e.getContent());
			extensionsList.addItem(item);
		}
		return extensionsList;
	}

	private SelectedExtensionsList getSelectedExtensionsList(Vector<Extension> extensions, Boolean locked, Integer applyMode)
	{
		SelectedExtensionsList extensionsList = new SelectedExtensionsList();
		extensionsList.setOptlocked(locked);
		extensionsList.setOptApplyMode(applyMode);
		// An empty vector still yields a list object carrying the lock and apply mode, just with
		// no items. Item order follows the Extension elements.
		for (Extension e : extensions)
		{
			Item item = new Item();
			item.setOptContent(e.getContent());
			extensionsList.addItem(item);
		}
		return extensionsList;
	}

	/**
	 * Get the list of <AV_ADMIN_DEFINED_SCAN_OPTIONS> XML objects.
	 * 
	 * @param locationId
	 * Used to build the name of the AV_ADMIN_DEFINED_SCAN_OPTIONS object.
	 * 
	 * @throws ServerException 
	 */
	private AVAdminDefinedScanOptions getAVAdminDefinedScanOptions(AvPolicy serverAvPolicy, Integer applyMode, GUID domainId, String locationId) throws ServerException
	{
		// This may be null and is passed to each scheduled scan as it is.
		AvScanSettings avScanSettings = (AvScanSettings) getValue(serverAvPolicy, "AvScanPolicy/AvScanSettings", null);
		AvScanPolicy avScanPolicy = (AvScanPolicy) getValue(serverAvPolicy, "AvScanPolicy", null);
		Vector<ObjReference> vectorAdminDefinedScanRefs = new Vector<ObjReference>();
		// Without an AvScanPolicy the loop runs over an empty vector, but advanced scan options
		// are still built.
		if (avScanPolicy != null)
		{
			vectorAdminDefinedScanRefs = avScanPolicy.getObjReference();
		}

		//create & populate agent AvAdminDefinedScanOptions
		AVAdminDefinedScanOptions agentAVAdminDefinedScanOptions = new AVAdminDefinedScanOptions();

		agentAVAdminDefinedScanOptions.setName(CompilerUtil.createName(agentAVAdminDefinedScanOptions, locationId));

		// The same final argument, 1, is passed to getAVScheduledScan below, so both calls agree.
		agentAVAdminDefinedScanOptions.setOptAdvancedScanOptions(getAdvancedScanOptions(serverAvPolicy, applyMode, "AvScanPolicy", 1));

		ConfigManager manager = ConfigManager.getConfigManager();
		// Scheduled scans are added in the order of the policy's references, with one lookup per
		// reference.
		for (ObjReference adminDefinedScanRef : vectorAdminDefinedScanRefs)
		{
			AdminDefinedScan adminDefinedScan = manager.getAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId);
			agentAVAdminDefinedScanOptions.addAVScheduledScan(getAVScheduledScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 1));
			
			updateCurrentT(adminDefinedScan);
		}

		return agentAVAdminDefinedScanOptions;
	}

	/**
	 * Get the list of agent <Linux.AV_ADMIN_DEFINED_SCAN_OPTIONS> XML objects.
	 *
	 * @param locationId
	 * Used to build the name of the Linux.AV_ADMIN_DEFINED_SCAN_OPTIONS object.
	 *
	 * @throws ServerException
	 */
	private LinuxAVAdminDefinedScanOptions getLinuxAVAdminDefinedScanOptions(AvPolicy serverAvPolicy, Integer applyMode, GUID domainId, String locationId) throws ServerException
	{
		AvScanSettings avScanSettings = (AvScanSettings) getValue(serverAvPolicy, "LinuxAvScanPolicy/AvScanSettings", null);
		LinuxAvScanPolicy avScanPolicy = (LinuxAvScanPolicy) getValue(serverAvPolicy, "LinuxAvScanPolicy", null);
		Vector<ObjReference> vectorAdminDefinedScanRefs = new Vector<ObjReference>();
		// Without a LinuxAvScanPolicy the loop runs over an empty vector, but advanced scan
		// options are still built.
		if (avScanPolicy != null)
		{
			vectorAdminDefinedScanRefs = avScanPolicy.getObjReference();
		}

		//create & populate agent AvAdminDefinedScanOptions
		LinuxAVAdminDefinedScanOptions agentLinuxAVAdminDefinedScanOptions = new LinuxAVAdminDefinedScanOptions();

		agentLinuxAVAdminDefinedScanOptions.setName(CompilerUtil.createName(agentLinuxAVAdminDefinedScanOptions, locationId));

		// The same final argument, 3, is passed to getAVScheduledScan below, so both calls agree.
		agentLinuxAVAdminDefinedScanOptions.setOptAdvancedScanOptions(getAdvancedScanOptions(serverAvPolicy, applyMode, "LinuxAvScanPolicy", 3));

		ConfigManager manager = ConfigManager.getConfigManager();
		for (ObjReference adminDefinedScanRef : vectorAdminDefinedScanRefs)
		{
			LinuxAdminDefinedScan linuxAdminDefinedScan = manager.getLinuxAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId, null);
			agentLinuxAVAdminDefinedScanOptions.addAVScheduledScan(getAVScheduledScan(serverAvPolicy, linuxAdminDefinedScan, avScanSettings, applyMode, 3));

			updateCurrentT(linuxAdminDefinedScan);
		}

		return agentLinuxAVAdminDefinedScanOptions;
	}
	
	/**
	 * Get the list of agent <Mac.AV_ADMIN_DEFINED_SCAN_OPTIONS> XML objects.
	 * 
	 * @param locationId
	 * Used to build the name of the Mac.AV_ADMIN_DEFINED_SCAN_OPTIONS object.
	 * 
	 * @throws ServerException 
	 */
	private MacAVAdminDefinedScanOptions getMacAVAdminDefinedScanOptions(AvPolicy serverAvPolicy, GUID domainId, String locationId) throws ServerException
	{
		//create & populate agent MacAVAdminDefinedScanOptions
		MacAVAdminDefinedScanOptions agentMacAVAdminDefinedScanOptions = new MacAVAdminDefinedScanOptions();
		agentMacAVAdminDefinedScanOptions.setName(CompilerUtil.createName(agentMacAVAdminDefinedScanOptions, locationId));

		//get Mac.MacGeneralScanSettings
		MacGeneralScanSettings macGeneralScanSettings = getMacGeneralScanSettings(serverAvPolicy, "MacAvScanPolicy");
		agentMacAVAdminDefinedScanOptions.setOptMacGeneralScanSettings(macGeneralScanSettings);

		//get Mac.MacScanNotification
		MacScanNotification macNotification = getMacScanNotification(serverAvPolicy, "MacAvScanPolicy");
		agentMacAVAdminDefinedScanOptions.setOptMacScanNotification(macNotification);

		MacAvScanPolicy macAvScanPolicy = (MacAvScanPolicy) getValue(serverAvPolicy, "MacAvScanPolicy", null);
		if (macAvScanPolicy != null)
		{
			Vector<ObjReference> vectorAdminDefinedScanRefs = macAvScanPolicy.getObjReference();
			// With no references, the general settings and notification are still returned, just
			// without any scan settings.
			if (vectorAdminDefinedScanRefs != null && vectorAdminDefinedScanRefs.size() > 0)
			{
				ConfigManager manager = ConfigManager.getConfigManager();
				for (ObjReference adminDefinedScanRef : vectorAdminDefinedScanRefs)
				{
					MacAdminDefinedScan macAdminDefinedScan = manager.getMacAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId);
					MacAVScanSettings avScanSettings = getMacAVScanSettings(macAdminDefinedScan, false);
					// clear out the notification values of the single scan
					if (avScanSettings.getOptMacScanNotification() != null)
					{
						avScanSettings.getOptMacScanNotification().setOptListPermissionsErrorsInNotification(null);
						avScanSettings.getOptMacScanNotification().setOptFilesToDisplayInNotification(null);
					}
					
					agentMacAVAdminDefinedScanOptions.addMacAVScanSettings(avScanSettings);

					updateCurrentT(macAdminDefinedScan);
				}
			}
		}

		return agentMacAVAdminDefinedScanOptions;
	}
	
	private MacGeneralScanSettings getMacGeneralScanSettings(AvPolicy serverAvPolicy, String parentTagName)
	{
		MacGeneralScanSettings agentMacGenScanSettings = null;

		com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings defaultSchemaMacGenScanSettings = new com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings();
		// This path is the parent for the ApActions and compressed-file lookups below.
		String currTagName = parentTagName + "/MacGeneralScanSettings";

		com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings schemaMacGenScanSettings = (com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings) getValue(serverAvPolicy, currTagName, null);

		// settings are built even when the schema element is missing, so the defaults get through
		agentMacGenScanSettings = new MacGeneralScanSettings();

		Boolean allowScanSnooze = (Boolean) getValue(schemaMacGenScanSettings, "@AllowScanSnooze", defaultSchemaMacGenScanSettings.getDefAllowScanSnooze());
		Boolean allowScanCancel = (Boolean) getValue(schemaMacGenScanSettings, "@AllowScanCancel", defaultSchemaMacGenScanSettings.getDefAllowScanCancel());

		// get actions
		ApActions apActions = (ApActions) getValue(serverAvPolicy, currTagName + "/ApActions", null);
		// The actions are built under server control, and the two repair flags below are derived
		// from them.
		APActions agentAPActions = getMacAPActions(apActions, UserInterface.SERVER_CTRL);
		agentMacGenScanSettings.setOptAPActions(agentAPActions);
		// grab actions for readability
		MacroVirusAction macroVirusAction = agentAPActions.getOptMacroVirusAction();
		// Auto-repair is on unless the first macro-virus action is LEAVE_ALONE. Quarantine below
		// follows the second action the same way.
		Boolean autoRepairInfectedFiles = !MacroVirusAction.LEAVE_ALONE.equals(macroVirusAction.getOptFirstAction());
		Boolean quarantineUnrepairableFiles = !MacroVirusAction.LEAVE_ALONE.equals(macroVirusAction.getOptSecondAction());

		Integer scanResultsDisplay = (Integer) getValue(schemaMacGenScanSettings, "@ScanResultsDisplay", defaultSchemaMacGenScanSettings.getDefScanResultsDisplay());

		//populate mac general scan settings
		agentMacGenScanSettings.setOptScanResultsDisplay(scanResultsDisplay);
		agentMacGenScanSettings.setOptAllowScanSnooze(allowScanSnooze);
		agentMacGenScanSettings.setOptAllowScanCancel(allowScanCancel);
		agentMacGenScanSettings.setOptAutoRepairInfectedFiles(autoRepairInfectedFiles);
		agentMacGenScanSettings.setOptQuarantineUnrepairableFiles(quarantineUnrepairableFiles);

		//add CompressedFiles to agent MacGeneralScanSettings
		agentMacGenScanSettings.setOptCompressedFiles(getMacCompressedFiles(serverAvPolicy, currTagName));
		return agentMacGenScanSettings;
	}

	private static void setAvPolicyCompiling(AvPolicy policy)
	{
		// The field is static, so the value is shared by every compiler instance.
		AVPOLICY_COMPILING = policy;
	}

	/**
	 * Get the <Mac.AV_COMMAND_SCAN_OPTIONS> XML object.
	 * 
	 * @param locationId
	 * Used to build the name of the Mac.AV_COMMAND_SCAN_OPTIONS object.
	 * 
	 * @throws ServerException 
	 */
	private MacAVCommandScanOptions getMacAVCommandScanOptions(AvPolicy serverAvPolicy, Integer applyMode, GUID domainId, String locationId) throws ServerException
	{
		//create & populate agent MacAVCommandScanOptions
		MacAVCommandScanOptions agentMacCommandScanOptions = new MacAVCommandScanOptions();
		agentMacCommandScanOptions.setName(CompilerUtil.createName(agentMacCommandScanOptions, locationId));

		// get general scan settings
		String commScanTagName = "MacAvScanPolicy/MacCommandScan";
		MacGeneralScanSettings macGeneralScanSettings = getMacGeneralScanSettings(serverAvPolicy, commScanTagName);
		agentMacCommandScanOptions.setOptMacGeneralScanSettings(macGeneralScanSettings);
		
		// The general settings above are built from this same tag path whether or not the element
		// exists.
		MacCommandScan macCommScan = (MacCommandScan) getValue(serverAvPolicy, commScanTagName, null);
		ObjReference adminDefinedScanRef = null;
		if (macCommScan != null)
		{
			adminDefinedScanRef = macCommScan.getOptObjReference();
			// Without a reference, the options carry only the name and the general settings.
			if (adminDefinedScanRef != null)
			{
				//get the referenced Mac.MacAdminDefinedScan
				ConfigManager manager = ConfigManager.getConfigManager();
				MacAdminDefinedScan macAdminDefinedScan = manager.getMacAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId);
				agentMacCommandScanOptions.setOptMacAVScanSettings(getMacAVScanSettings(macAdminDefinedScan, true));

				updateCurrentT(macAdminDefinedScan);
			}
		}
		
		return agentMacCommandScanOptions;
	}

	/**
	 * Get the <AV_COMMAND_SCAN_OPTIONS> XML object.
	 * 
	 * @param locationId
	 * Used to build the name of the AV_COMMAND_SCAN_OPTIONS object and the
	 * ids of the generated quick and full scans.
	 * 
	 * @throws ServerException 
	 */
	private AVCommandScanOptions getAVCommandScanOptions(AvPolicy serverAvPolicy, Integer applyMode, GUID domainId, String locationId) throws ServerException
	{
		// This may be null and is passed to each generated command scan as it is.
		AvScanSettings avScanSettings = (AvScanSettings) getValue(serverAvPolicy, "AvScanPolicy/AvScanSettings", null);

		//get the admin defined scan (Commands) object
		ObjReference adminDefinedScanRef = (ObjReference) getValue(serverAvPolicy, "AvScanPolicy/CommandScan/ObjReference", null);

		//create & populate agent AvAdminDefinedScanOptions
		AVCommandScanOptions agentAVCommandScanOptions = new AVCommandScanOptions();
		
		agentAVCommandScanOptions.setName(CompilerUtil.createName(agentAVCommandScanOptions, locationId));

		ConfigManager manager = ConfigManager.getConfigManager();

		//produce 3 AVCommandScans (CUSTOM, QUICK and FULL) from the one admin defined scan
		if (adminDefinedScanRef != null)
		{
			// The scan is looked up once and reused for all three generated command scans.
			AdminDefinedScan adminDefinedScan = manager.getAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId);
			AVCommandScan commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 1);
			// The CUSTOM entry keeps the scan ID that getAVCommandScan gives it. Only the QUICK
			// and FULL copies below get new IDs.
			commandScan.setOptScanType(AVCommandScan.CUSTOM);
			agentAVCommandScanOptions.addAVCommandScan(commandScan);
		
			//generate a quick scan
			commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 1);
			Items items = commandScan.getOptItems();
			if (items != null)
				commandScan.removeChild(items);
			commandScan.setOptScanType(AVCommandScan.QUICK);
			//reset the id so it looks like a new scan

			commandScan.setScanID(Utility.calculateHash(locationId + "QUICK"));
			agentAVCommandScanOptions.addAVCommandScan(commandScan);
			//generate a full scan
			
			commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 1);
			items = commandScan.getOptItems();
			if (items != null)
				commandScan.removeChild(items);
			commandScan.setOptScanType(AVCommandScan.FULL);
			//reset the id so it looks like a new scan

			commandScan.setScanID(Utility.calculateHash(locationId + "FULL"));
			agentAVCommandScanOptions.addAVCommandScan(commandScan);

			updateCurrentT(adminDefinedScan);
		}

		return agentAVCommandScanOptions;
	}

}
