/*
 * Holds one agent-namespace configuration record and moves it between Java fields and XML. The
 * record has a free-text value and name, four enumerated settings stored as Integer codes, and two
 * optional Boolean flags. Data comes in through initByAttributes during SAX parsing or through
 * importFromElement from a DOM element. It goes out through exportToElement or the streaming
 * doSerialize, and all four share the attribute names, the code-to-name tables in the get/set
 * Value pairs, and the "1"/"0" flag encoding. Every setter refuses changes once isReadonly is
 * true, so loading must finish before setReadonly is called.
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

public class GlobalExceptionSysferExclusionFileControl extends AbstractSchema 
{
  /**
   * Codes restart at 0 for each group, so GEO_ADMIN, GEA_IGNORE and GEPT_RISK are all 0. Only the
   * field a code is stored in tells which name it maps to.
   */
  public static final Integer GEO_ADMIN = Integer.valueOf(0);
  public static final Integer GEA_IGNORE = Integer.valueOf(0);
  public static final Integer GEA_TERMINATE_PROCESS_ONLY = Integer.valueOf(1);
  public static final Integer GEA_QUARANTINE = Integer.valueOf(2);
  public static final Integer GEA_LOGONLY = Integer.valueOf(3);
  public static final Integer GEPT_RISK = Integer.valueOf(0);
  public static final Integer GEPT_HPP = Integer.valueOf(1);
  public static final Integer GEPT_TP = Integer.valueOf(2);

  private static final long serialVersionUID = 1L;
  /**
   * Every field may be null, meaning the attribute is absent; both export paths skip null fields.
   */
  private String value;
  private Integer owner;
  private Integer firstAction;
  private Integer secondAction;
  private Integer protectionTechnology;
  private String name;
  private Boolean aCExcludeChildProcesses;
  private Boolean aCExcludeSubDirectories;

  /**
   * nameSpace set here is written as a NameSpace attribute only by doSerialize, never by
   * exportToElement.
   */
  public GlobalExceptionSysferExclusionFileControl() { nameSpace = "agent"; }
  
  public String getObjectTypeName() {
    return "GlobalExceptionSysferExclusionFileControl";
  }
  
  
  public String getOptValue() { return this.value; }

  public void setOptValue(String value) { 
    // Throws Error rather than ValidationException, so callers that catch only checked exceptions
    // will not catch it; the same guard repeats in every setter.
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.value = value;
  }
    
    
  public Integer getOptOwner() { return this.owner; }
  
  /**
   * Maps the stored code back to its attribute name, and only 0 is valid. A code stored through
   * setOptOwner(5), for example, makes this throw, which in turn makes exportToElement and
   * doSerialize fail.
   */
  public String getOptOwnerValue() throws ValidationException {
    if (this.owner == null) return null;
    
    String s = null;
    switch (this.owner.intValue()) {
      case 0 : 
        s = "GEO_ADMIN";
        break;
      default:
        throw new ValidationException("GlobalExceptionSysferExclusionFileControl/Owner: invalid attribute value:" + this.owner.intValue() + "!");
    }
    return s;
  }

  /**
   * Stores any Integer unchecked; a bad code only surfaces later, when getOptOwnerValue runs.
   */
  public void setOptOwner(Integer value) { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.owner = value;
  }

  /**
   * Matches exactly and case-sensitively. Null clears the field, and any other text such as
   * "geo_admin" throws without changing the field.
   */
  public void setOptOwnerValue(String value) throws ValidationException { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    if (value == null) {
      this.owner = null;
      return;
    }
    if ("GEO_ADMIN".equals(value)) this.owner = GEO_ADMIN;
    else 
      throw new ValidationException("GlobalExceptionSysferExclusionFileControl/Owner: invalid attribute value:" + value + "!");
  }
    
    
  public Integer getOptFirstAction() { return this.firstAction; }
  
  /**
   * Translates codes 0 to 3 into names; for example, firstAction 2 returns "GEA_QUARANTINE".
   */
  public String getOptFirstActionValue() throws ValidationException {
    if (this.firstAction == null) return null;
    
    String s = null;
    switch (this.firstAction.intValue()) {
      case 0 : 
        s = "GEA_IGNORE";
        break;
      case 1 : 
        s = "GEA_TERMINATE_PROCESS_ONLY";
        break;
      case 2 : 
        s = "GEA_QUARANTINE";
        break;
      case 3 : 
        s = "GEA_LOGONLY";
        break;
      default:
        throw new ValidationException("GlobalExceptionSysferExclusionFileControl/FirstAction: invalid attribute value:" + this.firstAction.intValue() + "!");
    }
    return s;
  }

  /**
   * An out-of-range code is accepted here and detected only when getOptFirstActionValue runs
   * during export.
   */
  public void setOptFirstAction(Integer value) { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.firstAction = value;
  }

  public void setOptFirstActionValue(String value) throws ValidationException { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    if (value == null) {
      this.firstAction = null;
      return;
    }
    if ("GEA_IGNORE".equals(value)) this.firstAction = GEA_IGNORE;
    else if ("GEA_TERMINATE_PROCESS_ONLY".equals(value)) this.firstAction = GEA_TERMINATE_PROCESS_ONLY;
    else if ("GEA_QUARANTINE".equals(value)) this.firstAction = GEA_QUARANTINE;
    else if ("GEA_LOGONLY".equals(value)) this.firstAction = GEA_LOGONLY;
    else 
      throw new ValidationException("GlobalExceptionSysferExclusionFileControl/FirstAction: invalid attribute value:" + value + "!");
  }
    
    
  public Integer getOptSecondAction() { return this.secondAction; }
  
  /**
   * Uses the same table as the first action, but the two fields are set and stored independently.
   */
  public String getOptSecondActionValue() throws ValidationException {
    if (this.secondAction == null) return null;
    
    String s = null;
    switch (this.secondAction.intValue()) {
      case 0 : 
        s = "GEA_IGNORE";
        break;
      case 1 : 
        s = "GEA_TERMINATE_PROCESS_ONLY";
        break;
      case 2 : 
        s = "GEA_QUARANTINE";
        break;
      case 3 : 
        s = "GEA_LOGONLY";
        break;
      default:
        throw new ValidationException("GlobalExceptionSysferExclusionFileControl/SecondAction: invalid attribute value:" + this.secondAction.intValue() + "!");
    }
    return s;
  }

  public void setOptSecondAction(Integer value) { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.secondAction = value;
  }

  public void setOptSecondActionValue(String value) throws ValidationException { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    if (value == null) {
      this.secondAction = null;
      return;
    }
    if ("GEA_IGNORE".equals(value)) this.secondAction = GEA_IGNORE;
    else if ("GEA_TERMINATE_PROCESS_ONLY".equals(value)) this.secondAction = GEA_TERMINATE_PROCESS_ONLY;
    else if ("GEA_QUARANTINE".equals(value)) this.secondAction = GEA_QUARANTINE;
    else if ("GEA_LOGONLY".equals(value)) this.secondAction = GEA_LOGONLY;
    else 
      throw new ValidationException("GlobalExceptionSysferExclusionFileControl/SecondAction: invalid attribute value:" + value + "!");
  }
    
    
  public Integer getOptProtectionTechnology() { return this.protectionTechnology; }
  
  /**
   * 0, 1 and 2 are the only valid codes; for example, 1 yields "GEPT_HPP".
   */
  public String getOptProtectionTechnologyValue() throws ValidationException {
    if (this.protectionTechnology == null) return null;
    
    String s = null;
    switch (this.protectionTechnology.intValue()) {
      case 0 : 
        s = "GEPT_RISK";
        break;
      case 1 : 
        s = "GEPT_HPP";
        break;
      case 2 : 
        s = "GEPT_TP";
        break;
      default:
        throw new ValidationException("GlobalExceptionSysferExclusionFileControl/ProtectionTechnology: invalid attribute value:" + this.protectionTechnology.intValue() + "!");
    }
    return s;
  }

  public void setOptProtectionTechnology(Integer value) { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.protectionTechnology = value;
  }

  public void setOptProtectionTechnologyValue(String value) throws ValidationException { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    if (value == null) {
      this.protectionTechnology = null;
      return;
    }
    if ("GEPT_RISK".equals(value)) this.protectionTechnology = GEPT_RISK;
    else if ("GEPT_HPP".equals(value)) this.protectionTechnology = GEPT_HPP;
    else if ("GEPT_TP".equals(value)) this.protectionTechnology = GEPT_TP;
    else 
      throw new ValidationException("GlobalExceptionSysferExclusionFileControl/ProtectionTechnology: invalid attribute value:" + value + "!");
  }
    
    
  public String getOptName() { return this.name; }

  public void setOptName(String value) { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.name = value;
  }
    
    
  /**
   * The default comes from a separate getDef method and is never copied into the field.
   * getOptACExcludeChildProcesses therefore stays null until it is set, and the flag is omitted
   * from exported XML until then.
   */
  public Boolean getDefACExcludeChildProcesses() { return Boolean.FALSE; }
  public Boolean getOptACExcludeChildProcesses() { return this.aCExcludeChildProcesses; }
  
  public void setOptACExcludeChildProcesses(Boolean value) { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.aCExcludeChildProcesses = value;
  }
    
  /**
   * Defaults to TRUE, unlike the child-process flag, and also stays out of the field until it is
   * set.
   */
  public Boolean getDefACExcludeSubDirectories() { return Boolean.TRUE; }
  public Boolean getOptACExcludeSubDirectories() { return this.aCExcludeSubDirectories; }
  
  public void setOptACExcludeSubDirectories(Boolean value) { 
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.aCExcludeSubDirectories = value;
  }
    

  public int getObjectType() { return 327798; }


  public void validate() throws ValidationException {
    
  }

  /**
   * The parser's nested objects and text content are dropped here, so SAX parsing fills only the
   * attribute fields.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException { }

  public void putTextContent(String tContent) throws SAXException { }

  /**
   * Absent attributes leave their field untouched. Value, Name and the flags are assigned
   * directly, bypassing the readonly guard. The four enumerated attributes go through the Value
   * setters, so they are validated and also subject to that guard.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    // ValidationException and runtime exceptions are wrapped in SAXException. The readonly Error
    // is not an Exception and escapes unwrapped. Attributes applied before the failing one stay
    // assigned.
    try {
      String value;
      value = attris.getValue("Value");
      if (value != null) this.value = value; 
      value = attris.getValue("Owner");
      if (value != null) setOptOwnerValue(value); 
      value = attris.getValue("FirstAction");
      if (value != null) setOptFirstActionValue(value); 
      value = attris.getValue("SecondAction");
      if (value != null) setOptSecondActionValue(value); 
      value = attris.getValue("ProtectionTechnology");
      if (value != null) setOptProtectionTechnologyValue(value); 
      value = attris.getValue("Name");
      if (value != null) this.name = value; 
      value = attris.getValue("ACExcludeChildProcesses");
      // Only the exact text "1" becomes TRUE; any other present text, including "true", becomes
      // FALSE.
      if (value != null) this.aCExcludeChildProcesses = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
      value = attris.getValue("ACExcludeSubDirectories");
      if (value != null) this.aCExcludeSubDirectories = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
    }
    catch (RuntimeException e) {throw new SAXException(e);}
    catch (Exception e2) {throw new SAXException(e2);}
  }
  /**
   * Sets itself as a read-only object.
   */
  public void setReadonly() {
    super.setReadonly();
  }
  
  public void checkIntegrity() throws SAXException {
    
  }
  
    

  /**
   * Rejects an element whose node name differs, then applies the same per-attribute rules as
   * initByAttributes. Child elements and any NameSpace attribute are not read.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"GlobalExceptionSysferExclusionFileControl".equals(element.getNodeName())) {
      throw new ValidationException("GlobalExceptionSysferExclusionFileControl: can't import element(" + element.getNodeName() + ")!");
    }
    String value;
    value = XMLHelper.getAttribute(element, "Value");
    if (value != null) this.value = value; 
    value = XMLHelper.getAttribute(element, "Owner");
    if (value != null) setOptOwnerValue(value); 
    value = XMLHelper.getAttribute(element, "FirstAction");
    if (value != null) setOptFirstActionValue(value); 
    value = XMLHelper.getAttribute(element, "SecondAction");
    if (value != null) setOptSecondActionValue(value); 
    value = XMLHelper.getAttribute(element, "ProtectionTechnology");
    if (value != null) setOptProtectionTechnologyValue(value); 
    value = XMLHelper.getAttribute(element, "Name");
    if (value != null) this.name = value; 
    value = XMLHelper.getAttribute(element, "ACExcludeChildProcesses");
    if (value != null) this.aCExcludeChildProcesses = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
    value = XMLHelper.getAttribute(element, "ACExcludeSubDirectories");
    if (value != null) this.aCExcludeSubDirectories = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
  }


  /**
   * Writes one attribute per non-null field, with enumerated codes converted back to names and
   * flags written as "1" or "0". It then appends each child's own exported element in list order.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("GlobalExceptionSysferExclusionFileControl");
    if (this.value != null)
      element.setAttribute("Value", this.value);
    if (this.owner != null)
      element.setAttribute("Owner", getOptOwnerValue());
    if (this.firstAction != null)
      element.setAttribute("FirstAction", getOptFirstActionValue());
    if (this.secondAction != null)
      element.setAttribute("SecondAction", getOptSecondActionValue());
    if (this.protectionTechnology != null)
      element.setAttribute("ProtectionTechnology", getOptProtectionTechnologyValue());
    if (this.name != null)
      element.setAttribute("Name", this.name);
    if (this.aCExcludeChildProcesses != null)
      element.setAttribute("ACExcludeChildProcesses", this.aCExcludeChildProcesses.booleanValue() ? "1" : "0");
    if (this.aCExcludeSubDirectories != null)
      element.setAttribute("ACExcludeSubDirectories", this.aCExcludeSubDirectories.booleanValue() ? "1" : "0");
    // Each entry of getChildren is cast to Transportable, so any other type throws
    // ClassCastException.
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }


  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      validate();
      // Every attribute is appended with a trailing space, and the trim below drops the last one
      // so the tag ends directly before '>' or '/>'. For example, with only nameSpace "agent" set
      // and no children, the output is <GlobalExceptionSysferExclusionFileControl
      // NameSpace="agent"/>.
      StringBuffer strAttrs = new StringBuffer("<GlobalExceptionSysferExclusionFileControl ");
      // Free-text fields pass through checkXMLContent; enumerated names come from the fixed tables
      // and are appended as they are.
      if (value != null)
        strAttrs.append("Value=\"").append(checkXMLContent(value)).append("\" ");
      if (owner != null)
        strAttrs.append("Owner=\"").append(getOptOwnerValue()).append("\" ");
      if (firstAction != null)
        strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
      if (secondAction != null)
        strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
      if (protectionTechnology != null)
        strAttrs.append("ProtectionTechnology=\"").append(getOptProtectionTechnologyValue()).append("\" ");
      if (name != null)
        strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
      if (aCExcludeChildProcesses != null)
        strAttrs.append("ACExcludeChildProcesses=").append(aCExcludeChildProcesses.booleanValue() ? "\"1\" " : "\"0\" ");
      if (aCExcludeSubDirectories != null)
        strAttrs.append("ACExcludeSubDirectories=").append(aCExcludeSubDirectories.booleanValue() ? "\"1\" " : "\"0\" ");
      // Emitted only when nameSpace has non-blank text, and the untrimmed value is written.
      if ((nameSpace != null) && (nameSpace.trim().length() > 0))
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      // The start tag is written without its closing bracket; one of the branches below supplies
      // it.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
      if (cNum > 0) {
        // '>' closes the start tag before the children are written
        os_for_xml_generating.write(62);
        closed = true;
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      // With no children the tag closes itself; otherwise a matching end tag follows the children.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</GlobalExceptionSysferExclusionFileControl>".getBytes("UTF-8"));
    }
    catch (IOException e) {
      // Only the message carries over into the ValidationException, and bytes already written to
      // the stream remain there.
      throw new ValidationException(e.getMessage());
    }
  }
}
