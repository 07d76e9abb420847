/*
 * Holds a contact person's name, email and phone plus a company name and address as twelve
 * optional string attributes of one configuration object. It reads them from SAX attributes
 * (initByAttributes) or a DOM element (importFromElement), and writes them back to a DOM element
 * (exportToElement) or as streamed UTF-8 XML (doSerialize). A null field means the attribute is
 * absent, and it is left out on output. ObsoleteItem records, each with a required DeletedI and an
 * optional numeric DeletedT, travel as child entries next to the regular children. Once the object
 * is made readonly, setters throw, and setReadonly passes the flag on to each obsolete item.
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

public class IPLCompanyContactInfo extends ConfigObject 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each field maps to the XML attribute of the same name with a capital first letter, for
	 * example companyInfoCity to CompanyInfoCity; null means the attribute is absent.
	 */
	private String contactFirstName;
	private String contactLastName;
	private String contactEmailAddress;
	private String contactPhoneNumber;
	private String companyName;
	private String companyInfoAddress1;
	private String companyInfoAddress2;
	private String companyInfoAddress3;
	private String companyInfoCountry;
	private String companyInfoState;
	private String companyInfoCity;
	private String companyInfoPostalCode;

	public IPLCompanyContactInfo() {
		this(true);
	}

	/**
	 * Passing false skips init(); the no-argument constructor passes true. The nameSpace value set
	 * here is emitted as the NameSpace attribute only by doSerialize, not by exportToElement.
	 */
	public IPLCompanyContactInfo(boolean needInit) {
		super();
		nameSpace ="schema";
		if(needInit){
			init();
		}
	}

	/**
	 * Matches the element name that importFromElement requires and that both export paths write.
	 */
	public String getObjectTypeName() {
		return "IPLCompanyContactInfo";
	}

	public String getOptContactFirstName() {
		return contactFirstName;
	}

	/**
	 * The readonly check throws an Error rather than a checked exception, so callers that catch
	 * only Exception will not intercept it; every setter below follows this same pattern.
	 */
	public void setOptContactFirstName(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		// The object is marked dirty before the assignment and regardless of whether the value
		// actually changes; setting the same string again still dirties it.
		setDirty();
		contactFirstName = value;
	}

	public String getOptContactLastName() {
		return contactLastName;
	}

	public void setOptContactLastName(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		contactLastName = value;
	}

	public String getOptContactEmailAddress() {
		return contactEmailAddress;
	}

	public void setOptContactEmailAddress(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		contactEmailAddress = value;
	}

	public String getOptContactPhoneNumber() {
		return contactPhoneNumber;
	}

	public void setOptContactPhoneNumber(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		contactPhoneNumber = value;
	}

	public String getOptCompanyName() {
		return companyName;
	}

	public void setOptCompanyName(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		companyName = value;
	}

	public String getOptCompanyInfoAddress1() {
		return companyInfoAddress1;
	}

	public void setOptCompanyInfoAddress1(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		companyInfoAddress1 = value;
	}

	public String getOptCompanyInfoAddress2() {
		return companyInfoAddress2;
	}

	public void setOptCompanyInfoAddress2(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		companyInfoAddress2 = value;
	}

	public String getOptCompanyInfoAddress3() {
		return companyInfoAddress3;
	}

	public void setOptCompanyInfoAddress3(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		companyInfoAddress3 = value;
	}

	public String getOptCompanyInfoCountry() {
		return companyInfoCountry;
	}

	public void setOptCompanyInfoCountry(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		companyInfoCountry = value;
	}

	public String getOptCompanyInfoState() {
		return companyInfoState;
	}

	public void setOptCompanyInfoState(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		companyInfoState = value;
	}

	public String getOptCompanyInfoCity() {
		return companyInfoCity;
	}

	public void setOptCompanyInfoCity(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		companyInfoCity = value;
	}

	public String getOptCompanyInfoPostalCode() {
		return companyInfoPostalCode;
	}

	public void setOptCompanyInfoPostalCode(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}else{
			;
		}
		setDirty();
		companyInfoPostalCode = value;
	}

	public int getObjectType() {
		return 0x15;
	}

	/**
	 * Has an empty body and throws nothing, so the validate() calls at the start of
	 * exportToElement and doSerialize never stop an export.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Only ObsoleteItem children are taken during SAX parsing; a sonObject of any other type
	 * returns without being stored or reported.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
			if(sonObject instanceof ObsoleteItem){
				addObsoleteItem((ObsoleteItem)sonObject);
				// Marks the object as not clean after an obsolete item is attached during parsing.
				setClean(false);
				return;
			}
	}

	/**
	 * Text content between the tags is discarded; all data of this object lives in attributes and
	 * child elements.
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * An attribute missing from attris leaves the field at its current value rather than clearing
	 * it. Fields are assigned directly instead of through the setters, so no readonly check or
	 * dirty marking happens here.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = null;
			value = attris.getValue("ContactFirstName");
			if(value!=null){
				contactFirstName = value;
			}else{
				;
			}
			value = attris.getValue("ContactLastName");
			if(value!=null){
				contactLastName = value;
			}else{
				;
			}
			value = attris.getValue("ContactEmailAddress");
			if(value!=null){
				contactEmailAddress = value;
			}else{
				;
			}
			value = attris.getValue("ContactPhoneNumber");
			if(value!=null){
				contactPhoneNumber = value;
			}else{
				;
			}
			value = attris.getValue("CompanyName");
			if(value!=null){
				companyName = value;
			}else{
				;
			}
			value = attris.getValue("CompanyInfoAddress1");
			if(value!=null){
				companyInfoAddress1 = value;
			}else{
				;
			}
			value = attris.getValue("CompanyInfoAddress2");
			if(value!=null){
				companyInfoAddress2 = value;
			}else{
				;
			}
			value = attris.getValue("CompanyInfoAddress3");
			if(value!=null){
				companyInfoAddress3 = value;
			}else{
				;
			}
			value = attris.getValue("CompanyInfoCountry");
			if(value!=null){
				companyInfoCountry = value;
			}else{
				;
			}
			value = attris.getValue("CompanyInfoState");
			if(value!=null){
				companyInfoState = value;
			}else{
				;
			}
			value = attris.getValue("CompanyInfoCity");
			if(value!=null){
				companyInfoCity = value;
			}else{
				;
			}
			value = attris.getValue("CompanyInfoPostalCode");
			if(value!=null){
				companyInfoPostalCode = value;
			}else{
				;
			}
			// Base-class attributes are read after this class's own twelve attributes.
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Only the obsolete items are visited here; the entries returned by getChildren are not made
	 * readonly by this method.
	 */
	public void setReadonly() {
		super.setReadonly();
		{
			for(int i=0;i<getObsoleteItemCount();i++){
				ObsoleteItem o = getObsoleteItem(i);
				o.setReadonly();
			}
		}
	}

	public void checkIntegrity() throws SAXException {
			}

	/**
	 * Rejects any element whose node name is not IPLCompanyContactInfo. As with the SAX path,
	 * absent attributes keep the existing field values, and fields bypass the setters.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"IPLCompanyContactInfo".equals(element.getNodeName())){
			throw new ValidationException("IPLCompanyContactInfo: can't import element("+element.getNodeName()+")!");
		}else{
			;
		}
		String value = null;
		value = XMLHelper.getAttribute(element, "ContactFirstName");
		if(value!=null){
			contactFirstName = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "ContactLastName");
		if(value!=null){
			contactLastName = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "ContactEmailAddress");
		if(value!=null){
			contactEmailAddress = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "ContactPhoneNumber");
		if(value!=null){
			contactPhoneNumber = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "CompanyName");
		if(value!=null){
			companyName = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "CompanyInfoAddress1");
		if(value!=null){
			companyInfoAddress1 = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "CompanyInfoAddress2");
		if(value!=null){
			companyInfoAddress2 = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "CompanyInfoAddress3");
		if(value!=null){
			companyInfoAddress3 = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "CompanyInfoCountry");
		if(value!=null){
			companyInfoCountry = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "CompanyInfoState");
		if(value!=null){
			companyInfoState = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "CompanyInfoCity");
		if(value!=null){
			companyInfoCity = value;
		}else{
			;
		}
		value = XMLHelper.getAttribute(element, "CompanyInfoPostalCode");
		if(value!=null){
			companyInfoPostalCode = value;
		}else{
			;
		}
		//handle childrens.
		{		
			ObsoleteItem obItem = null;
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for(int i=0;i<obsoleteItems.size();i++){
				Element e = obsoleteItems.get(i);
				// DeletedI is required. For example, an ObsoleteItem element with only
				// DeletedT="5" throws before any item is built, and items from earlier loop passes
				// have already been added.
				value = XMLHelper.getAttribute(e, "DeletedI");
				if(value == null){
					throw new ValidationException("IPLCompanyContactInfo/ObsoleteItem/DeletedI: element is require!");
				}else{
					obItem = new ObsoleteItem(value);
				}
				value = XMLHelper.getAttribute(e, "DeletedT");
				if(value != null){
					try{
						// DeletedT must parse as a long. A value such as "abc" raises
						// NumberFormatException, which is rethrown as ValidationException with the
						// parser's message appended.
						obItem.setDeletedT(Long.parseLong(value));
					}catch(Exception ex){
						throw new ValidationException("IPLCompanyContactInfo/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}
				}else{
					;
				}
				addObsoleteItem(obItem);
			}
		}
		// readElement handles the base-class part after the fields and obsolete items are loaded,
		// and the object is then flagged as not clean.
		readElement(element);
		setClean(false);
	}

	/**
	 * Writes each non-null field as an attribute, then each child's own exported element, then one
	 * ObsoleteItem element per obsolete item, and lets updateElement add the base-class data last.
	 * No NameSpace attribute is written on this path.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("IPLCompanyContactInfo");
		if(contactFirstName != null){
			element.setAttribute("ContactFirstName", contactFirstName);
		}else{
			;
		}
		if(contactLastName != null){
			element.setAttribute("ContactLastName", contactLastName);
		}else{
			;
		}
		if(contactEmailAddress != null){
			element.setAttribute("ContactEmailAddress", contactEmailAddress);
		}else{
			;
		}
		if(contactPhoneNumber != null){
			element.setAttribute("ContactPhoneNumber", contactPhoneNumber);
		}else{
			;
		}
		if(companyName != null){
			element.setAttribute("CompanyName", companyName);
		}else{
			;
		}
		if(companyInfoAddress1 != null){
			element.setAttribute("CompanyInfoAddress1", companyInfoAddress1);
		}else{
			;
		}
		if(companyInfoAddress2 != null){
			element.setAttribute("CompanyInfoAddress2", companyInfoAddress2);
		}else{
			;
		}
		if(companyInfoAddress3 != null){
			element.setAttribute("CompanyInfoAddress3", companyInfoAddress3);
		}else{
			;
		}
		if(companyInfoCountry != null){
			element.setAttribute("CompanyInfoCountry", companyInfoCountry);
		}else{
			;
		}
		if(companyInfoState != null){
			element.setAttribute("CompanyInfoState", companyInfoState);
		}else{
			;
		}
		if(companyInfoCity != null){
			element.setAttribute("CompanyInfoCity", companyInfoCity);
		}else{
			;
		}
		if(companyInfoPostalCode != null){
			element.setAttribute("CompanyInfoPostalCode", companyInfoPostalCode);
		}else{
			;
		}
		//handle children.
		{
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			// Every child is cast to Transportable; a child that does not implement it throws
			// ClassCastException at this line.
			Transportable t = (Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		}
		{
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means unset and leaves the attribute out; a DeletedT of 1000 is
			// written as DeletedT="1000".
			if(o.getDeletedT()!=-1L){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}else{
				;
			}
			element.appendChild(e);
		}
		}
		updateElement(element);
		
		return element;
	}

	/**
	 * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Builds the start tag in a buffer and writes it before any child, so the stream receives the
	 * parent's opening before the children's XML. Field values pass through checkXMLContent.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
	throws ValidationException {
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<IPLCompanyContactInfo ");
			if(contactFirstName != null){
				strAttrs.append("ContactFirstName=\"").append(AbstractSchema.checkXMLContent(contactFirstName)).append("\" ");
			}else{
				;
			}
			if(contactLastName != null){
				strAttrs.append("ContactLastName=\"").append(AbstractSchema.checkXMLContent(contactLastName)).append("\" ");
			}else{
				;
			}
			if(contactEmailAddress != null){
				strAttrs.append("ContactEmailAddress=\"").append(AbstractSchema.checkXMLContent(contactEmailAddress)).append("\" ");
			}else{
				;
			}
			if(contactPhoneNumber != null){
				strAttrs.append("ContactPhoneNumber=\"").append(AbstractSchema.checkXMLContent(contactPhoneNumber)).append("\" ");
			}else{
				;
			}
			if(companyName != null){
				strAttrs.append("CompanyName=\"").append(AbstractSchema.checkXMLContent(companyName)).append("\" ");
			}else{
				;
			}
			if(companyInfoAddress1 != null){
				strAttrs.append("CompanyInfoAddress1=\"").append(AbstractSchema.checkXMLContent(companyInfoAddress1)).append("\" ");
			}else{
				;
			}
			if(companyInfoAddress2 != null){
				strAttrs.append("CompanyInfoAddress2=\"").append(AbstractSchema.checkXMLContent(companyInfoAddress2)).append("\" ");
			}else{
				;
			}
			if(companyInfoAddress3 != null){
				strAttrs.append("CompanyInfoAddress3=\"").append(AbstractSchema.checkXMLContent(companyInfoAddress3)).append("\" ");
			}else{
				;
			}
			if(companyInfoCountry != null){
				strAttrs.append("CompanyInfoCountry=\"").append(AbstractSchema.checkXMLContent(companyInfoCountry)).append("\" ");
			}else{
				;
			}
			if(companyInfoState != null){
				strAttrs.append("CompanyInfoState=\"").append(AbstractSchema.checkXMLContent(companyInfoState)).append("\" ");
			}else{
				;
			}
			if(companyInfoCity != null){
				strAttrs.append("CompanyInfoCity=\"").append(AbstractSchema.checkXMLContent(companyInfoCity)).append("\" ");
			}else{
				;
			}
			if(companyInfoPostalCode != null){
				strAttrs.append("CompanyInfoPostalCode=\"").append(AbstractSchema.checkXMLContent(companyInfoPostalCode)).append("\" ");
			}else{
				;
			}
			// A blank nameSpace such as "  " is skipped; otherwise it is written without passing
			// through checkXMLContent.
			if(nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}else{
				;
			}
			// The four base values _i, _t, _d and _v are written unconditionally, whatever the
			// field contents.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Trimming removes the trailing space left by the last append, so the tag ends
			// directly after _v="..." and is ready for '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether '>' has been written; it decides between a self-closing tag and a
			// separate closing tag at the end.
			boolean closed = false;
			//handle children.
			{
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is opened if there are regular children or obsolete items. With 0 children
			// and 2 obsolete items, '>' is written here, the loop below adds two items, and the
			// element ends with </IPLCompanyContactInfo>.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)(v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
			}
			}
			{
			for(int i=0;i<getObsoleteItemCount();i++){
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
			}
			// Metadata is written only when requested and available, after all children and
			// obsolete items. It opens the tag itself if nothing else has. The attribute name
			// ChechSum is written exactly as spelled, so readers must match it.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}else{
						;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}else{
						;
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}else{
					;
				}
			}else{
				;
			}
			// With no children, no obsolete items and no metadata written, the output is a single
			// self-closing element, for example <IPLCompanyContactInfo NameSpace="schema" _i="..."
			// _t="..." _d="..." _v="..."/>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</IPLCompanyContactInfo>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException's message is carried into the ValidationException; the original
			// exception object is not attached.
			throw new ValidationException(e.getMessage());
		}
	}

}
