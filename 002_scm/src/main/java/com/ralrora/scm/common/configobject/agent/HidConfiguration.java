/*
 * Holds one agent configuration record made of optional action codes, on/off flags and numeric
 * limits, plus child objects registered under two keys, and moves it between XML and memory.
 * Values come in from SAX attributes through initByAttributes and placeSonObject, or from a DOM
 * element through importFromElement. They go out through exportToElement or the streaming
 * doSerialize. The six action fields are stored as small integer codes and translated to and from
 * symbolic names by paired Value getters and setters, which both input paths and both output paths
 * use. Every setter checks the readonly flag inherited from AbstractSchema, and setReadonly passes
 * it on to both children, so an object must be filled before it is frozen.
 */
package com.ralrora.scm.common.configobject.agent;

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

/**
 * Fields stay null until something sets them. Null means absent, so both exports skip the
 * attribute, and the getDef methods only report a default without ever copying it into a field.
 */
public class HidConfiguration extends AbstractSchema {

private static final long serialVersionUID = 1L;
/**
 * Codes for the four viral and security-risk action fields. The SONAR and BPE sets below reuse the
 * numbers 0 to 3, so a stored code only has meaning together with its field: 0 is HID_QUARANTINE
 * in viralFirstAction but HID_BPE_Block in bpeAction.
 */
public static final Integer HID_QUARANTINE = Integer.valueOf(0);
public static final Integer HID_CLEAN = Integer.valueOf(1);
public static final Integer HID_LOG_ONLY = Integer.valueOf(2);
public static final Integer HID_BLOCK = Integer.valueOf(3);
/**
 * Name set used only by bashAction.
 */
public static final Integer HID_SONAR_Quarantine = Integer.valueOf(0);
public static final Integer HID_SONAR_Remove = Integer.valueOf(1);
public static final Integer HID_SONAR_Disabled = Integer.valueOf(2);
public static final Integer HID_SONAR_LogOnly = Integer.valueOf(3);
/**
 * Name set used only by bpeAction.
 */
public static final Integer HID_BPE_Block = Integer.valueOf(0);
public static final Integer HID_BPE_Ignore = Integer.valueOf(1);
public static final Integer HID_BPE_Prompt = Integer.valueOf(2);
public static final Integer HID_BPE_Log = Integer.valueOf(3);
 /**
  * Action codes; each is checked against its name set only when converted to or from text.
  */
 private Integer viralFirstAction;
 private Integer viralSecondAction;
 private Integer securityRiskFirstAction;
 private Integer securityRiskSecondAction;
 private Integer bashAction;
 private Integer bpeAction;
 private Boolean enable;
 private Integer suspiciousRiskIdLimit;
 private Integer hidLevel;
 private Integer hidSusLogSuppressTimeoutHrs;
 private Boolean trustIntranet;

 /**
  * doSerialize writes the namespace set here as a NameSpace attribute; exportToElement does not
  * emit it.
  */
 public HidConfiguration(){
  super();
  nameSpace="agent";
  // child groups: RepDiscoveredRule and RepPrevalenceRule
  children.put(Integer.valueOf(327772),new ChildGroup(0,1));
  // getOptRepDiscoveredRule and getOptRepPrevalenceRule look up these same two integer keys, so a
  // key changed here must be changed there too, or those getters find no group.
  children.put(Integer.valueOf(327773),new ChildGroup(0,1));
 }

 /**
  * Matches the element name that importFromElement requires and that both export paths write.
  */
 public String getObjectTypeName(){
  return "HidConfiguration";
 }

 /**
  * Reports a default only; an unset viralFirstAction stays null and is left out of the XML.
  */
 public Integer getDefViralFirstAction(){
  return HID_CLEAN;
 }
 
 public Integer getOptViralFirstAction(){
  return viralFirstAction;
 }
 
 /**
  * Maps the stored code to its name through a switch on the int value. Codes set through
  * setOptViralFirstAction are not range-checked, so storing 7 succeeds, but this call then throws
  * ValidationException, and so do exportToElement and doSerialize, which call it.
  */
 public String getOptViralFirstActionValue() throws ValidationException {
  if (viralFirstAction == null) {
   return null;
  } else {
   String s = null;
   switch (viralFirstAction.intValue()) {
  case 0:
   s = "HID_QUARANTINE";
   break;
  case 1:
   s = "HID_CLEAN";
   break;
  case 2:
   s = "HID_LOG_ONLY";
   break;
  case 3:
   s = "HID_BLOCK";
   break;
   default:
    throw new ValidationException("HidConfiguration/ViralFirstAction: invalid attribute value:"+viralFirstAction.intValue()+"!");
  }
   return s;
  }
 }
 
 /**
  * Accepts any Integer, including codes outside 0 to 3. On a readonly object it throws Error, not
  * an exception, so catch blocks for Exception do not intercept it.
  */
 public void setOptViralFirstAction(Integer value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  viralFirstAction = value;
 }
 
 /**
  * Matching is exact and case-sensitive: "HID_CLEAN" stores code 1, but "hid_clean" or "
  * HID_CLEAN" throws ValidationException and leaves the field unchanged. Null clears the field.
  */
 public void setOptViralFirstActionValue(String value) throws ValidationException{
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  if (value == null) {
   viralFirstAction = null;
   return;
  }else if("HID_QUARANTINE".equals(value)){
   viralFirstAction = HID_QUARANTINE;
  }else if("HID_CLEAN".equals(value)){
   viralFirstAction = HID_CLEAN;
  }else if("HID_LOG_ONLY".equals(value)){
   viralFirstAction = HID_LOG_ONLY;
  }else if("HID_BLOCK".equals(value)){
   viralFirstAction = HID_BLOCK;
  }else{
   throw new ValidationException("HidConfiguration/ViralFirstAction: invalid attribute value:" + value + "!");
  }
 }
 
 /**
  * Unlike the first action, the default here is HID_QUARANTINE, code 0.
  */
 public Integer getDefViralSecondAction(){
  return HID_QUARANTINE;
 }

 public Integer getOptViralSecondAction(){
  return viralSecondAction;
 }
 
 /**
  * Same code-to-name mapping and the same out-of-range failure as the first-action value getter.
  */
 public String getOptViralSecondActionValue() throws ValidationException {
  if (viralSecondAction == null) {
   return null;
  } else {
   String s = null;
   switch (viralSecondAction.intValue()) {
  case 0:
   s = "HID_QUARANTINE";
   break;
  case 1:
   s = "HID_CLEAN";
   break;
  case 2:
   s = "HID_LOG_ONLY";
   break;
  case 3:
   s = "HID_BLOCK";
   break;
   default:
    throw new ValidationException("HidConfiguration/ViralSecondAction: invalid attribute value:"+viralSecondAction.intValue()+"!");
  }
   return s;
  }
 }
 
 public void setOptViralSecondAction(Integer value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  viralSecondAction = value;
 }
 
 /**
  * Accepts the same four names as the first-action setter; null clears the field.
  */
 public void setOptViralSecondActionValue(String value) throws ValidationException{
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  if (value == null) {
   viralSecondAction = null;
   return;
  } else if("HID_QUARANTINE".equals(value)){
   viralSecondAction = HID_QUARANTINE;
  }else if("HID_CLEAN".equals(value)){
   viralSecondAction = HID_CLEAN;
  }else if("HID_LOG_ONLY".equals(value)){
   viralSecondAction = HID_LOG_ONLY;
  }else if("HID_BLOCK".equals(value)){
   viralSecondAction = HID_BLOCK;
  }else{
   throw new ValidationException("HidConfiguration/ViralSecondAction: invalid attribute value:" + value + "!"); 
  }
 }
 
 /**
  * Default is HID_QUARANTINE, code 0.
  */
 public Integer getDefSecurityRiskFirstAction(){
  return HID_QUARANTINE;
 }
 
 public Integer getOptSecurityRiskFirstAction(){
  return securityRiskFirstAction;
 }
 
 /**
  * Fails with ValidationException for any stored code outside 0 to 3, which also aborts both
  * exports.
  */
 public String getOptSecurityRiskFirstActionValue() throws ValidationException {
  if (securityRiskFirstAction == null) {
   return null;
  } else {
   String s = null;
   switch (securityRiskFirstAction.intValue()) {
  case 0:
   s = "HID_QUARANTINE";
   break;
  case 1:
   s = "HID_CLEAN";
   break;
  case 2:
   s = "HID_LOG_ONLY";
   break;
  case 3:
   s = "HID_BLOCK";
   break;
   default:
    throw new ValidationException("HidConfiguration/SecurityRiskFirstAction: invalid attribute value:"+securityRiskFirstAction.intValue()+"!");
  }
   return s;
  }
 }
 
 public void setOptSecurityRiskFirstAction(Integer value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  securityRiskFirstAction = value;
 }
 
 /**
  * Unknown names throw before any assignment, so the previous code is kept.
  */
 public void setOptSecurityRiskFirstActionValue(String value) throws ValidationException{
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  if (value == null) {
   securityRiskFirstAction = null;
   return;
  } else if("HID_QUARANTINE".equals(value)){
   securityRiskFirstAction = HID_QUARANTINE;
  }else if("HID_CLEAN".equals(value)){
   securityRiskFirstAction = HID_CLEAN;
  }else if("HID_LOG_ONLY".equals(value)){
   securityRiskFirstAction = HID_LOG_ONLY;
  }else if("HID_BLOCK".equals(value)){
   securityRiskFirstAction = HID_BLOCK;
  }else{
   throw new ValidationException("HidConfiguration/SecurityRiskFirstAction: invalid attribute value:" + value + "!");
  }
 }
 
 /**
  * Default is HID_LOG_ONLY, code 2.
  */
 public Integer getDefSecurityRiskSecondAction(){
  return HID_LOG_ONLY;
 }
 
 public Integer getOptSecurityRiskSecondAction(){
  return securityRiskSecondAction;
 }
 
 /**
  * Same four-name mapping as the viral actions.
  */
 public String getOptSecurityRiskSecondActionValue() throws ValidationException {
  if (securityRiskSecondAction == null) {
   return null;
  } else {
   String s = null;
   switch (securityRiskSecondAction.intValue()) {
  case 0:
   s = "HID_QUARANTINE";
   break;
  case 1:
   s = "HID_CLEAN";
   break;
  case 2:
   s = "HID_LOG_ONLY";
   break;
  case 3:
   s = "HID_BLOCK";
   break;
   default:
    throw new ValidationException("HidConfiguration/SecurityRiskSecondAction: invalid attribute value:"+securityRiskSecondAction.intValue()+"!");
  }
   return s;
  }
 }
 
 public void setOptSecurityRiskSecondAction(Integer value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  securityRiskSecondAction = value;
 }
 
 /**
  * Exact, case-sensitive match against the four viral-set names.
  */
 public void setOptSecurityRiskSecondActionValue(String value) throws ValidationException{
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  if (value == null) {
   securityRiskSecondAction = null;
   return;
  } else if("HID_QUARANTINE".equals(value)){
   securityRiskSecondAction = HID_QUARANTINE;
  }else if("HID_CLEAN".equals(value)){
   securityRiskSecondAction = HID_CLEAN;
  }else if("HID_LOG_ONLY".equals(value)){
   securityRiskSecondAction = HID_LOG_ONLY;
  }else if("HID_BLOCK".equals(value)){
   securityRiskSecondAction = HID_BLOCK;
  }else{
   throw new ValidationException("HidConfiguration/SecurityRiskSecondAction: invalid attribute value:" + value + "!");
  }
 }
 
 /**
  * Uses the SONAR name set, so code 0 here reads back as HID_SONAR_Quarantine, not HID_QUARANTINE.
  */
 public Integer getDefBashAction(){
  return HID_SONAR_Quarantine;
 }
 
 public Integer getOptBashAction(){
  return bashAction;
 }
 
 /**
  * Throws ValidationException for codes outside 0 to 3, for example a 4 stored through
  * setOptBashAction.
  */
 public String getOptBashActionValue() throws ValidationException {
  if (bashAction == null) {
   return null;
  } else {
   String s = null;
   switch (bashAction.intValue()) {
  case 0:
   s = "HID_SONAR_Quarantine";
   break;
  case 1:
   s = "HID_SONAR_Remove";
   break;
  case 2:
   s = "HID_SONAR_Disabled";
   break;
  case 3:
   s = "HID_SONAR_LogOnly";
   break;
   default:
    throw new ValidationException("HidConfiguration/BashAction: invalid attribute value:"+bashAction.intValue()+"!");
  }
   return s;
  }
 }
 
 public void setOptBashAction(Integer value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  bashAction = value;
 }
 
 /**
  * Accepts only the four SONAR names; a viral-set name such as HID_QUARANTINE throws
  * ValidationException.
  */
 public void setOptBashActionValue(String value) throws ValidationException{
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  if (value == null) {
   bashAction = null;
   return;
  } else if("HID_SONAR_Quarantine".equals(value)){
   bashAction = HID_SONAR_Quarantine;
  }else if("HID_SONAR_Remove".equals(value)){
   bashAction = HID_SONAR_Remove;
  }else if("HID_SONAR_Disabled".equals(value)){
   bashAction = HID_SONAR_Disabled;
  }else if("HID_SONAR_LogOnly".equals(value)){
   bashAction = HID_SONAR_LogOnly;
  }else{
   throw new ValidationException("HidConfiguration/BashAction: invalid attribute value:" + value + "!");
  }
 }

 /**
  * Default is HID_BPE_Block, code 0.
  */
 public Integer getDefBpeAction(){
  return HID_BPE_Block;
 }

 public Integer getOptBpeAction(){
  return bpeAction;
 }
 
 /**
  * Translates through the BPE name set; for example, code 2 reads back as HID_BPE_Prompt.
  */
 public String getOptBpeActionValue() throws ValidationException {
  if (bpeAction == null) {
   return null;
  } else {
   String s = null;
   switch (bpeAction.intValue()) {
  case 0:
   s = "HID_BPE_Block";
   break;
  case 1:
   s = "HID_BPE_Ignore";
   break;
  case 2:
   s = "HID_BPE_Prompt";
   break;
  case 3:
   s = "HID_BPE_Log";
   break;
   default:
    throw new ValidationException("HidConfiguration/BpeAction: invalid attribute value:"+bpeAction.intValue()+"!");
  }
   return s;
  }
 }
 
 public void setOptBpeAction(Integer value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  bpeAction = value;
 }
 
 /**
  * Accepts only the four BPE names; anything else throws ValidationException and keeps the old
  * code.
  */
 public void setOptBpeActionValue(String value) throws ValidationException{
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  if (value == null) {
   bpeAction = null;
   return;
  } else if("HID_BPE_Block".equals(value)){
   bpeAction = HID_BPE_Block;
  }else if("HID_BPE_Ignore".equals(value)){
   bpeAction = HID_BPE_Ignore;
  }else if("HID_BPE_Prompt".equals(value)){
   bpeAction = HID_BPE_Prompt;
  }else if("HID_BPE_Log".equals(value)){
   bpeAction = HID_BPE_Log;
  }else{
   throw new ValidationException("HidConfiguration/BpeAction: invalid attribute value:" + value + "!");
  }
 }
 
 /**
  * Boolean fields are written as "1" or "0" and read back as TRUE only for the exact text "1".
  */
 public Boolean getDefEnable(){
  return Boolean.FALSE;
 }
 
 public Boolean getOptEnable(){
  return enable;
 }
 
 public void setOptEnable(Boolean value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  enable = value;
 }
 
 /**
  * Integer fields have no range check in their setters or parsers; any text that parses as an int
  * is stored.
  */
 public Integer getDefSuspiciousRiskIdLimit(){
  return Integer.valueOf(400);
 }
 
 public Integer getOptSuspiciousRiskIdLimit(){
  return suspiciousRiskIdLimit;
 }
 
 public void setOptSuspiciousRiskIdLimit(Integer value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  suspiciousRiskIdLimit = value;
 }
 
 public Integer getDefHidLevel(){
  return Integer.valueOf(200);
 }
 
 public Integer getOptHidLevel(){
  return hidLevel;
 }
 
 public void setOptHidLevel(Integer value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  hidLevel = value;
 }
 
 /**
  * Default of 24.
  */
 public Integer getDefHidSusLogSuppressTimeoutHrs(){
  return Integer.valueOf(24);
 }
 
 public Integer getOptHidSusLogSuppressTimeoutHrs(){
  return hidSusLogSuppressTimeoutHrs;
 }
 
 public void setOptHidSusLogSuppressTimeoutHrs(Integer value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  hidSusLogSuppressTimeoutHrs = value;
 }
 
 public Boolean getDefTrustIntranet(){
  return Boolean.TRUE;
 }
 
 public Boolean getOptTrustIntranet(){
  return trustIntranet;
 }
 
 public void setOptTrustIntranet(Boolean value){
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  trustIntranet = value;
 }

 /**
  * Returns the first member of the group under key 327772, or null when the group is empty.
  */
 public RepDiscoveredRule getOptRepDiscoveredRule() {
  ChildGroup childGroup = children
    .get(Integer.valueOf(327772));
  if (childGroup.size() > 0) {
   return (RepDiscoveredRule) (childGroup.get(0));
  } else {
   return null;
  }
 }

 /**
  * Null removes the current rule if one is present and otherwise does nothing; a non-null value is
  * passed to the inherited setChild.
  */
 public void setOptRepDiscoveredRule(RepDiscoveredRule value) {
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  if (value == null) {
   RepDiscoveredRule obj = getOptRepDiscoveredRule();
   if (obj != null) {
    this.removeChild(obj);
   }
  } else {
   this.setChild(value);
  }
 }

 /**
  * Returns the first member of the group under key 327773, or null when it is empty.
  */
 public RepPrevalenceRule getOptRepPrevalenceRule() {
  ChildGroup childGroup = children
    .get(Integer.valueOf(327773));
  if (childGroup.size() > 0) {
   return (RepPrevalenceRule) (childGroup.get(0));
  } else {
   return null;
  }
 }

 /**
  * Same null-removes, non-null-attaches rule as setOptRepDiscoveredRule.
  */
 public void setOptRepPrevalenceRule(RepPrevalenceRule value) {
  if (isReadonly()) {
   throw new Error(
     "The schema object is got by readonly, can't be changed!");
  }
  if (value == null) {
   RepPrevalenceRule obj = getOptRepPrevalenceRule();
   if (obj != null) {
    this.removeChild(obj);
   }
  } else {
   this.setChild(value);
  }
 }

 /**
  * Returns the same fixed type code for every instance.
  */
 public int getObjectType(){
  return 327776;
}

 /**
  * Both exports call this first; with an empty body, the only checks made on output are the ones
  * in the Value getters.
  */
 public void validate() throws ValidationException{
 }

 /**
  * Attaches a parsed child according to its runtime type; a child of any other type is ignored
  * without error. Exceptions from the setter are wrapped in SAXException, but the Error thrown on
  * a readonly object is not an Exception and passes through unwrapped.
  */
 public void placeSonObject(AbstractSchema sonObject) throws SAXException{
  if(sonObject instanceof RepDiscoveredRule){
   try{
    setOptRepDiscoveredRule((RepDiscoveredRule)sonObject);
   }catch (RuntimeException e) {
   throw new SAXException(e);
   } catch (Exception e){
   throw new SAXException(e);
   }
  } else if(sonObject instanceof RepPrevalenceRule){
   try{
    setOptRepPrevalenceRule((RepPrevalenceRule)sonObject);
   }catch (RuntimeException e) {
   throw new SAXException(e);
   } catch (Exception e){throw new SAXException(e);}
  }
 }

 /**
  * Text content of the element is discarded; only attributes and child objects carry data.
  */
 public void putTextContent(String tContent) throws SAXException{
 }

 /**
  * Every attribute is optional: a missing one leaves its field unchanged, so on an already filled
  * object only the attributes present are overwritten. Processing stops at the first bad value,
  * and attributes applied before it stay applied.
  */
 public void initByAttributes(Attributes attris) throws  SAXException{
  try{
   String value = null;

   value = attris.getValue("ViralFirstAction");
   if (value != null) {
    setOptViralFirstActionValue(value);
   }

   value = attris.getValue("ViralSecondAction");
   if (value != null) {
    setOptViralSecondActionValue(value);
   }

   value = attris.getValue("SecurityRiskFirstAction");
   if (value != null) {
    setOptSecurityRiskFirstActionValue(value);
   }

   value = attris.getValue("SecurityRiskSecondAction");
   if (value != null) {
    setOptSecurityRiskSecondActionValue(value);
   }

   value = attris.getValue("BashAction");
   if (value != null) {
    setOptBashActionValue(value);
   }

   value = attris.getValue("BpeAction");
   if (value != null) {
    setOptBpeActionValue(value);
   }

   // Only the exact text "1" gives TRUE; "0", "true" and "" all give FALSE.
   value = attris.getValue("Enable");
   if (value != null) {
    this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
   }

   value = attris.getValue("SuspiciousRiskIdLimit");
   if (value != null) {
    // Integer.valueOf accepts an optional sign but no spaces: "400" parses, while " 400" throws
    // NumberFormatException, which is rethrown as ValidationException naming the attribute.
    try{
    this.suspiciousRiskIdLimit = Integer.valueOf(value);
    }catch (RuntimeException e) {
     throw new ValidationException("HidConfiguration/SuspiciousRiskIdLimit: invalid attribute value:"+value+"! "+ e.getMessage());
    } catch (Exception e){
    throw new ValidationException("HidConfiguration/SuspiciousRiskIdLimit: invalid attribute value:"+value+"! "+ e.getMessage());
    }
   }

   value = attris.getValue("HidLevel");
   if (value != null) {
    try{
    this.hidLevel = Integer.valueOf(value);
    }catch (RuntimeException e) {
     throw new ValidationException("HidConfiguration/HidLevel: invalid attribute value:"+value+"! "+ e.getMessage());
    } catch (Exception e){
    throw new ValidationException("HidConfiguration/HidLevel: invalid attribute value:"+value+"! "+ e.getMessage());
    }
   }

   value = attris.getValue("HidSusLogSuppressTimeoutHrs");
   if (value != null) {
    try{
    this.hidSusLogSuppressTimeoutHrs = Integer.valueOf(value);
    }catch (RuntimeException e) {
     throw new ValidationException("HidConfiguration/HidSusLogSuppressTimeoutHrs: invalid attribute value:"+value+"! "+ e.getMessage());
    } catch (Exception e){
    throw new ValidationException("HidConfiguration/HidSusLogSuppressTimeoutHrs: invalid attribute value:"+value+"! "+ e.getMessage());
    }
   }

   value = attris.getValue("TrustIntranet");
   if (value != null) {
    this.trustIntranet = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
   }

   }catch (RuntimeException e) {
    // Every failure, including ValidationException from the Value setters and the numeric parses,
    // leaves as SAXException, so SAX callers see a single exception type.
    throw new SAXException(e);
   }catch (Exception e){throw new SAXException(e);}
 }

 /**
  * The parent is frozen before its children. A child attached later cannot be set through this
  * object, because its setters now throw Error.
  */
 public void setReadonly(){
  super.setReadonly();
  if(getOptRepDiscoveredRule() != null){
   getOptRepDiscoveredRule().setReadonly();
   }
  if(getOptRepPrevalenceRule() != null){
   getOptRepPrevalenceRule().setReadonly();
   }
 }

 public void checkIntegrity() throws SAXException{
 }

 /**
  * An element whose node name is not exactly HidConfiguration is rejected before anything is read,
  * so no field changes.
  */
 public void importFromElement(Element element) throws ValidationException {
    if(!"HidConfiguration".equals(element.getNodeName())){
     throw new ValidationException("HidConfiguration: can't import element("+element.getNodeName()+")!");
    }
    
    String  value = null;

    // Attributes go through the same Value setters as initByAttributes, so the name sets and the
    // case-sensitive matching are the same.
    value = XMLHelper.getAttribute(element, "ViralFirstAction");
    if (value != null) {
     setOptViralFirstActionValue(value);
    }
    
    value = XMLHelper.getAttribute(element, "ViralSecondAction");
    if (value != null) {
     setOptViralSecondActionValue(value);
    }

    value = XMLHelper.getAttribute(element, "SecurityRiskFirstAction");
    if (value != null) {
     setOptSecurityRiskFirstActionValue(value);
    }

    value = XMLHelper.getAttribute(element, "SecurityRiskSecondAction");
    if (value != null) {
     setOptSecurityRiskSecondActionValue(value);
    }

    value = XMLHelper.getAttribute(element, "BashAction");
    if (value != null) {
     setOptBashActionValue(value);
    }

    value = XMLHelper.getAttribute(element, "BpeAction");
    if (value != null) {
     setOptBpeActionValue(value);
    }

    value = XMLHelper.getAttribute(element, "Enable");
    if (value != null) {
     this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
    }

    value = XMLHelper.getAttribute(element, "SuspiciousRiskIdLimit");
    if (value != null) {
      // Unlike initByAttributes, a bad number surfaces here as ValidationException, not
      // SAXException.
      try{
      this.suspiciousRiskIdLimit = Integer.valueOf(value);
      }catch (Exception e) {
       throw new ValidationException("HidConfiguration/SuspiciousRiskIdLimit: invalid attribute value:"+value+"! "+ e.getMessage());
      }
    }

    value = XMLHelper.getAttribute(element, "HidLevel");
    if (value != null) {
      try{
      this.hidLevel = Integer.valueOf(value);
      }catch (Exception e) {
       throw new ValidationException("HidConfiguration/HidLevel: invalid attribute value:"+value+"! "+ e.getMessage());
      }
    }

    value = XMLHelper.getAttribute(element, "HidSusLogSuppressTimeoutHrs");
    if (value != null) {
     try{
     this.hidSusLogSuppressTimeoutHrs = Integer.valueOf(value);
     }catch (Exception e) {
      throw new ValidationException("HidConfiguration/HidSusLogSuppressTimeoutHrs: invalid attribute value:"+value+"! "+ e.getMessage());
     }
    }

    value = XMLHelper.getAttribute(element, "TrustIntranet");
    if (value != null) {
     this.trustIntranet = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
    }

    ArrayList<Element> v = null;
    // Only the first matching child element is used; any further RepDiscoveredRule elements are
    // ignored. The child is fully imported before it is attached, so if its import fails, the
    // current child is left in place.
    v = XMLHelper.getChildElementByName(element, "RepDiscoveredRule");
    if (v.size() > 0) {
     RepDiscoveredRule repDiscoveredRuleObj = new RepDiscoveredRule();
     repDiscoveredRuleObj.importFromElement(v.get(0));
     setOptRepDiscoveredRule(repDiscoveredRuleObj);
    }

    // Same first-match-only rule as for RepDiscoveredRule.
    v = XMLHelper.getChildElementByName(element, "RepPrevalenceRule");
    if (v.size() > 0) {
     RepPrevalenceRule repPrevalenceRuleObj = new RepPrevalenceRule();
     repPrevalenceRuleObj.importFromElement(v.get(0));
     setOptRepPrevalenceRule(repPrevalenceRuleObj);
    }
 }

 /**
  * Writes an attribute only for each non-null field and turns action codes back into names, so an
  * out-of-range code aborts the export with ValidationException. No NameSpace attribute is written
  * here.
  */
 public Element exportToElement(Document doc) throws ValidationException{
  
  validate();
  
  Element element = null;
  element = doc.createElement("HidConfiguration");
  
  if(viralFirstAction != null){
   element.setAttribute("ViralFirstAction", getOptViralFirstActionValue());
  }
  
  if(viralSecondAction != null){
   element.setAttribute("ViralSecondAction", getOptViralSecondActionValue());
  }
  
  if(securityRiskFirstAction != null){
   element.setAttribute("SecurityRiskFirstAction", getOptSecurityRiskFirstActionValue());
  }
  
  if(securityRiskSecondAction != null){
   element.setAttribute("SecurityRiskSecondAction", getOptSecurityRiskSecondActionValue());
  }

  if(bashAction != null){
   element.setAttribute("BashAction", getOptBashActionValue());
  }
  
  if(bpeAction != null){
   element.setAttribute("BpeAction", getOptBpeActionValue());
  }

  if(enable != null){
   element.setAttribute("Enable", enable.booleanValue()?"1":"0");
  }

  if(suspiciousRiskIdLimit != null){
   element.setAttribute("SuspiciousRiskIdLimit", suspiciousRiskIdLimit.toString());
  }

  if(hidLevel != null){
   element.setAttribute("HidLevel", hidLevel.toString());
  }

  if(hidSusLogSuppressTimeoutHrs != null){
   element.setAttribute("HidSusLogSuppressTimeoutHrs", hidSusLogSuppressTimeoutHrs.toString());
  }

  if(trustIntranet != null){
   element.setAttribute("TrustIntranet", trustIntranet.booleanValue()?"1":"0");
  }

  /*************children element**************/
  Vector<?> v = this.getChildren();
  int i;
  Transportable t;
  // Children are appended in the order getChildren returns them, and each one exports itself
  // recursively through the Transportable interface.
  for(i=0;i<v.size();i++){
   t = (Transportable)v.get(i);
   element.appendChild(t.exportToElement(doc));
  }
  /*************children element**************/

  return element;
}

 /**
  * Writes the same element as UTF-8 text straight to the stream, with no DOM. With only the
  * constructor's namespace set and no children, the output is <HidConfiguration
  * NameSpace="agent"/>.
  */
 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
  try {
   validate();
   boolean closed = false;
   StringBuffer strAttrs = new StringBuffer("<HidConfiguration ");
   
   if(viralFirstAction != null){
    strAttrs.append("ViralFirstAction=\"").append(getOptViralFirstActionValue()).append("\" ");
   }
   if(viralSecondAction != null){
    strAttrs.append("ViralSecondAction=\"").append(getOptViralSecondActionValue()).append("\" ");
   }
   if (securityRiskFirstAction != null){
    strAttrs.append("SecurityRiskFirstAction=\"").append(getOptSecurityRiskFirstActionValue()).append("\" ");
   }
   if (securityRiskSecondAction != null){
    strAttrs.append("SecurityRiskSecondAction=\"").append(getOptSecurityRiskSecondActionValue()).append("\" ");
   }
   if (bashAction != null){
    strAttrs.append("BashAction=\"").append(getOptBashActionValue()).append("\" ");
   }
   if (bpeAction != null){
    strAttrs.append("BpeAction=\"").append(getOptBpeActionValue()).append("\" ");
   }
   if (enable != null) {
    // The quotes are part of the appended literal here, unlike the other attributes, but the text
    // produced has the same form.
    strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
   }
   if (suspiciousRiskIdLimit != null) {
    strAttrs.append("SuspiciousRiskIdLimit=\"").append(suspiciousRiskIdLimit.toString()).append("\" ");
   }
   if (hidLevel != null) {
    strAttrs.append("HidLevel=\"").append(hidLevel.toString()).append("\" ");
   }
   if (hidSusLogSuppressTimeoutHrs != null) {
    strAttrs.append("HidSusLogSuppressTimeoutHrs=\"").append(hidSusLogSuppressTimeoutHrs.toString()).append("\" ");
   }
   if (trustIntranet != null) {
    strAttrs.append("TrustIntranet=").append(trustIntranet.booleanValue()?"\"1\" ":"\"0\" ");
   }
   // A blank or whitespace-only namespace is left out.
   if(nameSpace != null && nameSpace.trim().length() > 0){
    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
   }
   // Each attribute is appended with a trailing space, and trim removes the last one so the tag
   // ending follows the final quote directly.
   os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
   
   /*************children element**************/
   Vector<?> v = this.getChildren();
   int cNum = v.size();
   // The opening tag stays open until it is known whether children follow. With children it is
   // closed by '>' and later by an end tag; without them it becomes self-closing. The closed flag
   // records which ending to write.
   if (cNum > 0) {
    // write(int) emits a single byte, and '>' has the same single-byte form in UTF-8.
    os_for_xml_generating.write('>');
    closed = true;

  Transportable t;
  for(int i=0;i<v.size();i++){
   t = (Transportable)v.get(i);
   t.doSerialize(os_for_xml_generating);
  }
   }
   /*************children element**************/

   if (!closed) {
    os_for_xml_generating.write("/>".getBytes("UTF-8"));
   } else {
    os_for_xml_generating.write("</HidConfiguration>".getBytes("UTF-8"));
   }
  } catch (IOException e) {
   // An IOException is reported as ValidationException carrying only its message; bytes already
   // written stay in the stream.
   throw new ValidationException(e.getMessage());
  }
}

}
