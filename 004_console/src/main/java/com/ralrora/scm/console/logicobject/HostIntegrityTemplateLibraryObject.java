/*
 * Wraps one host integrity requirement template library schema object for the console's policy
 * layer, and most getters and setters pass straight through to the wrapped HiReqTemplateLibrary.
 * Three maps keyed by object id record schema objects that were added or changed. setSchemaObj
 * puts each replacement into the changed map when its id equals the current one and into the new
 * map otherwise, and clearAllObjSets resets all three maps. getPredefinedType reads the library's
 * predefined requirement update and keeps the entries of one macro type. It renames two entries
 * for libraries whose version matches REGEX_HI_LIBRARY_SSEP_VERION, then returns the entries
 * sorted.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqName;
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqNameArray;
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqUpdate;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.hi.HIOnlineHandler;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostIntegrityTemplateLibraryObject extends AbstractUIObject implements
        PolicyInt {
    /**
     * Null after the no-argument constructor until setSchemaObj is called; isPolicyExist reports
     * whether it has been set.
     */
    private HiReqTemplateLibrary _hiReqTemplateLibrary;
    private boolean isLocalPolicy;
    /**
     * Keyed by TopLevelObject id, so adding a second object with the same id replaces the first.
     * This class only clears the deleted map and hands it out.
     */
    private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
    private Map<String, TopLevelObject> changedObjSet = new HashMap<String, TopLevelObject>();
    private Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject>();

    private static final String REGEX_HI_LIBRARY_SSEP_VERION = "^5\\.\\d+\\.\\d+\\.\\d+$";
    /**
     * constructor
     */
    public HostIntegrityTemplateLibraryObject(){}

    public HostIntegrityTemplateLibraryObject(TopLevelObject schema) {
        // The cast throws ClassCastException if the schema object is any other TopLevelObject
        // type.
        _hiReqTemplateLibrary = (HiReqTemplateLibrary)schema;
    }

    public void clearAllObjSets() {
        newObjSet.clear();
        changedObjSet.clear();
        deletedObjSet.clear();
    }

    /**
     * Replaces any earlier entry with the same id.
     */
    public void addNewObj(TopLevelObject lib) {
        newObjSet.put(lib.getId(), lib);
    }

	public List<PolicyInt> getDefaultQuarantinePolicies() {
		return null;
	}

	public List<PolicyInt> getQuarantinePolicyObjList() {
		return null;
	}

	public void setOwnerId(String ownerId) {
		 // Metadata attributes are created and attached on first use, so an owner can be set on a
		 // library that had none; the id string is turned into a GUID here.
		 MetadataAttributes mAttr = _hiReqTemplateLibrary.getMetadataAttributes();
		 if( mAttr == null )
         {
			mAttr = new MetadataAttributes();
			_hiReqTemplateLibrary.setMetadataAttributes(mAttr);
         }
		 mAttr.setOwner( new GUID(ownerId) );
	}

    public boolean isLocalPolicy() {
        return isLocalPolicy;
    }

    public TopLevelObject getSchemaObj() {
        return _hiReqTemplateLibrary;
    }

    public String getLocalReferenceName() {
        return "HiReqTemplateLibrary";
    }

    public Map<String, TopLevelObject> getDeletedObjSet() {
        return deletedObjSet;
    }

    public Map<String, TopLevelObject> getNewObjSet() {
        return newObjSet;
    }

    public Map<String, TopLevelObject> getChangedObjSet() {
        return changedObjSet;
    }

    public String getId() {
        return _hiReqTemplateLibrary.getId();
    }

    public String getName() {
        return _hiReqTemplateLibrary.getName();
    }

    public String getOptDescription() {
        return _hiReqTemplateLibrary.getOptDescription();
    }

    public Long getOptObjAttributes() {
        return _hiReqTemplateLibrary.getOptObjAttributes();
    }

    public String getVersion() {
        return _hiReqTemplateLibrary.getVersion();
    }

    public long getLastModifiedTime() {
        return _hiReqTemplateLibrary.getLastModifiedTime();
    }

    public String getPlatform() {
        // The optional platform wins when present; otherwise the library's default platform is
        // used.
        return ( _hiReqTemplateLibrary.getOptPlatform() == null ) 
        	? _hiReqTemplateLibrary.getDefPlatform()
        	: _hiReqTemplateLibrary.getOptPlatform();
    }

    public PhysicalFileObject getPhysicalFileObject() {
        return null;
    }

    public String getTargetName() {
        return "HiReqTemplateLibraryApplied";
    }

    public String getTargetType() {
        return "HiReqTemplateLibrary";
    }

    public String getIconFileName() {
        return "group_3.gif"; //use this for all
    }

    public String getTypeDesc() {
        return "Ralrora HI Update";
    }

    public void setSchemaObj(TopLevelObject schObj) {
        HiReqTemplateLibrary newObj = (HiReqTemplateLibrary)schObj;
        // An object with the id of the library already held counts as an edit and goes to the
        // changed map. Anything else, including the first object set on an empty wrapper, counts
        // as new. The wrapped library is replaced afterwards in both cases, so later comparisons
        // use the new id.
        if( _hiReqTemplateLibrary != null && _hiReqTemplateLibrary.getId().equals(newObj.getId()) ){
            changedObjSet.put(newObj.getId(), newObj);
        }
        else{
            newObjSet.put(newObj.getId(), newObj);
        }
        _hiReqTemplateLibrary = (HiReqTemplateLibrary)schObj;
    }

    public void setName(String name) {
        _hiReqTemplateLibrary.setName(name);
    }

    public void setOptDescription(String desc) {
        _hiReqTemplateLibrary.setOptDescription(desc);
    }

    public void setOptObjAttributes(long objAttr) {
        _hiReqTemplateLibrary.setOptObjAttributes(objAttr);
    }

    public void setVersion(String version) {
        _hiReqTemplateLibrary.setVersion(version);
    }

    public void setLastModifiedTime(long time) {
        _hiReqTemplateLibrary.setLastModifiedTime(time);
    }

	public void setLocalPolicy(boolean isLocal) {
		isLocalPolicy = isLocal;
	}

	public boolean isPolicyExist() {
        // Reports false after the no-argument constructor until a schema object is set.
        return _hiReqTemplateLibrary != null;
	}

	/**
	 * Get HiPredefinedType array according to the predefined type.
	 * @param hiType the predefined type to match
	 * @return sorted array of the matching predefined types, or null if none match
	 */
	public HiPredefinedType[] getPredefinedType(Integer hiType)
	{
		// The handler is pointed at this library before the null check below, so it is updated
		// even when the method then returns null; the description lookup in the loop goes through
		// the same handler.
		HIOnlineHandler.getInstance().setObject( _hiReqTemplateLibrary );
		HiPredefinedReqUpdate update = _hiReqTemplateLibrary.getOptHiPredefinedReqUpdate();
        if (update == null ) return null;
        String libraryVersion = _hiReqTemplateLibrary.getVersion();

        boolean isSSEPLibrary = false;
        // A null or empty version never counts as a match, so such libraries keep their entries
        // unchanged.
        if ( !StringUtilities.isEmpty( libraryVersion ) && libraryVersion.matches(REGEX_HI_LIBRARY_SSEP_VERION) ) {
            isSSEPLibrary = true;
        }

        List<HiPredefinedType> type = new ArrayList<HiPredefinedType>();
        HiPredefinedReqNameArray array = update.getHiPredefinedReqNameArray();
        if( array != null ){
            for(int i = 0; i < array.getHiPredefinedReqNameCount(); i++){
                HiPredefinedReqName reqName = array.getHiPredefinedReqName(i);
                // Entries are kept only when their macro type equals hiType by Integer.equals, so
                // a null hiType matches nothing.
                if(reqName.getMacroType().equals(hiType)){
                    String macroName = reqName.getMacroName();
                    String description = HIOnlineHandler.getInstance().getI18nContent(reqName.getMacroDisplayName());
                    
                    // For matching-version libraries two macro names are replaced by other names,
                    // and their descriptions come from fixed resource keys instead of the entry's
                    // own display name.
                    if (isSSEPLibrary && "AV_NORTON_CORP".equals(macroName)) {
                        macroName = "AV_NORTON_CORP_SEP";
                        description = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                "PredefinedType.HITypeSAV" );

                    } else if (isSSEPLibrary && "FW_SYMANTEC_CSF".equals(macroName)) {
                        macroName = "FW_SSA_FIREWALL";
                        description = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                "PredefinedType.HITypeSCS" );   
                    }
                    type.add(new HiPredefinedType( description, macroName));
                }
            }
        }
        // Arrays.sort uses the natural ordering of HiPredefinedType. When nothing matched, the
        // method returns null rather than an empty array, so callers must check for null.
        if( type.size() > 0 ){
        	HiPredefinedType[] typeArray = type.toArray( new HiPredefinedType[ 0 ] );
        	Arrays.sort( typeArray );
        	return typeArray;
        }          
        return null;
	}
	
	public String getDescription() {
		return _hiReqTemplateLibrary.getOptDescription();
	}
}
