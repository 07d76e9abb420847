/*
 * Turns one antivirus log line into the fields of a log record, from three layouts: a
 * comma-separated scan summary, a comma-separated virus, firewall or IDS line, and a tab-separated
 * SEP line whose blob column holds a comma-separated native line. Each parse method splits its
 * line, calls reset and fills the inherited m_ fields by column position. When a required column
 * or format is missing, it throws ParseException with a numeric code. Derived values then follow
 * in a set order: the event id picks the branch, virustypeconvert and loggerconvert turn raw flags
 * and logger ids into type and source strings, and helper parsers split the event data columns.
 * The is... accessors read these fields, so they reflect the last parse call made on the same
 * instance.
 */
package com.ralrora.scm.server.logreader.av;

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

//***************************************************************************
/**
 * Parses one single line of antivirus log information and saves the values
 * of each field into class member variables.
 */
//***************************************************************************

public class ParseSecurityRecord extends LogRecord implements VPCommon,
		TechExtensionCommon, IAVLogRecord {

	/**
	 * Fewest comma-separated entries a native line must have when its event id is a risk event; a
	 * shorter risk line fails with code 4 as soon as its id is read.
	 */
	private static final int REQ_FIELD_COUNT = 20;
	/**
	 * Bound on the log session id once its dashes are gone: a 36-character GUID with four dashes
	 * becomes 32 characters and passes, while anything longer fails the line with code 2.
	 */
	private static final int MAX_LOG_SESSION_GUID_LENGTH = 32;
	/**
	 * Whole raw flag value that marks a compressed file; virustypeconvert compares the decoded
	 * flag to it exactly, so a flag with any further bit set does not count.
	 */
	private static final long COMPRESSED_FILE = 0x80000000l;

	/**
	 * Constructor. (Protected to prevent instantiation by external clients.)
	 */
	protected ParseSecurityRecord() {
	}

	/**
	 * Returns a new SEPLogRecord on every call, exposed only through ISecurityLogRecord.
	 */
	public static ISecurityLogRecord getSecurityLogRecord() {
		SEPLogRecord psr = new SEPLogRecord();

		return psr;
	}

	/**
	 * Returns a new NativeLogRecord on every call, exposed only through INativeLogRecord.
	 */
	public static INativeLogRecord getNativeLogRecord() {
		NativeLogRecord psr = new NativeLogRecord();

		return psr;
	}

	// /////////////////////////////////////////////////////////////////////////////
	public void parseVirusScanRecord(String line) throws ParseException {
		// Reads the scan summary layout of thirteen comma-separated columns: time, scan id, event
		// word, description, computer, user, parent server, client group, server group and four
		// counts. A null or empty split throws code 4.
		String[] native_log = StringUtilities.parse(line, ",");
		reset();
		if (native_log == null || native_log.length == 0) {
			throw new ParseException(4, "AV data has 0 length");
		}
		try {
			// A line with fewer than thirteen entries runs past the array end, and the outer catch
			// turns that into code 4. Columns assigned before the missing one keep their new
			// values.
			m_alertdatetime = native_log[0]; // alert_date_time

			try {
				String strScanID = native_log[1]; // scan_id
				// A scan id that is not a decimal long becomes 0 instead of failing the line.
				m_scan_id = Long.parseLong(strScanID);
			} catch (NumberFormatException nfe) {
				m_scan_id = 0L;
			}

			m_event_string = native_log[2]; // -event

			m_description = native_log[3]; // -description
			// Commas inside these text columns arrive as '?', so 'a?b' is stored as 'a,b'.
			m_description = m_description.replace('?', ','); // restore commas

			m_computer = native_log[4]; // -computer

			m_user = native_log[5]; // -user
			m_user = m_user.replace('?', ','); // restore commas

			m_parentserver = native_log[6]; // -parentserver
			m_clientgroup = native_log[7]; // -clientgroup
			m_servergroup = native_log[8]; // -servergroup

			try {
				// A count that isn't a decimal integer leaves the field at its current value
				// without failing the line; the same holds for the three counts below.
				m_threat_count = Integer.parseInt(native_log[9]); // threats
			} catch (NumberFormatException nfe) {
			}
			try {
				m_infected_count = Integer.parseInt(native_log[10]); // infected
			} catch (NumberFormatException nfe) {
			}
			try {
				m_file_count = Integer.parseInt(native_log[11]); // files
			} catch (NumberFormatException nfe) {
			}
			try {
				m_omitted_count = Integer.parseInt(native_log[12]); // omitted
			} catch (NumberFormatException nfe) {
			}
		} catch (ArrayIndexOutOfBoundsException oob) {
			// unexpected condition
			throw new ParseException(4, oob
					.toString());
		}

		// The time check runs only after all columns are read, so a bad time on an otherwise
		// complete line fails with code 3 and the whole line as message.
		if (!Validate.validateDateTimeStr(m_alertdatetime)) {
			throw new ParseException(3, line);
		}

		try {
			// If m_sdf can't parse text that passed validation, the numeric time falls back to 0
			// rather than failing.
			m_lAlertDateTime = m_sdf.parse(m_alertdatetime).getTime();
		} catch (java.text.ParseException pe) {
			m_lAlertDateTime = 0L;
		}

		// Only these three exact lowercase words set an event id; any other word leaves m_event_id
		// untouched.
		if ("started".equals(m_event_string)) {
			m_event_id = "3";
		} else if ("completed".equals(m_event_string)) {
			m_event_id = "2";
		} else if ("cancelled".equals(m_event_string)) {
			m_event_id = "21";
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	public void parseVirusLogRecord(String line) throws ParseException {
		// Reads the virus, firewall and IDS layout, which needs entries 0 to 22, so at least 23
		// comma-separated entries; entries 2 and 15 are never read. Entries 23 to 25 are optional
		// and are read only together, when the line has 26 or more.
		String[] native_log = StringUtilities.parse(line, ",");
		reset();
		if (native_log == null || native_log.length == 0) {
			throw new ParseException(4, "AV data has 0 length");
		}

		try {
			m_alertdatetime = native_log[0]; // alert datetime

			m_event_string = native_log[1]; // event

			// The event word sets the event id before any other column is read. A word outside the
			// three accepted ones fails the line with code 8.
			if ("Virus found".equals(m_event_string)) {
				m_event_id = "5";
			} else if ("FW Violation Event".equals(m_event_string)) {
				m_event_id = "512000";
			} else if ("IDS Event".equals(m_event_string)) {
				m_event_id = "492001";
			} else {
				throw new ParseException(8, line);
			}

			// computer
			m_computer = native_log[3];

			// originating user
			m_user = native_log[4];
			m_user = m_user.replace('?', ','); // restore commas

			m_virus = native_log[5];

			m_file = native_log[6];
			m_file = m_file.replace('?', ','); // restore commas

			try {
				m_action0 = Integer.parseInt(native_log[7]);
			} catch (NumberFormatException nfe) {
				m_action0 = -1;
			}

			try {
				m_action1 = Integer.parseInt(native_log[8]);
			} catch (NumberFormatException nfe) {
				m_action1 = -1;
			}

			m_description = native_log[9]; // description
			m_description = m_description.replace('?', ','); // restore commas
			// Besides the '?' substitution, the literal texts 0x22 and 0x2c become a double quote
			// and a comma, so 'say 0x22hi0x22' is stored as 'say "hi"'.
			m_description = m_description.replace("0x22", "\"");
			m_description = m_description.replace("0x2c", ",");

			m_servergroup = native_log[10]; // server group name

			m_clientgroup = native_log[11]; // group name

			m_parentserver = native_log[12]; // parent server name

			try {
				m_action2 = Integer.parseInt(native_log[13]);
			} catch (NumberFormatException nfe) {
				m_action2 = -1;
			}

			m_source_str = native_log[14]; // source

			m_ip_address = native_log[16]; // computer IP addr
			try {
				// An address Util can't convert leaves the numeric form at 0, while the text form
				// stays as given; the source IP below works the same way.
				m_ip_long = Util.getIPAddressAsLong(m_ip_address);
			} catch (ParseException pe) {
				m_ip_long = 0L;
			}

			m_source_comp = native_log[17]; // the name of the source computer

			m_source_ip = native_log[18]; // source IP
			try {
				m_source_ip_long = Util.getIPAddressAsLong(m_source_ip);
			} catch (ParseException pe) {
				m_source_ip_long = 0L;
			}

			m_virustype_raw = native_log[19]; // raw risk type flags

			m_log_session_id = native_log[20]; // Log Session ID

			m_enddatetime = native_log[21]; // end date time

			// event count
			try {
				// Unlike the action and category columns, a non-numeric event count fails the line
				// with code 7.
				m_event_count = Integer.parseInt(native_log[22]); // event count
			} catch (NumberFormatException nfe) {
				throw new ParseException(7, line);
			}

			// With 25 or fewer entries, the eraser category and both dyna categories keep their
			// current values.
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
			// unexpected condition
			throw new ParseException(4,
					oob.toString());
		}

		if (!Validate.validateDateTimeStr(m_alertdatetime)) {
			throw new ParseException(3, line);
		}

		try {
			m_lAlertDateTime = m_sdf.parse(m_alertdatetime).getTime();
		} catch (java.text.ParseException pe) {
			m_lAlertDateTime = 0L;
		}

		try {
			// The end time comes from column 21 and is never validated; if m_sdf can't parse it,
			// it becomes 0 without failing.
			m_lEndDateTime = m_sdf.parse(m_enddatetime).getTime();
		} catch (java.text.ParseException pe) {
			m_lEndDateTime = 0L;
		}

		// Of the ids this method can set (5, 512000 and 492001), only 5 is a risk event.
		// virustypeconvert runs first because the virus test right after reads m_virustype1.
		if (isRiskEvent()) {
			virustypeconvert();
			// determine virus vs. non-virus
			m_bIsVirus = ("0".equals(m_virustype1)) || ("2".equals(m_virustype1))
					|| ("3".equals(m_virustype1));

			// set IsThreatActive to inactive if it was remediated
			m_bIsThreatActive = true;

			// Any of the listed m_action0 codes marks the threat inactive; action 4, for example,
			// is not listed and leaves it active.
			if ((m_action0 == 1) || (m_action0 == 3) || (m_action0 == 5)
					|| (m_action0 == 6) || (m_action0 == 13)
					|| (m_action0 == 14) || (m_action0 == 17)
					|| (m_action0 == 18) || (m_action0 == 19)
					|| (m_action0 == 20) || (m_action0 == 98)
					|| (m_action0 == 100) || (m_action0 == 101)
					|| (m_action0 == 200) || (m_action0 == 500)
			) {
				m_bIsThreatActive = false;
			}
		}

		// Firewall lines, with id 512000, get their source computer and IP from the description
		// via parseAttacker; IDS lines do not.
		if (isFirewallEvent()) {
			  parseAttacker();
		}
		
	}

	// ////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////
	public void parseSEPLogRecord(String line) throws ParseException {
		// Reads the tab-separated SEP layout: columns 0 to 4 are ids, 7 and 8 are times in
		// milliseconds, 9 is a hex event count and 10 is a blob whose first line is a native
		// record. The blob is parsed first through parseNativeLogRecord, which calls reset. Only
		// then are the SEP columns applied, so their nonzero times replace the ones taken from the
		// blob.
		String[] sepFields = StringUtilities.parse(line, "\t");
		if (sepFields == null || sepFields.length == 0) {
			throw new ParseException(4,
					"Log line has 0 length");
		}
		String blob = null;
		try {
			// A line with fewer than eleven tab columns has no blob; this is logged as a warning
			// and fails with code 4.
			blob = sepFields[10];
		} catch (ArrayIndexOutOfBoundsException oob) {
			ServerLogger.debugThread(Level.WARNING,
					"parseSEPLogRecord blob doesn't exist:"
							+ oob.getLocalizedMessage());
			throw new ParseException(4,
					line);
		}

		// create a line reader for the BLOB
		try {
			// Util.stringToBytes turns the blob text into bytes, which are read back as UTF-8.
			// Only the first line of the blob is parsed, and any further lines are ignored.
			ByteArrayInputStream bis = new ByteArrayInputStream(
					com.ralrora.scm.server.logreader.Util.stringToBytes(blob));

			BufferedReader in = new BufferedReader(new InputStreamReader(
					bis,"UTF-8"));

			// line reader gives back one line, or null if eof
			String av_line = in.readLine();

			// A blob with no first line, or an empty one, fails with code 4 before the native
			// parser runs.
			if (av_line == null || av_line.length() == 0) {
				throw new ParseException(
						4,
						"AV data has 0 length");
			}

			parseNativeLogRecord(av_line);

		} catch (UnsupportedEncodingException use) {
			throw new ParseException(1, line);
		} catch (IOException ioe) {
			throw new ParseException(1, line);
		}catch (ArrayIndexOutOfBoundsException oob) {
			// Index errors escaping the native parse are logged together with the whole SEP line
			// and reported as code 4, the same code as a short SEP line.
			ServerLogger.debugThread(Level.WARNING, line);
			ServerLogger.debugThread(Level.WARNING,"parseNativeLogRecord ArrayIndexOutOfBoundsException." + oob.getLocalizedMessage());
			throw new ParseException(4,	line);
		}
		try {
			m_domainID = sepFields[0];
			m_siteID = sepFields[1];
			m_serverID = sepFields[2];
			m_groupID = sepFields[3];
			m_computerID = sepFields[4];

			// Agent id and hardware key are trailing columns, read only when the line has more
			// than eleven columns.
			if (sepFields.length > 11) {
				m_agent_id = sepFields[11];
				m_hardware_key = sepFields[12];
			}

			try {
				// Column 7 is taken as milliseconds since the epoch. Zero or a non-numeric value
				// keeps the alert time from the blob; otherwise both the number and its m_sdf text
				// are replaced.
				long l = Long.parseLong(sepFields[7]);
				if (l != 0) {
					m_lAlertDateTime = l;
					m_alertdatetime = m_sdf.format(new Date(l));
				}
			} catch (NumberFormatException nfe) {
			}

			// The end time defaults to the alert time chosen above, and a nonzero numeric column 8
			// replaces it.
			m_lEndDateTime = m_lAlertDateTime;
			m_enddatetime = m_alertdatetime;

			try {
				long l = Long.parseLong(sepFields[8]);
				if (l != 0) {
					m_lEndDateTime = l;
					m_enddatetime = m_sdf.format(new Date(l));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				// The count is hex without a prefix, so '1a' gives 26. A count of 0 is stored as
				// 1, and a non-hex value fails with code 7.
				m_event_count = Integer.decode("0x" + sepFields[9]);
				if  (m_event_count == 0 ) {
					m_event_count = 1;
				}
			} catch (NumberFormatException nfe) {
				throw new ParseException(7, line);
			}

		} catch (ArrayIndexOutOfBoundsException oob) {
			throw new ParseException(4,
					line);
		}
	}

	/**
	 * Parse the log line values into its respective attributes
	 * 
	 * @param line -
	 *            the input log line
	 */
	// ////////////////////////////////////////////////////////////////
	public void parseNativeLogRecord(String line) throws ParseException {

		// Reads the native comma-separated layout by walking every entry and branching on its
		// index. Columns that follow a quoted field spread over several entries are found at their
		// nominal index plus shift. Entry 0 must be a valid time and entry 1 a risk, scan or
		// tamper id, and risk lines need REQ_FIELD_COUNT entries. After the loop come the version
		// and the event-type specific data.
		String[] native_log = StringUtilities.parse(line, ",");
		reset();

		if (native_log == null || native_log.length == 0) {
			throw new ParseException(4,
					"AV data has 0 length");
		}

		// quoted fields containing commas span several array entries;
		// shift tracks how far the following fields moved
		int shift = 0;
		// shift2 counts the extra entries joined into the description and is reused for the
		// acknowledgement text. Each time it is added into shift once its field is done.
		int shift2 = 0;

		for (int i = 0; i < native_log.length; i++) {
			if (i == 0) {
				// The raw time column passes through Util.savce_time, and the result must pass
				// Validate or the whole line fails with code 3.
				m_alertdatetime = Util.savce_time(native_log[i]);

				if (!Validate.validateDateTimeStr(m_alertdatetime)) {
					throw new ParseException(3,
							line);
				}

				try {
					m_lAlertDateTime = m_sdf.parse(m_alertdatetime).getTime();
				} catch (java.text.ParseException pe) {
					m_lAlertDateTime = 0L;
				}

				// When no end time is set, it starts equal to the alert time, since this layout
				// has no end column of its own; parseSEPLogRecord may replace both later.
				if (m_lEndDateTime == 0L) {
					m_enddatetime = m_alertdatetime;
					m_lEndDateTime = m_lAlertDateTime;
				}
			} else if (i == 1) { // ID
				m_event_id = native_log[i];

				// The id check runs on entry 1, before any later column is read, so lines of other
				// event types fail early with code 8.
				if (!(isRiskEvent() || isScanEvent() || isTamperEvent())) {
					throw new ParseException(8,
							line);
				}

				if (isRiskEvent() && native_log.length < REQ_FIELD_COUNT) {
					throw new ParseException(
							4, line);
				}
			} else if (i == 2) {
				m_category_id = native_log[i];
			} else if (i == 3) {
				m_logger_id = native_log[i];
			} else if (i == 4) {
				m_computer = native_log[i];
			} else if (i == 5) {
				m_user = native_log[i];
				m_user = m_user.replace('?', ','); // restore commas
			} else if (i == 6) {
				m_virus = native_log[i];
			}
			else if (i == 7) {
				// A file path starting with a quote may have been cut at its commas. Following
				// entries are appended, with the comma restored, until the text ends with a quote.
				// The entries "C:\dir and a.txt" join to C:\dir,a.txt once the quotes are
				// stripped, with shift 1. If the line runs out first, a closing quote is added so
				// the stripping still works.
				if (native_log[i].startsWith("\"")) {
					StringBuffer buffer = new StringBuffer(native_log[i]);
					while (!buffer.toString().endsWith("\"")) {

						// ending without " found
						if (i + shift + 1 == native_log.length) {
							ServerLogger.debugThread(Level.FINE,
									native_log[i + shift]);
							ServerLogger
									.debugThread(
											Level.FINE,
											"parseNativeLogRecord LI_FILE without ending double quotation");
							buffer.append("\"");
							break;
						}
						shift++;
						buffer.append(",");
						buffer.append(native_log[i + shift]);
					}
					native_log[i] = buffer.substring(1,
							buffer.length() - 1);
				}
				// windows path separators to local ones
				m_file = native_log[i].replace('\\', File.separatorChar);
				// Jumping past the joined entries keeps the loop from reading them again as later
				// columns.
				i += shift;
			} else if (i == 8 + shift) {
				try {
					// Entries 8, 9 and 10 fill m_action1, m_action2 and m_action0 in that order; a
					// non-integer gives -1.
					m_action1 = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_action1 = -1;
				}
			} else if (i == 9 + shift) {
				try {
					m_action2 = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_action2 = -1;
				}
			} else if (i == 10 + shift) {
				try {
					m_action0 = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_action0 = -1;
				}
			} else if (i == 11 + shift) {
				m_virustype_raw = native_log[i];
			} else if (i == 60 + shift) { // ERASER CATEGORY
				// Columns 60 to 62 are tested before column 12 in this chain, but each index
				// matches only one branch, so the order changes nothing.
				m_eraser_cat = native_log[i];
			} else if (i == 61 + shift) { // DYNA_UBER_CAT
				try {
					m_dyna_uber = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_dyna_uber = -1;
				}
			} else if (i == 62 + shift) { // DYNA_UBER_SUB_CAT
				try {
					m_dyna_sub_cat = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_dyna_sub_cat = -1;
				}
			} else if (i == 12 + shift) {
				m_flags = native_log[i];
			} else if (i == 13 + shift) { // description
				// Unlike the file path, a joined description keeps its surrounding quotes, and an
				// unterminated one is stored as found, without an added quote.
				if (native_log[i].startsWith("\"")) {
					StringBuffer buffer = new StringBuffer(native_log[i]);
					while (!buffer.toString().endsWith("\"")) {
						// ending without " found
						if ((i + shift2 + 1) == native_log.length) {
							ServerLogger.debugThread(Level.FINE,
									native_log[i]);
							ServerLogger.debugThread(Level.FINE,
									native_log[i + shift2]);
							ServerLogger
									.debugThread(
											Level.FINE,
											"parseNativeLogRecord LI_DESCRIPTION without ending double quotation");
							break;
						}
						shift2++;
						buffer.append(",");
						buffer.append(native_log[i + shift2]);
					}

					native_log[i] = buffer.toString();
				}
				m_description = native_log[i];
				i += shift2;
				// Adding shift2 to shift moves every later column index past the description's
				// extra entries.
				shift += shift2;
			} else if (i == 14 + shift) {
				try {
					String strScanID = native_log[i];
					m_scan_id = Long.parseLong(strScanID);
				} catch (NumberFormatException nfe) {
					m_scan_id = 0L;
				}

			}
			// SKIP MGR_APP_PRODUCT_VERSION 15
			else if (i == 17 + shift) { // EVENT_DATA
				// The event data is split later by the event-type parsers: on tabs for risk and
				// tamper events, on colons for scan events.
				m_event_data = native_log[i];
			} else if (i == 18 + shift) {
				try {
					String strVBINID = native_log[i];
					// A VBin id that is not a decimal long falls back to 0.
					m_vbin_id = Long.parseLong(strVBINID);
				} catch (NumberFormatException nfe) {
					m_vbin_id = 0L;
				}
			} else if (i == 19 + shift) { // VIRUS_ID
				m_virus_id = native_log[i];
			} else if (i == 21 + shift) { // ACCESS_TYPE
				m_access_type = native_log[i];
			}
			// 	SKIP SOURCE 22
			else if (i == 31 + shift) { // PARENT
				m_parentserver = native_log[i];
			}
			// 	SKIP Domain 32
			else if (i == 33 + shift) { // GROUPNAME
				m_clientgroup = native_log[i];
			} else if (i == 34 + shift) { // IP
				m_ip_address = "";
				if (native_log[i].startsWith("(IP)-")) {
					m_ip_address = native_log[i].substring(5);
				}
			} else if (i == 35 + shift) { // SERVERGROUP
				m_servergroup = native_log[i];
			} else if (i == 36 + shift) { // domain,workgroup
				m_nt_domain = native_log[i];
			} else if (i == 37 + shift) { // MAC
				m_macaddr = native_log[i];
			}
			else if (i == 38 + shift) {
				// After the loop, this version text is split into major and minor numbers, which
				// isSideEffect and fix_ap_action read.
				m_version = native_log[i];
				m_av_product_version = m_version;
			} else if (i == 39 + shift) {
				m_source_comp = native_log[i];
			} else if (i == 40 + shift) {
				m_source_ip = native_log[i];
				try {
					m_source_ip_long = Util.getIPAddressAsLong(m_source_ip);
				} catch (com.ralrora.scm.server.logreader.ParseException pe) {
					m_source_ip_long = 0L;
				}
			} else if (i == 41 + shift) {
				m_action1_status = native_log[i];
			} else if (i == 42 + shift) {
				m_action2_status = native_log[i];
			}
			else if (i == 54 + shift) {
				m_status_flag = native_log[i];
			}
			else if (i == 56 + shift) { // LOGSESSION_GUID
				// Dashes are removed before the length test, so only the GUID's own characters
				// count toward the limit.
				StringBuffer b = new StringBuffer(native_log[i]);
				int idx = 0;
				while ((idx = b.indexOf("-")) != -1) {
					b.deleteCharAt(idx);
				}

				m_log_session_id = b.toString();
				if (m_log_session_id.length() > MAX_LOG_SESSION_GUID_LENGTH) {
					throw new ParseException(
							2, line);
				}
			}
			else if (i == 58 + shift) { // LOGIN_DOMAIN
				m_login_domain = native_log[i];
			} else if (i == 59 + shift) { // EVENT_DATA_2
				m_event_data2 = native_log[i];
			} else if (i == 68 + shift) { // REPUTATION_URL
				// Quoted reputation URLs are joined like the other quoted columns, with
				// local_shift counting the extra entries. The stored URL has every double quote
				// removed, while the domain is taken from the joined text as it stands.
				int local_shift = 0;

				if (native_log[i].startsWith("\"")) {
					StringBuffer buffer = new StringBuffer(native_log[i]);
					while (!buffer.toString().endsWith("\"")) {
						// ending without " found
						if ((i + local_shift + 1) == native_log.length) {
							ServerLogger.debugThread(Level.FINE,
									native_log[i]);
							ServerLogger.debugThread(Level.FINE,
									native_log[i + local_shift]);
							ServerLogger
									.debugThread(
											Level.FINE,
											"parseNativeLogRecord LI_REPUTATION_URL without ending double quotation");
							break;
						}
						local_shift++;
						buffer.append(",");
						buffer.append(native_log[i + local_shift]);
					}

					native_log[i] = buffer.toString();
				}
				String url = native_log[i];
				url = url.replace("\"", "");
				m_heuristic_data.setReputationURL(url);
				// parse out web domain name from url
				
				String webDomain = parseWebDomainFromURL(native_log[i]);
				m_heuristic_data.setWebDomainName(webDomain);
				i += local_shift;
				// Both local_shift and shift grow here, so the following columns move past the
				// URL's extra entries.
				shift += local_shift;
			} else if (i == 69 + shift) { // REPUTATION_CREATOR
				String nativeLogStr = native_log[i];			
				// Backslashes become forward slashes in this first entry only; entries appended
				// while joining are added unchanged.
				nativeLogStr = nativeLogStr.replace('\\', '/');			

				StringBuffer buffer = new StringBuffer(nativeLogStr);
				int local_shift = 0;
				if (native_log[i].startsWith("\"")) {					
					while (!buffer.toString().endsWith("\"")) {
						// ending without " found
						if ((i + local_shift + 1) == native_log.length) {
							ServerLogger.debugThread(Level.FINE,
									native_log[i]);
							ServerLogger.debugThread(Level.FINE,
									native_log[i + local_shift]);
							ServerLogger
									.debugThread(
											Level.FINE,
											"parseNativeLogRecord LI_REPUTATION_CREATOR without ending double quotation");
							break;
						}
						local_shift++;
						buffer.append(",");
						buffer.append(native_log[i + local_shift]);						
					}
					native_log[i] = buffer.toString();
				}
				
				// The creator is stored with its quotes, unlike the URL.
				m_heuristic_data.setReputationCreator(buffer.toString());
				i += local_shift;
				shift += local_shift;
			} else if (i == 63 + shift) {
				try {
					String byteString = native_log[i];
					// Empty heuristic columns are skipped. A malformed number is logged as severe,
					// and it does not fail the line, nor does a ParseException from the setter;
					// the same holds for columns 63 to 71.
					if (!StringUtilities.isEmpty(byteString)) {
						m_heuristic_data.setDisplayMode(Byte
								.parseByte(byteString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger
							.log(
									Level.SEVERE,
									"EventData:  need attention :  invalid display mode format> "
											+ nfe.getMessage());
					ServerLogger.debugThread(nfe);					
				} catch (com.ralrora.scm.server.logreader.ParseException pe) {
					ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 64 + shift) {
				try {
					String byteString = native_log[i];
					if (!StringUtilities.isEmpty(byteString)) {
						m_heuristic_data.setReputationDisposition(Byte
								.parseByte(byteString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger
							.log(
									Level.SEVERE,
									"EventData:  need attention : invalid  reputation disposition value > "
											+ nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (com.ralrora.scm.server.logreader.ParseException pe) {
					ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 65 + shift) {
				try {
					String intString = native_log[i];
					if (!StringUtilities.isEmpty(intString)) {
						m_heuristic_data.setReputatonConfidence(Integer
								.parseInt(intString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger
							.log(
									Level.SEVERE,
									"EventData:  need attention : invalid  reputation confidence value > "
											+ nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (com.ralrora.scm.server.logreader.ParseException pe) {
					ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 66 + shift) { // Reputation (First Seen)
				try {
					String longString = native_log[i];
					if (!StringUtilities.isEmpty(longString)) {
						m_heuristic_data.setReputationFirstSeen(Long
								.parseLong(longString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE,
							"EventData:  need attention : invalid  for first seen  value > "
									+ nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (com.ralrora.scm.server.logreader.ParseException pe) {
					ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 70 + shift) { // CIDS_STATUS
				try {
					String byteString = native_log[i];
					if (!StringUtilities.isEmpty(byteString)) {
						m_heuristic_data.setCIDSState(Byte
								.parseByte(byteString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger
							.log(Level.SEVERE,
									"EventData:  need attention :: incorrect  CIDS  value > "
											+ nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (com.ralrora.scm.server.logreader.ParseException pe) {
					ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 67 + shift) { // Reputation (Prevalence)
				try {
					String intString = native_log[i];
					if (!StringUtilities.isEmpty(intString)) {
						m_heuristic_data.setReputationPrevalence(Integer
								.parseInt(intString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE,
							"EventData:  incorrect  for Prevalence  value > "
									+ nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (com.ralrora.scm.server.logreader.ParseException pe) {
					ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 71 + shift) { // BEHAVIOR_MITIGATION_RISK_LEVEL
				try {
					String byteString = native_log[i];
					if (!StringUtilities.isEmpty(byteString)) {
						m_heuristic_data.setBehaviorRisklevel(Byte
								.parseByte(byteString));
					}
				} catch (NumberFormatException nfe) {
					ServerLogger.log(Level.SEVERE,
							"EventData:  incorrect  for Risk Level  value > "
									+ nfe.getMessage());
					ServerLogger.debugThread(nfe);
				} catch (com.ralrora.scm.server.logreader.ParseException pe) {
					ServerLogger.debugThreadWarning(pe.getMessage());
				}
			} else if (i == 72 + shift) { // detection_source_category
				// A detection source that isn't an integer is set to -1, which the risk branch
				// after the loop replaces with a value derived from m_virustype1.
				try {
					m_threat_detection_type = Integer
							.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_threat_detection_type = -1;
				}
			} else if (i == 73 + shift) { // acknowledge_text
				// shift2 is cleared before reuse because it still holds the description's extra
				// entry count.
				shift2 = 0;
				if (native_log[i].startsWith("\"")) {
					StringBuffer buffer = new StringBuffer(native_log[i]);
					while (!buffer.toString().endsWith("\"")) {
						// ending without " found
						if ((i + shift2 + 1) == native_log.length) {
							ServerLogger.debugThread(Level.FINE,
									native_log[i]);
							ServerLogger.debugThread(Level.FINE,
									native_log[i + shift2]);
							ServerLogger
									.debugThread(
											Level.FINE,
											"parseNativeLogRecord LI_ACKNOWLEDGE_TEXT without ending double quotation");
							break;
						}
						shift2++;
						buffer.append(",");
						buffer.append(native_log[i + shift2]);
					}

					native_log[i] = buffer.toString();
				}
				String acknowlegementText = native_log[i];
				m_heuristic_data.setAcknowledgementText(acknowlegementText);
				i += shift2;
				shift += shift2;
			} else if (i == 43 + shift) { // productname
				m_av_product_name = native_log[i];
			}
			else if (i == 74 + shift) { // vsic_scan
				try {
					// Scan index fields that aren't integers, here and for the duration, become 0
					// rather than failing.
					m_vsic_scan = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_vsic_scan = 0;
				}
			} else if (i == 75 + shift) { // scan_idx
				m_scan_idx = native_log[i];
			} else if (i == 79 + shift) { // scan_command_guid
				m_scan_command_guid = native_log[i];
			} else if (i == 76 + shift) { // scan_duration
				try {
					m_scan_duration = Integer.parseInt(native_log[i]);
				} catch (NumberFormatException nfe) {
					m_scan_duration = 0;
				}
			} else if (i == 77 + shift) { // scan_start_datetime
				// The scan start time gets the same conversion and check as entry 0 and fails the
				// line with code 3 if invalid.
				m_scan_start_datetime = Util
						.savce_time(native_log[i]);

				if (!Validate.validateDateTimeStr(m_scan_start_datetime)) {
					throw new ParseException(
							3, line);
				}
			}
		} 


		
		// version
		String[] versioninfo = StringUtilities.parse(m_version, ".");
		try {
		// Only the first two dot-separated parts are read, so '12.1.671' gives major 12 and minor
		// 1. A missing or non-numeric part leaves the remaining numbers unchanged.
		m_version_major = Integer.parseInt(versioninfo[0]);
		m_version_minor = Integer.parseInt(versioninfo[1]);
		} catch (NumberFormatException  nfe) {
		}
		catch (ArrayIndexOutOfBoundsException  oob) {
		}

		if (isRiskEvent()) {
			// parseRiskEventData runs before the id adjustments below, so for event 5 the
			// operation id, type id and operand it set are overwritten.
			parseRiskEventData();

			
			if ("46".equals(m_event_id) || "72".equals(m_event_id)) {
				m_action0 = 99; // VS_ACT_LOG
			} else if ("5".equals(m_event_id)) { // file
				// For event 5, the operation id is the action code offset by 1000, so action 4
				// gives 1004, and the operand becomes the file path.
				m_action_operation_id = m_action0 + 1000;
				m_actiontype_id = 2001;
				m_action_operand = m_file;
			}
			else if ("19".equals(m_event_id)) {
				m_action0 = 500; // VS_ACT_VENDOR_SPECIFIC;
				m_action1 = 500; // VS_ACT_VENDOR_SPECIFIC;
				m_action2 = 500; // VS_ACT_VENDOR_SPECIFIC;
			}

			// virustypeconvert must run before the default below, which reads m_virustype1. It
			// also rewrites m_event_string, so the string checks further down see the converted
			// value.
			virustypeconvert();
			if (m_threat_detection_type == -1){
				// default to value of m_virustype1
				if (m_virustype1.equals("3") || m_virustype1.equals("14") ) {
					m_threat_detection_type = 1;
				} else {
					m_threat_detection_type = 0;
				}
			}
			// loggerconvert sets m_source_str, which the source checks below read, and for
			// real-time scans it may change m_action0 before the active test uses it.
			loggerconvert();
			// determine virus vs. non-virus
			m_bIsVirus = ("0".equals(m_virustype1))
					|| ("2".equals(m_virustype1))
					|| ("3".equals(m_virustype1));

			// parseEventData2 fills m_heuristic_data, whose remediate setting the heuristic check
			// just below reads.
			parseEventData2(line);

			if ("Heuristic Scan".equals(m_source_str)
					|| "SymELAM".equals(m_source_str) 
					|| "77".equals(m_event_id)) {
				// A security risk from these sources that should not be remediated and has action
				// 4 is reported as a potential risk instead.
				if ("Security risk found".equals(m_event_string)
						&& !m_heuristic_data.shouldRemediate()
						&& m_action0 == 4) {
					m_event_string = "Potential risk found";
				}
			}		
			// convert back to potential risk found
			if ("PowerEraser".equals(m_source_str)) {
				m_event_string = "Potential risk found";
			}

			// set IsThreatActive to inactive if it was remediated
			if ("71".equals(m_event_id)
					|| "77".equals(m_event_id)
					|| "Potential risk found".equals(m_event_string)
					|| m_action0 == 99 || (m_action0 == 1) || (m_action0 == 3)
					|| (m_action0 == 5) || (m_action0 == 6)
					|| (m_action0 == 13) || (m_action0 == 14)
					|| (m_action0 == 17) || (m_action0 == 18)
					|| (m_action0 == 19) || (m_action0 == 20)
					|| (m_action0 == 98) || (m_action0 == 100)
					|| (m_action0 == 101) || (m_action0 == 200)
					|| (m_action0 == 500)
					|| (("Compressed File".equals(m_event_string))
							&& (m_action0 == 4)) 

			) {
				// Whitelisted and potential-risk results, any of the listed action codes, and a
				// compressed file with action 4 all count as inactive.
				m_bIsThreatActive = false;
			} else {
				// Any other heuristic detection is inactive as well, and its action becomes 98
				// unless it is event 75 with secondary action 4.
				if ("Heuristic Scan".equals(m_source_str)) {
					m_bIsThreatActive = false;
					if (!"75".equals(m_event_id) || m_action1 != 4) {
						m_action0 = 98;
					}

				} else {
					m_bIsThreatActive = true;
				}
			}
		} else if (isScanEvent()) {
			// Scan events also get their source string; counts are read only for ids 2, 21 and 65.
			loggerconvert();
			if (("2".equals(m_event_id)) || ("21".equals(m_event_id))
					|| ("65".equals(m_event_id))) {
				parseScanEventData();
			}

			if ("3".equals(m_event_id)) {
				m_event_string = "started";
			} else if ("65".equals(m_event_id)) {
				m_event_string = "suspended";
			} else if ("2".equals(m_event_id)) {
				m_event_string = "completed";
			} // for Evidence of Compromise parsing adapter
			else if ("94".equals(m_event_id)) {
				m_event_string = "EvidenceOfCompromise XML parsing failed";  
			} // for Power Eraser only
			else if (("21".equals(m_event_id))
					&&  ("Power Eraser scan aborted due to errors.".equals(m_description))) {
				m_event_string = "error";  
			} else {
				m_event_string = "cancelled";
			}
		} else if (isTamperEvent()) {
			parseTamperEventData();
		}
	}

	public String parseWebDomainFromURL(String url) {
		if (url != null && url.length() > 0 ) {
			String pattern = "^(?:[^/]+://)?([^/:]+)";		
			Matcher matcher = Pattern.compile(pattern).matcher(url);
			if (matcher.find()){		
				int start = matcher.start(1);
				int end = matcher.end(1);
				return url.substring(start,end);
			}
		}
		return "";
	
	}
	
	// ///////////////////////////////////////////////////////////
	// interface accessor methods
	// ///////////////////////////////////////////////////////////

	public boolean isVirus() {
		return m_bIsVirus;
	}

	public boolean isThreatActive() {
		return m_bIsThreatActive;
	}

	public boolean isSideEffect() {
		// Only event id 5 can be a side effect. For version 10.0, a nonempty session id other than
		// 0 suffices. From 10.1 on, the same session id is required, and for real-time scans with
		// event data the event info type must also lie within 100 to 199, so '101' qualifies and
		// '201' does not. Versions below 10 give false.
		boolean ret = false;

		if (!("5".equals(m_event_id))) {
			return false;
		}

		if (m_version_major == 10 && m_version_minor == 0) {
			if (m_log_session_id.length() != 0 && !("0".equals(m_log_session_id)) ) {
				ret = true;
			}
		} else if (m_version_major > 10 || (m_version_major == 10
				&& m_version_minor >= 1)) {
			if (!(m_log_session_id.length() != 0 && !("0".equals(m_log_session_id)) )) {
				return false;
			}
			if ("Real Time Scan".equals(m_source_str) && m_event_data.length() != 0) {
				try {
					// A non-numeric event info type leaves the result false.
					int nEventInfoType = Integer
							.parseInt(m_eventinfotype);
					if (nEventInfoType >= 100 && nEventInfoType <= 199) {
						ret = true;
					}
				} catch (NumberFormatException nfe) {
				}
			} else {
				ret = true;
			}
		}

		return ret;
	}

	public boolean isRiskEvent() {
		// Ids are compared as exact decimal strings, so a padded value such as 05 matches none of
		// them.
		return ("5".equals(m_event_id)) 
				|| ("46".equals(m_event_id))
				|| ("51".equals(m_event_id))
				|| ("47".equals(m_event_id))
				|| ("48".equals(m_event_id))
				|| ("49".equals(m_event_id))
				|| ("50".equals(m_event_id))
				|| ("72".equals(m_event_id))
				|| ("75".equals(m_event_id))
				|| ("71".equals(m_event_id))
				|| ("77".equals(m_event_id))
				|| ("19".equals(m_event_id))
				;
	}

	public boolean isScanEvent() {
		return ("3".equals(m_event_id))
				|| ("65".equals(m_event_id))
				|| ("2".equals(m_event_id))
				|| ("21".equals(m_event_id))
				// add for EVIDENCE_OF_COMPROMISE_PARSING_ERROR
				|| ("94".equals(m_event_id)) 
			  ;
	}

	public boolean isTamperEvent() {
		return ("45".equals(m_event_id));
	}

	public boolean isFirewallEvent() {
		return "512000".equals(m_event_id);
	}

	public boolean isIDSEvent() {
		return "492001".equals(m_event_id);
	}

	/**
	 * Decodes m_logger_id, given in decimal or in hex with 0x, and picks either its high 16 bits
	 * or its low byte as the source code. When all bits of 0x65, or of 0x66, are set, the high
	 * half is used: 0x00100065 gives 16, Heuristic Scan. Otherwise the low byte is used: 2 gives
	 * Real Time Scan and triggers fix_ap_action. Any failure leaves an empty source string.
	 */
	private void loggerconvert() {
		try {
			int nLogger = Integer.decode(m_logger_id);
			if ((nLogger & 0x65) != 0x65) {
				if ((nLogger & 0x66) != 0x66) {
					nLogger = nLogger & 0x000000FF;
				} else {
					nLogger = nLogger & 0xFFFF0000;
					nLogger = nLogger >> 16;
				}
			} else {
				nLogger = nLogger & 0xFFFF0000;
				nLogger = nLogger >> 16;
			}

			m_source_str = getSourceStringFromIntCode(nLogger);

			// Real Time Scan
			if (nLogger == 2) {
				fix_ap_action();
			}
		} catch (Exception ex) {
			m_source_str = "";
		}
	}

	/**
	 * Codes not listed, such as 4, give an empty string, which matches none of the source checks
	 * in the risk branch.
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
		default:
			sourceStr = "";
			break;
		}

		return sourceStr;
	}

	/**
	 * Derives m_virustype2 and m_virustype1 from one decoded flag, then sets the event string for
	 * risk ids. With no eraser category, the raw flags are tested field by field: 0x00000500 has
	 * no low nibble and no subtype bits and matches 0x500 in its second byte, so type2 is 3 and
	 * type1 is 0. With an eraser category, type2 is 1 and the category number becomes type1,
	 * except 300 and 200, which become 14 and 15.
	 */
	private void virustypeconvert() {
		boolean isCompressedFile = false;
		try {
			String oldType = "".equals(m_eraser_cat) ? m_virustype_raw
					: m_eraser_cat;
			long nHexFlag = (Long.decode(oldType)).longValue();
			if ("".equals(m_eraser_cat))
			{
				// virustype2 ( risktype )
				if (((nHexFlag & 0x0000000F) != 0)) {
					 // The type2 tests run in order and the first match wins, so any value with a
					 // low nibble set gives 0 whatever its higher bits hold.
					 m_virustype2 = "0"; // Backup Risk
				} else if (((nHexFlag & 0x0000FF00) == 0x00000100)) {
					 m_virustype2 = "1"; // Adware
				} else if (((nHexFlag & 0x0000FF00) == 0x00000300)) {
					 m_virustype2 = "2"; // Hacking Tool
				} else if (((nHexFlag & 0x0000FF00) == 0x00000500)) {
					 m_virustype2 = "3"; // Virus Risk
				} else if (((nHexFlag & 0x0000FF00) == 0x00000900)) {
					 m_virustype2 = "4"; // Joke Risk
				} else if (((nHexFlag & 0x0000FF00) == 0x00000B00)) {
					 m_virustype2 = "5"; // Remote Access Risk
				} else if (((nHexFlag & 0x000F0000) == 0x00010000)) {
					 m_virustype2 = "6"; // Adware Bundle Risk
				} else if (((nHexFlag & 0x000F0000) == 0x00030000)) {
					 m_virustype2 = "7"; // Hacking Tool
															// Bundle Risk
				} else if (((nHexFlag & 0x000F0000) == 0x00050000)) {
					 m_virustype2 = "8"; // Heur Risk
				} else if (((nHexFlag & 0x000F0000) == 0x00090000)) {
					 m_virustype2 = "9"; // Trackware Risk
				} else if (((nHexFlag & 0x0F000000) == 0x01000000)) {
					 m_virustype2 = "11"; // PUA
				} else if (((nHexFlag & 0x0F000000) == 0x03000000)) {
					 m_virustype2 = "12"; // PUA Bundle Risk
				} else if (((nHexFlag & 0xF0000000L) == 0x80000000L)) {
					 m_virustype2 = "13"; // Compressed
																// File
																// Virus
																// Risk
				} else if (((nHexFlag & 0xF0000000L) == 0x10000000)) {
					 m_virustype2 = "14"; // Cookie Risk
				} else {
					 m_virustype2 = null;  
				}

				// virustype1 ( subtype )
				if (((nHexFlag & 0x000000F0) == 0x0010)) {
					m_virustype1 = "1"; // Removal Tools
				} else if (((nHexFlag & 0x000000F0) == 0x0020)) {
					m_virustype1 = "2"; // Remote Access
															// Apps Risks
				} else if (((nHexFlag & 0x000000F0) == 0x0030)) {
					m_virustype1 = "3"; // Generic
				} else if (((nHexFlag & 0x000000F0) == 0x0040)) {
					m_virustype1 = "4"; // Screensaver Risk
				} else if (((nHexFlag & 0x000000F0) == 0x0050)) {
					m_virustype1 = "5"; // Clicker Risk
				} else if (((nHexFlag & 0x000000F0) == 0x0060)) {
					m_virustype1 = "6"; // Abuse Tools Risk
				} else if (((nHexFlag & 0x000000F0) == 0x0070)) {
					m_virustype1 = "7"; // Joke Application
																// Risk
				} else if (((nHexFlag & 0x000000F0) == 0x0080)) {
					m_virustype1 = "8"; // Keystroke Logger
															// Risk
				} else if (((nHexFlag & 0x000000F0) == 0x0090)) {
					m_virustype1 = "9"; // Hacking Tool Risk
				} else if (((nHexFlag & 0x000000F0) == 0x00A0)) {
					m_virustype1 = "10"; // Trojan Horse Risk
				} else if (((nHexFlag & 0x000000F0) == 0x00B0)) {
					m_virustype1 = "11"; // Security
					// Assessment
					// Tool Risk
				} else if (((nHexFlag & 0x000000F0) == 0x00C0)) {
					m_virustype1 = "12"; // BackdoorRisk
				} else if (((nHexFlag & 0x000000F0) == 0x00D0)) {
					m_virustype1 = "13"; // Viruscreation
															// Tool Risk
				} else if (((nHexFlag & 0x000000F0) == 0x00E0)) {
					m_virustype1 = "14"; // Behavior Risk
				} else if (((nHexFlag & 0x000000F0) == 0x00F0)) {
					m_virustype1 = "15";
				} else if (((nHexFlag & 0x000000F0) == 0x0000)) {
					// Only the exact COMPRESSED_FILE value, not just a matching high nibble, marks
					// the compressed case used for the event string below.
					if (nHexFlag == COMPRESSED_FILE) {
						isCompressedFile = true;
					}
					m_virustype1 = "0"; // Virus Risk
				} else {
					// non-risk & undefined
					m_virustype1 = "4";
				}
			} else {
				// Generic
				m_virustype2 = "1";
				if (nHexFlag == 300) {
					m_virustype1 = "14";
				} else if (nHexFlag == 200) {
					m_virustype1 = "15";
				} else {
					m_virustype1 = "" + nHexFlag;
				}
			}
		} catch (Exception ex) {
			// A missing or undecodable flag falls back to type1 4 and type2 1 instead of failing.
			m_virustype1 = "4";
			m_virustype2 = "1";
		}

		// m_event_string
		if ("5".equals(m_event_id) || ("46".equals(m_event_id))
				|| ("51".equals(m_event_id))) { // virus & non-risk
			// For ids 5, 46 and 51, subtypes 0, 2 and 3, or no subtype, read as a virus found; the
			// compressed case overrides this.
			m_event_string = (("0".equals(m_virustype1))
					|| ("2".equals(m_virustype1))
					|| ("3".equals(m_virustype1)) || m_virustype1 == null) ? "Virus found"
					: "Security risk found";
			if (isCompressedFile) {
				m_event_string = "Compressed File";
				ServerLogger.debugThreadFine("It's a Compressed File!");
			}
		} else if ("72".equals(m_event_id) || ("75".equals(m_event_id))) {
			// Ids 72 and 75 depend on m_action2: 110 gives CAL Event and anything else gives
			// Forced Detection Event.
			m_event_string = (110 == m_action2) ? "CAL Event"
					: "Forced Detection Event";
		} else if ("71".equals(m_event_id)) {
			m_event_string = "Detection Whitelisted";
		} else if ("19".equals(m_event_id)) {
			m_event_string = "Risk submitted";
		}
	}

	/**
	 * Accepts only the four info type strings 101, 201, 301 and 401; null or any other text is
	 * rejected.
	 */
	private static boolean validateEventInfo(String version) {
		if (("101".equals(version)) ||
				("201".equals(version)) || 
				("301".equals(version)) || 
				("401".equals(version))) {

			return true;
		}
		return false;
	}

	/**
	 * Only version 8 changes anything, turning action 4 into 98. Versions 9 and above, and action
	 * codes other than 4, pass through unchanged.
	 */
	private void fix_ap_action() {
		if ( (4 == m_action0) 
			 && (m_version_major >= 8) ) {
			if (m_version_major == 8) {
				m_action0 = 98; // VS_ACT_NA_ADAPTIVE_THREAT_PROTECTION;
			}
			else if (m_version_major == 9) {
			}
			else if (m_version_major > 9) {
			}
		}
	}

	/**
	 * Splits the event data on tabs into positional fields, and entries past index 11 are ignored.
	 * Fields 9 and 10 fail with code 7 when they aren't integers. With two or more fields, the
	 * info type in field 0 must pass validateEventInfo or the method fails with code 2.
	 */
	private void parseRiskEventData() throws ParseException {
		String[] eventDataFields = StringUtilities.parse(m_event_data,
					"\t");

		for (int i = 0; i < eventDataFields.length; ++i) {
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
					m_action_operation_id = Integer
							.parseInt(eventDataFields[i]);
					break;
				case 11:
					{
						StringBuffer b = new StringBuffer(
								eventDataFields[i]);
						int idx = 0;
						// Dashes are stripped from the previous logging GUID as for the session
						// GUID, but without a length check.
						while ((idx = b.indexOf("-")) != -1) {
							b.deleteCharAt(idx);
						}

						m_prev_logging_guid = b.toString();
						break;
					}
				}
			} catch (NumberFormatException nfe) {
				throw new ParseException(
						7,
						m_event_data);
			}
		}
		if (eventDataFields.length > 1
					&& !validateEventInfo(m_eventinfotype)) {
			throw new ParseException(2,
						m_event_data);
		}
	}

	/**
	 * Splits event data 2 on tabs and copies fields 1 to 13 into m_heuristic_data by position,
	 * leaving field 0 unread. The sequence \~ in a field stands for a comma and is restored first.
	 * Field 3 sets the hash algorithm that field 4 uses, so a line without field 3 stores its hash
	 * with algorithm 0.
	 */
	private void parseEventData2(String strFullLine) throws ParseException {

		String[] eventDataFields = null;
		String eventDataFieldValue = null;
		int i = 0;

		try

		{
			if ("71".equals(m_event_id)) {
				// Whitelisted detections, event 71, take their reason from m_action2 before any
				// field is parsed.
				m_heuristic_data.setWhitelistReason(m_action2);
			}
			eventDataFields = StringUtilities.parse(m_event_data2,
						"\t");
			// Event 77 needs at least one field. Otherwise code 16 is raised, caught below and
			// rethrown with the full line behind the no-fields message.
			if (("77".equals(m_event_id)) && (eventDataFields.length == 0)) {
				throw new ParseException(
							16);
			}
			byte algorithm = 0;
			for (i = 0; i < eventDataFields.length; i++) {
				eventDataFieldValue = eventDataFields[i];
				eventDataFieldValue = eventDataFieldValue.replace(
							"\\~", ",");
				switch (i) {
				case 1:
					// company name
					m_heuristic_data.setCompanyName(eventDataFieldValue);
					break;
				case 2:
					// file size
					m_heuristic_data.setFileSize(Long
								.parseLong(eventDataFieldValue));
					break;
				case 3:
					// hash algorithm
					algorithm = Byte.parseByte(eventDataFieldValue);
					break;
				case 4:
					// hash value
					m_heuristic_data.setHash(algorithm,
								eventDataFieldValue);
					break;
				case 5:
					// app version
					m_heuristic_data.setAppVersion(eventDataFieldValue);
					break;
				case 6:
					m_heuristic_data.setSensitivity(Integer
								.parseInt(eventDataFieldValue));
					break;
				case 7:
					m_heuristic_data.setDetectedScore(Byte
								.parseByte(eventDataFieldValue));
					break;
				case 8:
					m_heuristic_data
								.setCOHEngineVersion(eventDataFieldValue);
					break;
				case 9:
					String[] engine_list = StringUtilities.parse(
								eventDataFieldValue, ";");
					// Only the first entry before a semicolon sets the app type, so '3;7' gives 3.
					if (engine_list.length > 0) {
						m_heuristic_data.setAppType(Integer
									.parseInt(engine_list[0]));
					}
					break;
				case 10:
					int j = Integer.parseInt(eventDataFieldValue);
					// Submit and remediate are true only for the integer 1; 0 or 2 give false, and
					// a non-integer fails with code 7.
					m_heuristic_data.setSubmit(j == 1);
					break;
				case 11: // detection_type
					m_heuristic_data.setDetectionType(Byte
								.parseByte(eventDataFieldValue));
					break;
				case 12:
					// An empty app name is filled from the text after the last File.separator in
					// getFilePath(), so /opt/app/run gives run; a failure there is only logged.
					if (StringUtilities.isEmpty(eventDataFieldValue)
								&& StringUtilities
											.isEmpty(getFilePath()) == false) {
						try {
							String appName = this.getFilePath()
										.substring(
													this
																.getFilePath()
																.lastIndexOf(
																			File.separator) + 1);
							eventDataFieldValue = appName;
						} catch (Exception e) {
							ServerLogger
										.debugThreadFine("parseNativeLogRecord get application name from file path failed.");
						}
					}
					m_heuristic_data.setAppName(eventDataFieldValue);
					break;
				case 13:
					j = Integer.parseInt(eventDataFieldValue);
					m_heuristic_data.setRemediate(j == 1);
					break;
				}

			}
		} catch (NumberFormatException nfe) {
			// The message names the field index and its value so the bad column can be found.
			throw new ParseException(
						7,
						"Line: " + m_event_data2 + " -- field number: "
									+ i + " -- data: " + eventDataFieldValue);
		} catch (com.ralrora.scm.server.logreader.ParseException pe) {
			throw new ParseException(pe.getCode(),
						(eventDataFields == null || eventDataFields.length == 0) ? "There are no heuristic application data fields -- "
									+ strFullLine
									: strFullLine);
		}
	}

	/**
	 * Reads the four colon-separated counts in order. No fields returns quietly, and a single
	 * field logs a warning. A non-integer stops reading with a warning and keeps the counts
	 * already set, so '3:x:10:0' sets only the threat count. It never fails the line.
	 */
	private void parseScanEventData() {
		// m_event_data looks something like this:  0:0:1256:0
		// 0 - threat_count
		// 0 - infected_count
		// 1256 - file_count
		// 0 - omitted_count

		String[] eventDataFields = StringUtilities.parse(m_event_data,
				":");
		if (eventDataFields.length == 0) {
			return;
		}

		if (eventDataFields.length == 1) {
			ServerLogger.log(Level.WARNING,
					"ScanEventData:  incorrect format <"
							+ m_event_data + ">");
			return;
		}

		try {
			for (int i = 0; i < eventDataFields.length; ++i) {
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
				}
			}
		} catch (NumberFormatException nfe) {
			ServerLogger.log(Level.WARNING,
					"ScanEventData:  incorrect format <"
							+ m_event_data + ">");
		}
	}

	// ////////////////
	// TAMPER PROTECT
	// ////////////////
	private void parseTamperEventData() throws ParseException {
		// Reads tab-separated tamper fields by position: info type, caller pid, caller process,
		// action type, target path at 6 and blocked flag at 8; the others are skipped. A bad
		// number is logged and ends reading without failing. A negative action type fails with
		// code 25, and with two or more fields the info type must pass validateEventInfo or code 2
		// is thrown.
		String[] eventDataFields = StringUtilities.parse(m_event_data, "\t");
		if (eventDataFields.length == 0) {
			return;
		}

		try {
			for (int i = 0; i < eventDataFields.length; ++i) {
				switch (i) {
				case 0: // event info type
					m_eventinfotype = eventDataFields[i];
					break;
				case 1: // caller pid
					m_caller_pid = Long.parseLong(eventDataFields[i]);
					break;
				case 2: // caller process name
					m_caller_pname = eventDataFields[i].replaceAll(
							"\\x5c+", "/");
					break;
				case 3: // action type
					if (null != eventDataFields[i]
							&& eventDataFields[i].trim().length() > 0) {
						int actionType = Integer
								.parseInt(eventDataFields[i]);
						if (actionType >= 0) {
							tamperActionType = actionType;
						} else {
							throw new ParseException(
									25);
						}
					}
					break;
				case 6: // target path name
					m_target_pathname = eventDataFields[i].replaceAll(
							"\\x5c+", "/");
					break;
				case 8: // blocked
					// Blocked is true only for the exact text 1.
					m_bTamperBlocked = "1".equals(eventDataFields[i]);
					break;
				default:
					break;
				}
			}
		} catch (NumberFormatException nfe) {
			ServerLogger.log(Level.WARNING,
					"TamperEventData:  incorrect format <"
							+ m_event_data + ">");
		}

		if (eventDataFields.length > 1
				&& !validateEventInfo(m_eventinfotype)) {
			throw new ParseException(
					2,
					m_event_data);
		}
	}

	// ///////////////////
	// FIREWALL PROTECT
	// ///////////////////
	private void parseAttacker() {
		/*
		 *
		 * attacker:
		 * 	"IP Address (HOSTNAME)"
		 * 	"HOSTNAME (IP Address)"
		 * 	"IP Address (Unknown)"
		 * 	"IP Address"
		 *
		 */

		if ((m_description == null) || (m_description.length() == 0)) {
			return;
		}

		// left paren  (everything) right paren, parsed manually
		int idx1 = m_description.indexOf("(");
		if (idx1 == -1) {
			return;
		}

		int idx2 = m_description.lastIndexOf(")");
		if (idx2 == -1) {
			return;
		}

		String strAttack = (m_description.substring(idx1+1,idx2)).trim();  
		int idxComma = strAttack.indexOf(",");
		if (idxComma == -1) {
			return;		
		}

		String strSource = (strAttack.substring(0,idxComma)).trim();
		String strA = "";
		String strB = "";
		
		idx1 = strSource.indexOf("(");
		if (idx1 == -1) {
			//simple case -- only one element was found
			strA = strSource;
		}
		else {
			idx2 = strSource.lastIndexOf(")");
			if (idx2 == -1) {		
				strA = strSource;
			}
			else {
				strB = strSource.substring(idx1+1,idx2);
				strA = strSource.substring(0,idx1);
			}	
		}

		// String.matches must cover the whole text, so the address has to be four dot-separated
		// digit groups with nothing around them.
		if (strB.matches("^\\d+[.]\\d+[.]\\d+[.]\\d+")) {
			// strB is the IP address :A (B)
			m_source_ip = strB;
			m_source_comp = strA;
		}
		else if (strA.matches("^\\d+[.]\\d+[.]\\d+[.]\\d+")) {
			// strA is the IP address
			m_source_ip = strA;
			m_source_comp = "";
		}
		else {
			// neither is an IP, A appears to be the attacker
			m_source_comp = strA;    
		}

		// The numeric form is set only when address text is present, and it falls back to 0 if
		// Util can't convert it.
		if (m_source_ip.length() != 0) {		
			try {
				m_source_ip_long = Util.getIPAddressAsLong(m_source_ip);
			} catch (ParseException pe) {
				m_source_ip_long = 0L;
			}
		}
	}
}
