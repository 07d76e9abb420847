/*
 * Models one schema node that holds id, name, optional description and refId, a creator and two
 * Long timestamps, plus three child slots: exactly one ObjReference, any number of SemEnforcer
 * children, and nested groups of its own type. Data comes in through SAX, where initByAttributes
 * fills the attributes and placeSonObject attaches each parsed child, or through
 * importFromElement, which builds the whole subtree from a DOM element. It goes out as a DOM
 * Element through exportToElement or as UTF-8 XML text through doSerialize, and both call validate
 * first. Once setReadonly has run, the setters and add methods throw, and setReadonly pushes that
 * state down to every child and obsolete item.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EnforcerGroup extends ConfigObject implements NamedObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Passes true, so init runs before the child slots are registered.
	 */
	public EnforcerGroup() {
		this(true);
	}
		
	/**
	 * With needInit false, init is skipped, but nameSpace and the three child slots are still set
	 * up, so the accessors below work either way.
	 */
	public EnforcerGroup(boolean needInit) {
		this.nameSpace = "schema";
		if(needInit) this.init();
		// Slot 3 holds the ObjReference; getObjReference reads its first entry, and validate fails
		// when it is empty.
		children.put(3,new ChildGroup(1,1));
		// Slot 495 is the one every SemEnforcer accessor reads.
		children.put(495,new ChildGroup(0,Integer.MAX_VALUE));
		// Slot 494, the same number getObjectType returns, is the one every nested-group accessor
		// reads.
		children.put(494,new ChildGroup(0,Integer.MAX_VALUE));
	}
	
	/**
	 * Matches the literal tag name that importFromElement checks and that exportToElement and
	 * doSerialize write.
	 */
	public String getObjectTypeName() {
		return "EnforcerGroup";
	}
	
	private String id;
	public String getId() {
		return this.id;
	}
	/**
	 * Every setter here follows the same order: throw an Error if the object is readonly, call
	 * setDirty, then assign. Because Error is neither a RuntimeException nor an Exception, the SAX
	 * catch blocks below do not wrap it.
	 */
	public void setId(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.id = value;
	}
	private String name;
	public String getName() {
		return this.name;
	}
	public void setName(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.name = value;
	}
	private String description;
	public String getOptDescription(){
		return this.description;
	}
	public void setOptDescription(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.description = value;
	}
	private String refId;
	public String getOptRefId(){
		return this.refId;
	}
	public void setOptRefId(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.refId = value;
	}
	private String creator;
	public String getCreator() {
		return this.creator;
	}
	public void setCreator(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.creator = value;
	}
	/**
	 * Null until set or parsed; validate and both import paths require it, and it is written out
	 * with Long.toString.
	 */
	private Long creationTime;
	public Long getCreationTime() {
		return this.creationTime;
	}
	public void setCreationTime(Long value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.creationTime = value;
	}
	private Long modifiedTime;
	public Long getModifiedTime() {
		return this.modifiedTime;
	}
	public void setModifiedTime(Long value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.modifiedTime = value;
	}
	
	/**
	 * Returns null rather than throwing when slot 3 is empty, which lets validate and setReadonly
	 * test for a missing reference.
	 */
	public ObjReference getObjReference(){
		ChildGroup childGroup = children.get(3);
		if(childGroup.size() > 0 ){
			return (ObjReference)childGroup.get(0);
		}
		return null;
	}
	/**
	 * A null value removes the current reference if there is one and does nothing otherwise; a
	 * non-null value goes to setChild without an index.
	 */
	public void setObjReference(ObjReference value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			ObjReference obj = this.getObjReference();
			if (obj != null){
				this.removeChild(obj);
			}
		}
		else {
			this.setChild(value);
		}
	}
	public void addSemEnforcer(SemEnforcer value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	/**
	 * The index is passed straight to addChild, so the position rules are those of the base class.
	 */
	public void addSemEnforcer(int index,SemEnforcer value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index,value);	
	}
	/**
	 * Builds a new Vector on each call, so adding to or removing from the result leaves the stored
	 * children unchanged; each entry is cast to SemEnforcer.
	 */
	public Vector<SemEnforcer> getSemEnforcer(){
		Vector<SemEnforcer> v = new Vector<SemEnforcer>();
		ChildGroup childGroup = children.get(495);
		for (Transportable child : childGroup){
			v.add((SemEnforcer)child);
		}
		return v;
	}
	/**
	 * Reads the live slot size, which setReadonly uses as its loop bound.
	 */
	public int getSemEnforcerCount(){
		ChildGroup childGroup = children.get(495);
		return childGroup.size();
	}
	public SemEnforcer getSemEnforcer(int index){
		ChildGroup childGroup = children.get(495);	
		return (SemEnforcer)childGroup.get(index);
	}
	public void setSemEnforcer(int index,SemEnforcer value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index,value);
	}
	public void removeSemEnforcer(SemEnforcer value) {
		this.removeChild(value);
	}
	public void addEnforcerGroup(EnforcerGroup value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addEnforcerGroup(int index,EnforcerGroup value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index,value);	
	}
	/**
	 * Also a fresh Vector, filled from slot 494 and cast to EnforcerGroup.
	 */
	public Vector<EnforcerGroup> getEnforcerGroup(){
		Vector<EnforcerGroup> v = new Vector<EnforcerGroup>();
		ChildGroup childGroup = children.get(494);
		for (Transportable child : childGroup){
			v.add((EnforcerGroup)child);
		}
		return v;
	}
	public int getEnforcerGroupCount(){
		ChildGroup childGroup = children.get(494);
		return childGroup.size();
	}
	public EnforcerGroup getEnforcerGroup(int index){
		ChildGroup childGroup = children.get(494);	
		return (EnforcerGroup)childGroup.get(index);
	}
	public void setEnforcerGroup(int index,EnforcerGroup value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index,value);
	}
	public void removeEnforcerGroup(EnforcerGroup value) {
		this.removeChild(value);
	}
	/**
	 * Equal to the nested-group slot key used by the constructor and accessors.
	 */
	public int getObjectType(){
		return 494;
	}
	
	/**
	 * Checks the required fields in a fixed order and throws on the first gap. For example, an
	 * object with Id and Name but no Creator and no times reports the Creator message.
	 * Description, RefId and the SemEnforcer and nested-group slots are not checked.
	 */
	public void validate() throws ValidationException {
		if(this.id==null) throw new ValidationException("EnforcerGroup/Id: attribute is required!");
		if(this.name==null) throw new ValidationException("EnforcerGroup/Name: attribute is required!");
		if(this.creator==null) throw new ValidationException("EnforcerGroup/Creator: attribute is required!");
		if(this.creationTime==null) throw new ValidationException("EnforcerGroup/CreationTime: attribute is required!");
		if(this.modifiedTime==null) throw new ValidationException("EnforcerGroup/ModifiedTime: attribute is required!");
		if(this.getObjReference()==null) throw new ValidationException("EnforcerGroup/ObjReference: attribute is required!");
	}
	/**
	 * SAX callback that routes a parsed child by its runtime type and marks the object unclean
	 * after each placement. A child of any other type is dropped without an error.
	 */
	public void placeSonObject (AbstractSchema sonObject) throws SAXException {		
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		 // Runtime and checked exceptions from the setter become SAXException, but the readonly
		 // Error passes through unwrapped.
		 if(sonObject instanceof ObjReference) {
			try{
				this.setObjReference((ObjReference)sonObject);
				this.setClean(false);
				return;
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch(Exception e){
				throw new SAXException(e);
			}
		 }
		 if(sonObject instanceof SemEnforcer) {
			try{
				this.addSemEnforcer((SemEnforcer)sonObject);
				this.setClean(false);
				return;
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch(Exception e){
				throw new SAXException(e);
			}
		 }
		 if(sonObject instanceof EnforcerGroup) {
			try{
				this.addEnforcerGroup((EnforcerGroup)sonObject);
				this.setClean(false);
				return;
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch(Exception e){
				throw new SAXException(e);
			}
		 }
	}
	/**
	 * The element carries no text, so character data between its tags is discarded.
	 */
	public void putTextContent (String tContent)  throws SAXException
	{
		// no column content;
	}
	/**
	 * Assigns fields directly, bypassing the setters, so no readonly check or setDirty happens
	 * here. A missing required attribute throws ValidationException, which the outer catch wraps
	 * in SAXException. Fields read before a failure stay assigned: with Creator absent, id and
	 * name are already set when the exception leaves.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = null;

			value = attris.getValue("Id");
			if(value==null) throw new ValidationException("EnforcerGroup/Id: attribute is required!");
			this.id = value;

			value = attris.getValue("Name");
			if(value==null) throw new ValidationException("EnforcerGroup/Name: attribute is required!");
			this.name = value;

			value = attris.getValue("Description");
			if(value!=null) this.description = value;

			value = attris.getValue("RefId");
			if(value!=null) this.refId = value;

			value = attris.getValue("Creator");
			if(value==null) throw new ValidationException("EnforcerGroup/Creator: attribute is required!");
			this.creator = value;

			value = attris.getValue("CreationTime");
			if(value==null) throw new ValidationException("EnforcerGroup/CreationTime: attribute is required!");
			// Long.valueOf takes an optional sign and decimal digits. "42" is accepted, while
			// "4.2" or "" throws NumberFormatException, which is reported together with the
			// offending value.
			try {
				this.creationTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("EnforcerGroup/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("EnforcerGroup/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
			}

			value = attris.getValue("ModifiedTime");
			if(value==null) throw new ValidationException("EnforcerGroup/ModifiedTime: attribute is required!");
			try {
				this.modifiedTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("EnforcerGroup/ModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("EnforcerGroup/ModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
			// Runs only after every attribute above has parsed.
			this.readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	/**
	 * Marks this object first, then the reference, each SemEnforcer, each nested group (which
	 * recurses down the tree) and each obsolete item. The counts come from the live slots, so the
	 * loops cover the current children.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getObjReference()!=null) getObjReference().setReadonly();
		int objCnt = getSemEnforcerCount();
		for(int i = 0;i<objCnt;i++){
			getSemEnforcer(i).setReadonly();
		}
		objCnt = getEnforcerGroupCount();
		for(int i = 0;i<objCnt;i++){
			getEnforcerGroup(i).setReadonly();
		}
		for (int i =0;i<this.getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Passes whenever slot 3 exists, whatever its size. A missing slot would make size throw
	 * NullPointerException, which the Throwable catch turns into a SAXException.
	 */
	public void checkIntegrity() throws SAXException {
		
		try{
			ChildGroup childGroup = children.get(3);
			childGroup.size();
		}catch(Throwable t){
			throw new SAXException("EnforcerGroup: can't import element == ObjReference!");
		}
		

	}
	
	/**
	 * Rejects an element whose node name is not EnforcerGroup, then reads the attributes in the
	 * same order and with the same rules as initByAttributes, but throws ValidationException
	 * directly instead of SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"EnforcerGroup".equals(element.getNodeName())) throw new ValidationException("EnforcerGroup: can't import element("+element.getNodeName()+")!");
		String value = null;

		value = XMLHelper.getAttribute(element,"Id");
		if(value==null) throw new ValidationException("EnforcerGroup/Id: attribute is required!");
		this.id = value;

		value = XMLHelper.getAttribute(element,"Name");
		if(value==null) throw new ValidationException("EnforcerGroup/Name: attribute is required!");
		this.name = value;

		value = XMLHelper.getAttribute(element,"Description");
		if(value!=null) this.description = value;

		value = XMLHelper.getAttribute(element,"RefId");
		if(value!=null) this.refId = value;


		value = XMLHelper.getAttribute(element,"Creator");
		if(value==null) throw new ValidationException("EnforcerGroup/Creator: attribute is required!");
		this.creator = value;

		value = XMLHelper.getAttribute(element,"CreationTime");
		if(value==null) throw new ValidationException("EnforcerGroup/CreationTime: attribute is required!");
		try {
			this.creationTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("EnforcerGroup/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("EnforcerGroup/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
		}

		value = XMLHelper.getAttribute(element,"ModifiedTime");
		if(value==null) throw new ValidationException("EnforcerGroup/ModifiedTime: attribute is required!");
		try {
			this.modifiedTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("EnforcerGroup/ModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("EnforcerGroup/ModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
		}
		// Exactly one ObjReference element is required: zero or two both fail here, before any
		// SemEnforcer or nested group is read.
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		if(v.size()!=1) throw new ValidationException("EnforcerGroup/ObjReference: element is require!");
		// Each child is a new object that imports its own element before being attached through
		// the checked add and set methods, so importing into a readonly object throws Error at
		// this point even though the attributes above were already assigned.
		ObjReference objReferenceObj = new ObjReference();
		objReferenceObj.importFromElement(v.get(0));
		this.setObjReference(objReferenceObj);
		v = XMLHelper.getChildElementByName(element, "SemEnforcer");
		for (int i = 0;i<v.size();i++){

			SemEnforcer semEnforcerObj = new SemEnforcer();
			semEnforcerObj.importFromElement(v.get(i));
			this.addSemEnforcer(semEnforcerObj);
		}
		v = XMLHelper.getChildElementByName(element, "EnforcerGroup");
		for (int i = 0;i<v.size();i++){

			// Recurses for each nested group, so the nesting depth is bounded only by the call
			// stack.
			EnforcerGroup enforcerGroupObj = new EnforcerGroup();
			enforcerGroupObj.importFromElement(v.get(i));
			this.addEnforcerGroup(enforcerGroupObj);
		}
		
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory for each obsolete item, while DeletedT is optional and must
			// parse as a long; for example "12x" fails with the parser message appended.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null) {
				throw new ValidationException("EnforcerGroup/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex) {
					throw new ValidationException("EnforcerGroup/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// Called after all attributes, children and obsolete items are in place, and then the
		// object is marked unclean.
		this.readElement(element);
		this.setClean(false);
	}
	
	/**
	 * validate runs first, so past that line the required attributes are non-null and only
	 * Description and RefId can actually be skipped. Children are appended in getChildren order,
	 * then the obsolete items, and updateElement runs last on the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("EnforcerGroup");
		if(this.id!=null) element.setAttribute("Id",this.id);
		if(this.name!=null) element.setAttribute("Name",this.name);
		if(this.description!=null) element.setAttribute("Description",this.description);
		if(this.refId!=null) element.setAttribute("RefId",this.refId);
		if(this.creator!=null) element.setAttribute("Creator",this.creator);
		if(this.creationTime!=null) element.setAttribute("CreationTime",this.creationTime.toString());
		if(this.modifiedTime!=null) element.setAttribute("ModifiedTime",this.modifiedTime.toString());
		java.util.Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as no deletion time, so the attribute is left out.
			if(o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}
	/**
	 * Writes without metadata.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Writes the XML by hand to the stream as UTF-8 bytes. String attributes pass through
	 * checkXMLContent, while the two Long values are written as plain digits. An IOException
	 * becomes a ValidationException carrying only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<EnforcerGroup ");
			if(this.id!=null) strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			if(this.name!=null) strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			if(this.description!=null) strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			if(this.refId!=null) strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			if(this.creator!=null) strAttrs.append("Creator=\"").append(AbstractSchema.checkXMLContent(this.creator)).append("\" ");
			if(this.creationTime!=null) strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
			if(this.modifiedTime!=null) strAttrs.append("ModifiedTime=\"").append(this.modifiedTime.toString()).append("\" ");
			// nameSpace is "schema" from the constructor, and it is only written when it is
			// non-blank.
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The trim drops the trailing space after the last attribute, leaving the tag open so
			// that either ">" or "/>" can follow.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether ">" has been written. Children, obsolete items or metadata force the
			// long form; otherwise the tag self-closes, for example a node with no children and
			// appendMetadata false ends as `_v="..."/>`.
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if((cNum>0)||(oNum>0)){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					// Children use the one-argument overload, which for nested groups passes
					// false, so metadata is written only at the level where it was requested.
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// The Metadata element comes after the children and obsolete items, inside this
			// element, and is written only when getMetadataAttributes returns non-null.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
				os_for_xml_generating.write("</EnforcerGroup>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
