/*
 * Turns one log line into the fields of a security record, kept in the instance fields inherited
 * from LogRecord. parseNativeLogRecord does most of the work. It splits a comma-separated line and
 * maps columns to fields by index, moving the index on when a quoted field was split on its
 * commas. It then sorts the event into risk, scan or tamper and works out the source, virus type,
 * event string and whether the threat is still active. parseSEPLogRecord takes the first text line
 * out of the tenth column of a tab-separated line, hands it to parseNativeLogRecord, and then sets
 * IDs, times and count from its own columns. parseVirusScanRecord and parseVirusLogRecord read two
 * simpler fixed-column comma formats. Each parse overwrites the shared fields, and the nested
 * classes only add getters over them.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.logreader.TechExtensionCommon;
import com.ralrora.scm.server.logreader.Validate;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * ParseSecurityRecord parses native AV, SEP and legacy virus log lines into the fields of a security log record.
 */

public class ParseSecurityRecord extends LogRecord implements VPCommon, TechExtensionCommon, IAVLogRecord {
	/**
	 * Record type returned by getNativeLogRecord; it adds group and server getters over the fields
	 * filled by the parse methods.
	 */
	static class NativeLogRecord extends ParseSecurityRecord implements INativeLogRecord {
		/**
		 * Loaded once from the message resources when the class is initialised; returned by
		 * getClientGroupName in place of an empty client group.
		 */
		private static final String UNASSIGNED_LEGACY = MessageResources.getInstance().getString(
			"com.ralrora.scm.server.logreader.av.av",
			"LogReader.legacyUnassigned"
		);
		/**
		 * Loaded once from the message resources; getClientGroupName returns it whenever the
		 * parent server is empty or whitespace.
		 */
		private static final String SERVERS_LEGACY = MessageResources.getInstance().getString(
			"com.ralrora.scm.server.logreader.av.av",
			"LogReader.legacyParentServers"
		);

		/**
		 * Returns the computer name
		 * 
		 * @return String The name of machine which generated this alert
		 */
		public String getComputerName() {
			return m_computer;
		}

		/**
		 * Returns the server group name
		 * 
		 * @return String The name of the server group to which this client belongs
		 */
		public String getServerGroupName() {
			return m_servergroup;
		}

		/**
		 * Returns the client group name.
		 * This name is SERVERS_LEGACY when the parent server is empty, or UNASSIGNED_LEGACY when the client group is empty.
		 * 
		 * @return the client group name.
		 */
		public String getClientGroupName() {
			// Both checks trim, so whitespace-only values count as empty. The parent-server test
			// runs first and wins, so a record with no parent server never reports its client
			// group.
			boolean bIsParentServer = (m_parentserver.trim().length() == 0);
			boolean bClientGroupUnassigned = (m_clientgroup.trim().length() == 0);
			if (bIsParentServer) {
				return SERVERS_LEGACY;
			}

			return bClientGroupUnassigned ? UNASSIGNED_LEGACY : m_clientgroup;
		}

		/**
		 * Returns the parent server
		 * 
		 * @return String The name of the parent server this client is connected to
		 */
		public String getParentServer() {
			return m_parentserver;
		}
	}

	/**
	 * Record type returned by getSecurityLogRecord; its getters expose the domain, site, server,
	 * group and computer IDs that parseSEPLogRecord sets from the first five tab columns.
	 */
	static class SEPLogRecord extends ParseSecurityRecord implements ISecurityLogRecord {
		/**
		 * Returns the Domain ID
		 * 
		 * @return The Domain ID
		 */
		public String getDomainID() {
			return m_domainID;
		}

		/**
		 * Returns the Group ID
		 * 
		 * @return The Group ID
		 */
		public String getGroupID() {
			return m_groupID;
		}

		/**
		 * Returns the Site ID
		 * 
		 * @return The site ID
		 */
		public String getSiteID() {
			return m_siteID;
		}

		/**
		 * Returns the Server ID
		 * 
		 * @return The server ID
		 */
		public String getServerID() {
			return m_serverID;
		}

		/**
		 * Returns the Computer ID
		 * 
		 * @return The computer ID
		 */
		public String getComputerID() {
			return m_computerID;
		}
	}

	/**
	 * Minimum number of comma fields a risk event (see isRiskEvent) must have;
	 * parseNativeLogRecord throws code 4 for a shorter line.
	 */
	private static final int REQ_FIELD_COUNT = 20;
	/**
	 * Upper bound on the log session ID after its dashes are removed. A 36-character GUID with
	 * four dashes shrinks to 32 and passes.
	 */
	private static final int MAX_LOG_SESSION_GUID_LENGTH = 32;
	/**
	 * Compared with the whole decoded virus-type flag, not a masked part. Only a flag of exactly
	 * this value makes virustypeconvert report "Compressed File".
	 */
	private static final long COMPRESSED_FILE = 0x80000000L;

	/**
	 * Protected so that callers get instances through the two static factories, which return one
	 * of the nested subclasses.
	 */
	protected ParseSecurityRecord() {
	}

	/**
	 * Returns a new SEP record on each call, typed only as ISecurityLogRecord.
	 */
	static public ISecurityLogRecord getSecurityLogRecord() {
		SEPLogRecord psr = new SEPLogRecord();

		return psr;
	}

	/**
	 * Returns a new native record on each call, typed as INativeLogRecord.
	 */
	static public INativeLogRecord getNativeLogRecord() {
		NativeLogRecord psr = new NativeLogRecord();

		return psr;
	}

	/**
	 * Parse a virus scan log entry.
	 * 
	 * @param line
	 *            The log entry
	 * @throws ParseException
	 *             if data is invalid.
	 */
	public void parseVirusScanRecord(String line) throws ParseException {
		// Columns: 0 time, 1 scan ID, 2 event word, 3 description, 4 computer, 5 user, 6 parent
		// server, 7 client group, 8 server group, 9–12 counts. All thirteen must exist, or the
		// array access below throws and becomes code 4.
		String[] native_log = StringUtilities.parse(line, ",");

		// Called after the split but before the empty check, so even a rejected line leaves the
		// record reset.
		reset();

		if (native_log == null || native_log.length == 0)
			throw new ParseException(4, "AV data has 0 length");

		try {
			m_alertdatetime = native_log[0];
			try {
				String strScanId = native_log[1];
				m_scan_id = Long.parseLong(strScanId);
			} catch (NumberFormatException nfe) {
				// A scan ID that is not a number is stored as 0 rather than rejecting the line.
				m_scan_id = 0;
			}
			m_event_string = native_log[2];
			m_description = native_log[3];
			// Fields cannot hold a comma because the line is split on commas, so '?' is turned
			// back into ',' in the description and, below, in the user.
			m_description = m_description.replace('?', ',');
			m_computer = native_log[4];
			m_user = native_log[5];
			m_user = m_user.replace('?', ',');
			m_parentserver = native_log[6];
			m_clientgroup = native_log[7];
			m_servergroup = native_log[8];
			try {
				// A count that is not a number is skipped silently and keeps whatever value reset
				// left. Only a missing column fails the parse.
				m_threat_count = Integer.parseInt(native_log[9]);
			} catch (NumberFormatException e) {
			}
			try {
				m_infected_count = Integer.parseInt(native_log[10]);
			} catch (NumberFormatException e) {
			}
			try {
				m_file_count = Integer.parseInt(native_log[11]);
			} catch (NumberFormatException e) {
			}
			try {
				m_omitted_count = Integer.parseInt(native_log[12]);
			} catch (NumberFormatException e) {
			}

		} catch (ArrayIndexOutOfBoundsException oob) {
			throw new ParseException(4, oob.toString());
		}

		// The date is checked only after every column has been read, so a line that is both short
		// and badly dated reports code 4 rather than 3.
		if (!Validate.validateDateTimeStr(m_alertdatetime))
			throw new ParseException(3, line);

		// set long alert date time value
		try {
			// m_sdf drives both the text check and the millisecond value. A string that validates
			// but still fails to parse gives 0 rather than an error.
			m_lAlertDateTime = m_sdf.parse(m_alertdatetime).getTime();
		} catch (java.text.ParseException pe) {
			m_lAlertDateTime = 0L;
		}

		// Only these three words get an event ID. Any other event word leaves m_event_id as reset
		// left it.
		if ("started".equals(m_event_string))
			m_event_id = "3";
		else if ("completed".equals(m_event_string))
			m_event_id = "2";
		else if ("cancelled".equals(m_event_string))
			m_event_id = "21";
	}

	/**
	 * Parse a legacy virus log entry.
	 * 
	 * @param line
	 *            The log entry
	 * @throws ParseException
	 *             if data is invalid.
	 */
	public void parseVirusLogRecord(String line) throws ParseException {
		// Columns 0 to 22 are required, with 1 = event word, 3–14 = computer through source, 16–22
		// = IP through event count. Columns 2 and 15 are never read.
		String[] native_log = StringUtilities.parse(line, ",");

		reset();

		if (native_log == null || native_log.length == 0)
			throw new ParseException(4, "AV data has 0 length");

		try {
			m_alertdatetime = native_log[0];
			m_event_string = native_log[1];
			// The event word chooses the event ID. An unknown word throws code 8 before any later
			// column is read.
			if ("Virus found".equals(m_event_string))
				m_event_id = "5";
			else if ("FW Violation Event".equals(m_event_string))
				m_event_id = "512000";
			else if ("IDS Event".equals(m_event_string))
				m_event_id = "492001";
			else
				throw new ParseException(8, line);
			m_computer = native_log[3];
			m_user = native_log[4];
			m_user = m_user.replace('?', ',');
			m_virus = native_log[5];
			m_file = native_log[6];
			m_file = m_file.replace('?', ',');

			// keep two action code in original numeric value
			try {
				// The action codes stay numeric; a value that is not a number becomes -1. The
				// mitigation test near the end of the method reads m_action0.
				m_action0 = Integer.parseInt(native_log[7]);
			} catch (NumberFormatException nfe) {
				m_action0 = -1;
			}
			try {
				m_action1 = Integer.parseInt(native_log[8]);
			} catch (NumberFormatException nfe) {
				m_action1 = -1;
			}

			m_description = native_log[9];
			m_description = m_description.replace('?', ',');
			// Beyond the '?' to ',' swap, the literal texts "0x22" and "0x2c" in the description
			// become a double quote and a comma.
			m_description = m_description.replace("0x22", "\"");
			m_description = m_description.replace("0x2c", ",");

			m_servergroup = native_log[10];
			m_clientgroup = native_log[11];
			m_parentserver = native_log[12];

			// keep action code in original numeric value
			try {
				m_action2 = Integer.parseInt(native_log[13]);
			} catch (NumberFormatException nfe) {
				m_action2 = -1;
			}

			m_source_str = native_log[14];

			// An address that Util.getIPAddressAsLong rejects keeps its text form but gets a
			// numeric value of 0.
			m_ip_address = native_log[16];
			try {
				m_ip_long = Util.getIPAddressAsLong(m_ip_address);
			} catch (ParseException pe) {
				m_ip_long = 0L;
			}

			m_source_comp = native_log[17];

			m_source_ip = native_log[18];
			try {
				m_source_ip_long = Util.getIPAddressAsLong(m_source_ip);
			} catch (ParseException pe) {
				m_source_ip_long = 0L;
			}

			// extract the virus type
			m_virustype_raw = native_log[19];

			// extract the log session ID
			m_log_session_id = native_log[20];

			// set end date time
			m_enddatetime = native_log[21];

			// parse the count
			try {
				// Unlike the other numbers on this line, a bad event count is fatal (code 7).
				m_event_count = Integer.parseInt(native_log[22]);
			} catch (NumberFormatException nfe) {
				throw new ParseException(7, line);
			}

			// the eraser category and dynamic categories are only read when all of them are present
			if (native_log.length >= 26) {
				m_eraser_cat = native_log[23];

				try {
					m_dyna_uber = Integer.parseInt(native_log[24]);
				} catch (NumberFormatException nfe) {
					m_dyna_uber = -1;
				}

				try {
					m_dyna_sub_cat = Integer.parseInt(native_log[25]);
				} catch (NumberFormatException nfe) {
					m_dyna_sub_cat = -1;
				}
			}
		} catch (ArrayIndexOutOfBoundsException oob) {
			throw new ParseException(4, oob.toString());
		}

		if (!Validate.validateDateTimeStr(m_alertdatetime))
			throw new ParseException(3, line);

		// set long alert date time value
		try {
			m_lAlertDateTime = m_sdf.parse(m_alertdatetime).getTime();
		} catch (java.text.ParseException pe) {
			m_lAlertDateTime = 0L;
		}

		// set long end date time value
		try {
			// The end time is not checked against the date format; text that cannot be parsed
			// simply gives 0.
			m_lEndDateTime = m_sdf.parse(m_enddatetime).getTime();
		} catch (java.text.ParseException pe) {
			m_lEndDateTime = 0L;
		}

		// virustypeconvert needs m_virustype_raw and m_eraser_cat, both filled above, and sets
		// m_virustype1, which the virus flag on the next lines reads.
		if (isRiskEvent()) {
			virustypeconvert();

			// do not actually set m_virus to virustype since
			// we can not extract out the real virus name
			m_bIsVirus = "0".equals(m_virustype1) ? true : "2".equals(m_virustype1) ? true : "3".equals(m_virustype1) ? true : false;

			// if mitigated, return false, otherwise, true
			m_bIsThreatActive = true;
			// Each action code in this list counts as mitigated and clears the active flag. Any
			// other value, including -1 from a bad column, leaves it set.
			if (m_action0 == 1 || m_action0 == 3 || m_action0 == 5 || m_action0 == 6 || m_action0 == 13 || m_action0 == 14 || m_action0 == 17 ||
				m_action0 == 18 || m_action0 == 19 || m_action0 == 20 || m_action0 == 98 || m_action0 == 100 || m_action0 == 101 ||
				m_action0 == 200 || m_action0 == 500)
				m_bIsThreatActive = false;
		}

		// For firewall events the attacker is pulled out of the description, which is why this
		// runs after the description has been decoded.
		if (isFirewallEvent()) {
			parseAttacker();
		}
	}

	/**
	 * Parse the data of a SEP log record and extract the av raw text
	 * 
	 * @param line
	 *            the log entry
	 * @throws ParseException
	 *             if data is invalid.
	 */
	public void parseSEPLogRecord(String line) throws ParseException {
		// Tab-separated columns: 0–4 IDs, 7 and 8 epoch-millisecond times, 9 hex count, 10
		// embedded text, 11–12 agent data.
		String[] sepFields = StringUtilities.parse(line, "\t");

		if (sepFields == null || sepFields.length == 0)
			throw new ParseException(4, "Log line has 0 length");

		String blob = null;
		try {
			// Column 10 is required. Without it the line is logged and rejected as code 4 before
			// anything is parsed.
			blob = sepFields[10];
		} catch (ArrayIndexOutOfBoundsException oob) {
			ServerLogger.debugThread(Level.WARNING, "parseSEPLogRecord blob doesn't exist:" + oob.getLocalizedMessage());
			throw new ParseException(4, line);
		}

		try {
			// The column is turned into bytes by Util.stringToBytes and read as UTF-8. Only the
			// first line of the result is used, and an empty result is code 4.
			ByteArrayInputStream bis = new ByteArrayInputStream(com.ralrora.scm.server.logreader.Util.stringToBytes(blob));
			BufferedReader in = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
			String av_line = in.readLine();
			if (av_line == null || av_line.length() == 0)
				throw new ParseException(4, "AV data has 0 length");

			// The native parse runs first. Every SEP-specific value below is written after it, so
			// values taken from the tab columns replace those parsed from the embedded text.
			parseNativeLogRecord(av_line);
		} catch (UnsupportedEncodingException use) {
			throw new ParseException(1, line);
		} catch (IOException ioe) {
			throw new ParseException(1, line);
		} catch (ArrayIndexOutOfBoundsException oob) {
			ServerLogger.debugThread(Level.WARNING, line);
			ServerLogger.debugThread(Level.WARNING, "parseNativeLogRecord ArrayIndexOutOfBoundsException." + oob.getLocalizedMessage());
			throw new ParseException(4, line);
		}

		try {

			// fields 0-4: domain, site, server, group and computer IDs;
			// 7: start time, 8: end time, 9: event count (hex), 10: AV data,
			// 11: agent ID, 12: hardware key
			this.m_domainID = sepFields[0];
			this.m_siteID = sepFields[1];
			this.m_serverID = sepFields[2];
			this.m_groupID = sepFields[3];
			this.m_computerID = sepFields[4];
			// Agent ID and hardware key are read only when the line has more than 11 columns.
			if (sepFields.length > 11) {
				this.m_agent_id = sepFields[11];
				this.m_hardware_key = sepFields[12];
			}

			// start time
			try {
				// A start time of 0 or a value that is not a number keeps the alert time taken
				// from the embedded record. Otherwise both the millisecond value and its m_sdf
				// text are replaced.
				long l = Long.parseLong(sepFields[7]);
				if (l != 0) {
					m_lAlertDateTime = l;
					m_alertdatetime = m_sdf.format(new Date(l));
				}
			} catch (NumberFormatException e) {
			}

			// end time, defaults to the start time
			this.m_lEndDateTime = this.m_lAlertDateTime;
			this.m_enddatetime = this.m_alertdatetime;
			try {
				long l = Long.parseLong(sepFields[8]);
				if (l != 0) {
					this.m_lEndDateTime = l;
					this.m_enddatetime = m_sdf.format(new Date(l));
				}
			} catch (NumberFormatException e) {
			}

			try {
				// Column 9 is hex without a prefix. "1A" decodes to 26, and "0" decodes to 0,
				// which is then raised to 1, so a stored count is never 0. Text that is not hex
				// throws code 7.
				this.m_event_count = Integer.decode("0x" + sepFields[9]);

				if (this.m_event_count == 0) {
					this.m_event_count = 1;
				}
			} catch (NumberFormatException nfe) {
				throw new ParseException(7, line);
			}
		} catch (ArrayIndexOutOfBoundsException oob) {
			throw new ParseException(4, line);
		}
	}

	/**
	 * Joins a field wrapped in double quotation with the following fields it was split into,
	 * and strips the quotation.
	 * 
	 * @return the number of extra fields consumed
	 */
	private int concatWrappedFields(String[] logFields, int curPos, String fieldDesc) {
		// Works in place. When the field at curPos starts with a quote, later fields are appended
		// with the comma restored until the text ends with a quote. The joined text, with its
		// outer quotes removed, is written back to curPos. For {"\"a", "b\"", "c"} at 0, slot 0
		// becomes "a,b" and 1 is returned. The caller must skip that many entries. The fields
		// consumed are left as they were.
		int shift = 0;
		if (logFields[curPos].startsWith("\"")) {
			// The content of this field is wrapped with double quotation
			// Need to concatenate this field and following non-comma fields
			// that don't have ending double quotation
			StringBuffer buffer = new StringBuffer(logFields[curPos]);

			while (!buffer.toString().endsWith("\"")) {
				// Stops when no fields are left. The extra debug lines then record the
				// unterminated field.
				if (curPos + shift + 1 == logFields.length) {
					ServerLogger.debugThread(Level.FINE, logFields[curPos]);
					ServerLogger.debugThread(Level.FINE, logFields[curPos + shift]);
					ServerLogger.debugThread(Level.FINE, "parseNativeLogRecord " + fieldDesc + " without ending double quotation");
					break;
				} else {
					shift++;
				}

				// Add the comma back to the current field
				buffer.append(",");

				// Take the next field
				buffer.append(logFields[curPos + shift]);
			}

			// Update the current field without the beginning and ending
			// double quotations
			logFields[curPos] = buffer.substring(1, buffer.length() - 1);
		}

		return shift;
	}

	/**
	 * Parse the data of a native AV text format log record and extract the core fields.
	 * 
	 * @param line
	 *            The native log entry
	 * @throws ParseException
	 *             if data is invalid.
	 */
	public void parseNativeLogRecord(String line) throws ParseException {
		ServerLogger.debugThread(Level.FINEST, "parseNativeLogRecord line: " + line);
		// Fields are picked by position: branch N handles index N + shift. shift is the number of
		// extra raw fields eaten by quoted fields so far, so later columns keep their logical
		// numbers.
		String[] native_log = StringUtilities.parse(line, ",");

		// reset runs before the empty-line check, as in the other parse methods. parseSEPLogRecord
		// depends on this call to clear the record before its overlay.
		reset();

		if (native_log == null || native_log.length == 0)
			throw new ParseException(4, "AV data has 0 length");
		
		int shift = 0;

		int shift2 = 0;
		for (int i = 0; i < native_log.length; i++) {

			if (i == 0+shift) {
				// Util.savce_time converts the raw time column; the result must pass the same date
				// check the other formats use, or the line fails with code 3.
				m_alertdatetime = Util.savce_time(native_log[i]);

				if (!Validate.validateDateTimeStr(m_alertdatetime))
					throw new ParseException(3, line);

				// set long alert date time value
				try {
					m_lAlertDateTime = m_sdf.parse(m_alertdatetime).getTime();
				} catch (java.text.ParseException pe) {
					m_lAlertDateTime = 0L;
				}

				// If nothing has set an end time yet, it defaults to the alert time.
				// parseSEPLogRecord may replace both later.
				if (m_lEndDateTime == 0L) {
					m_enddatetime = m_alertdatetime;
					m_lEndDateTime = m_lAlertDateTime;
				}
			} else if (i == 1+shift) {
				m_event_id = native_log[i];

				// Only risk, scan and tamper IDs are accepted (see the three is...Event checks
				// below); anything else is code 8.
				if (!isRiskEvent() && !isScanEvent() && !isTamperEvent())
					throw new ParseException(8, line);

				// risk events need at least REQ_FIELD_COUNT fields
				if (isRiskEvent() && native_log.length < REQ_FIELD_COUNT)
					throw new ParseException(4, line);
			} else if (i == 2+shift) {
				m_category_id = native_log[i];
			} else if (i == 3+shift) {
				m_logger_id = native_log[i];
			} else if (i == 4 + shift) {
				m_computer = native_log[i];
			} else if (i == 5+shift) {
				m_user = native_log[i];
				m_user = m_user.replace('?', ',');
			} else if (i == 6+shift) {
				m_virus = native_log[i];
			} else if(i == 7+shift) {
				// shift is still 0 here because no earlier field can be quoted, so adding the
				// total shift to i skips exactly the fields just joined.
				shift += concatWrappedFields(native_log, i, "LI_FILE");				
				// Backslashes become the platform separator so that getFilePath, used by
				// parseEventData2, can cut on File.separator.
				m_file = native_log[i].replace('\\', File.separatorChar);
				i+=shift;
			} else if (i == 8+shift) {
				try {
					m_action1 = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_action1 = -1;
				}
			} else if (i == 9+shift) {
				try {				
					m_action2 = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_action2 = -1;
				}
			} else if (i == 10+shift) {
				try {				
					m_action0 = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_action0 = -1;
				}				
			} else if (i == 11+shift) {
				m_virustype_raw = native_log[i];
			} else if (i == 12+shift) {
				m_flags = native_log[i];
			} else if (i == 13+shift) {
				// shift2 holds only this field's extra count, and it is added both to i and to the
				// running shift. Example: a description spread over three raw fields gives shift2
				// = 2. i jumps from 13 to 15, the loop moves to 16, and 16 == 14 + shift, so the
				// scan ID is read from the right place.
				shift2 = concatWrappedFields(native_log, i, "LI_DESCRIPTION");
				
				m_description = native_log[i];
				
				i+=shift2;
				shift+=shift2;
			} else if (i == 14+shift) {
				// scan ID must be numeric
				try {
					String strScanID = native_log[i];
					// Scan ID and, below, VBIN ID fall back to 0 when the text is not a number.
					m_scan_id = Long.parseLong(strScanID);
				} catch (NumberFormatException nfe) {
					m_scan_id = 0;
				}
			} else if (i == 17+shift) {
				m_event_data = native_log[i];
			} else if (i == 18+shift) {
				// VBIN ID must be numeric
				try {
					String strVBINID = native_log[i];
					m_vbin_id = Long.parseLong(strVBINID);
				} catch (NumberFormatException nfe) {
					m_vbin_id = 0;
				}
			} else if (i == 19+shift) {
				m_virus_id = native_log[i];
			} else if (i == 21+shift) {
				m_access_type = native_log[i];
			} else if (i == 31+shift) {
				m_parentserver = native_log[i];
			} else if (i == 33+shift) {
				m_clientgroup = native_log[i];
			} else if (i == 34+shift) {
				// Only a value starting with "(IP)-" gives an address; the five-character prefix
				// is cut off. Any other value stores an empty address.
				if (native_log[i].startsWith("(IP)-")) {
					m_ip_address = native_log[i].substring(5);
				} else {
					m_ip_address = "";
				}
			} else if (i == 35+shift) {
				m_servergroup = native_log[i];
			} else if (i == 36+shift) {
				m_nt_domain = native_log[i];
			} else if (i == 37+shift) {
				m_macaddr = native_log[i];
			} else if (i == 38+shift) {
				m_version = native_log[i];
				// The same text also feeds m_version_major and m_version_minor after the loop;
				// fix_ap_action and isSideEffect depend on those.
				m_av_product_version = m_version;
			} else if (i == 39+shift) {
				m_source_comp = native_log[i];
			} else if (i == 40+shift) {
				m_source_ip = native_log[i];
				try {
					// The numeric form is 0 when Util.getIPAddressAsLong rejects the text, for
					// example when it is not IPv4.
					m_source_ip_long = Util.getIPAddressAsLong(m_source_ip);
				} catch (ParseException pe) {
					m_source_ip_long = 0L;
				}
			} else if (i == 89+shift) {
				//check to see if the field has IPv4 value
				//if not then use IPv6 instead
				if (StringUtils.isBlank(m_source_ip)) {
					m_source_ip = native_log[i];
					ServerLogger.debugThread(Level.FINEST, "parseNativeLogRecord SOURCE_COMPUTER_IP, use IPv6: " + m_source_ip);
					//reset m_source_ip_long since it is not valid IPv4 value		
					m_source_ip_long = 0L;
				}
				else {
					ServerLogger.debugThread(Level.FINEST, "parseNativeLogRecord SOURCE_COMPUTER_IP, use IPv4: " + m_source_ip);
				}
			} else if (i == 41+shift) {
				m_action1_status = native_log[i];
			} else if (i == 42+shift) {
				m_action2_status = native_log[i];
			} else if (i == 43+shift) {
				m_av_product_name = native_log[i];
			}
			// skip entries 44 to 53
			else if (i == 54+shift) {
				m_status_flag = native_log[i];
			}
			// skip one entry
			// log_session_id
			else if (i == 56+shift) {
				// Every dash is removed before the length check, so GUIDs may arrive with or
				// without dashes.
				StringBuffer b = new StringBuffer(native_log[i]);
				int idx = 0;
				while ((idx = b.indexOf("-")) != -1) {
					b.deleteCharAt(idx);
				}

				m_log_session_id = b.toString();
				
				if(m_log_session_id.length() > MAX_LOG_SESSION_GUID_LENGTH) {
					// A session ID longer than 32 characters after dash removal makes the whole
					// line fail with code 2.
					throw new ParseException(2, line);
				}
			}
			// skip one entry
			else if (i == 58+shift) {
				m_login_domain = native_log[i];
			} else if (i == 59+shift) {
				m_event_data2 = native_log[i];
			} else if (i == 60+shift) {
				m_eraser_cat = native_log[i];
			} else if (i == 61+shift) {
				try {
					m_dyna_uber = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_dyna_uber = -1;
				}
			} else if (i == 62+shift) {
				try {
					m_dyna_sub_cat = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_dyna_sub_cat = -1;
				}
			} else if (i == 63 + shift) {
				try {
					String byteString = native_log[i];
					if (!StringUtilities.isEmpty(byteString)) {
						// Columns 63 to 71 go to m_heuristic_data. An empty value is skipped. A
						// bad number, or a ParseException thrown by the setter, is only logged and
						// never stops the parse.
						m_heuristic_data.setDisplayMode(Byte.parseByte(byteString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE, "EventData:  need attention :  invalid display mode format> " + nfe.getMessage());
					ServerLogger.debugThread(nfe);
				}  catch (ParseException pe) { 
								ServerLogger.debugThreadWarning(pe.getMessage());	    
				}
			} else if (i == 64 + shift) {
				try {
					String byteString = native_log[i];
					if (!StringUtilities.isEmpty(byteString)) {
						m_heuristic_data.setReputationDisposition(Byte.parseByte(byteString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE, "EventData:  need attention : invalid  reputation disposition value > " + nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (ParseException pe) { 
								ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 65 + shift) {
				try {
					String intString = native_log[i];
					if (!StringUtilities.isEmpty(intString)) {
						m_heuristic_data.setReputatonConfidence(Integer.parseInt(intString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE, "EventData:  need attention : invalid  reputation confidence value > " + nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (ParseException pe) { 
								ServerLogger.debugThreadWarning(pe.getMessage());		    
				}
			} else if (i == 66 + shift) {
				try {
					String longString = native_log[i];
					if (!StringUtilities.isEmpty(longString)) {
						m_heuristic_data.setReputationFirstSeen(Long.parseLong(longString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE, "EventData:  need attention : invalid  for first seen  value > " + nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (ParseException pe) { 
					ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 67 + shift) {
				try {
					String intString = native_log[i];
					if (!StringUtilities.isEmpty(intString)) {
						m_heuristic_data.setReputationPrevalence(Integer.parseInt(intString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE, "EventData:  incorrect  for Prevalence  value > " + nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (ParseException pe) { 
								ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 68 + shift) {
				shift2 = concatWrappedFields(native_log, i, "LI_REPUTATION_URL");
				
				String url = native_log[i];
				// The reputation URL is stored as given, and its host is stored separately through
				// parseWebDomainFromURL.
				m_heuristic_data.setReputationURL(url);

				// get the web domain from the reputation url
				String webDomain = parseWebDomainFromURL(native_log[i]);
				m_heuristic_data.setWebDomainName(webDomain);
				
				i+=shift2;
				shift+=shift2;
			} else if (i == 69 + shift) {
				shift2 = concatWrappedFields(native_log, i, "LI_REPUTATION_CREATOR");
				
				// Backslashes in the creator are turned into forward slashes before storing.
				String nativeLogStr = native_log[i].replace('\\', '/');
				m_heuristic_data.setReputationCreator(nativeLogStr);
				
				i+=shift2;
				shift+=shift2;
			} else if (i == 70 + shift) {

				try {
					String byteString = native_log[i];
					if (!StringUtilities.isEmpty(byteString)) {
						m_heuristic_data.setCIDSState(Byte.parseByte(byteString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE, "EventData:  need attention :: incorrect  CIDS  value > " + nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (ParseException pe) { 
								ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 71 + shift) {
				try {
					String byteString = native_log[i];
					if (!StringUtilities.isEmpty(byteString)) {
						m_heuristic_data.setBehaviorRisklevel(Byte.parseByte(byteString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE, "EventData:  incorrect  for Risk Level  value > " + nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (ParseException pe) { 
								ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 72 + shift) {
				try {
					m_threat_detection_type = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					// -1 marks an unknown detection type; the risk branch after the loop replaces
					// it from the virus type.
					m_threat_detection_type = -1;//default to unknown
				}
			} else if (i == 73 + shift) {
				shift2 = concatWrappedFields(native_log, i, "LI_ACKNOWLEDGE_TEXT");
				
				String acknowlegementText = native_log[i];
				m_heuristic_data.setAcknowledgementText(acknowlegementText);
				
				i+=shift2;
				shift+=shift2;
			} else if (i == 74 + shift) {
				try {
					m_vsic_scan = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_vsic_scan = 0;
				}
			} else if (i == 75 + shift) {
				m_scan_idx = native_log[i];
			} else if (i == 76 + shift) {
				try {
					m_scan_duration = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_scan_duration = 0;
				}
			} else if (i == 77 + shift) {
				// scan start date time
				m_scan_start_datetime = Util.savce_time(native_log[i]);

				// Unlike the heuristic columns, a scan start time that fails the date check
				// rejects the whole line with code 3.
				if (!Validate.validateDateTimeStr(m_scan_start_datetime))
					throw new ParseException(3, line);
			} else if (i == 79 + shift) {
				m_scan_command_guid = native_log[i];
			} else if (i == 81 + shift) {
				shift2 = concatWrappedFields(native_log, i, "LI_LOCATION_NAME");
				
				m_location_name = native_log[i];
				
				i+=shift2;
				shift+=shift2;
			} else if (i == 82 + shift) {
				try {
					m_hid_level = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_hid_level = 0;
				}
			} else if (i == 83 + shift) {
				shift2 = concatWrappedFields(native_log, i, "LI_CERT_ISSUER");

				String certIssuer = native_log[i];
				if (!StringUtilities.isEmpty(certIssuer)) {
					m_heuristic_data.setCertIssuer(certIssuer);
				}
				
				i+=shift2;
				shift+=shift2;
			} else if (i == 84 + shift) {
				shift2 = concatWrappedFields(native_log, i, "LI_CERT_SIGNER");
				
				String certSigner = native_log[i];
				if (!StringUtilities.isEmpty(certSigner)) {
					m_heuristic_data.setCertSigner(certSigner);
				}
				
				i+=shift2;
				shift+=shift2;
			} else if (i == 85 + shift) {

				String certHash = native_log[i];
				if (!StringUtilities.isEmpty(certHash)) {
					m_heuristic_data.setCertHash(certHash);
				}
			} else if (i == 86 + shift) {
				String symvtFlagStr = native_log[i];
				if (null != symvtFlagStr) {
					// A symvt flag or signature timestamp that is not a number is dropped without
					// logging.
					try {
						long symvtFlag = Long.parseLong(symvtFlagStr);
						m_heuristic_data.setSymvtFlag(symvtFlag);
					} catch (NumberFormatException e) {
					}
				}
			} else if (i == 87 + shift) {
				shift2 = concatWrappedFields(native_log, i, "LI_CERT_SERIAL_NUMBER");
				
				String certSerialNumber = native_log[i];
				if (!StringUtilities.isEmpty(certSerialNumber)) {
					m_heuristic_data.setCertSerialNumber(certSerialNumber);
				}
				
				i+=shift2;
				shift+=shift2;
			} else if (i == 88 + shift) {
				String signatureTimestampStr = native_log[i];
				if (null != signatureTimestampStr) {
					try {
						long signatureTimestamp = Long.parseLong(signatureTimestampStr);
						m_heuristic_data.setSignatureTimestamp(signatureTimestamp);
					} catch (NumberFormatException e) {
					}
				}
			} else if (i == 91+shift) {
			    String enrichedDataStr = native_log[i];
			    
			    if( !StringUtilities.isEmpty(enrichedDataStr) ) {
			    	// Only a non-empty value replaces m_enriched_data, so an empty column keeps
			    	// whatever reset left.
			    	m_enriched_data = enrichedDataStr;
			    }
			}
		}

		// parse the version number out
		String[] versioninfo = StringUtilities.parse(m_version, ".");
		try {
			m_version_major = Integer.parseInt(versioninfo[0]);
			m_version_minor = Integer.parseInt(versioninfo[1]);
		} catch (NumberFormatException nfe) {
		} catch (ArrayIndexOutOfBoundsException oob) {
		}

		// The order below matters. virustypeconvert needs the raw type, and loggerconvert needs
		// the parsed version for fix_ap_action. The potential-risk and active-threat tests read
		// the m_source_str and m_action0 values those calls set.
		if (isRiskEvent()) {
			// parse the event data/additional data
			parseRiskEventData();

			if ("46".equals(m_event_id) ||
				"72".equals(m_event_id)) {
				m_action0 = 99;
			} else if ("5".equals(m_event_id)) {
				// the action operation ID is the scan action offset by 1000
				m_action_operation_id = m_action0 + 1000;

				m_actiontype_id = 2001;
				m_action_operand = m_file;
			} else if ("19".equals(m_event_id)) {
				// risk submitted events get action 500 for all actions
				m_action0 = 500;
				m_action1 = 500;
				m_action2 = 500;
			}

			// convert virus type
			virustypeconvert();

			// if still don't know what type of threat it is...
			if (m_threat_detection_type.intValue() == -1) {
				// Fallback once virustypeconvert has set m_virustype1: type "3" or "14" gives
				// detection type 1, and anything else gives 0.
				if (m_virustype1.equals("3") || m_virustype1.equals("14")) {
					m_threat_detection_type = 1;
				} else {
					m_threat_detection_type = 0;
				}
			}

			loggerconvert();

			// do not actually set m_virus to virustype since we can not extract out the real
			// virus name
			m_bIsVirus = "0".equals(m_virustype1) ? true : "2".equals(m_virustype1) ? true : "3".equals(m_virustype1) ? true : false;

			// Parses the tab-separated heuristic columns. Its exceptions are fatal and carry the
			// full line.
			parseEventData2(line);
			
			ServerLogger.debugThreadFinest("ParseSecurityRecord>parseNativeLogRecord>> Line Data: " + line + "! m_event_data2: " + m_event_data2);
			
			// HID checks
			if (!m_heuristic_data.shouldRemediate() && m_action0 == 4) {
				ServerLogger
					.debugThreadFinest("ParseSecurityRecord>parseNativeLogRecord>> encounter a HID event below " + " threshold, convert to potential risk: m_event_id=" +
						m_event_id + " m_virus=" + m_virus + " shouldRemediate=" + m_heuristic_data.shouldRemediate() + " m_action0=" + m_action0 +
						" hidLevel=" + m_hid_level);
				
				// report it as a potential risk
				m_event_string = "Potential risk found";
			}
			
			if ("PowerEraser".equals(m_source_str) || "EvidenceOfCompromise Scan".equals(m_source_str)) {
				// report it as a potential risk
				m_event_string = "Potential risk found";
			}
			
			// Active only when every exclusion fails. Event 71 or 77, a potential risk, any of the
			// listed action codes, and a compressed file with action 4 each make it inactive.
			if (!"71".equals(m_event_id) && 
				"77".equals(m_event_id) == false &&
				"Potential risk found".equals(m_event_string) == false &&
				m_action0 != 99 && 
				m_action0 != 1 &&
				m_action0 != 3 && 
				m_action0 != 5 && 
				m_action0 != 6 && 
				m_action0 != 13 && 
				m_action0 != 14 && 
				m_action0 != 17 && 
				m_action0 != 18 && 
				m_action0 != 19 && 
				m_action0 != 20 &&
				m_action0 != 98 &&
				m_action0 != 100 &&
				m_action0 != 101 && 
				m_action0 != 200 && 
				m_action0 != 500 &&  
				((("Compressed File".equals(m_event_string)) && (m_action0 == 4)) == false)
				) {

				if ("Heuristic Scan".equals(m_source_str)) {
					m_bIsThreatActive = false;
					// For heuristic scans the threat is not active. m_action0 becomes 98 unless
					// the event is 75 with secondary action 4.
					if (!"75".equals(m_event_id) || m_action1 != 4) {
						// set the action0 to leave alone here.
						m_action0 = 98;
					}
				} else
					m_bIsThreatActive = true;
			} else
				m_bIsThreatActive = false;
			ServerLogger.debugThreadFinest("ParseSecurityRecord>parseNativeLogRecord>> is threat active? " + m_bIsThreatActive);

		} else if (isScanEvent()) {
			loggerconvert();
			// Only completed (2), cancelled (21) and suspended (65) scans carry the
			// colon-separated counts.
			if ("2".equals(m_event_id) || "21".equals(m_event_id) || "65".equals(m_event_id))
				parseScanEventData();
			if ("3".equals(m_event_id))
				m_event_string = "started";
			else if ("65".equals(m_event_id))
				m_event_string = "suspended";
			else if ("2".equals(m_event_id))
				m_event_string = "completed";
			else if ("94".equals(m_event_id)) {
				// Event 21 is reported as "error" only with that exact description; any other 21
				// falls through to "cancelled".
				m_event_string = "EvidenceOfCompromise XML parsing failed";
			} else if ("21".equals(m_event_id) && "Power Eraser scan aborted due to errors.".equals(m_description))
				m_event_string = "error";
			else
				m_event_string = "cancelled";
		} else if (isTamperEvent()) {
			parseTamperEventData();
		}
	}

	public String parseWebDomainFromURL(String url) {
		String domain = "";
		if (url != null && url.length() > 0) {
			if (url.indexOf("://") != -1) {
				String protocol = url.substring(0, url.indexOf("://"));
				url = url.substring(protocol.length() + 3);
			}

			// A bracketed IPv6 host with a port ("[::1]:80") is cut at the last ':', giving
			// "[::1]", and the brackets are stripped just below.
			if (url.indexOf("]:") != -1) {
				url = url.substring(0, url.lastIndexOf(":"));
			}

			if (url.startsWith("[") && url.indexOf("]") != -1) {
				return url.substring(1, url.indexOf("]"));
			} else {
				// The optional scheme group only matters for input that had no "://"; the pattern
				// is compiled again on every call.
				String pattern = "^(?:[^/]+://)?([^/:]+)";
				Pattern p = Pattern.compile(pattern);
				Matcher m = p.matcher(url);
				if (m.find()) {
					int start = m.start(1);
					int end = m.end(1);
					return url.substring(start, end);
				}
			}
		}
		return domain;
	}

	public boolean isVirus() {
		return m_bIsVirus;
	}

	public boolean isThreatActive() {
		return m_bIsThreatActive;
	}

	/**
	 * Only event 5 can be a side effect. Version 10.0 needs a session ID that is neither empty nor
	 * "0". Version 10.1 and later adds a rule for real-time scans with event data: the event info
	 * type must be 100–199. Versions below 10 always get false.
	 */
	public boolean isSideEffect() {
		boolean ret = false;

		if (!"5".equals(m_event_id))
			return ret;

		if (m_version_major == 10 && m_version_minor == 0) {
			// if log session ID exists, it should be a side effect
			if (m_log_session_id.length() != 0 && !"0".equals(m_log_session_id))
				ret = true;
		} else if (m_version_major > 10 || (m_version_major == 10 && m_version_minor >= 1)) {
			// log session id exists, it should be a side effect
			if (m_log_session_id.length() != 0 && !"0".equals(m_log_session_id)) {
				// for real time scans with event data, only event info types
				// 100 -- 199 are side effects
				if ("Real Time Scan".equals(m_source_str) && m_event_data.length() != 0) {
					try {
						// m_eventinfotype comes from parseRiskEventData. If it is not a number,
						// the result is logged and stays false.
						int nEventInfoType = Integer.parseInt(m_eventinfotype);

						if (nEventInfoType >= 100 && nEventInfoType <= 199)
							ret = true;
					} catch (NumberFormatException nfe) {
						ServerLogger.debugThreadFine("parseNativeLogRecord >>isSideEffect>>" + nfe.getMessage());
					}
				} else
					ret = true;
			}
		}

		return ret;
	}

	public boolean isRiskEvent() {
		// Twelve event IDs count as risk events; parseNativeLogRecord also requires
		// REQ_FIELD_COUNT fields for these.
		return "5".equals(m_event_id) ? true : "46".equals(m_event_id) ? true : "51".equals(m_event_id) ? true : "47".equals(m_event_id) ? true : "48".equals(m_event_id) ? true : "49"
			.equals(m_event_id) ? true : "50".equals(m_event_id) ? true : "72".equals(m_event_id) ? true : "75".equals(m_event_id) ? true : "71".equals(m_event_id) ? true : "77"
			.equals(m_event_id) ? true : "19".equals(m_event_id) ? true : false;
	}

	public boolean isScanEvent() {
		// The five scan IDs match the event strings set in the scan branch of
		// parseNativeLogRecord.
		return "3".equals(m_event_id) ? true : "65".equals(m_event_id) ? true : "2".equals(m_event_id) ? true : "21".equals(m_event_id) ? true : "94".equals(m_event_id) ? true : false;
	}

	public boolean isTamperEvent() {
		return "45".equals(m_event_id);
	}

	public boolean isFirewallEvent() {
		// 512000 and 492001 are the IDs that parseVirusLogRecord gives to "FW Violation Event" and
		// "IDS Event".
		return "512000".equals(m_event_id);
	}

	public boolean isIDSEvent() {
		return "492001".equals(m_event_id);
	}

	private void loggerconvert() {
		int nLogger;

		try {
			// Integer.decode accepts decimal or "0x" hex text. Any exception, including a null
			// logger ID, leaves the source empty.
			nLogger = Integer.decode(m_logger_id);

			// anomaly loggers carry the source in the upper 16 bits
			if (((nLogger & 0x65) == 0x65) || ((nLogger & 0x66) == 0x66)) {
				// The source is taken from bits 16–31 when the low bits contain all of 0x65 or all
				// of 0x66, and from the low byte otherwise. Example: 0x00100065 gives 0x10, which
				// is 16, "Heuristic Scan"; 0x10002 gives 2, "Real Time Scan".
				nLogger &= (0xFFFFFFFF << 16);
				nLogger >>= 16;
			} else
				nLogger &= 0xFF;

			m_source_str = getSourceStringFromIntCode(nLogger);

			// Only real-time scans (source 2) get the action adjustment, which needs
			// m_version_major parsed beforehand.
			if (nLogger == 2) {
				fix_ap_action();
			}

		} catch (Exception ex) {
			m_source_str = "";
		}
	}

	/**
	 * Codes missing from the switch, such as 4–6, 10, 12 and 14, map to the empty string.
	 */
	public static String getSourceStringFromIntCode(int intSource) {
		String sourceStr = "";

		switch (intSource) {
			case 0:
				sourceStr = "Scheduled Scan";
				break;
			case 1:
				sourceStr = "Manual Scan";
				break;
			case 2:
				sourceStr = "Real Time Scan";
				break;
			case 3:
				sourceStr = "Integrity Shield";
				break;
			case 7:
				sourceStr = "Definition downloader";
				break;
			case 8:
				sourceStr = "System";
				break;
			case 9:
				sourceStr = "Startup Scan";
				break;
			case 11:
				sourceStr = "DefWatch";
				break;
			case 13:
				sourceStr = "Manual Quarantine";
				break;
			case 15:
				sourceStr = "Reboot Processing";
				break;
			case 16:
				sourceStr = "Heuristic Scan";
				break;
			case 17:
				sourceStr = "SymELAM";
				break;
			case 18:
				sourceStr = "PowerEraser";
				break;
			case 19:
				sourceStr = "EvidenceOfCompromise Scan";
				break;
			case 20:
				sourceStr = "Removable Media Scan";
				break;
			default:
				sourceStr = "";
				break;
		}

		return sourceStr;
	}

	private void virustypeconvert() {
		boolean isCompressedFile = false;

		try {

			// use the raw virus type unless the Dynamic Eraser Event Category code is present
			String oldType = ("".equals(m_eraser_cat) ? m_virustype_raw : m_eraser_cat);

			// Long.decode takes decimal, "0x" or "#" hex, or leading-zero octal. Text it cannot
			// decode drops to the catch blocks, which set types "4" and "1".
			long nHexFlag = Long.decode(oldType).longValue();

			if (("".equals(m_eraser_cat))) {

				// The second type is chosen by the first matching nibble test, lowest bits first.
				// Example: flag 0x20 matches none of them and gets null, while 0x80000000 gets
				// "13".
				if ((nHexFlag & 0x0F) != 0)
					m_virustype2 = "0";
				else if ((nHexFlag & 0xFF00) == 0x0100)
					m_virustype2 = "1";
				else if ((nHexFlag & 0xFF00) == 0x0300)
					m_virustype2 = "2";
				else if ((nHexFlag & 0xFF00) == 0x0500)
					m_virustype2 = "3";
				else if ((nHexFlag & 0xFF00) == 0x0900)
					m_virustype2 = "4";
				else if ((nHexFlag & 0xFF00) == 0x0b00)
					m_virustype2 = "5";
				else if ((nHexFlag & 0xF0000) == 0x10000)
					m_virustype2 = "6";
				else if ((nHexFlag & 0xF0000) == 0x30000)
					m_virustype2 = "7";
				else if ((nHexFlag & 0xF0000) == 0x50000)
					m_virustype2 = "8";
				else if ((nHexFlag & 0xF0000) == 0x90000)
					m_virustype2 = "9";
				else if ((nHexFlag & 0xF000000) == 0x1000000)
					m_virustype2 = "11";
				else if ((nHexFlag & 0xF000000) == 0x3000000)
					m_virustype2 = "12";
				else if ((nHexFlag & 0xF0000000L) == 0x80000000L)
					m_virustype2 = "13";
				else if ((nHexFlag & 0xF0000000L) == 0x10000000)
					m_virustype2 = "14";
				else 
					m_virustype2 = null;

				// The first type is the second-lowest nibble. Example: 0x20 gives "2", which
				// counts as a virus and produces "Virus found".
				if ((nHexFlag & 0xF0L) == 0x00000010L)
					m_virustype1 = "1";
				else if ((nHexFlag & 0xF0L) == 0x00000020L)
					m_virustype1 = "2";
				else if ((nHexFlag & 0xF0L) == 0x00000030L)
					m_virustype1 = "3";
				else if ((nHexFlag & 0xF0L) == 0x00000040L)
					m_virustype1 = "4";
				else if ((nHexFlag & 0xF0L) == 0x00000050L)
					m_virustype1 = "5";
				else if ((nHexFlag & 0xF0L) == 0x00000060L)
					m_virustype1 = "6";
				else if ((nHexFlag & 0xF0L) == 0x00000070L)
					m_virustype1 = "7";
				else if ((nHexFlag & 0xF0L) == 0x00000080L)
					m_virustype1 = "8";
				else if ((nHexFlag & 0xF0L) == 0x00000090L)
					m_virustype1 = "9";
				else if ((nHexFlag & 0xF0L) == 0x000000A0L)
					m_virustype1 = "10";
				else if ((nHexFlag & 0xF0L) == 0x000000B0L)
					m_virustype1 = "11";
				else if ((nHexFlag & 0xF0L) == 0x000000C0L)
					m_virustype1 = "12";
				else if ((nHexFlag & 0xF0L) == 0x000000D0L)
					m_virustype1 = "13";
				else if ((nHexFlag & 0xF0L) == 0x000000E0L)
					m_virustype1 = "14";
				else if ((nHexFlag & 0xF0L) == 0x000000F0L)
					m_virustype1 = "15";
				// no virus type got found, use default
				else if ((nHexFlag & 0xF0L) == 0x00000000L) {
					// a compressed file is reported with its own event string
					if (nHexFlag == COMPRESSED_FILE)
						isCompressedFile = true;

					m_virustype1 = "0";
				} else
					m_virustype1 = "4";
			} else {
				// eraser categories have no second virus type, use "1"
				m_virustype2 = "1";

				// map the Dynamic Eraser values to their virus type IDs
				if (nHexFlag == 0x12C)
					m_virustype1 = "14";
				else if (nHexFlag == 0xC8)
					m_virustype1 = "15";
				else
					m_virustype1 = "" + nHexFlag;
			}
		} catch (RuntimeException ex) {
			m_virustype1 = "4";
			m_virustype2 = "1";
		} catch (Exception ex) {
			m_virustype1 = "4";
			m_virustype2 = "1";
		}

		// set the event string by event type
		if ("5".equals(m_event_id) || "46".equals(m_event_id) || "51".equals(m_event_id)) {
			m_event_string = ("0".equals(m_virustype1)) ? "Virus found" : "2".equals(m_virustype1) ? "Virus found" : "3".equals(m_virustype1) ? "Virus found"
				: (m_virustype1 == null) ? "Virus found" : "Security risk found";

			if (isCompressedFile == true) {
				m_event_string = "Compressed File";
				ServerLogger.debugThreadFine("It's a Compressed File!");
			}
		}
		else if ("72".equals(m_event_id) || "75".equals(m_event_id))
			m_event_string = (110 == m_action2) ? "CAL Event"
				: "Forced Detection Event";
		else if ("71".equals(m_event_id))
			m_event_string = "Detection Whitelisted";
		else if ("19".equals(m_event_id))
			m_event_string = "Risk submitted";
	}

	private static boolean validateEventInfo(String version) {
		// The four event info types accepted in the first tab field of risk and tamper event data.
		return "101".equals(version) ? true : "201".equals(version) ? true : "301".equals(version) ? true : "401".equals(version) ? true : false;
	}

	private void fix_ap_action() {
		/*
		 * For version 8 clients, real time scan action 4 is changed to 98.
		 */
		if (4 == m_action0 && m_version_major >= 8) {
			// Only version-8 clients change action 4 to 98; 9 and later, and earlier versions,
			// keep 4.
			if (m_version_major == 8)
				m_action0 = 98;
			else if (m_version_major == 9 || m_version_major > 9) {
				// do nothing.
			}
		}
	}

	private void parseRiskEventData() throws ParseException {
		// Tab fields 0–11 fill the anomaly fields by position, and extra fields are ignored. Only
		// fields 9 and 10 must be integers; a bad value there is code 7.
		String[] eventDataFields = StringUtilities.parse(m_event_data, "\t");

		for (int i = 0; i < eventDataFields.length; i++) {
			try {
				switch (i) {
					case 0:
						m_eventinfotype = eventDataFields[i];
						break;
					case 1:
						m_anomaly_guid = eventDataFields[i];
						break;
					case 2:
						m_detection_count = eventDataFields[i];
						break;
					case 3:
						m_remediation_count = eventDataFields[i];
						break;
					case 4:
						m_actiontype = eventDataFields[i];
						break;
					case 5:
						m_action_operation = eventDataFields[i];
						break;
					case 6:
						m_action_operand = eventDataFields[i];
						break;
					case 7:
						m_anomaly_name = eventDataFields[i];
						break;
					case 8:
						m_categories = eventDataFields[i];
						break;
					case 9:
						m_actiontype_id = Integer.parseInt(eventDataFields[i]);
						break;
					case 10:
						m_action_operation_id = Integer.parseInt(eventDataFields[i]);
						break;
					case 11:
						{
							// Dashes are removed from the previous logging GUID, as they are for
							// the session ID.
							StringBuffer b = new StringBuffer(eventDataFields[i]);

							int idx = 0;
							while ((idx = b.indexOf("-")) != -1) {
								b.deleteCharAt(idx);
							}

							m_prev_logging_guid = b.toString();
						}
						break;
					default:
						break;
				}
			} catch (NumberFormatException nfe) {
				throw new ParseException(7, m_event_data);
			}
		}

		// accept an empty block
		if (eventDataFields.length > 1) {
			if (!validateEventInfo(m_eventinfotype)) {
				throw new ParseException(2, m_event_data);
			}
		}
	}

	private void parseEventData2(String strFullLine) throws ParseException {
		String[] eventDataFields = null;
		String _eventDataFieldValue = null;
		int i = 0;

		try {
			if ("71".equals(m_event_id)) { // 71 = detection whitelisted
				// For whitelisted detections, the secondary action code is stored as the whitelist
				// reason.
				m_heuristic_data.setWhitelistReason(m_action2);
			}

			eventDataFields = StringUtilities.parse(m_event_data2, "\t");

			// event 77 requires heuristic data fields
			if ("77".equals(m_event_id) == true && eventDataFields.length == 0)
				throw new ParseException(16);

			// The hash algorithm from field 3 is kept only long enough to tag the hash in field 4,
			// so that order is required. Field 0 is ignored.
			byte algorithm = 0;
			for (i = 0; i < eventDataFields.length; i++) {
				_eventDataFieldValue = eventDataFields[i];

				// "\~" stands for an escaped comma
				_eventDataFieldValue = _eventDataFieldValue.replace ("\\~", ",");

				switch (i) {
					case 1:
						m_heuristic_data.setCompanyName(_eventDataFieldValue);
						break;
					case 2:
						m_heuristic_data.setFileSize(Long.parseLong(_eventDataFieldValue));
						break;
					case 3:
						algorithm = Byte.parseByte(_eventDataFieldValue);
						break;
					case 4:
						m_heuristic_data.setHash(algorithm, _eventDataFieldValue);
						break;
					case 5:
						m_heuristic_data.setAppVersion(_eventDataFieldValue);
						break;
					case 6:
						m_heuristic_data.setSensitivity(Integer.parseInt(_eventDataFieldValue));
						break;
					case 7:
						m_heuristic_data.setDetectedScore(Byte.parseByte(_eventDataFieldValue));
						break;
					case 8:
						m_heuristic_data.setCOHEngineVersion(_eventDataFieldValue);
						break;
					case 9:
						String[] engineList = StringUtilities.parse(_eventDataFieldValue, ";");
						if (engineList.length > 0) {
							m_heuristic_data.setAppType(Integer.parseInt(engineList[0]));
						}
						break;
					case 10:
						{
							int intEventDataFieldValue = Integer.parseInt(_eventDataFieldValue);

							m_heuristic_data.setSubmit(intEventDataFieldValue == 1);
							break;
						}
					case 11:
						m_heuristic_data.setDetectionType(Byte.parseByte(_eventDataFieldValue));
						break;
					case 12:
						if (StringUtilities.isEmpty(_eventDataFieldValue) && !StringUtilities.isEmpty(getFilePath())) {
							try {
								// An empty app name falls back to the last part of the file path.
								// For example, "dir/sub/app.exe" gives "app.exe" when
								// File.separator is "/".
								String appName = getFilePath().substring(getFilePath().lastIndexOf(File.separator) + 1);
								_eventDataFieldValue = appName;
							} catch (Exception e) {
								ServerLogger.debugThreadFine("parseNativeLogRecord get application name from file path failed.");
							}
						}
						m_heuristic_data.setAppName(_eventDataFieldValue);
						break;
					case 13:
						{
							int intEventDataFieldValue = Integer.parseInt(_eventDataFieldValue);

							m_heuristic_data.setRemediate(intEventDataFieldValue == 1);
							break;
						}
					default:
						break;
				}
			}
		} catch (NumberFormatException nfe) {
			// Any bad number is code 7, and the message names the field index and its text.
			throw new ParseException(7, "Line: " + m_event_data2 + " -- field number: " + i + " -- data: " + _eventDataFieldValue);
		} catch (ParseException pe) {
			// Each ParseException, including code 16 for event 77 with no heuristic fields, is
			// thrown again with its code. The message becomes the full line, with a note added
			// when there were no fields.
			throw new ParseException(pe.getCode(), (eventDataFields == null || eventDataFields.length == 0) ? (
				"There are no heuristic application data fields -- " + strFullLine) : strFullLine);
		}
	}

	private void parseScanEventData() {
		// Colon-separated counts in order: threats, infected, files, omitted. Example:
		// "3:1:120:0".
		String[] eventDataFields = StringUtilities.parse(m_event_data, ":");

		if (eventDataFields.length == 0)
			return;

		// check if the field is valid
		if (eventDataFields.length == 1) {
			ServerLogger.log(Level.WARNING, "ScanEventData:  incorrect format <" + m_event_data + ">");
			return;
		}

		try {
			for (int i = 0; i < eventDataFields.length; i++) {
				switch (i) {
					case 0:
						m_threat_count = Integer.parseInt(eventDataFields[i]);
						break;
					case 1:
						m_infected_count = Integer.parseInt(eventDataFields[i]);
						break;
					case 2:
						m_file_count = Integer.parseInt(eventDataFields[i]);
						break;
					case 3:
						m_omitted_count = Integer.parseInt(eventDataFields[i]);
						break;
					default:
						break;
				}
			}
		} catch (NumberFormatException nfe) {
			ServerLogger.log(Level.WARNING, "ScanEventData:  incorrect format <" + m_event_data + ">");
		}
	}

	private void parseTamperEventData() throws ParseException {
		// Tab fields 0 (info type), 1 (caller PID), 2 (caller name), 3 (action type), 6 (target
		// path) and 8 (blocked flag) are used; the others are ignored.
		String[] eventDataFields = StringUtilities.parse(m_event_data, "\t");

		if (eventDataFields.length == 0)
			return;

		try {
			for (int i = 0; i < eventDataFields.length; i++) {
				switch (i) {
					case 0:
						m_eventinfotype = eventDataFields[i];
						break;
					case 1:
						m_caller_pid = Long.parseLong(eventDataFields[i]);
						break;
					case 2:
						// The pattern matches one or more backslashes, so each run becomes a
						// single '/'. For example, "C:\\\\dir\\x.exe" becomes "C:/dir/x.exe".
						m_caller_pname = eventDataFields[i].replaceAll("\\x5c+", "/");
						break;
					case 3:
						if (null != eventDataFields[i] && eventDataFields[i].trim().length() > 0) {
							int actionType = Integer.parseInt(eventDataFields[i]);

							if (actionType >= 0) {
								tamperActionType = actionType;
							} else {
								// A negative action type throws code 25. The catch below handles
								// only number errors, so this ends the parse.
								throw new ParseException(25);
							}
						}
						break;
					case 6:
						m_target_pathname = eventDataFields[i].replaceAll("\\x5c+", "/");
						break;
					case 8:
						m_bTamperBlocked = "1".equals(eventDataFields[i]);
						break;
					default:
						break;
				}
			}

		} catch (NumberFormatException nfe) {
			ServerLogger.log(Level.WARNING, "TamperEventData:  incorrect format <" + m_event_data + ">");
		}
		if (eventDataFields.length > 1)
			if (!validateEventInfo(m_eventinfotype))
				throw new ParseException(2, m_event_data);
	}

	/**
	 * Takes the source host and address from a firewall description. Example: "... (name(d.d.d.d),
	 * rest)" is cut from the first '(' to the last ')' and then to the first comma. The part in
	 * the inner parentheses becomes the source IP and the part before it the computer name.
	 */
	private void parseAttacker() {
		if (m_description == null || m_description.length() == 0) {
			return;
		}

		// first try, find "(" and ")"
		int idx1 = m_description.indexOf("(");
		if (idx1 == -1)
			return;

		int idx2 = m_description.lastIndexOf(")");
		if (idx2 == -1)
			return;

		String strAttack = m_description.substring(idx1 + 1, idx2).trim();

		// where is comma?
		int idxComma = strAttack.indexOf(",");
		if (idxComma == -1)
			return;

		String strSource = strAttack.substring(0, idxComma).trim();

		// strA is the text before the inner parenthesis, or the whole source part when there is
		// none. strB is filled only when both inner parentheses are found.
		String strA = ""; // could be either ip, or hostname
		String strB = ""; // could be either ip, or hostname

		idx1 = strSource.indexOf("(");
		if (idx1 != -1) {
			idx2 = strSource.lastIndexOf(")");

			if (idx2 != -1) // both strA and strB exist
			{
				strB = strSource.substring(idx1 + 1, idx2);
				strA = strSource.substring(0, idx1);
			} else
				strA = strSource;
		} else
			strA = strSource;

		// now we have strA and strB, try to put them into ip address and
		// computer name
		//check to see if the string is an IP address.
		//If it is the source IP address then we have to assign m_source_comp as empty string.
		if (strB.matches("^\\d+[.]\\d+[.]\\d+[.]\\d+")) {
			// strB is a IPv4 address
			m_source_ip = strB;
			m_source_comp = strA;
		} else if (strA.matches("^\\d+[.]\\d+[.]\\d+[.]\\d+")) {
			// strA is the IP address
			m_source_ip = strA;
			m_source_comp = "";
		} else {
			// both are host names
			m_source_comp = strA;
		}

		// The numeric form is recomputed only when some source IP is present; a rejected address
		// gives 0.
		if (m_source_ip.length() != 0) {
			try {
				m_source_ip_long = Util.getIPAddressAsLong(m_source_ip);
			} catch (ParseException pe) {
				m_source_ip_long = 0L;
			}
		}
	}
}
