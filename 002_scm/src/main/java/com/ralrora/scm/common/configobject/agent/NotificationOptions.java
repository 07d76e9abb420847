/*
 * Holds the notification settings of an agent-namespace NotificationOptions element: two
 * display/lock flag pairs, two apply-mode codes and an optional nested MessageText. It converts
 * them between SAX attributes, DOM elements and UTF-8 XML bytes. Flags travel as "1"/"0" text, and
 * apply modes travel as the names ADMIN and USER mapped to the codes 0 and 1. During SAX parsing,
 * initByAttributes fills the fields and placeSonObject receives nested MessageText objects;
 * importFromElement does both from a DOM element. Setters throw once the object is read-only, and
 * setReadonly passes that state on to the MessageText child.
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

public class NotificationOptions extends AbstractSchema {
private static final long serialVersionUID = 1L;

  /**
   * Each field below stays null until set or read, and null fields are left out of both export
   * paths. The Def getters return the fallback values named in the field notes; those values are
   * never stored in the fields.
   */
  private Boolean displayMessage; // -opt- default=0,possible values: 1,0
  private Boolean lockDisplayMessage; // -opt- default=0,possible values: 1,0
  private Integer applyModeDisplayMessage; // -opt- default=ADMIN,possible values: USER,ADMIN,
  /**
   * Codes stored in the two applyMode fields. The Value getters and setters translate them to and
   * from the attribute text ADMIN and USER.
   */
  public final static Integer ADMIN = 0;
  public final static Integer USER = 1;
  private Boolean displayResultDialog; // -opt- default=0,possible values: 1,0
  private Boolean lockDisplayResultDialog; // -opt- default=0,possible values: 1,0
  private Integer applyModeDisplayResultDialog; // -opt- default=ADMIN,possible values: USER,ADMIN,


  public NotificationOptions() {
    super();
    this.nameSpace = "agent";
    // Registers the child group under the key that getOptMessageText reads. getOptMessageText
    // calls size() on this group directly, so the MessageText accessors rely on this entry being
    // present.
    this.children.put(327849, new ChildGroup(0,1));

  }

  public String getObjectTypeName() {
    return "NotificationOptions";
  }
/**
 * 
 * @return: real default value
 */
  public Boolean getDefDisplayMessage() {
    return Boolean.FALSE;
  }
/**
 * 
 * @return: real assigned value
 */
  public Boolean getOptDisplayMessage() {
    return displayMessage;
  }
/**
 * 
 * @param value:real value to be assigned
 */
  public void setOptDisplayMessage(Boolean value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    displayMessage = value;
  }
/**
 * 
 * @return: real default value
 */
  public Boolean getDefLockDisplayMessage() {
    return Boolean.FALSE;
  }
/**
 * 
 * @return: real assigned value
 */
  public Boolean getOptLockDisplayMessage() {
    return lockDisplayMessage;
  }
/**
 * 
 * @param value:real value to be assigned
 */
  public void setOptLockDisplayMessage(Boolean value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    lockDisplayMessage = value;
  }
/**
 * 
 * @return: real default value (EQ. value in UI interface)
 */
  public Integer getDefApplyModeDisplayMessage() {
    return ADMIN;
  }
/**
 * 
 * @return: real assigned value(EQ. value in UI interface)
 */
  public Integer getOptApplyModeDisplayMessage() {
    return applyModeDisplayMessage;
  }

  public String getOptApplyModeDisplayMessageValue() throws ValidationException  {
    // Maps the stored code to its attribute text: 0 gives ADMIN and 1 gives USER. Any other code,
    // such as 5 stored through the Integer setter, throws ValidationException. A null field gives
    // null.
    if (applyModeDisplayMessage == null) return null;
    String s = null;
    switch (applyModeDisplayMessage.intValue())
    {
     case 0 : s = "ADMIN"; break;
     case 1 : s = "USER"; break;
     default : throw new ValidationException("NotificationOptions/ApplyModeDisplayMessage: invalid attribute value:"+applyModeDisplayMessage.intValue()+"!");
    }
    return s;
  }

  /**
   * Accepts any Integer without checking it against ADMIN or USER. An out-of-range code is caught
   * only when the Value getter runs, which both export paths do.
   */
  public void setOptApplyModeDisplayMessage(Integer value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    applyModeDisplayMessage = value;
  }

  public void setOptApplyModeDisplayMessageValue(String value) throws ValidationException {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // Matching is exact and case-sensitive. "USER" stores 1, "user" falls through to the
    // ValidationException, and null clears the field.
    if (value == null)
    {
      this.applyModeDisplayMessage = null;
      return;
    }
    if ("ADMIN".equals(value))
    {
      this.applyModeDisplayMessage = ADMIN;
      return;
    }
    if ("USER".equals(value))
    {
      this.applyModeDisplayMessage = USER;
      return;
    }
    throw new ValidationException("NotificationOptions/ApplyModeDisplayMessage: invalid attribute value:"+value+"!");
  }

/**
 * 
 * @return: real default value
 */
  public Boolean getDefDisplayResultDialog() {
    return Boolean.FALSE;
  }
/**
 * 
 * @return: real assigned value
 */
  public Boolean getOptDisplayResultDialog() {
    return displayResultDialog;
  }
/**
 * 
 * @param value:real value to be assigned
 */
  public void setOptDisplayResultDialog(Boolean value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    displayResultDialog = value;
  }
/**
 * 
 * @return: real default value
 */
  public Boolean getDefLockDisplayResultDialog() {
    return Boolean.FALSE;
  }
/**
 * 
 * @return: real assigned value
 */
  public Boolean getOptLockDisplayResultDialog() {
    return lockDisplayResultDialog;
  }
/**
 * 
 * @param value:real value to be assigned
 */
  public void setOptLockDisplayResultDialog(Boolean value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    lockDisplayResultDialog = value;
  }
/**
 * 
 * @return: real default value (EQ. value in UI interface)
 */
  public Integer getDefApplyModeDisplayResultDialog() {
    return ADMIN;
  }
/**
 * 
 * @return: real assigned value(EQ. value in UI interface)
 */
  public Integer getOptApplyModeDisplayResultDialog() {
    return applyModeDisplayResultDialog;
  }

  public String getOptApplyModeDisplayResultDialogValue() throws ValidationException  {
    // Same mapping as for the message apply mode: 0 to ADMIN, 1 to USER, and other codes throw
    // ValidationException.
    if (applyModeDisplayResultDialog == null) return null;
    String s = null;
    switch (applyModeDisplayResultDialog.intValue())
    {
     case 0 : s = "ADMIN"; break;
     case 1 : s = "USER"; break;
     default : throw new ValidationException("NotificationOptions/ApplyModeDisplayResultDialog: invalid attribute value:"+applyModeDisplayResultDialog.intValue()+"!");
    }
    return s;
  }

  /**
   * Stores any Integer unchecked. A code other than 0 or 1 fails later, when either export path
   * calls the Value getter.
   */
  public void setOptApplyModeDisplayResultDialog(Integer value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    applyModeDisplayResultDialog = value;
  }

  public void setOptApplyModeDisplayResultDialogValue(String value) throws ValidationException {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // Exact, case-sensitive match. Null clears the field, and any text other than ADMIN or USER
    // throws.
    if (value == null)
    {
      this.applyModeDisplayResultDialog = null;
      return;
    }
    if ("ADMIN".equals(value))
    {
      this.applyModeDisplayResultDialog = ADMIN;
      return;
    }
    if ("USER".equals(value))
    {
      this.applyModeDisplayResultDialog = USER;
      return;
    }
    throw new ValidationException("NotificationOptions/ApplyModeDisplayResultDialog: invalid attribute value:"+value+"!");
  }


  public com.ralrora.scm.common.configobject.agent.MessageText getOptMessageText() {
    // Returns the first entry of the registered group, or null when the group is empty. The cast
    // assumes only MessageText objects are placed there.
    ChildGroup childGroup=children.get(327849);
    if (childGroup.size()>0)
        return (MessageText) childGroup.get(0);
    return null;
  }

  public void setOptMessageText(com.ralrora.scm.common.configobject.agent.MessageText value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // Null removes the current MessageText child if there is one; a non-null value is handed to
    // setChild.
    if (value == null )
    {
      MessageText obj = getOptMessageText();
      if (obj != null) this.removeChild(obj);
    }
    else
    {
      this.setChild(value);
    }
  }

  public int getObjectType() {
    return 327846;
  }

  public void validate() throws ValidationException {
  
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    // Only MessageText sons are taken, and any other type is ignored without error. Exceptions
    // from the setter become SAXException, but the read-only Error is not an Exception and passes
    // through unwrapped.
    if (sonObject instanceof MessageText)
    {
      try{
        this.setOptMessageText((MessageText) sonObject);
      }catch(RuntimeException e)
      {
        throw new SAXException(e);
      }
      catch(Exception e)
      {
        throw new SAXException(e);
      }
      return;
    }

  }
  public void putTextContent(String tContent) throws SAXException {

  }
public void initByAttributes(Attributes attris) throws SAXException {
try{

  // Flags are true only for the exact text "1". DisplayMessage="true" stores false, and a missing
  // attribute leaves the field unchanged.
  String value = attris.getValue("DisplayMessage");
  if (value != null) {
    this.displayMessage = "1".equals(value);
  }
  value = attris.getValue("LockDisplayMessage");
  if (value != null) {
    this.lockDisplayMessage = "1".equals(value);
  }
  value = attris.getValue("ApplyModeDisplayMessage");
  if (value != null) {
    // Goes through the Value setter, so an unknown mode name raises ValidationException, which the
    // outer handler wraps in SAXException. Fields read before it keep their new values.
    this.setOptApplyModeDisplayMessageValue(value);
  }
  value = attris.getValue("DisplayResultDialog");
  if (value != null) {
    this.displayResultDialog = "1".equals(value);
  }
  value = attris.getValue("LockDisplayResultDialog");
  if (value != null) {
    this.lockDisplayResultDialog = "1".equals(value);
  }
  value = attris.getValue("ApplyModeDisplayResultDialog");
  if (value != null) {
    this.setOptApplyModeDisplayResultDialogValue(value);
  }
}catch(RuntimeException e)
{
  throw new SAXException(e);
}
catch(Exception e)
{
  throw new SAXException(e);
}
}
  public void setReadonly() {
    super.setReadonly();
    // Passes the read-only state on to the nested MessageText, if present.
    if (getOptMessageText()!=null) getOptMessageText().setReadonly();
  }
  public void checkIntegrity() throws SAXException {

  }
  public void importFromElement(Element element) throws ValidationException {
    // Rejects elements not named exactly NotificationOptions.
    if (!"NotificationOptions".equals(element.getNodeName())) {
      throw new ValidationException("NotificationOptions: can't import element("+element.getNodeName()+")!");
    }
    String value =  XMLHelper.getAttribute(element,"DisplayMessage");
  if (value != null) {
    this.displayMessage = "1".equals(value);
   }
    value =  XMLHelper.getAttribute(element,"LockDisplayMessage");
  if (value != null) {
    this.lockDisplayMessage = "1".equals(value);
   }
    value =  XMLHelper.getAttribute(element,"ApplyModeDisplayMessage");
  if (value != null) {
    // An invalid mode name throws here, after the preceding attributes have already been stored.
    // The same holds for ApplyModeDisplayResultDialog below.
    this.setOptApplyModeDisplayMessageValue(value);
   }
    value =  XMLHelper.getAttribute(element,"DisplayResultDialog");
  if (value != null) {
    this.displayResultDialog = "1".equals(value);
   }
    value =  XMLHelper.getAttribute(element,"LockDisplayResultDialog");
  if (value != null) {
    this.lockDisplayResultDialog = "1".equals(value);
   }
    value =  XMLHelper.getAttribute(element,"ApplyModeDisplayResultDialog");
  if (value != null) {
    this.setOptApplyModeDisplayResultDialogValue(value);
   }


   ArrayList<Element> v;
  // Only the first MessageText child element is imported, and extra ones are ignored. A new
  // MessageText is built and installed through setOptMessageText, so this throws Error if the
  // object is read-only.
  v = XMLHelper.getChildElementByName(element,"MessageText");
    if (v.size() > 0) {
      MessageText messageTextObj = new MessageText();
      messageTextObj.importFromElement( v.get(0));
      setOptMessageText(messageTextObj);
    }
  }

  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();
    Element element = doc.createElement("NotificationOptions");
    if (displayMessage != null) {
    element.setAttribute("DisplayMessage",displayMessage.booleanValue() ? "1" : "0");
  }
    if (lockDisplayMessage != null) {
    element.setAttribute("LockDisplayMessage",lockDisplayMessage.booleanValue() ? "1" : "0");
  }
    if (applyModeDisplayMessage != null) {
    // Uses the Value getter, so a stored code other than 0 or 1 aborts the export with
    // ValidationException. The same holds for the result-dialog mode below.
    element.setAttribute("ApplyModeDisplayMessage",getOptApplyModeDisplayMessageValue());
  }
    if (displayResultDialog != null) {
    element.setAttribute("DisplayResultDialog",displayResultDialog.booleanValue() ? "1" : "0");
  }
    if (lockDisplayResultDialog != null) {
    element.setAttribute("LockDisplayResultDialog",lockDisplayResultDialog.booleanValue() ? "1" : "0");
  }
    if (applyModeDisplayResultDialog != null) {
    element.setAttribute("ApplyModeDisplayResultDialog",getOptApplyModeDisplayResultDialogValue());
  }


    
    // The MessageText child, like any other child, is written from getChildren() rather than from
    // a field of this class.
    Vector<?> v = this.getChildren();
    for (int i=0;i<v.size();i++)
    {
      Transportable t = (Transportable) v.get(i);
      element.appendChild( t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
    this.validate();

    // For displayMessage=true, applyModeDisplayMessage=USER, no other fields set and no children,
    // the output is <NotificationOptions DisplayMessage="1" ApplyModeDisplayMessage="USER"
    // NameSpace="agent"/>.
    StringBuffer strAttrs = new StringBuffer("<NotificationOptions ");
      if (displayMessage != null) {
      strAttrs.append("DisplayMessage=").append(displayMessage.booleanValue() ? "\"1\" " : "\"0\" ");
    }
      if (lockDisplayMessage != null) {
      strAttrs.append("LockDisplayMessage=").append(lockDisplayMessage.booleanValue() ? "\"1\" " : "\"0\" ");
    }
      if (applyModeDisplayMessage != null) {
      strAttrs.append("ApplyModeDisplayMessage=\"").append(getOptApplyModeDisplayMessageValue()).append("\" ");
    }
      if (displayResultDialog != null) {
      strAttrs.append("DisplayResultDialog=").append(displayResultDialog.booleanValue() ? "\"1\" " : "\"0\" ");
    }
      if (lockDisplayResultDialog != null) {
      strAttrs.append("LockDisplayResultDialog=").append(lockDisplayResultDialog.booleanValue() ? "\"1\" " : "\"0\" ");
    }
      if (applyModeDisplayResultDialog != null) {
      strAttrs.append("ApplyModeDisplayResultDialog=\"").append(getOptApplyModeDisplayResultDialogValue()).append("\" ");
    }

      // NameSpace appears only in this byte output, not in exportToElement. A null or blank
      // namespace is skipped.
      if (this.nameSpace!=null && this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
    boolean closed = false;
    
    Vector<?> v = this.getChildren();
    
    int cNum=v.size();
    
    // No children gives a self-closing tag. Otherwise '>' follows, each child writes its own XML,
    // and the end tag closes the element.
    if (cNum>0)
    {
      os_for_xml_generating.write('>');
      closed = true;
      for (int i=0;i<v.size();i++)
      {
        Transportable t = (Transportable) v.get(i);
        t.doSerialize(os_for_xml_generating);
      }
    }
    if (!closed)
    {
      os_for_xml_generating.write("/>".getBytes("UTF-8"));
    }
    else
    {
      os_for_xml_generating.write("</NotificationOptions>".getBytes("UTF-8"));
    }
    }
    catch (IOException e)
    {

      // IOException is turned into ValidationException keeping only its message.
      throw new ValidationException(e.getMessage());
    }
  }

}
