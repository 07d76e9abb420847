/*
 * Builds report objects from the security, traffic, packet and behavior log views for one domain
 * and time window. One public entry point takes explicit bounds and fills every section except
 * blocked apps. The other derives the window from a count of hours and fills only the section
 * named by its type string. Each section comes from a private helper that runs a grouped SQL query
 * ordered by count, keeps at most the top ten rows and maps them into Re* objects. All helpers
 * share the single connection that the entry point opens and closes, and any SQLException leaves
 * as a ServerException.
 */
package com.ralrora.scm.server.report;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.report.ReAgentBeingAttacked;
import com.ralrora.scm.common.configobject.report.ReAgentBeingAttackedArray;
import com.ralrora.scm.common.configobject.report.ReAlerts;
import com.ralrora.scm.common.configobject.report.ReAttackerHost;
import com.ralrora.scm.common.configobject.report.ReAttackerHostArray;
import com.ralrora.scm.common.configobject.report.ReAttacks;
import com.ralrora.scm.common.configobject.report.ReBlockedApp;
import com.ralrora.scm.common.configobject.report.ReBlockedAppArray;
import com.ralrora.scm.common.configobject.report.ReGroupBeingAlerted;
import com.ralrora.scm.common.configobject.report.ReGroupBeingAlertedArray;
import com.ralrora.scm.common.configobject.report.ReGroupBeingAttacked;
import com.ralrora.scm.common.configobject.report.ReGroupBeingAttackedArray;
import com.ralrora.scm.common.configobject.report.ReSecurityEventType;
import com.ralrora.scm.common.configobject.report.ReSecurityEventTypeArray;
import com.ralrora.scm.common.configobject.report.ReSecurityReport;
import com.ralrora.scm.common.configobject.report.ReSubnetBeingAlerted;
import com.ralrora.scm.common.configobject.report.ReSubnetBeingAlertedArray;
import com.ralrora.scm.common.configobject.report.ReSubnetBeingAttacked;
import com.ralrora.scm.common.configobject.report.ReSubnetBeingAttackedArray;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Holds no fields, so one instance can serve any number of report requests, and each call works
 * only with the connection it opens itself.
 */
public class SecurityReportGenerator {
    /**
     * Does nothing; declaring ServerException only lets callers treat construction like the report
     * calls.
     */
    public SecurityReportGenerator() throws ServerException {
    }

    /**
     * Runs every section query over the window (start, end] on one connection and attaches each
     * result to a new report with a fresh GUID id. domainName is not read here; filtering uses
     * domainId only. The group-alerted and subnet-alerted lists are added once per alert type, so
     * a report can carry up to three group-alerted arrays and two subnet-alerted arrays.
     */
    public ReSecurityReport getSecurityReport(String domainName, long timeOfCreation, long start, long end, String domainId) throws ServerException {
        Connection conn = null;
        try {
            ReSecurityReport test = new ReSecurityReport();
            test.setId(new GUIDGenerator().getGUIDString());
            test.setReportName("ReSecurityReport");
            // A zero creation time means "now, truncated to the hour": a server time of
            // 14:37:22.500 becomes 14:00:00.000 on the same day. Hours are left unchanged, and the
            // calendar uses the default time zone.
            if(timeOfCreation == 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(TimeUtil.getServerTime());
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                timeOfCreation = cal.getTimeInMillis();
            }
            test.setCreationTime(new Long(timeOfCreation));
                        // The connection is opened only after the report header is set, and it is
                        // passed to every helper, none of which closes it; the finally block below
                        // releases it once for the whole report.
                        conn = DatabaseUtilities.getDefaultDatabaseConnection();
            ReSecurityEventTypeArray securityEventTypeArray =
                            getSecurityEventTypeArray(conn, domainId, start, end);
            test.setOptReSecurityEventTypeArray(securityEventTypeArray);
            ReGroupBeingAttackedArray groupBeingAttackedArray =
                                getGroupBeingAttackedArray(conn, domainId, start, end);
            test.setOptReGroupBeingAttackedArray(groupBeingAttackedArray);
            ReSubnetBeingAttackedArray subnetBeingAttackedArray =
                        getSubnetBeingAttackedArray(conn, domainId, start, end);
            test.setOptReSubnetBeingAttackedArray(subnetBeingAttackedArray);
            ReAgentBeingAttackedArray agentBeingAttackedArray =
                        getAgentBeingAttackedArray(conn, domainId, start, end);
            test.setOptReAgentBeingAttackedArray(agentBeingAttackedArray);
            ReAttackerHostArray attackerHostArray =
                                getAttackerHostArray(conn, domainId, start, end);
            test.setOptReAttackerHostArray(attackerHostArray);

            // The group-alerted helper returns null when no group raised an alert of that type, so
            // a type with no rows adds nothing rather than an empty array.
            ReGroupBeingAlertedArray grpTrafficAlertTypeArray =
                            getGroupBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.TRAFFIC,
                                                                            start, end);
            if(grpTrafficAlertTypeArray != null)
                test.addReGroupBeingAlertedArray(grpTrafficAlertTypeArray);

            ReGroupBeingAlertedArray grpPacketAlertTypeArray =
                            getGroupBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.PACKET,
                start, end);
            if(grpPacketAlertTypeArray != null)
                test.addReGroupBeingAlertedArray(grpPacketAlertTypeArray);

            ReGroupBeingAlertedArray grpBehaviourAlertTypeArray =
                            getGroupBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.BEHAVIOR,
                start, end);
            if(grpBehaviourAlertTypeArray != null)
                test.addReGroupBeingAlertedArray(grpBehaviourAlertTypeArray);

            // Subnet alerts are requested only for TRAFFIC and PACKET; the subnet helper maps only
            // those two types to a table.
            ReSubnetBeingAlertedArray subnetTrafficAlertTypeArray =
                        getSubnetBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.TRAFFIC,
                start, end);
            if(subnetTrafficAlertTypeArray != null)
                test.addReSubnetBeingAlertedArray(subnetTrafficAlertTypeArray);

            ReSubnetBeingAlertedArray subnetPacketAlertTypeArray =
                        getSubnetBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.PACKET,
                                                                                                        start, end);
            if(subnetPacketAlertTypeArray != null)
                test.addReSubnetBeingAlertedArray(subnetPacketAlertTypeArray);

            return test;
        } catch(SQLException se) {
            throw new ServerException(se);
        } finally {
            // Runs on success and on failure, so the connection is released even when a helper
            // throws partway through the report.
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Builds a report with only the section named by type, over a window of duration hours.
     * Recognised types are the twelve strings tested below; any other value, including null,
     * yields a report that has only its id, name and creation time. Blocked applications are
     * reachable only through this method.
     */
    public ReSecurityReport getSecurityReport(String domainName,
                                                long timeOfCreation,
                                                long startTime,
                                                long duration, String domainId, String type)
                                                throws ServerException {
        Connection conn = null;
        try {
            ReSecurityReport test = new ReSecurityReport();
            test.setId(new GUIDGenerator().getGUIDString());
            test.setReportName("ReSecurityReport");
            // Same hour truncation as the other entry point, and it must happen before the window
            // is derived, because a zero startTime is computed from this value.
            if(timeOfCreation == 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(TimeUtil.getServerTime());
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                timeOfCreation = cal.getTimeInMillis();
            }
            // duration is given in hours
            if(startTime == 0) {
                // With creation time T and duration 24, the window starts at T - 86,400,000 ms,
                // that is, 24 hours earlier.
                startTime = timeOfCreation - (duration * 3600000);
            }
            // The end is always start plus the duration, so a window derived above ends exactly at
            // the creation time. With an explicit startTime, the window is independent of the
            // creation time.
            long endTime = startTime + duration * 3600000;
            test.setCreationTime(new Long(timeOfCreation));
                        conn = DatabaseUtilities.getDefaultDatabaseConnection();
            // Exact, case-sensitive string matching picks one branch; at most one section query
            // runs per call.
            if("TopSecurityEvent".equals(type)) {
                ReSecurityEventTypeArray securityEventTypeArray =
                                getSecurityEventTypeArray(conn, domainId, startTime, endTime);
                test.setOptReSecurityEventTypeArray(securityEventTypeArray);
            }
            else if("TopGroupAttacked".equals(type)) {
                ReGroupBeingAttackedArray groupBeingAttackedArray =
                                    getGroupBeingAttackedArray(conn, domainId, startTime, endTime);
                test.setOptReGroupBeingAttackedArray(groupBeingAttackedArray);
            }
            else if("TopSubnetAttacked".equals(type)) {
                ReSubnetBeingAttackedArray subnetBeingAttackedArray =
                        getSubnetBeingAttackedArray(conn, domainId, startTime, endTime);
                test.setOptReSubnetBeingAttackedArray(subnetBeingAttackedArray);
            }
            else if("TopHostAttacking".equals(type)) {
                ReAttackerHostArray attackerHostArray =
                                getAttackerHostArray(conn, domainId, startTime, endTime);
                test.setOptReAttackerHostArray(attackerHostArray);
            }
            else if("TopGroupTrafficAlerted".equals(type)) {
                ReGroupBeingAlertedArray grpTrafficAlertTypeArray =
                            getGroupBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.TRAFFIC,
                                                                            startTime, endTime);
                if(grpTrafficAlertTypeArray != null)
                    test.addReGroupBeingAlertedArray(grpTrafficAlertTypeArray);
            }
            else if("TopGroupPacketAlerted".equals(type)) {
                ReGroupBeingAlertedArray grpPacketAlertTypeArray =
                            getGroupBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.PACKET,
                startTime, endTime);
                if(grpPacketAlertTypeArray != null)
                    test.addReGroupBeingAlertedArray(grpPacketAlertTypeArray);
            }
            else if("TopGroupBehaviorAlerted".equals(type)) {
                ReGroupBeingAlertedArray grpBehaviourAlertTypeArray =
                            getGroupBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.BEHAVIOR,
                startTime, endTime);
                if(grpBehaviourAlertTypeArray != null)
                    test.addReGroupBeingAlertedArray(grpBehaviourAlertTypeArray);
            }
            else if("TopSubnetTrafficAlerted".equals(type)) {
                ReSubnetBeingAlertedArray subnetTrafficAlertTypeArray =
                        getSubnetBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.TRAFFIC,
                startTime, endTime);
                if(subnetTrafficAlertTypeArray != null)
                    test.addReSubnetBeingAlertedArray(subnetTrafficAlertTypeArray);
            }
            else if("TopSubnetPacketAlerted".equals(type)) {
                ReSubnetBeingAlertedArray subnetPacketAlertTypeArray =
                        getSubnetBeingAlertedArray(conn, domainId, ReGroupBeingAlertedArray.PACKET,
                                                                                                        startTime, endTime);
                if(subnetPacketAlertTypeArray != null)
                    test.addReSubnetBeingAlertedArray(subnetPacketAlertTypeArray);
            }
            else if("TopAgentAttacked".equals(type)) {
                ReAgentBeingAttackedArray agentBeingAttackedArray =
                            getAgentBeingAttackedArray(conn, domainId, startTime, endTime);
                // The agent helper never returns null, so this check only guards against a future
                // change to it.
                if(agentBeingAttackedArray != null)
                    test.setOptReAgentBeingAttackedArray(agentBeingAttackedArray);
            }
            else if("TopBlockedApps".equals(type)) {
                ReBlockedAppArray blockedAppArray =
                            getBlockedAppArray(conn, domainId, startTime, endTime);
                // Like the agent helper, the blocked-app helper always returns an array, possibly
                // empty.
                if(blockedAppArray != null)
                    test.setOptReBlockedAppArray(blockedAppArray);
            }
            return test;
        } catch(SQLException se) {
            throw new ServerException(se);
        } finally {
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Ranks security event ids by summed REPETITION in the window and keeps the ten largest. Each
     * entry carries the event id as its type and the summed count. No rows gives an empty array.
     */
    private ReSecurityEventTypeArray getSecurityEventTypeArray(
                Connection conn, String domainId, long startTime, long endTime)
                                                    throws SQLException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT SUM(REPETITION) CNT, EVENT_ID FROM ");
                                buffer.append("V_AGENT_SECURITY_LOG WHERE DOMAIN_ID = ?");
        // The bounds are longs appended straight into the SQL text; only DOMAIN_ID is bound as a
        // parameter. The window excludes the start and includes the end.
        buffer.append(" AND EVENT_TIME > ").append(startTime);
        buffer.append(" AND EVENT_TIME <= ").append(endTime);
        buffer.append(" GROUP BY EVENT_ID ORDER BY CNT DESC");
        String query = buffer.toString();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rset = stmt.executeQuery();
            ReSecurityEventTypeArray array = new ReSecurityEventTypeArray();
            // rset.next() is tested before the counter, so the loop ends when rows run out or
            // after ten rows, whichever comes first. Because the query sorts by CNT descending,
            // those ten are the largest counts.
            for(int i = 0; rset.next() && i < 10; i++) {
                int eventCount = rset.getInt(1);
                String eventType = rset.getString(2);
                ReSecurityEventType eventTypeObj = new ReSecurityEventType();
                eventTypeObj.setEventType(eventType);
                eventTypeObj.setNumberOfEvents(new Integer(eventCount));
                array.addReSecurityEventType(eventTypeObj);
            }
            return array;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Runs two queries. The first ranks groups by summed REPETITION over the known attack event
     * ids and keeps the top ten group ids. The second reruns the same filter for just those
     * groups, split by SEVERITY. Each returned group carries one ReAttacks entry per severity. No
     * matching groups gives an empty array.
     */
    private ReGroupBeingAttackedArray getGroupBeingAttackedArray(Connection conn, String domainId, long startTime, long endTime)
                                                    throws SQLException {
        StringBuffer buffer = new StringBuffer();
        String eventStr = "";
        String firewallAttackStr = "";
        String ospAttackStr = "";
        // Restrict the query to the known attack event ids
        if(ReportHelper.FIREWALL_ATTACKS.length != 0) {
            // Quotes each id and separates them with commas, with the last id appended without a
            // trailing comma. For ids a and b this yields 'a','b'.
            for(int i = 0; i < ReportHelper.FIREWALL_ATTACKS.length - 1; i++) {
                firewallAttackStr += "'" + ReportHelper.FIREWALL_ATTACKS[i] + "',";
                    }
            firewallAttackStr +=  "'" + ReportHelper.FIREWALL_ATTACKS
                [ReportHelper.FIREWALL_ATTACKS.length - 1] + "'";
        }
        if(ReportHelper.OSP_ATTACKS.length != 0) {
            for(int i = 0; i < ReportHelper.OSP_ATTACKS.length - 1; i++) {
                ospAttackStr += "'" + ReportHelper.OSP_ATTACKS[i] + "',";
                    }
                ospAttackStr += "'" + ReportHelper.OSP_ATTACKS[ReportHelper.OSP_ATTACKS.length - 1] + "'";
        }
        // Joins the two quoted lists into one SQL IN list. For firewall ids {a, b} and OSP ids
        // {c}, the result is ('a','b','c'); when one array is empty, only the other list goes
        // inside the parentheses.
        if(ReportHelper.FIREWALL_ATTACKS.length != 0 && ReportHelper.OSP_ATTACKS.length != 0) {
            eventStr = "(" + firewallAttackStr + "," + ospAttackStr + ")";
        }
        else if(ReportHelper.FIREWALL_ATTACKS.length == 0) {
            eventStr = "(" + ospAttackStr + ")";
        }
        else if(ReportHelper.OSP_ATTACKS.length == 0) {
            eventStr = "(" + firewallAttackStr + ")";
        }
        eventStr = " AND EVENT_ID IN " + eventStr;
        buffer.append("SELECT SUM(REPETITION) AS CNT, GROUP_ID FROM ");
                                        buffer.append("V_AGENT_SECURITY_LOG WHERE DOMAIN_ID = ?");
        buffer.append(" AND EVENT_TIME > ").append(startTime);
        buffer.append(" AND EVENT_TIME <= ").append(endTime);
        buffer.append(eventStr);
        buffer.append(" GROUP BY GROUP_ID ORDER BY CNT DESC");
        String query = buffer.toString();
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rset = stmt.executeQuery();
            ArrayList al = new ArrayList();
            ReGroupBeingAttackedArray array = new ReGroupBeingAttackedArray();
            // Only the group ids are kept here; their counts are recomputed per severity by the
            // second query.
            for(int i = 0; rset.next() && i < 10; i++) {
                al.add(rset.getString(2));
            }
            // rset is reused for the second query, and the finally block closes only the last
            // result set assigned to it, so the first one must be closed here.
            rset.close();
            // With no group ids the second query is skipped, because an empty IN list would not be
            // valid SQL; the empty array is returned.
            if(al.size() > 0) {
                // Builds one placeholder per id. For three ids it yields ?,?,?.
                StringBuffer grpIdList = new StringBuffer();
                if(al.size() > 1) {
                    for(int i = 0; i < al.size() - 1; i++) {
                        grpIdList.append("?,");
                            }
                }
                grpIdList.append("?");
                // Repeats the domain, window and event filters so that the per-severity counts add
                // up to the same totals the ranking used, restricted to the chosen groups.
                String query2 = "SELECT SUM(REPETITION) AS CNT, GROUP_ID, SEVERITY FROM " +
                                                                        "V_AGENT_SECURITY_LOG WHERE DOMAIN_ID = ? AND " +
                                                                        "GROUP_ID IN (" + grpIdList.toString() + ")" +
                                                                        " AND EVENT_TIME > " + startTime +
                    " AND EVENT_TIME <= " + endTime + eventStr +
                    " GROUP BY GROUP_ID, SEVERITY ORDER BY CNT DESC";
                stmt2 = conn.prepareStatement(query2);
                stmt2.setString(1, domainId);
                for(int i = 0; i < al.size(); i++) {
                    // Parameter 1 is DOMAIN_ID, so the group ids take indexes 2 through n+1.
                    stmt2.setString(i + 2, (String)al.get(i));
                }
                rset = stmt2.executeQuery();
                // Maps group id to its report object, so several severity rows for one group
                // collect under a single entry.
                HashMap hm = new HashMap();
                while(rset.next()) {
                    int eventCount = rset.getInt(1);
                    String grpId = rset.getString(2);
                    int severity = rset.getInt(3);
                    ReGroupBeingAttacked grpObj =
                        (ReGroupBeingAttacked)hm.get(grpId);
                    if(grpObj == null) {
                        grpObj = new ReGroupBeingAttacked();
                        grpObj.setGroupId(grpId);
                        hm.put(grpId, grpObj);
                    }
                    ReAttacks eventArray = new ReAttacks();
                    eventArray.setNumberOfAttacks(new Integer(eventCount));
                    eventArray.setOptSeverity(new Integer(severity));
                    grpObj.addReAttacks(eventArray);
                }
                // Adds groups in the order of the first query's ranking, because HashMap iteration
                // order is unspecified.
                for(int i = 0; i < al.size(); i++) {
                    array.addReGroupBeingAttacked
                                        ((ReGroupBeingAttacked)hm.get(al.get(i)));
                }
            }
            return array;
        } finally {
            // Both statements are closed here; stmt2 is still null when the second query was never
            // prepared.
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt2);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Ranks subnets by summed REPETITION over the known attack event ids and keeps the top ten.
     * The subnet is the local host IP combined with ReportHelper.SUBNET_MASK through
     * DbHelper.bitAnd, so every host in the same masked range counts toward one entry.
     */
    private ReSubnetBeingAttackedArray getSubnetBeingAttackedArray(Connection conn, String domainId, long startTime, long endTime)
                                                    throws SQLException {
        StringBuffer buffer = new StringBuffer();
        String eventStr = "";
        String firewallAttackStr = "";
        String ospAttackStr = "";
        // Builds the same quoted IN list as the group method, from the same two id arrays.
        if(ReportHelper.FIREWALL_ATTACKS.length != 0) {
            for(int i = 0; i < ReportHelper.FIREWALL_ATTACKS.length - 1; i++) {
                firewallAttackStr += "'" + ReportHelper.FIREWALL_ATTACKS[i] + "',";
                    }
            firewallAttackStr +=  "'" + ReportHelper.FIREWALL_ATTACKS[ReportHelper.FIREWALL_ATTACKS.length - 1] + "'";
        }
        if(ReportHelper.OSP_ATTACKS.length != 0) {
            for(int i = 0; i < ReportHelper.OSP_ATTACKS.length - 1; i++) {
                ospAttackStr += "'" + ReportHelper.OSP_ATTACKS[i] + "',";
                    }
                ospAttackStr += "'" + ReportHelper.OSP_ATTACKS[ReportHelper.OSP_ATTACKS.length - 1] + "'";
        }
        if(ReportHelper.FIREWALL_ATTACKS.length != 0 && ReportHelper.OSP_ATTACKS.length != 0) {
            eventStr = "(" + firewallAttackStr + "," + ospAttackStr + ")";
        }
        else if(ReportHelper.FIREWALL_ATTACKS.length == 0) {
            eventStr = "(" + ospAttackStr + ")";
        }
        else if(ReportHelper.OSP_ATTACKS.length == 0) {
            eventStr = "(" + firewallAttackStr + ")";
        }
        eventStr = " AND EVENT_ID IN " + eventStr;
        String query = null;
                DbHelper db = null;
                try {
                        // DbHelper is used only to produce dialect-specific SQL text, and it is
                        // closed as soon as the text is built, before the query runs on conn.
                        db = DbHelper.getInstance();
                        buffer.append("SELECT SUM(REPETITION) AS CNT, ");
                        // The same masked expression appears in both the SELECT and the GROUP BY,
                        // so the second column holds the grouped subnet value that is read as a
                        // long below.
                        buffer.append(db.bitAnd("LOCAL_HOST_IP", ReportHelper.SUBNET_MASK));
                        buffer.append(" FROM V_AGENT_SECURITY_LOG WHERE ");
                        buffer.append("DOMAIN_ID = ? AND ");
                        buffer.append("EVENT_TIME > ").append(startTime).append(" AND ");
                        buffer.append("EVENT_TIME <= ").append(endTime).append(eventStr);
            buffer.append(" GROUP BY ");
                        buffer.append(db.bitAnd("LOCAL_HOST_IP", ReportHelper.SUBNET_MASK));
                        buffer.append(" ORDER BY CNT DESC");
                        query = buffer.toString();
                } finally {
                        if(db != null) {
                                db.close();
                        }
                }
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rset = stmt.executeQuery();
            ReSubnetBeingAttackedArray array =
                                            new ReSubnetBeingAttackedArray();
            for(int i = 0; rset.next() && i < 10; i++) {
                int eventCount = rset.getInt(1);
                long subnetAddrLong = rset.getLong(2);
                ReAttacks eventArray = new ReAttacks();
                eventArray.setNumberOfAttacks(new Integer(eventCount));
                ReSubnetBeingAttacked subAtt = new ReSubnetBeingAttacked();
                // The masked value is turned into address text through Utility.getIPString; each
                // subnet gets a single ReAttacks entry holding its total.
                subAtt.setSubnet(Utility.getIPString(subnetAddrLong));
                subAtt.addReAttacks(eventArray);
                array.addReSubnetBeingAttacked(subAtt);
            }
            return array;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Ranks local hosts by summed REPETITION over the known attack event ids, grouping by host
     * name and IP together, and keeps the top ten. The same IP under two host names therefore
     * appears as two entries.
     */
    private ReAgentBeingAttackedArray getAgentBeingAttackedArray(Connection conn, String domainId, long startTime, long endTime)
                                                    throws SQLException {
        StringBuffer buffer = new StringBuffer();
        String eventStr = "";
        String firewallAttackStr = "";
        String ospAttackStr = "";
        if(ReportHelper.FIREWALL_ATTACKS.length != 0) {
            for(int i = 0; i < ReportHelper.FIREWALL_ATTACKS.length - 1; i++) {
                firewallAttackStr += "'" + ReportHelper.FIREWALL_ATTACKS[i] + "',";
                    }
            firewallAttackStr +=  "'" + ReportHelper.FIREWALL_ATTACKS[ReportHelper.FIREWALL_ATTACKS.length - 1] + "'";
        }
        if(ReportHelper.OSP_ATTACKS.length != 0) {
            for(int i = 0; i < ReportHelper.OSP_ATTACKS.length - 1; i++) {
                ospAttackStr += "'" + ReportHelper.OSP_ATTACKS[i] + "',";
                    }
                ospAttackStr += "'" + ReportHelper.OSP_ATTACKS[ReportHelper.OSP_ATTACKS.length - 1] + "'";
        }
        if(ReportHelper.FIREWALL_ATTACKS.length != 0 && ReportHelper.OSP_ATTACKS.length != 0) {
            eventStr = "(" + firewallAttackStr + "," + ospAttackStr + ")";
        }
        else if(ReportHelper.FIREWALL_ATTACKS.length == 0) {
            eventStr = "(" + ospAttackStr + ")";
        }
        else if(ReportHelper.OSP_ATTACKS.length == 0) {
            eventStr = "(" + firewallAttackStr + ")";
        }
        eventStr = " AND EVENT_ID IN " + eventStr;
        buffer.append("SELECT SUM(REPETITION) AS CNT, HOST_NAME, LOCAL_HOST_IP FROM ");
                                                buffer.append("V_AGENT_SECURITY_LOG WHERE DOMAIN_ID = ? AND EVENT_TIME > '");
        // Unlike the other helpers, the bounds are written inside single quotes, so the database
        // compares EVENT_TIME with string literals.
        buffer.append(startTime).append("'").append(" AND EVENT_TIME <= '");
        buffer.append(endTime).append("'").append(eventStr);
            buffer.append(" GROUP BY HOST_NAME, LOCAL_HOST_IP");
            buffer.append(" ORDER BY CNT DESC");
        String query = buffer.toString();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rset = stmt.executeQuery();
            ReAgentBeingAttackedArray array =
                                            new ReAgentBeingAttackedArray();
            for(int i = 0; rset.next() && i < 10; i++) {
                int eventCount = rset.getInt(1);
                String hostName = rset.getString(2);
                // LOCAL_HOST_IP is read as a long and turned into address text by
                // Utility.getIPString for the report.
                long ipAddressLong = rset.getLong(3);
                ReAttacks eventArray = new ReAttacks();
                eventArray.setNumberOfAttacks(new Integer(eventCount));
                ReAgentBeingAttacked agentObj = new ReAgentBeingAttacked();
                agentObj.setOptHostName(hostName);
                agentObj.setOptIpAddress(Utility.getIPString(ipAddressLong));
                agentObj.addReAttacks(eventArray);
                array.addReAgentBeingAttacked(agentObj);
            }
            return array;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Ranks remote host IPs by summed REPETITION and keeps the top ten. Each host gets one
     * ReAttacks entry holding its total.
     */
    private ReAttackerHostArray getAttackerHostArray(Connection conn, String domainId, long startTime, long endTime)
                                                    throws SQLException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT SUM(REPETITION) AS CNT, REMOTE_HOST_IP FROM ");
                                                        // Only rows with TRAFFIC_DIRECTION 1 are counted.
                                                        buffer.append("V_AGENT_SECURITY_LOG WHERE TRAFFIC_DIRECTION = 1 AND DOMAIN_ID = ?");
        buffer.append(" AND EVENT_TIME > ").append(startTime);
        buffer.append(" AND EVENT_TIME <= ").append(endTime);
        // The event filter here comes from ReportHelper.buildAttackEventStr instead of the inline
        // IN list built by the other attack helpers.
        buffer.append(ReportHelper.buildAttackEventStr());
            buffer.append(" GROUP BY REMOTE_HOST_IP ORDER BY CNT DESC");
        String query = buffer.toString();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rset = stmt.executeQuery();
            ReAttackerHostArray array = new ReAttackerHostArray();
            for(int i = 0; rset.next() && i < 10; i++) {
                int eventCount = rset.getInt(1);
                long ipAddressLong = rset.getLong(2);
                ReAttacks eventArray = new ReAttacks();
                eventArray.setNumberOfAttacks(new Integer(eventCount));
                ReAttackerHost hostObj = new ReAttackerHost();
                hostObj.setIpAddress(Utility.getIPString(ipAddressLong));
                hostObj.addReAttacks(eventArray);
                array.addReAttackerHost(hostObj);
            }
            return array;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Ranks application names by summed REPETITION over traffic log rows flagged BLOCKED = 1,
     * skipping rows with no name, and keeps the top ten.
     */
    private ReBlockedAppArray getBlockedAppArray(Connection conn, String domainId, long startTime, long endTime)
                                                    throws SQLException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT SUM(REPETITION) AS CNT, APP_NAME FROM ");
                                                        buffer.append("V_AGENT_TRAFFIC_LOG WHERE BLOCKED = 1 ");
                                                        buffer.append("AND DOMAIN_ID = ?");
        buffer.append(" AND EVENT_TIME > ").append(startTime);
        buffer.append(" AND EVENT_TIME <= ").append(endTime);
        buffer.append(" AND APP_NAME IS NOT NULL");
        buffer.append(" GROUP BY APP_NAME ORDER BY CNT DESC");
        String query = buffer.toString();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rset = stmt.executeQuery();
            ReBlockedAppArray array = new ReBlockedAppArray();
            for(int i = 0; rset.next() && i < 10; i++) {
                int eventCount = rset.getInt(1);
                String appName = rset.getString(2);
                // A null name is shown as N/A, so the report never carries a null application
                // name.
                if(appName == null) appName = "N/A";
                ReBlockedApp appObj = new ReBlockedApp();
                // The summed repetition count is stored through setNumberOfApps.
                appObj.setNumberOfApps(new Integer(eventCount));
                appObj.setAppName(appName);
                array.addReBlockedApp(appObj);
            }
            return array;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Ranks subnets by the number of alert rows (COUNT(USN)) in the traffic or packet log and
     * keeps the top ten, grouping by the masked local host IP as in the subnet-attacked query. The
     * returned array is tagged with alertType and is never null. alertType must not be null,
     * because equals is called on it.
     */
    private ReSubnetBeingAlertedArray getSubnetBeingAlertedArray
                            (Connection conn, String domainId, Integer alertType, long startTime, long endTime)
                                                    throws SQLException {
        StringBuffer buffer = new StringBuffer();
        String tableName =  "";
        // Only TRAFFIC and PACKET choose a table here, which matches the two types the report
        // methods pass in.
        if(alertType.equals(ReSubnetBeingAlertedArray.TRAFFIC)) {
            tableName = tableName + "V_AGENT_TRAFFIC_LOG";
        }
        else if(alertType.equals(ReSubnetBeingAlertedArray.PACKET)) {
            tableName = tableName + "V_AGENT_PACKET_LOG";
        }
        String query = null;
        DbHelper db = null;
        try {
            db = DbHelper.getInstance();
            // Alerts are counted as rows rather than summed repetitions, so a repeated event
            // counts once.
            buffer.append("SELECT COUNT(USN) AS CNT, ");
                        buffer.append(db.bitAnd("LOCAL_HOST_IP", ReportHelper.SUBNET_MASK));
            buffer.append(" FROM ").append(tableName).append(" WHERE ");
            buffer.append("DOMAIN_ID = ? AND ALERT = 1 AND ");
            buffer.append("EVENT_TIME > ").append(startTime).append(" AND ");
            buffer.append("EVENT_TIME <= ").append(endTime);
            buffer.append(" GROUP BY ");
                        buffer.append(db.bitAnd("LOCAL_HOST_IP", ReportHelper.SUBNET_MASK));
                        buffer.append(" ORDER BY CNT DESC");
            query = buffer.toString();
        } finally {
                if(db != null) {
                        db.close();
                }
        }
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rset = stmt.executeQuery();
            ReSubnetBeingAlertedArray array =
                                    new ReSubnetBeingAlertedArray();
            // The alert type is stored on the array so that a report holding several
            // subnet-alerted arrays can tell them apart.
            array.setAlertType(alertType);
            for(int i = 0; rset.next() && i < 10; i++) {
                int eventCount = rset.getInt(1);
                long subnetAddrLong = rset.getLong(2);
                ReAlerts eventArray = new ReAlerts();
                eventArray.setNumberOfAlerts(new Integer(eventCount));
                ReSubnetBeingAlerted subAlert = new ReSubnetBeingAlerted();
                subAlert.setSubnet(Utility.getIPString(subnetAddrLong));
                subAlert.addReAlerts(eventArray);
                array.addReSubnetBeingAlerted(subAlert);
            }
            return array;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Ranks groups by the number of alert rows in the table chosen by alertType and keeps the top
     * ten. For PACKET, each group gets one alert entry with its total. For other types, a second
     * query splits the counts of those groups by SEVERITY. Returns null when no group matched,
     * which callers check before adding the array.
     */
    private ReGroupBeingAlertedArray getGroupBeingAlertedArray
                            (Connection conn, String domainId, Integer alertType,
                                            long startTime, long endTime) throws SQLException {
        StringBuffer buffer = new StringBuffer();
        String tableName =  "";
        // BEHAVIOR, TRAFFIC and PACKET each choose a log view; alertType must not be null.
        if(alertType.equals(ReGroupBeingAlertedArray.BEHAVIOR)) {
            tableName = tableName + "V_AGENT_BEHAVIOR_LOG";
        }
        else if(alertType.equals(ReGroupBeingAlertedArray.TRAFFIC)) {
            tableName = tableName + "V_AGENT_TRAFFIC_LOG";
        }
        else if(alertType.equals(ReGroupBeingAlertedArray.PACKET)) {
            tableName = tableName + "V_AGENT_PACKET_LOG";
        }
        buffer.append("SELECT COUNT(USN) AS CNT, GROUP_ID FROM ");
        buffer.append(tableName).append(" WHERE ");
        buffer.append("DOMAIN_ID = ? AND ALERT = 1 AND ");
        buffer.append("EVENT_TIME > ").append(startTime).append(" AND ");
        buffer.append("EVENT_TIME <= ").append(endTime);
        buffer.append(" GROUP BY GROUP_ID ORDER BY CNT DESC");
        String query = buffer.toString();
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            rset = stmt.executeQuery();
            ArrayList al = new ArrayList();
            for(int i = 0; rset.next() && i < 10; i++) {
                int eventCount = rset.getInt(1);
                String grpId = rset.getString(2);
                // Each row is stored as a pair {group id, count}, so the PACKET branch can reuse
                // the count without querying again.
                al.add(new Object[]{grpId, new Integer(eventCount)});
            }
            // Closed before rset is reused for the second query, for the same reason as in the
            // group-attacked method.
            rset.close();
            // Returning null here means no empty alert array is ever attached to a report.
            if(al.size() == 0) return null;
            ReGroupBeingAlertedArray array =
                                            new ReGroupBeingAlertedArray();
            array.setAlertType(alertType);
            // PACKET alerts are reported as one total per group, with no severity.
            if(alertType.equals(ReGroupBeingAlertedArray.PACKET)) {
                                for(int i = 0; i < al.size(); i++) {
                                        Object row[] = (Object[])al.get(i);
                                        ReAlerts eventArray = new ReAlerts();
                                        eventArray.setNumberOfAlerts((Integer)row[1]);
                                        ReGroupBeingAlerted grpAlerted = new ReGroupBeingAlerted();
                                        grpAlerted.setGroupId((String)row[0]);
                                        grpAlerted.addReAlerts(eventArray);
                                        array.addReGroupBeingAlerted(grpAlerted);
                                }
            }
            else {
                // Break the counts of the top groups down by severity
                StringBuffer grpIdList = new StringBuffer();
                // Builds one placeholder per ranked group; for three groups it yields ?,?,?.
                for(int i = 0; i < al.size(); i++) {
                    if(i == al.size() - 1) {
                        grpIdList.append("?");
                    }
                    else {
                        grpIdList.append("?,");
                    }
                }
                // This query counts AGENT_ID and has no DOMAIN_ID placeholder, so the group ids
                // take indexes 1 through n.
                String query2 = "SELECT COUNT(AGENT_ID) AS CNT, GROUP_ID, " +
                        "SEVERITY FROM " + tableName + " " +
                        "WHERE GROUP_ID IN (" + grpIdList.toString() + ") AND ALERT = 1 AND " +
                        "EVENT_TIME > " + startTime + " AND EVENT_TIME <= " + endTime +
                        " GROUP BY GROUP_ID, SEVERITY ORDER BY CNT DESC";
                stmt2 = conn.prepareStatement(query2);
                for(int i = 0; i < al.size(); i++) {
                    stmt2.setString(i + 1, (String)((Object[])al.get(i))[0]);
                }
                rset = stmt2.executeQuery();
                // Collects the per-severity alert entries under one object per group id.
                HashMap hm = new HashMap();
                while(rset.next()) {
                    int eventCount = rset.getInt(1);
                    String grpId = rset.getString(2);
                    int severity = rset.getInt(3);
                    ReGroupBeingAlerted grpAlerted =
                        (ReGroupBeingAlerted)hm.get(grpId);
                    if(grpAlerted == null) {
                        grpAlerted = new ReGroupBeingAlerted();
                        grpAlerted.setGroupId(grpId);
                        hm.put(grpId, grpAlerted);
                    }
                    ReAlerts eventArray = new ReAlerts();
                    eventArray.setNumberOfAlerts(new Integer(eventCount));
                    eventArray.setOptSeverity(new Integer(severity));
                    grpAlerted.addReAlerts(eventArray);
                }
                // Groups are re-added in the ranking order of the first query, because HashMap
                // order is unspecified.
                for(int i = 0; i < al.size(); i++) {
                    array.addReGroupBeingAlerted
                                        ((ReGroupBeingAlerted)hm.get(((Object[])al.get(i))[0]));
                }
            }
            // The alert type was set before either branch, so both the PACKET and the severity
            // forms carry it.
            return array;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt2);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

}
