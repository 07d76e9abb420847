package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SelectedInfectionInformation class
 */
public class SelectedInfectionInformation extends AbstractSchema {
  /**
   * Apply-mode codes. getOptApplyModeValue switches on the literals 0 and 1, so these values and
   * those cases must change together.
   */
  public static final Integer ADMIN = 0;
  public static final Integer USER = 1;

  /**
   * Null means the attribute is absent. Export and serialization then omit it rather than writing
   * the default.
   */
  private Boolean locked;
  private Integer applyMode;
  private String content;

  private static final long serialVersionUID = 1L;

  /**
   * SelectedInfectionInformation constructor comment.
   */
  public SelectedInfectionInformation() {
    super();
        
    // Set after super() so it replaces whatever the base constructor leaves. doSerialize writes it
    // as the NameSpace attribute; exportToElement does not.
    nameSpace = "agent";
  }
  
  /**************************************************************************
   * 
   * function: getObjectTypeName
   * description: 
   *   return the object type name(class name)
   * parameter:
   *  none 
   * return:   
   *   Object non-null type name(class name) 
   *************************************************************************/  
  public String getObjectTypeName() {
    return "SelectedInfectionInformation";
  }
  
  /**************************************************************************
   * 
   * function: getDef/Opt()
   * description: 
   *   return the defValue\optValue
   *   
   * parameter:
   *  none 
   * return:   
   *   property value
   *************************************************************************/

  public Boolean getDeflocked() { 
      // Default only. It is never copied into the field, so an unset flag stays null.
      return Boolean.FALSE;
  }

  public Boolean getOptlocked() { 
      return locked; 
  }
    
  /**************************************************************************
   * 
   * function: setOpt()
   * description: 
   *   set the optional property's value
   * parameter:
   *  Object value
   * return:   
   *   none/void
   *   
   * exception 
   *   Error if the object is readonly
   *************************************************************************/  
  public void setOptlocked(Boolean value) {
    // Throws Error, not an exception, so callers catching Exception will not intercept it.
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    locked = value; 
  }
  /* getDefApplyMode() */
  public Integer getDefApplyMode() { 
      return ADMIN;
  }

  /* getOptApplyMode() */
  public Integer getOptApplyMode() { 
      return applyMode; 
  }
    
  /**
   * Maps the code to its XML name: 0 gives "ADMIN", 1 gives "USER", null gives null.
   */
  public String getOptApplyModeValue()  throws ValidationException  {
    if (applyMode == null){
      return null;
    }
    
    String s = null;
    // Switching unboxes applyMode, and the null check above keeps this from throwing
    // NullPointerException.
    switch(applyMode) {
    case 0:  s = "ADMIN";break;
    case 1:  s = "USER";break;
    // setOptApplyMode accepts any Integer, so a value such as 2 is stored without complaint and
    // fails only here, at export or serialization time.
    default:
      throw new ValidationException("SelectedInfectionInformation/ApplyMode: invalid attribute value:"
                                      + applyMode + "!");
    }
        
    return s;
  }
    
  /**************************************************************************
   * 
   * function: setOpt()
   * description: 
   *   set the optional property's value
   * parameter:
   *  Object value
   * return:   
   *   none/void
   *   
   * exception 
   *   Error if the object is readonly
   *************************************************************************/  
  public void setOptApplyMode(Integer value) {
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    applyMode = value; 
  }

  /**************************************************************************
   * 
   * function: setOptApplyModeValue()
   * description: 
   *   set the optional attribute ApplyMode's Value
   * parameter:
   *  String value -- 
   * return:   
   *   none/void
   *   
   * exception 
   *   Error if the object is readonly
   *   ValidationException   
   *************************************************************************/
  public void setOptApplyModeValue(String value)  throws ValidationException {
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    // A null string clears the mode, so the attribute is dropped on the next export.
    if (value == null){
      this.applyMode = null;
      
      return;
    } 
        
    // The match is exact and case-sensitive. "admin" or " ADMIN" throws ValidationException and
    // keeps the previous mode.
    if ("ADMIN".equals(value)){
      this.applyMode = ADMIN;
    }else if ("USER".equals(value)){
      this.applyMode = USER;
    }else {
      throw new ValidationException("SelectedInfectionInformation/ApplyMode: invalid attribute value:"
                                      + value + "!");                                      
    }      
  }  
/**************************************************************************
   * 
   * function: getDef/Opt()
   * description: 
   *   return the defValue\optValue
   *   
   * parameter:
   *  none 
   * return:   
   *   property value
   *************************************************************************/
  public String getOptContent() { 
      return content; 
  }
    
  /**************************************************************************
   * 
   * function: setOpt()
   * description: 
   *   set the optional property's value
   * parameter:
   *  Object value
   * return:   
   *   none/void
   *   
   * exception 
   *   Error if the object is readonly
   *************************************************************************/  
  public void setOptContent(String  value) {
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    content = value; 
  } 
  
  /**************************************************************************
   * 
   * function: getObjectType
   * description: 
   *   return the object type
   * parameter:
   *  none 
   * return:   
   *   int object type    
   *************************************************************************/ 
  public int getObjectType(){
    return 327876;
  }
  
  ////////////////////override methods/////////////////////////////////////////////////////
  /**************************************************************************
   * 
   * function: validate
   * description: 
   *   validate the object's integrity, all mandatory member 
   *   shouldn't be null
   * parameter:
   *  none 
   * return:   
   *   none/void    
   * exception:  
   *      ValidateException
   *************************************************************************/
  public void validate()  throws ValidationException {
  }

  /**************************************************************************
   * 
   * function: placeSonObject
   * description: 
   *   this function will be called by parser to set the son object. so the 
   *   subclass must provide the statements setting it's son object member.
   *   such as the class One see XML schema:<One> <two>...></two></One>
   *   while put the two to one. oneObject.setTwo(twoObject) should be 
   *   called. This object has no son object members.
   * parameter:
   *  AbstractSchema sonObject  -- sub object
   * return:   
   *   none/void    
   * exception:  
   *      SAXException
   *************************************************************************/
  public void placeSonObject(AbstractSchema sonObject)  throws SAXException {
    
    
  }
  
  /**************************************************************************
   * 
   * function: putTextContent
   * description: 
   *   this function will be called by parser to get the text contents .text contents will be putTextContent once
   *   not multiple times
   * parameter:
   *  String tContent  -- text content
   * return:   
   *   none
   * exception:  
   *      SAXException
   *************************************************************************/
  public  void putTextContent(String tContent) throws SAXException {
    // Replaces any earlier content; if called more than once, the last call wins.
    content = tContent;
  }
  
  /**************************************************************************
   * 
   * function: initByAttributes
   * description: 
   *   this function will be called by parser to initialize the property from
   *   the attributes list
   * parameter:
   *  Attributes  attris  -- attributes 
   * return:   
   *   none/void    
   * exception:  
   *      SAXException
   *************************************************************************/
  public void initByAttributes(Attributes attris)  throws SAXException {
    try {
      String value;
      value = attris.getValue("locked");    
      if (null != value){
        // Only the exact string "1" reads as true. "0", "true" or an empty value all give FALSE,
        // and export writes back "1" or "0". The field is assigned directly, so no readonly check
        // applies.
        this.locked = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
      }
      // Parsed after locked, so an invalid ApplyMode throws with locked already updated.
      value = attris.getValue("ApplyMode");
      if (null != value){
          // Throws Error when the object is readonly. Error is not an Exception, so it passes
          // through both catch blocks unwrapped.
          setOptApplyModeValue(value);
      }
    }catch(RuntimeException e){
      // Runtime and checked failures, including ValidationException for an unknown mode, reach the
      // parser as a SAXException with the original as cause.
      throw new SAXException(e);
    }catch(Exception e){
      throw new SAXException(e);
    }    
  }
  
  /**************************************************************************
   * 
   * function: setReadonly
   * description: 
   *   this function will be called by parser to set the flag to true while 
   *   the parser get into the closed element. If it has object members, this
   *   function also should recursive to call itself for all son objects
   * parameter:
   *  none  
   * return:   
   *   none/void 
   *************************************************************************/
  public void setReadonly(){
    super.setReadonly();
    
  }
  
  /**************************************************************************
   * 
   * function: checkIntegrity
   * description: 
   *   this function will be called by parser to check if it's  mandatory children
   *   is all set while the parser get into the closed element
   * parameter:
   *  none  
   * return:   
   *   none/void 
   * exception 
   *   SAXException
   *************************************************************************/
  public void checkIntegrity() throws SAXException {
    
    
  }  
    
  /**************************************************************************
   * 
   * function: importFromElement
   * description: 
   *   import it's property value from one W3C Element. This is a none-static method
   *   the object will be changed while the import is ok.
   * parameter:
   *   Element element -- W3C element 
   * return:   
   *   none 
   * exception:   
   *   ValidationException    
   *************************************************************************/
  public void importFromElement(Element element) 
      throws ValidationException {
    
    // The element name must match exactly, case included.
    if (!"SelectedInfectionInformation".equals(element.getNodeName())){
      throw new ValidationException("SelectedInfectionInformation: can't import element(" 
                                      + element.getNodeName() + ")!");
    }
    
    String value;    
    // Absent attributes leave the current field values untouched, so importing into a used object
    // merges rather than resets.
    value = XMLHelper.getAttribute(element, "locked");
    if (null != value){
      this.locked = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "ApplyMode");
    if (null != value){
      setOptApplyModeValue(value);
    }    
    
    // Unlike the attributes, content is always overwritten with the result of getCDATASection.
    content = XMLHelper.getCDATASection(element);
    
    
    // sub elements are not imported
    
    
  }  
  
  /**************************************************************************
   * 
   * function: exportToElement
   * description: 
   *   export own property to create one W3C element object
   * parameter:
   *   DOM document -- the document object 
   * return:   
   *   Element . 
   * exception:   
   *   ValidationException    
   *************************************************************************/ 
  public Element exportToElement(Document doc) throws ValidationException {
    // validate checks nothing in this class, so export proceeds with any combination of unset
    // fields.
    this.validate();
    
    Element e = doc.createElement("SelectedInfectionInformation");
    
    if (locked != null){
      e.setAttribute("locked", locked.booleanValue()?"1":"0");
    }
    if(applyMode != null) {
      // May throw ValidationException for an applyMode other than 0 or 1.
      e.setAttribute("ApplyMode", getOptApplyModeValue());
    }
    
    if (content != null)   {
      Node n = doc.createCDATASection(content);
      e.appendChild(n);
    }
    
    
    
    // Child elements follow the CDATA section, in getChildren order.
    Vector v = this.getChildren();
    for(int i = 0; i < v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      e.appendChild(t.exportToElement(doc));
    }
    
    return e;
  }

  public void doSerialize(OutputStream os_for_xml_generating)  throws ValidationException {
    try {
    // attributes
      validate();
      
      // Each attribute carries a trailing space, and the trim before writing removes the last one.
      // Example: locked TRUE and mode USER give <SelectedInfectionInformation locked="1"
      // ApplyMode="USER" NameSpace="agent" before the closing part.
      StringBuffer strAttrs = new StringBuffer("<SelectedInfectionInformation ");
      if (locked != null){
        strAttrs.append("locked=").append(locked.booleanValue()?"\"1\" ":"\"0\" ");
      }
      if(applyMode != null) {
        strAttrs.append("ApplyMode=\"")
                .append(getOptApplyModeValue())
                .append("\" ");
      }
      // add the namespace
      if(nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"")
          .append(nameSpace)
          .append("\" ");
      }
   
      // The start tag is left open here; each branch below supplies ">" or "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      

      
      StringBuffer strSimple = new StringBuffer(">");
      // text content as CDATA, then close the element
      if(content != null)
      {
          // Content is written as-is inside CDATA and the element is closed at once. Children are
          // not written on this path, whereas exportToElement writes both.
          strSimple.append(toCDATASection(content));;
          strSimple.append("</SelectedInfectionInformation>");
    
          os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
          return;
      }
      
      
      boolean closed = false;
      
      Vector v = this.getChildren();
      int cNum = v.size();
      
      if(cNum > 0) {
        // Writes a single byte; '>' is ASCII and therefore identical in UTF-8.
        os_for_xml_generating.write('>');
        closed = true;
        
        for( int i = 0; i < v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
   
      
      // With neither content nor children the result is an empty element, e.g.
      // <SelectedInfectionInformation NameSpace="agent"/>.
      if(! closed ) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else  {
        os_for_xml_generating.write("</SelectedInfectionInformation>".getBytes("UTF-8"));
      }
    }catch (IOException e)  {
      // Only the message is carried over; the IOException itself is not attached as a cause.
      throw new ValidationException(e.getMessage());
    }
  }
}
