/*
 * Holds a config object in the "schema" namespace with no attributes of its own, whose content is
 * a TamperProtectionSettings child plus ObsoleteItem entries, and moves it in and out of XML. The
 * child lives in the children map under key 768, in a ChildGroup the constructor creates with
 * arguments 0 and 1. The getter, the setter and setReadonly all reach the child through that
 * group. Input comes from SAX (placeSonObject, initByAttributes) or a DOM element
 * (importFromElement), and output goes to a DOM element (exportToElement) or a UTF-8 stream
 * (doSerialize), with the same element layout as the other schema objects.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TamperFileSettings extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	public TamperFileSettings()
    {
      this(true);
    }

    public TamperFileSettings(boolean needInit)
    {
      nameSpace = "schema";
      if (needInit)
      {
        init();
      }
      // The group is registered after init(), whichever constructor is used.
      // getOptTamperProtectionSettings dereferences children.get(768) without a null check, so it
      // depends on this entry existing.
      this.children.put(768, new ChildGroup(0, 1));
    }
    public String getObjectTypeName()
    {
      return "TamperFileSettings";
    }
    

    /**
     * Returns the first entry of the group, or null when the group is empty.
     */
    public TamperProtectionSettings getOptTamperProtectionSettings()
    {
      ChildGroup childGroup = this.children.get(768);
      if (childGroup.size() > 0) {
        return (TamperProtectionSettings)childGroup.get(0);
      }
      return null;
    }
    /**
     * A null value removes the current child if there is one and does nothing otherwise; a
     * non-null value is passed to setChild.
     */
    public void setOptTamperProtectionSettings(TamperProtectionSettings value)
    {
      if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
      if (value == null) {
        TamperProtectionSettings obj = getOptTamperProtectionSettings();
        if (obj != null)
          removeChild(obj);
      }
      else {
        setChild(value);
      }
    }
    public int getObjectType()
    {
      return 767;
    }
    
    public void validate() throws ValidationException
    {
    }
    
    /**
     * ObsoleteItem and TamperProtectionSettings objects are accepted; any other child object is
     * ignored. Exceptions from the setter are wrapped in SAXException. The Error thrown for a
     * readonly object is not an Exception, so it passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
      if (sonObject instanceof ObsoleteItem)
      {
        addObsoleteItem((ObsoleteItem)sonObject);
        setClean(false);
        return;
      }
      
      if ((sonObject instanceof TamperProtectionSettings))
      {
        try
        {
          setOptTamperProtectionSettings((TamperProtectionSettings)sonObject);
          setClean(false);
        } catch (RuntimeException e) {
          throw new SAXException(e);
        } catch (Exception e) {
          throw new SAXException(e);
        }
      }
    }
    
    public void putTextContent(String tContent)
      throws SAXException
    {
    }
    
    /**
     * With no fields of its own, all attributes go straight to readElement.
     */
    public void initByAttributes(Attributes attris)
      throws SAXException
    {
      try
      {
        readElement(attris);
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    
    /**
     * Readonly is passed down to the protection settings child and to each obsolete item, so no
     * nested object stays writable.
     */
    public void setReadonly()
    {
      super.setReadonly();
      if (getOptTamperProtectionSettings() != null)
        getOptTamperProtectionSettings().setReadonly();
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
      if (!"TamperFileSettings".equals(element.getNodeName())) throw new ValidationException("TamperFileSettings: can't import element(" + element.getNodeName() + ")!");
      
      // Only the first TamperProtectionSettings element is imported and any later ones are
      // ignored. The child is fully imported before it is attached, so a ValidationException from
      // it leaves this object's child unchanged.
      java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TamperProtectionSettings");
      if (v.size() > 0){
        TamperProtectionSettings tamperProtectionSettingsObj = new TamperProtectionSettings();
        tamperProtectionSettingsObj.importFromElement(v.get(0));
        setOptTamperProtectionSettings(tamperProtectionSettingsObj);
      }
      java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
      for (int i = 0; i < obsoleteItems.size(); i++)
      {
        Element e = obsoleteItems.get(i);
        // DeletedI is required and DeletedT must parse as a long, as in the other schema objects;
        // either failure stops the import before readElement runs.
        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        if (deletedI == null)
          throw new ValidationException("TamperFileSettings/ObsoleteItem/DeletedI: element is require!");
        ObsoleteItem obItem = new ObsoleteItem(deletedI);
        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        if (deletedT != null) {
          try {
            obItem.setDeletedT(Long.parseLong(deletedT));
          } catch (Exception ex) {
            throw new ValidationException("TamperFileSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
          }
        }
        addObsoleteItem(obItem);
      }
      
      readElement(element);
      setClean(false);
    }
    
    /**
     * The element has no attributes of its own. Its content is each entry from getChildren,
     * followed by one ObsoleteItem element per obsolete item.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
      validate();
      Element element = doc.createElement("TamperFileSettings");
     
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
      updateElement(element);
      return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException
    {
      doSerialize(os_for_xml_generating, false);
    }
    
    /**
     * For example, with no child, no obsolete items and no metadata, the output is the single
     * self-closed tag <TamperFileSettings NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
      throws ValidationException
    {
      try
      {
        validate();
        StringBuffer strAttrs = new StringBuffer("<TamperFileSettings ");
       
        if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
          strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
        strAttrs.append("_i=\"").append(getI()).append("\" ");
        strAttrs.append("_t=\"").append(getT()).append("\" ");
        strAttrs.append("_d=\"").append(getD()).append("\" ");
        strAttrs.append("_v=\"").append(getV()).append("\" ");
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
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
        // Metadata is written only when appendMetadata is true and metadata exists. It forces the
        // start tag open when there are no children, so the end tag is written afterwards.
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
          os_for_xml_generating.write("</TamperFileSettings>".getBytes("UTF-8"));
      } catch (IOException e) {
        // Only the message of the IOException is kept in the ValidationException.
        throw new ValidationException(e.getMessage());
      }
    }
}
