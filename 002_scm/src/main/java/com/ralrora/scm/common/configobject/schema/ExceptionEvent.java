/*
 * Models one schema "ExceptionEvent" node: a required EventId attribute, a required Action child,
 * an optional AppExceptionList child and any number of ObsoleteItem records. It is built in one of
 * two ways: by a SAX parse (initByAttributes first, then placeSonObject for each parsed child,
 * then checkIntegrity), or from a DOM element through importFromElement. It is written out either
 * as a DOM element (exportToElement) or as UTF-8 XML bytes (doSerialize). Both output paths call
 * validate first, so an event without EventId or Action is never emitted. Children live in the
 * inherited children map, keyed by a group number that each getter reads back.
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

public class ExceptionEvent  extends ConfigObject {

   private final static long serialVersionUID = 1L;

   /**
    * Holds the EventId attribute. validate, initByAttributes and importFromElement all treat null
    * here as missing.
    */
   private String eventId;

   public ExceptionEvent() {
      this(true);
   }

   /**
    * When needInit is false, init() is skipped. The namespace and the child groups are set up in
    * both cases.
    */
   public ExceptionEvent(boolean needInit) {
      nameSpace = "schema";
      if(needInit) {
         init();
      }
      // The Action getter and setter read group 340, and the AppExceptionList ones read group 699.
      // If a group is not registered, children.get returns null and those getters fail.
      children.put(340, new ChildGroup(1, 1));
      children.put(699, new ChildGroup(0, 1));
   }

   public String getObjectTypeName() {
      return "ExceptionEvent";
   }

   public String getEventId() {
      return eventId;
   }

   /**
    * A readonly object rejects changes with an Error, not an exception. setDirty runs before the
    * assignment.
    */
   public void setEventId(String value) {
      if(isReadonly()) {
         throw new Error(
            "The schema object is got by readonly, can't be changed!");
      }
      setDirty();
      this.eventId = value;
   }

   /**
    * Returns the first entry of group 340, or null when the group is empty.
    */
   public Action getAction() {
      ChildGroup childGroup = children.get(340);
      if(childGroup.size() > 0) {
         return (Action) childGroup.get(0);
      }
      return null;
   }

   /**
    * Passing null removes the current Action, if there is one. Any other value is handed to the
    * inherited setChild.
    */
   public void setAction(Action value) {
      if(isReadonly()) {
         throw new Error(
            "The schema object is got by readonly, can't be changed!");
      }

      if(value == null) {
         Action obj = getAction();
         if(obj != null) {
            removeChild(obj);
         }
      }
      else {
         setChild(value);
      }
   }

   /**
    * Returns the first entry of group 699, or null when no list has been attached.
    */
   public AppExceptionList getOptAppExceptionList() {
      ChildGroup childGroup = children.get(699);
      if(childGroup.size() > 0) {
         return (AppExceptionList) childGroup.get(0);
      }
      return null;
   }

   /**
    * Same pattern as setAction: null removes the attached list, anything else goes through
    * setChild.
    */
   public void setOptAppExceptionList(AppExceptionList value) {
      if(isReadonly()) {
         throw new Error(
            "The schema object is got by readonly, can't be changed!");
      }

      if(value == null) {
         AppExceptionList obj = getOptAppExceptionList();
         if(obj != null) {
            removeChild(obj);
         }
      }
      else {
         setChild(value);
      }
   }

   /**
    * ExceptionList registers its child group under this same number, 698, and casts its entries to
    * ExceptionEvent.
    */
   public int getObjectType() {
      return 698;
   }

   /**
    * Only EventId and the presence of an Action are checked. The optional list and obsolete items
    * are not examined.
    */
   public void validate() throws ValidationException {
      if(eventId == null) {
         throw new ValidationException(
            "ExceptionEvent/EventId: attribute is required!");
      }

      if(getAction() == null) {
         throw new ValidationException(
            "ExceptionEvent/Action: attribute is required!");
      }
   }

   /**
    * Called during SAX parsing for each child object that has been parsed. Types other than
    * ObsoleteItem, Action and AppExceptionList are ignored without error. setClean(false) runs
    * only after the add succeeded.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException {
      if(sonObject instanceof ObsoleteItem) {
         addObsoleteItem((ObsoleteItem)sonObject);
         setClean(false);
      }
      else if(sonObject instanceof Action) {
         // The readonly Error thrown by the setters is not an Exception, so it passes through
         // unwrapped. Any Exception is rethrown as a SAXException.
         try {
            setAction((Action)sonObject);
            setClean(false);
         }
         catch(RuntimeException e) {
            throw new SAXException(e);
         }
         catch(Exception e) {
            throw new SAXException(e);
         }
      }
      else if(sonObject instanceof AppExceptionList) {
         try {
            setOptAppExceptionList((AppExceptionList)sonObject);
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
    * EventId is required here, and the ValidationException is rethrown as a SAXException.
    * readElement receives the same attributes after EventId is stored.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {
         String value = attris.getValue("EventId");
         if(value == null) {
            throw new ValidationException(
               "ExceptionEvent/EventId: attribute is required!");
         }
         eventId = value;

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
    * Marks this object readonly first, then the Action, the list and each obsolete item, so the
    * whole subtree rejects changes.
    */
   public void setReadonly() {
      super.setReadonly();
      if(getAction() != null) {
         getAction().setReadonly();
      }
      if(getOptAppExceptionList() != null) {
         getOptAppExceptionList().setReadonly();
      }

      for(int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
      }
   }

   /**
    * Only confirms that group 340 exists. Any Throwable from the lookup becomes a SAXException;
    * whether an Action is present is left to validate.
    */
   public void checkIntegrity() throws SAXException {
      try {
         children.get(340).size();
      }
      catch(Throwable t) {
         throw new SAXException(
            "ExceptionEvent: can't import element == Action!");
      }
   }

   /**
    * Rejects an element whose node name is not "ExceptionEvent". On a readonly object, the
    * setAction call below throws an Error.
    */
   public void importFromElement(Element element) throws ValidationException {
      if(!"ExceptionEvent".equals(element.getNodeName())) {
         throw new ValidationException("ExceptionEvent: can't import element(" +
                                       element.getNodeName() + ")!");
      }

      String value = XMLHelper.getAttribute(element, "EventId");
      if(value == null) {
         throw new ValidationException(
            "ExceptionEvent/EventId: attribute is required!");
      }
      this.eventId = value;

      // Zero Action children and two or more are both rejected with the same message.
      java.util.ArrayList v = XMLHelper.getChildElementByName(element, "Action");
      if(v.size() != 1) {
         throw new ValidationException(
            "ExceptionEvent/Action: element is require!");
      }
      Action actionObj = new Action();
      actionObj.importFromElement((Element) v.get(0));
      setAction(actionObj);

      // When several AppExceptionList children exist, only the first is imported.
      v = XMLHelper.getChildElementByName(element, "AppExceptionList");
      if(v.size() > 0) {
         AppExceptionList appExceptionListObj = new AppExceptionList();
         appExceptionListObj.importFromElement((Element) v.get(0));
         setOptAppExceptionList(appExceptionListObj);
      }

      // Each ObsoleteItem needs DeletedI, while DeletedT is optional.
      java.util.ArrayList obsoleteItems = XMLHelper.getChildElementByName(
         element, "ObsoleteItem");
      for(int i = 0; i < obsoleteItems.size(); i++) {
         Element e = (Element) obsoleteItems.get(i);
         String deletedI = XMLHelper.getAttribute(e, "DeletedI");
         if(deletedI == null) {
            throw new ValidationException(
               "ExceptionEvent/ObsoleteItem/DeletedI: element is require!");
         }
         ObsoleteItem obItem = new ObsoleteItem(deletedI);
         String deletedT = XMLHelper.getAttribute(e, "DeletedT");
         if(deletedT != null) {
            try {
               // For example, DeletedT="abc" makes parseLong fail, and that is reported as a
               // ValidationException carrying the parser's message.
               obItem.setDeletedT(Long.parseLong(deletedT));
            }
            catch (Exception ex) {
               throw new ValidationException(
                  "ExceptionEvent/ObsoleteItem/DeletedT: invalid attribute value! " +
                  ex.getMessage());
            }
         }
         addObsoleteItem(obItem);
      }

      // readElement runs after all children and obsolete items are in place. The object is then
      // marked not clean.
      readElement(element);
      setClean(false);
   }

   /**
    * validate runs before any element is created, so a failure leaves the document untouched.
    * Children are emitted in getChildren order, followed by the obsolete items.
    */
   public Element exportToElement(Document doc) throws ValidationException {
      validate();
      Element element = doc.createElement("ExceptionEvent");

      if(this.eventId != null) {
         element.setAttribute("EventId", this.eventId);
      }

      Vector<?> v = getChildren();
      for(int i = 0; i < v.size(); i++) {
         Transportable t = (Transportable) v.get(i);
         element.appendChild(t.exportToElement(doc));
      }

      for(int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());
         // A DeletedT of -1 is treated as unset and the attribute is left out.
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
    * Writes the start tag attributes and then decides between a self-closing tag and a full
    * element. With no children, no obsolete items and no metadata, the output is <ExceptionEvent
    * EventId="x" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>. Children are serialized
    * through the one-argument overload, so they never get metadata.
    */
   public void doSerialize(java.io.OutputStream os_for_xml_generating,
                           boolean appendMetadata) throws ValidationException {
      try {
         validate();

         StringBuffer strAttrs = new StringBuffer("<ExceptionEvent ");
         if(this.eventId != null) {
            strAttrs.append("EventId=\"").append(checkXMLContent(this.eventId)).
               append("\" ");
         }
         if(nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
         }
         strAttrs.append("_i=\"").append(getI()).append("\" ");
         strAttrs.append("_t=\"").append(getT()).append("\" ");
         strAttrs.append("_d=\"").append(getD()).append("\" ");
         strAttrs.append("_v=\"").append(getV()).append("\" ");

         // trim drops the trailing space left by the last attribute, so the '>' or "/>" that
         // follows sits right after its closing quote.
         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

         boolean closed = false;

         Vector<?> v = getChildren();
         int cNum = v.size();
         int oNum = getObsoleteItemCount();

         // closed records that '>' was written. The metadata step relies on it to avoid writing a
         // second '>'.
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

         // Metadata alone can still force a full element: it writes '>' itself when nothing else
         // did.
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

         // The ending must match: "/>" when the start tag was never closed, and the end tag
         // otherwise.
         if(!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         }
         else {
            os_for_xml_generating.write("</ExceptionEvent>".getBytes("UTF-8"));
         }

      }
      catch(java.io.IOException e) {
         throw new ValidationException(e.getMessage());
      }
   }

}
