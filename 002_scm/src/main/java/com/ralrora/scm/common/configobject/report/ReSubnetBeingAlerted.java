/*
 * Represents one alerted subnet in the report namespace: a required Subnet attribute plus any
 * number of ReAlerts children held in a child group keyed 131103. The object is filled either from
 * SAX callbacks or from a DOM element. In the SAX path, initByAttributes sets the attribute and
 * placeSonObject adds each nested ReAlerts. It is written out through exportToElement or
 * doSerialize, both of which validate first. setReadonly freezes this object and then each
 * ReAlerts child.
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

public class ReSubnetBeingAlerted extends ConfigObject {
  private static final long   serialVersionUID  = 1;

  private  String          subnet; // mandatory

  public ReSubnetBeingAlerted(){
    super();
    nameSpace  = "report";
    // child group for ReAlerts objects
    children.put(131103, new ChildGroup(0, Integer.MAX_VALUE));
  }
  public String getObjectTypeName(){
    return "ReSubnetBeingAlerted";
  }
  public String getSubnet(){
    return subnet;
  }
  public void setSubnet(String value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    subnet = value;
  }
  /**
   * Both overloads check the read-only flag and then hand the child to the inherited addChild.
   */
  public void addReAlerts(ReAlerts value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(value);
  }
  public void addReAlerts(int index, ReAlerts value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index, value);
  }
  /**
   * Builds a new Vector from the group stored under 131103 in the constructor, so changing the
   * returned Vector does not change this object's children.
   */
  public Vector<ReAlerts> getReAlerts(){
    Vector<ReAlerts> v = new Vector<ReAlerts>();
    ChildGroup childGroup = this.children.get(131103);
    for(Transportable child : childGroup){
      v.add((ReAlerts)child);
    }
    return v;
  }
  public int getReAlertsCount(){
    ChildGroup childGroup = this.children.get(131103);
    return childGroup.size();
  }
  public ReAlerts getReAlerts(int index){
    ChildGroup childGroup = this.children.get(131103);
    return (ReAlerts) childGroup.get(index);
  }
  public void setReAlerts(int index, ReAlerts value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setChild(index, value);
  }
  public void removeReAlerts(ReAlerts value){
    removeChild(value);
  }
  public int getObjectType(){
    return 131105;
  }
  public void validate() throws ValidationException{
    if(subnet == null){
      throw new ValidationException("ReSubnetBeingAlerted/Subnet: attribute is required!");
    }
  }
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    try{
      // Only ReAlerts objects are kept; any other nested schema object is dropped without error.
      if(sonObject instanceof ReAlerts){
        // On a read-only parent, addReAlerts throws Error, which neither catch below intercepts.
        addReAlerts((ReAlerts)sonObject);
      }
    }catch(RuntimeException e){
      throw new SAXException(e);
    }catch(Exception e){
      throw new SAXException(e);
    }
  }
  public void putTextContent(String tContent) throws SAXException{
  }
  /**
   * A missing Subnet fails at parse time; the ValidationException is wrapped in a SAXException by
   * the outer catch.
   */
  public void initByAttributes(Attributes attris) throws SAXException{
    try{
      String value;

      value = attris.getValue("Subnet");
      if(value == null){
        throw new ValidationException("ReSubnetBeingAlerted/Subnet: attribute is required!");
      }else{
        subnet = value;
      }
    }catch(RuntimeException e){
      throw new SAXException(e);
    }catch(Exception e){
      throw new SAXException(e);
    }
  }
  /**
   * The child count is read once, then each ReAlerts child is frozen after this object, so later
   * setters on any of them throw Error.
   */
  public void setReadonly(){
    super.setReadonly();
    int objCnt = getReAlertsCount();
    for(int i = 0; i <objCnt; i++){
      getReAlerts(i).setReadonly();
    }
  }
  public void checkIntegrity() throws SAXException{
  }
  public void importFromElement(Element element) throws ValidationException{
    if(!"ReSubnetBeingAlerted".equals(element.getNodeName())){
      throw new ValidationException("ReSubnetBeingAlerted: can't import element(" + element.getNodeName() + ")!");
    }

    String value;
    value = XMLHelper.getAttribute(element, "Subnet");
    if(value == null){
      throw new ValidationException("ReSubnetBeingAlerted/Subnet: attribute is required!");
    }else{
      subnet = value;
    }
    // Each ReAlerts child element is imported into a new object and appended in the order the
    // helper returns them; if one fails, the import stops and children already added stay.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReAlerts");
    for(int i = 0; i < v.size(); i++){
      ReAlerts reAlertsObj = new ReAlerts();
      reAlertsObj.importFromElement(v.get(i));
      this.addReAlerts(reAlertsObj);
    }
  }
  public Element exportToElement(Document doc) throws ValidationException{
    validate();
    Element element = doc.createElement("ReSubnetBeingAlerted");

    if(subnet != null){
      element.setAttribute("Subnet", subnet);
    }

    // Each object from the inherited getChildren is exported by its own exportToElement and nested
    // under this element.
    Vector<?> v = getChildren();
    for(int i = 0; i < v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }
  /**
   * Follows the same layout as ReSoftwarePackage: validate, the attributes, a trimmed start tag,
   * then either /> or '>' followed by the children and a closing tag.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    try{
      validate();
      StringBuffer strAttrs = new StringBuffer("<ReSubnetBeingAlerted ");

      if(subnet != null){
        strAttrs.append("Subnet=\"").append(AbstractSchema.checkXMLContent(subnet)).append("\" ");
      }
      if(nameSpace != null && nameSpace.trim().length() > 0){
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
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
        os_for_xml_generating.write("</ReSubnetBeingAlerted>".getBytes("UTF-8"));
      }
    }catch(IOException e){
      throw new ValidationException(e.getMessage());
    }
  }
}
