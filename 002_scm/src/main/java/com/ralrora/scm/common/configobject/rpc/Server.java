/*
 * Holds optional connection settings for a Server element in the rpc namespace: two address
 * strings, HTTP and HTTPS ports, a protocol code, two flags and a certificate name. No attribute
 * is required, since validate checks nothing, so any field may stay null, and the getDef methods
 * return fixed defaults without ever filling the fields. The protocol is stored as the integer
 * HTTP or HTTPS and crosses XML as the text "HTTP" or "HTTPS" through getOptProtocolValue and
 * setOptProtocolValue, while the two flags cross XML as "1" or "0". The loaders read each
 * attribute that is present, and the writers emit each non-null field and then the children kept
 * by AbstractSchema.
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

public class Server extends AbstractSchema {
	private static final long serialVersionUID = 1L;

    /**
     * 枚举共享 HTTP
     */
    public static final Integer HTTP = 0;
    /**
     * 枚举共享 HTTPS
     */
    public static final Integer HTTPS = 1;
    /**
     * Each field here is optional: null means the attribute was absent, and both writers then
     * leave that attribute out.
     */
    private String address;

    private String addressIpv6;

    private Integer httpPort;

    private Integer httpsPort;

    /**
     * Holds 0 (HTTP) or 1 (HTTPS) when set by name or read from XML; setOptProtocol takes any
     * Integer, and a value outside 0 and 1 makes getOptProtocolValue, and with it both writers,
     * throw ValidationException.
     */
    private Integer protocol;

    private Boolean httpsVerifyCA;

    private Boolean verifySignatures;

    private String certName;

    public Server() {
		// Written by doSerialize as a NameSpace attribute when non-blank; exportToElement leaves
		// it out.
		nameSpace = "rpc";
    }

    /**
     * 取Schema对象名
     */
    public String getObjectTypeName() {
        return "Server";
    }

  public String getOptAddress() {
      return address;
  }
  
  /**
   * Every setter in this class throws an Error, not a checked exception, once the base class
   * reports the object read-only.
   */
  public void setOptAddress(String value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      address = value;
  }

  public String getOptAddressIpv6() {
      return addressIpv6;
  }
  
  public void setOptAddressIpv6(String value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      addressIpv6 = value;
  }

  /**
   * 获取HttpPort的默认值
   * @return HttpPort的默认值
   */
  public Integer getDefHttpPort() {
	  // Only a constant; getOptHttpPort still returns null, not 80, when HttpPort was absent, and
	  // neither writer outputs this default.
	  return 80;
  }


  public Integer getOptHttpPort() {
      return httpPort;
  }
  
  public void setOptHttpPort(Integer value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      httpPort = value;
  }

  /**
   * 获取HttpsPort的默认值
   * @return HttpsPort的默认值
   */
  public Integer getDefHttpsPort() {
	  return 443;
  }


  public Integer getOptHttpsPort() {
      return httpsPort;
  }
  
  public void setOptHttpsPort(Integer value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      httpsPort = value;
  }

  /**
   * 获取Protocol的默认值
   * @return Protocol的默认值
   */
  public Integer getDefProtocol() {
	  // The default protocol is the HTTP code 0; like the other defaults it is never stored in
	  // protocol or written out.
	  return HTTP;
  }


  public Integer getOptProtocol() {
      return protocol;
  }
  /**
   * 获取Protocol的字符串值
   * @return Protocol的字符串值
   */
  public String getOptProtocolValue() throws ValidationException {
    // Maps through intValue, so any Integer equal to 1 yields "HTTPS", not only the HTTPS constant
    // itself; a null protocol gives null.
    String s = null;
    if (protocol == null) {
      return null;
    }

    switch (protocol.intValue()) {

        case 0:
        s = "HTTP";
        break;

        case 1:
        s = "HTTPS";
        break;
      // A code with no name, such as 2, throws ValidationException rather than returning null.
      default:
      throw new ValidationException("Server/Protocol: invalid attribute value:" + protocol.intValue() + "!");
    }
    return s;
  }
  
  public void setOptProtocol(Integer value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      protocol = value;
  }
  /**
   * 设置Protocol的字符串值
   * @param value Protocol的字符串值
   */
  public void setOptProtocolValue(String value) throws ValidationException {
      // The read-only check comes before the null case, so even clearing the protocol is refused
      // on a read-only object.
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
    if (value == null) {
      protocol = null;
      return;
    }

      // Matching is exact and case-sensitive: "HTTPS" stores 1, while "https" or " HTTP" throw
      // ValidationException and leave protocol unchanged.
      if ("HTTP".equals(value)) {
        protocol = HTTP;
      }
      else
        if ("HTTPS".equals(value)) {
          protocol = HTTPS;
        }
        else {
          throw new ValidationException("Server/Protocol: invalid attribute value:" + value + "!");
        }

  }

  /**
   * 获取HttpsVerifyCA的默认值
   * @return HttpsVerifyCA的默认值
   */
  public Boolean getDefHttpsVerifyCA() {
	  // Applies only in the caller's view when httpsVerifyCA is null; the field stays null and the
	  // writers skip it.
	  return Boolean.FALSE;
  }


  public Boolean getOptHttpsVerifyCA() {
      return httpsVerifyCA;
  }
  
  public void setOptHttpsVerifyCA(Boolean value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      httpsVerifyCA = value;
  }

  /**
   * 获取VerifySignatures的默认值
   * @return VerifySignatures的默认值
   */
  public Boolean getDefVerifySignatures() {
	  // Default true, returned as a constant only; a null verifySignatures is not replaced by it
	  // and is not written.
	  return Boolean.TRUE;
  }


  public Boolean getOptVerifySignatures() {
      return verifySignatures;
  }
  
  public void setOptVerifySignatures(Boolean value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      verifySignatures = value;
  }

  public String getOptCertName() {
      return certName;
  }
  
  public void setOptCertName(String value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      certName = value;
  }
  public int getObjectType() {
		return 262210;
  }

	/**
	 * Checks nothing, since every attribute is optional; exportToElement and doSerialize still
	 * call it before writing.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * 下级对象的内容都载入完成后,向本对象报告一个子对象已载入完成
	 * @param sonObject 子对象
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * 根据XML文档中的Schema Attribute对本对象赋值
	 * @param attris 属性集合
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException {
    // Every exception raised in this block is rethrown wrapped in a SAXException, so a bad port or
    // protocol stops the SAX parse with the cause attached.
    try {

	    String value;
	    value = attris.getValue( "Address");
	    // An absent attribute leaves the field as it was rather than clearing it, so loading into
	    // a used object keeps earlier values for attributes the XML omits.
	    if (value != null) {
		    address = value;
	    }

	    value = attris.getValue( "AddressIpv6");
	    if (value != null) {
		    addressIpv6 = value;
	    }

	    value = attris.getValue( "HttpPort");
	    if (value != null) {
		    try {
		    	// Parsed with Integer.valueOf and no range check: "8080" gives 8080 and "70000" is
		    	// accepted as it stands, while "80a" throws NumberFormatException, reported with
		    	// the raw text.
		    	httpPort = Integer.valueOf(value);
		    }
		    catch(RuntimeException e) {
		    	throw new ValidationException("Server/HttpPort: invalid attribute value:" + value + "! " + e.getMessage());
		    }
		    catch(Exception e) {
		    	throw new ValidationException("Server/HttpPort: invalid attribute value:" + value + "! " + e.getMessage());
		    }
	    }

	    value = attris.getValue( "HttpsPort");
	    if (value != null) {
		    try {
		    	httpsPort = Integer.valueOf(value);
		    }
		    catch(RuntimeException e) {
		    	throw new ValidationException("Server/HttpsPort: invalid attribute value:" + value + "! " + e.getMessage());
		    }
		    catch(Exception e) {
		    	throw new ValidationException("Server/HttpsPort: invalid attribute value:" + value + "! " + e.getMessage());
		    }
	    }

	    value = attris.getValue( "Protocol");
	    if (value != null) {
		    // Goes through the public setter, so it gets the same name-to-code mapping and
		    // read-only check; an unknown name raises ValidationException, wrapped below.
		    setOptProtocolValue(value);
	    }

	    value = attris.getValue( "HttpsVerifyCA");
	    if (value != null) {
		    // Only the exact text "1" gives true; "0", "true" or "yes" all give false, so any
		    // present value other than "1" turns the flag off.
		    httpsVerifyCA = "1".equals(value);
	    }

	    value = attris.getValue( "VerifySignatures");
	    if (value != null) {
		    verifySignatures = "1".equals(value);
	    }

	    value = attris.getValue( "CertName");
	    if (value != null) {
		    certName = value;
	    }

    }
    catch (RuntimeException e) {
    	throw new SAXException(e);
    }
    catch (Exception e) {
    	throw new SAXException(e);
    }
	}

	public void setReadonly() {
		super.setReadonly();
    }

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element)
			throws ValidationException {
		// The case-sensitive name check runs before any field changes, so an element named
		// otherwise leaves the object untouched.
		if (!"Server".equals(element.getNodeName())) {
			throw new ValidationException("Server: can't import element(" + element.getNodeName() + ")!");
		}

    String value;
    value = XMLHelper.getAttribute(element, "Address");
    if (value != null) {
	    address = value;
    }

    value = XMLHelper.getAttribute(element, "AddressIpv6");
    if (value != null) {
	    addressIpv6 = value;
    }

    value = XMLHelper.getAttribute(element, "HttpPort");
    if (value != null) {
	    try {
	    	// Catching Exception alone also covers the NumberFormatException that Integer.valueOf
	    	// throws for non-numeric text.
	    	httpPort = Integer.valueOf(value);
	    }
	    catch(Exception e) {
	    	throw new ValidationException("Server/HttpPort: invalid attribute value:" + value + "! " + e.getMessage());
	    }
    }

    value = XMLHelper.getAttribute(element, "HttpsPort");
    if (value != null) {
	    try {
	    	httpsPort = Integer.valueOf(value);
	    }
	    catch(Exception e) {
	    	throw new ValidationException("Server/HttpsPort: invalid attribute value:" + value + "! " + e.getMessage());
	    }
    }

    value = XMLHelper.getAttribute(element, "Protocol");
    if (value != null) {
	    // Same mapping and failure as in initByAttributes, but the ValidationException reaches the
	    // caller unwrapped.
	    setOptProtocolValue(value);
    }

    value = XMLHelper.getAttribute(element, "HttpsVerifyCA");
    if (value != null) {
	    // As when loading from SAX, only "1" sets the flag to true.
	    httpsVerifyCA = "1".equals(value);
    }

    value = XMLHelper.getAttribute(element, "VerifySignatures");
    if (value != null) {
	    verifySignatures = "1".equals(value);
    }

    value = XMLHelper.getAttribute(element, "CertName");
    if (value != null) {
	    certName = value;
    }
	}

	public Element exportToElement(Document doc)
			throws ValidationException {
	    // validate checks nothing here, so any combination of null fields produces an element.
	    validate();
		Element element = doc.createElement("Server");

		if (address != null)
		element.setAttribute("Address", address);
		if (addressIpv6 != null)
		element.setAttribute("AddressIpv6", addressIpv6);
		if (httpPort != null)
		element.setAttribute("HttpPort", httpPort.toString());
		if (httpsPort != null)
		element.setAttribute("HttpsPort", httpsPort.toString());
		// The protocol is written by name, so a code other than 0 or 1 makes getOptProtocolValue
		// throw and no element is returned.
		if (protocol != null)
		element.setAttribute("Protocol", getOptProtocolValue());
		// Flags are written as 1 or 0, the two forms the loaders read back to the same value.
		if (httpsVerifyCA != null)
		element.setAttribute("HttpsVerifyCA", httpsVerifyCA.booleanValue() ? "1" : "0");
		if (verifySignatures != null)
		element.setAttribute("VerifySignatures", verifySignatures.booleanValue() ? "1" : "0");
		if (certName != null)
		element.setAttribute("CertName", certName);
		/** 将子对象纳入Element */
		Vector v = getChildren();
		// Each child must implement Transportable or the cast throws; children are appended in
		// Vector order after the attributes.
		for(int i = 0 ; i < v.size() ; i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
    }

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		try {
			validate();
	        // The address strings and CertName pass through AbstractSchema.checkXMLContent before
	        // quoting; ports, the protocol name and the flags are appended as they are.
	        StringBuffer strAttrs = new StringBuffer("<Server ");
	        if (address != null)
	        strAttrs.append("Address=\"").append(AbstractSchema.checkXMLContent(address)).append("\" ");
	        if (addressIpv6 != null)
	        strAttrs.append("AddressIpv6=\"").append(AbstractSchema.checkXMLContent(addressIpv6)).append("\" ");
	        if (httpPort != null)
	        strAttrs.append("HttpPort=\"").append(httpPort.toString()).append("\" ");
	        if (httpsPort != null)
	        strAttrs.append("HttpsPort=\"").append(httpsPort.toString()).append("\" ");
	        if (protocol != null)
	        strAttrs.append("Protocol=\"").append(getOptProtocolValue()).append("\" ");
	        // This branch appends its own quotes and trailing space, giving the same layout as the
	        // other attributes, for example HttpsVerifyCA="1".
	        if (httpsVerifyCA != null)
	        strAttrs.append("HttpsVerifyCA=").append(httpsVerifyCA.booleanValue() ? "\"1\" " : "\"0\" ");
	        if (verifySignatures != null)
	        strAttrs.append("VerifySignatures=").append(verifySignatures.booleanValue() ? "\"1\" " : "\"0\" ");
	        if (certName != null)
	        strAttrs.append("CertName=\"").append(AbstractSchema.checkXMLContent(certName)).append("\" ");
		    
			// Appended after all field attributes, so NameSpace always comes last in the start
			// tag.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      		}

			// The trim drops the final trailing space; with only HttpPort 8080 set, no children
			// and the constructor's nameSpace, the bytes are <Server HttpPort="8080"
			// NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			/** 将子对象纳入Element */
			Vector v = getChildren();
			// With children the start tag ends in > and </Server> follows them; with none the
			// element closes itself with />.
			if(v.size() > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			}

					for(int i = 0 ; i < v.size() ; i ++) {
			Transportable t = (Transportable)v.get(i);
			t.doSerialize(os_for_xml_generating);
			}

			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</Server>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Write and encoding failures surface as ValidationException carrying only the
			// IOException message.
			throw new ValidationException(e.getMessage());
		}
    }
}
