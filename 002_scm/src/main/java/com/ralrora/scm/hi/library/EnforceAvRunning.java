/*
 * Holds the settings of one EnforceAvRunning configuration element, three nullable flags and one
 * command string, and carries them between XML and memory. Data comes in through SAX, where
 * initByAttributes reads the attributes and placeSonObject takes ObsoleteItem records, or through
 * DOM import. The setters change values, blocking edits on read-only objects and marking the
 * object dirty first. Data goes out as a DOM element or as bytes written straight to a stream, and
 * a null field is omitted on both output paths. The attribute and child handling mirrors
 * EnforceAvInstallation; only the element name, the type id and the attribute set differ.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Schema object for the <tt>EnforceAvRunning</tt> element.
 */
public class EnforceAvRunning
        extends ConfigObject
{

    private static final long serialVersionUID = 1L;

    // attributes
    private Boolean enable;

    /**
     * Null until set or parsed. The TRUE reported by getDefStartAvOnDemand is never applied to a
     * null value by this class.
     */
    private Boolean startAvOnDemand;

    /**
     * Paired with startAvCmd, but the command is kept and written whether this flag is true, false
     * or null.
     */
    private Boolean enableStartAvCmd;

    private String startAvCmd;

    /**
     * Constructor.
     */
    public EnforceAvRunning()
    {
        // Delegates with true, so init() always runs for objects built this way.
        this(true);
    }

    /**
     * Constructor.
     *
     * @param needInit init;
     */
    public EnforceAvRunning(boolean needInit)
    {
        // The namespace "hi" is set on both constructor paths and later becomes the NameSpace
        // attribute in doSerialize.
        nameSpace = "hi";
        // Passing false leaves out the inherited init() call.
        if (needInit)
        {
            init();
        }
    }

    /**
     * Get object type name of the schema.
     *
     * @return String;
     */
    public String getObjectTypeName()
    {
        return "EnforceAvRunning";
    }

    // API
    /**
     * Get Attribute: Enable.
     *
     * @return Boolean;
     */
    public Boolean getOptEnable()
    {
        return enable;
    }

    /**
     * Set Attribute: Enable.
     *
     * @param value in
     */
    public void setOptEnable(Boolean value)
    {
        // Editing a read-only object raises an Error, which passes through handlers written for
        // Exception or ValidationException.
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the value changes. A null argument removes the
        // attribute from later output.
        this.setDirty();
        enable = value;
    }

    /**
     * Get default value of Attribute: StartAvOnDemand.
     *
     * @return Boolean;
     */
    public Boolean getDefStartAvOnDemand()
    {
        return Boolean.TRUE;
    }

    /**
     * Get Attribute: StartAvOnDemand.
     *
     * @return Boolean;
     */
    public Boolean getOptStartAvOnDemand()
    {
        return startAvOnDemand;
    }

    /**
     * Set Attribute: StartAvOnDemand.
     *
     * @param value in
     */
    public void setOptStartAvOnDemand(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        startAvOnDemand = value;
    }

    /**
     * Get default value of Attribute: EnableStartAvCmd.
     *
     * @return Boolean;
     */
    public Boolean getDefEnableStartAvCmd()
    {
        // Reported default only; the stored field is unaffected by it.
        return Boolean.FALSE;
    }

    /**
     * Get Attribute: EnableStartAvCmd.
     *
     * @return Boolean;
     */
    public Boolean getOptEnableStartAvCmd()
    {
        return enableStartAvCmd;
    }

    /**
     * Set Attribute: EnableStartAvCmd.
     *
     * @param value in
     */
    public void setOptEnableStartAvCmd(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        enableStartAvCmd = value;
    }

    /**
     * Get Attribute: StartAvCmd.
     *
     * @return String;
     */
    public String getOptStartAvCmd()
    {
        return startAvCmd;
    }

    /**
     * Set Attribute: StartAvCmd.
     *
     * @param value in
     */
    public void setOptStartAvCmd(String value)
    {
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        // The command text is stored unchanged; nothing here checks its content.
        startAvCmd = value;
    }

    /**
     * Get the object type id.
     *
     * @return int;
     */
    public int getObjectType()
    {
        // Fixed type id for this element type, distinct from the one EnforceAvInstallation
        // returns.
        return 0x10020;
    }

    // override
    /**
     * ValidateSchemaObject.
     *
     * @throws ValidationException ve
     */
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException
    {

    }

    /**
     * PlaceSonObject.
     *
     * @param sonObject in
     * @throws SAXException se
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws org.xml.sax.SAXException
    {
        // Nested objects other than ObsoleteItem are silently discarded.
        if (sonObject instanceof ObsoleteItem)
        {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
        }

    }

    /**
     * PutTextContent.
     *
     * @param tContent in
     * @throws SAXException se
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException
    {
    }

    /**
     * InitByAttributes.
     *
     * @param attris in
     * @throws SAXException se
     */
    public void initByAttributes(org.xml.sax.Attributes attris)
            throws org.xml.sax.SAXException
    {
        try
        {
            String value = null;

            // Missing attributes leave their fields untouched. Only the exact value "1" makes a
            // flag true, so "yes" or "TRUE" read as false.
            value = attris.getValue("Enable");
            if (value != null)
            {
                enable = "1".equals(value);
            }

            value = attris.getValue("StartAvOnDemand");
            if (value != null)
            {
                startAvOnDemand = "1".equals(value);
            }

            value = attris.getValue("EnableStartAvCmd");
            if (value != null)
            {
                enableStartAvCmd = "1".equals(value);
            }

            value = attris.getValue("StartAvCmd");
            if (value != null)
            {
                // The command is taken verbatim, and an empty attribute gives an empty string
                // rather than null.
                startAvCmd = value;
            }

            // Inherited attribute handling runs after the element's own four attributes.
            readElement(attris);
        }
        catch (RuntimeException re)
        {
            // Any failure, checked or unchecked, reaches the SAX caller as a SAXException wrapping
            // the original.
            throw new org.xml.sax.SAXException(re);
        }
        catch (Exception e)
        {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * Set the schema attribute to be readonly.
     */
    public void setReadonly()
    {
        super.setReadonly();
        // Marks each ObsoleteItem currently held as read-only along with this object.
        for (int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Check the read object data integrity.
     *
     * @throws SAXException se
     */
    public void checkIntegrity() throws org.xml.sax.SAXException
    {
    }

    /**
     * Load Object from a XML Element <tt>EnforceAvRunning</tt>.
     *
     * @param element Element containing the schema attributes.
     * @throws ValidationException exception
     */
    public void importFromElement(org.w3c.dom.Element element)
            throws com.ralrora.scm.common.configobject.ValidationException
    {
        // A node with any other name is refused before anything is read from it.
        if (!"EnforceAvRunning".equals(element.getNodeName()))
        {
            throw new com.ralrora.scm.common.configobject.ValidationException(
                    "EnforceAvRunning: can't import " +
                    "element(" + element.getNodeName() + ")!");
        }

        String value = null;

        // The fields are written directly here, without the read-only guard or the setDirty step
        // the setters use.
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
        {
            enable = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "StartAvOnDemand");
        if (value != null)
        {
            startAvOnDemand = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "EnableStartAvCmd");
        if (value != null)
        {
            enableStartAvCmd = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "StartAvCmd");
        if (value != null)
        {
            startAvCmd = value;
        }

        java.util.ArrayList<Element> obsoleteItems = XMLHelper
                .getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);

            // parse attributes
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory for every ObsoleteItem. A missing one throws after the
            // attributes and any earlier items have already been applied.
            if (deletedI == null)
            {
                throw new com.ralrora.scm.common.configobject.ValidationException(
                        "EnforceAvRunning" + "/ObsoleteItem/DeletedI" +
                        ": element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // An absent DeletedT leaves the item's value unset. Non-numeric text such as "x" makes
            // Long.parseLong fail, and that failure is reported as a ValidationException.
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new com.ralrora.scm.common.configobject.ValidationException(
                            "EnforceAvRunning" + "/ObsoleteItem/DeletedT" +
                            ": invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // readElement and setClean(false) run only after every obsolete item has been accepted.
        readElement(element);
        this.setClean(false);
    }

    /**
     * Export to a XML Element <tt>EnforceAvRunning</tt>.<br>
     * If the object is not valid, ValidationException thrown.
     *
     * @param doc XML Document factory
     * @return Created attribute XML Element
     * @throws ValidationException exception
     */
    public Element exportToElement(Document doc)
            throws com.ralrora.scm.common.configobject.ValidationException
    {
        // validate() is empty in this class, so it never blocks the export.
        validate();

        Element element = doc.createElement("EnforceAvRunning");

        // Each non-null flag is written as "1" or "0"; null flags produce no attribute.
        if (enable != null)
        {
            element.setAttribute("Enable",
                                 enable.booleanValue() ? "1" : "0");
        }

        if (startAvOnDemand != null)
        {
            element.setAttribute("StartAvOnDemand",
                                 startAvOnDemand.booleanValue() ? "1" : "0");
        }

        if (enableStartAvCmd != null)
        {
            element.setAttribute("EnableStartAvCmd",
                                 enableStartAvCmd.booleanValue() ? "1" : "0");
        }

        if (startAvCmd != null)
        {
            element.setAttribute("StartAvCmd",
                                 startAvCmd);
        }

        // Children must be Transportable for the cast to succeed, and they come before the
        // ObsoleteItem elements.
        java.util.Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++)
        {

            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks an unset DeletedT, so no attribute is written for it.
            if (o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT",
                               String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // updateElement sees the element only once it is complete.
        updateElement(element);

        return element;
    }

    /**
     * Serialize.
     *
     * @param os_for_xml_generating out
     * @throws ValidationException exception
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
            throws com.ralrora.scm.common.configobject.ValidationException
    {
        // This overload always passes false, so no Metadata element is produced.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Serialize.
     *
     * @param os_for_xml_generating out
     * @param appendMetadata on/off
     * @throws ValidationException exception
     */
    public void doSerialize(OutputStream os_for_xml_generating,
                            boolean appendMetadata)
            throws com.ralrora.scm.common.configobject.ValidationException
    {
        try
        {
            validate();
            // Every attribute ends with a space; trimming the buffer before writing lets ">" or
            // "/>" attach directly.
            StringBuffer strAttrs = new StringBuffer(
                    "<EnforceAvRunning ");
            if (enable != null)
            {
                strAttrs.append("Enable=")
                        .append( enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (startAvOnDemand != null)
            {
                strAttrs.append("StartAvOnDemand=")
                        .append( startAvOnDemand.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (enableStartAvCmd != null)
            {
                strAttrs.append("EnableStartAvCmd=")
                        .append( enableStartAvCmd.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (startAvCmd != null)
            {
                // The command string goes through AbstractSchema.checkXMLContent before being
                // quoted.
                strAttrs.append("StartAvCmd=\"")
                        .append(AbstractSchema.checkXMLContent(startAvCmd))
                        .append("\" ");
            }

            // A null or whitespace-only namespace is skipped.
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
            {
                strAttrs.append("NameSpace=\"")
                        .append(nameSpace)
                        .append("\" ");
            }

            // These four inherited values are always present in the opening tag.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim()
                                        .getBytes("UTF-8"));

            // Set once ">" is written; afterwards it selects the explicit end tag instead of "/>".
            boolean closed = false;

            java.util.Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The opening tag is completed with ">" as soon as there is at least one child or
            // obsolete item.
            if ((cNum > 0)
                || (oNum > 0))
            {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Requested metadata still opens the element if nothing else did. A null result from
            // getMetadataAttributes writes nothing.
            if (appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null)
                {
                    if (!closed)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer(
                            "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // The Owner attribute appears only when an owner is set.
                    if (metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"")
                                .append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // With no content written, the element closes itself, e.g. `<EnforceAvRunning
            // Enable="0" NameSpace="hi" _i="…" _t="…" _d="…" _v="…"/>`.
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));

            }
            else
            {
                os_for_xml_generating.write(
                    "</EnforceAvRunning>".getBytes("UTF-8"));
            }
        }
        catch (java.io.IOException ioe)
        {
            // Stream failures reach the caller as a ValidationException holding only the
            // IOException message.
            throw new ValidationException(ioe.getMessage());
        }
    }

}
