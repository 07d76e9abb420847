/*
 * Holds a named reference to a target, with required Name, TargetId and TargetType, optional
 * Description, RefId and Enable, and a list of obsolete items. It converts the reference between
 * SAX attributes, a DOM Element and UTF-8 XML bytes, and getName supplies the NamedObject view.
 * Setters refuse changes once setReadonly has run, and setReadonly also locks every obsolete item.
 * Both export paths call validate first, so all three required attributes must be set. Parsing
 * checks them in the same order: Name, TargetId, TargetType.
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

public class ObjReference extends ConfigObject implements NamedObject{
	private static final long serialVersionUID=1L;
	private String name;	// 'xs:string'. required
	private String targetId;	// 'xs:string'. required
	private String targetType;	// 'xs:string'. required
	private String description;	// 'xs:string'. optional
	private String refId;	// 'xs:string'. optional
	private Boolean enable;	// 'xs:boolean'. optional
	public ObjReference(){
		this(true);
	}
	
	/**
	 * With needInit false the inherited init() is skipped. nameSpace is set to "schema" either
	 * way, for the NameSpace attribute written by doSerialize.
	 */
	public ObjReference(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName(){
		return "ObjReference";
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Every setter here throws an Error on a read-only object and calls setDirty before assigning.
	 * Setting a required field to null is allowed, but validate and both export paths then fail.
	 */
	public void setName(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		name=value;
	}
	
	public String getTargetId(){
		return targetId;
	}
	
	public void setTargetId(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		targetId=value;
	}
	
	public String getTargetType(){
		return targetType;
	}
	
	public void setTargetType(String value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		targetType=value;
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
	 * This is the default for an absent Enable; unlike ObjInfo's Disable default, it is true.
	 * getOptEnable still returns null when nothing was read or set.
	 */
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable(){
		return enable;
	}
	
	public void setOptEnable(Boolean value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		enable=value;
	}
	
	/**
	 * Fixed type code, distinct from the 4 returned by ObjInfo.
	 */
	public int getObjectType() {
		return 3;
	}
	
	/**
	 * Checks the required attributes in the order Name, TargetId, TargetType, and reports only the
	 * first one missing.
	 */
	public void validate() throws ValidationException{
		if(this.name==null){
			throw new ValidationException("ObjReference/Name: attribute is required!");
		}
		if(this.targetId==null){
			throw new ValidationException("ObjReference/TargetId: attribute is required!");
		}
		if(this.targetType==null){
			throw new ValidationException("ObjReference/TargetType: attribute is required!");
		}
		
	}
	/**
	 * Keeps ObsoleteItem son objects only and marks the object changed; any other son is dropped
	 * silently.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}
	
	/**
	 * Text inside the element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Each required attribute throws as soon as it is found missing, so with Name present but
	 * TargetId absent, name is already set when parsing fails. Absent optional attributes leave
	 * their fields untouched.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("Name");
			if(value==null){
				throw new ValidationException("ObjReference/Name: attribute is required!");
			}else{
				this.name=value;
			}

			value = attris.getValue("TargetId");
			if(value==null){
				throw new ValidationException("ObjReference/TargetId: attribute is required!");
			}else{
				this.targetId=value;
			}

			value = attris.getValue("TargetType");
			if(value==null){
				throw new ValidationException("ObjReference/TargetType: attribute is required!");
			}else{
				this.targetType=value;
			}

			value = attris.getValue("Description");
			if(value!=null){
				this.description=value;
			}

			value = attris.getValue("RefId");
			if(value!=null){
				this.refId=value;
			}

			value = attris.getValue("Enable");
			if(value!=null){
				// Accepts "1" or "true" as true; any other present value, such as "0", "false" or
				// "yes", gives false.
				this.enable="1".equals(value) || "true".equals(value);
			}
			readElement(attris);
		}catch(RuntimeException e){
			// Wraps any failure, including a missing required attribute, in a SAXException for the
			// parser.
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Propagates the read-only state to each obsolete item as well.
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
	 * The element must be named exactly "ObjReference". Required attributes are checked one by
	 * one, so if a later one is missing, the earlier fields have already been overwritten when the
	 * import fails.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"ObjReference".equals(element.getNodeName())){
			throw new ValidationException("ObjReference: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Name");
		if(value!=null){
			this.name=value;
		}else{
			throw new ValidationException("ObjReference/Name: attribute is required!");
		}
		
		value = XMLHelper.getAttribute(element, "TargetId");
		if(value!=null){
			this.targetId=value;
		}else{
			throw new ValidationException("ObjReference/TargetId: attribute is required!");
		}
		
		value = XMLHelper.getAttribute(element, "TargetType");
		if(value!=null){
			this.targetType=value;
		}else{
			throw new ValidationException("ObjReference/TargetType: attribute is required!");
		}
		
		value = XMLHelper.getAttribute(element, "Description");
		if(value!=null){
			this.description=value;
		}
		
		value = XMLHelper.getAttribute(element, "RefId");
		if(value!=null){
			this.refId=value;
		}
		
		value = XMLHelper.getAttribute(element, "Enable");
		if(value!=null){
			// Both xs:boolean forms of true, "1" and "true", are read as true.
			this.enable="1".equals(value) || "true".equals(value);
		}
		
		// Each ObsoleteItem child needs DeletedI. An optional DeletedT must be a valid long, so
		// DeletedT="abc" becomes a ValidationException with the parser's message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null){
				throw new ValidationException("ObjReference/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("ObjReference/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the object as changed once everything is imported.
		setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		// Validation comes first, so a missing Name, TargetId or TargetType throws before any
		// element is created.
		validate();
		Element element = doc.createElement("ObjReference");
		if(this.name!=null){
			element.setAttribute("Name", this.name);
		}
		if(this.targetId!=null){
			element.setAttribute("TargetId", this.targetId);
		}
		if(this.targetType!=null){
			element.setAttribute("TargetType", this.targetType);
		}
		if(this.description!=null){
			element.setAttribute("Description", this.description);
		}
		if(this.refId!=null){
			element.setAttribute("RefId", this.refId);
		}
		if(this.enable!=null){
			// Enable is written as "1" or "0", and both importers read either value back
			// unchanged.
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		}
		// Children must be Transportable, and they are appended before obsolete items.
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
			// -1 stands for no deletion time, and the DeletedT attribute is then omitted.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// Applied last, once all children and obsolete items are present.
		updateElement(element);
		return element;
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Same output, without the Metadata child.
		doSerialize(os_for_xml_generating, false);
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			// Attributes are joined with trailing spaces, and trim cuts the last one before
			// writing. String field values pass through checkXMLContent, while the namespace and
			// the _i, _t, _d and _v values are written as they are.
			StringBuffer strAttrs = new StringBuffer("<ObjReference ");
			if(this.name!=null){
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if(this.targetId!=null){
				strAttrs.append("TargetId=\"").append(AbstractSchema.checkXMLContent(this.targetId)).append("\" ");
			}
			if(this.targetType!=null){
				strAttrs.append("TargetType=\"").append(AbstractSchema.checkXMLContent(this.targetType)).append("\" ");
			}
			if(this.description!=null){
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			if(this.refId!=null){
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			}
			if(this.enable!=null){
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed becomes true once '>' ends the start tag, and it picks "/>" or
			// "</ObjReference>" at the end. For example, with two obsolete items and no children,
			// the output is the start tag, '>', both items, then the end tag.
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
					// The Metadata child needs an open start tag, so '>' is written here when no
					// child or obsolete item has already written it.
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
				os_for_xml_generating.write("</ObjReference>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// An IOException keeps only its message; any bytes already written are left in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
