/*
 * Compiles one host integrity policy from the schema model into agent configuration objects. It
 * returns a HostIntegrity element and also edits the profile, global groups and location passed to
 * the constructor. The constructor makes sure a shared script template exists and copies its
 * library ids and timestamp for dependency reporting. compile decides whether anything is emitted,
 * maps the trigger mode, and builds the policy's anti-virus check group the first time its id
 * appears in the caller's map. That group holds a generated JavaScript check script and a generic
 * script carrying the copied settings. compile also installs the template's static script library
 * and log verbosity, and registers content dependencies for the optional packages that are
 * present.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.AntiVirusCheck;
import com.ralrora.scm.common.configobject.agent.AntiVirusCheckGroupZone;
import com.ralrora.scm.common.configobject.agent.AntiVirusCheckLink;
import com.ralrora.scm.common.configobject.agent.AntiVirusGroup;
import com.ralrora.scm.common.configobject.agent.ApplicationDeviceControl;
import com.ralrora.scm.common.configobject.agent.AttackingSelfTestButton;
import com.ralrora.scm.common.configobject.agent.GenericSmcScript;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HiNotificationOnFailure;
import com.ralrora.scm.common.configobject.agent.HiNotificationOnPassAfterFailure;
import com.ralrora.scm.common.configobject.agent.HiRequirement;
import com.ralrora.scm.common.configobject.agent.HostIntegrity;
import com.ralrora.scm.common.configobject.agent.HostIntegrityScript;
import com.ralrora.scm.common.configobject.agent.Location;
import com.ralrora.scm.common.configobject.agent.LogViewerInterface;
import com.ralrora.scm.common.configobject.agent.MasterSwitchButton;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.ScriptLibrary;
import com.ralrora.scm.common.configobject.agent.SmcScript;
import com.ralrora.scm.common.configobject.agent.UserInterface;
import com.ralrora.scm.common.configobject.agent.WindowsHiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.BaselineHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.EnforcedHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiNotification;
import com.ralrora.scm.common.configobject.schema.HiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.HiSnooze;
import com.ralrora.scm.common.configobject.schema.HostIntegritySetting;
import com.ralrora.scm.common.configobject.schema.HostIntegrityTrigger;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.MacHiRequirementSystem;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.CopySchemaHelper;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves one policy and its output objects. It reports dependencies through
 * getMyIdList, getLastestT and the inherited addDependencyContent.
 */
public class HiHostIntegrityPolicyObject extends ProfileDependencyGenerator
		implements CompilerInt {

	private HiHostIntegrityPolicy _policy;
	private Profile _outProfile;

	/**
	 * Shared by every instance. It is created by the first constructor after a reset and dropped
	 * only by clearUpTemplates, so later compiles reuse the same parsed template.
	 */
	private static HiScriptTemplateObject _templateObj = null;
	private GlobalGroups _outGlobalGroups;
	private Location _outLocation;
	/**
	 * Filled by setVerbose during compile. It stays null until then, so getOutLogViewer returns
	 * null if asked earlier.
	 */
	private Boolean verbose;
	/**
	 * Stays -1 unless the template feature property is on when the constructor runs.
	 */
	private long _latestT = -1;
	private Set<String> myIdList = new HashSet<String>();

	private LuDownloadedContentArray luContentArray = null;
	/**
	 * These flags have three states: null means the lookup has not run yet. The first call of the
	 * matching method fills the flag from luContentArray.
	 */
	private Boolean isHIContentWin12Exist = null;
	private Boolean isHIContentMac12Exist = null;

	public HiHostIntegrityPolicyObject(HiHostIntegrityPolicy hiPolicy,
			GUID domainId, LuDownloadedContentArray luContentArray,
			Profile outProfile, GlobalGroups outGlobalGroups,
			Location outLocation) {
		_policy = hiPolicy;
		_outProfile = outProfile;
		this.luContentArray = luContentArray;

		_outGlobalGroups = outGlobalGroups;
		_outLocation = outLocation;
		// Has to run here because compile reads the template's static part without checking that
		// the template exists.
		prepareHiScriptTemplateObject();
	}

	/**
	 * Looks up a fixed content identifier in the downloaded content array only on the first call,
	 * then returns the cached answer.
	 */
	private boolean isHIContentWin12Exist() {
		if (isHIContentWin12Exist == null) {
			isHIContentWin12Exist = LuServerUtility.isLuContentExist(
					"{10A44203-D0BD-4c6b-8E21-9D3797F07C95}",
					luContentArray);
		}

		return isHIContentWin12Exist.booleanValue();
	}

	/**
	 * Same caching as the method above, for a second fixed content identifier.
	 */
	private boolean isHIContentMac12Exist() {
		if (isHIContentMac12Exist == null) {
			isHIContentMac12Exist = LuServerUtility.isLuContentExist(
					"{3D536A52-C508-4bd1-9654-2FBCF673DA46}",
					luContentArray);
		}

		return isHIContentMac12Exist.booleanValue();
	}

	public HostIntegrity compile(Map<String, String> hostIntegrityGroupMap)
			throws ServerException {

		// True when the property is off, or when it is on but the template's static part is empty.
		boolean isEmptyStaticPart = (!ScmProperties.isSupportSNAC11())
				|| (ScmProperties.isSupportSNAC11() && StringUtilities
						.isEmpty(_templateObj.getStaticPart()));

		// Nothing is emitted unless there is a static script part or at least one of the two
		// content packages is present. For example, with the property off and neither package
		// present, compile returns null.
		if (isEmptyStaticPart && !isHIContentWin12Exist()
				&& !isHIContentMac12Exist()) {
			return null;
		}
		HostIntegrity outHostIntegrity = new HostIntegrity();
		HostIntegrityTrigger trigger = _policy.getHostIntegrityTrigger();
		// Only an explicit FALSE disables the policy; a null enable flag counts as enabled. This
		// return comes before any shared output object is touched.
		if (Boolean.FALSE.equals(trigger.getOptEnable())) {
			return null;
		}

		// always set the timer
		outHostIntegrity
				.setOptHostIntegrityTimer(trigger.getOptHostIntegrityTimer());

		try {
			// triggerValue is of Integer type
			Integer triggerValue = outHostIntegrity
					.getDefHostIntegrityTrigger();
			Integer t = trigger.getOptHostIntegrityTrigger();
			if (t != null) {
				if (HostIntegrityTrigger.ALWAYS_OFF.equals(t)) {
					// Disabled Trigger
					triggerValue = HostIntegrity.ALWAYS_OFF;
				} else if (HostIntegrityTrigger.ALWAYS_ON.equals(t)) {
					// Continuous Trigger
					triggerValue = HostIntegrity.ALWAYS_ON;
				} else if (HostIntegrityTrigger.BY_ENFORCER.equals(t)) {
					// System Triggered
					triggerValue = HostIntegrity.BY_ENFORCER;
				} else if (HostIntegrityTrigger.BY_SEM_SERVER.equals(t)) {
					// SMS Triggered
					triggerValue = HostIntegrity.BY_SMS;
				} else {
					// Unknown trigger codes raise ValidationException, which is caught below, so
					// compile carries on.
					throw new ValidationException(
							"Failed to map "
									+ "HostIntegrity/HostIntegrityTrigger"
									+ " value:" + t + " to "
									+ "agent.HostIntegrity/HostIntegrityTrigger" + "!");
				}
			}
			outHostIntegrity.setOptHostIntegrityTrigger(triggerValue);
		} catch (ValidationException e) {
			// After a mapping failure the output trigger is never set, but the timer set above
			// stays in place.
			ServerLogger.log(e);
		}

		String linkName = _policy.getId();
		// The map is shared by the caller across compiles. A missing key means no group has been
		// built yet for this policy id. Storing "" marks it as built, so compiling the same id
		// again only adds a link instead of a second check group.
		Object hiGroup = hostIntegrityGroupMap.get(linkName);
		if (hiGroup == null) {
			createAvtiVirusCheckGroup(linkName);
			hostIntegrityGroupMap.put(linkName, "");
		}

		AntiVirusCheckLink outAvLink = new AntiVirusCheckLink();
		// The link content is the policy id, which is also the name createAvtiVirusCheckGroup
		// gives the check, so the two match.
		outAvLink.setContent(linkName);
		outHostIntegrity.setOptAntiVirusCheckLink(outAvLink);

		// Both calls below change the location and profile given to the constructor, not the
		// returned element.
		setVerbose();
		checkStaticPart();

		// service reference msg
		if (isHIContentWin12Exist()) {
			// Registered through the inherited addDependencyContent, and only when the matching
			// content package was found.
			addDependencyContent(
					"{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}",
					null);
		}

		// service reference msg
		if (isHIContentMac12Exist()) {
			addDependencyContent(
					"{A59DBC4F-23E6-41e0-BD2F-96EC0F2BD7E0}",
					null);
		}

		return outHostIntegrity;
	}

	private void setVerbose() {

		// The optional value wins; otherwise the schema default is used.
		HostIntegritySetting setting = _policy.getHostIntegritySetting();
		Boolean disableVerbose = setting.getOptDisableVerboseLogging();
		if (disableVerbose == null) {
			disableVerbose = setting.getDefDisableVerboseLogging();
		}

		UserInterface outUserInterface = _outLocation.getOptUserInterface();
		// A UserInterface is built only when the location has none: master switch and self test
		// disabled, application device control allowed to be toggled. An existing one is reused
		// unchanged apart from the log viewer.
		if (outUserInterface == null) {
			outUserInterface = new UserInterface();
			MasterSwitchButton outMasterSwitch = new MasterSwitchButton();
			outMasterSwitch.setEnable(Boolean.FALSE);
			outUserInterface.setMasterSwitchButton(outMasterSwitch);

			AttackingSelfTestButton outSelfTest = new AttackingSelfTestButton();
			outSelfTest.setEnable(Boolean.FALSE);
			outUserInterface.setAttackingSelfTestButton(outSelfTest);

			ApplicationDeviceControl appDeviceCtrl = new ApplicationDeviceControl();
			appDeviceCtrl.setADCAllowEnableDisable(true);

			outUserInterface.setOptApplicationDeviceControl(appDeviceCtrl);

			_outLocation.setOptUserInterface(outUserInterface);
		}

		// Each call replaces any existing log viewer interface with a new one. Its details flag is
		// the inverse of disable-verbose, so false gives true.
		LogViewerInterface outLogViewer = new LogViewerInterface();
		verbose = !disableVerbose;
		outLogViewer.setOptShowHILogDetails(verbose);
		outUserInterface.setOptLogViewerInterface(outLogViewer);

	}

	public Boolean getOutLogViewer() {
		return verbose;
	}

	private void checkStaticPart() {
		// The static library is installed only when the profile has no anti-virus check yet. That
		// means the first policy compiled into a profile supplies it, and later ones leave it
		// untouched.
		AntiVirusCheck outAvCheck = _outProfile.getOptAntiVirusCheck();
		if (outAvCheck == null) {

			outAvCheck = new AntiVirusCheck();
			ScriptLibrary outScriptLib = new ScriptLibrary();
			outScriptLib.setOptContent(_templateObj.getStaticPart());
			outAvCheck.setOptScriptLibrary(outScriptLib);

			_outProfile.setOptAntiVirusCheck(outAvCheck);
		}
	}

	private void createAvtiVirusCheckGroup(String linkName)
			throws ServerException {
		// Builds one check, named by the policy id, holding one group with one script, and adds it
		// to the global zone. Max history time and logon required fall back to their defaults,
		// while check-on-expiry is copied as is, null included.
		HostIntegritySetting setting = _policy.getHostIntegritySetting();
		AntiVirusCheck outAvCheck = new AntiVirusCheck();

		outAvCheck.setOptName(linkName);
		Long maxTime = setting.getOptMaxHistoryTime();
		if (maxTime == null) {
			maxTime = setting.getDefMaxHistoryTime();
		}
		outAvCheck.setOptMaxHistoryTime(maxTime);

		outAvCheck.setOptCheckProfileOnHistoryExpired(setting
				.getOptCheckProfileOnHistoryExpired());
		Boolean logonRequired = setting.getOptUserLogonRequired();
		if (logonRequired == null) {
			logonRequired = setting.getDefUserLogonRequired();
		}
		outAvCheck.setOptUserLogonRequired(logonRequired);

		HiNotification notification = setting.getOptHiNotification();
		// The prompt flag is copied only when a notification block exists.
		if (notification != null) {
			outAvCheck.setOptEnablePrompt(notification.getOptEnable());
		}

		AntiVirusGroup outGroup = new AntiVirusGroup();
		HostIntegrityScript outScript = new HostIntegrityScript();
		outScript.setName("Script");
		SmcScript outSmcScript = new SmcScript();
		outSmcScript.setFeedbackMethod(SmcScript.SSC_FB_SSHELPER);

		// The %NAME% tokens are written literally; nothing here substitutes them. The js extension
		// set below matches the cscript host used here.
		String launcher = "%SSM_CSCRIPTDIR%\\cscript.exe //Job:AgentHIScript \"%SSM_SCRIPT%\" \"%SSM_COOKIE%\" \"%SSM_SSHELPER%\" \"%SSM_SSHELPERCOM%\" \"%SSM_SYSTEMDRIVE%\" \"%SSM_OS%\" \"%SSM_SYSDIR%\" \"%SSM_ENABLEPOPUP%\"";
		outSmcScript.setOptLauncher(launcher);
		outSmcScript.setOptFileExtName("js");

		// Builds the JavaScript body from the template; see createScriptContent.
		String scriptContent = createScriptContent();
		outSmcScript.setOptContent(scriptContent);
		outScript.setSmcScript(outSmcScript);

		outScript.setOptGenericSmcScript(createGenericSmcScript());

		outGroup.addHostIntegrityScript(outScript);
		outAvCheck.addAntiVirusGroup(outGroup);

		AntiVirusCheckGroupZone outAntiVirusZone = getAntiVirusZone();
		outAntiVirusZone.addAntiVirusCheck(outAvCheck);
	}

	/**
	 * Copies the schema settings into an agent setting, adds the Windows and Mac enforced
	 * requirement lists only when they are non-empty, and fills missing notification enable flags
	 * with defaults. Any exception is wrapped in ServerException.
	 */
	private GenericSmcScript createGenericSmcScript() throws ServerException {
		try {
			GenericSmcScript genericSmcScript = new GenericSmcScript();
			HostIntegritySetting schemaSetting = _policy.getHostIntegritySetting();
			com.ralrora.scm.common.configobject.agent.HostIntegritySetting agentSetting = new com.ralrora.scm.common.configobject.agent.HostIntegritySetting();
			CopySchemaHelper.changeSchemaObjectToAgentObject(schemaSetting,
					agentSetting);

			// Only enforced requirements reach the generic script, and the system's own enable
			// flag is not consulted here. Baseline requirements appear only in the script text
			// built by createScriptContent.
			HiRequirementSystem windowsSysSchema = _policy.getOptHiRequirementSystem();

			if (windowsSysSchema != null) {
				EnforcedHiRequirementArray enforcedArray = windowsSysSchema
						.getOptEnforcedHiRequirementArray();
				List<HiRequirement> reqs = getAllAgentHiReqs(enforcedArray);
				if (reqs.size() > 0) {
					WindowsHiRequirementSystem windowsSysAgent = new WindowsHiRequirementSystem();
					for (HiRequirement req : reqs) {
						windowsSysAgent.addHiRequirement(req);
					}
					genericSmcScript
							.setOptWindowsHiRequirementSystem(windowsSysAgent);
				}
			}

			MacHiRequirementSystem macSysSchema = _policy.getOptMacHiRequirementSystem();

			if (macSysSchema != null) {
				EnforcedHiRequirementArray enforcedArray = macSysSchema
						.getOptEnforcedHiRequirementArray();
				List<HiRequirement> reqs = getAllAgentHiReqs(enforcedArray);
				if (reqs.size() > 0) {
					com.ralrora.scm.common.configobject.agent.MacHiRequirementSystem macSysAgent = new com.ralrora.scm.common.configobject.agent.MacHiRequirementSystem();
					for (HiRequirement req : reqs) {
						macSysAgent.addHiRequirement(req);
					}
					genericSmcScript.setOptMacHiRequirementSystem(macSysAgent);
				}
			}

			com.ralrora.scm.common.configobject.agent.HiNotification notification = agentSetting
					.getOptHiNotification();
			// Defaults are filled only when notification is not explicitly disabled; a null enable
			// flag counts as enabled.
			if (notification != null
					&& !Boolean.FALSE.equals(notification.getOptEnable())) {
				HiNotificationOnFailure onFail = notification
						.getOptHiNotificationOnFailure();
				if (onFail != null) {
					Boolean enable = onFail.getOptEnable();
					if (enable == null) {
						enable = onFail.getDefEnable();
						onFail.setOptEnable(enable);
						notification.setOptHiNotificationOnFailure(onFail);
					}
				}
				HiNotificationOnPassAfterFailure onPass = notification
						.getOptHiNotificationOnPassAfterFailure();
				if (onPass != null) {
					Boolean enable = onPass.getOptEnable();
					if (enable == null) {
						enable = onPass.getDefEnable();
						onPass.setOptEnable(enable);
						notification.setOptHiNotificationOnPassAfterFailure(onPass);
					}
				}
			}
			// This is the object read from agentSetting above, possibly changed in place with
			// default flags.
			agentSetting.setOptHiNotification(notification);
			genericSmcScript.setHostIntegritySetting(agentSetting);

			return genericSmcScript;
		} catch (Exception e) {
			throw new ServerException(e);
		}
	}

	/**
	 * Priorities are 1-based strings in list order, so three requirements get "1", "2", "3". A
	 * null array gives an empty list. Requirement enable flags are not checked, so disabled
	 * entries still take a priority.
	 */
	private List<HiRequirement> getAllAgentHiReqs(
			EnforcedHiRequirementArray enforcedArray) throws Exception {
		List<HiRequirement> list = new ArrayList<HiRequirement>();
		if (enforcedArray != null) {
			List<com.ralrora.scm.common.configobject.schema.HiRequirement> reqs = enforcedArray
					.getHiRequirement();
			int priority = 0;
			for (com.ralrora.scm.common.configobject.schema.HiRequirement req : reqs) {
				priority++;
				HiRequirement reqAgent = new HiRequirement();
				CopySchemaHelper.changeSchemaObjectToAgentObject(req, reqAgent);
				reqAgent.setOptPriority(String.valueOf(priority));

				list.add(reqAgent);
			}
		}

		return list;
	}

	/*
	 * Script Template is line by line
	 */
	private String createScriptContent() {
		// Per-requirement text is appended first, and the completed main part goes last.
		StringBuffer buffer = new StringBuffer();

		HostIntegritySetting setting = _policy.getHostIntegritySetting();
		Boolean continueExec = setting.getOptContinueExecWhenOneFailed();
		if (continueExec == null) {
			continueExec = setting.getDefContinueExecWhenOneFailed();
		}

		HiSnooze snooze = setting.getOptHiSnooze();
		StringBuffer mainPart = _templateObj.compileMainPart(setting, snooze,
				continueExec, _policy.getId());

		HiRequirementSystem requireSystem = _policy.getOptHiRequirementSystem();

		List<com.ralrora.scm.common.configobject.schema.HiRequirement> allRequirements = new ArrayList<com.ralrora.scm.common.configobject.schema.HiRequirement>();

		// The whole system is skipped when it is absent or explicitly FALSE. Enforced requirements
		// come before baseline ones, and each array is skipped only when absent or explicitly
		// FALSE.
		if (requireSystem != null
				&& !Boolean.FALSE.equals(requireSystem.getOptEnable())) {

			EnforcedHiRequirementArray enforce = requireSystem
					.getOptEnforcedHiRequirementArray();
			if (enforce != null && !Boolean.FALSE.equals(enforce.getOptEnable())) {

				allRequirements.addAll(enforce.getHiRequirement());
			}
			BaselineHiRequirementArray baseline = requireSystem
					.getOptBaselineHiRequirementArray();

			if (baseline != null && !Boolean.FALSE.equals(baseline.getOptEnable())) {

				allRequirements.addAll(baseline.getHiRequirement());
			}

		}

		StringBuffer callingLines = new StringBuffer();

		// Only enabled requirements take a number. For example, enforced [A, B disabled] plus
		// baseline [C] gives A=1 and C=2.
		int num = 1;
		for (com.ralrora.scm.common.configobject.schema.HiRequirement require : allRequirements) {

			if (Boolean.FALSE.equals(require.getOptEnable())) {
				continue;
			}
			buildHiRequirement(buffer, callingLines, require, num++);
		}

		// callingPart is one line defining the ordering
		Spa50CompilerHandler.replace(mainPart, "%REQUIREMENTS_CALL%",
				callingLines.toString());

		buffer.append(mainPart.toString());

		return buffer.toString();

	}

	private void prepareHiScriptTemplateObject() {
		// Only the first instance after a reset builds the template.
		if (_templateObj == null) {
			_templateObj = new HiScriptTemplateObject();
			_templateObj.getStaticPart();
		}

		// Ids and timestamp are copied per instance only when the property is on. Otherwise
		// myIdList stays empty and _latestT stays -1.
		if (ScmProperties.isSupportSNAC11()) {

			myIdList.addAll(_templateObj.getLibIdList());
			_latestT = _templateObj.getLatestT();
		}
	}

	private void buildHiRequirement(StringBuffer buffer,
			StringBuffer callingLines,
			com.ralrora.scm.common.configobject.schema.HiRequirement require,
			int reqNum) {
		// A null result drops the requirement entirely, with no text and no call line, but reqNum
		// has already been consumed by the caller. So numbering can skip, for example 1, 3.
		String requireStr = _templateObj.compileRequirement(require, reqNum);
		if (requireStr != null) {
			buffer.append(requireStr + "\n");

			String callingPart = _templateObj.getOneCheckLine(require, reqNum);
			if (callingPart != null) {
				callingLines.append(callingPart);
			}
		}

	}

	private AntiVirusCheckGroupZone getAntiVirusZone() {
		// Created lazily in the global groups, so checks from every policy compiled against these
		// groups land in one zone.
		AntiVirusCheckGroupZone outAntiVirusZone = _outGlobalGroups
				.getOptAntiVirusCheckGroupZone();
		if (outAntiVirusZone == null) {
			outAntiVirusZone = new AntiVirusCheckGroupZone();
			_outGlobalGroups.setOptAntiVirusCheckGroupZone(outAntiVirusZone);
		}

		return outAntiVirusZone;
	}

	public static void clearUpTemplates() {
		// The next constructor call builds a fresh template.
		_templateObj = null;
	}

	@Override
	public Set<String> getMyIdList() {

		// Returns the field itself, so callers see and can change this instance's set.
		return myIdList;
	}

	@Override
	public long getLastestT() {

		// -1 when the template feature property was off at construction.
		return _latestT;
	}

}
