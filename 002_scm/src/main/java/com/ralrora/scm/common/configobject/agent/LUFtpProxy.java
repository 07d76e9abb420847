/*
 * Holds one proxy configuration record and converts it to and from XML: a mode, a lock flag, host
 * and port, an authentication switch, credentials and an encryption choice. Values arrive either
 * from SAX attributes through initByAttributes or from a DOM element through importFromElement.
 * Both read the same attribute names the same way and both demand a Mode attribute. Going out,
 * exportToElement builds a DOM element and doSerialize writes markup straight to a stream; each
 * runs validate first and then recurses into the children kept by the base class. Mode and Encrypt
 * are stored as Integer codes and mapped to and from their names by the Value methods.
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

public class LUFtpProxy extends AbstractSchema
{
  public LUFtpProxy()
  {
    // doSerialize writes this namespace out as a NameSpace attribute, but exportToElement does
    // not.
    this.nameSpace = "agent";
  }

  public Integer getMode()
  {
    return mode;
  }

  /**
   * Maps the stored code back to its name, for example 2 gives "CUSTOM". An unset mode gives null.
   * A code outside 0 to 2, which setMode accepts without checking, raises ValidationException here
   * and so also during export.
   */
  public String getModeValue()
               throws ValidationException
  {
    if(mode == null)
      return null;
    String result = null;
    switch(mode.intValue())
    {
    case 0:
      result = "NONE";
      break;

    case 1:
      result = "SYSTEM";
      break;

    case 2:
      result = "CUSTOM";
      break;

    default:
      throw new ValidationException((new StringBuilder()).append("LUFtpProxy/Mode: invalid attribute value:").append(mode.intValue()).append("!").toString());
    }
    return result;
  }

  public void setMode(Integer mode)
  {
    // A read-only object rejects every change with an Error rather than a checked exception, so no
    // setter declares it.
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.mode = mode;
  }

  public void setModeValue(String mode_Value)
         throws ValidationException
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    // Matching is exact and case-sensitive, so "system" fails. A null value also fails with
    // ValidationException here, unlike setOptEncryptValue, which takes null to clear the field.
    if("NONE".equals(mode_Value))
      mode = NONE;
    else
    if("SYSTEM".equals(mode_Value))
      mode = SYSTEM;
    else
    if("CUSTOM".equals(mode_Value))
      mode = CUSTOM;
    else
      throw new ValidationException((new StringBuilder()).append("LUFtpProxy/Mode: invalid attribute value:").append(mode_Value).append("!").toString());
  }

  public Boolean getDefLockMode()
  {
    // The Def getters only report fixed defaults and never fill the fields, so getOptLockMode
    // stays null until it is set or parsed.
    return Boolean.FALSE;
  }

  public Boolean getOptLockMode()
  {
    return lockMode;
  }

  public void setOptLockMode(Boolean optLockMode)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    lockMode = optLockMode;
  }

  public String getOptHost()
  {
    return host;
  }

  public void setOptHost(String optHost)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    host = optHost;
  }

  public String getOptPort()
  {
    return port;
  }

  public void setOptPort(String optPort)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    port = optPort;
  }

  public Boolean getDefRequireAuthentication()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptRequireAuthentication()
  {
    return requireAuthentication;
  }

  public void setOptRequireAuthentication(Boolean optRequireAuthentication)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    requireAuthentication = optRequireAuthentication;
  }

  public String getOptUserName()
  {
    return userName;
  }

  public void setOptUserName(String optUserName)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    userName = optUserName;
  }

  public String getOptPassword()
  {
    return password;
  }

  public void setOptPassword(String optPassword)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    password = optPassword;
  }

  public Integer getDefEncrypt()
  {
    // The encryption default is CLIENT_SIDE, code 1, the same number SYSTEM uses for Mode; the two
    // codes belong to different attributes.
    return CLIENT_SIDE;
  }

  public Integer getOptEncrypt()
  {
    return encrypt;
  }

  public String getOptEncryptValue()
               throws ValidationException
  {
    // Only codes 0 and 1 have names here, so a code of 2 stored through setOptEncrypt makes this
    // method, and therefore export and serialization, throw.
    if(encrypt == null)
      return null;
    String result = null;
    switch(encrypt.intValue())
    {
    case 0:
      result = "NONE";
      break;

    case 1:
      result = "CLIENT_SIDE";
      break;

    default:
      throw new ValidationException((new StringBuilder()).append("LUFtpProxy/Encrypt: invalid attribute value:").append(encrypt.intValue()).append("!").toString());
    }
    return result;
  }

  public void setOptEncrypt(Integer optEncrypt)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    encrypt = optEncrypt;
  }

  public void setOptEncryptValue(String optEncrypt_Value)
         throws ValidationException
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    // Null clears the choice, which then drops Encrypt from any output.
    if(optEncrypt_Value == null)
      encrypt = null;
    else
    if("NONE".equals(optEncrypt_Value))
      encrypt = NONE;
    else
    if("CLIENT_SIDE".equals(optEncrypt_Value))
      encrypt = CLIENT_SIDE;
    else
      throw new ValidationException((new StringBuilder()).append("LUFtpProxy/Encrypt: invalid attribute value:").append(optEncrypt_Value).append("!").toString());
  }

  public int getObjectType()
  {
    return 328232;
  }

  public String getObjectTypeName()
  {
    return "LUFtpProxy";
  }

  public void validate()
                throws ValidationException
  {
    // Mode is the only required field. Every other field may stay null and is then left out of the
    // output.
    if(mode == null)
      throw new ValidationException("LUFtpProxy/Mode: attribute is required!");
    else
      return;
  }

  public void placeSonObject(AbstractSchema theSon)
              throws SAXException
  {
  }

  public void putTextContent(String tContent)
              throws SAXException
  {
  }

  public void initByAttributes(Attributes attris)
              throws SAXException
  {
    try
    {
      // Mode is checked first, so a missing or unknown Mode aborts before any optional field is
      // read. A later failure on Encrypt still leaves the fields read before it set.
      String propVal = attris.getValue("Mode");
      if(propVal == null)
        throw new ValidationException("LUFtpProxy/Mode: attribute is required!");
      setModeValue(propVal);
      propVal = attris.getValue("LockMode");
      // A flag reads as true only for the exact string "1"; "0", "true" or "yes" all give false.
      if(propVal != null)
        lockMode = Boolean.valueOf("1".equals(propVal));
      propVal = attris.getValue("Host");
      if(propVal != null)
        host = propVal;
      propVal = attris.getValue("Port");
      if(propVal != null)
        port = propVal;
      propVal = attris.getValue("RequireAuthentication");
      if(propVal != null)
        requireAuthentication = Boolean.valueOf("1".equals(propVal));
      propVal = attris.getValue("UserName");
      if(propVal != null)
        userName = propVal;
      propVal = attris.getValue("Password");
      if(propVal != null)
        password = propVal;
      propVal = attris.getValue("Encrypt");
      if(propVal != null)
        setOptEncryptValue(propVal);
    }
    catch(RuntimeException e)
    {
      // Both runtime failures and ValidationException are wrapped as SAXException so they can
      // leave the parser callback.
      throw new SAXException(e);
    }
    catch(Exception e)
    {
      throw new SAXException(e);
    }
  }

  public void setReadonly()
  {
    super.setReadonly();
  }

  public void checkIntegrity()
              throws SAXException
  {
  }

  public void importFromElement(Element element)
                throws ValidationException
  {
    // The element name must match exactly, so an element of another type is rejected before any
    // field changes.
    if(!"LUFtpProxy".equals(element.getNodeName()))
      throw new ValidationException((new StringBuilder()).append("LUFtpProxy: can't import element(").append(element.getNodeName()).append(")!").toString());
    String propVal = XMLHelper.getAttribute(element, "Mode");
    if(propVal == null)
      throw new ValidationException("LUFtpProxy/Mode: attribute is required!");
    setModeValue(propVal);
    propVal = XMLHelper.getAttribute(element, "LockMode");
    // The same rules as initByAttributes apply, and an absent attribute leaves the current field
    // value in place.
    if(propVal != null)
      lockMode = Boolean.valueOf("1".equals(propVal));
    propVal = XMLHelper.getAttribute(element, "Host");
    if(propVal != null)
      host = propVal;
    propVal = XMLHelper.getAttribute(element, "Port");
    if(propVal != null)
      port = propVal;
    propVal = XMLHelper.getAttribute(element, "RequireAuthentication");
    if(propVal != null)
      requireAuthentication = Boolean.valueOf("1".equals(propVal));
    propVal = XMLHelper.getAttribute(element, "UserName");
    if(propVal != null)
      userName = propVal;
    propVal = XMLHelper.getAttribute(element, "Password");
    if(propVal != null)
      password = propVal;
    propVal = XMLHelper.getAttribute(element, "Encrypt");
    if(propVal != null)
      setOptEncryptValue(propVal);
  }
	
  public Element exportToElement(Document doc)
                throws ValidationException
  {
    // Validation runs first, so an object without a Mode cannot be exported. Mode, and Encrypt
    // when set, are written by name rather than by code.
    validate();
    Element element = doc.createElement("LUFtpProxy");
    if(mode != null)
      element.setAttribute("Mode", getModeValue());
    if(lockMode != null)
      element.setAttribute("LockMode", lockMode.booleanValue() ? "1" : "0");
    if(host != null)
      element.setAttribute("Host", host);
    if(port != null)
      element.setAttribute("Port", port);
    if(requireAuthentication != null)
      element.setAttribute("RequireAuthentication", requireAuthentication.booleanValue() ? "1" : "0");
    if(userName != null)
      element.setAttribute("UserName", userName);
    if(password != null)
      element.setAttribute("Password", password);
    if(encrypt != null)
      element.setAttribute("Encrypt", getOptEncryptValue());
    // Children come from the base class and are exported recursively, appended in list order.
    Vector<?> v = getChildren();
    for(int i = 0; i < v.size(); i++)
    {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating)
                throws ValidationException
  {
    try
    {
      validate();
      // Mode is written without a null check because validate has just required it. Every
      // attribute ends with a space, and the trim before writing drops the last one.
      StringBuffer strAttrs = (new StringBuffer("<LUFtpProxy ")).append("Mode=\"").append(getModeValue()).append("\" ");
      if(lockMode != null)
        strAttrs.append("LockMode=").append(lockMode.booleanValue() ? "\"1\" " : "\"0\" ");
      // Free-text values pass through checkXMLContent before being placed between quotes. Mode,
      // Encrypt and the flags come from fixed strings and are written as they are.
      if(host != null)
        strAttrs.append("Host=\"").append(checkXMLContent(host)).append("\" ");
      if(port != null)
        strAttrs.append("Port=\"").append(checkXMLContent(port)).append("\" ");
      if(requireAuthentication != null)
        strAttrs.append("RequireAuthentication=").append(requireAuthentication.booleanValue() ? "\"1\" " : "\"0\" ");
      if(userName != null)
        strAttrs.append("UserName=\"").append(checkXMLContent(userName)).append("\" ");
      if(password != null)
        strAttrs.append("Password=\"").append(checkXMLContent(password)).append("\" ");
      if(encrypt != null)
        strAttrs.append("Encrypt=\"").append(getOptEncryptValue()).append("\" ");
      if(nameSpace != null && nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      // The start tag is written as UTF-8 but not yet closed, because how it ends depends on
      // whether there are children.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      if(cNum > 0)
      {
        // With children, byte 62, the ASCII '>', ends the start tag, each child writes its own
        // markup, and an end tag follows. With no children the tag closes itself, for example
        // <LUFtpProxy Mode="NONE" NameSpace="agent"/>.
        os_for_xml_generating.write(62);
        closed = true;
        for(int i = 0; i < v.size(); i++)
        {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      if(!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</LUFtpProxy>".getBytes("UTF-8"));
    }
    catch(IOException e)
    {
      // Stream failures come out as ValidationException carrying only the I/O message.
      throw new ValidationException(e.getMessage());
    }
  }

  /**
   * Codes 0 to 2 for Mode, used by getModeValue and setModeValue.
   */
  public static final Integer NONE = 0;
  public static final Integer SYSTEM = 1;
  public static final Integer CUSTOM = 2;
  /**
   * Code for client-side encryption. The Encrypt attribute reuses NONE for code 0.
   */
  public static final Integer CLIENT_SIDE = 1;
  private static final long serialVersionUID = 1L;
  /**
   * Required: validate rejects null, and both import paths set it before reading any optional
   * field.
   */
  private Integer mode;
  private Boolean lockMode;
  private String host;
  private String port;
  private Boolean requireAuthentication;
  private String userName;
  private String password;
  private Integer encrypt;
}
