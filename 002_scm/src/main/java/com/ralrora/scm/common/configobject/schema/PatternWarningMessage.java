/*
 * Holds one optional text value carried as the element's text content rather than as an attribute,
 * and converts it between SAX parsing, a DOM element and XML bytes written to a stream. The SAX
 * path gets the text through putTextContent, the DOM path reads the element's text node, and
 * initByAttributes only passes the attributes on to readElement. A null value is left out of the
 * output, while an empty string still produces an open and close tag pair. Obsolete-item records
 * travel alongside in every form, and the setter refuses changes on a read-only object.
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

    public class PatternWarningMessage extends ConfigObject
    {

    private static final long serialVersionUID = 1L;
    public PatternWarningMessage()
    {
        this(true);
     }

    public PatternWarningMessage(boolean needInit)
    {
        // The namespace is assigned before the optional init() call, and doSerialize writes it as
        // the NameSpace attribute when it is non-blank.
        nameSpace="schema";

        if(needInit)
        {
            init();
        }
    }

    public String getObjectTypeName()
    {
        return "PatternWarningMessage";
    }

    /**
     * Null means no text at all and is distinct from "", which is still written as an empty body.
     */
    private String content;

    public String getOptContent()
    {
        return this.content;
    }
    public void setOptContent(String value)
    {
        // The check comes before setDirty, so a rejected call leaves both the dirty state and the
        // value unchanged; the thrown Error is not caught by catch(Exception) blocks.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.content = value;
    }

    public int getObjectType()
    {
        return 582;
    }

    public void validate() throws ValidationException
    {
    }

    /**
     * Only ObsoleteItem children are kept and mark the object as changed; any other child type is
     * dropped without error.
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

    /**
     * Assigns the field directly, without the read-only check and setDirty that setOptContent
     * performs. Each call replaces the previous value, so text passed in two calls keeps only the
     * second.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    this.content = tContent;
    }

    /**
     * initByAttributes
     *
     * @param attris Attributes
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // The element has no attributes of its own here, so only readElement runs, and any failure
        // is rethrown as SAXException with its cause.
        try
        {
            readElement(attris);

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


    /**
     * The read-only mark set by super is passed on to each obsolete item as well.
     */
    public void setReadonly()
    {
        super.setReadonly();
        for(int i=0; i<this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * CheckIntegrity
     *
     * @throws SAXException
     */
    public void checkIntegrity() throws SAXException
    {
    }


    /**
     * A wrong element name is rejected before anything changes. When getTextNode finds no text
     * node, the existing content is kept rather than cleared.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if(!"PatternWarningMessage".equals(element.getNodeName()))
        {
            throw new ValidationException("PatternWarningMessage: can't import element("+element.getNodeName()+")!");
        }

        Node childTextNode = XMLHelper.getTextNode(element);
        if(childTextNode!=null)
            content = childTextNode.getNodeValue();
        // Items are appended to those already held; DeletedI is required, and a DeletedT that does
        // not parse as a long aborts the import after earlier items have been added.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        Element e;
        for(int i=0; i<obsoleteItems.size(); i++)
        {
            e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI == null)
                throw new ValidationException("PatternWarningMessage/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException("PatternWarningMessage/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }

    /**
     * The raw content goes into a DOM text node here, whereas doSerialize passes it through
     * checkXMLContent before writing.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();

        Element element = doc.createElement("PatternWarningMessage");

        if(content != null)
        {
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }

        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i=0; i<this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 means "no time" and is left out of the element.
            if(o.getDeletedT()!=-1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }


    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
      doSerialize(os_for_xml_generating,false);
    }

    /**
     * Apart from NameSpace and the four underscore attributes, the start tag carries nothing; the
     * value is written as the element body instead.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer("<PatternWarningMessage ");

      
            if(this.nameSpace !=null && this.nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
              

            // Trimming drops the trailing space so that '>' or "/>" follows the last quote
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            StringBuffer strSimple = new StringBuffer(">");
            // Non-null content, even an empty string, closes the start tag and is escaped and
            // written first. The children, obsolete items and metadata below follow it before the
            // end tag. Example: content "" gives
            // <PatternWarningMessage NameSpace="schema" _i=... _v="..."></PatternWarningMessage>.
            boolean closed = false;
            if(content != null)
            {
                strSimple.append(AbstractSchema.checkXMLContent(content));
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                closed = true;
            }

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if(cNum > 0 || oNum > 0)
            {
                // When content has already closed the start tag, '>' is not written a second time;
                // closed ends up true either way.
                if(!closed)
                    os_for_xml_generating.write((int)'>');
                closed = true;            
            
                for(int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
    
                for(int i=0; i<this.getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
    
            }

            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    if(!closed)
                    {
                        os_for_xml_generating.write((int)'>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // Example: null content with no children, obsolete items or metadata yields a
            // self-closing <PatternWarningMessage … _v="…"/>.
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</PatternWarningMessage>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // Output written before the failure stays in the stream; only the IOException message
            // is kept.
            throw new ValidationException(e.getMessage());
        }
    }
}
