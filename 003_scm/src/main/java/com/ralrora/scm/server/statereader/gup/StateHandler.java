/*
 * Synchronises the GUP_LIST rows of one computer with the GUP entries in its op-state XML. process
 * decodes the data as UTF-8 into a GupStatus. When the computer reports itself as a GUP with at
 * least one item, refreshGupItems matches the items by IP address against the computer's undeleted
 * rows. It updates the port of each match, inserts new addresses and deletes rows no longer
 * reported. When the computer is not a GUP, or reports no items, all of its rows are deleted
 * through AgentTableHandler.
 */
package com.ralrora.scm.server.statereader.gup;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.GupItem;
import com.ralrora.scm.common.configobject.rpc.GupStatus;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public final class StateHandler implements IStateHandler {
    
	private Connection dbConnection = null;
	
	public StateHandler(Connection conn) {
		dbConnection = conn;
	}
	
	@Override
	public long process(String agentID, String computerId, String data, long timestamp) throws Throwable {
		GupStatus gupStatus;
		long start = System.currentTimeMillis();
		
		// Both checks run before any parsing, so a null connection or empty data fails with
		// IllegalArgumentException and nothing is written.
		if (dbConnection == null) {
			throw new IllegalArgumentException("Database connection is null");
		}
		if (data == null || data.length() == 0) {
			throw new IllegalArgumentException("Gup Op state data is null or empty");
		}
		// The cast assumes the XML decodes to a GupStatus; anything else fails with
		// ClassCastException before the try block, so this method does not log it.
		gupStatus = (GupStatus) AbstractSchema.readXML(new ByteArrayInputStream(data.getBytes("UTF-8")));
		String computerID =	computerId;
		boolean isGup =	gupStatus.getIsGup();
		Vector<GupItem> gupItems =	gupStatus.getGupItem();				
		int gupItemsCount = gupItems.size();
		
		StringBuilder logBuffer = new StringBuilder("Gup>>Statehandler>> Computer ID:");
        logBuffer.append(computerID).append(" isGup:").append(isGup).append(" GupItemsCount:").append(gupItemsCount);
        ServerLogger.debugThreadInfo(logBuffer.toString());
        
        try {
			if(isGup){	
				if(gupItemsCount > 0){
					ServerLogger.debugThreadInfo("Gup>>Statehandler>> Calling refreshGupItems(...)");
					refreshGupItems(computerID, gupItems);
				}
				// IsGUP=1 but no GupItems in the list -- delete existing Gups			
				else{
					ServerLogger.debugThreadInfo("Gup>>Statehandler>> Deleting existing GupItems for Computer:" +computerID+ " as there are no Gup Items in the OpState with IsGup=1");
					AgentTableHandler.deleteGupsByComputerId(dbConnection, computerID);
				}			
			}
			// isGUP is 0 -- delete existing Gups if any
			else
			{
				ServerLogger.debugThreadInfo("Gup>>Statehandler>> Deleting GupItems for Computer:" + computerID);
				AgentTableHandler.deleteGupsByComputerId(dbConnection, computerID);
			}		
			return Duration.logDuration("AV op-state processing (total) duration: ", start);
        }
        catch (Exception ex)
        {
        	// Logged here and rethrown unchanged, so the caller still sees the failure.
        	ServerLogger.log(ex);
        	throw ex;
        }
	}	
	
	@Override
	public void close() {
		
	}
	
	
	/**
	 * Works in three steps that must stay in this order: load the existing rows into an
	 * address-to-ID table, consume that table while walking the reported items, then delete
	 * whatever the table still holds.
	 */
	private void refreshGupItems (String computerID, Vector<GupItem> gupItems) throws Exception {

		PreparedStatement searchStatement = null;
		PreparedStatement updatePortStatement = null;
		PreparedStatement addStatement = null;
		PreparedStatement deleteStatement = null;
		
		ResultSet searchResultSet = null;
		
		try {

			String searchByComputerSQL = new StringBuilder().append("SELECT GUP_ID, IP_ADDRESS FROM GUP_LIST WHERE COMPUTER_ID=?")
					.append(" AND DELETED=").append(0).toString();
			searchStatement = dbConnection.prepareStatement(searchByComputerSQL);
			searchStatement.setString(1, computerID);
			searchResultSet = searchStatement.executeQuery();

			// Keyed by the numeric IP, so reported addresses can be compared after the same
			// conversion through Utility.getIpLong. If two rows share an IP, the row read later
			// replaces the earlier one, and the earlier GUP_ID is then neither updated nor deleted
			// here.
			Hashtable<Long, String> dbIpAddressToGupIdHash = new Hashtable<Long, String>();
			while (searchResultSet.next()) {
				Long ipAddress = searchResultSet.getLong("IP_ADDRESS");
				dbIpAddressToGupIdHash.put(ipAddress, searchResultSet.getString("GUP_ID"));
			}

			for(GupItem gupItem : gupItems){
				
				String ipAddress = gupItem.getAddress();
				Long ipAddressLong = Utility.getIpLong(ipAddress);
				int port = gupItem.getPort();

				// Matching uses the address only and never compares the port, so a changed port on
				// a known address becomes an update rather than a new row. A second reported item
				// whose address was already removed from the table finds nothing and is inserted.
				String existingGupID = dbIpAddressToGupIdHash.get(ipAddressLong);

				if (existingGupID != null) {
					
					// Statements are prepared on first need and reused for later items, so a
					// statement is never prepared when no item needs it; each gets the short query
					// timeout.
					if (updatePortStatement ==	null) {
						updatePortStatement = dbConnection.prepareStatement("UPDATE GUP_LIST SET PORT=?," + "USN=?,TIME_STAMP=? "
										+ " WHERE GUP_ID=CONVERT(CHAR(32),?)");
						updatePortStatement.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
					}
					
					StringBuilder logBuffer = new StringBuilder("Gup>>Statehandler>>refreshGupItems>> Calling updatePortForGupItem(");
					logBuffer.append("GUP ID:").append(existingGupID).append(" IpAddress:").append(ipAddress)
							.append(" Port:").append(port).append(")");
					ServerLogger.debugThreadInfo(logBuffer.toString());

					updatePortForGupItem(existingGupID, port, updatePortStatement);

					// Still reported in the op-state, so keep it out of the delete list
					dbIpAddressToGupIdHash.remove(ipAddressLong);
				} else {

					if (addStatement ==	null) {
						addStatement = dbConnection.prepareStatement("INSERT INTO GUP_LIST VALUES(?,?,?,?,?,?,?)");
						addStatement.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
					}
					
					StringBuilder logBuffer = new StringBuilder("Gup>>Statehandler>>refreshGupItems>> Calling addGupItem(");
					logBuffer.append("ComputerID:").append(computerID).append(" IpAddress:").append(ipAddress)
							.append(" Port:").append(port).append(")");
					ServerLogger.debugThreadInfo(logBuffer.toString());

					addGupItem(computerID, ipAddress, port, addStatement);
				}				
			}
			
			// dbIpAddressToGupIdHash got updated after deleting items that are gup items in OpState
			// So items remained in this hashtable implies obsolete items and should be deleted from DB.
			ArrayList<String> deleteList = new ArrayList<String>(dbIpAddressToGupIdHash.values());
			AgentTableHandler.deleteGupsByGupID(dbConnection, deleteList);
			
		} finally {

			// Running in finally releases the result set and every statement opened above even
			// when an insert or update throws partway through the loop.
			DatabaseUtilities.closeResultSet(searchResultSet);
			DatabaseUtilities.closeStatement(searchStatement);
			DatabaseUtilities.closeStatement(updatePortStatement);
			DatabaseUtilities.closeStatement(addStatement);
			DatabaseUtilities.closeStatement(deleteStatement);
		}
	}

	/**
	 * Binds seven values by position. Because the INSERT lists no columns, their order must match
	 * GUP_LIST's column order: a fresh GUID, the computer ID, the IP as a number, the port, the
	 * next USN, the server time and a constant 0.
	 */
	private void addGupItem(String computerID, String ipAddress, int port, PreparedStatement addStatement) throws Exception {
		int columnIndex = 0;
		Long ipAddressLong = Utility.getIpLong(ipAddress);
		
		columnIndex++;
		DatabaseUtilities.setString(addStatement, columnIndex,new GUIDGenerator().getGUIDString());
		columnIndex++;
		DatabaseUtilities.setString(addStatement, columnIndex, computerID);
		columnIndex++;	
		DatabaseUtilities.setLong(addStatement, columnIndex, ipAddressLong);
		columnIndex++;
		DatabaseUtilities.setInt(addStatement, columnIndex, port);
		columnIndex++;
		DatabaseUtilities.setLong(addStatement, columnIndex,	DatabaseUtilities.getNextUSN());
		columnIndex++;
		DatabaseUtilities.setLong(addStatement, columnIndex, TimeUtil.getServerTime());
		columnIndex++;
		DatabaseUtilities.setInt(addStatement, columnIndex, 0);	
		
		addStatement.executeUpdate();				
	}

	/**
	 * Binds the port, a new USN, the server time and the GUP ID in the order of the placeholders
	 * in the prepared UPDATE; the ID is matched after CONVERT to CHAR(32).
	 */
	private void updatePortForGupItem(String gupID, int port, PreparedStatement updateStatement) throws Exception {
		int updateIndex = 0; 
		
		updateIndex++;
		DatabaseUtilities.setInt(updateStatement, updateIndex, port);
		updateIndex++;
		DatabaseUtilities.setLong(updateStatement, updateIndex, DatabaseUtilities.getNextUSN());
		updateIndex++;
		DatabaseUtilities.setLong(updateStatement, updateIndex, TimeUtil.getServerTime());
		updateIndex++;
		DatabaseUtilities.setString(updateStatement, updateIndex, gupID);
		
		updateStatement.executeUpdate();
	}	
	
}
