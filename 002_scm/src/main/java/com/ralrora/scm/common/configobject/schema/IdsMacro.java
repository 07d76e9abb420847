/*
 * Holds one macro entry of the schema configuration: an optional enable flag, a required id and
 * name, an optional description, reference id and content text, and a type code limited to 0, 1 or
 * 2. Values come from SAX attributes through initByAttributes, from a DOM element through
 * importFromElement, or from the setters, and each setter refuses changes while isReadonly reports
 * true. Output goes either to a DOM element through exportToElement or straight to a stream as
 * UTF-8 XML through doSerialize. Both output paths call validate first, so an entry without an id
 * or name is never written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class IdsMacro extends ConfigObject implements NamedObject {
   private static final long serialVersionUID = 1L;
   /**
    * Type codes, mapped both ways to the labels NONE, UDP_PORT and TCP_PORT by getOptTypeValue and
    * setOptTypeValue; any other code or label fails with ValidationException.
    */
   public final static Integer NONE = Integer.valueOf(0);
   public final static Integer UDP_PORT = Integer.valueOf(1);
   public final static Integer TCP_PORT = Integer.valueOf(2);
   /**
    * Every field stays null until it is set or read from XML, and a null field is left out of both
    * the exported element and the serialized text.
    */
   private Boolean enable;
   private String id;
   private String name;
   private String description;
   private String refId;
   private Integer type;
   private String content;

   public IdsMacro() {
      this(true);
   }

   /**
    * Passing false skips the inherited init call, but the namespace is set either way, and
    * doSerialize later writes it as the NameSpace attribute.
    */
   public IdsMacro(boolean needInit) {

      this.nameSpace = "schema";

      if (needInit)
         init();
   }

   public String getObjectTypeName() {
      return "IdsMacro";
   }

   /**
    * Reported default for the enable flag; the field itself stays null until set, and getOptEnable
    * returns the raw field, not this default.
    */
   public Boolean getDefEnable() {
      return Boolean.TRUE;
   }

   public Boolean getOptEnable() {
      return this.enable;
   }

   public void setOptEnable(Boolean value) {
      // The setters share this pattern: a readonly object throws Error rather than
      // ValidationException, and setDirty runs before the assignment, so the object is marked
      // changed even when the new value equals the old one.
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      setDirty();
      this.enable = value;
   }

   public String getId() {
      return this.id;
   }

   public void setId(String value) {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      setDirty();
      this.id = value;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String value) {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      setDirty();
      this.name = value;
   }

   public String getOptDescription() {
      return this.description;
   }

   public void setOptDescription(String value) {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      setDirty();
      this.description = value;
   }

   public String getOptRefId() {
      return this.refId;
   }

   public void setOptRefId(String value) {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      setDirty();
      this.refId = value;
   }

   /**
    * The default is NONE, but getOptType returns null until a type is set, because the default is
    * not copied into the field.
    */
   public Integer getDefType() {
      return NONE;
   }

   public Integer getOptType() {
      return this.type;
   }

   /**
    * Translates the stored code into its label, so type 2 gives TCP_PORT and null stays null; a
    * code outside 0 to 2 stored through setOptType is only rejected here, which happens during
    * export or serialization.
    */
   public String getOptTypeValue() throws ValidationException {

      if (this.type == null)
         return null;

      String s = null;

      switch (this.type.intValue()) {
         case 0: {
            s = "NONE";
            break;
         }
         case 1: {
            s = "UDP_PORT";
            break;
         }
         case 2: {
            s = "TCP_PORT";
            break;
         }

         default: {
            throw new ValidationException("IdsMacro/Type: invalid attribute value:"
                  + this.type.intValue() + "!");
         }
      }

      return s;
   }

   /**
    * Stores any Integer without a range check; for example, 7 is accepted here and then fails
    * later in getOptTypeValue.
    */
   public void setOptType(Integer value) {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      setDirty();
      this.type = value;
   }

   /**
    * Matches labels case-sensitively, and setDirty runs before the parse, so an unknown label such
    * as udp_port throws after the object is marked dirty and keeps the old type.
    */
   public void setOptTypeValue(String value) throws ValidationException {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      setDirty();
      if (value == null) {
         this.type = null;
      } else {
         if ("NONE".equals(value)) {
            this.type = NONE;
         } else if ("UDP_PORT".equals(value)) {
            this.type = UDP_PORT;
         } else if ("TCP_PORT".equals(value)) {
            this.type = TCP_PORT;
         } else {
            throw new ValidationException("IdsMacro/Type: invalid attribute value:" + value
                  + "!");
         }
      }
   }

   public String getOptContent() {
      return this.content;
   }

   public void setOptContent(String value) {
      if (isReadonly())
         throw new Error("The schema object is got by readonly, can't be changed!");

      setDirty();
      this.content = value;
   }

   public int getObjectType() {
      return 480;
   }

   /**
    * Checks only id and name; the type code is checked when getOptTypeValue runs.
    */
   public void validate() throws ValidationException {
      if (this.id == null)
         throw new ValidationException("IdsMacro/Id: attribute is required!");

      if (this.name == null)
         throw new ValidationException("IdsMacro/Name: attribute is required!");

   }

   /**
    * Keeps only ObsoleteItem children and ignores any other object the parser passes in.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException {
      if (sonObject instanceof ObsoleteItem) {
         addObsoleteItem((ObsoleteItem) sonObject);
         setClean(false);
         return;
      }

   }

   public void putTextContent(String tContent) throws SAXException {

   }

   /**
    * Reads the attributes in a fixed order, so a missing Id or Name aborts before the later
    * attributes are read, and fields set so far keep their new values. Enable is true only for the
    * exact text 1, so 0, true or yes all give false. Every failure, ValidationException included,
    * is wrapped in SAXException for the parser.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {
         String value = null;

         value = attris.getValue("Enable");

         if (value != null) {
            this.enable = "1".equals(value);
         }

         value = attris.getValue("Id");

         if (value == null)
            throw new ValidationException("IdsMacro/Id: attribute is required!");

         this.id = value;

         value = attris.getValue("Name");

         if (value == null)
            throw new ValidationException("IdsMacro/Name: attribute is required!");

         this.name = value;

         value = attris.getValue("Description");

         if (value != null) {
            this.description = value;
         }

         value = attris.getValue("RefId");

         if (value != null) {
            this.refId = value;
         }

         value = attris.getValue("Type");

         // The other fields here are assigned directly, but Type goes through setOptTypeValue, so
         // only this attribute passes the readonly check and setDirty, and an unknown label aborts
         // loading.
         if (value != null)
            setOptTypeValue(value);

         value = attris.getValue("Content");

         if (value != null) {
            this.content = value;
         }

         readElement(attris);
         setClean(false);
      } catch (java.lang.RuntimeException e) {
         throw new SAXException(e);
      } catch (java.lang.Exception e) {
         throw new SAXException(e);
      }

   }

   /**
    * Also marks every obsolete item attached to this entry readonly.
    */
   public void setReadonly() {
      super.setReadonly();
      for (int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
      }

   }

   public void checkIntegrity() throws SAXException {}

   /**
    * Reads the same required and optional attributes as initByAttributes from a DOM element whose
    * name must be IdsMacro, then rebuilds the ObsoleteItem children. Failures are thrown directly
    * as ValidationException instead of being wrapped.
    */
   public void importFromElement(Element element) throws ValidationException {
      if (!("IdsMacro".equals(element.getNodeName())))
         throw new ValidationException("IdsMacro: can't import element("
               + element.getNodeName() + ")!");

      String value = null;

      value = XMLHelper.getAttribute(element, "Enable");

      if (value != null) {
         this.enable = "1".equals(value);
      }

      value = XMLHelper.getAttribute(element, "Id");

      if (value == null)
         throw new ValidationException("IdsMacro/Id: attribute is required!");

      this.id = value;

      value = XMLHelper.getAttribute(element, "Name");

      if (value == null)
         throw new ValidationException("IdsMacro/Name: attribute is required!");

      this.name = value;

      value = XMLHelper.getAttribute(element, "Description");

      if (value != null) {
         this.description = value;
      }

      value = XMLHelper.getAttribute(element, "RefId");

      if (value != null) {
         this.refId = value;
      }

      value = XMLHelper.getAttribute(element, "Type");

      if (value != null)
         setOptTypeValue(value);

      value = XMLHelper.getAttribute(element, "Content");

      if (value != null) {
         this.content = value;
      }

      {
         ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
               "ObsoleteItem");
         for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long, so
            // a value like 12a fails with a ValidationException that carries the parse message.
            if (deletedI == null)
               throw new ValidationException(
                     "IdsMacro/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
               try {
                  obItem.setDeletedT(Long.parseLong(deletedT));
               } catch (Exception ex) {
                  throw new ValidationException(
                        "IdsMacro/ObsoleteItem/DeletedT: invalid attribute value! "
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
      // Runs validate before creating anything, so the id and name null checks below always pass
      // by the time they run.
      validate();
      Element element = null;

      element = doc.createElement("IdsMacro");

      if (this.enable != null) {
         element.setAttribute("Enable", (this.enable.booleanValue()) ? "1" : "0");
      }

      if (this.id != null)
         element.setAttribute("Id", this.id);

      if (this.name != null)
         element.setAttribute("Name", this.name);

      if (this.description != null) {
         element.setAttribute("Description", this.description);
      }

      if (this.refId != null) {
         element.setAttribute("RefId", this.refId);
      }

      if (this.type != null)
         element.setAttribute("Type", getOptTypeValue());

      if (this.content != null) {
         element.setAttribute("Content", this.content);
      }
      // Child objects come before obsolete items, and doSerialize writes them in the same order.
      Vector v = getChildren();

      for (int i = 0; i < v.size(); i++) {
         Transportable t = (Transportable) v.get(i);
         element.appendChild(t.exportToElement(doc));
      }

      for (int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());
         // A DeletedT of -1 counts as unset, and such an item is exported with DeletedI alone.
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
    * Builds the opening tag in a buffer and writes it without its trailing space, then leaves the
    * tag open until it is known whether children, obsolete items or metadata follow. If none
    * follow, the tag ends with />; otherwise it ends with > and a closing </IdsMacro>.
    */
   public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
       try{
          validate();
          StringBuffer strAttrs = new StringBuffer("<IdsMacro ");

          if(this.enable!=null){
             strAttrs.append("Enable=").append((this.enable.booleanValue()) ? "\"1\" " : "\"0\" ");
          }

          if(this.id!=null)
             strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");

          if(this.name!=null)
             strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");

          if(this.description!=null){
             strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
          }

          if(this.refId!=null){
             strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
          }

          if(this.type!=null){
             strAttrs.append("Type=\"").append(getOptTypeValue()).append("\" ");
          }

          if(this.content!=null){
             strAttrs.append("Content=\"").append(checkXMLContent(this.content)).append("\" ");
          }
          if(this.nameSpace!=null&&this.nameSpace.trim().length()>0)
              strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
          // These four values come from inherited getters and are written every time, unlike the
          // optional schema attributes above.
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
             t.doSerialize(os_for_xml_generating);
              }
              for (int i = 0; i < getObsoleteItemCount(); i++) {
             ObsoleteItem o = getObsoleteItem(i);
             o.doSerialize(os_for_xml_generating);
              }
          }
          //Do not close the obj here, wait to see if need to write out md file
          if(appendMetadata){
                // Metadata is written only when it is requested and present; if no child or
                // obsolete item has opened the tag yet, it is opened here so the Metadata element
                // becomes a child.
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
          // With no children, no obsolete items and no metadata, closed stays false and the output
          // is one self-closing element such as <IdsMacro Id="m1" Name="x" NameSpace="schema"
          // _i=... _v=.../>.
          if(!closed)
             os_for_xml_generating.write("/>".getBytes("UTF-8"));
          else
             os_for_xml_generating.write("</IdsMacro>".getBytes("UTF-8"));
       }catch(IOException e){
          // IO failures are reported as ValidationException carrying the IOException's message.
          throw new ValidationException(e.getMessage());
       }
    }
}
