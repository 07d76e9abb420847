/*
 * Holds five optional integer settings for DHCP authentication and moves them between XML and
 * memory. An object is filled either by the SAX path (initByAttributes for attributes,
 * placeSonObject for child objects) or by the DOM path (importFromElement). It is written back
 * either as a DOM element (exportToElement) or as raw UTF-8 text (doSerialize). Each setting is a
 * nullable Integer: null means the attribute is absent and is left out on output, while the getDef
 * methods return a fixed fallback that is never stored in the field. Setters refuse changes after
 * setReadonly, which also makes the attached obsolete items read-only.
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
 * DHCP authentication parameters
 */
public class DhcpAuthParameter extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    // DHCP authentication port
    private Integer authPort;

    // DHCP authentication packet setting
    private Integer authPacket;

    // DHCP authentication message packet interval
    private Integer packetInterval;

    // DHCP user authentication timeout
    private Integer authenticationTimeout;

    // DHCP message timeout
    private Integer dhcpMessageTimeout;

    /**
     * Same as DhcpAuthParameter(true), so init() runs on default construction.
     */
    public DhcpAuthParameter()
    {
        this(true);
    }

    public DhcpAuthParameter(boolean needInit)
    {
        // nameSpace is assigned before init() runs; doSerialize later writes it as the NameSpace
        // attribute whenever it is non-blank.
        this.nameSpace = "schema";
        if (needInit)
        {
            init();
        }
    }

    /**
     * get the type name of this config object, as "DhcpAuthParameter".
     */
    @Override
    public String getObjectTypeName()
    {
        // Same string as the element name checked by importFromElement and written by both export
        // paths.
        return "DhcpAuthParameter";
    }

    /**
     * get the default value of 'AuthPort' property
     */
    public Integer getDefAuthPort()
    {
        // The default is only returned, never written to authPort; an unset field stays null, so a
        // caller needing an effective value has to fall back here itself, e.g. null gives 39999.
        return Integer.valueOf(39999);
    }

    /**
     * get the optional value of 'AuthPort' property. Warning: the return value
     * might be null.
     */
    public Integer getOptAuthPort()
    {
        return this.authPort;
    }

    /**
     * set 'AuthPort' property
     */
    public void setOptAuthPort(Integer value)
    {
        // A read-only object raises java.lang.Error rather than an Exception subclass, so callers
        // that catch Exception will not intercept it.
        if (this.isReadonly())
        {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        // Marks the object dirty before storing; passing null clears the setting so both export
        // paths omit the AuthPort attribute.
        this.setDirty();
        this.authPort = value;
    }

    /**
     * get the default value of 'AuthPacket' property
     */
    public Integer getDefAuthPacket()
    {
        return Integer.valueOf(15);
    }

    /**
     * get the optional value of 'AuthPacket' property. Warning: the return
     * value might be null.
     */
    public Integer getOptAuthPacket()
    {
        return this.authPacket;
    }

    /**
     * set 'AuthPacket' property
     */
    public void setOptAuthPacket(Integer value)
    {
        if (this.isReadonly())
        {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.authPacket = value;
    }

    /**
     * get the default value of 'PacketInterval' property
     */
    public Integer getDefPacketInterval()
    {
        // Like the other getDef methods, this returns the same fixed value regardless of the
        // object's state or read-only flag.
        return Integer.valueOf(4);
    }

    /**
     * get the optional value of 'PacketInterval' property. Warning: the return
     * value might be null.
     */
    public Integer getOptPacketInterval()
    {
        return this.packetInterval;
    }

    /**
     * set 'PacketInterval' property
     */
    public void setOptPacketInterval(Integer value)
    {
        if (this.isReadonly())
        {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.packetInterval = value;
    }

    /**
     * get the default value of 'AuthenticationTimeout' property
     */
    public Integer getDefAuthenticationTimeout()
    {
        return Integer.valueOf(3);
    }

    /**
     * get the optional value of 'AuthenticationTimeout' property. Warning: the
     * return value might be null.
     */
    public Integer getOptAuthenticationTimeout()
    {
        return this.authenticationTimeout;
    }

    /**
     * set 'AuthenticationTimeout' property
     */
    public void setOptAuthenticationTimeout(Integer value)
    {
        if (this.isReadonly())
        {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.authenticationTimeout = value;
    }

    /**
     * get the default value of 'DhcpMessageTimeout' property
     */
    public Integer getDefDhcpMessageTimeout()
    {
        return Integer.valueOf(10);
    }

    /**
     * get the optional value of 'DhcpMessageTimeout' property. Warning: the
     * return value might be null.
     */
    public Integer getOptDhcpMessageTimeout()
    {
        return this.dhcpMessageTimeout;
    }

    /**
     * set 'DhcpMessageTimeout' property
     */
    public void setOptDhcpMessageTimeout(Integer value)
    {
        if (this.isReadonly())
        {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.dhcpMessageTimeout = value;
    }

    @Override
    public int getObjectType()
    {
        // Fixed numeric type code for this class, independent of any field value.
        return 546;
    }

    /* !-- for validation */
    @Override
    public void validate() throws ValidationException
    {

    }

    /* !-- for children object */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only ObsoleteItem children are kept; any other child object is dropped without error
        // and, because of the early return, leaves the clean state untouched.
        if (sonObject instanceof ObsoleteItem)
        {
            this.addObsoleteItem((ObsoleteItem) sonObject);
        }
        else
        {
            return;
        }
        // Reached only after an obsolete item was added, marking the object as not clean.
        this.setClean(false);
    }

    /**
     * Text between the tags is ignored; this element carries its data only in attributes and child
     * objects.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /* !-- load from attributes for DHCP authentication parameters */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // Fields are assigned directly, bypassing the setters, so no read-only check or setDirty
        // happens during SAX loading. Attributes are read in a fixed order and each one is stored
        // as soon as it parses, so a bad value leaves earlier fields set and later ones untouched.
        try
        {
            String value;

            /* load 'AuthPort' */
            value = attris.getValue("AuthPort");
            if (value != null)
            {
                /* validate AuthPort */
                try
                {
                    // Integer.valueOf accepts only an optional sign and decimal digits;
                    // surrounding spaces or a value like "4.5" throw NumberFormatException, which
                    // becomes a ValidationException naming the attribute, e.g.
                    // "DhcpAuthParameter/AuthPort: invalid attribute value:4.5! ...".
                    this.authPort = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/AuthPort: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/AuthPort: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }

            /* load 'AuthPacket' */
            value = attris.getValue("AuthPacket");
            // A missing attribute leaves authPacket as it was rather than resetting it to null;
            // the same holds for every attribute loaded here.
            if (value != null)
            {
                /* validate AuthPacket */
                try
                {
                    this.authPacket = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/AuthPacket: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/AuthPacket: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }

            /* load 'PacketInterval' */
            value = attris.getValue("PacketInterval");
            if (value != null)
            {
                /* validate PacketInterval */
                try
                {
                    this.packetInterval = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/PacketInterval: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/PacketInterval: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }

            /* load 'AuthenticationTimeout' */
            value = attris.getValue("AuthenticationTimeout");
            if (value != null)
            {
                /* validate AuthenticationTimeout */
                try
                {
                    this.authenticationTimeout = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/AuthenticationTimeout: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/AuthenticationTimeout: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }

            /* load 'DhcpMessageTimeout' */
            value = attris.getValue("DhcpMessageTimeout");
            if (value != null)
            {
                /* validate DhcpMessageTimeout */
                try
                {
                    this.dhcpMessageTimeout = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/DhcpMessageTimeout: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/DhcpMessageTimeout: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }

            /* load common attributes */
            readElement(attris);
        }
        catch (RuntimeException e)
        {
            // Every failure, including the ValidationExceptions built above, leaves this method
            // wrapped in a SAXException, so SAX callers see one exception type.
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly()
    {
        // The object itself is frozen first, then each attached obsolete item is set read-only as
        // well.
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException
    {
    }

    /* !-- load the DhcpAuthParameter from 'Element' */
    @Override
    public void importFromElement(Element element) throws ValidationException
    {
        // Rejects any element whose node name is not exactly DhcpAuthParameter before any field is
        // touched, so a wrong element leaves the object unchanged.
        if (!"DhcpAuthParameter".equals(element.getNodeName()))
        {
            throw new ValidationException("DhcpAuthParameter: can't import element("
                    + element.getNodeName() + ")!");
        }

        String value;

        /* load 'AuthPort' */
        value = XMLHelper.getAttribute(element, "AuthPort");
        if (value != null)
        {
            /* validate AuthPort */
            try
            {
                // Unlike the SAX path, a parse failure here surfaces directly as
                // ValidationException without a SAXException wrapper; fields parsed before it stay
                // assigned.
                this.authPort = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException(
                        "DhcpAuthParameter/AuthPort: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }

        /* load 'AuthPacket' */
        value = XMLHelper.getAttribute(element, "AuthPacket");
        if (value != null)
        {
            /* validate AuthPacket */
            try
            {
                this.authPacket = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException(
                        "DhcpAuthParameter/AuthPacket: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }

        /* load 'PacketInterval' */
        value = XMLHelper.getAttribute(element, "PacketInterval");
        if (value != null)
        {
            /* validate PacketInterval */
            try
            {
                this.packetInterval = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException(
                        "DhcpAuthParameter/PacketInterval: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }

        /* load 'AuthenticationTimeout' */
        value = XMLHelper.getAttribute(element, "AuthenticationTimeout");
        if (value != null)
        {
            /* validate AuthenticationTimeout */
            try
            {
                this.authenticationTimeout = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException(
                        "DhcpAuthParameter/AuthenticationTimeout: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }

        /* load 'DhcpMessageTimeout' */
        value = XMLHelper.getAttribute(element, "DhcpMessageTimeout");
        if (value != null)
        {
            /* validate DhcpMessageTimeout */
            try
            {
                this.dhcpMessageTimeout = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException(
                        "DhcpAuthParameter/DhcpMessageTimeout: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }

        /* load child list for 'ObsoleteItem' */
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
                element, "ObsoleteItem");
        // Each ObsoleteItem child must carry DeletedI; a missing one aborts the import after the
        // five fields and any earlier items have already been applied.
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
            {
                throw new ValidationException(
                        "DhcpAuthParameter/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            // DeletedT is optional and parsed as a long; when absent the item keeps the value set
            // by ObsoleteItem(deletedI), and both exporters skip DeletedT when it equals -1.
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException(
                            "DhcpAuthParameter/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        /* load common attributes */
        readElement(element);

        // Reached only when every attribute and child parsed; a thrown ValidationException skips
        // both readElement and this call.
        this.setClean(false);
    }

    /* ! export this DhcpAuthParameter object to XML element */
    @Override
    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate() has an empty body in this class, so this call rejects nothing here.
        validate();

        Element element = doc.createElement("DhcpAuthParameter");

        // Null fields produce no attribute, so an object exported and imported again keeps them
        // null rather than taking the getDef values.
        if (this.authPort != null)
        {
            element.setAttribute("AuthPort", this.authPort.toString());
        }

        if (this.authPacket != null)
        {
            element.setAttribute("AuthPacket", this.authPacket.toString());
        }

        if (this.packetInterval != null)
        {
            element.setAttribute("PacketInterval", this.packetInterval
                    .toString());
        }

        if (this.authenticationTimeout != null)
        {
            element.setAttribute("AuthenticationTimeout",
                    this.authenticationTimeout.toString());
        }

        if (this.dhcpMessageTimeout != null)
        {
            element.setAttribute("DhcpMessageTimeout", this.dhcpMessageTimeout
                    .toString());
        }

        // Generic children are exported before obsolete items; each must implement Transportable
        // or the cast throws ClassCastException.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and omitted; importFromElement reads the
            // attribute back only when it is present.
            if (o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Runs after all children are appended, so the common attributes are applied to the
        // finished element.
        this.updateElement(element);

        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException
    {
        // Delegates to the two-argument overload with appendMetadata false, so no Metadata element
        // is written.
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating,
            boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();
            // The start tag is built as plain text; each attribute adds a trailing space, and the
            // trim before writing removes the last one so the tag ends right after a quote.
            StringBuffer strAttrs = new StringBuffer("<DhcpAuthParameter ");

            if (this.authPort != null)
            {
                strAttrs.append("AuthPort").append("=\"").append(
                        this.authPort.toString()).append("\" ");
            }

            if (this.authPacket != null)
            {
                strAttrs.append("AuthPacket").append("=\"").append(
                        this.authPacket.toString()).append("\" ");
            }

            if (this.packetInterval != null)
            {
                strAttrs.append("PacketInterval").append("=\"").append(
                        this.packetInterval.toString()).append("\" ");
            }

            if (this.authenticationTimeout != null)
            {
                strAttrs.append("AuthenticationTimeout").append("=\"").append(
                        this.authenticationTimeout.toString()).append("\" ");
            }

            if (this.dhcpMessageTimeout != null)
            {
                strAttrs.append("DhcpMessageTimeout").append("=\"").append(
                        this.dhcpMessageTimeout.toString()).append("\" ");
            }

            // Written only when nameSpace is non-null and not blank; with the constructor's value
            // it appears as NameSpace="schema".
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace").append("=\"").append(
                        this.nameSpace).append("\" ");
            }

            // These four attributes are written unconditionally, after the optional ones.
            strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
            strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
            strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
            strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
            // Example: with only authPort set to 100, the bytes so far are <DhcpAuthParameter
            // AuthPort="100" NameSpace="schema" followed by the four unconditional attributes,
            // with no closing bracket yet.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            // Records whether '>' has been written; it decides between a self-closing tag and a
            // separate end tag.
            boolean closed = false;

            Vector<?> v = this.getChildren();
            int i;

            int cNum = v.size();

            int oNum = getObsoleteItemCount();

            // The start tag is closed here only when nested children or obsolete items follow;
            // metadata may still close it further down.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
            }

            for (i = 0; i < v.size(); i++)
            {
                Transportable t = (Transportable) v.get(i);
                // Children are serialized with the one-argument overload, so appendMetadata is not
                // passed down to them.
                t.doSerialize(os_for_xml_generating);
            }

            for (i = 0; i < this.getObsoleteItemCount(); i++)
            {
                ObsoleteItem o = getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);
            }

            // Metadata is emitted last, after children and obsolete items, and only when requested
            // and present.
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
                    // Owner is added only when non-null; the checksum attribute is always part of
                    // the Metadata element.
                    if (metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"").append(metadata.getOwner())
                                .append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));

                }
            }

            // Example: no children, no obsolete items and no metadata give one self-closing
            // element ending in "/>"; otherwise the explicit end tag balances the '>' written
            // earlier.
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating
                        .write("</DhcpAuthParameter>".getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            // I/O failures are reported as ValidationException carrying only the message text; the
            // IOException itself is not attached.
            throw new ValidationException(e.getMessage());
        }
    }
}
