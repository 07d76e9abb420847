/*
 * Converts a legacy network interface group, as set for one legacy group, into an
 * FwNetworkInterfaceTrigger by reading NetworkInterface rows over JDBC. Rows of a system type
 * become links to the matching system FwNetworkInterfaceGroup, found once at construction in the
 * first domain's interface pool; other rows become local FwNetworkInterface entries. Each result
 * is cached under the group id plus nic group id. A group's trigger starts from a copy of the
 * nearest ancestor's cached trigger, so ancestors must be converted first for their interfaces to
 * be inherited. The two prepared statements belong to the connection given to the first instance.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.FwInterfaceContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NicConvertor {
	/**
	 * Parameters are set in getOldNicList in this order: the nic group id, then the owning legacy
	 * group id.
	 */
	private static final String QUERY = "Select * from NetworkInterface "
			+ "where NicGroupID=?" + " and Owner=?";

	private static final String TYPE_QUERY = "Select NicType from NicGroup "
			+ "where NicGroupID=?" ;
	
	/**
	 * Indexed by the legacy byte type; index 0 has no schema type. For example, legacy 4 maps to
	 * ETHERNET and 5 to ALL; types 10 and above have no entry.
	 */
	private static final Integer[] NICTYPE = {null, FwNetworkInterface.VPN, FwNetworkInterface.DUN, FwNetworkInterface.WLAN,
		 FwNetworkInterface.ETHERNET, FwNetworkInterface.ALL, FwNetworkInterface.PPTP, FwNetworkInterface.VP_CISCO3000,
		 FwNetworkInterface.VP_SAFENET, FwNetworkInterface.VP_NETSCREEN};
	
	private static NicConvertor myConvertor = null;
	private Connection _scConnection = null;
	private PreparedStatement _statement = null;
	private PreparedStatement _typeStatement = null;
	
	/**
	 * Key is group id concatenated with nic group id. An empty list marks a pair that was
	 * processed and produced no trigger; otherwise the list holds the one cached trigger.
	 */
	private Map<String, List<FwNetworkInterfaceTrigger>> _parentNicGroupMap = new HashMap<String, List<FwNetworkInterfaceTrigger>>();
	/**
	 * Schema interface type to the id of the system group holding interfaces of that type.
	 */
	private Map<Integer, String> _systemNicGroupMap = new HashMap<Integer, String>();
	
	public NicConvertor(Connection scConnection) {
		super();
		_scConnection = scConnection;
		try {
			_statement = _scConnection.prepareStatement(QUERY);
			_typeStatement = _scConnection.prepareStatement(TYPE_QUERY);
			prepareSystemNicTable();
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}
	}
	/**
	 * Lazy and unsynchronized; once an instance exists, the connection argument is ignored.
	 */
	public static NicConvertor getInstance(Connection scConnection) {
		if (myConvertor == null)
			myConvertor = new NicConvertor(scConnection);
		return myConvertor;
	}
	
	public FwNetworkInterfaceTrigger convert(String nicGroupId, String scGroupId, String scParentGroupId) {
		// A hit returns null for a pair that produced nothing, or a copy of the cached trigger, so
		// callers never change the cached one.
		List<?> nicList = _parentNicGroupMap.get(scGroupId + nicGroupId);
		if (nicList != null) { 
			// already processed this nicGroup
			if (nicList.size() == 0)
				return null;
			
			FwNetworkInterfaceTrigger trigger = (FwNetworkInterfaceTrigger)nicList.get(0);
			return (FwNetworkInterfaceTrigger) ConvertorHelper.getNewCopy(trigger);
		}
		// new nicGroup
		List<FwNetworkInterfaceTrigger> addedList = new ArrayList<FwNetworkInterfaceTrigger>();
		// The entry is stored before conversion, so if the result is null the empty list stays and
		// later calls return null without querying again.
		_parentNicGroupMap.put(scGroupId + nicGroupId, addedList);
		
		List<?> inheritedNic = null;
		FwNetworkInterfaceTrigger nicTrigger = null;
		// The direct parent's trigger is copied so that adding this group's rows does not change
		// the parent's cached trigger.
		if (scParentGroupId != null)
			inheritedNic = _parentNicGroupMap.get(scParentGroupId + nicGroupId);
		else 
			inheritedNic = null;
			
		if (inheritedNic != null && inheritedNic.size()>0) {
			nicTrigger =(FwNetworkInterfaceTrigger)inheritedNic.get(0);
			nicTrigger = (FwNetworkInterfaceTrigger)ConvertorHelper.getNewCopy(nicTrigger);
		}		

		// Adds this group's rows and, if no trigger was inherited yet, looks further up the
		// ancestor chain.
		nicTrigger = getOldNicList(nicGroupId, scGroupId, nicTrigger);
		if (nicTrigger != null) {
			addedList.add(nicTrigger);
			return (FwNetworkInterfaceTrigger) ConvertorHelper.getNewCopy(nicTrigger);
		}
		
		return nicTrigger;
	}

	/**
	 * Closes only the two statements; the connection is left open.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		_statement.close();
		_typeStatement.close();
	}

	/**
	 * Only the first domain is read. A group counts as system when its attributes equal Long 1 and
	 * its first interface has no description; that interface's type, with null read as ALL, is the
	 * key. A later group with the same type replaces the earlier id.
	 */
	private void prepareSystemNicTable() {
		// find out the target id for each system network interface group.
		ConfigManager manager = ConfigManager.getConfigManager();
		FwNetworkInterfaceGroup nicGroup;
		FwInterfaceContainer container;
		FwNetworkInterface nic;

		try {
			SemConfigRoot configRoot = manager.getSemConfigRootObject();
			SemDomainArray domainArray = configRoot.getSemDomainArray();
			ObjReference objRef = domainArray.getObjReference(0);
			String domainId = objRef.getTargetId();
			GUID dID = new GUID(domainId);
			SemDomain domain = manager.getSemDomainObject(dID);
			ObjectPool objPool = domain.getObjectPool();
			FwNetworkInterfacePool nicPool = objPool
					.getOptFwNetworkInterfacePool();
			if (nicPool != null) {
				List<ObjReference> objList = nicPool.getObjReference();
				Iterator<ObjReference> it = objList.iterator();
				Long systemType = new Long(1);
				while (it.hasNext()) {
					objRef = it.next();
					nicGroup = manager.getFwNetworkInterfaceGroupObject(
							new GUID(objRef.getTargetId()), dID);
					if (systemType.equals(nicGroup.getOptObjAttributes())) { // a system group
						container = nicGroup.getFwInterfaceContainer();
						nic = container.getFwNetworkInterface(0);
						if (nic.getOptNetworkInterfaceDescString() == null) { // a system type
							Integer type = nic.getOptNetworkInterfaceType();
							if (type == null) {
								// set the know bit for all nic
								type = FwNetworkInterface.ALL;
							}
							_systemNicGroupMap.put(type, nicGroup.getId());
						}
					}
				}
			}
		} catch (ServerException e) {
			MigrationLog.logAndAbort(e);
		}
	}
	
	/**
	 * Returns parentTrigger unchanged when scGroupId is null. Otherwise it may return null when no
	 * ancestor has a cached trigger and no rows are found.
	 */
	private FwNetworkInterfaceTrigger getOldNicList(String nicGroupId, String scGroupId, FwNetworkInterfaceTrigger parentTrigger) {
		if (scGroupId == null)
			return parentTrigger;

		try { 
			String parentId = scGroupId;
			// Walks up through ConvertorHelper.getParentGroupId until an ancestor with a non-empty
			// cached trigger is found or the chain ends at null.
			while (parentTrigger == null) {
				parentId = ConvertorHelper.getParentGroupId(parentId);
				if (parentId == null)
					break;
				List<FwNetworkInterfaceTrigger> inherited = _parentNicGroupMap.get(parentId + nicGroupId);
				if (inherited != null && inherited.size() > 0)
					parentTrigger = (FwNetworkInterfaceTrigger) ConvertorHelper.getNewCopy(inherited.get(0));
			}

			_statement.setString(1, nicGroupId);
			_statement.setString(2, scGroupId);
			ResultSet rs = _statement.executeQuery();			
			byte enable, type, include;
			String desc;
			// Include and Enable are true only when their byte is exactly 1.
			while (rs.next()) {
				// Enable, InterfaceType, Include, Description
				enable = rs.getByte("Enable");
				type = rs.getByte("InterfaceType");
				include = rs.getByte("Include");
				desc = rs.getString("Description");

				if (isSystemType(type, desc)) {
					ObjReference obj = new ObjReference();
					obj.setTargetType("FwNetworkInterfaceGroup");
					obj.setName("ExternalNetworkInterfaceGroupLink");
					// The target id is null when no system group was found for this type.
					obj.setTargetId(getTargetId(type));
					parentTrigger = addObjReference(parentTrigger, obj);
				} else {
					FwNetworkInterface ni = new FwNetworkInterface();
					ni.setInclude(include == 1 ? Boolean.TRUE : Boolean.FALSE);
					// Types outside the table leave the interface type unset.
					if (type<NICTYPE.length)
					ni.setOptNetworkInterfaceType(NICTYPE[type]);
					ni.setOptNetworkInterfaceDescString(desc);
					ni.setOptEnable(enable == 1 ? Boolean.TRUE : Boolean.FALSE);
					parentTrigger = addLocalNetworkInterface(parentTrigger, ni);
				}
			}
			rs.close();
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}

		return parentTrigger;
	}

	private FwNetworkInterfaceTrigger addLocalNetworkInterface(FwNetworkInterfaceTrigger parentTrigger, FwNetworkInterface ni) {
		if (parentTrigger == null)
			parentTrigger = new FwNetworkInterfaceTrigger();
		FwInterfaceContainer container = parentTrigger
				.getOptFwInterfaceContainer();
		if (container == null) {
			container = new FwInterfaceContainer();
			parentTrigger.setOptFwInterfaceContainer(container);
		}
		container.addFwNetworkInterface(ni);
		return parentTrigger;
	}

	private FwNetworkInterfaceTrigger addObjReference(FwNetworkInterfaceTrigger parentTrigger, ObjReference obj) {
		if (parentTrigger == null)
			parentTrigger = new FwNetworkInterfaceTrigger();
		parentTrigger.addObjReference(obj);
		return parentTrigger;
	}
	
	/**
	 * For example, type 3 gives WLAN and then the id of the WLAN system group, or null if none was
	 * found.
	 */
	private String getTargetId(byte type) {
		if (type<NICTYPE.length ) {
			Integer iType = NICTYPE[type];
			return _systemNicGroupMap.get(iType);
		} else
			return null;		
	}

	/**
	 * For example, type 2 with an empty description is a system type; type 7, or any type with
	 * text in its description, is not.
	 */
	private boolean isSystemType(byte type, String desc) {
		// set as system type for 
		// any nic type up to 6 without description.
		if ((desc != null && !desc.equals("")) || type>6)
			return false;
		
		return true;
	}
	
	/**
	 * Returns the label and the legacy type as an Integer. With no row it returns "All Adapters"
	 * and 5. A type outside 1 to 5 keeps the "All Adapters" label but returns the type that was
	 * read, so type 6 gives "All Adapters" with 6.
	 */
	public Object[] getTypeName(String nicGroupId) {
		Object retList[] = new Object[2]; 
		String ret = "All Adapters";
		byte type = 5;
		ResultSet rs = null;
		try {
			_typeStatement.setString(1, nicGroupId);
			rs = _typeStatement.executeQuery();
			if (rs.next()) {
				type = rs.getByte(1);
			    switch (type) {
					case 1 : ret = "VPN Adapters";
						break;
					case 2 : ret = "Dial-up Adapters";
						break;
					case 3 : ret = "Wireless Adapters";
						break;
					case 4 : ret = "Ethernet Adapters";
						break;
					case 5 : ret = "All Adapters";
						break;
				}
			}
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		} finally {
			DatabaseUtilities.closeResultSet(rs);
		}
		retList[0] = ret;
		retList[1] = new Integer(type);
		return retList;
	}
  
	/**
	 * nicType is a legacy type index, since getTargetId looks it up in NICTYPE. Returns null for a
	 * null type; otherwise the trigger holds one system link, whose target id may be null.
	 */
	public FwNetworkInterfaceTrigger getNicLink(Integer nicType) {	
		FwNetworkInterfaceTrigger parentTrigger = null;
		if (nicType != null) {
			ObjReference obj = new ObjReference();
			obj.setTargetType("FwNetworkInterfaceGroup");
			obj.setName("ExternalNetworkInterfaceGroupLink");
			obj.setTargetId(getTargetId(nicType.byteValue()));
			parentTrigger = addObjReference(parentTrigger, obj);
		}
		return parentTrigger;
	}
   
	/*
	 * The nic has valid condition, 
	 * if it has system adapter, or a network interface that is not disabled.
	 */
	public static boolean hasValibCondition(FwNetworkInterfaceTrigger nicTrigger) {
		if (nicTrigger == null)
			return false;
		
		// Any system link is enough, whatever its target.
		int systemCnt = nicTrigger.getObjReferenceCount();
		if (systemCnt>0)
			return true;
		
		boolean hasOne = false;
		FwInterfaceContainer iContainer = nicTrigger.getOptFwInterfaceContainer();
		if (iContainer != null) {
			List<?> allNic = iContainer.getFwNetworkInterface();  
			Iterator<?> it = allNic.iterator();			
			FwNetworkInterface nic;
			while (it.hasNext()) {
				nic = (FwNetworkInterface)it.next();
				// An interface whose enable flag is unset (null) counts as enabled.
				if (!Boolean.FALSE.equals(nic.getOptEnable())) { // not disabled
					hasOne = true;
					break;
				}
			}
		}
		return hasOne;
	}
}
