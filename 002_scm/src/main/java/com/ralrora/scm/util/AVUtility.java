package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.ForwardedEvent;
import com.ralrora.scm.common.configobject.schema.LogHandling;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.util.template.Template;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class AVUtility {
	
	/**
	 * Created eagerly when the class loads.
	 */
	private static AVUtility singlton = new AVUtility();
	private Set<Long> validEventIdSet = new HashSet<> ();
	private AdminDefinedScan cachedAdminDefinedScan = null;
	private HashMap<String, Integer> mapGroupNameIndex = new HashMap<>(); 
	
	/**
	 * To construct a AVUtility instance
	 */
	private AVUtility() {
		// Event ids accepted by isSupported; filterUnsupportedEvents removes events with any other
		// id from a policy.
		long [] validEventIds = {
				2L, 3L, 4L, 5L, 6L, 7L, 12L, 13L, 14L, 16L,
				18L, 19L, 20L, 21L, 22L, 23L, 24L, 26L, 27L, 33L,
				39L, 40L, 45L, 46L, 47L, 48L, 49L, 50L, 51L, 54L,
				55L, 57L, 58L, 65L, 66L, 71L, 76L, 77L
		};
		for (int i = 0; i < validEventIds.length; i++) {
			validEventIdSet.add(validEventIds[i]);
		}
		//hard code the map
		mapGroupNameIndex.put("MacroVirusAction", 0);
		mapGroupNameIndex.put("NonMacroVirusAction", 1);
		mapGroupNameIndex.put("SecurityRisksAction", 2);
	}
	
	/**
	 * To get a AVUtility instance
	 * @return AVUtility
	 */
	public static AVUtility getInstance() {
		return singlton;
	}
	
	/**
	 * Filter unsupported events from given AV policy
	 * @param policy to be filtered
	 * @return A list of removed events, empty if no event was removed
	 */
	public ArrayList<ForwardedEvent> filterUnsupportedEvents(AvPolicy policy){
		ArrayList<ForwardedEvent> removedEvents = new ArrayList<> ();
		AvGeneral general = policy.getOptAvGeneral();
		if (general != null) {
			LogHandling logHandling = general.getLogHandling();
			for(ForwardedEvent event : logHandling.getForwardedEvent()) {
				if(!isSupported(event)) {
					logHandling.removeForwardedEvent(event);
					removedEvents.add(event);
				}
			}
		}
		
		return removedEvents;
	}
	
	/**
	 * There are 2 fields of quarantine: use default directory or set a directory.
	 * If the default directory is not used and no path value is set, the default directory is turned on.
	 * @param policy
	 * @return true if the quarantine settings were changed
	 */
	public boolean checkQuarantinePath(AvPolicy policy){
		boolean result=false;
		AvQuarantine q=policy.getOptAvQuarantine();
		
		if (q!=null){
			boolean useDefault=false;
			// An unset flag falls back to the default, then to false.
			if (q.getOptUseDefaultDirectory()!=null){
				useDefault=q.getOptUseDefaultDirectory();
			}else if (q.getDefUseDefaultDirectory()!=null){
				useDefault=q.getDefUseDefaultDirectory();
			}
			if (!useDefault){
				// A path made only of spaces counts as set.
				if (q.getOptQuarantineDirectory()==null||q.getOptQuarantineDirectory().length()<=0){
					//fix to default
					q.setOptUseDefaultDirectory(true);
					result = true;
				}
			}
		}
	
		return result;
	}
	
	/**
	 * To check if the event is supported
	 * @param event
	 * @return boolean
	 */
	public boolean isSupported(ForwardedEvent event) {
		return validEventIdSet.contains(event.getEventID());
	}
	
	/**
	 * steps:
	 * 1. check if there is corresponding action in apActions
	 * 2. if no corresponding action and remedy is set, apply default action to apActions.
	 * @param apActions
	 * @param securityRiskGroupName
	 * @param remedy
	 * @return true if apActions already had an action for the group
	 */
	public boolean checkSecurityRisksAction(ApActions apActions, String securityRiskGroupName, boolean remedy) {
		boolean hasSecurityRisksAction = false;

		if (apActions == null){
			return false;
		}
		
		// A legacy code for the group name is matched as well as the name itself, both ignoring
		// case. With no legacy code, the name stands in for both.
		String securityRiskGroupCode = com.ralrora.scm.util.DynaCatManipulationUtility.checkSecurityGroupLegacy(securityRiskGroupName);
		if (securityRiskGroupCode == null){
			securityRiskGroupCode=securityRiskGroupName;
		}
		for (int i = 0; i < apActions.getSecurityRiskGroupCount(); i++) {
			String groupName = apActions.getSecurityRiskGroup(i).getName();
			if (securityRiskGroupName.equalsIgnoreCase(groupName) || securityRiskGroupCode.equalsIgnoreCase(groupName)) {
				hasSecurityRisksAction = true;
				break;
			}
		}

		// Remedy applies only to the three names in mapGroupNameIndex that also exist in the
		// default template. The group is inserted at the mapped position after read-only is
		// lifted.
		if (!hasSecurityRisksAction && remedy) {
			Integer index = mapGroupNameIndex.get(securityRiskGroupName);
			SecurityRiskGroup defaultGroup = getDefaultSecurityRiskGroup(securityRiskGroupName);
			if(index != null && defaultGroup != null) {
				apActions.setReadonly(false, false);
				apActions.addSecurityRiskGroup(index, defaultGroup);
			}
		}

		// Reports the state before any remedy, so false is returned even when a default group was
		// just added.
		return hasSecurityRisksAction;
	}
	
	/**
	 * Returns the first group whose name matches, ignoring case; null if none matches or the
	 * template could not be loaded.
	 */
	private SecurityRiskGroup getDefaultSecurityRiskGroup(String securityRiskGroupName) {
		SecurityRiskGroup defaultSecurityRisksAction = null;
		
		ApActions apActions = getDefaultApActions();
		if(apActions == null)
			return null;
		
		for (int i = 0; i < apActions.getSecurityRiskGroupCount(); i++) {
			SecurityRiskGroup group = apActions.getSecurityRiskGroup(i);
			if (group.getName().equalsIgnoreCase(securityRiskGroupName)) {
				defaultSecurityRisksAction = group;
				break;
			}
		}
		
		return defaultSecurityRisksAction;
	}
	
	/**
	 * Builds a fresh object on each call: clean first, quarantine second, both locked.
	 */
	public ApActions getDefaultMacApActions(){
		ApActions apActions = new ApActions();
		SecurityRiskGroup securityRiskGroup = new SecurityRiskGroup();
		apActions.addSecurityRiskGroup(securityRiskGroup);
		securityRiskGroup.setName("MacroVirusAction");
		
		ApAction apAction = new ApAction();
		apAction.setFirstAction(ApAction.CLEAN);
		apAction.setSecondAction(ApAction.QUARANTINE);
		apAction.setOptLockFirstAction(true);
		apAction.setOptLockSecondAction(true);
		securityRiskGroup.setApAction(apAction);
		
		return apActions;
	}

	/**
	 * Loads the default policy template once and caches the first container whose first child is a
	 * FULL AdminDefinedScan. Any failure is printed and null is returned; the cache stays empty,
	 * so the next call tries again.
	 */
	public ApActions getDefaultApActions(){
		try{
			if (cachedAdminDefinedScan == null) {
				// The "hi" object manager is registered before readXML parses the template.
				com.ralrora.scm.common.configobject.AbstractSchema.registerObjectManager("hi", new HiObjectManager());
				InputStream in = Template.class.getResourceAsStream("default_shared_policies_template.xml");
				Template temp = com.ralrora.scm.util.template.TemplateManager.getTemplate(in);
				
				SchemaContainer container = (SchemaContainer) com.ralrora.scm.common.configobject.AbstractSchema.readXML(temp.getXML());
				for (AbstractSchema schema : container.getChildren()) {
					SchemaContainer con = (SchemaContainer) schema;
					Vector<AbstractSchema> childrean = con.getChildren();
					if(childrean.size() > 0) {
						AbstractSchema conObj = childrean.get(0);
						if (conObj instanceof AdminDefinedScan){
							AdminDefinedScan scan = (AdminDefinedScan)conObj;
							if("FULL".equals(scan.getScanTypeValue())){
								this.cachedAdminDefinedScan = scan;
								break;
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if (cachedAdminDefinedScan == null) {
			return null;
		} else {
			return cachedAdminDefinedScan.getOptApActions();
		}
	}
}
