/*
 * Repairs LiveUpdate package metadata inside one ConfigManager transaction held in the
 * transactionId field, which every helper reads. cleanup(serverHome) initializes the database,
 * opens the transaction, loads the downloaded content array and passes it to
 * cleanup(contentArray). That method runs three passes in a fixed sequence: content entries first,
 * then deployment policy entities, then client installation references in each domain's object
 * pool. Two changes go through raw JDBC deletes on BASIC_METADATA and BINARY_FILE; the others go
 * through ConfigManager Overwrite updates. A missing content array or a mode other than work
 * leaves transactionId set, so the finally block rolls everything back.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettingsPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Cleans up broken content in the LiveUpdate downloaded content array, broken entries of
 * software deployment policies and broken client installation references in domains.
 * 
 * A package in the content array is broken when its SoftwarePackage object, its PhysicalFile
 * object or its binary file entry is missing, or when the binary file has no content.
 * Such packages are removed from the content array and their metadata is deleted.
 * 
 * In "test" mode all changes are rolled back; in "work" mode they are committed.
 */
public class PackageCleanUpTool extends SepmTool
{
	/**
	 * These are the values compared against mode; only WORK_MODE changes the outcome, because it
	 * allows the commit.
	 */
	protected static final String TEST_MODE = "test";
	protected static final String WORK_MODE = "work";

	protected ConfigManager manager = ConfigManager.getConfigManager();
	
	/**
	 * Set by cleanup(serverHome) and reused by every lookup, update and the metadata connection;
	 * it is set to null after a commit so that the finally block knows no rollback is due.
	 */
	protected GUID transactionId;
    /**
     * Defaults to test, so an instance built with the no-argument constructor never commits unless
     * mode is assigned afterwards.
     */
    protected String mode = TEST_MODE;
    
    /**
     * For internal invocation.
     */
    public PackageCleanUpTool()
    {}
    
    /**
     * For external invocation. Default run mode is test mode.
     * Work mode changes data on server.
     * 
     * @param mode testing mode: test/work.
     */
	public PackageCleanUpTool(String mode)
    {
    	this.mode = mode;
    }

	protected void cleanup(String serverHome)
    {
        logger.log(Level.INFO, "Package clean up tool, v2.");
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try
        {
            transactionId = manager.startTransaction();
            // A null array means there is nothing to clean; returning here still runs the finally
            // block, which rolls back the unused transaction.
            LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId);
            if (contentArray == null)
            {
            	return;
            }
            
            cleanup(contentArray);
            // The comparison ignores case, so "WORK" also commits; any other string behaves like
            // test mode, and the finally block undoes all three passes.
            if (mode.equalsIgnoreCase(WORK_MODE))
            {
            	logger.log(Level.INFO, "Package cleanup tool run in: " + WORK_MODE);
                manager.commitTransaction(transactionId);
                transactionId = null; // mark it as null to prevent rollback
            }
        }
        catch (Exception ex)
        {
	         logger.log(Level.INFO, "Error occurred in PackageCleanUpTool->cleanup(serverHome).");
	         ex.printStackTrace();
	         exitTool(1);
        }
        finally
        {
            if (transactionId != null)
            {
                try
                {
                    manager.rollbackTransaction(transactionId);
                }
                catch (ServerException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * All three passes use the shared transactionId, so a rollback undoes the changes of every
     * pass together.
     */
    protected void cleanup(LuDownloadedContentArray contentArray) throws Exception
    {
    	// cleanup the broken software packages
    	deleteBrokenSoftwarePackage(contentArray);
    	// cleanup the broken software deployment policy object
    	cleanupSoftwareDeploymentPolicy();
        // delete broken Client Installation objects from domain
        deleteBrokenClientInstallationObjsFromDomain();
    }

    private void deleteBrokenSoftwarePackage(LuDownloadedContentArray contentArray) throws Exception
    {
   		logger.log(Level.INFO, "========================================================================");
    	logger.log(Level.INFO, "Delete broken software packages from LU downloaded content array. --- begin"); 
   		logger.log(Level.INFO, "========================================================================");
        
    	// Ids gathered here are deleted in bulk after the loop. cleanupIds holds software package
    	// and physical file ids for BASIC_METADATA. cleanupBinaryIds holds ids for BINARY_FILE,
    	// and only for binary entries that exist but are empty.
    	List<String> cleanupIds = new ArrayList<String>();
    	List<String> cleanupBinaryIds = new ArrayList<String>();
    	boolean needUpdateContentArray = false;
    	ResultSet rset = null;
    	try
        {
            // The connection is fetched for transactionId, the same transaction that the
            // ConfigManager calls in this method use.
            Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
            
    		// Walks from the last entry to the first, so removing the current entry never shifts
    		// an index still to be visited; for example, with three entries, removing index 2
    		// leaves indexes 1 and 0 in place.
    		for (int i = contentArray.getLuPackageContentCount() - 1; i >= 0; i--)
        	{
	        	LuPackageContent packageContent = contentArray.getLuPackageContent(i);
	    		ObjReference softwarePackageRef = packageContent.getObjReference();
	    		String softwarePackageId = softwarePackageRef.getTargetId();
	
	    		// check to see if we can remove this package from LU downloaded content array
	    		SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(new GUID(softwarePackageId), null, transactionId);
	
	    		// 1. no software package in database
		    	if (softwarePackage == null)
		    	{
		    		// remove from array
		    		contentArray.removeLuPackageContent(packageContent);
		    		// Case 1 removes only the array entry and its obsolete item; nothing is queued
		    		// for deletion because the package object itself is already gone.
		    		contentArray.removeObsoleteItem(new ObsoleteItem(packageContent.getI()));
		    		needUpdateContentArray = true;
		    		
		    		logger.log(Level.INFO, "No SoftwarePackage object - " + printLuPackageContent(packageContent));
		    		continue;
		    	}
	    		
	    		PackageInfo packageInfo = softwarePackage.getPackageInfo();
	    		// The physical file is found through the package info's reference of type
	    		// PhysicalFile named PackageFileLink.
	    		ObjReference physicalFileRef = packageInfo.getObjReferenceByTypeAndName("PhysicalFile", "PackageFileLink");
	    		String physicalFileId = physicalFileRef.getTargetId();
	    		PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(physicalFileId), null, transactionId);
	
	    		// 2. no physical file object associated to software package
		    	if (physicalFile == null)
		    	{
		    		// remove from array and delete the software package metadata
		    		contentArray.removeLuPackageContent(packageContent);
		    		contentArray.removeObsoleteItem(new ObsoleteItem(packageContent.getI()));
		    		// Case 2 queues only the package id, since there is no physical file object to
		    		// delete.
		    		cleanupIds.add(softwarePackageId);
		    		needUpdateContentArray = true;
		    		
		    		logger.log(Level.INFO, "No PhysicalFile object for the SoftwarePackage  object of package content - " + printLuPackageContent(packageContent));
		    		continue;
		    	}
	    		
				boolean hasOne = false;
				// hasContent starts true so that a missing row is decided by hasOne alone.
				boolean hasContent = true;

				// check to see if we have entry in binary file table
				ObjReference binaryFileRef = physicalFile.getObjReference();
				String binaryFileId = binaryFileRef.getTargetId();
		        // Whether a row exists tells whether the binary entry exists at all, and the
		        // returned size of CONTENT decides whether it is empty.
		        String query = "SELECT DATALENGTH(CONTENT) FROM BINARY_FILE WHERE ID = ?";
		        try (PreparedStatement pstmt = conn.prepareStatement(query))
		        {
		        	pstmt.setString(1, binaryFileId);
		        	rset = pstmt.executeQuery();
		            hasOne = rset.next();
		            
		            if (hasOne)
		            {
		            	// JDBC getLong returns 0 for SQL NULL, so a NULL CONTENT counts as empty
		            	// just like a zero-length one; a length of 5 keeps the package.
		            	long contentLength = rset.getLong(1);
		            	logger.log(Level.INFO, "Package binary file id: [" + binaryFileId + "] content length :[" + contentLength + "]");
		            	hasContent = (contentLength != 0);
		            }
		        }
		        
				// 3. no binary file entry
				// 4. no content in binary file
		        if (!hasOne || !hasContent)
		        {
		    		// remove from array and delete the software package and physical file metadata
		    		contentArray.removeLuPackageContent(packageContent);
		    		contentArray.removeObsoleteItem(new ObsoleteItem(packageContent.getI()));
		    		// Cases 3 and 4 queue both the package id and the physical file id. For
		    		// example, with three entries (one with no package, one with no physical file,
		    		// one with an empty binary row), BASIC_METADATA loses three ids and
		    		// BINARY_FILE loses one.
		    		cleanupIds.add(softwarePackageId);
		    		cleanupIds.add(physicalFileId);
		    		needUpdateContentArray = true;
		    		
		    		if (!hasOne)
		    		{
		    			// binary file record does not exist
		    			logger.log(Level.INFO, "No binary file entry for the PhysicalFile object which is associated to SoftwarePackage object of package content - " + printLuPackageContent(packageContent));
		    		}
		    		else
		    		{
		    			// binary file record exists but no content
		    			cleanupBinaryIds.add(binaryFileId);
		    			logger.log(Level.INFO, "Content is empty. No content in binary file entry which is associated to SoftwarePackage object of package content - " + printLuPackageContent(packageContent));
		    		}
		        }
        	}

	        // update content array if we have something to cleanup
        	if (needUpdateContentArray)
        	{
        		// The array is written back with Overwrite once, after every entry has been
        		// examined, and only when at least one entry was removed.
        		manager.updateLuDownloadedContentArray(contentArray, null, transactionId, "Overwrite");
        	}
    		
    		// cleanup ids from basic metadata
    		logger.log(Level.INFO, "Delete the following IDs from table " + "BASIC_METADATA" + ":");
    		// All ids go into one batch that a single executeBatch runs; the table name is a fixed
    		// literal, and each id is bound as a parameter.
    		String sql = "DELETE FROM " + "BASIC_METADATA" + " WHERE ID = ?";
    		
	        try (PreparedStatement pstmt = conn.prepareStatement(sql))
	        {
		    	for (int i = 0; i < cleanupIds.size(); i++)
		    	{
		    		pstmt.setString(1, cleanupIds.get(i));
		            logger.log(Level.INFO, "    " + cleanupIds.get(i));
		    		pstmt.addBatch();
		    	}
		        pstmt.executeBatch();
	        }
	        
	        // cleanup ids from binary file
    		logger.log(Level.INFO, "Delete the following IDs from table " + "BINARY_FILE" + ":");
    		sql = "DELETE FROM " + "BINARY_FILE" + " WHERE ID = ?";
	        try (PreparedStatement pstmt = conn.prepareStatement(sql))
	        {
	        	for (int i = 0; i < cleanupBinaryIds.size(); i++)
	        	{
	        		pstmt.setString(1, cleanupBinaryIds.get(i));
	        		logger.log(Level.INFO, "    " + cleanupBinaryIds.get(i));
	        		pstmt.addBatch();
	        	}
	        	pstmt.executeBatch();
	        }
        }
    	finally
        {
            // Closes the result set from the last SELECT; the earlier ones belonged to statements
            // already closed by try-with-resources, and closing a JDBC statement closes its result
            // set.
            DatabaseUtilities.closeResultSet(rset);
    		logger.log(Level.INFO, "========================================================================");
        	logger.log(Level.INFO, "Delete broken software packages from LU downloaded content array. --- end"); 
    		logger.log(Level.INFO, "========================================================================");
    		logger.log(Level.INFO, "");
        }
    }
    
    private void cleanupSoftwareDeploymentPolicy() throws Exception
    {
   		logger.log(Level.INFO, "====================================================");
    	logger.log(Level.INFO, "Cleanup Software Deployment Policy. --- begin"); 
   		logger.log(Level.INFO, "====================================================");
    	// get all domain ids
    	Map<String, String> domainIds = getIdsForObjectType("SemDomain", null);
    	if(domainIds.size() == 0)
    	{
    		logger.log(Level.INFO, "Can't find <SemDomain> objects. Return from here.");
    		return;
    	}
    	
    	for (String domainId : domainIds.keySet())
    	{
    		SemDomain domain = manager.getSemDomainObject(new GUID(domainId), transactionId);
    		logger.log(Level.INFO, "Domain: [" + domain.getName() + "]");
    		// get all software deployment policy ids for object type 			
			Map<String, String> deploymentIds = getIdsForObjectType("SoftwareDeploymentPolicy", domainId);
			if (deploymentIds.size() == 0)
			{
				logger.log(Level.INFO, "No SOFTWARE_DEPLOYMENT_POLICY deployments to be processed for broken links.");
				continue;
			}
			
	    	for(String deploymentId : deploymentIds.keySet())
	    	{
	    		// get all deployment entities from this domain
	    		// check each entity and package id in the entity
	    		// delete broken links
	    		boolean isUpdate = false;
	    		SoftwareDeploymentPolicy deployment = manager.getSoftwareDeploymentPolicyObject(new GUID(deploymentId), new GUID(domainId), transactionId);
	    		int count = deployment.getSoftwareDeploymentEntityCount();
	    		List<String> packageIds = new ArrayList<String>();
	    		// Entities are walked backwards so that removal is safe, and packageIds collects
	    		// the package ids already kept in this policy. For example, with A(P), B(Q), C(P),
	    		// C is visited first and kept, B is kept, and A is dropped as a duplicate of P, so
	    		// the last-indexed entity for each package survives.
	    		for (int j = count - 1; j >= 0; j--)
	    		{
	    			SoftwareDeploymentEntity entity = deployment.getSoftwareDeploymentEntity(j);
		    		// an entity is removed when its referenced objects don't exist
	    			// or when its package is already deployed by another entity
	    			String deployedPackageId = getDeployedPackageId(entity);
		    		if(isBrokenSoftwareDeploymentEntity(manager, transactionId, entity, domain) || packageIds.contains(deployedPackageId))
		    		{
		    			// cleanup the entity from current deployment policy
		    			deployment.removeChild(entity);
		    			deployment.removeObsoleteItem(new ObsoleteItem(entity.getI()));
		    			isUpdate = true;
		    			continue;
		    		}
		    		// An entity with no SoftwarePackage reference adds null here, so a second such
		    		// entity in the same policy is also dropped as a duplicate.
		    		packageIds.add(deployedPackageId);
	    		}
	    		// Each policy is written back with Overwrite even when nothing was removed;
	    		// isUpdate only decides whether a log line is written.
	    		manager.updateSoftwareDeploymentPolicyObject(deployment, null, transactionId, "Overwrite");
	    		if(isUpdate)
	    		{
	    			logger.log(Level.INFO, "Cleaned up <SoftwareDeploymentPolicy>: " + deployment.getId());
	    		}
			}
    	}
		logger.log(Level.INFO, "====================================================");
    	logger.log(Level.INFO, "Cleanup Software Deployment Policy. --- end"); 
		logger.log(Level.INFO, "====================================================");
		logger.log(Level.INFO, "");
    }

    private void deleteBrokenClientInstallationObjsFromDomain() throws Exception
    {
	   	logger.log(Level.INFO, "====================================================");
    	logger.log(Level.INFO, "Delete broken ClientInstallation objects. --- begin"); 
   		logger.log(Level.INFO, "====================================================");
        // get all domain ids
        Map<String, String> domainIds = getIdsForObjectType("SemDomain", null);
        if(domainIds.size() == 0)
        {
            logger.log(Level.INFO, "Can't find <SemDomain> objects. Return from here.");
            return;
        }
        for (String domainId : domainIds.keySet())
        {
            boolean isUpdate = false;
            SemDomain domain = manager.getSemDomainObject(new GUID(domainId), transactionId);
            logger.log(Level.INFO, "Domain: [" + domain.getName() + "]");
            
            // delete the broken object ref from ClientInstallationFeaturesPool
            ClientInstallationFeaturesPool featurePool = domain.getObjectPool().getOptClientInstallationFeaturesPool();
            if (featurePool != null)
            {
            	// Starts at count and pre-decrements, so it visits count-1 down to 0 and a removal
            	// never shifts an unvisited index; null references are skipped, not removed.
            	for (int i = featurePool.getObjReferenceCount(); --i >= 0; )
            	{
            		ObjReference ref = featurePool.getObjReference(i);
            		if ((ref != null) && isBrokenClientInstallationFeature(ref))
            		{
            			featurePool.removeObjReference(ref);
            			isUpdate = true;
            			logger.log(Level.INFO, "Removed reference from client installation feature pool: " + ref.getTargetId());
            		}
            	}
            }

            // delete the broken object ref from ClientInstallationSettingsPool
            ClientInstallationSettingsPool settingPool = domain.getObjectPool().getOptClientInstallationSettingsPool();
            if (settingPool != null)
            {
            	for (int i = settingPool.getObjReferenceCount(); --i >= 0; )
            	{
            		ObjReference ref = settingPool.getObjReference(i);
            		if ((ref != null) && isBrokenClientInstallationSetting(ref))
            		{
            			settingPool.removeObjReference(ref);
            			isUpdate = true;
            			logger.log(Level.INFO, "Removed reference from client installation setting pool: " + ref.getTargetId());
            		}
            	}
            }
            
            // The domain is saved with Overwrite only when at least one reference was removed from
            // either pool.
            if (isUpdate)
            {
            	manager.updateSemDomainObject(domain, new GUID(domain.getId()), transactionId, "Overwrite");            
            	logger.log(Level.INFO, "Updated SemDomain: [" + domain.getName() + "]");
            }
        }
		logger.log(Level.INFO, "====================================================");
    	logger.log(Level.INFO, "Delete broken ClientInstallation objects. --- end"); 
   		logger.log(Level.INFO, "====================================================");
    }
    
    /**
     * Returns the target id of the entity's first SoftwarePackage reference, or null when it has
     * none; that null still takes part in the duplicate check.
     */
    private String getDeployedPackageId(SoftwareDeploymentEntity entity) throws ServerException
    {
		ObjReference spObjRef = getObjReference(entity, "SoftwarePackage");
    	if(spObjRef != null)
    	{
        	return spObjRef.getTargetId();
    	}
    	return null;
    }
    
    /**
     * Broken means a SoftwarePackage, ClientInstallationFeatures or ClientInstallationSettings
     * reference points to an object that cannot be loaded; an absent reference is not broken, and
     * the checks stop at the first broken one.
     */
    private boolean isBrokenSoftwareDeploymentEntity(ConfigManager manager, GUID transactionId, 
    		SoftwareDeploymentEntity entity, SemDomain domain) throws ServerException
    {
    	ObjReference spObjRef = getObjReference(entity, "SoftwarePackage");
		ObjReference cifObjRef = getObjReference(entity, "ClientInstallationFeatures");
    	ObjReference cisObjRef = getObjReference(entity, "ClientInstallationSettings");

    	if(spObjRef != null && isBrokenSoftwarePackage(spObjRef))
    	{
    		return true;
    	}
    	if(cifObjRef != null && isBrokenClientInstallationFeature(cifObjRef))
    	{
    		return true;
    	}
    	if(cisObjRef != null && isBrokenClientInstallationSetting(cisObjRef))
    	{
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns the first reference whose target type equals type exactly, or null when none
     * matches; later references of the same type are ignored.
     */
    private ObjReference getObjReference(SoftwareDeploymentEntity entity, String type)
	{
		for(int i = 0; i< entity.getObjReferenceCount(); i++)
		    	{
			ObjReference ref = entity.getObjReference(i);
			if(ref.getTargetType().equals(type))
			{
				return ref;
			}
		}
		return null;
	}

    /**
     * A ServerException during the lookup is logged and treated like a missing object, so a failed
     * lookup also marks the reference as broken.
     */
    private boolean isBrokenSoftwarePackage(ObjReference spObjRef)
    {
    	SoftwarePackage sp = null;
    	try
		{
			sp = manager.getSoftwarePackageObject(new GUID(spObjRef.getTargetId()), null, transactionId);
		}
		catch (ServerException ignore)
		{
			logger.log(Level.INFO, "Throw exception here");
		}
    	return sp == null;
    }
    
    /**
     * Same rule as the package check: a lookup that throws ServerException counts as a missing
     * object.
     */
    private boolean isBrokenClientInstallationFeature(ObjReference cifObjRef)
    {
    	ClientInstallationFeatures cif = null;
    	try
    	{
    		cif = manager.getClientInstallationFeaturesObject(new GUID(cifObjRef.getTargetId()), null, transactionId);
    	}
    	catch (ServerException ignore)
    	{
            logger.log(Level.INFO, "Throw exception from isBrokenClientInstallationFeature().");
    	}    
    	return cif == null;
    }
    
    /**
     * Same rule again: a failed lookup returns true, just as an absent object does.
     */
    private boolean isBrokenClientInstallationSetting(ObjReference cisObjRef)
    {
    	ClientInstallationSettings cis = null;
    	try		
    	{
    		cis = manager.getClientInstallationSettingsObject(new GUID(cisObjRef.getTargetId()), null, transactionId);
    	}
    	catch (ServerException ignore)
    	{
        	logger.log(Level.INFO, "Throw exception from isBrokenClientInstallationSetting().");
    	}
    	return cis == null;
    }
    
    /**
     * Builds the one-line description used in every removal message of the content array pass.
     */
    private String printLuPackageContent(LuPackageContent packageContent)
    {
    	return "Moniker: " + packageContent.getOptClientMoniker()
						+ " Sequence No.: " + packageContent.getSequenceNum()
						+ " Server version: " + packageContent.getServerVersion()
						+ " Product: " + packageContent.getServerProduct()
						+ " Language: " + packageContent.getServerLanguage();
    }
    
    /**
     * Requires exactly two arguments, the server home and the mode; any other count prints usage
     * and exits with code 1 before logging is set up.
     */
    public static void main(String[] args)
    {
        try
        {
        	// args[0]: SEPM server home.
    		// args[1]: "work" for necessary fixing. "test" for testing the output of the tool.
            switch (args.length)
            {
            case 2:
            	break;
            default:
            	System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("Usage: ContentCleanupTool [SEPM server home] [\"test\"/\"work\"]");
                System.exit(1);
            	break;
            }
            // Logging is set up under the server home before the run, because every pass reports
            // through logger.
            initLogger(args[0], "PackageCleanUpTool.log");
            Thread.currentThread().setName("PackageCleanUpTool");
            // args[1] is passed as the mode without a check; only "work", in any letter case,
            // makes the run commit.
            PackageCleanUpTool tool = new PackageCleanUpTool(args[1]);
            tool.cleanup(args[0]);
        }
        catch (Exception ex)
        {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            System.exit(1);
        }
    }
}
