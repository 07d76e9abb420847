/*
 * Models an IPLResponse XML element in the rpc namespace. It holds an optional ResponseType
 * attribute as an Integer code from 0 to 3, plus four child groups in the inherited children map:
 * entitlements, fulfillment errors, at most one general error, and user input errors. During SAX
 * parsing, initByAttributes sets the attribute and placeSonObject routes each parsed child by its
 * runtime type to the matching add or set method; importFromElement does the same from a DOM
 * element. exportToElement and doSerialize write the object back and map the code to its name.
 * setReadonly freezes the object and every child in all four groups, after which the mutators
 * guarded by isReadonly throw java.lang.Error.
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

public class IPLResponse extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	
	public static final  Integer IPL_ENTITLEMENT = 0;
	public static final  Integer IPL_FULFILLMENTERROR = 1;
	public static final  Integer IPL_GENERALERROR = 2;
	public static final  Integer IPL_USERINPUTERROR = 3;	
	/**
	 * Null means no ResponseType attribute, which both export methods then omit. The four
	 * constants above are the only codes that have a name.
	 */
	private Integer responseType;
	
	public IPLResponse() {
		// Default namespace, which doSerialize writes as the NameSpace attribute when it is not
		// blank.
		nameSpace = "rpc" ;
		// child groups: IPLEntitlement, IPLFulfillmentError, IPLGeneralError (at most one), IPLUserInputError
		children.put(262255, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(262256, new ChildGroup(0, Integer.MAX_VALUE));
		// This group is limited to zero or one entries. That is why the general error has only get
		// and set accessors instead of the indexed ones the other three groups have.
		children.put(262257, new ChildGroup(0, 1));
		children.put(262258, new ChildGroup(0, Integer.MAX_VALUE));
		
	}

	public String getObjectTypeName() {
		return "IPLResponse" ;
	}

	public Integer getOptResponseType()
	{
		return responseType;
	}
		
	/**
	 * Turns the code into its name, e.g. 3 gives IPL_USERINPUTERROR. Null stays null, and a code
	 * outside 0 to 3 throws ValidationException, which then aborts exportToElement or doSerialize.
	 */
	public String getOptResponseTypeValue() throws ValidationException
	{
		if( responseType == null )
		{
			return null ;
		}
		String s = null ;
		switch( responseType)
		{
			case 0:
				s =  "IPL_ENTITLEMENT" ;
				break;
			case 1:
				s =  "IPL_FULFILLMENTERROR" ;
				break;
			case 2:
				s =  "IPL_GENERALERROR" ;
				break;
			case 3:
				s =  "IPL_USERINPUTERROR" ;
				break;			
			default:
				throw new ValidationException("IPLResponse/ResponseType: invalid attribute value:" + responseType + "!");
		}
		return s;
	}
	
	/**
	 * No range check: any Integer is stored and only rejected when it is converted to a name
	 * during export. The read-only guard throws an Error rather than an Exception.
	 */
	public void setOptResponseType( Integer   value)
	{
		if( this.isReadonly())
		{
			throw new  java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		responseType = value ;
	}	
	/**
	 * Matches the four names exactly and case-sensitively. Null clears the attribute rather than
	 * failing, and any other string throws ValidationException.
	 */
	public void setOptResponseTypeValue( String value) throws ValidationException
	{
		if( this.isReadonly())
		{
			throw new  java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null )
		{
			responseType = null ;
			return;
		}
		if( "IPL_ENTITLEMENT".equals(value)  )
		{
			responseType = this.IPL_ENTITLEMENT ;
		}else if( "IPL_FULFILLMENTERROR".equals(value)  )
		{
			responseType = this.IPL_FULFILLMENTERROR ;
		}else if( "IPL_GENERALERROR".equals(value)  )
		{
			responseType = this.IPL_GENERALERROR ;
		}else if( "IPL_USERINPUTERROR".equals(value)  )
		{
			responseType = this.IPL_USERINPUTERROR ;
		}else
		{
			throw new ValidationException("IPLResponse/ResponseType: invalid attribute value:" + value + "!");
		}
	}	
	
	
	public void addIPLEntitlement( IPLEntitlement value) 
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild( value);
	}	
	
	/**
	 * Inserts through the inherited addChild with an index. It is blocked on a read-only object
	 * like the plain add.
	 */
	public void addIPLEntitlement( int index, IPLEntitlement value) 
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,  value);
	}	

	/**
	 * Returns a new Vector built from the group on each call, so changes to it do not reach the
	 * response. The other list getters below work the same way.
	 */
	public Vector<IPLEntitlement> getIPLEntitlement()
	{
		Vector<IPLEntitlement> v = new  Vector<IPLEntitlement>();
		for( Transportable child : children.get(262255))
		{
			v.add((IPLEntitlement) child );
		}
		return v ;
	}	
	public int getIPLEntitlementCount()
	{
		ChildGroup childGroup  = children.get(262255);
		return  childGroup.size();
	}	
	public IPLEntitlement  getIPLEntitlement( int index)
	{
		ChildGroup  childGroup = children.get(262255);
		return (IPLEntitlement) childGroup.get(index);
	}	
	public void setIPLEntitlement( int index, IPLEntitlement value)
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}	
	public void removeIPLEntitlement( IPLEntitlement value)
	{
		removeChild(value);
	}
	
	public void addIPLFulfillmentError( IPLFulfillmentError value) 
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild( value);
	}	
	
	public void addIPLFulfillmentError( int index, IPLFulfillmentError value) 
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,  value);
	}	

	public Vector<IPLFulfillmentError> getIPLFulfillmentError()
	{
		Vector<IPLFulfillmentError> v = new  Vector<IPLFulfillmentError>();
		for( Transportable child : children.get(262256))
		{
			v.add((IPLFulfillmentError) child );
		}
		return v ;
	}	
	public int getIPLFulfillmentErrorCount()
	{
		ChildGroup childGroup  = children.get(262256);
		return  childGroup.size();
	}	
	public IPLFulfillmentError  getIPLFulfillmentError( int index)
	{
		ChildGroup  childGroup = children.get(262256);
		return (IPLFulfillmentError) childGroup.get(index);
	}	
	public void setIPLFulfillmentError( int index, IPLFulfillmentError value)
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}	
	public void removeIPLFulfillmentError( IPLFulfillmentError value)
	{
		removeChild(value);
	}
	
	
	/**
	 * Reads the first entry of the zero-to-one group, or returns null when the group is empty.
	 */
	public IPLGeneralError getOptIPLGeneralError()
	{
		ChildGroup childGroup  = children.get(262257);
		if(childGroup.size() > 0)
		{
			return (IPLGeneralError) childGroup.get(0); 
		}		
		return null;
	}	
	/**
	 * Passing null removes the current general error if there is one, and does nothing otherwise.
	 * A non-null value is handed to setChild without an index.
	 */
	public void setOptIPLGeneralError( IPLGeneralError  value)
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if( value == null)
		{
			IPLGeneralError obj =  getOptIPLGeneralError();
			if( obj != null )
			{
				this.removeChild(obj);
			}
		}else
		{		
			setChild( value);
		}
	}
	
	
	
	public void addIPLUserInputError( IPLUserInputError value) 
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild( value);
	}	
	
	public void addIPLUserInputError( int index, IPLUserInputError value) 
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,  value);
	}	

	public Vector<IPLUserInputError> getIPLUserInputError()
	{
		Vector<IPLUserInputError> v = new  Vector<IPLUserInputError>();
		for( Transportable child : children.get(262258))
		{
			v.add((IPLUserInputError) child );
		}
		return v ;
	}	
	public int getIPLUserInputErrorCount()
	{
		ChildGroup childGroup  = children.get(262258);
		return  childGroup.size();
	}	
	public IPLUserInputError  getIPLUserInputError( int index)
	{
		ChildGroup  childGroup = children.get(262258);
		return (IPLUserInputError) childGroup.get(index);
	}	
	public void setIPLUserInputError( int index, IPLUserInputError value)
	{
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}	
	public void removeIPLUserInputError( IPLUserInputError value)
	{
		removeChild(value);
	}	
	
	
	public int getObjectType() {
		return 262254 ;
	}

	public void validate() throws ValidationException {
		// nothing to validate
		return;
	}

	/**
	 * Receives each completed child during SAX parsing and tries the four types in turn. The first
	 * instanceof match is placed and the method returns; an object of any other type is dropped
	 * without error. A general error goes through setOptIPLGeneralError rather than an add method,
	 * matching its group limit of one. Exceptions are wrapped in SAXException, but the read-only
	 * java.lang.Error is not an Exception and escapes unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// place the son object with type IPLEntitlement
		if( sonObject instanceof IPLEntitlement ) {
			try {
				this.addIPLEntitlement((IPLEntitlement)sonObject );

			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return ;
		}
		// place the son object with type IPLFulfillmentError
		if( sonObject instanceof IPLFulfillmentError ) {
			try {
				this.addIPLFulfillmentError((IPLFulfillmentError)sonObject );

			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return ;
		}
		// place the son object with type IPLGeneralError
		if( sonObject instanceof IPLGeneralError ) {
			try {
				this.setOptIPLGeneralError((IPLGeneralError)sonObject );

			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return ;
		}
		// place the son object with type IPLUserInputError
		if( sonObject instanceof IPLUserInputError ) {
			try {
				this.addIPLUserInputError((IPLUserInputError)sonObject );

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
			// ResponseType is the only attribute read. When it is absent the current code is left
			// as it is, and an unknown name becomes a SAXException wrapping the
			// ValidationException.
			String value = attris.getValue( "ResponseType")  ;
			if( value != null )
			{
				this.setOptResponseTypeValue( value);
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
		// After the parent flag is set, every child in the three list groups, and the general
		// error if present, is frozen too, so the whole tree refuses later changes.
		super.setReadonly();
		int objCnt = getIPLEntitlementCount();
		for( int i=  0; i< objCnt; i++)
		{
			getIPLEntitlement(i).setReadonly();
		}
		objCnt = getIPLFulfillmentErrorCount();
		for( int i=  0; i< objCnt; i++)
		{
			getIPLFulfillmentError(i).setReadonly();
		}
		
		if( getOptIPLGeneralError() != null )
		{
			getOptIPLGeneralError().setReadonly();
		}
			
		objCnt = getIPLUserInputErrorCount();
		for( int i=  0; i< objCnt; i++)
		{
			getIPLUserInputError(i).setReadonly();
		}
		
	}
	public void checkIntegrity()  throws SAXException
	{
	
		return; // nothing todo by deep valdation
	}

	public void importFromElement( Element element) throws ValidationException
	{
		// Fails on any element not named exactly IPLResponse before any state is changed.
		if( ! "IPLResponse".equals(element.getNodeName()))
		{
			throw new ValidationException("IPLResponse: can't import element(" + element.getNodeName()+ ")!");			
		}
		
		//handle attributes
		//
		String value = XMLHelper.getAttribute( element, "ResponseType")  ;
		if( value != null)
		{
			this.setOptResponseTypeValue(value) ;
		}
		
		//handle son Elements
		//
		//Handle IPLEntitlement 
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IPLEntitlement");
		// Each child object imports its element first and is added only afterwards. A failing
		// import therefore leaves the children handled earlier already in place, with the
		// attribute already set.
		for( int i = 0; i < v.size(); i++) 
		{
			IPLEntitlement  iPLEntitlementObj = new IPLEntitlement();
			iPLEntitlementObj.importFromElement(v.get(i));
			this.addIPLEntitlement(iPLEntitlementObj);
		}
		
		//handle son Elements
		//
		//Handle IPLFulfillmentError 
		v = XMLHelper.getChildElementByName(element, "IPLFulfillmentError");
		for( int i = 0; i < v.size(); i++) 
		{
			IPLFulfillmentError  iPLFulfillmentErrorObj = new IPLFulfillmentError();
			iPLFulfillmentErrorObj.importFromElement(v.get(i));
			this.addIPLFulfillmentError(iPLFulfillmentErrorObj);
		}
		
		//handle son Elements
		//
				
				//Handle IPLGeneralError
				v = XMLHelper.getChildElementByName(element, "IPLGeneralError");
				// Only the first IPLGeneralError element is imported, and any further ones are
				// skipped without error, in line with the group limit of one.
				if( v.size() > 0) {
					
						IPLGeneralError  iPLGeneralErrorObj = new IPLGeneralError();
						iPLGeneralErrorObj.importFromElement(v.get(0));
						this.setOptIPLGeneralError(iPLGeneralErrorObj);
				}
				
		//handle son Elements
		//
		//Handle IPLUserInputError 
		v = XMLHelper.getChildElementByName(element, "IPLUserInputError");
		for( int i = 0; i < v.size(); i++) 
		{
			IPLUserInputError  iPLUserInputErrorObj = new IPLUserInputError();
			iPLUserInputErrorObj.importFromElement(v.get(i));
			this.addIPLUserInputError(iPLUserInputErrorObj);
		}
		
		
		
					
		return;
	}
	
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();// validate the object first
		
		
		Element element = doc.createElement("IPLResponse");
		 
		 
		//handle attributes
		//
		
		if( this.responseType != null  )
		{
			element.setAttribute("ResponseType", this.getOptResponseTypeValue() ) ;
		}
		
		//handle son Elements
		//
		Vector<?>  v = this.getChildren() ;
		// The order of the inherited children list decides the order of the exported sub-elements.
		// Each child builds its own element.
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
			
			StringBuffer strAttrs = new StringBuffer("<IPLResponse ");
			// Each attribute pair is followed by a space that the trim below removes from the end,
			// so > or /> follows the last quote directly.
			if( this.responseType != null  )
			{
				strAttrs.append("ResponseType=\"").append( this.getOptResponseTypeValue()).append("\" "); 			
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
			// The start tag is closed with > and each child writes itself to the same stream only
			// when some child exists. For example, code 2 with one general error gives
			// <IPLResponse ResponseType="IPL_GENERALERROR" NameSpace="rpc">, then the child's
			// text, then </IPLResponse>.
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
				// Without children the still-open tag ends as an empty element, e.g. <IPLResponse
				// NameSpace="rpc"/> when no code is set.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else
			{
				os_for_xml_generating.write("</IPLResponse>".getBytes("UTF-8"));
			}
		}catch( IOException e)
		{
			// The I/O error is reduced to its message, and bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
		
		return ;		
	}
	
}
