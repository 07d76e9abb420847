/*
 * Holds one schema config object: a required Id, optional Checksum, ProductType, RenewalURL and
 * Suspended attributes, required text content, and a list of ObsoleteItem children. It can be
 * filled from SAX, with initByAttributes for the attributes, putTextContent for the text and
 * placeSonObject for the children, or in one call from a DOM element with importFromElement. It
 * writes itself out either as a DOM element (exportToElement) or as UTF-8 XML bytes sent to an
 * OutputStream (doSerialize). Both writers call validate first, so nothing is produced unless Id
 * and content are set. Each setter throws an Error while isReadonly() is true and otherwise calls
 * setDirty before storing the value.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OverdeployedLicense extends ConfigObject{


	private static final long serialVersionUID = 1L;

	//attributes
	private String id;
	private String checksum;
	private String productType;
	private String renewalURL;
	/**
	 * A null value means the attribute was never given; it is then left out of both kinds of
	 * output, and getDefSuspended is not applied to it.
	 */
	private Boolean suspended;

	//required content
	private String content;
	

	/**
	 * Passes true, so init() runs as part of construction.
	 */
	public OverdeployedLicense(){
		this(true);
	}

	/**
	 * nameSpace is assigned before init(), and passing false skips init() entirely.
	 */
	public OverdeployedLicense(boolean needInit){
		super();
		nameSpace = "schema";
		if(needInit)
			init();
	}

	/**
	 * 
	 * @return This value can not be null.
	 */
	public String getObjectTypeName() {
		return "OverdeployedLicense";
	}

	/**
	 * 
	 * @return (required)
	 */
	public String getId() {
		return id;
	}

	public void setId(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		id = value;
	}

	/**
	 * 
	 * @return (optional)
	 */
	public String getOptChecksum() {
		return checksum;
	}

	public void setOptChecksum(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		checksum = value;
	}

	/**
	 * 
	 * @return (optional)
	 */
	public String getOptProductType() {
		return productType;
	}

	public void setOptProductType(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		productType = value;
	}

	/**
	 * 
	 * @return (optional)
	 */
	public String getOptRenewalURL() {
		return renewalURL;
	}

	public void setOptRenewalURL(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		renewalURL = value;
	}

	/**
	 * 
	 * @return default value of Suspended
	 */
	public Boolean getDefSuspended() {
		// Returns the constant FALSE whatever the field holds; getOptSuspended may still return
		// null.
		return Boolean.FALSE;
	}

	/**
	 * 
	 * @return (optional)
	 */
	public Boolean getOptSuspended() {
		return suspended;
	}

	public void setOptSuspended(Boolean value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		suspended = value;
	}

	/**
	 * Content of tag, this value can not be null
	 * @return (required)
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		content = value;
	}

	public int getObjectType() {
		return 15;
	}

	/**
	 * Checks only for null, so an empty Id or empty content passes.
	 */
	public void validate() throws ValidationException{
		//validate attribute
		if(id==null)
			throw new ValidationException("OverdeployedLicense/Id: attribute is required!");
		if(content == null)
			throw new ValidationException("OverdeployedLicense: content is required!");

	}


	/**
	 * The Id attribute must be present; if it is missing, the ValidationException is wrapped in a
	 * SAXException and neither the other attributes nor super.readElement are read.
	 */
	public void initByAttributes(Attributes attris)
	throws SAXException{
		try{
			String value = null;
			value = attris.getValue("Id");
			if(value!=null)
				id = value;
			else
				throw new ValidationException("OverdeployedLicense/Id: attribute is required!");

			value = attris.getValue("Checksum");
			if(value!=null){
				checksum = value;
			}

			value = attris.getValue("ProductType");
			if(value!=null){
				productType = value;
			}

			value = attris.getValue("RenewalURL");
			if(value!=null){
				renewalURL = value;
			}

			value = attris.getValue("Suspended");
			if(value!=null){
				// Only the exact string "1" gives true, so Suspended="true" or "yes" stores false,
				// not null.
				suspended = ("1".equals(value));
			}

			// The base class reads its own attributes only after the fields of this class have
			// been set.
			super.readElement(attris);
		}catch(RuntimeException exc){
			throw new SAXException(exc);
		}catch(Exception exc){
			throw new SAXException(exc);
		}
	}
	/**
	 * The readonly mark is also passed on to each ObsoleteItem already attached, so they cannot be
	 * changed either.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int k=0; k<this.getObsoleteItemCount(); k++){
			ObsoleteItem o = this.getObsoleteItem(k);
			o.setReadonly();
		}
	}

	public void checkIntegrity()
	throws SAXException{
	}

	/**
	 * Only ObsoleteItem children are kept; any other child object is dropped without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}else{
			//do nothing
		}
	}

	/**
	 * Unlike setContent, this makes no readonly check and does not call setDirty.
	 */
	public void putTextContent(String tContent)
	throws SAXException {
		content = tContent;
	}


	public void importFromElement(Element element)
	throws ValidationException{
		// The node name must match exactly, including case, or the import is refused before any
		// field is changed.
		if(!"OverdeployedLicense".equals(element.getNodeName()))
			throw new ValidationException(
					"OverdeployedLicense: can't import element("+element.getNodeName()+")!");

		String value = null;
		value = XMLHelper.getAttribute(element, "Id");
		if(value != null){
			id = value;
		}else
			throw new ValidationException(
					"OverdeployedLicense/Id: attribute is required!");

		value = XMLHelper.getAttribute(element, "Checksum");
		if(value != null){
			checksum = value;
		}

		value = XMLHelper.getAttribute(element, "ProductType");
		if(value != null){
			productType = value;
		}

		value = XMLHelper.getAttribute(element, "RenewalURL");
		if(value != null){
			renewalURL = value;
		}

		value = XMLHelper.getAttribute(element, "Suspended");
		if(value != null){
			suspended = "1".equals(value);
		}


		// Content is taken from the CDATA section via XMLHelper; a null result rejects the
		// element, after the attributes above have already been stored.
		content = XMLHelper.getCDATASection(element);
		if(content == null)
			throw new ValidationException("OverdeployedLicense: content is require!");


		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++){
			Element e = (Element)obsoleteItems.get(i);

			// Each ObsoleteItem element must have DeletedI; DeletedT is optional and must parse as
			// a long, so DeletedT="12x" fails with a ValidationException that carries the parser's
			// message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI != null){
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if(deletedT!=null){
					try{
						obItem.setDeletedT(Long.parseLong(deletedT));
					}catch(Exception ex){
						throw new ValidationException(
								"OverdeployedLicense/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}
				}
				this.addObsoleteItem(obItem);
			}else
				throw new ValidationException(
						"OverdeployedLicense/ObsoleteItem/DeletedI: element is require!");
		}

		// After the base class reads its part, the object is marked not clean.
		super.readElement(element);
		setClean(false);
	}


	public Element exportToElement(Document doc)
	throws ValidationException{
		// Validation comes first, so an invalid object throws before any node is created in doc.
		validate();
		Element element = doc.createElement("OverdeployedLicense");

		if(id != null)
			element.setAttribute("Id", id);
		if(checksum != null)
			element.setAttribute("Checksum", checksum);
		if(productType != null)
			element.setAttribute("ProductType", productType);
		if(renewalURL != null)
			element.setAttribute("RenewalURL", renewalURL);

		if(suspended != null)
			element.setAttribute("Suspended", (suspended)?"1":"0");


		if(content != null){
			Node cs = doc.createCDATASection(content);
			element.appendChild(cs);
		}


		// Generic children are appended first and obsolete items after them, so this order is kept
		// in the output.
		Vector v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0; i<this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so the attribute is simply absent.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException{
		// Metadata is never appended by this overload.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
	throws ValidationException{
		try{

			validate();
			StringBuffer strAttrs = new StringBuffer("<OverdeployedLicense ");
			if(id!=null)
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			if(checksum!=null)
				strAttrs.append("Checksum=\"").append(checkXMLContent(checksum)).append("\" ");
			if(productType!=null)
				strAttrs.append("ProductType=\"").append(checkXMLContent(productType)).append("\" ");
			if(renewalURL!=null)
				strAttrs.append("RenewalURL=\"").append(checkXMLContent(renewalURL)).append("\" ");
			if(suspended!=null)
				strAttrs.append("Suspended=").append((suspended?"\"1\" ":"\"0\" "));

			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// The four base-class values _i, _t, _d and _v are always written, whatever their
			// values.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim removes the trailing space left by the last attribute, so the tag ends directly
			// with '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


			StringBuffer strSimple = new StringBuffer(">");
			// With content present, the CDATA section and the closing tag are written here and the
			// method returns, so nothing after this block is written.
			if(content != null){
				strSimple.append("<![CDATA[").append(content).append("]]>");
				strSimple.append("</OverdeployedLicense>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}

			// closed records whether the start tag's '>' has been written, which decides whether
			// the element ends with '/>' or with a full end tag.
			boolean closed = false;	
			Vector v = this.getChildren();
			int cNum = v.size();	
			int oNum = this.getObsoleteItemCount();
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i=0; i<this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// A Metadata element is written only when the caller asks for it and
			// getMetadataAttributes returns a non-null value; its Owner attribute is left out when
			// it is null.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");

					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</OverdeployedLicense>".getBytes("UTF-8"));
		}catch(IOException e){
			// Write failures reach the caller as a ValidationException that carries only the
			// IOException message.
			throw new ValidationException(e.getMessage());
		}
	}

}
