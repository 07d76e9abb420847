/*
 * Holds one IPv6 address as required text content with optional Enable and Comment attributes, and
 * converts it between XML and memory. During a SAX parse, initByAttributes reads the attributes,
 * putTextContent supplies the address and placeSonObject collects ObsoleteItem children.
 * importFromElement does the same from a DOM element and requires a text node. exportToElement and
 * doSerialize both validate first, so null content blocks any export; they then write attributes,
 * text, children and obsolete items in that order. Setters throw an Error once the object is
 * readonly and otherwise mark it dirty before storing.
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

public class Ipv6Address extends ConfigObject
{

	private static final long serialVersionUID = 1L;

	/** Optional *** Default:TRUE */
	private java.lang.Boolean enable;

	/** Optional */
	private java.lang.String comment;

	/** Required */
	private java.lang.String content;

	public Ipv6Address()
	{
		this(true);
	}

	public Ipv6Address(boolean needInit)
	{
        super();
        // Assigned after super(), so it overrides the base constructor's value; doSerialize writes
        // it as NameSpace when non-blank.
        nameSpace="schema";
        // init() runs only when needInit is true.
        if(needInit)
        	init();
	}

	@Override
    public String getObjectTypeName() 
	{ 
		return "Ipv6Address";
	}

	/** Optional *** Default:TRUE */
	public java.lang.Boolean getDefEnable()
	{
		// Constant TRUE, independent of enable; it is the value to use when getOptEnable returns
		// null because no Enable attribute was given.
		return Boolean.TRUE;
	}

	/** Optional */
	public java.lang.Boolean getOptEnable()
	{
		return enable;
	}

	/** Optional */
	public void setOptEnable(java.lang.Boolean value)
	{

		// Checked before setDirty, so a rejected change leaves the dirty state untouched.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.enable = value;

	}

	/** Optional */
	public java.lang.String getOptComment()
	{
		return comment;
	}

	/** Optional */
	public void setOptComment(java.lang.String value)
	{

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.comment = value;

	}

	/** Required */
	public java.lang.String getContent()
	{
		return content;
	}

	public void setContent(java.lang.String value)
	{

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.content = value;

	}

	@Override
	public int getObjectType()
	{
		return 51;
	}

	@Override
	public void validate() throws ValidationException
	{

		// Only null is rejected; an empty string passes and the text is not checked as an IPv6
		// address.
		if (content == null)
			throw new ValidationException("Ipv6Address: content is required!");

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{

		// Other son object types are dropped silently.
		if (sonObject instanceof ObsoleteItem)
		{

			this.addObsoleteItem(((ObsoleteItem) sonObject));
			this.setClean(false);
			return;
		}

	}

	@Override
	public void putTextContent(java.lang.String tContent) throws SAXException
	{

		// Each call replaces the stored content instead of appending to it.
		this.content = tContent;

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException
	{

        try
        {
        	// No attribute is required here, since the address itself comes through
        	// putTextContent. Enable maps only "1" to true and any other present value to false.
        	String value = attris.getValue("Enable");
        	if (value != null)
        		enable = "1".equals(value);

        	value = attris.getValue("Comment");
        	if (value != null)
        		comment = value;        		
        	
        	this.readElement(attris);
        }
        catch (RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }


	}

	@Override
	public void setReadonly()
	{
		super.setReadonly();

		// Readonly is also set on each held ObsoleteItem.
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();

		}

	}

	@Override
	public void checkIntegrity() throws SAXException
	{

	}

	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must be exactly Ipv6Address. Attributes are stored as they are read, so a
		// later failure keeps the values already assigned.
		if (!"Ipv6Address".equals(element.getNodeName()))
			throw new ValidationException("Ipv6Address: can't import element(" + element.getNodeName() + ")!");

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Comment");
		if (value != null)
			comment = value;

		// An element with no text node is rejected, and the node's value becomes content as it is.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode == null)
			throw new ValidationException("Ipv6Address: content is require!");
		content = childTextNode.getNodeValue();

		{ // import ObsoleteItem
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
					"ObsoleteItem");
			// Each ObsoleteItem child must carry DeletedI. A DeletedT that does not parse as a
			// long, such as "12x", is turned into a ValidationException carrying the parser's
			// message.
			for (int i = 0; i < obsoleteItems.size(); i++)
			{
				Element e = obsoleteItems.get(i);

				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if (deletedI == null)
					throw new ValidationException("Ipv6Address/ObsoleteItem/DeletedI: element is require!");

				ObsoleteItem obItem = new ObsoleteItem(deletedI);

				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null)
				{
					try
					{
						obItem.setDeletedT(Long.parseLong(deletedT));
					}
					catch (Exception ex)
					{
						throw new ValidationException("Ipv6Address/ObsoleteItem/DeletedT: invalid attribute value! "
								+ ex.getMessage());
					}
				}

				addObsoleteItem(obItem);

			}
		}

		this.readElement(element);
		this.setClean(false);

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validation runs before any node is created, so null content throws with doc untouched.
		validate();

		Element element = doc.createElement("Ipv6Address");

		// Enable is written as "1" or "0" and left out when null, matching what importFromElement
		// reads back.
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		if (comment != null)
			element.setAttribute("Comment", comment);

		// Like doSerialize, the DOM export puts the text node first and then any child and
		// ObsoleteItem elements.
		if (content != null)
		{
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			// Each child must implement Transportable or the cast throws ClassCastException.
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is treated as no DeletedT and produces no attribute.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();

			StringBuffer strAttrs = new StringBuffer("<Ipv6Address ");

			if (enable != null)
				strAttrs.append("Enable").append("=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");

			if (comment != null)
				strAttrs.append("Comment").append("=\"").append(
						AbstractSchema.checkXMLContent(comment)).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i").append("=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(this.getV()).append("\" ");

			// Attributes are joined with trailing spaces and trimmed, so the start tag is written
			// without its closing '>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Starting the buffer with '>' closes the start tag in the same write as the escaped
			// address; for example, content 2001:db8::1 produces >2001:db8::1 right after the
			// attributes.
			StringBuffer strSimple = new StringBuffer(">");

			// validate guarantees content is non-null, so the text is written first, followed by
			// children, obsolete items and, when appendMetadata is true, metadata.
			if (content != null)
			{
				strSimple.append(AbstractSchema.checkXMLContent(content));

				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));

			}

			// Since content is non-null after validate, closed starts true and the element always
			// ends with </Ipv6Address>, even when content is an empty string.
			boolean closed = (content != null);
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0)
			{
				// This '>' would only be needed if content were null, which validate has already
				// ruled out.
				if (false == closed)
					os_for_xml_generating.write('>');
				closed = true;
				
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if(appendMetadata)
			{
				// Metadata follows the children and obsolete items and is written only when
				// requested and present; Owner is included only when non-null.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
					if(false == closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if (false == closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</Ipv6Address>".getBytes("UTF-8"));

		}
		catch (IOException e)
		{
			// The IOException is reduced to its message; bytes already written to the stream stay
			// there.
			throw new ValidationException(e.getMessage());
		}

	}

}
