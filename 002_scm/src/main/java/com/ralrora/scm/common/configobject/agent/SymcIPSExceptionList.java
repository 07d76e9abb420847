/*
 * Holds an ordered list of SymcIPSSignature objects for the agent namespace and has no attributes
 * or text of its own. The signatures are stored in the inherited children map under the key
 * 0x5013e, which the constructor registers, and the count, indexed get, list copy, add, set and
 * remove all work on that one group. SAX parsing feeds the list through placeSonObject and DOM
 * import through importFromElement. Output runs over getChildren in order through exportToElement
 * or doSerialize.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SymcIPSExceptionList extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public SymcIPSExceptionList() {
		nameSpace = "agent";
		// Registering the group here is a precondition for every accessor, since each one
		// dereferences children.get(0x5013e) directly.
		children.put(0x5013e, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "SymcIPSExceptionList";
	}

	public void addSymcIPSSignature(SymcIPSSignature value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addSymcIPSSignature(int index, SymcIPSSignature value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Returns a fresh Vector filled from the group's iterator. Changing that Vector does not add
	 * or remove signatures here, though the signature objects are shared.
	 */
	public Vector<SymcIPSSignature> getSymcIPSSignature() {

		Vector<SymcIPSSignature> v = new Vector<SymcIPSSignature>();
		Iterator<Transportable> it = children.get(0x5013e).iterator();
		while (it.hasNext()) {
			SymcIPSSignature schemaObject = (SymcIPSSignature) it
					.next();
			v.add(schemaObject);
		}
		return v;
	}

	public int getSymcIPSSignatureCount() {
		ChildGroup childGroup;
		childGroup = children.get(0x5013e);
		return childGroup.size();
	}

	public SymcIPSSignature getSymcIPSSignature(int index) {
		ChildGroup childGroup;
		childGroup = children.get(0x5013e);
		return ((SymcIPSSignature) (childGroup.get(index)));

	}

	/**
	 * Replaces the entry at index through the inherited setChild. Like the add methods, it throws
	 * an Error rather than a checked exception when the object is readonly.
	 */
	public void setSymcIPSSignature(int index, SymcIPSSignature value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeSymcIPSSignature(SymcIPSSignature value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 0x5013d;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * Any son object that is not a SymcIPSSignature is ignored without error. The two catch
	 * clauses turn runtime and checked failures from adding into a SAXException, but the readonly
	 * Error is not an Exception and escapes unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if (sonObject instanceof SymcIPSSignature) {
			try {
				addSymcIPSSignature((SymcIPSSignature) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

	}

	/**
	 * Freezes this list first and then each signature in it, so the readonly state reaches every
	 * nested signature as well.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getSymcIPSSignatureCount();
		for (int i = 0; i < objCnt; i++)
			getSymcIPSSignature(i).setReadonly();
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Builds one new SymcIPSSignature per matching child element and adds it right after its
	 * import succeeds. A failure part way through leaves the earlier signatures in place.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SymcIPSExceptionList".equals(element.getNodeName()))
			throw new ValidationException("SymcIPSExceptionList: can't import element("
					+ element.getNodeName() + ")!");

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"SymcIPSSignature");
		for (int i = 0; i < v.size(); i++) {
			SymcIPSSignature schemaObj = new SymcIPSSignature();
			schemaObj.importFromElement(v.get(i));
			addSymcIPSSignature(schemaObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SymcIPSExceptionList");

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) (v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * The output shape depends only on the child count. Zero children gives <SymcIPSExceptionList
	 * NameSpace="agent"/>; any other count gives the start tag, '>', each child's serialized XML
	 * in order and the closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<SymcIPSExceptionList ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean template = false;
			Vector v = this.getChildren();

			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				template = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) (v.get(i));
					
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!template)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SymcIPSExceptionList>".getBytes(
						"UTF-8"));
		} catch (IOException e) {
			// The IOException is reduced to its message text when it is converted.
			throw new ValidationException(e.getMessage());
		}
	}
}
