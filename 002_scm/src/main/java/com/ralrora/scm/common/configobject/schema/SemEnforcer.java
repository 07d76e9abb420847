/*
 * Converts an enforcer record between an object and XML. Id, Name and CreationTime are required,
 * Description and RefId are optional, and obsolete items travel alongside; no child group is
 * registered. The object is filled either from SAX attributes through initByAttributes plus
 * placeSonObject, or from a DOM element through importFromElement. It is written out as a DOM
 * element by exportToElement or as UTF-8 bytes by doSerialize. Both export paths run validate
 * first, so a missing required value stops the export. Setters throw once setReadonly has been
 * called, and otherwise mark the object dirty before storing the new value.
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

public class SemEnforcer 
	extends ConfigObject 
	implements NamedObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Id, name and creationTime are required by validate; description and refId may stay null and
	 * are then omitted from every export.
	 */
	private String id;
	private String name;
	private String description;
	private String refId;
	/**
	 * Held as a boxed Long so that null can mean "not set", which validate treats as an error.
	 */
	private Long creationTime;

	public SemEnforcer() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped; the namespace is set either way.
	 */
	public SemEnforcer (boolean needInit) {
		nameSpace = "schema";

		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "SemEnforcer";
	}

	public String getId() {
		return id;
	}

	/**
	 * Each setter throws an Error on a read-only object and calls setDirty before assigning; none
	 * of them checks the value, so null is accepted here and only caught by validate.
	 */
	public void setId(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		setDirty();
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		setDirty();
		this.name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		setDirty();
		this.description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		setDirty();
		this.refId = value;
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		setDirty();
		this.creationTime = value;
	}

	public int getObjectType() {
		return 495;
	}

	/**
	 * Checks presence only, in the order Id, Name, CreationTime; the first missing value decides
	 * the message.
	 */
	public void validate() throws ValidationException {
		if (id == null)
			throw new ValidationException("SemEnforcer/Id: attribute is required!");
		if (name == null)
			throw new ValidationException("SemEnforcer/Name: attribute is required!");
		if (creationTime == null)
			throw new ValidationException(
					"SemEnforcer/CreationTime: attribute is required!");
	}

	/**
	 * Only obsolete items are accepted; any other nested object is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);

			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fields are assigned directly, bypassing the read-only check and setDirty. An absent
	 * Description or RefId leaves the current value untouched instead of clearing it.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Id");
			if (value == null)
				throw new ValidationException("SemEnforcer/Id: attribute is required!");
			id = value;
			value = attris.getValue("Name");
			if (value == null)
				throw new ValidationException("SemEnforcer/Name: attribute is required!");
			name = value;
			value = attris.getValue("Description");
			if (value != null)
				description = value;
			value = attris.getValue("RefId");
			if (value != null)
				refId = value;
			// CreationTime must parse as a decimal long; for example, "1500" becomes 1500L, while
			// "15.0" or "" throws NumberFormatException, which is rethrown as a
			// ValidationException that quotes the bad value.
			value = attris.getValue("CreationTime");
			if (value == null)
				throw new ValidationException(
						"SemEnforcer/CreationTime: attribute is required!");
			try {
				creationTime = Long.valueOf(value).longValue();
			} catch (RuntimeException e) {
				throw new ValidationException(
						"SemEnforcer/CreationTime: invalid attribute value:" + value +
								"! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"SemEnforcer/CreationTime: invalid attribute value:" + value +
								"! " + e.getMessage());
			}
			// Reached only after every required attribute has been accepted; the outer catch turns
			// any failure, including the ValidationExceptions above, into a SAXException for the
			// parser.
			readElement(attris);			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Cascades read-only to each obsolete item after marking this object.
	 */
	public void setReadonly() {
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Rejects an element with any other node name before reading anything, so a wrong element
	 * leaves the fields unchanged.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SemEnforcer".equals(element.getNodeName()))
			throw new ValidationException("SemEnforcer: can't import element(" +
					element.getNodeName() + ")!");

		String value;

		value = XMLHelper.getAttribute(element, "Id");
		if (value == null)
			throw new ValidationException("SemEnforcer/Id: attribute is required!");
		id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("SemEnforcer/Name: attribute is required!");
		name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			description = value;
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null)
			refId = value;
		// Parsed the same way as in initByAttributes, but here the ValidationException is thrown
		// directly rather than being wrapped in a SAXException.
		value = XMLHelper.getAttribute(element, "CreationTime");
		if (value == null)
			throw new ValidationException(
					"SemEnforcer/CreationTime: attribute is required!");
		try {
			creationTime = Long.valueOf(value).longValue();
		} catch (RuntimeException e) {
			throw new ValidationException(
					"SemEnforcer/CreationTime: invalid attribute value:" + value +
							"! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"SemEnforcer/CreationTime: invalid attribute value:" + value +
							"! " + e.getMessage());
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		// Each ObsoleteItem element needs DeletedI; DeletedT is optional and, when present, must
		// parse as a long or the import fails with a ValidationException.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"SemEnforcer/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"SemEnforcer/ObsoleteItem/DeletedT: invalid attribute value! " +
									ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem);
		}

		readElement(element);
		
		// Marked not clean so the imported state counts as changed, as placeSonObject does for SAX
		// input.
		setClean(false);
	}

	/**
	 * Validation runs first, so the null checks that follow only matter for the optional
	 * Description and RefId.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SemEnforcer");
		
		if (id != null)
			element.setAttribute("Id", id);
		if (name != null)
			element.setAttribute("Name", name);
		if (description != null)
			element.setAttribute("Description", description);
		if (refId != null)
			element.setAttribute("RefId", refId);
		// CreationTime is written as its decimal string, for example 1500L becomes "1500", which
		// importFromElement can parse back.
		if (creationTime != null)
			element.setAttribute("CreationTime", creationTime.toString());

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left off, so an item read without DeletedT round-trips without
			// it.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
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
	 * Writes the start tag, then any children and obsolete items, then optional metadata, and
	 * finally closes either with "/>" or with an explicit end tag depending on whether '>' was
	 * already written. For example, an enforcer with no obsolete items and appendMetadata false
	 * becomes one self-closing element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<SemEnforcer ");
			
			if (id != null) {
				strAttrs.append("Id=\"").append(
						AbstractSchema.checkXMLContent(id)).append(
						"\" ");

			}
			if (name != null) {
				strAttrs.append("Name=\"").append(
						AbstractSchema.checkXMLContent(name)).append(
						"\" ");

			}
			// String attributes pass through checkXMLContent before being quoted; CreationTime is
			// numeric and is written as is.
			if (description != null) {
				strAttrs.append("Description=\"").append(
						AbstractSchema.checkXMLContent(description)).append(
						"\" ");

			}
			if (refId != null) {
				strAttrs.append("RefId=\"").append(
						AbstractSchema.checkXMLContent(refId)).append(
						"\" ");

			}
			if (creationTime != null) {
				strAttrs.append("CreationTime=\"").append(
						creationTime.toString()).append(
						"\" ");

			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append(
						"\" ");
			}

			// These four attributes are written for every object, whatever the optional fields
			// hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");			

			// trim() removes the trailing space after the last attribute so the tag ends cleanly
			// before '>' or "/>".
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
					// Children use the one-argument overload, so they never append their own
					// metadata.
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
					// Metadata can be the only content, so it must open the element itself when no
					// child or obsolete item has done so.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");

					metaStr.append(metadata.getChecksum()).append('\"');

					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append('\"');
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SemEnforcer>".getBytes("UTF-8"));
		} catch (IOException e) {
			// The IOException is reduced to its message; the cause and its stack trace are not
			// kept.
			throw new ValidationException(e.getMessage());
		}
	}

}
