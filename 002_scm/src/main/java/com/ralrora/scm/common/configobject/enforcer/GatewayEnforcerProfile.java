/*
 * Models an enforcer profile as a schema node with nine single-slot child objects, each kept in
 * its own ChildGroup in the inherited children map under an integer key. Typed getters read the
 * first entry of a group. Setters add or remove a child, and they refuse any change once
 * setReadonly has frozen the object. Data comes in through importFromElement from a DOM element,
 * or through placeSonObject, which receives child objects during a SAX-style parse. Data goes out
 * through exportToElement or doSerialize, and both call validate first. The five children without
 * the Opt prefix are required by validate, importFromElement and checkIntegrity, while the four
 * Opt children may be absent.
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

public class GatewayEnforcerProfile extends AbstractSchema {

  private static final long serialVersionUID = 1L;

  /**
   * Registers one ChildGroup per child kind, and every getter below looks up its group by one of
   * these keys, so a kind not registered here leaves its getter with no group to read. The four
   * Opt children get groups whose first argument is 0, and the five children that validate
   * requires get 1. The key 393234 equals GatewayLocalAuthentication.getObjectType().
   */
  public GatewayEnforcerProfile() {
    // doSerialize writes this value as the NameSpace attribute of the start tag.
    nameSpace = "enforcer";
    children.put(393228, new ChildGroup(0,1));
    children.put(393229, new ChildGroup(1,1));
    children.put(393230, new ChildGroup(1,1));
    children.put(393231, new ChildGroup(1,1));
    children.put(393289, new ChildGroup(0,1));
    children.put(393232, new ChildGroup(1,1));
    children.put(393235, new ChildGroup(1,1));
    children.put(393233, new ChildGroup(0,1));
    children.put(393234, new ChildGroup(0,1));
  }

  @Override
  public String getObjectTypeName() {
    return "GatewayEnforcerProfile";
  }

  /**
   * Yields the first Failover in its group, or null when the group is empty, and the cast assumes
   * the group holds only Failover objects. The other getters follow the same pattern with their
   * own key and type.
   */
  public Failover getOptFailover() {
    ChildGroup childGroup = children.get(393228);
    if ( childGroup.size() > 0 ) return (Failover) childGroup.get(0);
    return null;
  }

  /**
   * A null value removes the current Failover through removeChild if there is one, and clearing an
   * empty slot does nothing. A non-null value goes to the inherited setChild. On a read-only
   * object an Error is thrown before either branch, and because it is an Error rather than an
   * Exception, code that catches Exception will not stop it. The setters below repeat this logic
   * for their own children.
   */
  public void setOptFailover(Failover value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ( value == null ) {
      Failover obj = getOptFailover();
      if ( obj != null )
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  public BypassDhcpRequest getBypassDhcpRequest() {
    ChildGroup childGroup = children.get(393229);
    if ( childGroup.size() > 0 ) return (BypassDhcpRequest) childGroup.get(0);
    return null;
  }

  public void setBypassDhcpRequest(BypassDhcpRequest value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ( value == null ) {
      BypassDhcpRequest obj = getBypassDhcpRequest();
      if ( obj != null )
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  public BypassDnsRequest getBypassDnsRequest() {
    ChildGroup childGroup = children.get(393230);
    if ( childGroup.size() > 0 ) return (BypassDnsRequest) childGroup.get(0);
    return null;
  }

  public void setBypassDnsRequest(BypassDnsRequest value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ( value == null ) {
      BypassDnsRequest obj = getBypassDnsRequest();
      if ( obj != null )
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  public BypassARP getBypassARP() {
    ChildGroup childGroup = children.get(393231);
    if ( childGroup.size() > 0 ) return (BypassARP) childGroup.get(0);
    return null;
  }

  public void setBypassARP(BypassARP value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ( value == null ) {
      BypassARP obj = getBypassARP();
      if ( obj != null )
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  public BypassIpv6 getOptBypassIpv6() {
    ChildGroup childGroup = children.get(393289);
    if ( childGroup.size() > 0 ) return (BypassIpv6) childGroup.get(0);
    return null;
  }

  public void setOptBypassIpv6(BypassIpv6 value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ( value == null ) {
      BypassIpv6 obj = getOptBypassIpv6();
      if ( obj != null )
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  public BypassOtherProtocol getBypassOtherProtocol() {
    ChildGroup childGroup = children.get(393232);
    if ( childGroup.size() > 0 ) return (BypassOtherProtocol) childGroup.get(0);
    return null;
  }

  public void setBypassOtherProtocol(BypassOtherProtocol value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ( value == null ) {
      BypassOtherProtocol obj = getBypassOtherProtocol();
      if ( obj != null )
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  public AuthSection getAuthSection() {
    ChildGroup childGroup = children.get(393235);
    if ( childGroup.size() > 0 ) return (AuthSection) childGroup.get(0);
    return null;
  }

  public void setAuthSection(AuthSection value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ( value == null ) {
      AuthSection obj = getAuthSection();
      if ( obj != null )
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  public GatewayAllowLegacyClient getOptGatewayAllowLegacyClient() {
    ChildGroup childGroup = children.get(393233);
    if ( childGroup.size() > 0 ) return (GatewayAllowLegacyClient) childGroup.get(0);
    return null;
  }

  public void setOptGatewayAllowLegacyClient(GatewayAllowLegacyClient value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ( value == null ) {
      GatewayAllowLegacyClient obj = getOptGatewayAllowLegacyClient();
      if ( obj != null )
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  public GatewayLocalAuthentication getOptGatewayLocalAuthentication() {
    ChildGroup childGroup = children.get(393234);
    if ( childGroup.size() > 0 ) return (GatewayLocalAuthentication) childGroup.get(0);
    return null;
  }

  public void setOptGatewayLocalAuthentication(GatewayLocalAuthentication value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ( value == null ) {
      GatewayLocalAuthentication obj = getOptGatewayLocalAuthentication();
      if ( obj != null )
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  /**
   * This type code differs from all nine child keys registered in the constructor.
   */
  public int getObjectType() {
    return 393227;
  }

  /**
   * Checks only that the five required children are present, in this order, so just the first
   * missing one is reported. The optional children are not checked, and no child's own validate is
   * called here.
   */
  public void validate() throws ValidationException {
    if ( getBypassDhcpRequest() == null )
        throw new ValidationException("GatewayEnforcerProfile/BypassDhcpRequest: attribute is required!");
    if ( getBypassDnsRequest() == null )
        throw new ValidationException("GatewayEnforcerProfile/BypassDnsRequest: attribute is required!");
    if ( getBypassARP() == null )
        throw new ValidationException("GatewayEnforcerProfile/BypassARP: attribute is required!");
    if ( getBypassOtherProtocol() == null )
        throw new ValidationException("GatewayEnforcerProfile/BypassOtherProtocol: attribute is required!");
    if ( getAuthSection() == null )
        throw new ValidationException("GatewayEnforcerProfile/AuthSection: attribute is required!");
  }

  /**
   * Routes a child object to its typed setter by its runtime type, and a type that matches none of
   * the nine branches is ignored without any error. Exceptions from a setter are rewrapped as
   * SAXException. The read-only Error is not an Exception, so it passes through unwrapped. A
   * second child of a kind already set simply calls the same setter again.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  if ( sonObject instanceof Failover ) {
    try {
      setOptFailover((Failover) sonObject);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  else if ( sonObject instanceof BypassDhcpRequest ) {
    try {
      setBypassDhcpRequest((BypassDhcpRequest) sonObject);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  else if ( sonObject instanceof BypassDnsRequest ) {
    try {
      setBypassDnsRequest((BypassDnsRequest) sonObject);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  else if ( sonObject instanceof BypassARP ) {
    try {
      setBypassARP((BypassARP) sonObject);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  else if ( sonObject instanceof BypassIpv6 ) {
    try {
      setOptBypassIpv6((BypassIpv6) sonObject);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  else if ( sonObject instanceof BypassOtherProtocol ) {
    try {
      setBypassOtherProtocol((BypassOtherProtocol) sonObject);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  else if ( sonObject instanceof AuthSection ) {
    try {
      setAuthSection((AuthSection) sonObject);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  else if ( sonObject instanceof GatewayAllowLegacyClient ) {
    try {
      setOptGatewayAllowLegacyClient((GatewayAllowLegacyClient) sonObject);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  else if ( sonObject instanceof GatewayLocalAuthentication ) {
    try {
      setOptGatewayLocalAuthentication((GatewayLocalAuthentication) sonObject);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  }

  /**
   * Text between the tags carries no data for this profile and is discarded.
   */
  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * No attributes are read. The NameSpace attribute written by doSerialize is ignored on input, so
   * nameSpace keeps the value set by the constructor.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
  }

  /**
   * Sets the flag on this object first, then calls setReadonly on each child that is present.
   * Absent optional children are skipped because their getters return null.
   */
  public void setReadonly() {
    super.setReadonly();
    if ( getOptFailover() != null ) {
      getOptFailover().setReadonly();
    }
    if ( getBypassDhcpRequest() != null ) {
      getBypassDhcpRequest().setReadonly();
    }
    if ( getBypassDnsRequest() != null ) {
      getBypassDnsRequest().setReadonly();
    }
    if ( getBypassARP() != null ) {
      getBypassARP().setReadonly();
    }
    if ( getOptBypassIpv6() != null ) {
      getOptBypassIpv6().setReadonly();
    }
    if ( getBypassOtherProtocol() != null ) {
      getBypassOtherProtocol().setReadonly();
    }
    if ( getAuthSection() != null ) {
      getAuthSection().setReadonly();
    }
    if ( getOptGatewayAllowLegacyClient() != null ) {
      getOptGatewayAllowLegacyClient().setReadonly();
    }
    if ( getOptGatewayLocalAuthentication() != null ) {
      getOptGatewayLocalAuthentication().setReadonly();
    }
  }

  /**
   * Confirms that a group exists for each of the five required keys. Any Throwable from the lookup
   * or from size(), such as a NullPointerException when a group is missing, becomes a SAXException
   * that names the element. The count itself is never compared, so an empty required group passes
   * here and is left to validate.
   */
  public void checkIntegrity() throws SAXException {
    try {
      children.get(393229).size();
    }
    catch ( Throwable t ) {
      throw new SAXException("GatewayEnforcerProfile: can't import element == BypassDhcpRequest!");
    }
    try {
      children.get(393230).size();
    }
    catch ( Throwable t ) {
      throw new SAXException("GatewayEnforcerProfile: can't import element == BypassDnsRequest!");
    }
    try {
      children.get(393231).size();
    }
    catch ( Throwable t ) {
      throw new SAXException("GatewayEnforcerProfile: can't import element == BypassARP!");
    }
    try {
      children.get(393232).size();
    }
    catch ( Throwable t ) {
      throw new SAXException("GatewayEnforcerProfile: can't import element == BypassOtherProtocol!");
    }
    try {
      children.get(393235).size();
    }
    catch ( Throwable t ) {
      throw new SAXException("GatewayEnforcerProfile: can't import element == AuthSection!");
    }
  }

  /**
   * Rebuilds the children from a DOM element in a fixed order after checking the element's own
   * name. A failure partway through leaves the children already set in place, because nothing is
   * rolled back.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"GatewayEnforcerProfile".equals(element.getNodeName())) {
      throw new ValidationException("GatewayEnforcerProfile: can't import element(" + element.getNodeName() + ")!");
    }
    // For an optional kind only index 0 is used, so extra copies are ignored, and an empty list
    // skips the child entirely.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Failover");
    if ( v.size() > 0 ) {
      Failover failoverObj = new Failover();
      failoverObj.importFromElement(v.get(0));
      setOptFailover(failoverObj);
    }
    v = XMLHelper.getChildElementByName(element, "BypassDhcpRequest");
    // A required kind must appear exactly once. For example, two BypassDhcpRequest elements give a
    // size of 2 and are rejected just like zero, even though the message only says the element is
    // required.
    if ( v.size() != 1 )
      throw new ValidationException("GatewayEnforcerProfile/BypassDhcpRequest: element is require!");
    BypassDhcpRequest bypassDhcpRequestObj = new BypassDhcpRequest();
    bypassDhcpRequestObj.importFromElement(v.get(0));
    setBypassDhcpRequest(bypassDhcpRequestObj);
    v = XMLHelper.getChildElementByName(element, "BypassDnsRequest");
    if ( v.size() != 1 )
      throw new ValidationException("GatewayEnforcerProfile/BypassDnsRequest: element is require!");
    BypassDnsRequest bypassDnsRequestObj = new BypassDnsRequest();
    bypassDnsRequestObj.importFromElement(v.get(0));
    setBypassDnsRequest(bypassDnsRequestObj);
    v = XMLHelper.getChildElementByName(element, "BypassARP");
    if ( v.size() != 1 )
      throw new ValidationException("GatewayEnforcerProfile/BypassARP: element is require!");
    BypassARP bypassARPObj = new BypassARP();
    bypassARPObj.importFromElement(v.get(0));
    setBypassARP(bypassARPObj);
    v = XMLHelper.getChildElementByName(element, "BypassIpv6");
    if ( v.size() > 0 ) {
      BypassIpv6 bypassIpv6Obj = new BypassIpv6();
      bypassIpv6Obj.importFromElement(v.get(0));
      setOptBypassIpv6(bypassIpv6Obj);
    }
    v = XMLHelper.getChildElementByName(element, "BypassOtherProtocol");
    if ( v.size() != 1 )
      throw new ValidationException("GatewayEnforcerProfile/BypassOtherProtocol: element is require!");
    BypassOtherProtocol bypassOtherProtocolObj = new BypassOtherProtocol();
    bypassOtherProtocolObj.importFromElement(v.get(0));
    setBypassOtherProtocol(bypassOtherProtocolObj);
    v = XMLHelper.getChildElementByName(element, "AuthSection");
    if ( v.size() != 1 )
      throw new ValidationException("GatewayEnforcerProfile/AuthSection: element is require!");
    AuthSection authSectionObj = new AuthSection();
    authSectionObj.importFromElement(v.get(0));
    setAuthSection(authSectionObj);
    v = XMLHelper.getChildElementByName(element, "GatewayAllowLegacyClient");
    if ( v.size() > 0 ) {
      GatewayAllowLegacyClient gatewayAllowLegacyClientObj = new GatewayAllowLegacyClient();
      gatewayAllowLegacyClientObj.importFromElement(v.get(0));
      setOptGatewayAllowLegacyClient(gatewayAllowLegacyClientObj);
    }
    v = XMLHelper.getChildElementByName(element, "GatewayLocalAuthentication");
    if ( v.size() > 0 ) {
      GatewayLocalAuthentication gatewayLocalAuthenticationObj = new GatewayLocalAuthentication();
      gatewayLocalAuthenticationObj.importFromElement(v.get(0));
      setOptGatewayLocalAuthentication(gatewayLocalAuthenticationObj);
    }
  }

  /**
   * validate runs before any element is created, so a missing required child throws and nothing is
   * built. Children are appended in the order getChildren returns them, and each must implement
   * Transportable or the cast throws.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("GatewayEnforcerProfile");
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      // Each child builds its own subtree through its own exportToElement.
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  /**
   * Writes the XML straight to the stream as UTF-8 bytes after validate passes. An IOException is
   * reported as a ValidationException that carries only the exception's message.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try
    {
      validate();
      // The start tag is built with trailing spaces and then trimmed, and it is left unclosed so
      // that either '>' or '/>' can follow. With the default namespace and no children, the output
      // is <GatewayEnforcerProfile NameSpace="enforcer"/>.
      StringBuffer strAttrs = new StringBuffer("<GatewayEnforcerProfile ");
    if ( nameSpace != null && nameSpace.trim().length() > 0)
      strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      if ( cNum > 0 ) {
        // write(int) emits a single byte, and '>' has the same byte in UTF-8.
        os_for_xml_generating.write('>');
        closed = true;
        for( int i = 0; i < v.size() ; i++ ) {
          Transportable t = (Transportable)v.get(i);
                // Each child appends its own complete tag to the same stream, so the children
                // appear between '>' and the closing tag in getChildren order.
                t.doSerialize(os_for_xml_generating);
          }
      }
      if ( !closed )
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</GatewayEnforcerProfile>".getBytes("UTF-8"));
    }
    catch (IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }

}
