package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gives every object in a config tree a fresh GUID and rewrites references to match. The returned
 * map goes from old ID to new ID.
 */
public class WashIdHelper {
    public static Map<String, String> washIdList(ConfigObject appPolicy, Map<String, AbstractSchema> objMap) {
        Map<String, String> changedIdMap = new HashMap<String, String>();

        washId(appPolicy, objMap, changedIdMap);

        return changedIdMap;
    }

    /**
     * Objects without public getId and setId methods, and any reflection failure, skip straight to
     * the reference and child handling.
     */
    private static void washId(ConfigObject obj, Map<String, AbstractSchema> objMap, Map<String, String> changedIdMap) {
        obj.init();
        // top level may have an ID
        try {
            Method method = obj.getClass().getMethod("getId");
            String oldID = (String) method.invoke(obj);
            String newID = changedIdMap.get(oldID);
            // An existing mapping, from or to this ID, means this object was already washed. Returning
            // here, before the children, stops repeat visits through shared or cyclic references.
            if (newID != null || changedIdMap.containsValue(oldID)) {
                return;
            } else {
                // new id will be used for the obj
                method = obj.getClass().getMethod("setId", String.class);
                newID = (new GUIDGenerator()).getGUIDString();
                method.invoke(obj, newID);
                changedIdMap.put(oldID, newID);
            }
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        // may have ObjReference
        if (obj instanceof ObjReference) {
            ObjReference ref = (ObjReference) obj;
            String curId = ref.getTargetId();
            String newId = changedIdMap.get(curId);
            if (newId != null) {
                ref.setTargetId(newId);
            } else {
                // should find new id from objMap
                TopLevelObject subObj = (TopLevelObject) objMap.get(curId);
                // A target not washed yet is looked up in objMap by its old ID and washed first,
                // so the reference gets its new ID. objMap values must be TopLevelObjects.
                if (subObj != null) {
                    washId(subObj, objMap, changedIdMap);
                    changedIdMap.put(curId, subObj.getId());
                    ref.setTargetId(subObj.getId());
                }
            }
        }

        // go thru children recursively
        List<AbstractSchema> children = obj.getChildren();
        for (Iterator<AbstractSchema> it = children.iterator(); it.hasNext();) {
            // Every child must be a ConfigObject.
            ConfigObject child = (ConfigObject) it.next();
            washId(child, objMap, changedIdMap);
        }
    }
}
