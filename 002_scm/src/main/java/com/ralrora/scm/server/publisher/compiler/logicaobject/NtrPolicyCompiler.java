package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.LPSCustomPacScript;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.NtrPolicyLink;
import com.ralrora.scm.common.configobject.agent.NtrPolicyZone;
import com.ralrora.scm.common.configobject.schema.LPSCustomPacFile;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NtrPolicyCompiler implements CompilerInt {

	/**
	 * Id given to the substitute disabled policy when no server policy is supplied at all.
	 */
	private final static String WITHDRAWN_POLICY_ID = "Withdrawn_Integrations_Policy";
	
	//This is used for the last compile object's version info.
	private static long latestTime = -1L;
	/**
	 * Static and cleared at the start of each compile, so after a call it holds only the id of the
	 * policy that call compiled.
	 */
	private static Set<String> myIdList = new HashSet<String>();
	/**
	 * Shared across all calls and instances; entries live until clearPolicyApplyModeLinkMap runs,
	 * so a cached link keeps the location name of the compile that created it.
	 */
	private static Map<String, Link> _policyApplyModeLinkMap = new HashMap<String,Link>();
	
	/**
	 * Instance entry point: clears the link cache after the single compile and never uses the
	 * quarantine variant.
	 */
	public NtrPolicyLink compile(NtrPolicy serverNtrPolicy, UserInterface ui,
			GlobalGroups agentGlobalGroups, GUID domainId, String locationId)
			throws ServerException {
		return compile(serverNtrPolicy, ui, agentGlobalGroups, domainId, true, locationId, false);
	}
	
	/**
	 * If clearPolicyApplyModeLinkCache is set true, it will clear the cache after compile every single NTRPolicy.
	 * Otherwise, it will not clear the cache.
	 * All same ApplayMode NTRPolicies will point to the same AgentGeneric,
	 * no matter which location they are attached to. 
	 * 
	 * @param serverNtrPolicy
	 * @param ui
	 * @param agentGlobalGroups
	 * @param domainId
	 * @param clearPolicyApplyModeLinkCache
	 * @param locationId
	 * @param isQuarantine
	 * @return
	 * @throws ServerException
	 */
	public static NtrPolicyLink compile(NtrPolicy serverNtrPolicy, UserInterface ui,
			GlobalGroups agentGlobalGroups, GUID domainId, boolean clearPolicyApplyModeLinkCache, 
			String locationId, boolean isQuarantine) throws ServerException {
		
		// A policy whose enable flag resolves to false (option value, else default) is compiled as
		// the all-off substitute, so the agent still receives an explicit disabled policy.
		if (serverNtrPolicy == null
				|| !Utility.getBooleanValue(serverNtrPolicy.getOptEnable(),
						serverNtrPolicy.getDefEnable())){
			String policyId = ((serverNtrPolicy != null)?(serverNtrPolicy.getId()): WITHDRAWN_POLICY_ID);
			serverNtrPolicy = getDisabledNtrPolicy(policyId);
		}
		myIdList.clear();
		NtrPolicyLink agentNtrPolicyLink = new NtrPolicyLink();
		String serverNtrId = serverNtrPolicy.getId();
		// The cache key is the policy id plus the agent class name. For example, id "P1" gives
		// "P1com.ralrora.scm.common.configobject.agent.NtrPolicy".
		String ntrGeneralLinkKey = serverNtrId + com.ralrora.scm.common.configobject.agent.NtrPolicy.class.getName();
		// Quarantine compiles get a separate cache entry and a distinct generated name, so they
		// never reuse the normal link for the same policy.
		if(isQuarantine){
			locationId += "_Quarantine";
			ntrGeneralLinkKey += "_Quarantine";
		}
		Link ntrGeneralLink = _policyApplyModeLinkMap.get(ntrGeneralLinkKey);
		// Only a cache miss builds a new agent object; a hit adds no second entry to the zone.
		if (ntrGeneralLink == null) {
			ntrGeneralLink = getNtrLink(serverNtrPolicy, ui, agentGlobalGroups, locationId);
			_policyApplyModeLinkMap.put(ntrGeneralLinkKey, ntrGeneralLink);
		} 
		agentNtrPolicyLink.addLink(ntrGeneralLink);
		
		myIdList.add(serverNtrPolicy.getId());
		
		long curTime = Util.getLastestT(serverNtrPolicy);
		// Keeps the maximum over all compiles since class load, not just this call.
		if (curTime > latestTime) {
			latestTime = curTime;
		}
		
		if (clearPolicyApplyModeLinkCache){
			clearPolicyApplyModeLinkMap();
		}
		
		return agentNtrPolicyLink;
	}
	
	public static void clearPolicyApplyModeLinkMap(){
		_policyApplyModeLinkMap.clear();
	}
	
	
	/**
	 * Enable flags are false and both lock flags true, so the agent sees the feature as off and
	 * not user-changeable.
	 */
	private static NtrPolicy getDisabledNtrPolicy(String policyId){
		NtrPolicy serverNtrPolicy = new NtrPolicy();
		serverNtrPolicy.setId(policyId);
		serverNtrPolicy.setOptEnable(false);
		serverNtrPolicy.setOptEnableNTR(false);
		serverNtrPolicy.setOptInstallCertificate(false);
		serverNtrPolicy.setOptLocked(true);
		serverNtrPolicy.setOptEnableLps(false);
		serverNtrPolicy.setOptLockLps(true);
		serverNtrPolicy.setOptEnableCia(false);
		serverNtrPolicy.setOptAllowFailOpen(false);
		serverNtrPolicy.setOptEnableLPSCustomPac(false);
		return serverNtrPolicy;
	}
	
	private static Link getNtrLink(NtrPolicy serverNtrPolicy, UserInterface ui, GlobalGroups globalGroup, String locationId) {
		com.ralrora.scm.common.configobject.agent.NtrPolicy config = getNtrGeneral(ui,
				serverNtrPolicy, locationId);
		
		// Creates the zone lazily and attaches it to the global groups so later compiles add to
		// the same zone.
		NtrPolicyZone zone = globalGroup.getOptNtrPolicyZone();
		
		if (zone == null) {
			zone = new NtrPolicyZone();
			globalGroup.setOptNtrPolicyZone(zone);
		}
		
		zone.addNtrPolicy(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		
		return link;
	}
	
	private static com.ralrora.scm.common.configobject.agent.NtrPolicy getNtrGeneral(
			UserInterface ui, NtrPolicy ntrGeneral, String locationId) {
		
		com.ralrora.scm.common.configobject.agent.NtrPolicy ntrPolicy 
			= new com.ralrora.scm.common.configobject.agent.NtrPolicy();
		
		ntrPolicy.setName(CompilerUtil.createName(ntrPolicy, locationId));
		
		boolean enableNtr = Utility.getBooleanValue(ntrGeneral
				.getOptEnableNTR(), ntrGeneral.getDefEnableNTR());
		
		Integer redirectionMethod = ntrGeneral.getOptRedirectionMethod();
		
		if(redirectionMethod == null){
			redirectionMethod = ntrGeneral.getDefRedirectionMethod();
		}
		
		ntrPolicy.setOptEnable(enableNtr);
		// With the FULL redirection method the NTR sub-flag is always sent as false, even when the
		// policy itself is enabled.
		if(com.ralrora.scm.common.configobject.agent.NtrPolicy.FULL.equals(redirectionMethod)){
			ntrPolicy.setOptEnableNTR(false);
		}else{
			ntrPolicy.setOptEnableNTR(enableNtr);
		}
		
		// One locked value drives the locks for enable, NTR and redirection method alike.
		boolean isNtrLocked = Utility.getBooleanValue(ntrGeneral
				.getOptLocked(), ntrGeneral.getDefLocked());;
		ntrPolicy.setOptLockEnable(isNtrLocked);
		ntrPolicy.setOptLockEnableNTR(isNtrLocked);
		
		ntrPolicy.setOptInstallCertificate(Utility.getBooleanValue(ntrGeneral
				.getOptInstallCertificate(), ntrGeneral
				.getDefInstallCertificate()));

		String pacFileURL = ntrGeneral.getOptPacFileURL();
		ntrPolicy.setOptPacFileURL(pacFileURL);
		
		// Integer.toHexString(0x22000) yields the text "22000", which is passed as the key; the
		// resulting apply mode is reused for every apply-mode field below.
		Integer applyModeNtr = CompilerUtil.getApplyMode(ui, Integer.toHexString(0x22000));
		ntrPolicy.setOptApplyModeEnable(applyModeNtr);
		ntrPolicy.setOptApplyModeEnableNTR(applyModeNtr);
		ntrPolicy.setOptApplyModePacFileURL(applyModeNtr);
		
		// When NTR is disabled, LPS is forced off and locked regardless of its own settings.
		boolean enableLps = false;
		boolean lockLps = true;
		
		if(enableNtr){
			enableLps = Utility.getBooleanValue(ntrGeneral.getOptEnableLps(), ntrGeneral.getDefEnableLps());
			lockLps = Utility.getBooleanValue(ntrGeneral.getOptLockLps(), ntrGeneral.getDefLockLps());
		}
		
		ntrPolicy.setOptEnableLps(enableLps);
		ntrPolicy.setOptLockEnableLps(lockLps);
		
		ntrPolicy.setOptRedirectionMethod(redirectionMethod);
		ntrPolicy.setOptApplyModeRedirectionMethod(applyModeNtr);
		ntrPolicy.setOptLockRedirectionMethod(isNtrLocked);
		
		
		int port = ntrGeneral.getDefLpsPort();
		
		Integer optPort = ntrGeneral.getOptLpsPort();
		
		// A zero option counts as unset: option 0 or null keeps the default port, while option
		// 8080 replaces it.
		if (optPort != null && !optPort.equals(0))
			port = optPort;
		
		ntrPolicy.setOptLpsPort(port);
		
		ntrPolicy.setOptApplyModeEnableLps(applyModeNtr);
		ntrPolicy.setOptApplyModeLpsPort(applyModeNtr);
		
		ntrPolicy.setOptEnableCia(Utility.getBooleanValue(ntrGeneral
				.getOptEnableCia(), ntrGeneral.getDefEnableCia()));
		
		ntrPolicy.setOptCiaCustomerToken(ntrGeneral.getOptCiaCustomerToken());
		ntrPolicy.setOptCiaPsk(ntrGeneral.getOptCiaPsk());
		ntrPolicy.setOptCiaPskVersion(ntrGeneral.getOptCiaPskVersion());
		
		ntrPolicy.setOptAllowFailOpen(Utility.getBooleanValue(ntrGeneral.getOptAllowFailOpen(), ntrGeneral.getDefAllowFailOpen()));
		
		//
		//processEnableLPSCustomPac
		//
		ntrPolicy.setOptEnableLPSCustomPac(Utility.getBooleanValue(
				ntrGeneral.getOptEnableLPSCustomPac(), ntrGeneral.getDefEnableLPSCustomPac()));
		// The script is attached only when custom PAC is enabled and a file is present; an enabled
		// flag with no file leaves the script unset.
		if(Utility.getBooleanValue(ntrGeneral.getOptEnableLPSCustomPac(), ntrGeneral.getDefEnableLPSCustomPac())){
			LPSCustomPacFile ntrLPSCustomPacFile = ntrGeneral.getOptLPSCustomPacFile();
			if(ntrLPSCustomPacFile != null){
				LPSCustomPacScript agentScript = new LPSCustomPacScript();
				agentScript.setContent(ntrLPSCustomPacFile.getContent());
				ntrPolicy.setOptLPSCustomPacScript(agentScript);
			}
		}
		
		return ntrPolicy;
	}

	

	@Override
	public long getLastestT() {
		return latestTime;
	}

	@Override
	public Set<String> getMyIdList() {
		return myIdList;
	}
	
}
