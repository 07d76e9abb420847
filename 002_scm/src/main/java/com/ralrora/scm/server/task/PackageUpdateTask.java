/*
 * Runs as a monitored timer task that compares the update sequence number of the downloaded
 * content array with the one seen on the previous run. Only when that number has grown does it
 * look at the root group's current deployment policy. The versions assigned there are collected
 * per platform key and compared with the newest package per key from DeployPackageHandler. If any
 * key lags or has nothing assigned, two GUIPARMS rows are set to flag an update and the latest
 * packages are deployed; otherwise those rows are reset to '0'.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.logicalobject.AutoUpgradePFL;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.DeployPackageHandler;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Software Package Update Task has 3 responsibilities:
 * <ol>
 *   <li>Check changes of Downloaded Content.</li>
 *   <li>Checking if the latest software packages are assigned to the root group.</li>
 *   <li>If they are not, record the update status in the GUIPARMS table and
 *     deploy the latest packages.</li>
 * </ol>
 */
public class PackageUpdateTask extends MonitoredTimerTask {
  private static final String PARAM_UPDATE_EXISTS = "SYSTEM_UPDATE_AVAILABLE";
  private static final String PARAM_UPDATE_VERSION = "SYSTEM_UPDATE_VERSION";
  /**
   * USN seen on the previous run; starting at -1 makes the first run with content of USN 0 or
   * above do the full check.
   */
  private long lastUSN = -1;

  protected void execute() throws Throwable {
    LuDownloadedContentArray content = LuServerUtility
        .getDownloadedContentArray(ConfigManager.getReadonlyConfigManager(),
            null);
    if (content == null) {
      ServerLogger
          .debugThreadInfo("No software package in Db, skip the task.");
      return;
    }
    long latestUSN = content.getMetadataAttributes().getUsn();
    // Example: with lastUSN 5 and content USN 7 the check runs; a later run still at 7 takes the
    // else branch.
    if (latestUSN > lastUSN) {
      checkUpdates();
    } else {
      ServerLogger
          .debugThreadFine("No new changes to LuDownloadedContentArray, skip the task.");
      // The flags are reset to '0' on every run without a USN change, so after a deploy any later
      // run that finds the USN unchanged writes '0' over them.
      setUpdateStatus(null);
    }
    // Not reached when checkUpdates throws, so lastUSN keeps its old value and the next run checks
    // again.
    lastUSN = latestUSN;
  }

  /**
   * Check if there is new content update in the system when there is any change
   * of DownLoaded Content.
   */
  private void checkUpdates() throws Exception {
    ServerLogger
        .debugThreadInfo("Begin checking package deployment for all the groups.");
    DeployPackageHandler dph = new DeployPackageHandler(null);
    // Keyed by platform; if two root-group entities map to the same key, the later entity's
    // version wins.
    Map<AutoUpgradePFL, String> assignedVersions = new HashMap<AutoUpgradePFL, String>();
    SemClientGroup group = dph.getRootClientGroup();
    SoftwareDeploymentPolicy policy = dph
        .getCurrentSoftwareDeploymentPolicy(group);
    Vector<?> deploymentEntities = policy.getSoftwareDeploymentEntity();
    for (int i = 0; i < deploymentEntities.size(); i++) {
      SoftwareDeploymentEntity entity = (SoftwareDeploymentEntity) deploymentEntities
          .get(i);
      SoftwarePackage softwarePackage = dph
          .getSoftwarePackageFromDeploymentEntity(entity);
      AutoUpgradePFL spt = AutoUpgradePFL.getPFL(softwarePackage);
      assignedVersions.put(spt, softwarePackage.getPackageInfo().getVersion());
      ServerLogger.debugThreadInfo("Found assigned package for "
          + spt.toString() + ": version = "
          + softwarePackage.getPackageInfo().getVersion());
    }
    Map<AutoUpgradePFL, SoftwarePackage> latestPackages = dph
        .getLatestPackagesForAutoUpgrade();
    boolean needAutoDeploy = false;
    for (Map.Entry<AutoUpgradePFL, SoftwarePackage> entry : latestPackages
        .entrySet()) {
      AutoUpgradePFL pfl = entry.getKey();
      SoftwarePackage latestPkg = entry.getValue();
      String assignedVersion = assignedVersions.get(pfl);
      ServerLogger.debugThreadInfo("Highest software package version for " + pfl
          + " is: " + latestPkg.getPackageInfo().getVersion());
      // A key with no assigned package, or a negative compareVersion result between the assigned
      // and newest version, means the root group lags.
      if (assignedVersion == null
          || Utility.compareVersion(assignedVersion, latestPkg.getPackageInfo()
              .getVersion()) < 0) {
        needAutoDeploy = true;
        // One lagging key is enough, so the remaining keys are neither compared nor logged.
        break;
      } else {
        ServerLogger.debugThreadInfo("Highest software package version for "
            + pfl + " is already assigned.");
      }
    }
    if (!needAutoDeploy) {
      ServerLogger
          .debugThreadInfo("The latest software packages are already deployed to all the groups.");
      setUpdateStatus(null);
    } else {
      ServerLogger
          .debugThreadInfo("Auto-deploying the latest software package to all the groups.");
      // Flags are written before deployment, so they read '1' even if deployLatestPackages then
      // throws.
      setUpdateStatus(dph.getDeployedVersion());
      // Then auto deploy the latest packages to all the groups.
      dph.deployLatestPackages();
    }
  }

  /**
   * Set the parameter values to guiparams table.
   *
   * @param deployedVersion
   *          The deployed version
   * @throws Exception
   *           Throws it back to the caller scheduler
   */
  private void setUpdateStatus(String deployedVersion) throws Exception {
    // Both UPDATE statements are built first; a null version resets both rows to '0', otherwise
    // the exists row gets '1' and the version row gets the escaped version text.
    ArrayList<String> statements = new ArrayList<String>();
    if (deployedVersion == null) {
      statements.add("UPDATE GUIPARMS SET VALUE = '0' " + "WHERE PARAMETER = '"
          + PARAM_UPDATE_EXISTS + "'");
      statements.add("UPDATE GUIPARMS SET VALUE = '0' " + "WHERE PARAMETER = '"
          + PARAM_UPDATE_VERSION + "'");
    } else {
      statements.add("UPDATE GUIPARMS SET VALUE = '1' " + "WHERE PARAMETER = '"
          + PARAM_UPDATE_EXISTS + "'");
      statements.add("UPDATE GUIPARMS SET VALUE = '"
          + escapeVersion(deployedVersion) + "' " + "WHERE PARAMETER = '"
          + PARAM_UPDATE_VERSION + "'");
    }
    Connection conn = null;
    Statement statement = null;
    try {
      conn = DatabaseUtilities.getDefaultDatabaseConnection(true);
      // A missing connection is logged and the method returns without throwing, so the caller sees
      // no failure.
      if (conn == null) {
        ServerLogger.log(Level.SEVERE, getClass().getName()
            + ": Database connection is null");
        return;
      }
      statement = conn.createStatement();
      // Both statements share one Statement and run in list order, exists flag first.
      for (String sql : statements) {
        ServerLogger.debugThreadInfo("Update package status info: " + sql);
        statement.executeUpdate(sql);
      }
    } finally {
      if (statement != null) {
        DatabaseUtilities.closeStatement(statement);
      }
      if (conn != null) {
        DatabaseUtilities.closeConnection(conn);
      }
    }
  }

  /**
   * Doubles each single quote so the version stays inside its SQL string literal, e.g. 1.0'b
   * becomes 1.0''b.
   */
  private String escapeVersion(String version) {
    return version.replace("'", "''");
  }
}
