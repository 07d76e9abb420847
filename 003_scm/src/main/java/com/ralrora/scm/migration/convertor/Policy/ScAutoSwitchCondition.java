package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.ResultSet;
import java.sql.SQLException;

// One auto location condition row.
// Type = condition type << 3 | condition sub-type
// type - 0: Gateway
//   sub - 0: Mac - Mac to Mac Comparison
//   sub - 1: IP - IP to IP Comparison
// type - 1: DHCP Server
// type - 2: DNS Server
// type - 3: WINS
// type - 4: Local IP
//   sub - 0: IP address
//   sub - 1: IP range
//   sub - 2: IP subnet
// type - 5: Network Connections
// type - 6: CMS
// type - 7: HI
// type - 8: TPM
// type - 9: Registry Key
// type - 10: Domain
// ReservedInt1: define the operator
//   0 - equal operator
//   otherwise - not equal operator
// ReservedInt2: define the registry type
//   0 - Data is a string.
//   1 - Data is an integer
//   2 - Data is a binary array
// ReservedStr2: define the registry data

public class ScAutoSwitchCondition implements Comparable<ScAutoSwitchCondition>
{

	public static final int GATEWAY = 0;
	public static final int DHCP = 1;
	public static final int DNS = 2;
	public static final int WINS = 3;
    public static final int LOCALIP = 4;
    public static final int NETWORK = 5;
    public static final int CMS = 6;
    public static final int HI = 7;
    public static final int TPM = 8;
    public static final int REGISTRY = 9;
    public static final int DOMAIN = 10;

    public static final int IP_ADDRESS = 0;
    public static final int IP_RANGE = 1;
    public static final int IP_SUBNET = 2;

    public static final int MAC_MAC = 0;
    public static final int MAC_IP = 1;

    //Mapping the network type in GAC and ESM.
    private static final Integer[] NETWORK_TYPE_LIST = new Integer[]{
        null, // auto detect = 0,
        NetworkConnection.DUN, // dun = 1,
        NetworkConnection.VP_CHECKPOINT, // checkpoint = 2,
        NetworkConnection.VP_CISCO3000, // cisco = 3,
        null,
        NetworkConnection.VP_ENTERASYS_AURO, // enterasysauro = 5,
        NetworkConnection.PPTP, // pptp = 6,
        NetworkConnection.VP_NETSCREEN, // juniper netscreen = 7,
        NetworkConnection.VP_NORTEL, // nortel = 8,
        NetworkConnection.VP_SAFENET, // safenet = 9,
        null, // ssl vpn = 10,
        NetworkConnection.VP_AVENTAIL_SSLVPN, // sonicwall = 11,
    };

    private static final Integer[] TPM_TYPE_LIST = new Integer[]{
    	null, // any TPM device = 0
    	TpmDevice.IBM_TPM_TOKEN, // IBM TPM
    	TpmDevice.HP_TPM_TOKEN // HP TPM
    };
    
    private static final Integer[] REGISTRY_DATA_TYPE = new Integer[]{
    	RegistryData.REG_SZ, // string value
    	RegistryData.REG_DWORD, // DWORD value
    	RegistryData.REG_BINARY // Binary value
    };

	/**
	 * Packed value: condition type in the upper bits and sub-type in the low 3 bits. For example,
	 * 33 = 4 << 3 | 1, which is a Local IP range.
	 */
	int type;
    String data;
    byte setNum;
    int operator;
    int registryType;
    String registryData;
    
    /**
     * Reads one condition row. On SQLException the failure is handed to MigrationLog.logAndAbort.
     * Fields read before the failing column keep their values, and the rest stay at default
     * values.
     */
    public ScAutoSwitchCondition(ResultSet rst)
    {
    	try
    	{
    		this.type = rst.getInt("Type");
    		this.data = rst.getString("Data");
    		this.setNum = rst.getByte("SetNum");
    		this.operator = rst.getInt("ReservedInt1");
    		this.registryType = rst.getInt("ReservedInt2");
    		this.registryData = rst.getString("ReservedStr2");
    	}
    	catch (SQLException e)
    	{
    		MigrationLog.logAndAbort(e);
    	}
    }

	/**
	 * Orders by SetNum first. Within a set, Local IP conditions come before non Local IP ones, which
	 * sort by type. Local IP conditions with "not equal" come before "equal" ones. A null argument
	 * sorts before this one.
	 */
	@Override
	public int compareTo(ScAutoSwitchCondition o)
    {
		if ( o == null )
			return 1;
		
		ScAutoSwitchCondition other = o;
	    // This subtraction cannot overflow because setNum is a byte.
	    int ret = setNum - other.setNum;
	    if ( 0 != ret )
	    	return ret;

	    if (isLocalIP())
	    {
	      if (!other.isLocalIP())
	        return -1;
	    }
	    else if (other.isLocalIP())
	    	return 1;

	    if (!isLocalIP() && !other.isLocalIP())
	    	return type - other.type;

        // Local IP
        if (isEqual() && !other.isEqual())
        	return 1;
        else if (!isEqual() && other.isEqual())
        	return -1;

        // Both Local IP with the same operator sense, so order by the packed value, which means by
        // sub-type.
        return type - other.type;
    }

	public boolean isLocalIP()
    {
		int type = getType();
		if ( type == ScAutoSwitchCondition.LOCALIP )
        	return true;
    	
      	return false;
    }

    /**
     * Removes the 3 sub-type bits. For example, 33 >> 3 = 4 (LOCALIP).
     */
    public int getType()
    {
    	return type >> 3;
    }

    /**
     * Keeps only the low 3 bits, giving sub-types 0 to 7. For example, 33 & 7 = 1 (IP_RANGE).
     */
    public int getSubType()
    {
    	return type & 7;
    }

    /**
     * Only 0 means equal. Any other value is treated as "not equal".
     */
    public boolean isEqual()
    {
    	return (operator == 0);
    }
    
    public int getOperator()
    {
    	return operator;
    }

	/**
	 * Maps the numeric Data value through NETWORK_TYPE_LIST. It returns null for out-of-range
	 * values and for slots 0, 4 and 10. It throws for non-Network conditions, and
	 * NumberFormatException if Data is not an integer; a null Data throws as well.
	 */
	public Integer getNetworkType()
    {
    	if ( getType() != ScAutoSwitchCondition.NETWORK )
			throw new UnsupportedOperationException("This is not Network Type:" + type);
		
		int netType = Integer.parseInt( this.data );
		if ( netType >= 0 && netType < NETWORK_TYPE_LIST.length )
	  		return NETWORK_TYPE_LIST[netType];
		else
	  		return null;
    }
    
    /**
     * Same lookup as getNetworkType, using TPM_TYPE_LIST. Index 0 and out-of-range values give
     * null.
     */
    public Integer getTPMType()
    {
    	if (getType() != ScAutoSwitchCondition.TPM)
    		throw new UnsupportedOperationException("This is not TPM Type:" + type);

    	int netType = Integer.parseInt( this.data );
    	if ( netType >= 0 && netType < TPM_TYPE_LIST.length)
    		return TPM_TYPE_LIST[netType];
    	else
    		return null;
    }
    
    /**
     * Out-of-range registry types fall back to a string (REG_SZ) instead of null, so callers
     * always get a type.
     */
    public Integer getRegistryDataType()
    {
    	if (getType() != ScAutoSwitchCondition.REGISTRY)
    		throw new UnsupportedOperationException("This is not Registry Type:" + type);
    	
    	if ( registryType >= 0 && registryType < REGISTRY_DATA_TYPE.length)
    		return REGISTRY_DATA_TYPE[registryType];
    	else
    		return RegistryData.REG_SZ;
    }
    
    /**
     * Compares every field read from the row. This is stricter than compareTo, which ignores data
     * and registry fields, so compareTo can return 0 for objects that are not equal.
     */
    @Override
    public boolean equals(Object obj)
    {
    	if (!(obj instanceof ScAutoSwitchCondition))
    		return false;
    	
    	ScAutoSwitchCondition other = (ScAutoSwitchCondition)obj;
    	if ( setNum == other.setNum &&
    			type == other.type &&
    			operator == other.operator &&
    			registryType == other.registryType &&
    			((data == null && other.data == null) 
    					|| (data != null && data.equals(other.data))) &&
    			((registryData == null && other.registryData == null) 
    					|| (registryData != null && registryData.equals(other.registryData))))
    		return true;
    	
    	return false;
    }
    
	/**
	 * Hashes the concatenated text of the same fields that equals checks, so equal objects give
	 * equal hashes. A null string field appends "null", which matches equals because it treats two
	 * nulls as equal.
	 */
	@Override
	public int hashCode()
	{
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(this.type);
		strBuffer.append(this.data);
		strBuffer.append(this.setNum);
		strBuffer.append(this.operator);
		strBuffer.append(this.registryType);
		strBuffer.append(this.registryData);
		return strBuffer.toString().hashCode();
	}
}
