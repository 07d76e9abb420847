/*
 * Holds one WebContent configuration entry and converts it to and from XML. It has three required
 * string attributes (Id, Type, Url), two optional ones (Params, Header) and a list of
 * obsolete-item records. Input arrives either through SAX, with initByAttributes followed by
 * placeSonObject for each child, or through DOM with importFromElement; both write the fields
 * directly, so they skip the read-only check and dirty marking that the setters apply. Output is
 * either a DOM element (exportToElement) or bytes written straight to a stream (doSerialize). Both
 * output paths run validate first, so a missing required attribute stops output before this object
 * builds or writes anything.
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

public class WebContent extends ConfigObject {

	private static final long serialVersionUID = 1L;
	//attributes definition
	private String id;
	/**
	 * Id, Type and Url stay null until set or parsed; validate treats null as missing but accepts
	 * an empty string.
	 */
	private String type;
	private String url;
	/**
	 * Params and Header are optional: null means the attribute is left out of both XML outputs.
	 */
	private String params;
	private String header;


	//initialization function
	public WebContent() {
		// The no-argument form runs init; WebContent(false) skips init but still sets nameSpace,
		// which doSerialize writes as the NameSpace attribute.
		this(true);
	}
	public WebContent(boolean needInit) {
		nameSpace = "schema";
		if (needInit) this.init();
	}

	//property getter/setters
	//attr property
	public String getObjectTypeName(){
		return "WebContent";
	}
	public String getId(){
		return id;
	}
	public void setId(String value){
		// Each setter throws Error rather than an exception when the object is read-only, so
		// ordinary catch (Exception) blocks let it through; a writable object is marked dirty
		// before the field changes.
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		id = value;
	}
	public String getType(){
		return type;
	}
	public void setType(String value){
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		type = value;
	}
	public String getUrl(){
		return url;
	}
	public void setUrl(String value){
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		url = value;
	}
	//attr property
	public String getOptParams(){
		return params;
	}
	public void setOptParams(String value){
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		params = value;
	}
	//attr property
	public String getOptHeader(){
		return header;
	}
	public void setOptHeader(String value){
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		header = value;
	}

	public int getObjectType(){
		// Fixed type code, the same for every WebContent instance.
		return 812;
	}

	/**
	 * Checks only the three required attributes, in Id, Type, Url order, so the first null found
	 * decides the message; an empty string passes.
	 */
	public void validate() throws ValidationException {
		//XML attribute: Id
		//check required
		if (this.id == null) {
			throw new ValidationException("WebContent/Id: attribute is required!");
		}
		//XML attribute: Type
		//check required
		if (this.type == null) {
			throw new ValidationException("WebContent/Type: attribute is required!");
		}
		//XML attribute: Url
		//check required
		if (this.url == null) {
			throw new ValidationException("WebContent/Url: attribute is required!");
		}
	}

	//parse/import function
	//place sub node
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Only ObsoleteItem children are accepted; any other parsed child object falls through and
		// is dropped without error.
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException{
	}
	public void initByAttributes(Attributes attris) throws SAXException{
		// Required attributes are read in Id, Type, Url order and a missing one aborts; fields
		// assigned before that failure keep their new values. Both catch arms wrap the cause in
		// SAXException, including the ValidationException thrown here.
		try{
			//XML attribute: Id
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("WebContent/Id: attribute is required!");
			}
			this.id = value;
			//XML attribute: Type
			value = attris.getValue("Type");
			if (value == null) {
				throw new ValidationException("WebContent/Type: attribute is required!");
			}
			this.type = value;
			//XML attribute: Url
			value = attris.getValue("Url");
			if (value == null) {
				throw new ValidationException("WebContent/Url: attribute is required!");
			}
			this.url = value;
			//XML attribute: Params
			value = attris.getValue("Params");
			// An absent optional attribute leaves any existing value unchanged rather than
			// clearing it.
			if (value != null){
				this.params = value;
			}
			//XML attribute: Header
			value = attris.getValue("Header");
			if (value != null){
				this.header = value;
			}
			// readElement gets the same attribute set after the schema fields are filled.
			readElement(attris);
		}catch(RuntimeException re){
			throw new SAXException(re);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	public void setReadonly(){
		// Marks this object first, then each obsolete item, so the nested records also refuse
		// changes.
		super.setReadonly();
		//sub obsoleteItem
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {	
	}

	public void importFromElement(Element element) throws ValidationException{
		// The node name must match exactly; a prefixed or differently cased name is rejected.
		if(!"WebContent".equals(element.getNodeName())){
			throw new ValidationException("WebContent: can't import element("+element.getNodeName()+")!");
		}
		//XML attribute: Id
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("WebContent/Id: attribute is required!");
		}
		this.id = value;
		//XML attribute: Type
		value = XMLHelper.getAttribute(element, "Type");
		if (value == null) {
			throw new ValidationException("WebContent/Type: attribute is required!");
		}
		this.type = value;
		//XML attribute: Url
		value = XMLHelper.getAttribute(element, "Url");
		if (value == null) {
			throw new ValidationException("WebContent/Url: attribute is required!");
		}
		this.url = value;
		//XML attribute: Params
		value = XMLHelper.getAttribute(element, "Params");
		if (value != null){
			this.params = value;
		}
		//XML attribute: Header
		value = XMLHelper.getAttribute(element, "Header");
		if (value != null){
			this.header = value;
		}
		//sub obsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			// Each ObsoleteItem element needs DeletedI; DeletedT is optional and must parse as a
			// long, so "12" gives 12 while "12a" raises NumberFormatException, rethrown with the
			// parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null){
				throw new ValidationException("WebContent/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("WebContent/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		readElement(element);
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException{
		// After validate succeeds, Id, Type and Url are non-null, so only Params and Header can
		// actually be left off the element.
		this.validate();
		Element element = doc.createElement("WebContent");
		//XML attribute: Id
		if(this.id!=null){
			element.setAttribute("Id", this.id);
		}
		//XML attribute: Type
		if(this.type!=null){
			element.setAttribute("Type", this.type);
		}
		//XML attribute: Url
		if(this.url!=null){
			element.setAttribute("Url", this.url);
		}
		//XML attribute: Params
		if(this.params!=null){
			element.setAttribute("Params", this.params);
		}
		//XML attribute: Header
		if(this.header!=null){
			element.setAttribute("Header", this.header);
		}
		//other children
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}	
		//obsolete items
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time
			if(o.getDeletedT()!=-1L){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		//set schema specific attributes
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			this.validate();
			// Each attribute value is escaped through checkXMLContent and followed by a space;
			// trim removes the last space before the tag is ended.
			StringBuffer strAttrs = new StringBuffer("<WebContent ");
			if (this.id != null ) {
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			}
			if (this.type != null ) {
				strAttrs.append("Type=\"").append(AbstractSchema.checkXMLContent(this.type)).append("\" ");
			}
			if (this.url != null ) {
				strAttrs.append("Url=\"").append(AbstractSchema.checkXMLContent(this.url)).append("\" ");
			}
			if (this.params != null ) {
				strAttrs.append("Params=\"").append(AbstractSchema.checkXMLContent(this.params)).append("\" ");
			}
			if (this.header != null ) {
				strAttrs.append("Header=\"").append(AbstractSchema.checkXMLContent(this.header)).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The _i, _t, _d and _v attributes are written on every call, taken from getI, getT,
			// getD and getV.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			//get sub-nodes
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// closed records whether the start tag has already been ended with '>', and that
			// decides the final form. With no children, items or metadata the output is a single
			// self-closing tag such as <WebContent Id="a" Type="b" Url="c" ... />; otherwise it
			// ends with </WebContent>.
			if (cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//obsolete items
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}	
			}
			//metadata
			if(appendMetadata){
				// Metadata is written only when requested and present, after the children and
				// items; it ends the start tag itself if nothing else did.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			//close the node
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</WebContent>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures surface as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
