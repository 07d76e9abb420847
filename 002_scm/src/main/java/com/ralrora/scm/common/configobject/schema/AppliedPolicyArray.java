/*
 * Holds an ordered list of ObjReference children under key 3 of the inherited children map, plus
 * two optional attributes, Enable and Description, and obsolete-item records. Instances are filled
 * either by a SAX parser, through initByAttributes and then placeSonObject for each child, or from
 * a DOM Element by importFromElement. They are written back by exportToElement or streamed as
 * bytes by doSerialize. A null enable or description means the attribute is absent, and both
 * output paths then omit it. The lookups by target type, or by type and name, scan the children in
 * stored order and return the first match.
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

public class AppliedPolicyArray extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until it is set or read from input. getDefEnable supplies TRUE as the default,
	 * but getOptEnable returns the raw field, so callers must handle null.
	 */
	private Boolean enable;

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// Marks the object dirty, then stores the value; null is accepted and makes the attribute
		// absent on output.
		setDirty();
		this.enable = value;
	}

	private String description;

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// Same pattern as setOptEnable: dirty first, then the value, with null meaning no
		// Description attribute.
		setDirty();
		this.description = value;
	}

	public AppliedPolicyArray() {
		this(true);
	}

	public AppliedPolicyArray(boolean needInit) {
		nameSpace = "schema";
		// init() runs only on request, while the group for key 3 is always registered, so the
		// ObjReference accessors can use it as soon as construction ends.
		if (needInit)
			init();
		// child group holding the ObjReference entries
		children.put(3, new ChildGroup(0,
				Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "AppliedPolicyArray";
	}

	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<ObjReference> getObjReference() {
		// Returns a new Vector, so changes to it do not touch the stored group, though the
		// ObjReference objects are shared. Each entry is cast, so a foreign type under key 3 would
		// raise ClassCastException.
		Vector<ObjReference> v = new Vector<ObjReference>();
		Iterator<Transportable> it = children.get(3)
				.iterator();
		while (it.hasNext())
			v.add((ObjReference) it.next());
		return v;
	}

	/**
	 * The method get the count of the children with type ObjReference.
	 * 
	 * @return The count of the children.
	 */
	public int getObjReferenceCount() {
		ChildGroup childGroup = children
				.get(3);
		return childGroup.size();
	}

	/**
	 * The method get the Nth child of with type ObjReference.
	 * 
	 * @param index
	 *            Which child to be get.
	 * @return The child need to be get.
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children
				.get(3);
		return (ObjReference) childGroup.get(index);
	}

	/**
	 * Returns the first reference whose target type equals the argument, or null for a null type
	 * or no match. For example, with targets typed A, B, A, a query for A returns the entry at
	 * index 0, and the later A is never reached.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null)
			return null;
		ChildGroup childGroup = children
				.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()))
				return reference;
		}
		return null;
	}

	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		// Both target type and name must match; a null for either argument returns null at once,
		// without scanning.
		if (type == null || name == null)
			return null;
		ChildGroup childGroup = children
				.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())
					&& name.equals(reference.getName()))
				return reference;
		}
		return null;
	}

	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	public int getObjectType() {
		// type id of AppliedPolicyArray
		return 277;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * The Method to place the children pushed by SAXParser
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// An ObsoleteItem is stored and returns early; a child of any type other than ObsoleteItem
		// or ObjReference is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof ObjReference) {
			// Add failures reach the parser as SAXException; the readonly Error is not an
			// Exception and escapes unwrapped.
			try {
				addObjReference((ObjReference) sonObject);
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

			// Enable becomes true only for the exact string "1"; any other present value, such as
			// "true", sets false, and an absent attribute keeps the current value. The fields are
			// assigned directly, bypassing the readonly check and setDirty.
			String value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value);
			value = attris.getValue("Description");
			if (value != null)
				description = value;

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void setReadonly() {
		// Marks this object, then each ObjReference child and each obsolete item, so the readonly
		// flag spreads to the whole subtree.
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i++)
			getObjReference(i).setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// A wrongly named element is refused with a ValidationException that quotes the element's
		// name.
		if (!"AppliedPolicyArray".equals(element.getNodeName()))
			throw new ValidationException(
					"AppliedPolicyArray: can't import element("
							+ element.getNodeName() + ")!");

		String value = null;
		// Applies the same Enable rule as initByAttributes: only "1" yields true, and a missing
		// attribute leaves the field untouched.
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			this.description = value;

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ObjReference");
		for (int i = 0; i < v.size(); i++) {
			// Each ObjReference element is imported into a new object and then appended, keeping
			// document order as child order.
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. DeletedT, if present, must be a valid long, or the parse error
			// is wrapped in a ValidationException.
			if (deletedI == null)
				throw new ValidationException(
						"AppliedPolicyArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AppliedPolicyArray/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// readElement handles the common attributes after the children are loaded; setClean(false)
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

		Element element = doc.createElement("AppliedPolicyArray");

		// Enable is written as "1" or "0", which both input paths read back to the same Boolean.
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if (description != null)
			element.setAttribute("Description", description);

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 stands for an unset DeletedT, so the attribute is omitted.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// updateElement runs after all child and ObsoleteItem elements have been appended.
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
	 * {@link AppliedPolicyArray#doSerialize(java.io.OutputStream)} is
	 * it will also export metadata to the XML data in argument appendMetadata.
	 * 
	 * @param appendMetadata
	 *            <CODE>true</CODE> Will also export metadata to XML data;
	 *            <CODE>false</CODE> The method will act the same with the API
	 *            without the argument.
	 * @see AppliedPolicyArray#doSerialize(java.io.OutputStream)
	 * @see ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<AppliedPolicyArray ");
			// Here the description text goes through AbstractSchema.checkXMLContent before it is
			// placed inside the quotes, while the DOM path hands the raw string to setAttribute.
			if (enable != null)
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if (description != null)
				strAttrs.append("Description=\"")
						.append(AbstractSchema.checkXMLContent(description))
						.append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");

			strAttrs.append("_t=\"").append(getT()).append("\" ");

			strAttrs.append("_d=\"").append(getD()).append("\" ");

			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The trailing space left by the last attribute is trimmed off before the bytes are
			// written as UTF-8.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// closed tracks whether '>' has been emitted; it decides between '/>' and the
			// </AppliedPolicyArray> end tag.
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

			// When requested and present, metadata is written inside the element, and it writes
			// the '>' itself if no child or obsolete item did.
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
				os_for_xml_generating.write(("</AppliedPolicyArray>")
						.getBytes("UTF-8"));
		} catch (IOException e) {
			// An IOException is converted to a ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
