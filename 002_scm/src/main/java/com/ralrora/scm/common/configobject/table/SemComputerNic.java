/*
 * Holds one record made of a required string id, two byte arrays carried as hex text, an optional
 * string and two optional integers, and moves it between XML and memory. Values come in through
 * initByAttributes from SAX attributes or importFromElement from a DOM element, and both require
 * ComputerId and parse the hex and decimal text. Values go out through exportToElement as a DOM
 * element or doSerialize as UTF-8 text, and both call validate first and write only non-null
 * fields. After setReadonly, every setter throws, and the byte-array accessors copy on the way in
 * and out so callers never share the stored arrays.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SemComputerNic extends AbstractSchema {
	private static final long serialVersionUID = 1L;

    /**
     * The only field validate requires; it stays null until a setter or one of the import paths
     * assigns it.
     */
    private  String computerId;
    /**
     * Stored as raw bytes and written as hex text; null means absent, and the attribute is then
     * left out of both export paths.
     */
    private  byte[] ipAddr;
    private  String macAddr;
    private  byte[] gateway;
    /**
     * Null means absent; the getters then report 0, so callers cannot tell an absent value from an
     * explicit 0.
     */
    private  Integer subnetMask;
    private  Integer nicNumber;

	/**
	 * The namespace set here is written as the NameSpace attribute by doSerialize but not by
	 * exportToElement.
	 */
	public SemComputerNic (){
		this.nameSpace = "table";
	}
	
	public String getObjectTypeName() {
		return "SemComputerNic";
	}

    public String getComputerId(){
    	return computerId;
    }
    
    public void setComputerId(String value){
    	if (isReadonly()){
    		// This throws an Error, not an Exception, so callers using catch(Exception) will not
    		// stop it.
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
		this.computerId = value;
	}
    public byte[] getOptIpAddr(){
    	if (ipAddr == null){
			return Utility.fromHexString("");
    	}
		// Returns a copy, so changing the returned array leaves the stored value unchanged.
		return Arrays.copyOf( ipAddr,  ipAddr.length);
    }
    public void setOptIpAddr(byte[] value){
    	if (isReadonly()){
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}else if (value == null){
    		this.ipAddr = null;
    	}else{
	    	this.ipAddr = Arrays.copyOf( value, value.length);
    	}
	}
    public String getOptMacAddr(){
    	if (macAddr == null){
    		return "";
    	}
		return macAddr;
    }
    public void setOptMacAddr(String value){
    	if (isReadonly()){
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
		this.macAddr = value;
	}
    public byte[] getOptGateway(){
    	if (gateway == null){
			return Utility.fromHexString("");
    	}
		return Arrays.copyOf( gateway,  gateway.length);
    }
    public void setOptGateway(byte[] value){
    	if (isReadonly()){
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}else if (value == null){
    		this.gateway = null;
    	}else{
	    	this.gateway = Arrays.copyOf( value, value.length);
    	}
	}
    public Integer getOptSubnetMask(){
    	if (subnetMask == null){
    		return 0;
    	}
		return subnetMask;
    }
    public void setOptSubnetMask(Integer value){
    	if (isReadonly()){
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
		this.subnetMask = value;
	}
    public Integer getOptNicNumber(){
    	if (nicNumber == null){
    		return 0;
    	}
		return nicNumber;
    }
    public void setOptNicNumber(Integer value){
    	if (isReadonly()){
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
		this.nicNumber = value;
	}

    public int getObjectType(){
    	return 196616;
	}

    /**
     * Checks only ComputerId. Both export paths call this first, so an object without an id can
     * never be written.
     */
    public void validate() throws ValidationException
	{
    	if ( computerId == null )
    		throw new ValidationException("SemComputerNic/ComputerId: attribute is required!");
	}
    /**
     * Does nothing, so any child elements met during SAX parsing are dropped for this type.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	}
	public void putTextContent(String tContent) throws SAXException{
	}
	/**
	 * Reads the attributes in a fixed order and stops at the first failure; fields assigned before
	 * that point keep their new values. For example, SubnetMask="24" becomes Integer 24, while
	 * SubnetMask="x" makes Integer.valueOf throw, which becomes a ValidationException and then a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			String value;
			{
				value = attris.getValue("ComputerId");
				if ( value == null )
					throw new ValidationException("SemComputerNic/ComputerId: attribute is required!");
				this.computerId = value;
			}
			
			{
				value = attris.getValue("IpAddr");
				if ( value != null )
				{
					try{
						this.ipAddr = Utility.fromHexString( value );
					}catch(RuntimeException e){
						// Both catch branches produce the same message, which includes the
						// rejected text and the cause's message.
						throw new ValidationException("SemComputerNic/IpAddr: invalid attribute value:" + value + "! " + e.getMessage());
					}catch(Exception e){
						throw new ValidationException("SemComputerNic/IpAddr: invalid attribute value:" + value + "! " + e.getMessage());
					}					
				}
			}
			
			{
				value = attris.getValue("MacAddr");
				if ( value != null )
				{
					this.macAddr = value;
				}
			}
			
			{
				value = attris.getValue("Gateway");
				if ( value != null )
				{
					try{
						this.gateway = Utility.fromHexString( value );
					}catch(RuntimeException e){
						throw new ValidationException("SemComputerNic/Gateway: invalid attribute value:" + value + "! " + e.getMessage());
					}catch(Exception e){
						throw new ValidationException("SemComputerNic/Gateway: invalid attribute value:" + value + "! " + e.getMessage());
					}
				}
			}
			
			{
				value = attris.getValue("SubnetMask");
				if ( value != null )
				{
					try{
						this.subnetMask = Integer.valueOf( value );
					}catch(RuntimeException e){
						throw new ValidationException("SemComputerNic/SubnetMask: invalid attribute value:" + value + "! " + e.getMessage());
					}catch(Exception e){
						throw new ValidationException("SemComputerNic/SubnetMask: invalid attribute value:" + value + "! " + e.getMessage());
					}					
				}
			}
			
			{
				value = attris.getValue("NicNumber");
				if ( value != null )
				{
					try{
						this.nicNumber = Integer.valueOf( value );
					}catch(RuntimeException e){
						throw new ValidationException("SemComputerNic/NicNumber: invalid attribute value:" + value + "! " + e.getMessage());
					}catch(Exception e){
						throw new ValidationException("SemComputerNic/NicNumber: invalid attribute value:" + value + "! " + e.getMessage());
					}					
				}
			}
			
		}catch(RuntimeException e){
			throw new org.xml.sax.SAXException( e );
		}catch(Exception e){
			throw new org.xml.sax.SAXException( e );
		}
	}
	public void setReadonly(){
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException{
	}
	
    /**
     * Rejects any element whose node name differs. Attributes missing from the element leave the
     * matching fields at their earlier values rather than resetting them.
     */
    public void importFromElement(Element element) throws ValidationException{
		if (!"SemComputerNic".equals(element.getNodeName() )){
			throw new ValidationException("SemComputerNic: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		{
			value = XMLHelper.getAttribute( element, "ComputerId");
			if ( value == null )
					throw new ValidationException("SemComputerNic/ComputerId: attribute is required!");
			this.computerId = value;
			
		}
		{
			value = XMLHelper.getAttribute( element, "IpAddr");
			if ( value != null )
			{
				try{
					this.ipAddr = Utility.fromHexString( value );
				}catch(Exception e){
					throw new ValidationException("SemComputerNic/IpAddr: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
		}
		{
			value = XMLHelper.getAttribute( element, "MacAddr");
			if ( value != null )
			{
				this.macAddr = value;
			}
		}
		{
			value = XMLHelper.getAttribute( element, "Gateway");
			if ( value != null )
			{
				try{
					this.gateway = Utility.fromHexString( value );
				}catch(Exception e){
					throw new ValidationException("SemComputerNic/Gateway: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
		}
		{
			value = XMLHelper.getAttribute( element, "SubnetMask");
			if ( value != null )
			{
				try{
					this.subnetMask = Integer.valueOf( value );
				}catch(Exception e){
					throw new ValidationException("SemComputerNic/SubnetMask: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
		}
		{
			value = XMLHelper.getAttribute( element, "NicNumber");
			if ( value != null )
			{
				try{
					this.nicNumber = Integer.valueOf( value );
				}catch(Exception e){
					throw new ValidationException("SemComputerNic/NicNumber: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
		}
	}
    
	/**
	 * Calls validate before creating anything, so a missing id leaves the document untouched.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("SemComputerNic");
		if ( computerId != null ) element.setAttribute ("ComputerId",computerId);
		if ( ipAddr != null ) element.setAttribute ("IpAddr",Utility.toHexString( ipAddr));
		if ( macAddr != null ) element.setAttribute ("MacAddr",macAddr);
		if ( gateway != null ) element.setAttribute ("Gateway",Utility.toHexString( gateway));
		if ( subnetMask != null ) element.setAttribute ("SubnetMask",subnetMask.toString());
		if ( nicNumber != null ) element.setAttribute ("NicNumber",nicNumber.toString());
		Vector<?> v = this.getChildren();
		for (int i =0;i<v.size();i++)
		{
			// Each child must implement Transportable, or the cast throws ClassCastException.
			// Children are exported recursively in the vector's order.
			Transportable t = (Transportable)v.get(i);
			element .appendChild( t.exportToElement(doc) );
		}
		return element;
	}
	
	/**
	 * Builds the opening tag in a buffer. The string fields are passed through checkXMLContent,
	 * while the hex, integer and namespace text is appended as it is.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<SemComputerNic ");
			if (this.computerId != null) {strAttrs.append("ComputerId=\"").append( AbstractSchema.checkXMLContent(this.computerId) ).append("\" ");}
			if (this.ipAddr != null) {strAttrs.append("IpAddr=\"").append( Utility.toHexString( this.ipAddr) ).append("\" ");}
			if (this.macAddr != null) {strAttrs.append("MacAddr=\"").append( AbstractSchema.checkXMLContent(this.macAddr) ).append("\" ");}
			if (this.gateway != null) {strAttrs.append("Gateway=\"").append( Utility.toHexString( this.gateway) ).append("\" ");}
			if (this.subnetMask != null) {strAttrs.append("SubnetMask=\"").append(this.subnetMask.toString() ).append("\" ");}
			if (this.nicNumber != null) {strAttrs.append("NicNumber=\"").append(this.nicNumber.toString() ).append("\" ");}
			if (nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The trim removes the space left after the last attribute. For example,
			// `<SemComputerNic ComputerId="a" ` becomes `<SemComputerNic ComputerId="a"`, so the
			// closing "/>" or ">" follows directly.
			os_for_xml_generating.write ( strAttrs.toString().trim().getBytes("UTF-8") );
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the tag is closed with '>', each child serializes itself in order,
			// and an end tag follows. With no children, the tag closes itself with "/>".
			if ( cNum > 0)
			{
				os_for_xml_generating.write( '>' );
				closed = true;
				for (int i =0;i<v.size();i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
			}
			if (!closed){
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}else{
				os_for_xml_generating.write( "</SemComputerNic>".getBytes("UTF-8") );
			}
		}catch(IOException e){
			throw new ValidationException( e.getMessage() );
		}
	}
	
}
