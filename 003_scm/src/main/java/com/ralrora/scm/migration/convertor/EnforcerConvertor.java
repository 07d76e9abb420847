/*
 * Migrates enforcer server rows from an older management database into the configuration objects
 * held by ConfigManager. convert reads each primary, non-deleted EnforcerServer row, clamps or
 * shortens its values, and builds an EnforcerGroup plus an SeEnforcerPolicy whose gateway or LAN
 * section depends on the enforcer type. LAN enforcers also get switch groups, RADIUS server
 * groups, VLANs and switch enforcement policies, read from the EAP tables of the same connection.
 * Main-site enforcers are stored through ConfigManager and hung under the site's enforcer group
 * tree, while enforcers of other sites are written as XML files from a per-enforcer
 * SchemaContainer. Every changed value and every exported file becomes a report row, and the rows
 * are turned into a SubReport after the updated site is saved.
 */
package com.ralrora.scm.migration.convertor;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AllowNonWindows;
import com.ralrora.scm.common.configobject.schema.AuthParameter;
import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.CheckProfileSn;
import com.ralrora.scm.common.configobject.schema.EnforceSpecifiedClientOnly;
import com.ralrora.scm.common.configobject.schema.EnforcerClientNotification;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcerMode;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.LanEnforcerNetworkSetting;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RadiusServer;
import com.ralrora.scm.common.configobject.schema.SeClientActivityLogSetting;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SeLogUpload;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroupPool;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SeSystemLogSetting;
import com.ralrora.scm.common.configobject.schema.SeTrafficLogSetting;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteObjectPool;
import com.ralrora.scm.common.configobject.schema.SwitchAddressList;
import com.ralrora.scm.common.configobject.schema.SwitchCharacteristic;
import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule;
import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRuleSystem;
import com.ralrora.scm.common.configobject.schema.SwitchGroup;
import com.ralrora.scm.common.configobject.schema.SwitchGroupTree;
import com.ralrora.scm.common.configobject.schema.TrustedExternalIpRange;
import com.ralrora.scm.common.configobject.schema.TrustedInternalIpRange;
import com.ralrora.scm.common.configobject.schema.Vlan;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.Log.SubReport;
import com.ralrora.scm.migration.util.ByteOps;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds no per-run state besides the GUID generator; the name counters below are static and the
 * report rows are local to each convert call.
 */
public class EnforcerConvertor
{       
   /**
    * Multiplier that turns the kilobyte log sizes of the old tables into the byte counts passed to
    * setOptMaxLogSize, so 64 becomes 65536.
    */
   private static final int KBYTE = 1024;
   
   /**
    * Column headings of the exported-enforcer chapter; each row added in convert holds the site
    * name, the enforcer name and the canonical path of the written XML file, in that order.
    */
   private static final String[] EXPORT_REPORT_COL_NAMES =
   {
      /* 0 */"Site Name",
      /* 1 */"Enforcer Name",
      /* 2 */"Import File Name"
   };
    
   /**
    * Column headings of the changed-attribute chapter; the rows built by getEnforcerName,
    * getEnforcerDescription, getNumberInRange and getSubString each have four entries in this
    * order, with the old and new values as strings.
    */
   private static final String[] ATTR_REPORT_COL_NAMES =
   {
      /* 0 */"Enforcer Name",
      /* 1 */"Attribute Name",
      /* 2 */"Old Value",
      /* 3 */"New Value"
   };
   
   /**
    * Labels written into the second column of changed-attribute rows, so the report names the
    * setting that was clamped or shortened.
    */
   private static final String AUTH_PACKET_NUM = "Maximum number of packets per authentication session";
   private static final String AUTH_PACKET_FREQ = "Time between packets in authentication session";
   private static final String POP_UP_MESSAGE = "Popup message on client";
   private static final String SYSTEM_LOG_SIZE = "System log size";
   private static final String CLIENT_LOG_SIZE = "Client log size";
   private static final String TRAFFIC_LOG_SIZE = "Traffic log size";
   private static final String SYSTEM_LOG_DAY = "System log day";
   private static final String CLIENT_LOG_DAY = "Client log day";
   private static final String TRAFFIC_LOG_DAY = "Traffic log day";
   private static final String RADIUS_SERVER_IP = "Radius server IP";
   private static final String SWITCH_AUTH_TIME_OUT = "Switch re-authentication period";
   private static final String VLAN_NAME = "VLAN Name";
   /**
    * These counters are static, so they are shared by all instances and keep counting across
    * convert calls in the same JVM instead of restarting at zero; they keep generated names apart,
    * e.g. "Enforcer 0", then "Enforcer 1".
    */
   private static int serverNameIndex = 0; // 0-n
   private static int switchGroupIndex = 0; // 0-n
   private static int radiusServerIndex = 0; //0-n
   
   /**
    * Supplies a fresh GUID string for each enforcer group, policy, switch group, VLAN and RADIUS
    * server group created here.
    */
   private GUIDGenerator guidGenerator = new GUIDGenerator();
   
   /**
    * Converts all SMS4.0 enforcer servers to SMS 5.1 enforcer groups, enforcer policies,
    * switch groups and switch policies. Enforcers of sub-sites are exported to files,
    * changed attributes are reported.
    * @param source Connection Database Connection
    * @throws ServerException
    * @throws SQLException
    * @throws IOException
    * @throws ValidationException
    */
   public void convert(Connection source)
      throws ServerException, SQLException, IOException,
         ValidationException
   {
      // Rows for the two report chapters; they are filled while enforcers are converted and handed
      // to updateReport only once the whole loop has finished.
      List<String[]> exportEnforcerChptRows = new ArrayList<String[]>();
      List<String[]> attriChangeChptRows = new ArrayList<String[]>();
      Statement stmt = null;
      ResultSet rs = null;

      try
      {
         // The same ConfigManager instance is fetched again by the helper methods that register
         // RADIUS groups and switch policies.
         ConfigManager manager = ConfigManager.getConfigManager();
         // The site that receives main-site enforcer groups and the RADIUS group pool; it is
         // changed in memory during the loop and saved once after it.
         SemSite spm51Site = getSpm51Site(manager);
         HashMap<String, String> sms40SiteMap = getSms40Sites(source);
         // The site map holds both name-to-ID and ID-to-name pairs, so looking up the name "Main
         // Site" yields the ID that each row's SiteID is compared with.
         Object sms40MainSiteId = sms40SiteMap.get("Main Site");
         
         String sql = "SELECT * FROM EnforcerServer WHERE ((Deleted='0') OR (Deleted is NULL))";
         stmt = source.createStatement();
         rs = stmt.executeQuery(sql);
         while (rs.next())
         {
            String enforcerServerId = rs.getString("EnforcerServerID");
            int status = rs.getInt("Status");
            String groupId = rs.getString("GroupID");

            // Status 0 is the main server, other states are backups.
            // Only the main server is migrated.
            if (isStandbyEnforcer(enforcerServerId, status, groupId))
            {
               continue;
            }
            
            // The update time is read in GMT
            long recUpdateTime = rs.getTimestamp("RecUpdateTime", Calendar
               .getInstance(TimeZone.getTimeZone("GMT"))).getTime();
            // The name is cleaned first because it is the key of every report row for this
            // enforcer and the base of its switch group, policy and export file names.
            String serverName = getEnforcerName(rs.getString("ServerName"),
               attriChangeChptRows);
            String description = getEnforcerDescription(serverName, rs
               .getString("Description"), attriChangeChptRows);
            String basicAuthFailAction = rs.getString("BasicAuthFailAction");
            String extendAuthFailAction = rs.getString("ExtendAuthFailAction");
            int maxUpdateLog = rs.getInt("MaxUpdateLog");
            
            int enableSendSystemLog = rs.getInt("EnableSendSystemLog");
            int enableSendTrafficLog = rs.getInt("EnableSendTrafficLog");
            int enableSendClientLog = rs.getInt("EnableSendClientLog");
            int enableSweepSystemLog = rs.getInt("EnableSweepSystemLog");
            int enableSweepTrafficLog = rs.getInt("EnableSweepTrafficLog");
            int enableSweepClientLog = rs.getInt("EnableSweepClientLog");
            
            int enableCheckPVersion = rs.getInt("EnableCheckPVersion");
            int ssaUdpPort = rs.getInt("SSAUDPPort");
            int enableCheckCIP = rs.getInt("EnableCheckCIP");
            
            // Only enforcers of the main site are migrated,
            // enforcers of sub-sites are exported to files.
            String siteID = rs.getString("SiteID");
            
            int allowNonWinOS = rs.getInt("AllowNonWinOS");
            int enablePopup = rs.getInt("EnablePopup");
            int popupInterval = rs.getInt("PopupInterval");
            
            // ReservedInt1 is the enforcer type, 0 is gateway, otherwise ILAN
            int enforcerType = rs.getInt("ReservedInt1");

            // ReservedInt2 is the enforcer server listening port
            int listenPort = rs.getInt("ReservedInt2");
            
            // Each getInt runs before rs.wasNull() in the argument list, so wasNull tells whether
            // that same column was NULL; NULL gives -1, which later leaves the setting at its
            // default. The last flag reports clamping only for gateway enforcers, the only type
            // that uses these values. Example: AuthPacketNum 150 is clamped to 100 and, for a
            // gateway, reported as 150 to 100.
            int authPacketNum = getNumberInRange(serverName, AUTH_PACKET_NUM,
               rs.getInt("AuthPacketNum"), rs.wasNull(), 2, 100, attriChangeChptRows,
												enforcerType == 0);
            int authPacketFreq = getNumberInRange(serverName, AUTH_PACKET_FREQ,
               rs.getInt("AuthPacketFreq"), rs.wasNull(), 3, 10, attriChangeChptRows,
												enforcerType == 0);
            int timeRejected = getNumberInRange(serverName, AUTH_PACKET_FREQ,
               rs.getInt("TimeRejected"), rs.wasNull(), 10, 300, attriChangeChptRows,
												enforcerType == 0);
            
            
												// A popup message longer than 128 characters keeps
												// its first 128; a NULL message stays null, so no
												// extra notification text is set.
												String popupMsg = getSubString(serverName, POP_UP_MESSAGE,
               rs.getString("PopupMsg"), 128, attriChangeChptRows, enforcerType == 0);
            
            // Log sizes are kilobytes limited to 32..524288 and log days are limited to 1..365;
            // system and client values are always reported when clamped, traffic values only for
            // gateways, which alone get a traffic log setting.
            int systemLogSize = getNumberInRange(serverName, SYSTEM_LOG_SIZE, rs
																.getInt("SystemLogSize"), rs.wasNull(), 32, 524288, attriChangeChptRows,
																true);
            int systemLogDays = getNumberInRange(serverName, SYSTEM_LOG_DAY, rs
																.getInt("SystemLogDays"), rs.wasNull(), 1, 365, attriChangeChptRows, true);
            int clientLogSize = getNumberInRange(serverName, CLIENT_LOG_SIZE, rs
																.getInt("ClientLogSize"), rs.wasNull(), 32, 524288, attriChangeChptRows,
																true);
            int clientLogDays = getNumberInRange(serverName, CLIENT_LOG_DAY, rs
																.getInt("ClientLogDays"), rs.wasNull(), 1, 365, attriChangeChptRows, true);
            int trafficLogSize = getNumberInRange(serverName, TRAFFIC_LOG_SIZE, rs
																.getInt("TrafficLogSize"), rs.wasNull(), 32, 524288, attriChangeChptRows,
                  enforcerType == 0);
            int trafficLogDays = getNumberInRange(serverName, TRAFFIC_LOG_DAY, rs
																.getInt("TrafficLogDays"), rs.wasNull(), 1, 365, attriChangeChptRows,
                  enforcerType == 0);
            
            // we need to build the EnforcerGroup object as well as the EnforcerPolicy object
            // and the check the enforcer is gateway enforcer or the lan enforcer
            // if it is a gateway enforcer, then we need to create all other items for it
            SchemaContainer schemaContainer = new SchemaContainer();
            // The group is what appears in the site's enforcer tree; it refers to its policy by ID
            // through the ObjReference built below instead of containing it.
            EnforcerGroup enforcerGroup = new EnforcerGroup();
            enforcerGroup.setId(guidGenerator.getGUIDString());
            enforcerGroup.setName(serverName);
            enforcerGroup.setOptDescription(description);
            enforcerGroup.setCreator("System");
            enforcerGroup.setCreationTime(recUpdateTime);
            enforcerGroup.setModifiedTime(recUpdateTime);
            
            // The policy is the container's first child; for LAN enforcers the RADIUS groups and
            // switch policies are appended later, and the whole container becomes the export file
            // when the enforcer belongs to another site.
            SeEnforcerPolicy enforcerPolicy = new SeEnforcerPolicy();            
            schemaContainer.addChild(enforcerPolicy);
            enforcerPolicy.setId(guidGenerator.getGUIDString());
            enforcerPolicy.setName(serverName);
            enforcerPolicy.setOptDescription(description);

            ObjReference objReference = new ObjReference();
            objReference.setName("EnforcerPolicyApplied");
            objReference.setTargetId(enforcerPolicy.getId());
            objReference.setTargetType("SeEnforcerPolicy");
            enforcerGroup.setObjReference(objReference);
            
            SeLog log = new SeLog();
            enforcerPolicy.setSeLog(log);
            
            log.setOptSeSystemLogSetting(getSystemLogSetting(serverName, enableSweepSystemLog,
               enableSendSystemLog, systemLogSize, systemLogDays, attriChangeChptRows));
            log.setOptSeClientActivityLogSetting(getClientLogSetting(serverName, enableSweepClientLog,
               enableSendClientLog, clientLogSize, clientLogDays, attriChangeChptRows));
            if (enforcerType == 0) // Gateway enforcer only
            {
               log.setOptSeTrafficLogSetting(getTrafficLogSetting(serverName,
                  enableSweepTrafficLog, enableSendTrafficLog, trafficLogSize,
                  trafficLogDays, attriChangeChptRows));
            }
            
            // The maximum upload log size is copied as read for both enforcer types, with no range
            // check.
            SeLogUpload logUpload = new SeLogUpload();
            logUpload.setOptMaxUploadLogSize(maxUpdateLog);
            log.setOptSeLogUpload(logUpload);

            if (enforcerType == 0) // Gateway enforcer only
            {
            	// The gateway section gathers the enforcement mode, authentication parameters, OS
            	// and profile checks, client notification and three address lists read from
            	// related tables.
            	GatewayEnforcement gatewayEnforcement = new GatewayEnforcement();
            	enforcerPolicy.setOptGatewayEnforcement(gatewayEnforcement);
            	
            	GatewayEnforcerMode gatewayEnforcerMode = new GatewayEnforcerMode();
            	Integer mode = getGatewayEnforcerMode(basicAuthFailAction, extendAuthFailAction);
               // Optional values are set only when they differ from the schema default, so
               // unchanged settings stay absent and follow the default; the auth port and packet
               // values below use the same pattern.
               if (mode.intValue() != gatewayEnforcerMode.getDefMode().intValue())
               {
                  gatewayEnforcerMode.setOptMode(mode);  
               }
            	gatewayEnforcement.setOptGatewayEnforcerMode(gatewayEnforcerMode);

            	AuthSection authSection = new AuthSection();
            	gatewayEnforcement.setAuthSection(authSection);
            	
            	AuthParameter authParameter = new AuthParameter();
            	if (ssaUdpPort != authParameter.getDefAuthPort().intValue())
               {
                  authParameter.setOptAuthPort(ssaUdpPort);
               }
               
               // -1 is what getNumberInRange returns for a NULL column, so those parameters are
               // left unset.
               if (authPacketNum != -1 &&
            		   authPacketNum != authParameter.getDefAuthPacket().intValue())
  					{
  						authParameter.setOptAuthPacket(authPacketNum);
  					}
               if (authPacketFreq != -1 &&
            		   authPacketFreq != authParameter.getDefPacketInterval().intValue())
  					{
  						authParameter.setOptPacketInterval(authPacketFreq);
  					}
               if (timeRejected != -1 &&
            		   timeRejected != authParameter.getDefRejectTime().intValue())
  					{
  						authParameter.setOptRejectTime(timeRejected);
  					}
               
            	authSection.setAuthParameter(authParameter);

            	AllowNonWindows allowNonWindows = new AllowNonWindows();
            	allowNonWindows.setOptEnable(getBoolean(allowNonWinOS));
            	authSection.setOptAllowNonWindows(allowNonWindows);
            	
            	CheckProfileSn checkProfileSn = new CheckProfileSn();
            	checkProfileSn.setOptEnable(getBoolean(enableCheckPVersion));
            	authSection.setOptCheckProfileSn(checkProfileSn);

            	setOptEnforcerClientNotification(authSection, enablePopup, popupInterval, popupMsg);
               // Each of these three helpers queries its own table by the enforcer ID; the two
               // trusted ranges are left out when no usable row exists, while the specified-client
               // section is always attached.
               setOptEnforcerSpecifiedClientOnly(source, enforcerServerId, 
                  authSection, enableCheckCIP);
               setOptTrustedInternalIpRange(source, enforcerServerId, authSection);
               setOptTrustedExternalIpRange(source, enforcerServerId, authSection);
            }
            else // ILAN enforcer only
            {
              // The LAN section carries the built-in RADIUS listen port and the switch groups
              // built from the enforcer's EAP settings rows.
              LanEnforcement lanEnforcement = new LanEnforcement();
              enforcerPolicy.setOptLanEnforcement(lanEnforcement);
              
              LanEnforcerNetworkSetting lanEnforcerNetworkSetting =
                 new LanEnforcerNetworkSetting();
              lanEnforcement.setLanEnforcerNetworkSetting(lanEnforcerNetworkSetting);
              // A listen port of 0 is treated like the default and left unset.
              if (listenPort != 0 && listenPort != lanEnforcerNetworkSetting.getDefBuildinRadiusListenPort().intValue())
              {
                 lanEnforcerNetworkSetting.setOptBuildinRadiusListenPort(listenPort);
              }
              
              // Each EAP settings row of this enforcer becomes one switch group; the tree is
              // attached only when at least one group was built.
              ArrayList<SwitchGroup> switchGroups = createSwitchGroups(source, schemaContainer,
               enforcerServerId, serverName, spm51Site, enableCheckPVersion,
               attriChangeChptRows);
              if (switchGroups.size() > 0)
              {
                 SwitchGroupTree switchGroupTree = new SwitchGroupTree();
                 for (int i = 0; i < switchGroups.size(); i++)
                 {
                    switchGroupTree.addSwitchGroup(switchGroups.get(i));
                 }
                 lanEnforcement.setOptSwitchGroupTree(switchGroupTree);
              }
            }

            // Only main-site enforcers reach ConfigManager as policies and appear in the site
            // tree, and only they set the MigrationLog flag.
            if(siteID.equals(sms40MainSiteId) )
            {
               // the enforcer policy of the main site is saved to the config manager
               manager.addSeEnforcerPolicyObject(enforcerPolicy, null);
               addEnforcerGroupToSite(spm51Site, enforcerGroup);

               // Mark that an enforcer of the main site was migrated
               MigrationLog.setEnforcerFlag();
            }
            else
            {
               // write the schemaContainer to file and then to put it in export folder
               File file = getOutputFile(serverName, siteID, sms40SiteMap);
               // The row tells the user which file holds which site's enforcer, using the
               // canonical path of the file about to be written.
               exportEnforcerChptRows.add(new String[]
               {
                  sms40SiteMap.get(siteID),
                  serverName,
                  file.getCanonicalPath()
               });
            	// The stream is closed in finally so a failing writeXML still releases the file;
            	// the exception then leaves convert before the site is saved.
            	OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            	try
               {
            		schemaContainer.writeXML(os);
            		os.flush();
            	}
            	finally
               {
            		IOUtilities.closeOutputStream(os);
            	}
            }
         }

         //Save top grouping thing to database
         manager.updateSemSiteObject(spm51Site, null, "Overwrite");

         // Runs only after the site has been saved with the added enforcer groups and RADIUS pool
         // entries; an exception on any enforcer row skips both the save and the report.
         updateReport(exportEnforcerChptRows, attriChangeChptRows);
      }
      finally
      {
         // The finally block releases the main cursor and statement on every exit; each helper
         // query opens and closes its own statement on the same connection.
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
   }
   
   /**
    * Takes the first site referenced in the configuration root's site array and loads it by GUID;
    * no other site is read here.
    */
   private SemSite getSpm51Site(ConfigManager manager)
      throws ServerException
   {
      SemConfigRoot configRoot = manager.getSemConfigRootObject();
      ObjReference ref = configRoot.getSemSiteArray().getObjReference(0);
      
      return manager.getSemSiteObject(new GUID(ref.getTargetId()));
   }
   
   /**
    * Each Site row is stored twice, name to ID and ID to name, so one map answers both lookups; a
    * row (S1, "Main Site") gives "Main Site" to "S1" and "S1" to "Main Site".
    */
   private HashMap<String, String> getSms40Sites(Connection source)
      throws SQLException
   {
      HashMap<String, String> map = new HashMap<String, String>();
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
         String sql = "SELECT SiteID,Name FROM Site";
         stmt = source.createStatement();
         rs = stmt.executeQuery(sql);
         while (rs.next())
         {
            map.put(rs.getString(2), rs.getString(1));
            map.put(rs.getString(1), rs.getString(2));
         }
      }
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
      
      return map;
   }
   
   /**
    * Status 0 always counts as primary; any other status is treated as standby unless the server's
    * own ID equals its GroupID, in which case it is migrated too, e.g. status 1 with equal IDs
    * returns false.
    */
   private boolean isStandbyEnforcer(String enforcerServerId, int status, String groupId)
   {
      if (status == 0)
      {
         return false;
      }
      
      return !enforcerServerId.equals(groupId);
   }

   /**
    * Creates the site's enforcer tree and a root group on first use, then appends the migrated
    * group under that root; later calls reuse the same root, so all migrated enforcers end up as
    * siblings.
    */
   private void addEnforcerGroupToSite(SemSite site, EnforcerGroup enforcerGroup)
   {
      if (enforcerGroup == null)
      {
         return;
      }
      
      EnforcerGroupTree enforcerGroupTree = site.getOptEnforcerGroupTree();
      if (enforcerGroupTree == null)
      {
         enforcerGroupTree = new EnforcerGroupTree();
         site.setOptEnforcerGroupTree(enforcerGroupTree);
      }
      
      EnforcerGroup rootGroup = enforcerGroupTree.getEnforcerGroup();
      if (rootGroup == null)
      {
      	rootGroup = new EnforcerGroup();
      	rootGroup.setId(guidGenerator.getGUIDString());
      	rootGroup.setName("Enforcer Root Group");
      	rootGroup.setCreator("System");
      	rootGroup.setCreationTime(System.currentTimeMillis());
      	rootGroup.setModifiedTime(System.currentTimeMillis());
      	
      	// The root's reference points back to its own ID with empty name and type, since no policy
      	// is applied to it.
      	ObjReference objRef = new ObjReference();
      	objRef.setName("");
      	objRef.setTargetId(rootGroup.getId());
      	objRef.setTargetType("");
      	rootGroup.setObjReference(objRef);

      	enforcerGroupTree.setEnforcerGroup(rootGroup);
      }
      
      rootGroup.addEnforcerGroup(enforcerGroup);
   }
   
   /**
    * @param logSize log size in KB, converted to bytes
    */
   private SeSystemLogSetting
      getSystemLogSetting(String serverName, int enableLog, int enableSendLog, long logSize,
         int logDays, List<String[]> reportRows)
   {
      // The flag is true only when the enable column is exactly 1.
      SeSystemLogSetting logSetting = new SeSystemLogSetting();
		logSetting.setOptEnable(getBoolean(enableLog));
      // -1 from a NULL column or a size equal to the schema default leaves the size unset; any
      // other size is stored in bytes, so 32 becomes 32768.
      if (logSize != -1 &&
      		logSize != logSetting.getDefMaxLogSize().longValue())
		{
    	  logSetting.setOptMaxLogSize( logSize * KBYTE );
		}
		// The day count is set whenever the column was not NULL, even when it equals the default.
		if (logDays != -1)
		{
			logSetting.setOptMaxLogDays(logDays);
		}
		logSetting.setOptUploadIt(getBoolean(enableSendLog));
      
      return logSetting;
   }

   /**
    * @param logSize log size in KB, converted to bytes
    */
   private SeClientActivityLogSetting
   	getClientLogSetting(String serverName, int enableLog, int enableSendLog, long logSize,
   	   int logDays, List<String[]> reportRows)
   {
      // Built the same way as the system log setting, using the client columns and the client
      // schema defaults.
      SeClientActivityLogSetting logSetting = new SeClientActivityLogSetting();
		logSetting.setOptEnable(getBoolean(enableLog));
      if (logSize != -1 &&
      		logSize != logSetting.getDefMaxLogSize().longValue())
		{
    	  logSetting.setOptMaxLogSize(logSize * KBYTE);
		}
		if (logDays != -1)
		{
			logSetting.setOptMaxLogDays(logDays);
		}
		logSetting.setOptUploadIt(getBoolean(enableSendLog));
      
      return logSetting;
   }

   /**
    * @param logSize log size in KB, converted to bytes
    */
   private SeTrafficLogSetting
   	getTrafficLogSetting(String serverName, int enableLog, int enableSendLog, long logSize,
   	   int logDays, List<String[]> reportRows)
   {
      // Built only for gateway enforcers; besides the shared size, day and upload handling it
      // fixes the upload filter.
      SeTrafficLogSetting logSetting = new SeTrafficLogSetting();
		logSetting.setOptEnable(getBoolean(enableLog));
      if (logSize != -1 &&
      		logSize != logSetting.getDefMaxLogSize().longValue())
		{
    	  logSetting.setOptMaxLogSize(logSize * KBYTE);
		}
		if (logDays != -1)
		{
			logSetting.setOptMaxLogDays(logDays);
		}
		logSetting.setOptUploadIt(getBoolean(enableSendLog));
		// The SMS4.0 upload filter is not imported, all traffic is uploaded.
		logSetting.setOptUploadFilter(SeTrafficLogSetting.ALL_TRAFFIC);
      
      return logSetting;
   }
   
   /**
    * Learning mode needs both the basic and the extended failure action to be exactly "PASS"; a
    * null or any other value in either gives enforce mode, e.g. PASS with BLOCK returns ENFORCE.
    */
   private Integer getGatewayEnforcerMode(String basicAction, String extendAction)
   {
      if (basicAction != null && basicAction.equals("PASS") &&
          extendAction != null && extendAction.equals("PASS"))
      {
         return GatewayEnforcerMode.LEARNING;
      }
      
      return GatewayEnforcerMode.ENFORCE;
	}

   /**
    * The notification object is attached only when something differs from its defaults: the popup
    * is not enabled (any value but 1), the interval is not the default, or a message exists. With
    * enablePopup 1, the default interval and a null message nothing is attached.
    */
   private void setOptEnforcerClientNotification(AuthSection authSection, int enablePopup,
      int popupInterval, String popupMsg)
   {
		EnforcerClientNotification obj = new EnforcerClientNotification();
      if (enablePopup != 1 || popupInterval !=  obj.getDefInterval().intValue() || popupMsg != null)
      {
      	if (enablePopup != 1)
         {
            obj.setOptEnable(false);  
         }
      	if (popupInterval != obj.getDefInterval().intValue())
         {
            obj.setOptInterval(popupInterval);  
         }
      	if (popupMsg != null)
         {
            obj.setOptAdditionalText(popupMsg);  
         }
      	
      	authSection.setOptEnforcerClientNotification(obj);
      }
   }

   /**
    * Rows with both address columns empty are dropped. Unlike the trusted lists, the object is
    * attached even when it has no addresses, so the EnableCheckCIP flag is always carried over.
    */
   private void setOptEnforcerSpecifiedClientOnly(Connection source, String enforcerServerId,
      AuthSection authSection, int enableCheckCIP) throws SQLException
   {
      ArrayList<Object> address = new ArrayList<Object>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         String sql = "SELECT TrustIP,IPRange,Include FROM EnforcerIPRange WHERE EnforcerServerID=?";
         stmt = source.prepareStatement(sql);
         stmt.setString(1, enforcerServerId);
         rs = stmt.executeQuery();
         while (rs.next())
         {
            String trustIP = rs.getString("TrustIP");
            String ipRange = rs.getString("IPRange");
            int include = rs.getInt("Include");
            // The Include column becomes each entry's enable flag, enabled only for 1.
            Object addr = getAddressObject(include, trustIP, ipRange);
            if (addr != null)
            {
               address.add(addr);
            }
         }

         EnforceSpecifiedClientOnly obj = new EnforceSpecifiedClientOnly();
         obj.setOptEnable(getBoolean(enableCheckCIP));
         for (int i = 0; i < address.size(); i++)
         {
            Object addr = address.get(i);
            // getAddressObject returns either an IpAddress or an IpRange, so anything that is not
            // an IpAddress is cast to IpRange.
            if (addr instanceof IpAddress)
            {
               obj.addIpAddress((IpAddress)addr);
            }
            else
            {
               obj.addIpRange((IpRange)addr);
            }
         }
         
    	   authSection.setOptEnforceSpecifiedClientOnly(obj);
      }
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
   }
   
   /**
    * Here the Status column, not Include, supplies each entry's enable flag; the trusted internal
    * object is attached only when at least one address was read.
    */
   private void setOptTrustedInternalIpRange(Connection source,
      String enforcerServerId, AuthSection authSection)
      throws SQLException
   {      
      ArrayList<Object> address = new ArrayList<Object>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         String sql = "SELECT StartIP,EndIP,Status FROM EnforcerPrivilegeIP WHERE EnforcerServerID=?";
         stmt = source.prepareStatement(sql);
         stmt.setString(1, enforcerServerId);
         rs = stmt.executeQuery();
         while (rs.next())
         {
            String startIP = rs.getString("StartIP");
            String endIP = rs.getString("EndIP");
            int status = rs.getInt("Status");
            Object addr = getAddressObject(status, startIP, endIP);
            if (addr != null)
            {
               address.add(addr);
            }
         }
   
         if (address.size() > 0)
         {
            TrustedInternalIpRange obj = new TrustedInternalIpRange();
            for (int i = 0; i < address.size(); i++)
            {
               Object addr = address.get(i);
               if (addr instanceof IpAddress)
               {
                  obj.addIpAddress((IpAddress)addr);
               }
               else
               {
                  obj.addIpRange((IpRange)addr);
               }
            }
            
            authSection.setOptTrustedInternalIpRange(obj);
         }
      }
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
   }

   /**
    * Same shape as the internal list but read from EnforcerTrustedIPs with Include as the enable
    * flag; an enforcer with no usable rows gets no external range.
    */
   private void setOptTrustedExternalIpRange(Connection source,
      String enforcerServerId, AuthSection authSection)
      throws SQLException
   {
      ArrayList<Object> address = new ArrayList<Object>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         String sql = "SELECT TrustIP,IPRange,Include FROM EnforcerTrustedIPs WHERE EnforcerServerID=?";
         stmt = source.prepareStatement(sql);
         stmt.setString(1, enforcerServerId);
         rs = stmt.executeQuery();
         while (rs.next())
         {
            String trustIP = rs.getString("TrustIP");
            String ipRange = rs.getString("IPRange");
            int include = rs.getInt("Include");
            Object addr = getAddressObject(include, trustIP, ipRange);
            if (addr != null)
            {
               address.add(addr);
            }
         }
   
         if (address.size() > 0)
         {
            TrustedExternalIpRange obj = new TrustedExternalIpRange();
            for (int i = 0; i < address.size(); i++)
            {
               Object addr = address.get(i);
               if (addr instanceof IpAddress)
               {
                  obj.addIpAddress((IpAddress)addr);
               }
               else
               {
                  obj.addIpRange((IpRange)addr);
               }
            }
            
            authSection.setOptTrustedExternalIpRange(obj);
         }
      }
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
   }
   
   /**
    * Builds an IpRange if an end address is given, otherwise an IpAddress.
    * Returns null if both addresses are empty.
    */
   private Object getAddressObject(int enable, String startIp, String endIp)
   {
      if ((startIp == null || startIp.length() == 0) &&
          (endIp == null || endIp.length() == 0))
      {
         return null;
      }
      
      if (endIp == null || endIp.length() == 0)
      {
         IpAddress ipAddr = new IpAddress();
         ipAddr.setOptEnable(getBoolean(enable));
         ipAddr.setContent(startIp);
         
         return ipAddr;
      }
      else
      {
         IpRange range = new IpRange();
         range.setOptEnable(getBoolean(enable));
         range.setStart(startIp);
         range.setEnd(endIp);
         
         return range;
      }
   }

   /**
    * Creates a switch group for every EAP setting of the enforcer. Values out of
    * the valid range are clamped and reported.
    */
   private ArrayList<SwitchGroup> createSwitchGroups(Connection source,
      SchemaContainer schemaContainer, String enforcerServerId,
      String enforcerServerName, SemSite site, int enableCheckPVersion, List<String[]> reportRows)
      throws SQLException, ServerException
   {
      // exportedRS lists the RADIUS group IDs already added to this enforcer's container; it lives
      // for one call, so a shared group appears once in each enforcer's export but again in the
      // next enforcer's container.
      ArrayList<SwitchGroup> switchGroups = new ArrayList<SwitchGroup>();
      List<String> exportedRS = new ArrayList<String>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         String sql = "SELECT * FROM EnforcerEAPSettings WHERE EnforcerServerID=?";
         stmt = source.prepareStatement(sql);
         stmt.setString(1, enforcerServerId);
         rs = stmt.executeQuery();
         while (rs.next())
         {
            String enforcerEAPSettingsId = rs.getString("EnforcerEAPSettingsID");
            int switchModelId = rs.getInt("SwitchModelID");
            // The RADIUS server address keeps at most 63 characters and a shortened value is
            // always reported.
            String radiusServerIP = getSubString(enforcerServerName, RADIUS_SERVER_IP, rs
																   .getString("RadiusServerIP"), 63, reportRows, true);
            String switchIP = rs.getString("SwitchIP");
            int include = rs.getInt("Include");
            int radiusAuthPort = rs.getInt("RadiusAuthPort");
            // The re-authentication period is clamped to 10..3600, e.g. 5 becomes 10 and is
            // reported; NULL gives -1 and keeps the schema default.
            int switchAuthTimeout = getNumberInRange(enforcerServerName,
               SWITCH_AUTH_TIME_OUT, rs.getInt("SwitchAuthTimeout"), 
					rs.wasNull(), 10, 3600, reportRows, true);            
            byte[] radiusSwitchSecret = rs.getBytes("RadiusSwitchSecret");
            int dynamicVLan = rs.getInt("DynamicVLan");
            int ignoreHIResult = rs.getInt("IgnoreHIResult");
            int ignoreEAPResult = rs.getInt("IgnoreEAPResult");
            int forwardPackets = rs.getInt("ForwardPackets");
            // The stored secret bytes are turned into a hex string and decoded by ByteOps with a
            // fixed key; the decoded text is used as the switch shared secret and as one of the
            // keys for matching an existing RADIUS server.
            String radiusPasswd = ByteOps.decodeFromBinaryString(Utility.toHexString(radiusSwitchSecret),
               "PASSWORD_KEY_PLACEHOLDER");
            
            SwitchGroup switchGroup = new SwitchGroup();
            switchGroup.setId(guidGenerator.getGUIDString());
            switchGroup.setOptEnable(getBoolean(include));
            // The number comes from the static counter, so it runs on across enforcers: "Gate
            // Switch 0" here, "Gate Switch 1" for the next row of any enforcer.
            switchGroup.setName(enforcerServerName + " Switch " + switchGroupIndex++);
            
            SwitchAddressList switchAddressList = new SwitchAddressList();
            switchGroup.setSwitchAddressList(switchAddressList);
            // Each switch group gets exactly one address, the row's SwitchIP, with a fixed
            // comment.
            IpAddress ipAddress = new IpAddress();
            switchAddressList.addIpAddress(ipAddress);
            ipAddress.setContent(switchIP);
            ipAddress.setOptComment("IP Address");
            
            SwitchCharacteristic switchCharacteristic = new SwitchCharacteristic();
            switchGroup.setSwitchCharacteristic(switchCharacteristic);
            switchCharacteristic.setOptModel(getSwitchCharacteristicModel(switchModelId));
            switchCharacteristic.setSharedSecret(radiusPasswd);
               // Same rule as elsewhere: -1 from NULL or a value equal to the schema default
               // leaves the timeout unset.
               if (switchAuthTimeout != -1 &&
            	      switchAuthTimeout != switchCharacteristic.getDefReauthTimeout().intValue())
  					{
            	       switchCharacteristic.setOptReauthTimeout(switchAuthTimeout);
  					}
				      switchCharacteristic.setOptSupportDynamicVlan(getBoolean(dynamicVLan));
            switchCharacteristic.setOptForwardNonEapAttribute(getBoolean(forwardPackets));
            // Reuses a matching group from the site's pool or creates one; several switches can
            // therefore point to the same RADIUS group.
            SeRadiusServerGroup radiusServerGroup = getRadiusServerGroup(
               switchGroup.getName(), schemaContainer, exportedRS, 
					radiusServerIP, radiusAuthPort, radiusPasswd, site);
            ObjReference objRef = new ObjReference();
            objRef.setName("OrginalRadiusSrvForSwitch");
            objRef.setTargetId(radiusServerGroup.getId());
            objRef.setTargetType("SeRadiusServerGroup");
            switchCharacteristic.setObjReference(objRef);
            
            // Filled by getVlans with one entry per action ID and read by the rule builder to turn
            // each result row's action into open port, close port or a VLAN GUID, so the VLANs
            // must be read before the policy is built.
            HashMap<String, Object[]> vlanIdMap = new HashMap<String, Object[]>();
            ArrayList<Vlan> vlans = getVlans(source, enforcerServerName,
               enforcerEAPSettingsId, vlanIdMap, reportRows);
            for (int i = 0; i < vlans.size(); i++)
            {
               switchCharacteristic.addVlan(vlans.get(i));
            }
            
            // The policy is named after the switch group and linked back through the
            // AppliedSwitchPolicy reference below.
            SeSwitchEnforcementPolicy  swithEnforcementPolicy = 
               createSwitchEnforcementPolicy(source,
                  schemaContainer, enableCheckPVersion, enforcerEAPSettingsId,
                  ignoreEAPResult, ignoreHIResult, vlanIdMap, switchGroup.getName());
            
            objRef = new ObjReference();
            objRef.setName("AppliedSwitchPolicy");
            objRef.setTargetId(swithEnforcementPolicy.getId());
            objRef.setTargetType("SeSwitchEnforcementPolicy");
            switchGroup.setObjReference(objRef);
         
            switchGroups.add(switchGroup);
         }
      }
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }

      return switchGroups;
   }

   /**
    * Model 10 is mapped to 11; every other ID passes through unchanged.
    */
   private Integer getSwitchCharacteristicModel(int switchModelId)
   {
		if(switchModelId == 10)
      {
         switchModelId = 11;
      }
		return switchModelId;
   }
   
   private SeRadiusServerGroup getRadiusServerGroup(String switchGroupName,
      SchemaContainer schemaContainer, List<String> exportedRS,
      String radiusServerIP, int radiusAuthPort, String radiusPasswd, SemSite site)
      throws ServerException
   {
      // Only the address and port are printed; the secret is masked as asterisks.
      System.out.println("RadiusServer: [" + radiusServerIP + "]" +
         "  [" + radiusAuthPort + "]  [****]");
         
      // The site object pool and its RADIUS group pool are created on first use, so the site saved
      // at the end of convert carries the new pool.
      SiteObjectPool siteObjectPool = site.getOptSiteObjectPool();
      if(siteObjectPool == null)
      {
    	  siteObjectPool = new SiteObjectPool();
    	  site.setOptSiteObjectPool(siteObjectPool);
      }
      
      SeRadiusServerGroupPool radiusServerGroupPool =
         siteObjectPool.getOptSeRadiusServerGroupPool();
      if (radiusServerGroupPool == null)
      {
    	  radiusServerGroupPool = new SeRadiusServerGroupPool();
    	  siteObjectPool.setOptSeRadiusServerGroupPool(radiusServerGroupPool);
      }
      
      // Reuse an existing single-server group with the same address, port and secret
      for(int i = 0; i < radiusServerGroupPool.getObjReferenceCount();  i++)
      {
    	  // Each pooled group is loaded from ConfigManager by its referenced ID; only groups with
    	  // exactly one server are compared, on address, auth port and decoded secret.
    	  ObjReference objRef = radiusServerGroupPool.getObjReference(i);
  		  SeRadiusServerGroup rsGroup = ConfigManager.getConfigManager().
  		  	getSeRadiusServerGroupObject(new GUID(objRef.getTargetId()));
  		  RadiusServer rs;
  		  
  		  if(rsGroup.getRadiusServerCount() == 1)
  		  {
  			  rs = rsGroup.getRadiusServer(0);
  			  if(rs.getRadiusServerAddress().equals(radiusServerIP) && 
  				 rs.getOptAuthPort().intValue() == radiusAuthPort &&
				 rs.getSharedSecret().equals(radiusPasswd))
  			  {
  				  // On a match the group is added to this enforcer's container only once, then
  				  // returned for reuse.
  				  if(!exportedRS.contains(rsGroup.getId()))
  				  {
  					  schemaContainer.addChild(rsGroup);
  					  exportedRS.add(rsGroup.getId());  	      
  				  }
  				  return rsGroup;
  			  }
  		  }
      }
      String rsName = "Radius Server group " + radiusServerIndex++ + 
      	" [" + radiusServerIP + "]";
      SeRadiusServerGroup radiusServerGroup = new SeRadiusServerGroup();
      radiusServerGroup.setId(guidGenerator.getGUIDString());
      radiusServerGroup.setName(rsName);
      
      RadiusServer radiusServer = new RadiusServer();
      radiusServerGroup.addRadiusServer(radiusServer);
      radiusServer.setName(rsName);
      radiusServer.setRadiusServerAddress(radiusServerIP);
      radiusServer.setOptAuthPort(radiusAuthPort);
      radiusServer.setSharedSecret(radiusPasswd);
      
      ObjReference objRef = new ObjReference();
      objRef.setName("RadiusServerGroupLink");
      objRef.setTargetId(radiusServerGroup.getId());
      objRef.setTargetType("SeRadiusServerGroup");
      // A new group is referenced from the site pool, stored in ConfigManager and added to the
      // container, so later switches with the same settings find it through the pool loop above.
      radiusServerGroupPool.addObjReference(objRef);
      ConfigManager.getConfigManager().addSeRadiusServerGroupObject(
         radiusServerGroup, null);
     
      schemaContainer.addChild(radiusServerGroup);
      exportedRS.add(radiusServerGroup.getId());

      return radiusServerGroup;
   }
   
   /**
    * Reads the action rows of one EAP settings row; VLAN actions become Vlan objects, and every
    * action, VLAN or not, is entered in idMap.
    */
   private ArrayList<Vlan> getVlans(Connection source, String serverName,
      String enforcerEAPSettingsId, HashMap<String, Object[]> idMap,
      List<String[]> reportRows)
      throws SQLException
   {
      ArrayList<Vlan> vlans = new ArrayList<Vlan>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         String sql = "SELECT EnforcerEAPActionID,ActionID,ActionName FROM EnforcerEAPAction WHERE EnforcerEAPSettingsID=?";
         stmt = source.prepareStatement(sql);
         stmt.setString(1, enforcerEAPSettingsId);
         rs = stmt.executeQuery();
         while (rs.next())
         {
            int actionId = rs.getInt("ActionID");
            // Action names keep at most 511 characters and a shortened name is always reported.
            String actionName = getSubString(serverName, VLAN_NAME, rs.getString("ActionName"),
               511, reportRows, true);
            // -1 opens the port, 9999 closes it, other ids are VLANs
            if (actionId != -1 && actionId != 9999)
            {
               Vlan vlan = new Vlan();
               vlan.setId(guidGenerator.getGUIDString());
               vlan.setName(actionName);
               vlan.setVlanId(actionId);
               vlans.add(vlan);
               // The map is keyed by EnforcerEAPActionID and holds the raw action ID with either
               // the VLAN's GUID or an empty string, e.g. action 20 gives {20, VLAN GUID} and
               // action 9999 gives {9999, ""}.
               idMap.put(rs.getString("EnforcerEAPActionID"),
                  new Object[]{actionId, vlan.getId()});
            }
            else
            {
               idMap.put(rs.getString("EnforcerEAPActionID"),
                  new Object[]{actionId, ""});
            }
         }
      }
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
      
      return vlans;
      
   }

   /**
    * Creates the switch enforcement policy of a switch group, named after the group,
    * and registers it with the config manager.
    */
   private SeSwitchEnforcementPolicy createSwitchEnforcementPolicy(Connection source,
      SchemaContainer schemaContainer, int enableCheckPVersion,
      String enforcerEAPSettingsId,
      int ignoreEAPResult, int ignoreHIResult,
      HashMap<String, Object[]> vlanIdMap, String switchGroupName)
      throws ServerException, SQLException
   {
      // The policy's rules come from the EnforcerEAPResult rows of the same EAP settings row.
      SeSwitchEnforcementPolicy swithEnforcementPolicy = new SeSwitchEnforcementPolicy();
      swithEnforcementPolicy.setId(guidGenerator.getGUIDString());
      swithEnforcementPolicy.setName(switchGroupName);
    	  
      SwitchEnforcementRuleSystem switchEnforcementRuleSystem = 
    	  new SwitchEnforcementRuleSystem();
      swithEnforcementPolicy.setSwitchEnforcementRuleSystem(switchEnforcementRuleSystem);
      ArrayList<SwitchEnforcementRule> switchEnforcementRules = 
    	  getSwitchEnforcementRules(source, enableCheckPVersion, enforcerEAPSettingsId,
         ignoreEAPResult, ignoreHIResult, vlanIdMap);
      for (int i = 0; i < switchEnforcementRules.size(); i++)
      {
         switchEnforcementRuleSystem.addSwitchEnforcementRule(switchEnforcementRules.get(i));
      }
    	  
      // Registered with ConfigManager and also added to the container, so it is stored and also
      // appears in an export file.
      ConfigManager.getConfigManager().addSeSwitchEnforcementPolicyObject(
    	  swithEnforcementPolicy, null);
      schemaContainer.addChild(swithEnforcementPolicy);

      return swithEnforcementPolicy;
   }
    
   private ArrayList<SwitchEnforcementRule> getSwitchEnforcementRules(
      Connection source, int enableCheckPVersion, String enforcerEAPSettingsId,
      int ignoreEAPResult, int ignoreHIResult,
      HashMap<String, Object[]> vlanIdMap)
      throws SQLException
   {
      ArrayList<SwitchEnforcementRule> switchEnforcementRules =
         new ArrayList<SwitchEnforcementRule>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         String sql = "SELECT HIResult,EAPResult,EnforcerEAPActionID FROM EnforcerEAPResult WHERE EnforcerEAPSettingsID=?";
         stmt = source.prepareStatement(sql);
         stmt.setString(1, enforcerEAPSettingsId);
         rs = stmt.executeQuery();
         while (rs.next())
         {
            int hiResult = rs.getInt("HIResult");
            int eapResult = rs.getInt("EAPResult");
            String enforcerEAPActionID = rs.getString("EnforcerEAPActionID");
            // The result row's EnforcerEAPActionID selects the action entry that getVlans put in
            // the map.
            switchEnforcementRules.addAll(
               createSwitchEnforcementRules(enableCheckPVersion, hiResult, eapResult,
                  vlanIdMap.get(enforcerEAPActionID)));
         }
      }
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
      
      return switchEnforcementRules;
   }
   
   /**
    * One result row yields at most one rule: HI result 1, 0 and 3 become the PASSED, FAILED and
    * UNAVAILABLE checks, 2 leaves the HI check unset, and any other value yields no rule. The
    * profile check is always passed as -1, so it stays unset.
    */
   private Collection<SwitchEnforcementRule> createSwitchEnforcementRules(
      int enableCheckPVersion, int hiResult, int eapResult, Object[] vlanAction)
   {
      Collection<SwitchEnforcementRule> rules = new ArrayList<SwitchEnforcementRule>();
      Integer checkEAP = getRuleSetting(eapResult);
      if (hiResult == 1)
      {
         rules.add(createSwitchEnforcementRule(SwitchEnforcementRule.PASSED, checkEAP, -1, vlanAction));
      }
      else if (hiResult == 0)
      {
         rules.add(createSwitchEnforcementRule(SwitchEnforcementRule.FAILED, checkEAP, -1, vlanAction));
      }
      else if (hiResult == 2)
      {
         rules.add(createSwitchEnforcementRule(-1, checkEAP, -1, vlanAction));
      }
      else if (hiResult == 3)
      {
         rules.add(createSwitchEnforcementRule(SwitchEnforcementRule.UNAVAILABLE, checkEAP, -1, vlanAction));
      }
      
      return rules;
   }
   
   private SwitchEnforcementRule createSwitchEnforcementRule(Integer checkHI,
      Integer checkEAP, Integer checkProfile, Object[] vlanAction)
   {
      SwitchEnforcementRule switchEnforcementRule = new SwitchEnforcementRule();
      
      // -1 in any check means that check is left off the rule.
      if (checkHI.intValue() != -1)
      {
         switchEnforcementRule.setOptCheckHi(checkHI);
      }
      if (checkEAP.intValue() != -1)
      {
         switchEnforcementRule.setOptCheckEap(checkEAP);
      }
      if (checkProfile.intValue() != -1)
      {
         switchEnforcementRule.setOptCheckProfile(checkProfile);
      }
      
      // Action -1 opens the port, 9999 closes it, and any other ID assigns the VLAN whose GUID
      // getVlans stored in the second slot.
      int actionId = ((Integer)vlanAction[0]).intValue();
      if (actionId == -1)
      {
         switchEnforcementRule.setAction(
            SwitchEnforcementRule.OPEN_PORT);
      }
      else if (actionId == 9999)
      {
         switchEnforcementRule.setAction(
            SwitchEnforcementRule.CLOSE_PORT);
      }
      else
      {
         switchEnforcementRule.setAction(
                  SwitchEnforcementRule.ASSIGN_VLAN);
         switchEnforcementRule.setOptVlanGuid((String)vlanAction[1]);
      }
      
      return switchEnforcementRule;
   }
   
   /**
    * Maps an EAP result to a rule check: 1 gives PASSED, 0 FAILED, 3 UNAVAILABLE, and anything
    * else -1, which leaves the EAP check unset.
    */
   private Integer getRuleSetting(int setting)
   {
      if (setting == 1)
      {
         return SwitchEnforcementRule.PASSED;
      }
      else if(setting == 0)
      {
         return SwitchEnforcementRule.FAILED;
      }
      else if(setting == 3)
      {
         return SwitchEnforcementRule.UNAVAILABLE;
      }
      else
      {
         return -1;
      }
   }

   /**
    * Only exactly 1 maps to true; 0, 2 and -1 all give false.
    */
   private Boolean getBoolean(int value)
   {
      return value == 1 ? Boolean.TRUE : Boolean.FALSE;
   }

   /**
    * Builds the export file name from the site name and the server name.
    * @param serverName
    * @param siteID
    * @param sms40SiteMap
    * @return
    */
   private File getOutputFile(String serverName, String siteID, 
      HashMap<String, String> sms40SiteMap)
   {
      // Spaces become underscores, so site "Branch A" and server "Gate 1" give
      // "Branch_A_Gate_1.xml" in the migration/enforcer folder under the data root.
      String dataRoot = ScmProperties.getDataRoot();
      String fileName = sms40SiteMap.get(siteID) + "_" + serverName + ".xml";
      fileName = fileName.replaceAll(" ", "_");
      File folder = new File(dataRoot, "migration" + File.separator + "enforcer");
      // A failure to create the folder is only printed; the file path is still returned.
      if (!folder.exists())
      {
    	  if(!folder.mkdirs())
    		  System.out.println("Failed to create the folder");
      }

      return new File(folder, fileName);
   }

   /**
    * Cleans an enforcer name for use in the new schema and reports any change; e.g. "Web/Gate:1"
    * becomes "Web Gate 1".
    */
   private String getEnforcerName(String name, List<String[]> reportRows)
   {
      if (name == null)
      {
         // A NULL name gets a generated name from the static counter and is not reported.
         return "Enforcer " + (serverNameIndex++);
      }
      
      // Each of the characters " / \ * ? < > | : is replaced by a space, then the name is cut to
      // 63 characters.
      String newName = name.replaceAll( "[\\\"/\\\\\\*?<>|:]", " " );
      if (newName.length() > 63)
      {
         newName = newName.substring(0, 63);
      }
      if (!newName.equals(name))
      {
         // The original name fills both the first and the third column, since the enforcer is
         // listed under the name it had before.
         reportRows.add(new String[]
         {
            name,
            ATTR_REPORT_COL_NAMES[0],
            name,
            newName
         });
      }
      
      return newName;
   }
   
   /**
    * A NULL description stays null with no row; otherwise the same characters as in names are
    * replaced by spaces and the text is cut to 255 characters, reporting any change.
    */
   private String getEnforcerDescription(String name, String description,
      List<String[]> reportRows)
   {
      if (description == null)
      {
         return null;
      }
      
      String newDesc = description.replaceAll("[\\\"/\\\\\\*?<>|:]", " ");
      if (newDesc.length() > 255)
      {
         newDesc = newDesc.substring(0, 255);
      }
      if (!newDesc.equals(description))
      {
         reportRows.add(new String[]
         {
            name,
            "Enforcer Description",
            description,
            newDesc
         });
      }
      
      return newDesc;
   }
   
   /**
    * Clamps a value into lowRange..highRange and reports a change only when isReport is set; e.g.
    * 500 with range 10..300 returns 300 and adds a row with old value "500" and new value "300".
    */
   private int getNumberInRange(String name, String attributeName, int number,
      boolean wasNull, int lowRange, int highRange, List<String[]> reportRows, boolean isReport)
   {
      // A NULL column returns -1 without a report row; callers treat -1 as not set.
      if (wasNull)
      {
         return -1;
      }
      
      int newNum = number;
      if (number < lowRange)
      {
         newNum = lowRange;
      }
      else if (number > highRange)
      {
         newNum = highRange;
      }
      
      if (newNum != number && isReport)
      {
         reportRows.add(new String[]
         {
            name,
            attributeName,
            String.valueOf(number),
            String.valueOf(newNum)
         });
      }
      
      return newNum;
   }
   
   /**
    * Cuts a string to the given length and reports the cut only when isReport is set; null stays
    * null and shorter strings are returned as they are.
    */
   private String getSubString(String name, String attributeName, String str,
      int length, List<String[]> reportRows, boolean isReport)
   {
      if (str == null)
      {
         return null;
      }
      
      String newStr = str;
      if (str.length() > length)
      {
         newStr = str.substring(0, length);
         if(isReport)
         {
	         reportRows.add(new String[]
	         {
	            name,
	            attributeName,
	            str,
	            newStr
	         });
         }
      }
      
      return newStr;
   }

   /**
    * Builds the enforcer report only when either list has rows, adds a chapter only for each
    * non-empty list, and registers the report with MigrationLog under "ENFORCER".
    */
   private void updateReport(List<String[]> exportEnforcerChptRows,
      List<String[]> attriChangeChptRows)
   {
      if (exportEnforcerChptRows.size() > 0 || attriChangeChptRows.size() > 0)
      {
         SubReport report = new SubReport("Enforcer Setting Review List",
            "EnforcerReport.htm");
         
         if (exportEnforcerChptRows.size() > 0)
         {
            SubReport.Chapter chapter = new SubReport.Chapter(
            	"Enforcer settings belong to sub-site are not migrated",
               "Only the Enforcer Settings belong to main site are migrated."
               + "  The settings of sub-site on your previous " 
               + "Management Server have been saved following files."
               + "  Import the following from Symantec Policy Manager Console.",
               EXPORT_REPORT_COL_NAMES);
					
            report.addChapter(chapter);
            for (int i = 0; i < exportEnforcerChptRows.size(); i++)
            {
               chapter.addRow(exportEnforcerChptRows.get(i));
            }
         }
         
         if (attriChangeChptRows.size() > 0)
         {
            SubReport.Chapter chapter = new SubReport.Chapter(
               "Some Attributes Were Changed",
               "The following 4.1 Enforcer attributes were changed to make them valid 5.1 Enforcer"
               + " settings.",
               ATTR_REPORT_COL_NAMES);
            report.addChapter(chapter);
            for (int i = 0; i < attriChangeChptRows.size(); i++)
            {
               chapter.addRow(attriChangeChptRows.get(i));
            }
         }
         
         MigrationLog.addSubReport("ENFORCER", report);
      }
   }
}
