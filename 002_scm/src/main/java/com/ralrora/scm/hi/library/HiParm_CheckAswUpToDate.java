package com.ralrora.scm.hi.library;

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
 * HiParm_CheckAswUpToDate schema object
 */

public class HiParm_CheckAswUpToDate extends ConfigObject{
	
	public HiParm_CheckAswUpToDate(){
		this(true);
	}
	
	/**
	 * HiParm_CheckAswUpToDate constructor comment.
	 * @param needInit boolean
	 */
	public HiParm_CheckAswUpToDate(boolean needInit){
		super();
		nameSpace = "hi";
		// Both child groups are registered on either constructor path, so the getters always find
		// a group for 65586 and 65587.
		if(needInit) init();
		// Child groups for AswSignatureAgeCriteria and AswSignatureDateCriteria (0..1 each)
		children.put(65586,new ChildGroup(0,1));
		children.put(65587,new ChildGroup(0,1));
	}
	
	/**
	 * The Current Schema Object Type string.<p>
	 * @return java.lang.String
	 */
	public String getObjectTypeName(){return "HiParm_CheckAswUpToDate";}
	
	private static final long serialVersionUID = 1L;
	private String aswTypeString;
	/**
	 * The aswTypeString property.
	 */
	
	public String getOptAswTypeString(){return this.aswTypeString;}
	public void setOptAswTypeString(String value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.aswTypeString=value;	
	}
	
	/**
	 * The AswSignatureAgeCriteria property.
	 * <p>Type:    Child(optional : 0..1)
	 * @return AswSignatureAgeCriteria:(Could be null)
	 */
	
	public AswSignatureAgeCriteria getOptAswSignatureAgeCriteria(){
		// The constructor always registers this group, and only its first entry is returned.
		ChildGroup childGroup=children.get(65586);
    	if(childGroup.size()>0){
    		return (AswSignatureAgeCriteria)childGroup.get(0);
    	}else{
    		return null;
    	}   
	}
	
	/**
	 * Set the AswSignatureAgeCriteria property.
	 * <p>Type: Child(optional : 0..1)
	 * @param value com.ralrora.scm.hi.library.AswSignatureAgeCriteria
	 */
	
	public void setOptAswSignatureAgeCriteria(AswSignatureAgeCriteria value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current criteria if there is one; otherwise nothing happens.
		if(value==null){
			AswSignatureAgeCriteria obj=getOptAswSignatureAgeCriteria();
			if(obj!=null) this.removeChild(obj);			
		}else{
			this.setChild(value);
		}
	}
	
	/**
	 * The AswSignatureDateCriteria property.
	 * <p>Type:    Child(optional : 0..1)
	 * @return AswSignatureDateCriteria:(Could be null)
	 */
	
	public AswSignatureDateCriteria getOptAswSignatureDateCriteria(){
		// The constructor always registers this group, and only its first entry is returned.
		ChildGroup childGroup=children.get(65587);
    	if(childGroup.size()>0){
    		return (AswSignatureDateCriteria)childGroup.get(0);
    	}else{
    		return null;
    	}    
	}
	
	/**
	 * Set the AswSignatureDateCriteria property.
	 * <p>Type: Child(optional : 0..1)
	 * @param value com.ralrora.scm.hi.library.AswSignatureDateCriteria
	 */
	
	public void setOptAswSignatureDateCriteria(AswSignatureDateCriteria value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current criteria if there is one; otherwise nothing happens.
		if(value==null){
			AswSignatureDateCriteria obj=getOptAswSignatureDateCriteria();
			if(obj!=null) this.removeChild(obj);			
		}else{
			this.setChild(value);
		}
	}
	/**
	 * The schema object type code.
	 * @return int
	 */
	public int getObjectType(){return 65585;}
	
	
	/**
	 * Checks validity; this object has nothing to check.
	 */
	public void validate() throws ValidationException{		
	}
	
	/**
	 * This method is invoked during parsing(when reading xml) if there is a son
	 * ConfigObject relating to this node.<p>
	 * @param sonObject com.ralrora.scm.common.configobject.AbstractSchema
	 */
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Son objects are matched by type, and any type not listed here is ignored.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		// Parsed criteria go through the public setter, so they are subject to the same read-only
		// check.
		if(sonObject instanceof AswSignatureAgeCriteria) {
			try{
				this.setOptAswSignatureAgeCriteria((AswSignatureAgeCriteria)sonObject);
				this.setClean(false);
			}catch(RuntimeException e){
				// Setter failures reach the parser as a SAXException.
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		// A second criteria of the same kind during parsing goes through the setter again, and
		// that setter decides what happens.
		if(sonObject instanceof AswSignatureDateCriteria) {
			try{
				this.setOptAswSignatureDateCriteria((AswSignatureDateCriteria)sonObject);
				this.setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}
	
	/**
	 * This method is invoked during parsing (when reading xml) if this schema
	 * have some text content.<p>
	 * @param tContent java.lang.String
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Init this schema object from SAX attributes
	 * @param attris Attributes that contains the attribute information
	 * of this node.
	 * @exception SAXException
	 */
	
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			// Init local property (defined by schema)
			String value = attris.getValue("AswTypeString");
			// A missing attribute keeps the current value rather than resetting it to null.
			if(value != null){
				this.aswTypeString=value;
			}
			
			// Init base val(common att,mav)
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Sets this schema object and all sons to read-only mode.
	 */
	public void setReadonly(){
		super.setReadonly();
		// Read-only mode cascades to both criteria and to every obsolete item.
		if(this.getOptAswSignatureAgeCriteria()!=null){
			this.getOptAswSignatureAgeCriteria().setReadonly();
		}
		if(this.getOptAswSignatureDateCriteria()!=null){
			this.getOptAswSignatureDateCriteria().setReadonly();
		}
		for (int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Checks the dependencies between elements at the end of the XML parsing.
	 * Nothing to check for this object.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Implementing the Transportable interface methods(Document import).<p>
	 */
	public void importFromElement(Element element) throws ValidationException{
		// The element's node name must match exactly, so a prefixed name is rejected.
		if(!"HiParm_CheckAswUpToDate".equals(element.getNodeName())){
			throw new ValidationException("HiParm_CheckAswUpToDate: can't import element("+element.getNodeName()+")!");
		}
		
		// Import all local property (defined by schema)
		String value = XMLHelper.getAttribute(element,"AswTypeString");
		if(value != null){
			this.aswTypeString=value;
		}
	
		//Import sons.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"AswSignatureAgeCriteria");
		// Each criteria group allows 0..1, so only the first matching child element is imported
		// and any extras are ignored.
		if(v.size()>0){
			AswSignatureAgeCriteria aswSignatureAgeCriteriaObj=new AswSignatureAgeCriteria();
			// The child is fully imported before it is attached, so a failing child leaves this
			// object without it.
			aswSignatureAgeCriteriaObj.importFromElement(v.get(0));
			setOptAswSignatureAgeCriteria(aswSignatureAgeCriteriaObj);
		}
		v=XMLHelper.getChildElementByName(element,"AswSignatureDateCriteria");
		if(v.size()>0){
			AswSignatureDateCriteria aswSignatureDateCriteriaObj=new AswSignatureDateCriteria();
			aswSignatureDateCriteriaObj.importFromElement(v.get(0));
			setOptAswSignatureDateCriteria(aswSignatureDateCriteriaObj);
		}
		
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			// DeletedI is required, while DeletedT is optional.
			if(deletedI==null) throw new ValidationException("HiParm_CheckAswUpToDate/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if (deletedT!=null){
				try{
					// A value that is not a number, or is outside the long range, is reported as a
					// ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("HiParm_CheckAswUpToDate/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			// Imported items are appended, so importing twice duplicates them.
			addObsoleteItem(obItem);
		}
		
		// Import common and mav attributes
		readElement(element);	
		// A completed import always leaves the object not clean, even when nothing was read.
		this.setClean(false);	
	}
	
	/**
	 * Exports this schema object to the document.<p>
	 * @return The exported node.
	 */
	public Element exportToElement(Document doc)throws ValidationException{
		// Validate the schema object
		validate();
		Element element=doc.createElement("HiParm_CheckAswUpToDate");
		if (this.aswTypeString!=null) element.setAttribute("AswTypeString",this.aswTypeString);
		
		//Dump sons 
		Vector<?> v=getChildren();
		// Both criteria children are exported in getChildren() order, before any obsolete items.
		for(int i=0;i<v.size();i++)	{
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A time of -1 means no deletion time, so DeletedT is written only for other values.
			if (o.getDeletedT()!=-1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// Deal with common and mav attributes
		updateElement(element);
		return element;
	}
	
	/**
	 * Exports this schema object into the output stream.<p>
	 * @param os_for_xml_generating java.io.OutputStream
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating)throws ValidationException{
		// Plain serialisation never includes metadata.
		doSerialize(os_for_xml_generating,false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			// Validate the schema object
			validate();
			// Generate the start element
			StringBuffer strAttrs=new StringBuffer("<HiParm_CheckAswUpToDate ");
			
			//Dump local attribute(define by schema)
			if(aswTypeString!=null) strAttrs.append("AswTypeString=\"").append(AbstractSchema.checkXMLContent(aswTypeString)).append("\" ");
				
			//Dump NameSpace	
			if (nameSpace!=null && nameSpace.trim().length()>0){
				// The namespace is written as is, so it must not contain quotes or other
				// XML-special characters.
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			// Common & Mav att
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim() drops the trailing space so the tag can be ended directly with ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
					
			// This flag records whether the start tag was ended with '>', and so picks between
			// "/>" and a full end tag.
			boolean closed=false;
			Vector<?> v=getChildren();
			int cNum=v.size();
			int oNum=getObsoleteItemCount();
			// Either a criteria child or an obsolete item turns the element into a full element;
			// children are written first.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				//Dump sons 
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}	
				for (int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o=getObsoleteItem(i);					
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if (appendMetadata){
				MetadataAttributes metadata =getMetadataAttributes();
				if (metadata!=null){
					// Metadata alone still forces a full element, because it is a nested tag.
					if (!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no content the element closes itself, e.g. <HiParm_CheckAswUpToDate
			// NameSpace="hi" ... />.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}	else{
				os_for_xml_generating.write("</HiParm_CheckAswUpToDate>".getBytes("UTF-8"));				
			}			
		}catch(IOException e){
	      // Only the message of the I/O failure is kept, not the exception itself.
	      throw new ValidationException(e.getMessage());
		}
	}
}
