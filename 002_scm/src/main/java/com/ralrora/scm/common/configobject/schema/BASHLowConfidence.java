/*
 * Holds the action to take on low-confidence threat detections, together with three optional lock
 * and aggressive-mode flags, and moves these values in and out of XML. An object is filled either
 * from SAX attributes (initByAttributes, with placeSonObject for nested ObsoleteItem elements) or
 * from a DOM element (importFromElement). It is written out either as a DOM element
 * (exportToElement) or as raw UTF-8 markup (doSerialize). The action is held as one of four
 * Integer codes and is turned to and from its XML name by the two ...Value methods. Each path that
 * writes calls validate first, so a missing action stops the write.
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

/** Action on "Low Confidence Threat" detections
 */
public class BASHLowConfidence extends ConfigObject{

  private static final long serialVersionUID = 1L;
  //Log
  public static final Integer LOG = Integer.valueOf(0);
  //Quarantine
  public static final Integer QUARANTINE = Integer.valueOf(1);
  //Delete
  public static final Integer DELETE = Integer.valueOf(2);
  //Disabled
	public static final Integer DISABLED = Integer.valueOf(3);
  //Action (required)
  private Integer lowConfidenceAction;
  //Lock Action Settings (Default false)
  private Boolean lockLowConfidenceAction;
  //Enable Aggressive Mode (Default false)
  private Boolean enableAggressiveMode;
  //Lock Aggressive Mode (Default false)
  private Boolean lockAggressiveMode;

  /**
   * Delegates with needInit true, so a default-constructed object always runs init.
   */
  public BASHLowConfidence(){
    this(true);
  }
  /**
   * Passing false skips init; nameSpace is set to "schema" either way, and doSerialize later
   * writes it as the NameSpace attribute because it is not blank.
   */
  public BASHLowConfidence(boolean needInit){
    this.nameSpace = "schema";
    if(needInit)
      init();
  }
  //return the Object type name
  public String getObjectTypeName(){
    return "BASHLowConfidence";
  }
  
  //default is DISABLED for the SEPSB product type, LOG otherwise
  public Integer getDefLowConfidenceAction(){
	  // The property is read on every call, so changing it at runtime changes the result. For
	  // example, Spc.Product.Type=SEPSB gives DISABLED (3), and any other value, or an unset
	  // property, gives LOG (0).
	  String productType = System.getProperty("Spc.Product.Type","");
	  return "SEPSB".equals(productType)?DISABLED:LOG;
  }
  public Integer getLowConfidenceAction(){
    return lowConfidenceAction;
  }
  
  //returns the XML name of the action
  public String getLowConfidenceActionValue()throws ValidationException{
    // A null action maps to a null name rather than an error; validate is what rejects a missing
    // action.
    if(lowConfidenceAction == null)
      return null;

    String s = null;
    // Maps the stored code to its XML name. For example, 2 gives "DELETE", while a value outside
    // 0..3, such as 5 set through setLowConfidenceAction, reaches the default branch and throws.
    switch(lowConfidenceAction.intValue()){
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
       s = "DISABLED";
       break;
    default:
       throw new ValidationException("BASHLowConfidence/LowConfidenceAction: invalid attribute value:" + lowConfidenceAction + "!");
    }
    return s;
  }  
  
  /**
   * Accepts any Integer, including null or out-of-range codes; such values are only caught later
   * by validate or getLowConfidenceActionValue.
   */
  public void setLowConfidenceAction(Integer value){
    // Writes to a read-only object throw an Error rather than a checked exception, so callers
    // cannot catch them as ValidationException.
    if(this.isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.lowConfidenceAction = value;
  }
  
  //sets the action from its XML name
  public void setLowConfidenceActionValue(String value) throws ValidationException{
    if(this.isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    // The match is exact and case-sensitive, so "log" or "Log" falls through to the
    // ValidationException.
    if("LOG".equals(value))
      this.lowConfidenceAction = LOG;
    else if("QUARANTINE".equals(value))
      this.lowConfidenceAction = QUARANTINE;
    else if("DELETE".equals(value))
      this.lowConfidenceAction = DELETE;
    else if("DISABLED".equals(value))
      this.lowConfidenceAction = DISABLED;
    else
      throw new ValidationException("BASHLowConfidence/LowConfidenceAction: invalid attribute value:" + value+ "!");
  }  
  
  /**
   * The Def getters supply the value a caller can use when the matching Opt getter returns null
   * because the attribute was absent.
   */
  public Boolean getDefLockLowConfidenceAction(){
    return Boolean.FALSE;
  }
  public Boolean getOptLockLowConfidenceAction(){
    return lockLowConfidenceAction;
  }
  public void setOptLockLowConfidenceAction(Boolean value){
    if(this.isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.lockLowConfidenceAction = value;
  }
  public Boolean getDefEnableAggressiveMode(){
    return Boolean.FALSE;
  }
  public Boolean getOptEnableAggressiveMode(){
    return enableAggressiveMode;
  }
  public void setOptEnableAggressiveMode(Boolean value){
    if(this.isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.enableAggressiveMode = value;
  }
  public Boolean getDefLockAggressiveMode(){
    return Boolean.FALSE;
  }
  public Boolean getOptLockAggressiveMode(){
    return lockAggressiveMode;
  }
  public void setOptLockAggressiveMode(Boolean value){
    if(this.isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.lockAggressiveMode = value;
  }

  //return the Object type
  public int getObjectType(){
    return 646;
  }
  //check if all the necessary data fields have value
  public void validate() throws ValidationException{
    // The action is the only required field; the three Boolean flags may stay null.
    if(lowConfidenceAction == null)
      throw new ValidationException("BASHLowConfidence/LowConfidenceAction: attribute is required!");
  };
  //place son object
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    // Only ObsoleteItem children are kept; any other nested schema object passed here is silently
    // ignored.
    if(sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return ;
    }
  }
  //process text content of the xml element
  public void putTextContent(String tContent) throws SAXException {
  }
  //init data fields value by XML attributes
  public void initByAttributes(Attributes attris) throws SAXException{
    String value;
    try{
      // The action attribute is checked first, so a missing or unknown action aborts parsing
      // before any flag is read.
      value = attris.getValue("LowConfidenceAction");
      if(value == null)
        throw new ValidationException("BASHLowConfidence/LowConfidenceAction: attribute is required!");
      setLowConfidenceActionValue(value);
      
      // Flags use "1" for true; any other present value, such as "0" or "true", becomes FALSE, and
      // an absent attribute leaves the field unchanged.
      value = attris.getValue("LockLowConfidenceAction");
      if(value != null)
        lockLowConfidenceAction = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      
      value = attris.getValue("EnableAggressiveMode");
      if(value != null)
        enableAggressiveMode = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      
      value = attris.getValue("LockAggressiveMode");
      if(value != null)
        lockAggressiveMode = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      
      // Runs only after every known attribute has been applied.
      readElement(attris);        
    }catch(RuntimeException e){
      throw new SAXException(e);
    }catch(Exception e){
      throw new SAXException(e);
    }
  }

  //set the data fields to readonly mode
  public void setReadonly(){
    super.setReadonly();
    // Marks each held ObsoleteItem read-only as well as this object.
    for(int i = 0; i < getObsoleteItemCount(); i++){
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
  //check integrity of the object tree
  public void checkIntegrity() throws SAXException{
  }
  //import the schema object from XML DOM element
  public void importFromElement(Element element) throws  ValidationException{
    // Rejects an element whose tag is anything other than BASHLowConfidence before any field is
    // touched.
    if(!"BASHLowConfidence".equals(element.getNodeName()))
      throw new ValidationException("BASHLowConfidence: can't import element(" + element.getNodeName()+")!");
    String value;
    value = XMLHelper.getAttribute(element, "LowConfidenceAction");
    if(value == null)
      throw new ValidationException("BASHLowConfidence/LowConfidenceAction: attribute is required!");
    setLowConfidenceActionValue(value);
    
    value = XMLHelper.getAttribute(element, "LockLowConfidenceAction");
    if(value != null)
      lockLowConfidenceAction = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
    
    value = XMLHelper.getAttribute(element, "EnableAggressiveMode");
    if(value != null)
      enableAggressiveMode = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
    
    value = XMLHelper.getAttribute(element, "LockAggressiveMode");
    if(value != null)
      lockAggressiveMode = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

    //import child objects
    {//FOR
      // Every ObsoleteItem child must carry DeletedI; DeletedT is optional, and a non-numeric
      // value such as "abc" makes Long.parseLong throw, which is rethrown as a
      // ValidationException.
      ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
      for(int i = 0; i < obsoleteItems.size(); i++){
        Element e = obsoleteItems.get(i);
        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        if(deletedI == null)
          throw new ValidationException("BASHLowConfidence/ObsoleteItem/DeletedI: element is require!");
        ObsoleteItem obItem = new ObsoleteItem(deletedI);
           String deletedT = XMLHelper.getAttribute(e, "DeletedT");
           if(deletedT != null){
             try{
               obItem.setDeletedT(Long.parseLong(deletedT));
             }catch(Exception ex){
               throw new ValidationException("BASHLowConfidence/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
             }
           }
           addObsoleteItem(obItem);
      }
    }
    
    
    //read the temp elements
    readElement(element);
    setClean(false);
  }
  //export the schema object to XML DOM element
  public Element exportToElement(Document doc) throws ValidationException{
    // Validating first means an object without an action never produces a partial element.
    validate();
    Element element = doc.createElement("BASHLowConfidence");
    //---------------------------------------------------------
    if(lowConfidenceAction != null)
      element.setAttribute("LowConfidenceAction", getLowConfidenceActionValue());
      
    // Null flags are left out of the element, so a later import leaves those fields null.
    if(lockLowConfidenceAction  != null)
      element.setAttribute("LockLowConfidenceAction", lockLowConfidenceAction.booleanValue()?"1":"0");

    if(enableAggressiveMode  != null)
      element.setAttribute("EnableAggressiveMode", enableAggressiveMode.booleanValue()?"1":"0");
      
    if(lockAggressiveMode  != null)
      element.setAttribute("LockAggressiveMode", lockAggressiveMode.booleanValue()?"1":"0");

    //---------------------------------------------------------
     
    //step 1:add children contents
    Vector<?> v = getChildren();
    // Child objects are appended before obsolete items, so the element's child order follows this
    // sequence.
    for(int i = 0; i < v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    // add ObsoleteItem
    for(int i = 0; i < getObsoleteItemCount(); i++){
    	ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // -1 marks an unset deletion time, and DeletedT is omitted in that case.
      if(o.getDeletedT() != -1)
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      element.appendChild(e);
    }
    // Called last, after all attributes and children are in place.
    updateElement(element);
    return element;
  }
  //serialize the schema object to XML output stream
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    this.doSerialize(os_for_xml_generating, false);
  }
  //serialize the schema object to XML output stream
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
    try{
      // Runs before anything is written, so a validation failure leaves the stream untouched.
      validate();
      StringBuffer strAttrs = new StringBuffer("<BASHLowConfidence ");

      if(lowConfidenceAction  != null)
        strAttrs.append("LowConfidenceAction=\"").append(getLowConfidenceActionValue()).append("\" ");
      
      if(lockLowConfidenceAction  != null)
        strAttrs.append("LockLowConfidenceAction=").append(lockLowConfidenceAction.booleanValue()?"\"1\" ":"\"0\" ");
      
      if(enableAggressiveMode  != null)
        strAttrs.append("EnableAggressiveMode=").append(enableAggressiveMode.booleanValue()?"\"1\" ":"\"0\" ");
      
      if(lockAggressiveMode  != null)
        strAttrs.append("LockAggressiveMode=").append(lockAggressiveMode.booleanValue()?"\"1\" ":"\"0\" ");

      //save inheriticance attributes
      if(nameSpace != null && nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      // The buffer ends with a space, and the trim before writing removes it so the closing "/>"
      // or ">" follows the last attribute directly.
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      //---------------------------------------------------------
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      //add content
      boolean closed = false;
      // The start tag is left open until it is known whether there is content. For example, with 0
      // children, 0 obsolete items and no metadata, the tag ends in "/>"; otherwise ">" is written
      // once and the closing tag follows.
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if((cNum > 0) || (oNum > 0)){
        //need to add content
        os_for_xml_generating.write('>');
        closed = true;
        //step 1:add children objects
        for(int i = 0; i < v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
        // add ObsoleteItem
        for(int i = 0; i < getObsoleteItemCount(); i++){
        	ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      //step2:add metadata info
      if(appendMetadata){
        MetadataAttributes metadata = getMetadataAttributes();
        if(metadata != null){
          // Metadata can be the first content, so the start tag may still need its ">" here.
          if(!closed){
            //need to add content
					  os_for_xml_generating.write('>');
            closed = true;
          }
          // The Owner attribute is added only when an owner is set; the checksum is always
          // written.
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if(metadata.getOwner() != null){
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");            
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      //end the target
      if(!closed){
				// Closes as an empty element only when nothing was written as content.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else{
				os_for_xml_generating.write(("</BASHLowConfidence>").getBytes("UTF-8"));
      }
    }catch(IOException e){
      // Only the IOException message is kept; the original exception is not chained.
      throw new ValidationException(e.getMessage());
    }
  }
}
