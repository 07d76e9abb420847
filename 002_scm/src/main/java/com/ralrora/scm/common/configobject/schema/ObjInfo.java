/*
 * Holds one schema record with a required Id, optional Name, Description, Checksum, RefId and
 * Disable, and a list of obsolete items. It converts the record between three forms: SAX
 * attributes and son objects during parsing, a DOM Element through importFromElement and
 * exportToElement, and UTF-8 XML bytes written by doSerialize. Every setter refuses changes once
 * setReadonly has run, and setReadonly also locks each obsolete item. Both export paths call
 * validate first, so Id must be set, and both write inherited children before obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class ObjInfo extends TopLevelObject{
	private static final long serialVersionUID=1L;
	private String id;	// 'xs:string'. required
	private String name;	// 'xs:string'. optional
	private String description;	// 'xs:string'. optional
	private String checksum;	// 'xs:string'. optional
	private String refId;	// 'xs:string'. optional
	private Boolean disable;	// 'xs:boolean'. optional
	public ObjInfo(){
		this(true);
	}
	
	/**
	 * With needInit false the inherited init() is skipped. nameSpace is set either way, and
	 * doSerialize later writes it as the NameSpace attribute when it is not blank.
	 */
	public ObjInfo(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName(){
		return "ObjInfo";
	}
	
	public String getId(){
		return id;
	}
	
	/**
	 * Like every setter here, a read-only object throws an Error rather than a checked exception.
	 * setDirty runs before the field changes, and null is accepted and simply clears the value.
	 */
	public void setId(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		id=value;
	}
	
	public String getOptName(){
		return name;
	}
	
	public void setOptName(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		name=value;
	}
	
	public String getOptDescription(){
		return description;
	}
	
	public void setOptDescription(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		description=value;
	}
	
	public String getOptChecksum(){
		return checksum;
	}
	
	public void setOptChecksum(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		checksum=value;
	}
	
	public String getOptRefId(){
		return refId;
	}
	
	public void setOptRefId(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		refId=value;
	}
	
	/**
	 * This is the default for an absent Disable. getOptDisable still returns null in that case, so
	 * callers that want the effective value must fall back to this method themselves.
	 */
	public Boolean getDefDisable(){
		return Boolean.FALSE;
	}
	
	public Boolean getOptDisable(){
		return disable;
	}
	
	public void setOptDisable(Boolean value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		disable=value;
	}
	
	/**
	 * Fixed type code; ObjReference returns 3, so the two classes can be told apart by this value.
	 */
	public int getObjectType() {
		return 4;
	}
	
	/**
	 * Only Id is checked. Every optional attribute may stay null, and it is then left out of both
	 * export forms.
	 */
	public void validate() throws ValidationException{
		if(this.id==null){
			throw new ValidationException("ObjInfo/Id: attribute is required!");
		}
		
	}
	/**
	 * Only ObsoleteItem son objects are kept, and they mark the object as changed; a son of any
	 * other type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}
	
	/**
	 * ObjInfo carries no text content, so character data inside the element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * A missing Id stops parsing before any optional attribute is read. Fields whose attribute is
	 * absent keep their current values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("Id");
			if(value==null){
				throw new ValidationException("ObjInfo/Id: attribute is required!");
			}else{
				this.id=value;
			}

			value = attris.getValue("Name");
			if(value!=null){
				this.name=value;
			}

			value = attris.getValue("Description");
			if(value!=null){
				this.description=value;
			}

			value = attris.getValue("Checksum");
			if(value!=null){
				this.checksum=value;
			}

			value = attris.getValue("RefId");
			if(value!=null){
				this.refId=value;
			}

			value = attris.getValue("Disable");
			if(value!=null){
				// Only the exact string "1" gives true. Any other present value, including "true",
				// gives false, so Disable="true" sets disable to FALSE.
				this.disable="1".equals(value);
			}
			readElement(attris);
		}catch(RuntimeException e){
			// Both branches wrap the failure, including the ValidationException for a missing Id,
			// in a SAXException, so the parser sees one exception type.
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Calls setReadonly on each obsolete item as well, so the lock covers them and not just this
	 * object's fields.
	 */
	public void setReadonly(){
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}


	public void checkIntegrity() throws SAXException {
	}
	/**
	 * The element name must be exactly "ObjInfo". As with initByAttributes, absent optional
	 * attributes leave the current field values unchanged rather than clearing them.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"ObjInfo".equals(element.getNodeName())){
			throw new ValidationException("ObjInfo: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Id");
		if(value!=null){
			this.id=value;
		}else{
			throw new ValidationException("ObjInfo/Id: attribute is required!");
		}
		
		value = XMLHelper.getAttribute(element, "Name");
		if(value!=null){
			this.name=value;
		}
		
		value = XMLHelper.getAttribute(element, "Description");
		if(value!=null){
			this.description=value;
		}
		
		value = XMLHelper.getAttribute(element, "Checksum");
		if(value!=null){
			this.checksum=value;
		}
		
		value = XMLHelper.getAttribute(element, "RefId");
		if(value!=null){
			this.refId=value;
		}
		
		value = XMLHelper.getAttribute(element, "Disable");
		if(value!=null){
			this.disable="1".equals(value);
		}
		
		// Each ObsoleteItem child needs DeletedI. DeletedT is optional but must parse as a long,
		// so DeletedT="12x" raises a ValidationException carrying the parser's message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null){
				throw new ValidationException("ObjInfo/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("ObjInfo/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the object as changed after the import, as placeSonObject does for a parsed item.
		setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		// Runs before the element is created, so a missing Id throws and nothing is built.
		validate();
		Element element = doc.createElement("ObjInfo");
		if(this.id!=null){
			element.setAttribute("Id", this.id);
		}
		if(this.name!=null){
			element.setAttribute("Name", this.name);
		}
		if(this.description!=null){
			element.setAttribute("Description", this.description);
		}
		if(this.checksum!=null){
			element.setAttribute("Checksum", this.checksum);
		}
		if(this.refId!=null){
			element.setAttribute("RefId", this.refId);
		}
		if(this.disable!=null){
			// Written as "1" or "0", which importFromElement reads back to the same Boolean.
			element.setAttribute("Disable", disable.booleanValue()?"1":"0");
		}
		// Each child must implement Transportable, or the cast fails. Children are exported before
		// obsolete items.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//obsolete items
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 marks an unset time, and the attribute is then left out.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// Applied last, after all children and obsolete items are appended.
		updateElement(element);
		return element;
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Writes the element without the Metadata child.
		doSerialize(os_for_xml_generating, false);
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			// Each attribute ends with a space, and trim removes the last one, so the start tag is
			// written without a trailing space. String field values pass through checkXMLContent
			// before being written.
			StringBuffer strAttrs = new StringBuffer("<ObjInfo ");
			if(this.id!=null){
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			}
			if(this.name!=null){
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if(this.description!=null){
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			if(this.checksum!=null){
				strAttrs.append("Checksum=\"").append(AbstractSchema.checkXMLContent(this.checksum)).append("\" ");
			}
			if(this.refId!=null){
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			}
			if(this.disable!=null){
				strAttrs.append("Disable=").append(disable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has ended the start tag, and it decides between the
			// self-closing "/>" and "</ObjInfo>". For example, with no children, no obsolete items
			// and no metadata, the output is a single empty element.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//obsolete items
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}				
			}
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata is a child element, so an empty start tag must first be opened with
					// '>'.
					if( !closed ){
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
			
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</ObjInfo>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException message is kept; any bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
