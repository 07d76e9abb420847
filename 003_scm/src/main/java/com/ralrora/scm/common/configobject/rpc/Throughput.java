/*
 * Holds fourteen per-second integer settings in the rpc namespace and moves them between three
 * forms: SAX attributes, a DOM element and a UTF-8 byte stream. Values come in through
 * initByAttributes during SAX parsing, through importFromElement from a DOM element, or one at a
 * time through the setters. Both input paths require all fourteen attributes and reject any text
 * that Integer cannot parse. validate guards both outputs, so exportToElement and doSerialize
 * produce nothing unless every field is set. The setters refuse changes once isReadonly reports
 * true, while the two input methods assign the fields directly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each field maps to one XML attribute named after the field with its first letter capitalised,
 * e.g. heartBeatPerSecond becomes HeartBeatPerSecond; the element itself is always named
 * Throughput.
 */
public class Throughput extends AbstractSchema {
    private static final long serialVersionUID = 1;

    /**
     * Boxed Integer rather than int, so null can mean not yet set; validate treats null in any of
     * these fields as a missing required attribute.
     */
    private Integer clientRequestFailurePerSecond;
    private Integer heartBeatPerSecond;
    private Integer profileDownloadPerSecond;
    private Integer idsDownloadPerSecond;
    private Integer learnedAppPerSecond;
    private Integer agentInfoUpdatePerSecond;
    private Integer agentSecurityLogPerSecond;
    private Integer agentSystemLogPerSecond;
    private Integer agentTrafficLogPerSecond;
    private Integer agentPacketLogPerSecond;
    private Integer agentBehaviorLogPerSecond;
    private Integer enforcerSystemLogPerSecond;
    private Integer enforcerTrafficLogPerSecond;
    private Integer enforcerClientLogPerSecond;

   /**
    * Sets the inherited nameSpace to rpc; doSerialize later writes it as a NameSpace attribute
    * because it is non-blank, while exportToElement never emits it.
    */
   public Throughput() {
        super();
        nameSpace="rpc";
    }

    /**
     * Same name as the tag written by exportToElement and doSerialize and the node name that
     * importFromElement insists on.
     */
    public String getObjectTypeName() {
        return "Throughput";
   }



    //The following are accessor methods
    public Integer getClientRequestFailurePerSecond(){
        // Getters return the stored object as is, which is null until a setter or one of the input
        // methods has filled it.
        return this.clientRequestFailurePerSecond;
    }
    public void setClientRequestFailurePerSecond(Integer value){
      // Every setter starts with this guard: once the object reports read-only, any change,
      // including setting null, ends in an Error rather than a checked exception, so callers need
      // not declare it and it is not a ValidationException.
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      // No range check: zero or negative values are stored as given, and null is accepted here but
      // later rejected by validate.
      this.clientRequestFailurePerSecond=value;
    }
    public Integer getHeartBeatPerSecond(){
        return this.heartBeatPerSecond;
    }
    public void setHeartBeatPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      // Passing null clears the value; the next exportToElement or doSerialize then fails in
      // validate with the HeartBeatPerSecond message.
      this.heartBeatPerSecond=value;
    }
    public Integer getProfileDownloadPerSecond(){
        return this.profileDownloadPerSecond;
    }
    public void setProfileDownloadPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.profileDownloadPerSecond=value;
    }
    public Integer getIdsDownloadPerSecond(){
        return this.idsDownloadPerSecond;
    }
    public void setIdsDownloadPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.idsDownloadPerSecond=value;
    }
    public Integer getLearnedAppPerSecond(){
        return this.learnedAppPerSecond;
    }
    public void setLearnedAppPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.learnedAppPerSecond=value;
    }
    public Integer getAgentInfoUpdatePerSecond(){
        return this.agentInfoUpdatePerSecond;
    }
    public void setAgentInfoUpdatePerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.agentInfoUpdatePerSecond=value;
    }
    public Integer getAgentSecurityLogPerSecond(){
        return this.agentSecurityLogPerSecond;
    }
    public void setAgentSecurityLogPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.agentSecurityLogPerSecond=value;
    }
    public Integer getAgentSystemLogPerSecond(){
        return this.agentSystemLogPerSecond;
    }
    public void setAgentSystemLogPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.agentSystemLogPerSecond=value;
    }
    public Integer getAgentTrafficLogPerSecond(){
        return this.agentTrafficLogPerSecond;
    }
    public void setAgentTrafficLogPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.agentTrafficLogPerSecond=value;
    }
    public Integer getAgentPacketLogPerSecond(){
        return this.agentPacketLogPerSecond;
    }
    public void setAgentPacketLogPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.agentPacketLogPerSecond=value;
    }
    public Integer getAgentBehaviorLogPerSecond(){
        return this.agentBehaviorLogPerSecond;
    }
    public void setAgentBehaviorLogPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.agentBehaviorLogPerSecond=value;
    }
    public Integer getEnforcerSystemLogPerSecond(){
        return this.enforcerSystemLogPerSecond;
    }
    public void setEnforcerSystemLogPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.enforcerSystemLogPerSecond=value;
    }
    public Integer getEnforcerTrafficLogPerSecond(){
        return this.enforcerTrafficLogPerSecond;
    }
    public void setEnforcerTrafficLogPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.enforcerTrafficLogPerSecond=value;
    }
    public Integer getEnforcerClientLogPerSecond(){
        return this.enforcerClientLogPerSecond;
    }
    public void setEnforcerClientLogPerSecond(Integer value){
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.enforcerClientLogPerSecond=value;
    }


   /**
    * Returns a fixed numeric type code that does not depend on any field value.
    */
   public int getObjectType(){
     return 262200;
   }
    /**
     * Checks the fields in declaration order and stops at the first null, so only one missing
     * attribute is reported per call; e.g. if both heartBeatPerSecond and idsDownloadPerSecond are
     * null, the message names HeartBeatPerSecond. It checks presence only, never ranges.
     */
    public void validate() throws ValidationException{
      if(clientRequestFailurePerSecond == null){
          throw new ValidationException("Throughput/ClientRequestFailurePerSecond: attribute is required!");
      }
      if(heartBeatPerSecond == null){
          throw new ValidationException("Throughput/HeartBeatPerSecond: attribute is required!");
      }
      if(profileDownloadPerSecond == null){
          throw new ValidationException("Throughput/ProfileDownloadPerSecond: attribute is required!");
      }
      if(idsDownloadPerSecond == null){
          throw new ValidationException("Throughput/IdsDownloadPerSecond: attribute is required!");
      }
      if(learnedAppPerSecond == null){
          throw new ValidationException("Throughput/LearnedAppPerSecond: attribute is required!");
      }
      if(agentInfoUpdatePerSecond == null){
          throw new ValidationException("Throughput/AgentInfoUpdatePerSecond: attribute is required!");
      }
      if(agentSecurityLogPerSecond == null){
          throw new ValidationException("Throughput/AgentSecurityLogPerSecond: attribute is required!");
      }
      if(agentSystemLogPerSecond == null){
          throw new ValidationException("Throughput/AgentSystemLogPerSecond: attribute is required!");
      }
      if(agentTrafficLogPerSecond == null){
          throw new ValidationException("Throughput/AgentTrafficLogPerSecond: attribute is required!");
      }
      if(agentPacketLogPerSecond == null){
          throw new ValidationException("Throughput/AgentPacketLogPerSecond: attribute is required!");
      }
      if(agentBehaviorLogPerSecond == null){
          throw new ValidationException("Throughput/AgentBehaviorLogPerSecond: attribute is required!");
      }
      if(enforcerSystemLogPerSecond == null){
          throw new ValidationException("Throughput/EnforcerSystemLogPerSecond: attribute is required!");
      }
      if(enforcerTrafficLogPerSecond == null){
          throw new ValidationException("Throughput/EnforcerTrafficLogPerSecond: attribute is required!");
      }
      if(enforcerClientLogPerSecond == null){
          throw new ValidationException("Throughput/EnforcerClientLogPerSecond: attribute is required!");
      }
    }

  /**
   * The body is empty, so a child object handed in during SAX parsing is neither kept nor
   * rejected.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  /**
   * Text between the tags is dropped the same way; only attributes carry data for this element.
   */
  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * Parses the fourteen attributes in a fixed order. A missing name or unparsable value raises a
   * ValidationException, which the outer catch wraps in a SAXException to fit the parser callback.
   * Fields parsed before the failing attribute keep their new values, and the rest keep their old
   * ones.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      // SAX Attributes.getValue returns null only when the attribute is absent; a present but
      // empty attribute yields an empty string, which passes this test and then fails in new
      // Integer.
      String value = attris.getValue("ClientRequestFailurePerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/ClientRequestFailurePerSecond: attribute is required!");
      }
      else {
        try {
          // new Integer accepts an optional sign followed by decimal digits: 42 and -3 parse,
          // while 4.5, a value with a leading space, or 2147483648 (one past the int maximum)
          // throw NumberFormatException, caught below.
          this.clientRequestFailurePerSecond = new Integer(value);
        }catch(Exception e) {
          // The message carries the raw value and the parser's own message, e.g. invalid attribute
          // value:abc! For input string: "abc".
          throw new ValidationException(
              "Throughput/ClientRequestFailurePerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      // Attribute lookup is by exact name, and XML names are case-sensitive, so an attribute
      // spelled heartbeatpersecond counts as missing here.
      value = attris.getValue("HeartBeatPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/HeartBeatPerSecond: attribute is required!");
      }
      else {
        try {
          this.heartBeatPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/HeartBeatPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("ProfileDownloadPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/ProfileDownloadPerSecond: attribute is required!");
      }
      else {
        try {
          this.profileDownloadPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/ProfileDownloadPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("IdsDownloadPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/IdsDownloadPerSecond: attribute is required!");
      }
      else {
        try {
          this.idsDownloadPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/IdsDownloadPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("LearnedAppPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/LearnedAppPerSecond: attribute is required!");
      }
      else {
        try {
          this.learnedAppPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/LearnedAppPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("AgentInfoUpdatePerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/AgentInfoUpdatePerSecond: attribute is required!");
      }
      else {
        try {
          this.agentInfoUpdatePerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/AgentInfoUpdatePerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("AgentSecurityLogPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/AgentSecurityLogPerSecond: attribute is required!");
      }
      else {
        try {
          this.agentSecurityLogPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/AgentSecurityLogPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("AgentSystemLogPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/AgentSystemLogPerSecond: attribute is required!");
      }
      else {
        try {
          this.agentSystemLogPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/AgentSystemLogPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("AgentTrafficLogPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/AgentTrafficLogPerSecond: attribute is required!");
      }
      else {
        try {
          this.agentTrafficLogPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/AgentTrafficLogPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("AgentPacketLogPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/AgentPacketLogPerSecond: attribute is required!");
      }
      else {
        try {
          this.agentPacketLogPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/AgentPacketLogPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("AgentBehaviorLogPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/AgentBehaviorLogPerSecond: attribute is required!");
      }
      else {
        try {
          this.agentBehaviorLogPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/AgentBehaviorLogPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("EnforcerSystemLogPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/EnforcerSystemLogPerSecond: attribute is required!");
      }
      else {
        try {
          this.enforcerSystemLogPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/EnforcerSystemLogPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      value = attris.getValue("EnforcerTrafficLogPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/EnforcerTrafficLogPerSecond: attribute is required!");
      }
      else {
        try {
          this.enforcerTrafficLogPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/EnforcerTrafficLogPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }
      // Last of the fourteen; reaching the end of this block means every field now holds a freshly
      // parsed value.
      value = attris.getValue("EnforcerClientLogPerSecond");
      if (value == null) {
        throw new ValidationException(
            "Throughput/EnforcerClientLogPerSecond: attribute is required!");
      }
      else {
        try {
          this.enforcerClientLogPerSecond = new Integer(value);
        }catch(Exception e) {
          throw new ValidationException(
              "Throughput/EnforcerClientLogPerSecond: invalid attribute value:" +
              value + "! " +e.getMessage());
        }
      }

    }
    catch (Exception e) {
      // Catches the ValidationExceptions thrown above and any runtime exception, so callers only
      // ever see a SAXException with the original as its cause.
      throw new SAXException(e);
    }
  }


  public void setReadonly() {
    // Only delegates to the base class; every field here is an Integer, so there is no nested
    // field to mark read-only as well.
    super.setReadonly();

  }

  /**
   * The body is empty, so this check never throws for this type.
   */
  public void checkIntegrity() throws SAXException {

  }


  public void importFromElement(Element element) throws ValidationException{
   // The node name must be exactly Throughput; DOM getNodeName returns the qualified name, so a
   // prefixed element such as rpc:Throughput fails this test.
   if (!"Throughput".equals(element.getNodeName())) {
     throw new ValidationException("Throughput: can't import element(" + element.getNodeName() + ")!");
   }
      //import attributes

   String value = XMLHelper.getAttribute(element,"ClientRequestFailurePerSecond");
   // A null from XMLHelper.getAttribute is treated as a missing required attribute; any non-null
   // string goes straight to new Integer, with the same messages as the SAX path but thrown
   // directly as ValidationException.
   if(value != null){
     try {
       // Fields are assigned one by one, so a bad value in, say, AgentPacketLogPerSecond, the
       // tenth attribute, leaves the first nine fields updated and the last five unchanged.
       this.clientRequestFailurePerSecond=new Integer(value);
     }
     catch (Exception e) {
       // Only the original exception's message survives, inside the new message text; the
       // exception itself is not attached as a cause.
       throw new ValidationException(
           "Throughput/ClientRequestFailurePerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/ClientRequestFailurePerSecond: attribute is required!");
   }

   // Each later attribute repeats this present-then-parse check; the order decides which error is
   // reported first and how many fields were already overwritten when it stops.
   value = XMLHelper.getAttribute(element,"HeartBeatPerSecond");
   if(value != null){
     try {
       this.heartBeatPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/HeartBeatPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/HeartBeatPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"ProfileDownloadPerSecond");
   if(value != null){
     try {
       this.profileDownloadPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/ProfileDownloadPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/ProfileDownloadPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"IdsDownloadPerSecond");
   if(value != null){
     try {
       this.idsDownloadPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/IdsDownloadPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/IdsDownloadPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"LearnedAppPerSecond");
   if(value != null){
     try {
       this.learnedAppPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/LearnedAppPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/LearnedAppPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"AgentInfoUpdatePerSecond");
   if(value != null){
     try {
       this.agentInfoUpdatePerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/AgentInfoUpdatePerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/AgentInfoUpdatePerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"AgentSecurityLogPerSecond");
   if(value != null){
     try {
       this.agentSecurityLogPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/AgentSecurityLogPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/AgentSecurityLogPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"AgentSystemLogPerSecond");
   if(value != null){
     try {
       this.agentSystemLogPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/AgentSystemLogPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/AgentSystemLogPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"AgentTrafficLogPerSecond");
   if(value != null){
     try {
       this.agentTrafficLogPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/AgentTrafficLogPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/AgentTrafficLogPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"AgentPacketLogPerSecond");
   if(value != null){
     try {
       this.agentPacketLogPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/AgentPacketLogPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/AgentPacketLogPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"AgentBehaviorLogPerSecond");
   if(value != null){
     try {
       this.agentBehaviorLogPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/AgentBehaviorLogPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/AgentBehaviorLogPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"EnforcerSystemLogPerSecond");
   if(value != null){
     try {
       this.enforcerSystemLogPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/EnforcerSystemLogPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/EnforcerSystemLogPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"EnforcerTrafficLogPerSecond");
   if(value != null){
     try {
       this.enforcerTrafficLogPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/EnforcerTrafficLogPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/EnforcerTrafficLogPerSecond: attribute is required!");
   }

   value = XMLHelper.getAttribute(element,"EnforcerClientLogPerSecond");
   if(value != null){
     try {
       this.enforcerClientLogPerSecond=new Integer(value);
     }
     catch (Exception e) {
       throw new ValidationException(
           "Throughput/EnforcerClientLogPerSecond: invalid attribute value:" +
           value + "! " +e.getMessage());
     }

   }else{
     throw new ValidationException(
      "Throughput/EnforcerClientLogPerSecond: attribute is required!");
   }


  }



   /**
    * Builds a DOM element in the given document without attaching it; the caller must append the
    * returned element. validate runs first, so a missing field aborts before any node is created.
    */
   public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
    this.validate();
    Element element = doc.createElement("Throughput");
    //set attributes
    if(this.clientRequestFailurePerSecond!=null){
      // After validate all fourteen fields are non-null, so every attribute is set;
      // Integer.toString gives plain decimal text such as 250 or -1.
      element.setAttribute("ClientRequestFailurePerSecond",this.clientRequestFailurePerSecond.toString());
    }
    if(this.heartBeatPerSecond!=null){
      element.setAttribute("HeartBeatPerSecond",this.heartBeatPerSecond.toString());
    }
    if(this.profileDownloadPerSecond!=null){
      element.setAttribute("ProfileDownloadPerSecond",this.profileDownloadPerSecond.toString());
    }
    if(this.idsDownloadPerSecond!=null){
      element.setAttribute("IdsDownloadPerSecond",this.idsDownloadPerSecond.toString());
    }
    if(this.learnedAppPerSecond!=null){
      element.setAttribute("LearnedAppPerSecond",this.learnedAppPerSecond.toString());
    }
    if(this.agentInfoUpdatePerSecond!=null){
      element.setAttribute("AgentInfoUpdatePerSecond",this.agentInfoUpdatePerSecond.toString());
    }
    if(this.agentSecurityLogPerSecond!=null){
      element.setAttribute("AgentSecurityLogPerSecond",this.agentSecurityLogPerSecond.toString());
    }
    if(this.agentSystemLogPerSecond!=null){
      element.setAttribute("AgentSystemLogPerSecond",this.agentSystemLogPerSecond.toString());
    }
    if(this.agentTrafficLogPerSecond!=null){
      element.setAttribute("AgentTrafficLogPerSecond",this.agentTrafficLogPerSecond.toString());
    }
    if(this.agentPacketLogPerSecond!=null){
      element.setAttribute("AgentPacketLogPerSecond",this.agentPacketLogPerSecond.toString());
    }
    if(this.agentBehaviorLogPerSecond!=null){
      element.setAttribute("AgentBehaviorLogPerSecond",this.agentBehaviorLogPerSecond.toString());
    }
    if(this.enforcerSystemLogPerSecond!=null){
      element.setAttribute("EnforcerSystemLogPerSecond",this.enforcerSystemLogPerSecond.toString());
    }
    if(this.enforcerTrafficLogPerSecond!=null){
      element.setAttribute("EnforcerTrafficLogPerSecond",this.enforcerTrafficLogPerSecond.toString());
    }
    if(this.enforcerClientLogPerSecond!=null){
      element.setAttribute("EnforcerClientLogPerSecond",this.enforcerClientLogPerSecond.toString());
    }


    // Children come from the base class; each one is cast to Transportable, and a child of any
    // other type makes the cast throw ClassCastException.
    Vector<?> v = this.getChildren();

    for(int i=0;i<v.size();i++){
      com.ralrora.scm.common.configobject.Transportable t=
          (com.ralrora.scm.common.configobject.Transportable)v.get(i);
      // Child elements are built from the same doc and appended in vector order, each producing
      // its own subtree through its own exportToElement.
      element.appendChild(t.exportToElement(doc));
    }

    return element;

   }

    /**
     * Writes the element as XML text straight to the stream rather than building DOM nodes. The
     * start tag is assembled in memory, then children serialize themselves into the same stream,
     * so it must stay open until this returns; the stream is neither flushed nor closed here.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
    try {
        //Validate first
        this.validate();
        // Starts with the tag name and a space so attributes can be appended directly after it.
        StringBuffer strAttrs=new StringBuffer("<Throughput ");
        //serialize attributes
           if(this.clientRequestFailurePerSecond!=null){
             // Each attribute is followed by one space so the next can be appended; the trailing
             // space after the last one is removed by trim before writing. Integer text holds only
             // digits and an optional minus sign, so no value needs quoting or escaping.
             strAttrs.append("ClientRequestFailurePerSecond=\"").append(this.clientRequestFailurePerSecond.toString()).append("\" ");
           }
           if(this.heartBeatPerSecond!=null){
             strAttrs.append("HeartBeatPerSecond=\"").append(this.heartBeatPerSecond.toString()).append("\" ");
           }
           if(this.profileDownloadPerSecond!=null){
             strAttrs.append("ProfileDownloadPerSecond=\"").append(this.profileDownloadPerSecond.toString()).append("\" ");
           }
           if(this.idsDownloadPerSecond!=null){
             strAttrs.append("IdsDownloadPerSecond=\"").append(this.idsDownloadPerSecond.toString()).append("\" ");
           }
           if(this.learnedAppPerSecond!=null){
             strAttrs.append("LearnedAppPerSecond=\"").append(this.learnedAppPerSecond.toString()).append("\" ");
           }
           if(this.agentInfoUpdatePerSecond!=null){
             strAttrs.append("AgentInfoUpdatePerSecond=\"").append(this.agentInfoUpdatePerSecond.toString()).append("\" ");
           }
           if(this.agentSecurityLogPerSecond!=null){
             strAttrs.append("AgentSecurityLogPerSecond=\"").append(this.agentSecurityLogPerSecond.toString()).append("\" ");
           }
           if(this.agentSystemLogPerSecond!=null){
             strAttrs.append("AgentSystemLogPerSecond=\"").append(this.agentSystemLogPerSecond.toString()).append("\" ");
           }
           if(this.agentTrafficLogPerSecond!=null){
             strAttrs.append("AgentTrafficLogPerSecond=\"").append(this.agentTrafficLogPerSecond.toString()).append("\" ");
           }
           if(this.agentPacketLogPerSecond!=null){
             strAttrs.append("AgentPacketLogPerSecond=\"").append(this.agentPacketLogPerSecond.toString()).append("\" ");
           }
           if(this.agentBehaviorLogPerSecond!=null){
             strAttrs.append("AgentBehaviorLogPerSecond=\"").append(this.agentBehaviorLogPerSecond.toString()).append("\" ");
           }
           if(this.enforcerSystemLogPerSecond!=null){
             strAttrs.append("EnforcerSystemLogPerSecond=\"").append(this.enforcerSystemLogPerSecond.toString()).append("\" ");
           }
           if(this.enforcerTrafficLogPerSecond!=null){
             strAttrs.append("EnforcerTrafficLogPerSecond=\"").append(this.enforcerTrafficLogPerSecond.toString()).append("\" ");
           }
           if(this.enforcerClientLogPerSecond!=null){
             strAttrs.append("EnforcerClientLogPerSecond=\"").append(this.enforcerClientLogPerSecond.toString()).append("\" ");
           }

        // nameSpace is rpc from the constructor, so NameSpace="rpc" normally ends the attribute
        // list; a null or blank value would leave it out.
        if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
          strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
        }
        // Writes only the open start tag, e.g. <Throughput ClientRequestFailurePerSecond="5" ...
        // NameSpace="rpc", leaving it unterminated until the child count decides between > and />.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        // Records whether the start tag was ended with >, which decides the closing form below.
        boolean closed=false;

          Vector<?> v = this.getChildren();
          int cNum=v.size();
          if (cNum > 0) {
              // write(int) emits one byte; > is ASCII, so that byte equals its UTF-8 encoding.
              os_for_xml_generating.write('>');
              closed=true;
              for (int i = 0; i < v.size(); i++) {
                com.ralrora.scm.common.configobject.Transportable t =
                    (com.ralrora.scm.common.configobject.Transportable) v.get(i);
                // Each child writes its own complete element into the same stream, between this
                // start tag and the end tag written below.
                t.doSerialize(os_for_xml_generating);
              }
          }
        // Without children the element is self-closing; with children an explicit end tag follows
        // them. No text content is ever written, in line with putTextContent dropping text on
        // input.
        if (!closed) {
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
        } else {
          os_for_xml_generating.write("</Throughput>".getBytes("UTF-8"));
        }

    } catch (java.io.IOException e) {
       // Only IOException is converted, keeping its message but not the exception; a
       // ValidationException from validate or from a child passes through unchanged, and any bytes
       // already written stay in the stream.
       throw new ValidationException(e.getMessage());
    }

  }


}
