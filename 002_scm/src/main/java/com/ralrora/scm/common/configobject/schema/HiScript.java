/*
 * Models a HiScript configuration node whose only content is an ordered, unbounded list of
 * HiScriptBlock children plus the obsolete-item list inherited from ConfigObject. Blocks arrive
 * during SAX parsing through placeSonObject, or from a DOM element through importFromElement,
 * which builds each block and appends it. Output follows the same two paths as its sibling schema
 * classes: a DOM element from exportToElement or streamed UTF-8 XML from doSerialize. The add and
 * set methods throw an Error once setReadonly has frozen the object and its blocks.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HiScript extends ConfigObject {

    private static final long serialVersionUID = 1L;

    public HiScript() {
        this(true);
    }

    public HiScript(boolean needInit) {
        nameSpace = "schema";
        // init
        if (needInit) {
            init();
        }
        // Declare the children
        children.put(0x187, new ChildGroup(0, Integer.MAX_VALUE)); // HiScriptBlock
    }

    public String getObjectTypeName() {
        return "HiScript";
    }

    // =========================================================================
    // Get and set HiScriptBlock object
    public void addHiScriptBlock(HiScriptBlock value) {
        // The readonly check comes before delegating, so a frozen object throws an Error and its
        // children stay unchanged.
        if (this.isReadonly())
            throw (new Error("The schema object is got by readonly, can't be changed!"));

        super.addChild(value);
    }

    /**
     * Inserts at the given position, so block order, which is kept through export and
     * serialization, can be controlled.
     */
    public void addHiScriptBlock(int index, HiScriptBlock value) {
        if (this.isReadonly())
            throw (new Error("The schema object is got by readonly, can't be changed!"));

        super.addChild(index, value);
    }

    /**
     * Builds a new Vector on every call, so adding to or removing from the returned list does not
     * change the children; the blocks themselves are the same objects.
     */
    public java.util.Vector<HiScriptBlock> getHiScriptBlock() {
        Vector<HiScriptBlock> v = new Vector<HiScriptBlock>();

        for (Transportable child: children.get(0x187)) {
            v.add((HiScriptBlock) child);
        }

        return v;
    }

    public int getHiScriptBlockCount() {
        ChildGroup childGroup = children.get(0x187);

        return childGroup.size();
    }

    public HiScriptBlock getHiScriptBlock(int index) {
        ChildGroup childGroup = children.get(0x187);

        return (HiScriptBlock) childGroup.get(index);
    }

    /**
     * Replaces the block at index through setChild after the same readonly check as the add
     * methods.
     */
    public void setHiScriptBlock(int index, HiScriptBlock value) {
        if (this.isReadonly())
            throw (new Error("The schema object is got by readonly, can't be changed!"));

        setChild(index, value);
    }

    public void removeHiScriptBlock(HiScriptBlock value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 0x186;
    }

    // called after set
    public void validate() throws ValidationException {
    }

    // Sub-class overwrite it if it has child.
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        // Each parsed block is appended, so blocks keep the order in which the parser delivers
        // them; unknown son types are ignored.
        if (sonObject instanceof HiScriptBlock) {
            try {
                addHiScriptBlock((HiScriptBlock) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    // deal with text content
    public void putTextContent(String tContent) throws SAXException {
    }

    // Init object from attribute
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // HiScript has no attributes of its own, so every attribute goes straight to
            // readElement.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    // Set the schema object to readonly mode.
    public void setReadonly() {
        super.setReadonly();
        // The count is read once before the loop; setReadonly on a block does not change the
        // number of blocks.
        int objCnt = getHiScriptBlockCount();
        for (int i = 0; i < objCnt; i++) {
            getHiScriptBlock(i).setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    // import object from XML element
    public void importFromElement(Element element) throws ValidationException {
        // check self
        if (!"HiScript".equals(element.getNodeName()))
            throw (new ValidationException("HiScript: can't import element("
                + element.getNodeName() + ")!"));

        // build sub-objects: HiScriptBlock
        ArrayList<Element> v;
        // Every matching element is imported and appended in list order, so two HiScriptBlock
        // elements yield blocks at index 0 and 1.
        v = XMLHelper.getChildElementByName(element, "HiScriptBlock");
        for (int i = 0; i < v.size(); i++) {
            HiScriptBlock hiScriptBlockObj = new HiScriptBlock();
            hiScriptBlockObj.importFromElement(v.get(i));
            // Each block is fully imported before it is added, so a ValidationException from a
            // block leaves earlier blocks in place and adds nothing for the failed one.
            addHiScriptBlock(hiScriptBlockObj);
        }
        // To build ObsoleteItem list
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required; the attribute name is checked on each ObsoleteItem element in
            // turn.
            if (deletedI == null)
                throw (new ValidationException("HiScript/ObsoleteItem/DeletedI: element is require!"));

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // For example DeletedT="12" gives 12, while "x" throws and is reported as a
                    // ValidationException with the parse message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw (new ValidationException(
                        "HiScript/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage()));
                }
            }

            addObsoleteItem(obItem);
        }

        readElement(element);

        // Marks the object as not clean after import, as placeSonObject does for parsed children.
        this.setClean(false);
    }

    // export object into XML element
    public Element exportToElement(Document doc) throws ValidationException {
        // self validate firstly
        validate();
        // pack it
        Element element = doc.createElement("HiScript");
        // write children
        Vector<?> v = getChildren();

        // Blocks are exported in their stored order, followed by the obsolete items.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);

            element.appendChild(t.exportToElement(doc));
        }

        // write obsolete item
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 means no deletion time, so DeletedT is written only for other values.
            if (o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws com.ralrora.scm.common.configobject.ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            // self-check
            validate();
            // build the tag
            StringBuffer strAttrs = new StringBuffer("<HiScript ");
            // A blank nameSpace leaves out the NameSpace attribute; the trailing space is trimmed
            // before writing so the tag stays open.
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            // write children
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With no blocks and no obsolete items the start tag stays open, so the element ends
            // as self-closing unless metadata follows.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;
                // write the children
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Blocks use the one-argument doSerialize, so metadata is never written for
                    // them here.
                    t.doSerialize(os_for_xml_generating);
                }
                // write obsolete item
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // need append meta data
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // An element with no other content must be opened before the Metadata child
                    // can be written inside it.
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
            // The tail
            if (!closed) {
                // The closed flag decides whether to finish the open start tag with "/>" or to
                // write the matching end tag.
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiScript>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // The IOException becomes a ValidationException carrying only its message.
            throw (new ValidationException(e.getMessage()));
        }
    }

}
