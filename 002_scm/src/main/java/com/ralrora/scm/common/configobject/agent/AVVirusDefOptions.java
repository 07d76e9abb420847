/*
 * Holds a named group of agent settings (flags, day counts and a display count) plus at most one
 * PatternWarningMessage and one MissingDefMessageToDisplay child, and converts it to and from XML.
 * SAX input goes through initByAttributes for attributes and placeSonObject for each parsed child,
 * and DOM input goes through importFromElement, which builds the children itself. exportToElement
 * and doSerialize both call validate first, so an object without Name cannot be written. Null
 * fields mean unset and are omitted. Setters refuse changes once the object is readonly, and
 * setReadonly passes that state down to both children.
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

public class AVVirusDefOptions extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/**
	 * Name is required: validate, initByAttributes and importFromElement each reject a missing
	 * Name.
	 */
	private String name;
	private Boolean enable;
	private Boolean displayOutdatedMessage;
	private Long warnAfterDays;
	private Long warnAfterDaysLB;
	private Boolean displayMissingDefMessage;
	private Long displayAttempts;
	
	public AVVirusDefOptions()
	{
		super();
		nameSpace = "agent";

		// The child getters look up these same keys, so a changed key must change in both places.
		children.put(327820, new ChildGroup(0, 1));
		children.put(327821, new ChildGroup(0, 1));
		
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "AVVirusDefOptions";
	}
	
	public int getObjectType(){
		return 327817;
	} 

	/***************************************************************/
	// Attributes
	
	
	public String getName() { return name; }
	public void setName(String value) { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		name = value; 
	}
	
	/**
	 * The getDef defaults are TRUE for Enable, DisplayOutdatedMessage and
	 * DisplayMissingDefMessage, 90 for WarnAfterDays, 30 for WarnAfterDaysLB and 2 for
	 * DisplayAttempts.
	 */
	public Boolean getDefEnable() { return Boolean.TRUE; }

	public Boolean getOptEnable() { return enable; }
	public void setOptEnable(Boolean value) { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		enable = value; 
	}
	
	public Boolean getDefDisplayOutdatedMessage() { return Boolean.TRUE; }

	public Boolean getOptDisplayOutdatedMessage() { return displayOutdatedMessage; }
	public void setOptDisplayOutdatedMessage(Boolean value) { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		displayOutdatedMessage = value; 
	}
	
	/**
	 * Nothing in this class substitutes this default for a null warnAfterDays, and a null field is
	 * simply left out of the output.
	 */
	public Long getDefWarnAfterDays() { return Long.valueOf(90); }

	public Long getOptWarnAfterDays() { return warnAfterDays; }
	public void setOptWarnAfterDays(Long value) { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		warnAfterDays = value; 
	}
	
	public Long getDefWarnAfterDaysLB() { return Long.valueOf(30); }

	public Long getOptWarnAfterDaysLB() { return warnAfterDaysLB; }
	public void setOptWarnAfterDaysLB(Long value) { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		warnAfterDaysLB = value; 
	}
	
	public Boolean getDefDisplayMissingDefMessage() { return Boolean.TRUE; }

	public Boolean getOptDisplayMissingDefMessage() { return displayMissingDefMessage; }
	public void setOptDisplayMissingDefMessage(Boolean value) { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		displayMissingDefMessage = value; 
	}
	
	public Long getDefDisplayAttempts() { return Long.valueOf(2); }

	public Long getOptDisplayAttempts() { return displayAttempts; }
	public void setOptDisplayAttempts(Long value) { 
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		displayAttempts = value; 
	}
	
	/***************************************************************/
	// setter/getter methods of Child objects

	public PatternWarningMessage getOptPatternWarningMessage() {
		// Returns the first member of the group, or null when the group is empty.
		ChildGroup ch = children.get(327820);
		if (ch.size() > 0) return (PatternWarningMessage)ch.get(0);
		else return null;
	}	                                   	
	public void setOptPatternWarningMessage(PatternWarningMessage value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		// Passing null removes the current child if there is one, and does nothing otherwise. A
		// non-null value is handed to setChild.
		if (value == null) {                
			PatternWarningMessage obj = getOptPatternWarningMessage();
			if (obj != null) removeChild(obj);
		}else setChild(value);
	}
	public MissingDefMessageToDisplay getOptMissingDefMessageToDisplay() {
		ChildGroup ch = children.get(327821);
		if (ch.size() > 0) return (MissingDefMessageToDisplay)ch.get(0);
		else return null;
	}	                                   	
	public void setOptMissingDefMessageToDisplay(MissingDefMessageToDisplay value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {                
			MissingDefMessageToDisplay obj = getOptMissingDefMessageToDisplay();
			if (obj != null) removeChild(obj);
		}else setChild(value);
	}

	/***************************************************************/
	// transportable methods for top class

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException
	{
		// Only Name is checked. No range or relation between the numeric fields is enforced, so a
		// negative DisplayAttempts, or a WarnAfterDaysLB above WarnAfterDays, passes.
		if(name==null) throw new ValidationException("AVVirusDefOptions/Name: attribute is required!"); 
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Children are dispatched by runtime type, and an object of any other type is ignored
		// without error. Exceptions from the setter are rewrapped as SAXException so the parse
		// stops.
		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.PatternWarningMessage) {
			try{
				setOptPatternWarningMessage((PatternWarningMessage) sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch(Exception e){
				throw new SAXException(e);
			} 
			return;
		} 
		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.MissingDefMessageToDisplay) {
			try{
				setOptMissingDefMessageToDisplay((MissingDefMessageToDisplay) sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch(Exception e){
				throw new SAXException(e);
			} 
			return;
		} 
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			
			String value;
			
					// Name is read first, so a missing Name aborts the call before any field
					// changes. The outer catch then turns the ValidationException into a
					// SAXException.
					value = attris.getValue("Name");
					if(value == null)
					throw new ValidationException("AVVirusDefOptions/Name: attribute is required!");
					else name = value;
			
					value = attris.getValue("Enable");
					if (value != null) {
						// Only "1" counts as true, and any other present value stores FALSE.
						enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
					}
			
					value = attris.getValue("DisplayOutdatedMessage");
					if (value != null) {
						displayOutdatedMessage = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
					}
			
					value = attris.getValue("WarnAfterDays");
					if (value != null) {
						try {
						// Long.valueOf accepts only a whole decimal number within long range: "45"
						// stores 45, while "12.5" or "90 " fails. The failure becomes a
						// ValidationException carrying the value, which the outer catch wraps
						// again into a SAXException.
						warnAfterDays = Long.valueOf(value);
						} catch(RuntimeException e){
							throw new ValidationException("AVVirusDefOptions/WarnAfterDays: invalid attribute value:"+value+"! "+e.getMessage());
						} catch(Exception e){
							throw new ValidationException("AVVirusDefOptions/WarnAfterDays: invalid attribute value:"+value+"! "+e.getMessage());
						} 
					}
			
					value = attris.getValue("WarnAfterDaysLB");
					if (value != null) {
						try {
						warnAfterDaysLB = Long.valueOf(value);
						} catch(RuntimeException e){
							throw new ValidationException("AVVirusDefOptions/WarnAfterDaysLB: invalid attribute value:"+value+"! "+e.getMessage());
						} catch(Exception e){
							throw new ValidationException("AVVirusDefOptions/WarnAfterDaysLB: invalid attribute value:"+value+"! "+e.getMessage());
						} 
					}
			
					value = attris.getValue("DisplayMissingDefMessage");
					if (value != null) {
						displayMissingDefMessage = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
					}
			
					value = attris.getValue("DisplayAttempts");
					if (value != null) {
						try {
						displayAttempts = Long.valueOf(value);
						} catch(RuntimeException e){
							throw new ValidationException("AVVirusDefOptions/DisplayAttempts: invalid attribute value:"+value+"! "+e.getMessage());
						} catch(Exception e){
							throw new ValidationException("AVVirusDefOptions/DisplayAttempts: invalid attribute value:"+value+"! "+e.getMessage());
						} 
					}
			
			
		} catch(RuntimeException e){
			throw new SAXException(e);
		} catch(Exception e){
			throw new SAXException(e);
		} 
	}

	public void setReadonly()
	{
		super.setReadonly();

		// Readonly is pushed down so that children reached through the getters cannot be modified
		// either.
		if (getOptPatternWarningMessage() != null) getOptPatternWarningMessage().setReadonly();
		if (getOptMissingDefMessageToDisplay() != null) getOptMissingDefMessageToDisplay().setReadonly();
	}
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException
	{
		// do nothing
	}

	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#importFromElement(Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The tag must match exactly before anything is read.
		if (!"AVVirusDefOptions".equals(element.getNodeName())) 			throw new ValidationException("AVVirusDefOptions: can't import element("+element.getNodeName()+")!");

		String value;
		ArrayList<Element> v;
		
				// Attributes absent from the element keep whatever value the object already had,
				// and a bad number later on leaves the attributes read before it already stored.
				value = XMLHelper.getAttribute(element, "Name");
				if (value == null) {
					throw new ValidationException("AVVirusDefOptions/Name: attribute is required!");
				} else name = value;		
		
				value = XMLHelper.getAttribute(element, "Enable");
				if (value != null) {								enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}		
		
				value = XMLHelper.getAttribute(element, "DisplayOutdatedMessage");
				if (value != null) {								displayOutdatedMessage = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}		
		
				value = XMLHelper.getAttribute(element, "WarnAfterDays");
				if (value != null) {
				// This single catch of Exception covers the NumberFormatException from
				// Long.valueOf and reports it as a ValidationException directly, without the
				// SAXException wrapping used in initByAttributes.
				try { 									warnAfterDays = Long.valueOf(value);
				} catch (Exception e) {
					throw new ValidationException("AVVirusDefOptions/WarnAfterDays: invalid attribute value:"+value+"! "+e.getMessage());
				}
				}		
		
				value = XMLHelper.getAttribute(element, "WarnAfterDaysLB");
				if (value != null) {
				try { 									warnAfterDaysLB = Long.valueOf(value);
				} catch (Exception e) {
					throw new ValidationException("AVVirusDefOptions/WarnAfterDaysLB: invalid attribute value:"+value+"! "+e.getMessage());
				}
				}		
		
				value = XMLHelper.getAttribute(element, "DisplayMissingDefMessage");
				if (value != null) {								displayMissingDefMessage = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
				}		
		
				value = XMLHelper.getAttribute(element, "DisplayAttempts");
				if (value != null) {
				try { 									displayAttempts = Long.valueOf(value);
				} catch (Exception e) {
					throw new ValidationException("AVVirusDefOptions/DisplayAttempts: invalid attribute value:"+value+"! "+e.getMessage());
				}
				}		
		
        // Only the first matching child element is imported, and any further ones are ignored. The
        // child is fully imported before it is attached, so a failure inside it leaves that child
        // group unchanged.
        v = XMLHelper.getChildElementByName(element, "PatternWarningMessage");
        if (v.size() > 0){
            PatternWarningMessage patternWarningMessageObj;            patternWarningMessageObj = new PatternWarningMessage();
        	patternWarningMessageObj.importFromElement(v.get(0));
			setOptPatternWarningMessage(patternWarningMessageObj);		
		}
        v = XMLHelper.getChildElementByName(element, "MissingDefMessageToDisplay");
        if (v.size() > 0){
            MissingDefMessageToDisplay missingDefMessageToDisplayObj;            missingDefMessageToDisplayObj = new MissingDefMessageToDisplay();
        	missingDefMessageToDisplayObj.importFromElement(v.get(0));
			setOptMissingDefMessageToDisplay(missingDefMessageToDisplayObj);		
		}
		
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// A missing Name throws here, before any element is built.
		validate();

		Element element = doc.createElement("AVVirusDefOptions");
		
				// validate has already rejected a null name, so this check always passes at this
				// point.
				if (name != null) 			element.setAttribute("Name",name);
				if (enable != null) 		element.setAttribute("Enable",enable.booleanValue() ? "1":"0");
				if (displayOutdatedMessage != null) 		element.setAttribute("DisplayOutdatedMessage",displayOutdatedMessage.booleanValue() ? "1":"0");
				if (warnAfterDays != null) 		element.setAttribute("WarnAfterDays",warnAfterDays.toString());
				if (warnAfterDaysLB != null) 		element.setAttribute("WarnAfterDaysLB",warnAfterDaysLB.toString());
				if (displayMissingDefMessage != null) 		element.setAttribute("DisplayMissingDefMessage",displayMissingDefMessage.booleanValue() ? "1":"0");
				if (displayAttempts != null) 		element.setAttribute("DisplayAttempts",displayAttempts.toString());
		
		// Children are appended in the order getChildren returns them. Unlike doSerialize, no
		// NameSpace attribute is added here.
		Vector<?> v = getChildren();
		for (int i = 0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
		try {
			
			validate();
	
			StringBuffer strAttrs = new StringBuffer("<AVVirusDefOptions ");
			
					// Only Name is passed through checkXMLContent, because the other values are
					// numbers or the flag codes "1" and "0". For example, enable FALSE and
					// displayAttempts 3 add Enable="0" DisplayAttempts="3" after the Name
					// attribute.
					if (name != null) strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
					if (enable != null) strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" ":"\"0\" ");
					if (displayOutdatedMessage != null) strAttrs.append("DisplayOutdatedMessage=").append(displayOutdatedMessage.booleanValue() ? "\"1\" ":"\"0\" ");
					if (warnAfterDays != null) strAttrs.append("WarnAfterDays=\"").append(warnAfterDays.toString()).append("\" ");
					if (warnAfterDaysLB != null) strAttrs.append("WarnAfterDaysLB=\"").append(warnAfterDaysLB.toString()).append("\" ");
					if (displayMissingDefMessage != null) strAttrs.append("DisplayMissingDefMessage=").append(displayMissingDefMessage.booleanValue() ? "\"1\" ":"\"0\" ");
					if (displayAttempts != null) strAttrs.append("DisplayAttempts=\"").append(displayAttempts.toString()).append("\" ");
			
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
	
			// The start tag is written without its closing bracket, and the steps below add either
			// '>' followed by the children or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			
			
			// This class has no text content, so only the child count decides how the tag is
			// closed.
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
		
			if (cNum > 0) {
				// Each child writes its own complete element into the same stream, after this
				// single '>' byte.
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</AVVirusDefOptions>".getBytes("UTF-8"));
	
		} catch(IOException e) {
			// Only the IOException's message is passed on.
			throw new ValidationException(e.getMessage());
		} 
	}
	
	
}/* end class AVVirusDefOptions */
