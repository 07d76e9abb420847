/*
 * Builds firewall host triggers from HostItem rows during migration and caches one result per
 * owner group and id pair. convert builds a key from the local and remote ids and checks the
 * cache. On a miss it takes a copy of the parent group's cached trigger as the base, and
 * getOldNicList adds this group's rows to it through addAddress. Local rows go into the local host
 * trigger and remote rows into the remote one, each in the single container that getHostContainer
 * picks. Inheritance only reads the cache, so a parent group must be converted before its
 * children.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwHostConvertor {
    /**
     * Selects enabled rows of groups whose trigger flag is set; the first parameter is matched
     * against HostGroupID and the second against Owner.
     */
    private static final String QUERY =
            "Select h.* from HostItem h, HostGroup hg " +
            "where h.HostGroupID=hg.HostGroupID and " +
            	  "hg.xTrigger=1 and h.Enable=1 and " +
            	  " h.HostGroupID=? and h.Owner=?";
    /**
     * Counts the opposite rows: those with the same group and owner where the group trigger flag
     * or the row enable flag is off.
     */
    private static final String UNSELECT_QUERY =
            "Select count(*) from HostItem h, HostGroup hg " +
            "where h.HostGroupID=hg.HostGroupID and " +
            	  "(hg.xTrigger=0 or h.Enable=0) and " +
            	  " h.HostGroupID=? and h.Owner=?";

    /**
     * Values of the HostItem Type column that addAddress switches on; Value2 is read only for
     * IP_RANGE and SUBNET.
     */
    public static final int    DNS_HOST = 1;
    public static final int    MAC_ADDRESS = 2;
    public static final int    IP_ADDRESS = 3;
    public static final int    DNS_DOMAIN    = 4;
    public static final int    IP_RANGE = 5;
    public static final int    SUBNET = 6;

    private Connection _scConnection;
    private PreparedStatement _statement;
    private PreparedStatement _unselectStatement;

    /**
     * Shared instance handed out by getInstance; only the connection passed on the first call is
     * ever used.
     */
    private static FwHostConvertor myConvertor;
    //<key:local_id+remote_id+groupId / <按local_id+remote_id拆分的ds查询结果>
    private Map<String, List<FwHostTrigger>> _groupResultMap = new HashMap<String, List<FwHostTrigger>>();

    /**
     * Both statements are prepared once; getOldNicList and hasUnselectTrigger rebind their
     * parameters and reuse them on every call.
     */
    public FwHostConvertor(Connection scConnection) {
        _scConnection = scConnection;

        try {
            _statement= _scConnection.prepareStatement(QUERY);
            _unselectStatement = _scConnection.prepareStatement(UNSELECT_QUERY);
        } catch (SQLException e) {
            MigrationLog.logAndAbort(e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        _statement.close();
        _unselectStatement.close();
    }

    /**
     * Later calls return the first instance whatever connection they pass, so its cache lasts for
     * the whole run.
     */
    public static FwHostConvertor getInstance(Connection scConnection) {
    	if (myConvertor == null) {
    		myConvertor = new FwHostConvertor(scConnection);
    	}

    	return myConvertor;
    }


    public FwHostTrigger convert(
    		String localId, String remoteId,
            String scGroupId, String scParentGroupId)
    {
    	if (localId == null && remoteId == null)
    		return null;
    	// Tags each id with its side and length, so localId "12" with remoteId "3" gives
    	// "L2:12R1:3", and remoteId "3" alone gives "R1:3"; the cache key is scGroupId followed by
    	// this part.
    	String groupId = null;
    	if (localId != null)
    		groupId = "L" + localId.length() + ":" + localId;
    	if (remoteId != null) {
    		// Each id goes into the key part tagged with its side and length, so distinct id
    		// pairs never give the same key part.
    		if (groupId == null)
    			groupId = "R" + remoteId.length() + ":" + remoteId;
    		else
    			groupId += "R" + remoteId.length() + ":" + remoteId;
    	}
    	if (groupId == null)
    		return null;

//    	 先查本地Map<local_id+remote_id+groupId>中是否有记录
        List<FwHostTrigger> nicList = _groupResultMap.get(scGroupId + groupId);
        // A cached list means this pair was converted before; an empty list records that no
        // trigger resulted, so null is returned again without querying.
        if (nicList != null)
        {
        	if (nicList.size() == 0)
        		return null;
        	FwHostTrigger trigger = nicList.get(0);
            // The cached trigger is passed through ConvertorHelper.getNewCopy rather than being
            // handed out as the cached object itself.
            return (FwHostTrigger)ConvertorHelper.getNewCopy(trigger);
        }

        List<FwHostTrigger> addedList = new ArrayList<FwHostTrigger>();
        // The empty list is cached before any query, so a pair that yields nothing is remembered
        // as empty; the list receives its single trigger below if one results.
        _groupResultMap.put(scGroupId + groupId, addedList);

        //再从父亲group继承且自建记录
        List<FwHostTrigger> inheritedNic = null;
        if (scParentGroupId != null) {
            // 看父亲map是否有记录
            inheritedNic = (List)_groupResultMap.get(scParentGroupId + groupId);
        }

        FwHostTrigger trigger = null;
        // The parent's cached trigger is copied and used as the base, so this group's own
        // addresses are added after the inherited ones.
        if (inheritedNic != null && inheritedNic.size() > 0) {
        	trigger = inheritedNic.get(0);
        	trigger = (FwHostTrigger) ConvertorHelper.getNewCopy(trigger);
        }

//        继承父亲Group
        trigger = getOldNicList(localId, remoteId, scGroupId, trigger);
        if (trigger != null) {
        	addedList.add(trigger);
        	return (FwHostTrigger)ConvertorHelper.getNewCopy(trigger);
        }

        // Reached only with null, which leaves the cached list empty.
        return trigger;

    }

    /**
     * Adds the enabled rows for localId, then for remoteId, to parentTrigger, which may start as
     * null. Each id is bound as the host group id, with scGroupId as the owner, and both queries
     * reuse the same prepared statement.
     */
    private FwHostTrigger getOldNicList(String localId, String remoteId, String scGroupId, FwHostTrigger parentTrigger)
    {
    	if (localId == null && remoteId == null)
    		return null;
        ResultSet rs;
        try
        {
        	if (localId != null) {
	        	_statement.setString(1, localId);
	        	_statement.setString(2, scGroupId);
	        	rs = _statement.executeQuery();
	        	while(rs.next()){
	        		parentTrigger = addAddress(rs, parentTrigger, true);
	        	}
	        	rs.close();
        	}
        	if (remoteId != null) {
	        	_statement.setString(1, remoteId);
	        	_statement.setString(2, scGroupId);
	        	rs = _statement.executeQuery();
	        	while(rs.next()){
	        		parentTrigger = addAddress(rs, parentTrigger, false);
	        	}
	        	rs.close();
        	}
        }
        catch (SQLException e)
        {
            MigrationLog.logAndAbort(e);
        }
        return parentTrigger;
    }


    /**
     * Reads Type, Value1 and Value2 from the current row and adds one address to the local or
     * remote side; a Type outside the six constants leaves the trigger unchanged, possibly still
     * null.
     */
    private FwHostTrigger addAddress(ResultSet rs, FwHostTrigger parentTrigger, boolean isLocal) throws SQLException {
    	byte type = rs.getByte("Type");
    	String value1 = rs.getString("Value1");
    	String value2 = rs.getString("Value2");

    	switch(type) {
    	case DNS_HOST: {
    		DnsHost dnsHost = new DnsHost();
    		dnsHost.setContent(value1);

    		parentTrigger = addDnsHost(parentTrigger, dnsHost, isLocal);
    		break;
    	}
    	case MAC_ADDRESS: {
    		MacAddress macAddress = new MacAddress();
    		macAddress.setContent(value1);

    		parentTrigger = addMacAddress(parentTrigger, macAddress, isLocal);
    		break;
    	}
    	case IP_ADDRESS: {
    		IpAddress ipAddress = new IpAddress();
    		ipAddress.setContent(value1);

    		parentTrigger = addIpAddress(parentTrigger, ipAddress, isLocal);
    		break;
    	}
    	case DNS_DOMAIN: {
    		DnsDomain dnsDomain = new DnsDomain();
    		dnsDomain.setContent(value1);

    		parentTrigger = addDnsDomain(parentTrigger, dnsDomain, isLocal);
    		break;
    	}
    	// A range takes Value1 as its start and Value2 as its end.
    	case IP_RANGE: {
    		IpRange ipRange = new IpRange();
    		ipRange.setStart(value1);
    		ipRange.setEnd(value2);

    		parentTrigger = addIpRange(parentTrigger, ipRange, isLocal);
    		break;
    	}
    	// A subnet takes Value1 as the network address and Value2 as the mask.
    	case SUBNET: {
    		SubNet subNet = new SubNet();
    		subNet.setNetAddr(value1);
    		subNet.setNetMask(value2);

    		parentTrigger = addSubNet(parentTrigger, subNet, isLocal);
    		break;
    	}
    	default:
    	}
    	return parentTrigger;
    }

    /**
     * Each add method creates the trigger on demand, so a trigger exists only once an address has
     * been added; the methods differ only in which container method they call.
     */
    private FwHostTrigger addSubNet(FwHostTrigger parentTrigger, SubNet subNet, boolean isLocal) {
    	if (parentTrigger == null)
    		parentTrigger = new FwHostTrigger();

		FwHostContainer hostContainer = getHostContainer(parentTrigger, isLocal);

		hostContainer.addSubNet(subNet);
		return parentTrigger;
	}

	private FwHostTrigger addIpRange(FwHostTrigger parentTrigger, IpRange ipRange, boolean isLocal) {
		if (parentTrigger == null)
    		parentTrigger = new FwHostTrigger();

		FwHostContainer hostContainer = getHostContainer(parentTrigger, isLocal);

		hostContainer.addIpRange(ipRange);
		return parentTrigger;
	}

	private FwHostTrigger addDnsDomain(FwHostTrigger parentTrigger, DnsDomain dnsDomain, boolean isLocal) {
		if (parentTrigger == null)
    		parentTrigger = new FwHostTrigger();

		FwHostContainer hostContainer = getHostContainer(parentTrigger, isLocal);

		hostContainer.addDnsDomain(dnsDomain);
		return parentTrigger;
	}

	private FwHostTrigger addIpAddress(FwHostTrigger parentTrigger, IpAddress ipAddress, boolean isLocal) {
		if (parentTrigger == null)
    		parentTrigger = new FwHostTrigger();

		FwHostContainer hostContainer = getHostContainer(parentTrigger, isLocal);

		hostContainer.addIpAddress(ipAddress);
		return parentTrigger;
	}

	private FwHostTrigger addMacAddress(FwHostTrigger parentTrigger, MacAddress macAddress, boolean isLocal) {
		if (parentTrigger == null)
    		parentTrigger = new FwHostTrigger();

		FwHostContainer hostContainer = getHostContainer(parentTrigger, isLocal);

		hostContainer.addMacAddress(macAddress);
		return parentTrigger;
	}

	private FwHostTrigger addDnsHost(FwHostTrigger parentTrigger, DnsHost dnsHost, boolean isLocal) {
		if (parentTrigger == null)
    		parentTrigger = new FwHostTrigger();

		FwHostContainer hostContainer = getHostContainer(parentTrigger, isLocal);

		hostContainer.addDnsHost(dnsHost);
		return parentTrigger;
	}

	/**
	 * Returns the first container of the chosen side, creating the side trigger and the container
	 * when they are missing, so every address of one side ends up in container 0, even on an
	 * inherited base.
	 */
	private FwHostContainer getHostContainer(FwHostTrigger parentTrigger, boolean isLocal) {
		FwHostContainer hostContainer;
		if (isLocal) {
			LocalHostTrigger localTrigger = parentTrigger.getOptLocalHostTrigger();
			if (localTrigger == null) {
				localTrigger = new LocalHostTrigger();
				parentTrigger.setOptLocalHostTrigger(localTrigger);
			}
			hostContainer = null;
			// A missing or empty child list means the side has no container yet.
			if (localTrigger.getChildren() != null && localTrigger.getChildren().size() > 0) {
				hostContainer = localTrigger.getFwHostContainer(0);
			}

			if (hostContainer == null) {
				hostContainer = new FwHostContainer();
				localTrigger.addFwHostContainer(hostContainer);
			}
		} else {
			RemoteHostTrigger remoteTrigger = parentTrigger.getOptRemoteHostTrigger();
			if (remoteTrigger == null) {
				remoteTrigger = new RemoteHostTrigger();
				parentTrigger.setOptRemoteHostTrigger(remoteTrigger);
			}
			hostContainer = null;
			if (remoteTrigger.getChildren() != null && remoteTrigger.getChildren().size() > 0) {
				hostContainer = remoteTrigger.getFwHostContainer(0);
			}
			if (hostContainer == null) {
				hostContainer = new FwHostContainer();
				remoteTrigger.addFwHostContainer(hostContainer);
			}
		}
		return hostContainer;
	}

    /**
     * Checks whether localId, then remoteId, has any disabled row, or any row in a group whose
     * trigger flag is off, with scGroupId as the owner; the remote query runs only when the local
     * count is zero.
     */
    public boolean hasUnselectTrigger(String localId, String remoteId, String scGroupId) {
    	try {
    		_unselectStatement.setString(1, localId);
    		_unselectStatement.setString(2, scGroupId);
            ResultSet rs = _unselectStatement.executeQuery();

            boolean hasCnt = false;
            if (rs.next()) {
            	int cnt = rs.getInt(1);
        		hasCnt = (cnt > 0);
            }
            rs.close();

            if (hasCnt)
            	return hasCnt;

    		_unselectStatement.setString(1, remoteId);
    		_unselectStatement.setString(2, scGroupId);
            rs = _unselectStatement.executeQuery();

            if (rs.next()) {
            	int cnt = rs.getInt(1);
        		hasCnt = (cnt > 0);
            }
            rs.close();
            return hasCnt;
    	} catch (SQLException e) {
            MigrationLog.logAndAbort(e);
            // Returns false once the exception has been handed to MigrationLog.logAndAbort.
            return false;
        }
    }
}
