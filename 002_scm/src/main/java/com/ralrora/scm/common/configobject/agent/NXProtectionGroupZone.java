/*
 * Maps an NXProtectionGroupZone XML element, a container with no attributes of its own, to and
 * from an ordered list of NXProtectionGroup objects. On the SAX path placeSonObject appends each
 * parsed group; on the DOM path importFromElement builds one group per matching child element.
 * exportToElement and doSerialize write the groups through each group's own export. setReadonly
 * cascades into every group, and from there into the groups' children.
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
 * This class define the object type NXProtectionGroupZone
 */
public class NXProtectionGroupZone extends AbstractSchema {
	/**
	 * Universal Version Ident for Object Streaming
	 */
	private static final long serialVersionUID = 1L;

	public NXProtectionGroupZone() {
		// doSerialize emits this value as the NameSpace attribute.
		nameSpace = "agent";

		// The key 328118 equals NXProtectionGroup.getObjectType(). The bounds 0..unbounded allow
		// an empty zone.
		children.put(328118,new ChildGroup(0, Integer.MAX_VALUE)); 
	}
	public String getObjectTypeName() {
		return "NXProtectionGroupZone";
	}
	
	/**
	 * Interface definition for Child Object NXProtectionGroup
	 */
	public void addNXProtectionGroup(NXProtectionGroup value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		// A read-only zone throws java.lang.Error here, which the catch (Exception) in
		// placeSonObject does not intercept.
		addChild(value);
	}
	public void addNXProtectionGroup(int index, NXProtectionGroup value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(index, value);
	}
	public Vector<NXProtectionGroup> getNXProtectionGroup() {
		// The result is a new Vector filled from the child group, so editing it leaves the zone
		// unchanged.
		java.util.Vector<NXProtectionGroup> v = new java.util.Vector<NXProtectionGroup> ();
		ChildGroup cs = children.get(328118);
		for(Transportable t : cs) {
			v.add((NXProtectionGroup)t);
		}
		
		return v;
	}
	public int getNXProtectionGroupCount() {
		ChildGroup childGroup = children.get(328118);
		return childGroup.size();
	}
	public NXProtectionGroup getNXProtectionGroup(int index) {
		ChildGroup childGroup = children.get(328118);
		// The index is passed straight to the child group, so an index outside 0..count-1 fails
		// there.
		return (NXProtectionGroup)childGroup.get(index);
	}
     public void setNXProtectionGroup(int index, NXProtectionGroup value) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeNXProtectionGroup(NXProtectionGroup value) {
		removeChild(value);
	}

	/*
	 * Define Object Type ID
	 */ 
	public int getObjectType() {
		// This is the type ID for the zone itself; its children are stored under 328118.
		return 328117;
	}

	/**
	 * Implement the vailidate method
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Implement placeSonObject
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Children of any other type are ignored. Failures from adding a group are rethrown as
		// SAXException.
		if(sonObject instanceof NXProtectionGroup) {
			try { 
				this.addNXProtectionGroup( (NXProtectionGroup)sonObject ); 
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
	}

	/*
	 * set itself readonly
	 */
	public void setReadonly() {
		super.setReadonly();
		// The count is taken once before the loop; each group then marks its ProtectedNX,
		// UnprotectedNX and links as read-only too.
		int objCnt = getNXProtectionGroupCount();
		for(int i=0; i<objCnt; i++) {
			getNXProtectionGroup(i).setReadonly();
		}
	}
	
	/*
	 * Check if the ChildObject of the Object is valid
	 */
	public void checkIntegrity() throws SAXException {
		
	}

	/**
	 * Import from xml element
	 */
	public void importFromElement(Element element) throws ValidationException{
		// Only an element named exactly NXProtectionGroupZone is accepted.
		if(!"NXProtectionGroupZone".equals(element.getNodeName())) {
			throw new ValidationException("NXProtectionGroupZone: can't import element(" + element.getNodeName() + ")!");
		}
		java.util.ArrayList<Element> v = null;
		//handle the optional element for child
		v = XMLHelper.getChildElementByName(element, "NXProtectionGroup");
		// Each group is fully imported before it is added. If a group fails, for example because
		// it lacks Name, the exception stops the loop, and the groups added before it stay in the
		// zone.
		for(int i=0; i<v.size(); i++) {
			NXProtectionGroup nXProtectionGroupObj = new NXProtectionGroup();
			nXProtectionGroupObj.importFromElement(v.get(i));
			this.addNXProtectionGroup(nXProtectionGroupObj);
		}
	}

	/*
	 * Export to a xml element
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		// The zone itself validates nothing, but each child's exportToElement validates that
		// child, so one invalid group aborts the whole export.
		this.validate();
		Element element = doc.createElement("NXProtectionGroupZone");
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
			StringBuffer strAttrs = new StringBuffer("<NXProtectionGroupZone ");
			//Output the NameSpace Attribute
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=" + "\"" + nameSpace + "\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Transportable t = null;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			// An empty zone is written as <NXProtectionGroupZone NameSpace="agent"/>. Otherwise
			// each group writes itself between > and the closing tag.
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if(!closed) { os_for_xml_generating.write("/>".getBytes("UTF-8")); }
			else { os_for_xml_generating.write("</NXProtectionGroupZone>".getBytes("UTF-8")); }
			}
			catch (IOException e) {
				// The IOException is converted to a ValidationException carrying only its message.
				throw new ValidationException(e.getMessage());
			}
		} 
}
