/*
 * Wraps an FwIdsLibrary policy both as a four-column table row and as the editor of its signature
 * blocks, name, description, creator and version fields. The enabled column is not stored in the
 * library: setIDS derives it from whether the linked IDSObject lists the library's id, and edits
 * to that column are passed back to the same IDSObject. Signature blocks are added, replaced and
 * removed directly on the library's block array, and getIdsSignatureBlockObjects asks IdsHandler
 * for wrappers. Copies come either from an XML round trip in getClone or from createPolicyObject,
 * which resets the system attributes.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlock;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlockArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.IDSObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IdsLibraryObject extends PolicyObjectBase implements TableRow{

    private IDSObject idsObj;
    /**
     * Shown in column 0; stays false until setIDS runs with a non-null IDSObject.
     */
    private Boolean enabled = false;
    /**
     * Short date and short time in the default locale, used for the modified time column.
     */
    private final DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.getDefault());

    public IdsLibraryObject(FwIdsLibrary fwIdsLibrary) {
        super(fwIdsLibrary);
    }

    /**
     * Used for creating a new IPS library
     */
    public IdsLibraryObject(){
	    Map<String, TopLevelObject> newObj =new HashMap<String, TopLevelObject>();
	    try{
	        // The default library from PolicyHandler is preferred. If fetching it throws, the
	        // exception is logged and a minimal library is built by hand with a fresh GUID, the
	        // current time as creation time, an empty signature block array and fixed format and
	        // version strings.
	        policy = PolicyHandler.getDefaultFwIdsLibrary(newObj);
        }catch(Exception e) {
            LoggerUtilities.logException(e);
	        policy = new FwIdsLibrary();
	        FwIdsLibrary fwLibObj = (FwIdsLibrary) policy;
	        fwLibObj.setId(new GUIDGenerator().getGUIDString());
            fwLibObj.setCreationTime(System.currentTimeMillis());
            fwLibObj.setIdsSignatureBlockArray(new IdsSignatureBlockArray());
            fwLibObj.setFormatVersion("2.0");
            fwLibObj.setVersion("1");
        }
    }
    
    public void addIdsSignatureBlockObject(IdsSignatureBlockObject blockObject){
        IdsSignatureBlock idsBlock = blockObject.getIdsSignatureBlock();
        ((FwIdsLibrary) policy).getIdsSignatureBlockArray().addIdsSignatureBlock(idsBlock);
    }
    
    public void deleteIdsSignatureBlockObject(IdsSignatureBlockObject blockObject){
        IdsSignatureBlock idsBlock = blockObject.getIdsSignatureBlock();
        ((FwIdsLibrary) policy).getIdsSignatureBlockArray().removeIdsSignatureBlock(idsBlock);       
    }

    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj) throws ConsoleException {
        // Any other object type is rejected with INVALID_OBJECT_TYPE.
        if(!(policyObj instanceof FwIdsLibrary)){
            throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
        }
        
        ((FwIdsLibrary)policyObj).setOptObjAttributes(0L);

        ((FwIdsLibrary)policyObj).setOptTrojanLibraryBody(null);

        // Before wrapping, the object attributes are reset to 0, so isSystemLibrary reports false
        // for the result, and the trojan library body is cleared; the new wrapper is then stamped
        // with the current time as its creation time.
        IdsLibraryObject newObj = new IdsLibraryObject((FwIdsLibrary)policyObj);
        newObj.setCreationTime(System.currentTimeMillis());
        return newObj; 
    }

    public String getCreator() {
       return ((FwIdsLibrary)policy).getOptCreator();
    }

    public void setCreator(String creator) {
        ((FwIdsLibrary)policy).setOptCreator(creator);
    }

    public String getVersion() {
        return ((FwIdsLibrary)policy).getVersion();
    }

    public Long getCreationTime() {
        return ((FwIdsLibrary)policy).getCreationTime();
    }

    public void setCreationTime(Long time) {
        ((FwIdsLibrary)policy).setCreationTime(time);
    }

    public FwIdsLibrary getFwIdsLibrary() {
        return (FwIdsLibrary) policy;
    }

    public String getTargetName() {
        return ((FwIdsLibrary)policy).getName();  
    }
    
    public String getTargetType() {
        return policy.getObjectTypeName();
    }

    public String getRefTargetName() {
        return ((FwIdsLibrary)policy).getName();
    }

    public String getTypeDesc() {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.ids.ids",
                "IdsLibraryObject.IPSLibraryDesc");
    }

    public void setDesc(String desc){
        ((FwIdsLibrary)policy).setOptDescription(desc);
    }
    
    /**
     * The serial number is stored in the library's version field, so setSerialNumber,
     * getSerialNumber and getVersion all share one value.
     */
    public void setSerialNumber(String serialNumber) {
        ((FwIdsLibrary)policy).setVersion(serialNumber);
    }
    
    public String getSerialNumber(){
        return ((FwIdsLibrary)policy).getVersion();
    }

    public void setIDS(IDSObject idsObj){
        this.idsObj = idsObj;
        // A null IDSObject is still stored, but enabled keeps its previous value.
        if(idsObj == null){
            return;
        }
        enabled = Boolean.valueOf(idsObj.isExisting(getFwIdsLibrary().getId()));
    }

    public Object getValueAt(int column){
        switch( column ){
            case 0 :
                return enabled;
            case 1 :
                return ((FwIdsLibrary)policy).getName();
            case 2 :
		        return ((FwIdsLibrary)policy).getOptDescription();
            case 3 : // Setting Modified Time Column with modified data
                // Column 3 is the latest time PolicyHandler.getLatestT reports for the library,
                // formatted into text with sdf.
                long latestT = PolicyHandler.getLatestT(this.policy);
                Date updateTime = new Date(latestT);
                return sdf.format(updateTime);
            default :
                return "This should not happen";
        }
    }

    public Class<?> getValueTypeAt(int column){
        switch( column ){
            case 0 :
                return Boolean.class;
            case 1 :
                return String.class;
            case 2 :
                return String.class;
            case 3 :
                return Date.class;
            default :
                return String.class;
        }
    }

    /**
     * Needs setIDS to have supplied a non-null IDSObject first, since the new Boolean is pushed to
     * it together with this library.
     */
    public void setValueAt(Object value, int column){
        if(column == 0){
            enabled = (Boolean)value;
            idsObj.setEnable(enabled, getFwIdsLibrary());
        }
    }

    public ArrayList<IdsSignatureBlockObject> getIdsSignatureBlockObjects(){
        return IdsHandler.getIdsSignatureBlocks((FwIdsLibrary) policy);
    }
    
    /**
     * Replaces the block at the given position in the library's array with the wrapper's
     * IdsSignatureBlock.
     */
    public void setIdsSignatureBlockObject(int index, IdsSignatureBlockObject blockObject){
        IdsSignatureBlock idsBlock = blockObject.getIdsSignatureBlock();
        ((FwIdsLibrary) policy).getIdsSignatureBlockArray().setIdsSignatureBlock(index, idsBlock);
    }
    
    /**
     * Returns a deep copy made by serializing the library to XML and reading it back.
     */
    public IdsLibraryObject getClone() throws ConsoleException{

        try{
            System.out.println("Id :" + ((FwIdsLibrary)policy).getId());
            byte[] copyArray = ((FwIdsLibrary)policy).getBytes();
            AbstractSchema newLibrary = AbstractSchema.readXML(copyArray);
            IdsLibraryObject newObj = new IdsLibraryObject((FwIdsLibrary)newLibrary);
            // The copy keeps the same IDSObject, so its enabled flag is recomputed from the same
            // source as the original's.
            newObj.setIDS(idsObj);
            return newObj;
        }catch(Exception ex){
            throw new ConsoleException(ex);
        }
    }

    public boolean isDirty(){
        // Libraries are always reported as modified so they are always saved.
        return true;
    }
    
    /**
     * Return appropriate type for the rule
     */
    public int getItemType() {
        return 65;
    }

    /**
     * Names are collected in the order IdsHandler returns the block wrappers; an empty block list
     * gives an empty list.
     */
    public List<String> getGroupNameList() {
        List<String> nameList = new ArrayList<String>();
        List<IdsSignatureBlockObject> blockList = getIdsSignatureBlockObjects();
        for (Iterator<IdsSignatureBlockObject> it = blockList.iterator(); it.hasNext();) {
            IdsSignatureBlockObject bObj = it.next();
            nameList.add(bObj.getName());
        }
        return nameList;
    }

    public boolean isSystemLibrary() {
        if (policy != null) {
            Long attribute = ((FwIdsLibrary) policy).getOptObjAttributes();
            // Only an attribute value of exactly 1 marks a system library; null, 0 or any other
            // value, as well as a null policy, give false.
            if ((attribute != null) && (attribute.longValue() == 1)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnabled(){
        return enabled;
    }
}
