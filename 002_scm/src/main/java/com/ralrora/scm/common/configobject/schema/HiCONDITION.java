/*
 * Models a HiCONDITION schema element: an optional Comment attribute, exactly one HiConditionBlock
 * child, and a list of obsolete items. The block lives in the inherited children map under key
 * 398, which the constructor registers. getHiConditionBlock and setHiConditionBlock read and write
 * that group, and validate checks it. SAX parsing fills the object through initByAttributes and
 * placeSonObject, and checkIntegrity then confirms the group exists. importFromElement and
 * exportToElement convert to and from DOM, and doSerialize streams XML bytes. Export and
 * serialization both call validate first, so a condition without a block cannot be written out.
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

public class HiCONDITION extends ConfigObject {

	private String comment;

	public HiCONDITION() {
		this(true);
	}

	public HiCONDITION(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
		// The group is registered even when init is skipped, so getHiConditionBlock and
		// checkIntegrity can always look up key 398 on a newly built object.
		children.put(398, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "HiCONDITION";
	}

	public String getOptComment() {
		return comment;
	}

	public void setOptComment(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		comment = value;
	}

	/**
	 * Returns the first member of group 398, or null while the group is empty.
	 */
	public HiConditionBlock getHiConditionBlock() {
		ChildGroup childGroup = children.get(398);
		if (childGroup.size() > 0)
			return (HiConditionBlock) childGroup.get(0);
		return null;
	}

	/**
	 * Null removes the current block, if there is one, and leaves the group empty, which makes
	 * validate fail. Any other value goes to setChild. A read-only object rejects both with an
	 * Error.
	 */
	public void setHiConditionBlock(HiConditionBlock value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			HiConditionBlock obj = getHiConditionBlock();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 396;
	}

	/**
	 * The block is the only required part; comment and obsolete items may be absent.
	 */
	public void validate() throws ValidationException {
		if (getHiConditionBlock() == null)
			throw new ValidationException("HiCONDITION/HiConditionBlock: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		// The block is placed through the setter, so a read-only object's Error and any other
		// failure reach the parser as a SAXException.
		if (sonObject instanceof HiConditionBlock) {
			try {
				setHiConditionBlock((HiConditionBlock) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * Text content of a HiCONDITION element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// A missing Comment attribute leaves any earlier comment in place instead of clearing
			// it.
			String value = attris.getValue("Comment");
			if (value != null) {
				comment = value;
			}

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void setReadonly() {
		super.setReadonly();
		if (getHiConditionBlock() != null)
			getHiConditionBlock().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Only checks that group 398 exists: a missing group makes size() throw, and that is turned
	 * into a SAXException. An empty group passes here and is caught later by validate.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			// fails if the child group is missing
			children.get(398).size();
		} catch (Throwable t) {
			throw new SAXException("HiCONDITION: can't import element == HiConditionBlock!");
		}
	}

	public void importFromElement(Element element) throws ValidationException {
		// check nodeName
		if (!"HiCONDITION".equals(element.getNodeName()))
			throw new ValidationException("HiCONDITION: can't import element(" + element.getNodeName()
					+ ")!");

		// get attributes
		String value;

		value = XMLHelper.getAttribute(element, "Comment");
		if (value != null) {
			comment = value;
		}

		// get child elements
		ArrayList<Element> v;
		HiConditionBlock hiConditionBlockObj;
		v = XMLHelper.getChildElementByName(element, "HiConditionBlock");
		// Exactly one HiConditionBlock child is accepted; zero or two both fail with the same
		// message.
		if (v.size() != 1)
			throw new ValidationException("HiCONDITION/HiConditionBlock: element is require!");
		hiConditionBlockObj = new HiConditionBlock();
		// The block imports itself first, so a nested error stops the import before this object
		// changes its block or gains any obsolete items.
		hiConditionBlockObj.importFromElement(v.get(0));
		setHiConditionBlock(hiConditionBlockObj);

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI rejects the import; the block and any earlier items are already
			// set by then.
			if (deletedI == null)
				throw new ValidationException("HiCONDITION/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A non-numeric DeletedT, such as "x1", becomes a ValidationException with the
					// parse error's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HiCONDITION/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);

		}

		// read metadata
		readElement(element);
		// Metadata is read after all children, and the object is then marked not clean.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Fails before any DOM node is created when the block is missing.
		validate();

		Element element = doc.createElement("HiCONDITION");

		if (comment != null) {
			// The DOM attribute takes the raw comment; doSerialize instead passes it through
			// checkXMLContent.
			element.setAttribute("Comment", comment);
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<HiCONDITION ");

			/*
			 * attributes for HiCONDITION
			 */

			if (comment != null) {
				strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(comment)).append("\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim removes the final space, so the closing '>' or '/>' joins the last attribute
			// directly, as in _v="2">.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			// write children
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The start tag stays open until this point. It is closed here only if there is
			// something to nest, such as the block and any obsolete items.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// append metadata
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// With metadata requested but no children, this is the point where the start
					// tag gets its '>'.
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

			// Self-closing form when nothing was nested; otherwise an explicit end tag, such as
			// <HiCONDITION ...>...</HiCONDITION>.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HiCONDITION>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures are reported as ValidationException with only the I/O message, so
			// callers handle a single exception type.
			throw new ValidationException(e.getMessage());
		}
	}

	private static final long serialVersionUID = 1L;

}
