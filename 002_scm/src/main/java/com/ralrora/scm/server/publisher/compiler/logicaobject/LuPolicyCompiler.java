package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.ExplicitGupMapping;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.GupRuleSets;
import com.ralrora.scm.common.configobject.agent.LUCentralServer;
import com.ralrora.scm.common.configobject.agent.LUContentSourceInfo;
import com.ralrora.scm.common.configobject.agent.LUDownloadRandomness;
import com.ralrora.scm.common.configobject.agent.LUDownloadSchedule;
import com.ralrora.scm.common.configobject.agent.LUFtpProxy;
import com.ralrora.scm.common.configobject.agent.LUGeneralConfig;
import com.ralrora.scm.common.configobject.agent.LUHttpProxy;
import com.ralrora.scm.common.configobject.agent.LUPolicy;
import com.ralrora.scm.common.configobject.agent.LUPolicyZone;
import com.ralrora.scm.common.configobject.agent.LUScheduleAdditionalOptions;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadRandomness;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuGeneralConfig;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.server.util.CopySchemaHelper;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

/**
 * LiveUpdate compiler for Windows clients: turns the server LuPolicy into an agent LUPolicy in the
 * LUPolicyZone of the global groups and returns the link to it. The Mac and Linux compilers reuse
 * the conversions of the content source, the download schedule and the general settings.
 */
public class LuPolicyCompiler {
	/**
	 * The server policy of the current compile.
	 */
	protected LuPolicy luServerPolicy;

	/**
	 * Without global groups the policy is still built but no link is returned, as in the Linux
	 * compiler. A null policy gives null.
	 */
	public Link compile(LuPolicy luServerPolicy, GlobalGroups globalGroup, String locationId) throws ServerException {
		// A null policy returns before the field is set, so the field keeps the policy of the
		// previous compile.
		if (luServerPolicy == null)
			return null;
		// Must be set before the conversions, because encrypt reads the initialization vector from
		// it. This makes the instance hold the state of one compile at a time.
		this.luServerPolicy = luServerPolicy;
		try {
			LUPolicy agentPolicy = new LUPolicy();
			// The server name is set first so that createName can read it. With global groups it
			// is replaced by a name derived for the location.
			agentPolicy.setName(luServerPolicy.getName());
			agentPolicy.setName(globalGroup == null ? agentPolicy.getName() : CompilerUtil.createName(agentPolicy, locationId));
			agentPolicy.setOptDescription(luServerPolicy.getOptDescription());
			// Here and below, the Opt value is used when it is set and the Def value otherwise, as
			// the explicit ternaries show.
			agentPolicy.setOptEnable(Utility.getBooleanValue(luServerPolicy.getOptEnable(), luServerPolicy.getDefEnable()));
			LuContentSourceInfo sourceInfo = luServerPolicy.getOptLuContentSourceInfo();
			// The same content source is passed to all three conversions.
			agentPolicy.setOptLUContentSourceInfo(getAgentLuContentSourceInfo(sourceInfo));
			agentPolicy.setOptLUDownloadSchedule(getAgentLuDownloadSchedule(sourceInfo, luServerPolicy.getOptLuDownloadSchedule()));
			agentPolicy.setOptLUGeneralConfig(getAgentLuGeneralConfig(luServerPolicy.getOptLuGeneralConfig(), sourceInfo));
			// The policy is fully built, and so its credentials encrypted, before this check.
			// Without global groups it is discarded.
			if (globalGroup == null)
				return null;
			// The zone is created and attached on first use, so later policies of the same groups
			// land in the same zone.
			LUPolicyZone zone = globalGroup.getOptLUPolicyZone();
			if (zone == null) {
				zone = new LUPolicyZone();
				globalGroup.setOptLUPolicyZone(zone);
			}
			// The policy is added to the zone before the link to it is created.
			zone.addLUPolicy(agentPolicy);
			Link link = CompilerUtil.createLink(agentPolicy, zone);
			// The link content is the final, possibly location-derived, name.
			link.setContent(agentPolicy.getName());
			return link;
		} catch (Exception ex) {
			ServerLogger.log("LuPolicyCompiler", ex);
			// Every failure is logged here first. A ServerException is rethrown as is, and any
			// other exception is wrapped.
			throw ex instanceof ServerException ? (ServerException) ex : new ServerException(ex);
		}
	}

	/**
	 * Copies the content sources. Server and proxy credentials are sent encrypted with the profile
	 * key derived from the host (the URL for a LiveUpdate server), as ExternalCommunicationObject
	 * does for the communication proxy, and marked CLIENT_SIDE.
	 */
	protected LUContentSourceInfo getAgentLuContentSourceInfo(LuContentSourceInfo info) throws Exception {
		if (info == null)
			return null;
		LUContentSourceInfo out = new LUContentSourceInfo();
		// Every flag and value takes its Opt value when set, otherwise its Def value.
		out.setOptUseManagementServer(Utility.getBooleanValue(info.getOptUseManagementServer(), info.getDefUseManagementServer()));
		out.setOptUseLiveUpdateServer(Utility.getBooleanValue(info.getOptUseLiveUpdateServer(), info.getDefUseLiveUpdateServer()));
		out.setOptLiveUpdateServerType(info.getOptLiveUpdateServerType() != null ? info.getOptLiveUpdateServerType() : info.getDefLiveUpdateServerType());
		out.setOptUseMasterClient(Utility.getBooleanValue(info.getOptUseMasterClient(), info.getDefUseMasterClient()));
		out.setOptUseStaticGup(Utility.getBooleanValue(info.getOptStaticGupSelected(), info.getDefStaticGupSelected()));
		out.setOptUseDynamicGups(Utility.getBooleanValue(info.getOptDynamicGupSelected(), info.getDefDynamicGupSelected()));
		out.setOptUseExplicitGups(Utility.getBooleanValue(info.getOptExplicitGupSelected(), info.getDefExplicitGupSelected()));
		out.setOptMasterClientHost(info.getOptMasterClientHost() != null ? info.getOptMasterClientHost() : info.getDefMasterClientHost());
		out.setOptMasterClientPort(info.getOptMasterClientPort() != null ? info.getOptMasterClientPort() : info.getDefMasterClientPort());
		out.setOptMasterClientBypassTime(info.getOptMasterClientBypassTime() != null ? info.getOptMasterClientBypassTime() : info.getDefMasterClientBypassTime());
		out.setOptMasterClientMaxDiskCache(info.getOptMasterClientMaxDiskCache() != null ? info.getOptMasterClientMaxDiskCache() : info.getDefMasterClientMaxDiskCache());
		out.setOptMasterClientDeleteUnusedContentsTime(info.getOptMasterClientDeleteUnusedContentsTime() != null
			? info.getOptMasterClientDeleteUnusedContentsTime() : info.getDefMasterClientDeleteUnusedContentsTime());
		out.setOptMasterClientThreadCount(info.getOptMasterClientThreadCount() != null ? info.getOptMasterClientThreadCount() : info.getDefMasterClientThreadCount());
		out.setOptMasterClientThrottling(info.getOptMasterClientThrottling() != null ? info.getOptMasterClientThrottling() : info.getDefMasterClientThrottling());
		out.setOptClientThrottling(info.getOptClientThrottling() != null ? info.getOptClientThrottling() : info.getDefClientThrottling());
		out.setOptFTPMode(info.getOptFTPMode() != null ? info.getOptFTPMode() : info.getDefFTPMode());
		out.setOptHttpsTrusted(Utility.getBooleanValue(info.getOptHttpsTrusted(), info.getDefHttpsTrusted()));
		out.setOptLegacyLuaSupport(Utility.getBooleanValue(info.getOptLegacyLuaSupport(), info.getDefLegacyLuaSupport()));
		// Each server's credentials are encrypted with a key derived from its URL, so a changed
		// URL needs them encrypted again.
		for (int i = 0; i < info.getCentralLuServerCount(); i++) {
			CentralLuServer server = info.getCentralLuServer(i);
			LUCentralServer outServer = new LUCentralServer();
			outServer.setName(server.getName());
			outServer.setOptDescription(server.getOptDescription());
			outServer.setProtocol(server.getProtocol());
			outServer.setURL(server.getURL());
			outServer.setOptUserName(encrypt(server.getOptUserName(), server.getURL()));
			outServer.setOptPassword(encrypt(server.getOptPassword(), server.getURL()));
			// Marks the server credentials as encrypted for the client.
			outServer.setOptEncrypt(LUCentralServer.CLIENT_SIDE);
			out.addLUCentralServer(outServer);
		}
		LuHttpProxy httpProxy = info.getOptLuHttpProxy();
		if (httpProxy != null) {
			LUHttpProxy outHttp = new LUHttpProxy();
			outHttp.setMode(httpProxy.getMode());
			outHttp.setOptLockMode(Utility.getBooleanValue(httpProxy.getOptLockMode(), httpProxy.getDefLockMode()));
			// Host and ports are copied as they are, without defaults, and may stay null.
			outHttp.setOptHost(httpProxy.getOptHost());
			outHttp.setOptPort(httpProxy.getOptPort());
			outHttp.setOptHttpsPort(httpProxy.getOptHttpsPort());
			outHttp.setOptRequireAuthentication(Utility.getBooleanValue(httpProxy.getOptRequireAuthentication(), httpProxy.getDefRequireAuthentication()));
			outHttp.setOptAuthenticationType(httpProxy.getOptAuthenticationType() != null ? httpProxy.getOptAuthenticationType() : httpProxy.getDefAuthenticationType());
			// The key comes from the proxy host, and a null host is keyed as "". All four
			// credentials share that key.
			outHttp.setOptUserName(encrypt(httpProxy.getOptUserName(), httpProxy.getOptHost()));
			outHttp.setOptPassword(encrypt(httpProxy.getOptPassword(), httpProxy.getOptHost()));
			outHttp.setOptNtlmUserName(encrypt(httpProxy.getOptNtlmUserName(), httpProxy.getOptHost()));
			outHttp.setOptNtlmPassword(encrypt(httpProxy.getOptNtlmPassword(), httpProxy.getOptHost()));
			// The NTLM domain name is copied unencrypted.
			outHttp.setOptNtlmDomainName(httpProxy.getOptNtlmDomainName());
			outHttp.setOptEncrypt(LUHttpProxy.CLIENT_SIDE);
			out.setOptLUHttpProxy(outHttp);
		}
		LuFtpProxy ftpProxy = info.getOptLuFtpProxy();
		if (ftpProxy != null) {
			LUFtpProxy outFtp = new LUFtpProxy();
			outFtp.setMode(ftpProxy.getMode());
			outFtp.setOptLockMode(Utility.getBooleanValue(ftpProxy.getOptLockMode(), ftpProxy.getDefLockMode()));
			outFtp.setOptHost(ftpProxy.getOptHost());
			outFtp.setOptPort(ftpProxy.getOptPort());
			outFtp.setOptRequireAuthentication(Utility.getBooleanValue(ftpProxy.getOptRequireAuthentication(), ftpProxy.getDefRequireAuthentication()));
			outFtp.setOptUserName(encrypt(ftpProxy.getOptUserName(), ftpProxy.getOptHost()));
			outFtp.setOptPassword(encrypt(ftpProxy.getOptPassword(), ftpProxy.getOptHost()));
			outFtp.setOptEncrypt(LUHttpProxy.CLIENT_SIDE);
			out.setOptLUFtpProxy(outFtp);
		}
		// The GUP rule sets and the explicit GUP mapping have the same form in both namespaces.
		if (info.getOptGupRuleSets() != null) {
			// The schema object is copied into a new agent object, never shared.
			GupRuleSets outRuleSets = new GupRuleSets();
			CopySchemaHelper.changeSchemaObjectToAgentObject(info.getOptGupRuleSets(), outRuleSets);
			out.setOptGupRuleSets(outRuleSets);
		}
		if (info.getOptExplicitGupMapping() != null) {
			ExplicitGupMapping outMapping = new ExplicitGupMapping();
			CopySchemaHelper.changeSchemaObjectToAgentObject(info.getOptExplicitGupMapping(), outMapping);
			out.setOptExplicitGupMapping(outMapping);
		}
		return out;
	}

	/**
	 * Copies the download schedule with its defaults. The content source is accepted for the
	 * platform compilers; the schedule itself does not depend on it here.
	 */
	protected LUDownloadSchedule getAgentLuDownloadSchedule(LuContentSourceInfo info, LuDownloadSchedule schedule) throws ValidationException {
		if (schedule == null)
			return null;
		LUDownloadSchedule out = new LUDownloadSchedule();
		// Each flag takes its Opt value when set, otherwise its Def value.
		out.setOptEnabled(Utility.getBooleanValue(schedule.getOptEnabled(), schedule.getDefEnabled()));
		out.setOptFrequency(schedule.getOptFrequency() != null ? schedule.getOptFrequency() : schedule.getDefFrequency());
		// The schema holds an Integer and the agent a Long, e.g. 60 becomes 60L. Null stays null.
		Integer interval = schedule.getOptFrequencyInterval() != null ? schedule.getOptFrequencyInterval() : schedule.getDefFrequencyInterval();
		out.setOptFrequencyInterval(interval == null ? null : Long.valueOf(interval.longValue()));
		// Time range, start and end times and day of week have no defaults and may stay null.
		out.setOptSpecifyTimeRange(schedule.getOptSpecifyTimeRange());
		out.setOptStartTime(schedule.getOptStartTime());
		out.setOptEndTime(schedule.getOptEndTime());
		out.setOptDayOfWeek(schedule.getOptDayOfWeek());
		out.setOptAllowRetry(Utility.getBooleanValue(schedule.getOptAllowRetry(), schedule.getDefAllowRetry()));
		Integer retryWindow = schedule.getOptRetryWindow() != null ? schedule.getOptRetryWindow() : schedule.getDefRetryWindow();
		out.setOptRetryWindow(retryWindow == null ? null : Long.valueOf(retryWindow.longValue()));
		out.setOptIdleDetection(Utility.getBooleanValue(schedule.getOptIdleDetection(), schedule.getDefIdleDetection()));
		LuDownloadRandomness randomness = schedule.getOptLuDownloadRandomness();
		if (randomness != null) {
			LUDownloadRandomness outRandomness = new LUDownloadRandomness();
			outRandomness.setOptEnabled(Utility.getBooleanValue(randomness.getOptEnabled(), randomness.getDefEnabled()));
			// Randomize time has no default. Null stays null, and any other value is widened to
			// Long.
			outRandomness.setOptRandomizeTime(randomness.getOptRandomizeTime() == null ? null : Long.valueOf(randomness.getOptRandomizeTime().longValue()));
			out.setOptLUDownloadRandomness(outRandomness);
		}
		if (schedule.getOptLUScheduleAdditionalOptions() != null) {
			LUScheduleAdditionalOptions outOptions = new LUScheduleAdditionalOptions();
			CopySchemaHelper.changeSchemaObjectToAgentObject(schedule.getOptLUScheduleAdditionalOptions(), outOptions);
			out.setOptLUScheduleAdditionalOptions(outOptions);
		}
		return out;
	}

	/**
	 * Copies the general settings with their defaults. The content source is accepted for the
	 * platform compilers; the settings do not depend on it here.
	 */
	protected LUGeneralConfig getAgentLuGeneralConfig(LuGeneralConfig config, LuContentSourceInfo info) {
		if (config == null)
			return null;
		LUGeneralConfig out = new LUGeneralConfig();
		// Each setting takes its Opt value when set, otherwise its Def value.
		out.setOptAllowLocalScheduleChange(Utility.getBooleanValue(config.getOptAllowLocalScheduleChange(), config.getDefAllowLocalScheduleChange()));
		out.setOptAllowManualLiveUpdate(Utility.getBooleanValue(config.getOptAllowManualLiveUpdate(), config.getDefAllowManualLiveUpdate()));
		out.setOptAllowLocalProxySettingChange(Utility.getBooleanValue(config.getOptAllowLocalProxySettingChange(), config.getDefAllowLocalProxySettingChange()));
		out.setOptAllowPatchByLiveUpdate(Utility.getBooleanValue(config.getOptAllowPatchByLiveUpdate(), config.getDefAllowPatchByLiveUpdate()));
		out.setOptAllowSecurityUpdatesDownload(Utility.getBooleanValue(config.getOptAllowSecurityUpdatesDownload(), config.getDefAllowSecurityUpdatesDownload()));
		out.setOptStandardHttpHeaders(Utility.getBooleanValue(config.getOptStandardHttpHeaders(), config.getDefStandardHttpHeaders()));
		out.setOptUseLiveUpdateServerForSmallerAVContentPackages(Utility.getBooleanValue(
			config.getOptUseLiveUpdateServerForSmallerAVContentPackages(), config.getDefUseLiveUpdateServerForSmallerAVContentPackages()));
		return out;
	}

	/**
	 * Encrypts one credential with the profile key composed from the host and the policy's
	 * initialization vector; a null value stays null.
	 */
	private String encrypt(String value, String host) throws Exception {
		if (value == null)
			return null;
		// The host bytes are taken as UTF-8, and a null host is treated as "". The same host
		// always gives the same key.
		byte[] finalkey = Utility.getProfileKey((host == null ? "" : host).getBytes("UTF-8"), Utility.getProfileKey6());
		try {
			// Reads the initialization vector from the field that compile sets, so this must run
			// inside a compile.
			return Utility.encryptProfileValue(value, finalkey, luServerPolicy.getI());
		} finally {
			// The key bytes are zeroed even when the encryption throws.
			java.util.Arrays.fill(finalkey, (byte) 0);
		}
	}
}
