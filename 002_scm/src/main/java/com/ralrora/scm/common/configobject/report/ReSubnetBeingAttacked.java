/*
 * Holds one attacked subnet for the report namespace: a required Subnet string plus an ordered
 * list of any number of ReAttacks children. The object is filled either from SAX events
 * (initByAttributes, then placeSonObject for each child) or from a DOM element
 * (importFromElement). It is written out either as a DOM element or as UTF-8 text on a stream.
 * Both writers run validate first, so a missing subnet stops output. Once setReadonly has run, the
 * add and set methods throw, and setReadonly is passed down to every child.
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
 *This object represent one subnet which is being attacked.
 */
public class ReSubnetBeingAttacked extends ConfigObject{
	private static final long serialVersionUID=1L;
	// attributes
	

	private String subnet;
	
	public ReSubnetBeingAttacked() {
		// The namespace set here is what doSerialize writes as the NameSpace attribute. The child
		// group under key 131092, bounded 0 to Integer.MAX_VALUE, can hold any number of ReAttacks
		// children, including none.
		nameSpace="report";
		// child group holding the ReAttacks objects
		children.put(131092, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName(){
		return "ReSubnetBeingAttacked";
	}
	
	// Attributes Methods
	public String getSubnet() {
		return subnet;
	}
	
	/**
	 * Throws Error rather than an exception once the object is read-only, so a catch (Exception)
	 * block will not stop it.
	 */
	public void setSubnet(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		subnet = value;
	}

	// Children objects Methods
	public void addReAttacks(ReAttacks value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	
	public void addReAttacks(int index, ReAttacks value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Copies the group into a fresh Vector, so adding to or removing from the returned Vector
	 * leaves the children unchanged.
	 */
	public Vector<ReAttacks> getReAttacks(){
		Vector<ReAttacks> v = new Vector<ReAttacks>();
		Iterator it = children.get(131092).iterator();
		while(it.hasNext()) {
			v.add((ReAttacks)it.next());
		}
		return v;
	}

	public int getReAttacksCount(){
		ChildGroup childGroup = children.get(131092);
		return childGroup.size();
	}

	public ReAttacks getReAttacks(int index){
		ChildGroup childGroup = children.get(131092);
		return (ReAttacks)childGroup.get(index);
	}
	
	public void setReAttacks(int index, ReAttacks value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeReAttacks(ReAttacks value){
		removeChild(value);
	}

	
	// Methods for Transportable interface
	public int getObjectType(){
		return 131094;
	}

	/**
	 * Only the subnet is checked, and both export paths call this before writing anything.
	 */
	public void validate() throws ValidationException {
		// attribute validation
		if (subnet == null) {
			throw new ValidationException("ReSubnetBeingAttacked/Subnet: attribute is required!");
		}
	}
	
	// define methods for AbstractSchema 
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// A son object that is not a ReAttacks is ignored without error. An Error thrown by
		// addReAttacks on a read-only object is neither a RuntimeException nor an Exception, so it
		// passes through unwrapped.
		if (sonObject instanceof ReAttacks) {
			try {
				addReAttacks((ReAttacks)sonObject);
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
	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			// start import attributes
			value = attris.getValue("Subnet");
			// A missing Subnet attribute raises a ValidationException, which the catch below at
			// once wraps in a SAXException.
			if (value == null) {
				throw new ValidationException("ReSubnetBeingAttacked/Subnet: attribute is required!");
			}
			// Assigned directly rather than through setSubnet, so no read-only check applies here.
			subnet = value;
		} catch (RuntimeException re) {
			throw(new SAXException(re));
		} catch (Exception e) {
			throw(new SAXException(e));
		}
	}

	// readonly protected methods
	public void setReadonly() {
		super.setReadonly();
		
		// set all children to be readonly
		
		// ReAttacks
		int objCnt = getReAttacksCount();
		for (int i=0; i<objCnt; i++) {
			getReAttacks(i).setReadonly();
		}
		
	}

	public void checkIntegrity() throws SAXException {
		// do nothing
	}

	// Methods for Transportable interface
	public void importFromElement(Element element) throws ValidationException {
		
		// The element name must match exactly, so a differently named element is rejected before
		// any field changes.
		if (!"ReSubnetBeingAttacked".equals(element.getNodeName())) {
			throw new ValidationException("ReSubnetBeingAttacked: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		// start import attributes
		value = XMLHelper.getAttribute(element, "Subnet");
		if (value == null) {
			throw new ValidationException("ReSubnetBeingAttacked/Subnet: attribute is required!");
		}
		subnet = value;
		// start import children
		ArrayList<Element> v;
		// to each ReAttacks
		v = XMLHelper.getChildElementByName(element, "ReAttacks");
		// Children are added in the order the helper returns them, and each is fully imported
		// before it is added. A failing child throws after subnet was set and after earlier
		// children were added.
		for (int i=0; i<v.size(); i++) {
			ReAttacks reAttacksObj = new ReAttacks();
			reAttacksObj.importFromElement(v.get(i));
			addReAttacks(reAttacksObj);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		
		validate();
		Element element = doc.createElement("ReSubnetBeingAttacked");
		// start export attributes
		if (subnet != null) {
			element.setAttribute("Subnet", subnet);
		}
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
			// The trim below removes the trailing space, so the closing '>' or "/>" comes right
			// after the last attribute's quote, for example NameSpace="report"/>.
			StringBuffer strAttrs = new StringBuffer("<ReSubnetBeingAttacked ");
			if (subnet != null) {
				strAttrs.append("Subnet=\"").append(AbstractSchema.checkXMLContent(subnet)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
	
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			// start export sub objects
			Vector v;
			v = getChildren();
			int cNum = v.size();
			// With no children the tag closes itself with "/>". Otherwise '>' is written, each
			// child serializes itself in order, and the end tag follows.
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
				os_for_xml_generating.write("</ReSubnetBeingAttacked>".getBytes("UTF-8"));
			}
			
		} catch (IOException ie) {
			// Only the IOException message is kept, and the cause is not attached.
			throw new ValidationException(ie.getMessage());
		}
	}
}
