package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XPathSchemaUtil;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import org.xml.sax.SAXException;

public class ConfigManager
    implements DatabaseHandler
{
    /**
     * Object type names for which checkReference walks references; a type absent here makes
     * checkReference return an empty list.
     */
    private final Hashtable<String, String> topLevelObjectTypeChecked = new Hashtable<String, String>();
    /**
     * Target types listed here are still recorded as referenced, but their objects are never
     * loaded and searched further.
     */
    private final Hashtable<String, String> topLevelObjectTypeBase;

    /**
     * return the top level objects with specified type and name
     * 
     * @param objType - used to select top level objects with this type
     * @param name - used to select top level objects with this name
     * @param domainGUID - used to select top level objects who belong to this domain
     * @return - array of TopLevelObjects scraped up
     * 
     * @throws ServerException
     */
    public TopLevelObject[] getTopLevelObjectsByName(
    	GUID transactionID,
        String objType,
	String name ,
        GUID domainGUID,
        boolean forUpdate)
        throws ServerException
    {
        try
        {
            MetadataManager manager = MetadataManager.getMetadataManager();
            //Obtain an array of Metadata attributes from the repository
            //based on the name lookup&top level object type
            Metadata[] attrib = manager.getMetadataAttributesByName(transactionID, objType,  domainGUID,name);
            // No match gives null, not an empty array, so callers must check for null.
            if (attrib == null ||
                attrib.length == 0)
            {
                return null;
            }
 
            ArrayList<TopLevelObject> objs = new ArrayList<TopLevelObject>(attrib.length);
            ArrayList<GUID> changedIds = new ArrayList<GUID>(); 

            //For each object attribute, construct top level object
            for (Metadata metadata: attrib)
            {
                // A cached copy is reused only when its checksum still equals the one in the
                // repository; otherwise the object is reloaded below.
                TopLevelObject topLevelObject = ConfigManagerCache.getInstance().getFromCache(metadata.getGuid(), domainGUID, forUpdate);
                
                if (topLevelObject != null) {
		    
		    // check checksum
		    String newChecksum = metadata.getChecksum();	    		    	    
		    MetadataAttributes metadataAttributes = topLevelObject.getMetadataAttributes();		    
		    // if topLevelObject is unchanged, use the cached copy
		    if(newChecksum.equals(metadataAttributes.getChecksum())) {	      
			objs.add(topLevelObject);		     
		    }
		    // topLevelObject is updated, add to changedIds
		    else {
			changedIds.add(metadata.getGuid());		 
		    }   
		}
		// object is null, add to changedIds
		else {		
		    changedIds.add(metadata.getGuid());	
		}	    
	    }    
	    // All stale or uncached objects are read in one batch. They are appended after the cached
	    // hits, so the result order need not follow the order of the metadata lookup.
	    if (changedIds.size() > 0) {
		GUID[] ids = new GUID[changedIds.size()];
		ids = changedIds.toArray(ids);
		Metadata[] metadata = manager.getMetadata(transactionID, ids, domainGUID);
		if (metadata != null && metadata.length > 0) {
		    TopLevelObject obj = null;
		    for(int i = 0; i < metadata.length; i++) {
			Metadata m = metadata[i];
			if (!containsPossiblyValidMetadata(m)) {
			    throw new ScmServerError("Invalid meta data!");
			}
			obj = (TopLevelObject)AbstractSchema.readXML(m.getContent(), false);
			obj.setMetadataAttributes(m);
			// store topLevelObject in cache
			ConfigManagerCache.getInstance().putIntoCache(new GUID(obj.getId()), metadata[i].getType(), metadata[i].getDomain(), obj, forUpdate);
			objs.add(obj);
		    }
                }
            }
            TopLevelObject[] topLevelObjects = new TopLevelObject[objs.size()];
            return objs.toArray(topLevelObjects);
        }
        catch (MetadataException e)
        {
            throw new ServerException(e);
        }
        catch (SAXException e)
        {
            throw new ScmServerError(e);
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }
    }
    
    /**
     * <p>
     * Store a configuration object in the database and create a client copy of the stored object.
     * </p>
     *
     * @param		transactionID	the ID of the transaction to execute within
     * @param		schema			the object to add to the database
     * @param       domainGUID      GUID for the domain in which to store the metadata
     *
     * @return		the stored object
     *
     * @exception	ServerException	if the database operation fails
     */
    public TopLevelObject addTopLevelObject(
        TopLevelObject schema, 
        GUID domainGUID, 
        GUID transactionID)
        throws ServerException
    {
    	
        return addTopLevelObject(schema, domainGUID, transactionID, null);
    }

    /**
     * <p>
     * Store a configuration object in the database and create a client copy of the stored object.
     * </p>
     *
     * @param		schema			the object to add to the database
     * @param      domainGUID      GUID for the domain in which to store the metadata
     *
     * @return		the stored object
     *
     * @exception	ServerException	if the database operation fails
     */
    public TopLevelObject addTopLevelObject(
        TopLevelObject schema,
        GUID domainGUID,
        GUID transactionID,
        GUID ownerGUID)
        throws ServerException
    {
        // This is checked before the id is parsed, so a null object fails with ScmServerError
        // rather than ServerException.
        if (schema == null)
            throw new ScmServerError("Object is null. Cannot update");

        String guidString = schema.getId();
        GUID guid = null;
        byte content[] = null; 
        try
        {
            guid = new GUID(guidString);
        }
        catch (Exception ex)
        {
            throw new ServerException(ex);
        }

        try
        {
            content = schema.getBytes();
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }

        // now add the metadata
        Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(false);
        metadata.setContent(content);
        // The hash is computed from the content, so it must come after setContent; the cached-copy
        // check in getTopLevelObjectsByName compares this checksum.
        metadata.refreshMD5Hash();
        metadata.setDomain(domainGUID);
        metadata.setType(schema.getObjectTypeName());
        metadata.setOwner(ownerGUID);
        metadata.setLastModifyTime(schema.getLastModifyTime());

        if (schema instanceof NamedObject)
        {
            NamedObject no = (NamedObject)schema;
            metadata.setName(no.getName());
            metadata.setDescription(no.getOptDescription());
            metadata.setRefId(no.getOptRefId());
        }

        if (schema instanceof EnabledObject)
        {
            EnabledObject eo = (EnabledObject)schema;
            // Metadata stores the inverse flag; when the optional enable value is unset, the
            // type's default decides.
            metadata.setDisabled(!Utility.getBooleanValue(eo.getOptEnable(), eo.getDefEnable()));
        }

        try
        {
            MetadataManager.getMetadataManager().addMetadata(transactionID, metadata);
        }
        catch (MetadataException me)
        {
            throw new ServerException(me);
        }

        // Identity attributes are extracted only after the metadata row is added, inside the same
        // transaction.
        extractAndUpdateIdentityAttributes(schema, transactionID, domainGUID);

        // The returned object carries the metadata just stored, including its checksum and owner.
        schema.setMetadataAttributes(metadata);
        
        return schema;
    }

    /**
     * <p>
     * Update the specified object with the corresponding information passed into the routine.
     * </p>
     *
     * @param		schema			the source of data for the identified object
     * @param       domainGUID      GUID for the domain in which to store the metadata
     * @param       updatePolicy    how to handle updates
     *
     * @return		an up to date copy of the object
     *
     * @exception	ServerException	if the database operation fails
     */
    public TopLevelObject updateTopLevelObject(
        TopLevelObject schema, 
        GUID domainGUID, 
        GUID transactionID,
        String updatePolicy)
        throws ServerException
    {
        // Set only when this method opened the transaction itself, so the finally block commits
        // only its own transaction.
        boolean useLocalTransaction = false;
        try
        {
            if (schema == null)
                throw new ScmServerError("Object is null. Cannot update");
    
            String guidString = schema.getId();
            String type = schema.getObjectTypeName();
            GUID guid = null;
            try
            {
                guid = new GUID(guidString);
            }
            catch (Exception ex)
            {
                throw new ServerException(ex);
            }
            
            // Only these two policies reconcile with the stored copy. Any other policy writes the
            // caller's object as given. A null policy is not handled here.
            if (updatePolicy.equals("Merge") || updatePolicy.equals("MergeNoResolve"))
            {                
                // if there is no transaction, create a local one
                if (transactionID == null)
                {
                    useLocalTransaction = true;
                    transactionID = startTransaction();
                    // Inside the merge branch a missing transaction is never allowed, because the
                    // lock below must be held by one transaction.
                    if (transactionID == null)
                        throw new ServerException(352583680, 53);
                }
                
                // lock the object for update                
                lockTopLevelObject(guid, type, transactionID);
                
                // force a database read
                TopLevelObject databaseCopy = getTopLevelObject(guid, type, null, transactionID, false, true);
                if (databaseCopy == null)
                {
                	System.out.println(guid);
                    throw new ServerException(369164288, 54);
                }
                
                // merge changes between current object and database object
                boolean resolve = updatePolicy.equals("Merge");
                merge(databaseCopy, schema, resolve);
            }

            byte content[] = null; 

            try
            {
                content = schema.getBytes();
            }
            catch (ValidationException e)
            {
                throw new ServerException(e);
            }
            catch (IOException e)
            {
                throw new ServerException(e);
            }
    
            Metadata metadata = new Metadata();
            metadata.setGuid(guid);
            metadata.setDeleted(false);
            metadata.setContent(content);
            metadata.refreshMD5Hash();
            metadata.setDomain(domainGUID);
            // The owner is kept from the object's current metadata; with no metadata attached, the
            // row is written without an owner.
            if (schema.getMetadataAttributes() != null)
            {
                metadata.setOwner(schema.getMetadataAttributes().getOwner());
            }
            metadata.setType(type);
            metadata.setLastModifyTime(schema.getLastModifyTime());
    
            if (schema instanceof NamedObject)
            {
                NamedObject no = (NamedObject)schema;
                metadata.setName(no.getName());
                metadata.setDescription(no.getOptDescription());
                metadata.setRefId(no.getOptRefId());
            }
    
            if (schema instanceof EnabledObject)
            {
                EnabledObject eo = (EnabledObject)schema;
                metadata.setDisabled(!Utility.getBooleanValue(eo.getOptEnable(), eo.getDefEnable()));
            }
    
            try
            {
                MetadataManager.getMetadataManager().updateMetadata(transactionID, metadata);
            }
            catch (MetadataException me)
            {
                throw new ServerException(me);
            }

            // As in addTopLevelObject, identity attributes are refreshed after the metadata write,
            // in the same transaction.
            extractAndUpdateIdentityAttributes(schema, transactionID, domainGUID);		    
            if(schema.getObjectType() == 30)
                extractAndUpdateLogSettings(schema, transactionID);

            schema.setMetadataAttributes(metadata);
            
            // drop the stale copy from the object cache
        	ConfigManagerCache.getInstance().deleteFromCache(new GUID(schema.getId()),
				schema.getClass().getSimpleName(), domainGUID);
        }
        finally
        {
            // This runs on both normal and exceptional exit, so a locally opened transaction is
            // committed even when the update threw.
            if (useLocalTransaction)
                commitTransaction(transactionID);
        }
        return schema;
    }

    public void markDeletedClientGroup(
        String groupId,
        GUID transactionID)
        throws SQLException, MetadataException
    {
        IdentityMapper.markIdentityAttributesDeleted(groupId, transactionID); 
    }

    /**
     * <p>
     * Check the specified object if it references anything. 
     * It will return a list containing ids of all referenced objects.
     * </p>
     *
     * @param		topLevelObject			the object to traverse
     *
     * @return		a list of object ids referenced by the specified object
     *
     */
    public ArrayList<String> checkReference(
    	TopLevelObject topLevelObject,
    	GUID transactionID,
    	HashSet<String> searchedIds
        ) throws ServerException
    {
        ArrayList<String> referenceList = new ArrayList<String>();
        
    	// An empty list comes back when reference checking is switched off, when the object's type
    	// is not registered in topLevelObjectTypeChecked, or when no searched-id set is given.
    	if (!ScmProperties.getObjectUpdateReferenceCheck() ||
    		topLevelObjectTypeChecked.get(topLevelObject.getObjectTypeName()) == null ||
    		searchedIds == null)
    			return referenceList;
        HashMap<String, ArrayList<String>> referenceObjList = new HashMap<String, ArrayList<String>>();
        
        checkReferenceOnTopLevelObject(topLevelObject, transactionID, searchedIds, referenceObjList);
        // Only the referenced ids are returned. Their order follows HashMap iteration and is not
        // fixed.
        for (Iterator<String> iterator = referenceObjList.keySet().iterator(); iterator.hasNext();)
        	referenceList.add((String)iterator.next());
        return referenceList;
    }
    /**
     * Breadth-first walk over referenced top level objects, one level per pass of the loop.
     * searchedIds is both input and output: ids already in it are skipped, which stops cycles, and
     * every object searched here is added to it. referenceList collects target id to referencing
     * ids.
     */
    public void checkReferenceOnTopLevelObject(
        	TopLevelObject topLevelObject,
        	GUID transactionID,        	
        	HashSet<String> searchedIds,
        	HashMap<String, ArrayList<String>> referenceList
            ) throws ServerException
    {
    	int levelCount = 0;
    	ServerLogger.debugThread(Level.WARNING, "Level "+levelCount+": Searching on TopLevelObject:" + topLevelObject.getId() + "," + topLevelObject.getObjectTypeName());
    	ServerLogger.debugThread(Level.WARNING, "Searching on TopLevelObject:" + topLevelObject.getId() + "," + topLevelObject.getObjectTypeName());
    	if (searchedIds.contains(topLevelObject.getId()))
    	{
        	ServerLogger.debugThread(Level.WARNING, topLevelObject.getId() + " has been searched, skip...");
    		return;
    	}

    	ArrayList<String> subTopLevelObjectList = new ArrayList<String>();
        checkObjReferenceOnConfigObject(topLevelObject, referenceList, subTopLevelObjectList, topLevelObject.getId());
        searchedIds.add(topLevelObject.getId());
        
        ServerLogger.debugThread(Level.WARNING, "Found " + subTopLevelObjectList.size() + " expected referenced sub level TopLevelObjects.");
        // Drops targets already searched, so no object is loaded twice, even across calls that
        // share searchedIds.
        subTopLevelObjectList.removeAll(searchedIds);        
        
        ServerLogger.debugThread(Level.WARNING, subTopLevelObjectList.size() + " referenced sub level TopLevelObjects need to be searched.");
        int totalSubObjCount = subTopLevelObjectList.size();
        while (totalSubObjCount > 0)
        {
        	++levelCount;
        	ServerLogger.debugThread(Level.WARNING, "Level "+levelCount+": Searching on TopLevelObject:" + topLevelObject.getId() + "," + topLevelObject.getObjectTypeName());
        	
        	GUID[] guids = new GUID[subTopLevelObjectList.size()];
            for (int i=0; i<subTopLevelObjectList.size(); i++)
            	guids[i] = new GUID(subTopLevelObjectList.get(i));
            subTopLevelObjectList.clear();
        	
            // load the referenced objects in batches
            final int OBJECT_COUNT = 5;
        	// Ceiling division. With 12 ids: 12/5 = 2, 2*5 < 12, so there are 3 batches of 5, 5
        	// and 2.
        	int times = totalSubObjCount/OBJECT_COUNT;
        	if (times * OBJECT_COUNT < totalSubObjCount)
        		++times;
        	for (int time = 0; time < times; time++)
        	{   
            	int length = OBJECT_COUNT;
            	// Only a short final batch is trimmed. With 12 ids the last batch is 12 % 5 = 2.
            	// With 10 ids 2*5 equals 10, so the last batch stays at 5.
            	if (time == times - 1 && times * OBJECT_COUNT > totalSubObjCount)
            		length = guids.length % OBJECT_COUNT;
            	GUID[] GuidsOneTime = new GUID[length];
            	System.arraycopy(guids, time*OBJECT_COUNT, GuidsOneTime, 0, length); 
                // Referenced objects are read from any domain in the current transaction. Ids with
                // no stored object are neither searched nor added to searchedIds.
                TopLevelObject[] objects = getTopLevelObjects(GuidsOneTime, null, transactionID, true, true);
                for (int i = 0; objects != null && i < objects.length; i++)
                {
                   	ServerLogger.debugThread(Level.WARNING, "Searching on TopLevelObject:" + objects[i].getId() + "," + objects[i].getObjectTypeName());
                   	checkObjReferenceOnConfigObject(objects[i], referenceList, subTopLevelObjectList, objects[i].getId());
                   	searchedIds.add(objects[i].getId());
                   	// Releases each loaded object once it has been searched, so only one batch's
                   	// objects stay reachable.
                   	objects[i] = null;
                }
        	}
            ServerLogger.debugThread(Level.WARNING, "Found " + subTopLevelObjectList.size() + " expected referenced sub level TopLevelObjects.");
            // The next level holds only targets found in this level that have not yet been
            // searched.
            subTopLevelObjectList.removeAll(searchedIds); 
            ServerLogger.debugThread(Level.WARNING, subTopLevelObjectList.size() + " referenced sub level TopLevelObjects need to be searched.");
            totalSubObjCount = subTopLevelObjectList.size();    
        }
    }
    
    /**
     * Convenience form: records referenced ids with no referencing owner and appends them to
     * referenceList in HashMap order, without checking for duplicates.
     */
    public void checkObjReferenceOnConfigObject(
    	ConfigObject configlObject,
    	ArrayList<String> referenceList,
    	ArrayList<String> subTopLevelObjectList
        ) throws ServerException
    {
    	HashMap<String, ArrayList<String>> referenceObjList = new HashMap<String, ArrayList<String>>();
    	checkObjReferenceOnConfigObject(configlObject, referenceObjList, subTopLevelObjectList, null);
        for (Iterator<String> iterator = referenceObjList.keySet().iterator(); iterator.hasNext();)
        	referenceList.add((String)iterator.next());
    }
    /* 
     * check reference of specified config object
     * params: configlObject - configObject to be searched
     * 			referenceList - map from referenced object id to the ids of the objects referencing it
     * 			subTopLevelObjectList - list of referenced subTopLevelObject
     * 			ownerObjectId - id of the object being searched; when null, no referencing id is recorded
     */
    public void checkObjReferenceOnConfigObject(
    	ConfigObject configlObject,
    	HashMap<String, ArrayList<String>> referenceList,
    	ArrayList<String> subTopLevelObjectList,
    	String ownerObjectId
        ) throws ServerException
    {
    	// A null object adds nothing to either list.
    	if (configlObject == null)
    		return;

    	ArrayList<AbstractSchema> childNodes = new ArrayList<AbstractSchema>();
        Vector<AbstractSchema> children = configlObject.getChildren();
        if (children != null && children.size() > 0)
        {
            childNodes.addAll(children);
        }

        // Iterative breadth-first walk over the child tree. Children of an ObjReference node are
        // not descended into.
        while (childNodes.size() > 0)
        {
            AbstractSchema[] nodes = childNodes.toArray(new AbstractSchema[0]);
            childNodes.clear();
	    
            for (AbstractSchema node : nodes)
            {
                if (node instanceof ObjReference)
                {
                    ObjReference objRef = (ObjReference)node;
                    String targetId = objRef.getTargetId();
                    String targetType = objRef.getTargetType();
                    ServerLogger.debugThread(Level.WARNING, "Found referenced topLevelObject:" + targetId + "," + targetType);
           
                    ArrayList<String> objList = referenceList.get(targetId);
                    if (objList == null)
                    	objList = new  ArrayList<String>();
                    // With a null owner the target is still recorded as a key, with an empty list
                    // of referencing ids.
                    if (ownerObjectId != null && !objList.contains(ownerObjectId))
                    	objList.add(ownerObjectId);
                    referenceList.put(targetId, objList);
                    
                    if (topLevelObjectTypeBase.get(targetType) == null)
                    {
                    	// Each target is queued at most once per list, so a level never loads the
                    	// same id twice.
                    	if (!subTopLevelObjectList.contains(targetId))
                    		subTopLevelObjectList.add(targetId);
                    }                    
    	        }
                else
                {
                    children = node.getChildren();
                    if (children != null && children.size() > 0)
                    {
                        childNodes.addAll(children);
                    }
                }      	        	
            }
        }
	
    }
    /**
     * <p>
     * Attempt to lock the specified TopLevelObject for update in the specified transaction.
     * <p> 
     * 
     * 
     * @param	guid					the guid of the object to lock
     * @param	objectType				the object type
     * @param   transactionID           the transactionID
     *
     * @exception	ServerException	if the database operation fails or if the object cannot be locked
     */
    private void lockTopLevelObject(
        GUID guid, 
        String objectType,
        GUID transactionID)
        throws ServerException
    {
        try
        {
            MetadataManager.getMetadataManager().lockMetadata(transactionID, guid, objectType);
        }
        catch (MetadataException me)
        {
            throw new ServerException(me);
        }
    }

    /**
     * <p>
     * Mark the specified object as deleted in the database.
     * </p>
     *
     * @param		schema			the object to delete
     * @param       domainGUID      GUID for the domain in which the metadata is stored
     *
     * @exception	ServerException	if the database operation fails
     */
    public void deleteTopLevelObject(
        TopLevelObject schema, 
        GUID domainGUID,
        GUID transactionID)
        throws ServerException
    {
        if (schema == null)
            throw new ScmServerError("Object is null. Cannot update");

        String guidString = schema.getId();
        GUID guid = null;
        byte content[] = null; 
        try
        {
            guid = new GUID(guidString);
        }
        catch (Exception ex)
        {
            throw new ServerException(ex);
        }

        try
        {
            content = schema.getBytes();
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }

        // now build the metadata
        Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        // Deletion only marks the row deleted; the content is still written and hashed. Unlike add
        // and update, no modify time or disabled flag is set.
        metadata.setDeleted(true);
        metadata.setContent(content);
        metadata.refreshMD5Hash();
        metadata.setDomain(domainGUID);
        metadata.setType(schema.getObjectTypeName());
        if (schema.getMetadataAttributes() != null)
        {
            metadata.setOwner(schema.getMetadataAttributes().getOwner());
        }

        if (schema instanceof NamedObject)
        {
            NamedObject no = (NamedObject)schema;
            metadata.setName(no.getName());
            metadata.setDescription(no.getOptDescription());
            metadata.setRefId(no.getOptRefId());
        }

        try
        {
            MetadataManager.getMetadataManager().updateMetadata(transactionID, metadata);
        }
        catch (MetadataException me)
        {
            throw new ServerException(me);
        }
        /* delete object cache */  
        ConfigManagerCache.getInstance().deleteFromCache(new GUID(schema.getId()),
            schema.getClass().getSimpleName(), domainGUID); 
 	    // isDeleted() is always true here, so only the PhysicalFile type decides whether identity
 	    // attributes are removed or re-extracted.
 	    if (metadata.isDeleted() && metadata.getGuid() != null && "PhysicalFile".equalsIgnoreCase(metadata.getType()))
 	        deleteIdentityAttributes(metadata, transactionID);
 	    else
 	        extractAndUpdateIdentityAttributes(schema, transactionID, domainGUID);
    }
    
    /**
     * Fails with ServerException if any domain other than the session domain has an object that
     * references this one. Otherwise it always returns true, never false.
     */
    public boolean checkDeleteTopLevelObject(
    	    TopLevelObject schema, 
    	    GUID sessionDomainGUID,
    	    GUID transactionID)
    	    throws ServerException
    	{
    	    ConfigManager manager = getReadonlyConfigManager();
    	    // The domain list is read through the read-only manager, outside the caller's
    	    // transaction.
    	    TopLevelObject[] domains = manager.getTopLevelObjectsByType("SemDomain", null);

    	    for (TopLevelObject domain: domains)
    	    {
    	        GUID domainGuid = new GUID(domain.getId());
    	        if (!domainGuid.equals(sessionDomainGUID))
    	        {
    	        	try {
    	        	    validateObjReferences(schema.getId(), domainGuid, transactionID, null);
    	        	} catch (Exception ex) {
    	        	    throw new ServerException(ex);
    	        	}
    	        }
    	    }
    	    return true;
    }


    /*
     * throws if any top level object in the domain references the given object
     */
    private void validateObjReferences(String topLevelObjId, GUID domainGUID, GUID transactionId, List<String> ignoreTargetTypes)
	    throws ServerException, javax.xml.transform.TransformerException, MetadataException, SQLException {
	// Start time for the slow-call log below, which fires above 500 ms.
	long time0 = System.currentTimeMillis();
	ConfigManager manager = getConfigManager();
	java.sql.Connection c = null;
	ArrayList<String> guidList = new ArrayList<String>();
	java.sql.Statement s = null;
	java.sql.ResultSet r = null;
	try {
	    c = MetadataManager.getMetadataManager().getConnection(transactionId);
	    s = c.createStatement();
	    // Every id in the table is read, whatever its domain; the domain filter is applied when
	    // the objects are loaded below.
	    r = s.executeQuery("SELECT ID FROM BASIC_METADATA");
	    while (r.next()) {
		guidList.add(r.getString("ID"));
	    }
	}
	finally
	{
	    DatabaseUtilities.closeResultSet(r);
	    DatabaseUtilities.closeStatement(s);
	    // A connection obtained for a running transaction belongs to that transaction and stays
	    // open.
	    if (transactionId==null)
		DatabaseUtilities.closeConnection(c);
	}

	GUID[] guids = new GUID[guidList.size()];
	for (int i = 0; i < guidList.size(); i++) {
	    guids[i] = new GUID(guidList.get(i));
	}
	TopLevelObject[] topLevelArray = manager.getTopLevelObjects(guids, domainGUID, transactionId, false);
	boolean objReferenceFound = false;
	for (TopLevelObject topLevelObj : topLevelArray) {
	    Object vObjRefs = XPathSchemaUtil.xpath(topLevelObj, "//ObjReference[@TargetId=\""+topLevelObjId+"\"]", XPathSchemaUtil.VECTOR);
	       
	    // Any non-null XPath result counts as a reference, and the scan stops at the first one.
	    if(vObjRefs != null)
	    {
		objReferenceFound = true;
		break;
	    }
	}
	long duration = System.currentTimeMillis() - time0;
	if (duration > 500)
	    ServerLogger.debugThreadFine(".validateObjReferences() - Time: "+((double)duration/1000)+" sec(s)");
	if (objReferenceFound) {
	    throw new ServerException(new Exception("ObjReference found"));
	}
    }

    
    public TopLevelObject getStateObject(
    	GUID parentGUID, 
    	String type,
    	GUID transactionID)
        throws ServerException
    {
        try
        {
            Metadata metadata = MetadataManager.getMetadataManager().getStateMetadata(transactionID, parentGUID, type);
            // No state row, or a row without content, gives null rather than an exception.
            if (metadata == null || metadata.getContent() == null)
                return null;

            if (!containsPossiblyValidMetadata(metadata))
            {
                throw new ScmServerError("Invalid meta data!");
            }
            TopLevelObject schema = (TopLevelObject)AbstractSchema.readXML(metadata.getContent());
            schema.setMetadataAttributes(metadata);
            return schema;
        }
        catch (MetadataException me)
        {
            throw new ServerException(me);
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (SAXException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }
    }    

    private TopLevelObject addStateObject(
    	    GUID ownerID,
    	    TopLevelObject schema,
    	    GUID transactionID) throws ServerException
    	    {
    	        // State objects are stored with no domain; the parent's id becomes the owner.
    	        return addTopLevelObject(schema, null, transactionID, ownerID);
    	    }

}
