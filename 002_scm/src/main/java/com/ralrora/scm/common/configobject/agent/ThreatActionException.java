/*
 * Represents one per-threat action setting in the agent namespace: the first and second action,
 * whether each is locked, and each one's apply mode, plus an optional PVID, threat category and
 * threat name. Every field is a nullable wrapper where null means the attribute is absent; the
 * getDef* methods report a default but never fill it in. Action and apply-mode codes are stored as
 * Integers and converted to and from their names by the *Value getters and setters. The SAX reader
 * initByAttributes, the DOM reader importFromElement and both writers, exportToElement and
 * doSerialize, share those conversions. Guarded setters throw an Error while isReadonly() is true.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ThreatActionException extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Codes 0 to 3 for the two action fields; the *ActionValue methods map them to these same
	 * names. ADMIN and USER below reuse 0 and 1 for the apply-mode fields, so a bare Integer does
	 * not say which set it belongs to.
	 */
	public static final Integer QUARANTINE_THREAT=Integer.valueOf(0);
	public static final Integer DELETE_THREAT=Integer.valueOf(1);
	public static final Integer LEAVE_ALONE=Integer.valueOf(2);
	public static final Integer CLEAN_THREAT=Integer.valueOf(3);
	public static final Integer ADMIN=Integer.valueOf(0);
	public static final Integer USER=Integer.valueOf(1);
	private Long pVID;
	private Integer firstAction;
	private Integer secondAction;
	private Boolean lockFirstAction;
	private Integer applyModeFirstAction;
	private Boolean lockSecondAction;
	private Integer applyModeSecondAction;
	private Long threatCategory;
	/**
	 * The constructor presets nameSpace to "agent", which doSerialize later writes as the
	 * NameSpace attribute.
	 */
	private String threatName;	public ThreatActionException() {
		nameSpace="agent";
	}
	public String getObjectTypeName() {
		return "ThreatActionException";
	}
	public Long getOptPVID() {
		return pVID;
	}
	public void setOptPVID(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		pVID=value;
	}
	/**
	 * Only reports the default. getOptFirstAction still returns null when unset, and neither
	 * writer puts this default in its place.
	 */
	public Integer getDefFirstAction() {
		return QUARANTINE_THREAT;
	}
	public Integer getOptFirstAction() {
		return firstAction;
	}
	/**
	 * Maps the stored code to its name, for example 1 gives "DELETE_THREAT", and null maps to
	 * null. setOptFirstAction accepts any Integer unchecked, so a code outside 0 to 3 only throws
	 * here, for example during export.
	 */
	public String getOptFirstActionValue() throws ValidationException {
		if (firstAction==null)
			return null;
		String s=null;
		switch (firstAction.intValue()) {
		    case 0:
				s="QUARANTINE_THREAT";
				break;
		    case 1:
				s="DELETE_THREAT";
				break;
		    case 2:
				s="LEAVE_ALONE";
				break;
		    case 3:
				s="CLEAN_THREAT";
				break;
		    default:
				throw new ValidationException("ThreatActionException/FirstAction: invalid attribute value:"+firstAction.intValue()+"!");
		}
		return s;
	}
	public void setOptFirstAction(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		firstAction=value;
	}
	/**
	 * Inverse of getOptFirstActionValue, and null clears the field. Matching is exact and
	 * case-sensitive, so "delete_threat" is rejected with a ValidationException.
	 */
	public void setOptFirstActionValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null)
			firstAction=null;
		else {
			if ("QUARANTINE_THREAT".equals(value))
				firstAction=QUARANTINE_THREAT;
			else if ("DELETE_THREAT".equals(value))
				firstAction=DELETE_THREAT;
			else if ("LEAVE_ALONE".equals(value))
				firstAction=LEAVE_ALONE;
			else if ("CLEAN_THREAT".equals(value))
				firstAction=CLEAN_THREAT;
			else
				throw new ValidationException("ThreatActionException/FirstAction: invalid attribute value:"+value+"!");
		}
	}
	/**
	 * The two defaults differ: a missing second action means LEAVE_ALONE, while a missing first
	 * action means QUARANTINE_THREAT.
	 */
	public Integer getDefSecondAction() {
		return LEAVE_ALONE;
	}
	public Integer getOptSecondAction() {
		return secondAction;
	}
	/**
	 * Same mapping as the first action. The error message names SecondAction so the two failures
	 * can be told apart.
	 */
	public String getOptSecondActionValue() throws ValidationException {
		if (secondAction==null)
			return null;
		String s=null;
		switch (secondAction.intValue()) {
		    case 0:
				s="QUARANTINE_THREAT";
				break;
		    case 1:
				s="DELETE_THREAT";
				break;
		    case 2:
				s="LEAVE_ALONE";
				break;
		    case 3:
				s="CLEAN_THREAT";
				break;
		    default:
				throw new ValidationException("ThreatActionException/SecondAction: invalid attribute value:"+secondAction.intValue()+"!");
		}
		return s;
	}
	public void setOptSecondAction(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		secondAction=value;
	}
	public void setOptSecondActionValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null)
			secondAction=null;
		else {
			if ("QUARANTINE_THREAT".equals(value))
				secondAction=QUARANTINE_THREAT;
			else if ("DELETE_THREAT".equals(value))
				secondAction=DELETE_THREAT;
			else if ("LEAVE_ALONE".equals(value))
				secondAction=LEAVE_ALONE;
			else if ("CLEAN_THREAT".equals(value))
				secondAction=CLEAN_THREAT;
			else
				throw new ValidationException("ThreatActionException/SecondAction: invalid attribute value:"+value+"!");
		}
	}
	/**
	 * Both lock flags default to false. When read from XML, only the text "1" counts as true.
	 */
	public Boolean getDefLockFirstAction() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockFirstAction() {
		return lockFirstAction;
	}
	public void setOptLockFirstAction(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		lockFirstAction=value;
	}
	public Integer getDefApplyModeFirstAction() {
		return ADMIN;
	}
	public Integer getOptApplyModeFirstAction() {
		return applyModeFirstAction;
	}
	/**
	 * Only 0 (ADMIN) and 1 (USER) are accepted. A stored 2, for example, throws a
	 * ValidationException rather than returning null.
	 */
	public String getOptApplyModeFirstActionValue() throws ValidationException {
		if (applyModeFirstAction==null)
			return null;
		String s=null;
		switch (applyModeFirstAction.intValue()) {
		    case 0:
				s="ADMIN";
				break;
		    case 1:
				s="USER";
				break;
		    default:
				throw new ValidationException("ThreatActionException/ApplyModeFirstAction: invalid attribute value:"+applyModeFirstAction.intValue()+"!");
		}
		return s;
	}
	public void setOptApplyModeFirstAction(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeFirstAction=value;
	}
	/**
	 * Exact, case-sensitive match on "ADMIN" or "USER"; null clears the field and any other text
	 * throws.
	 */
	public void setOptApplyModeFirstActionValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null)
			applyModeFirstAction=null;
		else {
			if ("ADMIN".equals(value))
				applyModeFirstAction=ADMIN;
			else if ("USER".equals(value))
				applyModeFirstAction=USER;
			else
				throw new ValidationException("ThreatActionException/ApplyModeFirstAction: invalid attribute value:"+value+"!");
		}
	}
	public Boolean getDefLockSecondAction() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockSecondAction() {
		return lockSecondAction;
	}
	public void setOptLockSecondAction(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		lockSecondAction=value;
	}
	public Integer getDefApplyModeSecondAction() {
		return ADMIN;
	}
	public Integer getOptApplyModeSecondAction() {
		return applyModeSecondAction;
	}
	/**
	 * Same two-code mapping as the first action's apply mode, checked separately because each
	 * field is set independently.
	 */
	public String getOptApplyModeSecondActionValue() throws ValidationException {
		if (applyModeSecondAction==null)
			return null;
		String s=null;
		switch (applyModeSecondAction.intValue()) {
		    case 0:
				s="ADMIN";
				break;
		    case 1:
				s="USER";
				break;
		    default:
				throw new ValidationException("ThreatActionException/ApplyModeSecondAction: invalid attribute value:"+applyModeSecondAction.intValue()+"!");
		}
		return s;
	}
	public void setOptApplyModeSecondAction(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeSecondAction=value;
	}
	public void setOptApplyModeSecondActionValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null)
			applyModeSecondAction=null;
		else {
			if ("ADMIN".equals(value))
				applyModeSecondAction=ADMIN;
			else if ("USER".equals(value))
				applyModeSecondAction=USER;
			else
				throw new ValidationException("ThreatActionException/ApplyModeSecondAction: invalid attribute value:"+value+"!");
		}
	}
	public Long getOptThreatCategory() {
		return threatCategory;
	}
	public void setOptThreatCategory(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		threatCategory=value;
	}
	public String getOptThreatName() {
		return threatName;
	}
	public void setOptThreatName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		threatName=value;
	}
	public int getObjectType() {
		return 327891;
	}
	public void validate() throws ValidationException {
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * SAX counterpart of importFromElement. Attributes are read in a fixed order and each one
	 * present overwrites its field. Numeric attributes go through Long.valueOf, so "12a" for PVID
	 * fails with a ValidationException naming the attribute. Every RuntimeException or checked
	 * exception, including those ValidationExceptions, is rewrapped as a SAXException for the
	 * parser. An Error thrown by a read-only setter is not caught and passes straight through.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
        try {
    		String value=null;
            value = attris.getValue("PVID");
            if (value != null) {
                try {
                    pVID=Long.valueOf(value);
                }
            catch (RuntimeException e) {
                throw new ValidationException("ThreatActionException/PVID: invalid attribute value:"+value+"! "+e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("ThreatActionException/PVID: invalid attribute value:"+value+"! "+e.getMessage());
            }
            }
    		value=attris.getValue("FirstAction");
    		if (value!=null)
    			setOptFirstActionValue(value);
    		value=attris.getValue("SecondAction");
    		if (value!=null)
    			setOptSecondActionValue(value);
    		// A present lock attribute is true only for the exact text "1"; "0", "true" or "" all
    		// give false, never null.
    		value=attris.getValue("LockFirstAction");
    		if (value!=null)
    			lockFirstAction="1".equals(value);
    		value=attris.getValue("ApplyModeFirstAction");
    		if (value!=null)
    			setOptApplyModeFirstActionValue(value);
    		value=attris.getValue("LockSecondAction");
    		if (value!=null)
    			lockSecondAction="1".equals(value);
    		value=attris.getValue("ApplyModeSecondAction");
    		if (value!=null)
    			setOptApplyModeSecondActionValue(value);
    		// The whole try statement is the body of the if, so parsing is skipped when
    		// ThreatCategory is absent.
    		value=attris.getValue("ThreatCategory");
    		if (value!=null)
                try {
                    threatCategory = Long.valueOf(value);
                }
            catch (RuntimeException e) {
                throw new ValidationException("ThreatActionException/ThreatCategory: invalid attribute value:"+value+"! "+e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("ThreatActionException/ThreatCategory: invalid attribute value:"+value+"! "+e.getMessage());
            }
            // ThreatName is stored as given, with no check or conversion.
            value = attris.getValue("ThreatName");
            if (value != null) {
                this.threatName = value;
            }
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
	}
	public void setReadonly() {
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * DOM counterpart of initByAttributes with the same attributes and rules, but errors stay
	 * ValidationExceptions instead of being wrapped. The element name must be exactly
	 * ThreatActionException. Where XMLHelper.getAttribute yields null, the field is left
	 * untouched, so importing into an already populated object merges values rather than resetting
	 * them.
	 */
	public void importFromElement(Element element) throws ValidationException {
        String value;
		if (!"ThreatActionException".equals(element.getNodeName()))
			throw new ValidationException("ThreatActionException: can't import element("+element.getNodeName()+")!");
		value=XMLHelper.getAttribute(element,"PVID");
		if (value!=null) {
            try {
                pVID=Long.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("ThreatActionException/PVID: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
		value=XMLHelper.getAttribute(element,"FirstAction");
		if (value!=null)
			setOptFirstActionValue(value);
		value=XMLHelper.getAttribute(element,"SecondAction");
		if (value!=null)
			setOptSecondActionValue(value);
		value=XMLHelper.getAttribute(element,"LockFirstAction");
		if (value!=null)
			lockFirstAction="1".equals(value);
		value=XMLHelper.getAttribute(element,"ApplyModeFirstAction");
		if (value!=null)
			setOptApplyModeFirstActionValue(value);
		value=XMLHelper.getAttribute(element,"LockSecondAction");
		if (value!=null)
			lockSecondAction="1".equals(value);
		value=XMLHelper.getAttribute(element,"ApplyModeSecondAction");
		if (value!=null)
			setOptApplyModeSecondActionValue(value);
		value=XMLHelper.getAttribute(element,"ThreatCategory");
		if (value!=null) {
            try {
                threatCategory=Long.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("ThreatActionException/ThreatCategory: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
		value=XMLHelper.getAttribute(element,"ThreatName");
		if (value!=null) {
			threatName=value;
        }
	}
	/**
	 * Emits only non-null fields, so absent values stay absent on a round trip. Lock flags become
	 * "1" or "0", and codes become names through the *Value getters, which throw on codes out of
	 * range. Any children held by the base class are appended after the attributes.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element=doc.createElement("ThreatActionException");
		if (pVID!=null)
			element.setAttribute("PVID",pVID.toString());
		if (firstAction!=null)
			element.setAttribute("FirstAction",getOptFirstActionValue());
		if (secondAction!=null)
			element.setAttribute("SecondAction",getOptSecondActionValue());
		if (lockFirstAction!=null)
			element.setAttribute("LockFirstAction",lockFirstAction.booleanValue() ? "1" : "0");
		if (applyModeFirstAction!=null)
			element.setAttribute("ApplyModeFirstAction",getOptApplyModeFirstActionValue());
		if (lockSecondAction!=null)
			element.setAttribute("LockSecondAction",lockSecondAction.booleanValue() ? "1" : "0");
		if (applyModeSecondAction!=null)
			element.setAttribute("ApplyModeSecondAction",getOptApplyModeSecondActionValue());
		if (threatCategory!=null)
			element.setAttribute("ThreatCategory",threatCategory.toString());
		if (threatName!=null)
			element.setAttribute("ThreatName",threatName);
		Vector<?> v=getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * Builds the start tag by hand in a fixed order: PVID, FirstAction, SecondAction,
	 * LockFirstAction, ApplyModeFirstAction, LockSecondAction, ApplyModeSecondAction,
	 * ThreatCategory, ThreatName, NameSpace. With firstAction 1, lockFirstAction true, nothing
	 * else set and no children, it writes <ThreatActionException FirstAction="DELETE_THREAT"
	 * LockFirstAction="1" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<ThreatActionException ");
			if (pVID!=null)
				strAttrs.append("PVID=\"").append(pVID.toString()).append("\" ");
			if (firstAction!=null)
				strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
			if (secondAction!=null)
				strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
			if (lockFirstAction!=null)
				strAttrs.append("LockFirstAction=").append(lockFirstAction.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeFirstAction!=null)
				strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
			if (lockSecondAction!=null)
				strAttrs.append("LockSecondAction=").append(lockSecondAction.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeSecondAction!=null)
				strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
			if (threatCategory!=null)
				strAttrs.append("ThreatCategory=\"").append(threatCategory.toString()).append("\" ");
			// Only the free-text name passes through checkXMLContent. The other values are numbers
			// or fixed names and are written as they are.
			if (threatName!=null)
				strAttrs.append("ThreatName=\"").append(checkXMLContent(threatName)).append("\" ");
			if (nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Trimming drops the last attribute's trailing space before ">" or "/>" is appended.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v=getChildren();
			int cNum=v.size();
			if (cNum > 0) {
				os_for_xml_generating.write((int)'>');
				closed=true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children the tag self-closes; otherwise this explicit end tag matches the
			// '>' written above.
			if (!closed)
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</ThreatActionException>").getBytes("UTF-8"));
		}
		catch (IOException e) {
			// Only the message is kept; the IOException itself is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
