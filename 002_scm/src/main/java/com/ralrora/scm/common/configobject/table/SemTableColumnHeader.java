/*
 * Holds one table column's name and type as two required string attributes and converts them to
 * and from XML in three ways. These are setup from SAX attributes, import from and export to a DOM
 * element, and direct writing of tags to a byte stream. validate() rejects a missing field, and
 * both export paths call it first, so an incomplete header is never written out. The setters
 * refuse changes once the object is read-only. The two import paths assign the fields directly
 * instead of going through the setters.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SemTableColumnHeader extends AbstractSchema{

  private static final long serialVersionUID = 1L;
  private java.lang.String columnName;
  private java.lang.String columnType;
  
  public SemTableColumnHeader() {
  	super();
  	// doSerialize writes this value as the NameSpace attribute, but exportToElement does not put
  	// it on the DOM element.
  	nameSpace = "table";
  }

	public String getObjectTypeName()
	{
		return "SemTableColumnHeader";
	}

	public java.lang.String getColumnName() {
		return columnName;
	}
	
	public void setColumnName(java.lang.String value) {
		if (this.isReadonly()) {
			// Error is not a subclass of Exception, so callers' catch (Exception) blocks let it
			// pass through unwrapped.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.columnName = value;
	}
	public java.lang.String getColumnType() {
		return columnType;
	}
	
	public void setColumnType(java.lang.String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.columnType = value;
	}

	public int getObjectType() {
		// SemTableHeader registers its child group for column headers under this same code, so the
		// two values must stay equal.
		return 196635;
	}

	public void validate() throws ValidationException {
		// The checks run in field order, so when both fields are missing the message names
		// ColumnName.
		if (columnName == null) {
			throw new ValidationException("SemTableColumnHeader/ColumnName: attribute is required!");
		}
		if (columnType == null) {
			throw new ValidationException("SemTableColumnHeader/ColumnType: attribute is required!");
		}
	}
	
	public void placeSonObject(AbstractSchema schemaObj) throws SAXException {
	}

	public void putTextContent(String content) throws SAXException {
	}

	public void initByAttributes(Attributes attrs) throws SAXException {
		try {
			// A missing attribute raises a ValidationException, which the catch blocks below wrap
			// in a SAXException. If only ColumnType is missing, columnName has already been
			// assigned by then.
			String value = attrs.getValue("ColumnName");
			if (value == null) {
				throw new ValidationException("SemTableColumnHeader/ColumnName: attribute is required!");
			}
			this.columnName = value;
			value = attrs.getValue("ColumnType");
			if (value == null) {
				throw new ValidationException("SemTableColumnHeader/ColumnType: attribute is required!");
			}
			this.columnType = value;
		}
		catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		}
		catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// The element's own name must match exactly; a different node is rejected before any field
		// is touched.
		if (!"SemTableColumnHeader".equals(element.getNodeName())){
			throw new ValidationException("SemTableColumnHeader" + ": can't import element(" + element.getNodeName() + ")!");
		}
		String value;value = XMLHelper.getAttribute(element, "ColumnName");
		if (value == null) {
			throw new ValidationException("SemTableColumnHeader/ColumnName: attribute is required!");
		}
		this.columnName = value;
		value = XMLHelper.getAttribute(element, "ColumnType");
		if (value == null) {
			throw new ValidationException("SemTableColumnHeader/ColumnType: attribute is required!");
		}
		this.columnType = value;
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate() runs before any element is created, so a missing field aborts the export.
		// Once it passes, both null checks below are always true.
		this.validate();
		Element element = doc.createElement("SemTableColumnHeader");
		if (this.columnName != null) {
			element.setAttribute("ColumnName",this.columnName);
		}
		if (this.columnType != null) {
			element.setAttribute("ColumnType",this.columnType);
		}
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
			StringBuffer strAttrs = new StringBuffer("<"+"SemTableColumnHeader"+" ");
			if (this.columnName != null) {
				// The value passes through checkXMLContent before it is quoted, while the
				// NameSpace value below is appended as it is.
				strAttrs.append("ColumnName").append("=\"").append(checkXMLContent(this.columnName)).append("\" ");
			}
			if (this.columnType != null) {
				strAttrs.append("ColumnType").append("=\"").append(checkXMLContent(this.columnType)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			}
			// The trailing space is trimmed before writing. For example, with columnName "id",
			// columnType "int", the constructor's namespace and no children, the output is
			// <SemTableColumnHeader ColumnName="id" ColumnType="int" NameSpace="table"/>.
			os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));
			boolean closed = false;
			Vector childObjs = this.getChildren();
			int cNum = childObjs.size();
			// The start tag is closed with '>' only when children exist; otherwise the
			// self-closing form is written below, so no empty element pair is produced.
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
				os_for_xml_generating.write(("</"+"SemTableColumnHeader"+">").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message is carried over, and the stream may already hold a
			// partly written tag.
			throw new ValidationException(e.getMessage());
		}
	}

}
