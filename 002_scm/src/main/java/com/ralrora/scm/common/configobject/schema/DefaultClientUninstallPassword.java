/*
 * Holds two optional password hash strings as a configuration object and moves them between XML
 * and memory by three routes: SAX parsing through initByAttributes and placeSonObject, DOM import
 * and export through importFromElement and exportToElement, and direct streaming through
 * doSerialize. Null hashes mean the attribute is absent, so they are skipped on every output
 * route. Obsolete items travel with the object on each route and become readonly along with it.
 * The setters refuse any change after setReadonly and mark the object dirty otherwise.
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
 * <DefaultClientUninstallPassword PasswordHash="value" Password3Hash="value">
 * 	
 * </DefaultClientUninstallPassword>
 */
public class DefaultClientUninstallPassword extends ConfigObject
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until set or parsed, and a null value is left out of both the DOM export and the
	 * streamed XML.
	 */
	private String passwordHash;	
	private String password3Hash;
		
	public DefaultClientUninstallPassword()
	{
		// The no-argument form always runs init; pass false to skip it.
		this(true);
	}

	public DefaultClientUninstallPassword(boolean needInit)
	{
		// Set before init runs, and written out as the NameSpace attribute by doSerialize whenever
		// it is non-blank.
		nameSpace = "schema";
		if (needInit)
			init();
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName()
	{
		// Matches the element name that importFromElement demands and that both export routes
		// write.
		return "DefaultClientUninstallPassword";
	}

	public String getOptPasswordHash()
	{
        return this.passwordHash;
	}
	
	public void setOptPasswordHash(String value)
    {
		// The readonly check runs before setDirty, so a rejected write leaves both the dirty flag
		// and the field unchanged; it throws an Error, not a checked exception.
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}		
		setDirty();		
    	this.passwordHash = value;        
    }	
	
	public String getOptPassword3Hash()
	{
        return this.password3Hash;
	}
	
	public void setOptPassword3Hash(String value)
    {
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}		
		setDirty();		
    	this.password3Hash = value;        
    }	
	
    public int getObjectType() {
    	// Fixed type code returned for every instance of this class.
    	return 9;
    }
    
    /* (non-Javadoc)
    * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
    */
    public void validate() throws ValidationException
    {
    }

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem sons are kept and mark the object not clean; any other son object is
		// ignored without error.
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}		 
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException 
	{	
		
	}
	
    /* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value;
            // A missing attribute leaves the current field value in place, so parsing onto an
            // already filled object keeps its old hash.
            value = attris.getValue("PasswordHash");
            if (value != null)
            {
                this.passwordHash = value;
            }
                        
            value = attris.getValue("Password3Hash");
            if (value != null)
            {
                this.password3Hash = value;
            }                      
            // The hash attributes are read first, then the whole attribute set is handed to
            // readElement.
            readElement(attris);
        }
        catch (RuntimeException e)
        {
            // Runtime and checked exceptions are both wrapped, so the parser only ever sees a
            // SAXException from here.
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }                
    }
    
  	/* (non-Javadoc)
  	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
  	 */
  	public void setReadonly() 
  	{		
  		super.setReadonly();		
  		// Readonly is passed down to each obsolete item; objects returned by getChildren are not
  		// touched here.
  		for (int i = 0; i < getObsoleteItemCount(); i++)
    	{
    		ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
    	}			
  	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException 
	{		
		
	}
    
	/* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
     */
     public void importFromElement(Element element) throws ValidationException
     {    	
         // A wrong element name is rejected before any field changes.
         if(!"DefaultClientUninstallPassword".equals(element.getNodeName()))
         {
         	throw new ValidationException ("DefaultClientUninstallPassword: can't import element("+element.getNodeName()+")!");                	
         }			
        
         String value;
         value = XMLHelper.getAttribute(element, "PasswordHash");
         if (value != null)
         {
             this.passwordHash = value;
         }                 
         value = XMLHelper.getAttribute(element, "Password3Hash");
         if (value != null)
         {
             this.password3Hash = value;
         }               
         // Each ObsoleteItem child must carry DeletedI, or the import stops with a
         // ValidationException; hashes and items read before that point stay set on the object.
         ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");			
 		for (int i = 0; i < obsoleteItems.size(); i++) 
 		{
 			Element e = obsoleteItems.get(i);
 			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
 			if(deletedI == null)
 			{
 				throw new ValidationException ("DefaultClientUninstallPassword/ObsoleteItem/DeletedI: element is require!");
 			}
 			else
 			{
 				ObsoleteItem obItem = new ObsoleteItem(deletedI);
 				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
 				if(deletedT != null)
 				{
 					try 
 					{
						// DeletedT is optional and must parse as a long, so "1700" becomes 1700
						// while "abc" fails and is rethrown as a ValidationException.
						obItem.setDeletedT(Long.parseLong(deletedT));
					} 
 					catch (Exception ex) 
					{
						throw new ValidationException ("DefaultClientUninstallPassword/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());						
					}		
 				}
 				addObsoleteItem(obItem);
 			}	
 		}
 			
 		readElement(element);
        // Marks the object not clean after every successful import.
        setClean(false);
     }

		/* (non-Javadoc)
		 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
		 */
		public Element exportToElement(Document doc) throws ValidationException
		{			
	        // validate is empty in this class, so it never throws here.
	        validate();		            
	        Element element = doc.createElement("DefaultClientUninstallPassword");		               		        
	        if(passwordHash != null)
	        {
	            element.setAttribute("PasswordHash", passwordHash);
	        }    
	        if(password3Hash != null)
	        {
	            element.setAttribute("Password3Hash", password3Hash);
	        }    
	        // Children are appended first, in getChildren order, then the obsolete items in index
	        // order.
	        Vector<?> v = getChildren();
	        for(int i=0;i<v.size();i++)
	        {	        
	            Transportable t = (Transportable)v.get(i);          
	            element.appendChild(t.exportToElement(doc));
	        }
	        for(int i=0;i<getObsoleteItemCount();i++)
	        {	        
	        	ObsoleteItem o = getObsoleteItem(i);
	        	Element e = doc.createElement("ObsoleteItem");
	        	e.setAttribute("DeletedI", o.getDeletedI());
	            // A DeletedT of -1 means no deletion time, so the attribute is omitted.
	            if(o.getDeletedT() != -1)
	            {
	            	e.setAttribute("DeletedT", String.valueOf((o.getDeletedT())));
	            }
	            element.appendChild(e);
	        }
	        updateElement(element);        
	        return element;
		}

		/* (non-Javadoc)
		 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
		 */
		public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
		{       
			 // Streams without the Metadata element.
			 doSerialize(os_for_xml_generating, false);
		}
		
	    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
	    {
	        try
	        {	        	
	        	validate();
	            // Each attribute ends with a space, and the buffer is trimmed before writing so
	            // the last one leaves no trailing blank.
	            StringBuffer strAttrs = new StringBuffer("<DefaultClientUninstallPassword ");
	            if (passwordHash != null)
	            {
	                // Hash values pass through checkXMLContent before being written, while
	                // NameSpace is appended as it stands.
	                strAttrs.append("PasswordHash=\"").append(checkXMLContent(passwordHash)).append("\" ");
	            }	            
	            if (password3Hash != null)
	            {
	                strAttrs.append("Password3Hash=\"").append(checkXMLContent(password3Hash)).append("\" ");
	            }	            
	            if (this.nameSpace !=null && this.nameSpace.trim().length()>0)
	    		{
	    			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	    		}	            
	            // The four bookkeeping attributes are written on every call, whatever the hashes
	            // hold.
	            strAttrs.append("_i=\"").append(getI()).append("\" ");
	            strAttrs.append("_t=\"").append(getT()).append("\" ");	            
	            strAttrs.append("_d=\"").append(getD()).append("\" ");
	            strAttrs.append("_v=\"").append(getV()).append("\" ");
	            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));	            	       	            	            
	    		
	    		{
	    			// Records whether '>' has been written, which decides between a self-closing
	    			// "/>" and a full closing tag; with no children, no obsolete items and no
	    			// metadata, the output is a single self-closing element.
	    			boolean closed = false;
	    			Vector<?> v = getChildren();	    			
	    			int cNum = v.size();
	    			int oNum = getObsoleteItemCount();	    			
	    			if(cNum > 0 || oNum > 0)//contains children or obsolete items
	                {   
	                	os_for_xml_generating.write('>');
	                	closed = true;	         
		                for(int i=0;i<v.size();i++)		                
		                {		                	
		                    Transportable t = (Transportable)v.get(i);		                    
		                    // Children use their own one-argument doSerialize, so no Metadata is
		                    // written for them.
		                    t.doSerialize(os_for_xml_generating);		                    
		                }	
		                for(int i=0;i<getObsoleteItemCount();i++)
				        {	        
				        	ObsoleteItem o = getObsoleteItem(i);
				        	o.doSerialize(os_for_xml_generating);
		    			}
	                }	
	                if(appendMetadata)
	    			{
	    				MetadataAttributes metadata = getMetadataAttributes();
	    				if(metadata != null)
	    				{
	    					// Metadata alone still forces an open tag, so the element is closed
	    					// with the full end tag afterwards.
	    					if(!closed)
	    					{
	    						os_for_xml_generating.write('>');
	    						closed = true;
	    					}		
	    					// Written after all children and obsolete items, with the attribute
	    					// name as spelled here; Owner is added only when non-null.
	    					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	    					metaStr.append(metadata.getChecksum()).append("\"");	    					
	    					if(metadata.getOwner() != null)
	    					{
	    						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	    					}
	    					metaStr.append("/>");
	    					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	    				}	    				
	    			}
	                if(!closed)
	                	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	                else
	                	os_for_xml_generating.write("</DefaultClientUninstallPassword>".getBytes("UTF-8"));	    								
				}	    		
	        }
	        catch (IOException e)
	        {
	            // An IOException from the stream comes back as a ValidationException carrying only
	            // its message.
	            throw new ValidationException(e.getMessage());
	        }	        
	    }
			
}
