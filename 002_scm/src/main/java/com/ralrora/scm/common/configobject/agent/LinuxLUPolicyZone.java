package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Container for any number of LinuxLUPolicy objects. It has no attributes of its own, and validate
 * imposes nothing.
 */
public class LinuxLUPolicyZone extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * constructor.
	 */
	public LinuxLUPolicyZone() {
		super();
		nameSpace = "agent";
		// child groups are keyed by the object type id of the child class
		{
		    	// The upper bound Integer.MAX_VALUE leaves the group unbounded. Key 328169 equals
		    	// LinuxLUPolicy.getObjectType().
		    	ChildGroup ctypeInfo_rep_LinuxLUPolicy = new ChildGroup(0,java.lang.Integer.MAX_VALUE);
			children.put(328169, ctypeInfo_rep_LinuxLUPolicy);
		}
	}
	
	/**
	 * get object type name.
	 */
	public String getObjectTypeName() {
		return "LinuxLUPolicyZone";
	}
	
	/**
	 * add a "LinuxLUPolicy" object.
	 */
	public void addLinuxLUPolicy(LinuxLUPolicy value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	/**
	 * add a "LinuxLUPolicy" object.
	 */
	public void addLinuxLUPolicy(int index, LinuxLUPolicy value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	/**
	 * get all "LinuxLUPolicy" objects.
	 */
	public java.util.Vector<LinuxLUPolicy> getLinuxLUPolicy() {
		// Each call returns a fresh Vector, so adding to or removing from it does not change the
		// children.
		java.util.Vector<LinuxLUPolicy> v = new java.util.Vector<LinuxLUPolicy>();
		for ( Transportable child : children.get(328169) ) {
			v.add((LinuxLUPolicy)child);
		}
		return v;
	}
	/**
	 * get the number of "LinuxLUPolicy" objects.
	 */
	public int getLinuxLUPolicyCount() {
		ChildGroup childGroup = children.get(328169);
		return childGroup.size();
	}
	/**
	 * get a the specified "LinuxLUPolicy" object.
	 */
	public LinuxLUPolicy getLinuxLUPolicy(int index) {
		ChildGroup childGroup = children.get(328169);
		return (LinuxLUPolicy)childGroup.get(index);
	}
	/**
	 * set a the specified "LinuxLUPolicy" object.
	 */
	public void setLinuxLUPolicy(int index, LinuxLUPolicy value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	/**
	 * remove a specified "LinuxLUPolicy" object.
	 */
	public void removeLinuxLUPolicy(LinuxLUPolicy value) {
		removeChild(value);
	}

	/**
	 * get object type id.
	 */
	public int getObjectType() {
		return 327992;
	}

	/**
	 * validation.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * to finish the place process with own sub-sub-object later.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ( sonObject instanceof LinuxLUPolicy ) {
			try {
				// Each parsed LinuxLUPolicy is appended in the order the parser delivers it.
				// Exceptions are rethrown as SAXException so the parse stops.
				addLinuxLUPolicy((LinuxLUPolicy)sonObject);
				return;
			}
			catch (java.lang.RuntimeException e) {
				throw new SAXException(e);
			}
			catch (java.lang.Exception e) {
				throw new SAXException(e);
			}
		}
	}
	/**
	 * put the text content of elememt.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * get the attributes.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	/**
	 * set object to readonly.
	 */
	public void setReadonly() {
		super.setReadonly();
		// Every child policy becomes readonly too, so no policy in the zone can be changed
		// afterwards.
		int objCnt = getLinuxLUPolicyCount();
		for ( int i=0; i<objCnt; i++ ) {
			getLinuxLUPolicy(i).setReadonly();
		}
	}

	/**
	 * check the integrity of object.
     */
	public void checkIntegrity() throws SAXException {
	}

	/************************************************************************/
	/* interface Transportable implementation.								*/
    /************************************************************************/

	/**
	 * construct object (include all children) by the specified XML element.
	 * @param element the XML element to be parsed.
	 * @throws ValidationException if failed.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if ( !("LinuxLUPolicyZone".equals(element.getNodeName())) ) {
			throw new ValidationException("LinuxLUPolicyZone: can't import element(" + element.getNodeName() + ")!");
		}
		java.util.ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "LinuxLUPolicy");
		// All matching child elements are imported in list order. If one fails, later ones are
		// skipped, while those already added stay in this zone.
		for ( int i=0; i<v.size(); i++ ) {
			LinuxLUPolicy linuxLUPolicyObj = new LinuxLUPolicy();
			linuxLUPolicyObj.importFromElement(v.get(i));
			addLinuxLUPolicy(linuxLUPolicyObj);
		}
	}
	
	/**
	 * export object (include all children) to XML element.
	 * @param doc the XML document object.
	 * @return the exported XML element object.
	 * @throws ValidationException if failed.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("LinuxLUPolicyZone");

		java.util.Vector<?> v = getChildren();
		for ( int i=0; i<v.size(); i++ ) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * serialization object (include all children) to XML and output to the specified output stream.
	 * @param os_for_xml_generating the out stream to be written.
	 * @throws ValidationException if failed.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			//Attributes
			StringBuffer strAttrs = new StringBuffer("<LinuxLUPolicyZone ");
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=").append( "\"").append( nameSpace) .append( "\" ");
			}
			// With no children this yields "<LinuxLUPolicyZone NameSpace=\"agent\"/>", because
			// trim removes the space before "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();

			// Sonobjects (if have)
			if( cNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;

				for ( int i=0; i<v.size(); i++ ) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			// no sonobjects ,close it.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LinuxLUPolicyZone>".getBytes("UTF-8"));
			}

		}
		catch (java.io.IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
