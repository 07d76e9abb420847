package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.LinuxLUPolicy;
import com.ralrora.scm.common.configobject.agent.LinuxLUPolicyZone;
import com.ralrora.scm.common.configobject.schema.LinuxLuPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuGeneralConfig;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

/**
 * Linux live update compiler class. this class will create a AgentLinuxLUPolicy for any ServerLuPolicy object passed in.
 */
public class LinuxLuPolicyCompiler extends LuPolicyCompiler {

	/**
	 * protected memeber to save linux LuserverPolicy.
	 */
	protected LinuxLuPolicy linuxLuServerPolicy;

	/**
	 * private member to save linux LuAgentPolicy.
	 */
	private LinuxLUPolicy linuxLuAgentPolicy;

	/**
	 * compile will compile a link or null according to LuPolicy, global group and location uuid. link may not exist between LinuxLuPolicy and LinuxLuPolicyZone
	 */
	@Override
	public Link compile(LuPolicy luServerPolicy, GlobalGroups globalGroup, String locationId) throws ServerException {
		// Stays null when no global group is given, so the call then returns null even though a
		// policy was compiled; it can still be read through getAgentLinuxLUPolicy.
		Link link = null;
		try {
			// if we don't have linux live update policy, then we just return;
			if (luServerPolicy == null || luServerPolicy.getOptLinuxLuPolicy() == null) {
				ServerLogger.debugThreadFine("Linux Lu Policy is null for location id " + locationId);
				return null;
			}
			this.luServerPolicy = luServerPolicy;
			this.linuxLuServerPolicy = luServerPolicy.getOptLinuxLuPolicy();
			linuxLuAgentPolicy = new LinuxLUPolicy();
			// set name etc
			linuxLuAgentPolicy.setName(luServerPolicy.getName());
			String agentPolicyName = null;
			// Without a global group the server policy name is kept; with one the name is built
			// from the location id.
			if(globalGroup == null){
				agentPolicyName = linuxLuAgentPolicy.getName();
			}else{
			    agentPolicyName = CompilerUtil.createName(linuxLuAgentPolicy, locationId);
			}
			linuxLuAgentPolicy.setName(agentPolicyName);
			linuxLuAgentPolicy.setOptDescription(luServerPolicy.getOptDescription());
			// now compile the content source information
			LuContentSourceInfo serverContentSourceInfo = linuxLuServerPolicy.getOptLuContentSourceInfo();
			linuxLuAgentPolicy.setOptLUContentSourceInfo(getAgentLuContentSourceInfo(serverContentSourceInfo));
			// compile DownLoad Schedule
			LuDownloadSchedule luSchedule = linuxLuServerPolicy.getOptLuDownloadSchedule();
			linuxLuAgentPolicy.setOptLUDownloadSchedule(getAgentLuDownloadSchedule(serverContentSourceInfo, luSchedule));
			// compile LuGeneralConfig
	        LuGeneralConfig serverConfig = linuxLuServerPolicy.getOptLuGeneralConfig();
			linuxLuAgentPolicy.setOptLUGeneralConfig(getAgentLuGeneralConfig(serverConfig, serverContentSourceInfo));
			if (globalGroup != null) {
				// add LUPolicyZone into global group
				LinuxLUPolicyZone linuxLuPolicyZone = addLuPolicyZone(linuxLuAgentPolicy, globalGroup);
				// now add link to linuxLuPolicyZone set
				link = CompilerUtil.createLink(linuxLuAgentPolicy, linuxLuPolicyZone);
				// The link content is the final agent policy name.
				link.setContent(linuxLuAgentPolicy.getName());
			}
		} catch (Exception ex) {
			ServerLogger.log("LuPolicyCompiler" + " for Linux", ex);
			// ServerException is rethrown as is, so it is not wrapped twice; any other exception
			// is wrapped in one.
			if (ex instanceof ServerException) {
				throw (ServerException) ex;
			} else {
				throw new ServerException(ex);
			}
		}
		return link;
	}

	/**
	 * Returns the policy from the last compile that got past the null check; an early return keeps
	 * the previous one, or null if there was none.
	 */
	public LinuxLUPolicy getAgentLinuxLUPolicy() {
		return linuxLuAgentPolicy;
	}
	
	/**
	 * add Linux LU PolicyZone to GlobalGroup
	 */
	private LinuxLUPolicyZone addLuPolicyZone(LinuxLUPolicy linuxLuAgentPolicy, GlobalGroups globalGroup){
		LinuxLUPolicyZone zone = globalGroup.getOptLinuxLUPolicyZone();
		// The zone is created once per global group; later policies are added to the same zone.
		if(zone == null){
			zone = new LinuxLUPolicyZone();
			globalGroup.setOptLinuxLUPolicyZone(zone);
		}
		zone.addLinuxLUPolicy(linuxLuAgentPolicy);
		return zone;
	}

	
}
