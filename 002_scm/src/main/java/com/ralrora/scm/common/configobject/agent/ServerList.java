/*
 * Groups an ordered list of ServerPriorityBlock children under an XML element named ServerList,
 * with an optional Name attribute. The constructor registers the child group, keyed by 0x501B1,
 * that the accessors read and cast to ServerPriorityBlock. The add and set methods wrap the base
 * class child operations behind a readonly check. Blocks come in through placeSonObject during SAX
 * parsing or through importFromElement. They go out through exportToElement or doSerialize, which
 * emit the children in order. setReadonly freezes the list and then each block in it.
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

public class ServerList extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	private String name;

	public ServerList() {
		nameSpace = "agent";
		// ChildGroup is built with 0 and 0x7fffffff (Integer.MAX_VALUE). The accessors below read
		// this same key, so it must be registered before any of them runs.
		children.put(0x501B1, new ChildGroup(0, 0x7fffffff));
	}

	public String getObjectTypeName() {
		return "ServerList";
	}

	public String getOptName() {
		return name;
	}

	public void setOptName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}

	public void addServerPriorityBlock(ServerPriorityBlock value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addServerPriorityBlock(int index, ServerPriorityBlock value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Returns a fresh Vector on each call, so adding to or removing from it leaves the list
	 * unchanged. The blocks inside are the live objects, though.
	 */
	public Vector<ServerPriorityBlock> getServerPriorityBlock() {
		Vector<ServerPriorityBlock> v = new Vector<ServerPriorityBlock>();
		for (Transportable child : children.get(0x501B1)) {
			v.add((ServerPriorityBlock) child);
		}
		return v;
	}

	public int getServerPriorityBlockCount() {
		ChildGroup childGroup = children.get(0x501B1);
		return childGroup.size();
	}

	public ServerPriorityBlock getServerPriorityBlock(int index) {
		ChildGroup childGroup = children.get(0x501B1);
		return (ServerPriorityBlock) childGroup.get(index);
	}

	public void setServerPriorityBlock(int index, ServerPriorityBlock value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * Unlike the add and set methods, this one performs no readonly check before calling
	 * removeChild.
	 */
	public void removeServerPriorityBlock(ServerPriorityBlock value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 0x501B0;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Any other kind of child object is ignored without an error.
		if (sonObject instanceof ServerPriorityBlock) {
            try {
                addServerPriorityBlock((ServerPriorityBlock) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Name");
			if (value != null)
				name = value;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// The count is taken after the list itself is frozen, and each block is then frozen in
		// turn. This way the readonly state reaches every block held at this moment.
		int n = getServerPriorityBlockCount();
	    for(int i = 0; i < n; i++)
	    {
	        ServerPriorityBlock o = getServerPriorityBlock(i);
	        o.setReadonly();
	    }
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"ServerList".equals(element.getNodeName()))
			throw new ValidationException("ServerList: can't import element("
					+ element.getNodeName() + ")!");
		// Name is only overwritten when the attribute is present; a missing attribute keeps any
		// earlier value.
		String value = XMLHelper.getAttribute(element, "Name");
		if (value != null)
			name = value;
		// Blocks are appended to those already held, so importing the same element twice yields
		// each block twice. addServerPriorityBlock throws Error if the list is readonly.
		ArrayList v = XMLHelper.getChildElementByName(element, "ServerPriorityBlock");
		for (int i = 0; i < v.size(); i++) {
			ServerPriorityBlock serverPriorityBlockObj = new ServerPriorityBlock();
			// A block that fails to import throws before it is added, but blocks added in earlier
			// iterations remain.
			serverPriorityBlockObj.importFromElement((Element) v.get(i));
			addServerPriorityBlock(serverPriorityBlockObj);
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ServerList");
		if (name != null)
			element.setAttribute("Name", name);
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// With name null and no blocks this writes <ServerList NameSpace="agent"/>. With
			// blocks, each one streams its own element between the start and end tags.
			StringBuffer strAttrs = new StringBuffer("<ServerList ");
			if (name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
			if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// Byte 62 is '>', which closes the start tag just before the children stream their
				// own XML.
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

			}
			if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ServerList>".getBytes("UTF-8"));
            }
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
