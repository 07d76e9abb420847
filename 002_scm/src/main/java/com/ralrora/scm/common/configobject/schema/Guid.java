/*
 * Models a Guid element whose one required text value is held in content, along with any obsolete
 * items. It can be filled from a SAX parse (initByAttributes, putTextContent, placeSonObject) or
 * from a DOM element (importFromElement). It is written back either as a DOM element
 * (exportToElement) or as UTF-8 XML bytes straight to a stream (doSerialize). Both output paths
 * call validate first, so they fail until content is set. setReadonly freezes the object and each
 * of its obsolete items, after which setContent throws.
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

public class Guid extends ConfigObject
{

	private static final long serialVersionUID = 1L;

	/**
	 * Text body of the Guid element; it stays null until setContent, putTextContent or
	 * importFromElement assigns it, and validate rejects null.
	 */
	private String content;

	public Guid() {
		this(true);
	}

	/**
	 * nameSpace is set to "schema" whether or not init runs, and doSerialize writes it as the
	 * NameSpace attribute.
	 */
	public Guid(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();

	}

	public String getObjectTypeName()
	{
		return "Guid";
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String _content)
	{
		// A readonly object throws an Error, not an Exception, so callers that catch Exception
		// will not intercept it.
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The object is marked dirty even when the new value equals the old one.
		setDirty();
		content = _content;
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
	 */
	public int getObjectType()
	{
		return 345;
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#validate()
	 */
	public void validate() throws ValidationException
	{
		if (content == null)
		{
			throw new ValidationException("Guid: content is required!");
		}
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem children are taken; a child of any other type is dropped without an
		// error.
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem ((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		// The SAX path assigns directly, skipping the readonly check and the dirty flag that
		// setContent applies.
		this.content = tContent;
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Both handlers wrap the failure in a SAXException, so the parser sees a single exception
		// type.
		try
		{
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

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
	 */
	public void setReadonly()
	{
		super.setReadonly();
		// Freezes each obsolete item as well, so none of them can be changed through this object.
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 *  No integrity constraints to check for this object.
	 */
	public void checkIntegrity() throws SAXException
	{

	}

	public void importFromElement(Element element) throws ValidationException
	{
		// check element
		if (!"Guid".equals(element.getNodeName()))
		{
			throw new ValidationException("Guid: can't import element(" + element.getNodeName() + ")!");
		}
		// An element with no text node is rejected as having no content.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode == null)
		{
			throw new ValidationException("Guid: content is require!");
		}
		this.content = childTextNode.getNodeValue();

		// set metadata obsolete
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			// DeletedI is required, while DeletedT is optional; a value such as "abc" makes
			// Long.parseLong throw, and that is rethrown as a ValidationException carrying the
			// parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new ValidationException("Guid/ObsoleteItem/DeletedI: element is require!");
			}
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
					throw new ValidationException("Guid/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// Object attributes are read last, and setClean(false) marks the imported object as
		// changed.
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * @return The DOM Element for this schema object
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validating first means a null content fails before any DOM node is created.
		this.validate();

		// create element
		Element element = doc.createElement("Guid");

		if (this.content != null)
		{
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}

		// export children DOM element and append into DOM element
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// export obsolete item with Guid element
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the exported element.
			if (o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// update element with object attributes
		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// The default form omits the Metadata element.
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			// The trailing space is trimmed away, so the tag ends at the last attribute's closing
			// quote and stays open for ">" or "/>".
			StringBuffer strAttrs = new StringBuffer("<Guid ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether ">" has been written; it keeps ">" from being written twice
			// and picks "</Guid>" over "/>" at the end.
			boolean closed = false;
			StringBuffer strSimple = new StringBuffer(">");
			// When content is present, the text is written right after ">"; children, obsolete
			// items and metadata follow it.
			if (content != null)
			{
				// Because validate has passed, content is non-null here; it passes through
				// checkXMLContent before being written after ">".
				strSimple.append(AbstractSchema.checkXMLContent(content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				closed = true;
			}
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0)
			{
				// ">" is written here only when no content text has already opened the element
				// body.
				if (!closed)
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
			// A Metadata element is added only when it is requested and present; the ChechSum
			// attribute name is written as it stands, and Owner is left out when it is null.
			if (appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
	                StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	                metaStr.append(metadata.getChecksum()).append("\"");
	                if (metadata.getOwner()!= null){
	                	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	                }
	                metaStr.append("/>");
	                os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</Guid>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Only the IOException's message text is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
