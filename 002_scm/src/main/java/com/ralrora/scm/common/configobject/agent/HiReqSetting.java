package com.ralrora.scm.common.configobject.agent;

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

/**
 * Schema object for the "HiReqSetting" element. It has a Cancelable flag and a Mode attribute,
 * where NORMAL is 0 and TEST is 1.
 */
public class HiReqSetting extends AbstractSchema 
{
	private static final long serialVersionUID = 1L;

	public  String getObjectTypeName() {return "HiReqSetting";};
	
 // Attribute list
	private  Boolean cancelable;
    /**
     * The default is only reported, never applied. When the attribute is absent, getOptCancelable
     * returns null and no Cancelable attribute is exported.
     */
    public  Boolean getDefCancelable()
{ return Boolean.FALSE; }

    public  Boolean getOptCancelable()
{ return cancelable; }

    public  void setOptCancelable(Boolean value)
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
        cancelable=value;
    }	
	private  Integer mode;
    /**
     * These values must match the case labels in getOptModeValue and the names accepted by
     * setOptModeValue.
     */
    public static  final Integer NORMAL  = 0;
    public static  final Integer TEST  = 1;
    public  Integer getDefMode()
{ return NORMAL; }

    public  Integer getOptMode()
{ return mode; }

    public  String getOptModeValue()  throws ValidationException
    {
		if( mode == null ) return null;
		String s=null;
		// Only 0 and 1 are recognised. Because setOptMode accepts any Integer, a value such as 2
		// is stored without complaint and only fails here. It then also fails exportToElement and
		// doSerialize.
		switch( mode.intValue() )
		{
			case 0:
				s = "NORMAL";
				break;
			case 1:
				s = "TEST";
				break;
			default:
				throw new ValidationException("HiReqSetting/Mode: invalid attribute value:"+mode+"!");
		}
		return s;
	}
    public  void setOptMode(Integer value)
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
        mode=value;
    }	
    public  void setOptModeValue(String value) throws ValidationException
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if( value == null ) { mode = null; return; } 
		// Matching is case-sensitive, so "normal" is rejected with a ValidationException.
		if( "NORMAL".equals( value ) ) 
			mode =  NORMAL;
		else if( "TEST".equals( value ) ) 
			mode =  TEST;
		else
			throw new ValidationException("HiReqSetting/Mode: invalid attribute value:"+value+"!");
	}
	// Constructor
    public HiReqSetting()
    {
		// No child groups are registered, so this element carries attributes only.
		nameSpace="agent";
   }
   /// AbstractSchema methods 
	/*
    *  Provide Schema Object Type for this class  
    */ 
    public  int getObjectType(){return 328215;};
    public void validate() throws ValidationException {};
    /* 
    *  Provide a method to create and place son object created by Handler instance.
    *  It will be called while a son object has been created completely. 
    */ 
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    { 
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
			value = attris.getValue("Cancelable");
			if( value!=null )
				cancelable = Boolean.valueOf( "1".equals( value ));
			value = attris.getValue("Mode");
			if( value!=null )
				setOptModeValue( value);
		} catch( RuntimeException e) { throw new SAXException(e); }
		catch( Exception e) { throw new SAXException(e); }
	}
   /* 
    *  Set current schema object with readonly mode. 
    */ 
    public void setReadonly()
    { 
    	super.setReadonly();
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
	  * @throws ValidationException if the element or one of its attributes can't be imported.
	  */
		if( ! "HiReqSetting".equals( element.getNodeName()) ) 
			throw new ValidationException("HiReqSetting: can't import element("+ 
				element.getNodeName() +")!");
		String value;
		value =  XMLHelper.getAttribute(element, "Cancelable");
		if( value!=null )
			cancelable = Boolean.valueOf( "1".equals( value ));
		value =  XMLHelper.getAttribute(element, "Mode");
		if( value!=null )
			setOptModeValue( value);
    }
	
   public Element exportToElement(Document doc) throws ValidationException
    {/**
	  * Export current schema object and member objects to one element with standard format. 
	  * @param doc A Document is create for creation of element factory, {@link Document}
	  * @return An exported element.
	  * @throws ValidationException if this object or one of its children fails validation.
	  */
	    validate();
	    Element element = doc.createElement( "HiReqSetting" );
		if( cancelable != null )
		{
			// Written as "1" or "0", which matches the "1" test used when reading.
			element.setAttribute("Cancelable", cancelable.booleanValue() ?"1":"0" );
		}
		if( mode != null )
		{
			element.setAttribute("Mode", getOptModeValue() );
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
		    StringBuffer strAttrs = new StringBuffer("<HiReqSetting ");
			if( cancelable != null ) {
				strAttrs.append("Cancelable=").append(cancelable.booleanValue() ?"\"1\" ":"\"0\" ");
			}
			if( mode != null ) {
				// Because attributes are buffered first, an invalid mode throws before any byte
				// reaches the stream.
				strAttrs.append("Mode=\"").append( getOptModeValue() ).append("\" ");
			}
		    if( nameSpace != null && nameSpace.trim().length() >0 ) 
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed=false;
		    Vector<?> v = getChildren();
		    int cNum = v.size();
	        // For example, with cancelable TRUE and mode TEST the output is <HiReqSetting
	        // Cancelable="1" Mode="TEST" NameSpace="agent"/>.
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
	        	os_for_xml_generating.write("</HiReqSetting>".getBytes("UTF-8"));
	        }
		}  catch(IOException e) { throw new ValidationException( e.getMessage() );};
		
    }

}
