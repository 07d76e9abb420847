/*
 * Holds one configuration object of nine optional settings (five stored as Integer codes, four as
 * Booleans) and converts it between Java fields and XML. Each setting has a default getter and a
 * raw getter and setter, and each coded setting also has a pair that converts between its integer
 * code and a fixed name. Input arrives either as SAX attributes through initByAttributes or as a
 * DOM element through importFromElement, and both send coded names through the name setters and
 * read Booleans as "1". Output goes either to a DOM element through exportToElement or to a UTF-8
 * stream through doSerialize; both write only non-null settings and then hand off to each child
 * from getChildren. Every setter throws Error while isReadonly() is true.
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
 * Relies on the superclass for isReadonly, setReadonly, getChildren and the nameSpace field that
 * the constructor assigns.
 */
public class DialersAction extends AbstractSchema {
	/**
	 * Definition of the constant variable to first action.
	 */
	public final static Integer QUARANTINE_THREAT = 0; 
	/**
	 * Definition of the constant variable to first action.
	 */
	public final static Integer DELETE_THREAT = 1; 
	/**
	 * Definition of the constant variable to first action.
	 */
	public final static Integer LEAVE_ALONE = 2; 
	/**
	 * Definition of the constant variable to first action.
	 */
	public final static Integer CLEAN_THREAT = 3; 
	/**
	 * Definition of the constant variable to apply mode first action.
	 */
	public final static Integer ADMIN = 0; 
	/**
	 * Definition of the constant variable to apply mode first action.
	 */
	public final static Integer USER = 1; 
	
	/**
	 * Default SUID for serialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A null in any of these fields means unset. Nothing here substitutes the matching getDef
	 * value for a null, and both export methods leave out the attribute for a null field.
	 */
	private Integer firstAction; 
	private Integer secondAction; 
	/**
	 * Lock and override flags are held as Boolean but carried in XML as "1" for true and "0" for
	 * false.
	 */
	private Boolean lockFirstAction; 
	/**
	 * Holds ADMIN (0) or USER (1) when set by name, but the raw Integer setter stores any value it
	 * is given.
	 */
	private Integer applyModeFirstAction; 
	private Boolean lockSecondAction; 
	private Integer applyModeSecondAction; 
	private Boolean overrideSecurityRiskActions; 
	private Boolean lockOverrideSecurityRiskActions; 
	private Integer applyModeOverrideSecurityRiskActions; 
	
	/**
	 * Constructor.
	 * 
	 */
	public DialersAction() {
		super();
		
		// doSerialize writes this value as the NameSpace attribute, while exportToElement never
		// emits it.
		nameSpace = "agent";
	}

	/**
	 * Get object type name.
	 * 
	 * @return string object type name.
	 */
	public String getObjectTypeName() {
		// The same literal is the element name that importFromElement requires and that both
		// export methods create.
		return "DialersAction";
	}
	
	/**
	 * Defaults are only reported. A new object still returns null from getOptFirstAction until a
	 * value is set.
	 */
	public Integer getDefFirstAction() {
		return LEAVE_ALONE; 
	}
	public Integer getOptFirstAction() {
		return firstAction; 
	}
	/**
	 * Maps the stored code to its name using the literal case values 0 to 3, which must stay in
	 * step with the QUARANTINE_THREAT to CLEAN_THREAT constants. If a constant changes without its
	 * case, the name round trip breaks. Example: firstAction 1 gives "DELETE_THREAT".
	 */
	public String getOptFirstActionValue() throws ValidationException {
		if(firstAction == null) {
			return null;
		}
		
		String s = null;
		
		switch(firstAction) {
			case 0: {
				s = "QUARANTINE_THREAT";
				break;
			}
			
			case 1: {
				s = "DELETE_THREAT";
				break;
			}
			
			case 2: {
				s = "LEAVE_ALONE";
				break;
			}
			
			case 3: {
				s = "CLEAN_THREAT";
				break;
			}
			
			default: {
				// Reached when setOptFirstAction stored an out-of-range code such as 7. Any later
				// export or serialize then fails with this exception.
				throw new ValidationException("DialersAction/FirstAction: invalid attribute value:"+firstAction+"!");
			}
		}
		
		return s;
	}
	/**
	 * Stores the code without any range check. A bad code is detected only when it is later turned
	 * into a name.
	 */
	public void setOptFirstAction(Integer value) {
		if(isReadonly()) {
			// Error is unchecked, so callers are not forced to catch it, and the catch blocks in
			// initByAttributes do not intercept it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		firstAction = value;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "leave_alone" is rejected. A null clears the
	 * setting instead of failing.
	 */
	public void setOptFirstActionValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		if(value == null) {
			firstAction = null;
			return;
		}
		
		if("QUARANTINE_THREAT".equals(value)) {
			firstAction = QUARANTINE_THREAT;
		}
		else if("DELETE_THREAT".equals(value)) {
			firstAction = DELETE_THREAT;
		}
		else if("LEAVE_ALONE".equals(value)) {
			firstAction = LEAVE_ALONE;
		}
		else if("CLEAN_THREAT".equals(value)) {
			firstAction = CLEAN_THREAT;
		}
		else {
			throw new ValidationException("DialersAction/FirstAction: invalid attribute value:"+value+"!");
		}
	}
	
	public Integer getDefSecondAction() {
		return LEAVE_ALONE; 
	}
	public Integer getOptSecondAction() {
		return secondAction; 
	}
	/**
	 * Uses the same code-to-name table as the FirstAction pair but reports failures with its own
	 * attribute prefix.
	 */
	public String getOptSecondActionValue() throws ValidationException {
		if(secondAction == null) {
			return null;
		}
		
		String s = null;
		
		switch(secondAction) {
			case 0: {
				s = "QUARANTINE_THREAT";
				break;
			}
			
			case 1: {
				s = "DELETE_THREAT";
				break;
			}
			
			case 2: {
				s = "LEAVE_ALONE";
				break;
			}
			
			case 3: {
				s = "CLEAN_THREAT";
				break;
			}
			
			default: {
				throw new ValidationException("DialersAction/SecondAction: invalid attribute value:"+secondAction+"!");
			}
		}
		
		return s;
	}
	public void setOptSecondAction(Integer value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		secondAction = value;
	}
	
	/**
	 * Accepts the same four names as setOptFirstActionValue and applies the same rules for null
	 * and unknown values.
	 */
	public void setOptSecondActionValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		if(value == null) {
			secondAction = null;
			return;
		}
		
		if("QUARANTINE_THREAT".equals(value)) {
			secondAction = QUARANTINE_THREAT;
		}
		else if("DELETE_THREAT".equals(value)) {
			secondAction = DELETE_THREAT;
		}
		else if("LEAVE_ALONE".equals(value)) {
			secondAction = LEAVE_ALONE;
		}
		else if("CLEAN_THREAT".equals(value)) {
			secondAction = CLEAN_THREAT;
		}
		else {
			throw new ValidationException("DialersAction/SecondAction: invalid attribute value:"+value+"!");
		}
	}
	
	public Boolean getDefLockFirstAction() {
		return Boolean.FALSE; 
	}
	public Boolean getOptLockFirstAction() {
		return lockFirstAction; 
	}
	/**
	 * Passing null clears the flag, and exports then omit the LockFirstAction attribute
	 * altogether.
	 */
	public void setOptLockFirstAction(Boolean value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		lockFirstAction = value;
	}
	
	public Integer getDefApplyModeFirstAction() {
		return ADMIN; 
	}
	public Integer getOptApplyModeFirstAction() {
		return applyModeFirstAction; 
	}
	/**
	 * Only codes 0 and 1 have names. For example, applyModeFirstAction 1 gives "USER", and 2
	 * throws.
	 */
	public String getOptApplyModeFirstActionValue() throws ValidationException {
		if(applyModeFirstAction == null) {
			return null;
		}
		
		String s = null;
		
		switch(applyModeFirstAction) {
			case 0: {
				s = "ADMIN";
				break;
			}
			
			case 1: {
				s = "USER";
				break;
			}
			
			default: {
				throw new ValidationException("DialersAction/ApplyModeFirstAction: invalid attribute value:"+applyModeFirstAction+"!");
			}
		}
		
		return s;
	}
	public void setOptApplyModeFirstAction(Integer value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		applyModeFirstAction = value;
	}
	
	/**
	 * Accepts exactly "ADMIN" or "USER". Any other non-null string throws and leaves the previous
	 * value in place.
	 */
	public void setOptApplyModeFirstActionValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		if(value == null) {
			applyModeFirstAction = null;
			return;
		}
		
		if("ADMIN".equals(value)) {
			applyModeFirstAction = ADMIN;
		}
		else if("USER".equals(value)) {
			applyModeFirstAction = USER;
		}
		else {
			throw new ValidationException("DialersAction/ApplyModeFirstAction: invalid attribute value:"+value+"!");
		}
	}
	
	public Boolean getDefLockSecondAction() {
		return Boolean.FALSE; 
	}
	public Boolean getOptLockSecondAction() {
		return lockSecondAction; 
	}
	public void setOptLockSecondAction(Boolean value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		lockSecondAction = value;
	}
	
	public Integer getDefApplyModeSecondAction() {
		return ADMIN; 
	}
	public Integer getOptApplyModeSecondAction() {
		return applyModeSecondAction; 
	}
	/**
	 * Applies the same ADMIN/USER table to the second action's apply mode.
	 */
	public String getOptApplyModeSecondActionValue() throws ValidationException {
		if(applyModeSecondAction == null) {
			return null;
		}
		
		String s = null;
		
		switch(applyModeSecondAction) {
			case 0: {
				s = "ADMIN";
				break;
			}
			
			case 1: {
				s = "USER";
				break;
			}
			
			default: {
				throw new ValidationException("DialersAction/ApplyModeSecondAction: invalid attribute value:"+applyModeSecondAction+"!");
			}
		}
		
		return s;
	}
	public void setOptApplyModeSecondAction(Integer value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		applyModeSecondAction = value;
	}
	
	public void setOptApplyModeSecondActionValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		if(value == null) {
			applyModeSecondAction = null;
			return;
		}
		
		if("ADMIN".equals(value)) {
			applyModeSecondAction = ADMIN;
		}
		else if("USER".equals(value)) {
			applyModeSecondAction = USER;
		}
		else {
			throw new ValidationException("DialersAction/ApplyModeSecondAction: invalid attribute value:"+value+"!");
		}
	}
	
	public Boolean getDefOverrideSecurityRiskActions() {
		return Boolean.FALSE; 
	}
	public Boolean getOptOverrideSecurityRiskActions() {
		return overrideSecurityRiskActions; 
	}
	/**
	 * Like the other Boolean setters, this stores null, true or false without any range check.
	 */
	public void setOptOverrideSecurityRiskActions(Boolean value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		overrideSecurityRiskActions = value;
	}
	
	public Boolean getDefLockOverrideSecurityRiskActions() {
		return Boolean.FALSE; 
	}
	public Boolean getOptLockOverrideSecurityRiskActions() {
		return lockOverrideSecurityRiskActions; 
	}
	public void setOptLockOverrideSecurityRiskActions(Boolean value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		lockOverrideSecurityRiskActions = value;
	}
	
	public Integer getDefApplyModeOverrideSecurityRiskActions() {
		return ADMIN; 
	}
	public Integer getOptApplyModeOverrideSecurityRiskActions() {
		return applyModeOverrideSecurityRiskActions; 
	}
	/**
	 * Applies the same ADMIN/USER table, so codes outside 0 and 1 make both export methods fail
	 * here.
	 */
	public String getOptApplyModeOverrideSecurityRiskActionsValue() throws ValidationException {
		if(applyModeOverrideSecurityRiskActions == null) {
			return null;
		}
		
		String s = null;
		
		switch(applyModeOverrideSecurityRiskActions) {
			case 0: {
				s = "ADMIN";
				break;
			}
			
			case 1: {
				s = "USER";
				break;
			}
			
			default: {
				throw new ValidationException("DialersAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"+applyModeOverrideSecurityRiskActions+"!");
			}
		}
		
		return s;
	}
	public void setOptApplyModeOverrideSecurityRiskActions(Integer value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		applyModeOverrideSecurityRiskActions = value;
	}
	
	public void setOptApplyModeOverrideSecurityRiskActionsValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		if(value == null) {
			applyModeOverrideSecurityRiskActions = null;
			return;
		}
		
		if("ADMIN".equals(value)) {
			applyModeOverrideSecurityRiskActions = ADMIN;
		}
		else if("USER".equals(value)) {
			applyModeOverrideSecurityRiskActions = USER;
		}
		else {
			throw new ValidationException("DialersAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"+value+"!");
		}
	}
	
	/**
	 * Get the object type id of this schema object.
	 * 
	 * @return integer object type id.
	 */
	public int getObjectType() {
		// A fixed per-class constant that does not depend on any field value.
		return 0x000500CD;
	}
	
	/**
	 * Do some validation, this method is called by framework, user never call it explicited.
	 * Nothing is checked for this object.
	 * 
	 * @throws ValidationException thrown when any validation is failed.
	 */
	public void validate() throws ValidationException {
	}
	
	/**
	 * This method is designed for framework use only, but user should never invoke it.
	 * Son objects are ignored.
	 * 
	 * @param sonObject son object which is created by framework when XMLParser.parse() is invoked with content to be parsed.
	 * @throws SAXException indicates that the son object isn't acceptable.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	
	/**
	 * This method is designed for framework use only, but user should never invoke it.
	 * This method is called when a text node is met in parsing some opened tag; the text is ignored.
	 * 
	 * @param tContent string content for the text node.
	 * @throws SAXException indicates that the text content isn't acceptable.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Used by framework internally, set all attributes into the schema object.
	 * 
	 * @param attris attributes provided by SAX2 framework.
	 * @throws SAXException if any attribute value can't be recognized.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Attributes are applied in a fixed order, and each one is committed before the next is
		// read. A bad value partway through therefore leaves the earlier fields already changed.
		try {
			String value = null;
			value = attris.getValue("FirstAction");
			if(value != null) {
				// Goes through the name setter, so an unknown name raises ValidationException,
				// which the catch below turns into SAXException.
				setOptFirstActionValue(value);
			}
			
			value = attris.getValue("SecondAction");
			if(value != null) {
				setOptSecondActionValue(value);
			}
			
			value = attris.getValue("LockFirstAction");
			if(value != null) {
				// "1" gives true, and any other value that is present, including "true", gives
				// false.
				lockFirstAction = "1".equals(value);
			}
			
			value = attris.getValue("ApplyModeFirstAction");
			if(value != null) {
				setOptApplyModeFirstActionValue(value);
			}
			
			value = attris.getValue("LockSecondAction");
			if(value != null) {
				lockSecondAction = "1".equals(value);
			}
			
			value = attris.getValue("ApplyModeSecondAction");
			if(value != null) {
				setOptApplyModeSecondActionValue(value);
			}
			
			value = attris.getValue("OverrideSecurityRiskActions");
			if(value != null) {
				overrideSecurityRiskActions = "1".equals(value);
			}
			
			value = attris.getValue("LockOverrideSecurityRiskActions");
			if(value != null) {
				lockOverrideSecurityRiskActions = "1".equals(value);
			}
			
			value = attris.getValue("ApplyModeOverrideSecurityRiskActions");
			if(value != null) {
				setOptApplyModeOverrideSecurityRiskActionsValue(value);
			}
			
		} catch (RuntimeException e) {
			// Wraps unchecked exceptions as SAXException so the parser sees a single failure type.
			throw new SAXException(e);
		} catch (Exception e) {
			// Catches the ValidationException from the name setters. The readonly Error is not an
			// Exception, so it passes through unwrapped.
			throw new SAXException(e);
		}
	}
	
	/**
	 * Called after the object parse ended to change it into readonly status.
	 * 
	 */
	public void setReadonly() {
		super.setReadonly();
	}
	
	/**
	 * Used by framework internally, check the object intergrity in the whole tree.
	 * 
	 * @throws SAXException if any object node isn't under its parent or position is mismatched.
	 */
	public void checkIntegrity() throws SAXException {
		// Do nothing
	}
	
	/**
	 * Import XML element.
	 * 
	 * @param e element of XML to import.
	 * @throws ValidationException indicate that the validation of the generated object is failed.
	 */
	public void importFromElement(Element e) throws ValidationException {
		
		// Checks the node name before touching any field, so a wrong element leaves the object
		// unchanged.
		if(!"DialersAction".equals(e.getNodeName())) {
			throw new ValidationException("DialersAction: can't import element("+e.getNodeName()+")!");
		}
		
		String value = null;
		
		// Uses the same attribute order and parsing rules as initByAttributes, but
		// ValidationException propagates directly instead of being wrapped. A bad value partway
		// through still leaves earlier fields set.
		value = XMLHelper.getAttribute(e, "FirstAction");
		if(value != null) {
			setOptFirstActionValue(value);
		}
		
		value = XMLHelper.getAttribute(e, "SecondAction");
		if(value != null) {
			setOptSecondActionValue(value);
		}
		
		value = XMLHelper.getAttribute(e, "LockFirstAction");
		if(value != null) {
			// An attribute such as LockFirstAction="yes" imports as false, because only "1" counts
			// as true.
			lockFirstAction = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(e, "ApplyModeFirstAction");
		if(value != null) {
			setOptApplyModeFirstActionValue(value);
		}
		
		value = XMLHelper.getAttribute(e, "LockSecondAction");
		if(value != null) {
			lockSecondAction = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(e, "ApplyModeSecondAction");
		if(value != null) {
			setOptApplyModeSecondActionValue(value);
		}
		
		value = XMLHelper.getAttribute(e, "OverrideSecurityRiskActions");
		if(value != null) {
			overrideSecurityRiskActions = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(e, "LockOverrideSecurityRiskActions");
		if(value != null) {
			lockOverrideSecurityRiskActions = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(e, "ApplyModeOverrideSecurityRiskActions");
		if(value != null) {
			setOptApplyModeOverrideSecurityRiskActionsValue(value);
		}
	}
	
	/**
	 * Export to element in XML document.
	 * 
	 * @param doc used for creating element in XML document.
	 * @return the generated document element.
	 * @throws ValidationException indicate that the object state isn't valid.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		
		// Validation checks nothing for this object, so invalid codes are caught only by the name
		// getters called below.
		validate();
		
		Element e = doc.createElement("DialersAction");
		
		if(firstAction != null) {
			// Writes the name, not the code. Example: firstAction 3 becomes
			// FirstAction="CLEAN_THREAT".
			e.setAttribute("FirstAction", getOptFirstActionValue());
		}
		
		if(secondAction != null) {
			e.setAttribute("SecondAction", getOptSecondActionValue());
		}
		
		if(lockFirstAction != null) {
			// Writes "1" or "0", which matches what the importers read back.
			e.setAttribute("LockFirstAction", lockFirstAction.booleanValue()?"1":"0");
		}
		
		if(applyModeFirstAction != null) {
			e.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
		}
		
		if(lockSecondAction != null) {
			e.setAttribute("LockSecondAction", lockSecondAction.booleanValue()?"1":"0");
		}
		
		if(applyModeSecondAction != null) {
			e.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
		}
		
		if(overrideSecurityRiskActions != null) {
			e.setAttribute("OverrideSecurityRiskActions", overrideSecurityRiskActions.booleanValue()?"1":"0");
		}
		
		if(lockOverrideSecurityRiskActions != null) {
			e.setAttribute("LockOverrideSecurityRiskActions", lockOverrideSecurityRiskActions.booleanValue()?"1":"0");
		}
		
		if(applyModeOverrideSecurityRiskActions != null) {
			e.setAttribute("ApplyModeOverrideSecurityRiskActions", getOptApplyModeOverrideSecurityRiskActionsValue());
		}
		
		// Children are exported in Vector order, and each one must implement Transportable or the
		// cast throws ClassCastException.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			e.appendChild(t.exportToElement(doc));
		}
		
		return e;
	}
	
	/**
	 * Serialize the object by output the XML file into a OutputStream.
	 * 
	 * @param os_for_xml_generating the stream which the object is serialized into.
	 * @throws ValidationException indicates that the object isn't validate.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			
			// Each attribute is appended with a trailing space, and the trim before writing
			// removes the last one so the tag closes cleanly.
			StringBuffer strAttrs = new StringBuffer("<DialersAction ");
			
			if(firstAction != null) {
				// A name getter can throw ValidationException here, and nothing has been written
				// to the stream yet when that happens.
				strAttrs.append("FirstAction").append("=\"").append(getOptFirstActionValue()).append("\" ");
			}
			
			if(secondAction != null) {
				strAttrs.append("SecondAction").append("=\"").append(getOptSecondActionValue()).append("\" ");
			}
			
			if(lockFirstAction != null) {
				strAttrs.append("LockFirstAction").append("=").append(lockFirstAction.booleanValue()?"\"1\" ":"\"0\" ");
			}
			
			if(applyModeFirstAction != null) {
				strAttrs.append("ApplyModeFirstAction").append("=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
			}
			
			if(lockSecondAction != null) {
				strAttrs.append("LockSecondAction").append("=").append(lockSecondAction.booleanValue()?"\"1\" ":"\"0\" ");
			}
			
			if(applyModeSecondAction != null) {
				strAttrs.append("ApplyModeSecondAction").append("=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
			}
			
			if(overrideSecurityRiskActions != null) {
				strAttrs.append("OverrideSecurityRiskActions").append("=").append(overrideSecurityRiskActions.booleanValue()?"\"1\" ":"\"0\" ");
			}
			
			if(lockOverrideSecurityRiskActions != null) {
				strAttrs.append("LockOverrideSecurityRiskActions").append("=").append(lockOverrideSecurityRiskActions.booleanValue()?"\"1\" ":"\"0\" ");
			}
			
			if(applyModeOverrideSecurityRiskActions != null) {
				strAttrs.append("ApplyModeOverrideSecurityRiskActions").append("=\"").append(getOptApplyModeOverrideSecurityRiskActionsValue()).append("\" ");
			}
			
			// A null or blank nameSpace is skipped, while the constructor's "agent" produces
			// NameSpace="agent".
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			}
			// Example: firstAction 0 with lockFirstAction true and no children writes
			// <DialersAction FirstAction="QUARANTINE_THREAT" LockFirstAction="1" NameSpace="agent"
			// before the closing "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether '>' has been written, which decides between a self-closing tag and a
			// separate end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum >0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					// Each child writes itself straight into the same stream, nested between '>'
					// and the end tag.
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</DialersAction>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message is kept and the IOException is not attached as a cause. Bytes
			// already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
