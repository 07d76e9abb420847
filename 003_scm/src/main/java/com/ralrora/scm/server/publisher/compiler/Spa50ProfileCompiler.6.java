package com.ralrora.scm.server.publisher.compiler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.agent.ControlDevice;
import com.ralrora.scm.common.configobject.agent.DeviceAction;
import com.ralrora.scm.common.configobject.agent.DeviceClass;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroup;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HostIntegrity;
import com.ralrora.scm.common.configobject.agent.LogViewerInterface;
import com.ralrora.scm.common.configobject.agent.MacLocalSecuritySettingLink;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroup;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlockerNotification;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.RegexUtilForFileName;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObjectMac;
import com.ralrora.scm.server.publisher.compiler.logicaobject.HiHostIntegrityPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.OpAppProtectionPolicyObject;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Spa50ProfileCompiler {

	/**
	 * Maps a source object id to its compiled output, so a policy shared by several locations is
	 * compiled once per compiler instance.
	 */
	private Map<String, AbstractSchema> compilingLinkMap = new HashMap<String, AbstractSchema>();
	/**
	 * Log-detail flag per host integrity policy id, restored when a cached host integrity entry is
	 * reused.
	 */
	private Map<String, Boolean> verboseMap = new HashMap<String, Boolean>();
	private LuDownloadedContentArray luContentArray = null;
	protected Map<String, String> dependencyMap = new HashMap<String, String>();
	private boolean locationHIPolicyEnable = false;

	protected FwFirewallPolicyObjectMac buildFirewallPolicyMac(ConfigManager manager, GUID domainId,
	        SemLocationConfig locationConfig, SemClientGroup clientGroup, String locName, GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation, boolean isQuarantine) {
		// Stays null if the constructor throws. If compile throws instead, the object is returned
		// without a link set on outLocation.
		FwFirewallPolicyObjectMac policyObjMac = null;
		try {
			policyObjMac = new FwFirewallPolicyObjectMac(locationConfig, clientGroup, locName, outGlobalGroups,
			        manager, domainId, isQuarantine);
			String linkNameMac = policyObjMac.compile();
			MacLocalSecuritySettingLink outPolicyLinkMac = new MacLocalSecuritySettingLink();
			outPolicyLinkMac.setContent(linkNameMac);
			outLocation.setOptMacLocalSecuritySettingLink(outPolicyLinkMac);
			updateCurrentT(policyObjMac);
		} catch (ServerException e) {
			ServerLogger.log(e);
		}

		return policyObjMac;
	}

	private void buildHostIntegrityPolicy(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig,
	        String locationId, Map<String, String> hostIntegrityMap, Profile outProfile, GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation, LogViewerInterface outLogViewer) {
		// With no applied policies or no host integrity reference, the location gets no host
		// integrity and the flag is left unchanged.
		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null) {
			return;
		}

		ObjReference hiPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy",
		        "HostIntegrityApplied");
		if (hiPolicyRef == null) {
			return;
		}

		HostIntegrity outHostIntegrity = null;
		Object obj = compilingLinkMap.get(hiPolicyRef.getTargetId());
		if (obj == null) {
			try {
				HiHostIntegrityPolicy hiPolicy = ConfigManager.getReadonlyConfigManager()
				        .getHiHostIntegrityPolicyObject(new GUID(hiPolicyRef.getTargetId()), domainId);
				updateCurrentT(hiPolicy);
				if (Utility.getBooleanValue(hiPolicy.getOptEnable(), hiPolicy.getDefEnable())) {

					HiHostIntegrityPolicyObject hiObj = new HiHostIntegrityPolicyObject(hiPolicy, domainId,
					        luContentArray, outProfile, outGlobalGroups, outLocation);
					outHostIntegrity = hiObj.compile(hostIntegrityMap);
					outLocation.setOptHostIntegrity(outHostIntegrity);
					locationHIPolicyEnable = true;
					outLogViewer.setOptShowHILogDetails(hiObj.getOutLogViewer());
					updateCurrentT(hiObj);

					((Map) compilingLinkMap).put(hiPolicyRef.getTargetId(), outHostIntegrity);
					verboseMap.put(hiPolicyRef.getTargetId(), hiObj.getOutLogViewer());
					dependencyMap.putAll(hiObj.getDependencyMap());
				} else {
					return;
				}
			} catch (ServerException e) {
				ServerLogger.log(e);
			}
		} else {
			outHostIntegrity = (HostIntegrity) obj;
			outLocation.setOptHostIntegrity(outHostIntegrity);
			outLogViewer.setOptShowHILogDetails(verboseMap.get(hiPolicyRef.getTargetId()));

			// Set here as well, because this entry exists only for a policy that was enabled when
			// it was first compiled.
			locationHIPolicyEnable = true;
		}
		return;
	}

	private String buildDependencyString() {
		StringBuffer depends = new StringBuffer();
		Iterator<String> iter = dependencyMap.keySet().iterator();
		while (iter.hasNext()) {
			String moniker = iter.next();
			String sequence = (String) dependencyMap.get(moniker);
			if (depends.length() > 0) {
				depends.append(",");
			}
			// One entry per moniker, e.g. {"A" -> "5", "B" -> ""} gives
			// "LiveUpdate<A,5>,LiveUpdate<B>". HashMap order is unspecified, so entry order can
			// vary. An empty map gives "".
			depends.append("LiveUpdate<" + moniker);
			if (!StringUtilities.isEmpty(sequence)) {
				depends.append("," + sequence);
			}
			depends.append(">");
		}

		return depends.toString();
	}

	private void buildOSProtectionPolicy(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig,
	        String lockDownLinkName, GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation, boolean isQuaratine,
	        boolean lockDownEnabled) {

		// if we're doing quarantine osp compile and there is no reference to an osp
		// object from the parent location, then we don't do anything for quarantine osp
		if (isQuaratine) {
			// Quarantine compiles produce nothing when the parent location has no quarantine OS
			// protection reference.
			boolean hasOSPRef = Spa50CompilerHandler.hasQuarantineOspPolicyReference(locationConfig);
			if (!hasOSPRef) {
				return;
			}
		}

		AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
		if (appliedPolicy == null) {
			// No applied policies: only the lock-down rule is built, with no OS protection policy
			// behind it.
			buildLockDownOSProtectionRule(null, lockDownLinkName, outGlobalGroups, outLocation, lockDownEnabled);
			return;
		}

		ObjReference osPolicyRef = null;

		if (isQuaratine) {
			osPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("OpAppProtectionPolicy",
			        "QuarantineOSPPolicyApplied");
		} else {
			osPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("OpAppProtectionPolicy",
			        "OpAppProtectionPolicyApplied");
		}

		if (osPolicyRef == null) {
			buildLockDownOSProtectionRule(null, lockDownLinkName, outGlobalGroups, outLocation, lockDownEnabled);
			return;
		}

		OSProtectionSettingGroupLink outOsPolicyLink = null;

		try {
			OpAppProtectionPolicy osPolicy = ConfigManager.getReadonlyConfigManager()
			        .getOpAppProtectionPolicyObject(new GUID(osPolicyRef.getTargetId()), domainId);

			// Only an explicit false counts as disabled. A null optEnable falls through and the
			// policy is compiled, without consulting a default.
			if (osPolicy.getOptEnable() != null && osPolicy.getOptEnable() == false) {
				updateCurrentT(osPolicy);
				// For a disabled policy, lock-down takes precedence over an empty policy.
				if (lockDownEnabled) {
					buildLockDownOSProtectionRule(null, lockDownLinkName, outGlobalGroups, outLocation, lockDownEnabled);
				} else {
					buildEmptyOSProtectionPolicy(outGlobalGroups, outLocation, lockDownEnabled);
				}
				return;
			}

			// Keyed by the policy's own id rather than the reference target id. Locations sharing
			// one policy share a single link object.
			Object obj = compilingLinkMap.get(osPolicy.getId());
			if (obj == null) {
				updateCurrentT(osPolicy);
				OpAppProtectionPolicyObject osPolicyObj = new OpAppProtectionPolicyObject(osPolicy, outGlobalGroups,
				        domainId);
				String linkName = osPolicyObj.compile();
				outOsPolicyLink = new OSProtectionSettingGroupLink();
				outOsPolicyLink.setContent(linkName);
				outLocation.setOptOSProtectionSettingGroupLink(outOsPolicyLink);
				buildLockDownOSProtectionRule(osPolicyObj.getOutOSPolicy(), lockDownLinkName, outGlobalGroups,
				        outLocation, lockDownEnabled);
				((Map) compilingLinkMap).put(osPolicy.getId(), outOsPolicyLink);
				updateCurrentT(osPolicyObj);
			} else {
				outOsPolicyLink = (OSProtectionSettingGroupLink) obj;
				outLocation.setOptOSProtectionSettingGroupLink(outOsPolicyLink);
			}

			// Runs on both the new and cached paths, since buildDeviceManager keeps its own cache
			// keyed by the blocker. appSetting is used without a null check.
			AppProtectionSetting appSetting = osPolicy.getAppProtectionSetting();
			OpDeviceBlocker deviceBlocker = appSetting.getOptOpDeviceBlocker();
			if (deviceBlocker != null) {
				buildDeviceManager(domainId, deviceBlocker, outGlobalGroups, outLocation);
			}
		} catch (ServerException e) {
			ServerLogger.log(e);
		}
	}

	private void buildEmptyOSProtectionPolicy(GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation, boolean lockDownEnabled) {
		ServerLogger.debugThreadFine("Inside buildEmptyOSProtectionPolicy, lockDownEnabled = " + lockDownEnabled);
		OSProtectionSettingGroup outOSPolicy = new OSProtectionSettingGroup();

		// Create an empty OS protection setting group and an empty device manager
		// setting group for the location, with device control disabled.

		outOSPolicy.setName("OP_Policy_@" + outLocation.getId());
		OSProtectionSettingGroupZone outOsProtectionZone = outGlobalGroups.getOptOSProtectionSettingGroupZone();
		// Zones are created on first use and shared by every location added to outGlobalGroups.
		if (outOsProtectionZone == null) {
			outOsProtectionZone = new OSProtectionSettingGroupZone();
			outGlobalGroups.setOptOSProtectionSettingGroupZone(outOsProtectionZone);
		}

		outOsProtectionZone.addOSProtectionSettingGroup(outOSPolicy);
		OSProtectionSettingGroupLink outOsPolicyLink = new OSProtectionSettingGroupLink();
		outOsPolicyLink.setContent("OP_Policy_@" + outLocation.getId());
		outLocation.setOptOSProtectionSettingGroupLink(outOsPolicyLink);
		// The lockDownEnabled flag drives the enable flag directly. Device control stays off
		// whatever it is.
		outOSPolicy.setOptEnableOSProtection(lockDownEnabled);
		ServerLogger.debugThreadFine("enable os proetction value set = " + outOSPolicy.getOptEnableOSProtection());

		DeviceManagerSettingGroupLink outLink = new DeviceManagerSettingGroupLink();
		// The device manager link and group are both named by the location id, so they resolve to
		// each other.
		outLink.setContent(outLocation.getId());
		outLocation.setOptDeviceManagerSettingGroupLink(outLink);
		DeviceManagerSettingGroupZone outZone = outGlobalGroups.getOptDeviceManagerSettingGroupZone();
		if (outZone == null) {
			outZone = new DeviceManagerSettingGroupZone();
			outGlobalGroups.setOptDeviceManagerSettingGroupZone(outZone);
		}

		DeviceManagerSettingGroup outGroup = new DeviceManagerSettingGroup();
		outGroup.setName(outLocation.getId());
		outZone.addDeviceManagerSettingGroup(outGroup);

		outGroup.setOptEnableDeviceControl(Boolean.FALSE);

	}

	private void buildDeviceManager(GUID domainId, OpDeviceBlocker deviceBlocker, GlobalGroups outGlobalGroups,
	        com.ralrora.scm.common.configobject.agent.Location outLocation) throws ServerException {
		if (deviceBlocker == null) {
			return;
		}

		// A null optEnable falls back to the default.
		boolean enabled = deviceBlocker.getOptEnable() == null ? deviceBlocker.getDefEnable() : deviceBlocker
		        .getOptEnable();
		if (!enabled) {
			return;
		}

		// A hit reuses the link made for the first location that compiled this blocker. Its
		// content is that location's id, not the current one.
		Object obj = compilingLinkMap.get(deviceBlocker.getI());
		if (obj != null) {
			DeviceManagerSettingGroupLink outLink = (DeviceManagerSettingGroupLink) obj;
			outLocation.setOptDeviceManagerSettingGroupLink(outLink);
			return;
		}

		// When the device blocker notification is enabled, the Device Manager Link is
		// created even if the allow and blocked device lists are empty.
		boolean bAlwaysCreateLink = false;
		OpDeviceBlockerNotification notification = deviceBlocker.getOptOpDeviceBlockerNotification();
		// A null notification enable counts as false.
		if ((notification != null) && (Utility.getBooleanValue(notification.getOptEnable(), Boolean.valueOf(false)))) {
			bAlwaysCreateLink = true;
		}

		OpExcludedDeviceArray allowedDevices = deviceBlocker.getOptOpExcludedDeviceArray();
		// The allowed list is processed before the blocked list, and both always run.
		boolean hasAllowedDeviceCon = buildDeviceManager_AddAllowedControlDevice(allowedDevices, domainId,
		        outLocation.getId(), deviceBlocker, outGlobalGroups, bAlwaysCreateLink);

		OpBlockedDeviceClassArray blockedDevices = deviceBlocker.getOptOpBlockedDeviceClassArray();
		boolean hasBlockedDeviceCon = buildDeviceManager_AddBlockedControlDevice(blockedDevices, domainId,
		        outLocation.getId(), deviceBlocker, outGlobalGroups, bAlwaysCreateLink);

		// The link is made and cached only when at least one list produced a control device. If
		// neither did, the blocker is compiled again for the next location.
		if (hasAllowedDeviceCon || hasBlockedDeviceCon) {
			DeviceManagerSettingGroupLink outLink = new DeviceManagerSettingGroupLink();
			outLink.setContent(outLocation.getId());
			outLocation.setOptDeviceManagerSettingGroupLink(outLink);
			((Map) compilingLinkMap).put(deviceBlocker.getI(), outLink);
		}
	}

	private boolean buildDeviceManager_AddBlockedControlDevice(OpBlockedDeviceClassArray blockedDevices, GUID domainId,
	        String locationId, OpDeviceBlocker deviceBlocker, GlobalGroups outGlobalGroups, boolean bAlwaysCreateLink)
	        throws ServerException {

		boolean enabled = false;
		// A null list leaves enabled false, so the loop below adds no device classes. An action
		// group and control device can still be made when bAlwaysCreateLink is set.
		if (blockedDevices != null) {
			enabled = blockedDevices.getOptEnable() == null ? blockedDevices.getDefEnable() : blockedDevices
			        .getOptEnable();
		}

		// If bAlwaysCreateLink is set, we will still create the Link even if the
		// device blocked list is empty....
		if (!bAlwaysCreateLink) {
			// No Group Link is required to be created, if ...
			// the blockedDevices isn't defined or,
			// the blockedDevices isn't enabled or,
			// the blocked devices list doesn't have 1 or more references
			if (blockedDevices == null || !enabled || blockedDevices.getObjReferenceCount() < 1) {
				return false;
			}
		}

		// The block action group and control device are created before any device is looked up.
		String nameDeviceActionGroupForBlock = buildDeviceManager_AddDeviceActionGroup(DeviceAction.BLOCK, locationId,
		        deviceBlocker, outGlobalGroups);

		ControlDevice outControlDevice = buildDeviceManager_AddControlDevice(nameDeviceActionGroupForBlock, locationId,
		        outGlobalGroups);

		DeviceClass outDeviceClass = null;
		for (int i = 0; blockedDevices != null && enabled && i < blockedDevices.getObjReferenceCount(); i++) {
			ObjReference o = blockedDevices.getObjReference(i);
			if (o != null) {
				OpDevice device = ConfigManager.getReadonlyConfigManager().getOpDeviceObject(new GUID(o.getTargetId()),
				        domainId);
				if (device != null) {
					updateCurrentT(device);
					outDeviceClass = new DeviceClass();
					outDeviceClass.setOptDescription(device.getName());
					// An empty instance id counts as absent, and the class GUID is used instead.
					if (device.getOptDeviceInstanceId() != null && !device.getOptDeviceInstanceId().equals("")) {
						outDeviceClass.setId(RegexUtilForFileName.convertToRegex(device.getOptDeviceInstanceId(), false));
						outDeviceClass.setOptType("Instance");
					} else {
						outDeviceClass.setId(device.getOptDeviceClassGuid());
						outDeviceClass.setOptType("GUID");
					}
					outControlDevice.addDeviceClass(outDeviceClass);
				}
			}
		}

		// We should always return the link created
		return true;
	}

	/**
	 * @return boolean whether or not a device action group for the allow action was created
	 * @throws ServerException
	 */
	private boolean buildDeviceManager_AddAllowedControlDevice(OpExcludedDeviceArray allowedDevices, GUID domainId,
	        String locationId, OpDeviceBlocker deviceBlocker, GlobalGroups outGlobalGroups, boolean bAlwaysCreateLink)
	        throws ServerException {

		boolean enabled = false;
		// A null list leaves enabled false, so the loop adds nothing. With bAlwaysCreateLink the
		// allow group and control device are still created, with no classes.
		if (allowedDevices != null) {
			enabled = allowedDevices.getOptEnable() == null ? allowedDevices.getDefEnable() : allowedDevices
			        .getOptEnable();
		}

		// If we don't have a ControlDevice for either allowed or blocked list, there is
		// no Group Link to create
		if (!bAlwaysCreateLink) {
			// No Group Link is required if ...
			// 1. allowedDevice list doesn't exist or is disabled
			// 2. allowedDevice list doesn't have any objReferences
			// Group Link not required to be created then
			if (allowedDevices == null || !enabled || allowedDevices.getObjReferenceCount() < 1) {
				return false;
			}
		}

		String nameDeviceActionGroupForAllow = buildDeviceManager_AddDeviceActionGroup(DeviceAction.ALLOW, locationId,
		        deviceBlocker, outGlobalGroups);

		ControlDevice outControlDevice = buildDeviceManager_AddControlDevice(nameDeviceActionGroupForAllow, locationId,
		        outGlobalGroups);

		DeviceClass outDeviceClass = null;
		for (int i = 0; allowedDevices != null && enabled && i < allowedDevices.getObjReferenceCount(); i++) {
			ObjReference o = allowedDevices.getObjReference(i);
			// Null references and devices not found are skipped without error.
			if (o != null) {
				OpDevice device = ConfigManager.getReadonlyConfigManager().getOpDeviceObject(new GUID(o.getTargetId()),
				        domainId);
				if (device != null) {
					updateCurrentT(device);
					outDeviceClass = new DeviceClass();
					outDeviceClass.setOptDescription(device.getName());
					// Same selection as the blocked list: a non-empty instance id is turned into a
					// pattern, otherwise the class GUID is used.
					if (device.getOptDeviceInstanceId() != null && !device.getOptDeviceInstanceId().equals("")) {
						outDeviceClass.setId(RegexUtilForFileName.convertToRegex(device.getOptDeviceInstanceId(), false));
						outDeviceClass.setOptType("Instance");
					} else {
						outDeviceClass.setId(device.getOptDeviceClassGuid());
						outDeviceClass.setOptType("GUID");
					}
					outControlDevice.addDeviceClass(outDeviceClass);
				}
			}
		}

		// We must have created a ControlDevice for the allow action
		return true;
	}

}
