/*
 * Turns one schema application rule into an agent ProcessPermissions entry. compile copies the
 * name and description, builds the process image, resolves inheritance, then compiles the rule's
 * permission list and links to it by the returned name. The process image is built by compiling
 * the include and exclude image patterns into a match group and linking to it by name. Both helper
 * compilers receive the same GlobalGroups given to the constructor.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroupLink;
import com.ralrora.scm.common.configobject.agent.PermissionGroupLink;
import com.ralrora.scm.common.configobject.agent.ProcessImageName;
import com.ralrora.scm.common.configobject.agent.ProcessPermissions;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpPermissionList;
import com.ralrora.scm.common.configobject.schema.OpProcess;
import com.ralrora.scm.common.configobject.schema.OpProcessMatchEntity;
import com.ralrora.scm.common.configobject.schema.ProcessImageMatch;
import com.ralrora.scm.common.configobject.schema.ProcessImageNoMatch;

import java.util.Vector;

public class OpAppRuleObject {
	private OpAppRule _rule;

	/**
	 * Handed unchanged to every helper compiler this class creates.
	 */
	private GlobalGroups _outGlobalGroups;

	public OpAppRuleObject(OpAppRule rule, GlobalGroups outGlobalGroups) {
		_rule = rule;
		_outGlobalGroups = outGlobalGroups;
	}

	public ProcessPermissions compile(Integer mode, boolean disableLog) {
		ProcessPermissions outPermission = new ProcessPermissions();
		// name
		outPermission.setName(_rule.getName());

		// description
		outPermission.setOptDescription(_rule.getOptDescription());

		OpProcess opProcess = _rule.getOpProcess();
		// ProcessImageName
		outPermission.setProcessImageName(createProcessImage(opProcess));

		// Apply process permission to child process.
		Boolean inherit = (opProcess.getOptApplyToChildProcess() == null) ? opProcess.getDefApplyToChildProcess()
				: opProcess.getOptApplyToChildProcess();
		// An explicit child-process setting wins; only when it is null is the schema default used.
		outPermission.setOptInherit(inherit);

		// PermissionGroupLink
		OpPermissionList opPermissions = _rule.getOpPermissionList();
		OpPermissionListObject listObj = new OpPermissionListObject(opPermissions, _outGlobalGroups, _rule, mode,
				disableLog);

		// Combines rule name and id, e.g. rule "Editor" with id 7 gives
		// Permission_List_For_Editor@7.
		String permissionName = "Permission_List_For_" + _rule.getName() + "@" + _rule.getId();
		String listName = listObj.compile(permissionName);

		// A null or blank name, including one of only spaces, leaves the output without a
		// PermissionGroupLink.
		if (listName != null && listName.trim().length() > 0) {
			PermissionGroupLink outPermissionLink = new PermissionGroupLink();
			outPermissionLink.setContent(listName);
			outPermission.setPermissionGroupLink(outPermissionLink);
		}
		return outPermission;
	}

	private ProcessImageName createProcessImage(OpProcess opProcess) {
		ProcessImageName outProcessImage = new ProcessImageName();

		ProcessImageMatch matchImage = opProcess.getOptProcessImageMatch();
		// Either side of the match may be absent; its vector then stays null and is passed on as
		// null.
		Vector<OpProcessMatchEntity> matchGroup = null;
		if (matchImage != null)
			matchGroup = matchImage.getOpProcessMatchEntity();

		ProcessImageNoMatch notMatchImage = opProcess.getOptProcessImageNoMatch();
		Vector<OpProcessMatchEntity> notMatchGroup = null;
		if (notMatchImage != null)
			notMatchGroup = notMatchImage.getOpProcessMatchEntity();

		// Keyed by rule id alone, e.g. id 7 gives Match_For_Process@7.
		String matchName = "Match_For_Process@" + _rule.getId();
		PattenMatchGroupObject matchGroupObj = new PattenMatchGroupObject(matchName, matchGroup, notMatchGroup,
				_outGlobalGroups);
		// Unlike the permission list name, this name is linked without any null or blank check.
		String linkName = matchGroupObj.compile();

		PatternMatchGroupLink outLink = new PatternMatchGroupLink();
		outLink.setContent(linkName);

		outProcessImage.setPatternMatchGroupLink(outLink);
		return outProcessImage;
	}
}
