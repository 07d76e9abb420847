/*
 * Maps an rpc PublicKey element to and from XML. The element has two required attributes,
 * Algorithm (a string) and KeySize (an integer), an optional integer Updated and optional text
 * content. On the SAX path initByAttributes fills the attributes and putTextContent the text,
 * while importFromElement reads both from a DOM element. exportToElement and doSerialize check the
 * two required attributes before writing. When text is present, doSerialize writes it as the
 * element body and leaves children out, whereas exportToElement writes the text node followed by
 * the children. The setters honour the inherited read-only flag, but the read paths assign fields
 * directly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PublicKey extends AbstractSchema
{

    //////////////////////////////////////////////////////////////////
    // Constructors
        public  PublicKey()
    {
        // doSerialize writes the inherited nameSpace as the NameSpace attribute.
        nameSpace = "rpc";
    }
    
    ///////////////////////////////////////////////////////////////////
    // Implement Part Public Methods
        
    @Override
    public String getObjectTypeName()
    {
        return "PublicKey";
    }
	
	
	//element attribute to java field mapping
    
    /**
     * @element-type Algorithm
     * @param   value
     */
    public void setAlgorithm(String value)
    {
        // Throws java.lang.Error once the object is read-only; every setter here shares this
        // guard.
        if(this.isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.algorithm = value;
    }
    
    /**
     * @element-type Algorithm
     */
    public String getAlgorithm()
    {
        return this.algorithm;
    }
    
    /**
     * @element-type KeySize
     * @param   value
     */
    public void setKeySize(Integer value)
    {
        if(this.isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        // The setter accepts null, but validate then rejects the object on either export path.
        this.keySize = value;
    }
    
    /**
     * @element-type KeySize
     */
    public Integer getKeySize()
    {
        return this.keySize;
    }
    
    /**
     * @element-type Updated
     * @param   value
     */
    public void setOptUpdated(Integer value)
    {
        if(this.isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        // A null value clears Updated, so it is omitted from output.
        this.updated = value;
    }
    
    /**
     * @element-type Updated
     */
    public Integer getOptUpdated()
    {
        return this.updated;
    }
    
    /**
     * @element-type content
     * @param   value
     */
    public void setOptContent(String value)
    {
        if(this.isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        // With null content, doSerialize falls through to writing children or a self-closing tag.
        this.content = value;
    }
    
    /**
     * @element-type content
     */
    public String getOptContent()
    {
        return this.content;
    }
    
	
	@Override
	public int getObjectType()
	{
		return 262154;	
	}
    

    @Override
    public void validate()  throws ValidationException
    {
 		// Algorithm is checked before KeySize, so when both are missing the message names
 		// Algorithm. The content is optional and is not checked.
 		if ( this.algorithm == null )
		{
			throw new ValidationException("PublicKey/Algorithm: attribute is required!" );
		}
 		if ( this.keySize == null )
		{
			throw new ValidationException("PublicKey/KeySize: attribute is required!" );
		}
    }
    
    @Override
    public void placeSonObject( AbstractSchema sonObject)  throws org.xml.sax.SAXException 
    {
	    
    }
    
    @Override
    public void putTextContent( String tContent ) throws org.xml.sax.SAXException
    {
	    // Replaces any earlier text rather than appending.
	    this.content = tContent;
    }
    
    @Override
    public void initByAttributes( Attributes  attris)  throws org.xml.sax.SAXException 
    {
          try
        {
		    String value ;
	        
	        
	        value = attris.getValue("Algorithm");
		    if ( value == null )
		    {
			    throw new ValidationException("PublicKey/Algorithm: attribute is required!" );
		    }
		    this.algorithm = value ;
	        
	        
	        // KeySize is required here too, and Algorithm is already stored when its absence is
	        // reported.
	        value = attris.getValue("KeySize");
		    if ( value == null )
		    {
			    throw new ValidationException("PublicKey/KeySize: attribute is required!" );
		    }
	            
	        try
		    {
			    // For example, "2048" becomes 2048, while "2k" makes Integer.valueOf throw
			    // NumberFormatException, which is reported as an invalid value.
			    this.keySize = Integer.valueOf(value);
	        }catch( RuntimeException  e)
		    {
		        throw new ValidationException("PublicKey/KeySize: invalid attribute value:"+value+"! " + e.getMessage() );
		    }catch ( java.lang.Exception e )
	        {
		        throw new ValidationException("PublicKey/KeySize: invalid attribute value:"+value+"! " + e.getMessage());
		    }
	        
	        
	        // Updated is optional; when it is absent the field keeps whatever value it had.
	        value = attris.getValue("Updated");
		    if ( value != null )
		    {
	            
	            try
		        {
			        this.updated = Integer.valueOf(value);
	            }catch( RuntimeException  e)
		        {
		            throw new ValidationException("PublicKey/Updated: invalid attribute value:"+value+"! " + e.getMessage() );
		        }catch ( java.lang.Exception e )
	            {
		            throw new ValidationException("PublicKey/Updated: invalid attribute value:"+value+"! " + e.getMessage());
		        }
		    }
	    }catch( RuntimeException  e)
        {
            // Every failure above, including a missing or bad attribute, leaves as a SAXException
            // with the original as its cause.
            throw new org.xml.sax.SAXException(e);
        }catch ( java.lang.Exception e )
        {
	        throw new org.xml.sax.SAXException( e);
        }
        
    }
    
	//set the object to readonly
    @Override
    public void setReadonly()
    {
        super.setReadonly();
        
    }

    @Override
    public void checkIntegrity() throws SAXException
    {
	    
    }



    @Override
    public void importFromElement(Element element) throws ValidationException
    {
		// The node name must be exactly PublicKey, or no field is changed.
		if ( !"PublicKey".equals(element.getNodeName()))
		{
			throw new ValidationException("PublicKey: can't import element(" + element.getNodeName() + ")!" );
		}
		
		
		String value ;
        
        
        value = XMLHelper.getAttribute(element, "Algorithm");
		if ( value == null )
		{
			throw new ValidationException("PublicKey/Algorithm: attribute is required!" );
		}
	    this.algorithm = value ;
        
        
        value = XMLHelper.getAttribute(element, "KeySize");
		if ( value == null )
		{
			throw new ValidationException("PublicKey/KeySize: attribute is required!" );
		}
            
        // A parse failure surfaces as ValidationException directly, unlike the SAX path.
        try
	    {
		    this.keySize = Integer.valueOf(value);
        }catch ( java.lang.Exception e )
        {
	        throw new ValidationException("PublicKey/KeySize: invalid attribute value:"+value+"! " + e.getMessage());
	    }
        
        
        // An absent Updated attribute does not reset the field.
        value = XMLHelper.getAttribute(element, "Updated");
	    if ( value != null )
	    {
            
            try
	        {
		        this.updated = Integer.valueOf(value);
            }catch ( java.lang.Exception e )
            {
	            throw new ValidationException("PublicKey/Updated: invalid attribute value:"+value+"! " + e.getMessage());
	        }
	    }

	// Text is optional here. Without a text node the previous content stays, and with one its node
	// value replaces it unchanged.
	Node childTextNode = XMLHelper.getTextNode(element);
	if ( childTextNode != null )
	{
		 this.content =  childTextNode.getNodeValue() ;
	}
    
    }

    @Override
    public Element  exportToElement(Document doc) throws ValidationException
    {
       // Rejects a missing Algorithm or KeySize before any element is built.
       this.validate();
       
       Element element = doc.createElement("PublicKey");
	   
	   
	   if ( this.algorithm != null )
	   {
	   	 	 String value =  this.algorithm  ;
		     element.setAttribute("Algorithm", value);
	   }
	   if ( this.keySize != null )
	   {
	   	 	 String value =  this.keySize.toString()  ;
		     element.setAttribute("KeySize", value);
	   }
	   if ( this.updated != null )
	   {
	   	 	 String value =  this.updated.toString()  ;
		     element.setAttribute("Updated", value);
	   }
	    // The text node goes after the attributes and before any children.
	    if ( this.content != null )
	    {
	     	Node n = doc.createTextNode( this.content ) ;
			element.appendChild(n); 	
	   	}
	   Transportable t ;
	   Vector<?> v = this.getChildren();
       for ( int i = 0 ; i < v.size() ; i++ )
       {
           t =  (Transportable)  v.get(i);
           element.appendChild(t.exportToElement(doc));
       }
       
       return element;
    }
    
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
           this.validate();
           
           StringBuffer strAttrs = new StringBuffer("<PublicKey ");
		   boolean closed = false;
		   if ( this.algorithm != null )
		   {
		   	 	 String value =  this.algorithm  ;
		         // Only Algorithm passes through checkXMLContent; KeySize and Updated come from
		         // Integer.toString and hold only digits and a sign.
		         strAttrs.append("Algorithm=\"").append(AbstractSchema.checkXMLContent(value)).append("\" ");
		   }
		   if ( this.keySize != null )
		   {
		   	 	 String value =  this.keySize.toString()  ;
		         strAttrs.append("KeySize=\"").append(value).append("\" ");
		   }
		   if ( this.updated != null )
		   {
		   	 	 String value =  this.updated.toString()  ;
		         strAttrs.append("Updated=\"").append(value).append("\" ");
		   }
	       
	        if ( this.nameSpace != null && this.nameSpace.trim().length() > 0 )
	        {
	            strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	        }
	       // The open tag goes out trimmed and without '>', which either the body or the child
	       // branch supplies.
	       os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	       StringBuffer strSimple = new StringBuffer(">");
			// When content is present the whole element is finished here, for example <PublicKey
			// Algorithm="RSA" KeySize="2048" NameSpace="rpc">text</PublicKey>, and the method
			// returns without writing children.
			if ( this.content != null )
			{
				strSimple.append(AbstractSchema.checkXMLContent(this.content)); 
				strSimple.append("</PublicKey>");
		    	os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
	    		return; 
			}    
	       Transportable t ;
	       Vector<?> v = this.getChildren();
	       
	       int cNum = v.size();
		   if (cNum > 0 )
		   {
			   // This point is reached only without content. With children it writes '>', the
			   // children and then </PublicKey>; with neither the tag self-closes with "/>".
			   os_for_xml_generating.write(0x3e);
			   closed = true;
		       for ( int i = 0 ; i < v.size() ; i++ )
		       {
		           t =  (Transportable)  v.get(i);
		           t.doSerialize(os_for_xml_generating);
		       }
		   }
		   if ( !closed )
		   {
			   os_for_xml_generating.write("/>".getBytes("UTF-8"));
		   }else{
		   	 	os_for_xml_generating.write("</PublicKey>".getBytes("UTF-8"));
		   }
		}catch(IOException e)
		{
			// Only the IOException message is kept, and bytes already written stay on the stream.
			throw new ValidationException(e.getMessage()); 	
		}
    }
	
	
    
    //////////////////////////////////////////////////////////////////
    // Private Attributes 
	private String algorithm;
	private Integer keySize;
	private Integer updated;
	/**
	 * Null means an element with no text body.
	 */
	private String content;

	private static final long serialVersionUID = 1L;
        
}
