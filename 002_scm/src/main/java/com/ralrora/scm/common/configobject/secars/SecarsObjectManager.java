package com.ralrora.scm.common.configobject.secars;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjectManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of ObjectManager for the secars schema objects.
 */
public class SecarsObjectManager implements ObjectManager {
   /**
    * Keys are the exact, case-sensitive XML element names of the secars objects.
    */
   private HashMap<String, Integer> objectMap = new HashMap<String,Integer>();

   public SecarsObjectManager() {
      objectMap.put("UpdateGroups", Integer.valueOf(SecarsConstants.UPDATE_GROUPS));
      objectMap.put("Group", Integer.valueOf(SecarsConstants.GROUP));
      objectMap.put("ClientPackage", Integer.valueOf(SecarsConstants.CLIENT_PACKAGE));
      objectMap.put("AlternateClientPackage", Integer.valueOf(SecarsConstants.ALTERNATE_CLIENT_PACKAGE));
      objectMap.put("OSReq", Integer.valueOf(SecarsConstants.OS_REQ));
   }

   /**
    * Gets the object type by the name of the object.
    * @param objectTypeName the object name
    * @return the type of the object, or 0 if the name is unknown
    */
   public int getObjectTypeByName(String objectTypeName) {
      // 0 is none of the SecarsConstants codes, so it marks an unknown name.
      Integer i = objectMap.get(objectTypeName);
      if(i == null) {
         return 0;
      } else {
         return i.intValue();
      }
   }

   /**
    * Linear scan; codes are unique, so at most one name matches. An unknown code gives null.
    */
   public String getObjectTypeName(int objType) {
      Iterator<Map.Entry<String, Integer>> i = objectMap.entrySet().iterator();
      while(i.hasNext()) {
         Map.Entry<String, Integer> entry = i.next();
         if(entry.getValue().intValue() == objType) {
            return entry.getKey();
         }
      }

      return null;
   }

   /**
    * Gets the object by the name of the object.
    * @return a new object, or null if the name is unknown
    */
   public AbstractSchema getObjectByName(String objectTypeName, boolean init) {
      if(objectTypeName == null) {
         return null;
      }

      int objectType = getObjectTypeByName(objectTypeName);

      switch(objectType) {
         case SecarsConstants.UPDATE_GROUPS:
            return new UpdateGroups();
         case SecarsConstants.GROUP:
            return new Group();
         case SecarsConstants.CLIENT_PACKAGE:
            return new ClientPackage();
         case SecarsConstants.ALTERNATE_CLIENT_PACKAGE:
            return new AlternateClientPackage();
         case SecarsConstants.OS_REQ:
            return new OSReq();
         // Unknown names map to 0 and end here.
         default : return null;
      }
   }
}
