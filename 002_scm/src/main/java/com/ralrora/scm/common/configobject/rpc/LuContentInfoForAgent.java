/*
 * Groups any number of LuContentInfo entries and at most one LuContentEngineInfos under a required
 * id, with optional name, description and refId, and converts the whole tree to and from XML. The
 * constructor registers two child groups in the inherited children map, keyed by type code; the
 * typed accessors read those groups, while changes go through the superclass's addChild, setChild
 * and removeChild. SAX parsing calls initByAttributes for the attributes and then placeSonObject
 * for each parsed child. DOM import reads the attributes and then the child elements by name.
 * setReadonly passes the read-only flag down to every child.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LuContentInfoForAgent extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	// field for attributes
	private String id;
	private String name;
	private String description;
	private String refId;

	/**
	 * Key 262224 is the value returned by LuContentInfo.getObjectType and 262223 is the key the
	 * LuContentEngineInfos accessors use. Both groups must exist before any accessor runs, because
	 * the accessors call size and get on the looked-up group without a null check.
	 */
	public LuContentInfoForAgent() {
		nameSpace = "rpc";
		// LuContentInfo children
		children.put(262224, new ChildGroup(0,
				Integer.MAX_VALUE));
		// optional LuContentEngineInfos child
		children.put(262223,
				new ChildGroup(0, 1));
	}

	@Override
	public String getObjectTypeName() {
		return "LuContentInfoForAgent";
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.id = value;
	}

	public String getOptName() {
		return name;
	}

	public void setOptName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.refId = value;
	}

	// methods for the child group:"LuContentInfo"
	public void addLuContentInfo(LuContentInfo value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addLuContentInfo(int index, LuContentInfo value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the returned list does not
	 * change this object's children.
	 */
	public Vector<LuContentInfo> getLuContentInfo() {
		Vector<LuContentInfo> v = new Vector<LuContentInfo>();
		for (Transportable child : children.get(262224)) {
			v.add((LuContentInfo) child);
		}
		return v;
	}

	public int getLuContentInfoCount() {
		ChildGroup childGroup = children.get(262224);
		return childGroup.size();
	}

	public LuContentInfo getLuContentInfo(int index) {
		ChildGroup childGroup = children.get(262224);
		return (LuContentInfo) childGroup.get(index);
	}

	public void setLuContentInfo(int index, LuContentInfo value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeLuContentInfo(LuContentInfo value) {
		removeChild(value);
	}

	// methods for optional child:"LuContentEngineInfos"
	public LuContentEngineInfos getOptLuContentEngineInfos() {
		ChildGroup childGroup = children
				.get(262223);
		if (childGroup.size() > 0) {
			return (LuContentEngineInfos) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * A null value removes the current LuContentEngineInfos if there is one and does nothing when
	 * there is none; a non-null value is passed to setChild.
	 */
	public void setOptLuContentEngineInfos(LuContentEngineInfos value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			LuContentEngineInfos obj = getOptLuContentEngineInfos();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// Start implement the methods declared in super class
	@Override
	public int getObjectType() {
		return 262222;
	}

	@Override
	public void validate() throws ValidationException {
		// Only the Id attribute is required; the number of children is not checked here.
		if (id == null)
			throw new ValidationException(
					"LuContentInfoForAgent/Id: attribute is required!");
	}

	/**
	 * Routes each SAX-built child by its runtime type; objects of any other type are ignored. An
	 * Error thrown by the read-only guard is not caught by these catch clauses, so it passes
	 * through unwrapped.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject)
			throws org.xml.sax.SAXException {
		if (sonObject instanceof LuContentInfo) {
			try {
				this.addLuContentInfo((LuContentInfo) sonObject);
			} catch (java.lang.RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (java.lang.Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		} else if (sonObject instanceof LuContentEngineInfos) {
			try {
				this.setOptLuContentEngineInfos((LuContentEngineInfos) sonObject);
			} catch (java.lang.RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (java.lang.Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent)
			throws org.xml.sax.SAXException {
	}

	@Override
	public void initByAttributes(org.xml.sax.Attributes attris)
			throws org.xml.sax.SAXException {
		// Id must be present; each optional attribute is assigned only when present, so an absent
		// one leaves the existing field value in place.
		try {
			// Get the value of attribute "Id"
			String value = attris.getValue("Id");
			if (value == null)
				throw new ValidationException(
						"LuContentInfoForAgent/Id: attribute is required!");
			this.id = value;
			// Get the value of attribute "Name"
			value = attris.getValue("Name");
			if (value != null) {
				this.name = value;
			}
			// Get the value of attribute "Description"
			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}
			// Get the value of attribute "RefId"
			value = attris.getValue("RefId");
			if (value != null) {
				this.refId = value;
			}

		} catch (java.lang.RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (java.lang.Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each LuContentInfo by index, then the engine-info child if
	 * present, so the whole subtree becomes read-only.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = 0;
		objCnt = getLuContentInfoCount();
		for (int i = 0; i < objCnt; i++) {
			getLuContentInfo(i).setReadonly();
		}
		if (getOptLuContentEngineInfos() != null)
			getOptLuContentEngineInfos().setReadonly();

	}

	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	@Override
	public void importFromElement(Element element)
			throws ValidationException {
		// Exact match on the qualified node name, so a prefixed element name is rejected.
		if (!"LuContentInfoForAgent".equals(element.getNodeName())) {
			throw new ValidationException(
					"LuContentInfoForAgent: can't import element("
							+ element.getNodeName() + ")!");
		}
		// Get the value of attribute "Id"
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException(
					"LuContentInfoForAgent/Id: attribute is required!");
		}
		this.id = value;
		// Get the value of attribute "Name"
		value = XMLHelper.getAttribute(element, "Name");
		if (value != null) {
			this.name = value;
		}
		// Get the value of attribute "Description"
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}
		// Get the value of attribute "RefId"
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			this.refId = value;
		}
		// LuContentInfo children are imported in the order the helper returns them; if one child
		// fails, the ValidationException ends the import and children added before it remain
		// attached.
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"LuContentInfo");
		for (int i = 0; i < v.size(); i++) {
			LuContentInfo luContentInfoObj = new LuContentInfo();
			luContentInfoObj.importFromElement(v.get(i));
			// Goes through the guarded add method, so importing into a read-only object throws
			// Error here.
			addLuContentInfo(luContentInfoObj);
		}
		v = XMLHelper.getChildElementByName(element,
				"LuContentEngineInfos");
		// Only the first LuContentEngineInfos element is imported; any further ones are ignored.
		if (v.size() > 0) {
			LuContentEngineInfos luContentEngineInfosObj = new LuContentEngineInfos();
			luContentEngineInfosObj.importFromElement(v.get(0));
			setOptLuContentEngineInfos(luContentEngineInfosObj);
		}

	}

	@Override
	public Element exportToElement(Document doc)
			throws ValidationException {
		// Validation runs before the element is built, so a missing Id fails the export before any
		// DOM node is created.
		validate();
		Element element = doc.createElement("LuContentInfoForAgent");
		// Set the attribute value for "Id"
		if (this.id != null) {
			element.setAttribute("Id", this.id);
		}
		// Set the attribute value for "Name"
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		// Set the attribute value for "Description"
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		// Set the attribute value for "RefId"
		if (this.refId != null) {
			element.setAttribute("RefId", this.refId);
		}
		// Set the exported child element
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(java.io.OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// Built the same way as in LuContentInfo: each present attribute with a trailing
			// space, trimmed before writing, with the "rpc" namespace appended last.
			StringBuffer strAttrs = new StringBuffer("<LuContentInfoForAgent ");
			// Check the content integrity for "Id"
			if (this.id != null) {
				strAttrs.append("Id=\"").append(
						AbstractSchema.checkXMLContent(this.id)).append("\" ");
			}
			// Check the content integrity for "Name"
			if (this.name != null) {
				strAttrs.append("Name=\"").append(
						AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			// Check the content integrity for "Description"
			if (this.description != null) {
				strAttrs.append("Description=\"").append(
						AbstractSchema.checkXMLContent(this.description))
						.append("\" ");
			}
			// Check the content integrity for "RefId"
			if (this.refId != null) {
				strAttrs.append("RefId=\"").append(
						AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false; // start tag has been closed with '>'
			Vector v = getChildren();
			int cNum = v.size();
			// Children write themselves straight to the same stream, so a failing child leaves a
			// partly written start tag and content behind in the stream.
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
				os_for_xml_generating.write("</LuContentInfoForAgent>".getBytes(
						"UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
