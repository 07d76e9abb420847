/*
 * Holds a scan policy with two required action codes and two optional lock flags, plus any number
 * of HppEngineSettings children and obsolete-item markers. It is filled either by SAX parsing
 * (initByAttributes for the attributes, then placeSonObject once per nested object) or by DOM
 * import through importFromElement. It is written out by exportToElement or doSerialize, and both
 * run validate first. The codes are kept as Integers, and the *Value methods translate them to and
 * from the attribute strings. After setReadonly, the guarded mutators throw an Error, and the
 * read-only state is passed on to every child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HppScanDetails extends ConfigObject
{
  /**
   * Numeric codes shared by both action fields; the *Value getters and setters map 0 to 3 onto the
   * names LOG, QUARANTINE, DELETE and IGNORE.
   */
  public static final Integer LOG = Integer
    .valueOf(0);

  public static final Integer QUARANTINE = Integer
    .valueOf(1);

  public static final Integer DELETE = Integer
    .valueOf(2);

  public static final Integer IGNORE = Integer
    .valueOf(3);

  private static final long serialVersionUID = 1L;

  /**
   * Null until it is set; validate rejects null, so export and serialization fail while this is
   * unset.
   */
  private Integer commercialKeyloggerAction;

  /**
   * Null means the attribute was absent, and export then omits it;
   * getDefLockCommercialKeyloggerAction supplies FALSE as the default.
   */
  private Boolean lockCommercialKeyloggerAction;

  private Integer commercialRemoteControlAppAction;

  private Boolean lockCommercialRemoteControlAppAction;

  public HppScanDetails()
  {
    this(true);
  }

  /**
   * Passing false skips init(), but the child group below is still registered, so the
   * HppEngineSettings accessors never meet a missing group.
   */
  public HppScanDetails(boolean needInit)
  {
    // doSerialize writes this value as the NameSpace attribute when it is not blank.
    this.nameSpace = "schema";
    if (needInit)
    {
      init();
    }

    // Registers the group under key 640, the key every HppEngineSettings accessor looks up; the
    // two bounds given are 0 and Integer.MAX_VALUE.
    this.children.put(
      640,
      new ChildGroup(
        0,
        2147483647));
  }

  @Override
  public String getObjectTypeName()
  {
    return "HppScanDetails";
  }

  public Integer getCommercialKeyloggerAction() {
    return this.commercialKeyloggerAction;
  }

  /**
   * Maps the stored code to its name, for example 2 gives "DELETE" and null gives null, while an
   * out-of-range code such as 7 throws ValidationException.
   */
  public String getCommercialKeyloggerActionValue()
    throws ValidationException {
    if (this.commercialKeyloggerAction == null)
    {
      return null;
    }

    String s = null;
    switch (this.commercialKeyloggerAction.intValue())
    {
    case 0:
      s = "LOG";
      break;
    case 1:
      s = "QUARANTINE";
      break;
    case 2:
      s = "DELETE";
      break;
    case 3:
      s = "IGNORE";
      break;
    default:
      throw new ValidationException("HppScanDetails/CommercialKeyloggerAction: invalid attribute value:" + this.commercialKeyloggerAction.intValue() + "!");
    }

    return s;
  }

  public void setCommercialKeyloggerAction(Integer value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    // The Integer is stored without a range check, so a bad code such as 9 only fails later, in
    // the *Value getter or during export.
    setDirty();
    this.commercialKeyloggerAction = value;
  }

  /**
   * Matching is exact and case-sensitive, so "delete" or null throws; unlike the Integer setter,
   * this path does not call setDirty.
   */
  public void setCommercialKeyloggerActionValue(String s)
    throws ValidationException {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if ("LOG".equals(s))
      this.commercialKeyloggerAction = LOG;
    else if ("QUARANTINE".equals(s))
      this.commercialKeyloggerAction = QUARANTINE;
    else if ("DELETE".equals(s))
      this.commercialKeyloggerAction = DELETE;
    else if ("IGNORE".equals(s))
      this.commercialKeyloggerAction = IGNORE;
    else
      throw new ValidationException("HppScanDetails/CommercialKeyloggerAction: invalid attribute value:" + s + "!");
  }

  /**
   * Fixed default for the lock flag, separate from the Opt getter, which returns null while the
   * flag is unset.
   */
  public Boolean getDefLockCommercialKeyloggerAction()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptLockCommercialKeyloggerAction()
  {
    return this.lockCommercialKeyloggerAction;
  }

  public void setOptLockCommercialKeyloggerAction(Boolean value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    setDirty();
    this.lockCommercialKeyloggerAction = value;
  }

  public Integer getCommercialRemoteControlAppAction() {
    return this.commercialRemoteControlAppAction;
  }

  /**
   * Same code-to-name mapping as the keylogger action, with an error message that names this
   * attribute.
   */
  public String getCommercialRemoteControlAppActionValue()
    throws ValidationException {
    if (this.commercialRemoteControlAppAction == null)
    {
      return null;
    }

    String s = null;
    switch (this.commercialRemoteControlAppAction.intValue())
    {
    case 0:
      s = "LOG";
      break;
    case 1:
      s = "QUARANTINE";
      break;
    case 2:
      s = "DELETE";
      break;
    case 3:
      s = "IGNORE";
      break;
    default:
      throw new ValidationException("HppScanDetails/CommercialRemoteControlAppAction: invalid attribute value:" + this.commercialRemoteControlAppAction.intValue() + "!");
    }

    return s;
  }

  public void setCommercialRemoteControlAppAction(Integer value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    setDirty();
    this.commercialRemoteControlAppAction = value;
  }

  public void setCommercialRemoteControlAppActionValue(String s)
    throws ValidationException {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    // Assigns the shared constants, so a value set here is one of the four known codes and can
    // always be turned back into its name.
    if ("LOG".equals(s))
      this.commercialRemoteControlAppAction = LOG;
    else if ("QUARANTINE".equals(s))
      this.commercialRemoteControlAppAction = QUARANTINE;
    else if ("DELETE".equals(s))
      this.commercialRemoteControlAppAction = DELETE;
    else if ("IGNORE".equals(s))
      this.commercialRemoteControlAppAction = IGNORE;
    else
      throw new ValidationException("HppScanDetails/CommercialRemoteControlAppAction: invalid attribute value:" + s + "!");
  }

  public Boolean getDefLockCommercialRemoteControlAppAction()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptLockCommercialRemoteControlAppAction()
  {
    return this.lockCommercialRemoteControlAppAction;
  }

  public void setOptLockCommercialRemoteControlAppAction(Boolean value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    setDirty();
    this.lockCommercialRemoteControlAppAction = value;
  }

  /**
   * Fails with an Error on a read-only object before anything is added.
   */
  public void addHppEngineSettings(HppEngineSettings value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    addChild(value);
  }

  public void addHppEngineSettings(int index, HppEngineSettings value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    addChild(index, value);
  }

  /**
   * Builds a new Vector on each call, so adding to or removing from the result leaves the stored
   * children unchanged; each element is cast, so a foreign object in group 640 would raise
   * ClassCastException.
   */
  public Vector<HppEngineSettings> getHppEngineSettings()
  {
    Vector<HppEngineSettings> v = new Vector<HppEngineSettings>();
    for (Transportable obj : this.children.get(Integer.valueOf(640))) {
      v.add((HppEngineSettings)obj);
    }
    return v;
  }

  public int getHppEngineSettingsCount()
  {
    // Reads the live group size, which setReadonly uses as its loop bound.
    ChildGroup childGroup = this.children.get(Integer.valueOf(640));
    return childGroup.size();
  }

  public HppEngineSettings getHppEngineSettings(int index)
  {
    // The index is handed straight to ChildGroup.get, so the range is whatever that group accepts.
    ChildGroup childGroup = this.children.get(Integer.valueOf(640));
    return (HppEngineSettings)childGroup.get(index);
  }

  public void setHppEngineSettings(int index, HppEngineSettings value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    setChild(index, value);
  }

  public void removeHppEngineSettings(HppEngineSettings value)
  {
    removeChild(value);
  }

  @Override
  public int getObjectType()
  {
    return 639;
  }

  /**
   * Checks only that both action codes are present; a present but out-of-range code passes here
   * and fails afterwards, when its name is looked up.
   */
  @Override
  public void validate()
    throws ValidationException
  {
    if (this.commercialKeyloggerAction == null)
    {
      throw new ValidationException("HppScanDetails/CommercialKeyloggerAction: attribute is required!");
    }

    if (this.commercialRemoteControlAppAction == null)
    {
      throw new ValidationException("HppScanDetails/CommercialRemoteControlAppAction: attribute is required!");
    }
  }

  @Override
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    // Obsolete items and HppEngineSettings both mark the object unclean; any other nested object
    // type is ignored without error.
    if ((sonObject instanceof ObsoleteItem))
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }if ((sonObject instanceof HppEngineSettings))
    {
      try
      {
        addHppEngineSettings((HppEngineSettings)sonObject);
        setClean(false);
        return;
      }
      catch (RuntimeException e) {
        throw new SAXException(e);
      }
      catch (Exception e) {
        throw new SAXException(e);
      }
    }
  }

  @Override
  public void putTextContent(String tContent)
    throws SAXException
  {
  }

  @Override
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      // The required action is read and checked before its lock flag, so a missing action stops
      // the parse before any later attribute is read.
      String value = attris.getValue("CommercialKeyloggerAction");
      if (value == null)
      {
        throw new ValidationException("HppScanDetails/CommercialKeyloggerAction: attribute is required!");
      }

      setCommercialKeyloggerActionValue(value);
      value = attris.getValue("LockCommercialKeyloggerAction");
      if (value != null)
      {
        // Only "1" gives TRUE, so "0", "true" or "yes" all give FALSE; the field is assigned
        // directly, skipping the read-only check and setDirty.
        this.lockCommercialKeyloggerAction = Boolean.valueOf("1".equals(value));
      }

      value = attris.getValue("CommercialRemoteControlAppAction");
      if (value == null)
      {
        throw new ValidationException("HppScanDetails/CommercialRemoteControlAppAction: attribute is required!");
      }

      setCommercialRemoteControlAppActionValue(value);
      value = attris.getValue("LockCommercialRemoteControlAppAction");
      if (value != null)
      {
        this.lockCommercialRemoteControlAppAction = Boolean.valueOf("1".equals(value));
      }

      // readElement runs last, after this class's own attributes have been taken from the same
      // attribute set.
      readElement(attris);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  @Override
  public void setReadonly()
  {
    // The parent state is set first, then each engine setting and each obsolete item is made
    // read-only.
    super.setReadonly();
    int objCnt = getHppEngineSettingsCount();
    for (int i = 0; i < objCnt; i++)
    {
      getHppEngineSettings(i).setReadonly();
    }

    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  @Override
  public void checkIntegrity()
    throws SAXException
  {
  }

  @Override
  public void importFromElement(Element element)
    throws ValidationException
  {
    // The element name must be exactly "HppScanDetails", or nothing is imported.
    if (!"HppScanDetails".equals(element.getNodeName()))
    {
      throw new ValidationException("HppScanDetails: can't import element(" + element.getNodeName() + ")!");
    }

    String value = XMLHelper.getAttribute(element, "CommercialKeyloggerAction");
    if (value == null)
    {
      throw new ValidationException("HppScanDetails/CommercialKeyloggerAction: attribute is required!");
    }

    // An unknown action name throws here, leaving the object partly filled.
    setCommercialKeyloggerActionValue(value);
    value = XMLHelper.getAttribute(element, "LockCommercialKeyloggerAction");
    if (value != null)
    {
      this.lockCommercialKeyloggerAction = Boolean.valueOf("1".equals(value));
    }

    value = XMLHelper.getAttribute(element, "CommercialRemoteControlAppAction");
    if (value == null)
    {
      throw new ValidationException("HppScanDetails/CommercialRemoteControlAppAction: attribute is required!");
    }

    setCommercialRemoteControlAppActionValue(value);
    value = XMLHelper.getAttribute(element, "LockCommercialRemoteControlAppAction");
    if (value != null)
    {
      this.lockCommercialRemoteControlAppAction = Boolean.valueOf("1".equals(value));
    }

    // Each child element becomes a fresh HppEngineSettings that is fully imported before it is
    // added, so if child i fails, the children before it remain attached.
    ArrayList v = XMLHelper.getChildElementByName(
      element, 
      "HppEngineSettings");

    for (int i = 0; i < v.size(); i++)
    {
      HppEngineSettings hppEngineSettingsObj = new HppEngineSettings();
      hppEngineSettingsObj.importFromElement((Element)v.get(i));
      addHppEngineSettings(hppEngineSettingsObj);
    }

    ArrayList obsoleteItems = XMLHelper.getChildElementByName(
      element, 
      "ObsoleteItem");

    for (int i = 0; i < obsoleteItems.size(); i++)
    {
      Element e = (Element)obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(
        e, 
        "DeletedI");

      // DeletedI is required for each obsolete item, while DeletedT is optional and must parse as
      // a long; for example "abc" turns into a ValidationException that carries the parse error
      // message.
      if (deletedI == null)
      {
        throw new ValidationException("HppScanDetails/ObsoleteItem/DeletedI: element is require!");
      }

      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(
        e, 
        "DeletedT");

      if (deletedT != null)
      {
        try
        {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex)
        {
          throw new ValidationException("HppScanDetails/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }

      addObsoleteItem(obItem);
    }

    // readElement runs after all children are attached, and the object is then marked unclean
    // because it was changed by import.
    readElement(element);
    setClean(false);
  }

  @Override
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    // Validation comes first, so the null checks on the two action fields below are always true by
    // the time they run; they only skip the attribute, they do not fail.
    validate();
    Element element = doc.createElement("HppScanDetails");
    if (this.commercialKeyloggerAction != null)
    {
      element.setAttribute("CommercialKeyloggerAction", 
        getCommercialKeyloggerActionValue());
    }

    if (this.lockCommercialKeyloggerAction != null)
    {
      // Writes "1" or "0", which importFromElement reads back as TRUE or FALSE, so the flag
      // survives a round trip.
      element.setAttribute(
        "LockCommercialKeyloggerAction", 
        this.lockCommercialKeyloggerAction.booleanValue() ? "1" : 
        "0");
    }

    if (this.commercialRemoteControlAppAction != null)
    {
      element.setAttribute("CommercialRemoteControlAppAction", 
        getCommercialRemoteControlAppActionValue());
    }

    if (this.lockCommercialRemoteControlAppAction != null)
    {
      element.setAttribute(
        "LockCommercialRemoteControlAppAction", 
        this.lockCommercialRemoteControlAppAction.booleanValue() ? "1" : 
        "0");
    }

    // Every child, in the order getChildren returns them, is exported as a nested element.
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++)
    {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 counts as unset and is not written, for example an item with DeletedT -1
      // exports only DeletedI.
      if (o.getDeletedT() != -1L)
      {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }

      element.appendChild(e);
    }

    // updateElement runs on the finished element, after every attribute and child has been added.
    updateElement(element);

    return element;
  }

  @Override
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    // Serializes without the Metadata element.
    doSerialize(os_for_xml_generating, false);
  }

  @Override
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
  {
    try
    {
      validate();
      // The start tag is built with each attribute followed by a space and with no closing
      // bracket, so it can still end as either "/>" or ">".
      StringBuffer strAttrs = new StringBuffer("<HppScanDetails ");
      if (this.commercialKeyloggerAction != null)
      {
        strAttrs.append("CommercialKeyloggerAction=\"").append(
          getCommercialKeyloggerActionValue()).append(
          "\" ");
      }

      if (this.lockCommercialKeyloggerAction != null)
      {
        strAttrs.append("LockCommercialKeyloggerAction=").append(
          this.lockCommercialKeyloggerAction.booleanValue() ? "\"1\" " : 
          "\"0\" ");
      }

      if (this.commercialRemoteControlAppAction != null)
      {
        strAttrs.append("CommercialRemoteControlAppAction=\"").append(
          getCommercialRemoteControlAppActionValue()).append(
          "\" ");
      }

      if (this.lockCommercialRemoteControlAppAction != null)
      {
        strAttrs.append(
          "LockCommercialRemoteControlAppAction=").append(
          this.lockCommercialRemoteControlAppAction.booleanValue() ? 
          "\"1\" " : "\"0\" ");
      }

      if ((this.nameSpace != null) && 
        (this.nameSpace.trim().length() > 0))
      {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }

      // These four attributes are always written, whatever optional fields are set.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // trim removes the trailing space left after the last attribute before the bytes are written
      // as UTF-8.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // Records whether '>' has been written; this decides between a self-closing tag and a
      // separate end tag.
      boolean closed = false;

      Vector v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // Children and obsolete items share one opening '>', and the children are written before the
      // obsolete items.
      if ((cNum > 0) || (oNum > 0))
      {
        // 62 is '>', closing the start tag
        os_for_xml_generating.write(62);
        closed = true;

        for (int i = 0; i < v.size(); i++)
        {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }

        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }

      }

      if (appendMetadata)
      {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null)
        {
          // Metadata needs an open element, so it forces '>' here even when there are no children.
          if (!closed)
          {
            os_for_xml_generating.write(62);
            closed = true;
          }

          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          // The Owner attribute is added only when it is non-null, while the checksum attribute is
          // always written.
          if (metadata.getOwner() != null)
          {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }

      }

      // For example, with no children, obsolete items or metadata, the output is a single
      // self-closing element ending in the _v attribute followed by "/>".
      if (!closed)
      {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else os_for_xml_generating.write("</HppScanDetails>".getBytes("UTF-8")); 
    }
    catch (IOException e) {
      // Only the IOException message is carried over into the ValidationException, and the
      // original exception is not attached as the cause.
      throw new ValidationException(e.getMessage());
    }
  }
}
