package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.AlRegistry;
import com.ralrora.scm.common.configobject.schema.AlSignature;
import com.ralrora.scm.common.configobject.schema.CmsConnection;
import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsResolve;
import com.ralrora.scm.common.configobject.schema.DnsResult;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.common.configobject.schema.RegistryKey;
import com.ralrora.scm.common.configobject.schema.RegistryValue;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.common.configobject.schema.WinsServerAddress;
import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class converts SC auto location conditions to AlSignatures. Each set of conditions with the same
 * set number is converted to one AlSignature, which is added to the new location.
 * 
 * For gateway, DHCP, DNS, WINS and local host conditions, all the "NOT" conditions of a set are grouped into
 * one NOT_EQUAL criteria and the others into one EQUAL criteria.
 * 
 * For local host addresses in all-match mode, more than one NOT local host results in a signature that only
 * holds a local host criteria covering all IP addresses. A location with one NOT local host and at least one
 * EQUAL local host is saved in _narrowLocSet.
 */
public class AutoSwitchConvertor {

	// Query used to get all the parsed data for a location
	private final static String QUERY = "select * from LocationAutoSwitch where LocationID=? and (ReservedInt3 is null or ReservedInt3=1)";

	// Query used to check whether there are any auto-location for a SC location
	private final static String COUNT_QUERY = "select count(*) from LocationAutoSwitch where LocationID=?";

	// Query used to check whether there are any "unselected" choice
	private final static String NOSELECT = "select count(*) from LocationAutoSwitch where LocationID=? and ReservedInt3=0";

	// Map keys. For negative conditions, the key begins with NOT. The rest are the same for
	// negative and positive ones
	private final static String GATEWAY = "GATEWAY";
	private final static String NOTGATEWAY = "NOTGATEWAY";
	private final static String DHCP = "DHCP";
	private final static String NOTDHCP = "NOTDHCP";
	private final static String DNS = "DNS";
	private final static String NOTDNS = "NOTDNS";
	private final static String WINS = "WINS";
	private final static String NOTWINS = "NOTWINS";
	private final static String LOCALIP = "LOCALIP";
	private final static String NOTLOCALIP = "NOTLOCALIP";
	private final static String NETWORK = "NETWORK";
	private final static String CMS = "CMS";
	private final static String TPM = "TPM";
	private final static String REGISTRY = "REGISTRY";
	private final static String DOMAIN = "DOMAIN";

	// One instance of the convertor
	private static AutoSwitchConvertor myConvertor = null;

	// A set to hold all LocIds whose location has a Quarantine selection
	private Set<String> _quarantineLocIdSet = new HashSet<String>();

	// A set to hold all LocIds whose location has one NOT local host and at least one EQUAL local host
	private Set<String> _narrowLocSet = new HashSet<String>();

	private Connection _scConnection = null;

	// A PreparedStatement used to retrieve auto-location data from SC.
	private PreparedStatement _autoStatement = null;

	// A PreparedStatement used to check whether there are any auto data for a location
	private PreparedStatement _autoCountStatement = null;
	
	//A PreparedStatement used to check whether there are any unselected choices for a location
	private PreparedStatement _notSelectStatement = null;

	/**
	 * Every query is prepared once here and reused for each location; a failure to prepare aborts
	 * through MigrationLog.
	 */
	public AutoSwitchConvertor(Connection scConnection) {
		_scConnection = scConnection;
		try {
			_autoStatement = _scConnection.prepareStatement(QUERY);
			_autoCountStatement = _scConnection.prepareStatement(COUNT_QUERY);
			_notSelectStatement = _scConnection.prepareStatement(NOSELECT);
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}
	}

	/**
	 * Get the instance of the convertor.
	 * 
	 * @param scConnection An SC database Connection
	 * @return AutoSwitchConvertor one instance of the convertor
	 */
	public static AutoSwitchConvertor getInstance(Connection scConnection) {
		// The first caller's connection is kept for good; later calls get the same instance and
		// their connection argument is ignored.
		if (myConvertor == null) {
			myConvertor = new AutoSwitchConvertor(scConnection);
		}
		return myConvertor;
	}

	/**
	 * This is the convert method. It first queries out all the parsed data for a location and then
	 * map them to the newly created location.
	 * 
	 * @param newLoc New location to which the converted data is added
	 * @param scLoc Information about the old location
	 * @param oldLocId Old location id. 
	 */
	public void convert(Location newLoc, ScLocationObject scLoc, String oldLocId) {
		
		// Get all the parsed rules for the location
		List<ScAutoSwitchCondition> oldDataList = this.getAllData(oldLocId);

		// A location with no selected rows adds no signature and is not reported as done.
		if (oldDataList.size() == 0) {
			//No auto location for the location
			return;
		}
		// Starts at -1 so the first row always opens a new set, as long as no row carries setNum
		// -1.
		int setNum = -1;
		Iterator<ScAutoSwitchCondition> it = oldDataList.iterator();
		
		
		//List used to hold all the sets of rules
		List<Map<String, Set<ScAutoSwitchCondition>>> setList = new ArrayList<Map<String, Set<ScAutoSwitchCondition>>>();
		
		//Map holding one set of rules grouped according to their data type and negative or positive
		Map<String, Set<ScAutoSwitchCondition>> curSet = null;
		
		//References to different sets
		Set<ScAutoSwitchCondition> notLocalIp = null;
		Set<ScAutoSwitchCondition> localIp = null;
		Set<ScAutoSwitchCondition> notGateway = null;
		Set<ScAutoSwitchCondition> gateway = null;
		Set<ScAutoSwitchCondition> notDhcp = null;
		Set<ScAutoSwitchCondition> dhcp = null;
		Set<ScAutoSwitchCondition> notDns = null;
		Set<ScAutoSwitchCondition> dns = null;
		Set<ScAutoSwitchCondition> notWins = null;
		Set<ScAutoSwitchCondition> wins = null;
		Set<ScAutoSwitchCondition> network = null;
		Set<ScAutoSwitchCondition> cms = null;
		Set<ScAutoSwitchCondition> tmp = null;
		Set<ScAutoSwitchCondition> registry = null;
		Set<ScAutoSwitchCondition> domain = null;
		
		//Iterate over all the rules, divide them into different sets according to their set_number.
		//For each set, further group the rules according to their type.
		for (int i = 0; i < oldDataList.size(); i++) {
			// The loop runs size() times and calls next() once per pass, so the iterator and the
			// counter stay in step.
			ScAutoSwitchCondition scCondition = it.next();
			// Grouping relies on getAllData having sorted the list, so rows with the same setNum
			// are adjacent; an unsorted list would split one set into several signatures.
			if (setNum != scCondition.setNum) {
				// The finished set is stored only when a new one starts; the last set is stored
				// after the loop.
				if (curSet != null) {
					setList.add(curSet);
				}
				curSet = createNewSet();
				notLocalIp = curSet.get(NOTLOCALIP);
				localIp = curSet.get(LOCALIP);
				notGateway = curSet.get(NOTGATEWAY);
				gateway = curSet.get(GATEWAY);
				notDhcp = curSet.get(NOTDHCP);
				dhcp = curSet.get(DHCP);
				notDns = curSet.get(NOTDNS);
				dns = curSet.get(DNS);
				notWins = curSet.get(NOTWINS);
				wins = curSet.get(WINS);
				network = curSet.get(NETWORK);
				cms = curSet.get(CMS);
				tmp = curSet.get(TPM);
				registry = curSet.get(REGISTRY);
				domain = curSet.get(DOMAIN);
				setNum = scCondition.setNum;
			}
			// Types 0 to 4 split on isEqual into an EQUAL and a NOT bucket; types 5, 6 and 8 to 10
			// keep both operators in one bucket and are resolved per condition later; any other
			// type is dropped without notice.
			int scType = scCondition.getType();
			if (scType == 0) {
				if (scCondition.isEqual()) {
					gateway.add(scCondition);
				} else {
					notGateway.add(scCondition);
				}
			} else if (scType == 1) {
				if (scCondition.isEqual()) {
					dhcp.add(scCondition);
				} else {
					notDhcp.add(scCondition);
				}
			} else if (scType == 2) {
				if (scCondition.isEqual()) {
					dns.add(scCondition);
				} else {
					notDns.add(scCondition);
				}
			} else if (scType == 3) {
				if (scCondition.isEqual()) {
					wins.add(scCondition);
				} else {
					notWins.add(scCondition);
				}
			} else if (scType == 4) {
				if (scCondition.isEqual()) {
					localIp.add(scCondition);
				} else {
					notLocalIp.add(scCondition);
				}
			} else if (scType == 5) {
				network.add(scCondition);
			} else if (scType == 6) {
				cms.add(scCondition);
			} else if (scType == 8) {
				tmp.add(scCondition);
			} else if (scType == 9) {
				registry.add(scCondition);
			} else if (scType == 10) {
				domain.add(scCondition);
			} else if (scType == 7) {
				// Quarantine selection
				_quarantineLocIdSet.add(scLoc.getId());
			}
		}
		// Stores the final set, which the loop never reaches because no later row changes setNum.
		if (curSet != null) {
			setList.add(curSet);
		}
		
		//Convert the list of sets to a list of AlSignatures and add them to the location
		this.convert(newLoc, scLoc, setList);
		System.out.println("Done with Location "+scLoc.name);
	}

	
    /**
     * The prepared statements are closed only when the instance is finalized; the singleton kept
     * in a static field is not finalized while the class is loaded.
     */
    protected void finalize() throws Throwable { 
        super.finalize(); 
    	_autoStatement.close();
		_autoCountStatement.close();
		_notSelectStatement.close();
    } 
	/**
	 * Convert the rules for a location and add the generated AlSignatures
	 * to the location
	 * 
	 * @param newLoc The newly created location
	 * @param scLoc The object containing the old location info
	 * @param setList The list of sets of rules 
	 */
	private void convert(Location newLoc, ScLocationObject scLoc, List<Map<String, Set<ScAutoSwitchCondition>>> setList) {
		AlSignature alSignature = null;
		LocalHostAddress address = null;
		Iterator<Map<String, Set<ScAutoSwitchCondition>>> it = setList.iterator();
		
		//Iterate over all the sets, generate AlSignature for each set and add it to the location
		while (it.hasNext()) {
			Map<String, Set<ScAutoSwitchCondition>> oneSet = it.next();
			alSignature = new AlSignature();
			
			//Convert the local ip addresses
			Set<ScAutoSwitchCondition> notLocalIp = oneSet.get(NOTLOCALIP);
			Set<ScAutoSwitchCondition> localIp = oneSet.get(LOCALIP);
			
			//Local IP mode 0 is "All match": the NOT local host and the EQUAL local hosts
			//each get a MATCH_ALL criteria
			if (scLoc.localIPMode == 0) {
				if (notLocalIp.size() > 1) {
					//If there is more than one NOT local IP, use IpRange 0.0.0.0-255.255.255.255 to cover
					//all possible ip address and skip the other conditions of the set
					address = new LocalHostAddress();
					address.setOptMode(LocalHostAddress.MATCH_ALL_HOST_ADDR);
					IpRange range = new IpRange();
					range.setStart("0.0.0.0");
					range.setEnd("255.255.255.255");
					address.addIpRange(range);
					alSignature.addLocalHostAddress(address);
					newLoc.addAlSignature(alSignature);
					continue;
				} else if (notLocalIp.size() > 0) {
					Iterator<ScAutoSwitchCondition> itIp = notLocalIp.iterator();
					ScAutoSwitchCondition scCondition = itIp.next();
					address = new LocalHostAddress();
					address.setOptMode(LocalHostAddress.MATCH_ALL_HOST_ADDR);
					address.setOptOperator(LocalHostAddress.NOT_EQUAL);
					this.convertOneLocalHost(address, scCondition);
					alSignature.addLocalHostAddress(address);
				}
				// The EQUAL criteria is always built but is added only when there is at least one
				// EQUAL local host, so an empty criteria never reaches the signature.
				address = new LocalHostAddress();
				address.setOptMode(LocalHostAddress.MATCH_ALL_HOST_ADDR);
				address.setOptOperator(LocalHostAddress.EQUAL);
				Iterator<ScAutoSwitchCondition> itIp = localIp.iterator();
				while (itIp.hasNext()) {
					ScAutoSwitchCondition scCondition = itIp.next();
					this.convertOneLocalHost(address, scCondition);
				}
				
				if (localIp.size() > 0) {
					alSignature.addLocalHostAddress(address);
				}
				//Only if there is 1 NOT and at least 1 EQUAL, the location
				//is considered as narrowed location
				if (notLocalIp.size() == 1 && localIp.size() > 0) {
					_narrowLocSet.add(scLoc.locId);
				}
			} else {
				//One criteria for all the NOT IP and another criteria for all the EQUAL IP
				address = new LocalHostAddress();
				address.setOptMode(LocalHostAddress.MATCH_ANY_HOST_ADDR);
				address.setOptOperator(LocalHostAddress.NOT_EQUAL);
				Iterator<ScAutoSwitchCondition> itIp = notLocalIp.iterator();
				while (itIp.hasNext()) {
					ScAutoSwitchCondition scCondition = itIp.next();
					this.convertOneLocalHost(address, scCondition);
				}
				if (notLocalIp.size() > 0) {
					alSignature.addLocalHostAddress(address);
				}
				
				address = new LocalHostAddress();
				address.setOptMode(LocalHostAddress.MATCH_ANY_HOST_ADDR);
				address.setOptOperator(LocalHostAddress.EQUAL);
				itIp = localIp.iterator();
				while (itIp.hasNext()) {
					ScAutoSwitchCondition scCondition = itIp.next();
					this.convertOneLocalHost(address, scCondition);
				}
				if (localIp.size() > 0) {
					alSignature.addLocalHostAddress(address);
				}
			}
			
			// Every condition type after the local hosts is converted only for sets that did not
			// take the all-range shortcut above.
			this.convertDNS(alSignature, oneSet);
			this.convertGateway(alSignature, oneSet);
			this.convertDhcp(alSignature, oneSet);
			this.convertWins(alSignature, oneSet);				
			this.convertNetwork(alSignature, oneSet);
			this.convertCMS(alSignature, oneSet);
			this.convertTpm(alSignature, oneSet);
			this.convertDomain(alSignature, oneSet);
			this.convertRegistry(alSignature, oneSet);
			newLoc.addAlSignature(alSignature);
		}

	}

	/**
	 * Each domain condition becomes its own DnsResolve; data is the DNS name and registryData the
	 * expected IP address.
	 */
	private void convertDomain(AlSignature alSignature, Map<String, Set<ScAutoSwitchCondition>> oneSet) {
		Set<ScAutoSwitchCondition> set = oneSet.get(DOMAIN);

		Iterator<ScAutoSwitchCondition> itIp = set.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			DnsResolve network = new DnsResolve();
			if (scCondition.isEqual()) {
				network.setOptOperator(DnsResolve.EQUAL);
			} else {
				network.setOptOperator(DnsResolve.NOT_EQUAL);
			}
			DnsResult result = new DnsResult();
			result.setDnsName(scCondition.data);
			result.setOptIpAddress(scCondition.registryData);
			network.addDnsResult(result);
			alSignature.addDnsResolve(network);
		}
	}

	private void convertRegistry(AlSignature alSignature, Map<String, Set<ScAutoSwitchCondition>> oneSet) {
		Set<ScAutoSwitchCondition> set = oneSet.get(REGISTRY);

		Iterator<ScAutoSwitchCondition> itIp = set.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			AlRegistry network = new AlRegistry();
			
			// Operators 0 and 1 compare registry data as EQUAL or NOT_EQUAL; 2 means exists, and
			// any higher value means not exists.
			int operator = scCondition.getOperator();
			if (operator < 2) {
				RegistryData regData = new RegistryData();
				if (operator == 0) {
					regData.setOptOperator(RegistryData.EQUAL);
				} else {
					regData.setOptOperator(RegistryData.NOT_EQUAL);
				}
				regData.setDataName(scCondition.data);
				regData.setDataType(scCondition.getRegistryDataType());
				regData.setDataValue(scCondition.registryData);
				network.setOptRegistryData(regData);
			} else {
				// A name ending in a backslash is treated as a registry key; any other name is
				// treated as a value name.
				if (scCondition.data.endsWith("\\")) {
					RegistryKey regKey = new RegistryKey();
					regKey.setKeyName(scCondition.data);
					if (operator == 2) {
						regKey.setOptOperator(RegistryKey.EXIST);
					} else {
						regKey.setOptOperator(RegistryKey.NOT_EXIST);
					}
					network.setOptRegistryKey(regKey);
				} else {
					RegistryValue regKey = new RegistryValue();
					regKey.setValueName(scCondition.data);
					if (operator == 2) {
						regKey.setOptOperator(RegistryValue.EXIST);
					} else {
						regKey.setOptOperator(RegistryValue.NOT_EXIST);
					}
					network.setOptRegistryValue(regKey);
				}
			}
			alSignature.addAlRegistry(network);
		}
	}

	private void convertTpm(AlSignature alSignature, Map<String, Set<ScAutoSwitchCondition>> oneSet) {
		Set<ScAutoSwitchCondition> set = oneSet.get(TPM);

		Iterator<ScAutoSwitchCondition> itIp = set.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			TpmDevice network = new TpmDevice();
			if (scCondition.isEqual()) {
				network.setOptOperator(TpmDevice.EQUAL);
			} else {
				network.setOptOperator(TpmDevice.NOT_EQUAL);
			}
			network.setOptType(scCondition.getTPMType());
			alSignature.addTpmDevice(network);
		}
	}

	
	/**
	 * Only one CMS condition is used, because the signature holds a single optional CmsConnection;
	 * any further CMS rows in the set are ignored, and the HashSet gives no order for which one
	 * wins.
	 */
	private void convertCMS(AlSignature alSignature, Map<String, Set<ScAutoSwitchCondition>> oneSet) {
		Set<ScAutoSwitchCondition> set = oneSet.get(CMS);

		Iterator<ScAutoSwitchCondition> itIp = set.iterator();
		if (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			CmsConnection network = new CmsConnection();
			// The connection status is fixed at 1 for every converted CMS condition.
			network.setConnectionStatus(1L);
			if (scCondition.isEqual()) {
				network.setOptOperator(CmsConnection.EQUAL);
			} else {
				network.setOptOperator(CmsConnection.NOT_EQUAL);
			}
			alSignature.setOptCmsConnection(network);
		}
	}
	
	private void convertNetwork(AlSignature alSignature, Map<String, Set<ScAutoSwitchCondition>> oneSet) {
		Set<ScAutoSwitchCondition> set = oneSet.get(NETWORK);

		Iterator<ScAutoSwitchCondition> itIp = set.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			NetworkConnection network = new NetworkConnection();
			// As with CMS, the connection status is fixed at 1, while the interface type comes
			// from the condition.
			network.setOptConnectionStatus(1L);
			if (scCondition.isEqual()) {
				network.setOptOperator(NetworkConnection.EQUAL);
			} else {
				network.setOptOperator(NetworkConnection.NOT_EQUAL);
			}
			network.setOptNetworkInterfaceType(scCondition.getNetworkType());
			alSignature.addNetworkConnection(network);
		}
	}

	private void convertWins(AlSignature alSignature, Map<String, Set<ScAutoSwitchCondition>> oneSet) {
		Set<ScAutoSwitchCondition> notSet = oneSet.get(NOTWINS);
		Set<ScAutoSwitchCondition> set = oneSet.get(WINS);
		
		// As with DNS and DHCP, all NOT WINS servers go into one NOT_EQUAL criteria and all EQUAL
		// ones into one EQUAL criteria; each is added only when non-empty.
		WinsServerAddress address = new WinsServerAddress();
		address.setOptMode(WinsServerAddress.MATCH_ANY_HOST_ADDR);
		address.setOptOperator(WinsServerAddress.NOT_EQUAL);
		Iterator<ScAutoSwitchCondition> itIp = notSet.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			this.convertOneWins(address, scCondition);
		}
		if (notSet.size() > 0) {
			alSignature.addWinsServerAddress(address);
		}
		
		address = new WinsServerAddress();
		address.setOptMode(WinsServerAddress.MATCH_ANY_HOST_ADDR);
		address.setOptOperator(WinsServerAddress.EQUAL);
		itIp = set.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			this.convertOneWins(address, scCondition);
		}
		if (set.size() > 0) {
			alSignature.addWinsServerAddress(address);
		}
	}

	private void convertOneWins(WinsServerAddress address, ScAutoSwitchCondition scCondition) {
		IpAddress ip = new IpAddress();
		ip.setContent(scCondition.data);
		address.addIpAddress(ip);
	}
	
	private void convertDhcp(AlSignature alSignature, Map<String, Set<ScAutoSwitchCondition>> oneSet) {
		Set<ScAutoSwitchCondition> notSet = oneSet.get(NOTDHCP);
		Set<ScAutoSwitchCondition> set = oneSet.get(DHCP);

		DhcpServerAddress address = new DhcpServerAddress();
		address.setOptOperator(DhcpServerAddress.NOT_EQUAL);
		Iterator<ScAutoSwitchCondition> itIp = notSet.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			this.convertOneDhcp(address, scCondition);
		}
		if (notSet.size() > 0) {
			alSignature.addDhcpServerAddress(address);
		}
		
		address = new DhcpServerAddress();
		address.setOptOperator(DhcpServerAddress.EQUAL);
		itIp = set.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			this.convertOneDhcp(address, scCondition);
		}
		if (set.size() > 0) {
			alSignature.addDhcpServerAddress(address);
		}
	}

	private void convertOneDhcp(DhcpServerAddress address, ScAutoSwitchCondition scCondition) {
		int subtype = scCondition.getSubType();
		// Subtype 1 is an IP address, anything else a MAC address
		if (subtype == 1) {
			IpAddress ip = new IpAddress();
			ip.setContent(scCondition.data);
			address.addIpAddress(ip);
		} else {
			MacAddress mac = new MacAddress();
			mac.setContent(scCondition.data);
			address.addMacAddress(mac);	
		}
	}

	private void convertDNS(AlSignature alSignature, Map<String, Set<ScAutoSwitchCondition>> oneSet) {
		Set<ScAutoSwitchCondition> notSet = oneSet.get(NOTDNS);
		Set<ScAutoSwitchCondition> set = oneSet.get(DNS);
		
		DnsServerAddress address = new DnsServerAddress();
		address.setOptMode(DnsServerAddress.MATCH_ANY_HOST_ADDR);
		address.setOptOperator(DnsServerAddress.NOT_EQUAL);
		Iterator<ScAutoSwitchCondition> itIp = notSet.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			this.convertOneDns(address, scCondition);
		}
		if (notSet.size() > 0) {
			alSignature.addDnsServerAddress(address);
		}
		
		address = new DnsServerAddress();
		address.setOptMode(DnsServerAddress.MATCH_ANY_HOST_ADDR);
		address.setOptOperator(DnsServerAddress.EQUAL);
		itIp = set.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			this.convertOneDns(address, scCondition);
		}
		if (set.size() > 0) {
			alSignature.addDnsServerAddress(address);
		}
	}

	private void convertOneDns(DnsServerAddress address, ScAutoSwitchCondition scCondition) {
		IpAddress ip = new IpAddress();
		ip.setContent(scCondition.data);
		address.addIpAddress(ip);
	}

	private void convertGateway(AlSignature alSignature, Map<String, Set<ScAutoSwitchCondition>> oneSet) {
		Set<ScAutoSwitchCondition> notSet = oneSet.get(NOTGATEWAY);
		Set<ScAutoSwitchCondition> set = oneSet.get(GATEWAY);
		
		GatewayAddress address = new GatewayAddress();
		address.setOptOperator(GatewayAddress.NOT_EQUAL);
		Iterator<ScAutoSwitchCondition> itIp = notSet.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			this.convertOneGateway(address, scCondition);
		}
		if (notSet.size() > 0) {
			alSignature.addGatewayAddress(address);
		}
		
		address = new GatewayAddress();
		address.setOptOperator(GatewayAddress.EQUAL);
		itIp = set.iterator();
		while (itIp.hasNext()) {
			ScAutoSwitchCondition scCondition = itIp.next();
			this.convertOneGateway(address, scCondition);
		}
		if (set.size() > 0) {
			alSignature.addGatewayAddress(address);
		}
	}

	private void convertOneGateway(GatewayAddress address, ScAutoSwitchCondition scCondition) {
		int subtype = scCondition.getSubType();
		// Subtype 1 is an IP address, anything else a MAC address
		if (subtype == 1) {
			IpAddress ip = new IpAddress();
			ip.setContent(scCondition.data);
			address.addIpAddress(ip);
		} else {
			MacAddress mac = new MacAddress();
			mac.setContent(scCondition.data);
			address.addMacAddress(mac);	
		}
	}

	private void convertOneLocalHost(LocalHostAddress address, ScAutoSwitchCondition scCondition) {
		int subtype = scCondition.getSubType();
		// Subtype 0 is a single IP, 1 an IP range "start-end", anything else a subnet "address-mask"
		if (subtype == 0) {
			IpAddress ip = new IpAddress();
			ip.setContent(scCondition.data);
			address.addIpAddress(ip);
		} else {
			int pos = scCondition.data.indexOf("-");
			String start = scCondition.data.substring(0, pos);
			String end = scCondition.data.substring(pos+1);
			if (subtype == 1) {
				IpRange range = new IpRange();
				range.setStart(start);
				range.setEnd(end);
				address.addIpRange(range);
			} else {
				SubNet subnet = new SubNet();
				subnet.setNetAddr(start);
				subnet.setNetMask(end);
				address.addSubNet(subnet);
			}
		}
	}
	
	/**
	 * Create a new set.
	 * 
	 * @return Map holding an empty set of rules for each key
	 */
	private Map<String, Set<ScAutoSwitchCondition>> createNewSet() {
		// Every key gets an empty set up front so the converters can call get() without null
		// checks.
		Map<String, Set<ScAutoSwitchCondition>> oneSet = new HashMap<String, Set<ScAutoSwitchCondition>>();
		oneSet.put(NOTLOCALIP, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(LOCALIP, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(NOTGATEWAY, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(GATEWAY, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(NOTDHCP, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(DHCP, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(NOTDNS, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(DNS, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(NOTWINS, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(WINS, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(NETWORK, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(CMS, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(TPM, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(REGISTRY, new HashSet<ScAutoSwitchCondition>());
		oneSet.put(DOMAIN, new HashSet<ScAutoSwitchCondition>());
		return oneSet;
	}

	/**
	 * Get all the parsed rules of the location
	 * 
	 * @param oldLocId The location id
	 * @return List A list of ScAutoSwitchCondition
	 */
	private List<ScAutoSwitchCondition> getAllData(String oldLocId) {
		List<ScAutoSwitchCondition> allData = new ArrayList<ScAutoSwitchCondition>();
		try {
			_autoStatement.setString(1, oldLocId);
			ResultSet rst = _autoStatement.executeQuery();
			// Only rows with ReservedInt3 null or 1 are read, so unselected choices are left out.
			while (rst.next()) {
				ScAutoSwitchCondition scCondition = new ScAutoSwitchCondition(rst);
				allData.add(scCondition);
			}
			rst.close();
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}		
		// Sorting uses the condition's natural ordering, which convert() relies on to keep rows of
		// one set together.
		Collections.sort(allData);
		return allData;
	}
	
	/**
	 * Check whether the location has been narrowed according to
	 * the rules of auto-location
	 * 
	 * @param locId Id of the location
	 * @return boolean true if the location has been narrowed
	 * 				   false otherwise
	 */
	public boolean isNarrowedLoc(String locId) {
		return _narrowLocSet.contains(locId);
	}
	
	/**
	 * Returns true when the location has any row whose ReservedInt3 is 0; SQL errors abort through
	 * MigrationLog, and false is returned only if the abort returns.
	 */
	public boolean hasNotSelectedChoice(String locId) {
		try {
			boolean hasCnt = false;
			_notSelectStatement.setString(1, locId);
			ResultSet rs = _notSelectStatement.executeQuery();
			if (rs.next()) {
				int cnt = rs.getInt(1);
				hasCnt = (cnt>0);
			}
			rs.close();
			return hasCnt;
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
			return false;
		}
	}

	/**
	 * Check whether there are any auto-location data for a SC location
	 * 
	 * @param locId Id of the SC location
	 * @return boolean true if there are auto-location data
	 *                 false otherwise
	 */
	public boolean hasAutoLocation(String locId) {
		try {
			_autoCountStatement.setString(1, locId);
			ResultSet rs = _autoCountStatement.executeQuery();
			// A count query always returns one row, so next() is not checked.
			rs.next();
			// This count includes unselected rows, unlike the rows that convert reads.
			boolean hasCnt = (rs.getInt(1)>0);
			rs.close();
			return hasCnt;
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
			return false;
		}
	}
}
