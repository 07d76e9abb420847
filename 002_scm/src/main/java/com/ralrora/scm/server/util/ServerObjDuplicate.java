package com.ralrora.scm.server.util;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

/**
 * Makes a copy of a policy object on the server, as the console does when a policy is
 * duplicated: the copy and every private object it reaches through references get new ids;
 * shared objects stay referenced by their ids.
 */
public class ServerObjDuplicate {
    /** Classes found to lack getId/setId, so reflection is not retried for them. */
    private static final Set<String> classesWithoutId = new HashSet<String>();

    private final GUID domainId;

    /**
     * Maps the old id to the new id of every object re-identified during one duplicateObject call.
     */
    private final Map<String, String> washedIdPool = new HashMap<String, String>();
    /**
     * Maps the new id back to the old one. The old id is the key of newObjSet.
     */
    private final Map<String, String> washedIdReversePool = new HashMap<String, String>();
    /**
     * Holds the top-level copies whose XML gets its ids rewritten at the end.
     */
    private final Set<ConfigObject> washedObjPool = new HashSet<ConfigObject>();
    /**
     * Holds the objects already visited, so a sub-object reached twice is processed once.
     */
    private final Set<ConfigObject> washedItemPool = new HashSet<ConfigObject>();

    /**
     * @param domainId the domain the objects belong to.
     */
    public ServerObjDuplicate(GUID domainId) {
        this.domainId = domainId;
    }

    public ServerObjDuplicate(String domainId) {
        this(new GUID(domainId));
    }

    /**
     * Copies an object and the private objects it reaches.
     *
     * @param newObjSet receives the copies of the reached objects, keyed by their old ids.
     * @return the copy of the object.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ConfigObject duplicateObject(ConfigObject obj, Map newObjSet) throws ServerException {
        // The old-to-new id map and the visited sets start empty for each call.
        washedIdPool.clear();
        washedObjPool.clear();
        washedItemPool.clear();
        try {
            ConfigObject newObj = copy(obj);
            // New ids are given out while copying. References in the XML are rewritten only after
            // every reached object has been copied.
            return replaceReferenceIds(newObj, newObjSet);
        } catch (ServerException e) {
            throw e;
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }

    private ConfigObject copy(ConfigObject obj) throws Exception {
        // Re-reading the XML gives a deep copy that shares no nodes with the original.
        ConfigObject newObj = (ConfigObject) AbstractSchema.readXML(obj.getDocument());
        if (obj instanceof TopLevelObject) {
            // Metadata attributes are not part of the XML, so they are cloned separately.
            MetadataAttributes mAttr = ((TopLevelObject) obj).getMetadataAttributes();
            if (mAttr != null)
                ((TopLevelObject) newObj).setMetadataAttributes((MetadataAttributes) mAttr.clone());
        }
        // The copy keeps the original's parent.
        newObj.setParent(obj.getParent());
        reinitialize(newObj);
        washedObjPool.add(newObj);
        return newObj;
    }

    private void reinitialize(ConfigObject obj) throws Exception {
        if (washedItemPool.contains(obj))
            return;
        washedItemPool.add(obj);
        obj.init();
        String className = obj.getClass().getName();
        // Classes already known to lack getId are not looked up again.
        if (!classesWithoutId.contains(className)) {
            try {
                Method getter = obj.getClass().getMethod("getId");
                String oldId = (String) getter.invoke(obj);
                // An id already re-identified in this call is left as it is, and this object's
                // references and children are not walked.
                if (washedIdPool.get(oldId) != null)
                    return;
                Method setter = obj.getClass().getMethod("setId", String.class);
                String newId = new GUIDGenerator().getGUIDString();
                setter.invoke(obj, newId);
                washedIdPool.put(oldId, newId);
                washedIdReversePool.put(newId, oldId);
            } catch (NoSuchMethodException e) {
                classesWithoutId.add(className);
            } catch (InvocationTargetException | IllegalAccessException e) {
                ServerLogger.log(e);
            }
        }
        if (obj instanceof ObjReference) {
            ObjReference ref = (ObjReference) obj;
            String targetType = ref.getTargetType();
            // References to these two target types are never followed and keep their target.
            if (!"ExPhysicalFileStream".equals(targetType) && !"DefaultServerList".equals(targetType)) {
                String referId = ref.getTargetId();
                TopLevelObject referred = ConfigManager.getReadonlyConfigManager().getTopLevelObject(
                    new GUID(referId), targetType, domainId, null, false, false);
                // Only private objects are copied. A shared or missing target keeps its old id.
                if (referred != null && referred.isPrivateObject()) {
                    String newId = washedIdPool.get(referId);
                    if (newId != null) {
                        ref.setTargetId(newId);
                    } else {
                        // copy() re-identifies the target and records its new id under referId,
                        // which the next line reads.
                        TopLevelObject newReferred = (TopLevelObject) copy(referred);
                        ref.setTargetId(washedIdPool.get(referId));
                        MetadataAttributes mAttr = newReferred.getMetadataAttributes();
                        if (mAttr != null && mAttr.getOwner() != null) {
                            String oldOwner = mAttr.getOwner().toString();
                            // The owner is mapped to its copy when it was copied in this call, and
                            // kept otherwise.
                            String newOwner = washedIdPool.get(oldOwner);
                            mAttr.setOwner(new GUID(newOwner == null ? oldOwner : newOwner));
                        }
                    }
                }
            }
        }
        if (obj instanceof UnknownContent) {
            UnknownContent unknown = (UnknownContent) obj;
            // The nested content is parsed, processed like any child and written back as bytes, so
            // ids inside it change as well.
            ConfigObject sub = (ConfigObject) AbstractSchema.readXML(unknown.getContent());
            reinitialize(sub);
            unknown.setConent(sub.getBytes());
        }
        if (obj instanceof SoApplicationContainer) {
            SoApplicationContainer container = (SoApplicationContainer) obj;
            // A copy of a predefined container becomes user-defined.
            if ("PREDEFINED".equals(container.getOptContainerName()))
                container.setOptContainerName("USER_DEFINED");
        }
        // Children are processed depth-first after the object itself.
        for (Iterator<AbstractSchema> it = obj.getChildren().iterator(); it.hasNext();)
            reinitialize((ConfigObject) it.next());
    }

    /**
     * Puts the new ids in place of the old ones in every copy.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private ConfigObject replaceReferenceIds(ConfigObject curObj, Map newObjSet)
        throws ValidationException, IOException, SAXException {
        ConfigObject result = null;
        // Old ids are replaced as plain text anywhere in the XML, so they must not occur there as
        // other text. The new ids are fresh GUIDs, so the order of the replacements does not
        // matter.
        for (ConfigObject one : washedObjPool) {
            String xml = one.getString();
            for (Map.Entry<String, String> entry : washedIdPool.entrySet())
                xml = xml.replace(entry.getKey(), entry.getValue());
            ConfigObject replaced = (ConfigObject) AbstractSchema.readXML(xml);
            // Metadata is not part of the XML string and is put back on the re-read object.
            if (one instanceof TopLevelObject)
                ((TopLevelObject) replaced).setMetadataAttributes(((TopLevelObject) one).getMetadataAttributes());
            // The copy of the requested object is returned rather than put into newObjSet.
            if (one == curObj) {
                result = replaced;
                continue;
            }
            // The re-read object already carries its new id, and the reverse map turns it back
            // into the old id that keys newObjSet. Every other pool entry came from copy() of a
            // referenced TopLevelObject, so the cast holds.
            String oldId = washedIdReversePool.get(((TopLevelObject) replaced).getId());
            newObjSet.put(oldId, replaced);
        }
        return result;
    }
}
