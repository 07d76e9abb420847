/*
 * Holds one override record (actor type, actor, name, checksum, description and file size) and
 * moves it between memory and XML. Values come in through the guarded setters, through
 * initByAttributes during SAX parsing, or through importFromElement from a DOM element. They go
 * out through exportToElement as a DOM element, or through doSerialize as UTF-8 text written to a
 * stream. The actor type is kept as the Integer constant NAME or HASH and is converted to and from
 * its string form at each XML boundary. Obsolete items travel with the record in both import paths
 * and both export paths.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NonPEFileOverride extends ConfigObject
{
	
	/**
	 * Codes stored in actorType. getOptActorTypeValue and setOptActorTypeValue map 0 to "NAME" and
	 * 1 to "HASH", and they reject any other value.
	 */
	public static final Integer NAME = Integer.valueOf(0);
	public static final Integer HASH = Integer.valueOf(1);
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute is absent, and it is then left out of both export paths; only the
	 * NAME and HASH codes can be turned back into text.
	 */
	private Integer actorType;
	private String actor;
	private String name;
	private String checkSum;
	private String description;
	/**
	 * Written back with Long.toString, so text read as "0042" is exported as "42".
	 */
	private Long fileSize;

	public NonPEFileOverride()
	{
		this(true);
	}

	/**
	 * With needInit false, init() is skipped; nameSpace is set either way and doSerialize later
	 * emits it as the NameSpace attribute.
	 */
	public NonPEFileOverride(boolean needInit)
	{
		nameSpace = "schema";
		if (needInit)
			init();
	}
	public String getObjectTypeName()
	{
		return "NonPEFileOverride";
	}
	
	/**
	 * Reports NAME as the default, but no code here assigns this default to actorType, which
	 * starts null, so exports omit ActorType until it is set.
	 */
	public Integer getDefActorType()
	{
		return NAME;
	}
	
	public Integer getOptActorType()
	{
		return actorType;
	}
	
	/**
	 * Returns null when unset. A code other than 0 or 1, which only setOptActorType can store,
	 * makes this throw, and that exception propagates out of exportToElement and doSerialize.
	 */
	public String getOptActorTypeValue() throws ValidationException
	{
		if(actorType==null) return null;
		String s = null;
		switch( actorType.intValue() )
		{
		case 0:
			s = "NAME";
			break;

		case 1:
			s = "HASH";
			break;

		default:
			throw new ValidationException((new StringBuilder()).append("NonPEFileOverride/ActorType: invalid attribute value:").append(actorType.intValue()).append("!").toString());
		}
		return s;
	}
	
	public void setOptActorType(Integer value)
	{
		// Every setter follows this pattern: a readonly object throws an Error, which ordinary
		// Exception catches do not trap; otherwise the object is marked dirty before the field
		// changes.
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			setDirty();
			actorType = value;
			return;
		}
	}
	
	public void setOptActorTypeValue(String value) throws ValidationException
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			// setDirty runs before the string is checked, so a rejected value still marks the
			// object dirty while actorType keeps its old value. Matching is case-sensitive, so
			// "name" is rejected.
			setDirty();
			if(value==null)
			{
				actorType = null;
				return;
			}
			if("NAME".equals(value))
				actorType = NAME;
			else
			if("HASH".equals(value))
				actorType = HASH;
			else
				throw new ValidationException((new StringBuilder()).append("NonPEFileOverride/ActorType: invalid attribute value:").append(value).append("!").toString());
			return;
		}
	}
	
	public String getOptActor()
	{
		return actor;
	}
	
	public void setOptActor(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			setDirty();
			actor = value;
			return;
		}
	}
	
	public String getOptName()
	{
		return name;
	}
	
	public void setOptName(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			setDirty();
			name = value;
			return;
		}
	}
	
	public String getOptCheckSum()
	{
		return checkSum;
	}
	
	public void setOptCheckSum(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			setDirty();
			checkSum = value;
			return;
		}
	}
	
	public String getOptDescription()
	{
		return description;
	}
	
	public void setOptDescription(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			setDirty();
			description = value;
			return;
		}
	}
	
	public Long getOptFileSize()
	{
		return fileSize;
	}
	
	public void setOptFileSize(Long value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		else
		{
			setDirty();
			fileSize = value;
			return;
		}
	}
	
	public int getObjectType()
	{
		return 679;
	}

	public void validate() throws ValidationException
	{
	}

	/**
	 * Only ObsoleteItem children are taken from the parser; any other child object is ignored
	 * without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}
	
	/**
	 * Unlike the setters, this fills fields directly. Apart from ActorType, which goes through
	 * setOptActorTypeValue and its readonly check, it neither checks readonly nor calls setDirty.
	 * Any failure comes out as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("ActorType");
			if(value!=null)
				setOptActorTypeValue(value);
			value = attris.getValue("Actor");
			if(value!=null)
				actor = value;
			value = attris.getValue("Name");
			if(value!=null)
				name = value;
			value = attris.getValue("CheckSum");
			if(value!=null)
				checkSum = value;
			value = attris.getValue("Description");
			if(value!=null)
				description = value;
			// A non-numeric size such as "12kb" makes Long.valueOf throw. That is rewrapped as a
			// ValidationException naming the attribute, which the outer catch then wraps in a
			// SAXException.
			value = attris.getValue("FileSize");
			if(value!=null)
				try
				{
					fileSize = Long.valueOf(value);
				}
				catch(RuntimeException e)
				{
					throw new ValidationException((new StringBuilder()).append("NonPEFileOverride/FileSize: invalid attribute value:").append(value).append("! ").append(e.getMessage()).toString());
				}
				catch(Exception e)
				{
					throw new ValidationException((new StringBuilder()).append("NonPEFileOverride/FileSize: invalid attribute value:").append(value).append("! ").append(e.getMessage()).toString());
				}
			// setClean(false) is reached only after every attribute has been read without error.
			readElement(attris);
			setClean(false);
			return;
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
	
	/**
	 * Readonly is pushed down to each obsolete item so they are locked together with this object.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException
	{
	}

	
	
	
	/**
	 * Attributes missing from the element leave the current field values as they are, and obsolete
	 * items are appended to any already held, so importing into an already filled object merges
	 * rather than replaces.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"NonPEFileOverride".equals(element.getNodeName()))
			throw new ValidationException((new StringBuilder()).append("NonPEFileOverride: can't import element(").append(element.getNodeName()).append(")!").toString());
		String value = XMLHelper.getAttribute(element, "ActorType");
		if(value!=null)
			setOptActorTypeValue(value);
		value = XMLHelper.getAttribute(element, "Actor");
		if(value!=null)
			actor = value;
		value = XMLHelper.getAttribute(element, "Name");
		if(value!=null)
			name = value;
		value = XMLHelper.getAttribute(element, "CheckSum");
		if(value!=null)
			checkSum = value;
		value = XMLHelper.getAttribute(element, "Description");
		if(value!=null)
			description = value;
		value = XMLHelper.getAttribute(element, "FileSize");
		if(value!=null)
			try
			{
				fileSize = Long.valueOf(value);
			}
			catch(Exception e)
			{
				throw new ValidationException((new StringBuilder()).append("NonPEFileOverride/FileSize: invalid attribute value:").append(value).append("! ").append(e.getMessage()).toString());
			}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		Element e;
		for(Iterator itera = v.iterator(); itera.hasNext();) {
			e = (Element)itera.next();
		{
			// Each ObsoleteItem element must carry DeletedI. DeletedT is optional but must parse
			// as a long: "17" is stored as 17, while "abc" aborts the import and leaves the fields
			// already read in place.
			value = XMLHelper.getAttribute(e, "DeletedI");
			if(value==null)
				throw new ValidationException("NonPEFileOverride/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(value);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException((new StringBuilder()).append("NonPEFileOverride/ObsoleteItem/DeletedT: invalid attribute value! ").append(ex.getMessage()).toString());
				}
			addObsoleteItem(obItem);
		}
		}
		readElement(element);
		setClean(false);
	}

	
	
	
	/**
	 * Attributes appear only for non-null fields. Child objects are appended first and obsolete
	 * items after them, and an item whose DeletedT is -1 is written without a DeletedT attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("NonPEFileOverride");
		if(actorType!=null)
			element.setAttribute("ActorType", getOptActorTypeValue());
		if(actor!=null)
			element.setAttribute("Actor", actor);
		if(name!=null)
			element.setAttribute("Name", name);
		if(checkSum!=null)
			element.setAttribute("CheckSum", checkSum);
		if(description!=null)
			element.setAttribute("Description", description);
		if(fileSize!=null)
			element.setAttribute("FileSize", fileSize.toString());
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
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
	 * Writes the same content as exportToElement, but as raw UTF-8 text, and adds NameSpace and
	 * the _i, _t, _d and _v attributes. Each attribute is followed by a space and the start tag is
	 * trimmed before writing, so a childless object ends as <NonPEFileOverride Name="a" ...
	 * _v="..."/> with no space before the slash.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<NonPEFileOverride ");
			if(actorType!=null)
				strAttrs.append("ActorType=\"").append(getOptActorTypeValue()).append("\" ");
			// String fields pass through AbstractSchema.checkXMLContent; ActorType and FileSize do
			// not, as they can only be a fixed word or a number.
			if(actor!=null)
				strAttrs.append("Actor=\"").append(AbstractSchema.checkXMLContent(actor)).append("\" ");
			if(name!=null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if(checkSum!=null)
				strAttrs.append("CheckSum=\"").append(AbstractSchema.checkXMLContent(checkSum)).append("\" ");
			if(description!=null)
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			if(fileSize!=null)
				strAttrs.append("FileSize=\"").append(fileSize.toString()).append("\" ");
			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed as soon as there is anything to nest, and closed records
			// that so the end writes a full end tag. With no children, no obsolete items and no
			// metadata, a self-closing element is written instead.
			if(cNum>0 || oNum>0)
			{
				os_for_xml_generating.write(62);
				closed = true;
				for(int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}
			// Metadata follows the children and obsolete items. It can itself be the first nested
			// content, in which case it closes the start tag.
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</NonPEFileOverride>".getBytes("UTF-8"));
		}
		catch(IOException e)
		{
			// I/O failures surface only as a ValidationException carrying the original message;
			// the cause object is not attached.
			throw new ValidationException(e.getMessage());
		}
	}

}
