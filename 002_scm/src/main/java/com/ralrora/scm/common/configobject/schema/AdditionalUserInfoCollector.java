/*
 * Models a collector with an optional Enable flag, optional AdditionalText, and up to two typed
 * children: an AdditionalUserInfoSnooze and an AdditionalUserInfoFieldMap, held in child groups
 * that the constructor registers. It is filled by SAX callbacks or by importFromElement, and
 * written out through exportToElement or doSerialize, which emit the attributes, the base-class
 * children and then the ObsoleteItems. Enable travels as "1"/"0" in both directions. The setters
 * check readonly status and throw an Error once setReadonly has run, and setReadonly reaches both
 * typed children and each ObsoleteItem.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

/** 
*  -       optional children: ObsoleteItem AdditionalUserInfoSnooze AdditionalUserInfoFieldMap
*  -       optional attributes: Enable AdditionalText 
 */
   

public class AdditionalUserInfoCollector extends ConfigObject {

	private static final long serialVersionUID = 1L;
	private Boolean  enable;
	private String  additionalText;

	public AdditionalUserInfoCollector()
	{
		// Delegates with needInit true, so init() runs for a default-constructed object.
		this(true);
	}

	public AdditionalUserInfoCollector(boolean needInit)
	{
		super();

		nameSpace="schema";

		if( needInit )
			init();

		// child groups keyed by schema type: 137 = AdditionalUserInfoSnooze, 138 = AdditionalUserInfoFieldMap
		children.put(137,new ChildGroup(0,1));
		children.put(138,new ChildGroup(0,1));
	}

	public String getObjectTypeName()
	{
		return "AdditionalUserInfoCollector";
	}

	public Boolean getDefEnable()
	{
		// Only the default is returned here; getOptEnable still returns null when unset, so
		// callers must fall back to this value themselves.
		return Boolean.TRUE;
	}
	public Boolean getOptEnable()
	{
		return enable;
	}

	public void setOptEnable(Boolean value)
	{

		if( isReadonly() )
		{
			throw( new Error("The schema object is got by readonly, can't be changed!") );
		}

		setDirty();
		this.enable = value;
	}

	
	public String getOptAdditionalText()
	{
		return additionalText;
	}

	public void setOptAdditionalText(String value)
	{

		if( isReadonly() )
		{
			throw( new Error("The schema object is got by readonly, can't be changed!") );
		}

		setDirty();
		this.additionalText = value;
	}

	

	

	public AdditionalUserInfoSnooze getOptAdditionalUserInfoSnooze()
	{
		// Only the first member of the group is returned; an empty group yields null.
		ChildGroup g = children.get(137);

		if( g.size()>0 )
			return((AdditionalUserInfoSnooze)(g.get(0)));

		return(null);
	}

	public void setOptAdditionalUserInfoSnooze(AdditionalUserInfoSnooze value)
	{
		
		if( isReadonly() )
		{
			throw( new Error("The schema object is got by readonly, can't be changed!") );
		}
		
		// Passing null removes the current child if one exists, and does nothing if there is none;
		// a non-null value is handed to setChild.
		if( value==null )
		{
			AdditionalUserInfoSnooze obj = getOptAdditionalUserInfoSnooze();

			if( obj!=null )
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}

	public AdditionalUserInfoFieldMap getOptAdditionalUserInfoFieldMap()
	{
		ChildGroup g = children.get(138);

		if( g.size()>0 )
			return((AdditionalUserInfoFieldMap)(g.get(0)));

		return(null);
	}

	public void setOptAdditionalUserInfoFieldMap(AdditionalUserInfoFieldMap value)
	{
		
		if( isReadonly() )
		{
			throw( new Error("The schema object is got by readonly, can't be changed!") );
		}
		
		if( value==null )
		{
			AdditionalUserInfoFieldMap obj = getOptAdditionalUserInfoFieldMap();

			if( obj!=null )
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}

	}

	public int getObjectType()
	{
		return 136;
	}

	
	public void validate() throws ValidationException
	{
		
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if( sonObject instanceof ObsoleteItem)
		{
			{
				addObsoleteItem((ObsoleteItem)sonObject);

				setClean(false);
				return;
			} 
		}
		// The typed setters are used so the readonly check applies during parsing too.
		if( sonObject instanceof AdditionalUserInfoSnooze)
		{
			try
			{
				setOptAdditionalUserInfoSnooze((AdditionalUserInfoSnooze)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{
				// RuntimeExceptions and checked exceptions are wrapped in SAXException, but the
				// Error a readonly object throws is neither and passes through unwrapped.
				throw( new SAXException(e) );
			}
			
			catch(Exception e)
			{
				throw( new SAXException(e) );
			}
		}
		if( sonObject instanceof AdditionalUserInfoFieldMap)
		{
			try
			{
				setOptAdditionalUserInfoFieldMap((AdditionalUserInfoFieldMap)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{
				throw( new SAXException(e) );
			}
			
			catch(Exception e)
			{
				throw( new SAXException(e) );
			}
		}
	}

	public void putTextContent(String content) throws SAXException{
		
	}
 
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String s=null;

			if( (s=attris.getValue("Enable"))!=null)
			{
				// Only the exact string "1" gives true; "true", "yes" or "" all give false.
				this.enable="1".equals(s);
			}

			if( (s=attris.getValue("AdditionalText"))!=null)
			{
				this.additionalText=s;
			}
			readElement(attris);
		}
		catch(RuntimeException e)
		{
			throw( new SAXException(e) );
		}
		
		catch(Exception e)
		{
			throw( new SAXException(e) );
		}
	}

	

	public void setReadonly()
	{
		super.setReadonly();

		// Readonly status reaches the snooze and field-map children before the ObsoleteItems.
		if( getOptAdditionalUserInfoSnooze()!=null )
			getOptAdditionalUserInfoSnooze().setReadonly();
		if( getOptAdditionalUserInfoFieldMap()!=null )
			getOptAdditionalUserInfoFieldMap().setReadonly();
		

		for( int i=0; i<getObsoleteItemCount(); i++)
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

		if( !"AdditionalUserInfoCollector".equals(element.getNodeName()) )
			throw( new ValidationException("AdditionalUserInfoCollector"+": "+"can't import element("+element.getNodeName()+")!") );

		String s;

		if( (s=XMLHelper.getAttribute(element,"Enable") )!=null)
		{
			// Uses the same "1"-only rule as initByAttributes, so DOM and SAX imports agree.
			this.enable="1".equals(s);
		}

		if( (s=XMLHelper.getAttribute(element,"AdditionalText") )!=null)
		{
			this.additionalText=s;
		}
		ArrayList<Element> v = null;

		v=XMLHelper.getChildElementByName(element,"AdditionalUserInfoSnooze");
		// Only the first matching child element is imported and any further ones are ignored; a
		// ValidationException from the child's own import aborts this import.
		if( v.size()>0 )
		{
			AdditionalUserInfoSnooze additionalUserInfoSnoozeObj = new AdditionalUserInfoSnooze();
			additionalUserInfoSnoozeObj.importFromElement(v.get(0));
			// Assigned through the setter, so importing into a readonly object throws an Error.
			setOptAdditionalUserInfoSnooze(additionalUserInfoSnoozeObj);
		}

		v=XMLHelper.getChildElementByName(element,"AdditionalUserInfoFieldMap");
		if( v.size()>0 )
		{
			AdditionalUserInfoFieldMap additionalUserInfoFieldMapObj = new AdditionalUserInfoFieldMap();
			additionalUserInfoFieldMapObj.importFromElement(v.get(0));
			setOptAdditionalUserInfoFieldMap(additionalUserInfoFieldMapObj);
		}

		v=XMLHelper.getChildElementByName(element,"ObsoleteItem");

		for( int i=0; i<v.size(); i++)
		{

			Element e = v.get(i);

			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// A missing DeletedI aborts the import, but the attributes, typed children and earlier
			// ObsoleteItems already applied remain.
			if( deletedI==null )
				throw( new ValidationException("AdditionalUserInfoCollector"+"/"+"ObsoleteItem"+"/"+"DeletedI"+": "+"element is require!") );

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String dt = XMLHelper.getAttribute(e,"DeletedT");

			if( dt!=null )
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(dt));
				}
				catch( Exception ex )
				{
					// A non-numeric DeletedT such as "abc" is reported with the parser's message
					// appended.
					throw( new ValidationException("AdditionalUserInfoCollector"+"/"+"ObsoleteItem"+"/"+"DeletedT"+": "+"invalid attribute value! "+ex.getMessage()) );
				}
			}

			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();


		Element element = doc.createElement("AdditionalUserInfoCollector");

		if( enable!=null )
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");

		if( additionalText!=null )
			element.setAttribute("AdditionalText", additionalText);

		

		Vector<?> v=getChildren();

		for( int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}

		for( int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI",o.getDeletedI());

			// -1 means no DeletedT, so the attribute is omitted.
			if( o.getDeletedT()!=-1 )
				e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}
					
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}


	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try{
			validate();
			StringBuffer strAttrs=new StringBuffer("<AdditionalUserInfoCollector ");
			 
			 if(this.enable!=null){
				 // The quoted "1"/"0" values are fixed strings and need no escaping, unlike
				 // AdditionalText.
				 strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
			 }
			 if(this.additionalText!=null){
				 strAttrs.append("AdditionalText=\"").append(checkXMLContent(this.additionalText)).append("\" ");
			 }
			
			if( nameSpace!=null && nameSpace.trim().length()>0 ){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");

			strAttrs.append("_t=\"").append(getT()).append("\" ");
			
			strAttrs.append("_d=\"").append(getD()).append("\" ");

			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// The trim drops the trailing space of the last attribute, leaving the start tag open
			// for '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();

			int cNum=v.size();
			int oNum=getObsoleteItemCount();

			// With no text content, the start tag is closed here only when there are children or
			// ObsoleteItems to write inside it.
			if( cNum>0 || oNum>0)
			{

				os_for_xml_generating.write('>');
				closed=true;

				for( int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);

					t.doSerialize(os_for_xml_generating);
				}


				for( int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);

					o.doSerialize(os_for_xml_generating);
				}
			}

			if( appendMetadata )
			{
				MetadataAttributes metadata = getMetadataAttributes();

				if( metadata!=null )
				{
					// Metadata alone is enough to turn the element into an open/close pair.
					if( !closed )
					{
						os_for_xml_generating.write('>');
						closed=true;
					}

					// The Metadata element is written inside this element, after all children and
					// ObsoleteItems.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
					
				}
			}

			// E.g. with no children, ObsoleteItems or metadata the output is
			// `<AdditionalUserInfoCollector Enable="1" ... _v="3"/>`.
			if( !closed )
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else 
				os_for_xml_generating.write("</AdditionalUserInfoCollector>".getBytes("UTF-8"));

			 
		}catch(IOException e){
			// An IOException from the stream is converted, keeping only its message.
			throw(new ValidationException(e.getMessage()));
		}
	}

}
