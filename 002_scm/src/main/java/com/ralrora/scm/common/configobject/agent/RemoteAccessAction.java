/*
 * Holds one configuration record of up to nine optional settings: two threat actions, a
 * security-risk override flag, and a lock flag and an apply mode for each of these three. A null
 * field means the setting is absent. Values come in through typed setters, through name-based
 * setters, from SAX attributes in initByAttributes, or from a DOM element in importFromElement.
 * They go out through exportToElement or doSerialize, which write only non-null fields and turn
 * numeric codes back into names. Each setOpt setter throws Error instead of changing the object
 * when isReadonly reports true.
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

public class RemoteAccessAction extends AbstractSchema
{
  /**
   * Action codes 0 to 3 are shared by firstAction and secondAction. The action Value methods map
   * exactly these four numbers to and from their names, so any other Integer stored through a
   * typed setter makes the Value getter throw ValidationException.
   */
  public static final Integer QUARANTINE_THREAT = Integer.valueOf(0);

  public static final Integer DELETE_THREAT = Integer.valueOf(1);

  public static final Integer LEAVE_ALONE = Integer.valueOf(2);

  public static final Integer CLEAN_THREAT = Integer.valueOf(3);

  /**
   * Apply-mode codes are used by the three applyMode fields. They reuse 0 and 1, so ADMIN and
   * QUARANTINE_THREAT are numerically equal; only the field that holds the number decides which
   * name it maps to.
   */
  public static final Integer ADMIN = Integer.valueOf(0);

  public static final Integer USER = Integer.valueOf(1);

  private static final long serialVersionUID = 1L;
  /**
   * Each field stays null until it is set. On import, a missing attribute leaves its field
   * untouched, and on export a null field leaves its attribute out. The getDef methods return
   * fixed defaults, and nothing in this class substitutes them when a field is null.
   */
  private Integer firstAction;
  private Integer secondAction;
  private Boolean lockFirstAction;
  private Integer applyModeFirstAction;
  private Boolean lockSecondAction;
  private Integer applyModeSecondAction;
  private Boolean overrideSecurityRiskActions;
  private Boolean lockOverrideSecurityRiskActions;
  private Integer applyModeOverrideSecurityRiskActions;

  public RemoteAccessAction()
  {
    // The namespace is written as a NameSpace attribute by doSerialize only; exportToElement never
    // adds it to the DOM element.
    this.nameSpace = "agent";
  }

  public String getObjectTypeName()
  {
    return "RemoteAccessAction";
  }

  public Integer getDefFirstAction()
  {
    return LEAVE_ALONE;
  }

  public Integer getOptFirstAction()
  {
    return this.firstAction;
  }

  /**
   * Converts the stored code to its attribute name; for example, 2 gives "LEAVE_ALONE". Null
   * passes through as null. A code outside 0..3 throws ValidationException, and within this class
   * only setOptFirstAction can store such a code.
   */
  public String getOptFirstActionValue()
    throws ValidationException
  {
    if (this.firstAction == null) {
      return null;
    }
    String s = null;
    switch (this.firstAction.intValue()) {
    case 0:
      s = "QUARANTINE_THREAT";
      break;
    case 1:
      s = "DELETE_THREAT";
      break;
    case 2:
      s = "LEAVE_ALONE";
      break;
    case 3:
      s = "CLEAN_THREAT";
      break;
    default:
      throw new ValidationException(
        "RemoteAccessAction/FirstAction: invalid attribute value:" + this.firstAction + "!");
    }
    return s;
  }

  /**
   * Stores the code as given, with no range check. A bad value such as 7 is caught only later,
   * when getOptFirstActionValue, exportToElement or doSerialize converts it to a name.
   */
  public void setOptFirstAction(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.firstAction = value;
  }

  /**
   * Accepts only an exact, case-sensitive name: "leave_alone" or " LEAVE_ALONE" with a leading
   * space throws ValidationException and leaves the field as it was. Null clears the field instead
   * of failing.
   */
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
    if ("QUARANTINE_THREAT".equals(value)) {
      this.firstAction = QUARANTINE_THREAT;
    } else if ("DELETE_THREAT".equals(value)) {
      this.firstAction = DELETE_THREAT;
    } else if ("LEAVE_ALONE".equals(value)) {
      this.firstAction = LEAVE_ALONE;
    } else if ("CLEAN_THREAT".equals(value))
      this.firstAction = CLEAN_THREAT;
    else
      throw new ValidationException(
        "RemoteAccessAction/FirstAction: invalid attribute value:" + value + "!");
  }

  public Integer getDefSecondAction()
  {
    return LEAVE_ALONE;
  }

  public Integer getOptSecondAction()
  {
    return this.secondAction;
  }

  /**
   * Uses the same four-way mapping as getOptFirstActionValue, applied to secondAction; null
   * returns null and an unknown code throws.
   */
  public String getOptSecondActionValue()
    throws ValidationException
  {
    if (this.secondAction == null) {
      return null;
    }
    String s = null;
    switch (this.secondAction.intValue()) {
    case 0:
      s = "QUARANTINE_THREAT";
      break;
    case 1:
      s = "DELETE_THREAT";
      break;
    case 2:
      s = "LEAVE_ALONE";
      break;
    case 3:
      s = "CLEAN_THREAT";
      break;
    default:
      throw new ValidationException(
        "RemoteAccessAction/SecondAction: invalid attribute value:" + this.secondAction + "!");
    }
    return s;
  }

  /**
   * Like setOptFirstAction, this stores any Integer; range errors show up only when the value is
   * converted to a name.
   */
  public void setOptSecondAction(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.secondAction = value;
  }

  /**
   * Parses the same four exact names as setOptFirstActionValue. Null clears secondAction, and any
   * other string throws without changing the field.
   */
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
    if ("QUARANTINE_THREAT".equals(value)) {
      this.secondAction = QUARANTINE_THREAT;
    } else if ("DELETE_THREAT".equals(value)) {
      this.secondAction = DELETE_THREAT;
    } else if ("LEAVE_ALONE".equals(value)) {
      this.secondAction = LEAVE_ALONE;
    } else if ("CLEAN_THREAT".equals(value))
      this.secondAction = CLEAN_THREAT;
    else
      throw new ValidationException(
        "RemoteAccessAction/SecondAction: invalid attribute value:" + value + "!");
  }

  public Boolean getDefLockFirstAction()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptLockFirstAction()
  {
    return this.lockFirstAction;
  }

  /**
   * The lock and override flags have no name form. They are set directly, or parsed from "1"/"0"
   * during import, and a null value means the attribute is omitted on export.
   */
  public void setOptLockFirstAction(Boolean value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.lockFirstAction = value;
  }

  public Integer getDefApplyModeFirstAction()
  {
    return ADMIN;
  }

  public Integer getOptApplyModeFirstAction()
  {
    return this.applyModeFirstAction;
  }

  /**
   * Maps 0 to "ADMIN" and 1 to "USER". Any other code throws ValidationException; for example, 2
   * is rejected here even though 2 is a valid action code.
   */
  public String getOptApplyModeFirstActionValue()
    throws ValidationException
  {
    if (this.applyModeFirstAction == null) {
      return null;
    }
    String s = null;
    switch (this.applyModeFirstAction.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException(
        "RemoteAccessAction/ApplyModeFirstAction: invalid attribute value:" + this.applyModeFirstAction + "!");
    }
    return s;
  }

  public void setOptApplyModeFirstAction(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeFirstAction = value;
  }

  /**
   * Accepts only "ADMIN" or "USER", in exact case. Null clears the field, and anything else throws
   * and leaves the field unchanged.
   */
  public void setOptApplyModeFirstActionValue(String value)
    throws ValidationException
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.applyModeFirstAction = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      this.applyModeFirstAction = ADMIN;
    } else if ("USER".equals(value))
      this.applyModeFirstAction = USER;
    else
      throw new ValidationException(
        "RemoteAccessAction/ApplyModeFirstAction: invalid attribute value:" + value + "!");
  }

  public Boolean getDefLockSecondAction()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptLockSecondAction()
  {
    return this.lockSecondAction;
  }

  public void setOptLockSecondAction(Boolean value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.lockSecondAction = value;
  }

  public Integer getDefApplyModeSecondAction()
  {
    return ADMIN;
  }

  public Integer getOptApplyModeSecondAction()
  {
    return this.applyModeSecondAction;
  }

  /**
   * Uses the same two-way mapping as getOptApplyModeFirstActionValue, applied to
   * applyModeSecondAction.
   */
  public String getOptApplyModeSecondActionValue()
    throws ValidationException
  {
    if (this.applyModeSecondAction == null) {
      return null;
    }
    String s = null;
    switch (this.applyModeSecondAction.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException(
        "RemoteAccessAction/ApplyModeSecondAction: invalid attribute value:" + this.applyModeSecondAction + "!");
    }
    return s;
  }

  public void setOptApplyModeSecondAction(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeSecondAction = value;
  }

  /**
   * Uses the same parsing rules as setOptApplyModeFirstActionValue: exact "ADMIN" or "USER", null
   * clears, anything else throws.
   */
  public void setOptApplyModeSecondActionValue(String value)
    throws ValidationException
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.applyModeSecondAction = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      this.applyModeSecondAction = ADMIN;
    } else if ("USER".equals(value))
      this.applyModeSecondAction = USER;
    else
      throw new ValidationException(
        "RemoteAccessAction/ApplyModeSecondAction: invalid attribute value:" + value + "!");
  }

  public Boolean getDefOverrideSecurityRiskActions()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptOverrideSecurityRiskActions()
  {
    return this.overrideSecurityRiskActions;
  }

  public void setOptOverrideSecurityRiskActions(Boolean value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.overrideSecurityRiskActions = value;
  }

  public Boolean getDefLockOverrideSecurityRiskActions()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptLockOverrideSecurityRiskActions()
  {
    return this.lockOverrideSecurityRiskActions;
  }

  public void setOptLockOverrideSecurityRiskActions(Boolean value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.lockOverrideSecurityRiskActions = value;
  }

  public Integer getDefApplyModeOverrideSecurityRiskActions()
  {
    return ADMIN;
  }

  public Integer getOptApplyModeOverrideSecurityRiskActions()
  {
    return this.applyModeOverrideSecurityRiskActions;
  }

  /**
   * Uses the same ADMIN/USER mapping for the override flag's apply mode; codes other than 0 or 1
   * throw.
   */
  public String getOptApplyModeOverrideSecurityRiskActionsValue()
    throws ValidationException
  {
    if (this.applyModeOverrideSecurityRiskActions == null) {
      return null;
    }
    String s = null;
    switch (this.applyModeOverrideSecurityRiskActions.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException(
        "RemoteAccessAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:" + this.applyModeOverrideSecurityRiskActions + "!");
    }
    return s;
  }

  public void setOptApplyModeOverrideSecurityRiskActions(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeOverrideSecurityRiskActions = value;
  }

  /**
   * Uses the same ADMIN/USER parsing as the other apply-mode setters, with null clearing the
   * field.
   */
  public void setOptApplyModeOverrideSecurityRiskActionsValue(String value)
    throws ValidationException
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.applyModeOverrideSecurityRiskActions = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      this.applyModeOverrideSecurityRiskActions = ADMIN;
    } else if ("USER".equals(value))
      this.applyModeOverrideSecurityRiskActions = USER;
    else
      throw new ValidationException(
        "RemoteAccessAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:" + value + "!");
  }

  public int getObjectType()
  {
    return 327887;
  }

  public void validate()
    throws ValidationException
  {
  }

  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
  }

  public void putTextContent(String tContent)
    throws SAXException
  {
  }

  /**
   * Reads the nine attributes one after another. An absent attribute leaves its field as it was,
   * so calling this on an already populated object merges values rather than resetting them. A bad
   * name throws partway through, and the fields read before it stay assigned.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      String value = attris.getValue("FirstAction");
      if (value != null) {
        setOptFirstActionValue(value);
      }
      value = attris.getValue("SecondAction");
      if (value != null) {
        setOptSecondActionValue(value);
      }
      value = attris.getValue("LockFirstAction");
      if (value != null) {
        // Only the exact string "1" means true. "0", "true" and "yes" all store FALSE; for
        // example, LockFirstAction="true" is later exported as "0".
        this.lockFirstAction = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("ApplyModeFirstAction");
      if (value != null) {
        setOptApplyModeFirstActionValue(value);
      }
      value = attris.getValue("LockSecondAction");
      if (value != null) {
        this.lockSecondAction = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("ApplyModeSecondAction");
      if (value != null) {
        setOptApplyModeSecondActionValue(value);
      }
      value = attris.getValue("OverrideSecurityRiskActions");
      if (value != null) {
        this.overrideSecurityRiskActions = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("LockOverrideSecurityRiskActions");
      if (value != null) {
        this.lockOverrideSecurityRiskActions = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("ApplyModeOverrideSecurityRiskActions");
      if (value != null)
        setOptApplyModeOverrideSecurityRiskActionsValue(value);
    } catch (RuntimeException e) {
      // Both catch branches wrap the same way, so a parser calling this sees SAXException for a
      // bad name and for any runtime failure alike.
      throw new SAXException(e);
    } catch (Exception e) {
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

  /**
   * Rejects an element whose name is not exactly RemoteAccessAction before any field is touched.
   * Otherwise it applies the same attribute rules as initByAttributes, but lets
   * ValidationException propagate unwrapped. Child elements are not read here.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"RemoteAccessAction".equals(element.getNodeName())) {
      throw new ValidationException("RemoteAccessAction: can't import element(" + 
        element.getNodeName() + ")!");
    }

    String value = XMLHelper.getAttribute(element, "FirstAction");
    if (value != null) {
      setOptFirstActionValue(value);
    }

    value = XMLHelper.getAttribute(element, "SecondAction");
    if (value != null) {
      setOptSecondActionValue(value);
    }

    value = XMLHelper.getAttribute(element, "LockFirstAction");
    if (value != null) {
      this.lockFirstAction = Boolean.valueOf("1".equals(value));
    }

    value = XMLHelper.getAttribute(element, "ApplyModeFirstAction");
    if (value != null) {
      setOptApplyModeFirstActionValue(value);
    }

    value = XMLHelper.getAttribute(element, "LockSecondAction");
    if (value != null) {
      this.lockSecondAction = Boolean.valueOf("1".equals(value));
    }

    value = XMLHelper.getAttribute(element, "ApplyModeSecondAction");
    if (value != null) {
      setOptApplyModeSecondActionValue(value);
    }

    value = XMLHelper.getAttribute(element, "OverrideSecurityRiskActions");
    if (value != null) {
      this.overrideSecurityRiskActions = Boolean.valueOf("1".equals(value));
    }

    value = XMLHelper.getAttribute(element, "LockOverrideSecurityRiskActions");
    if (value != null) {
      this.lockOverrideSecurityRiskActions = Boolean.valueOf("1".equals(value));
    }

    value = XMLHelper.getAttribute(element, "ApplyModeOverrideSecurityRiskActions");
    if (value != null)
      setOptApplyModeOverrideSecurityRiskActionsValue(value);
  }

  /**
   * Writes an attribute only for each non-null field and converts codes back to names. An
   * out-of-range code stored through a typed setter makes this throw before the element is
   * returned. Children returned by getChildren are exported recursively and appended in list
   * order.
   */
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();

    Element element = doc.createElement("RemoteAccessAction");
    if (this.firstAction != null) {
      element.setAttribute("FirstAction", getOptFirstActionValue());
    }
    if (this.secondAction != null) {
      element.setAttribute("SecondAction", getOptSecondActionValue());
    }
    if (this.lockFirstAction != null) {
      // Flags are written as "1" or "0", the only form the importers read back as a definite true
      // or false.
      element.setAttribute("LockFirstAction", this.lockFirstAction.booleanValue() ? "1" : 
        "0");
    }
    if (this.applyModeFirstAction != null) {
      element.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
    }
    if (this.lockSecondAction != null) {
      element.setAttribute("LockSecondAction", this.lockSecondAction.booleanValue() ? "1" : 
        "0");
    }
    if (this.applyModeSecondAction != null) {
      element.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
    }

    if (this.overrideSecurityRiskActions != null) {
      element.setAttribute("OverrideSecurityRiskActions", this.overrideSecurityRiskActions.booleanValue() ? "1" : "0");
    }

    if (this.lockOverrideSecurityRiskActions != null) {
      element.setAttribute("LockOverrideSecurityRiskActions", this.lockOverrideSecurityRiskActions.booleanValue() ? "1" : "0");
    }

    if (this.applyModeOverrideSecurityRiskActions != null) {
      element.setAttribute("ApplyModeOverrideSecurityRiskActions", getOptApplyModeOverrideSecurityRiskActionsValue());
    }

    // Each child must implement Transportable, or the cast throws ClassCastException.
    Vector children = getChildren();
    Transportable child = null;
    for (int i = 0; i < children.size(); i++) {
      child = (Transportable)children.get(i);
      element.appendChild(child.exportToElement(doc));
    }

    return element;
  }

  /**
   * Streams the element as UTF-8 text instead of building a DOM. Each attribute is appended with a
   * trailing space. For example, with only firstAction=0 set, the output is <RemoteAccessAction
   * FirstAction="QUARANTINE_THREAT" NameSpace="agent"/>.
   */
  public void doSerialize(OutputStream out)
    throws ValidationException
  {
    try {
      validate();

      StringBuffer strAttrs = new StringBuffer("<RemoteAccessAction ");
      if (this.firstAction != null) {
        strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
      }
      if (this.secondAction != null) {
        strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
      }
      if (this.lockFirstAction != null) {
        strAttrs.append("LockFirstAction=").append(this.lockFirstAction.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.applyModeFirstAction != null) {
        strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
      }
      if (this.lockSecondAction != null) {
        strAttrs.append("LockSecondAction=").append(this.lockSecondAction.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.applyModeSecondAction != null) {
        strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
      }
      if (this.overrideSecurityRiskActions != null) {
        strAttrs.append("OverrideSecurityRiskActions=").append(this.overrideSecurityRiskActions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockOverrideSecurityRiskActions != null) {
        strAttrs.append("LockOverrideSecurityRiskActions=").append(this.lockOverrideSecurityRiskActions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.applyModeOverrideSecurityRiskActions != null) {
        strAttrs.append("ApplyModeOverrideSecurityRiskActions=\"").append(getOptApplyModeOverrideSecurityRiskActionsValue()).append("\" ");
      }
      // NameSpace is written only when it is non-blank; a value of spaces alone is skipped.
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // Trimming removes the last attribute's trailing space, so ">" or "/>" follows the final
      // quote directly.
      out.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;

      Vector children = getChildren();
      int childCount = children.size();
      Transportable child;
      if (childCount > 0) {
        // '>' ends the start tag before the children are written
        out.write(62);
        // Records that the start tag was already closed with '>', which chooses the full end tag
        // below instead of the self-closing form.
        closed = true;
        for (int i = 0; i < children.size(); i++) {
          child = (Transportable)children.get(i);
          child.doSerialize(out);
        }
      }

      // With no children the tag self-closes. Otherwise the closing tag follows the serialized
      // children, which each write their own complete element.
      if (!closed)
        out.write("/>".getBytes("UTF-8"));
      else
        out.write("</RemoteAccessAction>".getBytes("UTF-8"));
    }
    catch (IOException e) {
      // Stream failures surface as ValidationException carrying only the message, so the
      // IOException type and its stack trace are not kept.
      throw new ValidationException(e.getMessage());
    }
  }
}
