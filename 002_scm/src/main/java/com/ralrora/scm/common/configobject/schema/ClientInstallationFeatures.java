/*
 * Holds a named schema configuration object with three required strings (Id, Name, AppType),
 * optional Description, ObjAttributes, RefCount and RefId, one ordered group of
 * EnabledClientFeatures children, and obsolete-item markers. It is filled in one of three ways:
 * through the setters, through SAX callbacks (initByAttributes, then placeSonObject for each
 * nested object, then checkIntegrity), or from a DOM element with importFromElement. It is written
 * back either as a DOM element (exportToElement) or as UTF-8 text straight to a stream
 * (doSerialize). Both writers call validate first, so an object missing a required attribute or
 * child is never written. Each setter and add method refuses changes once the inherited read-only
 * flag is set.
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

public class ClientInstallationFeatures extends TopLevelObject implements
		NamedObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Required; validate, initByAttributes and importFromElement each reject a null value.
	 */
	private String id;
	private String name;
	private String description;
	private String appType;
	/**
	 * Optional; null means the attribute is left out on export, while getDefObjAttributes reports
	 * 0 as the default.
	 */
	private Long objAttributes;
	/**
	 * Optional and parsed with Integer.valueOf, so text outside the int range is rejected on
	 * import.
	 */
	private Integer refCount;
	private String refId;

	public ClientInstallationFeatures() {
		// Delegates with needInit true, so init runs for objects built with no arguments.
		this(true);
	}

	/**
	 * Passing false skips init, but the 771 child group below is registered either way, so the
	 * child accessors work on both paths.
	 */
	public ClientInstallationFeatures(boolean needInit) {
		super();

		// doSerialize writes this value as the NameSpace attribute when it is non-blank.
		nameSpace = "schema";
		if (needInit)
			init();

		// child group of EnabledClientFeatures objects (type 771), at least one required
		children.put(771, new ChildGroup(1, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ClientInstallationFeatures";
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		// Throws Error rather than an Exception, so callers that catch Exception will not stop it.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// Marks the object dirty before the field changes; the other setters follow the same
		// order.
		setDirty();
		id = value;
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
		name = value;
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
		description = value;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		appType = value;
	}

	/**
	 * Returns the fixed default, not the stored value; getOptObjAttributes returns null when
	 * nothing was set.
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
		objAttributes = value;
	}

	public Integer getDefRefCount() {
		return 0;
	}

	public Integer getOptRefCount() {
		return refCount;
	}

	public void setOptRefCount(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		refCount = value;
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
		refId = value;
	}

	/**
	 * Hands the child to the inherited addChild, which appends it.
	 */
	public void addEnabledClientFeatures(EnabledClientFeatures value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Inserts at the given position through the inherited addChild, keeping the rest in order.
	 */
	public void addEnabledClientFeatures(int index, EnabledClientFeatures value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * 1. If there is no child, it returns an empty vector. 2. If there is at
	 * least one child, it returns a vector, containing children.
	 * 
	 * @return a vector containing children or an empty vector
	 */
	public Vector<EnabledClientFeatures> getEnabledClientFeatures() {
		// Builds a new Vector on each call, so adding to or removing from the result does not
		// change the stored children.
		Vector<EnabledClientFeatures> v = new Vector<EnabledClientFeatures>();
		ChildGroup childGroup = children
				.get(771);
		// Each child in group 771 is cast, so any object of another type stored there would raise
		// ClassCastException.
		for (Transportable child : childGroup) {
			v.add((EnabledClientFeatures) child);
		}
		return v;
	}

	public int getEnabledClientFeaturesCount() {
		ChildGroup childGroup = children
				.get(771);
		return childGroup.size();
	}

	/**
	 * @return the child at the given index
	 */
	public EnabledClientFeatures getEnabledClientFeatures(int index) {
		ChildGroup childGroup = children
				.get(771);
		return (EnabledClientFeatures) childGroup.get(index);
	}

	/**
	 * Replaces the child at index through the inherited setChild, after the same read-only check
	 * as the other mutators.
	 */
	public void setEnabledClientFeatures(int index, EnabledClientFeatures value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeEnabledClientFeatures(EnabledClientFeatures value) {
		removeChild(value);
	}

	/**
	 * Type code of this object; its children are stored under 771.
	 */
	public int getObjectType() {
		return 770;
	}

	/**
	 * Check the contents' integrity. If having error information, it will be
	 * thrown.
	 */
	public void validate() throws ValidationException {
		// Checks run in order and stop at the first failure; with both Id and Name missing, only
		// the Id message is reported.
		if (id == null) {
			throw new ValidationException(
					"ClientInstallationFeatures/Id: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException(
					"ClientInstallationFeatures/Name: attribute is required!");
		}
		if (appType == null) {
			throw new ValidationException(
					"ClientInstallationFeatures/AppType: attribute is required!");
		}
		// Enforces the same minimum of one child that the constructor gives the 771 group.
		if(getEnabledClientFeaturesCount() < 1){
			throw new ValidationException(
			"ClientInstallationFeatures/EnabledClientFeatures: attribute is required!");
		}
	}

	/**
	 * Receives each fully built nested object during SAX parsing; objects that are neither
	 * ObsoleteItem nor EnabledClientFeatures are ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			// Clears the clean flag after each attached child, as importFromElement does once at
			// its end.
			setClean(false);
			return;
		}
		if (sonObject instanceof EnabledClientFeatures) {
			try {
				addEnabledClientFeatures((EnabledClientFeatures) sonObject);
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
	 * Text content is dropped because this element carries data only in attributes and children.
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * This method will do attribute checking. If failed a formated
	 * SAXException will be thrown.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Fields are assigned as each attribute is read, so a failure partway leaves the earlier
		// fields already changed.
		try {
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException(
						"ClientInstallationFeatures/Id: attribute is required!");
			}
			id = value;

			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException(
						"ClientInstallationFeatures/Name: attribute is required!");
			}
			name = value;

			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}

			value = attris.getValue("AppType");
			if (value == null) {
				throw new ValidationException(
						"ClientInstallationFeatures/AppType: attribute is required!");
			}
			appType = value;

			value = attris.getValue("ObjAttributes");
			if (value != null) {
				try {
					// Long.valueOf rejects text such as "12a" or an empty string; the
					// ValidationException carries the bad text and is then wrapped in SAXException
					// by the outer catch.
					objAttributes = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"ClientInstallationFeatures/ObjAttributes: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"ClientInstallationFeatures/ObjAttributes: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("RefCount");
			if (value != null) {
				try {
					// A value such as "3000000000" overflows int and fails here, like any
					// non-numeric text.
					refCount = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"ClientInstallationFeatures/RefCount: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"ClientInstallationFeatures/RefCount: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("RefId");
			if (value != null) {
				refId = value;
			}

			// Passes the full attribute set to the inherited readElement only after the typed
			// fields are set.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * By setting the readonly flag of the object, it ensures that child objects
	 * are readonly, too.
	 */
	public void setReadonly() {
		// Sets this object's flag first, then pushes it down, so after the call no
		// EnabledClientFeatures child or obsolete item can be edited through its own setters.
		super.setReadonly();

		int objCnt = getEnabledClientFeaturesCount();
		for (int i = 0; i < objCnt; i++) {
			EnabledClientFeatures o = getEnabledClientFeatures(i);
			o.setReadonly();
		}
		// Re-reads the obsolete-item count on every pass instead of caching it as the loop above
		// does.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Only checks that group 771 can be fetched and asked for its size; any Throwable there
	 * becomes a SAXException. The minimum child count is left to validate.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			ChildGroup childGroup = children
					.get(771);
			childGroup.size();
		} catch (Throwable t) {
			throw new SAXException(
					"ClientInstallationFeatures: can't import element == EnabledClientFeatures!");
		}
	}

	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, case included, before any attribute is read.
		if (!"ClientInstallationFeatures".equals(element.getNodeName())) {
			throw new ValidationException(
					"ClientInstallationFeatures: can't import element("
							+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException(
					"ClientInstallationFeatures/Id: attribute is required!");
		}
		id = value;

		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException(
					"ClientInstallationFeatures/Name: attribute is required!");
		}
		name = value;

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}

		value = XMLHelper.getAttribute(element, "AppType");
		if (value == null) {
			throw new ValidationException(
					"ClientInstallationFeatures/AppType: attribute is required!");
		}
		appType = value;

		value = XMLHelper.getAttribute(element, "ObjAttributes");
		if (value != null) {
			try {
				// A parse failure is reported with the offending value and the parser message, as
				// on the SAX path.
				objAttributes = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"ClientInstallationFeatures/ObjAttributes: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "RefCount");
		if (value != null) {
			try {
				refCount = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"ClientInstallationFeatures/RefCount: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			refId = value;
		}

		// At least one EnabledClientFeatures element is required; each is imported by its own
		// importFromElement before being added, so one bad child aborts the whole import.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"EnabledClientFeatures");
		if (v.size() < 1) {
			throw new ValidationException(
					"ClientInstallationFeatures/EnabledClientFeatures: element is require!");
		}
		for (int i = 0; i < v.size(); i++) {
			EnabledClientFeatures enabledClientFeaturesObj = new EnabledClientFeatures();
			enabledClientFeaturesObj.importFromElement(v.get(i));
			addEnabledClientFeatures(enabledClientFeaturesObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			// DeletedI is required for every ObsoleteItem element, while DeletedT below is
			// optional.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"ClientInstallationFeatures/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long; "abc" raises a ValidationException that
					// carries the parser message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"ClientInstallationFeatures/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// Hands the element to the inherited readElement after all typed fields and children are
		// in place, then clears the clean flag.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so the required Id, Name and AppType are non-null below; the null
		// checks matter only for the optional fields.
		validate();

		Element element = doc.createElement("ClientInstallationFeatures");

		if (id != null) {
			element.setAttribute("Id", id);
		}

		if (name != null) {
			element.setAttribute("Name", name);
		}

		if (description != null) {
			element.setAttribute("Description", description);
		}

		if (appType != null) {
			element.setAttribute("AppType", appType);
		}

		if (objAttributes != null) {
			element.setAttribute("ObjAttributes", objAttributes.toString());
		}

		if (refCount != null) {
			element.setAttribute("RefCount", refCount.toString());
		}

		if (refId != null) {
			element.setAttribute("RefId", refId);
		}

		// Exports every child returned by getChildren in stored order, each through its own
		// exportToElement.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written; for example, 5 becomes DeletedT="5", while -1
			// leaves only DeletedI.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// The inherited updateElement gets the finished element before it is returned.
		updateElement(element);

		return element;
	}

	/**
	 * Writes this object as UTF-8 encoded XML to the given stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Same output as the two-argument form with no Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes this object as UTF-8 encoded XML to the given stream, optionally
	 * followed by its metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// String attributes pass through checkXMLContent before being quoted; the numeric ones
			// are written with toString, and NameSpace is appended as it stands.
			StringBuffer strAttrs = new StringBuffer("<ClientInstallationFeatures ");
			if (id != null) {
				strAttrs.append("Id=\"")
						.append(AbstractSchema.checkXMLContent(id))
						.append("\" ");
			}
			if (name != null) {
				strAttrs.append("Name=\"")
						.append(AbstractSchema.checkXMLContent(name))
						.append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"")
						.append(AbstractSchema.checkXMLContent(description))
						.append("\" ");
			}
			if (appType != null) {
				strAttrs.append("AppType=\"")
						.append(AbstractSchema.checkXMLContent(appType))
						.append("\" ");
			}
			if (objAttributes != null) {
				strAttrs.append("ObjAttributes=\"")
						.append(objAttributes.toString()).append("\" ");
			}
			if (refCount != null) {
				strAttrs.append("RefCount=\"").append(refCount.toString())
						.append("\" ");
			}
			if (refId != null) {
				strAttrs.append("RefId=\"")
						.append(AbstractSchema.checkXMLContent(refId))
						.append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// These four attributes come from inherited getters and are written every time, unlike
			// the optional attributes above.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Trim drops the trailing space left after the last attribute, so '>' or '/>' follows
			// the closing quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// The start tag stays open until it is known whether any content follows; closed
			// records whether '>' has been written, so the tag ends with '/>' or with a full end
			// tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With no children and no obsolete items, nothing is written here and the tag can
			// still self-close below.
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
					// Metadata alone also counts as content, so the start tag is closed here if no
					// children did it.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// Checksum and Owner are written as they stand, without checkXMLContent.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"" ).append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// Example: no children, obsolete items or metadata gives <ClientInstallationFeatures
			// ... _v="..."/>; otherwise the matching end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ClientInstallationFeatures>".getBytes("UTF-8"));
				
			}

		} catch (IOException e) {
			// Only the IOException message is kept; the original exception is not attached to the
			// ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
