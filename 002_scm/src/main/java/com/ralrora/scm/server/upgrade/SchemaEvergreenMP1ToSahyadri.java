/*
 * Upgrades the stored configuration schema from 14.2.1.1100 to the version string handed to the
 * base class. upgrade() first writes the config root and sets the new schema version on the local
 * settings object. It then forces Linux directory exceptions in policy overrides to the GEPT risk
 * scan type and fills empty OAuth redirect URIs with plain SQL on the transaction's connection.
 * Last, it appends a history entry and writes the local settings. Every read and write goes
 * through the inherited manager and transactionId, so all of this happens in one transaction.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;
import java.util.logging.Level;

public class SchemaEvergreenMP1ToSahyadri extends SchemaUpgrade {
	/**
	 * The first argument is the target schema version; the settings object is kept so upgrade()
	 * can change it and persist it at the end.
	 */
	public SchemaEvergreenMP1ToSahyadri( SemLocalSettings dbLocalSettings, SemConfigRoot root ) {
		super( "14.2.2.2000", root );
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws Exception {
		UpgradeStep.UPGRADE_FROM_EVERGREEN_MP1_TO_SAHYADRI.begin();
		ServerLogger.log( Level.INFO, "Upgrading from 14.2.1.1100 to " + newVersion );
		manager.updateSemConfigRootObject( this.root, transactionId, "Overwrite" );
		// The version is only set in memory here and is stored by the settings write at the end.
		// If a step in between throws, this method never writes it.
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		correctLinuxDirectoryExceptionScanType();


		changeClientDetails();

		DatabaseUpdateHistory dbHistory=new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 14.2.1.1100"+" to "+newVersion);

		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		manager.updateTopLevelObject(dbLocalSettings,null,transactionId, "Overwrite");
	}

	/**
	 * Sets the scan type of all Linux directory exceptions to GEPT risk
	 * and saves every policy that was changed.
	 */
	private void correctLinuxDirectoryExceptionScanType() throws Exception {
		boolean isUpdated = false;
		// Each key is a policy override id and each value is its attribute map; only domainId is
		// read from that map.
		Map<String, Map<String,String>> ceMap = getIdsForObjectType("PolicyOverride", null);
		for (Map.Entry<String, Map<String,String>> entry : ceMap.entrySet()) {
			Map<String,String> attr = entry.getValue();
			GUID domainId = new GUID(attr.get("domainId"));
			PolicyOverride policy = manager.getPolicyOverrideObject(new GUID(entry.getKey()), domainId, transactionId);

			// Reset for each policy so that only policies with at least one changed item are saved
			// below.
			isUpdated = false;

			for (OverrideItem item :  policy.getOverrideItem()) {
				SecurityRiskOverride srItem = item.getOptSecurityRiskOverride();
				if (srItem == null) {
					continue;
				}
				DirectoryOverride dirItem = srItem.getOptDirectoryOverride();
				if (dirItem != null) {
					// An unset optional value falls back to its default, so an item that was never
					// overridden is judged by its defaults. For example, optOSType null with
					// defOSType "Linux" counts as Linux.
					String os = dirItem.getOptOSType() == null ? dirItem.getDefOSType() : dirItem.getOptOSType();
					Integer scanType = dirItem.getOptScanType() == null ? dirItem.getDefScanType() : dirItem.getOptScanType();
					//make sure the OS is Linux
					//if the scan type is not GEPT_RISK, override it to GEPT_RISK
					if ("Linux".equals(os) && !DirectoryOverride.GEPT_RISK.equals(scanType)) {
						// Only the optional field is written, so defScanType is left as it was.
						// Items already at GEPT_RISK are skipped, so running this again saves
						// nothing.
						dirItem.setOptScanType(DirectoryOverride.GEPT_RISK);
						ServerLogger.log(Level.INFO, "correctLinuxDirectoryExceptionScanType: updated directory exception: " + dirItem.getOptDirectoryPath() + " in policy: " + policy.getName());
						isUpdated = true;
					}
				}
			}
			if (isUpdated) {
				manager.updatePolicyOverrideObject(policy, domainId, transactionId, "Overwrite");
			}
		}
	}

	/**
	 * Update WEB_SERVER_REDIRECT_URI in OAUTH_CLIENT_DETAILS table.
	 * @throws Exception
	 */
	private void changeClientDetails() throws Exception {
        ServerLogger.debugThread(Level.WARNING, "changeClientDetails-> Start to change WEB_SERVER_REDIRECT_URI in OAUTH_CLIENT_DETAILS");

		PreparedStatement stmtUpdate = null;

		try {
			String port = ScmProperties.get("scm.rmmwebservices.port", String.valueOf(8446));
			String serverName = ScmProperties.get("scm.server.name", InetAddress.getLocalHost().getHostName());
			String redirectUri = "https://" + serverName + ":" + port +"/sepm";

			Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);

			// Only rows whose redirect URI is NULL are filled, so values that are already set are
			// kept and a rerun changes nothing.
			String sqlUpdate = "update OAUTH_CLIENT_DETAILS set WEB_SERVER_REDIRECT_URI = ? where WEB_SERVER_REDIRECT_URI IS NULL";
			stmtUpdate = con.prepareStatement(sqlUpdate);
			stmtUpdate.setNString(1, redirectUri);
			stmtUpdate.execute();
		} finally {
			// The statement is closed whether or not the update succeeds; the connection came from
			// the transaction and is not closed here.
			DatabaseUtilities.closeStatement(stmtUpdate);
		}
	}

}
