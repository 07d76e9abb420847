package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.sql.SQLException;
import java.util.logging.Level;

public class SchemaLamborghiniBetaToLamborghiniRC extends SchemaUpgrade
{
	/**
	 * Set once by the constructor; upgrade() changes this object and persists it at the end.
	 */
	private SemLocalSettings dbLocalSettings;

	public SchemaLamborghiniBetaToLamborghiniRC(SemLocalSettings dbLocalSettings, SemConfigRoot root)
	{
		super("14.0.0.1", root);
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException
	{
		UpgradeStep.UPGRADE_FROM_LAMBORGHINI_BETA_TO_LAMBORGHINI_RC.begin();
		ServerLogger.log(Level.INFO, "Upgrading from 14.0.0.0 to " + newVersion);
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		// Only set in memory; it is stored with the settings write at the end of upgrade().
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		AdminContextUpgradeHelper.filterComputerNameInvalidCharsOfLimitedAdminPrivilege(root, manager, transactionId);

		// The timer covers the two password migrations below and nothing else.
		long start = System.currentTimeMillis();
		// start: update sys admin pw to new format
		ServerLogger.log(Level.INFO, "Updating sys admin password to new format");
		SysAdministratorArray sysAdminArray = ConfigManager.getConfigManager().getSysAdministratorArray(transactionId);
		UpgradeUtil.migrateSysAdminPasswordsToPKDBF2(sysAdminArray);
		// The array is written back after the migration call, so any change that call made to it
		// is persisted.
		manager.updateSysAdministratorArray(sysAdminArray, transactionId, "Overwrite");
		ServerLogger.log(Level.INFO, "Done updating sys admin password to new format");
		// end: update sys admin pw to new format

		// start: update all domain and limited admin pw to new format
		ServerLogger.log(Level.INFO, "Updating non-sys admin password to new format");
		UpgradeUtil.migrateDomainAndLimitedPasswordsToPKDBF2(manager, transactionId, root.getSemDomainArray());
		// The root is written a second time so that whatever the migration changed under the
		// domain array is persisted.
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		ServerLogger.log(Level.INFO, "Done updating non-sys admin password to new format");
		// end: update all domain and limited admin pw to new format
		long end = System.currentTimeMillis();
		ServerLogger.log(Level.INFO, "Admin updates done in " + (end - start) + " milliseconds");

		//remove the product filter from the LU config
		UpgradeUtil.removeProductFilterFromLuConfig(dbLocalSettings,manager, transactionId);

			/*All the existing LuContentPolicies get Security Fix added as applied content*/
			updateAllLuContentPolicies();

		// update progress
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 14.0.0.0" + " to " + newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		// This single write stores both the new schema version and the history entry.
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}

	/**
	 * Walks the root's domain references in order, loads each domain in the transaction and hands
	 * it to schemaUpgradeForLuContentPolicies. Null references and domains that cannot be loaded
	 * are skipped, so one missing domain does not stop the others.
	 */
	protected void updateAllLuContentPolicies() throws ServerException
	{
		SemDomainArray domainArray = root.getSemDomainArray();
		ServerLogger.log(Level.INFO, "domainArray size" + domainArray.getObjReferenceCount());

		for (int i = 0; i < domainArray.getObjReferenceCount(); i++)
		{
			ObjReference domainReference = domainArray.getObjReference(i);
			if (domainReference != null)
			{
				String domainId = domainReference.getTargetId();
				GUID domainGUID = new GUID(domainId);
				SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);
				if (domain != null)
				{
					ServerLogger.log(Level.INFO, "SchemaLamborghiniBetaToLamborghiniRC: Working on Domain: " + domain.getName());
					//Update all LU Content Policies by adding Security Fix as Applied Content
					schemaUpgradeForLuContentPolicies(domain, domainGUID);
				}
			}
		}
	}

	/**
	 * Adds a SECURITY_FIX applied content with the latest version selected to each LU content
	 * policy of one domain that lacks one. A domain with no content policy pool is left alone, and
	 * a reference whose policy cannot be loaded is skipped.
	 */
	private void schemaUpgradeForLuContentPolicies(SemDomain domain, GUID domainGUID) throws ServerException
	{
		boolean sfAppliedContentExists = false;
		LuContentPolicyPool luCntPolicyPool = domain.getObjectPool().getOptLuContentPolicyPool();
		if (luCntPolicyPool != null)
		{
			ServerLogger.log(Level.INFO, "SchemaLamborghiniBetaToLamborghiniRC: LU Content Policy Pool found");
			for (int j = 0; j < luCntPolicyPool.getObjReferenceCount(); j++)
			{
				ObjReference objRef = luCntPolicyPool.getObjReference(j);
				LuContentPolicy luCntPolicyInDB = manager.getLuContentPolicy(new GUID(objRef.getTargetId()), domainGUID, transactionId);
				// Reset for each policy so that a match found in an earlier policy does not
				// suppress the addition to this one.
				sfAppliedContentExists = false;
				if (luCntPolicyInDB != null)
				{
					ServerLogger.log(Level.INFO, "SchemaLamborghiniBetaToLamborghiniRC: Domain: " + domain.getName() + " LU Content Policy: " + luCntPolicyInDB.getName() + " : LuAppliedContentCount : " + luCntPolicyInDB.getLuAppliedContentCount());
					LuAppliedContent dbAppliedContent = null;
//					The security fix category is added to the existing LU Content Policy if not present.
					for (int i = 0; i < luCntPolicyInDB.getLuAppliedContentCount(); i++) {
						dbAppliedContent = luCntPolicyInDB.getLuAppliedContent(i);
						// The match ignores case, so a category stored as Security_Fix counts and
						// no second entry is added; the loop stops at the first match.
						if (dbAppliedContent.getContentCategory().equalsIgnoreCase("SECURITY_FIX")){
							ServerLogger.log(Level.INFO, "SchemaLamborghiniBetaToLamborghiniRC: Domain: " + domain.getName() + " LU Content Policy: " + luCntPolicyInDB.getName() + ". Security Fix Applied content Already Exists");
							sfAppliedContentExists = true;
							break;
						}

					}
					if (!sfAppliedContentExists){
							LuAppliedContent sfAppliedContent = new LuAppliedContent();
							sfAppliedContent.setContentCategory("SECURITY_FIX");
							sfAppliedContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
							luCntPolicyInDB.addLuAppliedContent(sfAppliedContent);
							// Only changed policies are written, so a rerun leaves policies that
							// already have the category untouched.
							manager.updateTopLevelObject(luCntPolicyInDB, domainGUID, transactionId, "Overwrite");
							ServerLogger.log(Level.INFO, "SchemaLamborghiniBetaToLamborghiniRC: Domain: " + domain.getName() + " LU Content Policy: " + luCntPolicyInDB.getName() + ". Policy Updated succesfully");
						}
					}
				}
			}
	}
}
