/*
 * Holds an ordered list of IdsMacro entries plus obsolete-item markers and has no schema
 * attributes of its own. The constructor registers a child group under key 480, the value
 * IdsMacro.getObjectType returns, and the getters read the entries from that group. Entries arrive
 * from the SAX parser through placeSonObject, from a DOM tree through importFromElement, or from
 * the add and set methods. They are written back by exportToElement or doSerialize in the same
 * element layout that IdsMacro uses.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IdsMacroArray extends ConfigObject {
   private static final long serialVersionUID = 1L;

   public IdsMacroArray() {
      this(true);
   }

   public IdsMacroArray(boolean needInit) {

      this.nameSpace = "schema";

      if (needInit)
         init();
      // The group is registered after init and whether or not needInit is true, so
      // getIdsMacroCount and getIdsMacro find it on either constructor path.
      this.children.put(Integer.valueOf(480), new ChildGroup(0, 2147483647));
   }

   public String getObjectTypeName() {
      return "IdsMacroArray";
   }

   /**
    * Both add methods check readonly and then hand the entry to the inherited addChild.
    */
   public void addIdsMacro(IdsMacro value) {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      addChild(value);
   }

   public void addIdsMacro(int index, IdsMacro value) {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      addChild(index, value);
   }

   /**
    * Copies the group into a new Vector, so adding to or removing from the result leaves this
    * array unchanged.
    */
   public Vector<IdsMacro> getIdsMacro() {
      Vector<IdsMacro> v = new Vector<IdsMacro>();
      ChildGroup childGroup = this.children.get(Integer.valueOf(480));

      for (Iterator it = childGroup.iterator(); it.hasNext();) {
         v.add((IdsMacro) it.next());
      }
      return v;
   }

   public int getIdsMacroCount() {
      ChildGroup childGroup = this.children.get(Integer.valueOf(480));
      return childGroup.size();
   }

   /**
    * The index goes straight to the group with no bounds check here.
    */
   public IdsMacro getIdsMacro(int index) {
      ChildGroup childGroup = this.children.get(Integer.valueOf(480));
      return (IdsMacro) childGroup.get(index);
   }

   public void setIdsMacro(int index, IdsMacro value) {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      setChild(index, value);
   }

   public void removeIdsMacro(IdsMacro value) {
      removeChild(value);
   }

   public int getObjectType() {
      return 479;
   }

   /**
    * Has no constraints of its own; each IdsMacro entry runs its own validate when it is exported
    * or serialized.
    */
   public void validate() throws ValidationException {}

   /**
    * The parser hands each nested object here: obsolete items go to their own list, IdsMacro
    * objects are appended in document order, and anything else is ignored.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException {
      if (sonObject instanceof ObsoleteItem) {
         addObsoleteItem((ObsoleteItem) sonObject);
         setClean(false);
         return;
      }
      if (!(sonObject instanceof IdsMacro))
         return;

      try {
         addIdsMacro((IdsMacro) sonObject);
         setClean(false);
      } catch (java.lang.RuntimeException e) {
         throw new SAXException(e);
      } catch (java.lang.Exception e) {
         throw new SAXException(e);
      }

   }

   public void putTextContent(String tContent) throws SAXException {

   }

   /**
    * With no schema attributes, only the inherited readElement runs, and its exceptions are
    * wrapped in SAXException.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {
         readElement(attris);
      } catch (java.lang.RuntimeException e) {
         throw new SAXException(e);
      } catch (java.lang.Exception e) {
         throw new SAXException(e);
      }

   }

   /**
    * Passes readonly on to each current entry and each obsolete item.
    */
   public void setReadonly() {
      super.setReadonly();
      int objCnt = getIdsMacroCount();
      for (int i = 0; i < objCnt; i++) {
         IdsMacro child = getIdsMacro(i);
         child.setReadonly();
      }
      for (int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
      }

   }

   public void checkIntegrity() throws SAXException {}

   /**
    * Each IdsMacro child element becomes a new IdsMacro that is fully imported before it is added,
    * so a malformed third entry throws after the first two are already in the array.
    */
   public void importFromElement(Element element) throws ValidationException {
      if (!("IdsMacroArray".equals(element.getNodeName())))
         throw new ValidationException("IdsMacroArray: can't import element("
               + element.getNodeName() + ")!");

      {
         ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IdsMacro");

         for (int i = 0; i < v.size(); i++) {
            IdsMacro idsMacroObj = new IdsMacro();
            idsMacroObj.importFromElement(v.get(i));
            addIdsMacro(idsMacroObj);
         }

      }

      {
         ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
               "ObsoleteItem");
         // Obsolete items follow the same rules as in IdsMacro: DeletedI is required, and DeletedT
         // must parse as a long if it is present.
         for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
               throw new ValidationException(
                     "IdsMacroArray/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
               try {
                  obItem.setDeletedT(Long.parseLong(deletedT));
               } catch (Exception ex) {
                  throw new ValidationException(
                        "IdsMacroArray/ObsoleteItem/DeletedT: invalid attribute value! "
                              + ex.getMessage());
               }
            }
            addObsoleteItem(obItem);
         }
      }
      readElement(element);
      setClean(false);
   }

   public Element exportToElement(Document doc) throws ValidationException {
      validate();
      Element element = null;

      element = doc.createElement("IdsMacroArray");

      Vector v = getChildren();

      // Each child's exportToElement runs in order; for an IdsMacro this includes its validate, so
      // one entry without an id or name stops the whole export.
      for (int i = 0; i < v.size(); i++) {
         Transportable t = (Transportable) v.get(i);
         element.appendChild(t.exportToElement(doc));
      }

      for (int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());
         if (o.getDeletedT() != -1)
            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
         element.appendChild(e);
      }
      updateElement(element);
      return element;
   }


   public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
      doSerialize(os_for_xml_generating,false);
 }
   /**
    * Uses the same streaming layout as IdsMacro.doSerialize without schema attributes, so an empty
    * array with no obsolete items or metadata comes out as one self-closing tag such as
    * <IdsMacroArray NameSpace="schema" _i=... _v=.../>.
    */
   public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
    try{
       validate();
       StringBuffer strAttrs = new StringBuffer("<IdsMacroArray ");

       if(this.nameSpace!=null&&this.nameSpace.trim().length()>0)
           strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
       strAttrs.append("_i=\"").append(getI()).append("\" ");
       strAttrs.append("_t=\"").append(getT()).append("\" ");
       strAttrs.append("_d=\"").append(getD()).append("\" ");
       strAttrs.append("_v=\"").append(getV()).append("\" ");
       
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
       //Write out Child Object and Obsolet Items
       boolean closed=false;
       Vector v = getChildren();
       int cNum=v.size();
       int oNum=getObsoleteItemCount();
       if(cNum>0||oNum>0){
           os_for_xml_generating.write('>');
           closed=true;
           for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          // Uses the one-argument form, which for an IdsMacro passes false, so nested entries
          // never write their own Metadata element.
          t.doSerialize(os_for_xml_generating);
           }
           for (int i = 0; i < getObsoleteItemCount(); i++) {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
           }
       }
       //Do not close the obj here, wait to see if need to write out md file
       if(appendMetadata){
             MetadataAttributes metadata=getMetadataAttributes();
             if(metadata!=null){
                  if(!closed){
                      os_for_xml_generating.write('>');
                      closed=true;
                  }
                  StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
             metaStr.append(metadata.getChecksum()).append("\"");
                  if(metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                  metaStr.append("/>");
                  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
              }
     }
       if(!closed)
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
       else
          os_for_xml_generating.write("</IdsMacroArray>".getBytes("UTF-8"));
    }catch(IOException e){
       // IO failures are reported as ValidationException carrying the IOException's message.
       throw new ValidationException(e.getMessage());
    }
 }
}
