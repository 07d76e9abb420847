/*
 * Holds an extension block whose required text content forms the element body, with an optional
 * OSType attribute, and converts it to and from XML. The SAX path fills it through
 * initByAttributes, putTextContent and placeSonObject, while the DOM path uses importFromElement.
 * Output goes either to a DOM element through exportToElement or to a UTF-8 stream through
 * doSerialize. Each writer calls validate first, so an object without content is never written.
 * Besides the text, only obsolete items are kept as nested data.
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

public class Extension extends ConfigObject
{
//attributes declaration
	private static final long serialVersionUID = 1L;

	private String oSType;
	private String content;

//constructors
	public Extension()
	{
		this(true);
	}

	/**
	 * parm decides whether init runs. No child group is registered, and placeSonObject accepts
	 * only obsolete items as nested objects.
	 */
	public Extension(boolean parm)
	{
		nameSpace = "schema";
		if(parm) init();
	}
	
	public String getObjectTypeName()
	{
		return "Extension";
	}

//interface methods declaration 
	public String getDefOSType()
	{
		// "Windows" is only reported as the default. oSType stays null until set, and a null
		// OSType is simply left out of the XML.
		return "Windows";
	}
	
	public String getOptOSType()
	{
		return oSType;
	}
	
	public void setOptOSType(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.oSType=value;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public void setContent(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.content=value;
	}
	

	public int getObjectType()
	{
		return 598;
	}

	/**
	 * Content is the only required value: an empty string passes and only null fails.
	 */
	public void validate() throws ValidationException
	{
		if(getContent() == null) throw new ValidationException("Extension: content is required!");
	}
	
	/**
	 * Nested objects other than ObsoleteItem are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
		}
	}
	
	/**
	 * Each call replaces the stored content, so only the text passed last is kept. Neither the
	 * readonly check nor setDirty is applied.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		this.content  = tContent;
	}
	
	/**
	 * OSType is copied directly, without the readonly check or setDirty. A missing attribute
	 * leaves the current value. Exceptions are wrapped in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("OSType");
			if(value != null)
			{
				this.oSType = value;
			}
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
		for(int i=0;i<this.getObsoleteItemCount();i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Nothing is checked here; content is checked by validate when the object is written.
	 */
	public void checkIntegrity() throws SAXException
	{
	}
	
	/**
	 * The element's text node becomes the content and is required, so an element without one
	 * throws. For each obsolete item DeletedI must be present, and DeletedT, if given, must parse
	 * as a long or a ValidationException is thrown.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"Extension".equals(element.getNodeName()))
		{
			throw new ValidationException("Extension: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "OSType"); 
		if(value != null)
		{
			this.oSType = value;
		}

		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode == null)
		{
			throw new ValidationException("Extension: content is require!");
		}
		this.content = childTextNode.getNodeValue();
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) throw new ValidationException("Extension/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("Extension/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * The text node is appended before any children and obsolete items, the same order doSerialize
	 * uses. DeletedT is left out when it holds the -1 marker.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("Extension");
		if(oSType != null)
		{
			element.setAttribute("OSType", oSType);
		}
		if(content != null)
		{
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		Vector<?> v = this.getChildren();
		for(int i=0; i< v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1L)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the start tag with its trailing space trimmed, then the escaped content, the
	 * children, the obsolete items and any metadata, and ends with "</Extension>" or "/>". Because
	 * validate requires content, the content branch always runs once validate passes, so the start
	 * tag is closed before anything else is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<Extension ");
			if( oSType != null)
			{
				strAttrs.append("OSType=\"").append(AbstractSchema.checkXMLContent(oSType)).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length()>0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// strSimple begins with the '>' that closes the start tag, so the content follows it
			// directly.
			StringBuffer strSimple = new StringBuffer(">");
			// When content is set, the start tag is closed and the text is escaped and written
			// before any children, obsolete items or metadata.
			boolean closed = false;
			if(content != null)
			{
				strSimple.append(AbstractSchema.checkXMLContent(content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				closed = true;
			}
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0)
			{
				if(!closed)
				{
					os_for_xml_generating.write('>');
					closed = true;
				}
				for(int i=0; i< v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written last inside the element, as an empty Metadata element with its
			// checksum and an optional owner.
			if(appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</Extension>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// I/O errors are turned into ValidationException, keeping only the message.
			throw new ValidationException(e.getMessage());
		}
	}
}
