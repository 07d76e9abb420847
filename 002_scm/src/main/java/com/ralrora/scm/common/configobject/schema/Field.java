/*
 * Holds one schema "Field" entry: eight optional string attributes plus a list of obsolete items,
 * with the inherited children and bookkeeping values. It can be filled from SAX attributes or from
 * a DOM element, and written back out either as a DOM element or as UTF-8 XML text on a stream.
 * The public setters refuse changes once the object is readonly and call setDirty before
 * assigning. The two loaders assign fields directly and then hand the same input to readElement. A
 * null field means the attribute is absent, and each writer then leaves it out.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Field
   extends ConfigObject
{

   private static final long serialVersionUID = 1L;

   /**
    * Each of the eight values is kept as raw text, with no parsing or range check. For example,
    * NumberOfFields is stored as "3", not as a number, and a null value is simply skipped on every
    * export path.
    */
   private String fieldName;
   private String sqlQuery;
   private String numberOfFields;
   private String countOfRows;
   private String fieldDataType;
   private String isXML;
   private String xPath;
   private String varDefault;

   public Field()
   {
      // Delegates with true, so an object built with no arguments always runs init; pass false to
      // skip it.
      this(true);
   }

   public Field(boolean needInit)
   {
      // The namespace is set whether or not init runs. doSerialize writes it as the NameSpace
      // attribute only when it is non-null and not blank after trimming.
      nameSpace = "schema";

      if (needInit)
      {
         init();
      }
   }

   public String getObjectTypeName()
   {
      return "Field";
   }

   public String getOptFieldName()
   {
      return fieldName;
   }

   public void setOptFieldName(String value)
   {
      // Throws an Error rather than a checked exception, so a caller catching Exception will not
      // catch it. Neither setDirty nor the assignment runs on a readonly object.
      if (isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      // setDirty is called before the value changes, and it is called even when the new value
      // equals the old one.
      setDirty();
      fieldName = value;
   }

   public String getOptSqlQuery()
   {
      return sqlQuery;
   }

   public void setOptSqlQuery(String value)
   {
      if (isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      setDirty();
      sqlQuery = value;
   }

   public String getOptNumberOfFields()
   {
      return numberOfFields;
   }

   public void setOptNumberOfFields(String value)
   {
      if (isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      setDirty();
      numberOfFields = value;
   }

   public String getOptCountOfRows()
   {
      return countOfRows;
   }

   public void setOptCountOfRows(String value)
   {
      if (isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      setDirty();
      countOfRows = value;
   }

   public String getOptFieldDataType()
   {
      return fieldDataType;
   }

   public void setOptFieldDataType(String value)
   {
      if (isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      setDirty();
      fieldDataType = value;
   }

   public String getOptIsXML()
   {
      return isXML;
   }

   public void setOptIsXML(String value)
   {
      if (isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      setDirty();
      isXML = value;
   }

   public String getOptXPath()
   {
      return xPath;
   }

   public void setOptXPath(String value)
   {
      if (isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      setDirty();
      xPath = value;
   }

   public String getOptdefault()
   {
      // Backed by varDefault, which every loader and writer maps to the XML attribute named
      // exactly "default".
      return varDefault;
   }

   public void setOptdefault(String value)
   {
      if (isReadonly())
      {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      setDirty();
      varDefault = value;
   }

   public int getObjectType()
   {
      return 40;
   }

   /**
    * Has no checks, so the validate calls in exportToElement and doSerialize succeed for any
    * combination of field values.
    */
   public void validate()
      throws ValidationException
   {
   }

   public void placeSonObject(AbstractSchema sonObject)
      throws org.xml.sax.SAXException
   {
      // Only ObsoleteItem sons are stored; a son of any other type is ignored without an error.
      if (sonObject instanceof ObsoleteItem)
      {
         addObsoleteItem((ObsoleteItem)sonObject);
         // Unlike the setters, this path calls setClean(false) rather than setDirty after adding
         // the item.
         setClean(false);
         return;
      }
   }

   /**
    * A Field carries no text content, so any character data found inside the element is discarded.
    */
   public void putTextContent(String tContent)
      throws org.xml.sax.SAXException
   {
   }

   public void initByAttributes(org.xml.sax.Attributes attris)
      throws org.xml.sax.SAXException
   {
      try
      {
         String value = null;

         // An attribute overwrites its field only when it is present. An absent attribute leaves
         // the earlier value in place, so loading twice merges rather than resets.
         value = attris.getValue("FieldName");

         if (value != null)
         {
            fieldName = value;
         }

         value = attris.getValue("SqlQuery");

         if (value != null)
         {
            sqlQuery = value;
         }

         value = attris.getValue("NumberOfFields");

         if (value != null)
         {
            numberOfFields = value;
         }

         value = attris.getValue("CountOfRows");

         if (value != null)
         {
            countOfRows = value;
         }

         value = attris.getValue("FieldDataType");

         if (value != null)
         {
            fieldDataType = value;
         }

         value = attris.getValue("IsXML");

         if (value != null)
         {
            isXML = value;
         }

         value = attris.getValue("XPath");

         if (value != null)
         {
            xPath = value;
         }

         value = attris.getValue("default");

         if (value != null)
         {
            varDefault = value;
         }

         // Runs after the Field-specific attributes are read, so the inherited handling sees the
         // same attribute set.
         readElement(attris);
      }
      catch (RuntimeException e)
      {
         // Both catch blocks wrap the failure in a SAXException with the original as its cause, so
         // callers of the parser see a single exception type.
         throw new org.xml.sax.SAXException(e);
      }
      catch (Exception e)
      {
         throw new org.xml.sax.SAXException(e);
      }
   }

   public void setReadonly() 
   {
      super.setReadonly();

      // Marks each obsolete item readonly as well, so the whole subtree is locked together with
      // the Field itself.
      for (int i = 0; i < getObsoleteItemCount(); i++)
      {
         ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
      }
   }

   public void checkIntegrity()
      throws org.xml.sax.SAXException
   {
   }

   public void importFromElement(Element element)
      throws ValidationException
   {
      // The element name must be exactly "Field", with the same case. Any other element is
      // rejected before a single value is read.
      if (!"Field".equals(element.getNodeName()))
      {
         throw new ValidationException("Field: can't import element(" + 
            element.getNodeName() + ")!");
      }

      // As with the SAX path, only attributes that are present replace the current values.
      String value = XMLHelper.getAttribute(element, "FieldName");

      if (value != null)
      {
         fieldName = value;
      }

      value = XMLHelper.getAttribute(element, "SqlQuery");

      if (value != null)
      {
         sqlQuery = value;
      }

      value = XMLHelper.getAttribute(element, "NumberOfFields");

      if (value != null)
      {
         numberOfFields = value;
      }

      value = XMLHelper.getAttribute(element, "CountOfRows");

      if (value != null)
      {
         countOfRows = value;
      }

      value = XMLHelper.getAttribute(element, "FieldDataType");

      if (value != null)
      {
         fieldDataType = value;
      }

      value = XMLHelper.getAttribute(element, "IsXML");

      if (value != null)
      {
         isXML = value;
      }

      value = XMLHelper.getAttribute(element, "XPath");

      if (value != null)
      {
         xPath = value;
      }

      value = XMLHelper.getAttribute(element, "default");

      if (value != null)
      {
         varDefault = value;
      }

      // Validate and import the obsolete item child elements if there are any.
      java.util.ArrayList<Element> obsoleteItems = 
         XMLHelper.getChildElementByName(element, "ObsoleteItem");

      for (int i = 0; i < obsoleteItems.size(); i++)
      {
         Element e = obsoleteItems.get(i);

         // DeletedI is required. If a later ObsoleteItem lacks it, the import stops with an
         // exception, but the field values and the obsolete items added before it remain on the
         // object.
         String deletedI = XMLHelper.getAttribute(e, "DeletedI");

         if (deletedI == null)
         {
            throw new ValidationException("Field/ObsoleteItem/DeletedI: element is require!");
         }

         ObsoleteItem obItem = new ObsoleteItem(deletedI);

         // When DeletedT is absent, the item keeps whatever value the ObsoleteItem constructor
         // gives it.
         String deletedT = XMLHelper.getAttribute(e, "DeletedT");

         if (deletedT != null)
         {
            try
            {
               // Must parse as a long. For example, "1700" is accepted, while "17a" throws
               // NumberFormatException, which is rethrown as a ValidationException carrying the
               // parser's message.
               obItem.setDeletedT(Long.parseLong(deletedT));

            }
            catch (Exception ex)
            {
               throw new ValidationException("Field/ObsoleteItem/DeletedT: invalid attribute value! " + 
                  ex.getMessage());
            }
         }

         addObsoleteItem(obItem);
      }

      // Runs after the obsolete items are added, and the object is then marked not clean.
      readElement(element);
      setClean(false);
   }

   public Element exportToElement(Document doc)
      throws ValidationException
   {
      // Validation runs first, so no element is created when it throws.
      validate();

      Element element = doc.createElement("Field");

      if (fieldName != null)
      {
         element.setAttribute("FieldName", fieldName);
      }

      if (sqlQuery != null)
      {
         element.setAttribute("SqlQuery", sqlQuery);
      }

      if (numberOfFields != null)
      {
         element.setAttribute("NumberOfFields", numberOfFields);
      }

      if (countOfRows != null)
      {
         element.setAttribute("CountOfRows", countOfRows);
      }

      if (fieldDataType != null)
      {
         element.setAttribute("FieldDataType", fieldDataType);
      }

      if (isXML != null)
      {
         element.setAttribute("IsXML", isXML);
      }

      if (xPath != null)
      {
         element.setAttribute("XPath", xPath);
      }

      if (varDefault != null)
      {
         element.setAttribute("default", varDefault);
      }


      // Get all the sub-elements for this element
      java.util.Vector<?> v = getChildren();

      // Children are appended before obsolete items, and that order is fixed in the output. Each
      // child must implement Transportable, otherwise the cast throws ClassCastException.
      for (int i = 0; i < v.size(); i++)
      {
         Transportable t = (Transportable)v.get(i);

         element.appendChild(t.exportToElement(doc));
      }

      for (int i = 0; i < getObsoleteItemCount(); i++)
      {
         ObsoleteItem o = getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());

         // A DeletedT of -1 is left out of the output. On import, a missing DeletedT is never
         // parsed, so an item exported this way is read back without calling setDeletedT.
         if (o.getDeletedT() != -1)
         {
            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
         }

         element.appendChild(e);
      }

      // updateElement runs last, after all attributes and child elements are already in place.
      updateElement(element);

      return element;
   }

   public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException
   {
      // The single-argument form never writes the Metadata element.
      doSerialize(os_for_xml_generating, false);
   }

   public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
      throws ValidationException
   {
      try
      {
         validate();
         // The start tag is built by hand. The eight field values pass through checkXMLContent
         // before they are appended, while nameSpace and the four _i/_t/_d/_v values are appended
         // as given.
         StringBuffer strAttrs = new StringBuffer("<Field ");

         if (fieldName != null)
         {
            strAttrs.append("FieldName=\"").append(AbstractSchema.checkXMLContent(fieldName)).append("\" ");
         }

         if (sqlQuery != null)
         {
            strAttrs.append("SqlQuery=\"").append(AbstractSchema.checkXMLContent(sqlQuery)).append("\" ");
         }

         if (numberOfFields != null)
         {
            strAttrs.append("NumberOfFields=\"").append(AbstractSchema.checkXMLContent(numberOfFields)).append(
               "\" ");
         }

         if (countOfRows != null)
         {
            strAttrs.append("CountOfRows=\"").append(AbstractSchema.checkXMLContent(countOfRows)).append("\" ");
         }

         if (fieldDataType != null)
         {
            strAttrs.append("FieldDataType=\"").append(AbstractSchema.checkXMLContent(fieldDataType)).append(
               "\" ");
         }

         if (isXML != null)
         {
            strAttrs.append("IsXML=\"").append(AbstractSchema.checkXMLContent(isXML)).append("\" ");
         }

         if (xPath != null)
         {
            strAttrs.append("XPath=\"").append(AbstractSchema.checkXMLContent(xPath)).append("\" ");
         }

         if (varDefault != null)
         {
            strAttrs.append("default=\"").append(AbstractSchema.checkXMLContent(varDefault)).append("\" ");
         }
         if (nameSpace != null && nameSpace.trim().length() > 0)
         {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
         }

         // These four bookkeeping attributes are written every time, even when the Field has no
         // other attributes.
         strAttrs.append("_i=\"").append(getI()).append("\" ");
         strAttrs.append("_t=\"").append(getT()).append("\" ");
         strAttrs.append("_d=\"").append(getD()).append("\" ");
         strAttrs.append("_v=\"").append(getV()).append("\" ");



         // trim removes the trailing space after the last attribute. The tag is deliberately left
         // open, without '>', until the code knows whether any content follows.
         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

         boolean closed = false;

         // Get all the sub-elements for this element and write them to 
         // the given output stream.
         java.util.Vector<?> v = getChildren();
         int cNum = v.size();
         int oNum = getObsoleteItemCount();

         // The variable closed records whether '>' has been written. For example, with 2 children
         // and 0 obsolete items, '>' is written here and the element ends with "</Field>". With 0
         // of each and no metadata, it ends with "/>".
         if (cNum > 0 || oNum > 0)
         {
            os_for_xml_generating.write('>');
            closed = true;

            // Children are written before obsolete items, the same order exportToElement uses.
            for (int i = 0; i < v.size(); i++)
            {
               Transportable t = (Transportable)v.get(i);
               t.doSerialize(os_for_xml_generating);
            }

            for (int i = 0; i < getObsoleteItemCount(); i++)
            {
               ObsoleteItem o = getObsoleteItem(i);
               o.doSerialize(os_for_xml_generating);
            }
         }

         // Append metadata if necessary
         if (appendMetadata)
         {
            MetadataAttributes metadata = getMetadataAttributes();

            if (metadata != null)
            {
               // Metadata alone is enough to open the tag, so a Field with metadata but no
               // children still ends with "</Field>".
               if (!closed)
               {
                  os_for_xml_generating.write('>');
                  closed = true;
               }

               // The attribute name is spelled "ChechSum", and any reader must match that exact
               // spelling. Owner is written only when it is non-null.
               StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
               metaStr.append(metadata.getChecksum()).append("\"");

               if (metadata.getOwner() != null)
               {
                  metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
               }

               metaStr.append("/>");
               os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            }
         }

         // Exactly one of the two endings is written, which keeps the element well formed
         // whichever paths ran above.
         if (!closed)
         {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         }
         else
         {
            os_for_xml_generating.write("</Field>".getBytes("UTF-8"));
         }
      }
      catch (java.io.IOException e)
      {
         // Only the message of the IOException is kept, and bytes already written to the stream
         // are not undone, so the output may hold a partial element.
         throw new ValidationException(e.getMessage());
      }
   }
}
