package com.ralrora.scm.common.configobject.table;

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

/**
 * Several result tables sent in one answer, kept in the order the server added them (for
 * example the adaptive event counts per 30, 60 and 90 days). It has no attributes.
 */
public class SemTables extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public SemTables() {
		super();
		// doSerialize writes this value as the NameSpace attribute.
		nameSpace = "table";
		// Allows any number of tables, zero included.
		children.put(TableConstants.SEM_TABLE, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "SemTables";
	}

	public int getObjectType() {
		return TableConstants.SEM_TABLES;
	}

	public void addSemTable(SemTable obj) {
		if (this.isReadonly()) {
			// Being an Error, this gets past placeSonObject, which wraps only RuntimeException.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(obj);
	}

	public int getSemTableCount() {
		ChildGroup childGroup = this.children.get(TableConstants.SEM_TABLE);
		// Never null, because the constructor registers the SEM_TABLE group.
		return childGroup.size();
	}

	public SemTable getSemTable(int index) {
		ChildGroup childGroup = this.children.get(TableConstants.SEM_TABLE);
		return (SemTable) childGroup.get(index);
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Objects of any other type are ignored.
	 */
	public void placeSonObject(AbstractSchema schemaObj) throws SAXException {
		if (schemaObj instanceof SemTable) {
			try {
				this.addSemTable((SemTable) schemaObj);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String content) throws SAXException {
	}

	public void initByAttributes(Attributes attrs) throws SAXException {
	}

	/**
	 * Marks every table read-only as well, so nothing can change a read-only set through one of
	 * its tables.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < this.getSemTableCount(); i++) {
			this.getSemTable(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// getNodeName includes any namespace prefix, so a prefixed element fails this check.
		if (!"SemTables".equals(element.getNodeName())) {
			throw new ValidationException("SemTables" + ": can't import element(" + element.getNodeName() + ")!");
		}
		// Only children named SemTable are read. Tables are appended to any already held, so
		// importing twice doubles them.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SemTable");
		for (int i = 0; i < v.size(); i++) {
			SemTable table = new SemTable();
			table.importFromElement(v.get(i));
			this.addSemTable(table);
		}
	}

	/**
	 * Unlike doSerialize, this writes no NameSpace attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("SemTables");
		Vector<?> childObjs = this.getChildren();
		for (int i = 0; i < childObjs.size(); i++) {
			// Every child must implement Transportable, or this throws ClassCastException.
			Transportable child = (Transportable) childObjs.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os) throws ValidationException {
		try {
			this.validate();
			// Each attribute ends with a space; the trim below drops the last one before '>' or
			// '/>'.
			StringBuffer strAttrs = new StringBuffer("<" + "SemTables" + " ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			}
			os.write((strAttrs.toString().trim()).getBytes("UTF-8"));
			Vector<?> childObjs = this.getChildren();
			if (childObjs.size() > 0) {
				os.write('>');
				for (int i = 0; i < childObjs.size(); i++) {
					((Transportable) childObjs.get(i)).doSerialize(os);
				}
				os.write(("</" + "SemTables" + ">").getBytes("UTF-8"));
			} else {
				os.write("/>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is carried over, not its cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
