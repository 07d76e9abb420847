/*
 * Holds three optional settings: whether to scan inside compressed files, whether that choice is
 * locked, and how many levels to expand. Each stays null until a setter, a SAX attribute list or a
 * DOM element assigns it. Values come in through initByAttributes or importFromElement and go out
 * through exportToElement or doSerialize, with booleans written as "1"/"0" and null fields left
 * out. Obsolete items are kept alongside the settings and pass through every import and export
 * path. Setters throw once setReadonly has been called, and setReadonly passes that state on to
 * each obsolete item.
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

public class CompressedFiles extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was never set; the getDef methods report defaults without storing
	 * them, so getOpt can still return null.
	 */
	private Boolean scanInsideCompressedFiles;	//def="1"

	private Boolean lockScanInsideCompressedFiles;	//def="0"

	private Integer expandLevels;		//def="3"

	/**
	 * Delegates with needInit true, so a plainly constructed object is initialised by the
	 * inherited init().
	 */
	public CompressedFiles() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but nameSpace is still set, so doSerialize writes
	 * NameSpace="schema" either way.
	 */
	public CompressedFiles(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "CompressedFiles";
	}

	public Boolean getDefScanInsideCompressedFiles() {
		return Boolean.TRUE;
	}

	public Boolean getOptScanInsideCompressedFiles() {
		return scanInsideCompressedFiles;
	}

	public void setOptScanInsideCompressedFiles(Boolean value) {
		// The read-only check comes before setDirty, so a frozen object throws java.lang.Error
		// without being marked dirty or changed; the other two setters follow the same order.
		if (this.isReadonly()) {
			throw new java.lang.Error(
								"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		scanInsideCompressedFiles = value;
	}

	public Boolean getDefLockScanInsideCompressedFiles() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockScanInsideCompressedFiles() {
		return lockScanInsideCompressedFiles;
	}

	public void setOptLockScanInsideCompressedFiles(Boolean value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
								"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockScanInsideCompressedFiles = value;
	}

	public Integer getDefExpandLevels() {
		return 3;
	}

	public Integer getOptExpandLevels() {
		return expandLevels;
	}

	public void setOptExpandLevels(Integer value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
								"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		expandLevels = value;
	}

	/**
	 * Fixed numeric type code for this kind of object; ComputerImagePool returns its own code the
	 * same way.
	 */
	public int getObjectType() {
		return 618;
	}

	public void validate() throws ValidationException {
	}

	// Construct a transportable object from the SAX parser
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are taken from the SAX parser, and setClean(false) marks the
		// object as changed; any other child type falls through and is not stored.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Get Attribute Schema Object
			String value;

			value = attris.getValue("ScanInsideCompressedFiles");
			if (value != null) {
				// A missing attribute leaves the field as it was; any value other than exactly "1"
				// gives false, so "true" or "yes" both store false.
				scanInsideCompressedFiles = "1".equals(value) ? true : false;
			}

			value = attris.getValue("LockScanInsideCompressedFiles");
			if (value != null) {
				lockScanInsideCompressedFiles = "1".equals(value) ? true
									: false;
			}

			value = attris.getValue("ExpandLevels");
			if (value != null) {
				try {
					// Integer.valueOf rejects text such as "3.5" or "", and the error is rewrapped
					// as a ValidationException naming the attribute and value, which the outer
					// catch wraps again in a SAXException.
					expandLevels = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
										"CompressedFiles/ExpandLevels: invalid attribute value:"
												  + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
										"CompressedFiles/ExpandLevels: invalid attribute value:"
												  + value + "! " + e.getMessage());
				}
			}

			// After the three settings, the same attribute list goes to the inherited readElement.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// The read-only state is passed on to each obsolete item as well as this object.
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// An element with any other tag name is rejected before any field is touched.
		if (!"CompressedFiles".equals(element.getNodeName())) {
			throw new ValidationException("CompressedFiles: can't import element("
										  + element.getNodeName() + ")!");
		}

		String value;

		value = XMLHelper.getAttribute(element, "ScanInsideCompressedFiles");
		if (value != null) {
			scanInsideCompressedFiles = "1".equals(value) ? true : false;
		}

		value = XMLHelper.getAttribute(element, "LockScanInsideCompressedFiles");
		if (value != null) {
			lockScanInsideCompressedFiles = "1".equals(value) ? true : false;
		}

		value = XMLHelper.getAttribute(element, "ExpandLevels");
		if (value != null) {
			try {
				expandLevels = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
									"CompressedFiles/ExpandLevels: invalid attribute value:"
											  + value + "! " + e.getMessage());
			}
		}

		// Each ObsoleteItem child needs DeletedI; a missing one aborts the import with
		// ValidationException, while settings and earlier items already read stay applied.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
										"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
									"CompressedFiles/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long: "1700" stores 1700, while "abc" aborts the
					// import.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
										"CompressedFiles/ObsoleteItem/DeletedT: invalid attribute value! "
												  + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		readElement(element);
		// After readElement, setClean(false) marks the imported object as changed.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate is empty here, so export goes ahead for any field values.
		validate();

		Element element = doc.createElement("CompressedFiles");

		// Null fields produce no attribute, so exporting and then importing leaves them null
		// instead of filling in defaults.
		if (scanInsideCompressedFiles != null) {
			element.setAttribute("ScanInsideCompressedFiles",
								 scanInsideCompressedFiles.booleanValue() ? "1" : "0");
		}
		if (lockScanInsideCompressedFiles != null) {
			element.setAttribute("LockScanInsideCompressedFiles",
								 lockScanInsideCompressedFiles.booleanValue() ? "1" : "0");
		}
		if (expandLevels != null) {
			element.setAttribute("ExpandLevels", expandLevels.toString());
		}

		// process all children
		Vector v = getChildren();
		// Inherited children are appended before obsolete items, so child elements come first in
		// the output.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, and every other value is written as decimal text.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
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
	 * Render object to xml stream.
	 * 
	 * @param os_for_xml_generating
	 *                OutputStream passed in by caller.
	 * @param appendMetadata
	 *                whether to append the metadata element.
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
							boolean appendMetadata)
	throws ValidationException {
		try {
			validate();
			// Each attribute is appended with a trailing space, and trim later drops the last one;
			// the tag is left unclosed until the content is known.
			StringBuffer strAttrs = new StringBuffer("<CompressedFiles ");

			if (scanInsideCompressedFiles != null) {
				strAttrs.append("ScanInsideCompressedFiles=").append(
									scanInsideCompressedFiles.booleanValue() ? "\"1\" "
												: "\"0\" ");
			}
			if (lockScanInsideCompressedFiles != null) {
				strAttrs.append("LockScanInsideCompressedFiles=").append(
									lockScanInsideCompressedFiles.booleanValue() ? "\"1\" "
												: "\"0\" ");
			}
			if (expandLevels != null) {
				strAttrs.append("ExpandLevels=\"").append(expandLevels.toString())
				.append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four base-class values _i, _t, _d and _v are always written, even when all the
			// settings are null.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// ">" is written only if children or obsolete items follow; with neither and no
			// metadata, the output is "<CompressedFiles ... />".
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			}

			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}

			for (int i = 0; i < getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata may be the only content, so it opens the tag itself if nothing else
					// has; Owner is left out when null.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");

					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
						.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// closed records whether ">" was written and so chooses between a self-closing tag and
			// the full end tag.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</CompressedFiles>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException from the stream becomes a ValidationException carrying only its
			// message; bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
