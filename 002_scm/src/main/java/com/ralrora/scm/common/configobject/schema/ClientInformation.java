/*
 * Holds two optional yes/no settings, verifying the client ID and the policy version, plus a list
 * of obsolete items, and converts them to and from XML, where each flag is an attribute written
 * "1" or "0". An instance is filled either during SAX parsing (initByAttributes, then
 * placeSonObject for each child) or from a DOM element (importFromElement). It is written out
 * either as a DOM element (exportToElement) or as UTF-8 bytes on a stream (doSerialize). A null
 * flag means the attribute was absent, and it is left out again on output. After setReadonly, both
 * setters refuse changes.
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

public class ClientInformation extends ConfigObject 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means not set; output then omits the attribute instead of writing the TRUE returned by
	 * getDefVerifyClientID.
	 */
	private Boolean verifyClientID;
	private Boolean verifyPolicyVersion;
	public ClientInformation()
	{
		this(true);
	}
	/**
	 * With needInit false, init() is skipped, but nameSpace is still set to "schema".
	 */
	public ClientInformation(boolean needInit)
	{
		super();
		nameSpace = "schema";
		if (needInit)
		{
			init();
		}
	}
	public String getObjectTypeName() 
	{
		return "ClientInformation";
	}
	public Boolean getDefVerifyClientID()
	{
		return Boolean.TRUE;
	}
	public Boolean getOptVerifyClientID()
	{
		return verifyClientID;
	}
	/**
	 * Throws Error rather than a checked exception when read-only; the dirty mark is set only
	 * after that check passes, and passing null removes the attribute from later output.
	 */
	public void setOptVerifyClientID(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.verifyClientID = value;
	}
	
	public Boolean getDefVerifyPolicyVersion()
	{
		return Boolean.TRUE;
	}
	public Boolean getOptVerifyPolicyVersion()
	{
		return verifyPolicyVersion;
	}
	public void setOptVerifyPolicyVersion(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.verifyPolicyVersion = value;
	}
	public int getObjectType() 
	{
		return 542;
	}

	@Override
	public void validate() throws ValidationException 
	{
	}

	/**
	 * Only ObsoleteItem children are kept and mark the object changed; any other child object is
	 * ignored without error.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException 
	{
	}

	/**
	 * A present value other than exactly "1" gives false, so VerifyClientID="true" or "" yields
	 * FALSE; an absent attribute leaves the field untouched. Both runtime and checked failures are
	 * wrapped so the parser sees only SAXException.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try
		{	
			//VerifyClientID=0|1
			String value = attris.getValue("VerifyClientID");
			if (value != null)
			{
				this.verifyClientID = "1".equals(value);
			}
			//VerifyPolicyVersion=0|1
			value = attris.getValue("VerifyPolicyVersion");
			if (value != null)
			{
				this.verifyPolicyVersion = "1".equals(value);
			}
			readElement(attris);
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
	 * Read-only state is passed on to every obsolete item held at the time of the call.
	 */
	public void setReadonly() 
	{
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i ++)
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
		// The element name must match exactly, case included.
		if (!"ClientInformation".equals(element.getNodeName()))
		{
			throw new ValidationException("ClientInformation: can't import element(" + element.getNodeName() + ")!");
		}
		//verifyClientID
		String value = XMLHelper.getAttribute(element, "VerifyClientID");
		if (value != null)
		{
			this.verifyClientID = "1".equals(value);
		}
		//VerifyPolicyVersion
		value = XMLHelper.getAttribute(element, "VerifyPolicyVersion");
		if (value != null)
		{
			this.verifyPolicyVersion = "1".equals(value);
		}
		//ObsoleteItem[]
		//ObsoleteItem/@DeletedI
		//ObsoleteItem/@DeletedT
		//Get elements
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		//Support multi-ObsoleteItems
		for (int i = 0; i < obsoleteItems.size(); i ++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory; when it is missing the import stops, but items from earlier
			// ObsoleteItem elements have already been added.
			if (deletedI == null)
			{
				throw new ValidationException("ClientInformation/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try 
				{
					// The value must parse as a long, so "12x" becomes a ValidationException; when
					// DeletedT is absent the item keeps its own value, which export treats as
					// unset when it is -1.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("ClientInformation/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException 
	{
		// Validation runs before anything is built, so a failing object produces no element.
		validate();
		Element element = doc.createElement("ClientInformation");
		//verifyClientID
		if (verifyClientID != null)
		{
			element.setAttribute("VerifyClientID", verifyClientID.booleanValue() ? "1" : "0");
		}
		//VerifyPolicyVersion
		if (verifyPolicyVersion != null)
		{
			element.setAttribute("VerifyPolicyVersion", verifyPolicyVersion.booleanValue() ? "1" : "0");
		}
		
		// Child objects are appended before the ObsoleteItem elements, which fixes their order in
		// the output.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) 
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//ObsoleteItem[]
		//ObsoleteItem/@DeletedI
		//ObsoleteItem/@DeletedT
		for (int i = 0; i < getObsoleteItemCount(); i++) 
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no deletion time, so the attribute is omitted.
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
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try
		{
			validate();
			// Each attribute is appended with a trailing space; the final trim removes the last
			// one so that '>' or "/>" follows the final attribute directly.
			StringBuffer strAttrs = new StringBuffer("<ClientInformation ");
			//VerifyClientID
			if (verifyClientID != null)
			{
				strAttrs.append("VerifyClientID=").append(verifyClientID.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			//VerifyPolicyVersion
			if (verifyPolicyVersion != null)
			{
				strAttrs.append("VerifyPolicyVersion=").append(verifyPolicyVersion.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			/*
			 * Writes namespace (if not null) followed by the object identification
			 * attributes.
			 */
			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
    		strAttrs.append("_i=\"").append(getI()).append("\" ");
    		strAttrs.append("_t=\"").append(getT()).append("\" ");
    		strAttrs.append("_d=\"").append(getD()).append("\" ");
    		strAttrs.append("_v=\"").append(getV()).append("\" ");
			// For example, with only VerifyClientID TRUE this writes <ClientInformation
			// VerifyClientID="1" NameSpace="schema" _i=... _v="..." with the tag still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' has been written, which decides between a self-closing "/>" and
			// a separate </ClientInformation> end tag.
			boolean closed = false;
			Vector<?> v = getChildren(); 
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Without children or obsolete items the start tag stays open, so metadata can still
			// be added or the tag can self-close.
			if ((cNum > 0) || (oNum > 0))
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) 
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//ObsoleteItem[]
                for (int i = 0; i < getObsoleteItemCount(); i++) 
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
			}
			// The Metadata element is written only when it is requested and present, and it closes
			// the start tag first if nothing else has.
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
					StringBuffer metaStr = new StringBuffer("<");
					metaStr.append("Metadata");
					metaStr.append(" ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, obsolete items or metadata, the output ends as a single empty
			// element.
			if (!closed)
			{
	           os_for_xml_generating.write("/>".getBytes("UTF-8")); /*close tag */
			}
			else
			{
		        /*	
		        * Write close tag. 
		        */
		        os_for_xml_generating.write("</ClientInformation>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) 
		{
			// Only the message of the IOException is carried over; the original exception is not
			// attached as the cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
