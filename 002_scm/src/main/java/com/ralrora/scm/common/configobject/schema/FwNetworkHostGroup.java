/*
 * Holds a named group record with required Id and Name, optional Description, RefId and
 * ObjAttributes, and one FwHostContainer child kept in child group 308. The setters refuse changes
 * in readonly mode and mark the object dirty. The two import paths assign fields directly and then
 * flag the object not clean: SAX uses initByAttributes followed by placeSonObject for each child,
 * and DOM uses importFromElement. validate runs first in both output paths, exportToElement
 * building a DOM element and doSerialize writing UTF-8 XML to a stream.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class FwNetworkHostGroup extends TopLevelObject implements
		NamedObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private String refId;
	private Long objAttributes;

	public FwNetworkHostGroup() {
		this(true);
	}

	/**
	 * Sets the namespace, optionally runs init(), then always registers child group 308 with
	 * bounds 1 and 1, so later lookups of that key in getFwHostContainer, validate and
	 * checkIntegrity find a group even when needInit is false.
	 */
	public FwNetworkHostGroup(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		// init children groups
		children.put(308, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "FwNetworkHostGroup";
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		// Setters throw Error rather than an exception, so ordinary catch (Exception) blocks do
		// not intercept a write to a readonly object; the dirty flag is set before the value
		// changes.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.refId = value;
	}

	/**
	 * Always returns 0 regardless of the stored field; getOptObjAttributes gives the actual value,
	 * which may be null.
	 */
	public Long getDefObjAttributes() {
		return 0L;
	}

	public Long getOptObjAttributes() {
		return objAttributes;
	}

	public void setOptObjAttributes(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.objAttributes = value;
	}

	/**
	 * Returns the first element of group 308, or null when the group is empty; the cast relies on
	 * only FwHostContainer instances being placed there.
	 */
	public FwHostContainer getFwHostContainer() {
		FwHostContainer obj = null;
		ChildGroup childGroup = children.get(308);
		if (childGroup.size() > 0) {
			obj = (FwHostContainer) childGroup.get(0);
		}
		return obj;
	}

	/**
	 * Null removes the current container if there is one, so clearing an empty slot does nothing;
	 * a non-null value is handed to the inherited setChild. Unlike the field setters, this method
	 * does not call setDirty itself.
	 */
	public void setFwHostContainer(FwHostContainer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			FwHostContainer obj = getFwHostContainer();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 307;
	}

	/**
	 * Checks run in the order Id, Name, container and stop at the first missing one; optional
	 * attributes are never checked.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException(
					"FwNetworkHostGroup/Id: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException(
					"FwNetworkHostGroup/Name: attribute is required!");
		}
		if (getFwHostContainer() == null) {
			throw new ValidationException(
					"FwNetworkHostGroup/FwHostContainer: attribute is required!");
		}
	}

	/**
	 * ObsoleteItem and FwHostContainer children are stored and flag the object not clean, and any
	 * other type is silently ignored. Exceptions from setting the container become SAXException,
	 * but the readonly Error is not caught and passes through.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof FwHostContainer) {
			try {
				setFwHostContainer((FwHostContainer) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Text content is ignored, because this element carries its data only in attributes and
	 * children.
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Fails on the first missing required attribute, and fields assigned before that failure keep
	 * their new values. Example: ObjAttributes="12x" makes Long.valueOf throw, which becomes a
	 * ValidationException naming the value and is then wrapped in a SAXException like every other
	 * failure.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException(
						"FwNetworkHostGroup/Id: attribute is required!");
			}
			this.id = value;
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException(
						"FwNetworkHostGroup/Name: attribute is required!");
			}
			this.name = value;
			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}
			value = attris.getValue("RefId");
			if (value != null) {
				this.refId = value;
			}
			value = attris.getValue("ObjAttributes");
			if (value != null) {
				try {
					this.objAttributes = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"FwNetworkHostGroup/ObjAttributes: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"FwNetworkHostGroup/ObjAttributes: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Locks this object first, then cascades to the container if present and to each obsolete
	 * item.
	 */
	@SuppressWarnings("unused")
	public void setReadonly() {
		super.setReadonly();
		if (getFwHostContainer() != null) {
			getFwHostContainer().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Succeeds whenever group 308 can be looked up and sized, and the count is not compared with
	 * anything; any Throwable, for instance from a null group, is reported as a SAXException.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			int childCount = children.get(308).size();
			return;
		} catch (Throwable t) {
			throw new SAXException(
					"FwNetworkHostGroup: can't import element == FwHostContainer!");
		}
	}

	/**
	 * Requires a matching element name, Id and Name, and exactly one FwHostContainer child, so
	 * both zero and two containers fail. Fields are set as each check passes and are not rolled
	 * back when a later check throws. The container is fully imported before it is attached.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"FwNetworkHostGroup".equals(element.getNodeName())) {
			throw new ValidationException("FwNetworkHostGroup: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException(
					"FwNetworkHostGroup/Id: attribute is required!");
		}
		this.id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException(
					"FwNetworkHostGroup/Name: attribute is required!");
		}
		this.name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			this.refId = value;
		}
		value = XMLHelper.getAttribute(element, "ObjAttributes");
		if (value != null) {
			try {
				this.objAttributes = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"FwNetworkHostGroup/ObjAttributes: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FwHostContainer");
		if (v.size() != 1) {
			throw new ValidationException(
					"FwNetworkHostGroup/FwHostContainer: element is require!");
		}
		FwHostContainer fwHostContainerObj = new FwHostContainer();
		fwHostContainerObj.importFromElement(v.get(0));
		setFwHostContainer(fwHostContainerObj);
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory per item, while DeletedT is optional and parsed as a long, so
			// DeletedT="abc" fails the whole import.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"FwNetworkHostGroup/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"FwNetworkHostGroup/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		// Runs last, so only an import that got past every check flags the object.
		setClean(false);
	}

	/**
	 * validate runs before any element is created. Children follow getChildren order, then
	 * obsolete items, and DeletedT is written only when it is not -1, which matches its optional
	 * parse on import.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("FwNetworkHostGroup");
		if (this.id != null) {
			element.setAttribute("Id", this.id);
		}
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		if (this.refId != null) {
			element.setAttribute("RefId", this.refId);
		}
		if (this.objAttributes != null) {
			element.setAttribute("ObjAttributes", this.objAttributes.toString());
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
			if (o.getDeletedT() != -1) {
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
	 * Attribute text passes through checkXMLContent, except the numeric ObjAttributes and
	 * NameSpace, which is written as is. Each attribute ends with a space that trim removes before
	 * output. '>' opens a body only for children, obsolete items or, with appendMetadata,
	 * metadata; otherwise the tag self-closes, and the closed flag picks the matching ending.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<FwNetworkHostGroup ");
			if (this.id != null) {
				strAttrs.append("Id=\"")
						.append(AbstractSchema.checkXMLContent(this.id))
						.append("\" ");
			}
			if (this.name != null) {
				strAttrs.append("Name=\"")
						.append(AbstractSchema.checkXMLContent(this.name))
						.append("\" ");
			}
			if (this.description != null) {
				strAttrs.append("Description=\"")
						.append(AbstractSchema
								.checkXMLContent(this.description)).append("\" ");
			}
			if (this.refId != null) {
				strAttrs.append("RefId=\"")
						.append(AbstractSchema.checkXMLContent(this.refId))
						.append("\" ");
			}
			if (this.objAttributes != null) {
				strAttrs.append("ObjAttributes=\"")
						.append(this.objAttributes.toString()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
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
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					// The checksum is always written, while Owner is left out when null.
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"")
								.append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FwNetworkHostGroup>".getBytes(
						"UTF-8"));
			}
		} catch (java.io.IOException e) {
			// Bytes already written stay in the stream; the caller sees only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}

}
