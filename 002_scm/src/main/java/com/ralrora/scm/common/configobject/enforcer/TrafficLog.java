/*
 * Holds one traffic-log setting in the enforcer namespace: reads it from SAX attributes or a DOM
 * element, and writes it back as a DOM element or as raw UTF-8 XML text. Enable, MaxLogSize and
 * LogFilter are required. UploadIt and MaxLogDay stay null when absent. Flags travel as "1"/"0",
 * and the log filter travels as one of three names mapped to the codes 0, 1 and 2. Both export
 * paths call validate first, and every setter throws an Error once the object has been made
 * read-only.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class TrafficLog extends AbstractSchema
{
private static final long serialVersionUID = 1L;

/**
 * Null means the attribute was never set; validate only checks this for enable, maxLogSize and
 * logFilter.
 */
private Boolean enable;
private Long maxLogSize;
private Boolean uploadIt;
private Integer maxLogDay;
/**
 * These codes must stay in step with the numeric cases in getLogFilterValue, which maps the stored
 * code back to its name.
 */
public static final Integer ALL_BLOCKED=Integer.valueOf(0);
public static final Integer ALL_PASSED=Integer.valueOf(1);
public static final Integer ALL_TRAFFIC=Integer.valueOf(2);
private Integer logFilter;

public TrafficLog(){
  super();
  nameSpace="enforcer";
}

public String getObjectTypeName(){
  return "TrafficLog";
}

public Boolean getEnable(){
  return enable;
}

public void setEnable(Boolean value){
  if (isReadonly()) {
    // This throws an Error, not a ValidationException, so callers that only catch exceptions will
    // not stop it.
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  enable=value;
}

public Long getMaxLogSize(){
  return maxLogSize;
}

public void setMaxLogSize(Long value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  maxLogSize=value;
}

/**
 * The Def/Opt pair separates the fixed default (false) from the stored value, which stays null
 * when UploadIt was not given.
 */
public Boolean getDefUploadIt(){
  return Boolean.FALSE;
}

public Boolean getOptUploadIt(){
  return uploadIt;
}

public void setOptUploadIt(Boolean value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  uploadIt=value;
}

/**
 * Fixed default of 30. It is never written into maxLogDay, so export omits MaxLogDay unless it was
 * set.
 */
public Integer getDefMaxLogDay(){
  return Integer.valueOf(30);
}

public Integer getOptMaxLogDay(){
  return maxLogDay;
}

public void setOptMaxLogDay(Integer value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  maxLogDay=value;
}

public Integer getLogFilter(){
  return logFilter;
}

/**
 * Maps the stored code back to its name, and null passes through as null. A code set through
 * setLogFilter that is outside 0..2, for example 5, is only rejected here, which means at export
 * time.
 */
public String getLogFilterValue() throws ValidationException{
  if (logFilter==null){
    return null;
  }
  String s=null;
  switch (logFilter.intValue()){
    case 0: s="ALL_BLOCKED";
            break;
    case 1: s="ALL_PASSED";
            break;
    case 2: s="ALL_TRAFFIC";
            break;
    default: throw new ValidationException("TrafficLog/LogFilter: invalid attribute value:"+logFilter.intValue()+"!");
  }
  return s;
}

public void setLogFilter(Integer value){
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  logFilter=value;
}

/**
 * Matching is exact and case-sensitive, so "all_passed" is rejected. A null value matches nothing
 * and ends in the exception with "value:null!".
 */
public void setLogFilterValue(String value) throws ValidationException{
  if (isReadonly()) {
    throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if ("ALL_BLOCKED".equals(value)) {
    logFilter=ALL_BLOCKED;
    return;
  }
  if ("ALL_PASSED".equals(value)) {
    logFilter=ALL_PASSED;
    return;
  }
  if ("ALL_TRAFFIC".equals(value)) {
    logFilter=ALL_TRAFFIC;
    return;
  }
  throw new ValidationException("TrafficLog/LogFilter: invalid attribute value:"+value+"!");
}

public int getObjectType(){
  return 393224;
}

/**
 * Only presence is checked. A negative MaxLogSize or MaxLogDay passes, and an out-of-range
 * logFilter code is caught later by getLogFilterValue.
 */
public void validate() throws ValidationException{
  if (enable==null) {
    throw new ValidationException("TrafficLog/Enable: attribute is required!");
  }
  if (maxLogSize==null) {
    throw new ValidationException("TrafficLog/MaxLogSize: attribute is required!");
  }
  if (logFilter==null) {
    throw new ValidationException("TrafficLog/LogFilter: attribute is required!");
  }
}

public void placeSonObject(AbstractSchema sonObject) throws SAXException{
}

public void putTextContent(String tContent) throws SAXException{
}

/**
 * Fields are assigned as each attribute is read. If a later attribute fails, the earlier fields
 * keep their new values, and the ValidationException is wrapped in a SAXException.
 */
public void initByAttributes(Attributes attris) throws SAXException{
  try{
    String s=attris.getValue("Enable");
    if (s==null) {
      throw new ValidationException("TrafficLog/Enable: attribute is required!");
    }
    // Any text other than "1" becomes false, for example "true" or "yes".
    enable="1".equals(s);
    s=attris.getValue("MaxLogSize");
    if (s==null) {
      throw new ValidationException("TrafficLog/MaxLogSize: attribute is required!");
    }
    try {
      // Long.valueOf rejects text such as "10MB" with a NumberFormatException, which is reported
      // with the offending value.
      maxLogSize=Long.valueOf(s);
    } catch (RuntimeException e) {
      throw new ValidationException("TrafficLog/MaxLogSize: invalid attribute value:"+s+"! "+e.getMessage());
    } catch (Exception e) {
      throw new ValidationException("TrafficLog/MaxLogSize: invalid attribute value:"+s+"! "+e.getMessage());
    }
    s=attris.getValue("UploadIt");
    if (s!=null) {
      uploadIt="1".equals(s);
    }
    s=attris.getValue("MaxLogDay");
    if (s!=null) {
      try {
        maxLogDay=Integer.valueOf(s);
      } catch (RuntimeException e) {
        throw new ValidationException("TrafficLog/MaxLogDay: invalid attribute value:"+s+"! "+e.getMessage());
      } catch (Exception e) {
        throw new ValidationException("TrafficLog/MaxLogDay: invalid attribute value:"+s+"! "+e.getMessage());
      }
    }
    s=attris.getValue("LogFilter");
    if (s==null) {
      throw new ValidationException("TrafficLog/LogFilter: attribute is required!");
    }
    // On a read-only object this throws an Error. Error is caught by neither handler below, so it
    // escapes unwrapped.
    setLogFilterValue(s);
  } catch(RuntimeException e){
              throw new SAXException(e);
  }catch(Exception e){
              throw new SAXException(e);
  }
}

public void setReadonly(){
  super.setReadonly();
}

public void checkIntegrity() throws SAXException{
}

/**
 * Applies the same parsing rules as initByAttributes, but reports failures directly as
 * ValidationException. As there, a failure leaves the fields assigned before it changed.
 */
public void importFromElement(Element element) throws ValidationException{
  if (!"TrafficLog".equals(element.getNodeName())) {
    throw new ValidationException("TrafficLog: can't import element("+element.getNodeName()+")!");
  }
  String s=XMLHelper.getAttribute(element,"Enable");
  if (s==null) {
    throw new ValidationException("TrafficLog/Enable: attribute is required!");
  }
  enable="1".equals(s);
  s=XMLHelper.getAttribute(element,"MaxLogSize");
  if (s==null) {
    throw new ValidationException("TrafficLog/MaxLogSize: attribute is required!");
  }
  try {
    maxLogSize=Long.valueOf(s);
  } catch (RuntimeException e) {
    throw new ValidationException("TrafficLog/MaxLogSize: invalid attribute value:"+s+"! "+e.getMessage());
  } catch (Exception e) {
    throw new ValidationException("TrafficLog/MaxLogSize: invalid attribute value:"+s+"! "+e.getMessage());
  }
  s=XMLHelper.getAttribute(element,"UploadIt");
  if (s!=null) {
    uploadIt="1".equals(s);
  }
  s=XMLHelper.getAttribute(element,"MaxLogDay");
  if (s!=null) {
    try {
      maxLogDay=Integer.valueOf(s);
    } catch (Exception e) {
      throw new ValidationException("TrafficLog/MaxLogDay: invalid attribute value:"+s+"! "+e.getMessage());
    }
  }
  s=XMLHelper.getAttribute(element,"LogFilter");
  if (s==null) {
    throw new ValidationException("TrafficLog/LogFilter: attribute is required!");
  }
  setLogFilterValue(s);
}

public Element exportToElement(Document doc) throws ValidationException{
  // Validating first means a missing required field fails before any element is created.
  // Attributes are then written in a fixed order.
  validate();
  Element element=doc.createElement("TrafficLog");
  if (enable!=null) {
    element.setAttribute("Enable",(enable.booleanValue())?"1":"0");
  }
  if (maxLogSize!=null) {
    element.setAttribute("MaxLogSize",maxLogSize.toString());
  }
  if (uploadIt!=null) {
    element.setAttribute("UploadIt",(uploadIt.booleanValue())?"1":"0");
  }
  if (maxLogDay!=null) {
    element.setAttribute("MaxLogDay",maxLogDay.toString());
  }
  if (logFilter!=null) {
    element.setAttribute("LogFilter",getLogFilterValue());
  }
  // Whatever getChildren returns is exported in that order.
  Vector v=getChildren();
  for (int i=0;i<v.size();i++) {
    Transportable t=(Transportable)v.get(i);
    element.appendChild(t.exportToElement(doc));
  }
  return element;
}

/**
 * Writes XML text directly instead of building a DOM. The tag is self-closing when there are no
 * children, for example <TrafficLog Enable="1" MaxLogSize="1024" LogFilter="ALL_PASSED"
 * NameSpace="enforcer"/>.
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
  try {
    validate();
    StringBuffer strAttrs=new StringBuffer("<TrafficLog ");
    if (enable!=null) {
      strAttrs.append("Enable=").append((enable.booleanValue())?"\"1\" ":"\"0\" ");
    }
    if (maxLogSize!=null) {
      strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append("\" ");
    }
    if (uploadIt!=null) {
      strAttrs.append("UploadIt=").append((uploadIt.booleanValue())?"\"1\" ":"\"0\" ");
    }
    if (maxLogDay!=null) {
      strAttrs.append("MaxLogDay=\"").append(maxLogDay.toString()).append("\" ");
    }
    if (logFilter!=null) {
      strAttrs.append("LogFilter=\"").append(getLogFilterValue()).append("\" ");
    }
              // NameSpace is written only by this text path, not by exportToElement. It is skipped
              // when it is null or blank after trimming.
              if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
              }
    // The trim drops the trailing space left by the last attribute, so "/>" or ">" follows the
    // final quote directly.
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
      os_for_xml_generating.write("</TrafficLog>".getBytes("UTF-8"));
    }
  } catch (IOException e) {
      // Only the IOException message is carried over into the ValidationException.
      throw new ValidationException(e.getMessage());
  }
}

}
