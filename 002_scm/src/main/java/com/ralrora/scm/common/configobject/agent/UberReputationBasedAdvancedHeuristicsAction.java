/*
 * Holds a configuration object with two action codes, two lock flags and two apply-mode codes,
 * plus an ordered list of DynaCat children, and converts it between Java fields and XML. Values
 * come in through the typed setters, through initByAttributes plus placeSonObject during SAX
 * parsing, or through importFromElement from a DOM element. They go out through exportToElement as
 * a DOM element or through doSerialize as UTF-8 text. The paired ...Value getters and setters
 * translate between integer codes and attribute names, throwing ValidationException for anything
 * outside their tables. A null field means the attribute is absent and is left out of every
 * output.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UberReputationBasedAdvancedHeuristicsAction extends AbstractSchema {
   
    
    /**
     * Integer codes stored in firstAction and secondAction; the ...Value methods map 0 to 3 onto
     * the attribute names of the same spelling.
     */
    public static final Integer QUARANTINE_THREAT = Integer.valueOf(0);
    public static final Integer DELETE_THREAT = Integer.valueOf(1);
    public static final Integer LEAVE_ALONE = Integer.valueOf(2);
    public static final Integer CLEAN_THREAT = Integer.valueOf(3);
    
    /**
     * Integer codes for the two apply-mode fields; only 0 and 1 map to a name, and any other
     * stored code fails on conversion.
     */
    public static final Integer ADMIN = Integer.valueOf(0);
    public static final Integer USER = Integer.valueOf(1);
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Each field stays null until set, and null suppresses the matching XML attribute; the getDef
     * methods report defaults but never write them into these fields.
     */
    private Integer firstAction;
    private Integer secondAction;
    private Boolean lockFirstAction;
    private Integer applyModeFirstAction;
    private Boolean lockSecondAction;
    private Integer applyModeSecondAction;
    
    /**
     * Registers the DynaCat child group under key 0x000500D9, built with 0 and Integer.MAX_VALUE;
     * every DynaCat accessor below looks up this same key, so it must match everywhere.
     */
    public UberReputationBasedAdvancedHeuristicsAction() {
        super();
        // doSerialize emits this non-empty value as a NameSpace attribute on the start tag.
        nameSpace      = "agent";
        
        // prepare children objects
        children.put(Integer.valueOf(0x000500D9), new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    @Override
	public String getObjectTypeName() {
    	return "UberReputationBasedAdvancedHeuristicsAction";
    }
    
    /**
     * Reports QUARANTINE_THREAT as the default, but the field itself keeps null until something
     * sets it.
     */
    public Integer getDefFirstAction() {  	return QUARANTINE_THREAT;
    }
    
    public Integer getOptFirstAction() {
        return this.firstAction;
    }
    
    /**
     * Code-to-name lookup: a stored 3 yields "CLEAN_THREAT", while a stored 7 throws
     * ValidationException; since setOptFirstAction accepts any Integer, a bad code is only caught
     * here or during export.
     */
    public String getOptFirstActionValue() throws ValidationException {
    	if(firstAction == null) return null;
    	String str_first_action_value = null;
    	switch(firstAction.intValue()) {
        	case 0:	str_first_action_value = "QUARANTINE_THREAT";	break;
        	case 1:	str_first_action_value = "DELETE_THREAT";	break;
        	case 2:	str_first_action_value = "LEAVE_ALONE";	break;
        	case 3:	str_first_action_value = "CLEAN_THREAT";	break;
        	default:	throw new ValidationException("UberReputationBasedAdvancedHeuristicsAction/FirstAction: invalid attribute value:"+firstAction.intValue()+"!");
    	}
    	return str_first_action_value ;
    }

    /**
     * Sets the value of field 'FirstAction'.
     * 
     * @param value the value of 'FirstAction'.
     */
    public void setOptFirstAction( Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        firstAction = value;
    }
    
    /**
     * Name-to-code lookup using exact, case-sensitive equals, so "DELETE_THREAT" stores code 1 but
     * "delete_threat" throws; null clears the field instead of failing.
     */
    public void setOptFirstActionValue(String in_FirstActionValue) throws ValidationException {
        if(isReadonly()) {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(in_FirstActionValue == null) {
            firstAction = null;
        } else if("QUARANTINE_THREAT".equals(in_FirstActionValue)) {
            firstAction = QUARANTINE_THREAT;
        } else if("DELETE_THREAT".equals(in_FirstActionValue)) {
            firstAction = DELETE_THREAT;
        } else if("LEAVE_ALONE".equals(in_FirstActionValue)) {
            firstAction = LEAVE_ALONE;
        } else if("CLEAN_THREAT".equals(in_FirstActionValue)) {
            firstAction = CLEAN_THREAT;
        } else {
        	throw new ValidationException("UberReputationBasedAdvancedHeuristicsAction/FirstAction: invalid attribute value:"+in_FirstActionValue+"!");
        }
    }
    
    /**
     * The default second action is LEAVE_ALONE, unlike the first action's QUARANTINE_THREAT.
     */
    public Integer getDefSecondAction() {
    	return LEAVE_ALONE;
    }
    
    public Integer getOptSecondAction() {
        return this.secondAction;
    }
    
    /**
     * Same lookup as the first action: a stored 2 gives "LEAVE_ALONE", and any code outside 0 to 3
     * throws ValidationException naming SecondAction.
     */
    public String getOptSecondActionValue() throws ValidationException {
    	if(secondAction == null) return null;
    	String str_second_action_value = null;
    	switch(secondAction.intValue()) {
        	case 0:	str_second_action_value = "QUARANTINE_THREAT";	break;
        	case 1:	str_second_action_value = "DELETE_THREAT";	break;
        	case 2:	str_second_action_value = "LEAVE_ALONE";	break;
        	case 3:	str_second_action_value = "CLEAN_THREAT";	break;
        	default:	throw new ValidationException("UberReputationBasedAdvancedHeuristicsAction/SecondAction: invalid attribute value:"+secondAction.intValue()+"!");
    	}
    	return str_second_action_value ;
    }

    /**
     * Sets the value of field 'SecondAction'.
     * 
     * @param value the value of 'SecondAction'.
     */
    public void setOptSecondAction( Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        secondAction = value;
    }
    
    /**
     * Accepts only the four exact action names; null clears the field and any other string throws
     * before the field changes.
     */
    public void setOptSecondActionValue(String in_SecondActionValue) throws ValidationException {
        if(isReadonly()) {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(in_SecondActionValue == null) {
            secondAction = null;
        } else if("QUARANTINE_THREAT".equals(in_SecondActionValue)) {
            secondAction = QUARANTINE_THREAT;
        } else if("DELETE_THREAT".equals(in_SecondActionValue)) {
            secondAction = DELETE_THREAT;
        } else if("LEAVE_ALONE".equals(in_SecondActionValue)) {
            secondAction = LEAVE_ALONE;
        } else if("CLEAN_THREAT".equals(in_SecondActionValue)) {
            secondAction = CLEAN_THREAT;
        } else {
        	throw new ValidationException("UberReputationBasedAdvancedHeuristicsAction/SecondAction: invalid attribute value:"+in_SecondActionValue+"!");
        }
    }
    
    /**
     * The default is FALSE, but a null lockFirstAction is exported as no attribute at all, not as
     * "0".
     */
    public Boolean getDefLockFirstAction() {
    	return Boolean.FALSE;
    }
    
    public Boolean getOptLockFirstAction() {
        return this.lockFirstAction;
    }

    /**
     * Sets the value of field 'LockFirstAction'.
     * 
     * @param value the value of 'LockFirstAction'.
     */
    public void setOptLockFirstAction( Boolean value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockFirstAction = value;
    }
    
    /**
     * The default is ADMIN (code 0); the field itself stays null until set.
     */
    public Integer getDefApplyModeFirstAction() {
    	return ADMIN;
    }
    
    public Integer getOptApplyModeFirstAction() {
        return this.applyModeFirstAction;
    }
    
    /**
     * Only codes 0 ("ADMIN") and 1 ("USER") are valid; for example, a code of 3 set through
     * setOptApplyModeFirstAction throws here.
     */
    public String getOptApplyModeFirstActionValue() throws ValidationException  {
    	if(applyModeFirstAction == null) return null;
    	String str_apply_mode_first_action_value = null;
    	switch(applyModeFirstAction.intValue()) {
        	case 0:	str_apply_mode_first_action_value = "ADMIN";	break;
        	case 1:	str_apply_mode_first_action_value = "USER";	break;
        	default:	throw new ValidationException("UberReputationBasedAdvancedHeuristicsAction/ApplyModeFirstAction: invalid attribute value:"+applyModeFirstAction.intValue()+"!");
    	}
    	return str_apply_mode_first_action_value ;
    }
    
    /**
     * Sets the value of field 'ApplyModeFirstAction'.
     * 
     * @param value the value of 'ApplyModeFirstAction'.
     */
    public void setOptApplyModeFirstAction( Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeFirstAction = value;
    }
    
    /**
     * Accepts exactly "ADMIN" or "USER"; null clears the field, and anything else throws
     * ValidationException with the rejected text.
     */
    public void setOptApplyModeFirstActionValue(String in_ApplyModeFirstActionValue) throws ValidationException {
        if(isReadonly()) {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(in_ApplyModeFirstActionValue == null) {
            applyModeFirstAction = null;
        } else if("ADMIN".equals(in_ApplyModeFirstActionValue)) {
            applyModeFirstAction = ADMIN;
        } else if("USER".equals(in_ApplyModeFirstActionValue)) {
            applyModeFirstAction = USER;

        } else {
        	throw new ValidationException("UberReputationBasedAdvancedHeuristicsAction/ApplyModeFirstAction: invalid attribute value:"+in_ApplyModeFirstActionValue+"!");
        }
    }
    
    /**
     * The default is FALSE, matching the first lock flag.
     */
    public Boolean getDefLockSecondAction() {
    	return Boolean.FALSE;
    }
    public Boolean getOptLockSecondAction() {
        return this.lockSecondAction;
    }

    /**
     * Sets the value of field 'LockSecondAction'.
     * 
     * @param value the value of 'LockSecondAction'.
     */
    public void setOptLockSecondAction( Boolean value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockSecondAction = value;
    }
    
    /**
     * The default is ADMIN, the same as the first apply mode.
     */
    public Integer getDefApplyModeSecondAction() {
    	return ADMIN;
    }
    public Integer getOptApplyModeSecondAction() {
        return this.applyModeSecondAction;
    }
    
    /**
     * Mirrors the first apply-mode lookup: 0 gives "ADMIN", 1 gives "USER", and any other code
     * throws.
     */
    public String getOptApplyModeSecondActionValue()  throws ValidationException {
    	if(applyModeSecondAction == null) return null;
    	String str_apply_mode_second_action_value = null;
    	switch(applyModeSecondAction.intValue()) {
        	case 0:	str_apply_mode_second_action_value = "ADMIN";	break;
        	case 1:	str_apply_mode_second_action_value = "USER";	break;
        	default:	throw new ValidationException("UberReputationBasedAdvancedHeuristicsAction/ApplyModeSecondAction: invalid attribute value:"+applyModeSecondAction.intValue()+"!");
    	}
    	return str_apply_mode_second_action_value ;
    }
    
    /**
     * Sets the value of field 'ApplyModeSecondAction'.
     * 
     * @param value the value of 'ApplyModeSecondAction'.
     */
    public void setOptApplyModeSecondAction( Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeSecondAction = value;
    }
    
    /**
     * Exact, case-sensitive match against "ADMIN" and "USER"; null clears the field.
     */
    public void setOptApplyModeSecondActionValue(String in_ApplyModeSecondActionValue) throws ValidationException {
        if(isReadonly()) {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(in_ApplyModeSecondActionValue == null) {
            applyModeSecondAction = null;
        } else if("ADMIN".equals(in_ApplyModeSecondActionValue)) {
            applyModeSecondAction = ADMIN;
        } else if("USER".equals(in_ApplyModeSecondActionValue)) {
            applyModeSecondAction = USER;
        } else {
        	throw new ValidationException("UberReputationBasedAdvancedHeuristicsAction/ApplyModeSecondAction: invalid attribute value:"+in_ApplyModeSecondActionValue+"!");
        }
    }
    
    /**
     * Checks isReadonly before delegating to the inherited addChild, which places the object in
     * the children structure. The later getters read that structure from the 0x000500D9 group.
     */
    public void addDynaCat(DynaCat in_new_obj) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(in_new_obj);
    }
    
    /**
     * Same readonly guard, then inserts at the given position through the inherited addChild(int,
     * ...).
     */
    public void addDynaCat(int in_index, DynaCat in_new_obj) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(in_index, in_new_obj);
    }
    
    /**
     * Builds a fresh Vector on each call by casting every member of the 0x000500D9 group to
     * DynaCat. Adding to or removing from the returned Vector leaves the stored children
     * unchanged.
     */
    public Vector<DynaCat> getDynaCat() {
        Vector<DynaCat> obj_list = new Vector<DynaCat>();
        for(Transportable obj: children.get(Integer.valueOf(0x000500D9))) {
        	obj_list.add((DynaCat)obj);
        }
        return obj_list;
    }
    
    /**
     * Counts members of the same 0x000500D9 group that the constructor created; setReadonly uses
     * this count to walk the children.
     */
    public int getDynaCatCount() {
        ChildGroup childGroup = children.get(Integer.valueOf(0x000500D9));
        return childGroup.size();
    }
    /**
     * Fetches the child at an index from the group and casts it to DynaCat.
     */
    public DynaCat getDynaCat(int in_index) {
        ChildGroup childGroup = children.get(Integer.valueOf(0x000500D9));
        return (DynaCat)childGroup.get(in_index);
    }
    
    /**
     * Replaces the child at the index through the inherited setChild after the readonly guard.
     */
    public void setDynaCat(int in_index, DynaCat in_new_obj) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(in_index, in_new_obj);
    }
    /**
     * Delegates removal of the given object to the inherited removeChild.
     */
    public void removeDynaCat(DynaCat remove_object) {
    	removeChild(remove_object);
    }
    @Override
	public int getObjectType() {
        // Fixed numeric type identifier returned for this class.
        return 327896;
    }
    
    /**
     * Nothing to validate for this object.
     */
    @Override
    public void validate() throws ValidationException {
    }
    
    /**
     * Called by the SAX parsing code with each finished child object; only DynaCat instances are
     * attached, and any other type is silently ignored. Exceptions are wrapped in SAXException,
     * but the Error thrown by a readonly object is caught by neither clause and propagates
     * unchanged.
     */
    @Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	if(sonObject instanceof DynaCat) {
    		try {
    			addDynaCat((DynaCat)sonObject);	
    		} catch(RuntimeException re) {
    			throw new SAXException(re);
    		} catch(Exception e) {
    			throw new SAXException(e);
    		}
    	}
    }
    
    /**
     * Text content inside the element is discarded; this object carries data only in attributes
     * and children.
     */
    @Override
	public void putTextContent(String tContent) throws SAXException {
    }
    
    @Override
	public void initByAttributes(Attributes attris) throws SAXException {
    	// Reads the six attributes in a fixed order; an absent attribute leaves its field
    	// untouched. A bad enum name throws ValidationException, which is rethrown as
    	// SAXException, and fields set before it keep their new values.
    	try {
	        String str_firstaction = attris.getValue("FirstAction");
	        if(str_firstaction!=null) {
	        	setOptFirstActionValue(str_firstaction);
	        }
            
	        String str_secondaction = attris.getValue("SecondAction");
	        if(str_secondaction!=null) {
	        	setOptSecondActionValue(str_secondaction);
	        }
            
	        String str_lockfirstaction = attris.getValue("LockFirstAction");
	        if(str_lockfirstaction!=null) {
	        	// The lock flag is true only for the exact text "1"; "0", "true" or "yes" all
	        	// store FALSE rather than raising an error.
	        	lockFirstAction = "1".equals(str_lockfirstaction);
	        }
            
	        String str_applymodefirstaction = attris.getValue("ApplyModeFirstAction");
	        if(str_applymodefirstaction!=null) {
	        	setOptApplyModeFirstActionValue(str_applymodefirstaction);
	        }
            
	        String str_locksecondaction = attris.getValue("LockSecondAction");
	        if(str_locksecondaction!=null) {
	        	// Same "1"-only rule as LockFirstAction.
	        	lockSecondAction = "1".equals(str_locksecondaction);
	        }
            
	        String str_applymodesecondaction = attris.getValue("ApplyModeSecondAction");
	        if(str_applymodesecondaction!=null) {
	        	setOptApplyModeSecondActionValue(str_applymodesecondaction);
	        }
    	} catch(RuntimeException re) {
			throw new SAXException(re);
		} catch(Exception e) {
			throw new SAXException(e);
		}
    }
    
    
    @Override
    public void setReadonly() {
        // Marks this object first and then each DynaCat child, so after this call the add, set and
        // setter methods here and on the children throw Error.
        super.setReadonly();
        
        int objCnt = getDynaCatCount();
        for(int i=0; i<objCnt; i++) {
            DynaCat obj_DynaCat = getDynaCat(i);
            obj_DynaCat.setReadonly();
        }
    }
    
    /**
     * No integrity checks are needed for this object.
     */
    @Override
    public void checkIntegrity() throws SAXException {
    }
    
    @Override
	public void importFromElement(Element element) throws ValidationException {
    	// Rejects any element whose node name differs from the class name before touching any
    	// field.
    	if(!"UberReputationBasedAdvancedHeuristicsAction".equals(element.getNodeName())) {
    		throw new ValidationException("UberReputationBasedAdvancedHeuristicsAction: can't import element("+element.getNodeName()+")!");
    	}        
    	                
    	// Attributes are applied in the same order as initByAttributes; XMLHelper.getAttribute
    	// returning null means absent and the field keeps its current value.
    	String str_firstaction = XMLHelper.getAttribute(element, "FirstAction");
        if(str_firstaction!=null) {
        	setOptFirstActionValue(str_firstaction);
        }
                
        String str_secondaction = XMLHelper.getAttribute(element, "SecondAction");
        if(str_secondaction!=null) {
        	setOptSecondActionValue(str_secondaction);
        }
                
        String str_lockfirstaction = XMLHelper.getAttribute(element, "LockFirstAction");
        if(str_lockfirstaction!=null) {
        	// As in SAX parsing, only "1" yields TRUE and every other present value yields FALSE.
        	lockFirstAction = "1".equals(str_lockfirstaction);
        }
                
        String str_applymodefirstaction = XMLHelper.getAttribute(element, "ApplyModeFirstAction");
        if(str_applymodefirstaction!=null) {
        	setOptApplyModeFirstActionValue(str_applymodefirstaction);
        }
                
        String str_locksecondaction = XMLHelper.getAttribute(element, "LockSecondAction");
        if(str_locksecondaction!=null) {
        	lockSecondAction = "1".equals(str_locksecondaction);
        }
                
        String str_applymodesecondaction = XMLHelper.getAttribute(element, "ApplyModeSecondAction");
        if(str_applymodesecondaction!=null) {
        	setOptApplyModeSecondActionValue(str_applymodesecondaction);
        }
        
        // import children objects
        ArrayList<Element> v_childen = XMLHelper.getChildElementByName(element, "DynaCat");
        // Each DynaCat element is fully imported into a new object before being added; if one
        // fails, the attributes and the children added before it remain on this object.
        for(int i=0; i<v_childen.size(); i++) {
        	DynaCat dynaCatObj = new DynaCat();
        	dynaCatObj.importFromElement(v_childen.get(i));
			addDynaCat(dynaCatObj);
        }	
    }
    
    @Override
	public Element exportToElement(Document doc) throws ValidationException {
        // validate is empty here, so export relies on the ...Value getters to reject bad codes.
        validate();
        
        Element element = doc.createElement("UberReputationBasedAdvancedHeuristicsAction");
        
        String str_firstaction = null;
        // Only non-null fields become attributes; for example, firstAction = 1 produces
        // FirstAction="DELETE_THREAT", while a null field adds nothing.
        if(firstAction != null) {
        	str_firstaction = getOptFirstActionValue();
        	element.setAttribute("FirstAction", str_firstaction);
        }
                
        String str_secondaction = null;
        if(secondAction != null) {
        	str_secondaction = getOptSecondActionValue();
        	element.setAttribute("SecondAction", str_secondaction);
        }
                
        String str_lockfirstaction = null;
        if(lockFirstAction != null) {
        	// Booleans are written as "1" or "0", which is the form the import methods read back.
        	str_lockfirstaction = lockFirstAction.booleanValue()? "1" : "0";
        	element.setAttribute("LockFirstAction", str_lockfirstaction);
        }
                
        String str_applymodefirstaction = null;
        if(applyModeFirstAction != null) {
        	str_applymodefirstaction = getOptApplyModeFirstActionValue();
        	element.setAttribute("ApplyModeFirstAction", str_applymodefirstaction);
        }
                
        String str_locksecondaction = null;
        if(lockSecondAction != null) {
        	str_locksecondaction = lockSecondAction.booleanValue()? "1" : "0";
        	element.setAttribute("LockSecondAction", str_locksecondaction);
        }
                
        String str_applymodesecondaction = null;
        if(applyModeSecondAction != null) {
        	str_applymodesecondaction = getOptApplyModeSecondActionValue();
        	element.setAttribute("ApplyModeSecondAction", str_applymodesecondaction);
        }
        
        // Appends each child's own exported element in the order getChildren returns them.
        Vector<?> v = this.getChildren();
        for(int i=0; i<v.size(); i++) {
        	Transportable t = (Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }
    
    @Override
	public void doSerialize( OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // Builds the start tag as text; each attribute adds a trailing space, and the final
            // trim removes the last one before writing.
            StringBuffer strAttrs = new StringBuffer("<UberReputationBasedAdvancedHeuristicsAction ");
            
            String str_firstaction = null;
            if(firstAction != null) {
            	str_firstaction  = getOptFirstActionValue();
         	strAttrs.append("FirstAction=\"").append(str_firstaction ).append("\" ");
            }
                    
            String str_secondaction = null;
            if(secondAction != null) {
            	str_secondaction  = getOptSecondActionValue();
         	strAttrs.append("SecondAction=\"").append(str_secondaction ).append("\" ");
            }
                    
            String str_lockfirstaction = null;
            if(lockFirstAction != null) {
            	// Here the quotes and the trailing space are part of the chosen literal, unlike
            	// the enum attributes, which add them through separate appends.
            	str_lockfirstaction  = (lockFirstAction.booleanValue()? "\"1\" " : "\"0\" ");
            	strAttrs.append("LockFirstAction=").append(str_lockfirstaction );
            }
                    
            String str_applymodefirstaction = null;
            if(applyModeFirstAction != null) {
            	str_applymodefirstaction  = getOptApplyModeFirstActionValue();
         	strAttrs.append("ApplyModeFirstAction=\"").append(str_applymodefirstaction ).append("\" ");
            }
                    
            String str_locksecondaction = null;
            if(lockSecondAction != null) {
            	str_locksecondaction  = (lockSecondAction.booleanValue()? "\"1\" " : "\"0\" ");
            	strAttrs.append("LockSecondAction=").append(str_locksecondaction );
            }
                    
            String str_applymodesecondaction = null;
            if(applyModeSecondAction != null) {
            	str_applymodesecondaction  = getOptApplyModeSecondActionValue();
         	strAttrs.append("ApplyModeSecondAction=\"").append(str_applymodesecondaction ).append("\" ");
            }
            // Writes NameSpace only when nameSpace holds non-blank text; the constructor sets it
            // to "agent".
            if(nameSpace!=null && nameSpace.trim().length()>0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // With only firstAction = 0 set, this writes
            // <UberReputationBasedAdvancedHeuristicsAction FirstAction="QUARANTINE_THREAT"
            // NameSpace="agent" and leaves the tag open for the step below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With children, the tag is closed with '>', each child serializes itself, and an
            // explicit end tag follows; with none, the tag ends as self-closing "/>".
            if(cNum>0) {
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0; i<v.size(); i++) {
                	Transportable t = (Transportable)v.get(i);
                	t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</UberReputationBasedAdvancedHeuristicsAction>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IOException from the stream becomes a ValidationException that carries only its
            // message, so the original exception type and stack trace are lost.
            throw new ValidationException(e.getMessage());
        }
    }
    
    
}
