/*
 * Holds six optional display settings: a shown flag, a lock flag and an apply mode for the
 * progress window and for the icon. A null field means unset, and the matching getDef method gives
 * the value to assume instead. Values come in from SAX attributes through initByAttributes or from
 * a DOM element through importFromElement. They go out as a DOM element through exportToElement or
 * as UTF-8 XML text through doSerialize. Every path encodes booleans as "1"/"0" and apply modes as
 * "ADMIN"/"USER", and the outputs skip null fields.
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

public class InternetMailDisplaySettings extends AbstractSchema  {

	/**
	 * ADMIN and USER are the only apply-mode codes that the string converters accept; they map to
	 * 0 and 1 and to the texts "ADMIN" and "USER".
	 */
	public final static Integer ADMIN = Integer.valueOf(0) ;
	public final static Integer USER = Integer.valueOf(1) ;

	private static final long serialVersionUID = 1L ;

	/**
	 * Each setting is a nullable wrapper; null means not set, so exportToElement and doSerialize
	 * leave that attribute out.
	 */
	private Boolean displayProgressWindow ;
	private Boolean lockDisplayProgressWindow ;
	/**
	 * Holds ADMIN or USER when set through the string setter, but
	 * setOptApplyModeDisplayProgressWindow stores any Integer, and a code outside 0 and 1 only
	 * fails later, when it is converted to text.
	 */
	private Integer applyModeDisplayProgressWindow ;

	private Boolean displayIcon ;
	private Boolean lockDisplayIcon ;
	private Integer applyModeDisplayIcon ;

	public InternetMailDisplaySettings() {
		super() ;
		// nameSpace is inherited from AbstractSchema; doSerialize writes it as a NameSpace
		// attribute when it is not blank.
		nameSpace = "agent" ;
	}

	public String getObjectTypeName() {
		return "InternetMailDisplaySettings" ;
	}

	public Boolean getDefDisplayProgressWindow() {
		return Boolean.TRUE ;
	}

	public Boolean getOptDisplayProgressWindow() {
		return displayProgressWindow ;
	}

	public void setOptDisplayProgressWindow(Boolean value) {
		// A change on a read-only object throws Error rather than an Exception, so callers
		// catching Exception will not catch it.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!") ;
		displayProgressWindow = value ;
	}

	public Boolean getDefLockDisplayProgressWindow() {
		return Boolean.FALSE ;
	}

	public Boolean getOptLockDisplayProgressWindow() {
		return lockDisplayProgressWindow ;
	}

	public void setOptLockDisplayProgressWindow(Boolean value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!") ;
		lockDisplayProgressWindow = value ;
	}

	public Integer getDefApplyModeDisplayProgressWindow() {
		return ADMIN ;
	}

	public Integer getOptApplyModeDisplayProgressWindow() {
		return applyModeDisplayProgressWindow ;
	}

	/**
	 * Converts the stored code to its attribute text, so 1 gives "USER". Null stays null, and any
	 * other number, such as 2, throws ValidationException. Both export methods call this, so a bad
	 * code set through the Integer setter shows up there.
	 */
	public String getOptApplyModeDisplayProgressWindowValue() throws ValidationException {
		if (applyModeDisplayProgressWindow == null) return null ;
		String s = null ;
		switch (applyModeDisplayProgressWindow.intValue()) {
			case 0:	s = "ADMIN" ;	break ;
			case 1: s = "USER" ;	break ;
			default:
				throw new ValidationException("InternetMailDisplaySettings/ApplyModeDisplayProgressWindow: invalid attribute value:"+applyModeDisplayProgressWindow.intValue()+"!") ;
		}
		return s ;
	}

	public void setOptApplyModeDisplayProgressWindow(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!") ;
		applyModeDisplayProgressWindow = value ;
	}

	/**
	 * Null clears the field. Matching is case-sensitive, so "admin" throws ValidationException and
	 * leaves the field unchanged.
	 */
	public void setOptApplyModeDisplayProgressWindowValue(String value) throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!") ;
		if (value == null) {
			applyModeDisplayProgressWindow = null ;
			return ;
		}
		if ("ADMIN".equals(value))
			applyModeDisplayProgressWindow = ADMIN ;
		else if ("USER".equals(value))
			applyModeDisplayProgressWindow = USER ;
		else
			throw new ValidationException("InternetMailDisplaySettings/ApplyModeDisplayProgressWindow: invalid attribute value:"+value+"!") ;
	}

	public Boolean getDefDisplayIcon() {
		return Boolean.FALSE ;
	}

	public Boolean getOptDisplayIcon() {
		return displayIcon ;
	}

	public void setOptDisplayIcon(Boolean value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!") ;
		displayIcon = value ;
	}

	public Boolean getDefLockDisplayIcon() {
		return Boolean.FALSE ;
	}

	public Boolean getOptLockDisplayIcon() {
		return lockDisplayIcon ;
	}

	public void setOptLockDisplayIcon(Boolean value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!") ;
		lockDisplayIcon = value ;
	}

	public Integer getDefApplyModeDisplayIcon() {
		return ADMIN ;
	}

	public Integer getOptApplyModeDisplayIcon() {
		return applyModeDisplayIcon ;
	}

	/**
	 * Same mapping as for the progress window: 0 gives "ADMIN", 1 gives "USER", and other codes
	 * throw.
	 */
	public String getOptApplyModeDisplayIconValue() throws ValidationException {
		if (applyModeDisplayIcon == null) return null ;
		String s = null ;
		switch (applyModeDisplayIcon.intValue()) {
			case 0:	s = "ADMIN" ;	break ;
			case 1: s = "USER" ;	break ;
			default:
				throw new ValidationException("InternetMailDisplaySettings/ApplyModeDisplayIcon: invalid attribute value:"+applyModeDisplayIcon.intValue()+"!") ;
		}
		return s ;
	}

	public void setOptApplyModeDisplayIcon(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!") ;
		applyModeDisplayIcon = value ;
	}

	public void setOptApplyModeDisplayIconValue(String value) throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!") ;
		if (value == null) {
			applyModeDisplayIcon = null ;
			return ;
		}
		if ("ADMIN".equals(value))
			applyModeDisplayIcon = ADMIN ;
		else if ("USER".equals(value))
			applyModeDisplayIcon = USER ;
		else
			throw new ValidationException("InternetMailDisplaySettings/ApplyModeDisplayIcon: invalid attribute value:"+value+"!") ;
	}

	public int getObjectType() {
		// Fixed numeric type id for this schema class.
		return 327862 ;
	}

	/**
	 * Empty, so the validate calls at the start of both export methods never fail here.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value ;
			value = attris.getValue("DisplayProgressWindow") ;
			// Any present value other than "1" reads as false, so "0", "true" and "" all give
			// false. An absent attribute leaves the field as it was.
			if (value != null) displayProgressWindow = "1".equals(value) ;
			value = attris.getValue("LockDisplayProgressWindow") ;
			if (value != null) lockDisplayProgressWindow = "1".equals(value) ;
			value = attris.getValue("ApplyModeDisplayProgressWindow") ;
			// Goes through the string setter, so an unknown mode throws ValidationException.
			// Fields assigned before the failure keep their new values.
			if (value != null) setOptApplyModeDisplayProgressWindowValue(value) ;
			value = attris.getValue("DisplayIcon") ;
			if (value != null) displayIcon = "1".equals(value) ;
			value = attris.getValue("LockDisplayIcon") ;
			if (value != null) lockDisplayIcon = "1".equals(value) ;
			value = attris.getValue("ApplyModeDisplayIcon") ;
			if (value != null) setOptApplyModeDisplayIconValue(value) ;
		}
		catch (RuntimeException e) {
			throw new SAXException(e) ;
		}
		catch (Exception e) {
			throw new SAXException(e) ;
		}
	}

	public void setReadonly() {
		super.setReadonly() ;
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// Accepts only an element named exactly InternetMailDisplaySettings. Attributes are read
		// as in initByAttributes, with "1" true and anything else false, but a bad apply mode
		// propagates as ValidationException instead of being wrapped.
		if (!"InternetMailDisplaySettings".equals(element.getNodeName()))
			throw new ValidationException("InternetMailDisplaySettings: can't import element("+element.getNodeName()+")!") ;

		String value = XMLHelper.getAttribute(element, "DisplayProgressWindow") ;
		if (value != null) displayProgressWindow = "1".equals(value) ;
		value = XMLHelper.getAttribute(element, "LockDisplayProgressWindow") ;
		if (value != null) lockDisplayProgressWindow = "1".equals(value) ;
		value = XMLHelper.getAttribute(element, "ApplyModeDisplayProgressWindow") ;
		if (value != null) setOptApplyModeDisplayProgressWindowValue(value) ;
		value = XMLHelper.getAttribute(element, "DisplayIcon") ;
		if (value != null) displayIcon = "1".equals(value) ;
		value = XMLHelper.getAttribute(element, "LockDisplayIcon") ;
		if (value != null) lockDisplayIcon = "1".equals(value) ;
		value = XMLHelper.getAttribute(element, "ApplyModeDisplayIcon") ;
		if (value != null) setOptApplyModeDisplayIconValue(value) ;
	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate() ;
		// Booleans become "1" or "0", and apply modes become text through the Value getters, which
		// throw on an out-of-range code.
		Element element = doc.createElement("InternetMailDisplaySettings") ;

		if (displayProgressWindow != null) element.setAttribute("DisplayProgressWindow", displayProgressWindow.booleanValue() ? "1" : "0") ;
		if (lockDisplayProgressWindow != null) element.setAttribute("LockDisplayProgressWindow", lockDisplayProgressWindow.booleanValue() ? "1" : "0") ;
		if (applyModeDisplayProgressWindow != null) element.setAttribute("ApplyModeDisplayProgressWindow", this.getOptApplyModeDisplayProgressWindowValue()) ;

		if (displayIcon != null) element.setAttribute("DisplayIcon", displayIcon.booleanValue() ? "1" : "0") ;
		if (lockDisplayIcon != null) element.setAttribute("LockDisplayIcon", lockDisplayIcon.booleanValue() ? "1" : "0") ;
		if (applyModeDisplayIcon != null) element.setAttribute("ApplyModeDisplayIcon", this.getOptApplyModeDisplayIconValue()) ;

		// Children from the base class are each cast to Transportable and appended after the
		// attributes are set; a child that is not Transportable throws ClassCastException.
		Vector<?> v = this.getChildren() ;
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i) ;
			element.appendChild(t.exportToElement(doc)) ;
		}

		return element ;
	}

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate() ;
		    // Builds the start tag as text, with each attribute piece ending in a space. The trim
		    // below removes the last space, so with only DisplayIcon set to true and nameSpace
		    // blank, the output is <InternetMailDisplaySettings DisplayIcon="1".
		    StringBuffer strAttrs = new StringBuffer("<InternetMailDisplaySettings ") ;
    		if (displayProgressWindow != null) strAttrs.append("DisplayProgressWindow=").append(displayProgressWindow.booleanValue() ? "\"1\" " : "\"0\" ") ;
	    	if (lockDisplayProgressWindow != null) strAttrs.append("LockDisplayProgressWindow=").append(lockDisplayProgressWindow.booleanValue() ? "\"1\" " : "\"0\" ") ;
		    if (applyModeDisplayProgressWindow != null) strAttrs.append("ApplyModeDisplayProgressWindow=\"").append(this.getOptApplyModeDisplayProgressWindowValue()).append("\" ") ;

		    if (displayIcon != null) strAttrs.append("DisplayIcon=").append(displayIcon.booleanValue() ? "\"1\" " : "\"0\" ") ;
		    if (lockDisplayIcon != null) strAttrs.append("LockDisplayIcon=").append(lockDisplayIcon.booleanValue() ? "\"1\" " : "\"0\" ") ;
		    if (applyModeDisplayIcon != null) strAttrs.append("ApplyModeDisplayIcon=\"").append(this.getOptApplyModeDisplayIconValue()).append("\" ") ;

		    if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ") ;
		    // The start tag is written without its closing bracket, because the child count below
		    // decides how it ends.
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")) ;
		    boolean closed = false ;

		    Vector<?> v = this.getChildren() ;
		    int cNum = v.size() ;
		    if (cNum > 0) {
			    // write(int) emits a single byte, which is enough because '>' is ASCII and so
			    // encodes the same in UTF-8.
			    os_for_xml_generating.write('>') ;
			    closed = true ;
			    for (int i = 0; i < v.size(); i++) {
		    		Transportable t = (Transportable)v.get(i) ;
				    t.doSerialize(os_for_xml_generating) ;
			    }
		    }

		    // With no children the tag closes itself. For example, a new object with nothing set
		    // gives <InternetMailDisplaySettings NameSpace="agent"/>, since the constructor sets
		    // nameSpace to "agent".
		    if (closed == false) {
			    os_for_xml_generating.write("/>".getBytes("UTF-8")) ;
		    }
		    else {
			    os_for_xml_generating.write("</InternetMailDisplaySettings>".getBytes("UTF-8")) ;
		    }
		}
		catch (IOException e) {
			// Only the IOException message is carried into the ValidationException; the original
			// exception is not attached as a cause.
			throw new ValidationException(e.getMessage()) ;
		}
    }

}
