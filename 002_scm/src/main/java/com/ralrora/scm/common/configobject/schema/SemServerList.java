/*
 * Holds one SemServerList schema object: required Id and Name, optional attributes, and an ordered
 * list of SemServerBlock children plus obsolete-item records. It is filled either during SAX
 * parsing (initByAttributes for the tag's attributes, then placeSonObject for each nested object)
 * or from a DOM element through importFromElement. It is written back through exportToElement or
 * streamed as UTF-8 text by doSerialize, and both run validate first. Each public setter and add
 * method throws an Error once the object is readonly and otherwise marks it dirty. setReadonly
 * pushes that state down to every child and obsolete item.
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

public class SemServerList extends TopLevelObject implements NamedObject
{
	/**
	 * Codes stored in commSecurity; getOptCommSecurityValue and setOptCommSecurityValue translate
	 * between them and the names "ANY", "HTTPS_ONLY" and "HTTP_ONLY".
	 */
	public static final Integer ANY=0;
	public static final Integer HTTPS_ONLY=1;
	public static final Integer HTTP_ONLY=2;
	private static final long serialVersionUID = 1L;

	/**
	 * Required: validate, initByAttributes and importFromElement all throw ValidationException
	 * when Id is missing.
	 */
	private String id;																						  // M:Required
	private String name;																					 // M:Required
	private String description;
	private String refId;
	private Long objAttributes;
	/**
	 * Null means the attribute is absent. setOptCommSecurity stores any Integer unchecked, so a
	 * value outside 0..2 only fails later, when getOptCommSecurityValue is called by either export
	 * path.
	 */
	private Integer commSecurity;
	/**
	 * Null means unset; getDefVerifyHttpsUrlName supplies false as the default, but the getter
	 * returns the raw field.
	 */
	private Boolean verifyHttpsUrlName;

	public SemServerList() {
		this(true);
	}
	/**
	 * Passing false skips the inherited init() call; the SemServerBlock child group keyed 226
	 * (built with 0 and Integer.MAX_VALUE) is registered either way, so the child accessors can
	 * rely on it existing.
	 */
	public SemServerList(boolean needInit) {
		nameSpace="schema";
		if(needInit) init();
		children.put(226, new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName() {
		return "SemServerList";
	}
	public String getId() {
		return id;
	}
	public void setId(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.id=value;
	}
	public String getName() {
		return name;
	}
	public void setName(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.name=value;
	}
	public String getOptDescription() {
		return description;
	}
	public void setOptDescription(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.description=value;
	}
	public String getOptRefId() {
		return refId;
	}
	public void setOptRefId(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.refId=value;
	}
	/**
	 * Default value only; getOptObjAttributes still returns null when the field is unset.
	 */
	public Long getDefObjAttributes() {
		return 0L;
	}
	public Long getOptObjAttributes() {
		return objAttributes;
	}
	public void setOptObjAttributes(Long value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.objAttributes=value;
	}
	public Integer getOptCommSecurity() {
		return commSecurity;
	}
	/**
	 * Maps the stored code to its name, e.g. 1 gives "HTTPS_ONLY", null gives null, and 5 throws
	 * ValidationException.
	 */
	public String getOptCommSecurityValue() throws ValidationException{
		if(commSecurity==null) {
			return null;
		}
		String s=null;
		switch(commSecurity) {
			case 0:
				s = "ANY";
				break;
			case 1:
				s = "HTTPS_ONLY";
				break;
			case 2:
				s = "HTTP_ONLY";
				break;
			default:
				throw new ValidationException("SemServerList/CommSecurity: invalid attribute value:"+commSecurity+"!");
		}
		return s;
	}
	public void setOptCommSecurity(Integer value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.commSecurity=value;
	}
	/**
	 * setDirty runs before the name is checked, so a rejected name leaves the object dirty with
	 * its previous value. Matching is exact and case-sensitive: "https_only" is rejected, while
	 * null clears the attribute.
	 */
	public void setOptCommSecurityValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		if(value==null) {
			this.commSecurity=null;
			return;
		}
		if("ANY".equals(value)) 
			this.commSecurity=ANY;
		else if("HTTPS_ONLY".equals(value)) 
			this.commSecurity=HTTPS_ONLY;
		else if("HTTP_ONLY".equals(value)) 
			this.commSecurity=HTTP_ONLY;
		else {
			throw new ValidationException("SemServerList/CommSecurity: invalid attribute value:"+value+"!");
		}
	}
	public Boolean getDefVerifyHttpsUrlName() {
		return Boolean.FALSE;
	}
	public Boolean getOptVerifyHttpsUrlName() {
		return verifyHttpsUrlName;
	}
	public void setOptVerifyHttpsUrlName(Boolean value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.verifyHttpsUrlName=value;
	}
	public void addSemServerBlock(SemServerBlock value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addSemServerBlock(int index, SemServerBlock value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value);
	}
	/**
	 * Builds a new Vector on each call, so adding to or removing from the returned Vector does not
	 * change the stored children.
	 */
	public Vector<SemServerBlock> getSemServerBlock() {
		Vector<SemServerBlock> v=new Vector<SemServerBlock> ();
		for(Transportable child:children.get(226)) {
			v.add((SemServerBlock)child);
		}
		return v;
	}
	/**
	 * Reads the group registered in the constructor; index access below goes straight to that
	 * group.
	 */
	public int getSemServerBlockCount() {
		ChildGroup childGroup=children.get(226);
		return childGroup.size();
	}
	public SemServerBlock getSemServerBlock(int index) {
		ChildGroup childGroup=children.get(226);
		return (SemServerBlock)childGroup.get(index);
	}
	public void setSemServerBlock(int index, SemServerBlock value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index,value);
	}
	public void removeSemServerBlock(SemServerBlock value) {
		removeChild(value);
	}
	public int getObjectType() {
		return 225;
	}
	/**
	 * Checks only the two required attributes; children and commSecurity are not checked here.
	 */
	public void validate() throws ValidationException {
		if(id==null) throw new ValidationException("SemServerList/Id: attribute is required!");
		if(name==null) throw new ValidationException("SemServerList/Name: attribute is required!");
	}
	/**
	 * SAX callback for each nested object. An ObsoleteItem is recorded and a SemServerBlock is
	 * appended in arrival order; any other type is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof SemServerBlock) {
			// Exceptions are wrapped so the parser sees a SAXException; the readonly Error from
			// addSemServerBlock is an Error, not an Exception, so it passes through unwrapped.
			try {
				addSemServerBlock((SemServerBlock)sonObject);
				setClean(false);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}
	public void putTextContent(String tContent) throws SAXException {
		return;
	}
	/**
	 * Assigns most fields directly, bypassing the readonly check and setDirty; only CommSecurity
	 * goes through its setter. Any failure, including a missing Id or Name, ends up as a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value=attris.getValue("Id");
			if(value==null) throw new ValidationException("SemServerList/Id: attribute is required!");
			this.id=value;
			value=attris.getValue("Name");
			if(value==null) throw new ValidationException("SemServerList/Name: attribute is required!");
			this.name=value;
			value=attris.getValue("Description");
			if(value!=null) {
				this.description=value;
			}
			value=attris.getValue("RefId");
			if(value!=null) {
				this.refId=value;
			}
			value=attris.getValue("ObjAttributes");
			if(value!=null) {
				try{
					// For example "12" gives 12L, while "abc" throws NumberFormatException, which
					// becomes a ValidationException and then a SAXException in the outer catch.
					this.objAttributes=Long.valueOf(value);
				} catch(RuntimeException e) {
					throw new ValidationException("SemServerList/ObjAttributes: invalid attribute value:"+value+"! "+e.getMessage());
				} catch(Exception e) {
					throw new ValidationException("SemServerList/ObjAttributes: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("CommSecurity");
			if(value!=null) {
				setOptCommSecurityValue(value);
			}
			value=attris.getValue("VerifyHttpsUrlName");
			if(value!=null) {
				// Only the exact string "1" gives true; "0", "true" or anything else gives false,
				// matching the "1"/"0" form the export methods write.
				this.verifyHttpsUrlName= "1".equals(value)?true:false;
			}
			// Runs after every known attribute is read, then the object is marked not clean.
			readElement(attris);
			setClean(false);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
		return;
	}
	/**
	 * After the inherited flag is set, every SemServerBlock and obsolete item is made readonly
	 * too, so the whole subtree rejects setters.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = 0;
		objCnt = getSemServerBlockCount();
		for(int i = 0; i < objCnt; i++) {
			getSemServerBlock(i).setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
		return;
	}

	/**
	 * DOM counterpart of initByAttributes with the same attribute rules. Fields are assigned as
	 * they are read, so a failure partway (bad ObjAttributes, bad child) leaves earlier fields
	 * already changed.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SemServerList".equals(element.getNodeName())) {
			throw new ValidationException("SemServerList: can't import element(" + element.getNodeName() + ")!");
		}
		
		String value;
		value = XMLHelper.getAttribute(element, "Id");
		if(value == null)
			throw new ValidationException("SemServerList/Id: attribute is required!");
	
		this.id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if(value == null)
			throw new ValidationException("SemServerList/Name: attribute is required!");
	
		this.name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null) {
			this.description = value;
		}
	
		value = XMLHelper.getAttribute(element, "RefId");
		if(value != null) {
			this.refId = value;
		}
	
		value = XMLHelper.getAttribute(element, "ObjAttributes");
		if(value != null) {
			try {
				this.objAttributes = Long.valueOf(value);
			} catch(Exception e) {
				throw new ValidationException("SemServerList/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "CommSecurity");
		if(value != null) {
			this.setOptCommSecurityValue(value);
		}
		value = XMLHelper.getAttribute(element, "VerifyHttpsUrlName");
		if(value != null) {
			this.verifyHttpsUrlName = "1".equals(value) ? true : false;
		}
	
		ArrayList<Element> v = null;
		// import the sub-element SemServerBlock
		v = XMLHelper.getChildElementByName(element, "SemServerBlock");
		// Each child element is fully imported into a fresh SemServerBlock before it is added, so
		// a child that fails import is never attached.
		for(int i = 0; i < v.size(); i++) {
			SemServerBlock semServerBlockObj = new SemServerBlock();
			semServerBlockObj.importFromElement(v.get(i));
			addSemServerBlock(semServerBlockObj);
		}
		// obsolete items recover
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem element must carry DeletedI; DeletedT is optional and must parse as a
		// long, e.g. "42" gives 42 and "x" throws.
		for(int i = 0; i < obsoleteItems.size(); i++) {
			String deletedI;
			Element e = obsoleteItems.get(i);
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("SemServerList/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("SemServerList/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	/**
	 * validate runs before any element is created, so a missing Id or Name throws without touching
	 * the document. Children are appended in getChildren order, followed by the obsolete items.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SemServerList");
	
		if(this.id != null)
			element.setAttribute("Id", this.id);
	
		if(this.name != null)
			element.setAttribute("Name", this.name);
	
		if(this.description != null)
			element.setAttribute("Description", this.description);
	
		if(this.refId != null)
			element.setAttribute("RefId", this.refId);
	
		if(this.objAttributes != null)
			element.setAttribute("ObjAttributes", this.objAttributes.toString());
	
		if(this.commSecurity != null)
			element.setAttribute("CommSecurity", getOptCommSecurityValue());
	
		if(this.verifyHttpsUrlName != null)
			element.setAttribute("VerifyHttpsUrlName", this.verifyHttpsUrlName.booleanValue() ? "1" : "0");
	
		// Each child builds its own element through exportToElement, so nested blocks export
		// recursively.
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++) {
			// export the sub-element SemServerBlock
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is written only when it is not -1.
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// Runs after all attributes and children are in place, just before the element is
		// returned.
		updateElement(element);
		return element;
	}

	/**
	 * Same output as the two-argument form without a Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Writes the start tag with attributes, then decides between a self-closing tag and a full
	 * element. Example: with no children, no obsolete items and appendMetadata false, the output
	 * ends in "/>" right after the _v attribute. Text values pass through
	 * AbstractSchema.checkXMLContent; numbers, the CommSecurity name and "1"/"0" are written as
	 * they are.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try {
			validate();
	
			StringBuffer strAttrs = new StringBuffer("<SemServerList ");
	
			if(this.id != null)
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
	
			if(this.name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
	
			if(this.description != null)
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
	
			if(this.refId != null)
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
	
			if(this.objAttributes != null)
				strAttrs.append("ObjAttributes=\"").append(this.objAttributes.toString()).append("\" ");
	
			if(this.commSecurity != null)
				strAttrs.append("CommSecurity=\"").append(getOptCommSecurityValue()).append("\" ");
	
			if(this.verifyHttpsUrlName != null)
				strAttrs.append("VerifyHttpsUrlName=").append(this.verifyHttpsUrlName . booleanValue() ? "\"1\" " : "\"0\" ");
	
			// write out namespace
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
	
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
	
			// trim drops the trailing space left by the last append, so "/>" or ">" follows the
			// final quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			// Tracks whether '>' has already been written, so the metadata block and the final
			// step know whether to open the body and whether to close with an end tag.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
	
				// Children are streamed first and obsolete items after them, the same order
				// exportToElement uses.
				for(int i = 0; i < v.size(); i++) {
					// serialize the sub-element SemServerBlock
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// serialize the obsolete items
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata alone is enough to force a full element: it opens the body if no children
			// did, so the output ends with "</SemServerList>".
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SemServerList>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
