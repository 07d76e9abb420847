/*
 * Holds one policy node of the schema configuration tree: enable and locked flags, a required id
 * and name, optional description, creator and reference id, and child slots for TdadConfiguration
 * and SourceInfo objects kept in the inherited children map. It is filled in one of three ways. A
 * SAX parse calls initByAttributes and then placeSonObject for each nested object.
 * importFromElement reads a DOM element. Setters change fields one at a time. Output goes either
 * to a DOM element through exportToElement or straight to a byte stream through doSerialize, and
 * both call validate first, so id and name must be set before writing.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TdadPolicy extends TopLevelObject implements NamedObject,EnabledObject{
    private static final long serialVersionUID = 1L;
	/**
	 * Flags stay null until set or read from input, and null means the attribute is left out on
	 * output; getDefEnable and getDefLocked give the defaults true and false, while the Opt
	 * getters return the raw field, which may be null.
	 */
	private Boolean enable;
	private Boolean locked;
	/**
	 * id and name are required by validate and by both import paths; the other strings are
	 * optional and skipped on output while null.
	 */
	private String id;
	private String name;
	private String description;
	private String creator;
	private String refId;
	/**
	 * Default construction runs init(); passing false skips it, but the namespace and both child
	 * groups are set up either way.
	 */
	public TdadPolicy(){
		this(true);
	}
	public TdadPolicy(boolean needInit){
		this.nameSpace = "schema";
		if(needInit){
			init();
		}
		// 320: TdadConfiguration children, 818: SourceInfo children
		children.put(320, new ChildGroup(0,1));
		children.put(818, new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){
		return "TdadPolicy";
	}
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	public Boolean getOptEnable(){
		return enable;
	}
	public void setOptEnable(Boolean value){
		if(isReadonly()){
			// Setters throw Error rather than an Exception, so ordinary catch(Exception) blocks,
			// including those in placeSonObject and initByAttributes, do not catch a write to a
			// readonly object.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null clears the value, which then drops the attribute from exportToElement and
		// doSerialize.
		setDirty();
		enable = value;
	}
	public Boolean getDefLocked(){
		return Boolean.FALSE;
	}
	public Boolean getOptLocked(){
		return locked;
	}
	public void setOptLocked(Boolean value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		locked = value;
	}
	public String getId(){
		return id;
	}
	public void setId(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		id = value;
	}
	public String getName(){
		return name;
	}
	public void setName(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		name = value;
	}
	public String getOptDescription(){
		return description;
	}
	public void setOptDescription(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		description = value;
	}
	public String getOptCreator(){
		return creator;
	}
	public void setOptCreator(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		creator = value;
	}
	public String getOptRefId(){
		return refId;
	}
	public void setOptRefId(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		refId = value;
	}
	/**
	 * Returns the first object in the 320 group, or null when the group is empty.
	 */
	public TdadConfiguration getOptTdadConfiguration(){
		ChildGroup childGroup = children.get(320);
		if(childGroup.size() > 0){
			return (TdadConfiguration)(childGroup.get(0));
		}else{
			return null;
		}
	}
	public void setOptTdadConfiguration(TdadConfiguration value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current configuration if there is one and does nothing otherwise; a
		// non-null value is handed to the inherited setChild.
		if(value == null){
			TdadConfiguration obj = getOptTdadConfiguration();
			if(obj!=null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}
	public void addSourceInfo(SourceInfo value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addSourceInfo(int index,SourceInfo value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value);
	}
	/**
	 * Builds a new Vector on each call by casting each child of the 818 group, so adding to or
	 * removing from the result leaves this object's children unchanged.
	 */
	public Vector<SourceInfo> getSourceInfo(){
		Vector<SourceInfo> v = new Vector<SourceInfo>();
		for(Transportable child : children.get(818)){
			v.add((SourceInfo)child);
		}
		return v;
	}
	public int getSourceInfoCount(){
		ChildGroup childGroup = children.get(818);
		return childGroup.size();
	}
	public SourceInfo getSourceInfo(int index){
		ChildGroup childGroup = children.get(818);
		return (SourceInfo)childGroup.get(index);
	}
	public void setSourceInfo(int index,SourceInfo value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index,value);
	}
	public void removeSourceInfo(SourceInfo value){
		removeChild(value);
	}
	/**
	 * Fixed type code 319, distinct from the 320 and 818 keys used for the child groups.
	 */
	public int getObjectType(){
		return 319;
	}
	/**
	 * Checks only the two required attributes; children are not checked here.
	 */
	public void validate()throws ValidationException{
		if(id==null)
			throw new ValidationException("TdadPolicy/Id: attribute is required!");
		if(name==null)
			throw new ValidationException("TdadPolicy/Name: attribute is required!");
	}
	/**
	 * Called during a SAX parse for each nested object once it is built: obsolete items, the
	 * configuration and source infos are attached and the object is marked not clean, while any
	 * other type is silently ignored. Exceptions are wrapped in SAXException so the parse stops,
	 * but an Error from a readonly object passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		if(sonObject instanceof TdadConfiguration){
			try{
				this.setOptTdadConfiguration((TdadConfiguration)sonObject);
				this.setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof SourceInfo){
			try{
				this.addSourceInfo((SourceInfo)sonObject);
				this.setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		
	}
	public void putTextContent(String tContent) throws SAXException{
		
	}
	/**
	 * Enable and Locked become true only for the exact text "1"; any other present value, such as
	 * "true", gives false. A missing Id or Name throws ValidationException, rewrapped as
	 * SAXException, after the flags may already have been set. The attributes are then passed to
	 * the inherited readElement.
	 */
	public void initByAttributes(Attributes attris)throws SAXException{
		try{
			String value ;
			value = attris.getValue("Enable");
			if(value!=null){
				this.enable = "1".equals(value);
			}
			value = attris.getValue("Locked");
			if(value!=null){
				this.locked = "1".equals(value);
			}
			value = attris.getValue("Id");
			if(value==null){
				throw new ValidationException("TdadPolicy/Id: attribute is required!");
			}
			this.id = value;
			value = attris.getValue("Name");
			if(value==null){
				throw new ValidationException("TdadPolicy/Name: attribute is required!");
			}
			this.name = value;
			value = attris.getValue("Description");
			if(value!=null){
				this.description = value;
			}
			value = attris.getValue("Creator");
			if(value!=null){
				this.creator = value;
			}
			value = attris.getValue("RefId");
			if(value!=null){
				this.refId = value;
			}
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	/**
	 * Marks this object readonly first, then the configuration, every SourceInfo and every
	 * obsolete item, so setters on the whole subtree throw.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(this.getOptTdadConfiguration()!=null){
			this.getOptTdadConfiguration().setReadonly();
		}
		int objCnt;
		objCnt = this.getSourceInfoCount();
		for(int i = 0;i < objCnt;i++){
			this.getSourceInfo(i).setReadonly();
		}
		for(int i = 0;i < this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity()throws SAXException{
	}
	/**
	 * DOM counterpart of initByAttributes with the same attribute rules, except that errors stay
	 * ValidationException; it also builds the children itself, taking only the first
	 * TdadConfiguration element if several exist and every SourceInfo in document order.
	 */
	public void importFromElement(Element element)throws ValidationException{
		if(!"TdadPolicy".equals(element.getNodeName()))
			throw new ValidationException("TdadPolicy: can't import element("+element.getNodeName()+")!");
		String value;
		value = XMLHelper.getAttribute(element,"Enable");
		if(value!=null){
			this.enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"Locked");
		if(value!=null){
			this.locked = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"Id");
		if(value==null){
			throw new ValidationException("TdadPolicy/Id: attribute is required!");
		}
		this.id = value;
		value = XMLHelper.getAttribute(element,"Name");
		if(value==null){
			throw new ValidationException("TdadPolicy/Name: attribute is required!");
		}
		this.name = value;
		value = XMLHelper.getAttribute(element,"Description");
		if(value!=null){
			this.description = value;
		}
		value = XMLHelper.getAttribute(element,"Creator");
		if(value!=null){
			this.creator = value;
		}
		value = XMLHelper.getAttribute(element,"RefId");
		if(value!=null){
			this.refId = value;
		}
		java.util.ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element,"TdadConfiguration");
		if(v.size() > 0){
			TdadConfiguration tdadConfigurationObj = new TdadConfiguration();
			tdadConfigurationObj.importFromElement(v.get(0));
			this.setOptTdadConfiguration(tdadConfigurationObj);
		}
		v = XMLHelper.getChildElementByName(element,"SourceInfo");
		for(int i = 0;i < v.size();i++){
			SourceInfo sourceInfoObj = new SourceInfo();
			sourceInfoObj.importFromElement(v.get(i));
			this.addSourceInfo(sourceInfoObj);
		}
		// Each ObsoleteItem element needs DeletedI; DeletedT is optional but must parse as a long,
		// so "1500" gives 1500 while "abc" raises ValidationException carrying the parse message.
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0;i < obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI, deletedT;
			deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null){
				throw new ValidationException("TdadPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("TdadPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the imported object not clean, as placeSonObject does for parsed children.
		this.setClean(false);
	}
	public Element exportToElement(Document doc)throws ValidationException{
		// Runs before any element is created, so a missing id or name fails without building a
		// partial element.
		validate();
		Element element = doc.createElement("TdadPolicy");
		if(this.enable!=null)element.setAttribute("Enable",this.enable.booleanValue()?"1":"0");
		if(this.locked!=null)element.setAttribute("Locked",this.locked.booleanValue()?"1":"0");
		if(this.id!=null)element.setAttribute("Id",this.id);
		if(this.name!=null)element.setAttribute("Name",this.name);
		if(this.description!=null)element.setAttribute("Description",this.description);
		if(this.creator!=null)element.setAttribute("Creator",this.creator);
		if(this.refId!=null)element.setAttribute("RefId",this.refId);
		// Children are appended in getChildren order, then obsolete items, matching the order
		// doSerialize writes.
		Vector<?> v = getChildren();
		for(int i = 0;i < v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0;i < this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time, so DeletedT is omitted; any other value is written as
			// decimal text.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Writes UTF-8 XML by hand: id, name, description, creator and refId go through
	 * checkXMLContent, while the flags are fixed "0"/"1" and the namespace and _i/_t/_d/_v values
	 * are written as they are. The start tag is left without '>' until it is known whether any
	 * content follows.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<TdadPolicy ");
			if(this.enable!=null){
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			}	
			if(this.locked!=null){
				strAttrs.append("Locked=").append(this.locked.booleanValue()?"\"1\" ":"\"0\" ");
			}	
			if(this.id!=null){
				strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			}	
			if(this.name!=null){
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			}	
			if(this.description!=null){
				strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			}	
			if(this.creator!=null){
				strAttrs.append("Creator=\"").append(checkXMLContent(this.creator)).append("\" ");
			}	
			if(this.refId!=null){
				strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
			}	
			if(nameSpace!=null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the space after the last attribute, leaving for example <TdadPolicy
			// Id="p1" Name="x" ... _v="3" with the tag still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// closed records that '>' has been written, and it later decides between a
			// self-closing "/>" and a full end tag.
			if(cNum > 0 || oNum >0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0;i < v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0;i < this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present; since it may be the only
			// content, it writes '>' itself if no child did.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				//XML格式：<Metadata ChechSum="" Owner=""/>
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, no obsolete items and no metadata the output is a single
			// <TdadPolicy ... /> element; otherwise the content ends with </TdadPolicy>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</TdadPolicy>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
