/*
 * Holds one settings record with a required action code and two optional fields, a lock flag and
 * an apply mode, and moves it to and from XML. The action and the apply mode are stored as Integer
 * codes, and the ...Value methods translate them to and from the attribute names
 * LOG/QUARANTINE/DELETE and ADMIN/USER. Records are read either from SAX attributes by
 * initByAttributes or from a DOM element by importFromElement. They are written either as a DOM
 * element by exportToElement or as raw UTF-8 bytes by doSerialize, and both writers call validate
 * first. Once setReadonly has been called, every setter throws an Error.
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

public class BASHHighConfidence extends AbstractSchema {
	/**
	 * Codes for the action field; getHighConfidenceActionValue maps 0, 1 and 2 to these names and
	 * rejects any other code.
	 */
	public static final Integer LOG = Integer.valueOf(0);
	public static final Integer QUARANTINE = Integer.valueOf(1);
	public static final Integer DELETE = Integer.valueOf(2);
	/**
	 * Codes for the apply-mode field; they reuse 0 and 1, so a code only has meaning together with
	 * the field it sits in.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;
	//private attributes 
	private Integer highConfidenceAction;
	/**
	 * Null means the attribute is absent; on export it is written only when non-null, as "1" or
	 * "0".
	 */
	private Boolean lockHighConfidenceAction;
	private Integer applyModeHighConfidenceAction;


	// Constructor
	public BASHHighConfidence() {
		// nameSpace comes from AbstractSchema; doSerialize emits it as a NameSpace attribute,
		// while exportToElement does not.
		nameSpace = "agent";
	}

	/** Returns the element name of this object type. */
	public String getObjectTypeName() {
		return "BASHHighConfidence";
	} //getObjectTypeName()


	/**
       getDef[FieldName]()
       Return: default value of the field, of the same type as the setter parameter.
	 **/
	public Integer getDefHighConfidenceAction() {
		// Only reports the default; the field itself stays null until a setter or parser assigns
		// it.
		return QUARANTINE;
	}

	public Integer getHighConfidenceAction() {
		return this.highConfidenceAction;
	}
	
	public String getHighConfidenceActionValue() throws ValidationException {
		if (this.highConfidenceAction==null) {
		   	return null;
		}
		String value_ = null;
		// The stored Integer is not range-checked when it is set, so a bad code surfaces here:
		// after setHighConfidenceAction(5) this throws a ValidationException naming 5.
		switch (this.highConfidenceAction.intValue()) {
		    case 0:
		       value_ = "LOG";
		       break;
		    case 1:
		       value_ = "QUARANTINE";
		       break;
		    case 2:
		       value_ = "DELETE";
		       break;
		    default:
		       throw new ValidationException("BASHHighConfidence/HighConfidenceAction: invalid attribute value:"+this.highConfidenceAction.intValue()+"!");
		}
		return value_;
	}

	/**
	 * Accepts any Integer, including null and codes outside 0..2; validate and the Value getter
	 * catch those later.
	 */
	public void setHighConfidenceAction(final Integer _val) {
		if (this.isReadonly()) {
			// An unchecked Error, not a ValidationException, so callers that catch only
			// ValidationException will not handle it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.highConfidenceAction=_val;
	}
	
	public void setHighConfidenceActionValue(final String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Matching is exact and case-sensitive; "log" or null fall to the else branch and throw,
		// so unlike the apply-mode Value setter this one cannot clear the field.
		if ("LOG".equals(value)) {
			this.highConfidenceAction=LOG;
		}else if ("QUARANTINE".equals(value)) {
			this.highConfidenceAction=QUARANTINE;
		}else if ("DELETE".equals(value)) {
			this.highConfidenceAction=DELETE;
		}else {
		    throw new ValidationException("BASHHighConfidence/HighConfidenceAction: invalid attribute value:"+value+"!");
		}
	}

	public Boolean getDefLockHighConfidenceAction() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockHighConfidenceAction() {
		return this.lockHighConfidenceAction;
	}

	/**
	 * Passing null clears the flag, so it is left out on the next export.
	 */
	public void setOptLockHighConfidenceAction(final Boolean _val) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockHighConfidenceAction=_val;
	}

	public Integer getDefApplyModeHighConfidenceAction() {
		return ADMIN;
	}

	public Integer getOptApplyModeHighConfidenceAction() {
		return this.applyModeHighConfidenceAction;
	}
	
	/**
	 * Uses the same scheme as the action field: 0 becomes ADMIN, 1 becomes USER, and any other
	 * code throws.
	 */
	public String getOptApplyModeHighConfidenceActionValue() throws ValidationException {
		if (this.applyModeHighConfidenceAction==null) {
		    return null;	
		}
		String value_ = null;
		switch (this.applyModeHighConfidenceAction.intValue()) {
		    case 0:
		       value_ = "ADMIN";
		       break;
		    case 1:
		       value_ = "USER";
		       break;
		    default:
		       throw new ValidationException("BASHHighConfidence/ApplyModeHighConfidenceAction: invalid attribute value:"+this.applyModeHighConfidenceAction.intValue()+"!");
		}
		return value_;
	}

	public void setOptApplyModeHighConfidenceAction(final Integer _val) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeHighConfidenceAction=_val;
	}

	public void setOptApplyModeHighConfidenceActionValue(final String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears the optional field instead of being rejected, which drops the attribute from
		// later exports.
		if (value==null) {
		    this.applyModeHighConfidenceAction=null;
            return;	
		}
		if ("ADMIN".equals(value)) {
			this.applyModeHighConfidenceAction=ADMIN;
		}else if ("USER".equals(value)) {
			this.applyModeHighConfidenceAction=USER;
		}else {
		    throw new ValidationException("BASHHighConfidence/ApplyModeHighConfidenceAction: invalid attribute value:"+value+"!");
		}
	}



	//  interface Transportable
	/**
	   Get object type.
	**/
	public int getObjectType() {
		return 327911;
	} //getObjectType

	/**
	  Checks that the required attributes are set.
	**/
	public void validate() throws ValidationException {
		// Only the action is required; the lock flag and the apply mode may stay null. Presence is
		// checked here, but the range of the code is not.
		if (this.highConfidenceAction==null) {
		    throw new ValidationException("BASHHighConfidence/HighConfidenceAction: attribute is required!");
		}
		return;
	}

	// Serialization & Parsering Support
	/** 
	 * put a son object to me; this object takes no sub-elements.
	 * @param sonObject the son
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	    // Sub-elements handed over during parsing are discarded.
	    return;
	}

	/** 
	 * put tag content to me; this object ignores text content.
	 */
	public void putTextContent(String tContent) throws SAXException {
	    // Text between the tags is ignored.
	    return;
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		// Every failure, checked or unchecked, is rethrown as a SAXException wrapping the
		// original, to fit the parser callback signature.
		try {
			// The required attribute is read and converted first, so a missing or unknown action
			// fails before any optional field is touched.
			String value=attris.getValue("HighConfidenceAction");
		    if (value==null) {
		       throw new ValidationException("BASHHighConfidence/HighConfidenceAction: attribute is required!");
		    }
		    this.setHighConfidenceActionValue(value);
		    value=attris.getValue("LockHighConfidenceAction");
		    if (value==null) {
		    }else {
			    // Any value other than exactly "1", such as "true" or "0", yields false.
			    this.lockHighConfidenceAction=("1".equals(value));
		    }
		    value=attris.getValue("ApplyModeHighConfidenceAction");
		    if (value==null) {
		    }else {
			    // If this throws, the action and the lock flag have already been assigned, so a
			    // failed parse leaves the object partly updated.
			    this.setOptApplyModeHighConfidenceActionValue(value);
		    }
		}catch (RuntimeException e_) {
			// Be consequence with parser's type: allow any check exception by reformat them 
			// to be SAXException. 
			throw new SAXException(e_);
		}catch (Exception e_) {
			// Be consequence with parser's type: allow any check exception by reformat them 
			// to be SAXException. 
			throw new SAXException(e_);
		}	
	}

	/**
	 * Set the object is readonly, can't be changed after set to the status.
	 */
	public void setReadonly() {
	    // Only delegates; the readonly state lives in AbstractSchema.
	    super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
	    return;
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly; a differently named element is rejected before any
		// field changes.
		if (!"BASHHighConfidence".equals(element.getNodeName())) {
		    throw new ValidationException("BASHHighConfidence: can't import element("+element.getNodeName()+")!");
		}
		// Follows the same order as initByAttributes, but throws ValidationException directly
		// instead of wrapping it.
		String value=XMLHelper.getAttribute(element,"HighConfidenceAction");
		if (value==null) {
		    throw new ValidationException("BASHHighConfidence/HighConfidenceAction: attribute is required!");
		}
		this.setHighConfidenceActionValue(value);
	    value=XMLHelper.getAttribute(element,"LockHighConfidenceAction");
	    if (value==null) {
	    }else {
		    this.lockHighConfidenceAction=("1".equals(value));
	    }
	    value=XMLHelper.getAttribute(element,"ApplyModeHighConfidenceAction");
	    if (value==null) {
	    }else {
		    this.setOptApplyModeHighConfidenceActionValue(value);
	    }
	}

	/**
	 * Validation runs before anything is built, so a record lacking the action never produces an
	 * element, and the following action null check always passes.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		//To validate myself firstly
		this.validate();
		//To export my self:
		Element element = doc.createElement("BASHHighConfidence");
		if (this.highConfidenceAction!=null) {
		   element.setAttribute("HighConfidenceAction",getHighConfidenceActionValue());
		}
		if (this.lockHighConfidenceAction!=null) {
		   if (this.lockHighConfidenceAction.booleanValue()) {
			   element.setAttribute("LockHighConfidenceAction","1");
		   }else{
			   element.setAttribute("LockHighConfidenceAction","0");
		   }
		}
		if (this.applyModeHighConfidenceAction!=null) {
		   element.setAttribute("ApplyModeHighConfidenceAction",getOptApplyModeHighConfidenceActionValue());
		}
		// only go through specified sons:
		Vector v = this.getChildren();
		// Children are exported recursively in list order and appended under this element; parsing
		// adds none, since placeSonObject drops them.
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

    // define object'full XML string context, which contains object's context attributes and sub-objects' context
	/** 
	  * Writes this object and its children as UTF-8 XML to the given stream.
	  **/
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Attributes are collected in a buffer and written in one call, so a failing Value getter
        // throws before any bytes reach the stream.
        try{
           //To validate myself firstly
           this.validate();
	       //To export my self (firstly be myself tag attributes):
	       StringBuffer strAttrs = new StringBuffer("<BASHHighConfidence ");
		   if (this.highConfidenceAction!=null) {
		      strAttrs.append("HighConfidenceAction=\"").append(getHighConfidenceActionValue()).append("\" ");
		   }
		   if (this.lockHighConfidenceAction!=null) {
		      if (this.lockHighConfidenceAction.booleanValue()) {
			      strAttrs.append("LockHighConfidenceAction=").append("\"1\" ");
		      }else{
			      strAttrs.append("LockHighConfidenceAction=").append("\"0\" ");
		      }
		   }
		   if (this.applyModeHighConfidenceAction!=null) {
		      strAttrs.append("ApplyModeHighConfidenceAction=\"").append(getOptApplyModeHighConfidenceActionValue()).append("\" ");
		   }
		   // A null, empty or whitespace-only namespace is left out.
		   if (this.nameSpace==null || this.nameSpace.trim().length()<=0) {
		   }else {
             strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");	
		   }
		   { os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); }
		   // Each attribute ends with a space, which the trim removes; the tag is left open here.
		   // For example, action 1, lock true and namespace "agent" give <BASHHighConfidence
		   // HighConfidenceAction="QUARANTINE" LockHighConfidenceAction="1" NameSpace="agent"/>.
		   boolean closed = false;
		   // only go through specified sons:
		   Vector v = this.getChildren();
		   int cNum = v.size();
		   if (cNum>0) {
			   // A single byte is enough, because '>' is ASCII and encodes the same way in UTF-8.
			   os_for_xml_generating.write('>');
			   closed = true;
		       for (int i=0;i<v.size();i++) {
			       Transportable t = (Transportable)v.get(i);
			       t.doSerialize(os_for_xml_generating);
		       }
		   }
		   // With no children the tag closes itself; otherwise a matching end tag follows the
		   // children's output.
		   if (!closed) {
			   os_for_xml_generating.write("/>".getBytes("UTF-8"));
		   }else {
			   os_for_xml_generating.write("</BASHHighConfidence>".getBytes("UTF-8"));
		   }
		} catch(IOException e) {
	       // Only the message is kept, and any bytes already written stay in the stream.
	       throw new ValidationException(e.getMessage());
		}
    }
}
