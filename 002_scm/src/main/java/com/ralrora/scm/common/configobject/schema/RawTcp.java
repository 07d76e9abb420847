/*
 * Holds the optional port settings and incoming-call flag of a raw TCP configuration item and
 * moves them between XML and memory. Values arrive by a SAX path (initByAttributes, then
 * placeSonObject for each nested ObsoleteItem) or a DOM path (importFromElement). They are read
 * and changed through the getOpt/setOpt pairs and leave either as a DOM element (exportToElement)
 * or as UTF-8 text written to a stream (doSerialize). Every field is optional: null means the
 * attribute was absent, and both output paths skip null fields. Setters refuse changes once
 * setReadonly has run, and setReadonly also passes the flag to the held obsolete items.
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

public class RawTcp extends ConfigObject
{
	private static final long serialVersionUID = 0x01;

    
    
    
    /**
     * Port values are kept as the raw attribute text; nothing here parses them or checks a numeric
     * range, so "abc" is stored and written back unchanged.
     */
    private  String sourcePort;
    
    
    private  String destinationPort;
    
    
    private  String localPort;
    
    
    private  String remotePort;
    
    
    /**
     * Three states: null when never set, so the IncomingCall attribute is left out of output;
     * otherwise written as "1" for true and "0" for false.
     */
    private  Boolean incomingCall;
    
	/**
	 * Default constructor. Initializes this class and its member data.
	 */
	public RawTcp()
	{
		// Delegates so that plain construction always runs init.
		this(true);
	}

	/**
	 * Constructor.
	 * 
	 * This constructor allows a caller to select whether or not to initialize the
	 * member data.
	 * 
	 * @param bInit	If <code>true</code>, perform member data initialization.
	 */
	public RawTcp(boolean bInit)
	{
        // The namespace is set whether or not init runs, and doSerialize writes it as the
        // NameSpace attribute when it is not blank.
        this.nameSpace = "schema";
        
		if (bInit)
		{
			init();
		}
	}

    
    
	public String getObjectTypeName()
	{
		return "RawTcp";
	}

    
    public String getOptSourcePort()
    {
    	// Returns null when the attribute was absent on import and no setter has run.
    	return sourcePort;    }

    public void setOptSourcePort(String opt_SourcePort)
    {
        // A readonly object rejects every change with an Error rather than a checked exception, so
        // a catch of ValidationException will not see it; the check comes first, so a refused
        // change never reaches setDirty.
        if (this.isReadonly()) 
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // setDirty is called before the field is assigned, even when the new value equals the old
        // one.
        this.setDirty();
        this.sourcePort = opt_SourcePort;
    }

    
    public String getOptDestinationPort()
    {
    	return destinationPort;    }

    public void setOptDestinationPort(String opt_DestinationPort)
    {
        if (this.isReadonly()) 
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.destinationPort = opt_DestinationPort;
    }

    
    public String getOptLocalPort()
    {
    	return localPort;    }

    public void setOptLocalPort(String opt_LocalPort)
    {
        if (this.isReadonly()) 
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.localPort = opt_LocalPort;
    }

    
    public String getOptRemotePort()
    {
    	return remotePort;    }

    public void setOptRemotePort(String opt_RemotePort)
    {
        if (this.isReadonly()) 
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.remotePort = opt_RemotePort;
    }

    
    public Boolean getOptIncomingCall()
    {
    	return incomingCall;    }

    public void setOptIncomingCall(Boolean opt_IncomingCall)
    {
        if (this.isReadonly()) 
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.incomingCall = opt_IncomingCall;
    }

    
	 
	public int getObjectType()
	{
		// Constant type code for this class, independent of any field value.
		return 306;
	}
	
    
	/**
	 * No rules are checked, so the validate calls at the start of exportToElement and doSerialize
	 * never fail because of this class.
	 */
	public void validate() throws ValidationException
	{
        
    }

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		
				// Only ObsoleteItem children are kept; a nested object of any other type is
				// dropped without error.
				if( sonObject instanceof ObsoleteItem)
				{
					this.addObsoleteItem((ObsoleteItem)sonObject);
					// The addition is followed by setClean(false), as importFromElement does at
					// its end.
					this.setClean(false);
					return;
				}
		
		
	}
	
	/**
	 * Element text is ignored; all data of this item travels in attributes and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}
	
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			//SourcePort
			String tTempValue = attris.getValue("SourcePort");
			// An absent attribute leaves the field as it was, so this method never clears a value
			// already set.
			if(tTempValue != null)
			{
                
                        this.sourcePort = tTempValue ;
                        
                
				
			}
			//DestinationPort
			tTempValue = attris.getValue("DestinationPort");
			if(tTempValue != null)
			{
                
                        this.destinationPort = tTempValue ;
                        
                
				
			}
			//LocalPort
			tTempValue = attris.getValue("LocalPort");
			if(tTempValue != null)
			{
                
                        this.localPort = tTempValue ;
                        
                
				
			}
			//RemotePort
			tTempValue = attris.getValue("RemotePort");
			if(tTempValue != null)
			{
                
                        this.remotePort = tTempValue ;
                        
                
				
			}
			//IncomingCall
			tTempValue = attris.getValue("IncomingCall");
			if(tTempValue != null)
			{
                
                        // Only the exact text "1" gives true; "0", "true" or any other present
                        // value gives false. For example IncomingCall="true" is stored as false
                        // and exported as "0".
                        this.incomingCall = "1".equals(tTempValue);
                        
                
				
			}
        
		
			// After the named fields are taken, the whole attribute set is also handed to
			// readElement, including the attributes already consumed above.
			readElement(attris);
		}
		catch (RuntimeException r)			{ throw new SAXException(r);}
		catch (Exception e)			{ throw new SAXException(e);}
	}
	
	public void setReadonly()
	{
		super.setReadonly();
		
				// The readonly flag is pushed down to each held ObsoleteItem; entries returned by
				// getChildren are not visited here.
				for(int i=0;i< this.getObsoleteItemCount();i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
                o.setReadonly();
				}
		
	}
	
	/**
	 * No integrity check is done for this type after SAX parsing.
	 */
	public void checkIntegrity() throws SAXException
	{
	}


    
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must match exactly, so "rawtcp" or a prefixed name such as "schema:RawTcp"
		// is rejected.
		if (!"RawTcp".equals(element.getNodeName()))
		{
			throw new ValidationException("RawTcp: can't import element("+element.getNodeName()+")!");
		}
		
		String tAttributeValue = null;
		
		// As in the SAX path, an absent attribute leaves the field unchanged rather than resetting
		// it to null.
		tAttributeValue = XMLHelper.getAttribute(element, "SourcePort");
		if (tAttributeValue != null)
		{
            
                sourcePort = tAttributeValue;
                
			
		}
		tAttributeValue = XMLHelper.getAttribute(element, "DestinationPort");
		if (tAttributeValue != null)
		{
            
                destinationPort = tAttributeValue;
                
			
		}
		tAttributeValue = XMLHelper.getAttribute(element, "LocalPort");
		if (tAttributeValue != null)
		{
            
                localPort = tAttributeValue;
                
			
		}
		tAttributeValue = XMLHelper.getAttribute(element, "RemotePort");
		if (tAttributeValue != null)
		{
            
                remotePort = tAttributeValue;
                
			
		}
		tAttributeValue = XMLHelper.getAttribute(element, "IncomingCall");
		if (tAttributeValue != null)
		{
            
                // Same "1"-only rule as in initByAttributes: any other present value becomes
                // false.
                incomingCall = "1".equals(tAttributeValue);
                
			
		}

		
				// Each ObsoleteItem child needs DeletedI; the first one without it aborts the
				// import, and items added before it stay in place.
				ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
				for(int i=0;i<obsoleteItems.size();i++)
				{
					Element e = obsoleteItems.get(i);
					String tAttr = XMLHelper.getAttribute(e, "DeletedI");
					if(tAttr == null)
					{
						 throw new ValidationException("RawTcp/ObsoleteItem/DeletedI: element is require!");
					}
					ObsoleteItem obItem = new ObsoleteItem(tAttr);

					tAttr = XMLHelper.getAttribute(e, "DeletedT");
					if(tAttr != null)
					{
						try
						{
							// DeletedT must parse as a long; for example "12x" throws
							// NumberFormatException, which is rethrown as a ValidationException
							// carrying its message.
							obItem.setDeletedT(Long.parseLong(tAttr));
						}
						catch(Exception ex)
						{
							throw new ValidationException("RawTcp/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
						}
					}
					// Items go through addObsoleteItem; the items already held are not cleared
					// first, so importing twice into one object passes every item in again.
					addObsoleteItem(obItem);
				}
		
		
		
        
		// The generic element reading happens after the specific attributes and obsolete items
		// have been taken.
		this.readElement(element);
		
		// Marked not clean as the final step, after every field and item has been read.
		this.setClean(false);
	}


    
	public Element exportToElement(Document doc) throws ValidationException{
		
		validate();
		Element element = doc.createElement("RawTcp");

		
        if(sourcePort != null)
		{
            // Raw values are handed to the DOM, which escapes them when the document is written
            // out; doSerialize escapes string values itself instead.
            element.setAttribute("SourcePort", sourcePort);
		}
		
        if(destinationPort != null)
		{
            element.setAttribute("DestinationPort", destinationPort);
		}
		
        if(localPort != null)
		{
            element.setAttribute("LocalPort", localPort);
		}
		
        if(remotePort != null)
		{
            element.setAttribute("RemotePort", remotePort);
		}
		
        if(incomingCall != null)
		{
            // Written back only as "1" or "0", so a read-then-export round trip normalises any
            // other input text.
            element.setAttribute("IncomingCall", incomingCall.booleanValue() ? "1" : "0");
		}
		

		
			// Output order: entries from getChildren first, each through its own exportToElement,
			// then the obsolete items.
			Vector<?> v =  this.getChildren();
			for(int i=0;i<v.size();i++)
			{
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
				for(int i=0;i<this.getObsoleteItemCount();i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					Element e = doc.createElement("ObsoleteItem");
					e.setAttribute("DeletedI", o.getDeletedI());
					// A DeletedT of -1 is left out of the element; any other value is written in
					// decimal.
					if(o.getDeletedT()!= -1)
					{
						e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
					}
					element.appendChild(e);
				}
		
		
        // updateElement receives the finished element, with attributes and children already in
        // place.
        updateElement(element);
		return element;
	}


    /**
     * Serialize this configuration item to XML text and write to the OutputStream.
     * 
     * @param os_for_xml_generating The OutputStream
     * 
     * @exception ValidationException Thrown if exception occurred
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
    {
    	this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Serialize this configuration item to XML text and write to the OutputStream.
     * 
     * @param os_for_xml_generating	The OutputStream
     * @param appendMetadata	If a flag whether should export meta-data.
     * 
     * @exception ValidationException Thrown if exception occurred
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();
            
            // Each attribute is appended with a trailing space and the trim before writing removes
            // the last one. For example, with only SourcePort "5000" set, the text is <RawTcp
            // SourcePort="5000" NameSpace="schema" followed by the _i, _t, _d and _v attributes,
            // with no trailing space.
            StringBuffer strAttrs = new StringBuffer("<RawTcp ");
            
            if (sourcePort != null)
            {
                // String values pass through checkXMLContent before being placed inside double
                // quotes.
                strAttrs.append("SourcePort=\"").append(AbstractSchema.checkXMLContent(sourcePort)).append("\" ");
            }
            
            if (destinationPort != null)
            {
                strAttrs.append("DestinationPort=\"").append(AbstractSchema.checkXMLContent(destinationPort)).append("\" ");
            }
            
            if (localPort != null)
            {
                strAttrs.append("LocalPort=\"").append(AbstractSchema.checkXMLContent(localPort)).append("\" ");
            }
            
            if (remotePort != null)
            {
                strAttrs.append("RemotePort=\"").append(AbstractSchema.checkXMLContent(remotePort)).append("\" ");
            }
            
            if (incomingCall != null)
            {
                strAttrs.append("IncomingCall=").append(incomingCall.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            
            
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) 
            {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

			// These four attributes are written on every element, whatever the field values.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");	
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");	
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
            // Only the start of the opening tag is written here; whether it ends with '>' or '/>'
            // is decided below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Records whether '>' has been written; if so the element ends with the closing tag,
            // otherwise with '/>'.
            boolean closed = false;

			Vector<?> v =  this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The tag is opened only when there is something to nest: children, obsolete items, or
			// metadata further down. With none of these and appendMetadata false, the output is
			// one self-closing tag.
			if((cNum>0)||(oNum>0))
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++)
				{
					Transportable t = (Transportable)v.get(i);
					// Children are serialized with the one-argument doSerialize, so appendMetadata
					// is not passed down to them.
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0;i<this.getObsoleteItemCount();i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
				}
			}

			// If want to export meta-data.
			if(appendMetadata)
			{
				// Metadata is written after children and obsolete items; a null result writes
				// nothing even when appendMetadata is true.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata alone is enough to open the tag, so an item with only metadata
					// still ends with the closing tag.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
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
			
			
			if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</RawTcp>".getBytes("UTF-8"));
            }
        }
        catch (java.io.IOException e)
        {
            // An IOException from the stream is rethrown as a ValidationException with only its
            // message; bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
        
    }


	

}
