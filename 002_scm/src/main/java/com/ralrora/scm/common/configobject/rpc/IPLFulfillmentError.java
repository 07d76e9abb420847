/*
 * Holds one fulfillment error in the rpc namespace: optional ErrorCode and ErrorMessageToken
 * strings, an integer Reason that travels as one of thirteen fixed names, and an ordered group of
 * IPLSerialNumbersWithError children. It is filled from SAX Attributes and son objects through
 * initByAttributes and placeSonObject, or from a DOM element through importFromElement. It is
 * written back either as a DOM element or as UTF-8 bytes by doSerialize, and getOptReasonValue and
 * setOptReasonValue convert the Reason between integer and name on all of these paths. Once
 * setReadonly has run, the setters and add methods throw an Error, and the flag is pushed down to
 * every child.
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

public class IPLFulfillmentError extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	/**
	 	user cannot be placed an order
     */
	public static final Integer BLOCKED_BY_TRADE_COMPLIANCE = 0;
	/**
	 	the user needs to update his company information and try again
     */
	public static final Integer COMPANY_INFO_REQUIRED = 1;
	/**
	 	serial number has been deactivated
     */
	public static final Integer INACTIVE_SERIAL_NUMBER = 2;
	/**
	 	success, but some serial numbers are invalid
     */
	public static final Integer INPUT_VALIDATION_ERROR = 3;
	/**
	 	exceeded the limit on reg count per request
     */
	public static final Integer REG_COUNT_EXCEEDED = 4;
	/**
	 	serial number is non IPL
     */
	public static final Integer SERIAL_NUMBER_IS_NON_IPL = 5;
	/**
	 	serial number cannot be found
     */
	public static final Integer SERIAL_NUMBER_NOT_RECOGNIZED = 6;
	/**
	 	Server internal error
     */
	public static final Integer SERVER_INTERNAL_ERROR = 7;
	/**
	 	the user needs to update his technical contact information and try again
     */
	public static final Integer TECHNICAL_CONTACT_INFO_REQUIRED = 8;
	/**
	 * Reason code 9; each constant's value must agree with its case label in getOptReasonValue and
	 * its name in setOptReasonValue, since those two methods translate between these integers and
	 * the attribute strings.
	 */
	public static final Integer UNKNOWN = 9;
	/**
	 	serial number and product ID mismatch
     */
	public static final Integer WRONG_PRODUCT_ID = 10;
	/**
	 	IPL specific server internal error
     */
	public static final Integer IPL_SPECIFIC_SERVER_INTERNAL_ERROR = 11;
	/**
	 	temporary service outage
     */
	public static final Integer TEMPORARY_SERVER_INTERNAL_ERROR = 12;	
    private String errorCode;
    private String errorMessageToken;
    /**
     * Null means no Reason attribute; setOptReason stores any Integer, but a value outside 0..12
     * makes getOptReasonValue, and so both exports, throw.
     */
    private Integer reason;
	/**
	 * Sets the namespace that doSerialize writes and registers an empty child group under key
	 * 262259, the key every IPLSerialNumbersWithError accessor below reads.
	 */
	public IPLFulfillmentError()
	{
		nameSpace = "rpc";
		children.put(262259, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){return "IPLFulfillmentError";} 
		
	public String getOptErrorCode(){return errorCode;  }
	public void setOptErrorCode(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		errorCode = value;
	}
	
	public String getOptErrorMessageToken(){return errorMessageToken;  }
	public void setOptErrorMessageToken(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		errorMessageToken = value;
	}
	
	public Integer getOptReason(){return reason;}
	/**
	 * Translates the stored code to its attribute name, e.g. reason 4 gives "REG_COUNT_EXCEEDED";
	 * null gives null, and a code outside 0..12, such as 13, throws ValidationException.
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
				s="BLOCKED_BY_TRADE_COMPLIANCE";
				break;
			case 1:
				s="COMPANY_INFO_REQUIRED";
				break;
			case 2:
				s="INACTIVE_SERIAL_NUMBER";
				break;
			case 3:
				s="INPUT_VALIDATION_ERROR";
				break;
			case 4:
				s="REG_COUNT_EXCEEDED";
				break;
			case 5:
				s="SERIAL_NUMBER_IS_NON_IPL";
				break;
			case 6:
				s="SERIAL_NUMBER_NOT_RECOGNIZED";
				break;
			case 7:
				s="SERVER_INTERNAL_ERROR";
				break;
			case 8:
				s="TECHNICAL_CONTACT_INFO_REQUIRED";
				break;
			case 9:
				s="UNKNOWN";
				break;
			case 10:
				s="WRONG_PRODUCT_ID";
				break;
			case 11:
				s="IPL_SPECIFIC_SERVER_INTERNAL_ERROR";
				break;
			case 12:
				s="TEMPORARY_SERVER_INTERNAL_ERROR";
				break;
		default:
			throw  new ValidationException("IPLFulfillmentError/Reason: invalid attribute value:" + reason.intValue() + "!");
		}
		return s;
	}
	public void setOptReason(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		reason = value;
	}
	/**
	 * Inverse of getOptReasonValue: only an exact, case-sensitive name match sets a constant, so
	 * "REG_COUNT_EXCEEDED" stores 4 while "reg_count_exceeded" throws ValidationException; null
	 * clears the Reason. The readonly check runs before the null check, so a readonly object
	 * rejects even null.
	 */
	public void setOptReasonValue(String value)  throws ValidationException{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if ( value == null)
		{
			reason = null;
			return;
		}
		if ("BLOCKED_BY_TRADE_COMPLIANCE".equals(value))
			reason = BLOCKED_BY_TRADE_COMPLIANCE;
		else
		if ("COMPANY_INFO_REQUIRED".equals(value))
			reason = COMPANY_INFO_REQUIRED;
		else
		if ("INACTIVE_SERIAL_NUMBER".equals(value))
			reason = INACTIVE_SERIAL_NUMBER;
		else
		if ("INPUT_VALIDATION_ERROR".equals(value))
			reason = INPUT_VALIDATION_ERROR;
		else
		if ("REG_COUNT_EXCEEDED".equals(value))
			reason = REG_COUNT_EXCEEDED;
		else
		if ("SERIAL_NUMBER_IS_NON_IPL".equals(value))
			reason = SERIAL_NUMBER_IS_NON_IPL;
		else
		if ("SERIAL_NUMBER_NOT_RECOGNIZED".equals(value))
			reason = SERIAL_NUMBER_NOT_RECOGNIZED;
		else
		if ("SERVER_INTERNAL_ERROR".equals(value))
			reason = SERVER_INTERNAL_ERROR;
		else
		if ("TECHNICAL_CONTACT_INFO_REQUIRED".equals(value))
			reason = TECHNICAL_CONTACT_INFO_REQUIRED;
		else
		if ("UNKNOWN".equals(value))
			reason = UNKNOWN;
		else
		if ("WRONG_PRODUCT_ID".equals(value))
			reason = WRONG_PRODUCT_ID;
		else
		if ("IPL_SPECIFIC_SERVER_INTERNAL_ERROR".equals(value))
			reason = IPL_SPECIFIC_SERVER_INTERNAL_ERROR;
		else
		if ("TEMPORARY_SERVER_INTERNAL_ERROR".equals(value))
			reason = TEMPORARY_SERVER_INTERNAL_ERROR;
		else
			throw  new ValidationException("IPLFulfillmentError/Reason: invalid attribute value:" + value + "!");
		
	}
	
	/**
	 * The readonly check comes before addChild, so a readonly object throws Error and its child
	 * group is left unchanged.
	 */
	public void addIPLSerialNumbersWithError(IPLSerialNumbersWithError value)
	{
		
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		addChild(value);
	}
	public void addIPLSerialNumbersWithError(int index, IPLSerialNumbersWithError value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		addChild(index, value);
	}
	
	/**
	 * Copies the group into a new Vector on each call, casting every entry; adding to or removing
	 * from the returned Vector leaves the stored children as they were.
	 */
	public Vector<IPLSerialNumbersWithError> getIPLSerialNumbersWithError(){
		Vector<IPLSerialNumbersWithError> v = new Vector<IPLSerialNumbersWithError>();
		ChildGroup ts = children.get(262259);
		for( Transportable t : ts)
			v.add((IPLSerialNumbersWithError)t);
		return v;
	}
	
	public int getIPLSerialNumbersWithErrorCount(){
		ChildGroup childGroup = children.get(262259);
		return childGroup.size();
	}
	public IPLSerialNumbersWithError getIPLSerialNumbersWithError(int index){
		ChildGroup childGroup = children.get(262259);
		return (IPLSerialNumbersWithError)childGroup.get(index);
	}

	
	public void setIPLSerialNumbersWithError(int index, IPLSerialNumbersWithError value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		setChild(index, value);
	}

	
	public void removeIPLSerialNumbersWithError(IPLSerialNumbersWithError value)
	{		
		removeChild(value);
	}
	public int getObjectType() {
		return 262256;
	}

public void validate() throws ValidationException {
	
}
/**
 * Accepts only IPLSerialNumbersWithError son objects, adding them in arrival order; any other type
 * is ignored. Exceptions from the add are wrapped in SAXException, but the Error thrown for a
 * readonly object is neither a RuntimeException nor an Exception and passes through unwrapped.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	if ( sonObject instanceof IPLSerialNumbersWithError )
	{
		try{
			addIPLSerialNumbersWithError((IPLSerialNumbersWithError)sonObject);
		}catch(RuntimeException ee)
		{
			throw new SAXException(ee); 
	  	}
		catch(Exception ex)
  		{
  			throw new SAXException(ex);
  		}
		return;
	}

}
public void putTextContent(String tContent) throws SAXException
{
		
}
/**
 * Reads the three attributes by name; an absent attribute leaves its field as it was. ErrorCode
 * and ErrorMessageToken are assigned directly, while Reason goes through setOptReasonValue, so an
 * unknown reason name surfaces as a SAXException wrapping the ValidationException.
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
	
	
	
		value = attris.getValue("ErrorMessageToken");
		if ( value != null  )
		{
			 errorMessageToken = value;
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

/**
 * Marks this object readonly first, then calls setReadonly on each child by index.
 */
public void setReadonly()
{
	super.setReadonly();
	
	int objCnt = getIPLSerialNumbersWithErrorCount();
	for (int i = 0 ; i < objCnt; i++)
		getIPLSerialNumbersWithError(i).setReadonly();
}
public void checkIntegrity() throws SAXException
{
		
}
		/**
		 * Rejects any element not named IPLFulfillmentError, copies the attributes present, then
		 * builds one IPLSerialNumbersWithError per matching child element and adds it in document
		 * order; children already held are not cleared here.
		 */
		public void importFromElement(Element e) throws ValidationException {
			String value=null;
			if ( !"IPLFulfillmentError".equals(e.getNodeName()))
				throw new ValidationException("IPLFulfillmentError: can't import element(" + e.getNodeName() + ")!");
			value=XMLHelper.getAttribute(e, "ErrorCode");
			if ( value != null )
				errorCode = value;
			value=XMLHelper.getAttribute(e, "ErrorMessageToken");
			if ( value != null )
				errorMessageToken = value;
			value=XMLHelper.getAttribute(e, "Reason");
			if ( value != null )
				setOptReasonValue(value);
			
			IPLSerialNumbersWithError iPLSerialNumbersWithErrorObj = null;
			ArrayList<Element> v = XMLHelper.getChildElementByName(e, "IPLSerialNumbersWithError");
			for ( int i = 0; i < v.size(); i ++ )
			{
				 iPLSerialNumbersWithErrorObj = new IPLSerialNumbersWithError();
				iPLSerialNumbersWithErrorObj.importFromElement(v.get(i));
				addIPLSerialNumbersWithError(iPLSerialNumbersWithErrorObj);
			}
		}

		/**
		 * Builds the DOM form: attributes only for non-null fields, then each child's own element
		 * in getChildren order. Unlike doSerialize, no NameSpace attribute is set and values go to
		 * setAttribute without checkXMLContent.
		 */
		public Element exportToElement(Document doc) throws ValidationException {
			validate();
			Element e = doc.createElement("IPLFulfillmentError");
			
			if ( errorCode != null )
				e.setAttribute("ErrorCode", errorCode);
			if ( errorMessageToken != null )
				e.setAttribute("ErrorMessageToken", errorMessageToken);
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
		 * Streams the same data as UTF-8 XML. The attribute buffer always ends with a space, which
		 * trim removes before writing; with children the tag is closed by '>' and followed by each
		 * child's bytes and an end tag, and without children it ends in "/>". With no fields set
		 * and no children the output is <IPLFulfillmentError NameSpace="rpc"/>.
		 */
		public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
			try{
			validate();
			byte []b = null;
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<IPLFulfillmentError ");
			if (errorCode != null )
				strAttrs.append("ErrorCode=\"").append(checkXMLContent(errorCode)).append("\" ");
			if (errorMessageToken != null )
				strAttrs.append("ErrorMessageToken=\"").append(checkXMLContent(errorMessageToken)).append("\" ");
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
				b = "</IPLFulfillmentError>".getBytes("UTF-8");
			}
			os_for_xml_generating.write(b);
			}catch(IOException e){
				throw new ValidationException(e.getMessage());
			}
		}
}
