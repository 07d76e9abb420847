/*
 * Holds five optional true/false disk-kind flags, each a Boolean where null means the attribute is
 * absent, plus a list of obsolete-item records. Values arrive either from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement, and in both a present
 * attribute becomes true only when it is exactly "1". They leave through exportToElement or
 * doSerialize, which write "1" or "0" only for non-null flags, so an unset flag stays unset across
 * a round trip. Setters refuse changes on a readonly object and mark it dirty.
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

/**
 * Wrapper for the XML type "DiskTypes"
 */
public class DiskTypes extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Null means "not specified"; the matching getDef method supplies a constant and is never
     * written into this field by the shown code.
     */
    private Boolean all;

    private Boolean audioVideoDisk;

    private Boolean dataDisk;

    private Boolean iPOD;

    private Boolean allOtherDisks;

    /**
     * Default constructor
     */
    public DiskTypes()
    {
        // Delegates with needInit true, so init() runs for every default-constructed instance.
        this(true);
    }

    /**
     * Constructor with initialization control
     *
     * @param needInit
     *   whether init() is called in this constructor.
     *   Use this parameter false, if you certainly know the init()
     *   method will be called after this instance was created.
     */
    public DiskTypes(boolean needInit)
    {
        // doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
        nameSpace = "schema";
        if (needInit) init();
    }

    /**
     * Get the name of current object type
     *
     * @return
     *   the name string of current object type
     */
    public String getObjectTypeName()
    {
        return "DiskTypes";
    }

    /**
     * Returns a fixed default and ignores the field, so getDefAll() can be false while getOptAll()
     * is still null.
     */
    public Boolean getDefAll() {
        return Boolean.valueOf(false);
    }

    public Boolean getOptAll()
    {
        return all;
    }

    public void setOptAll(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // The readonly check comes first, so a readonly object is neither marked dirty nor
        // changed. Passing null is allowed and drops the attribute on the next export.
        setDirty();
        all = value;
    }

    public Boolean getDefAudioVideoDisk() {
        return Boolean.valueOf(false);
    }

    public Boolean getOptAudioVideoDisk()
    {
        return audioVideoDisk;
    }

    public void setOptAudioVideoDisk(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        audioVideoDisk = value;
    }

    /**
     * DataDisk, IPOD and AllOtherDisks default to true, while All and AudioVideoDisk default to
     * false.
     */
    public Boolean getDefDataDisk() {
        return Boolean.valueOf(true);
    }

    public Boolean getOptDataDisk()
    {
        return dataDisk;
    }

    public void setOptDataDisk(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        dataDisk = value;
    }

    public Boolean getDefIPOD() {
        return Boolean.valueOf(true);
    }

    public Boolean getOptIPOD()
    {
        return iPOD;
    }

    public void setOptIPOD(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        iPOD = value;
    }

    public Boolean getDefAllOtherDisks() {
        return Boolean.valueOf(true);
    }

    public Boolean getOptAllOtherDisks()
    {
        return allOtherDisks;
    }

    public void setOptAllOtherDisks(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        allOtherDisks = value;
    }

    /**
     * Get the enumeration of current object type
     *
     * @return
     *   the enumeration value of current object type
     */
    public int getObjectType()
    {
        // Fixed type number for this class, returned regardless of state.
        return 593;
    }

    /**
     * Validates the object's correctness upon current schema definition.
     *
     * @throws ValidationException
     *   when the object is not validate
     * @see ValidationException
     */
    public void validate() throws ValidationException
    {
        // do nothing
    }

    /**
     * Only ObsoleteItem children are taken and mark the object unclean; any other son object is
     * ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException
    { // do nothing
    }

    /**
     * Parsing is by exact match: All="1" gives true, while All="0", All="true" or All="" give
     * false. An absent attribute leaves the field as it was. The attributes are then passed to the
     * base class's readElement, and any exception is rewrapped as SAXException for the parser.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value = attris.getValue("All");
            if (value != null) all = "1".equals(value);

            value = attris.getValue("AudioVideoDisk");
            if (value != null) audioVideoDisk = "1".equals(value);

            value = attris.getValue("DataDisk");
            if (value != null) dataDisk = "1".equals(value);

            value = attris.getValue("IPOD");
            if (value != null) iPOD = "1".equals(value);

            value = attris.getValue("AllOtherDisks");
            if (value != null) allOtherDisks = "1".equals(value);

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
     * Override the super.setReadonly()
     * Set current object to be readonly. The readonly object doesn't allow
     * any modification. You can't call any set[XXX]() nor update() functions
     * of current object or it's children after calling this method.
     *
     * Any set method or update method on READ ONLY object will throw an Error.
     *
     * All items wrapped inside current object will be set readonly
     */
    public void setReadonly()
    {
        // Besides the base-class call, only obsolete items are made readonly here, since this
        // class keeps no typed child lists of its own.
        super.setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * This method is used to check overall integrity of the object structure
     *
     * @throws SAXException
     *   when the object is not validate
     */
    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(Element element) throws ValidationException
    {
        // Rejects elements with any other tag name before any field is touched.
        if (!"DiskTypes".equals(element.getNodeName()))
        {
            throw new ValidationException("DiskTypes: can't import element(" + element.getNodeName() + ")!");
        }

        // Same rule as initByAttributes: only the exact text "1" is true, and a missing attribute
        // keeps the current value.
        String value = XMLHelper.getAttribute(element, "All");
        if (value != null) this.all = "1".equals(value);

        value = XMLHelper.getAttribute(element, "AudioVideoDisk");
        if (value != null) this.audioVideoDisk = "1".equals(value);

        value = XMLHelper.getAttribute(element, "DataDisk");
        if (value != null) this.dataDisk = "1".equals(value);

        value = XMLHelper.getAttribute(element, "IPOD");
        if (value != null) this.iPOD = "1".equals(value);

        value = XMLHelper.getAttribute(element, "AllOtherDisks");
        if (value != null) this.allOtherDisks = "1".equals(value);


        // Each ObsoleteItem needs DeletedI, while DeletedT is optional but must parse as a long;
        // for example, DeletedT="12x" throws NumberFormatException, which is rethrown as
        // ValidationException. Items added before a failing one stay added, because nothing is
        // rolled back.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) throw new ValidationException("DiskTypes/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException("DiskTypes/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Runs after the flags and obsolete items are read; setClean(false) then marks the freshly
        // imported object as modified.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        // Always validate before export
        validate();

        Element element = doc.createElement("DiskTypes");

        // Only non-null flags become attributes, encoded as "1" for true and "0" for false, which
        // matches what importFromElement reads back.
        if (all != null) {
            element.setAttribute("All", all.booleanValue() ? "1" : "0");
        }
        if (audioVideoDisk != null) {
            element.setAttribute("AudioVideoDisk", audioVideoDisk.booleanValue() ? "1" : "0");
        }
        if (dataDisk != null) {
            element.setAttribute("DataDisk", dataDisk.booleanValue() ? "1" : "0");
        }
        if (iPOD != null) {
            element.setAttribute("IPOD", iPOD.booleanValue() ? "1" : "0");
        }
        if (allOtherDisks != null) {
            element.setAttribute("AllOtherDisks", allOtherDisks.booleanValue() ? "1" : "0");
        }

        // Children come from the base class's getChildren(); each is exported in turn and appended
        // in its stored order.
        Vector<?>v = getChildren();
        for(int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset, and the attribute is then left out.
            if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        updateElement(element);

        return element;
    }

    /**
     * This variant never appends metadata.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            // Always validate before serialize
            validate();

            // write element start
            StringBuffer strAttrs = new StringBuffer("<DiskTypes ");

            // Each attribute fragment ends in a space so the next can follow directly; the trim
            // before writing removes the final one.
            if (all != null) {
                strAttrs.append("All=").append(this.all.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (audioVideoDisk != null) {
                strAttrs.append("AudioVideoDisk=").append(this.audioVideoDisk.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (dataDisk != null) {
                strAttrs.append("DataDisk=").append(this.dataDisk.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (iPOD != null) {
                strAttrs.append("IPOD=").append(this.iPOD.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (allOtherDisks != null) {
                strAttrs.append("AllOtherDisks=").append(this.allOtherDisks.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if(nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four attributes are written on every call, whatever the flags hold, taking
            // their values from the base-class getters.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // Only the start of the tag is written here; whether it closes with ">" or "/>" is
            // decided below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether ">" has been written, which selects the ending: for example, with no
            // children, no obsolete items and no metadata, the output is a single self-closed
            // "<DiskTypes ... />".
            boolean closed = false;

            Vector<?>v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Child objects are written before obsolete items, the same order exportToElement
            // uses.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write(">".getBytes("UTF-8"));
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

            // Metadata is written only when requested and present; if the tag is still unopened it
            // is opened first, so the Metadata element always lands inside DiskTypes. Owner is
            // added only when non-null.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write(">".getBytes("UTF-8"));
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // write the end-tag
            if (!closed) {
                // Self-closes when nothing was nested; otherwise a full end tag balances the
                // earlier ">".
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DiskTypes>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // Write failures surface as ValidationException carrying only the IOException's
            // message, so its stack trace is not kept.
            throw new ValidationException(e.getMessage());
        }
    }
}
