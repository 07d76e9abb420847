/*
 * ApAction holds two required action codes, each one of the four constants 0–3 with a matching
 * name, plus two optional lock flags. It fills them from SAX attributes or a DOM element, and
 * writes them back as a DOM element or as UTF-8 XML bytes. Action names go through the *Value
 * setters and getters, which map between name and code and reject anything else. validate() runs
 * before either output path, so a missing action stops export. ObsoleteItem children travel with
 * the object, and setReadonly passes the readonly state down to each of them.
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

/**
 * Represent ApAction in XSD.
 */
@SuppressWarnings("all")
public class ApAction extends ConfigObject {


   
   private static final long serialVersionUID = 1L;
   /**
    * The getters match on intValue(), so any Integer with value 0–3 maps to a name, not only these
    * shared instances.
    */
   public static final Integer QUARANTINE = Integer.valueOf(0);
   public static final Integer DELETE = Integer.valueOf(1);
   public static final Integer LOG_ONLY = Integer.valueOf(2);
   public static final Integer CLEAN = Integer.valueOf(3);

   /**
    * setFirstAction stores any Integer unchecked, so an out-of-range code such as 9 is only
    * reported when getFirstActionValue runs, for example during export.
    */
   private Integer firstAction;
   private Integer secondAction;
   /**
    * Null means the lock attribute was absent; it is then left out on export, and getDefLock*
    * supplies FALSE as the default.
    */
   private Boolean lockFirstAction;
   private Boolean lockSecondAction;

   /**
    * Constructor without parameter.
    */

   public ApAction(){
      // Delegates with needInit true, so init() always runs for objects built this way.
      this(true);
   }

   /**
    * Constructor.
    *
    * @param needInit Boolean, true if need initializing.
    */
   public ApAction(boolean needInit){
      super();
      // This nameSpace value is later written as the NameSpace attribute by doSerialize, since it
      // is non-blank.
      nameSpace ="schema";
      // Passing false skips init(), leaving fields exactly as the superclass constructor left
      // them.
      if (needInit) init();
   }
   
   public String getObjectTypeName()
   {
      return "ApAction";
   }
   public Integer getFirstAction()
   {
      return firstAction;
   }
   
   /**
    * Maps the stored code to its name, returning null when unset; for example 2 gives "LOG_ONLY",
    * while 7 throws ValidationException.
    */
   public String getFirstActionValue() throws ValidationException
   {
      if (firstAction == null)
         return null;
   
      String s = null;
      switch(firstAction.intValue())
      {
         case 0:
            s = "QUARANTINE";
            break;
         case 1:
            s = "DELETE";
            break;
         case 2:
            s = "LOG_ONLY";
            break;
         case 3:
            s = "CLEAN";
            break;
         default:
            throw new ValidationException("ApAction/FirstAction: invalid attribute value:"+firstAction.intValue()+"!");
      }
      return s;
   }
   
   /**
    * Any Integer is accepted here, including null, which only fails later in validate().
    */
   public void setFirstAction(Integer value)
   {
      if(isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      setDirty();
      firstAction = value;
   }
   
   /**
    * Matching is exact and case-sensitive; null or "delete" throws, leaving the field unchanged
    * and setDirty not called, because setDirty runs only after a successful match.
    */
   public void setFirstActionValue(String value) throws ValidationException
   {
      if(isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      if("QUARANTINE".equals(value))
         firstAction = QUARANTINE;
      else if("DELETE".equals(value))
         firstAction = DELETE;
      else if("LOG_ONLY".equals(value))
         firstAction = LOG_ONLY;
      else if("CLEAN".equals(value))
         firstAction = CLEAN;
      else throw new ValidationException("ApAction/FirstAction: invalid attribute value:"+value+"!");
      setDirty();
     }
   
   public Integer getSecondAction()
   {
      return secondAction;
   }
   
   /**
    * Same mapping as getFirstActionValue, with SecondAction in the error text.
    */
   public String getSecondActionValue() throws ValidationException
   {
      if (secondAction == null)
         return null;
   
      String s = null;
      switch(secondAction.intValue())
      {
         case 0:
            s = "QUARANTINE";
            break;
         case 1:
            s = "DELETE";
            break;
         case 2:
            s = "LOG_ONLY";
            break;
         case 3:
            s = "CLEAN";
            break;
         default:
            throw new ValidationException("ApAction/SecondAction: invalid attribute value:"+secondAction.intValue()+"!");
      }
      return s;
   }
   
   public void setSecondAction(Integer value)
   {
      if(isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      setDirty();
      secondAction = value;
   }
   
   /**
    * Mirrors setFirstActionValue: the name must match exactly, otherwise the field keeps its
    * previous value.
    */
   public void setSecondActionValue(String value) throws ValidationException
   {
      if(isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      if("QUARANTINE".equals(value))
         secondAction = QUARANTINE;
      else if("DELETE".equals(value))
         secondAction = DELETE;
      else if("LOG_ONLY".equals(value))
         secondAction = LOG_ONLY;
      else if("CLEAN".equals(value))
         secondAction = CLEAN;
      else throw new ValidationException("ApAction/SecondAction: invalid attribute value:"+value+"!");
      setDirty();
     }
   
   public Boolean getDefLockFirstAction()
   {
      return Boolean.FALSE;
   }
   
   /**
    * Returns null when the flag was never set; callers that need an effective value fall back to
    * getDefLockFirstAction.
    */
   public Boolean getOptLockFirstAction()
   {
      return lockFirstAction;
   }
   
   public void setOptLockFirstAction(Boolean value)
   {
      if(isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      setDirty();
      lockFirstAction = value;
   }
   
   public Boolean getDefLockSecondAction()
   {
      return Boolean.FALSE;
   }
   
   public Boolean getOptLockSecondAction()
   {
      return lockSecondAction;
   }
   
   public void setOptLockSecondAction(Boolean value)
   {
      if(isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      setDirty();
      lockSecondAction = value;
   }
   

   public int getObjectType() {
      // A fixed type code for this class, independent of field values.
      return 610;
   }

   /**
    * Only checks presence; the range of the codes is checked by the *Value getters during export.
    */
   public void validate() throws ValidationException {
//          validate the attribute value
      
      if (firstAction == null){
         throw new ValidationException("ApAction/FirstAction: attribute is required!");
      }
      
      if (secondAction == null){
         throw new ValidationException("ApAction/SecondAction: attribute is required!");
      }
   }


   /**
    * Only ObsoleteItem children are kept; any other son object is ignored without error.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException
   {
      if (sonObject instanceof ObsoleteItem){
         addObsoleteItem((ObsoleteItem)sonObject);
         setClean(false);
         return;
      }
   }

   /**
    * Put some description for an object.
    *
    * @param tContent String text content
    * @throws SAXException if the text can't be processed.
    */
   public void putTextContent(String tContent) throws SAXException{
   }

   /**
    * Both actions are required and are read first, so a missing FirstAction throws before
    * SecondAction is looked at.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {
         String value;
//         set attribute values
           
         value = attris.getValue("FirstAction");
         if (value == null) {
            throw new ValidationException("ApAction/FirstAction: attribute is required!");  
         } else {
           // Goes through setFirstActionValue, so the readonly check and name validation apply.
           setFirstActionValue(value);  
         }
         value = attris.getValue("SecondAction");
         if (value == null) {
            throw new ValidationException("ApAction/SecondAction: attribute is required!");  
         } else {
           setSecondActionValue(value);  
         }
         value = attris.getValue("LockFirstAction");
         if (value  != null )
         {
            // Assigns the field directly, bypassing setOptLockFirstAction's readonly check and
            // setDirty; "1" gives true, and any other present value, such as "true", gives false.
            this.lockFirstAction = "1".equals(value);
         }
         value = attris.getValue("LockSecondAction");
         if (value  != null )
         {
            this.lockSecondAction = "1".equals(value);
         }

         readElement(attris);
         setClean(false);

      }catch(RuntimeException e){
         throw new SAXException(e);
      }catch(Exception e){
         throw new SAXException(e);
      }
   }

   /**
    * Set this schema object and all its sons to be readonly.
    */
   public void setReadonly(){
      // Only obsolete items are made readonly here; anything else is left to the superclass call.
      super.setReadonly();
   
      for(int i=0; i<getObsoleteItemCount(); i++){
         ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
      }
   }

   /**
    * check the integrity of an object.
    *
    * @throws org.xml.sax.SAXException if the data can not be accessed correctly.
    */
   public void checkIntegrity() throws SAXException {
   }

      
   /**
    * import schema object from element.
    *
    * @param element
    *         Element, the element to be imported.
    * @throws ValidationException thrown when import error occurred.
    */   
   public void importFromElement(Element element) throws ValidationException{
      // The node name must be exactly "ApAction"; otherwise nothing is read.
      if (!"ApAction".equals(element.getNodeName()))
	     throw new ValidationException("ApAction: can't import element("+element.getNodeName()+")!");		
         
         String value;
         value = XMLHelper.getAttribute(element,"FirstAction");   
         if (value == null)
         {
	        throw new ValidationException("ApAction/FirstAction: attribute is required!");
         }
         setFirstActionValue(value);
      
            
         value = XMLHelper.getAttribute(element,"SecondAction");   
         if (value == null)
         {
	        throw new ValidationException("ApAction/SecondAction: attribute is required!");
         }
         setSecondActionValue(value);
      
            
         // Present values map as in initByAttributes: only "1" is true; absent leaves the field as
         // it was.
         value = XMLHelper.getAttribute(element,"LockFirstAction");   
         if (value != null)
         {
            lockFirstAction = "1".equals(value);
         }
      
            
         value = XMLHelper.getAttribute(element,"LockSecondAction");   
         if (value != null)
         {
            lockSecondAction = "1".equals(value);
         }
      
        
       // Each ObsoleteItem child needs DeletedI; existing obsolete items are not cleared, so
       // importing twice adds items again.
       ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
       for(int i = 0;i<obsoleteItems.size();i++)
       {
           Element e = obsoleteItems.get(i);
           String deletedI = XMLHelper.getAttribute(e,"DeletedI");
	       if (deletedI == null)
	          throw new ValidationException("ApAction/ObsoleteItem/DeletedI: element is require!");
           ObsoleteItem obItem = new ObsoleteItem(deletedI);
           String deletedT = XMLHelper.getAttribute(e,"DeletedT");
           if (deletedT != null)
           {
              try {
                 // A non-numeric DeletedT such as "abc" makes parseLong throw, and that is
                 // rethrown as ValidationException with the parser's message.
                 obItem.setDeletedT(Long.parseLong(deletedT));
              }
              catch(Exception ex)
              {
                 throw new ValidationException("ApAction/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
              }
           }
           addObsoleteItem(obItem);
       }
            
      readElement(element);
      setClean(false);
   }

   
   /**
    * export the object to element.
    *
    * @param doc
    *         Document, the DOM document to be exported.
    * @return elm
    *         Element, root element of the export document.
    */   
   public Element exportToElement(Document doc) throws ValidationException
   {
      // Because validate() throws when either action is null, the two action null checks below
      // always pass once it returns.
      validate();
      Element element = doc.createElement("ApAction");
      if (firstAction != null)
         element.setAttribute("FirstAction",getFirstActionValue());
      
      if (secondAction != null)
         element.setAttribute("SecondAction",getSecondActionValue());
      
      if (lockFirstAction != null)
         element.setAttribute("LockFirstAction",lockFirstAction.booleanValue() ? "1":"0");
      
      if (lockSecondAction != null)
         element.setAttribute("LockSecondAction",lockSecondAction.booleanValue() ? "1":"0");
      
      // Generic children are exported before obsolete items, and each must be Transportable or the
      // cast fails.
      Vector<?> v = getChildren();
      for(int i=0;i<v.size();i++)
      {
         Transportable t = (Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
      }
        
      for(int i=0;i<getObsoleteItemCount();i++)
      {
         ObsoleteItem o = getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI",o.getDeletedI());
         // A DeletedT of -1 is treated as unset, so the attribute is omitted.
         if (o.getDeletedT() != -1)
         {
            e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
         }
         element.appendChild(e);
      }
      // Runs after all attributes and children are added, so it sees the complete element.
      updateElement(element);
      return element;
   }

      /**
    * serialize the object to an OutputStream object.
    *
    * @param os_for_xml_generating
    *          OutputStream, output stream.
    * @throws ValidationException if the data can not be validated correctly.
    */
   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
      // Writes no Metadata element.
      doSerialize(os_for_xml_generating,false);
   }

   
   /**
    * serialize the object to an OutputStream object.
    *
    * @param os_for_xml_generating
    *          OutputStream, output stream.
    * @param appendMetadata
    *          the metadata information will be wrote only if appendMetadata is true.
    * @throws ValidationException if the data can not be validated correctly.
    */
   public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
      try{
         validate();
         // Each attribute ends with a space; the trim before writing removes the last one, so the
         // tag reads like `<ApAction FirstAction="DELETE" ... _v="..."`.
         StringBuffer strAttrs = new StringBuffer("<ApAction ");
     
         if (firstAction != null)
            strAttrs.append("FirstAction=\"").append(getFirstActionValue()).append("\" ");
     
         if (secondAction != null)
            strAttrs.append("SecondAction=\"").append(getSecondActionValue()).append("\" ");
     
         if (lockFirstAction != null)
            strAttrs.append("LockFirstAction=").append(lockFirstAction.booleanValue() ? "\"1\" ":"\"0\" ");
     
         if (lockSecondAction != null)
            strAttrs.append("LockSecondAction=").append(lockSecondAction.booleanValue() ? "\"1\" ":"\"0\" ");
     
         if(nameSpace != null&&nameSpace.trim().length()>0)
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
     
         // These four attributes are always written, unlike the optional ones above.
         strAttrs.append("_i=\"").append(getI()).append("\" ");
         strAttrs.append("_t=\"").append(getT()).append("\" ");
         strAttrs.append("_d=\"").append(getD()).append("\" ");
       
         strAttrs.append("_v=\"").append(getV()).append("\" ");
       
        // The start tag is left open here; what follows decides whether it ends with ">" or "/>".
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
        // Records whether '>' has been written, which selects between self-closing "/>" and a
        // separate "</ApAction>".
        boolean closed = false;

        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = getObsoleteItemCount();
        // The counts only decide whether to open the tag; the loops below re-read the sizes.
        if (cNum>0||oNum>0)
        {
           os_for_xml_generating.write('>') ;
           closed = true;
           for(int i=0;i<v.size();i++)
           {
              Transportable t = (Transportable)v.get(i);
              t.doSerialize(os_for_xml_generating);
           }
           
           for(int i=0;i<getObsoleteItemCount();i++)
           {
              ObsoleteItem o = getObsoleteItem(i);
              o.doSerialize(os_for_xml_generating);
           }
        }
        // Metadata is written only when requested and present, opening the tag first if no
        // children did.
        if(appendMetadata){
            //add metadata attributes here.
            MetadataAttributes metadata = getMetadataAttributes();
            if(metadata != null){
                if(!closed){
                    os_for_xml_generating.write('>') ;
                    closed = true;
                }
                StringBuffer metaStr = new StringBuffer("<Metadata ");
                // The attribute name is written exactly as spelled here, ChechSum, and Owner is
                // added only when non-null.
                metaStr.append("ChechSum=\"")
                       .append(metadata.getChecksum()).append("\"");
                if(metadata.getOwner()!=null){
                    metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                }
                metaStr.append("/>");
                os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            }
        }
        // With no children and no metadata, the output is a single self-closing element.
        if (!closed)
           os_for_xml_generating.write("/>".getBytes("UTF-8"));
        else
           os_for_xml_generating.write("</ApAction>".getBytes("UTF-8"));
      }catch(IOException e){
         // Only the IOException message is kept; the exception itself is not attached as a cause.
         throw new ValidationException(e.getMessage());
      }  
   }

}
