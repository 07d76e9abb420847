/*
 * Maps one NXProtectionGroup XML element to and from an object holding the Enable, Name and
 * Description attributes, one required ProtectedNX child, one optional UnprotectedNX child and any
 * number of CompatibilityGroupLink children. Objects are filled either through the SAX callbacks
 * (initByAttributes for attributes, placeSonObject for each parsed child) or from a DOM element
 * through importFromElement. They are written back through exportToElement or doSerialize, and
 * both call validate first. Children live in the inherited children map, keyed by integer IDs.
 * Once setReadonly has been called, every setter and add method throws.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class define the object type NXProtectionGroup
 */
public class NXProtectionGroup extends AbstractSchema {
	/**
	 * Universal Version Ident for Object Streaming
	 */
	private static final long serialVersionUID = 1L;

	public NXProtectionGroup() {
		// doSerialize writes this value as the NameSpace attribute; exportToElement does not write
		// it.
		nameSpace = "agent";

		// The key 328119 holds ProtectedNX (bounds 1..1, which validate enforces by requiring it),
		// 328124 holds UnprotectedNX (0..1), and 328125 holds the CompatibilityGroupLink list
		// (0..unbounded).
		children.put(328119,new ChildGroup(1, 1)); 
		children.put(328124,new ChildGroup(0, 1)); 
		children.put(328125,new ChildGroup(0, Integer.MAX_VALUE)); 
	}
	public String getObjectTypeName() {
		return "NXProtectionGroup";
	}
	/**
	 * Get The default property
	 */
	private Boolean enable;
	/**
	 * getOptEnable returns null when Enable was never given, so the effective value is
	 * getDefEnable's TRUE in that case.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnable() {
		return enable;
	}
	/**
	 * Set The Optional property
	 */
	public void setOptEnable(Boolean value) {
		// A read-only object throws java.lang.Error, which is not an Exception, so catch
		// (Exception) blocks such as those in placeSonObject let it pass. The same check guards
		// every setter and add method below.
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		enable = value;
	}
	/**
	 * Get The required property
	 */
	private String name;
	public String getName() {
		return name;
	}
	/**
	 * Set The Required property
	 */
	public void setName(String value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		name = value;
	}
	/**
	 * Get The optional property
	 */
	private String description;
	public String getOptDescription() {
		return description;
	}
	/**
	 * Set The Optional property
	 */
	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		description = value;
	}
	
	/**
	 * Interface definition for Child Object ProtectedNX
	 */
	public ProtectedNX getProtectedNX() {
		ChildGroup childGroup = children.get(328119);
		// Only the first element of the single-slot group is returned; null means no ProtectedNX
		// has been set.
		if(childGroup.size() > 0) return (ProtectedNX)childGroup.get(0);
		else return null;
	}
	public void setProtectedNX(ProtectedNX value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		// Passing null clears the slot by removing the current child, if there is one; it does not
		// store null.
		if (value == null) {
			ProtectedNX obj = getProtectedNX();
			if (obj != null) removeChild(obj);
		}
		else setChild(value);
	}
	
	/**
	 * Interface definition for Child Object UnprotectedNX
	 */
	public UnprotectedNX getOptUnprotectedNX() {
		ChildGroup childGroup = children.get(328124);
		if(childGroup.size() > 0) return (UnprotectedNX)childGroup.get(0);
		else return null;
	}
	public void setOptUnprotectedNX(UnprotectedNX value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		if (value == null) {
			UnprotectedNX obj = getOptUnprotectedNX();
			if (obj != null) removeChild(obj);
		}
		else setChild(value);
	}
	
	/**
	 * Interface definition for Child Object CompatibilityGroupLink
	 */
	public void addCompatibilityGroupLink(CompatibilityGroupLink value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(value);
	}
	public void addCompatibilityGroupLink(int index, CompatibilityGroupLink value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(index, value);
	}
	public Vector<CompatibilityGroupLink> getCompatibilityGroupLink() {
		// A fresh Vector is built on each call, so adding to it or removing from it does not
		// change this object's children.
		java.util.Vector<CompatibilityGroupLink> v = new java.util.Vector<CompatibilityGroupLink> ();
		ChildGroup cs = children.get(328125);
		for(Transportable t : cs) {
			v.add((CompatibilityGroupLink)t);
		}
		
		return v;
	}
	public int getCompatibilityGroupLinkCount() {
		ChildGroup childGroup = children.get(328125);
		return childGroup.size();
	}
	public CompatibilityGroupLink getCompatibilityGroupLink(int index) {
		ChildGroup childGroup = children.get(328125);
		return (CompatibilityGroupLink)childGroup.get(index);
	}
     public void setCompatibilityGroupLink(int index, CompatibilityGroupLink value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeCompatibilityGroupLink(CompatibilityGroupLink value) {
		removeChild(value);
	}

	/*
	 * Define Object Type ID
	 */ 
	public int getObjectType() {
		// NXProtectionGroupZone keys its group list with this same ID, 328118.
		return 328118;
	}

	/**
	 * Implement the vailidate method
	 */
	public void validate() throws ValidationException {
		//check the required property
		if(name == null) {
			// Only Name and ProtectedNX are mandatory; Enable, Description, UnprotectedNX and the
			// links may all be absent.
			throw new ValidationException("NXProtectionGroup/Name: attribute is required!");
		}	
		if(this.getProtectedNX() == null) {
			throw new ValidationException("NXProtectionGroup/ProtectedNX: attribute is required!");
		}
	}

	/**
	 * Implement placeSonObject
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Child objects of any other type are silently ignored. Setter failures are wrapped in
		// SAXException so that the parser callback can report them.
		if(sonObject instanceof ProtectedNX) {
			try { 
				this.setProtectedNX( (ProtectedNX)sonObject ); 
				}
			catch (RuntimeException e) {
				throw new SAXException(e);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof UnprotectedNX) {
			try { 
				this.setOptUnprotectedNX( (UnprotectedNX)sonObject ); 
				}
			catch (RuntimeException e) {
				throw new SAXException(e);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof CompatibilityGroupLink) {
			try { 
				this.addCompatibilityGroupLink( (CompatibilityGroupLink)sonObject ); 
				}
			catch (RuntimeException e) {
				throw new SAXException(e);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Implement putTextContent
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Implement initByAttributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			//Get POE value for optional property
			value = attris.getValue("Enable");
			if(value != null) {
				// Only the exact string "1" gives true; "0", "true" or "yes" all give false. An
				// absent attribute leaves enable as it was.
				this.enable = "1".equals(value);
			}
			//Get POE value for Required property
			value = attris.getValue("Name");
			// A missing Name aborts the attribute pass, and the ValidationException reaches the
			// caller wrapped in a SAXException.
			if(value == null) {
			throw new ValidationException("NXProtectionGroup/Name: attribute is required!");
			}
			this.name = value;
			//Get POE value for optional property
			value = attris.getValue("Description");
			if(value != null) {
				this.description = value;
			}
		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/*
	 * set itself readonly
	 */
	public void setReadonly() {
		super.setReadonly();

		// Read-only status is pushed down to every current child, so a read-only group cannot be
		// changed through its children either.
		if(getProtectedNX() != null) getProtectedNX().setReadonly();
		if(getOptUnprotectedNX() != null) getOptUnprotectedNX().setReadonly();
		int objCnt = getCompatibilityGroupLinkCount();
		for(int i=0; i<objCnt; i++) {
			getCompatibilityGroupLink(i).setReadonly();
		}
	}
	
	/*
	 * Check if the ChildObject of the Object is valid
	 */
	public void checkIntegrity() throws SAXException {
		try {
			// If the ProtectedNX group lookup fails, for example because the map entry is null and
			// size() throws NullPointerException, any Throwable is reported as a SAXException.
			children.get(328119).size();
		}
		catch (Throwable t) {
			throw new SAXException("NXProtectionGroup: can't import element ==" + "ProtectedNX" + "!");
		}
		
	}

	/*
	 * Import from xml element
	 */
	public void importFromElement(Element element) throws ValidationException{
		// The element name must match exactly; a wrong element is rejected before any field is
		// touched.
		if(!"NXProtectionGroup".equals(element.getNodeName())) {
			throw new ValidationException("NXProtectionGroup: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		//Get POE value for optional property
		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) {
			this.enable = "1".equals(value);
		}
		//Get POE value for Required property
		value = XMLHelper.getAttribute(element, "Name");
		if(value == null) {
			 throw new ValidationException("NXProtectionGroup/Name: attribute is required!");
		}
		this.name = value;

		//Get POE value for optional property
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null) {
			this.description = value;
		}
		java.util.ArrayList<Element> v = null;
		//handle the required element for child
		v = XMLHelper.getChildElementByName(element, "ProtectedNX");
		// Exactly one ProtectedNX element is required. Zero elements or two or more both throw.
		if(v.size() == 1) {
			com.ralrora.scm.common.configobject.agent.ProtectedNX protectedNXObj = new com.ralrora.scm.common.configobject.agent.ProtectedNX();
			protectedNXObj.importFromElement(v.get(0));
			this.setProtectedNX(protectedNXObj);
		}
		else {
			throw new ValidationException("NXProtectionGroup/ProtectedNX: element is require!");
		}
		//handle the optional element for child
		v = XMLHelper.getChildElementByName(element, "UnprotectedNX");
		// Only the first UnprotectedNX element is imported; any others are ignored.
		if(v.size() > 0) {
			com.ralrora.scm.common.configobject.agent.UnprotectedNX unprotectedNXObj = new com.ralrora.scm.common.configobject.agent.UnprotectedNX();
			unprotectedNXObj.importFromElement(v.get(0));
			this.setOptUnprotectedNX(unprotectedNXObj);
		}
		//handle the optional element for child
		v = XMLHelper.getChildElementByName(element, "CompatibilityGroupLink");
		// Every CompatibilityGroupLink element is imported in document order. If one fails, the
		// links added before it stay attached.
		for(int i=0; i<v.size(); i++) {
			CompatibilityGroupLink compatibilityGroupLinkObj = new CompatibilityGroupLink();
			compatibilityGroupLinkObj.importFromElement(v.get(i));
			this.addCompatibilityGroupLink(compatibilityGroupLinkObj);
		}
	}

	/*
	 * Export to a xml element
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		// Validation runs first, so an object without Name or ProtectedNX never produces an
		// element.
		this.validate();
		Element element = doc.createElement("NXProtectionGroup");
		//Add the Optional Property
		if(this.enable != null) {
			// Enable is written only if it was set, as "1" or "0". This round-trips with the "1"
			// test used on import.
			element.setAttribute("Enable", enable?"1":"0");
		}

		//Add the Required Property
		if(this.name != null) {
			element.setAttribute("Name", name);
		}

		//Add the Optional Property
		if(this.description != null) {
			element.setAttribute("Description", description);
		}
		Transportable t = null;

		java.util.Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Export to an OutputStream
	 */
	 public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Name and Description are escaped through checkXMLContent; the NameSpace value is
			// written as it is.
			StringBuffer strAttrs = new StringBuffer("<NXProtectionGroup ");
			//Add the Optional Property
			if(this.enable != null) {
				strAttrs.append("Enable=" + (enable?"\"1\" ":"\"0\" "));
			}

			//Add the Required Property
			if(this.name != null) {
				strAttrs.append("Name=\"" + checkXMLContent(this.name) + "\" ");
			}

			//Add the Optional Property
			if(this.description != null) {
				strAttrs.append("Description=\"" + checkXMLContent(this.description) + "\" ");
			}
			//Output the NameSpace Attribute
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=" + "\"" + nameSpace + "\" ");
			}

			// The trim drops the trailing space after the last attribute. For example, Enable true
			// and Name g1 give <NXProtectionGroup Enable="1" Name="g1" NameSpace="agent", followed
			// directly by > or />.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Transportable t = null;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no children the tag is self-closed; otherwise each child serializes itself
			// between > and the closing tag.
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if(!closed) { os_for_xml_generating.write("/>".getBytes("UTF-8")); }
			else { os_for_xml_generating.write("</NXProtectionGroup>".getBytes("UTF-8")); }
			}
			catch (IOException e) {
				// Only the IOException message is kept; the original exception is not attached.
				throw new ValidationException(e.getMessage());
			}
		} 
}
