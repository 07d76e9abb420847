/*
 * Models a configuration object that names one registry value only by its full path, written as an
 * element named HiParm_RegistryValueExist. It is filled from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement, and written back through
 * exportToElement or doSerialize. ValueFullPathName is its only attribute and every one of these
 * paths requires it. Held ObsoleteItem children are read, written and locked by setReadonly
 * together with the object.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * 
 * A class implements the HI_schema object 'RegistryValueExist'
 */
public class HiParm_RegistryValueExist extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Attribute ValueFullPathName
	 */
	private String valueFullPathName;

	/**
	 * constructor function
	 * 
	 */
	public HiParm_RegistryValueExist() {
		// Delegates with needInit true, so a plain construction always runs init().
		this(true);
	}

	/**
	 * constructor function
	 * 
	 * @param needInit:
	 *            whether do init()?
	 */
	public HiParm_RegistryValueExist(boolean needInit) {
		// The namespace is set before init(); doSerialize writes it as NameSpace when it is not
		// blank.
		nameSpace = "hi";
		if (needInit) {
			init();
		}
	}

	/**
	 * Return object type name as String, SCM common library requires.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      getObjectTypeName()@
	 */
	@Override
	public String getObjectTypeName() {
		return "HiParm_RegistryValueExist";
	}

	/**
	 * get ValueFullPathName
	 */
	public String getValueFullPathName() {
		return this.valueFullPathName;
	}

	/**
	 * set ValueFullPathName
	 * 
	 */
	public void setValueFullPathName(String value) {
		// A readonly object rejects the change with an unchecked Error, and setDirty runs only
		// after the check passes.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.valueFullPathName = value;
	}

	/**
	 * Return object type as int, SCM common library requires.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      getObjectType()@
	 */
	@Override
	public int getObjectType() {
		// Fixed type code reported to the common library; HiParm_RegistryValue reports 65558.
		return 65557;
	}

	/**
	 * validate schema object before import or export
	 */
	@Override
	public void validate() throws ValidationException {
		// Only presence is checked, so an empty path passes.
		if (valueFullPathName == null) {
			throw new ValidationException(
					"HiParm_RegistryValueExist/ValueFullPathName: attribute is required!");
		}
	}

	/**
	 * Let the schema object hold a child object passed in, SCM common library
	 * requires.
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject
	 *      placeSonObject()@
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept, and adding one marks the object not clean; other
		// child objects are ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Do nothing here, configObject has no text content
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject
	 *      putTextContent()@
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Init attributes of the schema object, SCM common library requires.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      initByAttributes()@
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			// A missing ValueFullPathName stops parsing; a present value is stored as given.
			value = attris.getValue("ValueFullPathName");
			if (value == null) {
				throw new ValidationException(
						"HiParm_RegistryValueExist/ValueFullPathName: attribute is required!");
			}
			this.valueFullPathName = value;
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Set readonly flag, schema object cannot be modified when it has readonly
	 * marker.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      setReadonly()@
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		// Locks each held ObsoleteItem along with this object.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Check children integrity, after xml parsing over, to make certain schema
	 * object has full children.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      checkIntegrity@
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Initialize a schema object by a specific xml element, implementation
	 * function for supporting XML DOM API
	 * 
	 * @param element:
	 *            XML element
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Only an element named exactly HiParm_RegistryValueExist is accepted, and the check
		// happens before any field changes.
		if (!"HiParm_RegistryValueExist".equals(element.getNodeName())) {
			throw new ValidationException(
					"HiParm_RegistryValueExist: can't import element("
							+ element.getNodeName() + ")!");
		}
		String value = null;
		value = XMLHelper.getAttribute(element, "ValueFullPathName");
		if (value == null) {
			throw new ValidationException(
					"HiParm_RegistryValueExist/ValueFullPathName: attribute is required!");
		}
		this.valueFullPathName = value;
		// Each ObsoleteItem child must carry DeletedI, and an optional DeletedT must parse as a
		// long. A value such as "x" fails the import, while items added earlier in the loop stay
		// in the object.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"HiParm_RegistryValueExist/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"HiParm_RegistryValueExist/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the object not clean once the import finishes.
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation guarantees the path is set, so the attribute is always written.
		this.validate();
		Element element = doc.createElement("HiParm_RegistryValueExist");
		if (valueFullPathName != null) {
			element.setAttribute("ValueFullPathName", valueFullPathName);
		}
		// Children are exported before the ObsoleteItem elements.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Serializes without metadata.
		this.doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// Each attribute is appended with a trailing space, and the text is trimmed before it
			// is written as UTF-8; the path passes through checkXMLContent.
			StringBuffer strAttrs = new StringBuffer(
					"<HiParm_RegistryValueExist ");
			if (valueFullPathName != null) {
				strAttrs.append("ValueFullPathName=\"")
						.append(AbstractSchema
								.checkXMLContent(valueFullPathName)).append(
								"\" ");
			}
			if (this.nameSpace != null
					&& this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// '>' is written only once content is known to follow, whether children, obsolete
			// items or requested metadata.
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
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The checksum goes out under the attribute name ChechSum, and Owner only when
					// it is non-null.
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(
								metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			// With nothing inside, the tag self-closes, as in <HiParm_RegistryValueExist
			// ValueFullPathName="..." ... _v="..."/>; otherwise the end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating
						.write("</HiParm_RegistryValueExist>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
