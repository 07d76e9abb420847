/*
 * Parses one SVA operational-state message and writes it to three tables: SEM_SVA_COMPUTER and
 * SEM_SVA_CLIENT keyed by computer ID, then SEM_SVA keyed by SVA ID. process hands the raw data to
 * a DataHandler. For each table it builds an UPDATE text through a chain of per-field helpers. The
 * helpers share a columnWritten flag for comma placement and a sqlParameters list that collects
 * bound string values in placeholder order. Fields the parser leaves null are left out of the SET
 * list, while USN and TIME_STAMP are always attempted. prepareUpdate binds the collected strings,
 * then the statement runs and is closed before the list is cleared for the next table.
 */
package com.ralrora.scm.server.statereader.sva;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The op-state handler class for SVA.
 * Parses the operational state data and updates
 * relevant tables in database.
 */
public final class StateHandler implements IStateHandler {

	/**
	 * Column names inserted into the generated SQL text; COL_SVA_ID keys the SEM_SVA update and
	 * COL_COMPUTER_ID keys the SEM_SVA_COMPUTER and SEM_SVA_CLIENT updates.
	 */
	private static final String COL_SVA_ID = "SVA_ID";
	private static final String COL_COMPUTER_ID = "COMPUTER_ID";
	private static final String COL_VERSION = "SVA_VERSION";
	private static final String COL_COMPUTER_DOMAIN_NAME = "COMPUTER_DOMAIN_NAME";
	private static final String COL_COMPUTER_NAME = "COMPUTER_NAME";
	private static final String COL_TIME_STAMP = "TIME_STAMP";
	private static final String COL_LAST_REBOOT_TIME = "LAST_REBOOT_TIME";
	private static final String COL_HEART_BEAT = "HEARTBEAT";
	/**
	 * Written only into SEM_SVA, through a CASE expression rather than a plain assignment.
	 */
	private static final String COLUMN_LAST_UPDATE_TIME="LAST_UPDATE_TIME";
	
	// table SEM_SVA_COMPUTER related columns
	private static final String COL_MAC_ADDR1 = "MAC_ADDR1";
	private static final String COL_IP_ADDR1 = "IP_ADDR1";
	private static final String COL_GATEWAY1 = "GATEWAY1";
	private static final String COL_SUBNET_MASK1 = "SUBNET_MASK1";
	private static final String COL_OPERATION_SYSTEM = "OPERATION_SYSTEM";
	private static final String COL_DHCP_SERVER = "DHCP_SERVER";
	private static final String COL_MAC_ADDR2 = "MAC_ADDR2";
	private static final String COL_IP_ADDR2 = "IP_ADDR2";
	private static final String COL_GATEWAY2 = "GATEWAY2";
	private static final String COL_SUBNET_MASK2 = "SUBNET_MASK2";
	private static final String COL_PROCESSOR_TYPE = "PROCESSOR_TYPE";
	private static final String COL_PROCESSOR_CLOCK = "PROCESSOR_CLOCK";
	private static final String COL_PROCESSOR_NUM = "PROCESSOR_NUM";
	private static final String COL_MEMORY = "MEMORY";
	private static final String COL_BIOS_VERSION = "BIOS_VERSION";
	private static final String COL_MAC_ADDR3 = "MAC_ADDR3";
	private static final String COL_IP_ADDR3 = "IP_ADDR3";
	private static final String COL_GATEWAY3 = "GATEWAY3";
	private static final String COL_SUBNET_MASK3 = "SUBNET_MASK3";
	private static final String COL_TPM_DEVICE = "TPM_DEVICE";
	private static final String COL_MAC_ADDR4 = "MAC_ADDR4";
	private static final String COL_IP_ADDR4 = "IP_ADDR4";
	private static final String COL_GATEWAY4 = "GATEWAY4";
	private static final String COL_SUBNET_MASK4 = "SUBNET_MASK4";
	private static final String COL_COMPUTER_DESCRIPTION = "COMPUTER_DESCRIPTION";
	private static final String COL_SERVICE_PACK = "SERVICE_PACK";
	private static final String COL_DNS_SERVER1 = "DNS_SERVER1";
	private static final String COL_DNS_SERVER2 = "DNS_SERVER2";
	private static final String COL_WINS_SERVER1 = "WINS_SERVER1";
	private static final String COL_WINS_SERVER2 = "WINS_SERVER2";
	
	/**
	 * HARDWARE_KEY is set on both SEM_SVA_COMPUTER and SEM_SVA_CLIENT; SERVICES only on SEM_SVA.
	 */
	private static final String COL_HARDWARE_KEY = "HARDWARE_KEY";
	private static final String SERVICES = "SERVICES";
	
	/**
	 * The USN column is refreshed on all three tables in every process call.
	 */
	private static final String COLUMN_USN = "USN";
	
	/**
	 * Held by this handler from construction on: every statement is prepared on it and close()
	 * closes it.
	 */
	private Connection connection;
	/**
	 * Parser reused across calls; its getters report the values of the most recent parse, so
	 * process must call parse before any helper reads them.
	 */
	private DataHandler svaDataHandler;
	/**
	 * String values for the ? placeholders, in the order they appear in the SQL being built. Only
	 * the varchar helpers and the WHERE helper add to it; non-varchar values are written straight
	 * into the text, so they take no slot. process clears it before each table, and since all
	 * calls share this list, calls on one instance must not overlap.
	 */
	private final List<String> sqlParameters = new ArrayList<String>();
	
	/**
	 * Keeps the given connection and creates the parser; nothing touches the database until
	 * process is called.
	 */
	public StateHandler(Connection connection)
	{
		this.connection = connection;
		svaDataHandler = new DataHandler();
	}
	
	/**
	 * A failure while closing is logged at SEVERE and not rethrown.
	 */
	@Override
	public void close()
	{
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
			ServerLogger.log(Level.SEVERE, "SVA op-state DB update: " + e.getMessage());
		}
	}
	
	/**
	 * Runs the three updates in a fixed order; an exception from parse, from preparing or from
	 * executing stops the remaining updates and propagates to the caller. Returns what
	 * Duration.logDuration gives for the time measured from start, which covers parsing and all
	 * three updates.
	 */
	@Override
	public long process (final String svaID, final String ComputerId,
			             final String data, final long lTimestamp) throws Throwable
	{
		long start = System.currentTimeMillis();
		// Must run first: every helper below reads the values stored by this parse.
		svaDataHandler.parse(data);
		
		PreparedStatement stmt = null;

		// For data carrying only a hardware key and gateways 10 and 20, this becomes " UPDATE
		// SEM_SVA_COMPUTER SET HARDWARE_KEY=?,GATEWAY1=10,GATEWAY2=20,USN=n,TIME_STAMP=t WHERE
		// COMPUTER_ID=?", where n is the next cached USN and t is lTimestamp. sqlParameters then
		// holds the key and then ComputerId.
		StringBuilder updateSemSvaComuterSQL = new StringBuilder( " UPDATE SEM_SVA_COMPUTER SET ");
		// Cleared per statement so placeholder indexes start again at 1.
		sqlParameters.clear();
     	// columnWritten records whether a SET assignment has already been written, so each helper knows
     	// to put a comma before its own. It starts false and is never null here, so the
     	// Boolean-typed helpers can unbox it.
     	Boolean columnWritten = false;
        // The helper order fixes the column order in the SET list. Each varchar helper appends its
        // ? and its parameter together, so reordering these calls keeps placeholders and
        // parameters aligned.
        columnWritten = createUpdateSqlForHardwareKey(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForGateway(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForMacAddress(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForSubnetMask(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForIpAddress(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForWinAddress(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForDNSAddress(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForHostDomain(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForHostName(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForHostDesc(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForProcessorType(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForProcessorClock(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForProcessorNum(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForMemory(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForBiosVersion(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForBiosSerialNumber(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForTpmDevice(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForOperatingSystem(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForServicePack(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createUpdateSqlForDHCPServer(updateSemSvaComuterSQL,columnWritten);
        columnWritten = createOrUpdateSQLForUSN(updateSemSvaComuterSQL,columnWritten);
        // Appended last, so it returns no flag; it follows the USN assignment, which has just set
        // the flag to true when it succeeded.
        createUpdateSqlForTimestamp(updateSemSvaComuterSQL, lTimestamp, columnWritten);
        
        // The WHERE value is added to sqlParameters last, so it binds to the final placeholder.
        addWhereClauseForUpdates(updateSemSvaComuterSQL, COL_COMPUTER_ID, ComputerId);
		
		// Binds the parameters collected above; it must run before the list is cleared for the
		// next table.
		stmt = prepareUpdate(updateSemSvaComuterSQL.toString());
		
		try
		{
			// Update the SEM_SVA_COMPUTER table
			ServerLogger.debugThreadFine("SVA op-state, SEM_SVA_COMPUTER DB update: " + updateSemSvaComuterSQL.toString());
			// Zero rows affected is only logged, not treated as an error, so a computer ID with no
			// row leaves the table unchanged.
			int res = stmt.executeUpdate(); 
			ServerLogger.debugThreadFine("SVA op-state, SEM_SVA_COMPUTER DB update rows affected: " + res);
			
		}
		finally
		{
			// Runs even when executeUpdate throws, so the statement is closed before the exception
			// leaves process.
			DatabaseUtilities.closeStatement(stmt);
		}
		
		// SEM_SVA_CLIENT gets only the hardware key, a USN and the timestamp, keyed by the same
		// computer ID.
		StringBuilder updateSemSvaClientSQL = new StringBuilder(" UPDATE SEM_SVA_CLIENT SET ");
		sqlParameters.clear();
		// Reset so the first assignment of this new statement gets no leading comma.
		columnWritten = false;
		columnWritten = createUpdateSqlForHardwareKey(updateSemSvaClientSQL, columnWritten);
		// Calls getNextCachedUSN again rather than reusing the value fetched for the first table.
		columnWritten = createOrUpdateSQLForUSN(updateSemSvaClientSQL,columnWritten);
		createUpdateSqlForTimestamp(updateSemSvaClientSQL, lTimestamp, columnWritten);
		
		addWhereClauseForUpdates(updateSemSvaClientSQL, COL_COMPUTER_ID, ComputerId);

		stmt = prepareUpdate(updateSemSvaClientSQL.toString());
		
		try
		{
			// Update the SEM_SVA_CLIENT table
			ServerLogger.debugThreadFine("SVA op-state, SEM_SVA_CLIENT DB update: " + updateSemSvaClientSQL.toString());
			int res = stmt.executeUpdate();
			ServerLogger.debugThreadFine("SVA op-state, SEM_SVA_CLIENT DB update rows affected: " + res);
			
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt);
		}

		// SEM_SVA holds the per-SVA fields and is keyed by svaID rather than the computer ID.
		StringBuilder updateSemSvaSql = new StringBuilder(" UPDATE SEM_SVA SET ");
		sqlParameters.clear();
		columnWritten = false;
		columnWritten = createUpdateSqlForSVAVersion(updateSemSvaSql,columnWritten);
		columnWritten = createUpdateSqlForLastRebootTime(updateSemSvaSql,columnWritten);
		columnWritten = createUpdateSqlForHeartBeatInterval(updateSemSvaSql,columnWritten);
		columnWritten = createUpdateSqlForServices(updateSemSvaSql,columnWritten);
		// Unlike TIME_STAMP, which is overwritten, LAST_UPDATE_TIME never moves to an older value
		// through this statement.
		columnWritten = createOrUpdateSQLForLastUpdateTime(updateSemSvaSql,lTimestamp,columnWritten);
		columnWritten = createOrUpdateSQLForUSN(updateSemSvaSql,columnWritten);
        createUpdateSqlForTimestamp(updateSemSvaSql, lTimestamp, columnWritten);
        
        addWhereClauseForUpdates(updateSemSvaSql, COL_SVA_ID, svaID);

		stmt = prepareUpdate(updateSemSvaSql.toString());

		try
		{
			// Update the SEM_SVA table
			ServerLogger.debugThreadFine("SVA op-state, SEM_SVA DB update: " + updateSemSvaSql.toString());
			int res = stmt.executeUpdate();
			ServerLogger.debugThreadFine("SVA op-state, SEM_SVA DB update rows affected: " + res); 
			
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt);
		}
		
		return Duration.logDuration("SEM SVA op-state (total) ", start);
	}
	
	/**
	 * Pattern shared by the single-value helpers. A null getter result leaves the SQL and the flag
	 * untouched and returns the incoming flag. Otherwise a comma is added if an assignment
	 * precedes, the assignment is written and true is returned. Any Throwable from the getter is
	 * logged at FINEST and the field is left out.
	 */
	private boolean createUpdateSqlForSVAVersion(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getVersion();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			// Version is bound as a string parameter, adding one entry to sqlParameters.
			updateVarcharSQLStatement(sql, COL_VERSION, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (VERSION): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private boolean createUpdateSqlForLastRebootTime(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			// Written as a number into the SQL text, so it adds no parameter; a value of 1700
			// appears literally as LAST_REBOOT_TIME=1700.
			Long value = svaDataHandler.getLastRebootTime();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateNonVarcharSQLStatement(sql, COL_LAST_REBOOT_TIME, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (LastRebootTime): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	
	private boolean createUpdateSqlForHeartBeatInterval(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			// Written literally into the SQL text, like the reboot time.
			Integer value = svaDataHandler.getHeartBeatInterval();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateNonVarcharSQLStatement(sql, COL_HEART_BEAT, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (HEARTBEAT): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private boolean createUpdateSqlForServices(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			// The feature ID list is turned into one string before the null check, so the column
			// is skipped only when listToString returns null; the list itself is not checked.
			List<String> featureIdList = svaDataHandler.getFeatureIds();
			String value = StringUtilities.listToString(featureIdList);
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateVarcharSQLStatement(sql, SERVICES, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (SERVICES): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	/**
	 * Called first for both SEM_SVA_COMPUTER and SEM_SVA_CLIENT, so the flag is false on entry and
	 * its assignment gets no leading comma.
	 */
	private boolean createUpdateSqlForHardwareKey(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getHardwareKey();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateVarcharSQLStatement(sql, COL_HARDWARE_KEY, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (HARDWARE_KEY): " + t.getMessage());
		}
		
		return columnWritten;
	}

	/**
	 * Gateways arrive as numbers and are written literally. For [10, 20] the text gains
	 * GATEWAY1=10,GATEWAY2=20, and GATEWAY3 and GATEWAY4 keep their stored values because they are
	 * absent from the SET list.
	 */
	private boolean createUpdateSqlForGateway(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			List<Long> value = svaDataHandler.getGateway();
			if (value == null || value.isEmpty())
			{
				return columnWritten;
			}
			// Only the first four gateways are stored, in GATEWAY1..GATEWAY4. Further entries are
			// ignored. columnWritten is set inside the loop, so after an exception partway through, the
			// returned columnWritten still matches what was written.
			for(int i=0; i<value.size(); i++)
			{
				if (i == 0 )
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_GATEWAY1, value.get(i));
				}
				else if (i == 1)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_GATEWAY2, value.get(i));
				}
				else if (i == 2)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_GATEWAY3, value.get(i));
				}
				else if (i == 3)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_GATEWAY4, value.get(i));
				}			
			}
			// Reached only when the list was non-empty, so at least GATEWAY1 was written and true
			// matches the SQL.
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (GATEWAY1): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	/**
	 * Same positional mapping as the gateway helper, onto SUBNET_MASK1 to SUBNET_MASK4; entries
	 * past the fourth are not written.
	 */
	private boolean createUpdateSqlForSubnetMask(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			List<Long> value = svaDataHandler.getSubNetMask();
			if (value == null || value.isEmpty())
			{
				return columnWritten;
			}
			
			for(int i=0; i<value.size(); i++)
			{
				if (i == 0 )
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_SUBNET_MASK1, value.get(i));
				}
				else if (i == 1)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_SUBNET_MASK2, value.get(i));
				}
				else if (i == 2)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_SUBNET_MASK3, value.get(i));
				}
				else if (i == 3)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_SUBNET_MASK4, value.get(i));
				}
			}
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (SUBNET_MASK1): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	/**
	 * MAC addresses are strings, so each of up to four becomes a ? with its own entry in
	 * sqlParameters, in list order.
	 */
	private boolean createUpdateSqlForMacAddress(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			List<String> value = svaDataHandler.getMac();
			if (value == null || value.isEmpty())
			{
				return columnWritten;
			}
			for(int i=0; i<value.size(); i++)
			{
				if (i == 0 )
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateVarcharSQLStatement(sql, COL_MAC_ADDR1, value.get(i));
				}
				else if (i == 1)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateVarcharSQLStatement(sql, COL_MAC_ADDR2, value.get(i));
				}
				else if (i == 2)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateVarcharSQLStatement(sql, COL_MAC_ADDR3, value.get(i));
				}
				else if (i == 3)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateVarcharSQLStatement(sql, COL_MAC_ADDR4, value.get(i));
				}
			}
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (MAC_ADDR1): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	/**
	 * A size of zero or less is the empty case; otherwise up to four addresses go to IP_ADDR1 to
	 * IP_ADDR4 as literal numbers.
	 */
	private boolean createUpdateSqlForIpAddress(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			List <Long> value = svaDataHandler.getIp();
			if (value == null || value.size() <= 0)
			{
				return columnWritten;
			}
			
			for (int i=0; i<value.size(); i++)
			{
				if (i == 0)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_IP_ADDR1, value.get(i));
				}
				else if (i == 1)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_IP_ADDR2, value.get(i));
				}
				else if (i == 2)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_IP_ADDR3, value.get(i));
				}
				else if (i == 3)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_IP_ADDR4, value.get(i));
				}	
			}
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (IP_ADDR1): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	/**
	 * Only two WINS columns exist, so a list of three writes WINS_SERVER1 and WINS_SERVER2 and
	 * skips the third.
	 */
	private boolean createUpdateSqlForWinAddress(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			List<Long> value = svaDataHandler.getWins();
			if (value == null || value.isEmpty())
			{
				return columnWritten;
			}
			for(int i=0; i<value.size(); i++)
			{
				if (i == 0 )
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_WINS_SERVER1, value.get(i));
				}
				else if (i == 1)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_WINS_SERVER2, value.get(i));
				}
			}
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (WINS_SERVER1): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	/**
	 * Same two-slot mapping as the WINS helper, onto DNS_SERVER1 and DNS_SERVER2.
	 */
	private boolean createUpdateSqlForDNSAddress(StringBuilder sql, boolean columnWritten)
	{
		try 
		{
			List<Long> value = svaDataHandler.getDNSs();
			if (value == null || value.isEmpty())
			{
				return columnWritten;
			}
			
			for(int i=0; i<value.size(); i++)
			{
				if (i == 0 )
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_DNS_SERVER1, value.get(i));
				}
				else if (i == 1)
				{
					if (columnWritten) { sql.append(","); } columnWritten = true;
					updateNonVarcharSQLStatement(sql, COL_DNS_SERVER2, value.get(i));
				}
			}
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (DNS_SERVER1): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForDHCPServer(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			// A single Long written literally into DHCP_SERVER; null skips the column.
			Long value = svaDataHandler.getDHCPAddress();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateNonVarcharSQLStatement(sql, COL_DHCP_SERVER, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (DHCP_SERVER): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	
	private Boolean createUpdateSqlForServicePack(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getOSServicePack();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateVarcharSQLStatement(sql, COL_SERVICE_PACK, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (SERVICE_PACK): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForOperatingSystem(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getOSDesc();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateVarcharSQLStatement(sql, COL_OPERATION_SYSTEM, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (OPERATION_SYSTEM): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForTpmDevice(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			// Integer written literally into TPM_DEVICE.
			Integer value = svaDataHandler.getTmpDevice();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateNonVarcharSQLStatement(sql, COL_TPM_DEVICE, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (TPM_DEVICE): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForBiosVersion(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getBiosVersion();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateVarcharSQLStatement(sql, COL_BIOS_VERSION, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (BIOS_VERSION): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForBiosSerialNumber(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getBiosSerialNumber();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			// The column name is written inline here rather than through a constant; the value is
			// bound as a string parameter.
			updateVarcharSQLStatement(sql, "BIOS_SERIALNUMBER", value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (BIOS_SERIALNUMBER): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForMemory(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			// Long written literally into MEMORY.
			Long value = svaDataHandler.getMemorySize();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateNonVarcharSQLStatement(sql, COL_MEMORY, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (MEMORY): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForProcessorNum(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			Integer value = svaDataHandler.getProcessorNumber();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateNonVarcharSQLStatement(sql, COL_PROCESSOR_NUM, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (PROCESSOR_NUM): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForProcessorClock(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			Integer value = svaDataHandler.getProcessorClock();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateNonVarcharSQLStatement(sql, COL_PROCESSOR_CLOCK, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (PROCESSOR_CLOCK): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForProcessorType(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getProcessorType();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateVarcharSQLStatement(sql, COL_PROCESSOR_TYPE, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (PROCESSOR_TYPE): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForHostDesc(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getHostDesc();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateVarcharSQLStatement(sql, COL_COMPUTER_DESCRIPTION, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (COMPUTER_DESCRIPTION): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	private Boolean createUpdateSqlForHostName(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getHostName();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateVarcharSQLStatement(sql, COL_COMPUTER_NAME, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (COMPUTER_NAME): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
	/**
	 * The host domain, name and description helpers all bind their values as string parameters in
	 * SEM_SVA_COMPUTER.
	 */
	private Boolean createUpdateSqlForHostDomain(StringBuilder sql, Boolean columnWritten)
	{
		try 
		{
			String value = svaDataHandler.getHostDomain();
			if (value == null)
			{
				return columnWritten;
			}
			if (columnWritten) { sql.append(","); }
			updateVarcharSQLStatement(sql, COL_COMPUTER_DOMAIN_NAME, value);
			return true;
		} 
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (COMPUTER_DOMAIN_NAME): " + t.getMessage());
		}
		
		return columnWritten;
	}
	
		
	/**
	 * Writes its assignment whatever the parsed data holds; only a Throwable leaves it out and
	 * returns the incoming flag.
	 */
	private boolean createOrUpdateSQLForLastUpdateTime(StringBuilder SQL,long lTimeStamp,boolean columnWritten){
		try {
			if(columnWritten){
				SQL.append(",");
			}
			updateLastUpdateTimeSQLStatement(SQL,COLUMN_LAST_UPDATE_TIME, lTimeStamp);
			return true;
		}
		catch(Throwable t){
			ServerLogger.log(Level.FINEST, "SVA op-state field error (LAST UPDATE TIME): " + t.getMessage());
		}
		return columnWritten;
	}
	
	private boolean createOrUpdateSQLForUSN(StringBuilder SQL,boolean columnWritten){
		try {
			if(columnWritten){
				SQL.append(",");
			}
			// The argument false is passed to getNextCachedUSN as given; the returned value is
			// written literally, not bound.
			updateNonVarcharSQLStatement(SQL, COLUMN_USN, DatabaseUtilities.getNextCachedUSN(false));
			return true;
		}
		catch(Throwable t){
			ServerLogger.log(Level.FINEST, "SVA op-state field error (USN): " + t.getMessage());
		}
		return columnWritten;
	}
	
	/**
	 * Returns nothing because it is the last assignment in each statement; the WHERE clause
	 * follows it with no comma check.
	 */
	private void createUpdateSqlForTimestamp (StringBuilder sql, long lTimestamp, boolean columnWritten)
	{
		try {
			if (columnWritten)
			{
				sql.append(",");
			}
			updateNonVarcharSQLStatement(sql, COL_TIME_STAMP, lTimestamp);
		}
		catch (Throwable t)
		{
			ServerLogger.log(Level.FINEST, "SVA op-state field error (Time Stamp): " + t.getMessage());
		}
		
	}
        
	// Keeps the newer of the stored and the given time
	private void updateLastUpdateTimeSQLStatement(StringBuilder sql, String column, Object value) {
		// With value 500 this yields "LAST_UPDATE_TIME = CASE WHEN LAST_UPDATE_TIME >= 500 THEN
		// LAST_UPDATE_TIME ELSE 500 end". A stored NULL fails the comparison in SQL, so the ELSE
		// branch stores 500.
		sql.append(column + " = CASE WHEN " + column + " >= " + value + " THEN " + column + " ELSE " + value + " end");
	}
	
	private PreparedStatement prepareUpdate(String sql) throws SQLException
	{
		// JDBC placeholders are numbered from 1, hence i + 1; every parameter is bound with
		// setString, including the WHERE value.
		PreparedStatement ps = connection.prepareStatement(sql);
		try
		{
			for (int i = 0; i < sqlParameters.size(); i++)
			{
				ps.setString(i + 1, sqlParameters.get(i));
			}
		}
		catch (SQLException e)
		{
			// On a binding failure the statement is closed here before rethrowing, since the
			// caller never receives it to close.
			DatabaseUtilities.closeStatement(ps);
			throw e;
		}
		return ps;
	}
	
	private void updateVarcharSQLStatement(StringBuilder sql, String column, Object value)
	{
		sql.append(column);
		sql.append("=");
		sql.append("?");
		// The parameter list holds the text form of the value, matching the setString binding in
		// prepareUpdate.
		sqlParameters.add(String.valueOf(value));
	}
	
	private void updateNonVarcharSQLStatement(StringBuilder sql, String column, Object value)
	{
		sql.append(column);
		sql.append("=");
		// The value's string form goes straight into the SQL text; a Long 42 appears as 42, and no
		// parameter slot is used.
		sql.append(value);
	}
	
	private void addWhereClauseForUpdates(StringBuilder sql, String column, Object value)
	{
		// The leading space separates WHERE from the last SET assignment, which the helpers write
		// with no trailing space.
		sql.append(" WHERE ");
		sql.append(column);
		sql.append("=");
		sql.append("?");
		sqlParameters.add(String.valueOf(value));
	}

}
