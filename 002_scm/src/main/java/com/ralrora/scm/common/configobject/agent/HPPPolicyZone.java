/*
 * Holds an ordered, unbounded list of HPPPolicy children in the agent namespace and moves it
 * between objects, DOM and XML text. The constructor registers a ChildGroup under key 0x500da, and
 * every getter reads that group back. Adding and replacing go through the inherited addChild and
 * setChild. Children arrive through placeSonObject from SAX or through importFromElement from DOM,
 * and leave through exportToElement or doSerialize, which let each child produce its own output.
 * setReadonly passes the readonly flag down to every policy.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HPPPolicyZone extends AbstractSchema {
   private static final long serialVersionUID = 1L;

	public String getObjectTypeName(){
      return "HPPPolicyZone";
   }

   public HPPPolicyZone(){
      nameSpace = "agent";

      // Bounds of 0 to Integer.MAX_VALUE allow an empty zone, which matches the empty validate
      // below.
      this.children.put(0x500da,  new ChildGroup(0, Integer.MAX_VALUE));
   }

   public void addHPPPolicy(HPPPolicy policy){
      // Throws Error rather than an exception once the zone is readonly, so the same guard also
      // blocks SAX placement.
      if(this.isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      this.addChild(policy);
   }

   public void addHPPPolicy(int index,  HPPPolicy policy){
      if(this.isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      this.addChild(index,  policy);
   }

   /**
    * Builds a new Vector on each call by casting each member of the group, so adding to or
    * removing from the returned Vector does not change the zone.
    */
   public java.util.Vector<HPPPolicy>  getHPPPolicy(){
      ChildGroup al = this.children.get(0x500da);
      java.util.Vector<HPPPolicy> v = new java.util.Vector<>();
      for(Transportable t : al){
        v.add((HPPPolicy)t);
      }

      return v;
   }

   public int getHPPPolicyCount(){
      ChildGroup childGroup = this.children.get(0x500da);
      // The count comes straight from the group registered in the constructor.
      return childGroup.size();
   }

   public HPPPolicy  getHPPPolicy(int index){
      ChildGroup childGroup = this.children.get(0x500da);

     return (HPPPolicy)childGroup.get(index);
   }

   public void setHPPPolicy(int index,   HPPPolicy policy){
      if(this.isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      this.setChild(index,   policy);
   }

   public void removeHPPPolicy(HPPPolicy policy){
      this.removeChild(policy);
   }

   public int getObjectType(){
      return 0x50122;
   }

   public void validate() throws ValidationException{
   }

   public void placeSonObject(AbstractSchema sonObject)throws SAXException{
      // Any son object that is not an HPPPolicy is ignored without an error.
      if(sonObject instanceof HPPPolicy){
         // The readonly Error from addHPPPolicy is neither a RuntimeException nor an Exception, so
         // it passes through unwrapped instead of becoming a SAXException.
         try{
            addHPPPolicy((HPPPolicy)sonObject);
         }
         catch(RuntimeException rt){
            throw new SAXException(rt);
         }
         catch(Exception ex){
            throw new SAXException(ex);
         }
      }
   }

   public void putTextContent(String content) throws SAXException{
   }

   public void initByAttributes(Attributes attris) throws SAXException{
   }

   public void setReadonly(){
      // The zone is marked first, then the count is read once and each policy is marked in index
      // order.
      super.setReadonly();

      int objCnt = this.getHPPPolicyCount();
      for(int i=0; i < objCnt; i++){
         this.getHPPPolicy(i).setReadonly();
      }
   }

   public void checkIntegrity()throws SAXException{
   }

 public void importFromElement(Element element) throws ValidationException{
      if(!"HPPPolicyZone".equals(element.getNodeName()))
         throw new ValidationException("HPPPolicyZone: can't import element(" + element.getNodeName() + ")!");

      // parsing the content of element

     // Retrieve the child object of element  HPPPolicy
     java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HPPPolicy");
     // Each matched element becomes a fresh HPPPolicy that is imported before it is added. If a
     // later child fails to import, the policies added before it stay in the zone.
     for(int i=0; i < v.size(); i++){
        HPPPolicy hPPPolicyObj = new HPPPolicy();
        hPPPolicyObj.importFromElement(v.get(i));
        this.addHPPPolicy(hPPPolicyObj);
     }

   }

   public Element exportToElement(Document doc) throws ValidationException{
      validate();
      Element element = doc.createElement("HPPPolicyZone");

     // AbstractSchema child
      java.util.Vector<?> v = this.getChildren();
      // Children are exported in the order getChildren returns them, each building its own DOM
      // subtree in the same document.
      for(int i=0; i < v.size(); i++){
         Transportable t = (Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
      }

      return element;
   }

   public void  doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
      // when serialize, we will call validate, for checking
      //  the integrity of object
      try{
         this.validate();
         // generate the object
         // first, put  element name,  namespace and attributes
         StringBuffer  strAttrs = new StringBuffer("<HPPPolicyZone");
         strAttrs.append(" ");

         // put out namespace
        if(this.nameSpace != null && this.nameSpace.trim().length() >0)
            strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

         // The opening tag is written without ">" so that the branch below can choose between an
         // empty-element ending and a full closing tag.
         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

         // it's a "complex" object;
         // 1. put out the nested AbstractSchema object(child object)
         boolean closed = false;
         java.util.Vector<?> v = this.getChildren();
         int cNum = v.size();
         // With no children the output is "<HPPPolicyZone NameSpace="agent"/>". With children it
         // is ">", then each child's own serialization, then "</HPPPolicyZone>".
         if(cNum > 0 ) {
            os_for_xml_generating.write('>');
            closed = true;
            for(int i=0; i < v.size(); i++){
               Transportable t = (Transportable)v.get(i);
               t.doSerialize(os_for_xml_generating);
            }
         }


         // it's end, for empty object, we can use "/>"  to end it
         if (!closed )
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         else
            os_for_xml_generating.write("</HPPPolicyZone>".getBytes("UTF-8"));
      }
      catch(java.io.IOException ex){
         // Wraps only the IOException message; a child's own ValidationException passes through
         // unchanged.
         throw new ValidationException(ex.getMessage());
      }
   }
}
