/*
 * Maps report object type names to integer type codes and builds a new schema object from a name.
 * The constructor fills one map from 100 names to the consecutive codes 131073 through 131172.
 * getObjectTypeByName and getObjectTypeName read that map in each direction. getObjectByName looks
 * up the code for a name and then switches on it to choose which class to create, so the map and
 * the switch must be changed together.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjectManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no state beyond the name-to-code map, which is filled once and only read afterwards, so
 * one instance can serve every lookup.
 */
public class ReportObjectManager implements ObjectManager {
	/**
	 * Keys are type names and values are their codes; no two entries share a code, which
	 * getObjectTypeName relies on to find a single name.
	 */
	private HashMap<String, Integer> objectMap;

	/**
	 * The stored codes must match both the cases in getObjectByName and each class's own
	 * getObjectType; for example TsAgentLogs.getObjectType returns 131166, the code stored here
	 * for "TsAgentLogs".
	 */
	public ReportObjectManager() {
		objectMap = new HashMap<String, Integer>();
		// Codes run upward by one from 131073 in the order the names are put; the HashMap keeps no
		// order, so only the name-to-code pairing matters for lookups.
		objectMap.put("ReRealtimeReport", new Integer(131073));
		objectMap.put("ReSiteHealthArray", new Integer(131074));
		objectMap.put("ReSiteHealth", new Integer(131075));
		objectMap.put("ReLocalSiteInfo", new Integer(131076));
		objectMap.put("ReServerInfoArray", new Integer(131077));
		objectMap.put("ReServerInfo", new Integer(131078));
		objectMap.put("ReEnforcerInfoArray", new Integer(131079));
		objectMap.put("ReEnforcerInfo", new Integer(131080));
		objectMap.put("ReDailyReport", new Integer(131081));
		objectMap.put("ReLicenseSummary", new Integer(131082));
		objectMap.put("ReLogSummary", new Integer(131083));
		objectMap.put("ReLogWarning", new Integer(131084));
		objectMap.put("ReSecuritySummary", new Integer(131085));
		objectMap.put("ReWeeklyReport", new Integer(131086));
		objectMap.put("ReSecurityReport", new Integer(131087));
		objectMap.put("ReSecurityEventTypeArray", new Integer(131088));
		objectMap.put("ReSecurityEventType", new Integer(131089));
		objectMap.put("ReGroupBeingAttackedArray", new Integer(131090));
		objectMap.put("ReGroupBeingAttacked", new Integer(131091));
		objectMap.put("ReAttacks", new Integer(131092));
		objectMap.put("ReSubnetBeingAttackedArray", new Integer(131093));
		objectMap.put("ReSubnetBeingAttacked", new Integer(131094));
		objectMap.put("ReAgentBeingAttackedArray", new Integer(131095));
		objectMap.put("ReAgentBeingAttacked", new Integer(131096));
		objectMap.put("ReAttackerHostArray", new Integer(131097));
		objectMap.put("ReAttackerHost", new Integer(131098));
		objectMap.put("ReBlockedAppArray", new Integer(131099));
		objectMap.put("ReBlockedApp", new Integer(131100));
		objectMap.put("ReGroupBeingAlertedArray", new Integer(131101));
		objectMap.put("ReGroupBeingAlerted", new Integer(131102));
		objectMap.put("ReAlerts", new Integer(131103));
		objectMap.put("ReSubnetBeingAlertedArray", new Integer(131104));
		objectMap.put("ReSubnetBeingAlerted", new Integer(131105));
		objectMap.put("ReComputerReport", new Integer(131106));
		objectMap.put("ReOsArray", new Integer(131107));
		objectMap.put("ReOs", new Integer(131108));
		objectMap.put("ReProcessorMemoryArray", new Integer(131109));
		objectMap.put("ReProcessorMemory", new Integer(131110));
		objectMap.put("ReMemory", new Integer(131111));
		objectMap.put("ReHiStatusArray", new Integer(131112));
		objectMap.put("ReHiStatusByGroup", new Integer(131113));
		objectMap.put("ReHiStatus", new Integer(131114));
		objectMap.put("ReHiStatusBySubnet", new Integer(131115));
		objectMap.put("ReHiStatusByOs", new Integer(131116));
		objectMap.put("ReNewDeviceArray", new Integer(131117));
		objectMap.put("ReNewDevice", new Integer(131118));
		objectMap.put("ReAgentWithTpmArray", new Integer(131119));
		objectMap.put("ReAgentWithTpm", new Integer(131120));
		objectMap.put("ReClientReport", new Integer(131121));
		objectMap.put("ReOnlineAgentArray", new Integer(131122));
		objectMap.put("ReOnlineAgentByGroup", new Integer(131123));
		objectMap.put("ReOnlineAgent", new Integer(131124));
		objectMap.put("ReOnlineAgentBySubnet", new Integer(131125));
		objectMap.put("ReOnlineAgentByOs", new Integer(131126));
		objectMap.put("ReProfileUptodateArray", new Integer(131127));
		objectMap.put("ReProfileUptodateByGroup", new Integer(131128));
		objectMap.put("ReProfileUptodate", new Integer(131129));
		objectMap.put("ReProfileUptodateBySubnet", new Integer(131130));
		objectMap.put("ReProfileUptodateByOs", new Integer(131131));
		objectMap.put("ReAgentLogsArray", new Integer(131132));
		objectMap.put("ReAgentLogsByGroup", new Integer(131133));
		objectMap.put("ReAgentLogsBySubnet", new Integer(131134));
		objectMap.put("ReAgentLogsByOs", new Integer(131135));
		objectMap.put("ReSoftwareDeploymentArray", new Integer(131136));
		objectMap.put("ReSoftwareDeployment", new Integer(131137));
		objectMap.put("ReSoftwarePackage", new Integer(131138));
		objectMap.put("ReServerReport", new Integer(131139));
		objectMap.put("ReAdminChangeArray", new Integer(131140));
		objectMap.put("ReAdminChange", new Integer(131141));
		objectMap.put("RePolicyChangeArray", new Integer(131142));
		objectMap.put("RePolicyChange", new Integer(131143));
		objectMap.put("RePolicyUsageMap", new Integer(131144));
		objectMap.put("RePolicyUsage", new Integer(131145));
		objectMap.put("RePolicyUsageAgent", new Integer(131146));
		objectMap.put("ReAgent", new Integer(131147));
		objectMap.put("RePolicyUsageLocation", new Integer(131148));
		objectMap.put("ReCloudPolicyUsageGroup", new Integer(131149));
		objectMap.put("ReLocation", new Integer(131150));
		objectMap.put("RePolicy", new Integer(131151));
		objectMap.put("ReTimeSeriesReport", new Integer(131152));
		// The Ts-prefixed names continue the same sequence without a gap, from 131153 to 131168,
		// and then the Re names resume at 131169.
		objectMap.put("TsNumberOfAttacks", new Integer(131153));
		objectMap.put("TsNumberOfAttack", new Integer(131154));
		objectMap.put("TsNumberOfAlerts", new Integer(131155));
		objectMap.put("TsNumberOfAlert", new Integer(131156));
		objectMap.put("TsNumberOfBlockedApps", new Integer(131157));
		objectMap.put("TsNumberOfBlockedApp", new Integer(131158));
		objectMap.put("TsHiStatusArray", new Integer(131159));
		objectMap.put("TsHiStatus", new Integer(131160));
		objectMap.put("TsOnlineAgentArray", new Integer(131161));
		objectMap.put("TsOnlineAgent", new Integer(131162));
		objectMap.put("TsProfileUptodateArray", new Integer(131163));
		objectMap.put("TsProfileUptodate", new Integer(131164));
		objectMap.put("TsAgentLogsArray", new Integer(131165));
		objectMap.put("TsAgentLogs", new Integer(131166));
		objectMap.put("TsNumberOfEnforcerClients", new Integer(131167));
		objectMap.put("TsNumberOfEnforcerClient", new Integer(131168));
		objectMap.put("ReContentLockedReport", new Integer(131169));
		objectMap.put("ReContentLocked", new Integer(131170));
		objectMap.put("ReClientInfo", new Integer(131171));
		// A new type has to take the next unused code, 131173, and also needs a matching case in
		// getObjectByName, or that method returns null for it.
		objectMap.put("ReGroupInfo", new Integer(131172));
	}

	/**
	 * Uses a hash lookup; for example "ReOs" gives 131108, while an unknown name such as "Foo"
	 * finds no entry and gives 0.
	 */
	public int getObjectTypeByName(String objectTypeName) {
		Integer type = this.objectMap.get(objectTypeName);
		// No stored code is 0, so callers can treat 0 as "not a known type", and getObjectByName's
		// switch matches no case for it.
		if (type == null)
			return 0;
		return type.intValue();
	}

	/**
	 * Scans every entry, so the cost grows with the map's size (100 entries here). Because the
	 * codes are unique, at most one entry can match, so the HashMap's iteration order does not
	 * change the result: 131166 gives "TsAgentLogs".
	 */
	public String getObjectTypeName(int objType) {
		Iterator<Map.Entry<String, Integer>> iterator = this.objectMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Integer> entry = iterator.next();
			if (entry.getValue().intValue() == objType)
				return entry.getKey();
		}
		// This is reached when no entry has the code, such as 0 or 131173.
		return null;
	}

	/**
	 * Creates a new instance on every call and caches none. A null name returns null before any
	 * lookup.
	 */
	public AbstractSchema getObjectByName(String objectTypeName, boolean init) {
		if (objectTypeName == null)
			return null;
		// For example "TsAgentLogs" resolves to 131166, and the switch below then constructs a
		// TsAgentLogs.
		int objectType = getObjectTypeByName(objectTypeName);
		// Every code in the map, 131073 through 131172, has its own case, and each case returns at
		// once, so no case falls through.
		switch (objectType) {
		case 131073:
			return new ReRealtimeReport();
		case 131074:
			return new ReSiteHealthArray();
		case 131075:
			return new ReSiteHealth();
		case 131076:
			return new ReLocalSiteInfo();
		case 131077:
			return new ReServerInfoArray();
		case 131078:
			return new ReServerInfo();
		case 131079:
			return new ReEnforcerInfoArray();
		case 131080:
			return new ReEnforcerInfo();
		case 131081:
			return new ReDailyReport();
		case 131082:
			return new ReLicenseSummary();
		case 131083:
			return new ReLogSummary();
		case 131084:
			return new ReLogWarning();
		case 131085:
			return new ReSecuritySummary();
		case 131086:
			return new ReWeeklyReport();
		case 131087:
			return new ReSecurityReport();
		case 131088:
			return new ReSecurityEventTypeArray();
		case 131089:
			return new ReSecurityEventType();
		case 131090:
			return new ReGroupBeingAttackedArray();
		case 131091:
			return new ReGroupBeingAttacked();
		case 131092:
			return new ReAttacks();
		case 131093:
			return new ReSubnetBeingAttackedArray();
		case 131094:
			return new ReSubnetBeingAttacked();
		case 131095:
			return new ReAgentBeingAttackedArray();
		case 131096:
			return new ReAgentBeingAttacked();
		case 131097:
			return new ReAttackerHostArray();
		case 131098:
			return new ReAttackerHost();
		case 131099:
			return new ReBlockedAppArray();
		case 131100:
			return new ReBlockedApp();
		case 131101:
			return new ReGroupBeingAlertedArray();
		case 131102:
			return new ReGroupBeingAlerted();
		case 131103:
			return new ReAlerts();
		case 131104:
			return new ReSubnetBeingAlertedArray();
		case 131105:
			return new ReSubnetBeingAlerted();
		case 131106:
			return new ReComputerReport();
		case 131107:
			return new ReOsArray();
		case 131108:
			return new ReOs();
		case 131109:
			return new ReProcessorMemoryArray();
		case 131110:
			return new ReProcessorMemory();
		case 131111:
			return new ReMemory();
		case 131112:
			return new ReHiStatusArray();
		case 131113:
			return new ReHiStatusByGroup();
		case 131114:
			return new ReHiStatus();
		case 131115:
			return new ReHiStatusBySubnet();
		case 131116:
			return new ReHiStatusByOs();
		case 131117:
			return new ReNewDeviceArray();
		case 131118:
			return new ReNewDevice();
		case 131119:
			return new ReAgentWithTpmArray();
		case 131120:
			return new ReAgentWithTpm();
		case 131121:
			return new ReClientReport();
		case 131122:
			return new ReOnlineAgentArray();
		case 131123:
			return new ReOnlineAgentByGroup();
		case 131124:
			return new ReOnlineAgent();
		case 131125:
			return new ReOnlineAgentBySubnet();
		case 131126:
			return new ReOnlineAgentByOs();
		case 131127:
			return new ReProfileUptodateArray();
		case 131128:
			return new ReProfileUptodateByGroup();
		case 131129:
			return new ReProfileUptodate();
		case 131130:
			return new ReProfileUptodateBySubnet();
		case 131131:
			return new ReProfileUptodateByOs();
		case 131132:
			return new ReAgentLogsArray();
		case 131133:
			return new ReAgentLogsByGroup();
		case 131134:
			return new ReAgentLogsBySubnet();
		case 131135:
			return new ReAgentLogsByOs();
		case 131136:
			return new ReSoftwareDeploymentArray();
		case 131137:
			return new ReSoftwareDeployment();
		case 131138:
			return new ReSoftwarePackage();
		case 131139:
			return new ReServerReport();
		case 131140:
			return new ReAdminChangeArray();
		case 131141:
			return new ReAdminChange();
		case 131142:
			return new RePolicyChangeArray();
		case 131143:
			return new RePolicyChange();
		case 131144:
			return new RePolicyUsageMap();
		case 131145:
			return new RePolicyUsage();
		case 131146:
			return new RePolicyUsageAgent();
		case 131147:
			return new ReAgent();
		case 131148:
			return new RePolicyUsageLocation();
		case 131149:
			return new ReCloudPolicyUsageGroup();
		case 131150:
			return new ReLocation();
		case 131151:
			return new RePolicy();
		case 131152:
			return new ReTimeSeriesReport();
		case 131153:
			return new TsNumberOfAttacks();
		case 131154:
			return new TsNumberOfAttack();
		case 131155:
			return new TsNumberOfAlerts();
		case 131156:
			return new TsNumberOfAlert();
		case 131157:
			return new TsNumberOfBlockedApps();
		case 131158:
			return new TsNumberOfBlockedApp();
		case 131159:
			return new TsHiStatusArray();
		case 131160:
			return new TsHiStatus();
		case 131161:
			return new TsOnlineAgentArray();
		case 131162:
			return new TsOnlineAgent();
		case 131163:
			return new TsProfileUptodateArray();
		case 131164:
			return new TsProfileUptodate();
		case 131165:
			return new TsAgentLogsArray();
		case 131166:
			return new TsAgentLogs();
		case 131167:
			return new TsNumberOfEnforcerClients();
		case 131168:
			return new TsNumberOfEnforcerClient();
		case 131169:
			return new ReContentLockedReport();
		case 131170:
			return new ReContentLocked();
		case 131171:
			return new ReClientInfo();
		case 131172:
			return new ReGroupInfo();
		}
		// This is reached for a name missing from the map, whose code 0 matches no case.
		return null;
	}
}
