/*
 * Holds one metadata record (id, owner, type, domain, content, checksum, timestamp, USN and
 * deleted flag) as an XML-mapped configuration object. The fields are filled either from SAX
 * attributes during parsing or from a DOM element, and written out either as a DOM element or as
 * UTF-8 XML bytes on a stream. Setters refuse changes once the object is made readonly. Both
 * export paths call validate first, so a record missing a required field is never written.
 */
package com.ralrora.scm.common.configobject.table;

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
 * ralrora configuration object BasicMetadata
 */
public class BasicMetadata extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	/**
	 * Required: both import paths throw when the Id attribute is absent, and validate rejects a
	 * null id.
	 */
	private String id;
	/**
	 * Optional: stays null when the attribute is absent, and getOptOwner then reports an empty
	 * string instead.
	 */
	private String owner;
	private String type;
	/**
	 * Optional, but unlike owner its getter returns null as is when unset.
	 */
	private String domainId;
	/**
	 * Required, yet getContent masks null as an empty string, so only validate can tell that
	 * content was never set.
	 */
	private String content;
	private String checksum;
	/**
	 * The numeric fields are parsed from attribute text with Long.valueOf or Integer.valueOf and
	 * written back with toString.
	 */
	private Long timeStamp;
	private Long uSN;
	private Integer deleted;

	public BasicMetadata()
	{
		super();
		// The inherited nameSpace is written as a NameSpace attribute only by doSerialize;
		// exportToElement does not emit it.
		nameSpace = "table";
	}
	
	public String getObjectTypeName()
	{
		// Same text as the element name checked by importFromElement and produced by both export
		// paths.
		return "BasicMetadata";
	}

	/**
	 * @ralrora.required yes
	 * @ralrora.readonly yes
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 * @ralrora.required yes
	 * @ralrora.readonly no
	 */
	public void setId(String value)
	{
		// The guard throws an Error, not an exception, so a handler that catches Exception will
		// not intercept a write to a readonly object; every setter below repeats this check.
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.id = value;
	}
	
	/**
	 * owner
	 * 
	 * @ralrora.required no
	 * @ralrora.readonly yes
	 */
	public String getOptOwner()
	{
		// Callers get an empty string rather than null when no Owner attribute was read or set.
		if(owner==null) return "";
		return owner;
	}
	
	/**
	 * owner
	 * 
	 * @ralrora.required no
	 * @ralrora.readonly no
	 */
	public void setOptOwner(String value)
	{
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.owner = value;
	}

	/**
	 * type
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly yes
	 */
	public String getType()
	{
		return type;
	}
	
	/**
	 * type
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly no
	 */
	public void setType(String value)
	{
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.type = value;
	}
	
	/**
	 * DomainId
	 * 
	 * @ralrora.required no
	 * @ralrora.readonly yes
	 */
	public String getOptDomainId()
	{
		return domainId;
	}
	
	/**
	 * DomainId
	 * 
	 * @ralrora.required no
	 * @ralrora.readonly no
	 */
	public void setOptDomainId(String value)
	{
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.domainId = value;
	}
	
	
	/**
	 * content
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly yes
	 */
	public String getContent()
	{
		// Masks a missing value as an empty string; a caller cannot use this getter to detect
		// unset content.
		if(content==null) return "";
		return content;
	}
	
	/**
	 * content
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly no
	 */
	public void setContent(String value)
	{
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.content = value;
	}

	/**
	 * checksum
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly yes
	 */
	public String getChecksum()
	{
		return checksum;
	}
	
	/**
	 * checksum
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly no
	 */
	public void setChecksum(String value)
	{
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.checksum = value;
	}
	
	/**
	 * timeStamp
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly yes
	 */
	public Long getTimeStamp()
	{
		return timeStamp;
	}
	
	/**
	 * timeStamp
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly no
	 */
	public void setTimeStamp(Long value)
	{
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.timeStamp = value;
	}
	
	
	/**
	 * uSN
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly yes
	 */
	public Long getUSN()
	{
		return uSN;
	}
	
	/**
	 * uSN
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly no
	 */
	public void setUSN(Long value)
	{
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.uSN = value;
	}
	

	/**
	 * deleted
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly yes
	 */
	public Integer getDeleted()
	{
		return deleted;
	}
	
	/**
	 * deleted
	 * 
	 * @ralrora.required yes
	 * @ralrora.readonly no
	 */
	public void setDeleted(Integer value)
	{
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.deleted = value;
	}
	
	public int getObjectType()
	{
		return 196610;
	}
	
	/**
	 * Checks the required fields in declaration order and stops at the first null, so the message
	 * names only that field; for example, an object with only id set fails with
	 * "BasicMetadata/Type: attribute is required!". Owner and domainId are never checked.
	 */
	public void validate() throws ValidationException
	{
		if (id == null)
			throw new ValidationException("BasicMetadata/Id: attribute is required!");
		if (type == null)
			throw new ValidationException("BasicMetadata/Type: attribute is required!");
		if(content==null)
			throw new ValidationException("BasicMetadata/Content: attribute is required!");
		if(checksum==null)
			throw new ValidationException("BasicMetadata/Checksum: attribute is required!");
		if(timeStamp==null)
			throw new ValidationException("BasicMetadata/TimeStamp: attribute is required!");
		if(uSN==null)
			throw new ValidationException("BasicMetadata/USN: attribute is required!");
		if(deleted==null)
			throw new ValidationException("BasicMetadata/Deleted: attribute is required!");
	}


	/**
	 * Does nothing: child objects reported during parsing are not attached to this record.
	 */
	public void placeSonObject(AbstractSchema schema) throws SAXException
	{
	}
	
	/**
	 * Text content between the tags is ignored; all data travels in attributes.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Reads the attributes in a fixed order and assigns each field as soon as it passes, so a
	 * failure partway leaves earlier fields updated. Every ValidationException or parse error is
	 * rethrown as a SAXException whose cause holds it. For example, TimeStamp="abc" makes
	 * Long.valueOf throw, which becomes "BasicMetadata/TimeStamp: invalid attribute value:abc! For
	 * input string: "abc"" wrapped in a SAXException.
	 */
	public void initByAttributes( Attributes attris ) throws SAXException
	{
		try
		{
			String value = attris.getValue("Id");
			if (value == null)
				throw new ValidationException("BasicMetadata/Id: attribute is required!");
			this.id = value;
			
			// When an optional attribute is absent the old field value is kept, not cleared, so
			// reusing an object for a second parse can carry an earlier owner or domainId forward.
			value = attris.getValue("Owner");
			if (value != null)
			{
				this.owner = value;
			}

			value = attris.getValue("Type");
			if (value == null)
				throw new ValidationException("BasicMetadata/Type: attribute is required!");
			this.type = value;
			
			value = attris.getValue("DomainId");
			if (value != null)
			{
				this.domainId = value;
			}
			
			value = attris.getValue("Content");
			if (value == null)
				throw new ValidationException("BasicMetadata/Content: attribute is required!");
			this.content = value;
			
			value = attris.getValue("Checksum");
			if(value==null)
				throw new ValidationException("BasicMetadata/Checksum: attribute is required!");
			this.checksum = value;
			
			value= attris.getValue("TimeStamp");
			if(value==null)
				throw new ValidationException("BasicMetadata/TimeStamp: attribute is required!");
			try
			{
				// Long.valueOf accepts only an optional sign and decimal digits; surrounding
				// spaces, as in "12 ", make it throw.
				this.timeStamp = Long.valueOf(value);
			}
			catch ( RuntimeException e )
			{
				throw new ValidationException("BasicMetadata/TimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
			}
			catch ( Exception e )
			{
				throw new ValidationException("BasicMetadata/TimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
			}
			
			value= attris.getValue("USN");
			if(value==null)
				throw new ValidationException("BasicMetadata/USN: attribute is required!");
			try
			{
				this.uSN = Long.valueOf(value);
			}
			catch ( RuntimeException e )
			{
				throw new ValidationException("BasicMetadata/USN: invalid attribute value:"+value+"! "+e.getMessage());
			}
			catch ( Exception e )
			{
				throw new ValidationException("BasicMetadata/USN: invalid attribute value:"+value+"! "+e.getMessage());
			}
			
			value= attris.getValue("Deleted");
			if(value==null)
				throw new ValidationException("BasicMetadata/Deleted: attribute is required!");
			try
			{
				// The value must fit in an int: "3000000000" overflows and is reported as an
				// invalid attribute value.
				this.deleted = Integer.valueOf(value);
			}
			catch ( RuntimeException e )
			{
				throw new ValidationException("BasicMetadata/Deleted: invalid attribute value:"+value+"! "+e.getMessage());
			}
			catch ( Exception e )
			{
				throw new ValidationException("BasicMetadata/Deleted: invalid attribute value:"+value+"! "+e.getMessage());
			}

		}
		catch ( RuntimeException e )
		{
			// The SAX callback may only throw SAXException, so the checked ValidationException is
			// wrapped here rather than passed on.
			throw new SAXException(e);
		}
		catch ( Exception e )
		{
			throw new SAXException(e);
		}
	}
	
	public void setReadonly()
	{
		// After this call every setter throws, while the getters and the import methods still
		// work.
		super.setReadonly();
	}
	
	/**
	 * No cross-field checks are made once parsing ends; required fields were already checked in
	 * initByAttributes.
	 */
	public void checkIntegrity() throws SAXException
	{
	}


	public void importFromElement(Element element) throws ValidationException
	{
		// Exact, case-sensitive match on getNodeName, which returns the qualified name, so a
		// prefixed element such as x:BasicMetadata is rejected.
		if (!"BasicMetadata".equals(element.getNodeName()))
		{
			throw new ValidationException("BasicMetadata: can't import element("+element.getNodeName()+")!");
		}
		
		// Same order and rules as initByAttributes, except that errors reach the caller directly
		// as ValidationException, and fields set before a failure keep their new values.
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null)
			throw new ValidationException("BasicMetadata/Id: attribute is required!");
		this.id = value;
		
		value = XMLHelper.getAttribute(element, "Owner");
		if (value != null)
		{
			this.owner = value;
		}

		value = XMLHelper.getAttribute(element, "Type");
		if (value == null)
			throw new ValidationException("BasicMetadata/Type: attribute is required!");
		this.type = value;
		
		value = XMLHelper.getAttribute(element, "DomainId");
		if (value != null)
		{
			this.domainId = value;
		}
		
		value = XMLHelper.getAttribute(element, "Content");
		if (value == null)
			throw new ValidationException("BasicMetadata/Content: attribute is required!");
		this.content = value;
		
		value = XMLHelper.getAttribute(element, "Checksum");
		if(value==null)
			throw new ValidationException("BasicMetadata/Checksum: attribute is required!");
		this.checksum = value;
		
		value= XMLHelper.getAttribute(element, "TimeStamp");
		if(value==null)
			throw new ValidationException("BasicMetadata/TimeStamp: attribute is required!");
		try
		{
			this.timeStamp = Long.valueOf(value);
		}
		catch ( RuntimeException e )
		{
			throw new ValidationException("BasicMetadata/TimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
		}
		catch ( Exception e )
		{
			throw new ValidationException("BasicMetadata/TimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
		}
		
		value= XMLHelper.getAttribute(element, "USN");
		if(value==null)
			throw new ValidationException("BasicMetadata/USN: attribute is required!");
		try
		{
			this.uSN = Long.valueOf(value);
		}
		catch ( RuntimeException e )
		{
			throw new ValidationException("BasicMetadata/USN: invalid attribute value:"+value+"! "+e.getMessage());
		}
		catch ( Exception e )
		{
			throw new ValidationException("BasicMetadata/USN: invalid attribute value:"+value+"! "+e.getMessage());
		}
		
		value= XMLHelper.getAttribute(element, "Deleted");
		if(value==null)
			throw new ValidationException("BasicMetadata/Deleted: attribute is required!");
		try
		{
			this.deleted = Integer.valueOf(value);
		}
		catch ( RuntimeException e )
		{
			throw new ValidationException("BasicMetadata/Deleted: invalid attribute value:"+value+"! "+e.getMessage());
		}
		catch ( Exception e )
		{
			throw new ValidationException("BasicMetadata/Deleted: invalid attribute value:"+value+"! "+e.getMessage());
		}
	}


	public Element exportToElement(Document doc) throws ValidationException
	{
		// Runs first so that a missing required field throws before any element is created in doc.
		validate();
		Element element = doc.createElement("BasicMetadata");
		if (id != null)
			element.setAttribute("Id", id);
		// Optional attributes are left off the element entirely when null, not written as empty
		// values.
		if (owner != null)
			element.setAttribute("Owner", owner);
		if (type != null)
			element.setAttribute("Type", type);
		if (domainId != null)
			element.setAttribute("DomainId", domainId);
		if (content != null)
			element.setAttribute("Content", content);
		if (checksum != null)
			element.setAttribute("Checksum", checksum);
		if (timeStamp != null)
			element.setAttribute("TimeStamp", timeStamp.toString());
		if (uSN != null)
			element.setAttribute("USN", uSN.toString());
		if (deleted != null)
			element.setAttribute("Deleted", deleted.toString());
		// Children are appended after the attributes, in list order; an entry that is not
		// Transportable makes the cast throw ClassCastException.
		Vector<?> v = getChildren();
		for ( int i = 0 ; i < v.size() ; i++ )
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
			validate();
			// Builds the opening tag by hand; each attribute ends with a trailing space that is
			// trimmed before writing.
			StringBuffer strAttrs = new StringBuffer("<BasicMetadata ");
			// String values pass through checkXMLContent before being placed in quotes; numeric
			// values are appended via toString directly.
			if (id != null)
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			if (owner != null)
				strAttrs.append("Owner=\"").append(checkXMLContent(owner)).append("\" ");
			if (type != null)
				strAttrs.append("Type=\"").append(checkXMLContent(type)).append("\" ");
			if (domainId != null)
				strAttrs.append("DomainId=\"").append(checkXMLContent(domainId)).append("\" ");
			if (content != null)
				strAttrs.append("Content=\"").append(checkXMLContent(content)).append("\" ");
			if (checksum != null)
				strAttrs.append("Checksum=\"").append(checkXMLContent(checksum)).append("\" ");
			if (timeStamp != null)
				strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");
			if (uSN != null)
				strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
			if (deleted != null)
				strAttrs.append("Deleted=\"").append(deleted.toString()).append("\" ");
			// A blank or whitespace-only nameSpace is skipped; the constructor sets "table", so it
			// normally appears.
			if ( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Trimming drops the last trailing space, so "/>" or ">" follows the final quote
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			if ( cNum > 0 )
			{
				// A single-byte write is enough because '>' is ASCII and encodes the same in
				// UTF-8.
				os_for_xml_generating.write((int)'>');
				closed = true;
				for ( int i = 0 ; i < v.size() ; i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			// With no children the tag self-closes, as in <BasicMetadata Id="a" ...
			// NameSpace="table"/>; with two children the output is the opening tag, both
			// children's XML in order, then </BasicMetadata>.
			if ( !closed )
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</BasicMetadata>".getBytes("UTF-8"));
		}
		catch ( IOException e )
		{
			// A stream write failure reaches callers as a ValidationException carrying only the
			// IOException's message.
			throw new ValidationException(e.getMessage());
		}

	}
}
