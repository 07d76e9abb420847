/*
 * Holds one schema configuration object made of two optional attributes, CategoryName text and an
 * Integer DownloadSize, plus a list of obsolete items, with no child groups declared. It is filled
 * by initByAttributes and placeSonObject during SAX parsing, or by importFromElement from a DOM
 * element. It is written out by exportToElement as a DOM element or by doSerialize as UTF-8 XML
 * text. validate accepts every state, so both output paths always go on to writing, and the
 * setters reject changes after setReadonly, which also locks every obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class LuContentSizeSelection extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * class ConstructorA
	 */
	public LuContentSizeSelection() {
		this(true);
	}

	/**
	 * class ConstructorB
	 */
	public LuContentSizeSelection(boolean needInit) {
	    // nameSpace is assigned whether or not init runs, and doSerialize writes it as NameSpace
	    // when not blank.
	    this.nameSpace = "schema";
		if (needInit) {
            this.init();
		}
	}

	/**
	 * String getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "LuContentSizeSelection";
	}

	private String categoryName;

	/**
	 * String getOptCategoryName()
	 */
	public String getOptCategoryName() {
		return categoryName;
	}

	/**
	 * void setOptCategoryName(String value)
	 */
	public void setOptCategoryName(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		categoryName = value;
	}

	// defaultValue
	public Integer getDefDownloadSize() {
		// Default reported for DownloadSize; the field itself stays null until set, and null keeps
		// the attribute out of the output.
		return 0;
	}

	private Integer downloadSize;

	/**
	 * Integer getOptDownloadSize()
	 */
	public Integer getOptDownloadSize() {
		return downloadSize;
	}

	/**
	 * void setOptDownloadSize(Integer value)
	 */
	public void setOptDownloadSize(Integer value) {
		// A read-only object rejects the change with an Error before setDirty runs, so a rejected
		// call marks nothing dirty.
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		downloadSize = value;
	}

	/**
	 * int getObjectType()
	 */
	public int getObjectType() {
		return 745;
	}

	/**
	 * void validate()
	 * 
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * void placeSonObject(AbstractSchema sonObject)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete items are taken as nested objects; any other object type is dropped
		// without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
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
			value = attris.getValue("CategoryName");
			if (value != null) {
				categoryName = value;
			}
			// Integer.valueOf takes signed decimal text such as "-5" or "120", while "1.5" throws
			// NumberFormatException. That becomes a ValidationException naming the value, which
			// the outer catch then wraps in SAXException, so the parser sees one exception type.
			value = attris.getValue("DownloadSize");
			if (value != null) {
				try {
					downloadSize = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"LuContentSizeSelection/DownloadSize: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"LuContentSizeSelection/DownloadSize: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// readElement runs only after the known attributes parse, so a bad DownloadSize stops
			// it from seeing the attributes at all.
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
		super.setReadonly();
		// After the base flag is set, each obsolete item is made read-only too, since no other
		// nested objects are held here.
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

	}

	/**
	 * void importFromElement(Element element)
	 * 
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element must be named exactly LuContentSizeSelection; any other name stops the
		// import before a field changes.
		if (!"LuContentSizeSelection".equals(element.getNodeName())) {
			throw new ValidationException(
					"LuContentSizeSelection: can't import element("
							+ element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "CategoryName");
		if (value != null) {
			categoryName = value;
		}
		value = XMLHelper.getAttribute(element, "DownloadSize");
		// On this path a bad DownloadSize is reported directly as ValidationException, after
		// CategoryName may already have been stored.
		if (value != null) {
			try {
				downloadSize = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"LuContentSizeSelection/DownloadSize: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required and DeletedT must parse as a long when present; a failure stops
			// the import with earlier items already added.
			value = XMLHelper.getAttribute(e, "DeletedI");
			if (value == null)
				throw new ValidationException(
						"LuContentSizeSelection/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(value);

			value = XMLHelper.getAttribute(e, "DeletedT");
			if (value != null) {
				try {
					obItem.setDeletedT(Long.parseLong(value));
				} catch (Exception ex) {
					throw new ValidationException(
							"LuContentSizeSelection/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// readElement runs after all known content is read, and setClean(false) then marks the
		// object as changed by the import.
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * Element exportToElement(Document doc)
	 * 
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate never throws here, so export always builds the element; DownloadSize is written
		// through toString, so 120 becomes "120".
		validate();
		Element element = doc.createElement("LuContentSizeSelection");
		if (categoryName != null) {
			element.setAttribute("CategoryName", categoryName);
		}
		if (downloadSize != null) {
			element.setAttribute("DownloadSize", downloadSize.toString());
		}
		Vector<?> v;

		// getChildren is still walked, so any children held by the base class are exported in
		// order before the obsolete items.
		v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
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
			StringBuffer strAttrs = new StringBuffer("<LuContentSizeSelection ");
			if (categoryName != null) {
				// CategoryName passes through AbstractSchema.checkXMLContent before quoting, while
				// DownloadSize and nameSpace are written as they are.
				strAttrs.append("CategoryName=\"").append(
						AbstractSchema.checkXMLContent(categoryName)).append(
						"\" ");
			}
			if (downloadSize != null) {
				strAttrs.append("DownloadSize=\"").append(
						downloadSize.toString()).append("\" ");
			}
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");			
			
			// trim drops the trailing space left by the last attribute so the closing characters
			// follow the final quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v;
			Transportable t;
			// closed records whether '>' has been written; it decides between ending with "/>" and
			// writing the full end tag.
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
			// Metadata is written last inside the element, opening the start tag first if no child
			// or obsolete item did, with Owner only when not null.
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
				os_for_xml_generating.write("</LuContentSizeSelection>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
