package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * HiParm_CheckAswRunning schema object
 */

public class HiParm_CheckAswRunning extends ConfigObject{
	public HiParm_CheckAswRunning(){
		this(true);
	}
	
	/**
	 * HiParm_CheckAswRunning constructor comment.
	 * @param needInit boolean
	 */
	public HiParm_CheckAswRunning(boolean needInit){
		super();
		nameSpace = "hi";
		// The namespace is set on both constructor paths, and init() runs only when needInit is
		// true, so the no-argument constructor always initialises.
		if(needInit) init();
	}
	
	/**
	 * The Current Schema Object Type string.<p>
	 * @return java.lang.String
	 */
	public String getObjectTypeName(){return "HiParm_CheckAswRunning";}
	
	private static final long serialVersionUID = 1L;
	private String aswTypeString;
	/**
	 * The aswTypeString property.
	 */
	
	public String getOptAswTypeString(){return this.aswTypeString;}
	public void setOptAswTypeString(String value){
		if (isReadonly()){
			// A read-only object rejects any change with an Error, which a catch of Exception does
			// not stop.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Any assignment marks the object dirty, even when the value is null or unchanged.
		setDirty();
		this.aswTypeString=value;	
	}
	
	/**
	 * The schema object type code.
	 * @return int
	 */
	public int getObjectType(){return 65584;}
	
	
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
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			// Only obsolete items are taken from parsing; any other son object is dropped without
			// error.
			this.setClean(false);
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
			// Runtime and checked failures both reach the parser as a SAXException.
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
		// Read-only mode is pushed down to every obsolete item.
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
		// The element's node name must match exactly, so a prefixed name such as
		// "x:HiParm_CheckAswRunning" is rejected.
		if(!"HiParm_CheckAswRunning".equals(element.getNodeName())){
			throw new ValidationException("HiParm_CheckAswRunning: can't import element("+element.getNodeName()+")!");
		}
		
		// Import all local property (defined by schema)
		String value = XMLHelper.getAttribute(element,"AswTypeString");
		if(value != null){
			this.aswTypeString=value;
		}	
		
		//Import sons.
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			// DeletedI is required, while DeletedT is optional.
			if(deletedI==null) throw new ValidationException("HiParm_CheckAswRunning/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if (deletedT!=null){
				try{
					// A value that is not a number, or is outside the long range, is reported as a
					// ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("HiParm_CheckAswRunning/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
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
		Element element=doc.createElement("HiParm_CheckAswRunning");
		if (this.aswTypeString!=null) element.setAttribute("AswTypeString",this.aswTypeString);
		
		//Dump sons 
		Vector<?> v=getChildren();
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
			StringBuffer strAttrs=new StringBuffer("<HiParm_CheckAswRunning ");
			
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
			
			// trim() drops the trailing space so the tag can be ended directly, e.g. '... _v="2"'
			// followed by "/>" or ">".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
					
			// This flag records whether the start tag was ended with '>', and so picks between
			// "/>" and a full end tag.
			boolean closed=false;
			Vector<?> v=getChildren();
			int cNum=v.size();
			int oNum=getObsoleteItemCount();
			// Children are written first, then obsolete items, and metadata last.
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
			
			// With no content the element closes itself, e.g. <HiParm_CheckAswRunning
			// NameSpace="hi" ... />.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}	else{
				os_for_xml_generating.write("</HiParm_CheckAswRunning>".getBytes("UTF-8"));				
			}				
		}catch(IOException e){
	      // Only the message of the I/O failure is kept, not the exception itself.
	      throw new ValidationException(e.getMessage());
		}
	}
}
