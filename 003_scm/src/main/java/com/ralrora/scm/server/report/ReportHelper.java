/*
 * Builds the data behind server reports, reading it over a JDBC connection that the caller
 * supplies. The data covers counts and lists of agents, computers, users and LAN-detected devices,
 * plus deployment status taken from software deployment policies. getPackageToDeploy starts the
 * policy path: getSoftwareDeploymentByGrp walks the client group tree and resolves each group's
 * deployment policy, following parent inheritance, into ReSoftwareDeployment records. The complete
 * and incomplete deployment queries then turn those records into SQL filters on agent version. The
 * other static helpers map ids to display text and build SQL fragments. Each query method prepares
 * and closes its own statement, while the caller keeps ownership of the connection.
 */
package com.ralrora.scm.server.report;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.configobject.report.ReSoftwareDeployment;
import com.ralrora.scm.common.configobject.report.ReSoftwareDeploymentArray;
import com.ralrora.scm.common.configobject.report.ReSoftwarePackage;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.report.logicalobject.AgentObject;
import com.ralrora.scm.server.report.logicalobject.ComputerInfoObject;
import com.ralrora.scm.server.report.logicalobject.ComputerUserInfoObject;
import com.ralrora.scm.server.report.logicalobject.DeviceObject;
import com.ralrora.scm.server.report.logicalobject.KnownDeviceCntObject;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerConstants;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

public class ReportHelper {

	/**
	 * Network-prefix masks written as int literals. As ints they are negative, so 0xFFFFFF00
	 * equals -256.
	 */
	public final static int CLASS_B_MASK = 0xFFFF0000;
	public final static int CLASS_C_MASK = 0xFFFFFF00;
	/**
	 * Decimal text of the report mask, spliced into the subnet query's bitwise AND. CLASS_C_MASK
	 * is a compile-time constant, so its value is already available when this initializer runs
	 * during class loading.
	 */
	public final static String SUBNET_MASK = getSubnetMask();
	/**
	 * Event ids that buildAttackEventStr joins into one quoted SQL IN list, firewall ids first.
	 */
	static final String[] FIREWALL_ATTACKS = {"202", "203", "204", "206", "208"};
	static final String[] OSP_ATTACKS = { "239" };
	
	/**
	 * Resource lookups made once at class load, so a change to the resource has no effect until
	 * the class is reloaded.
	 */
	public final static String fontName =  MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CustomLookAndFeel.standFontName");
	/**
	 * Holds the standard font size converted from points to CSS pixels at 3/4. The default 12
	 * gives 12 * 3 / 4 = 9.0, so the text is "9.0px".
	 */
	public final static String fontSizeSetting; 
	static{
	   int fontSize = 12;
	   String fontSizeStr = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CustomLookAndFeel.standFontSize");
	   try {
	       // A size that does not parse as an integer, a null one included, falls back to 12, so a
	       // bad resource cannot make class initialization fail.
	       fontSize = Integer.valueOf(fontSizeStr);
	    } catch (NumberFormatException nfe) {
	        fontSize = 12;
	    }
	   fontSizeSetting = Float.valueOf(fontSize * 3.0f / 4.0f).toString() + "px";
	}
	
	/**
	 * Reads scm.report.subnetmask, converts it with Utility.getIpLong and narrows the long to int,
	 * which keeps its low 32 bits. When the property is absent, the class C default is used,
	 * giving "-256". A malformed value is logged and also leaves the default.
	 */
	private static String getSubnetMask() {
		int subnetMask = CLASS_C_MASK;
		try {
			String mask = ScmProperties.get("scm.report.subnetmask");
			if (mask != null) {
				subnetMask = (int)Utility.getIpLong(mask);
			}
		} 
		catch (NumberFormatException e) {
			ServerLogger.log(e);
		}
		return "" + subnetMask;
	}
	
	
	/**
	 * Walks the group tree depth-first, visiting each parent before its children. For every group
	 * whose resolved deployment is not null, it appends one record tagged with that group's id to
	 * deployArray.
	 */
	private static void getSoftwareDeploymentByGrp(ConfigManager manager, ReSoftwareDeploymentArray deployArray,
										   SemClientGroup group, GUID domainGUID)
	throws  ServerException {		
		String grpId = group.getId();
		ReSoftwareDeployment sDeploy = getReSoftwarePackage(manager, group, domainGUID);
		// The record is null only when the resolved policy has no entities. A group with no policy
		// at all still adds a record with zero packages, which the deployment queries later skip
		// because packageCnt is 0.
		if ( sDeploy != null){
			sDeploy.setGroupId(grpId);
			deployArray.addReSoftwareDeployment(sDeploy);
		}
		for (int i = 0; i < group.getSemClientGroupCount(); i++) {
			SemClientGroup subGrp = group.getSemClientGroup(i);
			getSoftwareDeploymentByGrp(manager, deployArray, subGrp, domainGUID);
		}
	}
	
	/**
	 * Resolves the deployment in effect for one group, starting from an empty record. That empty
	 * record is returned unchanged when the group's reference is not a SemGroupPolicy, when the
	 * policy has no deployment reference and its inheritance is not USE_PARENT, or when no
	 * ancestor supplies a reference.
	 */
	private static ReSoftwareDeployment getReSoftwarePackage(ConfigManager manager, SemClientGroup aGroup, GUID domainGUID) throws  ServerException {
		ReSoftwareDeployment poUsageAgent = new ReSoftwareDeployment();
		ObjReference objRef = aGroup.getObjReference();
		if (objRef.getTargetType().equals("SemGroupPolicy")) {
			SemGroupPolicy grpPolicy = manager.getSemGroupPolicyObject(new GUID(objRef.getTargetId()), domainGUID);
			Inheritance inheritance   = grpPolicy.getInheritance();
			Integer inhMode = inheritance.getMode();
			ObjReference deployPolicyRef = grpPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
			// The group's own deployment reference wins. The parent chain is consulted only when
			// the reference is missing and inheritance is USE_PARENT.
			if (deployPolicyRef == null) {
				if (inhMode.equals(Inheritance.USE_PARENT)) {
					SemClientGroup parentGrp = (SemClientGroup) aGroup.getParent();
					deployPolicyRef = getParentDeployPolicyRef(manager, parentGrp, domainGUID);
					if ( deployPolicyRef != null){
						poUsageAgent = getSoftewareDeployment(manager, deployPolicyRef, domainGUID);
					}
				}
			} else {
				poUsageAgent = getSoftewareDeployment(manager, deployPolicyRef, domainGUID);
			}
		} 
		return poUsageAgent;
	}
	
	/**
	 * Climbs the tree recursively and returns the first deployment reference it finds. It stops
	 * with null at a group whose reference is not a group policy, or whose policy lacks a
	 * reference without inheriting. Example: the child inherits, the parent has no reference but
	 * inherits, and the grandparent has one, so the grandparent's reference is returned.
	 */
	private static ObjReference getParentDeployPolicyRef(ConfigManager manager, SemClientGroup aGroup, GUID domainGUID) throws  ServerException {
		ObjReference objRef = aGroup.getObjReference();
	   if (objRef.getTargetType().equals("SemGroupPolicy")) {
			SemGroupPolicy grpPolicy = manager.getSemGroupPolicyObject(new GUID(objRef.getTargetId()), domainGUID);
			Inheritance inheritance   = grpPolicy.getInheritance();
			Integer inhMode = inheritance.getMode();
	   	    ObjReference deployPolicyRef = grpPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
			if (deployPolicyRef != null) {
				return deployPolicyRef;
			} else {
				if (inhMode.equals(Inheritance.USE_PARENT)) {
					SemClientGroup parentGrp = (SemClientGroup) aGroup.getParent();
					return getParentDeployPolicyRef(manager, parentGrp, domainGUID);
				}
			}
	   	}
		return null;
	}
	
	/**
	 * Loads the referenced policy and returns null when it has no entities. Otherwise it adds one
	 * ReSoftwarePackage per entity whose linked package has its binary file present, so the result
	 * can still hold zero packages.
	 */
	private static ReSoftwareDeployment getSoftewareDeployment(ConfigManager manager, 
			ObjReference deployPolicyRef, GUID domainGUID) throws  ServerException {
			SoftwareDeploymentPolicy deployPolicy = manager.getSoftwareDeploymentPolicyObject(new GUID(deployPolicyRef.getTargetId()), domainGUID);
			if (deployPolicy.getSoftwareDeploymentEntityCount() == 0){
				return null;
			}
			ReSoftwareDeployment sDeploy = new ReSoftwareDeployment();
			for ( int j = 0; j < deployPolicy.getSoftwareDeploymentEntityCount(); j++ ){
				SoftwareDeploymentEntity entity = deployPolicy.getSoftwareDeploymentEntity(j);
				ObjReference entityRef = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
				// The package is fetched with a null domain GUID, unlike the domain-scoped policy
				// lookups above.
				SoftwarePackage sfwarePackage = manager.getSoftwarePackageObject(new GUID(entityRef.getTargetId()), null);
		      if (AgentPackage.isBinaryFileExists(sfwarePackage)){
					String packageName = sfwarePackage.getName();
					PackageInfo pInfo = sfwarePackage.getPackageInfo();
					ReSoftwarePackage sPackage = new ReSoftwarePackage();
					sPackage.setPackageName(packageName);
					sPackage.setOptVersion(pInfo.getVersion());
					Integer iType = pInfo.getType();
					// The numeric package type is passed as text because getAgentTypeForId
					// compares strings.
					String agentType = getAgentTypeForId(iType.toString());
					sPackage.setOptType(agentType);
					sDeploy.addReSoftwarePackage(sPackage);
		      }
			} 
		return sDeploy;
	}
	
	
	/**
	 * Maps group id to the number of live agents in the domain. Groups with no agents have no key,
	 * so callers must treat a missing key as zero, as getComputerInfo does.
	 */
	public static HashMap<String, Integer> getAgentCountPerGroup(Connection conn, String domainId) throws SQLException{
		  	HashMap<String, Integer> map = new HashMap<String, Integer>();
		  	// The SQL Server NOLOCK hint reads without waiting on locks, so the counts may include
		  	// uncommitted rows.
		  	String sqlStr = "SELECT COUNT(AGENT_ID) AS CNT, GROUP_ID FROM SEM_AGENT with (NOLOCK)  WHERE DOMAIN_ID = ? AND DELETED = 0 GROUP BY GROUP_ID";
			PreparedStatement stmt = null;		  
			ResultSet rs = null;		
			try {
					stmt = conn.prepareStatement(sqlStr);
					stmt.setString(1, domainId);
		            rs = stmt.executeQuery();
		            while (rs.next()) {
			            int count = rs.getInt(1);
			            String groupId = rs.getString(2);
			            
			            map.put(groupId, count);
			         }
				} catch (SQLException e) {
					ServerLogger.log(Level.SEVERE, sqlStr);
					throw e;
				} finally {
					DatabaseUtilities.closeResultSet(rs);
					DatabaseUtilities.closeStatement(stmt);
				}
				return map;
		  }
		  
		
			/**
			 * Counts live agents per subnet, keyed by IP_ADDR1 ANDed with SUBNET_MASK. Example:
			 * with mask -256 (0xFFFFFF00), the address value 0x0A000105 becomes 0x0A000100, so
			 * every host sharing the first three octets lands under one key.
			 */
			public static HashMap<Long, Integer> getAgentCountPerSubnet(Connection conn, String domainId) throws SQLException{
			  	HashMap<Long, Integer> map = new HashMap<Long, Integer>();
			  	
			  	String sqlStr = null;
			  	// DbHelper is used only to render the dialect's bitwise AND into the SQL text. It
			  	// is closed before the query runs on the caller's connection.
			  	DbHelper helper = null;
			  	try{
			  		helper = DbHelper.getInstance();
				  	sqlStr = "SELECT COUNT(SEM_AGENT.AGENT_ID) AS CNT, " + helper.bitAnd("SEM_COMPUTER.IP_ADDR1", SUBNET_MASK) +
				  			 " FROM SEM_AGENT with (NOLOCK), SEM_COMPUTER with (NOLOCK) WHERE SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID" +
				  			 " AND SEM_AGENT.DOMAIN_ID = ?" + 
				  			 " AND SEM_AGENT.DELETED = 0 AND SEM_COMPUTER.DELETED = 0" +
				  			 " GROUP BY " + helper.bitAnd("SEM_COMPUTER.IP_ADDR1", SUBNET_MASK);

			  	}finally{
			  		if ( helper != null) helper.close();
			  	}
			  	
				PreparedStatement stmt = null;		  
				ResultSet rs = null;		
				try {
					stmt = conn.prepareStatement(sqlStr);
					stmt.setString(1, domainId);
			        rs = stmt.executeQuery();
			        while (rs.next()) {
				            int count = rs.getInt(1);
				            long subnet = rs.getLong(2);
				            // A computer with a null IP_ADDR1 yields a null masked value, and
				            // getLong would report that as 0. Checking wasNull keeps such rows out
				            // of the map instead of counting them under subnet 0.
				            if (!rs.wasNull()){
			            	    map.put(subnet, count);
				            }
				       }
				    } catch (SQLException e) {
						ServerLogger.log(Level.SEVERE, sqlStr);
						throw e;
					} finally {
						DatabaseUtilities.closeResultSet(rs);
						DatabaseUtilities.closeStatement(stmt);
					}
					return map; 
			  }
		  
		  
		  /**
		   * Keys are the raw R_OS_TYPE integers. getInt returns 0 for SQL NULL, so agents with no
		   * OS type are counted under key 0.
		   */
		  public static HashMap<Integer, Integer> getAgentCountPerOs(Connection conn, String domainId) throws SQLException{
		  	HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		  	String sqlStr = "SELECT COUNT(AGENT_ID) AS CNT, R_OS_TYPE FROM SEM_AGENT with (NOLOCK)  WHERE DOMAIN_ID = ? AND DELETED = 0 GROUP BY R_OS_TYPE";
		  	
			PreparedStatement stmt = null;		  
			ResultSet rs = null;
			try {
				stmt = conn.prepareStatement(sqlStr);
				stmt.setString(1, domainId);
				
		        rs = stmt.executeQuery();
		        while (rs.next()) {
	            	int count = rs.getInt(1);
	            	int osType = rs.getInt(2);
		            
		            map.put(osType, count);
		         }
		    } catch (SQLException e) {
				ServerLogger.log(Level.SEVERE, sqlStr);
				throw e;
			} finally {
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.closeStatement(stmt);
			}
			return map;
		}
		
		/**
		 * For each requested group, builds a ComputerUserInfoObject holding the computer count,
		 * the user row count, the group's agent count and the computer list. It runs one query per
		 * group id.
		 */
		public static Hashtable<String, ComputerUserInfoObject> getComputerInfo(
				Connection conn, String domainId, ArrayList<String> groupIdsList) throws SQLException { 
			
			Hashtable<String, ComputerUserInfoObject> computerGroupTable = new Hashtable<String, ComputerUserInfoObject>();
			String sqlStr = "SELECT COMPUTER.COMPUTER_NAME,PROCESSOR_TYPE,PROCESSOR_NUM,PROCESSOR_CLOCK,MEMORY,OPERATION_SYSTEM,USER_NAME,FULL_NAME,GROUP_ID" +
			" FROM SEM_COMPUTER COMPUTER,SEM_CLIENT CLIENT" +
			" WHERE COMPUTER.COMPUTER_ID = CLIENT.COMPUTER_ID" +
			" AND COMPUTER.DOMAIN_ID = ?"  +
			" AND COMPUTER.DELETED = 0 AND CLIENT.DELETED = 0" +
			" AND GROUP_ID = ?" +
			" ORDER BY COMPUTER.COMPUTER_NAME";

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			
			// Agent counts are fetched once for the whole domain, not once per group.
			HashMap<String, Integer> agetnCntPerGroup = getAgentCountPerGroup(conn, domainId);
			for (int i = 0; i < groupIdsList.size(); i++) {
				String groupId = groupIdsList.get(i);
				ArrayList<ComputerInfoObject> computerInfoList = new ArrayList<ComputerInfoObject>();
				ComputerUserInfoObject computerUserInfo = null;
				
				int computerCnt = 0;
				int userCnt = 0;
			
				try {
						// The statement is prepared and executed per group, and the finally block
						// closes it before the next group.
						pstmt = conn.prepareStatement(sqlStr);
				        pstmt.setString(1, domainId);
				        pstmt.setString(2, groupId);	
				        rs = pstmt.executeQuery();
				        
				        Vector<String> userList = null;
				        String temp = null;
				        while(rs.next()){
				        	ComputerInfoObject computer = new ComputerInfoObject();
				        	String computerName = rs.getString(1);
				        	// Rows arrive sorted by computer name, so a change of name starts a
				        	// new computer and later rows with the same name only add users.
				        	// Example: rows (PC1,u1), (PC1,u2), (PC2,u3) give two computers,
				        	// computerCnt 2 and userCnt 3.
				        	if(!computerName.equals(temp)){
				        		userList = new Vector<String>();
				        		
				        		computer.setComputerName(computerName);
				        		computer.setProcessorType(rs.getString(2));
				        		computer.setProcessorNumber(rs.getString(3));
				        		computer.setProcessorClock(rs.getString(4));
				        		// MEMORY is divided down to MB with integer division, so
				        		// 8589934592 becomes "8192 MB" and anything below 1 MB shows as "0
				        		// MB".
				        		computer.setMemorySize("" + rs.getLong(5)/1024/1024 + " MB");
				        		computer.setOsType(rs.getString(6));
				        		// The computer holds this Vector by reference, and later rows with
				        		// the same name fill it.
				        		computer.setUserName(userList);
				        		computerInfoList.add(computer);
				        		
				        		computerCnt++;
				        		
				        		temp = computerName;
				        	}
				        	userList.add(rs.getString(7));
				        	
				        	userCnt++;
				        }
				} catch (SQLException e) {
					ServerLogger.log(Level.SEVERE, sqlStr);
					throw e;
				} finally {
					DatabaseUtilities.closeResultSet(rs);
					DatabaseUtilities.closeStatement(pstmt);
				}
				
				// A group with no live agents is missing from the count map and is reported with
				// an agent count of 0.
				Integer agentCnt = agetnCntPerGroup.get(groupId);
				int cnt = 0;
				if ( agentCnt != null){
					cnt = agentCnt.intValue();
				}
				computerUserInfo = new ComputerUserInfoObject(computerCnt, userCnt, cnt, computerInfoList);
				computerGroupTable.put(groupId, computerUserInfo);
			}
			
			return computerGroupTable;
		}
		
		/**
		 * For each requested group, lists the computers whose agents match every package version
		 * the group's resolved deployment requires. Every requested group gets an entry, which may
		 * be an empty list.
		 */
		public static Hashtable<String, ArrayList<ComputerInfoObject>> getComputersCompleteAgentDeploy(
				Connection conn, String domainId, ArrayList<String> groupIdsList) throws SQLException, ServerException { 
			
			Hashtable<String, ArrayList<ComputerInfoObject>> completeTable = new Hashtable<String, ArrayList<ComputerInfoObject>>();

			PreparedStatement pstmt = null;
			ResultSet rs = null;
	
			// The policy tree is resolved once per call, and the result is reused for every group.
			ReSoftwareDeploymentArray dArray = getPackageToDeploy(domainId);
			for (int n = 0; n < groupIdsList.size(); n++) {
				String groupId = groupIdsList.get(n);
				ArrayList<ComputerInfoObject> computerList = new ArrayList<ComputerInfoObject>();
				for ( int i = 0; i < dArray.getReSoftwareDeploymentCount(); i ++){
					ReSoftwareDeployment sDeploy = dArray.getReSoftwareDeployment(i);
					String sGroupId = sDeploy.getGroupId();
					String sqlStr = "SELECT C.COMPUTER_ID, C.COMPUTER_NAME, C.IP_ADDR1 " +
							" FROM SEM_AGENT with (NOLOCK) as A, SEM_COMPUTER with (NOLOCK) as C" +
							" WHERE A.COMPUTER_ID = C.COMPUTER_ID" +
							" AND A.DELETED = 0 AND C.DELETED = 0" +
							" AND A.GROUP_ID = ?";
					
					// Only records resolved for this group are used. A record with no packages
					// adds no query.
					if (  sGroupId.equals(groupId) ){
						int packageCnt = sDeploy.getReSoftwarePackageCount();
						if ( packageCnt > 0 ){
							try {
								StringBuilder str = new StringBuilder(" AND (");
								for ( int j = 0; j < packageCnt; j++ ){
									ReSoftwarePackage sPackage = sDeploy.getReSoftwarePackage(j);
									String version = sPackage.getOptVersion();
									// The agent type filter is the literal "105" for every
									// package, not the package's own optType.
									String type = "105";
									str.append("(A.AGENT_TYPE = '");
									str.append(type);
									str.append("' AND A.AGENT_VERSION = '");
									str.append(version);
									str.append("')");
									if ( j < packageCnt - 1 ) str.append(" OR ");
									else str.append(")");
								}
								
								// A computer counts as complete only when its number of matching
								// agent rows equals the package count. Example: with packages v1
								// and v2, the clause is ((type and version 'v1') OR (type and
								// version 'v2')) with HAVING COUNT = 2. A computer with rows at
								// both versions qualifies, and one with only v1 does not.
								sqlStr = sqlStr + str.toString() + " GROUP BY C.COMPUTER_ID, C.COMPUTER_NAME, C.IP_ADDR1 HAVING COUNT(A.COMPUTER_ID) = " + packageCnt;
								pstmt = conn.prepareStatement(sqlStr);
								pstmt.setString(1, groupId);	
						        rs = pstmt.executeQuery();
						        while(rs.next()){
						        	ComputerInfoObject computerInfoObj = new ComputerInfoObject();
						        	computerInfoObj.setComputerName(rs.getString(2));
						        	computerInfoObj.setComputerIp(rs.getLong(3));
						        	computerList.add(computerInfoObj);
						        }
							} catch (SQLException e) {
								ServerLogger.log(Level.SEVERE, sqlStr);
								throw e;
							} finally {
								DatabaseUtilities.closeStatement(pstmt);
							}
						}
					}
				}
				completeTable.put(groupId, computerList);
			}
			return completeTable;
		}
		
		
		/**
		 * Walks the same deployment records, but selects computers having an agent of the fixed
		 * type whose version differs from a listed version. There is no HAVING count, so a single
		 * such row is enough to list the computer.
		 */
		public static Hashtable<String, ArrayList<ComputerInfoObject>> getComputersUnCompleteAgentDeploy(
				Connection conn, String domainId, ArrayList<String> groupIdsList) throws SQLException, ServerException { 
			
			Hashtable<String, ArrayList<ComputerInfoObject>> uncompleteTable = new Hashtable<String, ArrayList<ComputerInfoObject>>();
			PreparedStatement pstmt = null;
			ResultSet rs = null;
				
			ReSoftwareDeploymentArray dArray = getPackageToDeploy(domainId);
			for (int n = 0; n < groupIdsList.size(); n++) {
				// The base SQL is rebuilt for each group before any package filter is appended.
				String sqlStr = "SELECT C.COMPUTER_ID, C.COMPUTER_NAME, C.IP_ADDR1 " +
									" FROM SEM_AGENT with (NOLOCK) as A, SEM_COMPUTER with (NOLOCK) as C" +
									" WHERE A.COMPUTER_ID = C.COMPUTER_ID" +
									" AND A.DELETED = 0 AND C.DELETED = 0" +
									" AND A.GROUP_ID = ?";
				String groupId = groupIdsList.get(n);
				ArrayList<ComputerInfoObject> computerList = new ArrayList<ComputerInfoObject>();
				for ( int i = 0; i < dArray.getReSoftwareDeploymentCount(); i ++){
					ReSoftwareDeployment sDeploy = dArray.getReSoftwareDeployment(i);
					String sGroupId = sDeploy.getGroupId();

					if (  sGroupId.equals(groupId) ){
						int packageCnt = sDeploy.getReSoftwarePackageCount();
						if ( packageCnt > 0 ){
							try {
								StringBuilder str = new StringBuilder(" AND (");
								for ( int j = 0; j < packageCnt; j++ ){
									ReSoftwarePackage sPackage = sDeploy.getReSoftwarePackage(j);
									String version = sPackage.getOptVersion();
									String type = "105";
									str.append("(A.AGENT_TYPE = '");
									str.append(type);
									str.append("' AND A.AGENT_VERSION <> '");
									str.append(version);
									str.append("')");
									if ( j < packageCnt - 1 ) str.append(" OR ");
									else str.append(")");
								}
								
								// GROUP BY collapses several matching agent rows on one computer
								// into a single entry.
								sqlStr = sqlStr + str + " GROUP BY C.COMPUTER_ID, C.COMPUTER_NAME, C.IP_ADDR1";
								pstmt = conn.prepareStatement(sqlStr);
								pstmt.setString(1, groupId);	
						        rs = pstmt.executeQuery();
						        while(rs.next()){
						        	ComputerInfoObject computerInfoObj = new ComputerInfoObject();
						        	computerInfoObj.setComputerName(rs.getString(2));
						        	computerInfoObj.setComputerIp(rs.getLong(3));
						        	computerList.add(computerInfoObj);
						        }
								
							} catch (SQLException e) {
								ServerLogger.log(Level.SEVERE, sqlStr);
								throw e;
							} finally {
								DatabaseUtilities.closeStatement(pstmt);
							}
						}
					}
				}
				uncompleteTable.put(groupId, computerList);
			}
			return uncompleteTable;
		}
		
		
		/**
		 * For each detecting computer, counts distinct detected MACs treated as known. A MAC is
		 * known if it equals one of the four MAC columns of any computer, or if an exclusion row
		 * with the detection's HASH matches it. Mode 0 matches by MAC, mode 1 by exact IP and mode
		 * 2 by inclusive IP range. The query has no domain filter, and results are keyed by
		 * computer id.
		 */
		public static Hashtable<String, KnownDeviceCntObject> getKnownDevicesCnt(Connection conn) throws ServerException {
			String sqlStr = "SELECT COUNT(DISTINCT L.MAC_ADDRESS), COM.COMPUTER_ID, COM.COMPUTER_NAME, COM.IP_ADDR1 " +
								"FROM LAN_DEVICE_DETECTED L, SEM_COMPUTER COM " +
								" WHERE L.COMPUTER_ID = COM.COMPUTER_ID AND L.DELETED = 0 AND COM.DELETED = 0 "+ 
								" AND (L.MAC_ADDRESS IN (SELECT MAC_ADDR1 FROM SEM_COMPUTER " +
								"\t\t\tUNION ALL SELECT MAC_ADDR2 FROM SEM_COMPUTER " +
								"\t\t\tUNION ALL SELECT MAC_ADDR3 FROM SEM_COMPUTER " +
								"\t\t\tUNION ALL SELECT MAC_ADDR4 FROM SEM_COMPUTER )" +
								"\tOR EXISTS (SELECT E.EXCLUDED_ID " +
								"\t\t\t FROM LAN_DEVICE_EXCLUDED E " +
								"\t\t\t WHERE L.HASH = E.HASH AND E.DELETED = 0" +
								"\t\t\t\t AND ((E.EXCLUDE_MODE = 0 AND E.MAC_ADDRESS = L.MAC_ADDRESS)" +
								"\t\t\t\tOR (E.EXCLUDE_MODE = 1 AND E.IP_ADDRESS = L.IP_ADDRESS)" +
								"\t\t\t\tOR (E.EXCLUDE_MODE = 2 AND L.IP_ADDRESS >= E.IP_RANGE_START AND L.IP_ADDRESS <= E.IP_RANGE_END)" +
								"\t)" +
								"\t\t)" +
								"\t ) GROUP BY COM.COMPUTER_ID, COM.COMPUTER_NAME, COM.IP_ADDR1";
								
			Hashtable<String, KnownDeviceCntObject> knownDeviceCntList = new Hashtable<String, KnownDeviceCntObject>();
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sqlStr);
				
				int cnt = 0;
				long ipAddr = 0;
				KnownDeviceCntObject cntObj = null;
				
				// GROUP BY yields one row per computer, so each put adds a distinct key.
				while(rs.next()){
					cnt = rs.getInt(1);
					String computerId = rs.getString(2);
					String computerName = rs.getString(3);
					ipAddr = rs.getLong(4);
					
					cntObj = new KnownDeviceCntObject();
					cntObj.setComputerName(computerName);
					cntObj.setComputerIp(ipAddr);
					cntObj.setKnownDeviceCnt(cnt);
					knownDeviceCntList.put(computerId, cntObj);
				}
			} catch (SQLException e) {
				ServerLogger.log(Level.SEVERE, sqlStr);
				throw new ServerException(e);
			} finally {
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.closeStatement(stmt);
			}
			
			return knownDeviceCntList;
		}
		
		/**
		 * Lists detected devices per computer id. A device is listed when its MAC is not among any
		 * computer's non-null MACs and no exclusion tied to the detecting computer's client HASH
		 * matches it by MAC, IP or IP range.
		 */
		public static Hashtable<String, ArrayList<DeviceObject>> getUnKnownDevicesCnt(Connection conn)
																	throws ServerException{
			String sqlStr = "SELECT DISTINCT L.MAC_ADDRESS, L.IP_ADDRESS, COM.COMPUTER_ID FROM LAN_DEVICE_DETECTED L, SEM_COMPUTER COM" +
                    " WHERE L.COMPUTER_ID = COM.COMPUTER_ID AND L.DELETED = 0 AND COM.DELETED = 0 " + 
                    " AND L.MAC_ADDRESS  NOT IN (SELECT MAC_ADDR1 FROM SEM_COMPUTER WHERE MAC_ADDR1 IS NOT NULL" +
                    "\t\t\tUNION ALL SELECT MAC_ADDR2 FROM SEM_COMPUTER WHERE MAC_ADDR2 IS NOT NULL" +
                    "\t\t\tUNION ALL SELECT MAC_ADDR3 FROM SEM_COMPUTER WHERE MAC_ADDR3 IS NOT NULL" +
                    "\t\t\tUNION ALL SELECT MAC_ADDR4 FROM SEM_COMPUTER WHERE MAC_ADDR4 IS NOT NULL)" +
                    " AND NOT EXISTS (SELECT 1 " +
    		        "       FROM LAN_DEVICE_EXCLUDED E, SEM_CLIENT SC " +
    		        "       WHERE SC.HASH = E.HASH AND SC.COMPUTER_ID = L.COMPUTER_ID AND E.DELETED = 0 AND SC.DELETED = 0 "+ 
    		        "\t\tAND ( (E.EXCLUDE_MODE = 0 AND E.MAC_ADDRESS = L.MAC_ADDRESS)" +
    		        "\t\t\tOR (E.EXCLUDE_MODE = 1 AND E.IP_ADDRESS = L.IP_ADDRESS)" +
    		        "\t\t\tOR (E.EXCLUDE_MODE = 2 AND L.IP_ADDRESS >= E.IP_RANGE_START AND L.IP_ADDRESS <= E.IP_RANGE_END)" +
    		        "\t\t\t\t\t)" +
    		        "\t\t) ORDER BY COM.COMPUTER_ID, L.IP_ADDRESS";
			
			Statement stmt = null;
			ResultSet rs = null;

			Hashtable<String, ArrayList<DeviceObject>> lanAgentList = new Hashtable<String, ArrayList<DeviceObject>>();
			try {
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sqlStr);
				
                String temp = null;
                ArrayList<DeviceObject> deviceList = null;
				// Rows are ordered by computer id, so a change of id starts a new list, which is
				// stored at once, and later rows append to it. The grouping depends on that ORDER
				// BY.
				while(rs.next()){
					String computerId = rs.getString(3);
                    String lanMacAddress = rs.getString(1);
					// The IP is stored as a number and is converted to text with
					// Utility.getIPString.
					String lanIpAddress = Utility.getIPString(rs.getLong(2));

                    DeviceObject device = new DeviceObject();
					device.setMacAddress(lanMacAddress);
					device.setIpAddress(lanIpAddress);
					
                    if(!computerId.equals(temp)){
                        deviceList = new ArrayList<DeviceObject>();
                        lanAgentList.put(computerId, deviceList);                        
                        
                        temp = computerId;
                    }
                    
					deviceList.add(device);
				}
			} catch (SQLException e) {
				ServerLogger.log(Level.SEVERE, sqlStr);
				throw new ServerException(e);
			} finally {
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.closeStatement(stmt);
			}
			
			return lanAgentList;
		}
		
		/**
		 * Lists the agents in the given groups that run on computers with TPM_DEVICE > 0, as one
		 * list per group id.
		 */
		public static Hashtable<String, ArrayList<AgentObject>> getAgentWithTPMToken(Connection conn, 
								List<String> groupIdsList) throws ServerException{
			Hashtable<String, ArrayList<AgentObject>> agentWithTPMTokenTable = new Hashtable<String, ArrayList<AgentObject>>();
			
			// build group id placeholders
			StringBuilder groupIdsBuf = new StringBuilder();
			// Builds one placeholder per id. For 3 ids, "?,?,?," has its trailing comma removed to
			// give "?,?,?", and the ids are then bound in list order to parameters 1 to n.
			for(int i=0;i<groupIdsList.size();i++){
				groupIdsBuf.append("?,");
			}
			String groupIdsStr = groupIdsBuf.toString();
			if(groupIdsStr.endsWith(",")){
				groupIdsStr = groupIdsStr.substring(0, groupIdsStr.length()-1);
			}
			
			String sqlStr = "SELECT C.COMPUTER_NAME,AGENT_TYPE,AGENT_VERSION,GROUP_ID " +
							" FROM SEM_AGENT with (NOLOCK) as A, SEM_COMPUTER with (NOLOCK) as C " +
							" WHERE A.COMPUTER_ID = C.COMPUTER_ID" +
							" AND A.DELETED = 0 AND C.DELETED = 0" +
							" AND C.TPM_DEVICE > 0" + " AND A.GROUP_ID in (" + groupIdsStr + ")" +
							" ORDER BY GROUP_ID";
			PreparedStatement stmt = null;
			ResultSet rs = null;
			
			try {
				stmt = conn.prepareStatement(sqlStr);
				for(int i=0;i<groupIdsList.size();i++){
					stmt.setString(i + 1, groupIdsList.get(i));
				}
                rs = stmt.executeQuery();
                
                String temp = null;
                ArrayList<AgentObject> agentObjList = null;
				while(rs.next()){
					String computerName = rs.getString(1);
					String agentType = rs.getString(2);
					String agentVersion = rs.getString(3);
					String groupId = rs.getString(4);
					
					// Groups are gathered from consecutive rows, which depends on ORDER BY
					// GROUP_ID.
					if(!groupId.equals(temp)){
		                agentObjList = new ArrayList<AgentObject>();
                        agentWithTPMTokenTable.put(groupId, agentObjList);
                        
						temp = groupId;
					}
					
					AgentObject agentObj = new AgentObject();
					agentObj.setAgentName(computerName);
					// The stored type id is replaced by its display name.
					agentObj.setAgentType(getAgentTypeForId(agentType));
					agentObj.setAgetnVersion(agentVersion);
                    agentObjList.add(agentObj);
				}
			} catch (SQLException e) {
				ServerLogger.log(Level.SEVERE, sqlStr);
				throw new ServerException(e);
			} finally {
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.closeStatement(stmt);
			}
			
			return agentWithTPMTokenTable;
		}
		
		/**
		 * Same as getAgentWithTPMToken but keeps only computers with TPM_DEVICE = 0, so a negative
		 * TPM_DEVICE appears in neither report.
		 */
		public static Hashtable<String, ArrayList<AgentObject>> getAgentWithoutTPMToken(Connection conn, 
								List<String> groupIdsList) throws ServerException{
			Hashtable<String, ArrayList<AgentObject>> agentWithoutTPMTokenTable = new Hashtable<String, ArrayList<AgentObject>>();
			
			// build group id placeholders
			StringBuilder groupIdsBuf = new StringBuilder();
			for(int i=0;i<groupIdsList.size();i++){
				groupIdsBuf.append("?,");
			}
			String groupIdsStr = groupIdsBuf.toString();
			if(groupIdsStr.endsWith(",")){
				groupIdsStr = groupIdsStr.substring(0, groupIdsStr.length()-1);
			}
			
			String sqlStr = "SELECT C.COMPUTER_NAME,AGENT_TYPE,AGENT_VERSION,GROUP_ID " +
							" FROM SEM_AGENT with (NOLOCK) as A, SEM_COMPUTER with (NOLOCK) as C " +
							" WHERE A.COMPUTER_ID = C.COMPUTER_ID" +
							" AND A.DELETED = 0 AND C.DELETED = 0" +
							" AND C.TPM_DEVICE = 0" + " AND A.GROUP_ID in (" + groupIdsStr + ")" +
							" ORDER BY GROUP_ID";
			PreparedStatement stmt = null;
			ResultSet rs = null;
			
			try {
				stmt = conn.prepareStatement(sqlStr);
				for(int i=0;i<groupIdsList.size();i++){
					stmt.setString(i + 1, groupIdsList.get(i));
				}
                rs = stmt.executeQuery();
                
                String temp = null;
                ArrayList<AgentObject> agentObjList = null;
				while(rs.next()){
					String computerName = rs.getString(1);
					String agentType = rs.getString(2);
					String agentVersion = rs.getString(3);
					String groupId = rs.getString(4);
					
					if(!groupId.equals(temp)){
		                agentObjList = new ArrayList<AgentObject>();
                        agentWithoutTPMTokenTable.put(groupId, agentObjList);
                        
						temp = groupId;
					}
					
					AgentObject agentObj = new AgentObject();
					agentObj.setAgentName(computerName);
					agentObj.setAgentType(getAgentTypeForId(agentType));
					agentObj.setAgetnVersion(agentVersion);
                    agentObjList.add(agentObj);
				}
			} catch (SQLException e) {
				ServerLogger.log(Level.SEVERE, sqlStr);
				throw new ServerException(e);
			} finally {
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.closeStatement(stmt);
			}
			
			return agentWithoutTPMTokenTable;
		}
		
		/**
		 * Resolves the deployment records for a whole domain. It follows the domain's reference to
		 * its group tree, takes the root group and walks it recursively, so records come out
		 * parent-first.
		 */
		public static ReSoftwareDeploymentArray getPackageToDeploy(String domainId) throws ServerException{
			ConfigManager manager = ConfigManager.getConfigManager();
			GUID domainGUID = new GUID(domainId);
			SemDomain domain = manager.getSemDomainObject(domainGUID);
			GUID treeId = new GUID(domain.getObjReference().getTargetId());
			SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(treeId, domainGUID);
			
			SemClientGroup group = groupTree.getSemClientGroup();
			ReSoftwareDeploymentArray deployArray = new ReSoftwareDeploymentArray();
			getSoftwareDeploymentByGrp(manager, deployArray, group, domainGUID);
			return deployArray;
		}
		
	
	/**
	 * Scans the ActionConstants table linearly, matching the id in column 1 and returning the name
	 * in column 0. An unknown id is returned unchanged.
	 */
	public static String getOSNameForId(String id){
		int len = ActionConstants.getOsNameIdListLength();
		for(int i=0;i<len;i++){
			if(ActionConstants.getOsNameIdListByLocation(i, 1).equals(id)){
				return ActionConstants.getOsNameIdListByLocation(i, 0);
			}
		}
		return id;
	}
	
	/**
	 * Returns an empty string for a null id or any failure, including a non-numeric id, for which
	 * new Integer throws NumberFormatException.
	 */
	public static String getAttackNameForId(String id){
		String attackName="";
		if (id != null)
			try {
				attackName = LogEventDescription.getDescription("AgentSecurityLog", new Integer(id));
			}catch (Exception e) {}
		return attackName;
	}
	
	/**
	 * Returns the domain's live clients with EXTRA_FEATURE = 1, keyed by computer id. The name
	 * comes from the client row and the IP from the computer row.
	 */
	public static Hashtable<String, ComputerInfoObject> getAllLanSensors(Connection conn, String domainId) throws ServerException {
		String sqlStr = "SELECT CLIENT.COMPUTER_ID, CLIENT.COMPUTER_NAME, COMPUTER.IP_ADDR1 " +
			 			" FROM SEM_CLIENT CLIENT, SEM_COMPUTER COMPUTER" +
			 			" WHERE CLIENT.COMPUTER_ID = COMPUTER.COMPUTER_ID AND CLIENT.DELETED = 0" +
			 			" AND COMPUTER.DELETED = 0 AND EXTRA_FEATURE = 1 AND CLIENT.DOMAIN_ID = ? ";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		Hashtable<String, ComputerInfoObject> lanSensors = new Hashtable<String, ComputerInfoObject>();
		try {
			stmt = conn.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();
			
			while(rs.next()){
				ComputerInfoObject computerInfo = new ComputerInfoObject();
				computerInfo.setComputerIp(rs.getLong(3));
				computerInfo.setComputerName(rs.getString(2));
				lanSensors.put(rs.getString(1), computerInfo);
			}
		} catch (SQLException e) {
			ServerLogger.log(Level.SEVERE, sqlStr);
			throw new ServerException(e);
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		
		return lanSensors;
	}
	
	/**
	 * Compares the code with the string forms of three health constants. Any other code yields an
	 * empty string.
	 */
	public static String getHealthReasonDescForCode(String reasonCode){
		String desc = "";
		if(reasonCode.equals(ServerConstants.SERVER_HEALTH_OVERLOADED.toString())){
			desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.server.report.report", "ReportHelper.ServerOverloaded");
		}else if(reasonCode.equals(ServerConstants.SERVER_HEALTH_LOW_MEMORY.toString())){
			desc = MessageResources.getInstance().getString(
					"com.ralrora.scm.server.report.report", "ReportHelper.ServerRunLowMemory");
		}else if(reasonCode.equals(ServerConstants.SERVER_HEALTH_LOW_DISK_SPACE.toString())){
			desc = MessageResources.getInstance().getString(
					"com.ralrora.scm.server.report.report", "ReportHelper.ServerRunLowDiskSpace");
		}
		return desc;
	}
	
	/**
	 * Two fixed ids map to literal names, and every other id maps to the localized Unknown text.
	 */
	public static String getAgentTypeForId(String id){
		if(id.equals("105")){
			return "Symantec Protection Agent";
		}else if(id.equals("151")){
			return "Symantec Enforcement Agent";
		}else{
			return MessageResources.getInstance().getString(
	         "com.ralrora.scm.server.report.report", "ReportHelper.Unknown");
		}
	}
	
	/**
	 * Builds a license for the configured product type. Any exception from the constructor reaches
	 * the caller.
	 */
	public static ScmLicense getLicense() throws Exception{
		return new ScmLicense(ScmProperties.getProductType());
	}
	
	/**
	 * With the current arrays, the result is " AND EVENT_ID IN
	 * ('202','203','204','206','208','239')". The leading space and AND let it be appended
	 * directly after an existing WHERE condition.
	 */
	public static String buildAttackEventStr(){
		String eventStr = "";
		
		String fwAttacksStr = "";
		String ospAttacksStr = "";
		
		// build firewall attacks
		if(FIREWALL_ATTACKS.length != 0){
			StringBuilder fwAttacksBuf = new StringBuilder();
			// The loop stops one short so that the last id is added without a trailing comma.
			for(int i=0;i<FIREWALL_ATTACKS.length-1;i++){
				fwAttacksBuf.append("'");
				fwAttacksBuf.append(FIREWALL_ATTACKS[i]);
				fwAttacksBuf.append("',");
			}
			fwAttacksBuf.append("'");
			fwAttacksBuf.append(FIREWALL_ATTACKS[FIREWALL_ATTACKS.length-1]);
			fwAttacksBuf.append("'");
			fwAttacksStr = fwAttacksBuf.toString();
		}
		
		// build os penetration attacks
		if (OSP_ATTACKS.length != 0){
			StringBuilder ospAttacksBuf = new StringBuilder();
			for(int i=0;i<OSP_ATTACKS.length-1;i++){
				ospAttacksBuf.append("'");
				ospAttacksBuf.append(OSP_ATTACKS[i]);
				ospAttacksBuf.append("',");
			}
			ospAttacksBuf.append("'");
			ospAttacksBuf.append(OSP_ATTACKS[OSP_ATTACKS.length-1]);
			ospAttacksBuf.append("'");
			ospAttacksStr = ospAttacksBuf.toString();
		}
		
		// When both lists are non-empty, they are joined with a comma inside a single pair of
		// parentheses.
		if(FIREWALL_ATTACKS.length != 0 && OSP_ATTACKS.length != 0){
			eventStr = "(" + fwAttacksStr + "," + ospAttacksStr + ")";
		}else if(FIREWALL_ATTACKS.length == 0){
			eventStr = "(" + ospAttacksStr + ")";
		}else if(OSP_ATTACKS.length == 0){
			eventStr = "(" + fwAttacksStr + ")";
		}
		
		eventStr = " AND EVENT_ID IN " + eventStr;
		return eventStr;
	}
}
