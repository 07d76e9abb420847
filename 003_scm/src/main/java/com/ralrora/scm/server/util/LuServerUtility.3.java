package com.ralrora.scm.server.util;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.liveupdate.delta.DeltaResult;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

public class LuServerUtility {

	
	
    public static Set<String> getIdentityMonikers(LuDownloadedContentArray contentArray) {
 	   
        Set<String> moniker = new HashSet<String>();
    	// A null array yields an empty set, never null.
    	if (contentArray == null) {
    		return moniker;
    	}
    	
		for (int index = contentArray.getLuDownloadedContentCount() - 1; index >= 0; index--) {
			LuDownloadedContent content = contentArray.getLuDownloadedContent(index);
            
			// The client moniker takes priority and the server moniker is the fallback. An entry
			// with neither trips the assert only when assertions are enabled; otherwise it is
			// skipped.
			if (content.getOptClientMoniker() != null) {
				moniker.add(content.getOptClientMoniker());
			} else if (content.getServerMoniker() != null) {
				moniker.add(content.getServerMoniker());
			} else {
				assert (false);
			}
		}
		
		return moniker;
    }
    
    public static Set<String> getClientMonikers(LuDownloadedContentArray contentArray) {

    	Set<String> moniker = new HashSet<String>();

    	if (contentArray == null) {
    		return moniker;
    	}
    	
		for (int index = contentArray.getLuDownloadedContentCount() - 1; index >= 0; index--) {
			LuDownloadedContent content = contentArray.getLuDownloadedContent(index);
			// Entries without a client moniker are left out, so the set can be smaller than the
			// content count.
			if (content.getOptClientMoniker() != null ) {
    			moniker.add(content.getOptClientMoniker());
		    }
    	}
		
		return moniker;
    }
    
    /**
     * Create the LU physical file object referring the binary file object using the arguments passed in
     * and return the new physical file object.
     * 
     * @param clientMoniker
     * @param serverMoniker
     * @param srcRevision
     * @param destRevision
     * @param fileDescription
     * @param deltaFilePath
     * @param fileType
     * @param deltaResult
     * @param manager
     * @param transactionId
     * @return the new physical file object
     * @throws ServerException
     * @throws IOException
     */
    public static PhysicalFile createPhysicalFileForDelta(String clientMoniker, String serverMoniker, String srcRevision, String destRevision, String fileDescription, String deltaFilePath, LuContentFacade.FILE_TYPE fileType, DeltaResult deltaResult, ConfigManager manager, GUID transactionId) throws ServerException, IOException {
    	
        /* add delta file to binary_file database table */
        BinaryFileAddResult binFileData = addDeltaContentBinaryFile(
        		deltaFilePath, 
                clientMoniker, 
                serverMoniker, 
                srcRevision, 
                destRevision,
                fileType,
                manager,
                transactionId);

        // Any nonzero return code is treated as an existing binary file for this delta. It ends
        // with an unchecked IllegalStateException, not a ServerException, so no physical file is
        // created.
        if (binFileData.returnCode != 0) {                
            ServerLogger.debugThreadWarning("BinaryFileObject already present for Incremental Reverse Delta: " + deltaResult.toString());
            throw new IllegalStateException("Cannot add binary file for delta file: " + deltaResult);
        }
        // Create the PhysicalFile object for LuDownloadedContent object reference
        
        PhysicalFile physicalFile = addPhysicalFile(binFileData, fileDescription, manager, transactionId);
        return physicalFile;
    }
    
    /**
     * Cleanup the LU downloaded content from binary_file that is older than 24 hours
     * and not referred by any LU downloaded content.
     * 
     * @param callerName
     * @param transactionId
     */
	public static void cleanupNonReferredLuDownloadedContent(String callerName, GUID transactionId) {

		PreparedStatement stmt = null;
		try {
			// Retrieve all LU downloaded contents and construct the list of referred binary file ids
			StringBuffer physicalFileIdsReferredClause = new StringBuffer();
			
			LuDownloadedContentArray luDownloadedContentArray = getDownloadedContentArray(transactionId, false);
			if (luDownloadedContentArray != null) {
				LuDownloadedContent[] contentArray = getLuDownloadedContent(luDownloadedContentArray);
				ServerLogger.debugThreadFine(callerName + ">> cleanupNonReferredLuDownloadedContent: There are " + contentArray.length + " LU downloaded contents");

				for (LuDownloadedContent luDownloadedContent : contentArray) {
					LuContentFacade luContent = new LuContentFacade(luDownloadedContent);
					// Collects the binary_file ids behind every physical file that any downloaded
					// content refers to. Physical files that cannot be loaded, or that have no
					// binary file reference, add nothing, so their binary rows count as
					// unreferenced.
					for (ObjReference physicalFileRef : luContent.getNonNullObjReferences()) {
						String physicalFileId = physicalFileRef.getTargetId();
						GUID physicalFileGUID = new GUID(physicalFileId);
						PhysicalFile physicalFile = ConfigManager.getReadonlyConfigManager().getPhysicalFileObject(physicalFileGUID, null, transactionId);
						if (physicalFile != null) {
							ObjReference binaryFileRef = physicalFile.getObjReference();
							if (binaryFileRef != null) {
								String binaryFileId = binaryFileRef.getTargetId();
								physicalFileIdsReferredClause.append(",'");
								physicalFileIdsReferredClause.append(binaryFileId);
								physicalFileIdsReferredClause.append("'");
							}
						}
					}
				}
				
				ServerLogger.debugThreadFine(callerName + ">> cleanupNonReferredLuDownloadedContent: There are " + contentArray.length + " LU downloaded contents in binary_file are referred.");;
			}
			
			Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			
			// The list starts with '0' so the NOT IN clause is never empty, even when no content
			// refers to any binary file. Matching rows are marked deleted, their content is nulled
			// and they get a new USN and timestamp. The rows themselves stay in the table.
			String cleanLuContent = "UPDATE BINARY_FILE SET DELETED=?,TIME_STAMP=?,"
					+ "USN=?,CONTENT=NULL " + " WHERE DELETED=0 AND TYPE=? AND TIME_STAMP<? " + "AND ID NOT IN ('0'" + physicalFileIdsReferredClause.toString() + ") ";
			
			stmt = conn.prepareStatement(cleanLuContent);
			stmt.setString(1, "1");
			stmt.setLong(2, TimeUtil.getServerTime());
			stmt.setLong(3, DatabaseUtilities.getNextUsnBySystemProperty(conn));
			stmt.setString(4, "DownloadedContentFile");
			// The cutoff is 24 hours before now: 24 * 60 * 60 * 1000 = 86,400,000 ms. Only
			// DownloadedContentFile rows older than this are touched, so files added within the
			// last day survive even if nothing refers to them yet.
			stmt.setLong(5, TimeUtil.getServerTime() - 24 * 60 * 60 * 1000L);
			ServerLogger.debugThreadFine(callerName + ">> cleanupNonReferredLuDownloadedContent: " + cleanLuContent);
			int cleanedLuContentCount = stmt.executeUpdate();

			ServerLogger.debugThreadFine(callerName + ">> cleanupNonReferredLuDownloadedContent: There are " + cleanedLuContentCount + " LU downloaded contents in binary_file are cleanned up.");
		} catch (SQLException e) {
			ServerLogger.debugThread(e);
		} catch (MetadataException e) {
			ServerLogger.debugThread(e);
		} catch (ServerException e) {
			ServerLogger.debugThread(e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
	public static void deleteLuDownloadedContent(GUID transactionId, LuDownloadedContent content) throws ServerException {
		if (content == null) {
			return;
		}
		// The array is read, changed in memory and written back whole with "Overwrite". If the
		// array does not exist, nothing happens.
		LuDownloadedContentArray luContentArray = getDownloadedContentArray(transactionId, true);
		if (luContentArray != null) {
			luContentArray.removeLuDownloadedContent(content);

			ConfigManager.getConfigManager().updateLuDownloadedContentArray(luContentArray, null, transactionId, "Overwrite");
		}
	}

	/**
	 * Remove the specified LuDownloadedContent from the LuDownloadedContentArray object.
	 * @param transactionId
	 * @param referenceId
	 * @throws ServerException
	 */
	public static void deleteLuDownloadedContent(GUID transactionId, String referenceId) throws ServerException {
		// An empty reference id or an unknown one is a no-op. The array is written back only when
		// a matching content was actually removed.
		if (StringUtilities.isEmpty(referenceId)) {
			return;
		}
		LuDownloadedContentArray luContentArray = getDownloadedContentArray(transactionId, true);
		if (luContentArray != null) {

			LuDownloadedContent content = getLuDownloadedContent(luContentArray, referenceId);
			if (content != null) {

				luContentArray.removeLuDownloadedContent(content);

				ConfigManager.getConfigManager().updateLuDownloadedContentArray(luContentArray, null, transactionId, "Overwrite");
			}
		}
	}
	
	/**
	 * Returns the first content whose object references include referenceId. Returns null for a
	 * null array, an empty id or no match.
	 */
	public static LuDownloadedContent getLuDownloadedContent(LuDownloadedContentArray luContentArray, String referenceId) {
		if (luContentArray == null || StringUtilities.isEmpty(referenceId)) {
			return null;
		}

		LuDownloadedContent result = null;
		for (LuDownloadedContent content : luContentArray.getLuDownloadedContent()) {
			LuContentFacade luContent = new LuContentFacade(content);
			ObjReference objReference = luContent.getObjReference(referenceId);
			if (objReference != null) {
				result = content;
				break;
			}
		}

		return result;
	}

	/**
	 * Return a array object cantains the LuDownloadedContent objects from the LuDownloadedContentArray obejct
	 * 
	 * @param luDownloadedContentArray The input LuDownloadContentArray object
	 * @return The array object cantains the LuDownloadedContent objects
	 */
	private static LuDownloadedContent[] getLuDownloadedContent(LuDownloadedContentArray luDownloadedContentArray) {
		LuDownloadedContent[] contentArray = new LuDownloadedContent[0];
		contentArray = (LuDownloadedContent[]) luDownloadedContentArray.getLuDownloadedContent().toArray(contentArray);
		// Sorts descending by upper-cased client moniker, then by numeric sequence number within
		// the same moniker. For example, entries ("abc", "3") and ("ABC", "12") compare equal on
		// moniker, and 12 > 3 puts ("ABC", "12") first. A null moniker becomes the text "NULL"
		// through the + "" concatenation, so it sorts as that word.
		Arrays.sort(contentArray, new Comparator<LuDownloadedContent>() {

			public int compare(LuDownloadedContent first, LuDownloadedContent second) {
				int result = ((first.getOptClientMoniker() + "").toUpperCase()).compareTo(((second.getOptClientMoniker() + "").toUpperCase()));
				if (result == 0) {
					long firstSeqNum = 0l;
					long secondSeqNum = 0l;

					// A sequence number that is not a valid long counts as 0, so such entries sort
					// as the lowest sequence for their moniker.
					try {
						firstSeqNum = Long.valueOf(first.getSequenceNum());
					} catch (Exception e) {
					}
					try {
						secondSeqNum = Long.valueOf(second.getSequenceNum());
					} catch (Exception e) {
					}
					if (firstSeqNum > secondSeqNum) {
						result = 1;
					} else if (firstSeqNum == secondSeqNum) {
						result = 0;
					} else {
						result = -1;
					}
				}

				/**
				 * Sort from big value to small value.
				 */
				return -1 * result;
			}
		});
		return contentArray;
	}
	
	/**
	 * Counts distinct moniker plus sequence number keys for applied content set to NamedVersion.
	 */
	public static int getLuNumberOfNamedVersions(ConfigManager manager, SemConfigRoot configRoot, GUID transactionId) throws ServerException {
		HashSet<String> hs = getLuNamedVersionContent(manager, configRoot,transactionId);
		return hs.size();
	}

	/**
	 * Return a hashset that contains the moniker and sequence number keys for LuPolicy set to NamedVersion.
	 * 
	 * @param manager
	 * @param configRoot
	 * @param transactionId
	 * @return a hashset that contains the moniker and sequence number keys for LuPolicy set to NamedVersion
	 * @throws ServerException
	 */
	private static HashSet<String> getLuNamedVersionContent(ConfigManager manager, SemConfigRoot configRoot, GUID transactionId) throws ServerException {
		SemDomainArray domainArray = configRoot.getSemDomainArray();
		HashSet<String> hs = new HashSet<String>();

		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference domainObjRef = domainArray.getObjReference(i);

			String domainId = domainObjRef.getTargetId();
			GUID domainGUID = new GUID(domainId);
			LuContentPolicyPool luContentPolicyPool = ConfigManager.getReadonlyConfigManager().getSemDomainObject(domainGUID, transactionId).getObjectPool().getOptLuContentPolicyPool();
			if (luContentPolicyPool == null) {
				return hs;
			}
			int luContentPolicyCount = luContentPolicyPool.getObjReferenceCount();
			if (luContentPolicyCount <= 0) {
				return hs;
			}
			for (int j = 0; j < luContentPolicyCount; j++) {
				ObjReference luContentPolicyRef = luContentPolicyPool.getObjReference(j);

				String luContentPolicyId = luContentPolicyRef.getTargetId();
				GUID luContentPolicyGUID = new GUID(luContentPolicyId);
				LuContentPolicy luContentPolicy = ConfigManager.getReadonlyConfigManager().getLuContentPolicy(luContentPolicyGUID, domainGUID, transactionId);

				for (int k = 0; k < luContentPolicy.getLuAppliedContentCount(); k++) {
					LuAppliedContent luAppliedContent = luContentPolicy.getLuAppliedContent(k);
					Integer versionSelectionType = luAppliedContent.getOptVersionSelectionType();
					// Only applied content whose version selection type is NamedVersion
					// contributes keys; a missing type is skipped.
					if (versionSelectionType != null && LuAppliedContent.NAMEDVERSION.equals(versionSelectionType)) {
						for (int m = 0; m < luAppliedContent.getContentVersionInfoCount(); m++) {
							ContentVersionInfo contentVersionInfo = luAppliedContent.getContentVersionInfo(m);
							String moniker = contentVersionInfo.getMoniker();
							String seqNumber = contentVersionInfo.getSequenceNum();
							// The key is the plain concatenation with no separator, e.g. moniker
							// "ABC" and sequence "12" give "ABC12". The set keeps each key once
							// across all domains and policies.
							String key = moniker + seqNumber;
							ServerLogger.debugThreadFine("AgentSweepingTask>> cleanupLuDownloadedContent.getLuNamedVersionContent: key:*" + key + "* Category:" + luAppliedContent.getContentCategory());
							
							if (hs.contains(key)) {
								continue;
							}
							hs.add(key);
						}
					}
				}
			}
		}
		return hs;
	}
    
    /**
     * Update the USN value for LuDownloadedContentArray and, depending on the arguments, for the LU client
     * packages and the LU downloaded contents, with a pre-calculated USN.
     * 
     * @param updateUSNforClientPackages
     * @param updateUSNforLuContents
     * @throws ServerException
     */
    public static void updateUSN(boolean updateUSNforClientPackages, boolean updateUSNforLuContents) throws ServerException {
        updateUSN(updateUSNforClientPackages, updateUSNforLuContents, null);
    }
    
    /**
     * Update the USN value for LuDownloadedContentArray and, depending on the arguments, for the LU client
     * packages and the LU downloaded contents, with a pre-calculated USN.
     * 
     * @param updateUSNforClientPackages
     * @param updateUSNforLuContents
     * @param transactionId
     * @throws ServerException
     */
    public static void updateUSN(boolean updateUSNforClientPackages, boolean updateUSNforLuContents, GUID transactionId) throws ServerException {
        Connection conn = null;
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        
        try {            
        	conn = MetadataManager.getMetadataManager().getConnection(transactionId);

            // Use one connection only for update USN.
            
        	String sql1 = "UPDATE BASIC_METADATA SET USN = ?, TIME_STAMP = ? " +
                "WHERE ID = CONVERT(CHAR(32),?) " + 
                "AND TYPE = CONVERT(VARCHAR(256),?)";

            pstmt1 = conn.prepareStatement(sql1);
            
            String sql2 = "UPDATE BINARY_FILE SET USN = ?, TIME_STAMP = ? " +
            "WHERE ID = CONVERT(CHAR(32),?) " + 
            "AND TYPE = CONVERT(VARCHAR(256),?)";
			
            pstmt2 = conn.prepareStatement(sql2);
           
            // One USN and one server time are taken once and written to every row in both batches,
            // so all updated records carry the same values.
            long globalLatestUSN = DatabaseUtilities.getNextUsnBySystemProperty(conn);
            long latestServertime = TimeUtil.getServerTime();

            /**
             * Retrieves all the LuDownloadedContentArray, LuDownloadedContent and LuPackageContent
             * Then update the USN and TIME_STAMP for these record in database.
             */
            ConfigManager manager = ConfigManager.getConfigManager();
                               
            LuDownloadedContentArray contentArray = getDownloadedContentArray(transactionId, false);
            
            if (contentArray != null) {

        		String logMsg = "LuServerUtility>> updateUSN > Update USN for LuDownloandedContentArray object entry.";
				ServerLogger.debugThread(Level.WARNING, logMsg);
                //Update LuDownloadedContentArray entry
            	pstmt1.setLong(1, globalLatestUSN);
            	pstmt1.setLong(2, latestServertime);
            	pstmt1.setString(3, contentArray.getId());
            	pstmt1.setString(4, "LuDownloadedContentArray");
                pstmt1.addBatch();
                
            	if (updateUSNforClientPackages) {
            		
	                int softwarePackageCount = 0;
	                int physicalFileCount = 0;
	                int binaryFileCount = 0;
	            	/**
	                 * Update USN in SoftwarePackage / PhysicalFile / binary_file for each LuPackageContent
	                 */            	
	                int packageCount = contentArray.getLuPackageContentCount();
	                if (packageCount > 0) {
	                    for (int i = 0; i < packageCount; i++) {
	                        LuPackageContent packageContent = contentArray.getLuPackageContent(i);
	
	                        ObjReference softwarePackageRef = packageContent.getObjReference();
	                        String softwarePackageId = softwarePackageRef.getTargetId();
	                        GUID softwarePackageGUID = new GUID(softwarePackageId);
	
	                        SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(softwarePackageGUID, null, transactionId);
	                        if (softwarePackage != null) {
	                        	softwarePackageCount++;
	                        	
	                        	pstmt1.setLong(1, globalLatestUSN);
	                        	pstmt1.setLong(2, latestServertime);
	                        	pstmt1.setString(3, softwarePackageId);
	                        	pstmt1.setString(4, "SoftwarePackage");
	                            pstmt1.addBatch();
	                        	
	                            PackageInfo packageInfo = softwarePackage.getPackageInfo();
	
	                            ObjReference physicalFileRef = packageInfo.getObjReferenceByTypeAndName("PhysicalFile", "PackageFileLink");
	                            String physicalFileId = physicalFileRef.getTargetId();
	                            GUID physicalFileGUID = new GUID(physicalFileId);
	
	                            PhysicalFile physicalFile = manager.getPhysicalFileObject(physicalFileGUID, null, transactionId);
	                            if (physicalFile != null) {
	                            	physicalFileCount++;
	                            	
									pstmt1.setLong(1, globalLatestUSN);
	                            	pstmt1.setLong(2, latestServertime);
	                            	pstmt1.setString(3, physicalFileId);
	                            	pstmt1.setString(4, "PhysicalFile");
	                                pstmt1.addBatch();
									
									ObjReference binaryFileRef = physicalFile.getObjReference();
									if (binaryFileRef != null) {
		                            	binaryFileCount++;
		                            	
	                                	String binaryFileId = binaryFileRef.getTargetId();
	                                	pstmt2.setLong(1, globalLatestUSN);
	                                	pstmt2.setLong(2, latestServertime);
										pstmt2.setString(3, binaryFileId);
										// Package binaries are tagged ClientPackageFile, and
										// downloaded content binaries are tagged
										// DownloadedContentFile. The cleanup query filters on the
										// second type only.
										pstmt2.setString(4, "ClientPackageFile");
	                                    pstmt2.addBatch();                                	
									}
	                            }
	                        }
	                    }
	
	                    logMsg = "LuServerUtility>> updateUSN> For LU client packages, " + softwarePackageCount + " SoftwarePackage object entries, "+ physicalFileCount + " PhysicalFile object entries and " + binaryFileCount + " binary_file entries have updated their USN fields.";
						ServerLogger.debugThread(Level.WARNING, logMsg);
	                }        		
            	}
            	
            	if (updateUSNforLuContents) {
	                int physicalFileCount = 0;
	                int binaryFileCount = 0;

	            	/**
	                 * Update USN in PhysicalFile / binary_file for each LuDownloadedContent
	                 */       	        
	                int contentCount = contentArray.getLuDownloadedContentCount();
	                if (contentCount > 0) {
	                    for (int i = 0; i < contentCount; i++) {
	                        LuDownloadedContent downloadedContent = contentArray.getLuDownloadedContent(i);
	
	                        LuContentFacade luContent = new LuContentFacade(downloadedContent);
							for (ObjReference physicalFileRef : luContent.getNonNullObjReferences()) {
	                            String physicalFileId = physicalFileRef.getTargetId();
	                            GUID physicalFileGUID = new GUID(physicalFileId);
								PhysicalFile physicalFile = manager.getPhysicalFileObject(physicalFileGUID, null, transactionId);
	                            if (physicalFile != null) {
	                            	physicalFileCount++;
	                            	
	                            	pstmt1.setLong(1, globalLatestUSN);
	                            	pstmt1.setLong(2, latestServertime);
	                            	pstmt1.setString(3, physicalFileId);
	                            	pstmt1.setString(4, "PhysicalFile");
	                                pstmt1.addBatch();
									
									ObjReference binaryFileRef = physicalFile.getObjReference();
									if (binaryFileRef != null) {
		                            	binaryFileCount++;
		                            	
	                                	String binaryFileId = binaryFileRef.getTargetId();
	                                	pstmt2.setLong(1, globalLatestUSN);
	                                	pstmt2.setLong(2, latestServertime);
										pstmt2.setString(3, binaryFileId);
										pstmt2.setString(4, "DownloadedContentFile");
	                                    pstmt2.addBatch();                                	
									}
	                            }
	                        }
	
	                    }
	                    
	                    logMsg = "LuServerUtility>> updateUSN> For LU downloaded contents, " + physicalFileCount + " PhysicalFile object entries and " + binaryFileCount + " binary_file entries have updated their USN fields.";
						ServerLogger.debugThread(Level.WARNING, logMsg);
	                }        		
            	}            	

                // Run both batches in one local transaction when no transaction is given.
                if (transactionId == null) {
                	conn.setAutoCommit(false);
                }
                
                // binary_file rows are written before the metadata rows. Both batches run only
                // when the downloaded content array exists; otherwise nothing is updated at all.
                pstmt2.executeBatch();
                pstmt1.executeBatch();

                if (transactionId == null) {
                	conn.commit();
                }
            }
        } catch (SQLException ex) {
            throw new ServerException(ex);
        } catch (MetadataException ex) {
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeStatement(pstmt1);
            DatabaseUtilities.closeStatement(pstmt2);
            if (transactionId == null) {
            	DatabaseUtilities.closeConnection(conn);
            }
        }
    }
    
    /**
     * Optionally update the LuDownloadedContentArray and the LU policies, then remove duplicate revisions,
     * publish the downloaded content array and the LU config, clean up the LU inventory and
     * sync the catalog to it.
     * 
	 * @param transactionId
	 * @param updateLUEntriesRequired
	 *           - true to update the LuDownloadedContentArray and the LU policies first.
	 * @throws ServerException
     */
    
    public static void updateAndForcePublishInventory(GUID transactionId, boolean updateLUEntriesRequired) throws ServerException {
    	// The order matters: entries are updated and duplicate revisions removed before anything
    	// is published, and the LU inventory is cleaned up only after both publishes.
    	if (updateLUEntriesRequired) {
    		updateLuDownloadedContentArrayAndLuPolicies(transactionId);
		}
        removeDuplicateRevisionForDownloadedContentArray(transactionId);      
        publishDownloadedContentArray(transactionId);
        publishLuConfig(transactionId);
        try {
            // A failed cleanup aborts with a ServerException, while a failed catalog sync is only
            // logged and the method still returns normally.
            if (!cleanupCatalog()) {
            	ServerLogger.debugThreadWarning("Upgrade >> updateAndForcePublishInventory > Fail to cleanup LU inventoty.");
                // This generic Exception is caught below and rethrown wrapped in a
                // ServerException.
                throw new Exception("Error cleaning up LU inventory. Upgrade cannot continue");
            }
            if (!syncCatalog(true, false)) {
            	ServerLogger.debugThreadWarning("Upgrade >> updateAndForcePublishInventory > Fail to sync catalog to LU Inventory. It will be sync again before first LU session.");
            }
        } catch (IOException e) {
        	throw new ServerException(e);
        } catch (InterruptedException e) {
        	throw new ServerException(e);
        } catch (Exception e) {
        	throw new ServerException(e);
        }
    }
}
