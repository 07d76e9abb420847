/*
 * Parses an AV operational-state XML document with SAX callbacks into a typed settings map and a
 * still-infected-files record, then serves the results through getters that throw
 * ValueNotFoundException for anything absent. parse clears all per-document state before the
 * inherited parse runs. startElement checks that the first tag is the avstate root and opens a
 * fresh text buffer for each child, characters fills that buffer, and endElement converts the text
 * by tag name and passes it to a validating setter that writes m_settings. Pattern parts are held
 * in fields until the root tag closes, when setPattern combines them, while Unremediated and File
 * tags are read from their attributes at start time. Range and number failures go through error,
 * which only logs, so parsing continues and the bad value is not stored.
 */
package com.ralrora.scm.server.statereader.av;

import com.ralrora.scm.server.logreader.MonikerOpState;
import com.ralrora.scm.server.logreader.Validate;
import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.server.logreader.av.IAVOpState;
import com.ralrora.scm.server.logreader.av.ParseSecurityRecord;
import com.ralrora.scm.server.logreader.av.Util;
import com.ralrora.scm.server.statereader.common.BaseDataHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.RevisionFormatter;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implements IAVOpState by reading values back out of m_settings. An instance can be reused
 * because parse resets it, but it holds one document's results between parse and the getters.
 */
public final class DataHandler extends BaseDataHandler implements IAVOpState 
{
	// AV XML STATE KEYS, will be read from savce passed in data
	private final static String KEY_ROOT = "avstate";
	// These do not all match their XML description exactly, since new
	// and old XML versions can have different tags for the same information.
        private final static String KEY_ONOFF = "OnOff";
        private final static String KEY_PTP_ONOFF = "BashOnOff";
        private final static String KEY_TIME_LAST_HEUR_THREAT = "TimeOfLastHeuristicThreat";
	/**
	 * The Millis variants share the settings key of their plain counterparts; only the element
	 * name differs, and endElement decides which one wins.
	 */
	private final static String KEY_TIME_LAST_HEUR_THREAT_MILLIS = "TimeOfLastHeuristicThreatMillis";
        private final static String KEY_BASH_ERR_STATUS = "BashStatus";
        private final static String KEY_DA_ONOFF = "DAOnOff";
        private final static String KEY_HID_ONOFF = "HIDOnOff";
        private final static String KEY_HID_LEVEL = "HIDLevel";
        /**
         * This and the other two HID tags are matched case-sensitively in endElement, unlike most
         * tags there.
         */
        private final static String KEY_SAEP_HID_POLICY_ID_VERSION_TIMESTAMP = "HIDPolicyIdVersionTimestamp";
        private final static String KEY_WORSTINFECTION = "WorstInfectionType";
        private final static String KEY_TIME_LASTSCAN = "TimeOfLastScan";
	private final static String KEY_TIME_LASTSCAN_MILLIS = "TimeOfLastScanMillis";
        private final static String KEY_TIME_LASTVIRUS = "TimeOfLastVirus";
	private final static String KEY_TIME_LASTVIRUS_MILLIS = "TimeOfLastVirusMillis";
        private final static String KEY_PAT_DATE = "PatternFileDate";
        private final static String KEY_PAT_REVISION = "PatternFileRevision";
        private final static String KEY_PAT_SEQ = "PatternFileSequence";
        private final static String KEY_PAT_VERSION = "UsingPattern";
	/**
	 * When present, AVDefinitions replaces UsingPattern as the source of the pattern date,
	 * revision and sequence in setPattern.
	 */
	private final static String KEY_AV_DEFINITIONS = "AVDefinitions";
	private final static String KEY_PAT_STRING = "PatternString";
        private final static String KEY_AVENGINE_ONOFF = "RTVScanRunning";
        private final static String KEY_TAMPER_ONOFF = "SymProtectOnOff";
        private final static String KEY_LICENSE_STATUS = "LicenseStatus";
        private final static String KEY_LICENSE_EXPIRY = "LicenseExpirationTime";
        /**
         * Never read from the XML; setLicenseStatus derives it from the license status.
         */
        private final static String KEY_ACCEPTS_CONTENT = "AcceptsContent";
	private final static String KEY_ERASER_ENGINE = "EraserEngineVer";
	private final static String KEY_DECABI = "DecAbiVer";
	/**
	 * setVSICOnOff accepts only 0 to 4 and 127 for this tag.
	 */
	private final static String KEY_VSIC_ONOFF = "vSICOnOff";

	// Technology status values.
    	public static final byte DISABLED_BY_USER=0;
    	public static final byte ENABLED_AND_RUNNING=1;
    	public static final byte NOT_INSTALLED=2;
    	public static final byte DISABLED_BY_POLICY=3; 
    	public static final byte COMPONENT_MALFUNCTION=4;
    	/**
    	 * 127 counts as the unknown status in every on/off setter, through VALUE_TINYINT_UNKNOWN
    	 * or the literal check in setVSICOnOff.
    	 */
    	public static final byte NOT_REPORTING_STATUS=(byte)127;
	/**
	 * startElement matches this tag with equals, while endElement ignores case.
	 */
	private final static String KEY_UNREMEDIATED="Unremediated";
	private final static String ATTR_UNREMEDIATED_STATUS="Status";
	private final static String ATTR_UNREMEDIATED_SCANTIME="ScanTime";
	private final static String ATTR_UNREMEDIATED_SCANTYPE="ScanType";
	private final static String ATTR_UNREMEDIATED_DEFDATE="DefDate";
	// Sub elements for Unremediated
	private final static String KEY_UNREMED_FILES="File";
	private final static String ATTR_UNREMED_FILES_NAME="Name";
	private final static String ATTR_UNREMED_FILES_SHA2="SHA2";
	private final static String ATTR_UNREMED_FILES_SCANTIME="ScanTime";
	private final static String ATTR_UNREMED_FILES_SCANTYPE="ScanType";
	private final static String ATTR_UNREMED_FILES_DEFDATE="DefDate";
	private final static String ATTR_UNREMED_FILES_VID="VID";
	private final static String ATTR_UNREMED_FILES_VIRUSNAME="VirusName";
	private final static String ATTR_UNREMED_FILES_ERASERTYPE="EraserType";
	private final static String ATTR_UNREMED_FILES_RISKTYPE="RiskType";
	private final static String ATTR_UNREMED_FILES_UBERCAT="UberCat";
	private final static String ATTR_UNREMED_FILES_DETECTIONTYPE="DetectionType";
	private final static String ATTR_UNREMED_FILES_FIRST_INFECTED="FirstInfectedTime";
	private final static String ATTR_UNREMED_FILES_LOGONUSER="LogonUser";

	// Default values
        private final static Integer VALUE_INT_ZERO = Integer.valueOf(0);
        private final static Byte VALUE_TINYINT_ONE = Byte.valueOf((byte)1);
        private final static Byte VALUE_TINYINT_ZERO = Byte.valueOf((byte)0);
        private final static Byte VALUE_TINYINT_UNKNOWN = Byte.valueOf(NOT_REPORTING_STATUS);
        /**
         * setWorstInfectionType accepts this value even though it lies outside the normal 0 to 99
         * range.
         */
        private final static Integer DEFAULT_WORSTINFECTION = Integer.valueOf(9999);
        /**
         * setPattern compares the client's pattern date against this value. A match selects the
         * default sequence, revision and pattern string.
         */
        private final static String DEFAULT_PAT_DATE = "000000000000";
        private final static String DEFAULT_PAT_VERSION = "";
        private final static Integer DEFAULT_PAT_REVISION = VALUE_INT_ZERO;
        private final static Integer DEFAULT_PAT_SEQ = VALUE_INT_ZERO;
	
    /**
     * This per-instance GMT calendar makes parsed SAVCE times read as GMT instead of in the
     * server's default zone.
     */
    private final GregorianCalendar GMT_CALENDAR = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    /**
     * savceTimetoLong uses this formatter to parse the text produced by Util.savce_time; the
     * constructor installs GMT_CALENDAR into it.
     */
    private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The current XML value being parsed.
     */
    private StringBuilder m_value = null;
    /**
     * Storage for all the local properties parsed from the opstate XML data.
     */
    private final HashMap<String, Serializable> m_settings = new HashMap<String, Serializable>();

    // Pattern values collected until the root tag ends.
    private String m_pattern_date = null;
    private String m_pattern_ver = null;
    private String m_av_definitions = null;
    /**
     * Stays null when the client sends no PatternFileSequence, and setPattern then stores 0.
     */
    private Integer m_pattern_seq = null;
    private Integer m_pattern_rev = null;
	/**
	 * The still-infected record for the current document. It is null until an Unremediated start
	 * tag arrives, and it is reset to null if it fails validation.
	 */
	private AvOpStateStillInfectedFiles sifValue = null;
	
/**
 * Default constructor; makes the date formatter use the GMT calendar.
 */
public DataHandler()
{
	super();
	// Without this call the formatter would read times in the JVM's default zone, and every stored
	// millisecond value would shift by that zone's offset.
	m_sdf.setCalendar(GMT_CALENDAR);
}
/**
 * {@inheritDoc}  Resets instance data before parsing.
 */
@Override
public void parse(final String source) 
		throws SAXException, ParserConfigurationException, IOException 
{
	// Results persist between parse and the getters, so a reused instance must drop the previous
	// document's settings, pattern parts and still-infected record. Otherwise tags absent from the
	// new document would report stale values.
	m_settings.clear();
	m_pattern_date = null;
	m_pattern_ver = null;
	m_av_definitions = null;
	m_pattern_seq = null;
	m_pattern_rev = null;
	sifValue = null;
	super.parse(source);
}
/*
 * Checks the root tag, clears the value buffer, records monikers and
 * collects the unremediated file data.
 * {@inheritDoc}
 */
@Override
public void startElement (String uri, String local, String qname, Attributes attr) 
		throws SAXException 
{
	// Clearing the buffer first means text belonging to the root element has no buffer, and
	// characters drops it.
	m_value = null;
	// isInitSuccess is false only until the first element arrives. That element must be avstate
	// (in any case); any other name is reported through fatalError.
	if (!isInitSuccess) {
		if (!KEY_ROOT.equalsIgnoreCase(qname)) {
			fatalError(new SAXParseException("XML root tag is unrecognized.", locator) );
		}
		isInitSuccess = true;
		return;
	}
	// Each child starts a fresh buffer, so endElement sees only that element's own text. A nested
	// child replaces its parent's buffer.
	m_value = new StringBuilder();
	parseMoniker(uri, qname, attr);
	if(KEY_UNREMEDIATED.equals(qname))
                        {
				// A second Unremediated element in the same document is reported as fatal.
				if(sifValue!=null)
				{
					fatalError(new SAXParseException( "UNREMEDIATED TAG: Received Duplicate Unremediated Tag", locator) );
				}
				// The Unremediated data lives in attributes rather than text, so it is captured
				// here, at the start tag.
				sifValue =  addStillInfectedFileAttributes(attr.getValue(ATTR_UNREMEDIATED_STATUS), attr.getValue(ATTR_UNREMEDIATED_SCANTIME),
        	                attr.getValue(ATTR_UNREMEDIATED_SCANTYPE), attr.getValue(ATTR_UNREMEDIATED_DEFDATE));

                        }
	if(KEY_UNREMED_FILES.equals(qname))
	{
		// Files attach only while a record exists and its end tag has not been seen. A File before
		// Unremediated, or after it closes, is ignored.
		if(sifValue!=null && !sifValue.isTagEndEncountered())
			addFileToStillInfectedList(sifValue,attr);
	}
}
/* Save any available character value of the current tag.
 * {@inheritDoc}
 */
@Override
public final void characters(final char[] ch, final int start, final int length) 
		throws SAXException 
{
	// Text outside any child buffer is discarded. SAX may split one text node across several
	// calls, which is why the text is appended rather than assigned.
	if (!isInitSuccess || m_value == null) {
		return;
	}
    m_value.append(new String(ch, start, length));
}
@Override
public final void endElement(final String uri, final String local, final String qname) throws SAXException 
{
	if (!isInitSuccess) {
		return;
	}
	// Setters throw IllegalArgumentException for out-of-range values, and the Byte, Integer and
	// Long parsers throw NumberFormatException (a subclass of it) for bad text. Both are caught
	// below, logged, and the setting is left unstored.
	try 
	{
		/*
		 * A time string is ignored once its value has been set, so the
		 * "Millis" values take precedence when they come first.
		 */
                if(KEY_ERASER_ENGINE.equalsIgnoreCase(qname))
                {
			// Records the engine version text as a moniker under a fixed identifier.
			addMoniker("{ABF634BB-CC48-4636-8CAA-923094754A94}",
				m_value.toString(), 0, "Eraser");
                }
                else if(KEY_DECABI.equalsIgnoreCase(qname))
                {
			addMoniker("{ECCC5006-EF61-4c99-829A-417B6C6AD963}",
				m_value.toString(), 0, "");
                }
                else if(KEY_AVENGINE_ONOFF.equalsIgnoreCase(qname))
                {
                        // Byte.valueOf rejects text outside -128 to 127, for example "200", with
                        // NumberFormatException.
                        setAVEngineOnOff(Byte.valueOf(m_value.toString()));
                }
                else if(KEY_TAMPER_ONOFF.equalsIgnoreCase(qname))
                {
                        setTechStatusOnOff(KEY_TAMPER_ONOFF, Byte.valueOf(m_value.toString()));
                }
                else if(KEY_LICENSE_STATUS.equalsIgnoreCase(qname))
                {
                        setLicenseStatus(Integer.valueOf(m_value.toString()));
                }
                else if(KEY_LICENSE_EXPIRY.equalsIgnoreCase(qname))
                {
                        // The expiry arrives as a SAVCE time string and is converted to epoch
                        // milliseconds in GMT before the range check.
                        setLicenseExpiry(Long.valueOf(savceTimetoLong(m_value.toString())));
                }
                else if(KEY_ONOFF.equalsIgnoreCase(qname))
                {
                        setTechStatusOnOff(KEY_ONOFF, Byte.valueOf(m_value.toString()));
                }
                else if(KEY_PTP_ONOFF.equalsIgnoreCase(qname))
                {
                        setTechStatusOnOff(KEY_PTP_ONOFF, Byte.valueOf(m_value.toString()));
                }
                else if(KEY_BASH_ERR_STATUS.equalsIgnoreCase(qname))
                {
                        setBashStatus(Byte.valueOf(m_value.toString()));
                }
		else if(KEY_TIME_LAST_HEUR_THREAT_MILLIS.equalsIgnoreCase(qname))
                {
                        // The Millis form is stored unconditionally, so it also overwrites a value
                        // set earlier from the string form. The Millis value therefore wins in
                        // either order.
                        setTimeLastHeurThreat(Long.valueOf(m_value.toString()));
                }
		else if(KEY_TIME_LAST_HEUR_THREAT.equalsIgnoreCase(qname) && !m_settings.containsKey(KEY_TIME_LAST_HEUR_THREAT))
                {
                        // For example, TimeOfLastHeuristicThreat arriving after
                        // TimeOfLastHeuristicThreatMillis is skipped, because the key is already
                        // present.
                        setTimeLastHeurThreat(Long.valueOf(savceTimetoLong(m_value.toString())));
                }
		else if(KEY_DA_ONOFF.equalsIgnoreCase(qname))
                {
                        setTechStatusOnOff(KEY_DA_ONOFF, Byte.valueOf(m_value.toString()));
                }
		else if(KEY_WORSTINFECTION.equalsIgnoreCase(qname))
                {
                        setWorstInfectionType(Integer.valueOf(m_value.toString()));
                }
		else if(KEY_TIME_LASTSCAN_MILLIS.equalsIgnoreCase(qname))
                {
                        setTimeLastScan(Long.valueOf(m_value.toString()));
                }
		else if(KEY_TIME_LASTSCAN.equalsIgnoreCase(qname) && !m_settings.containsKey(KEY_TIME_LASTSCAN))
                {
                        // The same precedence rule applies: the string form is used only while no
                        // TimeOfLastScanMillis value has been stored.
                        setTimeLastScan(Long.valueOf(savceTimetoLong(m_value.toString())));
                }
		else if(KEY_TIME_LASTVIRUS_MILLIS.equalsIgnoreCase(qname))
                {
                        setTimeLastVirus(Long.valueOf(m_value.toString()));
                }
		else if(KEY_TIME_LASTVIRUS.equalsIgnoreCase(qname) && !m_settings.containsKey(KEY_TIME_LASTVIRUS))
                {
                        setTimeLastVirus(Long.valueOf(savceTimetoLong(m_value.toString())));
                }
		else if(KEY_PAT_DATE.equalsIgnoreCase(qname))
                {
			// Pattern parts are only held here, not stored, because setPattern needs all of them
			// together whatever order the tags arrive in.
			m_pattern_date = m_value.toString();
                }
		else if(KEY_PAT_REVISION.equalsIgnoreCase(qname))
                {
			// On non-numeric text, Integer.parseInt throws, and the field keeps its previous
			// value.
			m_pattern_rev = Integer.parseInt(m_value.toString());
                }
		else if(KEY_PAT_SEQ.equalsIgnoreCase(qname))
                {
			m_pattern_seq = Integer.parseInt(m_value.toString());
                }
		else if(KEY_PAT_VERSION.equalsIgnoreCase(qname))
                {
			m_pattern_ver = m_value.toString();
                }
		else if(KEY_AV_DEFINITIONS.equalsIgnoreCase(qname))
                {
			m_av_definitions = m_value.toString();
                }
		else if(KEY_UNREMEDIATED.equalsIgnoreCase(qname))
                {
			if(sifValue!=null)
                                 {
                                         // Marking the end stops startElement from attaching any
                                         // later File elements to this record.
                                         sifValue.setTagEndEncountered(true);
                                 }
			
			// A record that fails validateEntries is discarded, so getSifValue returns null for
			// this document.
			if(sifValue!=null && !sifValue.validateEntries())
			{	
				sifValue=null; 
				error(new SAXParseException("Invalid Unremediated tag received in AV opstate. Validation failed", locator) );
			}	
                 }
		else if(KEY_ROOT.equalsIgnoreCase(qname))
                {
                        // The root closes after all of its children, so every pattern part sent by
                        // the client has been collected by this point.
                        setPattern(m_pattern_date, m_pattern_ver,
					m_pattern_rev, m_pattern_seq, m_av_definitions);
                }
		else if(KEY_VSIC_ONOFF.equalsIgnoreCase(qname))
                {
                        setVSICOnOff(Byte.valueOf(m_value.toString()));
                }
                else if(KEY_HID_LEVEL.equals(qname)) 
		{
			// Range checking happens in setHidLevel; a value outside 0 to 599 is logged and not
			// stored.
			setHidLevel(Integer.valueOf(m_value.toString()));
		}
	        else if(KEY_SAEP_HID_POLICY_ID_VERSION_TIMESTAMP.equals(qname)) 
		{
			// Stored as raw text without any validation; it is read back through
			// getSaepHidPolicyIdVersionTimestamp.
			m_settings.put(KEY_SAEP_HID_POLICY_ID_VERSION_TIMESTAMP,m_value.toString());
		}
                else if(KEY_HID_ONOFF.equals(qname)) 
		{
			setTechStatusOnOff(KEY_HID_ONOFF, Byte.valueOf(m_value.toString()));
		}

	} 
	catch (NumberFormatException nfe) 
	{
		// The message goes both to standard output and, through error, to the server log. Since
		// error only logs, parsing continues with the next element.
		System.out.println("Invalid numerical value: <Parameter=" + qname + ",Value=" + m_value.toString() + ">");
		error(new SAXParseException( "Invalid numerical value: <Parameter=" + qname + ",Value="
				+ m_value.toString() + ">", locator));
	} 
	catch (IllegalArgumentException iae) 
	{
		System.out.println(iae.toString());
		error(new SAXParseException( iae.toString(), locator));
	}
}
	/**
	 * Logs the exception with the current line number.
	 * {@inheritDoc}
	 */
	@Override
	public void warning (SAXParseException e) 
			throws SAXException
	{
		// Logs and returns, so a warning never stops the parse.
		ServerLogger.log(Level.WARNING, getClass().getName()
			+ ": Line number=" + locator.getLineNumber()
			+ "," + e.toString());
	}
	/**
	 * Logs the exception with the current line number.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void error (SAXParseException e) 
			throws SAXException
	{
		// Does not rethrow, so every problem reported here, including those from endElement and
		// the Unremediated parsing, lets the parse run to its end.
		ServerLogger.log(Level.SEVERE, getClass().getName()
				+ ": Line number=" + locator.getLineNumber()
				+ "," + e.toString());
	}
/**
 * Validates one on/off technology status and stores it under the caller's key.
 */
private void setTechStatusOnOff(final String techKey, final Byte x) 
		throws IllegalArgumentException 
{
	// REPLICATED ON/OFF TECH STATUS VALIDATION
	// Accepts 0-5 and the "unknown" status value.
	if (!((x.byteValue() >= 0) && (x.byteValue() <= 5)) &&
					!VALUE_TINYINT_UNKNOWN.equals(x)) {
		// For example, 3 and 127 are stored, while 6 or -1 reach this throw, and endElement logs
		// the result.
		throw new IllegalArgumentException(techKey
			+ " key has invalid value: " + x);
	}
	m_settings.put(techKey, x);
}

/**
 * Example: 599 is stored, while 600 or -1 throws, and any earlier HIDLevel value stays in the map.
 */
private void setHidLevel(final Integer x) 
		throws IllegalArgumentException 
{
	/* 0-599 */
	if(x.intValue() < 0 || x.intValue() > 599) {
		throw new IllegalArgumentException(
			"HID_LEVEL invalid value: " + x);
	}
	m_settings.put(KEY_HID_LEVEL, x);
}
	
/**
 * Any byte value is accepted; only null is refused. endElement never passes null, because
 * Byte.valueOf either returns a value or throws.
 */
private void setBashStatus(final Byte status) 
		throws IllegalArgumentException 
{
    if(status == null) {
        throw new IllegalArgumentException("BashStatus invalid value: null. ");
    }
	m_settings.put(KEY_BASH_ERR_STATUS, status);
}

/**
 * Both XML forms end here. The string form has already been converted by savceTimetoLong, which
 * rejects pre-epoch times itself.
 */
private void setTimeLastHeurThreat(final Long x) 
		throws IllegalArgumentException 
{
    if(x < 0)
    {
        throw new IllegalArgumentException("TimeOfLastHeuristicThreat invalid value: " + x);
    }    
    m_settings.put(KEY_TIME_LAST_HEUR_THREAT, x);
}

/**
 * Example: 42 is stored, 150 throws, and 9999 passes because it equals the default.
 */
private void setWorstInfectionType(final Integer x) 
		throws IllegalArgumentException 
{
	// Accepts 0-99 and the default value.
	if ((x.intValue() < 0) || (x.intValue() >= 100)) {
		if (!DEFAULT_WORSTINFECTION.equals(x)) {
			throw new IllegalArgumentException(
				"Worst infection type invalid value: " + x);
		}
	}
	m_settings.put(KEY_WORSTINFECTION, x);
}



/**
 * Receives either the Millis value directly or the converted string form. Zero is accepted.
 */
private void setTimeLastScan(final Long x) 
		throws IllegalArgumentException 
{
	if (x.longValue() < 0) {
		throw new IllegalArgumentException(
			"Time of last scan invalid value: " + x);
	}
	m_settings.put(KEY_TIME_LASTSCAN, x);
}

/**
 * Same rule as setTimeLastScan: non-negative milliseconds only, and zero is allowed.
 */
private void setTimeLastVirus(final Long x) 
		throws IllegalArgumentException 
{
	if (x.longValue() < 0) {
		throw new IllegalArgumentException(
			"Time of last virus invalid value: " + x);
	}
	m_settings.put(KEY_TIME_LASTVIRUS, x);
}

/**
 * Narrower than setTechStatusOnOff. For example, 2 is rejected here, although the tech-status
 * setter would accept it.
 */
private void setAVEngineOnOff(final Byte x) 
		throws IllegalArgumentException 
{
	// Accepts 0, 1 and the "unknown" value.
	if (VALUE_TINYINT_ZERO.equals(x) ||
		VALUE_TINYINT_ONE.equals(x) || 
		VALUE_TINYINT_UNKNOWN.equals(x)) {
		m_settings.put(KEY_AVENGINE_ONOFF, x);
	} else {
		throw new IllegalArgumentException("AV Engine OnOff invalid value: " + x);
	}
}

/**
 * Stores the status and derives AcceptsContent from it: 5, 40 and 50 give 0, and the other
 * accepted values (0, 10, 20, 30, -1) give 1. Example: 40 stores LicenseStatus 40 and
 * AcceptsContent 0, while 15 throws and neither key is written.
 */
private void setLicenseStatus(final Integer x)
		throws IllegalArgumentException 
{
	int v = x.intValue();
	if (v != 0 && v != 5 && v != 10 && v != 20 &&
		v != 30 && v != 40 && v!= 50 && v != -1) {
		throw new IllegalArgumentException("License status invalid value: " + x);
	}
	m_settings.put(KEY_LICENSE_STATUS, x);
	if (v == 5 || v == 40 || v == 50) {
		m_settings.put(KEY_ACCEPTS_CONTENT, VALUE_TINYINT_ZERO);
	} else {
		m_settings.put(KEY_ACCEPTS_CONTENT, VALUE_TINYINT_ONE);
	}
}

/**
 * Zero is accepted, as is any positive epoch-millisecond value, whether in the past or the future.
 */
private void setLicenseExpiry(final Long x) 
		throws IllegalArgumentException 
{
	/* License expired time accepts a zero startup value or time values
	 * in the past or future.
	 */
	if (x.longValue() < 0) {
		throw new IllegalArgumentException("License expiration date invalid value: " + x);
	}
	m_settings.put(KEY_LICENSE_EXPIRY, x);
}

/**
 * Combines the collected parts into the four pattern settings. It stores none of them when neither
 * UsingPattern nor AVDefinitions arrived, and the pattern getters then throw
 * ValueNotFoundException.
 */
private void setPattern(final String pattern_date,
			final String pattern_ver,
			Integer pattern_rev,
			Integer pattern_seq,
			final String avDefinitions)
		throws IllegalArgumentException
{
	if (pattern_ver == null && avDefinitions == null) {
	    return;
	}
	// This message is logged even on the path where AVDefinitions later supplies the sequence.
	if(pattern_seq == null) {
		ServerLogger.log(Level.FINE, getClass().getName() +
			": Virus definition sequence number was not forwarded " +
			"by the client.  Sequence is set to 0.");
	}
	// A date equal to DEFAULT_PAT_DATE skips version parsing entirely. Only the date, converted by
	// Util.savce_date, comes from the client; the other three settings take their defaults.
	if (DEFAULT_PAT_DATE.equals(pattern_date)) {
		String sDateTime = Util.savce_date(pattern_date);
		m_settings.put(KEY_PAT_SEQ, DEFAULT_PAT_SEQ);
		m_settings.put(KEY_PAT_REVISION, DEFAULT_PAT_REVISION);
		m_settings.put(KEY_PAT_STRING, DEFAULT_PAT_VERSION);
		m_settings.put(KEY_PAT_DATE, sDateTime);
	} else {
		StringBuilder buf = new StringBuilder();
		int rev = 0;
		// Date and revision come from AVDefinitions when present,
		// otherwise from the pattern version.
		if(avDefinitions!=null) 
		{
			StringBuffer buffer = new StringBuffer();
			// The date text comes back through buffer and the revision comes back as the return
			// value. The else branch uses the same split with Validate.getPatternFromVersion.
			rev = RevisionFormatter.convertSequenceEx(avDefinitions, "YYMMDDRRR", buffer );
			buf = new StringBuilder(buffer.toString());
		} 
		else 
		{
			rev = Validate.getPatternFromVersion(pattern_ver, buf);
		}
		// The date is captured before the appends below, which mutate buf; otherwise sDateTime
		// would include the revision suffix.
		String sDateTime = buf.toString();
		// Example: date text D with revision 7 yields "D rev. 007", because %03d pads the revision
		// to three digits.
		String pattern_string = buf.append(" rev. ").append(
				String.format("%03d",rev)).toString();
		if(avDefinitions!=null) {
			try
			{
				// When AVDefinitions is present, its whole text parsed as an integer replaces any
				// PatternFileSequence value. Non-numeric text falls back to 0 with a warning.
				pattern_seq = Integer.valueOf(avDefinitions);
			}
			catch (NumberFormatException ex) 
			{
				pattern_seq = DEFAULT_PAT_SEQ;
				ServerLogger.log(Level.WARNING, getClass().getName() +
					": AVDefinitions sequence number is " +
					"incorrect. Sequence is set to default " +
					"value 0.");
			}
		}
		// Without AVDefinitions, a missing PatternFileSequence is stored as 0, as the FINE log
		// above announced.
		m_settings.put(KEY_PAT_SEQ, pattern_seq == null? DEFAULT_PAT_SEQ : pattern_seq);
		// rev is autoboxed to Integer, which getInt later casts back.
		m_settings.put(KEY_PAT_REVISION, rev);
		m_settings.put(KEY_PAT_STRING, pattern_string);
		m_settings.put(KEY_PAT_DATE, sDateTime);
	}
}


/**
 * Builds the still-infected record from the Unremediated attributes. The local sifValue shadows
 * the field, and startElement assigns the returned object to the field.
 */
private AvOpStateStillInfectedFiles addStillInfectedFileAttributes(String strStatus, String strScanTime, String intScanType, String strDefDate) 
throws SAXException
		
{
	AvOpStateStillInfectedFiles sifValue = new AvOpStateStillInfectedFiles();
	try {
		if(strStatus == null)
		{
			// A missing Status is reported through fatalError. If that call returns, the record is
			// still built, with unremediated set to false.
			fatalError(new SAXParseException( "UNREMEDIATED TAG: Received Unremediated Tag without status ", locator) );
		}
		// Only the exact text "1" means unremediated; any other status, such as "0" or "2", gives
		// false.
		if("1".equals(strStatus))
		{
			sifValue.setUnremediated(true);
		}
		else
		{
			sifValue.setUnremediated(false);
		}
		// Absent or empty attributes are skipped, leaving the matching fields of the record unset.
		if(strScanTime!=null && strScanTime.length() > 0)
		{
			sifValue.setScanTimeMillSec(Long.parseLong(strScanTime));
		}	
		if(intScanType!=null && intScanType.length() > 0)
		{
			// The numeric scan type is translated to its source string before it is stored.
			String strScanType = ParseSecurityRecord.getSourceStringFromIntCode(Integer.parseInt(intScanType));
			sifValue.setScanType(strScanType);
		}
		if(strDefDate!=null && strDefDate.length() > 0)
		{
			sifValue.setDefDate(Integer.parseInt(strDefDate));
		}
	} catch (NumberFormatException e) {
		// All fields share one try block, so the first bad number stops the rest. For example, a
		// non-numeric ScanTime leaves ScanType and DefDate unset, yet the partly filled record is
		// still returned.
		error(new SAXParseException("UNREMEDIATED TAG: Invalid numerical value: either for Def Date or for Scan Time(msec) or scanType: defDate: " + strDefDate + "scanTime: " + strScanTime + " scan type: " + intScanType, locator));
		error(new SAXParseException(e.toString(), locator));
	}
	return sifValue;
}

/**
 * Reads one File element's attributes into typed values and appends them to the record. Each
 * number is parsed in its own try, so a bad VID, for example, leaves only vid null while the other
 * fields and the file entry are still added.
 */
private void addFileToStillInfectedList(AvOpStateStillInfectedFiles sifValue,Attributes attr)
	throws SAXException
{
	try
        {
        	// Name, SHA2, VirusName and LogonUser are passed on as raw strings, and are null when
        	// absent.
        	String fileName = attr.getValue(ATTR_UNREMED_FILES_NAME);
                String fileSha2 = attr.getValue(ATTR_UNREMED_FILES_SHA2);
                	
                String strScanTimeMilliSec = attr.getValue(ATTR_UNREMED_FILES_SCANTIME);
		Long scanTimeMilliSec = null;
                if(null != strScanTimeMilliSec && strScanTimeMilliSec.length() > 0)
                {
                        try
                        {
                                scanTimeMilliSec =  Long.parseLong(strScanTimeMilliSec);
                        }
                        catch ( NumberFormatException nfe )
                        {
                                error(new SAXParseException( "Invalid numerical value for Scan time: " + strScanTimeMilliSec, locator));
                                error(new SAXParseException(nfe.toString(), locator));
                        }
                 }
                 String strFirstInfectedTime = attr.getValue(ATTR_UNREMED_FILES_FIRST_INFECTED);
		 Long firstInfectedTime = null;
                 if(null != strFirstInfectedTime && strFirstInfectedTime.length() > 0)
                 {
                        try{
                                firstInfectedTime = Long.parseLong(strFirstInfectedTime);
                        }
                        catch ( NumberFormatException nfe )
                        {
                                error(new SAXParseException( "Invalid numerical value for First Infected: " + strFirstInfectedTime, locator));
                                error(new SAXParseException(nfe.toString(), locator));
                        }
                  }
                  String strDefDate = attr.getValue(ATTR_UNREMED_FILES_DEFDATE);
                  Integer defDate = null;
                  if(strDefDate!=null && strDefDate.length() > 0 )
                  {
                        try{
                                defDate = Integer.parseInt(strDefDate);
                        }
                        catch ( NumberFormatException nfe )
                        {
                                error(new SAXParseException( "Invalid numerical value for Def Date: " + strDefDate, locator));
                                error(new SAXParseException(nfe.toString(), locator));
                        }
                  }
                  String intScanType = attr.getValue(ATTR_UNREMED_FILES_SCANTYPE);
                  String strScanType=null;
                  if(intScanType!=null && intScanType.length() > 0)
                  {
                        try
                        {
                                strScanType = ParseSecurityRecord.getSourceStringFromIntCode(Integer.parseInt(intScanType));
                        }
                        catch ( NumberFormatException nfe )
                        {
                                error(new SAXParseException( "Invalid numerical value for Scan Type: " + intScanType, locator));
                                error(new SAXParseException(nfe.toString(), locator));
                        }
                  }
                  Long vid = null;
                  // Looked up by the literal "VID", which is the same text as
                  // ATTR_UNREMED_FILES_VID.
                  String strVid =  attr.getValue("VID");
                  if(strVid!=null && strVid.length() > 0)
                  {
                        try
                        {
                                vid = Long.parseLong(strVid);
                        }
                        catch ( NumberFormatException nfe )
                        {
                                error(new SAXParseException( "Invalid numerical value for VID: " + strVid, locator));
                                error(new SAXParseException(nfe.toString(), locator));
                        }
                   }
                   String virusName =  attr.getValue(ATTR_UNREMED_FILES_VIRUSNAME);

                   Integer eraserType = null;
                   String strEraserType = attr.getValue(ATTR_UNREMED_FILES_ERASERTYPE);
                   if(strEraserType!=null && strEraserType.length() > 0)
                   {
                        try
                        {
                                eraserType =  Integer.parseInt(strEraserType);
                        }
                        catch ( NumberFormatException nfe )
                        {
                                error(new SAXParseException( "Invalid numerical value for eraserType: " + strEraserType, locator));
                                error(new SAXParseException(nfe.toString(), locator));
                        }
                   }
                   	Integer riskType = null;
                   	String strRiskType = attr.getValue(ATTR_UNREMED_FILES_RISKTYPE);
                   	if(strRiskType!=null && strRiskType.length() > 0)
                   	{
                        	try
                        	{
                                	riskType =  Integer.parseInt(strRiskType);
                        	}
                        	catch ( NumberFormatException nfe )
                        	{
                                	error(new SAXParseException( "Invalid numerical value for riskType: " + strRiskType, locator));
                                	error(new SAXParseException(nfe.toString(), locator));
                        	}
                   	}
                   	Integer uberCat = null;
                   	String strUberCat = attr.getValue(ATTR_UNREMED_FILES_UBERCAT);
                   	if(strUberCat!=null && strUberCat.length() > 0)
                   	{
                        	try
                        	{
                                	uberCat =  Integer.parseInt(strUberCat);
                        	}
                        	catch ( NumberFormatException nfe )
                        	{
                                	error(new SAXParseException( "Invalid numerical value for uberCat: " + strUberCat, locator));
                                	error(new SAXParseException(nfe.toString(), locator));
                        	}
                   	}

                   	Integer detectionType = null;
                   	String strDetectionType = attr.getValue(ATTR_UNREMED_FILES_DETECTIONTYPE);
                   	if(strDetectionType!=null && strDetectionType.length() > 0)
                   	{
                        	try
                        	{
                                	detectionType =  Integer.parseInt(strDetectionType);
                        	}
                        	catch ( NumberFormatException nfe )
                        	{
                                	error(new SAXParseException( "Invalid numerical value for detectionType: " + strDetectionType, locator));
                                	error(new SAXParseException(nfe.toString(), locator));
                        	}
                   	}
                	String logonUser =  attr.getValue(ATTR_UNREMED_FILES_LOGONUSER);
                   	// Numeric attributes that are absent or unparseable arrive here as null.
                   	sifValue.addFileToInfectedFilesList(fileName, fileSha2, scanTimeMilliSec, strScanType, firstInfectedTime, defDate, vid, virusName, eraserType, riskType, uberCat, detectionType, logonUser);
	}
	catch (IllegalArgumentException iae)
	{
		// Any other IllegalArgumentException from this block, such as one from
		// addFileToInfectedFilesList, is logged instead of propagated.
		error(new SAXParseException(iae.toString(), locator));
	}
}
/*
 * Convert a SAVCE time string into a long.
 */
private long savceTimetoLong(final String savcetime) 
		throws IllegalArgumentException
{
	// Three checks apply, and each failure becomes an IllegalArgumentException for endElement to
	// log: the converted text must pass validateDateTimeLength, it must parse with the GMT
	// formatter, and it must not fall before the epoch.
	long lDateTime = 0;
	String sDatetime = Util.savce_time(savcetime);
	if (!Validate.validateDateTimeLength(sDatetime))
	{
		throw new IllegalArgumentException("Invalid date format: " + savcetime);
	}
	try {
		// Example: the converted text "1970-01-01 00:00:01" parses to 1000 ms, since the formatter
		// reads it as GMT.
		lDateTime = m_sdf.parse(sDatetime).getTime();
	} catch (ParseException pe) {
		throw new IllegalArgumentException("Invalid date format: " + savcetime);
	}
	// Example: "1969-12-31 23:59:59" gives -1000 and is rejected here.
	if (lDateTime < 0) {
		throw new IllegalArgumentException("Invalid date format: " + savcetime);
	}
	return lDateTime;
}
private void setVSICOnOff(Byte vSicOnOff) throws SAXException 
{
	// Accepts only 0 to 4 and 127. For example, 5 throws an IllegalArgumentException, which
	// endElement catches and logs. The Byte is unboxed for each comparison.
	if(!(vSicOnOff==0 ||  vSicOnOff == 1 ||  vSicOnOff == 2 ||  vSicOnOff == 3|| vSicOnOff ==4 || vSicOnOff ==127))
	{
		throw new IllegalArgumentException("Invalid value for VSCIOff "+vSicOnOff+"::Valid values are (0, 1, 2, 3, 4, 127)");
	}
	m_settings.put(KEY_VSIC_ONOFF,vSicOnOff);
	
}
/**
 * The getters share this lookup, which turns a missing key into ValueNotFoundException rather than
 * null. The cast relies on the key's setter having stored an Integer, as setWorstInfectionType,
 * setLicenseStatus, setHidLevel and setPattern do.
 */
private int getInt(final String key) 
		throws ValueNotFoundException 
{
	Integer retValue = (Integer) m_settings.get(key);
	if (retValue == null) {
		throw new ValueNotFoundException();
	}
	return retValue;
}

private byte getByte(String key) 
		throws ValueNotFoundException
{
	// Logs each outcome, together with its key, at the finest level, so a status that was never
	// received can be traced key by key.
	if (m_settings.get(key) == null) {
		ServerLogger.debugThreadFinest("AV getByte throws ValueNotFound for key=" + key);
		throw new ValueNotFoundException();
	}
	Byte retValue = (Byte) m_settings.get(key);
	if (retValue == null) {
		ServerLogger.debugThreadFinest("AV getByte retValue null for key=" + key);
		throw new ValueNotFoundException();
	}
	ServerLogger.debugThreadFinest("AV getByte returns " + retValue.byteValue() + " for key=" + key);
	return retValue.byteValue(); 
}

private long getLong(final String key) 
		throws ValueNotFoundException 
{
	// The cast relies on the time and expiry setters, which store only Long values.
	Long retValue = (Long) m_settings.get(key);
	if (retValue == null) {
		throw new ValueNotFoundException();
	}
	return retValue;
}

private String getString(String key) 
		throws ValueNotFoundException 
{
	// Pattern string, pattern date and the HID policy text are the only String values stored.
	String retValue = (String) m_settings.get(key);
	if (retValue == null) {
		throw new ValueNotFoundException();
	}
	return retValue;
}
	@Override
	public byte getAPOnOff() 
		throws ValueNotFoundException 
	{
		// Returns the value stored from the OnOff tag.
		return getByte(KEY_ONOFF);
	}
	public byte getPTPOnOff() 
		throws ValueNotFoundException 
	{
		// This value comes from the BashOnOff tag.
		return getByte(KEY_PTP_ONOFF);
	}
	public byte getDAOnOff() 
		throws ValueNotFoundException 
	{
		return getByte(KEY_DA_ONOFF);
	}
	public byte getBashStatus() 
		throws ValueNotFoundException 
	{
		return getByte(KEY_BASH_ERR_STATUS);
	}
	public long getTimeLastHeurThreat() 
		throws ValueNotFoundException 
	{
		// Returns whichever of the two heuristic-threat forms won in endElement.
		return getLong(KEY_TIME_LAST_HEUR_THREAT);
	}
	public int getWorstInfectionType() 
		throws ValueNotFoundException 
	{
		return getInt(KEY_WORSTINFECTION);
	}
	public long getTimeLastScan() 
		throws ValueNotFoundException 
	{
		return getLong(KEY_TIME_LASTSCAN);
	}
	public long getTimeLastVirus() 
		throws ValueNotFoundException 
	{
		return getLong(KEY_TIME_LASTVIRUS);
	}
	@Override
	public String getPatternString() 
		throws ValueNotFoundException 
	{
		// A value exists only after the root has closed with a version or AVDefinitions; see
		// setPattern.
		return getString(KEY_PAT_STRING);
	}
	@Override
	public int getPatternSequence() 
		throws ValueNotFoundException 
	{
		// Returns 0 when the client sent no sequence but a pattern was stored.
		return getInt(KEY_PAT_SEQ);
	}
	@Override
	public String getPatternDate() 
		throws ValueNotFoundException 
	{
		return getString(KEY_PAT_DATE);
	}
	@Override
	public int getPatternRevision() 
		throws ValueNotFoundException 
	{
		return getInt(KEY_PAT_REVISION);
	}
	@Override
	public byte getAVEngineOnOff() 
		throws ValueNotFoundException 
	{
		return getByte(KEY_AVENGINE_ONOFF);
	}
	@Override
	public byte getTamperOnOff() 
		throws ValueNotFoundException 
	{
		return getByte(KEY_TAMPER_ONOFF);
	}
	@Override
	public int getLicenseStatus() 
		throws ValueNotFoundException 
	{
		return getInt(KEY_LICENSE_STATUS);
	}
	@Override
	public long getLicenseExpiry() 
		throws ValueNotFoundException 
	{
		return getLong(KEY_LICENSE_EXPIRY);
	}
	@Override
	public byte getAcceptsContent() 
		throws ValueNotFoundException 
	{
		// Not sent by the client; the value is derived when LicenseStatus is stored.
		return getByte(KEY_ACCEPTS_CONTENT);
	}
	@Override
	public Iterator<MonikerOpState> getMonikers() 
		throws ValueNotFoundException
	{
		return getMonikerList().iterator();
	}
	public byte getVSICOnOff()
	throws ValueNotFoundException
	{
		return getByte(KEY_VSIC_ONOFF);
	}
    /**
    * @return the sifValue
    */
    public AvOpStateStillInfectedFiles getSifValue() {
            // Null when no Unremediated tag arrived or when it failed validation.
            return sifValue;
    }
    public byte getHidOnOff() throws ValueNotFoundException {
	    return getByte(KEY_HID_ONOFF);
    }
    public int getHidLevel() throws ValueNotFoundException {
	    return getInt(KEY_HID_LEVEL);
    }
    public String getSaepHidPolicyIdVersionTimestamp() {
	    try {
		    // Unlike the other getters, this one returns null for an absent value instead of
		    // throwing.
		    return getString(KEY_SAEP_HID_POLICY_ID_VERSION_TIMESTAMP);
	    } catch (ValueNotFoundException ex) {
		    return null;
	    }
    }
}
