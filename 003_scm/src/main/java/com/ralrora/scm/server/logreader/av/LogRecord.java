package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This is the base class for all AV log records.
 * This implements functionality common to both binary and text records.
 *
 */

public abstract class LogRecord implements IAVLogRecord {
  // Placeholder value for IDs that have not been assigned.
  protected final static String BOGUS_INDEX = "12345678901234567890123456789012";

  //2010-07-01 17:22:23
  protected final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  // These strings are public (of sorts) to the text record "childs" of this class for parsing.
  //-----------------------------------------------------------------------------
  protected static final String SCANTEXT_START = "started";
  protected static final String SCANTEXT_STOP = "completed";

  protected static final String SCANTEXT_CANCELLED = "cancelled";
  protected static final String SCANTEXT_ERROR = "error";
  protected static final String SCANTEXT_SUSPENDED = "suspended";


  // Constant strings used to determine what event or "anomaly"
  // has occured.
  //-----------------------------------------------------------------------------
  protected static final String ANOMALYTEXT_VIRUSFOUND = "Virus found";
  protected static final String ANOMALYTEXT_RISKFOUND = "Security risk found";
  protected static final String ANOMALYTEXT_COMPRESSEDFILE = "Compressed File";

  // CAL detection event.
  protected static final String ANOMALYTEXT_CALFOUND = "CAL Event";
  // Forced detection event.
  protected static final String ANOMALYTEXT_FORCEDFOUND = "Forced Detection Event";
  // Whitelisted detection.
  protected static final String ANOMALYTEXT_WHITELISTED = "Detection Whitelisted";

  protected static final String ANOMALYTEXT_FIREWALL = "FW Violation Event";
  protected static final String ANOMALYTEXT_IDS = "IDS Event";
  protected static final String ANOMALYTEXT_PTS_FP = "Potential risk found";
  protected static final String ANOMALYTEXT_SUBMITTED = "Risk submitted";

  // Scan and event sources.
  public static final String SOURCE_SCHEDULEDSCAN = "Scheduled Scan";
  public static final String SOURCE_MANUALSCAN = "Manual Scan";
  public static final String SOURCE_REALTIMESCAN = "Real Time Scan";
  public static final String SOURCE_INTEGRITYSHIELD = "Integrity Shield";
  public static final String SOURCE_VPDOWN = "Definition downloader";
  public static final String SOURCE_SYSTEM = "System";
  // "Startup" scan source.
  public static final String SOURCE_STARTUP = "Startup Scan";
  // DefWatch source.
  public static final String SOURCE_DEFWATCH = "DefWatch";
  public static final String SOURCE_MANUAL_Q = "Manual Quarantine";
  public static final String SOURCE_REBOOT = "Reboot Processing";
  // Heuristics report source.
  public static final String SOURCE_HEURISTIC = "Heuristic Scan";
  /**
   * Power Eraser source.
   *
   */
  public static final String SOURCE_POWER_ERASER = "PowerEraser";
  /**
   * Source for ELAM events.
   *
   */
  public static final String SOURCE_ELAM = "SymELAM";

	public static final String SOURCE_EOC_SCAN = "EvidenceOfCompromise Scan";

	public static final String EOC_XML_PARSE_FAILED = "EvidenceOfCompromise XML parsing failed";
	public static final String POWER_ERASER_SCAN_ABORTED = "Power Eraser scan aborted due to errors.";

  // Data forming the abstract representation of a log record.
  //-----------------------------------------------------------------------------
  protected long m_lAlertDateTime=0;
  protected long m_lEndDateTime=0;
  /**
   * The "19700101" default is not in the "yyyy-mm-dd hh:mm:ss" form that Timestamp.valueOf needs.
   * Until a parser sets this field, getScanDurationSeconds returns 0.
   */
  protected String m_alertdatetime = "19700101";
  protected String m_enddatetime = "19700101";
  /**
   * An event counts once unless the record says otherwise. reset() restores this value to 1, not
   * 0.
   */
  protected int m_event_count = 1;
  protected String m_event_id = "0";
  protected String m_event_string = "0";
  protected String m_category_id = "-1";
  protected String m_logger_id = "";
  protected String m_user = "";
  protected String m_virus = "";
  protected String m_file = "";
  protected int m_action1 = -1;
  protected int m_action2 = -1;
  protected int m_action0 = -1;
  protected String m_virustype_raw = "";

  // Additional fields that are used by Power Eraser "anomalies".
  protected String m_eraser_cat = "";
  // Rest of these are for "Dynamic Uber Category Data"
  protected Integer m_dyna_uber = -1;
  /**
   * These are boxed Integers, but the getters return int. Setting any of them to null would make
   * getDynaUber, getDynaSubCat or getThreatDetectionType throw a NullPointerException.
   */
  protected Integer m_dyna_sub_cat = -1;
  protected Integer m_threat_detection_type = -1;

  protected String m_flags = "";
  protected String m_description = "";
  protected long m_scan_id = 0;
  protected String m_scan_idx = "";
  protected String m_scan_command_guid = "";
  // to store scan start datetime
  protected String m_scan_start_datetime = "19700101";
  // to store scan duration seconds
  protected int m_scan_duration = 0;

  protected String m_event_data = "";
  protected String m_event_data2 = "";
  protected String m_virus_id = "";
  protected String m_access_type = "";
  protected String m_ip_address = "";
  protected long m_ip_long = 0L;
  protected String m_macaddr = "";
  protected String m_version = "";
  protected String m_source_comp = "";
  protected String m_source_ip = "";
  protected long m_source_ip_long = 0L;
  protected String m_action1_status = "";
  protected String m_action2_status = "";
  protected String m_status_flag = "";
  // Threat data fields.
  protected String m_log_session_id = "";
  protected long   m_vbin_id = 0;

  // Domain fields.
  protected String m_nt_domain = "";
  protected String m_login_domain = "";

  // Fields for AV product name and version.
  protected String m_av_product_name = "";
  protected String m_av_product_version = "";

  protected String m_servergroup = "";
  protected String m_clientgroup = "";
  protected String m_computer = "";
  protected String m_parentserver = "";

  // Values for the fields.
  protected String m_siteID = BOGUS_INDEX;
  protected String m_domainID = BOGUS_INDEX;
  protected String m_groupID = BOGUS_INDEX;
  protected String m_serverID = BOGUS_INDEX;
  protected String m_computerID = BOGUS_INDEX;

  protected String m_eventinfotype = "";

  protected String m_anomaly_guid = "";
  protected String m_detection_count = "";
  protected String m_remediation_count = "";
  protected String m_actiontype = "";
  protected String m_action_operation = "";

  protected String m_action_operand = "";
  protected String m_anomaly_name = "";
  protected String m_categories = "";
  protected int m_actiontype_id = 0;
  protected int m_action_operation_id = 0;
  protected String m_prev_logging_guid = "";

  // These fields are also AV-specific.


  protected String m_virustype1 = "";
  protected String m_virustype2 = "";


  protected String m_source_str = "";
  // Below "isX" booleans are modified by the specific classes that extend this.
  //  They are set upon parsing, and then used to by our
  // higher-lever accessor methods without needing a costly String comparison
  // everytime someone wants a field they know is there.
  //-----------------------------------------------------------------------------
  protected boolean m_bIsVirus = false;
  // Note that for AV type events, this is really determining whether or not
  //  we should care about active threat references.
  protected boolean m_bIsThreatActive = false;

  // These are used to compare with the versioned records.
  //-----------------------------------------------------------------------------
  protected int m_version_major = 0;
  protected int m_version_minor = 0;

  // If set, indicates a VSIC scan record.
  protected int m_vsic_scan = 0;

  // Scan counts.
  protected long m_threat_count = 0;
  protected long m_infected_count = 0;
  protected long m_file_count = 0;
  protected long m_omitted_count = 0;

  // Fields for the tamper records.
  //-----------------------------------------------------------------------------
  protected long m_caller_pid = 0;
  protected String m_caller_pname = "";
  protected boolean m_bTamperBlocked = false;
  protected String m_target_pathname = "";
  protected int tamperActionType = -1;

  // Agent identification fields.
	protected String m_agent_id   = "";
	protected String m_hardware_key = "";

  // Support for Heuristic Data.
  protected final HeuristicData m_heuristic_data = new HeuristicData();
  protected static class HeuristicData implements IHeuristicData
  {
    private String m_strCompanyName = "";
    private String m_strAppName = "";
    private String m_strAppVersion = "";
    private String m_strHexHash = "";
    /**
     * An empty m_strHexHash means "no heuristic data": getHeuristicData returns null while the
     * hash is empty.
     */
    private byte m_hashAlgorithm = 1;
    private long m_lFileSize = 0;
    private int m_sensitivity = 0;
    private byte m_detected_score = 0;
    private String m_strCOHEngineVersion = "";
    private int m_nAppType = -1;
    private byte m_detection_type = 0;
    private boolean m_bSubmit = false;
    private boolean m_bRemediate = false;
    private int m_nWhitelistReason = 0;

    HeuristicData()
    {
    }

    public void reset()
    {
      m_strCompanyName = "";
      m_strAppName = "";
      m_strAppVersion = "";
      m_strHexHash = "";
      m_hashAlgorithm = 1;
      m_lFileSize = 0;
      m_sensitivity = 0;
      m_detected_score = 0;
      m_strCOHEngineVersion = "";
      m_nAppType = -1;
      m_detection_type = 0;
      m_bSubmit = false;
      m_bRemediate = false;
      m_nWhitelistReason = 0;
      // These defaults must match the initializers on the fields declared further down. Otherwise
      // a reused record would differ from a freshly built one.
      displayMode = (byte)0;
      // 127 is the initial value for disposition and CIDS state, and each setter accepts it as
      // well.
      reputationDisposition = (byte) 127;
      reputatonConfidence = 0;
      reputationFirstSeen = 0; // Replace with 0 to show empty
      reputationPrevalence = 0;
      reputationURL="";
      webDomainName="";
      reputationCreator="";
      cIDS_state = (byte) 127;
      behavior_risklevel = 0;
      ackText = "";
      certIssuer = null;
      certSigner = null;
      certHash = null;
      certSerialNumber = null;
      symvtFlag = 0;
      signatureTimestamp = 0;
    }

    void setCompanyName( String strValue )
    {
      // null becomes "" so the getters never return null for this field.
      m_strCompanyName = (strValue == null ? "" : strValue);
    }

    void setAppName( String strValue )
    {
      m_strAppName = (strValue == null ? "" : strValue);
    }

    void setAppVersion( String strValue )
    {
      m_strAppVersion = (strValue == null ? "" : strValue);
    }

    void setHash( byte algorithm, String strHash ) throws ParseException
    {
      if ( strHash == null )
      {
        // A null hash fails with the same code (15) as a hash of the wrong length.
        throw new ParseException(15);
      }
      else
      {
        // Each algorithm code requires an exact hex-string length: 0 needs 32 characters, 1 needs
        // 40, and 2 needs 64 or an empty string. Any other algorithm fails with code 11.
        switch( algorithm )
        {
          case 0:
            if ( strHash.length() != 32 ) throw new ParseException(15);
            break;
          case 1:
            if ( strHash.length() != 40 ) throw new ParseException(15);
            break;
          case 2:
            // An empty hash is accepted when no hash is reported.
            if ( (strHash.length() != 64) && (strHash.length() != 0) ) throw new ParseException(15);
            break;
          default:
            throw new ParseException( 11 );
        } // end switch
      } // end else

      // Both fields are assigned only after validation passes, so a rejected call leaves the
      // previous hash and algorithm in place. An accepted empty hash under algorithm 2 makes
      // getHeuristicData return null.
      m_hashAlgorithm = algorithm;
      m_strHexHash = strHash;
    }

    void setFileSize( long lSize ) throws ParseException
    {
      // Zero is a valid size; only negative sizes are rejected.
      if ( lSize < 0 )
      {
        throw new ParseException(16);
      }
      else
      m_lFileSize = lSize;
    }

    void setSensitivity( int iValue ) throws ParseException
    {
      // Zero is accepted; only negative values fail.
      if ( iValue < 0 )
      {
        throw new ParseException(12);
      }
      else
      m_sensitivity = iValue;
    }

    void setDetectedScore( byte value ) throws ParseException
    {
      // Valid scores are 0 to 100 inclusive, plus 127. Because the parameter is a byte, -128 to -1
      // and 101 to 126 are the only values rejected.
      if ( ((value < 0) || (value > 100)) && (value != (byte)127) )
      {
        throw new ParseException(12);
      }
      else
      m_detected_score = value;
    }

    void setCOHEngineVersion( String strValue ) throws ParseException
    {
      // Accept empty string (value is helpful but not required)
      m_strCOHEngineVersion = (strValue == null ? "" : strValue);
    }

    void setAppType( int nType ) throws ParseException
    {
      // Only -1, 0, 1, 2, 100 and 127 are accepted. -1 is also the value reset() restores.
      switch( nType )
      {
        case 2:
        case 1:
        case 0:
        case 100:
        case 127:
        case -1:
          m_nAppType = nType;
          break;
        default:
          throw new ParseException( 13 );
      }
    }

    void setDetectionType( byte value ) throws ParseException
    {
      // Accepts 0 to 5 and 127; anything else fails with code 14.
      switch( value )
      {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 127:
          m_detection_type = value;
          break;
        default:
          throw new ParseException( 14 );
      }
    }
    void setSubmit( boolean bValue )
    {
      m_bSubmit = bValue;
    }

    void setRemediate( boolean bValue )
    {
      m_bRemediate = bValue;
    }
    void setWhitelistReason( int nReason ) throws ParseException
    {
      // Only 0, 100, 101 and 102 are accepted. An invalid code is logged as a warning before the
      // exception is thrown.
      switch ( nReason )
      {
        case 0:
        case 100:
        case 101:
        case 102:
        m_nWhitelistReason = nReason;
        break;
      default:
        ServerLogger.debugThreadWarning( "Invalid whitelist reason code:"+nReason );
        throw new ParseException( 16 );
      }

    }

    public void setDisplayMode(byte bValue) throws ParseException
    {
        // Only 0 or 1 is accepted.
        if ((bValue != 0) && (bValue != 1)) {
            throw new ParseException(18);
        }
        this.displayMode = bValue;
    }


    public void setReputationDisposition(byte bValue) throws ParseException {
        // Only 0, 1 or 127 is accepted.
        if ((bValue != 0) &&
            (bValue != 1) &&
            (bValue != 127)) {
	          throw new ParseException(19);
    	}
    	this.reputationDisposition = bValue;
    }

    public void setReputatonConfidence(int iValue) throws ParseException {
        // Zero is accepted; only negative values fail. The field and setter names keep the
        // "reputaton" spelling, while the getter is getReputationConfidence.
        if (iValue >= 0) this.reputatonConfidence = iValue;
        else throw new ParseException( 20 );
    }

    public void setReputationFirstSeen(long lValue) throws ParseException {
        // Zero is the reset value and is accepted here too.
        if (lValue >= 0)  this.reputationFirstSeen = lValue;
        else throw new ParseException( 23 );
    }

    public void setReputationPrevalence(int iValue) throws ParseException {
        if (iValue >= 0) this.reputationPrevalence = iValue;
        else throw new ParseException( 22 );
    }

    /**
     * Unlike the name and version setters, these string setters store null as given, so the
     * getters may return null after such a call.
     */
    public void setReputationCreator(String sValue) {
        this.reputationCreator = sValue;
    }

    public void setReputationURL(String sValue) {
        this.reputationURL = sValue;
    }

    public void setWebDomainName(String sValue) {
	    this.webDomainName = sValue;
    }

    // ackText is just displayed to the user at a later time.
    public void setAcknowledgementText(String sValue)
    {
        this.ackText = sValue;
    }

    public void setCIDSState( byte bValue ) throws ParseException {
        // Accepts 0 to 3 inclusive, or 127. An invalid state is logged before the exception is
        // thrown.
        if( ( ( (bValue >= 0) && (bValue <=3) ) || (bValue == (byte)127) ) ) {
            this.cIDS_state = bValue;
        }
        else {
          ServerLogger.debugThreadWarning( "Invalid CIDS state:" + bValue );
          throw new ParseException( 21 );
        }
    }

    public void setBehaviorRisklevel( byte bValue ) throws ParseException {
        if( ( (bValue < 0) || (bValue > 4) ) && (bValue != (byte)127) ) {
          throw new ParseException( 24 );
        }
        this.behavior_risklevel = bValue;
    }


    // public-facing get methods of data.
    public String getCompanyName() {return m_strCompanyName;}
    public String getApplicationName() {return m_strAppName;}
    public String getApplicationVersion() {return m_strAppVersion;}
    public String getHash() {return m_strHexHash;}
    public byte getHashAlgorithm() {return m_hashAlgorithm;}
    public long getFileSize() {return m_lFileSize;}
    public int getSensitivitySetting() {return m_sensitivity;}
    public byte getDetectionScore() {return m_detected_score;}
    public String getEngineVersion(){return m_strCOHEngineVersion;}
    public int getApplicationType(){return m_nAppType;}
    public byte getDetectionType(){return m_detection_type;}
    public boolean shouldSubmitToSymantec(){return m_bSubmit;}
    public boolean shouldRemediate(){return m_bRemediate;}
    public int getWhitelistReason(){return m_nWhitelistReason;}

    /**  The display mode.*/
    private byte displayMode = 0;
    public byte getDisplayMode()
    {
        return this.displayMode;
    }

	/**  The Reputation Disposition.*/
    private byte reputationDisposition = (byte)127;
    public byte getReputationDisposition()
    {
        return this.reputationDisposition;
    }

	/**  The Reputation Confidence.*/
    private int reputatonConfidence = 0;
    public int getReputationConfidence()
    {
	return this.reputatonConfidence;
    }

	/**  The reputation "first seen".*/
    private long reputationFirstSeen = 0;
    public long getReputationFirstSeen()
    {
        return this.reputationFirstSeen;
    }

	/**  The Reputation Prevelance.*/
    private int reputationPrevalence = 0;
    public int getReputationPrevalence()
    {
        return this.reputationPrevalence;
    }

    /**  the reputation URL.*/
    private String reputationURL = "";
    public String getReputationURL()
    {
        return this.reputationURL;
    }
	/**  the web domain name*/
    private String webDomainName = "";
    public String getWebDomainName() {
        return this.webDomainName;
    }

    /**  the reputation creator*/
    private String reputationCreator = "";
    public String getReputationCreator()
    {
        return this.reputationCreator;
    }

    /** CIDS state*/
    private byte cIDS_state = 127;
    public byte getCIDSState()
    {
        return this.cIDS_state;
    }

	private byte behavior_risklevel = 0;
    public byte getBehaviorRiskLevel()
    {
	  return behavior_risklevel;
    }

  // ackText is just displayed to the user at a later time.
  private String ackText = "";
    public String getAcknowledgementText()
    { return this.ackText; }

    // Signature of the detected file; null (stored as SQL NULL) until a parser sets it.
    private String certIssuer = null;
    private String certSigner = null;
    private String certHash = null;
    private String certSerialNumber = null;
    private long symvtFlag = 0;
    private long signatureTimestamp = 0;

    public String getCertIssuer() { return certIssuer; }
    void setCertIssuer(String value) { certIssuer = value; }
    public String getCertSigner() { return certSigner; }
    void setCertSigner(String value) { certSigner = value; }
    public String getCertHash() { return certHash; }
    void setCertHash(String value) { certHash = value; }
    public String getCertSerialNumber() { return certSerialNumber; }
    void setCertSerialNumber(String value) { certSerialNumber = value; }
    public long getSymvtFlag() { return symvtFlag; }
    void setSymvtFlag(long value) { symvtFlag = value; }
    public long getSignatureTimestamp() { return signatureTimestamp; }
    void setSignatureTimestamp(long value) { signatureTimestamp = value; }
  }



  // Default constructor; dates are formatted in GMT.
  //-----------------------------------------------------------------------------
  public LogRecord()
  {
    // Dates are formatted in GMT whatever the server's default zone is. m_sdf is a per-instance
    // SimpleDateFormat, and that class is not thread-safe, so one record should not be formatted
    // from several threads at once.
    m_sdf.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("GMT")));
  }

  // Clears out all the relevant fields (good to do before each parse)
  //-----------------------------------------------------------------------------
  protected void reset()
  {
    m_location_name = null;
    m_hid_level = 0;
    m_enriched_data = null;
    m_lAlertDateTime = 0;
    m_lEndDateTime = 0;
    m_alertdatetime = "19700101";
    m_enddatetime = "19700101";
    m_event_count = 1;
    m_event_id = "0";
    m_event_string = "0";
    m_category_id = "-1";
    m_logger_id = "";
    m_user = "";
    m_virus = "";
    m_file = "";
    m_action1 = -1;
    m_action2 = -1;
    m_action0 = -1;
    m_virustype_raw = "";
    m_eraser_cat = "";
    m_dyna_uber = -1;
    m_dyna_sub_cat = -1;
    m_threat_detection_type = -1;
    m_flags = "";
    m_description = "";
    m_scan_id = 0;

    m_event_data = "";
    m_event_data2 = "";
    m_virus_id = "";
    m_access_type = "";
    m_ip_address = "0.0.0.0";
    m_ip_long = 0;
    m_macaddr = "";
    m_version = "";
    m_source_comp = "";
    m_source_ip = "";
    m_source_ip_long = 0;
    m_action1_status = "";
    m_action2_status = "";
    m_status_flag = "";
    m_log_session_id = "";
    m_vbin_id = 0;
    m_eventinfotype = "";
    m_anomaly_guid = "";
    m_detection_count = "";
    m_remediation_count = "";
    m_actiontype = "";
    m_action_operation = "";
    m_action_operand = "";
    m_anomaly_name = "";
    m_categories = "";
    m_actiontype_id = 0;
    m_action_operation_id = 0;
    m_prev_logging_guid = "";
    m_virustype1 = "";
    m_virustype2 = "";

    m_source_str = "";
    m_bIsVirus = false;
    m_bIsThreatActive = false;

    m_version_major = 0;
    m_version_minor = 0;

    // Scan counts:
    m_threat_count = 0;
    m_infected_count = 0;
    m_file_count = 0;
    m_omitted_count = 0;

    m_av_product_name = "";
    m_av_product_version = "";

    m_caller_pid = 0;
    m_caller_pname = "";
    m_bTamperBlocked = false;
    m_target_pathname = "";
    m_nt_domain = "";
    m_login_domain = "";
    tamperActionType = -1;

		m_agent_id   = "";
		m_hardware_key = "";
		m_computer = "";
		m_parentserver = "";
		m_clientgroup = "";
		m_servergroup  ="";

    // m_heuristic_data is final and is cleared in place, not replaced. Any caller still holding
    // the object from getHeuristicData sees it cleared and refilled by the next parse.
    m_heuristic_data.reset();
    m_scan_idx = "";
    m_scan_command_guid = "";
    m_scan_duration = 0;
    m_vsic_scan = 0;
    m_scan_start_datetime = "19700101";
  }


  // Method to return our support heuristic data IF we have any.
  //-----------------------------------------------------------------------------
  // Location, HID level and enriched data of the record; empty until a parser sets them.
  protected String m_location_name = null;
  protected int m_hid_level = 0;
  protected String m_enriched_data = null;

  public String getLocationName()
  {
    return m_location_name;
  }

  public int getHIDLevel()
  {
    return m_hid_level;
  }

  public String getEnrichedData()
  {
    return m_enriched_data;
  }

  public IHeuristicData getHeuristicData()
  {
    // The hash is what marks heuristic data as present. A record with any other heuristic field
    // set but an empty hash returns null here.
    return (m_heuristic_data.getHash().length() == 0) ? null : m_heuristic_data;
  }


  // Obtains the session ID (which really for most events is our currently-assigned GUID)
  //-----------------------------------------------------------------------------
  public String getLogSessionID()
  {
    return m_log_session_id;
  }

  public String getPrevLogSessionID()
  {
    return m_prev_logging_guid;
  }

  // Returns just the general ID portion of the record (which specific type it is)
  //-----------------------------------------------------------------------------
  public String getEventID()
  {
    return m_event_id;
  }

  // Returns the raw string describing what type of event it is.
  //-----------------------------------------------------------------------------
  public String getEventString()
  {
    return m_event_string;
  }

  // Returns the IP address of the caller.
  //-----------------------------------------------------------------------------
  public String getIP()
  {
    return m_ip_address;
  }

  // Returns the IP address of the caller as a long.
  //-----------------------------------------------------------------------------
  public long getIPAsLong()
  {
    return m_ip_long;
  }

  // Risk or virus name.
  //-----------------------------------------------------------------------------
  public String getRiskName()
  {
    return m_virus;
  }

  // Full path to affected item (file path)
  //-----------------------------------------------------------------------------
  public String getFilePath()
  {
    return m_file;
  }

  // Description of the affected item.
  //-----------------------------------------------------------------------------
  public String getDescription()
  {
    return m_description;
  }


  // Alert datetime in string form.
  //-----------------------------------------------------------------------------
  public String getAlertDateTime()
  {
    return m_alertdatetime;
  }

  // Alert GMT datetime in numeric form (msec since 1970).
  //-----------------------------------------------------------------------------
  public long getAlertDateTimeAsLong()
  {
    return m_lAlertDateTime;
  }

  // End datetime of the event.
  //-----------------------------------------------------------------------------
  public String getEndDateTime()
  {
    return m_enddatetime;
  }

  // End GMT datetime in numeric form (msec since 1970).
  //-----------------------------------------------------------------------------
  public long getEndDateTimeAsLong()
  {
    return m_lEndDateTime;
  }

  // Number of times this event occurred.
  //-----------------------------------------------------------------------------
  public int getEventCount()
  {
    return m_event_count;
  }

  /**
   *Gets the scan duration in seconds (implementation specific)
   */
  public int getScanDurationSeconds(String datetime)
  {

  	// A null or empty argument, or either string not parsing as a Timestamp, yields 0 instead of
  	// an exception.
  	if(datetime == null || datetime.length() == 0) return 0;
  	try
  	{
	  // Both values are parsed in the same JVM zone, so the zone cancels out of the difference.
	  // For example, an alert at "2010-07-01 17:22:23" and a datetime of "2010-07-01 17:23:53"
	  // differ by 90000 ms, which gives 90.
	  long dateTimeMillis = Timestamp.valueOf(datetime).getTime();
	  long alertMillis = Timestamp.valueOf(m_alertdatetime).getTime();
	  // The absolute value makes argument order irrelevant: a datetime before the alert still
	  // gives a positive count of seconds.
	  return (Math.abs((int)(dateTimeMillis - alertMillis))) / 1000;
	}
	catch(IllegalArgumentException iae)
	  {
	    return 0;
	  }
  }

  // The currently-active action on this threat.
  //-----------------------------------------------------------------------------
  public int getActualAction()
  {
    return m_action0;
  }

  // Requested action.
  //-----------------------------------------------------------------------------
  public int getRequestedAction()
  {
    return m_action1;
  }

  // Alternate requested action.
  //-----------------------------------------------------------------------------
  public int getRequestedAction2()
  {
    return m_action2;
  }

  // AV-specific function--modeled after the "random source" fields on
  //  newer AV records.
  //-----------------------------------------------------------------------------
  public String getSource()
  {
    return m_source_str;
  }

  // The hostname of the computer causing reporting the follow event. 
  //-----------------------------------------------------------------------------
  public String getSourceComputerName()
  {
    return m_source_comp;
  }

  // The IP address of the computer causing reporting the follow event. 
  //-----------------------------------------------------------------------------
  public String getSourceComputerIP()
  {
    return m_source_ip;
  }

  // The IP address(long) of the computer causing reporting the follow event. 
  //-----------------------------------------------------------------------------
  public long getSourceComputerIPAsLong()
  {
    return m_source_ip_long;
  }

  // The user account involved with the event.
  //-----------------------------------------------------------------------------
  public String getUser()
  {
    return m_user;
  }

  // Return the operand (string) of the action.
  //-----------------------------------------------------------------------------
  public String getActionOperand()
  {
    return m_action_operand;
  }

  // Returns the operation ID (if appropriate)
  //-----------------------------------------------------------------------------
  public int getActionOperationID()
  {
    return m_action_operation_id;
  }

  // Returns the action type ID.
  //-----------------------------------------------------------------------------
  public int getActionTypeID()
  {
    return m_actiontype_id;
  }
  
// Returns the virus type.
//-----------------------------------------------------------------------------
  public String getVirusType1()
  {
    return m_virustype1;
  }
  public String getVirusType2()
  {
    return m_virustype2;
  }

  // Dynamic Uber Categories.
  //-----------------------------------------------------------------------------
  public int getDynaUber()
  {
    return m_dyna_uber;
  }

  public int getDynaSubCat()
  {
    return m_dyna_sub_cat;
  }

  public int getThreatDetectionType()
  {
    return m_threat_detection_type;
  }

  // Returns the virus ID.
  public String getVID()
  {
    return m_virus_id;
  }

  // Returns the VBin ID.
  public long getVBinID()
  {
    return m_vbin_id;
  }

  // Returns the scan ID.
  //-----------------------------------------------------------------------------
  public long getScanID()
  {
    return m_scan_id;
  }

  // Returns additional scan data (consisting of whatever counts are available for the record)
  //-----------------------------------------------------------------------------
  public long getScanThreatCount()
  {
    return m_threat_count;
  }
  public long getScanFileCount()
  {
    return m_file_count;
  }
  public long getScanInfectedCount()
  {
    return m_infected_count;
  }
  public long getScanOmittedCount()
  {
    return m_omitted_count;
  }



  /* --- STUFF FOR TAMPER EVENTS ALSO --- */
  public long getCallerPID()
  {
    return m_caller_pid;
  }

  public String getCallerProcessName()
  {
    return m_caller_pname;
  }

  public String getTargetPathName()
  {
    return m_target_pathname;
  }

  public boolean getTamperBlocked()
  {
    return m_bTamperBlocked;
  }

  public String getTamperHostName()
  {
    return this.m_computer;
  }

  // We get values in this priority:
  //  1) Login domain
  //  2) NT domain
  public String getLoginDomain()
  {
    // Only an empty login domain falls back to the NT domain. A login domain made of whitespace is
    // returned as is.
    if (m_login_domain.length() == 0)
    {
      return this.m_nt_domain;
    }
  return m_login_domain;
  }

  public int getTamperActionType()
  {
    return this.tamperActionType;
  }

	public String getAgentID()
	{
		return m_agent_id;
	}
	public String getHardwareKey()
	{
		return m_hardware_key;
	}

  /** Returns the AV version number. */
  public String getAvProductVersion()
  {
    return m_av_product_version;
  }

  /** Returns the AV product name. */
  public String getAvProductName()
  {
    return m_av_product_name;
  }

	// todo: remove this as LogRecord shouldn't have this.
  public String getStatus()
  {
    return m_status_flag;
  }

	public String getScanIDX()
	{
		return m_scan_idx;
	}


	/** for power eraser */
	public String getScanCommandGuid()
	{
		return m_scan_command_guid;
	}

	public int getScanDuration()
	{
		return m_scan_duration;
	}

	public int getVsicScan()
	{
		return m_vsic_scan;
	}

	public String getScanStartDateTime()
	{
		return m_scan_start_datetime;
	}
}
