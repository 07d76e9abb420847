/*
 * Models an EnforcerPrivilege schema object with a required RefEnforcerId attribute, an optional
 * single PrivilegeValue child and any number of ObsoleteItem records, converting it between SAX
 * parsing, DOM elements and streamed XML bytes. The PrivilegeValue is kept in the child group
 * registered under key 123 in the constructor, which getOptPrivilegeValue and setOptPrivilegeValue
 * read and write. RefEnforcerId is checked on every path: SAX and DOM reading reject an element
 * without it, and validate stops export and serialization when it is null. Setters throw once the
 * object is read-only, and setReadonly extends that state to the PrivilegeValue and every
 * ObsoleteItem.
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

public class EnforcerPrivilege extends ConfigObject{
	private static final long serialVersionUID = 1L;
	private String refEnforcerId;

	public EnforcerPrivilege(){ this(true); }
	public EnforcerPrivilege(boolean needInit){
		super();
		nameSpace = "schema";
		if(needInit) init();
		// This group is registered whether or not init() ran; getOptPrivilegeValue depends on it,
		// since it calls size() on the lookup result without a null check.
		children.put(123, new ChildGroup(0,1));
	}
	public String getObjectTypeName(){ return "EnforcerPrivilege"; }

	public String getRefEnforcerId(){ return this.refEnforcerId; }
	public void setRefEnforcerId(String value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.refEnforcerId = value;
	}

	/**
	 * Returns the first entry of the group, or null when the group is empty.
	 */
	public PrivilegeValue getOptPrivilegeValue(){
		ChildGroup childGroup = children.get(123);
		if(childGroup.size()>0) return (PrivilegeValue)childGroup.get(0);
		else return null;
	}
	/**
	 * A null value removes the current PrivilegeValue if there is one and does nothing otherwise;
	 * a non-null value goes to setChild.
	 */
	public void setOptPrivilegeValue(PrivilegeValue value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			PrivilegeValue obj = getOptPrivilegeValue();
			if(obj!=null) removeChild(obj);
		}
		else setChild(value);
	}

	public int getObjectType(){ return 131; }
	/**
	 * The only rule is a non-null RefEnforcerId; an empty string passes.
	 */
	public void validate() throws ValidationException{
		if(this.refEnforcerId==null) throw new ValidationException("EnforcerPrivilege/"+
			"RefEnforcerId"+": attribute is required!");
	}

	/**
	 * Accepts ObsoleteItem and PrivilegeValue children and ignores any other type. The Error
	 * thrown by a read-only setter is not an Exception, so it escapes these catch blocks
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof PrivilegeValue){
			try{
				setOptPrivilegeValue((PrivilegeValue)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent)throws SAXException{
	}
	/**
	 * A missing RefEnforcerId throws a ValidationException inside the try, which reaches the
	 * caller wrapped in a SAXException; readElement is then never called.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value;
			value = attris.getValue("RefEnforcerId");
			if(value==null) throw new ValidationException("EnforcerPrivilege/"+
				"RefEnforcerId"+": attribute is required!");
			this.refEnforcerId = value;
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	public void setReadonly(){
		super.setReadonly();
		if(getOptPrivilegeValue()!=null) getOptPrivilegeValue().setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException{}
	/**
	 * Checks the node name, then requires RefEnforcerId before reading any children.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"EnforcerPrivilege".equals(element.getNodeName()))
			throw new ValidationException("EnforcerPrivilege: can't import element("
				+element.getNodeName()+")!");
		String value = XMLHelper.getAttribute(element, "RefEnforcerId");
		if(value==null) throw new ValidationException("EnforcerPrivilege/"+
			"RefEnforcerId"+": attribute is required!");
		this.refEnforcerId = value;
		// Only the first PrivilegeValue element is imported and later ones are ignored; if its
		// import throws, refEnforcerId has already been assigned.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PrivilegeValue");
		if(v.size()>0){
			PrivilegeValue privilegeValueObj = new PrivilegeValue();
			privilegeValueObj.importFromElement(v.get(0));
			setOptPrivilegeValue(privilegeValueObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Same ObsoleteItem rules as elsewhere: DeletedI required, DeletedT optional but must
		// parse as a long, and items added before a failing one stay attached.
		for(int i = 0; i < obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null) throw new ValidationException("EnforcerPrivilege/"+
				"ObsoleteItem" + "/" + "DeletedI" + ": element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("EnforcerPrivilege/"+"ObsoleteItem" + "/" + 
						"DeletedT" + ": invalid attribute value! "
						+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException{
		// Runs first, so a null RefEnforcerId throws before any element is created and the null
		// check below always passes.
		validate();
		Element element = doc.createElement("EnforcerPrivilege");
		if(this.refEnforcerId!=null) element.setAttribute("RefEnforcerId",this.refEnforcerId);
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1) 
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try{
			// Validation happens before any byte is written, so an invalid object leaves the
			// stream untouched.
			validate();
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("EnforcerPrivilege").append(" ");
			// The id is passed through checkXMLContent; with id "e1" the start tag begins
			// <EnforcerPrivilege RefEnforcerId="e1" NameSpace="schema", then the _i, _t, _d and _v
			// attributes follow and the trailing space is trimmed.
			if(this.refEnforcerId!=null) strAttrs.append("RefEnforcerId").append("=\"").
				append(checkXMLContent(this.refEnforcerId)).append("\" ");
			if(nameSpace!=null && nameSpace.trim().length()>0) strAttrs.append("NameSpace").append("=\"").
				append(nameSpace).append("\" ");

			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Set once ">" is written, because of children, obsolete items or metadata; it chooses
			// between an explicit end tag and "/>".
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// The Metadata element is written only when requested and present, as the last child;
			// Owner is left out when null.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<");
					metaStr.append("Metadata").append(" ");
					metaStr.append("ChechSum").append("=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" ").append("Owner").append("=\"");
						metaStr.append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else{
				// Close the element.
				os_for_xml_generating.write("</EnforcerPrivilege>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
