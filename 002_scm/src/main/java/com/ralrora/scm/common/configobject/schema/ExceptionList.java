/*
 * Models a "ExceptionList" node: an ordered, unbounded sequence of ExceptionEvent children plus
 * ObsoleteItem records, stored in the inherited child group 698. It can be built by SAX
 * (initByAttributes, then placeSonObject for each parsed ExceptionEvent) or from a DOM element
 * through importFromElement. It is written out with exportToElement or doSerialize, which recurse
 * into each event's own export or serialization. Mutators throw an Error once setReadonly has
 * locked the tree.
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

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExceptionList  extends ConfigObject {

   private final static long serialVersionUID = 1L;

   public ExceptionList() {
      this(true);
   }

   /**
    * When needInit is false, init() is skipped. Group 698 is registered either way, so the
    * accessors below always find it.
    */
   public ExceptionList(boolean needInit) {
      nameSpace = "schema";
      if(needInit) {
         init();
      }
      // 698 is the number ExceptionEvent.getObjectType returns, and every accessor here reads this
      // group and casts its entries to ExceptionEvent.
      children.put(698, new ChildGroup(0, Integer.MAX_VALUE));
   }

   public String getObjectTypeName() {
      return "ExceptionList";
   }

   /**
    * Appends through the inherited addChild, so import and parsing keep events in document order.
    */
   public void addExceptionEvent(ExceptionEvent value) {
      if(isReadonly()) {
         throw new Error(
            "The schema object is got by readonly, can't be changed!");
      }
      addChild(value);
   }

   /**
    * Positional insert, delegated to the inherited addChild(index, value).
    */
   public void addExceptionEvent(int index, ExceptionEvent value) {
      if(isReadonly()) {
         throw new Error(
            "The schema object is got by readonly, can't be changed!");
      }
      addChild(index, value);
   }

   /**
    * Builds a new Vector on every call. Adding to or removing from it does not change the stored
    * children.
    */
   public java.util.Vector<ExceptionEvent> getExceptionEvent() {
      java.util.Vector<ExceptionEvent> v = new java.util.Vector<ExceptionEvent>();
      for(Transportable child : children.get(698)) {
         v.add((ExceptionEvent)child);
      }
      return v;
   }

   /**
    * Size of group 698. It is 0 for a new list.
    */
   public int getExceptionEventCount() {
      ChildGroup childGroup = children.get(698);
      return childGroup.size();
   }

   /**
    * Index handling is left to ChildGroup.get.
    */
   public ExceptionEvent getExceptionEvent(int index) {
      ChildGroup childGroup = children.get(698);
      return (ExceptionEvent)childGroup.get(index);
   }

   /**
    * Replaces the event at a position through the inherited setChild(index, value). Readonly
    * objects reject this with an Error.
    */
   public void setExceptionEvent(int index, ExceptionEvent value) {
      if(isReadonly()) {
         throw new Error(
            "The schema object is got by readonly, can't be changed!");
      }
      setChild(index, value);
   }

   /**
    * Delegates straight to the inherited removeChild.
    */
   public void removeExceptionEvent(ExceptionEvent value) {
      removeChild(value);
   }

   /**
    * The type number of the list itself, which differs from the 698 group key of its entries.
    */
   public int getObjectType() {
      return 696;
   }

   /**
    * The list has no attributes or required children, so there is nothing to check. Each event is
    * validated when it is exported or serialized.
    */
   public void validate() throws ValidationException {
   }

   /**
    * Accepts ObsoleteItem and ExceptionEvent children and ignores any other type. Exceptions are
    * wrapped in SAXException, while the readonly Error passes through unwrapped.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException {
      if(sonObject instanceof ObsoleteItem) {
         addObsoleteItem((ObsoleteItem)sonObject);
         setClean(false);
      }
      else if(sonObject instanceof ExceptionEvent) {
         try {
            addExceptionEvent((ExceptionEvent)sonObject);
            setClean(false);
         }
         catch(RuntimeException e) {
            throw new SAXException(e);
         }
         catch(Exception e) {
            throw new SAXException(e);
         }
      }
   }

   public void putTextContent(String tContent) throws SAXException {
   }

   /**
    * There is no attribute of its own to read, so only the inherited readElement runs.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {
         readElement(attris);
      }
      catch(RuntimeException e) {
         throw new SAXException(e);
      }
      catch(Exception e) {
         throw new SAXException(e);
      }
   }

   /**
    * Locks this object, then every event and every obsolete item. Each event in turn locks its own
    * Action and list.
    */
   public void setReadonly() {
      super.setReadonly();
      int objCnt = getExceptionEventCount();
      for(int i = 0; i < objCnt; i++) {
         getExceptionEvent(i).setReadonly();
      }

      for(int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
      }
   }

   /**
    * With no required child, there is no integrity condition to check.
    */
   public void checkIntegrity() throws SAXException {
   }

   /**
    * Rejects any element whose node name is not "ExceptionList".
    */
   public void importFromElement(Element element) throws ValidationException {
      if(!"ExceptionList".equals(element.getNodeName())) {
         throw new ValidationException("ExceptionList: can't import element(" +
                                       element.getNodeName() + ")!");
      }

      // Events are imported one at a time. If a later one fails, the events already added stay in
      // this list.
      java.util.ArrayList v = XMLHelper.getChildElementByName(element, "ExceptionEvent");
      for(int i = 0; i < v.size(); i++) {
         ExceptionEvent exceptionEventObj = new ExceptionEvent();
         exceptionEventObj.importFromElement((Element)v.get(i));
         addExceptionEvent(exceptionEventObj);
      }

      // Each ObsoleteItem needs DeletedI, while DeletedT is optional.
      java.util.ArrayList obsoleteItems = XMLHelper.getChildElementByName(
         element, "ObsoleteItem");
      for(int i = 0; i < obsoleteItems.size(); i++) {
         Element e = (Element) obsoleteItems.get(i);
         String deletedI = XMLHelper.getAttribute(e, "DeletedI");
         if(deletedI == null) {
            throw new ValidationException(
               "ExceptionList/ObsoleteItem/DeletedI: element is require!");
         }
         ObsoleteItem obItem = new ObsoleteItem(deletedI);
         String deletedT = XMLHelper.getAttribute(e, "DeletedT");
         if(deletedT != null) {
            try {
               // For example, DeletedT="12" sets 12, while a value that is not a long becomes a
               // ValidationException.
               obItem.setDeletedT(Long.parseLong(deletedT));
            }
            catch (Exception ex) {
               throw new ValidationException(
                  "ExceptionList/ObsoleteItem/DeletedT: invalid attribute value! " +
                  ex.getMessage());
            }
         }
         addObsoleteItem(obItem);
      }

      // The base-class element data is read last, then the object is marked not clean.
      readElement(element);
      setClean(false);
   }

   /**
    * validate never fails here, so errors can only come from an event's own export. Events are
    * emitted before the obsolete items.
    */
   public Element exportToElement(Document doc) throws ValidationException {
      validate();
      Element element = doc.createElement("ExceptionList");

      Vector<?> v = getChildren();
      for(int i = 0; i < v.size(); i++) {
         Transportable t = (Transportable) v.get(i);
         element.appendChild(t.exportToElement(doc));
      }

      for(int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());
         // A DeletedT of -1 is left out, so importing that element back leaves the value unset.
         if(o.getDeletedT() != -1) {
            e.setAttribute("DeletedT",
                           String.valueOf(o.getDeletedT()));
         }
         element.appendChild(e);
      }

      updateElement(element);
      return element;
   }

   public void doSerialize(java.io.OutputStream os_for_xml_generating)
      throws ValidationException {
      doSerialize(os_for_xml_generating,
                  false);
   }

   /**
    * For an empty list with no obsolete items and no metadata, the output is <ExceptionList
    * NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>. The start tag string is trimmed so no
    * space remains before the closing characters.
    */
   public void doSerialize(java.io.OutputStream os_for_xml_generating,
                           boolean appendMetadata) throws ValidationException {
      try {
         validate();

         StringBuffer strAttrs = new StringBuffer("<ExceptionList ");
         if(nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
         }
         strAttrs.append("_i=\"").append(getI()).append("\" ");
         strAttrs.append("_t=\"").append(getT()).append("\" ");
         strAttrs.append("_d=\"").append(getD()).append("\" ");
         strAttrs.append("_v=\"").append(getV()).append("\" ");

         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

         boolean closed = false;

         Vector<?> v = getChildren();
         int cNum = v.size();
         int oNum = getObsoleteItemCount();

         // One or more events or obsolete items open the element with '>' and set closed. Events
         // are written through their one-argument doSerialize, which carries no metadata.
         if(cNum > 0 || oNum > 0) {
            os_for_xml_generating.write('>');
            closed = true;

            for(int i = 0; i < v.size(); i++) {
               Transportable t = (Transportable) v.get(i);
               t.doSerialize(os_for_xml_generating);
            }

            for(int i = 0; i < getObsoleteItemCount(); i++) {
               ObsoleteItem o = getObsoleteItem(i);
               o.doSerialize(os_for_xml_generating);
            }
         }

         // Metadata goes after the children and writes '>' itself if nothing opened the element
         // yet.
         if(appendMetadata) {
            MetadataAttributes metadata = getMetadataAttributes();
            if(metadata != null) {
               if(!closed) {
                  os_for_xml_generating.write('>');
                  closed = true;
               }
               StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
               metaStr.append(metadata.getChecksum()).append("\"");
               if(metadata.getOwner() != null) {
                  metaStr.append(" Owner=\"").append(metadata.getOwner()).append(
                     "\"");
               }
               metaStr.append("/>");
               os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            }
         }

         // The "/>" or end tag choice must follow closed, or the output would not be well-formed.
         if(!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         }
         else {
            os_for_xml_generating.write("</ExceptionList>".getBytes("UTF-8"));
         }

      }
      catch(java.io.IOException e) {
         // Only the IOException's message is kept in the ValidationException.
         throw new ValidationException(e.getMessage());
      }
   }

}
