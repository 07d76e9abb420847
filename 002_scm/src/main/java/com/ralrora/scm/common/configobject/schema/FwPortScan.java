/*
 * Holds two optional flags, Enable and Locked, and converts them between three forms: SAX parsing
 * (initByAttributes and placeSonObject), a DOM element (importFromElement and exportToElement) and
 * UTF-8 XML bytes written directly to a stream (doSerialize). Each flag is a nullable Boolean
 * handled on its own. An absent attribute leaves the field as it was, "1" means true and anything
 * else false, and a null field produces no attribute on output. Child objects from getChildren and
 * the superclass's ObsoleteItem list travel with the flags, children first and obsolete items
 * second in both export paths. The setters refuse changes after setReadonly and mark the object
 * dirty.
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

public class FwPortScan extends ConfigObject
{
    private static final long   serialVersionUID = 1L;
    /**
     * Null until set or parsed, and not seeded from getDefEnable, so such an object writes no
     * Enable attribute.
     */
    private Boolean             enable;
    /**
     * Independent of enable; a null here drops only the Locked attribute from output.
     */
    private Boolean             locked;

    public FwPortScan()
    {
        // Chains to the boolean constructor with true, so init() runs.
        this(true);
    }

    public FwPortScan(boolean needInit)
    {
        // Assigned before init(); doSerialize emits it as NameSpace when it is not blank.
        nameSpace = "schema";
        if (needInit)
        {
            init();
        }
    }

    @Override
    public int getObjectType()
    {
        // Constant type code, distinct from the one in FwOsFingerprintMasq.
        return 355;
    }

    @Override
    public String getObjectTypeName()
    {
        return "FwPortScan";
    }

    public Boolean getDefEnable()
    {
        // Constant TRUE; it neither reads nor changes the enable field.
        return Boolean.TRUE;
    }

    public Boolean getOptEnable()
    {
        return enable;
    }

    public void setOptEnable(Boolean value)
    {
        // A read-only object throws Error before setDirty runs, which leaves its state untouched.
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Dirty is set even if the value does not change; null clears the flag from later exports.
        setDirty();
        enable = value;
        return;
    }

    public Boolean getDefLocked()
    {
        // Also a constant TRUE and separate from the locked field, so a null from getOptLocked
        // does not mean false.
        return Boolean.TRUE;
    }

    public Boolean getOptLocked()
    {
        return locked;
    }

    public void setOptLocked(Boolean value)
    {
        // Same guard and order as setOptEnable: the Error is thrown before anything changes.
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        locked = value;
        return;
    }

    /**
     * Empty, so validation never blocks exportToElement or doSerialize here.
     */
    @Override
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException
    {
    }

    //@formatter:off
    //  ====  ====  ====  ====  ====  ====  ====  ====
    //  ====        abstract mothod         ====
    //  ====  ====  ====  ====  ====  ====  ====  ====
    //@formatter:on

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
    {
        // Any child that is not an ObsoleteItem is ignored; an added item marks the object not
        // clean.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    @Override
    public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException
    {
    }

    @Override
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
    {
        // Wraps any exception from attribute reading or from readElement as a SAXException for the
        // parser.
        try
        {
            String value;
            value = attris.getValue("Enable");
            if (value != null)
            {
                enable = "1".equals(value);
            }
            // Locked is read independently of Enable, so either can be present alone; "1" is the
            // only text read as true.
            value = attris.getValue("Locked");
            if (value != null)
            {
                locked = "1".equals(value);
            }
            // Superclass attribute handling runs after both flags are set.
            readElement(attris);
        }
        catch (RuntimeException e)
        {
            throw new org.xml.sax.SAXException(e);
        }
        catch (Exception e)
        {
            throw new org.xml.sax.SAXException(e);
        }
    }

    @Override
    public void setReadonly()
    {
        // The parent is made read-only first and each obsolete item after it.
        super.setReadonly();
        // process son object of obsolete-type
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    //@formatter:off
    //  ====  ====  ====  ====  ====  ====  ==== ====
    //  ====              For Generating XML                       ====
    //  ====  ====  ====  ====  ====  ====  ==== ====
    //@formatter:on

    @Override
    public void checkIntegrity() throws org.xml.sax.SAXException
    {
    }

    @Override
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException
    {
        Element e;
        String value;

        // check node-name
        if (!"FwPortScan".equals(element.getNodeName()))
        {
            // A mismatched element name fails before any state changes, but a bad ObsoleteItem
            // later can fail after the flags and earlier items were already applied.
            throw new ValidationException("FwPortScan: can't import element(" + element.getNodeName() + ")!");
        }
        // process value
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
        {
            enable = "1".equals(value);
        }
        // A missing Locked attribute keeps the current field value, as Enable does above.
        value = XMLHelper.getAttribute(element, "Locked");
        if (value != null)
        {
            locked = "1".equals(value);
        }
        // process obsolete-type objects
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // The loop stops and throws at the first ObsoleteItem without DeletedI.
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            e = obsoleteItems.get(i);
            // for values-type
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
            {
                throw new ValidationException("FwPortScan/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            // for values-type
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    // Non-numeric text such as "x1" makes Long.parseLong throw
                    // NumberFormatException, which is reported as ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException("FwPortScan/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // The superclass reads the element last, after which the object is marked not clean
        // regardless of content.
        readElement(element);
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException
    {
        // Validation comes before building the element.
        validate();

        Element element = doc.createElement("FwPortScan");
        // output value
        if (enable != null)
        {
            element.setAttribute("Enable", enable ? "1" : "0");
        }
        // Locked is written only when set: TRUE becomes "1" and FALSE becomes "0".
        if (locked != null)
        {
            element.setAttribute("Locked", locked ? "1" : "0");
        }
        // process raw-type objects
        Vector<?> v = getChildren();
        // Children must be Transportable or the cast throws ClassCastException; their elements go
        // before the ObsoleteItem elements.
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // process obsolete-type objects
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());

            // -1 stands for no DeletedT, so the attribute is skipped for that value only.
            if (o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // Called once the element holds its attributes and children.
        updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
    {
        // Serialises without the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException
    {
        try
        {
            this.validate();

            StringBuffer strAttrs = new StringBuffer();
            // The start tag is built open; each attribute adds a trailing space, and trim()
            // removes the last one before writing.
            strAttrs.append("<FwPortScan ");
            // for values-type
            if (this.enable != null)
            {
                strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
            }
            // for values-type
            if (this.locked != null)
            {
                // For locked FALSE this adds Locked="0" and a space; the order in the tag is
                // Enable, Locked, NameSpace, then _i, _t, _d and _v.
                strAttrs.append("Locked=").append(locked ? "\"1\" " : "\"0\" ");
            }
            // output extention-name for schema-pattern
            if (nameSpace != null && nameSpace.trim().length() > 0)
            {
                // Skipped when nameSpace is null or only whitespace.
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // output system info
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // write raw attributes into the stream
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether '>' has been written, which decides between a final "/>" and
            // "</FwPortScan>".
            boolean closed = false;
            // for raw-set
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // Worked case: enable TRUE, locked null, and no children, items or metadata give one
            // self-closing tag with Enable="1" and no Locked attribute.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                // write raw-data
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // for obsolete-data
                for (int i = 0; i < this.getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null)
                {
                    // not appended
                    if (closed == false)
                    {
                        // Metadata alone still forces the start tag open so that the Metadata
                        // element can be nested.
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // Metadata always follows the children and obsolete items; Owner appears only
                    // when it is not null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Nothing was nested, so the open start tag is closed in place.
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</FwPortScan>".getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            // The IOException is reduced to its message; a ValidationException from validate() is
            // not caught here.
            throw new ValidationException(e.getMessage());
        }
    }
}
