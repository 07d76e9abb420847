/*
 * Holds an optional IP protocol number plus incoming and following-fragment flags as a
 * configuration object and converts it to and from XML. SAX parsing fills it through
 * initByAttributes and placeSonObject, a DOM element fills it through importFromElement, and it is
 * written out either as a DOM element by exportToElement or as UTF-8 bytes by doSerialize.
 * Obsolete items are carried along on every path, and setReadonly freezes them with the object,
 * after which each setter throws. Unset (null) fields produce no attribute, and missing attributes
 * leave fields untouched.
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

public class RawIp extends ConfigObject
	{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept as the raw attribute string; no number parsing happens here.
	 */
	private String protocolNumber;
	/**
	 * Both flags are tri-state: null writes no attribute, TRUE writes "1", FALSE writes "0".
	 */
	private Boolean incoming;
	private Boolean followingFragment;
	
	public RawIp()
		{
		this(true);
		}
	
	/**
	 * nameSpace is fixed to "schema"; init() is skipped only when false is passed, never by the
	 * no-argument constructor.
	 */
	public RawIp(boolean needInit)
		{
		nameSpace = "schema";
		if(needInit)
			init();
		}
	
	public String getObjectTypeName()
		{
		return "RawIp";
		}
		
	public String getOptProtocolNumber()
		{
		return protocolNumber;
		}
	
	public void setOptProtocolNumber(String v)
		{
		// Changing a readonly object throws an Error instead of a checked exception; setDirty runs
		// before the field changes.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.protocolNumber = v;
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
		
	public Boolean getOptFollowingFragment()
		{
		return followingFragment;
		}

	public void setOptFollowingFragment(Boolean v)
		{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.followingFragment = v;
		}
	
	public int getObjectType()
		{
		return 302;
		}
	
	public void validate() throws ValidationException
		{
		}
	
	/**
	 * Any child other than an ObsoleteItem is silently ignored; an accepted item also clears the
	 * clean state.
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
	 * Attributes are applied only when present, then readElement reads the base attributes. A flag
	 * is TRUE only for the exact text "1": FollowingFragment="yes" gives FALSE. Every exception,
	 * runtime or checked, leaves as a SAXException wrapping it.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
		{
		try
			{
			String v = null;
			v = attris.getValue("ProtocolNumber"); 
			if(v != null) this.protocolNumber = v;
			v = attris.getValue("Incoming"); 
			if(v != null) this.incoming = "1".equals(v)?Boolean.TRUE:Boolean.FALSE;
			v = attris.getValue("FollowingFragment"); 
			if(v != null) this.followingFragment = "1".equals(v)?Boolean.TRUE:Boolean.FALSE;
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
	 * Each obsolete item is made readonly too, so the whole group is frozen together.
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
	 * An element with any other name is rejected at once with a ValidationException.
	 */
	public void importFromElement(Element element) throws ValidationException
		{
		if(!"RawIp".equals(element.getNodeName()))
			throw new ValidationException("RawIp: can't import element(" + element.getNodeName() + ")!");
		String value = null;
		
		value = XMLHelper.getAttribute(element,"ProtocolNumber");
		if(value != null) this.protocolNumber = value;
		
		value = XMLHelper.getAttribute(element,"Incoming");
		if(value != null) this.incoming = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		
		value = XMLHelper.getAttribute(element,"FollowingFragment");
		if(value != null) this.followingFragment = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		
		// DeletedI is required on every ObsoleteItem child. DeletedT may be absent, but any text
		// Long.parseLong cannot read, such as "1.5", aborts the import with a ValidationException.
		// Items are added in the order the children appear.
		ArrayList obs = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obs.size();i++)
			{
			Element e = (Element)obs.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("RawIp/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null)
				try
					{
					obItem.setDeletedT(Long.parseLong(deletedT));
					}
				catch(Exception ex)
					{
					throw new ValidationException("RawIp/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
			this.addObsoleteItem(obItem);
			}
		// Base attributes are read last, after every own field and obsolete item, and then the
		// object is marked not clean.
		readElement(element);
		setClean(false);
		}
		
	public Element exportToElement(Document doc) throws ValidationException
		{
		this.validate();
		Element element = doc.createElement("RawIp");
		
		if(this.protocolNumber != null)
			element.setAttribute("ProtocolNumber",protocolNumber);

		if(this.incoming != null)
			element.setAttribute("Incoming",incoming.booleanValue()?"1":"0");

		if(this.followingFragment != null)
			element.setAttribute("FollowingFragment",followingFragment.booleanValue()?"1":"0");

		// Children are exported before obsolete items. DeletedT is written only when it is not -1,
		// so an item holding -1 comes out with DeletedI alone.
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
		
		// updateElement runs after the own attributes and children are in place.
		updateElement(element);
		return element;
		}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
		{
		doSerialize(os_for_xml_generating,false);
		}
	
	/**
	 * closed records whether '>' has been written. If there are no children, no obsolete items and
	 * no metadata written, the element is self-closed with "/>"; otherwise "</RawIp>" ends it.
	 * Example: protocolNumber "6", incoming TRUE, followingFragment null, nothing nested and
	 * appendMetadata false gives a start tag with ProtocolNumber="6", Incoming="1", NameSpace, _i,
	 * _t, _d and _v, closed by "/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
		{
		try
			{
			this.validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<RawIp ");

			// Only the protocol number goes through checkXMLContent; the namespace and the _i, _t,
			// _d and _v values are written as they are. trim() removes the trailing space left by
			// the last piece.
			if(this.protocolNumber != null)
				strAttrs.append("ProtocolNumber=\"").append(AbstractSchema.checkXMLContent(protocolNumber)).append("\" ");

			if(this.incoming != null)
				strAttrs.append("Incoming=").append(incoming.booleanValue()? "\"1\" ":"\"0\" ");

			if(this.followingFragment != null)
				strAttrs.append("FollowingFragment=").append(followingFragment.booleanValue()? "\"1\" ":"\"0\" ");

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
				// Nested children are written with the one-argument doSerialize, so metadata is
				// never requested for them.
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
					// The Metadata element follows children and obsolete items; Owner appears only
					// when it is non-null.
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
				os_for_xml_generating.write("</RawIp>".getBytes("UTF-8"));
			}
		catch(IOException e)
			{
			// Only the IOException message survives in the ValidationException; the original
			// exception is not attached.
			throw new ValidationException(e.getMessage());
			}
		}
	}
