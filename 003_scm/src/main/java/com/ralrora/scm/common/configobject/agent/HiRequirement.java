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

/**
 * Schema object for HiRequirement. It needs a Name attribute and exactly one HiReqSetting child
 * and one HiScript child.
 */
public class HiRequirement extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	private java.lang.Boolean enable;

	private String name;

	private String description;

	private String priority;

	/**
	 * Constructor
	 */
	public HiRequirement() {
		super();
		nameSpace = "agent";
		// Type keys 328162 and 328163 match the getObjectType values of HiReqSetting and HiScript.
		// Each group is created with (1, 1).
		children.put(328162, new ChildGroup(1, 1));
		children.put(328163, new ChildGroup(1, 1));
	}

	/**
	 * Get the name of the schema object type.
	 * @return String.
	 */
	public String getObjectTypeName() {
		return "HiRequirement";
	}

	/**
	 * Get Enable's Default Value
	 * @return Boolean
	 */
	public Boolean getDefEnable() {
		return (Boolean.TRUE);
	}

	/**
	 * Get Enable 's value
	 * @return Boolean
	 */
	public Boolean getOptEnable() {
		return this.enable;
	}

	/**
	 * Set Enable 's value.
	 * @param Enable
	 */
	public void setOptEnable(Boolean Enable) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = Enable;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String NameV) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = NameV;
	}

	public String getOptDescription() {
		return this.description;
	}

	public void setOptDescription(String DescriptionV) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = DescriptionV;
	}

	public String getOptPriority() {
		return this.priority;
	}

	public void setOptPriority(String priorityV) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.priority = priorityV;
	}

	public HiReqSetting getHiReqSetting() {
		// The group is registered in the constructor, so it is never null here. The method returns
		// null when no child has been set.
		ChildGroup childGroup = (ChildGroup) children.get(new Integer(328162));
		if (childGroup.size() > 0) {
			return (HiReqSetting) childGroup.get(0);
		} else {
			return null;
		}

	}

	public void setHiReqSetting(HiReqSetting HiReqSettingV) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current child. Passing a non-null value hands it to setChild,
		// which places it by its type.
		if(HiReqSettingV==null) {
			HiReqSetting oldObj=getHiReqSetting();
			if(oldObj!=null) {
				removeChild(oldObj);
			}
		} else {
			setChild(HiReqSettingV);
		}
	}

	public HiScript getHiScript() {
		ChildGroup childGroup = (ChildGroup) children.get(new Integer(328163));
		if (childGroup.size() > 0) {
			return (HiScript) childGroup.get(0);
		} else {
			return null;
		}

	}

	public void setHiScript(HiScript HiScriptV) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(HiScriptV==null) {
			HiScript oldObj=getHiScript();
			if(oldObj!=null) {
				removeChild(oldObj);
			}
		} else {
			setChild(HiScriptV);
		}
	}

	/**
	 * Get schema object's type by Integer data.
	 * @return int
	 */
	public int getObjectType() {
		return (328161);
	}

	/**
	 * Validation.
	 * Attribute-Validation:
	 * Element-Validation: If there is (are) required Element(s) without any definition, than mark it!
	 * @throws ValidationException.
	 */
	public void validate() throws ValidationException {
		//Attribute-Validation
		if (this.name == null) {
			throw new ValidationException("HiRequirement/Name: attribute is required!");
		}
		//Element-Validation:
		if (this.getHiReqSetting() == null) {
			// The message says "attribute", but this is the child element check.
			throw new ValidationException("HiRequirement/HiReqSetting: attribute is required!");
		}
		if (this.getHiScript() == null) {
			throw new ValidationException("HiRequirement/HiScript: attribute is required!");
		}
	}

	/**
	 * Place son's node when parsing a XML stream.
	 * @param sonObject
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Children of any other type are ignored without an error.
		if (sonObject instanceof HiReqSetting) {
			try {
				this.setHiReqSetting((HiReqSetting) sonObject);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return;
		}
		if (sonObject instanceof HiScript) {
			try {
				this.setHiScript((HiScript) sonObject);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return;
		}
	}

	/**
	 * Deal with the text-content when parsing a XML stream.
	 * @param tContent
	 * @throws SAXException
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Nothing to do here, for it doesn't have a text-content!
	}

	/**
	 * Initialize by parsing element's attributes when parsing a XML stream.
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String tempAttrValue;
			tempAttrValue = attris.getValue("Enable");
			if (tempAttrValue != null) {
				// Only "1" means true. Unlike Name, Enable may be left out.
				this.enable = "1".equals(tempAttrValue);
			}
			tempAttrValue = attris.getValue("Name");
			// Name is checked as the element is read, so a parse fails before validate is called.
			if (tempAttrValue == null) {
				throw new ValidationException("HiRequirement/Name: attribute is required!");
			} else {
				this.name = tempAttrValue;
			}
			tempAttrValue = attris.getValue("Description");
			if (tempAttrValue != null) {
				this.description = tempAttrValue;
			}
			tempAttrValue = attris.getValue("Priority");
			if (tempAttrValue != null) {
				this.priority = tempAttrValue;
			}
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
	}

	/**
	 * Set this object to readonly.
	 * Attention: After the schema object is set to readonly, its any set
	 * operation will be disabled!
	 */
	public void setReadonly() {
		// Readonly is passed down to the children. This dereferences both children, so it assumes
		// both are present, as validate requires.
		super.setReadonly();
		this.getHiReqSetting().setReadonly();
		this.getHiScript().setReadonly();
	}

	/**
	 * Check the integrity of this schemaObject and its children.
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException {
		// size is never negative, so these checks never throw. Presence is enforced in validate
		// and importFromElement.
		int sonSize = this.children.get(new Integer(328162)).size();
		if (sonSize < 0) {
			throw new SAXException("HiRequirement: can't import element == HiReqSetting!");
		}
		sonSize = this.children.get(new Integer(328163)).size();
		if (sonSize < 0) {
			throw new SAXException("HiRequirement: can't import element == HiScript!");
		}
	}

	/**
	 * Initialize by importing data from an XML element
	 * 
	 * @param element
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"HiRequirement".equals(element.getNodeName())) {
			throw new ValidationException("HiRequirement: can't import element(" + element.getNodeName() + ")!");
		}
		String attrStr = null;
		attrStr = XMLHelper.getAttribute(element, "Enable");
		if (attrStr != null) {
			this.enable = "1".equals(attrStr);
		}
		attrStr = XMLHelper.getAttribute(element, "Name");
		if (attrStr == null) {
			throw new ValidationException("HiRequirement/Name: attribute is required!");
		}
		this.name = attrStr;
		attrStr = XMLHelper.getAttribute(element, "Description");
		if (attrStr != null) {
			this.description = attrStr;
		}
		attrStr = XMLHelper.getAttribute(element, "Priority");
		if (attrStr != null) {
			this.priority = attrStr;
		}
		//Required Son-Obj imports.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiReqSetting");
		// Both zero and more than one HiReqSetting child are rejected.
		if (v.size() != 1) {
			throw new ValidationException("HiRequirement/HiReqSetting: element is require!");
		}
		HiReqSetting hiReqSettingObj = new HiReqSetting();
		// The child is imported fully before it is attached, so a failure leaves this object
		// without the new child.
		hiReqSettingObj.importFromElement(v.get(0));
		this.setHiReqSetting(hiReqSettingObj);
		//Required Son-Obj imports.
		v = XMLHelper.getChildElementByName(element, "HiScript");
		if (v.size() != 1) {
			throw new ValidationException("HiRequirement/HiScript: element is require!");
		}
		HiScript hiScriptObj = new HiScript();
		hiScriptObj.importFromElement(v.get(0));
		this.setHiScript(hiScriptObj);
	}

	/**
	 * Export this schemaObject to an XML element
	 * 
	 * @param doc
	 * @throws ValidationException
	 * @return An org.w3c.dom.Element object contains all the data inside the
	 *         schemaObject
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any output, so a missing Name or child makes the export fail.
		this.validate();
		Element element = doc.createElement("HiRequirement");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		if (this.priority != null) {
			element.setAttribute("Priority", this.priority);
		}
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Serialize the object into XML format and output into a OutputStream.
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<HiRequirement ");

			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.name != null) {
				// Free-text attributes go through checkXMLContent. NameSpace is written raw.
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if (this.description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			if (this.priority != null) {
				strAttrs.append("Priority=\"").append(AbstractSchema.checkXMLContent(this.priority)).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			//Serialize Son-Objects of this element (No text content for this element!)
			Vector<?> v = this.getChildren();
			// After validate this is always at least two, so the element is never written
			// self-closed.
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HiRequirement>".getBytes("UTF-8"));
			}
		} catch (IOException ex) {
			throw new ValidationException(ex.getMessage());
		}
	}
}
