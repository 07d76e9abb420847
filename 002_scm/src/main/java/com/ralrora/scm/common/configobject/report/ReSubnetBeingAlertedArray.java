/*
 * Groups ReSubnetBeingAlerted objects under one alert category in the report namespace. The
 * category is stored as an Integer code but appears in XML as TRAFFIC, PACKET or BEHAVIOR.
 * setAlertTypeValue maps names to codes on input, and getAlertTypeValue maps codes back to names
 * on output. Children sit in a child group keyed 131105, the code ReSubnetBeingAlerted reports
 * from getObjectType. Input comes from SAX callbacks or a DOM element, output goes to a DOM
 * element or UTF-8 bytes after validate, and setReadonly freezes the whole subtree.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReSubnetBeingAlertedArray extends ConfigObject {
/**
 * Codes stored in alertType; the switch in getAlertTypeValue and the comparisons in
 * setAlertTypeValue must stay in step with these numbers.
 */
public static final Integer TRAFFIC  = 0;
public static final Integer PACKET  = 1;
public static final Integer BEHAVIOR  = 2;

  private static final long   serialVersionUID  = 1;

  /**
   * Required, but validate checks only that it is not null, not that it is one of the three codes.
   */
  private  Integer         alertType; // mandatory

  public ReSubnetBeingAlertedArray(){
    super();
    nameSpace  = "report";
    // child group for ReSubnetBeingAlerted objects
    children.put(131105, new ChildGroup(0, Integer.MAX_VALUE));
  }
  public String getObjectTypeName(){
    return "ReSubnetBeingAlertedArray";
  }
  public Integer getAlertType(){
    return alertType;
  }
  /**
   * Maps the stored code to its XML name: 1 gives "PACKET", null gives null, and a code outside 0
   * to 2 throws ValidationException.
   */
  public String getAlertTypeValue() throws ValidationException{
    if(alertType == null){
      return null;
    }
    String s = null;
    switch(alertType.intValue()){
      case 0:
        s = "TRAFFIC";
        break;
      case 1:
        s = "PACKET";
        break;
      case 2:
        s = "BEHAVIOR";
        break;
      default:
        throw new ValidationException("ReSubnetBeingAlertedArray/AlertType: invalid attribute value:" + alertType.intValue() + "!");
    }
    return s;
  }
  /**
   * Accepts any Integer without a range check; a value such as 7 passes validate but makes
   * getAlertTypeValue throw during export or serialization.
   */
  public void setAlertType(Integer value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    alertType = value;
  }
  /**
   * Matching is exact and case-sensitive: "PACKET" stores 1, while "packet" or null throws
   * ValidationException and leaves alertType unchanged.
   */
  public void setAlertTypeValue(String value) throws ValidationException{
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    if("TRAFFIC".equals(value)){
      alertType = ReSubnetBeingAlertedArray.TRAFFIC;
    }else if("PACKET".equals(value)){
      alertType = ReSubnetBeingAlertedArray.PACKET;
    }else if("BEHAVIOR".equals(value)){
      alertType = ReSubnetBeingAlertedArray.BEHAVIOR;
    }else{
      throw new ValidationException("ReSubnetBeingAlertedArray/AlertType: invalid attribute value:" + value + "!");
    }
  }
  public void addReSubnetBeingAlerted(ReSubnetBeingAlerted value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(value);
  }
  public void addReSubnetBeingAlerted(int index, ReSubnetBeingAlerted value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index, value);
  }
  public Vector<ReSubnetBeingAlerted> getReSubnetBeingAlerted(){
    Vector<ReSubnetBeingAlerted> v = new Vector<ReSubnetBeingAlerted>();
    // Reads the group registered in the constructor under 131105 and copies it into a new Vector,
    // so edits to the result do not change the children.
    ChildGroup childGroup = this.children.get(131105);
    for(Transportable child : childGroup){
      v.add((ReSubnetBeingAlerted)child);
    }
    return v;
  }
  public int getReSubnetBeingAlertedCount(){
    ChildGroup childGroup = this.children.get(131105);
    return childGroup.size();
  }
  public ReSubnetBeingAlerted getReSubnetBeingAlerted(int index){
    ChildGroup childGroup = this.children.get(131105);
    return (ReSubnetBeingAlerted) childGroup.get(index);
  }
  public void setReSubnetBeingAlerted(int index, ReSubnetBeingAlerted value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setChild(index, value);
  }
  public void removeReSubnetBeingAlerted(ReSubnetBeingAlerted value){
    removeChild(value);
  }
  public int getObjectType(){
    return 131104;
  }
  public void validate() throws ValidationException{
    if(alertType == null){
      throw new ValidationException("ReSubnetBeingAlertedArray/AlertType: attribute is required!");
    }
  }
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    try{
      // Only ReSubnetBeingAlerted objects are kept; any other nested schema object is dropped
      // without error, and a read-only parent throws Error from the add.
      if(sonObject instanceof ReSubnetBeingAlerted){
        addReSubnetBeingAlerted((ReSubnetBeingAlerted)sonObject);
      }
    }catch(RuntimeException e){
      throw new SAXException(e);
    }catch(Exception e){
      throw new SAXException(e);
    }
  }
  public void putTextContent(String tContent) throws SAXException{
  }
  public void initByAttributes(Attributes attris) throws SAXException{
    try{
      String value;

      value = attris.getValue("AlertType");
      if(value == null){
        throw new ValidationException("ReSubnetBeingAlertedArray/AlertType: attribute is required!");
      }else{
        // Parsing goes through setAlertTypeValue, so an unknown name fails here; on a read-only
        // object its Error escapes both catches unwrapped.
        setAlertTypeValue(value);
      }
    }catch(RuntimeException e){
      throw new SAXException(e);
    }catch(Exception e){
      throw new SAXException(e);
    }
  }
  /**
   * The child count is read once, then each ReSubnetBeingAlerted is frozen, which in turn freezes
   * its own ReAlerts children.
   */
  public void setReadonly(){
    super.setReadonly();
    int objCnt = getReSubnetBeingAlertedCount();
    for(int i = 0; i <objCnt; i++){
      getReSubnetBeingAlerted(i).setReadonly();
    }
  }
  public void checkIntegrity() throws SAXException{
  }
  public void importFromElement(Element element) throws ValidationException{
    if(!"ReSubnetBeingAlertedArray".equals(element.getNodeName())){
      throw new ValidationException("ReSubnetBeingAlertedArray: can't import element(" + element.getNodeName() + ")!");
    }

    String value;
    value = XMLHelper.getAttribute(element, "AlertType");
    if(value == null){
      throw new ValidationException("ReSubnetBeingAlertedArray/AlertType: attribute is required!");
    }else{
      // An unknown AlertType name throws before any child element is imported.
      setAlertTypeValue(value);
    }
    // Each child element is imported into a new ReSubnetBeingAlerted and appended; a failure in
    // one stops the loop and keeps the children already added.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReSubnetBeingAlerted");
    for(int i = 0; i < v.size(); i++){
      ReSubnetBeingAlerted reSubnetBeingAlertedObj = new ReSubnetBeingAlerted();
      reSubnetBeingAlertedObj.importFromElement(v.get(i));
      this.addReSubnetBeingAlerted(reSubnetBeingAlertedObj);
    }
  }
  public Element exportToElement(Document doc) throws ValidationException{
    validate();
    Element element = doc.createElement("ReSubnetBeingAlertedArray");

    if(alertType != null){
      // The name is written instead of the code, so the XML carries "TRAFFIC" rather than 0.
      element.setAttribute("AlertType", getAlertTypeValue());
    }

    Vector<?> v = getChildren();
    for(int i = 0; i < v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    try{
      validate();
      StringBuffer strAttrs = new StringBuffer("<ReSubnetBeingAlertedArray ");

      if(alertType != null){
        // The name comes from the fixed set in getAlertTypeValue, so it is appended without
        // checkXMLContent.
        strAttrs.append("AlertType=\"").append(getAlertTypeValue()).append("\" ");
      }
      if(nameSpace != null && nameSpace.trim().length() > 0){
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      // With alert type 2 and no children, and nameSpace as set in the constructor, the bytes are
      // <ReSubnetBeingAlertedArray AlertType="BEHAVIOR" NameSpace="report"/>; with children, '>'
      // follows and each child writes itself before the closing tag.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;

      Vector<?> v = getChildren();
      int cNum = v.size();
      if(cNum > 0){
        os_for_xml_generating.write('>');
        closed = true;
        for(int i = 0; i < v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      if(!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else{
        os_for_xml_generating.write("</ReSubnetBeingAlertedArray>".getBytes("UTF-8"));
      }
    }catch(IOException e){
      throw new ValidationException(e.getMessage());
    }
  }
}
