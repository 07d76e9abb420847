/*
 * Converts an anti-MAC-spoofing enable flag to and from a DOM element named FwAntiMacSpoofing,
 * using the same steps as the IP variant. Import checks the element name, maps Enable, and turns
 * each ObsoleteItem child into an entry before calling readElement. Export writes the flag, the
 * children and the obsolete items in that order, then calls updateElement. A null flag means unset
 * and is distinct from the TRUE default returned by getDefEnable.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FwAntiMacSpoofing extends ConfigObject
{
  /**
   * Stays null until setOptEnable or an import with an Enable attribute assigns it.
   */
  private Boolean enable;

  public FwAntiMacSpoofing()
  {
    this(true);
  }

  public FwAntiMacSpoofing(boolean doInit)
  {
    this.nameSpace = "schema";
    // Passing false skips init(), leaving the object without that setup.
    if (doInit)
      init();
  }

  public String getObjectTypeName()
  {
    return "FwAntiMacSpoofing";
  }

  public Boolean getDefEnable()
  {
    return Boolean.TRUE;
  }

  public Boolean getOptEnable()
  {
    return this.enable;
  }

  public void setOptEnable(Boolean enable)
  {
    // Marks the object dirty on every call, whatever the value.
    setDirty();
    this.enable = enable;
  }

  public int getObjectType()
  {
    return 365;
  }

  public void validate()
    throws ValidationException
  {
  }

  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"FwAntiMacSpoofing".equals(element.getNodeName()))
      throw new ValidationException("FwAntiMacSpoofing: can't import element(" + element.getNodeName() + ")!");
    String value = XMLHelper.getAttribute(element, "Enable");
    // "1" gives TRUE; every other present value, e.g. "yes", gives FALSE.
    if (value != null)
      this.enable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
    ArrayList childElements = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < childElements.size(); i++)
    {
      value = XMLHelper.getAttribute((Element)childElements.get(i), "DeletedI");
      // Throws on the first item lacking DeletedI; items added before it remain.
      if (value == null)
        throw new ValidationException("FwAntiMacSpoofing/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(value);
      String deletedT = XMLHelper.getAttribute((Element)childElements.get(i), "DeletedT");
      if (deletedT != null)
      {
        try
        {
          // Any parse failure, e.g. an empty string, becomes a ValidationException with the cause
          // message appended.
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex)
        {
          throw new ValidationException("FwAntiMacSpoofing/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    readElement(element);
    setClean(false);
  }

  public Element exportToElement(Document document)
    throws ValidationException
  {
    validate();
    Element element = document.createElement("FwAntiMacSpoofing");
    // An unset flag exports no Enable attribute, so a later import keeps whatever value the target
    // holds.
    if (this.enable != null)
      element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
    Vector childObjects = getChildren();
    for (int i = 0; i < childObjects.size(); i++)
      element.appendChild(((Transportable)childObjects.get(i)).exportToElement(document));
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem obsoleteItem = getObsoleteItem(i);
      Element itemElement = document.createElement("ObsoleteItem");
      itemElement.setAttribute("DeletedI", obsoleteItem.getDeletedI());
      // -1 suppresses the attribute; 42 would be written as "42".
      if (obsoleteItem.getDeletedT() != -1)
        itemElement.setAttribute("DeletedT", String.valueOf(obsoleteItem.getDeletedT()));
      element.appendChild(itemElement);
    }
    updateElement(element);
    return element;
  }
}
