/*
 * Command-line tool that checks the local site's Enforcer group tree and LAN Enforcer data for
 * references to missing objects, and repairs them within one transaction. main reads the server
 * home and a mode word and sets up logging. The constructor then does the whole run: it opens the
 * database, starts a transaction, calls fixBrokenLinks, and commits only in work mode.
 * fixBrokenLinks combines the policy check done here with the check done by
 * FixSeRadiusServerGroup, and writes the site back if either one changed something.
 */
package com.ralrora.scm.tools.enforcergroupfix;

import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.Vector;
import java.util.logging.Level;

/** 
 * Read enforcer group tree and Do broken links check.
 * This tool is to check and fix broken links for 
 * Enforcer group tree and Enforcer policy. 
 */
public class BrokenLinkForEnforcerTool extends SepmTool {

    /**
     * Obtained at construction and shared with FixSeRadiusServerGroup, which receives the same
     * manager and transactionId.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Set once by the constructor and passed to every read and write, so all fixes belong to one
     * transaction.
     */
    private GUID transactionId;

    public static void main(String oArgs[]) {
    	switch (oArgs.length) {
			case 2: {
				break;
			}
			default: {
				System.err.println("Usage: java BrokenLinkForEnforcerTool [SEPM server home] [\"test\"/\"work\"]");
				System.exit(1);
			}
		}
    	
        try {
			//init logger
			initLogger(oArgs[0], "BrokenLinkForEnforcerTool.log");
        } catch (Exception ex) {
        	System.err.print("Error occurred: " + ex.getMessage());
        	ex.printStackTrace();
            System.exit(1);
        }
        
        // Only "work", in any letter case, turns on work mode. Any other second argument runs test
        // mode, where fixes are made in the transaction but never committed.
        boolean isWorkMode = oArgs[1].toLowerCase().equals("work") ? true : false;
        // The constructor performs the whole check and fix, so the new object is not kept.
        new BrokenLinkForEnforcerTool(oArgs[0], isWorkMode);
    }

    /** Initialize the BrokenLinkForEnforcerTool. Broken link check on enforcer group tree and enforcer policy.
     *  
     * @param serverHome : the installation directory
     * @param isWorkMode : whether to update the DB:
     *         1, work mode. true for
     *         2, test mode. false for
     */
    public BrokenLinkForEnforcerTool(String serverHome, boolean isWorkMode) {
        log("SEPM Server Home:[" + serverHome + "]");

        // initDb must run before startTransaction.
        initDb(serverHome);
        log("Initialized the database.");
        
        try {
            transactionId = manager.startTransaction();
            fixBrokenLinks();
            
            if(isWorkMode) {
                manager.commitTransaction(transactionId);
                log("Committed database transactions.");
            }
            
            // The id is cleared in both modes, so the finally block rolls back only when an
            // exception was thrown before this line.
            transactionId = null;
        } catch (Exception e) {
        	e.printStackTrace();
            logger.log(Level.SEVERE, "Error occurred.", e);
        } finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                    log("Rolled back database transactions.");
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
        }

        log("Tool finished.");
    }

    public static void log(String msg) {
        logger.log(Level.INFO, msg);
    }

    /**
     * Fix broken links.
     * 
     * @throws Exception : exception occurred
     */
    public void fixBrokenLinks() throws Exception {
        String siteID = manager.getSemLocalSettings().getSiteId();
        SemSite localSite = manager.getSemSiteObject(new GUID(siteID), transactionId);
        // The domain id is taken from the first entry of the config root's domain array and passed
        // to FixSeRadiusServerGroup.
        String domainId = manager.getSemConfigRootObject().getSemDomainArray().getObjReference(0).getTargetId();
        
        // Both checks run before the site is saved. The policy check can change the local site in
        // memory, and the combined result decides whether the site is written back.
        boolean fixPolicy = fixBrokenEnforcerPolicy(localSite);
        
        FixSeRadiusServerGroup lan = new FixSeRadiusServerGroup(manager, transactionId, localSite, domainId);
        boolean fixLan = lan.doFix();
        
        log("Do Enforcer policies have broken links?  ---> " + fixPolicy);
        log("Do LAN Enforcers have broken links?  ---> " + fixLan);

        // The site is overwritten only when at least one of the two checks reported a change.
        if (fixPolicy || fixLan) {
        	manager.updateSemSiteObject(localSite, transactionId, "Overwrite");
        }
    }
    
    private boolean fixBrokenEnforcerPolicy(SemSite localSite) throws Exception {
        log("Start fix broken links of Enforcer policy.");		
		boolean isUpdate = false;
		
        EnforcerGroupTree efGroupTree  = localSite.getOptEnforcerGroupTree(); 
        if(efGroupTree != null){
        	EnforcerGroup topGroup = efGroupTree.getEnforcerGroup();
        	
        	// A null first argument marks the top group, for which a missing policy is recreated
        	// rather than the group being removed.
        	isUpdate |= fixEnforcerPolicy(null, topGroup);
        	
			// Only the top group's direct children are checked; deeper groups are not visited.
			Vector<EnforcerGroup> groups = topGroup.getEnforcerGroup();
			for (EnforcerGroup group : groups) {
	        	// Using |= keeps a true result while still checking every group; for example,
	        	// false, true, false gives true.
	        	isUpdate |= fixEnforcerPolicy(topGroup, group);
			}
        }
        log("Finish fix broken links of Enforcer policy.\n");
        return isUpdate;
    }
    
    private boolean fixEnforcerPolicy(EnforcerGroup topGroup, EnforcerGroup group) throws Exception {
    	ObjReference objRef = group.getObjReference();
    	// The group reference's target id is looked up as an Enforcer policy, and a null result
    	// counts as a broken link.
    	SeEnforcerPolicy efPolicy  = manager.getSeEnforcerPolicyObject(new GUID(objRef.getTargetId()), transactionId);
        log("  Check if Enforcer policy is broken for group: [" + group.getName() + "] ---> " + (efPolicy == null));

		//Broken link exists, fix it
		if (efPolicy == null) {
		    if (topGroup == null) {
				efPolicy = createEnforcerPolicy(group.getName());
				// The reference is repointed at the new policy's id so the top group stays in the
				// tree.
				objRef.setTargetId(efPolicy.getId());
				log("    This is the top Enforcer group. A new Enforcer policy was added.");
		    } else {
				// A child group with a missing policy is removed from the top group instead of
				// being repaired.
				topGroup.removeEnforcerGroup(group);
				log("    The Enforcer group [" + group.getName() + "] was removed.");
			}

			return true;
		}
		return false;
    }

    /** Create Enforcer policy object and populate in Database.
     * @return Enforcer Policy
     * @throws Exception
     */
    private SeEnforcerPolicy createEnforcerPolicy(String groupName) throws Exception {
        SeEnforcerPolicy policy = new SeEnforcerPolicy();
        // A fresh GUID string from GUIDGenerator becomes the policy id, which fixEnforcerPolicy
        // then writes into the group's reference.
        policy.setId(new GUIDGenerator().getGUIDString());
        policy.setSeLog(new SeLog());
        policy.setName(groupName);
        // The policy is added inside the open transaction, so it is committed only in work mode.
        manager.addSeEnforcerPolicyObject(policy, transactionId);
        
        return policy;
    }
}
