package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.MessageText;
import com.ralrora.scm.common.configobject.agent.NotificationOptions;
import com.ralrora.scm.common.configobject.agent.ProtectionFileSettings;
import com.ralrora.scm.common.configobject.agent.ProtectionNamedObjectSettings;
import com.ralrora.scm.common.configobject.agent.ProtectionProcessSettings;
import com.ralrora.scm.common.configobject.agent.ProtectionRegistrySettings;
import com.ralrora.scm.common.configobject.agent.ProtectionTargetSettings;
import com.ralrora.scm.common.configobject.agent.SymProtectPolicy;
import com.ralrora.scm.common.configobject.agent.SymProtectPolicyZone;
import com.ralrora.scm.common.configobject.schema.TamperProtection;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.TamperProtectionSettings;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Compiles a TamperProtectionPolicy into an agent SymProtectPolicy in the SymProtectPolicyZone of
 * the global groups and returns the link to it. Links are cached per policy id and apply mode, like
 * the AV and HPP compilers, until clearPolicyApplyModeLinkMap.
 */
public class TamperProtectionPolicyCompiler
{
	/**
	 * Static, so a link compiled once is reused by every later compile of the same policy and
	 * apply mode until the map is cleared.
	 */
	private static Map<String, Link> policyApplyModeLinkMap = new HashMap<String, Link>();

	public static void clearPolicyApplyModeLinkMap()
	{
		policyApplyModeLinkMap.clear();
	}

	/**
	 * Returns null for a policy without tamper protection settings.
	 */
	public static Link compile(TamperProtectionPolicy policy, UserInterface userInterface, GlobalGroups globalGroup,
		GUID domainId, boolean clearPolicyApplyModeLinkCache) throws ServerException
	{
		// A policy without tamper protection returns before the cache is read or filled.
		TamperProtection tp = policy.getOptTamperProtection();
		if (tp == null)
			return null;
		// No feature id of tamper protection is shown in the project, so the default feature id is
		// used: its apply mode follows the user interface mode alone (a guess).
		Integer applyMode = CompilerUtil.getApplyMode(userInterface, Integer.toHexString(CompilerUtil.DEFAULT_FEATURE_ID));
		// The policy id and the apply mode number are joined as text. For example, id "ABC" with
		// mode 1 gives "ABC1".
		String key = policy.getId() + applyMode.intValue();
		Link link = policyApplyModeLinkMap.get(key);
		if (link == null)
		{
			SymProtectPolicy out = new SymProtectPolicy();
			// The agent policy name comes from the same key, so each policy and apply mode pair
			// gets its own name.
			out.setName(CompilerUtil.createName(out, key));
			// Tamper protection is on only when both the policy and its tamper protection settings
			// are enabled.
			boolean enabled = Utility.getBooleanValue(policy.getOptEnable(), policy.getDefEnable())
				&& Utility.getBooleanValue(tp.getOptEnableTP(), tp.getDefEnableTP());
			out.setOptEnabled(enabled);
			out.setOptLockEnabled(Utility.getBooleanValue(tp.getOptLockEnableTP(), tp.getDefLockEnableTP()));
			// Every setting below carries this same apply mode.
			out.setOptApplyModeEnabled(applyMode);
			out.setOptProtectStandalone(Utility.getBooleanValue(tp.getOptProtectAfterAVshutdown(), tp.getDefProtectAfterAVshutdown()));
			out.setOptLockProtectStandalone(Utility.getBooleanValue(tp.getOptLockProtectAfterAVshutdown(), tp.getDefLockProtectAfterAVshutdown()));
			out.setOptApplyModeProtectStandalone(applyMode);
			out.setOptDisableDefaultEventExclusions(Utility.getBooleanValue(tp.getOptDisableDefaultEventExclusions(), tp.getDefDisableDefaultEventExclusions()));
			out.setOptLockDisableDefaultEventExclusions(Utility.getBooleanValue(tp.getOptLockDisableDefaultEventExclusions(), tp.getDefLockDisableDefaultEventExclusions()));
			out.setOptApplyModeDisableDefaultEventExclusions(applyMode);
			// The timeouts take the explicit value when it is set, else the default value. They
			// are not checked here.
			out.setOptEventTimeoutQuery(tp.getOptEventTimeoutQuery() != null ? tp.getOptEventTimeoutQuery() : tp.getDefEventTimeoutQuery());
			out.setOptLockEventTimeoutQuery(Utility.getBooleanValue(tp.getOptLockEventTimeoutQuery(), tp.getDefLockEventTimeoutQuery()));
			out.setOptApplyModeEventTimeoutQuery(applyMode);
			out.setOptEventTimeoutSet(tp.getOptEventTimeoutSet() != null ? tp.getOptEventTimeoutSet() : tp.getDefEventTimeoutSet());
			out.setOptLockEventTimeoutSet(Utility.getBooleanValue(tp.getOptLockEventTimeoutSet(), tp.getDefLockEventTimeoutSet()));
			out.setOptApplyModeEventTimeoutSet(applyMode);
			out.setOptEventTimeoutDefault(tp.getOptEventTimeoutDefault() != null ? tp.getOptEventTimeoutDefault() : tp.getDefEventTimeoutDefault());
			out.setOptLockEventTimeoutDefault(Utility.getBooleanValue(tp.getOptLockEventTimeoutDefault(), tp.getDefLockEventTimeoutDefault()));
			out.setOptApplyModeEventTimeoutDefault(applyMode);
			// Each kind of protection target is set only when its settings exist. Absent kinds
			// stay unset in the agent policy.
			if (tp.getOptTamperFileSettings() != null)
			{
				ProtectionFileSettings file = new ProtectionFileSettings();
				// If the inner settings are missing, the target settings are null.
				file.setOptProtectionTargetSettings(getTargetSettings(tp.getOptTamperFileSettings().getOptTamperProtectionSettings(), applyMode));
				out.setOptProtectionFileSettings(file);
			}
			if (tp.getOptTamperRegistrySettings() != null)
			{
				ProtectionRegistrySettings registry = new ProtectionRegistrySettings();
				registry.setOptProtectionTargetSettings(getTargetSettings(tp.getOptTamperRegistrySettings().getOptTamperProtectionSettings(), applyMode));
				out.setOptProtectionRegistrySettings(registry);
			}
			if (tp.getOptTamperProcessSettings() != null)
			{
				ProtectionProcessSettings process = new ProtectionProcessSettings();
				process.setOptProtectionTargetSettings(getTargetSettings(tp.getOptTamperProcessSettings().getOptTamperProtectionSettings(), applyMode));
				out.setOptProtectionProcessSettings(process);
			}
			if (tp.getOptTamperNamedObjectSettings() != null)
			{
				ProtectionNamedObjectSettings named = new ProtectionNamedObjectSettings();
				named.setOptProtectionTargetSettings(getTargetSettings(tp.getOptTamperNamedObjectSettings().getOptTamperProtectionSettings(), applyMode));
				out.setOptProtectionNamedObjectSettings(named);
			}
			// Notification options are always present, even when no message text is configured.
			NotificationOptions notification = new NotificationOptions();
			notification.setOptDisplayMessage(Utility.getBooleanValue(tp.getOptDisplayNotificationMessage(), tp.getDefDisplayNotificationMessage()));
			notification.setOptLockDisplayMessage(Utility.getBooleanValue(tp.getOptLockDisplayNotificationMessage(), tp.getDefLockDisplayNotificationMessage()));
			notification.setOptApplyModeDisplayMessage(applyMode);
			if (tp.getOptNotificationMessage() != null)
			{
				MessageText text = new MessageText();
				text.setOptContent(tp.getOptNotificationMessage().getOptContent());
				notification.setOptMessageText(text);
			}
			out.setOptNotificationOptions(notification);

			// The zone is created on the global groups the first time a policy is added to them.
			SymProtectPolicyZone zone = globalGroup.getOptSymProtectPolicyZone();
			if (zone == null)
			{
				zone = new SymProtectPolicyZone();
				globalGroup.setOptSymProtectPolicyZone(zone);
			}
			// Added only on a cache miss, so a policy and apply mode already compiled is not added
			// again.
			zone.addSymProtectPolicy(out);
			link = CompilerUtil.createLink(out, zone);
			// The link content is the agent policy name, which ties the link to the policy added
			// above.
			link.setContent(out.getName());
			policyApplyModeLinkMap.put(key, link);
		}
		// This empties the whole map, including the link just stored. The returned link is still
		// used.
		if (clearPolicyApplyModeLinkCache)
			clearPolicyApplyModeLinkMap();
		return link;
	}

	/**
	 * A disabled target gives DISABLED; otherwise the action gives the level (BLOCK is ENABLED).
	 * Missing settings give null.
	 */
	private static ProtectionTargetSettings getTargetSettings(TamperProtectionSettings settings, Integer applyMode)
	{
		if (settings == null)
			return null;
		ProtectionTargetSettings out = new ProtectionTargetSettings();
		Integer action = settings.getOptAction() != null ? settings.getOptAction() : settings.getDefAction();
		// ENABLED is the default, so BLOCK, any unlisted action and a missing action all give
		// ENABLED.
		Integer level = ProtectionTargetSettings.ENABLED;
		// A disabled target gives DISABLED whatever its action is.
		if (!Utility.getBooleanValue(settings.getOptEnabled(), settings.getDefEnabled()))
			level = ProtectionTargetSettings.DISABLED;
		else if (TamperProtectionSettings.LOG_ONLY.equals(action))
			level = ProtectionTargetSettings.LOG_ONLY;
		else if (TamperProtectionSettings.BLOCK_WITHOUT_LOG.equals(action))
			level = ProtectionTargetSettings.BLOCK_WITHOUT_LOG;
		out.setOptProtectionLevel(level);
		// The level is locked when either the enabled flag or the action is locked.
		out.setOptLockProtectionLevel(Utility.getBooleanValue(settings.getOptLockEnabled(), settings.getDefLockEnabled())
			|| Utility.getBooleanValue(settings.getOptLockAction(), settings.getDefLockAction()));
		out.setOptApplyModeProtectionLevel(applyMode);
		out.setOptDisplayMessage(Utility.getBooleanValue(settings.getOptDisplayNotificationMessage(), settings.getDefDisplayNotificationMessage()));
		out.setOptLockDisplayMessage(Utility.getBooleanValue(settings.getOptLockDisplayNotificationMessage(), settings.getDefLockDisplayNotificationMessage()));
		out.setOptApplyModeDisplayMessage(applyMode);
		return out;
	}
}
