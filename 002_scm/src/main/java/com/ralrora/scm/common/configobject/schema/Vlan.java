/*
 * Holds one VLAN definition and converts it between memory and XML. Id, Name and VlanId are
 * required; description, reference id, the customization flag and the customization text are
 * optional. Input arrives either through the SAX path, where initByAttributes fills the fields and
 * placeSonObject collects ObsoleteItem children, or through importFromElement reading a DOM
 * element. Output leaves through exportToElement as a DOM element, or through doSerialize as UTF-8
 * bytes written straight to a stream. Every setter throws Error when isReadonly reports true and
 * calls setDirty before storing, and both output paths call validate first, so a Vlan lacking Id,
 * Name or VlanId cannot be written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class Vlan extends ConfigObject implements NamedObject {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;
	private String refId;
	/**
	 * Three states: null means the attribute is absent and is omitted on output, while true and
	 * false are written as "1" and "0". Reading accepts only "1" as true, so any other text, such
	 * as "true", becomes false.
	 */
	private Boolean enableCustomizedAttributes;
	private String customizedAttributes;
	/**
	 * Required; it is parsed with Integer.valueOf, so "0100" reads as 100 and is written back as
	 * "100", and text outside the int range fails the import.
	 */
	private Integer vlanId;

	public Vlan() {
		this(true);
	}

	/**
	 * @param needInit whether to call init()
	 */
	public Vlan(boolean needInit) {
		// doSerialize writes this value as the NameSpace attribute; passing false to this
		// constructor skips init() but still sets it.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

/**
 * get the name of ConfigObject
 * @return the name of the object.
 */	
	@Override
	public String getObjectTypeName() {
		return "Vlan";
	}
/**
 * 
 * @return Id of the Vlan
 */
	public String getId() {
		return id;
	}

/**
 * @param value the Id of the vlan
 */
	public void setId(String value) {
		// Error is not a subclass of Exception, so callers that catch Exception do not absorb a
		// write to a read-only object; the same guard opens every setter in this class.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// setDirty runs before the assignment and without comparing values, so the object is
		// flagged even when the new value equals the old one.
		this.setDirty();
		this.id = value;
	}

/**
 * 
 * @return Name of the Vlan
 */
	@Override
	public String getName() {
		return name;
	}

/**
 * @param value the name of the vlan
 */
	@Override
	public void setName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.name = value;
	}

/**
 * 
 * @return description of the Vlan
 */
	@Override
	public String getOptDescription() {
		return description;
	}

/**
 * @param value the description of the vlan
 */
	public void setOptDescription(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.description = value;
	}

/**
 * 
 * @return refId of the Vlan
 */
	@Override
	public String getOptRefId() {
		return refId;
	}

/**
 * @param value the refId of the vlan
 */
	public void setOptRefId(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.refId = value;
	}

/**
 * 
 * @return the default value of enableCustomizedAttributes
 */
	public Boolean getDefEnableCustomizedAttributes() {
		// Returns a constant while the field stays null until it is set or read, so a caller
		// wanting the effective value falls back to this when getOptEnableCustomizedAttributes
		// returns null.
		return false;
	}

/**
 * 
 * @return the value of enableCustomizedAttributes
 */
	public Boolean getOptEnableCustomizedAttributes() {
		return enableCustomizedAttributes;
	}

/**
 * default value: false (Optional)
 * @param value the new value of enableCustomizedAttributes
 */
	public void setOptEnableCustomizedAttributes(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.enableCustomizedAttributes = value;
	}

/**
 * 
 * @return the value of customizedAttributes
 */
	public String getOptCustomizedAttributes() {
		return customizedAttributes;
	}

/**
 * @param value the new value of customizedAttributes
 */
	public void setOptCustomizedAttributes(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.customizedAttributes = value;
	}

/**
 * 
 * @return vlanId of the Vlan
 */
	public Integer getVlanId() {
		return vlanId;
	}

/**
 * @param value the vlanId of the vlan
 */
	public void setVlanId(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.vlanId = value;
	}

	@Override
	public int getObjectType() {
		return 532;
	}

	@Override
	public void validate() throws ValidationException {
		// Only presence is checked: empty strings pass, and the optional fields are never
		// examined.
		if (id == null) {
			throw new ValidationException("Vlan/Id: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException("Vlan/Name: attribute is required!");
		}
		if (vlanId == null) {
			throw new ValidationException("Vlan/VlanId: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are accepted; Vlan registers no child groups, so any other
		// son object handed over by the parser is dropped without error.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// read value of each attribute from xml
			String value;
			// Attributes are read in a fixed order and the first missing required one aborts the
			// call. Fields assigned before the failure stay set; for example, a missing Name
			// leaves id already filled.
			value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("Vlan/Id: attribute is required!");
			}
			id = value;
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("Vlan/Name: attribute is required!");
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
			value = attris.getValue("EnableCustomizedAttributes");
			if (value != null) {
				// The same "1"-only rule as in importFromElement, so both input paths give the
				// same flag for the same text.
				enableCustomizedAttributes = "1".equals(value);
			}
			value = attris.getValue("CustomizedAttributes");
			if (value != null) {
				customizedAttributes = value;
			}
			value = attris.getValue("VlanId");
			if (value == null) {
				throw new ValidationException("Vlan/VlanId: attribute is required!");
			}
			try {
				// NumberFormatException is a RuntimeException, so text such as "abc" is caught by
				// the first handler, and the parser's reason is appended to the message.
				vlanId = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("Vlan/VlanId: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("Vlan/VlanId: invalid attribute value:" + value + "! " + e.getMessage());
			}
			// readElement receives the same attributes last, so it runs only after every required
			// Vlan attribute has parsed.
			readElement(attris);
		} catch (RuntimeException e) {

			// Any failure, including the ValidationExceptions thrown above, leaves this method
			// wrapped in SAXException.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// After marking itself, it passes the flag to each obsolete item it holds; Vlan has no
		// other children to visit.
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The element name is checked before any field is touched, so a wrong element leaves this
		// object unchanged; the attribute handling after that mirrors initByAttributes.
		if (!"Vlan".equals(element.getNodeName())) {
			throw new ValidationException("Vlan: can't import element(" + element.getNodeName() + ")!");
		}

		// read value of each attribute
		String value;
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("Vlan/Id: attribute is required!");
		}
		id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("Vlan/Name: attribute is required!");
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
		value = XMLHelper.getAttribute(element, "EnableCustomizedAttributes");
		if (value != null) {
			enableCustomizedAttributes = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "CustomizedAttributes");
		if (value != null) {
			customizedAttributes = value;
		}
		value = XMLHelper.getAttribute(element, "VlanId");
		if (value == null) {
			throw new ValidationException("Vlan/VlanId: attribute is required!");
		}
		try {
			vlanId = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("Vlan/VlanId: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("Vlan/VlanId: invalid attribute value:" + value + "! " + e.getMessage());
		}

		ArrayList<Element> v;

		// read obsoleteitem
		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem element needs DeletedI; DeletedT is optional but must parse as a long,
		// so "1700" becomes 1700L while "x" aborts the import. Items added before a failure remain
		// attached.
		for (int i = 0; i < v.size(); i++) {
			Element e = v.get(i);

			// required attribute: DeletedI
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("Vlan/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			// optional attribute: DeletedT
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("Vlan/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem);
		}

		// read elements included in this xml
		this.readElement(element);

		// refresh children objects' flag to know changes in children
		this.setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// ensure the integraity of xml
		this.validate();

		// validate has already run, so the null checks on Id, Name and VlanId below always pass;
		// they only filter the optional fields.
		Element element = doc.createElement("Vlan");

		// add each attribute to xml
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
		if (enableCustomizedAttributes != null) {
			element.setAttribute("EnableCustomizedAttributes", enableCustomizedAttributes ? "1" : "0");
		}
		if (customizedAttributes != null) {
			element.setAttribute("CustomizedAttributes", customizedAttributes);
		}
		if (vlanId != null) {
			element.setAttribute("VlanId", vlanId.toString());
		}
		// children
		Vector<?> v = this.getChildren();
		// Generic children are exported before obsolete items, and each must be Transportable or
		// the cast throws ClassCastException.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);

			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");

			// required attribute: DeletedI
			e.setAttribute("DeletedI", o.getDeletedI());

			// optional attribute: DeletedT
			if (o.getDeletedT() != -1) {
				// This code treats -1 as "no timestamp" and omits DeletedT in that case.
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}

		// refresh flag
		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// This overload never writes metadata.
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// ensure the integraity of xml
			this.validate();

			// Each attribute is followed by a space, and the whole string is trimmed before
			// writing, which drops the last space. The tag is left open so that '/>' or '>' can be
			// chosen after counting children.
			StringBuffer strAttrs = new StringBuffer("<Vlan ");
			if (id != null) {
				// String fields pass through AbstractSchema.checkXMLContent before being quoted;
				// VlanId and the flag are numbers or fixed literals and are appended directly.
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if (name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if (refId != null) {
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			}
			if (enableCustomizedAttributes != null) {
				strAttrs.append("EnableCustomizedAttributes=").append(
						enableCustomizedAttributes ? "\"1\" " : "\"0\" ");
			}
			if (customizedAttributes != null) {
				strAttrs.append("CustomizedAttributes=\"").append(AbstractSchema.checkXMLContent(customizedAttributes))
						.append("\" ");
			}
			if (vlanId != null) {
				strAttrs.append("VlanId=\"").append(vlanId.toString()).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// _i, _t, _d and _v are written on every call, whether or not appendMetadata is set.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// write original attributes
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// write children and obsolete items
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, the output is a self-closing
			// tag such as <Vlan Id="a" Name="b" VlanId="10" ... _v="..."/>. Any child, obsolete
			// item or metadata switches the output to '>' followed later by '</Vlan>'.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				// children
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children use the one-argument doSerialize, so appendMetadata is not passed
					// down to them.
					t.doSerialize(os_for_xml_generating);
				}

				// obsolete items
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// write metadata
			if (appendMetadata) {
				// Metadata is written after children and obsolete items, and only when it is
				// requested and present. It can be the only content that forces an explicit close
				// tag.
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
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
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</Vlan>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message survives, and the stream may already hold a partly
			// written tag.
			throw new ValidationException(e.getMessage());
		}
	}
}
