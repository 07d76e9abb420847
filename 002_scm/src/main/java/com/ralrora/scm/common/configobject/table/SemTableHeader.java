/*
 * Keeps a table's column headers as an ordered group of SemTableColumnHeader children and converts
 * that group to and from XML. The constructor opens the group under 196635, the code that
 * SemTableColumnHeader.getObjectType() returns, and every accessor looks it up under that key.
 * Children arrive through the add methods, through placeSonObject during SAX parsing, or through
 * importFromElement. Both export paths only recurse into the children, and setReadonly freezes the
 * header before freezing each column header it holds.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class SemTableHeader extends AbstractSchema{

  private static final long serialVersionUID = 1L;
  
  public SemTableHeader() {
  	super();
  	nameSpace = "table";
  	// The group must exist before any add or lookup, because every accessor below reads it by key
  	// without checking for null. It is given zero and the largest int as its two bounds.
  	children.put(196635, new ChildGroup(0,Integer.MAX_VALUE));
  }

	public String getObjectTypeName()
	{
		return "SemTableHeader";
	}

	public void addSemTableColumnHeader(SemTableColumnHeader obj) {
		if (this.isReadonly()) {
			// Error is unchecked and not an Exception, so it escapes the catch blocks in
			// placeSonObject.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(obj);
	}

	public void addSemTableColumnHeader(int index, SemTableColumnHeader obj) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,obj);
	}

	public Vector<SemTableColumnHeader> getSemTableColumnHeader() {
    // The loop builds a fresh Vector, so adding to or removing from the result leaves the header's
    // own children unchanged.
    Vector<SemTableColumnHeader> v = new Vector<SemTableColumnHeader>();
    Iterator<Transportable> i = this.children.get(196635).iterator();
    while (i.hasNext()) {
      SemTableColumnHeader schemaObj = (SemTableColumnHeader)i.next();
      v.add(schemaObj);
    }
    return v;
	}
	
	public int getSemTableColumnHeaderCount() {
		ChildGroup childGroup = this.children.get(196635);
		return childGroup.size();
	}
	
	public SemTableColumnHeader getSemTableColumnHeader(int index) {
		ChildGroup childGroup = this.children.get(196635);
		// The element is cast straight to SemTableColumnHeader, which relies on this group holding
		// only that type.
		return (SemTableColumnHeader)childGroup.get(index);
	}

	public void setSemTableColumnHeader(int index, SemTableColumnHeader obj) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index,obj);
	}

	public void removeSemTableColumnHeader(SemTableColumnHeader obj) {
		this.removeChild(obj);
	}

	public int getObjectType() {
		return 196634;
	}

	public void validate() throws ValidationException {
	}
	
	public void placeSonObject(AbstractSchema schemaObj) throws SAXException {
		// Children of any other type are ignored without error. A column header is added in the
		// order the parser hands it over.
		if (schemaObj instanceof SemTableColumnHeader) {
			try {
				this.addSemTableColumnHeader((SemTableColumnHeader)schemaObj);
			}
			catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			}
			catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	public void putTextContent(String content) throws SAXException {
	}

	public void initByAttributes(Attributes attrs) throws SAXException {
	}

	public void setReadonly() {
		super.setReadonly();
		// This object is frozen first and then each child. After the call, the add and set methods
		// here throw Error, and so does each column header's setter.
		int objCnt = this.getSemTableColumnHeaderCount();
		for (int i = 0; i < objCnt; i++) {
			SemTableColumnHeader schemaObj = this.getSemTableColumnHeader(i);
			schemaObj.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// A node with any other name is rejected before any child is created.
		if (!"SemTableHeader".equals(element.getNodeName())){
			throw new ValidationException("SemTableHeader" + ": can't import element(" + element.getNodeName() + ")!");
		}
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "SemTableColumnHeader");
		for (int i = 0; i < v.size(); i++) {
			// Each matching element is fully imported into a new column header before it is added.
			// A missing attribute therefore throws before that header is attached, but headers
			// added earlier in the loop stay in place.
			SemTableColumnHeader objSemTableColumnHeader = new SemTableColumnHeader();
			objSemTableColumnHeader.importFromElement(v.get(i));
			this.addSemTableColumnHeader(objSemTableColumnHeader);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate() is empty here, so any failure comes from a child's own validate() during the
		// recursive export.
		this.validate();
		Element element = doc.createElement("SemTableHeader");
		Vector childObjs = this.getChildren();
		for (int i = 0; i < childObjs.size(); i++) {
			Transportable child = (Transportable)childObjs.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<"+"SemTableHeader"+" ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));
			boolean closed = false;
			Vector childObjs = this.getChildren();
			int cNum = childObjs.size();
			// With no children the output is just <SemTableHeader NameSpace="table"/>. With
			// children it is the start tag, each child's serialized tags in group order, and then
			// </SemTableHeader>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < childObjs.size(); i++) {
					Transportable child = (Transportable)childObjs.get(i);
					child.doSerialize(os_for_xml_generating);
				}
			}
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write(("</"+"SemTableHeader"+">").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message survives, and part of the header may already be on the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
