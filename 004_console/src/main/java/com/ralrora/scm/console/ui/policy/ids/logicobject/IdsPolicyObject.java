/*
 * Wraps an IdsPolicy schema object so the console can show it as a table row and edit its two
 * exception lists. The main list is an ExceptionList resolved through WinIdsMetadataObject, and
 * the Mac list is a MacExceptionList resolved through MacIPSMetadataObject. Reading either list
 * also drops from the policy any exception whose event ID no longer has metadata. The row's
 * enabled column comes from the attached IDSObject, which is separate from the policy's own enable
 * flag read by getEnabled.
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
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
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

public class IdsPolicyObject extends PolicyIntObjectBase implements TableRow
{

    /**
     * Kept so that getClone can attach the same IDSObject to the copy.
     */
    private IDSObject idsObj;
    /**
     * This is the column 0 and isEnabled value, set by setIDS; it is independent of the schema
     * flag that getEnabled and setEnabled use.
     */
    private Boolean enabled = false;
    /**
     * Short date and time in the default locale, used to show column 4; each row owns its own
     * formatter.
     */
    private final DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

    public IdsPolicyObject(IdsPolicy fwIdsLibrary)
    {
        super(fwIdsLibrary);
    }

     public IdsPolicyObject(PolicyIntObjectBase policyObject)
     {
         super(policyObject);
     }

     public IdsPolicyObject(TopLevelObject policy)
     {
         super(policy);
     }

    /**
     * An empty map is passed to PolicyHandler for the default IPS policy. Any exception is logged
     * and swallowed, and a null result is replaced by a fresh IdsPolicy with a new GUID, the
     * localized default name and the current admin as creator.
     */
    public IdsPolicyObject()
    {
    	Map<String, TopLevelObject> newObj = new HashMap<String, TopLevelObject>();
    	try{
    		policy = PolicyHandler.getDefaultIdsPolicy(newObj);
    	}catch(final Exception e) {
    		LoggerUtilities.logException(e);
    	}
    	
    	if(policy == null) {
	        policy = new IdsPolicy();
	        IdsPolicy idsPolicy = getIdsPolicy();
	        idsPolicy.setId(new GUIDGenerator().getGUIDString());
	        idsPolicy.setName(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsPolicyObject.DefaultPolicyName"));
	        idsPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());    		
    	}
    }

    /**
     * Removes the wrapped schema event from the main list; if the policy has no list yet, nothing
     * happens.
     */
    public void deleteEvent(IdsEventObject eventObj)
    {
        ExceptionEvent event = eventObj.getEvent();
        removeFromList(event);
    }

    public void deleteMacEvent(IdsEventObject eventObj)
    {
        ExceptionEvent event = eventObj.getEvent();
        removeFromMacList(event);
    }

    /**
     * The main exception list is created on first use, so a policy without one gains it here.
     */
    public void addEvent(IdsEventObject eventObj)
    {
        ExceptionEvent event = eventObj.getEvent();
        IdsPolicy idsPolicy = getIdsPolicy();
        ExceptionList eList = idsPolicy.getOptExceptionList();
        if (eList == null){
            eList = new ExceptionList();
            idsPolicy.setOptExceptionList(eList);
        }
        eList.addExceptionEvent(event);
    }

    /**
     * Same as addEvent but for the Mac list, which is created on first use.
     */
    public void addMacEvent(IdsEventObject eventObj)
    {
        ExceptionEvent event = eventObj.getEvent();
        IdsPolicy idsPolicy = getIdsPolicy();
        MacExceptionList eList = idsPolicy.getOptMacExceptionList();
        if (eList == null){
            eList = new MacExceptionList();
            idsPolicy.setOptMacExceptionList(eList);
        }
        eList.addExceptionEvent(event);
    }

    /**
     * Any object that is not an IdsPolicy is rejected with INVALID_OBJECT_TYPE instead of being
     * wrapped.
     */
    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj) throws ConsoleException
    {
        if (!(policyObj instanceof IdsPolicy))
            throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
        return new IdsPolicyObject((IdsPolicy)policyObj);
    }


    private void removeFromList(ExceptionEvent event)
    {
        IdsPolicy idsPolicy = getIdsPolicy();
        ExceptionList eList = idsPolicy.getOptExceptionList();
        if (eList != null) {
            eList.removeExceptionEvent(event);
        }
    }

    private void removeFromMacList(ExceptionEvent event)
    {
        IdsPolicy idsPolicy = getIdsPolicy();
        MacExceptionList eList = idsPolicy.getOptMacExceptionList();
        if (eList != null) {
            eList.removeExceptionEvent(event);
        }
    }

    public IdsPolicy getIdsPolicy(){
        return (IdsPolicy)policy;
    }

    /**
     * The target name, target type and local reference name are fixed strings and do not depend on
     * the wrapped policy.
     */
    public String getTargetName()
    {
        return "IdsPolicyApplied";
    }

    public String getTargetType()
    {
        return "IdsPolicy";
    }

    public String getRefTargetName()
    {
        return ((IdsPolicy)policy).getName();
    }

    public String getLocalReferenceName()
    {
        return "LocalIdsPolicy";
    }


    public String getTypeDesc()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids","IdsLibraryObject.IPSLibraryDesc");
    }

    public void setDesc(String desc){
        ((IdsPolicy)policy).setOptDescription(desc);
    }

    /**
     * A null argument clears the stored IDSObject but leaves enabled as it was; otherwise enabled
     * becomes whether the IDSObject reports this policy's ID as existing.
     */
    public void setIDS(IDSObject idsObj) {
    	this.idsObj = idsObj;
    	if(idsObj == null) {
    		return;
    	}
    	
    	enabled = idsObj.isExisting(getIdsPolicy().getId());
    }

    /**
     * Column 0 is the IDSObject-derived enabled flag, 1 the name, 2 the optional description, 3 a
     * fixed "N/A", and 4 the latest time from PolicyHandler.getLatestT formatted as a short date
     * and time string.
     */
    public Object getValueAt(int column)
    {
        Object value;
        switch (column)
        {
            case 0:
                value = enabled;
                break;
            case 1:
                value = ((IdsPolicy)policy).getName();
                break;
            case 2:
                value = ((IdsPolicy)policy).getOptDescription();
                break;
            case 3:
                value = "N/A";
                break;
            case 4:
            	final long latestT = PolicyHandler.getLatestT(policy);
            	final Date updateTime = new Date(latestT);
            	value = sdf.format(updateTime);
            	break;
            default:
                value = "This should not happen";
                break;
        }
        return value;
    }
    
    public Class<?> getValueTypeAt(int column){
    	Class<?> value;
        switch (column)
        {
            case 0:
                value = Boolean.class;
                break;
            case 1:
                value = String.class;
                break;
            case 2:
                value = String.class;
                break;
            case 3:
                value = String.class;
                break;
            case 4:
            	value = Date.class ;
            	break;
            default:
                value = String.class;
                break;
        }
        return value;
    }
    
    /**
     * The copy is made by serializing the policy to bytes and reading them back, so the clone
     * shares no schema objects with the original. The same IDSObject is then attached, which
     * recomputes enabled for the copy. Any failure is wrapped in ConsoleException.
     */
    public IdsPolicyObject getClone() throws ConsoleException
    {
        try{
            System.out.println("Id :"+((IdsPolicy)policy).getId());
            byte[] copyArray = ((IdsPolicy)policy).getBytes();
            AbstractSchema newLibrary = AbstractSchema.readXML(copyArray);
            IdsPolicyObject newObj = new IdsPolicyObject((IdsPolicy)newLibrary);
            newObj.setIDS(idsObj);
            return newObj;
         }catch(Exception ex) {
        	throw new ConsoleException(ex);
         }     
        				
	}

    /**
     * Always reports dirty, whatever has or has not changed.
     */
    public boolean isDirty(){
        return true;
    }

    /**
     * One code is returned when policy holds an IdsPolicy and the other in every other case,
     * including when policy is null.
     */
    public int getItemType(){
        if (policy!=null && policy instanceof IdsPolicy)
            return 143;
        else
            return 65;
   }


    public boolean isEnabled() {
        return enabled;
    }

    public void setValueAt(Object value, int index) {

    }

    public String getCreator(){
        return getIdsPolicy().getOptCreator();
    }

 	public void setCreator(String creator){
 		
 	}
    
 	/**
 	 * Builds an IdsEventObject for each exception whose event ID WinIdsMetadataObject can resolve.
 	 * An exception it cannot resolve is removed from the policy itself, so this getter changes the
 	 * policy. For example, exceptions A and B with metadata only for A return one object, and B is
 	 * gone from the policy afterwards.
 	 */
 	public List<IdsEventObject> getExceptionList() throws ConsoleException {
 		List<IdsEventObject> all = new ArrayList<IdsEventObject>();
 		
 		IdsPolicy idsPolicy = getIdsPolicy();
 		ExceptionList exceptionList = idsPolicy.getOptExceptionList();
 		if(exceptionList != null) {
 			List<ExceptionEvent> allException = exceptionList.getExceptionEvent(); 			
 			for(Iterator<ExceptionEvent> it = allException.iterator();it.hasNext();){
 				ExceptionEvent event = it.next();
 				IdsMetadataEvent metadata = WinIdsMetadataObject.getMetadataEvent(event.getEventId());
 				if(metadata == null) {
 					removeFromList(event);
 				}else {
 					IdsEventObject eventObj = new IdsEventObject(event,metadata);
 	 				all.add(eventObj);
 				}  				
 			} 			
 		}

 		return all;
	}
 	
 	
 	/**
 	 * Same as getExceptionList, but for the Mac list resolved through MacIPSMetadataObject; events
 	 * it cannot resolve are removed from the Mac list.
 	 */
 	public List<IdsEventObject> getMacExceptionList() throws ConsoleException {
 		List<IdsEventObject> all = new ArrayList<IdsEventObject>();
 		
 		IdsPolicy idsPolicy = getIdsPolicy();
 		MacExceptionList exceptionList = idsPolicy.getOptMacExceptionList();
 		if(exceptionList != null) {
 			List<ExceptionEvent> allException = exceptionList.getExceptionEvent(); 			
 			for(Iterator<ExceptionEvent> it = allException.iterator();it.hasNext();){
 				ExceptionEvent event = it.next();
 				IdsMetadataEvent metadata = MacIPSMetadataObject.getMetadataEvent(event.getEventId());
 				if(metadata == null) {
 					removeFromMacList(event);
 				}else {
 					IdsEventObject eventObj = new IdsEventObject(event,metadata);
 	 				all.add(eventObj);
 				}  				
 			} 			
 		}

 		return all;
	}

    /**
     * The old main list is replaced by a new one, not merged, so an empty input leaves an empty
     * list rather than no list; events are added in the input's order.
     */
    public void setExceptionList(List<IdsEventObject> exceptionObjList) {
    	IdsPolicy idsPolicy = getIdsPolicy();
    	ExceptionList exceptionList = new ExceptionList();
    	idsPolicy.setOptExceptionList(exceptionList);
    	for(Iterator<IdsEventObject> it = exceptionObjList.iterator();it.hasNext();) {
    		IdsEventObject eventObj = it.next();
    		exceptionList.addExceptionEvent(eventObj.getEvent());
    	}
    }
    
    /**
     * Replaces the Mac list the same way setExceptionList replaces the main one.
     */
    public void setMacExceptionList(List<IdsEventObject> exceptionObjList) {
    	IdsPolicy idsPolicy = getIdsPolicy();
    	MacExceptionList exceptionList = new MacExceptionList();
    	idsPolicy.setOptMacExceptionList(exceptionList);
    	for(Iterator<IdsEventObject> it = exceptionObjList.iterator();it.hasNext();) {
    		IdsEventObject eventObj = it.next();
    		exceptionList.addExceptionEvent(eventObj.getEvent());
    	}
    }
    
    public boolean getEnabled() {
      // The optional enable flag and the schema default are passed to Utility.getBooleanValue to
      // get the effective value.
      return Utility.getBooleanValue(((IdsPolicy)policy).getOptEnable(),((IdsPolicy)policy).getDefEnable());
    }

    public void setEnabled(boolean isEnabled) {
      ((IdsPolicy)policy).setOptEnable(isEnabled);
    }

    /**
     * An enabled policy shows just its name; otherwise the localized IPSName pattern is filled
     * with the name as the first argument and the localized disabled label as the second.
     */
    public String toString(){
        if (getEnabled()){
            return getName();
        }
        else{
         Object[] args = {
             getName(),
             MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids","IdsLibraryObject.DisabledIPS")
         };
         return MessageFormat.format (
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids","IdsLibraryObject.IPSName"),args
         );
        }
    }
}
