/*
 * Finds white list data whose stored binary is gone and, unless check-only mode is on, deletes it
 * and clears whatever depends on it, domain by domain in one config transaction. remoteWhiteList
 * passes broken ids forward in order. Broken physical files mark the computer images built on them
 * as broken. Broken or unknown images are then dropped from the domain's computer image pool, and
 * the lockdown protection of any SemAgentPolicy that applies one is removed. The static
 * isCheckOnly flag, set from the second argument in main, decides whether deletions, updates and
 * the final commit happen.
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

/**
 * Removes broken white list physical files, computer images referring to them, and the references to those
 * images in the computer image pools and SemAgentPolicies.
 * Parameters:
 * the first one is Tomcat Server home
 * the second one is optional, "true" only checks broken links without fixing them
 */
public class FixWhiteListPhysicalFile extends SepmTool {
	private ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Set once the transaction starts; stays null when initDb fails, so the finally block skips
	 * the rollback.
	 */
	private GUID transactionId;

	public FixWhiteListPhysicalFile(String serverHome) {
		logger.info("SEPM Server Home:[" + serverHome + "]");
		logger.info("Initialized the database....");
		try {
			initDb(serverHome);
			transactionId = manager.startTransaction();
			// remoteWhiteList returns true whenever the config root exists, so in repair mode the
			// commit runs even if no domain had a broken link.
			if (remoteWhiteList()) { 
				//if only check , don't need to commit the transaction.
				if(!isCheckOnly) {
					manager.commitTransaction(transactionId);
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
		} finally {
			// Reached in check-only mode too, where no commit ran.
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e1) {
					e1.printStackTrace();
				}
			}
			logger.info("Finished.");
		}

	}
	
	
	private boolean remoteWhiteList() throws ServerException {
		logger.log(Level.INFO, "Start to fix white list reference in SemAgentPolicies...");
		logger.log(Level.INFO, "---------------");
		SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
		if (configRoot == null) {
			logger.log(Level.SEVERE,"SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
			return false;
		}
		// 1) Get domain
		SemDomainArray domainArray = configRoot.getSemDomainArray();
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference objRef = domainArray.getObjReference(i);
			GUID domainGUID = new GUID(objRef.getTargetId());
			SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);
			if (domain == null) {
				logger.log(Level.SEVERE,
						"DomainID: " + objRef.getTargetId() + " is not Found. Skip domain.");
				continue;
			}
			logger.log(Level.INFO, "....Checking domain : " + domain.getName());
			// The broken and existing id sets are created fresh for each domain, so ids never
			// carry over between domains.
			Set<String> brokenPhysicalFileIDs = new HashSet<String>();
			// Every physical file id is added here, including ones later found broken, so the
			// image checks must test the broken set as well as the existence set.
			Set<String> existedPhysicalFileIDs = new HashSet<String>();
			TopLevelObject[] topPhysicalFiles = manager.getTopLevelObjectsByType(transactionId, "PhysicalFile",  domainGUID, false, false) ;
			if(topPhysicalFiles != null && topPhysicalFiles.length > 0) {
				for(TopLevelObject objFile : topPhysicalFiles) {
					PhysicalFile file = (PhysicalFile)objFile;
					existedPhysicalFileIDs.add(file.getId());
					// Only files named whitelistfile, in any letter case, that carry a reference
					// have their binary checked; all other files only count as existing.
					if(file.getName().equalsIgnoreCase("whitelistfile") && file.getObjReference() != null) {
						String binaryID = file.getObjReference().getTargetId();
						if(!AgentPackage.isBinaryFileExists(binaryID, transactionId)) {
							logger.warning("Broken link [" + file.getObjReference().getTargetId() + "]  exist for PhysicalFile[" + file.getId());
							brokenPhysicalFileIDs.add(file.getId());
							if(!isCheckOnly) {
								manager.deletePhysicalFileObject(file, domainGUID, transactionId);
							}
						}
					}
				}
			}
			if(brokenPhysicalFileIDs.isEmpty()) {
				logger.info("Finish domain. No broken link for whitelistfile.");
			}

			TopLevelObject[] topImages = manager.getTopLevelObjectsByType(transactionId, "ComputerImage",  domainGUID, false, false) ;
			Set<String> brokenImageIds = new HashSet<String>();
			Set<String> existedImageIDs = new HashSet<String>();
			if(topImages != null && topImages.length > 0) {
				for(TopLevelObject objImage : topImages) {
					ComputerImage image = (ComputerImage)objImage;
					existedImageIDs.add(image.getId());
					String mastId = image.getMasterImageFile().getObjReference().getTargetId();
					// An image is broken when its master file was found broken or is not a
					// physical file of this domain; the delta file is checked only if the master
					// passed. Example: master M is listed but its binary is gone, so M is in both
					// sets and the first test marks the image broken.
					if(brokenPhysicalFileIDs.contains(mastId) || (!existedPhysicalFileIDs.contains(mastId)) ) {
						logger.warning("Master image file has broken link:" + mastId);
						brokenImageIds.add(image.getId());
						if(!isCheckOnly) {
							manager.deleteComputerImageObject(image, domainGUID, transactionId);
						}
					} else if(image.getOptDeltaImageFile() != null) {
						String delterId =  image.getOptDeltaImageFile().getObjReference().getTargetId();
						if(brokenPhysicalFileIDs.contains(delterId) || (!existedPhysicalFileIDs.contains(delterId)) ) {
							logger.warning("Delta image file has broken link:" + delterId);
							brokenImageIds.add(image.getId());
							if(!isCheckOnly) {
								manager.deleteComputerImageObject(image, domainGUID, transactionId);
							}
						}
					}
				}
			}
			
			if(brokenImageIds.isEmpty()) {
				logger.info("Finish domain. No broken link for computerimage.");
			}

			// Pool entries are removed in memory even in check-only mode, but the domain is
			// written back only in repair mode.
			ObjectPool objPool = domain.getObjectPool();
			ComputerImagePool computerImagePool = objPool.getOptComputerImagePool();
			if(computerImagePool != null) {
				boolean hasBrokenPool = false;
				for(ObjReference ref : computerImagePool.getObjReference() ) {
					// An entry is dropped when it names an image found broken or one that is not
					// among this domain's images.
					if(brokenImageIds.contains(ref.getTargetId()) || (!existedImageIDs.contains(ref.getTargetId()))) {
						logger.warning("computerImagePool  has broken link: "  + ref.getTargetId());
						computerImagePool.removeObjReference(ref);
						hasBrokenPool = true;
					}
				}
				if(hasBrokenPool && !isCheckOnly) {
					manager.updateSemDomainObject(domain, domainGUID, transactionId , "Overwrite");
				}
			}

			// Leaving through continue skips only the policy step; the file, image and pool
			// changes for this domain have already been made.
			TopLevelObject[] sapList = manager.getTopLevelObjectsByType(transactionId, "SemAgentPolicy", domainGUID);
			if (sapList == null || sapList.length == 0) {
				logger.log(Level.SEVERE,"No SemAgentPolicy in domain[id=" + domain.getId() + ", name=" + domain.getName() + "]. Skip domain.");
				continue;
			}
			
			logger.log(Level.INFO,"SemAgentPolicy number in domain[" + domain.getName() + "]=" + sapList.length);
			int fixCount = 0;
			for (TopLevelObject objSap: sapList) {
				SemAgentPolicy sap = (SemAgentPolicy)objSap;
				ComputerLockdownProtection lockdown = sap.getOptComputerLockdownProtection();
				if(lockdown != null) {
					LockdownSet set = lockdown.getOptLockdownSet();
					if(set != null) {
						AppliedImageArray array = set.getOptAppliedImageArray();
						if(array != null && array.getAppliedImageCount()  >= 1) {
							boolean isNeedUpdate = false;
							for(AppliedImage image : array.getAppliedImage()) {
								// One broken applied image is enough to remove the whole
								// ComputerLockdownProtection from the policy; the loop keeps going
								// over the array it already holds, which only logs any further
								// broken entries.
								if(brokenImageIds.contains(image.getObjReference().getTargetId()) || (!existedImageIDs.contains(image.getObjReference().getTargetId()))) {
									logger.warning("AppliedImage  has broken link: "  + image.getObjReference().getTargetId());
									sap.setOptComputerLockdownProtection(null);
									isNeedUpdate = true;
								}
							}
							// fixCount counts written policies, so it stays zero in check-only
							// mode.
							if(isNeedUpdate && !isCheckOnly) {
								fixCount++;
								manager.updateSemAgentPolicyObject(sap,  domainGUID,  transactionId, "Overwrite");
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
	 * Static so that main can set it before the constructor and remoteWhiteList read it.
	 */
	private static boolean isCheckOnly = false;
	public static void main(String[] args) {
		try {
			// With one argument the tool runs in repair mode. A second argument is read with
			// Boolean.parseBoolean, so only a case-insensitive true turns on check-only mode and
			// any other text means repair mode. Any other count throws, which prints the usage
			// text and exits with status 1.
			switch (args.length) {
			case 1:
				break;
			case 2:
				isCheckOnly = Boolean.parseBoolean(args[1]);
				break;
			default:
				throw new IllegalArgumentException("Invalid argument size, provided size="+args.length);
			}

			if(isCheckOnly ) {
			    System.err.println("Tool will only check broken link but NOT make fix.");
			} else {
			    System.err.println("Tool will check and fix broken links.");
			}
			// The logger is set up under the server home before the tool is built, because the
			// constructor does all the work and logs from its first line.
			initLogger(args[0], "FixWhiteListTool.log");
			Thread.currentThread().setName("FixWhiteListTool");
			new FixWhiteListPhysicalFile(args[0]);
		} catch (Exception oE) {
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
