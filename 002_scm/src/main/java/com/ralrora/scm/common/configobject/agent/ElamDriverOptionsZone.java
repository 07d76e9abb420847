/*
 * Holds an ordered list of ElamDriverOptions children for the agent namespace and converts it
 * between XML and objects. Children arrive through the add methods, through placeSonObject during
 * SAX parsing, or through importFromElement from a DOM element. All of these paths store into the
 * child group that the constructor registers under key 327921. Output goes to a DOM element via
 * exportToElement or to UTF-8 markup via doSerialize. Both output methods call validate and then
 * hand each child its own export. After setReadonly, the add and set methods of this zone and of
 * each child it holds throw Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ElamDriverOptionsZone extends AbstractSchema {
  private static final long serialVersionUID = 1L;
  public ElamDriverOptionsZone() {
    super();
    nameSpace = "agent";
    // The bounds 0 and Integer.MAX_VALUE allow any number of children, including none. Every
    // getter below reads this same key, so the key here and in those getters must stay in step.
    children.put(327921, new ChildGroup(0, Integer.MAX_VALUE));
  }
  public String getObjectTypeName() { return "ElamDriverOptionsZone"; }
  
  public void addElamDriverOptions(ElamDriverOptions value){
    // The readonly guard throws Error rather than an Exception, so code that catches only
    // Exception will not stop it.
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(value);
  }
  public void addElamDriverOptions(int index, ElamDriverOptions value){
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index, value);
  }
  public java.util.Vector<ElamDriverOptions> getElamDriverOptions(){
    // A fresh Vector is built on each call, so adding to or removing from the returned list leaves
    // the zone's own children unchanged.
    java.util.Vector<ElamDriverOptions> v = new java.util.Vector<ElamDriverOptions>();
    ChildGroup e = children.get(327921);
    for (Transportable obj : e){
      v.add((ElamDriverOptions)obj);
    }
    return v;
  }
  public int getElamDriverOptionsCount(){
    ChildGroup e1 = children.get(327921);
    return e1.size();
  }
  public ElamDriverOptions getElamDriverOptions(int index){
    ChildGroup e1 = children.get(327921);
    return (ElamDriverOptions)e1.get(index);
  }
  public void setElamDriverOptions(int index, ElamDriverOptions value){
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setChild(index, value);
  }
  public void removeElamDriverOptions(ElamDriverOptions value) { removeChild(value); }
  
  /**
   * This type code is this object's own number and is separate from the key 327921 used for its
   * child group.
   */
  public int getObjectType() { return 327959; }
  public void validate() throws ValidationException {
  }
  /**
   * Objects of any other type are ignored without an error. Failures from the add are wrapped in
   * SAXException, but the readonly Error is not an Exception, so it passes through unwrapped.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    if (sonObject instanceof ElamDriverOptions){
      try { addElamDriverOptions((ElamDriverOptions)sonObject);
      }catch(RuntimeException e){
        throw new SAXException(e);
      }catch(Exception e){
        throw new SAXException(e);
      }
    }
  }
  public void putTextContent(String tContent) throws SAXException{
  }
  public void initByAttributes(Attributes attris) throws SAXException{
  }
  /**
   * The zone's own flag is set first, and then each child is marked by index, so the whole subtree
   * becomes read-only.
   */
  public void setReadonly() {
    super.setReadonly();
    int objCnt = 0;
    objCnt = getElamDriverOptionsCount();
    for (int i=0; i<objCnt; i++) {
      getElamDriverOptions(i).setReadonly();
    }
  }
  public void checkIntegrity() throws SAXException{
  }
  @SuppressWarnings("unchecked")
public void importFromElement(Element element) throws ValidationException {
    if (!"ElamDriverOptionsZone".equals(element.getNodeName())) throw new ValidationException("ElamDriverOptionsZone: can't import element("+element.getNodeName()+")!");
    java.util.ArrayList v = null;
    // Each matching child element becomes a new ElamDriverOptions, in document order. If there are
    // no matches, the zone is left unchanged. The results go through addElamDriverOptions, so
    // importing into a read-only zone throws Error.
    v = XMLHelper.getChildElementByName(element, "ElamDriverOptions");
    for (int i=0; i<v.size(); i++){
      ElamDriverOptions elamDriverOptionsObj = new ElamDriverOptions();
      elamDriverOptionsObj.importFromElement((Element)v.get(i));
      addElamDriverOptions(elamDriverOptionsObj);
    }
  }
  public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
    validate();
    Element element = doc.createElement("ElamDriverOptionsZone");
    java.util.Vector<?> v = getChildren();
    for (int i=0; i<v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }
  /**
   * The output is `<ElamDriverOptionsZone NameSpace="agent"` followed by either `/>` when there
   * are no children, or `>`, each child's markup, and a closing tag. Any IOException is rethrown
   * as a ValidationException carrying only its message.
   */
  public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
    boolean closed = false;
    try { validate();
      StringBuffer strAttrs = new StringBuffer("<ElamDriverOptionsZone ");
      if (nameSpace != null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      // Trimming removes the trailing space left by the last attribute, so the `>` or `/>` follows
      // the tag without a gap.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      java.util.Vector<?> v = getChildren();
      int cNum = v.size();
      if (cNum>0){
        // The byte 62 is the ASCII `>` that closes the start tag. The closed flag records that a
        // matching end tag is now required.
        os_for_xml_generating.write(62);
        closed = true;
        for (int i=0; i<v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else os_for_xml_generating.write("</ElamDriverOptionsZone>".getBytes("UTF-8"));
    }catch(java.io.IOException ise){ throw new ValidationException(ise.getMessage()); }
  }
}
