/*
 * Holds one SoftwareDeploymentPolicy configuration object and moves it between memory and XML. It
 * stores a required id and name, three optional attributes, and an ordered list of
 * SoftwareDeploymentEntity children. A SAX parse fills it through initByAttributes and then
 * placeSonObject for each parsed child, while importFromElement walks a DOM element directly.
 * exportToElement builds a DOM element and doSerialize streams UTF-8 text; both call validate
 * first, so a missing id or name stops any export. Setters and add methods throw an Error once the
 * object is readonly, and setReadonly passes that state on to children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class SoftwareDeploymentPolicy extends TopLevelObject implements NamedObject{

	private static final long	serialVersionUID	= 1L;
	private String	id;
	private String	name;
	private	String	description;
	private	String	refId;
	/**
	 * Null means the attribute was never given or parsed; getDefObjAttributes reports 0 as the
	 * default, but this field stays null until a value is set.
	 */
	private	Long	objAttributes;
		
	public SoftwareDeploymentPolicy(){
		this(true);
	};  	
	
	/**
	 * Passing false skips init(), but the namespace and the child group are set up either way, so
	 * the entity accessors can look up key 228 without a null check.
	 */
	public SoftwareDeploymentPolicy(boolean needInit){
		nameSpace = "schema";
		if(needInit){
			init();
		}
		// Every SoftwareDeploymentEntity accessor below reads this same key, 228.
		children.put(228, new ChildGroup(0,Integer.MAX_VALUE));	
	};

	//Begin General Method Implementation
	public String getObjectTypeName(){
		return "SoftwareDeploymentPolicy";
	}

	public String getId(){
   		return id;
   	}

	public void setId(String id){
		// The readonly guard throws Error rather than an exception, so callers that catch
		// Exception will not stop it; setDirty runs before the field changes.
		if (isReadonly()) {			
			throw new Error("The schema object is got by readonly, can't be changed!");
   		}
   		setDirty();
		this.id = id;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		if (isReadonly()) {			
			throw new Error("The schema object is got by readonly, can't be changed!");
   		}
   		setDirty();
		this.name = name;
	}
	//End General Method Implementation

	//Begin OPT Method Implementation
	public String getOptDescription(){
		return description;
	}

	public void setOptDescription(String description){
		if (isReadonly()) {			
			throw new Error("The schema object is got by readonly, can't be changed!");
   		}
   		setDirty();
		this.description = description;
	}

	public String getOptRefId(){
		return refId;
	}

	public void setOptRefId(String refId){
		if (isReadonly()) {			
			throw new Error("The schema object is got by readonly, can't be changed!");
   		}
   		setDirty();
		this.refId = refId;
	}

	public Long getDefObjAttributes(){
		// Only reports a default; getOptObjAttributes still returns null when nothing was set, not
		// this 0.
		return 0L;
	}

	public Long getOptObjAttributes(){
		return objAttributes;
	}

	public void setOptObjAttributes(Long objAttributes){
		if (isReadonly()) {			
			throw new Error("The schema object is got by readonly, can't be changed!");
   		}
   		setDirty();
		this.objAttributes = objAttributes;
	}
	//End OPT Method Implementation

	//Begin Occurrence Method Implementation
	public void addSoftwareDeploymentEntity(SoftwareDeploymentEntity object){
		if (isReadonly()) {			
			throw new Error("The schema object is got by readonly, can't be changed!");
   		}
		addChild(object);
	};


	public void addSoftwareDeploymentEntity(int index, SoftwareDeploymentEntity object){
		if (isReadonly()) {			
			throw new Error("The schema object is got by readonly, can't be changed!");
   		}
		addChild(index, object);
	};


	public Vector<SoftwareDeploymentEntity> getSoftwareDeploymentEntity(){
		// Builds a new Vector on each call by casting every member of group 228, so adding to or
		// removing from the returned Vector leaves the object's children unchanged.
		Vector<SoftwareDeploymentEntity> v = new Vector<SoftwareDeploymentEntity>();
		for(final Transportable child : children.get(228)){
			v.add((SoftwareDeploymentEntity)child);
		}
		return v;
	};

	public int getSoftwareDeploymentEntityCount(){
		ChildGroup childGroup = children.get(228);
		return childGroup.size();
	};

	public SoftwareDeploymentEntity getSoftwareDeploymentEntity(int index){
		ChildGroup childGroup = children.get(228);
		return (SoftwareDeploymentEntity)childGroup.get(index);		
	};

	public void setSoftwareDeploymentEntity(int index, SoftwareDeploymentEntity object){
		if (isReadonly()) {			
			throw new Error("The schema object is got by readonly, can't be changed!");
   		}
		setChild(index, object);
	};

	public void removeSoftwareDeploymentEntity(SoftwareDeploymentEntity object){
		removeChild(object);
	};

	//End Occurrence Method Implementation
	public int getObjectType(){
		return 227;
	}

	/**
	 * Only Id and Name are checked; optional attributes and children are not validated here. Id is
	 * tested first, so when both are missing the message names Id.
	 */
	public void validate() throws ValidationException{	
		if(id== null){
			throw new ValidationException("SoftwareDeploymentPolicy/Id: attribute is required!");
		}
		if(name== null){
			throw new ValidationException("SoftwareDeploymentPolicy/Name: attribute is required!");
		}
	
	};

   	//Begin xml Serialization
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Called once per parsed child during a SAX parse: ObsoleteItem goes to the obsolete list,
		// SoftwareDeploymentEntity goes to group 228, and any other type is ignored without an
		// error. Each accepted child is followed by setClean(false).
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}	
		if(sonObject instanceof SoftwareDeploymentEntity){
			// An Error from the readonly guard is not caught here; RuntimeException and other
			// exceptions are wrapped in SAXException so the parser reports them.
			try{
				addSoftwareDeploymentEntity((SoftwareDeploymentEntity)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}	
	
	}
	public void putTextContent(String content) throws SAXException{
	}

	/**
	 * Writes the fields directly instead of calling the setters, so neither the readonly guard nor
	 * setDirty applies while parsing. Id is read before Name, so a missing Id throws before Name
	 * is looked at, and a later failure leaves the earlier fields already assigned.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value;
   	
			value = attris.getValue("Id");
			if(value == null){
				throw new ValidationException("SoftwareDeploymentPolicy/Id: attribute is required!");
			}
			this.id = value;

			value = attris.getValue("Name");
			if(value == null){
				throw new ValidationException("SoftwareDeploymentPolicy/Name: attribute is required!");
			}
			this.name = value;

			value = attris.getValue("Description");
			if(value != null){
				this.description = value;
			}

			value = attris.getValue("RefId");
			if(value != null){
				this.refId = value;
			}

			value = attris.getValue("ObjAttributes");
			if(value != null){
				try{
				// "42" gives 42L, while "4.2" is rejected, and the message carries the offending
				// text.
				objAttributes = Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("SoftwareDeploymentPolicy/ObjAttributes: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}catch(Exception e){
					throw new ValidationException("SoftwareDeploymentPolicy/ObjAttributes: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}

			// Runs only after this object's own attributes have been read and accepted.
			readElement(attris);
   	return;
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	//End xml Serialization
	
	public void setReadonly(){
		// The base flag is set first, then the call is passed to each entity and each obsolete
		// item in turn.
		super.setReadonly();
		int objCnt = getSoftwareDeploymentEntityCount();
		for(int i = 0; i < objCnt; i++){
			getSoftwareDeploymentEntity(i).setReadonly();
		}

		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}		
	}
	
	public void checkIntegrity() throws SAXException{
		
	}

	
	//Begin XML Import from DOM
	@SuppressWarnings("unchecked")
	public void importFromElement(Element element) throws ValidationException{

		// An element with any other tag is rejected before any field is touched.
		if(!"SoftwareDeploymentPolicy".equals(element.getNodeName())){
			throw new ValidationException("SoftwareDeploymentPolicy: can't import element("+element.getNodeName()+ ")!");
		}

		String value;


		// Same rules as initByAttributes: Id and Name are required, and the fields are assigned
		// directly without the setters.
		value = XMLHelper.getAttribute(element,"Id");
		if(value == null){
			throw new ValidationException("SoftwareDeploymentPolicy/Id: attribute is required!");
		}
		this.id = value;

		value = XMLHelper.getAttribute(element,"Name");
		if(value == null){
			throw new ValidationException("SoftwareDeploymentPolicy/Name: attribute is required!");
		}
		this.name = value;

		value = XMLHelper.getAttribute(element,"Description");
		if(value != null){
			this.description = value;
		}

		value = XMLHelper.getAttribute(element,"RefId");
		if(value != null){
			this.refId = value;
		}

		value = XMLHelper.getAttribute(element,"ObjAttributes");
		if(value != null){
			try{
				objAttributes = Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("SoftwareDeploymentPolicy/ObjAttributes: invalid attribute value:" + value
						+ "! " + e.getMessage());
			}
		}

		ArrayList v;

		// Each matching child element becomes a new entity, is imported recursively and is
		// appended in the order the helper returns them; the add call throws Error if this object
		// is readonly.
		v = XMLHelper.getChildElementByName(element,"SoftwareDeploymentEntity");
		for(int i = 0; i < v.size(); i++){

			SoftwareDeploymentEntity softwareDeploymentEntityObj = new SoftwareDeploymentEntity();
			softwareDeploymentEntityObj.importFromElement((Element)v.get(i));
			addSoftwareDeploymentEntity(softwareDeploymentEntityObj);

		}

		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++){
			Element e = (Element)obsoleteItems.get(i);
									
			// DeletedI is required and DeletedT is optional. A DeletedT of "17" stores 17, while a
			// non-numeric one aborts the import with ValidationException, and entities added
			// before that point stay attached.
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null ){
				throw new ValidationException("SoftwareDeploymentPolicy/ObsoleteItem/DeletedI: element is require!");
			}
					
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
										
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null ){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("SoftwareDeploymentPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage());		
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		// setClean(false) comes only after all attributes and children are read, the same call
		// placeSonObject makes for SAX input.
		super.setClean(false);


  	}

	//End XML Import from DOM

	//Begin XML Export to DOM
	public Element exportToElement(Document doc) throws ValidationException{

		// Because validate runs first, an object lacking Id or Name produces no element, so the
		// null checks below only matter for the optional attributes.
		validate();
		Element element = doc.createElement("SoftwareDeploymentPolicy");	

		if (id != null){
			element.setAttribute("Id",id);
		}            	

		if (name != null){
			element.setAttribute("Name",name);
		}            	

		if (description != null){
			element.setAttribute("Description",description);
		}            	

		if (refId != null){
			element.setAttribute("RefId",refId);
		}            	

		if (objAttributes != null){
			element.setAttribute("ObjAttributes",objAttributes.toString());
		}            	

	      	// Each child from getChildren is exported recursively and appended before any
	      	// ObsoleteItem element.
	      	Vector<?> v = getChildren();
		for(int i=0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as absent and the attribute is left out, which matches
			// import, where a missing DeletedT is allowed.
			if(o.getDeletedT()!=-1L)e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		updateElement(element);

		return element;
	}
	//End XML Export to DOM

	//Begin  XML Generated From Object
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag without its closing bracket, then picks between a self-closing tag and
	 * a full element; the closed flag records whether '>' has been written. With no children, no
	 * obsolete items and no metadata, the output is <SoftwareDeploymentPolicy Id="a" Name="b" ...
	 * _v="..."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<SoftwareDeploymentPolicy ");
		
			// String attributes pass through checkXMLContent, while ObjAttributes is numeric text
			// and is written as is.
			if(id != null) strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");

			if(name != null) strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");

			if(description != null) strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");

			if(refId != null) strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");

			if(objAttributes != null) strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");

			if(nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the trailing space after the last attribute, so '>' or '/>' follows it
			// directly.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
		
			boolean closed = false;
      
			Vector<?> v = getChildren();

			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// Children and obsolete items force the open form; the '>' is written before the first
			// child so that the children appear inside the element.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
				
			}
		
	
			// Metadata is written only when requested and present; it too forces the open form,
			// even for an object with no children.
			if(appendMetadata ){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(!closed){
	  					os_for_xml_generating.write('>');
	  					closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	  				metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
	  				metaStr.append("/>");
	  				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
		
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write(("</SoftwareDeploymentPolicy>").getBytes("UTF-8"));
			}
		}catch(IOException e){
			// An IOException from the stream becomes a ValidationException with the same message,
			// and bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

	//End  XML Generated From Object
	
}
