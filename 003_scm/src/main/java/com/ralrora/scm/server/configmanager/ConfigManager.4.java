package com.ralrora.scm.server.configmanager;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoApplicationGroup;
import com.ralrora.scm.common.configobject.schema.SoTimeGroup;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TelemetryDataDictionary;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;

/**
 * Thin facade over the MetadataManager singleton. Every MetadataException is rethrown as a
 * ServerException built from it. The typed getters all go through getTopLevelObject with a fixed
 * type name string, and that string must match the class being cast to, or the cast fails at run
 * time.
 */
public class ConfigManager implements DatabaseHandler {

	/**
	 * Retrieves the file associated with the database id given as the
	 * key parameter to this method and wraps the file as a stream within
	 * a DatabaseInputStream object
	 *
	 * @param id The database id which is used as a unique key to retrieve
	 *           the file from the file store
	 *
	 * @return A DatabaseInputStream object which contains the stream
	 *         representation of the file associated with the key.
	 * @throws ServerException
	 */
	public DatabaseInputStream getFile(GUID id, Connection connection)
			throws ServerException {
		try {
			// The connection is passed through unchanged. The returned stream comes straight from
			// the metadata layer, and closing it is the caller's job.
			return MetadataManager.getMetadataManager().getFile(id,connection);
		} catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/**
     * Adds a file as a stream to the Db with the primarykey being the GUID
     * returned by ConfigID.
     *
     * @param id The pre-generated GUID used as the primarykey.
     * @param stream The stream which will contain the filedata.
     * @param contentLength The length of the data
     *
     * @return The MD5 checksum of the file added to DB.
     *
     * @throws ServerException
     */
    public String addFile(GUID id, InputStream stream, int contentLength)
            throws ServerException {
        // Delegates with a null transaction id. The metadata layer decides what a null transaction
        // means, and this class never opens one itself.
        return addFile(id, stream, contentLength, (GUID) null);

    }

	/**
     * Adds a file as a stream to the Db with the primarykey being the GUID
     * parsed in.
     *
     * @param id The given GUID used as the primarykey.
     * @param stream The stream which will contain the FileData.
     * @param contentLength The length of the data's content
     * @param fileType The type of the file.
     * @return The checksum of the file.
     *
     * @throws ServerException
     */
	public String addFileEx(GUID id, InputStream stream, int contentLength,
			String fileType) throws ServerException {
		// The duplicate-key flag in slot 1 is dropped here, so callers of this method cannot tell
		// a fresh insert from an existing row. Both return a checksum, and both run without a
		// transaction.
		String returnStr[] = addFile(id, stream, contentLength, fileType,
				(GUID) null);

		return returnStr[0];
	}


	/**
     * Adds a file as a stream to the Db with the primary key being the GUID
     * returned by ConfigID.  This method is the one that actually calls
     * the metadata layer's add method.
     *
     * @param id The pre-generated GUID used as the primarykey.
     * @param stream The stream which will contain the filedata.
     * @param contentLength The length of the data
     * @param transactionId An id of a transaction.
     *
     * @return The MD5 checksum of the file added to
     *         DB.
     *
     * @throws ServerException
     */
    public String addFile(GUID id, InputStream stream, int contentLength,
            GUID transactionId) throws ServerException {
        // The transaction id is passed first and the file id second to the metadata layer. Keep
        // that order if the signature is touched, since both are GUIDs and a swap still compiles.
        try {
            return MetadataManager.getMetadataManager().addFile(transactionId,
                    id, stream, contentLength);
        } catch (MetadataException me) {
            throw new ServerException(me);
        }
    }

	/**
	 * Unlike the String[] variant of addFile, this one does not absorb primary key violations. A
	 * duplicate id comes back as a ServerException, and the return value is whatever checksum the
	 * metadata layer gives.
	 */
	public String addFileStrict(GUID id, InputStream stream, int contentLength,
			String fileType, GUID transactionId) throws ServerException {
		try {
			return MetadataManager.getMetadataManager().addFile(transactionId,
					id, stream, contentLength, fileType);
		} catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/**
     * Adds a file as a stream to the Db with the primary key being the GUID
     * parsed in.
     *
     * @param inID The given GUID used as the primarykey.
     * @param in The stream which will contain the filedata.
     * @param lgth The length of the data
     * @param fileType The type of the file.
     * @param transactionId An id of a transaction.
     * @return A String[] with checksum posn0. posn1 is a string which is
     *         either PrimaryKeyDuplicated or PrimaryKeyNotDuplicated
     *
     * @throws ServerException
     */
	public String[] addFile(GUID inID, InputStream in, int lgth,
			String fileType, GUID transactionId) throws ServerException {
		// Result slots: index 0 always ends up holding the checksum, index 1 holds the literal
		// "PrimaryKeyDuplicated" or "PrimaryKeyNotDuplicated". Callers compare against these exact
		// strings, so renaming either one changes their behaviour.
		String returnStr[] = new String[2];
		returnStr[0] = "";
		// The default assumes no duplicate. Only the primary key branch below changes it.
		returnStr[1] = "PrimaryKeyNotDuplicated";

		// Stays null if the insert threw, which is what sends control into the local checksum
		// computation below.
		String fileChecksum = null;
		try {
			fileChecksum = MetadataManager.getMetadataManager().addFile(
					transactionId, inID, in, lgth, fileType);
		} catch (MetadataException me) {
			// Only a primary key violation is absorbed. The row for inID is taken to exist
			// already, and the call goes on to return a checksum with slot 1 set to
			// "PrimaryKeyDuplicated". Every other metadata failure is logged and rethrown as a
			// ServerException, so the caller never gets a half-filled array.
			if (MetadataManager.getMetadataManager().isPKViolation(
					transactionId, me)) // check for PK violation
			{
				// This is logged as a warning rather than an error, because a duplicate id is an
				// accepted outcome of this call.
				ServerLogger.debugThreadWarning("Violation of PRIMARY KEY, ID: "
						+ inID);
				// swallow duplicate primary key exceptions
				returnStr[1] = "PrimaryKeyDuplicated";
			} else {
				ServerLogger.debugThread(me);
				throw new ServerException(me);
			}
		}

		// no checksum was returned (e.g. after a duplicate key violation),
		// so compute it from the stream
		if (fileChecksum == null) {
			MessageDigest digest = null;
			try {
				// Every Java platform is required to support MD5, so this lookup fails only on a
				// broken runtime. If it does fail, the error is logged and rethrown rather than
				// returning an empty checksum.
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				ServerLogger.log(this, e);
				throw new ServerException(e);
			}

			// The digest sees only the bytes that are still unread in `in` at this point. Nothing
			// resets or reopens the stream, so anything already consumed is not part of this
			// checksum.
			DigestInputStream dis = new DigestInputStream(
					new BufferedInputStream(in), digest);
			// The 2048-byte buffer only sets the read chunk size. Its contents are discarded,
			// because the DigestInputStream updates the digest as a side effect of each read, so
			// changing the size does not change the checksum.
			byte[] b = new byte[2048];

			// A read or close failure is only logged, not thrown. The checksum is then built from
			// whatever bytes were digested before the failure, so a truncated stream still yields
			// a checksum string.
			try {
				// read through the entire stream
				while ((dis.read(b)) != -1)
					// loop and do nothing
					;
				// The stream is closed on the normal path, and closing it through the wrapper also
				// closes `in`. Callers must not read `in` again after this method has gone down
				// the checksum path.
				dis.close();
			} catch (Exception ex) {
				ServerLogger.log(
						"Exception adding package when reading Digest input stream",
						ex);
			}

			// MessageDigest.digest() finishes and resets the digest, so it is called once only. An
			// MD5 digest is always 16 bytes, whatever the stream length, including an empty
			// stream.
			fileChecksum = Utility.toHexString(digest.digest());
		}
		// Slot 0 is overwritten on both paths, so the empty-string default set above is never
		// returned.
		returnStr[0] = fileChecksum;
		return returnStr;
	}

	/**
     * Copies a file in the Db to a new entry with the primary key being the GUID destinationId.
     *
     * @param sourceId The given GUID of the file to copy.
     * @param destinationId The given GUID used as the primarykey for the new file.
     *
     * @throws ServerException
     */
    public void copyFile(GUID sourceId, GUID destinationId) throws ServerException {
        try {
            // The transaction argument is always null here, so a copy cannot be made part of a
            // caller's transaction through this method.
            MetadataManager.getMetadataManager().copyFile(null, sourceId, destinationId);
        } catch (MetadataException me) {
            throw new ServerException(me);
        }
    }

    /**
     * Note the argument order: this method takes (id, transactionId), but the metadata call takes
     * (transactionId, id). Both are GUIDs, so a swap compiles silently.
     */
    public boolean checkFileContentIsNull(GUID id, GUID transactionId) throws ServerException {
        try {
            return MetadataManager.getMetadataManager().checkFileContentIsNull(transactionId, id);
        } catch (MetadataException me) {
            throw new ServerException(me);
        }
    }

    /**
     * Updates a file as a stream in the Db where the primary key is the GUID
     * parsed in
     *
     * @param id The given GUID to be used as the primary key
     * @param stream The stream to be used to update the DB
     * @param contentLength The length of the data
     * @param transactionId An id of a transaction.
     * @return The new Checksum.
     *
     * @throws ServerException
     */
	public String updateFile(GUID id, InputStream stream, int contentLength,
			GUID transactionId) throws ServerException {
		try {
			return MetadataManager.getMetadataManager().updateFile(
					transactionId, id, stream, contentLength);
		} catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/**
     * Updates a file as a stream in the Db where the primary key is the GUID
     * parsed in
     *
     * @param id The given GUID to be used as the primary key
     * @param stream The stream to be used to update the DB
     * @param contentLength The length of the data
     * @return The new Checksum.
     *
     * @throws ServerException
     */
    public String updateFile(GUID id, InputStream stream, int contentLength)
            throws ServerException {
        // Same as the four-argument updateFile with a null transaction id.
        return updateFile(id, stream, contentLength, null);
    }

    /**
     * Deletes a file from the db which has an primarykey which is a
     * GUID matching the GUID parsed in as a param<p>
     *
     * @param id The given GUID used to specify the primarykey for
     *           deletion.
     *
     * @throws ServerException
     */
	public void deleteFile(GUID id) throws ServerException {
		// Same as deleteFile(id, transactionId) with a null transaction id.
		deleteFile(id, null);
	}

	/**
	 * Deletes a file from the db which has an primary key which is a
	 * GUID matching the GUID parsed in as a param
	 *
	 * @param id The given GUID used to specify the primary key for deletion
	 *
	 * @param transactionId The transaction context
	 *
	 * @throws ServerException
	 */
	public void deleteFile(GUID id, GUID transactionId) throws ServerException {
		try {
			MetadataManager.getMetadataManager().deleteFile(transactionId, id);
		} catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/** cex:SemConfigRoot ********************************************************/
	/**
	 * 
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemConfigRoot getSemConfigRootObject() throws ServerException {
        // The root object has one fixed id. This overload and the transactional one below must use
        // the identical GUID string, or the two would read different objects. The fifth argument
        // is true here and for SysAdministratorArray, while the per-guid getters pass false.
        return (SemConfigRoot)getTopLevelObject(new GUID("B655E64D0A320801000000E164041B79"), "SemConfigRoot", null, null, true, true);
    }

	/**
	 * 
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemConfigRoot getSemConfigRootObject(GUID transactionID) throws ServerException {
        // Same fixed id and flags as the overload above. Only the transaction context differs.
        return (SemConfigRoot)getTopLevelObject(new GUID("B655E64D0A320801000000E164041B79"), "SemConfigRoot", null, transactionID, true, true);
    }

	/** cex:SysAdministratorArray ********************************************************/
	/**
	 * 
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SysAdministratorArray getSysAdministratorArray(GUID transactionID) throws ServerException {
        // SysAdministratorArray also lives under a single fixed id. Keep it identical to the
        // no-argument overload below.
        return (SysAdministratorArray)getTopLevelObject(new GUID("3396C0130AC860A001FABA46BDDD21E2"), "SysAdministratorArray", null, transactionID, true, true);
    }

	/**
	 * 
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SysAdministratorArray getSysAdministratorArray() throws ServerException {
        // Same as the transactional overload with a null transaction id.
        return (SysAdministratorArray)getTopLevelObject(new GUID("3396C0130AC860A001FABA46BDDD21E2"), "SysAdministratorArray", null, null, true, true);
    }

	/** cex:TelemetryDataDictionary ********************************************************/
	/**
	 * 
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public TelemetryDataDictionary getTelemetryDataDictionaryObject() throws ServerException {
        // This object has a fixed id too, but unlike the root and administrator array it passes
        // false as the fifth argument. Keep the GUID string identical in both overloads, including
        // its letter case.
        return (TelemetryDataDictionary)getTopLevelObject(new GUID("68d95d43035c46dc8bf6e8b1e4e18c5b"), "TelemetryDataDictionary", null, null, false, true);
    }

	/**
	 * 
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public TelemetryDataDictionary getTelemetryDataDictionaryObject(GUID transactionID) throws ServerException {
        return (TelemetryDataDictionary)getTopLevelObject(new GUID("68d95d43035c46dc8bf6e8b1e4e18c5b"), "TelemetryDataDictionary", null, transactionID, false, true);
    }

	/** cex:SemSite ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemSite getSemSiteObject(GUID guid) throws ServerException {
        // This is a site-level object, so no domain GUID is passed. The caller supplies only the
        // object id.
        return (SemSite)getTopLevelObject(guid, "SemSite", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemSite getSemSiteObject(GUID guid, GUID transactionID) throws ServerException {
        return (SemSite)getTopLevelObject(guid, "SemSite", null, transactionID, false, true);
    }

	/** cex:SemDomain ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemDomain getSemDomainObject(GUID guid) throws ServerException {
        // Domains themselves are read without a domain GUID.
        return (SemDomain)getTopLevelObject(guid, "SemDomain", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemDomain getSemDomainObject(GUID guid, GUID transactionID) throws ServerException {
        return (SemDomain)getTopLevelObject(guid, "SemDomain", null, transactionID, false, true);
    }

	/** cex:AdminContext ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGuid guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public AdminContext getAdminContextObject(GUID guid, GUID domainGuid) throws ServerException {
        // From here on, domain-scoped types pass the caller's domain GUID as the third argument.
        // Passing null where a domain is expected leaves the lookup to whatever getTopLevelObject
        // does with a missing domain.
        return (AdminContext)getTopLevelObject(guid, "AdminContext", domainGuid, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGuid guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public AdminContext getAdminContextObject(GUID guid, GUID domainGuid, GUID transactionID) throws ServerException {
        return (AdminContext)getTopLevelObject(guid, "AdminContext", domainGuid, transactionID, false, true);
    }

	/** cex:SemClientGroupTree ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemClientGroupTree getSemClientGroupTreeObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SemClientGroupTree)getTopLevelObject(guid, "SemClientGroupTree", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemClientGroupTree getSemClientGroupTreeObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemClientGroupTree)getTopLevelObject(guid, "SemClientGroupTree", domainGUID, transactionID, false, true);
    }

	/** cex:SoftwarePackage ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoftwarePackage getSoftwarePackageObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SoftwarePackage)getTopLevelObject(guid, "SoftwarePackage", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoftwarePackage getSoftwarePackageObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SoftwarePackage)getTopLevelObject(guid, "SoftwarePackage", domainGUID, transactionID, false, true);
    }

	/** cex:PhysicalFile ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public PhysicalFile getPhysicalFileObject(GUID guid, GUID domainGUID) throws ServerException {
        return (PhysicalFile)getTopLevelObject(guid, "PhysicalFile", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public PhysicalFile getPhysicalFileObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (PhysicalFile)getTopLevelObject(guid, "PhysicalFile", domainGUID, transactionID, false, true);
    }

	/** cex:SeEnforcerPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeEnforcerPolicy getSeEnforcerPolicyObject(GUID guid) throws ServerException {
        // Enforcer-side policy types (SeEnforcerPolicy, SeSwitchEnforcementPolicy,
        // SeRadiusServerGroup) pass a null domain, unlike the domain-scoped policy types further
        // down.
        return (SeEnforcerPolicy)getTopLevelObject(guid, "SeEnforcerPolicy", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeEnforcerPolicy getSeEnforcerPolicyObject(GUID guid, GUID transactionID) throws ServerException {
        return (SeEnforcerPolicy)getTopLevelObject(guid, "SeEnforcerPolicy", null, transactionID, false, true);
    }

	/** cex:SeSwitchEnforcementPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeSwitchEnforcementPolicy getSeSwitchEnforcementPolicyObject(GUID guid) throws ServerException {
        return (SeSwitchEnforcementPolicy)getTopLevelObject(guid, "SeSwitchEnforcementPolicy", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeSwitchEnforcementPolicy getSeSwitchEnforcementPolicyObject(GUID guid, GUID transactionID) throws ServerException {
        return (SeSwitchEnforcementPolicy)getTopLevelObject(guid, "SeSwitchEnforcementPolicy", null, transactionID, false, true);
    }

	/** cex:SeRadiusServerGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeRadiusServerGroup getSeRadiusServerGroupObject(GUID guid) throws ServerException {
        return (SeRadiusServerGroup)getTopLevelObject(guid, "SeRadiusServerGroup", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeRadiusServerGroup getSeRadiusServerGroupObject(GUID guid, GUID transactionID) throws ServerException {
        return (SeRadiusServerGroup)getTopLevelObject(guid, "SeRadiusServerGroup", null, transactionID, false, true);
    }

	/** cex:SemGroupPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemGroupPolicy getSemGroupPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        // Domain-scoped again. The domain GUID goes third and the transaction, when given, goes
        // fourth.
        return (SemGroupPolicy)getTopLevelObject(guid, "SemGroupPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemGroupPolicy getSemGroupPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemGroupPolicy)getTopLevelObject(guid, "SemGroupPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:SemAgentPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemAgentPolicy getSemAgentPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SemAgentPolicy)getTopLevelObject(guid, "SemAgentPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemAgentPolicy getSemAgentPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemAgentPolicy)getTopLevelObject(guid, "SemAgentPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:SemLocationConfig ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemLocationConfig getSemLocationConfigObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SemLocationConfig)getTopLevelObject(guid, "SemLocationConfig", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemLocationConfig getSemLocationConfigObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemLocationConfig)getTopLevelObject(guid, "SemLocationConfig", domainGUID, transactionID, false, true);
    }

	/** cex:SemServerList ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemServerList getSemServerListObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SemServerList)getTopLevelObject(guid, "SemServerList", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemServerList getSemServerListObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemServerList)getTopLevelObject(guid, "SemServerList", domainGUID, transactionID, false, true);
    }

	/** cex:SoftwareDeploymentPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoftwareDeploymentPolicy getSoftwareDeploymentPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SoftwareDeploymentPolicy)getTopLevelObject(guid, "SoftwareDeploymentPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoftwareDeploymentPolicy getSoftwareDeploymentPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SoftwareDeploymentPolicy)getTopLevelObject(guid, "SoftwareDeploymentPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:SoApplicationGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoApplicationGroup getSoApplicationGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SoApplicationGroup)getTopLevelObject(guid, "SoApplicationGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoApplicationGroup getSoApplicationGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SoApplicationGroup)getTopLevelObject(guid, "SoApplicationGroup", domainGUID, transactionID, false, true);
    }

	/** cex:SoTimeGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoTimeGroup getSoTimeGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SoTimeGroup)getTopLevelObject(guid, "SoTimeGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoTimeGroup getSoTimeGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SoTimeGroup)getTopLevelObject(guid, "SoTimeGroup", domainGUID, transactionID, false, true);
    }

	/** cex:FwNetworkServiceGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkServiceGroup getFwNetworkServiceGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (FwNetworkServiceGroup)getTopLevelObject(guid, "FwNetworkServiceGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkServiceGroup getFwNetworkServiceGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (FwNetworkServiceGroup)getTopLevelObject(guid, "FwNetworkServiceGroup", domainGUID, transactionID, false, true);
    }

	/** cex:FwNetworkHostGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkHostGroup getFwNetworkHostGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (FwNetworkHostGroup)getTopLevelObject(guid, "FwNetworkHostGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkHostGroup getFwNetworkHostGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (FwNetworkHostGroup)getTopLevelObject(guid, "FwNetworkHostGroup", domainGUID, transactionID, false, true);
    }

	/** cex:FwNetworkInterfaceGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkInterfaceGroup getFwNetworkInterfaceGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (FwNetworkInterfaceGroup)getTopLevelObject(guid, "FwNetworkInterfaceGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkInterfaceGroup getFwNetworkInterfaceGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (FwNetworkInterfaceGroup)getTopLevelObject(guid, "FwNetworkInterfaceGroup", domainGUID, transactionID, false, true);
    }

	/** cex:HiHostIntegrityPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public HiHostIntegrityPolicy getHiHostIntegrityPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (HiHostIntegrityPolicy)getTopLevelObject(guid, "HiHostIntegrityPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public HiHostIntegrityPolicy getHiHostIntegrityPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (HiHostIntegrityPolicy)getTopLevelObject(guid, "HiHostIntegrityPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:HiReqTemplateLibrary ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public HiReqTemplateLibrary getHiReqTemplateLibraryObject(GUID guid, GUID domainGUID) throws ServerException {
        return (HiReqTemplateLibrary)getTopLevelObject(guid, "HiReqTemplateLibrary", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public HiReqTemplateLibrary getHiReqTemplateLibraryObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (HiReqTemplateLibrary)getTopLevelObject(guid, "HiReqTemplateLibrary", domainGUID, transactionID, false, true);
    }

	/** cex:OpAppProtTemplateLibrary ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtTemplateLibrary getOpAppProtTemplateLibraryObject(GUID guid, GUID domainGUID) throws ServerException {
        return (OpAppProtTemplateLibrary)getTopLevelObject(guid, "OpAppProtTemplateLibrary", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtTemplateLibrary getOpAppProtTemplateLibraryObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (OpAppProtTemplateLibrary)getTopLevelObject(guid, "OpAppProtTemplateLibrary", domainGUID, transactionID, false, true);
    }

	/** cex:OpAppProtTemplate ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtTemplate getOpAppProtTemplateObject(GUID guid, GUID domainGUID) throws ServerException {
        return (OpAppProtTemplate)getTopLevelObject(guid, "OpAppProtTemplate", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtTemplate getOpAppProtTemplateObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (OpAppProtTemplate)getTopLevelObject(guid, "OpAppProtTemplate", domainGUID, transactionID, false, true);
    }

	/** cex:OpAppProtectionPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtectionPolicy getOpAppProtectionPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (OpAppProtectionPolicy)getTopLevelObject(guid, "OpAppProtectionPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtectionPolicy getOpAppProtectionPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (OpAppProtectionPolicy)getTopLevelObject(guid, "OpAppProtectionPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:FwFirewallPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwFirewallPolicy getFwFirewallPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (FwFirewallPolicy)getTopLevelObject(guid, "FwFirewallPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwFirewallPolicy getFwFirewallPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (FwFirewallPolicy)getTopLevelObject(guid, "FwFirewallPolicy", domainGUID, transactionID, false, true);
    }

}
