/*
 * Holds a configuration node with an optional description, a list of ObjReference children and an
 * optional ExternalCommunication child, and converts it to and from XML. The children live in the
 * inherited children map under group keys 3 and 279, which the constructor registers and every
 * child accessor reads without a null check. Data comes in through the SAX callbacks
 * (initByAttributes, then placeSonObject for each nested object) or through importFromElement on a
 * DOM element. It goes out through exportToElement or the streaming doSerialize. The setters and
 * add methods throw an Error once the object is read-only, and setReadonly passes that state down
 * to each child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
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

public class CloudAppliedPolicyArray extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Optional text carried in the Description attribute; while it is null, export and
	 * serialization leave the attribute out.
	 */
	private String description;

	/**
	 * Create in a default mode
	 */
	public CloudAppliedPolicyArray() {

		// Passes true, so the default constructor always runs init() before the child groups are
		// registered.
		this(true);
	}

	/**
	 * 
	 * @param needInit
	 *            true - initialize the CloudAppliedPolicyArrayObject in default mode
	 *            , false - initialize the CloudAppliedPolicyArray in empty mode
	 */
	public CloudAppliedPolicyArray(boolean needInit) {

		super();
		// Because this value is not blank, doSerialize always writes it as a NameSpace attribute.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// These groups are put after the init() branch, so they exist whichever needInit is
		// passed. Group 3 holds the ObjReference children and group 279 the ExternalCommunication,
		// of which only index 0 is ever read.
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(279, new ChildGroup(0, 1));
	}

	@Override
	public String getObjectTypeName() {

		return "CloudAppliedPolicyArray";
	}

	public String getOptDescription() {

		return description;
	}

	public void setOptDescription(String value) {

		if (isReadonly()) {
			// Error is neither an Exception nor a RuntimeException, so the catch blocks in
			// placeSonObject and initByAttributes let it through unwrapped.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The object is marked dirty before the assignment, even when the new value equals the old
		// one.
		setDirty();
		this.description = value;
	}

	public void addObjReference(ObjReference value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addObjReference(int index, ObjReference value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<ObjReference> getObjReference() {

		// A new Vector is built on each call, so adding to or removing from it leaves group 3
		// unchanged, although the ObjReference objects in it are the same instances.
		Vector<ObjReference> items = new Vector<ObjReference>();
		Iterator iter = children.get(3).iterator();
		while (iter.hasNext()) {
			items.add((ObjReference) iter.next());
		}
		return items;
	}

	public int getObjReferenceCount() {

		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	public ObjReference getObjReference(int index) {

		ChildGroup childGroup = children.get(3);
		return (ObjReference) childGroup.get(index);
	}

	/**
	 * check if type is null return null; check target type return target if exists otherwise return null;
	 */
	public ObjReference getObjReferenceByType(String type) {

		// A null type returns null at once, so this method cannot find a reference whose target
		// type is null.
		if (type == null) {
			return null;
		}

		ChildGroup childGroup = children.get(3);

		// Linear scan that returns the first match in group order. For target types A, B, A, a
		// lookup of "A" returns index 0, and the later duplicate is never reached here.
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference obj = (ObjReference) childGroup.get(i);
			if (type.equals(obj.getTargetType())) {
				return obj;
			}
		}

		return null;
	}

	/**
	 * check if type or name is null return null; check target type and names return target if exists otherwise return null;
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {

		if (type == null || name == null) {
			return null;
		}

		ChildGroup childGroup = children.get(3);

		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference obj = (ObjReference) childGroup.get(i);
			// Both type and name must match. Calling equals on the non-null arguments keeps a
			// reference with a null target type or name from throwing.
			if (type.equals(obj.getTargetType()) && name.equals(obj.getName())) {
				return obj;
			}
		}

		return null;
	}

	public void setObjReference(int index, ObjReference value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeObjReference(ObjReference value) {

		removeChild(value);
	}

	public ExternalCommunication getOptExternalCommunication() {

		ChildGroup childGroup = children.get(279);
		// When group 279 is empty, the result is null rather than an exception.
		if (childGroup.size() > 0)
			return (ExternalCommunication) childGroup.get(0);
		else
			return null;
	}

	public void setOptExternalCommunication(ExternalCommunication value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears the child: it looks up the current one and removes it, or does nothing if
		// there is none. A non-null value goes through setChild without an index.
		if (value == null) {
			ExternalCommunication obj = getOptExternalCommunication();
			if (obj != null) removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	public int getObjectType() {

		return 204;
	}

	/**
	 * Has no checks, so the validate() calls in exportToElement and doSerialize never reject this
	 * object.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Runs once for each nested object the parser builds. Each recognised type also marks the
		// object as not clean, and any other type is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ObjReference) {
			// A failure while adding, including a ValidationException or a runtime fault, is
			// rethrown as SAXException so the parser stops with its cause kept.
			try {
				addObjReference((ObjReference) sonObject);
				setClean(false);
			}
			catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof ExternalCommunication) {
			try {
				setOptExternalCommunication((ExternalCommunication) sonObject);
				setClean(false);
			}
			catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

		try {

			// When the attribute is absent, description keeps whatever value it had before, for
			// example one set by init().
			String value = attris.getValue("Description");
			if (value != null) {

				description = value;

			}
			readElement(attris);

		}
		catch (RuntimeException re) {
			throw new SAXException(re);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {

		// The base state is set first, then the state is pushed to the ObjReference children, the
		// optional ExternalCommunication and the obsolete items in turn.
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {

			getObjReference(i).setReadonly();
		}
		if (getOptExternalCommunication() != null) {

			getOptExternalCommunication().setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {

		// The node name must equal "CloudAppliedPolicyArray" exactly; anything else throws a
		// ValidationException that names the element found.
		if (!"CloudAppliedPolicyArray".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("CloudAppliedPolicyArray: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}

		ArrayList<Element> v;

		// Each matching child element becomes a new ObjReference, appended in document order.
		// Because addObjReference checks read-only, importing into a read-only object throws an
		// Error.
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}

		v = XMLHelper.getChildElementByName(element, "ExternalCommunication");
		// Only the first ExternalCommunication element is imported; any further ones are ignored.
		if (v.size() > 0) {
			ExternalCommunication externalCommunicationObj = new ExternalCommunication();
			externalCommunicationObj.importFromElement(v.get(0));
			setOptExternalCommunication(externalCommunicationObj);
		}

		//Import Obsolete Items;
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {

			Element e = obsoleteItems.get(i);
			// DeletedI is required and its absence aborts the whole import. DeletedT is optional:
			// "1700" becomes 1700L, while "17x" fails to parse and is rethrown as a
			// ValidationException.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {

				throw new com.ralrora.scm.common.configobject.ValidationException("CloudAppliedPolicyArray/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {

				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("CloudAppliedPolicyArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);

		// After a successful import the object is marked not clean.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {

		validate();
		Element element = doc.createElement("CloudAppliedPolicyArray");

		if (description != null) {
			element.setAttribute("Description", description);
		}

		// Every child from getChildren is cast to Transportable, so a child of any other type
		// would throw ClassCastException here.
		Vector<?> items = this.getChildren();
		for (int i = 0; i < items.size(); i++) {

			Transportable child = (Transportable) items.get(i);
			element.appendChild(child.exportToElement(doc));
		}

		// Export Obosolete Items
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {

			ObsoleteItem item = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", item.getDeletedI());
			// -1L is treated as "no deletion time", so the DeletedT attribute is only written for
			// other values.
			if (item.getDeletedT() != -1L) {

				e.setAttribute("DeletedT", String.valueOf(item.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Runs after all attributes and children have been added to the element.
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		// Serializes without the Metadata child.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {

		try {
			validate();

			StringBuffer strAttrs = new StringBuffer();

			strAttrs.append("<CloudAppliedPolicyArray ");
			if (description != null) {

				// Only the description goes through checkXMLContent; NameSpace and the _i, _t, _d
				// and _v values are written as given.
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");

			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Each attribute ends with a space, and trim removes the last one. An object with no
			// content therefore ends as `_v="…"/>`.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> items = this.getChildren();
			int childCount = items.size();
			int obsoleteCount = this.getObsoleteItemCount();
			// '>' is written only when children or obsolete items exist. The closed flag then
			// decides between "/>" and the full end tag.
			if (childCount > 0 || obsoleteCount > 0) {

				os_for_xml_generating.write('>');
				closed = true;

				// Children are written first and obsolete items after them, so obsolete items
				// always follow the children in the stream.
				for (int i = 0; i < items.size(); i++) {

					Transportable child = (Transportable) items.get(i);
					child.doSerialize(os_for_xml_generating);
				}
				//Obsolete items to XML
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {

					ObsoleteItem item = this.getObsoleteItem(i);
					item.doSerialize(os_for_xml_generating);
				}
			}

			//Write Metadata if necessary
			if (appendMetadata) {

				// Metadata is written only when requested and present. If the start tag is still
				// open, it is closed here so Metadata can appear as a child element.
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {

					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {

				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</CloudAppliedPolicyArray>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Write failures are reported as a ValidationException that carries only the
			// IOException's message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
