/*
 * Models a schema record for a stored file: its identity, name, creation time, file name,
 * modification time, size, checksum and an optional type code, plus exactly one ObjReference child
 * and any number of obsolete items. Each setter throws an Error once the object is read-only; the
 * plain attribute setters also mark the object dirty. Data arrives either through SAX
 * (initByAttributes, then placeSonObject for each parsed child, then checkIntegrity) or through a
 * DOM element in importFromElement. Data leaves through exportToElement or doSerialize, and both
 * call validate first, so all required attributes and the ObjReference must be set before output.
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

public class PhysicalFile extends TopLevelObject implements NamedObject {
	/**
	 * Type codes kept in fileType; getOptFileTypeValue and setOptFileTypeValue map them to and
	 * from the names UNKNOWN, FULL, INC_FWD_DELTA and INC_REV_DELTA.
	 */
	public final static Integer UNKNOWN = Integer.valueOf(0);
	public final static Integer FULL = Integer.valueOf(1);
	public final static Integer INC_FWD_DELTA = Integer.valueOf(2);
	public final static Integer INC_REV_DELTA = Integer.valueOf(3);

	private static final long serialVersionUID = 1L;

	/**
	 * Each field maps to the XML attribute of the same name (Id, Name, Description, RefId and so
	 * on); description, refId and fileType are optional, and validate requires all the others.
	 */
	private String id;
	private String name;
	private String description;
	private String refId;
	private Long creationTime;
	private String fileName;
	private Long fileLastModifiedTime;
	private Long fileSize;
	private String fileChecksum;
	/**
	 * Holds a code from 0 to 3 or null; setOptFileType does not check the range, so a stray value
	 * only fails later, when it is turned into a name.
	 */
	private Integer fileType;

	public PhysicalFile() {
		this(true);
	}

	/**
	 * Passing false skips the inherited init(); the ObjReference child group is registered either
	 * way, and getObjReference and checkIntegrity depend on it being there.
	 */
	public PhysicalFile(boolean needInit) {
		// doSerialize writes this value as the NameSpace attribute whenever it is not blank.
		nameSpace = "schema";
		if (needInit) {
			init();
		}

		// exactly one ObjReference child
		children.put(3, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "PhysicalFile";
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(String value) {
		// Throws Error rather than ValidationException, so callers that catch only Exception will
		// not stop it; setDirty runs before the field changes.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			id = value;
		}
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			name = value;
		}
	}

	public java.lang.String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			description = value;
		}
	}

	public java.lang.String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			refId = value;
		}
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			creationTime = value;
		}
	}

	public java.lang.String getFileName() {
		return fileName;
	}

	public void setFileName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			fileName = value;
		}
	}

	public Long getFileLastModifiedTime() {
		return fileLastModifiedTime;
	}

	public void setFileLastModifiedTime(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			fileLastModifiedTime = value;
		}
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			fileSize = value;
		}
	}

	public java.lang.String getFileChecksum() {
		return fileChecksum;
	}

	public void setFileChecksum(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			this.fileChecksum = value;
		}
	}

	/**
	 * Always returns UNKNOWN whatever fileType holds; getOptFileType returns the stored code,
	 * which may be null.
	 */
	public java.lang.Integer getDefFileType() {
		return UNKNOWN;
	}

	public java.lang.Integer getOptFileType() {
		return this.fileType;
	}

	/**
	 * Null maps to null and codes 0 to 3 map to their names; any other code, for example 7, throws
	 * ValidationException, which also makes exportToElement and doSerialize fail when they write
	 * FileType.
	 */
	public String getOptFileTypeValue() throws ValidationException {
		if (fileType == null) {
			return null;
		}
		String s = null;
		switch (fileType.intValue()) {
		case 0:
			s = "UNKNOWN";
			break;
		case 1:
			s = "FULL";
			break;
		case 2:
			s = "INC_FWD_DELTA";
			break;
		case 3:
			s = "INC_REV_DELTA";
			break;
		default:
			throw new ValidationException(
					"PhysicalFile/FileType: invalid attribute value:"
							+ fileType.intValue() + "!");
		}
		return s;
	}

	/**
	 * Accepts any Integer without a range check, unlike setOptFileTypeValue, which accepts only
	 * the four known names.
	 */
	public void setOptFileType(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			fileType = value;
		}
	}

	/**
	 * Null clears the type; names match case-sensitively, so "full" throws. setDirty runs only
	 * after a match, so an invalid name leaves fileType and the dirty state as they were.
	 */
	public void setOptFileTypeValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else if (value == null) {
			setDirty();
			fileType = null;
		} else {
			if ("UNKNOWN".equals(value)) {
				fileType = UNKNOWN;
			} else if ("FULL".equals(value)) {
				fileType = FULL;
			} else if ("INC_FWD_DELTA".equals(value)) {
				fileType = INC_FWD_DELTA;
			} else if ("INC_REV_DELTA".equals(value)) {
				fileType = INC_REV_DELTA;
			} else {
				throw new ValidationException(
						"PhysicalFile/FileType: invalid attribute value:"
								+ value + "!");
			}
			setDirty();
		}
	}

	public ObjReference getObjReference() {
		// Group 3 is the one the constructor registers; if it has no member the method returns
		// null instead of failing.
		ChildGroup childGroup = children.get(3);
		if (childGroup.size() > 0) {
			return (ObjReference) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the current reference and does nothing when none is set; any other value goes
	 * to setChild.
	 */
	public void setObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else if (value == null) {
			ObjReference obj = getObjReference();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 177;
	}

	/**
	 * Checks run in a fixed order and the first missing value throws, so with both Id and Name
	 * missing only Id is reported. The FileType code is not checked here; an invalid code fails
	 * only when output writes it.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException(
					"PhysicalFile/Id: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException(
					"PhysicalFile/Name: attribute is required!");
		}
		if (creationTime == null) {
			throw new ValidationException(
					"PhysicalFile/CreationTime: attribute is required!");
		}
		if (fileName == null) {
			throw new ValidationException(
					"PhysicalFile/FileName: attribute is required!");
		}
		if (fileLastModifiedTime == null) {
			throw new ValidationException(
					"PhysicalFile/FileLastModifiedTime: attribute is required!");
		}
		if (fileSize == null) {
			throw new ValidationException(
					"PhysicalFile/FileSize: attribute is required!");
		}
		if (fileChecksum == null) {
			throw new ValidationException(
					"PhysicalFile/FileChecksum: attribute is required!");
		}
		if (getObjReference() == null) {
			throw new ValidationException(
					"PhysicalFile/ObjReference: attribute is required!");
		}
	}

	/**
	 * Called by the SAX side for each parsed child: an ObsoleteItem is appended, an ObjReference
	 * replaces any current one, and any other type is ignored. Failures, including the read-only
	 * Error not being an Exception, are not caught; runtime and checked exceptions become
	 * SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof ObjReference) {
			try {
				setObjReference((ObjReference) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * The element has no text content, so character data is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Writes most fields directly, so there is no read-only check and no setDirty for them; only
	 * FileType goes through setOptFileTypeValue. Number attributes are parsed with Long.valueOf,
	 * so "12a" raises NumberFormatException, turned into a ValidationException and then wrapped in
	 * SAXException. Fields read before a failing attribute keep their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException(
						"PhysicalFile/Id: attribute is required!");
			}
			id = value;
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException(
						"PhysicalFile/Name: attribute is required!");
			}
			name = value;
			// [BEGIN] define attributes	

			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}

			value = attris.getValue("RefId");
			if (value != null) {
				refId = value;
			}

			value = attris.getValue("CreationTime");
			if (value == null) {
				throw new ValidationException(
						"PhysicalFile/CreationTime: attribute is required!");
			}
			try {
				creationTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"PhysicalFile/CreationTime: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"PhysicalFile/CreationTime: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

			value = attris.getValue("FileName");
			if (value == null) {
				throw new ValidationException(
						"PhysicalFile/FileName: attribute is required!");
			}
			fileName = value;

			value = attris.getValue("FileLastModifiedTime");
			if (value == null) {
				throw new ValidationException(
						"PhysicalFile/FileLastModifiedTime: attribute is required!");
			}
			try {
				fileLastModifiedTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"PhysicalFile/FileLastModifiedTime: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"PhysicalFile/FileLastModifiedTime: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

			value = attris.getValue("FileSize");
			if (value == null) {
				throw new ValidationException(
						"PhysicalFile/FileSize: attribute is required!");
			}
			try {
				fileSize = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"PhysicalFile/FileSize: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"PhysicalFile/FileSize: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

			value = attris.getValue("FileChecksum");
			if (value == null) {
				throw new ValidationException(
						"PhysicalFile/FileChecksum: attribute is required!");
			}
			fileChecksum = value;

			value = attris.getValue("FileType");
			if (value != null) {
				setOptFileTypeValue(value);
			}

			// Runs after this class has read its own attributes, and the object is then marked not
			// clean.
			readElement(attris);
			setClean(false);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The parent flag is set first, then the flag is pushed down to the ObjReference and every
	 * obsolete item, so edits through a child reference are refused as well.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getObjReference() != null)
			getObjReference().setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		try {
			// Succeeds whenever the child group registered by the constructor is present; any
			// Throwable, such as a NullPointerException if the group is missing, becomes a
			// SAXException.
			children.get(3).size();
		} catch (Throwable t) {
			throw new SAXException(
					"PhysicalFile: can't import element == ObjReference!");
		}
	}

	/**
	 * Reads the same attributes with the same rules as initByAttributes, then requires the child
	 * elements. Parsing stops at the first bad or missing value, and fields already read keep
	 * their new values.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"PhysicalFile".equals(element.getNodeName())) {
			throw new ValidationException(
					"PhysicalFile: can't import element("
							+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException(
					"PhysicalFile/Id: attribute is required!");
		}
		id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException(
					"PhysicalFile/Name: attribute is required!");
		}
		name = value;

		// [BEGIN] define attributes	

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}

		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			refId = value;
		}

		value = XMLHelper.getAttribute(element, "CreationTime");
		if (value == null) {
			throw new ValidationException(
					"PhysicalFile/CreationTime: attribute is required!");
		}
		try {
			creationTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"PhysicalFile/CreationTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"PhysicalFile/CreationTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "FileName");
		if (value == null) {
			throw new ValidationException(
					"PhysicalFile/FileName: attribute is required!");
		}
		fileName = value;

		value = XMLHelper.getAttribute(element, "FileLastModifiedTime");
		if (value == null) {
			throw new ValidationException(
					"PhysicalFile/FileLastModifiedTime: attribute is required!");
		}
		try {
			fileLastModifiedTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"PhysicalFile/FileLastModifiedTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"PhysicalFile/FileLastModifiedTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "FileSize");
		if (value == null) {
			throw new ValidationException(
					"PhysicalFile/FileSize: attribute is required!");
		}
		try {
			fileSize = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"PhysicalFile/FileSize: invalid attribute value:" + value
							+ "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"PhysicalFile/FileSize: invalid attribute value:" + value
							+ "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "FileChecksum");
		if (value == null) {
			throw new ValidationException(
					"PhysicalFile/FileChecksum: attribute is required!");
		}
		fileChecksum = value;

		value = XMLHelper.getAttribute(element, "FileType");
		if (value != null) {
			setOptFileTypeValue(value);
		}

		// [END] define attributes	
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ObjReference");
		// Exactly one ObjReference child element is allowed: zero or two such elements both throw.
		if (v.size() != 1) {
			throw new ValidationException(
					"PhysicalFile/ObjReference: element is require!");
		}
		ObjReference objReferenceObj = new ObjReference();
		objReferenceObj.importFromElement(v.get(0));
		// Goes through setObjReference, so importing into a read-only object throws Error here (or
		// earlier, at FileType).
		setObjReference(objReferenceObj);

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"PhysicalFile/ObsoleteItem/DeletedI: element is require!");
			}

			// DeletedI is required for each ObsoleteItem; DeletedT is optional and parsed with
			// Long.parseLong, so "abc" gives a ValidationException carrying the parse message.
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"PhysicalFile/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Runs before anything is built, so the required attributes below are never null; their
		// null checks only matter for the optional ones.
		validate();
		Element element = doc.createElement("PhysicalFile");

		// [BEGIN] set attributes	
		if (id != null) {
			element.setAttribute("Id", id);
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
		if (creationTime != null) {
			element.setAttribute("CreationTime", creationTime.toString());
		}
		if (fileName != null) {
			element.setAttribute("FileName", fileName);
		}
		if (fileLastModifiedTime != null) {
			element.setAttribute("FileLastModifiedTime", fileLastModifiedTime
					.toString());
		}
		if (fileSize != null) {
			element.setAttribute("FileSize", fileSize.toString());
		}
		if (fileChecksum != null) {
			element.setAttribute("FileChecksum", fileChecksum);
		}
		if (fileType != null) {
			element.setAttribute("FileType", getOptFileTypeValue());
		}
		// [END] set attributes	

		// generate the sub elements
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time, so DeletedT is left out; importFromElement sets the time
			// only when the attribute is present.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Runs last, after the attributes and sub-elements above are in place.
		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Same as the two-argument form with no Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes XML straight to the stream as UTF-8 bytes. String attributes pass through
	 * checkXMLContent; numbers and the FileType name are written as they are. The start tag is
	 * trimmed to drop the space after the last attribute. It then ends with "/>" when there are no
	 * children, obsolete items or metadata, so a bare record gives <PhysicalFile Id="a" ...
	 * _v="x"/>.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<PhysicalFile ");
			// [BEGIN] format attributes according to the template	
			if (id != null) {
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append(
						"\" ");
			}
			if (name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(name))
						.append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(
						checkXMLContent(description)).append("\" ");
			}
			if (refId != null) {
				strAttrs.append("RefId=\"").append(checkXMLContent(refId))
						.append("\" ");
			}
			if (creationTime != null) {
				strAttrs.append("CreationTime=\"").append(
						creationTime.toString()).append("\" ");
			}
			if (fileName != null) {
				strAttrs.append("FileName=\"").append(
						checkXMLContent(fileName)).append("\" ");
			}
			if (fileLastModifiedTime != null) {
				strAttrs.append("FileLastModifiedTime=\"").append(
						fileLastModifiedTime.toString()).append("\" ");
			}
			if (fileSize != null) {
				strAttrs.append("FileSize=\"").append(fileSize.toString())
						.append("\" ");
			}
			if (fileChecksum != null) {
				strAttrs.append("FileChecksum=\"").append(
						checkXMLContent(fileChecksum)).append("\" ");
			}
			if (fileType != null) {
				strAttrs.append("FileType=\"").append(getOptFileTypeValue())
						.append("\" ");
			}
			// The NameSpace value is written as it is, without checkXMLContent, and is skipped
			// when empty or only spaces.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The four bookkeeping values come from inherited getters and are always written,
			// after all the schema attributes.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// [END] format attributes according to the template

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// Records whether the start tag was closed with '>', which decides between the
			// self-closing "/>" and a separate </PhysicalFile> end tag.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				// generate the sub elements
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written after children and obsolete items, and can by itself turn the
			// tag into an open one. The attribute name ChechSum is written exactly as in the code,
			// and Owner is added only when set.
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
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"")
								.append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</PhysicalFile>"
						.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message is kept; the IOException itself is not attached as the cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
