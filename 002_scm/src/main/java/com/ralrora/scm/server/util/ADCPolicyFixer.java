/*
 * Applies upgrade fixes to stored configuration policies, domain by domain, inside a transaction
 * the caller supplies. Each pass reads the config root through ConfigManager, walks its domain
 * references and loads each domain's policies. Each policy goes to a helper that edits it in
 * memory; when the helper returns true, the caller writes the policy back with "Overwrite".
 * fixSEP11ACRule runs the application protection pass and then the system lockdown pass, while
 * upgradeADCPolicies adds migration exclusions and migrates allow-client-process rules.
 * Application protection policies are fetched in pages of 50, and agent policies in one call per
 * domain.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFileArray;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.osprotect.IOpAppProtTemplateRetriever;
import com.ralrora.scm.common.osprotect.SEP12SupportForADCPolicy;
import com.ralrora.scm.common.osprotect.SEPMigrationBlockDetector;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ADCPolicyFixer {

	/**
	 * A lockdown entry whose key string starts with this prefix and contains KEYWORD_FORSEP11
	 * marks a policy that needs the extra SYSTEM-based entry.
	 */
	private static final String PREFIX_FORSEP11 = "#HKEY_LOCAL_MACHINE\\SOFTWARE";
	private static final String KEYWORD_FORSEP11 = "smc_install_path";
	
	/**
	 * This prefix, together with KEYWORD_FORSEP12, detects whether the SYSTEM-based entry is
	 * already present.
	 */
	private static final String PREFIX_FORSEP12 = "#HKEY_LOCAL_MACHINE\\SYSTEM";
	private static final String KEYWORD_FORSEP12 = "SEPBaseDir";
	/**
	 * The built key string starts with PREFIX_FORSEP12 and contains KEYWORD_FORSEP12, so it passes
	 * the lockdown pass's own detection check. Once the entry is added, later runs see it and add
	 * no second copy.
	 */
	private static final String KEYSTRING_FORSEP12 = PREFIX_FORSEP12 + "\\CurrentControlSet\\services\\SysPlant\\SysFer\\" + KEYWORD_FORSEP12 + "#*\\*";
	
	
	/**
	 * Fix the ADC rule and system lokdown for SEP 12
	 */
	public boolean fixSEP11ACRule(ConfigManager configManager, GUID transactionID){
		// A failure of the application protection pass is only logged; the lockdown pass still
		// runs.
		boolean result = fixAppProtectPolicyForSEP11(configManager, transactionID);
		if(!result){
			ServerLogger.debugThread(Level.WARNING, "Cannot fix the SEP11 policy OpAppProtectionPolicy...");
		}
		
		result = fixSystemLockdownForSep11(configManager, transactionID);
		if(!result){
			ServerLogger.debugThread(Level.WARNING, "Cannot fix the SEP11 SystemLokdown setting...");
		}
		
		// The returned value is the lockdown pass's result; the application protection outcome
		// reaches only the log.
		return result;
	}
	
	/**
	 * Upgrade ADC policies
	 */
	public void upgradeADCPolicies(ConfigManager configManager, GUID transactionID){
		ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> Started.");
		boolean result = true;
		try {
			SemConfigRoot root = configManager.getSemConfigRootObject(transactionID);
			SemDomainArray domainArray = root.getSemDomainArray();
			for(int i = 0; i < domainArray.getObjReferenceCount(); i++){
				ObjReference reference = domainArray.getObjReference(i);
				// A reference is resolved to its domain object so that the domain's own id is used
				// for the policy queries.
				SemDomain domain = configManager.getSemDomainObject(new GUID(reference.getTargetId()), transactionID);
				// Domains that cannot be read are skipped.
				if (domain == null) {
					continue;
				}
				GUID domainId = new GUID(domain.getId());
								
				// Policies are read in pages of this size rather than all at once.
				int policyBatchSize = 50;
				int startIndex = 0;
				
				boolean morePolicies = true;
				int indexCounter = 0;
				
				while (morePolicies){
					// startIndex is 1-based: indexCounter 0, 1 and 2 give start indexes 1, 51 and
					// 101.
					startIndex = indexCounter*policyBatchSize + 1;
					ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> domainId:" + domainId + " startIndex:" + startIndex +
							" policyBatchSize:" + policyBatchSize + " morePolicies:" + morePolicies);
					TopLevelObject[] adcPolicies = configManager.getTopLevelObjectsByType(
							transactionID, "OpAppProtectionPolicy", domainId, policyBatchSize, startIndex, true, false);
					// A null page ends this domain's loop, and the outer loop moves on to the next
					// domain.
					if(adcPolicies == null){
						break;
					}
					
					//If the batchSize is more than the policies retrieved then exit
					if (adcPolicies.length < policyBatchSize){
						morePolicies = false;
					}
					
					ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> domain:" + domainId + 
							" retrieved policy size:" + adcPolicies.length + " morePolicies:" + morePolicies);
									
					for (int j = 0; j < adcPolicies.length; j++){
						// The cast relies on the type query returning only OpAppProtectionPolicy
						// objects.
						OpAppProtectionPolicy policy = (OpAppProtectionPolicy)adcPolicies[j];
						
						// Errors inside this step are logged there and yield false, so the policy
						// is then not saved on its account.
						boolean added = addSEPMigrationExclusions(policy, domainId);
						if(added){
							// The policy is saved right after each fix, so a policy changed by
							// both steps is written twice.
							configManager.updateTopLevelObject(policy, domainId, transactionID, "Overwrite");
							ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> Commit policy " + policy.getName() + " id=" + policy.getId());
						}
						
						// A ServerException from this step is not caught per policy. It reaches
						// the outer catch and ends the whole run, including any remaining domains.
						boolean detected = fixAllowClientProcessRule(policy, domainId);
						if(detected){
							configManager.updateTopLevelObject(policy, domainId, transactionID, "Overwrite");
							ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>>fixAllowClientProcessRule>> Update policy " + policy.getName() + " id=" + policy.getId());
						}
					}
					
					++indexCounter;
				}//end loop of a domain's ADC policies
			}//end loop of domains
		} catch (ServerException e) {
			// The result is only logged; this method returns nothing to its caller.
			e.printStackTrace();
			result = false;
		}
		
		ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> Finished. The result is: " + result);
	}
	
	/**
	 * Upgrade the app protection policies of all domains to support SEP12.
	 */
	private boolean fixAppProtectPolicyForSEP11(ConfigManager configManager, GUID transactionID){
		ServerLogger.debugThread(Level.INFO, "fixAppProtectPolicyForSEP11>> Started.");
		boolean result = true;
		
		try{
			SemConfigRoot root = configManager.getSemConfigRootObject(transactionID);
			SemDomainArray domainArray = root.getSemDomainArray();
			for(int i = 0; i < domainArray.getObjReferenceCount(); i++){
				ObjReference reference = domainArray.getObjReference(i);
				SemDomain domain = configManager.getSemDomainObject(new GUID(reference.getTargetId()), transactionID);
				// Domains that cannot be read are skipped.
				if (domain == null) {
					continue;
				}
				GUID domainId = new GUID(domain.getId());
								
				int policyBatchSize = 50;
				int startIndex = 0;
				
				boolean morePolicies = true;
				int indexCounter = 0;
				
				while (morePolicies){
					startIndex = indexCounter*policyBatchSize + 1;
					ServerLogger.debugThread(Level.INFO, "fixAppProtectPolicyForSEP11>> domainId:" + domainId + " startIndex:" + startIndex +
							" policyBatchSize:" + policyBatchSize + " morePolicies:" + morePolicies);
					TopLevelObject[] adcPolicies = configManager.getTopLevelObjectsByType(
							transactionID, "OpAppProtectionPolicy", domainId, policyBatchSize, startIndex, true, false);
					if(adcPolicies == null){
						break;
					}
					
					//If the batchSize is more than the policies retrieved then exit
					if (adcPolicies.length < policyBatchSize){
						morePolicies = false;
					}
					
					ServerLogger.debugThread(Level.INFO, "fixAppProtectPolicyForSEP11>> domain:" + domainId + 
							" retrieved policy size:" + adcPolicies.length + " morePolicies:" + morePolicies);
					
					upgradeOpAppProtectionPolicies(configManager, adcPolicies, domainId, transactionID);
					
					++indexCounter;
				}
			}
		}
		catch (ServerException e) {
			e.printStackTrace();
			result = false;
		}
		
		ServerLogger.debugThread(Level.INFO, "fixAppProtectPolicyForSEP11>> Finished. The result is: " + result);
		return result;
	}	
	
	/**
	 * check the migration rules and extract them into a list.
	 * @throws ServerException 
	 */
	private boolean fixAllowClientProcessRule(OpAppProtectionPolicy adcPolicy, GUID domainId) throws ServerException {	
		ServerLogger.debugThread(Level.INFO, "fixAllowClientProcessRule>> Started.");
		boolean result = false;

		//use adc template retriever to get template using the domain id and template id
		IOpAppProtTemplateRetriever templateRetriever = new IOpAppProtTemplateRetriever(){
			@Override
			public OpAppProtTemplate retrieve(GUID optAppProtectionTemplate, GUID domainGUID) throws ServerException {
				return ConfigManager.getConfigManager().getOpAppProtTemplateObject(optAppProtectionTemplate, domainGUID);
			}
		};
		
		SEPMigrationBlockDetector dector = new SEPMigrationBlockDetector(adcPolicy, templateRetriever, domainId);
		List<OpAppRule> list = dector.migrateAllowClientProcessRules();
		// Both a null list and an empty list give false.
		if(null!=list && list.size()>0){
			ServerLogger.debugThread(Level.INFO, "fixAllowClientProcessRule>> detect migration ADC policy["+adcPolicy.getName()+"], the total number of migration AC rules is: " + list.size());
			result = true;
		}
		ServerLogger.debugThread(Level.INFO, "fixAllowClientProcessRule>> Finished. The result is: " + result);
		return result;
	}
	
	/**
	 * add SEP migration exclusions to the app protection policy if it blocks SEP migration
	 */
	private boolean addSEPMigrationExclusions(OpAppProtectionPolicy policy, GUID domainGUID) {
		boolean added = false;

		try {
			if (null != policy) {
				
				//use adc template retriever to get template using the domain id and template id
				IOpAppProtTemplateRetriever templateRetriever = new IOpAppProtTemplateRetriever(){
					@Override
					public OpAppProtTemplate retrieve(GUID optAppProtectionTemplate, GUID domainGUID) throws ServerException {
						return ConfigManager.getConfigManager().getOpAppProtTemplateObject(optAppProtectionTemplate, domainGUID);
					}
				};
				
				SEPMigrationBlockDetector blockDetector = new SEPMigrationBlockDetector(policy, templateRetriever, domainGUID);
				ServerLogger.debugThread(Level.INFO, "addSEPMigrationExclusions>> Checking policy "+policy.getName()+ " id="+policy.getId());
				// addExclusions is tried only when needExclusions reports blocking settings.
				if (blockDetector.needExclusions()) {
					ServerLogger.debugThread(Level.INFO, "addSEPMigrationExclusions>> policy "+	policy.getName() + " contains SEP migration blocking settings");
					if (blockDetector.addExclusions()) {
						added = true;
						ServerLogger.debugThread(Level.INFO, "addSEPMigrationExclusions>> added SEP migration exclusions to policy "+	policy.getName());
					}
				}
				ServerLogger.debugThread(Level.INFO, "addSEPMigrationExclusions>> Finished policy "+	policy.getName() +" id="+policy.getId()+ " added=" + added);
			}
		} catch (Exception e) {
			ServerLogger.debugThread(Level.WARNING,"addSEPMigrationExclusions>> Fail to add SEP migration exclusions to policy.  but this is not a critical issue. the error message is: "+e.getMessage());
		}

		return added;
	}
	
	/**
	 * upgrade the given ADC policies for SEP12 and save the changed ones
	 * @throws ServerException 
	 */
	private void upgradeOpAppProtectionPolicies(ConfigManager configManager, TopLevelObject[] adcPolicies, GUID domainId, GUID transactionID) throws ServerException {
		OpAppProtectionPolicy optPolicy = null;
		
		for(int i=0; i< adcPolicies.length; i++){
			optPolicy = (OpAppProtectionPolicy)adcPolicies[i];
			if(null != optPolicy && null != optPolicy.getOptAppProtectionRuleSystem()){
				boolean updatePolicy = false;
				
				updatePolicy = SEP12SupportForADCPolicy.upgradeOpAppProtectionPolicies(optPolicy);
				
				if(updatePolicy){
					configManager.updateTopLevelObject(optPolicy, domainId, transactionID, "Overwrite");
				}
			}
		}
	}
	
	/**
	 * sep12 handle system lockdwon differently than sep11
	 * add 'exclude mask' to the existing system lockdown
	 * 	keyString : #HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\services\SysPlant\SysFer\SEPBaseDir#*\*
	 */
	private boolean fixSystemLockdownForSep11(ConfigManager configManager, GUID transactionID){
		ServerLogger.debugThread(Level.INFO, "fixSystemLockdownForSep11>> Started.");
		boolean result = true;
		int count = 0;
		try{
			SemConfigRoot root = configManager.getSemConfigRootObject(transactionID);
			SemDomainArray domainArray = root.getSemDomainArray();
			
			SemAgentPolicy agentPolicy = null;
			
			for(int i =0; i<domainArray.getObjReferenceCount(); i++){
				ObjReference reference = domainArray.getObjReference(i);
				SemDomain domain = configManager.getSemDomainObject(new GUID(reference.getTargetId()), transactionID);
				GUID domainId = new GUID(domain.getId());
				
				// Agent policies are fetched in a single call per domain, without paging.
				TopLevelObject agentPolicies[] = configManager.getTopLevelObjectsByType (transactionID, "SemAgentPolicy", domainId);
				
				boolean updatePolicy = false;
				for (int j =0 ; j<agentPolicies.length; j++){
					agentPolicy = (SemAgentPolicy) agentPolicies[j];
					
					// A missing level in the chain from protection to allowed file array skips the
					// check for this policy.
					ComputerLockdownProtection protection = agentPolicy.getOptComputerLockdownProtection();
					if(null!= protection){
						LockdownSet optLockdownSet = protection.getOptLockdownSet();
						if(null!= optLockdownSet){
							AdditionalAllowedFileArray additionalAllowFileArray = optLockdownSet.getOptAdditionalAllowedFileArray();
							if(null!= additionalAllowFileArray){
								List<AdditionalAllowedFile> listOfAllowedFile = additionalAllowFileArray.getAdditionalAllowedFile();
								
								//check and add
								String keyString = null;
								boolean existSmcInstallPath = false;
								boolean existSEPBaseDir = false;
								OpFileNameMatchEntity fileNameMatchEntity = null;
								
								//record the rule of pattern SOFTWARE/smc_install_path
								List<AdditionalAllowedFile> allowedFileOfSep11 = new ArrayList<AdditionalAllowedFile>();
								
								// Entries without a file name match entity have no key string and
								// are skipped.
								for(AdditionalAllowedFile allowedFile : listOfAllowedFile){
									if(null == allowedFile.getOpFileNameMatchEntity()){
										continue;
									}
									
									keyString = allowedFile.getOpFileNameMatchEntity().getKeyString();
									// Both checks run on every entry, so one entry could set both
									// flags.
									if(null!=keyString && keyString.startsWith(PREFIX_FORSEP11) && keyString.indexOf(KEYWORD_FORSEP11) != -1){
										existSmcInstallPath = true;
										allowedFileOfSep11.add(allowedFile);
									}
									
									if(null!=keyString && keyString.startsWith(PREFIX_FORSEP12) && keyString.indexOf(KEYWORD_FORSEP12) != -1){
										existSEPBaseDir = true;
									}
								}
								
								//if we don't find the key string of pattern SOFTWARE/smc_install_path, we don't need to add key string #HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\services\SysPlant\SysFer\SEPBaseDir#*\*
								if(existSmcInstallPath && !existSEPBaseDir){
									// Only the first SOFTWARE match serves as the template, even
									// when several are found.
									fileNameMatchEntity = createOpFileNameMatchEntity(allowedFileOfSep11.get(0).getOpFileNameMatchEntity());
									
									AdditionalAllowedFile allowedFile = new AdditionalAllowedFile();
									allowedFile.setOpFileNameMatchEntity(fileNameMatchEntity);
									// The mode and mode value are copied from that first SOFTWARE
									// match, so the new entry behaves the same way.
									allowedFile.setOptMode(allowedFileOfSep11.get(0).getOptMode());
									allowedFile.setOptModeValue(allowedFileOfSep11.get(0).getOptModeValue());
									
									additionalAllowFileArray.addAdditionalAllowedFile(allowedFile);
									
									updatePolicy = true;
									// The count is used only in the final log message.
									++count;
									ServerLogger.debugThread(Level.INFO, "fixSystemLockdownForSep11>> Add a match entity into System lockdown.");
								}
							}//end if additional allowed file array
						}//end if lock down set
					}//end if computer lockdown protection
					
					if(updatePolicy){
						configManager.updateTopLevelObject(agentPolicy, domainId, transactionID, "Overwrite");
					}
				}
			}

		}
		catch (RuntimeException e) {
			e.printStackTrace();
			result = false;
		}
		catch (Exception e) {
			e.printStackTrace();
			result = false;
		} 
		
		ServerLogger.debugThread(Level.INFO, "fixSystemLockdownForSep11>> Finished. Add "+ count +" match entities. The result is: " + result);
		return result;
	}
	
	/**
	 * create OpFileNameMatchEntity instance with keystring : #HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\services\SysPlant\SysFer\SEPBaseDir#*\*
	 */
	private OpFileNameMatchEntity createOpFileNameMatchEntity(OpFileNameMatchEntity sep11OpFileNameMatchEntity){
		OpFileNameMatchEntity fileNameMatchentity = new OpFileNameMatchEntity();
		fileNameMatchentity.setKeyString(KEYSTRING_FORSEP12);
		fileNameMatchentity.setOptDriveTypes(sep11OpFileNameMatchEntity.getOptDriveTypes());
		fileNameMatchentity.setOptEnableDriveTypes(sep11OpFileNameMatchEntity.getOptEnableDriveTypes());
		
		fileNameMatchentity.setOptEnableDeviceClassTypes(sep11OpFileNameMatchEntity.getOptEnableDeviceClassTypes());
		fileNameMatchentity.setOptDeviceClassTypes(sep11OpFileNameMatchEntity.getOptDeviceClassTypes());
		
		fileNameMatchentity.setOptDeviceInstanceTypes(sep11OpFileNameMatchEntity.getOptDeviceInstanceTypes());
		fileNameMatchentity.setOptEnableDeviceInstanceTypes(sep11OpFileNameMatchEntity.getOptEnableDeviceInstanceTypes());
		
		fileNameMatchentity.setOptEnable(sep11OpFileNameMatchEntity.getOptEnable());
		fileNameMatchentity.setOptMethod(sep11OpFileNameMatchEntity.getOptMethod());
		fileNameMatchentity.setOptSearchSubdirectory(sep11OpFileNameMatchEntity.getOptSearchSubdirectory());
		// A failure while copying the method value is logged, and the entity is still returned
		// with the other fields copied.
		try {
			fileNameMatchentity.setOptMethodValue(sep11OpFileNameMatchEntity.getOptMethodValue());
		} catch (Exception e) {
			ServerLogger.log(e);
		}
		
		return fileNameMatchentity;
	}
	
}
