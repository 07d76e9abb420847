/*
 * Holds one optional on/off setting, reads it from SAX attributes or from a DOM element, and
 * writes it back as a DOM element or as UTF-8 XML bytes on a stream. The value travels as "1" or
 * "0" in the Enable attribute, and a null value is never written. Both parse paths collect
 * ObsoleteItem entries, which both export paths emit after the ordinary children. When
 * isReadonly() is true the setter throws Error, and setReadonly pushes the flag down to each
 * obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DhcpTrustedHostLearning extends ConfigObject{
   private static final long serialVersionUID = 1L;

   
	/**
	 * Null means the attribute was never seen; on both export paths a null value writes no Enable
	 * attribute, so its absence is kept.
	 */
	private java.lang.Boolean	enable;
	
  public DhcpTrustedHostLearning(){
  	this(true);
  }

  /**
   * nameSpace is set whether or not init() runs, and doSerialize later writes it as the NameSpace
   * attribute.
   */
  public DhcpTrustedHostLearning(boolean needInit){
  	nameSpace = "schema";
  	if (needInit){
  		init();
  	}
  }
  
	public String getObjectTypeName(){
		return "DhcpTrustedHostLearning";
	}

	/**
	 * Returns a fixed TRUE that does not depend on the enable field, which stays null until it is
	 * parsed or set.
	 */
	public java.lang.Boolean getDefEnable(){
		return Boolean.TRUE;			
	}

	public java.lang.Boolean getOptEnable(){
		return enable;
	}	

	/**
	 * Throws Error rather than a checked exception, leaving the value unchanged; setDirty is
	 * called before the assignment.
	 */
	public void setOptEnable(java.lang.Boolean value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}	
		setDirty();
		enable = value;
	}

	public int getObjectType(){
		return 547;
	}

	public void validate() throws ValidationException{
	
	}

	// Only obsolete items are accepted as children
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if (sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
	}

	public void putTextContent(String tContent) throws SAXException{
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value;				
			value = attris.getValue("Enable");				
			if (value != null){				
				// Only the exact text "1" gives true, so "0", "true" or "" all give false.
				enable = "1".equals(value);	
			}
			this.readElement(attris);
		}	
		catch(java.lang.RuntimeException e){
			throw new SAXException(e);
		}
		catch(Exception e){
			throw new SAXException(e);
		}
	}	

	public void setReadonly(){
		super.setReadonly();
		
		// getObsoleteItemCount() is read again on each pass, so the loop uses the current count.
		for(int i=0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	
	}

	public void checkIntegrity() throws SAXException{
	}

	public void importFromElement(Element element) throws ValidationException{
		// Rejects any element whose name is not exactly this type's tag before reading anything.
		if (!"DhcpTrustedHostLearning".equals(element.getNodeName())){
			throw new ValidationException("DhcpTrustedHostLearning: can't import element("+element.getNodeName()+")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null){
			enable = "1".equals(value);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i < obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI stops the import, and the items added before it stay added.
			if (deletedI == null){
				throw new ValidationException("DhcpTrustedHostLearning/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					// Long.parseLong fails on text such as "12x" or on values beyond the long
					// range, and that error's message is added to the ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("DhcpTrustedHostLearning/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		this.readElement(element);	
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DhcpTrustedHostLearning");		
		
    if (enable != null){	
    	element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    }
		
		Vector v = this.getChildren();
		for(int i=0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			
			element.appendChild(t.exportToElement(doc));
		}
		
				
		for(int i=0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means the item has no deletion time, so that attribute is left out.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
				
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<DhcpTrustedHostLearning ");
			
			if (enable != null){
		   	// Example: TRUE writes Enable="1" followed by a space, FALSE writes Enable="0", and
		   	// null writes nothing.
		   	strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");	
			}
			
			if (nameSpace != null && nameSpace.trim().length() > 0){
 		 		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
 		 	}
	
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
		 	// trim removes the trailing space, so the open tag ends right after the _v value,
		 	// ready for either '>' or "/>".
		 	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		 	boolean closed = false;
		 	Vector v = getChildren();
		 	int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			// '>' is written only when children or obsolete items follow; otherwise the tag stays
			// open for metadata or a self-close.
			if (cNum  > 0 || oNum > 0){
				os_for_xml_generating.write(('>'));
				closed = true;
			
				for(int i=0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
				
			}
			
			// Metadata alone can force the long form even with no children, because it opens the
			// tag itself when needed.
			if (appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null){
					if (!closed){
						os_for_xml_generating.write(('>'));
						closed = true;
					}	
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					
					if (metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
		
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// Example: with no children, no obsolete items and no metadata, the output ends in
			// "/>" rather than a separate end tag.
			if (!closed){
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</DhcpTrustedHostLearning>").getBytes("UTF-8"));
			}
		}catch(java.io.IOException e){
			throw new ValidationException(e.getMessage());
		}
		
	}
	
	
	
}
