/*
 * Holds seven optional on/off switches and converts them to and from XML. Each switch is a Boolean
 * that stays null until it is set, parsed from SAX attributes in initByAttributes, or parsed from
 * a DOM element in importFromElement. Null switches are left out of any output. exportToElement
 * builds a DOM element and doSerialize writes markup directly to a stream; in both, a flag is
 * stored as "1" or "0" and the base-class children are nested inside. Every setter refuses changes
 * once the object has been made read-only.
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

public class LUGeneralConfig extends AbstractSchema
{
  public LUGeneralConfig()
  {
    // doSerialize writes this namespace out as a NameSpace attribute, but exportToElement does
    // not.
    this.nameSpace = "agent";
  }

  public Boolean getDefAllowLocalScheduleChange()
  {
    // Def getters only report fixed defaults and never fill a field. When the matching Opt getter
    // returns null, callers have to fall back to the default themselves.
    return Boolean.FALSE;
  }

  public Boolean getOptAllowLocalScheduleChange()
  {
    return allowLocalScheduleChange;
  }

  public void setOptAllowLocalScheduleChange(Boolean optAllowLocalScheduleChange)
  {
    // A read-only object rejects changes with an Error rather than a checked exception, so no
    // setter declares it.
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    allowLocalScheduleChange = optAllowLocalScheduleChange;
  }

  public Boolean getDefAllowManualLiveUpdate()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptAllowManualLiveUpdate()
  {
    return allowManualLiveUpdate;
  }

  public void setOptAllowManualLiveUpdate(Boolean optAllowManualLiveUpdate)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    allowManualLiveUpdate = optAllowManualLiveUpdate;
  }

  public Boolean getDefAllowLocalProxySettingChange()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptAllowLocalProxySettingChange()
  {
    return allowLocalProxySettingChange;
  }

  public void setOptAllowLocalProxySettingChange(Boolean optAllowLocalProxySettingChange)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    allowLocalProxySettingChange = optAllowLocalProxySettingChange;
  }

  public Boolean getDefAllowPatchByLiveUpdate()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptAllowPatchByLiveUpdate()
  {
    return allowPatchByLiveUpdate;
  }

  public void setOptAllowPatchByLiveUpdate(Boolean optAllowPatchByLiveUpdate)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    allowPatchByLiveUpdate = optAllowPatchByLiveUpdate;
  }

  public Boolean getDefAllowSecurityUpdatesDownload()
  {
    // One of the two switches whose default is true, the other being the smaller-package switch. A
    // null field here still means unset, not false.
    return Boolean.TRUE;
  }

  public Boolean getOptAllowSecurityUpdatesDownload()
  {
    return allowSecurityUpdatesDownload;
  }

  public void setOptAllowSecurityUpdatesDownload(Boolean optAllowSecurityUpdatesDownload)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    allowSecurityUpdatesDownload = optAllowSecurityUpdatesDownload;
  }

  public Boolean getDefStandardHttpHeaders()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptStandardHttpHeaders()
  {
    return standardHttpHeaders;
  }

  public void setOptStandardHttpHeaders(Boolean optStandardHttpHeaders)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    standardHttpHeaders = optStandardHttpHeaders;
  }

  public Boolean getDefUseLiveUpdateServerForSmallerAVContentPackages()
  {
    // Reports true as its default, like the security-updates switch; all the others default to
    // false.
    return Boolean.TRUE;
  }

  public Boolean getOptUseLiveUpdateServerForSmallerAVContentPackages()
  {
    return useLiveUpdateServerForSmallerAVContentPackages;
  }

  public void setOptUseLiveUpdateServerForSmallerAVContentPackages(Boolean optUseLiveUpdateServerForSmallerAVContentPackages)
  {
    if(isReadonly())
      
      throw new Error("The schema object is got by readonly, can't be changed!");
    useLiveUpdateServerForSmallerAVContentPackages = optUseLiveUpdateServerForSmallerAVContentPackages;
  }

  public int getObjectType()
  {
    return 328191;
  }

  public String getObjectTypeName()
  {
    return "LUGeneralConfig";
  }

  public void validate()
                throws ValidationException
  {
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
      // An absent attribute leaves its field untouched, so parsing into an object that already
      // holds values merges with them rather than resetting them. Only the exact string "1" gives
      // true.
      String propVal = attris.getValue("AllowLocalScheduleChange");
      if(propVal != null)
        allowLocalScheduleChange = Boolean.valueOf("1".equals(propVal));
      propVal = attris.getValue("AllowManualLiveUpdate");
      if(propVal != null)
        allowManualLiveUpdate = Boolean.valueOf("1".equals(propVal));
      propVal = attris.getValue("AllowLocalProxySettingChange");
      if(propVal != null)
        allowLocalProxySettingChange = Boolean.valueOf("1".equals(propVal));
      propVal = attris.getValue("AllowPatchByLiveUpdate");
      if(propVal != null)
        allowPatchByLiveUpdate = Boolean.valueOf("1".equals(propVal));
      propVal = attris.getValue("AllowSecurityUpdatesDownload");
      if(propVal != null)
        allowSecurityUpdatesDownload = Boolean.valueOf("1".equals(propVal));
      propVal = attris.getValue("StandardHttpHeaders");
      if(propVal != null)
        standardHttpHeaders = Boolean.valueOf("1".equals(propVal));
      propVal = attris.getValue("UseLiveUpdateServerForSmallerAVContentPackages");
      if(propVal != null)
        useLiveUpdateServerForSmallerAVContentPackages = Boolean.valueOf("1".equals(propVal));
    }
    catch(RuntimeException e)
    {
      // Any failure is wrapped as SAXException so it can leave the parser callback.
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
    if(!"LUGeneralConfig".equals(element.getNodeName()))
      throw new ValidationException((new StringBuilder()).append("LUGeneralConfig: can't import element(").append(element.getNodeName()).append(")!").toString());
    String propVal = XMLHelper.getAttribute(element, "AllowLocalScheduleChange");
    // Same parsing rule as the SAX path: AllowManualLiveUpdate="true" becomes FALSE, because only
    // "1" counts as true.
    if(propVal != null)
      allowLocalScheduleChange = Boolean.valueOf("1".equals(propVal));
    propVal = XMLHelper.getAttribute(element, "AllowManualLiveUpdate");
    if(propVal != null)
      allowManualLiveUpdate = Boolean.valueOf("1".equals(propVal));
    propVal = XMLHelper.getAttribute(element, "AllowLocalProxySettingChange");
    if(propVal != null)
      allowLocalProxySettingChange = Boolean.valueOf("1".equals(propVal));
    propVal = XMLHelper.getAttribute(element, "AllowPatchByLiveUpdate");
    if(propVal != null)
      allowPatchByLiveUpdate = Boolean.valueOf("1".equals(propVal));
    propVal = XMLHelper.getAttribute(element, "AllowSecurityUpdatesDownload");
    if(propVal != null)
      allowSecurityUpdatesDownload = Boolean.valueOf("1".equals(propVal));
    propVal = XMLHelper.getAttribute(element, "StandardHttpHeaders");
    if(propVal != null)
      standardHttpHeaders = Boolean.valueOf("1".equals(propVal));
    propVal = XMLHelper.getAttribute(element, "UseLiveUpdateServerForSmallerAVContentPackages");
    if(propVal != null)
      useLiveUpdateServerForSmallerAVContentPackages = Boolean.valueOf("1".equals(propVal));
  }
	
  public Element exportToElement(Document doc)
                throws ValidationException
  {
    // An attribute is written only for a switch that is not null, so an unset switch stays absent
    // rather than becoming "0".
    validate();
    Element element = doc.createElement("LUGeneralConfig");
    if(allowLocalScheduleChange != null)
      element.setAttribute("AllowLocalScheduleChange", allowLocalScheduleChange.booleanValue() ? "1" : "0");
    if(allowManualLiveUpdate != null)
      element.setAttribute("AllowManualLiveUpdate", allowManualLiveUpdate.booleanValue() ? "1" : "0");
    if(allowLocalProxySettingChange != null)
      element.setAttribute("AllowLocalProxySettingChange", allowLocalProxySettingChange.booleanValue() ? "1" : "0");
    if(allowPatchByLiveUpdate != null)
      element.setAttribute("AllowPatchByLiveUpdate", allowPatchByLiveUpdate.booleanValue() ? "1" : "0");
    if(allowSecurityUpdatesDownload != null)
      element.setAttribute("AllowSecurityUpdatesDownload", allowSecurityUpdatesDownload.booleanValue() ? "1" : "0");
    if(standardHttpHeaders != null)
      element.setAttribute("StandardHttpHeaders", standardHttpHeaders.booleanValue() ? "1" : "0");
    if(useLiveUpdateServerForSmallerAVContentPackages != null)
      element.setAttribute("UseLiveUpdateServerForSmallerAVContentPackages", useLiveUpdateServerForSmallerAVContentPackages.booleanValue() ? "1" : "0");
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
      // With no required attribute the tag starts bare, and each switch that is set adds name="1"
      // or name="0" followed by a space.
      StringBuffer strAttrs = new StringBuffer("<LUGeneralConfig ");
      if(allowLocalScheduleChange != null)
        strAttrs.append("AllowLocalScheduleChange=").append(allowLocalScheduleChange.booleanValue() ? "\"1\" " : "\"0\" ");
      if(allowManualLiveUpdate != null)
        strAttrs.append("AllowManualLiveUpdate=").append(allowManualLiveUpdate.booleanValue() ? "\"1\" " : "\"0\" ");
      if(allowLocalProxySettingChange != null)
        strAttrs.append("AllowLocalProxySettingChange=").append(allowLocalProxySettingChange.booleanValue() ? "\"1\" " : "\"0\" ");
      if(allowPatchByLiveUpdate != null)
        strAttrs.append("AllowPatchByLiveUpdate=").append(allowPatchByLiveUpdate.booleanValue() ? "\"1\" " : "\"0\" ");
      if(allowSecurityUpdatesDownload != null)
        strAttrs.append("AllowSecurityUpdatesDownload=").append(allowSecurityUpdatesDownload.booleanValue() ? "\"1\" " : "\"0\" ");
      if(standardHttpHeaders != null)
        strAttrs.append("StandardHttpHeaders=").append(standardHttpHeaders.booleanValue() ? "\"1\" " : "\"0\" ");
      if(useLiveUpdateServerForSmallerAVContentPackages != null)
        strAttrs.append("UseLiveUpdateServerForSmallerAVContentPackages=").append(useLiveUpdateServerForSmallerAVContentPackages.booleanValue() ? "\"1\" " : "\"0\" ");
      // A namespace that is blank after trimming is left out entirely.
      if(nameSpace != null && nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      // The trim removes the final space. With no switches and no namespace, this writes
      // "<LUGeneralConfig", which later closes as "<LUGeneralConfig/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      if(cNum > 0)
      {
        // With children, byte 62, the ASCII '>', ends the start tag, each child writes its own
        // markup, and the end tag follows.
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
        os_for_xml_generating.write("</LUGeneralConfig>".getBytes("UTF-8"));
    }
    catch(IOException e)
    {
      // Stream failures come out as ValidationException carrying only the I/O message.
      throw new ValidationException(e.getMessage());
    }
  }

  private static final long serialVersionUID = 1L;
  /**
   * Each switch is null until set, and null means the attribute is omitted from output, not false.
   */
  private Boolean allowLocalScheduleChange;
  private Boolean allowManualLiveUpdate;
  private Boolean allowLocalProxySettingChange;
  private Boolean allowPatchByLiveUpdate;
  private Boolean allowSecurityUpdatesDownload;
  private Boolean standardHttpHeaders;
  private Boolean useLiveUpdateServerForSmallerAVContentPackages;
}
