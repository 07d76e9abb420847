/*
 * Holds one engine's settings as a configuration object and converts them between XML and plain
 * fields. Values come in from SAX attributes through initByAttributes or from a DOM element
 * through importFromElement. They go out as a DOM element through exportToElement or as UTF-8 XML
 * text through doSerialize, and both output paths call validate first, so the engine name and
 * detected-threat action must be set. Optional settings sit in nullable wrapper fields where null
 * means absent: such a field is left out of the output, and the matching getDef method gives the
 * value to fall back on. Setters refuse changes once the object is read-only, and setReadonly also
 * passes that state to the held obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Relies on inherited members such as isReadonly, setDirty, getChildren, the obsolete-item list,
 * readElement and updateElement, so the read, write and read-only behaviour here works alongside
 * that shared state.
 */
public class HppEngineSettings extends ConfigObject{
  private static final long serialVersionUID = 1;
  /**
   * Required. A null name makes validate, initByAttributes and importFromElement all fail.
   */
  private String  engineName;
  /**
   * Each Boolean setting here has three states: null means the attribute was absent, while XML "1"
   * gives TRUE and any other present text gives FALSE.
   */
  private Boolean  enableEngine;
  private Boolean  useSymantecDefaults;
  private Boolean  lockUseSymantecDefaults;
  /**
   * Parsed with Integer.valueOf and never range-checked; when it is null, getDefCustomSensitivity
   * supplies 10.
   */
  private Integer  customSensitivity;
  private Boolean  lockCustomSensitivity;
  /**
   * Required. It holds the codes 0, 1 or 2 matching LOG, QUARANTINE and DELETE below.
   */
  private Integer  detectedThreatAction;
  private Boolean  lockEnableEngine;
  private Boolean  lockDetectedThreatAction;

  /**
   * setDetectedThreatActionValue stores these shared instances, but the reverse mapping switches
   * on intValue, so any Integer with the same value behaves identically.
   */
  public final static Integer  LOG           = Integer.valueOf(0);
  public final static Integer  QUARANTINE    = Integer.valueOf(1);
  public final static Integer  DELETE        = Integer.valueOf(2);

  /**
   * Always runs init through the boolean constructor.
   */
  public HppEngineSettings() {
    this(true);
  }

  /**
   * Passing false skips the init call; nameSpace is set in both cases.
   */
  public HppEngineSettings(boolean needInit) {
    // Because this value is non-blank, doSerialize always writes it as a NameSpace attribute.
    nameSpace = "schema";
    if (needInit){
      init();
    }
  }

  public String getObjectTypeName(){
    return "HppEngineSettings";
  }

  public String  getEngineName(){
    return engineName;
  }
  public void    setEngineName(String value){
    // The read-only check comes before setDirty, so a read-only object is neither marked dirty nor
    // changed. It throws Error rather than an Exception, so handlers catching Exception do not
    // intercept it.
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    engineName = value;
  }
  /**
   * Each getDef method returns a fixed value that never depends on the fields and is never copied
   * into them; a null from the matching getOpt means the caller should use this default.
   */
  public Boolean  getDefEnableEngine(){
    return Boolean.FALSE;
  }
  public Boolean    getOptEnableEngine(){
    return enableEngine;
  }
  public void    setOptEnableEngine(Boolean value){
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    enableEngine = value;
  }
  public Boolean  getDefUseSymantecDefaults(){
    return Boolean.TRUE;
  }
  public Boolean    getOptUseSymantecDefaults(){
    return useSymantecDefaults;
  }
  public void    setOptUseSymantecDefaults(Boolean value){
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    useSymantecDefaults = value;
  }
  public Boolean  getDefLockUseSymantecDefaults(){
    return Boolean.FALSE;
  }
  public Boolean    getOptLockUseSymantecDefaults(){
    return lockUseSymantecDefaults;
  }
  public void    setOptLockUseSymantecDefaults(Boolean value){
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    lockUseSymantecDefaults = value;
  }
  public Integer  getDefCustomSensitivity(){
    return Integer.valueOf(10);
  }
  public Integer    getOptCustomSensitivity(){
    return customSensitivity;
  }
  public void    setOptCustomSensitivity(Integer value){
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    customSensitivity = value;
  }
  public Boolean  getDefLockCustomSensitivity(){
    return Boolean.FALSE;
  }
  public Boolean    getOptLockCustomSensitivity(){
    return lockCustomSensitivity;
  }
  public void    setOptLockCustomSensitivity(Boolean value){
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    lockCustomSensitivity = value;
  }
  public Integer  getDetectedThreatAction(){
    return detectedThreatAction;
  }
  /**
   * Maps the stored code to its XML name, and null stays null. For example, 1 gives "QUARANTINE",
   * while 5 throws ValidationException. Both export paths call this, so a bad code only surfaces
   * at export time.
   */
  public String  getDetectedThreatActionValue()  throws ValidationException {
    if (detectedThreatAction == null){
      return null;
    }
    
    String s = null;
    switch(detectedThreatAction.intValue()){
      case 0:
        s = "LOG";
        break;
      case 1:
        s = "QUARANTINE";
        break;
      case 2:
        s = "DELETE";
        break;
      default:
        throw new ValidationException("HppEngineSettings/DetectedThreatAction: invalid attribute value:"+detectedThreatAction.intValue()+"!");
    }
    return s;
  }
  /**
   * Accepts any Integer, including out-of-range codes and null; validate rejects null, and
   * getDetectedThreatActionValue rejects a bad code.
   */
  public void    setDetectedThreatAction(Integer value){
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    detectedThreatAction = value;
  }
  /**
   * Matching is exact and case-sensitive, so "quarantine", an empty string or null all throw
   * ValidationException and leave the field unchanged.
   */
  public void    setDetectedThreatActionValue(String value) throws ValidationException {
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
      if ("LOG".equals(value)){
        detectedThreatAction = LOG;
      }else if ("QUARANTINE".equals(value)){
        detectedThreatAction = QUARANTINE;
      }else if ("DELETE".equals(value)){
        detectedThreatAction = DELETE;
      }else{
        throw new ValidationException("HppEngineSettings/DetectedThreatAction: invalid attribute value:"+value+"!");
      }
  }
  public Boolean  getDefLockEnableEngine(){
    return Boolean.FALSE;
  }
  public Boolean    getOptLockEnableEngine(){
    return lockEnableEngine;
  }
  public void    setOptLockEnableEngine(Boolean value){
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    lockEnableEngine = value;
  }
  public Boolean  getDefLockDetectedThreatAction(){
    return Boolean.FALSE;
  }
  public Boolean    getOptLockDetectedThreatAction(){
    return lockDetectedThreatAction;
  }
  public void    setOptLockDetectedThreatAction(Boolean value){
    if (isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    lockDetectedThreatAction = value;
  }
  public int     getObjectType() {
    return 640;
  }

  /**
   * Checks only the two required fields. Sensitivity range and whether the action code is valid
   * are not checked here.
   */
  public void validate()  throws ValidationException {
    if (engineName == null){
      throw new ValidationException("HppEngineSettings/EngineName: attribute is required!");
    }
    if (detectedThreatAction == null){
      throw new ValidationException("HppEngineSettings/DetectedThreatAction: attribute is required!");
    }
  }

  /**
   * Only ObsoleteItem children are kept, and setClean(false) marks the object as changed; any
   * other child object is ignored without error.
   */
  public void placeSonObject(AbstractSchema sonObject)  throws SAXException{
    if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem){
      addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
  }

  /**
   * Text content inside the element is ignored.
   */
  public void putTextContent(String tContent)  throws SAXException{
  }

  /**
   * Fields are assigned as each attribute is read, so a failure partway through leaves the earlier
   * fields set. When both required attributes are missing, the EngineName error is reported
   * because it is checked first.
   */
  public void initByAttributes(Attributes attris)  throws SAXException{
    try {
      // Attributes of HppEngineSettings:
      String  value = null;
      value = attris.getValue("EngineName");
      if (value == null){
        throw new ValidationException("HppEngineSettings/EngineName: attribute is required!");
      }
      engineName = value;
      value = attris.getValue("EnableEngine");
      if (value != null){
        // "1" becomes TRUE; any other value, such as "true" or "yes", becomes FALSE.
        enableEngine = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      }
      value = attris.getValue("UseSymantecDefaults");
      if (value != null){
        useSymantecDefaults = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      }
      value = attris.getValue("LockUseSymantecDefaults");
      if (value != null){
        lockUseSymantecDefaults = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      }
      value = attris.getValue("CustomSensitivity");
      if (value != null){
        try {
          // A value such as "abc" or " 10" with a space makes Integer.valueOf throw
          // NumberFormatException, which the first handler turns into ValidationException.
          customSensitivity = Integer.valueOf(value);
        }catch(java.lang.RuntimeException e){
          throw new ValidationException("HppEngineSettings/CustomSensitivity: invalid attribute value:"+value+"! "+e.getMessage());
        }catch(Exception e){
          throw new ValidationException("HppEngineSettings/CustomSensitivity: invalid attribute value:"+value+"! "+e.getMessage());
        }
      }
      value = attris.getValue("LockCustomSensitivity");
      if (value != null){
        lockCustomSensitivity = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      }
      value = attris.getValue("DetectedThreatAction");
      if (value == null){
        throw new ValidationException("HppEngineSettings/DetectedThreatAction: attribute is required!");
      }
      // Goes through the public setter, so on a read-only object it throws Error. Error is neither
      // a RuntimeException nor an Exception, so it passes the handlers below without being wrapped
      // in SAXException.
      setDetectedThreatActionValue(value);
      value = attris.getValue("LockEnableEngine");
      if (value != null){
        lockEnableEngine = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      }
      value = attris.getValue("LockDetectedThreatAction");
      if (value != null){
        lockDetectedThreatAction = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      }
    // Runs after all schema attributes have been taken, letting the inherited reader handle the
    // remaining attributes of the same element.
    readElement(attris);
    }catch(java.lang.RuntimeException e){
     // Every failure, including ValidationException, reaches the SAX caller wrapped as
     // SAXException.
     throw new SAXException (e);
    }catch(Exception e){
     throw new SAXException (e);
    }
  }

  /**
   * Marks this object and then each held obsolete item read-only, so none of them can be changed
   * afterwards.
   */
  public void setReadonly(){
    super.setReadonly();
    for(int i=0; i<getObsoleteItemCount(); i++){
      com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity()  throws SAXException{
    // nothing to do.
  }

  /**
   * A DOM version of initByAttributes with the same attribute rules, plus reading ObsoleteItem
   * children. Here failures stay as ValidationException instead of being wrapped, and the
   * element's node name must be exactly HppEngineSettings.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"HppEngineSettings".equals(element.getNodeName())){
      throw new ValidationException("HppEngineSettings: can't import element("+ element.getNodeName() +")!");
    }
    String value = null;    // Attributes
    value = XMLHelper.getAttribute(element, "EngineName");
    if (value == null){
      throw new ValidationException("HppEngineSettings/EngineName: attribute is required!");
    }
    engineName = value;
    value = XMLHelper.getAttribute(element, "EnableEngine");
    if (value != null){
      enableEngine = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "UseSymantecDefaults");
    if (value != null){
      useSymantecDefaults = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockUseSymantecDefaults");
    if (value != null){
      lockUseSymantecDefaults = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "CustomSensitivity");
    if (value != null){
      try{
        customSensitivity = Integer.valueOf(value);
      }catch(Exception e){
        throw new ValidationException("HppEngineSettings/CustomSensitivity: invalid attribute value:"+value+"! "+e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "LockCustomSensitivity");
    if (value != null){
      lockCustomSensitivity = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "DetectedThreatAction");
    if (value == null){
      throw new ValidationException("HppEngineSettings/DetectedThreatAction: attribute is required!");
    }
    setDetectedThreatActionValue(value);
    value = XMLHelper.getAttribute(element, "LockEnableEngine");
    if (value != null){
      lockEnableEngine = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockDetectedThreatAction");
    if (value != null){
      lockDetectedThreatAction = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    // Each item is added to any obsolete items already held, because the list is not cleared
    // first, so importing twice repeats them.
    java.util.ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i = 0;i < obsoleteItems.size();i++){
      Element e = (Element)obsoleteItems.get(i);
      String  deletedI = XMLHelper.getAttribute(e, "DeletedI");
      // DeletedI is required on each item, and one item without it aborts the import after the
      // earlier items were already added.
      if (deletedI == null){
        throw new ValidationException("HppEngineSettings/ObsoleteItem/DeletedI: element is require!");
      }
      com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
      String  deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null){
        try {
          // DeletedT is optional; when it is present it must parse as a long, otherwise the import
          // fails.
          obItem.setDeletedT(Long.parseLong(deletedT));
        }catch(Exception ex){
          throw new ValidationException("HppEngineSettings/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    readElement(element);
    // Marks the object as changed after a successful import.
    setClean(false);
  }

  /**
   * validate runs first, so a missing required field fails before any element is built. Booleans
   * are written as "1" or "0", which importFromElement reads back to the same values.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("HppEngineSettings");
      // Attributes
      if (engineName != null){
      element.setAttribute("EngineName", engineName);
      }
      if (enableEngine != null){
      element.setAttribute("EnableEngine",enableEngine.booleanValue()?"1":"0");
      }
      if (useSymantecDefaults != null){
      element.setAttribute("UseSymantecDefaults",useSymantecDefaults.booleanValue()?"1":"0");
      }
      if (lockUseSymantecDefaults != null){
      element.setAttribute("LockUseSymantecDefaults",lockUseSymantecDefaults.booleanValue()?"1":"0");
      }
      if (customSensitivity != null){
      element.setAttribute("CustomSensitivity", customSensitivity.toString());
      }
      if (lockCustomSensitivity != null){
      element.setAttribute("LockCustomSensitivity",lockCustomSensitivity.booleanValue()?"1":"0");
      }
      if (detectedThreatAction != null){
      element.setAttribute("DetectedThreatAction", getDetectedThreatActionValue());
      }
      if (lockEnableEngine != null){
      element.setAttribute("LockEnableEngine",lockEnableEngine.booleanValue()?"1":"0");
      }
      if (lockDetectedThreatAction != null){
      element.setAttribute("LockDetectedThreatAction",lockDetectedThreatAction.booleanValue()?"1":"0");
      }

    // Each child is cast to Transportable, so a child of another type causes ClassCastException
    // here.
    Vector v = getChildren();

      // Elements
    for(int i=0; i<v.size(); i++){
      Transportable  t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    for(int i=0; i<getObsoleteItemCount(); i++){
      com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
                    Element e = doc.createElement("ObsoleteItem");
        e.setAttribute("DeletedI", o.getDeletedI());
        // A DeletedT of -1 is left out, and on import an absent DeletedT skips setDeletedT.
        if (o.getDeletedT() != -1){
          e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        }
        element.appendChild(e);
    }
    // Runs after attributes and children are in place, so the inherited hook sees the complete
    // element.
    updateElement(element);
    return element;
  }

  /**
   * Writes the element without the Metadata child.
   */
  public void doSerialize(OutputStream os_for_xml_generating)  throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Writes the start tag before knowing how it will end. For example, with no children, no
   * obsolete items and no metadata, the output is the start tag immediately followed by "/>";
   * otherwise ">" is written, the content follows, and the explicit end tag closes it.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)  throws ValidationException{
    try{
            validate();
  
            StringBuffer  strAttrs = new StringBuffer("<HppEngineSettings ");
  
            // Attributes
      if (engineName != null){  
        // Only engineName passes through checkXMLContent; the other values are numbers, "1"/"0" or
        // fixed action names.
        strAttrs.append("EngineName=\"").append(checkXMLContent(engineName)).append("\" ");
      }
      if (enableEngine != null){
        strAttrs.append("EnableEngine=").append(enableEngine.booleanValue()?"\"1\" ":"\"0\" ");
      }
      if (useSymantecDefaults != null){
        strAttrs.append("UseSymantecDefaults=").append(useSymantecDefaults.booleanValue()?"\"1\" ":"\"0\" ");
      }
      if (lockUseSymantecDefaults != null){
        strAttrs.append("LockUseSymantecDefaults=").append(lockUseSymantecDefaults.booleanValue()?"\"1\" ":"\"0\" ");
      }
      if (customSensitivity != null){
        strAttrs.append("CustomSensitivity=\"").append(customSensitivity.toString()).append("\" ");
      }
      if (lockCustomSensitivity != null){
        strAttrs.append("LockCustomSensitivity=").append(lockCustomSensitivity.booleanValue()?"\"1\" ":"\"0\" ");
      }
      if (detectedThreatAction != null){
        strAttrs.append("DetectedThreatAction=\"").append(getDetectedThreatActionValue()).append("\" ");
      }
      if (lockEnableEngine != null){
        strAttrs.append("LockEnableEngine=").append(lockEnableEngine.booleanValue()?"\"1\" ":"\"0\" ");
      }
      if (lockDetectedThreatAction != null){
        strAttrs.append("LockDetectedThreatAction=").append(lockDetectedThreatAction.booleanValue()?"\"1\" ":"\"0\" ");
      }
          // A nameSpace that is null or only whitespace is left out.
          if (nameSpace != null && nameSpace.trim().length()>0){
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
          }

          // Unique ID and Timestamp
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
  
            // trim removes the trailing space left by the last attribute, so the next byte
            // directly follows the final quote.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
  
      Vector  v = getChildren();
      boolean  closed  = false;
      int  cNum  = v.size();
      int  oNum  = getObsoleteItemCount();
      // The closed flag records whether ">" has been written, which decides between "/>" and the
      // full end tag at the end.
      if ((cNum > 0) || (oNum > 0)){
        os_for_xml_generating.write('>');
        closed  = true;
  
        // Elements
        for(int i=0; i<v.size(); i++){  
                Transportable  t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
              }  
        for(int i=0; i<getObsoleteItemCount(); i++){
          com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);  
                 // Obsolete items write their own XML after the ordinary children, the same order
                 // exportToElement uses.
                 o.doSerialize(os_for_xml_generating);
        }  
    }  
    // Metadata is written only when asked for and when the inherited getMetadataAttributes returns
    // non-null; it opens the tag first if no children did.
    if (appendMetadata){
    MetadataAttributes metadata = getMetadataAttributes();
    if (metadata != null){
      if (!closed){
        os_for_xml_generating.write('>');
        closed  = true;
      }
      StringBuffer  metaStr = new StringBuffer("<Metadata ChechSum=\"");
      metaStr.append(metadata.getChecksum()).append("\"");
      if (metadata.getOwner() != null){
        // Owner is appended only when present.
        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
      }
      metaStr.append("/>");
      os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    } 
    }
    // Without children, obsolete items or metadata the tag closes itself; otherwise it is closed
    // with a matching end tag.
    if (!closed){                                                                                                                                                        
      os_for_xml_generating.write( "/>".getBytes("UTF-8")); 
    }else{
      os_for_xml_generating.write( "</HppEngineSettings>".getBytes( "UTF-8" ) ); 
    } 
    }catch(java.io.IOException e){
      // Stream failures reach the caller as ValidationException carrying only the message text.
      throw new ValidationException (e.getMessage());
    } 
  }
}
