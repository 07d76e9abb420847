/*
 * Holds a configuration object with one optional string attribute, AvTypeString, plus a list of
 * obsolete-item entries, and moves it between three forms: SAX parsing (initByAttributes, then
 * placeSonObject for each nested item), DOM import and export, and direct XML streaming to an
 * OutputStream. Once setReadonly has run, the setter refuses changes, and the read-only state is
 * passed down to each obsolete item. Importing marks the object not clean, while the setter marks
 * it dirty. Both export paths call validate first, which is empty here, and then write the
 * attribute, the child objects, the obsolete items and the base-class data.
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

public class HiParm_CheckAvInstallation extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Optional value; when it is null the AvTypeString attribute is left out of both export forms,
	 * and imports overwrite it only when the attribute is present.
	 */
	private String avTypeString;

	//***************************************************************************
	public HiParm_CheckAvInstallation()
	{
		this(true);
	}

	/**
	 * @param needInit specifies whether to initialize other fields or not
	 */
	public HiParm_CheckAvInstallation(boolean needInit)
	{
		// The namespace is set to "hi" whether or not init runs; doSerialize writes it as the
		// NameSpace attribute.
		nameSpace = "hi";
		if (needInit)
			init();
	}

	//***************************************************************************
	public String getObjectTypeName()
	{
		return "HiParm_CheckAvInstallation";
	}

	//***************************************************************************
	public String getOptAvTypeString()
	{
		return avTypeString;
	}

	//***************************************************************************
	public void setOptAvTypeString(String value)
	{
		// Throws Error rather than an exception, so a caller that only catches Exception will not
		// stop this failure.
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.setDirty();
		this.avTypeString = value;
	}


	//***************************************************************************
	public int getObjectType()
	{
		return 65561;
	}
	//***************************************************************************
	public void validate() throws ValidationException
	{
	}
	//***************************************************************************
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem children are kept; any other nested object handed over by the parser
		// is ignored without an error.
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
	}
	//***************************************************************************
	public void putTextContent(String tContent) throws SAXException
	{
	}

	//***************************************************************************
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;
			// A missing attribute leaves the current value in place rather than clearing it;
			// readElement then reads the base-class attributes from the same set.
			value = attris.getValue("AvTypeString");
			if (value != null)
			{
				this.avTypeString = value;
			}
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			// Both catch branches wrap the failure the same way, so the parser sees only
			// SAXException.
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}
	//***************************************************************************
	public void setReadonly()
	{
		super.setReadonly();
		// Makes each obsolete item read-only as well, so it cannot be changed through
		// getObsoleteItem after this call.
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	//***************************************************************************
	public void checkIntegrity() throws SAXException
	{
	}

	//***************************************************************************
	public void importFromElement(Element element) throws ValidationException
	{
		// The element name is checked before anything is read, so a mismatched element leaves
		// every field unchanged.
		if (!"HiParm_CheckAvInstallation".equals(element.getNodeName()))
		{
			throw new ValidationException("HiParm_CheckAvInstallation: can't import element(" +
				element.getNodeName() + ")!");
		}

		String value;

		value = XMLHelper.getAttribute(element, "AvTypeString");
		if (value != null)
		{
			this.avTypeString = value;
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. Items before the failing one have already been added, so the
			// object can end up partly imported.
			if (deletedI == null)
				throw new ValidationException("HiParm_CheckAvInstallation/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					// DeletedT is optional; a value such as "abc" makes parseLong throw, and its
					// message is carried into the ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex)
				{
					throw new ValidationException("HiParm_CheckAvInstallation/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		this.readElement(element);
		// Marks the object as changed once all imported data is in place.
		setClean(false);
	}

	//***************************************************************************
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();

		Element element = doc.createElement("HiParm_CheckAvInstallation");

		if (this.avTypeString != null)
		{
			element.setAttribute("AvTypeString", this.avTypeString);
		}

		// Child objects are appended before obsolete items, the same order doSerialize uses.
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
			// -1 means no deletion time, so the attribute is omitted; a DeletedT of 42 is written
			// as DeletedT="42".
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	//*************************************************************************
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			//StartToken
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("HiParm_CheckAvInstallation").append(" ");
			if (this.avTypeString != null)
			{
				// Only this value goes through checkXMLContent; NameSpace and the _i, _t, _d and
				// _v values are appended as they are.
				strAttrs.append("AvTypeString").append("=\""
					).append(AbstractSchema.checkXMLContent(this.avTypeString)).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the trailing space after the last attribute, so the output ends with
			// `_v="..."` and the start tag is still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			//serial children
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag is closed with '>' only when nested content follows; closed records
			// this so the ending can choose between "/>" and a full end tag.
			if(cNum  >0 || oNum > 0 )
			{
				os_for_xml_generating.write('>');
				closed = true;
				//process children
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				//process ObsoleteItem
				for (int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// process metadata
			if (appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();

				if (metadata != null)
				{
					// Metadata alone also forces the long form: with no children or obsolete items
					// but metadata present, the output is <HiParm_CheckAvInstallation
					// ...><Metadata .../></HiParm_CheckAvInstallation>.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<").append("Metadata").append(" ");
					metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					// Owner is written only when it is non-null; neither the checksum nor the
					// owner passes through checkXMLContent.
					if(metadata.getOwner() != null)
						metaStr.append(" ").append("Owner").append("=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no nested content and no metadata, the element is self-closing, for example
			// <HiParm_CheckAvInstallation NameSpace="hi" ... _v="..."/>.
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</" + "HiParm_CheckAvInstallation" + ">").getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Only the I/O message is kept, and the stream may already hold part of the element.
			throw new ValidationException(e.getMessage());
		}
	}
}
