/*
 * Recomputes, for each domain, how many software deployment policy entities refer to each
 * non-system client installation settings object, and compares that with the object's stored
 * reference count. The whole job runs in the constructor inside one transaction. In work mode each
 * wrong count is rewritten and the transaction is committed. In any other mode mismatches are only
 * logged, and nothing is written or committed.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * Synchronize the reference count for client installation settings.
 *
 */
public class SyncClientInstallationSettings extends SepmTool
{
	/**
	 * The shared config manager is used for every read, update and transaction call.
	 */
	protected ConfigManager manager = ConfigManager.getConfigManager();

	private static String serverHome = null;

	/** Transaction ID DB transactions */
	protected GUID transactionId;

	private TopLevelObject[] domains;

	/**
	 * isWorkMode decides whether counts are written and committed or only reported.
	 */
	private SyncClientInstallationSettings(String serverHome, boolean isWorkMode)
	{
		logger.log(Level.INFO, "SEPM Server Home: " + serverHome);

		logger.log(Level.INFO, "Initialized the database....");
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");

		try
		{
			transactionId = manager.startTransaction();

			ClientInstallationSettings cis = null;
			domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
			if (domains == null)
			{
				logger.log(Level.INFO, "Can't find <SemDomain> objects. Return from here.");
				// The early return leaves transactionId set, so the finally block rolls the
				// transaction back.
				return;
			}

			for (int i = 0; i < domains.length; i++)
			{
				SemDomain domain = (SemDomain) domains[i];

				logger.log(Level.INFO, "------------- domain [" + domain.getName() + "] -------------");
				TopLevelObject[] cisObjects = manager.getTopLevelObjectsByType(transactionId, "ClientInstallationSettings",
						new GUID(domain.getId()));
				TopLevelObject[] sdpObjects = manager.getTopLevelObjectsByType(transactionId, "SoftwareDeploymentPolicy",
						new GUID(domain.getId()));
				// A domain without settings objects is skipped. Without policies, no count is
				// checked, so stored counts in that domain stay as they are.
				if (cisObjects != null)
				{
					for (int j = 0; j < cisObjects.length; j++)
					{
						cis = (ClientInstallationSettings) cisObjects[j];

						if (isSystemObject(cis))
							continue;

						if (sdpObjects != null)
						{
							int refCount = getNumbersoflinkSoftwareDelployment(cis, sdpObjects);
							// Objects with no stored count are skipped. For example, a stored 3
							// with 1 referencing entity is set to 1 in work mode and only logged
							// otherwise.
							if (cis.getOptRefCount() != null && cis.getOptRefCount().intValue() != refCount)
							{
								// update
								if (isWorkMode)
								{
									int curRefCount = cis.getOptRefCount().intValue();
									cis.setOptRefCount(refCount);
									manager.updateClientInstallationSettingsObject(cis, new GUID(domain.getId()),
											transactionId, "Merge");
									logger.log(Level.INFO, "Client Install Setting " + cis.getName() + " reference count from " +
											curRefCount + " set to " + refCount);
								}
								else
								// just to scan
									logger.log(Level.INFO, "Detect wrong reference count of client install setting:" +
											cis.getName() + " refCount:" + cis.getOptRefCount() + " should be: " +
											refCount);

							}
						}

					}
				}
			}

			if (isWorkMode)
			{
				manager.commitTransaction(transactionId);
				logger.log(Level.INFO, "Committed database transactions.");
			}
			// Cleared in both modes, so the finally block does not roll back after a normal pass.
			transactionId = null;

		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, "Error occurred.", e);
			// System.exit does not return, so the finally block does not run on this path.
			System.exit(1);
		}
		finally
		{
			if (transactionId != null)
			{
				try
				{
					manager.rollbackTransaction(transactionId);
				}
				catch (ServerException e1)
				{
					e1.printStackTrace();
				}
			}
		}

		logger.log(Level.INFO, "Finished.");

	}

	/**
	 * Adds one for each entity, across all policies of the domain, whose
	 * ClientInstallationSettings reference targets this object's id. The id comparison is
	 * case-sensitive. For example, two policies with two and one matching entities give 3.
	 */
	private int getNumbersoflinkSoftwareDelployment(ClientInstallationSettings cis, TopLevelObject[] sdpObjects)
	{
		int refCount = 0;
		for (int j = 0; j < sdpObjects.length; j++)
		{
			SoftwareDeploymentPolicy sdp = (SoftwareDeploymentPolicy) sdpObjects[j];
			for (int k = 0; k < sdp.getSoftwareDeploymentEntityCount(); k++)
			{
				SoftwareDeploymentEntity entity = sdp.getSoftwareDeploymentEntity(k);
				ObjReference ref = entity.getObjReferenceByType("ClientInstallationSettings");
				if (ref.getTargetId().equals(cis.getId()))
					refCount++;
			}
		}

		return refCount;
	}

	private boolean isSystemObject(ClientInstallationSettings setting)
	{
		Long attr = setting.getOptObjAttributes();
		// Only an attribute value of exactly 1 marks a system object; a null value counts as not
		// system.
		if (attr != null)
			return attr.intValue() == 1;
		else
			return false;
	}

	public static void main(String[] args)
	{
		// Exactly two arguments are required. Any second argument other than "work", in any letter
		// case, runs in report-only mode.
		switch (args.length)
		{
			case 2:

				;
				break;
			default:

				System.err.println("Usage: java SyncClientInstallationSettings [SEPM server home] [\"test\"/\"work\"]");
				System.exit(1);
		}

		try
		{
			serverHome = args[0];
			initLogger(serverHome, "SyncClientInstallationSettings.log");

			boolean isWorkMode = (args[1].toLowerCase()).equals("work");

			new SyncClientInstallationSettings(serverHome, isWorkMode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
