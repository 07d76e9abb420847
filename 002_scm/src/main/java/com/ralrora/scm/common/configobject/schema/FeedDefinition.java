/*
 * Holds one feed definition in the schema configuration tree: FeedID and BaseSQL are required;
 * SecuritySQL, DeltaFilterColumn and a DataSource code are optional, as are three filter child
 * objects. Data arrives through the setters, through SAX parsing (initByAttributes, then
 * placeSonObject for each child) or through importFromElement from a DOM element. It leaves as a
 * DOM element from exportToElement or as UTF-8 XML bytes from doSerialize, and both call validate
 * first. DataSource is stored as an Integer code and converted to and from its name at the XML
 * boundaries. setReadonly pushes readonly state to the filter children and obsolete items.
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

/**
 * Relies on state inherited from ConfigObject: the children map, the nameSpace field, the obsolete
 * item list and the readonly and dirty flags.
 */
public class FeedDefinition extends ConfigObject
{
    /**
     * Codes for DataSource; getOptDataSourceValue and setOptDataSourceValue map each code to and
     * from the name spelled like its constant, e.g. CLIENT_PACKET is 4 and is written as
     * "CLIENT_PACKET".
     */
    public static final Integer RISK_EVENTS = Integer.valueOf(0);

    public static final Integer CLIENT_ACTIVITY = Integer.valueOf(1);

    public static final Integer CLIENT_SECURITY = Integer.valueOf(2);

    public static final Integer CLIENT_TRAFFIC = Integer.valueOf(3);

    public static final Integer CLIENT_PACKET = Integer.valueOf(4);

    public static final Integer CLIENT_CONTROL = Integer.valueOf(5);

    /********************************************************************
     * RELATEABLE ATTRIBUTES DEFINITION
     ********************************************************************/

    private static final long serialVersionUID = 1L;

    /**
     * Required: validate, initByAttributes and importFromElement all reject a null FeedID.
     */
    private String feedID;

    /**
     * Required in the same way as feedID, and read and written as the BaseSQL attribute.
     */
    private String baseSQL;

    /**
     * Optional; stays null and is left out of both export forms when the SecuritySQL attribute is
     * absent.
     */
    private String securitySQL;

    /**
     * Optional in the same way as securitySQL, under the attribute name DeltaFilterColumn.
     */
    private String deltaFilterColumn;

    /**
     * Holds a code from 0 to 5, or null. setOptDataSource accepts any Integer, but a value outside
     * that range makes getOptDataSourceValue throw, and exportToElement and doSerialize then fail
     * too.
     */
    private Integer dataSource;

    /**
     * Constructor with no arguments.
     */
    public FeedDefinition()
    {
        // Delegates with needInit true, so a default-constructed object always runs init().
        this(true);
    }

    /**
     * Constructor with initialization indicator input.
     * 
     * @param needInit Boolean
     */
    public FeedDefinition(boolean needInit)
    {
        // Set before init() runs; doSerialize writes it as the NameSpace attribute when it is not
        // blank.
        nameSpace = "schema";

        if (needInit)
        {
            this.init();
        }

        // One child group per optional filter element: 789 for AllowedWhereFilters, 790 for
        // AllowedHavingFilters and 791 for AllowedSortingFilters. The getters read these keys
        // without a null check, so the groups are added whether or not needInit is true.
        children.put(Integer.valueOf(789), new ChildGroup(0, 1));
        children.put(Integer.valueOf(790), new ChildGroup(0, 1));
        children.put(Integer.valueOf(791), new ChildGroup(0, 1));
    }

    /** ** attribute name=FeedID required */
    public String getFeedID()
    {
        return feedID;
    }

    public void setFeedID(String value)
    {
        // A readonly object rejects the change with an Error, not an exception, so a catch of
        // Exception does not stop it; the same check guards every setter in this class.
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // setDirty is called before the assignment, whether or not the new value differs from the
        // current one.
        setDirty();
        feedID = value;
    }

    /** ** attribute name=BaseSQL required */
    public String getBaseSQL()
    {
        return baseSQL;
    }

    public void setBaseSQL(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        baseSQL = value;
    }

    /** ** attribute name=SecuritySQL */
    public String getOptSecuritySQL()
    {
        return securitySQL;
    }

    public void setOptSecuritySQL(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        securitySQL = value;
    }

    /** ** attribute name=DeltaFilterColumn */
    public String getOptDeltaFilterColumn()
    {
        return deltaFilterColumn;
    }

    public void setOptDeltaFilterColumn(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        deltaFilterColumn = value;
    }

    /** ** attribute name=DataSource */
    public Integer getOptDataSource()
    {
        return dataSource;
    }

    /**
     * Converts the stored code to its name for XML output: null gives null, 0 to 5 give the
     * constant names, and any other code, e.g. 9, raises ValidationException.
     */
    public String getOptDataSourceValue() throws ValidationException
    {
        if (dataSource == null)
        {
            return null;
        }

        String s = null;
        switch (dataSource.intValue())
        {
            case 0:
                s = "RISK_EVENTS";
                break;
            case 1:
                s = "CLIENT_ACTIVITY";
                break;
            case 2:
                s = "CLIENT_SECURITY";
                break;
            case 3:
                s = "CLIENT_TRAFFIC";
                break;
            case 4:
                s = "CLIENT_PACKET";
                break;
            case 5:
                s = "CLIENT_CONTROL";
                break;
            default:
                throw new ValidationException("FeedDefinition/DataSource: invalid attribute value:" + dataSource.intValue()
                        + "!");
        }
        return s;
    }

    /**
     * Stores the raw code without a range check; only getOptDataSourceValue checks it, at output
     * time.
     */
    public void setOptDataSource(Integer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        dataSource = value;
    }

    /**
     * Parses a DataSource name, matched case-sensitively: "CLIENT_TRAFFIC" stores CLIENT_TRAFFIC
     * (3), while "client_traffic" throws ValidationException and leaves the field unchanged.
     * Unlike the plain attribute setters, it makes no setDirty call.
     */
    public void setOptDataSourceValue(String value) throws ValidationException
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // A null name clears the field and returns before any name comparison.
        if (value == null)
        {
            dataSource = null;
            return;
        }

        if ("RISK_EVENTS".equals(value))
        {
            dataSource = RISK_EVENTS;
        } else if ("CLIENT_ACTIVITY".equals(value))
        {
            dataSource = CLIENT_ACTIVITY;
        } else if ("CLIENT_SECURITY".equals(value))
        {
            dataSource = CLIENT_SECURITY;
        } else if ("CLIENT_TRAFFIC".equals(value))
        {
            dataSource = CLIENT_TRAFFIC;
        } else if ("CLIENT_PACKET".equals(value))
        {
            dataSource = CLIENT_PACKET;
        } else if ("CLIENT_CONTROL".equals(value))
        {
            dataSource = CLIENT_CONTROL;
        } else
        {
            throw new ValidationException("FeedDefinition/DataSource: invalid attribute value:" + value + "!");
        }
    }

    /** ** element name=AllowedWhereFilters */
    public AllowedWhereFilters getOptAllowedWhereFilters()
    {
        // The constructor always creates group 789, so the lookup is never null; only the first
        // entry is returned, and an empty group gives null.
        ChildGroup childGroup = this.children.get(Integer.valueOf(789));
        if (childGroup.size() > 0)
        {
            return (AllowedWhereFilters) childGroup.get(0);
        }
        return null;
    }

    public void setOptAllowedWhereFilters(AllowedWhereFilters value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // A null value removes the current child, if there is one, rather than storing null; a
        // non-null value is handed to setChild.
        if (value == null)
        {
            AllowedWhereFilters obj = getOptAllowedWhereFilters();
            if (obj != null)
            {
                removeChild(obj);
            }
        } else
        {
            this.setChild(value);
        }
    }

    /** ** element name=AllowedHavingFilters */
    public AllowedHavingFilters getOptAllowedHavingFilters()
    {
        ChildGroup childGroup = this.children.get(Integer.valueOf(790));
        if (childGroup.size() > 0)
        {
            return (AllowedHavingFilters) childGroup.get(0);
        }
        return null;
    }

    public void setOptAllowedHavingFilters(AllowedHavingFilters value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Same pattern as setOptAllowedWhereFilters, acting on the group under key 790.
        if (value == null)
        {
            AllowedHavingFilters obj = getOptAllowedHavingFilters();
            if (obj != null)
            {
                this.removeChild(obj);
            }
        } else
        {
            this.setChild(value);
        }
    }

    /** ** element name=AllowedSortingFilters */
    public AllowedSortingFilters getOptAllowedSortingFilters()
    {
        ChildGroup childGroup = this.children.get(Integer.valueOf(791));
        if (childGroup.size() > 0)
        {
            return (AllowedSortingFilters) childGroup.get(0);
        }
        return null;
    }

    public void setOptAllowedSortingFilters(AllowedSortingFilters value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Same pattern again, acting on the group under key 791.
        if (value == null)
        {
            AllowedSortingFilters obj = getOptAllowedSortingFilters();
            if (obj != null)
            {
                this.removeChild(obj);
            }
        } else
        {
            this.setChild(value);
        }
    }

    /********************************************************************
     * ENABLE CLASS CAPABILITY TO EXPORT AND IMPORT XML ELEMENTS
     ********************************************************************/

    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
     */
    public int getObjectType()
    {
        // Fixed type code for this class, distinct from the child group keys 789 to 791 used in
        // the constructor.
        return 788;
    }

    /**
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
     */
    public String getObjectTypeName()
    {
        return "FeedDefinition";
    }

    /**
     * @see com.ralrora.scm.common.configobject.ConfigObject#validate()
     */
    public void validate() throws ValidationException
    {
        // feedID is required
        if (feedID == null)
        {
            // Only the two required attributes are checked here; the DataSource code, the optional
            // strings and the child filters are not examined.
            throw new ValidationException("FeedDefinition/FeedID: attribute is required!");
        }
        // baseSQL is required
        if (baseSQL == null)
        {
            throw new ValidationException("FeedDefinition/BaseSQL: attribute is required!");
        }
    }

    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Called during SAX parsing for each finished child object. Obsolete items are collected,
        // the three filter kinds go through their setters, and any other type falls through and is
        // ignored without error.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof AllowedWhereFilters)
        {
            try
            {
                setOptAllowedWhereFilters((AllowedWhereFilters) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e)
            {
                throw new SAXException(e);
            } catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof AllowedHavingFilters)
        {
            try
            {
                setOptAllowedHavingFilters((AllowedHavingFilters) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e)
            {
                throw new SAXException(e);
            } catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof AllowedSortingFilters)
        {
            try
            {
                setOptAllowedSortingFilters((AllowedSortingFilters) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e)
            {
                throw new SAXException(e);
            } catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
    }

    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // Copies the attributes of the SAX start tag straight into the fields, so no readonly
        // check or setDirty applies, except for DataSource, which goes through
        // setOptDataSourceValue.
        String value;
        try
        {
            // FeedID
            value = attris.getValue("FeedID");
            if (value == null)
            {
                throw new ValidationException("FeedDefinition/FeedID: attribute is required!");
            }
            feedID = value;

            // BaseSQL
            value = attris.getValue("BaseSQL");
            if (value == null)
            {
                // Fields are filled in order, so when BaseSQL is missing, feedID has already been
                // overwritten by the time this is thrown.
                throw new ValidationException("FeedDefinition/BaseSQL: attribute is required!");
            }
            baseSQL = value;

            // SecuritySQL
            value = attris.getValue("SecuritySQL");
            if (value != null)
            {
                securitySQL = value;
            }

            // DeltaFilterColumn
            value = attris.getValue("DeltaFilterColumn");
            if (value != null)
            {
                deltaFilterColumn = value;
            }

            // DataSource
            value = attris.getValue("DataSource");
            if (value != null)
            {
                // An unknown name throws ValidationException here, which the catch below wraps.
                setOptDataSourceValue(value);
            }

            this.readElement(attris);

        } catch (RuntimeException e)
        {
            // Every failure, checked or unchecked, reaches the parser as a SAXException with the
            // original exception as its cause.
            throw new SAXException(e);
        } catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    public void setReadonly()
    {
        // The superclass marks this object first; then each filter child that is present and every
        // obsolete item is marked, one by one.
        super.setReadonly();
        if (getOptAllowedWhereFilters() != null)
        {
            getOptAllowedWhereFilters().setReadonly();
        }
        if (getOptAllowedHavingFilters() != null)
        {
            getOptAllowedHavingFilters().setReadonly();
        }
        if (getOptAllowedSortingFilters() != null)
        {
            getOptAllowedSortingFilters().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    /**
     * Has an empty body, so an integrity check on a FeedDefinition never throws.
     */
    public void checkIntegrity() throws SAXException
    {
    }

    /**
     * @see com.ralrora.scm.common.configobject.ConfigObject#importFromElement(org.w3c.dom.Element)
     */
    public void importFromElement(Element element) throws ValidationException
    {
        String value;

        // element name
        if (!"FeedDefinition".equals(element.getNodeName()))
        {
            // The element must be named exactly FeedDefinition; any other element is rejected
            // before any field is touched.
            throw new ValidationException("FeedDefinition: can't import element(" + element.getNodeName() + ")!");
        }

        // FeedID
        value = XMLHelper.getAttribute(element, "FeedID");
        if (value == null)
        {
            throw new ValidationException("FeedDefinition/FeedID: attribute is required!");
        }
        feedID = value;

        // BaseSQL
        value = XMLHelper.getAttribute(element, "BaseSQL");
        if (value == null)
        {
            throw new ValidationException("FeedDefinition/BaseSQL: attribute is required!");
        }
        baseSQL = value;

        // SecuritySQL
        value = XMLHelper.getAttribute(element, "SecuritySQL");
        if (value != null)
        {
            securitySQL = value;
        }

        // DeltaFilterColumn
        value = XMLHelper.getAttribute(element, "DeltaFilterColumn");
        if (value != null)
        {
            deltaFilterColumn = value;
        }

        // DataSource
        value = XMLHelper.getAttribute(element, "DataSource");
        if (value != null)
        {
            setOptDataSourceValue(value);
        }

        // a feed definition can instrinsically have at most the following
        // children: 1 AllowedWhereFilter, 1 AllowedHavingFilter,
        // and 1 AllowedSortingFilter
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AllowedWhereFilters");
        // Only the first matching element is used, and any later AllowedWhereFilters elements are
        // ignored. The child is fully imported before it is attached, so a failure inside it
        // leaves this object without the child.
        if (v.size() > 0)
        {
            AllowedWhereFilters allowedWhereFiltersObj = new AllowedWhereFilters();
            allowedWhereFiltersObj.importFromElement(v.get(0));
            // Goes through the setter, so a readonly object raises an Error here; the plain
            // attributes above were assigned directly, without that check.
            setOptAllowedWhereFilters(allowedWhereFiltersObj);
        }

        v = XMLHelper.getChildElementByName(element, "AllowedHavingFilters");
        if (v.size() > 0)
        {
            AllowedHavingFilters allowedHavingFiltersObj = new AllowedHavingFilters();
            allowedHavingFiltersObj.importFromElement(v.get(0));
            setOptAllowedHavingFilters(allowedHavingFiltersObj);
        }

        v = XMLHelper.getChildElementByName(element, "AllowedSortingFilters");
        if (v.size() > 0)
        {
            AllowedSortingFilters allowedSortingFiltersObj = new AllowedSortingFilters();
            allowedSortingFiltersObj.importFromElement(v.get(0));
            setOptAllowedSortingFilters(allowedSortingFiltersObj);
        }

        // parse ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem needs DeletedI. DeletedT is optional and must parse as a long, e.g.
        // "42" is stored as 42, while "4x" fails with a ValidationException carrying the parse
        // message.
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);

            // DeletedI
            value = XMLHelper.getAttribute(e, "DeletedI");
            if (value == null)
            {
                throw new ValidationException("FeedDefinition/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(value);
            // DeletedT
            value = XMLHelper.getAttribute(e, "DeletedT");
            if (value != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (Exception ex)
                {
                    throw new ValidationException("FeedDefinition/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement and setClean(false) run only after every step above has succeeded; any
        // exception skips both.
        readElement(element);
        setClean(false);
    }

    /**
     * @see com.ralrora.scm.common.configobject.ConfigObject#exportToElement(org.w3c.dom.Document)
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate runs first, so FeedID and BaseSQL are always present when the element is built,
        // and an incomplete object produces no element at all.
        validate();

        Element element = doc.createElement("FeedDefinition");

        // FeedID
        if (feedID != null)
        {
            element.setAttribute("FeedID", feedID);
        }

        // BaseSQL
        if (baseSQL != null)
        {
            element.setAttribute("BaseSQL", baseSQL);
        }

        // SecuritySQL
        if (securitySQL != null)
        {
            element.setAttribute("SecuritySQL", securitySQL);
        }

        // DeltaFilterColumn
        if (deltaFilterColumn != null)
        {
            element.setAttribute("DeltaFilterColumn", deltaFilterColumn);
        }

        // DataSource
        if (dataSource != null)
        {
            // Written as the name, not the number, e.g. code 1 becomes
            // DataSource="CLIENT_ACTIVITY", which is the form importFromElement parses back.
            element.setAttribute("DataSource", this.getOptDataSourceValue());
        }

        // export children. This should include the following:
        // 1 AllowedWhereFilter, 1 AllowedHavingFilter,
        // and 1 AllowedSortingFilter
        Vector<?> v = this.getChildren();
        // Every child must implement Transportable; each one is exported in getChildren order and
        // appended under this element.
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) (v.get(i));
            element.appendChild(t.exportToElement(doc));
        }

        // Export ObsoleteItem
        for (int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, so the attribute appears only for other values;
            // importFromElement treats it as optional on the way back in.
            if (o.getDeletedT() != -1L)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // Streams the element without its Metadata child.
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();

            // The opening tag is built without its closing bracket, because the code below chooses
            // between '>' and '/>' later. String attributes are escaped with checkXMLContent,
            // while the DataSource name, nameSpace and the _i, _t, _d and _v values are written as
            // they are.
            StringBuffer strAttrs = new StringBuffer("<FeedDefinition ");
            // FeedID
            if (feedID != null)
            {
                strAttrs.append("FeedID=\"").append(AbstractSchema.checkXMLContent(feedID)).append("\" ");
            }
            // BaseSQL
            if (baseSQL != null)
            {
                strAttrs.append("BaseSQL=\"").append(AbstractSchema.checkXMLContent(baseSQL)).append("\" ");
            }
            // SecuritySQL
            if (securitySQL != null)
            {
                strAttrs.append("SecuritySQL=\"").append(AbstractSchema.checkXMLContent(securitySQL)).append("\" ");
            }
            // DeltaFilterColumn
            if (deltaFilterColumn != null)
            {
                strAttrs.append("DeltaFilterColumn=\"").append(AbstractSchema.checkXMLContent(deltaFilterColumn)).append("\" ");
            }
            // DataSource
            if (dataSource != null)
            {
                strAttrs.append("DataSource=\"").append(this.getOptDataSourceValue()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the space left after the last attribute, so for an element with no
            // content the closing comes straight after it, as in _v="..."/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // The tag is opened only when there are children or obsolete items; children are
            // written with the one-argument doSerialize, so appendMetadata is not passed down to
            // them.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) (v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null)
                {
                    // Metadata alone also forces the long form, so an element with no children but
                    // with metadata still gets '>' and an end tag.
                    if (closed != true)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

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
            // closed records whether '>' was written: it picks '/>' for the empty form, or
            // </FeedDefinition> after content.
            if (closed != true)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else
            {
                os_for_xml_generating.write("</FeedDefinition>".getBytes("UTF-8"));
            }
        } catch (IOException e)
        {
            // An IO failure surfaces as a ValidationException carrying only the message; the
            // stream may already hold part of the element.
            throw new ValidationException(e.getMessage());
        }
    }

}
