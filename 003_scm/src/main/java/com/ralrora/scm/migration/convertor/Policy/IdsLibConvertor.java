/*
 * Reads the custom IDS signature libraries from the old database and builds a new FwIdsLibrary for
 * each, holding its macros, signature blocks, signatures and the executables each signature
 * applies to. convert first maps every old system library ID to the domain's default system
 * library, then walks each custom library row, filling macros before groups. Each group's
 * signatures pull their executables from the group's application group. Each new library is
 * referenced from the domain's library pool and added to newObjMap, and the old-to-new ID map is
 * returned. The four child queries are prepared on first use, rebound with a new ID for each
 * parent row, and closed at the end of convert.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.IdsMacro;
import com.ralrora.scm.common.configobject.schema.IdsMacroArray;
import com.ralrora.scm.common.configobject.schema.IdsSignature;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlock;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlockArray;
import com.ralrora.scm.common.configobject.schema.IdsTrafficCondition;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class IdsLibConvertor {
	private static final String LIBQUERY = "select * from IDSSignatureLib where IsCustom=1";
	
	private static final String SYSLIBQUERY = "select * from IDSSignatureLib where IsCustom=0";
	
	private static final String SIGGROUP = "select * from IDSSignatureGroup where IDSSignatureLibID=?";
	
	private static final String APPQUERY = "select * from IDSApplication where IDSApplicationGrpId=?";
	
	private static final String SIGNATURE = "select * from IDSSignature where IDSSignatureGrpId=?";
	
	private static final String MACRO = "select * from IDSMacro where IDSSignatureLibID=?";
	
	/**
	 * Connection to the old database; every query in this class runs on it.
	 */
	Connection _scConnection;
	
	/**
	 * Old library ID to new library ID. Every old system library maps to the one default system
	 * library, and each custom library maps to its new copy. The same instance is cleared at the
	 * start of each convert and returned from it.
	 */
	private Map<String, String> _libIdMap = new HashMap<String, String>();
	
	/**
	 * Library pool of the first domain, loaded once by getIDSLibPool and reused by addToPolicyPool
	 * for every new library.
	 */
	private FwIdsLibraryPool _libPool = null;
	
	/**
	 * These statements are prepared lazily and reused by rebinding their single parameter. Each
	 * nesting level has its own statement because re-executing a JDBC statement closes its open
	 * ResultSet, and the group rows are still being read while signatures are queried. convert
	 * closes them and resets them to null so that a later call prepares them again.
	 */
	private PreparedStatement _groupStmt = null;
	
	private PreparedStatement _appStmt = null;
	
	private PreparedStatement _sigStmt = null;
	
	private PreparedStatement _macroStmt = null;
	
	/**
	 * GUID of the first domain in the config root, cached by getDomainID.
	 */
	private GUID _domainID;
	
	public IdsLibConvertor(Connection scConnection) {
		
		_scConnection = scConnection;
	}
	
	/**
	 * Returns the old-to-new library ID map, with system entries from getAllSystemID and one entry
	 * per custom library. SQLException and ServerException are passed to MigrationLog.logAndAbort.
	 */
	public Map<String, String> convert(Map<String, TopLevelObject> newObjMap, Map<String, TopLevelObject> changedObjMap) {
		try {
			
			_libIdMap.clear(); //remove the leftovers
			
			// This runs before any custom library is added to the pool, so its scan of the pool
			// sees only libraries already stored in the domain.
			getAllSystemID(changedObjMap); //loading system libraries from the new database
			
			PreparedStatement libStmt = _scConnection.prepareStatement(LIBQUERY);
			
			ResultSet libRs = libStmt.executeQuery();
			
			while (libRs.next()) {
				String libID = libRs.getString("ID");
				
				String name = libRs.getString("Name");
				
				String desc = libRs.getString("Description");
				
				FwIdsLibrary lib = new FwIdsLibrary();
				
				// The library gets a new GUID, so the old ID survives only as a key in _libIdMap.
				lib.setId(Utility.getGUIDString());
				
				lib.setName(name);
				
				lib.setOptDescription(desc);
				
				// The format version is fixed for every converted library, whatever the old row
				// held.
				lib.setFormatVersion("2.0");
				
				lib.setVersion("1"); /*by default set to 1*/
				
				lib.setCreationTime(ConvertorHelper.getCurrentTime());
				
				lib.setIdsSignatureBlockArray(new IdsSignatureBlockArray()); /*need it to avoid NULL exception*/
				/* convert macros first */
				convertMacro(lib, libID);
				
				convertGroup(lib, libID);
				
				// The pool reference is what ties the library to the domain. Creating the pool on
				// first use also puts the domain into changedObjMap.
				addToPolicyPool(lib, changedObjMap);
				
				_libIdMap.put(libID, lib.getId());
							
				newObjMap.put(lib.getId(), lib);
			}
			
			libRs.close();
			
			// The child statements are closed only after all libraries are converted, because each
			// library reuses them.
			if (_groupStmt != null) {
				_groupStmt.close();
				
				_groupStmt = null;
			}
			
			if (_appStmt != null) {
				_appStmt.close();
				
				_appStmt = null;
			}
			
			if (_sigStmt != null) {
				_sigStmt.close();
				
				_sigStmt = null;
			}
			
			if (_macroStmt != null) {
				_macroStmt.close();
				
				_macroStmt = null;
			}
			
			libStmt.close();
			
		}
		catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		} 
		catch (ServerException e) {
			MigrationLog.logAndAbort(e);
		}
		
		return _libIdMap;
	}
	
	/**
	 * Finds the first pool library whose optional object attributes equal 1, treating it as the
	 * default system library. Every old library with IsCustom=0 is then mapped to that library's
	 * ID. For example, if the pool holds library A with null attributes and library B with
	 * attributes 1, old system rows 10 and 11 both map to B.
	 */
	private void getAllSystemID(Map<String, TopLevelObject> changedObjMap) throws SQLException, ServerException {
		String newSysId = null;
		
		/*get the default library id, if the policy only includes the system lib*/
		ConfigManager manager = ConfigManager.getConfigManager();
		
		_libPool = getIDSLibPool(changedObjMap);
		
		for (ObjReference objRef : _libPool.getObjReference()) {
			FwIdsLibrary sysLib = manager.getFwIdsLibraryObject(new GUID(objRef.getTargetId()), getDomainID());
			
			Long attr = sysLib.getOptObjAttributes();
			
			if (attr != null && attr.longValue() == 1) {
				newSysId = sysLib.getId();
				
				break;
			}
		}
		
		if (newSysId == null) return; /*if there is no default system library, then, no need to scan the system table, because there is no mapping relationship*/
		
		Statement stmt = null;
		
		ResultSet rs = null;
		
		try {
			stmt = _scConnection.createStatement();
			
			rs = stmt.executeQuery(SYSLIBQUERY);
			
			while (rs.next()) {
				String id = rs.getString("ID");
				
				_libIdMap.put(id, newSysId);
			}
		}
		finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}	
	
	/**
	 * The first reference in the config root's domain array is used as the domain for every
	 * lookup. If a ServerException reaches logAndAbort and it returns, _domainID stays null and
	 * the next call tries again.
	 */
	private GUID getDomainID() {
		if (_domainID == null) {
			try {
				ConfigManager manager = ConfigManager.getConfigManager();
				
				SemConfigRoot configRoot = manager.getSemConfigRootObject();
				
				SemDomainArray domainArray = configRoot.getSemDomainArray();
				
				ObjReference objRef = domainArray.getObjReference(0);
				
				String domainId = objRef.getTargetId();
				
				_domainID = new GUID(domainId);
			} 
			catch (ServerException e) {
				MigrationLog.logAndAbort(e);
			}
		}
		
		return _domainID;
	}
	
	/**
	 * Appends the old library's macros to lib. The macro array is created with the first macro, so
	 * a library without macros keeps a null macro array.
	 */
	private void convertMacro(FwIdsLibrary lib, String oldLibId) throws SQLException {
		if (_macroStmt == null) {
			_macroStmt = _scConnection.prepareStatement(MACRO);
		}
		
		_macroStmt.setString(1, oldLibId);
		
		ResultSet rs = null;
		
		try {
			rs = _macroStmt.executeQuery();
			
			while (rs.next()) {
				byte enable = rs.getByte("Enable");
				
				String name = rs.getString("Name");
				
				String desc = rs.getString("Description");
				
				byte type = rs.getByte("Type");
				
				// wasNull must be read straight after getByte, because getByte returns 0 for SQL
				// NULL. A NULL type, or any value other than 1 (UDP) or 2 (TCP), leaves the type
				// unset.
				boolean typeNull = rs.wasNull();
				
				String content = rs.getString("Content");
				
				IdsMacro macro = new IdsMacro();
				
				macro.setId(Utility.getGUIDString());
				
				// Only 1 gives TRUE. Any other value, including a NULL read as 0, gives FALSE.
				macro.setOptEnable(enable == 1 ? Boolean.TRUE : Boolean.FALSE);
				
				macro.setName(name);
				
				macro.setOptDescription(desc);
				
				if (!typeNull) {
				
					if (type == 1) {
						macro.setOptType(IdsMacro.UDP_PORT);
					}
					else if (type == 2) {
						macro.setOptType(IdsMacro.TCP_PORT);
					}
				}
				
				macro.setOptContent(content);
				
				IdsMacroArray macroArray = lib.getOptIdsMacroArray();
				
				if (macroArray == null) {
					macroArray = new IdsMacroArray();
					
					lib.setOptIdsMacroArray(macroArray);
				}
				
				macroArray.addIdsMacro(macro);
			}
		}
		finally {
			DatabaseUtilities.closeResultSet(rs);
		}
	}
	
	/**
	 * Turns each group row of the old library into a signature block, using the array that convert
	 * set on lib. The group's application group ID is passed down, so every signature in a group
	 * gets the same executables.
	 */
	private void convertGroup(FwIdsLibrary lib, String oldLibId) throws SQLException {
		IdsSignatureBlockArray blockArray = lib.getIdsSignatureBlockArray();
		
		if (_groupStmt == null) {
			_groupStmt = _scConnection.prepareStatement(SIGGROUP);
		}
		
		_groupStmt.setString(1, oldLibId);
		
		ResultSet rs = null;
		
		try {
			rs = _groupStmt.executeQuery();
			
			while (rs.next()) {
				String gId = rs.getString("ID");
				
				String name = rs.getString("Name");
				
				String desc = rs.getString("Description");
				
				String appId = rs.getString("IDSApplicationGrpID");
				
				byte enable = rs.getByte("Enable");
				
				IdsSignatureBlock block = new IdsSignatureBlock();
				
				block.setId(Utility.getGUIDString());
				
				block.setName(name);
				
				block.setOptDescription(desc);
				
				block.setOptEnable(enable == 1? Boolean.TRUE : Boolean.FALSE);
				
				//convert the signatures now
				convertSignature(block, gId, appId);
				
				blockArray.addIdsSignatureBlock(block);
			}
		}
		finally {
			DatabaseUtilities.closeResultSet(rs);
		}
	}
	
	/**
	 * Builds one IdsSignature per row of the group. A NULL severity is read by getInt as 0 and
	 * stored as 0L.
	 */
	private void convertSignature(IdsSignatureBlock block, String gId, String appId) throws SQLException {
		if (_sigStmt == null) {
			_sigStmt = _scConnection.prepareStatement(SIGNATURE);
		}
		
		_sigStmt.setString(1, gId);
		
		ResultSet rs = null;
		
		try {
			rs = _sigStmt.executeQuery();
			
			while (rs.next()) {
				String name = rs.getString("Name");
				
				String desc = rs.getString("Description");
				
				byte enable = rs.getByte("Enable");
				
				int severity = rs.getInt("Severity");
				
				String trafficCondition = rs.getString("TrafficCondition");
				
				byte action = rs.getByte("idsAction");
				
				byte traceFlag = rs.getByte("TraceFlg");
				
				byte hostType = rs.getByte("HostType");
				
				IdsSignature sig = new IdsSignature();
				
				sig.setId(Utility.getGUIDString());
				
				sig.setName(name);
				
				sig.setOptDescription(desc);
				
				sig.setOptEnable(enable == 1 ? Boolean.TRUE : Boolean.FALSE);
				
				sig.setSeverity(Long.valueOf(severity));
				
				// Host type 1 gives ACTIVE and 2 gives PASSIVE. Any other value leaves the host
				// type unset.
				if (hostType == 1) {
					sig.setOptHostType(IdsSignature.ACTIVE);
				}
				else if (hostType == 2) {
					sig.setOptHostType(IdsSignature.PASSIVE);
				}
				
				IdsTrafficCondition traffic = new IdsTrafficCondition();
				
				traffic.setContent(trafficCondition);
				
				sig.setIdsTrafficCondition(traffic);
				
				Action idsAction = new Action();
				
				PacketProcess process = new PacketProcess();
				
				// Action 1 gives PASS and 4 gives ASK. Every other value falls through to DROP,
				// including 2, 3, and NULL read as 0.
				if (action == 1) {
					process.setPacketProcess(PacketProcess.PASS);
				}
				else if (action == 4) {
					process.setPacketProcess(PacketProcess.ASK);
				}
				else {
					process.setPacketProcess(PacketProcess.DROP);
				}
				
				idsAction.setOptPacketProcess(process);
				
				LogProcess log = new LogProcess();
				
				// TraceFlg is a bit set: bit 0 turns on event logging and bit 1 turns on raw
				// traffic logging. For example, 3 sets both, 2 sets only raw traffic, and 0 leaves
				// an empty LogProcess.
				if ((traceFlag&1) == 1){
					log.setOptLogEvent(Boolean.TRUE);
				}
				
				if ((traceFlag&2) == 2) {
					log.setOptLogRawTraffic(Boolean.TRUE);
				}
				
				idsAction.setOptLogProcess(log);
				
				sig.setAction(idsAction);
				
				// The application query runs once per signature, so every signature in a group
				// repeats the same lookup with the same appId.
				convertApplication(sig, appId);
				
				block.addIdsSignature(sig);
			}
		}
		finally {
			DatabaseUtilities.closeResultSet(rs);
		}
	}
	
	/**
	 * Adds every executable of the application group to the signature's first application
	 * container. That container is created with name USER_DEFINED on the first row, so an empty
	 * group adds no container.
	 */
	private void convertApplication(IdsSignature sig, String appId) throws SQLException {
		if (_appStmt == null) {
			_appStmt = _scConnection.prepareStatement(APPQUERY);
		}
		
		_appStmt.setString(1, appId);
		
		ResultSet rs = null;
		
		try {
			rs = _appStmt.executeQuery();
			
			while (rs.next()) {
				String fileName = rs.getString("FileName");
				
				String desc = rs.getString("Description");
				
				byte enable = rs.getByte("Enable");
				
				Executable exe = new Executable();
				
				exe.setOptFileName(fileName);
				
				exe.setOptFileDescription(desc);
				
				exe.setOptEnable(enable == 1 ? Boolean.TRUE : Boolean.FALSE);
				
				SoApplicationContainer appContainer = null;
				
				if (sig.getSoApplicationContainerCount() > 0) {
					appContainer = sig.getSoApplicationContainer(0);
				}
				else {
					appContainer = new SoApplicationContainer();
					
					appContainer.setOptContainerName("USER_DEFINED");
					
					sig.addSoApplicationContainer(appContainer);
				}
				
				appContainer.addExecutable(exe);
			}
		}
		finally {
			DatabaseUtilities.closeResultSet(rs);
		}
	}
	
	/**
	 * Returns the cached pool, or reads the domain's pool and creates and attaches one if it is
	 * absent. A new pool puts the domain into changedObjMap so the changed domain is stored. A
	 * ServerException here is only printed, which leaves _libPool null.
	 */
	private FwIdsLibraryPool getIDSLibPool(Map<String, TopLevelObject> changedObjMap) {
		if (_libPool == null) {
			ConfigManager manager = ConfigManager.getConfigManager();
			
			try {
				GUID dID = getDomainID();
				
				SemDomain domain = manager.getSemDomainObject(dID);
				
				ObjectPool objPool = domain.getObjectPool();
				
				_libPool = objPool.getOptFwIdsLibraryPool();
				
				if (_libPool == null) {
					_libPool = new FwIdsLibraryPool();
					objPool.setOptFwIdsLibraryPool(_libPool);
					
					changedObjMap.put(domain.getId(), domain);
				}
				
			} catch (ServerException e) {
				e.printStackTrace();
			}
			
			
		}
		
		return _libPool;
	}
	
	/*add the new lib into the policy pool*/
	private void addToPolicyPool(FwIdsLibrary lib, Map<String, TopLevelObject> changedObjMap) {
		// The reference's name and target type are both FwIdsLibrary, and its target is the
		// library's new GUID.
		_libPool = getIDSLibPool(changedObjMap);
		
		ObjReference objRef = new ObjReference();
		
		objRef.setName("FwIdsLibrary");
		
		objRef.setTargetType("FwIdsLibrary");
		
		objRef.setTargetId(lib.getId());
		
		_libPool.addObjReference(objRef);
	}

}
