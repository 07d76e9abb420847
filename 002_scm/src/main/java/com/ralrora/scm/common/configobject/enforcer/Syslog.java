package com.ralrora.scm.common.configobject.enforcer;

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
 * Enforcer syslog settings. Every attribute is optional: the getOpt methods return null until a
 * value is set or parsed, and the getDef methods supply the value to use in that case. validate()
 * accepts any combination.
 */
public class Syslog extends AbstractSchema
{
  private static final long serialVersionUID = 1L;

  private Boolean enable;
  private String syslogServer;
  private Integer level;
  private Integer failureThreshold;
  private Integer failureInterval;
  private Integer aliveInterval;

  /**
   * The constructor
   */
  public Syslog(){
    // Written out as the NameSpace attribute by doSerialize only; exportToElement does not emit
    // it.
    nameSpace = "enforcer";
  }

  /**
   * Get object's name
   */
  public String getObjectTypeName()
  {
    return "Syslog";
  }
    
  /**
   * Get Enable's default value
   */
  public Boolean getDefEnable()
  {
    // The default is never stored in the field, so an unset Enable stays null and is left out of
    // exported XML.
    return Boolean.FALSE;
  }

  /**
   * Get Enable's populated value
   */
  public Boolean getOptEnable()
  {
    return enable;
  }

  /**
   * Set Enable
   */
  public void setOptEnable(Boolean value)
  {
    if ( isReadonly() ) {
      // Thrown as an Error rather than an Exception, so callers that catch Exception will not
      // absorb a write to a read-only object.
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    enable = value;
  }

  /**
   * Get SyslogServer's populated value
   */
  public String getOptSyslogServer()
  {
    return syslogServer;
  }

  /**
   * Set SyslogServer
   * Param : value
   */
  public void setOptSyslogServer(String value)
  {
    if ( isReadonly() ) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    syslogServer = value;
  }

  /**
   * Get Level's default value
   */
  public Integer getDefLevel()
  {
    return Integer.valueOf(3);
  }

  /**
   * Get Level's populated value
   */
  public Integer getOptLevel()
  {
    return level;
  }

  /**
   * Set Level
   */
  public void setOptLevel(Integer value)
  {
    if ( isReadonly() ) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    level = value;
  }

  /**
   * Get FailureThreshold's default value
   */
  public Integer getDefFailureThreshold()
  {
    return Integer.valueOf(0);
  }

  /**
   * Get FailureThreshold's populated value
   */
  public Integer getOptFailureThreshold()
  {
    return failureThreshold;
  }

  /**
   * Set FailureThreshold
   */
  public void setOptFailureThreshold(Integer value)
  {
    if ( isReadonly() ) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    failureThreshold = value;
  }
    
  /**
   * Get FailureInterval's default value
   */
  public Integer getDefFailureInterval()
  {
    return Integer.valueOf(0);
  }

  /**
   * Get FailureInterval's populated value
   */
  public Integer getOptFailureInterval()
  {
    return failureInterval;
  }

  /**
   * Set FailureInterval
   */
  public void setOptFailureInterval(Integer value)
  {
    if ( isReadonly() ) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    failureInterval = value;
  }

  /**
   * Get AliveInterval's default value
   */
  public Integer getDefAliveInterval()
  {
    return Integer.valueOf(30);
  }

  /**
   * Get AliveInterval's populated value
   */
  public Integer getOptAliveInterval()
  {
    return aliveInterval;
  }

  /**
   * Set AliveInterval
   */
  public void setOptAliveInterval(Integer value)
  {
    if ( isReadonly() ) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    aliveInterval = value;
  }

  /**
   * Get the type code of the object
   * @return the type code of the object
   */
  public int getObjectType(){
    return 393290;
  }

  /**
   * Validate the object.
   * Validate the combination of all of the attributes, if there are two or more attributes need to be validated together
   * @throws ValidationException if can't pass the validation.
   */
  public void validate() throws ValidationException
  {
  }

  ////-------- business methods -------/////
  public void placeSonObject( AbstractSchema sonObject ) throws SAXException{}
  
  /**
   * Child objects and text content are ignored, so a parsed Syslog never gains children here.
   */
  public void putTextContent( String tContent ) throws SAXException{}

  /**
   * Initialize the object from attributes of xml
   * Initialize the object from attributes of xml element schema
   * @param attris : specified attributes list to be parse and set
   * @throws SAXException when there are some fault data found, this exception will be thrown with basic error information
   */
  public void initByAttributes( Attributes attris ) throws SAXException
  {
    // Fields are assigned one by one, so a bad value leaves the earlier attributes already
    // updated. Any ValidationException is rethrown wrapped in a SAXException.
    try {
      // Fields are written directly, so the read-only guard in the setters is not applied here.
      String tmpStr = null;
      tmpStr = attris.getValue("Enable");
      if(tmpStr != null) {
        // Only the exact string "1" gives true; "true", "yes" or "" all give false. A present
        // attribute always overwrites the field.
        this.enable = "1".equals(tmpStr);
      }
      tmpStr = attris.getValue("SyslogServer");
      if(tmpStr != null) {
        // Stored as given, with no trimming; an empty string is kept rather than treated as
        // absent.
        this.syslogServer = tmpStr;
      }
      tmpStr = attris.getValue("Level");
      if (tmpStr != null){
        // Integer.valueOf rejects "", " 3", "3.0" and anything outside the int range with
        // NumberFormatException.
        try { this.level = Integer.valueOf(tmpStr); }
        catch(java.lang.RuntimeException e){
          throw new ValidationException("Syslog/Level: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
        catch(java.lang.Exception e){
          throw new ValidationException("Syslog/Level: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
      }
      tmpStr = attris.getValue("FailureThreshold");
      if (tmpStr != null){
        try { this.failureThreshold = Integer.valueOf(tmpStr); }
        catch(java.lang.RuntimeException e){
          throw new ValidationException("Syslog/FailureThreshold: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
        catch(java.lang.Exception e){
          throw new ValidationException("Syslog/FailureThreshold: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
      }
      tmpStr = attris.getValue("FailureInterval");
      if (tmpStr != null){
        try { this.failureInterval = Integer.valueOf(tmpStr); }
        catch(java.lang.RuntimeException e){
          throw new ValidationException("Syslog/FailureInterval: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
        catch(java.lang.Exception e){
          throw new ValidationException("Syslog/FailureInterval: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
      }
      tmpStr = attris.getValue("AliveInterval");
      if (tmpStr != null){
        try { this.aliveInterval = Integer.valueOf(tmpStr); }
        catch(java.lang.RuntimeException e){
          throw new ValidationException("Syslog/AliveInterval: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
        catch(java.lang.Exception e){
          throw new ValidationException("Syslog/AliveInterval: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
      }
    } catch(java.lang.RuntimeException e){
      throw new SAXException(e);
    } catch(java.lang.Exception e){
      throw new SAXException(e);
    }
  }

  /**
   * Mark the object as readonly
   */
  public void setReadonly()
  {
    super.setReadonly();
  }

  /**
   * Check the integrity of status-check attribute. If some integrity error occurred, then SAXException will be thrown.
   * @throws SAXException
   */
  public void checkIntegrity() throws SAXException
  {
  }

  ///---------------- XML & importing/dumping,serialization --------------///
  
  /**
   * Import object from an external element.
   * when there are some fault data found, this exception will be thrown with basic error information
   * @throws ValidationException
   */
  public void importFromElement( Element element ) throws ValidationException
  {
    // The name comparison is exact and case-sensitive, so a prefixed name such as "x:Syslog" is
    // rejected.
    if ( ! "Syslog".equals(element.getNodeName()) ) {
      throw new ValidationException("Syslog: can't import element(" + element.getNodeName() + ")!");
    }
    String tmpStr = null;
    // A missing attribute leaves the current field untouched, so importing onto a populated object
    // merges the values rather than resetting them.
    tmpStr = XMLHelper.getAttribute(element,"Enable");
    if(tmpStr != null) {
      this.enable = "1".equals(tmpStr);
    }
    tmpStr = XMLHelper.getAttribute(element,"SyslogServer");
    if(tmpStr != null) {
      this.syslogServer = tmpStr;
    }
    tmpStr = XMLHelper.getAttribute(element,"Level");
    if (tmpStr != null){
      // Here the ValidationException propagates directly instead of being wrapped in a
      // SAXException.
      try { this.level = Integer.valueOf(tmpStr); }catch(java.lang.Exception e){
        throw new ValidationException("Syslog/Level: invalid attribute value:" + tmpStr + "! " + e.getMessage());
      }
    }
    tmpStr = XMLHelper.getAttribute(element,"FailureThreshold");
    if (tmpStr != null){
      try { this.failureThreshold = Integer.valueOf(tmpStr); }catch(java.lang.Exception e){
        throw new ValidationException("Syslog/FailureThreshold: invalid attribute value:" + tmpStr + "! " + e.getMessage());
      }
    }
    tmpStr = XMLHelper.getAttribute(element,"FailureInterval");
    if (tmpStr != null){
      try { this.failureInterval = Integer.valueOf(tmpStr); }catch(java.lang.Exception e){
        throw new ValidationException("Syslog/FailureInterval: invalid attribute value:" + tmpStr + "! " + e.getMessage());
      }
    }
    tmpStr = XMLHelper.getAttribute(element,"AliveInterval");
    if (tmpStr != null){
      try { this.aliveInterval = Integer.valueOf(tmpStr); }catch(java.lang.Exception e){
        throw new ValidationException("Syslog/AliveInterval: invalid attribute value:" + tmpStr + "! " + e.getMessage());
      }
    }
  }
  
  /**
   * Dump object to an external element.
   * Dump object to an external document, and return the element
   * @return Element
   */
  public Element exportToElement( Document doc ) throws ValidationException
  {
    validate();
    Element element = doc.createElement("Syslog");

    // Null fields are omitted, so re-importing the element leaves them null and the getDef value
    // still applies.
    if(enable != null) {
      element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    }

    if(syslogServer != null) {
      element.setAttribute("SyslogServer", syslogServer);
    }

    if (level != null){
      element.setAttribute("Level", level.toString());
    }

    if (failureThreshold != null){
      element.setAttribute("FailureThreshold", failureThreshold.toString());
    }

    if (failureInterval != null){
      element.setAttribute("FailureInterval", failureInterval.toString());
    }

    if (aliveInterval != null){
      element.setAttribute("AliveInterval", aliveInterval.toString());
    }

    Vector v = getChildren();
    Transportable t;
    for ( int i = 0 ; i < v.size() ; i++) {
      // Every child must implement Transportable or the cast throws ClassCastException.
      t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }
  
  /**
   * Serialize the object to xml stream
   * @param os_for_xml_generating : the XML serialization result will be placed into this OutputStream
   * @throws ValidationException when can't serialize it for some reason.
   */
  public void doSerialize( OutputStream os_for_xml_generating) throws ValidationException
  {
    try{
      validate();

      boolean closed = false;
      // Each attribute is followed by a space, and the trim before writing removes the last one.
      // With no attributes set, "<Syslog " becomes "<Syslog", and the output is "<Syslog/>".
      StringBuffer strAttrs = new StringBuffer( "<Syslog " );
      if (enable != null){
        strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      if (syslogServer != null){
        // Only the server string is escaped; the numbers and the "1"/"0" flags cannot contain
        // markup characters.
        strAttrs.append("SyslogServer=\"").append(AbstractSchema.checkXMLContent(syslogServer)).append("\" ");
      }

      if (level != null){
        strAttrs.append("Level=\"").append(level.toString()).append("\" ");
      }

      if (failureThreshold != null){
        strAttrs.append("FailureThreshold=\"").append(failureThreshold.toString()).append("\" ");
      }

      if (failureInterval != null){
        strAttrs.append("FailureInterval=\"").append(failureInterval.toString()).append("\" ");
      }

      if (aliveInterval != null){
        strAttrs.append("AliveInterval=\"").append(aliveInterval.toString()).append("\" ");
      }

      if(this.nameSpace != null && this.nameSpace.trim().length()>0){
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      Vector v = getChildren();
      int cNum = v.size();
      Transportable t;
      // The start tag is closed with '>' only when children follow; otherwise the self-closing
      // "/>" is written below.
      if ( cNum > 0 ){
        os_for_xml_generating.write('>');
        closed = true;
        for ( int i = 0 ; i < v.size() ; i++) {
          t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
  
      if (!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else{
        os_for_xml_generating.write("</Syslog>".getBytes("UTF-8"));
      }

    }catch(IOException e){
      // Only the IOException's message is kept; the exception itself is not attached.
      throw new ValidationException(e.getMessage());
    }
  }
}
