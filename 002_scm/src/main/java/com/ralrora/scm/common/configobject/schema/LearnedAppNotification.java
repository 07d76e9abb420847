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

/**
 * Config object with two optional flag attributes, Enabled and MonitorAllGroups, plus any number
 * of GroupId children and obsolete items. A null flag means the attribute was absent, and that
 * flag is left out of every export.
 */
public class LearnedAppNotification extends ConfigObject {
   /**
    * Serial UID of LearnedAppNotification
    */
   private static final long serialVersionUID = 1L;

   private Boolean enabled;
   private Boolean monitorAllGroups;

   public LearnedAppNotification(){
      this(true);
   }

   /**
    * nameSpace is set before init() runs. The child group under key 120 is registered whether or
    * not init runs, because every GroupId accessor looks it up by that same key.
    */
   public LearnedAppNotification(boolean needInit){
      nameSpace = "schema";
      if(needInit)
         init();

      /** build up Element includes */
      this.children.put(120, new ChildGroup(0, Integer.MAX_VALUE));

   }

   @Override
   public String getObjectTypeName(){
      return "LearnedAppNotification";
   }

   /**
    * This only reports the default. A null enabled field is never replaced by it, so getOptEnabled
    * still returns null when the attribute was absent.
    */
   public Boolean getDefEnabled(){
      return Boolean.TRUE;
   }

   public Boolean getOptEnabled(){
      return this.enabled;
   }

   /**
    * Once the object is readonly, the setters throw java.lang.Error, not an exception. The object
    * is marked dirty before the value changes.
    */
   public void setOptEnabled(Boolean value){
      if(this.isReadonly()){
         throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
      }

      setDirty();

      this.enabled = value;
   }

   public Boolean getDefMonitorAllGroups(){
      return Boolean.FALSE;
   }

   public Boolean getOptMonitorAllGroups(){
      return this.monitorAllGroups;
   }

   public void setOptMonitorAllGroups(Boolean value){
      if(this.isReadonly()){
         throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
      }

      setDirty();

      this.monitorAllGroups = value;
   }

   /**
    * Add GroupId to the plural elements collection
    *
    * @param value Input GroupId instance under adding
    */
   public void addGroupId(com.ralrora.scm.common.configobject.schema.GroupId value){
      if(this.isReadonly()){
         throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
      }

      addChild(value);
   }

   /**
    * Insert GroupId in the plural elements collection
    *
    * @param index Index of collection in which new instance is added
    * @param value Input GroupId instance under inserting
    */
   public void addGroupId(int index, com.ralrora.scm.common.configobject.schema.GroupId value){
      if(this.isReadonly()){
         throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
      }

      addChild(index, value);
   }

   /**
    * Get GroupId array for plural elements collection
    *
    * @return Vector Array of GroupId instances
    */
   public Vector<GroupId> getGroupId(){
      // Copies into a new Vector on every call, so adding to or removing from the result leaves
      // the children unchanged. The GroupId instances themselves are shared.
      Vector<GroupId> v = new Vector<GroupId>();
      for(Transportable child:this.children.get(120)){
         v.add((GroupId)child);
      }
      return v;
   }

   /**
    * Get GroupId count for plural elements collection
    *
    * @return int Count of GroupId
    */
   public int getGroupIdCount(){
      ChildGroup childGroup = this.children.get(120);
      return  childGroup.size();
   }

   /**
    * Get GroupId instance for plural elements collection
    *
    * @param index Index of mapping GroupId instance in collection
    * @return GroupId Mapping instance in specific position
    */
   public com.ralrora.scm.common.configobject.schema.GroupId getGroupId(int index){
      ChildGroup childGroup = this.children.get(120);
      return  (GroupId) childGroup.get(index);
   }

   /**
    * Set GroupId instance for plural elements collection
    *
    * @param index Index of collection in which new instance is added
    * @param value Mapping instance by replacement
    */
   public void setGroupId(int index, com.ralrora.scm.common.configobject.schema.GroupId value){
      if(this.isReadonly()){
         throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
      }

      setChild(index, value);
   }

   /**
    * Remove GroupId instance from plural elements collection
    *
    * @param value GroupId instance under removing
    */
   public void removeGroupId(com.ralrora.scm.common.configobject.schema.GroupId value){
      removeChild(value);
   }

   /****** defined get object type interface *****/

   @Override
   public int getObjectType(){
      return 112;
   }

   /** Validate content data stored in object.
    * @throws ValidationException
    *            When failed to valid any exception catches
    */
   @Override
   public void validate()
      throws ValidationException {
      /* there is not need to validate attributes for this object   */
   }

   /**
    * This is the callback method for child object to be plugged into this object
    *
    */
   @Override
   public void placeSonObject(AbstractSchema sonObject)
      throws SAXException {
      // Son objects that are neither ObsoleteItem nor GroupId are ignored without error.
      if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
         addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
         setClean(false);
         return;
      }
      if (sonObject instanceof com.ralrora.scm.common.configobject.schema.GroupId) {
         // On a readonly object addGroupId throws java.lang.Error. Neither catch clause handles an
         // Error, so it reaches the parser unwrapped; only exceptions are wrapped in SAXException.
         try {
            addGroupId((com.ralrora.scm.common.configobject.schema.GroupId)sonObject);
            setClean(false);
            return;
         }
         catch (RuntimeException e) {
            throw (new org.xml.sax.SAXException(e));
         }
         catch (Exception e) {
            throw (new org.xml.sax.SAXException(e));
         }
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

         value = attris.getValue("Enabled");

         if (value != null) {
            // Only the exact string "1" yields true; "0", "true" or any other value yields false.
            // A missing attribute leaves the field as it was.
            this.enabled = "1".equals(value) ? true : false;
         }

         value = attris.getValue("MonitorAllGroups");

         if (value != null) {
            this.monitorAllGroups = "1".equals(value) ? true : false;
         }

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
      // Readonly is set on this object first, then passed on to each GroupId child and each
      // obsolete item.
      super.setReadonly();

      int objCnt = getGroupIdCount();
            for(int i=0;i<objCnt;i++){
               getGroupId(i).setReadonly();
            }
      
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
      // The element name must match exactly. Importing appends to the GroupIds and obsolete items
      // already held; it does not clear them first.
      if (!"LearnedAppNotification".equals(element.getNodeName())) {
         throw new ValidationException("LearnedAppNotification: can't import element("
                                       + element.getNodeName() + ")!");
      }

      String value;
      value = XMLHelper.getAttribute(element, "Enabled");

      if (value != null) {
         this.enabled = "1".equals(value) ? true : false;
      }

      value = XMLHelper.getAttribute(element, "MonitorAllGroups");

      if (value != null) {
         this.monitorAllGroups = "1".equals(value) ? true : false;
      }

      ArrayList<Element> v = com.ralrora.scm.common.configobject.
         XMLHelper.getChildElementByName(element, "GroupId");

      for (int i = 0; i < v.size(); i++) {
         GroupId groupIdObj = new GroupId();
         groupIdObj.importFromElement(v.get(i));
         addGroupId(groupIdObj);
      }

      ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.
         XMLHelper.getChildElementByName(element, "ObsoleteItem");

      for (int i = 0; i < obsoleteItems.size(); i++) {
         Element e = obsoleteItems.get(i);
         // DeletedI is required. DeletedT is optional and must parse as a long: "1200" gives 1200,
         // while "12a" fails with ValidationException.
         String deletedI = XMLHelper.getAttribute(e, "DeletedI");
         if(deletedI == null){
            throw new com.ralrora.scm.common.configobject.ValidationException("LearnedAppNotification/ObsoleteItem/DeletedI: element is require!");
         }
         ObsoleteItem obItem = new ObsoleteItem(deletedI);
         String deletedT = XMLHelper.getAttribute(e, "DeletedT");
         if(deletedT != null){
            try{
               obItem.setDeletedT(Long.parseLong(deletedT));
            }
            catch(Exception ex){
               throw new  com.ralrora.scm.common.configobject.ValidationException("LearnedAppNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            }
         }
         addObsoleteItem(obItem);
      }

      // readElement and setClean run only after all children are imported. A failure above leaves
      // any children already added in place.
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
      // Validation runs before any element is built.
      this.validate();

      Element element = doc.createElement("LearnedAppNotification");

      if (enabled != null) {
         element.setAttribute("Enabled", enabled ? "1" : "0");
      }

      if (monitorAllGroups != null) {
         element.setAttribute("MonitorAllGroups",
                              monitorAllGroups ? "1" : "0");
      }

      Vector v = getChildren();

      for (int i = 0; i < v.size(); i++) {
         Transportable t = (Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
      }
      for(int i=0;i<this.getObsoleteItemCount();i++){
         com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());
         // A DeletedT of -1 is not written. On reimport the attribute is then absent and
         // setDeletedT is not called.
         if(o.getDeletedT() != -1){
            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
         }
         element.appendChild(e);
      }
      this.updateElement(element);

      return element;
   }

   /**
    * Writes without metadata.
    */
   @Override
   public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException {
      this.doSerialize(os_for_xml_generating, false);
   }

   @Override
   public void doSerialize(OutputStream os_for_xml_generating,
                           boolean appendMetadata)
      throws ValidationException {
      try {
         this.validate();

         // The start tag is left open. Each attribute ends with a space, and trim() drops the last
         // one before the tag is written.
         StringBuffer strAttrs = new StringBuffer("<LearnedAppNotification ");

         if (this.enabled != null) {
            strAttrs.append("Enabled=").append(this.enabled ? "\"1\" " : "\"0\" ");
         }

         if (this.monitorAllGroups != null) {
            strAttrs.append("MonitorAllGroups=").append(this.monitorAllGroups ? "\"1\" " : "\"0\" ");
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

         boolean closed = false;
         Vector v = getChildren();
         
         int cNum = v.size();
         int oNum = this.getObsoleteItemCount();
         /**
          * Enter recursively to output stream end tag
          */
         if((cNum > 0) ||
             (oNum > 0)){
            // 62 is the ASCII '>' that ends the start tag. It is written only when child content
            // follows.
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
               // Metadata also needs the start tag ended, so a childless object with metadata
               // still gets a full end tag.
               if(!closed){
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

         // With no children, obsolete items or metadata the element is written self-closed, as
         // <LearnedAppNotification Enabled="1" NameSpace="schema" _i=... _v=.../>.
         if (!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         }
         else {
            os_for_xml_generating.write("</LearnedAppNotification>".getBytes("UTF-8"));
         }

      }
      catch (IOException e) {
         // Only the message is kept, and bytes already written stay in the stream.
         throw (new ValidationException(e.getMessage()));
      }
   }
}
