/*
 * Repairs the server list reference held by each SemAgentPolicy in every domain, inside one config
 * transaction opened by the constructor. The constructor connects to the database, starts the
 * transaction and runs switchServerList. That method first asks getDefServerListIds for the ids of
 * non-suspended sites, which also records the local site id in localServerListId. Each policy
 * whose communication reference matches neither a site id nor a server list of its own domain is
 * pointed at the domain's first server list, or at the local site id when the domain has none. The
 * transaction is committed only when at least one policy was rewritten.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Fix server list reference of SemAgentPolicy if it goes broken, switch broken reference to the first server list
 * of the domain, or to the default server list object if the domain has none.
 */
public class FixServerListTool extends SepmTool {
	/**
	 * Shared by every method; all reads and writes go through it together with transactionId.
	 */
	private ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Set once the constructor starts the transaction; stays null if initDb throws, which lets the
	 * finally block skip the rollback.
	 */
	private GUID transactionId;
	/**
	 * Filled by getDefServerListIds, so it is null until that runs; it holds a site id that is
	 * written as a DefaultServerList target.
	 */
	private String localServerListId;

	public FixServerListTool(String serverHome) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		logger.log(Level.INFO, "Initialized the database....");
		try {
			initDb(serverHome);
			transactionId = manager.startTransaction();
			// switchServerList returns true only when it rewrote at least one policy, so a run
			// with nothing to change never commits.
			if (switchServerList()) { 
				manager.commitTransaction(transactionId);
				
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
		} finally {
			// Runs after success, after a false result or after an exception; a null id means the
			// failure came before the transaction existed.
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e1) {
					e1.printStackTrace();
				}
			}
			logger.log(Level.INFO, "Finished.");
		}

	}
	
	
	private boolean switchServerList() throws ServerException {
		logger.log(Level.INFO, "Start to fix server list reference in SemAgentPolicies...");
		logger.log(Level.INFO, "---------------");
		SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
		if (configRoot == null) {
			logger.log(Level.SEVERE,"SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
			return false;
		}
		// Must run before the domain loop, because it also sets localServerListId, the fallback
		// target used below.
		HashSet<String> defServerListIds = getDefServerListIds(configRoot);
		// Both checks are needed. getDefServerListIds swallows its own errors and returns an
		// empty set, or leaves the local id unset when the local site is suspended or absent.
		if (defServerListIds.isEmpty() || localServerListId == null) {
			logger.log(Level.SEVERE,"Local site missed. Suggest reconfig or reinstall SEPM before apply this tool.");
			return false;
		}
		logger.log(Level.INFO,"Default Server List number=" + defServerListIds.size());
		SemDomainArray domainArray = configRoot.getSemDomainArray();
		int sum = 0;
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference objRef = domainArray.getObjReference(i);
			SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
			if (domain == null) {
				logger.log(Level.SEVERE,
						"DomainID: " + objRef.getTargetId() + " is not Found. Skip domain.");
				continue;
			}
			TopLevelObject[] sapList = manager.getTopLevelObjectsByType(transactionId, "SemAgentPolicy", new GUID(domain.getId()));
			if (sapList == null || sapList.length == 0) {
				logger.log(Level.SEVERE,"No SemAgentPolicy in domain[id=" + domain.getId() + ", name=" + domain.getName() + "]. Skip domain.");
				continue;
			}
			
			logger.log(Level.INFO,"SemAgentPolicy number in domain[" + domain.getId() + "]=" + sapList.length);
			TopLevelObject[] serverList = manager.getTopLevelObjectsByType(transactionId, "SemServerList",new GUID(domain.getId()));
			String firstSeverListId  = null;
			// Collects every server list id of this domain, and the first array entry is kept as
			// the replacement target; with no server lists the set stays empty and
			// firstSeverListId stays null.
			HashSet<String> serverListIds = new HashSet<String>();
			if (serverList != null && serverList.length > 0) {
				firstSeverListId = serverList[0].getId();
				for(int x=0;x<serverList.length;x++) {
					serverListIds.add(serverList[x].getId());
				}
			}
			logger.log(Level.INFO,"SemServerList number in domain[" + domain.getId() + "]=" + serverListIds.size());
			
			int fixCount = 0;
			for (int j=0; j<sapList.length; j++) {
				SemAgentPolicy sap = (SemAgentPolicy)sapList[j];
				ObjReference objref = sap.getCommunication().getObjReference();
				String refID = objref.getTargetId();
				// A reference is broken when its target is neither a non-suspended site id nor a
				// server list of this domain. Example: with server lists A and B, a policy
				// pointing at X is switched to A with type SemServerList; in a domain with no
				// server lists it is switched to the local site id with type DefaultServerList.
				if (!defServerListIds.contains(refID) && !serverListIds.contains(refID)) {
					logger.log(Level.INFO,"SemAgentPolicy["+sap.getId() +"], broken reference=[id="+refID+",type="+objref.getTargetType()+"],fixing it...");
					if (firstSeverListId != null) {
						objref.setTargetId(firstSeverListId);
						objref.setTargetType("SemServerList");
						objref.setName("ServerListLink");
					} else {
						objref.setTargetId(localServerListId);
						objref.setName("DefaultServerListLink");
						objref.setTargetType("DefaultServerList");
					}
					// The reference is changed in place and set back on the communication object
					// before the whole policy is written in Overwrite mode.
					sap.getCommunication().setObjReference(objref);
					manager.updateSemAgentPolicyObject(sap,  new GUID(domain.getId()),  transactionId, "Overwrite");
					fixCount++;
					logger.log(Level.INFO,"SemAgentPolicy["+sap.getId() +"], fixed reference=[id="+objref.getTargetId()+",type="+objref.getTargetType()+"]. Fixed.");
				}

			}
			sum += fixCount;
			logger.log(Level.INFO,"Fix count for domain[" + domain.getId() + "]=" + fixCount);
		}
		logger.log(Level.INFO,"---------------");
		logger.log(Level.INFO,"Total fix count=" + sum);
		return sum > 0;
	}


	/**
	 * Returns the ids of all non-suspended sites and records the local site's id along the way.
	 * Any exception ends the scan, and an empty set is returned.
	 */
	private HashSet<String> getDefServerListIds(SemConfigRoot configRoot) throws ServerException {
		HashSet<String> all = new HashSet<String>();
		try {
			SemSiteArray siteArray = configRoot.getSemSiteArray();
			List<ObjReference> allObjRefs = siteArray.getObjReference();
			Iterator<ObjReference> it = allObjRefs.iterator();
			SemLocalSettings local = manager.getSemLocalSettings(transactionId);
			String localSite = local.getSiteId();
			while (it.hasNext()) {
				ObjReference objRef = it.next();
				SemSite site = manager.getSemSiteObject(new GUID(objRef.getTargetId()), transactionId);
				if (site == null) {
					continue;
				}
				// An unset per-site suspended flag falls back to the site's default; if both are
				// null, the unboxing throws and the catch returns an empty set.
				Boolean suspended = site.getOptSuspended();
				if(suspended == null) {
					suspended = site.getDefSuspended();
				}
				if(suspended) {
					continue;
				}
				all.add(site.getId());
				// Only the site whose id equals the local settings' site id is recorded, and that
				// id later serves as the DefaultServerList target.
				if (localSite.equals(site.getId())) {
					localServerListId = site.getId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			all.clear();
		}
		return all;
	}
	
	public static void main(String[] args) {
		try {
			// Exactly one argument, the server home, is accepted; any other count prints the usage
			// text to standard error and exits with status 1.
			switch (args.length) {
			case 1:
				break;
			default:
				System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.exit(1);
				break;
			}

			initLogger(args[0], "FixServerListTool.log");
			Thread.currentThread().setName("FixServerListTool");
			// All the work runs inside the constructor, which catches and logs exceptions from its
			// own steps.
			new FixServerListTool(args[0]);
		} catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			System.exit(1);
		}
	}

}
