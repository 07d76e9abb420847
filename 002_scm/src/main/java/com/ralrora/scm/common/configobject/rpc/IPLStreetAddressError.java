/*
 * Holds one street-address error as four optional attributes (a line number, an error code, a
 * message token and a reason) and converts it between XML and objects. Reading goes through
 * initByAttributes for SAX attributes or importFromElement for a DOM element. Writing goes through
 * exportToElement for a DOM tree or doSerialize for UTF-8 bytes on a stream. The reason is kept as
 * an Integer code from 0 to 13; setOptReasonValue turns a name into a code, and getOptReasonValue
 * turns a code back into a name. Setters refuse changes once the object is marked readonly.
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

/**
 *  This element is an empty element and its attributes has the following:
 * 
 *             LineNumber=""
 *             ErrorCode=""
 *             ErrorMessageToken=""
 *             Reason=""
 * 
 */
public class IPLStreetAddressError extends AbstractSchema {
//	 -- enumeration:
	public static final Integer AMBIGUOUS_STREET_ADDRESS = 0;
	/**
	 * The codes 0 to 13 must match both the switch in getOptReasonValue and the if-chain in
	 * setOptReasonValue. A new code needs all three places, or exporting an object with that code
	 * throws ValidationException.
	 */
	public static final Integer AMBIGUOUS_STREET_NAME = 1;
	public static final Integer DECLARED_INVALID_BY_SERVER = 2;
	public static final Integer DOUBLE_BYTE_CHAR = 3;
	public static final Integer FIELD_IS_MANDATORY = 4;
	public static final Integer INVALID_STREET_NAME = 5;
	public static final Integer MAX_SIZE_EXCEEDED = 6;
	public static final Integer STREET_NAME_REQUIRES_DIRECTIONAL_SUFFIX = 7;
	public static final Integer STREET_NAME_REQUIRES_PREFIX = 8;
	public static final Integer STREET_NAME_REQUIRES_PREFIX_AND_TYPE_SUFFIX = 9;
	public static final Integer STREET_NAME_REQUIRES_TYPE_SUFFIX = 10;
	public static final Integer STREET_NUMBER_NOT_RECOGNIZED = 11;
	public static final Integer UNKNOWN = 12;
	public static final Integer AMBIGUOUS_STREET_ADDRESS_LINE2 = 13;
	// -- end enumeration.

	private static final long serialVersionUID = 1L;

	// field's name is the same as attribute's name.
	private Integer lineNumber;
	private String errorCode;
	private String errorMessageToken;
	/**
	 * Kept as the numeric code, not the name; only the export paths turn it back into a name.
	 */
	private Integer reason;

	/**
	 * Constructor
	 */
	public IPLStreetAddressError() {
		super();
		// doSerialize writes this out as the NameSpace attribute; exportToElement does not emit
		// it.
		nameSpace = "rpc";
	}

	/**
	 * @see AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "IPLStreetAddressError";
	}

	/**
	 * return the value of attribute LineNumber
	 */
	public Integer getOptLineNumber() {
		return lineNumber;
	}
	/**
	 * set the value of attribute LineNumber
	 */
	public void setOptLineNumber(final Integer value)  {
		// Throws Error, not ValidationException, so callers that catch only exceptions do not stop
		// it.
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		lineNumber = value;
	}
	/**
	 * return the value of attribute ErrorCode
	 */
	public String getOptErrorCode() {
		return errorCode;
	}
	/**
	 * set the value of attribute ErrorCode
	 */
	public void setOptErrorCode(final String value)  {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		errorCode = value;
	}
	/**
	 * return the value of attribute ErrorMessageToken
	 */
	public String getOptErrorMessageToken() {
		return errorMessageToken;
	}
	/**
	 * set the value of attribute ErrorMessageToken
	 */
	public void setOptErrorMessageToken(final String value)  {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		errorMessageToken = value;
	}
	/**
	 * return the value of attribute Reason
	 */
	public Integer getOptReason() {
		return reason;
	}

	/**
	 * return the string-value of attribute Reason
	 */
	public String getOptReasonValue() throws ValidationException {
		// A null reason gives null instead of an exception, which lets both exporters skip the
		// attribute.
		if ( reason == null ) return null;
		String s = null;
		// For example, a reason of 7 gives "STREET_NAME_REQUIRES_DIRECTIONAL_SUFFIX", while 14 or
		// -1 falls to the default and throws.
		switch(reason.intValue()) {
			case 0:  s = "AMBIGUOUS_STREET_ADDRESS"; break;
			case 1:  s = "AMBIGUOUS_STREET_NAME"; break;
			case 2:  s = "DECLARED_INVALID_BY_SERVER"; break;
			case 3:  s = "DOUBLE_BYTE_CHAR"; break;
			case 4:  s = "FIELD_IS_MANDATORY"; break;
			case 5:  s = "INVALID_STREET_NAME"; break;
			case 6:  s = "MAX_SIZE_EXCEEDED"; break;
			case 7:  s = "STREET_NAME_REQUIRES_DIRECTIONAL_SUFFIX"; break;
			case 8:  s = "STREET_NAME_REQUIRES_PREFIX"; break;
			case 9:  s = "STREET_NAME_REQUIRES_PREFIX_AND_TYPE_SUFFIX"; break;
			case 10:  s = "STREET_NAME_REQUIRES_TYPE_SUFFIX"; break;
			case 11:  s = "STREET_NUMBER_NOT_RECOGNIZED"; break;
			case 12:  s = "UNKNOWN"; break;
			case 13:  s = "AMBIGUOUS_STREET_ADDRESS_LINE2"; break;
			default: throw new ValidationException("IPLStreetAddressError/Reason: invalid attribute value:"+reason.intValue()+"!");
		}
		return s;
	}

	/**
	 * set the value of attribute Reason
	 */
	public void setOptReason(final Integer value)  {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		// Any Integer is accepted here with no range check; a value outside 0 to 13 is stored and
		// fails only later, when getOptReasonValue runs during export.
		reason = value;
	}

	/**
	 * set the string-value of attribute Reason
	 */
	public void setOptReasonValue(final String value) throws ValidationException  {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		// A null name clears the reason rather than failing, so this setter can also remove the
		// attribute.
		if ( value == null ) {
			reason = null;
			return;
		}
		// Matching is exact and case-sensitive, so "unknown" or a name with surrounding spaces
		// throws ValidationException.
		if ("AMBIGUOUS_STREET_ADDRESS".equals(value)) {
			reason = AMBIGUOUS_STREET_ADDRESS;
		} else if ("AMBIGUOUS_STREET_NAME".equals(value)) {
			reason = AMBIGUOUS_STREET_NAME;
		} else if ("DECLARED_INVALID_BY_SERVER".equals(value)) {
			reason = DECLARED_INVALID_BY_SERVER;
		} else if ("DOUBLE_BYTE_CHAR".equals(value)) {
			reason = DOUBLE_BYTE_CHAR;
		} else if ("FIELD_IS_MANDATORY".equals(value)) {
			reason = FIELD_IS_MANDATORY;
		} else if ("INVALID_STREET_NAME".equals(value)) {
			reason = INVALID_STREET_NAME;
		} else if ("MAX_SIZE_EXCEEDED".equals(value)) {
			reason = MAX_SIZE_EXCEEDED;
		} else if ("STREET_NAME_REQUIRES_DIRECTIONAL_SUFFIX".equals(value)) {
			reason = STREET_NAME_REQUIRES_DIRECTIONAL_SUFFIX;
		} else if ("STREET_NAME_REQUIRES_PREFIX".equals(value)) {
			reason = STREET_NAME_REQUIRES_PREFIX;
		} else if ("STREET_NAME_REQUIRES_PREFIX_AND_TYPE_SUFFIX".equals(value)) {
			reason = STREET_NAME_REQUIRES_PREFIX_AND_TYPE_SUFFIX;
		} else if ("STREET_NAME_REQUIRES_TYPE_SUFFIX".equals(value)) {
			reason = STREET_NAME_REQUIRES_TYPE_SUFFIX;
		} else if ("STREET_NUMBER_NOT_RECOGNIZED".equals(value)) {
			reason = STREET_NUMBER_NOT_RECOGNIZED;
		} else if ("UNKNOWN".equals(value)) {
			reason = UNKNOWN;
		} else if ("AMBIGUOUS_STREET_ADDRESS_LINE2".equals(value)) {
			reason = AMBIGUOUS_STREET_ADDRESS_LINE2;
		} else {
			throw new ValidationException("IPLStreetAddressError/Reason: invalid attribute value:"+value+"!");
		}
	}

	/**
	 * @see Transportable#getObjectType()
	 */
	public int getObjectType()  {
		return 262269;
	}

	/**
	 * Every attribute is optional, so this never fails; an export can still fail later on an
	 * out-of-range reason.
	 */
	public void validate() throws ValidationException {
		// nothing need validate in this class.
	}

	/**
	 * This class accepts no child types, so any nested object passed in is dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * An attribute missing from the SAX set leaves the matching field unchanged rather than
	 * clearing it.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("LineNumber");
			if (value != null) {
				try {
					// "12" gives 12, while "abc" or "" makes Integer.valueOf throw
					// NumberFormatException. That exception is rethrown as a ValidationException
					// that names the bad text.
					lineNumber = Integer.valueOf(value);
				} catch ( RuntimeException e ) {
					throw new ValidationException("IPLStreetAddressError/LineNumber: invalid attribute value:"+value+"! "+e.getMessage());
				} catch ( Exception e ) {
					throw new ValidationException("IPLStreetAddressError/LineNumber: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value = attris.getValue("ErrorCode");
			if (value != null) {
				errorCode = value;
			}
			value = attris.getValue("ErrorMessageToken");
			if (value != null) {
				errorMessageToken = value;
			}
			value = attris.getValue("Reason");
			if (value != null) {
				// Reason goes through the setter, so an unknown name fails here. On a readonly
				// object the setter's Error passes through both catch clauses, whereas the other
				// three attributes are assigned directly.
				setOptReasonValue(value);
			}

		} catch ( RuntimeException e ) {
			// Every failure, including the ValidationExceptions raised above, reaches the SAX
			// caller wrapped as a SAXException.
			throw new SAXException( e );
		} catch ( Exception e ) {
			throw new SAXException( e );
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * Check the integrity of this object.<br>
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException {
		// now it's reserved; nothing is checked here.
	}

	/**
	 * Import all data from a Element node which just created.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must be exactly IPLStreetAddressError; any other name is refused before
		// any field changes.
		if ( ! "IPLStreetAddressError".equals(element.getNodeName()) ) throw new ValidationException("IPLStreetAddressError: can't import element("+element.getNodeName()+")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "LineNumber");
		if (value != null) {
			try {
				// A bad number stops the import before ErrorCode, ErrorMessageToken and Reason are
				// read.
				lineNumber = Integer.valueOf(value);
			} catch ( Exception e ) {
				throw new ValidationException("IPLStreetAddressError/LineNumber: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ErrorCode");
		if (value != null) {
			errorCode = value;
		}
		value = XMLHelper.getAttribute(element, "ErrorMessageToken");
		if (value != null) {
			errorMessageToken = value;
		}
		value = XMLHelper.getAttribute(element, "Reason");
		if (value != null) {
			// The value must be one of the fourteen names that setOptReasonValue accepts.
			setOptReasonValue(value);
		}

		// no child need import in this class.
	}

	/**
	 * Export all data from this object into a simple DOM tree.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Runs the validation hook first, which for this class never throws.
		validate();
		Element element = doc.createElement("IPLStreetAddressError");

		if (lineNumber != null) {
			element.setAttribute("LineNumber", lineNumber.toString());
		}
		if (errorCode != null) {
			element.setAttribute("ErrorCode", errorCode);
		}
		if (errorMessageToken != null) {
			element.setAttribute("ErrorMessageToken", errorMessageToken);
		}
		if (reason != null) {
			// Writes the name, not the code, so a code outside 0 to 13 makes this export throw
			// after the element has been created.
			element.setAttribute("Reason", getOptReasonValue());
		}
		Transportable t = null;


		// Any children held by the base class are exported as nested elements after the
		// attributes.
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * @see Transportable#doSerialize(OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Example: with lineNumber 3, reason 1 and nameSpace "rpc", this builds
			// <IPLStreetAddressError LineNumber="3" Reason="AMBIGUOUS_STREET_NAME" NameSpace="rpc"
			// , and each attribute ends with a space.
			StringBuffer strAttrs = new StringBuffer("<IPLStreetAddressError ");
			if (lineNumber != null) {
				strAttrs.append("LineNumber=\"").append(lineNumber.toString()).append("\" ");
			}
			if (errorCode != null) {
				strAttrs.append("ErrorCode=\"").append(checkXMLContent(errorCode)).append("\" ");
			}
			if (errorMessageToken != null) {
				strAttrs.append("ErrorMessageToken=\"").append(checkXMLContent(errorMessageToken)).append("\" ");
			}
			if (reason != null) {
				strAttrs.append("Reason=\"").append(getOptReasonValue()).append("\" ");
			}

			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// trim drops the final space, so the tag closes as NameSpace="rpc"/> with no gap.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// The '>' is written only when there is at least one child; otherwise the tag
			// self-closes below.
			if ( cNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				} // endfor i.
			} // endif cNum.
			if ( ! closed ) {
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
					os_for_xml_generating.write("</IPLStreetAddressError>".getBytes("UTF-8"));
			}
		} catch( IOException e ) {
			// Only the IOException's message survives; the exception itself is not attached as a
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}
} // endclass.
