package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.ILogHandler;
import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.logging.Level;

/**
 * This class is responsible for handling the virus logs.
 */
public final class LogHandler implements ILogHandler, VPCommon
{
	/** File extensions for anti-virus reader. */
	private static final String EXT_DAT = ".DAT"; // Security log
	private static final String EXT_VL = ".VIRUSLOG"; // Anti-virus log
	private static final String EXT_VS = ".VIRUSSCANS"; // Virus scan log
	private static final String EXT_SR = ".SECURITYRISK"; // Security risk log

	/** Return type for anti-virus reader. */
	private static final int FT_DAT = 1; // Security log
	private static final int FT_VL = 3; // Anti-virus log
	private static final int FT_VS = 4; // Virus scan log
	private static final int FT_SR = 2; // Security risk log

	// Subhandlers, records, other data members
	private final INativeLogRecord m_nlr = ParseSecurityRecord.getNativeLogRecord();
	private final ISecurityLogRecord m_slr = ParseSecurityRecord.getSecurityLogRecord();
	private IAVLogRecord m_psr = null;
	
	private EventTableHandler m_eth = null;
	private AnomalyTableHandler m_ath = null;
	private ScanTableHandler m_sth = null;
	private ComputerTableHandler m_cth = null;
	private AgentBehaviorTableHandler m_abth = null;
	private AgentSecurityTableHandler m_asth = null;

	private int m_counter = 0;

	/** Database connection. */
	private Connection m_conn = null;

	/**
	 * Whether the log file being processed is a .SecurityRisk file.
	 */
	private boolean m_bSecurityRiskFile = false;

	/** The value of the performance troubleshooting config key. */
	private String m_cfg_perfTroubleshoot = "0";

	/**
	 * Create the anti-virus logs handler.
	 */
	public LogHandler(Connection conn_)
	{
		// Each table handler receives m_conn when it is built, so assigning the connection after
		// them would hand every handler a null connection.
		m_conn = conn_; // Important: Must have before creating handlers below.
		
		m_eth = new EventTableHandler(m_conn);
		m_ath = new AnomalyTableHandler(m_conn);
		m_sth = new ScanTableHandler(m_conn);
		m_cth = new ComputerTableHandler(m_conn);
		m_abth = new AgentBehaviorTableHandler(m_conn);
		m_asth = new AgentSecurityTableHandler(m_conn);
		
		m_cfg_perfTroubleshoot = ScmProperties.get("scm.perf.troubleshoot", "0");
	}

	/**
	 * Close all the handlers.
	 */
	public void close()
	{
		m_eth.close();
		m_ath.close();
		m_sth.close();
		m_cth.close();
		m_abth.close();
		m_asth.close();
	}

	/**
	 * Process the anti-virus log.
	 * @param logfile_ log file to process
	 * @param forwardMode_ does not apply to anti-virus - all anti-virus logs are processed the same way
	 * @throws Throwable If there is any error during processing.
	 */
	public void process(File logfile_, int forwardMode_) throws Throwable
	{
		// This check sits outside the try, so a missing connection surfaces as
		// IllegalArgumentException rather than being wrapped in ServerException.
		if (m_conn == null)
		{
			throw new IllegalArgumentException("Database connection is null");
		}
		
		// Initialize
		m_bSecurityRiskFile = false;
		
		FileInputStream fi = null;

		try
		{
			// The file is validated before it is opened. An unreadable file or unknown suffix ends
			// in an IOException before any row is touched.
			int file_type = validateFile(logfile_);

			fi = new FileInputStream(logfile_);
			// Lines are decoded as UTF-8 whatever the platform default is.
			BufferedReader rdr = new BufferedReader(new InputStreamReader(fi, "UTF-8"));
			String s = null;
			// Reading stops at the end of the file or at the first empty line
			while ((s = rdr.readLine()) != null && s.length() != 0)
			{
				try
				{
					// m_slr and m_nlr are single instances reused for every line. m_psr only
					// points at whichever one parsed the current line.
					switch (file_type)
					{
						case FT_DAT:
							m_psr = m_slr;
							m_slr.parseSEPLogRecord(s);
							break;
						case FT_VL:
							m_psr = m_nlr;
							m_nlr.parseVirusLogRecord(s);
							break;
						case FT_VS:
							m_psr = m_nlr;
							m_nlr.parseVirusScanRecord(s);
							break;
						case FT_SR:
							m_psr = m_nlr;
							m_nlr.parseNativeLogRecord(s);
							// Set only after a line parses. It is reset at the start of each
							// process call and read by importline_securityrisk to stop event 5
							// inserts.
							m_bSecurityRiskFile = true;
							break;
						// validateFile returns only the four FT_ constants, so this case is
						// reached only if those two lists stop matching.
						default:
							throw new IOException("Error during AV record processing: unknown file extension" +
									" <" +
									logfile_.getName() +
									">");
					}

					long lTStart = System.currentTimeMillis();

					// A record matching several categories goes to the first importer in this
					// order. A record matching none is skipped and not counted.
					if (m_psr.isRiskEvent())
					{
						importline_securityrisk();
					}
					else if (m_psr.isScanEvent())
					{
						importline_virusscan();
					}
					else if (m_psr.isTamperEvent())
					{
						importline_tamper();
					}
					else if (m_psr.isFirewallEvent() || m_psr.isIDSEvent())
					{
						importline_scf();
					}

					long lTEnd = System.currentTimeMillis();
					// Level values are compared, so the timing line is written only when the level
					// is exactly FINEST.
					if (ServerLogger.getLogLevel().intValue() == Level.FINEST.intValue())
					{
						String tmp_leg = "";
						if (!(m_psr instanceof ISecurityLogRecord))
						{
							tmp_leg = "legacy";
						}
						ServerLogger.debugThread(Level.FINEST,
								"Overall time (ms) to insert " +
								tmp_leg + 
								" record (event id -- " +
								m_psr.getEventID() +
								"): " +
								(lTEnd - lTStart));
					}
				}
				catch (IllegalArgumentException e)
				{
					// A malformed line is logged and skipped, so one bad record does not stop the
					// rest of the file.
					String temp = "Error during AV record processing" +
						": " + e.toString();
					ServerLogger.log(Level.WARNING,
						temp);

					continue;
				}
				catch (ParseException e)
				{
					String temp = "Error during AV record processing" +
						": " + e.toString();
					ServerLogger.log(Level.WARNING,
						temp);

					continue;
				}
			}
		}
		catch (IOException i)
		{
			// Throwing here is not caught by the Throwable clause below, so an I/O failure keeps
			// its own error code.
			ServerException se = new ServerException(
					-1996423168, 135);
			se.setRootCause(i);
			throw se;
		}
		catch (Throwable e)
		{
			// Any other failure, such as a database error from an importer, abandons the remaining
			// lines of the file.
			ServerException se = new ServerException(
					386007040, 58);
			se.setRootCause(e);
			throw se;
		}
		finally
		{
			// Closing the underlying stream releases the file. A close error is ignored so it
			// cannot replace an exception already in flight.
			if (fi != null)
			{
				try
				{
					fi.close();
				}
				catch (Exception e)
				{
				}
			}

			// m_counter is never reset, so this count is cumulative over every file this handler
			// has processed.
			if ("1".equals(m_cfg_perfTroubleshoot))
			{
				ServerLogger.debugThread(Level.WARNING,
					"Records processed: " + m_counter);
			}
		}
	}

	///////////////////////////////
	// Functions to handle SEP DAT file formats

	/**
	 * Import a single security risk event record
	 * @throws Throwable
	 */
	private void importline_securityrisk() throws Throwable
	{
		String etid = m_psr.getEventID();
		// Events 19, 71 and 77 return early, so they skip the lookup, the anomaly update and the
		// every-100 progress log below.
		if ("19".equals(etid))
		{
			m_eth.insert(m_psr);
			m_counter++;
			return;
		}
		else if ("71".equals(etid)
					|| "77".equals(etid))
		{
			m_eth.updateOnThreatChange(m_psr);
			m_counter++;
			return;
		}

		// Check the existing rows in the table
		String id = m_eth.find(m_psr);
		// find returns null when no row matches. Only events 46, 72, 51, 75 and, outside
		// .SecurityRisk files, 5 then create a row. Any other id leaves id null.
		if (id == null)
		{
			// Not found, we have to add this as a new record
			if ("46".equals(etid) 
					|| "72".equals(etid))
			{
				id = m_eth.insert(m_psr);
			}
			else if ("51".equals(etid)
				|| "75".equals(etid))
			{
				// Insert the new record
				id = m_eth.insert(m_psr);
				
				// Link anomaly rows of this log session that have no event yet to the new event row.
				String updateAnomalySQL = 
					"update ANOMALYDETECTIONS   set ALERT_EVENT_IDX = ?, USN = ?, TIME_STAMP = ? where LOG_SESSION_GUID = ? and ALERT_EVENT_IDX = ''";
				
				String updateRemediationSQL = 
					"update ANOMALYREMEDIATIONS set ALERT_EVENT_IDX = ?, USN = ?, TIME_STAMP = ? where LOG_SESSION_GUID = ? and ALERT_EVENT_IDX = ''";

				PreparedStatement pstmtAnomaly = null; 
				PreparedStatement pstmtRemediation = null;

				try
				{
					// First construct and execute an anomaly update statement.
					pstmtAnomaly = m_conn.prepareStatement(updateAnomalySQL);
					// Only rows whose ALERT_EVENT_IDX is still '' are linked, so rows already tied
					// to an earlier event keep their link.
					pstmtAnomaly.setString(1, id);
					pstmtAnomaly.setLong(2, DatabaseUtilities.getNextUSN());
					pstmtAnomaly.setLong(3, TimeUtil.getServerTime());
					pstmtAnomaly.setString(4, m_psr.getLogSessionID());
					pstmtAnomaly.executeUpdate();
					
					// Then construct and execute a remediation update statement.
					pstmtRemediation = m_conn.prepareStatement(updateRemediationSQL);
					pstmtRemediation.setString(1, id);
					// Each update draws its own USN, so the two tables get different USNs for the
					// same link.
					pstmtRemediation.setLong(2, DatabaseUtilities.getNextUSN());
					pstmtRemediation.setLong(3, TimeUtil.getServerTime());
					pstmtRemediation.setString(4, m_psr.getLogSessionID());
					pstmtRemediation.executeUpdate();
				}
				finally
				{
					// Both statements are closed even when an update throws.
					DatabaseUtilities.closeStatement(pstmtAnomaly);
					DatabaseUtilities.closeStatement(pstmtRemediation);
				}

				if (m_psr.isThreatActive())
				{
					// Update the computer's IsInfected state.
					m_cth.setInfected(
						m_eth.getComputerID(),
						true);
					
					// Find the open threat in eventTable
					m_eth.updateActiveThreat(id, m_eth.getComputerID(), m_psr);
				}				
			}
			else if ("5".equals(etid) && !m_bSecurityRiskFile)
			{
				// A new detection is only added from files other than .securityrisk ones.
				id = m_eth.insert(m_psr);
				if (m_psr.isThreatActive())
				{
					// Update the computer's IsInfected state.
					m_cth.setInfected(
						m_eth.getComputerID(),
						true);
					
					// Find the open threat in eventTable
					m_eth.updateActiveThreat(id, m_eth.getComputerID(), m_psr);
				}
			}
		}
		else
		{
			// With an existing row, event 5 refreshes it and 51/75 close it out. setInfected then
			// follows the record's current threat state, so it can clear the flag. Other ids
			// change nothing here.
			if ("5".equals(etid))
			{
				m_eth.updateOnVirusFound(id, m_psr);
			}
			else if ("51".equals(etid)
							|| "75".equals(etid))
			{
				m_eth.updateFinal(id, m_psr);
				m_cth.setInfected(
					m_eth.getComputerID(),
					m_psr.isThreatActive());
				
				// Update the existing open threat as close (inactive)
				m_eth.updateActiveThreat(id, m_eth.getComputerID(), m_psr);
			}
		}

		if (m_psr.isSideEffect() 
				|| "47".equals(etid)
				|| "48".equals(etid)
				|| "49".equals(etid)
				|| "50".equals(etid))
		{
			// With no event row, '' is passed, the same value the link statements above treat as
			// not yet linked.
			if (id == null) id = "";
			m_ath.update(id, m_psr);
		}

		++m_counter;
		// Only this importer checks the modulus, so a multiple of 100 reached by another
		// importer's increment is not logged.
		if (m_counter % 100 == 0)
		{
			ServerLogger.debugThreadFine("AV records handled: " + m_counter);
		}
	}

	/**
	 * Import a single virus scan event record
	 * @throws Throwable
	 */
	private void importline_virusscan() throws Throwable
	{
		String etid = m_psr.getEventID();
		if ("3".equals(etid))
		{
			// Event 3 starts a new scan row and any other scan event updates the existing one. The
			// cast picks the overload matching the record kind.
			if (m_psr instanceof ISecurityLogRecord)
			{
				m_sth.insert((ISecurityLogRecord) m_psr);
			}
			else
			{
				m_sth.insert((INativeLogRecord) m_psr);
			}
		}
		else
		{
			if (m_psr instanceof ISecurityLogRecord)
			{
				m_sth.updateFinal((ISecurityLogRecord) m_psr);
			}
			else
			{
				m_sth.updateFinal((INativeLogRecord) m_psr);
			}
		}

		++m_counter;
	}

	/**
	 * Process a single tamper prevention log.
	 * @throws Throwable
	 */
	private void importline_tamper() throws Throwable
	{
		// Insert the action record into the data base without a duplicate check.
		m_abth.insert((ISecurityLogRecord) m_psr);
		++m_counter;
	}

	/**
	 * Process a single firewall or intrusion log.
	 * @throws Throwable
	 */
	private void importline_scf() throws Throwable
	{
		// Insert the records into the db
		m_asth.insert((INativeLogRecord) m_psr);
		++m_counter;
	}

	//////////////////////////////////////////////////
	// Validate the file
	// ********************************** File level utils ************************************************
	private int validateFile(File f_) throws IOException
	{
		if ((f_ == null) || !f_.canRead() || !f_.isFile())
		{
			if (f_ != null) throw new IOException("Error during AV record processing: file is not readable <" + f_.getName() + ">");
			else throw new IOException("Error during AV record processing: file is null");
		}

		String ext = f_.getName();
		// Upper-casing makes the suffix match case-insensitive, so "scan.VirusScans" yields FT_VS.
		ext = ext.toUpperCase();
		if (ext.endsWith(EXT_DAT)) return FT_DAT;
		else if (ext.endsWith(EXT_VL)) return FT_VL;
		else if (ext.endsWith(EXT_VS)) return FT_VS;
		else if (ext.endsWith(EXT_SR)) return FT_SR;
		else throw new IOException("Error during AV record processing: unknown file extension <" + ext + ">");
	}

}
