/*
 * Holds four required integer settings for an agent element and moves them between XML and Java:
 * SAX parsing fills them through initByAttributes, DOM input through importFromElement, and output
 * goes either to a DOM Element via exportToElement or straight to a UTF-8 byte stream via
 * doSerialize. Both output paths call validate first, so an object with any of the four values
 * unset cannot be written. Each setter throws an Error once the inherited readonly flag is set, so
 * values must be filled in before setReadonly is called. The two import methods assign the fields
 * directly and do not consult that flag.
 */
package com.ralrora.scm.common.configobject.agent;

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
 * Takes no child content of its own: placeSonObject and putTextContent ignore their input, so the
 * child loops in the output methods write only whatever the inherited getChildren holds.
 */
public class AuthParameter extends AbstractSchema {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Same name as the XML element that importFromElement accepts and that exportToElement and
	 * doSerialize produce.
	 */
	public String getObjectTypeName() {return "AuthParameter"; }

	/**
	 * All four fields start null, and null means unset, which validate rejects; they change only
	 * through their setters or the two import methods.
	 */
	private Integer authPacket; // REQUIRED 
	private Integer packetInterval; // REQUIRED 
	private Integer rejectTime; // REQUIRED 
	private Integer allowTime; // REQUIRED 
	
	/**
	 * Sets the inherited nameSpace to "agent", which doSerialize writes as the NameSpace attribute
	 * while it is non-blank.
	 */
	public AuthParameter() {
		super();
		nameSpace = "agent";
	}
	
	public Integer getAuthPacket() {
		return authPacket;
	}
	
	/**
	 * Setter pattern shared by all four fields: once the object is readonly it throws
	 * java.lang.Error rather than a checked exception, and it accepts null, which later makes
	 * validate fail.
	 */
	public void setAuthPacket(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		authPacket = value;
	}
	
	public Integer getPacketInterval() {
		return packetInterval;
	}
	
	public void setPacketInterval(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		packetInterval = value;
	}
	
	public Integer getRejectTime() {
		return rejectTime;
	}
	
	public void setRejectTime(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		rejectTime = value;
	}
	
	public Integer getAllowTime() {
		return allowTime;
	}
	
	public void setAllowTime(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		allowTime = value;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType () {
		// Fixed type code for this schema class, returned as is and not derived from any field.
		return 327770;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#validate()
	 */
	public void validate() throws ValidationException {
		// Checks fields in declaration order and stops at the first null, so with both AuthPacket
		// and AllowTime unset only the AuthPacket message is reported; values are not
		// range-checked, so zero and negative numbers pass.
		if (authPacket == null)
			throw new ValidationException ("AuthParameter/AuthPacket: attribute is required!");
		if (packetInterval == null)
			throw new ValidationException ("AuthParameter/PacketInterval: attribute is required!");
		if (rejectTime == null)
			throw new ValidationException ("AuthParameter/RejectTime: attribute is required!");
		if (allowTime == null)
			throw new ValidationException ("AuthParameter/AllowTime: attribute is required!");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject()
	 */
	public void placeSonObject ( AbstractSchema sonObject ) throws SAXException {}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent()
	 */
	public void putTextContent ( String tContent ) throws SAXException {}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes()
	 */
	public void initByAttributes ( Attributes attris ) 
	throws SAXException 
	{
		// Each attribute is read and parsed in turn; a missing or unparsable one stops the method,
		// but fields assigned earlier keep their new values, so a failure can leave the object
		// partly updated.
		try {
			String str;
			
			/*************************************************************
			get attribute value for "AuthPacket"
			*************************************************************/
			str = attris.getValue("AuthPacket");
			// A missing attribute is an error rather than keeping the old value, the same rule
			// validate enforces on output.
			if (str == null) {
				throw new ValidationException ("AuthParameter/AuthPacket: attribute is required!");
			}else{
				try {
					// Integer.valueOf accepts an optional sign and decimal digits only: "12" gives
					// 12, while "12.0", " 12" or "abc" throw NumberFormatException, whose message
					// is appended to the validation error.
					authPacket = Integer.valueOf(str);
				}catch(RuntimeException e) {
					throw new ValidationException ("AuthParameter/AuthPacket: invalid attribute value:"+str+"! "+e.getMessage());
				}catch(Exception e) {
					throw new ValidationException ("AuthParameter/AuthPacket: invalid attribute value:"+str+"! "+e.getMessage());
				}
			}
			/*************************************************************
			get attribute value for "PacketInterval"
			*************************************************************/
			str = attris.getValue("PacketInterval");
			if (str == null) {
				throw new ValidationException ("AuthParameter/PacketInterval: attribute is required!");
			}else{
				try {
					packetInterval = Integer.valueOf(str);
				}catch(RuntimeException e) {
					throw new ValidationException ("AuthParameter/PacketInterval: invalid attribute value:"+str+"! "+e.getMessage());
				}catch(Exception e) {
					throw new ValidationException ("AuthParameter/PacketInterval: invalid attribute value:"+str+"! "+e.getMessage());
				}
			}
			/*************************************************************
			get attribute value for "RejectTime"
			*************************************************************/
			str = attris.getValue("RejectTime");
			if (str == null) {
				throw new ValidationException ("AuthParameter/RejectTime: attribute is required!");
			}else{
				try {
					rejectTime = Integer.valueOf(str);
				}catch(RuntimeException e) {
					throw new ValidationException ("AuthParameter/RejectTime: invalid attribute value:"+str+"! "+e.getMessage());
				}catch(Exception e) {
					throw new ValidationException ("AuthParameter/RejectTime: invalid attribute value:"+str+"! "+e.getMessage());
				}
			}
			/*************************************************************
			get attribute value for "AllowTime"
			*************************************************************/
			str = attris.getValue("AllowTime");
			if (str == null) {
				throw new ValidationException ("AuthParameter/AllowTime: attribute is required!");
			}else{
				try {
					allowTime = Integer.valueOf(str);
				}catch(RuntimeException e) {
					throw new ValidationException ("AuthParameter/AllowTime: invalid attribute value:"+str+"! "+e.getMessage());
				}catch(Exception e) {
					throw new ValidationException ("AuthParameter/AllowTime: invalid attribute value:"+str+"! "+e.getMessage());
				}
			}
		}catch(RuntimeException e) {
			// The ValidationExceptions thrown above land here as well and are wrapped, so callers
			// of the SAX path see a SAXException with the real cause inside.
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	public void setReadonly() 
	{
		// Only delegates; after this call the four setters throw, but initByAttributes and
		// importFromElement still write the fields directly.
		super.setReadonly();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {}

	public void importFromElement(Element element)
	throws ValidationException 
	{
		// Rejects any element whose node name is not exactly AuthParameter, before any field is
		// touched.
		if (! "AuthParameter".equals(element.getNodeName())) {
			throw new ValidationException("AuthParameter: can't import element("+element.getNodeName()+")!");
		}
		String str;
		
		/*************************************************************
		get attribute value for "AuthPacket"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "AuthPacket");
		// Same required rule and partial-update behaviour as initByAttributes, but errors surface
		// directly as ValidationException instead of being wrapped in SAXException.
		if (str == null) {
			throw new ValidationException ("AuthParameter/AuthPacket: attribute is required!");
		}else{
			try {
				authPacket = Integer.valueOf(str);
			}catch(RuntimeException e) {
				throw new ValidationException ("AuthParameter/AuthPacket: invalid attribute value:"+str+"! "+e.getMessage());
			}catch(Exception e) {
				throw new ValidationException ("AuthParameter/AuthPacket: invalid attribute value:"+str+"! "+e.getMessage());
			}
		}
		/*************************************************************
		get attribute value for "PacketInterval"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "PacketInterval");
		if (str == null) {
			throw new ValidationException ("AuthParameter/PacketInterval: attribute is required!");
		}else{
			try {
				packetInterval = Integer.valueOf(str);
			}catch(RuntimeException e) {
				throw new ValidationException ("AuthParameter/PacketInterval: invalid attribute value:"+str+"! "+e.getMessage());
			}catch(Exception e) {
				throw new ValidationException ("AuthParameter/PacketInterval: invalid attribute value:"+str+"! "+e.getMessage());
			}
		}
		/*************************************************************
		get attribute value for "RejectTime"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "RejectTime");
		if (str == null) {
			throw new ValidationException ("AuthParameter/RejectTime: attribute is required!");
		}else{
			try {
				rejectTime = Integer.valueOf(str);
			}catch(RuntimeException e) {
				throw new ValidationException ("AuthParameter/RejectTime: invalid attribute value:"+str+"! "+e.getMessage());
			}catch(Exception e) {
				throw new ValidationException ("AuthParameter/RejectTime: invalid attribute value:"+str+"! "+e.getMessage());
			}
		}
		/*************************************************************
		get attribute value for "AllowTime"
		*************************************************************/
		str = XMLHelper.getAttribute(element, "AllowTime");
		if (str == null) {
			throw new ValidationException ("AuthParameter/AllowTime: attribute is required!");
		}else{
			try {
				allowTime = Integer.valueOf(str);
			}catch(RuntimeException e) {
				throw new ValidationException ("AuthParameter/AllowTime: invalid attribute value:"+str+"! "+e.getMessage());
			}catch(Exception e) {
				throw new ValidationException ("AuthParameter/AllowTime: invalid attribute value:"+str+"! "+e.getMessage());
			}
		}
	}

	public Element exportToElement(Document doc)
	throws ValidationException
	{
		// validate throws on any null field, so past this call all four attributes are written.
		validate();

		// Unlike doSerialize, no NameSpace attribute is set on the DOM element.
		Element element = doc.createElement("AuthParameter");
		if (authPacket != null)
			element.setAttribute("AuthPacket", authPacket.toString());
		if (packetInterval != null)
			element.setAttribute("PacketInterval", packetInterval.toString());
		if (rejectTime != null)
			element.setAttribute("RejectTime", rejectTime.toString());
		if (allowTime != null)
			element.setAttribute("AllowTime", allowTime.toString());
		Transportable t;
		// Children are exported recursively and appended in the order getChildren returns them.
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void  doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException
	{
		try {
			validate();
			// Builds the start tag by hand with a space after each attribute, and the trim before
			// writing removes the last one; with values 3, 10, 60, 5 and the constructor's
			// namespace the text is <AuthParameter AuthPacket="3" PacketInterval="10"
			// RejectTime="60" AllowTime="5" NameSpace="agent".
			StringBuffer strAttrs = new StringBuffer("<AuthParameter ");
			if (authPacket != null)
				strAttrs.append ("AuthPacket=\"").append(authPacket.toString()).append("\" ");
			if (packetInterval != null)
				strAttrs.append ("PacketInterval=\"").append(packetInterval.toString()).append("\" ");
			if (rejectTime != null)
				strAttrs.append ("RejectTime=\"").append(rejectTime.toString()).append("\" ");
			if (allowTime != null)
				strAttrs.append ("AllowTime=\"").append(allowTime.toString()).append("\" ");
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append ("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write (strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether the start tag has been ended with '>'; it is set just before
			// the first child, so with no children the element ends as self-closing "/>", and
			// otherwise as '>', the children, then </AuthParameter>.
			boolean closed = false;
			Vector<?> v = getChildren();
			Transportable t;
			for (int i=0, cNum=v.size(); i<cNum; i++) {
				if (!closed) {
					os_for_xml_generating.write('>');
					closed = true;
				}
				t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			if (!closed)
				os_for_xml_generating.write ("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AuthParameter>".getBytes("UTF-8"));
		}catch(IOException e) {
			// IOExceptions from the stream become ValidationExceptions carrying only the message;
			// bytes already written stay in the stream.
			throw new ValidationException (e.getMessage());
		}
	}
}
