/*
 * Maps an rpc Processor XML element to three fields and back: a required string attribute
 * ProcessorType and two optional integer attributes, ProcessorClock and ProcessorNum. Two read
 * paths fill the fields. initByAttributes takes SAX attributes and reports failures as
 * SAXException, while importFromElement reads a DOM element and reports failures as
 * ValidationException. Two write paths call validate first and then emit the same attributes
 * followed by whatever getChildren holds: exportToElement builds a DOM element and doSerialize
 * streams UTF-8 text. The setters refuse changes once the inherited read-only flag is set, but
 * both read paths assign the fields directly without that check.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Processor extends AbstractSchema
{

    //////////////////////////////////////////////////////////////////
    // Constructors
        public  Processor()
    {
        // The inherited nameSpace is what doSerialize writes out as the NameSpace attribute;
        // exportToElement does not write it.
        nameSpace = "rpc";
    }
    
    ///////////////////////////////////////////////////////////////////
    // Implement Part Public Methods
        
    @Override
    public String getObjectTypeName()
    {
        return "Processor";
    }
	
	
	//element attribute to java field mapping
    
    /**
     * @element-type ProcessorType
     * @param   value
     */
    public void setProcessorType(String value)
    {
        // Throws java.lang.Error rather than a checked exception, so callers are not forced to
        // declare or catch it; the same guard opens every setter in this class.
        if(this.isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.processorType = value;
    }
    
    /**
     * @element-type ProcessorType
     */
    public String getProcessorType()
    {
        return this.processorType;
    }
    
    /**
     * @element-type ProcessorClock
     * @param   value
     */
    public void setOptProcessorClock(Integer value)
    {
        if(this.isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        // A null value clears the optional attribute, and both export paths then leave it out.
        this.processorClock = value;
    }
    
    /**
     * @element-type ProcessorClock
     */
    public Integer getOptProcessorClock()
    {
        return this.processorClock;
    }
    
    /**
     * @element-type ProcessorNum
     * @param   value
     */
    public void setOptProcessorNum(Integer value)
    {
        if(this.isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.processorNum = value;
    }
    
    /**
     * @element-type ProcessorNum
     */
    public Integer getOptProcessorNum()
    {
        return this.processorNum;
    }
    
    
	
	@Override
	public int getObjectType()
	{
		return 262159;	
	}
    

    @Override
    public void validate()  throws ValidationException
    {
 		// Only ProcessorType is required; a null clock or count passes and is simply omitted on
 		// output.
 		if ( this.processorType == null )
		{
			throw new ValidationException("Processor/ProcessorType: attribute is required!" );
		}
    }
    
    @Override
    public void placeSonObject( AbstractSchema sonObject)  throws org.xml.sax.SAXException 
    {
	    
    }
    
    @Override
    public void putTextContent( String tContent ) throws org.xml.sax.SAXException
    {
	    
    }
    
    @Override
    public void initByAttributes( Attributes  attris)  throws org.xml.sax.SAXException
    {
          try
        {
		    String value ;
	        
	        
	        // SAX getValue returns null for an absent attribute, which is fatal here because the
	        // type is required.
	        value = attris.getValue("ProcessorType");
		    if ( value == null )
		    {
			    throw new ValidationException("Processor/ProcessorType: attribute is required!" );
		    }
		    this.processorType = value ;
	        
	        
	        value = attris.getValue("ProcessorClock");
		    if ( value != null )
		    {
	            
	            try
		        {
			        // For example, "2400" becomes 2400, while "2.4" or "" make Integer.valueOf
			        // throw NumberFormatException, which is reported as an invalid value.
			        this.processorClock = Integer.valueOf(value);
	            }catch( RuntimeException  e)
		        {
		            throw new ValidationException("Processor/ProcessorClock: invalid attribute value:"+value+"! " + e.getMessage() );
		        }catch ( java.lang.Exception e )
	            {
		            throw new ValidationException("Processor/ProcessorClock: invalid attribute value:"+value+"! " + e.getMessage());
		        }
		    }
	        
	        
	        value = attris.getValue("ProcessorNum");
		    if ( value != null )
		    {
	            
	            try
		        {
			        this.processorNum = Integer.valueOf(value);
	            }catch( RuntimeException  e)
		        {
		            throw new ValidationException("Processor/ProcessorNum: invalid attribute value:"+value+"! " + e.getMessage() );
		        }catch ( java.lang.Exception e )
	            {
		            throw new ValidationException("Processor/ProcessorNum: invalid attribute value:"+value+"! " + e.getMessage());
		        }
		    }
	    }catch( RuntimeException  e)
        {
            // Every failure in this method leaves as a SAXException with the original as its
            // cause, including the ValidationException thrown above. Fields already assigned stay
            // set: a bad ProcessorNum, for example, leaves the stored type and clock in place.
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
		// Rejects any element whose node name is not exactly Processor, before any field is
		// touched.
		if ( !"Processor".equals(element.getNodeName()))
		{
			throw new ValidationException("Processor: can't import element(" + element.getNodeName() + ")!" );
		}
		
		
		String value ;
        
        
        value = XMLHelper.getAttribute(element, "ProcessorType");
		if ( value == null )
		{
			throw new ValidationException("Processor/ProcessorType: attribute is required!" );
		}
	    this.processorType = value ;
        
        
        // An absent optional attribute leaves the field's current value as it was rather than
        // clearing it.
        value = XMLHelper.getAttribute(element, "ProcessorClock");
	    if ( value != null )
	    {
            
            try
	        {
		        // Unlike initByAttributes, a parse failure here surfaces directly as
		        // ValidationException, with no SAX wrapping.
		        this.processorClock = Integer.valueOf(value);
            }catch ( java.lang.Exception e )
            {
	            throw new ValidationException("Processor/ProcessorClock: invalid attribute value:"+value+"! " + e.getMessage());
	        }
	    }
        
        
        value = XMLHelper.getAttribute(element, "ProcessorNum");
	    if ( value != null )
	    {
            
            try
	        {
		        this.processorNum = Integer.valueOf(value);
            }catch ( java.lang.Exception e )
            {
	            throw new ValidationException("Processor/ProcessorNum: invalid attribute value:"+value+"! " + e.getMessage());
	        }
	    }
    
    }

    @Override
    public Element  exportToElement(Document doc) throws ValidationException
    {
       // Validation runs before the element is created, so a missing ProcessorType throws and
       // nothing is built.
       this.validate();
       
       Element element = doc.createElement("Processor");
	   
	   
	   if ( this.processorType != null )
	   {
	   	 	 String value =  this.processorType  ;
		     element.setAttribute("ProcessorType", value);
	   }
	   if ( this.processorClock != null )
	   {
	   	 	 String value =  this.processorClock.toString()  ;
		     element.setAttribute("ProcessorClock", value);
	   }
	   if ( this.processorNum != null )
	   {
	   	 	 String value =  this.processorNum.toString()  ;
		     element.setAttribute("ProcessorNum", value);
	   }
	   
	   Transportable t ;
	   // Each child is cast to Transportable and its exported element is appended in getChildren
	   // order; a child of any other type fails the cast.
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
           
           StringBuffer strAttrs = new StringBuffer("<Processor ");
		   boolean closed = false;
		   if ( this.processorType != null )
		   {
		   	 	 String value =  this.processorType  ;
		         // Only the string attribute passes through checkXMLContent; the integers come
		         // from Integer.toString and hold only digits and an optional minus sign.
		         strAttrs.append("ProcessorType=\"").append(AbstractSchema.checkXMLContent(value)).append("\" ");
		   }
		   if ( this.processorClock != null )
		   {
		   	 	 String value =  this.processorClock.toString()  ;
		         strAttrs.append("ProcessorClock=\"").append(value).append("\" ");
		   }
		   if ( this.processorNum != null )
		   {
		   	 	 String value =  this.processorNum.toString()  ;
		         strAttrs.append("ProcessorNum=\"").append(value).append("\" ");
		   }
	       
	        if ( this.nameSpace != null && this.nameSpace.trim().length() > 0 )
	        {
	            strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	        }
	       // Trimming drops the space after the last attribute. With no children the tag then
	       // closes as, for example, <Processor ProcessorType="A" ProcessorClock="2400"
	       // NameSpace="rpc"/>.
	       os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	       Transportable t ;
	       Vector<?> v = this.getChildren();
	       
	       int cNum = v.size();
		   if (cNum > 0 )
		   {
			   // 0x3e is the ASCII '>' that ends the open tag. It is written only when children
			   // follow, and closed then selects the full end tag over the self-closing form.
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
		   	 	os_for_xml_generating.write("</Processor>".getBytes("UTF-8"));
		   }
		}catch(IOException e)
		{
			// Only the IOException message is carried over, and bytes already written stay on the
			// stream.
			throw new ValidationException(e.getMessage()); 	
		}
    }
	
	
    
    //////////////////////////////////////////////////////////////////
    // Private Attributes 
	private String processorType;
	/**
	 * Null means the attribute is absent; both export paths skip null fields.
	 */
	private Integer processorClock;
	private Integer processorNum;

	private static final long serialVersionUID = 1L;
        
}
