/*
 * Holds two required strings, a name and a version number, and converts them between SAX
 * attributes, DOM elements and streamed UTF-8 XML. initByAttributes and importFromElement both
 * fill Name first and then VersionNo, and throw on a missing attribute. exportToElement and
 * doSerialize both call validate first, so neither field may be null at output time. Values are
 * kept and written exactly as given, except that doSerialize passes them through checkXMLContent.
 * placeSonObject drops any son that arrives.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class Product extends AbstractSchema
{

	private static final long serialVersionUID = 1L;

    public Product()
    {
		this.nameSpace = "enforcer";
    }

	/**
	 * unique id must small then Integer.MAX_VALUE
	 */
	public int getObjectType()
	{
		return 393218;
	}
	/**
	 * A string presental for this object Type.
	 */
	public String getObjectTypeName()
	{
		return "Product";
	}

	//--------------------------------------------attributes process- begin
	//////////////////////////////////////////attributes list:
	private String  name                                          ;
	private String  versionNo                                     ;

	//////////////////////////////////////////
	// method for attribute process
	//////////////////////////////////////////
	
	public String getName()
	{
		return name;
	}
	public void setName(String value)
	{
		// Throws an Error once setReadonly has run.
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		name = value;
	}
	public String getVersionNo()
	{
		return versionNo;
	}
	public void setVersionNo(String value)
	{
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		versionNo = value;
	}

	//--------------------------------------------attributes process- end

	public void validate() throws ValidationException
	{
		// check attribute
		// attribute: Name REQUIRED
        if( name == null )
			throw new ValidationException("Product/Name: attribute is required!");
		// attribute: VersionNo REQUIRED
        if( versionNo == null )
			throw new ValidationException("Product/VersionNo: attribute is required!");
		// no property in this object
		
		// no sons
	}
	/**
	 * Nested elements from the parser are dropped without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	public void putTextContent(String tContent) throws SAXException
	{
		// no text content in this schema.
	}
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// attribute:Name
		try
		{
			// Name is read first, so if it is missing VersionNo is not examined.
			String value = attris.getValue("Name");
			if( value == null )
				throw new ValidationException("Product/Name: attribute is required!");
			// Only null counts as missing; any string, even a blank one, is kept unchanged.
			name = value;			
			
			// attribute:VersionNo
			value = attris.getValue("VersionNo");
			if( value == null )
				throw new ValidationException("Product/VersionNo: attribute is required!");
			versionNo = value;			
			
		}
		catch(RuntimeException e)
		{
			// The ValidationExceptions thrown above are wrapped here, and a missing VersionNo
			// leaves name already assigned.
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	public void setReadonly()
	{
		// There are no sons, so only this object is marked.
		super.setReadonly();
	}	
	public void checkIntegrity() throws SAXException
	{
		// NOTE: no check for the integrity of this object here.
		//	The real check should be done in validate().
	}
    public void importFromElement(Element element) throws ValidationException
    {
        // Accepts only an element tagged exactly Product.
        if( !"Product".equals(element.getNodeName()) )
        {
            throw new ValidationException( "Product: can't import element("+element.getNodeName()+")!" );
        }
        String value;
// validate attributes
            value = XMLHelper.getAttribute(element,"Name");
			if( value == null )
				throw new ValidationException("Product/Name: attribute is required!");
			// Name is assigned before VersionNo is checked, so a missing VersionNo still leaves
			// name updated.
			name = value;
			value = XMLHelper.getAttribute(element,"VersionNo");
			if( value == null )
				throw new ValidationException("Product/VersionNo: attribute is required!");
			versionNo = value;
// no property
           
// no sons
    }
	public Element exportToElement(Document doc)
		throws ValidationException 
	{
		// A null field throws here, before any element is created.
		this.validate();
		Element element = doc.createElement("Product");
		// attribute:Name
		if( name != null )
		{
			// Values go into the DOM raw; only doSerialize applies checkXMLContent.
			element.setAttribute("Name",name);
		}
		// attribute:VersionNo
		if( versionNo != null )
		{
			element.setAttribute("VersionNo",versionNo);
		}

		// export sub element
		Vector v = this.getChildren();
		// Exports whatever the base class's getChildren returns, in order; this class adds no
		// children itself.
		for(int i=0; i<v.size(); i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;	
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			this.validate();
			StringBuffer strAttrs = new StringBuffer( "<Product " );
			// attribute:Name
			if( name != null )
			{
				// For example, name "n1" and versionNo "r1" give <Product Name="n1" VersionNo="r1"
				// NameSpace="enforcer"/> once the tag is closed.
				strAttrs.append( "Name=\"" ).append( AbstractSchema.checkXMLContent(name) ).append( "\" ");
			}
			// attribute:VersionNo
			if( versionNo != null )
			{
				// Both strings pass through checkXMLContent before they are placed between quotes;
				// the namespace does not.
				strAttrs.append( "VersionNo=\"" ).append( AbstractSchema.checkXMLContent(versionNo) ).append( "\" ");
			}
    		if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// trim removes the space that follows the last attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// Without children the tag is self-closed; otherwise '>' is followed by each child's
			// XML and then </Product>.
			if( cNum > 0 )
			{
				// '>'
				os_for_xml_generating.write((byte)(0x3e));
				closed = true;
				// no text content in this object
				for(int i=0;i<v.size();i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if( !closed )
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8") );
			}
			else
			{
				os_for_xml_generating.write("</Product>".getBytes("UTF-8") );
			}
		}
		catch(IOException e)
		{
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
