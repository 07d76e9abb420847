/*
 * Holds one required yes/no flag, Enable, for a configuration entry and converts it to and from
 * XML. The flag can be set directly, read from SAX attributes in initByAttributes, or read from a
 * DOM element in importFromElement. Both readers map only the text "1" to true. exportToElement
 * and doSerialize run validate first and then write the flag back as "1" or "0".
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

public class DhcpCheckProfileSn extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	public DhcpCheckProfileSn(){
		super.nameSpace="enforcer";
	}

	
	@Override
	public String getObjectTypeName()
	{
		return "DhcpCheckProfileSn";
	}
	

	/**
	 * Stays null until it is set or imported, and validate rejects null, so an unset flag cannot
	 * be exported.
	 */
	private  Boolean enable;
	public  Boolean getEnable(){
		return enable;
	}
	
	/**
	 * Null is accepted here, and the object will then fail validate at the next export.
	 */
	public  void setEnable(Boolean value){
		if(super.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enable=value;
	}
	
	@Override
	public int getObjectType()
	{
		// Matches the key DhcpAuthSection registers for this child kind, 393275.
		return 393275;
	}

	@Override
	public void validate()
	throws com.ralrora.scm.common.configobject.ValidationException
	{
		if( enable==null )
			throw new ValidationException("DhcpCheckProfileSn/Enable: attribute is required!");
	}


	@Override
	public void placeSonObject( AbstractSchema sonObject )
	throws org.xml.sax.SAXException
	{
	}


	@Override
	public void putTextContent( String tContent )
	throws org.xml.sax.SAXException
	{
	}


	@Override
	public void initByAttributes( org.xml.sax.Attributes attris )
	throws org.xml.sax.SAXException
	{
		try
		{
			String value=attris.getValue("Enable");
			if(value==null)
				throw new ValidationException("DhcpCheckProfileSn/Enable: attribute is required!");
			// Any value other than exactly "1" becomes false; Enable="true" yields false, and so
			// does Enable="".
			this.enable="1".equals(value);
		}
		catch( RuntimeException e )
		{
			throw new org.xml.sax.SAXException( e );
		}
		catch( Exception e )
		{
			throw new org.xml.sax.SAXException( e );
		}
		
	}
	
	
	@Override
	public void setReadonly()
	{
		super.setReadonly();
	}
	

	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}


	@Override
	public void importFromElement( org.w3c.dom.Element element )
	throws ValidationException
	{
		// check the node name of the entry element!
		if( !"DhcpCheckProfileSn".equals( element.getNodeName() ) )
			throw new ValidationException("DhcpCheckProfileSn: can't import element("+element.getNodeName()+")!");


		// Applies the same rule as the SAX path: a missing attribute fails, and only "1" becomes
		// true.
		String value=com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"Enable");
		if(value==null)
			throw new ValidationException("DhcpCheckProfileSn/Enable: attribute is required!");	
		this.enable="1".equals(value);
	}


	@Override
	public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc )
	throws ValidationException
	{
		validate();
		org.w3c.dom.Element element = doc.createElement( "DhcpCheckProfileSn" );
		// After validate, enable is non-null, so Enable is always written, as "1" for true and "0"
		// for false.
		if(this.enable!=null)
			element.setAttribute( "Enable", (this.enable.booleanValue())?"1":"0" );
		java.util.Vector<?> childList=getChildren();
		for(int i=0;i<childList.size();i++)
		{
			Transportable child=(Transportable)childList.get(i);
			element.appendChild( child.exportToElement(doc) );
		}
		return element;
	}

	@Override
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try{
			validate();
	
			StringBuffer strAttrs=new StringBuffer("<DhcpCheckProfileSn ");
			boolean closed=false;
	
	if(this.enable!=null){
		strAttrs.append("Enable=").append(((this.enable.booleanValue())?"\"1\" ":"\"0\" ") );
	}
	
	
	if(this.nameSpace!=null&&this.nameSpace.trim().length()>0){
		strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	}
			// With enable true and the default namespace this writes <DhcpCheckProfileSn
			// Enable="1" NameSpace="enforcer" and then /> when getChildren is empty.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// export the child elements if it have!
			java.util.Vector<?> childList=getChildren();
			int childCount=childList.size();
			if(childCount>0)
			{
	
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<childList.size();i++)
				{
					Transportable child=(Transportable)childList.get(i);
					child.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			else os_for_xml_generating.write("</DhcpCheckProfileSn>".getBytes("UTF-8"));
		}catch(java.io.IOException ee){
			throw new ValidationException(ee.getMessage());
		}
	}

}
