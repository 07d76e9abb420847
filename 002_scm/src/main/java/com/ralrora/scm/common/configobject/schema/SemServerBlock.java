/*
 * SemServerBlock keeps an optional Enable flag, an ordered list of HostAddress children and a set
 * of obsolete items, and moves them between memory and XML in three ways: SAX parsing
 * (initByAttributes, then placeSonObject for each parsed child), DOM import and export, and direct
 * streaming through doSerialize. The HostAddress accessors all read the parent's children map
 * under group key 80. The add, set and setOptEnable mutators refuse changes once the object is
 * read-only, and setReadonly passes the freeze down to every host address and obsolete item. The
 * import and parse paths mark the object as not clean.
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

public class SemServerBlock extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * A null value means the Enable attribute was absent: export and serialize then omit the
	 * attribute, and getOptEnable returns null rather than the default.
	 */
	private Boolean enable; //Use Boolean object to maintain the Optional property.

   //Constructors

        public SemServerBlock()
        {
            // The no-argument form always runs the parent's general initialization.
            this(true);
        }
	
	/**
	 * @param needInit If needInit is true, the general initialization 
     * of the parent class is performed.
	 */
        public SemServerBlock(boolean needInit)
        {
            // This value is written as the NameSpace attribute by doSerialize when it is not
            // blank.
            nameSpace = "schema";
            
            if (needInit) 
                init(); // Call the parent class's method to perform the general initialization. 
           
            // Group 80 must exist before any HostAddress accessor runs, because those look it up
            // and use it without a null check; it is created with the bounds 0 and
            // Integer.MAX_VALUE.
            children.put(new Integer(80), new ChildGroup(0, Integer.MAX_VALUE));
        }

   //Methods

	public String getObjectTypeName() {
		return "SemServerBlock";
	}
	
	public Boolean getDefEnable() 
	{
		// Gives the default value only; nothing in this class substitutes it when enable is null.
		return Boolean.TRUE;
	}
	public Boolean getOptEnable() 
	{
		return enable;
	}

   //Methods
     public void setOptEnable(Boolean value) {
             // Throws java.lang.Error, not an Exception, so handlers that catch Exception or
             // RuntimeException, such as those in placeSonObject, do not intercept it.
             if (isReadonly())
                     throw new Error("The schema object is got by readonly, can't be changed!");
             
             // The object is marked dirty even when the new value equals the old one.
             setDirty();
             this.enable = value;
     }        

 
     public void addHostAddress(HostAddress value) 
     {
             if (isReadonly())
                     throw new Error("The schema object is got by readonly, can't be changed!");
     	addChild(value);
     }
     public void addHostAddress(int index, HostAddress value) 
     {
             if (isReadonly())
                     throw new Error("The schema object is got by readonly, can't be changed!");
     	addChild(index, value);
     }
     
     public Vector<HostAddress> getHostAddress() 
     {
     	Vector<HostAddress> v = new Vector<HostAddress>();
     	
     	// The children are copied into a fresh Vector, so adding to or removing from the returned
     	// Vector does not change the stored group.
     	for (Transportable child : children.get(new Integer(80))) {
     		v.add((HostAddress)child);
     	}
     	
     	return v;
     }
     public int getHostAddressCount() 
     {
     	// Counts only group 80, unlike getChildren, which exports is used for.
     	ChildGroup childGroup = children.get(new Integer(80));
		return childGroup.size();
     }
     public HostAddress getHostAddress(int index) 
     {
     	ChildGroup childGroup = children.get(new Integer(80));
     	return (HostAddress)childGroup.get(index);
     }
     
     public void setHostAddress(int index, HostAddress value) 
     {
             if (isReadonly())
                     throw new Error("The schema object is got by readonly, can't be changed!");
     	setChild(index, value);
     }
     
     public void removeHostAddress(HostAddress value) 
     {
     	removeChild(value);
     }
   
     public int getObjectType() 
     {
     	return 226;
     }

	public void validate() throws ValidationException
	{
	}

	// ----------------------------------------------------------------------------
	//
	// Methods for post-process of SAXParser engine
	//
	// ----------------------------------------------------------------------------

	public void placeSonObject( AbstractSchema sonObject )throws SAXException{
		// Called by the SAX post-processing for each parsed child; objects that are neither
		// ObsoleteItem nor HostAddress are silently ignored.
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem( (ObsoleteItem)sonObject);
			setClean( false );
		}
		else if (sonObject instanceof HostAddress) 
		{
			try {
				addHostAddress((HostAddress) sonObject);
				this.setClean( false );
			}
			catch ( RuntimeException rte )
			{
				// Failures while adding are wrapped so the parser reports them as a SAXException.
				throw new SAXException( rte );
			}
			catch ( Exception rte )
			{
				throw new SAXException( rte );
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
		// do nothing, since there is no text content
		return;
	}

	public void initByAttributes(Attributes attris)
			throws SAXException 
	{
		try 
		{
			String value = attris.getValue("Enable");
			if ( value != null ) 
			{
				// Only the exact string "1" gives TRUE; any other text, for example Enable="true",
				// gives FALSE.
				this.enable = "1".equals( value )? Boolean.TRUE: Boolean.FALSE;
			}
			
			// The Attributes are passed on to the parent's readElement after Enable has been
			// taken.
			readElement(attris);
		}  
		catch (RuntimeException e) 
		{
			throw new SAXException(e);
		} 
		catch (Exception e) 
		{
			throw new SAXException(e);
		}
		
	}
	
	public void setReadonly() {
		super.setReadonly();
		
		// The count is taken once before the loop, and each child is frozen after this object
		// itself.
		int objCnt = getHostAddressCount();
		HostAddress obj;		
		for(int i=0; i<objCnt; i++) {
			obj = getHostAddress(i);
			obj.setReadonly();
		}
		
		objCnt = getObsoleteItemCount();
		ObsoleteItem o;
		for(int i=0; i<objCnt; i++) {
			o = getObsoleteItem(i);
			o.setReadonly();
		}
	}


	public void checkIntegrity() throws SAXException 
	{}

	public void importFromElement(Element element) 
		throws ValidationException 
	{
		// The node name must match exactly, so a namespaced or differently cased element is
		// rejected.
		if (! "SemServerBlock".equals(element.getNodeName()) ) 
		{
			throw new ValidationException("SemServerBlock: "+
					"can't import element("+element.getNodeName()+")!");
		}
		
		// The same "1" rule as initByAttributes applies; an absent attribute leaves the current
		// value unchanged.
		String value = XMLHelper.getAttribute(element, "Enable");
		if ( value != null ) 
		{
			this.enable = "1".equals( value )? Boolean.TRUE: Boolean.FALSE;
		}
		
		// Imported host addresses are appended after any already present; nothing is cleared
		// first, so importing twice duplicates them.
		ArrayList v = XMLHelper.getChildElementByName(element, "HostAddress");
		
		for(int i=0; i<v.size(); i++) {
			HostAddress hostAddressObj = new HostAddress();
			hostAddressObj.importFromElement((Element)v.get(i));
			addHostAddress(hostAddressObj);
		}
		
                ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem" );
                for( int i=0; i<obsoleteItems.size(); i++ )
                {
                    Element e = (Element)obsoleteItems.get( i );
                    // DeletedI is mandatory; DeletedT is optional but must parse as a long, so
                    // DeletedT="abc" turns a NumberFormatException into a ValidationException.
                    String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
                    if( deletedI == null )
                        throw new ValidationException( "SemServerBlock/ObsoleteItem/DeletedI: element is require!" );
                    
                    ObsoleteItem obItem = new ObsoleteItem( deletedI );
                    String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
                    if( deletedT != null )
                        try{
                            obItem.setDeletedT( Long.parseLong( deletedT ) );
                        }catch( Exception ex )
                        {
                            throw new ValidationException( "SemServerBlock/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage() );
                        }
                        
                    addObsoleteItem( obItem );
                }
                
		// The parent's readElement runs after all children are added, and the object is then
		// marked not clean.
		readElement(element);
		setClean( false );
	}

	public Element exportToElement(Document doc) 
		throws ValidationException 
	{
		this.validate();
		
		Element element = doc.createElement("SemServerBlock");
		// TRUE is written as "1" and FALSE as "0"; null writes nothing.
		if( enable!=null ) element.setAttribute( "Enable",( enable.booleanValue()?"1":"0" ) );
		
		// All children from getChildren are exported in their stored order, before the obsolete
		// items.
		Vector v = getChildren();
		for(int i=0; i<v.size(); i++) 
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
                for( int i=0; i<getObsoleteItemCount(); i++ )
                {
                    ObsoleteItem o = getObsoleteItem( i );
                    Element e = doc.createElement( "ObsoleteItem" );
                    e.setAttribute( "DeletedI", o.getDeletedI() );
                    // A DeletedT of -1 is left out of the output.
                    if( o.getDeletedT() != -1 )
                        e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
                    
                    element.appendChild( e );
                }
                
		// updateElement gets the finished element, with all children already appended.
		updateElement(element);
		return element;
	}

	public void doSerialize( OutputStream os_for_xml_generating ) 
		throws ValidationException 
	{
		doSerialize( os_for_xml_generating, false );
	}
	
	public void doSerialize( OutputStream os_for_xml_generating,
                           boolean appendMetadata )
		throws ValidationException 
	{
		try {
			int i;
			
			validate();
			// Each attribute is followed by a space, and the trim before writing removes the last
			// one, so the tag text ends right after the _v value.
			StringBuffer strAttrs = new StringBuffer("<SemServerBlock ");
			if( enable!=null ) strAttrs.append( "Enable=" ).append( ( enable.booleanValue()?"\"1\" ":"\"0\" " ) );

 		
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
                        
			// These four attributes are always written, whatever the other values.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;	
			Vector v = getChildren();
			
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag stays open until this point: with children or obsolete items it is
			// ended with '>'. Otherwise it may still be ended for metadata or closed as "/>", for
			// example <SemServerBlock NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
			if (cNum > 0 || oNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
                                
				for (i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
                                
				for( i=0; i<getObsoleteItemCount(); i++ )
				{
					ObsoleteItem o = getObsoleteItem( i );
					o.doSerialize( os_for_xml_generating );
				}
			}
                        
			if( appendMetadata )
			{
                                MetadataAttributes metadata = getMetadataAttributes();
                                
                                if (metadata != null) 
                                {
                                        // The metadata needs the start tag ended, even when there
                                        // are no children.
                                        if( !closed )
                                        {
                                                os_for_xml_generating.write('>');
                                                closed = true;
                                        }
                                        
					// Checksum is always written; Owner is written only when it is non-null.
					StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
					metaStr.append( metadata.getChecksum() ).append( "\"" );
					if( metadata.getOwner() != null )
					{
						metaStr.append( " Owner=\"" ).append( metadata.getOwner() ).append( "\"" );
					}
					metaStr.append( "/>" );
                                        
                                        os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
                                }			    
			}
                        
			// closed decides between a self-closing tag and an explicit end tag.
			if( !closed )
                            os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
                            os_for_xml_generating.write("</SemServerBlock>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// Only the IOException message is kept; the original exception is not attached.
			throw new ValidationException(e.getMessage());
		}            
	}
}
