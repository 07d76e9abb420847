/*
 * Upgrades an application-protection policy in place so that rule lists matching names through the
 * SEP 11 install-path registry key also gain an entry for the SEP 12 base-directory key.
 * upgradeOpAppProtectionPolicies walks each enforced block and each rule in it, handing the rule
 * to four fixers: one for the rule's own process-image lists and three for the file, process and
 * module targets of its permission list. Each fixer scans one match or no-match list at a time for
 * the two kinds of key string, and when only the SEP 11 kind is present it appends a single new
 * entity that createOpFileNameMatchEntity builds from the last SEP 11 entity seen in that list.
 * The methods share nothing but the string constants, and each returns whether it added anything,
 * so the entry point can report whether the policy was changed.
 */
package com.ralrora.scm.common.osprotect;

import com.ralrora.scm.common.configobject.schema.EnforcedAppProtectionBlockArray;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpModuleMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcess;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpProcessMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpTargetFile;
import com.ralrora.scm.common.configobject.schema.OpTargetModule;
import com.ralrora.scm.common.configobject.schema.OpTargetProcess;
import com.ralrora.scm.common.configobject.schema.ProcessImageMatch;
import com.ralrora.scm.common.configobject.schema.ProcessImageNoMatch;
import com.ralrora.scm.common.configobject.schema.TargetFileMatch;
import com.ralrora.scm.common.configobject.schema.TargetFileNoMatch;
import com.ralrora.scm.common.configobject.schema.TargetModuleMatch;
import com.ralrora.scm.common.configobject.schema.TargetModuleNoMatch;
import com.ralrora.scm.common.configobject.schema.TargetProcessMatch;
import com.ralrora.scm.common.configobject.schema.TargetProcessNoMatch;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SEP12SupportForADCPolicy {

	/**
	 * Key string written into every added entity. It starts with PREFIX_FORSEP12 and contains
	 * KEYWORD_FORSEP12, so on a later run the added entity is itself recognised as the SEP 12 kind
	 * and the list is not extended again.
	 */
	private static final String KEYSTRING_FORSEP12 =
		"#HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\SysPlant\\" +
		"SysFer\\SEPBaseDir#*\\*";
	/**
	 * A key string counts as the SEP 11 kind only if it starts with PREFIX_FORSEP11 and contains
	 * this keyword anywhere; both tests are case-sensitive, since they use String.startsWith and
	 * indexOf.
	 */
	private static final String KEYWORD_FORSEP11 = "smc_install_path";
	/**
	 * A key string counts as the SEP 12 kind only if it starts with PREFIX_FORSEP12 and contains
	 * this keyword. Because the checks are independent, a string meeting neither pair is ignored,
	 * and one list may hold both kinds.
	 */
	private static final String KEYWORD_FORSEP12 = "SEPBaseDir";
	private static final String PREFIX_FORSEP11 =
		"#HKEY_LOCAL_MACHINE\\SOFTWARE";
	private static final String PREFIX_FORSEP12 =
		"#HKEY_LOCAL_MACHINE\\SYSTEM";

	/**
	 * Returns true if any rule received at least one new entity, false otherwise, including when
	 * the policy or its rule system is null. The policy object is changed directly; nothing is
	 * copied.
	 */
	public static boolean upgradeOpAppProtectionPolicies(OpAppProtectionPolicy optPolicy)
	{
		boolean updatePolicy = false;
		
		// Short-circuit order matters here: the rule system is only read after the policy is known
		// to be non-null.
		if(null == optPolicy || null == optPolicy.getOptAppProtectionRuleSystem())
			return false;
		
		EnforcedAppProtectionBlockArray array = optPolicy.getOptAppProtectionRuleSystem()
				.getOptEnforcedAppProtectionBlockArray();
		if(array != null)
		{
			// Each entry in the vector wraps at most one protection block; entries whose block is
			// null are passed over.
			Vector<OpAppProtBlockEntity> allEntity = array.getOpAppProtBlockEntity();			
			for(Iterator<OpAppProtBlockEntity> it = allEntity.iterator(); it.hasNext();)
			{
				OpAppProtBlockEntity entity = it.next();
				OpAppProtectionBlock block = entity.getOptOpAppProtectionBlock();
				if(block != null)
				{
					List<OpAppRule> rules = block.getOpAppRule();
					 for(OpAppRule rule : rules)
					 {
						 // Called before the permission-list check so that a rule's process-image
						 // lists are upgraded even when the rule has no permission list.
						 boolean updateOpProcess = fixOpProcess(rule);		
						 
						 // The three fixers below read rule.getOpPermissionList() without a null
						 // check, so this skip must stay ahead of them.
						 if(null == rule.getOpPermissionList())
							 continue;						 						 						 
						 
						 // The fixers are called as separate statements rather than inside the
						 // condition below; putting them in the || chain would let
						 // short-circuiting stop the later ones from running once an earlier one
						 // returned true.
						 boolean updateOpFileAccess = fixOpFileAccess(rule); 
						 boolean updateOpProcessAccess = fixOpProcessAccess(rule);
						 boolean updateOpModuleAccess = fixOpModuleAccess(rule);					 						 
						 // One true from any fixer on any rule makes the whole call report a
						 // change; later rules are still processed.
						 if(updateOpProcess 
							|| updateOpFileAccess 
							|| updateOpProcessAccess 
							|| updateOpModuleAccess)
							updatePolicy = true;
					 }						 
				}
			}			
		}
		
		return updatePolicy;
	}
	
	/**
	 * Handles the rule's own OpProcess, treating the image-match list and the image-no-match list
	 * separately. Returns true if either list received a new entity; a null OpProcess or a null
	 * list leaves that part untouched.
	 */
	private static boolean fixOpProcess(OpAppRule rule)
	{
		// Flags record which key kinds were seen in the list currently being scanned; they are
		// reset before the second list so one list's findings never decide the other's.
		boolean existSmcInstallPath = false;
		boolean existSEPBaseDir = false;
		boolean updatePolicy = false;
		// Template for the new entity. It is only read when existSmcInstallPath was set during the
		// same list's scan, which also assigns it, so it is non-null whenever it is used.
		OpFileNameMatchEntity sep11OpFileNameMatchEntity = null;
		OpProcess opProcess = rule.getOpProcess();
		if(null != opProcess)
		{
			ProcessImageMatch optProcessImageMatch = opProcess.getOptProcessImageMatch();
			if(null != optProcessImageMatch)
			{
				List<OpProcessMatchEntity> matchEntities = optProcessImageMatch.getOpProcessMatchEntity();
				// Entities without a file-name match entity carry no key string and are skipped.
				// When several SEP 11 entities exist, the last one scanned becomes the template.
				for(OpProcessMatchEntity matchEntity : matchEntities)
				{
					if(matchEntity.getOptOpFileNameMatchEntity() != null)
					{								
						String keyStringForSep11 = matchEntity.getOptOpFileNameMatchEntity()
							.getKeyString();
						if((null != keyStringForSep11) 
							&& (keyStringForSep11.startsWith(PREFIX_FORSEP11))
							&& (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1))
						{
							existSmcInstallPath = true;
							sep11OpFileNameMatchEntity = matchEntity.getOptOpFileNameMatchEntity();
						} 
						// Not an else-branch: both tests run on every string, so one string could
						// set both flags. For example, a list holding one SEP 11 string and one
						// SEP 12 string ends with both flags true, and nothing is added.
						if((null != keyStringForSep11) 
							&& (keyStringForSep11.startsWith(PREFIX_FORSEP12))
							&& (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1))
							existSEPBaseDir = true;						
					} 
				}																						
				// Adds at most one entity per list, and only after the scan has finished. For
				// example, a list with two SEP 11 strings and no SEP 12 string gets exactly one
				// new entity, copied from the second SEP 11 entity.
				if(existSmcInstallPath && !existSEPBaseDir)
				{									
					OpProcessMatchEntity matchEntity = new OpProcessMatchEntity();
					OpFileNameMatchEntity fileNameMatchentity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);								
					matchEntity.setOptOpFileNameMatchEntity(fileNameMatchentity);
					optProcessImageMatch.addOpProcessMatchEntity(matchEntity);
					updatePolicy = true;
					System.out.println("fixAppProtectPolicyForSEP11>> Add a match entity into OpProcess->"
						+ "OptProcessImageMatch->OpProcessMatchEntity->OpFileNameMatchEntity of rule: " 
						+ rule.getName());
				} 
			}
			
			// Reset so that the no-match list is judged only on its own contents; the template
			// variable keeps its old value, but the flag guard below means it is only used if it
			// was reassigned in this scan.
			existSmcInstallPath = false;
			existSEPBaseDir = false;
			ProcessImageNoMatch optProcessImageNoMatch = opProcess.getOptProcessImageNoMatch();
			if(null != optProcessImageNoMatch)
			{
				List<OpProcessMatchEntity> noMatchEntities = optProcessImageNoMatch.getOpProcessMatchEntity();
				for(OpProcessMatchEntity matchEntity : noMatchEntities)
				{
					if(matchEntity.getOptOpFileNameMatchEntity() != null)
					{								
						String keyStringForSep11 = matchEntity.getOptOpFileNameMatchEntity()
							.getKeyString();
						if((null != keyStringForSep11) 
							&& (keyStringForSep11.startsWith(PREFIX_FORSEP11))
							&& (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1))
						{
							existSmcInstallPath = true;
							sep11OpFileNameMatchEntity = matchEntity.getOptOpFileNameMatchEntity();
						} 
						if((null != keyStringForSep11) 
							&& (keyStringForSep11.startsWith(PREFIX_FORSEP12))
							&& (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1))
							existSEPBaseDir = true;						
					} 
				}																						
				if(existSmcInstallPath && !existSEPBaseDir)
				{									
					OpProcessMatchEntity matchEntity = new OpProcessMatchEntity();
					OpFileNameMatchEntity fileNameMatchentity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);								
					matchEntity.setOptOpFileNameMatchEntity(fileNameMatchentity);
					optProcessImageNoMatch.addOpProcessMatchEntity(matchEntity);
					updatePolicy = true;
					// Progress is printed to standard output rather than logged; the rule name
					// identifies which rule changed.
					System.out.println("fixAppProtectPolicyForSEP11>> Add a match entity into OpProcess->"
						+ "OptProcessImageNoMatch->OpProcessMatchEntity of rule: " 
						+ rule.getName());
				} 
			}
		}
		
		return updatePolicy;
	}
	
	/**
	 * Same scan-and-append rule as fixOpProcess, applied to the match and no-match lists of every
	 * file-access target in the permission list. The caller guarantees the permission list is
	 * non-null.
	 */
	private static boolean fixOpFileAccess(OpAppRule rule)
	{
		List<OpFileAccess> listOfFileAccess = rule.getOpPermissionList().getOpFileAccess();
		boolean existSmcInstallPath = false;
		boolean existSEPBaseDir = false;
		boolean updatePolicy = false;
		OpFileNameMatchEntity sep11OpFileNameMatchEntity = null;
		OpTargetFile opTargetFile = null;			
		// Each access entry is judged on its own; a SEP 12 string found under one entry does not
		// stop another entry's list from being extended.
		for(OpFileAccess opFileAccess: listOfFileAccess)
		{
			opTargetFile = opFileAccess.getOpTargetFile();
			// An access entry without a target file has no lists to fix, so it is skipped.
			if(null == opTargetFile) 
				continue;
			
			TargetFileMatch targetFileMatch = opTargetFile.getOptTargetFileMatch();
			if(null != targetFileMatch)
			{
				// Reset for every list, because the flags are declared outside the loop and would
				// otherwise carry a previous entry's or list's result forward.
				existSmcInstallPath = false;
				existSEPBaseDir = false;
				List<OpFileMatchEntity> listOfOpFileMatchEntity 
					= targetFileMatch.getOpFileMatchEntity();
				for(OpFileMatchEntity opFileMatchEntity : listOfOpFileMatchEntity)
				{
					// Entities without a file-name match entity are skipped, so a list containing
					// only such entities never triggers an addition.
					if(null == opFileMatchEntity.getOptOpFileNameMatchEntity())
						continue;						
					String keyStringForSep11 
						= opFileMatchEntity.getOptOpFileNameMatchEntity().getKeyString();
					if((null != keyStringForSep11) 
							&& (keyStringForSep11.startsWith(PREFIX_FORSEP11))
							&& (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1))
					{
						existSmcInstallPath = true;
						sep11OpFileNameMatchEntity = opFileMatchEntity.getOptOpFileNameMatchEntity();
					}
					if((null != keyStringForSep11) 
					 	&& (keyStringForSep11.startsWith(PREFIX_FORSEP12))
					 	&& (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1))
						existSEPBaseDir = true;						
				}																					
				if(existSmcInstallPath && !existSEPBaseDir)
				{														
					OpFileMatchEntity matchEntity = new OpFileMatchEntity();
					OpFileNameMatchEntity fileNameMatchEntity 
						= createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
					matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
					targetFileMatch.addOpFileMatchEntity(matchEntity);
					updatePolicy = true;
					System.out.println("fixAppProtectPolicyForSEP11>> Add a match entity into"
						+ " OpPermissionList->OpTargetFile->OptTargetFileMatch of rule: " 
						+ rule.getName());																										
				}
			}
			// The no-match list is checked regardless of whether a match list exists; a target may
			// have either, both or neither.
			TargetFileNoMatch targetNoMatch = opTargetFile.getOptTargetFileNoMatch();
			if(null != targetNoMatch)
			{
				// Same per-list reset as for the match list, for the same reason.
				existSmcInstallPath = false;
				existSEPBaseDir = false;
				List<OpFileMatchEntity> listOfOpFileNoMatchEntity 
					= targetNoMatch.getOpFileMatchEntity();
				for(OpFileMatchEntity opFileMatchEntity : listOfOpFileNoMatchEntity)
				{
					if(null == opFileMatchEntity.getOptOpFileNameMatchEntity())
						continue;						
					String keyStringForSep11 
						= opFileMatchEntity.getOptOpFileNameMatchEntity().getKeyString();
					if((null != keyStringForSep11) 
							&& (keyStringForSep11.startsWith(PREFIX_FORSEP11))
							&& (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1))
					{
						existSmcInstallPath = true;
						sep11OpFileNameMatchEntity = opFileMatchEntity.getOptOpFileNameMatchEntity();
					}
					if((null != keyStringForSep11) 
					 	&& (keyStringForSep11.startsWith(PREFIX_FORSEP12))
					 	&& (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1))
						existSEPBaseDir = true;						
				}																					
				if(existSmcInstallPath && !existSEPBaseDir)
				{														
					OpFileMatchEntity matchEntity = new OpFileMatchEntity();
					OpFileNameMatchEntity fileNameMatchEntity 
						= createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
					matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
					targetNoMatch.addOpFileMatchEntity(matchEntity);
					updatePolicy = true;
					System.out.println("fixAppProtectPolicyForSEP11>> Add a match entity into"
						+ " OpPermissionList->OpTargetFile->OptTargetFileNoMatch of rule: " 
						+ rule.getName());							
				}
			}
		}
		
		// True if any access entry had any of its lists extended.
		return updatePolicy;
	}
	
	/**
	 * Applies the same upgrade to the process targets of the permission list: each OpProcessAccess
	 * target's match and no-match lists are scanned and extended independently.
	 */
	private static boolean fixOpProcessAccess(OpAppRule rule)
	{
		List<OpProcessAccess> listOfOpProcessAccess 
			= rule.getOpPermissionList().getOpProcessAccess();
		boolean existSmcInstallPath = false;
		boolean existSEPBaseDir = false;
		boolean updatePolicy = false;
		OpFileNameMatchEntity sep11OpFileNameMatchEntity = null;
		OpTargetProcess opTargetProcess = null;
		
		// Access entries without a target process are skipped; for the rest, both optional lists
		// are handled in turn.
		for(OpProcessAccess opProcessAccess: listOfOpProcessAccess)
		{
			opTargetProcess = opProcessAccess.getOpTargetProcess();
			if(null == opTargetProcess) 
				continue;				
			TargetProcessMatch targetProcessMatch 
				= opTargetProcess.getOptTargetProcessMatch();
			if(null != targetProcessMatch)
			{
				// Flags are cleared per list so a result from a previous access entry cannot block
				// or cause an addition here.
				existSmcInstallPath = false;
				existSEPBaseDir = false;
				List<OpProcessMatchEntity> listOfOpProcessMatchEntity 
					= targetProcessMatch.getOpProcessMatchEntity();
				for(OpProcessMatchEntity opProcessMatchEntity : listOfOpProcessMatchEntity)
				{
					if(null == opProcessMatchEntity.getOptOpFileNameMatchEntity())
						continue;						
					String keyStringForSep11 
						= opProcessMatchEntity.getOptOpFileNameMatchEntity()
							.getKeyString();
					if((null != keyStringForSep11) 
							&& (keyStringForSep11.startsWith(PREFIX_FORSEP11))
							&& (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1))
					{
						existSmcInstallPath = true;
						sep11OpFileNameMatchEntity = opProcessMatchEntity.getOptOpFileNameMatchEntity();
					}
					if((null != keyStringForSep11) 
					 	&& (keyStringForSep11.startsWith(PREFIX_FORSEP12))
					 	&& (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1))
						existSEPBaseDir = true;						
				}																					
				if(existSmcInstallPath && !existSEPBaseDir)
				{															
					OpProcessMatchEntity matchEntity = new OpProcessMatchEntity();
					OpFileNameMatchEntity fileNameMatchEntity 
						= createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
					matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
					targetProcessMatch.addOpProcessMatchEntity(matchEntity);
					updatePolicy = true;
					System.out.println("fixAppProtectPolicyForSEP11>> Add a match entity into"
						+ " OpPermissionList->OpTargetProcess->OptTargetProcessMatch of rule: " 
						+ rule.getName());
				}
			}
			// Handled after the match list and independently of it; an addition to the match list
			// does not affect this decision.
			TargetProcessNoMatch targetProcessNoMatch
				= opTargetProcess.getOptTargetProcessNoMatch();
			if(null != targetProcessNoMatch)
			{
				existSmcInstallPath = false;
				existSEPBaseDir = false;
				List<OpProcessMatchEntity> listOfOpProcessNoMatchEntity 
					= targetProcessNoMatch.getOpProcessMatchEntity();
				for(OpProcessMatchEntity opProcessMatchEntity : listOfOpProcessNoMatchEntity)
				{
					if(null == opProcessMatchEntity.getOptOpFileNameMatchEntity())
						continue;						
					String keyStringForSep11 
						= opProcessMatchEntity.getOptOpFileNameMatchEntity()
							.getKeyString();
					if((null != keyStringForSep11) 
							&& (keyStringForSep11.startsWith(PREFIX_FORSEP11))
							&& (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1))
					{
						existSmcInstallPath = true;
						sep11OpFileNameMatchEntity 
							= opProcessMatchEntity.getOptOpFileNameMatchEntity();
					}
					if((null != keyStringForSep11) 
					 	&& (keyStringForSep11.startsWith(PREFIX_FORSEP12))
					 	&& (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1))
						existSEPBaseDir = true;						
				}																					
				// At most one entity is appended, copied from the last SEP 11 entity in this
				// no-match list.
				if(existSmcInstallPath && !existSEPBaseDir)
				{																			
					OpProcessMatchEntity matchEntity = new OpProcessMatchEntity();
					OpFileNameMatchEntity fileNameMatchEntity 
						= createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
					matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
					targetProcessNoMatch.addOpProcessMatchEntity(matchEntity);
					updatePolicy = true;
					System.out.println("fixAppProtectPolicyForSEP11>> Add a match entity into"
						+ " OpPermissionList->OpTargetProcess->OptTargetProcessNoMatch of rule: " 
						+ rule.getName());
				}
			}
		}
		
		return updatePolicy;
	}
	
	/**
	 * Applies the same upgrade to the module targets of the permission list, scanning each
	 * OpTargetModule's match and no-match lists separately and appending one SEP 12 entity where
	 * only SEP 11 strings appear.
	 */
	private static boolean fixOpModuleAccess(OpAppRule rule)
	{
		List<OpModuleAccess> listOfOpModuleAccess
			= rule.getOpPermissionList().getOpModuleAccess();
		boolean existSmcInstallPath = false;
		boolean existSEPBaseDir = false;
		boolean updatePolicy = false;
		OpFileNameMatchEntity sep11OpFileNameMatchEntity = null;
		OpTargetModule opTargetModule = null;
		
		for(OpModuleAccess opModuleAccessObj: listOfOpModuleAccess)
		{
			opTargetModule	= opModuleAccessObj.getOpTargetModule();
			if(null == opTargetModule) 
				continue;
			// Both lists are optional; a null one is passed over without affecting the return
			// value.
			TargetModuleMatch targetModuleMatch = opTargetModule.getOptTargetModuleMatch();
			if(null != targetModuleMatch)
			{
				// Reset per list, as in the other fixers, since the flags live outside the loop.
				existSmcInstallPath = false;
				existSEPBaseDir = false;
				List<OpModuleMatchEntity> listOfOpModuleMatchEntity 
					= targetModuleMatch.getOpModuleMatchEntity();
				for(OpModuleMatchEntity opModuleMatchEntity : listOfOpModuleMatchEntity)
				{
					if(null == opModuleMatchEntity.getOptOpFileNameMatchEntity())
						continue;
					String keyStringForSep11 
						= opModuleMatchEntity.getOptOpFileNameMatchEntity().getKeyString();
					if((null != keyStringForSep11) 
							&& (keyStringForSep11.startsWith(PREFIX_FORSEP11))
							&& (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1))
					{
						existSmcInstallPath = true;
						sep11OpFileNameMatchEntity 
							= opModuleMatchEntity.getOptOpFileNameMatchEntity();
					}
					if((null != keyStringForSep11) 
					 	&& (keyStringForSep11.startsWith(PREFIX_FORSEP12))
					 	&& (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1))
						existSEPBaseDir = true;	
				}
				if(existSmcInstallPath && !existSEPBaseDir)
				{									
					OpModuleMatchEntity matchEntity = new OpModuleMatchEntity();
					OpFileNameMatchEntity fileNameMatchEntity
						= createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
					matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
					targetModuleMatch.addOpModuleMatchEntity(matchEntity);
					updatePolicy = true;
					System.out.println("fixAppProtectPolicyForSEP11>> Add a match entity into"
						+ " OpPermissionList->OpModuleAccess->OpTargetModule->OptTargetModuleMatch of rule: " 
						+ rule.getName());
				}
			}							
			TargetModuleNoMatch targetModuleNoMatch 
				= opTargetModule.getOptTargetModuleNoMatch();
			if(null != targetModuleNoMatch)
			{
				existSmcInstallPath = false;
				existSEPBaseDir = false;
				List<OpModuleMatchEntity> listOfOpModuleMatchEntity 
					= targetModuleNoMatch.getOpModuleMatchEntity();
				for(OpModuleMatchEntity opModuleMatchEntity : listOfOpModuleMatchEntity)
				{
					// Written as a nested if rather than a continue, but the effect is the same:
					// entities without a file-name match entity are ignored.
					if(null != opModuleMatchEntity.getOptOpFileNameMatchEntity())
					{
						String keyStringForSep11 
							= opModuleMatchEntity.getOptOpFileNameMatchEntity()
								.getKeyString();
						if((null != keyStringForSep11) 
								&& (keyStringForSep11.startsWith(PREFIX_FORSEP11))
								&& (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1))
						{
							existSmcInstallPath = true;
							sep11OpFileNameMatchEntity 
							= opModuleMatchEntity.getOptOpFileNameMatchEntity();
						}
						if((null != keyStringForSep11) 
						 	&& (keyStringForSep11.startsWith(PREFIX_FORSEP12))
						 	&& (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1))
							existSEPBaseDir = true;						
					}
				}																					
				// For example, a no-match list with one SEP 11 entity and one entity lacking a
				// file-name part still gets one added entity, because the second contributes to
				// neither flag.
				if(existSmcInstallPath && !existSEPBaseDir)
				{																			
					OpModuleMatchEntity matchEntity = new OpModuleMatchEntity();
					OpFileNameMatchEntity fileNameMatchEntity 
						= createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
					matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
					targetModuleNoMatch.addOpModuleMatchEntity(matchEntity);
					updatePolicy = true;
					System.out.println("fixAppProtectPolicyForSEP11>> Add a match entity into"
						+ " OpPermissionList->OpModuleAccess->OpTargetModule->OptTargetModuleNoMatch "
						+ "of rule: " 
						+ rule.getName());
				}
			}
		}
		
		return updatePolicy;
	}
	
	// Builds an entity with the SEP 12 key string, copying the other settings of the given SEP 11 entity.
	private static OpFileNameMatchEntity createOpFileNameMatchEntity(
		OpFileNameMatchEntity sep11OpFileNameMatchEntity)
	{
		// Callers pass only the template found in the same list's scan, so the argument is
		// non-null here; a null argument would fail at the first getter.
		OpFileNameMatchEntity fileNameMatchentity = new OpFileNameMatchEntity();								
		fileNameMatchentity.setKeyString(KEYSTRING_FORSEP12);
		// The settings other than the key string are taken from the SEP 11 entity, so the added
		// entry applies the same drive, device-class, device-instance, enable, method and
		// subdirectory settings as the one it sits beside.
		fileNameMatchentity.setOptDriveTypes(sep11OpFileNameMatchEntity.getOptDriveTypes());
		fileNameMatchentity.setOptEnableDriveTypes(sep11OpFileNameMatchEntity.getOptEnableDriveTypes());
		fileNameMatchentity.setOptEnableDeviceClassTypes(sep11OpFileNameMatchEntity.getOptEnableDeviceClassTypes());
		fileNameMatchentity.setOptDeviceClassTypes(sep11OpFileNameMatchEntity.getOptDeviceClassTypes());
		fileNameMatchentity.setOptDeviceInstanceTypes(sep11OpFileNameMatchEntity.getOptDeviceInstanceTypes());
		fileNameMatchentity.setOptEnableDeviceInstanceTypes(sep11OpFileNameMatchEntity.getOptEnableDeviceInstanceTypes());
		fileNameMatchentity.setOptEnable(sep11OpFileNameMatchEntity.getOptEnable());	
		fileNameMatchentity.setOptMethod(sep11OpFileNameMatchEntity.getOptMethod());
		fileNameMatchentity.setOptSearchSubdirectory(sep11OpFileNameMatchEntity.getOptSearchSubdirectory());
		
		// If copying the method value throws, the stack trace is printed and the entity is still
		// returned, with its other settings copied and the method value not set.
		try {
			fileNameMatchentity.setOptMethodValue(sep11OpFileNameMatchEntity.getOptMethodValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The new entity is not yet in any list; each caller wraps it in its own match-entity type
		// and appends it.
		return fileNameMatchentity;
	}
	
}
