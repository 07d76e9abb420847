/*
 * Models an IPLRequest XML element in the rpc namespace. It holds an optional InfoRequired
 * attribute as an Integer code from 0 to 3, plus any number of IPLSerialNumber children kept in
 * one group of the inherited children map. During SAX parsing, initByAttributes sets the attribute
 * and placeSonObject adds each parsed child; importFromElement fills the object from a DOM element
 * instead. exportToElement writes it back as a DOM element and doSerialize as UTF-8 text, and both
 * map the code back to its name. Once setReadonly has run, each mutator that checks isReadonly
 * throws java.lang.Error, and the flag is passed down to the children.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class IPLRequest extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept as a code rather than a string. Null means the attribute is absent, and both export
	 * forms then leave it out.
	 */
	private Integer infoRequired ;
	public static final  Integer NO_INFO_REQUIRED  = 0 ;
	public static final  Integer COMPANY_INFO_REQUIRED = 1;
	public static final  Integer TECHNICAL_CONTACT_INFO_REQUIRED = 2;
	public static final  Integer BOTH_INFO_REQUIRED = 3;
	
	/**
	 * Sets up the single child group with a lower bound of zero, so a request may hold no serial
	 * numbers at all.
	 */
	public IPLRequest() {
		// Default namespace, which doSerialize writes as the NameSpace attribute as long as it is
		// not blank.
		nameSpace = "rpc" ;		
		// child group for IPLSerialNumber objects
		children.put(262272 ,	new ChildGroup(0, Integer.MAX_VALUE));
		
	}

	public String getObjectTypeName() {
		return "IPLRequest" ;
	}

	public Integer getOptInfoRequired()
	{
		return infoRequired ;
	}
		
	/**
	 * Maps the code to its attribute name, e.g. 2 gives TECHNICAL_CONTACT_INFO_REQUIRED. Null
	 * yields null, and a code outside 0 to 3 throws ValidationException, which also makes both
	 * export methods fail.
	 */
	public String getOptInfoRequiredValue() throws ValidationException
	{
		if(infoRequired == null )
		{
			return null ;
		}
		String s = null ;
		switch(  infoRequired )
		{
			case 0:
				s =  "NO_INFO_REQUIRED"  ;
				break;
			case 1:
				s =  "COMPANY_INFO_REQUIRED" ;
				break;
			case 2:
				s =  "TECHNICAL_CONTACT_INFO_REQUIRED" ;
				break;
			case 3:
				s =  "BOTH_INFO_REQUIRED" ;
				break;
			default:
				throw new ValidationException("IPLRequest/InfoRequired: invalid attribute value:" + infoRequired + "!");
		}
		return s;
	}
	
	/**
	 * No range check here, so a code such as 7 is stored and only rejected later when
	 * getOptInfoRequiredValue converts it. The read-only guard throws java.lang.Error, which
	 * callers that catch Exception do not intercept.
	 */
	public void setOptInfoRequired( Integer  value)
	{
		if( this.isReadonly())
		{
			throw new  java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		infoRequired = value ;
	}
	
	/**
	 * Inverse of getOptInfoRequiredValue. The match is exact and case-sensitive, so
	 * company_info_required is rejected, while null clears the attribute instead of failing.
	 */
	public void setOptInfoRequiredValue( String value) throws ValidationException
	{
		if( this.isReadonly())
		{
			throw new  java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null )
		{
			infoRequired = null ;
			return;
		}
		if( "NO_INFO_REQUIRED" .equals(value))
		{
			infoRequired = this.NO_INFO_REQUIRED ;
		}else if( "COMPANY_INFO_REQUIRED" .equals(value))
		{
			infoRequired = this.COMPANY_INFO_REQUIRED ;
		}else if( "TECHNICAL_CONTACT_INFO_REQUIRED" .equals(value))
		{
			infoRequired = this.TECHNICAL_CONTACT_INFO_REQUIRED ;
		}else if( "BOTH_INFO_REQUIRED" .equals(value))
		{
			infoRequired = this.BOTH_INFO_REQUIRED ;
		}else
		{
			throw new ValidationException("IPLRequest/InfoRequired: invalid attribute value:" + value + "!");
		}
	}	
	public void addIPLSerialNumber( IPLSerialNumber value) 
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild( value);
	}	
	
	public void addIPLSerialNumber( int index, IPLSerialNumber value) 
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,  value);
	}	

	/**
	 * Builds a fresh Vector from the group on every call, so changing the returned list leaves the
	 * object's children unchanged.
	 */
	public Vector<IPLSerialNumber> getIPLSerialNumber()
	{
		Vector<IPLSerialNumber> v = new  Vector<IPLSerialNumber>();
		for( Transportable child : children.get(262272))
		{
			v.add((IPLSerialNumber) child );
		}
		return v ;
	}	
	public int getIPLSerialNumberCount()
	{
		ChildGroup childGroup  = children.get(262272);
		return  childGroup.size();
	}	
	public IPLSerialNumber  getIPLSerialNumber( int index)
	{
		ChildGroup  childGroup = children.get(262272);
		return (IPLSerialNumber) childGroup.get(index);
	}	
	public void setIPLSerialNumber( int index, IPLSerialNumber value)
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}	
	public void removeIPLSerialNumber( IPLSerialNumber value)
	{
		removeChild(value);
	}
	
	public int getObjectType() {
		return 262271 ;
	}

	public void validate() throws ValidationException {
		// nothing to validate
		return;
	}

	/**
	 * Called during SAX parsing with each finished child object. Only IPLSerialNumber is placed,
	 * and any other type is ignored without error. Exceptions are wrapped in SAXException, but the
	 * read-only java.lang.Error is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// place the son object with type IPLSerialNumber
		if( sonObject instanceof IPLSerialNumber ) {
			try {
				this.addIPLSerialNumber((IPLSerialNumber)sonObject );

			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return ;
		}
	}
	
	/* ***************************************************************************************
	 * * in case we have CDATA for current element 		                    
	 * *            
	 * *****************************************************************************************/
	public void putTextContent(String tContent) throws SAXException {
	
		// No need any default action 
	

	}
	
	//reads the element's attributes
	public void initByAttributes( Attributes attris) throws SAXException {
		
		try {
			// InfoRequired is the only attribute read. When it is absent the current code is kept,
			// and an unknown name surfaces as a SAXException wrapping the ValidationException.
			String value = attris.getValue( "InfoRequired")  ;
			if( value != null )
			{
				this.setOptInfoRequiredValue( value);
			}
			
			
		}catch (RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
		
		return;
	}
	
	public void setReadonly()
	{
		// The parent flag is set first, then each serial number child is frozen as well, so the
		// whole subtree rejects later changes.
		super.setReadonly();
		int objCnt = getIPLSerialNumberCount();
		for( int i=  0; i< objCnt; i++)
		{
			getIPLSerialNumber(i).setReadonly();
		}
		
	}
	public void checkIntegrity()  throws SAXException
	{
	
		return; // nothing todo by deep valdation
	}

	public void importFromElement( Element element) throws ValidationException
	{
		
		// Refuses any element whose node name is not exactly IPLRequest before the object is
		// touched.
		if( ! "IPLRequest" .equals(element.getNodeName()))
		{
			throw new ValidationException("IPLRequest: can't import element(" + element.getNodeName()+ ")!");			
		}
		
		//handle attributes
		//
		String value = XMLHelper.getAttribute( element, "InfoRequired")  ;
		if( value != null)
		{
			this.setOptInfoRequiredValue(value) ;
		}
		
		//handle son Elements
		//
		//Handle IPLSerialNumber 
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IPLSerialNumber");
		// Each matching child element becomes a new IPLSerialNumber that imports itself before
		// being added. If one import fails, the children handled before it remain added.
		for( int i = 0; i < v.size(); i++) 
		{
			IPLSerialNumber  iPLSerialNumberObj = new IPLSerialNumber();
			iPLSerialNumberObj.importFromElement(v.get(i));
			this.addIPLSerialNumber(iPLSerialNumberObj);
		}
		
		
		return;
	}
	
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();// validate the object first
		
		
		Element element = doc.createElement("IPLRequest");
		 
		 
		//handle attributes
		//
		
		if( this.infoRequired != null  )
		{
			element.setAttribute("InfoRequired", this.getOptInfoRequiredValue() ) ;
		}
		
		//handle son Elements
		//
		Vector<?>  v = this.getChildren() ;
		// Children come from the inherited getChildren in that list's order, and each one builds
		// its own subtree, which is appended here.
		for( int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild( t.exportToElement(doc));
		}
		return element;
	}
	
	
	public void doSerialize( OutputStream os_for_xml_generating)  throws ValidationException  
	{
	
		try
		{
			this.validate();   // validate the object first
			
			 // head 
			 //
			
			StringBuffer strAttrs = new StringBuffer("<IPLRequest ");
			// Each attribute pair is followed by a space, and the trim before writing drops the
			// last one, so the tag text ends right after the last quote.
			if( this.infoRequired != null  )
			{
				strAttrs.append("InfoRequired=\"").append( this.getOptInfoRequiredValue()).append("\" "); 			
			}			
			if( nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" ");
			}
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
			
			
			//inner objects
			//
			boolean closed = false ;
			Vector<?>  v = this.getChildren() ;
			int cNum = v.size();
			// The start tag is closed with > only when at least one child exists; otherwise it
			// stays open so that /> can finish it as an empty element.
			if(0 < cNum ) 
			{
				//still have child elements, calling all of their doSerialize to generate the contents
				os_for_xml_generating.write((byte)62);  //  > is the end of the begin squence
				closed = true ;
				for( int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
					
				}
			}
			
			//closing XML label
			//
			if( !closed )
			{
				// With code 1, the default namespace and no children, the output is <IPLRequest
				// InfoRequired="COMPANY_INFO_REQUIRED" NameSpace="rpc"/>.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else
			{
				os_for_xml_generating.write("</IPLRequest>".getBytes("UTF-8"));
			}
		}catch( IOException e)
		{
			// Only the message of the I/O failure is kept, and bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
		
		return ;		
	}

}
