/*
 * Holds one named schema object with required Id and Name, optional DisplayName, Description,
 * RefId and ObjAttributes, and a single FwInterfaceContainer child kept in child group 312. It is
 * filled in one of two ways: SAX parsing calls initByAttributes for the attributes and
 * placeSonObject for each parsed child, while importFromElement reads a DOM Element and builds the
 * container itself. It is written out either as a DOM Element (exportToElement) or as UTF-8 XML
 * text on a stream (doSerialize). Both export routes call validate first, so id, name and the
 * container must be set before writing. Once setReadonly has run, each setter rejects changes, and
 * the read-only state is passed to the container and to the obsolete items.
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

public class FwNetworkInterfaceGroup extends TopLevelObject implements NamedObject {
	private static final long serialVersionUID = 1L;
	//////////////////////////////////////////////////////////////////
	public FwNetworkInterfaceGroup() {
		// Delegates with needInit true, so init() runs before the child group is registered.
		this(true);
	}
	
	/**
	 * Every container accessor, validate and checkIntegrity look up key 312, so that registration
	 * must stay here whether or not init() runs.
	 */
	public FwNetworkInterfaceGroup(boolean needInit) {
		super();
		// This value is written as the NameSpace attribute by doSerialize when it is non-blank.
		nameSpace = "schema";
		if (needInit)
			init();
		// child group 312 holds exactly one FwInterfaceContainer
		children.put(312, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "FwNetworkInterfaceGroup";
	}
	
	//////////////////////////////////////////////////////////////////
	// Attributes
	private String id;
	private String name;
	private String displayName;
	private String description;
	private String refId;
	/**
	 * Null means the attribute is absent; it is not filled with the value of getDefObjAttributes.
	 */
	private Long objAttributes;
	
	public String getId() {
		return id;
	}
	
	public void setId(String value) {
		// A read-only object rejects the change with an Error, which is not an Exception, so
		// callers catching Exception do not see it; setDirty runs before the field changes.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		id = value;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		name = value;
	}

	public String getOptDisplayName() {
		return displayName;
	}
	
	public void setOptDisplayName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		displayName = value;
	}

	public String getOptDescription() {
		return description;
	}
	
	public void setOptDescription(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		description = value;
	}

	public String getOptRefId() {
		return refId;
	}
	
	public void setOptRefId(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		refId = value;
	}

	/**
	 * Reports 0 as the default, independent of the field, which stays null until it is set or read
	 * from XML.
	 */
	public Long getDefObjAttributes() {
		return Long.valueOf(0);
	}
	
	public Long getOptObjAttributes() {
		return objAttributes;
	}
	
	public void setOptObjAttributes(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		objAttributes = value;
	}

	//////////////////////////////////////////////////////////////////
	// Referances
	public FwInterfaceContainer getFwInterfaceContainer() {
		// Returns the first entry of group 312, or null when the group is empty, for example
		// before any import or after setFwInterfaceContainer(null).
		ChildGroup childGroup = children.get(312);
		if (childGroup.size() > 0)
			return (FwInterfaceContainer)childGroup.get(0);
		return null;
	}
	
	public void setFwInterfaceContainer(FwInterfaceContainer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the container, and does nothing when none is present; the read-only check
		// above applies to both branches.
		if (value == null) {
			FwInterfaceContainer obj = getFwInterfaceContainer();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}	
	
	public int getObjectType() {
		return 311;
	}

	//////////////////////////////////////////////////////////////////
	// validation
	public void validate() throws ValidationException {
		// Checks are made in order, so when both id and name are missing only the id message is
		// reported; optional attributes and the container's own content are not checked here.
		if (id == null)
			throw new ValidationException("FwNetworkInterfaceGroup/Id: attribute is required!");
		if (name == null)
			throw new ValidationException("FwNetworkInterfaceGroup/Name: attribute is required!");
		if (getFwInterfaceContainer() == null)
			throw new ValidationException("FwNetworkInterfaceGroup/FwInterfaceContainer: attribute is required!");
	}

	//////////////////////////////////////////////////////////////////
	// place parsed child objects
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called once per finished child during SAX parsing: obsolete items join the obsolete
		// list, a container goes through the setter, and any other type is ignored without error;
		// each accepted child marks the object not clean.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
			return;
		}
		if (sonObject instanceof FwInterfaceContainer) {
			try {
				setFwInterfaceContainer((FwInterfaceContainer)sonObject);
	            setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}
	
	//////////////////////////////////////////////////////////////////
	// read XML 
	public void putTextContent(String tContent) throws SAXException { }
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// Fields are assigned directly, not through the setters, so parsing skips the read-only
		// check and setDirty. Missing Id or Name throws, while absent optional attributes keep
		// their current values. A non-numeric ObjAttributes such as "12a" makes Long.valueOf fail,
		// and the message carries that text. Every failure leaves as a SAXException.
		try {
			String value;
			// Attribute: Id
			value = attris.getValue("Id");
			if (value == null)
				throw new ValidationException("FwNetworkInterfaceGroup/Id: attribute is required!");
			id = value;
			
			// Attribute: Name
			value = attris.getValue("Name");
			if (value == null)
				throw new ValidationException("FwNetworkInterfaceGroup/Name: attribute is required!");
			name = value;
			
			// Attribute: DisplayName
			value = attris.getValue("DisplayName");
			if (value != null)
				displayName = value;
			
			// Attribute: Description
			value = attris.getValue("Description");
			if (value != null)
				description = value;
			
			// Attribute: RefId
			value = attris.getValue("RefId");
			if (value != null)
				refId = value;
			
			// Attribute: ObjAttributes
			value = attris.getValue("ObjAttributes");
			if (value != null) {
				try {
					objAttributes = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("FwNetworkInterfaceGroup/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("FwNetworkInterfaceGroup/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			// Reached only when both required attributes were found, because the earlier throws
			// skip it.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	//////////////////////////////////////////////////////////////////
	// read only
	@Override
	public void setReadonly() {
		// Marks this object first, then the container if present, then each obsolete item by
		// index.
		super.setReadonly();
		if (getFwInterfaceContainer() != null)
			getFwInterfaceContainer().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	//////////////////////////////////////////////////////////////////
	// check the integrity for the current object
	public void checkIntegrity() throws SAXException {
		try {
			// Only confirms that group 312 exists and can report its size; any Throwable, such as
			// a null group, becomes a SAXException. An empty group passes.
			ChildGroup cg = children.get(312);
			cg.size();
		} catch (Throwable t) {
			throw new SAXException("FwNetworkInterfaceGroup: can't import element == FwInterfaceContainer!");
		}
	}
	
	//////////////////////////////////////////////////////////////////
	// DOM XML2OBJECT converter implementation
	public void importFromElement(Element element) throws ValidationException {
		// The element name is checked before any field is touched, so a wrong element leaves the
		// object unchanged.
		if (!"FwNetworkInterfaceGroup".equals(element.getNodeName()))
			throw new ValidationException("FwNetworkInterfaceGroup: can't import element(" + element.getNodeName() + ")!");
		String value;
		// Attribute: Id
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null)
			throw new ValidationException("FwNetworkInterfaceGroup/Id: attribute is required!");
		// As in the SAX path, fields are set directly, and absent optional attributes leave the
		// old values in place.
		id = value;
		
		// Attribute: Name
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("FwNetworkInterfaceGroup/Name: attribute is required!");
		name = value;
		
		// Attribute: DisplayName
		value = XMLHelper.getAttribute(element, "DisplayName");
		if (value != null)
			displayName = value;
		
		// Attribute: Description
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			description = value;
		
		// Attribute: RefId
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null)
			refId = value;
		
		// Attribute: ObjAttributes
		value = XMLHelper.getAttribute(element, "ObjAttributes");
		if (value != null) {
			try {
				objAttributes = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("FwNetworkInterfaceGroup/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		// Child: FwInterfaceContainer
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FwInterfaceContainer");
		// Exactly one FwInterfaceContainer child element is accepted; zero or two both fail.
		if (v.size() != 1)
			throw new ValidationException("FwNetworkInterfaceGroup/FwInterfaceContainer: element is require!");
		// The container parses its own element before it is attached, so a failure inside it
		// leaves this object without a new container but with its attributes already overwritten.
		FwInterfaceContainer fwInterfaceContainerObj = new FwInterfaceContainer();
		fwInterfaceContainerObj.importFromElement(v.get(0));
		// The setter checks read-only, so importing into a read-only object throws Error here,
		// after the attributes were set.
		setFwInterfaceContainer(fwInterfaceContainerObj);
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// Each ObsoleteItem requires DeletedI; DeletedT is optional and must parse as a long,
			// for example "1500" gives 1500 while "x" fails the whole import.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("FwNetworkInterfaceGroup/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("FwNetworkInterfaceGroup/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement and setClean(false) run only after every child was read without error.
		readElement(element);
        setClean(false);
	}
	
	//////////////////////////////////////////////////////////////////
	// DOM OBJECT2XML converter implementation
	public Element exportToElement(Document doc) throws ValidationException {
		// A missing id, name or container stops export before any element is built; the null
		// checks below then matter only for the optional attributes.
		validate();
		Element element = doc.createElement("FwNetworkInterfaceGroup");
		//Attributes
		if (id != null)
			element.setAttribute("Id", id);
		if (name != null)
			element.setAttribute("Name", name);
		if (displayName != null)
			element.setAttribute("DisplayName", displayName);
		if (description != null)
			element.setAttribute("Description", description);
		if (refId != null)
			element.setAttribute("RefId", refId);
		if (objAttributes != null)
			element.setAttribute("ObjAttributes", objAttributes.toString());
		// Children are appended in getChildren order, followed by obsolete items, whose DeletedT
		// is omitted when it is -1.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// updateElement receives the fully filled element last, as readElement does on import.
		updateElement(element);
		
		return element;
	}
	
	//////////////////////////////////////////////////////////////////
	// serialization: encoding and writing
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Builds the start tag in a StringBuffer. Text attributes pass through checkXMLContent, but
	 * ObjAttributes and NameSpace are appended as they are. The tag is left open until it is known
	 * whether content follows: children, obsolete items or written metadata close it with '>' and
	 * a full end tag, and otherwise '/>' ends it.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<FwNetworkInterfaceGroup ");
			// check ID
			if (id != null)
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			if (name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			if (displayName != null)
				strAttrs.append("DisplayName=\"").append(checkXMLContent(displayName)).append("\" ");
			if (description != null)
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			if (refId != null)
				strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
			if (objAttributes != null)
				strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// These four attributes are written on every call, taken from getI, getT, getD and
			// getV.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trailing space is trimmed and the bytes are written as UTF-8, without a closing
			// '>' yet.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			// write child elements
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				// Children are written before obsolete items, each through its own doSerialize.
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
			// Metadata is written only when it is requested and getMetadataAttributes returns
			// non-null; Owner is added only when it is not null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// If no children were written, the tag is still open and must get its '>'
					// before the Metadata element.
					if (!closed) {
						os_for_xml_generating.write('>');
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
			// closed records whether '>' was written and so chooses between the self-closing form
			// and the end tag.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</FwNetworkInterfaceGroup>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
