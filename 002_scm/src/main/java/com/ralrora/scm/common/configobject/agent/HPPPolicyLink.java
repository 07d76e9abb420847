/*
 * Represents an agent-namespace schema element whose only payload is a text value held in content.
 * The value comes in through setContent, through putTextContent from a SAX parser, or through
 * importFromElement from a DOM element. It goes out either as a DOM element (exportToElement) or
 * as UTF-8 bytes written straight to a stream (doSerialize). Both output paths call validate
 * first, so a null content stops export with a ValidationException before anything is built or
 * written.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HPPPolicyLink extends AbstractSchema {
   private static final long serialVersionUID = 1L;

	public String getObjectTypeName(){
      return "HPPPolicyLink";
   }
   /**
    * The element's text value; null means unset and makes validate fail.
    */
   private String content;

   public HPPPolicyLink(){
      nameSpace = "agent";
   }

   public String getContent(){
      return this.content;
   }

   public void setContent(String content){
      // Error is not a subclass of Exception, so callers that catch Exception will not intercept
      // this readonly guard.
      if(this.isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      this.content = content;
   }

   public int getObjectType(){
      return 0x5007f;
   }

   public void validate() throws ValidationException{
      // Only null is rejected; an empty string passes validation and is exported as an empty text
      // node.
      if(content ==  null )
        throw new ValidationException("HPPPolicyLink: content is required!");
   }

   public void placeSonObject(AbstractSchema sonObject)throws SAXException{
   }

   public void putTextContent(String content) throws SAXException{
      // Assigns directly, without the readonly check that setContent applies.
      this.content=  content;
   }

   public void initByAttributes(Attributes attris) throws SAXException{
   }

   public void setReadonly(){
      super.setReadonly();
   }

   public void checkIntegrity()throws SAXException{
   }

 public void importFromElement(Element element) throws ValidationException{
      // The element name must match exactly and case-sensitively; any other element is refused
      // before its content is read.
      if(!"HPPPolicyLink".equals(element.getNodeName()))
         throw new ValidationException("HPPPolicyLink: can't import element(" + element.getNodeName() + ")!");

      // parsing the content of element
      org.w3c.dom.Node childTextNode =  XMLHelper.getTextNode(element);
      // An element with no text node is treated as missing content rather than as an empty string.
      if(childTextNode == null)
         throw new ValidationException("HPPPolicyLink: content is require!");
      this.content = childTextNode.getNodeValue();
   }

   public Element exportToElement(Document doc) throws ValidationException{
      validate();
      Element element = doc.createElement("HPPPolicyLink");
      // this is a schema with content, please filling it before validate
      if(content != null){
         // The text node is appended before any children, so the DOM output keeps text first and
         // children after it.
         org.w3c.dom.Node n = doc.createTextNode(content);
         element.appendChild(n);
      }

     // AbstractSchema child
      java.util.Vector<?> v = this.getChildren();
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
         StringBuffer  strAttrs = new StringBuffer("<HPPPolicyLink");
         // With the default namespace this builds "<HPPPolicyLink NameSpace="agent" ", and the
         // trim on write drops the trailing space so ">" can follow directly.
         strAttrs.append(" ");

         // put out namespace
        if(this.nameSpace != null && this.nameSpace.trim().length() >0)
            strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

         StringBuffer  strSimple = new StringBuffer(">");
         // this is a schema with content, please filling it before validate
         if(this.content!= null){
            // The content passes through AbstractSchema.checkXMLContent before it is written
            // between the opening and closing tags.
            strSimple.append(AbstractSchema.checkXMLContent(content));
            strSimple.append("</HPPPolicyLink>");
            os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            return;
         }

         // it's a "complex" object;
         // 1. put out the nested AbstractSchema object(child object)
         boolean closed = false;
         java.util.Vector<?> v = this.getChildren();
         int cNum = v.size();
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
            os_for_xml_generating.write("</HPPPolicyLink>".getBytes("UTF-8"));
      }
      catch(java.io.IOException ex){
         // Only the IOException's message is carried over; its stack trace and cause are not
         // attached.
         throw new ValidationException(ex.getMessage());
      }
   }
}
