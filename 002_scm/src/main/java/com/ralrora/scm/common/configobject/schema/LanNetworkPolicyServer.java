/*
 * Holds one optional Boolean attribute, Enable, plus a list of ObsoleteItem records, and converts
 * them between SAX parsing input, a DOM Element, and UTF-8 XML text written to a stream. Enable is
 * written as "1" or "0", and only the text "1" reads back as true. The setter is blocked once
 * setReadonly has run, which also freezes each obsolete item. Children, metadata and the
 * _i/_t/_d/_v values come from inherited ConfigObject methods.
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

public class LanNetworkPolicyServer extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * This is a three-state value: null means the attribute is absent, and true or false are
	 * written as "1" or "0".
	 */
	private Boolean enable;
	public LanNetworkPolicyServer() {this(true);}
	public LanNetworkPolicyServer(boolean needInit)
	{
		nameSpace = "schema";
		// With needInit false, init() is not called.
		if(needInit) init();
	}

	public String getObjectTypeName() {return "LanNetworkPolicyServer";}

	/**
	 * A fixed default that is returned on demand and never stored in the field.
	 */
	public Boolean getDefEnable() {return false;}

	public Boolean getOptEnable() {return enable;}
	/**
	 * The readonly check comes before setDirty, so a frozen object stays unchanged and clean; null
	 * removes the attribute.
	 */
	public void setOptEnable(Boolean value) {if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!"); setDirty();enable = value;}

	public int getObjectType() {return 538;}

	public void validate() throws ValidationException
	{							
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem children are stored, and the object is marked not clean; other son
		// objects are dropped.
		if(sonObject instanceof ObsoleteItem)											{addObsoleteItem((ObsoleteItem)sonObject);setClean(false);return;}
	}

	public void putTextContent(String tContent) throws SAXException
	{							
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Enable");
			// Only the exact text "1" gives true; "true", "yes" or "0" all give false, and a
			// missing attribute leaves the field unchanged.
			if(value!=null) enable = "1".equals(value);
			// Inherited attributes are read after Enable, and any failure is rethrown as a
			// SAXException.
			readElement(attris);
		}
		catch(RuntimeException e) {throw new SAXException(e);}
		catch(Exception e)        {throw new SAXException(e);}
	}

	public void setReadonly()
	{
		super.setReadonly();
		// Each obsolete item is frozen too, so the readonly state reaches the whole object.
		for(int i = 0;i<getObsoleteItemCount();i++)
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
		// Any other tag name is rejected before any field changes.
		if(!"LanNetworkPolicyServer".equals(element.getNodeName())) throw new ValidationException("LanNetworkPolicyServer: can't import element(" + element.getNodeName()+")!");
		
		String value = XMLHelper.getAttribute(element,"Enable");
		// Enable uses the same "1"-only rule as the SAX path.
		if(value!=null) enable = "1".equals(value);
		// DeletedI is required on each item and DeletedT is an optional long; a failure stops the
		// import, leaving Enable and the earlier items already set.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0;i<obsoleteItems.size();i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null) {throw new ValidationException("LanNetworkPolicyServer/ObsoleteItem/DeletedI: element is require!");}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null) 
				{
					try{obItem.setDeletedT(Long.parseLong(deletedT));}
					catch(Exception ex) {throw new ValidationException("LanNetworkPolicyServer/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());}
				}
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		// An import always marks the object not clean.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException 
	{
		validate();
		Element element = doc.createElement("LanNetworkPolicyServer");
		// A null Enable writes no attribute, so a round trip keeps it null.
		if(enable!=null) element.setAttribute("Enable", enable?"1":"0");
		
		Vector<?> v = getChildren();
		for(int i = 0; i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 means no time recorded, and the attribute is omitted.
			if(o.getDeletedT()!=-1) e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}
  
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
	{
		try
		{
		validate();
		
		StringBuffer strAttrs = new StringBuffer("<LanNetworkPolicyServer ");
		// The appended piece carries its own quotes and trailing space, for example Enable="1"
		// followed by a space.
		if(enable!=null) strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
		
		if(nameSpace!=null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		strAttrs.append("_i=\"").append(getI()).append("\" ");
		strAttrs.append("_t=\"").append(getT()).append("\" ");
		strAttrs.append("_d=\"").append(getD()).append("\" ");
		strAttrs.append("_v=\"").append(getV()).append("\" ");
		// The trim removes the trailing space left by the last attribute.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		// Tracks whether the start tag was ended, so the end is either "/>" or a full closing tag.
		boolean closed = false;
		Vector<?> v = getChildren();
		int cNum = v.size();
		int oNum = getObsoleteItemCount();
		// Example: one obsolete item and no metadata gives a start tag, the item's own XML, then
		// the closing tag.
		if(cNum >0 || oNum>0)
		{
			os_for_xml_generating.write(62);
			closed = true;
			for(int i=0;i<v.size();i++)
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
		if(appendMetadata)
		{
			MetadataAttributes metadata = getMetadataAttributes();
			if(metadata!=null)
			{
				if(!closed)
				{
					os_for_xml_generating.write(62);
					closed = true;
				}
				StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
				metaStr.append(metadata.getChecksum()).append("\"");
				// The checksum is always written, and Owner is added only when it is non-null.
				if(metadata.getOwner()!=null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
				metaStr.append("/>");
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));	
			}
		}
		if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else os_for_xml_generating.write("</LanNetworkPolicyServer>".getBytes("UTF-8"));
		}
		catch(IOException e){throw new ValidationException(e.getMessage());}
	}	
}
