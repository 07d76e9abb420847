/*
 * Holds zero or more CompatibilityGroup objects and has no attributes or text of its own. Its
 * child group is keyed by 328127, the value CompatibilityGroup.getObjectType returns, and every
 * typed accessor reads that group. It is filled through placeSonObject, or by importFromElement,
 * which imports each CompatibilityGroup child element in turn. It is exported to a DOM element or
 * a UTF-8 stream, and setReadonly freezes the zone and then each group.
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

public class CompatibilityGroupZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public CompatibilityGroupZone() {
		super();

		// doSerialize writes this value as the NameSpace attribute.
		nameSpace = "agent";

		// child group key: object type of CompatibilityGroup
		children.put(328127,
				new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "CompatibilityGroupZone";
	}

	// field: CompatibilityGroup, Object
	public void addCompatibilityGroup(CompatibilityGroup value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	public void addCompatibilityGroup(int index, CompatibilityGroup value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	public Vector<CompatibilityGroup> getCompatibilityGroup() {
		// A new Vector is built on each call, so changing the returned list does not change the
		// zone's children.
		Vector<CompatibilityGroup> v = new Vector<CompatibilityGroup>();

		for(Transportable child : children.get(328127)) {
			v.add((CompatibilityGroup) child);
		}

		return v;
	}

	/**
	 * Can be zero, because this zone sets no minimum number of groups.
	 */
	public int getCompatibilityGroupCount() {
		ChildGroup childGroup = children.get(328127);
		return childGroup.size();
	}

	public CompatibilityGroup getCompatibilityGroup(int index) {
		ChildGroup childGroup = children.get(328127);
		return (CompatibilityGroup) childGroup.get(index);
	}

	public void setCompatibilityGroup(int index, CompatibilityGroup value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeCompatibilityGroup(CompatibilityGroup value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328126;
	}

	/**
	 * Imposes no rule, so an empty zone is valid; each group's own checks run only when that group
	 * is exported or serialized.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Other child types are ignored; a read-only Error from addCompatibilityGroup is not
		// caught by either clause.
		if(sonObject instanceof CompatibilityGroup) {
			try {
				addCompatibilityGroup((CompatibilityGroup) sonObject);
			}
			catch(RuntimeException e) {
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	/**
	 * Marks the zone first, and then each group, which in turn marks its own codes.
	 */
	public void setReadonly() {
		super.setReadonly();

		int objCnt = this.getCompatibilityGroupCount();
		for (int i = 0; i < objCnt; ++i) {
			getCompatibilityGroup(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {

		// Checks the element name before reading any child, so the wrong element adds nothing.
		if(!"CompatibilityGroupZone".equals(element.getNodeName()))
			throw new ValidationException("CompatibilityGroupZone: can't import element(" + element.getNodeName() + ")!");

		// read children elements
		// field: CompatibilityGroup, Object

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"CompatibilityGroup");

		// Unlike a group's codes, no minimum is required here, so an element with no
		// CompatibilityGroup children gives an empty zone. A group that fails its own import stops
		// the loop, leaving the earlier groups added, and groups are appended to any already
		// present.
		for(int i = 0; i < v.size(); ++i ) {
			CompatibilityGroup compatibilityGroupObj = new CompatibilityGroup();
			compatibilityGroupObj.importFromElement(v.get(i));
			addCompatibilityGroup(compatibilityGroupObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("CompatibilityGroupZone");

		// export children elements

		Vector<?> v = getChildren();

		// Each group's exportToElement validates it, so one incomplete group aborts the export of
		// the whole zone.
		for(int i=0; i<v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			Element childElement = t.exportToElement(doc);

			element.appendChild(childElement);
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<CompatibilityGroupZone ");

			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The trim removes the trailing space after the last attribute, so the tag ends right
			// after NameSpace="agent".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write(62);
				closed = true;

				for(int i = 0;i < v.size();i++){
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// With no groups, the output is the self-closing form <CompatibilityGroupZone
			// NameSpace="agent"/>. Otherwise each group serializes itself in order, and the end
			// tag follows.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</CompatibilityGroupZone>".getBytes("UTF-8"));
		}
		catch(IOException e){
			// Only the message is kept, and any partial output stays on the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
