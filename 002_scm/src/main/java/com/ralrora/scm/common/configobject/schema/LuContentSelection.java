/*
 * Holds one schema configuration object made of an optional Enable flag, an optional Description
 * text, a single required ObjReference child kept in child group 3, and a list of obsolete items.
 * During SAX parsing it is filled by initByAttributes for attributes and by placeSonObject for
 * nested objects, and from a DOM element it is filled by importFromElement. It is written out by
 * exportToElement as a DOM element or by doSerialize as UTF-8 XML text on a stream. Both output
 * paths call validate first, so an object without its ObjReference cannot be written, and the
 * setters reject changes once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class LuContentSelection extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * class ConstructorA
	 */
	public LuContentSelection() {
		this(true);
	}

	/**
	 * class ConstructorB
	 */
	public LuContentSelection(boolean needInit) {
	    // nameSpace is assigned on both constructor paths, even when init is skipped, and
	    // doSerialize writes it as the NameSpace attribute when it is not blank.
	    this.nameSpace = "schema";
		if (needInit) {
            this.init();
		}
		// Child Group 3: exactly one ObjReference
		children.put(3, new ChildGroup(1, 1));
	}

	/**
	 * String getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "LuContentSelection";
	}

	/**
	 * Boolean getDefEnable()
	 */
	public Boolean getDefEnable() {
		// Fixed default reported for Enable; getOptEnable returns the field instead, which stays
		// null until set, and null keeps the Enable attribute out of the output.
		return true;
	}

	/**
	 * Null means Enable was never given; both import paths map only the text "1" to true, so "0",
	 * "true" or any other text becomes false.
	 */
	private Boolean enable;

	/**
	 * Boolean getOptEnable()
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * void setOptEnable(Boolean value)
	 */
	public void setOptEnable(Boolean value) {
		// Each setter rejects the change with an Error, not a checked exception, on a read-only
		// object, and does so before setDirty, so a rejected call leaves both the value and the
		// dirty state untouched.
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	private String description;

	/**
	 * String getOptDescription()
	 */
	public String getOptDescription() {
		return description;
	}

	/**
	 * void setOptDescription(String value)
	 */
	public void setOptDescription(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		description = value;
	}

	/**
	 * ObjReference getObjReference()
	 */
	public ObjReference getObjReference() {
		// Returns the first entry of child group 3, or null when the group is empty, which
		// validate treats as missing.
		ChildGroup childGroup = children.get(3);
		if (childGroup.size() > 0) {
			return (ObjReference) childGroup.get(0);
		}
		return null;
	}

	/**
	 * void setObjReference(ObjReference value)
	 */
	public void setObjReference(ObjReference value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// A null argument clears the reference by removing the current child, or does nothing if
		// none is set; a non-null argument is handed to setChild.
		if (value == null) {
			ObjReference obj = getObjReference();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * int getObjectType()
	 */
	public int getObjectType() {
		return 236;
	}

	/**
	 * void validate()
	 * 
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException {
		if (getObjReference() == null) {
			throw new ValidationException(
					"LuContentSelection/ObjReference: attribute is required!");
		}
	}

	/**
	 * void placeSonObject(AbstractSchema sonObject)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);			
			return;
		}
		
		if (sonObject instanceof ObjReference) {
			// Exceptions from storing the child are wrapped in SAXException for the parser; an
			// Error thrown for a read-only object is not caught here and passes through unchanged.
			try {
				setObjReference((ObjReference) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * void putTextContent(String tContent)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * void initByAttributes(Attributes attris)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			// Values go straight into the fields, skipping the setters, so no read-only check or
			// dirty marking happens; an absent attribute leaves the current value unchanged.
			value = attris.getValue("Enable");
			if (value != null) {
				enable = "1".equals(value);
			}
			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * void setReadonly()
	 */
	public void setReadonly() {
		// The base flag is set first, then read-only is pushed down to the ObjReference and to
		// every obsolete item so nested objects also reject changes.
		super.setReadonly();
		if (getObjReference() != null) {
			getObjReference().setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * void checkIntegrity()
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException {
		try {
			// The result is unused; the call fails only when child group 3 is missing, and any
			// Throwable it raises is reported as a SAXException.
			children.get(3).size();
		} catch (Throwable t) {
			throw new SAXException(
					"LuContentSelection: can't import element == ObjReference!");
		}
	}

	/**
	 * void importFromElement(Element element)
	 * 
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LuContentSelection".equals(element.getNodeName())) {
			throw new ValidationException(
					"LuContentSelection: can't import element("
							+ element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}
		ArrayList<Element> v;
		// Exactly one ObjReference child element is accepted, so zero or two of them throw
		// ValidationException. The child is imported fully before setObjReference stores it, so a
		// failing child import leaves the current reference in place.
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		if (v.size() == 1) {
			ObjReference objReferenceObj = null;
			objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(0));
			this.setObjReference(objReferenceObj);
		} else if (v.size() != 1) {
			throw new ValidationException(
					"LuContentSelection/ObjReference: element is require!");
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required and DeletedT is optional but must parse as a long; for example
			// DeletedT="abc" fails the import after earlier items were already added.
			value = XMLHelper.getAttribute(e, "DeletedI");
			if (value == null)
				throw new ValidationException(
						"LuContentSelection/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(value);

			value = XMLHelper.getAttribute(e, "DeletedT");
			if (value != null) {
				try {
					obItem.setDeletedT(Long.parseLong(value));
				} catch (Exception ex) {
					throw new ValidationException(
							"LuContentSelection/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * Element exportToElement(Document doc)
	 * 
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any node is created, so a missing ObjReference throws and nothing
		// is built.
		validate();
		Element element = doc.createElement("LuContentSelection");
		if (enable != null) {
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		Vector<?> v;
		v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as not set and is omitted, so that element carries only
			// DeletedI.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * doSerialize
	 * 
	 * @param os_for_xml_generating
	 *            OutputStream
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			this.validate();
			// Every attribute is appended with a trailing space; trim removes the last one so the
			// later '>' or "/>" follows the final quote directly, as in _v="3"/>.
			StringBuffer strAttrs = new StringBuffer("<LuContentSelection ");
			if (enable != null) {
				// Enable is written as "1" or "0"; Description passes through
				// AbstractSchema.checkXMLContent before being quoted, while nameSpace is written
				// as it is.
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(
						AbstractSchema.checkXMLContent(description))
						.append("\" ");
			}

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
			
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v;
			Transportable t;
			// The start tag is still open here; closed records whether '>' has been written, which
			// decides between a self-closing "/>" and a full end tag. With no children, no
			// obsolete items and no metadata, the output is one empty element.
			boolean closed = false;
			v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata comes after children and obsolete items and opens the start tag itself if
			// nothing else did; the checksum is always written and Owner only when not null.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LuContentSelection>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
