package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class WashIDHandler extends AbstractHandler {
	
	private Map<String,String> washedIdPool = new HashMap<String,String>();
	private Map<String,String> washedIdReversePool = new HashMap<String,String>();
	private Set<ConfigObject> washedObjPool = new HashSet<ConfigObject>();
	private Set<ConfigObject> washedItemPool = new HashSet<ConfigObject>();
	
	static int count = 1;
	/*
	 * This method is used to duplicate a new configObject from the input configObject.
	 * New configObject will be returned.
	 * Any reference item in the configObject will result in a new duplicate configObject 
	 * and put it in newObjSet. newObjSet will be a part of result of add method.
	 * All static id like rulegroupId in reference inside configObject will not be changed.
	 */
	public ConfigObject duplicateObject(ConfigObject obj,Map<String,TopLevelObject> newObjSet) 
		throws ValidationException, IOException, SAXException, ConsoleException {
		// The pools are cleared per public call so IDs from an earlier duplication are never
		// reused; the reverse pool is not cleared and keeps growing across calls.
		this.washedIdPool.clear();
		this.washedObjPool.clear();
		this.washedItemPool.clear();
		// Every object is first copied and given fresh IDs, and only then are old IDs replaced in
		// the serialized text, so the ID map must be complete before the rewrite.
		ConfigObject newObj = duplicateObject(obj);
		newObj = replaceReferenceId(newObj, newObjSet);
		return newObj;
	}
		
	private ConfigObject duplicateObject(ConfigObject obj) throws ConsoleException {
		ConfigObject newObj = PolicyHandler.getCopyOfObj(obj);
		reinitializeObject(newObj);
		// Each copy lands in this pool, so the rewrite pass below serializes the top copy and
		// every private object copied on the way.
		this.washedObjPool.add(newObj);
		return newObj;
	}
	
	private void reinitializeObject(ConfigObject obj) throws ConsoleException {		
		// Objects are tracked by identity in the set; this stops the recursion from visiting a
		// shared child or a reference cycle twice.
		if(this.washedItemPool.contains(obj)) { //check if obj is processed
			return;
		}else {
			this.washedItemPool.add(obj);
		}
		
		obj.init();
		/*
		 * Give the object a fresh ID and remember the mapping between the old and the new ID.
		 * Objects without getId/setId keep their state.
		 */
		
		try {
			Method method = obj.getClass().getMethod("getId");
			String oldID = (String) method.invoke(obj);
			// If the old ID already has a new one, this object's ID has been washed elsewhere; the
			// method returns before the reference, content and child steps run.
			String newID = (String) this.washedIdPool.get(oldID);
			if(newID != null) {
				return;
			}
			
			method = obj.getClass().getMethod("setId", new Class[] { String.class });
			newID = (new GUIDGenerator()).getGUIDString();
			method.invoke(obj, new String[] { newID });
			// Both directions are kept: forward for rewriting the text, reverse for keying the
			// result map by the original ID.
			this.washedIdPool.put(oldID, newID);
			this.washedIdReversePool.put(newID, oldID);			
		} catch (NoSuchMethodException noex) {
			//do noting.
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException iae){
			iae.printStackTrace();
		}
		
		/*
		 * If the config object is a ObjReference, find out the referId from objReference. 
		 * 	1. If the object being referred is global object, do nothing.
		 *  2. If the object being referred is private object, 
		 *  	2.1. refer the object in the pool, if it has been duplicated an reinitialize.
		 *  	2.2. otherwise, duplicate one, reinitlize one, and refer the new one.
		 *  3. change object's metaDataAttribute, set owner to be the new ID.
		 *  4. if Id is not in the pool, need to add the two item into the pool.
		 * 
		 * The children of the configObj are handled the same way afterwards.
		 */		
		if(obj instanceof ObjReference) {
			ObjReference refer = (ObjReference) obj;
			String targetType = refer.getTargetType();
			// These two target types are left pointing at the original target.
			if(targetType.equals("ExPhysicalFileStream") || targetType.equals("DefaultServerList")) {
				//do nothing
			} else {
				String referId = (String)refer.getTargetId();
				TopLevelObject referredObj = PolicyHandler.getObjectWithoutCopy(targetType,referId);
				// getObjectWithoutCopy must find the target; a null result would throw here.
				if(referredObj.isPrivateObject()) { // see private object
					String newId = (String)this.washedIdPool.get(referId);
					if(newId != null) { // see if the private object is handled before
						refer.setTargetId(newId);
					}else {
						TopLevelObject newReferObj = (TopLevelObject) this.duplicateObject(referredObj); 
						// The recursive duplicate put the target's old-to-new ID pair into the
						// pool, so this lookup now yields the new ID.
						newId = (String)this.washedIdPool.get(referId);
						refer.setTargetId(newId); 
						
						MetadataAttributes mAttr = newReferObj.getMetadataAttributes();
						String oldOwnerId = mAttr.getOwner().toString();
						String newOwnerId = (String)this.washedIdPool.get(oldOwnerId); //check if the owner id is handled.
						// If the owner was not duplicated in this call, the copied object keeps
						// its old owner ID.
						if(newOwnerId == null) {
							newOwnerId = oldOwnerId;
						}						
						mAttr.setOwner(new GUID(newOwnerId)); // duplicated new object always belong to owner.
					}
				}// do nothing for the public object.
			}
		}
		
		/*
		 * There is a special case: when obj is a UnknownContents.
		 * For the content, it can be also washed to replace the old ID to a new ID.
		 */
		if(obj instanceof UnknownContent) { 
			UnknownContent unknown = (UnknownContent) obj;
			try {
				// The content is parsed into a temporary object only so its IDs go through the
				// same pool, then it is written back as bytes.
				ConfigObject subObj = (ConfigObject) AbstractSchema.readXML(unknown.getContent());
				reinitializeObject(subObj);	
				unknown.setConent(subObj.getBytes());
			}catch (SAXException e) {
				e.printStackTrace();
				throw new ConsoleException(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new ConsoleException(e);
			} catch (ValidationException e) {
				e.printStackTrace();
				throw new ConsoleException(e);
			} 	
		}		
		
		/*
		 * There is another special case: PREDEFINED application policy.  Here we treat
		 * it as USER_DEFINED.
		 */
		if(obj instanceof SoApplicationContainer) {
			SoApplicationContainer sacObj = (SoApplicationContainer) obj;
			String containerName = sacObj.getOptContainerName();
			// Predefined application containers are copied as user-defined ones.
			if(containerName != null && containerName.equals("PREDEFINED"))
				sacObj.setOptContainerName("USER_DEFINED");
		}	
		
		Iterator it = obj.getChildren().iterator();
		while(it.hasNext()) {
			Object child = (Object) it.next();
			this.reinitializeObject((ConfigObject) child);
		}
	}
	
	/**
	 * Rewrites every washed object by plain text substitution: serialize, replace each old ID with
	 * its new one, parse again. replaceAll treats the old ID as a regex pattern, and every
	 * occurrence anywhere in the XML is replaced. Returns the rebuilt copy of curObj, or null if
	 * curObj is not in the pool.
	 */
	private ConfigObject replaceReferenceId(ConfigObject curObj, Map<String,TopLevelObject> newObjSet) 
		throws ValidationException, IOException, SAXException {
		
		ConfigObject newObj = null;
		Iterator it = this.washedObjPool.iterator();
		while(it.hasNext()) {
			ConfigObject oneObj = (ConfigObject)it.next();
			String xmlString = oneObj.getString();
			Iterator allSets = this.washedIdPool.entrySet().iterator();
			while(allSets.hasNext()) {
				Map.Entry oneEntry = (Map.Entry) allSets.next();
				String oldId = (String) oneEntry.getKey();
				String newId = (String) oneEntry.getValue();
				xmlString = xmlString.replaceAll(oldId, newId);
			}
			
			// Identity compare picks out the top copy, which is returned instead of being added to
			// newObjSet.
			if(curObj == oneObj) {
				newObj = (ConfigObject) AbstractSchema.readXML(xmlString);
				/*
				 *  set original metadataAttributes to the new created topLevel object from xml.
				 *  if oneObj is a topLevel obj.
				 */
				if(oneObj instanceof TopLevelObject) { 				
					// Metadata is not rebuilt from the XML, so it is carried over from the washed
					// object.
					MetadataAttributes mAttr = ((TopLevelObject) oneObj).getMetadataAttributes();
					((TopLevelObject) newObj).setMetadataAttributes(mAttr);
				}
			} else {
				/*
				 * Here the created obj is a TopLevel Object, that need to contain metadateAttribute
				 * information.
				 */
				TopLevelObject addedObj = (TopLevelObject)AbstractSchema.readXML(xmlString);
				MetadataAttributes mAttr = ((TopLevelObject)oneObj).getMetadataAttributes();
				addedObj.setMetadataAttributes(mAttr);
				
				// The result map is keyed by the ID the object had before duplication, so callers
				// can map old references to new objects.
				String oldID = (String)this.washedIdReversePool.get(addedObj.getId());
				newObjSet.put(oldID, addedObj);
				
				//put new object into new policy object pool.
				PolicyHandler.newObjectPool.put(addedObj.getId(), addedObj);
			}
		}
		return newObj;
	}
}
