/*
 * Static helpers for migration: group paths and parent ids come from an old group-profile map, and
 * config objects are deep-copied with fresh ids. setOldGroupProfileMap must run before
 * getGroupPath or getParentGroupId, because both read that map. getGroupPath caches every path it
 * computes, recursing through parents as needed. getNewCopy rebuilds an object from its XML
 * document and hands it to washId, which assigns new ids down the whole child tree.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.util.Utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class ConvertorHelper {

    public static final String ZERO_ID_SQL = "00000000-0000-0000-0000-000000000000";
    public static final String ZERO_ID_ORACLE = "0";


    /**
     * Maps a group id to a Map whose "ProfileName" and "Parent" entries give the group's name and
     * parent id.
     */
    private static Map<?,?> _oldGroupProfileMap;

    /**
     * Cache of computed paths by group id; entries are never removed, including "Unknown Group"
     * results.
     */
    private static Map<String, String> _groupPathMap=new HashMap<String, String>();

    public static void setOldGroupProfileMap(Map<?,?> oldGroupProfileMap){
        _oldGroupProfileMap = oldGroupProfileMap;           
    }

    /**
     * Recursive: a group whose parent is null, empty or either zero-id constant gets two
     * backslashes before its name; any other group appends one backslash and its name to its
     * parent's path. E.g. root "A" gives \\A and its child "B" gives \\A\B. An id missing from the
     * map yields "Unknown Group", so a child of an unknown parent gets "Unknown Group\B".
     */
    public static String getGroupPath(String groupId){
        
        String path = _groupPathMap.get(groupId);
        if(path==null){
            Map<?,?> groupInfo = (Map) _oldGroupProfileMap.get(groupId);
            if(groupInfo!=null){
                String groupName = (String) groupInfo.get("ProfileName");
                String parentId = (String)groupInfo.get("Parent");
                path = groupName;
                if(parentId==null || parentId.length()<=0
                        || parentId.equals(ZERO_ID_ORACLE) || parentId.equals(ZERO_ID_SQL)){
                    path = "\\\\"+groupName;
                }else{
                    String parentPath = getGroupPath(parentId);
                    path = parentPath + "\\" + groupName;
                }
            }else{
                path="Unknown Group";
            }
            _groupPathMap.put(groupId, path);
        }
        return path;
    }

    /**
     * Returns null for a null or zero-id group and for a parent equal to either zero-id constant.
     * Any other scGroupId must be a key in the map, or groupInfo is null and the next line throws.
     */
    public static String getParentGroupId(String scGroupId){
        if (scGroupId == null || scGroupId.equals(ZERO_ID_SQL) || scGroupId.equals(ZERO_ID_ORACLE) ) {
            return null;
        }
        Map<?,?> groupInfo = (Map) _oldGroupProfileMap.get(scGroupId);
        String parentId = (String)groupInfo.get("Parent");

        if(ZERO_ID_SQL.equals(parentId) || ZERO_ID_ORACLE.equals(parentId)){
            return null;
        }
        return parentId;
    }

    /**
     * Copies by writing the object to a DOM Document and reading it back, then carries over a
     * clone of the top-level metadata, the parent link and the dirty flag before washId gives it
     * fresh ids. Any exception is logged through logAndAbort and null is returned.
     */
    public static ConfigObject getNewCopy(ConfigObject oldObj)
    {
        ConfigObject object;
        if (oldObj == null) {
            return null;
        }
        try{
            
            Document doc = oldObj.getDocument();
           
            object = (ConfigObject)(Object)AbstractSchema.readXML(doc);
            if (object instanceof TopLevelObject) {
                // Casts oldObj by the copy's type, relying on readXML producing the same kind of
                // object.
                MetadataAttributes mAttr = ((TopLevelObject)oldObj).getMetadataAttributes();
                if (mAttr != null){
                    ((TopLevelObject)object).setMetadataAttributes((MetadataAttributes)mAttr.clone());
                }
            }
            object.setParent(oldObj.getParent());
            boolean isDirty=oldObj.isDirty();
            if (isDirty){
                object.setDirty();
            }
            return washId(object);
        }catch(Exception ex){
            MigrationLog.logAndAbort(ex);
            return null;
        }


    }

    /**
     * Calls init, then uses reflection to call getId and then setId with a new GUID string. A
     * class lacking either method, or a failing call, is skipped silently and keeps its id. It
     * then recurses into every child, each cast to ConfigObject, so the whole subtree is
     * renumbered.
     */
    public static ConfigObject washId(ConfigObject object)
    {
        object.init();

        try{
            Method method = object.getClass().getMethod("getId",( Class[] )null);
            method.invoke(object,(Object[]) null);

            method = object.getClass().getMethod("setId",new Class[]{String.class});
            String newID = Utility.getGUIDString();

            method.invoke( object, new Object[] {newID});
        }catch(NoSuchMethodException noex){
        }catch(IllegalAccessException noex){
        }catch(InvocationTargetException noex){
        }

        List<AbstractSchema> childrean = object.getChildren();
        Iterator<AbstractSchema> it = childrean.iterator();
        while(it.hasNext()){
            ConfigObject child = (ConfigObject)it.next();
            washId(child);
        }
        return object;
    }

    /**
     * Milliseconds since the epoch, taken from a new Date.
     */
    public static long getCurrentTime(){
        Date date = new Date();
        return date.getTime();
    }

    /**
     * Each byte is cast straight to a char with no charset decoding, so negative bytes become
     * chars from U+FF80 to U+FFFF.
     */
    public static String byteToString(byte[] pBytes){
        StringBuffer st = new StringBuffer();

        for(int i=0; i<pBytes.length; i++)
        {
            char c = (char)pBytes[i];
            st.append(c);
        }
        return st.toString();
    }
}
