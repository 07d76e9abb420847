/*
 * Runs periodically to decide whether the root client group's current deployment policy lags
 * behind the newest auto-upgrade packages. execute only calls checkUpdates when the update
 * sequence number of the downloaded content array has grown since the previous run. checkUpdates
 * maps each assigned package to its AutoUpgradePFL and compares it with the latest package for
 * that PFL. It then either records the update and deploys, or clears the two GUIPARMS flags.
 * lastUSN is the only state kept between runs.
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

public class PackageUpdateTask extends MonitoredTimerTask {
	private static final String PARAM_UPDATE_EXISTS = "SYSTEM_UPDATE_AVAILABLE";
	private static final String PARAM_UPDATE_VERSION = "SYSTEM_UPDATE_VERSION";
	/**
	 * USN seen on the previous run; starting at -1 makes the first run with any non-negative USN
	 * perform the check.
	 */
	private long lastUSN = -1;

	@Override
	protected void execute() throws Throwable {
		LuDownloadedContentArray content = LuServerUtility
		        .getDownloadedContentArray(
		                ConfigManager.getReadonlyConfigManager(), null);
		// A null array means nothing has been downloaded, so neither the flags nor lastUSN are
		// touched.
		if (content == null) {
			ServerLogger.debugThreadInfo("No software package in Db, skip the task.");
			return;
		}		
		long latestUSN = content.getMetadataAttributes().getUsn();		
		if (latestUSN > lastUSN) {
			checkUpdates();
		} else {
			ServerLogger.debugThreadFine("No new changes to LuDownloadedContentArray, skip the task.");
			// With no new content the flags are reset to '0' on every run, including flags written
			// by an earlier auto-deploy.
			setUpdateStatus(null);
		}
		// Recorded only after checkUpdates returns; if it throws, lastUSN keeps its old value and
		// the next run checks again.
		lastUSN = latestUSN;
	}
	
	private void checkUpdates() throws Exception {
		ServerLogger.debugThreadInfo("Begin checking package deployment for all the groups.");
		
		DeployPackageHandler dph = new DeployPackageHandler(null);
		
		// Version string assigned per PFL; if two entities map to the same PFL, the later one in
		// the policy wins.
		Map<AutoUpgradePFL, String> assignedVersions = new HashMap<AutoUpgradePFL, String>();
		SemClientGroup group = dph.getRootClientGroup();
		SoftwareDeploymentPolicy policy = dph.getCurrentSoftwareDeploymentPolicy(group);
		Vector<?> entities = policy.getSoftwareDeploymentEntity();
		for (int i = 0; i < entities.size(); i++) {
			SoftwareDeploymentEntity entity = (SoftwareDeploymentEntity) entities.get(i);
			SoftwarePackage softwarePackage = dph
					.getSoftwarePackageFromDeploymentEntity(entity);
			AutoUpgradePFL spt = AutoUpgradePFL.getPFL(softwarePackage);
			assignedVersions.put(spt, softwarePackage.getPackageInfo().getVersion());
			ServerLogger.debugThreadInfo("Found assigned package for " 
					+ spt.toString() + ": version = " + softwarePackage.getPackageInfo().getVersion());
		}
		
		Map<AutoUpgradePFL, SoftwarePackage> latestPackages = dph.getLatestPackagesForAutoUpgrade();
		
		boolean needAutoDeploy = false;
		
		// Only PFLs present among the latest packages are examined; a PFL assigned in the policy
		// but absent here is ignored.
		for (Map.Entry<AutoUpgradePFL, SoftwarePackage> entry : latestPackages
				.entrySet()) {
			AutoUpgradePFL pfl = entry.getKey();
			SoftwarePackage latestPkg = entry.getValue();
			
			String assignedVersion = assignedVersions.get(pfl);
			ServerLogger.debugThreadInfo("Highest software package version for "
					+ pfl + " is: " + latestPkg.getPackageInfo().getVersion());
			// An unassigned PFL or a negative compareVersion(assigned, latest) result triggers
			// deployment, and the loop stops at the first such PFL because one is enough.
			if (assignedVersion == null
					|| Utility.compareVersion(assignedVersion, latestPkg
							.getPackageInfo().getVersion()) < 0) {
				needAutoDeploy = true;
				break;
			}			
			ServerLogger.debugThreadInfo("Highest software package version for "
					+ pfl + " is already assigned.");
		}
		
		if (!needAutoDeploy) {
			ServerLogger
					.debugThreadInfo("The latest software packages are already deployed to all the groups.");
			setUpdateStatus(null);
		} else {
			ServerLogger.debugThreadInfo("Auto-deploying the latest software package to all the groups.");
			// The flags are written with getDeployedVersion before deployLatestPackages runs, so
			// they stay set even if the deploy call then throws.
			setUpdateStatus(dph.getDeployedVersion());			
			dph.deployLatestPackages();			
		} 
	}
	
	/**
	 * Overwrites two GUIPARMS rows: null writes '0' to both, otherwise the flag becomes '1' and
	 * the version row gets the string; errors from executeUpdate reach the caller.
	 */
	private void setUpdateStatus(String version) throws Exception {
		ArrayList<String> statements = new ArrayList<String>();		
		if (version == null) {			
			String s = "UPDATE GUIPARMS SET VALUE = '0' WHERE PARAMETER = '" + PARAM_UPDATE_EXISTS + "'";
			statements.add(s);
			s = "UPDATE GUIPARMS SET VALUE = '0' WHERE PARAMETER = '" + PARAM_UPDATE_VERSION + "'";
			statements.add(s);			
		} else {			
			String s = "UPDATE GUIPARMS SET VALUE = '1' WHERE PARAMETER = '" + PARAM_UPDATE_EXISTS + "'";
			statements.add(s);			
			// Quotes are doubled so the value stays one SQL literal, e.g. 1'a becomes 1''a.
			s = "UPDATE GUIPARMS SET VALUE = '" + escapeVersion(version) + "' WHERE PARAMETER = '" + PARAM_UPDATE_VERSION + "'";
			statements.add(s);			
		}
		Connection conn = null;
		Statement statement = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection(true);
			// Without a connection the problem is only logged as severe and nothing is written.
			if (conn == null) {
				ServerLogger.log(Level.SEVERE, getClass().getName()
						+ ": Database connection is null");
				return;
			}

			statement = conn.createStatement();
			for (String sql : statements) {
				ServerLogger.debugThreadInfo("Update package status info: " + sql);
				statement.executeUpdate(sql);
			} 
		} finally {
			if (statement != null)
				DatabaseUtilities.closeStatement(statement);
			if (conn != null)
				DatabaseUtilities.closeConnection(conn);
		}
	}
	
	private String escapeVersion(String version) {
		return version.replace("'", "''");
	}
}
