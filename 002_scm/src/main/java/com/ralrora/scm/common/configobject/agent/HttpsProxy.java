/*
 * Holds one HTTPS proxy settings block as a schema object: a required proxy mode, host, port,
 * credentials, encryption and authentication type, each paired with a nullable Boolean lock flag.
 * Enumerated attributes are stored as Integer codes and converted to and from their names by the
 * ...Value accessors, which reject codes or names outside the listed set. The object is filled
 * from SAX attributes by initByAttributes or from a DOM element by importFromElement. It is
 * written back either as a DOM element by exportToElement or as UTF-8 text by doSerialize; both
 * writers call validate first, so Mode must be set before any export. Every setter refuses changes
 * once isReadonly() reports true.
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

public class HttpsProxy extends AbstractSchema {
  // values for attribute: Mode
  static public final Integer NONE = Integer.valueOf(0);
  static public final Integer SYSTEM = Integer.valueOf(1);
  static public final Integer CUSTOM = Integer.valueOf(2);
  // values for attribute: Encrypt
  static public final Integer CLIENT_SIDE = Integer.valueOf(1);
  // values for attribute: AuthenticationType
  static public final Integer BASIC = Integer.valueOf(0);
  static public final Integer NTLM = Integer.valueOf(1);

   
  private static final long serialVersionUID = 1L;
  /**
   * Raw Integer code of the proxy mode. It is null until set, and validate() rejects the object
   * while it stays null.
   */
  private Integer mode;
  /**
   * Each lock flag is a nullable Boolean. Null means the flag is absent and is left out of both
   * exports, while the matching getDefLock... method reports FALSE as the default.
   */
  private Boolean lockMode;
  private String host;
  private Boolean lockHost;
  /**
   * Port is kept as text exactly as given. No numeric check is made anywhere in this class, so a
   * value like "abc" is stored and exported unchanged.
   */
  private String port;
  private Boolean lockPort;
  private Boolean requireAuthentication;
  private Boolean lockRequireAuthentication;
  private String userName;
  private Boolean lockUserName;
  /**
   * Stored and exported as the given text; nothing in this class transforms it according to the
   * Encrypt attribute.
   */
  private String password;
  private Boolean lockPassword;
  private Integer encrypt;
  private Boolean lockEncrypt;
  private Integer authenticationType;
  private Boolean lockAuthenticationType;
  private String ntlmFullUserName;
  private Boolean lockNtlmFullUserName;
  private String ntlmPassword;
  private Boolean lockNtlmPassword;
  
  
  /**
   * Sets the namespace field inherited from AbstractSchema. doSerialize writes it out as a
   * NameSpace attribute whenever it is not blank.
   */
  public HttpsProxy() {
    this.nameSpace = "agent";  
  }

  /**
   * Matches the element name that importFromElement requires and that both writers emit.
   */
  public String getObjectTypeName(){
    return "HttpsProxy";
  }

  /**
   * The HTTPS Proxy Policy
   * @value NONE None						= 0
   * @value SYSTEM System Defined						= 1
   * @value CUSTOM Custom - Defined below						= 2
   * @specified required
   */   
  public Integer getMode(){
    return mode; 
  }
  
  /**
   * The HTTPS Proxy Policy
   * @value NONE None						= 0
   * @value SYSTEM System Defined						= 1
   * @value CUSTOM Custom - Defined below						= 2
   * @specified required
   */   
  public String getModeValue() throws ValidationException{
    // A missing mode maps to null rather than an error, so callers can tell an absent value from
    // an invalid one.
    if (this.mode==null){
      return null;
    }
    String value = null;
    switch (this.mode.intValue()) {
      case 0: value = "NONE"; break;
      case 1: value = "SYSTEM"; break;
      case 2: value = "CUSTOM"; break;
      // Any code outside 0..2 fails only here, because setMode stores codes unchecked. For
      // example, mode 5 set through setMode yields "HttpsProxy/Mode: invalid attribute value:5!"
      // on the next read or export.
      default: 
        throw new ValidationException("HttpsProxy/Mode: invalid attribute value:" + this.mode.intValue() + "!");
    }
    return value;
  }
  
  /**
   * The HTTPS Proxy Policy
   * @value NONE None						= 0
   * @value SYSTEM System Defined						= 1
   * @value CUSTOM Custom - Defined below						= 2
   * @specified required
   */   
  public void setMode(Integer value){
    // A readonly object fails with an Error rather than a checked exception, so callers that catch
    // only Exception will not intercept it.
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.mode = value;
  }
  
  /**
   * The HTTPS Proxy Policy
   * @value NONE None						= 0
   * @value SYSTEM System Defined						= 1
   * @value CUSTOM Custom - Defined below						= 2
   * @specified required
   */   
  public void setModeValue(String name) throws ValidationException{
    if (isReadonly()) {
    	throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // Name matching is exact and case-sensitive. A null name matches no branch and throws, unlike
    // setOptEncryptValue, which treats null as clearing the value.
    if ("NONE".equals(name)) {
    	this.mode = NONE;
    } else if ("SYSTEM".equals(name)) {
    	this.mode = SYSTEM;
    } else if ("CUSTOM".equals(name)) {
    	this.mode = CUSTOM;
    } else {
        throw new ValidationException("HttpsProxy/Mode: invalid attribute value:" + name + "!");
    } 
  }
  
  /**
   * Reports the lock default only. This class never copies it into lockMode, so getOptLockMode
   * still returns null when the flag is unset.
   */
  public Boolean getDefLockMode(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [mode] attribute.
   */
  public Boolean getOptLockMode(){
    return lockMode; 
  }
  
  /**
   * Null is accepted and removes the LockMode attribute from both exports.
   */
  public void setOptLockMode(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockMode = value;
  }
  
  /**
   * The server hostname the user tries to connect to.
   */   
  public String getOptHost(){
    return host; 
  }
  
  /**
   * The server hostname the user tries to connect to.
   */   
  public void setOptHost(String value){
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.host = value;
  }
  
  
  public Boolean getDefLockHost(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [host] attribute.
   */
  public Boolean getOptLockHost(){
    return lockHost; 
  }
  
  public void setOptLockHost(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockHost = value;
  }
  
  /**
   * The https port the user tries to connect to.
   */   
  public String getOptPort(){
    return port; 
  }
  
  /**
   * The https port the user tries to connect to.
   */   
  public void setOptPort(String value){
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.port = value;
  }
  
  
  public Boolean getDefLockPort(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [port] attribute.
   */
  public Boolean getOptLockPort(){
    return lockPort; 
  }
  
  public void setOptLockPort(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockPort = value;
  }
  
  /**
   * Flag to indicate whether this proxy requires authentication.
   */   
  public Boolean getDefRequireAuthentication(){
    // Default reported for requireAuthentication. getOptRequireAuthentication returns only the
    // stored value, which may be null.
    return Boolean.FALSE;
  }
  
  public Boolean getOptRequireAuthentication(){
    return requireAuthentication; 
  }
  
  /**
   * Flag to indicate whether this proxy requires authentication.
   * @default false
   */   
  public void setOptRequireAuthentication(Boolean value){
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.requireAuthentication = value;
  }
  
  
  public Boolean getDefLockRequireAuthentication(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [requireAuthentication] attribute.
   */
  public Boolean getOptLockRequireAuthentication(){
    return lockRequireAuthentication; 
  }
  
  public void setOptLockRequireAuthentication(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockRequireAuthentication = value;
  }
  
  /**
   * The username to use for such authentication.
   */   
  public String getOptUserName(){
    return userName; 
  }
  
  /**
   * The username to use for such authentication.
   */   
  public void setOptUserName(String value){
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.userName = value;
  }
  
  
  public Boolean getDefLockUserName(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [userName] attribute.
   */
  public Boolean getOptLockUserName(){
    return lockUserName; 
  }
  
  public void setOptLockUserName(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockUserName = value;
  }
  
  /**
   * The password to use for such authentication.
   */   
  public String getOptPassword(){
    return password; 
  }
  
  /**
   * The password to use for such authentication.
   */   
  public void setOptPassword(String value){
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.password = value;
  }
  
  
  public Boolean getDefLockPassword(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [password] attribute.
   */
  public Boolean getOptLockPassword(){
    return lockPassword; 
  }
  
  public void setOptLockPassword(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockPassword = value;
  }
  
  /**
   * Encryption mode.
   * @value NONE None						= 0
   * @value CLIENT_SIDE Client-side						= 1
   * @default CLIENT_SIDE
   */   
  public Integer getDefEncrypt(){
    // The default encryption is CLIENT_SIDE (1), while the stored encrypt field starts as null.
    // The default is not written to XML unless a caller stores it explicitly.
    return CLIENT_SIDE;
  }
  
  public Integer getOptEncrypt(){
    return encrypt; 
  }
  
  /**
   * Encryption mode.
   * @value NONE None						= 0
   * @value CLIENT_SIDE Client-side						= 1
   * @default CLIENT_SIDE
   */   
  public String getOptEncryptValue() throws ValidationException{
    // An unset encrypt gives null, so the Encrypt attribute is simply skipped on export.
    if (this.encrypt==null){
      return null;
    }
    String value = null;
    switch (this.encrypt.intValue()) {
      case 0: value = "NONE"; break;
      case 1: value = "CLIENT_SIDE"; break;
      default: 
        throw new ValidationException("HttpsProxy/Encrypt: invalid attribute value:" + this.encrypt.intValue() + "!");
    }
    return value;
  }
  
  /**
   * Encryption mode.
   * @value NONE None						= 0
   * @value CLIENT_SIDE Client-side						= 1
   * @default CLIENT_SIDE
  */   
  public void setOptEncrypt(Integer value){
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.encrypt = value;
  }
  
  
   /**
   * Encryption mode.
   * @value NONE None						= 0
   * @value CLIENT_SIDE Client-side						= 1
   * @default CLIENT_SIDE
   */   
  public void setOptEncryptValue(String name) throws ValidationException{
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    // Null clears the attribute, so it is dropped from both exports. This differs from
    // setModeValue, which throws on null.
    if(name==null){
      this.encrypt = null;
      return;
     }
     if ("NONE".equals(name)) {
        this.encrypt = NONE;
     } else if ("CLIENT_SIDE".equals(name)) {
        this.encrypt = CLIENT_SIDE;
     } else {
        throw new ValidationException("HttpsProxy/Encrypt: invalid attribute value:" + name + "!");
     }
  }
     
  
  public Boolean getDefLockEncrypt(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [encrypt] attribute.
   */
  public Boolean getOptLockEncrypt(){
    return lockEncrypt; 
  }

  public void setOptLockEncrypt(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockEncrypt = value;
  }
  
  /**
   * The authentication type
   * @value BASIC Basic						= 0
   * @value NTLM NTLM						= 1
   * @default BASIC
   */   
  public Integer getDefAuthenticationType(){
    // BASIC (0) is reported as the default, but the field itself stays null until it is set.
    return BASIC;
  }
  
  public Integer getOptAuthenticationType(){
    return authenticationType; 
  }
  
  /**
   * The authentication type
   * @value BASIC Basic						= 0
   * @value NTLM NTLM						= 1
   * @default BASIC
   */   
  public String getOptAuthenticationTypeValue() throws ValidationException{
    if (this.authenticationType==null){
      return null;
    }
    String value = null;
    switch (this.authenticationType.intValue()) {
      case 0: value = "BASIC"; break;
      case 1: value = "NTLM"; break;
      default: 
        // Codes are not checked when stored through setOptAuthenticationType. For example, 2
        // passes that setter and then fails here, including during export.
        throw new ValidationException("HttpsProxy/AuthenticationType: invalid attribute value:" + this.authenticationType.intValue() + "!");
    }
    return value;
  }
  
  /**
   * The authentication type
   * @value BASIC Basic						= 0
   * @value NTLM NTLM						= 1
   * @default BASIC
  */   
  public void setOptAuthenticationType(Integer value){
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.authenticationType = value;
  }
  
  
   /**
   * The authentication type
   * @value BASIC Basic						= 0
   * @value NTLM NTLM						= 1
   * @default BASIC
   */   
  public void setOptAuthenticationTypeValue(String name) throws ValidationException{
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    // Same null rule as setOptEncryptValue: null clears the field instead of failing.
    if(name==null){
      this.authenticationType = null;
      return;
     }
     if ("BASIC".equals(name)) {
        this.authenticationType = BASIC;
     } else if ("NTLM".equals(name)) {
        this.authenticationType = NTLM;
     } else {
        throw new ValidationException("HttpsProxy/AuthenticationType: invalid attribute value:" + name + "!");
     }
  }
     
  
  public Boolean getDefLockAuthenticationType(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [authenticationType] attribute.
   */
  public Boolean getOptLockAuthenticationType(){
    return lockAuthenticationType; 
  }

  public void setOptLockAuthenticationType(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockAuthenticationType = value;
  }
  
  /**
   * The domain of user (include domain-name, slash, username. In NT, use backslash\ instead of slash/)
   */   
  public String getOptNtlmFullUserName(){
    return ntlmFullUserName; 
  }
  
  /**
   * The domain of user (include domain-name, slash, username. In NT, use backslash\ instead of slash/)
   */   
  public void setOptNtlmFullUserName(String value){
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.ntlmFullUserName = value;
  }
  
  
  public Boolean getDefLockNtlmFullUserName(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [ntlmFullUserName] attribute.
   */
  public Boolean getOptLockNtlmFullUserName(){
    return lockNtlmFullUserName; 
  }
  
  public void setOptLockNtlmFullUserName(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockNtlmFullUserName = value;
  }
  
  /**
   * The password we use to connect the LAN.
   */   
  public String getOptNtlmPassword(){
    return ntlmPassword; 
  }
  
  /**
   * The password we use to connect the LAN.
   */   
  public void setOptNtlmPassword(String value){
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.ntlmPassword = value;
  }
  
  
  public Boolean getDefLockNtlmPassword(){
    return Boolean.FALSE;
  }

  /**
   * The Lock flag for [ntlmPassword] attribute.
   */
  public Boolean getOptLockNtlmPassword(){
    return lockNtlmPassword; 
  }
  
  public void setOptLockNtlmPassword(Boolean value) {
    if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    this.lockNtlmPassword = value;
  }

  /**
   * Constant type code for this class, the same for every instance and independent of any field.
   */
  public int getObjectType() {
	return 328174;
  }

  /**
   * Only Mode is checked here. Out-of-range encrypt or authentication codes are caught later by
   * the ...Value getters during export, and nothing relates the NTLM fields to authenticationType.
   */
  public void validate() throws ValidationException {
    if (this.mode == null) {
          throw new ValidationException("HttpsProxy/Mode: attribute is required!");
    }
  }

  /**
   * Any nested schema object handed over during SAX parsing is discarded, so this path never adds
   * children to the inherited child list.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  /**
   * Text content inside the element is ignored; all data is carried in attributes.
   */
  public void putTextContent(String tContent) throws org.xml.sax.SAXException {
  }


  /**
   * Fills the fields from the SAX attributes of an opening HttpsProxy tag. Mode is read first and
   * is mandatory; every other attribute overwrites its field only when present, so absent
   * attributes leave earlier values in place. A ValidationException or RuntimeException is wrapped
   * in a SAXException, but an Error raised by a readonly object is neither caught nor wrapped.
   */
  public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
	try {
		String tempV = null;
		// Attribute names are looked up exactly as spelled, so "mode" in lower case counts as
		// missing and triggers the required-attribute error.
		tempV = attris.getValue("Mode");
		if (tempV == null) {
			throw new ValidationException("HttpsProxy/Mode: attribute is required!"); 
		}
		// Goes through setModeValue, so an unknown name such as lower-case "custom" fails here. A
		// readonly object also raises its Error before any field is touched.
		this.setModeValue(tempV);
        tempV = attris.getValue("LockMode");
		if (tempV != null) {
			// Only the exact text "1" yields TRUE; "0", "true" or "yes" all become FALSE. The same
			// rule applies to every lock and Boolean attribute below.
			this.lockMode = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("Host");
		if (tempV != null) {
			// Plain string attributes are assigned straight to the field without going through the
			// setters or their readonly check.
			this.host =tempV; 
		}
        tempV = attris.getValue("LockHost");
		if (tempV != null) {
			this.lockHost = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("Port");
		if (tempV != null) {
			this.port =tempV; 
		}
        tempV = attris.getValue("LockPort");
		if (tempV != null) {
			this.lockPort = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("RequireAuthentication");
		if (tempV != null) {
			this.requireAuthentication = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("LockRequireAuthentication");
		if (tempV != null) {
			this.lockRequireAuthentication = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("UserName");
		if (tempV != null) {
			this.userName =tempV; 
		}
        tempV = attris.getValue("LockUserName");
		if (tempV != null) {
			this.lockUserName = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("Password");
		if (tempV != null) {
			this.password =tempV; 
		}
        tempV = attris.getValue("LockPassword");
		if (tempV != null) {
			this.lockPassword = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("Encrypt");
		if (tempV != null) {
			// Encrypt and AuthenticationType go through their ...Value setters, so an unknown name
			// throws a ValidationException, which the catch below wraps.
			this.setOptEncryptValue(tempV); 
		}
        tempV = attris.getValue("LockEncrypt");
		if (tempV != null) {
			this.lockEncrypt = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("AuthenticationType");
		if (tempV != null) {
			this.setOptAuthenticationTypeValue(tempV); 
		}
        tempV = attris.getValue("LockAuthenticationType");
		if (tempV != null) {
			this.lockAuthenticationType = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("NtlmFullUserName");
		if (tempV != null) {
			this.ntlmFullUserName =tempV; 
		}
        tempV = attris.getValue("LockNtlmFullUserName");
		if (tempV != null) {
			this.lockNtlmFullUserName = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
        tempV = attris.getValue("NtlmPassword");
		if (tempV != null) {
			this.ntlmPassword =tempV; 
		}
        tempV = attris.getValue("LockNtlmPassword");
		if (tempV != null) {
			this.lockNtlmPassword = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
		}
	} catch (RuntimeException rte) {
		// RuntimeException is caught separately but wrapped the same way as the checked
		// exceptions.
		throw new org.xml.sax.SAXException(rte);
	} catch (Exception ex) {
		throw new org.xml.sax.SAXException(ex); 
	}
  }

  /**
   * Delegates to the superclass; once this is called, every setter in this class throws an Error.
   */
  public void setReadonly() {
    super.setReadonly();
  }

  /**
   * No cross-field rules are applied after SAX parsing; the Mode requirement is enforced inside
   * initByAttributes instead.
   */
  public void checkIntegrity() throws org.xml.sax.SAXException{
    // Nothing to check.
  }

  /**
   * DOM counterpart of initByAttributes, using the same attribute order and parsing rules. It
   * rejects any element not named exactly "HttpsProxy" and throws ValidationException directly
   * instead of wrapping it.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"HttpsProxy".equals(element.getNodeName())) {
        throw new ValidationException("HttpsProxy: can't import element("+element.getNodeName()+")!");
    }

    String tempV = null;
    // Deal with Mode
    tempV = XMLHelper.getAttribute(element, "Mode");
    if (tempV == null) {
        throw new ValidationException("HttpsProxy/Mode: attribute is required!"); 
    }
    this.setModeValue(tempV);

    // Deal with LockMode
    tempV = XMLHelper.getAttribute(element, "LockMode");
    if (tempV != null) {
        this.lockMode = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with Host
    tempV = XMLHelper.getAttribute(element, "Host");
    if (tempV != null) {
        this.host = tempV; 
    }

    // Deal with LockHost
    tempV = XMLHelper.getAttribute(element, "LockHost");
    if (tempV != null) {
        this.lockHost = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with Port
    tempV = XMLHelper.getAttribute(element, "Port");
    if (tempV != null) {
        this.port = tempV; 
    }

    // Deal with LockPort
    tempV = XMLHelper.getAttribute(element, "LockPort");
    if (tempV != null) {
        this.lockPort = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with RequireAuthentication
    tempV = XMLHelper.getAttribute(element, "RequireAuthentication");
    if (tempV != null) {
        this.requireAuthentication = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with LockRequireAuthentication
    tempV = XMLHelper.getAttribute(element, "LockRequireAuthentication");
    if (tempV != null) {
        this.lockRequireAuthentication = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with UserName
    tempV = XMLHelper.getAttribute(element, "UserName");
    if (tempV != null) {
        this.userName = tempV; 
    }

    // Deal with LockUserName
    tempV = XMLHelper.getAttribute(element, "LockUserName");
    if (tempV != null) {
        this.lockUserName = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with Password
    tempV = XMLHelper.getAttribute(element, "Password");
    if (tempV != null) {
        this.password = tempV; 
    }

    // Deal with LockPassword
    tempV = XMLHelper.getAttribute(element, "LockPassword");
    if (tempV != null) {
        this.lockPassword = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with Encrypt
    tempV = XMLHelper.getAttribute(element, "Encrypt");
    if (tempV != null) {
        this.setOptEncryptValue(tempV); 
    }

    // Deal with LockEncrypt
    tempV = XMLHelper.getAttribute(element, "LockEncrypt");
    if (tempV != null) {
        this.lockEncrypt = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with AuthenticationType
    tempV = XMLHelper.getAttribute(element, "AuthenticationType");
    if (tempV != null) {
        this.setOptAuthenticationTypeValue(tempV); 
    }

    // Deal with LockAuthenticationType
    tempV = XMLHelper.getAttribute(element, "LockAuthenticationType");
    if (tempV != null) {
        this.lockAuthenticationType = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with NtlmFullUserName
    tempV = XMLHelper.getAttribute(element, "NtlmFullUserName");
    if (tempV != null) {
        this.ntlmFullUserName = tempV; 
    }

    // Deal with LockNtlmFullUserName
    tempV = XMLHelper.getAttribute(element, "LockNtlmFullUserName");
    if (tempV != null) {
        this.lockNtlmFullUserName = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

    // Deal with NtlmPassword
    tempV = XMLHelper.getAttribute(element, "NtlmPassword");
    if (tempV != null) {
        this.ntlmPassword = tempV; 
    }

    // Deal with LockNtlmPassword
    tempV = XMLHelper.getAttribute(element, "LockNtlmPassword");
    if (tempV != null) {
        this.lockNtlmPassword = "1".equals(tempV)?Boolean.TRUE:Boolean.FALSE; 
    }

  }

  public Element exportToElement(Document doc) throws ValidationException {
    // Validation runs first, so an object without Mode throws before any element is created.
    this.validate();
    Element element = doc.createElement("HttpsProxy");
    
    // Deal with Mode attribute
	if (this.mode!=null) {
        // After validate the mode is non-null, so Mode is always emitted. getModeValue can still
        // throw for an out-of-range code stored through setMode.
        element.setAttribute("Mode",this.getModeValue());
    } 
    
	// Deal with LockMode attribute
	if (this.lockMode!=null) {
        // Booleans are written as "1"/"0", matching the import rule, so both TRUE and FALSE
        // survive a round trip.
        element.setAttribute("LockMode", this.lockMode.booleanValue()?"1":"0");
    } 
    
	// Deal with Host attribute
	if (this.host!=null) {
        // The raw string is handed to the DOM here; unlike doSerialize, no checkXMLContent call is
        // made in this path.
        element.setAttribute("Host", this.host);
    } 
    
	// Deal with LockHost attribute
	if (this.lockHost!=null) {
        element.setAttribute("LockHost", this.lockHost.booleanValue()?"1":"0");
    } 
    
	// Deal with Port attribute
	if (this.port!=null) {
        element.setAttribute("Port", this.port);
    } 
    
	// Deal with LockPort attribute
	if (this.lockPort!=null) {
        element.setAttribute("LockPort", this.lockPort.booleanValue()?"1":"0");
    } 
    
	// Deal with RequireAuthentication attribute
	if (this.requireAuthentication!=null) {
        element.setAttribute("RequireAuthentication", this.requireAuthentication.booleanValue()?"1":"0");
    } 
    
	// Deal with LockRequireAuthentication attribute
	if (this.lockRequireAuthentication!=null) {
        element.setAttribute("LockRequireAuthentication", this.lockRequireAuthentication.booleanValue()?"1":"0");
    } 
    
	// Deal with UserName attribute
	if (this.userName!=null) {
        element.setAttribute("UserName", this.userName);
    } 
    
	// Deal with LockUserName attribute
	if (this.lockUserName!=null) {
        element.setAttribute("LockUserName", this.lockUserName.booleanValue()?"1":"0");
    } 
    
	// Deal with Password attribute
	if (this.password!=null) {
        element.setAttribute("Password", this.password);
    } 
    
	// Deal with LockPassword attribute
	if (this.lockPassword!=null) {
        element.setAttribute("LockPassword", this.lockPassword.booleanValue()?"1":"0");
    } 
    
	// Deal with Encrypt attribute
	if (this.encrypt!=null) {
        // The code is converted back to its name, so an invalid stored code such as 7 aborts the
        // export with a ValidationException.
        element.setAttribute("Encrypt",this.getOptEncryptValue());
    } 
    
	// Deal with LockEncrypt attribute
	if (this.lockEncrypt!=null) {
        element.setAttribute("LockEncrypt", this.lockEncrypt.booleanValue()?"1":"0");
    } 
    
	// Deal with AuthenticationType attribute
	if (this.authenticationType!=null) {
        element.setAttribute("AuthenticationType",this.getOptAuthenticationTypeValue());
    } 
    
	// Deal with LockAuthenticationType attribute
	if (this.lockAuthenticationType!=null) {
        element.setAttribute("LockAuthenticationType", this.lockAuthenticationType.booleanValue()?"1":"0");
    } 
    
	// Deal with NtlmFullUserName attribute
	if (this.ntlmFullUserName!=null) {
        element.setAttribute("NtlmFullUserName", this.ntlmFullUserName);
    } 
    
	// Deal with LockNtlmFullUserName attribute
	if (this.lockNtlmFullUserName!=null) {
        element.setAttribute("LockNtlmFullUserName", this.lockNtlmFullUserName.booleanValue()?"1":"0");
    } 
    
	// Deal with NtlmPassword attribute
	if (this.ntlmPassword!=null) {
        element.setAttribute("NtlmPassword", this.ntlmPassword);
    } 
    
	// Deal with LockNtlmPassword attribute
	if (this.lockNtlmPassword!=null) {
        element.setAttribute("LockNtlmPassword", this.lockNtlmPassword.booleanValue()?"1":"0");
    } 
    
    //appending child elements
    Vector v = this.getChildren();
    for (int i=0; i <v.size(); i++) {
       Transportable t = (Transportable) v.get(i);
       element.appendChild(t.exportToElement(doc));
    }

    return element;
  }


  /**
   * Writes the object as UTF-8 XML text, without an XML declaration. All attributes are first
   * gathered in one StringBuffer and then written in a single call, so a failure in a ...Value
   * getter stops the export before anything reaches the stream.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      this.validate();
      // Each attribute is appended with a trailing space, and the final one is trimmed before
      // writing.
      StringBuffer strAttrs = new StringBuffer("<HttpsProxy ");
		if (this.mode!=null) {
          strAttrs.append("Mode=\"").append(this.getModeValue()).append("\" ");
        }

		if (this.lockMode!=null) {
          strAttrs.append("LockMode=").append(this.lockMode.booleanValue()?"\"1\" ":"\"0\" ");
        }

		if (this.host!=null) {
          // Free-text values pass through checkXMLContent before being quoted, while enumerated
          // names and 1/0 flags are written directly. For example, mode CUSTOM, lockMode TRUE and
          // host "h", with nothing else set, produce <HttpsProxy Mode="CUSTOM" LockMode="1"
          // Host="h" NameSpace="agent"/>.
          strAttrs.append("Host=\"").append(AbstractSchema.checkXMLContent(this.host)).append("\" ");
        }

		if (this.lockHost!=null) {
          strAttrs.append("LockHost=").append(this.lockHost.booleanValue()?"\"1\" ":"\"0\" ");
        }

		if (this.port!=null) {
          strAttrs.append("Port=\"").append(AbstractSchema.checkXMLContent(this.port)).append("\" ");
        }

		if (this.lockPort!=null) {
          strAttrs.append("LockPort=").append(this.lockPort.booleanValue()?"\"1\" ":"\"0\" ");
        }

		if (this.requireAuthentication!=null) {
          strAttrs.append("RequireAuthentication=").append(this.requireAuthentication.booleanValue()?"\"1\" ":"\"0\" ");
        }

		if (this.lockRequireAuthentication!=null) {
          strAttrs.append("LockRequireAuthentication=").append(this.lockRequireAuthentication.booleanValue()?"\"1\" ":"\"0\" ");
        }

		if (this.userName!=null) {
          strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(this.userName)).append("\" ");
        }

		if (this.lockUserName!=null) {
          strAttrs.append("LockUserName=").append(this.lockUserName.booleanValue()?"\"1\" ":"\"0\" ");
        }

		if (this.password!=null) {
          strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(this.password)).append("\" ");
        }

		if (this.lockPassword!=null) {
          strAttrs.append("LockPassword=").append(this.lockPassword.booleanValue()?"\"1\" ":"\"0\" ");
        }

		// As with Mode, the stored code is mapped to its name here, so a code outside 0..1 throws
		// before any byte is written.
		if (this.encrypt!=null) {
          strAttrs.append("Encrypt=\"").append(this.getOptEncryptValue()).append("\" ");
        }

		if (this.lockEncrypt!=null) {
          strAttrs.append("LockEncrypt=").append(this.lockEncrypt.booleanValue()?"\"1\" ":"\"0\" ");
        }

		if (this.authenticationType!=null) {
          strAttrs.append("AuthenticationType=\"").append(this.getOptAuthenticationTypeValue()).append("\" ");
        }

		if (this.lockAuthenticationType!=null) {
          strAttrs.append("LockAuthenticationType=").append(this.lockAuthenticationType.booleanValue()?"\"1\" ":"\"0\" ");
        }

		if (this.ntlmFullUserName!=null) {
          strAttrs.append("NtlmFullUserName=\"").append(AbstractSchema.checkXMLContent(this.ntlmFullUserName)).append("\" ");
        }

		if (this.lockNtlmFullUserName!=null) {
          strAttrs.append("LockNtlmFullUserName=").append(this.lockNtlmFullUserName.booleanValue()?"\"1\" ":"\"0\" ");
        }

		if (this.ntlmPassword!=null) {
          strAttrs.append("NtlmPassword=\"").append(AbstractSchema.checkXMLContent(this.ntlmPassword)).append("\" ");
        }

		if (this.lockNtlmPassword!=null) {
          strAttrs.append("LockNtlmPassword=").append(this.lockNtlmPassword.booleanValue()?"\"1\" ":"\"0\" ");
        }

      // Put the name space of the object into xml
		if (nameSpace != null && nameSpace.trim().length() > 0) {
  		  strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		}

	  // Trimming removes the trailing space, so ">" or "/>" follows the last attribute directly.
	  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // now tackling the child nodes
      boolean closed = false;
      Vector v = this.getChildren();
      int cNum = v.size();
      // With no children the tag self-closes. Otherwise ">" opens it, each child writes itself
      // into the same stream, and an explicit closing tag follows.
      if (cNum >0) {
        // Writes the single ASCII byte for '>', which is identical in UTF-8.
        os_for_xml_generating.write((int)'>');
        closed = true;
        for (int i=0; i<v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if(!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else{
        os_for_xml_generating.write("</HttpsProxy>".getBytes("UTF-8"));
      }
    }catch (IOException ioe) {
        // Only the message of the IOException is kept, and any bytes already written to the stream
        // remain there.
        throw new ValidationException(ioe.getMessage());
    }
  }
  
}
