/*
 * FileCacheOptions holds nine optional, nullable cache settings: a size-control mode, an entry
 * count and a rescan-on-reload flag, each paired with a lock flag and an apply mode. Null means
 * unset, and the getDef methods report defaults without ever storing them. Values come in from SAX
 * attributes (initByAttributes) or a DOM element (importFromElement). Both paths turn enumeration
 * names into Integer constants through the setOpt...Value methods, and "1" into TRUE. Values go
 * out as a DOM element (exportToElement) or as raw UTF-8 XML bytes (doSerialize), and the
 * enumeration integers are turned back into names on the way out.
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
 * This class implements the schema of: FileCacheOptions
*/
public class FileCacheOptions extends AbstractSchema {
	/**
	 * serial version ID of this class
	 */
	private static final long serialVersionUID = 1L;
	/*Define the constants of the enumeration: 'OptFileCacheSizeControl' 
	 * all the constants of an enumeration consitute the enumeration type!
	 */
	public static final Integer DISABLED = (Integer) 0;
	/**
	 * The numbers 0, 1 and 2 are what fileCacheSizeControl stores, and the switch in
	 * getOptFileCacheSizeControlValue matches them as literals. Changing a value here therefore
	 * means changing those case labels too.
	 */
	public static final Integer DEFAULT = (Integer) 1;
	public static final Integer CUSTOM = (Integer) 2;
	/*Define the 'OptFileCacheSizeControl' attribute*/
	private Integer fileCacheSizeControl;
/*Define the 'OptLockFileCacheSizeControl' attribute*/
	private Boolean lockFileCacheSizeControl;
/*Define the constants of the enumeration: 'OptApplyModeFileCacheSizeControl' 
	 * all the constants of an enumeration consitute the enumeration type!
	 */
	public static final Integer ADMIN = (Integer) 0;
	/**
	 * ADMIN and USER are shared by all three apply-mode fields, and each of their switches tests
	 * the literals 0 and 1 rather than these constants.
	 */
	public static final Integer USER = (Integer) 1;
	/*Define the 'OptApplyModeFileCacheSizeControl' attribute*/
	private Integer applyModeFileCacheSizeControl;
/*Define the 'OptFileCacheEntries' attribute*/
	private Long fileCacheEntries;
/*Define the 'OptLockFileCacheEntries' attribute*/
	private Boolean lockFileCacheEntries;
/*Define the 'OptApplyModeFileCacheEntries' attribute*/
	private Integer applyModeFileCacheEntries;
/*Define the 'OptRescanOnDefReload' attribute*/
	private Boolean rescanOnDefReload;
/*Define the 'OptLockRescanOnDefReload' attribute*/
	private Boolean lockRescanOnDefReload;
/*Define the 'OptApplyModeRescanOnDefReload' attribute*/
	private Integer applyModeRescanOnDefReload;

	/**
	 * Constructor 
	 */
	public FileCacheOptions() {
		super();
		// doSerialize writes this value as a NameSpace attribute whenever it is not blank, but
		// exportToElement never writes it.
		nameSpace="agent";
}
	/**
	 * Element names in import and export are written as separate "FileCacheOptions" literals, so
	 * renaming here does not rename the XML element.
	 */
	public String getObjectTypeName() {
		return "FileCacheOptions";
	}
/*Define the access functions for the attribute(including the dif versions: accessors)*/
	public Integer getDefFileCacheSizeControl() {
		// The default is only reported, never assigned: on a new object getOptFileCacheSizeControl
		// still returns null until something sets the field.
		return DEFAULT;
	}
	public Integer getOptFileCacheSizeControl() {
		return this.fileCacheSizeControl;
	}
	/**
	 * This is the reverse of setOptFileCacheSizeControlValue, and null passes straight through. A
	 * value outside 0..2 can only come from the raw Integer setter. For example,
	 * setOptFileCacheSizeControl(5) makes this method throw "invalid attribute value:5!".
	 */
	public String getOptFileCacheSizeControlValue() throws ValidationException {
		if(this.fileCacheSizeControl==null) return null;
		String s = null;
		switch (this.fileCacheSizeControl.intValue()) {
			case 0:
				s = "DISABLED";
				break;
			case 1:
				s = "DEFAULT";
				break;
			case 2:
				s = "CUSTOM";
				break;
			default:
				throw new ValidationException("FileCacheOptions/FileCacheSizeControl: invalid attribute value:" +
					this.fileCacheSizeControl.intValue() + "!");
		}
		return s;
		}
	/**
	 * No range check is made here, so any Integer is stored. A bad value only surfaces later, when
	 * the name is asked for, including during export and serialization.
	 */
	public void setOptFileCacheSizeControl(Integer value) {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		 this.fileCacheSizeControl=value;
}
	/**
	 * Matching is exact and case-sensitive: "CUSTOM" stores 2, "custom" throws
	 * ValidationException, and null clears the field instead of failing.
	 */
	public void setOptFileCacheSizeControlValue(String value) throws ValidationException {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
		  this.fileCacheSizeControl=null;
		  return;
		}
		if ("DISABLED".equals(value )) {
			this.fileCacheSizeControl= FileCacheOptions.DISABLED;
		} 
		else if ("DEFAULT".equals(value )) {
			this.fileCacheSizeControl= FileCacheOptions.DEFAULT;
		} 
		else if ("CUSTOM".equals(value )) {
			this.fileCacheSizeControl= FileCacheOptions.CUSTOM;
		} 
		else {
		throw new ValidationException("FileCacheOptions/FileCacheSizeControl: invalid attribute value:" + value + "!");
		}
	}
	/**
	 * Like the other lock getters, this gives FALSE, while the rescan flag's default is TRUE.
	 */
	public Boolean getDefLockFileCacheSizeControl() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockFileCacheSizeControl() {
		return this.lockFileCacheSizeControl;
	}
	public void setOptLockFileCacheSizeControl(Boolean value) {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		 this.lockFileCacheSizeControl=value;
}
	/**
	 * All three apply modes default to ADMIN (0).
	 */
	public Integer getDefApplyModeFileCacheSizeControl() {
		return ADMIN;
	}
	public Integer getOptApplyModeFileCacheSizeControl() {
		return this.applyModeFileCacheSizeControl;
	}
	/**
	 * It works like getOptFileCacheSizeControlValue but only accepts 0 and 1. For example, a
	 * stored 2 throws even though 2 is valid for the size-control field.
	 */
	public String getOptApplyModeFileCacheSizeControlValue() throws ValidationException {
		if(this.applyModeFileCacheSizeControl==null) return null;
		String s = null;
		switch (this.applyModeFileCacheSizeControl.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("FileCacheOptions/ApplyModeFileCacheSizeControl: invalid attribute value:" +
					this.applyModeFileCacheSizeControl.intValue() + "!");
		}
		return s;
		}
	/**
	 * Unchecked like the other raw setters, so only 0 and 1 will later convert to a name.
	 */
	public void setOptApplyModeFileCacheSizeControl(Integer value) {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		 this.applyModeFileCacheSizeControl=value;
}
	/**
	 * Only "ADMIN" and "USER" are accepted, case-sensitively, and null clears the field.
	 */
	public void setOptApplyModeFileCacheSizeControlValue(String value) throws ValidationException {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
		  this.applyModeFileCacheSizeControl=null;
		  return;
		}
		if ("ADMIN".equals(value )) {
			this.applyModeFileCacheSizeControl= FileCacheOptions.ADMIN;
		} 
		else if ("USER".equals(value )) {
			this.applyModeFileCacheSizeControl= FileCacheOptions.USER;
		} 
		else {
		throw new ValidationException("FileCacheOptions/ApplyModeFileCacheSizeControl: invalid attribute value:" + value + "!");
		}
	}
	public Long getDefFileCacheEntries() {
		// When unset, a default of 30000 entries is reported. Neither this getter nor the setter
		// puts any bound on the number, so zero or a negative value would be stored as given.
		return Long.valueOf(30000);
	}
	public Long getOptFileCacheEntries() {
		return this.fileCacheEntries;
	}
	/**
	 * The value is stored as given, with no sign or size check.
	 */
	public void setOptFileCacheEntries(Long value) {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		 this.fileCacheEntries=value;
}
	public Boolean getDefLockFileCacheEntries() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockFileCacheEntries() {
		return this.lockFileCacheEntries;
	}
	public void setOptLockFileCacheEntries(Boolean value) {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		 this.lockFileCacheEntries=value;
}
	public Integer getDefApplyModeFileCacheEntries() {
		return ADMIN;
	}
	public Integer getOptApplyModeFileCacheEntries() {
		return this.applyModeFileCacheEntries;
	}
	/**
	 * This follows the same 0/1 to ADMIN/USER mapping as the other apply-mode getters and throws
	 * on any other stored number.
	 */
	public String getOptApplyModeFileCacheEntriesValue() throws ValidationException {
		if(this.applyModeFileCacheEntries==null) return null;
		String s = null;
		switch (this.applyModeFileCacheEntries.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("FileCacheOptions/ApplyModeFileCacheEntries: invalid attribute value:" +
					this.applyModeFileCacheEntries.intValue() + "!");
		}
		return s;
		}
	public void setOptApplyModeFileCacheEntries(Integer value) {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		 this.applyModeFileCacheEntries=value;
}
	public void setOptApplyModeFileCacheEntriesValue(String value) throws ValidationException {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
		  this.applyModeFileCacheEntries=null;
		  return;
		}
		if ("ADMIN".equals(value )) {
			this.applyModeFileCacheEntries= FileCacheOptions.ADMIN;
		} 
		else if ("USER".equals(value )) {
			this.applyModeFileCacheEntries= FileCacheOptions.USER;
		} 
		else {
		throw new ValidationException("FileCacheOptions/ApplyModeFileCacheEntries: invalid attribute value:" + value + "!");
		}
	}
	public Boolean getDefRescanOnDefReload() {
		// This is the only boolean default here that is TRUE.
		return Boolean.TRUE;
	}
	public Boolean getOptRescanOnDefReload() {
		return this.rescanOnDefReload;
	}
	public void setOptRescanOnDefReload(Boolean value) {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		 this.rescanOnDefReload=value;
}
	public Boolean getDefLockRescanOnDefReload() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockRescanOnDefReload() {
		return this.lockRescanOnDefReload;
	}
	public void setOptLockRescanOnDefReload(Boolean value) {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		 this.lockRescanOnDefReload=value;
}
	public Integer getDefApplyModeRescanOnDefReload() {
		return ADMIN;
	}
	public Integer getOptApplyModeRescanOnDefReload() {
		return this.applyModeRescanOnDefReload;
	}
	/**
	 * A null field gives null, 0 gives "ADMIN", 1 gives "USER", and anything else throws.
	 */
	public String getOptApplyModeRescanOnDefReloadValue() throws ValidationException {
		if(this.applyModeRescanOnDefReload==null) return null;
		String s = null;
		switch (this.applyModeRescanOnDefReload.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("FileCacheOptions/ApplyModeRescanOnDefReload: invalid attribute value:" +
					this.applyModeRescanOnDefReload.intValue() + "!");
		}
		return s;
		}
	public void setOptApplyModeRescanOnDefReload(Integer value) {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		 this.applyModeRescanOnDefReload=value;
}
	public void setOptApplyModeRescanOnDefReloadValue(String value) throws ValidationException {
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
		  this.applyModeRescanOnDefReload=null;
		  return;
		}
		if ("ADMIN".equals(value )) {
			this.applyModeRescanOnDefReload= FileCacheOptions.ADMIN;
		} 
		else if ("USER".equals(value )) {
			this.applyModeRescanOnDefReload= FileCacheOptions.USER;
		} 
		else {
		throw new ValidationException("FileCacheOptions/ApplyModeRescanOnDefReload: invalid attribute value:" + value + "!");
		}
	}
/*Define the seralization for the object*/
	public int getObjectType() {
		// A fixed numeric type code reported to the schema framework; it does not depend on any
		// field.
		return 0x5009D;
	}
	/**
	 * No checks are made here, so the validate() calls that open exportToElement and doSerialize
	 * never reject anything. Out-of-range enumeration integers are caught only by the
	 * getOpt...Value calls made while writing attributes.
	 */
	public void validate() throws ValidationException {
	}
	/**
	 * Any nested object handed over by the parser is ignored, so parsing never adds children
	 * through this path.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
		
	}
	/**
	 * Text content between the tags is discarded; all data lives in attributes.
	 */
	public void putTextContent (String tContent) throws SAXException {
	}
	/**
	 * An absent attribute leaves its field as it was instead of resetting it to null, so calling
	 * this on an object that already holds values merges into them. Enumeration attributes go
	 * through the value setters, which check isReadonly. Boolean and number attributes are
	 * assigned straight to fields.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value =attris.getValue("FileCacheSizeControl");
//			OPT: The optional attribute should be tested!
			if (value!=null)	 this.setOptFileCacheSizeControlValue(value);
			value =attris.getValue("LockFileCacheSizeControl");
//			OPT: The optional attribute should be tested!
			if (value != null) this.lockFileCacheSizeControl=("1".equals(value))? Boolean.TRUE : Boolean.FALSE ;
			value =attris.getValue("ApplyModeFileCacheSizeControl");
//			OPT: The optional attribute should be tested!
			if (value!=null)	 this.setOptApplyModeFileCacheSizeControlValue(value);
			value =attris.getValue("FileCacheEntries");
//			OPT: The optional attribute should be tested!
			try {
			     // Long.valueOf accepts an optional sign and decimal digits. For example, "30000"
			     // becomes 30000L, while "30k" or "" throws NumberFormatException, which is
			     // rewrapped with the attribute name and the bad text.
			     if (value!=null)  this.fileCacheEntries= Long.valueOf(value);
			  } catch (RuntimeException  e) {
			    throw new ValidationException("FileCacheOptions/FileCacheEntries: invalid attribute value:" +
					value  + "! " + e.getMessage());
			  } catch (Exception  e) {
			    throw new ValidationException("FileCacheOptions/FileCacheEntries: invalid attribute value:" +
					value  + "! " + e.getMessage());
			  }
			value =attris.getValue("LockFileCacheEntries");
//			OPT: The optional attribute should be tested!
			if (value != null) this.lockFileCacheEntries=("1".equals(value))? Boolean.TRUE : Boolean.FALSE ;
			value =attris.getValue("ApplyModeFileCacheEntries");
//			OPT: The optional attribute should be tested!
			if (value!=null)	 this.setOptApplyModeFileCacheEntriesValue(value);
			value =attris.getValue("RescanOnDefReload");
//			OPT: The optional attribute should be tested!
			if (value != null) this.rescanOnDefReload=("1".equals(value))? Boolean.TRUE : Boolean.FALSE ;
			value =attris.getValue("LockRescanOnDefReload");
//			OPT: The optional attribute should be tested!
			if (value != null) this.lockRescanOnDefReload=("1".equals(value))? Boolean.TRUE : Boolean.FALSE ;
			value =attris.getValue("ApplyModeRescanOnDefReload");
//			OPT: The optional attribute should be tested!
			if (value!=null)	 this.setOptApplyModeRescanOnDefReloadValue(value);
		} catch (RuntimeException e) {
			// ValidationException and runtime failures are wrapped in SAXException for the parser.
			// An Error, such as the readonly one, is neither RuntimeException nor Exception, so it
			// passes through unwrapped. Fields set before the failing attribute keep their new
			// values.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	* Set this object to readonly!
	*/
	public void setReadonly() {
		// Only the inherited flag is set. Unlike FileList, which also marks each File child
		// readonly, this class has no typed children to walk.
		super.setReadonly();
	}
	/**
	 * Nothing is checked once parsing completes.
	 */
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * import the information from an DOM element of schema's type into current LSC-C map!
	 * @param element the element of a DOM tree to be imported
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The name check happens before any field is touched, so a wrong element leaves the object
		// unchanged.
		if (!"FileCacheOptions".equals(element.getNodeName())) 
			throw new ValidationException("FileCacheOptions: can't import element(" + element.getNodeName() + ")!");
		// The DOM import reads the same nine attributes with the same conversions as
		// initByAttributes. Each field changes only when XMLHelper.getAttribute returns non-null.
		String value = XMLHelper.getAttribute(element,"FileCacheSizeControl");
		if (value!=null)
		   this.setOptFileCacheSizeControlValue(value);
		
		value = XMLHelper.getAttribute(element,"LockFileCacheSizeControl");
		// As with the SAX path, only "1" is TRUE and every other present text is FALSE.
		if (value != null)  this.lockFileCacheSizeControl=("1".equals(value))? Boolean.TRUE :Boolean.FALSE;
		value = XMLHelper.getAttribute(element,"ApplyModeFileCacheSizeControl");
		if (value!=null)
		   this.setOptApplyModeFileCacheSizeControlValue(value);
		
		value = XMLHelper.getAttribute(element,"FileCacheEntries");
		try {
			// The single catch below also takes NumberFormatException, so any unparsable number
			// ends as ValidationException.
			if (value!=null)  this.fileCacheEntries= Long.valueOf(value);
		} catch (Exception  e) {
		throw new ValidationException("FileCacheOptions/FileCacheEntries: invalid attribute value:" +
		  value + "! " + e.getMessage());
		}
		
		// Unlike initByAttributes, failures here reach the caller as ValidationException, not
		// SAXException.
		value = XMLHelper.getAttribute(element,"LockFileCacheEntries");
		if (value != null)  this.lockFileCacheEntries=("1".equals(value))? Boolean.TRUE :Boolean.FALSE;
		value = XMLHelper.getAttribute(element,"ApplyModeFileCacheEntries");
		if (value!=null)
		   this.setOptApplyModeFileCacheEntriesValue(value);
		
		value = XMLHelper.getAttribute(element,"RescanOnDefReload");
		if (value != null)  this.rescanOnDefReload=("1".equals(value))? Boolean.TRUE :Boolean.FALSE;
		value = XMLHelper.getAttribute(element,"LockRescanOnDefReload");
		if (value != null)  this.lockRescanOnDefReload=("1".equals(value))? Boolean.TRUE :Boolean.FALSE;
		value = XMLHelper.getAttribute(element,"ApplyModeRescanOnDefReload");
		if (value!=null)
		   this.setOptApplyModeRescanOnDefReloadValue(value);
		
	}
	
	/**
	 * export information of current LSC-C to an DOM tree!
	 * @param doc the owner of the DOMtree convertable element
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc ) throws ValidationException {
		// Validate the object firstly
		validate();
		// Generate the empty element 
		Element element = doc.createElement("FileCacheOptions");
		// Only non-null fields become attributes: enumerations as names and booleans as "1" or
		// "0". The result can therefore be read back by importFromElement. For example,
		// fileCacheSizeControl=2 with lockFileCacheSizeControl=TRUE gives
		// FileCacheSizeControl="CUSTOM" LockFileCacheSizeControl="1".
		if (this.fileCacheSizeControl!=null) 
			element.setAttribute("FileCacheSizeControl",this.getOptFileCacheSizeControlValue());
		if (this.lockFileCacheSizeControl!=null) 
			element.setAttribute("LockFileCacheSizeControl", this.lockFileCacheSizeControl.booleanValue()? "1" : "0");
		if (this.applyModeFileCacheSizeControl!=null) 
			element.setAttribute("ApplyModeFileCacheSizeControl",this.getOptApplyModeFileCacheSizeControlValue());
		if (this.fileCacheEntries!=null) 
			element.setAttribute("FileCacheEntries", this.fileCacheEntries.toString());
		if (this.lockFileCacheEntries!=null) 
			element.setAttribute("LockFileCacheEntries", this.lockFileCacheEntries.booleanValue()? "1" : "0");
		if (this.applyModeFileCacheEntries!=null) 
			element.setAttribute("ApplyModeFileCacheEntries",this.getOptApplyModeFileCacheEntriesValue());
		if (this.rescanOnDefReload!=null) 
			element.setAttribute("RescanOnDefReload", this.rescanOnDefReload.booleanValue()? "1" : "0");
		if (this.lockRescanOnDefReload!=null) 
			element.setAttribute("LockRescanOnDefReload", this.lockRescanOnDefReload.booleanValue()? "1" : "0");
		if (this.applyModeRescanOnDefReload!=null) 
			element.setAttribute("ApplyModeRescanOnDefReload",this.getOptApplyModeRescanOnDefReloadValue());
		// Children held by the superclass are exported after the attributes, each through its own
		// exportToElement, in getChildren order.
		Vector v = this.getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild ( t.exportToElement(doc) ) ;
		}
		
		return element;
	}
	
	/**
	 * serialize the current schema object into XML stream
	 * @param os_for_xml_generating the byte stream to accept the output
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// The start tag is built as text in a buffer before anything is written. A
		// ValidationException from an enumeration getter therefore leaves the stream untouched.
		try{
		// Validate the object firstly
		validate();
		// Generate the empty element 
		StringBuffer strAttrs=new StringBuffer("<FileCacheOptions ");
		    	// Attribute values are appended without XML escaping. The enumeration names, "0",
		    	// "1" and decimal numbers written here contain no characters that need it.
		    	if (this.fileCacheSizeControl!=null) 
	       strAttrs.append("FileCacheSizeControl=\"").append(this.getOptFileCacheSizeControlValue()).append("\" ");
		    	if (this.lockFileCacheSizeControl!=null) 
	       strAttrs.append("LockFileCacheSizeControl=").append(this.lockFileCacheSizeControl.booleanValue()? "\"1\" " : "\"0\" ");
		    	if (this.applyModeFileCacheSizeControl!=null) 
	       strAttrs.append("ApplyModeFileCacheSizeControl=\"").append(this.getOptApplyModeFileCacheSizeControlValue()).append("\" ");
		    	if (this.fileCacheEntries!=null) 
	       strAttrs.append("FileCacheEntries=\"").append(this.fileCacheEntries.toString()).append("\" ");
		    	if (this.lockFileCacheEntries!=null) 
	       strAttrs.append("LockFileCacheEntries=").append(this.lockFileCacheEntries.booleanValue()? "\"1\" " : "\"0\" ");
		    	if (this.applyModeFileCacheEntries!=null) 
	       strAttrs.append("ApplyModeFileCacheEntries=\"").append(this.getOptApplyModeFileCacheEntriesValue()).append("\" ");
		    	if (this.rescanOnDefReload!=null) 
	       strAttrs.append("RescanOnDefReload=").append(this.rescanOnDefReload.booleanValue()? "\"1\" " : "\"0\" ");
		    	if (this.lockRescanOnDefReload!=null) 
	       strAttrs.append("LockRescanOnDefReload=").append(this.lockRescanOnDefReload.booleanValue()? "\"1\" " : "\"0\" ");
		    	if (this.applyModeRescanOnDefReload!=null) 
	       strAttrs.append("ApplyModeRescanOnDefReload=\"").append(this.getOptApplyModeRescanOnDefReloadValue()).append("\" ");
		
		// A blank or all-space nameSpace is left out entirely rather than written as an empty
		// attribute.
		if (nameSpace!=null&&nameSpace.trim().length()>0) 
		    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		// The trim removes the space left after the last attribute before "/>" or ">" follows. For
		// example, "<FileCacheOptions NameSpace=\"agent\" " becomes "<FileCacheOptions
		// NameSpace=\"agent\"".
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// Generate the children node 
		boolean closed=false;
		Vector v = this.getChildren();
		int cNum = v.size();
		// With no children the tag self-closes, as in <FileCacheOptions NameSpace="agent"/>.
		// Otherwise ">" is followed by each child's serialized bytes and then the closing tag.
		if (cNum > 0){
			closed=true;
			// write(int) sends one byte; '>' is ASCII, so it is the same byte in UTF-8.
			os_for_xml_generating.write('>');
			for ( int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
		if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else os_for_xml_generating.write("</FileCacheOptions>".getBytes("UTF-8"));
		}catch (IOException ex) {
			// Only the message of the IOException is kept. Bytes already written before the
			// failure stay in the stream.
			throw new ValidationException( ex.getMessage());
		}
}
}
