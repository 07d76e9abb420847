/*
 * Holds a site-farm record with a required id, name and creation time, plus an optional
 * description and reference id. The record is filled from SAX attributes (initByAttributes, with
 * obsolete items passed in through placeSonObject) or from a DOM element (importFromElement), and
 * written back out as a DOM element (exportToElement) or as UTF-8 XML bytes (doSerialize). Both
 * output paths call validate first, so the three required fields must be set before either is
 * used. Setters refuse changes once setReadonly has been called, and setReadonly also freezes
 * every obsolete item held. Child objects are written first and obsolete items after them.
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

import java.util.Vector;

public class SemSiteFarm extends ConfigObject implements NamedObject{



	private static final long serialVersionUID = 1L;


	private String					id;

	private String             		name;

	private String					description;

	private String					refId;

	/**
	 * Boxed so that null can mean unset; validate, initByAttributes and importFromElement all
	 * treat a null or absent value as an error.
	 */
	private Long					creationTime;



	public SemSiteFarm() {
		this(true);
	}

	public SemSiteFarm(boolean needInit) {
		// The namespace is set before init runs, and doSerialize writes it as the NameSpace
		// attribute; when needInit is false, init is not called at all.
		nameSpace = "schema";
		if (needInit) { init();  };
	}

	public String getObjectTypeName() {
		return "SemSiteFarm";
	};;

	public String getId() {
		return id;
	}

	public void setId(String value)  {
		if(isReadonly())  {
			// Error is not a subclass of Exception, so callers that catch only Exception will not
			// stop this; a read-only object is left unchanged and is not marked dirty.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// The object is marked dirty before the field changes, and this also happens when the new
		// value equals the old one.
		setDirty();

		id = value;
	}

	public String getName()  {
		return name;
	}

	public void setName(String value)  {
		if(isReadonly())  {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();

		name = value;
	}

	public String getOptDescription()  {
		return description;
	}

	public void setOptDescription(String value)  {
		if(isReadonly())  {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();

		description = value;
	}

	public String getOptRefId()  {
		return refId;
	}

	public void setOptRefId(String value)  {
		if(isReadonly())  {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();

		refId = value;
	}

	public Long getCreationTime()  {
		return creationTime;
	}

	public void setCreationTime(Long value)  {
		if(isReadonly())  {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();

		creationTime = value;
	}

	public int getObjectType()  {
		return 7;
	}



	/**
	 * check the value of fields of the schema objet.
	 */
	public void validate() throws ValidationException {

		// Checks run in the order id, name, creation time, and the first missing field decides the
		// message; empty strings pass, and description and refId are never checked.
		if (id == null) {
			throw new ValidationException("SemSiteFarm/Id: attribute is required!");
		}

		if (name == null) {
			throw new ValidationException("SemSiteFarm/Name: attribute is required!");
		}

		if (creationTime == null) {
			throw new ValidationException("SemSiteFarm/CreationTime: attribute is required!");
		}

	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {

		// Only ObsoleteItem sons are kept, and each one marks the object as not clean; any other
		// son is dropped and never becomes a child.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		// any other son object is ignored
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		//do nothing here.
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value;


			// Fields are assigned as each attribute is read, so if CreationTime is missing, id and
			// name have already been overwritten when the error is thrown.
			value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("SemSiteFarm/Id: attribute is required!");
			}
			id = value;

			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("SemSiteFarm/Name: attribute is required!");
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

			value = attris.getValue("CreationTime");
			if (value == null) {
				throw new ValidationException("SemSiteFarm/CreationTime: attribute is required!");
			}
			try {
				// Long.valueOf takes a plain decimal: "12" gives 12L, while "12.5" or "" throws
				// NumberFormatException, which the RuntimeException branch turns into a
				// ValidationException.
				creationTime = Long.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("SemSiteFarm/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("SemSiteFarm/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			}

			// read the unknown element and attribute from the xml source
			readElement(attris);

		} catch(RuntimeException e) {
			// Validation failures and parse failures alike leave as a SAXException that wraps the
			// original, which is the only exception type this parser callback may throw.
			throw new org.xml.sax.SAXException(e);
		} catch(Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/*
	 * Set the schema object to readOnly mode, so the object can't be changed by setXXX function.
	 */
	public void setReadonly() {
		// The item loop runs after the object itself is frozen, so none of its obsolete items
		// stays writable.
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}


	public void checkIntegrity() throws org.xml.sax.SAXException {
	}



	/*
	 * Import from a system dom element.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		//if the element is right for the schema object or not
		if (!"SemSiteFarm".equals(element.getNodeName())) {
			// Only an element named exactly "SemSiteFarm" is accepted; otherwise nothing is
			// changed.
			throw new ValidationException("SemSiteFarm: can't import element(" + element.getNodeName() + ")!");
		}

		String value;


		// Uses the same required and optional rules as initByAttributes, but errors come out as
		// ValidationException without a SAX wrapper.
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("SemSiteFarm/Id: attribute is required!");
		}
		this.id = value;

		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("SemSiteFarm/Name: attribute is required!");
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

		value = XMLHelper.getAttribute(element, "CreationTime");
		if (value == null) {
			throw new ValidationException("SemSiteFarm/CreationTime: attribute is required!");
		}
		try {
			this.creationTime = Long.valueOf(value);
		} catch(RuntimeException e) {
			throw new ValidationException("SemSiteFarm/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e) {
			throw new ValidationException("SemSiteFarm/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
		}




		// Each ObsoleteItem child must have DeletedI, while DeletedT is optional; items are added
		// one by one, so a bad later item leaves the earlier ones already attached.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI;

			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SemSiteFarm/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);


			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException(
							"SemSiteFarm/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage()
						);
				}
			}
			
			this.addObsoleteItem(obItem);
		}


		// read the unknown element and attribute from the element object
		readElement(element);

		// Marked not clean after a successful import, just as placeSonObject does for each item.
		setClean(false);
	}

	/*
	 * export the container to a system dom element.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		//do validate first.
		this.validate();

		// validate has already run, so the id, name and creation time checks always pass here;
		// only description and refId can really be left out.
		org.w3c.dom.Element element = doc.createElement("SemSiteFarm");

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

		//do export
		Vector v = this.getChildren();
		for(int i = 0; i < v.size(); i++) {
			// Every child must implement Transportable, or the cast throws ClassCastException.
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);

			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is written only when it is not -1, so an item whose value is -1 round-trips
			// without that attribute.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}

		// add all missing unknown element and attribute into the new object
		updateElement(element);

		return element;
	}



	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs;

			// Each attribute ends with a space that the trim at the write step removes. For
			// example, id "a", name "b" and creation time 5 give `<SemSiteFarm Id="a" Name="b"
			// CreationTime="5" NameSpace="schema" _i=… _v="…"` with no closing bracket yet. Text
			// fields pass through checkXMLContent; the namespace and the numbers do not.
			strAttrs = new StringBuffer("<SemSiteFarm ");
				if (id != null) {
				strAttrs.append("Id=\"")
						.append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
				if (name != null) {
				strAttrs.append("Name=\"")
						.append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
				if (description != null) {
				strAttrs.append("Description=\"")
						.append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
				if (refId != null) {
				strAttrs.append("RefId=\"")
						.append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			}
				if (creationTime != null) {
				strAttrs.append("CreationTime=\"")
						.append(creationTime.toString()).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"")
						.append(this.nameSpace).append("\" ");
			}

			// These four bookkeeping attributes are always written, even when the other fields are
			// absent.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");

			strAttrs.append("_v=\"").append(this.getV()).append("\" ");;

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			java.util.Vector v = this.getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();
			// The start tag is still open at this point; closed records whether '>' has been
			// written, so that the ending chosen at the close matches.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}


			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {


					// Metadata is written as a child element, so it forces the start tag to be
					// closed even when there are no children or items.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}


					// The checksum is always written and the owner only when non-null; neither
					// value is escaped.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}


			// With no children, no items and no metadata, the element closes itself with "/>";
			// otherwise an explicit end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SemSiteFarm>".getBytes("UTF-8"));
			}
		} catch(java.io.IOException e) {
			// Only the I/O message is kept; the original exception is not attached as the cause.
			throw new ValidationException(e.getMessage());
		}
	}

}
