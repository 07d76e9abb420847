/*
 * Models an OSReq element holding two required text attributes, MinVersion and MaxVersion, kept
 * exactly as given; nothing here parses or compares them. It is filled by initByAttributes during
 * parsing or by importFromElement from a DOM element, checked by validate, and written by
 * exportToElement or doSerialize. Setters throw an Error after setReadonly, and placeSonObject
 * ignores every child it is offered.
 */
package com.ralrora.scm.common.configobject.secars;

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
 * This class is used for the 'OSReq' definition.
 */
public class OSReq extends AbstractSchema {
   private static final long serialVersionUID = 1L;
   /**
    * Both are null until set or parsed, and validate requires both.
    */
   private String minVersion;
   private String maxVersion;

   public String getObjectTypeName() {
      return "OSReq";
   }

   public String getMinVersion() {
      return this.minVersion;
   }

   public void setMinVersion(String value) {
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      this.minVersion = value;
   }

   public String getMaxVersion() {
      return this.maxVersion;
   }

   public void setMaxVersion(String value) {
      if(isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      this.maxVersion = value;
   }

   public int getObjectType() {
      return SecarsConstants.OS_REQ;
   }

   /**
    * When both are missing, MinVersion is the one reported.
    */
   public void validate() throws ValidationException {
      if(this.minVersion == null) {
         throw new ValidationException("OSReq/MinVersion: attribute is required!");
      }
      if(this.maxVersion == null) {
         throw new ValidationException("OSReq/MaxVersion: attribute is required!");
      }
   }

   /**
    * OSReq takes no children, so anything the parser offers as nested inside it is discarded
    * without error.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException {
      return;
   }

   public void putTextContent(String tContent) throws SAXException {
   }

   /**
    * Stores MinVersion before checking MaxVersion, so a missing MaxVersion leaves the new
    * MinVersion in place. The ValidationException thrown inside is wrapped in SAXException like
    * any other exception.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {
         String value;
         value = attris.getValue("MinVersion");
         if(value == null) {
            throw new ValidationException("OSReq/MinVersion: attribute is required!");
         }
         this.minVersion = value;
         value = attris.getValue("MaxVersion");
         if(value == null) {
            throw new ValidationException("OSReq/MaxVersion: attribute is required!");
         }
         this.maxVersion = value;
      } catch(RuntimeException e) {
         throw new SAXException(e);
      } catch(Exception e) {
         throw new SAXException(e);
      }
   }

   /**
    * This object holds no child lists of its own to lock, so only the inherited read-only state is
    * set.
    */
   public void setReadonly() {
      super.setReadonly();
   }

   public void checkIntegrity() throws SAXException {
      // No content; No special integrity
   }

   /**
    * Only the element name and the two attributes are read; child elements are not imported.
    */
   public void importFromElement(Element element) throws ValidationException {
      if(!"OSReq".equals(element.getNodeName())) {
         throw new ValidationException("OSReq: can't import element("+element.getNodeName()+")!");
      }
      String value;
      value = XMLHelper.getAttribute(element, "MinVersion");
      if(value == null) {
         throw new ValidationException("OSReq/MinVersion: attribute is required!");
      }
      this.minVersion = value;
      value = XMLHelper.getAttribute(element, "MaxVersion");
      if(value == null) {
         throw new ValidationException("OSReq/MaxVersion: attribute is required!");
      }
      this.maxVersion = value;


   }

   /**
    * validate runs first, so both attributes are always written.
    */
   public Element exportToElement(Document doc) throws ValidationException {
      validate();
      Element element = doc.createElement("OSReq");
      if(this.minVersion != null) {
         element.setAttribute("MinVersion",this.minVersion);
      }
      if(this.maxVersion != null) {
         element.setAttribute("MaxVersion",this.maxVersion);
      }

      Vector<?> v = getChildren();
      for(int i=0;i<v.size();i++){
         Transportable t = (Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
      }
      return element;
   }

   /**
    * Writes text such as <OSReq MinVersion="..." MaxVersion="..."/> as UTF-8, with both values
    * passed through checkXMLContent. trim removes the trailing space before /> or >. An
    * IOException becomes a ValidationException carrying only its message.
    */
   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
      try {
         validate();

         StringBuffer strAttrs;
         strAttrs = new StringBuffer("<OSReq ");
         if(this.minVersion != null) {
            strAttrs.append("MinVersion=\"").append(AbstractSchema.checkXMLContent(this.minVersion)).append("\" ");
         }
         if(this.maxVersion != null) {
            strAttrs.append("MaxVersion=\"").append(AbstractSchema.checkXMLContent(this.maxVersion)).append("\" ");
         }
         if(nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
         }
         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

         boolean closed = false;
         Vector<?> v = getChildren();
         int cNum = v.size();
         if(cNum > 0) {
            os_for_xml_generating.write('>');
            closed = true;
            for(int i=0;i<v.size();i++){
               Transportable t = (Transportable)v.get(i);
               t.doSerialize(os_for_xml_generating);
            }
         }
         if(!closed){
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         }else{
            os_for_xml_generating.write("</OSReq>".getBytes("UTF-8"));
         }
         return;
      } catch(IOException e) {
         throw new ValidationException(e.getMessage());
      }
   }
}
