package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.MacLUPolicy;
import com.ralrora.scm.common.configobject.agent.MacLUPolicyZone;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacLuPolicy;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

/**
 * Mac live update compiler: creates an agent MacLUPolicy in the MacLUPolicyZone for the Mac part
 * of a server LuPolicy, in the same way as the Linux compiler does for the Linux part.
 */
public class MacLuPolicyCompiler extends LuPolicyCompiler {

	/**
	 * Returns null when the policy has no Mac part, and no link when no global group is given.
	 */
	@Override
	public Link compile(LuPolicy luServerPolicy, GlobalGroups globalGroup, String locationId) throws ServerException {
		// A policy without a Mac part only logs at debug level and returns before the field is
		// set.
		if (luServerPolicy == null || luServerPolicy.getOptMacLuPolicy() == null) {
			ServerLogger.debugThreadFine("Mac Lu Policy is null for location id " + locationId);
			return null;
		}
		try {
			// Must be set before the conversions, because encrypt reads the initialization vector
			// from it.
			this.luServerPolicy = luServerPolicy;
			// Content source, schedule and general settings come from the Mac part. Name and
			// description come from the outer policy.
			MacLuPolicy macLuServerPolicy = luServerPolicy.getOptMacLuPolicy();
			MacLUPolicy macLuAgentPolicy = new MacLUPolicy();
			// The server name is set first so that createName can read it. With global groups it
			// is replaced by a location-derived name.
			macLuAgentPolicy.setName(luServerPolicy.getName());
			macLuAgentPolicy.setName(globalGroup == null ? macLuAgentPolicy.getName() : CompilerUtil.createName(macLuAgentPolicy, locationId));
			macLuAgentPolicy.setOptDescription(luServerPolicy.getOptDescription());
			LuContentSourceInfo serverContentSourceInfo = macLuServerPolicy.getOptLuContentSourceInfo();
			macLuAgentPolicy.setOptLUContentSourceInfo(getAgentLuContentSourceInfo(serverContentSourceInfo));
			macLuAgentPolicy.setOptLUDownloadSchedule(getAgentLuDownloadSchedule(serverContentSourceInfo, macLuServerPolicy.getOptLuDownloadSchedule()));
			macLuAgentPolicy.setOptLUGeneralConfig(getAgentLuGeneralConfig(macLuServerPolicy.getOptLuGeneralConfig(), serverContentSourceInfo));
			// The Mac policy is fully built before this check. Without global groups it is
			// discarded.
			if (globalGroup == null) {
				return null;
			}
			// The Mac zone is created and attached on first use, apart from the Windows zone.
			MacLUPolicyZone zone = globalGroup.getOptMacLUPolicyZone();
			if (zone == null) {
				zone = new MacLUPolicyZone();
				globalGroup.setOptMacLUPolicyZone(zone);
			}
			zone.addMacLUPolicy(macLuAgentPolicy);
			Link link = CompilerUtil.createLink(macLuAgentPolicy, zone);
			link.setContent(macLuAgentPolicy.getName());
			return link;
		} catch (Exception ex) {
			// Logged with a Mac suffix. A ServerException is rethrown as is, and any other
			// exception is wrapped.
			ServerLogger.log("LuPolicyCompiler" + " for Mac", ex);
			throw ex instanceof ServerException ? (ServerException) ex : new ServerException(ex);
		}
	}
}
