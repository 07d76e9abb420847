/*
 * Represents a schema object that carries one required Condition string plus a list of
 * obsolete-item records, and converts it between three forms: SAX parse callbacks
 * (initByAttributes, placeSonObject), DOM elements (importFromElement, exportToElement) and a
 * streamed XML writer (doSerialize). Both import paths reject a missing Condition attribute.
 * validate runs at the start of export and serialization and throws when condition is null. The
 * setter refuses changes once the object is read-only, and setReadonly passes that state down to
 * every obsolete item.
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

public class LocationCriteriaCondition extends ConfigObject {
   private static final long serialVersionUID = 1L;
   private String condition;

   public LocationCriteriaCondition() {
      this(true);
   }

   /**
    * The namespace is set whether or not init() runs; doSerialize later writes it as the NameSpace
    * attribute.
    */
   public LocationCriteriaCondition(boolean needInit) {
      nameSpace = "schema";
      if (needInit)
         init();

   }

   public String getObjectTypeName() {
      return "LocationCriteriaCondition";
   }

   public String getCondition() {
      return condition;
   }

   public void setCondition(String value) {
      // Error is not an Exception subclass, so callers that catch only Exception will not
      // intercept this refusal.
      if (isReadonly()) {
         throw new Error(
               "The schema object is got by readonly, can't be changed!");
      }
      // A null value is accepted here, but it makes validate, and therefore export and
      // serialization, fail later.
      setDirty();
      condition = value;
   }

   public int getObjectType() {
      return 267;
   }

   /**
    * Only null is rejected; an empty Condition string passes.
    */
   public void validate() throws ValidationException {

      if (!(condition != null)) {
         throw new ValidationException(
               "LocationCriteriaCondition/Condition: attribute is required!");
      }
   }

   /**
    * ObsoleteItem is the only child type handled here; any other son object is silently dropped.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException {

      if (sonObject instanceof ObsoleteItem) {
         addObsoleteItem((ObsoleteItem) sonObject);
         setClean(false);
         return;
      }
   }

   /**
    * Text content is ignored because all of this element's data sits in attributes.
    */
   public void putTextContent(String tContent) throws SAXException {
      return;
   }

   /**
    * A missing Condition throws ValidationException inside the try; the catch blocks wrap it, and
    * any runtime failure, in SAXException, so the parser sees only SAXException.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {

         String value;

         value = attris.getValue("Condition");
         if (!(value != null)) {
            throw new ValidationException(
                  "LocationCriteriaCondition/Condition: attribute is required!");
         }
         condition = value;

         // get the metadata attributes and child's
         readElement(attris);
      } catch (RuntimeException e) {
         throw new SAXException(e);
      } catch (Exception e) {
         throw new SAXException(e);
      }
   }

   public void setReadonly() {
      super.setReadonly();
      for (int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
      }
   }

   public void checkIntegrity() throws SAXException {
   }

   public void importFromElement(Element element) throws ValidationException {

      // The match is exact and case-sensitive, so an element with any other tag name is refused
      // before any field changes.
      if (!"LocationCriteriaCondition".equals(element.getNodeName())) {
         throw new ValidationException(
               "LocationCriteriaCondition: can't import element("
                     + element.getNodeName() + ")!");
      }

      String value;

      value = XMLHelper.getAttribute(element, "Condition");
      if (!(value != null)) {
         throw new ValidationException(
               "LocationCriteriaCondition/Condition: attribute is required!");
      }
      condition = value;

      // process the ObsoleteItem elements
      ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
            element, "ObsoleteItem");
      // DeletedI is mandatory for each ObsoleteItem; DeletedT is optional and must parse as a
      // long, so a value such as "abc" raises NumberFormatException, which is rethrown as
      // ValidationException with its message.
      for (int i = 0; i < obsoleteItems.size(); i++) {
         Element e = obsoleteItems.get(i);
         String deletedI = XMLHelper.getAttribute(e, "DeletedI");
         if (deletedI == null) {
            throw new ValidationException(
                  "LocationCriteriaCondition/ObsoleteItem/DeletedI: element is require!");
         }

         ObsoleteItem obItem = new ObsoleteItem(deletedI);
         String deletedT = XMLHelper.getAttribute(e, "DeletedT");
         if (deletedT != null) {
            try {
               obItem.setDeletedT(Long.parseLong(deletedT));
            } catch (Exception ex) {
               throw new ValidationException(
                     "LocationCriteriaCondition/ObsoleteItem/DeletedT: invalid attribute value! "
                           + ex.getMessage());
            }
         }
         addObsoleteItem(obItem);
      }

      // process the metadata attributes and the not-lazy child's
      readElement(element);
      // As in placeSonObject, the object is marked not clean after importing.
      setClean(false);
   }

   public Element exportToElement(Document doc) throws ValidationException {

      // Validation comes first, so a null condition throws before any DOM node is created.
      validate();
      Element element = doc.createElement("LocationCriteriaCondition");

      if (condition != null) {
         element.setAttribute("Condition", condition);
      }

      // Child elements are appended before the ObsoleteItem elements, and updateElement runs last
      // on the finished element.
      Vector v = getChildren();
      for (int i = 0; i < v.size(); i++) {
         Transportable t = (Transportable) v.get(i);
         element.appendChild(t.exportToElement(doc));
      }

      for (int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());
         // -1 marks an item with no DeletedT, and in that case the attribute is left out.
         if (o.getDeletedT() != -1L) {
            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
         }
         element.appendChild(e);
      }

      updateElement(element);

      return element;

   }

   public void doSerialize(OutputStream os_for_xml_generating)
         throws ValidationException {
      doSerialize(os_for_xml_generating, false);
   }

   /**
    * Builds the opening tag as text, escaping Condition through checkXMLContent, then trims the
    * trailing space before writing it as UTF-8 bytes.
    */
   public void doSerialize(OutputStream os_for_xml_generating,
         boolean appendMetadata) throws ValidationException {
      try {

         validate();

         StringBuffer strAttrs = new StringBuffer(
               "<LocationCriteriaCondition ");

         if (condition != null) {
            strAttrs.append("Condition=\"").append(
                  AbstractSchema.checkXMLContent(condition)).append("\" ");
         }

         // NameSpace is written only when it is non-null and not blank.
         if (nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
         }

         strAttrs.append("_i=\"").append(getI()).append("\" ");
         strAttrs.append("_t=\"").append(getT()).append("\" ");
         strAttrs.append("_d=\"").append(getD()).append("\" ");
         strAttrs.append("_v=\"").append(getV()).append("\" ");

         os_for_xml_generating
               .write(strAttrs.toString().trim().getBytes("UTF-8"));

         // closed records whether '>' has been written; it decides between a self-closing tag and
         // a full end tag.
         boolean closed = false;

         Vector v = getChildren();
         int cNum = v.size();
         int oNum = getObsoleteItemCount();
         // The tag opens only if there is content: for example, 2 children and 0 obsolete items
         // gives '>', both children, then the end tag.
         if (cNum > 0 || oNum > 0) {
            os_for_xml_generating.write('>');
            closed = true;

            for (int i = 0; i < v.size(); i++) {
               Transportable t = (Transportable) v.get(i);
               t.doSerialize(os_for_xml_generating);
            }

            for (int i = 0; i < getObsoleteItemCount(); i++) {
               ObsoleteItem o = getObsoleteItem(i);
               o.doSerialize(os_for_xml_generating);
            }
         }

         // Metadata is written only when the caller requests it and metadata exists; if nothing
         // has opened the tag yet, it is opened here first.
         if (appendMetadata) {
            MetadataAttributes metadata = getMetadataAttributes();
            if (metadata != null) {
               if (!closed) {
                  os_for_xml_generating.write('>');
                  closed = true;
               }

               StringBuffer metaStr = new StringBuffer(
                     "<Metadata ChechSum=\"");
               metaStr.append(metadata.getChecksum()).append("\"");
               if (metadata.getOwner() != null) {
                  metaStr.append(" Owner=\"").append(metadata.getOwner())
                        .append("\"");
               }
               metaStr.append("/>");
               os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            }
         }

         // With no children, no obsolete items and no metadata, the output is a single element
         // such as <LocationCriteriaCondition Condition="x" NameSpace="schema" _i="…" _t="…"
         // _d="…" _v="…"/>.
         if (!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         } else {
            os_for_xml_generating
                  .write("</LocationCriteriaCondition>".getBytes("UTF-8"));
         }

      } catch (IOException e) {
         // Only the IOException's message survives; the original exception is not chained.
         throw new ValidationException(e.getMessage());
      }
   }
}
