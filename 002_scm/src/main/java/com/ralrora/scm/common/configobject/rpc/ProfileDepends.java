/*
 * Maps an rpc ProfileDepends element to and from XML; the element carries one required string
 * attribute, DependsOn, and no text. initByAttributes fills it from SAX attributes and wraps
 * failures in SAXException. importFromElement fills it from a DOM element and throws
 * ValidationException. exportToElement and doSerialize validate first, then write the attribute
 * and any children from getChildren. The setter honours the inherited read-only flag, but the two
 * read paths assign the field without checking it.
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

public class ProfileDepends extends AbstractSchema
{

    //////////////////////////////////////////////////////////////////
    // Constructors
        public  ProfileDepends()
    {
        // doSerialize emits this inherited value as the NameSpace attribute.
        nameSpace = "rpc";
    }
    
    ///////////////////////////////////////////////////////////////////
    // Implement Part Public Methods
        
    @Override
    public String getObjectTypeName()
    {
        return "ProfileDepends";
    }
	
	
	//element attribute to java field mapping
    
    /**
     * @element-type DependsOn
     * @param   value
     */
    public void setDependsOn(String value)
    {
        // Throws java.lang.Error, which callers need not declare, once the object is marked
        // read-only.
        if(this.isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.dependsOn = value;
    }
    
    /**
     * @element-type DependsOn
     */
    public String getDependsOn()
    {
        return this.dependsOn;
    }
    
	
	@Override
	public int getObjectType()
	{
		return 262273;	
	}
    

    @Override
    public void validate()  throws ValidationException
    {
 		// Only null fails; an empty DependsOn string is accepted.
 		if ( this.dependsOn == null )
		{
			throw new ValidationException("ProfileDepends/DependsOn: attribute is required!" );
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
	        
	        
	        // An absent attribute yields null and is rejected; any other value is stored with no
	        // further checks.
	        value = attris.getValue("DependsOn");
		    if ( value == null )
		    {
			    throw new ValidationException("ProfileDepends/DependsOn: attribute is required!" );
		    }
		    this.dependsOn = value ;
	    }catch( RuntimeException  e)
        {
            // The ValidationException above arrives here and is rethrown as a SAXException with
            // the original as its cause.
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
		// The node name must be exactly ProfileDepends, or nothing is read.
		if ( !"ProfileDepends".equals(element.getNodeName()))
		{
			throw new ValidationException("ProfileDepends: can't import element(" + element.getNodeName() + ")!" );
		}
		
		
		String value ;
        
        
        // The value is kept as a string, so there is no parse step that could fail.
        value = XMLHelper.getAttribute(element, "DependsOn");
		if ( value == null )
		{
			throw new ValidationException("ProfileDepends/DependsOn: attribute is required!" );
		}
	    this.dependsOn = value ;
    
    }

    @Override
    public Element  exportToElement(Document doc) throws ValidationException
    {
       // A null DependsOn throws here, before any element is created.
       this.validate();
       
       Element element = doc.createElement("ProfileDepends");
	   
	   
	   if ( this.dependsOn != null )
	   {
	   	 	 String value =  this.dependsOn  ;
		     element.setAttribute("DependsOn", value);
	   }
	   
	   Transportable t ;
	   Vector<?> v = this.getChildren();
       // Children are cast to Transportable and appended in getChildren order, after the
       // attribute.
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
           
           StringBuffer strAttrs = new StringBuffer("<ProfileDepends ");
		   boolean closed = false;
		   if ( this.dependsOn != null )
		   {
		   	 	 String value =  this.dependsOn  ;
		         // DependsOn passes through checkXMLContent before quoting; NameSpace is appended
		         // as it stands.
		         strAttrs.append("DependsOn=\"").append(AbstractSchema.checkXMLContent(value)).append("\" ");
		   }
	       
	        if ( this.nameSpace != null && this.nameSpace.trim().length() > 0 )
	        {
	            strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	        }
	       // The trim removes the trailing space, so a childless object closes as, for example,
	       // <ProfileDepends DependsOn="base" NameSpace="rpc"/>.
	       os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	       Transportable t ;
	       Vector<?> v = this.getChildren();
	       
	       int cNum = v.size();
		   if (cNum > 0 )
		   {
			   // Writes the ASCII '>' only when children exist; closed then picks the full end tag
			   // over "/>".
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
		   	 	os_for_xml_generating.write("</ProfileDepends>".getBytes("UTF-8"));
		   }
		}catch(IOException e)
		{
			// The IOException is reduced to its message, and any partial output stays written.
			throw new ValidationException(e.getMessage()); 	
		}
    }
	
	
    
    //////////////////////////////////////////////////////////////////
    // Private Attributes 
	private String dependsOn;

	private static final long serialVersionUID = 1L;
        
}
