/*
 * Models one FwBlockSuspicious configuration node with two optional on/off flags, Outgoing and
 * Incoming, and no element children besides obsolete items. A SAX parser fills it through
 * initByAttributes and placeSonObject, DOM import through importFromElement, and it is written
 * back through exportToElement or doSerialize. Both output methods encode each set flag as "1" or
 * "0" and leave unset flags out. validate and checkIntegrity impose no rules, so any combination
 * of flags, including none, is accepted. setReadonly freezes the node and its obsolete items,
 * after which both setters throw Error.
 */
package com.ralrora.scm.common.configobject.schema;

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
* <DL><DT><b>Description from XSD:</b></DL>
* <DD><div align="justify">FwBlockSuspicious</div></DD>
*/
public class FwBlockSuspicious extends ConfigObject {
	
	private static final long serialVersionUID = 1L;
	
	// valobj property 
	private Boolean outgoing;
	private Boolean incoming;
	
	public FwBlockSuspicious() {
		this(true);
	}
	
	/**
	 * No child group is registered, so the node carries only its two flags plus obsolete items.
	 */
	public FwBlockSuspicious(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit)
			init();
	}
	
	
	public String getObjectTypeName() {
		return "FwBlockSuspicious";
	}
	
	/**
	 * default value For <Outgoing> 
	 *
	 * @return value of property <Outgoing>
	 */
	public Boolean getDefOutgoing() {
		// The two defaults differ, with Outgoing TRUE and Incoming FALSE. Neither default is
		// applied automatically: an unset flag stays null and is not exported.
		return Boolean.TRUE;
	}
	
	/**
	 * @return value of property <Outgoing>, or null if not set
	 * @see #getDefOutgoing()
	 */
	public Boolean getOptOutgoing() {
        return this.outgoing;              
	}
	
	/**
	 * Set option value for property <Outgoing>
	 * 
	 * @param value
	 *            New value for property <Outgoing>
	 * @exception Error
	 *                if this object is readonly.
	 */
	public void setOptOutgoing(Boolean value)
	{
		if (isReadonly())
		    throw new Error("The schema object is got by readonly, can't be changed!");
        
        // The readonly check comes first, so a frozen object is neither changed nor marked dirty.
        setDirty();
        this.outgoing = value;
        
	}
	
	/**
	 * default value For <Incoming> 
	 *
	 * @return value of property <Incoming>
	 */
	public Boolean getDefIncoming() {
		return Boolean.FALSE;
	}
	
	/**
	 * @return value of property <Incoming>, or null if not set
	 * @see #getDefIncoming()
	 */
	public Boolean getOptIncoming() {
        return this.incoming;              
	}
	
	/**
	 * Set option value for property <Incoming>
	 * 
	 * @param value
	 *            New value for property <Incoming>
	 * @exception Error
	 *                if this object is readonly.
	 */
	public void setOptIncoming(Boolean value)
	{
		if (isReadonly())
		    throw new Error("The schema object is got by readonly, can't be changed!");
        
        // Same order as setOptOutgoing: refuse when readonly, mark dirty, then assign.
        setDirty();
        this.incoming = value;
        
	}
	
	/**
	 * @see AbstractSchema#getObjectType()
	 */
	public int getObjectType()
	{
		return 371;
	}
	
	
	/**
	 * <DL><DT><b>Description:</b></DL>
	 * <DD><div align="justify">Validate whole ValueObject xml structure</div></DD>
	 */
	public void validate() throws ValidationException
	{
		
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Put local SonObject (elements) to this One
		if (sonObject instanceof ObsoleteItem) {
			// Only ObsoleteItem sons are accepted; any other type is dropped without an error.
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return ;
		}
		
	}

	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		// Init this object by SAX attributes
	    try {
	       // Only the exact string "1" counts as true. For example, Outgoing="1" Incoming="yes"
	       // sets outgoing true and incoming false.
	       String value = attris.getValue("Outgoing");
		   if (value != null)
		       this.outgoing = "1".equals(value);
		   
		   // Each flag is handled on its own, so a missing Incoming keeps whatever value the field
		   // already had.
		   value = attris.getValue("Incoming");
		   if (value != null)
		   	   this.incoming = "1".equals(value);
		         
		   readElement(attris);
	    } catch (RuntimeException e) {
           throw new SAXException(e);
	    } catch (Exception e) {
           throw new SAXException(e);
	    }
	
	}
	
	public void setReadonly(){
		super.setReadonly();
		
		// After the node itself is frozen, every obsolete item is frozen too, so none can be
		// edited through a reference kept elsewhere.
		for (int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
		
	}
	
	/**
	 * Nothing is required of this node, so this check always passes.
	 */
	public void checkIntegrity() throws SAXException 
	{
	  
	}
	
	public void importFromElement(Element element) 
				throws ValidationException
	{
		// import element data to this
		if (!"FwBlockSuspicious".equals(element.getNodeName()))
			throw new ValidationException("FwBlockSuspicious: can't import element("  + element.getNodeName() + ")!");
		
		// Uses the same "1"-only rule as the SAX path, so both import routes decode a flag
		// identically.
		String value = XMLHelper.getAttribute(element, "Outgoing");
		if (value != null) {
			this.outgoing = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "Incoming");
		if (value != null) {
			this.incoming = "1".equals(value);
		}
		
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);		
			// DeletedI is mandatory. DeletedT is optional but must parse as a long, otherwise
			// ValidationException carries the parse message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("FwBlockSuspicious/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
				    obItem.setDeletedT(Long.parseLong(deletedT));
				 } catch (Exception ex) {
					 throw new ValidationException("FwBlockSuspicious/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				 }
			}
			this.addObsoleteItem(obItem);
		}
		
		// readElement receives the whole element after the typed fields are read, and
		// setClean(false) then marks the imported state.
		readElement(element);
		setClean(false);
	}
	
	public Element exportToElement(Document doc)
				  throws ValidationException
	{
		validate();
		Element element = doc.createElement("FwBlockSuspicious");
		
		if (outgoing != null) {
			element.setAttribute("Outgoing", this.outgoing.booleanValue() ? "1" : "0"); 
		}
	    
	    if (incoming != null) {
	    	element.setAttribute("Incoming", this.incoming.booleanValue() ? "1" : "0"); 
	    }
		
	    // Children go out in getChildren order, followed by obsolete items whose DeletedT is
	    // written only when it is not -1.
	    Vector v = this.getChildren();
	    for (int i=0; i<v.size(); i++) {
	    	Transportable t = (Transportable)v.get(i);
	    	element.appendChild(t.exportToElement(doc));
	    }
	   
	   	for (int i=0; i<this.getObsoleteItemCount(); i++) {
	   		ObsoleteItem o = this.getObsoleteItem(i);
	   		Element e = doc.createElement("ObsoleteItem");
	   		e.setAttribute("DeletedI", o.getDeletedI());
	   		if (o.getDeletedT() != -1)
	   			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
	       	element.appendChild(e);
	   	}

	   	
	   	updateElement(element);	   	
		return element;
	
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
				 throws ValidationException {
		try {
			validate();	
			
			// Attributes are appended with trailing spaces and trimmed once before writing.
			// Example: Outgoing true, Incoming unset, no obsolete items and no metadata gives
			// <FwBlockSuspicious Outgoing="1" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
			StringBuffer strAttrs = new StringBuffer("<FwBlockSuspicious ");
			
			if (this.outgoing != null) {
				strAttrs.append("Outgoing=").append(this.outgoing.booleanValue() ? "\"1\" " : "\"0\" "); 
			}
		  
			if (this.incoming != null) {
				strAttrs.append("Incoming=").append(this.incoming.booleanValue() ? "\"1\" " : "\"0\" "); 
			}
			
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
			  strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
		  
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
		    
            Vector v = this.getChildren();
			int cNum = v.size();
		    int oNum = getObsoleteItemCount();
		    // '>' is written only when there is content, and closed tracks whether the start tag
		    // was opened so the final write picks "/>" or the end tag.
		    if (( cNum + oNum) >0) {
		        os_for_xml_generating.write('>');
		        closed = true;
		    	for (int i=0; i<v.size(); i++) {
			    	Transportable t = (Transportable)v.get(i);
			    	t.doSerialize(os_for_xml_generating);
		    	}
		    	
		    	for (int i=0; i<this.getObsoleteItemCount(); i++) {
			        ObsoleteItem o = this.getObsoleteItem(i);
			        o.doSerialize(os_for_xml_generating);
		    	}
		    }

		    
			// Metadata may open the tag itself when there were no children or obsolete items,
			// giving …><Metadata ChechSum="…"/></FwBlockSuspicious>.
			if (appendMetadata) {
			  MetadataAttributes metadata = getMetadataAttributes();
			  if (metadata != null) {
			      if (!closed) {
			      	os_for_xml_generating.write('>');
			      	closed= true;
			      }
			      StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
			      metaStr.append(metadata.getChecksum()).append("\"");
			      if (metadata.getOwner() != null)
			          metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
			
			      metaStr.append("/>");
			      os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			 
			  }
			}
			
		    if (!closed)
    	    	os_for_xml_generating.write("/>".getBytes("UTF-8"));	    
		    else
			    os_for_xml_generating.write("</FwBlockSuspicious>".getBytes("UTF-8"));

		} catch (IOException e) {
			// IO failures become ValidationException with only the message kept, and partly
			// written bytes remain in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
		
}
