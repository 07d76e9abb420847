/*
 * Models a technical contact record with four optional string attributes: first name, last name,
 * email address and phone number. It fills them from SAX attributes or a DOM element, and writes
 * them back either as a DOM element or as UTF-8 XML streamed to an OutputStream. Setters refuse
 * changes on a read-only object and mark it dirty first. Imports only overwrite attributes that
 * are present. ObsoleteItem entries travel with the record in every direction. Both export paths
 * call validate() first, and that method accepts any state for this type.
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

public class IPLTechContactInfo extends ConfigObject{
	private static final long serialVersionUID = 1L;
	/**
	 * Each of the four fields may be null, meaning the attribute is absent; both export paths then
	 * skip it rather than writing an empty value.
	 */
	private String techContactFirstName; //TechContactFirstName Element Attribute of IPLTechContactInfo. DataType is String
	private String techContactLastName; //TechContactLastName Element Attribute of IPLTechContactInfo. DataType is String
	private String techContactEmailAddress; //TechContactEmailAddress Element Attribute of IPLTechContactInfo. DataType is String
	private String techContactPhoneNumber; //TechContactPhoneNumber Element Attribute of IPLTechContactInfo. DataType is String
	
	public IPLTechContactInfo() {
		this(true);
	}
	
	/**
	 * With needInit false, init() is skipped but nameSpace is still set; doSerialize writes it as
	 * the NameSpace attribute whenever it is not blank.
	 */
	public IPLTechContactInfo(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();
	}

	@Override
	public String getObjectTypeName() {
		return "IPLTechContactInfo";
	}
	
	public String getOptTechContactFirstName() {
		return techContactFirstName;
	}
	
	/**
	 * Each setter throws an Error, not a checked exception, on a read-only object; setDirty() runs
	 * before the assignment, so passing null or the same value still marks the object dirty.
	 */
	public void setOptTechContactFirstName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		techContactFirstName = value;
	}
	
	public String getOptTechContactLastName() {
		return techContactLastName;
	}
	
	public void setOptTechContactLastName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		techContactLastName = value;
	}
	
	public String getOptTechContactEmailAddress() {
		return techContactEmailAddress;
	}
	
	public void setOptTechContactEmailAddress(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		techContactEmailAddress = value;
	}
	
	public String getOptTechContactPhoneNumber() {
		return techContactPhoneNumber;
	}
	
	public void setOptTechContactPhoneNumber(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		techContactPhoneNumber = value;
	}
	
	@Override
	public int getObjectType() {
		return 22;
	}

	@Override
	public void validate() throws ValidationException {
		// no check for IPLTechContactInfo
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem sons are kept, and they also clear the clean flag; any other son
		// object is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
		// no content for IPLTechContactInfo
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("TechContactFirstName");
			// A missing attribute leaves the field's current value in place, so calling this on a
			// populated object merges values rather than resetting them.
			if (value != null) techContactFirstName = value;
			value = attris.getValue("TechContactLastName");
			if (value != null) techContactLastName = value;
			value = attris.getValue("TechContactEmailAddress");
			if (value != null) techContactEmailAddress = value;
			value = attris.getValue("TechContactPhoneNumber");
			if (value != null) techContactPhoneNumber = value;
			// readElement(attris) runs after the four fields are read; any exception, checked or
			// not, is rethrown as a SAXException wrapping it.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}


	@Override
	public void setReadonly() {
		super.setReadonly();
		// Read-only state is passed down to each held obsolete item; objects returned by
		// getChildren are not touched by this loop.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	@Override
	public void checkIntegrity() throws SAXException {
		//no check for IPLTechContactInfo
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly; for example an element named "TechContact" is rejected
		// with a ValidationException that includes that name.
		if (!"IPLTechContactInfo".equals(element.getNodeName())) {
			throw new ValidationException("IPLTechContactInfo: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;
		value = XMLHelper.getAttribute(element, "TechContactFirstName");
		if (value != null) techContactFirstName = value;
		value = XMLHelper.getAttribute(element, "TechContactLastName");
		if (value != null) techContactLastName = value;
		value = XMLHelper.getAttribute(element, "TechContactEmailAddress");
		if (value != null) techContactEmailAddress = value;
		value = XMLHelper.getAttribute(element, "TechContactPhoneNumber");
		if (value != null) techContactPhoneNumber = value;
		// Each ObsoleteItem child needs DeletedI, otherwise the import stops; DeletedT is optional
		// but must parse as a long, so "12x" fails with the NumberFormatException message
		// appended.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("IPLTechContactInfo/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("IPLTechContactInfo/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			// Nothing clears earlier obsolete items before this, so importing into an object that
			// already holds some adds to them.
			addObsoleteItem(obItem);
		}
		readElement(element);
		// Reached only if every earlier step succeeded; on a throw, fields assigned before the
		// failure keep their new values.
		setClean(false);
	}


	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("IPLTechContactInfo");
		if(techContactFirstName != null) { element.setAttribute("TechContactFirstName", techContactFirstName); } 
		if(techContactLastName != null) { element.setAttribute("TechContactLastName", techContactLastName); } 
		if(techContactEmailAddress != null) { element.setAttribute("TechContactEmailAddress", techContactEmailAddress); } 
		if(techContactPhoneNumber != null) { element.setAttribute("TechContactPhoneNumber", techContactPhoneNumber); } 
		//children
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//obsolete items
		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset deletion time and the attribute is left out; any other value,
			// including 0, is written in decimal.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement is applied last, after attributes and all child elements are in place.
		updateElement(element);
		return element;
	}


	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			//check require
			validate();
			//start gen 
			StringBuffer strAttrs = new StringBuffer("<IPLTechContactInfo ");
			// Field values pass through checkXMLContent before quoting, while nameSpace and the
			// _i/_t/_d/_v values are appended as they are.
			if(techContactFirstName != null) strAttrs.append("TechContactFirstName=\"").append(AbstractSchema.checkXMLContent(techContactFirstName)).append("\" ");
			if(techContactLastName != null) strAttrs.append("TechContactLastName=\"").append(AbstractSchema.checkXMLContent(techContactLastName)).append("\" ");
			if(techContactEmailAddress != null) strAttrs.append("TechContactEmailAddress=\"").append(AbstractSchema.checkXMLContent(techContactEmailAddress)).append("\" ");
			if(techContactPhoneNumber != null) strAttrs.append("TechContactPhoneNumber=\"").append(AbstractSchema.checkXMLContent(techContactPhoneNumber)).append("\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() drops the space after the last attribute, so the output reads `..._v="n"`
			// directly followed by '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			//children
			Vector<?> v = getChildren();
			int cNum = v.size();
			//obsolete items
			int oNum = getObsoleteItemCount();
			// The start tag is left unterminated until there is body to write; closed records
			// whether '>' has gone out and so chooses between "/>" and a full end tag.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			//metadata
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			//end gen
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</IPLTechContactInfo>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
