/*
 * Holds one optional block of banner text and moves it between SAX parser callbacks, DOM elements
 * and a hand-built UTF-8 byte stream. The text travels as a CDATA section, and obsolete items
 * travel as ObsoleteItem child elements with a required DeletedI and an optional DeletedT. The
 * setter is refused once setReadonly has run and otherwise marks the object dirty; setReadonly
 * also freezes every obsolete item held. Both export paths call validate first, which checks
 * nothing here.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LoginBannerText 
	extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Banner text; null means absent, and then neither export path writes a CDATA section.
	 */
	private String content;

	public LoginBannerText()
	{
		// The no-argument constructor always runs init(); pass false to skip it.
		this(true);
	}

	public LoginBannerText(boolean needInit)
	{
		super();
		// Written out by doSerialize as the NameSpace attribute whenever it is not blank.
		nameSpace = "schema";
		if(needInit)
		{	
			init();		
		}
	}

	public String getObjectTypeName()
	{
		return "LoginBannerText";
	}

	public String getOptContent()
	{
		return content;
	}

	public void setOptContent(String value)
	{
		if(isReadonly())
		{
			// Throws Error rather than an Exception, so catch(Exception) blocks around callers
			// will not intercept it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		content = value;
	}

	public int getObjectType()
	{
		return 95;
	}

	public void validate()
		throws ValidationException
	{
	}

	/**
	 * Only ObsoleteItem children are kept; a child of any other type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent)
		throws SAXException
	{
		// Each call replaces content with the given text rather than appending to it.
		this.content = tContent;
	}

	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try
		{
			// Any exception from readElement, checked or unchecked, reaches the caller as a
			// SAXException wrapping it.
			readElement(attris);
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	public void setReadonly()
	{
		super.setReadonly();

		// Frozen after the object itself, so the obsolete items cannot be changed through it
		// afterwards either.
		for( int i = 0; i < getObsoleteItemCount(); i ++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element)
		throws ValidationException
	{
		// Only an element whose tag name is exactly LoginBannerText is accepted.
		if(!"LoginBannerText".equals(element.getNodeName()))
		{
			throw new ValidationException("LoginBannerText: can't import element("+element.getNodeName()+")!");
		}

// content
		content = XMLHelper.getCDATASection( element );

// obsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem");

// create obsoleteItems
		for( int i = 0; i < obsoleteItems.size(); i++ )
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			// A missing DeletedI aborts the import, but items added in earlier loop passes stay
			// added.
			if(deletedI==null)
			{
				throw new ValidationException("LoginBannerText/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			if(deletedT!=null)
			{
				try
				{
					// DeletedT must parse as a long; for example "abc" raises
					// NumberFormatException, which is rethrown as ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("LoginBannerText/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );	
				}
			}

			addObsoleteItem(obItem);
		}

// expand attributes and childrens
		readElement(element);

		setClean(false);
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws ValidationException
	{
		validate();
		org.w3c.dom.Element element = doc.createElement("LoginBannerText");
	
//		content
		if(content!=null)
		{
			org.w3c.dom.Node n = doc.createCDATASection(content);
			element.appendChild(n);
		}
		
// process children		
		Vector<?> v = getChildren();
		// Child objects are appended before obsolete items, so the element keeps that order.
		for( int i = 0; i < v.size(); i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}

// process obsoleteItem
		for( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
				org.w3c.dom.Element e = doc.createElement( "ObsoleteItem" );
					e.setAttribute( "DeletedI", o.getDeletedI() );
					// -1 marks a missing deletion time, and then the DeletedT attribute is left
					// out.
					if(o.getDeletedT()!=-1)
					{
						e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()) );
					}

			element.appendChild(e);
		}

// update others
		updateElement(element);

		return element;
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating ) 
		throws ValidationException
	{
		doSerialize( os_for_xml_generating, false );
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating, boolean appendMetadata ) 
		throws ValidationException
	{
		try
		{
			validate();

			// The start tag is left open (no '>') so that doSerialize can decide later how to
			// close it.
			StringBuffer strAttrs = new StringBuffer( "<LoginBannerText ");
// generate attributes
			// properties
			{
				// no attribute

				if( nameSpace!=null && nameSpace.trim().length()>0 )
				{
					strAttrs.append(	"NameSpace" )
						.append( "=\"" ).append( nameSpace ).append( "\" " );
				}
			}

			// others
			// serial attribute
			{
				strAttrs.append( "_i" )
					.append("=\"")
					.append(getI())
					.append( "\" " );
			}

			// timestamp attribute
			{
				strAttrs.append( "_t" )
					.append("=\"")
					.append(getT())
					.append("\" " );
			}

			// delete flag
			{
				strAttrs.append( "_d" )
					.append("=\"")
					.append(getD())
					.append("\" " );
			}

			// version attribute
			{
				strAttrs.append( "_v" )
					.append("=\"")
					.append(getV())
					.append("\" " );
			}

			// trim drops the space after the last attribute, giving for example <LoginBannerText
			// NameSpace="schema" _i="..." _t="..." _d="..." _v="..."> without the closing bracket
			// yet.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

// generate attributes end

			StringBuffer strSimple = new StringBuffer(">");

// generate text
		if(content!=null)
		{
			// When content is set, the '>' ending the start tag is written here together with the
			// CDATA, so the tag counts as closed.
			strSimple.append(toCDATASection(content));

			os_for_xml_generating.write( strSimple.toString().getBytes( "UTF-8" ) );
		}
// generate text end

			boolean closed = content!=null;
// load children
			Vector<?> v = getChildren();
			
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if( cNum > 0 || oNum > 0 )
			{
				// With no content the start tag is still open, so '>' must come before the first
				// child.
				if(!closed)
				{
					os_for_xml_generating.write( 0x3E );	// write '>'
				}

				closed = true;

				for( int i = 0; i < v.size(); i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
// output obsolete items
				for( int i = 0; i < getObsoleteItemCount(); i++ )
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize( os_for_xml_generating );
				}
			}
// children end

// load the metadata attributes
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null)
				{
					// Only reached with no content, children or obsolete items; the start tag is
					// opened here so Metadata can be nested.
					if(!closed)
					{
						os_for_xml_generating.write( 0x3E );	// write '>'

						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer();
						metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
						if(metadata.getOwner()!=null)
						{
							metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
						}
						
						metaStr.append("/>");
						
					os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
				}
			}
// metadata attributes end

			if(!closed)
			{
				// Nothing was written inside, so the element becomes self-closing.
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) ); 	// write '/>'
			}
			else
			{
				os_for_xml_generating.write( "</LoginBannerText>".getBytes( "UTF-8" ) );
			}
		}
		catch( IOException e )
		{
			// The IOException is rethrown carrying only its message text.
			throw new ValidationException( e.getMessage() );
		}
	}
}
