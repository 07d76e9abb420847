/*
 * Holds one general error in the rpc namespace: an optional ErrorCode string and an integer Reason
 * that travels as one of ten fixed names. It is filled from SAX Attributes by initByAttributes or
 * from a DOM element by importFromElement, and written out as a DOM element by exportToElement or
 * as UTF-8 bytes by doSerialize. getOptReasonValue and setOptReasonValue convert the Reason
 * between integer and name on each of these paths. Once setReadonly has run, the setters throw an
 * Error.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IPLGeneralError extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	public static final Integer INTERNAL_ERROR = 0;
	/**
	 	unable to connect to the server
     */
	public static final Integer SERVER_COMMUNICATION_FAILURE = 1;
	/**
	 	unable to connect to the proxy
     */
	public static final Integer SERVER_CONNECTION_FAILURE = 2;
	/**
	 	server thinks the request is invalid
     */
	public static final Integer SERVER_DECLARED_REQUEST_INVALID = 3;
	/**
	 	server thinks its data/code may have been tampered with
     */
	public static final Integer SERVER_DETECTED_TAMPERING = 4;
	/**
	 	server response is invalid
     */
	public static final Integer SERVER_RESPONSE_INVALID = 5;
	/**
	 	all requests have been progressive throttled
     */
	public static final Integer TOO_MANY_REQUESTS_FROM_IP = 6;
	/**
	 	this requests violates the IP trade compliance policy
     */
	public static final Integer TRADE_COMPLIANCE_IP_CHECK_FAILED = 7;
	/**
	 	client did not make a valid request
     */
	public static final Integer INVALID_REQUEST = 8;
	/**
	 * Reason code 9; the constants 0..9 must agree with the case labels in getOptReasonValue and
	 * the names in setOptReasonValue.
	 */
	public static final Integer UNKNOWN = 9;	
    private String errorCode;
    private Integer reason;
	/**
	 * Only sets the namespace that doSerialize writes; unlike IPLFulfillmentError, no child group
	 * is registered.
	 */
	public IPLGeneralError()
	{
		nameSpace = "rpc";
	}
	public String getObjectTypeName(){return "IPLGeneralError";} 
		
	public String getOptErrorCode(){return errorCode;  }
	public void setOptErrorCode(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		errorCode = value;
	}
	
	public Integer getOptReason(){return reason;}
	/**
	 * Returns the name for the stored code, e.g. 6 gives "TOO_MANY_REQUESTS_FROM_IP"; null gives
	 * null, and a code outside 0..9, which setOptReason does not reject, throws
	 * ValidationException here and so in both exports.
	 */
	public String getOptReasonValue() throws ValidationException{
		if ( reason == null )
		{
			return null;
		}
		String s = null;
		switch(reason)
		{
			case 0:
				s="INTERNAL_ERROR";
				break;
			case 1:
				s="SERVER_COMMUNICATION_FAILURE";
				break;
			case 2:
				s="SERVER_CONNECTION_FAILURE";
				break;
			case 3:
				s="SERVER_DECLARED_REQUEST_INVALID";
				break;
			case 4:
				s="SERVER_DETECTED_TAMPERING";
				break;
			case 5:
				s="SERVER_RESPONSE_INVALID";
				break;
			case 6:
				s="TOO_MANY_REQUESTS_FROM_IP";
				break;
			case 7:
				s="TRADE_COMPLIANCE_IP_CHECK_FAILED";
				break;
			case 8:
				s="INVALID_REQUEST";
				break;
			case 9:
				s="UNKNOWN";
				break;
		default:
			throw  new ValidationException("IPLGeneralError/Reason: invalid attribute value:" + reason.intValue() + "!");
		}
		return s;
	}
	public void setOptReason(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		reason = value;
	}
	/**
	 * Exact, case-sensitive lookup of the name: "INVALID_REQUEST" stores 8, any unlisted string
	 * throws ValidationException, and null clears the Reason. A readonly object throws Error even
	 * for null because that check comes first.
	 */
	public void setOptReasonValue(String value)  throws ValidationException{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if ( value == null)
		{
			reason = null;
			return;
		}
		if ("INTERNAL_ERROR".equals(value))
			reason = INTERNAL_ERROR;
		else
		if ("SERVER_COMMUNICATION_FAILURE".equals(value))
			reason = SERVER_COMMUNICATION_FAILURE;
		else
		if ("SERVER_CONNECTION_FAILURE".equals(value))
			reason = SERVER_CONNECTION_FAILURE;
		else
		if ("SERVER_DECLARED_REQUEST_INVALID".equals(value))
			reason = SERVER_DECLARED_REQUEST_INVALID;
		else
		if ("SERVER_DETECTED_TAMPERING".equals(value))
			reason = SERVER_DETECTED_TAMPERING;
		else
		if ("SERVER_RESPONSE_INVALID".equals(value))
			reason = SERVER_RESPONSE_INVALID;
		else
		if ("TOO_MANY_REQUESTS_FROM_IP".equals(value))
			reason = TOO_MANY_REQUESTS_FROM_IP;
		else
		if ("TRADE_COMPLIANCE_IP_CHECK_FAILED".equals(value))
			reason = TRADE_COMPLIANCE_IP_CHECK_FAILED;
		else
		if ("INVALID_REQUEST".equals(value))
			reason = INVALID_REQUEST;
		else
		if ("UNKNOWN".equals(value))
			reason = UNKNOWN;
		else
			throw  new ValidationException("IPLGeneralError/Reason: invalid attribute value:" + value + "!");
		
	}
	
	public int getObjectType() {
		return 262257;
	}

public void validate() throws ValidationException {
	
}
/**
 * Empty, so any nested son object handed in while parsing is dropped rather than kept.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException{

}
public void putTextContent(String tContent) throws SAXException
{
		
}
/**
 * Absent attributes leave fields unchanged; ErrorCode is assigned directly, while Reason goes
 * through setOptReasonValue, so an unknown name ends up as a SAXException.
 */
public void initByAttributes(Attributes attris) throws SAXException
{
	
	try{
	String value = null;
  		
	
		value = attris.getValue("ErrorCode");
		if ( value != null  )
		{
			 errorCode = value;
		}
	
	
	
		value = attris.getValue("Reason");
		if ( value != null  )
		{
			 setOptReasonValue(value);
		}
	
	
	
	}catch(RuntimeException ee)
	{
		throw new SAXException(ee); 
   	}
 	catch(Exception ex)
   	{
   		throw new SAXException(ex);
   	}
}

public void setReadonly()
{
	super.setReadonly();
	
}
public void checkIntegrity() throws SAXException
{
		
}
		/**
		 * Rejects elements with any other name, then copies ErrorCode and Reason when present;
		 * child elements are not read.
		 */
		public void importFromElement(Element e) throws ValidationException {
			String value=null;
			if ( !"IPLGeneralError".equals(e.getNodeName()))
				throw new ValidationException("IPLGeneralError: can't import element(" + e.getNodeName() + ")!");
			value=XMLHelper.getAttribute(e, "ErrorCode");
			if ( value != null )
				errorCode = value;
			value=XMLHelper.getAttribute(e, "Reason");
			if ( value != null )
				setOptReasonValue(value);
			
		}

		/**
		 * Attributes appear only for non-null fields and no NameSpace attribute is set; any
		 * children returned by getChildren are appended as their own elements.
		 */
		public Element exportToElement(Document doc) throws ValidationException {
			validate();
			Element e = doc.createElement("IPLGeneralError");
			
			if ( errorCode != null )
				e.setAttribute("ErrorCode", errorCode);
			if (reason != null)
				e.setAttribute("Reason", getOptReasonValue());
			Transportable t=null;
			Vector v = getChildren();
			for ( int i = 0; i < v.size(); i++)
			{
				 t = (Transportable)v.get(i);
				 e.appendChild(t.exportToElement(doc));
			}
			return e;
			
		}
		
		/**
		 * The buffer's trailing space is trimmed before writing, so with no fields set and no
		 * children the output is <IPLGeneralError NameSpace="rpc"/>; with children the tag closes
		 * with '>' and ends with </IPLGeneralError>. An IOException becomes a ValidationException
		 * carrying only its message.
		 */
		public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
			try{
			validate();
			byte []b = null;
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<IPLGeneralError ");
			if (errorCode != null )
				strAttrs.append("ErrorCode=\"").append(checkXMLContent(errorCode)).append("\" ");
			if (reason != null )
				strAttrs.append("Reason=\"").append(getOptReasonValue()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
						strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			b = strAttrs.toString().trim().getBytes("UTF-8");
			os_for_xml_generating.write(b);
			
			boolean closed = false;
			Transportable t = null;
			Vector v = getChildren();
			int cNum=v.size();
			if ( cNum > 0 )
			{
				os_for_xml_generating.write('>');
				closed = true;
			
				for ( int i = 0; i < v.size(); i++)
				{		
					 t = (Transportable)v.get(i);
					 t.doSerialize(os_for_xml_generating);
					 								
				}
			}
			if ( !closed )
			{
				b = "/>".getBytes("UTF-8");
			}else
			{
				b = "</IPLGeneralError>".getBytes("UTF-8");
			}
			os_for_xml_generating.write(b);
			}catch(IOException e){
				throw new ValidationException(e.getMessage());
			}
		}
}
