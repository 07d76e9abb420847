/*
 * Holds a Name/Value pair plus optional text content and turns it into XML either as a DOM element
 * or as UTF-8 bytes written to a stream. It is filled either by a SAX parser, through
 * initByAttributes, putTextContent and placeSonObject, or from a DOM element through
 * importFromElement. The public setters refuse changes once setReadonly has run and mark the
 * object dirty, and setReadonly also reaches each ObsoleteItem. Both export paths write the
 * attributes, the content as CDATA, the base-class children and then the ObsoleteItems, in that
 * order.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
*  -       optional children: ObsoleteItem
*  -       optional attributes: Name Value 
 */
   

public class AdditionalEpmpData extends ConfigObject {

	private static final long serialVersionUID = 1L;
	private String  name;
	private String  value;
	private String  content;

	public AdditionalEpmpData()
	{
		// Delegates with needInit true, so a default-constructed object always runs init().
		this(true);
	}

	public AdditionalEpmpData(boolean needInit)
	{
		super();

		// Set before init() runs; doSerialize writes it as a NameSpace attribute whenever it is
		// not blank.
		nameSpace="schema";

		if( needInit )
			init();
	}

	public String getObjectTypeName()
	{
		return "AdditionalEpmpData";
	}

	public String getOptName()
	{
		return name;
	}

	public void setOptName(String value)
	{

		if( isReadonly() )
		{
			// This is an Error, not an Exception, so callers catching Exception will not intercept
			// it.
			throw( new Error("The schema object is got by readonly, can't be changed!") );
		}

		setDirty();
		this.name = value;
	}

	public String getOptValue()
	{
		return value;
	}

	public void setOptValue(String value)
	{

		if( isReadonly() )
		{
			throw( new Error("The schema object is got by readonly, can't be changed!") );
		}

		setDirty();
		this.value = value;
	}

	public String getOptContent()
	{
		return content;
	}

	public void setOptContent(String value)
	{

		if( isReadonly() )
		{
			throw( new Error("The schema object is got by readonly, can't be changed!") );
		}

		setDirty();
		this.content = value;
	}

	public int getObjectType()
	{
		return 817;
	}

	
	public void validate() throws ValidationException
	{
		
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem sons are accepted; any other son type falls through and is silently
		// ignored.
		if( sonObject instanceof ObsoleteItem)
		{
			{
				addObsoleteItem((ObsoleteItem)sonObject);

				setClean(false);
				return;
			} 
		}
	}

	public void putTextContent(String content) throws SAXException{
		// Assigns the field directly rather than through setOptContent, so neither the readonly
		// check nor setDirty applies during parsing.
		this.content=content;
	}
 
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String s=null;

			// An attribute missing from the SAX element leaves the current field value unchanged
			// rather than clearing it.
			if( (s=attris.getValue("Name"))!=null)
			{
				this.name=s;
			}

			if( (s=attris.getValue("Value"))!=null)
			{
				this.value=s;
			}
			readElement(attris);
		}
		catch(RuntimeException e)
		{
			// Both branches wrap the failure in SAXException so the parser only ever sees that
			// checked type.
			throw( new SAXException(e) );
		}
		
		catch(Exception e)
		{
			throw( new SAXException(e) );
		}
	}

	

	public void setReadonly()
	{
		super.setReadonly();

		for( int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

 

	public void checkIntegrity() throws SAXException
	{

	}

	public void importFromElement(Element element) throws ValidationException
	{

		// Rejects any other tag, e.g. importing <Foo> throws "AdditionalEpmpData: can't import
		// element(Foo)!".
		if( !"AdditionalEpmpData".equals(element.getNodeName()) )
			throw( new ValidationException("AdditionalEpmpData"+": "+"can't import element("+element.getNodeName()+")!") );

		String s;

		if( (s=XMLHelper.getAttribute(element,"Name") )!=null)
		{
			this.name=s;
		}

		if( (s=XMLHelper.getAttribute(element,"Value") )!=null)
		{
			this.value=s;
		}
		// Unlike Name and Value, content is always overwritten with whatever getCDATASection
		// returns.
		this.content=XMLHelper.getCDATASection(element);
		ArrayList<Element> v = null;

		v=XMLHelper.getChildElementByName(element,"ObsoleteItem");

		for( int i=0; i<v.size(); i++)
		{

			Element e = v.get(i);

			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if( deletedI==null )
				throw( new ValidationException("AdditionalEpmpData"+"/"+"ObsoleteItem"+"/"+"DeletedI"+": "+"element is require!") );

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String dt = XMLHelper.getAttribute(e,"DeletedT");

			if( dt!=null )
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(dt));
				}
				catch( Exception ex )
				{
					// A non-numeric DeletedT such as "abc" makes Long.parseLong throw; its message
					// is carried into the ValidationException.
					throw( new ValidationException("AdditionalEpmpData"+"/"+"ObsoleteItem"+"/"+"DeletedT"+": "+"invalid attribute value! "+ex.getMessage()) );
				}
			}

			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();


		Element element = doc.createElement("AdditionalEpmpData");

		if( name!=null )
			element.setAttribute("Name", name);

		if( value!=null )
			element.setAttribute("Value", value);

		if( content!=null )
		{
			  Node n = doc.createCDATASection(content);
			  element.appendChild(n);
		}
		

		Vector<?> v=getChildren();

		for( int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}

		for( int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI",o.getDeletedI());

			// A DeletedT of -1 counts as unset, so the attribute is left out, matching an import
			// in which DeletedT was absent.
			if( o.getDeletedT()!=-1 )
				e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}
	
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}


	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try{
			validate();
			// Each attribute is appended with a trailing space; the trim before writing drops the
			// last one so '>' or "/>" can follow directly.
			StringBuffer strAttrs=new StringBuffer("<AdditionalEpmpData ");
			 
			 if(this.name!=null){
				 // Name and Value pass through checkXMLContent; the NameSpace and _i/_t/_d/_v
				 // values are appended as they are.
				 strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			 }
			 
			 if(this.value!=null){
				 strAttrs.append("Value=\"").append(checkXMLContent(this.value)).append("\" ");
			 }
			
			if( nameSpace!=null && nameSpace.trim().length()>0 ){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");

			strAttrs.append("_t=\"").append(getT()).append("\" ");
			
			strAttrs.append("_d=\"").append(getD()).append("\" ");

			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// E.g. a buffer ending in `_v="3" ` is written as `... _v="3"`, leaving the start tag
			// open for the closing logic below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			
			// Records whether the start tag has been ended with '>'; it decides both whether
			// another '>' is needed and whether the element ends with "/>" or an end tag.
			boolean closed = false;

			// text content is written as CDATA right after the start tag
			StringBuffer strSimple=new StringBuffer(">");
			 // When content is set, the start tag is closed here and the CDATA follows; children,
			 // ObsoleteItems and the Metadata element are written after it as usual. Content goes
			 // out verbatim; only Name and Value pass through checkXMLContent.
			 if(this.content!=null){
				 strSimple.append(toCDATASection(this.content));
			 
				 os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				 closed = true;
			 }

			Vector<?> v = getChildren();

			int cNum=v.size();
			int oNum=getObsoleteItemCount();

			if( cNum>0 || oNum>0)
			{

				// Content may already have closed the start tag, so '>' is written only if it has
				// not.
				if( !closed )
					os_for_xml_generating.write('>');
				closed=true;

				for( int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);

					t.doSerialize(os_for_xml_generating);
				}


				for( int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);

					o.doSerialize(os_for_xml_generating);
				}
			}

			if( appendMetadata )
			{
				MetadataAttributes metadata = getMetadataAttributes();

				if( metadata!=null )
				{
					if( !closed )
					{
						os_for_xml_generating.write('>');
						closed=true;
					}

					// The Metadata element is written inside this element, after the children and
					// ObsoleteItems.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no content, children, ObsoleteItems or metadata the element self-closes, e.g.
			// `<AdditionalEpmpData Name="a" ... _v="3"/>`.
			if( !closed )
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else 
				os_for_xml_generating.write("</AdditionalEpmpData>".getBytes("UTF-8"));
			 
		}catch(IOException e){
			// Only the IOException message is kept; the original exception is not attached.
			throw(new ValidationException(e.getMessage()));
		}
	}
}
