/*
 * Models an AbsolutePath schema node whose value is a single required text string, with optional
 * ObsoleteItem records and no registered child groups. It is filled either through SAX callbacks,
 * where putTextContent supplies the text and placeSonObject collects obsolete items, or from a DOM
 * element through importFromElement. It is written out through exportToElement or the streaming
 * doSerialize. validate requires non-null text before either export, and setReadonly makes later
 * setContent calls throw on this item and locks its obsolete items.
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

public class AbsolutePath extends ConfigObject {
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds the element's text. It is null until set, and validate rejects it while it is still
     * null; an empty string passes.
     */
    private String content;

    public AbsolutePath() {
        this(true);
    }

    /**
     * Unlike ACLItem, no child groups are registered here, because this node carries text instead
     * of required nested children.
     */
    public AbsolutePath(boolean needInit) {
        nameSpace = "schema";

        if (needInit) {
            init();
        }

    }

    public String getObjectTypeName() {
        return "AbsolutePath";
    }

    public String getContent() {
        return content;
    }

    /**
     * Marks the object dirty before storing the value. A read-only object throws Error instead and
     * keeps its old content.
     */
    public void setContent(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

	this.setDirty();
        content = value;
    }

    public int getObjectType() {
        return 591;
    }

    public void validate() throws ValidationException {

        if (content == null) {
            throw new ValidationException("AbsolutePath: content is required!");
        }
    }

    /**
     * Only ObsoleteItem children are kept; any other nested object is ignored and the clean state
     * is left as it is.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
	    
            setClean(false);
        } else {
            return;
        }
    }

    /**
     * Assigns the parsed text directly, without the read-only check or the setDirty call that
     * setContent performs.
     */
    public void putTextContent(String tContent) throws SAXException {
        content = tContent;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();


        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
	    
            o.setReadonly();
        }
    }

    
    /**
     * There are no required child groups to check, so this always succeeds.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * When XMLHelper.getTextNode returns null, the import fails before any obsolete items or
     * attributes are read. Otherwise the node value is assigned to the field directly instead of
     * through setContent.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"AbsolutePath".equals(element.getNodeName())) {
            throw new ValidationException("AbsolutePath: can't import element(" + element.getNodeName() + ")!");
        } else {
            Node childTextNode = XMLHelper.getTextNode(element);

            if (childTextNode == null) {
                throw new ValidationException("AbsolutePath: content is require!");
            }

            content = childTextNode.getNodeValue();

            // Obsolete items follow the same rules as in ACLItem: DeletedI is required, and
            // DeletedT is optional but must parse as a long, so DeletedT="7" sets 7.
            ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i = 0; i < obsoleteItems.size(); i++) {
                Element e = obsoleteItems.get(i);
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if (deletedI == null) {
                    throw new ValidationException("AbsolutePath/ObsoleteItem/DeletedI: element is require!");
                } else {
                    ObsoleteItem obItem = new ObsoleteItem(deletedI);
                    String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                    if (deletedT != null) {
                        try {
                            obItem.setDeletedT(Long.parseLong(deletedT));
                        } catch (Exception ex) {
                            throw new ValidationException("AbsolutePath/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                        }
                    }
                    this.addObsoleteItem(obItem);
                }
            }

            this.readElement(element);
            setClean(false);
        }
    }

    /**
     * The text node is appended first, so in the exported element it comes before any nested
     * elements and obsolete items. A DeletedT of -1 is left off each obsolete item.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("AbsolutePath");


        // mapp content
        if (content != null) {
            Node n = doc.createTextNode(content);

            element.appendChild(n);
        }

        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
	    
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
	    
            element.appendChild(e);
        }

        this.updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            
            StringBuffer strAttrs = new StringBuffer("<AbsolutePath ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // strSimple begins with '>', so the end of the start tag and the text go out in a
            // single write.
            StringBuffer strSimple = new StringBuffer(">");

            boolean closed = false;

            // validate() has already required content, so this branch writes '>' and the text
            // passed through AbstractSchema.checkXMLContent; the end tag is written at the end.
            if (content != null) {
                strSimple.append(AbstractSchema.checkXMLContent(content));

                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                closed = true;
            }

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Because the content block has already set closed, no second '>' is written here; any
            // nested children and obsolete items follow the text.
            if (cNum > 0 || oNum > 0) {
                if (!closed) {
                    os_for_xml_generating.write('>');
                }
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);

                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
		    
                    o.doSerialize(os_for_xml_generating);
                }
            }

	    // Optional metadata is placed after the text and any nested items, just before the closing
	    // tag.
	    if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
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
                os_for_xml_generating.write("</AbsolutePath>".getBytes("UTF-8"));
            }
        } catch(IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
