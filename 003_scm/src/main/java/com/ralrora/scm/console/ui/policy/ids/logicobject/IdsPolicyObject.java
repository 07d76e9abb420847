/*
 * Wraps an IdsPolicy schema object as an editable console policy and as a table row. Exceptions
 * live in two separate lists on the schema, one checked against WinIdsMetadataObject and one
 * against MacIPSMetadataObject; add and set methods create a list on demand, and the getters pair
 * each stored ExceptionEvent with its metadata and prune entries that have none. The row's enabled
 * column comes from setIDS and shows whether an IDSObject holds this policy's id, while getEnabled
 * and toString use the schema's own enable flag.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ExceptionEvent;
import com.ralrora.scm.common.configobject.schema.ExceptionList;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.MacExceptionList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.IDSObject;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IdsPolicyObject extends PolicyIntObjectBase implements TableRow {
    private IDSObject idsObj;

    /**
     * Row value for column 0; stays false until setIDS receives a non-null IDS object, and is
     * separate from the schema flag read by getEnabled.
     */
    private Boolean enabled = false;

    private final DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.SHORT, Locale.getDefault());

    public IdsPolicyObject(IdsPolicy fwIdsLibrary) {
        super(fwIdsLibrary);
    }

    public IdsPolicyObject(PolicyIntObjectBase policyObject) {
        super(policyObject);
    }

    public IdsPolicyObject(TopLevelObject policy) {
        super(policy);
    }

    /**
     * Asks PolicyHandler for the default IDS policy; if that throws or yields null, builds a new
     * one with a fresh GUID, the localized default name and the current admin as creator. The
     * exception is only printed.
     */
    public IdsPolicyObject() {
        Map<String, TopLevelObject> newObj = new HashMap<String, TopLevelObject>();
        try {
			policy = PolicyHandler.getDefaultIdsPolicy(newObj);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (policy == null){
			policy = new IdsPolicy();
			IdsPolicy idsPolicy = (IdsPolicy)policy;
			idsPolicy.setId(new GUIDGenerator().getGUIDString());
			idsPolicy.setName(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsPolicyObject.DefaultPolicyName"));
			idsPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
		}
    }

    public void deleteEvent(IdsEventObject eventObj) {
        ExceptionEvent event = eventObj.getEvent();
        removeFromList(event);
    }

    public void deleteMacEvent(IdsEventObject eventObj) {
        ExceptionEvent event = eventObj.getEvent();
        removeFromMacList(event);
    }

    /**
     * Creates and attaches the Windows exception list when the policy has none, then appends the
     * event.
     */
    public void addEvent(IdsEventObject eventObj) {
        ExceptionEvent event = eventObj.getEvent();

        IdsPolicy idsPolicy = getIdsPolicy();
        ExceptionList eList = idsPolicy.getOptExceptionList();
        if (eList == null) {
            eList = new ExceptionList();
            idsPolicy.setOptExceptionList(eList);
        }

        eList.addExceptionEvent(event);
    }

    /**
     * Same as addEvent, but for the Mac exception list.
     */
    public void addMacEvent(IdsEventObject eventObj) {
        ExceptionEvent event = eventObj.getEvent();

        IdsPolicy idsPolicy = getIdsPolicy();
        MacExceptionList eList = idsPolicy.getOptMacExceptionList();
        if (eList == null) {
            eList = new MacExceptionList();
            idsPolicy.setOptMacExceptionList(eList);
        }

        eList.addExceptionEvent(event);
    }

	@Override
	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj) throws ConsoleException {
	    // Any schema object that is not an IdsPolicy is rejected with a ConsoleException before
	    // the cast.
	    if (!(policyObj instanceof IdsPolicy)) {
	        throw new ConsoleException(0x120A0000, 0x20);
	    }

	    IdsPolicyObject newObj = new IdsPolicyObject((IdsPolicy)policyObj);
	    return newObj;
	}

    /**
     * Does nothing when the policy has no Windows exception list.
     */
    private void removeFromList(ExceptionEvent event) {
        IdsPolicy idsPolicy = getIdsPolicy();
        ExceptionList eList = idsPolicy.getOptExceptionList();
        if (eList != null) {
            eList.removeExceptionEvent(event);
        }
    }

    private void removeFromMacList(ExceptionEvent event) {
        IdsPolicy idsPolicy = getIdsPolicy();
        MacExceptionList eList = idsPolicy.getOptMacExceptionList();
        if (eList != null) {
            eList.removeExceptionEvent(event);
        }
    }

    public IdsPolicy getIdsPolicy() {
        return (IdsPolicy) policy;
    }

    public String getTargetName() {
        return "IdsPolicyApplied";
    }

    public String getTargetType() {
        return "IdsPolicy";
    }

    public String getRefTargetName() {
        return ((IdsPolicy)policy).getName();
    }

    public String getLocalReferenceName() {
        return "LocalIdsPolicy";
    }

	public String getTypeDesc() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryObject.IPSLibraryDesc");
	}

    public void setDesc(String desc) {
      ((IdsPolicy)policy).setOptDescription(desc);
   	}
    
	/**
	 * A null argument clears the stored IDS object but leaves enabled at its previous value.
	 */
	public void setIDS(IDSObject idsObj) {
	    this.idsObj = idsObj;
	    
	    if (idsObj == null) {
	    	return;
	    }

		enabled = idsObj.isExisting(getIdsPolicy().getId());
	}

    /**
     * Column 4 formats the time returned by PolicyHandler.getLatestT in the short date and time
     * style of the default locale.
     */
    public Object getValueAt(int column) {
    	switch(column) {
    	case 0: return enabled;
    	case 1: return ((IdsPolicy)policy).getName();
    	case 2: return ((IdsPolicy)policy).getOptDescription();
    	case 3: return "N/A";
    	case 4: {
    	    long latestT = PolicyHandler.getLatestT(policy);
    	    Date updateTime = new Date(latestT);
    	    return sdf.format(updateTime);
    	}

    	default: return "This should not happen";
    	}
    }

    public Class<?> getValueTypeAt(int column) {
    	switch(column) {
    	case 0: return Boolean.class;
    	case 1: return String.class;
    	case 2: return String.class;
    	case 3: return String.class;
    	case 4: return Date.class;
    	default: return String.class;
    	}
    }

    /**
     * Serializes the schema to bytes and builds the copy from the re-read XML rather than from
     * this schema instance. The IDS association is carried over, which also recomputes enabled for
     * the copy. Any failure is wrapped in ConsoleException.
     */
    public IdsPolicyObject getClone() throws ConsoleException {
        try {
            System.out.println("Id :" + ((IdsPolicy) policy).getId());
            byte[] copyArray = ((IdsPolicy)policy).getBytes();
            AbstractSchema newLibrary = AbstractSchema.readXML(copyArray);
            IdsPolicyObject newObj = new IdsPolicyObject((IdsPolicy)newLibrary);
            newObj.setIDS(idsObj);

            return newObj;
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public boolean isDirty() {
       	return true;
    }

    /**
     * Returns 143 only when the wrapped object is an IdsPolicy; null or any other type gives 65.
     */
    public int getItemType() {
        if (policy != null && policy instanceof IdsPolicy) {
            return 143;
        } else {
        return 65;
        }
    }

	public void setValueAt(Object value, int index) {
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	
	public String getCreator() {
		return getIdsPolicy().getOptCreator();
	}

	public void setCreator(String creator) {
	}

	/**
	 * Besides building the list, this removes from the policy each Windows exception whose event
	 * id has no metadata in WinIdsMetadataObject, so reading the list can change the policy.
	 * Returned objects keep the stored order.
	 */
	public List<IdsEventObject> getExceptionList() throws ConsoleException {
	    List<IdsEventObject> all = new ArrayList<IdsEventObject>();
	    IdsPolicy idsPolicy = getIdsPolicy();
	    ExceptionList exceptionList = idsPolicy.getOptExceptionList();
	    if (exceptionList != null) {
	        List<ExceptionEvent> allException = exceptionList.getExceptionEvent();
	        for (Iterator<ExceptionEvent> it = allException.iterator(); it.hasNext();) {
	            ExceptionEvent event = (ExceptionEvent) it.next();
	            
	            IdsMetadataEvent metadata = WinIdsMetadataObject.getMetadataEvent(event.getEventId());
	            if (metadata != null) {
		            IdsEventObject eventObj = new IdsEventObject(event, metadata);
		            all.add(eventObj);
	            } else {
	            	removeFromList(event);
	            }
	        }
	    }

	    return all;
	}

	
	/**
	 * Same pruning as getExceptionList, but against MacIPSMetadataObject and the Mac list.
	 */
	public List<IdsEventObject> getMacExceptionList() throws ConsoleException {
	    List<IdsEventObject> all = new ArrayList<IdsEventObject>();
	    IdsPolicy idsPolicy = getIdsPolicy();
	    MacExceptionList exceptionList = idsPolicy.getOptMacExceptionList();
	    if (exceptionList != null) {
	        List<ExceptionEvent> allException = exceptionList.getExceptionEvent();
	        for (Iterator<ExceptionEvent> it = allException.iterator(); it.hasNext();) {
	            ExceptionEvent event = (ExceptionEvent) it.next();
	            
	            IdsMetadataEvent metadata = MacIPSMetadataObject.getMetadataEvent(event.getEventId());
	            if (metadata != null) {
		            IdsEventObject eventObj = new IdsEventObject(event, metadata);
		            all.add(eventObj);
	            } else {
	            	removeFromMacList(event);
	            }
	        }
	    }

	    return all;
	}

	
	/**
	 * Replaces the Windows list with a new one holding each given object's event in order; an
	 * empty input leaves an empty list attached rather than none.
	 */
	public void setExceptionList(List<IdsEventObject> exceptionObjList) {
		IdsPolicy idsPolicy = getIdsPolicy();
		ExceptionList exceptionList = new ExceptionList();
		idsPolicy.setOptExceptionList(exceptionList);

		for (Iterator<IdsEventObject> it = exceptionObjList.iterator(); it.hasNext();) {
			IdsEventObject eventObj = (IdsEventObject) it.next();
			exceptionList.addExceptionEvent(eventObj.getEvent());
		}
	}

	
	/**
	 * Mac counterpart of setExceptionList.
	 */
	public void setMacExceptionList(List<IdsEventObject> exceptionObjList) {
		IdsPolicy idsPolicy = getIdsPolicy();
		MacExceptionList exceptionList = new MacExceptionList();
		idsPolicy.setOptMacExceptionList(exceptionList);

		for (Iterator<IdsEventObject> it = exceptionObjList.iterator(); it.hasNext();) {
			IdsEventObject eventObj = (IdsEventObject) it.next();
			exceptionList.addExceptionEvent(eventObj.getEvent());
		}
	}

	/**
	 * Combines the schema's optional enable flag and its default through Utility.getBooleanValue;
	 * this is independent of the enabled field shown in column 0.
	 */
	@Override
	public boolean getEnabled() {
		return Utility.getBooleanValue(((IdsPolicy)policy).getOptEnable(), ((IdsPolicy)policy).getDefEnable());
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		((IdsPolicy)policy).setOptEnable(isEnabled);
	}

    /**
     * An enabled policy shows its bare name; a disabled one fills the IPSName pattern with the
     * name as argument 0 and the disabled label as argument 1.
     */
    public String toString() {
        if (getEnabled()) {
            return getName();
        } else {
            Object[] args = { getName(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryObject.DisabledIPS") };
            return (MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryObject.IPSName"), args));
        }
    }
}
