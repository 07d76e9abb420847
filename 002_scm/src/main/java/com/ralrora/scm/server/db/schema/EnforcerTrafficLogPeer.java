/*
 * Read-only peer for enforcer traffic log records. getRow maps each result-set row onto an
 * EnforcerTrafficLog, and expRow writes the same columns as one backtick-separated text line. get
 * passes its paging arguments, with the view and two table names declared here, to the inherited
 * getLogData. add, update and delete have empty bodies, so writes through this peer change
 * nothing.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.table.EnforcerTrafficLog;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class EnforcerTrafficLogPeer extends BaseTablePeer {
	/**
	 * Names of the two log tables; get passes both, in this order, to getLogData after the view
	 * name.
	 */
	private static final String ENFORCER_TRAFFIC_LOG_1 = "ENFORCER_TRAFFIC_LOG_1";
	private static final String ENFORCER_TRAFFIC_LOG_2 = "ENFORCER_TRAFFIC_LOG_2";
	private static final String V_ENFORCER_TRAFFIC_LOG = "V_ENFORCER_TRAFFIC_LOG";
	/**
	 * Type code passed to getLogData with the table names; this class uses it nowhere else.
	 */
	private static final int    ENFORCER_TRAFFIC_LOG_TYPE = 303;	
	
	@Override
	public void add(AbstractSchema row) {
		// Not implemented.
	}
	
	@Override
	public void update(AbstractSchema row) {
		// Not implemented.
	}
	
	@Override
	public void delete(AbstractSchema row) {
		// Not implemented.
	}
	
	@Override
	protected AbstractSchema getRow(ResultSet rs) throws SQLException {
		// Columns are read by name, so their order in the query does not matter, but each one read
		// here must be present or the getter throws SQLException. A NULL numeric column comes back
		// from the JDBC getter as 0.
		EnforcerTrafficLog   row = new EnforcerTrafficLog();
	
		row.setUSN            (rs.getLong  ("USN"));	
		row.setDomainId       (rs.getString("DOMAIN_ID"));
		row.setSiteId         (rs.getString("SITE_ID"));
		row.setTimeStamp      (rs.getLong  ("TIME_STAMP"));	
		row.setOptEventId     (rs.getInt   ("EVENT_ID"));	
		row.setEventTime      (rs.getLong  ("EVENT_TIME"));						
		row.setEnforcerId     (rs.getString("ENFORCER_ID"));	
		row.setEnforcerType   (rs.getInt   ("ENFORCER_TYPE"));		
		row.setOptClientId    (rs.getString("CLIENT_ID"));					
		row.setLocalHostIP    (rs.getLong  ("LOCAL_HOST_IP"));		
		row.setRemoteHostIP   (rs.getLong  ("REMOTE_HOST_IP"));		
		row.setNetworkProtocol(rs.getInt   ("NETWORK_PROTOCOL"));			
		row.setLocalPort      (rs.getInt   ("LOCAL_PORT"));		
		row.setRemotePort     (rs.getInt   ("REMOTE_PORT"));			
		row.setTrafficDirection(rs.getInt  ("TRAFFIC_DIRECTION"));						
		row.setOptBeginTime   (rs.getLong  ("BEGIN_TIME"));		
		row.setOptEndTime     (rs.getLong  ("END_TIME"));			
		row.setBlocked        (rs.getInt   ("BLOCKED"));		
		row.setTotalBytes     (rs.getInt   ("TOTAL_BYTES"));		
		row.setOptRepetition  (rs.getInt   ("REPETITION"));		
		row.setAlert          (rs.getInt   ("ALERT"));		
		return row;
	}
	@Override
	protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
		// Counting reuses the full mapping, so a count query must select every column getRow
		// reads.
		return getRow(rs);
	}		
	@Override
	protected void expRow(PrintWriter writer, ResultSet rs) throws SQLException {
		// Field order fixes the export layout, from USN through ALERT, 21 fields in all. A NULL
		// string prints as a single space so later fields keep their positions, and a NULL number
		// prints as 0.
		String tmp = null;
		writer.print(rs.getLong("USN"));
		writer.print("`");				
		tmp = rs.getString("DOMAIN_ID");
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");
		tmp = rs.getString("SITE_ID");
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");
		writer.print(rs.getLong("TIME_STAMP"));
		writer.print("`");
		writer.print(rs.getInt("EVENT_ID"));	
		writer.print("`");		
		writer.print(rs.getLong("EVENT_TIME"));			
		writer.print("`");	
		tmp = rs.getString("ENFORCER_ID");
		writer.print(tmp == null ? " " : tmp);		
		writer.print("`");	
		writer.print(rs.getInt("ENFORCER_TYPE"));
		writer.print("`");	
		tmp = rs.getString("CLIENT_ID");
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");	
		// Host addresses are printed as their stored long values, not in dotted form.
		writer.print(rs.getLong("LOCAL_HOST_IP"));		
		writer.print("`");	
		writer.print(rs.getLong("REMOTE_HOST_IP"));
		writer.print("`");	
		writer.print(rs.getInt("NETWORK_PROTOCOL"));			
		writer.print("`");	
		writer.print(rs.getInt("LOCAL_PORT"));		
		writer.print("`");	
		writer.print(rs.getInt("REMOTE_PORT"));		
		writer.print("`");		
		writer.print(rs.getInt("TRAFFIC_DIRECTION"));		
		writer.print("`");		
		writer.print(rs.getLong("BEGIN_TIME"));	
		writer.print("`");		
		writer.print(rs.getLong("END_TIME"));	
		writer.print("`");		
		writer.print(rs.getInt("BLOCKED"));			
		writer.print("`");	
		writer.print(rs.getInt("TOTAL_BYTES"));		
		writer.print("`");	
		writer.print(rs.getInt("REPETITION"));		
		writer.print("`");	
		writer.print(rs.getInt("ALERT"));		
		writer.println();		
	}
	
	@Override
	public ArrayList<AbstractSchema> get(String sqlInput, int nStart, int nCount) throws SQLException {
		// nStart and nCount are forwarded unchanged; getLogData decides how they page across the
		// view and the two tables.
		return getLogData(sqlInput, ENFORCER_TRAFFIC_LOG_TYPE, V_ENFORCER_TRAFFIC_LOG, ENFORCER_TRAFFIC_LOG_1, ENFORCER_TRAFFIC_LOG_2, nStart, nCount);
	}	
}
