/*
 * Upgrades stored Mac policy settings in one transaction, using a default shared-policies XML
 * template as the source of new values. upgrade() parses the template once and passes it to four
 * steps that must run in order. First, LU Content policies missing MAC_IPS content get it cloned
 * from the template. Next, AV policies are fixed and their MacAdminDefinedScan references are
 * collected into setMacADSRefs. Then the collected scans get the template's idle-time-scan value.
 * Last, every domain's MacAdminDefinedScan pool gets that same value.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ApScanOptions;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.MacAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OptimizedMountScan;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.LUPolicyUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.XPathSchemaUtil;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Keeps state between steps in its fields, so one instance serves a single upgrade() run.
 */
public class SchemaMacPolicyUpgradeToAmberRU4 {

	/**
	 * Supplies the localized names used to find the default LU Content policy, AV policy and daily
	 * admin scan in the template by their Name attribute.
	 */
	private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile(
			"com.ralrora.scm.util.template.template");
	
	/**
	 * Page size for reading policies from the store, and the largest GUID batch passed to
	 * getTopLevelObjects.
	 */
	public static final int BATCH_SIZE = 50;
	/**
	 * Shared by all AV policies; it resets the template AV policy's IDs for each policy's domain
	 * before template parts are cloned.
	 */
	private  DeterministicIdWasher deterministicIdWasher = null;
	/**
	 * Filled by upgradeAVPolicy and read by upgradeMacAdminDefinedScanSettings, so the AV step
	 * must run first. Being a set, a scan referenced by several AV policies is updated once.
	 */
	private HashSet<String> setMacADSRefs = new HashSet<String>();
	private GUID transactionId;
	private ConfigManager manager;
	private SemConfigRoot root;

	public SchemaMacPolicyUpgradeToAmberRU4(SemConfigRoot root,GUID transactionId, ConfigManager manager) {
		deterministicIdWasher = new DeterministicIdWasher();
		this.transactionId = transactionId;
		this.manager = manager;
		this.root = root;
	}

	/**
	 * No exception is caught here, so a failing step stops every later step. The container from
	 * getSchemaContainer is reused by all four steps.
	 */
	public void upgrade() throws ServerException, InterruptedException,
			ParserConfigurationException, SAXException, IOException,
			ValidationException {
		ServerLogger.debugThread(Level.INFO,
				"Upgrading Mac policies from 12.1.3.0 to 12.1.4.0");
		ServerLogger
				.debugThread(Level.INFO,
						"MacLuPolicyUpgrade: Start upgrading of LU Content policies for Mac settings");
		SchemaContainer container = getSchemaContainer();
		schemaUpgradeLuPolicy(container);
		ServerLogger
				.debugThread(Level.INFO,
						"MacLuPolicyUpgrade: Finished upgrading of LU Content policies for Mac settings");
		ServerLogger.debugThread(Level.INFO,
				"Start upgrading Mac AV policies for Mac settings ...");
		upgradeAVPolicy(container);
		ServerLogger.debugThread(Level.INFO,
				"Finished upgrading Mac AV policies for Mac settings ...");
		ServerLogger.debugThread(Level.INFO,
				"Start upgrading Mac Admin Defined Scans for Mac settings ...");
		upgradeMacAdminDefinedScanSettings(container);
		ServerLogger
				.debugThread(Level.INFO,
						"Finished upgrading Mac Admin Defined Scans policies for Mac settings ...");
		ServerLogger
				.debugThread(Level.INFO,
						"Start upgrading Mac Scheduled Scan Templates for Mac settings ...");
		upgradeMacAdminScanInScheduleScanTemplates(container);
		ServerLogger
				.debugThread(Level.INFO,
						"Finished upgrading Mac Scheduled Scan Templates for Mac settings ...");
	}


	/**
	 * Adds the Mac IPS content from the template to every LU Content policy that lacks it.
	 * @param container
	 * @throws ServerException
	 */
	private void schemaUpgradeLuPolicy(SchemaContainer container)
			throws ServerException {

		try {
			// The default policy is looked up by its localized name in the template, not in the
			// store.
			String defaultLuCntPolicyName = TEMPLATE_RES
					.getString("$$I18N.DefaultSPlcyTp.LuContentPolicy.NAME$$");
			LuContentPolicy defLuCntPolicy = (LuContentPolicy) XPathSchemaUtil
					.xpath(container, "//LuContentPolicy[@Name=\""
							+ defaultLuCntPolicyName + "\"]");
			ServerLogger.debugThread(Level.INFO,
					"fetching domain ids for the policies");
			// Fetched once before paging, so each policy's domain comes from a map lookup instead
			// of a query per policy.
			Map<String, String> policyIdDomainIdMap = UpgradeUtil
					.getTopLevelIdDomainIdMap("LuContentPolicy", transactionId);
			int policyBatchSize = BATCH_SIZE;
			int startIndex = 0;
			boolean morePolicies = true;
			int indexCounter = 0;
			while (morePolicies) {
				// The store's start index is 1-based: batch 0 starts at 1, batch 1 at 51, batch 2
				// at 101.
				startIndex = (indexCounter * policyBatchSize) + 1;
				ServerLogger.debugThread(Level.INFO, "upgradeMacAVPolicy>>"
						+ " startIndex: " + startIndex + " policyBatchSize: "
						+ policyBatchSize + " morePolicies:"
						+ String.valueOf(morePolicies));
				TopLevelObject luContentPolicies[] = manager
						.getTopLevelObjectsByType(transactionId,
								"LuContentPolicy", null, policyBatchSize,
								startIndex, true, false);
				// Returning here ends the whole method. With exactly 50 policies, the first batch
				// is full, so a second fetch at index 51 returns nothing and ends the loop here.
				if (luContentPolicies == null || luContentPolicies.length == 0) {
					ServerLogger.debugThread(Level.INFO,
							"No LUContent policies are present.");
					return;
				}
				ServerLogger.debugThread(Level.INFO, "loaded ["
						+ luContentPolicies.length + "] LUContent policies");
				// A batch shorter than BATCH_SIZE is taken as the last page, so no further fetch
				// is made.
				if (luContentPolicies.length < policyBatchSize) {
					morePolicies = false;
				}
				LuContentPolicy policy = null;
				String domainId = null;
				for (int i = 0; i < luContentPolicies.length; i++) {
					policy = (LuContentPolicy) luContentPolicies[i];
					// Get the domain id for this policy id
					domainId = policyIdDomainIdMap.get(policy.getId());
					ServerLogger.debugThread(Level.INFO,
							"MacLuIPSPolicyUpgrade: Working on Domain:["
									+ domainId + "]");
					schemaUpgradeForLuContentPolicies(domainId, policy,
							defLuCntPolicy);
				}
				indexCounter++;
			}

		} catch (MetadataException e) {
			throw new ServerException(e);
		} catch (SQLException e) {
			throw new ServerException(e);
		} catch (TransformerException e) {
			throw new ServerException(e);
		}
	}

	/**
	 * Adds the template's MAC_IPS applied content to the policy if the policy has none.
	 * @param domainId
	 * @param luCntPolicyInDB
	 * @param defLuCntPolicy
	 * @throws ServerException
	 */
	private void schemaUpgradeForLuContentPolicies(String domainId,
			LuContentPolicy luCntPolicyInDB, LuContentPolicy defLuCntPolicy)
			throws ServerException {
		
		// A fresh washer per call, separate from the shared deterministicIdWasher field used for
		// AV policies.
		DeterministicIdWasher dIdWasher = new DeterministicIdWasher();
		
		String policyName = luCntPolicyInDB.getName();
		ServerLogger.debugThread(Level.INFO, "MacLuPolicyUpgrade: Domain Id: "
				+ domainId + " LU Content Policy: " + policyName);

		LuAppliedContent macAppCntInDB = LUPolicyUtils.retrieveDefsContent(
				luCntPolicyInDB, "MAC_IPS");

		// Policies that already hold MAC_IPS content are left unchanged and are not written back.
		// Running the upgrade again therefore adds no second copy.
		if (macAppCntInDB == null) {

			// Deterministically reset the IDs of the template objects for this domain
			dIdWasher.resetTopLevelObjectIDs(defLuCntPolicy, domainId);
			
			LuAppliedContent macDefAppCntInTemplate = LUPolicyUtils
					.retrieveClonedMacDefsContent(defLuCntPolicy,
							"MAC_IPS");
			// If the template has no MAC_IPS content, the policy is only logged and not updated.
			if (macDefAppCntInTemplate != null) {
				luCntPolicyInDB.addLuAppliedContent(macDefAppCntInTemplate);
				// Unlike the AV policy update, this write passes the policy's domain GUID.
				manager.updateTopLevelObject(luCntPolicyInDB, new GUID(
						domainId), transactionId, "Overwrite");
				ServerLogger.debugThread(Level.INFO,
						"MacLuPolicyUpgrade: Domain: " + domainId
								+ " LU Content Policy: " + policyName
								+ ". Policy Updated successfully");
			} else {
				ServerLogger
						.debugThread(
								Level.INFO,
								"The MAC_IPS AppliedContent tag is missing in the xml template : default_shared_policies_template_upgrade_to_Ferrari.xml");
			}
		}

	}

	/**
	 * Reads and parses the default shared-policies template into a SchemaContainer that the
	 * upgrade steps query by XPath.
	 */
	private SchemaContainer getSchemaContainer() throws ServerException,
			SAXException, IOException, ValidationException {
		// Read the default shared policies template.

		InputStream slsIS = SchemaMacUpgrade.class
				.getResourceAsStream("default_shared_policies_template_upgrade_to_Ferrari.xml");

		Template defaultPoliciesTmpl = null;
		try {
			defaultPoliciesTmpl = TemplateManager.getTemplate(slsIS);
		} catch (ParserConfigurationException e) {
			throw new ServerException(e);
		} catch (SAXException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new ServerException(e);
		} finally {
			// The stream is closed in finally, so it is released even when template parsing fails.
			IOUtilities.closeInputStream(slsIS);
		}

		// Errors from readXML are not wrapped and reach the caller as SAXException, IOException or
		// ValidationException.
		SchemaContainer container = (SchemaContainer) AbstractSchema
				.readXML(defaultPoliciesTmpl.getXML());
		
		return container;
	}

	/**
	 * Pages through all AV policies in the same way as the LU step, writing back only policies
	 * that changed. It returns the setMacADSRefs field after adding every policy's
	 * MacAdminDefinedScan reference ids.
	 */
	private Set<String> upgradeAVPolicy(SchemaContainer container)
			throws ServerException {
		try {

			int policyBatchSize = BATCH_SIZE;
			int startIndex = 0;
			boolean morePolicies = true;
			int indexCounter = 0;

			String defaultAvPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.AvPolicy.NAME$$");
			AvPolicy templateAvPolicy = (AvPolicy) XPathSchemaUtil.xpath(container, "//AvPolicy[@Name=\""+ defaultAvPolicyName+ "\"]");
			
			ServerLogger.debugThread(Level.INFO,"fetching domain ids for the policies");
			Map <String, String> policyIdDomainIdMap   = UpgradeUtil.getTopLevelIdDomainIdMap("AvPolicy", transactionId);
			
			while (morePolicies) {

				startIndex = indexCounter * policyBatchSize + 1;
				ServerLogger.debugThread(Level.INFO, "upgradeMacAVPolicy>>" + " startIndex: " + startIndex + " policyBatchSize: " + policyBatchSize + " morePolicies:" + String.valueOf(morePolicies));

				TopLevelObject[] avPolicies = manager.getTopLevelObjectsByType(transactionId,"AvPolicy", null, policyBatchSize, startIndex,true, false);

				// Unlike the LU step, this break only leaves the paging loop, so the return of
				// setMacADSRefs below is still reached.
				if (avPolicies == null || avPolicies.length == 0) {

					ServerLogger.debugThread(Level.INFO,"upgradeMacAVPolicy>> finished updating all the AV policies. 0 policies returned.");
					break;
				}

				ServerLogger.debugThread(Level.INFO,"upgradeMacAVPolicy>> No of AV policies retrieved : " + avPolicies.length);

				if (avPolicies.length < policyBatchSize) {
					morePolicies = false;
				}

				AvPolicy policy = null;
				String domainId = null;
				// Cleared after each write, so one policy's change never causes a write of the
				// next policy.
				boolean updateNeeded = false;

				for (int i = 0; i < avPolicies.length; i++) {

					policy = (AvPolicy) avPolicies[i];

					// get the objectReference to MacAdminDefinedScan objects referenced by this AV policy
					ArrayList<String> listofMacAdminDefinedScanObjRefs = addToMacAdminDefinedScanObjectReferenceList(policy);

					ServerLogger.debugThread(Level.INFO,"Number of MacAdminDefinedScans associated with this AvPolicy =  " + listofMacAdminDefinedScanObjRefs.size());

					// get the AvFileAp object from the Mac auto-protect settings of the AV Policy.

					AvFileAp avFileApObjectInDb = getAvFileApObject(policy,false);

					if (avFileApObjectInDb != null) {

						// get the Scan options from the FileAP object.
						ApScanOptions apScanOptions = avFileApObjectInDb.getOptApScanOptions();

						// When files are set to not be scanned, disable the fileAP and set optWhereToScanFiles to Default.  
						if (apScanOptions != null && ApScanOptions.DO_NOT_SCAN.equals(apScanOptions.getWhereToScanFiles())) {

							avFileApObjectInDb.setOptEnable(Boolean.FALSE);
							apScanOptions.setWhereToScanFiles(apScanOptions.getDefWhereToScanFiles());
							updateNeeded = true;
						}
						// Get the avFileAp object from the template.
						if (templateAvPolicy != null) {

							domainId = policyIdDomainIdMap.get(policy.getId());
							ServerLogger.debugThread(Level.INFO,  "SchemaMacPolicyUpgradeToAmberRU4.upgradeAVPolicy:: Upgrading AV policy for domain :[" + domainId
									+ "]");
							
							// Reset the IDs of the objects read from the template
							deterministicIdWasher.resetTopLevelObjectIDs(templateAvPolicy, domainId);

							AvFileAp fileAppObjectInTemplate = getAvFileApObject(templateAvPolicy,true);
							if (fileAppObjectInTemplate != null) {
								// get the optOptimizedMountScan from the fileAP in the template
								OptimizedMountScan opMountScanTemplate = (OptimizedMountScan) fileAppObjectInTemplate.getOptOptimizedMountScan().clone();

								// get the optOptimizedMountScan from the fileAP in the DB.

								OptimizedMountScan optMountScan = avFileApObjectInDb.getOptOptimizedMountScan();
								// Only a missing mount-scan setting is filled in; a value already
								// stored is kept.
								if (optMountScan == null && opMountScanTemplate != null) {
									avFileApObjectInDb.setOptOptimizedMountScan(opMountScanTemplate);
									updateNeeded = true;
								}
							}

						}
					}// end of if block

					if (updateNeeded) {
						// Update the AV Policy
						ServerLogger.debugThread(Level.INFO,
								"SchemaMacPolicyUpgradeToAmberRU4.upgradeAVPolicy() :: updating AV Policy : id: "
										+ policy.getId());
						// The domain argument is null here, while the domain id is used only for
						// the template ID reset.
						manager.updateAvPolicyObject(policy, null,
								transactionId, "Overwrite");
						updateNeeded = false;
					}// End of if block for updating the AV Policy

					// References are collected for every policy, whether or not it was updated.
					if (listofMacAdminDefinedScanObjRefs.size() > 0) {
						setMacADSRefs.addAll(listofMacAdminDefinedScanObjRefs);
					}
				}

				indexCounter++;
			}

		} catch (MetadataException e) {
			throw new ServerException(e);
		} catch (SQLException e) {
			throw new ServerException(e);
		} catch (TransformerException e) {
			throw new ServerException(e);
		}
		return setMacADSRefs;
	}

	/**
	 * Walks from the AV policy to its Mac auto-protect part and then to its file AP. It returns
	 * null when the policy is null, has no Mac auto-protect part, or that part has no file AP. The
	 * isTemplate flag only labels the warning.
	 */
	private AvFileAp getAvFileApObject(AvPolicy avPolicy, boolean isTemplate) {

		AvFileAp avFileAp = null;
		if (avPolicy != null) {
			MacAvAutoProtect macAutoProtectPolicy = avPolicy
					.getOptMacAvAutoProtect();
			String id = avPolicy.getId();
			if (macAutoProtectPolicy != null) {
				avFileAp = macAutoProtectPolicy.getOptAvFileAp();
			} else {
				ServerLogger
						.debugThread(
								Level.WARNING,
								"SchemaMacPolicyUpgradeToAmberRU4.getAvFileApObject :: AV Policy does not contain Mac AV Auto Protect policy. isTemplate: "
										+ isTemplate + " id: " + id);
			}

		}
		return avFileAp;
	}

	private void upgradeMacAdminDefinedScanSettings(SchemaContainer container)
			throws ServerException {
		// get MacAdminDefined Scan from template
		Boolean idleScanTime = true;
		MacAdminDefinedScan macAdminDefinedScanTemplate = null;
		try {
			macAdminDefinedScanTemplate = loadMacAdminDefinedScanFromTemplate(container);
			idleScanTime = macAdminDefinedScanTemplate
					.getOptMacAdminDefinedScanDetails().getOptIdleTimeScan();
		} catch (Exception e) {
			ServerLogger
					.debugThread(
							Level.INFO,
							"SchemaMacPolicyUpgradeToAmberRU4.upgradeMacAdminDefinedScanSettings::Exception while reading from default template");
			MacAdminDefinedScanDetails macAdminScanDetailTempObject = new MacAdminDefinedScanDetails();
			idleScanTime = macAdminScanDetailTempObject.getDefIdleTimeScan();
		}

		String refId = ""; // reference to the one of the MacAdminDefinedScan

		// Converts the collected reference strings into GUID batches of at most BATCH_SIZE for
		// batched lookups.
		Set<Set<GUID>> setMacADSBatches = getMacADSGuids(setMacADSRefs);

		if (setMacADSBatches != null && setMacADSBatches.size() != 0) {
			TopLevelObject[] tlo = null;
			for (Set<GUID> entry:setMacADSBatches) {
				
				GUID[] guidArr = new GUID[entry.size()];
				// Converts the batch set into the GUID array that getTopLevelObjects expects.
				System.arraycopy(entry.toArray(), 0, guidArr, 0, entry.size());
				
				tlo = manager.getTopLevelObjects(guidArr,null, transactionId, true);
				
				for (TopLevelObject ads : tlo) {


					// Null entries and objects of another type are logged and skipped; the rest of
					// the batch still proceeds.
					if (ads == null) {
						ServerLogger
								.debugThread(Level.WARNING,
										"One of the references for MacAdminDefinedScan returned null object ");
						continue;
					} else if (!(ads instanceof MacAdminDefinedScan)) {
						ServerLogger
								.debugThread(
										Level.SEVERE,
										"The reference for MacAdminDefinedScan returned an object of differenct type. id: "
												+ ads.getId());
						continue;
					}

					MacAdminDefinedScan macAdminDefinedScanPolicyDb = (MacAdminDefinedScan) ads;
					MacAdminDefinedScanDetails macAdminDefinedScanDetailsObjectInDb = macAdminDefinedScanPolicyDb
							.getOptMacAdminDefinedScanDetails();

					// The scan is written back even when it has no details object to change.
					if (macAdminDefinedScanDetailsObjectInDb != null) {
						macAdminDefinedScanDetailsObjectInDb
								.setOptIdleTimeScan(idleScanTime);
					}
					manager.updateTopLevelObject(macAdminDefinedScanPolicyDb,
							null, transactionId, "Overwrite");
				}// end of for (TopLevelObject ads : tlo)
			}// end of for (Set<GUID> entry : setMacADSBatches)
		} else {
			ServerLogger.debugThread(Level.WARNING,
					"the set of Mac Admin defined scans is empty or null.");
		}

	}// end of upgradeMacAdminDefinedScanSettings method
/**
 * Splits the MacAdminDefinedScan references into batches of GUIDs.
 * @param macADSReferences
 * @return the batches of GUIDs
 */
	private Set<Set<GUID>> getMacADSGuids(Set<String> macADSReferences) {
		
		// Returns an empty set for null or empty input, so the caller's loop does nothing.
		Set<Set<GUID>> guidBatches = new HashSet<Set<GUID>>();
		if (macADSReferences == null || macADSReferences.size() == 0)
			return guidBatches;
		int policyBatchSize = BATCH_SIZE;
		int startIndex = 0;
		int endIndex = 0;
		boolean morePolicies = true;
		int indexCounter = 0;
		
		String refs[] = new String[macADSReferences.size()];
		// Copied into an array so batches can be cut by index; the order comes from the set's
		// iteration.
		System.arraycopy(macADSReferences.toArray(), 0, refs, 0, macADSReferences.size());
		
		Set<GUID> tempRefs = null;
		
		do {
			
			// With 120 refs, batches cover indices 0–49, 50–99, then 100–119, where endIndex 149
			// is clamped to 119.
			startIndex = indexCounter * policyBatchSize;
			endIndex = startIndex + policyBatchSize - 1;
			ServerLogger.debugThread(Level.INFO, "getMacADSGuids>>" + " startIndex: " + startIndex + " policyBatchSize: " + policyBatchSize
					+ " endIndex: " + endIndex);
			
			// The equality check stops on an exact multiple. With 100 refs the second batch ends
			// at 99 = length−1, so no empty third batch is made.
			if (endIndex >= refs.length || endIndex == refs.length - 1) {
				endIndex = refs.length - 1;
				morePolicies = false;
			}
			
			tempRefs = new HashSet<GUID>();
			for (int idx = startIndex; idx <= endIndex; idx++)
				tempRefs.add(new GUID(refs[idx]));
			
			// The batches are kept in a HashSet, so their processing order is not the order of
			// creation.
			guidBatches.add(tempRefs);
			
			indexCounter++;
			
		} while (morePolicies);
		
		return guidBatches;
	}

	/**
	 * Update the scan-related parameters in the Policy Templates
	 * @param container
	 */
	private void upgradeMacAdminScanInScheduleScanTemplates(SchemaContainer container) {
		// Applies the template's idle-time-scan value to every MacAdminDefinedScan in each
		// domain's object pool, not only to scans referenced by AV policies.
		ServerLogger.debugThread(Level.INFO,"SchemaMacPolicyUpgradeToAmberRU4.upgradeMacScheduleScanTemplates begins");
		// Same fallback as upgradeMacAdminDefinedScanSettings: template value first, then schema
		// default on any exception.
		Boolean idleScanTime = true;
		MacAdminDefinedScan macAdminDefinedScanTemplate = null;
		try {
			macAdminDefinedScanTemplate = loadMacAdminDefinedScanFromTemplate(container);
			idleScanTime = macAdminDefinedScanTemplate.getOptMacAdminDefinedScanDetails().getOptIdleTimeScan();
		} catch (Exception e) {
			MacAdminDefinedScanDetails macAdminScanDetailTempObject = new MacAdminDefinedScanDetails();
			idleScanTime = macAdminScanDetailTempObject.getDefIdleTimeScan();
		}

		// Domains: get the list of domains from the list of SemDomains
		SemDomainArray domainArray = root.getSemDomainArray();

		// Domains come from the config root given to the constructor, and each reference's target
		// id is taken as the domain GUID.
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference domainReference = domainArray.getObjReference(i);
			if (domainReference != null) {
				String domainId = domainReference.getTargetId();
				GUID domainGUID = new GUID(domainId);
				SemDomain domain = null;

				try {
					domain = manager.getSemDomainObject(domainGUID,transactionId);
					if (domain != null) {
						ServerLogger.debugThread(Level.INFO,"SchemaMacPolicyUpgradeToAmberRU4.upgradeMacScheduleScanTemplates:: Upgrading policy templates for domain : " + domainId);
						MacAdminDefinedScanPool macAdminDefinedScanPool = domain.getObjectPool().getOptMacAdminDefinedScanPool();
						Vector<ObjReference> macAdminDefinedScanObjRefs = macAdminDefinedScanPool.getObjReference();
						int objRefSize = macAdminDefinedScanObjRefs.size();
						ObjReference objRef = null;
						MacAdminDefinedScan macADS;
						for (int objRefCount = 0; objRefCount < objRefSize; objRefCount++) {
							objRef = macAdminDefinedScanObjRefs.elementAt(objRefCount);
							// Each scan is read within the domain currently being processed.
							macADS = manager.getMacAdminDefinedScanObject(
									new GUID(objRef.getTargetId()), domainGUID,
									transactionId);
							if (macADS != null) {
								MacAdminDefinedScanDetails macAdminDefinedScanDetails = macADS.getOptMacAdminDefinedScanDetails();
								if (macAdminDefinedScanDetails != null) {
									macAdminDefinedScanDetails.setOptIdleTimeScan(idleScanTime);
								}
								// Written back even when the scan has no details to change.
								manager.updateTopLevelObject(macADS, null,transactionId, "Overwrite");
							} else {
								ServerLogger
										.debugThread(
												Level.INFO,
												"SchemaMacPolicyUpgradeToAmberRU4.upgradeMacScheduleScanTemplates::<MacAdminDefinedScan> not found");
							} 
						}
					}
				} catch (ServerException e1) {
					
					// A ServerException ends work on this domain only; it is logged and the loop
					// moves to the next domain.
					ServerLogger.debugThread(
										Level.INFO,
										"SchemaMacPolicyUpgradeToAmberRU4.upgradeMacScheduleScanTemplates::Exception while fetching SemDomain object for domain id :"
												+ domainId);
					e1.printStackTrace();
					
				}
			}
		}// end of for (int i = 0; i < domainArray.getObjReferenceCount(); i++)

	}

	/**
	 * @param policy
	 * @return the target ids of the MacAdminDefinedScan objects referenced by the policy
	 */
	private ArrayList<String> addToMacAdminDefinedScanObjectReferenceList(
			AvPolicy policy) {
		// Collects the target ids of the Mac scan policy's references whose target type is
		// MacAdminDefinedScan, ignoring case. Returns an empty list when the policy, its Mac scan
		// policy or its reference vector is null; null references are skipped.
		ArrayList<String> listofObjectReferences  = new ArrayList<String>();
		if (policy != null) {
			MacAvScanPolicy macAvScanPolicy = policy.getOptMacAvScanPolicy();
			if (macAvScanPolicy != null) {
				if (macAvScanPolicy.getObjReference() != null) {
					Vector<ObjReference> objReferences = macAvScanPolicy
							.getObjReference();
					ObjReference objRef = null;
					for (int objRefCount = 0; objRefCount < objReferences
							.size(); objRefCount++) {
						objRef = objReferences.elementAt(objRefCount);
						if (objRef != null) {
							if ("MacAdminDefinedScan"
									.equalsIgnoreCase(objRef.getTargetType())) {
								listofObjectReferences.add(objRef.getTargetId());
							}// end of if ("MacAdminDefinedScan".equalsIgnoreCase(objRef.getTargetType()))
						}// end of if (objRef != null)

					}
				}// go over each of these referenced objects and check the targeType is "MacAdminDefinedScan". 

			}// end of if (macAvScanPolicy != null) 
		}//end of if (policy != null) 
		return listofObjectReferences;
	}// end of addToMacAdminDefinedScanObjectReferenceList

	private MacAdminDefinedScan loadMacAdminDefinedScanFromTemplate(
			SchemaContainer container) throws TransformerException {
		// Finds the daily admin scan in the template by its localized name. The XPath cast returns
		// null when no element matches, which callers then turn into an exception and a default
		// value.
		String defaultMacScheduledScanName = TEMPLATE_RES
				.getString("$$I18N.DefaultSPlcyTp.DEFAULT.ADMIN.SCAN.DAILY.NAME$$");
		return (MacAdminDefinedScan) XPathSchemaUtil
				.xpath(container,
						"//MacAdminDefinedScan[@Name=\""
								+ defaultMacScheduledScanName + "\"]");

	}
}
