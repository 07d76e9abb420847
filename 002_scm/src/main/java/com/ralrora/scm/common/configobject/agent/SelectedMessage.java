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
 * SelectedMessage class
 */
public class SelectedMessage extends AbstractSchema {
  /**
   * Apply-mode codes. The switch in getOptApplyModeValue uses the literals 0 and 1, so these
   * values and those cases must stay in step.
   */
  public static final Integer ADMIN = 0;
  public static final Integer USER = 1;

  private Integer applyMode;
  /**
   * Null means the attribute is not set. Export and serialization then skip it instead of writing
   * getDeflocked.
   */
  private Boolean locked;
  private String content;

  private static final long serialVersionUID = 1L;

  /**
   * SelectedMessage constructor comment.
   */
  public SelectedMessage() {
    super();
        
    // Assigned after super() so it replaces the base value. Only doSerialize emits it, as the
    // NameSpace attribute.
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
    return "SelectedMessage";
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
  public Integer getDefApplyMode() { 
      // Default only; never stored, so an unset mode stays null and is omitted on output.
      return ADMIN;
  }

  /* getOptApplyMode() */
  public Integer getOptApplyMode() { 
      return applyMode; 
  }
    
  /**
   * Returns "ADMIN" for 0, "USER" for 1, and null when no mode is set.
   */
  public String getOptApplyModeValue()  throws ValidationException  {
    if (applyMode == null){
      return null;
    }
    
    String s = null;
    // Unboxing in the switch is safe only because of the null check above.
    switch(applyMode) {
    case 0:  s = "ADMIN";break;
    case 1:  s = "USER";break;
    // setOptApplyMode stores any Integer unchecked, so an out-of-range code is reported only here,
    // during export or serialization.
    default:
      throw new ValidationException("SelectedMessage/ApplyMode: invalid attribute value:"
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
    // Error, not an exception, so a catch of Exception does not stop it.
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
    
    // A null string clears the mode; the attribute disappears from later output.
    if (value == null){
      this.applyMode = null;
      
      return;
    } 
    
    // Exact, case-sensitive comparison. Any other spelling throws ValidationException and the
    // previous mode is kept.
    if ("ADMIN".equals(value)){
      this.applyMode = ADMIN;
    }else if ("USER".equals(value)){
      this.applyMode = USER;
    }else {
      throw new ValidationException("SelectedMessage/ApplyMode: invalid attribute value:" + value + "!");                                      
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
  public Boolean getDeflocked() { 
      // Default only; the field itself stays null until set or imported.
      return Boolean.FALSE;
  }

  /* getOptlocked() */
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
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    locked = value; 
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
    return 327875;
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
    // Overwrites any earlier content; the last call wins.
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
      
      // ApplyMode is parsed first, so an invalid value throws before locked is touched.
      value = attris.getValue("ApplyMode");
      
      if (null != value){
        // When the object is readonly this throws Error. Error is not caught by either catch below
        // and reaches the parser unwrapped.
        setOptApplyModeValue(value);
      }
      
      value = attris.getValue("locked");
      
      if (null != value){
        // Only "1" means true. "0", "true" or "" all give FALSE. Assigning the field directly
        // skips the readonly check that setOptlocked makes.
        this.locked = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
      }
    }catch(RuntimeException e){
      // Failures, including an unknown ApplyMode, are rethrown as SAXException with the original
      // as cause.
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
    // No member objects to pass the flag to, so only the base flag is set.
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
    
    // The node name must equal "SelectedMessage" exactly.
    if (!"SelectedMessage".equals(element.getNodeName())){
      throw new ValidationException("SelectedMessage: can't import element(" 
                                      + element.getNodeName() + ")!");
    }
    
    String value;
    
    // Attributes that are absent leave the current values in place, so import merges into an
    // existing object.
    value = XMLHelper.getAttribute(element, "ApplyMode");
    
    if (null != value){
      setOptApplyModeValue(value);
    }
    
    value = XMLHelper.getAttribute(element, "locked");
    
    if (null != value){
      this.locked = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    
    // Content, unlike the attributes, is replaced unconditionally.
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
    // validate checks nothing here, so export never fails on unset fields.
    this.validate();
    
    Element e = doc.createElement("SelectedMessage");
    
    if(applyMode != null) {
      // Throws ValidationException if applyMode holds a code other than 0 or 1.
      e.setAttribute("ApplyMode", this.getOptApplyModeValue());
    }
    
    
    if (locked != null){
      e.setAttribute("locked", locked.booleanValue()?"1":"0");
    }
    
    if (content != null)   {
      Node n = doc.createCDATASection(content);
      e.appendChild(n);
    }
    
    
    
    // Children are appended after the CDATA section, in getChildren order.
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
      
      // Every attribute ends with a space that the trim below strips from the last one. Example:
      // mode ADMIN and locked FALSE give <SelectedMessage ApplyMode="ADMIN" locked="0"
      // NameSpace="agent" before the tag is closed.
      StringBuffer strAttrs = new StringBuffer("<SelectedMessage ");
      
   
      if(applyMode != null) {
        strAttrs.append("ApplyMode=\"")
                .append(getOptApplyModeValue())
                .append("\" ");
      }


      if (locked != null){
        strAttrs.append("locked=").append(locked.booleanValue()?"\"1\" ":"\"0\" ");
      }
      // add the namespace
      if(nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"")
          .append(nameSpace)
          .append("\" ");
      }
   
      // The start tag stays open; the branches below end it with ">" or "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      

      
      StringBuffer strSimple = new StringBuffer(">");
      // text content as CDATA, then close the element
      if(content != null)
      {
          // Content is written unescaped inside CDATA and the element closes immediately. Children
          // are skipped on this path, unlike in exportToElement.
          strSimple.append(toCDATASection(content));;
          strSimple.append("</SelectedMessage>");
    
          os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
          return;
      }
      
      
      boolean closed = false;
      
      Vector v = this.getChildren();
      int cNum = v.size();
      
      if(cNum > 0) {
        // Writes a single byte; '>' is the same in ASCII and UTF-8.
        os_for_xml_generating.write('>');
        closed = true;
        
        for( int i = 0; i < v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
   
      
      // No content and no children yield a self-closing element, e.g. <SelectedMessage
      // NameSpace="agent"/>.
      if(! closed ) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else  {
        os_for_xml_generating.write("</SelectedMessage>".getBytes("UTF-8"));
      }
    }catch (IOException e)  {
      // Only the message survives; the IOException is not kept as a cause.
      throw new ValidationException(e.getMessage());
    }
  }
}
