/*
 * Holds a configuration record with an optional enable flag and optional additional text, and
 * converts it between memory and XML in three ways: SAX attribute parsing, DOM import and export,
 * and direct byte serialization to a stream. Every path writes the flag as "1" or "0" and leaves
 * out any attribute whose field is null. The setters refuse changes once the object is readonly
 * and mark it dirty, and setReadonly also freezes each attached obsolete item. Obsolete items
 * arrive either as SAX son objects through placeSonObject or as ObsoleteItem child elements during
 * DOM import, and export writes them after the ordinary children.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LocalAppBlockingNotification extends ConfigObject
{
    private static final long    serialVersionUID = 1L;
    /**
     * Null means the attribute was absent; getDefEnable reports TRUE as the default, but nothing
     * here copies that default into this field.
     */
    private Boolean enable;
    private String additionalText;


    public LocalAppBlockingNotification()
    {
        this(true);
    }

    /**
     * Passing false skips init(), which suits callers that fill the fields by parsing right
     * afterwards.
     */
    public LocalAppBlockingNotification(boolean initNeeded)
    {
        nameSpace = "schema";
        if (initNeeded) {
            init();
        }
    }

    public String getObjectTypeName()
    {
        return "LocalAppBlockingNotification";
    }

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {
        // The readonly check comes before setDirty, so a rejected change leaves the dirty state as
        // it was.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }
    public String getOptAdditionalText() {
        return additionalText;
    }

    public void setOptAdditionalText(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.additionalText = value;
    }
    public int getObjectType()
    {
        return 347;
    }

    /**
     * Nothing is checked here, so the validate calls made before export always succeed.
     */
    public void validate()
        throws ValidationException
    {
    }

    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
          // Son objects of any other type are ignored without error.
          if (sonObject instanceof ObsoleteItem)
          {
              addObsoleteItem((ObsoleteItem)sonObject);
              setClean(false);
              return;
          }
    }

    public void putTextContent(String tContent) throws SAXException
    {
    }

    public void initByAttributes(Attributes attris)
        throws SAXException
    {
        try {
          String value = null;
          if ((value = attris.getValue("Enable")) != null) {
              // Only the exact string "1" gives true; "0", "true" or "yes" all give false.
              this.enable = "1".equals(value)?true:false;
          }
          if ((value = attris.getValue("AdditionalText")) != null) {
              this.additionalText = value;
          }
          // The inherited readElement sees the same attributes after the two known ones are taken.
          readElement(attris);
        }catch(RuntimeException ex)
        {
            // Runtime and checked failures are both wrapped, so the SAX caller only has to handle
            // SAXException.
            throw new SAXException(ex);
        }catch(Exception ex){
            throw new SAXException(ex);
        }
    }

    public void checkIntegrity()
        throws SAXException
    {
    }

    public void setReadonly()
    {
        super.setReadonly();
        // Each obsolete item is frozen along with this object, so none of them can be changed
        // later.
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void importFromElement(Element element)
        throws ValidationException
    {
        // The element name must match exactly, or the import is rejected before any field is
        // touched.
        if (!("LocalAppBlockingNotification".equals(element.getNodeName())))
            throw new ValidationException("LocalAppBlockingNotification: can't import element(" + element.getNodeName() + ")!");
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value)?true:false;
        }
        value = XMLHelper.getAttribute(element, "AdditionalText");
        if (value != null) {
            additionalText = value;
        }
        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // A missing DeletedI stops the import, but the fields and any obsolete items read
            // before it are kept.
            if (deletedI == null)
                throw new ValidationException("LocalAppBlockingNotification/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try{
                    // A value that is not a long, such as "12a", becomes a ValidationException
                    // that carries the parser's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("LocalAppBlockingNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        // The object is marked not clean after import, just as it is when placeSonObject adds an
        // item.
        setClean(false);
    }

    public Element exportToElement(Document doc)
        throws ValidationException
    {
        validate();
        Element element = doc.createElement("LocalAppBlockingNotification");
        // A null field writes no attribute, so on re-import it stays absent rather than becoming
        // false.
        if (this.enable != null)
        {
            element.setAttribute("Enable", (this.enable.booleanValue()? "1" : "0"));
        }
        if (this.additionalText != null)
        {
            element.setAttribute("AdditionalText", this.additionalText);
        }
        // Each child must implement Transportable, because it is cast and asked to export itself
        // into the same document.
        java.util.Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 means no time was set, so the attribute is left out.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // updateElement runs last, so it sees the finished attributes and children.
        updateElement(element);

        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws ValidationException
    {
           doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try
        {
          validate();
          // A space follows each attribute, and the trim before writing removes the final one.
          StringBuffer strAttrs = new StringBuffer("<LocalAppBlockingNotification ");
          if (this.enable != null)
          {
            strAttrs.append("Enable=").append((this.enable.booleanValue()? "\"1\" " : "\"0\" "));
          }
          if (this.additionalText != null)
          {
            // Only the free text goes through checkXMLContent; the flag and the numeric fields are
            // written as they are.
            String value = AbstractSchema.checkXMLContent(this.additionalText);
            strAttrs.append("AdditionalText=\"").append(value).append("\" ");
          }
          if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
            strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
          // The _i, _t, _d and _v attributes are always written, unlike the optional Enable and
          // AdditionalText.
          strAttrs.append("_i=\"").append(this.getI()).append("\" ");
          strAttrs.append("_t=\"").append(String.valueOf(this.getT())).append("\" ");
          strAttrs.append("_d=\"").append(String.valueOf(this.getD())).append("\" ");
          strAttrs.append("_v=\"").append(String.valueOf(this.getV())).append("\" ");

          // The start tag is written without '>', so the code below can still close it as "/>".
          os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
          boolean closed = false;
          java.util.Vector<?> v = getChildren();
          int cNum = v.size();
          int oNum = getObsoleteItemCount();
          // The '>' is written only when there is body content, and closed records that the tag is
          // now open.
          if (cNum > 0 || oNum > 0)
          {
              os_for_xml_generating.write((int)'>');
              closed = true;
              for (int i=0; i<v.size(); i++)
              {
                  Transportable t = (Transportable)v.get(i);
                  t.doSerialize(os_for_xml_generating);
              }
              for (int i=0; i<getObsoleteItemCount(); i++)
              {
                  ObsoleteItem o = getObsoleteItem(i);
                  o.doSerialize(os_for_xml_generating);
              }
          }
          if (appendMetadata)
          {
              MetadataAttributes metadata = getMetadataAttributes();
              if (metadata != null)
              {
                  // Metadata also needs an open body, so '>' is written here if no children or
                  // obsolete items did so.
                  if (!closed) {
                      os_for_xml_generating.write((int)'>');
                      closed = true;
                  }
                  StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                  metaStr.append(metadata.getChecksum()).append("\"");
                  // Owner is added only when it is present; the checksum is always written.
                  if (metadata.getOwner() != null)
                      metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                  metaStr.append("/>");
                  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
              }
          }
          // With no children, no obsolete items and no metadata, the output ends as a self-closing
          // tag such as <LocalAppBlockingNotification Enable="1" NameSpace="schema" _i=".."
          // _t=".." _d=".." _v=".."/>.
          if (!closed){
              os_for_xml_generating.write("/>".getBytes("UTF-8"));
          }else{
              os_for_xml_generating.write("</LocalAppBlockingNotification>".getBytes("UTF-8"));
          }
        }
        catch(IOException ex)
        {
            // Only the message of the IOException is kept, not the exception itself.
            throw new ValidationException(ex.getMessage());
        }
    }
}
