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

/**
 * System log settings. Enable and MaxLogSize are required, and validate() and both parsers enforce
 * this. UploadIt and MaxLogDay are optional, with defaults from their getDef methods.
 */
public class SystemLog extends AbstractSchema
{
  private static final long serialVersionUID = 1L;

  private Boolean enable;
  private Long maxLogSize;
  private Boolean uploadIt;
  private Integer maxLogDay;

  /**
   * The constructor
   */
  public SystemLog(){
    // Emitted as the NameSpace attribute by doSerialize only.
    nameSpace = "enforcer";
  }

  /**
   * Get object's name
   */
  public String getObjectTypeName()
  {
    return "SystemLog";
  }

  /**
   * Get Enable's populated value
   */
  public Boolean getEnable()
  {
    return enable;
  }

  /**
   * Set the Enable
   */
  public void setEnable(Boolean value)
  {
    if ( isReadonly() ) {
      // Setters throw Error once the object is read-only.
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    enable = value;
  }

  /**
   * Get MaxLogSize
   */
  public Long getMaxLogSize()
  {
    return maxLogSize;
  }

  /**
   * Set the MaxLogSize
   */
  public void setMaxLogSize(Long value)
  {
    if ( isReadonly() ) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    maxLogSize = value;
  }

  /**
   * Get UploadIt's default value
   */
  public Boolean getDefUploadIt()
  {
    // This default is not stored, so an unset UploadIt stays null and is omitted on export.
    return Boolean.FALSE;
  }

  /**
   * Get UploadIt's populated value
   */
  public Boolean getOptUploadIt()
  {
    return uploadIt;
  }

  /**
   * Set the UploadIt
   */
  public void setOptUploadIt(Boolean value)
  {
    if ( isReadonly() ) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    uploadIt = value;
  }

  /**
   * Get MaxLogDay's default value
   */
  public Integer getDefMaxLogDay()
  {
    return Integer.valueOf(30);
  }

  /**
   * Get MaxLogDay's populated value
   */
  public Integer getOptMaxLogDay()
  {
    return maxLogDay;
  }

  /**
   * Set the MaxLogDay
   */
  public void setOptMaxLogDay(Integer value)
  {
    if ( isReadonly() ) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    maxLogDay = value;
  }

  /**
   * Get the type code of the object
   * @return the type code of the object
   */
  public int getObjectType(){
    return 393222;
  }

  /**
   * Validate the object.
   * Validate the combination of all of the attributes, if there are two or more attributes need to be validated together
   * @throws ValidationException if can't pass the validation.
   */
  public void validate() throws ValidationException
  {
    // A newly constructed object fails export and serialization until both required values are
    // set.
    if (enable == null){
      throw new ValidationException("SystemLog/Enable: attribute is required!");
    }
    if (maxLogSize == null){
      throw new ValidationException("SystemLog/MaxLogSize: attribute is required!");
    }
  }

  ////-------- business methods -------/////
  public void placeSonObject( AbstractSchema sonObject ) throws SAXException{}
  
  public void putTextContent( String tContent ) throws SAXException{}

  /**
   * Initialize the object from attributes of xml
   * Initialize the object from attributes of xml element schema
   * @param attris : specified attributes list to be parse and set
   * @throws SAXException when there are some fault data found, this exception will be thrown with basic error information
   */
  public void initByAttributes( Attributes attris ) throws SAXException
  {
    // Enable is assigned before MaxLogSize is checked, so a missing MaxLogSize still leaves Enable
    // updated. All failures are rethrown as SAXException.
    try {
      String tmpStr = null;
      tmpStr = attris.getValue("Enable");
      if (tmpStr == null){
        throw new ValidationException("SystemLog/Enable: attribute is required!");
      }
      // Only "1" is true; any other present value, including "true", becomes false.
      this.enable = "1".equals(tmpStr);
      tmpStr = attris.getValue("MaxLogSize");
      if (tmpStr == null){
        throw new ValidationException("SystemLog/MaxLogSize: attribute is required!");
      }
      // Long.valueOf rejects "", whitespace and decimals.
      try { this.maxLogSize = Long.valueOf(tmpStr); }
      catch(java.lang.RuntimeException e){
        throw new ValidationException("SystemLog/MaxLogSize: invalid attribute value:" + tmpStr + "! " + e.getMessage());
      }
      catch(java.lang.Exception e){
        throw new ValidationException("SystemLog/MaxLogSize: invalid attribute value:" + tmpStr + "! " + e.getMessage());
      }
      tmpStr = attris.getValue("UploadIt");
      if(tmpStr != null) {
        this.uploadIt = "1".equals(tmpStr);
      }
      tmpStr = attris.getValue("MaxLogDay");
      if (tmpStr != null){
        try { this.maxLogDay = Integer.valueOf(tmpStr); }
        catch(java.lang.RuntimeException e){
          throw new ValidationException("SystemLog/MaxLogDay: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
        catch(java.lang.Exception e){
          throw new ValidationException("SystemLog/MaxLogDay: invalid attribute value:" + tmpStr + "! " + e.getMessage());
        }
      }
    } catch(java.lang.RuntimeException e){
      throw new SAXException(e);
    } catch(java.lang.Exception e){
      throw new SAXException(e);
    }
  }

  /**
   * Mark the object as readonly
   */
  public void setReadonly()
  {
    super.setReadonly();
  }

  /**
   * Check the integrity of status-check attribute. If some integrity error occurred, then SAXException will be thrown.
   * @throws SAXException
   */
  public void checkIntegrity() throws SAXException
  {
  }

  ///---------------- XML & importing/dumping,serialization --------------///
  
  /**
   * Import object from an external element.
   * when there are some fault data found, this exception will be thrown with basic error information
   * @throws ValidationException
   */
  public void importFromElement( Element element ) throws ValidationException
  {
    if ( ! "SystemLog".equals(element.getNodeName()) ) {
      throw new ValidationException("SystemLog: can't import element(" + element.getNodeName() + ")!");
    }
    // Unlike the optional attributes, a missing Enable or MaxLogSize rejects the element instead
    // of keeping the old value.
    String tmpStr = null;
    tmpStr = XMLHelper.getAttribute(element,"Enable");
    if (tmpStr == null){
      throw new ValidationException("SystemLog/Enable: attribute is required!");
    }
    this.enable = "1".equals(tmpStr);
    tmpStr = XMLHelper.getAttribute(element,"MaxLogSize");
    if (tmpStr == null){
      throw new ValidationException("SystemLog/MaxLogSize: attribute is required!");
    }
    try { this.maxLogSize = Long.valueOf(tmpStr); }
    catch(java.lang.RuntimeException e){
      throw new ValidationException("SystemLog/MaxLogSize: invalid attribute value:" + tmpStr + "! " + e.getMessage());
    }
    catch(java.lang.Exception e){
      throw new ValidationException("SystemLog/MaxLogSize: invalid attribute value:" + tmpStr + "! " + e.getMessage());
    }
    tmpStr = XMLHelper.getAttribute(element,"UploadIt");
    if(tmpStr != null) {
      this.uploadIt = "1".equals(tmpStr);
    }
    tmpStr = XMLHelper.getAttribute(element,"MaxLogDay");
    if (tmpStr != null){
      // Here the ValidationException propagates directly.
      try { this.maxLogDay = Integer.valueOf(tmpStr); }catch(java.lang.Exception e){
        throw new ValidationException("SystemLog/MaxLogDay: invalid attribute value:" + tmpStr + "! " + e.getMessage());
      }
    }
  }
  
  /**
   * Dump object to an external element.
   * Dump object to an external document, and return the element
   * @return Element
   */
  public Element exportToElement( Document doc ) throws ValidationException
  {
    validate();
    Element element = doc.createElement("SystemLog");

    // After validate() Enable and MaxLogSize are non-null, so these two attributes are always
    // written.
    if(enable != null){
      element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    }

    if (maxLogSize != null){
      element.setAttribute("MaxLogSize", maxLogSize.toString());
    }

    if(uploadIt != null) {
      element.setAttribute("UploadIt", uploadIt.booleanValue() ? "1" : "0");
    }

    if (maxLogDay != null){
      element.setAttribute("MaxLogDay", maxLogDay.toString());
    }

    Vector v = getChildren();
    Transportable t;
    for ( int i = 0 ; i < v.size() ; i++) {
      // Each child must implement Transportable or the cast throws ClassCastException.
      t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }
  
  /**
   * Serialize the object to xml stream
   * @param os_for_xml_generating : the XML serialization result will be placed into this OutputStream
   * @throws ValidationException when can't serialize it for some reason.
   */
  public void doSerialize( OutputStream os_for_xml_generating) throws ValidationException
  {
    try{
      validate();

      boolean closed = false;
      // The trailing space after the last attribute is removed by the trim before writing.
      StringBuffer strAttrs = new StringBuffer( "<SystemLog " );
      if (enable != null){
        strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      if (maxLogSize != null){
        strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append("\" ");
      }

      if (uploadIt != null){
        strAttrs.append("UploadIt=").append(uploadIt.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      if (maxLogDay != null){
        strAttrs.append("MaxLogDay=\"").append(maxLogDay.toString()).append("\" ");
      }

      if(this.nameSpace != null && this.nameSpace.trim().length()>0){
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      Vector v = getChildren();
      int cNum = v.size();
      Transportable t;
      if ( cNum > 0 ){
        // '>' is written only when children follow; a childless object ends with "/>".
        os_for_xml_generating.write('>');
        closed = true;
        for ( int i = 0 ; i < v.size() ; i++) {
          t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
  
      if (!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else{
        os_for_xml_generating.write("</SystemLog>".getBytes("UTF-8"));
      }

    }catch(IOException e){
      // The IOException is reduced to its message.
      throw new ValidationException(e.getMessage());
    }
  }
}
