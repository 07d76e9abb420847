/*
 * Keeps an ordered list of ObjReference children with no upper bound and a list of ObsoleteItem
 * records, and converts them to and from XML in three ways. SAX-style parsing goes through
 * initByAttributes and placeSonObject, DOM conversion through importFromElement and
 * exportToElement, and direct UTF-8 text output through doSerialize. The references live in child
 * group 3 of the inherited children map, which the constructor registers. Every reference getter
 * reads that group and casts its entries to ObjReference. The add and set methods throw an Error
 * once setReadonly has run, and setReadonly passes the flag on to every reference and obsolete
 * item.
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

/**
 * Schema object with getters and setters and support for converting the
 * object to and from xml.
 * <p>
 * "Pseudo-Rules" Getters - prefix with "get" Setters - prefix "set", use "opt"
 * and "def" in the nemes of setters and getters to indicate the type of
 * property (compulsory, optional or default)
 */
public class ClientInstallationSettingsPool extends ConfigObject {

	// Serial version must be constant to ensure deserialisation
	private static final long serialVersionUID = 1;

	public ClientInstallationSettingsPool() {
		// The no-argument form always asks for default initialisation.
		this(true);
	}

	/**
	 * 
	 * @param needInit
	 *            init members with default values while the param is true.
	 */
	public ClientInstallationSettingsPool(boolean needInit) {
		this.nameSpace = "schema";

		if (needInit)
			init();

		// Registers group 3 with bounds 0 to Integer.MAX_VALUE, matching the unlimited occurrence
		// of ObjReference; every reference accessor below looks up this key.
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));

	}

	@Override
	public String getObjectTypeName() {
		return "ClientInstallationSettingsPool";
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> Unlimited
	 */
	public void addObjReference(ObjReference value) {
		// Read-only is signalled with an unchecked Error, so callers are not forced by the
		// compiler to handle it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> Unlimited
	 */
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> Unlimited
	 */
	public Vector<ObjReference> getObjReference() {
		// Copies group 3 into a fresh Vector, so adding to or removing from the result leaves the
		// stored list unchanged, although the ObjReference objects themselves are shared.
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child : children.get(3)) {
			v.add((ObjReference) child);
		}
		return v;
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> Unlimited
	 */
	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> Unlimited
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		// The index goes straight to ChildGroup.get with no range check here, and the cast assumes
		// group 3 holds only ObjReference values.
		return (ObjReference) childGroup.get(index);
	}

	public ObjReference getObjReferenceByType(String type) {
		if (type == null)
			return null;

		ChildGroup childGroup = children.get(3);

		// Linear scan that returns the first exact, case-sensitive match on target type; with two
		// references of the same type, the one at the lower index wins. A reference whose target
		// type is null never matches, because equals is called on the argument.
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()))
				return reference;
		}

		return null;
	}

	// Looks up a reference matching both the target type and the name
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		// A null in either key returns null at once instead of matching references whose type or
		// name is missing.
		if (type == null || name == null)
			return null;

		ChildGroup childGroup = children.get(3);

		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName()))
				return reference;
		}

		return null;
	}

	/**
	 * @see getObjReference(int index)
	 */
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	/**
	 * @see addObjReference(ObjReference value)
	 */
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	/**
	 * @return the object type, 167
	 */
	@Override
	public int getObjectType() {
		// Fixed numeric type code, paired with the name returned by getObjectTypeName.
		return 167;
	}

	@Override
	public void validate() throws ValidationException {

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called for each parsed child object. Obsolete items go to the obsolete list and
		// references are added through addObjReference, and either case marks the object as not
		// clean. Any other kind of child is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ObjReference) {
			try {
				// An Error thrown by the read-only check is not caught by either clause.
				// Exceptions are wrapped in SAXException so the parser reports them.
				addObjReference((ObjReference) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	@Override
	public void putTextContent(String tContent) throws SAXException {

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {

			// This type has no attributes of its own, so only the inherited ones are read.
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {

		super.setReadonly();

		// Locks this object first, then each reference and each obsolete item, so the whole
		// subtree ends up read-only.
		int objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i++)
			getObjReference(i).setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	@Override
	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Import field value from an DOM Element Object
	 * 
	 * @param element
	 *            the element will be imported
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {

		// Anything but an element named exactly ClientInstallationSettingsPool is rejected before
		// any state changes.
		if (!"ClientInstallationSettingsPool".equals(element.getNodeName()))
			throw new ValidationException("ClientInstallationSettingsPool: can't import element("
					+ element.getNodeName() + ")!");

		// Each ObjReference child element becomes a new reference appended after the existing
		// ones, so importing into a non-empty pool adds to the list rather than replacing it.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");

		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI;
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import, but references and items processed before it
			// stay added.
			if (deletedI == null)
				throw new ValidationException("ClientInstallationSettingsPool/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional; when present it must parse as a long, so a value such as 12a
			// fails and its parse message is appended to the error.
			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"ClientInstallationSettingsPool/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			addObsoleteItem(obItem);
		}

		// Inherited attributes are read after the children, and setClean(false) makes the import
		// count as a change.
		readElement(element);
		setClean(false);
	}

	/**
	 * Export this to a dom element
	 * 
	 * @param doc
	 *            the document to persist the schema object
	 * @return an element with all configuration information
	 * @throws ValidationException
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("ClientInstallationSettingsPool");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			// Each child exports itself and is appended in stored order, before any obsolete item.
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is written as no attribute at all.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	/**
	 * output the schema object into the output stream by xml format
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {

		try {
			validate();

			// Every attribute is appended with a trailing space, and trim removes the last one
			// before the still-unterminated open tag is written.
			StringBuffer strAttrs = new StringBuffer("<" + "ClientInstallationSettingsPool ");

			// The namespace is written only when it has non-blank text; the constructor sets it to
			// schema.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has been written, which later decides between a self-closing tag
			// and a full end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// With no children and no obsolete items the tag stays open, so the output can end as
			// a self-closing element unless metadata follows.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written after the children and forces the long form even when there are
			// none; Owner is left out when it is null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// Either '/>' closes the still-open tag, or a full end tag follows the children and
			// metadata.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
                os_for_xml_generating.write(("</" + "ClientInstallationSettingsPool" + ">").getBytes("UTF-8"));
            }			

		} catch (IOException e) {
			// Only the message of the I/O failure is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
