/*
 * Holds one required string attribute, Moniker, plus any obsolete items attached to the object,
 * and moves that state between three forms: SAX parsing (initByAttributes, then placeSonObject for
 * each child), DOM elements (importFromElement and exportToElement), and raw UTF-8 XML written
 * straight to a stream (doSerialize). Each setter first checks the readonly flag, then marks the
 * object dirty. Both export paths call validate first, so a null moniker stops output before
 * anything is produced.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class LegacyMoniker extends ConfigObject {
   /**
    * Serial UID of LegacyMoniker
    */
   private static final long serialVersionUID = 1L;

   /**
    * Stays null until setMoniker, initByAttributes or importFromElement supplies a value, and
    * validate rejects null.
    */
   private String moniker;

   /**
    * Delegates with true so that init() runs for ordinary construction.
    */
   public LegacyMoniker(){
      this(true);
   }

   public LegacyMoniker(boolean needInit){
      // This value is written out as the NameSpace attribute by doSerialize whenever it is
      // non-blank.
      nameSpace = "schema";
      // Passing false skips init() entirely; only the namespace is set.
      if(needInit)
         init();

   }

   @Override
   public String getObjectTypeName(){
      return "LegacyMoniker";
   }

   public String getMoniker(){
      return this.moniker;
   }

   public void setMoniker(String value){
      // Throws an Error rather than an Exception, so callers that catch Exception will not
      // intercept it.
      if(this.isReadonly()){
         throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
      }

      // The object is marked dirty before the assignment. Null is accepted here and only rejected
      // later by validate.
      setDirty();

      this.moniker = value;
   }

   /****** defined get object type interface *****/

   @Override
   public int getObjectType(){
      return 754;
   }

   /** Validate content data stored in object.
    * @throws ValidationException
    *            When failed to valid any exception catches
    */
   @Override
   public void validate()
      throws ValidationException {
      /* validate attribute Moniker   */
      if(moniker==null){
         // Because both export paths call this first, a missing moniker fails before any element
         // is created or any byte is written.
         throw new ValidationException("LegacyMoniker/Moniker: attribute is required!");
      }

   }

   /**
    * This is the callback method for child object to be plugged into this object
    *
    */
   @Override
   public void placeSonObject(AbstractSchema sonObject)
      throws SAXException {
      // ObsoleteItem is the only child type handled; any other child object reaches this callback
      // and is silently ignored.
      if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
         addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
         setClean(false);
         return;
      }

   }

   /**
    * This is the callback method for text content of object
    */
   @Override
   public void putTextContent(String tContent) throws SAXException {
      /* there is no text content for this object */
   }

   /**
    * This init method will be called by SAX parser basing on element information
    *
    */
   @Override
   public void initByAttributes(Attributes attris)
      throws SAXException {
      try {
         String value;

         value = attris.getValue("Moniker");

         // This ValidationException is raised inside the try block, so the generic Exception
         // handler below rethrows it wrapped in a SAXException.
         if (value == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException(
               "LegacyMoniker/Moniker: attribute is required!");
         }

         // Stored exactly as parsed; escaping happens only when doSerialize writes it back out.
         this.moniker = value;

         // The class's own attribute is read before the inherited readElement runs.
         readElement(attris);
      }
      catch (RuntimeException e) {
         throw (new org.xml.sax.SAXException(e));
      }
      catch (Exception e) {
         throw (new org.xml.sax.SAXException(e));
      }
   }

   /**
    * Set this object and its attributes to readonly
    */
   @Override
   public void setReadonly(){
      super.setReadonly();

      // Propagates readonly to every obsolete item, so their fields are locked along with this
      // object.
      for(int i=0;i<getObsoleteItemCount();i++){
         com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
      }

   }

   /**
    * This method checks reference integrity for data stored in the object
    * and its children.
    * @throws SAXException
    *       Other System Exception
    */
   @Override
   public void checkIntegrity()
      throws SAXException {
   }

   /** Initialize data contained in w3c document
    * @param element DOM Document Element.
    * @throws ValidationException
    *       When exp at validate content data
    *
    */
   @Override
   public void importFromElement(Element element)
      throws ValidationException {
      // The node name must match exactly; any other element is refused before any field is
      // touched.
      if (!"LegacyMoniker".equals(element.getNodeName())) {
         throw new ValidationException("LegacyMoniker: can't import element("
                                       + element.getNodeName() + ")!");
      }

      String value;
      value = XMLHelper.getAttribute(element, "Moniker");

      if (value == null) {
         throw new ValidationException(
            "LegacyMoniker/Moniker: attribute is required!");
      }

      this.moniker = value;

      // Each DeletedI is required and each DeletedT is optional but must parse as a long. For
      // example, DeletedT="12x" raises a NumberFormatException that is rethrown as a
      // ValidationException. Parsed items are appended to any obsolete items the object already
      // holds.
      ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.
         XMLHelper.getChildElementByName(element, "ObsoleteItem");

      for (int i = 0; i < obsoleteItems.size(); i++) {
         Element e = obsoleteItems.get(i);
         String deletedI = XMLHelper.getAttribute(e, "DeletedI");
         if(deletedI == null){
            throw new com.ralrora.scm.common.configobject.ValidationException("LegacyMoniker/ObsoleteItem/DeletedI: element is require!");
         }
         ObsoleteItem obItem = new ObsoleteItem(deletedI);
         String deletedT = XMLHelper.getAttribute(e, "DeletedT");
         if(deletedT != null){
            try{
               obItem.setDeletedT(Long.parseLong(deletedT));
            }
            catch(Exception ex){
               throw new  com.ralrora.scm.common.configobject.ValidationException("LegacyMoniker/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            }
         }
         addObsoleteItem(obItem);
      }

      this.readElement(element);
      this.setClean(false);
   }

   /** Export out w3c element
    *
    * @param doc DOM Document.
    * @return Element
    * @throws ValidationException
    *       Failed to valid attribute value
    */
   @Override
   public Element exportToElement(Document doc)
      throws ValidationException {
      // Runs before the element is created, so a null moniker leaves the document unchanged.
      this.validate();

      Element element = doc.createElement("LegacyMoniker");

      if (moniker != null) {
         element.setAttribute("Moniker", moniker);
      }

      // Generic children are exported before obsolete items, the same order that doSerialize uses.
      Vector v = getChildren();

      for (int i = 0; i < v.size(); i++) {
         Transportable t = (Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
      }
      for(int i=0;i<this.getObsoleteItemCount();i++){
         com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());
         // A DeletedT of -1 is left out of the output, which mirrors import, where DeletedT is
         // only set when the attribute is present.
         if(o.getDeletedT() != -1){
            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
         }
         element.appendChild(e);
      }
      this.updateElement(element);

      return element;
   }

   @Override
   public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException {
      // The single-argument form never writes a Metadata element.
      this.doSerialize(os_for_xml_generating, false);
   }

   @Override
   public void doSerialize(OutputStream os_for_xml_generating,
                           boolean appendMetadata)
      throws ValidationException {
      try {
         this.validate();

         StringBuffer strAttrs = new StringBuffer("<LegacyMoniker ");

         if (this.moniker != null) {
            // Only the moniker passes through checkXMLContent before being placed between the
            // quotes.
            strAttrs.append("Moniker=\"").append(AbstractSchema.checkXMLContent(this.moniker)).append(
               "\" ");
         }

         if(nameSpace != null && nameSpace.trim().length() > 0){
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
         }

         /**
          * append _i _t _d _v string... into starting xml tag
          */
         strAttrs.append("_i=\"").append(getI()).append("\" ");
         strAttrs.append("_t=\"").append(getT()).append("\" ");
         strAttrs.append("_d=\"").append(getD()).append("\" ");
         strAttrs.append("_v=\"").append(getV()).append("\" ");

         /**
          * write out starting xml tag to stream
          */
         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

         // Records whether the start tag has been closed with '>'. At the end this flag decides
         // between a self-closing "/>" and a full end tag.
         boolean closed = false;
         Vector v = getChildren();
         
         int cNum = v.size();
         int oNum = this.getObsoleteItemCount();
         /**
          * Enter recursively to output stream end tag
          */
         if((cNum > 0) ||
             (oNum > 0)){
            // 62 is the byte value of '>'. Writing it here closes the start tag that was left open
            // after the trimmed attribute string.
            os_for_xml_generating.write(62);
            closed = true;

            for (int i = 0; i < v.size(); i++) {
               Transportable t = (Transportable)v.get(i);
               t.doSerialize(os_for_xml_generating);
            }
            for(int i=0;i<this.getObsoleteItemCount();i++){
               com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
               o.doSerialize(os_for_xml_generating);
            }
         }

         if(appendMetadata){
            MetadataAttributes metadata = this.getMetadataAttributes();
            if(metadata != null){
               if(!closed){
                  // Metadata alone also forces the long form. With no children but with metadata
                  // present, the output is <LegacyMoniker ...><Metadata
                  // ChechSum="..."/></LegacyMoniker>.
                  os_for_xml_generating.write(62);
                  closed = true;
               }
               StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
               metaStr.append(metadata.getChecksum()).append("\"");
               if(metadata.getOwner() != null){
                  metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
               }
               metaStr.append("/>");
               os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            }
         }

         // For example, with moniker "a" and no children or metadata, the output is <LegacyMoniker
         // Moniker="a" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
         if (!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         }
         else {
            os_for_xml_generating.write("</LegacyMoniker>".getBytes("UTF-8"));
         }

      }
      catch (IOException e) {
         // Only the message is kept, and any bytes already written to the stream remain there.
         throw (new ValidationException(e.getMessage()));
      }
   }
}
