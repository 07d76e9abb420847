/*
 * Holds optional settings for automatic enabling and converts them to and from XML: an on/off flag
 * and an interval, each paired with a lock flag and an apply mode of ADMIN or USER. Every field
 * may be null, meaning unset; the getDef methods supply fixed fallback values, but nothing in this
 * class applies them, so callers choose between getOpt and getDef. Parsing comes through
 * initByAttributes (SAX) or importFromElement (DOM), and output through exportToElement or
 * doSerialize. Booleans travel as "1"/"0" and apply modes as their names, with the Value accessors
 * translating between names and integer codes.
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
 * Takes no child content: placeSonObject and putTextContent do nothing, and validate accepts every
 * state, since all six attributes are optional.
 */
public class AutoEnablerOptions extends AbstractSchema {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	public String getObjectTypeName() {return "AutoEnablerOptions"; }

	/**
	 * Null in any of these fields means the attribute is absent; export and serialization skip
	 * null fields rather than writing the default.
	 */
	private Boolean aPEnablerEnabled;
	private Boolean lockAPEnablerEnabled;
	/**
	 * Apply-mode fields hold the integer code ADMIN or USER; the raw setter accepts any Integer,
	 * and an out-of-range code is caught only when the Value getter runs, which both output
	 * methods do.
	 */
	private Integer applyModeAPEnablerEnabled;
	private Long aPEnablerInterval;
	private Boolean lockAPEnablerInterval;
	private Integer applyModeAPEnablerInterval;
	
	/**
	 * Codes stored in the two apply-mode fields; the switch statements below compare against the
	 * literals 0 and 1, so these constants and those cases must change together.
	 */
	public static final Integer ADMIN = 0 ;
	public static final Integer USER = 1 ;
	
	public AutoEnablerOptions() {
		super();
		nameSpace = "agent";
	}
	
	/**
	 * Fallback for a null aPEnablerEnabled; like every getDef method it returns a constant and
	 * ignores the stored field.
	 */
	public Boolean getDefAPEnablerEnabled() {
		return Boolean.TRUE;
	}
	
	public Boolean getOptAPEnablerEnabled() {
		return aPEnablerEnabled;
	}
	
	public void setOptAPEnablerEnabled(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		aPEnablerEnabled = value;
	}
	
	public Boolean getDefLockAPEnablerEnabled() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptLockAPEnablerEnabled() {
		return lockAPEnablerEnabled;
	}
	
	public void setOptLockAPEnablerEnabled(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		lockAPEnablerEnabled = value;
	}
	
	public Integer getDefApplyModeAPEnablerEnabled () {
		return ADMIN;
	}

	public Integer getOptApplyModeAPEnablerEnabled() {
		return applyModeAPEnablerEnabled;
	}
	
	/**
	 * Maps the stored code to its name: 0 gives "ADMIN", 1 gives "USER", null gives null, and any
	 * other code such as 2 throws ValidationException, which also makes exportToElement and
	 * doSerialize fail.
	 */
	public String getOptApplyModeAPEnablerEnabledValue() throws ValidationException {
		if (applyModeAPEnablerEnabled == null)
			return null;
		String s=null;
		// Switching on an Integer unboxes it, which is why the null check above must come first.
		switch (applyModeAPEnablerEnabled) {
			case 0: s = "ADMIN"; break;
			case 1: s = "USER"; break;
			default:
				throw new ValidationException ("AutoEnablerOptions/ApplyModeAPEnablerEnabled: invalid attribute value:"+applyModeAPEnablerEnabled.intValue()+"!");
		}
		return s;
	}
	
	public void setOptApplyModeAPEnablerEnabled(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		applyModeAPEnablerEnabled = value;
	}
	
	/**
	 * Inverse of the Value getter: only the exact, case-sensitive names "ADMIN" and "USER" are
	 * accepted, so "admin" throws, and null clears the field; the readonly check comes first, so a
	 * readonly object throws Error even for a valid name.
	 */
	public void setOptApplyModeAPEnablerEnabledValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value==null) {
			applyModeAPEnablerEnabled = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeAPEnablerEnabled = ADMIN;
		else if ("USER".equals(value))
			applyModeAPEnablerEnabled = USER;
		else {
			throw new ValidationException ("AutoEnablerOptions/ApplyModeAPEnablerEnabled: invalid attribute value:"+value+"!");
		}
	}
	
	public Long getDefAPEnablerInterval() {
		// Default interval of 30, returned without looking at aPEnablerInterval.
		return 30L;
	}
	
	public Long getOptAPEnablerInterval() {
		return aPEnablerInterval;
	}
	
	public void setOptAPEnablerInterval(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		aPEnablerInterval = value;
	}
	
	public Boolean getDefLockAPEnablerInterval() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptLockAPEnablerInterval() {
		return lockAPEnablerInterval;
	}
	
	public void setOptLockAPEnablerInterval(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		lockAPEnablerInterval = value;
	}
	
	public Integer getDefApplyModeAPEnablerInterval () {
		return ADMIN;
	}

	public Integer getOptApplyModeAPEnablerInterval() {
		return applyModeAPEnablerInterval;
	}
	
	public String getOptApplyModeAPEnablerIntervalValue() throws ValidationException {
		if (applyModeAPEnablerInterval == null)
			return null;
		String s=null;
		switch (applyModeAPEnablerInterval) {
			case 0: s = "ADMIN"; break;
			case 1: s = "USER"; break;
			default:
				throw new ValidationException ("AutoEnablerOptions/ApplyModeAPEnablerInterval: invalid attribute value:"+applyModeAPEnablerInterval.intValue()+"!");
		}
		return s;
	}
	
	public void setOptApplyModeAPEnablerInterval(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		applyModeAPEnablerInterval = value;
	}
	
	public void setOptApplyModeAPEnablerIntervalValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value==null) {
			applyModeAPEnablerInterval = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeAPEnablerInterval = ADMIN;
		else if ("USER".equals(value))
			applyModeAPEnablerInterval = USER;
		else {
			throw new ValidationException ("AutoEnablerOptions/ApplyModeAPEnablerInterval: invalid attribute value:"+value+"!");
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType () {
		// Fixed type code for this schema class, independent of the stored values.
		return 327838;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#validate()
	 */
	public void validate() throws ValidationException {
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject()
	 */
	public void placeSonObject ( AbstractSchema sonObject ) throws SAXException {}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent()
	 */
	public void putTextContent ( String tContent ) throws SAXException {}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes()
	 */
	public void initByAttributes ( Attributes attris ) 
	throws SAXException 
	{
		// Absent attributes leave their fields unchanged, so parsing onto an object that already
		// has values merges rather than resets.
		try {
			String str;
			
			/*************************************************************
			get attribute value for "APEnablerEnabled"
			*************************************************************/
			str = attris.getValue("APEnablerEnabled");
			// Only the exact string "1" means true; "0", "true" or an empty string all become
			// false.
			if (str != null) 
				aPEnablerEnabled = "1".equals(str);
			/*************************************************************
			get attribute value for "LockAPEnablerEnabled"
			*************************************************************/
			str = attris.getValue("LockAPEnablerEnabled");
			if (str != null) 
				lockAPEnablerEnabled = "1".equals(str);
			/*************************************************************
			get attribute value for "ApplyModeAPEnablerEnabled"
			*************************************************************/
			str = attris.getValue("ApplyModeAPEnablerEnabled");
			if (str != null) {
				// Goes through the Value setter, so an unknown name throws ValidationException,
				// wrapped below as SAXException; on a readonly object the setter's Error is not an
				// Exception and passes through unwrapped.
				setOptApplyModeAPEnablerEnabledValue(str);
			}
			/*************************************************************
			get attribute value for "APEnablerInterval"
			*************************************************************/
			str = attris.getValue("APEnablerInterval");
			if (str != null) {
				try {
					// Long.valueOf takes a sign and digits only: "45" gives 45, while "45s" throws
					// NumberFormatException, whose message is carried in the ValidationException.
					aPEnablerInterval = Long.valueOf(str);
				}catch(RuntimeException e) {
					throw new ValidationException ("AutoEnablerOptions/APEnablerInterval: invalid attribute value:"+str+"! "+e.getMessage());
				}catch(Exception e) {
					throw new ValidationException ("AutoEnablerOptions/APEnablerInterval: invalid attribute value:"+str+"! "+e.getMessage());
				}
			}
			/*************************************************************
			get attribute value for "LockAPEnablerInterval"
			*************************************************************/
			str = attris.getValue("LockAPEnablerInterval");
			if (str != null) 
				lockAPEnablerInterval = "1".equals(str);
			/*************************************************************
			get attribute value for "ApplyModeAPEnablerInterval"
			*************************************************************/
			str = attris.getValue("ApplyModeAPEnablerInterval");
			if (str != null) {
				setOptApplyModeAPEnablerIntervalValue(str);
			}
		}catch(RuntimeException e) {
			// Wraps every Exception, including the ValidationExceptions above, into SAXException;
			// fields set before a failing attribute stay set.
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	public void setReadonly() 
	{
		// After this the six setters throw Error; the import methods still write the boolean and
		// interval fields directly, but their apply-mode values go through the checking Value
		// setters and so throw too.
		super.setReadonly();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {}

	public void importFromElement(Element element)
	throws ValidationException 
	{
		// Node name must be exactly AutoEnablerOptions, checked before any field changes.
		if (! "AutoEnablerOptions".equals(element.getNodeName())) {
			throw new ValidationException("AutoEnablerOptions: can't import element("+element.getNodeName()+")!");
		}
		String str;
		
		/*************************************************************
		get attribute value for "APEnablerEnabled"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "APEnablerEnabled");
		if (str != null) 
			aPEnablerEnabled = "1".equals(str);
		/*************************************************************
		get attribute value for "LockAPEnablerEnabled"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "LockAPEnablerEnabled");
		if (str != null) 
			lockAPEnablerEnabled = "1".equals(str);
		/*************************************************************
		get attribute value for "ApplyModeAPEnablerEnabled"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "ApplyModeAPEnablerEnabled");
		if (str != null) {
			// As in initByAttributes, apply modes go through the Value setter and its readonly
			// check, but here its ValidationException propagates directly with no SAX wrapping.
			setOptApplyModeAPEnablerEnabledValue(str);
		}
		/*************************************************************
		get attribute value for "APEnablerInterval"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "APEnablerInterval");
		if (str != null) {
			try {
				// A failure throws ValidationException with the parse message, while fields set
				// earlier in this method stay updated.
				aPEnablerInterval = Long.valueOf(str);
			}catch(Exception e) {
				throw new ValidationException ("AutoEnablerOptions/APEnablerInterval: invalid attribute value:"+str+"! "+e.getMessage());
			}
		}
		/*************************************************************
		get attribute value for "LockAPEnablerInterval"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "LockAPEnablerInterval");
		if (str != null) 
			lockAPEnablerInterval = "1".equals(str);
		/*************************************************************
		get attribute value for "ApplyModeAPEnablerInterval"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "ApplyModeAPEnablerInterval");
		if (str != null) {
			setOptApplyModeAPEnablerIntervalValue(str);
		}
	}

	public Element exportToElement(Document doc)
	throws ValidationException
	{
		// validate accepts every state, so export fails only when an apply-mode Value getter
		// rejects an unknown code.
		validate();

		// Unlike doSerialize, no NameSpace attribute is set on the DOM element.
		Element element = doc.createElement("AutoEnablerOptions");
		// Booleans are written as "1"/"0", the same encoding the two import methods read back.
		if (aPEnablerEnabled != null)
			element.setAttribute("APEnablerEnabled", aPEnablerEnabled?"1":"0");
		if (lockAPEnablerEnabled != null)
			element.setAttribute("LockAPEnablerEnabled", lockAPEnablerEnabled?"1":"0");
		// Stored codes are written by name, so 1 becomes "USER".
		if (applyModeAPEnablerEnabled != null)
			element.setAttribute("ApplyModeAPEnablerEnabled", getOptApplyModeAPEnablerEnabledValue());
		if (aPEnablerInterval != null)
			element.setAttribute("APEnablerInterval", aPEnablerInterval.toString());
		if (lockAPEnablerInterval != null)
			element.setAttribute("LockAPEnablerInterval", lockAPEnablerInterval?"1":"0");
		if (applyModeAPEnablerInterval != null)
			element.setAttribute("ApplyModeAPEnablerInterval", getOptApplyModeAPEnablerIntervalValue());
		Transportable t;
		// Children are exported recursively and appended in getChildren order.
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void  doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException
	{
		try {
			validate();
			// The quotes around boolean values sit inside the appended literals, so each attribute
			// still ends with a space that trim removes; with only aPEnablerEnabled true, an
			// interval of 30 and no children the output is <AutoEnablerOptions
			// APEnablerEnabled="1" APEnablerInterval="30" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<AutoEnablerOptions ");
			if (aPEnablerEnabled != null)
				strAttrs.append ("APEnablerEnabled=").append(aPEnablerEnabled?"\"1\" ":"\"0\" ");
			if (lockAPEnablerEnabled != null)
				strAttrs.append ("LockAPEnablerEnabled=").append(lockAPEnablerEnabled?"\"1\" ":"\"0\" ");
			if (applyModeAPEnablerEnabled != null)
				strAttrs.append ("ApplyModeAPEnablerEnabled=\"").append(getOptApplyModeAPEnablerEnabledValue()).append("\" ");
			if (aPEnablerInterval != null)
				strAttrs.append ("APEnablerInterval=\"").append(aPEnablerInterval.toString()).append("\" ");
			if (lockAPEnablerInterval != null)
				strAttrs.append ("LockAPEnablerInterval=").append(lockAPEnablerInterval?"\"1\" ":"\"0\" ");
			if (applyModeAPEnablerInterval != null)
				strAttrs.append ("ApplyModeAPEnablerInterval=\"").append(getOptApplyModeAPEnablerIntervalValue()).append("\" ");
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append ("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write (strAttrs.toString().trim().getBytes("UTF-8"));
			// closed flips to true just before the first child, so an element without children is
			// written self-closing, and one with children gets '>' and a matching end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			Transportable t;
			for (int i=0, cNum=v.size(); i<cNum; i++) {
				if (!closed) {
					os_for_xml_generating.write('>');
					closed = true;
				}
				t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			if (!closed)
				os_for_xml_generating.write ("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AutoEnablerOptions>".getBytes("UTF-8"));
		}catch(IOException e) {
			// IOExceptions become ValidationExceptions holding only the message; output already
			// written to the stream is not undone.
			throw new ValidationException (e.getMessage());
		}
	}
}
