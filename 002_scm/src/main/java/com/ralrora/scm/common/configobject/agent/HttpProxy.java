/*
 * Holds one agent's HTTP proxy settings: a required mode; optional host, ports and credentials; an
 * encryption code and an authentication-type code. Each setting has its own lock flag. Data comes
 * in through initByAttributes (SAX attributes) or importFromElement (a DOM element), and goes out
 * through exportToElement (a DOM element) or doSerialize (UTF-8 bytes). Both output paths call
 * validate first, write only non-null fields and then emit the children. Enumerated settings are
 * stored as Integer codes, and the *Value methods map them to and from the names used as attribute
 * text. Setters throw an Error once isReadonly() is true.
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

public class HttpProxy extends AbstractSchema
{
/**
 * Codes for the mode field. NONE (0) is also reused as an encryption code, and 1 means SYSTEM,
 * CLIENT_SIDE or NTLM depending on which field holds it, so a code is only meaningful together
 * with its field.
 */
public static final Integer NONE = 0;
public static final Integer SYSTEM= 1;
public static final Integer CUSTOM= 2;
/**
 * Encryption code written as "CLIENT_SIDE"; getDefEncrypt returns it as the default.
 */
public static final Integer CLIENT_SIDE= 1;
/**
 * Authentication-type codes: 0 is written as "BASIC" and 1 as "NTLM".
 */
public static final Integer BASIC= 0;
public static final Integer NTLM= 1;
private static final long serialVersionUID = 1L;
/**
 * The only setting validate requires; every parse path also rejects input that lacks a Mode
 * attribute.
 */
private Integer mode;
/**
 * The lock flags and optional settings stay null until set or parsed, and null fields are left out
 * of every export.
 */
private Boolean lockMode;
private String host;
private Boolean lockHost;
private String port;
private Boolean lockPort;
private String httpsPort;
private Boolean lockHttpsPort;
private Boolean requireAuthentication;
private Boolean lockRequireAuthentication;
private String userName;
private Boolean lockUserName;
private String password;
private Boolean lockPassword;
/**
 * Holds 0 (NONE) or 1 (CLIENT_SIDE) when set through the name-based setter, while setOptEncrypt
 * accepts any Integer.
 */
private Integer encrypt;
private Boolean lockEncrypt;
private Integer authenticationType;
private Boolean lockAuthenticationType;
private String ntlmFullUserName;
private Boolean lockNtlmFullUserName;
private String ntlmPassword;
private Boolean lockNtlmPassword;
/**
 * Returns the same text that importFromElement checks as the node name and that both export paths
 * use as the tag.
 */
public String getObjectTypeName(){return("HttpProxy");}

public HttpProxy()
{
	super();
	// doSerialize writes this as a NameSpace attribute when it is not blank, while exportToElement
	// does not write it.
	nameSpace="agent";
}
public Integer getMode()
{
	return (this.mode) ;
}

/**
 * Maps the stored code to its attribute name, for example 2 gives "CUSTOM". A null mode gives
 * null, and any code outside 0..2, such as 5, throws ValidationException.
 */
public String getModeValue()throws ValidationException
{
	if(mode==null) return(null);
	String aValue=null;
	switch(mode.intValue())
	{
	case 0:aValue="NONE";break;
	case 1:aValue="SYSTEM";break;
	case 2:aValue="CUSTOM";break;
	default:throw(new ValidationException("HttpProxy/Mode: invalid attribute value:"+mode.intValue()+"!"));
	}
	return(aValue);
}
public void setMode(Integer value)
{
	// Throws an Error rather than a checked exception, so handlers that catch Exception do not
	// intercept it.
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.mode=value;
}
/**
 * The match is exact and case-sensitive, so "none" or null falls to the else branch and throws.
 * Unlike the Encrypt and AuthenticationType name setters, this one has no null branch that clears
 * the field.
 */
public void setModeValue(String value)throws ValidationException
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
   if("NONE".equals(value))
	{
	   this.mode=HttpProxy.NONE;
	}
	else if("SYSTEM".equals(value))
	{
	   this.mode=HttpProxy.SYSTEM;
	}
	else if("CUSTOM".equals(value))
	{
	   this.mode=HttpProxy.CUSTOM;
	}
	else 
	{
		throw(new ValidationException("HttpProxy/Mode: invalid attribute value:"+value+"!"));
	}
}
/**
 * The getDef* methods return fixed defaults that are separate from the stored fields. The export
 * paths in this class read only the stored fields, so a default is never written on its own.
 */
public Boolean getDefLockMode()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockMode()
{
	return (this.lockMode) ;
}
/**
 * Passing null clears the flag, and the attribute is then omitted on export.
 */
public void setOptLockMode(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockMode=value;
}

public String getOptHost()
{
	return (this.host) ;
}
public void setOptHost(String value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.host=value;
}

public Boolean getDefLockHost()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockHost()
{
	return (this.lockHost) ;
}
public void setOptLockHost(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockHost=value;
}

public String getOptPort()
{
	return (this.port) ;
}
/**
 * Ports are kept as free text with no numeric check; "8080" and "abc" are both accepted and
 * exported as given.
 */
public void setOptPort(String value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.port=value;
}

public Boolean getDefLockPort()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockPort()
{
	return (this.lockPort) ;
}
public void setOptLockPort(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockPort=value;
}

public String getOptHttpsPort()
{
	return (this.httpsPort) ;
}
public void setOptHttpsPort(String value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.httpsPort=value;
}

public Boolean getDefLockHttpsPort()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockHttpsPort()
{
	return (this.lockHttpsPort) ;
}
public void setOptLockHttpsPort(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockHttpsPort=value;
}

/**
 * Returns FALSE as the default, while the stored requireAuthentication stays null until it is set
 * or parsed.
 */
public Boolean getDefRequireAuthentication()
{
	return(Boolean.FALSE);
}
public Boolean getOptRequireAuthentication()
{
	return (this.requireAuthentication) ;
}
public void setOptRequireAuthentication(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.requireAuthentication=value;
}

public Boolean getDefLockRequireAuthentication()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockRequireAuthentication()
{
	return (this.lockRequireAuthentication) ;
}
public void setOptLockRequireAuthentication(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockRequireAuthentication=value;
}

public String getOptUserName()
{
	return (this.userName) ;
}
public void setOptUserName(String value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.userName=value;
}

public Boolean getDefLockUserName()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockUserName()
{
	return (this.lockUserName) ;
}
public void setOptLockUserName(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockUserName=value;
}

public String getOptPassword()
{
	return (this.password) ;
}
public void setOptPassword(String value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.password=value;
}

public Boolean getDefLockPassword()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockPassword()
{
	return (this.lockPassword) ;
}
public void setOptLockPassword(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockPassword=value;
}

/**
 * Returns CLIENT_SIDE as the default, even though the encrypt field starts out null and is omitted
 * from output until it is set.
 */
public Integer getDefEncrypt()
{
	return(HttpProxy.CLIENT_SIDE);
}
public Integer getOptEncrypt()
{
	return (this.encrypt) ;
}

/**
 * Only 0 and 1 are valid here. For example, encrypt=0 gives "NONE", while encrypt=2 throws even
 * though 2 is a valid mode code.
 */
public String getOptEncryptValue()throws ValidationException
{
	if(encrypt==null) return(null);
	String aValue=null;
	switch(encrypt.intValue())
	{
	case 0:aValue="NONE";break;
	case 1:aValue="CLIENT_SIDE";break;
	default:throw(new ValidationException("HttpProxy/Encrypt: invalid attribute value:"+encrypt.intValue()+"!"));
	}
	return(aValue);
}
/**
 * No range check is made, so a bad code such as 7 only surfaces later, when getOptEncryptValue
 * runs during export.
 */
public void setOptEncrypt(Integer value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.encrypt=value;
}
public void setOptEncryptValue(String value)throws ValidationException
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	// Null clears the setting, so the field returns to unset instead of raising an error.
	if(value==null)
	{
		encrypt=null;
		return;
	}
   // Names are matched case-sensitively, and any text other than "NONE" or "CLIENT_SIDE" throws
   // ValidationException.
   if("NONE".equals(value))
	{
	   this.encrypt=HttpProxy.NONE;
	}
	else if("CLIENT_SIDE".equals(value))
	{
	   this.encrypt=HttpProxy.CLIENT_SIDE;
	}
	else 
	{
		throw(new ValidationException("HttpProxy/Encrypt: invalid attribute value:"+value+"!"));
	}
}
public Boolean getDefLockEncrypt()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockEncrypt()
{
	return (this.lockEncrypt) ;
}
public void setOptLockEncrypt(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockEncrypt=value;
}

/**
 * Returns BASIC (0) as the default authentication type.
 */
public Integer getDefAuthenticationType()
{
	return(HttpProxy.BASIC);
}
public Integer getOptAuthenticationType()
{
	return (this.authenticationType) ;
}

/**
 * Maps 0 to "BASIC" and 1 to "NTLM"; any other stored code throws ValidationException.
 */
public String getOptAuthenticationTypeValue()throws ValidationException
{
	if(authenticationType==null) return(null);
	String aValue=null;
	switch(authenticationType.intValue())
	{
	case 0:aValue="BASIC";break;
	case 1:aValue="NTLM";break;
	default:throw(new ValidationException("HttpProxy/AuthenticationType: invalid attribute value:"+authenticationType.intValue()+"!"));
	}
	return(aValue);
}
/**
 * Accepts any Integer without checking it; an invalid code fails only when it is converted back to
 * a name.
 */
public void setOptAuthenticationType(Integer value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.authenticationType=value;
}
/**
 * Null clears the field; "BASIC" and "NTLM" are matched exactly, and any other text throws.
 */
public void setOptAuthenticationTypeValue(String value)throws ValidationException
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	if(value==null)
	{
		authenticationType=null;
		return;
	}
   if("BASIC".equals(value))
	{
	   this.authenticationType=HttpProxy.BASIC;
	}
	else if("NTLM".equals(value))
	{
	   this.authenticationType=HttpProxy.NTLM;
	}
	else 
	{
		throw(new ValidationException("HttpProxy/AuthenticationType: invalid attribute value:"+value+"!"));
	}
}
public Boolean getDefLockAuthenticationType()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockAuthenticationType()
{
	return (this.lockAuthenticationType) ;
}
public void setOptLockAuthenticationType(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockAuthenticationType=value;
}

public String getOptNtlmFullUserName()
{
	return (this.ntlmFullUserName) ;
}
public void setOptNtlmFullUserName(String value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.ntlmFullUserName=value;
}

public Boolean getDefLockNtlmFullUserName()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockNtlmFullUserName()
{
	return (this.lockNtlmFullUserName) ;
}
public void setOptLockNtlmFullUserName(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockNtlmFullUserName=value;
}

public String getOptNtlmPassword()
{
	return (this.ntlmPassword) ;
}
public void setOptNtlmPassword(String value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.ntlmPassword=value;
}

public Boolean getDefLockNtlmPassword()
{
	return(Boolean.FALSE);
}
public Boolean getOptLockNtlmPassword()
{
	return (this.lockNtlmPassword) ;
}
public void setOptLockNtlmPassword(Boolean value)
{
	if(isReadonly())throw(new Error("The schema object is got by readonly, can't be changed!"));
	this.lockNtlmPassword=value;
}

public int getObjectType()
{
	return(328173);
}
/**
 * Checks only that mode is present. Other fields are not cross-checked, so
 * requireAuthentication=true with no userName still passes.
 */
public void validate()throws ValidationException
{
	if(mode==null)
	{
		throw(new ValidationException("HttpProxy/Mode: attribute is required!"));
        	   }
}
/**
 * Does nothing, so nested elements are not attached to this object through this method.
 */
public void placeSonObject(AbstractSchema sonObject)throws SAXException{
}
/**
 * Text content between the tags is discarded.
 */
public void putTextContent(String tContent)throws SAXException{
}
/**
 * Reads the attributes in a fixed order. An absent Mode, or a bad Mode, Encrypt or
 * AuthenticationType name, aborts the parse with a SAXException wrapping the cause; fields
 * assigned before the failure keep their new values.
 */
public void initByAttributes(Attributes attris)throws SAXException
{
    try {
    String tmpAttr;
    tmpAttr=attris.getValue("Mode");
    if(tmpAttr==null)
    {
		throw(new ValidationException("HttpProxy/Mode: attribute is required!"));
    }
	// Goes through the name setter, so an unknown mode name throws here and the readonly check is
	// applied.
	this.setModeValue(tmpAttr);

	tmpAttr=attris.getValue("LockMode");
	if(tmpAttr!=null)
	{
               // Only the exact text "1" becomes true. "0", "true" and "yes" all become false,
               // while an absent attribute leaves the field unchanged.
               this.lockMode=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("Host");
	if(tmpAttr!=null)
	{
               // Plain string fields are assigned directly, without the readonly check the setters
               // apply.
               this.host=tmpAttr;
	}
	tmpAttr=attris.getValue("LockHost");
	if(tmpAttr!=null)
	{
               this.lockHost=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("Port");
	if(tmpAttr!=null)
	{
               this.port=tmpAttr;
	}
	tmpAttr=attris.getValue("LockPort");
	if(tmpAttr!=null)
	{
               this.lockPort=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("HttpsPort");
	if(tmpAttr!=null)
	{
               this.httpsPort=tmpAttr;
	}
	tmpAttr=attris.getValue("LockHttpsPort");
	if(tmpAttr!=null)
	{
               this.lockHttpsPort=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("RequireAuthentication");
	if(tmpAttr!=null)
	{
               this.requireAuthentication=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("LockRequireAuthentication");
	if(tmpAttr!=null)
	{
               this.lockRequireAuthentication=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("UserName");
	if(tmpAttr!=null)
	{
               this.userName=tmpAttr;
	}
	tmpAttr=attris.getValue("LockUserName");
	if(tmpAttr!=null)
	{
               this.lockUserName=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("Password");
	if(tmpAttr!=null)
	{
               this.password=tmpAttr;
	}
	tmpAttr=attris.getValue("LockPassword");
	if(tmpAttr!=null)
	{
               this.lockPassword=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("Encrypt");
	if(tmpAttr!=null)
	{
	// Goes through the name setter, so an unknown encryption name throws ValidationException and
	// ends the parse.
	this.setOptEncryptValue(tmpAttr);
	}
	tmpAttr=attris.getValue("LockEncrypt");
	if(tmpAttr!=null)
	{
               this.lockEncrypt=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("AuthenticationType");
	if(tmpAttr!=null)
	{
	// Same rule as Encrypt: only "BASIC" or "NTLM" are accepted, and any other text aborts the
	// parse.
	this.setOptAuthenticationTypeValue(tmpAttr);
	}
	tmpAttr=attris.getValue("LockAuthenticationType");
	if(tmpAttr!=null)
	{
               this.lockAuthenticationType=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("NtlmFullUserName");
	if(tmpAttr!=null)
	{
               this.ntlmFullUserName=tmpAttr;
	}
	tmpAttr=attris.getValue("LockNtlmFullUserName");
	if(tmpAttr!=null)
	{
               this.lockNtlmFullUserName=("1".equals(tmpAttr));
	}
	tmpAttr=attris.getValue("NtlmPassword");
	if(tmpAttr!=null)
	{
               this.ntlmPassword=tmpAttr;
	}
	tmpAttr=attris.getValue("LockNtlmPassword");
	if(tmpAttr!=null)
	{
               this.lockNtlmPassword=("1".equals(tmpAttr));
	}

    }catch(RuntimeException rex)
    {
        // Wraps the exception so the SAX caller receives a SAXException with the original as its
        // cause. An Error, such as the one the readonly check throws, is not caught and passes
        // straight through.
        throw(new SAXException(rex));
    }catch(Exception ex)
    {
        throw(new SAXException(ex));
    }

}
/**
 * Delegates to the superclass; afterwards the setters here throw Error when called.
 */
public void setReadonly()
{
	super.setReadonly();
}
/**
 * Does nothing, so no cross-field check is made after parsing.
 */
public void checkIntegrity()throws SAXException{
}
/**
 * Does the same attribute mapping as initByAttributes, but works on a DOM element, and failures
 * propagate directly as ValidationException instead of being wrapped. Child elements of the given
 * element are not read.
 */
public void importFromElement(Element element)throws ValidationException
{
    // The node name must equal "HttpProxy" exactly, or nothing is imported.
    if(!"HttpProxy".equals(element.getNodeName()))
    {
        throw(new ValidationException("HttpProxy: can't import element("+element.getNodeName()+")!"));
    }
    String tmpAttr;
    // A null result is treated as a missing attribute; when Mode is missing, the import fails
    // before any other field is touched.
    tmpAttr=XMLHelper.getAttribute(element,"Mode");
    if(tmpAttr==null)
    {
		throw(new ValidationException("HttpProxy/Mode: attribute is required!"));
    }
	this.setModeValue(tmpAttr);

	tmpAttr=XMLHelper.getAttribute(element,"LockMode");
	if(tmpAttr!=null)
	{
               // Same "1"-means-true rule as the SAX path, so both import paths agree on flag
               // values.
               this.lockMode=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"Host");
	if(tmpAttr!=null)
	{
               this.host=tmpAttr;
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockHost");
	if(tmpAttr!=null)
	{
               this.lockHost=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"Port");
	if(tmpAttr!=null)
	{
               this.port=tmpAttr;
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockPort");
	if(tmpAttr!=null)
	{
               this.lockPort=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"HttpsPort");
	if(tmpAttr!=null)
	{
               this.httpsPort=tmpAttr;
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockHttpsPort");
	if(tmpAttr!=null)
	{
               this.lockHttpsPort=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"RequireAuthentication");
	if(tmpAttr!=null)
	{
               this.requireAuthentication=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockRequireAuthentication");
	if(tmpAttr!=null)
	{
               this.lockRequireAuthentication=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"UserName");
	if(tmpAttr!=null)
	{
               this.userName=tmpAttr;
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockUserName");
	if(tmpAttr!=null)
	{
               this.lockUserName=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"Password");
	if(tmpAttr!=null)
	{
               this.password=tmpAttr;
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockPassword");
	if(tmpAttr!=null)
	{
               this.lockPassword=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"Encrypt");
	if(tmpAttr!=null)
	{
	// Unknown encryption names throw ValidationException and stop the import, leaving any later
	// attributes unread.
	this.setOptEncryptValue(tmpAttr);
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockEncrypt");
	if(tmpAttr!=null)
	{
               this.lockEncrypt=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"AuthenticationType");
	if(tmpAttr!=null)
	{
	this.setOptAuthenticationTypeValue(tmpAttr);
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockAuthenticationType");
	if(tmpAttr!=null)
	{
               this.lockAuthenticationType=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"NtlmFullUserName");
	if(tmpAttr!=null)
	{
               this.ntlmFullUserName=tmpAttr;
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockNtlmFullUserName");
	if(tmpAttr!=null)
	{
               this.lockNtlmFullUserName=("1".equals(tmpAttr));
	}
	tmpAttr=XMLHelper.getAttribute(element,"NtlmPassword");
	if(tmpAttr!=null)
	{
               this.ntlmPassword=tmpAttr;
	}
	tmpAttr=XMLHelper.getAttribute(element,"LockNtlmPassword");
	if(tmpAttr!=null)
	{
               this.lockNtlmPassword=("1".equals(tmpAttr));
	}

}
/**
 * Validates first, so a missing mode fails before any element is created. Boolean flags are
 * written as "1" or "0", matching what the import paths read back, and enumerated codes are
 * written as their names.
 */
public Element exportToElement(Document doc)throws ValidationException
{
    this.validate();
    Element element=doc.createElement("HttpProxy");
	if(this.mode!=null)
	{
    	// getModeValue can still throw here if mode holds a code outside 0..2.
    	element.setAttribute("Mode",this.getModeValue());
	}
	if(this.lockMode!=null)
	{
    	element.setAttribute("LockMode",this.lockMode.booleanValue()?"1":"0");
	}
	if(this.host!=null)
	{
    	element.setAttribute("Host",this.host);
	}
	if(this.lockHost!=null)
	{
    	element.setAttribute("LockHost",this.lockHost.booleanValue()?"1":"0");
	}
	if(this.port!=null)
	{
    	element.setAttribute("Port",this.port);
	}
	if(this.lockPort!=null)
	{
    	element.setAttribute("LockPort",this.lockPort.booleanValue()?"1":"0");
	}
	if(this.httpsPort!=null)
	{
    	element.setAttribute("HttpsPort",this.httpsPort);
	}
	if(this.lockHttpsPort!=null)
	{
    	element.setAttribute("LockHttpsPort",this.lockHttpsPort.booleanValue()?"1":"0");
	}
	if(this.requireAuthentication!=null)
	{
    	element.setAttribute("RequireAuthentication",this.requireAuthentication.booleanValue()?"1":"0");
	}
	if(this.lockRequireAuthentication!=null)
	{
    	element.setAttribute("LockRequireAuthentication",this.lockRequireAuthentication.booleanValue()?"1":"0");
	}
	if(this.userName!=null)
	{
    	element.setAttribute("UserName",this.userName);
	}
	if(this.lockUserName!=null)
	{
    	element.setAttribute("LockUserName",this.lockUserName.booleanValue()?"1":"0");
	}
	if(this.password!=null)
	{
    	element.setAttribute("Password",this.password);
	}
	if(this.lockPassword!=null)
	{
    	element.setAttribute("LockPassword",this.lockPassword.booleanValue()?"1":"0");
	}
	if(this.encrypt!=null)
	{
    	// Throws ValidationException, mid-export, if encrypt holds a code other than 0 or 1.
    	element.setAttribute("Encrypt",this.getOptEncryptValue());
	}
	if(this.lockEncrypt!=null)
	{
    	element.setAttribute("LockEncrypt",this.lockEncrypt.booleanValue()?"1":"0");
	}
	if(this.authenticationType!=null)
	{
    	element.setAttribute("AuthenticationType",this.getOptAuthenticationTypeValue());
	}
	if(this.lockAuthenticationType!=null)
	{
    	element.setAttribute("LockAuthenticationType",this.lockAuthenticationType.booleanValue()?"1":"0");
	}
	if(this.ntlmFullUserName!=null)
	{
    	element.setAttribute("NtlmFullUserName",this.ntlmFullUserName);
	}
	if(this.lockNtlmFullUserName!=null)
	{
    	element.setAttribute("LockNtlmFullUserName",this.lockNtlmFullUserName.booleanValue()?"1":"0");
	}
	if(this.ntlmPassword!=null)
	{
    	element.setAttribute("NtlmPassword",this.ntlmPassword);
	}
	if(this.lockNtlmPassword!=null)
	{
    	element.setAttribute("LockNtlmPassword",this.lockNtlmPassword.booleanValue()?"1":"0");
	}
    // Each child is cast to Transportable and exported recursively, in list order; a child that
    // does not implement it would fail with ClassCastException.
    Vector v=this.getChildren();
    Transportable t;
    for(int i=0;i<v.size();i++)
    {
        t=(Transportable) v.get(i);
        element.appendChild(t.exportToElement(doc));
    }
    return(element);
}
/**
 * Builds the opening tag as text. Free-text fields pass through AbstractSchema.checkXMLContent,
 * while enumerated names and flags come from fixed strings and are written as they are. Children
 * then serialize themselves onto the same stream, between this tag and the closing tag.
 */
public void doSerialize(java.io.OutputStream os_for_xml_generating)throws ValidationException
{

    try {
    this.validate();
    // Each attribute appended below ends with a space; the trailing one is removed by the trim
    // before writing.
    StringBuffer strAttrs=new StringBuffer("<HttpProxy ");
	if(this.mode!=null)
	{
       // Mode is written as its name, for example mode=1 gives Mode="SYSTEM".
       strAttrs.append("Mode=\"").append(this.getModeValue()).append("\" ");
	}
	if(this.lockMode!=null)
	{
    	// The quotes are part of the appended literal, so a true flag produces LockMode="1".
    	strAttrs.append("LockMode=").append(this.lockMode.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.host!=null)
	{
       // Escaped because host is free text that could contain quote or markup characters.
       strAttrs.append("Host=\"").append(AbstractSchema.checkXMLContent(this.host)).append("\" ");
	}
	if(this.lockHost!=null)
	{
    	strAttrs.append("LockHost=").append(this.lockHost.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.port!=null)
	{
       strAttrs.append("Port=\"").append(AbstractSchema.checkXMLContent(this.port)).append("\" ");
	}
	if(this.lockPort!=null)
	{
    	strAttrs.append("LockPort=").append(this.lockPort.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.httpsPort!=null)
	{
       strAttrs.append("HttpsPort=\"").append(AbstractSchema.checkXMLContent(this.httpsPort)).append("\" ");
	}
	if(this.lockHttpsPort!=null)
	{
    	strAttrs.append("LockHttpsPort=").append(this.lockHttpsPort.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.requireAuthentication!=null)
	{
    	strAttrs.append("RequireAuthentication=").append(this.requireAuthentication.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.lockRequireAuthentication!=null)
	{
    	strAttrs.append("LockRequireAuthentication=").append(this.lockRequireAuthentication.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.userName!=null)
	{
       strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(this.userName)).append("\" ");
	}
	if(this.lockUserName!=null)
	{
    	strAttrs.append("LockUserName=").append(this.lockUserName.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.password!=null)
	{
       strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(this.password)).append("\" ");
	}
	if(this.lockPassword!=null)
	{
    	strAttrs.append("LockPassword=").append(this.lockPassword.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.encrypt!=null)
	{
       // Names come from getOptEncryptValue and need no escaping; an invalid code throws here
       // instead.
       strAttrs.append("Encrypt=\"").append(this.getOptEncryptValue()).append("\" ");
	}
	if(this.lockEncrypt!=null)
	{
    	strAttrs.append("LockEncrypt=").append(this.lockEncrypt.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.authenticationType!=null)
	{
       strAttrs.append("AuthenticationType=\"").append(this.getOptAuthenticationTypeValue()).append("\" ");
	}
	if(this.lockAuthenticationType!=null)
	{
    	strAttrs.append("LockAuthenticationType=").append(this.lockAuthenticationType.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.ntlmFullUserName!=null)
	{
       strAttrs.append("NtlmFullUserName=\"").append(AbstractSchema.checkXMLContent(this.ntlmFullUserName)).append("\" ");
	}
	if(this.lockNtlmFullUserName!=null)
	{
    	strAttrs.append("LockNtlmFullUserName=").append(this.lockNtlmFullUserName.booleanValue()?"\"1\" ":"\"0\" ");
	}
	if(this.ntlmPassword!=null)
	{
       strAttrs.append("NtlmPassword=\"").append(AbstractSchema.checkXMLContent(this.ntlmPassword)).append("\" ");
	}
	if(this.lockNtlmPassword!=null)
	{
    	strAttrs.append("LockNtlmPassword=").append(this.lockNtlmPassword.booleanValue()?"\"1\" ":"\"0\" ");
	}

    // A blank namespace such as " " is skipped, so no empty NameSpace attribute is written.
    if(nameSpace!=null&&nameSpace.trim().length()>0)
    {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
    }
    // The tag is written without a closing bracket, because whether it closes with ">" or "/>"
    // depends on whether there are children.
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    boolean closed=false;

    Transportable t;
    Vector v=this.getChildren();
    int cNum=v.size();
    if(cNum>0)
    {
        // Writes byte 62, the ASCII '>', to close the opening tag before the children are written.
        os_for_xml_generating.write(62);
        closed=true;
      
    for(int i=0;i<v.size();i++)
    {
        t=(Transportable) v.get(i);
        t.doSerialize(os_for_xml_generating);
      
    }
    }
    // With no children the tag self-closes. For example, mode=0 with the default namespace gives
    // <HttpProxy Mode="NONE" NameSpace="agent"/>.
    if(!closed)
    {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
    }else
    {
        // With children present, the matching end tag follows their output.
        os_for_xml_generating.write("</HttpProxy>".getBytes("UTF-8"));
    }
    }catch(IOException ex)
    {
        // The IOException is turned into a ValidationException that carries only its message text.
        throw(new ValidationException(ex.getMessage()));
    }
}

}
