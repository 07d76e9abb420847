/*
 * Applies one agent's antivirus operational-state report to the database. process parses the
 * report with a DataHandler and builds an UPDATE of SEM_AGENT that has one SET term for each value
 * the report contains. It binds those values in the same order and then hands each moniker entry
 * to the content table. When still-infected-file data and a computer id are both present, it also
 * reconciles the event table's active infections for that computer. The four table handlers share
 * the connection given to the constructor, and close releases them.
 */
package com.ralrora.scm.server.statereader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.IMonikerOpState;
import com.ralrora.scm.server.logreader.MonikerOpState;
import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.server.logreader.av.EventTableHandler;
import com.ralrora.scm.server.logreader.av.PatternTableHandler;
import com.ralrora.scm.server.logreader.av.SemContentTableHandler;
import com.ralrora.scm.server.logreader.av.VirusRecord;
import com.ralrora.scm.server.logreader.av.VirusTableHandler;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.statereader.av.AvOpStateStillInfectedFiles.AvOpStateInfectedFile;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * Implements the op-state handler contract; one instance is tied to one connection for its
 * lifetime.
 */
public final class StateHandler implements IStateHandler
{
	private Connection m_conn = null;
	/**
	 * The same parser instance is given the agent id and re-parsed on every process call, so the
	 * getters used in process read whatever the latest parse produced.
	 */
	private final DataHandler m_dh = new DataHandler();

	/**
	 * SQL fragments used to assemble each "COLUMN=?" term of the SET clause.
	 */
	private static final String EQUALS = "=";
	private static final String COMMA = ",";
	private static final String QUESTION_MARK = "?";

	/**
	 * Column names of SEM_AGENT; a column appears in the SET clause only when the parsed report
	 * yields its value.
	 */
	private static final String COL_APONOFF = "AP_ONOFF";
	private static final String COL_DAONOFF = "DA_ONOFF";
	private static final String COL_PATTERN_IDX = "PATTERN_IDX";
	private static final String COL_WORSTINFECTION_IDX = "WORSTINFECTION_IDX";
	private static final String COL_TIME_LASTSCAN = "LAST_SCAN_TIME";
	private static final String COL_TIME_LASTVIRUS = "LAST_VIRUS_TIME";
	private static final String COL_CONTENT_UPDATE = "CONTENT_UPDATE";
	private static final String COL_AVENGINE_ONOFF = "AVENGINE_ONOFF";
	private static final String COL_TAMPER_ONOFF = "TAMPER_ONOFF";
	private static final String COL_LICENSE_STATUS = "LICENSE_STATUS";
	private static final String COL_LICENSE_EXPIRY = "LICENSE_EXPIRY";
	private static final String COL_INFECTED = "INFECTED";
	private static final String COL_PTP_ONOFF = "PTP_ONOFF";
	private static final String COL_TIME_LASTHEURTHREAT = "LAST_HEURISTIC_THREAT_TIME";
	private static final String COL_BASH_STATUS = "BASH_STATUS";
	private static final String COL_VSIC_STATUS = "VSIC_STATUS";

	/**
	 * Each table handler is built on the same connection in the constructor and released by close.
	 */
	private PatternTableHandler m_pth = null;
	private SemContentTableHandler m_scth = null;
	private EventTableHandler e_th = null;
	private VirusTableHandler m_vth = null;

	public StateHandler(Connection conn)
	{
		m_conn = conn;
		m_pth = new PatternTableHandler(m_conn);
		m_scth = new SemContentTableHandler(m_conn);
		e_th = new EventTableHandler(m_conn);
		m_vth = new VirusTableHandler(m_conn);
	}

	/**
	 * Returns the total processing time in milliseconds, as measured from entry to the end of
	 * moniker handling; SQL failures in the main update or the fallback timestamp update propagate
	 * to the caller.
	 */
	@Override
	public final long process(String agentID, String computerId, String data, long lTimestamp) throws Throwable
	{
		long start = System.currentTimeMillis();

		// Becomes true once any SET term has been appended; it decides whether the next term needs
		// a leading comma and, later, whether the fallback timestamp-only update is still needed.
		boolean bNeedsUpdate = false;

		// Null means the value was absent from the report; a non-null holder always pairs with
		// exactly one appended placeholder, and the bind section below relies on that pairing.
		Byte b_APOnOff = null;
		Byte b_DAOnOff = null;
		Byte b_PTPOnOff = null;
		Byte b_BashStatus = null;
		Long l_TimeLastHeurThreat = null;
		String pattern_idx = null;
		Integer i_WorstInfectionType = null;
		Long l_TimeLastScan = null;
		Long l_TimeLastVirus = null;
		Byte b_AcceptsContent = null;
		Byte b_AVEngineOnOff = null;
		Byte b_TamperOnOff = null;
		Integer i_LicenseStatus = null;
		Long l_LicenseExpiry = null;
		
		Byte b_AvOpStateStillInfectedFiles = null;
		
		m_dh.setAgentId(agentID);
		m_dh.parse(data);

		Duration.logDuration("DataHandler parsing duration: ", start);

		StringBuffer SQL = new StringBuffer("UPDATE SEM_AGENT SET ");

		// Each getter throws ValueNotFoundException when the report lacks the value, so the empty
		// catch simply leaves that column out of the statement.
		try
		{
			byte value = m_dh.getAPOnOff();
			b_APOnOff = Byte.valueOf(value);
			SQL.append(COL_APONOFF).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			byte value = m_dh.getDAOnOff();
			b_DAOnOff = Byte.valueOf(value);

			// The comma goes only between terms; with only DA and PTP present, for example, the
			// clause becomes "DA_ONOFF=?,PTP_ONOFF=?".
			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_DAONOFF).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			byte value = m_dh.getPTPOnOff();
			b_PTPOnOff = Byte.valueOf(value);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_PTP_ONOFF).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			byte value = m_dh.getBashStatus();
			b_BashStatus = Byte.valueOf(value);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_BASH_STATUS).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}


		try
		{
			long value = m_dh.getTimeLastHeurThreat();
			l_TimeLastHeurThreat = Long.valueOf(value);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_TIME_LASTHEURTHREAT).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}


		// For the pattern index, absence is signalled by IllegalArgumentException from the pattern
		// table handler rather than by ValueNotFoundException.
		try
		{
			pattern_idx = m_pth.getIndex(m_dh);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_PATTERN_IDX).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (IllegalArgumentException iae)
		{
		}

		try
		{
			int value = m_dh.getWorstInfectionType();
			i_WorstInfectionType = Integer.valueOf(value);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_WORSTINFECTION_IDX).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			long lTime = m_dh.getTimeLastScan();
			l_TimeLastScan = Long.valueOf(lTime);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_TIME_LASTSCAN).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			long lTime = m_dh.getTimeLastVirus();
			l_TimeLastVirus = Long.valueOf(lTime);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_TIME_LASTVIRUS).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			byte bValue = m_dh.getAcceptsContent();
			b_AcceptsContent = Byte.valueOf(bValue);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_CONTENT_UPDATE).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			byte bValue = m_dh.getAVEngineOnOff();
			b_AVEngineOnOff = Byte.valueOf(bValue);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_AVENGINE_ONOFF).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			byte bValue = m_dh.getTamperOnOff();
			b_TamperOnOff = Byte.valueOf(bValue);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_TAMPER_ONOFF).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			int nStatus = m_dh.getLicenseStatus();
			i_LicenseStatus = Integer.valueOf(nStatus);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_LICENSE_STATUS).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		try
		{
			long lTime = m_dh.getLicenseExpiry();
			l_LicenseExpiry = Long.valueOf(lTime);

			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}

			SQL.append(COL_LICENSE_EXPIRY).append(EQUALS).append(QUESTION_MARK);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}

		// INFECTED is written as 1 when the report says files remain unremediated, else 0;
		// event-table reconciliation runs only with a non-empty computer id, but the column is
		// updated either way.
		try
		{
			byte value = 0;
			AvOpStateStillInfectedFiles sifValue = m_dh.getSifValue();
			if(sifValue!=null)
			{
				if(computerId!=null && computerId.length()>0)
				{
					processStillInfectedFile(sifValue,computerId);
				}
				
				// If reconciliation throws before this point, the holder stays null and no
				// INFECTED term is appended, so placeholders and bindings still match.
				if(sifValue.isUnremediated())
				{
					value = 1;
				}
				else
				{
					value = 0;
				}
				
				b_AvOpStateStillInfectedFiles = Byte.valueOf(value);
				if(bNeedsUpdate)
				{
					SQL.append(COMMA);
				}
				SQL.append(COL_INFECTED).append(EQUALS).append(QUESTION_MARK);
				bNeedsUpdate = true;
			}
		}
		catch(Exception e)
		{
			// Catch the Exception so that it does not affect other tags 
			// in the Op state 
			ServerLogger.log(Level.SEVERE,
				"UNREMEDIATED TAG: Exception while updating the Unremediated tag of op state to the database");
			ServerLogger.log(e);
			e.printStackTrace();			
		}

		try
		{
			// The VSIC value is written into the SQL as a literal number rather than a
			// placeholder, so it has no matching bind step below.
			int nVSICStatus = m_dh.getVSICOnOff();
			if (bNeedsUpdate)
			{
				SQL.append(COMMA);
			}
			SQL.append(COL_VSIC_STATUS).append(EQUALS).append(nVSICStatus);
			bNeedsUpdate = true;
		}
		catch (ValueNotFoundException vnfe)
		{
		}
		

		// LAST_UPDATE_TIME only moves forward: with a stored 500 and a report stamp of 400 it
		// stays 500, while a stamp of 600 replaces it; both placeholders receive lTimestamp.
		if  (bNeedsUpdate)
		{
			SQL.append(",LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ").append(QUESTION_MARK).append(" then LAST_UPDATE_TIME else ").append(QUESTION_MARK).append(" end");
			SQL.append(",USN=").append(QUESTION_MARK);
			SQL.append(",TIME_STAMP=").append(QUESTION_MARK);
			// The agent id is compared after conversion to CHAR(32) and is bound as the last
			// parameter.
			SQL.append(" where AGENT_ID = CONVERT(CHAR(32),?)");

			PreparedStatement pstmt = null;

			try
			{
				pstmt = m_conn.prepareStatement(SQL.toString());

				ServerLogger.debugThreadFine("AV op-state DB update: "+SQL);

				// JDBC parameters start at 1, and this sequence must follow exactly the append
				// order above; adding or reordering a column means changing both places together.
				int idx_value = 1;

				if (b_APOnOff != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, (int)b_APOnOff.byteValue());
				}
				if (b_DAOnOff != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, (int)b_DAOnOff.byteValue());
				}
				if (b_PTPOnOff != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, (int)b_PTPOnOff.byteValue());
				}
				if (b_BashStatus != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, (int)b_BashStatus.byteValue());
				}
				if (l_TimeLastHeurThreat != null)
				{
					DatabaseUtilities.setLong(pstmt, idx_value++, l_TimeLastHeurThreat.longValue());
				}
				if (pattern_idx != null)
				{
					DatabaseUtilities.setString(pstmt, idx_value++, pattern_idx);
				}
				if (i_WorstInfectionType != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, i_WorstInfectionType.intValue());
				}
				if (l_TimeLastScan != null)
				{
					DatabaseUtilities.setLong(pstmt, idx_value++, l_TimeLastScan.longValue());
				}
				if (l_TimeLastVirus != null)
				{
					DatabaseUtilities.setLong(pstmt, idx_value++, l_TimeLastVirus.longValue());
				}
				if (b_AcceptsContent != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, (int)b_AcceptsContent.byteValue());
				}
				if (b_AVEngineOnOff != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, (int)b_AVEngineOnOff.byteValue());
				}
				if (b_TamperOnOff != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, (int)b_TamperOnOff.byteValue());
				}
				if (i_LicenseStatus != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, i_LicenseStatus.intValue());
				}
				if (l_LicenseExpiry != null)
				{
					DatabaseUtilities.setLong(pstmt, idx_value++, l_LicenseExpiry.longValue());
				}
				if (b_AvOpStateStillInfectedFiles != null)
				{
					DatabaseUtilities.setInt(pstmt, idx_value++, (int)b_AvOpStateStillInfectedFiles.byteValue());
				}

				// The five trailing parameters are the two LAST_UPDATE_TIME comparisons, the next
				// cached USN, the current server time and the agent id.
				DatabaseUtilities.setLong(pstmt, idx_value++, lTimestamp);
				DatabaseUtilities.setLong(pstmt, idx_value++, lTimestamp);
				long usn = DatabaseUtilities.getNextCachedUSN(false);
				DatabaseUtilities.setLong(pstmt, idx_value++, usn);
				DatabaseUtilities.setLong(pstmt, idx_value++, TimeUtil.getServerTime());
				DatabaseUtilities.setString(pstmt, idx_value++, agentID);
				
				long sqlStart = System.currentTimeMillis();

				pstmt.executeUpdate();

				Duration.logDuration("AV op-state SQL (update stuff) duration: ", sqlStart);
			}
			finally
			{
				// The statement is closed even when executeUpdate throws; the exception then
				// leaves process.
				DatabaseUtilities.closeStatement(pstmt);
			}
		}

		// Second phase: every moniker entry is written to the content table, whether or not the
		// agent row was updated.
		PreparedStatement pstmt = null;

		try
		{
			// A ValueNotFoundException raised while fetching or iterating the monikers is
			// swallowed, ending this phase without error.
			Iterator<MonikerOpState> it = m_dh.getMonikers();
			IMonikerOpState mos = null;

			while (it.hasNext())
			{
				mos = (IMonikerOpState)it.next();
				processMoniker(agentID, mos);

				// When no SET term was built, the agent's timestamps and USN are still refreshed,
				// once, after the first moniker; setting the flag prevents a repeat on later
				// monikers. With no monikers and no columns, nothing is written to SEM_AGENT.
				if (bNeedsUpdate == false)
				{
					String sqlTimeUpdate = "UPDATE SEM_AGENT SET LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end,USN=?,TIME_STAMP=? where AGENT_ID = CONVERT(CHAR(32), ?)";

					try
					{
						int idx_value = 1;
						pstmt = m_conn.prepareStatement(sqlTimeUpdate);
						DatabaseUtilities.setLong(pstmt, idx_value++, lTimestamp);
						DatabaseUtilities.setLong(pstmt, idx_value++, lTimestamp);
						long usn = DatabaseUtilities.getNextCachedUSN(false);
						DatabaseUtilities.setLong(pstmt, idx_value++, usn);
						DatabaseUtilities.setLong(pstmt, idx_value++, TimeUtil.getServerTime());
						DatabaseUtilities.setString(pstmt, idx_value++, agentID);
						long sqlStart = System.currentTimeMillis();
						pstmt.executeUpdate();

						Duration.logDuration("AV op-state SQL (update content) duration: ", sqlStart);

						bNeedsUpdate = true;
					}
					catch (Throwable e)
					{
						// Rethrown unchanged; the finally below still closes the statement.
						throw e;
					}
				}
			}
		}
		catch (ValueNotFoundException vnfe)
		{
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}

		long totalDuration = Duration.logDuration("AV op-state processing (total) duration: ", start);

		final long ONE_SEC = 1000L;

		// Runs that take over two seconds log the raw report at fine level for diagnosis.
		if (totalDuration > (2L * ONE_SEC))
		{
			ServerLogger.debugThreadFine("AV op-state processing (total) greater than 2 seconds:\r\n"+data);
		}

		return totalDuration;
	}

	/**
	 * Releases the four table handlers; the connection itself is not closed here.
	 */
	@Override
	public void close()
	{
		m_pth.close();
		m_scth.close();
		m_vth.close();
		e_th.close();
	}

	/**
	 * Resolves the moniker's pattern index and records the agent, that index, the moniker id and
	 * its sequence in the content table. Null input is logged as an IllegalArgumentException and
	 * skipped, and an SQLException is logged rather than thrown, so one bad moniker does not stop
	 * the others.
	 */
	private void processMoniker(String agentID, IMonikerOpState mos)
	{
		if ((m_conn == null) || (agentID == null) || (mos == null))
		{
			ServerLogger.log(this, new IllegalArgumentException("Processing moniker:  data is null") );
			return;
		}
		//Process Moniker operation status
		try
		{
			String pattern_idx = m_pth.getIndex(mos);
			m_scth.update(agentID, pattern_idx, mos.getId(), mos.getSequence());
		}
		catch(SQLException sqle)
		{
			ServerLogger.log(this, sqle);
		}
	}

	/**
	 * Reconciles the computer's active infections in the event table with the report, in one of
	 * three modes: per-file sync, a short-form scan-time refresh, or clearing all infections.
	 */
	private void processStillInfectedFile(AvOpStateStillInfectedFiles sifValue,String computerIdx) throws SQLException
	{
		List<AvOpStateInfectedFile> lstFiles = null;
		VirusRecord vrec = null;


		if(sifValue!=null)
		{
			// A report with unremediated false clears every active infection for the computer.
			if(sifValue.isUnremediated())
			{
				lstFiles = sifValue.getLstFiles();
				// An unremediated report with a null or empty file list is the short form: every
				// existing infection gets the reported scan time, scan type and definition date
				// instead of a per-file comparison.
				if(lstFiles != null && lstFiles.size()>0)
				{
					Set<AvOpStateInfectedFile> setFilesToInsert = null;
					/*
					 * Get All active infections corresponding to the Agent, From the Event Table
					 * to a Temporary Set
					 * For each file in the list
					 * 		Check if it is present in the set
					 * 			if yes
					 *				Update the last Scanned time
					 *			else
					 *				Insert into the database
					 * As each entry is compared, it's corresponding entry is deleted from the set.
					 * When the Comparison to all the File entries are compared, Check the Entries 
					 * remaining in the set.
					 * (These are those entries which are present in the database but doesn't 
					 *  appear in the file list.)
					 * Mark all these entries as deleted.
					 */
					Set<String> fileKeys = e_th.getActiveRiskForAgent(computerIdx);

					// Files already known as active risks go to the update set, and unknown ones
					// go to the insert set.
					Set<AvOpStateInfectedFile> setFilesToUpdate = new HashSet<AvOpStateInfectedFile>();
					setFilesToInsert = new HashSet<AvOpStateInfectedFile>();

					String fileNameKey = null;

					for(AvOpStateInfectedFile currFile:lstFiles)
					{
						// The virus name index is resolved for every file before classification,
						// so both inserted and updated rows carry it.
						vrec = new VirusRecord(currFile);
						currFile.setVirusNameIdx(m_vth.getIndex(vrec));

						// Removing a matched key leaves in fileKeys only the stored risks this
						// report did not mention; for example, with stored {A,B,C} and reported A
						// and D, A is updated, D is inserted, and B and C are cleared.
						fileNameKey = currFile.getFileNameKey();
						//Try to find the file in the activerisklist
						if(fileKeys.contains(fileNameKey))
						{
							//update All the files present in the list
							setFilesToUpdate.add(currFile);
							//delete the current file from the set
							fileKeys.remove(fileNameKey);
						}
						else
						{
							//insert a new file which is not present in the database
							setFilesToInsert.add(currFile);
						}
					}			
					ServerLogger.debugThreadFine("UNREMEDIATED TAG: (Computer Idx = "+computerIdx+") Number of new entries: "+setFilesToInsert.size()+" Number of entries to update: "+setFilesToUpdate.size());
					// Inserts run first, then scan-time updates, and last the clearing of the
					// leftover keys.
					e_th.insertStillInfectedFilesList(setFilesToInsert,computerIdx);
					e_th.updateScanTimeOfSelectedInfections(setFilesToUpdate,computerIdx);
					int deletedRows = e_th.clearAgentOfSelectedInfections(computerIdx,fileKeys);
					ServerLogger.debugThreadFine("UNREMEDIATED TAG: (Computer Idx = "+computerIdx+") Number of entries marked as deleted: "+deletedRows);

				}
				else
				{
					/*
					 * Received Optimised version of the message.
					 * Set all the Active Infections of the Agent as updated
					 */

					// if the list is null on receiving a unremediated tag then set
					// the scan time of all the infected files for those computer to the new scan time

					int updatedRows = e_th.updateScanTimeOfAllInfections(computerIdx,sifValue.getScanTimeMillSec(),sifValue.getScanType(),sifValue.getDefDate());

					ServerLogger.debugThreadFine("UNREMEDIATED TAG: (Computer Idx = "+computerIdx+") Received Optimised tag. Number of entries marked as updated : "+updatedRows);

				}
			}
			else
			{
				// On receiving the tag with unremediated as false clear all the 
				//infected files for the agent.

				int updatedRows = e_th.clearAgentofAllInfections(computerIdx);

				ServerLogger.debugThreadFine("UNREMEDIATED TAG: (Computer Idx = "+computerIdx+") All Infections cleaned. Number of infections cleaned : "+updatedRows);

			}
		}
	}
}
