/*
 * Converts an anti-IP-spoofing enable flag to and from a DOM element named FwAntiIpSpoofing.
 * importFromElement rejects any other element name, reads the Enable attribute, then builds
 * ObsoleteItem entries from child elements before passing the element to readElement.
 * exportToElement works in reverse: it writes Enable only when set, then the child objects, then
 * the obsolete items, and finally calls updateElement. The flag stays null until it is set or
 * imported, and getDefEnable reports TRUE separately from it.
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

public class FwAntiIpSpoofing extends ConfigObject
{
  /**
   * Null means unset: export then writes no Enable attribute, and import leaves the field
   * unchanged when the attribute is missing.
   */
  private Boolean enable;

  public FwAntiIpSpoofing()
  {
    this(true);
  }

  public FwAntiIpSpoofing(boolean doInit)
  {
    this.nameSpace = "schema";
    // With doInit false, init() is skipped, so the caller must perform that step itself.
    if (doInit)
      init();
  }

  public String getObjectTypeName()
  {
    return "FwAntiIpSpoofing";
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
    // setDirty runs even when the new value equals the current one.
    setDirty();
    this.enable = enable;
  }

  public int getObjectType()
  {
    return 364;
  }

  public void validate()
    throws ValidationException
  {
  }

  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"FwAntiIpSpoofing".equals(element.getNodeName()))
      throw new ValidationException("FwAntiIpSpoofing: can't import element(" + element.getNodeName() + ")!");
    String value = XMLHelper.getAttribute(element, "Enable");
    // Only "1" maps to TRUE; any other text, such as "true" or "0", becomes FALSE.
    if (value != null)
      this.enable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
    ArrayList childElements = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < childElements.size(); i++)
    {
      value = XMLHelper.getAttribute((Element)childElements.get(i), "DeletedI");
      // A missing DeletedI aborts the import, but items added in earlier iterations stay added.
      if (value == null)
        throw new ValidationException("FwAntiIpSpoofing/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(value);
      String deletedT = XMLHelper.getAttribute((Element)childElements.get(i), "DeletedT");
      if (deletedT != null)
      {
        try
        {
          // A bad value such as "12a" makes parseLong throw, and the error is rethrown as
          // ValidationException with the parser's message.
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex)
        {
          throw new ValidationException("FwAntiIpSpoofing/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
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
    Element element = document.createElement("FwAntiIpSpoofing");
    if (this.enable != null)
      element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
    Vector childObjects = getChildren();
    // Every child must implement Transportable, or this cast throws ClassCastException.
    for (int i = 0; i < childObjects.size(); i++)
      element.appendChild(((Transportable)childObjects.get(i)).exportToElement(document));
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem obsoleteItem = getObsoleteItem(i);
      Element itemElement = document.createElement("ObsoleteItem");
      itemElement.setAttribute("DeletedI", obsoleteItem.getDeletedI());
      // A DeletedT of -1 produces no attribute; any other value, such as 0, is written as its
      // decimal string.
      if (obsoleteItem.getDeletedT() != -1)
        itemElement.setAttribute("DeletedT", String.valueOf(obsoleteItem.getDeletedT()));
      element.appendChild(itemElement);
    }
    updateElement(element);
    return element;
  }
}
