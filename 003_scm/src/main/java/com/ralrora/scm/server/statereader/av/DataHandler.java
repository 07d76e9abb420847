/*
 * Reads an AV operational-state XML document through SAX callbacks, checks each recognised leaf
 * element, and stores it in a key/value map that the interface getters read back. parse() clears
 * all per-document state and then drives startElement, characters and endElement in document
 * order. Element text collects in a buffer that endElement converts and passes to a validating
 * private setter. Pattern-file pieces are held in fields and combined only when the root element
 * closes, while the Unremediated element and its File children build a still-infected-files
 * object. Bad values go to error(), which only logs, so parsing carries on and the affected getter
 * later throws ValueNotFoundException.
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

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parser for AV Opstate.
 * 
 */
public final class DataHandler extends BaseDataHandler implements IAVOpState {
    // XML tag values which are used.
    // If new tags are added, the code for storing the value will have to be 
    // added to endElement(). Also if new component types are added, the 'getter' 
    // methods in IAVOpState must be added 
    private static final String KEY_ROOT				    = "avstate";
    /**
     * Each key is used twice: endElement matches it case-insensitively against the element name,
     * and the same string is the m_settings key that the matching getter looks up.
     */
    private static final String KEY_ONOFF					= "OnOff";
    private static final String KEY_PTP_ONOFF				= "BashOnOff";
    private static final String KEY_TIME_LAST_HEUR_THREAT	= "TimeOfLastHeuristicThreat";
    private static final String KEY_BASH_ERR_STATUS			= "BashStatus";
    private static final String KEY_DA_ONOFF				= "DAOnOff";
    private static final String KEY_WORSTINFECTION	        = "WorstInfectionType";
    private static final String KEY_TIME_LASTSCAN			= "TimeOfLastScan";
    private static final String KEY_TIME_LASTVIRUS	        = "TimeOfLastVirus";
    /**
     * The four pattern keys below name elements whose text is buffered in the m_pattern_* fields
     * rather than stored directly; setPattern later writes the date, revision and sequence entries
     * under these keys.
     */
    private static final String KEY_PAT_DATE   				= "PatternFileDate";
    private static final String KEY_PAT_REVISION			= "PatternFileRevision";
    private static final String KEY_PAT_SEQ    				= "PatternFileSequence";
    private static final String KEY_PAT_VERSION				= "UsingPattern";
    /**
     * No element is matched against this key; it is only a map key, filled by setPattern with the
     * date text plus a zero-padded revision.
     */
    private static final String KEY_PAT_STRING				= "PatternString";
    private static final String KEY_AVENGINE_ONOFF			= "RTVScanRunning";
    private static final String KEY_TAMPER_ONOFF			= "SymProtectOnOff";
    private static final String KEY_LICENSE_STATUS			= "LicenseStatus";
    private static final String KEY_LICENSE_EXPIRY			= "LicenseExpirationTime";
    /**
     * No element is matched against this key either; setLicenseStatus writes it as a derived 0 or
     * 1 alongside every accepted license status.
     */
    private static final String KEY_ACCEPTS_CONTENT			= "AcceptsContent";
    private static final String KEY_ERASER_ENGINE 			= "EraserEngineVer";
    private static final String KEY_DECABI		  			= "DecAbiVer";
    private static final String KEY_VSIC_ONOFF				= "vSICOnOff";

    // the possible values for on off, ap on off, and ptp on off.
    public final static byte DISABLED_BY_USER      = 0x00000000;
    /**
     * The OnOff-style setters accept the closed range DISABLED_BY_USER..COMPONENT_MALFUNCTION (0
     * to 4) plus NOT_REPORTING_STATUS. 0x7F is 127, the largest value a byte can hold, so every
     * constant here fits in a byte.
     */
    public final static byte ENABLED_AND_RUNNING   = 0x00000001;
    public final static byte NOT_INSTALLED         = 0x00000002;
    public final static byte DISABLED_BY_POLICY    = 0x00000003;
    public final static byte COMPONENT_MALFUNCTION = 0x00000004;
    public final static byte NOT_REPORTING_STATUS  = 0x0000007F;
    
    /**
     * startElement matches this element name with case-sensitive equals, but endElement matches it
     * with equalsIgnoreCase. Its attributes fill the header of the still-infected-files object.
     */
    private static final String KEY_UNREMEDIATED   = "Unremediated";
    private static final String ATTR_UNREMEDIATED_STATUS   = "Status";
    private static final String ATTR_UNREMEDIATED_SCANTIME = "ScanTime";
    private static final String ATTR_UNREMEDIATED_SCANTYPE = "ScanType";
    private static final String ATTR_UNREMEDIATED_DEFDATE  = "DefDate"; 

    /**
     * File elements are read only while an Unremediated element is open. Every attribute is
     * optional as far as this class goes; an absent or empty one becomes null.
     */
    private static final String KEY_UNREMED_FILES = "File";
    private static final String ATTR_UNREMED_FILES_NAME = "Name"; 
    private static final String ATTR_UNREMED_FILES_SHA2 = "SHA2";
    private static final String ATTR_UNREMED_FILES_SCANTIME = "ScanTime";
    private static final String ATTR_UNREMED_FILES_SCANTYPE = "ScanType";
    private static final String ATTR_UNREMED_FILES_DEFDATE = "DefDate";
    private static final String ATTR_UNREMED_FILES_VID = "VID";
    private static final String ATTR_UNREMED_FILES_VIRUSNAME = "VirusName";
    private static final String ATTR_UNREMED_FILES_ERASERTYPE = "EraserType";
    private static final String ATTR_UNREMED_FILES_RISKTYPE = "RiskType";
    private static final String ATTR_UNREMED_FILES_UBERCAT = "UberCat";
    private static final String ATTR_UNREMED_FILES_DETECTIONTYPE = "DetectionType";
    private static final String ATTR_UNREMED_FILES_FIRST_INFECTED = "FirstInfectedTime";
    private static final String ATTR_UNREMED_FILES_LOGONUSER = "LogonUser";
    
    /**
     * These are boxed constants, so the setters compare them with equals against the parsed boxed
     * value. VALUE_TINYINT_UNKNOWN equals NOT_REPORTING_STATUS (127), and DEFAULT_WORSTINFECTION
     * is the one value above 99 that setWorstInfectionType accepts.
     */
    private static final Integer VALUE_INT_ZERO     	= 0;
    private static final Byte    VALUE_TINYINT_ONE      = 1;
    private static final Byte    VALUE_TINYINT_ZERO     = 0;
    private static final Byte    VALUE_TINYINT_UNKNOWN  = 0x7F;
    private static final Integer DEFAULT_WORSTINFECTION = 9999;
    /**
     * setPattern compares the received pattern date against this sentinel. A match stores the
     * default sequence, revision and pattern string instead of parsing the version.
     */
    private static final String	 DEFAULT_PAT_DATE		= "000000000000";
    private static final String	 DEFAULT_PAT_VERSION	= "";
    private static final Integer DEFAULT_PAT_REVISION	= VALUE_INT_ZERO;
    private static final Integer DEFAULT_PAT_SEQ    	= VALUE_INT_ZERO;
    /**
     * This is the boxed form of NOT_INSTALLED, so setTamperOnOff can test it with equals against
     * the parsed Byte.
     */
    private static final Byte    VALUE_NOT_INSTALLED    = NOT_INSTALLED;

    // sdf is used only as a temporary variable, and can be reused by any method
    // gmtCal is used only as an input into the sdf, and will not change
    private final GregorianCalendar GMT_CALENDAR = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    /**
     * The pattern matches the text that Util.savce_time produces inside savceTimetoLong, which is
     * the only method that uses this formatter.
     */
    private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // set to true only when the root tag has been received
    // else, everything gets ignored
    private boolean m_bInit = false;

    /**
     * The buffer is null before the root element and is replaced at every other start tag. Text
     * arriving after a child's end tag is appended to that child's buffer, so when a parent ends,
     * the buffer holds its last child's text.
     */
    private StringBuilder m_value = null;

    // Stores all values that are required by IAVOpState
    private final HashMap<String, Serializable> m_settings = new HashMap<String, Serializable>();

    // these values are used for pattern information.
    // they are stored temporarily when received, and a single value (the one in pattern string)
    // is required by the setting, so they are parsed into the string and discarded.
    private String m_pattern_date = null;
    private String m_pattern_ver  = null;
    /**
     * Sequence and revision hold the result of Integer.parseInt on the element text. They stay
     * null if the element is missing or did not parse.
     */
    private Integer m_pattern_seq = null;
    private Integer m_pattern_rev = null;
    //This object will hold the info for Still Infected Files info retrieved from the AV opstate xml.
    private AvOpStateStillInfectedFiles sifValue = null;
    


    /**
     * Constructor; makes the date format use GMT.
     */
    public DataHandler()
    {
    	// Without this calendar, m_sdf would use the JVM default time zone, and the epoch values
    	// would shift by that zone's offset.
    	m_sdf.setCalendar(GMT_CALENDAR);
    }



    /**
     * Parses the given XML data for information.
     *
     * @param input the XML data to be parsed
     * @throws IOException if some IO problem occurs
     * @throws SAXException if a SAX Exception occurs
     * @throws ParserConfigurationException if a parser cannot be instantiated
     */
    public void parse(String input) throws SAXException, ParserConfigurationException, IOException
    {
        // Every per-document field is cleared before reader.parse runs, so settings, monikers,
        // pattern pieces and still-infected data from an earlier document cannot show up in this
        // document's getters.
        locator = null;
        m_bInit = false;
        m_settings.clear();
        // The moniker list comes from the base class. It is filled by parseMoniker and by the two
        // version elements that endElement handles.
        getMonikerList().clear();

        m_pattern_date = null;
        m_pattern_ver  = null;
        m_pattern_seq  = null;
        m_pattern_rev  = null;
        sifValue       = null;
        // reader also comes from the base class. Without it no callbacks could run, so this is
        // reported as a configuration failure.
        if (reader == null)
        	throw new ParserConfigurationException("SAX parser could not be instantiated.");
        // All callbacks run inside this call, so the getters reflect the document only after it
        // returns.
        reader.parse(new InputSource(new StringReader(input)));
    }


    /**
     * {@inheritDoc}
     */
    public void startElement(final String uri, final String local, final String qname,final Attributes attrs) throws SAXException {

        // Clearing the buffer at every start tag means characters() drops any text that comes
        // before the root element is accepted.
        m_value = null;
        if (!m_bInit)
        {
            // The first element must be the root (compared case-insensitively). The root gets no
            // text buffer and is never passed to parseMoniker.
            if (!KEY_ROOT.equalsIgnoreCase(qname))
            {
                fatalError(new SAXParseException("XML root tag is unrecognized.", locator));
            }
            m_bInit = true;
            return;
        }
        // Each non-root element gets its own buffer, so endElement sees only text written since
        // this start tag.
        m_value = new StringBuilder();

        // This is not a field, a new value should correspond 
        // to a unique instance of this moniker
        parseMoniker(uri, qname, attrs);
        // A second Unremediated element in the same document is reported through fatalError.
        // Otherwise the header attributes are parsed into a new sifValue.
        if (KEY_UNREMEDIATED.equals(qname)){
            if (sifValue != null) {
                fatalError(new SAXParseException("UNREMEDIATED TAG: Received Duplicate Unremediated Tag", locator));
            }
            sifValue = addStillInfectedFileAttributes(attrs.getValue(ATTR_UNREMEDIATED_STATUS),
                    attrs.getValue(ATTR_UNREMEDIATED_SCANTIME),
                    attrs.getValue(ATTR_UNREMEDIATED_SCANTYPE),
                    attrs.getValue(ATTR_UNREMEDIATED_DEFDATE));                
        }
        
        // File elements count only after an Unremediated header was built and before its end tag.
        // A File element anywhere else is not collected.
        if (KEY_UNREMED_FILES.equals(qname) && sifValue != null && !sifValue.isTagEndEncountered()){
            addFileToStillInfectedList(sifValue,attrs);
        }

    }

    /**
     * {@inheritDoc}
     */
    public final void characters(char[] ch, int start, int length) throws SAXException
    {
        // SAX may split one element's text across several calls, which is why the text is appended
        // rather than assigned.
        if (!m_bInit || m_value == null)
            return;
        m_value.append(new String(ch, start, length));
    }


    /**
     * {@inheritDoc}
     */
    public final void endElement(String uri, String local, String qname) throws SAXException {

        // End tags are ignored until the root element has been accepted.
        if (!m_bInit)
            return;
        
        // NumberFormatException is a subclass of IllegalArgumentException, so its catch must come
        // first. A failure in one branch is logged and leaves that setting absent, and the parse
        // continues with the next element.
        try {
            if (KEY_DECABI.equalsIgnoreCase(qname)) {
                // The two version elements become monikers rather than settings: each is recorded
                // under a fixed identifier with the element text as its value.
                addMoniker("{ECCC5006-EF61-4c99-829A-417B6C6AD963}",m_value.toString(), 0, "");
            } else if (KEY_ERASER_ENGINE.equalsIgnoreCase(qname)){
                addMoniker("{ABF634BB-CC48-4636-8CAA-923094754A94}",m_value.toString(), 0, "Eraser");
            } else if (KEY_AVENGINE_ONOFF.equalsIgnoreCase(qname)){
                // Byte.valueOf rejects surrounding whitespace and anything outside -128..127. For
                // example, "1" gives 1, while "128" or " 1" throws NumberFormatException, which is
                // caught below.
                setAVEngineOnOff(Byte.valueOf(m_value.toString()));
            } else if (KEY_TAMPER_ONOFF.equalsIgnoreCase(qname)){
                setTamperOnOff(Byte.valueOf(m_value.toString()));
            } else if (KEY_LICENSE_STATUS.equalsIgnoreCase(qname)){
                setLicenseStatus(Integer.valueOf(m_value.toString()));
            } else if (KEY_LICENSE_EXPIRY.equalsIgnoreCase(qname)){
                // savceTimetoLong throws IllegalArgumentException on text it cannot turn into
                // non-negative epoch milliseconds, and the second catch logs that.
                setLicenseExpiry(savceTimetoLong(m_value.toString()));
            } else if (KEY_ONOFF.equalsIgnoreCase(qname)){
                setOnOff(Byte.valueOf(m_value.toString()));
            } else if (KEY_PTP_ONOFF.equalsIgnoreCase(qname)){
                setPTPOnOff(Byte.valueOf(m_value.toString()));
            } else if (KEY_BASH_ERR_STATUS.equalsIgnoreCase(qname)){
                setBashStatus(Byte.valueOf(m_value.toString()));
            } else if (KEY_TIME_LAST_HEUR_THREAT.equalsIgnoreCase(qname)){
                setTimeLastHeurThreat(savceTimetoLong(m_value.toString()));
            } else if (KEY_DA_ONOFF.equalsIgnoreCase(qname)){
                setDAOnOff(Byte.valueOf(m_value.toString()));
            } else if (KEY_WORSTINFECTION.equalsIgnoreCase(qname)){
                // The value is parsed as an Integer, so values above 127 such as 9999 fit here,
                // unlike the Byte-valued elements.
                setWorstInfectionType(Integer.valueOf(m_value.toString()));
            } else if (KEY_TIME_LASTSCAN.equalsIgnoreCase(qname)){
                setTimeLastScan(savceTimetoLong(m_value.toString()));
            } else if (KEY_TIME_LASTVIRUS.equalsIgnoreCase(qname)){
                setTimeLastVirus(savceTimetoLong(m_value.toString()));
            } else if (KEY_PAT_DATE.equalsIgnoreCase(qname)){
                // Pattern pieces are only buffered at this point. If an element repeats, the last
                // one wins, because setPattern reads them only when the root closes.
                m_pattern_date = m_value.toString();
            } else if (KEY_PAT_REVISION.equalsIgnoreCase(qname)){
                m_pattern_rev = Integer.parseInt(m_value.toString());
            } else if (KEY_PAT_SEQ.equalsIgnoreCase(qname)){
                m_pattern_seq = Integer.parseInt(m_value.toString());
            } else if (KEY_PAT_VERSION.equalsIgnoreCase(qname)){
                m_pattern_ver = m_value.toString();
            } else if (KEY_UNREMEDIATED.equalsIgnoreCase(qname)){
                // Closing Unremediated marks the object complete so later File elements are
                // ignored. A failed validation then discards the whole object and logs the failure
                // as a recoverable error.
                if (sifValue != null) {
                    sifValue.setTagEndEncountered(true);
                }
                if (sifValue != null && !sifValue.validateEntries()) {
                    sifValue = null;
                    error(new SAXParseException("Invalid Unremediated tag received in AV opstate. Validation failed", locator));
                }
            } else if (KEY_ROOT.equalsIgnoreCase(qname)){
                // The pattern pieces are collected first and stored together once the root tag closes.
                setPattern(m_pattern_date, m_pattern_ver, m_pattern_rev, m_pattern_seq);
            } else if(KEY_VSIC_ONOFF.equalsIgnoreCase(qname)){
                // setVSICOnOff rejects values outside its set with IllegalArgumentException, which
                // reaches the second catch below.
                setVSICOnOff(Byte.valueOf(m_value.toString()));
            }            
        } catch (NumberFormatException nfe) {
            // The message carries the element name and the raw buffered text, and goes both to
            // standard output and to the SEVERE log through error().
            System.out.println( "Invalid numerical value: <Parameter=" + qname + ",Value=" + m_value.toString() + ">");
            error(new SAXParseException("Invalid numerical value: <Parameter=" + qname + ",Value=" + m_value.toString() + ">", locator));
        } catch (IllegalArgumentException iae) {
            // the parameter had an illegal value and could not be parsed to "m_settings"
            System.out.println(iae.toString());
            // A setter's range rejection arrives here, and its message names the setting and the
            // bad value.
            error(new SAXParseException(iae.toString(), locator));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void warning(SAXParseException e) throws SAXException
    {
        // Warnings are logged with the current line number and never thrown, so they do not stop
        // the parse.
        ServerLogger.log(Level.WARNING, this.getClass().getName() + ": Line number=" + locator.getLineNumber() + "," + e.toString());
    }


    /**
     * {@inheritDoc}
     */
    public void error(SAXParseException e) throws SAXException
    {
        // This override logs at SEVERE and returns without throwing. That is why errors raised
        // from endElement and the still-infected helpers leave the parse running.
        ServerLogger.log(Level.SEVERE, this.getClass().getName() + ": Line number=" + locator.getLineNumber() + "," + e.toString());
    }

	
	/**
	 * The value is unboxed and compared numerically. For example, 3 is stored, 127 is stored
	 * through the equals test, and 5 or -1 is rejected.
	 */
	private void setOnOff(Byte value) throws IllegalArgumentException {
		if (!(value >= DISABLED_BY_USER && value <= COMPONENT_MALFUNCTION) && !VALUE_TINYINT_UNKNOWN.equals(value))
			throw new IllegalArgumentException("OnOff invalid value: " + value);
		else
			m_settings.put(KEY_ONOFF, value);
	}

	/**
	 * Same rule as setOnOff, stored under the BashOnOff key that getPTPOnOff reads.
	 */
	private void setPTPOnOff(Byte value) throws IllegalArgumentException {
		if (!(value >= DISABLED_BY_USER && value <= COMPONENT_MALFUNCTION) && !VALUE_TINYINT_UNKNOWN.equals(value))
			throw new IllegalArgumentException("BashOnOff invalid value: " + value);
		else
			m_settings.put(KEY_PTP_ONOFF, value);
	}

	/**
	 * Byte.valueOf in endElement always produces a Byte, so values reaching this method from there
	 * cover the full byte range -128..127.
	 */
	private void setBashStatus(Byte value) throws IllegalArgumentException {
		if (null == value) {
			throw new IllegalArgumentException("BashStatus invalid value: null. ");
		} else {
			// No range check is done here; any non-null value is stored.
			m_settings.put(KEY_BASH_ERR_STATUS, value);
		}		
	}

	/**
	 * Zero, the epoch itself, is accepted. savceTimetoLong already refuses negative results before
	 * this check is reached.
	 */
	private void setTimeLastHeurThreat(Long value) throws IllegalArgumentException {
		if (value < 0)
			throw new IllegalArgumentException("TimeOfLastHeuristicThreat invalid value: " + value);
		else
			m_settings.put(KEY_TIME_LAST_HEUR_THREAT, value);
	}

	/**
	 * Same 0..4 or 127 rule as setOnOff, applied to the DAOnOff element.
	 */
	private void setDAOnOff(Byte value) throws IllegalArgumentException {
		if (!(value >= DISABLED_BY_USER && value <= COMPONENT_MALFUNCTION) && !VALUE_TINYINT_UNKNOWN.equals(value))
			throw new IllegalArgumentException("Download Insight OnOff invalid value: " + value);
		else
			m_settings.put(KEY_DA_ONOFF, value);
	}

	/**
	 * The accepted values are 0 to 99 inclusive plus exactly 9999. For example, 99 is stored,
	 * while 100 or -1 throws.
	 */
	private void setWorstInfectionType(Integer value) throws IllegalArgumentException {
		if (!(value >= 0 && value < 100) && !DEFAULT_WORSTINFECTION.equals(value))
			throw new IllegalArgumentException("Worst infection type invalid value: " + value);
		else
			m_settings.put(KEY_WORSTINFECTION, value);
	}

	/**
	 * Same non-negative rule as the other epoch-millisecond setters.
	 */
	private void setTimeLastScan(Long value) throws IllegalArgumentException {
		if (value < 0)
			throw new IllegalArgumentException("Time of last scan invalid value: " + value);
		else
			m_settings.put(KEY_TIME_LASTSCAN, value);
	}

	private void setTimeLastVirus(Long value) throws IllegalArgumentException {
		if (value < 0)
			throw new IllegalArgumentException("Time of last virus invalid value: " + value);
		else
			m_settings.put(KEY_TIME_LASTVIRUS, value);
	}

	/**
	 * This setter is stricter than the other OnOff setters and accepts only 0, 1 or 127. For
	 * example, 2 (NOT_INSTALLED) is rejected here.
	 */
	private void setAVEngineOnOff(Byte value) throws IllegalArgumentException {
		if (value==DISABLED_BY_USER || value==ENABLED_AND_RUNNING || VALUE_TINYINT_UNKNOWN.equals(value))
			m_settings.put(KEY_AVENGINE_ONOFF, value);
		else
			throw new IllegalArgumentException("AV Engine OnOff invalid value: " + value);
	}

	/**
	 * The accepted values are 0 through 4 or 127, the same set as setOnOff.
	 */
	private void setTamperOnOff(Byte value) throws IllegalArgumentException {
		if (!(value >= DISABLED_BY_USER && value <= COMPONENT_MALFUNCTION) && !VALUE_NOT_INSTALLED.equals(value) && !VALUE_TINYINT_UNKNOWN.equals(value))
			throw new IllegalArgumentException("Tamper OnOff invalid value: " + value);
		else
			m_settings.put(KEY_TAMPER_ONOFF, value);
	}

	/**
	 * Only the listed codes pass, including the negative -1. Any other integer, such as 1, throws.
	 */
	private void setLicenseStatus(Integer value) throws IllegalArgumentException {
		if (!(	value == 0	||		//VALID (A)
				value == 5	||		//BAD_STATE_ADJUSTING_TIME (BD)
				value == 10 ||		//EXPIRED (E)
				value == 20 ||		//VALID_RENEWAL (VR)
				value == 30 ||		//RENEWAL_ONLY (R)
				value == 40 ||		//TIME_WARP (TW)
				value == 50 ||		//DEMO_EXPIRED (DE)
				value == -1)		//AWAITING_INSTALLATION (AI)
		)
			throw new IllegalArgumentException("License status invalid value: " + value);
		else {
			m_settings.put(KEY_LICENSE_STATUS, value);
			// AcceptsContent is derived rather than read from an element: status 5, 40 or 50
			// stores 0, and every other accepted status stores 1. For example, status 10 stores 1.
			// getAcceptsContent therefore throws until a LicenseStatus element has been accepted.
			if (value == 5 || value == 40 || value == 50)
				m_settings.put(KEY_ACCEPTS_CONTENT, VALUE_TINYINT_ZERO);
			else
				m_settings.put(KEY_ACCEPTS_CONTENT, VALUE_TINYINT_ONE);
		}
	}

	/**
	 * Same non-negative rule as the other epoch-millisecond setters.
	 */
	private void setLicenseExpiry(Long value) throws IllegalArgumentException {
		if (value < 0)
			throw new IllegalArgumentException("License expiration date invalid value: " + value);
		else
			m_settings.put(KEY_LICENSE_EXPIRY, value);
	}

	/**
	 * This runs only when the root element ends, using the buffered pieces. Without a UsingPattern
	 * element no pattern entry is stored, and the four pattern getters throw.
	 */
	private void setPattern(String pattern_date, String pattern_ver, Integer pattern_rev, Integer pattern_seq) throws IllegalArgumentException {
		// Nothing is stored unless the pattern version was received.
		if (pattern_ver == null)
			return;
        // A missing sequence is logged only at FINE level, because it is replaced by
        // DEFAULT_PAT_SEQ further down.
        if(pattern_seq == null) {
        	ServerLogger.log(Level.FINE, this.getClass().getName() + ": Virus definition sequence number was not forwarded by the client.  Sequence is set to 0.");
        }
		// When the date matches the sentinel, the stored date is Util.savce_date of that text, and
		// the version is not parsed at all. A null date fails equals and falls through to the
		// version path.
		if (DEFAULT_PAT_DATE.equals(pattern_date)) {
			String sDateTime = Util.savce_date(pattern_date);
			m_settings.put(KEY_PAT_SEQ,      DEFAULT_PAT_SEQ);
			m_settings.put(KEY_PAT_REVISION, DEFAULT_PAT_REVISION);
			m_settings.put(KEY_PAT_STRING,   DEFAULT_PAT_VERSION);
			m_settings.put(KEY_PAT_DATE,     sDateTime);
			return;
		}
		// Validate.getPatternFromVersion writes the date-time text into buf and returns the
		// revision. The stored revision comes from that return value, not from the buffered
		// PatternFileRevision element.
		StringBuilder buf = new StringBuilder();
		int rev = Validate.getPatternFromVersion(pattern_ver, buf);
		String sDateTime = buf.toString();
		// %03d pads the revision to at least three digits: revision 7 gives "<date> rev. 007", and
		// revision 1234 gives "<date> rev. 1234". sDateTime was captured before the append, so it
		// holds only the date part.
		String pattern_string = buf.append(" rev. ").append(String.format("%03d", rev)).toString();
		// Since null values are valid for moniker value "sequence", treat them as 0
		m_settings.put(KEY_PAT_SEQ,		 (pattern_seq == null ? DEFAULT_PAT_SEQ : pattern_seq));
		// rev is boxed to Integer, which matches the cast in getInt.
		m_settings.put(KEY_PAT_REVISION, rev);
		m_settings.put(KEY_PAT_STRING,   pattern_string);
		m_settings.put(KEY_PAT_DATE,     sDateTime);
	}
	

    /**
     * Status "1" (exact text) sets unremediated to true, and any other non-null text such as "01"
     * sets it to false. Empty or absent scan time, type or date is skipped. On a number failure,
     * fields set before it remain set and later ones are left unset. The object is returned either
     * way, and startElement assigns it to the field.
     */
    private AvOpStateStillInfectedFiles addStillInfectedFileAttributes(String strStatus, String strScanTime, String intScanType, String strDefDate) throws SAXException {
        
        AvOpStateStillInfectedFiles sifValue = new AvOpStateStillInfectedFiles();
        try {
            // The status attribute is required, and its absence is reported through fatalError.
            if(strStatus == null) {
                fatalError(new SAXParseException("UNREMEDIATED TAG: Received Unremediated Tag without status ", locator));
            }
            
            if("1".equals(strStatus)){
                sifValue.setUnremediated(true);
            } else {
                sifValue.setUnremediated(false);
            }
            if((strScanTime != null && strScanTime.length() > 0)) {
                sifValue.setScanTimeMillSec(Long.parseLong(strScanTime));                
            }
            if(intScanType != null && intScanType.length() > 0){
                // The scan type attribute is an integer code that ParseSecurityRecord maps to its
                // source string before it is stored.
                String strScanType = ParseSecurityRecord.getSourceStringFromIntCode(Integer.parseInt(intScanType));
                sifValue.setScanType(strScanType);
            }
            if(strDefDate != null && strDefDate.length() > 0) {
                sifValue.setDefDate(Integer.parseInt(strDefDate));
            }
        } catch (NumberFormatException e) { 
            // if required fields have numeric values which are unrecoginizable.
            error(new SAXParseException("UNREMEDIATED TAG: Invalid numerical value: " + "either for Def Date or for Scan Time(msec) or scanType: defDate: " + strDefDate + "scanTime: " + strScanTime + " scan type: " + intScanType, locator));
            // Two log entries are written: one listing all three raw attribute values, and one
            // with the exception text.
            error(new SAXParseException(e.toString(), locator));
        }
        return sifValue;
    }
    
    /**
     * Each numeric attribute is parsed in its own try block. An unparsable attribute is logged and
     * left null while the rest are still recorded, so one bad attribute does not drop the file.
     * Only an IllegalArgumentException from addFileToInfectedFilesList itself reaches the outer
     * catch.
     */
    private void addFileToStillInfectedList(AvOpStateStillInfectedFiles sifValue, Attributes attr) throws SAXException {
        try {
            //handle fields
            String fileName = attr.getValue(ATTR_UNREMED_FILES_NAME);        //File Name
            String fileSha2 = attr.getValue(ATTR_UNREMED_FILES_SHA2);        //SHA2
            String strScanTimeMilliSec = attr.getValue(ATTR_UNREMED_FILES_SCANTIME);    //Scan Time in millisec
            // Scan time is in milliseconds and stays null when the attribute is absent, empty or
            // not a long.
            Long scanTimeMilliSec = null;
            if(null != strScanTimeMilliSec && strScanTimeMilliSec.length() > 0) {
                try{                    
                    scanTimeMilliSec = Long.parseLong(strScanTimeMilliSec); 
                }catch(NumberFormatException nfe){
                    error(new SAXParseException("Invalid numerical value for Scan time: " + strScanTimeMilliSec, locator));
                    error(new SAXParseException(nfe.toString(), locator));
                }
            }
            String strFirstInfectedTime = attr.getValue(ATTR_UNREMED_FILES_FIRST_INFECTED); // First infected time
            Long firstInfectedTime = null;
            if(null != strFirstInfectedTime && strFirstInfectedTime.length() > 0) {
                try{
                    firstInfectedTime = Long.parseLong(strFirstInfectedTime);
                } catch (NumberFormatException nfe) {
                error(new SAXParseException("Invalid numerical value for First Infected: " + strFirstInfectedTime, locator));
                error(new SAXParseException(nfe.toString(), locator));
                }
            }
            String strDefDate = attr.getValue(ATTR_UNREMED_FILES_DEFDATE); // Def Date
            Integer defDate = null;
            if(strDefDate != null && strDefDate.length() > 0){
                try{
                    defDate = Integer.parseInt(strDefDate);
                } catch (NumberFormatException nfe) {
                    error(new SAXParseException("Invalid numerical value for Def Date: " + strDefDate, locator));
                    error(new SAXParseException(nfe.toString(), locator));
                }
            }
            String intScanType = attr.getValue(ATTR_UNREMED_FILES_SCANTYPE);// Scan type
            String strScanType = null;
            if(intScanType != null && intScanType.length() > 0) {
                try {
                    // The scan type is stored as the source string mapped from its integer code,
                    // not as the code itself.
                    strScanType = ParseSecurityRecord.getSourceStringFromIntCode(Integer.parseInt(intScanType));
                } catch (NumberFormatException nfe) {
                    error(new SAXParseException("Invalid numerical value for Scan Type: " + intScanType, locator));
                    error(new SAXParseException(nfe.toString(), locator));
                }
            }
            Long vid = null;
            String strVid = attr.getValue(ATTR_UNREMED_FILES_VID); //VID
            if(strVid != null && strVid.length() > 0){
                try{
                    vid = Long.parseLong(strVid);
                } catch (NumberFormatException nfe) {
                    error(new SAXParseException("Invalid numerical value for VID: " + strVid, locator));
                    error(new SAXParseException(nfe.toString(), locator));
                }
            }
            // The virus name, like file name, SHA2 and logon user, is passed through as raw
            // attribute text without checks.
            String virusName = attr.getValue(ATTR_UNREMED_FILES_VIRUSNAME); //VirusName
            
            Integer eraserType = null;
            String strEraserType = attr.getValue(ATTR_UNREMED_FILES_ERASERTYPE); //EraserType
            if(strEraserType != null && strEraserType.length() > 0) {
                try{
                    eraserType = Integer.parseInt(strEraserType);
                } catch (NumberFormatException nfe) {
                    error(new SAXParseException("Invalid numerical value for eraserType: " + strEraserType, locator));
                    error(new SAXParseException(nfe.toString(), locator));
                }
            }
            Integer riskType = null;
            String strRiskType = attr.getValue(ATTR_UNREMED_FILES_RISKTYPE); // RiskType
            if(strRiskType != null && strRiskType.length() > 0) {
                try{
                    riskType = Integer.parseInt(strRiskType);
                } catch (NumberFormatException nfe) {
                    error(new SAXParseException("Invalid numerical value for riskType: " + strRiskType, locator));
                    error(new SAXParseException(nfe.toString(), locator));
                }
            }
            Integer uberCat = null;
            String strUberCat = attr.getValue(ATTR_UNREMED_FILES_UBERCAT); // UberCat
            if(strUberCat != null && strUberCat.length() > 0) {
                try{
                    uberCat = Integer.parseInt(strUberCat);
                } catch (NumberFormatException nfe) {
                    error(new SAXParseException("Invalid numerical value for uberCat: " + strUberCat, locator));
                    error(new SAXParseException(nfe.toString(), locator));
                }
            }
            Integer detectionType = null;
            String strDetectionType = attr.getValue(ATTR_UNREMED_FILES_DETECTIONTYPE); // DetectionType
            if(strDetectionType != null && strDetectionType.length() > 0) {
                try{
                    detectionType = Integer.parseInt(strDetectionType);
                } catch (NumberFormatException nfe) {
                    error(new SAXParseException("Invalid numerical value for detectionType: " + strDetectionType, locator));
                    error(new SAXParseException(nfe.toString(), locator));
                }
            }
            String logonUser = attr.getValue(ATTR_UNREMED_FILES_LOGONUSER); //LogonUser
            // Every parsed value, including nulls, is handed to the still-infected object in one
            // call.
            sifValue.addFileToInfectedFilesList(fileName, 
                                                fileSha2,                                                
                                                scanTimeMilliSec, 
                                                strScanType, 
                                                firstInfectedTime,
                                                defDate,
                                                vid,
                                                virusName,
                                                eraserType,
                                                riskType,
                                                uberCat,
                                                detectionType,
                                                logonUser);   
        } catch (IllegalArgumentException iae) {
            // Illegal argument exception could be thrown if any of the required fields are
            // missing or the report is not in the proper format. Log those errors.
            error(new SAXParseException(iae.toString(), locator));
        }                
    }


		
	/**
	 * This converts a timestamp string to the number of epoch milliseconds.
	 * If the string contains an invalid date length or cannot be converted to an epoch long,
	 * an IllegalArgumentException will be thrown.
	 * @param savcetime the timestamp to be parsed; unchecked
	 * @return the epoch long; guaranteed to be nonnegative
	 * @throws IllegalArgumentException if date is improperly formatted.
	 */
	private long savceTimetoLong(String savcetime) throws IllegalArgumentException {
		// Util.savce_time first reformats the input, then Validate checks the length of the result
		// before m_sdf parses it as GMT. For example, one second past the epoch returns 1000.
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing.
		long lDateTime = 0;
		String sDatetime = Util.savce_time(savcetime);
		if (!Validate.validateDateTimeLength(sDatetime))
			throw new IllegalArgumentException("Invalid date format: " + savcetime);
		try {
			lDateTime = m_sdf.parse(sDatetime).getTime();
		} catch (ParseException pe) {
			throw new IllegalArgumentException("Invalid date format: " + savcetime);
		}
		// Any moment before the epoch parses to a negative number and is rejected here.
		if (lDateTime < 0)
			throw new IllegalArgumentException("Invalid date format: " + savcetime);
		return lDateTime;
	}

    private void setVSICOnOff(Byte value) throws SAXException {
        // The accepted set is 0 to 4 plus 127, the same as setOnOff. Although the method declares
        // SAXException, it throws IllegalArgumentException, which endElement's second catch
        // handles.
        if(value!=0 && value!=1 && value!=2 && value!=3 && value!=4 && value!= 0x7F) {
            throw new IllegalArgumentException( "Invalid value for VSCIOff " + value + "::Valid values are (0, 1, 2, 3, 4, 127)" );
        }
        m_settings.put(KEY_VSIC_ONOFF, value);
    }
    

    /**
     * The four typed readers throw ValueNotFoundException when a key was never stored: the element
     * was absent, failed validation, or parse has not run. Each cast assumes the type its setter
     * stored.
     */
    private int getInt(String key) throws ValueNotFoundException {
    	Integer retValue = (Integer)m_settings.get(key);
    	if (retValue == null)
    		throw new ValueNotFoundException();
    	return retValue.intValue();
    }
    
    private byte getByte(String key) throws ValueNotFoundException {
    	Byte retValue = (Byte)m_settings.get(key);
    	if (retValue == null)
    		throw new ValueNotFoundException();
    	return retValue.byteValue();
    }
    
    private long getLong(String key) throws ValueNotFoundException {
    	Long retValue = (Long)m_settings.get(key);
    	if (retValue == null)
    		throw new ValueNotFoundException();
    	return retValue.longValue();
    }
    
    /**
     * This reader serves the pattern string and pattern date, both written only by setPattern.
     */
    private String getString(String key) throws ValueNotFoundException {
    	String retValue = (String)m_settings.get(key);
    	if (retValue == null)
    		throw new ValueNotFoundException();
    	return retValue;
    }


	/**
	 * {@inheritDoc}
	 */
	public byte getAPOnOff() throws ValueNotFoundException {
		// The AP getter reads the value stored from the OnOff element.
		return getByte(KEY_ONOFF);
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getPTPOnOff() throws ValueNotFoundException {
		// The PTP getter reads the value stored from the BashOnOff element.
		return getByte(KEY_PTP_ONOFF);
	}
	
	/**
	 * {@inheritDoc}
	 */
   public byte getDAOnOff() throws ValueNotFoundException {
		return getByte(KEY_DA_ONOFF);
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getBashStatus() throws ValueNotFoundException {
		// Any byte is possible here, because setBashStatus performs no range check.
		return getByte(KEY_BASH_ERR_STATUS);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public long getTimeLastHeurThreat() throws ValueNotFoundException {
		return getLong(KEY_TIME_LAST_HEUR_THREAT);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getWorstInfectionType() throws ValueNotFoundException {
		// The result is 0 to 99 or 9999, the only values setWorstInfectionType stores.
		return getInt(KEY_WORSTINFECTION);
	}

	/**
	 * {@inheritDoc}
	 */
	public long getTimeLastScan() throws ValueNotFoundException {
		return getLong(KEY_TIME_LASTSCAN);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public long getTimeLastVirus() throws ValueNotFoundException {
		return getLong(KEY_TIME_LASTVIRUS);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPatternString() throws ValueNotFoundException {
		// The pattern string exists only after the root element closed with a pattern version
		// present.
		return getString(KEY_PAT_STRING);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getPatternSequence() throws ValueNotFoundException {
		// Returns 0 when the sequence element was missing but a pattern version was received.
		return getInt(KEY_PAT_SEQ);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getPatternDate() throws ValueNotFoundException {
		// Holds the date-time text derived from the version, or Util.savce_date of the sentinel
		// date.
		return getString(KEY_PAT_DATE);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getPatternRevision() throws ValueNotFoundException {
		return getInt(KEY_PAT_REVISION);
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getAVEngineOnOff() throws ValueNotFoundException {
		return getByte(KEY_AVENGINE_ONOFF);
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getTamperOnOff() throws ValueNotFoundException {
		return getByte(KEY_TAMPER_ONOFF);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getLicenseStatus() throws ValueNotFoundException {
		return getInt(KEY_LICENSE_STATUS);
	}

	/**
	 * {@inheritDoc}
	 */
	public long getLicenseExpiry() throws ValueNotFoundException {
		return getLong(KEY_LICENSE_EXPIRY);
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getAcceptsContent() throws ValueNotFoundException {
		// The value comes from setLicenseStatus: 0 for status 5, 40 or 50, and 1 for the other
		// accepted statuses.
		return getByte(KEY_ACCEPTS_CONTENT);
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<MonikerOpState> getMonikers() throws ValueNotFoundException {
		// Iterates the base-class moniker list, which parse clears and the callbacks refill.
		return getMonikerList().iterator();
	}
	
    public byte getVSICOnOff() throws ValueNotFoundException {
    	// The result is one of 0 to 4 or 127, the values setVSICOnOff stores.
    	return getByte(KEY_VSIC_ONOFF);
    }

    public AvOpStateStillInfectedFiles getSifValue() {
        // This value lives outside m_settings, so it never throws. It returns null when no
        // Unremediated element was seen or its validation failed, and otherwise returns the object
        // even if its end tag never arrived.
        return sifValue;
    }

}
