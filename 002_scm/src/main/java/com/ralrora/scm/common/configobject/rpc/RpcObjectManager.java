/*
 * Maps the names of the rpc schema object types to integer type codes and back, and builds a new
 * schema object for a given type name. The only state is one HashMap per instance, filled by an
 * instance initializer and only read afterwards. getObjectTypeByName reads the map directly, and
 * getObjectTypeName scans it for the reverse direction. getObjectByName turns a name into a code
 * through the map and then chooses the class to construct with a switch on that code. The map and
 * the switch are two separate tables that must list the same codes, and each schema class reports
 * that same code from its own getObjectType, as SSAIDS does with 262170.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjectManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RpcObjectManager implements ObjectManager{
    /**
     * Name-to-code table, keyed by exact, case-sensitive type names. It is an instance field, so
     * every new RpcObjectManager allocates and fills its own copy of all 129 entries. Each value
     * appears once, which is what lets getObjectTypeName map a code back to a single name.
     */
    private HashMap<String,Integer> objectMap=new HashMap<String,Integer>();
    {
        // Codes run as one sequence of consecutive integers, from 262145 for this first entry up
        // to 262273 for ProfileDepends. A type added here also needs a matching case in
        // getObjectByName and the same code returned by its class's getObjectType; without the
        // case, getObjectByName returns null for that name.
        objectMap.put("SSARegResult",262145);
        objectMap.put("RegResult",262146);
        objectMap.put("ElsLicense",262147);
        objectMap.put("SSARegData",262148);
        objectMap.put("AgentInfo",262149);
        objectMap.put("SSAHostInfo",262150);
        objectMap.put("EDRInfo",262151);
        objectMap.put("LowBandwidthInfo",262152);
        objectMap.put("NetworkTrafficRedirectionInfo",262153);
        objectMap.put("PublicKey",262154);
        objectMap.put("CustomUserInfo",262155);
        objectMap.put("NetworkIdentity",262156);
        objectMap.put("SSAProduct",262157);
        objectMap.put("SSAOS",262158);
        objectMap.put("Processor",262159);
        objectMap.put("Memory",262160);
        objectMap.put("BIOS",262161);
        objectMap.put("Motherboard",262162);
        objectMap.put("TpmDevice",262163);
        objectMap.put("DNSs",262164);
        objectMap.put("DNS",262165);
        objectMap.put("WINSs",262166);
        objectMap.put("WINS",262167);
        objectMap.put("DHCPServer",262168);
        objectMap.put("SSAProfile",262169);
        objectMap.put("SSAIDS",262170);
        objectMap.put("SSAUTC",262171);
        objectMap.put("SSANICs",262172);
        objectMap.put("SSANIC",262173);
        objectMap.put("SSAInfo",262174);
        objectMap.put("AgentHIInfo",262175);
        objectMap.put("Moniker",262176);
        objectMap.put("EnforcerRegResult",262177);
        objectMap.put("ERegResult",262178);
        objectMap.put("EnforcerRegData",262179);
        objectMap.put("EnforcerInfo",262180);
        objectMap.put("EnforcerNetworkSetting",262181);
        objectMap.put("InternalNic",262182);
        objectMap.put("ExternalNic",262183);
        objectMap.put("RpcData",262184);
        objectMap.put("NameValuePair",262185);
        objectMap.put("SqlParameter",262186);
        objectMap.put("SemLoginInfo",262187);
        objectMap.put("StateofAgents",262188);
        objectMap.put("AgentState",262189);
        objectMap.put("LdapSetting",262190);
        objectMap.put("OrganizationalUnit",262191);
        objectMap.put("Container",262192);
        objectMap.put("User",262193);
        objectMap.put("Computer",262194);
        objectMap.put("DomainInfo",262195);
        objectMap.put("DomainUser",262196);
        objectMap.put("DomainGroup",262197);
        objectMap.put("DomainComputer",262198);
        objectMap.put("Domain",262199);
        objectMap.put("AgentsUpdate",262200);
        objectMap.put("AgentsDelete",262201);
        objectMap.put("ClientTransportInfo",262202);
        objectMap.put("SystemInfo",262203);
        objectMap.put("Throughput",262204);
        objectMap.put("ServerSettings",262205);
        objectMap.put("CommConf",262206);
        objectMap.put("AgentCommunicationSetting",262207);
        objectMap.put("ServerList",262208);
        objectMap.put("ServerPriorityBlock",262209);
        objectMap.put("Server",262210);
        objectMap.put("ServerCertList",262211);
        objectMap.put("Certificate",262212);
        objectMap.put("LogSetting",262213);
        objectMap.put("RegisterClient",262214);
        objectMap.put("AgentCommand",262215);
        objectMap.put("HardwareKeyArray",262216);
        objectMap.put("HardwareKey",262217);
        objectMap.put("GroupArray",262218);
        objectMap.put("Group",262219);
        objectMap.put("ProcStat",262220);
        objectMap.put("ThreadInfo",262221);
        objectMap.put("LuContentInfoForAgent",262222);
        objectMap.put("LuContentEngineInfos",262223);
        objectMap.put("LuContentInfo",262224);
        objectMap.put("Deuce",262225);
        objectMap.put("RebootRequired",262226);
        objectMap.put("DeploymentStatus",262227);
        objectMap.put("Reason",262228);
        objectMap.put("AutoUpgrade",262229);
        objectMap.put("ClientPackage",262230);
        objectMap.put("DownloadSetting",262231);
        objectMap.put("Profile",262232);
        objectMap.put("Schedule",262233);
        objectMap.put("Notification",262234);
        objectMap.put("EnabledClientFeatures",262235);
        objectMap.put("ClientFeature",262236);
        objectMap.put("AutoUpgradeContentOption",262237);
        objectMap.put("AddOnClientFeatures",262238);
        objectMap.put("Disk",262239);
        objectMap.put("Firewall",262240);
        objectMap.put("EmbeddedFilters",262241);
        objectMap.put("InstalledFeatures",262242);
        objectMap.put("Feature",262243);
        objectMap.put("LicenseStatusInfo",262244);
        objectMap.put("GupStatus",262245);
        objectMap.put("GupList",262246);
        objectMap.put("GupItem",262247);
        objectMap.put("GupItemIpv6",262248);
        objectMap.put("SSAServerVersionInfo",262249);
        objectMap.put("DataHandlerList",262250);
        objectMap.put("DataHandler",262251);
        objectMap.put("LicenseGuids",262252);
        objectMap.put("RebootOptions",262253);
        objectMap.put("IPLResponse",262254);
        objectMap.put("IPLEntitlement",262255);
        objectMap.put("IPLFulfillmentError",262256);
        objectMap.put("IPLGeneralError",262257);
        objectMap.put("IPLUserInputError",262258);
        objectMap.put("IPLSerialNumbersWithError",262259);
        objectMap.put("IPLCityError",262260);
        objectMap.put("IPLCompanyNameError",262261);
        objectMap.put("IPLContactNameError",262262);
        objectMap.put("IPLCountryError",262263);
        objectMap.put("IPLEmailAddressError",262264);
        objectMap.put("IPLPhoneNumberError",262265);
        objectMap.put("IPLPostalCodeError",262266);
        objectMap.put("IPLSerialNumberError",262267);
        objectMap.put("IPLStateOrProvinceError",262268);
        objectMap.put("IPLStreetAddressError",262269);
        objectMap.put("IPLMailingAddressError",262270);
        objectMap.put("IPLRequest",262271);
        objectMap.put("IPLSerialNumber",262272);
        // Last entry. If two put calls used the same key, the later one would replace the earlier
        // code without any error. If two used the same code, getObjectTypeName would return
        // whichever entry the HashMap iteration reaches first.
        objectMap.put("ProfileDepends",262273);
    }
    /**
     * Looks up the code for an exact type name and returns 0 as the not-found value. This covers
     * unknown names and also null, because HashMap.get(null) finds no entry in this map. For
     * example "SSAIDS" gives 262170, while "ssaids" gives 0.
     */
    public int getObjectTypeByName(String _objectTypeName) {
        Integer i=objectMap.get(_objectTypeName);
        if(i==null)
            return 0;
        // Unboxing the Integer cannot meet null here, because the null case has already returned 0
        // above.
        return i;
    }
    /**
     * Reverse lookup done by a full linear scan of the entries, so its cost grows with the number
     * of types, unlike the hashed forward lookup. It returns null for 0 and for any code outside
     * 262145 to 262273; for example 262170 gives "SSAIDS".
     */
    public String getObjectTypeName(int _objType) {
    	// Walks entrySet so each key and its value arrive together, with no second map lookup per
    	// entry.
    	Iterator<Map.Entry<String,Integer>> i=objectMap.entrySet().iterator();
    	while(i.hasNext()) {
    		Map.Entry<String,Integer> entry=i.next();
    		// The Integer value is unboxed for this comparison, so numbers are compared rather
    		// than object identity. Comparing two Integer objects with == would not work for codes
    		// this large, because they lie outside the small cached range of boxed integers.
    		if(entry.getValue()==_objType)
    			return entry.getKey();
    	}
    	// Reached only when no entry carries the code, so callers get null rather than an
    	// exception.
    	return null;
    }
    /**
     * Factory method: it resolves the name to a code through getObjectTypeByName and returns a
     * newly constructed instance of the matching class. Nothing is cached, so repeated calls
     * return distinct objects. Example trace: "SSAIDS" resolves to 262170, which selects new
     * SSAIDS().
     */
    public AbstractSchema getObjectByName(String _objectTypeName,boolean _init) {
        // A null name returns null straight away, before the map lookup.
        if(_objectTypeName==null) return null;
        int objectType=getObjectTypeByName(_objectTypeName);
        // Each case must use the same code the map assigns to that class's name. An unknown name
        // resolves to 0, which no case matches, so it falls through to the default branch.
        switch(objectType) {
            case 262145:
                // Each case casts the object it has just built to its own class, and the return
                // widens it to AbstractSchema. Every listed class must therefore extend
                // AbstractSchema for this method to compile.
                return (SSARegResult)new SSARegResult();
            case 262146:
                return (RegResult)new RegResult();
            case 262147:
                return (ElsLicense)new ElsLicense();
            case 262148:
                return (SSARegData)new SSARegData();
            case 262149:
                return (AgentInfo)new AgentInfo();
            case 262150:
                return (SSAHostInfo)new SSAHostInfo();
            case 262151:
                return (EDRInfo)new EDRInfo();
            case 262152:
                return (LowBandwidthInfo)new LowBandwidthInfo();
            case 262153:
                return (NetworkTrafficRedirectionInfo)new NetworkTrafficRedirectionInfo();
            case 262154:
                return (PublicKey)new PublicKey();
            case 262155:
                return (CustomUserInfo)new CustomUserInfo();
            case 262156:
                return (NetworkIdentity)new NetworkIdentity();
            case 262157:
                return (SSAProduct)new SSAProduct();
            case 262158:
                return (SSAOS)new SSAOS();
            case 262159:
                return (Processor)new Processor();
            case 262160:
                return (Memory)new Memory();
            case 262161:
                return (BIOS)new BIOS();
            case 262162:
                return (Motherboard)new Motherboard();
            case 262163:
                return (TpmDevice)new TpmDevice();
            case 262164:
                return (DNSs)new DNSs();
            case 262165:
                return (DNS)new DNS();
            case 262166:
                return (WINSs)new WINSs();
            case 262167:
                return (WINS)new WINS();
            case 262168:
                return (DHCPServer)new DHCPServer();
            case 262169:
                return (SSAProfile)new SSAProfile();
            case 262170:
                // The SSAIDS case; its code agrees with both the map entry and
                // SSAIDS.getObjectType().
                return (SSAIDS)new SSAIDS();
            case 262171:
                return (SSAUTC)new SSAUTC();
            case 262172:
                return (SSANICs)new SSANICs();
            case 262173:
                return (SSANIC)new SSANIC();
            case 262174:
                return (SSAInfo)new SSAInfo();
            case 262175:
                return (AgentHIInfo)new AgentHIInfo();
            case 262176:
                return (Moniker)new Moniker();
            case 262177:
                return (EnforcerRegResult)new EnforcerRegResult();
            case 262178:
                return (ERegResult)new ERegResult();
            case 262179:
                return (EnforcerRegData)new EnforcerRegData();
            case 262180:
                return (EnforcerInfo)new EnforcerInfo();
            case 262181:
                return (EnforcerNetworkSetting)new EnforcerNetworkSetting();
            case 262182:
                return (InternalNic)new InternalNic();
            case 262183:
                return (ExternalNic)new ExternalNic();
            case 262184:
                return (RpcData)new RpcData();
            case 262185:
                return (NameValuePair)new NameValuePair();
            case 262186:
                return (SqlParameter)new SqlParameter();
            case 262187:
                return (SemLoginInfo)new SemLoginInfo();
            case 262188:
                return (StateofAgents)new StateofAgents();
            case 262189:
                return (AgentState)new AgentState();
            case 262190:
                return (LdapSetting)new LdapSetting();
            case 262191:
                return (OrganizationalUnit)new OrganizationalUnit();
            case 262192:
                return (Container)new Container();
            case 262193:
                return (User)new User();
            case 262194:
                return (Computer)new Computer();
            case 262195:
                return (DomainInfo)new DomainInfo();
            case 262196:
                return (DomainUser)new DomainUser();
            case 262197:
                return (DomainGroup)new DomainGroup();
            case 262198:
                return (DomainComputer)new DomainComputer();
            case 262199:
                return (Domain)new Domain();
            case 262200:
                return (AgentsUpdate)new AgentsUpdate();
            case 262201:
                return (AgentsDelete)new AgentsDelete();
            case 262202:
                return (ClientTransportInfo)new ClientTransportInfo();
            case 262203:
                return (SystemInfo)new SystemInfo();
            case 262204:
                return (Throughput)new Throughput();
            case 262205:
                return (ServerSettings)new ServerSettings();
            case 262206:
                return (CommConf)new CommConf();
            case 262207:
                return (AgentCommunicationSetting)new AgentCommunicationSetting();
            case 262208:
                return (ServerList)new ServerList();
            case 262209:
                return (ServerPriorityBlock)new ServerPriorityBlock();
            case 262210:
                return (Server)new Server();
            case 262211:
                return (ServerCertList)new ServerCertList();
            case 262212:
                return (Certificate)new Certificate();
            case 262213:
                return (LogSetting)new LogSetting();
            case 262214:
                return (RegisterClient)new RegisterClient();
            case 262215:
                return (AgentCommand)new AgentCommand();
            case 262216:
                return (HardwareKeyArray)new HardwareKeyArray();
            case 262217:
                return (HardwareKey)new HardwareKey();
            case 262218:
                return (GroupArray)new GroupArray();
            case 262219:
                return (Group)new Group();
            case 262220:
                return (ProcStat)new ProcStat();
            case 262221:
                return (ThreadInfo)new ThreadInfo();
            case 262222:
                return (LuContentInfoForAgent)new LuContentInfoForAgent();
            case 262223:
                return (LuContentEngineInfos)new LuContentEngineInfos();
            case 262224:
                return (LuContentInfo)new LuContentInfo();
            case 262225:
                return (Deuce)new Deuce();
            case 262226:
                return (RebootRequired)new RebootRequired();
            case 262227:
                return (DeploymentStatus)new DeploymentStatus();
            case 262228:
                return (Reason)new Reason();
            case 262229:
                return (AutoUpgrade)new AutoUpgrade();
            case 262230:
                return (ClientPackage)new ClientPackage();
            case 262231:
                return (DownloadSetting)new DownloadSetting();
            case 262232:
                return (Profile)new Profile();
            case 262233:
                return (Schedule)new Schedule();
            case 262234:
                return (Notification)new Notification();
            case 262235:
                return (EnabledClientFeatures)new EnabledClientFeatures();
            case 262236:
                return (ClientFeature)new ClientFeature();
            case 262237:
                return (AutoUpgradeContentOption)new AutoUpgradeContentOption();
            case 262238:
                return (AddOnClientFeatures)new AddOnClientFeatures();
            case 262239:
                return (Disk)new Disk();
            case 262240:
                return (Firewall)new Firewall();
            case 262241:
                return (EmbeddedFilters)new EmbeddedFilters();
            case 262242:
                return (InstalledFeatures)new InstalledFeatures();
            case 262243:
                return (Feature)new Feature();
            case 262244:
                return (LicenseStatusInfo)new LicenseStatusInfo();
            case 262245:
                return (GupStatus)new GupStatus();
            case 262246:
                return (GupList)new GupList();
            case 262247:
                return (GupItem)new GupItem();
            case 262248:
                return (GupItemIpv6)new GupItemIpv6();
            case 262249:
                return (SSAServerVersionInfo)new SSAServerVersionInfo();
            case 262250:
                return (DataHandlerList)new DataHandlerList();
            case 262251:
                return (DataHandler)new DataHandler();
            case 262252:
                return (LicenseGuids)new LicenseGuids();
            case 262253:
                return (RebootOptions)new RebootOptions();
            case 262254:
                return (IPLResponse)new IPLResponse();
            case 262255:
                return (IPLEntitlement)new IPLEntitlement();
            case 262256:
                return (IPLFulfillmentError)new IPLFulfillmentError();
            case 262257:
                return (IPLGeneralError)new IPLGeneralError();
            case 262258:
                return (IPLUserInputError)new IPLUserInputError();
            case 262259:
                return (IPLSerialNumbersWithError)new IPLSerialNumbersWithError();
            case 262260:
                return (IPLCityError)new IPLCityError();
            case 262261:
                return (IPLCompanyNameError)new IPLCompanyNameError();
            case 262262:
                return (IPLContactNameError)new IPLContactNameError();
            case 262263:
                return (IPLCountryError)new IPLCountryError();
            case 262264:
                return (IPLEmailAddressError)new IPLEmailAddressError();
            case 262265:
                return (IPLPhoneNumberError)new IPLPhoneNumberError();
            case 262266:
                return (IPLPostalCodeError)new IPLPostalCodeError();
            case 262267:
                return (IPLSerialNumberError)new IPLSerialNumberError();
            case 262268:
                return (IPLStateOrProvinceError)new IPLStateOrProvinceError();
            case 262269:
                return (IPLStreetAddressError)new IPLStreetAddressError();
            case 262270:
                return (IPLMailingAddressError)new IPLMailingAddressError();
            case 262271:
                return (IPLRequest)new IPLRequest();
            case 262272:
                return (IPLSerialNumber)new IPLSerialNumber();
            case 262273:
                return (ProfileDepends)new ProfileDepends();
            // Reached for code 0, that is an unknown name, and for any mapped code whose case is
            // missing. Callers must therefore handle a null result.
            default:
                return null;
        }
    }
}
