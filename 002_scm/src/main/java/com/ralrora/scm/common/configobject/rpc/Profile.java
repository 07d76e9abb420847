/*
 * Maps an rpc Profile element to and from XML; its value is required text content and it has no
 * attributes of its own. On the SAX path the text arrives through putTextContent, and on the DOM
 * path importFromElement reads it. exportToElement and doSerialize both validate before writing
 * the text back out.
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

public class Profile extends AbstractSchema
{

    //////////////////////////////////////////////////////////////////
    // Constructors
        public  Profile()
    {
        // doSerialize writes the inherited nameSpace as the NameSpace attribute.
        nameSpace = "rpc";
    }
    
    ///////////////////////////////////////////////////////////////////
    // Implement Part Public Methods
        
    @Override
    public String getObjectTypeName()
    {
        return "Profile";
    }
	
	
	//element attribute to java field mapping
    
    /**
     * @element-type content
     * @param   value
     */
    public void setContent(String value)
    {
        if(this.isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.content = value;
    }
    
    /**
     * @element-type content
     */
    public String getContent()
    {
        return this.content;
    }
    
	
	@Override
	public int getObjectType()
	{
		return 262232;	
	}
    

    @Override
    public void validate()  throws ValidationException
    {
 		// Only null fails; an empty string counts as present content.
 		if ( this.content == null )
		{
			throw new ValidationException("Profile: content is required!" );
		}
    }
    
    @Override
    public void placeSonObject( AbstractSchema sonObject)  throws org.xml.sax.SAXException 
    {
	    
    }
    
    @Override
    public void putTextContent( String tContent ) throws org.xml.sax.SAXException
    {
	    // Each call replaces the stored text rather than appending to it.
	    this.content = tContent;
    }
    
    @Override
    public void initByAttributes( Attributes  attris)  throws org.xml.sax.SAXException 
    {
	    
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
		if ( !"Profile".equals(element.getNodeName()))
		{
			throw new ValidationException("Profile: can't import element(" + element.getNodeName() + ")!" );
		}
		
		

	// A missing text child is an error here, matching the rule in validate, and the node value is
	// stored unchanged.
	Node childTextNode = XMLHelper.getTextNode(element);
	if ( childTextNode == null )
	{
		 throw new ValidationException("Profile: content is require!" );  	
	}
	this.content =  childTextNode.getNodeValue() ;
    
    }

    @Override
    public Element  exportToElement(Document doc) throws ValidationException
    {
       this.validate();
       
       Element element = doc.createElement("Profile");
	   
	    if ( this.content != null )
	    {
	     	// The text node comes first, and any children follow it in getChildren order.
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
           
           StringBuffer strAttrs = new StringBuffer("<Profile ");
		   boolean closed = false;
		   
	       
	        if ( this.nameSpace != null && this.nameSpace.trim().length() > 0 )
	        {
	            strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	        }
	       // The open tag is written without its closing '>', which the next buffer supplies.
	       os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	       StringBuffer strSimple = new StringBuffer(">");
			// validate has already rejected null content, so this branch runs and writes the whole
			// element, for example <Profile NameSpace="rpc">text</Profile>. The content passes
			// through checkXMLContent, and no children are written on this path.
			if ( this.content != null )
			{
				strSimple.append(AbstractSchema.checkXMLContent(this.content)); 
				strSimple.append("</Profile>");
		    	os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
	    		return; 
			}    
	       Transportable t ;
	       Vector<?> v = this.getChildren();
	       
	       int cNum = v.size();
		   if (cNum > 0 )
		   {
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
		   	 	os_for_xml_generating.write("</Profile>".getBytes("UTF-8"));
		   }
		}catch(IOException e)
		{
			// Only the IOException message survives, and any bytes already written stay on the
			// stream.
			throw new ValidationException(e.getMessage()); 	
		}
    }
	
	
    
    //////////////////////////////////////////////////////////////////
    // Private Attributes 
	private String content;

	private static final long serialVersionUID = 1L;
        
}
