/*
 * Holds one required text value, Content, for a backup node and moves it between SAX parsing, DOM
 * import and export, and streamed XML text. Its object type, 78, is the key under which Backup
 * looks up its content child. Setters reject changes after setReadonly, which also locks each
 * obsolete item. validate runs first in both export paths and rejects a null Content.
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

public class BackupContent extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Required: it stays null only until initByAttributes or importFromElement sets it, and
     * validate refuses to export while it is null.
     */
    private String content;

    public BackupContent()
    {
        this(true);
    }
    
    /**
     * Unlike Backup, no child groups are registered; obsolete items are the only sub-elements this
     * node takes in.
     */
    public BackupContent(boolean needInit) 
    {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    @Override
    public String getObjectTypeName()
    {
        return "BackupContent";
    }

    public String getContent()
    {
        return content;
    }

    /**
     * Throws Error rather than an Exception on a readonly object, so a catch (Exception) block
     * will not trap it.
     */
    public void setContent(String value) 
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        content = value;
    }

    public int getObjectType() 
    {
        return 78;
    }

    /**
     * Content is the only required value; any non-null string, including an empty one, passes.
     */
    public void validate() throws ValidationException 
    {
        if (content == null) {
            throw new ValidationException(
                    "BackupContent/Content: attribute is required!");
        }
    }

    /**
     * Only obsolete items are accepted during SAX parsing; any other sub-element is silently
     * dropped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException 
    {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

    }

    /**
     * Text between the tags is discarded; Content comes only from the attribute of that name.
     */
    public void putTextContent(String tContent) throws SAXException 
    {
    }

    /**
     * Only null is rejected, so Content="" is accepted. A missing Content throws before the
     * inherited readElement runs and reaches the caller as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException 
    {
        try {
            String value;
            value = attris.getValue("Content");
            if (value == null) {
                throw new ValidationException(
                        "BackupContent/Content: attribute is required!");
            }
            content = value;


            this.readElement(attris);
        } catch (Exception e) {
            throw new SAXException (e);
        }
    }

    /**
     * Passes readonly state to each obsolete item after locking this node.
     */
    public void setReadonly()
    {
        super.setReadonly();

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Nothing to check: this node has no child groups whose counts could be tested.
     */
    public void checkIntegrity() throws SAXException
    {
    }

    /**
     * The element name must match "BackupContent" exactly. Content is required, and each
     * ObsoleteItem needs DeletedI, with DeletedT optional and parsed as a long, so "17x" is
     * rejected.
     */
    public void importFromElement(Element element) throws ValidationException 
    {
        if (!"BackupContent".equals(element.getNodeName())) {
            throw new ValidationException(
                    "BackupContent: can't import element(" + element.getNodeName()
                            + ")!");
        }

        String value;
        value = XMLHelper.getAttribute(element, "Content");
        if (value == null) {
            throw new ValidationException(
                    "BackupContent/Content: attribute is required!");
        }
        content = value;

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
                element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element) obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                        "BackupContent/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "BackupContent/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        this.readElement(element);
        // Marks the imported object as not clean, as placeSonObject does after each obsolete item.
        this.setClean(false);
    }

    /**
     * Because validate has already ruled out a null Content, the Content attribute is always
     * written.
     */
    public Element exportToElement(Document doc) throws ValidationException 
    {
        this.validate();
        Element element = doc.createElement("BackupContent");

        if (content != null) {
            element.setAttribute("Content", content);
        }

        // export sons
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and the attribute is omitted.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        this.updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 text, with Content escaped through checkXMLContent. The element
     * self-closes with "/>" when it has no children, no obsolete items and no metadata to write;
     * otherwise it opens with '>' and ends with the closing tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<BackupContent ");

            if (content!=null) {
                strAttrs.append("Content=\"").append(AbstractSchema.checkXMLContent(content)).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written, which decides between "/>" and the closing tag
            // at the end.
            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata comes last and opens the tag itself if nothing else did; Owner is left out
            // when null.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</BackupContent>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
