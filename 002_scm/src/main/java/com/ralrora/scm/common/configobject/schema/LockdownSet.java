/*
 * Represents a schema object with no attributes of its own, which holds at most one
 * AppliedImageArray child and one AdditionalAllowedFileArray child, plus a list of obsolete-item
 * records. Each optional child lives in its own child group, keyed 284 and 286, and is read back
 * as the first entry of that group. The object converts through the same three paths as the other
 * schema objects: SAX callbacks, DOM import and export, and streamed XML. validate is empty, so
 * export and serialization never fail validation at this level. Setters refuse changes once the
 * object is read-only, and setReadonly passes that state down to both children and every obsolete
 * item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class LockdownSet extends ConfigObject {
   private static final long serialVersionUID = 1L;

   public LockdownSet() {
      this(true);
   }

   /**
    * Both child groups are registered whether or not init() runs, so the getters can call
    * children.get without a null check; the import comments describe each group as holding 0..1
    * entries.
    */
   public LockdownSet(boolean needInit) {
      nameSpace = "schema";
      if (needInit)
         init();

      children.put(284, new ChildGroup(0, 1));
      children.put(286, new ChildGroup(0, 1));
   }

   public String getObjectTypeName() {
      return "LockdownSet";
   }

   /**
    * Returns the first entry of group 284, or null when that group is empty; the cast relies on
    * only AppliedImageArray objects being placed there.
    */
   public AppliedImageArray getOptAppliedImageArray() {

      ChildGroup childGroup = children
            .get(284);
      if (childGroup.size() > 0) {
         return (AppliedImageArray) childGroup.get(0);
      } else {
         return null;
      }
   }

   /**
    * Passing null removes the current child if there is one; a non-null value is handed to the
    * inherited setChild.
    */
   public void setOptAppliedImageArray(AppliedImageArray value) {
      if (isReadonly()) {
         throw new Error(
               "The schema object is got by readonly, can't be changed!");
      }
      if (value == null) {
         AppliedImageArray obj = getOptAppliedImageArray();
         if (obj != null) {
            removeChild(obj);
         }
      } else {
         setChild(value);
      }
   }

   /**
    * Same pattern as the AppliedImageArray accessor, reading group 286.
    */
   public AdditionalAllowedFileArray getOptAdditionalAllowedFileArray() {

      ChildGroup childGroup = children
            .get(286);
      if (childGroup.size() > 0) {
         return (AdditionalAllowedFileArray) childGroup.get(0);
      } else {
         return null;
      }
   }

   public void setOptAdditionalAllowedFileArray(
         AdditionalAllowedFileArray value) {
      // Read-only objects refuse this change with an Error, just as setOptAppliedImageArray does.
      if (isReadonly()) {
         throw new Error(
               "The schema object is got by readonly, can't be changed!");
      }
      if (value == null) {
         AdditionalAllowedFileArray obj = getOptAdditionalAllowedFileArray();
         if (obj != null) {
            removeChild(obj);
         }
      } else {
         setChild(value);
      }
   }

   public int getObjectType() {
      return 283;
   }

   /**
    * There are no required attributes, so nothing is checked.
    */
   public void validate() throws ValidationException {
   }

   /**
    * Dispatches on the child's runtime type, and a type that matches none of the three branches is
    * silently ignored. The read-only Error thrown by the setters is neither a RuntimeException nor
    * an Exception, so it passes through these catch blocks without being wrapped in SAXException.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException {

      if (sonObject instanceof ObsoleteItem) {
         addObsoleteItem((ObsoleteItem) sonObject);
         setClean(false);
         return;
      }

      if (sonObject instanceof AppliedImageArray) {
         try {
            setOptAppliedImageArray((AppliedImageArray) sonObject);
            setClean(false);
            return;
         } catch (RuntimeException e) {
            throw new SAXException(e);
         } catch (Exception e) {
            throw new SAXException(e);
         }
      }

      if (sonObject instanceof AdditionalAllowedFileArray) {
         try {
            setOptAdditionalAllowedFileArray((AdditionalAllowedFileArray) sonObject);
            setClean(false);
            return;
         } catch (RuntimeException e) {
            throw new SAXException(e);
         } catch (Exception e) {
            throw new SAXException(e);
         }
      }
   }

   public void putTextContent(String tContent) throws SAXException {
      return;
   }

   /**
    * With no own attributes, only the inherited readElement runs, and any failure in it is
    * rewrapped as SAXException.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {

         // get the metadata attributes and child's
         readElement(attris);
      } catch (RuntimeException e) {
         throw new SAXException(e);
      } catch (Exception e) {
         throw new SAXException(e);
      }
   }

   /**
    * Each getter is called twice, once for the null check and once for the call; both read the
    * same group entry.
    */
   public void setReadonly() {
      super.setReadonly();
      if (getOptAppliedImageArray() != null) {
         getOptAppliedImageArray().setReadonly();
      }
      if (getOptAdditionalAllowedFileArray() != null) {
         getOptAdditionalAllowedFileArray().setReadonly();
      }
      for (int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
      }
   }

   public void checkIntegrity() throws SAXException {
   }

   /**
    * The tag name must be exactly LockdownSet, or the import is refused before any child is read.
    */
   public void importFromElement(Element element) throws ValidationException {

      if (!"LockdownSet".equals(element.getNodeName())) {
         throw new ValidationException("LockdownSet: can't import element("
               + element.getNodeName() + ")!");
      }

      ArrayList<Element> v;

      // process the AppliedImageArray element(s)
      // 0..1 count
      v = XMLHelper.getChildElementByName(element, "AppliedImageArray");
      // Only the first matching element is imported and any extra elements are ignored; a
      // ValidationException from the nested import propagates unchanged and stops this import.
      if (v.size() > 0) {
         AppliedImageArray appliedImageArrayObj = new AppliedImageArray();
         appliedImageArrayObj.importFromElement(v.get(0));
         setOptAppliedImageArray(appliedImageArrayObj);
      }

      // process the AdditionalAllowedFileArray element(s)
      // 0..1 count
      v = XMLHelper.getChildElementByName(element, "AdditionalAllowedFileArray");
      // The same rule applies here: only the first AdditionalAllowedFileArray element is used.
      if (v.size() > 0) {
         AdditionalAllowedFileArray additionalAllowedFileArrayObj = new AdditionalAllowedFileArray();
         additionalAllowedFileArrayObj.importFromElement(v.get(0));
         setOptAdditionalAllowedFileArray(additionalAllowedFileArrayObj);
      }

      // process the ObsoleteItem elements
      ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
            element, "ObsoleteItem");
      // As in the other schema objects, DeletedI is mandatory and DeletedT, when present, must
      // parse as a long, otherwise a ValidationException is thrown.
      for (int i = 0; i < obsoleteItems.size(); i++) {
         Element e = obsoleteItems.get(i);
         String deletedI = XMLHelper.getAttribute(e, "DeletedI");
         if (deletedI == null) {
            throw new ValidationException(
                  "LockdownSet/ObsoleteItem/DeletedI: element is require!");
         }

         ObsoleteItem obItem = new ObsoleteItem(deletedI);
         String deletedT = XMLHelper.getAttribute(e, "DeletedT");
         if (deletedT != null) {
            try {
               obItem.setDeletedT(Long.parseLong(deletedT));
            } catch (Exception ex) {
               throw new ValidationException(
                     "LockdownSet/ObsoleteItem/DeletedT: invalid attribute value! "
                           + ex.getMessage());
            }
         }
         addObsoleteItem(obItem);
      }

      // process the metadata attributes and the not-lazy child's
      readElement(element);
      // Marks the object not clean after the optional children, the obsolete items and the
      // metadata have all been read.
      setClean(false);
   }

   public Element exportToElement(Document doc) throws ValidationException {

      validate();
      Element element = doc.createElement("LockdownSet");

      // Children are exported in the order getChildren returns them, followed by the ObsoleteItem
      // elements, and updateElement runs last.
      Vector v = getChildren();
      for (int i = 0; i < v.size(); i++) {
         Transportable t = (Transportable) v.get(i);
         element.appendChild(t.exportToElement(doc));
      }

      for (int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());
         // A DeletedT of -1 means it was never set, so the attribute is omitted.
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

   public void doSerialize(OutputStream os_for_xml_generating,
         boolean appendMetadata) throws ValidationException {
      try {

         validate();

         // Unlike LocationCriteriaCondition, no data attribute is written here, only NameSpace and
         // the _i/_t/_d/_v values.
         StringBuffer strAttrs = new StringBuffer("<LockdownSet ");

         if (nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
         }

         strAttrs.append("_i=\"").append(getI()).append("\" ");
         strAttrs.append("_t=\"").append(getT()).append("\" ");
         strAttrs.append("_d=\"").append(getD()).append("\" ");
         strAttrs.append("_v=\"").append(getV()).append("\" ");

         os_for_xml_generating
               .write(strAttrs.toString().trim().getBytes("UTF-8"));

         boolean closed = false;

         Vector v = getChildren();
         int cNum = v.size();
         int oNum = getObsoleteItemCount();
         // An empty LockdownSet with no metadata requested is written as <LockdownSet
         // NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>, and any child or obsolete item
         // switches the output to the open-and-close form.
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

         // The Metadata element goes after the children and obsolete items and opens the tag first
         // if they did not.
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

         // closed chooses how the element ends: "/>" when nothing was nested, or the explicit end
         // tag otherwise.
         if (!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         } else {
            os_for_xml_generating.write("</LockdownSet>".getBytes("UTF-8"));
         }

      } catch (IOException e) {
         // Write failures are reported as ValidationException that carries only the IOException's
         // message.
         throw new ValidationException(e.getMessage());
      }
   }
}
