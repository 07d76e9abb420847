/*
 * Holds three optional site client maintenance settings and converts them to and from a
 * "SiteClientMaintenance" XML element. The settings are an enable flag, auto-deletion of idle
 * clients, and a maximum idle time. A null field means unset: export skips it, and import leaves
 * it unchanged when its attribute is missing. importFromElement reads the attributes, then the
 * ObsoleteItem children, and then passes the element to the inherited readElement. exportToElement
 * mirrors that order and ends with updateElement. Each setter calls setDirty before assigning.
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

public class SiteClientMaintenance extends ConfigObject
{

  // User data elements
  private Boolean enable;

  private Boolean autoDeleteIdleClient;

  /**
   * Unlike the two flags, this field has no getDef counterpart, so there is no fallback when it is
   * null.
   */
  private Integer maxClientIdleTime;

  // Constructors
  public SiteClientMaintenance()
  {
    this(true);
  }

  public SiteClientMaintenance(boolean init)
  {
    super();
    nameSpace = "schema";
    // Passing false skips the inherited init() call.
    if (init) {
      init();
    }
  }

  public String getObjectTypeName()
  {
    return "SiteClientMaintenance";
  }

  // Read and Write Methods
  public Boolean getDefEnable()
  {
    // The default is fixed and separate from the stored option, which may still be null.
    return Boolean.TRUE;
  }

  public Boolean getOptEnable()
  {
    return enable;
  }

  public void setOptEnable(Boolean enable) 
  {
    setDirty();
    this.enable = enable;
  }

  public Boolean getDefAutoDeleteIdleClient()
  {
    return Boolean.TRUE;
  }

  public Boolean getOptAutoDeleteIdleClient()
  {
    return autoDeleteIdleClient;
  }

  public void setOptAutoDeleteIdleClient(Boolean autoDeleteIdleClient) 
  {
    setDirty();
    this.autoDeleteIdleClient = autoDeleteIdleClient;
  }

  public Integer getOptMaxClientIdleTime()
  {
    return maxClientIdleTime;
  }

  public void setOptMaxClientIdleTime(Integer maxClientIdleTime) 
  {
    setDirty();
    this.maxClientIdleTime = maxClientIdleTime;
  }

  public int getObjectType()
  {
    return 53;
  }

  public void validate() throws ValidationException 
  {
  }

  public void importFromElement(Element e) throws ValidationException 
  {
    if (!"SiteClientMaintenance".equals(e.getNodeName())) {
      throw new ValidationException("SiteClientMaintenance: can\'t import element(" + e.getNodeName() + ")!");
    }
    String attrValue;
    attrValue = XMLHelper.getAttribute(e, "Enable");
    if (attrValue != null) {
      // Only "1" yields true, so "true", "0" or any other text all become false.
      enable = "1".equals(attrValue);
    }
    attrValue = XMLHelper.getAttribute(e, "AutoDeleteIdleClient");
    if (attrValue != null) {
      autoDeleteIdleClient = "1".equals(attrValue);
    }
    attrValue = XMLHelper.getAttribute(e, "MaxClientIdleTime");
    if (attrValue != null) {
      try {
        // For example, "300" becomes 300, while "abc" or an empty string fails and is rethrown as
        // a ValidationException; the previous value stays in place.
        maxClientIdleTime = new Integer(attrValue);
      } catch (Exception e1) {
        throw new ValidationException("SiteClientMaintenance/MaxClientIdleTime: invalid attribute value:" + attrValue + "!");
      }
    }
    // Each ObsoleteItem child must carry DeletedI or import stops. DeletedT is optional and must
    // parse as a long.
    ArrayList children = XMLHelper.getChildElementByName(e, "ObsoleteItem");
    for (int i = 0; i<children.size(); i++) {
      String externalI = XMLHelper.getAttribute((Element)children.get(i), "DeletedI");
      if (externalI == null) {
        throw new ValidationException("SiteClientMaintenance/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(externalI);
      String deletedT = XMLHelper.getAttribute((Element)children.get(i), "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("SiteClientMaintenance/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // Inherited reading runs only after this class's own attributes and obsolete items have been
    // taken.
    readElement(e);
    setClean(false);
  }

  public Element exportToElement(Document doc) throws ValidationException 
  {
    // Any exception from validate aborts the export before an element is created.
    validate();
    Element result = doc.createElement("SiteClientMaintenance");
    if (enable != null) {
      // Writing "1"/"0" matches the import rule, so true and false survive a round trip.
      result.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    }
    if (autoDeleteIdleClient != null) {
      result.setAttribute("AutoDeleteIdleClient", autoDeleteIdleClient.booleanValue() ? "1" : "0");
    }
    if (maxClientIdleTime != null) {
      result.setAttribute("MaxClientIdleTime", maxClientIdleTime.toString());
    }
    Vector children = getChildren();
    for (int i=0;i<children.size();i++) {
      result.appendChild(((Transportable)children.get(i)).exportToElement(doc));
    }
    for (int i=0;i<getObsoleteItemCount();i++) {
      ObsoleteItem item = getObsoleteItem(i);
      Element obsoleteItemElement = doc.createElement("ObsoleteItem");
      obsoleteItemElement.setAttribute("DeletedI", item.getDeletedI());
      // A DeletedT of -1 is treated as absent and is not written.
      if (item.getDeletedT() != -1)
        obsoleteItemElement.setAttribute("DeletedT", String.valueOf(item.getDeletedT()));
      result.appendChild(obsoleteItemElement);
    }
    updateElement(result);
    return result;
  }


}
