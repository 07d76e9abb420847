/*
 * Holds the report's collection of attacked subnets: a container with no attributes of its own and
 * an ordered list of any number of ReSubnetBeingAttacked children. It is read from SAX events or
 * from a DOM element, and written as a DOM element or as UTF-8 text. Each of these steps hands off
 * to the children, which carry the Subnet values and their own ReAttacks. Once setReadonly runs,
 * it marks every child read-only too, and the add and set methods then throw Error.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *This object represent all subnets which are being attacked
 */
public class ReSubnetBeingAttackedArray extends ConfigObject {
	private static final long serialVersionUID=1L;
	
	public ReSubnetBeingAttackedArray() {
		// Key 131094 is the same number ReSubnetBeingAttacked returns from getObjectType, and the
		// bounds 0 and Integer.MAX_VALUE allow an empty array. The namespace is what doSerialize
		// writes as the NameSpace attribute.
		nameSpace="report";
		// child group holding the ReSubnetBeingAttacked objects
		children.put(131094, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName(){
		return "ReSubnetBeingAttackedArray";
	}
	
	// Children objects Methods
	public void addReSubnetBeingAttacked(ReSubnetBeingAttacked value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	
	public void addReSubnetBeingAttacked(int index, ReSubnetBeingAttacked value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a new Vector from the group, so changes to the returned Vector do not reach the
	 * children.
	 */
	public Vector<ReSubnetBeingAttacked> getReSubnetBeingAttacked(){
		Vector<ReSubnetBeingAttacked> v = new Vector<ReSubnetBeingAttacked>();
		Iterator it = children.get(131094).iterator();
		while(it.hasNext()) {
			v.add((ReSubnetBeingAttacked)it.next());
		}
		return v;
	}

	public int getReSubnetBeingAttackedCount(){
		ChildGroup childGroup = children.get(131094);
		return childGroup.size();
	}

	public ReSubnetBeingAttacked getReSubnetBeingAttacked(int index){
		ChildGroup childGroup = children.get(131094);
		return (ReSubnetBeingAttacked)childGroup.get(index);
	}
	
	public void setReSubnetBeingAttacked(int index, ReSubnetBeingAttacked value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeReSubnetBeingAttacked(ReSubnetBeingAttacked value){
		removeChild(value);
	}

	
	// Methods for Transportable interface
	public int getObjectType(){
		return 131093;
	}

	/**
	 * There is nothing to check here, so export always goes on to the children, whose own validate
	 * calls can still fail.
	 */
	public void validate() throws ValidationException {
		// no attributes to validate
	}
	
	// define methods for AbstractSchema 
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// A son object of any other type is dropped without error. An Error from a read-only add
		// is not caught by either clause and passes through unwrapped.
		if (sonObject instanceof ReSubnetBeingAttacked) {
			try {
				addReSubnetBeingAttacked((ReSubnetBeingAttacked)sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
		// do nothing
	}
	
	/**
	 * No attributes are read, so any attributes present on the element are ignored.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// do nothing
	}

	// readonly protected methods
	public void setReadonly() {
		// The parent is marked first, then each child in index order, and each
		// ReSubnetBeingAttacked child in turn marks its ReAttacks.
		super.setReadonly();
		
		// set all children to be readonly
		
		// ReSubnetBeingAttacked
		int objCnt = getReSubnetBeingAttackedCount();
		for (int i=0; i<objCnt; i++) {
			getReSubnetBeingAttacked(i).setReadonly();
		}
		
	}

	public void checkIntegrity() throws SAXException {
		// do nothing
	}

	// Methods for Transportable interface
	public void importFromElement(Element element) throws ValidationException {
		
		if (!"ReSubnetBeingAttackedArray".equals(element.getNodeName())) {
			throw new ValidationException("ReSubnetBeingAttackedArray: can't import element(" + element.getNodeName() + ")!");
		}
		// start import children
		ArrayList<Element> v;
		// to each ReSubnetBeingAttacked
		v = XMLHelper.getChildElementByName(element, "ReSubnetBeingAttacked");
		// Each subnet element is fully imported, including its ReAttacks, before it is added. If
		// one lacks Subnet, its ValidationException ends the loop with the earlier subnets already
		// added.
		for (int i=0; i<v.size(); i++) {
			ReSubnetBeingAttacked reSubnetBeingAttackedObj = new ReSubnetBeingAttacked();
			reSubnetBeingAttackedObj.importFromElement(v.get(i));
			addReSubnetBeingAttacked(reSubnetBeingAttackedObj);
		}
	}
	
	/**
	 * Produces one child element per held subnet, so an empty array gives an empty
	 * ReSubnetBeingAttackedArray element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		
		validate();
		Element element = doc.createElement("ReSubnetBeingAttackedArray");
		// start export children
		Vector v;
		v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException {
	
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<ReSubnetBeingAttackedArray ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
	
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			// start export sub objects
			Vector v;
			v = getChildren();
			int cNum = v.size();
			// With no children this writes <ReSubnetBeingAttackedArray NameSpace="report"/>. With
			// two children it writes the opening tag, '>', the two child tags in order, then
			// </ReSubnetBeingAttackedArray>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ReSubnetBeingAttackedArray>".getBytes("UTF-8"));
			}
			
		} catch (IOException ie) {
			// The IOException is reduced to its message, and the stack trace and cause are lost.
			throw new ValidationException(ie.getMessage());
		}
	}
}
