/*
 * Groups an email notification setting: an optional Enable flag and three children. The children
 * are an optional MessageFlowControl plus the required EmailContentConfig and EmailServerConfig,
 * each in a child group keyed by a type code. During SAX parsing, initByAttributes reads Enable
 * and placeSonObject routes each parsed child to its setter. importFromElement does the same from
 * a DOM element and also requires exactly one element of each required child. validate runs at the
 * start of both export paths and throws unless both required children are present. Enable is
 * written as "1" or "0" and is read back as true only for "1".
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmailNotification extends AbstractSchema {
  private static final long serialVersionUID = 1L;
  /**
   * This is null when no Enable attribute was given. getOptEnable returns it as is, and callers
   * who want the default must read getDefEnable, which returns TRUE.
   */
  private Boolean enable;
  public EmailNotification() {
    super();
    nameSpace = "agent";
    // The bounds (0,1) mark MessageFlowControl as optional. The bounds (1,1) match the two
    // children whose absence validate rejects.
    children.put(327691, new ChildGroup(0,1));
    children.put(327692, new ChildGroup(1,1));
    children.put(327693, new ChildGroup(1,1));
  }
  public String getObjectTypeName() { return "EmailNotification"; }
  
  public Boolean getDefEnable(){ return Boolean.TRUE; }
  public Boolean getOptEnable(){ return enable; }
  public void setOptEnable(Boolean value){
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    this.enable = value;
  }
  /**
   * Returns the first entry of the group, or null when the group is empty.
   */
  public MessageFlowControl getOptMessageFlowControl(){
    MessageFlowControl obj = null;
    ChildGroup e0 = children.get(327691);
    if (e0.size() >0) obj = (MessageFlowControl) e0.get(0);
    return obj;
  }
  public void setOptMessageFlowControl(MessageFlowControl value){
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    // Passing null clears the slot by removing the current child, and does nothing when the slot
    // is already empty. A non-null value goes to setChild.
    if (value == null){
      MessageFlowControl obj = getOptMessageFlowControl();
      if (obj != null) removeChild(obj);
    }else setChild(value);
  }
  public EmailContentConfig getEmailContentConfig(){
    EmailContentConfig obj = null;
    ChildGroup e1 = children.get(327692);
    if (e1.size() >0) obj = (EmailContentConfig) e1.get(0);
    return obj;
  }
  public void setEmailContentConfig(EmailContentConfig value){
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    if (value == null){
      EmailContentConfig obj = getEmailContentConfig();
      if (obj != null) removeChild(obj);
    }else setChild(value);
  }
  public EmailServerConfig getEmailServerConfig(){
    EmailServerConfig obj = null;
    ChildGroup e2 = children.get(327693);
    if (e2.size() >0) obj = (EmailServerConfig) e2.get(0);
    return obj;
  }
  public void setEmailServerConfig(EmailServerConfig value){
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    if (value == null){
      EmailServerConfig obj = getEmailServerConfig();
      if (obj != null) removeChild(obj);
    }else setChild(value);
  }
  
  public int getObjectType() { return 327690; }
  /**
   * Only the presence of the two children is checked here. Their own rules, such as
   * EmailContentConfig requiring ToEmailAddr, are enforced when each child validates during its
   * own export.
   */
  public void validate() throws ValidationException {
    if (getEmailContentConfig()==null) throw new ValidationException("EmailNotification/EmailContentConfig: attribute is required!");
    if (getEmailServerConfig()==null) throw new ValidationException("EmailNotification/EmailServerConfig: attribute is required!");
  }
  /**
   * The first matching type is set and the method returns at once. An object of any other type is
   * ignored without an error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    if (sonObject instanceof MessageFlowControl){
      try { setOptMessageFlowControl((MessageFlowControl)sonObject);
      }catch(RuntimeException e){
        throw new SAXException(e);
      }catch(Exception e){
        throw new SAXException(e);
      }
      return;
    }
    if (sonObject instanceof EmailContentConfig){
      try { setEmailContentConfig((EmailContentConfig)sonObject);
      }catch(RuntimeException e){
        throw new SAXException(e);
      }catch(Exception e){
        throw new SAXException(e);
      }
      return;
    }
    if (sonObject instanceof EmailServerConfig){
      try { setEmailServerConfig((EmailServerConfig)sonObject);
      }catch(RuntimeException e){
        throw new SAXException(e);
      }catch(Exception e){
        throw new SAXException(e);
      }
      return;
    }
  }
  public void putTextContent(String tContent) throws SAXException{
  }
  public void initByAttributes(Attributes attris) throws SAXException{
    try {
      String value = null;
      value = attris.getValue("Enable");
      // Only the exact string "1" gives true. For example, "true" or "yes" both produce FALSE
      // rather than being rejected.
      if (value != null) enable = Boolean.valueOf("1".equals(value));
    }catch(RuntimeException e){
      throw new SAXException(e);
    }catch(Exception e){
      throw new SAXException(e);
    }
  }
  /**
   * Each present child is marked read-only after this object. The null checks skip a
   * MessageFlowControl that was never set.
   */
  public void setReadonly() {
    super.setReadonly();
    if (getOptMessageFlowControl() !=null) {
      getOptMessageFlowControl().setReadonly();
    }
    if (getEmailContentConfig() !=null) {
      getEmailContentConfig().setReadonly();
    }
    if (getEmailServerConfig() !=null) {
      getEmailServerConfig().setReadonly();
    }
  }
  public void checkIntegrity() throws SAXException{
    // only verifies that the required child groups are present
    try { children.get(327692).size();
    }catch(Throwable t){
      throw new SAXException("EmailNotification: can't import element == EmailContentConfig!");
    }
    try { children.get(327693).size();
    }catch(Throwable t){
      throw new SAXException("EmailNotification: can't import element == EmailServerConfig!");
    }
  }
  @SuppressWarnings("unchecked")
public void importFromElement(Element element) throws ValidationException {
    if (!"EmailNotification".equals(element.getNodeName())) throw new ValidationException("EmailNotification: can't import element("+element.getNodeName()+")!");
    String value = null;
    value = XMLHelper.getAttribute(element, "Enable");
    if (value != null) enable = Boolean.valueOf("1".equals(value));
    java.util.ArrayList v = null;
    v = XMLHelper.getChildElementByName(element, "MessageFlowControl");
    // Only the first MessageFlowControl element is used, and any further ones are ignored.
    if (v.size() >0) {
      MessageFlowControl messageFlowControlObj = new MessageFlowControl();
      messageFlowControlObj.importFromElement((Element)v.get(0));
      setOptMessageFlowControl(messageFlowControlObj);
    }
    v = XMLHelper.getChildElementByName(element, "EmailContentConfig");
    // Both zero and more than one matching element are rejected. By this point, Enable and any
    // MessageFlowControl have already been applied to this object.
    if (v.size() != 1) throw new ValidationException("EmailNotification/EmailContentConfig: element is require!");
    EmailContentConfig emailContentConfigObj = new EmailContentConfig();
    emailContentConfigObj.importFromElement((Element)v.get(0));
    setEmailContentConfig(emailContentConfigObj);
    v = XMLHelper.getChildElementByName(element, "EmailServerConfig");
    if (v.size() != 1) throw new ValidationException("EmailNotification/EmailServerConfig: element is require!");
    EmailServerConfig emailServerConfigObj = new EmailServerConfig();
    emailServerConfigObj.importFromElement((Element)v.get(0));
    setEmailServerConfig(emailServerConfigObj);
  }
  public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
    validate();
    Element element = doc.createElement("EmailNotification");
    // Enable is written only when it was set. An unset flag therefore leaves no attribute, and
    // reading it back later yields null, not the default.
    if (enable != null) element.setAttribute("Enable", enable.booleanValue()?"1":"0");
    java.util.Vector<?> v = getChildren();
    for (int i=0; i<v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }
  /**
   * The output is the start tag with its attributes, then each child's own markup in the order
   * getChildren returns them, then `</EmailNotification>`. It ends in `/>` instead if there are no
   * children. Any IOException is rethrown as a ValidationException carrying its message.
   */
  public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
    boolean closed = false;
    try { validate();
      StringBuffer strAttrs = new StringBuffer("<EmailNotification ");
      // If enable is FALSE, this appends `Enable="0" `. The trim before writing removes the
      // trailing space when this is the last attribute.
      if (enable != null) strAttrs.append("Enable=").append((enable.booleanValue())?"\"1\" ":"\"0\" ");
      if (nameSpace != null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      java.util.Vector<?> v = getChildren();
      int cNum = v.size();
      if (cNum>0){
        os_for_xml_generating.write(62);
        closed = true;
        for (int i=0; i<v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else os_for_xml_generating.write("</EmailNotification>".getBytes("UTF-8"));
    }catch(java.io.IOException ise){ throw new ValidationException(ise.getMessage()); }
  }
}
