/*
 * Models a HiOR configuration node in the "schema" namespace. Its only typed data is an optional
 * Comment attribute and any number of HiConditionBlock children, held in child group 398. An
 * object is filled either from a SAX parse, where initByAttributes handles the attributes and
 * placeSonObject receives each nested object, or from a DOM element through importFromElement. It
 * is written out through exportToElement or doSerialize, which both emit the children first and
 * the ObsoleteItem records after them. Once setReadonly has run, the add and set methods throw
 * Error, and the readonly flag is pushed down to every block and obsolete item.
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

public class HiOR extends ConfigObject
{

    /**
     * serialVersion
     */
    private static final long serialVersionUID = 1L;

    /**
     * Optional free text carried as the Comment attribute; while it is null, both exportToElement
     * and doSerialize leave the attribute out.
     */
    private String comment;

    public HiOR()
    {
        this(true);
    }

    /**
     * needInit false skips init(), but group 398 is registered after that check in both cases, so
     * the block accessors below, which look the group up without a null check, always find it; it
     * is created with bounds 0 and Integer.MAX_VALUE.
     */
    public HiOR(boolean needInit)
    {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child group for HiConditionBlock objects
        children.put(398, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName()
    {
        return "HiOR";
    }

    public String getOptComment()
    {
        return comment;
    }

    public void setOptComment(String value)
    {
        // The readonly check throws Error rather than an Exception, so it is not caught by
        // ordinary catch (Exception) blocks and the caller fails hard.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        comment = value;
    }

    public void addHiConditionBlock(HiConditionBlock value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addHiConditionBlock(int index, HiConditionBlock value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector from group 398 in stored order, so adding to or removing from the result
     * leaves this object unchanged; the block instances themselves are shared.
     */
    public Vector<HiConditionBlock> getHiConditionBlock()
    {
        Vector<HiConditionBlock> v = new Vector<HiConditionBlock>();
        for (Transportable child : children.get(398)) {
            v.add((HiConditionBlock) child);
        }
        return v;
    }

    public int getHiConditionBlockCount()
    {
        ChildGroup childGroup = children.get(398);
        return childGroup.size();
    }

    public HiConditionBlock getHiConditionBlock(int index)
    {
        // No range check is done here; the index goes straight to the child group and the result
        // is cast to HiConditionBlock.
        ChildGroup childGroup = children.get(398);
        return (HiConditionBlock) childGroup.get(index);
    }

    public void setHiConditionBlock(int index, HiConditionBlock value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeHiConditionBlock(HiConditionBlock value)
    {
        removeChild(value);
    }

    public int getObjectType()
    {
        return 399;
    }

    /**
     * Empty because Comment and the block list are both optional, so the validate calls in
     * exportToElement and doSerialize never stop output for this type.
     */
    public void validate() throws ValidationException
    {
    }

    /**
     * Called for each nested object during SAX parsing; ObsoleteItem and HiConditionBlock are
     * kept, and any other type is dropped without error. Exceptions raised while adding a block
     * are rethrown as SAXException, so the parse stops with the cause attached.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        } else if (sonObject instanceof HiConditionBlock) {
            try {
                addHiConditionBlock((HiConditionBlock) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * An absent Comment keeps the current value rather than clearing it; the same attribute list
     * then goes to readElement, and any exception from either step comes back as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            String value;
            value = attris.getValue("Comment");
            if (value != null) {
                comment = value;
            }
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Sets this object readonly, then each HiConditionBlock and each ObsoleteItem, so the whole
     * tree under this node rejects add and set calls.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt = getHiConditionBlockCount();
        for (int i = 0; i < objCnt; i++) {
            this.getHiConditionBlock(i).setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
    }

    /**
     * The element name must be exactly HiOR. Each HiConditionBlock child element becomes a new
     * block that imports itself recursively, and is then appended in document order after any
     * blocks already held. On a readonly object the first append throws Error.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"HiOR".equals(element.getNodeName())) {
            throw new ValidationException("HiOR: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "Comment");
        if (value != null) {
            this.comment = value;
        }

        ArrayList<Element> v;
        v =XMLHelper.getChildElementByName(element,"HiConditionBlock");
        for (int i = 0; i < v.size(); i++) {
            HiConditionBlock hiConditionBlockObj = new HiConditionBlock();
            hiConditionBlockObj.importFromElement(v.get(i));
            this.addHiConditionBlock(hiConditionBlockObj);
        }

        // Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long: "12"
        // gives 12, while "12x" turns the NumberFormatException into a ValidationException that
        // carries its message.
        ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element)obsoleteItems.get(i); 
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HiOR/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiOR/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * Children come from getChildren, so every child held is exported in that order. ObsoleteItem
     * elements follow, each with DeletedI, and DeletedT is left out when it equals -1.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        this.validate();
        Element element = doc.createElement("HiOR");
        if (comment != null) {
            element.setAttribute("Comment", comment);
        }
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the start tag without its closing '>' so that the element can still end as '/>'. With
     * no children, no obsolete items and no metadata, the output is <HiOR Comment="..."
     * NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>. Otherwise '>' is written once, the
     * content follows, and </HiOR> ends the element.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<HiOR ");
            if (comment != null) {
                strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(comment)).append("\" ");
            }
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the trailing space, so '>' or '/>' can follow the last attribute
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false; //if closed is true, then the start tag's ">" has been written into the stream
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // 62 is the byte for '>'. This decision is made before any child is written, so the
            // '>' comes before the first child's bytes; the case where metadata is the only
            // content is handled later by the same closed flag.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write(62);
                closed = true;
            }

            for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable) v.get(i);
                t.doSerialize(os_for_xml_generating);
            }

            for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);
            }

            // Metadata comes after the children and obsolete items; if it is the only content, '>'
            // is written first so that <Metadata .../> lands inside the element.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) { // append metadata
                    if (closed == false) {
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

            if (closed == false) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiOR>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // I/O failures become a ValidationException that carries only the message, so callers
            // handle one exception type but lose the original stack trace.
            throw new ValidationException(e.getMessage());
        }
    }

}
