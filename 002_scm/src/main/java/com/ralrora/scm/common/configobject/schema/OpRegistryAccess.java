/*
 * Models one registry-access operation as a configuration schema node with four scalar attributes
 * (Enable, Name, Description, RefId) and four single-child slots keyed by 432, 442, 446 and 447,
 * of which only 442 (OpTargetRegistry) is required. It can be filled from SAX callbacks
 * (initByAttributes for attributes, then placeSonObject for each child) or from a DOM element
 * through importFromElement. It can be written out as a DOM element or streamed as UTF-8 XML text
 * through doSerialize. Both output paths call validate first, so an object lacking Name or its
 * target-registry child cannot be written. setReadonly freezes this node and cascades to its
 * children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class OpRegistryAccess extends ConfigObject implements NamedObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the Enable attribute was absent; getOptEnable returns this raw value, while
	 * getDefEnable only ever supplies TRUE and never reads it.
	 */
	private Boolean enable;
	private String name;
	private String description;
	private String refId;

	public OpRegistryAccess() {
		this(true);
	}

	/**
	 * The four child groups are registered after init() in both constructor paths; every getter
	 * below looks up its group by the same key, so a key missing here would make that getter fail
	 * on size().
	 */
	public OpRegistryAccess(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}

		// Key 442 is the only group built with (1, 1), matching the OpTargetRegistry child that
		// validate and importFromElement insist on; the other three are built with (0, 1) and are
		// optional in this class's own checks.
		children.put(432, new ChildGroup(0, 1));
		children.put(442, new ChildGroup(1, 1));
		children.put(446, new ChildGroup(0, 1));
		children.put(447, new ChildGroup(0, 1));

	}

	@Override
	public String getObjectTypeName() {
		return "OpRegistryAccess";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * The readonly check comes before setDirty, so a frozen object is never marked dirty; it
	 * throws Error rather than an Exception, so catch (Exception) clauses elsewhere do not
	 * intercept it.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		refId = value;
	}

	/**
	 * Returns the first entry of the 432 group, or null when the group is empty.
	 */
	public OpAppliedOS getOptOpAppliedOS() {
		ChildGroup childGroup = children.get(432);
		if (childGroup.size() > 0) {
			return (OpAppliedOS) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Passing null removes the current child if there is one, so null clears the slot instead of
	 * being stored; a non-null value is handed to the inherited setChild.
	 */
	public void setOptOpAppliedOS(OpAppliedOS value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			OpAppliedOS obj = getOptOpAppliedOS();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public OpTargetRegistry getOpTargetRegistry() {
		ChildGroup childGroup = children.get(442);
		if (childGroup.size() > 0) {
			return (OpTargetRegistry) childGroup.get(0);
		}
		return null;
	}

	/**
	 * The required child can be cleared here like the optional ones; validate, and so both export
	 * paths, will then reject the object.
	 */
	public void setOpTargetRegistry(OpTargetRegistry value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			OpTargetRegistry obj = getOpTargetRegistry();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public OpRegistryRead getOptOpRegistryRead() {
		ChildGroup childGroup = children.get(446);
		if (childGroup.size() > 0) {
			return (OpRegistryRead) childGroup.get(0);
		}
		return null;
	}

	public void setOptOpRegistryRead(OpRegistryRead value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			OpRegistryRead obj = getOptOpRegistryRead();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public OpRegistryWrite getOptOpRegistryWrite() {
		ChildGroup childGroup = children.get(447);
		if (childGroup.size() > 0) {
			return (OpRegistryWrite) childGroup.get(0);
		}
		return null;
	}

	public void setOptOpRegistryWrite(OpRegistryWrite value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			OpRegistryWrite obj = getOptOpRegistryWrite();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}


	public int getObjectType() {
		return 441;
	}

	/**
	 * Only Name and the OpTargetRegistry child are checked; Enable, Description, RefId and the
	 * three optional children may all be null.
	 */
	public void validate() throws ValidationException {
		if (name == null) {
			throw new ValidationException("OpRegistryAccess/Name: attribute is required!");
		}
		if (getOpTargetRegistry() == null) {
			throw new ValidationException("OpRegistryAccess/OpTargetRegistry: attribute is required!");
		}
	}

	/**
	 * Dispatches a parsed child by its runtime type, checking ObsoleteItem first; a child of any
	 * other type falls through all branches and is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		// Runtime failures from the setter are wrapped in SAXException so the parser reports them,
		// but the readonly Error is not caught by either clause and propagates unchanged.
		if (sonObject instanceof OpAppliedOS) {
			try {
				setOptOpAppliedOS((OpAppliedOS) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}

		}

		if (sonObject instanceof OpTargetRegistry) {
			try {
				setOpTargetRegistry((OpTargetRegistry) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}

		}

		if (sonObject instanceof OpRegistryRead) {
			try {
				setOptOpRegistryRead((OpRegistryRead) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}

		}

		if (sonObject instanceof OpRegistryWrite) {
			try {
				setOptOpRegistryWrite((OpRegistryWrite) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}

		}

	}

	/**
	 * This element carries no text, so any character content is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fields are assigned directly, bypassing the setters' readonly check and setDirty.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" becomes TRUE; "0", "true" or any other present value
				// becomes FALSE.
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("Name");
			if (value == null) {
				// This ValidationException is caught below and rethrown as a SAXException, so SAX
				// callers see only SAXException.
				throw new ValidationException("OpRegistryAccess/Name: attribute is required!");
			}
			name = value;

			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}

			value = attris.getValue("RefId");
			if (value != null) {
				refId = value;
			}

			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	/**
	 * Freezes this node first, then each present child, then every obsolete item, so later setter
	 * calls on any of them throw.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptOpAppliedOS() != null) {
			getOptOpAppliedOS().setReadonly();
		}

		if (getOpTargetRegistry() != null) {
			getOpTargetRegistry().setReadonly();
		}

		if (getOptOpRegistryRead() != null) {
			getOptOpRegistryRead().setReadonly();
		}

		if (getOptOpRegistryWrite() != null) {
			getOptOpRegistryWrite().setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	/**
	 * Succeeds whenever the 442 group exists, whatever its size; any Throwable raised by the
	 * lookup is reported as a SAXException.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			ChildGroup childGroup = children.get(442);
			int Num = childGroup.size();
		} catch (Throwable t) {
			throw new SAXException("OpRegistryAccess: can't import element == OpTargetRegistry!");
		}
	}

	/**
	 * Scalar fields are set directly as in initByAttributes, while children go through the
	 * setters, which still throw if this object is readonly.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"OpRegistryAccess".equals(element.getNodeName())) {
			throw new ValidationException("OpRegistryAccess: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("OpRegistryAccess/Name: attribute is required!");
		}
		name = value;

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}

		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			refId = value;
		}


		// Only the first matching OpAppliedOS child is imported; any further ones are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpAppliedOS");
		if (v.size() > 0) {
			OpAppliedOS opAppliedOSObj = new OpAppliedOS();
			opAppliedOSObj.importFromElement(v.get(0));
			setOptOpAppliedOS(opAppliedOSObj);
		}

		v = XMLHelper.getChildElementByName(element, "OpTargetRegistry");
		// Exactly one OpTargetRegistry is accepted: zero or two matching children both raise this
		// exception.
		if (v.size() != 1) {
			throw new ValidationException("OpRegistryAccess/OpTargetRegistry: element is require!");
		}
		OpTargetRegistry opTargetRegistryObj = new OpTargetRegistry();
		opTargetRegistryObj.importFromElement(v.get(0));
		setOpTargetRegistry(opTargetRegistryObj);


		v = XMLHelper.getChildElementByName(element, "OpRegistryRead");
		if (v.size() > 0) {
			OpRegistryRead opRegistryReadObj = new OpRegistryRead();
			opRegistryReadObj.importFromElement(v.get(0));
			setOptOpRegistryRead(opRegistryReadObj);
		}

		v = XMLHelper.getChildElementByName(element, "OpRegistryWrite");
		if (v.size() > 0) {
			OpRegistryWrite opRegistryWriteObj = new OpRegistryWrite();
			opRegistryWriteObj.importFromElement(v.get(0));
			setOptOpRegistryWrite(opRegistryWriteObj);
		}

		// Each ObsoleteItem must carry DeletedI; DeletedT is optional, but when present it must
		// parse as a long, so "12x" fails with the parse message appended.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("OpRegistryAccess/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"OpRegistryAccess/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		// readElement runs after all fields and children are set, and setClean(false) then marks
		// the imported object.
		readElement(element);
		setClean(false);

	}

	/**
	 * Attributes are written only when non-null, using the same "1"/"0" form for Enable that
	 * importFromElement reads back, and children follow in getChildren order before the obsolete
	 * items.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("OpRegistryAccess");


		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}

		if (name != null) {
			element.setAttribute("Name", name);
		}

		if (description != null) {
			element.setAttribute("Description", description);
		}

		if (refId != null) {
			element.setAttribute("RefId", refId);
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
			// A DeletedT of -1 is left off the element, so a re-import sees no DeletedT attribute
			// and never calls setDeletedT.
			if(o.getDeletedT() != -1L) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;

	}

	/**
	 * Streams without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The opening tag is written without its closing bracket, and the closed flag later decides
	 * whether it ends as "/>" or as ">" followed by content and "</OpRegistryAccess>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<OpRegistryAccess ");

			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (name != null) {
				// Name, Description and RefId pass through checkXMLContent before being placed
				// inside quotes.
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}

			if (description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}

			if (refId != null) {
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			}


			// NameSpace is omitted when null or only whitespace; the constructor sets it to
			// "schema", so it is normally written.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The four underscore attributes are always written, whatever their values.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Trimming removes the trailing space left after the last attribute, so the tag ends
			// right after its closing quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
				// Byte 62 is '>', which ends the opening tag once there is child content to
				// follow.
				os_for_xml_generating.write(62);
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

			// The Metadata element counts as content, so with no children or obsolete items it
			// still forces ">" before it and a full end tag after it.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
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

			// For example, one child and no metadata gives "<OpRegistryAccess ...>" then the
			// child's XML then "</OpRegistryAccess>"; with nothing inside, the tag simply ends
			// with "/>".
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</OpRegistryAccess>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures surface as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
