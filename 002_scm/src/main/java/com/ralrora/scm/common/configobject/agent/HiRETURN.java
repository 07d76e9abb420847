package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
 * Schema object for the "HiRETURN" element. It has optional ReturnValue and Comment attributes and
 * at most one each of HiCALL, HiTRUE and HiFALSE.
 */
public class HiRETURN extends AbstractSchema 
{
	private static final long serialVersionUID = 1L;

	public  String getObjectTypeName() {return "HiRETURN";};
	
 // Attribute list
	private  String returnValue;
    public  String getOptReturnValue()
{ return returnValue; }

    public  void setOptReturnValue(String value)
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
        returnValue=value;
    }	
	private  String comment;
    public  String getOptComment()
{ return comment; }

    public  void setOptComment(String value)
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
        comment=value;
    }	
 // Element list
    public  HiCALL getOptHiCALL() 
    {
		// Returns the only entry of this group, or null when the optional child is absent.
		ChildGroup childGroup = children.get(328220); 
		if( childGroup.size()>0)
		{
			return (HiCALL) childGroup.get(0);
		} else {
			return null;
		}
    }

    public  void setOptHiCALL(HiCALL value) 
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null clears the slot and does nothing if the slot is already empty. A non-null
		// value goes to setChild, which replaces the current child rather than adding another.
		if( value == null ) {
			HiCALL obj = getOptHiCALL();
			if( obj != null ) 
				removeChild( obj );
		} else {
			setChild( value);
		}
    }
	
    public  HiTRUE getOptHiTRUE() 
    {
		ChildGroup childGroup = children.get(328229); 
		if( childGroup.size()>0)
		{
			return (HiTRUE) childGroup.get(0);
		} else {
			return null;
		}
    }

    public  void setOptHiTRUE(HiTRUE value) 
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if( value == null ) {
			HiTRUE obj = getOptHiTRUE();
			if( obj != null ) 
				removeChild( obj );
		} else {
			setChild( value);
		}
    }
	
    public  HiFALSE getOptHiFALSE() 
    {
		ChildGroup childGroup = children.get(328230); 
		if( childGroup.size()>0)
		{
			return (HiFALSE) childGroup.get(0);
		} else {
			return null;
		}
    }

    public  void setOptHiFALSE(HiFALSE value) 
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if( value == null ) {
			HiFALSE obj = getOptHiFALSE();
			if( obj != null ) 
				removeChild( obj );
		} else {
			setChild( value);
		}
    }
	
	// Constructor
    public HiRETURN()
    {
		nameSpace="agent";
		// Each of the three groups allows at most one child, and each child is optional. The
		// getters below assume all three keys are registered here; an unregistered key would give
		// a null group.
		children.put(328220, new ChildGroup(0, 1) );
		children.put(328229, new ChildGroup(0, 1) );
		children.put(328230, new ChildGroup(0, 1) );
   }
   /// AbstractSchema methods 
	/*
    *  Provide Schema Object Type for this class  
    */ 
    public  int getObjectType(){return 328219;};
    public void validate() throws ValidationException {};
    /* 
    *  Provide a method to create and place son object created by Handler instance.
    *  It will be called while a son object has been created completely. 
    */ 
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    { 
		// The son object is placed by its type. A second element of the same type goes through the
		// setter again and replaces the first. Son objects of any other type are ignored.
		if( sonObject instanceof HiCALL )
		{
			try { setOptHiCALL( (HiCALL) sonObject); }
			catch( RuntimeException e) { throw new SAXException(e); }
			catch( Exception e) { throw new SAXException(e); }
			return;
		}
		if( sonObject instanceof HiTRUE )
		{
			try { setOptHiTRUE( (HiTRUE) sonObject); }
			catch( RuntimeException e) { throw new SAXException(e); }
			catch( Exception e) { throw new SAXException(e); }
			return;
		}
		if( sonObject instanceof HiFALSE )
		{
			try { setOptHiFALSE( (HiFALSE) sonObject); }
			catch( RuntimeException e) { throw new SAXException(e); }
			catch( Exception e) { throw new SAXException(e); }
			return;
		}
   }
   /* 
    *  Provide a method to get text content given by Handler instance. 
    *  This method will be called while a "endElement" of SAX has been encountered.
    */ 
    public void putTextContent(String tContent) throws SAXException
    { 
    };
   /* 
    *  Provide a method to get attriibutes of this element while the element has been encountered.
    */ 
	public void initByAttributes(Attributes attris) throws SAXException
	{ 
		try {
			String value;
			// Each attribute is stored as given, without checking. An attribute that is missing
			// leaves its field unchanged.
			value = attris.getValue("ReturnValue");
			if( value!=null )
				returnValue = value;
			value = attris.getValue("Comment");
			if( value!=null )
				comment = value;
		} catch( RuntimeException e) { throw new SAXException(e); }
		catch( Exception e) { throw new SAXException(e); }
	}
   /* 
    *  Set current schema object with readonly mode. 
    */ 
    public void setReadonly()
    { 
    	// Readonly is passed to whichever of the three optional children are present.
    	super.setReadonly();
	    if( getOptHiCALL() != null )  
			getOptHiCALL().setReadonly(); 
	    if( getOptHiTRUE() != null )  
			getOptHiTRUE().setReadonly(); 
	    if( getOptHiFALSE() != null )  
			getOptHiFALSE().setReadonly(); 
    }
   /* 
    *  Do integrity checking: e.g. check the referenced identity by ID or Name is consistent in Schema Object  
    */ 
    public void checkIntegrity() throws SAXException
    { 
    }
    
    public void importFromElement(Element element) throws ValidationException
    {/**
	  * Build up sub schema objects and members related with this schema object from one xml element.  
	  * If the element's name conflict with schema object's name an exception will be thrown.
	  * This method could be used to parse one xml.
	  * @param element a XML element in present standard, {@link Element}
	  * @throws ValidationException if the element or one of its children can't be imported.
	  */
		if( ! "HiRETURN".equals( element.getNodeName()) ) 
			throw new ValidationException("HiRETURN: can't import element("+ 
				element.getNodeName() +")!");
		String value;
		value =  XMLHelper.getAttribute(element, "ReturnValue");
		if( value!=null )
			returnValue = value;
		value =  XMLHelper.getAttribute(element, "Comment");
		if( value!=null )
			comment = value;
		// Only the first element of each name is imported; any later ones with the same name are
		// ignored. A failed child import throws before that child is set, but children set earlier
		// in this method remain.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"HiCALL");
		if( v.size()>0)
		{
			HiCALL hiCALLObj = new HiCALL();
			hiCALLObj.importFromElement( v.get(0) );
			setOptHiCALL(hiCALLObj);
		}
		v = XMLHelper.getChildElementByName(element,"HiTRUE");
		if( v.size()>0)
		{
			HiTRUE hiTRUEObj = new HiTRUE();
			hiTRUEObj.importFromElement( v.get(0) );
			setOptHiTRUE(hiTRUEObj);
		}
		v = XMLHelper.getChildElementByName(element,"HiFALSE");
		if( v.size()>0)
		{
			HiFALSE hiFALSEObj = new HiFALSE();
			hiFALSEObj.importFromElement( v.get(0) );
			setOptHiFALSE(hiFALSEObj);
		}
    }
	
   public Element exportToElement(Document doc) throws ValidationException
    {/**
	  * Export current schema object and member objects to one element with standard format. 
	  * @param doc A Document is create for creation of element factory, {@link Document}
	  * @return An exported element.
	  * @throws ValidationException if this object or one of its children fails validation.
	  */
	    validate();
	    Element element = doc.createElement( "HiRETURN" );
		if( returnValue != null )
		{
			element.setAttribute("ReturnValue", returnValue);
		}
		if( comment != null )
		{
			element.setAttribute("Comment", comment);
		}
	    Vector<?> v = getChildren();
	    for(int i=0; i<v.size(); i++)
	        {
	            Transportable t = (Transportable) v.get(i);
	            element.appendChild( t.exportToElement(doc));
	        }
	   return element;
    }
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {/**
	  * Write current schema object and its children as XML, encoded in "UTF-8", to the stream.
	  * @param os_for_xml_generating the output stream for the stream to output. 
	  * @throws ValidationException if this object or one of its children fails validation,
	  *         or if writing fails.
	  */
	    try {
		    validate();
		    // Attributes are buffered and written together, so a validate() failure writes
		    // nothing. Each attribute ends in a space, and the trim removes the last one. For
		    // example, with both attributes null and one HiTRUE child, the output is <HiRETURN
		    // NameSpace="agent">, then the child's XML, then </HiRETURN>.
		    StringBuffer strAttrs = new StringBuffer("<HiRETURN ");
			if( returnValue != null ) {
				strAttrs.append("ReturnValue=\"").append( AbstractSchema.checkXMLContent(returnValue) ).append("\" ");
			}
			if( comment != null ) {
				strAttrs.append("Comment=\"").append( AbstractSchema.checkXMLContent(comment) ).append("\" ");
			}
		    if( nameSpace != null && nameSpace.trim().length() >0 ) 
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed=false;
		    Vector<?> v = getChildren();
		    int cNum = v.size();
	        // The closed flag chooses between a self-closing tag and a separate end tag.
	        if( cNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
		    	for(int i=0; i<v.size(); i++)
		        {
		            Transportable t = (Transportable) v.get(i);
		            t.doSerialize( os_for_xml_generating );
		        }
	        } 
	        if( !closed ) {
		        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else { 
	        	os_for_xml_generating.write("</HiRETURN>".getBytes("UTF-8"));
	        }
		}  catch(IOException e) { throw new ValidationException( e.getMessage() );};
		
    }

}
