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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The auto-generated class
 * "SiteContactArray" element
 *   here is its sub elements specification:
 *   <p>
 * Elements:
 * <li>HostAddress: [0..Infinit]  
 */
public class SiteContactArray extends ConfigObject {

	private static final long serialVersionUID = 1;
	
	/* Attributes */
	private Boolean enable;

	/**
	 * Defaults to running init(); use the boolean constructor to skip it.
	 */
	public SiteContactArray(){
		this(true);
	}

	public SiteContactArray(boolean needInit){
		super();
		this.nameSpace="schema";
		if(needInit){
			init();
		}

		//initial each child to be treated as a list:
		children.put(75, new ChildGroup(0, Integer.MAX_VALUE));

	}

	public String getObjectTypeName(){
		return "SiteContactArray";
	}

	/**
	 * Get the default value of the attribute: Enable
	 */
	public Boolean getDefEnable(){
		// Only reports the default; getOptEnable still returns null until Enable is set or read
		// from XML.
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
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
        // The object is marked dirty before the value changes, even when the new value equals the
        // old one.
        this.setDirty();
		this.enable=value;
	}

	/**
	 * add child: HostAddress
	 */
	public void addHostAddress(HostAddress value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
	/**
	 * Inserts at the given position in the HostAddress group rather than appending.
	 */
	public void addHostAddress(int index, HostAddress value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}
	/**
	 * get child: HostAddress
	 * 
	 * Please confirm the number of child to make sure there is a right child before apply this method. 
	 */
	public Vector<HostAddress> getHostAddress(){
		// Builds a fresh Vector on each call, so adding to or removing from it does not change
		// this object's children.
		Vector<HostAddress> v=new Vector<HostAddress>();
		Iterator<Transportable> cs=children.get(75).iterator();
		while(cs.hasNext()){	
			v.add((HostAddress)cs.next());
		}
		return v;
	}
	
	/**
	 * get child number: HostAddress
	 */
	public int getHostAddressCount(){
		ChildGroup childGroup=children.get(75);
		return childGroup.size();
	}
	/**
	 * get child by its index: HostAddress
	 */
	public HostAddress getHostAddress(int index){
		ChildGroup childGroup=children.get(75);
		// Throws if index is outside the group; check getHostAddressCount first.
		return (HostAddress)childGroup.get(index);
	}
	/**
	 * set child by its index: HostAddress
	 */
	public void setHostAddress(int index, HostAddress value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index,value);
	}

	/**
	 * Unlike the other mutators this does not check isReadonly, so it can still remove a child
	 * after setReadonly.
	 */
	public void removeHostAddress(HostAddress value){
		this.removeChild(value);
	}

	public int getObjectType(){
		// Type code 74 differs from the child group key 75 used above.
		return 74;
	}

	public void validate() throws ValidationException{	
	}
	
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Obsolete items found while parsing are kept apart from the real children and written
		// after them on output.
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem( (ObsoleteItem)sonObject );
			this.setClean(false);//we made changes to the object.
			return;
		}
    	
		if(sonObject instanceof HostAddress){
			try{
				this.addHostAddress((HostAddress) sonObject );
				this.setClean(false);//we made changes to the object.
			}catch(Exception e){
				// Any failure while adding, including the readonly Error not being an Exception,
				// is handled here only for Exception subclasses.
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
		String tempssAttriValueola = attris.getValue("Enable");
		if(tempssAttriValueola != null){
		// Anything other than the exact string "1" reads as false, so "true" or "0" both become
		// false; a missing attribute leaves the field null.
		this.enable="1".equals(tempssAttriValueola);
			}//else: optional and without default value: keep it uninitialized
			// Reads the remaining attributes such as metadata after Enable is handled.
			this.readElement(attris);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

    /**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
        */
	
	public void setReadonly(){
		// Parent is locked first, then each HostAddress and obsolete item, so the whole subtree
		// becomes readonly.
		super.setReadonly();
		
		int objCnt=this.getHostAddressCount();
		for(int i=0;i<objCnt;i++){
			this.getHostAddress(i).setReadonly();
		}
    	for(int i=0;i<this.getObsoleteItemCount();i++){
    		ObsoleteItem o=this.getObsoleteItem(i);
    		o.setReadonly();
    	}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element)throws ValidationException{
		// Rejects any element whose name is not exactly SiteContactArray before reading anything.
		if(!"SiteContactArray".equals(element.getNodeName())){
			throw new ValidationException("SiteContactArray: can't import element("+element.getNodeName()+")!");
		}
		String tempssAttriValueola = XMLHelper.getAttribute(element, "Enable");
		if(tempssAttriValueola != null){
			this.enable="1".equals(tempssAttriValueola);
		}//else: just ignore it for optional and without defaultvalue

		//children...
		ArrayList<Element> v=XMLHelper.getChildElementByName(element, "HostAddress");
		for(int i=0;i<v.size();i++){
			HostAddress hostAddressObj=new HostAddress();
			hostAddressObj.importFromElement(v.get(i));
			// Children are appended in document order, so repeated imports into one object
			// accumulate rather than replace.
			this.addHostAddress(hostAddressObj);
		}

        //process ObsoleteItem:
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
	        Element e = obsoleteItems.get(i);   
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null){
				// An obsolete item without DeletedI makes the whole import fail.
				throw new ValidationException("SiteContactArray/ObsoleteItem/DeletedI: element is require!");
			}
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if(deletedT!=null){
    			try{
    				// A non-numeric DeletedT raises NumberFormatException, reported as a
    				// ValidationException.
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}catch(Exception ex){
    				throw new ValidationException("SiteContactArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}

    		this.addObsoleteItem(obItem);
		}
		
        //process Other Transportables
		this.readElement(element);
				
        //initialization is done:
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();

		Element element = doc.createElement("SiteContactArray");
		//attributes...
		if(this.enable!=null){
			// Booleans are written as "1" or "0", matching what the import side reads back.
			element.setAttribute("Enable", this.enable?"1":"0");
		}
		//children...
		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
				
        //process ObsoleteItem:
    	for(int i=0;i<this.getObsoleteItemCount();i++){
    		ObsoleteItem o=this.getObsoleteItem(i);
    		Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI",o.getDeletedI());
    		// A DeletedT of -1 means not set, so the attribute is left out.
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
			this.validate();
			
			//generate start tag:
			StringBuffer strAttrs=new StringBuffer("<SiteContactArray ");
			//attributes:
			if(this.enable!=null){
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

			// Trimming removes the trailing space from the last attribute before '>' or '/>' is
			// written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
			//generate child elements:
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			
			// The start tag is left open here; 'closed' records whether '>' was written so the end
			// step picks between '/>' and a full end tag.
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
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</SiteContactArray>").getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the message survives; the IOException itself is not chained.
			throw new ValidationException(e.getMessage());
		}
	}
}
