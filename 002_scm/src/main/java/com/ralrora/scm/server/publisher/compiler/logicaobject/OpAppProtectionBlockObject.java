/*
 * Compiles an application protection block into a process permissions group in the output global
 * groups and returns the group's name. The group is looked up by a name built from the block's
 * name and id; if it already exists in the zone it is reused untouched, otherwise it is created,
 * added, and filled with one compiled entry per enabled rule. The zone itself is created on first
 * use and stored back into the global groups.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroup;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroupZone;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppRule;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class OpAppProtectionBlockObject {
	
	private OpAppProtectionBlock _appBlock;
	private Integer _mode;
	private GlobalGroups _outGlobalGroups;
	
	public OpAppProtectionBlockObject(OpAppProtectionBlock appBlock, Integer mode, GlobalGroups outGlobalGroups) {
		_appBlock = appBlock;
		_mode = mode;
		_outGlobalGroups = outGlobalGroups;
	}

	/**
	 * Returns early on an existing group, so a block compiled twice into the same global groups
	 * keeps its first rule set.
	 */
	public String compile() {
		
		ProcessPermissionsGroupZone outZone = getProcessPermissionsGroupZone();
		
		ProcessPermissionsGroup outProcessGroup = getProcessPermissionsGroup(outZone);
		
		if (outProcessGroup != null) {
			return outProcessGroup.getName();
		}
		
		outProcessGroup  = createProcessPermissionsGroup();
		
		// The group is added to the zone before its rules are filled in.
		outZone.addProcessPermissionsGroup(outProcessGroup);
		
		Vector<OpAppRule> allRules = _appBlock.getOpAppRule();
		
		Iterator<OpAppRule> it = allRules.iterator();
		while(it.hasNext()) {
			OpAppRule oneRule = it.next();
			// Only an explicit false skips a rule; a null enable option counts as enabled.
			if ( Boolean.FALSE.equals(oneRule.getOptEnable()) ) {
				continue;
			}
			OpAppRuleObject ruleObj = new OpAppRuleObject(oneRule, _outGlobalGroups);
			Boolean enableLog = _appBlock.getOptEnableLog();
			if(enableLog==null){
				enableLog = _appBlock.getDefEnableLog();
			}
			// The rule compiler receives the negation of the resolved log flag, so logging enabled
			// passes false.
			outProcessGroup.addProcessPermissions(ruleObj.compile(_mode, !enableLog.booleanValue()));
		}
		return outProcessGroup.getName();
	}

	private ProcessPermissionsGroupZone getProcessPermissionsGroupZone() {
		ProcessPermissionsGroupZone outOsProtectionZone = _outGlobalGroups.getOptProcessPermissionsGroupZone();
		
		if(outOsProtectionZone == null){
			outOsProtectionZone = new ProcessPermissionsGroupZone();
			_outGlobalGroups.setOptProcessPermissionsGroupZone(outOsProtectionZone);
		}
		return outOsProtectionZone;
	}
	private ProcessPermissionsGroup createProcessPermissionsGroup() {
		ProcessPermissionsGroup outGroup  = new ProcessPermissionsGroup();
		// This name format must match the one searched for in getProcessPermissionsGroup, or
		// existing groups would not be found.
		outGroup.setName("OP_Compound_Rule_" + _appBlock.getName() + "@" + _appBlock.getId());
		outGroup.setOptDescription(_appBlock.getOptDescription());
		return outGroup;
	}

	private ProcessPermissionsGroup getProcessPermissionsGroup(
			ProcessPermissionsGroupZone outZone) {
		List<ProcessPermissionsGroup> allGroups = outZone.getProcessPermissionsGroup();
		String groupName = "OP_Compound_Rule_" + _appBlock.getName() + "@" + _appBlock.getId();
		Iterator<ProcessPermissionsGroup> it = allGroups.iterator();
		while(it.hasNext()) {
			ProcessPermissionsGroup outPermissionGroup = it.next();
			// Returns the first group whose name matches exactly; null means none matched.
			if (outPermissionGroup.getName().equals(groupName)) {
				return outPermissionGroup;
			}
		}
		return null;
	}

}
