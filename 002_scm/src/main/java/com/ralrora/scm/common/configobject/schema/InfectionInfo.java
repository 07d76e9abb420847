/*
 * Holds a schema object whose payload is one required text content, stored as a CDATA section,
 * together with obsolete items and any inherited children. A SAX import fills it through
 * initByAttributes, putTextContent and placeSonObject; importFromElement fills it from a DOM
 * element. exportToElement and doSerialize both run validate first and then write the content
 * ahead of children and obsolete items. setContent throws an Error when isReadonly reports true
 * and otherwise calls setDirty.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InfectionInfo extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Text payload; putTextContent and importFromElement assign it directly, which skips the
     * readonly check and setDirty.
     */
    private String content;

    public InfectionInfo()
    {
        this(true);
    }

    /**
     * No child groups are registered here; false skips only init().
     */
    public InfectionInfo(boolean needInit)
    {
        nameSpace = "schema";
        if(needInit)
            init();
    }
    
    public String getObjectTypeName()
    {
        return "InfectionInfo";
    }

    public String getContent()
    {
        return content;
    }

    /**
     * A readonly object throws an Error; otherwise the object is marked dirty before the new value
     * is stored.
     */
    public void setContent(String value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        content = value;
    }

    public int getObjectType()
    {
        return 623;
    }

    /**
     * Only null content fails, so an empty string passes.
     */
    public void validate()
            throws ValidationException
    {
        if(content == null)
            throw new ValidationException("InfectionInfo: content is required!");
    }

    /**
     * Only ObsoleteItem children are kept; any other parsed child is dropped without an error.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Each call overwrites the earlier value instead of appending to it.
     */
    public void putTextContent(String tContent)
            throws SAXException
    {
        content = tContent;
    }

    /**
     * The element has no attributes of its own, so only the inherited readElement runs, and any
     * failure is wrapped in a SAXException.
     */
    public void initByAttributes(Attributes attris)
            throws SAXException
    {
        try
        {
            readElement(attris);
            return;
        }
        catch(RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            throw new SAXException(e);
        }
    }

    public void setReadonly()
    {
        super.setReadonly();
        for(int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    /**
     * Nothing is checked, since this element has no required child.
     */
    public void checkIntegrity()
            throws SAXException
    {
    }

    public void importFromElement(Element element)
            throws ValidationException
    {
        if("InfectionInfo".equals(element.getNodeName()))
        {
            // Content is taken only from a CDATA section through XMLHelper; a null result fails
            // the import before any obsolete item is read.
            content = XMLHelper.getCDATASection(element);
            if(content == null)
                throw new ValidationException("InfectionInfo: content is require!");
            ArrayList<Element> ObsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for(int i = 0; i < ObsoleteItems.size(); i++)
            {
                Element e = ObsoleteItems.get(i);
                String DeletedI = XMLHelper.getAttribute(e, "DeletedI");
                if(DeletedI == null)
                    throw new ValidationException("InfectionInfo/ObsoleteItem/DeletedI: element is require!");
                ObsoleteItem obItem = new ObsoleteItem(DeletedI);
                String DeletedT = XMLHelper.getAttribute(e, "DeletedT");
                // DeletedT is optional; a value that parseLong rejects becomes a
                // ValidationException carrying the parse error message.
                if(DeletedT != null)
                    try
                    {
                        obItem.setDeletedT(Long.parseLong(DeletedT));
                    }
                    catch(Exception ex)
                    {
                        throw new ValidationException((new StringBuilder("InfectionInfo/ObsoleteItem/DeletedT: invalid attribute value! ")).append(ex.getMessage()).toString());
                    }
                addObsoleteItem(obItem);
            }

            // readElement runs after content and obsolete items are stored, and the object is then
            // marked not clean.
            readElement(element);
            setClean(false);
        } else
        {
            throw new ValidationException((new StringBuilder("InfectionInfo: can't import element(")).append(element.getNodeName()).append(")!").toString());
        }
    }

    public Element exportToElement(Document doc)
            throws ValidationException
    {
        // Validation runs first, so null content throws before any DOM node is created.
        validate();
        Element element = doc.createElement("InfectionInfo");
        if(content != null)
        {
            Node n = doc.createCDATASection(content);
            element.appendChild(n);
        }
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is omitted from the exported element.
            if(o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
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
     * Writes the start tag with NameSpace (only when non-blank) and the _i, _t, _d and _v values.
     * It then writes the CDATA content, then children, then obsolete items, then optional
     * metadata. The closed flag decides whether the output ends with "/>" or with
     * "</InfectionInfo>".
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<InfectionInfo ");
            if(nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            StringBuffer strSimple = new StringBuffer(">");
            // With content present, the start tag is closed and the CDATA section is written
            // before the child, obsolete-item and metadata steps.
            boolean closed = false;
            // validate has already rejected null content, so this branch runs whenever
            // serialization reaches it, and the element then ends with the full closing tag.
            if(content != null)
            {
                strSimple.append(toCDATASection(content));
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                closed = true;
            }
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if(cNum > 0 || oNum > 0)
            {
                // '>' (byte 62) is written only when the CDATA step has not already closed the
                // start tag, so it never appears twice.
                if(!closed)
                    os_for_xml_generating.write(62);
                closed = true;
                for(int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }
            // Metadata is added only on request and when present, with Owner only if non-null.
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    if(!closed)
                    {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</InfectionInfo>".getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            // Only the IOException message survives in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
