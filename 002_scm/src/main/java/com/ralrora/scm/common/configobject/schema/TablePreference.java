/*
 * Holds three optional string settings for a table (a table name, a modal column sequence and a
 * column size sequence) as a config object in the "schema" namespace, and moves them in and out of
 * XML. Data comes in either through SAX callbacks (initByAttributes for attributes, placeSonObject
 * for nested ObsoleteItem objects) or from a DOM element through importFromElement. It goes out
 * either as a DOM element (exportToElement) or as UTF-8 text written straight to a stream
 * (doSerialize). Both outputs emit an attribute only for a non-null field, then child objects,
 * then ObsoleteItem entries. Setters throw an Error while isReadonly() reports true.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TablePreference extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	private String tableName;
	private String modalColumnSeq;
 	private String tableColumnSizeSeq;
 
	/**
	 * Delegates with needInit true, so init() runs for every object built this way.
	 */
	public TablePreference()
    {
      this(true);
    }

    /**
     * nameSpace is set whether or not init() runs, so serialized output carries NameSpace="schema"
     * either way.
     */
    public TablePreference(boolean needInit)
    {
      nameSpace = "schema";
      if (needInit)
      {
        init();
      }
    }
    public String getObjectTypeName()
    {
      return "TablePreference";
    }
    
    /**
     * Returns the constant "DEFAULT" whatever tableName holds; no code in this class substitutes
     * it when tableName is null.
     */
    public String getDefTableName()
    {
      return "DEFAULT";
    }
    
    public String getOptTableName()
    {
      return tableName;
    }
    
    public void setOptTableName(String value)
    {
      // The readonly check runs before setDirty, so a rejected write leaves both the dirty flag
      // and the field unchanged.
      if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
      setDirty();
      tableName = value;
    }
    
    public String getDefModalColumnSeq()
    {
      return "DEFAULT";
    }
    
    public String getOptModalColumnSeq()
    {
      return modalColumnSeq;
    }
    
    public void setOptModalColumnSeq(String value)
    {
      if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
      setDirty();
      modalColumnSeq = value;
    }
        
    public String getOptTableColumnSizeSeq()
    {
      return tableColumnSizeSeq;
    }
    
    public void setOptTableColumnSizeSeq(String value)
    {
      if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
      setDirty();
      tableColumnSizeSeq = value;
    }
    
    public int getObjectType()
    {
      return 106;
    }

    /**
     * No checks are made, so the validate() calls in exportToElement and doSerialize pass for any
     * field values, including all-null ones.
     */
    public void validate() throws ValidationException
    {
    }

    /**
     * Only ObsoleteItem children are kept; any other child object reaching this object during
     * parsing is dropped without an error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
      if (sonObject instanceof ObsoleteItem)
      {
        addObsoleteItem((ObsoleteItem)sonObject);
        setClean(false);
        return;
      }
     
    }

    public void putTextContent(String tContent)
      throws SAXException
    {
    }

    /**
     * An attribute missing from the SAX set leaves its field as it was rather than setting it to
     * null. Checked and unchecked exceptions alike are rethrown as SAXException, so the parser
     * sees a single exception type.
     */
    public void initByAttributes(Attributes attris)
      throws SAXException
    {
      try
      {
      
        String value = attris.getValue("TableName");
        if ((value != null))
        { this.tableName = value; }

        value = attris.getValue("ModalColumnSeq");
        if ((value != null))
        { this.modalColumnSeq = value; }

        value = attris.getValue("TableColumnSizeSeq");
        if ((value != null))
        { this.tableColumnSizeSeq = value; }
              readElement(attris);
      }
      catch (RuntimeException e)
      {
        throw new SAXException(e);
      }
      catch (Exception e)
      {
        throw new SAXException(e);
      }
    }

    /**
     * Readonly is passed down to each stored ObsoleteItem, so those items also become readonly.
     */
    public void setReadonly()
    {
      super.setReadonly();
      for (int i = 0; i < getObsoleteItemCount(); i++)
      {
        ObsoleteItem o = getObsoleteItem(i);
        o.setReadonly();
      }
      
    }

    public void checkIntegrity()
      throws SAXException
    {
              
    }

    public void importFromElement(Element element) throws ValidationException
    {
      // The match uses case-sensitive equals, so an element named "tablepreference" is rejected
      // with a ValidationException.
      if (!"TablePreference".equals(element.getNodeName())) throw new ValidationException("TablePreference: can't import element(" + element.getNodeName() + ")!");
      String value = XMLHelper.getAttribute(element, "TableName");
      if ((value != null))
      { this.tableName = value; }
      value = XMLHelper.getAttribute(element, "ModalColumnSeq");
      if ((value != null))
      { this.modalColumnSeq = value; }
      value = XMLHelper.getAttribute(element, "TableColumnSizeSeq");
      if ((value != null))
      { this.tableColumnSizeSeq = value; }
      
      // Each ObsoleteItem needs DeletedI, and DeletedT is optional but must parse as a long. For
      // example, DeletedT="12x" makes Long.parseLong fail, and the failure is rethrown as a
      // ValidationException carrying the parse message.
      java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
      for (int i = 0; i < obsoleteItems.size(); i++)
      {
        Element e = obsoleteItems.get(i);
        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        if (deletedI == null)
          throw new ValidationException("TablePreference/ObsoleteItem/DeletedI: element is require!");
        ObsoleteItem obItem = new ObsoleteItem(deletedI);
        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        if (deletedT != null) {
          try {
            obItem.setDeletedT(Long.parseLong(deletedT));
          } catch (Exception ex) {
            throw new ValidationException("TablePreference/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
          }
        }
        addObsoleteItem(obItem);
      }
      
      // readElement runs only after the fields and obsolete items have been read, so a failed
      // ObsoleteItem check stops the import before it is called.
      readElement(element);
      setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
      validate();
      Element element = doc.createElement("TablePreference");
      if (this.tableName != null)
        element.setAttribute("TableName", this.tableName);
      if (this.modalColumnSeq != null)
        element.setAttribute("ModalColumnSeq", this.modalColumnSeq);
      
      if (this.tableColumnSizeSeq != null)
        element.setAttribute("TableColumnSizeSeq", this.tableColumnSizeSeq);
                // Children are appended before obsolete items, the same order doSerialize writes
                // them in.
                Vector<?> v = getChildren();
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
        // A DeletedT of -1 is left out of the output, so the element then carries only DeletedI.
        if (o.getDeletedT() != -1L){
          e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        }
        element.appendChild(e);
      }
      // updateElement gets the element only after all attributes and children are in place.
      updateElement(element);
      return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException
    {
      doSerialize(os_for_xml_generating, false);
    }

    /**
     * The attribute values for the three fields pass through checkXMLContent, but nameSpace and
     * the _i/_t/_d/_v values are written as they are. trim() drops the trailing space. For
     * example, with only tableName "T" set and no children or metadata, the output is
     * <TablePreference TableName="T" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
      throws ValidationException
    {
      try
      {
        validate();
        StringBuffer strAttrs = new StringBuffer("<TablePreference ");
        if (this.tableName != null)
          strAttrs.append("TableName=\"").append(AbstractSchema.checkXMLContent(this.tableName)).append("\" ");
        if (this.modalColumnSeq != null)
          strAttrs.append("ModalColumnSeq=\"").append(AbstractSchema.checkXMLContent(this.modalColumnSeq)).append("\" ");
        if (this.tableColumnSizeSeq != null)
          strAttrs.append("TableColumnSizeSeq=\"").append(AbstractSchema.checkXMLContent(this.tableColumnSizeSeq)).append("\" ");
        if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
          strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
        strAttrs.append("_i=\"").append(getI()).append("\" ");
        strAttrs.append("_t=\"").append(getT()).append("\" ");
        strAttrs.append("_d=\"").append(getD()).append("\" ");
        strAttrs.append("_v=\"").append(getV()).append("\" ");
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        // closed records whether the start tag has already been ended with '>', which decides
        // between writing "/>" and writing an end tag.
        boolean closed = false;
        Vector<?> v = getChildren();
        int cNum = v.size();int oNum = getObsoleteItemCount();
        if ((cNum > 0) || (oNum > 0)){
          os_for_xml_generating.write(62);
          closed = true;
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
        // Metadata is written only when appendMetadata is true and metadata exists. If there were
        // no children, the start tag is ended here first, so Metadata becomes a child element. The
        // Owner value is not passed through checkXMLContent.
        if (appendMetadata) {
          MetadataAttributes metadata = getMetadataAttributes();
          if (metadata != null) {
            if (!closed) {
              os_for_xml_generating.write(62);
              closed = true;
            }

            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            metaStr.append(metadata.getChecksum()).append("\"");
            if (metadata.getOwner() != null) {
              metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
            }
            metaStr.append("/>");
            os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
          }
        }
        if (!closed)
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
        else
          os_for_xml_generating.write("</TablePreference>".getBytes("UTF-8"));
      }
      catch (IOException e)
      {
        // Only the message of the IOException survives in the ValidationException; its cause is
        // not attached.
        throw new ValidationException(e.getMessage());
      }
    }
}
