/*
 * Holds one hash-based file exception entry as a configuration schema object and moves it between
 * Java fields and XML. Seven optional attributes are kept as nullable fields; four of them are
 * integer codes that pairs of methods map to and from fixed names such as GEA_QUARANTINE. Objects
 * are filled either from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement, and written either as a DOM element or as UTF-8 text on a stream. Every
 * setter refuses changes with an Error once the inherited readonly flag is set, while both import
 * paths assign Value and Name straight to the fields.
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

public class GlobalExceptionFileHash extends AbstractSchema
{
  /**
   * Owner code; 0 is the only owner that converts to a name. It shares the number 0 with
   * GEA_IGNORE, but the two belong to different fields.
   */
  public static final Integer GEO_ADMIN = Integer.valueOf(0);
  /**
   * Action codes 0 to 4, shared by firstAction and secondAction; the name maps in both directions
   * must list the same five values.
   */
  public static final Integer GEA_IGNORE = Integer.valueOf(0);
  public static final Integer GEA_TERMINATE_PROCESS_ONLY = Integer.valueOf(1);
  public static final Integer GEA_QUARANTINE = Integer.valueOf(2);
  public static final Integer GEA_LOGONLY = Integer.valueOf(3);
  public static final Integer GEA_REMOVE = Integer.valueOf(4);

  /**
   * The only protection-technology code that converts to a name.
   */
  public static final Integer GEPT_HPP = Integer.valueOf(0);
  private static final long serialVersionUID = 1L;
  private String value;
  /**
   * owner, firstAction, secondAction and protectionTechnology hold raw codes, and null means the
   * attribute is absent and is skipped on export. The Integer setters accept any number, so a code
   * outside the constants only fails when it is turned back into a name.
   */
  private Integer owner;
  private Integer firstAction;
  private Integer secondAction;
  private Integer protectionTechnology;
  private String name;
  /**
   * Nullable; written as its decimal string, e.g. 4096L becomes FileSize="4096".
   */
  private Long fileSize;

  public GlobalExceptionFileHash()
  {
    // Makes doSerialize emit NameSpace="agent"; exportToElement does not write this attribute.
    this.nameSpace = "agent";
  }

  public String getObjectTypeName() {
    // The same string is the element name checked by importFromElement and written by both export
    // methods.
    return "GlobalExceptionFileHash";
  }

  public String getOptValue() {
    return this.value;
  }

  public void setOptValue(String value) {
    // An Error rather than a ValidationException, so callers that catch only Exception do not
    // intercept it.
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.value = value;
  }

  public Integer getOptOwner()
  {
    return this.owner;
  }

  /**
   * Converts the stored code to its name for XML output: null gives null, 0 gives "GEO_ADMIN", and
   * any other code, such as 7, throws ValidationException.
   */
  public String getOptOwnerValue() throws ValidationException {
    if (this.owner == null) {
      return null;
    }
    String retValue = null;

    switch (this.owner.intValue()) {
    case 0:
      retValue = "GEO_ADMIN";
      break;
    default:
      throw new ValidationException("GlobalExceptionFileHash/Owner: invalid attribute value:" + 
        this.owner.intValue() + "!");
    }
    return retValue;
  }

  public void setOptOwner(Integer value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.owner = value;
  }

  public void setOptOwnerValue(String value)
    throws ValidationException
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // A null name clears the field instead of failing, so a caller can drop the attribute.
    if (value == null) {
      this.owner = null;
      return;
    }
    if ("GEO_ADMIN".equals(value))
      this.owner = GEO_ADMIN;
    else {
      throw new ValidationException("GlobalExceptionFileHash/Owner: invalid attribute value:" + 
        value + "!");
    }
  }

  public Integer getOptFirstAction()
  {
    return this.firstAction;
  }

  /**
   * Inverse of setOptFirstActionValue, e.g. 2 maps to "GEA_QUARANTINE"; codes outside 0 to 4
   * throw.
   */
  public String getOptFirstActionValue() throws ValidationException {
    if (this.firstAction == null) {
      return null;
    }
    String retValue = null;
    switch (this.firstAction.intValue())
    {
    case 0:
      retValue = "GEA_IGNORE";
      break;
    case 1:
      retValue = "GEA_TERMINATE_PROCESS_ONLY";
      break;
    case 2:
      retValue = "GEA_QUARANTINE";
      break;
    case 3:
      retValue = "GEA_LOGONLY";
      break;
    case 4:
      retValue = "GEA_REMOVE";
      break;
    default:
      throw new ValidationException("GlobalExceptionFileHash/FirstAction: invalid attribute value:" + 
        this.firstAction.intValue() + "!");
    }

    return retValue;
  }

  public void setOptFirstAction(Integer value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.firstAction = value;
  }

  public void setOptFirstActionValue(String value)
    throws ValidationException
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.firstAction = null;
      return;
    }
    // Matching is exact and case-sensitive, so "gea_remove" or a name with extra spaces throws
    // ValidationException.
    if ("GEA_IGNORE".equals(value))
      this.firstAction = GEA_IGNORE;
    else if ("GEA_TERMINATE_PROCESS_ONLY".equals(value))
      this.firstAction = GEA_TERMINATE_PROCESS_ONLY;
    else if ("GEA_QUARANTINE".equals(value))
      this.firstAction = GEA_QUARANTINE;
    else if ("GEA_LOGONLY".equals(value))
      this.firstAction = GEA_LOGONLY;
    else if ("GEA_REMOVE".equals(value))
      this.firstAction = GEA_REMOVE;
    else
      throw new ValidationException("GlobalExceptionFileHash/FirstAction: invalid attribute value:" + 
        value + "!");
  }

  public Integer getOptSecondAction()
  {
    return this.secondAction;
  }

  /**
   * Same table as the first action, with SecondAction in the error text.
   */
  public String getOptSecondActionValue() throws ValidationException {
    if (this.secondAction == null) {
      return null;
    }
    String retValue = null;
    switch (this.secondAction.intValue())
    {
    case 0:
      retValue = "GEA_IGNORE";
      break;
    case 1:
      retValue = "GEA_TERMINATE_PROCESS_ONLY";
      break;
    case 2:
      retValue = "GEA_QUARANTINE";
      break;
    case 3:
      retValue = "GEA_LOGONLY";
      break;
    case 4:
      retValue = "GEA_REMOVE";
      break;
    default:
      throw new ValidationException("GlobalExceptionFileHash/SecondAction: invalid attribute value:" + 
        this.secondAction.intValue() + "!");
    }

    return retValue;
  }

  public void setOptSecondAction(Integer value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.secondAction = value;
  }

  public void setOptSecondActionValue(String value)
    throws ValidationException
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.secondAction = null;
      return;
    }
    if ("GEA_IGNORE".equals(value))
      this.secondAction = GEA_IGNORE;
    else if ("GEA_TERMINATE_PROCESS_ONLY".equals(value))
      this.secondAction = GEA_TERMINATE_PROCESS_ONLY;
    else if ("GEA_QUARANTINE".equals(value))
      this.secondAction = GEA_QUARANTINE;
    else if ("GEA_LOGONLY".equals(value))
      this.secondAction = GEA_LOGONLY;
    else if ("GEA_REMOVE".equals(value))
      this.secondAction = GEA_REMOVE;
    else
      throw new ValidationException("GlobalExceptionFileHash/SecondAction: invalid attribute value:" + 
        value + "!");
  }

  public Integer getOptProtectionTechnology()
  {
    return this.protectionTechnology;
  }

  /**
   * Only code 0 is valid here; anything else throws.
   */
  public String getOptProtectionTechnologyValue() throws ValidationException {
    if (this.protectionTechnology == null) {
      return null;
    }
    String retValue = null;

    switch (this.protectionTechnology.intValue()) {
    case 0:
      retValue = "GEPT_HPP";
      break;
    default:
      throw new ValidationException("GlobalExceptionFileHash/ProtectionTechnology: invalid attribute value:" + 
        this.protectionTechnology.intValue() + "!");
    }
    return retValue;
  }

  public void setOptProtectionTechnology(Integer value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.protectionTechnology = value;
  }

  public void setOptProtectionTechnologyValue(String value)
    throws ValidationException
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.protectionTechnology = null;
      return;
    }
    if ("GEPT_HPP".equals(value))
      this.protectionTechnology = GEPT_HPP;
    else
      throw new ValidationException("GlobalExceptionFileHash/ProtectionTechnology: invalid attribute value:" + 
        value + "!");
  }

  public String getOptName()
  {
    return this.name;
  }

  public void setOptName(String value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.name = value;
  }

  public Long getOptFileSize()
  {
    return this.fileSize;
  }

  public void setOptFileSize(Long value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.fileSize = value;
  }

  public int getObjectType() {
    // Fixed numeric type code for this schema class, returned without reading any field.
    return 327795;
  }

  /**
   * No checks here, but exportToElement and doSerialize both call it first, so any check added
   * here runs before output is produced.
   */
  public void validate() throws ValidationException
  {
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  public void putTextContent(String tContent) throws SAXException {
  }

  public void initByAttributes(Attributes attris) throws SAXException
  {
    try {
      // Value is assigned directly, without the readonly check that setOptValue makes.
      String value = attris.getValue("Value");
      if (value != null) {
        this.value = value;
      }
      value = attris.getValue("Owner");
      if (value != null) {
        // Enum attributes go through the string setters, so an unknown name raises
        // ValidationException, which the outer catch wraps in SAXException. A readonly Error is
        // not an Exception and escapes unwrapped.
        setOptOwnerValue(value);
      }
      value = attris.getValue("FirstAction");
      if (value != null) {
        setOptFirstActionValue(value);
      }
      value = attris.getValue("SecondAction");
      if (value != null) {
        setOptSecondActionValue(value);
      }
      value = attris.getValue("ProtectionTechnology");
      if (value != null) {
        setOptProtectionTechnologyValue(value);
      }
      value = attris.getValue("Name");
      if (value != null) {
        this.name = value;
      }
      value = attris.getValue("FileSize");
      if (value != null)
        try {
          // Long.valueOf throws NumberFormatException for text such as "12kb" or a number beyond
          // the long range; both catches turn it into ValidationException, which the outer catch
          // then wraps again.
          this.fileSize = Long.valueOf(value);
        }
        catch (RuntimeException e) {
          throw new ValidationException("GlobalExceptionFileHash/FileSize: invalid attribute value:" + 
            value + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("GlobalExceptionFileHash/FileSize: invalid attribute value:" + 
            value + "! " + e.getMessage());
        }
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly()
  {
    super.setReadonly();
  }

  public void checkIntegrity() throws SAXException {
  }

  public void importFromElement(Element element) throws ValidationException {
    // Rejects an element with any other name before touching a field, so a mismatch leaves the
    // object unchanged.
    if (!"GlobalExceptionFileHash".equals(element.getNodeName()))
      throw new ValidationException("GlobalExceptionFileHash: can't import element(" + element.getNodeName() + ")!");
    // Attributes are applied in a fixed order, and a null result leaves its field as it was; a bad
    // enum name stops the import partway, so fields read earlier may already have changed.
    String value = XMLHelper.getAttribute(element, "Value");
    if (value != null) {
      this.value = value;
    }
    value = XMLHelper.getAttribute(element, "Owner");
    if (value != null) {
      setOptOwnerValue(value);
    }
    value = XMLHelper.getAttribute(element, "FirstAction");
    if (value != null) {
      setOptFirstActionValue(value);
    }
    value = XMLHelper.getAttribute(element, "SecondAction");
    if (value != null) {
      setOptSecondActionValue(value);
    }
    value = XMLHelper.getAttribute(element, "ProtectionTechnology");
    if (value != null) {
      setOptProtectionTechnologyValue(value);
    }
    value = XMLHelper.getAttribute(element, "Name");
    if (value != null) {
      this.name = value;
    }
    value = XMLHelper.getAttribute(element, "FileSize");
    // Unlike initByAttributes, a failure here stays a ValidationException with no SAXException
    // wrapper.
    if (value != null) try {
        this.fileSize = Long.valueOf(value);
      } catch (Exception e) {
        throw new ValidationException("GlobalExceptionFileHash/FileSize: invalid attribute value:" + 
          value + "! " + e.getMessage());
      } 
  }

  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();

    Element element = doc.createElement("GlobalExceptionFileHash");
    if (this.value != null) {
      element.setAttribute("Value", this.value);
    }
    if (this.owner != null) {
      element.setAttribute("Owner", getOptOwnerValue());
    }
    if (this.firstAction != null) {
      element.setAttribute("FirstAction", getOptFirstActionValue());
    }
    if (this.secondAction != null) {
      element.setAttribute("SecondAction", getOptSecondActionValue());
    }
    if (this.protectionTechnology != null) {
      element.setAttribute("ProtectionTechnology", getOptProtectionTechnologyValue());
    }
    if (this.name != null) {
      element.setAttribute("Name", this.name);
    }
    if (this.fileSize != null) {
      element.setAttribute("FileSize", this.fileSize.toString());
    }

    // Children come from the base-class list; each must be Transportable or the cast throws
    // ClassCastException, and each is exported recursively in list order.
    Vector one_object_children_list = getChildren();

    for (int i = 0; i < one_object_children_list.size(); i++) {
      Transportable t = (Transportable)one_object_children_list.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      validate();

      // Builds the start tag by hand; each attribute ends with a space, and the trim below removes
      // the last one, giving e.g. <GlobalExceptionFileHash Owner="GEO_ADMIN" NameSpace="agent".
      StringBuffer strAttrs = new StringBuffer("<");

      strAttrs.append("GlobalExceptionFileHash").append(" ");

      if (this.value != null) {
        // Free-text attributes pass through checkXMLContent, while enum names and the digits of
        // FileSize are written as they are.
        strAttrs.append("Value=\"").append(checkXMLContent(this.value)).append("\" ");
      }

      if (this.owner != null) {
        strAttrs.append("Owner=\"").append(getOptOwnerValue()).append("\" ");
      }

      if (this.firstAction != null) {
        strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
      }

      if (this.secondAction != null) {
        strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
      }

      if (this.protectionTechnology != null) {
        strAttrs.append("ProtectionTechnology=\"").append(getOptProtectionTechnologyValue()).append("\" ");
      }

      if (this.name != null) {
        strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
      }

      if (this.fileSize != null) {
        strAttrs.append("FileSize=\"").append(this.fileSize.toString()).append("\" ");
      }

      // NameSpace is written only when it is non-blank after trimming.
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;

      Vector one_object_children_list = getChildren();

      int cNum = one_object_children_list.size();
      if (cNum > 0) {
        // Byte 62 is '>', which closes the start tag so the children can follow.
        os_for_xml_generating.write(62);
        closed = true;

        for (int i = 0; i < one_object_children_list.size(); i++) {
          Transportable t = (Transportable)one_object_children_list.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      // With no children the tag self-closes as />; otherwise a matching end tag follows the
      // children.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write(("</" + "GlobalExceptionFileHash" + ">").getBytes("UTF-8"));
    }
    catch (IOException e)
    {
      // Stream failures are reported as a ValidationException that carries only the IOException
      // message.
      throw new ValidationException(e.getMessage());
    } }
}
