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

// Assigns new ids to the policy and its subobjects, returning a map from old id to new id
public class WashIdHelper {
    /**
     * Gives the object tree fresh GUID ids. The returned map goes from each old id to its new id.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Map<String, String> washIdList(ConfigObject appPolicy,
            Map<String,AbstractSchema> objMap){
        Map<String,String> changedIdMap = new HashMap<String,String>();
        washId(appPolicy,objMap,changedIdMap);
        return changedIdMap;
    }    
    
	@SuppressWarnings("unchecked")
	private static void washId(ConfigObject obj,
			Map<String,AbstractSchema> objMap, Map<String,String> changedIdMap) {
		
		// init() runs before the id is read, even when the object turns out to be washed already.
		obj.init();
		// change the id of policy itself
		try {
			Method method = obj.getClass().getMethod("getId");
			String oldID = (String) method.invoke(obj);
			// An id already in the map, as old or new id, means this object was washed through an
			// earlier path, so it is not renamed twice and its subtree is not walked again.
			String newID = changedIdMap.get(oldID);
			if (newID != null || changedIdMap.containsValue(oldID)){
				return;
			}
			method = obj.getClass().getMethod("setId", String.class);
			newID = new GUIDGenerator().getGUIDString();
			method.invoke(obj, newID);
			changedIdMap.put(oldID, newID);
		} catch (NoSuchMethodException noex) {
			// ignore exceptions if settings does not contain ID, and that's designed.
		} catch (IllegalArgumentException e) {
			// ignore exceptions if settings does not contain ID, and that's designed.
        } catch (IllegalAccessException e) {
			// ignore exceptions if settings does not contain ID, and that's designed.
        } catch (InvocationTargetException e) {
			// ignore exceptions if settings does not contain ID, and that's designed.
        }

		// change the id of referred subobject
		if (obj instanceof ObjReference) {
			// A reference whose target was already renamed is only pointed at the new id.
			// Otherwise the target is looked up in objMap, washed, and then pointed at.
			ObjReference ref = (ObjReference) obj;
			String curId = ref.getTargetId();
			String newId = changedIdMap.get(curId);
			if (newId != null){
				ref.setTargetId(newId);
			}else{
				TopLevelObject subObj = (TopLevelObject) objMap.get(curId);
				if (subObj != null){
					washId(subObj,objMap,changedIdMap);
					// Records old target id to new id, so later references to the same target
					// reuse it.
					changedIdMap.put(curId, subObj.getId());
					ref.setTargetId(subObj.getId());
				}
			}
		}

		// change the id of subobject
		List<AbstractSchema> childrean = obj.getChildren();
		// Children are washed recursively and all share the same map, so ids stay the same across
		// the whole tree.
		Iterator<AbstractSchema> it = childrean.iterator();
		while (it.hasNext()) {
			ConfigObject child = (ConfigObject) it.next();
			washId(child,objMap,changedIdMap);
		}

	}	
}
