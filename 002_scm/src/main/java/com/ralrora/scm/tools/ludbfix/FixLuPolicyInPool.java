/*
 * Removes references from each domain's LuPolicyPool when the referenced LuPolicy cannot be
 * loaded. The constructor initialises the database, starts a transaction and calls
 * removeBrokenLuPolicyReference. That method walks every domain listed in the SemConfigRoot,
 * collects the references whose lookup returns null, removes them from the pool and overwrites the
 * domain object. The transaction is committed only when at least one reference was removed; errors
 * are logged and the constructor returns.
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

public class FixLuPolicyInPool extends SepmTool
{
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;

    /**
     * @param serverHome
     */
    public FixLuPolicyInPool(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        // initialize the DB pool. 
		logger.log(Level.INFO, "Initialized the database....");
		try
		{
			// initDb sits inside the try, so a database start-up failure is logged here rather
			// than passed to main.
			initDb (serverHome);
            transactionId = manager.startTransaction();
            // A false result, meaning nothing was removed or the config root is missing, skips the
            // commit.
            if(removeBrokenLuPolicyReference())
            {
                manager.commitTransaction (transactionId);
            }
        } 
		catch (Exception e)
        {
        	logger.log (Level.SEVERE, "Error occurred.", e);
        	return;
        }
		finally
			{
			// if for any reason transaction not committed then 
            if(transactionId != null)
            {
            	try 
            	{
            		manager.rollbackTransaction(transactionId);
                } catch (ServerException e1) {
                	e1.printStackTrace();
                }
            }
            
           
            logger.log(Level.INFO, "Finished."); 
        }
    }

    /**
     * remove Broken LuPolicy Reference from LuPolicyPool.
     * 
     * @return boolean True if any broken reference was removed, else False
     * @throws ServerException
     */
    boolean removeBrokenLuPolicyReference() throws ServerException {
        logger.log(Level.INFO, "Start to remove broken reference from LuPolicyPool...");
        logger.log(Level.INFO, "---------------");
        
        SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
        // A missing config root ends the scan with false, so the caller does not commit.
        if (configRoot == null) {
            logger.log(Level.SEVERE,
                    "SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
            return false;
        }
        
        SemDomainArray domainArray = configRoot.getSemDomainArray();

        int sum = 0;
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference objRef = domainArray.getObjReference(i);

            GUID domainID = new GUID(objRef.getTargetId());
            SemDomain domain = manager.getSemDomainObject(domainID, transactionId);
            // A domain that cannot be loaded is skipped, and the remaining domains are still
            // processed.
            if (domain == null) {
                logger.log(Level.SEVERE, "DomainID  is not Found. Skip domain.");
                continue;
            }

            ObjectPool objPool = domain.getObjectPool();

            LuPolicyPool luPool = objPool.getOptLuPolicyPool();
            if (luPool != null) {
                // Broken references are collected first and removed after the loop, so the pool's
                // reference list is not changed while it is being iterated.
                HashSet<Object> brokenSet = new HashSet<Object>();
                
                for (Object obj : luPool.getObjReference()) {
                    // A null result from this lookup is what marks a reference as broken; each
                    // lookup is scoped to the current domain id.
                    LuPolicy lp = manager.getLuPolicy(new GUID(((ObjReference) obj).getTargetId()), domainID);
                    if (lp == null) {
                        logger.log(Level.WARNING, "Broken reference found, ID=[" + ((ObjReference) obj).getTargetId()
                                + "].Remove it.");
                        brokenSet.add(obj);
                    }
                }

                int count = brokenSet.size();
                logger.log(Level.INFO, "Remove count for domain[" + domain.getId() + "]=" + count);
                if(count > 0)
                {
                    for (Object obj : brokenSet) {
                        luPool.removeObjReference((ObjReference)obj);
                    }
                    
                    // update domain.
                    logger.log(Level.INFO, "Update domain[" + domain.getId() + "] object.");
                    // Overwrite mode stores the whole domain, including the trimmed pool. Domains
                    // without broken references are not written.
                    manager.updateSemDomainObject(domain, domainID, transactionId, "Overwrite");
                    sum += count;
                }
            }
            else
            {
                logger.log(Level.INFO, "No LuPolicyPool in domain[" + domain.getId() + "]. Skip!");
            }
            
        }
        logger.log(Level.INFO, "---------------");
        
        logger.log(Level.INFO, "Total remove count="+ sum);
        // sum adds up removals across all domains; for example 2 in one domain and 0 in another
        // gives 2, so the method returns true.
        return (sum > 0);
    }

    /**
     * @param args
     */
    public static void main(String[] args)
	{
		try 
		{
			// Exactly one argument, the server home, is accepted; any other count prints usage and
			// exits before args[0] is read.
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

			initLogger (args[0], "FixLuPolicyInPool.log");
			Thread.currentThread().setName("FixLuPolicyInPool");
			new FixLuPolicyInPool(args[0]);
		} 
		catch (Exception oE) 
		{
			System.err.print("Error occurred.");
			oE.printStackTrace();
			System.exit(1);
		} 
	}
}
