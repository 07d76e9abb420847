package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.SSAOS;
import com.ralrora.scm.common.configobject.table.LanDeviceExcluded;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

// Database helpers for legacy agents, LAN device exclusions, SEM agent lookups
// and the composed SQL statement classes.
public class AgentTableHandler
{
  public static void addLegacyAgent(
    Connection conn,
    String legacyAgentId,
    String legacyAgentName,
    String legacyAgentAddress,
    String groupPath,
    int policyMode,
    boolean lansensor,
    String clientId,
    String computerId,
    String agentId)
    throws Throwable
  {
    // Only the hash of the legacy id is stored in LEGACY_AGENT_ID. The raw id appears only in the
    // debug log.
    String hashLegacyAgentId = Utility.calculateHash( legacyAgentId );
    ServerLogger.debugThreadFine(
        "AgentTableHandler>> addLegacyAgent:"
          + " legacyAgentId=" + legacyAgentId
          + " (" + hashLegacyAgentId + ")"
        + ", group path=" + groupPath
        + ", policy mode=" + policyMode
        + ", lansensor=" + lansensor
        + ", client id=" + clientId
        + ", computer id=" + computerId
        + ", agent id=" + agentId
        );
    // A null connection is a silent no-op, reached only after the log line.
    if ( conn == null )
      return;

    PreparedStatement pstmtForInsert = null;
    try
    {
      pstmtForInsert = createStatementForInsertLegacyAgent( conn );
      pstmtForInsert.setString( 1, hashLegacyAgentId );
      pstmtForInsert.setString( 2, groupPath );
      pstmtForInsert.setInt( 3, policyMode );
      pstmtForInsert.setInt( 4, ( lansensor ? 1 : 0 ) );
      pstmtForInsert.setString( 5, clientId );
      pstmtForInsert.setString( 6, computerId );
      pstmtForInsert.setString( 7, agentId );
      // A fresh USN is taken for each insert. Parameter positions 1 to 12 follow the column order
      // in the logged SQL, with the name and address going into RESERVED_CHAR1 and RESERVED_CHAR2.
      long usn = getUSN( conn );
      pstmtForInsert.setLong( 8, usn );
      long timeStamp = TimeUtil.getServerTime();
      pstmtForInsert.setLong( 9, timeStamp );
      int deleted = 0;
      pstmtForInsert.setInt( 10, deleted );
      pstmtForInsert.setString( 11, legacyAgentName );
      pstmtForInsert.setString( 12, legacyAgentAddress );
      ServerLogger.debugThreadFine( "insert into LEGACY_AGENT"
        + " (LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,LAN_SENSOR,"
        + "CLIENT_ID,COMPUTER_ID,AGENT_ID,"
        + "USN,TIME_STAMP,DELETED,"
        + "RESERVED_CHAR1,RESERVED_CHAR2"
        + ") values"
        + " (?,?,?,?,"
        + "?,?,?,"
        + "?,?,?,"
        + "?,?)" );
      // SQL errors propagate to the caller. The statement is still closed.
      pstmtForInsert.executeUpdate();
    }
    finally
    {
      DatabaseUtilities.closeStatement( pstmtForInsert );
    }
  }
  
  public static void deleteLegacyAgentLanDeviceExcluded(
    Connection conn,
    String originalLegacyAgentId,
    long usn )
  {
    String oldHash = AgentManager.generateHashForLanDeviceExcludedFromLegacyGuid(
      originalLegacyAgentId );
    // An id that yields no hash leaves the table untouched.
    if ( oldHash == null || oldHash.length() < 1 )
      return;
    
    PreparedStatement pstmt = null;
    try
    {
      // Rows are soft-deleted by setting DELETED=1 with a new USN and timestamp. They are not
      // removed.
      String sql =
        "update LAN_DEVICE_EXCLUDED set DELETED=1"
          + ", USN=?"
          + ",TIME_STAMP=?"
          + " where HASH=CONVERT(CHAR(32),?)";
      pstmt = conn.prepareStatement( sql );
      pstmt.setQueryTimeout( ScmProperties.getQueryTimeoutShort() );
      // A usn of zero or less means a new USN is fetched from the connection.
      pstmt.setLong( 1, ( usn > 0 ? usn : getUSN( conn ) ) );
      pstmt.setLong( 2, TimeUtil.getServerTime() );
      pstmt.setString( 3, oldHash );
      ServerLogger.debugThreadFine( sql );
      pstmt.executeUpdate();
    }
    catch ( Throwable ex )
    {
      ServerLogger.debugThread( ex );
      ServerLogger.log( ex );
      return;
    }
    finally
    {
      DatabaseUtilities.closeStatement( pstmt );
    }
  }

  public static void updateHashInLanDeviceExcludedForLegacyAgent(
    Connection conn,
    String hash,
    String originalLegacyAgentId,
    long usn )
  {
    String oldHash = AgentManager.generateHashForLanDeviceExcludedFromLegacyGuid(
      originalLegacyAgentId );
    if ( oldHash == null || oldHash.length() < 1 )
      return;
    // Both the old and the new hash must be non-empty, or nothing is updated.
    if ( hash == null || hash.length() < 1 )
      return;

    updateHashInLanDeviceExcluded( conn, hash, oldHash, usn );
  }

  protected static void updateHashInLanDeviceExcluded(
    Connection conn,
    String hash,
    String oldHash,
    long usn )
  {
    PreparedStatement pstmt = null;
    try
    {
      // Moves every exclusion row from oldHash to hash. Like the delete, it logs and swallows any
      // failure.
      String sql =
        "update LAN_DEVICE_EXCLUDED set HASH=?"
          + ", USN=?"
          + ",TIME_STAMP=?"
          + " where HASH=CONVERT(CHAR(32),?)";
      pstmt = conn.prepareStatement( sql );
      pstmt.setQueryTimeout( ScmProperties.getQueryTimeoutShort() );
      pstmt.setString( 1, hash );
      pstmt.setLong( 2, ( usn > 0 ? usn : getUSN( conn ) ) );
      pstmt.setLong( 3, TimeUtil.getServerTime() );
      pstmt.setString( 4, oldHash );
      ServerLogger.debugThreadFine( sql );
      pstmt.executeUpdate();
    }
    catch ( Throwable ex )
    {
      ServerLogger.debugThread( ex );
      ServerLogger.log( ex );
      return;
    }
    finally
    {
      DatabaseUtilities.closeStatement( pstmt );
    }
  }

  protected static void prepareLanDeviceExcluded(
    PreparedStatement pstmt,
    LanDeviceExcluded row,
    long usn )
    throws SQLException
  {
    // Indexes 1 to 11 must stay in step with the column list in
    // createStatementForInsertLanDeviceExcluded.
    pstmt.setString( 1, row.getExcludedId() );
    pstmt.setString( 2, row.getHash() );
    pstmt.setInt( 3, row.getExcludeMode() );
    pstmt.setString( 4, row.getOptMacAddress() );
    pstmt.setLong( 5, row.getOptIpAddress() );
    pstmt.setLong( 6, row.getOptSubnetMask() );
    pstmt.setLong( 7, row.getOptIpRangeStart() );
    pstmt.setLong( 8, row.getOptIpRangeEnd() );
    pstmt.setLong( 9, usn );
    pstmt.setLong( 10, TimeUtil.getServerTime() );
    pstmt.setInt( 11, row.getDeleted() );
  }
  
  public static PreparedStatement createStatementForInsertLanDeviceExcluded(
    Connection conn )
    throws SQLException
  {
    // Returns null for a null connection, so callers check conn before binding.
    return ( conn != null )
      ? conn.prepareStatement( "insert into LAN_DEVICE_EXCLUDED"
        + " (EXCLUDED_ID,HASH,EXCLUDE_MODE,MAC_ADDRESS,IP_ADDRESS,"
        + "SUBNET_MASK,IP_RANGE_START,IP_RANGE_END,USN,TIME_STAMP,"
        + "DELETED"
        + ") values"
        + " (?,?,?,?,?,"
        + "?,?,?,?,?,"
        + "?)" )
      : null;
  }
  
  public static void addLanDeviceExcluded(
    Connection conn,
    LanDeviceExcluded row )
    throws Throwable
  {
    if ( conn == null )
      return;

    PreparedStatement pstmtForInsert = null;
    try
    {
      pstmtForInsert = createStatementForInsertLanDeviceExcluded( conn );
      // One USN is taken per row. The timestamp is set inside prepareLanDeviceExcluded.
      prepareLanDeviceExcluded(
        pstmtForInsert,
        row,
        getUSN( conn ) );
      ServerLogger.debugThreadFine( "insert into LAN_DEVICE_EXCLUDED"
        + " (EXCLUDED_ID,HASH,EXCLUDE_MODE,MAC_ADDRESS,IP_ADDRESS,"
        + "SUBNET_MASK,IP_RANGE_START,IP_RANGE_END,USN,TIME_STAMP,"
        + "DELETED"
        + ") values"
        + " (?,?,?,?,?,"
        + "?,?,?,?,?,"
        + "?)" );
      pstmtForInsert.executeUpdate();
    }
    finally
    {
      DatabaseUtilities.closeStatement( pstmtForInsert );
    }
  }

  // Returns the most recently updated SEM agent of the given computer, or null if none is found.
  public static AgentFields getLastSemAgent( Connection conn,String computerId ) throws Throwable
  {

    PreparedStatement pstmtForSelect = null;
    ResultSet rs = null;
    AgentFields agentFields = null;
    try
      {
        // A null connection gives a null statement here. The resulting exception is caught below
        // and null is returned.
        pstmtForSelect = createStatementForSelectSemAgent( conn );
        pstmtForSelect.setString( 1, computerId );

        ServerLogger.debugThread (Level.WARNING, "AgentTableHandler >> getLastSemAgent() query "+ "select top 1 AGENT_ID, GROUP_ID, LAST_SERVER_ID, LAST_SITE_ID," +
                                                                                                     "CURRENT_CLIENT_ID from SEM_AGENT where COMPUTER_ID=CONVERT(CHAR(32),?) order by LAST_UPDATE_TIME DESC");
        rs = pstmtForSelect.executeQuery();
        ServerLogger.debugThread (Level.WARNING, "AgentTableHandler >> getLastSemAgent() computerid " + computerId);
        if( rs.next() )
        {
          ServerLogger.debugThread (Level.WARNING, "AgentTableHandler >> getLastSemAgent() Got SemAgent");
          agentFields = new AgentFields();
          agentFields.setData( AgentFields.Fields.AGENT_ID, rs.getString(1));
          agentFields.setData(AgentFields.Fields.GROUP_ID, rs.getString(2));
          agentFields.setData(AgentFields.Fields.LAST_SERVER_ID, rs.getString(3));
          agentFields.setData(AgentFields.Fields.LAST_SITE_ID, rs.getString(4));
          agentFields.setData(AgentFields.Fields.CURRENT_CLIENT_ID, rs.getString(5));
          return agentFields;
        }
        ServerLogger.debugThread (Level.WARNING, "AgentTableHandler >> no SemAgent found");
      }
      catch ( Throwable ex )
      {
        ServerLogger.debugThread( ex );
        ServerLogger.log( ex );
        return null;
      }
      finally
      {
        DatabaseUtilities.closeResultSet( rs );
        DatabaseUtilities.closeStatement( pstmtForSelect );
      }
      return agentFields;
  }

  public static PreparedStatement createStatementForSelectSemAgent(
        Connection conn )
        throws SQLException
  {
      // "top 1" with a descending LAST_UPDATE_TIME returns only the most recently updated agent
      // for the computer.
      return ( conn != null )
        ? conn.prepareStatement( "select top 1 AGENT_ID, GROUP_ID, LAST_SERVER_ID, LAST_SITE_ID,"
          + "CURRENT_CLIENT_ID from SEM_AGENT"
          + " where COMPUTER_ID=CONVERT(CHAR(32),?) order by LAST_UPDATE_TIME DESC"
         )
        : null;
  }

  public static String getOsName(SSAOS os)
  {
      String verson = os.getVersion();        
      String desc =  os.getDesc();        
      String osBaseStringKey = os.getOptOsBaseStringKey();
      String osFlavorStringKey = os.getOptOsFlavorStringKey();
      // A null or empty version or description returns desc as given, so the result may be null or
      // empty.
      if(StringUtilities.isEmpty(verson) || StringUtilities.isEmpty(desc))
          return desc;
      int pos = desc.indexOf("2008");
      // Version 6.1 with a "2008" description is Windows Server 2008 R2
      if(verson.startsWith("6.1") && pos != -1 )
      {
          if(!StringUtilities.isEmpty(osBaseStringKey) && !StringUtilities.isEmpty(osFlavorStringKey))
          {
              // When both string keys are present, the description is rebuilt from them, but only
              // if the base key lacks "R2". Otherwise desc is returned unchanged.
              if(osBaseStringKey.indexOf("R2") == -1)
                  desc = osBaseStringKey + " R2 " + osFlavorStringKey;
          }
          else if(desc.indexOf("R2") == -1)
          {
              // Skips the one character after "2008" and puts " R2 " in its place. Example:
              // "Windows Server 2008 Standard" has pos 15, so it becomes "Windows Server 2008" + "
              // R2 " + "Standard". When fewer than two characters follow "2008", " R2" is appended
              // instead and any single trailing character is dropped.
              if(pos + 5 < desc.length())
                  desc = desc.substring(0, pos + 4) + " R2 " + desc.substring(pos + 5);
              else
                  desc = desc.substring(0, pos + 4) + " R2";
          }
      }    
      return desc;
  }

  /**
   * Holds a connection together with a list of parameters bound in order. The connection must not
   * be null.
   */
  private static class ComposedStatement extends SqlComposer
  {
    private Connection connection = null;
    private int curParaIndex = 1; 
    private final ParamComposer compser = new ParamComposer();
    
    public ComposedStatement(Connection conn) throws SQLException
    {
        super();
        if(conn == null)
            throw new SQLException("Connection object is NULL.");
        connection = conn;
    }
    
    public void addStringParam(String param)
    {
        // Placeholder positions are handed out in call order starting at 1. Params must be added
        // in the same order their "?" markers appear in getSQL().
        compser.addComposer(new ParamComposer(curParaIndex++, Types.CHAR, param));
    }
    
    
    public ArrayList<Object> getResultList(int start, int count, int retrieveMode) throws SQLException
    {
        PreparedStatement s = null;
        ResultSet rs = null;
        try
        {
            // Must run before getSQL(), because it overwrites any baseSQL given through setSQL.
            // Modes 0 to 3 pick SEM_CLIENT, SEM_COMPUTER, SEM_AGENT or LEGACY_AGENT. Any other
            // mode throws.
            setBaseSQLType(retrieveMode);
            s = connection.prepareStatement(getSQL());
            ServerLogger.debugThreadFine(getSQL());
            compser.setupParam(s);
            
            // Result lists use the long timeout. The start and count paging is applied by
            // processResultSet.
            s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            rs = s.executeQuery();
            return AgentTableHandler.processResultSet(rs, start, count, retrieveMode);
        }
        catch(SQLException ex)
        {
            ServerLogger.log(Level.SEVERE, "AgentTableHandler>> get: " + getSQL());
            ServerLogger.log(ex);
            throw ex;
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
            // Parameters are dropped after every run, whether it succeeds or fails, so each query
            // needs its params added again.
            compser.clear();
        }
    }
    
    /**
     * Runs whatever SQL setSQL/setWhereCondition built, with the short timeout. Returns the named
     * column of the first row only, or null when there are no rows.
     */
    public String getScalar(String colName) throws SQLException
    {
        PreparedStatement s = null;
        ResultSet rs = null;
        try
        {
            s = connection.prepareStatement(getSQL());
            ServerLogger.debugThreadFine(getSQL());
            compser.setupParam(s);
            
            s.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
            rs = s.executeQuery();
            if(rs.next())
                return rs.getString(colName);
            else
                return null;
        }
        catch(SQLException ex)
        {
            ServerLogger.log(Level.SEVERE, "AgentTableHandler>> get: " + getSQL());
            ServerLogger.log(ex);
            throw ex;
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
            compser.clear();
        }            
    }
 }
    
 private static class AgentComposedStatement extends ComposedStatement
 {
        public AgentComposedStatement(Connection conn) throws SQLException
        {
            super(conn);
        }
        
        @Override
        public String getSQL()
        {
            // Prepends a batch that loads @AGENT_ID from the non-deleted SEM_AGENT row. Its two
            // placeholders come first, so the first two addStringParam calls must supply DOMAIN_ID
            // and then COMPUTER_ID. Any parameters used by baseSQL or whereCondition follow them.
            return " DECLARE @AGENT_ID CHAR(32) SELECT @AGENT_ID = AGENT_ID" + " FROM SEM_AGENT" + " WHERE DOMAIN_ID = CONVERT(CHAR(32),?)" +" and COMPUTER_ID = CONVERT(CHAR(32),?)" + " and DELETED = 0" + baseSQL +  whereCondition;
        }
 }
 private static class SqlComposer
 {
    protected String whereCondition = "";
    protected String baseSQL = "";
    
    public String getSQL()
    {
        return baseSQL + whereCondition;
    }
    
    public void setWhereCondition(String w)
    {
        whereCondition = w;
    }
    
    public void setSQL(String sql)
    {
        baseSQL = sql;
    }
    
    public void setBaseSQLType(int type) throws SQLException
    {
        switch(type)
        {
            case 0: // SEM_CLIENT
                 baseSQL = "select CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID," 
                    + "POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,"
                    + "DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,"
                    + "PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,"
                    + "TIME_STAMP,DELETED from SEM_CLIENT";
                 break;                 
            case 1: // SEM_COMPUTER
                 baseSQL = "select COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,"
                    + "COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,"
                    + "BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,"
                    + "CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,"
                    + "DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,"
                    + "MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,"
                    + "IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,"
                    + "GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,"
                    + "OS_LANG,DISK_TOTAL,HYPERVISOR_VENDOR_ID,UUID,KERNEL"
                    + " from SEM_COMPUTER";
                    break;
            case 2: // SEM_AGENT
                 baseSQL = "select AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,"
                    + "AGENT_VERSION,PROFILE_VERSION,PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION," 
                    + "IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,HI_REASONCODE,"
                    + "HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,"
                    + "LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME, EMAIL,JOB_TITLE,"
                    + "DEPARTMENT, EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE," 
                    + "HOME_PHONE,USN,TIME_STAMP,DELETED,MAJOR_VERSION,"
                    + "MINOR_VERSION,TIMEZONE,CURRENT_CLIENT_ID,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR"
                    + " from SEM_AGENT";
                    break;
            case 3: // LEGACY_AGENT
                 baseSQL = "select LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,"
                     + "LAN_SENSOR,CLIENT_ID,COMPUTER_ID,AGENT_ID"
                     + " from LEGACY_AGENT";
                 break;
            default:
                 throw new SQLException("AgentTableHandler>>Unknown BaseSQLType:" + type);
        }
    }
 }
 
 private static class ParamComposer
 {
    private final List<ParamComposer> list = new ArrayList<ParamComposer>();
    private int index = -1;
    private int type = Types.CHAR;
    private String value = null;
    
    public ParamComposer(int index, int type, String value)
    {
        this.index = index;
        this.type = type;
        this.value = value;
    }
    
    public ParamComposer()
    {
        
    }
    
    public void setupParam(PreparedStatement pstmt) throws SQLException
    {
        // The root composer keeps the default index -1 and binds nothing itself. It only carries
        // the child list, which is bound in insertion order.
        if(index > 0)
        {
            DatabaseUtilities.setUpPreparedStatementForOneColumn(pstmt, type, value, index);
            ServerLogger.debugThreadFine("Parameter[" + index + "]=" + value);
        }
            
        for(ParamComposer comp : list)
        {
            comp.setupParam(pstmt);
            
        }
    }
                
    public void addComposer(ParamComposer comp)
    {
        list.add(comp);
    }
    
    public void clear()
    {
       list.clear();  
    }
}

}
