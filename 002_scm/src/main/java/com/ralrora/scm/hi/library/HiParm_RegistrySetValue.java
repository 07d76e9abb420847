/*
 * Holds one registry-set-value entry: a full path name, a value type stored as code 0, 1 or 2, and
 * a data string, and moves it between memory and XML. It is filled either from SAX attributes
 * through initByAttributes or from a DOM element through importFromElement. It is written either
 * as a DOM element through exportToElement or as raw UTF-8 XML text through doSerialize. Both
 * write paths call validate first, so the three attributes must be set. Setters refuse changes
 * once the object is readonly, and setReadonly passes that lock on to every attached ObsoleteItem.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_RegistrySetValue extends ConfigObject
{
	/**
	 * The three codes are shared Integer instances; getValueTypeValue and setValueTypeValue map 0,
	 * 1 and 2 to and from the names DWORD, STRING and BINARY, and only these names are written to
	 * XML.
	 */
	public final static Integer DWORD = Integer.valueOf(0);
	public final static Integer STRING = Integer.valueOf(1);
	public final static Integer BINARY = Integer.valueOf(2);

	private static final long serialVersionUID = 1L;

	private String valueFullPathName;

	private Integer valueType;

	private String data;

	public HiParm_RegistrySetValue()
	{
	  this(true);
	}

	public HiParm_RegistrySetValue(boolean needInit)
	{
          // The namespace is set before init runs, and doSerialize later emits it as the NameSpace
          // attribute when it is not blank.
          nameSpace = "hi";
		if (needInit)
		{
			init();
		}
	}

	public String getObjectTypeName()
	{
		return "HiParm_RegistrySetValue";
	}

	public String getValueFullPathName()
	{
		return valueFullPathName;
	}

	public void setValueFullPathName(String value)
	{
		// Every setter checks the readonly flag before marking the object dirty, so a locked
		// object is neither changed nor flagged.
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		valueFullPathName = value;
	}

	public Integer getValueType()
	{
		return valueType;
	}

	public String getValueTypeValue() throws ValidationException
	{
		// A missing type yields null rather than an exception, and exportToElement and doSerialize
		// only call this for a non-null type.
		if (valueType == null)
		{
			return null;
		}

		String s = null;
		switch (valueType.intValue())
		{
		case 0:
			s = "DWORD";
			break;
		case 1:
			s = "STRING";
			break;
		case 2:
			s = "BINARY";
			break;
		// A code outside 0..2 stored through setValueType first fails here, for example 5 gives
		// "invalid attribute value:5!".
		default:
			throw new ValidationException("HiParm_RegistrySetValue/ValueType: invalid attribute value:" + valueType.intValue() + "!");
		}
		return s;
	}

	/**
	 * Any Integer is accepted here, including null or an out-of-range code; the range is only
	 * checked when the name is derived.
	 */
	public void setValueType(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		valueType = value;
	}

	public void setValueTypeValue(String value) throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The match is case-sensitive, so "dword" or a null value throws ValidationException.
		if ("DWORD".equals(value))
		{
			valueType = DWORD;
		}
		else if ("STRING".equals(value))
		{
			valueType = STRING;
		}
		else if ("BINARY".equals(value))
		{
			valueType = BINARY;
		}
		else
		{
			throw new ValidationException("HiParm_RegistrySetValue/ValueType: invalid attribute value:" + value + "!");
		}
	}

	public String getData()
	{
		return data;
	}

	public void setData(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		data = value;
	}

	public int getObjectType()
	{
		return 65559;
	}

	/**
	 * Reports only the first missing attribute in the order path, type, data; it checks presence
	 * only, not the range of the type code.
	 */
	public void validate() throws ValidationException
	{
		if (valueFullPathName == null)
		{
			throw new ValidationException("HiParm_RegistrySetValue/ValueFullPathName: attribute is required!");
		}
		else if (valueType == null)
		{
			throw new ValidationException("HiParm_RegistrySetValue/ValueType: attribute is required!");
		}
		else if (data == null)
		{
			throw new ValidationException("HiParm_RegistrySetValue/Data: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem children are kept during parsing; any other child object is ignored
		// without error.
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			// Each required attribute is read in turn, and a missing one aborts the whole
			// initialisation at that point.
			String value = attris.getValue("ValueFullPathName");
			if (value == null)
			{
				throw new ValidationException("HiParm_RegistrySetValue/ValueFullPathName: attribute is required!");
			}
			else
			{
				valueFullPathName = value;
			}

			value = attris.getValue("ValueType");
			if (value == null)
			{
				throw new ValidationException("HiParm_RegistrySetValue/ValueType: attribute is required!");
			}
			else
			{
				setValueTypeValue(value);
			}

			value = attris.getValue("Data");
			if (value == null)
			{
				throw new ValidationException("HiParm_RegistrySetValue/Data: attribute is required!");
			}
			else
			{
				data = value;
			}
			// The common attribute handling runs only after all three fields have been filled.
			readElement(attris);
			return;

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

	public void setReadonly()
	{
		super.setReadonly();
		// Locking the parent alone would leave its obsolete items writable, so each one is locked
		// as well.
		for (int i = 0; i < getObsoleteItemCount(); i++)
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
		// The element name must match exactly, otherwise nothing is imported.
		if (!"HiParm_RegistrySetValue".equals(element.getNodeName()))
		{
			throw new ValidationException("HiParm_RegistrySetValue: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "ValueFullPathName");
		if (value == null)
		{
			throw new ValidationException("HiParm_RegistrySetValue/ValueFullPathName: attribute is required!");
		}
		else
		{
			valueFullPathName = value;
		}

		// ValueType
		value = XMLHelper.getAttribute(element, "ValueType");
		if (value == null)
		{
			throw new ValidationException("HiParm_RegistrySetValue/ValueType: attribute is required!");
		}
		else
		{
			setValueTypeValue(value);
		}

		// Data
		value = XMLHelper.getAttribute(element, "Data");
		if (value == null)
		{
			throw new ValidationException("HiParm_RegistrySetValue/Data: attribute is required!");
		}
		else
		{
			data = value;
		}

		// import obsoleteItem list
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// Each ObsoleteItem child needs DeletedI, while DeletedT is optional.
			if (deletedI == null)
			{
				throw new ValidationException("HiParm_RegistrySetValue/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					// DeletedT must parse as a long, for example "abc" fails and is reported as an
					// invalid attribute value.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("HiParm_RegistrySetValue/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validating first means the null checks below always pass here, but an out-of-range type
		// code still throws through getValueTypeValue.
		validate();
		Element element = doc.createElement("HiParm_RegistrySetValue");
		// ValueFullPathName
		if (valueFullPathName != null)
		{
			element.setAttribute("ValueFullPathName", valueFullPathName);
		}

		// ValueType
		if (valueType != null)
		{
			element.setAttribute("ValueType", getValueTypeValue());
		}

		// Data
		if (data != null)
		{
			element.setAttribute("Data", data);
		}

		// export children
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// export obsoleteItem list
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the output element.
			if (o.getDeletedT() != -1)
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
	 * The start tag is written before the method knows whether any content follows, so it stays
	 * open until children, obsolete items or metadata decide between ">" with a closing tag and
	 * "/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();

			// export attributes
			StringBuffer strAttrs = new StringBuffer("<HiParm_RegistrySetValue ");
			// valueFullPathName
			if (valueFullPathName != null)
			{
				// The path and data are passed through checkXMLContent, while the type name comes
				// from the fixed set of three names.
				strAttrs.append("ValueFullPathName=\"").append(AbstractSchema.checkXMLContent(valueFullPathName)).append("\" ");
			}

			// valueType
			if (valueType != null)
			{
				strAttrs.append("ValueType=\"").append(getValueTypeValue()).append("\" ");
			}

			// data
			if (data != null)
			{
				strAttrs.append("Data=\"").append(AbstractSchema.checkXMLContent(data)).append("\" ");
			}

                	if(  ( nameSpace != null ) && ( nameSpace.trim().length() > 0 )  )
        	        {
                    		strAttrs.append( "NameSpace=\"" ).append(nameSpace).append("\" ");
                	}

			// add the list header attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Trimming removes the trailing space left after the last attribute, so ">" or "/>"
			// follows its closing quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			// export children
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// For example, with no children, no obsolete items and no metadata, the output ends as
			// ..._v="..."/>; with one obsolete item it becomes ">", the item, then the closing
			// tag.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// export obsoleteItem list
				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata)
			{
				// add metadata information
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					// Metadata may be the first content inside the element, so the start tag is
					// closed here if no children or obsolete items already did so.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{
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
				os_for_xml_generating.write("</HiParm_RegistrySetValue>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// An I/O failure is turned into a ValidationException that keeps only the message
			// text.
			throw new ValidationException(e.getMessage());
		}
	}
}
