/*
 * Represents one entry with required ADDomainUid, Name and Value strings and optional RefId and
 * Description, moved between SAX parsing, DOM import and export, and direct XML stream output. It
 * reports object type 321, the key under which TdadConfiguration keeps its TdadData children.
 * Required attributes are enforced at three points: initByAttributes and importFromElement reject
 * input that lacks them, and validate blocks export and serialization while any of them is null.
 * Every setter throws Error once the object is read-only, and obsolete-item records are the only
 * nested content it parses.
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

public class TdadData extends ConfigObject implements NamedObject {

	private static final long serialVersionUID = 1L;
	/*
	 * <xs:attribute name="ADDomainUid" type="xs:string" use="required" />
	 * <xs:attribute name="Name" type="xs:string" use="required" />
	 * <xs:attribute name="Value" type="xs:string" use="required" />
	 * <xs:attribute name="RefId" type="xs:string" use="optional" />
	 * <xs:attribute name="Description" type="xs:string" use="optional" />
	 */
	private String aDDomainUid;
	private String name;
	private String value;
	private String refId;
	private String description;

	public TdadData() {
		this(true);
	}

	/**
	 * needInit false skips init(). nameSpace is set to "schema" either way, and unlike
	 * TdadConfiguration no child group is registered here.
	 */
	public TdadData(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}
	}

	@Override
	public String getObjectTypeName() {
		return "TdadData";
	}

	public String getADDomainUid() {
		return aDDomainUid;
	}

	/**
	 * This is the pattern of every setter here: it throws java.lang.Error when read-only, then
	 * calls setDirty before storing. A null is accepted, but for a required field it makes the
	 * next validate fail.
	 */
	public void setADDomainUid(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		this.aDDomainUid = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		this.name = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		this.value = value;
	}

	@Override
	public String getOptRefId() {
		return refId;
	}

	/**
	 * The field is optional, so null is valid and drops RefId from exported and serialized output.
	 */
	public void setOptRefId(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		this.refId = value;
	}

	@Override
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

	@Override
	public int getObjectType() {
		return 321;
	}

	@Override
	public void validate() throws ValidationException {
		if (aDDomainUid == null) {
			throw new ValidationException(
					"TdadData/ADDomainUid: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException(
					"TdadData/Name: attribute is required!");
		}
		if (value == null) {
			throw new ValidationException(
					"TdadData/Value: attribute is required!");
		}

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// A missing required attribute throws a ValidationException inside this try. The
		// catch(Exception) clause wraps it in a SAXException, so SAX callers only ever see
		// SAXException.
		try {
			String value;

			/* <xs:attribute name="ADDomainUid" type="xs:string" use="required" /> */
			value = attris.getValue("ADDomainUid");
			if (value == null) {
				throw new ValidationException(
						"TdadData/ADDomainUid: attribute is required!");
			}
			aDDomainUid = value;

			/* <xs:attribute name="Name" type="xs:string" use="required" /> */
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException(
						"TdadData/Name: attribute is required!");
			}
			name = value;

			/* <xs:attribute name="Value" type="xs:string" use="required" /> */
			value = attris.getValue("Value");
			if (value == null) {
				throw new ValidationException(
						"TdadData/Value: attribute is required!");
			}
			// The local variable value shadows the field, so this. is needed to store the Value
			// attribute.
			this.value = value;

			/* <xs:attribute name="RefId" type="xs:string" use="optional" /> */
			value = attris.getValue("RefId");
			// An absent optional attribute leaves any earlier RefId or Description in place rather
			// than clearing it.
			if (value != null) {
				refId = value;
			}

			/*
			 * <xs:attribute name="Description" type="xs:string" use="optional"
			 * />
			 */
			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}

			// readElement is reached only when all three required attributes are present, because
			// a missing one throws first.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// super.setReadonly runs first, and then each obsolete item is set read-only as well.
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The node name must be exactly TdadData; any other element is refused before a field
		// changes.
		if (!"TdadData".equals(element.getNodeName())) {
			throw new ValidationException("TdadData: can't import element("
					+ element.getNodeName() + ")!");
		}

		String value;

		/* <xs:attribute name="ADDomainUid" type="xs:string" use="required" /> */
		value = XMLHelper.getAttribute(element, "ADDomainUid");
		if (value == null) {
			throw new ValidationException(
					"TdadData/ADDomainUid: attribute is required!");
		}
		aDDomainUid = value;

		/* <xs:attribute name="Name" type="xs:string" use="required" /> */
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException(
					"TdadData/Name: attribute is required!");
		}
		name = value;

		/* <xs:attribute name="Value" type="xs:string" use="required" /> */
		value = XMLHelper.getAttribute(element, "Value");
		if (value == null) {
			throw new ValidationException(
					"TdadData/Value: attribute is required!");
		}
		// The local variable value shadows the field here too, hence this.value.
		this.value = value;

		/* <xs:attribute name="RefId" type="xs:string" use="optional" /> */
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			refId = value;
		}

		/* <xs:attribute name="Description" type="xs:string" use="optional" /> */
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}

		// DeletedI is required on each ObsoleteItem. DeletedT, if present, must parse as a long;
		// otherwise a ValidationException carrying the parse message is thrown.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"TdadData/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"TdadData/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// readElement and setClean(false) run only after every attribute and obsolete item has
		// been accepted.
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate throws before any element is created when a required field is null.
		validate();

		Element element = doc.createElement("TdadData");
		/* <xs:attribute name="ADDomainUid" type="xs:string" use="required" /> */
		if (aDDomainUid != null) {
			element.setAttribute("ADDomainUid", aDDomainUid);
		}
		/* <xs:attribute name="Name" type="xs:string" use="required" /> */
		if (name != null) {
			element.setAttribute("Name", name);
		}
		/* <xs:attribute name="Value" type="xs:string" use="required" /> */
		if (value != null) {
			element.setAttribute("Value", value);
		}
		/* <xs:attribute name="RefId" type="xs:string" use="optional" /> */
		if (refId != null) {
			element.setAttribute("RefId", refId);
		}
		/* <xs:attribute name="Description" type="xs:string" use="optional" /> */
		if (description != null) {
			element.setAttribute("Description", description);
		}

		// Children from getChildren are exported before the obsolete items, the same order
		// doSerialize writes them in.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as unset, and the attribute is omitted.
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
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Each string attribute goes through AbstractSchema.checkXMLContent before it is
			// quoted, while NameSpace is appended unchanged. Attribute order is fixed:
			// ADDomainUid, Name, Value, RefId, Description, NameSpace, then _i, _t, _d and _v.
			StringBuffer strAttrs = new StringBuffer("<TdadData ");
			if (aDDomainUid != null) {
				strAttrs.append("ADDomainUid=\"")
						.append(AbstractSchema.checkXMLContent(aDDomainUid))
						.append("\" ");
			}
			if (name != null) {
				strAttrs.append("Name=\"")
						.append(AbstractSchema.checkXMLContent(name))
						.append("\" ");
			}
			if (value != null) {
				strAttrs.append("Value=\"")
						.append(AbstractSchema.checkXMLContent(value))
						.append("\" ");
			}
			if (refId != null) {
				strAttrs.append("RefId=\"")
						.append(AbstractSchema.checkXMLContent(refId))
						.append("\" ");
			}
			if (description != null) {
				strAttrs.append(
						"Description=\"")
						.append(AbstractSchema.checkXMLContent(description))
						.append("\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The trim removes the final trailing space, so the start tag ends directly in '>' or
			// '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// closed decides the ending: "/>" if no '>' was ever written, otherwise a full
			// </TdadData> closing tag.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// Nested content is written only when children or obsolete items exist. Children get
			// the one-argument doSerialize, so they never carry Metadata.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				// Child objects
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata needs both appendMetadata and a non-null getMetadataAttributes. If nothing
			// nested came first, it ends the start tag itself: no obsolete items plus metadata
			// gives <TdadData ...><Metadata .../></TdadData>.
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
					// Owner is added only when non-null, while the checksum is always written.
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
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
				os_for_xml_generating
						.write("</TdadData>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the IOException message is kept, not its cause. Output already written before
			// the failure stays in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
