/*
 * Holds one application event filter record: a required filter name, three required any-flags, an
 * optional date, optional include flags, prefix variables and names, and an ordered group of Event
 * children plus obsolete-item markers kept by the ConfigObject base. Values come either from a SAX
 * parse, where initByAttributes reads the attributes and placeSonObject receives nested objects,
 * or from a DOM element through importFromElement. They leave through exportToElement or the
 * streaming doSerialize, and both call validate first, so an object missing a required attribute
 * cannot be written. Setters and the add and set Event methods refuse changes once setReadonly has
 * run, and setReadonly passes that state down to every Event and obsolete item.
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

public class ApplicationEventFilter extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Required: validate and both import paths reject a missing FilterName.
     */
    private String filterName;
    /**
     * Optional number parsed with Long.valueOf; null when the attribute is absent, and then no
     * FilterDate attribute is written on either export path.
     */
    private Long filterDate;
    /**
     * Boxed so that null can mean the attribute was never given; anyApplication, anyTarget and
     * anyEvent are required, while the include flags may stay null and are then left out of both
     * export forms.
     */
    private Boolean anyApplication;
    private Boolean includeApplication;
    /**
     * Optional text values; doSerialize escapes them with checkXMLContent, while exportToElement
     * hands them to the DOM attribute as they stand.
     */
    private String applicationPrefixVariable;
    private String applicationName;
    private Boolean anyTarget;
    private Boolean includeTarget;
    private String targetPrefixVariable;
    private String targetName;
    private Boolean anyEvent;

    /**
     * Passes true, so init runs before the Event group is registered.
     */
    public ApplicationEventFilter()
    {
        this(true);
    }

    /**
     * needInit decides only whether init() runs; the namespace and the Event child group are set
     * up either way, and every Event accessor below looks that group up under the same key, so the
     * key used here must match theirs.
     */
    public ApplicationEventFilter(boolean needInit)
    {
        // doSerialize writes this as the NameSpace attribute; a blank value would drop that
        // attribute.
        nameSpace = "schema";

        if (needInit)
            init();

        // child group of Event objects
        children.put(692,
                     new com.ralrora.scm.common.configobject.ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Returns the simple class name, the same string used as the element name on import and as the
     * tag name on both export paths.
     */
    public String getObjectTypeName()
    {
        return ApplicationEventFilter.class.getSimpleName();
    }

    public String getFilterName()
    {
        return filterName;
    }

    /**
     * Every setter follows this pattern: the readonly check throws an Error before setDirty runs,
     * so a refused write neither changes the field nor marks the object dirty.
     */
    public void setFilterName(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        filterName = value;
    }

    /**
     * Returns null when no FilterDate was read or set.
     */
    public Long getOptFilterDate()
    {
        return filterDate;
    }

    public void setOptFilterDate(Long value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        filterDate = value;
    }

    // default value of booleanWithDefault
    public Boolean getDefAnyApplication()
    {
        return false;
    }

    /**
     * Returns the stored flag, which is null until set or imported; the false from
     * getDefAnyApplication is not substituted here.
     */
    public Boolean getAnyApplication()
    {
        return anyApplication;
    }

    public void setAnyApplication(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        anyApplication = value;
    }

    // default value of booleanWithDefault
    public Boolean getDefIncludeApplication()
    {
        return false;
    }

    public Boolean getOptIncludeApplication()
    {
        return includeApplication;
    }

    public void setOptIncludeApplication(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        includeApplication = value;
    }

    public String getOptApplicationPrefixVariable()
    {
        return applicationPrefixVariable;
    }

    public void setOptApplicationPrefixVariable(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        applicationPrefixVariable = value;
    }

    public String getOptApplicationName()
    {
        return applicationName;
    }

    public void setOptApplicationName(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        applicationName = value;
    }

    // default value of booleanWithDefault
    public Boolean getDefAnyTarget()
    {
        return false;
    }

    public Boolean getAnyTarget()
    {
        return anyTarget;
    }

    public void setAnyTarget(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        anyTarget = value;
    }

    // default value of booleanWithDefault
    public Boolean getDefIncludeTarget()
    {
        return false;
    }

    public Boolean getOptIncludeTarget()
    {
        return includeTarget;
    }

    public void setOptIncludeTarget(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        includeTarget = value;
    }

    public String getOptTargetPrefixVariable()
    {
        return targetPrefixVariable;
    }

    public void setOptTargetPrefixVariable(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        targetPrefixVariable = value;
    }

    public String getOptTargetName()
    {
        return targetName;
    }

    public void setOptTargetName(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        targetName = value;
    }

    // default value of booleanWithDefault
    public Boolean getDefAnyEvent()
    {
        return false;
    }

    public Boolean getAnyEvent()
    {
        return anyEvent;
    }

    public void setAnyEvent(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        anyEvent = value;
    }

    /**
     * Appends through the base addChild; importFromElement and placeSonObject also route through
     * this method, so importing into a readonly object fails with this Error.
     */
    public void addEvent(Event value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(value);
    }

    /**
     * Inserts at the given position through addChild(index, value) after the same readonly check.
     */
    public void addEvent(int index, Event value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(index, value);
    }

    /**
     * Builds a new Vector from the group under key 692 on each call, casting every element to
     * Event; editing the returned Vector does not alter the children.
     */
    public Vector<Event> getEvent()
    {
        Vector<Event> v = new Vector<Event>();
        ChildGroup cg = children.get(692);

        for (Transportable t : cg)
            v.add((Event)t);

        return v;
    }

    /**
     * Counts only the Event group, not obsolete items.
     */
    public int getEventCount()
    {
        ChildGroup cg = children.get(692);

        return cg.size();
    }

    public Event getEvent(int index)
    {
        ChildGroup cg = children.get(692);

        return (Event)cg.get(index);
    }

    /**
     * Replaces the Event at index through setChild after the readonly check.
     */
    public void setEvent(int index, Event value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setChild(index, value);
    }

    public void removeEvent(Event value)
    {
        removeChild(value);
    }

    public int getObjectType()
    {
        return 690;
    }

    /**
     * Checks only the four required fields, in the order FilterName, AnyApplication, AnyTarget,
     * AnyEvent, and throws on the first null, so an object missing two of them reports only the
     * first; optional fields and children are not checked.
     */
    public void validate() throws ValidationException
    {
        if (filterName == null)
            throw new ValidationException(
                                          "ApplicationEventFilter/FilterName: attribute is required!");
        if (anyApplication == null)
            throw new ValidationException(
                                          "ApplicationEventFilter/AnyApplication: attribute is required!");
        if (anyTarget == null)
            throw new ValidationException(
                                          "ApplicationEventFilter/AnyTarget: attribute is required!");
        if (anyEvent == null)
            throw new ValidationException(
                                          "ApplicationEventFilter/AnyEvent: attribute is required!");
    }

    /**
     * Receives each nested object built by the parser: ObsoleteItem and Event objects are attached
     * and the object is marked not clean, while any other type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        else if (sonObject instanceof Event)
        {
            // Runtime and checked failures from addEvent are wrapped as SAXException so the parse
            // stops; the readonly Error is not an Exception and passes through unwrapped.
            try
            {
                addEvent((Event)sonObject);
                setClean(false);
                return;
            }
            catch (RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text content inside this element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * Reads attributes in a fixed order and assigns fields directly, bypassing the readonly check
     * and setDirty. A missing required attribute stops the read at that point with the earlier
     * fields already assigned, and every failure reaches the caller as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value = attris.getValue("FilterName");

            if (value == null)
                throw new ValidationException(
                                              "ApplicationEventFilter/FilterName: attribute is required!");

            filterName = value;

            value = attris.getValue("FilterDate");

            if (value != null)
            {
                try
                {
                    // Text such as "12x" makes Long.valueOf throw NumberFormatException, a
                    // RuntimeException, which becomes a ValidationException naming the value and
                    // then, through the outer catch, a SAXException.
                    filterDate = Long.valueOf(value);
                }

                catch (RuntimeException e)
                {
                    throw new ValidationException(
                                                  "ApplicationEventFilter/FilterDate: invalid attribute value:"
                                                      + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException(
                                                  "ApplicationEventFilter/FilterDate: invalid attribute value:"
                                                      + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("AnyApplication");

            if (value == null)
                throw new ValidationException(
                                              "ApplicationEventFilter/AnyApplication: attribute is required!");

            // Only the exact string "1" means true; "0", "true" or "yes" all give false, so
            // AnyApplication="true" is read as false.
            anyApplication = "1".equals(value);
            value = attris.getValue("IncludeApplication");

            if (value != null)
            {
                // An absent optional flag leaves the field as it was rather than setting it to
                // false.
                includeApplication = "1".equals(value);
            }

            value = attris.getValue("ApplicationPrefixVariable");

            if (value != null)
            {
                applicationPrefixVariable = value;
            }

            value = attris.getValue("ApplicationName");

            if (value != null)
            {
                applicationName = value;
            }

            value = attris.getValue("AnyTarget");

            if (value == null)
                throw new ValidationException(
                                              "ApplicationEventFilter/AnyTarget: attribute is required!");

            anyTarget = "1".equals(value);
            value = attris.getValue("IncludeTarget");

            if (value != null)
            {
                includeTarget = "1".equals(value);
            }

            value = attris.getValue("TargetPrefixVariable");

            if (value != null)
            {
                targetPrefixVariable = value;
            }

            value = attris.getValue("TargetName");

            if (value != null)
            {
                targetName = value;
            }

            value = attris.getValue("AnyEvent");

            if (value == null)
                throw new ValidationException(
                                              "ApplicationEventFilter/AnyEvent: attribute is required!");

            anyEvent = "1".equals(value);
            // Reached only after every required attribute was found; the same attributes then go
            // to readElement.
            readElement(attris);
        }
        catch (RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    // If the object is got by readonly, this method should be invoked.
    public void setReadonly()
    {
        // Marks this object first, then each Event and each obsolete item, so no child stays
        // writable under a readonly parent.
        super.setReadonly();

        // The Event count is read once; the loop neither adds nor removes children, so the count
        // stays valid.
        int objCnt = getEventCount();
        for (int i = 0; i < objCnt; i++)
        {
            Event o = getEvent(i);
            o.setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * No cross-object checks are made for this type.
     */
    public void checkIntegrity() throws SAXException
    {
    }

    /**
     * Fills this object from a DOM element whose node name must be exactly ApplicationEventFilter.
     * Attributes follow the same rules as initByAttributes, but failures surface as
     * ValidationException, and Events and obsolete items are appended after any already present
     * rather than replacing them.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!ApplicationEventFilter.class.getSimpleName().equals(element.getNodeName()))
            throw new ValidationException(ApplicationEventFilter.class.getSimpleName()
                + ": can't import element(" + element.getNodeName() + ")!");

        String value = XMLHelper.getAttribute(element, "FilterName");

        if (value == null)
            throw new ValidationException(
                                          "ApplicationEventFilter/FilterName: attribute is required!");

        filterName = value;

        value = XMLHelper.getAttribute(element, "FilterDate");

        if (value != null)
        {
            try
            {
                // Unlike the SAX path, a single catch covers every parse failure here, and the
                // resulting ValidationException is thrown as is rather than wrapped.
                filterDate = Long.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("ApplicationEventFilter/FilterDate: invalid attribute value:"
                    + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "AnyApplication");

        if (value == null)
            throw new ValidationException(
                                          "ApplicationEventFilter/AnyApplication: attribute is required!");

        // The same rule applies as on the SAX path: only "1" gives true.
        anyApplication = "1".equals(value);
        value = XMLHelper.getAttribute(element, "IncludeApplication");

        if (value != null)
        {
            includeApplication = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "ApplicationPrefixVariable");

        if (value != null)
        {
            applicationPrefixVariable = value;
        }

        value = XMLHelper.getAttribute(element, "ApplicationName");

        if (value != null)
        {
            applicationName = value;
        }

        value = XMLHelper.getAttribute(element, "AnyTarget");

        if (value == null)
            throw new ValidationException("ApplicationEventFilter/AnyTarget: attribute is required!");

        anyTarget = "1".equals(value);
        value = XMLHelper.getAttribute(element, "IncludeTarget");

        if (value != null)
        {
            includeTarget = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "TargetPrefixVariable");

        if (value != null)
        {
            targetPrefixVariable = value;
        }

        value = XMLHelper.getAttribute(element, "TargetName");

        if (value != null)
        {
            targetName = value;
        }

        value = XMLHelper.getAttribute(element, "AnyEvent");

        if (value == null)
            throw new ValidationException("ApplicationEventFilter/AnyEvent: attribute is required!");

        anyEvent = "1".equals(value);

        // Each Event child element is imported into a new Event and appended in document order; an
        // Event that fails its own import stops the whole import, with earlier fields and children
        // already applied.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Event");

        for (int i = 0; i < v.size(); i++)
        {
            Event eventObj = new Event();
            eventObj.importFromElement(v.get(i));
            addEvent(eventObj);
        }

        // Obsolete items need DeletedI; DeletedT is optional and must parse as a long, so "1500"
        // gives 1500 while "15.0" throws.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");

            if (deletedI == null)
                throw new ValidationException(
                                              "ApplicationEventFilter/ObsoleteItem/DeletedI: element is require!");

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
                    throw new ValidationException(
                                                  "ApplicationEventFilter/ObsoleteItem/DeletedT: invalid attribute value! "
                                                      + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        // readElement and setClean(false) run only when everything above succeeded.
        readElement(element);
        setClean(false);
    }

    /**
     * Runs validate first, so the four required attributes are present and their null checks below
     * always pass; optional attributes are written only when non-null.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();

        Element element = doc.createElement(ApplicationEventFilter.class.getSimpleName());

        if (filterName != null)
        {
            element.setAttribute("FilterName", filterName);
        }

        if (filterDate != null)
        {
            element.setAttribute("FilterDate", filterDate.toString());
        }

        // Booleans are written as "1" or "0", which the import paths read back as true and false.
        if (anyApplication != null)
        {
            element.setAttribute("AnyApplication",
                                 anyApplication.booleanValue() ? "1"
                                                              : "0");
        }

        if (includeApplication != null)
        {
            element.setAttribute("IncludeApplication",
                                 includeApplication.booleanValue() ? "1"
                                                                  : "0");
        }

        if (applicationPrefixVariable != null)
        {
            element.setAttribute("ApplicationPrefixVariable", applicationPrefixVariable);
        }

        if (applicationName != null)
        {
            element.setAttribute("ApplicationName", applicationName);
        }

        if (anyTarget != null)
        {
            element.setAttribute("AnyTarget", anyTarget.booleanValue() ? "1"
                                                                      : "0");
        }

        if (includeTarget != null)
        {
            element.setAttribute("IncludeTarget", includeTarget.booleanValue() ? "1"
                                                                              : "0");
        }

        if (targetPrefixVariable != null)
        {
            element.setAttribute("TargetPrefixVariable", targetPrefixVariable);
        }

        if (targetName != null)
        {
            element.setAttribute("TargetName", targetName);
        }

        if (anyEvent != null)
        {
            element.setAttribute("AnyEvent", anyEvent.booleanValue() ? "1"
                                                                    : "0");
        }

        // Every child from getChildren is exported in order and appended before the obsolete
        // items.
        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());

            // A DeletedT of -1 is left out of the element.
            if (o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        // updateElement receives the finished element last, after all attributes and children are
        // in place.
        updateElement(element);

        return element;
    }

    /**
     * Serializes without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element as UTF-8 text straight to the stream: the opening tag with its
     * attributes, then children, obsolete items and an optional Metadata element, then either a
     * self-closing end or a closing tag. The stream is neither flushed nor closed here, and an
     * IOException becomes a ValidationException carrying only its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer();
            // Each attribute is followed by a space; trim removes the last one before writing, so
            // the tag text ends right after the final quote.
            strAttrs.append("<").append(ApplicationEventFilter.class.getSimpleName()).append(" ");

            if (filterName != null)
            {
                // Text attributes go through checkXMLContent; the date and the "1"/"0" flags are
                // written as they are.
                strAttrs.append("FilterName=\"").append(AbstractSchema.checkXMLContent(filterName))
                    .append("\" ");
            }

            if (filterDate != null)
            {
                strAttrs.append("FilterDate=\"").append(filterDate.toString()).append("\" ");
            }

            if (anyApplication != null)
            {
                strAttrs.append("AnyApplication=")
                    .append(anyApplication.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (includeApplication != null)
            {
                strAttrs.append("IncludeApplication=")
                    .append(includeApplication.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (applicationPrefixVariable != null)
            {
                strAttrs.append("ApplicationPrefixVariable=\"")
                    .append(AbstractSchema.checkXMLContent(applicationPrefixVariable)).append("\" ");
            }

            if (applicationName != null)
            {
                strAttrs.append("ApplicationName=\"")
                    .append(AbstractSchema.checkXMLContent(applicationName)).append("\" ");
            }

            if (anyTarget != null)
            {
                strAttrs.append("AnyTarget=")
                    .append(anyTarget.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (includeTarget != null)
            {
                strAttrs.append("IncludeTarget=")
                    .append(includeTarget.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (targetPrefixVariable != null)
            {
                strAttrs.append("TargetPrefixVariable=\"")
                    .append(AbstractSchema.checkXMLContent(targetPrefixVariable)).append("\" ");
            }

            if (targetName != null)
            {
                strAttrs.append("TargetName=\"")
                    .append(AbstractSchema.checkXMLContent(targetName)).append("\" ");
            }

            if (anyEvent != null)
            {
                strAttrs.append("AnyEvent=")
                    .append(anyEvent.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            // NameSpace is written only when non-blank; both constructors set it to schema.
            if (nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // The four underscore attributes are always written, taken from getI, getT, getD and
            // getV of the base class.
            strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
            strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
            strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
            strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
            // The start tag is left open here; what follows decides whether it ends with '>' and a
            // closing tag or with '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();

            int oNum = getObsoleteItemCount();

            // closed records whether '>' was written; once it has been, the element must end with
            // an explicit closing tag.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    // Children are written with the one-argument doSerialize, so they never
                    // include metadata even when this call does.
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata goes after children and obsolete items, and opens the tag even for an
            // otherwise empty element.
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

                    // The attribute name ChechSum is written exactly as spelled here, so any
                    // reader must match that spelling.
                    metaStr.append("<").append("Metadata").append(" ")
                        .append("ChechSum").append("=\"")
                        .append(metadata.getChecksum()).append("\"");

                    if (metadata.getOwner() != null)
                        metaStr.append(" ").append("Owner").append("=\"")
                            .append(metadata.getOwner()).append("\"");

                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // With no children, no obsolete items and no metadata, the output is a single
            // self-closing ApplicationEventFilter tag; otherwise it ends with the explicit closing
            // tag.
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</ApplicationEventFilter>".getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            throw new ValidationException(e.getMessage());
        }
    }
}
