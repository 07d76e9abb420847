/*
 * Scans every domain of the configuration for whitelist PhysicalFile records whose binary no
 * longer exists. It then carries that breakage on to ComputerImages, each domain's
 * ComputerImagePool and the lockdown settings of SemAgentPolicies. main parses the arguments into
 * the static isCheckOnly flag, and then the constructor opens the database, starts one transaction
 * and runs remoteWhiteList inside it. Every lookup, delete and update uses that single transaction
 * id. The commit happens only when the scan completes and isCheckOnly is false.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

public class FixWhiteListPhysicalFile extends SepmTool {

    /**
     * Obtained once from ConfigManager; every read and write in this class goes through it with
     * the same transactionId.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Stays null until startTransaction succeeds; the finally block relies on that to decide
     * whether to call rollback.
     */
    private GUID transactionId;
    
    public FixWhiteListPhysicalFile(String serverHome) {
    	
    	logger.info("SEPM Server Home:[" + serverHome + "]");

        logger.info("Initialized the database....");
        // Exceptions from initDb, the transaction start or the fix itself are logged and end the
        // constructor, and the finally block still runs.
        try {
			initDb(serverHome);
			transactionId = manager.startTransaction();
	        // A false result (missing SemConfigRoot) or check-only mode skips the commit, so none
	        // of the deletes or updates issued in the transaction are committed.
	        if (remoteWhiteList()) {
				if (!isCheckOnly)
					manager.commitTransaction(transactionId);
			}
        } catch (Exception e) {
        	logger.log(Level.SEVERE, "Error occurred.", e);
			return;
		} finally {
			// Runs on every exit path once a transaction id exists, including after a commit; a
			// rollback failure is only printed.
			if (transactionId != null){
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
			logger.info("Finished.");
		}
	}
    
    /**
     * Fix steps for whitelist, done for each domain.
     * 1. Check each whitelist Physical File. Prepare the broken PF id set, 
     * the existing PF id set, and delete broken ones unless only checking.
     * 2. Check the master and delta files of each ComputerImage. Prepare the broken CI id set, 
     * the existing CI id set, and delete broken ones unless only checking.
     * 3. Remove broken image references from the domain's ComputerImagePool 
     * and update the domain.
     * 4. Clear the lockdown protection of each SemAgentPolicy whose AppliedImage 
     * references a broken image, and update the policy.
     * @return false if the SemConfigRoot object is missing, otherwise true
     * @throws ServerException
     */
    private boolean remoteWhiteList() throws ServerException {
    	logger.log(Level.INFO, "Start to fix white list reference in SemAgentPolicies...");
        logger.log(Level.INFO, "---------------");

        //SemConfigRoot
        SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
        // Without the config root there is no domain list to walk, so the method stops here and
        // the constructor skips the commit.
        if (configRoot == null) {
        	logger.log(Level.SEVERE, "SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
        	return false;
        }
        
        
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        for (int i=0; i<domainArray.getObjReferenceCount(); i++) {
        	ObjReference objRef = domainArray.getObjReference(i);
			GUID domainGUID = new GUID(objRef.getTargetId());
			SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);
			if (domain == null) {
				logger.log(Level.SEVERE, "DomainID: " + objRef.getTargetId() + " is not Found. Skip domain.");
				continue;
			}

			logger.log(Level.INFO, "....Checking domain : " + domain.getName());
			
    		// Both sets are rebuilt for each domain. A broken file also stays in
    		// existedPhysicalFileIDs, which is why the image checks below test both sets.
    		Set<String> brokenPhysicalFileIDs = new HashSet<String>();
    		Set<String> existedPhysicalFileIDs = new HashSet<String>();
    		//valid file - Pf id set
			TopLevelObject[] topPhysicalFiles = manager.getTopLevelObjectsByType(transactionId, "PhysicalFile", domainGUID, false, false);
			if (topPhysicalFiles != null && topPhysicalFiles.length > 0) {
				for (TopLevelObject objFile : topPhysicalFiles) {
					PhysicalFile file = (PhysicalFile) objFile;
					existedPhysicalFileIDs.add(file.getId());
					
					//broken link case
					if (file.getName().equalsIgnoreCase("whitelistfile")
							&& file.getObjReference() != null) {
						//verfiy the link is existed.
						String binaryID = file.getObjReference().getTargetId();

						// Only files named whitelistfile (in any case) that carry a reference are
						// probed, and the binary is looked up by the reference's target id within
						// the same transaction.
						if (!AgentPackage.isBinaryFileExists(binaryID, transactionId)) {
							logger.warning("Broken link ["
									+ file.getObjReference().getTargetId()
									+ "]  exist for PhysicalFile[" + file.getId());
							brokenPhysicalFileIDs.add(file.getId());
							
							// In check-only mode the broken file is recorded but kept, so the
							// later steps still treat it as broken through the ID set.
							if (!isCheckOnly){
								manager.deletePhysicalFileObject(file, domainGUID,
										transactionId);
							}
						}						
					}
				}
			}					
			if (brokenPhysicalFileIDs.isEmpty()) {
				logger.info("Finish domain. No broken link for whitelistfile.");
			}
			
			//computerImage set
			TopLevelObject[] topImages = manager.getTopLevelObjectsByType(transactionId, "ComputerImage", domainGUID, false, false);
    		Set<String>brokenImageIds = new HashSet<String>();
    		Set<String>existedImageIDs = new HashSet<String>();
			if (topImages != null && topImages.length > 0) {
			//all ComputerImages are checked to find broken link, and remove them
				for (TopLevelObject objImage : topImages) {
					ComputerImage image = (ComputerImage) objImage;
					existedImageIDs.add(image.getId());
					
                    // check the mastfile
					String mastId = image.getMasterImageFile().getObjReference().getTargetId();
					// An image is broken when its master file id is in the broken set or names no
					// PhysicalFile of this domain. For example, master id X flagged above, or an X
					// that was never listed, both mark the image.
					if (brokenPhysicalFileIDs.contains(mastId)
							|| !existedPhysicalFileIDs.contains(mastId)) {
						logger.warning("Master image file has broken link:" + mastId);
						brokenImageIds.add(image.getId());
						
						// remove broken image
						if (!isCheckOnly)
							manager.deleteComputerImageObject(image,
									domainGUID, transactionId);
			
					} else {
						// check delta file
						if (image.getOptDeltaImageFile() != null) {
							// The delta file is checked only when the master passed, so an image
							// is added and deleted at most once.
							String delterId = image.getOptDeltaImageFile()
									.getObjReference().getTargetId();
							if (brokenPhysicalFileIDs.contains(delterId)
									|| !existedPhysicalFileIDs
											.contains(delterId)) {

								logger.warning("Delta image file has broken link:"
										+ delterId);
								brokenImageIds.add(image.getId());
								
								//remove broken image
								if (!isCheckOnly)
									manager.deleteComputerImageObject(image,
											domainGUID, transactionId);
							}
						}
					}
				}				
			}
			// This only logs; processing continues, so the pool and policies are still cleaned of
			// references to images that are missing from the domain.
			if (brokenImageIds.isEmpty()) {
				logger.info("Finish domain. No broken link for computerimage.");
				}
			//update CIP by removing broken image IDs
			ObjectPool objPool = domain.getObjectPool();
			ComputerImagePool computerImagePool = objPool.getOptComputerImagePool();
			if (computerImagePool != null) {
				boolean hasBrokenPool = false;
				// A pool entry survives only if its target is a listed image that is not broken.
				// An entry pointing at an image flagged above, or at an id with no ComputerImage,
				// is removed from the in-memory pool.
				for (ObjReference ref : computerImagePool.getObjReference()) {
					if (!brokenImageIds.contains(ref.getTargetId()) && existedImageIDs.contains(ref.getTargetId())) {
						continue;
					}
					logger.warning("computerImagePool  has broken link: "
							+ ref.getTargetId());
					computerImagePool.removeObjReference(ref);
					hasBrokenPool = true;
				}				
				// The pool is edited in memory even when only checking. The domain is written back
				// only if something was removed and fixes are enabled.
				if (hasBrokenPool && !isCheckOnly)
					manager.updateSemDomainObject(domain, domainGUID,
							transactionId, "Overwrite");
			}
			
			//clear lockdown protection of agent policies that apply a broken image
			TopLevelObject[] sapList = manager.getTopLevelObjectsByType(transactionId, "SemAgentPolicy", domainGUID);			

            // A domain without policies ends here with continue, so its fix count is not logged.
            if (sapList == null || sapList.length == 0) {
            	logger.log(Level.SEVERE, "No SemAgentPolicy in domain[id=" + domain.getId()
    					+ ", name=" + domain.getName() + "]. Skip domain.");
    			continue;
            }
            logger.log(Level.INFO, "SemAgentPolicy number in domain[" + domain.getName() + "]=" + sapList.length);
            int fixCount = 0;      
            for (TopLevelObject objSap : sapList) {
            	SemAgentPolicy sap = (SemAgentPolicy) objSap;
            	ComputerLockdownProtection lockdown = sap.getOptComputerLockdownProtection();
            	if (lockdown != null) {
            		LockdownSet set = lockdown.getOptLockdownSet();
            		if (set != null) {
                		AppliedImageArray array = set.getOptAppliedImageArray();
                		// Policies lacking lockdown protection, a lockdown set or any applied
                		// image are left untouched.
                		if (array != null && array.getAppliedImageCount() >= 1 ) {
                			boolean isNeedUpdate = false;
                			for (AppliedImage image : array.getAppliedImage()) {                				
                				// Uses the same validity rule as the pool: the applied image must
                				// exist in this domain and not be broken.
                				if (!brokenImageIds.contains(image.getObjReference().getTargetId()) && existedImageIDs.contains(image.getObjReference().getTargetId())) {
                					continue;
                				}
                				logger.warning("AppliedImage  has broken link: " + image.getObjReference().getTargetId());
                				// One bad applied image drops the policy's entire lockdown
                				// protection, not just that entry; later bad entries only set the
                				// flag again.
                				sap.setOptComputerLockdownProtection(null);
                				isNeedUpdate = true;
                			}      
                			
                			// fixCount grows only when the update is actually written, so a
                			// check-only run reports 0.
                			if (isNeedUpdate && !isCheckOnly) {
                				fixCount++;
                				manager.updateSemAgentPolicyObject(sap, domainGUID, transactionId, "Overwrite");
                			}
                		}
            		}
                }
            	

            }
            logger.info("Fix agent policy count for domain[" + domain.getName() + "]=" + fixCount);
        }
        return true;
    }
    
    /**
     * Set by main before the constructor runs and read throughout remoteWhiteList; because it is
     * static, it applies to every instance in the process.
     */
    private static boolean isCheckOnly = false;
    public static void main(String[] args) {
		try {
			switch (args.length) {
			case 1:
				break;
			case 2:
				// Boolean.parseBoolean yields true only for "true" in any case, so any other
				// second argument, such as "yes", means fix mode.
				isCheckOnly = Boolean.parseBoolean(args[1]);
				break;
			default:
				throw new IllegalArgumentException("Invalid argument size, provided size=" +
					args.length);
			}

			if (isCheckOnly)
				System.err.println("Tool will only check broken link but NOT make fix.");
			else
				System.err.println("Tool will check and fix broken links.");
			
			// args[0] serves both as the log location and, in the constructor, as the server home
			// passed to initDb.
			initLogger(args[0], "FixWhiteListTool.log");
			Thread.currentThread().setName("FixWhiteListTool");	
			new FixWhiteListPhysicalFile(args[0]);
		} catch (Exception oE) {
			// Any failure, including a wrong argument count, prints the usage text and exits with
			// status 1.
			logger.severe("Error occurred.");
			oE.printStackTrace();
			printUsage();
			System.exit(1);
		}
	}    
    
	private static void printUsage() {
	        System.err.println("Usage:");
	        System.err.println("Max 2 parameters are supported.");
	        System.err.println("Supported parameters:");
	        System.err.println("1'st :[tomcat server home] >> compulsory");
	        System.err.println("2'nd :[true or false(default), switch for if check broken link only] >> optional");	        
	    }    
}
