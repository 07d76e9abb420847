/*
 * Holds an administrative configuration node that needs exactly one AccessControl child and one
 * LoginConfig child, and moves it between three forms: SAX parsing (initByAttributes,
 * placeSonObject, checkIntegrity), DOM import and export, and direct XML writing to a stream. Both
 * children live in the inherited children map under the keys registered by the constructor, and
 * each getter reads the first entry of its group. Setters refuse changes once setReadonly has run,
 * and setReadonly passes that state down to both children and to every obsolete item. Export and
 * serialization both call validate first, so an object missing either child is never written out.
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

public class AdministrativeConfig extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public AdministrativeConfig() {
		this(true);
	}
	
	/**
	 * With needInit false, init() is skipped, but the two child groups are still registered below;
	 * the getters call size() on the group, so they would fail with a NullPointerException if a
	 * group were missing.
	 */
	public AdministrativeConfig(boolean needInit) {
		super();
		nameSpace = "schema";
	    if (needInit) {
	        init();
	    }
	    
		children.put(97, new ChildGroup(1,1)); //AccessControl
		children.put(132, new ChildGroup(1,1)); //LoginConfig
	}

	public String getObjectTypeName() {
		return "AdministrativeConfig";
	}
	
	/**
	 * Returns the first entry of the group, or null when the group is empty.
	 */
	public AccessControl getAccessControl() {
		ChildGroup childGroup = this.children.get(97);
		if (childGroup.size() > 0) return (AccessControl)childGroup.get(0);
		return null;
	}

	/**
	 * A readonly object rejects the call with an Error rather than a ValidationException, so code
	 * that catches only exceptions will not see it. Passing null removes the current child if
	 * there is one and otherwise does nothing.
	 */
	public void setAccessControl(AccessControl value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value==null) {
	    	AccessControl obj = getAccessControl();
	    	if (obj!=null) removeChild(obj);
		} else {
			setChild(value);
		}
	}
	
	public LoginConfig getLoginConfig() { 
		ChildGroup childGroup = this.children.get(132);
		if (childGroup.size() > 0) return (LoginConfig)childGroup.get(0);
		return null;
	}

	public void setLoginConfig(LoginConfig value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value==null) {
	    	LoginConfig obj = getLoginConfig();
	    	if (obj!=null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 96;
	}
	
	/**
	 * Only checks that both children are present; their own contents are not validated here.
	 */
	public void validate() throws ValidationException {
		if (this.getAccessControl()==null) throw new ValidationException("AdministrativeConfig/AccessControl: attribute is required!");
		if (this.getLoginConfig()==null) throw new ValidationException("AdministrativeConfig/LoginConfig: attribute is required!");
	}

	// The implemented interfaces of SAX Handler
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called during parsing for each finished child object. Obsolete items are checked first,
		// and an object of any other unlisted type falls through and is dropped without error.
		// Each accepted object marks this one as changed through setClean(false).
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return ;
		}
		if (sonObject instanceof AccessControl) {
			// A failure in the setter becomes a SAXException so the parse stops; the readonly
			// Error is not an Exception, so it passes through unwrapped.
			try {
				this.setAccessControl((AccessControl)sonObject);
				setClean(false);
				return ;
	 		} catch (RuntimeException e) 
			{ throw new SAXException(e); 
	 		} catch (Exception t) { throw new SAXException(t); }
		}
		if (sonObject instanceof LoginConfig) {
			try {
				this.setLoginConfig((LoginConfig)sonObject);
				setClean(false);
				return ;
	 		} catch (RuntimeException e) 
			{ throw new SAXException(e); 
	 		} catch (Exception t) { throw new SAXException(t); }
		}
	}
	/**
	 * Text inside this element is ignored.
	 */
	public void putTextContent (String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
	    try {
	    	this.readElement(attris);
	 		} catch (RuntimeException e) 
			{ throw new SAXException(e); 
	 		} catch (Exception t) { throw new SAXException(t); }
	}
	public void setReadonly() { 
		// The object is frozen first, then each present child and each obsolete item, so later
		// setter calls anywhere in this subtree throw.
		super.setReadonly();
		if (this.getAccessControl()!=null) getAccessControl().setReadonly();
		if (this.getLoginConfig()!=null) getLoginConfig().setReadonly();
		for (int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
		try {
			// size() is called only to force a NullPointerException when the group for this key is
			// absent; any throwable becomes a SAXException that names the element.
			this.children.get(97).size();
	 		} catch (Throwable t) { throw new SAXException("AdministrativeConfig: can't import element == AccessControl!"); } //accessControl
		try {
			this.children.get(132).size();
	 		} catch (Throwable t) { throw new SAXException("AdministrativeConfig: can't import element == LoginConfig!"); } //loginConfig
	}
	
	// The implemented interfaces of Transportable
    @SuppressWarnings("unchecked")
		public void importFromElement(Element element) throws ValidationException {
    	// The element name must match exactly, so a differently named element is rejected before
    	// any child is read.
    	if (!"AdministrativeConfig".equals(element.getNodeName())) throw new ValidationException("AdministrativeConfig: can't import element("+element.getNodeName()+")!");

		ArrayList<Element> v;
		
		v = XMLHelper.getChildElementByName(element, "AccessControl");
		// Exactly one AccessControl child is required: none gives size 0 and two give size 2, and
		// both throw. Children are set one at a time, so if LoginConfig fails later, AccessControl
		// has already been set on this object.
		if (v.size()!=1) throw new ValidationException("AdministrativeConfig/AccessControl: element is require!");

		AccessControl accessControlObj = new AccessControl();
		accessControlObj.importFromElement(v.get(0));
		this.setAccessControl(accessControlObj);
		
		v = XMLHelper.getChildElementByName(element, "LoginConfig");
		if (v.size()!=1) throw new ValidationException("AdministrativeConfig/LoginConfig: element is require!");

		LoginConfig loginConfigObj = new LoginConfig();
		loginConfigObj.importFromElement(v.get(0));
		this.setLoginConfig(loginConfigObj);
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0;i<obsoleteItems.size();i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required, but DeletedT is optional; a value such as "12x" fails
			// Long.parseLong and is reported as a ValidationException that carries the parser
			// message.
			if (deletedI==null) throw new ValidationException("AdministrativeConfig/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AdministrativeConfig/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// Attributes are read only after all children and obsolete items, and the object is marked
		// changed last.
		readElement(element);
		
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any element is created, so an incomplete object throws before doc
		// gains a new element.
		this.validate();
		Element element = doc.createElement("AdministrativeConfig");
		
		Vector<?> v = this.getChildren();
		for (int  i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0;i<this.getObsoleteItemCount();i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is left out when it equals -1, so such an item comes back on import without
			// the attribute and setDeletedT is never called for it.
			if (o.getDeletedT()!=-1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating ,
	  						 boolean  appendMetadata)
	            throws ValidationException {
		 // An IOException from the stream is rethrown as a ValidationException that carries only
		 // its message, and any bytes already written stay in the stream.
		 try {
			 validate();
			
			 // NameSpace is written only when it is non-blank. The trim drops the space after the
			 // last attribute, so the tag stays open, e.g. <AdministrativeConfig
			 // NameSpace="schema" _i="..." ... _v="...".
			 StringBuffer strAttrs = new StringBuffer("<AdministrativeConfig ");
			 if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			 }
			 strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			 strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			 strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			 strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			 os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			 boolean closed = false;
			 Vector<?> v = this.getChildren();
			 int cNum = v.size();
			 int oNum = this.getObsoleteItemCount();
			 // When there is any child or obsolete item, the start tag is ended here and closed
			 // records this, so the method finishes with a full end tag. With neither, the tag
			 // stays open for metadata or for the short form.
			 if (cNum>0 || oNum>0) {
				 os_for_xml_generating.write(62);
				 closed = true;
				for (int i=0;i<v.size();i++) {
				 	Transportable t = (Transportable)v.get(i);
				 	t.doSerialize(os_for_xml_generating);
				}
				for (int i=0;i<getObsoleteItemCount();i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written after the children and obsolete items, and it ends the start tag
			// itself if nothing else did. Owner is added only when it is non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata!=null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{							
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}

					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// if we're getting ready to close the element, and we didn't
			// anything other than attributes.. close it with the short form
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    } else {
			   os_for_xml_generating.write("</AdministrativeConfig>".getBytes("UTF-8"));
		    }
		 } catch (IOException e) 
		 	{ throw new ValidationException(e.getMessage()); }
	   }

}
