/*
 * Holds one configuration object made of two action codes, two lock flags and two apply-mode
 * codes, plus an ordered list of DynaCat children, and converts it to and from XML. Each option
 * field stays null until set, and only non-null fields are written out as attributes. Data comes
 * in through SAX, with initByAttributes followed by placeSonObject for each child, or from a DOM
 * element via importFromElement. It goes out through exportToElement or doSerialize. After
 * setReadonly, the setOpt methods, addDynaCat and setDynaCat throw an Error, and read-only is
 * pushed down to each current DynaCat child.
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

public class UberSecurityRisksAction extends AbstractSchema {
	
	/**
	 * Action codes shared by FirstAction and SecondAction. The numbers 0 to 3 must match the cases
	 * in both getOpt...Value switches and the names in both setOpt...Value parsers, so a new code
	 * needs all four places changed.
	 */
	public final static Integer QUARANTINE_THREAT = Integer.valueOf(0);
	
	public final static Integer DELETE_THREAT = Integer.valueOf(1);
	
	public final static Integer LEAVE_ALONE = Integer.valueOf(2);
	
	public final static Integer CLEAN_THREAT = Integer.valueOf(3);
	
	/**
	 * Apply-mode codes used by both apply-mode fields. ADMIN has the same value 0 as
	 * QUARANTINE_THREAT, so only the field a number sits in tells which set it belongs to.
	 */
	public final static Integer ADMIN = Integer.valueOf(0);
	
	public final static Integer USER = Integer.valueOf(1);
	
	private static final long serialVersionUID = 1L; 
	/**
	 * Null means unset: exportToElement and doSerialize leave the matching attribute out.
	 */
	private Integer firstAction;
	private Integer secondAction;
	private Boolean lockFirstAction;
	private Integer applyModeFirstAction;
	private Boolean lockSecondAction;
	private Integer applyModeSecondAction;
	

	public String getObjectTypeName() {
	    return "UberSecurityRisksAction";
	}
	/**
	 * The getDef methods only return a default (QUARANTINE_THREAT here, LEAVE_ALONE for the second
	 * action). Nothing in this class copies a default into a field.
	 */
	public Integer getDefFirstAction() {
		return QUARANTINE_THREAT;
	}
	public Integer getOptFirstAction() {
		return firstAction;
	}
	/**
	 * Turns the stored code into its attribute name, e.g. 3 gives CLEAN_THREAT. A code outside 0
	 * to 3 can be stored through setOptFirstAction(Integer) and is only caught here, which makes
	 * export fail with a ValidationException.
	 */
	public String getOptFirstActionValue() throws ValidationException {
		if(firstAction==null) return null;
		String s = null;
		switch(firstAction.intValue()) {
            case 0: s = "QUARANTINE_THREAT"; break;
		    case 1: s = "DELETE_THREAT"; break;
		    case 2: s = "LEAVE_ALONE"; break;
		    case 3: s = "CLEAN_THREAT"; break;
			default: throw new ValidationException("UberSecurityRisksAction/FirstAction: invalid attribute value:"+firstAction.intValue()+"!");
            }
		return s;
	}
	/**
	 * Stores the code without checking its range; only getOptFirstActionValue rejects a bad value
	 * later.
	 */
	public void setOptFirstAction(Integer value) {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		firstAction = value;
	}
	/**
	 * Inverse of getOptFirstActionValue. Matching is exact and case-sensitive, so "delete_threat"
	 * throws and leaves the field unchanged; null clears the field.
	 */
	public void setOptFirstActionValue(String value) throws ValidationException {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null) {
		    firstAction = null;
		    return;
	    }
		if("QUARANTINE_THREAT".equals(value)) firstAction = QUARANTINE_THREAT;
		else if("DELETE_THREAT".equals(value)) firstAction = DELETE_THREAT;
		else if("LEAVE_ALONE".equals(value)) firstAction = LEAVE_ALONE;
		else if("CLEAN_THREAT".equals(value)) firstAction = CLEAN_THREAT;
		else throw new ValidationException("UberSecurityRisksAction/FirstAction: invalid attribute value:"+value+"!");
	}
	public Integer getDefSecondAction() {
		return LEAVE_ALONE;
	}
	public Integer getOptSecondAction() {
		return secondAction;
	}
	/**
	 * Same mapping as getOptFirstActionValue, applied to SecondAction; for example 2 gives
	 * LEAVE_ALONE.
	 */
	public String getOptSecondActionValue() throws ValidationException {
		if(secondAction==null) return null;
		String s = null;
		switch(secondAction.intValue()) {
            case 0: s = "QUARANTINE_THREAT"; break;
		    case 1: s = "DELETE_THREAT"; break;
		    case 2: s = "LEAVE_ALONE"; break;
		    case 3: s = "CLEAN_THREAT"; break;
			default: throw new ValidationException("UberSecurityRisksAction/SecondAction: invalid attribute value:"+secondAction.intValue()+"!");
            }
		return s;
	}
	public void setOptSecondAction(Integer value) {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		secondAction = value;
	}
	/**
	 * Inverse of getOptSecondActionValue. An unknown name throws before the field is assigned, so
	 * the old value survives.
	 */
	public void setOptSecondActionValue(String value) throws ValidationException {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null) {
		    secondAction = null;
		    return;
	    }
		if("QUARANTINE_THREAT".equals(value)) secondAction = QUARANTINE_THREAT;
		else if("DELETE_THREAT".equals(value)) secondAction = DELETE_THREAT;
		else if("LEAVE_ALONE".equals(value)) secondAction = LEAVE_ALONE;
		else if("CLEAN_THREAT".equals(value)) secondAction = CLEAN_THREAT;
		else throw new ValidationException("UberSecurityRisksAction/SecondAction: invalid attribute value:"+value+"!");
	}
	/**
	 * Lock flags have no name mapping: in XML they are "1" for true and "0" for false, and the
	 * import and export methods convert them inline.
	 */
	public Boolean getDefLockFirstAction() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockFirstAction() {
		return lockFirstAction;
	}
	public void setOptLockFirstAction(Boolean value) {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		lockFirstAction = value;
	}
	public Integer getDefApplyModeFirstAction() {
		return ADMIN;
	}
	public Integer getOptApplyModeFirstAction() {
		return applyModeFirstAction;
	}
	/**
	 * Only 0 and 1 are valid apply-mode codes; e.g. 1 gives USER and 2 throws.
	 */
	public String getOptApplyModeFirstActionValue() throws ValidationException {
		if(applyModeFirstAction==null) return null;
		String s = null;
		switch(applyModeFirstAction.intValue()) {
            case 0: s = "ADMIN"; break;
		    case 1: s = "USER"; break;
			default: throw new ValidationException("UberSecurityRisksAction/ApplyModeFirstAction: invalid attribute value:"+applyModeFirstAction.intValue()+"!");
            }
		return s;
	}
	public void setOptApplyModeFirstAction(Integer value) {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeFirstAction = value;
	}
	/**
	 * Accepts only the exact names ADMIN or USER; null clears the field.
	 */
	public void setOptApplyModeFirstActionValue(String value) throws ValidationException {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null) {
		    applyModeFirstAction = null;
		    return;
	    }
		if("ADMIN".equals(value)) applyModeFirstAction = ADMIN;
		else if("USER".equals(value)) applyModeFirstAction = USER;
		else throw new ValidationException("UberSecurityRisksAction/ApplyModeFirstAction: invalid attribute value:"+value+"!");
	}
	public Boolean getDefLockSecondAction() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockSecondAction() {
		return lockSecondAction;
	}
	public void setOptLockSecondAction(Boolean value) {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		lockSecondAction = value;
	}
	public Integer getDefApplyModeSecondAction() {
		return ADMIN;
	}
	public Integer getOptApplyModeSecondAction() {
		return applyModeSecondAction;
	}
	/**
	 * Mirrors getOptApplyModeFirstActionValue for the second action's apply mode.
	 */
	public String getOptApplyModeSecondActionValue() throws ValidationException {
		if(applyModeSecondAction==null) return null;
		String s = null;
		switch(applyModeSecondAction.intValue()) {
            case 0: s = "ADMIN"; break;
		    case 1: s = "USER"; break;
			default: throw new ValidationException("UberSecurityRisksAction/ApplyModeSecondAction: invalid attribute value:"+applyModeSecondAction.intValue()+"!");
            }
		return s;
	}

	public void setOptApplyModeSecondAction(Integer value) {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeSecondAction = value;
	}

	public void setOptApplyModeSecondActionValue(String value) throws ValidationException {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null) {
		    applyModeSecondAction = null;
		    return;
	    }
		if("ADMIN".equals(value)) applyModeSecondAction = ADMIN;
		else if("USER".equals(value)) applyModeSecondAction = USER;
		else throw new ValidationException("UberSecurityRisksAction/ApplyModeSecondAction: invalid attribute value:"+value+"!");
	}

	/**
	 * Appends through the inherited addChild. The getDynaCat accessors read the children back from
	 * the group stored under key 327897.
	 */
	public void addDynaCat(DynaCat value) {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addDynaCat(int index, DynaCat value) {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector by casting each child in the group to DynaCat, so adding to or removing
	 * from the returned Vector does not change this object's children.
	 */
	public Vector<DynaCat> getDynaCat() {
		ChildGroup vect = children.get(327897);
		Vector<DynaCat> v = new Vector<DynaCat>();
		for(Transportable child : vect) {
			v.add((DynaCat)child);
		}
		return v;
	}

	public int getDynaCatCount() {
		ChildGroup childGroup = children.get(327897);
		return childGroup.size();
	}

	public DynaCat getDynaCat(int index) {
	    ChildGroup childGroup = children.get(327897);
	    return (DynaCat)childGroup.get(index);
	}

	public void setDynaCat(int index, DynaCat value) {
		if(isReadonly()) 
		    throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeDynaCat(DynaCat value) {
		removeChild(value);
	}

	/**
	 * Sets the namespace that doSerialize writes as NameSpace. It also registers the child group
	 * under key 327897, which every DynaCat accessor reads.
	 */
	public UberSecurityRisksAction() {
		nameSpace = "agent";
		children.put(327897, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public int getObjectType() {
	    return 327893;
	}

	/**
	 * No cross-field checks are made. Out-of-range codes only surface through the getOpt...Value
	 * switches during export.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Called for each parsed child object. Only DynaCat children are kept and other types are
	 * dropped without error; exceptions from adding are wrapped as SAXException for the parser.
	 */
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

	public void putTextContent(String contentObject) throws SAXException {
	}

	/**
	 * Absent attributes leave their fields untouched. A lock flag becomes true only for the exact
	 * string "1", so "true" and "0" both give false. A ValidationException from an unknown name
	 * comes back wrapped as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
		    String value;
		    value=attris.getValue("FirstAction");
		    if(value!=null) setOptFirstActionValue(value);
		    value=attris.getValue("SecondAction");
		    if(value!=null) setOptSecondActionValue(value);
		    value=attris.getValue("LockFirstAction");
		    // The lock flags are assigned directly rather than through their setters, so this step
		    // does not consult isReadonly.
		    if(value!=null) lockFirstAction = "1".equals(value);
		    value=attris.getValue("ApplyModeFirstAction");
		    if(value!=null) setOptApplyModeFirstActionValue(value);
		    value=attris.getValue("LockSecondAction");
		    if(value!=null) lockSecondAction = "1".equals(value);
		    value=attris.getValue("ApplyModeSecondAction");
		    if(value!=null) setOptApplyModeSecondActionValue(value);
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then walks the current DynaCat children so the whole subtree is
	 * read-only. Children are counted at call time.
	 */
	public void setReadonly() {
		super.setReadonly();
		for(int objCnt=getDynaCatCount(), i=0;i<objCnt;i++) 
		    getDynaCat(i).setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * DOM counterpart of initByAttributes. It checks the element name and applies the same
	 * attribute rules, then imports each DynaCat child element in order and appends it. If a child
	 * import fails, the attributes and any earlier children stay applied.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"UberSecurityRisksAction".equals(element.getNodeName()))
			throw new ValidationException("UberSecurityRisksAction: can't import element("+element.getNodeName()+")!");
		String value;
		value=XMLHelper.getAttribute(element, "FirstAction");
		if(value!=null) setOptFirstActionValue(value);
		value=XMLHelper.getAttribute(element, "SecondAction");
		if(value!=null) setOptSecondActionValue(value);
		value=XMLHelper.getAttribute(element, "LockFirstAction");
		if(value!=null) lockFirstAction = "1".equals(value);
		value=XMLHelper.getAttribute(element, "ApplyModeFirstAction");
		if(value!=null) setOptApplyModeFirstActionValue(value);
		value=XMLHelper.getAttribute(element, "LockSecondAction");
		if(value!=null) lockSecondAction = "1".equals(value);
		value=XMLHelper.getAttribute(element, "ApplyModeSecondAction");
		if(value!=null) setOptApplyModeSecondActionValue(value);
		ArrayList<Element> v;
		v=XMLHelper.getChildElementByName(element, "DynaCat");
		for(int i=0;i<v.size();i++) {
			DynaCat dynaCatObj;
			dynaCatObj = new DynaCat();
			dynaCatObj.importFromElement(v.get(i));
			addDynaCat(dynaCatObj);
		}
	}

	/**
	 * validate does nothing here; the getOpt...Value calls are what throw on out-of-range codes.
	 * Children are exported in their stored order, each through its own exportToElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("UberSecurityRisksAction");
		if(firstAction!=null) element.setAttribute("FirstAction", getOptFirstActionValue());
		if(secondAction!=null) element.setAttribute("SecondAction", getOptSecondActionValue());
		if(lockFirstAction!=null) element.setAttribute("LockFirstAction", lockFirstAction.booleanValue()?"1":"0");
		if(applyModeFirstAction!=null) element.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
		if(lockSecondAction!=null) element.setAttribute("LockSecondAction", lockSecondAction.booleanValue()?"1":"0");
		if(applyModeSecondAction!=null) element.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++) {
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the same element as UTF-8 text: non-null attributes first, then NameSpace if it has
	 * non-blank text. With no children the tag closes as "/>"; otherwise ">" is followed by each
	 * child's doSerialize output and a closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<UberSecurityRisksAction ");
			if(firstAction!=null) strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
			if(secondAction!=null) strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
			if(lockFirstAction!=null) strAttrs.append("LockFirstAction=").append(lockFirstAction.booleanValue()?"\"1\" ":"\"0\" ");
			if(applyModeFirstAction!=null) strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
			if(lockSecondAction!=null) strAttrs.append("LockSecondAction=").append(lockSecondAction.booleanValue()?"\"1\" ":"\"0\" ");
			if(applyModeSecondAction!=null) strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
    		if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim drops the space left after the last attribute, e.g. "<UberSecurityRisksAction
			// FirstAction=\"DELETE_THREAT\" " ends at the closing quote, so ">" or "/>" follows
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum>0) {
			    os_for_xml_generating.write('>');
			    closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else 
					os_for_xml_generating.write("</UberSecurityRisksAction>".getBytes("UTF-8"));
		}
		catch(java.io.IOException e){
			// Only the IOException's message is carried over into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
