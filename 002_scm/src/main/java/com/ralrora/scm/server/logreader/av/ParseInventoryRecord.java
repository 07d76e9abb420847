/*
 * Turns one comma-separated AV inventory line into the values served by the IInventoryRecord
 * getters. A single instance is meant to be reused: each parse call first calls reset(), then
 * fills the fields from fixed column positions, converts numeric, IP and date columns, and runs
 * consistency checks that throw ParseException. Fields assigned before a failing check keep their
 * new values, so a record that threw holds a mix of old defaults and new data and should not be
 * read. The major and minor version numbers and the log file time are not cleared by reset(), so
 * they carry over from earlier lines. Instances come only from getInventoryRecord().
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.logreader.MonikerOpState;
import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.logreader.Validate;
import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.util.StringUtilities;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * All about parsing av inventory data.
*/
final class ParseInventoryRecord
    implements VPCommon, IInventoryRecord
{
    /**
     * Localized labels that getClientGroupName() returns in place of the stored client group when
     * the parent server or the client group is blank.
     */
    private static final String UNASSIGNED_LEGACY = MessageResources.getInstance().getString("com.ralrora.scm.server.logreader.av.av", "LogReader.legacyUnassigned");
    private static final String SERVERS_LEGACY = MessageResources.getInstance().getString("com.ralrora.scm.server.logreader.av.av", "LogReader.legacyParentServers");

    /**
     * Marks an unknown status in the byte fields; the constructor and reset() use the same literal
     * 127 for the engine and auto protect fields.
     */
    private static final byte VALUE_TINYINT_UNKNOWN = (byte) 127;
    /**
     * In the online and auto protect columns, this text is treated the same as an empty column.
     */
    private static final String VALUE_UNKNOWN = "-1";

    /**
     * Only this exact text in the run column means the engine is stopped; any other value,
     * including an empty column, counts as running.
     */
    private static final String ENGINE_SHUTDOWN = "5";

    /**
     * Reusable SimpleDateFormat for parsing date/time values
     */
    private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // av log data

    private String m_computer;
    private String m_user;
    private String m_parentserver;
    private String m_clientgroup;
    private String m_sIPAddress;
    private long m_lIPAddress;
    private String m_servergroup;
    private String m_sLastCheckin;
    /**
     * Milliseconds since the epoch, taken from m_sLastCheckin read as a GMT time.
     */
    private long m_lLastCheckin;
    private byte m_good;
    private String m_product_version; // product version string
    /**
     * reset() does not clear the two version numbers, so a line whose version has no numeric first
     * or second part keeps the numbers of the previous line.
     */
    private int m_version_major;  // major version parsed from product_version (e.g. 7)
    private int m_version_minor;  // minor version parsed from product_version (e.g. 5)
    private byte m_engine_running; // engine run status
    private byte m_onoff; // auto protect status (0..off, 1..on, 127..unknown)
    private String m_scf_version; // scf version
    private String m_scf_policy; // scf policy name
    private int m_timezone; // client timezone offset
    private String m_ipssig_date;
    private String m_ipssig_rev;

    // pattern values
    private String m_pattern_string;
    private String m_pattern_date;

    private int m_pattern_seq;
    /**
     * Must equal the revision that Validate.getPatternFromVersion derives from m_pattern_ver, or
     * parsing fails.
     */
    private int m_pattern_rev;
    private String m_pattern_ver;

    /**
     * Not touched by reset(), so it survives every parse until set again.
     */
    private long m_lLogFileLastModified = 0; // last modified time of the log file

    /**
     * Use getInventoryRecord() to create instances.
     */
    private ParseInventoryRecord()
    {
        // These starting values match the ones reset() restores, except for the version numbers
        // and file time, which only the constructor sets.
        m_computer = "";
        m_user = "";
        m_parentserver = "";
        m_clientgroup = "";
        m_sIPAddress = "0.0.0.0";
        m_lIPAddress = 0;
        m_servergroup = "";
        m_sLastCheckin = "1970-01-01 00:00:00";
        m_lLastCheckin = 0;
        m_good = 0;
        m_product_version = "";
        m_version_major = 0;
        m_version_minor = 0;
        m_engine_running = (byte) 127;
        m_onoff = (byte) 127;
        m_scf_version = "";
        m_scf_policy = "";
        m_timezone = 0;
        m_ipssig_date = null;
        m_ipssig_rev = null;

        m_pattern_string = "";
        m_pattern_date = "";
        m_pattern_seq = 0;
        m_pattern_rev = 0;
        m_pattern_ver = "";


        // all dates are coming in as GMT dates so always parse them in GMT
        m_sdf.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("GMT")));
    }

    /**
     * Reset all fields to their initial value, except the parsed version numbers.
     */
    private void reset()
    {
        m_computer = "";
        m_user = "";
        m_parentserver = "";
        m_clientgroup = "";
        m_sIPAddress = "0.0.0.0";
        m_lIPAddress = 0;
        m_servergroup = "";
        m_sLastCheckin = "1970-01-01 00:00:00";
        m_lLastCheckin = 0;
        m_good = 0;
        m_product_version = "";
        m_scf_version = "";
        m_scf_policy = "";
        m_timezone = 0;
        m_ipssig_date = null;
        m_ipssig_rev = null;
        m_engine_running = (byte) 127;
        m_onoff = (byte) 127;

        m_pattern_string = "";
        m_pattern_date = "";
        m_pattern_seq = 0;
        m_pattern_rev = 0;
        m_pattern_ver = "";
    }

    /**
     * Sets log's last modified time
     *
     * @param lTime  last modified time of the log file
     */
    public void setLogFileLastModified(long lTime)
    {
        m_lLogFileLastModified = lTime;
    }

    /**
     * Gets log's last modified time
     *
     * @return Last modified time of the log file previously set by setLogFileLastModified()
     */
    public long getLogFileLastModified()
    {
        return m_lLogFileLastModified;
    }

    /* ***********************************************************************************************************
    *  IInventoryRecord implementation
    * ************************************************************************************************************ */

    public byte getTamperOnOff()
    {
        // These fixed values do not depend on any parsed line.
        return VALUE_TINYINT_UNKNOWN;
    }

    public int getLicenseStatus()
    {
        return -1;
    }

    public long getLicenseExpiry()
    {
        return 0;
    }

    public byte getAcceptsContent()
    {
        return 1;
    }

    public String getComputerName()
    {
        return m_computer;
    }

    public String getServerGroupName()
    {
        return m_servergroup;
    }

    public String getClientGroupName()
    {
        // A blank or whitespace-only parent server takes precedence, so the servers label is
        // returned even when a client group is present.
        boolean bIsParentServer = m_parentserver.trim().length() == 0;
        boolean bClientGroupUnassigned = m_clientgroup.trim().length() == 0;
        if (bIsParentServer)
        {
            return SERVERS_LEGACY;
        }
        else if (bClientGroupUnassigned)
        {
            return UNASSIGNED_LEGACY;
        }
        else
        {
            return m_clientgroup;
        }
    }

    public String getParentServer()
    {
        return m_parentserver;
    }

    public String getIP()
    {
        return m_sIPAddress;
    }

    public long getIPAsLong()
    {
        return m_lIPAddress;
    }

    public String getUser()
    {
        return m_user;
    }

    /**
     * @return product version string
     */
    public String getProductVersion()
    {
        return m_product_version;
    }

    public int getMajorVersion()
    {
        return m_version_major;
    }

    public int getMinorVersion()
    {
        return m_version_minor;
    }

    public byte getOnline()
    {
        return m_good;
    }

    public String getSCFVersion()
    {
        return m_scf_version;
    }

    public String getSCFPolicy()
    {
        return m_scf_policy;
    }

    public int getTimezone()
    {
        return m_timezone;
    }

    public String getIPSSigDate()
    {
        return m_ipssig_date;
    }

    public String getIPSSigRev()
    {
        return m_ipssig_rev;
    }

    public long getLastCheckinTime()
    {
        return m_lLastCheckin;
    }

    public String getPatternString()
    {
        return m_pattern_string;
    }

    public int getPatternSequence()
    {
        return m_pattern_seq;
    }

    public int getPatternRevision()
    {
        return m_pattern_rev;
    }

    public String getPatternDate()
    {
        return m_pattern_date;
    }

    public byte getAPOnOff()
    {
        return m_onoff;
    }

    public byte getAVEngineOnOff()
    {
        return m_engine_running;
    }

    public Iterator<MonikerOpState> getMonikers()
        throws ValueNotFoundException
    {
        // No monikers are ever available from this record type; callers must handle the exception.
        throw new ValueNotFoundException();
    }

    // ------------------------------------------------------------------------
    // Static creator and parse methods
    // ------------------------------------------------------------------------

    public static IInventoryRecord getInventoryRecord()
    {
        return new ParseInventoryRecord();
    }

    /**
     * Only resets the record; XML input is not parsed.
     */
    public void parseAVXML(String line)
    throws ParseException
    {
        // Every field except the version numbers and file time goes back to its default, and the
        // XML text is ignored.
        reset();
    }

    /**
     * Parses a comma separated inventory line into the fields of this record.
     */
    public void parseInventoryRecord(String line)
         throws ParseException
    {
       // log format
       // parent,server,computer,client,productVersion,en_eng_ver,lastCheckIn,userName,rtp,patternSeq,patternRev,patternVer,SavceOnline,headAddr,run,ap,scfVer,scfPolicy,timezoneOffset,ipsSigDate,ipsSigRev

        String[] native_log = StringUtilities.parse(line, ",");
        // reset() runs before any check, so earlier values never leak into a new line, even one
        // that fails.
        reset();

        if (native_log!= null  && native_log.length != 0)
        {
              // A line needs at least 21 columns; extra columns are ignored and columns 5 and 8
              // are not read.
              if (native_log.length < 21)
              {
                  throw new ParseException(4, line);
              }

              m_parentserver = native_log[0];
              m_servergroup = native_log[1];
              m_computer = native_log[2];
              m_clientgroup = native_log[3];

              m_product_version = native_log[4]; // version
              // For "7.5.1" this gives major 7 and minor 5; for "7" the major becomes 7 but the
              // missing second part ends the try, so the minor keeps its earlier value.
              String[] versioninfo = StringUtilities.parse(m_product_version, ".");
              try
              {
                  m_version_major = Integer.parseInt(versioninfo[0]);
                  m_version_minor = Integer.parseInt(versioninfo[1]);
              }
              catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe)
              {
                  // keep the previous version numbers
              }

              m_sLastCheckin = native_log[6];
              m_user = native_log[7];
              // A comma would split the field, so each '?' in the user name is turned back into
              // ','.
              m_user = m_user.replace('?',',');

              String pattern_seq = native_log[9];

              try
              {
                  // Integer.decode also accepts hex and octal, so "0x1A" gives 26 and "010" gives
                  // 8; an empty column throws and is reported as a ParseException.
                  m_pattern_seq = Integer.decode(pattern_seq).intValue();
              }
              catch(NumberFormatException nfe)
              {
                  throw new ParseException(7, line);
              }

              String pattern_rev = native_log[10];

              try
              {
                  m_pattern_rev = Integer.decode(pattern_rev).intValue();
              }
              catch(NumberFormatException nfe)
              {
                  throw new ParseException(7, line);
              }
              m_pattern_ver = native_log[11];
              String sGood = native_log[12];
              // An empty or "-1" column means offline (0). Text that is not a byte gives a
              // ParseException, while a valid byte other than 0 or 1 gives an
              // IllegalArgumentException instead.
              if ("".equals(sGood) || VALUE_UNKNOWN.equals(sGood))
              {
                  m_good = 0;
              }
              else
              {
                  try
                  {
                      m_good = Byte.parseByte(sGood);
                  }
                  catch (NumberFormatException nfe)
                  {
                      throw new ParseException(7, line);
                  }
                  if (!(m_good == 0 || m_good == 1))
                  {
                      throw new IllegalArgumentException("Online invalid value: " + m_good);
                  }
              }
              m_sIPAddress = native_log[13];
              // Throws a ParseException when the address has fewer than four dotted parts or a
              // part is not a number.
              m_lIPAddress = Util.getIPAddressAsLong(m_sIPAddress);

              String sEngineRunning = native_log[14];
              // For example "5" stores 0 and "1" or "" stores 1.
              m_engine_running = ENGINE_SHUTDOWN.equals(sEngineRunning) ? (byte) 0 : (byte) 1;

              String sOnOff = native_log[15];
              // An empty or "-1" column stores 127. The values 0, 1 and an explicit 127 are
              // accepted, and any other byte throws an IllegalArgumentException.
              if ("".equals(sOnOff) || VALUE_UNKNOWN.equals(sOnOff))
              {
                  m_onoff = VALUE_TINYINT_UNKNOWN; // same as the default
              }
              else
              {
                  try
                  {
                      m_onoff = Byte.parseByte(sOnOff);
                  }
                  catch (NumberFormatException nfe)
                  {
                      throw new ParseException(7, line);
                  }
                  if (!(m_onoff == 0 || m_onoff == 1 || m_onoff == 127))
                  {
                      throw new IllegalArgumentException("AP onoff invalid value: " + m_onoff);
                  }
              }

              m_scf_version = native_log[16];
              m_scf_policy = native_log[17];

              String timezone = native_log[18];
              // An empty column means offset 0; any other text must be a plain decimal, for
              // example "-300" becomes -300.
              if (timezone.length() == 0)
              {
                  m_timezone = 0;
              }
              else
              {
                  try
                  {
                      m_timezone = Integer.parseInt(timezone);
                  }
                  catch (NumberFormatException nfe)
                  {
                      throw new ParseException(7, line);
                  }
              }

              m_ipssig_date = native_log[19];
              m_ipssig_rev = native_log[20];

              // The check-in time is checked only after the other columns are stored. It must pass
              // Validate's format check and then parse as "yyyy-MM-dd HH:mm:ss" in GMT; either
              // failure gives ParseException 3.
              if (!Validate.validateDateTimeStr(m_sLastCheckin))
              {
                  throw new ParseException(3, line);
              }
              else
              {
                  try
                  {
                      m_lLastCheckin = m_sdf.parse(m_sLastCheckin).getTime();
                  }
                  catch (java.text.ParseException pe)
                  {
                      throw new ParseException(3, line);
                  }
              }

              int rev;
              final StringBuilder buf = new StringBuilder();
              // Returns the pattern revision and appends the pattern date to buf, which is reused
              // below to build the display string.
              rev = Validate.getPatternFromVersion(m_pattern_ver, buf);
              m_pattern_date = buf.toString();
              // The pattern date must be present and must not fall on the epoch day.
              if (m_pattern_date == null || m_pattern_date.equals("") ||  m_pattern_date.startsWith("1970-01-01"))
              {
                   throw new ParseException(3, line);
             }

              // The date is captured before this append, so m_pattern_date stays the bare date
              // while the display string adds a three-digit revision, for example rev 7 gives
              // "<date> rev. 007".
              m_pattern_string = buf.append(" rev. ").append(String.format("%03d", rev)).toString();

              // The revision parsed from column 10 must agree with the one embedded in the pattern
              // version text.
              if(rev!= m_pattern_rev )
              {
                 throw new ParseException(5 , line);
              }

              if( m_computer == null || m_computer.length() == 0)
              {
                 throw new ParseException(6 , line);
              }

              // strip off host addr suffix if any
              int foundpos = m_computer.indexOf("_::_");
              // Only a suffix after a non-empty name is cut, so "PC1_::_x" becomes "PC1", while a
              // name that begins with "_::_" is kept whole.
              if(foundpos>0)
              {
                  m_computer = m_computer.substring(0, foundpos);
              }
              // This runs after the '?' replacement; a user equal to the parent server is stored
              // as empty.
              if(m_parentserver.equals(m_user))
              {
                 m_user = "";
              }
      }
      else
      {
          // An input that splits into nothing (an empty or null result) is rejected here,
          // separately from the short-line check above.
          throw new ParseException(4, "AV data has 0 length");
      }
    }

}
