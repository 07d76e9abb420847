package com.ralrora.scm.common.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpCreateProcess;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileRead;
import com.ralrora.scm.common.configobject.schema.OpFileWrite;
import com.ralrora.scm.common.configobject.schema.OpLoadModule;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpPermissionList;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryRead;
import com.ralrora.scm.common.configobject.schema.OpRegistryWrite;
import com.ralrora.scm.common.configobject.schema.OpTerminateProcess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Finds the client's own rules in an application protection policy and prepares them for
 * migration. Block rules that protect client files and registry keys get exclusions added.
 * Allow-client-process rules get themselves and their allow-only sub-rules re-enabled. The rule
 * objects are modified directly through their setters.
 */
public class SEPMigrationBlockDetector {
	
	/**
	 * These texts equal the literals used in the name searches below. Those searches also accept
	 * the localized names from the template resources.
	 */
	public static final String AC1_RULE_PROTECT_SEP_FILE_REGISTRY = "Protect client files and registry keys";
	public static final String AC1_RULE_ALLOW_CLIENT_PROCESSES = "Allow client processess";

	private IOpAppProtTemplateRetriever opAppProtTemplateRetriever = null;
	private GUID domainGUID = null;
	private OpAppProtectionPolicy adcPolicy = null;
	/**
	 * This is null until needExclusions runs. addExclusions relies on it to reuse the rules found
	 * there instead of searching again.
	 */
	private ArrayList<OpAppRule> needExclusionRuleListCache = null;

	public SEPMigrationBlockDetector(OpAppProtectionPolicy adcPolicy, IOpAppProtTemplateRetriever opAppProtTemplateRetriever, GUID domainGUID) {
		this.adcPolicy = adcPolicy;
		this.opAppProtTemplateRetriever = opAppProtTemplateRetriever;
		this.domainGUID = domainGUID;
	}

	/**
	 * Fills the rule cache and returns true if at least one found rule still lacks some migration
	 * exclusion. An empty result returns false. Each call rebuilds the cache from the current
	 * policy.
	 */
	public boolean needExclusions() {
		needExclusionRuleListCache = new ArrayList<OpAppRule>();
		ArrayList<OpAppProtectionBlock> allRuleset = SEPMigrationBlockDetectorHelper.getAllADCRuleset(adcPolicy, opAppProtTemplateRetriever, domainGUID);

		// first look by name
		needExclusionRuleListCache = findSEPBlockRulesByName(allRuleset);

		// Content detection is only a fallback. It runs only when no rule matched by name, so name
		// matches and content matches are never mixed in one cache.
		if (needExclusionRuleListCache.size() == 0) { // by content AC1 content
			// auto detection
			needExclusionRuleListCache = SEPMigrationBlockDetector.findSuspectedAC1Rules(allRuleset);
		}

		// Returns at the first rule missing an exclusion. The whole cache is already filled by
		// then, for addExclusions.
		for (OpAppRule rule : this.needExclusionRuleListCache) {
			if (!SEPMigrationProcessMatcher.containAllSEPMirgraionExclusions(rule)) {

				return true;
			}
		}

		return false;
	}

	
	/**
	 * check the ALLOW SEP agent process rule, if it's disabled, fix it
	 * condition: full/sub rule is allowed
	 */
	public List<OpAppRule> migrateAllowClientProcessRules() {
		List<OpAppRule> migrationdRuleList = new ArrayList<OpAppRule>();
		// All three are needed to gather the rulesets. If any is missing, the method returns an
		// empty list and changes nothing.
		if (adcPolicy == null || opAppProtTemplateRetriever == null || domainGUID == null) {
			System.out
					.println("SEPMigrationBlockDetector>>findMigrationADCRules>> "
							+ "ADCPolicy or opAppProtTemplateRetriever or domain ID is invalid");
			return migrationdRuleList;
		}

		ArrayList<OpAppProtectionBlock> allRuleset = SEPMigrationBlockDetectorHelper.getAllADCRuleset(adcPolicy, opAppProtTemplateRetriever, domainGUID);
		List<OpAppRule> rules = findAllowClientProcessesRules(allRuleset);
		boolean needMigration = false;
		for (OpAppRule rule : rules) {
			// A null enable flag can't be judged, and the unboxing further down needs it non-null,
			// so such rules are left untouched.
			if (rule.getOptEnable() == null) {
				System.out
						.println("SEPMigrationBlockDetector>>findMigrationADCRules>> "
								+ "The Enable property of this rule is null, skip it... The rule is:"
								+ rule.getName() + ", id=" + rule.getId());
				continue;
			}

			OpPermissionList permissionList = rule.getOpPermissionList();
			if(permissionList == null){
				continue;
			}

			Vector<OpFileAccess> fileAccessList = permissionList.getOpFileAccess();
			Vector<OpRegistryAccess> registryAccessList = permissionList.getOpRegistryAccess();
			Vector<OpProcessAccess> processAccessList = permissionList.getOpProcessAccess();
			Vector<OpModuleAccess> moduleAccessList = permissionList.getOpModuleAccess();
			
			// Keys are each sub-rule's index in its Vector. Null entries are skipped but still use
			// up an index. For example, with [a, null, c] and c disabled, the map holds 2 -> c.
			Map<Integer, OpFileAccess> disabledOpFileAccessList = new HashMap<Integer, OpFileAccess>();
			Map<Integer, OpRegistryAccess> disabledOpRegistryAccessList = new HashMap<Integer, OpRegistryAccess>();
			Map<Integer, OpProcessAccess> disabledOpProcessAccessList = new HashMap<Integer, OpProcessAccess>();
			Map<Integer, OpModuleAccess> disabledOpModuleAccessList = new HashMap<Integer, OpModuleAccess>();

			boolean includeBlockAction = false;
			boolean isSubRuleDisabled = false;

			// OpFileAccess
			includeBlockAction = processOpFileAccessList(fileAccessList, disabledOpFileAccessList);
			if (includeBlockAction) {
				System.out.println("SEPMigrationBlockDetector>>" + "findMigrationADCRules"
						+ ">> This rule[" + rule.getName() + ", id="
						+ rule.getId()
						+ "]includes  OpFileAccess block actions, "
						+ "so skip it and will not fix it...");
				continue;
			}

			// OpRegistryAccess
			includeBlockAction = processOpRegistryAccessList(registryAccessList, disabledOpRegistryAccessList);
			if (includeBlockAction) {
				System.out.println("SEPMigrationBlockDetector>>" + "findMigrationADCRules"
						+ ">> This rule[" + rule.getName() + ", id="
						+ rule.getId()
						+ "]includes  OpRegistryAccess block actions, "
						+ "so skip it and will not fix it...");
				continue;
			}

			// OpProcessAccess
			includeBlockAction = processOpProcessAccessList(processAccessList, disabledOpProcessAccessList);
			if (includeBlockAction) {
				System.out.println("SEPMigrationBlockDetector>>" + "findMigrationADCRules"
						+ ">> This rule[" + rule.getName() + ", id="
						+ rule.getId()
						+ "]includes  OpProcessAccess block actions, "
						+ "so skip it and will not fix it...");
				continue;
			}

			// OpModuleAccess
			includeBlockAction = processOpModuleAccessList(moduleAccessList, disabledOpModuleAccessList);
			if (includeBlockAction) {
				System.out.println("SEPMigrationBlockDetector>>" + "findMigrationADCRules"
						+ ">> This rule[" + rule.getName() + ", id="
						+ rule.getId()
						+ "]includes  OpModuleAccess block actions, "
						+ "so skip it and will not fix it...");
				continue;
			}

			/**
			 * when run here, the rule does not include any enabled block actions,
			 * and will decide the Pull-In rule action
			 */
			int size = disabledOpFileAccessList.size()
					+ disabledOpRegistryAccessList.size()
					+ disabledOpProcessAccessList.size()
					+ disabledOpModuleAccessList.size();

			if (size > 0) {
				isSubRuleDisabled = true;
			}
			
			/**
			 * If the rule is enabled and at least one of the sub-rule is not enabled.
			 * Or if the rule is disabled, but it does not include block actions.
			 * need to update the rule and sub-rule.
			 */
			boolean ruleEnabled = rule.getOptEnable();
			// An enabled rule whose sub-rules are all enabled needs no change and is never added
			// to the result.
			if(!ruleEnabled || isSubRuleDisabled){
				// includeBlockAction is always false here because every block case continued
				// above. So a disabled rule that reaches this point is always enabled.
				if(!ruleEnabled && !includeBlockAction){
					System.out
						.println("SEPMigrationBlockDetector>>"
								+ "findMigrationADCRules"
								+ ">> All the sub-rule include ALLOW or DONOTHING actions, "
								+ "set the rule as enabled, rule name is:"
								+ rule.getName() + ", id=" + rule.getId());
					rule.setOptEnable(true);
					needMigration = true;
				}
				
				// enable the disabled OpFileAccess
				boolean fileAccessResult = processDiabledOpFileAccessList(disabledOpFileAccessList, rule);
				
				// enable the disabled OpRegistryAccess
				boolean registryAccessResult = processDisabledOpRegistryAccessList(disabledOpRegistryAccessList, rule);
				
				// enable the disabled OpProcessAccess
				boolean processAccessReult = processDisabledOpProcessAccessList(disabledOpProcessAccessList, rule);
				
				// enable the disabled OpModuleAccess
				boolean moduleAccessResult = processDisabledModuleAccessList(disabledOpModuleAccessList, rule);
				
				// All four helpers have already run by this point, so each category is updated
				// even when an earlier one already changed something.
				needMigration = needMigration 
						|| fileAccessResult 
						|| registryAccessResult 
						|| processAccessReult
						|| moduleAccessResult;
				
				if(needMigration){
					System.out.println("SEPMigrationBlockDetector>>" + "findMigrationADCRules"
							+ ">> Add rule [" + rule.getName() + ", id="
							+ rule.getId()
							+ "] to migration List for further upate.");
					migrationdRuleList.add(rule);
				}
			}
		}

		return migrationdRuleList;
	}
	
	/**
	 * process the file access rules.
	 * 
	 * @param fileAccessList
	 *            : the origional file access list
	 * @param disabledOpFileAccessList
	 *            : the disabled file access list, will collect the disabled
	 *            file access rules to this param
	 * @return includeBlockAction : false means no block actions, otherwise
	 *         return true
	 */
	private boolean processOpFileAccessList(
			Vector<OpFileAccess> fileAccessList,
			Map<Integer, OpFileAccess> disabledOpFileAccessList) {
		// An unset optional enable falls back to the default enable. The loop returns at the first
		// enabled sub-rule with a block action. Disabled sub-rules collected before that stay in
		// the map, but the caller then skips the rule.
		boolean includeBlockAction = false;
		boolean enabled = false;
		int len = fileAccessList.size();
		for (int i = 0; i < len; i++) {
			OpFileAccess fileAccess = fileAccessList.get(i);
			if(fileAccess != null){
				// get the enabled state of OpFileAccess value
				if (fileAccess.getOptEnable() == null) {
					enabled = fileAccess.getDefEnable();
				} else {
					enabled = fileAccess.getOptEnable();
				}
	
				// Disabled sub-rules are not checked for block actions here. Their actions are
				// judged later, when deciding whether to enable them.
				if (!enabled) {
					// collect the disabled OpFileAccess
					disabledOpFileAccessList.put(i, fileAccess);
				} else {
					// make sure that the sub-rule don't has other action values
					includeBlockAction = detectBlockActionFromFileAccess(fileAccess);
					if (includeBlockAction) {
						return includeBlockAction;
					}
				}
			}
		}

		return includeBlockAction;
	}

	/**
	 * process the registry access rules
	 * 
	 * @param registryAccessList
	 *            : the original OpRegistryAccess list
	 * @param disabledOpRegistryAccessList
	 *            : the disabled OpRegistryAccess list, will collect the
	 *            disabled registry access rules to this param
	 */
	private boolean processOpRegistryAccessList(
			Vector<OpRegistryAccess> registryAccessList,
			Map<Integer, OpRegistryAccess> disabledOpRegistryAccessList) {
		boolean includeBlockAction = false;
		boolean enabled = false;
		int len = registryAccessList.size();
		for (int i = 0; i < len; i++) {
			OpRegistryAccess registryAccess = registryAccessList.get(i);
			if(registryAccess != null){
				// get the enabled state of OpRegistryAccess value
				if (registryAccess.getOptEnable() == null) {
					enabled = registryAccess.getDefEnable();
				} else {
					enabled = registryAccess.getOptEnable();
				}
	
				if (!enabled) {
					// collect the disabled OpRegistryAccess
					disabledOpRegistryAccessList.put(i, registryAccess);
				} else {
					// make sure that the sub-rule don't has other action values
					includeBlockAction = detectBlockActionFromRegistryAccess(registryAccess);
					if (includeBlockAction) {
						return includeBlockAction;
					}
				}
			}
		}
		return includeBlockAction;
	}

	/**
	 * process the process access rules
	 * 
	 * @param processAccessList
	 *            : the original process access list
	 * @param disabledOpProcessAccessList
	 *            : the disabled process access list, will collect the disabled
	 *            process access rules to this param
	 */
	private boolean processOpProcessAccessList(
			Vector<OpProcessAccess> processAccessList,
			Map<Integer, OpProcessAccess> disabledOpProcessAccessList) {
		boolean includeBlockAction = false;
		boolean enabled = false;
		int len = processAccessList.size();
		for (int i = 0; i < len; i++) {
			OpProcessAccess processAccess = processAccessList.get(i);

			if(processAccess != null){
				// get the enabled state of OpProcessAccess value
				if (processAccess.getOptEnable() == null) {
					enabled = processAccess.getDefEnable();
				} else {
					enabled = processAccess.getOptEnable();
				}
	
				if (!enabled) {
					// collect the disabled OpProcessAccess
					disabledOpProcessAccessList.put(i, processAccess);
				} else {
					// make sure that the sub-rule don't has other action values
					includeBlockAction = detectBlockActionFromProcessAccess(processAccess);
					if (includeBlockAction) {
						return includeBlockAction;
					}
				}
			}
		}

		return includeBlockAction;
	}

	/**
	 * process the module access rules
	 * 
	 * @param moduleAccessList
	 *            : the original module access list
	 * @param disabledOpModuleAccessList
	 *            : the disabled module access list, will collect the disabled
	 *            module access rules to this param
	 */
	private boolean processOpModuleAccessList(
			Vector<OpModuleAccess> moduleAccessList,
			Map<Integer, OpModuleAccess> disabledOpModuleAccessList) {
		boolean includeBlockAction = false;
		boolean enabled = false;
		int len = moduleAccessList.size();
		for (int i = 0; i < len; i++) {
			OpModuleAccess moduleAccess = moduleAccessList.get(i);

			if(moduleAccess != null){
				// get the enabled state of OpModuleAccess value
				if (moduleAccess.getOptEnable() == null) {
					// Module access has no default-enable fallback. An unset flag counts as
					// enabled, so its load action is checked for blocks.
					enabled = true;
				} else {
					enabled = moduleAccess.getOptEnable();
				}
	
				if (!enabled) {
					// collect the disabled OpModuleAccess
					disabledOpModuleAccessList.put(i, moduleAccess);
				} else {
					// make sure that the sub-rule don't has other action values
					includeBlockAction = detectBlockActionFromModuleAccess(moduleAccess);
					if (includeBlockAction) {
						return includeBlockAction;
					}
				}
			}
		}

		return includeBlockAction;
	}

	/**
	 * process the disabled OpFileAccess list, set the sub-rule as enabled
	 * 
	 * @param disabledOpFileAccessList
	 *            : the disabled OpFileAccess list
	 * @param rule
	 *            : full app rule
	 */
	private boolean processDiabledOpFileAccessList(
			Map<Integer, OpFileAccess> disabledOpFileAccessList, OpAppRule rule) {
		// The map holds only sub-rules the scan found disabled. Returns true if at least one of
		// them was enabled. A sub-rule with neither a read nor a write action stays disabled.
		boolean result = false;
		int count = 0;
		for (Map.Entry<Integer, OpFileAccess> entry : disabledOpFileAccessList
				.entrySet()) {
			OpFileAccess fileAccess = entry.getValue();
			boolean update = false;

			OpFileRead read = fileAccess.getOptOpFileRead();
			OpFileWrite write = fileAccess.getOptOpFileWrite();
			
			/**
			 * Verify if the action of read is allowed or do nothing
			 */
			if (null != read) {
				OpAction action = read.getOpAction();
				// Every present read is expected to carry an OpAction, since a null action throws
				// here.
				if (action.getAction().equals(OpAction.ALLOW)
						|| action.getAction().equals(OpAction.DONOTHING)) {
					update = true;
				} else {
					update = false;
				}
			}
			
			/**
			 * Verify if the action of write is allow or do nothing
			 */
			if (null != write) {
				OpAction action = write.getOpAction();
				if (action.getAction().equals(OpAction.ALLOW)
						|| action.getAction().equals(OpAction.DONOTHING)) {
					update = true;
				}else{
					update = false;
				}
			}

			/**
			 * When the action checked last (write, else read) is allowed or
			 * do nothing, enable it.
			 */
			if (update) {
				fileAccess.setOptEnable(true);
				count++;
				System.out.println("SEPMigrationBlockDetector>>"
						+ "findMigrationADCRules"
						+ ">> Update OpFileAccess[" + fileAccess.getName()
						+ "] as enabled for rule:" + rule.getName() + ", id="
						+ rule.getId());
			}
		}

		if (count > 0) {
			result = true;
		}

		return result;
	}

	/**
	 * process the registry access rules and set the registry rule as enabled
	 * 
	 * @param disabledOpRegistryAccessList
	 *            : the disabled OpRegistryAccess list
	 * @param rule
	 *            : full app rule
	 */
	private boolean processDisabledOpRegistryAccessList(
			Map<Integer, OpRegistryAccess> disabledOpRegistryAccessList,
			OpAppRule rule) {
		boolean result = false;
		int count = 0;
		for (Map.Entry<Integer, OpRegistryAccess> entry : disabledOpRegistryAccessList.entrySet()) {
			OpRegistryAccess registryAccess = entry.getValue();

			OpRegistryRead read = registryAccess.getOptOpRegistryRead();
			OpRegistryWrite write = registryAccess.getOptOpRegistryWrite();

			boolean update = false;
			/**
			 * Check if action of read is ALLOW or do nothing
			 */
			if (null != read) {
				OpAction action = read.getOpAction();
				if (action.getAction().equals(OpAction.ALLOW)
						|| action.getAction().equals(OpAction.DONOTHING)) {
					update = true;
				} else {
					update = false;
				}
			}
			
			/**
			 * Check if action of write is ALLOW or do nothing
			 */
			if (null != write) {
				// As for files, the write result replaces the read result. A non-allow read with
				// an allowed write still enables the sub-rule, and read decides alone only when
				// write is absent.
				OpAction action = write.getOpAction();
				if (action.getAction().equals(OpAction.ALLOW)
						|| action.getAction().equals(OpAction.DONOTHING)) {
					update = true;
				} else {
					update = false;
				}
			}

			if (update) {
				registryAccess.setOptEnable(true);
				count++;
				System.out.println("SEPMigrationBlockDetector>>"
						+ "findMigrationADCRules"
						+ ">> Update OpRegistryAccess["
						+ registryAccess.getName()
						+ "] as enabled for rule:" + rule.getName() + ", id="
						+ rule.getId());
			}
		}
		if(count > 0){
			result = true;
		}
		return result;
	}

	/**
	 * process the disabled OpProcessAccess list, set the sub-rule as enabled
	 * 
	 * @param disabledOpProcessAccessList
	 *            : the disabled OpProcessAccess list
	 * @param rule
	 *            : full app rule
	 */
	private boolean processDisabledOpProcessAccessList(
			Map<Integer, OpProcessAccess> disabledOpProcessAccessList,
			OpAppRule rule) {
		boolean result = false;
		int count = 0;
		for (Map.Entry<Integer, OpProcessAccess> entry : disabledOpProcessAccessList.entrySet()) {
			OpProcessAccess processAccess = entry.getValue();

			OpCreateProcess create = processAccess.getOptOpCreateProcess();
			OpTerminateProcess terminate = processAccess
					.getOptOpTerminateProcess();

			boolean update = false;

			/**
			 * Check if action of create is ALLOW or do nothing
			 */
			if (create != null) {
				OpAction action = create.getOpAction();
				if (action.getAction().equals(OpAction.ALLOW)
						|| action.getAction().equals(OpAction.DONOTHING)) {
					update = true;
				} else {
					update = false;
				}
			}

			/**
			 * Check if the action of terminate is ALLOW or do nothing
			 */
			if (terminate != null) {
				// The terminate result replaces the create result in the same way. Create decides
				// alone only when terminate is absent.
				OpAction action = terminate.getOpAction();
				if (action.getAction().equals(OpAction.ALLOW)
						|| action.getAction().equals(OpAction.DONOTHING)) {
					update = true;
				} else {
					update = false;
				}
			}

			if (update) {
				processAccess.setOptEnable(true);
				count++;
				System.out
						.println("SEPMigrationBlockDetector>>"
								+ "findMigrationADCRules"
								+ ">> Update OpProcessAccess["
								+ processAccess.getName()
								+ "] as enabled for rule:" + rule.getName()
								+ ", id=" + rule.getId());
			}
		}
		
		if(count > 0){
			result = true;
		}
		
		return result;
	}

	/**
	 * process the disabled module access list and set the sub-rule as enabled
	 * 
	 * @param disabledOpModuleAccessList
	 *            : the disabled module access list
	 * @param rule
	 *            : full app rule
	 */
	private boolean processDisabledModuleAccessList(
			Map<Integer, OpModuleAccess> disabledOpModuleAccessList,
			OpAppRule rule) {
		boolean result = false;
		int count = 0;
		for (Map.Entry<Integer, OpModuleAccess> entry : disabledOpModuleAccessList.entrySet()) {
			OpModuleAccess moduleAccess = entry.getValue();
			OpLoadModule load = moduleAccess.getOptOpLoadModule();
			
			boolean update = false;

			// A module sub-rule without a load action stays disabled.
			if (load != null) {
				OpAction action = load.getOpAction();
				if (action.getAction().equals(OpAction.ALLOW)
						|| action.getAction().equals(OpAction.DONOTHING)) {
					update = true;
				}
			}

			if (update) {
				moduleAccess.setOptEnable(true);
				count++;
				System.out
						.println("SEPMigrationBlockDetector>>"
								+ "findMigrationADCRules"
								+ ">> Update OpModuleAccess["
								+ moduleAccess.getName()
								+ "] as enabled for rule:" + rule.getName()
								+ ", id=" + rule.getId());
			}
		}
		
		if(count > 0){
			result = true;
		}
		
		return result;
	}

	/**
	 * @return true if the read or write action is neither ALLOW nor do nothing
	 */
	private boolean detectBlockActionFromFileAccess(OpFileAccess fileAccess) {
		// A null sub-rule counts as having no block action. Read is checked before write, and the
		// first action that is neither ALLOW nor DONOTHING returns at once.
		boolean result = false;
		if(fileAccess == null){
			return result;
		}
		
		OpFileRead read = fileAccess.getOptOpFileRead();
		OpFileWrite write = fileAccess.getOptOpFileWrite();
		
		if (null != read) {
			OpAction action = read.getOpAction();
			if (!action.getAction().equals(OpAction.ALLOW)
					&& !action.getAction().equals(OpAction.DONOTHING)) {
				// The try covers only the log line. A failure while building the message is
				// printed, and the result is still true.
				try {
					System.out
							.println("SEPMigrationBlockDetector>>detectBlockActionFromFileAccess>> "
									+ "Detect other actions value:"
									+ action.getActionValue()
									+ " from OpFileRead, this sub rule:"
									+ fileAccess.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else{
				result = false;
			}
		}
		
		if (null != write) {
			OpAction action = write.getOpAction();
			if (!action.getAction().equals(OpAction.ALLOW)
					&& !action.getAction().equals(OpAction.DONOTHING)) {
				try {
					System.out
							.println("SEPMigrationBlockDetector>>detectBlockActionFromFileAccess>> "
									+ "Detect other actions value:"
									+ action.getActionValue()
									+ " from OpFileWrite, this sub rule:"
									+ fileAccess.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else{
				result = false;
			}
		}
		
		return result;
	}

	/**
	 * @return true if the read or write action is neither ALLOW nor do nothing
	 */
	private boolean detectBlockActionFromRegistryAccess(
			OpRegistryAccess registryAccess) {
		boolean result = false;
		if(registryAccess == null){
			return result;
		}
		
		OpRegistryRead read = registryAccess.getOptOpRegistryRead();
		OpRegistryWrite write = registryAccess.getOptOpRegistryWrite();
		if (null != read) {
			OpAction action = read.getOpAction();
			if (!action.getAction().equals(OpAction.ALLOW)
					&& !action.getAction().equals(OpAction.DONOTHING)) {
				try {
					System.out
							.println("SEPMigrationBlockDetector>>detectBlockActionFromRegistryAccess>> "
									+ "Detect other actions value:"
									+ action.getActionValue()
									+ " from OpRegistryRead, this sub rule:"
									+ registryAccess.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else{
				result = false;
			}
		}

		if (null != write) {
			OpAction action = write.getOpAction();
			if (!action.getAction().equals(OpAction.ALLOW)
					&& !action.getAction().equals(OpAction.DONOTHING)) {
				try {
					System.out.println("SEPMigrationBlockDetector>>"
							+ "detectBlockActionFromRegistryAccess"
							+ ">> Detect other actions value:"
							+ action.getActionValue()
							+ " from OpRegistryWrite, this sub rule:"
							+ registryAccess.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else{
				result = false;
			}
		}

		return result;
	}

	/**
	 * @return true if the create or terminate action is neither ALLOW nor do
	 *         nothing
	 */
	private boolean detectBlockActionFromProcessAccess(
			OpProcessAccess processAccess) {
		boolean result = false;
		if(processAccess == null){
			return result;
		}
		
		OpCreateProcess create = processAccess.getOptOpCreateProcess();
		OpTerminateProcess terminate = processAccess
				.getOptOpTerminateProcess();

		if (create != null) {
			OpAction action = create.getOpAction();
			if (!action.getAction().equals(OpAction.ALLOW)
					&& !action.getAction().equals(OpAction.DONOTHING)) {
				try {
					System.out
							.println("SEPMigrationBlockDetector>>detectBlockActionFromProcessAccess>> "
									+ "Detect other actions value:"
									+ action.getActionValue()
									+ " from OpCreateProcess, this sub rule:"
									+ processAccess.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else{
				result = false;
			}
		}

		if (terminate != null) {
			OpAction action = terminate.getOpAction();
			if (!action.getAction().equals(OpAction.ALLOW)
					&& !action.getAction().equals(OpAction.DONOTHING)) {
				try {
					System.out
							.println("SEPMigrationBlockDetector>>detectBlockActionFromProcessAccess>> "
									+ "Detect other actions value:"
									+ action.getActionValue()
									+ " from OpTerminateProcess, this sub rule:"
									+ processAccess.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else{
				result = false;
			}
		}

		return result;
	}

	/**
	 * @return true if the load action is neither ALLOW nor do nothing
	 */
	private boolean detectBlockActionFromModuleAccess(
			OpModuleAccess moduleAccess) {
		boolean result = false;
		if(moduleAccess == null){
			return result;
		}
		
		OpLoadModule load = moduleAccess.getOptOpLoadModule();
		if (load != null) {
			OpAction action = load.getOpAction();
			if (!action.getAction().equals(OpAction.ALLOW)
					&& !action.getAction().equals(OpAction.DONOTHING)) {
				try {
					System.out
							.println("SEPMigrationBlockDetector>>detectBlockActionFromModuleAccess>> "
									+ "Detect other actions value:"
									+ action.getActionValue()
									+ " from OpLoadModule, this sub rule:"
									+ moduleAccess.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else{
				result = false;
			}
		}

		return result;
	}

	/**
	 * Reuses the cache from an earlier needExclusions call when there is one, so the rulesets are
	 * not searched again. Policy changes made after that call are not seen here.
	 */
	public boolean addExclusions() {
		boolean added = false;

		if (needExclusionRuleListCache == null) {
			needExclusions();
		}

		for (OpAppRule rule : this.needExclusionRuleListCache) {
			// This uses |= rather than ||, so every cached rule is given its exclusions, not just
			// the rules up to the first one that changed.
			added |= SEPMigrationProcessMatcher.addExclusionForSEPMigration(rule);
		}
		return added;
	}

	/**
	 * search SEP AC1 block rules by their name, and return them
	 */
	protected static ArrayList<OpAppRule> findSEPBlockRulesByName(ArrayList<OpAppProtectionBlock> rulesetList) {
		ArrayList<OpAppRule> ruleList = new ArrayList<OpAppRule>();

		if (rulesetList != null) {
			for (OpAppProtectionBlock ruleset : rulesetList) {
				for (OpAppRule rule : ruleset.getOpAppRule()) {
					// check the block SEP rules
					if ("Protect client files and registry keys".equalsIgnoreCase(rule.getName()) || rule.getName().equalsIgnoreCase(getAC1ProProtectSEPFileRegI18nName())) {
						ruleList.add(rule);
					}
				}
			}
		}
		return ruleList;
	}

	/**
	 * search the allow client processes rules by their name, and return them
	 */
	protected static List<OpAppRule> findAllowClientProcessesRules(List<OpAppProtectionBlock> rulesetList) {
		ArrayList<OpAppRule> ruleList = new ArrayList<OpAppRule>();

		if (rulesetList != null) {
			for (OpAppProtectionBlock ruleset : rulesetList) {
				for (OpAppRule rule : ruleset.getOpAppRule()) {
					// check the allow SEP rules
					if ("Allow client processess".equalsIgnoreCase(rule.getName()) || rule.getName().equalsIgnoreCase(getAllowClientProcessesI18nName())) {
						ruleList.add(rule);
					}
				}
			}
		}
		return ruleList;
	}

	protected static String getAC1ProProtectSEPFileRegI18nName() {
		// Localized form of the name matched in findSEPBlockRulesByName.
		return MessageResources.getInstance().getString("com.ralrora.scm.util.template.template", "$$I18N.DefaultSPlcyTp.OpAppRule.2.NAME$$");
	}

	protected static String getAllowClientProcessesI18nName() {
		// Localized form of the name matched in findAllowClientProcessesRules.
		return MessageResources.getInstance().getString("com.ralrora.scm.util.template.template", "$$I18N.DefaultSPlcyTp.OpAppRule.1.NAME$$");
	}

	/**
	 * search SEP AC1 rules by its content
	 */
	protected static ArrayList<OpAppRule> findSuspectedAC1Rules(ArrayList<OpAppProtectionBlock> allRulesets) {
		// A rule is suspected when any file sub-rule matches the file block pattern, or else any
		// registry sub-rule matches. Rules without a permission list are never suspected. Unlike
		// the name searches, this method requires a non-null ruleset list.
		ArrayList<OpAppRule> suspsectedRuleList = new ArrayList<OpAppRule>();
		for (OpAppProtectionBlock ruleset : allRulesets) {
			for (OpAppRule rule : ruleset.getOpAppRule()) {

				// search by content
				boolean suspsected = false;
				if (rule.getOpPermissionList() != null) {
					for (OpFileAccess opFileAccess : rule.getOpPermissionList().getOpFileAccess()) {
						if (SEPMigrationFileMatcher.blockMatch(opFileAccess)) {
							suspsected = true;
							break;

						}
					}

					// Registry sub-rules are scanned only when no file sub-rule matched, since one
					// match is enough.
					if (!suspsected) {
						for (OpRegistryAccess opRegistryAccess : rule.getOpPermissionList().getOpRegistryAccess()) {
							if (SEPMigrationRegMatcher.blockMatch(opRegistryAccess)) {
								suspsected = true;
								break;

							}
						}
					}
					if (suspsected) {
						suspsectedRuleList.add(rule);
					}
				}
			}
		}
		return suspsectedRuleList;
	}
}
