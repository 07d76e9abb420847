/*
 * Builds a new application protection policy from the defaults for one location. Its trojan
 * protection and notification are set from the legacy group's extended settings. Both the
 * location's applied reference and its local policy reference are pointed at the new policy, and
 * the policy takes the location's owner. The policy is then put into newObjMap under its id. Each
 * call makes a fresh policy, so two locations never share one.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpTrojanProtection;
import com.ralrora.scm.common.configobject.schema.OpTrojanProtectionNotification;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * We use the default OSP policy to replace everything else.
 */
public class OSPPolicyConvertor {
	private Connection _scConnection;
	
	private static OSPPolicyConvertor myConvertor = null;
	
	public OSPPolicyConvertor(Connection scConnection) {
		super();
		_scConnection = scConnection;
	}

	/**
	 * Lazy and unsynchronized; once an instance exists, the connection argument is ignored.
	 */
	public static OSPPolicyConvertor getInstance(Connection scConnection) {
		if (myConvertor == null)
			myConvertor = new OSPPolicyConvertor(scConnection);
		return myConvertor;
	}

	
	public void convert(SemLocationConfig locConfig, ScLocationObject scLoc, String oldOwner, 
			String scParentGroupId, boolean isQuarantine, Map<String, TopLevelObject> newObjMap) {
		GroupSettingConvertor groupConvertor = GroupSettingConvertor.getInstance(_scConnection);
		// EnableTrojan and TrojanPopup mean enabled only when they equal 1.
		ScExtendedSetting extendedSetting = groupConvertor.getExtendedSetting(oldOwner, scParentGroupId);

		PolicyDefaultValue defaultValue = PolicyDefaultValue.getInstance();
		OpAppProtectionPolicy osp = defaultValue.getNewOspPolicy();
		AppProtectionSetting setting = osp.getAppProtectionSetting();
		OpTrojanProtection trojanProtection = setting.getOptOpTrojanProtection();
		if (trojanProtection == null) {
			trojanProtection = new OpTrojanProtection();
			setting.setOptOpTrojanProtection(trojanProtection);
		}
		trojanProtection.setOptEnable(extendedSetting.EnableTrojan == 1 ? Boolean.TRUE : Boolean.FALSE);
		OpTrojanProtectionNotification trojanNoti = new OpTrojanProtectionNotification();
		trojanNoti.setOptEnable(extendedSetting.TrojanPopup == 1 ? Boolean.TRUE : Boolean.FALSE);
		trojanNoti.setOptAdditionalText(extendedSetting.TrojanText);
		trojanProtection.setOptOpTrojanProtectionNotification(trojanNoti);


		AppliedPolicyArray appArray = locConfig.getOptAppliedPolicyArray();
		if (appArray == null) {
			appArray = new AppliedPolicyArray();
			locConfig.setOptAppliedPolicyArray(appArray);
		}
		ObjReference appliedObj = null;
		ObjReference objRef;
		ObjReference locObj = null;
		List<?> objs = appArray.getObjReference();
		Iterator<?> it = objs.iterator();
		// References of other target types, or with other names, are ignored. If several match one
		// kind, the last one wins.
		while (it.hasNext()) {
			objRef = (ObjReference) it.next();
			if (objRef.getTargetType().equals("OpAppProtectionPolicy")) {
				if (objRef.getName().equals("QuarantineOSPPolicyApplied") || objRef.getName().equals("OpAppProtectionPolicyApplied"))  { // existing
					appliedObj = objRef;
				}
				else if (objRef.getName().equals("LocalOSPQuarantinePolicy") || objRef.getName().equals("LocalOpAppProtectionPolicy")) {
					locObj = objRef;
				}
			}
		}
		// Existing references are reused, so the array gains no duplicates. The name is set again
		// from isQuarantine, so a quarantine reference can be renamed to the normal one, and the
		// reverse.
		if (appliedObj == null) {
			appliedObj = new ObjReference();
			appliedObj.setTargetType("OpAppProtectionPolicy");
			appArray.addObjReference(appliedObj);
		}
		if (isQuarantine)
			appliedObj.setName("QuarantineOSPPolicyApplied");
		else 
			appliedObj.setName("OpAppProtectionPolicyApplied");
		appliedObj.setTargetId(osp.getId());
		
		if (locObj == null) {
			locObj = new ObjReference();
			locObj.setTargetType("OpAppProtectionPolicy");
			appArray.addObjReference(locObj);
		}
		if (isQuarantine)
			locObj.setName("LocalOSPQuarantinePolicy");
		else
			locObj.setName("LocalOpAppProtectionPolicy");
		locObj.setTargetId(osp.getId());
		
		// use the owner's GUID as the new one
		MetadataAttributes metaAttrLoc = locConfig.getMetadataAttributes();
		// The owner comes from the location's metadata; if none is set, the location's own id is
		// used as the owner GUID.
		GUID owner = null;
		if (metaAttrLoc != null) 
			owner = metaAttrLoc.getOwner();
		if (owner == null)
			owner = new GUID(locConfig.getId());
		MetadataAttributes metaAttr = osp.getMetadataAttributes();
		if (metaAttr == null) {
			metaAttr = new MetadataAttributes();
			osp.setMetadataAttributes(metaAttr);
		}
		 
		metaAttr.setOwner(owner);
		
		newObjMap.put(osp.getId(), osp);
	}

}
