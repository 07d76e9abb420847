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
 * Schema object for the "HiOR" element. It has an optional Comment attribute and any number of
 * HiConditionBlock children.
 */
public class HiOR extends AbstractSchema 
{
	private static final long serialVersionUID = 1L;

	public  String getObjectTypeName() {return "HiOR";};
	
 // Attribute list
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
    public  void addHiConditionBlock(HiConditionBlock value)
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
    }	

    public  void addHiConditionBlock(int index, HiConditionBlock value)
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild( index, value);
    }	

    public  Vector<HiConditionBlock> getHiConditionBlock() 
    {
		Vector<HiConditionBlock> v = new Vector<HiConditionBlock>();
		// Builds a new Vector on each call. Adding to it or removing from it does not change this
		// object's children, though the blocks in it are shared with this object.
		for(Transportable child : children.get(328224)) {
			v.add( (HiConditionBlock)child);
		}
		return v;
    }
	
    public int getHiConditionBlockCount()
    {
		ChildGroup childGroup = children.get(328224);
		return childGroup.size();
    }
	
    public  HiConditionBlock getHiConditionBlock(int index) 
    {
		ChildGroup childGroup = children.get(328224);
		return (HiConditionBlock) childGroup.get(index);
    }

    public void setHiConditionBlock(int index, HiConditionBlock value)
    {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
	    setChild(index, value);
    }
	
    public void removeHiConditionBlock(HiConditionBlock value)
    {
		removeChild(value);
    }
	// Constructor
    public HiOR()
    {
		nameSpace="agent";
		// Every child-group lookup in this class expects this key to be registered, so it must
		// stay in the constructor. The bounds 0 and Integer.MAX_VALUE allow any number of
		// HiConditionBlock children, including none.
		children.put(328224, new ChildGroup(0, Integer.MAX_VALUE) );
   }
   /// AbstractSchema methods
	/*
    *  Provide Schema Object Type for this class
    */
    public  int getObjectType(){return 328225;};
    public void validate() throws ValidationException {};
    /*
    *  Provide a method to create and place son object created by Handler instance.
    *  It will be called while a son object has been created completely. 
    */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
		// Only HiConditionBlock son objects are kept; any other type is ignored. The readonly
		// check throws an Error, which neither catch clause handles, so it reaches the parser
		// unwrapped.
		if( sonObject instanceof HiConditionBlock )
		{
			try { addHiConditionBlock( (HiConditionBlock) sonObject); }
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
    	// The readonly flag is passed down to every block, so the whole subtree becomes readonly,
    	// not just this node.
    	super.setReadonly();
	    int objCnt = getHiConditionBlockCount();
		for(int i=0; i<objCnt; i++)
	    {			
			HiConditionBlock obj =  getHiConditionBlock(i);
			obj.setReadonly();
		}    
    }
   /*
    *  Do integrity checking: e.g. check the referenced identity by ID or Name is consistent in Schema Object 
    */
    public void checkIntegrity() throws SAXException
    {
    }
    
    public void importFromElement(Element element) throws ValidationException
    {/*
    *  Build up sub schema objects and members related with this schema object from one xml element.
    *  If the element's name conflict with schema object's name an exception will be thrown.
    *  This method could be used to parse one xml.
    * @param element a XML element in present standard, {@link Element}
    * @throws ValidationException if the element or one of its children can't be imported.
    */
		if( ! "HiOR".equals( element.getNodeName()) )
			throw new ValidationException("HiOR: can't import element("+
				element.getNodeName() +")!");
		String value;
		// A missing attribute leaves the current comment as it is rather than clearing it.
		value =  XMLHelper.getAttribute(element, "Comment");
		if( value!=null )
			comment = value;
		// Every matching child element is imported in document order. Existing blocks are not
		// cleared first, so importing into a populated object adds to its children. If a child
		// fails to import, the exception is thrown before that child is added, but blocks added
		// earlier stay attached.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"HiConditionBlock");
		for(int i=0; i<v.size(); i++)
		{
			HiConditionBlock hiConditionBlockObj = new HiConditionBlock();
			hiConditionBlockObj.importFromElement( v.get(i) );
			addHiConditionBlock(hiConditionBlockObj);
		}
    }
	
   public Element exportToElement(Document doc) throws ValidationException
    {/*
    *  Export current schema object and member objects to one element with standard format.
    * @param doc A Document is create for creation of element factory, {@link Document}
    * @return An exported element.
    * @throws ValidationException if this object or one of its children fails validation.
    */
	    validate();
	    Element element = doc.createElement( "HiOR" );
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
    {/*
    *  Write current schema object and its children as XML, encoded in "UTF-8", to the stream.
    * @param os_for_xml_generating the output stream for the stream to output.
    * @throws ValidationException if this object or one of its children fails validation,
    *         or if writing fails.
    */
	    try {
		    validate();
		    // Attributes are buffered here and written in one go, so a failure in validate()
		    // leaves the stream untouched. Each attribute ends in a space, which the trim before
		    // writing removes. For example, with a null comment and no children the output is
		    // <HiOR NameSpace="agent"/>.
		    StringBuffer strAttrs = new StringBuffer("<HiOR ");
			if( comment != null ) {
				strAttrs.append("Comment=\"").append( AbstractSchema.checkXMLContent(comment) ).append("\" ");
			}
		    if( nameSpace != null && nameSpace.trim().length() >0 ) 
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed=false;
		    Vector<?> v = getChildren();
		    int cNum = v.size();
	        // With no children the element is self-closed; otherwise the children go between '>'
	        // and an explicit end tag.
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
	        	os_for_xml_generating.write("</HiOR>".getBytes("UTF-8"));
	        }
		}  catch(IOException e) { throw new ValidationException( e.getMessage() );};
		
    }

}
