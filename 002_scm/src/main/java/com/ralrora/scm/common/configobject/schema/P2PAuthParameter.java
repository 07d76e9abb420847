/*
 * Holds four required integer settings (AuthPacket, PacketInterval, RejectTime, AllowTime) as a
 * config object, together with any ObsoleteItem records that travel with it. Values come in from
 * SAX attributes through initByAttributes or from a DOM element through importFromElement, and
 * leave either as a DOM element or as raw UTF-8 XML written by doSerialize. Both export paths call
 * validate first, so nothing is produced until all four values are set. Setters refuse changes
 * once setReadonly has run, and every change marks the object dirty.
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

public class P2PAuthParameter extends ConfigObject 
{
    private static final long serialVersionUID = 1L;

    /**
     * Each of the four values stays null until it is set or parsed. Null means unset, and validate
     * rejects it, so an exported object always carries all four.
     */
    private Integer authPacket;		// attribute
    private Integer packetInterval;		// attribute
    private Integer rejectTime;		// attribute
    private Integer allowTime;		// attribute

    /**
     * Constructs a new {@link P2PAuthParameter} object
     *
     */
    public P2PAuthParameter()
    {
        // Passes true, so the default constructor always runs init().
        this(true);
    }

    /**
     * Constructs a new {@link P2PAuthParameter} object
     *
     */
    public P2PAuthParameter(boolean needInit)
    {
        // Assigned before init() is called. doSerialize writes it out as a NameSpace attribute
        // whenever it is not blank.
        this.nameSpace = "schema";
        // With false the constructor skips init(), and the caller is left to set up the base
        // state.
        if (needInit)
        {
            init();
        }
    }

    @Override
    public String getObjectTypeName()
    {
        return "P2PAuthParameter";
    }

    /**
     * Gets value of attribute AuthPacket
     *
     * @return the value of attribute AuthPacket
     */
    public Integer getAuthPacket()
    {
        return authPacket;
    }

    /**
     * Sets value of attribute AuthPacket
     *
     */
    public void setAuthPacket(Integer value)
    {
        // Throws Error rather than an exception. A caller's catch (Exception) therefore will not
        // intercept a write to a read-only object.
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // The object is marked dirty before the value is stored. Null is accepted here; only
        // validate rejects it later.
        this.setDirty();
        this.authPacket = value;
    }

    /**
     * Gets value of attribute PacketInterval
     *
     * @return the value of attribute PacketInterval
     */
    public Integer getPacketInterval()
    {
        return packetInterval;
    }

    /**
     * Sets value of attribute PacketInterval
     *
     */
    public void setPacketInterval(Integer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.packetInterval = value;
    }

    /**
     * Gets value of attribute RejectTime
     *
     * @return the value of attribute RejectTime
     */
    public Integer getRejectTime()
    {
        return rejectTime;
    }

    /**
     * Sets value of attribute RejectTime
     *
     */
    public void setRejectTime(Integer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.rejectTime = value;
    }

    /**
     * Gets value of attribute AllowTime
     *
     * @return the value of attribute AllowTime
     */
    public Integer getAllowTime()
    {
        return allowTime;
    }

    /**
     * Sets value of attribute AllowTime
     *
     */
    public void setAllowTime(Integer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.allowTime = value;
    }

    /**
     * object type value
     *
     */
    @Override
    public int getObjectType()
    {
        // Fixed type code for this class; P2PExceptionList returns 377.
        return 376;
    }

    @Override
    public void validate() throws ValidationException
    {
        // Fields are checked in declaration order, so only the first missing one is reported.
        // Values are checked for null only; no range is enforced.
        if (this.authPacket == null)
        {
            throw new ValidationException("P2PAuthParameter/AuthPacket: attribute is required!");
        }
        if (this.packetInterval == null)
        {
            throw new ValidationException("P2PAuthParameter/PacketInterval: attribute is required!");
        }
        if (this.rejectTime == null)
        {
            throw new ValidationException("P2PAuthParameter/RejectTime: attribute is required!");
        }
        if (this.allowTime == null)
        {
            throw new ValidationException("P2PAuthParameter/AllowTime: attribute is required!");
        }
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only ObsoleteItem children are accepted. Any other son object passed in returns without
        // effect and without an error.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
    }

    /**
     * Text content of the element is discarded, because this type carries data only in attributes
     * and children.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /*
     * initByAttributes
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            // Each attribute follows the same pattern: a missing attribute is reported as
            // required, and Integer.valueOf parses the value. For example "30" gives 30, while
            // "abc" or "3.5" throws NumberFormatException and is reported with the offending
            // value. Fields are assigned one at a time, so a failure on a later attribute leaves
            // the earlier fields already set.
            String value = attris.getValue("AuthPacket");
            if (value == null)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/AuthPacket: attribute is required!");
            }
            try
            {
                this.authPacket = Integer.valueOf(value);
            } catch(RuntimeException e)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/AuthPacket: invalid attribute value:"
                                                          + value + "! " + e.getMessage());
            } catch(Exception e)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/AuthPacket: invalid attribute value:"
                                                          + value + "! " + e.getMessage());
            }

            value = attris.getValue("PacketInterval");
            if (value == null)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/PacketInterval: attribute is required!");
            }
            try
            {
                this.packetInterval = Integer.valueOf(value);
            } catch(RuntimeException e)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/PacketInterval: invalid attribute value:"
                                                          + value + "! " + e.getMessage());
            } catch(Exception e)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/PacketInterval: invalid attribute value:"
                                                          + value + "! " + e.getMessage());
            }

            value = attris.getValue("RejectTime");
            if (value == null)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/RejectTime: attribute is required!");
            }
            try
            {
                this.rejectTime = Integer.valueOf(value);
            } catch(RuntimeException e)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/RejectTime: invalid attribute value:"
                                                          + value + "! " + e.getMessage());
            } catch(Exception e)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/RejectTime: invalid attribute value:"
                                                          + value + "! " + e.getMessage());
            }

            value = attris.getValue("AllowTime");
            if (value == null)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/AllowTime: attribute is required!");
            }
            try
            {
                this.allowTime = Integer.valueOf(value);
            } catch(RuntimeException e)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/AllowTime: invalid attribute value:"
                                                          + value + "! " + e.getMessage());
            } catch(Exception e)
            {
                throw new ValidationException(
                                              "P2PAuthParameter/AllowTime: invalid attribute value:"
                                                          + value + "! " + e.getMessage());
            }

            // Runs only after all four attributes have parsed. It hands the remaining attributes
            // to the base class.
            readElement(attris);
        } catch(RuntimeException e)
        {
            throw new SAXException(e);
        } catch(Exception e)
        {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly()
    {
        // The base object becomes read-only first, then each obsolete item is locked too. After
        // this the setters on this object throw.
        super.setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * No cross-field checks are made after parsing; integrity is left as a no-op.
     */
    @Override
    public void checkIntegrity() throws SAXException
    {

    }

    /*
     * importFromElement
     */
    @Override
    public void importFromElement(Element element) throws ValidationException
    {
        // The node name must match exactly. Any other element, including one in another case, is
        // rejected before any field is touched.
        if (!"P2PAuthParameter".equals(element.getNodeName()))
        {
            throw new ValidationException("P2PAuthParameter: can't import element("
                        + element.getNodeName() + ")!");
        }

        // A null from XMLHelper.getAttribute is treated as an absent attribute. Parsing then works
        // the same way as in initByAttributes, field by field, with the same partial-assignment
        // effect when a later attribute fails.
        String value = XMLHelper.getAttribute(element, "AuthPacket");
        if (value == null)
        {
            throw new ValidationException(
                                          "P2PAuthParameter/AuthPacket: attribute is required!");
        }
        try
        {
            this.authPacket = Integer.valueOf(value);
        } catch(RuntimeException e)
        {
            throw new ValidationException(
                                          "P2PAuthParameter/AuthPacket: invalid attribute value:"
                                                      + value + "! " + e.getMessage());
        } catch(Exception e)
        {
            throw new ValidationException(
                                          "P2PAuthParameter/AuthPacket: invalid attribute value:"
                                                      + value + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "PacketInterval");
        if (value == null)
        {
            throw new ValidationException(
                                          "P2PAuthParameter/PacketInterval: attribute is required!");
        }
        try
        {
            this.packetInterval = Integer.valueOf(value);
        } catch(RuntimeException e)
        {
            throw new ValidationException(
                                          "P2PAuthParameter/PacketInterval: invalid attribute value:"
                                                      + value + "! " + e.getMessage());
        } catch(Exception e)
        {
            throw new ValidationException(
                                          "P2PAuthParameter/PacketInterval: invalid attribute value:"
                                                      + value + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "RejectTime");
        if (value == null)
        {
            throw new ValidationException("P2PAuthParameter/RejectTime: attribute is required!");
        }
        try
        {
            this.rejectTime = Integer.valueOf(value);
        } catch(RuntimeException e)
        {
            throw new ValidationException(
                                          "P2PAuthParameter/RejectTime: invalid attribute value:"
                                                      + value + "! " + e.getMessage());
        } catch(Exception e)
        {
            throw new ValidationException(
                                          "P2PAuthParameter/RejectTime: invalid attribute value:"
                                                      + value + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "AllowTime");
        if (value == null)
        {
            throw new ValidationException("P2PAuthParameter/AllowTime: attribute is required!");
        }
        try
        {
            this.allowTime = Integer.valueOf(value);
        } catch(RuntimeException e)
        {
            throw new ValidationException("P2PAuthParameter/AllowTime: invalid attribute value:"
                        + value + "! " + e.getMessage());
        } catch(Exception e)
        {
            throw new ValidationException("P2PAuthParameter/AllowTime: invalid attribute value:"
                        + value + "! " + e.getMessage());
        }


        // Each ObsoleteItem child needs DeletedI. DeletedT is optional and is parsed as a long, so
        // DeletedT="abc" fails the whole import. Items are appended to the ones the object already
        // holds, not put in their place.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
            {
                throw new ValidationException("P2PAuthParameter/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException("P2PAuthParameter/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        // Base metadata is read after attributes and obsolete items. The object is then marked not
        // clean.
        readElement(element);

        this.setClean(false);
    }

    /*
     * exportToElement
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException
    {
        // Throws for any null attribute, so the element below is only built when all four values
        // are present.
        validate();

        // create a new <P2PAuthParameter> element neded to be exported
        Element element = doc.createElement("P2PAuthParameter");

        // set attribute AuthPacket
        if (this.authPacket != null)
        {
            element.setAttribute("AuthPacket", this.authPacket.toString());
        }

        // set attribute PacketInterval
        if (this.packetInterval != null)
        {
            element.setAttribute("PacketInterval", this.packetInterval.toString());
        }

        // set attribute RejectTime
        if (this.rejectTime != null)
        {
            element.setAttribute("RejectTime", this.rejectTime.toString());
        }

        // set attribute AllowTime
        if (this.allowTime != null)
        {
            element.setAttribute("AllowTime", this.allowTime.toString());
        }

        // export all childobject.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // add obsolete nodes
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset, and the attribute is left out. A real
            // timestamp is written as its decimal string.
            if (o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // populate metadata info into element
        updateElement(element);

        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // Serializes without the Metadata child.
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
                                                                                       throws ValidationException
    {
        try
        {
            validate();
            // Every attribute is appended with a trailing space, and trim() removes the last one
            // before writing. The start tag is left open here, for example `<P2PAuthParameter
            // AuthPacket="5" ... _v="1"`, so later steps can close it with '>' or '/>'.
            StringBuffer strAttrs = new StringBuffer("<P2PAuthParameter ");
            if (this.authPacket != null)
            {
                strAttrs.append("AuthPacket=\"").append(this.authPacket.toString()).append("\" ");
            }
            if (this.packetInterval != null)
            {
                strAttrs.append("PacketInterval=\"").
                            append(this.packetInterval.toString()).append("\" ");
            }
            if (this.rejectTime != null)
            {
                strAttrs.append("RejectTime=\"").
                            append(this.rejectTime.toString()).append("\" ");
            }
            if (this.allowTime != null)
            {
                strAttrs.append("AllowTime=\"").
                            append(this.allowTime.toString()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The four base bookkeeping values are always written, whatever else is set.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Tracks whether the start tag was ended with '>'. This decides between a self-closing
            // tag and an explicit end tag. With no children, no obsolete items and no metadata,
            // the output is a single `<P2PAuthParameter .../>`.
            boolean closed = false; // whether end element is written or not
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    // Children are serialized with the one-argument form, so they never get a
                    // Metadata element even when this call does.
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only when it is requested and the base object has some. If no
            // children were written, the start tag is opened first, so the Metadata element ends
            // up inside it. The attribute name is written exactly as spelled here.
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
                    StringBuffer metaStr = new StringBuffer();
                    metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</P2PAuthParameter>".getBytes("UTF-8"));
            }

        } catch(IOException e)
        {
            // An IOException from the stream is reported as a ValidationException that keeps only
            // the message. Bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
