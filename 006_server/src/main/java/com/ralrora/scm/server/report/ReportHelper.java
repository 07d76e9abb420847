/*
 * Gathers report data from the database and from the policy configuration, and writes the report
 * header and group tables as HTML into a JSP page. The static query methods use a JDBC Connection
 * supplied by the caller, bind domain or group ids as parameters, and return HashMaps or
 * Hashtables keyed by group id, computer id, subnet value or OS type. Each statement and result
 * set is closed in a finally block. The Connection itself is never closed here. A failing query
 * logs its SQL text, then either rethrows the SQLException or wraps it in a ServerException. The
 * deployment reports first walk the client group tree through ConfigManager to learn which package
 * versions each group should run, then compare those versions with agent rows. outLogoTitle leaves
 * its tables open, and the table writers emit rows that go inside them.
 */
package com.ralrora.scm.server.report;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.action.ReportQueryString;
import com.ralrora.scm.common.configobject.report.ReSoftwareDeployment;
import com.ralrora.scm.common.configobject.report.ReSoftwareDeploymentArray;
import com.ralrora.scm.common.configobject.report.ReSoftwarePackage;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.report.logicalobject.AgentObject;
import com.ralrora.scm.server.report.logicalobject.ComputerInfoObject;
import com.ralrora.scm.server.report.logicalobject.ComputerUserInfoObject;
import com.ralrora.scm.server.report.logicalobject.DeviceObject;
import com.ralrora.scm.server.report.logicalobject.KnownDeviceCntObject;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * Holds no per-instance state. Every member is static except the private getTotalAgent, which can
 * only be called on an instance.
 */
public class ReportHelper
{
    /**
     * Computed once, when the class initializes, to set SUBNET_MASK. It returns the mask as a
     * signed decimal int string so it can be pasted into SQL text.
     */
    private static String getSubnetMask() {
        // The default keeps the top three bytes. As a Java int, 0xFFFFFF00 is -256, so with no
        // property set the method returns "-256".
        int mask_address = 0xFFFFFF00; // default class c
        try {
            String mn = ScmProperties.get("scm.report.subnetmask");
            // Utility.getIpLong returns a long, and the cast keeps only its low 32 bits, so any
            // mask with the top bit set becomes a negative int. If parsing throws
            // NumberFormatException, the trace is printed and the class default is kept.
            if (mn != null)
                mask_address = (int)Utility.getIpLong(mn);
        }
        catch (NumberFormatException e) { e.printStackTrace(); }
        // Concatenating with an empty string gives the decimal form of the signed int, for example
        // "-256" rather than "4294967040".
        return ""+mask_address;
    }
    public static final int CLASS_C_MASK = 0xFFFFFF00;
    public static final int CLASS_B_MASK = 0xFFFF0000;
    /**
     * Read only once, at class load, so a later change to the scm.report.subnetmask property has
     * no effect until the class is loaded again.
     */
    public static final String SUBNET_MASK = getSubnetMask();

    /**
     * Event ids joined by buildAttackEventStr into a quoted SQL IN list. Each call of
     * buildAttackEventStr reads the arrays again.
     */
    public static final String FIREWALL_ATTACKS[] = {"202","203","204","206","208"};
    public static final String OSP_ATTACKS[] = {"239"};
    private static String LIGHT_GREY = "#F7F7F7";

    /**
     * Counts the domain's agent rows that are not marked deleted. The domain id is bound as a
     * parameter, so it needs no quoting.
     */
    private int getTotalAgent(Connection conn,String domainId)
    throws SQLException {
        String query = "SELECT COUNT(*) FROM SEM_AGENT WHERE DELETED = 0 AND DOMAIN_ID = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rs = stmt.executeQuery();
            // COUNT(*) with no GROUP BY always yields exactly one row, so the result of next()
            // does not need checking. A domain with no agents gives 0.
            rs.next();
            return rs.getInt(1);
        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, query);
            throw ex;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Returns a map from group id to an Integer agent count, built with one grouped query. A group
     * with no live agents has no key, so callers must treat a missing key as zero, as
     * getComputerInfo does.
     */
    public static HashMap getAgentCountPerGroup(Connection conn,String domainId)
    throws SQLException {
        HashMap agentCntHash = new HashMap();
        String query = "SELECT COUNT(AGENT_ID) AS CNT, GROUP_ID FROM SEM_AGENT WHERE DOMAIN_ID = ? AND DELETED = 0 GROUP BY GROUP_ID";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                int agentCnt = rs.getInt(1);
                String groupId = rs.getString(2);
                // Each group id appears once in a GROUP BY result, so no put replaces an earlier
                // count.
                agentCntHash.put(groupId, new Integer(agentCnt));
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, query);
            throw ex;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return agentCntHash;
    }

    /**
     * Buckets the domain's live agents by network address: IP_ADDR1 bitwise-ANDed with
     * SUBNET_MASK. Returns a map from a Long network value to an Integer count. Under the default
     * mask, two addresses that differ only in the low byte fall into the same bucket.
     */
    public static HashMap getAgentCountPerSubnet(Connection conn,String domainId)
    throws SQLException {
        HashMap agentCntHash = new HashMap();
        String query = null;
        DbHelper dbHelper = null;
        try {
            dbHelper = DbHelper.getInstance();
            // DbHelper supplies the SQL text for the bitwise AND. The same expression is written
            // in both the select list and the GROUP BY, so the database groups on exactly the
            // value that is read back.
            query = "SELECT COUNT(SEM_AGENT.AGENT_ID) AS CNT, " + dbHelper.bitAnd("SEM_COMPUTER.IP_ADDR1", SUBNET_MASK)+ 
                " FROM SEM_AGENT, SEM_COMPUTER WHERE SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID" + 
                " AND SEM_AGENT.DOMAIN_ID = ?" +
                " AND SEM_AGENT.DELETED = 0 AND SEM_COMPUTER.DELETED = 0" +
                " GROUP BY "+dbHelper.bitAnd("SEM_COMPUTER.IP_ADDR1", SUBNET_MASK);
        } finally {
            // The helper is only needed to build the SQL string, so it is closed before the query
            // runs. The query itself runs on the caller's connection.
            if (dbHelper != null) dbHelper.close();
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                int agentCnt = rs.getInt(1);
                long ip = rs.getLong(2);
                // A computer with no IP_ADDR1 makes the ANDed value NULL. getLong returns 0 for
                // NULL, so wasNull is checked to leave such a row out instead of counting it under
                // subnet 0.
                if (rs.wasNull()) continue;
                agentCntHash.put(new Long(ip), new Integer(agentCnt));
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, query);
            throw ex;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return agentCntHash;
    }
    /**
     * Returns a map from the Integer value of R_OS_TYPE to the Integer count of live agents in the
     * domain.
     */
    public static HashMap getAgentCountPerOs(Connection conn,String domainId)
    throws SQLException {
        HashMap agentCntHash = new HashMap();
        String query = "SELECT COUNT(AGENT_ID) AS CNT, R_OS_TYPE FROM SEM_AGENT WHERE DOMAIN_ID = ?" +
            " AND DELETED = 0 GROUP BY R_OS_TYPE";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                int agentCnt = rs.getInt(1);
                // getInt reads a NULL R_OS_TYPE as 0, so agents without an OS type are counted
                // under key 0.
                int osType = rs.getInt(2);
                agentCntHash.put(new Integer(osType), new Integer(agentCnt));
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, query);
            throw ex;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return agentCntHash;
    }

    /**
     * Appends the id of the given group and then its descendants, depth-first in pre-order, to the
     * caller's list. A tree of root A with children B and C, where B has child D, yields A, B, D,
     * C. Nothing is cleared first, and duplicates are not checked.
     */
    public static void getAllGroupIds(SemClientGroup scg, ArrayList groupids) {
        groupids.add(scg.getId());
        for (int i = 0; i < scg.getSemClientGroupCount(); i++) {
            getAllGroupIds(scg.getSemClientGroup(i), groupids);
        }
    }

    /**
     *
     * @param dbConn Connection
     * @param domainId String
     * @param groupIds ArrayList
     * @return Hashtable keyed by group id
     * @throws SQLException
     */
    public static Hashtable getComputerInfo(Connection dbConn, String domainId,
                                            ArrayList groupIds)
            throws SQLException {
        // Builds one ComputerUserInfoObject per requested group. Each holds the distinct computer
        // count, the user row count, the agent count, and one ComputerInfoObject per computer
        // carrying all of that computer's user names.
        Hashtable computerInfo = new Hashtable();
        //Basic element: a computerInfoObject
        //computerInfoObject has a bunch of field plus an "userName"
        //a computer may be used by multiple user
        String query = "SELECT COMPUTER.COMPUTER_NAME,PROCESSOR_TYPE,PROCESSOR_NUM,PROCESSOR_CLOCK,MEMORY,OPERATION_SYSTEM,USER_NAME,FULL_NAME,GROUP_ID "
                                              + "FROM SEM_COMPUTER COMPUTER,SEM_CLIENT CLIENT "
                                              + "WHERE COMPUTER.COMPUTER_ID = CLIENT.COMPUTER_ID " +
                " AND COMPUTER.DOMAIN_ID = ?" +
                 " AND COMPUTER.DELETED = 0 AND CLIENT.DELETED = 0" +
                      " AND GROUP_ID = ?" + " ORDER BY COMPUTER.COMPUTER_NAME";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Agent counts for the whole domain are read once, before the loop, rather than once per
        // group.
        HashMap agentCntHash = getAgentCountPerGroup(dbConn,domainId);
        
        for (int i = 0; i < groupIds.size(); i++) {
            String groupId = (String)groupIds.get(i);
            ArrayList computerInfoList = new ArrayList();

            int computerNum = 0;
            int userNum = 0;
            try {
                // The statement is prepared and closed again for each group. The finally block
                // below closes it before the next iteration reassigns pstmt.
                pstmt = dbConn.prepareStatement(query);
                pstmt.setString(1, domainId);
                pstmt.setString(2, groupId);
                rs = pstmt.executeQuery();
                Vector userNameList = null;
                String prevComputerName = null;
                String curComputerName = null;
                while (rs.next()) {
                    ComputerInfoObject computerDetail = new ComputerInfoObject();
                    curComputerName = rs.getString(1);
                    // Rows are ordered by computer name, so all rows for one computer come
                    // together. Only the first row of a run creates the object and its user list.
                    // Later rows only add a user name, and the ComputerInfoObject created for them
                    // is dropped.
                    if (!curComputerName.equals(prevComputerName)) {
                        userNameList = new Vector();
                        computerDetail.setComputerName(curComputerName);
                        computerDetail.setProcessorType(rs.getString(2));
                        computerDetail.setProcessorNumber(rs.getString(3));
                        computerDetail.setProcessorClock(rs.getString(4));

                        // Converts bytes to whole megabytes using integer division. 536870912
                        // bytes gives 512, so the value is "512 MB". Anything under 1048576 bytes
                        // shows as "0 MB".
                        long memorySize = rs.getLong(5)/1024/1024;
                        computerDetail.setMemorySize(memorySize + " MB");
                        computerDetail.setOsType(rs.getString(6));
                        computerDetail.setUserName(userNameList);
                        computerInfoList.add(computerDetail);
                        computerNum++;
                        prevComputerName = curComputerName;
                    }
                    // Also runs for the first row of each computer, right after its list is
                    // created. Every list therefore holds at least one entry, which
                    // outComputerInfoTable relies on when it reads the last element.
                    userNameList.add(rs.getString(7));
                    // Counts joined rows, not distinct people. A user listed on two computers adds
                    // 2.
                    userNum++;
                }
            } catch (SQLException ex) {
                ServerLogger.log(Level.SEVERE, query);
                throw ex;
            } finally {
                DatabaseUtilities.closeResultSet(rs);
                DatabaseUtilities.closeStatement(pstmt);
            }

            // A group missing from the per-group map has no live agents, so its count is 0.
            Integer tmp = (Integer) agentCntHash.get(groupId);
            int agtCnt;
            if (tmp == null) agtCnt = 0;
            else agtCnt = tmp.intValue();               

            ComputerUserInfoObject computerUserInfo = new ComputerUserInfoObject(computerNum,userNum,agtCnt,computerInfoList);
            // Every requested group gets an entry, even one with no computers. For such a group
            // both counts are 0 and the list is empty.
            computerInfo.put(groupId, computerUserInfo);
        }

        return computerInfo;
    }

    /**
     *
     * @param dbConn Connection
     * @param domainId String
     * @param groupIds ArrayList
     * @return Hashtable keyed by group id
     * @throws SQLException
     * @throws ServerException
     */
    public static Hashtable getComputersCompleteAgentDeploy(Connection dbConn,
            String domainId,
            ArrayList groupIds) throws
            SQLException, ServerException {
        //key group id, value computer name.ip list
        Hashtable groupComputerInfoList = new Hashtable();
        PreparedStatement pstmt = null;
        // The deployment plan comes from the configuration, not the database. It is loaded once
        // and then matched to each requested group by group id.
        ReSoftwareDeploymentArray deployPackages = getPackageToDeploy(domainId);
            
        for (int i = 0; i < groupIds.size(); i++) {
            String groupId = (String) groupIds.get(i);
            ArrayList computerInfoList = new ArrayList();
        // Each group can match entries in the plan. getSoftwareDeploymentByGrp adds at most one
        // entry per group, but this loop does not rely on that.
        for (int j = 0; j < deployPackages.getReSoftwareDeploymentCount(); j++) {
            ReSoftwareDeployment deployPkgInfo = deployPackages.getReSoftwareDeployment(j);
            String softGroupId = deployPkgInfo.getGroupId();
            String query = "SELECT C.COMPUTER_ID, C.COMPUTER_NAME, C.IP_ADDR1 " + 
                " FROM SEM_AGENT A, SEM_COMPUTER C WHERE A.COMPUTER_ID = C.COMPUTER_ID AND A.DELETED = 0 AND C.DELETED = 0 AND A.GROUP_ID = ?";
            // Only plan entries stamped with this group's id are used. The id was set by
            // getSoftwareDeploymentByGrp while it walked the tree.
            if (!softGroupId.equals(groupId)) continue;
            String str = "";
            int totalPackage = deployPkgInfo.getReSoftwarePackageCount();
            // A plan entry can carry zero packages, when the group has no policy or none of its
            // package binaries exist. No query runs then, because the OR clause would be empty.
            if(totalPackage > 0) {
               try {
                    str =  " AND (";                                    
                    for (int p = 0; p < totalPackage; p++) {
                        String packageType = "105";
                        // One term per package matches agent rows of type '105', the same code
                        // getAgentTypeForId recognizes, at that package's version. The version is
                        // bound as a parameter, not pasted into the SQL.
                        str +=  "(A.AGENT_TYPE = '"+ packageType + "' "+
                            "AND A.AGENT_VERSION = ?)";
                        if (p < (totalPackage -1)) {
                            str += " OR ";
                        } else {
                            str += ")";    
                        }
                    }
                    query += str;
                    // Lists a computer only when its number of matching agent rows equals the
                    // number of packages. With versions "1.0" and "2.0", a computer with agent
                    // rows at both versions counts 2 and is listed. One with only "1.0" counts 1
                    // and is not.
                    query += " GROUP BY C.COMPUTER_ID, C.COMPUTER_NAME, C.IP_ADDR1" + 
                        " HAVING COUNT(A.COMPUTER_ID) = " + totalPackage;
                    pstmt = dbConn.prepareStatement(query);
                    pstmt.setString(1, groupId);
                    // Parameter 1 is the group id, so package p binds to parameter p + 2. Two
                    // packages use parameters 2 and 3.
                    for (int p = 0; p < totalPackage; p++) {
                        pstmt.setString(p + 2, deployPkgInfo.getReSoftwarePackage(p).getOptVersion());
                    }
                    ResultSet rs = pstmt.executeQuery();
                    //we will check name and ip of computer
                    while(rs.next()) {
                        ComputerInfoObject info = new ComputerInfoObject();
                        info.setComputerName(rs.getString(2));
                        info.setComputerIp(rs.getLong(3));
                        computerInfoList.add(info);
                    }                    
                } catch (SQLException ex) {
                    ServerLogger.log(Level.SEVERE, query);
                    throw ex;
                } finally {
                    // Under JDBC, closing a statement also closes its open result set, so rs needs
                    // no separate close.
                    DatabaseUtilities.closeStatement(pstmt);
                }
            }
        }
        // Every requested group gets a list, left empty when the plan has no entry or no packages
        // for it.
        groupComputerInfoList.put(groupId, computerInfoList);
        }
        
        return groupComputerInfoList;
    }
    
    public static Hashtable getComputersUnCompleteAgentDeploy(Connection dbConn,
                                                            String domainId,
                                                            ArrayList groupIds) throws
            SQLException, ServerException {
        //key group id, value computer name.ip list
        Hashtable groupComputerInfoList = new Hashtable();
        PreparedStatement pstmt = null;
        // Loaded once, as in getComputersCompleteAgentDeploy, and matched to groups the same way.
        ReSoftwareDeploymentArray deployPackages = getPackageToDeploy(domainId);

        for (int i = 0; i < groupIds.size(); i++) {
            // The base query is rebuilt for each group, and the package clause is appended to it.
            String query = "SELECT C.COMPUTER_ID, C.COMPUTER_NAME, C.IP_ADDR1 " + 
                " FROM SEM_AGENT A, SEM_COMPUTER C WHERE A.COMPUTER_ID = C.COMPUTER_ID AND A.DELETED = 0 AND C.DELETED = 0 AND A.GROUP_ID = ?";
            String groupId = (String) groupIds.get(i);
            ArrayList computerInfoList = new ArrayList();

            for (int j = 0; j < deployPackages.getReSoftwareDeploymentCount(); j++) {
                ReSoftwareDeployment deployPkgInfo = deployPackages.getReSoftwareDeployment(j);
                String softGroupId = deployPkgInfo.getGroupId();
                if (!softGroupId.equals(groupId)) {
                    continue;
                }
                String str = "";
                int totalPackage = deployPkgInfo.getReSoftwarePackageCount();
                if(totalPackage > 0) {
                   try {
                        str =  " AND (";                                    
                        for (int p = 0; p < totalPackage; p++) {
                            String packageType = "105";
                            str +=  "(A.AGENT_TYPE = '"+ packageType + "' "+
                                "AND A.AGENT_VERSION <> ?)";
                            if (p < (totalPackage -1)) {
                                str += " OR ";
                            } else {
                                str += ")";    
                            }
                        }
                        
                        query += str;
                        // There is no HAVING clause. The GROUP BY only folds several qualifying
                        // agent rows for one computer into a single result row.
                        query += " GROUP BY C.COMPUTER_ID, C.COMPUTER_NAME, C.IP_ADDR1";
                        pstmt = dbConn.prepareStatement(query);
                        pstmt.setString(1, groupId);
                        for (int p = 0; p < totalPackage; p++) {
                            pstmt.setString(p + 2, deployPkgInfo.getReSoftwarePackage(p).getOptVersion());
                        }
                        ResultSet rs = pstmt.executeQuery();
                        //we will check name and ip of computer
                        while(rs.next()) {
                            ComputerInfoObject info = new ComputerInfoObject();
                            info.setComputerName(rs.getString(2));
                            info.setComputerIp(rs.getLong(3));
                            computerInfoList.add(info);
                        }                    
                    } catch (SQLException ex) {
                        ServerLogger.log(Level.SEVERE, query);
                        throw ex;
                    } finally {
                        DatabaseUtilities.closeStatement(pstmt);
                    }
                }
            }
            groupComputerInfoList.put(groupId, computerInfoList);
        }
        return groupComputerInfoList;
    }
    /**
     * 
     * @param dbConn Connection
     * @param domainId String
     * @return Hashtable keyed by computer id
     * @throws ServerException
     */
    public static Hashtable getKnownDevicesCnt(Connection dbConn,
            String domainId) throws ServerException {
        // For each computer that reported LAN devices, counts distinct device MAC addresses that
        // are known. A MAC is known when it matches any MAC_ADDR1 to MAC_ADDR4 of a computer row,
        // or when an exclusion entry with the same HASH covers it. Mode 0 matches on MAC, mode 1
        // on IP, and mode 2 on an inclusive IP range.
        String query = "SELECT COUNT(DISTINCT L.MAC_ADDRESS), COM.COMPUTER_ID, COM.COMPUTER_NAME, COM.IP_ADDR1 "+
                "FROM LAN_DEVICE_DETECTED L, SEM_COMPUTER COM  " +
                "WHERE L.COMPUTER_ID = COM.COMPUTER_ID AND L.DELETED = 0 AND COM.DELETED = 0 "+
                " AND (L.MAC_ADDRESS IN (SELECT MAC_ADDR1 FROM SEM_COMPUTER " + 
                "			UNION ALL SELECT MAC_ADDR2 FROM SEM_COMPUTER " + 
                "			UNION ALL SELECT MAC_ADDR3 FROM SEM_COMPUTER " + 
                "			UNION ALL SELECT MAC_ADDR4 FROM SEM_COMPUTER ) " + 
                "	OR EXISTS (SELECT E.EXCLUDED_ID " + 
                "			 FROM LAN_DEVICE_EXCLUDED E " + 
                "			 WHERE L.HASH = E.HASH AND E.DELETED = 0" + 
                "				 AND ((E.EXCLUDE_MODE = 0 AND E.MAC_ADDRESS = L.MAC_ADDRESS)" + 
                "				OR (E.EXCLUDE_MODE = 1 AND E.IP_ADDRESS = L.IP_ADDRESS)" + 
                "				OR (E.EXCLUDE_MODE = 2 AND L.IP_ADDRESS >= E.IP_RANGE_START AND L.IP_ADDRESS <= E.IP_RANGE_END)" +
                "	)" +
                "		)" + 
                "	 ) GROUP BY COM.COMPUTER_ID, COM.COMPUTER_NAME, COM.IP_ADDR1";
        Hashtable ret = new Hashtable();
        Statement dbStmt = null;
        ResultSet rs = null;
        try {
            // A plain Statement is enough because the query has no bound parameters.
            dbStmt = dbConn.createStatement();
            rs = dbStmt.executeQuery(query);
            int knownDeviceCnt = 0;
            long lastComputerId = 0L;
            KnownDeviceCntObject known = null;
            while (rs.next()) {
                knownDeviceCnt = rs.getInt(1);
                String computerId = rs.getString(2);
                String computerName = rs.getString(3);
                long computerIp = rs.getLong(4);
                known = new KnownDeviceCntObject();
                known.setComputerName(computerName);
                known.setComputerIp(computerIp);
                known.setKnownDeviceCnt(knownDeviceCnt);
                // Keyed by computer id. GROUP BY yields one row per computer, so no key is written
                // twice.
                ret.put(computerId, known);
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, query);
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(dbStmt);
        }        
        return ret;
    }
    /**
     * 
     * @param dbConn Connection
     * @param domainId String
     * @return Hashtable of device lists keyed by enforcer computer id
     * @throws ServerException
     */
    public static Hashtable getUnKnownDevicesCnt(Connection dbConn,
            String domainId) throws ServerException{
        // Lists each distinct device (MAC, IP) seen by a computer that matches no MAC of any
        // computer row and no exclusion entry. The exclusion test is the same as in
        // getKnownDevicesCnt, here negated.
        String query = "SELECT DISTINCT L.MAC_ADDRESS, L.IP_ADDRESS, COM.COMPUTER_ID, COM.OPERATION_SYSTEM "+
                       "FROM LAN_DEVICE_DETECTED L, SEM_COMPUTER COM " +
                       "WHERE L.COMPUTER_ID = COM.COMPUTER_ID AND L.DELETED = 0 AND COM.DELETED = 0 "+
                       " AND L.MAC_ADDRESS "+
                       " NOT IN (SELECT MAC_ADDR1 FROM SEM_COMPUTER WHERE MAC_ADDR1 IS NOT NULL" + 
                        "			UNION ALL SELECT MAC_ADDR2 FROM SEM_COMPUTER WHERE MAC_ADDR2 IS NOT NULL" + 
                        "			UNION ALL SELECT MAC_ADDR3 FROM SEM_COMPUTER WHERE MAC_ADDR3 IS NOT NULL" + 
                        "			UNION ALL SELECT MAC_ADDR4 FROM SEM_COMPUTER WHERE MAC_ADDR4 IS NOT NULL) " + 
                       " AND NOT EXISTS (SELECT * " + 
                        "		FROM LAN_DEVICE_EXCLUDED E " +
                        "		WHERE L.HASH = E.HASH AND E.DELETED = 0 " +
                        "		AND ( (E.EXCLUDE_MODE = 0 AND E.MAC_ADDRESS = L.MAC_ADDRESS)" +
                        "			OR (E.EXCLUDE_MODE = 1 AND E.IP_ADDRESS = L.IP_ADDRESS)" +
                        "			OR (E.EXCLUDE_MODE = 2 AND L.IP_ADDRESS >= E.IP_RANGE_START AND L.IP_ADDRESS <= E.IP_RANGE_END)" + 
                        "					" + 
                        "		)" +
                        "	) "+
                       " ORDER BY COM.COMPUTER_ID, L.IP_ADDRESS";
        Statement dbStmt = null;
        ResultSet rs = null;
        Hashtable enforcerComputerSet = new Hashtable();
        try {
            dbStmt = dbConn.createStatement();
            rs = dbStmt.executeQuery(query);
            String enforcerId = null;
            String macAddress = null;
            String ip = null;
            String os = null;
            DeviceObject deviceObj = null;
            String prevEnforcerId = null;
            ArrayList deviceList = null;
            // Rows are ordered by COMPUTER_ID, so each computer's devices arrive in one run. A new
            // list is started and stored under the key only when the id changes, and later rows in
            // the run are added to that list.
            while (rs.next()) {
                enforcerId = rs.getString(3);
                macAddress = rs.getString(1);
                // The IP column is turned into dotted text by Utility.getIPString. The OS value is
                // OPERATION_SYSTEM of the reporting computer's SEM_COMPUTER row, not a field of
                // the detected device.
                ip = Utility.getIPString(rs.getLong(2));
                os = rs.getString(4);
                deviceObj = new DeviceObject();
                deviceObj.setMacAddress(macAddress);
                deviceObj.setIpAddress(ip);
                deviceObj.setOS(os);
                if (!enforcerId.equals(prevEnforcerId)) {
                    deviceList = new ArrayList();
                    enforcerComputerSet.put(enforcerId, deviceList);
                    prevEnforcerId = enforcerId;
                }
                deviceList.add(deviceObj);
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, query);
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(dbStmt);
        }
        return enforcerComputerSet;        
    }
    /**
     * Returns a map from group id to the AgentObject list of live agents, within the given groups,
     * whose computer has TPM_DEVICE above zero. Groups with no such agent have no key.
     */
    public static Hashtable getAgentWithTPMToken(Connection dbConn, String domainId,List glist)
    throws ServerException {
        Hashtable agentTPM = new Hashtable();
        String groupStr = "";
        // Builds one placeholder per group id. Three groups give "?,?,?," before the trim below,
        // and the ids are then bound in list order.
        for(int i = 0 ; i < glist.size(); i++) {
            groupStr += "?,";
        }
        // Drops the trailing comma. With an empty list, groupStr stays empty and the clause
        // becomes "in ()", which is passed to the database as it is.
        if(groupStr.endsWith(",")) {
           groupStr = groupStr.substring(0,groupStr.length() - 1);    
        }
        String query = "SELECT C.COMPUTER_NAME,AGENT_TYPE,AGENT_VERSION,GROUP_ID "+
                        " FROM SEM_AGENT A, SEM_COMPUTER C "+
                        " WHERE A.COMPUTER_ID = C.COMPUTER_ID AND A.DELETED = 0 AND C.DELETED = 0 AND C.TPM_DEVICE > 0"+
                        " AND A.GROUP_ID in ("+
                        groupStr+")"+
                        " ORDER BY GROUP_ID";
        PreparedStatement dbStmt = null;
        ResultSet rs = null;
        try {
            dbStmt = dbConn.prepareStatement(query);
            for(int i = 0 ; i < glist.size(); i++) {
                dbStmt.setString(i + 1, (String)glist.get(i));
            }
            rs = dbStmt.executeQuery();
            String computerName = null;
            String agentType = null;
            String agentVer = null;
            String groupId = null;
            String prevGroupId = null;
            ArrayList agtInfoList = null;
            while (rs.next()) {
                computerName = rs.getString(1);
                agentType = rs.getString(2);
                agentVer = rs.getString(3);
                groupId = rs.getString(4);
                // ORDER BY GROUP_ID keeps each group's rows together, so a new list is made and
                // stored only when the group id changes.
                if (!groupId.equals(prevGroupId)) {
                    agtInfoList = new ArrayList();
                    agentTPM.put(groupId, agtInfoList);
                    prevGroupId = groupId;
                }
                AgentObject agtInfo = new AgentObject();
                agtInfo.setAgentName(computerName);
                // The stored type is the display name from getAgentTypeForId, so any code other
                // than "105" or "151" shows as "Unknown".
                agtInfo.setAgentType(ReportHelper.getAgentTypeForId(agentType));
                agtInfo.setAgetnVersion(agentVer);
                agtInfoList.add(agtInfo);
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, query);
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(dbStmt);
        }
        return agentTPM;          
    }

    /**
     * Same as getAgentWithTPMToken, but it selects computers whose TPM_DEVICE equals zero.
     */
    public static Hashtable getAgentWithoutTPMToken(Connection dbConn, String domainId,List glist)
    throws ServerException {
        Hashtable agentTPM = new Hashtable();
        String groupStr = "";
        for(int i = 0 ; i < glist.size(); i++) {
            groupStr += "?,";
        }
        if(groupStr.endsWith(",")) {
           groupStr = groupStr.substring(0,groupStr.length() - 1);    
        }      
        String query = "SELECT C.COMPUTER_NAME,AGENT_TYPE,AGENT_VERSION,GROUP_ID "+
                        " FROM SEM_AGENT A, SEM_COMPUTER C "+
                        " WHERE A.COMPUTER_ID = C.COMPUTER_ID AND A.DELETED = 0 AND C.DELETED = 0 AND C.TPM_DEVICE = 0"+
                        " AND A.GROUP_ID in ("+
                          groupStr+")"+
                        " ORDER BY GROUP_ID";
        PreparedStatement dbStmt = null;
        ResultSet rs = null;
        try {
            dbStmt = dbConn.prepareStatement(query);
            for(int i = 0 ; i < glist.size(); i++) {
                dbStmt.setString(i + 1, (String)glist.get(i));
            }
            rs = dbStmt.executeQuery();
            String computerName = null;
            String agentType = null;
            String agentVer = null;
            String groupId = null;
            String prevGroupId = null;
            ArrayList agtInfoList = null;
            while (rs.next()) {
                computerName = rs.getString(1);
                agentType = rs.getString(2);
                agentVer = rs.getString(3);
                groupId = rs.getString(4);
                if (!groupId.equals(prevGroupId)) {
                    agtInfoList = new ArrayList();
                    agentTPM.put(groupId, agtInfoList);
                    prevGroupId = groupId;
                }
                AgentObject agtInfo = new AgentObject();
                agtInfo.setAgentName(computerName);
                agtInfo.setAgentType(ReportHelper.getAgentTypeForId(agentType));
                agtInfo.setAgetnVersion(agentVer);
                agtInfoList.add(agtInfo);
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, query);
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(dbStmt);
        }
        return agentTPM;          
    }


    /**
     * Resolves the domain, follows the domain's object reference to the root of its client group
     * tree, and collects one deployment entry per group that yields one. Errors from ConfigManager
     * come out as ServerException.
     */
    public static ReSoftwareDeploymentArray getPackageToDeploy(String
            domainId) throws ServerException {
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID domainGuid = new GUID(domainId);
        SemDomain domain = configManager.getSemDomainObject(domainGuid);
        ObjReference ref = domain.getObjReference();
        // The reference's target id names the group tree. The tree object is unwrapped to its root
        // SemClientGroup, which is where the recursive walk starts.
        SemClientGroup semClientGrp = configManager.
                getSemClientGroupTreeObject(new GUID(ref.getTargetId()),
                                            domainGuid).getSemClientGroup();
        ReSoftwareDeploymentArray softwareDeployArray = new
                ReSoftwareDeploymentArray();
        getSoftwareDeploymentByGrp(configManager, softwareDeployArray,
                                   semClientGrp, domainGuid);
        return softwareDeployArray;
    }

    /**
     * Linear scan of the ActionConstants id table. It matches the id against column 1 of each
     * entry and returns column 0 of the first hit. An unmatched id is returned unchanged, so
     * callers always get a non-null string for a non-null id.
     */
    public static String getOSNameForId(String id) {
        int length = ActionConstants.getOsNameIdListLength();
        for(int i = 0 ; i < length ; i++ ) {
            if(ActionConstants.getOsNameIdListByLocation(i, 1).equals(id)) {
                return ActionConstants.getOsNameIdListByLocation(i, 0);
            }
        }
        return id;
    }

    /**
     * Looks up the description for a numeric event id in the "AgentSecurityLog" set. A null id
     * returns "".
     */
    public static String getAttackNameForId(String eventId) {
        String str = "";
        // A non-numeric id makes new Integer throw NumberFormatException. That exception, and any
        // failure of the lookup, is swallowed and leaves the result "".
        if (eventId != null)
            try {
              str = LogEventDescription.getDescription("AgentSecurityLog",
                                                       new Integer(eventId));
            }
            catch (Exception e) {
            }
        return str;
    }

    /**
     * Returns a map from computer id to a ComputerInfoObject holding the name and numeric IP, for
     * the domain's live clients with EXTRA_FEATURE = 1.
     */
    public static Hashtable getAllLanSensors(Connection dbConn, String domainId)
            throws ServerException {
        String query =
                "SELECT CLIENT.COMPUTER_ID, CLIENT.COMPUTER_NAME, COMPUTER.IP_ADDR1 "
                +
                " FROM SEM_CLIENT CLIENT, SEM_COMPUTER COMPUTER " +
                "WHERE CLIENT.COMPUTER_ID = COMPUTER.COMPUTER_ID AND CLIENT.DELETED = 0  AND COMPUTER.DELETED = 0 "
                + "AND EXTRA_FEATURE = 1 AND CLIENT.DOMAIN_ID = ?";

        PreparedStatement dbStmt = null;
        ResultSet rs = null;
        Hashtable lsComputerSet = new Hashtable();
        try {
            dbStmt = dbConn.prepareStatement(query);
            dbStmt.setString(1, domainId);
            rs = dbStmt.executeQuery();
            while (rs.next()) {
                ComputerInfoObject info = new ComputerInfoObject();
                info.setComputerIp(rs.getLong(3));
                info.setComputerName(rs.getString(2));
                // Keyed by computer id. If two client rows share a computer, the later row
                // replaces the earlier one.
                lsComputerSet.put(rs.getString(1), info);
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, query);
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(dbStmt);
        }
        return lsComputerSet;
    }

    /**
     * Pre-order walk of the group tree. Each group that yields a non-null deployment entry is
     * stamped with its own id and appended, so the array order follows the tree.
     */
    private static void getSoftwareDeploymentByGrp(ConfigManager configManager,
            ReSoftwareDeploymentArray
            softwareDeployArray, SemClientGroup clientGroup,
            GUID domainGuid) throws ServerException {
        String groupId = clientGroup.getId();
        ReSoftwareDeployment deployPackage = null;
        deployPackage = getReSoftwarePackage(configManager, clientGroup,
                                             domainGuid);
        // null here means the group's effective policy had no entities. An empty, non-null entry
        // is still added, which is why the deploy queries check the package count.
        if (deployPackage != null) {
            deployPackage.setGroupId(groupId);
            softwareDeployArray.addReSoftwareDeployment(deployPackage);
        }
        for (int i = 0; i < clientGroup.getSemClientGroupCount(); i++) {
            getSoftwareDeploymentByGrp(configManager, softwareDeployArray,
                                       clientGroup.getSemClientGroup(i),
                                       domainGuid);
        }
    }

    /**
     * Returns one of three results. An empty deployment when the group's reference does not target
     * a SemGroupPolicy, or when nothing is found up the chain. null when the chosen policy has
     * zero entities. Otherwise a deployment filled from that policy.
     */
    private static ReSoftwareDeployment getReSoftwarePackage(ConfigManager
            configManager, SemClientGroup clientGroup, GUID domainGuid) throws
            ServerException {
        ReSoftwareDeployment deployReSoftware = new ReSoftwareDeployment();
        ObjReference softwareDeployRef = null;
        ObjReference ref = clientGroup.getObjReference();
        // Only groups bound to a SemGroupPolicy are looked at. Any other target type falls through
        // to the empty deployment made above.
        if (ref.getTargetType().equals("SemGroupPolicy")) {
            SemGroupPolicy semGrpPolicy = configManager.getSemGroupPolicyObject(
                    new
                    GUID(ref.getTargetId()), domainGuid);
            Integer integer = semGrpPolicy.getInheritance().getMode();
            softwareDeployRef = semGrpPolicy.getObjReferenceByType(
                    "SoftwareDeploymentPolicy");
            if (softwareDeployRef == null) {
                // Without its own deployment policy, a group consults its ancestors only in
                // USE_PARENT mode. In any other mode it gets the empty deployment.
                if (integer.equals(Inheritance.USE_PARENT)) {
                    ObjReference parentRef = getParentDeployPolicyRef(
                            configManager,
                            (SemClientGroup) clientGroup.getParent(), domainGuid);
                    if (parentRef != null) {
                        deployReSoftware = getSoftewareDeployment(
                                configManager,
                                parentRef, domainGuid);
                    }
                }
            } else {
                deployReSoftware = getSoftewareDeployment(configManager,
                        softwareDeployRef,
                        domainGuid);
            }
        }
        return deployReSoftware;
    }

    /**
     * Climbs from the given group through its parents. It returns the first deployment policy
     * reference found, or null when a group has no SemGroupPolicy or is not in USE_PARENT mode.
     * For A ← B ← C, where C and B use USE_PARENT and only A has a policy, starting at B returns
     * A's reference.
     */
    private static ObjReference getParentDeployPolicyRef(ConfigManager
            configManager, SemClientGroup clientGroup, GUID
            domainGuid) throws ServerException {
        ObjReference softwareDeployRef = null;
        ObjReference ref = clientGroup.getObjReference();
        if (ref.getTargetType().equals("SemGroupPolicy")) {
            SemGroupPolicy semGrpPolicy = configManager.getSemGroupPolicyObject(
                    new
                    GUID(ref.getTargetId()), domainGuid);
            Integer integer = semGrpPolicy.getInheritance().getMode();
            softwareDeployRef = semGrpPolicy.getObjReferenceByType(
                    "SoftwareDeploymentPolicy");
            if (softwareDeployRef != null) {
                return softwareDeployRef;
            } else {
                // Recursion goes up one level per call and ends at the first group that either has
                // a reference or does not inherit.
                if (integer.equals(Inheritance.USE_PARENT)) {
                    return getParentDeployPolicyRef(configManager,
                                             (SemClientGroup) clientGroup.
                                             getParent(), domainGuid);
                }
            }
        }
        return null;
    }

    /**
     * Loads the policy and builds one ReSoftwarePackage per entity whose linked package binary
     * exists. It returns null only when the policy has no entities at all.
     */
    private static ReSoftwareDeployment getSoftewareDeployment(ConfigManager
            configManager,
            ObjReference softwareDeployRef, GUID domainGuid) throws
            ServerException {
        SoftwareDeploymentPolicy softwareDeployObj = configManager.
                getSoftwareDeploymentPolicyObject(
                new GUID(
                        softwareDeployRef.
                        getTargetId()),
                domainGuid
        );
        if (softwareDeployObj.getSoftwareDeploymentEntityCount() == 0) {
            return null;
        }
        ReSoftwareDeployment deployReSoftware = new
                ReSoftwareDeployment();
        int totalPackage = softwareDeployObj.
                           getSoftwareDeploymentEntityCount();
        for (int i = 0; i < totalPackage; i++) {
            ObjReference softwarePkgRef = softwareDeployObj.getSoftwareDeploymentEntity(i).
                                          getObjReferenceByTypeAndName(
                    "SoftwarePackage",
                    "TargetSoftwarePackageLink");
            SoftwarePackage softwarePackage = configManager.
                                              getSoftwarePackageObject(
                    new
                    GUID(softwarePkgRef.getTargetId()), null);
            //only include the package when the binary file exists
            if (!AgentPackage.isBinaryFileExists(softwarePackage)) {
                // If every binary is missing, the result is a non-null deployment with zero
                // packages, and the deploy report queries skip it.
                continue;
            }
            String packageName = softwarePackage.getName();
            PackageInfo packageInfo = softwarePackage.getPackageInfo();
            ReSoftwarePackage reSoftwarePackage = new ReSoftwarePackage();
            reSoftwarePackage.setPackageName(packageName);
            // This version string is what getComputersCompleteAgentDeploy and
            // getComputersUnCompleteAgentDeploy bind against AGENT_VERSION.
            reSoftwarePackage.setOptVersion(packageInfo.getVersion());
            // The stored type is the display name from getAgentTypeForId, not the raw code.
            reSoftwarePackage.setOptType(ReportHelper.getAgentTypeForId(
                    packageInfo.getType().toString()));
            deployReSoftware.addReSoftwarePackage(reSoftwarePackage);
        }
        return deployReSoftware;
    }

    /**
     * Maps the three listed codes to fixed English phrases. Any other code gives "". code must not
     * be null, because equals is called on it.
     */
    public static String getHealthReasonDescForCode(String code) {
        String reason = "";
        if (code.equals("301")) {
            reason = "the server was overloaded";
        } else if (code.equals("311")) {
            reason = "the server was running low memory";
        } else if (code.equals("312")) {
            reason = "the server was running low disk space";
        }
        return reason;
    }

    /**
     * Maps "105" and "151" to fixed display names, and anything else to "Unknown". type must not
     * be null.
     */
    public static String getAgentTypeForId(String type) {
        if (type.equals("105")) {
            return "Symantec Protection Agent";
        }
        if (type.equals("151")) {
            return "Symantec Enforcement Agent";
        }
        return "Unknown";
    }

    /**
     * Escapes the five characters that matter in both HTML text and quoted attributes. Each
     * character is handled once, so an existing "&amp;" becomes "&amp;amp;" and is not left as it
     * was. A null passes through as null, which string concatenation then prints as "null".
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

   
    /**
     * Writes the report header: the logo and action links (unless exporting), the title, the
     * report time with previous and next links, the domain line, and the daily or weekly range.
     * The request must carry the "DomainId" and "QueryString" attributes, and the session must
     * hold the administrator credential.
     */
    public static void outLogoTitle(HttpServletRequest request, JspWriter out,
    		boolean outBtn,HttpSession session)
    throws IOException {
        boolean bSysAdmin = false;
        // The credential is cast from the session and used without a null check, so the session
        // must already hold it.
        AdminCredential admCredential = (AdminCredential)session.getAttribute("Administrator Credential");    
        if(admCredential.isSysAdmin()) bSysAdmin = true;
        String domainId = (String)request.getAttribute("DomainId");
        domainId = IdentityHelper.getValueForId(domainId);
        ReportQueryString queryString = (ReportQueryString)request.getAttribute("QueryString");
        //relative images directory when exporting
    	String imagesDir = "images/";
        // An export writes only the relative "images/" path, so the saved page finds its images
        // beside it. A live page uses an absolute URL. With an empty context path, that URL ends
        // in ":port/jsp/images/".
        if(request.getParameter("export") == null) {//not exporting
        	String URL=(request.isSecure()?"https://":"http://")+request.getServerName()+":"+request.getServerPort()+"/"+request.getContextPath()+"jsp/";
        	imagesDir = URL+"images/";
        }
        
        //button for html
        String buttonTitle = "";
        String buttonCmd = "";
        // A query with no sub type is a top-level report and gets a refresh command. A
        // drilled-down report gets a back command instead.
        if (queryString.getSubType() == null) {//refresh
        	buttonTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.btnRefresh");
            buttonCmd = "refresh";
        } else {//go back
        	buttonTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.btnBack");
            buttonCmd = "goback";
        }
        //for previous and next
        int nextHour = 1;
        int previousHour = -1;
        boolean bDaily = false;
        boolean bWeekly = false;
        if (queryString.getReportType().equals("ReDailyReport")) {
            nextHour *= 24;
            previousHour *= 24;
            bDaily = true;
        }
        if (queryString.getReportType().equals("ReWeeklyReport")) {
            nextHour = nextHour * 24 * 7;
            previousHour = previousHour * 24 * 7;
            bWeekly = true;
        }
        //for report title
        String reportTitle = getReportTitle(queryString.getReportType());
        
        //HTML Output
        out.println("<table width='100%' valign='top' style='font-family:tahoma,arial,helvetica,sans-serif;font-size:9px' border='0'>");
        out.println("<tr>");
        //hide left side part for export
        if(request.getParameter("export") == null) {
            out.println("<td width='180'>");
            out.println("<table valign='top'>");
            out.println("<tr><td><img src='"+imagesDir+"/ralrora_logo1.gif' border='0'></td></tr>");
            out.println("<tr><td></td></tr>");
            if (outBtn) {
                out.println("<tr><td>");
                out.println("<img src='" + imagesDir +
                       "/action.gif' align='middle' hspace='2' height='16' width='16' border='0' > ");
                // Each action is carried in the fragment of a fixed placeholder link, for example
                // "#export", "#refresh" or "#goback".
                out.println("<a href='http://localhost/a.html#export'>Export</a> ");
                out.println("</td></tr>");
                out.println("<tr><td>");
                out.println("<img src='" + imagesDir +
                       "/action.gif' align='middle' hspace='2' height='16' width='16' border='0' > ");
                 out.println("<a href='http://localhost/a.html#"+buttonCmd+"'>" + buttonTitle +"</a>");
                 out.println("</td></tr>");
             }//end outBtn
             out.println("</table>");
            out.println("</td>");
            out.println("<td width='1'><img src='" + imagesDir +"/Blueline.gif' width='1' height='600' border='0'></td>");
        }
        //report title
        out.println("<td valign='top'>");
        out.println("	<table border='0' width='100%' cellspacing='0' bgcolor='#ffffff'>");
        
        out.println("<tr bgcolor='#3399ff'>");
        out.println("<td bgcolor='#ffffff' align='left'>");
        // getReportTitle returns null for an unlisted report type, and concatenation then prints
        // "null".
        out.println("<font face='tahoma' size='5' color='#ff6600'><b>"+ reportTitle+"</b>" + "</font>");
        out.println("</td>");
        out.println("</tr>");
        out.println("<tr  bgcolor='#ffffff'><td align='left' bgcolor='#ffffff'>");
        out.println("<font face='tahoma' size='4'>");
        //title
        String mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelReportTime");
        out.println(mess + queryString.getReportTimeString());
        // Previous and next links move the report time back or forward by the hour offset chosen
        // above.
        out.println(" <a href='http://localhost/a.html#"+queryString.getNextReportQueryString(previousHour));
        out.println("'><img border='0' src=' "+imagesDir+"previous.gif'></a>");
        out.println(" <a href='http://localhost/a.html#"+queryString.getNextReportQueryString(nextHour));
        out.println("'><img border='0' src='"+imagesDir+"next.gif'></a>");
        // The domain line is hidden only for a system administrator viewing a daily or weekly
        // report. Every other combination shows it.
        if (!bSysAdmin || !(bDaily || bWeekly)) {
        	mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelDomain");
            out.println("<br> "+mess +domainId );
        }
        out.println("</font>");
        out.println("<br><hr align='center' color ='#3399ff'>");
        out.println("</td></tr>");
        if (bDaily) {
            // A daily report covers the day before its report time, so 86400000 ms, one day, is
            // subtracted.
            long beginTime = queryString.getReportTime() - 86400000L;//one day
            out.println("<tr><td><b><font face='tahoma' color='#3399ff' style='font-size: 16pt'>");
            mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelDailySummaryReportfor");
            out.println(mess+DateUtilities.getDayTime(beginTime)+"</font></b><br></td></tr>");
        }
        if (bWeekly) {
            // The range ends the day before the week's first date and starts six days before that.
            // If getFirstDateOfWeek returns T, the header shows T − 7 days to T − 1 day.
            long beginTime = DateUtilities.getFirstDateOfWeek(queryString.getReportTime()) - 86400000L;
            long beginTime1 = beginTime - 6 * 86400000L;
            out.println("<tr><td><b><font face='tahoma' color='#3399ff' style='font-size: 16pt'>");
            mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelWeeklySummaryReportfortheweek");
            out.println(mess+
                    DateUtilities.getDayTime(beginTime1) + " - " +
                    DateUtilities.getDayTime(beginTime) +
                    "</font></b><br></td></tr>");
        }
    }
    /* key  group id*/
    public static void outComputerInfoTable(ReportQueryString query, JspWriter out,Hashtable computerInfoTable) throws IOException {
        // With no data at all, one message is printed instead of any group sections.
        if(computerInfoTable == null || computerInfoTable.size() <= 0) {
        	String mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.htmlInfoNotAvailable");
            out.println("<table><tr><td><font face='tahoma' style='font-size: 11pt'>"+mess+"</font></td></tr></table>");
            return;
        }
        ArrayList tagets = query.getTargetValues();
        for (int m = 0; m < tagets.size(); m++) {
            String groupId = (String) tagets.get(m);
            ComputerUserInfoObject computerInfo = (ComputerUserInfoObject)computerInfoTable.get(groupId);
            // A requested group missing from the table stops the whole output at this point, so no
            // later group is printed.
            if (computerInfo == null) {
                return;
            }
            out.println("<tr><td>");
            out.println("<table width='100%' border='0'>");
            out.println("<tr><td bgcolor='#3399ff'>");
            out.println("<b><font face='tahoma' color='#ffffff' style='font-size: 14pt'>Group: &nbsp;"+IdentityHelper.getValueForId(groupId)+"</font></b>");
            out.println("</td></tr>");
            out.println("</table>");
            out.println("<font face='tahoma' style='font-size: 11pt'>");
            
            String mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelTotalnumberofcomputers");
            out.println(mess+"&nbsp;" + computerInfo.getComputerNum() + "<BR>");
            mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelTotalnumberofusers");
            out.println(mess+"&nbsp;" + computerInfo.getUserNum() + "<BR>");
            mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelTotalnumberofAgents");
            out.println(mess+"</font>&nbsp;"+computerInfo.getAgentCnt());

            // A group with no computers or no users prints a message and moves to the next group,
            // without writing a computer table.
            if (computerInfo.getComputerNum() <= 0 || computerInfo.getUserNum() <= 0) {
            	mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.htmlInfoNotAvailableForGroup");
                out.println(
                        "<table><tr><td><font face='tahoma' style='font-size: 11pt'>"+mess+"</font></td><tr></table>");
                out.println("<tr><td></td></tr><td></tr>");
                continue;
            }
            ArrayList subList = computerInfo.getComputerInfo();
            
            if (subList == null || subList.isEmpty()) {
                continue;
            }
            String title = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelComputerName");
            String osTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelOS");
            String processorTypeTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelProcessorType");
            String processorClockTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelProcessorClock");
            String processorNumTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelProcessorNum");
            String memoryTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelMemory");
            String userTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelUser");
            out.println("<table border='0' align='left' bgcolor='#3399ff' style='font-family: tahoma; font-size: 11pt;' cellspacing='0'>");
            out.println("<tr bgcolor='#ffffff'><td bgcolor='#ffffff'>");
            out.println("<table border='0' cellspacing='0' cellpadding='0'>");
            out.println("<tr bgcolor='#d6ebff'>");
            out.println("<td width='150'><b><font face='tahoma' color='#0C75C2'>" +title+"&nbsp;&nbsp;</font></b></td>");
            out.println("<td width='150'><b><font face='tahoma' color='#0C75C2'>" +osTitle+"&nbsp;&nbsp;</font></b></td>");
            out.println("<td width='150'><b><font face='tahoma' color='#0C75C2'>" +processorTypeTitle+"&nbsp;&nbsp;</font></b></td>");
            out.println("<td width='100'><b><font face='tahoma' color='#0C75C2'>" +processorClockTitle+"&nbsp;&nbsp;</font></b></td>");
            out.println("<td width='120'><b><font face='tahoma' color='#0C75C2'>" +processorNumTitle+"&nbsp;&nbsp;</font></b></td>");
            out.println("<td width='60'><b><font face='tahoma' color='#0C75C2'>" +memoryTitle+"&nbsp;&nbsp;</font></b></td>");
            out.println("<td width='150'><b><font face='tahoma' color='#0C75C2'>" +userTitle+"&nbsp;</font></b></td>");
            out.println("</tr>");
            for (int i = 0; i < subList.size(); i++) {
                ComputerInfoObject subComputerObj = (
                        ComputerInfoObject) subList.get(i);
                out.println("<tr bgcolor='#ffffff'>");
                out.println("<td>" +escapeHtml(subComputerObj.getComputerName())+"&nbsp;&nbsp;&nbsp;</td>");
                out.println("<td>" +escapeHtml(subComputerObj.getOsType()) +"&nbsp;&nbsp;&nbsp;</td>");
                out.println("<td>" +escapeHtml(subComputerObj.getProcessorType())+"&nbsp;&nbsp;&nbsp;</td>");
                out.println("<td><table width='100%'><tr>");
                out.println("<td width='80%' align='right'>&nbsp;");
                out.println(escapeHtml(subComputerObj.getProcessorClock())+"</td>");
                out.println("<td></td>");                
                out.println("</tr></table></td>");
                out.println("<td><table width='100%'><tr>");
                out.println("<td width='80%' align='right'>&nbsp;");
                out.println(escapeHtml(subComputerObj.getProcessorNumber())+"</td>");
                out.println("<td></td>");
                out.println("</tr></table></td>");
                out.println("<td><table width='100%'><tr>");
                out.println("<td width='80%' align='right'>&nbsp;");
                out.println(escapeHtml(subComputerObj.getMemorySize())+"</td>");
                out.println("<td></td>");
                out.println("</tr></table></td>");
                out.println("<td>");
                // User names are printed separated by commas, and null names are skipped. The loop
                // stops one short of the end, so the last name gets no trailing comma.
                if (subComputerObj.getUserName() != null) {
                    int userNum = subComputerObj.getUserName().size();
                    int j = 0;
                    for (; j < userNum - 1; j++) {
                        String userName = subComputerObj.getUserName().
                                          elementAt(j);
                        if (userName != null) {
                            out.println(escapeHtml(userName) + ",");
                        }
                    }
                    // elementAt(j) is the last element here. Lists built by getComputerInfo always
                    // hold at least one name, so this index exists.
                    if (subComputerObj.getUserName().elementAt(j) != null) {
                        String userName = subComputerObj.getUserName().
                                          elementAt(j);
                        out.println(escapeHtml(userName));
                    }
                }
                out.println("</td>");
                out.println("</tr>");

            }
            out.println("</table>");
            out.println("</td></tr>");
            out.println("</table>");
            out.println("</td></tr>");
            out.println("<tr><td></td></tr>");
        }
    }

    /**
     * Writes, for each target group in the query, a computer name and IP table taken from the
     * deploy table, or a per-group message when its list is missing or empty. When the whole table
     * is empty, the message depends on the query's data type.
     */
    public static void outSoftwareDeployTable(ReportQueryString query,JspWriter out,Hashtable deployTable) throws IOException {
        if(deployTable != null && deployTable.size() > 0) {
            ArrayList targts = query.getTargetValues();
            for(int i = 0 ; i < targts.size() ; i ++ ) {
                out.println("<tr><td>");
                out.println("<table width='100%' border='0'><tr><td bgcolor='#3399ff'>");
                out.println("<b><font face='tahoma' color='#ffffff' style='font-size: 14pt'>Group: &nbsp;"  + IdentityHelper.getValueForId((String)targts.get(i)) + "</font></b>");
                String mess = null;
                out.println("</tr></td>");
                out.println("</table>");

                // Lists come from getComputersCompleteAgentDeploy or
                // getComputersUnCompleteAgentDeploy and are keyed by group id. Those methods store
                // a list for every requested group, but a list may be empty.
                ArrayList subSet = (ArrayList)deployTable.get((String)targts.get(i));
                if(subSet != null && subSet.size() > 0) {
                     String title = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelComputername");
                     String ipTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.labelIP");
                    out.println("<table border='0' align='left' bgcolor='#3399ff' style='font-family: tahoma; font-size: 11pt;' cellspacing='0'>");
                    out.println("<tr bgcolor='#ffffff'><td bgcolor='#ffffff'>");
                    out.println("<table border='0' cellspacing='0' cellpadding='1' width='100%'>");
                    out.println("<tr bgcolor='#d6ebff'>");
                    out.println("<td><b><font face='tahoma' color='#0C75C2'>" + title+"&nbsp;&nbsp;&nbsp;</font></b></td>");
                    out.println("<td><b><font face='tahoma' color='#0C75C2'>" + ipTitle+"</font></b></td>");
                    out.println("</tr>");
                    for (int j = 0 ; j < subSet.size() ; j++ ) {
                        ComputerInfoObject info = (ComputerInfoObject)subSet.get(j);
                        out.println("<tr bgcolor='#ffffff'>");
                        out.println("<td>" + escapeHtml(info.getComputerName())+"&nbsp;&nbsp;&nbsp;</td>");
                        // The IP is stored as a number and converted to dotted text only here, at
                        // output time.
                        out.println("<td>" + Utility.getIPString(info.getComputerIp()) +"</td>");
                        out.println("</tr>");
                    }
                    out.println("</table></td></tr><tr bgcolor='#ffffff'><td bgcolor='#ffffff'></td></tr></table>");
                } else {
                    mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.htmlSoftwareNotAvailableForGroup");
                    out.println("<table><tr><td><font face='tahoma' style='font-size: 11pt'>"+ mess+"</font></td></tr><tr><td></td></tr></table>");
                }
                out.println("</td></tr>");
                
            }
        } else {
            String mess = null;
            // Only the data type "SoftwareDeployNotCompleted" selects the incomplete-deployment
            // message. Any other value selects the completed-deployment message.
            if(query.getDataType().equals("SoftwareDeployNotCompleted")) {
                 mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.htmlIncompleteAgantNotAvailable");
                 out.println("<table><tr><td><font face=\"tahoma\" style=\"font-size: 11pt\">"+mess+"</font></td></tr></table>");
            } else {
                 mess = MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.htmlCompleteAgentNotAvailable");
                out.println("<table><tr><td><font face=\"tahoma\" style=\"font-size: 11pt\">"+mess+"</font></td></tr></table>");
            }            
        }
    }

    
    /**
     * Builds a license object for the configured product type. Whatever ScmLicense throws is
     * passed on to the caller.
     */
    public static ScmLicense getLicense()throws Exception {
        return new ScmLicense(ScmProperties.getProductType());
    }
    
    /**
     * Builds a filter to append to an SQL WHERE clause. With the current arrays it returns " AND
     * EVENT_ID IN ('202','203','204','206','208','239')".
     */
    public static String buildAttackEventStr() {
        String attackStr = "";
        String strFW = "";
        String strOSP = "";
        if(FIREWALL_ATTACKS.length != 0) {
            for (int i = 0; i < FIREWALL_ATTACKS.length - 1; i++) {
                strFW += "'" + FIREWALL_ATTACKS[i] + "',";
            }
            strFW += "'" + FIREWALL_ATTACKS[FIREWALL_ATTACKS.length - 1] + "'";
        }
        if (OSP_ATTACKS.length != 0) {
            for (int i = 0; i < OSP_ATTACKS.length - 1; i++) {
                strOSP += "'" + OSP_ATTACKS[i] + "',";
            }
            strOSP += "'" + OSP_ATTACKS[OSP_ATTACKS.length - 1] + "'";
        }
        
        // Firewall ids come first, then the other ids, joined by a comma. If both arrays were
        // empty, the second branch would run and give "()".
        if(FIREWALL_ATTACKS.length != 0 && OSP_ATTACKS.length != 0) {
            attackStr = "(" + strFW + "," + strOSP + ")";
        } else if (FIREWALL_ATTACKS.length == 0 ) {
            attackStr = "(" + strOSP + ")";
        } else if (OSP_ATTACKS.length == 0 ) {
            attackStr = "(" + strFW + ")";
        }
        return " AND EVENT_ID IN " + attackStr;
    }
    
    /**
     * Maps each known report type string to its localized title from the report resource bundle.
     */
    private static String getReportTitle(String reportType) {
        if(reportType.equals("ReRealtimeReport")) {
            return MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.titleRealTime");
        } else if (reportType.equals("ReDailyReport")) {
            return MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.titleDaily");
        } else if(reportType.equals("ReWeeklyReport")) {
            return MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.titleWeekly");
        } else if(reportType.equals("ReClientReport")) {
            return MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.titleClient");
        } else if(reportType.equals("ReEnforcemerReport")) {
            return MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.titleEnforcer");
        } else if(reportType.equals("ReComputerReport")) {
            return MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.titleNetworkandComputer");
        } else if(reportType.equals("RePolicyUsageMap")) {
            return MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.titlePolicyUsageMap");
        } else if(reportType.equals("ReServerReport")) {
            return MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.titleServer");
        } else if(reportType.equals("ReSecurityReport")) {
            return MessageResources.getInstance().getString("com.ralrora.scm.server.report.report","ReportHelper.titleSecurity");
        }
        // Any report type not listed returns null.
        return null;
        
    }
}
