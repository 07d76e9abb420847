/*
 * Holds one settings record with a required action code and five optional fields: a lock flag and
 * an apply mode for the action, plus an on/off flag, a lock flag and an apply mode for the
 * aggressive mode. The ...Value methods translate Integer codes to and from the names
 * LOG/QUARANTINE/DELETE/DISABLED and ADMIN/USER, and Boolean fields travel as "1" or "0". Records
 * are read from SAX attributes or from a DOM element, and written as a DOM element or as raw UTF-8
 * bytes, with validate run before each write. Once setReadonly has been called, every setter
 * throws an Error.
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

public class BASHLowConfidence extends AbstractSchema {
	/**
	 * Action codes 0 to 3; DISABLED, code 3, is the only one the default getter can pick in place
	 * of LOG.
	 */
	public static final Integer LOG = Integer.valueOf(0);
	public static final Integer QUARANTINE = Integer.valueOf(1);
	public static final Integer DELETE = Integer.valueOf(2);
	public static final Integer DISABLED = Integer.valueOf(3);
	/**
	 * Apply-mode codes, shared by both apply-mode fields; they overlap the action codes
	 * numerically, so a code is read only against its own field.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;
	//private attributes 
	private Integer lowConfidenceAction;
	/**
	 * Null means the attribute is absent; it is exported only when non-null, as "1" or "0".
	 */
	private Boolean lockLowConfidenceAction;
	/**
	 * Holds ADMIN or USER for the action; optional, so null is allowed and skipped on export.
	 */
	private Integer applyModeLowConfidenceAction;
	/**
	 * These three fields form a second setting independent of the action: the flag itself, its
	 * lock and its apply mode, all optional.
	 */
	private Boolean enableAggressiveMode;
	private Boolean lockEnableAggressiveMode;
	private Integer applyModeAggressiveMode;


	// Constructor
	public BASHLowConfidence() {
		// doSerialize writes this as a NameSpace attribute; exportToElement ignores it.
		nameSpace = "agent";
	}

	/** Returns the element name of this object type. */
	public String getObjectTypeName() {
		return "BASHLowConfidence";
	} //getObjectTypeName()


	/**
       getDef[FieldName]()
       Return: default value of the field, of the same type as the setter parameter.
	 **/
	public Integer getDefLowConfidenceAction() {
	    // For SEP-SB, defult to DISABLED. 
		String productType=System.getProperty("Spc.Product.Type", "");
		// The system property is read on every call, so changing it at runtime changes the result.
		// An unset property reads as the empty string and falls through to LOG (0); only an exact
		// match on the tested string returns DISABLED (3). The field itself is never filled from
		// this.
		if ("SEPSB".equals(productType)) {
			return DISABLED;
		}
		 // Otherwise, default to LOG. 
		
		return LOG;
	}

	public Integer getLowConfidenceAction() {
		return this.lowConfidenceAction;
	}
	
	public String getLowConfidenceActionValue() throws ValidationException {
		if (this.lowConfidenceAction==null) {
		   	return null;
		}
		String value_ = null;
		// The code is range-checked only here, not in the Integer setter; for example, after
		// setLowConfidenceAction(7) this throws a ValidationException naming 7.
		switch (this.lowConfidenceAction.intValue()) {
		    case 0:
		       value_ = "LOG";
		       break;
		    case 1:
		       value_ = "QUARANTINE";
		       break;
		    case 2:
		       value_ = "DELETE";
		       break;
		    // The extra case that the high-confidence record lacks; a DISABLED code round-trips as
		    // the name "DISABLED".
		    case 3:
		       value_ = "DISABLED";
		       break;
		    default:
		       throw new ValidationException("BASHLowConfidence/LowConfidenceAction: invalid attribute value:"+this.lowConfidenceAction.intValue()+"!");
		}
		return value_;
	}

	/**
	 * Accepts any Integer, including null and codes outside 0..3; validate and the Value getter
	 * catch those later.
	 */
	public void setLowConfidenceAction(final Integer _val) {
		if (this.isReadonly()) {
			// Throws an unchecked Error, not a ValidationException, so a catch of
			// ValidationException will not handle it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lowConfidenceAction=_val;
	}
	
	public void setLowConfidenceActionValue(final String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Matching is exact and case-sensitive; null or "Disabled" reach the else branch and
		// throw, so this setter cannot clear the required field.
		if ("LOG".equals(value)) {
			this.lowConfidenceAction=LOG;
		}else if ("QUARANTINE".equals(value)) {
			this.lowConfidenceAction=QUARANTINE;
		}else if ("DELETE".equals(value)) {
			this.lowConfidenceAction=DELETE;
		}else if ("DISABLED".equals(value)) {
			this.lowConfidenceAction=DISABLED;
		}else {
		    throw new ValidationException("BASHLowConfidence/LowConfidenceAction: invalid attribute value:"+value+"!");
		}
	}

	/**
	 * Reports a default only; the stored flag stays null until something assigns it.
	 */
	public Boolean getDefLockLowConfidenceAction() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockLowConfidenceAction() {
		return this.lockLowConfidenceAction;
	}

	/**
	 * Null removes the lock flag from later exports.
	 */
	public void setOptLockLowConfidenceAction(final Boolean _val) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockLowConfidenceAction=_val;
	}

	public Integer getDefApplyModeLowConfidenceAction() {
		return ADMIN;
	}

	public Integer getOptApplyModeLowConfidenceAction() {
		return this.applyModeLowConfidenceAction;
	}
	
	/**
	 * Maps 0 to ADMIN and 1 to USER; any other stored code throws at this point.
	 */
	public String getOptApplyModeLowConfidenceActionValue() throws ValidationException {
		if (this.applyModeLowConfidenceAction==null) {
		    return null;	
		}
		String value_ = null;
		switch (this.applyModeLowConfidenceAction.intValue()) {
		    case 0:
		       value_ = "ADMIN";
		       break;
		    case 1:
		       value_ = "USER";
		       break;
		    default:
		       throw new ValidationException("BASHLowConfidence/ApplyModeLowConfidenceAction: invalid attribute value:"+this.applyModeLowConfidenceAction.intValue()+"!");
		}
		return value_;
	}

	public void setOptApplyModeLowConfidenceAction(final Integer _val) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeLowConfidenceAction=_val;
	}

	public void setOptApplyModeLowConfidenceActionValue(final String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Unlike the action setter, null here clears the optional field instead of throwing.
		if (value==null) {
		    this.applyModeLowConfidenceAction=null;
            return;	
		}
		if ("ADMIN".equals(value)) {
			this.applyModeLowConfidenceAction=ADMIN;
		}else if ("USER".equals(value)) {
			this.applyModeLowConfidenceAction=USER;
		}else {
		    throw new ValidationException("BASHLowConfidence/ApplyModeLowConfidenceAction: invalid attribute value:"+value+"!");
		}
	}

	/**
	 * Default for the aggressive-mode flag; like the other defaults, it is not applied to the
	 * field.
	 */
	public Boolean getDefEnableAggressiveMode() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableAggressiveMode() {
		return this.enableAggressiveMode;
	}

	/**
	 * Null leaves the flag out of the output; TRUE and FALSE become "1" and "0".
	 */
	public void setOptEnableAggressiveMode(final Boolean _val) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enableAggressiveMode=_val;
	}

	public Boolean getDefLockEnableAggressiveMode() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockEnableAggressiveMode() {
		return this.lockEnableAggressiveMode;
	}

	public void setOptLockEnableAggressiveMode(final Boolean _val) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockEnableAggressiveMode=_val;
	}

	public Integer getDefApplyModeAggressiveMode() {
		return ADMIN;
	}

	public Integer getOptApplyModeAggressiveMode() {
		return this.applyModeAggressiveMode;
	}
	
	/**
	 * Uses the same mapping as the action's apply mode, with its own error message so a failure
	 * names the field.
	 */
	public String getOptApplyModeAggressiveModeValue() throws ValidationException {
		if (this.applyModeAggressiveMode==null) {
		    return null;	
		}
		String value_ = null;
		switch (this.applyModeAggressiveMode.intValue()) {
		    case 0:
		       value_ = "ADMIN";
		       break;
		    case 1:
		       value_ = "USER";
		       break;
		    default:
		       throw new ValidationException("BASHLowConfidence/ApplyModeAggressiveMode: invalid attribute value:"+this.applyModeAggressiveMode.intValue()+"!");
		}
		return value_;
	}

	public void setOptApplyModeAggressiveMode(final Integer _val) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeAggressiveMode=_val;
	}

	/**
	 * Accepts the two names only; null clears the field, and any other string throws before the
	 * field changes.
	 */
	public void setOptApplyModeAggressiveModeValue(final String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value==null) {
		    this.applyModeAggressiveMode=null;
            return;	
		}
		if ("ADMIN".equals(value)) {
			this.applyModeAggressiveMode=ADMIN;
		}else if ("USER".equals(value)) {
			this.applyModeAggressiveMode=USER;
		}else {
		    throw new ValidationException("BASHLowConfidence/ApplyModeAggressiveMode: invalid attribute value:"+value+"!");
		}
	}



	//  interface Transportable
	/**
	   Get object type.
	**/
	public int getObjectType() {
		return 327912;
	} //getObjectType

	/**
	  Checks that the required attributes are set.
	**/
	public void validate() throws ValidationException {
		// Only the action is required; all five other fields may be null. Presence is checked, not
		// the range of the code.
		if (this.lowConfidenceAction==null) {
		    throw new ValidationException("BASHLowConfidence/LowConfidenceAction: attribute is required!");
		}
		return;
	}

	// Serialization & Parsering Support
	/** 
	 * put a son object to me; this object takes no sub-elements.
	 * @param sonObject the son
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	    // Sub-elements passed in during parsing are discarded.
	    return;
	}

	/** 
	 * put tag content to me; this object ignores text content.
	 */
	public void putTextContent(String tContent) throws SAXException {
	    // Text content between the tags is ignored.
	    return;
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		// Any failure is rethrown as a SAXException wrapping the original, so the parser sees a
		// single exception type.
		try {
			// The required attribute is handled first, so a missing or unknown action fails before
			// any optional field changes.
			String value=attris.getValue("LowConfidenceAction");
		    if (value==null) {
		       throw new ValidationException("BASHLowConfidence/LowConfidenceAction: attribute is required!");
		    }
		    this.setLowConfidenceActionValue(value);
		    value=attris.getValue("LockLowConfidenceAction");
		    if (value==null) {
		    }else {
			    // Anything other than exactly "1", such as "true", is stored as false.
			    this.lockLowConfidenceAction=("1".equals(value));
		    }
		    value=attris.getValue("ApplyModeLowConfidenceAction");
		    if (value==null) {
		    }else {
			    // A bad name throws after the action and lock flag are already set, so the object
			    // can be left partly updated.
			    this.setOptApplyModeLowConfidenceActionValue(value);
		    }
		    value=attris.getValue("EnableAggressiveMode");
		    if (value==null) {
		    }else {
			    // The aggressive-mode flags follow the same "1"-means-true rule as the lock flag.
			    this.enableAggressiveMode=("1".equals(value));
		    }
		    value=attris.getValue("LockEnableAggressiveMode");
		    if (value==null) {
		    }else {
			    this.lockEnableAggressiveMode=("1".equals(value));
		    }
		    value=attris.getValue("ApplyModeAggressiveMode");
		    if (value==null) {
		    }else {
			    // The last step; failing here leaves every earlier field already assigned.
			    this.setOptApplyModeAggressiveModeValue(value);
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
		// The element name must match exactly, and it is checked before any field is assigned.
		if (!"BASHLowConfidence".equals(element.getNodeName())) {
		    throw new ValidationException("BASHLowConfidence: can't import element("+element.getNodeName()+")!");
		}
		// Reads the same attributes in the same order as initByAttributes, but throws
		// ValidationException directly instead of wrapping it.
		String value=XMLHelper.getAttribute(element,"LowConfidenceAction");
		if (value==null) {
		    throw new ValidationException("BASHLowConfidence/LowConfidenceAction: attribute is required!");
		}
		this.setLowConfidenceActionValue(value);
	    value=XMLHelper.getAttribute(element,"LockLowConfidenceAction");
	    if (value==null) {
	    }else {
		    this.lockLowConfidenceAction=("1".equals(value));
	    }
	    value=XMLHelper.getAttribute(element,"ApplyModeLowConfidenceAction");
	    if (value==null) {
	    }else {
		    this.setOptApplyModeLowConfidenceActionValue(value);
	    }
	    value=XMLHelper.getAttribute(element,"EnableAggressiveMode");
	    if (value==null) {
	    }else {
		    // Any value other than "1" reads as false, the same as in the SAX path.
		    this.enableAggressiveMode=("1".equals(value));
	    }
	    value=XMLHelper.getAttribute(element,"LockEnableAggressiveMode");
	    if (value==null) {
	    }else {
		    this.lockEnableAggressiveMode=("1".equals(value));
	    }
	    value=XMLHelper.getAttribute(element,"ApplyModeAggressiveMode");
	    if (value==null) {
	    }else {
		    this.setOptApplyModeAggressiveModeValue(value);
	    }
	}

	/**
	 * validate runs first, so the action null check below always passes, and an out-of-range
	 * action code throws from the Value getter.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		//To validate myself firstly
		this.validate();
		//To export my self:
		Element element = doc.createElement("BASHLowConfidence");
		if (this.lowConfidenceAction!=null) {
		   element.setAttribute("LowConfidenceAction",getLowConfidenceActionValue());
		}
		if (this.lockLowConfidenceAction!=null) {
		   if (this.lockLowConfidenceAction.booleanValue()) {
			   element.setAttribute("LockLowConfidenceAction","1");
		   }else{
			   element.setAttribute("LockLowConfidenceAction","0");
		   }
		}
		if (this.applyModeLowConfidenceAction!=null) {
		   element.setAttribute("ApplyModeLowConfidenceAction",getOptApplyModeLowConfidenceActionValue());
		}
		if (this.enableAggressiveMode!=null) {
		   if (this.enableAggressiveMode.booleanValue()) {
			   element.setAttribute("EnableAggressiveMode","1");
		   }else{
			   element.setAttribute("EnableAggressiveMode","0");
		   }
		}
		if (this.lockEnableAggressiveMode!=null) {
		   if (this.lockEnableAggressiveMode.booleanValue()) {
			   element.setAttribute("LockEnableAggressiveMode","1");
		   }else{
			   element.setAttribute("LockEnableAggressiveMode","0");
		   }
		}
		if (this.applyModeAggressiveMode!=null) {
		   element.setAttribute("ApplyModeAggressiveMode",getOptApplyModeAggressiveModeValue());
		}
		// only go through specified sons:
		Vector v = this.getChildren();
		// Children are exported recursively in list order; none come from parsing, since
		// placeSonObject drops them.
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
        // All attributes are built in memory before the first write, so a bad code throws before
        // any bytes reach the stream.
        try{
           //To validate myself firstly
           this.validate();
	       //To export my self (firstly be myself tag attributes):
	       StringBuffer strAttrs = new StringBuffer("<BASHLowConfidence ");
		   if (this.lowConfidenceAction!=null) {
		      strAttrs.append("LowConfidenceAction=\"").append(getLowConfidenceActionValue()).append("\" ");
		   }
		   if (this.lockLowConfidenceAction!=null) {
		      if (this.lockLowConfidenceAction.booleanValue()) {
			      strAttrs.append("LockLowConfidenceAction=").append("\"1\" ");
		      }else{
			      strAttrs.append("LockLowConfidenceAction=").append("\"0\" ");
		      }
		   }
		   if (this.applyModeLowConfidenceAction!=null) {
		      strAttrs.append("ApplyModeLowConfidenceAction=\"").append(getOptApplyModeLowConfidenceActionValue()).append("\" ");
		   }
		   if (this.enableAggressiveMode!=null) {
		      if (this.enableAggressiveMode.booleanValue()) {
			      strAttrs.append("EnableAggressiveMode=").append("\"1\" ");
		      }else{
			      strAttrs.append("EnableAggressiveMode=").append("\"0\" ");
		      }
		   }
		   if (this.lockEnableAggressiveMode!=null) {
		      if (this.lockEnableAggressiveMode.booleanValue()) {
			      strAttrs.append("LockEnableAggressiveMode=").append("\"1\" ");
		      }else{
			      strAttrs.append("LockEnableAggressiveMode=").append("\"0\" ");
		      }
		   }
		   if (this.applyModeAggressiveMode!=null) {
		      strAttrs.append("ApplyModeAggressiveMode=\"").append(getOptApplyModeAggressiveModeValue()).append("\" ");
		   }
		   // A null, empty or whitespace-only namespace is omitted.
		   if (this.nameSpace==null || this.nameSpace.trim().length()<=0) {
		   }else {
             strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");	
		   }
		   { os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); }
		   // Each attribute adds a trailing space, which the trim above removes. For example,
		   // action 3, aggressive mode true and namespace "agent" give <BASHLowConfidence
		   // LowConfidenceAction="DISABLED" EnableAggressiveMode="1" NameSpace="agent"/>.
		   boolean closed = false;
		   // only go through specified sons:
		   Vector v = this.getChildren();
		   int cNum = v.size();
		   if (cNum>0) {
			   // One byte is enough, since '>' is ASCII and encodes the same way in UTF-8.
			   os_for_xml_generating.write('>');
			   closed = true;
		       for (int i=0;i<v.size();i++) {
			       Transportable t = (Transportable)v.get(i);
			       t.doSerialize(os_for_xml_generating);
		       }
		   }
		   // With no children the tag closes itself; otherwise the end tag follows the children's
		   // output.
		   if (!closed) {
			   os_for_xml_generating.write("/>".getBytes("UTF-8"));
		   }else {
			   os_for_xml_generating.write("</BASHLowConfidence>".getBytes("UTF-8"));
		   }
		} catch(IOException e) {
	       // Only the message survives, and bytes already written stay in the stream.
	       throw new ValidationException(e.getMessage());
		}
    }
}
