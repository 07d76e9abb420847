/*
 * Upgrade step that brings the stored configuration to schema version 11.0.0.3. upgrade() first
 * overwrites the config root and stamps the local settings with the new version plus an update
 * history entry, then rewrites stored objects one kind at a time: default AV policies get
 * localized texts, IDS policies are filtered, firewall interface and service groups get localized
 * display names, and op device rows in BASIC_METADATA get their domain id. Every step works
 * through the inherited ConfigManager and transaction id; ids are read from BASIC_METADATA over
 * the transaction's metadata connection and objects are written back in "Overwrite" mode.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.MissingDefMessageToDisplay;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.PatternWarningMessage;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IdsUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Keeps the local settings so upgrade() can record the new schema version on them; the version
 * string and config root go to SchemaUpgrade.
 */
public class Schema11001to11003 extends SchemaUpgrade
{
  private SemLocalSettings localSetting;
  public Schema11001to11003(SemLocalSettings localSetting, SemConfigRoot root) {
    super("11.0.0.3", root);
    this.localSetting = localSetting;
  }

  /**
   * Runs the steps in a fixed order in one transaction. An exception from updAvPolicy or either
   * firewall step leaves upgrade() and skips every later step. updateIdsPolicy and updateOpDevice
   * catch their own failures, so they never stop the upgrade.
   */
  public void upgrade() throws ServerException, InterruptedException,
                               MetadataException, SQLException {
    UpgradeStep.UPGRADE_FROM_HAMLET.begin();
    // The root is written before anything else, so the object rewrites below run after it has been
    // stored.
    manager.updateSemConfigRootObject(this.root, transactionId,
                                      "Overwrite");
    // The version is set before the history entry is added, and both reach the database only
    // through the updateTopLevelObject call below.
    localSetting.setOptDatabaseSchemaVersion(newVersion);
    DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
    dbHistory.setUpdateTime(TimeUtil.getServerTime());
    dbHistory.setOptDescription("Database schema version is upgraded from 11.0.0.1 to " +
                                newVersion);
    localSetting.addDatabaseUpdateHistory(dbHistory);

    // Stores the local settings with the version and history entry; the second argument is passed
    // as null.
    manager.updateTopLevelObject(localSetting, null, transactionId,
                                 "Overwrite");
    updAvPolicy(manager,transactionId);

    updateIdsPolicy(manager, transactionId);
    // This message is logged even when updateIdsPolicy caught an exception and stopped early.
    ServerLogger.log(Level.INFO, "IdsPolicy objects are upgraded.");

    updFwNetworkInterfaceGroup(manager,transactionId);
    updFwNetworkServiceGroup(manager,transactionId);

    // This is used in case of the upgrade.It will set the domain id in database
    updateOpDevice(manager, root, transactionId);
  }

  /**
   * Filters unregulated hosts out of every existing IDS Policy object.
   * @param manager the ConfigManager
   * @param transactionId the GUID of the transaction
   */
  void updateIdsPolicy(ConfigManager manager, GUID transactionId){
    try{
      String whereCondition = "where TYPE='IdsPolicy'";
      // Collects the ids of all BASIC_METADATA rows of type IdsPolicy before any object is loaded.
      List idList = UpgradeDBUtil.getBasicMetadataIds(manager, transactionId, whereCondition);
      Iterator<String> itr = idList.iterator();;
      while(itr.hasNext()){
        String id = (String)itr.next();
        // An id that yields no object is skipped.
        IdsPolicy idsPolicy = manager.getIdsPolicyObject(new GUID(id), null,
                                                         transactionId);
        if (idsPolicy != null) {
         // The policy is filtered in place and then written back, so every non-null policy is
         // overwritten whether or not the filter changed it.
         IdsUtility.filterUnregulatedHosts(idsPolicy);
          manager.updateIdsPolicyObject(idsPolicy, null, transactionId, "Overwrite");
        }
      }//end of while
    }catch(ServerException ex){
      // A ServerException ends the loop, so the remaining policies stay unfiltered; it is printed
      // and not rethrown.
      ex.printStackTrace();
    }
  }

  /**
   * Replaces the old default homepage address and virus definition warning
   * messages of the default AvPolicy objects with the localized ones.
  */
  private void updAvPolicy(ConfigManager manager,GUID transactionId ) throws MetadataException,SQLException,ServerException  {

    PreparedStatement pstmt = null;
    ResultSet rs = null;


    try {
      boolean isUpdate = false;
      Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
      // The policy name is looked up in the template resources, so only AV policies whose stored
      // NAME equals this localized name are selected.
      String avName  = MessageResources.getInstance().getString("com.ralrora.scm.util.template.template",
                                                                      "$$I18N.DefaultSPlcyTp.AvPolicy.NAME$$");
      // The name goes in as a bind parameter, so quote characters in the localized text cannot
      // break the query.
      String sqlStr = "select ID from BASIC_METADATA WHERE TYPE='AvPolicy' AND NAME = ?";
      pstmt = con.prepareStatement(sqlStr);
      pstmt.setString(1,avName);

      rs = pstmt.executeQuery();
      while(rs.next()){
        // Reset for each row, so a policy is written only if its own fields changed.
        isUpdate = false;
        String avPolicyID = rs.getString("ID");
        AvPolicy avPolicy = (AvPolicy)manager.getAvPolicyObject(
          new GUID(avPolicyID),null,transactionId);

        if(avPolicy != null) {

         AvGeneral avGeneral = avPolicy.getOptAvGeneral();
          if(avGeneral != null) {
            // update HomepageAddress address
            GeneralInfo generalInfo = avGeneral.getGeneralInfo();
            if(generalInfo != null) {
              // A homepage is replaced only when it still holds the old default address and the
              // localized address differs from it. If the stored value was edited, or the
              // localized value equals the old one, nothing changes.
              String homeaddress = MessageResources.getInstance().getString("com.ralrora.scm.util.template.template","$$I18N.DefaultSPlcyTp.AvPolicy.HomepageAddress$$");
              String oldAddress = "http://www.vendor.example/enterprise/security_response/index.jsp";
              if( oldAddress.equals( generalInfo.getOptHomepageAddress() ) && !oldAddress.equals(homeaddress) ) {
                generalInfo.setOptHomepageAddress(homeaddress);
                isUpdate = true;
              }
            }

            AvVirusDefOptions avOpt = avGeneral.getAvVirusDefOptions();
            if(avOpt != null) {
              MissingDefMessageToDisplay missingDef = avOpt.getOptMissingDefMessageToDisplay();
              if(missingDef != null) {
                String dbMissingDef = missingDef.getOptContent();
                if(dbMissingDef != null) {
                  // The same rule as the homepage: the stored text must equal the old default
                  // exactly, and the localized text must differ from it.
                  String newMissingDef = MessageResources.getInstance().getString("com.ralrora.scm.util.template.template","$$I18N.PolicyTmpl.ContentMissingWarningMessage$$");
                  String oldMissingDef = "Virus definitions are missing on this computer. This computer will remain unprotected until definitions are downloaded from the network. Contact your system administrator for help updating your virus definitions.";
                  if( oldMissingDef.equals(dbMissingDef) && !dbMissingDef.equals(newMissingDef) ) {
                    missingDef.setOptContent(newMissingDef);
                    isUpdate = true;
                  }
                }
              }

              PatternWarningMessage pWarningMsg = avOpt.getOptPatternWarningMessage();
              if(pWarningMsg != null) {
                String dbWarningMsg = pWarningMsg.getOptContent();
                if(dbWarningMsg != null) {
                  // Checked independently of the missing-definitions message, so either or both
                  // messages may be replaced for one policy.
                  String newWarningMsg = MessageResources.getInstance().getString("com.ralrora.scm.util.template.template","$$I18N.PolicyTmpl.ContentOutOfDateWarningMessage$$");
                  String oldWarningMsg = "Your virus definitions are currently out of date. Contact your system administrator on how to update them.";
                  if( oldWarningMsg.equals( dbWarningMsg) && !dbWarningMsg.equals(newWarningMsg) ) {
                    pWarningMsg.setOptContent(newWarningMsg);
                    isUpdate = true;
                  }
                }
              }
            }
          }
        }
        // Skips the write for unchanged policies. For example, a policy with a custom homepage and
        // both messages already edited is left untouched.
        if(isUpdate)
          manager.updateAvPolicyObject(avPolicy,null,transactionId,"Overwrite");
   }
     }
    finally {
      // Runs on success and on exception, so the result set and statement are closed in both
      // cases.
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(pstmt);
    }
  }

  /**
   * Sets the localized display name of the 'All Adapters'
   * FwNetworkInterfaceGroup objects.
   */
  private void updFwNetworkInterfaceGroup(ConfigManager manager,GUID transactionId ) throws MetadataException,SQLException,ServerException  {

    Statement stmt = null;
    ResultSet rs = null;


    try {
      Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
      stmt = con.createStatement();
      // Unlike the AV step, the name is the literal 'All Adapters', not a localized lookup.
      String sqlStr = "select ID from BASIC_METADATA WHERE TYPE='FwNetworkInterfaceGroup' AND NAME = 'All Adapters'";

      rs = stmt.executeQuery(sqlStr);
      if(rs != null) {
        while(rs.next()){
          String ID = rs.getString("ID");
          FwNetworkInterfaceGroup fwNetworkInterfaceGroup = (FwNetworkInterfaceGroup)manager.getFwNetworkInterfaceGroupObject(
            new GUID(ID),null,transactionId);
          if(fwNetworkInterfaceGroup != null){
            // The resource is looked up again for each row and gives the same display name for
            // every matching group.
            String displayname = MessageResources.getInstance().getString("com.ralrora.scm.util.template.template","$$I18N.DefaultSPlcyTp.NAME.AllAdapters$$");
            fwNetworkInterfaceGroup.setOptDisplayName(displayname);
            // Each matching group is overwritten unconditionally, even if it already had this
            // display name.
            manager.updateFwNetworkInterfaceGroupObject(fwNetworkInterfaceGroup,null,transactionId,"Overwrite");
          }
        }//end while
      }//end if
    }//end try
    finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }



  }

  /**
   * Sets the localized display name of the known FwNetworkServiceGroup
   * objects, looked up by their name.
   */
  private void updFwNetworkServiceGroup(ConfigManager manager,GUID transactionId ) throws MetadataException,SQLException,ServerException  {

    Statement stmt = null;
    ResultSet rs = null;


    try {
      Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
      stmt = con.createStatement();
      // All service groups are read; the filtering by name happens in Java against the table
      // below.
      String sqlStr = "select ID,NAME from BASIC_METADATA WHERE TYPE='FwNetworkServiceGroup'";

      rs = stmt.executeQuery(sqlStr);
      // Maps a stored NAME to the resource key of its display name. Matching is exact and
      // case-sensitive: a row named "SSH Server" gets the localized text of its key, while "ssh
      // server" finds no entry and is left alone.
      Hashtable<String, String> hashtable = new Hashtable<String, String>();
      hashtable.put("Universal Plug and Play (UPnP)","$$I18N.FWNetworkServiceGroups.UPnP.NAME$$");
      hashtable.put("RADIUS Server","$$I18N.FWNetworkServiceGroups.RADIUSS.NAME$$");
      hashtable.put("IMAP Server","$$I18N.FWNetworkServiceGroups.IMAPS.NAME$$");
      hashtable.put("VPN --- PPTP","$$I18N.FWNetworkServiceGroups.VPNPPTP.NAME$$");
      hashtable.put("PPTP Server","$$I18N.FWNetworkServiceGroups.PPTPS.NAME$$");
      hashtable.put("Novell Networking - server","$$I18N.FWNetworkServiceGroups.NOVELLNS.NAME$$");
      hashtable.put("SNMP Client","$$I18N.FWNetworkServiceGroups.SNMPC.NAME$$");
      hashtable.put("SMTP Client","$$I18N.FWNetworkServiceGroups.SMTPC.NAME$$");
      hashtable.put("POP3 Client","$$I18N.FWNetworkServiceGroups.POP3C.NAME$$");
      hashtable.put("VPN --- NetScreen","$$I18N.FWNetworkServiceGroups.VPNNS.NAME$$");
      hashtable.put("HTTP Client","$$I18N.FWNetworkServiceGroups.HTTPC.NAME$$");
      hashtable.put("VPN --- Check Point","$$I18N.FWNetworkServiceGroups.VPNCP.NAME$$");
      hashtable.put("SMTP Server","$$I18N.FWNetworkServiceGroups.SMTPS.NAME$$");
      hashtable.put("Finger Client","$$I18N.FWNetworkServiceGroups.FINGERC.NAME$$");
      hashtable.put("VPN --- Nortel","$$I18N.FWNetworkServiceGroups.VPNNORTEL.NAME$$");
      hashtable.put("POP3 Server","$$I18N.FWNetworkServiceGroups.POP3S.NAME$$");
      hashtable.put("VPN --- Aventail","$$I18N.FWNetworkServiceGroups.VPNAVENTAIL.NAME$$");
      hashtable.put("LDAP Client","$$I18N.FWNetworkServiceGroups.LDAPC.NAME$$");
      hashtable.put("HTTP Server","$$I18N.FWNetworkServiceGroups.HTTPS.NAME$$");
      hashtable.put("FTP Client","$$I18N.FWNetworkServiceGroups.FTPC.NAME$$");
      hashtable.put("WINS Client","$$I18N.FWNetworkServiceGroups.WINSC.NAME$$");
      hashtable.put("DHCP Server","$$I18N.FWNetworkServiceGroups.DHCPS.NAME$$");
      hashtable.put("VPN --- Cisco 5000","$$I18N.FWNetworkServiceGroups.VPNCS5000.NAME$$");
      hashtable.put("SSH Client","$$I18N.FWNetworkServiceGroups.SSHC.NAME$$");
      hashtable.put("MS SQL Client","$$I18N.FWNetworkServiceGroups.MSSQLC.NAME$$");
      hashtable.put("Telnet Client","$$I18N.FWNetworkServiceGroups.TELNETC.NAME$$");
      hashtable.put("Network Neighborhood Browsing","$$I18N.FWNetworkServiceGroups.NNB.NAME$$");
      hashtable.put("VPN --- Cisco 3000","$$I18N.FWNetworkServiceGroups.VPNCS3000.NAME$$");
      hashtable.put("LDAP Server","$$I18N.FWNetworkServiceGroups.LDAPS.NAME$$");
      hashtable.put("FTP Server","$$I18N.FWNetworkServiceGroups.FTPS.NAME$$");
      hashtable.put("RADIUS Client","$$I18N.FWNetworkServiceGroups.RADIUSC.NAME$$");
      hashtable.put("IMAP Client","$$I18N.FWNetworkServiceGroups.IMAPC.NAME$$");
      hashtable.put("WINS Server","$$I18N.FWNetworkServiceGroups.WINSS.NAME$$");
      hashtable.put("Novell Networking - Client","$$I18N.FWNetworkServiceGroups.NOVELLNC.NAME$$");
      hashtable.put("PPTP Client","$$I18N.FWNetworkServiceGroups.PPTPC.NAME$$");
      hashtable.put("Gopher Client","$$I18N.FWNetworkServiceGroups.GOPHERC.NAME$$");
      hashtable.put("SSH Server","$$I18N.FWNetworkServiceGroups.SSHS.NAME$$");
      hashtable.put("DNS Server","$$I18N.FWNetworkServiceGroups.DSNS.NAME$$");
      hashtable.put("SNMP Management","$$I18N.FWNetworkServiceGroups.SNMPM.NAME$$");
      hashtable.put("MS SQL Server","$$I18N.FWNetworkServiceGroups.MSSQLS.NAME$$");
      hashtable.put("Telnet Server","$$I18N.FWNetworkServiceGroups.TELNETS.NAME$$");
      hashtable.put("Network Neighborhood Sharing","$$I18N.FWNetworkServiceGroups.NNS.NAME$$");


      if(rs != null) {
        while(rs.next()){
          String ID = rs.getString("ID");
          String name = rs.getString("NAME");
          FwNetworkServiceGroup fwNetworkServiceGroup = (FwNetworkServiceGroup)manager.getFwNetworkServiceGroupObject(
            new GUID(ID),null,transactionId);
          // The object is loaded before the name is checked, so rows whose name is not in the
          // table still cost a lookup but are not written.
          if(fwNetworkServiceGroup != null && hashtable.get(name) != null){
            // The table value is used as the resource key, giving the localized display name.
            String displayname = MessageResources.getInstance().getString("com.ralrora.scm.util.template.template",hashtable.get(name) );
            fwNetworkServiceGroup.setOptDisplayName(displayname);
            manager.updateFwNetworkServiceGroupObject(fwNetworkServiceGroup,null,transactionId,"Overwrite");
          }
        }//end while
      }//end if
    }//end try
    finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * In case of the upgrade, sets the domain id of the op devices in each
   * domain's op device pool to the id of that domain.
   *
   * @param manager the ConfigManager
   * @param root the config root holding the domains
   * @param transactionId the GUID of the transaction
   */
  private void updateOpDevice(ConfigManager manager,SemConfigRoot root, GUID transactionId) {
    Statement stmt = null;
    try {
      Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
      ServerLogger.log(Level.INFO, "Update OpDevice begin");
      //Need to get the domain id from domain set
      SemDomainArray domainArray = root.getSemDomainArray();
      // Walks every domain reference held by the root's domain array.
      for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
        ObjReference ref = domainArray.getObjReference(i);
        // Each reference's target id is turned into a GUID to load the domain itself.
        SemDomain domain = manager.getSemDomainObject(new GUID(ref.getTargetId()), transactionId);
        OpDevicePool opDevicePool = domain.getObjectPool().getOptOpDevicePool();
        // An empty pool is skipped, which also keeps the statement from ending in an empty "IN
        // ()".
        if (opDevicePool != null && opDevicePool.getObjReferenceCount() > 0) {
          // Builds one placeholder per pool entry. With three entries the SQL becomes "UPDATE
          // BASIC_METADATA SET DOMAIN_ID = ? WHERE ID IN (?, ?, ?)".
          StringBuffer sql = new StringBuffer("UPDATE BASIC_METADATA SET DOMAIN_ID = ? WHERE ID IN (");
          for (int j = 0; j < opDevicePool.getObjReferenceCount(); j++) {
            sql.append( j == 0 ? "?" : ", ?");
          }
          sql.append(")");
          // The statement prepared for the previous domain is closed first, so at most one is open
          // at a time; the finally block closes the last one.
          DatabaseUtilities.closeStatement(stmt);
          PreparedStatement pstmt = con.prepareStatement(sql.toString());
          stmt = pstmt;
          // Parameter 1 is the domain id and entry j goes to parameter j + 2, so with three
          // entries the device ids fill parameters 2 to 4.
          pstmt.setString(1, String.valueOf(domain.getId()));
          for (int j = 0; j < opDevicePool.getObjReferenceCount(); j++) {
            pstmt.setString(j + 2, String.valueOf(opDevicePool.getObjReference(j).getTargetId()));
          }
          // Sets DOMAIN_ID on every BASIC_METADATA row whose ID is listed in this domain's pool.
          pstmt.executeUpdate();
        }
      }
    } catch (Exception e) {
      // Any exception, including one raised while loading a domain, ends the loop, so later
      // domains are not updated. It is printed and not rethrown.
      e.printStackTrace();
    } finally {
      // The statement is closed and the end message is logged on both paths.
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.log(Level.INFO, "Update OpDevice end");
    }
  }
}
