/*
 * Holds one report record naming a domain, a policy and a group as three required string
 * attributes, and moves it between Java fields and XML. Data comes in from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. It goes out as a DOM element
 * or as UTF-8 text written to a stream, and both output paths call validate first, so an object
 * with any null field cannot be exported. The setters refuse changes once the object is read-only.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  The schema class ReGroupInfo
 *
 */
public class ReGroupInfo extends ConfigObject {

  private static final long serialVersionUID = 1L;

  /**
   * Each of the three fields is required: validate, initByAttributes and importFromElement all
   * reject null, though an empty string passes every one of these checks.
   */
  private String domainName;
  private String policyName;
  private String groupName;

  public ReGroupInfo() {
      // Set in the constructor so that doSerialize emits NameSpace="report" on every instance
      // unless the value is later changed to null or blank.
      this.nameSpace = "report";
  }
  
  public String getObjectTypeName() {
    return "ReGroupInfo";
  }
  
  public String getDomainName() {
    return this.domainName;
  }
  public void setDomainName(String value) {
    // A read-only object rejects writes with an Error rather than an Exception, so a caller's
    // catch (Exception) block will not stop it.
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.domainName = value;
  }

  public String getPolicyName() {
    return this.policyName;
  }
  public void setPolicyName(String value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.policyName = value;
  }

  public String getGroupName() {
    return this.groupName;
  }
  public void setGroupName(String value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.groupName = value;
  }

  public int getObjectType() {
    return 131172;
  }

  /**
   * Fields are checked in the order DomainName, PolicyName, GroupName and only the first null one
   * is reported; with both domain and group null, the message names DomainName.
   */
  public void validate() throws ValidationException {
    // validate attributes
    if (this.domainName==null) throw new ValidationException("ReGroupInfo/DomainName: attribute is required!");
    if (this.policyName==null) throw new ValidationException("ReGroupInfo/PolicyName: attribute is required!");
    if (this.groupName==null) throw new ValidationException("ReGroupInfo/GroupName: attribute is required!");
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException { 
  } 
  
  public void putTextContent(String tContent) throws SAXException { 
  }

  /**
   * Each field is assigned as soon as its attribute is read, so if GroupName is missing, the
   * domain and policy values already taken stay set. Any failure, including the
   * ValidationException thrown here, reaches the parser wrapped in a SAXException.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    String tmpValue;

     try {
    // attribute DomainName 
      tmpValue = attris.getValue("DomainName");
      if (tmpValue == null) throw new ValidationException("ReGroupInfo/DomainName: attribute is required!");
      else domainName = tmpValue;

    // attribute PolicyName 
      tmpValue = attris.getValue("PolicyName");
      if (tmpValue == null) throw new ValidationException("ReGroupInfo/PolicyName: attribute is required!");
      else policyName = tmpValue;

    // attribute GroupName 
      tmpValue = attris.getValue("GroupName");
      if (tmpValue == null) throw new ValidationException("ReGroupInfo/GroupName: attribute is required!");
      else groupName = tmpValue;

    } catch(RuntimeException e) {
      throw new SAXException(e);
    } catch(Exception e) {
      throw new SAXException(e);
    }
  }
  
  public void setReadonly() {
    super.setReadonly();
  }

  public void checkIntegrity() throws SAXException {
  }
  
  /**
   * An element whose node name is not exactly ReGroupInfo is rejected before anything is read;
   * like initByAttributes, the fields are filled one by one and the method stops at the first
   * missing attribute.
   */
  public void importFromElement(Element element) throws ValidationException {
    if(!"ReGroupInfo".equals(element.getNodeName())) 
      throw new ValidationException("ReGroupInfo: can't import element("+element.getNodeName()+")!");
    String str;
    str = XMLHelper.getAttribute(element, "DomainName");
    if (str == null) throw new ValidationException("ReGroupInfo/DomainName: attribute is required!");
    else this.domainName = str;
    str = XMLHelper.getAttribute(element, "PolicyName");
    if (str == null) throw new ValidationException("ReGroupInfo/PolicyName: attribute is required!");
    else this.policyName = str;
    str = XMLHelper.getAttribute(element, "GroupName");
    if (str == null) throw new ValidationException("ReGroupInfo/GroupName: attribute is required!");
    else this.groupName = str;
  }
  
  public Element exportToElement(Document doc) throws ValidationException {
    // Validation runs first, so once it returns all three null guards below pass.
    this.validate();

    Element element = doc.createElement("ReGroupInfo");

    // export the attributes
    if (this.domainName != null) element.setAttribute("DomainName", this.domainName);
    if (this.policyName != null) element.setAttribute("PolicyName", this.policyName);
    if (this.groupName != null) element.setAttribute("GroupName", this.groupName);

    // Children come from the base class; each is cast to Transportable and exported into the same
    // Document as this element.
    Vector v = this.getChildren();
    for(int i=0; i<v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      // do internal validation
      this.validate();
      int i;

      // serialize attributes
      StringBuffer strAttrs = new StringBuffer("<ReGroupInfo ");
      if (this.domainName != null) strAttrs.append("DomainName=\"").append(AbstractSchema.checkXMLContent(this.domainName)).append("\" ");
      if (this.policyName != null) strAttrs.append("PolicyName=\"").append(AbstractSchema.checkXMLContent(this.policyName)).append("\" ");
      if (this.groupName != null) strAttrs.append("GroupName=\"").append(AbstractSchema.checkXMLContent(this.groupName)).append("\" ");
      if (this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      // For domain "d", policy "p" and group "g" the buffer holds <ReGroupInfo DomainName="d"
      // PolicyName="p" GroupName="g" NameSpace="report" plus a trailing space, which trim drops
      // before the bytes are written; the three values pass through AbstractSchema.checkXMLContent
      // first.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // serialize the child objects
      boolean closed = false;
      Vector v = this.getChildren();
      int cNum = v.size();
      // With no children the tag self-closes with "/>"; otherwise '>' is written, each child
      // serializes itself into the same stream, and the explicit end tag follows.
      if(cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;
        for(i=0; i<v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write("</ReGroupInfo>".getBytes("UTF-8"));
      }
    }
    catch(IOException e) {
      // An I/O failure surfaces as a ValidationException carrying only the message text.
      throw new ValidationException(e.getMessage());
    }
  }
}
