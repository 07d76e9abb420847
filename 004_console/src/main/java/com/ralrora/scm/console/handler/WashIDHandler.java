/*
 * Produces a deep copy of a configuration object in which objects exposing getId and setId get
 * fresh GUIDs. The copy is walked recursively and each old-to-new id mapping is recorded. A
 * reference to a private top-level object causes that object to be copied and washed as well. Each
 * copied root is then serialized, every old id in its text is replaced by its new id, and the text
 * is parsed back. The pools are instance state shared by these steps, so one call must finish
 * before the next starts.
 */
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
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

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
	/**
	 * Maps old id to new id for everything washed in the current call; it also tells
	 * reinitializeObject that an id has already been replaced.
	 */
	private Map<String, String> washedIdPool = new HashMap<>();
	/**
	 * Maps new id back to old id so replaceReferenceId can key the extra copies by their original
	 * id. Unlike the other pools, it is not cleared at the start of a call.
	 */
	private Map<String, String> washedIdReversePool = new HashMap<>();
	/**
	 * Holds the root copies to be rewritten: the requested copy plus each private object
	 * duplicated because a reference pointed at it.
	 */
	private Set<ConfigObject> washedObjPool = new HashSet<>();
	/**
	 * Holds every object already visited, so repeated children are processed once.
	 */
	private Set<ConfigObject> washedItemPool = new HashSet<>();

	/**
	 * Pools are reset first so that mappings from an earlier call are not applied again. For
	 * example, if the object references private object B with id b1, B is copied and given id b2,
	 * the reference is pointed at b2, and B's copy goes into newObjSet under b1.
	 */
	public ConfigObject duplicateObject(ConfigObject obj, Map<String, TopLevelObject> newObjSet)
			throws ValidationException, IOException, SAXException, ConsoleException {
		washedIdPool.clear();
		washedObjPool.clear();
		washedItemPool.clear();
		ConfigObject newObj = duplicateObject(obj);
		newObj = replaceReferenceId(newObj, newObjSet);
		return newObj;
	}

	private ConfigObject duplicateObject(ConfigObject obj) throws ConsoleException {
		ConfigObject newObj = PolicyHandler.getCopyOfObj(obj);
		reinitializeObject(newObj);
		// Registered as a root so replaceReferenceId serializes and rewrites it.
		washedObjPool.add(newObj);
		return newObj;
	}

	private void reinitializeObject(ConfigObject obj) throws ConsoleException {
		if (washedItemPool.contains(obj)) {
			return;
		}
		washedItemPool.add(obj);
		obj.init();
		String className = obj.getClass().getName();
		Method method = null;
		// Classes cached as lacking the accessors skip reflection; their objects keep their id but
		// still go through the checks below.
		if (! setOfClassesWithNoSetIdMethod.contains(className))
			try {
				try {
					method = obj.getClass().getMethod("getId");
					String oldID = (String) method.invoke(obj);
					String newID = washedIdPool.get(oldID);
					// An id already in the pool means an object with it was washed earlier in this
					// call, so the method stops here without visiting its references or children.
					if (newID != null)
						return;
					method = obj.getClass().getMethod("setId", new Class[] { String.class });
					newID = new GUIDGenerator().getGUIDString();
					method.invoke(obj, new Object[] { newID });
					washedIdPool.put(oldID, newID);
					washedIdReversePool.put(newID, oldID);
				} catch (NoSuchMethodException noex) {
					// A missing getId or setId is cached by class name so later objects of that
					// class skip the lookup.
					setOfClassesWithNoSetIdMethod.add(obj.getClass().getName());
				}
			} catch (InvocationTargetException ite) {
				LoggerUtilities.logException(ite);
			} catch (IllegalAccessException iae) {
				LoggerUtilities.logException(iae);
			}
		if (obj instanceof ObjReference) {
			ObjReference refer = (ObjReference) obj;
			String targetType = refer.getTargetType();
			// References to these two target types keep their original target.
			if (!targetType.equals("ExPhysicalFileStream") && !targetType.equals("DefaultServerList")) {
				String referId = refer.getTargetId();
				TopLevelObject referredObj = PolicyHandler.getObjectWithoutCopy(targetType, referId);
				// Only private referents are duplicated; references to other objects keep their
				// target id.
				if (referredObj.isPrivateObject()) {
					String newId = washedIdPool.get(referId);
					if (newId != null) {
						refer.setTargetId(newId);
					} else {
						// Duplicating the referent washes it recursively, which puts its new id
						// into washedIdPool for the next line.
						TopLevelObject newReferObj = (TopLevelObject) duplicateObject(referredObj);
						newId = washedIdPool.get(referId);
						refer.setTargetId(newId);
						MetadataAttributes mAttr = newReferObj.getMetadataAttributes();
						// The copy's owner moves to the owner's new id when that owner was washed
						// in this call, and otherwise stays unchanged.
						String oldOwnerId = mAttr.getOwner().toString();
						String newOwnerId = washedIdPool.get(oldOwnerId);
						if (newOwnerId == null)
							newOwnerId = oldOwnerId;
						mAttr.setOwner(new GUID(newOwnerId));
					}
				}
			}
		}
		if (obj instanceof UnknownContent) {
			UnknownContent unknown = (UnknownContent) obj;
			try {
				// Embedded XML is parsed, washed like any other object and written back as bytes;
				// parse failures are wrapped in ConsoleException.
				ConfigObject subObj = (ConfigObject) AbstractSchema.readXML(unknown.getContent());
				reinitializeObject(subObj);
				unknown.setConent(subObj.getBytes());
			} catch (SAXException e) {
				LoggerUtilities.logException(e);
				throw new ConsoleException(e);
			} catch (IOException e) {
				LoggerUtilities.logException(e);
				throw new ConsoleException(e);
			} catch (ValidationException e) {
				LoggerUtilities.logException(e);
				throw new ConsoleException(e);
			}
		}
		if (obj instanceof SoApplicationContainer) {
			String containerName = ((SoApplicationContainer) obj).getOptContainerName();
			// A predefined container becomes user-defined in the copy.
			if (containerName != null && containerName.equals("PREDEFINED"))
				((SoApplicationContainer) obj).setOptContainerName("USER_DEFINED");
		}
		for (Iterator<AbstractSchema> it = obj.getChildren().iterator(); it.hasNext();) {
			AbstractSchema child = it.next();
			try {
				reinitializeObject((ConfigObject) child);
			} catch (Throwable th) {
				try {
					ConsoleLogger.log("WashIDHandler> reinitializeObject>> Error while processing ConfigObject. This could be due to broken-link issue. Exception: " + th.getMessage() + " \n ConfigObject: " + child);
					ConsoleLogger.log(th);
				} catch (Exception ex) {
					LoggerUtilities.logException(ex);
				}
				 // The failing child is logged, then the original throwable is rethrown unchanged,
				 // ending the walk.
				 throw th;
			}
		}
	}

	/**
	 * Rewrites the old ids to the new ones in every washed object; the copy of
	 * curObj is returned, the others are added to newObjSet.
	 */
	private ConfigObject replaceReferenceId(ConfigObject curObj, Map<String, TopLevelObject> newObjSet)
			throws ValidationException, IOException, SAXException {
		ConfigObject newObj = null;
		for (Iterator<ConfigObject> it = washedObjPool.iterator(); it.hasNext();) {
			ConfigObject oneObj = it.next();
			String xmlString = oneObj.getString();
			for (Iterator<Map.Entry<String,String>> allSets = washedIdPool.entrySet().iterator(); allSets.hasNext();) {
				Map.Entry<String, String> oneEntry = allSets.next();
				String oldId = oneEntry.getKey();
				String newId = oneEntry.getValue();
				// Each mapping is applied to the whole serialized text, so old ids anywhere in it,
				// including reference targets, become new ids. replaceAll treats oldId as a
				// regular expression.
				xmlString = xmlString.replaceAll(oldId, newId);
			}
			// An identity match picks out the requested copy, which is returned instead of being
			// added to newObjSet; its metadata is carried from the washed object to the reparsed
			// one.
			if (curObj == oneObj) {
				newObj = (ConfigObject) AbstractSchema.readXML(xmlString);
				if (oneObj instanceof TopLevelObject) {
					MetadataAttributes mAttr = ((TopLevelObject) oneObj).getMetadataAttributes();
					((TopLevelObject) newObj).setMetadataAttributes(mAttr);
				}
				continue;
			}
			// The other roots come from private TopLevelObject referents, hence the cast.
			TopLevelObject addedObj = (TopLevelObject) AbstractSchema.readXML(xmlString);
			MetadataAttributes mAttr = ((TopLevelObject) oneObj).getMetadataAttributes();
			addedObj.setMetadataAttributes(mAttr);
			// The reverse pool turns the new id back into the original id used as the newObjSet
			// key, while PolicyHandler's pool is keyed by the new id.
			String oldID = washedIdReversePool.get(addedObj.getId());
			newObjSet.put(oldID, addedObj);
			PolicyHandler.newObjectPool.put(addedObj.getId(), addedObj);
		}
		return newObj;
	}

	// Classes found to lack getId/setId, so reflection is not retried for them.
	private static final Set<String> setOfClassesWithNoSetIdMethod = new HashSet<String>();
	
	static int count = 1;
}
