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

/**
 * <br/>
 * This is the implementation of object type <HiPredefinedReqNameArray> <br/>
 */

public class HiPredefinedReqNameArray extends ConfigObject {

	private static final long serialVersionUID = 1L;

	// Attribute's definition
	// NO Attributes for the Object HiPredefinedReqNameArray

	// Constructor.
	/**
	 * Create a certain new instance of <b>HiPredefinedReqNameArray</b> of this
	 * Configuration Management object, initializing it.
	 */
	public HiPredefinedReqNameArray() {
		// The no-argument constructor always runs init().
		this(true);
	}

	/**
	 * Create a certain new instance of <b>HiPredefinedReqNameArray</b> of this
	 * Configuration Management object with the provided parameter.
	 * 
	 * @param needInit
	 *            if equal to <b>true</b>, will init the configuration
	 *            management object; if equal to <b>false</b>, won't do so
	 */
	public HiPredefinedReqNameArray(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// The group is registered after init(), so it exists even when needInit is false; every
		// getter below reads this key. The key must equal HiPredefinedReqName.getObjectType().
		children.put(0x19d, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "HiPredefinedReqNameArray";
	}

	// Inner children
	public void addHiPredefinedReqName(HiPredefinedReqName value) {
		// Readonly is signalled with Error, as in HiPredefinedReqName, so it is not caught by
		// handlers for Exception.
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			addChild(value);
		}
	}

	public void addHiPredefinedReqName(int index,
			HiPredefinedReqName value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			addChild(index, value);
		}
	}

	public Vector<HiPredefinedReqName> getHiPredefinedReqName() {
		// This returns a new Vector each call, so adding or removing entries in it does not change
		// this object.
		Vector<HiPredefinedReqName> v = new Vector<HiPredefinedReqName>();
		ChildGroup childGroup = children.get(0x19d);
		for (Transportable child : childGroup) {
			v.add((HiPredefinedReqName) child);
		}
		return v;
	}

	public int getHiPredefinedReqNameCount() {
		ChildGroup childGroup = children.get(0x19d);
		return childGroup.size();
	}

	public HiPredefinedReqName getHiPredefinedReqName(int index) {
		ChildGroup childGroup = children.get(0x19d);
		// The cast holds because only HiPredefinedReqName values are added through this class.
		return (HiPredefinedReqName) childGroup.get(index);
	}

	public void setHiPredefinedReqName(int index,
			HiPredefinedReqName value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setChild(index, value);
		}
	}

	public void removeHiPredefinedReqName(HiPredefinedReqName value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 0x19c;
	}

	/**
	 * Perform validation check with all the attribute values and children
	 * contained in this configuration management object.
	 * 
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public void validate() throws ValidationException {

	}

	// place sub objects of this object
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			// must be on the top of outer and inner object
			this.addObsoleteItem((ObsoleteItem) sonObject);
			// after place a son object, always set this object status to dirty
			// to trigger the checksum calculating.
			setClean(false);
		} else if (sonObject instanceof HiPredefinedReqName) {
			// An Error from a readonly parent is neither a RuntimeException nor an Exception, so
			// it propagates unwrapped.
			try {
				this.addHiPredefinedReqName((HiPredefinedReqName) sonObject);
				// after place a son object, always set this object status to
				// dirty to trigger the checksum calculating.
				setClean(false);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	// Put the text contents of this object
	/**
	 * This is a method to put the text contents of a configuration management
	 * object. Always override this method for the given the specific
	 * configuration management object in case its value is set for text content
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	// initialize attributes of this object with element provided by the unit
	// specified at the first time.
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// There are no attributes of its own, so only the common ones are read.
			this.readElement(attris);
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// HiPredefinedReqName list
		int objCnt = this.getHiPredefinedReqNameCount();
		for (int i = 0; i < objCnt; i++) {
			this.getHiPredefinedReqName(i).setReadonly();
		}
		// Obsolete Item list
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	// check integrity of this object and its sub objects
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * This is the method to transform <i>org.w3c.dom.Element</i> into
	 * configuration management object Transform <i>org.w3c.dom.Element</i> of
	 * this object into a certain new instance of
	 * <b>HiPredefinedReqNameArray</b> of this Configuration Management object.
	 * 
	 * @param element
	 *            to construct an instance of the object
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public void importFromElement(Element element) throws ValidationException {
		// pre-condition guarantee
		if (!"HiPredefinedReqNameArray".equals(element.getNodeName())) {
			throw new ValidationException(
					"HiPredefinedReqNameArray: can't import element("
							+ element.getNodeName() + ")!");
		}

		// import inner object from dom
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"HiPredefinedReqName");
		// Each child is built with init() and fully validated by its own importFromElement. The
		// first bad child aborts the import, leaving earlier children already added.
		for (int i = 0; i < v.size(); i++) {
			HiPredefinedReqName hiPredefinedReqNameObj = new HiPredefinedReqName();
			hiPredefinedReqNameObj.importFromElement(v.get(i));
			this.addHiPredefinedReqName(hiPredefinedReqNameObj);
		}

		// import inner object from dom
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"HiPredefinedReqNameArray/ObsoleteItem/DeletedI: element is require!");
			}
			// This parses the same way as in HiPredefinedReqName: DeletedI is required and
			// DeletedT must parse as a long.
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"HiPredefinedReqNameArray/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// do read element
		this.readElement(element);
		// Marked not clean so that the checksum is recalculated after the import.
		setClean(false);
	}

	/**
	 * This is the method to transform the configuration management object into
	 * <i>org.w3c.dom.Element</i>. Transform this object into element defined by
	 * <i>org.w3c.dom.Element</i>.
	 * 
	 * @param doc
	 *            in XML format, within which is defined <i>namespaceURI</i>,
	 *            <i>qualifiedName</i> and <i>docType</i> for
	 *            <i>org.w3c.dom.Element</i> instance.
	 * @return a certain instance of <i>org.w3c.dom.Element</i>, with
	 *         <i>docType</i> specified by the parameter.
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("HiPredefinedReqNameArray");
		// NO Attributes for the Element HiPredefinedReqNameArray
		// children export
		Vector<?> v = this.getChildren();
		// Children are written in group order before any ObsoleteItem, the same order
		// importFromElement reads them in.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// Obsolete Item
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is never written, so such items come back without DeletedT.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * This is the method to do serialization of the configuration management
	 * object Doing serialization to an instance of <i>java.io.OutputStream</i>.
	 * 
	 * @param os_for_xml_generating
	 *            a certain instance of a stream
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * This is the method to do serialization of the configuration management
	 * object Doing serialization to an instance of
	 * <i>java.io.OutputStream</i>,and attach with metadata line if needed
	 * 
	 * @param os_for_xml_generating
	 *            a certain instance of a stream
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer(
					"<HiPredefinedReqNameArray ");
			// NO Attributes for the Object HiPredefinedReqNameArray
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			// always append the common attribute existed in the parent object.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The trailing space after the last attribute is trimmed before writing.
			os_for_xml_generating.write(strAttrs.toString().trim()
					.getBytes("UTF-8"));
			boolean closed = false; // if closed, the leading tag char will be
			// written once

			// write all children- normal ones and association ones
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, the whole element is written as
			// a single empty tag ending in "/>".
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// Obsolete Item
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// write metadata
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone is enough to force the open tag and the closing tag.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating
							.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// write the close tag
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating
						.write("</HiPredefinedReqNameArray>"
								.getBytes("UTF-8"));
			}
		} catch (IOException ie) {
			// Only the IOException message is kept, and the stream may already hold a partial
			// element.
			throw new ValidationException(ie.getMessage());
		}
	}
}
