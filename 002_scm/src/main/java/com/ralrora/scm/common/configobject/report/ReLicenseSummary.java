/*
 * Holds ten optional string attributes of a ReLicenseSummary report element and converts them
 * between SAX attributes, DOM elements and raw UTF-8 XML. Values enter either through the Opt
 * setters, which refuse changes once the object is readonly, or through initByAttributes and
 * importFromElement, which copy each attribute that is present. exportToElement and doSerialize
 * both call validate first, emit only the non-null fields in one fixed order, and then hand off to
 * each child returned by getChildren. Nothing in this class constrains the values, so any string,
 * including an empty one, is accepted and written back out.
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

public class ReLicenseSummary
  extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  /**
   * Each of these ten fields is null until set, and null means the attribute is left out of both
   * export forms, so a null field and an absent attribute are the same state.
   */
  private String evaluationExpiration;
  private String subscriptionExpiration;
  private String workstationAgents;
  private String serverAgents;
  private String enforcementAgents;
  private String sites;
  private String servers;
  private String gatewayEnforcers;
  private String lanEnforcers;
  private String dhcpEnforcers;

  public ReLicenseSummary()
  {
    // This nameSpace is written as a NameSpace attribute by doSerialize but is not written by
    // exportToElement.
    this.nameSpace = "report";
  }

  public String getObjectTypeName()
  {
    return "ReLicenseSummary";
  }

  public String getOptEvaluationExpiration()
  {
    return this.evaluationExpiration;
  }

  public void setOptEvaluationExpiration(String value)
  {
    if (isReadonly()) {
      // Throws an Error rather than an Exception, so callers that catch Exception will not
      // intercept a write to a readonly object; every setter below uses the same guard.
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.evaluationExpiration = value;
  }

  public String getOptSubscriptionExpiration()
  {
    return this.subscriptionExpiration;
  }

  public void setOptSubscriptionExpiration(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.subscriptionExpiration = value;
  }

  public String getOptWorkstationAgents()
  {
    return this.workstationAgents;
  }

  public void setOptWorkstationAgents(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.workstationAgents = value;
  }

  public String getOptServerAgents()
  {
    return this.serverAgents;
  }

  public void setOptServerAgents(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.serverAgents = value;
  }

  public String getOptEnforcementAgents()
  {
    return this.enforcementAgents;
  }

  public void setOptEnforcementAgents(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.enforcementAgents = value;
  }

  public String getOptSites()
  {
    return this.sites;
  }

  public void setOptSites(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.sites = value;
  }

  public String getOptServers()
  {
    return this.servers;
  }

  public void setOptServers(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.servers = value;
  }

  public String getOptGatewayEnforcers()
  {
    return this.gatewayEnforcers;
  }

  public void setOptGatewayEnforcers(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.gatewayEnforcers = value;
  }

  public String getOptLanEnforcers()
  {
    return this.lanEnforcers;
  }

  public void setOptLanEnforcers(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.lanEnforcers = value;
  }

  public String getOptDhcpEnforcers()
  {
    return this.dhcpEnforcers;
  }

  public void setOptDhcpEnforcers(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.dhcpEnforcers = value;
  }

  public int getObjectType()
  {
    return 131082;
  }

  /**
   * Has no checks, so validation never fails for this type; a ValidationException from the export
   * methods can still come from a child or, in doSerialize, from an IOException.
   */
  public void validate()
    throws ValidationException
  {
  }

  /**
   * Discards any child object passed in; nothing is added.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
  }

  /**
   * Text content of the element is ignored.
   */
  public void putTextContent(String tContent)
    throws SAXException
  {
  }

  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      // Each attribute is copied only when present, so a missing attribute keeps whatever value
      // the field already had instead of clearing it; fields are assigned directly, so the
      // readonly guard of the setters does not apply here.
      String value = attris.getValue("EvaluationExpiration");
      if (value != null) {
        this.evaluationExpiration = value;
      }
      value = attris.getValue("SubscriptionExpiration");
      if (value != null) {
        this.subscriptionExpiration = value;
      }
      value = attris.getValue("WorkstationAgents");
      if (value != null) {
        this.workstationAgents = value;
      }
      value = attris.getValue("ServerAgents");
      if (value != null) {
        this.serverAgents = value;
      }
      value = attris.getValue("EnforcementAgents");
      if (value != null) {
        this.enforcementAgents = value;
      }
      value = attris.getValue("Sites");
      if (value != null) {
        this.sites = value;
      }
      value = attris.getValue("Servers");
      if (value != null) {
        this.servers = value;
      }
      value = attris.getValue("GatewayEnforcers");
      if (value != null) {
        this.gatewayEnforcers = value;
      }
      value = attris.getValue("LanEnforcers");
      if (value != null) {
        this.lanEnforcers = value;
      }
      value = attris.getValue("DhcpEnforcers");
      if (value != null) {
        this.dhcpEnforcers = value;
      }
    }
    catch (RuntimeException e)
    {
      // Any failure is rethrown as a SAXException that carries the original exception as its
      // cause.
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly()
  {
    // Only this object is marked; unlike ReLocation and ReLogSummary, there are no typed children
    // to pass the flag on to.
    super.setReadonly();
  }

  public void checkIntegrity()
    throws SAXException
  {
  }

  public void importFromElement(Element element)
    throws ValidationException
  {
    // An element with a different node name is rejected before any field is touched, so a wrong
    // element leaves the object unchanged.
    if (!"ReLicenseSummary".equals(element.getNodeName())) {
      throw new ValidationException("ReLicenseSummary: can't import element(" + element.getNodeName() + ")!");
    }

    // As in initByAttributes, absent attributes leave current values, so importing two elements in
    // turn merges the second one's attributes over the first.
    String value = XMLHelper.getAttribute(element, "EvaluationExpiration");
    if (value != null) {
      this.evaluationExpiration = value;
    }
    value = XMLHelper.getAttribute(element, "SubscriptionExpiration");
    if (value != null) {
      this.subscriptionExpiration = value;
    }
    value = XMLHelper.getAttribute(element, "WorkstationAgents");
    if (value != null) {
      this.workstationAgents = value;
    }
    value = XMLHelper.getAttribute(element, "ServerAgents");
    if (value != null) {
      this.serverAgents = value;
    }
    value = XMLHelper.getAttribute(element, "EnforcementAgents");
    if (value != null) {
      this.enforcementAgents = value;
    }
    value = XMLHelper.getAttribute(element, "Sites");
    if (value != null) {
      this.sites = value;
    }
    value = XMLHelper.getAttribute(element, "Servers");
    if (value != null) {
      this.servers = value;
    }
    value = XMLHelper.getAttribute(element, "GatewayEnforcers");
    if (value != null) {
      this.gatewayEnforcers = value;
    }
    value = XMLHelper.getAttribute(element, "LanEnforcers");
    if (value != null) {
      this.lanEnforcers = value;
    }
    value = XMLHelper.getAttribute(element, "DhcpEnforcers");
    if (value != null)
      this.dhcpEnforcers = value; 
  }
  /**
   * Calls validate first, then sets each non-null field as an attribute and appends every child
   * from getChildren, each exported in turn; a ValidationException from any child aborts the whole
   * export and no element is returned.
   */
  public Element exportToElement(Document doc) throws ValidationException { validate();
    Element element = doc.createElement("ReLicenseSummary");
    if (this.evaluationExpiration != null) {
      element.setAttribute("EvaluationExpiration", this.evaluationExpiration);
    }
    if (this.subscriptionExpiration != null) {
      element.setAttribute("SubscriptionExpiration", this.subscriptionExpiration);
    }
    if (this.workstationAgents != null) {
      element.setAttribute("WorkstationAgents", this.workstationAgents);
    }
    if (this.serverAgents != null) {
      element.setAttribute("ServerAgents", this.serverAgents);
    }
    if (this.enforcementAgents != null) {
      element.setAttribute("EnforcementAgents", this.enforcementAgents);
    }
    if (this.sites != null) {
      element.setAttribute("Sites", this.sites);
    }
    if (this.servers != null) {
      element.setAttribute("Servers", this.servers);
    }
    if (this.gatewayEnforcers != null) {
      element.setAttribute("GatewayEnforcers", this.gatewayEnforcers);
    }
    if (this.lanEnforcers != null) {
      element.setAttribute("LanEnforcers", this.lanEnforcers);
    }
    if (this.dhcpEnforcers != null) {
      element.setAttribute("DhcpEnforcers", this.dhcpEnforcers);
    }
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      validate();
      // The start tag is built in memory and written in one call, with a space after each
      // attribute that trim then removes. For example, with all fields null and nameSpace blank,
      // the buffer holds "<ReLicenseSummary " and becomes "<ReLicenseSummary", which with no
      // children is finished as "<ReLicenseSummary/>".
      StringBuffer strAttrs = new StringBuffer(128);
      strAttrs.append("<ReLicenseSummary ");
      // Field values pass through AbstractSchema.checkXMLContent before being quoted; the
      // NameSpace value below does not.
      if (this.evaluationExpiration != null)
        strAttrs.append("EvaluationExpiration=\"").append(AbstractSchema.checkXMLContent(this.evaluationExpiration)).append("\" ");
      if (this.subscriptionExpiration != null)
        strAttrs.append("SubscriptionExpiration=\"").append(AbstractSchema.checkXMLContent(this.subscriptionExpiration)).append("\" ");
      if (this.workstationAgents != null)
        strAttrs.append("WorkstationAgents=\"").append(AbstractSchema.checkXMLContent(this.workstationAgents)).append("\" ");
      if (this.serverAgents != null)
        strAttrs.append("ServerAgents=\"").append(AbstractSchema.checkXMLContent(this.serverAgents)).append("\" ");
      if (this.enforcementAgents != null)
        strAttrs.append("EnforcementAgents=\"").append(AbstractSchema.checkXMLContent(this.enforcementAgents)).append("\" ");
      if (this.sites != null)
        strAttrs.append("Sites=\"").append(AbstractSchema.checkXMLContent(this.sites)).append("\" ");
      if (this.servers != null)
        strAttrs.append("Servers=\"").append(AbstractSchema.checkXMLContent(this.servers)).append("\" ");
      if (this.gatewayEnforcers != null)
        strAttrs.append("GatewayEnforcers=\"").append(AbstractSchema.checkXMLContent(this.gatewayEnforcers)).append("\" ");
      if (this.lanEnforcers != null)
        strAttrs.append("LanEnforcers=\"").append(AbstractSchema.checkXMLContent(this.lanEnforcers)).append("\" ");
      if (this.dhcpEnforcers != null)
        strAttrs.append("DhcpEnforcers=\"").append(AbstractSchema.checkXMLContent(this.dhcpEnforcers)).append("\" ");
      // A null or whitespace-only nameSpace omits the NameSpace attribute entirely.
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
      if (cNum > 0) {
        // ASCII 62 is '>', which closes the start tag so child output can follow; the closing tag
        // is then written after the children.
        os_for_xml_generating.write(62);
        closed = true;
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed) {
        // With no children the start tag becomes self-closing.
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write("</ReLicenseSummary>".getBytes("UTF-8"));
      }
    }
    catch (IOException e) {
      // Only the message of the IOException is kept, and any bytes already written stay in the
      // stream.
      throw new ValidationException(e.getMessage());
    }
  }
}
