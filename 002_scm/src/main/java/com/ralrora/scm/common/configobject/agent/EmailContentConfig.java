/*
 * Carries four email header strings (subject, sender, recipient and copy addresses) as attributes
 * of one XML element in the agent namespace. Values come in from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. They go out as a DOM element
 * through exportToElement or as UTF-8 markup through doSerialize. ToEmailAddr is the only required
 * attribute: both import paths throw when it is absent, and both export paths call validate, which
 * throws while it is null. The other three fields stay null when absent and are then left out of
 * the output.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmailContentConfig extends AbstractSchema {
  private static final long serialVersionUID = 1L;
  /**
   * Each field stays null until it is set, and null means the attribute is not written on export.
   */
  private String subject;
  private String fromEmailAddr;
  private String toEmailAddr;
  private String ccEmailAddr;
  public EmailContentConfig() {
    super();
    nameSpace = "agent";
  }
  public String getObjectTypeName() { return "EmailContentConfig"; }
  
  public String getOptSubject(){ return subject; }
  public void setOptSubject(String value){
    // Every setter checks readonly first and throws Error. Error is not caught by handlers written
    // for Exception.
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    this.subject = value;
  }
  public String getOptFromEmailAddr(){ return fromEmailAddr; }
  public void setOptFromEmailAddr(String value){
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    this.fromEmailAddr = value;
  }
  public String getToEmailAddr(){ return toEmailAddr; }
  public void setToEmailAddr(String value){
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    this.toEmailAddr = value;
  }
  public String getOptCcEmailAddr(){ return ccEmailAddr; }
  public void setOptCcEmailAddr(String value){
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    this.ccEmailAddr = value;
  }
  
  /**
   * The number 327692 is the same key EmailNotification uses for its EmailContentConfig child
   * group.
   */
  public int getObjectType() { return 327692; }
  /**
   * Only a null check is done, so an empty ToEmailAddr string passes validation.
   */
  public void validate() throws ValidationException {
    if (toEmailAddr==null) throw new ValidationException("EmailContentConfig/ToEmailAddr: attribute is required!");
  }
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
  }
  public void putTextContent(String tContent) throws SAXException{
  }
  /**
   * Absent optional attributes leave the current field values as they are rather than clearing
   * them. If ToEmailAddr is missing, the ValidationException is thrown after Subject and
   * FromEmailAddr have already been assigned.
   */
  public void initByAttributes(Attributes attris) throws SAXException{
    try {
      String value = null;
      value = attris.getValue("Subject");
      if (value != null) subject = value;
      value = attris.getValue("FromEmailAddr");
      if (value != null) fromEmailAddr = value;
      value = attris.getValue("ToEmailAddr");
      if (value == null) throw new ValidationException("EmailContentConfig/ToEmailAddr: attribute is required!");
      toEmailAddr = value;
      value = attris.getValue("CcEmailAddr");
      if (value != null) ccEmailAddr = value;
    }catch(RuntimeException e){
      throw new SAXException(e);
    }catch(Exception e){
      throw new SAXException(e);
    }
  }
  /**
   * There are no child groups here, so only this object's own flag changes.
   */
  public void setReadonly() {
    super.setReadonly();
  }
  public void checkIntegrity() throws SAXException{
  }
  /**
   * This follows the same rules as initByAttributes, except that a missing ToEmailAddr is thrown
   * directly as a ValidationException instead of being wrapped in a SAXException.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"EmailContentConfig".equals(element.getNodeName())) throw new ValidationException("EmailContentConfig: can't import element("+element.getNodeName()+")!");
    String value = null;
    value = XMLHelper.getAttribute(element, "Subject");
    if (value != null) subject = value;
    value = XMLHelper.getAttribute(element, "FromEmailAddr");
    if (value != null) fromEmailAddr = value;
    value = XMLHelper.getAttribute(element, "ToEmailAddr");
    if (value == null) throw new ValidationException("EmailContentConfig/ToEmailAddr: attribute is required!");
    toEmailAddr = value;
    value = XMLHelper.getAttribute(element, "CcEmailAddr");
    if (value != null) ccEmailAddr = value;
  }
  public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
    validate();
    Element element = doc.createElement("EmailContentConfig");
    if (subject != null) element.setAttribute("Subject", subject);
    if (fromEmailAddr != null) element.setAttribute("FromEmailAddr", fromEmailAddr);
    // Because validate has already run, this null check only matters if the required field was
    // cleared between that call and this line.
    if (toEmailAddr != null) element.setAttribute("ToEmailAddr", toEmailAddr);
    if (ccEmailAddr != null) element.setAttribute("CcEmailAddr", ccEmailAddr);
    java.util.Vector<?> v = getChildren();
    for (int i=0; i<v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }
  public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
    boolean closed = false;
    try { validate();
      StringBuffer strAttrs = new StringBuffer("<EmailContentConfig ");
      // Attribute values are passed through checkXMLContent before being written. NameSpace,
      // below, is appended without that step.
      if (subject != null) strAttrs.append("Subject=\"").append(AbstractSchema.checkXMLContent(subject)).append("\" ");
      if (fromEmailAddr != null) strAttrs.append("FromEmailAddr=\"").append(AbstractSchema.checkXMLContent(fromEmailAddr)).append("\" ");
      if (toEmailAddr != null) strAttrs.append("ToEmailAddr=\"").append(AbstractSchema.checkXMLContent(toEmailAddr)).append("\" ");
      if (ccEmailAddr != null) strAttrs.append("CcEmailAddr=\"").append(AbstractSchema.checkXMLContent(ccEmailAddr)).append("\" ");
      if (nameSpace != null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      // If only ToEmailAddr is set, the tag so far reads `<EmailContentConfig ToEmailAddr="…"
      // NameSpace="agent"`. With no children, `/>` is then appended.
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
      else os_for_xml_generating.write("</EmailContentConfig>".getBytes("UTF-8"));
    }catch(java.io.IOException ise){ throw new ValidationException(ise.getMessage()); }
  }
}
