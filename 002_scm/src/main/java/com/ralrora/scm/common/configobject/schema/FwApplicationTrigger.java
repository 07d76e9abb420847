/*
 * Models one FwApplicationTrigger configuration node that holds an optional Enable flag and
 * exactly one SoApplicationContainer child, kept in the inherited children map under key 295. A
 * SAX parser fills it by calling initByAttributes for the attributes and placeSonObject for each
 * nested object; importFromElement fills it from a DOM element instead. It is written out either
 * as a DOM element through exportToElement or as UTF-8 XML bytes through doSerialize. Both output
 * methods run validate first, so a trigger without its container is never emitted. setReadonly
 * freezes the node together with its child and obsolete items, after which the setters throw
 * Error.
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
* <DL><DT><b>Description from XSD:</b></DL>
* <DD><div align="justify">FwApplicationTrigger</div></DD>
*/
public class FwApplicationTrigger extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	/** The local attribute for property <Enable>. */
	private Boolean enable;
	
	public FwApplicationTrigger() {
		this(true);
	}
	
	/**
	 * Passing false skips init(), but the namespace and the child group are still set up either
	 * way. So every instance has the group under 295 that the child accessors and checkIntegrity
	 * read. ChildGroup(1, 1) matches the one-container rule that validate and importFromElement
	 * enforce.
	 */
	public FwApplicationTrigger(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit)
			init();
		
		// exactly one SoApplicationContainer child
		children.put(295, new ChildGroup(1, 1));
	}
	
	public String getObjectTypeName() {
		return "FwApplicationTrigger";
	}
	
	/**
	 * default value For <Enable> 
	 *
	 * @return value of property <Enable>
	 */
	public Boolean getDefEnable() {
		// The default is only reported, never applied: getOptEnable and both export methods leave
		// an unset flag as null and write no Enable attribute.
		return Boolean.TRUE;
	}
	
	/**
	 * @return value of property <Enable>, or null if not set
	 * @see #getDefEnable()
	 */
	public Boolean getOptEnable() {
        return this.enable;              
	}
	
	/**
	 * Set option value for property <Enable>
	 * 
	 * @param value
	 *            New value for property <Enable>
	 * @exception Error
	 *                if this object is readonly.
	 */
	public void setOptEnable(Boolean value)
	{
		if (isReadonly())
		    throw new Error("The schema object is got by readonly, can't be changed!");
        
        // The readonly check runs before both steps, so a frozen object is neither changed nor
        // marked dirty.
        setDirty();
        this.enable = value;
        
	}
	
	/**
	 * <DL><DT><b>Name:</b></dt></DT><DD><div align="justify">SoApplicationContainer</div></DD>
	 * 
	 * @return the SoApplicationContainer child, or null if none
	 */
	public SoApplicationContainer getSoApplicationContainer(){
	    // Returns the first entry of group 295; under the one-child rule that entry is the only
	    // container.
	    ChildGroup childGroup = this.children.get(295);
	    if (childGroup.size() >0)
	    	return (SoApplicationContainer)childGroup.get(0);
	    else
	    	return null;
    }
    /**
     * <DL><DT><b>Name:</b></dt></DT><DD><div align="justify">SoApplicationContainer</div></DD>
     * 
     * Passing null removes the current SoApplicationContainer child.
     */
    public void setSoApplicationContainer(SoApplicationContainer value){
    	if (this.isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        // Null means remove; when there is no current child nothing happens, so clearing twice
        // does no harm.
        if (value == null) {
        	SoApplicationContainer obj = getSoApplicationContainer();
        	if (obj != null)
        		removeChild(obj);
        } else {
        	setChild(value);
        }
    }
	
	/**
	 * @see AbstractSchema#getObjectType()
	 */
	public int getObjectType()
	{
		return 330;
	}
	
	
	/**
	 * <DL><DT><b>Description:</b></DL>
	 * <DD><div align="justify">Validate whole ValueObject xml structure</div></DD>
	 */
	public void validate() throws ValidationException
	{
		// This is the only structural rule, and both output methods call it first.
		if (getSoApplicationContainer() == null)
		    throw new ValidationException("FwApplicationTrigger/SoApplicationContainer: attribute is required!");
		
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Put local SonObject (elements) to this One
		if (sonObject instanceof ObsoleteItem) {
			// Obsolete items are kept apart from the child group but are marked with
			// setClean(false) just like the container. Any other son type falls through without
			// error and is dropped.
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return ;
		}
		
		else if (sonObject instanceof SoApplicationContainer) {
		    try {
		    	// Goes through the public setter, and any exception it throws is wrapped in
		    	// SAXException so the parser reports it as a parse failure.
		    	setSoApplicationContainer((SoApplicationContainer)sonObject);
		    	setClean(false);
		    	return;
		    } catch (RuntimeException e) {
		    	throw new SAXException(e);
		    } catch (Exception e) {
		    	throw new SAXException(e);
		    }
		    
		}
		
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		// Init this object by SAX attributes
	    try {
	       // Only the exact string "1" means true, so "true" or "0" both give false. An absent
	       // attribute leaves the field as it was.
	       String value = attris.getValue("Enable");
		   if (value != null)
		       this.enable = "1".equals(value);
		         
		   readElement(attris);
	    } catch (RuntimeException e) {
            throw new SAXException(e);
	    } catch (Exception e) {
            throw new SAXException(e);
	    }
	
	}
	
	public void setReadonly(){
		// The node is frozen first, then the flag is pushed down to the container and to every
		// obsolete item, so none of them can be edited through a reference held elsewhere.
		super.setReadonly();
		
		if (getSoApplicationContainer() != null)
		    ((ConfigObject)getSoApplicationContainer()).setReadonly();
		
		for (int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
		
	}
	
	public void checkIntegrity() throws SAXException {
	    // fails if the SoApplicationContainer child group is missing
	    try{
		  // Any Throwable raised while reading the size of the group under 295 is reported as a
		  // SAXException that names the missing element.
		  this.children.get(295).size();
	    } 
	    catch (Throwable t) {
	    	throw new SAXException("FwApplicationTrigger: can't import element == SoApplicationContainer!");
	    }
	}
	
	public void importFromElement(Element element) 
                throws ValidationException
	{
		// import element data to this
		if (!"FwApplicationTrigger".equals(element.getNodeName()))
			throw new ValidationException("FwApplicationTrigger: can't import element("  + element.getNodeName() + ")!");
		
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value);
		}
		
		// Exactly one SoApplicationContainer element is accepted; zero or two matches both raise
		// ValidationException before anything is built.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"SoApplicationContainer");
		if(v.size() != 1){
		    throw new ValidationException("FwApplicationTrigger/SoApplicationContainer: element is require!");
 		}else{
 		    SoApplicationContainer soApplicationContainerObj = new SoApplicationContainer();
 			// The child is filled before it is attached, so a bad child element aborts the import
 			// without replacing the current container.
 			soApplicationContainerObj.importFromElement(v.get(0));
 			setSoApplicationContainer(soApplicationContainerObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);		
			// DeletedI is mandatory. DeletedT is optional but must parse as a long: "1700" works,
			// while "abc" raises ValidationException carrying the parse message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("FwApplicationTrigger/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
				    obItem.setDeletedT(Long.parseLong(deletedT));
				 } catch (Exception ex) {
					 throw new ValidationException("FwApplicationTrigger/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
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
                  throws ValidationException{
		validate();
		Element element = doc.createElement("FwApplicationTrigger");
		
		// A true flag is written as "1" and a false one as "0", which is the form both import
		// paths read back.
		if (enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0"); 
		}
		
		// Children are exported in the order getChildren returns them, then the obsolete items. A
		// DeletedT of -1 is treated as unset and left out.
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
			
			// Each attribute is appended with a trailing space and the whole string is trimmed
			// once before writing. For example, Enable true gives <FwApplicationTrigger Enable="1"
			// NameSpace="schema" _i="…" … _v="…" with no space before whatever closes the tag.
			StringBuffer strAttrs = new StringBuffer("<FwApplicationTrigger ");
			
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" "); 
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
		    // The start tag is left open, and '>' is written only once content exists. closed
		    // records this so that the last step can choose between "/>" and a full end tag.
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
			
			// Metadata can also open the tag itself, giving …><Metadata
			// ChechSum="…"/></FwApplicationTrigger> when nothing else was written inside.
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
			    os_for_xml_generating.write("</FwApplicationTrigger>".getBytes("UTF-8"));

		} catch (IOException e) {
			// IO failures surface as ValidationException with only the message kept, and any bytes
			// already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
		
}
