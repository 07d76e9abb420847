/*
 * Groups IpAddress, Subnet and IpRange children under one TrustedExternalIpRange element in the
 * enforcer namespace; it has no attributes of its own. The constructor registers one child group
 * per type under an integer key, and the typed count and index getters read those groups by the
 * same keys. Children arrive either one at a time from a SAX parse through placeSonObject, or all
 * at once through importFromElement. Export walks getChildren and lets each child write itself,
 * and setReadonly passes read-only status down to every child.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class TrustedExternalIpRange extends AbstractSchema
{
private static final long serialVersionUID = 1L;


public TrustedExternalIpRange(){
  super();
  nameSpace="enforcer";
  // The getters read these same keys: 393243 for IpAddress, 393244 for Subnet and 393245 for
  // IpRange. A key changed here must also be changed in the matching getters.
  children.put(393243,new ChildGroup(0, Integer.MAX_VALUE));
  children.put(393244,new ChildGroup(0, Integer.MAX_VALUE));
  children.put(393245,new ChildGroup(0, Integer.MAX_VALUE));
}

public String getObjectTypeName(){
  return "TrustedExternalIpRange";
}

public void addIpAddress(IpAddress value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  addChild(value);
}

public void addIpAddress(int index,IpAddress value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  addChild(index,value);
}

/**
 * Builds a new Vector on each call, so adding to or removing from it does not change the stored
 * children. The elements themselves are the stored objects, however.
 */
public Vector<IpAddress> getIpAddress(){
  Vector<IpAddress> v=new Vector<IpAddress>();
  for (Transportable child : children.get(393243)) {
    v.add((IpAddress)child);
  }
  return v;
}

public int getIpAddressCount(){
  ChildGroup childGroup=children.get(393243);
  return childGroup.size();
}

/**
 * The index counts only within the IpAddress group, so index 0 is the first IpAddress even when a
 * Subnet was added before it.
 */
public IpAddress getIpAddress(int index){
  ChildGroup childGroup=children.get(393243);
  return (IpAddress)childGroup.get(index);
}

public void setIpAddress(int index,IpAddress value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setChild(index,value);
}

public void removeIpAddress(IpAddress value){
  removeChild(value);
}

public void addSubnet(Subnet value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  addChild(value);
}

public void addSubnet(int index,Subnet value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  addChild(index,value);
}

public Vector<Subnet> getSubnet(){
  Vector<Subnet> v=new Vector<Subnet>();
  for (Transportable child : children.get(393244)) {
    v.add((Subnet)child);
  }
  return v;
}

public int getSubnetCount(){
  ChildGroup childGroup=children.get(393244);
  return childGroup.size();
}

public Subnet getSubnet(int index){
  ChildGroup childGroup=children.get(393244);
  return (Subnet)childGroup.get(index);
}

public void setSubnet(int index,Subnet value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setChild(index,value);
}

public void removeSubnet(Subnet value){
  removeChild(value);
}

public void addIpRange(IpRange value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  addChild(value);
}

public void addIpRange(int index,IpRange value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  addChild(index,value);
}

public Vector<IpRange> getIpRange(){
  Vector<IpRange> v=new Vector<IpRange>();
  for (Transportable child : children.get(393245)) {
    v.add((IpRange)child);
  }
  return v;
}

public int getIpRangeCount(){
  ChildGroup childGroup=children.get(393245);
  return childGroup.size();
}

public IpRange getIpRange(int index){
  ChildGroup childGroup=children.get(393245);
  return (IpRange)childGroup.get(index);
}

public void setIpRange(int index,IpRange value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setChild(index,value);
}

public void removeIpRange(IpRange value){
  removeChild(value);
}


public int getObjectType(){
  return 393247;
}

/**
 * There are no attributes or constraints, so an empty range, or one holding only one kind of
 * child, is accepted.
 */
public void validate() throws ValidationException{
}

/**
 * Routes each parsed child by its runtime type, and any other type is silently dropped. The Error
 * thrown by a read-only add is not caught by these handlers.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException{
  if( sonObject instanceof IpAddress){
    try{
      addIpAddress((IpAddress)sonObject);
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
    return;
  }
  if( sonObject instanceof Subnet){
    try{
      addSubnet((Subnet)sonObject);
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
    return;
  }
  if( sonObject instanceof IpRange){
    try{
      addIpRange((IpRange)sonObject);
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
    return;
  }
}

public void putTextContent(String tContent) throws SAXException{
}

public void initByAttributes(Attributes attris) throws SAXException{
}

/**
 * Marks this object read-only first, then each child of all three groups. After this, the add and
 * set methods throw.
 */
public void setReadonly(){
  super.setReadonly();
  int objCnt=getIpAddressCount();
  for(int i=0;i<objCnt;i++) {
    getIpAddress(i).setReadonly();
  }
  objCnt=getSubnetCount();
  for(int i=0;i<objCnt;i++) {
    getSubnet(i).setReadonly();
  }
  objCnt=getIpRangeCount();
  for(int i=0;i<objCnt;i++) {
    getIpRange(i).setReadonly();
  }
}

public void checkIntegrity() throws SAXException{
}

/**
 * Elements are imported one group at a time: all IpAddress first, then Subnet, then IpRange. If a
 * child fails to import, the children added before it stay in place.
 */
public void importFromElement(Element element) throws ValidationException{
  if (!"TrustedExternalIpRange".equals(element.getNodeName())) {
    throw new ValidationException("TrustedExternalIpRange: can't import element("+element.getNodeName()+")!");
  }
  ArrayList<Element> v=null;
  v=XMLHelper.getChildElementByName(element,"IpAddress");
  for(int i=0;i<v.size();i++) {
    IpAddress ipAddressObj=new IpAddress();
    ipAddressObj.importFromElement(v.get(i));
    addIpAddress(ipAddressObj);
  }
  v=XMLHelper.getChildElementByName(element,"Subnet");
  for(int i=0;i<v.size();i++) {
    Subnet subnetObj=new Subnet();
    subnetObj.importFromElement(v.get(i));
    addSubnet(subnetObj);
  }
  v=XMLHelper.getChildElementByName(element,"IpRange");
  for(int i=0;i<v.size();i++) {
    IpRange ipRangeObj=new IpRange();
    ipRangeObj.importFromElement(v.get(i));
    addIpRange(ipRangeObj);
  }
}

public Element exportToElement(Document doc) throws ValidationException{
  validate();
  Element element=doc.createElement("TrustedExternalIpRange");
  // The output order is whatever getChildren returns. Exporting after importFromElement therefore
  // does not necessarily restore the original mixing of element kinds.
  Vector v=getChildren();
  for (int i=0;i<v.size();i++) {
    Transportable t=(Transportable)v.get(i);
    element.appendChild(t.exportToElement(doc));
  }
  return element;
}

/**
 * With no children this writes only the self-closing tag, for example <TrustedExternalIpRange
 * NameSpace="enforcer"/>. Otherwise it writes the opening tag, then each child in getChildren
 * order, then the closing tag.
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
  try {
    validate();
    StringBuffer strAttrs=new StringBuffer("<TrustedExternalIpRange ");
              if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
              }
    // The trim removes the space after the last attribute, or after the tag name when NameSpace is
    // blank, before ">" or "/>" is written.
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    boolean closed=false;
    int cNum=0;
    Vector v=getChildren();
    cNum=v.size();
    if (cNum>0) {
      os_for_xml_generating.write('>');
      closed=true;
      for(int i=0;i<v.size();i++) {
        Transportable t=(Transportable)v.get(i);
        t.doSerialize(os_for_xml_generating);
      }
    }
    if (!closed) {
      os_for_xml_generating.write("/>".getBytes("UTF-8"));
    } else {
      os_for_xml_generating.write("</TrustedExternalIpRange>".getBytes("UTF-8"));
    }
  } catch (IOException e) {
      // A write failure reaches callers as a ValidationException that carries only the IOException
      // message.
      throw new ValidationException(e.getMessage());
  }
}

}
