package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The IDS UI Object
 *
 */
public class IDSObject extends AbstractUIObject {
	/** Object attribute value marking a system domain object */
	public static final long SYSTEM = 1;
	
	/**
	 * IDS
	 */
	private IDS _ids;
	
	// The License Object for this IDS Object
	private LicenseObject licenseObj = LicenseObject.getInstance();
	
	/**
	 * Constructor
	 * @param ids
	 */	
	public IDSObject(IDS ids){
	  // ids may be null. The mutators create an empty IDS on first use, and the readers treat null
	  // as having no references.
	  _ids = ids;
	}
	
	/**
	 * This maps the objReference tag in the ids schema for the "IDSPolicyApplied" operation(part of set stream policy id event) 
	 * @param ip
	 */
	public void addStreamPolicy(final IdsPolicy ip) {
		if(_ids == null){
			_ids = new IDS();
	    } 
		// No duplicate check is made here, unlike for library references in setEnable.
		ObjReference objRef = new ObjReference();
		objRef.setTargetId(ip.getId());
		objRef.setTargetType(ip.getObjectTypeName());
		objRef.setName("IDSPolicyApplied");
		_ids .addObjReference(objRef);		 
	}
	
	/** 
	 * clear the IDS policy ID from the stream
	 */
	public void clearStreamPolicy(){
		if(_ids != null){
		  Vector<ObjReference> objReferences = _ids.getObjReference();
		  int count = objReferences.size();
			
		  for(int i=0;i<count;i++) {
			  ObjReference objRef = (ObjReference)objReferences.get(i);
			  String targetType = objRef.getTargetType();
			  
			  if("IdsPolicy".equals(targetType)) {
					 _ids.removeObjReference(objRef);
			  }
		  }
		}
	}
	
	/**
	 * check if this ID is new to the stream
	 * @param id
	 * @return
	 */
	private boolean isNewReference(String id){
		if(_ids != null){
			 Vector<ObjReference> refs = _ids.getObjReference();
			 for(int i=0;i<refs.size();i++){
				 // Target ids are compared across all reference types, not only libraries.
				 if(id.equals(refs.get(i).getTargetId())){
					 return false;
				 }
			 }
		}
		return true;
	}
	
	/**
	 * Get the new IDS stream
	 * @return
	 */
	public IDS getIDS(){
	  return _ids;
	}
	
	/** 
	 * This gets the streampolicy id reference
	 * @return
	 */
	public String getStreamPolicyID(){
		if(_ids != null){
		  Vector<ObjReference> objReferences = _ids.getObjReference();
		  int count = objReferences.size();
			
		  for(int i=0;i<count;i++){
				 ObjReference objRef = (ObjReference)objReferences.get(i);
				 String targetType = objRef.getTargetType();
				  
				 // Only the first IdsPolicy reference is returned. null means there is none, or no
				 // IDS exists.
				 if("IdsPolicy".equals(targetType)){
				     return objRef.getTargetId();
				 }
			}
		}
		return null;
	}
	
	
	/**
	 * This method enables or disables the given library context
	 * @param enableLib boolean that is used to create objReferences
	 * note that the objreferences are not created unless they are unique
	 * @param idsLibrary FwIdsLibrary object
	 */
	public void setEnable(final boolean enableLib, final FwIdsLibrary idsLibrary){
		setEnable(Boolean.valueOf(enableLib), idsLibrary);
	}
	
	/**
	 * Enables or disables the given library; does nothing if enableLib is null
	 * @param enableLib
	 * @param idsLibrary
	 */
	public void setEnable(final Boolean enableLib, final FwIdsLibrary idsLibrary){
		// The IDS is created before the null check, so after any call to this method getIDS
		// returns a non-null IDS.
		if (_ids == null) {
			_ids = new IDS();
		} 
		if(enableLib == null){
			return;
		}
		boolean enable = enableLib.booleanValue();
		if(enable){
            final String id = idsLibrary.getId();
            // Enabling a library that is already referenced adds nothing.
            if (isNewReference(id)) {
				ObjReference objRef = new ObjReference();
				objRef.setTargetId(id);
				objRef.setTargetType(idsLibrary.getObjectTypeName());
				objRef.setName("IDSLibApplied");
				_ids.addObjReference(objRef);		 
			}
		}
		else{
			Vector<ObjReference> objReferences = _ids.getObjReference();
			final String id = idsLibrary.getId();
			int count = objReferences .size();
			
			for(int i=0; i<count; i++) {
				ObjReference objRef = (ObjReference)objReferences.get(i);
				
				String targetId = objRef.getTargetId();
				
				if(id.equals(targetId)) 
					_ids .removeObjReference(objRef);
			}
		}
	}
	
	/**
	 * Returns all the Packet IDs
	 */
	public List<String> getAllPacketIDs(){
	  List<String> result = new ArrayList<String>();
		if(_ids == null){
			return result;
		}
		Vector<ObjReference> objReferences = _ids.getObjReference();
		int count = objReferences .size();
			
		for(int i=0;i<count;i++){
			ObjReference objRef = (ObjReference)objReferences.get(i);
			// Every reference target is included, whether it is a policy or a library.
			result .add(objRef.getTargetId());
		}
		
		return result;			
	}

	
	/**
	 * Checks if the packet given by ID is already existing
	 * 
	 * @param ID  ID that is to be tested for existence
	 * @return  Boolean value for existence
	 */
	public Boolean isExisting(final String ID) {
		if (_ids == null) 
			return Boolean.FALSE;
		
		Vector<ObjReference> objReferences = _ids.getObjReference();
		int count = objReferences .size();
		
		for(int i=0; i<count; i++) {
			ObjReference objRef = (ObjReference)objReferences.get(i);
			
			String targetId = objRef.getTargetId();
			
			// ID must not be null, because equals is called on it.
			if (ID.equals(targetId)) {
				return Boolean.TRUE;
			}
		}
		
		return Boolean.FALSE;
	}

	/** 
	 * @return serial number of the stream
	 */
	public String getSerialNumber(){		
		if(_ids != null){
		  try{				
			String systemVersion = null;
			Vector<Object> allIds = new Vector<Object>();
			Vector<ObjReference> allRef = _ids.getObjReference();
			for(Iterator<ObjReference> it = allRef.iterator(); it.hasNext();){
				ObjReference objRef = it.next();
				// Each reference is resolved through PolicyHandler. Only targets that are
				// FwIdsLibrary objects count toward the serial number.
				ConfigObject obj = PolicyHandler.getObject(objRef.getTargetType(), objRef.getTargetId());
				if(obj instanceof FwIdsLibrary){
					allIds.add(obj);
					FwIdsLibrary fil = (FwIdsLibrary) obj;
					Long attribute = fil.getOptObjAttributes();
					// If several system libraries are referenced, the version of the last one
					// wins.
					if(attribute != null && attribute.longValue() == SYSTEM){
						//it's a system domain library, keep it as version info for the merged string
						systemVersion = fil.getVersion();
					}
				}
			}
			if(allIds.size() == 0){
				return null;
			}			
			// The serial number has the form "<system version>-<first 4 checksum characters>". For
			// example, version "5.2" with checksum "a1b2c3" gives "5.2-a1b2". Without a system
			// library, only the four checksum characters are returned.
			String checksum = Util.getChecksum(allIds);			
			String serialNumber = "";
			if(systemVersion != null){
				serialNumber = systemVersion + "-";
			}				
			if(checksum != null) {
				serialNumber = serialNumber + checksum.substring(0, 4);
			}				
			return serialNumber;				
			
		  } catch (ConsoleException e) {			
			// A lookup failure returns null, the same as having no libraries.
			e.printStackTrace();			
		  }
		}
		return null;
  }
	
	/**
	 * Check if the IDS Policy is enabled on the stream (this does not mean that the services
	 * that use it are enabled)
	 * 
	 * @return boolean flag indicating if the IDS has been applied to the stream
	 */
	public boolean getEnabled() {
		boolean enabled = false;
		
		if (_ids != null) {
			Vector<ObjReference> refs = _ids.getObjReference();
			// Any reference counts as enabled, whether it is a policy or a library.
			if (refs.size() > 0) {
				enabled = true;
			}
		}
		return enabled;
	}


	/**
	 * Checks the IPS feature using the LicenseObject; if it is not enabled there,
	 * IDS is still shown when it has been applied to the stream
	 * 
	 * @return boolean indicating that IPS is available
	 */
	public boolean isShowIds() {
		// The license is checked first. If it does not enable intrusion prevention, IDS is still
		// shown when something has been applied to the stream.
		boolean enableIds = licenseObj.isIntrusionPreventionEnabled();
		if (enableIds)
			return true;

		return getEnabled();
	}
}
