/*
 * Holds nine agent options: floppy boot-record scanning, the action taken when a floppy boot virus
 * is found, and skipping the floppy check at shutdown, each with a value, a lock flag and an apply
 * mode. Every field may be null, meaning unset, and the Def getters return fixed defaults that
 * neither the import paths nor the export paths consult. Values come in from SAX attributes
 * through initByAttributes or from a DOM element through importFromElement. They go out as a DOM
 * element through exportToElement or as streamed XML text through doSerialize. Booleans travel as
 * "1" or "0", and integer codes travel as names such as "ADMIN" or "CLEAN_THREAT", converted by
 * the paired Value getters and setters.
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

/**
 * Sub class for SCConfig's Options elements!
 *  
*/
public class FloppyOptions extends AbstractSchema {
    /**
     * ADMIN and USER are the codes for the three apply-mode fields. LEAVE_ALONE and CLEAN_THREAT
     * reuse the numbers 0 and 1 but belong only to the virus-found action, so a code's meaning
     * depends on which field holds it.
     */
    public static final Integer ADMIN = 0;
    public static final Integer USER = 1;
    public static final Integer LEAVE_ALONE = 0;
    public static final Integer CLEAN_THREAT = 1;

    private static final long serialVersionUID = 1L;

    /**
     * Each option has three nullable fields: the setting, its lock flag and its apply mode. Null
     * means the attribute is absent, and every export path omits it.
     */
    private Boolean scanFloppyBROnAccess;
    private Boolean lockScanFloppyBROnAccess;
    /**
     * Holds ADMIN (0) or USER (1) when set by name. The Integer setter accepts any number, and a
     * number outside 0 and 1 only fails later, when a Value getter or an export converts it.
     */
    private Integer applyModeScanFloppyBROnAccess;
    /**
     * Holds LEAVE_ALONE (0) or CLEAN_THREAT (1) when set by name.
     */
    private Integer floppyBootVirusFoundAction;
    private Boolean lockFloppyBootVirusFoundAction;
    private Integer applyModeFloppyBootVirusFoundAction;
    private Boolean skipShutDownFloppyCheck;
    private Boolean lockSkipShutDownFloppyCheck;
    private Integer applyModeSkipShutDownFloppyCheck;
    
    public FloppyOptions() {
        super();
        // doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
        nameSpace = "agent";
    }    
    /**
     * @see com.ralrora.scm.common.configobject.Transportable#getObjectTypeName()
     */
    public String getObjectTypeName() {return "FloppyOptions";}
    
    
    /**
     * Default for scanFloppyBROnAccess. Like the other Def getters it returns a constant, and
     * nothing in the import or export code reads it.
     */
    public Boolean getDefScanFloppyBROnAccess() {
        return(Boolean.TRUE);
    }
    public Boolean getOptScanFloppyBROnAccess() {
        return(this.scanFloppyBROnAccess);
    }
    public void setOptScanFloppyBROnAccess(Boolean value) {
        // Every mutator throws an Error, not a ValidationException, once isReadonly() is true, so
        // callers that only catch checked exceptions will not intercept it.
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        this.scanFloppyBROnAccess = value;
    }
    public Boolean getDefLockScanFloppyBROnAccess() {
        return(Boolean.TRUE);
    }
    public Boolean getOptLockScanFloppyBROnAccess() {
        return(this.lockScanFloppyBROnAccess);
    }
    public void setOptLockScanFloppyBROnAccess(Boolean value) {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        this.lockScanFloppyBROnAccess = value;
    }
    public Integer getDefApplyModeScanFloppyBROnAccess() {
        return(ADMIN);
    }
    public Integer getOptApplyModeScanFloppyBROnAccess() {
        return(this.applyModeScanFloppyBROnAccess);
    }
    /**
     * Maps the stored code to its attribute name. Null gives null, 0 gives "ADMIN" and 1 gives
     * "USER"; any other code, for example 5, throws a ValidationException that names the value.
     */
    public String getOptApplyModeScanFloppyBROnAccessValue() throws ValidationException {
        if (this.applyModeScanFloppyBROnAccess==null) return(null);
        String s = null;
        switch(this.applyModeScanFloppyBROnAccess.intValue()) {
            case 0: s="ADMIN";break;
            case 1: s="USER";break;
            default: throw(new ValidationException("FloppyOptions/ApplyModeScanFloppyBROnAccess: invalid attribute value:"+this.applyModeScanFloppyBROnAccess+"!"));
        }
        return(s);
    }
    public void setOptApplyModeScanFloppyBROnAccess(Integer value) {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        this.applyModeScanFloppyBROnAccess = value;
    }
    /**
     * Reverses the Value getter: null clears the field, "ADMIN" stores 0 and "USER" stores 1.
     * Matching is case-sensitive, so "admin" throws a ValidationException.
     */
    public void setOptApplyModeScanFloppyBROnAccessValue(String value) throws ValidationException {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        if (value==null) {
            this.applyModeScanFloppyBROnAccess=null;
            return;
        }
        if ("ADMIN".equals(value)) {
            this.applyModeScanFloppyBROnAccess=ADMIN;
        }
        else if ("USER".equals(value)) {
            this.applyModeScanFloppyBROnAccess=USER;
        }
        else {
            throw (new ValidationException("FloppyOptions/ApplyModeScanFloppyBROnAccess: invalid attribute value:"+value+"!"));
        }
    }
    /**
     * Default action is CLEAN_THREAT, which is code 1.
     */
    public Integer getDefFloppyBootVirusFoundAction() {
        return(CLEAN_THREAT);
    }
    public Integer getOptFloppyBootVirusFoundAction() {
        return(this.floppyBootVirusFoundAction);
    }
    /**
     * Uses the same scheme with the action names: 0 gives "LEAVE_ALONE", 1 gives "CLEAN_THREAT",
     * and any other code throws.
     */
    public String getOptFloppyBootVirusFoundActionValue() throws ValidationException {
        if (this.floppyBootVirusFoundAction==null) return(null);
        String s = null;
        switch(this.floppyBootVirusFoundAction.intValue()) {
            case 0: s="LEAVE_ALONE";break;
            case 1: s="CLEAN_THREAT";break;
            default: throw(new ValidationException("FloppyOptions/FloppyBootVirusFoundAction: invalid attribute value:"+this.floppyBootVirusFoundAction+"!"));
        }
        return(s);
    }
    public void setOptFloppyBootVirusFoundAction(Integer value) {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        this.floppyBootVirusFoundAction = value;
    }
    /**
     * Accepts only the exact names "LEAVE_ALONE" and "CLEAN_THREAT"; null clears the field.
     */
    public void setOptFloppyBootVirusFoundActionValue(String value) throws ValidationException {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        if (value==null) {
            this.floppyBootVirusFoundAction=null;
            return;
        }
        if ("LEAVE_ALONE".equals(value)) {
            this.floppyBootVirusFoundAction=LEAVE_ALONE;
        }
        else if ("CLEAN_THREAT".equals(value)) {
            this.floppyBootVirusFoundAction=CLEAN_THREAT;
        }
        else {
            throw (new ValidationException("FloppyOptions/FloppyBootVirusFoundAction: invalid attribute value:"+value+"!"));
        }
    }
    /**
     * This lock defaults to FALSE, while the scan lock defaults to TRUE.
     */
    public Boolean getDefLockFloppyBootVirusFoundAction() {
        return(Boolean.FALSE);
    }
    public Boolean getOptLockFloppyBootVirusFoundAction() {
        return(this.lockFloppyBootVirusFoundAction);
    }
    public void setOptLockFloppyBootVirusFoundAction(Boolean value) {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        this.lockFloppyBootVirusFoundAction = value;
    }
    public Integer getDefApplyModeFloppyBootVirusFoundAction() {
        return(ADMIN);
    }
    public Integer getOptApplyModeFloppyBootVirusFoundAction() {
        return(this.applyModeFloppyBootVirusFoundAction);
    }
    /**
     * Uses the same ADMIN/USER mapping as the scan apply mode, with an error message that names
     * this attribute.
     */
    public String getOptApplyModeFloppyBootVirusFoundActionValue() throws ValidationException {
        if (this.applyModeFloppyBootVirusFoundAction==null) return(null);
        String s = null;
        switch(this.applyModeFloppyBootVirusFoundAction.intValue()) {
            case 0: s="ADMIN";break;
            case 1: s="USER";break;
            default: throw(new ValidationException("FloppyOptions/ApplyModeFloppyBootVirusFoundAction: invalid attribute value:"+this.applyModeFloppyBootVirusFoundAction+"!"));
        }
        return(s);
    }
    public void setOptApplyModeFloppyBootVirusFoundAction(Integer value) {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        this.applyModeFloppyBootVirusFoundAction = value;
    }
    public void setOptApplyModeFloppyBootVirusFoundActionValue(String value) throws ValidationException {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        if (value==null) {
            this.applyModeFloppyBootVirusFoundAction=null;
            return;
        }
        if ("ADMIN".equals(value)) {
            this.applyModeFloppyBootVirusFoundAction=ADMIN;
        }
        else if ("USER".equals(value)) {
            this.applyModeFloppyBootVirusFoundAction=USER;
        }
        else {
            throw (new ValidationException("FloppyOptions/ApplyModeFloppyBootVirusFoundAction: invalid attribute value:"+value+"!"));
        }
    }
    /**
     * Both the skip flag and its lock default to FALSE.
     */
    public Boolean getDefSkipShutDownFloppyCheck() {
        return(Boolean.FALSE);
    }
    public Boolean getOptSkipShutDownFloppyCheck() {
        return(this.skipShutDownFloppyCheck);
    }
    public void setOptSkipShutDownFloppyCheck(Boolean value) {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        this.skipShutDownFloppyCheck = value;
    }
    public Boolean getDefLockSkipShutDownFloppyCheck() {
        return(Boolean.FALSE);
    }
    public Boolean getOptLockSkipShutDownFloppyCheck() {
        return(this.lockSkipShutDownFloppyCheck);
    }
    public void setOptLockSkipShutDownFloppyCheck(Boolean value) {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        this.lockSkipShutDownFloppyCheck = value;
    }
    public Integer getDefApplyModeSkipShutDownFloppyCheck() {
        return(ADMIN);
    }
    public Integer getOptApplyModeSkipShutDownFloppyCheck() {
        return(this.applyModeSkipShutDownFloppyCheck);
    }
    /**
     * Uses the same ADMIN/USER mapping again, so 1 gives "USER" and 3 throws.
     */
    public String getOptApplyModeSkipShutDownFloppyCheckValue() throws ValidationException {
        if (this.applyModeSkipShutDownFloppyCheck==null) return(null);
        String s = null;
        switch(this.applyModeSkipShutDownFloppyCheck.intValue()) {
            case 0: s="ADMIN";break;
            case 1: s="USER";break;
            default: throw(new ValidationException("FloppyOptions/ApplyModeSkipShutDownFloppyCheck: invalid attribute value:"+this.applyModeSkipShutDownFloppyCheck+"!"));
        }
        return(s);
    }
    public void setOptApplyModeSkipShutDownFloppyCheck(Integer value) {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        this.applyModeSkipShutDownFloppyCheck = value;
    }
    public void setOptApplyModeSkipShutDownFloppyCheckValue(String value) throws ValidationException {
        if (isReadonly()) throw (new Error("The schema object is got by readonly, can't be changed!"));
        if (value==null) {
            this.applyModeSkipShutDownFloppyCheck=null;
            return;
        }
        if ("ADMIN".equals(value)) {
            this.applyModeSkipShutDownFloppyCheck=ADMIN;
        }
        else if ("USER".equals(value)) {
            this.applyModeSkipShutDownFloppyCheck=USER;
        }
        else {
            throw (new ValidationException("FloppyOptions/ApplyModeSkipShutDownFloppyCheck: invalid attribute value:"+value+"!"));
        }
    }
    
    
    /**
     * Fixed type code for this class, returned unchanged by every instance.
     */
    public int getObjectType() {return(327842);}
    /**
     * Checks nothing, so an out-of-range integer code only surfaces when a Value getter converts
     * it during export.
     */
    public void validate() throws ValidationException {
    }
    /**
     * Child objects and text content handed in by the parser are discarded for this element.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Reads the nine attributes in a fixed order, and an absent attribute leaves its field
     * unchanged rather than resetting it. Booleans are assigned directly and skip the read-only
     * check, while the apply modes and the action go through the Value setters, which do check it.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("ScanFloppyBROnAccess");
            if (value!=null) {
                // Only the exact string "1" gives true; "0", "" or any other text gives false.
                this.scanFloppyBROnAccess = "1".equals(value);
            }
            value = attris.getValue("LockScanFloppyBROnAccess");
            if (value!=null) {
                this.lockScanFloppyBROnAccess = "1".equals(value);
            }
            value = attris.getValue("ApplyModeScanFloppyBROnAccess");
            if (value!=null) {
                // An unknown name throws a ValidationException, which the catch below wraps in a
                // SAXException. Fields assigned before the failure keep their new values.
                setOptApplyModeScanFloppyBROnAccessValue(value);
            }
            value = attris.getValue("FloppyBootVirusFoundAction");
            if (value!=null) {
                setOptFloppyBootVirusFoundActionValue(value);
            }
            value = attris.getValue("LockFloppyBootVirusFoundAction");
            if (value!=null) {
                this.lockFloppyBootVirusFoundAction = "1".equals(value);
            }
            value = attris.getValue("ApplyModeFloppyBootVirusFoundAction");
            if (value!=null) {
                setOptApplyModeFloppyBootVirusFoundActionValue(value);
            }
            value = attris.getValue("SkipShutDownFloppyCheck");
            if (value!=null) {
                this.skipShutDownFloppyCheck = "1".equals(value);
            }
            value = attris.getValue("LockSkipShutDownFloppyCheck");
            if (value!=null) {
                this.lockSkipShutDownFloppyCheck = "1".equals(value);
            }
            value = attris.getValue("ApplyModeSkipShutDownFloppyCheck");
            if (value!=null) {
                setOptApplyModeSkipShutDownFloppyCheckValue(value);
            }
        }
        catch (RuntimeException re) {
            // The read-only Error from a setter is neither a RuntimeException nor an Exception, so
            // it passes both catch clauses unwrapped.
            throw (new SAXException(re));
        }
        catch (Exception e) {
            // A checked ValidationException from the Value setters lands here and becomes the
            // cause of the SAXException.
            throw (new SAXException(e));
        }
    }   
 
    /**
     * Only delegates to the superclass.
     */
    public void setReadonly() {
        super.setReadonly();
    }
    public void checkIntegrity() throws SAXException {
    }
    
    /**
     * Rejects any element whose node name is not exactly "FloppyOptions" before touching a field.
     * It then applies the same attribute rules as initByAttributes but lets a ValidationException
     * propagate unwrapped.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"FloppyOptions".equals(element.getNodeName())) {
            throw (new ValidationException("FloppyOptions: can't import element(" + element.getNodeName() + ")!"));
        }
        String value;
        // When XMLHelper yields null, the field keeps its current value.
        value = XMLHelper.getAttribute(element, "ScanFloppyBROnAccess");
        if (value!=null) {
            this.scanFloppyBROnAccess = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "LockScanFloppyBROnAccess");
        if (value!=null) {
            this.lockScanFloppyBROnAccess = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "ApplyModeScanFloppyBROnAccess");
        if (value!=null) {
            setOptApplyModeScanFloppyBROnAccessValue(value);
        }
        value = XMLHelper.getAttribute(element, "FloppyBootVirusFoundAction");
        if (value!=null) {
            setOptFloppyBootVirusFoundActionValue(value);
        }
        value = XMLHelper.getAttribute(element, "LockFloppyBootVirusFoundAction");
        if (value!=null) {
            this.lockFloppyBootVirusFoundAction = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "ApplyModeFloppyBootVirusFoundAction");
        if (value!=null) {
            setOptApplyModeFloppyBootVirusFoundActionValue(value);
        }
        value = XMLHelper.getAttribute(element, "SkipShutDownFloppyCheck");
        if (value!=null) {
            this.skipShutDownFloppyCheck = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "LockSkipShutDownFloppyCheck");
        if (value!=null) {
            this.lockSkipShutDownFloppyCheck = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "ApplyModeSkipShutDownFloppyCheck");
        if (value!=null) {
            setOptApplyModeSkipShutDownFloppyCheckValue(value);
        }
    }

    /**
     * Builds a DOM element with one attribute per non-null field and appends each child's own
     * exported element in getChildren() order. No NameSpace attribute is written here.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Checks nothing in this class but keeps the rule of validating before anything is
        // written.
        validate();
        Element element = doc.createElement("FloppyOptions");
        if (this.scanFloppyBROnAccess!=null) {
            element.setAttribute("ScanFloppyBROnAccess", this.scanFloppyBROnAccess.booleanValue()?"1":"0");
        }
        if (this.lockScanFloppyBROnAccess!=null) {
            element.setAttribute("LockScanFloppyBROnAccess", this.lockScanFloppyBROnAccess.booleanValue()?"1":"0");
        }
        // The Value getter is where an invalid code throws; for example, a code of 2 aborts the
        // whole export with a ValidationException.
        if (this.applyModeScanFloppyBROnAccess!=null) {
            element.setAttribute("ApplyModeScanFloppyBROnAccess",getOptApplyModeScanFloppyBROnAccessValue());
        }
        if (this.floppyBootVirusFoundAction!=null) {
            element.setAttribute("FloppyBootVirusFoundAction",getOptFloppyBootVirusFoundActionValue());
        }
        if (this.lockFloppyBootVirusFoundAction!=null) {
            element.setAttribute("LockFloppyBootVirusFoundAction", this.lockFloppyBootVirusFoundAction.booleanValue()?"1":"0");
        }
        if (this.applyModeFloppyBootVirusFoundAction!=null) {
            element.setAttribute("ApplyModeFloppyBootVirusFoundAction",getOptApplyModeFloppyBootVirusFoundActionValue());
        }
        if (this.skipShutDownFloppyCheck!=null) {
            element.setAttribute("SkipShutDownFloppyCheck", this.skipShutDownFloppyCheck.booleanValue()?"1":"0");
        }
        if (this.lockSkipShutDownFloppyCheck!=null) {
            element.setAttribute("LockSkipShutDownFloppyCheck", this.lockSkipShutDownFloppyCheck.booleanValue()?"1":"0");
        }
        if (this.applyModeSkipShutDownFloppyCheck!=null) {
            element.setAttribute("ApplyModeSkipShutDownFloppyCheck",getOptApplyModeSkipShutDownFloppyCheckValue());
        }
        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++) {
            // Every child must implement Transportable; any other object raises a
            // ClassCastException.
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return(element);        
    }

	/**
	 * Streams the same data as exportToElement as UTF-8 XML text. It writes the opening tag with
	 * its attributes, then either "/>" or '>' followed by each child's serialization and a closing
	 * tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space, and the trim before writing drops
            // the last one. With scanFloppyBROnAccess true, applyModeScanFloppyBROnAccess 0 and
            // namespace "agent", the written text is <FloppyOptions ScanFloppyBROnAccess="1"
            // ApplyModeScanFloppyBROnAccess="ADMIN" NameSpace="agent".
            StringBuffer strAttrs=new StringBuffer("<FloppyOptions ");
            if (this.scanFloppyBROnAccess!=null) {
            	// Boolean attributes carry their quotes inside the ternary literals, while the
            	// named codes append their quotes separately.
            	strAttrs.append("ScanFloppyBROnAccess=").append(this.scanFloppyBROnAccess.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.lockScanFloppyBROnAccess!=null) {
            	strAttrs.append("LockScanFloppyBROnAccess=").append(this.lockScanFloppyBROnAccess.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.applyModeScanFloppyBROnAccess!=null) {
            	strAttrs.append("ApplyModeScanFloppyBROnAccess=\"").append(this.getOptApplyModeScanFloppyBROnAccessValue()).append("\" ");
            }
            if (this.floppyBootVirusFoundAction!=null) {
            	strAttrs.append("FloppyBootVirusFoundAction=\"").append(this.getOptFloppyBootVirusFoundActionValue()).append("\" ");
            }
            if (this.lockFloppyBootVirusFoundAction!=null) {
            	strAttrs.append("LockFloppyBootVirusFoundAction=").append(this.lockFloppyBootVirusFoundAction.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.applyModeFloppyBootVirusFoundAction!=null) {
            	strAttrs.append("ApplyModeFloppyBootVirusFoundAction=\"").append(this.getOptApplyModeFloppyBootVirusFoundActionValue()).append("\" ");
            }
            if (this.skipShutDownFloppyCheck!=null) {
            	strAttrs.append("SkipShutDownFloppyCheck=").append(this.skipShutDownFloppyCheck.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.lockSkipShutDownFloppyCheck!=null) {
            	strAttrs.append("LockSkipShutDownFloppyCheck=").append(this.lockSkipShutDownFloppyCheck.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.applyModeSkipShutDownFloppyCheck!=null) {
            	strAttrs.append("ApplyModeSkipShutDownFloppyCheck=\"").append(this.getOptApplyModeSkipShutDownFloppyCheckValue()).append("\" ");
            }            
            // A null, empty or all-space namespace writes no NameSpace attribute; otherwise the
            // value is written untrimmed.
            if ((this.nameSpace!=null)&&(this.nameSpace.trim().length()>0)) {
            	strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // If no field is set and the namespace is blank, the trim turns "<FloppyOptions " into
            // "<FloppyOptions", so the later "/>" still forms a well-formed empty tag.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// The tag is left open only when there is at least one child, because the self-closing
			// form cannot hold content.
			if (cNum>0) {
				// write(int) emits one byte, which equals the UTF-8 encoding of '>'.
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			//deal with closed string.
			if (!closed) {
				// With no children the element ends as "<FloppyOptions .../>" and no closing tag
				// follows.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</FloppyOptions>".getBytes("UTF-8"));
		}
		catch(IOException e) {
			// IOExceptions from the stream become a ValidationException that carries only the
			// message text, so callers handle a single exception type.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
