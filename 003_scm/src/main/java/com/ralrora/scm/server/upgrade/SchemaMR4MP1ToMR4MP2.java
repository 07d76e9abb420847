package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.replication.ClientReplicationHandler;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Level;

class SchemaMR4MP1ToMR4MP2 extends SchemaUpgrade 
{
  private SemLocalSettings dbLocalSettings;

  SchemaMR4MP1ToMR4MP2(SemLocalSettings dbLocalSettings, SemConfigRoot root) 
  {
    super("11.0.2.2", root);
    this.dbLocalSettings = dbLocalSettings;
  }
  
  public void upgrade() throws ServerException, InterruptedException 
  {
    UpgradeStep.UPGRADE_FROM_MR4_MP1.begin();
    ServerLogger.log(Level.INFO, "Upgrading from 11.0.2.1 to 11.0.2.2");

    manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
    // This sets the version only in memory; the write happens at the end of upgrade(), together
    // with the history entry.
    dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

    UpgradeUtil.updateLanguageForPackages(manager, transactionId);
    setActionOperandHash();
    // This runs after the hash fix. Unlike that step, its failures are printed and not rethrown,
    // so the upgrade still records its history entry if client cleanup fails.
    cleanDuplicateClients();
    
    // add upgrade to database upgrade history
    DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
    dbHistory.setUpdateTime(TimeUtil.getServerTime());
    dbHistory.setOptDescription("Database schema version is upgraded from 11.0.2.1 to " + newVersion );
    dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
    manager.updateTopLevelObject(dbLocalSettings, null, transactionId,
                                 "Overwrite");
  }  
  
  // Fills in the missing ACTION_OPERAND_HASH values of ANOMALYREMEDIATION and ANOMALYDETECTION.
  private void setActionOperandHash() throws ServerException
  {
    Statement stmt = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
      // One plain Statement runs both SELECTs. Each table's update has its own PreparedStatement,
      // which is prepared once and rebound for each row.
      stmt = con.createStatement();
      
      pstmt = con.prepareStatement("UPDATE ANOMALYREMEDIATION set ACTION_OPERAND_HASH = ? WHERE ANOMALY_REMEDIATION_IDX = CONVERT(CHAR(32),?)");
      String sqlStr = "select ANOMALY_REMEDIATION_IDX,ACTION_OPERAND from ANOMALYREMEDIATION WHERE ACTION_OPERAND is not null AND ACTION_OPERAND_HASH is null";
      rs = stmt.executeQuery(sqlStr);
      String aID = null;
      String aOperand = null;
      // The WHERE clause leaves out rows that have no operand or already have a hash, so running
      // this step again only touches rows still missing a hash.
      while ((rs != null) && rs.next()) {
        aID = rs.getString("ANOMALY_REMEDIATION_IDX");
        aOperand = rs.getString("ACTION_OPERAND");
        // The operand variable now holds the hash, so the log line below prints the id with the
        // hash rather than with the raw operand.
        aOperand = Utility.calculateHash(aOperand);
        pstmt.setString(1, aOperand);
        pstmt.setString(2, aID);
        pstmt.executeUpdate();
        
        // getRow() is 1-based, so the loop pauses 100 ms after rows 100, 200 and so on. An
        // exception from the sleep is ignored and the loop goes on.
        if (rs.getRow() % 100 == 0) {
          try {
            Thread.sleep(100);
          } catch (Exception e) {
          }
        }
        System.out.println("setActionOperandHash.ANOMALYREMEDIATION: "+aID+" "+aOperand);
      }
      DatabaseUtilities.closeResultSet(rs);
      // The first update statement is closed before pstmt is reassigned for the second table. stmt
      // stays open because it runs the second query.
      DatabaseUtilities.closeStatement(pstmt);
      
      // The same procedure follows for ANOMALYDETECTION, keyed by ANOMALY_DETECTION_IDX.
      pstmt = con.prepareStatement("UPDATE ANOMALYDETECTION set ACTION_OPERAND_HASH = ? WHERE ANOMALY_DETECTION_IDX = CONVERT(CHAR(32),?)");
      sqlStr = "select ANOMALY_DETECTION_IDX,ACTION_OPERAND from ANOMALYDETECTION WHERE ACTION_OPERAND is not null AND ACTION_OPERAND_HASH is null";
      rs = stmt.executeQuery(sqlStr);
      while ((rs != null) && rs.next()) {
        aID = rs.getString("ANOMALY_DETECTION_IDX");
        aOperand = rs.getString("ACTION_OPERAND");
        aOperand = Utility.calculateHash(aOperand);
        pstmt.setString(1, aOperand);
        pstmt.setString(2, aID);
        pstmt.executeUpdate();
        
        if (rs.getRow() % 100 == 0) {
          try {
            Thread.sleep(100);
          } catch (Exception e) {
          }
        }
        System.out.println("setActionOperandHash.ANOMALYDETECTION: "+aID+" "+aOperand);
      }
    } catch (Exception ex) {
      // A failure in either table is printed and rethrown, so upgrade() stops before
      // cleanDuplicateClients and the history entry.
      ex.printStackTrace();
      throw new ServerException(ex);
    } finally {
      // rs is the second table's result set here, or the first one if the failure came before the
      // second query ran.
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
      DatabaseUtilities.closeStatement(pstmt);
    }
    System.out.println("setActionOperandHash Done.");
  }
  
  // Clean duplicate clients out of the database.
  private void cleanDuplicateClients() throws ServerException
  {
    Connection conn = null;
    try {
      conn = MetadataManager.getMetadataManager().getConnection(this.transactionId);

      // This works on the same connection that the hash fix used, looked up by transactionId.
      ClientReplicationHandler.cleanDuplicateClients(conn, true);
    }
    catch (Throwable t)
    {
      // Any Throwable, including an Error, ends the method with only its message printed, so
      // upgrade() never sees the failure.
      System.out.println(t.getMessage());
      return;
    } finally {
      // Close the connection only if it was NOT associated with a transaction.
      if (this.transactionId == null) {
        DatabaseUtilities.closeConnection(conn);
      }
    }
  }
}
