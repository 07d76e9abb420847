/*
 * Holds the settings of one EnforceAvInstallation configuration element, four nullable flags and
 * two strings, and moves them between XML and memory. Values arrive either through SAX parsing,
 * where initByAttributes reads the attributes and placeSonObject receives nested ObsoleteItem
 * records, or through DOM import with importFromElement. The setters change values, refusing edits
 * once the object is read-only and calling setDirty first. Values leave through exportToElement or
 * doSerialize. A null flag means the attribute is absent and is left out of every output path; a
 * present flag travels as "1" or "0", and ObsoleteItem records are written after the ordinary
 * child objects.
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
 * Schema object for the <tt>EnforceAvInstallation</tt> element.
 */
public class EnforceAvInstallation
        extends ConfigObject
{

    private static final long serialVersionUID = 1L;

    // attributes
    private Boolean enable;

    /**
     * Stays null until set or parsed. getDefInstallAvOnDemand reports TRUE as the default, but no
     * method in this class substitutes that default for null.
     */
    private Boolean installAvOnDemand;

    /**
     * Paired with downloadUrl, with FALSE reported as its default. Nothing here links the two, so
     * the URL is stored and written even when this flag is false or null.
     */
    private Boolean enableDownloadUrl;

    private String downloadUrl;

    /**
     * Paired with installAvCmd in the same way: both are kept and written independently of each
     * other.
     */
    private Boolean enableInstallAvCmd;

    private String installAvCmd;

    /**
     * Constructor.
     */
    public EnforceAvInstallation()
    {
        // The no-argument form always runs init() through the boolean constructor.
        this(true);
    }

    /**
     * Constructor.
     *
     * @param needInit init;
     */
    public EnforceAvInstallation(boolean needInit)
    {
        // Both constructors fix the namespace to "hi". doSerialize writes it as the NameSpace
        // attribute whenever it is non-blank.
        nameSpace = "hi";
        // Passing false skips the inherited init() call, leaving only the namespace set.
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
        return "EnforceAvInstallation";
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
        // A read-only object rejects every setter with an Error rather than an Exception, so
        // ordinary catch (Exception) blocks and ValidationException handlers will not intercept
        // it.
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // setDirty runs before the assignment. Passing null clears the attribute, so it is then
        // omitted from both export paths.
        this.setDirty();
        enable = value;
    }

    /**
     * Get default value of Attribute: InstallAvOnDemand.
     *
     * @return Boolean;
     */
    public Boolean getDefInstallAvOnDemand()
    {
        // This default is only reported; a null field is not replaced by it on export or
        // serialization.
        return Boolean.TRUE;
    }

    /**
     * Get Attribute: InstallAvOnDemand.
     *
     * @return Boolean;
     */
    public Boolean getOptInstallAvOnDemand()
    {
        return installAvOnDemand;
    }

    /**
     * Set Attribute: InstallAvOnDemand.
     *
     * @param value in
     */
    public void setOptInstallAvOnDemand(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        installAvOnDemand = value;
    }

    /**
     * Get default value of Attribute: EnableDownloadUrl.
     *
     * @return Boolean;
     */
    public Boolean getDefEnableDownloadUrl()
    {
        return Boolean.FALSE;
    }

    /**
     * Get Attribute: EnableDownloadUrl.
     *
     * @return Boolean;
     */
    public Boolean getOptEnableDownloadUrl()
    {
        return enableDownloadUrl;
    }

    /**
     * Set Attribute: EnableDownloadUrl.
     *
     * @param value in
     */
    public void setOptEnableDownloadUrl(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        enableDownloadUrl = value;
    }

    /**
     * Get Attribute: DownloadUrl.
     *
     * @return String;
     */
    public String getOptDownloadUrl()
    {
        return downloadUrl;
    }

    /**
     * Set Attribute: DownloadUrl.
     *
     * @param value in
     */
    public void setOptDownloadUrl(String value)
    {
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        // The URL is stored exactly as given; any form or emptiness check has to happen in the
        // caller.
        downloadUrl = value;
    }

    /**
     * Get default value of Attribute: EnableInstallAvCmd.
     *
     * @return Boolean;
     */
    public Boolean getDefEnableInstallAvCmd()
    {
        return Boolean.FALSE;
    }

    /**
     * Get Attribute: EnableInstallAvCmd.
     *
     * @return Boolean;
     */
    public Boolean getOptEnableInstallAvCmd()
    {
        return enableInstallAvCmd;
    }

    /**
     * Set Attribute: EnableInstallAvCmd.
     *
     * @param value in
     */
    public void setOptEnableInstallAvCmd(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        enableInstallAvCmd = value;
    }

    /**
     * Get Attribute: InstallAvCmd.
     *
     * @return String;
     */
    public String getOptInstallAvCmd()
    {
        return installAvCmd;
    }

    /**
     * Set Attribute: InstallAvCmd.
     *
     * @param value in
     */
    public void setOptInstallAvCmd(String value)
    {
        if (isReadonly())
        {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        installAvCmd = value;
    }

    /**
     * Get the object type id.
     *
     * @return int;
     */
    public int getObjectType()
    {
        // Fixed numeric type id for this element. EnforceAvRunning returns a different constant,
        // so the two element types can be told apart by this value.
        return 0x1001F;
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
        // Only ObsoleteItem children are kept. Any other nested schema object handed in by the
        // parser is dropped without an error, and setClean(false) runs only when an item was
        // added.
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

            // Each attribute is optional, and an absent one leaves its field unchanged, so earlier
            // values survive a second call. A flag becomes true only for the exact text "1": "0",
            // "true" and "" all give false.
            value = attris.getValue("Enable");
            if (value != null)
            {
                enable = "1".equals(value);
            }

            value = attris.getValue("InstallAvOnDemand");
            if (value != null)
            {
                installAvOnDemand = "1".equals(value);
            }

            value = attris.getValue("EnableDownloadUrl");
            if (value != null)
            {
                enableDownloadUrl = "1".equals(value);
            }

            value = attris.getValue("DownloadUrl");
            if (value != null)
            {
                // String attributes are copied verbatim, including an empty value.
                downloadUrl = value;
            }

            value = attris.getValue("EnableInstallAvCmd");
            if (value != null)
            {
                enableInstallAvCmd = "1".equals(value);
            }

            value = attris.getValue("InstallAvCmd");
            if (value != null)
            {
                installAvCmd = value;
            }

            // The inherited readElement gets the same attribute set after all six of this
            // element's own attributes are read.
            readElement(attris);
        }
        catch (RuntimeException re)
        {
            // Runtime and checked failures are both wrapped in SAXException with the original as
            // cause, so the parser sees a single exception type.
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
        // Read-only state is pushed to every ObsoleteItem held at this moment; an item added
        // afterwards is not covered by this loop.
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
     * Load Object from a XML Element <tt>EnforceAvInstallation</tt>.
     *
     * @param element Element containing the schema attributes.
     * @throws ValidationException exception
     */
    public void importFromElement(org.w3c.dom.Element element)
            throws com.ralrora.scm.common.configobject.ValidationException
    {
        // The node name must match exactly. An element named "EnforceAvRunning", for example, is
        // rejected with ValidationException before any field changes.
        if (!"EnforceAvInstallation".equals(element.getNodeName()))
        {
            throw new com.ralrora.scm.common.configobject.ValidationException(
                    "EnforceAvInstallation: can't import " +
                    "element(" + element.getNodeName() + ")!");
        }

        String value = null;

        // The flags follow the same "1"-only rule as initByAttributes. Fields are assigned
        // directly, so this path skips the read-only check and the setDirty call that the setters
        // make.
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
        {
            enable = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "InstallAvOnDemand");
        if (value != null)
        {
            installAvOnDemand = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "EnableDownloadUrl");
        if (value != null)
        {
            enableDownloadUrl = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "DownloadUrl");
        if (value != null)
        {
            downloadUrl = value;
        }

        value = XMLHelper.getAttribute(element, "EnableInstallAvCmd");
        if (value != null)
        {
            enableInstallAvCmd = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "InstallAvCmd");
        if (value != null)
        {
            installAvCmd = value;
        }

        // Items are added one at a time. If a later ObsoleteItem is missing DeletedI, the import
        // stops with the attributes and earlier items already applied.
        java.util.ArrayList<Element> obsoleteItems = XMLHelper
                .getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);

            // parse attributes
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
            {
                throw new com.ralrora.scm.common.configobject.ValidationException(
                        "EnforceAvInstallation" + "/ObsoleteItem/DeletedI" +
                        ": element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT is optional. When it is present it goes through Long.parseLong, so "42" is
            // accepted, while "12a" or "" throws, and that error becomes a ValidationException
            // carrying the parse message.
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
                            "EnforceAvInstallation" + "/ObsoleteItem/DeletedT" +
                            ": invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // readElement runs on the element only after all attributes and obsolete items are loaded,
        // and setClean(false) follows it.
        readElement(element);
        this.setClean(false);
    }

    /**
     * Export to a XML Element <tt>EnforceAvInstallation</tt>.<br>
     * If the object is not valid, ValidationException thrown.
     *
     * @param doc XML Document factory
     * @return Created attribute XML Element
     * @throws ValidationException exception
     */
    public Element exportToElement(Document doc)
            throws com.ralrora.scm.common.configobject.ValidationException
    {
        // validate() has an empty body in this class, so this call never stops the export here.
        validate();

        Element element = doc.createElement("EnforceAvInstallation");

        // Only non-null values become attributes, with true written as "1" and false as "0".
        if (enable != null)
        {
            element.setAttribute("Enable",
                                 enable.booleanValue() ? "1" : "0");
        }

        if (installAvOnDemand != null)
        {
            element.setAttribute("InstallAvOnDemand",
                                 installAvOnDemand.booleanValue() ? "1" : "0");
        }

        if (enableDownloadUrl != null)
        {
            element.setAttribute("EnableDownloadUrl",
                                 enableDownloadUrl.booleanValue() ? "1" : "0");
        }

        if (downloadUrl != null)
        {
            element.setAttribute("DownloadUrl",
                                 downloadUrl);
        }

        if (enableInstallAvCmd != null)
        {
            element.setAttribute("EnableInstallAvCmd",
                                 enableInstallAvCmd.booleanValue() ? "1" : "0");
        }

        if (installAvCmd != null)
        {
            element.setAttribute("InstallAvCmd",
                                 installAvCmd);
        }

        // Each child is cast to Transportable, and a child that is not one throws
        // ClassCastException. Children are appended before any ObsoleteItem element.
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
            // A DeletedT of -1 is treated as absent and left out. This matches import, which sets
            // the value only when the attribute exists.
            if (o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT",
                               String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // updateElement receives the finished element, after every attribute and child is in
        // place.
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
        // The one-argument form never writes a Metadata element.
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
            // Each attribute is appended with one trailing space. The trim() at write time removes
            // the last space, so ">" or "/>" follows the final attribute directly.
            StringBuffer strAttrs = new StringBuffer("<EnforceAvInstallation ");
            if (enable != null)
            {
                strAttrs.append("Enable=")
                        .append( enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (installAvOnDemand != null)
            {
                strAttrs.append("InstallAvOnDemand=")
                        .append( installAvOnDemand.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (enableDownloadUrl != null)
            {
                strAttrs.append("EnableDownloadUrl=")
                        .append( enableDownloadUrl.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (downloadUrl != null)
            {
                // String values pass through AbstractSchema.checkXMLContent before quoting. Flags
                // need no such step because they can only be "1" or "0".
                strAttrs.append("DownloadUrl=\"")
                        .append(AbstractSchema.checkXMLContent(downloadUrl))
                        .append("\" ");
            }

            if (enableInstallAvCmd != null)
            {
                strAttrs.append("EnableInstallAvCmd=")
                        .append( enableInstallAvCmd.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (installAvCmd != null)
            {
                strAttrs.append("InstallAvCmd=\"")
                        .append(AbstractSchema.checkXMLContent(installAvCmd))
                        .append("\" ");
            }

            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
            {
                strAttrs.append("NameSpace=\"")
                        .append(nameSpace)
                        .append("\" ");
            }

            // These four inherited values are written on every call, whatever the other fields
            // hold.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim()
                                        .getBytes("UTF-8"));

            // Tracks whether ">" has been written, which decides between a self-closing "/>" and
            // an explicit end tag.
            boolean closed = false;

            java.util.Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // With no children and one ObsoleteItem, for example, the stream gets ">", that item's
            // own serialization, and then the closing tag.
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
            // The Metadata element appears only when requested and present. If nothing has opened
            // the element yet, ">" is written first so a metadata-only object still ends with the
            // closing tag.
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
                    // Owner is omitted when null. Neither the checksum nor the owner passes
                    // through checkXMLContent.
                    if (metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"")
                                .append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // With all fields null, no children and no metadata, the output is
            // `<EnforceAvInstallation NameSpace="hi" _i="…" _t="…" _d="…" _v="…"/>`.
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));

            }
            else
            {
                os_for_xml_generating.write("</EnforceAvInstallation>".getBytes("UTF-8"));
            }
        }
        catch (java.io.IOException ioe)
        {
            // An IOException is turned into a ValidationException that carries only its message;
            // the original exception is not attached.
            throw new ValidationException(ioe.getMessage());
        }
    }

}
