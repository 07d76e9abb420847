/*
 * Models a configuration record of a suspended object: a required deletion time, an optional
 * deleter and original group id, a required ObjReference child, an optional nested SuspendedItem,
 * and obsolete-item records. The child groups are registered in the constructor, and the getters
 * and setters read and change those groups. validate enforces the two required parts, and
 * exportToElement and doSerialize run it before writing anything. Parsing comes either from SAX,
 * through initByAttributes, placeSonObject and checkIntegrity, or from a DOM Element through
 * importFromElement, which recurses into a nested SuspendedItem. setReadonly freezes the whole
 * tree beneath this object.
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
 * Configuration data: SuspendedItem
 */
public class SuspendedItem extends ConfigObject {

	private static final long serialVersionUID = 1L;
	// --- attributes start ---
	private Long deletedTime;
	private String whoDeletedIt;
	private String originalGroupId;
	// --- attributes end ---

	public SuspendedItem() {
		// The no-argument form always runs init before the child groups are registered.
		this(true);
	}

	public SuspendedItem(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// optional nested SuspendedItem (type 140), required ObjReference (type 3)
		this.children.put(140, new ChildGroup(0, 1));
		// Child groups are keyed by the child's object type number, and key 140 is this class's
		// own getObjectType, which is what allows one SuspendedItem to nest inside another.
		this.children.put(3, new ChildGroup(1, 1));
	}

	@Override
	public String getObjectTypeName() {
		return "SuspendedItem";
	}

	public Long getDeletedTime() {
		return deletedTime;
	}

	public void setDeletedTime(Long _deletedTime) {
		// Each setter checks readonly before setDirty, so a frozen object is never marked dirty;
		// the Error passes through the Exception handlers in placeSonObject unwrapped.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.deletedTime = _deletedTime;
	}

	public String getOptWhoDeletedIt() {
		return whoDeletedIt;
	}

	public void setOptWhoDeletedIt(String _whoDeletedIt) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.whoDeletedIt = _whoDeletedIt;
	}

	public String getOptOriginalGroupId() {
		return originalGroupId;
	}

	public void setOptOriginalGroupId(String _originalGroupId) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.originalGroupId = _originalGroupId;
	}

	public SuspendedItem getOptSuspendedItem() {
		// Returns the first entry of the group, or null when it is empty.
		ChildGroup childGroup = this.children.get(140);
		if (childGroup.size() > 0) {
			return (SuspendedItem) childGroup.get(0);
		}
		return null;
	}

	public void setOptSuspendedItem(SuspendedItem suspendedItem) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current nested item if there is one, while a non-null value is
		// handed to setChild to place in its group.
		if (suspendedItem == null) {
			SuspendedItem obj = getOptSuspendedItem();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(suspendedItem);
		}
	}

	/**
	 * Gives null until an ObjReference is set, which validate reports as missing.
	 */
	public ObjReference getObjReference() {
		ChildGroup childGroup = this.children.get(3);
		if (childGroup.size() > 0) {
			return (ObjReference) childGroup.get(0);
		}
		return null;
	}

	public void setObjReference(ObjReference objReference) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (objReference == null) {
			ObjReference obj = getObjReference();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(objReference);
		}
	}

	@Override
	public int getObjectType() {
		return 140;
	}

	@Override
	public void validate() throws ValidationException {
		// Only the deletion time and the ObjReference are enforced; the other attributes and the
		// nested item may stay null.
		if (this.deletedTime == null) {
			throw new ValidationException("SuspendedItem/DeletedTime: attribute is required!");
		}
		if (getObjReference() == null) {
			throw new ValidationException("SuspendedItem/ObjReference: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Handles children that arrive during SAX parsing: obsolete items, a nested SuspendedItem
		// and the ObjReference; any other child is dropped without notice.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof SuspendedItem) {
			try {
				setOptSuspendedItem((SuspendedItem) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				// Setter failures are wrapped so that the SAX parser sees a SAXException.
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof ObjReference) {
			try {
				setObjReference((ObjReference) sonObject);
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
			String value = attris.getValue("DeletedTime");
			// DeletedTime is mandatory on the SAX path, just as it is in importFromElement.
			if(value == null) {
				throw new ValidationException("SuspendedItem/DeletedTime: attribute is required!");
			}
			
			try {
				// "1700" parses to 1700L, while "17.5" or "abc" throw NumberFormatException; that
				// is rethrown as a ValidationException, which the outer catch then wraps in a
				// SAXException.
				this.deletedTime = Long.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("SuspendedItem/DeletedTime: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("SuspendedItem/DeletedTime: invalid attribute value:" + value + "! " + e.getMessage());
			}

			// The optional attributes overwrite a field only when they are present.
			value = attris.getValue("WhoDeletedIt");
			if (value != null) {
				this.whoDeletedIt = value;
			}

			value = attris.getValue("OriginalGroupId");
			if (value != null) {
				this.originalGroupId = value;
			}

			// Base-class attributes are read only after every own attribute has parsed.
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
		// Readonly spreads to the nested item, the reference and every obsolete item, so the whole
		// subtree is frozen together.
		if (getOptSuspendedItem() != null) {
			getOptSuspendedItem().setReadonly();
		}
		if (getObjReference() != null) {
			getObjReference().setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	@Override
	public void checkIntegrity() throws SAXException {
		try {
			// Fails only when looking up or sizing group 3 throws, for example when no group is
			// registered under that key; an empty group still passes here and is caught later by
			// validate.
			this.children.get(3).size();
		} catch (Throwable t) {
			throw new SAXException("SuspendedItem: can't import element == ObjReference!");
		}
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Any element not named SuspendedItem is refused before fields are set.
		if (!"SuspendedItem".equals(element.getNodeName())) {
			throw new ValidationException("SuspendedItem: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "DeletedTime");
		if(value == null) {
			throw new ValidationException("SuspendedItem/DeletedTime: attribute is required!");
		}
		
		try {
			// Fields are assigned one after another, so a later failure, such as a missing
			// ObjReference, leaves the earlier assignments on this object.
			this.deletedTime = Long.valueOf(value);
		} catch(RuntimeException e) {
			throw new ValidationException("SuspendedItem/DeletedTime: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e) {
			throw new ValidationException("SuspendedItem/DeletedTime: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "WhoDeletedIt");
		if (value != null) {
			this.whoDeletedIt = value;
		}

		value = XMLHelper.getAttribute(element, "OriginalGroupId");
		if (value != null) {
			this.originalGroupId = value;
		}

		// Only the first nested SuspendedItem element is used; any more are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SuspendedItem");
		if (v.size() > 0) {
			// The nested object is built with init and fills itself in through the same method, so
			// nesting is handled by recursion.
			SuspendedItem suspendedItemObj = new SuspendedItem();
			suspendedItemObj.importFromElement(v.get(0));
			setOptSuspendedItem(suspendedItemObj);
		}
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		// Exactly one ObjReference is required: zero or two both fail.
		if (v.size() != 1) {
			throw new ValidationException("SuspendedItem/ObjReference: element is require!");
		}
		ObjReference objReferenceObj = new ObjReference();
		objReferenceObj.importFromElement(v.get(0));
		setObjReference(objReferenceObj);

		// Each ObsoleteItem needs DeletedI, and a DeletedT that does not parse as a long stops the
		// whole import.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SuspendedItem/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SuspendedItem/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// Marked not clean only after every part has been imported.
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate this object before transport(export it )
		validate();
		// By now validate has passed, so DeletedTime is always written.
		Element element = doc.createElement("SuspendedItem");
		// --- attributes start ---
		if (this.deletedTime != null) {
			element.setAttribute("DeletedTime", this.deletedTime.toString());
		}
		if (this.whoDeletedIt != null) {
			element.setAttribute("WhoDeletedIt", this.whoDeletedIt);
		}
		if (this.originalGroupId != null) {
			element.setAttribute("OriginalGroupId", this.originalGroupId);
		}
		// --- attributes end ---
		Vector<?> v = getChildren();
		// Children are exported before obsolete items, matching the order doSerialize uses.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is the unset marker, so no DeletedT attribute is written for it.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Base-class attributes are applied last, on the finished element.
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// validate this object before transport(export it )
			validate();

			// validate has already passed, so no bytes reach the stream for an object that is
			// missing a required part.
			StringBuffer strAttrs = new StringBuffer("<SuspendedItem ");

			if (this.deletedTime != null) {
				strAttrs.append("DeletedTime=\"").append(this.deletedTime.toString()).append("\" ");
			}

			if (this.whoDeletedIt != null) {
				// The two free-text values pass through AbstractSchema.checkXMLContent before
				// being quoted, while DeletedTime is written directly because it is a number.
				strAttrs.append("WhoDeletedIt=\"").append(AbstractSchema.checkXMLContent(this.whoDeletedIt)).append("\" ");
			}

			if (this.originalGroupId != null) {
				strAttrs.append("OriginalGroupId=\"").append(AbstractSchema.checkXMLContent(this.originalGroupId)).append("\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trim removes the trailing space left by the last appended attribute before the
			// start tag is written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The start tag is closed with '>' only when children or obsolete items follow it, and
			// each child serializes itself into the same stream.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write(62); // Sign '>'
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
			// Metadata comes after all children and closes the start tag itself when nothing else
			// did.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62); // Sign '>'
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));

				}
			}
			// Self-closing when nothing was written inside the element, and an explicit end tag
			// otherwise.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SuspendedItem>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// IOException is reported as a ValidationException that carries only the original
			// message.
			throw new ValidationException(e.getMessage());
		}
	}

}
