/*
 * Holds the attributes Enable, Name, Description and Priority, plus one HiReqSetting child and one
 * HiScript child, and moves them to and from an XML element named HiRequirement. There are two
 * ways to fill it. The SAX-style path calls initByAttributes for the attributes, then
 * placeSonObject for each parsed child, and checkIntegrity can run afterwards. The DOM path uses
 * importFromElement. Output goes through exportToElement (a DOM element) or doSerialize (UTF-8
 * bytes); both call validate first, so Name and both children must be present. After setReadonly
 * every setter throws an Error, and the flag is passed on to both children.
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

public class HiRequirement extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until an Enable attribute is read or a value is set; while null, both output
	 * methods leave the Enable attribute out.
	 */
	private Boolean enable;
	private String name;
	private String description;
	private String priority;

	public HiRequirement() {
		super();
		// initialize all child-group
		this.nameSpace = "agent";
		this.children.put(Integer.valueOf(328215), new ChildGroup(1, 1));
		// Each child group is keyed by the child's object type number. HiScript.getObjectType
		// returns 328216, the same key used by getHiScript below.
		this.children.put(Integer.valueOf(328216), new ChildGroup(1, 1));
	}
 
	public String getObjectTypeName() {
		return "HiRequirement";
	}
	
	/**
	 * Returns TRUE whatever the enable field holds. That field stays null when no Enable attribute
	 * was given.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return this.enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			// This is an Error, not an exception, so the RuntimeException and Exception catches in
			// placeSonObject do not wrap it; it reaches the parser's caller unchanged.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}
	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}
	public String getOptDescription() {
		return this.description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}
	public String getOptPriority() {
		return this.priority;
	}

	public void setOptPriority(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.priority = value;
	}

	public HiReqSetting getHiReqSetting() {
		// Returns the first entry of the 328215 group, or null when nothing is attached.
		ChildGroup childGroup = children.get(Integer.valueOf(328215));
		if (childGroup.size() > 0) {
			return (HiReqSetting) childGroup.get(0);
		}
		return null;
	}

	public void setHiReqSetting(HiReqSetting value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null detaches the current child, and does nothing if none is attached; a
		// non-null value is handed to setChild.
		if (value == null) {
			HiReqSetting obj = this.getHiReqSetting();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	public HiScript getHiScript() {
		ChildGroup childGroup = children.get(Integer.valueOf(328216));
		if (childGroup.size() > 0) {
			return (HiScript) childGroup.get(0);
		}
		return null;
	}

	public void setHiScript(HiScript value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			HiScript obj = this.getHiScript();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}


	public int getObjectType() {
		return 328214;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#validate()
	 */
	public void validate() throws ValidationException {
		// Name and both children are required, checked in this order so the first missing one is
		// reported. Enable, Description and Priority may stay null.
		if (this.name == null) {
			throw new ValidationException("HiRequirement/Name: attribute is required!");
		}
		if (this.getHiReqSetting() == null) {
			throw new ValidationException("HiRequirement/HiReqSetting: attribute is required!");
		}
		if (this.getHiScript() == null) {
			throw new ValidationException("HiRequirement/HiScript: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Dispatch is by runtime type; an object that is neither HiReqSetting nor HiScript falls
		// through and is dropped without error.
		if (sonObject instanceof HiReqSetting) {
				try {
					setHiReqSetting((HiReqSetting) sonObject);
					return;
				} catch (RuntimeException ex) {
					throw new SAXException(ex);
				} catch (Exception ex1) {
					throw new SAXException(ex1);
				}
		}

		if (sonObject instanceof HiScript) {
				try {
					setHiScript((HiScript) sonObject);
					return;
				} catch (RuntimeException ex) {
					throw new SAXException(ex);
				} catch (Exception ex1) {
					throw new SAXException(ex1);
				}
		}

	}

	/**
	 * Text content inside the element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
			try {
				String value;
				
				value = attris.getValue("Enable");
				if (value != null) {
					// Only the exact text "1" gives TRUE. "0", "true" or any other value gives
					// FALSE, so Enable="true" reads as false.
					this.enable = Boolean.valueOf("1".equals(value));
				}
				
				value = attris.getValue("Name");
				if (value == null) {
					// Thrown inside the try block, so a missing Name reaches the caller as a
					// SAXException that wraps this ValidationException.
					throw new ValidationException("HiRequirement/Name: attribute is required!");
				} else {
						this.name = value;
				}
				
				value = attris.getValue("Description");
				if (value != null) {
						this.description = value;
				}
				
				value = attris.getValue("Priority");
				if (value != null) {
						this.priority = value;
				}
				
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex1) {
				throw new SAXException(ex1);
			}
	}

	public void setReadonly() {
		// Sets the base flag first, then makes the same call on each child that is present, so the
		// whole subtree refuses changes.
		super.setReadonly();
		if (this.getHiReqSetting() != null) {
			this.getHiReqSetting().setReadonly();
		}

		if (this.getHiScript() != null) {
			this.getHiScript().setReadonly();
		}

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {
		// Each block only reads the group's size. Any Throwable on the way is reported as a
		// SAXException that names the child element.
		try {
			this.children.get(Integer.valueOf(328215)).size();
		} catch (Throwable tt) {
			throw new SAXException("HiRequirement: can't import element == HiReqSetting!");
		}
		try {
			this.children.get(Integer.valueOf(328216)).size();
		} catch (Throwable tt) {
			throw new SAXException("HiRequirement: can't import element == HiScript!");
		}

	}


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Exact, case-sensitive match on the node name; any other element is rejected before
		// anything is changed.
		if (!"HiRequirement".equals(element.getNodeName())) {
			throw new ValidationException(
					"HiRequirement: can't import element(" + element.getNodeName() +")!"
					);
		}
		String value; 

			// Attributes are stored before the child elements are checked. If a check below
			// throws, this object keeps the new attribute values.
			value = XMLHelper.getAttribute(element, "Enable");
			if (value != null) {
				this.enable = Boolean.valueOf("1".equals(value));
			}
			
			value = XMLHelper.getAttribute(element, "Name");
			if (value == null) {
				throw new ValidationException("HiRequirement/Name: attribute is required!");
			} else {
				this.name = value;
			}
			
			value = XMLHelper.getAttribute(element, "Description");
			if (value != null) {
				this.description = value;
			}
			
			value = XMLHelper.getAttribute(element, "Priority");
			if (value != null) {
				this.priority = value;
			}
		
		ArrayList<Element> v;

			v = XMLHelper.getChildElementByName(element, "HiReqSetting");
			// Exactly one element is accepted: zero or two HiReqSetting children both fail.
			if (v.size() != 1) {
				throw new ValidationException("HiRequirement/HiReqSetting: element is require!");
			}
			// The child is fully imported before it is attached, so if its import throws, the
			// child already held here stays in place.
			HiReqSetting hiReqSettingObj = new HiReqSetting();
			hiReqSettingObj.importFromElement(v.get(0));
			setHiReqSetting(hiReqSettingObj);

			v = XMLHelper.getChildElementByName(element, "HiScript");
			if (v.size() != 1) {
				throw new ValidationException("HiRequirement/HiScript: element is require!");
			}
			HiScript hiScriptObj = new HiScript();
			hiScriptObj.importFromElement(v.get(0));
			setHiScript(hiScriptObj);

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Runs validation before anything is built, so an invalid object produces no element.
		this.validate();

		Element element = doc.createElement("HiRequirement");
		
		if (this.enable != null) {
			// Written as "1" or "0", the same form that initByAttributes and importFromElement
			// read back.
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

		// Each child builds its own element in the same doc, and the elements are appended in the
		// order getChildren returns them.
		Vector<?> v = this.getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}


	/**
	 * Do serialize of this object into the <code>os_for_xml_generating</code> output-stream.
	 * <p>If this object isn't valided when begine to serialize, the ValidationException will be thrown.</p>
	 * @param os_for_xml_generating Output-stream to receive the serialized characters
	 * @throws ValidationException The object can't be validated, or can't save to the <code>os_for_xml_generating</code>
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Every attribute is appended with a trailing space, and the trim before writing
			// removes the last one. Example: the bytes written are <HiRequirement Name="a"
			// NameSpace="agent", left open for the closing choice below.
			StringBuffer strAttrs = new StringBuffer("<HiRequirement ");

			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (this.name != null) {
				// Name, Description and Priority go through checkXMLContent; the NameSpace value
				// below is written without it.
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			}

			if (this.description != null) {
				strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			}

			if (this.priority != null) {
				strAttrs.append("Priority=\"").append(checkXMLContent(this.priority)).append("\" ");
			}
			// The constructor sets nameSpace to "agent", so NameSpace="agent" is written unless it
			// was later made blank. exportToElement never writes this attribute.
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

            // output sub-elements
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With no children the open tag is closed as "/>". Otherwise it gets ">", then each
            // child's own serialized bytes, then the end tag.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0;i<v.size();i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            } 
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</HiRequirement>").getBytes("UTF-8"));
            }

		} catch (IOException ex) {
			// Only the IOException's message is kept; the exception itself is not attached as a
			// cause.
			throw new ValidationException(ex.getMessage());
		}
	}

}
