/*
 * Holds one schema-level set of traffic-log settings: an on/off flag, size and day limits, two
 * damper timings, an upload flag and an upload filter. Values arrive either from SAX attributes
 * through initByAttributes or from a DOM element through importFromElement. They leave either as a
 * DOM element through exportToElement or as streamed UTF-8 XML through doSerialize, and both
 * outputs write only fields that are non-null. Fields stay null until set or parsed, while the
 * getDef methods report defaults separately. ObsoleteItem entries travel with the object as child
 * elements in both directions.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

/**
 * Each option field is a nullable wrapper, so null means "not configured" and causes the attribute
 * to be omitted on export rather than written with a default.
 */
public class SeTrafficLogSetting extends ConfigObject {
  private static final long serialVersionUID = 1L;

  private Boolean enable; //enumeration(1|0), default 1
  /**
   * The matching default from getDefMaxLogSize is 512*1024 = 524288; the field itself is parsed as
   * a plain long, so a text value such as "512K" fails to parse.
   */
  private Long maxLogSize; //default 512K
  /**
   * Unlike its neighbours, this option has no getDef method, so callers get no fallback when it is
   * null.
   */
  private Integer maxLogDays;
  private Integer maxLogDamperIdleTime; //default 60
  private Integer maxLogDamperPeriod; //default 60*60*2
  private Boolean uploadIt; //enumeration(1|0), default 0
  private Integer uploadFilter; //enumeration(all|only_blocked|only_allowed), default only_blocked
  
  //enumeration(all|only_blocked|only_allowed) of uploadFilter
  public static final Integer ALL_TRAFFIC = 0;
  /**
   * These codes are what uploadFilter holds internally; on the XML side they appear only as their
   * constant names, translated by getOptUploadFilterValue and setOptUploadFilterValue.
   */
  public static final Integer ONLY_BLOCKED_TRAFFIC = 1;
  public static final Integer ONLY_ALLOWED_TRAFFIC = 2;
  
  /**
   * The no-argument form always runs init(); use the boolean constructor to skip it.
   */
  public SeTrafficLogSetting() {
    this(true);
  }
  
  /**
   * nameSpace is set to "schema" whether or not init runs, and doSerialize later writes it out as
   * the NameSpace attribute.
   */
  public SeTrafficLogSetting(boolean needInit) {
    nameSpace = "schema";
    
    if (needInit) {
      init();
    }
  }
  
  public String getObjectTypeName() {
    return "SeTrafficLogSetting";
  }

  //attribute:enable
  public Boolean getDefEnable() {
    return Boolean.TRUE;
  }
  
  public Boolean getOptEnable() {
    return enable;
  }
  
  public void setOptEnable(Boolean value) {
    // Read-only violations raise an Error rather than a checked exception, so callers cannot catch
    // them through ValidationException handling; the same guard precedes every setter here.
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    
    this.enable = value;
  }
  
  //attribute:MaxLogSize
  public Long getDefMaxLogSize() {
    // Evaluated in long arithmetic because of the 512L literal: 512 * 1024 = 524288.
    return 512L*1024; //512 K
  }
  
  public Long getOptMaxLogSize() {
    return maxLogSize;
  }
  
  public void setOptMaxLogSize(Long value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    
    this.maxLogSize = value;
  }
  
  //attribute:MaxLogDays
  public Integer getOptMaxLogDays() {
    return maxLogDays;
  }
  
  public void setOptMaxLogDays(Integer value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    
    this.maxLogDays = value;
  }
  
  //attribute:MaxLogDamperIdleTime 
  public Integer getDefMaxLogDamperIdleTime() {
    return 60; 
  }

  public Integer getOptMaxLogDamperIdleTime() {
    return maxLogDamperIdleTime;
  }

  public void setOptMaxLogDamperIdleTime(Integer maxLogDamperIdleTime) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    
    this.maxLogDamperIdleTime = maxLogDamperIdleTime;
  }

  //attribute:MaxLogDamperPeriod
  public Integer getDefMaxLogDamperPeriod() {
    // 60 * 60 * 2 = 7200, in the same unit as the stored field.
    return 60*60*2; 
  }

  public Integer getOptMaxLogDamperPeriod() {
    return maxLogDamperPeriod;
  }

  public void setOptMaxLogDamperPeriod(Integer maxLogDamperPeriod) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    
    this.maxLogDamperPeriod = maxLogDamperPeriod;
  }

  //attribute:UploadIt
  public Boolean getDefUploadIt() {
    return Boolean.FALSE;
  }
  
  public Boolean getOptUploadIt() {
    return uploadIt;
  }
  
  public void setOptUploadIt(Boolean value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    
    this.uploadIt = value;
  }
  
  //attribute:UploadFilter
  public Integer getDefUploadFilter() {
    return ONLY_BLOCKED_TRAFFIC;
  }
  
  public Integer getOptUploadFilter() {
    return uploadFilter;
  }
  
  /**
   * Translates the stored code to its XML name, for example 1 -> "ONLY_BLOCKED_TRAFFIC"; null
   * returns null, and any other code, such as 3 set through setOptUploadFilter, throws
   * ValidationException.
   */
  public String getOptUploadFilterValue() throws ValidationException {
    if (uploadFilter == null)
      return null;
    
    String ret = null;
    switch (uploadFilter) {
      case 0:
        ret = "ALL_TRAFFIC";
        break;
      case 1:
        ret = "ONLY_BLOCKED_TRAFFIC";
        break;
      case 2:
        ret = "ONLY_ALLOWED_TRAFFIC";
        break;
      default:
        throw new ValidationException("SeTrafficLogSetting/UploadFilter: invalid attribute value:" + uploadFilter.intValue() + "!");
    }
    return ret;
  }
  
  /**
   * Takes the raw code without range checking, so an out-of-range value is only detected later
   * when the name is needed for export.
   */
  public void setOptUploadFilter(Integer value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    
    this.uploadFilter = value;
  }
  
  /**
   * Reverse of getOptUploadFilterValue, matching with case-sensitive equals, so "all_traffic" is
   * rejected; a null argument clears the filter. Both parsers call this for the UploadFilter
   * attribute.
   */
  public void setOptUploadFilterValue(String value) throws ValidationException {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    
    if (value == null) {
      uploadFilter = null;
      return;
    }
    
    if ("ALL_TRAFFIC".equals(value)) {
      uploadFilter = ALL_TRAFFIC;
    } else if ("ONLY_BLOCKED_TRAFFIC".equals(value)) {
      uploadFilter = ONLY_BLOCKED_TRAFFIC;
    } else if ("ONLY_ALLOWED_TRAFFIC".equals(value)) {
      uploadFilter = ONLY_ALLOWED_TRAFFIC;
    } else {
      throw new ValidationException("SeTrafficLogSetting/UploadFilter: invalid attribute value:" + value + "!");
    }
  }

  public int getObjectType() {
    return 505;
  }

  /**
   * Both exportToElement and doSerialize call this first, so any check added here guards both
   * output paths.
   */
  public void validate() throws ValidationException {
    
  }

  /**
   * Only ObsoleteItem children are kept, and each one marks the object as not clean; any other
   * child type is ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
  }

  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * SAX-side parser. Exactly "1" turns a flag on and every other present value turns it off,
   * including "true". Any failure, including the ValidationException thrown for a bad number, is
   * wrapped in a SAXException.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = null;
      
      value = attris.getValue("Enable");
      if (value != null)
        enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
      
      value = attris.getValue("MaxLogSize");
      if (value != null) {
        try {
          // Long.valueOf throws NumberFormatException for text like "abc" or "512K", which the
          // RuntimeException branch rewraps with the attribute name.
          maxLogSize = Long.valueOf(value);
        } 
        catch (RuntimeException e) {
          throw new ValidationException("SeTrafficLogSetting/MaxLogSize: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("SeTrafficLogSetting/MaxLogSize: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
      
      value = attris.getValue("MaxLogDays");
      if (value != null) {
        try {
          maxLogDays = Integer.valueOf(value);
        } 
        catch (RuntimeException e) {
          throw new ValidationException("SeTrafficLogSetting/MaxLogDays: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("SeTrafficLogSetting/MaxLogDays: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
      
      value = attris.getValue("MaxLogDamperIdleTime");
      if (value != null) {
          try {
            maxLogDamperIdleTime = Integer.valueOf(value);
          } 
          catch (RuntimeException e) {
            throw new ValidationException("SeTrafficLogSetting/MaxLogDamperIdleTime: invalid attribute value:" + value + "! " + e.getMessage());
          }
          catch (Exception e) {
            throw new ValidationException("SeTrafficLogSetting/MaxLogDamperIdleTime: invalid attribute value:" + value + "! " + e.getMessage());
          }
        }
      
      value = attris.getValue("MaxLogDamperPeriod");
      if (value != null) {
          try {
            maxLogDamperPeriod = Integer.valueOf(value);
          } 
          catch (RuntimeException e) {
            throw new ValidationException("SeTrafficLogSetting/MaxLogDamperPeriod: invalid attribute value:" + value + "! " + e.getMessage());
          }
          catch (Exception e) {
            throw new ValidationException("SeTrafficLogSetting/MaxLogDamperPeriod: invalid attribute value:" + value + "! " + e.getMessage());
          }
        }
      
      value = attris.getValue("UploadIt");
      if (value != null)
        uploadIt = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
      
      value = attris.getValue("UploadFilter");
      // Unknown filter names throw ValidationException here, which the outer handler turns into a
      // SAXException.
      if (value != null)
        setOptUploadFilterValue(value);
  
      // The superclass's attribute handling runs after the typed options have been read.
      readElement(attris);
    } 
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Read-only state is pushed down to every obsolete item so that they cannot be changed either.
   */
  public void setReadonly() {
    super.setReadonly();
    
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      
      o.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException {
  }

  public void importFromElement(Element element) throws ValidationException {
    // Rejects any element whose node name is not exactly SeTrafficLogSetting before reading
    // attributes.
    if (!"SeTrafficLogSetting".equals(element.getNodeName()))
      throw new ValidationException("SeTrafficLogSetting: can't import element(" + element.getNodeName() + ")!");
      
    String value = null;
   
    value = XMLHelper.getAttribute(element, "Enable");
    // Same flag rule as the SAX path: only "1" means true.
    if (value != null)
      enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
    
    value = XMLHelper.getAttribute(element, "MaxLogSize");
    if (value != null) {
      try {
        maxLogSize = Long.valueOf(value);
      } catch (Exception e) {
        throw new ValidationException("SeTrafficLogSetting/MaxLogSize: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }
    
    value = XMLHelper.getAttribute(element, "MaxLogDays");
    if (value != null) {
      try {
        maxLogDays = Integer.valueOf(value);
      } catch (Exception e) {
        throw new ValidationException("SeTrafficLogSetting/MaxLogDays: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }
    
    value = XMLHelper.getAttribute(element, "MaxLogDamperIdleTime");
    if (value != null) {
        try {
          maxLogDamperIdleTime = Integer.valueOf(value);
        } catch (Exception e) {
          throw new ValidationException("SeTrafficLogSetting/MaxLogDamperIdleTime: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
    
    value = XMLHelper.getAttribute(element, "MaxLogDamperPeriod");
    if (value != null) {
        try {
          maxLogDamperPeriod = Integer.valueOf(value);
        } catch (Exception e) {
          throw new ValidationException("SeTrafficLogSetting/MaxLogDamperPeriod: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
    
    value = XMLHelper.getAttribute(element, "UploadIt");
    if (value != null)
      uploadIt = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
    
    value = XMLHelper.getAttribute(element, "UploadFilter");
    if (value != null) 
      setOptUploadFilterValue(value);
    
    //ObsoleteItem list
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null)
        throw new ValidationException("SeTrafficLogSetting/ObsoleteItem/DeletedI: element is require!");
      
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("SeTrafficLogSetting/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      
      addObsoleteItem(obItem);
    }
    
    // readElement runs after the local attributes and the obsolete items; the object is then
    // marked not clean, as with SAX input.
    readElement(element);
    setClean(false);
  }

  /**
   * Builds a detached element owned by doc; the caller must append it. Attributes come first, then
   * children, then obsolete items, then updateElement.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    
    Element element = doc.createElement("SeTrafficLogSetting");
    
    if (enable != null)
      element.setAttribute("Enable", (enable.booleanValue()) ? "1" : "0");
    if (maxLogSize != null)
      element.setAttribute("MaxLogSize", maxLogSize.toString());
    if (maxLogDays != null)
      element.setAttribute("MaxLogDays", maxLogDays.toString());
    if (maxLogDamperIdleTime != null)
      element.setAttribute("MaxLogDamperIdleTime", maxLogDamperIdleTime.toString());
    if (maxLogDamperPeriod != null)
      element.setAttribute("MaxLogDamperPeriod", maxLogDamperPeriod.toString());
    if (uploadIt != null)
      element.setAttribute("UploadIt", (uploadIt.booleanValue()) ? "1" : "0");
    // Can throw ValidationException when uploadFilter holds a code outside 0 to 2.
    if (uploadFilter != null)
      element.setAttribute("UploadFilter", getOptUploadFilterValue());
    
    //Children
    Vector<?> v = getChildren();
    // Every child is cast to Transportable, so a child of another type causes a ClassCastException
    // here.
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      
      element.appendChild(t.exportToElement(doc));
    }
    
    //ObsoleteItem
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is treated as "no timestamp", so the attribute is left out.
      if (o.getDeletedT() != -1)
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      
      element.appendChild(e);
    }
    
    updateElement(element);
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }
  
  /**
   * Writes the XML directly to the stream in UTF-8. The start tag is left open until it is known
   * whether child, obsolete-item or metadata content follows; it is then finished either as an
   * empty tag or with a closing tag.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException {
    try {
      validate();
      
      StringBuffer strAttrs = new StringBuffer("<SeTrafficLogSetting ");
   
      // Each attribute is followed by a trailing space; the final trim removes the last one before
      // the tag is closed.
      if (enable != null)
        strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
      if (maxLogSize != null)
        strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append("\" ");
      if (maxLogDays != null)
        strAttrs.append("MaxLogDays=\"").append(maxLogDays.toString()).append("\" ");
      if (maxLogDamperIdleTime != null)
        strAttrs.append("MaxLogDamperIdleTime=\"").append(maxLogDamperIdleTime.toString()).append("\" ");
      if (maxLogDamperPeriod != null)
        strAttrs.append("MaxLogDamperPeriod=\"").append(maxLogDamperPeriod.toString()).append("\" ");
      if (uploadIt != null) 
        strAttrs.append("UploadIt=").append(uploadIt.booleanValue() ? "\"1\" " : "\"0\" ");
      if (uploadFilter != null) 
        strAttrs.append("UploadFilter=\"").append(getOptUploadFilterValue()).append("\" ");
      
      if ((nameSpace != null) && (nameSpace.trim().length() > 0))
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      // The _i, _t, _d and _v bookkeeping attributes are always written, unlike the option
      // attributes.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      
      // The start tag is written without '>' or "/>" so that the code below can choose how to
      // finish it.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      boolean closed = false;
      
      //Sub-elements
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = this.getObsoleteItemCount();
      // Example: with no children and no obsolete items, '>' is written here only if metadata is
      // requested and present; otherwise the tag ends as "/>".
      if ((cNum > 0) || (oNum > 0)) {
        os_for_xml_generating.write('>');
        closed = true;
        
        //Children
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          
          t.doSerialize(os_for_xml_generating);
        }
        
        //ObsoleteItem
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
          ObsoleteItem o = this.getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      
      //Metadata of its self
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        
        if (metadata != null) {
          if (!closed) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          
          // The attribute is spelled ChechSum; readers of this output expect that exact name, so
          // changing it alters the format.
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null)
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          metaStr.append("/>");
          
          // Owner is written only when it is non-null, and the element is self-closed.
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      
      //Finish
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else 
        os_for_xml_generating.write("</SeTrafficLogSetting>".getBytes("UTF-8"));
    }
    catch (IOException e) {
      // I/O failures surface as ValidationException carrying only the message, so the original
      // exception type is lost to callers.
      throw new ValidationException(e.getMessage());
    }
  }

}
