/*
 * Adapts one client computer's network details to a console table row by switching table column
 * indexes onto local fields (IP, DNS, WINS, MAC, gateways) or inherited name, status and domain
 * accessors. The network values live in this object's own fields. The agent's domain id, group id
 * and major version are read and written through a SemAgent that each constructor creates fresh.
 * The inherited showFinderTable flag reroutes some columns in the finder layout, so readers and
 * writers see the same remapping. Secondary DNS and WINS servers never get a column of their own
 * and only appear joined to the primary.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.Utility;

/**
 * This object contains all the information for the network vision of
 * a Client.
 *
 */

public class ClientNetworkInformationObject extends ComputerObject
										    implements ICustomView{

    /**
     * Field identifiers, numbered separately from the *_TABLE_COLUMN_INDEX constants below and not
     * interchangeable with them: IP_ADDRESS is 3 here, but column 3 in setValueAt and getValueAt
     * is the logon name.
     */
    public static final int COMPUTER_NAME			= 0;
	public static final int ONLINE_STATUS			= 1;		
 	public static final int LOGON_NAME				= 2;		
	public static final int IP_ADDRESS				= 3;
	public static final int DNS_SERVER				= 4;
	public static final int WINS_SERVER				= 5;
	public static final int MAC_ADDRESS				= 6;
	public static final int GATEWAYS				= 7;
	public static final int GROUP_NAME				= 8;


	public static final int COMPUTER_ID				= 9;	
	public static final int CLIENT_ID				= 10;
	public static final int COMPUTER_DOMAIN_NAME		= 11;
	public static final int CURRENT_LOGIN_DOMAIN		= 12;
	public static final int TIME_STAMP				= 13;	
	public static final int USN						= 14;	
	public static final int DELETED						=15;
	
	public static final int CURRENT_CLIENT_ID					= 16;
	public static final int LAST_SITE_ID							= 17;
	public static final int LAST_SERVER_ID						= 18;
	public static final int DNS_SERVER2							= 19;
	public static final int WINS_SERVER2							= 20;
	public static final int DEPLOY_STATUS							= 21;

	public static final int PLATFORM					= 28;
	public static final int MAJORVERSION				= 29;

	public static final int DOMAIN_WORKGROUP      = 35;
	
	/**
	 * Column positions matched by setValueAt, getValueAt and getValueTypeAt; they run 0 to 8
	 * without gaps, and every switch case depends on these exact values.
	 */
	public static final int COMPUTER_NAME_TABLE_COLUMN_INDEX 	    = 0;
	public static final int ONLINE_STATUS_TABLE_COLUMN_INDEX 		= 1;		
	public static final int DOMAIN_WORKGROUP_TABLE_COLUMN_INDEX		= 2;		
	public static final int LOGON_NAME_TABLE_COLUMN_INDEX 			= 3;		
	public static final int IP_ADDRESS_TABLE_COLUMN_INDEX 			= 4;
	public static final int DNS_SERVER_TABLE_COLUMN_INDEX			= 5;
	public static final int WINS_SERVER_TABLE_COLUMN_INDEX			= 6;
	public static final int MAC_ADDRESS_TABLE_COLUMN_INDEX			= 7;
	public static final int GATEWAYS_TABLE_COLUMN_INDEX				= 8;

	/**
	 * Holds agent-side settings; both constructors assign it and nothing else in the class
	 * replaces it, so the agent accessors below do not meet null after construction.
	 */
	private SemAgent agent 			= null;
	/**
	 * The group name is kept locally, unlike the domain and group ids, which live on the agent.
	 */
	private String   groupName		= "";

	private String ipAddress    = "0.0.0.0";
	private String dnsServer	= "";
	private String dnsServer2	= "";
	private String winsServer	= "";
	private String winsServer2	= "";
	private String macAddress	= "";
	private String gateways		= "";


    /**
     * Creates an empty object with a new client and agent.
     */
    public ClientNetworkInformationObject()
    {
        super();
        // Fills the inherited client field with an empty SemClient; the other constructor instead
        // hands its client to the parent.
        client = new SemClient();
		agent=new SemAgent();
    }

	/*
     * Creates the object for the given client with a new agent.
     */
	public ClientNetworkInformationObject(SemClient network)
	{
		super(network);
		// The agent is always new, even when a client is supplied, so agent ids and version start
		// at SemAgent's own defaults.
		agent=new SemAgent();
	}

	
	/**
	 * Returns the live agent, so changes made through it show up in the getAgent* accessors.
	 */
	public SemAgent getAgent()
	{
		return this.agent;
	}

	/**
	 * Sets the the value of the object.
	 *
	 * @param object the value of this type in the column type
	 * @param column the column number
	 */
	public void setValueAt(Object object, int column){
		// In the finder layout the IP column is redirected to the DNS column, so writing column 4
		// sets the primary DNS server and leaves ipAddress untouched.
		if( showFinderTable && column == IP_ADDRESS_TABLE_COLUMN_INDEX )
			column = DNS_SERVER_TABLE_COLUMN_INDEX;
		
		// Each value is cast to the type its column expects; a value of another type throws
		// ClassCastException, and a column outside 0 to 8 is ignored without error.
		switch(column){
			case COMPUTER_NAME_TABLE_COLUMN_INDEX:
				// Only the label's text is kept; the icon carried in the JLabelData is dropped.
				setName(((JLabelData)object).getText());
				break;
			case ONLINE_STATUS_TABLE_COLUMN_INDEX:
				setOnlineStatusEx((Integer) object);
				break;
			case DOMAIN_WORKGROUP_TABLE_COLUMN_INDEX:
				setComputerDomainName((String) object);
				break;
			case LOGON_NAME_TABLE_COLUMN_INDEX:
			    setLoginName((String) object);    
				break;
			case IP_ADDRESS_TABLE_COLUMN_INDEX:
				setComputerIp((String)object);
				break;
			case DNS_SERVER_TABLE_COLUMN_INDEX:
				// Only the primary server is replaced; a secondary that passes validation is still
				// appended when this column is read back.
				setDnsServer((String)object);
				break;
			case WINS_SERVER_TABLE_COLUMN_INDEX:
				setWinsServer((String)object);
				break;
			case MAC_ADDRESS_TABLE_COLUMN_INDEX:
				setMacAddress((String)object);
				break;
			case GATEWAYS_TABLE_COLUMN_INDEX:
				setGateways((String)object);
				break;
		}
	}

	/**
	 * Gets the current value of the object.
	 *
	 * @param column the column number
	 * @return the value of this type in the column type
	 */
	public Object getValueAt(int column){
		// Same finder redirect as setValueAt, so in that layout columns 4 and 5 both return the
		// combined DNS servers.
		if( showFinderTable && column == IP_ADDRESS_TABLE_COLUMN_INDEX )
			column = DNS_SERVER_TABLE_COLUMN_INDEX;
		
		switch(column){
			case COMPUTER_NAME_TABLE_COLUMN_INDEX:
				// A new JLabelData is built on every call from the current name and icon.
				return new JLabelData(getName(), getIcon());
			case ONLINE_STATUS_TABLE_COLUMN_INDEX:
				// Reading the status column returns the inherited health icon, not the Integer
				// written through setValueAt.
				return getHealthIcon();
			case DOMAIN_WORKGROUP_TABLE_COLUMN_INDEX:
	  			return getComputerDomainName();
			case LOGON_NAME_TABLE_COLUMN_INDEX:
	  			return getLoginName();
			case IP_ADDRESS_TABLE_COLUMN_INDEX:
				return getComputerIp();
			case DNS_SERVER_TABLE_COLUMN_INDEX:
				return getAllDnsServers();
			case WINS_SERVER_TABLE_COLUMN_INDEX:
				return getAllWinsServers();
			case MAC_ADDRESS_TABLE_COLUMN_INDEX:
				return getMacAddress();
			case GATEWAYS_TABLE_COLUMN_INDEX:
				return getGateways();
		}
		// Columns outside 0 to 8 fall through to null.
		return null;
	}

	public Class<?> getValueTypeAt(int column){
		// The finder remap sends column 2 to column 3; both are String, so the reported type is
		// the same either way.
		if( showFinderTable && column == DOMAIN_WORKGROUP_TABLE_COLUMN_INDEX )
			column = LOGON_NAME_TABLE_COLUMN_INDEX;
		
		switch(column){
		    case COMPUTER_NAME_TABLE_COLUMN_INDEX:
				return JLabelData.class;
			case DOMAIN_WORKGROUP_TABLE_COLUMN_INDEX:
				return String.class;
			case LOGON_NAME_TABLE_COLUMN_INDEX:
				return String.class;
			case IP_ADDRESS_TABLE_COLUMN_INDEX:
				return String.class;
			case DNS_SERVER_TABLE_COLUMN_INDEX:
				return String.class;
			case WINS_SERVER_TABLE_COLUMN_INDEX:
				return String.class;
			case MAC_ADDRESS_TABLE_COLUMN_INDEX:
				return String.class;
			case GATEWAYS_TABLE_COLUMN_INDEX:
				return String.class;
		}

		// Null is returned for the online status column, which has no case here, and for any
		// column outside 0 to 8.
		return null;
	}


	/**
	 * Sets the current Ip address of this object.
	 *
	 * @param ipAddress the Ip address of this object.
	 */
	 public void setComputerIp(String ipAddress)
	 {
	 	this.ipAddress=ipAddress;
	 }
	 public String getComputerIp()
	 {
	 	return ipAddress;
	 }

	public void setDnsServer(String dnsServer)
	{
		this.dnsServer=dnsServer;
	}
	public void setDnsServer2(String dnsServer2)
	{
		this.dnsServer2=dnsServer2;
	}
	public String getDnsServer()
	{
		return dnsServer; 
	}
	public String getDnsServer2()
	{
		return dnsServer2;
	}
	public String getAllDnsServers()
	{
		if(dnsServer2 == null || dnsServer2.length() == 0 || 
			Utility.isValidIPAddress(dnsServer2) == false)
			return dnsServer;
			
		return dnsServer + ";" + dnsServer2;
	}
	public String getWinsServer()
	{
		return winsServer;
	}
	public String getWinsServer2()
	{
		return winsServer2;
	}
	/**
	 * Same rule as getAllDnsServers applied to WINS: the secondary follows ";" only when present
	 * and accepted by Utility.isValidIPAddress.
	 */
	public String getAllWinsServers()
	{
		if(winsServer2 == null || winsServer2.length() == 0 || 
			Utility.isValidIPAddress(winsServer2) == false)
			return winsServer;
			
		return winsServer + ";" + winsServer2;
	}
	public void setWinsServer(String winsServer)
	{
		this.winsServer=winsServer;
	}
	public void setWinsServer2(String winsServer2)
	{
		this.winsServer2=winsServer2;
	}
	public String getMacAddress()
	{
		return macAddress;
	}
	public void setMacAddress(String macAddress)
	{
		this.macAddress=macAddress;
	}
	public void setGateways(String gateways)
	{
		this.gateways=gateways;
	}
	public String getGateways()
	{
		return gateways;
	}

	/**
	 * Domain and group ids are read from the agent, while getAgentGroupName reads the local
	 * groupName field.
	 */
	public String getAgentDomainId()
	{
		return agent.getOptDomainId();
	}

	public String getAgentGroupId()
	{
		return agent.getOptGroupId();
	}

	public String getAgentGroupName()
	{
		return groupName;
	}

	public void setAgentGroupName(String groupName)
	{
		this.groupName=groupName;
	}
	
	public void setAgentDomainId(String value)
	{
		agent.setOptDomainId(value);
	}
	

	/**
	 * Reads the timestamp through getAgent, which returns the same agent the other accessors use.
	 */
	public long getAgentTime()
	{
		return getAgent().getTimeStamp();
	}

	public Integer getAgentVersionMajor()
	{		
		return agent.getOptAgentVersionMajor();
	}

	/**
	 * The major version is stored on the agent and passed through unchanged in both directions.
	 */
	public void setAgentVersionMajor(Integer agentMajor)
	{
		agent.setOptAgentVersionMajor(agentMajor);
	}

}
