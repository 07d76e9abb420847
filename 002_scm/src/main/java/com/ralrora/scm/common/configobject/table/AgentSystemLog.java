/*
 * Holds one agent system-log record as a schema object with eleven required and seven optional
 * attributes, and converts it to and from XML. A record is filled either during SAX parsing
 * through initByAttributes or from a DOM element through importFromElement. Both read attributes
 * by exact name, parse the numeric ones and reject a missing required one. Setters refuse changes
 * once the inherited read-only flag is set, but the two import paths assign fields directly.
 * Output goes either to a DOM element through exportToElement or as UTF-8 bytes through
 * doSerialize. Both call validate first and then append the inherited child objects after the
 * attributes.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class AgentSystemLog extends AbstractSchema {
  private static final long serialVersionUID = 1L;
	
  /**
   * All fields are boxed types so that null can mean the attribute is absent. uSN, domainId,
   * siteId, serverId, groupId, computerId, timeStamp, eventId, eventTime, severity and eventSource
   * must be non-null for validate to pass; the rest are optional.
   */
  private Long     uSN;
  private String   domainId;
  private String   siteId;
  private String   serverId;
  private String   groupId;
  private String   computerId;
  private Long     timeStamp;
  private Integer  eventId;
  private Long     eventTime;
  private Integer  severity;
  /**
   * From here the optional fields are mixed with one required field. agentId, hardwareKey,
   * hostName, category, eventDesc, eventData and sendSnmpTrap may stay null, and their getters
   * carry the Opt prefix and substitute a default for null.
   */
  private String   agentId;
  private String   hardwareKey;
  private String   hostName;
  private Integer  category;
  /**
   * Required even though it sits among the optional fields. validate, initByAttributes and
   * importFromElement all reject it when null or absent, and its getter has no Opt prefix and can
   * return null.
   */
  private String   eventSource;
  private String   eventDesc;
  private String   eventData;
  private Integer  sendSnmpTrap;
  /**
   * Returns the same string that importFromElement, exportToElement and doSerialize use as the XML
   * element name.
   */
  public String getObjectTypeName(){
     return "AgentSystemLog";
  }

  /**
   * getUSN() 
   * @return Long
   */
  public Long getUSN(){
     // Returns the stored value as is, which is null until set or imported; unlike the Opt
     // getters, the required getters supply no default.
     return this.uSN;
   }

  /**
   * setUSN() 
   * Throws an Error when the object is read-only.
   * @param value USN
   */
  public void setUSN( Long value ) {
      // The check runs before the assignment, so a read-only object keeps its old value.
      // java.lang.Error is thrown rather than an exception, so callers that catch Exception do not
      // intercept it.
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.uSN = value;
   }

  /**
   * getDomainId() 
   * @return String
   */
  public String getDomainId(){
     return this.domainId;
   }

  /**
   * setDomainId() 
   * Throws an Error when the object is read-only.
   * @param value DomainId
   */
  public void setDomainId( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.domainId = value;
   }

  /**
   * getSiteId() 
   * @return String
   */
  public String getSiteId(){
     return this.siteId;
   }

  /**
   * setSiteId() 
   * Throws an Error when the object is read-only.
   * @param value SiteId
   */
  public void setSiteId( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.siteId = value;
   }

  /**
   * getServerId() 
   * @return String
   */
  public String getServerId(){
     return this.serverId;
   }

  /**
   * setServerId() 
   * Throws an Error when the object is read-only.
   * @param value ServerId
   */
  public void setServerId( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.serverId = value;
   }

  /**
   * getGroupId() 
   * @return String
   */
  public String getGroupId(){
     return this.groupId;
   }

  /**
   * setGroupId() 
   * Throws an Error when the object is read-only.
   * @param value GroupId
   */
  public void setGroupId( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.groupId = value;
   }

  /**
   * getComputerId() 
   * @return String
   */
  public String getComputerId(){
     return this.computerId;
   }

  /**
   * setComputerId() 
   * Throws an Error when the object is read-only.
   * @param value ComputerId
   */
  public void setComputerId( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.computerId = value;
   }

  /**
   * getTimeStamp() 
   * @return Long
   */
  public Long getTimeStamp(){
     return this.timeStamp;
   }

  /**
   * setTimeStamp() 
   * Throws an Error when the object is read-only.
   * @param value TimeStamp
   */
  public void setTimeStamp( Long value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.timeStamp = value;
   }

  /**
   * getEventId() 
   * @return Integer
   */
  public Integer getEventId(){
     return this.eventId;
   }

  /**
   * setEventId() 
   * Throws an Error when the object is read-only.
   * @param value EventId
   */
  public void setEventId( Integer value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.eventId = value;
   }

  /**
   * getEventTime() 
   * @return Long
   */
  public Long getEventTime(){
     return this.eventTime;
   }

  /**
   * setEventTime() 
   * Throws an Error when the object is read-only.
   * @param value EventTime
   */
  public void setEventTime( Long value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.eventTime = value;
   }

  /**
   * getSeverity() 
   * @return Integer
   */
  public Integer getSeverity(){
     return this.severity;
   }

  /**
   * setSeverity() 
   * Throws an Error when the object is read-only.
   * @param value Severity
   */
  public void setSeverity( Integer value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.severity = value;
   }

  /**
   * getOptAgentId() 
   * @return String
   */
  public String getOptAgentId(){
     // Maps an unset agentId to the empty string, so a caller cannot tell unset from an explicit
     // empty value. The field itself stays null, so exportToElement and doSerialize still leave
     // the attribute out.
     if( agentId == null ){ return  "";}
     return this.agentId;
   }

  /**
   * setOptAgentId() 
   * Throws an Error when the object is read-only.
   * @param value AgentId
   */
  public void setOptAgentId( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.agentId = value;
   }

  /**
   * getOptHardwareKey() 
   * @return String
   */
  public String getOptHardwareKey(){
     if( hardwareKey == null ){ return  "";}
     return this.hardwareKey;
   }

  /**
   * setOptHardwareKey() 
   * Throws an Error when the object is read-only.
   * @param value HardwareKey
   */
  public void setOptHardwareKey( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.hardwareKey = value;
   }

  /**
   * getOptHostName() 
   * @return String
   */
  public String getOptHostName(){
     if( hostName == null ){ return  "";}
     return this.hostName;
   }

  /**
   * setOptHostName() 
   * Throws an Error when the object is read-only.
   * @param value HostName
   */
  public void setOptHostName( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.hostName = value;
   }

  /**
   * getOptCategory() 
   * @return Integer
   */
  public Integer getOptCategory(){
     // Returns 0 when category is unset, boxed to Integer, so the result is never null. Export
     // still leaves Category out because the field itself stays null.
     if( category == null ){ return  0;}
     return this.category;
   }

  /**
   * setOptCategory() 
   * Throws an Error when the object is read-only.
   * @param value Category
   */
  public void setOptCategory( Integer value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.category = value;
   }

  /**
   * getEventSource() 
   * @return String
   */
  public String getEventSource(){
     return this.eventSource;
   }

  /**
   * setEventSource() 
   * Throws an Error when the object is read-only.
   * @param value EventSource
   */
  public void setEventSource( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.eventSource = value;
   }

  /**
   * getOptEventDesc() 
   * @return String
   */
  public String getOptEventDesc(){
     if( eventDesc == null ){ return  "";}
     return this.eventDesc;
   }

  /**
   * setOptEventDesc() 
   * Throws an Error when the object is read-only.
   * @param value EventDesc
   */
  public void setOptEventDesc( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.eventDesc = value;
   }

  /**
   * getOptEventData() 
   * @return String
   */
  public String getOptEventData(){
     if( eventData == null ){ return  "";}
     return this.eventData;
   }

  /**
   * setOptEventData() 
   * Throws an Error when the object is read-only.
   * @param value EventData
   */
  public void setOptEventData( String value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.eventData = value;
   }

  /**
   * getOptSendSnmpTrap() 
   * @return Integer
   */
  public Integer getOptSendSnmpTrap(){
     // Same default as category: an unset sendSnmpTrap reads as 0 but is not written out on
     // export.
     if( sendSnmpTrap == null ){ return  0;}
     return this.sendSnmpTrap;
   }

  /**
   * setOptSendSnmpTrap() 
   * Throws an Error when the object is read-only.
   * @param value SendSnmpTrap
   */
  public void setOptSendSnmpTrap( Integer value ) {
      if( isReadonly() ){
         throw new Error("The schema object is got by readonly, can't be changed!");
       }

      this.sendSnmpTrap = value;
   }
  


  public AgentSystemLog() {
     super();
     // nameSpace is inherited; doSerialize writes it as a NameSpace attribute when it is not
     // blank, so an instance built here serializes with NameSpace="table" while this value stands.
     nameSpace = "table"; //$NON-NLS-1$
  }

  public int getObjectType(){
     // Returns a fixed type code for this class that does not depend on any field value.
     return 196628; 
  }

  /**
   * Validate the schema status
   * @throw ValidationException if fail
   */
  public void validate()  throws ValidationException{
      // Checks run in declaration order and stop at the first null, so the message names only the
      // first missing attribute. For example, with both domainId and siteId null, the exception
      // mentions DomainId only. Optional fields, and the contents of non-null fields, are not
      // checked.
      if( uSN == null)
         throw new ValidationException("AgentSystemLog/USN: attribute is required!"); //$NON-NLS-1$
      if( domainId == null)
         throw new ValidationException("AgentSystemLog/DomainId: attribute is required!"); //$NON-NLS-1$
      if( siteId == null)
         throw new ValidationException("AgentSystemLog/SiteId: attribute is required!"); //$NON-NLS-1$
      if( serverId == null)
         throw new ValidationException("AgentSystemLog/ServerId: attribute is required!"); //$NON-NLS-1$
      if( groupId == null)
         throw new ValidationException("AgentSystemLog/GroupId: attribute is required!"); //$NON-NLS-1$
      if( computerId == null)
         throw new ValidationException("AgentSystemLog/ComputerId: attribute is required!"); //$NON-NLS-1$
      if( timeStamp == null)
         throw new ValidationException("AgentSystemLog/TimeStamp: attribute is required!"); //$NON-NLS-1$
      if( eventId == null)
         throw new ValidationException("AgentSystemLog/EventId: attribute is required!"); //$NON-NLS-1$
      if( eventTime == null)
         throw new ValidationException("AgentSystemLog/EventTime: attribute is required!"); //$NON-NLS-1$
      if( severity == null)
         throw new ValidationException("AgentSystemLog/Severity: attribute is required!"); //$NON-NLS-1$
      if( eventSource == null)
         throw new ValidationException("AgentSystemLog/EventSource: attribute is required!"); //$NON-NLS-1$
   } 

  /**
   * Does nothing with the child object handed in during parsing, so no child is attached to this
   * record through this callback.
   */
  public void placeSonObject(AbstractSchema son_object ) throws SAXException{
   }

  /**
   * Ignores any text content between the element's tags; the record carries all its data in
   * attributes.
   */
  public void putTextContent( String text_content) throws SAXException{
   }

  /**
   * Fills the fields from the attributes of a SAX start element in a fixed order, assigning each
   * as it is read without the read-only check the setters make. A failure partway leaves the
   * fields read before it already updated. Any ValidationException or runtime failure inside
   * leaves as a SAXException that has it as cause.
   */
  public void initByAttributes( Attributes attris ) throws SAXException{
     try {
       String strValue = null;
       // XML attribute names are case-sensitive and matched exactly as written, so a lowercase usn
       // counts as missing.
       strValue = attris.getValue("USN");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/USN: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        // Long.valueOf accepts only an optional sign and decimal digits. For example, "42"
	        // gives 42, while "4.2", " 42" or "9223372036854775808" (one past Long.MAX_VALUE)
	        // throw NumberFormatException and produce the invalid-value message below.
	        uSN = Long.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/USN: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/USN: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
       strValue = attris.getValue("DomainId");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/DomainId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	domainId = strValue;
       }
       strValue = attris.getValue("SiteId");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/SiteId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	siteId = strValue;
       }
       strValue = attris.getValue("ServerId");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/ServerId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	serverId = strValue;
       }
       strValue = attris.getValue("GroupId");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/GroupId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	groupId = strValue;
       }
       strValue = attris.getValue("ComputerId");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/ComputerId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	computerId = strValue;
       }
       strValue = attris.getValue("TimeStamp");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/TimeStamp: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        timeStamp = Long.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/TimeStamp: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/TimeStamp: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
       strValue = attris.getValue("EventId");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/EventId: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        // Integer.valueOf limits EventId to the int range, so "2147483648" is rejected here,
	        // although the same text would be accepted as a USN.
	        eventId = Integer.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/EventId: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/EventId: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
       strValue = attris.getValue("EventTime");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/EventTime: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        eventTime = Long.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/EventTime: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/EventTime: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
       strValue = attris.getValue("Severity");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/Severity: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        severity = Integer.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/Severity: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/Severity: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
       // Optional attributes are assigned only when present. When one is absent, the field keeps
       // whatever it held before, so reusing an object for a second parse can carry values over
       // from the first.
       strValue = attris.getValue("AgentId");
       if( strValue != null ){ 
        	agentId = strValue;
       }
       strValue = attris.getValue("HardwareKey");
       if( strValue != null ){ 
        	hardwareKey = strValue;
       }
       strValue = attris.getValue("HostName");
       if( strValue != null ){ 
        	hostName = strValue;
       }
       strValue = attris.getValue("Category");
       // Category is optional, but when present it must parse as an int; an empty string, for
       // example, throws NumberFormatException and fails the whole parse.
       if( strValue != null ){ 
          try{ 
	        category = Integer.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/Category: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/Category: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
       // EventSource is read after several optional attributes yet is still required. Its absence
       // therefore fails the parse after agentId, hardwareKey, hostName and category have already
       // been assigned.
       strValue = attris.getValue("EventSource");
       if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/EventSource: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	eventSource = strValue;
       }
       strValue = attris.getValue("EventDesc");
       if( strValue != null ){ 
        	eventDesc = strValue;
       }
       strValue = attris.getValue("EventData");
       if( strValue != null ){ 
        	eventData = strValue;
       }
       strValue = attris.getValue("SendSnmpTrap");
       if( strValue != null ){ 
          try{ 
	        sendSnmpTrap = Integer.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/SendSnmpTrap: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/SendSnmpTrap: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
    }catch( RuntimeException re ){
       throw new SAXException( re );
    }catch( Exception e ){
       throw new SAXException( e );
    }
  }

  public void setReadonly(){
     super.setReadonly();
  }

  /**
   * Performs no checks after parsing; initByAttributes already enforces the required attributes as
   * it reads them.
   */
  public void checkIntegrity()  throws SAXException{ 
  }

  /**
   * Rebuilds the fields from a DOM element with the same required and optional rules as
   * initByAttributes, but throws ValidationException directly instead of wrapping it. Like that
   * method, it skips the read-only check and leaves earlier fields updated when a later attribute
   * fails.
   */
  public void importFromElement( Element element )throws ValidationException {
      String strValue = null;

      // The element name must match exactly and is checked before any field is touched, so
      // importing a wrongly named element leaves the object unchanged.
      if( !("AgentSystemLog".equals(element.getNodeName())) ){
         throw new ValidationException("AgentSystemLog: can't import element("+element.getNodeName()+")!");
      }

      // A null from XMLHelper.getAttribute is treated as a missing attribute. Any non-null text
      // goes on to parsing, where an empty string fails for numeric fields and is stored as is for
      // string fields.
      strValue = XMLHelper.getAttribute( element, "USN");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/USN: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        uSN = Long.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/USN: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/USN: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
      strValue = XMLHelper.getAttribute( element, "DomainId");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/DomainId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	domainId = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "SiteId");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/SiteId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	siteId = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "ServerId");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/ServerId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	serverId = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "GroupId");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/GroupId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	groupId = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "ComputerId");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/ComputerId: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	computerId = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "TimeStamp");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/TimeStamp: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        timeStamp = Long.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/TimeStamp: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/TimeStamp: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
      strValue = XMLHelper.getAttribute( element, "EventId");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/EventId: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        eventId = Integer.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/EventId: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/EventId: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
      strValue = XMLHelper.getAttribute( element, "EventTime");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/EventTime: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        eventTime = Long.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/EventTime: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/EventTime: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
      strValue = XMLHelper.getAttribute( element, "Severity");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/Severity: attribute is required!"); //$NON-NLS-1$
       }
       else{
          try{ 
	        severity = Integer.valueOf( strValue );
           }
          catch( RuntimeException e ){
             throw new ValidationException("AgentSystemLog/Severity: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
          catch( Exception e){
             throw new ValidationException("AgentSystemLog/Severity: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
      // An absent optional attribute leaves the field's earlier value in place rather than
      // clearing it.
      strValue = XMLHelper.getAttribute( element, "AgentId");
      if( strValue  != null ){ 
        	agentId = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "HardwareKey");
      if( strValue  != null ){ 
        	hardwareKey = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "HostName");
      if( strValue  != null ){ 
        	hostName = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "Category");
      if( strValue  != null ){ 
          try{ 
	        // A single catch covers parse failures here and gives the same message as the
	        // two-catch form used for the required numeric attributes.
	        category = Integer.valueOf( strValue );
           }
          catch( Exception e ){
             throw new ValidationException("AgentSystemLog/Category: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
      strValue = XMLHelper.getAttribute( element, "EventSource");
      if( strValue == null ){ 
          throw new ValidationException("AgentSystemLog/EventSource: attribute is required!"); //$NON-NLS-1$
       }
       else{
        	eventSource = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "EventDesc");
      if( strValue  != null ){ 
        	eventDesc = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "EventData");
      if( strValue  != null ){ 
        	eventData = strValue;
       }
      strValue = XMLHelper.getAttribute( element, "SendSnmpTrap");
      if( strValue  != null ){ 
          try{ 
	        sendSnmpTrap = Integer.valueOf( strValue );
           }
          catch( Exception e ){
             throw new ValidationException("AgentSystemLog/SendSnmpTrap: invalid attribute value:"+strValue+"! "+e.getMessage()); //$NON-NLS-1$
           }
       }
  }

  public Element exportToElement(Document doc) throws ValidationException{
	// Validation comes first, so a record missing a required attribute throws before any element
	// is created in doc.
	this.validate();
	 // The element gets no NameSpace attribute, unlike the text written by doSerialize.
	 Element element = doc.createElement("AgentSystemLog");

	 // Once validate passes, the required fields are non-null. The null checks take effect for the
	 // optional fields, which are left out when unset rather than written as the empty string or 0
	 // that their getters return.
	 if( uSN  != null){
       // Numbers are written in decimal through toString, so they round-trip through
       // importFromElement unchanged; Long 42 becomes "42" and parses back to 42.
       element.setAttribute("USN", uSN.toString());
	 }
	 if( domainId  != null){
       element.setAttribute("DomainId", domainId);
	 }
	 if( siteId  != null){
       element.setAttribute("SiteId", siteId);
	 }
	 if( serverId  != null){
       element.setAttribute("ServerId", serverId);
	 }
	 if( groupId  != null){
       element.setAttribute("GroupId", groupId);
	 }
	 if( computerId  != null){
       element.setAttribute("ComputerId", computerId);
	 }
	 if( timeStamp  != null){
       element.setAttribute("TimeStamp", timeStamp.toString());
	 }
	 if( eventId  != null){
       element.setAttribute("EventId", eventId.toString());
	 }
	 if( eventTime  != null){
       element.setAttribute("EventTime", eventTime.toString());
	 }
	 if( severity  != null){
       element.setAttribute("Severity", severity.toString());
	 }
	 if( agentId  != null){
       element.setAttribute("AgentId", agentId);
	 }
	 if( hardwareKey  != null){
       element.setAttribute("HardwareKey", hardwareKey);
	 }
	 if( hostName  != null){
       element.setAttribute("HostName", hostName);
	 }
	 if( category  != null){
       element.setAttribute("Category", category.toString());
	 }
	 if( eventSource  != null){
       element.setAttribute("EventSource", eventSource);
	 }
	 if( eventDesc  != null){
       element.setAttribute("EventDesc", eventDesc);
	 }
	 if( eventData  != null){
       element.setAttribute("EventData", eventData);
	 }
	 if( sendSnmpTrap  != null){
       element.setAttribute("SendSnmpTrap", sendSnmpTrap.toString());
	 }

     // Children come from the inherited list in order, and each must implement Transportable or
     // the cast throws ClassCastException. An exception from a child's export propagates out of
     // this call, and no element is returned.
     Vector v = this.getChildren();
     for( int i=0; i< v.size(); i++ ){
        Transportable t = (Transportable)v.get(i);
        element.appendChild( t.exportToElement( doc ) );
     }
    return element;
 }

  /**
   * Writes the record as XML text straight to the stream, building the start tag in a StringBuffer
   * and encoding it as UTF-8. String values pass through the inherited checkXMLContent before
   * being placed between double quotes, while numbers are written with toString. No XML
   * declaration is written, and the stream is neither flushed nor closed here.
   */
  public void doSerialize( OutputStream os_for_xml_generating )
              throws ValidationException{
        try{
           this.validate();
           StringBuffer  strAttrs = new StringBuffer("<AgentSystemLog ");
           // Records whether the start tag was ended with '>', which decides between a
           // self-closing tag and a separate end tag.
           boolean closed = false;
           if( uSN  != null){
              // Each attribute is followed by one space, and the trim before writing removes the
              // last one. The tag therefore ends as ...NameSpace="table" immediately before '>' or
              // '/>'.
              strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
           }
           if( domainId  != null){
              strAttrs.append("DomainId=\"").append(this.checkXMLContent(domainId)).append("\" ");
           }
           if( siteId  != null){
              strAttrs.append("SiteId=\"").append(this.checkXMLContent(siteId)).append("\" ");
           }
           if( serverId  != null){
              strAttrs.append("ServerId=\"").append(this.checkXMLContent(serverId)).append("\" ");
           }
           if( groupId  != null){
              strAttrs.append("GroupId=\"").append(this.checkXMLContent(groupId)).append("\" ");
           }
           if( computerId  != null){
              strAttrs.append("ComputerId=\"").append(this.checkXMLContent(computerId)).append("\" ");
           }
           if( timeStamp  != null){
              strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");
           }
           if( eventId  != null){
              strAttrs.append("EventId=\"").append(eventId.toString()).append("\" ");
           }
           if( eventTime  != null){
              strAttrs.append("EventTime=\"").append(eventTime.toString()).append("\" ");
           }
           if( severity  != null){
              strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
           }
           if( agentId  != null){
              strAttrs.append("AgentId=\"").append(this.checkXMLContent(agentId)).append("\" ");
           }
           if( hardwareKey  != null){
              strAttrs.append("HardwareKey=\"").append(this.checkXMLContent(hardwareKey)).append("\" ");
           }
           if( hostName  != null){
              strAttrs.append("HostName=\"").append(this.checkXMLContent(hostName)).append("\" ");
           }
           if( category  != null){
              strAttrs.append("Category=\"").append(category.toString()).append("\" ");
           }
           if( eventSource  != null){
              strAttrs.append("EventSource=\"").append(this.checkXMLContent(eventSource)).append("\" ");
           }
           if( eventDesc  != null){
              strAttrs.append("EventDesc=\"").append(this.checkXMLContent(eventDesc)).append("\" ");
           }
           if( eventData  != null){
              strAttrs.append("EventData=\"").append(this.checkXMLContent(eventData)).append("\" ");
           }
           if( sendSnmpTrap  != null){
              strAttrs.append("SendSnmpTrap=\"").append(sendSnmpTrap.toString()).append("\" ");
           }
	   // NameSpace is added last and only when nameSpace has non-whitespace content, so a null or
	   // blank value leaves the attribute out.
	   if( this.nameSpace != null && this.nameSpace.trim().length()>0 ){
              strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
           }

           // The start tag is written before the children are looked at, so if a child fails
           // later, the bytes already written stay in the stream.
           os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
           Vector v = this.getChildren();
           int cNum = v.size();
           // With zero children the output is a self-closing <AgentSystemLog .../>. With, say, two
           // children it is the start tag, '>', each child's serialization in list order, then
           // </AgentSystemLog>.
           if( cNum > 0 ){
              // The single-byte write of '>' matches its UTF-8 encoding because the character is
              // ASCII.
              os_for_xml_generating.write( '>' );
              closed = true;
              for( int i=0; i< v.size(); i++ ){
                 Transportable t = (Transportable)v.get(i);
                 t.doSerialize( os_for_xml_generating);
               }
           }
           if( !closed ){
              os_for_xml_generating.write( "/>".getBytes("UTF-8") );
           }
           else{
              os_for_xml_generating.write( "</AgentSystemLog>".getBytes("UTF-8") );
           }
       }catch( IOException ioe ){
           // Converts a write failure into a ValidationException built from the IOException's
           // message, so callers handle a single exception type for both validation and output
           // errors.
           throw new ValidationException( ioe.getMessage() );
       }
  }

}
