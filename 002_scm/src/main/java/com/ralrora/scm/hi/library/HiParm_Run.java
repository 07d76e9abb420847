/*
 * Holds the settings for running a command line in the "hi" namespace: the command, whether to
 * delete a temp file after execution, a maximum wait time, a window style, a user context and an
 * optional EmbeddedTempFileArray child. Setters mark the object dirty before storing a value.
 * importFromElement fills the fields from a "HiParm_Run" XML element, and exportToElement
 * validates and then writes them back, adding child objects and obsolete items as child elements.
 * The user context is kept as an Integer code but appears in XML as the string "SYSTEM" or
 * "CURRENT_USER". Defaults come from the getDef methods rather than the fields, so a null field
 * means unset and is left out on export.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HiParm_Run extends ConfigObject
{
  /**
   * Code for the SYSTEM context; getOptUserContextValue maps 0 to "SYSTEM" and 1 (CURRENT_USER) to
   * "CURRENT_USER".
   */
  public final static Integer SYSTEM = new Integer(0);

  public final static Integer CURRENT_USER = new Integer(1);

  private String cmdLine;

  /**
   * Null means unset; when set, it is exported as "1" or "0".
   */
  private Boolean deleteTmpFileAfterExec;

  private Integer maxTimeToWaitForComplete;

  private Integer windowStyle;

  private Integer userContext;

  public HiParm_Run()
  {
    this(true);
  }

  public HiParm_Run(boolean init)
  {
    nameSpace = "hi";

    if (init)
    {
      init();
    }

    // Registers the child group under key 65545, which getOptEmbeddedTempFileArray reads, so both
    // places must use the same key. This runs whether or not init() was called.
    children.put(new Integer(65545), new ChildGroup(0, 1));
  }

  public String getObjectTypeName()
  {
    return "HiParm_Run";
  }

  public String getCmdLine()
  {
    return this.cmdLine;
  }

  public void setCmdLine(String cmdLine)
  {
    // Every optional setter calls setDirty before it stores the new value.
    setDirty();
    this.cmdLine = cmdLine;
  }

  /**
   * The default is only reported here; the field stays null until it is set or imported.
   */
  public Boolean getDefDeleteTmpFileAfterExec()
  {
    return Boolean.TRUE;
  }

  public Boolean getOptDeleteTmpFileAfterExec()
  {
    return this.deleteTmpFileAfterExec;
  }

  public void setOptDeleteTmpFileAfterExec(Boolean delete)
  {
    setDirty();
    this.deleteTmpFileAfterExec = delete;
  }

  public Integer getOptMaxTimeToWaitForComplete()
  {
    return this.maxTimeToWaitForComplete;
  }

  public void setOptMaxTimeToWaitForComplete(Integer maxTime)
  {
    setDirty();
    this.maxTimeToWaitForComplete = maxTime;
  }

  public Integer getDefWindowStyle()
  {
    return new Integer(1);
  }

  public Integer getOptWindowStyle()
  {
    return this.windowStyle;
  }

  public void setOptWindowStyle(Integer windowStyle)
  {
    setDirty();
    this.windowStyle = windowStyle;
  }

  public Integer getDefUserContext()
  {
    return SYSTEM;
  }

  public Integer getOptUserContext()
  {
    return this.userContext;
  }

  public String getOptUserContextValue() throws ValidationException
  {
    // An unset context gives null instead of an exception, so exportToElement can skip the
    // attribute.
    if (this.userContext == null)
    {
      return null;
    }

    String userContextStr = null;

    // For example, a userContext of 1 gives "CURRENT_USER", while 5 throws ValidationException.
    switch (this.userContext.intValue())
    {
    case 0:
      userContextStr = "SYSTEM";
      break;
    case 1:
      userContextStr = "CURRENT_USER";
      break;
    default:
      throw new ValidationException(
          "HiParm_Run/UserContext: invalid attribute value:"
              + this.userContext.intValue() + "!");
    }

    return userContextStr;
  }

  /**
   * Any Integer is accepted here. An out-of-range code only fails later, in
   * getOptUserContextValue, for example during export.
   */
  public void setOptUserContext(Integer context)
  {
    setDirty();
    this.userContext = context;
  }

  public void setOptUserContextValue(String userContextStr)
      throws ValidationException
  {
    // Unlike setOptUserContext, this does not call setDirty. importFromElement relies on it to
    // turn the XML string into a code.
    if (userContextStr == null)
    {
      this.userContext = null;
    }
    else if ("SYSTEM".equals(userContextStr))
    {
      this.userContext = SYSTEM;
    }
    else if ("CURRENT_USER".equals(userContextStr))
    {
      this.userContext = CURRENT_USER;
    }
    else
    {
      throw new ValidationException(
          "HiParm_Run/UserContext: invalid attribute value:" + userContextStr
              + "!");
    }
  }

  /**
   * Get EmbeddedTempFileArray element
   * 
   * @return the EmbeddedTempFileArray element or null if not set
   */
  public EmbeddedTempFileArray getOptEmbeddedTempFileArray()
  {
    // The group always exists because the constructor registers it, so only its size is checked.
    ChildGroup grp = this.children.get(new Integer(65545));
    if (grp.size() > 0)
    {
      return (EmbeddedTempFileArray) grp.get(0);
    }
    else
    {
      return null;
    }
  }

  /**
   * Set EmbeddedTempFileArray element
   * 
   * @param obj
   *          EmbeddedTempFileArray element
   */
  public void setOptEmbeddedTempFileArray(EmbeddedTempFileArray obj)
  {
    // Passing null removes the current child if there is one; otherwise the object is handed to
    // setChild.
    if (obj == null)
    {
      EmbeddedTempFileArray oldObj = getOptEmbeddedTempFileArray();

      if (oldObj != null)
      {
        removeChild(oldObj);
      }
    }
    else
    {
      this.setChild(obj);
    }
  }

  /**
   * Get type of object
   * 
   * @return type of object
   */
  public int getObjectType()
  {
    return 65544;
  }

  /**
   * Validate object attributes
   * 
   * @throws ValidationException
   *           if object is in an invalid state
   */
  public void validate() throws ValidationException
  {
    // CmdLine is the only required attribute; all the others may be null.
    if (this.cmdLine == null)
    {
      throw new ValidationException(
          "HiParm_Run/CmdLine: attribute is requred!");
    }

  }

  /**
   * Import HiParm_Run object from HiParm_Run element
   * 
   * @param element
   *          the HiParm_Run element to import
   * 
   * @throws ValidationException
   *           if the Element can't be imported without validation error
   */
  public void importFromElement(Element element) throws ValidationException
  {
    // Any element with a different name is rejected before any field is changed.
    if (!"HiParm_Run".equals(element.getNodeName()))
    {
      throw new ValidationException("HiParm_Run: can't import element("
          + element.getNodeName() + ")!");
    }

    String value;

    // Import CmdLine attribute
    if ((value = XMLHelper.getAttribute(element, "CmdLine")) == null)
    {
      throw new ValidationException(
          "HiParm_Run/CmdLine: attribute is requred!");
    }
    else
    {
      this.cmdLine = value;
    }

    // Import DeleteTmpFileAfterExec attribute
    if ((value = XMLHelper.getAttribute(element, "DeleteTmpFileAfterExec")) != null)
    {
      // Only "1" means true. For example, "true" or "0" both give false.
      this.deleteTmpFileAfterExec = "1".equals(value) ? true : false;
    }

    // Import MaxTimeToWaitForComplete attribute
    if ((value = XMLHelper.getAttribute(element, "MaxTimeToWaitForComplete")) != null)
    {
      try
      {
        // A value such as "abc" makes the Integer constructor throw, and that is reported as a
        // ValidationException naming the attribute.
        this.maxTimeToWaitForComplete = new Integer(value);
      }
      catch (Exception ex)
      {
        throw new ValidationException(
            "HiParm_Run/MaxTimeToWaitForComplete: invalid attribute value:"
                + value + "!");
      }
    }

    // Import WindowStyle attribute
    if ((value = XMLHelper.getAttribute(element, "WindowStyle")) != null)
    {
      try
      {
        this.windowStyle = new Integer(value);
      }
      catch (Exception ex)
      {
        throw new ValidationException(
            "HiParm_Run/WindowStyle: invalid attribute value:" + value + "!");
      }
    }

    // Import UserContext attribute
    if ((value = XMLHelper.getAttribute(element, "UserContext")) != null)
    {
      // Import and export share the same string-to-code mapping, so an unknown string such as
      // "ADMIN" throws here.
      setOptUserContextValue(value);
    }

    ArrayList child = XMLHelper.getChildElementByName(element,
        "EmbeddedTempFileArray");
    // Only the first EmbeddedTempFileArray element is imported; any further ones are ignored.
    if (child.size() > 0)
    {
      EmbeddedTempFileArray embeddedTempFileArray = new EmbeddedTempFileArray();
      embeddedTempFileArray.importFromElement((Element) child.get(0));

      this.setOptEmbeddedTempFileArray(embeddedTempFileArray);
    }

    ArrayList obsoleteItems = XMLHelper.getChildElementByName(element,
        "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++)
    {
      Element obsoletElement = (Element) obsoleteItems.get(i);

      String deletedI = null;
      // Every ObsoleteItem must carry DeletedI, or the whole import fails. Fields already assigned
      // above keep their imported values.
      if ((deletedI = XMLHelper.getAttribute(obsoletElement, "DeletedI")) != null)
      {
        this.addObsoleteItem(new ObsoleteItem(deletedI));
      }
      else
      {
        throw new ValidationException(
            "HiParm_Run/ObsoleteItem/DeletedI: element is require!");
      }

    }

    // The element is passed to the inherited readElement after this class's own attributes and
    // children have been read.
    this.readElement(element);

    setClean(false);
  }

  /**
   * Export HiParm_Run object to HiParm_Run element
   * 
   * @param doc
   *          the parent DOM document
   * 
   * @return the HiParm_Run element that represent the object
   * 
   * @throws ValidationException
   *           if the object can't be exported without validation error
   */
  public Element exportToElement(Document doc) throws ValidationException
  {
    // Validate it first
    validate();

    // validate() has already run above, so a missing CmdLine throws before any element is created.
    Element element = doc.createElement("HiParm_Run");

    // Validation has assured that CmdLine has valid value
    if (this.cmdLine != null)
    {
      element.setAttribute("CmdLine", this.cmdLine);
    }

    if (this.deleteTmpFileAfterExec != null)
    {
      element.setAttribute("DeleteTmpFileAfterExec",
          this.deleteTmpFileAfterExec.booleanValue() ? "1" : "0");
    }

    if (this.maxTimeToWaitForComplete != null)
    {
      element.setAttribute("MaxTimeToWaitForComplete", this.maxTimeToWaitForComplete
          .toString());
    }

    if (this.windowStyle != null)
    {
      element.setAttribute("WindowStyle", this.windowStyle.toString());
    }

    if (this.userContext != null)
    {
      // This can throw if setOptUserContext stored a code other than 0 or 1.
      element.setAttribute("UserContext", getOptUserContextValue());
    }

    // Each child is cast to Transportable and exported in the order getChildren returns it.
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++)
    {
      Transportable childobj = (Transportable) v.get(i);
      element.appendChild(childobj.exportToElement(doc));
    }

    // Export obsolete items
    for (int i = 0; i < this.getObsoleteItemCount(); i++)
    {
      ObsoleteItem obsoletItem = this.getObsoleteItem(i);

      Element obsoletElement = doc.createElement("ObsoleteItem");
      // Each obsolete item becomes its own ObsoleteItem element, matching what importFromElement
      // reads back.
      obsoletElement.setAttribute("DeletedI", obsoletItem.getDeletedI());

      element.appendChild(obsoletElement);
    }

    // updateElement is given the element only after all attributes and child elements have been
    // added.
    this.updateElement(element);

    return element;
  }
}
