/*
 * Walks every domain listed under the configuration root, loads each policy referenced from that
 * domain's LuPolicyPool, and drops the references whose policy can't be loaded. The constructor
 * does the whole job: it starts one transaction, stores its id in a field that
 * removeBrokenLuPolicyReference uses for every read and write, and commits only when that method
 * reports a change. main checks for the single server-home argument, sets up the log file and then
 * builds the instance.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.HashSet;
import java.util.logging.Level;

/**
 * Remove the missing object pointed by LuPolicyPool 
 */
public class FixLuPolicyInPool extends SepmTool {
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Set once in the constructor before removeBrokenLuPolicyReference runs; that method passes it
     * to every lookup and update, so it must be started first.
     */
    private GUID transactionId;

    public FixLuPolicyInPool(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        // Init DB
        logger.log(Level.INFO, "Initialized the database....");

        try {
            initDb(serverHome);

            transactionId = manager.startTransaction();
            
            if (removeBrokenLuPolicyReference()) {
                // Only do commit if necessary
                manager.commitTransaction(transactionId);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            return;
        }
        finally {
            // Runs on every exit path, including after a commit or the early return in the catch;
            // a null id means startTransaction never returned, so there is nothing to roll back.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }
            logger.log(Level.INFO, "Finished.");
        }
    }


    /**
     * Returns true only when at least one reference was removed in some domain. For example, three
     * domains losing 2, 0 and 1 references give sum 3 and true, while a missing config root
     * returns false straight away.
     */
    boolean removeBrokenLuPolicyReference() throws ServerException {
        logger.log(Level.INFO, "Start to remove broken reference from LuPolicyPool...");
        logger.log(Level.INFO, "---------------");
        // Retrieve SemConfigRoot
        SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);

        if (configRoot == null) {
        	logger.log(Level.SEVERE, "SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
        	return false;
        }

    	int sum = 0;
    	
    	// Retrieve all the domains
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
        	ObjReference objRef = domainArray.getObjReference(i);
        	
            // The domain array holds only references, so each target id is turned into a GUID to
            // load the real domain.
            GUID domainID = new GUID (objRef.getTargetId());
            
            // Get SemDomain
            SemDomain domain = manager.getSemDomainObject(domainID, transactionId);
            // A domain that can't be loaded is logged and skipped; the loop still goes on to the
            // remaining domains.
            if (domain == null) {
            	logger.log(Level.SEVERE, "DomainID  is not Found. Skip domain.");
            	continue;
            }
            
            ObjectPool objPool = domain.getObjectPool();
            LuPolicyPool luPool = objPool.getOptLuPolicyPool();
            
            if (luPool != null) {
                // Remove the broken reference
            	HashSet<Object> brokenSet= new HashSet<Object>();
                for (Object obj : luPool.getObjReference()) {
                	// A reference counts as broken only when this lookup returns null for its
                	// target id within the current domain.
                	LuPolicy lp = manager.getLuPolicy(new GUID(((ObjReference)obj).getTargetId()), domainID);
                	if (lp == null) {
                		logger.log(Level.WARNING, "Broken reference found, ID=[" +  ((ObjReference)obj).getTargetId() + "].Remove it.");
                		brokenSet.add(obj);
                	}
                }
                
                int count = brokenSet.size();
                logger.log(Level.INFO, "Remove count for domain[" + domain.getId() + "]=" + count);
                if (count > 0) {
                	for (Object obj : brokenSet) {
                		luPool.removeObjReference((ObjReference)obj);
                	}
                                        
                    // Update the domain object
                	logger.log(Level.INFO, "Update domain[" + domain.getId() + "] object.");
                	// The pool lives inside the domain object, so the whole domain is written
                	// back, and only when something was removed from it.
                	manager.updateSemDomainObject(domain, domainID, transactionId, "Overwrite");
                	
                	// Adjust the sum to indicate commit necessary
                	sum += count;
                }
            } else {
            	logger.log(Level.INFO, "No LuPolicyPool in domain[" + domain.getId() + "]. Skip!");
            }            
        }
        logger.log(Level.INFO, "---------------");
        logger.log(Level.INFO, "Total remove count=" + sum);

        return (sum > 0? true : false);
    }

	/**
	 * @param args [0] sepm server path
	 */
    public static void main(String[] args) {
        try {
            // Exactly one argument is accepted; any other count prints the usage and exits with
            // status 1.
            switch(args.length) {
                case 1:
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.exit(1);
            }

            // Init log
            initLogger(args[0],"FixLuPolicyInPool.log");            
            
            Thread.currentThread().setName("FixLuPolicyInPool");

            new FixLuPolicyInPool(args[0]);

        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
   }

}
