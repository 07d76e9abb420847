/*
 * Translates between configuration element names, the numeric type codes in EnforcerConstants, and
 * new schema objects. One name-to-code table is filled in the constructor and read by all three
 * methods. getObjectTypeByName looks a name up directly, getObjectTypeName scans the table in
 * reverse, and getObjectByName turns a name into a code and then into a fresh object through a
 * switch over the same codes. Unknown names come back as code 0 or as null.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjectManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EnforcerObjectManager implements ObjectManager {
	/**
	 * Filled once in the constructor and only read after that. Keys are exact, case-sensitive
	 * element names, so "Domains" gives 393266 while "domains" is not found.
	 */
	private HashMap<String, Integer>  objectMap = new HashMap<String,Integer>();
	
	/**
	 * Each of the 74 names gets the same number as its EnforcerConstants entry. No two names share
	 * a code, so the reverse lookup has only one possible answer.
	 */
	public EnforcerObjectManager() {
		objectMap.put("RalroraEnforcer", 393217);
		objectMap.put("Product", 393218);
		objectMap.put("Version", 393219);
		objectMap.put("CommonProfile", 393220);
		objectMap.put("LogSetting", 393221);
		objectMap.put("SystemLog", 393222);
		objectMap.put("ClientLog", 393223);
		objectMap.put("TrafficLog", 393224);
		objectMap.put("NtpSetting", 393225);
		objectMap.put("SEPMHealthCheck", 393226);
		objectMap.put("GatewayEnforcerProfile", 393227);
		objectMap.put("Failover", 393228);
		objectMap.put("BypassDhcpRequest", 393229);
		objectMap.put("BypassDnsRequest", 393230);
		objectMap.put("BypassARP", 393231);
		objectMap.put("BypassOtherProtocol", 393232);
		objectMap.put("GatewayAllowLegacyClient", 393233);
		objectMap.put("GatewayLocalAuthentication", 393234);
		objectMap.put("AuthSection", 393235);
		objectMap.put("AuthParameter", 393236);
		objectMap.put("AllowAll", 393237);
		objectMap.put("AllowNonWindows", 393238);
		objectMap.put("CheckProfileSn", 393239);
		objectMap.put("PopupMessage", 393240);
		objectMap.put("HttpRedirect", 393241);
		objectMap.put("ClientIpRange", 393242);
		objectMap.put("IpAddress", 393243);
		objectMap.put("Subnet", 393244);
		objectMap.put("IpRange", 393245);
		objectMap.put("TrustedInternalIpRange", 393246);
		objectMap.put("TrustedExternalIpRange", 393247);
		objectMap.put("LanEnforcerProfile", 393248);
		objectMap.put("ListenPort", 393249);
		objectMap.put("LanAllowLegacyClient", 393250);
		objectMap.put("LanLocalAuthentication", 393251);
		objectMap.put("SwitchSection", 393252);
		objectMap.put("SwitchProfile", 393253);
		objectMap.put("Switch", 393254);
		objectMap.put("Vlan", 393255);
		objectMap.put("SwitchAction", 393256);
		objectMap.put("RadiusSection", 393257);
		objectMap.put("RadiusServer", 393258);
		objectMap.put("RadiusServerGroup", 393259);
		objectMap.put("LanCheckProfileSn", 393260);
		objectMap.put("IgnoreCheck", 393261);
		objectMap.put("MABSection", 393262);
		objectMap.put("LanNetworkPolicyServer", 393263);
		objectMap.put("DhcpEnforcerProfile", 393264);
		objectMap.put("NAPEnforcerProfile", 393265);
		objectMap.put("Domains", 393266);
		objectMap.put("Domain", 393267);
		objectMap.put("DhcpAllowLegacyClient", 393268);
		objectMap.put("DhcpLocalAuthentication", 393269);
		objectMap.put("DhcpDnsSpoofing", 393270);
		objectMap.put("DhcpAuthSection", 393271);
		objectMap.put("DhcpAuthParameter", 393272);
		objectMap.put("DhcpAllowAll", 393273);
		objectMap.put("DhcpAllowNonWindows", 393274);
		objectMap.put("DhcpCheckProfileSn", 393275);
		objectMap.put("DhcpPopupMessage", 393276);
		objectMap.put("DhcpTrustedMacList", 393277);
		objectMap.put("LanTrustedMacList", 393278);
		objectMap.put("DhcpMacAddress", 393279);
		objectMap.put("LanMacAddress", 393280);
		objectMap.put("DhcpAdvancedTimeout", 393281);
		objectMap.put("DhcpParameters", 393282);
		objectMap.put("NormalDhcp", 393283);
		objectMap.put("QuarantineDhcp", 393284);
		objectMap.put("DhcpServer", 393285);
		objectMap.put("UserClassId", 393286);
		objectMap.put("SecureNetmask", 393287);
		objectMap.put("ImportedMacAddress", 393288);
		objectMap.put("BypassIpv6", 393289);
		objectMap.put("Syslog", 393290);
	}
	
	/**
	 * Returns 0 for any name not in the table, null included, because the map holds no null key. 0
	 * lies below the smallest code 393217, so it never matches a case in getObjectByName's switch.
	 */
	public int getObjectTypeByName(String objectTypeName) {
		Integer i = objectMap.get(objectTypeName);
		if( i == null )
			return 0;
		return i.intValue();
	}

	/**
	 * Reverse lookup by a linear scan of all entries, so its cost grows with the table. For
	 * example, 393267 returns "Domain", while 0 or any code outside 393217 to 393290 returns null.
	 */
	public String getObjectTypeName(int objType) {
		Iterator<Map.Entry<String, Integer>> i = objectMap.entrySet().iterator();
		while(i.hasNext()) {
			Map.Entry<String, Integer> entry = i.next();
			if( entry.getValue().intValue() == objType ) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	/**
	 * Resolves the name to its code and then calls the matching no-argument constructor, so each
	 * call returns a new, empty object. For example, "Domains" resolves to 393266, which yields
	 * new Domains() with namespace "enforcer" and an empty Domain group.
	 */
	public AbstractSchema getObjectByName(String objectTypeName,  boolean init ) {
		// Returns null before any lookup is made.
		if( objectTypeName == null )
			return null;

		int objectType = getObjectTypeByName(objectTypeName);
		
		// These cases must mirror the constructor's table. A name in the map with no case here, or
		// a case with no name, ends in null.
		switch( objectType ) {
		case 393217:
			return new RalroraEnforcer();
		case 393218:
			return new Product();
		case 393219:
			return new Version();
		case 393220:
			return new CommonProfile();
		case 393221:
			return new LogSetting();
		case 393222:
			return new SystemLog();
		case 393223:
			return new ClientLog();
		case 393224:
			return new TrafficLog();
		case 393225:
			return new NtpSetting();
		case 393226:
			return new SEPMHealthCheck();
		case 393227:
			return new GatewayEnforcerProfile();
		case 393228:
			return new Failover();
		case 393229:
			return new BypassDhcpRequest();
		case 393230:
			return new BypassDnsRequest();
		case 393231:
			return new BypassARP();
		case 393232:
			return new BypassOtherProtocol();
		case 393233:
			return new GatewayAllowLegacyClient();
		case 393234:
			return new GatewayLocalAuthentication();
		case 393235:
			return new AuthSection();
		case 393236:
			return new AuthParameter();
		case 393237:
			return new AllowAll();
		case 393238:
			return new AllowNonWindows();
		case 393239:
			return new CheckProfileSn();
		case 393240:
			return new PopupMessage();
		case 393241:
			return new HttpRedirect();
		case 393242:
			return new ClientIpRange();
		case 393243:
			return new IpAddress();
		case 393244:
			return new Subnet();
		case 393245:
			return new IpRange();
		case 393246:
			return new TrustedInternalIpRange();
		case 393247:
			return new TrustedExternalIpRange();
		case 393248:
			return new LanEnforcerProfile();
		case 393249:
			return new ListenPort();
		case 393250:
			return new LanAllowLegacyClient();
		case 393251:
			return new LanLocalAuthentication();
		case 393252:
			return new SwitchSection();
		case 393253:
			return new SwitchProfile();
		case 393254:
			return new Switch();
		case 393255:
			return new Vlan();
		case 393256:
			return new SwitchAction();
		case 393257:
			return new RadiusSection();
		case 393258:
			return new RadiusServer();
		case 393259:
			return new RadiusServerGroup();
		case 393260:
			return new LanCheckProfileSn();
		case 393261:
			return new IgnoreCheck();
		case 393262:
			return new MABSection();
		case 393263:
			return new LanNetworkPolicyServer();
		case 393264:
			return new DhcpEnforcerProfile();
		case 393265:
			return new NAPEnforcerProfile();
		case 393266:
			return new Domains();
		case 393267:
			return new Domain();
		case 393268:
			return new DhcpAllowLegacyClient();
		case 393269:
			return new DhcpLocalAuthentication();
		case 393270:
			return new DhcpDnsSpoofing();
		case 393271:
			return new DhcpAuthSection();
		case 393272:
			return new DhcpAuthParameter();
		case 393273:
			return new DhcpAllowAll();
		case 393274:
			return new DhcpAllowNonWindows();
		case 393275:
			return new DhcpCheckProfileSn();
		case 393276:
			return new DhcpPopupMessage();
		case 393277:
			return new DhcpTrustedMacList();
		case 393278:
			return new LanTrustedMacList();
		case 393279:
			return new DhcpMacAddress();
		case 393280:
			return new LanMacAddress();
		case 393281:
			return new DhcpAdvancedTimeout();
		case 393282:
			return new DhcpParameters();
		case 393283:
			return new NormalDhcp();
		case 393284:
			return new QuarantineDhcp();
		case 393285:
			return new DhcpServer();
		case 393286:
			return new UserClassId();
		case 393287:
			return new SecureNetmask();
		case 393288:
			return new ImportedMacAddress();
		case 393289:
			return new BypassIpv6();
		case 393290:
			return new Syslog();
		}
		// Reached for unknown names (code 0) and for any code without a case. Callers must handle
		// the null result.
		return null;
	}
}
