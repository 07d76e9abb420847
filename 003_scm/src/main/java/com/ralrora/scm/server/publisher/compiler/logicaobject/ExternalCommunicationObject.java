/*
 * Turns one ExternalCommunication policy object into an ExternalCommunicationSetting for agents
 * and appends it to the external communication zone of a shared GlobalGroups output. compile() is
 * the entry point. It builds the pieces in turn: submission settings, the HTTP and FTP proxies,
 * the Mac proxy, and the primary private insight server (with server lists when that server comes
 * from the groups). It stores the result for getAgentExternalCommunicationSetting() and raises
 * latestT to the policy's timestamp. setPrivateInsightServerList() must be called before compile()
 * for the explicit server list to be used in place of the groups.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.ExternalCommunicationSetting;
import com.ralrora.scm.common.configobject.agent.ExternalCommunicationSettingZone;
import com.ralrora.scm.common.configobject.agent.FtpProxy;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HttpProxy;
import com.ralrora.scm.common.configobject.agent.MacProxySettings;
import com.ralrora.scm.common.configobject.agent.PrimaryPrivateInsightServer;
import com.ralrora.scm.common.configobject.agent.PrivateInsightCertificate;
import com.ralrora.scm.common.configobject.agent.PrivateInsightServerList;
import com.ralrora.scm.common.configobject.agent.SubmissionSettings;
import com.ralrora.scm.common.configobject.schema.AppUpload;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServerGroup;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.publisher.compiler.Handler.CompilerObjectCacheHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Each instance is bound to one policy and one output GlobalGroups. Repeated compile() calls
 * rebuild the setting from the same inputs and append it to the zone again.
 */
public class ExternalCommunicationObject implements CompilerInt {

	/**
	 * Shared output container, owned by the caller; compile() adds its setting to this object's
	 * external communication setting zone.
	 */
	private final GlobalGroups outGlobalGroups;
	
	/**
	 * Source policy; every Opt value that is null falls back to its matching Def getter.
	 */
	private final ExternalCommunication externalCommunication;

	private final String locName;
	/**
	 * Cleared at the start of each compile() and returned live by getMyIdList(); no method here
	 * adds entries to it.
	 */
	private final Set<String> myIdList = new HashSet<String>();
	/**
	 * Starts at -1. It holds the newest timestamp seen by compile() or the primary-server builders
	 * and is returned by getLastestT().
	 */
	private long latestT = -1;

	/**
	 * Null until compile() has run; it then holds the most recent result.
	 */
	private ExternalCommunicationSetting externalCommunicationSetting;

	/**
	 * May be null. It is read only for the app upload flag in getSubmissionSettings().
	 */
	private final Communication sylinkCommunication;

	/**
	 * Passed through unchanged into SubmissionSettings.setOptApplyMode.
	 */
	private final Integer applyMode;

	/**
	 * Explicit server list. Only its first element is read, and it takes precedence over the
	 * policy's server groups.
	 */
	private List<com.ralrora.scm.common.configobject.schema.PrivateInsightServer> insightServerList;

	/**
	 * The log and domainId arguments are accepted but not stored.
	 */
	public ExternalCommunicationObject(ExternalCommunication extCommunication, Communication sylinkCommunication, Log log,  String locName, GlobalGroups outGlobalGroups, GUID domainId, Integer applyMode) {
		this.outGlobalGroups = outGlobalGroups;
		this.externalCommunication = extCommunication;
		this.sylinkCommunication = sylinkCommunication;

		this.locName = locName;

		this.applyMode = applyMode;
	}

	/**
	 * The list is stored as given. Call this before compile() so that
	 * getPrimaryPrivateInsightServer() can use it.
	 */
	public void setPrivateInsightServerList(
			List<com.ralrora.scm.common.configobject.schema.PrivateInsightServer> serverList) {
		insightServerList = serverList;
	}

	/**
	 * Returns the setting's name, built from locName and the policy id. For example, locName
	 * "Default" with id X gives "External Communication Setting For Default@X". Each sub-builder
	 * returns null when its source section is absent, and the matching setter is then skipped.
	 */
	public String compile() {
		// Runs first so that the id set reflects only the current compile pass.
		this.myIdList.clear();

		ExternalCommunicationSetting outAgentCommuSetting = new ExternalCommunicationSetting();
		String linkName = "External Communication Setting For " + locName + "@" + externalCommunication.getI();
		outAgentCommuSetting.setName(linkName);

		SubmissionSettings submissionSettings = getSubmissionSettings();
		if (submissionSettings != null) {
			outAgentCommuSetting.setSubmissionSettings(submissionSettings);
		}

		HttpProxy agentHttpProxy = getAgentHttpProxy(externalCommunication.getOptLuHttpProxy());
		if (agentHttpProxy != null) {
			outAgentCommuSetting.setOptHttpProxy(agentHttpProxy);
		}

		FtpProxy agentFtpProxy = getAgentFtpProxy();
		if (agentFtpProxy != null) {
			outAgentCommuSetting.setOptFtpProxy(agentFtpProxy);
		}

		MacProxySettings agentMacProxySettings = getMacProxySettings();
		if(agentMacProxySettings != null) {
			outAgentCommuSetting.setOptMacProxySettings(agentMacProxySettings);	
		}

		// The explicit list wins. The groups are consulted only when it is missing, empty or its
		// first server fails canCompilePrivateInsightServer.
		PrimaryPrivateInsightServer primaryServer = getPrimaryPrivateInsightServer();
		if (primaryServer != null) {
			outAgentCommuSetting.setOptPrimaryPrivateInsightServer(primaryServer);
		} else {
			// Only this group-derived path also sets the failover flag and the per-group server
			// lists.
			primaryServer = getPrimaryPrivateInsightServerFromGroup();
			if (primaryServer != null) {
				outAgentCommuSetting.setOptPrimaryPrivateInsightServer(primaryServer);
				Boolean bEnableATPFailoverToSymantecServer = externalCommunication
				.getOptEnableFailoverToSymantecServer();
				if (bEnableATPFailoverToSymantecServer == null) {
					bEnableATPFailoverToSymantecServer = externalCommunication
							.getDefEnableFailoverToSymantecServer();
				}
				outAgentCommuSetting.setOptEnableFailoverToSymantecServer(bEnableATPFailoverToSymantecServer);
				
				// Resolved like the other flags, with Opt first and Def as the fallback. Server
				// lists are emitted only when this is true and group 0 has at least one server.
				Boolean bEnablePrivateInsightServer = externalCommunication
				.getOptEnablePrivateInsightServer();
				if (bEnablePrivateInsightServer == null) {
					bEnablePrivateInsightServer = externalCommunication
							.getDefEnablePrivateInsightServer();
				}
				if((externalCommunication.getPrivateInsightServerGroupCount()>0) &&
						(externalCommunication.getPrivateInsightServerGroup(0).getPrivateInsightServerCount() > 0)
						&& bEnablePrivateInsightServer)
				{
					// Emits one PrivateInsightServerList per group, in group order, and copies
					// every server in each group whether or not it is enabled.
					for(PrivateInsightServerGroup group:externalCommunication.getPrivateInsightServerGroup())
					{
						PrivateInsightServerList serverList = new PrivateInsightServerList();
						for(com.ralrora.scm.common.configobject.schema.PrivateInsightServer server:group.getPrivateInsightServer())
						{
							com.ralrora.scm.common.configobject.agent.PrivateInsightServer serverInfo = new com.ralrora.scm.common.configobject.agent.PrivateInsightServer();
							serverInfo.setAddress(server.getAddress());
							serverInfo.setOptProtocol(server.getOptProtocol());
							serverInfo.setPort(server.getPort());
							serverInfo.setOptHttpsVerifyCA(server.getOptHttpsVerifyCA());
							// A server with no explicit legacy flag gets its Def value, so the
							// agent always receives a resolved Boolean.
							Boolean legacyClientSupport = server.getOptLegacyClientSupport();
							if (legacyClientSupport == null) {
							    legacyClientSupport = server.getDefLegacyClientSupport();
							}
							serverInfo.setOptLegacyClientSupport(legacyClientSupport);
							serverList.addPrivateInsightServer(serverInfo);
						}
						// Every list carries the same server type, taken from the policy rather
						// than from the group.
						serverList.setOptPrivateInsightServerType(externalCommunication.getOptPrivateInsightServerType());
						serverList.setOptEnableEntireServerList(Boolean.TRUE);
						
						outAgentCommuSetting.addPrivateInsightServerList(serverList);
					}
				} 
			}
			
		}

		// An empty description is always written, whatever the source policy holds.
		outAgentCommuSetting.setOptDescription(""); // Just a place holder
		// Stored before the zone is touched, so getAgentExternalCommunicationSetting() returns the
		// same object that was added to the zone.
		externalCommunicationSetting = outAgentCommuSetting;
		
		// The zone is created on GlobalGroups if it does not exist yet. Each call appends, so two
		// compile() calls leave two settings in the zone.
		ExternalCommunicationSettingZone outCommunicationZone = getExternalCommunicationSettingZone();
		outCommunicationZone.addExternalCommunicationSetting(outAgentCommuSetting);

		// Only raises latestT. A primary-server timestamp set earlier in this pass is kept if it
		// is newer than the policy's.
		long curTime = Util.getLastestT(externalCommunication);
		if (curTime > latestT)
			latestT = curTime;

		return linkName;
	}

	/**
	 * Uses only insightServerList.get(0). It returns null when the list is null or empty, or when
	 * that server cannot be compiled.
	 */
	private PrimaryPrivateInsightServer getPrimaryPrivateInsightServer() {
		PrimaryPrivateInsightServer primaryServer = null;
		if (insightServerList != null && insightServerList.size() > 0) {
			PrivateInsightServer server = insightServerList.get(0);
			if (canCompilePrivateInsightServer(server)) {

				// Assigns latestT outright rather than taking the maximum; compile() later raises
				// it to the policy's timestamp if that is newer.
				latestT = Util.getLastestT(server, -1L);
				primaryServer = new PrimaryPrivateInsightServer();
				primaryServer.setAddress(server.getAddress());
				// The verify-CA flag is written only for HTTPS. A null flag becomes false here,
				// because Boolean.TRUE.equals(null) is false.
				if (server.getOptProtocol() != null
						&& server.getOptProtocol().equals(PrivateInsightServer.HTTPS)) {
					primaryServer.setOptHttpsVerifyCA(Boolean.TRUE.equals(server.getOptHttpsVerifyCA()));
				}
				primaryServer.setOptProtocol(server.getOptProtocol());
				primaryServer.setPort(server.getPort());
			}
		}

		return primaryServer;
	}

	/**
	 * Entered only when group 0 has at least one server. Later groups are searched only if group 0
	 * is non-empty.
	 */
	private PrimaryPrivateInsightServer getPrimaryPrivateInsightServerFromGroup() {
		PrimaryPrivateInsightServer primaryServer = null;
		if (externalCommunication.getPrivateInsightServerGroupCount() >= 1
				&& externalCommunication.getPrivateInsightServerGroup(0)
						.getPrivateInsightServerCount() >= 1) {
			// Prefer the first server with legacy client support, else the first server of the first group
			PrivateInsightServer server = null;
			Vector<PrivateInsightServerGroup> serverGroups = externalCommunication.getPrivateInsightServerGroup();
			// Scans groups in order, then servers within each group. It stops at the first server
			// whose Opt legacy flag is explicitly true; Def values are not consulted here.
			for (PrivateInsightServerGroup serverGroup : serverGroups) {
				Vector<PrivateInsightServer> servers = serverGroup.getPrivateInsightServer();
				for (PrivateInsightServer privateInsightServer : servers) {
					if (privateInsightServer.getOptLegacyClientSupport() != null &&
							privateInsightServer.getOptLegacyClientSupport()) {
						server = privateInsightServer;
						break;
					}
				}
				if (server != null) {
					break;
				}
			}

			// With no legacy server found, it falls back to the first server of group 0, even if
			// that server is disabled.
			if (server == null) {
				server = externalCommunication.getPrivateInsightServerGroup(0).getPrivateInsightServer().firstElement();
			}

			// If the chosen server fails the check, the result is null. No other server is tried.
			if (canCompilePrivateInsightServer(server)) {
				latestT = Util.getLastestT(server, -1L);
				primaryServer = new PrimaryPrivateInsightServer();
				if (server.getOptProtocol() != null) {
					if (server.getOptProtocol().equals(PrivateInsightServer.HTTPS)) {
						primaryServer.setOptHttpsVerifyCA(Boolean.TRUE.equals(server.getOptHttpsVerifyCA()));
						primaryServer.setAddress("https://" + server.getAddress() + "/mrclean");
					} else {
						primaryServer.setAddress("http://" + server.getAddress() + "/mrclean");
					}
				}
				primaryServer.setOptProtocol(server.getOptProtocol());
				primaryServer.setPort(server.getPort());
			}
			return primaryServer;
		}
		
		return primaryServer;
	}

	/**
	 * Requires a non-null server whose Opt enable flag is true; a null flag counts as disabled.
	 */
	private boolean canCompilePrivateInsightServer(PrivateInsightServer server) {
		boolean result = true;
		if (null == server) {
			result = false;
		} else if(server.getOptEnable() == null || !server.getOptEnable()){
			result = false;
		} else if(server.getPort() == null && (server.getAddress() == null || StringUtilities.isEmpty(server.getAddress()))){
			result = false;
			ServerLogger.debugThreadWarning("PackageTask: The private insight server address and port is empty! Cannot compile the private insight server!");
		}
		return result;
	}

	/**
	 * Collects certificates from the first explicit server only, and only when it passes both
	 * checks. Entries missing a name or content are dropped. It returns an empty list, never null.
	 */
	private List<PrivateInsightCertificate> getPrivateInsightCertificateList() {
		List<PrivateInsightCertificate> certList = new ArrayList<PrivateInsightCertificate>();
		PrivateInsightCertificate insightCert = null;
		if (insightServerList != null && insightServerList.size() > 0) {
			PrivateInsightServer server = insightServerList.get(0);
			if (canCompilePrivateInsightServer(server) && canSentCertificate(server)) {
				Vector<TransportServerCertificate> vector = server.getTransportServerCertificate();
				for (TransportServerCertificate cert : vector) {
					if (cert.getCertName() != null && cert.getContent() != null) {
						insightCert = new PrivateInsightCertificate();
						insightCert.setCertName(cert.getCertName());
						insightCert.setContent(cert.getContent());
						certList.add(insightCert);
					}
				}
			}
		}
		return certList;
	}

	/**
	 * True only for HTTPS with the verify-CA flag set.
	 */
	private boolean canSentCertificate(PrivateInsightServer server) {
		boolean result = false;
		if (server.getOptProtocol() != null
				&& server.getOptProtocol().equals(PrivateInsightServer.HTTPS)
				&& server.getOptHttpsVerifyCA()) {
			result = true;
		}
		return result;
	}

	/**
	 * Resolves each flag as Opt, else Def. It always returns a new object, so compile() always
	 * sets submission settings.
	 */
	private SubmissionSettings getSubmissionSettings() {

		Boolean bEnableSubmissions = externalCommunication.getOptEnableSubmissions();
		if(bEnableSubmissions == null)
			bEnableSubmissions = externalCommunication.getDefEnableSubmissions();

		Boolean mrCleanSubmissions = externalCommunication.getOptEnableMrCleanSubmissions();
		if(mrCleanSubmissions == null)
			mrCleanSubmissions = externalCommunication.getDefEnableMrCleanSubmissions();

		Boolean avSubmissions = externalCommunication.getOptEnableAVSubmissions();
		if(avSubmissions == null)
			avSubmissions = externalCommunication.getDefEnableAVSubmissions();

		Boolean avSilentSubmissions = externalCommunication.getOptEnableAVSilentSubmissions();
		if(avSilentSubmissions == null)
			avSilentSubmissions = externalCommunication.getDefEnableAVSilentSubmissions();

		Boolean sonarBadSubmissions = externalCommunication.getOptEnableSONARBadSubmissions();
		if(sonarBadSubmissions == null)
			sonarBadSubmissions = externalCommunication.getDefEnableSONARBadSubmissions();

		Boolean sonarGoodSubmissions = externalCommunication.getOptEnableSONARGoodSubmissions();
		if(sonarGoodSubmissions == null)
			sonarGoodSubmissions = externalCommunication.getDefEnableSONARGoodSubmissions();

		Boolean bEnableStatPings = externalCommunication.getOptEnableStatPings();
		if(bEnableStatPings == null)
			bEnableStatPings = externalCommunication.getDefEnableStatPings();

		// A master switch of false forces the five per-type submission flags to false. Stat pings
		// and reputation are left as resolved.
		if (Boolean.FALSE.equals(bEnableSubmissions)) {
			mrCleanSubmissions = Boolean.FALSE;
			avSubmissions = Boolean.FALSE;
			avSilentSubmissions = Boolean.FALSE;
			sonarBadSubmissions = Boolean.FALSE;
			sonarGoodSubmissions = Boolean.FALSE;
		}
		// The lock values are resolved independently and are not overridden by the master switch.
		Boolean lockEnableSubmissions = externalCommunication.getOptLockEnableSubmissions();
		if(lockEnableSubmissions == null)
			lockEnableSubmissions = externalCommunication.getDefLockEnableSubmissions();

		Boolean lockAvSubmissions = externalCommunication.getOptLockEnableAVSubmissions();
		if(lockAvSubmissions == null)
			lockAvSubmissions = externalCommunication.getDefLockEnableAVSubmissions();

		Boolean lockAvSilentSubmissions = externalCommunication.getOptLockEnableAVSilentSubmissions();
		if(lockAvSilentSubmissions == null)
			lockAvSilentSubmissions = externalCommunication.getDefLockEnableAVSilentSubmissions();

		Boolean lockSonarBadSubmissions = externalCommunication.getOptLockEnableSONARBadSubmissions();
		if(lockSonarBadSubmissions == null)
			lockSonarBadSubmissions = externalCommunication.getDefLockEnableSONARBadSubmissions();

		Boolean lockSonarGoodSubmissions = externalCommunication.getOptLockEnableSONARGoodSubmissions();
		if(lockSonarGoodSubmissions == null)
			lockSonarGoodSubmissions = externalCommunication.getDefLockEnableSONARGoodSubmissions();

		Boolean bEnableReputations = externalCommunication.getOptEnableReputation();
		if(bEnableReputations == null)
			bEnableReputations = externalCommunication.getDefEnableReputation();

		Boolean lockEnableReputation = externalCommunication.getOptLockEnableReputation();
		if(lockEnableReputation == null)
			lockEnableReputation = externalCommunication.getDefLockEnableReputation();


		// Defaults to false when sylinkCommunication or its app upload section is null.
		Boolean bEnableAppUpload = false;
		if (sylinkCommunication != null) {
			AppUpload appUpload = sylinkCommunication.getOptAppUpload();
			if (appUpload != null) {
				bEnableAppUpload = appUpload.getOptEnable();
				if(bEnableAppUpload == null)
					bEnableAppUpload = appUpload.getDefEnable();
				Boolean isSiteAppUpload = CompilerObjectCacheHandler.getInstance().isLocalSiteAppUpload();
				// Upload is enabled only if both the policy and the local site allow it. For
				// example, policy true with site false gives false.
				bEnableAppUpload = bEnableAppUpload && isSiteAppUpload;
			}
		}
		

		SubmissionSettings submissionSettings = new SubmissionSettings();

		submissionSettings.setOptUploadLearnedApp(bEnableAppUpload);
		submissionSettings.setOptEnableSubmissions(bEnableSubmissions);
		submissionSettings.setOptEnableMrCleanSubmissions(mrCleanSubmissions);
		submissionSettings.setOptEnableAVSubmissions(avSubmissions);
		submissionSettings.setOptEnableAVSilentSubmissions(avSilentSubmissions);
		submissionSettings.setOptEnableSONARBadSubmissions(sonarBadSubmissions);
		submissionSettings.setOptEnableSONARGoodSubmissions(sonarGoodSubmissions);
		submissionSettings.setOptEnableStatPings(bEnableStatPings);
		submissionSettings.setOptEnableReputation(bEnableReputations);
		
		submissionSettings.setOptLockEnableSubmissions(lockEnableSubmissions);
		// The MrClean lock reuses the master submissions lock value rather than a lock of its own.
		submissionSettings.setOptLockEnableMrCleanSubmissions(lockEnableSubmissions);
		submissionSettings.setOptLockEnableAVSubmissions(lockAvSubmissions);
		submissionSettings.setOptLockEnableAVSilentSubmissions(lockAvSilentSubmissions);
		submissionSettings.setOptLockEnableSONARBadSubmissions(lockSonarBadSubmissions);
		submissionSettings.setOptLockEnableSONARGoodSubmissions(lockSonarGoodSubmissions);
		submissionSettings.setOptLockEnableReputation(lockEnableReputation);
		
		
		// Written unchanged from the constructor argument.
		submissionSettings.setOptApplyMode(applyMode);

		return submissionSettings;
	}

	/**
	 * Returns null when the policy has no FTP proxy section. Host and port are copied only in
	 * CUSTOM mode.
	 */
	private FtpProxy getAgentFtpProxy() {
		FtpProxy agentFtpProxy = null;
		LuFtpProxy ftpProxy = externalCommunication.getOptLuFtpProxy();
		if (ftpProxy != null) {
			agentFtpProxy = new FtpProxy();
			Integer currentMode = ftpProxy.getMode();
			Boolean lock = ftpProxy.getOptLockMode();
			if (lock == null)
				lock = ftpProxy.getDefLockMode();
			agentFtpProxy.setMode(currentMode);
			if (currentMode.equals(LuFtpProxy.CUSTOM)) {
				agentFtpProxy.setOptHost(ftpProxy.getOptHost());
				agentFtpProxy.setOptPort(ftpProxy.getOptPort());
			}

			Boolean requiredAuthentication = ftpProxy.getOptRequireAuthentication();
			if (requiredAuthentication == null) {
				requiredAuthentication = ftpProxy.getDefRequireAuthentication();
			}
			agentFtpProxy.setOptRequireAuthentication(requiredAuthentication);
			
			// One resolved mode lock is applied to every FTP proxy field lock.
			agentFtpProxy.setOptLockMode(lock);
			agentFtpProxy.setOptLockHost(lock);
			agentFtpProxy.setOptLockPort(lock);
			agentFtpProxy.setOptLockRequireAuthentication(lock);
			agentFtpProxy.setOptLockUserName(lock);
			agentFtpProxy.setOptLockPassword(lock);
			agentFtpProxy.setOptLockEncrypt(lock);
		}
		return agentFtpProxy;
	}

	/**
	 * Returns null when the section is absent. Otherwise it wraps the Mac HTTP proxy built by the
	 * same builder, which may itself be null.
	 */
	private MacProxySettings getMacProxySettings() {
		MacProxySettings agentMacProxySettings = null;
		com.ralrora.scm.common.configobject.schema.MacProxySettings schemaMacProxySettings = externalCommunication
				.getOptMacProxySettings();
		if (schemaMacProxySettings != null) {
			agentMacProxySettings = new MacProxySettings();
			agentMacProxySettings
					.setOptHttpProxy(getAgentHttpProxy(schemaMacProxySettings
							.getOptLuHttpProxy()));
		}
		return agentMacProxySettings;
	}

	// Populate/set the relevant agent HTTP proxy fields; in custom mode with
	// authentication, the credentials are encrypted with a key derived from the host.
	private HttpProxy getAgentHttpProxy(LuHttpProxy httpProxy) {
		// Returns null for a null input. Host, ports and credentials are set only in CUSTOM mode;
		// other modes get just the mode, encryption type and locks.
		HttpProxy agentHttpProxy = null;
		if (httpProxy != null) {
			agentHttpProxy = new HttpProxy();
			Integer currentMode = httpProxy.getMode();
			Boolean lock = httpProxy.getOptLockMode();
			if (lock == null)
				lock = httpProxy.getDefLockMode();
			agentHttpProxy.setMode(currentMode);
			if (currentMode.equals(LuHttpProxy.CUSTOM)) {
				agentHttpProxy.setOptHost(httpProxy.getOptHost());
				agentHttpProxy.setOptPort(httpProxy.getOptPort());
				agentHttpProxy.setOptHttpsPort(httpProxy.getOptHttpsPort());
				Boolean requiredAuthentication = httpProxy.getOptRequireAuthentication();
				if (requiredAuthentication == null) {
					requiredAuthentication = httpProxy.getDefRequireAuthentication();
				}
				agentHttpProxy.setOptRequireAuthentication(requiredAuthentication);
				if (requiredAuthentication.equals(Boolean.TRUE)) {
					// A null host becomes an empty string so that getBytes still succeeds and a
					// key can still be derived.
					String host = httpProxy.getOptHost();
					if (host == null)
						host = "";
					try {
						// The derived key and the policy id are passed to both encryptions, so the
						// same inputs give the same key for user name and password.
						byte[] profilekey6 = Utility.getProfileKey6();
						// Compose the final key to encrypt the credentials,
						// based on the host field.
						byte[] finalkey = Utility.getProfileKey(host
								.getBytes("UTF-8"), profilekey6);

						// Save the user name and password in an encrypted format
						agentHttpProxy
								.setOptUserName(Utility.encryptProfileValue(
										httpProxy.getOptUserName(), finalkey, externalCommunication.getI()));
						agentHttpProxy
								.setOptPassword(Utility.encryptProfileValue(
										httpProxy.getOptPassword(), finalkey,
										externalCommunication.getI()));
						// Overwrites the derived key in memory once both values are encrypted.
						// This is skipped if an exception is thrown first.
						for (int i = 0; i < finalkey.length; i++) {
							finalkey[i] = 0;
						}
					} catch (UnsupportedEncodingException e) {
						ServerLogger.log(e);
					} catch (GeneralSecurityException gse) {
						ServerLogger.log(gse);
					} catch (IOException ioe) {
						ServerLogger.log(ioe);
					}
				}
			}
			// Set in every mode, including when an exception left the credentials unset.
			agentHttpProxy.setOptEncrypt(HttpProxy.CLIENT_SIDE);
			
			// One resolved mode lock is applied to every HTTP proxy field lock, including the
			// credential and encryption locks.
			agentHttpProxy.setOptLockMode(lock);
			agentHttpProxy.setOptLockHost(lock);
			agentHttpProxy.setOptLockPort(lock);
			agentHttpProxy.setOptLockHttpsPort(lock);
			agentHttpProxy.setOptLockRequireAuthentication(lock);
			agentHttpProxy.setOptLockUserName(lock);
			agentHttpProxy.setOptLockPassword(lock);
			agentHttpProxy.setOptLockEncrypt(lock);
		}
		return agentHttpProxy;
	}

	/**
	 * Returns null before the first compile(); afterwards it returns the last setting built.
	 */
	public ExternalCommunicationSetting getAgentExternalCommunicationSetting() {
		return this.externalCommunicationSetting;
	}
	
	/**
	 * Creates the zone and attaches it to outGlobalGroups on first use, so later calls reuse it.
	 */
	private ExternalCommunicationSettingZone getExternalCommunicationSettingZone() {
		ExternalCommunicationSettingZone outCommnicationZone = outGlobalGroups
		.getOptExternalCommunicationSettingZone();
		if (outCommnicationZone == null) {
			outCommnicationZone = new ExternalCommunicationSettingZone();
			outGlobalGroups
			.setOptExternalCommunicationSettingZone(outCommnicationZone);
		}
		return outCommnicationZone;
	}
	
	/**
	 * Returns -1 until a compile pass has seen a timestamp.
	 */
	@Override
	public long getLastestT() {
		return latestT;
	}

	/**
	 * Returns the live set itself, so the caller sees it cleared on the next compile().
	 */
	@Override
	public Set<String> getMyIdList() {
		return myIdList;
	}

}
