/*
 * Models a configuration element whose only content is an ordered group of DhcpServer children; it
 * has no attributes, properties or text. Children come in from a SAX parse through placeSonObject,
 * from a DOM element through importFromElement, or from direct add calls. All of them end up in
 * the group registered in the constructor under SON_DHCPSERVER. Output goes either to a DOM
 * element through exportToElement or as UTF-8 XML text through doSerialize, and both let each
 * child render itself in getChildren order. After setReadonly, the add and set mutators throw, and
 * the flag is also passed to every DhcpServer held at that moment.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class NormalDhcp extends AbstractSchema
{

	private static final long serialVersionUID = 1L;

    public NormalDhcp()
    {
		this.nameSpace = "enforcer";
		// Registers the group under the same key that every DhcpServer getter below looks up, so
		// the count and index accessors depend on this entry being present.
		this.children.put(NormalDhcp.SON_DHCPSERVER, new ChildGroup(0,Integer.MAX_VALUE));
    }

	/**
	 * unique id must small then Integer.MAX_VALUE
	 */
	public int getObjectType()
	{
		return 393283;
	}
	/**
	 * A string presental for this object Type.
	 */
	public String getObjectTypeName()
	{
		return "NormalDhcp";
	}

	//--------------------------------------------fixed sons process- begin
	private static final Integer SON_DHCPSERVER = Integer.valueOf(393285);

	//////////////////////////////////////////fixed sons list:
	public void addDhcpServer(DhcpServer value) 
	{
		// A readonly object rejects changes by throwing an Error rather than a checked exception,
		// so callers are not forced by the compiler to handle it.
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addDhcpServer(int index, DhcpServer value) 
	{
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index,value);
	}
	public Vector<DhcpServer> getDhcpServer()
	{
		// Builds a fresh Vector on each call, so adding to or removing from the returned list
		// leaves this object's group unchanged; the DhcpServer instances inside it are the same
		// objects.
		Vector<DhcpServer> v = new Vector<DhcpServer>();
		ChildGroup childGroup = this.children.get(SON_DHCPSERVER);
		// The cast fails with ClassCastException if the group ever holds something other than a
		// DhcpServer.
		for( Transportable child : childGroup )
			v.add((DhcpServer)child);
		return v;
	}
	public int getDhcpServerCount()
	{
		ChildGroup childGroup = this.children.get(SON_DHCPSERVER);
		return childGroup.size();
	}
	public DhcpServer getDhcpServer(int index)
	{
		ChildGroup childGroup = this.children.get(SON_DHCPSERVER);
		return (DhcpServer)childGroup.get(index);
	}
	public void setDhcpServer(int index,DhcpServer value)
	{
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index,value);
	}
	public void removeDhcpServer(DhcpServer value)
	{
		this.removeChild(value);
	}

	//--------------------------------------------fixed sons process- end

	public void validate() throws ValidationException
	{
		// no attribute in this object
		// no property in this object
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only DhcpServer sons are kept; a son of any other type falls through and is dropped
		// without an error.
		if( sonObject instanceof DhcpServer )
		{
			try
			{
				// Runtime and checked failures from the add are wrapped in SAXException for the
				// parser. The readonly Error is not an Exception, so it passes through unwrapped.
				this.addDhcpServer((DhcpServer)sonObject);
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		// let invalid sons be transparent.
	}
 
	public void putTextContent(String tContent) throws SAXException
	{
		// no text content in this schema.
	}
	public void initByAttributes(Attributes attris) throws SAXException
	{
	}
	/**
	 * Marks this object first and then each DhcpServer present now; later adds are already blocked
	 * because this object is readonly.
	 */
	public void setReadonly()
	{
		super.setReadonly();

		// set readonly for sons
			int objCnt = this.getDhcpServerCount();
			for(int i=0; i<objCnt; i++)
				this.getDhcpServer(i).setReadonly();
	}	
	public void checkIntegrity() throws SAXException
	{
		// NOTE: no check for the integrity of this object here.
	}
    public void importFromElement(Element element) throws ValidationException
    {
        // Rejects any element whose tag is not exactly NormalDhcp before anything is added.
        if( !"NormalDhcp".equals(element.getNodeName()) )
        {
            throw new ValidationException( "NormalDhcp: can't import element("+element.getNodeName()+")!" );
        }
        ArrayList v;
        // DhcpServer
        v = XMLHelper.getChildElementByName( element, "DhcpServer" ); 
        for(int i=0; i< v.size(); i++)
        {
        	// Each matching element becomes a new DhcpServer that imports itself before it is
        	// appended, in document order. If one import throws, the servers added before it
        	// remain.
        	DhcpServer dhcpServerObj = new DhcpServer();
        	dhcpServerObj.importFromElement((Element)v.get(i));
			this.addDhcpServer(dhcpServerObj);
        }
    }
	public Element exportToElement(Document doc)
		throws ValidationException 
	{
		// validate is empty for this class, so the call never stops the export here.
		this.validate();
		Element element = doc.createElement("NormalDhcp");
		// export sub element
		Vector v = this.getChildren();
		for(int i=0; i<v.size(); i++ )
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
			this.validate();
			StringBuffer strAttrs = new StringBuffer( "<NormalDhcp " );
			// no attribute in this object
			
    		if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// trim removes that trailing space so the tag can be closed directly with '/>' or '>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// With no children the output is <NormalDhcp NameSpace="enforcer"/>; with children it
			// is '>' followed by each child's own XML and then </NormalDhcp>.
			if( cNum > 0 )
			{
				// '>'
				os_for_xml_generating.write((byte)(0x3e));
				closed = true;
				// no text content in this object
				for(int i=0;i<v.size();i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if( !closed )
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8") );
			}
			else
			{
				os_for_xml_generating.write("</NormalDhcp>".getBytes("UTF-8") );
			}
		}
		catch(IOException e)
		{
			// Only the IOException message is carried over; the original exception is not attached
			// as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
