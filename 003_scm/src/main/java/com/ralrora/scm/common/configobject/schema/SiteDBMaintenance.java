/*
 * Models a config element with an optional Enable flag and one TransactionLogTaskSettings and one
 * ReIndexTaskSettings child, and moves it between three forms: SAX parsing (initByAttributes for
 * the tag, then placeSonObject per child), DOM import and export, and writing XML text straight to
 * a stream. Each child kind sits in its own ChildGroup, with bounds 1..1, in the inherited
 * children map, and its getter reads index 0 of that group. Every setter refuses changes once
 * setReadonly has run, and setReadonly passes that state on to both children and to each obsolete
 * item. Export and serialization both call validate first, so an object lacking either child is
 * never written.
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

/**
 * The auto-generated class
 * "SiteDBMaintenance" element
 *   here is its sub elements specification:
 *   <p>
 * Elements:
 * <li>TransactionLogTaskSettings: [1..1]  
 * <li>ReIndexTaskSettings: [1..1]  
 */
public class SiteDBMaintenance extends ConfigObject {

	private static final long serialVersionUID = 1;
	
	/* Attributes */
	private Boolean enable;

	public SiteDBMaintenance(){
		// Passes needInit true, so a plain construction always runs init before the child groups
		// are registered.
		this(true);
	}

	/**
	 * The two child groups are registered after init, and they must exist before any getter,
	 * setter or checkIntegrity call, because those methods use the group returned by children.get
	 * directly.
	 */
	public SiteDBMaintenance(boolean needInit){
		super();
		// Because this is non-empty, doSerialize always writes it out as the NameSpace attribute.
		this.nameSpace="schema";
		if(needInit){
			init();
		}

		//initial each child to be treated as a list:
		children.put(692, new ChildGroup(1, 1));

		//initial each child to be treated as a list:
		children.put(693, new ChildGroup(1, 1));

	}

	public String getObjectTypeName(){
		return "SiteDBMaintenance";
	}

	/**
	 * Get the default value of the attribute: Enable
	 */
	public Boolean getDefEnable(){
		// The default is only reported here and is never copied into the field, so getOptEnable
		// still returns null when Enable was absent.
		return true;
	}

	/**
	 * Get the value of the attribute: Enable
	 * <p>
	 * Null value will be returned if not initialized!
	 */
	public Boolean getOptEnable(){
		return this.enable;
	}

	/**
	 * Set the value of the attribute: Enable
	 */
	public void setOptEnable(Boolean value){
		if(isReadonly()){
			// Error is unchecked and is not an Exception, so it passes through callers that catch
			// Exception only, including placeSonObject.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
        // The object is marked dirty before the value changes, even when the new value equals the
        // old one.
        this.setDirty();
		this.enable=value;
	}

	/**
	 * get child: TransactionLogTaskSettings
	 */
	public TransactionLogTaskSettings getTransactionLogTaskSettings(){
		ChildGroup childGroup=children.get(692);
		// An empty group yields null, for example on a fresh object before import or after the
		// child was set to null.
		if(childGroup.size() > 0){
			return (TransactionLogTaskSettings)childGroup.get(0);
		}
		return null;
	}

	/**
	 * set child: TransactionLogTaskSettings
	 */
	public void setTransactionLogTaskSettings(TransactionLogTaskSettings value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null means removal: an existing child is taken out, and if there is none the call does
		// nothing.
		if(value==null){
			TransactionLogTaskSettings obj=this.getTransactionLogTaskSettings();
			if(obj!=null){
				this.removeChild(obj);
			}			
		}else{
			// Non-null values go to the inherited setChild, which is given no group key; only the
			// getters and checkIntegrity address group 692 by number.
			this.setChild(value);
		}
	}

	/**
	 * get child: ReIndexTaskSettings
	 */
	public ReIndexTaskSettings getReIndexTaskSettings(){
		ChildGroup childGroup=children.get(693);
		if(childGroup.size() > 0){
			return (ReIndexTaskSettings)childGroup.get(0);
		}
		return null;
	}

	/**
	 * set child: ReIndexTaskSettings
	 */
	public void setReIndexTaskSettings(ReIndexTaskSettings value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value==null){
			ReIndexTaskSettings obj=this.getReIndexTaskSettings();
			if(obj!=null){
				this.removeChild(obj);
			}			
		}else{
			this.setChild(value);
		}
	}

	public int getObjectType(){
		return 691;
	}

	public void validate() throws ValidationException{	
			// Only the presence of both children is checked here; Enable may stay null.
			if(this.getTransactionLogTaskSettings()==null){
				throw new ValidationException("SiteDBMaintenance/TransactionLogTaskSettings: attribute is required!");
			}
			if(this.getReIndexTaskSettings()==null){
				throw new ValidationException("SiteDBMaintenance/ReIndexTaskSettings: attribute is required!");
			}
	}
	
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Obsolete items are tested first and go to their own list, not to a child group, and the
		// object is then marked as not clean.
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem( (ObsoleteItem)sonObject );
			this.setClean(false);//we made changes to the object.
			return;
		}
    	
		if(sonObject instanceof TransactionLogTaskSettings){
			// Any Exception thrown by the setter is wrapped in a SAXException so the parser sees
			// one failure type; the readonly Error is not wrapped.
			try{
				this.setTransactionLogTaskSettings((TransactionLogTaskSettings) sonObject );
				this.setClean(false);//we made changes to the object.
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}

		// A son object of any other type falls through every test and is dropped without notice.
		if(sonObject instanceof ReIndexTaskSettings){
			try{
				this.setReIndexTaskSettings((ReIndexTaskSettings) sonObject );
				this.setClean(false);//we made changes to the object.
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}
	
	@Override
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
		// Only the exact text "1" yields true; any other present value, such as "0" or "true",
		// yields false.
		String tempssAttriValueola = attris.getValue("Enable");
		if(tempssAttriValueola != null){
		this.enable="1".equals(tempssAttriValueola);
			}//else: optional and without default value: keep it uninitialized
			// The full attribute set is then passed to the inherited readElement, even when Enable
			// was missing.
			this.readElement(attris);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

    /**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
        */
	
	public void setReadonly(){
		// The parent is frozen first, then both children; each getter must return a child here, so
		// the object needs both children before this call.
		super.setReadonly();
		
		this.getTransactionLogTaskSettings().setReadonly();
		this.getReIndexTaskSettings().setReadonly();
    	for(int i=0;i<this.getObsoleteItemCount();i++){
    		ObsoleteItem o=this.getObsoleteItem(i);
    		o.setReadonly();
    	}
	}

	@Override
	public void checkIntegrity() throws SAXException {
		int sonSize=children.get(692).size();
		if(sonSize<0){
			throw new SAXException("SiteDBMaintenance: can't import element == TransactionLogTaskSettings!");
		}
		sonSize=children.get(693).size();
		if(sonSize<0){
			throw new SAXException("SiteDBMaintenance: can't import element == ReIndexTaskSettings!");
		}
	}

	public void importFromElement(Element element)throws ValidationException{
		// The tag name must match exactly, so a different or prefixed name is rejected before any
		// state changes.
		if(!"SiteDBMaintenance".equals(element.getNodeName())){
			throw new ValidationException("SiteDBMaintenance: can't import element("+element.getNodeName()+")!");
		}
		String tempssAttriValueola = XMLHelper.getAttribute(element, "Enable");
		if(tempssAttriValueola != null){
			this.enable="1".equals(tempssAttriValueola);
		}//else: just ignore it for optional and without defaultvalue

		//children...
		ArrayList<Element> v=XMLHelper.getChildElementByName(element, "TransactionLogTaskSettings");
		// Exactly one element is accepted: zero matches or two matches both throw, and the object
		// is left without this child.
		if(v.size()!=1){
			throw new ValidationException("SiteDBMaintenance/TransactionLogTaskSettings: element is require!");
		}else{
			TransactionLogTaskSettings transactionLogTaskSettingsObj=new TransactionLogTaskSettings();
			// The child is fully imported before it is attached, so a nested ValidationException
			// leaves this object unchanged for that child.
			transactionLogTaskSettingsObj.importFromElement(v.get(0));
			this.setTransactionLogTaskSettings(transactionLogTaskSettingsObj);
		}
		v=XMLHelper.getChildElementByName(element, "ReIndexTaskSettings");
		if(v.size()!=1){
			throw new ValidationException("SiteDBMaintenance/ReIndexTaskSettings: element is require!");
		}else{
			ReIndexTaskSettings reIndexTaskSettingsObj=new ReIndexTaskSettings();
			reIndexTaskSettingsObj.importFromElement(v.get(0));
			this.setReIndexTaskSettings(reIndexTaskSettingsObj);
		}

        //process ObsoleteItem:
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
	        Element e = obsoleteItems.get(i);   
    		// DeletedI is required, while DeletedT is optional; a value such as "abc" makes
    		// Long.parseLong fail, and that failure is rethrown as a ValidationException.
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null){
				throw new ValidationException("SiteDBMaintenance/ObsoleteItem/DeletedI: element is require!");
			}
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if(deletedT!=null){
    			try{
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}catch(Exception ex){
    				throw new ValidationException("SiteDBMaintenance/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}

    		// Items already added stay in place if a later ObsoleteItem fails validation.
    		this.addObsoleteItem(obItem);
		}
		
        //process Other Transportables
		this.readElement(element);
				
        //initialization is done:
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		// Validation runs first, so a missing child throws before any DOM node is created.
		this.validate();

		Element element = doc.createElement("SiteDBMaintenance");
		//attributes...
		if(this.enable!=null){
			element.setAttribute("Enable", this.enable?"1":"0");
		}
		//children...
		Vector<?> v=this.getChildren();
		// Children are exported in the order getChildren returns them, and each one builds its own
		// subtree.
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
				
        //process ObsoleteItem:
    	for(int i=0;i<this.getObsoleteItemCount();i++){
    		ObsoleteItem o=this.getObsoleteItem(i);
    		Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI",o.getDeletedI());
    		// A DeletedT of -1 is left out of the element, so the item comes back with only
    		// DeletedI.
    		if(o.getDeletedT()!=-1){
    			e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
    		}
    		element.appendChild(e);
    	}
				
		//update meta data and attributes:
		this.updateElement(element);		
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try{
			// Validation runs before anything is written, so a missing child leaves the stream
			// untouched.
			this.validate();
			
			//generate start tag:
			StringBuffer strAttrs=new StringBuffer("<SiteDBMaintenance ");
			//attributes:
			if(this.enable!=null){
				// Each attribute ends with a space; the trim applied before writing removes the
				// last one, so the start tag is written without its closing bracket.
				strAttrs.append("Enable=").append((this.enable?"\"1\" ":"\"0\" "));
			}
			
			//generate nameSpace information(if any):
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			//attributes for metadata
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
			//generate child elements:
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			
			// The tag is opened with '>' only when there is something to nest; otherwise it is
			// kept open so it can close as a self-closing tag.
			if(cNum>0||oNum>0){
				//some child object should be written out:
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}				
		        //process ObsoleteItem:
		    	for(int i=0;i<this.getObsoleteItemCount();i++){
		    		ObsoleteItem o=this.getObsoleteItem(i);
		    		o.doSerialize(os_for_xml_generating);
		    	}
			}
			
			// When metadata is requested and present, it forces the open form even with no
			// children, and the Metadata element follows every child and obsolete item.
			if(appendMetadata){
				MetadataAttributes metadata=this.getMetadataAttributes();
				if(metadata!=null){
					//metadata exists
					if(!closed){
						//no sons, so don't forget to close the elemnet tag by it's signle-tag's method.
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			//generate end tag:
			if(!closed){
				// Nothing was nested, so the start tag, still open, is closed as a self-closing
				// tag.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</SiteDBMaintenance>").getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the message of the IOException is kept; bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
