/*
 * Keeps an IDS configuration node as a list of object references, some pointing at a stream policy
 * and others at IDS libraries, and edits or queries that list for the console. Methods that add
 * references create the IDS node when the wrapper was built with null, while query methods treat a
 * null node as an empty list. Library references are added or removed by target id through
 * setEnable. The serial number comes from resolving every reference through PolicyHandler and
 * checksumming the libraries found.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class IDSObject extends AbstractUIObject {

   /**
    * Value of a library's optional attributes that marks it as the system library whose version
    * prefixes the serial number.
    */
   public static final long SYSTEM = 1;

   private IDS _ids;
   /**
    * Licence singleton, consulted only by isShowIds.
    */
   private LicenseObject licenseObj = LicenseObject.getInstance();

   public IDSObject(IDS ids)
   {
       _ids = ids;
   }

   /**
    * Appends a reference named IDSPolicyApplied to the given policy without checking for an
    * existing one, so a caller replacing the policy calls clearStreamPolicy first.
    */
   public void addStreamPolicy(IdsPolicy ip)
   {
       if(_ids==null)
       {
           _ids = new IDS();
       }

       ObjReference objRef = new ObjReference();
       objRef.setTargetId(ip.getId());
       objRef.setTargetType(ip.getObjectTypeName());
       objRef.setName("IDSPolicyApplied");

       _ids.addObjReference(objRef);
   }

   /**
    * Removes every reference whose target type is exactly "IdsPolicy" and leaves library
    * references in place; does nothing when no IDS node exists.
    */
   public void clearStreamPolicy()
   {
       if(_ids!=null)
       {
           Vector<ObjReference> objReferences = _ids.getObjReference();
           int count = objReferences.size();

           // walk backwards so removals do not shift the entries still to be visited
           for(int i = count - 1; i >= 0; i--)
           {
               ObjReference objRef = objReferences.get(i);
               String targetType = objRef.getTargetType();

               if("IdsPolicy".equals(targetType))
               {
                   _ids.removeObjReference(objRef);
               }
           }
       }
   }

   /**
    * Returns false when any reference, policy or library, already targets the id, which keeps
    * setEnable from adding a second reference to the same object; a null node means nothing is
    * referenced yet.
    */
   private boolean isNewReference(String id) {
       if (_ids == null) {
           return true;
       }
       Vector<ObjReference> refs = _ids.getObjReference();
       for (int i = 0; i < refs.size(); i ++) {
           if (id.equals(refs.get(i).getTargetId())) {
               return false;
           }
       }
       return true;
   }

   public IDS getIDS() {
       return _ids;
   }

   /**
    * Returns the target id of the first reference typed "IdsPolicy", or null when there is none or
    * no IDS node.
    */
   public String getStreamPolicyID() {
       if (_ids != null) {
           Vector<ObjReference> objReferences = _ids.getObjReference();
           int count = objReferences.size();

           for (int i = 0; i < count; i++) {
               ObjReference objRef = objReferences.get(i);
               String targetType = objRef.getTargetType();

               if ("IdsPolicy".equals(targetType)) {
                   return objRef.getTargetId();
               }
           }
       }
       return null;
   }

   public void setEnable(boolean enableLib, FwIdsLibrary idsLibrary) {
	   setEnable(Boolean.valueOf(enableLib), idsLibrary);
   }

   /**
    * Creates the IDS node even when enableLib is null, so a null flag still leaves a non-null,
    * unchanged node. True adds one IDSLibApplied reference unless the library id is already
    * referenced; false removes every reference with that id, whatever its type.
    */
   public void setEnable(Boolean enableLib, FwIdsLibrary idsLibrary)
   {
       if(_ids==null)
       {
           _ids = new IDS();
       }

       if(enableLib == null) {
           return;
       }
       boolean enable = enableLib;

       if (enable) {
           String id = idsLibrary.getId();

           //if reference is new, add it.
           if (isNewReference(id)) {
               ObjReference objRef = new ObjReference();
               objRef.setTargetId(id);
               objRef.setTargetType(idsLibrary.getObjectTypeName());
               objRef.setName("IDSLibApplied");

               _ids.addObjReference(objRef);
           }
       } else {
           Vector<ObjReference> objReferences = _ids.getObjReference();
           String id = idsLibrary.getId();
           int count = objReferences.size();
           // walk backwards so removals do not shift the entries still to be visited
           for (int i = count - 1; i >= 0; i --) {
               ObjReference objRef = objReferences.get(i);
               String targetId = objRef.getTargetId();
               if (id.equals(targetId)) {
                   _ids.removeObjReference(objRef);
               }
           }
       }

   }

   /**
    * Collects the target ids of all references in list order, policies and libraries alike; gives
    * an empty list, not null, when no node exists.
    */
   public List<String> getAllPacketIDs(){
       List<String> result = new ArrayList<String>();

       if(_ids == null)
       {
		   return result;
       }

       Vector<ObjReference> objReferences = _ids.getObjReference();
       int count = objReferences.size();
       for(int i = 0; i<count; i++)
       {
           ObjReference objRef = objReferences.get(i);
           result.add(objRef.getTargetId());
       }
       return result;
   }

   /**
    * True when any reference's target id equals the argument.
    */
   public Boolean isExisting(String ID) {
       if(_ids == null)
       {
           return false;
       }

       Vector<ObjReference> objReferences = _ids.getObjReference();
       int count = objReferences.size();
       for(int i = 0; i<count; i++)
       {
           ObjReference objRef = objReferences.get(i);
           String targetId = objRef.getTargetId();

           if(ID.equals(targetId))
           {
               return true;
           }
       }
       return false;
   }

   /**
    * Each reference is resolved through PolicyHandler, and only FwIdsLibrary results are kept; if
    * several are marked SYSTEM, the last one's version wins. The result is the system version and
    * a dash, then the first four characters of the checksum over the kept libraries, e.g. version
    * "3.1" with checksum "a7f29c" gives "3.1-a7f2". It is null when no library resolves, when
    * there is no node, or when a lookup throws ConsoleException, which is logged.
    */
   public String getSerialNumber() {
       if (_ids != null) {
           try {
               String systemVersion = null;

               Vector<Object> allIds = new Vector<Object>();
               Vector<ObjReference> allRef = _ids.getObjReference();
               Iterator<ObjReference> it = allRef.iterator();
               while (it.hasNext()) {
                   ObjReference objRef = it.next();
                   ConfigObject obj = PolicyHandler.getObject(
                           objRef.getTargetType() , objRef.getTargetId());
                   if (obj instanceof FwIdsLibrary) {
                      allIds.add(obj);

                      FwIdsLibrary fil = (FwIdsLibrary) obj;
                      Long attribute = fil.getOptObjAttributes();
                      if (attribute != null && attribute.longValue() == SYSTEM) {
            	        systemVersion = fil.getVersion();
                      }
                   }
               }

               if (allIds.size() == 0) {
                    return null;
               }
               String checksum = Util.getChecksum(allIds);
               String serialNumber = "";
               if (systemVersion != null) {
            	    serialNumber = systemVersion + "-";
               }
               if (checksum != null) {
                   serialNumber = serialNumber + checksum.substring(0, 4);
               }
               return serialNumber;
           }
           catch (ConsoleException e) {
               LoggerUtilities.logException(e);
           }
       }

       return null;
   }

   /**
    * Enabled means the node holds at least one reference of any kind.
    */
   public boolean getEnabled(){
       if(_ids != null){
           Vector<ObjReference> refs = _ids.getObjReference();
           if(refs.size() > 0){
               return true;
           }
       }

       return false;
   }

   /**
    * Shown whenever the licence enables intrusion prevention, otherwise only when references
    * exist.
    */
   public boolean isShowIds() {
	   boolean enableIds = licenseObj.isIntrusionPreventionEnabled();
	   if (enableIds) {
		   return true;
	   }
	   return getEnabled();
   }
}
