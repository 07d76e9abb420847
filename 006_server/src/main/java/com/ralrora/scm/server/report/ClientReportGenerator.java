/*
 * Builds a client report snapshot for one domain from the agent database: counts of online agents
 * and of agents whose profile serial matches the group's current one, each split by client group,
 * subnet and OS, plus per-group counts of recent agent log rows and deployment data from
 * ReportHelper. getSnapshot opens one connection and drives the steps in a fixed order.
 * getLastProfileAgent runs first and writes each group's current profile serial, read from that
 * group's index.xml, into SERIAL_NUMBERS, because the up-to-date queries join against that table.
 * Per-group, per-subnet and per-OS agent totals are fetched once and passed to every breakdown.
 * Each breakdown uses them both as denominators and as the set of keys to report, filling in zero
 * counts where its query returned no row. The manager field is shared state read by
 * getLastProfileAgent and getAgentLogsByGroup.
 */
package com.ralrora.scm.server.report;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.report.ReAgentLogsArray;
import com.ralrora.scm.common.configobject.report.ReAgentLogsByGroup;
import com.ralrora.scm.common.configobject.report.ReClientReport;
import com.ralrora.scm.common.configobject.report.ReOnlineAgent;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentArray;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentByGroup;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentByOs;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentBySubnet;
import com.ralrora.scm.common.configobject.report.ReProfileUptodate;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateArray;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateByGroup;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateByOs;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateBySubnet;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.w3c.dom.Element;

/**
 * Client info snapshot
 */
public class ClientReportGenerator {

    /**
     * Config manager used to look up the domain and its client group tree; getSnapshot assigns it,
     * getAgentLogsByGroup reads it without a null check and so depends on that assignment, and
     * getLastProfileAgent sets it itself when null.
     */
    private ConfigManager manager;

    /**
     * Assembles the whole snapshot for domain_id on one connection, closed in finally whether or
     * not a step fails; SQLExceptions from the helpers are wrapped in ServerException, while
     * ServerExceptions such as an unknown domain pass through as thrown.
     */
    public ReClientReport getSnapshot(String domain_id)
            throws ServerException {
        manager = ConfigManager.getConfigManager();

        Connection con = null;
        ReClientReport snapshot = new ReClientReport();
        try {
            // Each snapshot gets a newly generated GUID and the server time at creation.
            snapshot.setId((new GUIDGenerator()).getGUIDString());
            snapshot.setReportName("ReClientReport");
            snapshot.setCreationTime(new Long(TimeUtil.getServerTime()));
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            // Must run before the up-to-date breakdowns, which count an agent as up to date only
            // when its PROFILE_SERIAL_NO equals the serial written here for its group.
            getLastProfileAgent(con,domain_id);
            // Totals are read once and shared by all breakdowns; their key types (String group id,
            // Long masked address, Integer OS type) must match the keys the breakdown methods cast
            // to and look up, or totals come back null.
            HashMap aGroup = ReportHelper.getAgentCountPerGroup(con, domain_id);
            HashMap aSubnet = ReportHelper.getAgentCountPerSubnet(con,
                    domain_id);
            HashMap aOs = ReportHelper.getAgentCountPerOs(con, domain_id);
            ReOnlineAgentArray oagArr = new ReOnlineAgentArray();
            getOnlineAgentByGroup(con, oagArr, domain_id, aGroup);
            getOnlineAgentBySubnet(con, oagArr, domain_id, aSubnet);
            getOnlineAgentByOS(con, oagArr, domain_id, aOs);
            snapshot.setOptReOnlineAgentArray(oagArr);

            ReProfileUptodateArray proarr = new ReProfileUptodateArray();
            getProfileUptodateByGroup(con, proarr, domain_id, aGroup);
            getProfileUptodateBySubnet(con, proarr, domain_id, aSubnet);
            getProfileUptodateByOS(con, proarr, domain_id, aOs);
            snapshot.setOptReProfileUptodateArray(proarr);

            ReAgentLogsArray logarr = new ReAgentLogsArray();
            getAgentLogsByGroup(con, logarr, domain_id, aGroup);
            snapshot.setOptReAgentLogsArray(logarr);

            // Deployment data is fetched by ReportHelper from the domain id alone, without the
            // connection opened here.
            snapshot.setOptReSoftwareDeploymentArray(ReportHelper
                    .getPackageToDeploy(domain_id));

        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeConnection(con);
        }

        return snapshot;
    }

    /**
     * Adds one entry per key of aGroup holding the number of non-deleted agents in the domain with
     * STATUS = 1 and aGroup's total; for example aGroup {A=5, B=3} with a query returning only (2,
     * A) yields A 2 of 5 and B 0 of 3.
     */
    private void getOnlineAgentByGroup(Connection con,
            ReOnlineAgentArray oagArr, String domain_id, HashMap aGroup)
            throws SQLException {
        String str = "SELECT COUNT(AGENT_ID) AS CNT, GROUP_ID FROM SEM_AGENT WHERE STATUS = 1"
                + " AND DOMAIN_ID = ?"
                + " AND DELETED = 0 GROUP BY GROUP_ID";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(str);
            stmt.setString(1, domain_id);
            rs = stmt.executeQuery();
            // Query rows are keyed by group id so the pass over aGroup below can pick up the
            // matching row or build a zero entry.
            Hashtable tmpOagByGroup = new Hashtable();
            while (rs.next()) {
                int onlineCount = rs.getInt(1);
                String group_Id = rs.getString(2);
                ReOnlineAgent oag = new ReOnlineAgent();
                // A group the query returns but aGroup lacks gets a null total here, yet it is
                // never added, because only aGroup's keys are emitted below.
                oag.setTotalAgents((Integer) aGroup.get(group_Id));
                oag.setNumberOfOnlineAgents(new Integer(onlineCount));
                ReOnlineAgentByGroup oagByGroup = new ReOnlineAgentByGroup();
                oagByGroup.setGroupId(group_Id);
                oagByGroup.setReOnlineAgent(oag);
                tmpOagByGroup.put(group_Id, oagByGroup);
            }
            // Iterating aGroup rather than the result set makes every aGroup key appear exactly
            // once, even when no agent in it is online.
            Set keys = aGroup.keySet();
            String key = null;
            Integer value = null;
            for (Iterator iter = keys.iterator(); iter.hasNext();) {
                key = (String) iter.next();
                value = (Integer) aGroup.get(key);
                ReOnlineAgentByGroup oagByGroup = (ReOnlineAgentByGroup) tmpOagByGroup
                        .get(key);
                if (oagByGroup == null) {
                    oagByGroup = new ReOnlineAgentByGroup();
                    oagByGroup.setGroupId(key);
                    ReOnlineAgent onlineAgent = new ReOnlineAgent();
                    onlineAgent.setNumberOfOnlineAgents(new Integer(0));
                    onlineAgent.setTotalAgents(value);
                    oagByGroup.setReOnlineAgent(onlineAgent);
                }
                oagArr.addReOnlineAgentByGroup(oagByGroup);
            }
        } catch (SQLException e) {
            // The failing SQL text is logged before rethrowing so the exception that getSnapshot
            // wraps can be traced to this query.
            ServerLogger.log(Level.SEVERE, str);
            throw e;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Same shape as the group breakdown, but agents are bucketed by IP_ADDR1 bitwise-ANDed with
     * ReportHelper.SUBNET_MASK, and both the agent and its computer must be non-deleted.
     */
    private void getOnlineAgentBySubnet(Connection con,
            ReOnlineAgentArray oagArr, String domain_id, HashMap aSubnet)
            throws SQLException {

        String sql = null;
        DbHelper dbh = null;
        try {
            dbh = DbHelper.getInstance();
            // DbHelper builds the bitwise-AND expression in the database's own syntax; the
            // identical expression is repeated in GROUP BY so the grouping key is the selected
            // column.
            sql = "SELECT COUNT(SEM_AGENT.AGENT_ID) AS CNT, "
                    + dbh.bitAnd("SEM_COMPUTER.IP_ADDR1",
                            ReportHelper.SUBNET_MASK)
                    + " FROM SEM_AGENT, SEM_COMPUTER WHERE SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID"
                    + " AND SEM_AGENT.DOMAIN_ID = ?"
                    + " AND SEM_AGENT.DELETED = 0 AND SEM_COMPUTER.DELETED = 0"
                    + " AND SEM_AGENT.STATUS = 1"
                    + " GROUP BY "
                    + dbh.bitAnd("SEM_COMPUTER.IP_ADDR1",
                            ReportHelper.SUBNET_MASK);
        } finally {
            // The helper is only needed to build the SQL text, so it is closed before the query
            // runs on the caller's connection.
            if (dbh != null)
                dbh.close();
        }

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(sql);
            stmt.setString(1, domain_id);
            rs = stmt.executeQuery();
            Hashtable tmpOagBySubnet = new Hashtable();
            while (rs.next()) {
                int onlineCount = rs.getInt(1);
                // The masked address is boxed as Long to match aSubnet's keys; a key of another
                // boxed type such as Integer would never be equal to them.
                Long subnet = new Long(rs.getLong(2));
                ReOnlineAgent oag = new ReOnlineAgent();
                oag.setTotalAgents((Integer) aSubnet.get(subnet));
                oag.setNumberOfOnlineAgents(new Integer(onlineCount));
                ReOnlineAgentBySubnet oagBySubnet = new ReOnlineAgentBySubnet();
                // The entry carries the address as a string from Utility.getIPString, while the
                // map key stays numeric for the lookup below.
                oagBySubnet.setSubnet(Utility.getIPString(subnet));
                oagBySubnet.setReOnlineAgent(oag);
                tmpOagBySubnet.put(subnet, oagBySubnet);
            }
            
            // Each subnet key in aSubnet yields exactly one entry, built from the query row when
            // present.
            Set keys = aSubnet.keySet();
            Long key = null;
            Integer value = null;
            for (Iterator iter = keys.iterator(); iter.hasNext();) {
                key = (Long) iter.next();
                value = (Integer) aSubnet.get(key);
                ReOnlineAgentBySubnet oagBySubnet = (ReOnlineAgentBySubnet) tmpOagBySubnet
                        .get(key);
                if (oagBySubnet == null) {
                    // This subnet doesn't have agent online
                    oagBySubnet = new ReOnlineAgentBySubnet();
                    oagBySubnet.setSubnet(Utility.getIPString(key));
                    ReOnlineAgent onlineAgent = new ReOnlineAgent();
                    onlineAgent.setNumberOfOnlineAgents(new Integer(0));
                    onlineAgent.setTotalAgents(value);
                    oagBySubnet.setReOnlineAgent(onlineAgent);
                }
                oagArr.addReOnlineAgentBySubnet(oagBySubnet);
            }
        } catch (SQLException e) {
            ServerLogger.log(Level.SEVERE, sql);
            throw e;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Online agents grouped by the integer R_OS_TYPE column and labelled with Utility.getOsName;
     * aOs must be keyed by Integer for totals to be found.
     */
    private void getOnlineAgentByOS(Connection con, ReOnlineAgentArray oagArr,
            String domain_id, HashMap aOs) throws SQLException {
        String sql = "SELECT COUNT(AGENT_ID) AS CNT, R_OS_TYPE FROM SEM_AGENT WHERE STATUS = 1"
                + " AND DOMAIN_ID = ?"
                + " AND DELETED = 0 GROUP BY R_OS_TYPE";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(sql);
            stmt.setString(1, domain_id);
            rs = stmt.executeQuery();
            Hashtable tmpOagByOs = new Hashtable();
            while (rs.next()) {
                int onlineCount = rs.getInt(1);
                int os = rs.getInt(2);
                ReOnlineAgent oag = new ReOnlineAgent();
                oag.setTotalAgents((Integer) aOs.get(new Integer(os)));
                oag.setNumberOfOnlineAgents(new Integer(onlineCount));
                ReOnlineAgentByOs oagByOs = new ReOnlineAgentByOs();
                oagByOs.setOsType(Utility.getOsName(os));
                oagByOs.setReOnlineAgent(oag);
                tmpOagByOs.put(new Integer(os), oagByOs);
            }
            // Walks the entries of aOs so each OS type present there yields one entry, with zero
            // online agents where the query had no row.
            Set entrySet = aOs.entrySet();
            Integer key = null;
            Integer value = null;
            for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
                Map.Entry element = (Map.Entry) iter.next();
                key = (Integer) element.getKey();
                value = (Integer) element.getValue();
                String os = Utility.getOsName(key);
                ReOnlineAgentByOs oagByOs = (ReOnlineAgentByOs) tmpOagByOs
                        .get(key);
                if (oagByOs == null) {
                    oagByOs = new ReOnlineAgentByOs();
                    oagByOs.setOsType(os);
                    ReOnlineAgent onlineAgent = new ReOnlineAgent();
                    onlineAgent.setNumberOfOnlineAgents(new Integer(0));
                    onlineAgent.setTotalAgents(value);
                    oagByOs.setReOnlineAgent(onlineAgent);
                }
                oagArr.addReOnlineAgentByOs(oagByOs);
            }
        } catch (SQLException e) {
            ServerLogger.log(Level.SEVERE, sql);
            throw e;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }

    }

    /**
     * Check if the agent's current profile's serial is same as the last profile's serial 
     */
    private void getProfileUptodateByGroup(Connection con,
            ReProfileUptodateArray proarr, String domain_id, HashMap aGroup)
            throws SQLException {

        // Counts non-deleted agents whose PROFILE_SERIAL_NO equals their group's serial in
        // SERIAL_NUMBERS; there is no STATUS filter, so offline agents count too, and the inner
        // join drops groups without a SERIAL_NUMBERS row, which the loop below reports as zero.
        String str = "SELECT COUNT(AGENT_ID) AS CNT,AGENT.GROUP_ID FROM SEM_AGENT AGENT," +
        		"SERIAL_NUMBERS SERIAL WHERE AGENT.GROUP_ID = SERIAL.GROUP_ID AND AGENT.DOMAIN_ID = ?" +
        				" AND AGENT.DELETED = 0 AND AGENT.PROFILE_SERIAL_NO = SERIAL.PROFILE_SERIAL_NO" +
        				" GROUP BY AGENT.GROUP_ID";
        PreparedStatement stmt = null;
        try {
        	stmt = con.prepareStatement(str);
        	stmt.setString(1, domain_id);
            ResultSet rs = stmt.executeQuery();
            int version = 0;

            Hashtable tmpProByGroup = new Hashtable();
            while (rs.next()) {
                int uptodateCount = rs.getInt(1);
                String group_id = rs.getString(2);
                Integer total = (Integer)aGroup.get(group_id);
                ReProfileUptodate pro = new ReProfileUptodate();
                // A group missing from aGroup gets a total of 0 rather than null, though only
                // aGroup's keys are added to proarr below.
                pro.setTotalAgents( (total == null)?new Integer(0):total);
                pro.setNumberOfAgentsUptodate(new Integer(uptodateCount));
                ReProfileUptodateByGroup proByGroup = new ReProfileUptodateByGroup();
                proByGroup.setGroupId(group_id);
                proByGroup.setReProfileUptodate(pro);
                tmpProByGroup.put(group_id, proByGroup);
            }
            // Emits one entry per aGroup key: with aGroup {A=4} a query row (3, A) gives A 3 of 4,
            // and no row for A gives A 0 of 4.
            Set entrySet = aGroup.entrySet();
            String key = null;
            Integer value = null;
            for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
                Map.Entry element = (Map.Entry) iter.next();
                key = (String) element.getKey();
                value = (Integer) element.getValue();
                ReProfileUptodateByGroup proByGroup = (ReProfileUptodateByGroup) tmpProByGroup.get(key);
                if (proByGroup == null) {
                	proByGroup = new ReProfileUptodateByGroup();
                	proByGroup.setGroupId(key);
                    ReProfileUptodate pro = new ReProfileUptodate();
                    pro.setNumberOfAgentsUptodate(new Integer(0));
                    pro.setTotalAgents(value);
                    proByGroup.setReProfileUptodate(pro);
                }
                proarr.addReProfileUptodateByGroup(proByGroup);
            }
        } catch (SQLException e) {
            ServerLogger.log(Level.SEVERE, str);
            throw e;
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Up-to-date counts bucketed by the same masked IP_ADDR1 expression as the online subnet
     * breakdown, joining agent, computer and SERIAL_NUMBERS, limited to non-deleted agents on
     * non-deleted computers.
     */
    private void getProfileUptodateBySubnet(Connection con,
            ReProfileUptodateArray proarr, String domain_id, HashMap aSubnet)
            throws SQLException {
        String sql = null;
        DbHelper dbh = null;
        try {
            dbh = DbHelper.getInstance();
            sql = "SELECT COUNT(AGENT_ID) AS CNT, "
                + dbh.bitAnd("COMPUTER.IP_ADDR1", ReportHelper.SUBNET_MASK)
                 +" FROM SEM_AGENT AGENT, SERIAL_NUMBERS SERIAL, SEM_COMPUTER COMPUTER" +
                 " WHERE AGENT.GROUP_ID = SERIAL.GROUP_ID AND AGENT.PROFILE_SERIAL_NO = SERIAL.PROFILE_SERIAL_NO" +
                 " AND AGENT.DOMAIN_ID = ?"
                    + " AND AGENT.DELETED = 0 "
                    + " AND COMPUTER.DELETED = 0 AND AGENT.COMPUTER_ID = COMPUTER.COMPUTER_ID" +
                    " GROUP BY " + dbh.bitAnd("COMPUTER.IP_ADDR1", ReportHelper.SUBNET_MASK);
        } finally {
            if (dbh != null)
                dbh.close();
        }
        PreparedStatement stmt = null;
        try {
        	stmt = con.prepareStatement(sql);
        	stmt.setString(1, domain_id);
            ResultSet rs = stmt.executeQuery();
            int version = 0;

            Hashtable tmpProBySubnet = new Hashtable();
            while (rs.next()) {
                int uptodateCount = rs.getInt(1);
                Long subnet = new Long(rs.getLong(2));
                Integer total = (Integer)aSubnet.get(subnet);
                ReProfileUptodate pro = new ReProfileUptodate();
                // A null total becomes 0 so an entry built from a query row never carries a null
                // denominator.
                pro.setTotalAgents( (total == null)?new Integer(0):total);
                pro.setNumberOfAgentsUptodate(new Integer(uptodateCount));
                ReProfileUptodateBySubnet proBySubnet = new ReProfileUptodateBySubnet();
                proBySubnet.setSubnet(Utility.getIPString(subnet));
                proBySubnet.setReProfileUptodate(pro);
                tmpProBySubnet.put(subnet, proBySubnet);
            }
            // Holds aSubnet's key set; each key is looked up again for its total.
            Set entrySet = aSubnet.keySet();
            Long key = null;
            for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
                key = (Long) iter.next();
                Integer total = (Integer)aSubnet.get(key);
                ReProfileUptodateBySubnet proBySubnet = (ReProfileUptodateBySubnet) tmpProBySubnet.get(key);
                if (proBySubnet == null) {
                	proBySubnet = new ReProfileUptodateBySubnet();
                	proBySubnet.setSubnet(Utility.getIPString(key));
                    ReProfileUptodate pro = new ReProfileUptodate();
                    pro.setNumberOfAgentsUptodate(new Integer(0));
                    pro.setTotalAgents(total);
                    proBySubnet.setReProfileUptodate(pro);
                }
                proarr.addReProfileUptodateBySubnet(proBySubnet);
            }
        } catch (SQLException e) {
            ServerLogger.log(Level.SEVERE, sql);
            throw e;
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }

    }

    /**
     * Up-to-date agents per OS type, using the same serial join as the group version and totals
     * from aOs.
     */
    private void getProfileUptodateByOS(Connection con,
            ReProfileUptodateArray proarr, String domain_id, HashMap aOs)
            throws SQLException {
    	
        String sql = "SELECT COUNT(AGENT_ID) AS CNT,R_OS_TYPE FROM SEM_AGENT AGENT, SERIAL_NUMBERS SERIAL WHERE " +
        		"AGENT.GROUP_ID = SERIAL.GROUP_ID AND AGENT.DOMAIN_ID = ?" +
        		" AND AGENT.DELETED = 0 AND AGENT.PROFILE_SERIAL_NO = SERIAL.PROFILE_SERIAL_NO" +
        		" GROUP BY AGENT.R_OS_TYPE";
        PreparedStatement stmt = null;
        try {
        	stmt = con.prepareStatement(sql);
        	stmt.setString(1, domain_id);
            ResultSet rs = stmt.executeQuery();
            int version = 0;

            Hashtable tmpProByOs = new Hashtable();
            while (rs.next()) {
                int uptodateCount = rs.getInt(1);
                int os = rs.getInt(2);
                Integer total = (Integer)aOs.get(new Integer(os));
                ReProfileUptodate pro = new ReProfileUptodate();
                pro.setTotalAgents( (total == null)?new Integer(0):total);
                pro.setNumberOfAgentsUptodate(new Integer(uptodateCount));
                ReProfileUptodateByOs proByOs = new ReProfileUptodateByOs();
                proByOs.setOsType(Integer.toString(os));
                proByOs.setReProfileUptodate(pro);
                tmpProByOs.put(new Integer(os), proByOs);
            }
            
            Set entrySet = aOs.entrySet();
            Map.Entry entry = null;
            Integer key = null;
            Integer value = null;
            // Every aOs key yields one entry: the query's entry when present, otherwise a zero
            // count with aOs's total.
            for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
            	entry = (Map.Entry) iter.next();
            	key = (Integer) entry.getKey();
            	value = (Integer)entry.getValue();
                String os = Utility.getOsName(key);
            	
            	ReProfileUptodateByOs proByOs = (ReProfileUptodateByOs) tmpProByOs.get(key);
                if (proByOs != null) {
                    proarr.addReProfileUptodateByOs(proByOs);
                } else {
                	proByOs = new ReProfileUptodateByOs();
                	proByOs.setOsType(os);
                    ReProfileUptodate pro = new ReProfileUptodate();
                    pro.setNumberOfAgentsUptodate(new Integer(0));
                    pro.setTotalAgents(value);
                    proByOs.setReProfileUptodate(pro);
                    proarr.addReProfileUptodateByOs(proByOs);
                }
            }
        } catch (SQLException e) {
            ServerLogger.log(Level.SEVERE, sql);
            throw e;
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }

    }

    /**
     * Counts log rows from the last full clock hour across five log views and reports one sum per
     * group in the domain's client group tree; throws ServerException for an unknown domain and
     * adds nothing when the tree has no root group.
     */
    private void getAgentLogsByGroup(Connection con, ReAgentLogsArray logarr,
            String domain_id, HashMap aGroup) throws SQLException,
            ServerException {
        // Window is the previous full hour in the default time zone: at 14:37:12.500 endTime
        // becomes 14:00:00.000 and startTime 13:00:00.000, and the queries take TIME_STAMP > start
        // and <= end, so an instant on a boundary falls in exactly one window.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long endTime = cal.getTime().getTime();
        // Calendar is lenient by default, so setting HOUR to -1 at 00:20 rolls back to 23:00 of
        // the previous day instead of failing.
        cal.set(Calendar.HOUR, cal.get(Calendar.HOUR) - 1);
        long startTime = cal.getTime().getTime();
        // The same count query runs against each view; a group absent from a view simply has no
        // key in that view's map.
        String[] views = { "V_AGENT_SECURITY_LOG", "V_AGENT_BEHAVIOR_LOG",
                "V_AGENT_PACKET_LOG", "V_AGENT_TRAFFIC_LOG",
                "V_AGENT_SYSTEM_LOG" };

        String str = null;
        Statement stmt = null;
        ResultSet rs = null;
        HashMap[] hms = new HashMap[views.length];

        try {
            stmt = con.createStatement();
            for (int i = 0; i < views.length; i++) {
                // The bounds are long values concatenated into the text, so a plain Statement
                // suffices; rows are not filtered by domain in SQL, only by which group ids are
                // read out below.
                str = "SELECT COUNT(USN) AS CNT, GROUP_ID FROM " + views[i]
                        + " WHERE TIME_STAMP > " + startTime
                        + " AND TIME_STAMP <= " + endTime
                        + " GROUP BY GROUP_ID ORDER BY GROUP_ID";

                rs = stmt.executeQuery(str);
                int count = 0;
                // hms[i] holds the per-group counts for views[i]; each ResultSet is closed before
                // the Statement is reused for the next view.
                hms[i] = new HashMap();
                while (rs.next()) {
                    count = rs.getInt(1);
                    String gid = rs.getString(2);
                    hms[i].put(gid, new Integer(count));
                }
                rs.close();
            }
            // These lookups match those in getLastProfileAgent and rely on the manager field
            // already being assigned by getSnapshot.
            GUID domainID = new GUID(domain_id);
            SemDomain domain = manager.getSemDomainObject(domainID);
            if (domain == null) {
                throw new ServerException(ErrorCode.INVALID_DOMAIN_GUID, 30);
            }
            GUID groupConfigID = new GUID(domain.getObjReference()
                    .getTargetId());
            SemClientGroup rootGroup = (manager.getSemClientGroupTreeObject(
                    groupConfigID, domainID)).getSemClientGroup();
            if (rootGroup == null) {
                return;
            }
            // ReportHelper.getAllGroupIds fills allGroupIdList from the tree rooted at rootGroup;
            // only those ids get entries.
            ArrayList allGroupIdList = new ArrayList();
            ReportHelper.getAllGroupIds(rootGroup, allGroupIdList);
            for (int i = 0; i < allGroupIdList.size(); i++) {
                ReAgentLogsByGroup agentLogs = new ReAgentLogsByGroup();
                String group = (String) allGroupIdList.get(i);
                int num = 0;
                // Sums a group's counts over all five views, treating a missing entry as 0: 4
                // security and 2 system rows give 6, and a group with no rows in any view still
                // gets an entry of 0.
                for (int j = 0; j < hms.length; j++) {
                    Integer oo = (Integer) hms[j].get(group);
                    if (oo != null) {
                        num += oo.intValue();
                    }
                }
                agentLogs.setGroupId(group);
                agentLogs.setNumberOfAgentLogs(new Integer(num));
                logarr.addReAgentLogsByGroup(agentLogs);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
    }
    
    /**
     * Writes each client group's current profile serial into SERIAL_NUMBERS, inserting new groups
     * and updating existing ones; returns without writing when the domain has no root group and
     * throws ServerException for an unknown domain or any SQL failure.
     */
    public void getLastProfileAgent(Connection con, String domain_id) throws ServerException {
    	// Insert-or-update is decided by the database through one IF EXISTS ... ELSE statement,
    	// prepared once and rebound for each group.
    	String str = "IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = ?) UPDATE SERIAL_NUMBERS SET PROFILE_SERIAL_NO = ? WHERE GROUP_ID = ? ELSE " +
    			"INSERT INTO SERIAL_NUMBERS (GROUP_ID, PROFILE_SERIAL_NO) VALUES (?, ?)";
    	PreparedStatement stmt = null;
		
		// Set here when null because this method is public and may run without getSnapshot having
		// assigned the field.
		if (manager == null) {
			manager = ConfigManager.getConfigManager();
		}

		GUID domainID = new GUID(domain_id);
		SemDomain domain = manager.getSemDomainObject(domainID);
		if (domain == null) {
			throw new ServerException(ErrorCode.INVALID_DOMAIN_GUID, 30);
		}
		GUID clientID = new GUID(domain.getObjReference().getTargetId());
		SemClientGroup rootGroup = (manager.getSemClientGroupTreeObject(clientID,
				domainID)).getSemClientGroup();
		if (rootGroup == null) {
			return;
		}
		ArrayList allGroupIdList = new ArrayList();
		ReportHelper.getAllGroupIds(rootGroup, allGroupIdList);

		String rootDir = ScmProperties.getDataRoot();

		try {
			stmt = con.prepareStatement(str);
			for (int i = 0; i < allGroupIdList.size(); i++) {
				String groupId = (String) allGroupIdList.get(i);
	
				// Each group's index file is read from the data root at
				// outbox\agent\<groupId>\index.xml, built with backslash separators.
				String indexFile = rootDir + "\\outbox\\agent\\" + groupId
						+ "\\index.xml";
				// Serial written when the index file is missing, unreadable or lacks a usable
				// SerialNumber; each of those cases logs a warning and the group is still written
				// rather than the report aborting.
				String serialNumber = "0";
	
				File file = new File(indexFile);
				if (file.exists()) {
					XmlParser parser = new XmlParser();
					if (!parser.readXmlFile(indexFile)) {
						ServerLogger.log(Level.WARNING,
								"ClientReportGenerator: Failed to read index file "
										+ indexFile + ".");
					} else {
						ArrayList elePath = new ArrayList();
						elePath.add("GroupIndex");
						elePath.add("Profile");
						Element element = parser.getElementByPath(elePath);
						// DOM getAttribute returns an empty string for an absent attribute, so the
						// length check catches a missing SerialNumber, while the null checks cover
						// a missing GroupIndex/Profile element.
						if (element == null || element.getAttribute("SerialNumber") == null ||
								element.getAttribute("SerialNumber").length() == 0) {
							ServerLogger.log(Level.WARNING,
									"ClientReportGenerator: Cannot find SerialNumber in index file "
											+ indexFile + ".");
						} else {
							serialNumber = element.getAttribute("SerialNumber");
						}
					}
				} else {
						ServerLogger.log(Level.WARNING,
								"ClientReportGenerator: Index file "
										+ indexFile + " not found.");
				}
												
				//if in the serial_numbers table there is no such group,
				//then insert it, otherwise, update it.
		    	stmt.setString(1, groupId);
		    	// Parameters 1, 3 and 4 take the group id and 2 and 5 the serial, in the order of
		    	// placeholders in the EXISTS test, the UPDATE and the INSERT.
		    	stmt.setString(2, serialNumber);
		    	stmt.setString(3, groupId);
		    	stmt.setString(4, groupId);
		    	stmt.setString(5, serialNumber);
		    	// Runs once per group; an SQLException stops the loop at that group and is
		    	// rethrown as ServerException.
		    	stmt.executeUpdate();
					
			}
		} catch (SQLException e) {
		    throw new ServerException(e);
		} finally {
		    DatabaseUtilities.closeStatement(stmt);
		}
    }
}
