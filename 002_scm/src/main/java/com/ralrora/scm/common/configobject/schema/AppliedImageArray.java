/*
 * Holds an ordered list of AppliedImage children plus obsolete-item records, and moves them
 * between memory, SAX parsing, DOM elements and a raw XML byte stream. Every AppliedImage entry
 * sits in the inherited children map under key 285; the typed getters read that group, and the add
 * and set methods fill it through the inherited addChild and setChild. A SAX parser builds an
 * instance by calling initByAttributes for the element's attributes and placeSonObject for each
 * parsed child, while importFromElement does the same from a DOM Element. exportToElement and
 * doSerialize write whatever getChildren returns first and the obsolete items after them.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AppliedImageArray extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public AppliedImageArray() {
		// Delegates with needInit true, so the inherited init() runs before the child group for
		// key 285 is registered.
		this(true);
	}

	public AppliedImageArray(boolean needInit) {
		nameSpace = "schema";
		// init() runs only when asked for, but the group for key 285 is registered either way, so
		// the typed accessors can look it up straight after construction.
		if (needInit)
			init();
		// child group holding the AppliedImage entries
		children.put(285, new ChildGroup(0,
				Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "AppliedImageArray";
	}

	public void addAppliedImage(AppliedImage value) {
		// Once setReadonly has run, mutators throw an Error rather than an Exception, so callers
		// catching Exception will not intercept it.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addAppliedImage(int index, AppliedImage value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<AppliedImage> getAppliedImage() {
		// Copies the group into a new Vector, so adding to or removing from the result leaves the
		// stored children unchanged; the elements are the same objects. Each element is cast, so a
		// non-AppliedImage under key 285 would raise ClassCastException.
		Vector<AppliedImage> v = new Vector<AppliedImage>();
		Iterator<Transportable> it = children.get(285)
				.iterator();
		while (it.hasNext())
			v.add((AppliedImage) it.next());
		return v;
	}

	/**
	 * The method get the count of the children with type AppliedImage.
	 * 
	 * @return The count of the children.
	 */
	public int getAppliedImageCount() {
		ChildGroup childGroup = children
				.get(285);
		return childGroup.size();
	}

	/**
	 * The method get the Nth child of with type AppliedImage.
	 * 
	 * @param index
	 *            Which child to be get.
	 * @return The child need to be get.
	 */
	public AppliedImage getAppliedImage(int index) {
		ChildGroup childGroup = children
				.get(285);
		return (AppliedImage) childGroup.get(index);
	}

	public void setAppliedImage(int index, AppliedImage value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeAppliedImage(AppliedImage value) {
		removeChild(value);
	}

	public int getObjectType() {
		// type id of AppliedImageArray
		return 284;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * The Method to place the children pushed by SAXParser
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items are tested first and return early; a child that is neither an
		// ObsoleteItem nor an AppliedImage is dropped without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof AppliedImage) {
			// Exceptions from adding are wrapped in SAXException so the parser reports them; the
			// readonly Error is not an Exception and passes through unwrapped.
			try {
				addAppliedImage((AppliedImage) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}

		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {

		try {
			// Only the inherited readElement reads attributes here, because this element declares
			// none of its own; any failure is rethrown as SAXException.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void setReadonly() {
		// Marks this object first, then each current AppliedImage child and each obsolete item, so
		// the readonly flag reaches the whole subtree.
		super.setReadonly();
		int objCnt = getAppliedImageCount();
		for (int i = 0; i < objCnt; i++)
			getAppliedImage(i).setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// An element with any other name is refused; for example an <AppliedPolicyArray> element
		// raises a ValidationException that names it.
		if (!"AppliedImageArray".equals(element.getNodeName()))
			throw new ValidationException(
					"AppliedImageArray: can't import element("
							+ element.getNodeName() + ")!");

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"AppliedImage");
		for (int i = 0; i < v.size(); i++) {
			// Each nested AppliedImage element becomes a fresh object that imports its own content
			// and is then appended, so document order becomes child order.
			AppliedImage appliedImageObj = new AppliedImage();
			appliedImageObj.importFromElement(v.get(i));
			addAppliedImage(appliedImageObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory. DeletedT is optional but must parse as a long; for example
			// DeletedT="12x" fails Long.parseLong and becomes a ValidationException carrying the
			// parse message.
			if (deletedI == null)
				throw new ValidationException(
						"AppliedImageArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AppliedImageArray/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// Common attributes are read after the children and obsolete items, and setClean(false)
		// then marks the object as not clean.
		readElement(element);
		setClean(false);

	}

	/**
	 * The main method for exporting object to XML document element.
	 * 
	 * @param doc
	 *            The document used to create the exported element.
	 * @return An object reference to Element of W3C DOM.
	 * @throws ValidationException
	 * @see org.w3c.dom.Element
	 * @see ValidationException
	 */
	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();

		Element element = doc.createElement("AppliedImageArray");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as unset, and the attribute is left out.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// updateElement runs last, after all child and ObsoleteItem elements have been appended.
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The main method for serializing object to XML data. The
	 * difference from
	 * {@link AppliedImageArray#doSerialize(java.io.OutputStream)} is it
	 * will also export metadata to the XML data in argument appendMetadata.
	 * 
	 * @param appendMetadata
	 *            <CODE>true</CODE> Will also export metadata to XML data;
	 *            <CODE>false</CODE> The method will act the same with the API
	 *            without the argument.
	 * @see AppliedImageArray#doSerialize(java.io.OutputStream)
	 * @see ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute is followed by a space, and the whole string is trimmed before
			// writing, so nothing sits before the '>' or '/>' that comes next. With no children,
			// obsolete items or metadata, the output is <AppliedImageArray NameSpace="schema"
			// _i="…" _t="…" _d="…" _v="…"/>.
			StringBuffer strAttrs = new StringBuffer("<AppliedImageArray ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");

			strAttrs.append("_t=\"").append(getT()).append("\" ");

			strAttrs.append("_d=\"").append(getD()).append("\" ");

			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// closed records whether '>' has been written; it picks between a self-closing '/>'
			// and a full </AppliedImageArray> end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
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

			// Metadata is written only when requested and present, and it opens the tag itself if
			// no child did, so it always lands inside the element.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</AppliedImageArray>")
						.getBytes("UTF-8"));
		} catch (IOException e) {
			// An I/O failure surfaces as a ValidationException that keeps only the message; the
			// original exception is not chained.
			throw new ValidationException(e.getMessage());
		}
	}
}
