/*
 * Models a DeltaParams configuration node with a required Type string, exactly one CompressParams
 * child, exactly one DecompressParams child, and any number of ObsoleteItem records. There are
 * three ways to fill it. A SAX parse calls initByAttributes for the attributes, placeSonObject for
 * each finished child, and checkIntegrity afterward. importFromElement reads from a DOM element,
 * and the setters can also be used directly. Output goes either to a DOM element through
 * exportToElement or to a stream through doSerialize, and both run validate first, so an
 * incomplete object is never written. Every setter refuses changes once setReadonly has been
 * called.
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

public class DeltaParams extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Checked at validation time; null means the Type attribute has not been supplied yet.
     */
    private String type;

    public DeltaParams()
    {
        this(true);
    }

    /**
     * needInit only decides whether init() runs. The namespace and both child groups are set up
     * either way, so the accessors below can rely on both groups existing.
     */
    public DeltaParams(boolean needInit)
    {
        this.nameSpace = "schema";
        if (needInit) 
        {
            init();
        }
        // The keys 760 and 761 are the slots read by the CompressParams and DecompressParams
        // accessors and by checkIntegrity, so a change here must be matched in all of them.
        children.put(760, new ChildGroup(1, 1));
        children.put(761, new ChildGroup(1, 1));
    }

    @Override
    public String getObjectTypeName()
    {
        return "DeltaParams";
    }

    public String getType()
    {
        return this.type;
    }

    /**
     * Throws Error rather than an Exception when read-only, so callers that catch Exception will
     * not catch it. The object is marked dirty before the value is stored, and null is accepted
     * here but later fails validate.
     */
    public void setType(String value)
    {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        this.type = value;
    }

    /**
     * Returns the first entry of the group, or null when the group is empty.
     */
    public CompressParams getCompressParams()
    {
        ChildGroup childGroup = this.children.get(760);
        if (childGroup.size() > 0) {
            return (CompressParams) childGroup.get(0);
        }
        return null;
    }

    /**
     * Null removes the current CompressParams if there is one and does nothing otherwise; a
     * non-null value is passed to setChild.
     */
    public void setCompressParams(CompressParams value)
    {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            CompressParams obj = getCompressParams();
            if (obj != null)
                removeChild(obj);
        }
        else {
            setChild(value);
        }
    }

    /**
     * Same lookup as getCompressParams, on the other group.
     */
    public DecompressParams getDecompressParams()
    {
        ChildGroup childGroup = this.children.get(761);
        if (childGroup.size() > 0) {
            return (DecompressParams) childGroup.get(0);
        }
        return null;
    }

    public void setDecompressParams(DecompressParams value)
    {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            DecompressParams obj = getDecompressParams();
            if (obj != null)
                removeChild(obj);
        }
        else {
            setChild(value);
        }
    }

    @Override
    public int getObjectType()
    {
        return 759;
    }

    /**
     * Checks run in a fixed order, so an object missing everything reports the Type error first.
     */
    @Override
    public void validate() throws ValidationException {
        if (this.type == null) {
            throw new ValidationException("DeltaParams/Type: attribute is required!");
        }
        if (getCompressParams() == null) {
            throw new ValidationException("DeltaParams/CompressParams: attribute is required!");
        }
        if (getDecompressParams() == null)
            throw new ValidationException("DeltaParams/DecompressParams: attribute is required!");
    }

    /**
     * Called once for each child that a SAX parse finishes. An ObsoleteItem or either params type
     * is stored and the object is marked not clean; any other type falls through and is dropped
     * without error. A RuntimeException or other Exception from a setter is wrapped in
     * SAXException, so the parser sees a single failure type.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if ((sonObject instanceof ObsoleteItem)) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }if ((sonObject instanceof CompressParams)) {
            try {
                setCompressParams((CompressParams)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if ((sonObject instanceof DecompressParams))
            try {
                setDecompressParams((DecompressParams)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
    }

    @Override
    public void putTextContent(String tContent)
            throws SAXException
    {
    }

    /**
     * Type is read first and is required; the ValidationException raised when it is missing is
     * caught below and rethrown wrapped in SAXException. Type is assigned directly, which skips
     * the read-only check and setDirty. The remaining attributes go to readElement.
     */
    @Override
    public void initByAttributes(Attributes attris)
            throws SAXException
    {
        try
        {
            String value = attris.getValue("Type");
            if (value == null) {
                throw new ValidationException("DeltaParams/Type: attribute is required!");
            }this.type = value;

            readElement(attris);
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezes this object first, then each present child and every obsolete item, so the whole
     * subtree rejects later edits.
     */
    @Override
    public void setReadonly()
    {
        super.setReadonly();

        if (getCompressParams() != null) {
            getCompressParams().setReadonly();
        }
        if (getDecompressParams() != null) {
            getDecompressParams().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Reads each required child group's size. Any Throwable thrown while doing so is reported as a
     * SAXException naming the element that could not be imported.
     */
    @Override
    public void checkIntegrity() throws SAXException {
        try {
            this.children.get(760).size();
        } catch (Throwable t) {
            throw new SAXException("DeltaParams: can't import element == CompressParams!");
        }
        try {
            this.children.get(761).size();
        } catch (Throwable t) {
            throw new SAXException("DeltaParams: can't import element == DecompressParams!");
        }
    }

    /**
     * Requires the element name to be exactly DeltaParams, a Type attribute, and exactly one
     * CompressParams child and one DecompressParams child; having zero or two copies of a child
     * both fail. The steps run in order and Type is stored before the child checks, so a failure
     * part way leaves earlier values in place. On a read-only object the setters below throw
     * Error.
     */
    @Override
    public void importFromElement(Element element)
            throws ValidationException
    {
        if (!"DeltaParams".equals(element.getNodeName())) {
            throw new ValidationException("DeltaParams: can't import element(" + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "Type");
        if (value == null) {
            throw new ValidationException("DeltaParams/Type: attribute is required!");
        }

        this.type = value;

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "CompressParams");
        if (v.size() != 1) {
            throw new ValidationException("DeltaParams/CompressParams: element is require!");
        }

        CompressParams compressParamsObj = new CompressParams();
        compressParamsObj.importFromElement(v.get(0));
        setCompressParams(compressParamsObj);

        v = XMLHelper.getChildElementByName(element, "DecompressParams");
        if (v.size() != 1) {
            throw new ValidationException("DeltaParams/DecompressParams: element is require!");
        }

        DecompressParams decompressParamsObj = new DecompressParams();
        decompressParamsObj.importFromElement(v.get(0));
        setDecompressParams(decompressParamsObj);

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long; for
            // example, DeletedT="12x" fails to parse and is rethrown as a ValidationException
            // carrying the parser's message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("DeltaParams/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("DeltaParams/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }

            }

            addObsoleteItem(obItem);
        }

        // Extra attributes are read only after all children and obsolete items, and then the
        // object is marked not clean, matching the SAX path.
        readElement(element);
        setClean(false);
    }

    /**
     * validate runs first, so a null Type never reaches the attribute step. Children are appended
     * in the order getChildren returns them, followed by the obsolete items.
     */
    @Override
    public Element exportToElement(Document doc)
            throws ValidationException
    {
        validate();

        Element element = doc.createElement("DeltaParams");

        if (this.type != null) {
            element.setAttribute("Type", this.type);
        }

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so such items export with DeletedI only.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Called only after every attribute and child element is in place.
        updateElement(element);

        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the XML text directly as UTF-8 instead of building a DOM. Type passes through
     * checkXMLContent, while NameSpace and the four underscore attributes are appended as they
     * are. The trailing space is trimmed before the start tag is written.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer("<DeltaParams ");

            if (this.type != null) {
                strAttrs.append("Type=\"").append(AbstractSchema.checkXMLContent(this.type)).append("\" ");
            }

            if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The start tag is written without its end; the steps that follow decide whether it
            // becomes self-closing or is followed by content and an end tag.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Tracks whether the start tag has been ended with content to follow. When it is still
            // false at the end, the element is closed with "/>"; when true, a matching end tag is
            // written.
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Children are written before obsolete items, and metadata, when requested, comes last
            // inside the element.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write(62);
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }

            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    // The checksum is always written, and Owner is added only when it is non-null.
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
            else {
                os_for_xml_generating.write("</DeltaParams>".getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            // Only the IOException's message is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
