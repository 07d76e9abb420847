/*
 * Holds one switch group node. It has five attributes (Id, Enable, Name, Description, RefId) and
 * one child each of ObjReference, SwitchCharacteristic and SwitchAddressList, kept in the
 * inherited children map. It is filled either from SAX-style callbacks (initByAttributes,
 * placeSonObject, checkIntegrity), which report failures as SAXException, or from a DOM element
 * through importFromElement. It is written back as a DOM element by exportToElement or as raw
 * UTF-8 XML by doSerialize, and both call validate first. After setReadonly, every setter throws
 * an Error.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class SwitchGroup extends ConfigObject implements NamedObject{
	private static final long serialVersionUID = 1L;
	
	/*Elements =========================================includes*/
//	ObjReference
//	SwitchCharacteristic
//	SwitchAddressList	

	/*Attributes =======================================includes*/
	/*Id*/
	private String id;
	/*Enable*/
	private Boolean enable;
	/*Name*/
	private String name;
	/*Description*/
	private String description;
	/*RefId*/
	private String refId;

	public SwitchGroup(){
		this(true);
	}
	/**
	 * With needInit false the inherited init() is skipped, but the three child groups are still
	 * registered, so the child getters and checkIntegrity can look them up either way.
	 */
	public SwitchGroup(boolean needInit){
		this.nameSpace="schema";
		if(needInit){
			init();
		}
		/*child groups keyed by object type: ObjReference, SwitchCharacteristic, SwitchAddressList*/
		this.children.put(3,
				new ChildGroup(1, 1));
		this.children.put(531,
				new ChildGroup(1, 1));
		this.children.put(533,
				new ChildGroup(1, 1));
	}
	@Override
	public String getObjectTypeName() {
		return "SwitchGroup";
	}

	public String getId(){
		return this.id;
	}
	/**
	 * Each setter follows the same order: it throws an Error if the object is readonly, marks it
	 * dirty, then assigns. The Error is not an Exception, so code that catches Exception does not
	 * intercept it.
	 */
	public void setId(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		id=value;
	}
	/**
	 * This is the fixed default for Enable. getOptEnable returns null when no Enable value was
	 * read or set, and in that case exportToElement and doSerialize leave the Enable attribute
	 * out.
	 */
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	public Boolean getOptEnable(){
		return this.enable;
	}
	public void setOptEnable(Boolean value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		enable=value;
	}
	public String getName(){
		return this.name;
	}
	public void setName(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		name=value;
	}
	public String getOptDescription(){
		return this.description;
	}
	public void setOptDescription(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		description=value;
	}
	public String getOptRefId(){
		return this.refId;
	}
	public void setOptRefId(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		refId=value;
	}
	/**
	 * Returns the first entry of the group, or null when the group is empty; validate relies on
	 * that null to detect a missing child.
	 */
	public ObjReference getObjReference(){
		ChildGroup childGroup = this.children.get(3);
		if(childGroup.size()>0){
			return (ObjReference)childGroup.get(0);
		}
		return null;
	}
	/**
	 * A null value removes the current child if there is one and otherwise does nothing; a
	 * non-null value goes to the inherited setChild. The two setters below follow the same
	 * pattern.
	 */
	public void setObjReference(ObjReference value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value==null){
			ObjReference obj= getObjReference();
			if(obj!=null){
				removeChild(obj);
			}
		}
		else{
			setChild(value);
		}
	}
	public SwitchCharacteristic getSwitchCharacteristic(){
		ChildGroup childGroup = this.children.get(531);
		if(childGroup.size()>0){
			return (SwitchCharacteristic)childGroup.get(0);
		}
		return null;
	}
	public void setSwitchCharacteristic(SwitchCharacteristic value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value==null){
			SwitchCharacteristic obj= getSwitchCharacteristic();
			if(obj!=null){
				removeChild(obj);
			}
		}
		else{
			setChild(value);
		}
	}
	public SwitchAddressList getSwitchAddressList(){
		ChildGroup childGroup = this.children.get(533);
		if(childGroup.size()>0){
			return (SwitchAddressList)childGroup.get(0);
		}
		return null;
	}
	public void setSwitchAddressList(SwitchAddressList value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value==null){
			SwitchAddressList obj= getSwitchAddressList();
			if(obj!=null){
				removeChild(obj);
			}
		}
		else{
			setChild(value);
		}
	}
	/**
	 * SwitchGroupTree registers its child group under this same number, so a change here must be
	 * matched there.
	 */
	public int getObjectType() {
		return 530;
	}
	/**
	 * Only Id, Name and the three children are mandatory; Enable, Description and RefId may stay
	 * null. The first failing check wins, so a group missing both Id and Name reports only Id.
	 */
	public void validate() throws ValidationException {
		if(this.id==null)throw new ValidationException("SwitchGroup/Id: attribute is required!");
		if(this.name==null)throw new ValidationException("SwitchGroup/Name: attribute is required!");
		if(this.getObjReference()==null)throw new ValidationException("SwitchGroup/ObjReference: attribute is required!");
		if(this.getSwitchCharacteristic()==null)throw new ValidationException("SwitchGroup/SwitchCharacteristic: attribute is required!");
		if(this.getSwitchAddressList()==null)throw new ValidationException("SwitchGroup/SwitchAddressList: attribute is required!");
	}
	/**
	 * Dispatches a parsed nested object by its type: obsolete items are appended, the three child
	 * types go through their setters, and any other type falls through with no effect. Each
	 * accepted object also triggers setClean(false).
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
			
		}
		else if(sonObject instanceof ObjReference){
			// Runtime and checked exceptions are wrapped in SAXException, but the readonly Error
			// thrown by a setter is neither and propagates unchanged.
			try{
				this.setObjReference((ObjReference)sonObject);
				this.setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof SwitchCharacteristic){
			try{
				this.setSwitchCharacteristic((SwitchCharacteristic)sonObject);
				this.setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof SwitchAddressList){
			try{
				this.setSwitchAddressList((SwitchAddressList)sonObject);
				this.setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}
	/**
	 * Text content inside this element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {

	}
	/**
	 * Writes attributes straight into the fields, bypassing the readonly check and setDirty.
	 * Enable becomes true only for the exact string "1", so "true" or "yes" yield false. A missing
	 * Id or Name raises ValidationException, which the catch below wraps in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value=attris.getValue("Id");
			if(value==null)throw new ValidationException("SwitchGroup/Id: attribute is required!");
			this.id=value;
			value=attris.getValue("Enable");
			if(value!=null){
				this.enable="1".equals(value);
			}
			value=attris.getValue("Name");
			if(value==null)throw new ValidationException("SwitchGroup/Name: attribute is required!");
			this.name=value;
			value=attris.getValue("Description");
			if(value!=null){
				this.description=value;
			}
			value=attris.getValue("RefId");
			if(value!=null){
				this.refId=value;
			}
			// Any further attribute handling is left to the inherited readElement, which runs only
			// after the required fields are set.
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	/**
	 * Freezes this object, then calls setReadonly on each child that is present and on every
	 * obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();
		if(this.getObjReference()!=null)this.getObjReference().setReadonly();
		if(this.getSwitchCharacteristic()!=null)this.getSwitchCharacteristic().setReadonly();
		if(this.getSwitchAddressList()!=null)this.getSwitchAddressList().setReadonly();
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	/**
	 * Only checks that each of the three child groups can be looked up and sized. Any failure
	 * there, such as a null group, is turned into a SAXException that names the element. It does
	 * not check how many children a group holds.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			this.children.get(3).size();
		} catch (Throwable t) {
			throw new SAXException("SwitchGroup: can't import element == ObjReference!");
		}
		try {
			this.children.get(531).size();
		} catch (Throwable t) {
			throw new SAXException("SwitchGroup: can't import element == SwitchCharacteristic!");
		}
		try {
			this.children.get(533).size();
		} catch (Throwable t) {
			throw new SAXException("SwitchGroup: can't import element == SwitchAddressList!");
		}            
	}
	/**
	 * Reads attributes by the same rules as initByAttributes, then requires exactly one element of
	 * each child kind, so zero or two ObjReference elements both fail the size()!=1 test. Each
	 * child is fully imported into a new object before it is attached, so a child's own error is
	 * thrown before this group's children change.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"SwitchGroup".equals(element.getNodeName())){
			throw new ValidationException("SwitchGroup: can't import element("+element.getNodeName()+")!");
		}
		String value=XMLHelper.getAttribute(element,"Id");
		if(value==null)throw new ValidationException("SwitchGroup/Id: attribute is required!");
		this.id=value;
		value=XMLHelper.getAttribute(element,"Enable");
		if(value!=null){
			this.enable="1".equals(value);
		}
		value=XMLHelper.getAttribute(element,"Name");
		if(value==null)throw new ValidationException("SwitchGroup/Name: attribute is required!");
		this.name=value;
		value=XMLHelper.getAttribute(element,"Description");
		if(value!=null){
			this.description=value;
		}
		value=XMLHelper.getAttribute(element,"RefId");
		if(value!=null){
			this.refId=value;
		}
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"ObjReference");
		if(v.size()!=1)throw new ValidationException("SwitchGroup/ObjReference: element is require!");
		ObjReference objReferenceObj= new ObjReference();
		objReferenceObj.importFromElement(v.get(0));
		this.setObjReference(objReferenceObj);
		v=XMLHelper.getChildElementByName(element,"SwitchCharacteristic");
		if(v.size()!=1)throw new ValidationException("SwitchGroup/SwitchCharacteristic: element is require!");
		SwitchCharacteristic switchCharacteristicObj= new SwitchCharacteristic();
		switchCharacteristicObj.importFromElement(v.get(0));
		this.setSwitchCharacteristic(switchCharacteristicObj);
		v=XMLHelper.getChildElementByName(element,"SwitchAddressList");
		if(v.size()!=1)throw new ValidationException("SwitchGroup/SwitchAddressList: element is require!");
		SwitchAddressList switchAddressListObj= new SwitchAddressList();
		switchAddressListObj.importFromElement(v.get(0));
		this.setSwitchAddressList(switchAddressListObj);
		// Each obsolete item needs DeletedI. DeletedT is optional but must parse as a long; for
		// example "12a" fails and is rethrown as ValidationException carrying the parser's
		// message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);      	
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null){
				throw new ValidationException("SwitchGroup/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("SwitchGroup/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}		
		// readElement and setClean(false) run only once everything above has succeeded; a
		// ValidationException thrown earlier leaves the fields assigned before it in place.
		this.readElement(element);
		this.setClean(false);
	}
	/**
	 * validate runs first, so a group missing any required part throws before any element is
	 * created in doc. Attributes are written only when non-null, and Enable true/false becomes
	 * "1"/"0", which importFromElement reads back to the same value.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("SwitchGroup");
		if(this.id!=null){
			element.setAttribute("Id",this.id);
		}
		if(this.enable!=null){
			element.setAttribute("Enable",this.enable.booleanValue()?"1":"0");
		}
		if(this.name!=null){
			element.setAttribute("Name",this.name);
		}
		if(this.description!=null){
			element.setAttribute("Description",this.description);
		}
		if(this.refId!=null){
			element.setAttribute("RefId",this.refId);
		}
		/*sub-objects*/
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is treated as having no time and the attribute is omitted.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));            	
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}	
	/*utils*/
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Streams the element directly instead of going through DOM. The opening tag is built in full,
	 * trimmed of its trailing space and written before any child. String attributes pass through
	 * checkXMLContent, while NameSpace and the _i, _t, _d and _v values are appended as they are.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs=new StringBuffer("<SwitchGroup ");
			if(id!=null){
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			}
			if(enable!=null){
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(name!=null){
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			}
			if(description!=null){
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			}
			if(refId!=null){
				strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
			}
			if(this.nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written and decides between a self-closing tag
			// and a separate end tag. For example, with no children, obsolete items or metadata
			// the output ends in _v="..."/>.
			boolean closed=false;

			Vector<?> v = this.getChildren();
			
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					// Children are serialized through the one-argument overload, so metadata is
					// appended only for the object on which appendMetadata was requested.
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}	
			}
			// Metadata goes after the children and obsolete items, inside this element. When none
			// of those exist, the metadata alone forces the '>' so that Metadata ends up nested
			// rather than after a self-closed tag.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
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
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
				return;
			}	
			os_for_xml_generating.write("</SwitchGroup>".getBytes("UTF-8"));
		} catch (IOException e) {
				throw new ValidationException(e.getMessage());
		}
	}
}
