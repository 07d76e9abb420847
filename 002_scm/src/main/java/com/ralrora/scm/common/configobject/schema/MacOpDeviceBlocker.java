/*
 * Holds a MAC device blocker setting made of two optional on/off flags (Enable, LogIt) and three
 * optional child objects kept in the inherited child groups, each read back as the group's first
 * entry. A SAX parse fills it through initByAttributes for the attributes and placeSonObject for
 * each nested object, while importFromElement fills it from a DOM element. exportToElement writes
 * it back out as a DOM element, and doSerialize writes it as UTF-8 XML text. Once setReadonly has
 * run, the setters throw instead of changing state, and setReadonly hands that state down to the
 * present children and obsolete items.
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

public class MacOpDeviceBlocker extends ConfigObject{
  private static final long serialVersionUID = 1L;
  /**
   * Null means no Enable value was given; export and serialization then leave the attribute out,
   * and callers fall back to getDefEnable.
   */
  private Boolean enable;
  /**
   * Null means no LogIt value was given; export and serialization then leave the attribute out,
   * and callers fall back to getDefLogIt.
   */
  private Boolean logIt;
  
  public MacOpDeviceBlocker(){
    this(true);
  }
  
  /**
   * Passing false skips init(), but the three child groups are registered either way, so the typed
   * getters below always find their group.
   */
  public MacOpDeviceBlocker(boolean needInit){
    nameSpace = "schema";
    if(needInit){
      init();
    }
    
    // child group keys are the object types of the optional children
    children.put(467, new ChildGroup(0, 1));
    children.put(469, new ChildGroup(0, 1));
    children.put(471, new ChildGroup(0, 1));
  }
  
  public String getObjectTypeName(){
    return "MacOpDeviceBlocker";
  }
  
  /**
   * Only a reported default: the field stays null until a setter, initByAttributes or
   * importFromElement assigns it.
   */
  public Boolean getDefEnable(){
    return Boolean.TRUE;
  }
  
  public Boolean getOptEnable(){
    return enable;
  }
  
  /**
   * The readonly check runs before setDirty, so a rejected call leaves the object unmarked;
   * passing null clears the flag so it is omitted on output.
   */
  public void setOptEnable(Boolean value){
    if(isReadonly()){
      // This is an Error, not an Exception, so the catch blocks in placeSonObject do not wrap it
      // and it reaches the SAX caller unchanged.
      throw new Error("The schema object is got by readonly, can't be changed!");
    }    
    
    setDirty();
    enable = value;
  }
  
  public Boolean getDefLogIt(){
    return Boolean.TRUE;
  }
  
  public Boolean getOptLogIt(){
    return logIt;
  }
  
  public void setOptLogIt(Boolean value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }    
    
    setDirty();
    logIt = value;
  }
  
  /**
   * Returns the first entry of group 467 or null when the group is empty; any later entries are
   * never read through this getter.
   */
  public OpDeviceBlockerNotification getOptOpDeviceBlockerNotification(){
    ChildGroup childGroup = children.get(467);
    if(childGroup.size() > 0){
      return (OpDeviceBlockerNotification)childGroup.get(0);
    }
    return null;
  }

  /**
   * Null removes the current child when there is one (a no-op otherwise); a non-null value goes to
   * the base class setChild, which decides its slot.
   */
  public void setOptOpDeviceBlockerNotification(OpDeviceBlockerNotification value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    if(value == null){ //remove it
      OpDeviceBlockerNotification obj = getOptOpDeviceBlockerNotification();
      if(obj != null) removeChild(obj);
    }
    else{
      setChild(value);
    }
  }
  
  /**
   * Reads group 469 the same way: first entry or null.
   */
  public MacOpBlockedDeviceList getOptMacOpBlockedDeviceList(){
    ChildGroup childGroup = children.get(469);
    if(childGroup.size() > 0){
      return (MacOpBlockedDeviceList)childGroup.get(0);
    }
    return null;
  }

  public void setOptMacOpBlockedDeviceList(MacOpBlockedDeviceList value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    if(value == null){ //remove it
      MacOpBlockedDeviceList obj = getOptMacOpBlockedDeviceList();
      if(obj != null) removeChild(obj);
    }
    else{
      setChild(value);
    }
  }
  
  /**
   * Reads group 471 the same way: first entry or null.
   */
  public MacOpExcludedDeviceList getOptMacOpExcludedDeviceList(){
    ChildGroup childGroup = children.get(471);
    if(childGroup.size() > 0){
      return (MacOpExcludedDeviceList)childGroup.get(0);
    }
    return null;
  }

  public void setOptMacOpExcludedDeviceList(MacOpExcludedDeviceList value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    if(value == null){ //remove it
      MacOpExcludedDeviceList obj = getOptMacOpExcludedDeviceList();
      if(obj != null) removeChild(obj);
    }
    else{
      setChild(value);
    }
  }
  
  /**
   * MacOpExcludedDeviceList returns 471, the key of the group its instances are read from in this
   * class.
   */
  public int getObjectType(){
    return 466;
  }
  
  /**
   * Empty, so the validate() calls at the start of exportToElement and doSerialize never reject
   * anything for this type.
   */
  public void validate() throws ValidationException{
  }
  
  /**
   * Dispatches on the runtime type of the parsed nested object; a type matching no branch is
   * dropped without error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{//place sonObject with right position
    //add sub child or setup attribute here
    if(sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      // Each placed object marks the object unclean, so a parsed object never looks unchanged.
      setClean(false);
    }
    else if(sonObject instanceof OpDeviceBlockerNotification){
      try{
        setOptOpDeviceBlockerNotification((OpDeviceBlockerNotification)sonObject);
        setClean(false);
      }
      catch(RuntimeException ex){
        throw new SAXException(ex);
      }
      catch(Exception e){
        throw new SAXException(e);
      }
    }
    else if(sonObject instanceof MacOpBlockedDeviceList){
      try{
        setOptMacOpBlockedDeviceList((MacOpBlockedDeviceList)sonObject);
        setClean(false);
      }
      catch(RuntimeException ex){
        throw new SAXException(ex);
      }
      catch(Exception e){
        throw new SAXException(e);
      }
    }
    else if(sonObject instanceof MacOpExcludedDeviceList){
      try{
        setOptMacOpExcludedDeviceList((MacOpExcludedDeviceList)sonObject);
        setClean(false);
      }
      catch(RuntimeException ex){
        throw new SAXException(ex);
      }
      catch(Exception e){
        throw new SAXException(e);
      }
    }
  }
  
  public void putTextContent(String tContent) throws SAXException{
  }
  
  /**
   * An attribute that is present sets its flag to TRUE only for exactly "1"; any other value, such
   * as "true", gives FALSE, and an absent attribute leaves the field untouched.
   */
  public void initByAttributes(Attributes attris)throws SAXException{
    try{
    //check and setup the attributes here
    String value = attris.getValue("Enable");
    if(value != null){
      enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value = attris.getValue("LogIt");
    if(value != null){
      logIt = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    
      // readElement gets the same attribute set after the flags are taken, inside the try, so its
      // failures are wrapped too.
      readElement(attris);
    }
    catch(RuntimeException ex){
      throw new SAXException(ex);
    }
    catch(Exception e){
      throw new SAXException(e);
    }
  }
  
  /**
   * The base state is set first, then each child that exists and every obsolete item, so the whole
   * subtree rejects changes afterwards.
   */
  public void setReadonly(){
    super.setReadonly();
    
    if(getOptOpDeviceBlockerNotification() != null) getOptOpDeviceBlockerNotification().setReadonly();
    if(getOptMacOpBlockedDeviceList() != null) getOptMacOpBlockedDeviceList().setReadonly();
    if(getOptMacOpExcludedDeviceList() != null) getOptMacOpExcludedDeviceList().setReadonly();
    
    
    for(int i = 0; i< getObsoleteItemCount(); ++i){
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }  
  
  public void checkIntegrity() throws SAXException{
  }

  /**
   * The element name must be exactly MacOpDeviceBlocker, or nothing is read and a
   * ValidationException is thrown.
   */
  public void importFromElement(Element element)throws ValidationException{
    if(!"MacOpDeviceBlocker".equals(element.getNodeName())){
      throw new ValidationException("MacOpDeviceBlocker: can't import element("+element.getNodeName()+")!");
    }
    //handle attributes
    String value = XMLHelper.getAttribute(element, "Enable");
    if(value != null){
      enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LogIt");
    if(value != null){
      logIt = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    
    //import OpDeviceBlockerNotification/
    ArrayList<Element> v = XMLHelper.getChildElementByName(element,"OpDeviceBlockerNotification");
    // Only the first matching child element is imported; further ones with the same name are
    // ignored, matching the single entry each getter returns.
    if(v.size() >0 ){
      OpDeviceBlockerNotification opDeviceBlockerNotificationObj = new OpDeviceBlockerNotification();
      opDeviceBlockerNotificationObj.importFromElement(v.get(0));
      setOptOpDeviceBlockerNotification(opDeviceBlockerNotificationObj);
    }
        
    //import MacOpBlockedDeviceList/
    v = XMLHelper.getChildElementByName(element,"MacOpBlockedDeviceList");
    if(v.size() >0 ){
      MacOpBlockedDeviceList macOpBlockedDeviceListObj = new MacOpBlockedDeviceList();
      macOpBlockedDeviceListObj.importFromElement(v.get(0));
      setOptMacOpBlockedDeviceList(macOpBlockedDeviceListObj);
    }
        
    //import MacOpExcludedDeviceList/
    v = XMLHelper.getChildElementByName(element,"MacOpExcludedDeviceList");
    if(v.size() >0 ){
      MacOpExcludedDeviceList macOpExcludedDeviceListObj = new MacOpExcludedDeviceList();
      macOpExcludedDeviceListObj.importFromElement(v.get(0));
      setOptMacOpExcludedDeviceList(macOpExcludedDeviceListObj);
    }
    
    //import the ObsoleteItem
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i =0; i< obsoleteItems.size(); ++i){
      Element e = obsoleteItems.get(i);
      // DeletedI is mandatory on each ObsoleteItem and aborts the whole import when missing; items
      // added before the failure stay added.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if(deletedI == null){
        throw new ValidationException("MacOpDeviceBlocker/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if(deletedT != null){
        try{
          // DeletedT must parse as a long; for example "12x" raises NumberFormatException,
          // reported as a ValidationException carrying its message.
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch(Exception ex){
          throw new ValidationException("MacOpDeviceBlocker/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    
      readElement(element);
    
    // Marks the object unclean after the import, so an imported object is not taken as unchanged.
    setClean(false);    
  }
  
  
  /**
   * Children are appended in getChildren order, then obsolete items, with DeletedT left out when
   * it is -1; updateElement gets the finished element last.
   */
  public Element exportToElement(Document doc)throws ValidationException{
    validate();    
    
    Element element = doc.createElement("MacOpDeviceBlocker");
    
    //add attributes
    if(enable != null) element.setAttribute("Enable",enable.booleanValue()?"1":"0");
    if(logIt != null) element.setAttribute("LogIt",logIt.booleanValue()?"1":"0");
    //add children
    Vector<?> v = getChildren();
    for(int i = 0; i< v.size(); ++i){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for(int i = 0; i< getObsoleteItemCount(); ++i){
      ObsoleteItem o = getObsoleteItem(i);      
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI",o.getDeletedI());
      if(o.getDeletedT()!= -1){
        e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    //do update element here
    updateElement(element);

    return element;    
  }

  public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
    doSerialize(os_for_xml_generating, false);
  }
  
  /**
   * Writes the start tag's attributes, then trims the buffer so the closing bracket follows the
   * last quote directly; e.g. Enable TRUE, no children and no metadata give a tag ending
   * _v="..."/>.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException{
    try{
      validate();
      
      //output the start element
      StringBuffer strAttrs = new StringBuffer("<MacOpDeviceBlocker ");
    
      //add attributes
      if(enable != null) strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
      if(logIt != null) strAttrs.append("LogIt=").append(logIt.booleanValue()?"\"1\" ":"\"0\" ");
      
      //add schema namespace
      if(nameSpace != null && nameSpace.trim().length() >0){
        // The constructor sets nameSpace to "schema", so NameSpace="schema" is written unless a
        // subclass or caller changes it; values are appended without escaping.
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      
      //add schema metadata attributes
      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");
    
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      // Tracks whether '>' has been written, since the tag needs it before any content and must
      // otherwise self-close.
      boolean closed = false;
      //add children
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      
      if(cNum > 0 || oNum > 0){
        os_for_xml_generating.write('>');
        closed = true;
        for(int i = 0; i< v.size(); ++i){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
        for(int i = 0; i< getObsoleteItemCount(); ++i){
          ObsoleteItem o = getObsoleteItem(i);      
          o.doSerialize(os_for_xml_generating);
        }      
      }
      
      //append metadata if require
      if(appendMetadata){
        MetadataAttributes metadata = getMetadataAttributes();      
        if(metadata != null){
          if(!closed){
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          // Owner is written only when non-null; the checksum is always written.
          if(metadata.getOwner() != null){
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      
      //write the end tag if have
      if(!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else{
        os_for_xml_generating.write("</MacOpDeviceBlocker>".getBytes("UTF-8"));  
      }
        
    }  
    catch(IOException e){
      throw new ValidationException(e.getMessage());
    }
  }
}
