/*
 * Acts as a container element that has no attributes of its own and holds an ordered list of
 * RebootOptions children. Children arrive through placeSonObject during SAX parsing or through
 * importFromElement from a DOM element. They are stored in the base class child group under the
 * key 328195, which every accessor here reads. exportToElement and doSerialize write them back out
 * in stored order, and setReadonly freezes the zone first and then each child.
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

public class RebootOptionsZone extends AbstractSchema {
// ==========================================
// RebootOptions CHILD OBJECT OPERATION
// ==========================================
public void addRebootOptions(RebootOptions value) {
    if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(value);
}
public void addRebootOptions(int index, RebootOptions value) {
    if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index, value);
}
public Vector<RebootOptions> getRebootOptions() {
    // Builds a new Vector, so adding to or removing from the returned list does not change the
    // zone's children.
    Vector<RebootOptions> v = new Vector<RebootOptions>();
    // The cast relies on this group holding only RebootOptions objects.
    for(Transportable child : children.get(328195)) {
        v.add((RebootOptions)child);
    }
    return v;
}
public int getRebootOptionsCount() {
    ChildGroup childGroup = children.get(328195);
    return childGroup.size();
}
public RebootOptions getRebootOptions(int index) {
    ChildGroup childGroup = children.get(328195);
    return (RebootOptions)childGroup.get(index);
}
public void setRebootOptions(int index, RebootOptions value) {
    if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
    setChild(index, value);
}
public void removeRebootOptions(RebootOptions value) {
    removeChild(value);
}
	/** Serialization version ID */
		private static final long serialVersionUID = 1L;
	
	public RebootOptionsZone() {
		nameSpace = "agent";
		// Registers the group that every RebootOptions accessor looks up by this key, so it must
		// be in place before any of them is called.
		children.put(328195, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "RebootOptionsZone";
	}
	public int getObjectType() {
		return 327994;
	}
	public void validate() throws ValidationException {
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// A child object of any other type is ignored without an error.
		if(sonObject instanceof RebootOptions) {
			// If the zone is readonly, the Error from addRebootOptions is neither a
			// RuntimeException nor an Exception, so it passes through without being wrapped.
			try {
				addRebootOptions((RebootOptions)sonObject);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	public void setReadonly() {
		super.setReadonly();
		// The child count is read once, after the zone itself is frozen, and each child is then
		// frozen by index.
		int objCnt = getRebootOptionsCount();
		for(int i = 0; i < objCnt; i ++) {
			getRebootOptions(i).setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element) throws ValidationException {
		if(!"RebootOptionsZone".equals(element.getNodeName())) {
   					throw new ValidationException("RebootOptionsZone: can't import element(" + element.getNodeName() + ")!");
   				}
		// Each RebootOptions child element goes into a new object and is added in document order.
		// If one import fails, the children added before it stay in the zone.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "RebootOptions");
		for(int i = 0; i < v.size(); i ++) {
			RebootOptions rebootOptionsObj = new RebootOptions();
			rebootOptionsObj.importFromElement(v.get(i));
			this.addRebootOptions(rebootOptionsObj);
		}
	}
	public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("RebootOptionsZone");
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
			}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<RebootOptionsZone ");
			// With no children and the default namespace, the output is <RebootOptionsZone
			// NameSpace="agent"/>.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
				Vector<?> v = this.getChildren();
			int cNum = v.size();
			// When there are children, '>' is written, each child serializes itself in stored
			// order, and the closing tag follows.
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</RebootOptionsZone>".getBytes("UTF-8"));
			}
		}catch(IOException e) {
			// Only the message of the IOException survives, and any output already written stays
			// in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
