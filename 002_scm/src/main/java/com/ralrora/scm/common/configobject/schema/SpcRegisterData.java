/*
 * Holds seven registration attributes and one required VersionInformation child, and moves them
 * between Java fields and XML in three ways: SAX parsing (initByAttributes for attributes,
 * placeSonObject for child objects), DOM import and export (importFromElement, exportToElement),
 * and streaming of UTF-8 markup (doSerialize). The child lives in children group 794, which the
 * constructor registers and getVersionInformation reads. Booleans travel as "1" or "0", and any
 * other text reads as false. Setters refuse changes once setReadonly has run and mark the object
 * dirty. Both export paths call validate first, so a missing required value stops output before
 * anything is written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class SpcRegisterData extends ConfigObject {
	private static final long serialVersionUID = 1L;
	
	/* Attribute sepmLocalSiteID
	 */
	private String sepmLocalSiteID;
	/* Attribute ProductInstanceID
	 */
	private String productInstanceID;
	/* Attribute TenantName
	 */
	private String tenantName;
	/* Attribute SpcCertificate
	 */
	private String spcCertificate;
	/* Attribute SpcServiceBaseURL
	 */
	private String spcServiceBaseURL;
	/* Attribute SysAdminRegistered
	 */
	private Boolean sysAdminRegistered;
	/* Attribute shouldEncode
	 */
	private Boolean shouldEncode;

	//Ctor
	public SpcRegisterData(){
		// Defaults to running init(); the boolean constructor can skip it.
		this(true);
	}

	//Ctor
	public SpcRegisterData(boolean needInit){
		nameSpace = "schema";

		if (needInit){
			init();
		}

		// Registers the slot for the VersionInformation child under key 794, outside the needInit
		// branch, so the slot exists even when init() is skipped. getVersionInformation and
		// checkIntegrity look up this key and depend on the entry existing.
		children.put(794, new ChildGroup(1,1));
	}

	public String getObjectTypeName(){
		return "SpcRegisterData";
	}

	/* Member sepmLocalSiteID{REQUIRED}{READWRITE}:sepmLocalSiteID */
	public String getsepmLocalSiteID(){
		return sepmLocalSiteID;
	}
	public void setsepmLocalSiteID(String value){
		// A read-only object rejects every setter with an Error rather than a checked exception,
		// so callers that catch only Exception will not trap it; setDirty runs before the field
		// changes.
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		sepmLocalSiteID = value;
	}

	/* Member ProductInstanceID{REQUIRED}{READWRITE}:ProductInstanceID */
	public String getProductInstanceID(){
		return productInstanceID;
	}
	public void setProductInstanceID(String value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		productInstanceID = value;
	}

	/* Member TenantName{REQUIRED}{READWRITE}:TenantName */
	public String getTenantName(){
		return tenantName;
	}
	public void setTenantName(String value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		tenantName = value;
	}

	/* Member SpcCertificate{REQUIRED}{READWRITE}:SpcCertificate */
	public String getSpcCertificate(){
		return spcCertificate;
	}
	public void setSpcCertificate(String value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		spcCertificate = value;
	}

	/* Member SpcServiceBaseURL{REQUIRED}{READWRITE}:SpcServiceBaseURL */
	public String getSpcServiceBaseURL(){
		return spcServiceBaseURL;
	}
	public void setSpcServiceBaseURL(String value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		spcServiceBaseURL = value;
	}

	/* Member SysAdminRegistered{REQUIRED}{READWRITE}:SysAdminRegistered, boolean */
	public Boolean getSysAdminRegistered(){
		return sysAdminRegistered;
	}
	public void setSysAdminRegistered(Boolean value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		sysAdminRegistered = value;
	}

	/* Member shouldEncode{OPTIONAL}{READWRITE}:shouldEncode, boolean */
	public Boolean getOptshouldEncode(){
		return shouldEncode;
	}
	public void setOptshouldEncode(Boolean value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		shouldEncode = value;
	}

	/* Member <VersionInformation>{REQUIRED}, [1,1] */
	public VersionInformation getVersionInformation(){
		ChildGroup childGroup = children.get(794);
		// The group is empty until a child has been set, so null here means no VersionInformation
		// yet; only index 0 is ever read.
		if (childGroup.size() > 0){
			return (VersionInformation)childGroup.get(0);
		}
		return null;
	}

	public void setVersionInformation(VersionInformation value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current child if there is one, rather than storing null; a
		// non-null value is handed to setChild.
		if (value == null){
			VersionInformation obj = getVersionInformation();
			if (obj != null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	public int getObjectType(){
		return 793;
	}

	/**
	 * Checks only for null, in declaration order, and throws on the first missing value; an empty
	 * string passes, and the optional shouldEncode is never checked. Example: with TenantName and
	 * SpcCertificate both null, the message names only TenantName.
	 */
	public void validate() throws ValidationException {
		//Check sepmLocalSiteID is required..
		if (sepmLocalSiteID == null){
			throw new ValidationException("SpcRegisterData/sepmLocalSiteID: attribute is required!");
		}
		//Check ProductInstanceID is required..
		if (productInstanceID == null){
			throw new ValidationException("SpcRegisterData/ProductInstanceID: attribute is required!");
		}
		//Check TenantName is required..
		if (tenantName == null){
			throw new ValidationException("SpcRegisterData/TenantName: attribute is required!");
		}
		//Check SpcCertificate is required..
		if (spcCertificate == null){
			throw new ValidationException("SpcRegisterData/SpcCertificate: attribute is required!");
		}
		//Check SpcServiceBaseURL is required..
		if (spcServiceBaseURL == null){
			throw new ValidationException("SpcRegisterData/SpcServiceBaseURL: attribute is required!");
		}
		//Check SysAdminRegistered is required..
		if (sysAdminRegistered == null){
			throw new ValidationException("SpcRegisterData/SysAdminRegistered: attribute is required!");
		}
		//Check VersionInformation is required..
		if (getVersionInformation() == null){
			throw new ValidationException("SpcRegisterData/VersionInformation: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items go to their own list instead of a child group; setClean(false) flags the
		// object as changed after each placement.
		if (sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		// Runtime and checked exceptions from the setter are wrapped in SAXException, so the
		// parser sees a single exception type; son objects of any other type fall through and are
		// ignored without error.
		if (sonObject instanceof VersionInformation){
		try{
			setVersionInformation((VersionInformation)sonObject);
			setClean(false);
		}catch (RuntimeException e1){
			throw new SAXException(e1);
		}catch (Exception e2){
			throw new SAXException(e2);
		}
			return;
		}

	}

	/**
	 * The element carries no text content, so character data is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	try{
		/* Member sepmLocalSiteID */
		String v = attris.getValue("sepmLocalSiteID");
		// Required attributes are read in the same order that validate checks them. The first
		// absent one aborts parsing, and fields assigned before it keep their new values.
		if (v == null){
	        throw new ValidationException("SpcRegisterData/sepmLocalSiteID: attribute is required!");
		}
		this.sepmLocalSiteID = v;
	
		/* Member ProductInstanceID */
		v = attris.getValue("ProductInstanceID");
		if (v == null){
	        throw new ValidationException("SpcRegisterData/ProductInstanceID: attribute is required!");
		}
		this.productInstanceID = v;
	
		/* Member TenantName */
		v = attris.getValue("TenantName");
		if (v == null){
	        throw new ValidationException("SpcRegisterData/TenantName: attribute is required!");
		}
		this.tenantName = v;
	
		/* Member SpcCertificate */
		v = attris.getValue("SpcCertificate");
		if (v == null){
	        throw new ValidationException("SpcRegisterData/SpcCertificate: attribute is required!");
		}
		this.spcCertificate = v;
	
		/* Member SpcServiceBaseURL */
		v = attris.getValue("SpcServiceBaseURL");
		if (v == null){
	        throw new ValidationException("SpcRegisterData/SpcServiceBaseURL: attribute is required!");
		}
		this.spcServiceBaseURL = v;
	
		/* Member SysAdminRegistered */
		v = attris.getValue("SysAdminRegistered");
		if (v == null){
	        throw new ValidationException("SpcRegisterData/SysAdminRegistered: attribute is required!");
		}
		// Only the exact text "1" means true. "0", "true" or "yes" all store false, and the field
		// is never left null once the attribute exists.
		this.sysAdminRegistered = "1".equals(v);

		/* Member shouldEncode */
		v = attris.getValue("shouldEncode");
		// shouldEncode stays null when the attribute is absent, so it is omitted again on output.
		if (v != null){
			this.shouldEncode = "1".equals(v);
		}
		readElement(attris);
	}catch (RuntimeException e1){
		// The ValidationException thrown by the checks above lands here too, so SAX callers always
		// get a SAXException with the original exception as its cause.
		throw new SAXException(e1);
	}catch (Exception e2){
		throw new SAXException(e2);
	}
	}

	public void setReadonly(){
		// Marks this object first, then the VersionInformation child and each obsolete item, so
		// setters on the whole subtree throw afterwards.
		super.setReadonly();
		if (getVersionInformation() != null){
			getVersionInformation().setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	// Succeeds whenever group 794 exists, whatever its size; any Throwable from the lookup becomes
	// a SAXException that names VersionInformation.
	try{
		/* Check VersionInformation....*/
		children.get(794).size();

	}catch(Throwable t2){
		throw new SAXException("SpcRegisterData: can't import element == VersionInformation!");
	}
	}

 
	public void importFromElement(Element element) throws ValidationException {
		//Name of element must be equaled to SpcRegisterData.
		if (!"SpcRegisterData".equals(element.getNodeName())){
			throw new ValidationException("SpcRegisterData: can't import element(" + element.getNodeName() + ")!");
		}
		//Import sepmLocalSiteID{REQUIRED}{READWRITE}...........
		String value = XMLHelper.getAttribute(element, "sepmLocalSiteID");

		// Attributes are written straight to the fields, bypassing the setters, so neither the
		// read-only check nor setDirty runs for them; setClean(false) at the end records the
		// change.
		if (value == null){
			throw new ValidationException("SpcRegisterData/sepmLocalSiteID: attribute is required!");
		}
		this.sepmLocalSiteID = value;

		//Import ProductInstanceID{REQUIRED}{READWRITE}...........
		value = XMLHelper.getAttribute(element, "ProductInstanceID");

		if (value == null){
			throw new ValidationException("SpcRegisterData/ProductInstanceID: attribute is required!");
		}
		this.productInstanceID = value;

		//Import TenantName{REQUIRED}{READWRITE}...........
		value = XMLHelper.getAttribute(element, "TenantName");

		if (value == null){
			throw new ValidationException("SpcRegisterData/TenantName: attribute is required!");
		}
		this.tenantName = value;

		//Import SpcCertificate{REQUIRED}{READWRITE}...........
		value = XMLHelper.getAttribute(element, "SpcCertificate");

		if (value == null){
			throw new ValidationException("SpcRegisterData/SpcCertificate: attribute is required!");
		}
		this.spcCertificate = value;

		//Import SpcServiceBaseURL{REQUIRED}{READWRITE}...........
		value = XMLHelper.getAttribute(element, "SpcServiceBaseURL");

		if (value == null){
			throw new ValidationException("SpcRegisterData/SpcServiceBaseURL: attribute is required!");
		}
		this.spcServiceBaseURL = value;

		//Import SysAdminRegistered{REQUIRED}{READWRITE}...........
		value = XMLHelper.getAttribute(element, "SysAdminRegistered");

		if (value == null){
			throw new ValidationException("SpcRegisterData/SysAdminRegistered: attribute is required!");
		}
		this.sysAdminRegistered = "1".equals(value);

		//Import shouldEncode{OPTIONAL}{READWRITE}...........
		value = XMLHelper.getAttribute(element, "shouldEncode");

		if (value != null){
			this.shouldEncode = "1".equals(value);
		}


		//Import children VersionInformation 1 {REQUIRED}..............
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "VersionInformation");
		// Exactly one VersionInformation child is accepted; zero or two both fail.
		if (v.size() != 1){
			throw new ValidationException("SpcRegisterData/VersionInformation: element is require!");
		}
		// The child is parsed into a fresh object before it is attached, so a failure inside its
		// import leaves the current child in place.
		VersionInformation versionInformationObj = new VersionInformation();

		versionInformationObj.importFromElement(v.get(0));
		this.setVersionInformation(versionInformationObj);

		//Import ObsoleteItems....................
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required on each obsolete item. DeletedT is optional but must parse as a
			// long: for example "abc" raises NumberFormatException, which is reported as a
			// ValidationException.
			if (deletedI == null){
				throw new ValidationException("SpcRegisterData/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex){
					throw new ValidationException("SpcRegisterData/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
			
				}
			
			}
			this.addObsoleteItem(obItem);
		}


		this.readElement(element);
		setClean(false);
	}

	/**
	 * Validation runs first, so the null guards below never skip a required attribute; only
	 * shouldEncode can really be absent.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		//Validate this object..
		this.validate();

		Element element = doc.createElement("SpcRegisterData");

		//Export sepmLocalSiteID
		if (this.sepmLocalSiteID != null){
			element.setAttribute("sepmLocalSiteID", sepmLocalSiteID);
		}

		//Export ProductInstanceID
		if (this.productInstanceID != null){
			element.setAttribute("ProductInstanceID", productInstanceID);
		}

		//Export TenantName
		if (this.tenantName != null){
			element.setAttribute("TenantName", tenantName);
		}

		//Export SpcCertificate
		if (this.spcCertificate != null){
			element.setAttribute("SpcCertificate", spcCertificate);
		}

		//Export SpcServiceBaseURL
		if (this.spcServiceBaseURL != null){
			element.setAttribute("SpcServiceBaseURL", spcServiceBaseURL);
		}

		//Export SysAdminRegistered
		if (this.sysAdminRegistered != null){
			element.setAttribute("SysAdminRegistered", sysAdminRegistered ? "1" : "0");
		}

		//Export shouldEncode
		if (shouldEncode != null){
			element.setAttribute("shouldEncode", shouldEncode ? "1" : "0");
		}

		// Child objects are appended before obsolete items, and each child builds its own element
		// through Transportable.
		Vector<?> v = getChildren();
		for (int i=0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());

			// A DeletedT of -1 is treated as no time, so the attribute is left out.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Streams without the Metadata element.
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			//Validate this object..
			this.validate();

			// Each attribute is followed by a space, and the trim before writing drops the last
			// one, so the start tag ends right after the final quote.
			StringBuffer strAttrs = new StringBuffer("<SpcRegisterData ");
			if (sepmLocalSiteID != null){
				// String values pass through AbstractSchema.checkXMLContent before they are
				// quoted; booleans, NameSpace and the _i, _t, _d, _v values are appended as they
				// are.
				strAttrs.append("sepmLocalSiteID=\"").append(AbstractSchema.checkXMLContent(sepmLocalSiteID)).append("\" ");
			}
			if (productInstanceID != null){
				strAttrs.append("ProductInstanceID=\"").append(AbstractSchema.checkXMLContent(productInstanceID)).append("\" ");
			}
			if (tenantName != null){
				strAttrs.append("TenantName=\"").append(AbstractSchema.checkXMLContent(tenantName)).append("\" ");
			}
			if (spcCertificate != null){
				strAttrs.append("SpcCertificate=\"").append(AbstractSchema.checkXMLContent(spcCertificate)).append("\" ");
			}
			if (spcServiceBaseURL != null){
				strAttrs.append("SpcServiceBaseURL=\"").append(AbstractSchema.checkXMLContent(spcServiceBaseURL)).append("\" ");
			}
			if (sysAdminRegistered != null){
				strAttrs.append("SysAdminRegistered=").append(sysAdminRegistered ? "\"1\" " : "\"0\" ");
			}
			if (shouldEncode != null){
				strAttrs.append("shouldEncode=").append(shouldEncode ? "\"1\" " : "\"0\" ");
			}
			// NameSpace is written only when it is not blank.
			if (nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether the start tag has been ended with '>', which decides between
			// a self-closing "/>" and a full closing tag. Example: with no children, no obsolete
			// items and no metadata the output ends as _v="..."/>.
			boolean closed = false;
			Vector<?> v = getChildren();

			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if (cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
			
				for (int i=0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written only on request and only when present, and it opens the start
			// tag if nothing else did.
			if (appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null){
					if (!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
	
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{	
				os_for_xml_generating.write("</SpcRegisterData>".getBytes("UTF-8"));
			}
		} catch (IOException ioe){
			// Only the IOException message is kept; the exception itself is not attached as a
			// cause.
			throw new ValidationException(ioe.getMessage());
		}
	
	}
}
