/*
 * Holds one table row as an ordered group of SemTableValue children and converts it to and from
 * XML. The constructor opens the group under 196637, the code that SemTableValue.getObjectType()
 * returns, and every accessor finds the group by that key. Values are added directly, through
 * placeSonObject while a SAX parser builds the tree, or through importFromElement. Export recurses
 * into each value, and setReadonly freezes the row and then every value in it.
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

public class SemTableRow extends AbstractSchema{

  private static final long serialVersionUID = 1L;
  
  public SemTableRow() {
  	super();
  	nameSpace = "table";
  	// Every accessor reads this group by key with no null check, so it must be created here before
  	// any use. Its bounds are zero and the largest int.
  	children.put(196637, new ChildGroup(0,Integer.MAX_VALUE));
  }

	public String getObjectTypeName()
	{
		return "SemTableRow";
	}

	public void addSemTableValue(SemTableValue obj) {
		if (this.isReadonly()) {
			// Error is not an Exception, so placeSonObject's catch blocks do not wrap it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(obj);
	}

	public void addSemTableValue(int index, SemTableValue obj) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,obj);
	}

	public Vector<SemTableValue> getSemTableValue() {
    // The result is a new Vector filled from the group. Changing it leaves the row's children as
    // they were.
    Vector<SemTableValue> v = new Vector<SemTableValue>();
    Iterator<Transportable> i = this.children.get(196637).iterator();
    while (i.hasNext()) {
      SemTableValue schemaObj = (SemTableValue)i.next();
      v.add(schemaObj);
    }
    return v;
	}
	
	public int getSemTableValueCount() {
		ChildGroup childGroup = this.children.get(196637);
		return childGroup.size();
	}
	
	public SemTableValue getSemTableValue(int index) {
		ChildGroup childGroup = this.children.get(196637);
		// The cast assumes the group holds only SemTableValue objects, which is true as long as
		// they enter through the add methods of this class.
		return (SemTableValue)childGroup.get(index);
	}

	public void setSemTableValue(int index, SemTableValue obj) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index,obj);
	}

	public void removeSemTableValue(SemTableValue obj) {
		this.removeChild(obj);
	}

	public int getObjectType() {
		return 196636;
	}

	public void validate() throws ValidationException {
	}
	
	public void placeSonObject(AbstractSchema schemaObj) throws SAXException {
		// Any other child type is silently dropped, and values are appended in the order the
		// parser delivers them.
		if (schemaObj instanceof SemTableValue) {
			try {
				this.addSemTableValue((SemTableValue)schemaObj);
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
		// The row is marked read-only before its values. Afterwards the add and set methods here
		// throw Error, and so does setValue on each value.
		super.setReadonly();
		int objCnt = this.getSemTableValueCount();
		for (int i = 0; i < objCnt; i++) {
			SemTableValue schemaObj = this.getSemTableValue(i);
			schemaObj.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// A node with a different name is rejected before any value is created.
		if (!"SemTableRow".equals(element.getNodeName())){
			throw new ValidationException("SemTableRow" + ": can't import element(" + element.getNodeName() + ")!");
		}
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "SemTableValue");
		for (int i = 0; i < v.size(); i++) {
			// Each value is imported completely before it is added, so one missing Value attribute
			// throws, while the values already added stay in the row.
			SemTableValue objSemTableValue = new SemTableValue();
			objSemTableValue.importFromElement(v.get(i));
			this.addSemTableValue(objSemTableValue);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate() checks nothing here, so an export can only fail inside a child's own
		// validate().
		this.validate();
		Element element = doc.createElement("SemTableRow");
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
			StringBuffer strAttrs = new StringBuffer("<"+"SemTableRow"+" ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));
			boolean closed = false;
			Vector childObjs = this.getChildren();
			int cNum = childObjs.size();
			// An empty row is written as <SemTableRow NameSpace="table"/>. Otherwise the output is
			// the start tag, then each value's tags in order, then </SemTableRow>.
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
				os_for_xml_generating.write(("</"+"SemTableRow"+">").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message is kept, and the stream may end with a partly written row.
			throw new ValidationException(e.getMessage());
		}
	}

}
