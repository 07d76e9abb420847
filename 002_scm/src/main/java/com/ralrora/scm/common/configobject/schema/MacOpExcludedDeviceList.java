/*
 * Holds a list of extended device entries plus one optional Enable flag, stored in a single
 * inherited child group keyed 472, which can hold any number of entries. The entries are read in
 * order from a SAX parse (initByAttributes then placeSonObject per nested object) or from a DOM
 * element through importFromElement. They are written back in that order by exportToElement and
 * doSerialize, with the obsolete items placed after the entries. Once setReadonly has run, the
 * flag and add/set methods throw instead of changing state, and setReadonly also locks every entry
 * and obsolete item.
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

public class MacOpExcludedDeviceList extends ConfigObject{
  private static final long serialVersionUID = 1L;
  /**
   * Null means no Enable value was given; output then omits the attribute, and getDefEnable
   * reports TRUE as the default.
   */
  private Boolean enable;
  
  public MacOpExcludedDeviceList(){
    this(true);
  }
  
  /**
   * Passing false skips init(), but group 472 is always registered, so the list methods always
   * find it.
   */
  public MacOpExcludedDeviceList(boolean needInit){
    nameSpace = "schema";
    if(needInit){
      init();
    }
    
    // child group key is the object type of the repeatable child
    children.put(472, new ChildGroup(0, Integer.MAX_VALUE));
  }
  
  public String getObjectTypeName(){
    return "MacOpExcludedDeviceList";
  }
  
  public Boolean getDefEnable(){
    return Boolean.TRUE;
  }
  
  public Boolean getOptEnable(){
    return enable;
  }
  
  /**
   * Checks readonly before marking dirty, so a rejected call leaves the object unmarked; null
   * clears the flag.
   */
  public void setOptEnable(Boolean value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }    
    
    setDirty();
    enable = value;
  }
  
  /**
   * Appends to the end of the list through addChild; a readonly object throws an Error before
   * anything changes.
   */
  public void addExtendedOpDevice(ExtendedOpDevice value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }    
    
    addChild(value);
  }
  
  /**
   * Inserts at the given position through addChild, so later entries move up by one; the valid
   * range is checked by the base class.
   */
  public void addExtendedOpDevice(int index, ExtendedOpDevice value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }    
    
    addChild(index, value);
  }
  
  /**
   * Builds a new Vector on each call, so adding to or removing from the result does not change
   * this object's list.
   */
  public Vector<ExtendedOpDevice> getExtendedOpDevice(){
    Vector<ExtendedOpDevice> v = new Vector<ExtendedOpDevice>();
    for(Transportable child : children.get(472)){
      v.add((ExtendedOpDevice)child);
    }
    return v;
  }

  public int getExtendedOpDeviceCount(){
    ChildGroup childGroup = children.get(472);
    return childGroup.size();
  }

  /**
   * Casts the group entry at the index; out-of-range handling is left to ChildGroup.
   */
  public ExtendedOpDevice getExtendedOpDevice(int index){
    ChildGroup childGroup = children.get(472);
    return (ExtendedOpDevice)childGroup.get(index);
  }  
  
  /**
   * Replaces the entry at the index through setChild after the readonly check.
   */
  public void setExtendedOpDevice(int index, ExtendedOpDevice value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }    
    
    setChild(index, value);
  }

  /**
   * Calls removeChild directly, with no readonly check of its own.
   */
  public void removeExtendedOpDevice(ExtendedOpDevice value){
    removeChild(value);
  }  
  
  public int getObjectType(){
    return 471;
  }
  
  public void validate() throws ValidationException{
  }
  
  /**
   * Dispatches on the runtime type of the parsed nested object; ObsoleteItem and ExtendedOpDevice
   * are accepted, anything else is dropped without error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{//place sonObject with right position
    //add sub child or setup attribute here
    if(sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
    }
    else if(sonObject instanceof ExtendedOpDevice){
      try{
        addExtendedOpDevice((ExtendedOpDevice)sonObject);
        // Marks the object unclean after each entry, so a parsed list never looks unchanged.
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
   * A present Enable attribute gives TRUE only for exactly "1" and FALSE for any other value; an
   * absent one leaves the field unchanged. readElement then gets the same attributes.
   */
  public void initByAttributes(Attributes attris)throws SAXException{
    try{
    //check and setup the attributes here
    String value = attris.getValue("Enable");
    if(value != null){
      enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    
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
   * The count is read once before the loop; the base state is set first, then each entry and each
   * obsolete item.
   */
  public void setReadonly(){
    super.setReadonly();
    
    int objCnt = this.getExtendedOpDeviceCount();
    for(int i = 0; i< objCnt; ++i){
      getExtendedOpDevice(i).setReadonly();
    }
    
    
    for(int i = 0; i< getObsoleteItemCount(); ++i){
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }  
  
  public void checkIntegrity() throws SAXException{
  }
  
  /**
   * Rejects any element not named exactly MacOpExcludedDeviceList before reading anything.
   */
  public void importFromElement(Element element)throws ValidationException{
    if(!"MacOpExcludedDeviceList".equals(element.getNodeName())){
      throw new ValidationException("MacOpExcludedDeviceList: can't import element("+element.getNodeName()+")!");
    }
    //handle attributes
    String value = XMLHelper.getAttribute(element, "Enable");
    if(value != null){
      enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    
    //import ExtendedOpDevice/
    ArrayList<Element> v = XMLHelper.getChildElementByName(element,"ExtendedOpDevice");
    // Unlike a single optional child, every ExtendedOpDevice element is imported and appended in
    // document order, each through addExtendedOpDevice.
    for(int i = 0; i< v.size(); ++i){
        ExtendedOpDevice extendedOpDeviceObj = new ExtendedOpDevice();
        extendedOpDeviceObj.importFromElement(v.get(i));
        addExtendedOpDevice(extendedOpDeviceObj);
    }
      
    //import the ObsoleteItem
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i =0; i< obsoleteItems.size(); ++i){
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if(deletedI == null){
        // A missing DeletedI aborts the import, leaving entries and items already added in place.
        throw new ValidationException("MacOpExcludedDeviceList/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if(deletedT != null){
        try{
          // A DeletedT that is not a long, e.g. "1.5", becomes a ValidationException with the
          // parser's message.
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch(Exception ex){
          throw new ValidationException("MacOpExcludedDeviceList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    
      readElement(element);
    
    setClean(false);    
  }
  
  
  /**
   * Exports entries in list order, then obsolete items, leaving DeletedT out when it is -1;
   * updateElement runs on the finished element.
   */
  public Element exportToElement(Document doc)throws ValidationException{
    validate();
    
    Element element = doc.createElement("MacOpExcludedDeviceList");
    
    //add attributes
    if(enable != null) element.setAttribute("Enable",enable.booleanValue()?"1":"0");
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
   * With no entries, no obsolete items and no metadata, the trimmed start tag is closed directly
   * with "/>"; otherwise '>' is written once, the content follows and an explicit end tag closes
   * it.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException{
    try{
      validate();
      
      //output the start element
      StringBuffer strAttrs = new StringBuffer("<MacOpExcludedDeviceList ");
    
      //add attributes
      if(enable != null) strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
      
      //add schema namespace
      if(nameSpace != null && nameSpace.trim().length() >0){
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      
      //add schema metadata attributes
      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");
    
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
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
        os_for_xml_generating.write("</MacOpExcludedDeviceList>".getBytes("UTF-8"));  
      }
        
    }  
    catch(IOException e){
      // Stream failures are turned into ValidationException with only the message.
      throw new ValidationException(e.getMessage());
    }
  }
}
