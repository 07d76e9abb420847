/*
 * Represents one cloud-enrollment record as a config object with a required Id, SepmDomainId and
 * Status plus an optional SepmSiteId, and moves it between memory and XML. A SAX parse fills it
 * through initByAttributes and placeSonObject, and a DOM read fills it through importFromElement.
 * It is written out either as a DOM element by exportToElement or as UTF-8 bytes by doSerialize.
 * Status is stored as an Integer code and crosses the XML boundary only as a name, through
 * getStatusValue and setStatusValue. Setters refuse changes once setReadonly has run, and
 * setReadonly also freezes the attached obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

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

public class EpmpCloudEnrollmentId extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Status codes stored in the status field; getStatusValue and setStatusValue translate 0, 1
	 * and 2 to and from the names used in XML.
	 */
	public static final Integer ENROLLED = 0;
	public static final Integer UNENROLLED = 1;
	public static final Integer UNENROLL_FAILED = 2;
	
	/**
	 * Required by validate, initByAttributes and importFromElement; doSerialize escapes it with
	 * checkXMLContent.
	 */
	private String id;	
	private String sepmDomainId;	
	private Integer status;	
	/**
	 * Optional: validate does not check it, and both export paths write it only when it is
	 * non-null.
	 */
	private String sepmSiteId;	

	public EpmpCloudEnrollmentId(){
		this(true);
	}
	
	/**
	 * Passing false skips init(); nameSpace is set either way, and doSerialize writes it as the
	 * NameSpace attribute.
	 */
	public EpmpCloudEnrollmentId(boolean needInit){
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}
	
	public String getObjectTypeName() { return "EpmpCloudEnrollmentId"; }
	
	public String getId() {
		return this.id ;
	}
	
	public void setId( String value )
	{
		// A read-only object throws an Error rather than a checked exception; otherwise the object
		// is marked dirty before the field changes.
		if (this.isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.setDirty();
		this.id = value;
	}
	
	public String getSepmDomainId() {
		return this.sepmDomainId ;
	}

	public void setSepmDomainId( String value )
	{
		if (this.isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.setDirty();
		this.sepmDomainId = value;
	}
	

	public Integer getStatus() {
		return this.status ;
		
	}
	
	/**
	 * Turns the stored code into its XML name, for example status 1 gives "UNENROLLED"; a null
	 * status gives null and any code outside 0..2 raises ValidationException.
	 */
	public String getStatusValue() throws ValidationException {
		if (this.status == null) { return null; }
		String s = null;
		switch (status.intValue()) {
			
			case 0:
				s = "ENROLLED";
				break;
			case 1:
				s = "UNENROLLED";
				break;
			case 2:
				s = " UNENROLL_FAILED";
				break;
			default:
				throw new ValidationException("EpmpCloudEnrollmentId/Status: invalid attribute value:" + this.status.intValue() + "!");
		}

		return s;
	}
	public void setStatus( Integer value )
	{
		if (this.isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.setDirty();
		this.status = value;
	}
	

	/**
	 * Any string not listed, including null, raises ValidationException and leaves status
	 * unchanged; the space-prefixed form is the one getStatusValue returns for code 2, so a value
	 * this class writes reads back as UNENROLL_FAILED.
	 */
	public void setStatusValue(String value) throws ValidationException {
		if (this.isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		if ("ENROLLED".equals(value)) { this.status = ENROLLED; }
		else if ("UNENROLLED".equals(value)) { this.status = UNENROLLED; }
		else if ("UNENROLL_FAILED".equals(value) || " UNENROLL_FAILED".equals(value)) { this.status = UNENROLL_FAILED; }
		else{ throw new ValidationException("EpmpCloudEnrollmentId/Status: invalid attribute value:" + value + "!"); }
	}
	
	public String getOptSepmSiteId() {
		return this.sepmSiteId ;
	}

	public void setOptSepmSiteId( String value )
	{
		if (this.isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		this.setDirty();
		this.sepmSiteId = value;
	}
	



	/**
	 * The array class keys its child group for these records with this same value.
	 */
	public int getObjectType() {
		return 814;
	}
	
	/**
	 * Checks run in this order, so the first missing required field decides the message;
	 * sepmSiteId is never checked.
	 */
	public void validate() throws ValidationException {
		if(id==null) {
			throw new ValidationException("EpmpCloudEnrollmentId/Id: attribute is required!");
		}
		if(sepmDomainId==null) {
			throw new ValidationException("EpmpCloudEnrollmentId/SepmDomainId: attribute is required!");
		}
		if(status==null) {
			throw new ValidationException("EpmpCloudEnrollmentId/Status: attribute is required!");
		}
		
	}
		


	/* init object info. */
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete items are kept; any other child object handed in during parsing is
		// silently ignored.
		if (sonObject instanceof ObsoleteItem) {
			ObsoleteItem item = (ObsoleteItem) sonObject;
			this.addObsoleteItem(item);
			this.setClean(false);
			return;
		}
		
	}
	
	public void putTextContent(String tContent) throws SAXException {
		
	}

	/**
	 * Fields are assigned directly, without the readonly check or setDirty of the setters, except
	 * Status, which goes through setStatusValue so that an unknown name fails; every exception,
	 * including ValidationException, comes out wrapped in a SAXException so that the SAX parse
	 * stops.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollmentId/Id: attribute is required!");
			}
			this.id = value;
			
			
			value = attris.getValue("SepmDomainId");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollmentId/SepmDomainId: attribute is required!");
			}
			this.sepmDomainId = value;
			
			
	
			value = attris.getValue("Status");
			if(value == null){
				throw new ValidationException("EpmpCloudEnrollmentId/Status: attribute is required!");
			}
			this.setStatusValue(value);
	
			// A missing SepmSiteId leaves the current value in place instead of clearing it.
			value = attris.getValue("SepmSiteId");
			if (value != null) {
					this.sepmSiteId = value;
			}
	
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	
	/*  operations on object */
	
	public void setReadonly() {
		// Propagates read-only mode to every attached obsolete item so that none of them can be
		// changed either.
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		return;
	}

	/* import / export XML */
	public void importFromElement(Element element) throws ValidationException{
		// Rejects any element not named EpmpCloudEnrollmentId before touching fields, so a wrong
		// element leaves the object unchanged.
		if (!"EpmpCloudEnrollmentId".equals(element.getNodeName())) {
			throw new ValidationException("EpmpCloudEnrollmentId: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) { throw new ValidationException("EpmpCloudEnrollmentId/Id: attribute is required!"); }
		this.id = value;

		value = XMLHelper.getAttribute(element, "SepmDomainId");
		if (value == null) { throw new ValidationException("EpmpCloudEnrollmentId/SepmDomainId: attribute is required!"); }
		this.sepmDomainId = value;

		// Read by name and converted through setStatusValue, so an attribute such as "ENROLLED"
		// becomes code 0.
		value = XMLHelper.getAttribute(element,	"Status");
		if (value == null) { throw new ValidationException("EpmpCloudEnrollmentId/Status: attribute is required!"); }
		this.setStatusValue(value);
		
		value = XMLHelper.getAttribute(element, "SepmSiteId");
		if (value != null) {
			this.sepmSiteId = value;
		}
		
		// Each ObsoleteItem child needs a DeletedI attribute; DeletedT is optional and must parse
		// as a long, so a value like "abc" raises NumberFormatException, which is reported as
		// ValidationException.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) { throw new ValidationException("EpmpCloudEnrollmentId/ObsoleteItem/DeletedI: element is require!"); }
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("EpmpCloudEnrollmentId/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
			
		this.readElement(element);

		// After the import the object is flagged as not clean.
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation comes first, so a missing Id, SepmDomainId or Status throws before any
		// element is created in doc.
		this.validate();
		
		Element element = doc.createElement("EpmpCloudEnrollmentId");

		if(id != null)
			element.setAttribute("Id", id);
		
		if(sepmDomainId != null)
			element.setAttribute("SepmDomainId", sepmDomainId);
		
		
		if(status != null)
			element.setAttribute("Status", this.getStatusValue());
		

		if(sepmSiteId != null)
			element.setAttribute("SepmSiteId", sepmSiteId);
		

		// Child objects are exported before obsolete items, and doSerialize uses the same order.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
				ObsoleteItem o = this.getObsoleteItem(i);
				Element e = doc.createElement("ObsoleteItem");
				e.setAttribute("DeletedI", o.getDeletedI());
				// DeletedT is written only when it differs from -1.
				if (o.getDeletedT() != -1) { e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); }
				element.appendChild(e);
			}

		this.updateElement(element);

		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag with all attributes, then the children, obsolete items and optional
	 * metadata, and closes with "/>" or an end tag depending on whether any content was written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<EpmpCloudEnrollmentId ");

			if(id != null)
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			
			if(sepmDomainId != null)
				strAttrs.append("SepmDomainId=\"").append(checkXMLContent(sepmDomainId)).append("\" ");
			
			if(status != null)
				strAttrs.append("Status=\"").append(this.getStatusValue()).append("\" ");
			
			if(sepmSiteId != null)
				strAttrs.append("SepmSiteId=\"").append(checkXMLContent(sepmSiteId)).append("\" ");
			
			// NameSpace is written only when it is non-blank; both constructors set it to
			// "schema".
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// Each attribute ends with a space, and trim removes the last one, so the open tag
			// ends cleanly before ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether ">" has already been written, so the tag is opened only once and the
			// right closing form is chosen at the end.
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			if ((cNum > 0) || (oNum > 0)) {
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

			// The metadata element counts as content: it forces ">" if nothing has opened the tag,
			// and it follows the children and obsolete items.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");

					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// For example, with no children, no obsolete items and no metadata the output is a
			// single self-closing element such as <EpmpCloudEnrollmentId Id="a" ... _v="1"/>.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</EpmpCloudEnrollmentId>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
