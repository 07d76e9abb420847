package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjReferenceAdapter;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.LegacyMoniker;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class handles the upgrade from schema version 12.1.2.1 to
 * 12.1.2.2, i.e. Jaguar Beta 1 to Jaguar Beta 2.
 *
 */
public class SchemaJaguarBeta1ToJaguarBeta2 extends SchemaUpgrade {
	/**
	 * Each platform has a moniker value and two i-values. A moniker is repaired only when it
	 * carries the NEW_I value, and the ORIGINAL_I value is what gets written back when it is the
	 * only moniker in its list.
	 */
	private static final String SESC_VIRUS_DEF_WIN32_V11_MONIKER_VALUE = "{C60DC234-65F9-4674-94AE-62158EFCA433}";
	private static final String SEPC_VIRUS_DEF_WIN32_12_1_RU2_BETA_LEGACY_MONIKER_NEW_I_VALUE = "9B31B8590AB4F5B70007E80AC45BF671";
	private static final String SEPC_VIRUS_DEF_WIN32_12_1_RU2_BETA_LEGACY_MONIKER_ORIGINAL_I_VALUE = "DAE1F2800AB4F6D401ED5459AF29176A";
	
	private static final String SESC_VIRUS_DEF_WIN64_V11_MONIKER_VALUE = "{1CD85198-26C6-4bac-8C72-5D34B025DE35}";
	private static final String SEPC_VIRUS_DEF_WIN64_12_1_RU2_BETA_LEGACY_MONIKER_NEW_I_VALUE = "4E4C40540AB4F5B700B4D39CCDB99621";
	private static final String SEPC_VIRUS_DEF_WIN64_12_1_RU2_BETA_LEGACY_MONIKER_ORIGINAL_I_VALUE = "94143AF80AB4F6D401ED54596223C963";
	
	/**
	 * Receives the new schema version and the history entry; it is persisted only by the final
	 * save in upgrade(), after every step has run.
	 */
	private final SemLocalSettings dbLocalSettings;
	/**
	 * Kept for the whole upgrade and used in addExceptionPolicy to reset the IDs of each template
	 * PolicyOverride against its target domain before that override is added.
	 */
	private final DeterministicIdWasher idWasher = new DeterministicIdWasher();

	SchemaJaguarBeta1ToJaguarBeta2(SemLocalSettings dbLocalSettings,
			SemConfigRoot root) {
		super("12.1.2.2", root);
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws Exception {
		UpgradeStep.UPGRADE_FROM_JAGUARBETA1_TO_JAGUARBETA2.begin();
		
		ServerLogger.log(Level.INFO,
				"Upgrading from 12.1.2.1 to 12.1.2.2");
		// The root is overwritten before any step runs. upgradeSNMPServicesPort re-reads the root
		// from the manager, while addExceptionPolicy uses this field.
		manager.updateSemConfigRootObject(root, transactionId,
				"Overwrite");
		// Set in memory only; it is stored by the updateTopLevelObject call at the end.
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		// Fixed order. An exception from addExceptionPolicy or upgradeSNMPServicesPort aborts the
		// remaining steps, and with them the history entry and the local-settings save.
		addExceptionPolicy();
		updateAdminContext();
		updateLegacyMonikerInLuSesmContnetCatalog();
		upgradeSNMPServicesPort(manager, transactionId);
		
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory
				.setOptDescription("Database schema version is upgraded from 12.1.2.1 to "
						+ newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

		// A single save carries both the new version and the appended history entry.
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}

	
	/**
	 * For each domain in the root, walks its FwNetworkServicePool. A group named exactly "SNMP
	 * Management" gets the four-port list as the remote port of its first UDP and first TCP entry;
	 * a group named "SNMP Client" gets it as the local port instead. Each changed group is saved
	 * on its own, and all other groups are untouched. A domain without a service pool throws
	 * ScmServerError, which stops the whole upgrade.
	 */
	private void upgradeSNMPServicesPort(ConfigManager manager, GUID transactionId) throws ServerException {
		SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
		SemDomainArray domainArray = root.getSemDomainArray();
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference objRef = domainArray.getObjReference(i);
			SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()),transactionId);
			String domainId = domain.getId();
			FwNetworkServicePool servicePool = domain.getObjectPool()
					.getOptFwNetworkServicePool();
			if (servicePool == null) {
				throw new ScmServerError("Can't find service pool in domain: " + domain.getName());
			}
			// The domain GUID scopes each service-group lookup to this domain.
			GUID domainGUID = new GUID(domainId);
			for (int j = 0; j < servicePool.getObjReferenceCount(); j++) {
				ObjReference ref = servicePool.getObjReference(j);
				FwNetworkServiceGroup serviceGroup = manager
						.getFwNetworkServiceGroupObject(
								new GUID(ref.getTargetId()),
								domainGUID,
								transactionId);
				// Names are compared case-sensitively. Only index 0 of each protocol list is
				// changed, so any further UDP or TCP entries keep their old ports.
				if (serviceGroup.getName().equals("SNMP Management")) {
					FwProtocolContainer container = serviceGroup
							.getFwProtocolContainer();
					container.getRawUdp(0).setOptRemotePort(
							"161, 162, 10161, 10162");
					container.getRawTcp(0).setOptRemotePort(
							"161, 162, 10161, 10162");
					manager.updateFwNetworkServiceGroupObject(serviceGroup, new GUID(
							ref.getTargetId()), transactionId,
							"Overwrite");
				} else {
					// Same port list as the management group, but on the local side.
					if (serviceGroup.getName().equals("SNMP Client")) {
						FwProtocolContainer container = serviceGroup
								.getFwProtocolContainer();
						container.getRawUdp(0).setOptLocalPort(
								"161, 162, 10161, 10162");
						container.getRawTcp(0).setOptLocalPort(
								"161, 162, 10161, 10162");
						manager.updateFwNetworkServiceGroupObject(serviceGroup, new GUID(
								ref.getTargetId()), transactionId,
								"Overwrite");
					}
				}
			}
		}
	}

	/**
	 * Updates the LegacyMoniker i-value in LuSesmContnetCatalog for 
	 * 12.1 RU2 Beta and SESC v11 versions.
	 */
	private void updateLegacyMonikerInLuSesmContnetCatalog() {
		// Walks every LuSesmContentCatalog down the SECURITY group, the AV_DEFS category, Win32 or
		// Win64 registrations and their client registrations, comparing all names
		// case-insensitively. A catalog is saved only if at least one moniker in it changed, and
		// count tallies the saved catalogs.
		ServerLogger
				.debugThreadInfo("updateLegacyMonikerIValueInLuSesmContnetCatalog>> Started.");

		int count = 0;
		// Any exception ends the walk and is only logged, so the upgrade goes on. Catalogs already
		// saved in the transaction before the failure stay saved.
		try {
			TopLevelObject[] objects = manager.getTopLevelObjectsByType(
					transactionId, "LuSesmContentCatalog",
					null);
			LuSesmContentCatalog contentCatalog = null;

			if (null != objects) {
				for (TopLevelObject object : objects) {
					contentCatalog = (LuSesmContentCatalog) object;

					// Reset for each catalog so that only catalogs with a change are written.
					boolean hasAnyLegacyMonkerUpdated = false;

					if (null != contentCatalog) {
						int contentCategoryGroupCount = contentCatalog
								.getLuContentCategoryGroupCount();
						for (int i = 0; i < contentCategoryGroupCount; i++) {
							LuContentCategoryGroup contentCategoryGroup = contentCatalog
									.getLuContentCategoryGroup(i);

							if (null != contentCategoryGroup
									&& contentCategoryGroup.getName()
											.equalsIgnoreCase("SECURITY")) {
								Vector<LuContentCategory> contentCategories = contentCategoryGroup
										.getLuContentCategory();
								if (null != contentCategories) {
									for (LuContentCategory contentCategory : contentCategories) {
										if (null != contentCategory
												&& contentCategory.getName()
														.equalsIgnoreCase(
																"AV_DEFS")) {
											Vector<LuRegistration> luRegistrations = contentCategory
													.getLuRegistration();
											if (null != luRegistrations) {
												for (LuRegistration luRegistration : luRegistrations) {
													if (null != luRegistration) {
														String targetClientPlatform = luRegistration
																.getOptTargetClientPlatform();
														if (null != targetClientPlatform
																&& (targetClientPlatform
																		.equalsIgnoreCase("Win32") || targetClientPlatform
																		.equalsIgnoreCase("Win64"))) {
															LuClientRegistration clientRegistration = luRegistration
																	.getOptLuClientRegistration();
															if (null != clientRegistration) {
																Vector<LegacyMoniker> legacyMonikers = clientRegistration
																		.getLegacyMoniker();
																// The call comes before the OR, so it runs for every
																// matching registration even after an earlier one
																// has already set the flag.
																boolean legacyMonikerUpdated = updateLegacyMonikers(
																		clientRegistration,
																		legacyMonikers);

																hasAnyLegacyMonkerUpdated = (hasAnyLegacyMonkerUpdated || legacyMonikerUpdated);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}

					if (hasAnyLegacyMonkerUpdated) {
						manager.updateLuSesmContentCatalog(contentCatalog, null,
								transactionId, "Overwrite");
						count++;
					}
				}
			}
		} catch (Exception ex) {
			ServerLogger
					.debugThreadSevere("updateLegacyMonikerIValueInLuSesmContnetCatalog>> Failed. Ignoring this failure and continuing with the rest of upgrade process. Exception: "
							+ ex.getMessage());
		}

		ServerLogger
				.debugThreadInfo("updateLegacyMonikerIValueInLuSesmContnetCatalog>> Finished. Updated "
						+ count + " LuSesmContentCatalog LegacyMoniker object.");
	}

	/**
	 * Scans the monikers for a Win32 or Win64 match, where both the moniker value and the NEW_I
	 * value must match, ignoring case. If the list holds exactly one moniker, a match gets the
	 * matching ORIGINAL_I value; otherwise matches are collected and removed after the loop.
	 * Returns true if any match was found. Example: a list holding one Win64 match has its i set
	 * to the Win64 original, and the method returns true. A list of two holding one Win32 match
	 * loses that match, keeps the other moniker, and the method returns true.
	 */
	private boolean updateLegacyMonikers(
			LuClientRegistration clientRegistration,
			Vector<LegacyMoniker> legacyMonikers) {
		boolean update = false;

		if (null != legacyMonikers) {
			// Taken before the loop. Since no removal happens during iteration, this is the size
			// used for the one-versus-many choice for every match.
			int legacyMonikerCount = legacyMonikers.size();
			// Removals are gathered here and applied after iteration instead of while the iterator
			// is walking the list.
			ArrayList<LegacyMoniker> invalidLegacyMonikers = new ArrayList<LegacyMoniker>();
			Iterator<LegacyMoniker> lmIterator = legacyMonikers.iterator();

			// Update those found legacy one.
			while (lmIterator.hasNext()) {
				LegacyMoniker legacyMoniker = lmIterator.next();

				if (null != legacyMoniker) {
					String legacyMonikerMonikerValue = legacyMoniker.getMoniker();
					String legacyMonikerIValue = legacyMoniker.getI();

					// Monikers with a null moniker value or null i-value are skipped without
					// counting as an update.
					if (null != legacyMonikerMonikerValue
							&& null != legacyMonikerIValue) {
						// Check if the legacy moniker is either of our specific
						// legacy moniker
						boolean isWin32LegacyMoniker = legacyMonikerMonikerValue
								.equalsIgnoreCase(SESC_VIRUS_DEF_WIN32_V11_MONIKER_VALUE)
								&& legacyMonikerIValue
										.equalsIgnoreCase(SEPC_VIRUS_DEF_WIN32_12_1_RU2_BETA_LEGACY_MONIKER_NEW_I_VALUE);
						boolean isWin64LegacyMonker = legacyMonikerMonikerValue
								.equalsIgnoreCase(SESC_VIRUS_DEF_WIN64_V11_MONIKER_VALUE)
								&& legacyMonikerIValue
										.equalsIgnoreCase(SEPC_VIRUS_DEF_WIN64_12_1_RU2_BETA_LEGACY_MONIKER_NEW_I_VALUE);

						if (!isWin32LegacyMoniker && !isWin64LegacyMonker) {
							continue;
						}

						update = true;

						ServerLogger
								.debugThreadInfo("updateLegacyMonikers>> legacy monikers found for update / remove, legacyMonikers: "
										+ legacyMonikers);

						// With a single moniker the entry is kept and its i-value restored; with
						// several, the matched entry is queued for removal.
						if (legacyMonikerCount == 1) {
							// Restore the original i-value.
							String newIValue = isWin32LegacyMoniker ? SEPC_VIRUS_DEF_WIN32_12_1_RU2_BETA_LEGACY_MONIKER_ORIGINAL_I_VALUE
									: SEPC_VIRUS_DEF_WIN64_12_1_RU2_BETA_LEGACY_MONIKER_ORIGINAL_I_VALUE;
							legacyMoniker.setI(newIValue);

							ServerLogger
									.debugThreadInfo("updateLegacyMonikers>> legacy moniker updated, updatedLegacyMoniker: "
											+ legacyMoniker);
						} else {
							// More than one LegacyMoniker is present, so the
							// erroneous legacy moniker is removed.
							invalidLegacyMonikers.add(legacyMoniker);
						}
					}
				}
			}

			// Remove those erroneous legacy moniker.
			for (LegacyMoniker invalidLegacyMoniker : invalidLegacyMonikers) {
				// Removal goes through clientRegistration rather than through the Vector passed
				// in.
				clientRegistration.removeLegacyMoniker(invalidLegacyMoniker);

				ServerLogger
						.debugThreadInfo("updateLegacyMonikers>> legacy moniker removed, removedLegacyMoniker: "
								+ invalidLegacyMoniker);
			}
		}

		return update;
	}

	/**
	 * For every AdminContext whose administrator is limited, parses the disallowed-command string
	 * into an IntegerSet, adds 0xF9 and 0xFA, writes the string back and saves the context.
	 * Contexts of other administrators are not touched. A ServerException from the lookup or from
	 * any save is logged and ends the loop, leaving later contexts unchanged.
	 */
	private void updateAdminContext() 
	{
		try {
			TopLevelObject[] adminContexts = manager.getTopLevelObjectsByType(
					transactionId, "AdminContext",
					null, true, false);

			// A null result is logged, and the method returns with nothing changed.
			if (null == adminContexts) {
				ServerLogger
						.log(Level.SEVERE,
								"updateAdminContext>> Current logged in user's <AdminContext> is null. Return from here.");
				return;
			}

			for (TopLevelObject obj : adminContexts) {
				AdminContext ctx = (AdminContext) obj;

				if (AdminUtils.isLimitedAdmin(ctx.getSemAdministrator())) {
					String disallowedCmdStrPanes = ctx.getSemAdminPrivilege()
							.getOptDisallowedCommand();
					IntegerSet disallowedCommands = new IntegerSet();

					if (disallowedCmdStrPanes != null
							&& disallowedCmdStrPanes.length() > 0) {
						// Parsing is tried in the default form first, then with radix 16. If both
						// fail, the error is only logged and the step carries on with the set as
						// init left it.
						try {
							disallowedCommands.init(disallowedCmdStrPanes);
						} catch (BadFormatException e) {
							try {
								disallowedCommands.init(disallowedCmdStrPanes,
										16);
							} catch (BadFormatException ex) {
								ServerLogger.log(Level.SEVERE,
										"updateAdminContext>> Bad Format exception occurred : "
												+ ex);
							}
						}
					}
					// Added for every limited admin. When the stored string was null or empty, the
					// set then holds only these two.
					disallowedCommands.add("0xF9", 16);
					disallowedCommands.add("0xFA", 16);
					ctx.getSemAdminPrivilege().setOptDisallowedCommand(
							disallowedCommands.toString());
					manager.updateTopLevelObject(ctx, null, transactionId, "Overwrite");
					ServerLogger
							.debugThread(Level.FINEST,
									"updated the <AdminContext> object  :"
											+  ctx.getSemAdministrator().getName());
				}
			}
		} catch (ServerException e1) {
			ServerLogger
					.log(Level.SEVERE,
							"updateAdminContext>> Could not update <AdminContexts> objects due to exception : "
									+ e1);
		} 
	}

	/**
	 * Loads the default shared-policies template, resolved relative to the Upgrade class's
	 * package. For each domain in the root that has no PolicyOverride objects, it creates a
	 * PolicyOverridePool when none exists and adds every PolicyOverride found one level below the
	 * template's top containers. Domains that already have overrides are only logged. Any failure
	 * propagates and aborts the upgrade.
	 */
	private void addExceptionPolicy() throws Exception {
		ServerLogger.log(Level.INFO, "adding default exception policy....");

		InputStream dspIS = Upgrade.class.getResourceAsStream("default_shared_policies_templateJaguarBeta1_Beta2.xml");
		Template dspTmpl = TemplateManager.getTemplate(dspIS);
		SchemaContainer defaultsContainer = dspTmpl.getSchemaContainer();

		Vector<AbstractSchema> vDefault = defaultsContainer.getChildren();

		SemDomainArray domainArray = root.getSemDomainArray();
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference reference = domainArray.getObjReference(i);
			if (reference != null) {
				PolicyOverride policyOverride = null;
				String targetId = reference.getTargetId();
				GUID domainGUID = new GUID(reference.getTargetId());
				// Whether this domain already has any PolicyOverride decides whether defaults are
				// added.
				TopLevelObject[] objects = manager
						.getTopLevelObjectsByType(transactionId,
								"PolicyOverride", domainGUID,
								true, false);

				SemDomain domain = manager.getSemDomainObject(new GUID(targetId), transactionId);

				if (objects == null || objects.length == 0) {

					ObjectPool objPool = domain.getObjectPool();
					PolicyOverridePool policyOverridePool = objPool
							.getOptPolicyOverridePool();
					// When the domain has no overrides but already has a pool, no templates are
					// added, yet the domain is still saved and the "added" message is still
					// logged.
					if (policyOverridePool == null) {
						policyOverridePool = new PolicyOverridePool();
						// The pool's i is a hash of the domain id joined with the pool's type
						// name, so the same domain always yields the same value.
						policyOverridePool.setI(Utility
								.calculateHash(domain.getId()
										+ policyOverridePool
												.getObjectTypeName()));
						objPool.setOptPolicyOverridePool(policyOverridePool);

						for (AbstractSchema aDefault : vDefault) {
							// Each top-level child is cast to SchemaContainer, and only its direct
							// children are searched.
							SchemaContainer subContainer = (SchemaContainer) aDefault;
							Vector<AbstractSchema> children = subContainer
									.getChildren();
							for (int k = 0; k < children.size(); k++) {
								if (children.get(k) instanceof TopLevelObject) {
									TopLevelObject obj = (TopLevelObject) children
											.get(k);
									if (obj instanceof PolicyOverride) {

										// The template is loaded once, so the same PolicyOverride
										// instances are reused for every domain;
										// resetTopLevelObjectIDs rewrites their IDs for this
										// domain before each add.
										policyOverride = (PolicyOverride) obj;
										idWasher.resetTopLevelObjectIDs(policyOverride, domain);
										manager.addPolicyOverrideObject(
												policyOverride, new GUID(domain
														.getId()),
												transactionId);
										// Links the new override into the domain's pool so that
										// the domain references it.
										policyOverridePool
												.addObjReference(new ObjReferenceAdapter(
														policyOverride, domain));
									}

								}

							}
						}
					}
					// Runs whether or not a pool was created in this pass.
					domain.setObjectPool(objPool);
					manager.updateSemDomainObject(domain, null, transactionId,
							"Overwrite");
					ServerLogger.log(Level.INFO,
							"added default exception policy...."
									+ domain.getName());
				} else {
					ServerLogger
							.log(Level.INFO,
									" default exception policy not added as already exits...."
											+ domain.getName());

				}

			}

		}
	}
}
