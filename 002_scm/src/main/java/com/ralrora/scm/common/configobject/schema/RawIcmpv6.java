/*
 * Holds an optional ICMPv6 type, code and incoming flag as a configuration object and moves it
 * between XML and memory. A SAX parse fills it through initByAttributes and placeSonObject, a DOM
 * element fills it through importFromElement, and it goes out again as a DOM element through
 * exportToElement or as UTF-8 bytes through doSerialize. Obsolete items travel with it on each
 * path, and setReadonly freezes them together with the object, after which every setter refuses
 * changes. A null field is left out when writing, and an absent attribute leaves the field
 * unchanged when reading.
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

public class RawIcmpv6 extends ConfigObject
	{
	private static final long serialVersionUID = 1L;
	
	private String icmpv6Type;
	private String icmpv6Code;
	/**
	 * Tri-state: null means unset and no Incoming attribute is written; otherwise it goes out as
	 * "1" or "0".
	 */
	private Boolean incoming;
	
	public RawIcmpv6()
		{
		this(true);
		}
	
	/**
	 * The namespace is always "schema"; init() runs only when needInit is true, which the
	 * no-argument constructor always passes.
	 */
	public RawIcmpv6(boolean needInit)
		{
		nameSpace = "schema";
		if(needInit)
			init();
		}
	
	public String getObjectTypeName()
		{
		return "RawIcmpv6";
		}
		
	public String getOptIcmpv6Type()
		{
		return icmpv6Type;
		}
	
	public void setOptIcmpv6Type(String v)
		{
		// A readonly object rejects changes with an Error, an unchecked throw, so callers need no
		// throws clause; the dirty mark is set before the value is stored.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.icmpv6Type = v;
		}
		
	public String getOptIcmpv6Code()
		{
		return icmpv6Code;
		}
	
	public void setOptIcmpv6Code(String v)
		{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.icmpv6Code = v;
		}
		
	public Boolean getOptIncoming()
		{
		return incoming;
		}
	
	public void setOptIncoming(Boolean v)
		{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.incoming = v;
		}
	
	public int getObjectType()
		{
		return 304;
		}
	
	public void validate() throws ValidationException
		{
		}
	
	/**
	 * Only ObsoleteItem children are kept, and adding one marks the object not clean; any other
	 * child type is dropped without error.
	 */
	public void placeSonObject(AbstractSchema o) throws SAXException
		{
		if(o instanceof ObsoleteItem)
			{
			addObsoleteItem((ObsoleteItem)o);
			setClean(false);
			return;
			}
		}

	public void putTextContent(String tContent) throws SAXException
		{
		//raw object can not has text
		//don't throw out exception
		}

	/**
	 * Each attribute is read only when present. Incoming becomes TRUE only for the exact string
	 * "1", so "true" or "0" both give FALSE. Any failure, runtime ones included, is rethrown as
	 * SAXException with the original as its cause.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
		{
		try
			{
			String v = null;
			v = attris.getValue("Icmpv6Type"); 
			if(v != null) this.icmpv6Type = v;
			v = attris.getValue("Icmpv6Code"); 
			if(v != null) this.icmpv6Code = v;
			v = attris.getValue("Incoming"); 
			if(v != null) this.incoming = "1".equals(v)?Boolean.TRUE:Boolean.FALSE;
			readElement(attris);
			}
		catch(RuntimeException re)
			{
			throw new SAXException(re);
			}
		catch(Exception e)
			{
			throw new SAXException(e);
			}
		}
	
	/**
	 * Also calls setReadonly on each obsolete item, so they are frozen along with their parent.
	 */
	public void setReadonly()
		{
		super.setReadonly();
		for(int i=0;i<this.getObsoleteItemCount();i++)
			{
			ObsoleteItem oi = this.getObsoleteItem(i);
			oi.setReadonly();
			}
		}

	public void checkIntegrity() throws SAXException
		{
		}

	/**
	 * Any element not named exactly RawIcmpv6 is rejected before anything is read.
	 */
	public void importFromElement(Element element) throws ValidationException
		{
		if(!"RawIcmpv6".equals(element.getNodeName()))
			throw new ValidationException("RawIcmpv6: can't import element(" + element.getNodeName() + ")!");
		String value = null;
		
		value = XMLHelper.getAttribute(element,"Icmpv6Type");
		if(value != null) this.icmpv6Type = value;
		
		value = XMLHelper.getAttribute(element,"Icmpv6Code");
		if(value != null) this.icmpv6Code = value;
		
		value = XMLHelper.getAttribute(element,"Incoming");
		if(value != null) this.incoming = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		
		// Every ObsoleteItem child must carry DeletedI. DeletedT is optional, but a value
		// Long.parseLong rejects, such as "12x", fails the whole import. Items are added in
		// document order.
		ArrayList obs = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obs.size();i++)
			{
			Element e = (Element)obs.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("RawIcmpv6/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null)
				try
					{
					obItem.setDeletedT(Long.parseLong(deletedT));
					}
				catch(Exception ex)
					{
					throw new ValidationException("RawIcmpv6/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
			this.addObsoleteItem(obItem);
			}
		readElement(element);
		setClean(false);
		}
	
	public Element exportToElement(Document doc) throws ValidationException
		{
		this.validate();
		Element element = doc.createElement("RawIcmpv6");
		
		if(this.icmpv6Type != null)
			element.setAttribute("Icmpv6Type",icmpv6Type);

		if(this.icmpv6Code != null)
			element.setAttribute("Icmpv6Code",icmpv6Code);

		if(this.incoming != null)
			element.setAttribute("Incoming",incoming.booleanValue()?"1":"0");

		// Children are appended first, then obsolete items; an item whose DeletedT is -1 gets no
		// DeletedT attribute.
		Vector v = this.getChildren();
		for(int i=0;i<v.size();i++)
			{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
			}

		for(int i=0;i<this.getObsoleteItemCount();i++)
			{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
			}
		
		updateElement(element);
		return element;
		}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
		{
		doSerialize(os_for_xml_generating,false);
		}
	
	/**
	 * The start tag is written without its closing bracket, and closed turns true once '>' is
	 * written. With no children, no obsolete items and no metadata written, the tag ends as "/>";
	 * otherwise it ends with "</RawIcmpv6>". For example, no children or items but metadata
	 * present with appendMetadata true gives the start tag, '>', one Metadata element and the end
	 * tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
		{
		try
			{
			this.validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<RawIcmpv6 ");

			// String fields pass through checkXMLContent before quoting, while the namespace and
			// the _i, _t, _d and _v values are appended as they are. Each piece ends in a space,
			// and trim() drops the last one before writing.
			if(this.icmpv6Type != null)
				strAttrs.append("Icmpv6Type=\"").append(AbstractSchema.checkXMLContent(icmpv6Type)).append("\" ");

			if(this.icmpv6Code != null)
				strAttrs.append("Icmpv6Code=\"").append(AbstractSchema.checkXMLContent(icmpv6Code)).append("\" ");

			if(this.incoming != null)
				strAttrs.append("Incoming=").append(incoming.booleanValue()? "\"1\" ":"\"0\" ");

			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0 || oNum>0)
				{
				os_for_xml_generating.write('>');
				closed = true;
				// Children use the one-argument doSerialize, so no metadata is ever appended for
				// them.
				for(int i=0;i<v.size();i++)
					{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
					}
				for(int i=0;i<this.getObsoleteItemCount();i++)
					{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
					}
				}
			
			if(appendMetadata)
				{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null)
					{
					if(!closed)
						{
						os_for_xml_generating.write('>');
						closed = true;
						}
					StringBuffer metaStr = new StringBuffer();
					// Metadata comes after children and obsolete items. Owner is written only when
					// non-null, and neither value passes through checkXMLContent.
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
					}
				}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</RawIcmpv6>".getBytes("UTF-8"));
			}
		catch(IOException e)
			{
			// A write failure is reported as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
			}
		}
	}
