/*
 * Holds one agent configuration entry with two optional text attributes, Name and Path, and
 * converts it between XML forms. A SAX parse fills it through initByAttributes, and a DOM element
 * fills it through importFromElement. exportToElement builds a DOM element, while doSerialize
 * writes UTF-8 XML text straight to a stream. Both output paths call validate first, write the
 * attributes, and then write whatever getChildren returns. Once the object is marked read-only,
 * the setters refuse changes.
 */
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SymcPEPSignature extends AbstractSchema
{
   
   
   private static final long serialVersionUID = 1L;
   
   /** attribute ***/
   private String name;
   /** attribute ***/
   private String path;
   
   
   
   /** constructor **/
   public SymcPEPSignature(){
      super();
      // doSerialize writes this inherited value as a NameSpace attribute; exportToElement does not
      // write it at all.
      nameSpace = "agent";
   }
   
   public String getObjectTypeName()
   {
      return "SymcPEPSignature";
   }
   
   
   /** getter of the attribute: Name(CDATA) ***/
   public String getOptName(){
      return name;
   }
   
   /** setter of the attribute: Name(CDATA) ***/
   public void setOptName(String value){
      // Changes are refused with an Error, not a checked exception, so callers that catch only
      // ValidationException will not intercept it.
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      name = value;
   }
   
   /** getter of the attribute: Path(CDATA) ***/
   public String getOptPath(){
      return path;
   }
   
   /** setter of the attribute: Path(CDATA) ***/
   public void setOptPath(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      path = value;
   }
   
   /**
    * the object type
    */
   public int getObjectType()
   {
      return 328001;
   }
   
   /**
    * Neither attribute is required, so the validate call at the start of each output path never
    * stops the export for this type.
    */
   public void validate()throws ValidationException{
   }
   
   /**
    * Nested elements reported by the parser are ignored without error, and so is text content
    * below.
    */
   public void placeSonObject(AbstractSchema sonObject)throws SAXException{
      
   }
   
   public void putTextContent(String tContent)throws SAXException{
      
   }
   
   /**
    * An attribute missing from the tag leaves its field unchanged rather than setting it to null.
    * Any exception thrown while reading is wrapped in a SAXException for the parser.
    */
   public void initByAttributes(Attributes attris)throws SAXException{
      try{
         String value = attris.getValue("Name");
         if(value != null){
            name= value;
         }
         
         value = attris.getValue("Path");
         if(value != null){
            path= value;
         }
      }
      catch(RuntimeException rte){
         throw new SAXException(rte);
      }
      catch(Exception ex){
         throw new SAXException(ex);
      }
   }
   
   public void setReadonly(){
      super.setReadonly();
   }
   public void checkIntegrity()throws SAXException{
   }
   
   public void importFromElement(Element element)
   throws ValidationException
   {
      // Only an element named exactly SymcPEPSignature is accepted; any other name is rejected
      // before any field changes.
      if(!"SymcPEPSignature".equals(element.getNodeName())){
         throw new ValidationException("SymcPEPSignature: can't import element(" + element.getNodeName() + ")!");
      }
      String value = XMLHelper.getAttribute(element,"Name");
      if(value != null){
         name= value;
      }
      
      value = XMLHelper.getAttribute(element,"Path");
      if(value != null){
         path= value;
      }
   }
   
   public Element exportToElement(Document doc)
   throws ValidationException
   {
      validate();
      
      Element element = doc.createElement("SymcPEPSignature");
      
      // Null fields are left out, so an entry with neither value exports as a bare element.
      if(name != null){
         element.setAttribute("Name",name);
      }
      if(path != null){
         element.setAttribute("Path",path);
      }
      
      // Children are exported in the order getChildren returns them, each through its own
      // exportToElement.
      Vector v = getChildren();
      for(int i =0;i < v.size(); i++){
         Transportable t = (Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
      }
      
      return element;
   }



public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
    try {
        validate();
        StringBuffer strAttrs=new StringBuffer("<SymcPEPSignature ");
        if(name != null){
            strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
        }
        if(path != null){
            strAttrs.append("Path=\"").append(checkXMLContent(path)).append("\" ");
        }
        if(nameSpace != null && nameSpace.trim().length() > 0){
           strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
        // Trimming removes the trailing space left by the last attribute, so the tag can be closed
        // directly with "/>" or ">".
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        // end the tag of the element
        boolean closed = false;
        // write the children
        Vector  v = getChildren();
        int cNum = v.size();
        // The element is self-closed when there are no children. Otherwise '>' is written, each
        // child streams itself, and the explicit end tag follows.
        if(cNum > 0){
            os_for_xml_generating.write('>');
            closed = true;
            for(int i =0;i < v.size(); i++){
                Transportable t = (Transportable)v.get(i);
                t.doSerialize(os_for_xml_generating);
            }
        }
        if(!closed){
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }
        else{
            os_for_xml_generating.write("</SymcPEPSignature>".getBytes("UTF-8"));
        }
    }
    catch(IOException ioex){
        // Only the message of the IOException survives; the cause is not attached. Bytes written
        // before the failure stay in the stream.
        throw new ValidationException(ioex.getMessage());
    }
}
}
