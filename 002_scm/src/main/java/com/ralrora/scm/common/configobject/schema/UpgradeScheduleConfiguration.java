/*
 * Holds one upgrade schedule record: a Linux flag, a run-on-missed-event flag, a distribution
 * window in seconds, start and end time strings, seven weekday flags and a delay in days. Each
 * value is a nullable wrapper, where null means unset. The Opt getters return the stored value and
 * the Def getters return fixed defaults. Values come in from SAX attributes plus ObsoleteItem
 * children, or from a DOM element. They go out either as a DOM element or as UTF-8 XML text
 * written straight to a stream. Booleans travel as "1"/"0", and null fields are left out on
 * output, so an unset value stays unset across a round trip.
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
 * Schema object under the "schema" namespace. Setters go through the inherited readonly and dirty
 * state, and ObsoleteItem children live in the inherited obsolete-item list.
 */
public class UpgradeScheduleConfiguration extends ConfigObject {
  private static final long serialVersionUID = 1L;
  // fields
  private Boolean enableLinux;
  /**
   * This and the fields below start out null unless init() or an import sets them; a null field is
   * never written by exportToElement or doSerialize.
   */
  private Boolean runOnMissedEvent;
  /**
   * Filled by Integer.valueOf, so the attribute "90" becomes 90, while "1.5" or "abc" makes an
   * import fail instead of being stored.
   */
  private Integer distributionWindowLengthSecs;
  /**
   * Kept as raw text with no parsing; the "HH:MM" shape is only suggested by the defaults "00:00"
   * and "23:59".
   */
  private String startTime; 
  private String endTime; 
  private Boolean enableSunday;
  private Boolean enableMonday;
  private Boolean enableTuesday;
  private Boolean enableWednesday; 
  private Boolean enableThursday;  
  private Boolean enableFriday;
  private Boolean enableSaturday;
  /**
   * Parsed the same way as distributionWindowLengthSecs; any int that Integer.valueOf accepts is
   * stored.
   */
  private Integer delayDays;
  
  
  // constructor
  public UpgradeScheduleConfiguration() {
    // Delegates with true so that init() runs for objects built without arguments.
    this(true);
  }
  
  /**
   * Passing false skips init(), leaving every field as it was before any import.
   */
  public UpgradeScheduleConfiguration(boolean needInit) {
    // Set before init() runs; doSerialize writes it back out as the NameSpace attribute when it is
    // not blank.
    nameSpace = "schema";
    if(needInit)
      init();
  }
  
  // methods
  
  public String getObjectTypeName() {
    // Matches the element name that importFromElement requires and that both export paths emit.
    return "UpgradeScheduleConfiguration";
  }

   
  /**
   * Def getters only report a default; nothing in this class substitutes it when the Opt getter
   * returns null, so callers combine the two themselves.
   */
  public Boolean getDefEnableLinux() {
    return Boolean.FALSE;
  }

  public Boolean getOptEnableLinux() {
    return enableLinux;
  }

  public void setOptEnableLinux(Boolean value) {
    // The readonly check comes before setDirty, so a rejected change leaves the dirty state
    // untouched. It throws an Error, which the catch (Exception) blocks elsewhere in the class do
    // not intercept.
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableLinux = value;
  }

   
  public Boolean getDefRunOnMissedEvent() {
    // Default differs from the Linux flag: missed events run unless told otherwise.
    return Boolean.TRUE;
  }

  public Boolean getOptRunOnMissedEvent() {
    return runOnMissedEvent;
  }

  public void setOptRunOnMissedEvent(Boolean value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    runOnMissedEvent = value;
  }

   
  public Integer getDefDistributionWindowLengthSecs() {
    // Autoboxed to Integer 0.
    return 0;
  }

  public Integer getOptDistributionWindowLengthSecs() {
    return distributionWindowLengthSecs;
  }

  public void setOptDistributionWindowLengthSecs(Integer value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    distributionWindowLengthSecs = value;
  }

   
  public String getDefStartTime() {
    // Together with getDefEndTime this default spans the whole day, from 00:00 to 23:59.
    return "00:00";
  }

  public String getOptStartTime() {
    return startTime;
  }

  public void setOptStartTime(String value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    startTime = value;
  }

   
  public String getDefEndTime() {
    return "23:59";
  }

  public String getOptEndTime() {
    return endTime;
  }

  public void setOptEndTime(String value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    endTime = value;
  }

   
  public Boolean getDefEnableSunday() {
    // Every weekday default is TRUE, so by default the schedule applies on all seven days.
    return Boolean.TRUE;
  }

  public Boolean getOptEnableSunday() {
    return enableSunday;
  }

  public void setOptEnableSunday(Boolean value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableSunday = value;
  }

   
  public Boolean getDefEnableMonday() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnableMonday() {
    return enableMonday;
  }

  public void setOptEnableMonday(Boolean value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableMonday = value;
  }

   
  public Boolean getDefEnableTuesday() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnableTuesday() {
    return enableTuesday;
  }

  public void setOptEnableTuesday(Boolean value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableTuesday = value;
  }

   
  public Boolean getDefEnableWednesday() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnableWednesday() {
    return enableWednesday;
  }

  public void setOptEnableWednesday(Boolean value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableWednesday = value;
  }

   
  public Boolean getDefEnableThursday() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnableThursday() {
    return enableThursday;
  }

  public void setOptEnableThursday(Boolean value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableThursday = value;
  }

   
  public Boolean getDefEnableFriday() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnableFriday() {
    return enableFriday;
  }

  public void setOptEnableFriday(Boolean value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableFriday = value;
  }

   
  public Boolean getDefEnableSaturday() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnableSaturday() {
    return enableSaturday;
  }

  public void setOptEnableSaturday(Boolean value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableSaturday = value;
  }

   
  public Integer getDefDelayDays() {
    // Autoboxed to Integer 0, meaning no delay.
    return 0;
  }

  public Integer getOptDelayDays() {
    return delayDays;
  }

  public void setOptDelayDays(Integer value) {
    if(this.isReadonly()) {
      throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    delayDays = value;
  }

  
  public int getObjectType() {
    // Fixed numeric type code for this schema class.
    return 836;
  }

  @Override
  public void validate() throws ValidationException {
  }

  @Override
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    // During SAX parsing, only ObsoleteItem children are kept. The object is then marked not
    // clean, and son objects of any other type are dropped without error.
    if(sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
  }

  @Override
  public void putTextContent(String tContent) throws SAXException {
  }

  @Override
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value;
      
      value = attris.getValue("EnableLinux");
      if(value!=null) {
        enableLinux = "1".equals(value);
      }
      
      value = attris.getValue("RunOnMissedEvent");
      if(value!=null) {
        runOnMissedEvent = "1".equals(value);
      }
      
      value = attris.getValue("DistributionWindowLengthSecs");
      if(value!=null) {
        try {
          // A non-numeric value makes Integer.valueOf throw NumberFormatException. That exception
          // becomes a ValidationException naming the attribute, which the outer catch then wraps
          // in a SAXException.
          distributionWindowLengthSecs = Integer.valueOf(value);
        } catch(java.lang.RuntimeException e)
        {
          throw new ValidationException("UpgradeScheduleConfiguration/DistributionWindowLengthSecs: invalid attribute value:"+value + "! " + e.getMessage());
        } catch (Exception e) {
          throw new ValidationException("UpgradeScheduleConfiguration/DistributionWindowLengthSecs: invalid attribute value:"+value + "! " + e.getMessage());
        }
      }
      
      value = attris.getValue("StartTime");
      if(value!=null) {
        startTime=value;
      }
      
      value = attris.getValue("EndTime");
      if(value!=null) {
        endTime=value;
      }
      
      value = attris.getValue("EnableSunday");
      if(value!=null) {
        enableSunday = "1".equals(value);
      }
      
      value = attris.getValue("EnableMonday");
      if(value!=null) {
        enableMonday = "1".equals(value);
      }
      
      value = attris.getValue("EnableTuesday");
      if(value!=null) {
        enableTuesday = "1".equals(value);
      }
      
      value = attris.getValue("EnableWednesday");
      if(value!=null) {
        enableWednesday = "1".equals(value);
      }
      
      value = attris.getValue("EnableThursday");
      if(value!=null) {
        enableThursday = "1".equals(value);
      }
      
      value = attris.getValue("EnableFriday");
      if(value!=null) {
        enableFriday = "1".equals(value);
      }
      
      value = attris.getValue("EnableSaturday");
      if(value!=null) {
        enableSaturday = "1".equals(value);
      }
      
      value = attris.getValue("DelayDays");
      if(value!=null) {
        try {
          delayDays = Integer.valueOf(value);
        } catch(java.lang.RuntimeException e)
        {
          throw new ValidationException("UpgradeScheduleConfiguration/DelayDays: invalid attribute value:"+value + "! " + e.getMessage());
        } catch (Exception e) {
          throw new ValidationException("UpgradeScheduleConfiguration/DelayDays: invalid attribute value:"+value + "! " + e.getMessage());
        }
      }
      
      // The inherited readElement receives the same attributes only after all of this class's
      // fields are set.
      readElement(attris);
    } catch (java.lang.RuntimeException e) {
      // Whatever fails above, including the ValidationException for bad numbers, reaches the SAX
      // caller as a SAXException with the original as its cause.
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    // Makes the object readonly first, then passes readonly down to each obsolete item so they
    // cannot be changed either; children from getChildren are not visited here.
    super.setReadonly();
    
    for(int i=0; i<getObsoleteItemCount() ; i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException{
    
  }
  
  public void importFromElement(Element element) throws ValidationException {
    // An element with any other node name is rejected before any field is touched, so a wrong
    // element leaves the object unchanged.
    if(!"UpgradeScheduleConfiguration".equals(element.getNodeName()))
      throw new ValidationException("UpgradeScheduleConfiguration: can't import element("+element.getNodeName()+")!");

    String value;
    
    // Decodes attributes the same way as initByAttributes, but failures surface directly as
    // ValidationException rather than being wrapped in SAXException.
    value = XMLHelper.getAttribute(element, "EnableLinux");
    if(value!=null) {
      this.enableLinux = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "RunOnMissedEvent");
    if(value!=null) {
      this.runOnMissedEvent = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "DistributionWindowLengthSecs");
    if(value!=null) {
      try {
        // Integer.valueOf("") or "12x" throws, and the exception is rethrown with the attribute
        // name and the offending text.
        this.distributionWindowLengthSecs = Integer.valueOf(value);
      } catch (Exception e) {
        throw new ValidationException("UpgradeScheduleConfiguration/DistributionWindowLengthSecs: invalid attribute value:"+value + "! " + e.getMessage());
      }
    }
    
    value = XMLHelper.getAttribute(element, "StartTime");
    if(value!=null) {
      this.startTime=value;
    }
    
    value = XMLHelper.getAttribute(element, "EndTime");
    if(value!=null) {
      this.endTime=value;
    }
    
    value = XMLHelper.getAttribute(element, "EnableSunday");
    if(value!=null) {
      this.enableSunday = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "EnableMonday");
    if(value!=null) {
      this.enableMonday = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "EnableTuesday");
    if(value!=null) {
      this.enableTuesday = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "EnableWednesday");
    if(value!=null) {
      this.enableWednesday = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "EnableThursday");
    if(value!=null) {
      this.enableThursday = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "EnableFriday");
    if(value!=null) {
      this.enableFriday = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "EnableSaturday");
    if(value!=null) {
      this.enableSaturday = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "DelayDays");
    if(value!=null) {
      try {
        this.delayDays = Integer.valueOf(value);
      } catch (Exception e) {
        throw new ValidationException("UpgradeScheduleConfiguration/DelayDays: invalid attribute value:"+value + "! " + e.getMessage());
      }
    }
    
    
    // Each ObsoleteItem child needs DeletedI, and a missing one aborts the import. Items read
    // before the failure have already been added, and fields assigned above keep their new values.
    ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i=0; i<obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if(deletedI==null) {
        throw new ValidationException("UpgradeScheduleConfiguration/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if(deletedT != null) {
        try {
          // DeletedT is optional and must parse as a long, so "1700" becomes 1700L and "x" raises
          // a ValidationException. When it is absent, setDeletedT is not called.
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("UpgradeScheduleConfiguration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      
      // Added through addObsoleteItem on top of any items the object already holds; the existing
      // list is not cleared first.
      this.addObsoleteItem(obItem);
    }
    
    // The inherited readElement runs after the local fields. The object is then marked not clean
    // so the import counts as a change.
    this.readElement(element);
    setClean(false);
  }
  
  public Element exportToElement(Document doc) throws ValidationException {
    // Output order is: this element's own attributes, then each child's exported element, then one
    // ObsoleteItem element per obsolete item, and finally updateElement on the result.
    validate();

    Element element = doc.createElement("UpgradeScheduleConfiguration");
    if(this.enableLinux != null) {
      // true becomes "1" and false becomes "0", the same encoding the importers read back.
      element.setAttribute("EnableLinux", this.enableLinux.booleanValue()? "1": "0");
    }
    if(this.runOnMissedEvent != null) {
      element.setAttribute("RunOnMissedEvent", this.runOnMissedEvent.booleanValue()? "1": "0");
    }
    if(this.distributionWindowLengthSecs!=null) {
      element.setAttribute("DistributionWindowLengthSecs", this.distributionWindowLengthSecs.toString());
    }

    if(this.startTime!=null) {
      // Time strings are set raw here; the DOM handles any escaping when the document is written,
      // unlike doSerialize, which calls checkXMLContent itself.
      element.setAttribute("StartTime", this.startTime);
    }
    if(this.endTime!=null) {
      element.setAttribute("EndTime", this.endTime);
    }
    
    if(this.enableSunday != null) {
      element.setAttribute("EnableSunday", this.enableSunday.booleanValue()? "1": "0");
    }
    if(this.enableMonday != null) {
      element.setAttribute("EnableMonday", this.enableMonday.booleanValue()? "1": "0");
    }
    if(this.enableTuesday != null) {
      element.setAttribute("EnableTuesday", this.enableTuesday.booleanValue()? "1": "0");
    }
    if(this.enableWednesday != null) {
      element.setAttribute("EnableWednesday", this.enableWednesday.booleanValue()? "1": "0");
    }
    if(this.enableThursday != null) {
      element.setAttribute("EnableThursday", this.enableThursday.booleanValue()? "1": "0");
    }
    if(this.enableFriday != null) {
      element.setAttribute("EnableFriday", this.enableFriday.booleanValue()? "1": "0");
    }
    if(this.enableSaturday != null) {
      element.setAttribute("EnableSaturday", this.enableSaturday.booleanValue()? "1": "0");
    }

    if(this.delayDays!=null) {
      element.setAttribute("DelayDays", this.delayDays.toString());
    }
    
        
    Vector<?> v = this.getChildren();
    for(int i=0; i<v.size(); i++)
    {
      // Each child is cast to Transportable, so a child that does not implement it fails here with
      // ClassCastException.
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc)); 
    }

    for(int i=0; i<this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is left out of the element, matching the import path, which sets DeletedT
      // only when the attribute is present.
      if(o.getDeletedT() != -1) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    // updateElement gets the fully built element, including its children.
    updateElement(element);
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) 
                          throws ValidationException{
    // Same output as the two-argument form without the Metadata child.
    this.doSerialize(os_for_xml_generating, false);
  }
  
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) 
                          throws ValidationException{
    try {
      // Writes the opening tag in two steps. Every attribute is appended followed by a space, then
      // trim() drops the trailing space before the bytes are written. For example, with only
      // enableLinux=false set, the text starts "<UpgradeScheduleConfiguration EnableLinux="0"
      // NameSpace="schema" _i=...".
      validate();
      
      //  Generate Self info.:
      StringBuffer strAttrs = new StringBuffer("<UpgradeScheduleConfiguration ");
      if(this.enableLinux != null) {
        strAttrs.append("EnableLinux=").append(
            this.enableLinux.booleanValue()? "\"1\" ": "\"0\" "
        );
      }
      if(this.runOnMissedEvent != null) {
        strAttrs.append("RunOnMissedEvent=").append(
            this.runOnMissedEvent.booleanValue()? "\"1\" ": "\"0\" "
        );
      }
      if(this.distributionWindowLengthSecs!=null) {
        strAttrs.append("DistributionWindowLengthSecs=\"").append(
            this.distributionWindowLengthSecs.toString()).append(
            "\" ");
      }
      if(this.startTime!=null) {
        // Only the two free-text fields pass through checkXMLContent; the flag and number
        // attributes are built from fixed digits and need no escaping.
        strAttrs.append("StartTime=\"").append(checkXMLContent(this.startTime)).append("\" ");
      }
      if(this.endTime!=null) {
        strAttrs.append("EndTime=\"").append(checkXMLContent(this.endTime)).append("\" ");
      }
      
      if(this.enableSunday != null) {
        strAttrs.append("EnableSunday=").append(
            this.enableSunday.booleanValue()? "\"1\" ": "\"0\" "
        );
      }
      if(this.enableMonday != null) {
        strAttrs.append("EnableMonday=").append(
            this.enableMonday.booleanValue()? "\"1\" ": "\"0\" "
        );
      }
      if(this.enableTuesday != null) {
        strAttrs.append("EnableTuesday=").append(
            this.enableTuesday.booleanValue()? "\"1\" ": "\"0\" "
        );
      }
      if(this.enableWednesday != null) {
        strAttrs.append("EnableWednesday=").append(
            this.enableWednesday.booleanValue()? "\"1\" ": "\"0\" "
        );
      }
      if(this.enableThursday != null) {
        strAttrs.append("EnableThursday=").append(
            this.enableThursday.booleanValue()? "\"1\" ": "\"0\" "
        );
      }
      if(this.enableFriday != null) {
        strAttrs.append("EnableFriday=").append(
            this.enableFriday.booleanValue()? "\"1\" ": "\"0\" "
        );
      }
      if(this.enableSaturday != null) {
        strAttrs.append("EnableSaturday=").append(
            this.enableSaturday.booleanValue()? "\"1\" ": "\"0\" "
        );
      }
      if(this.delayDays!=null) {
        strAttrs.append("DelayDays=\"").append(
            this.delayDays.toString()).append(
            "\" ");
      }
            
      
      // A null or all-blank namespace omits the NameSpace attribute completely.
      if(super.nameSpace!=null && super.nameSpace.trim().length()>0) {
        strAttrs.append("NameSpace=\"").append(super.nameSpace).append("\" ");
      }
      
      // The four underscore attributes are always written, taking their values from getI, getT,
      // getD and getV.
      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");
      
      os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

      //  Process & Serialize SonObjects of Self:
      boolean closed = false;
      
      
      Vector<?> v = this.getChildren();
      int cNum = v.size();
      int oNum = this.getObsoleteItemCount();
      // The tag is left open only when there is content. With no children and no obsolete items,
      // '>' is not written yet, and the tag may still end as "/>".
      if( cNum>0 || oNum>0)
      {
        os_for_xml_generating.write('>');
        closed = true;
        // Children are written before obsolete items, the same order exportToElement uses.
        for(int i=0; i<v.size(); i++)
        {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
         
        for(int i=0 ; i<this.getObsoleteItemCount(); i++) {
          ObsoleteItem o = this.getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }

      // append metadata tag if need(checksum & owner are contained).
      if( appendMetadata) {
        MetadataAttributes metadata =  this.getMetadataAttributes();
        if( metadata != null) {
          // Metadata alone can also force the tag open, so an object with no children but with
          // metadata still gets a closing end tag.
          if( !closed ) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          
          // Owner is added only when it is not null, while the checksum is always written, even
          // when its value is null.
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if( metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      
      // closed tells which form was used: if '>' was never written the tag self-closes with "/>",
      // otherwise it ends with a full end tag.
      if(!closed)
      {
        os_for_xml_generating.write( "/>".getBytes("UTF-8"));
      }
      else
      {
        os_for_xml_generating.write( "</UpgradeScheduleConfiguration>".getBytes("UTF-8"));
      }

      return;
    }catch(IOException e) {
      // Stream failures, and the UTF-8 getBytes calls, are reported as a ValidationException
      // carrying only the message, not the original exception.
      throw new ValidationException(e.getMessage());
    }
  }
  

}
