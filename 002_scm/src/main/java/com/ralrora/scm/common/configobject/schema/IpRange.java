/*
 * Holds one IP range as Start and End strings plus an optional Enable flag and Comment, and moves
 * it between XML and memory. It is filled either by a SAX parse or from a DOM element. In a SAX
 * parse, initByAttributes reads the attributes and placeSonObject collects ObsoleteItem children;
 * importFromElement does the same from a DOM element. It is written out either as a DOM element by
 * exportToElement or as UTF-8 XML text by doSerialize. Both call validate first, so a missing
 * Start or End stops the export. Setters refuse changes once the object is readonly and otherwise
 * mark it dirty before storing the value.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IpRange extends ConfigObject
{

	private static final long serialVersionUID = 1L;

	private java.lang.String start;

	private java.lang.String end;

	/** Optional *** Default:TRUE */
	private java.lang.Boolean enable;

	/** Optional */
	private java.lang.String comment;

	public IpRange()
	{
		this(true);
	}

	public IpRange(boolean needInit)
	{
        super();
        // Assigned after super(), so it overrides whatever the base constructor left there;
        // doSerialize writes it as the NameSpace attribute whenever it is non-blank.
        nameSpace="schema";
        // init() runs only when needInit is true, so IpRange(false) skips it entirely.
        if(needInit)
        	init();
	}

	@Override
    public String getObjectTypeName() 
	{ 
		return "IpRange";
	}

	/** Required */
	public java.lang.String getStart()
	{
		return start;
	}

	public void setStart(java.lang.String value)
	{

		// The readonly check comes before setDirty, so a rejected change throws an Error without
		// marking the object dirty.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.start = value;

	}

	/** Required */
	public java.lang.String getEnd()
	{
		return end;
	}

	public void setEnd(java.lang.String value)
	{

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.end = value;

	}

	/** Optional *** Default:TRUE */
	public java.lang.Boolean getDefEnable()
	{
		// Always TRUE whatever the enable field holds; it is the value a caller can use when
		// getOptEnable returns null because no Enable attribute was given.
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

	@Override
	public int getObjectType()
	{
		return 245;
	}

	@Override
	public void validate() throws ValidationException
	{
        // Only presence is checked; the strings are not parsed as addresses and Start is not
        // compared with End.
        if (start == null)
            throw new ValidationException("IpRange/Start: attribute is required!");
        
        if (end == null)
            throw new ValidationException("IpRange/End: attribute is required!");
        
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{

		// Any son object that is not an ObsoleteItem is ignored without error.
		if (sonObject instanceof ObsoleteItem)
		{

			this.addObsoleteItem(((ObsoleteItem) sonObject));
			this.setClean(false);
			return;
			
		}

	}

	/**
	 * Left empty, so any character data inside an IpRange element is dropped.
	 */
	@Override
	public void putTextContent(java.lang.String tContent) throws SAXException
	{

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException
	{

        // Start and End are checked in that order. The ValidationException for a missing one is
        // wrapped in a SAXException for the parser, as is any other failure here.
        try
        {
        	String value = attris.getValue("Start");
        	if (value == null)
        		throw new ValidationException("IpRange/Start: attribute is required!");
        	start = value;
        	
        	value = attris.getValue("End");
        	if (value == null)
        		throw new ValidationException("IpRange/End: attribute is required!");
        	end = value;
        	
        	value = attris.getValue("Enable");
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

		// Each held ObsoleteItem is also set readonly, after the object itself.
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
		// The node name must match exactly. Fields are assigned as each attribute is read, so a
		// later failure leaves the earlier values in place.
		if (!"IpRange".equals(element.getNodeName()))
			throw new ValidationException("IpRange: can't import element(" + element.getNodeName() + ")!");

		String value = XMLHelper.getAttribute(element, "Start");
		if (value == null)
			throw new ValidationException("IpRange/Start: attribute is required!");
		start = value;

		value = XMLHelper.getAttribute(element, "End");
		if (value == null)
			throw new ValidationException("IpRange/End: attribute is required!");
		end = value;

		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Comment");
		if (value != null)
			comment = value;

		{ // import ObsoleteItem
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
					"ObsoleteItem");
			// Each ObsoleteItem child needs DeletedI. DeletedT is optional but must parse as a
			// long, so DeletedT="abc" fails here with the parser's message appended.
			for (int i = 0; i < obsoleteItems.size(); i++)
			{
				Element e = obsoleteItems.get(i);

				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if (deletedI == null)
					throw new ValidationException("IpRange/ObsoleteItem/DeletedI: element is require!");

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
						throw new ValidationException("IpRange/ObsoleteItem/DeletedT: invalid attribute value! "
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
		// Validating first means a missing Start or End throws before any node is created in doc.
		validate();

		Element element = doc.createElement("IpRange");

		if (start != null)
			element.setAttribute("Start", start);

		if (end != null)
			element.setAttribute("End", end);

		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		if (comment != null)
			element.setAttribute("Comment", comment);

		// Every child must implement Transportable, or the cast throws ClassCastException.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element; any other value is written in decimal.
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

			StringBuffer strAttrs = new StringBuffer("<IpRange ");

			if (start != null)
				strAttrs.append("Start").append("=\"").append(
						AbstractSchema.checkXMLContent(start)).append("\" ");

			if (end != null)
				strAttrs.append("End").append("=\"").append(AbstractSchema.checkXMLContent(end))
						.append("\" ");

			if (enable != null)
				strAttrs.append("Enable").append("=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");

			if (comment != null)
				strAttrs.append("Comment").append("=\"").append(
						AbstractSchema.checkXMLContent(comment)).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");

			// The four underscore attributes are written unconditionally from the inherited
			// getters, after the schema attributes.
			strAttrs.append("_i").append("=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has been written. It stays false only when there are no
			// children, no obsolete items and no metadata, which gives the short form <IpRange
			// .../>.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0)
			{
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
			
			// Metadata is written only when asked for and present. It becomes a child element
			// after the children and obsolete items, and Owner is added only when non-null.
			if(appendMetadata)
			{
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
				os_for_xml_generating.write("</IpRange>".getBytes("UTF-8"));
			
		}
		catch (IOException e)
		{
			// Only the message of the IOException is kept; part of the element may already have
			// been written to the stream.
			throw new ValidationException(e.getMessage());
		}

	}

	

}
