/*
 * Holds one optional Integer attribute, BuildinRadiusListenPort, plus a list of ObsoleteItem
 * records, and moves them between three forms: SAX attributes and child objects while parsing, a
 * DOM Element on import and export, and UTF-8 XML text written straight to a stream. The field
 * stays null until it is set, parsed or imported, and every writer leaves the attribute out while
 * it is null. After setReadonly, the setter refuses changes, and every held ObsoleteItem is frozen
 * too. Children, metadata and the _i/_t/_d/_v values come from inherited ConfigObject methods.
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

public class LanEnforcerNetworkSetting extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is absent; within this class the default from
	 * getDefBuildinRadiusListenPort is never copied in here.
	 */
	private Integer buildinRadiusListenPort;
	public LanEnforcerNetworkSetting() {this(true);}
	public LanEnforcerNetworkSetting(boolean needInit)
	{
		nameSpace = "schema";
		// With needInit false, init() is not called.
		if(needInit) init();
	}

	public String getObjectTypeName() {return "LanEnforcerNetworkSetting";}

	/**
	 * A fixed default that is returned on demand and never stored.
	 */
	public Integer getDefBuildinRadiusListenPort() {return 1812;}

	public Integer getOptBuildinRadiusListenPort() {return buildinRadiusListenPort;}
	/**
	 * The readonly check runs first, so a frozen object is neither marked dirty nor changed; null
	 * is accepted and removes the attribute from later output.
	 */
	public void setOptBuildinRadiusListenPort(Integer value) {if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!"); setDirty();buildinRadiusListenPort = value;}

	public int getObjectType() {return 528;}

	public void validate() throws ValidationException
	{							
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem children are kept and the object is marked not clean; any other son
		// object is ignored.
		if(sonObject instanceof ObsoleteItem)											{addObsoleteItem((ObsoleteItem)sonObject);setClean(false);return;}
	}

	public void putTextContent(String tContent) throws SAXException
	{							
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			// A bad value such as "12a" makes Integer.valueOf throw NumberFormatException, which
			// becomes a ValidationException naming the value; the outer catch then wraps that in a
			// SAXException.
			String value = attris.getValue("BuildinRadiusListenPort");
			if(value!=null)
			{
				try					{ buildinRadiusListenPort = Integer.valueOf(value);}
				catch(RuntimeException e) 	{ throw new ValidationException("LanEnforcerNetworkSetting/BuildinRadiusListenPort: invalid attribute value:" + value+"! "+e.getMessage());}
				catch(Exception e) 			{ throw new ValidationException("LanEnforcerNetworkSetting/BuildinRadiusListenPort: invalid attribute value:" + value+"! "+e.getMessage());}
			} 
			// Runs only after the port parsed, so a bad port stops parsing before the inherited
			// attributes are read.
			readElement(attris);
		}
		catch(RuntimeException e) {throw new SAXException(e);}
		catch(Exception e)        {throw new SAXException(e);}
	}

	public void setReadonly()
	{
		super.setReadonly();
		// Freezes each obsolete item as well, so the readonly state covers the whole object and
		// not only this level.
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
		// Rejects an element with any other tag name before any state is touched.
		if(!"LanEnforcerNetworkSetting".equals(element.getNodeName())) throw new ValidationException("LanEnforcerNetworkSetting: can't import element(" + element.getNodeName()+")!");
		
		String value = XMLHelper.getAttribute(element,"BuildinRadiusListenPort");
		if(value!=null) 
		{
			try{buildinRadiusListenPort = Integer.valueOf(value);}
			catch(Exception e) {throw new ValidationException("LanEnforcerNetworkSetting/BuildinRadiusListenPort: invalid attribute value:" + value+"! "+e.getMessage());}
		}
		// Each ObsoleteItem child needs DeletedI, and DeletedT is optional and parsed as a long; a
		// bad DeletedT aborts the import, but the port and any items read before it stay set.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0;i<obsoleteItems.size();i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null) {throw new ValidationException("LanEnforcerNetworkSetting/ObsoleteItem/DeletedI: element is require!");}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null) 
				{
					try{obItem.setDeletedT(Long.parseLong(deletedT));}
					catch(Exception ex) {throw new ValidationException("LanEnforcerNetworkSetting/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());}
				}
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		// An import always leaves the object marked not clean.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException 
	{
		validate();
		Element element = doc.createElement("LanEnforcerNetworkSetting");
		// A null port writes no attribute, so re-importing the result leaves the field null.
		if(buildinRadiusListenPort!=null) element.setAttribute("BuildinRadiusListenPort",buildinRadiusListenPort.toString());
		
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
			// A DeletedT of -1 means no deletion time, so the attribute is left out.
			if(o.getDeletedT()!=-1) e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// updateElement runs last, after all children and obsolete items are appended.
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
		
		// Each attribute ends with a space; the trim below drops the last one before the start tag
		// is written.
		StringBuffer strAttrs = new StringBuffer("<LanEnforcerNetworkSetting ");
		if(buildinRadiusListenPort!=null) strAttrs.append("BuildinRadiusListenPort=\"").append(buildinRadiusListenPort.toString()).append("\" ");
		
		if(nameSpace!=null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		strAttrs.append("_i=\"").append(getI()).append("\" ");
		strAttrs.append("_t=\"").append(getT()).append("\" ");
		strAttrs.append("_d=\"").append(getD()).append("\" ");
		strAttrs.append("_v=\"").append(getV()).append("\" ");
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		// Records whether the start tag has been ended so content can follow; it decides between
		// the self-closing "/>" and a full end tag.
		boolean closed = false;
		Vector<?> v = getChildren();
		int cNum = v.size();
		int oNum = getObsoleteItemCount();
		// Example: with no children or items and metadata appended, the start tag is ended, the
		// Metadata element follows, and then the end tag; with nothing at all the output is a
		// single self-closing tag.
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
				// The checksum is always written, and Owner only when it is non-null.
				if(metadata.getOwner()!=null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
				metaStr.append("/>");
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));	
			}
		}
		if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else os_for_xml_generating.write("</LanEnforcerNetworkSetting>".getBytes("UTF-8"));
		}
		catch(IOException e){throw new ValidationException(e.getMessage());}
	}	
}
