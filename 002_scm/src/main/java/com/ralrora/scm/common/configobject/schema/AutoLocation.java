/*
 * Holds an AutoLocation configuration element: two optional attributes (an integer check frequency
 * and a command string) and four single-slot child nodes, of which only LocationArray is required.
 * It can be filled by a SAX-style parse, where initByAttributes reads the attributes and
 * placeSonObject routes each parsed child to its setter, or from a DOM element through
 * importFromElement. It is written back either as a DOM element (exportToElement) or as UTF-8 XML
 * bytes (doSerialize), and both output paths call validate first. Each setter refuses changes once
 * the object is read-only, and setReadonly passes that flag down to the children and obsolete
 * items that are present.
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

public class AutoLocation extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute is absent, and both export paths then leave it out; the getter
     * never substitutes the default of 30 that getDefLocationCheckFrequency returns.
     */
    private Integer           locationCheckFrequency;   // optional

    /**
     * Null means absent; doSerialize passes the value through checkXMLContent before writing it,
     * while exportToElement hands it to the DOM as it is.
     */
    private String            commandToRun;            // optional

    /**
     * constructor
     */
    public AutoLocation()
    {
        // Delegates with true, so an object built this way always has init() run on it.
        this(true);
    }

    /**
     * constructor
     * 
     * @param needInit --
     *            whether do initialize or not
     */
    public AutoLocation(boolean needInit)
    {
        super();
        // doSerialize writes this value as a NameSpace attribute whenever it is non-blank.
        nameSpace = "schema";

        // The child groups below are registered whether or not init runs, so the child getters,
        // which call size() on the looked-up group without a null check, work with either
        // constructor.
        if (needInit)
        {
            // do initialize
            init();
        }

        // initialize the children's information
        children.put(241, new ChildGroup(1, 1)); // 0 - LocationArray
        // Each getter and setter pair, and checkIntegrity, looks up the same numeric key used
        // here, so a key changed here must be changed there too; only the LocationArray group is
        // created with (1, 1), the rest with (0, 1).
        children.put(239, new ChildGroup(0, 1)); // 1 - EnableAutoLocationSwitching
        children.put(240, new ChildGroup(0, 1)); // 2 - RememberLastLocation
        children.put(238, new ChildGroup(0, 1)); // 3 - LocationChangeNotification
    }

    @Override
    public String getObjectTypeName()
    {
        return "AutoLocation";
    }

    /**
     * Get the default value of LocationCheckFrequency
     * 
     * @return Integer
     */
    public Integer getDefLocationCheckFrequency()
    {
        // The default is a constant built on each call and is never stored in the field.
        return 30;
    }

    /**
     * Get LocationCheckFrequency attribute of this node, the return value could be null
     * 
     * @return Integer
     */
    public Integer getOptLocationCheckFrequency()
    {
        return this.locationCheckFrequency;
    }

    /**
     * Set LocationCheckFrequency attribute of this node
     * 
     * @param value
     *            (Integer)
     */
    public void setOptLocationCheckFrequency(Integer value)
    {
        // This throws an Error rather than an Exception, so the catch blocks in placeSonObject and
        // initByAttributes, which catch only RuntimeException and Exception, let it pass
        // unwrapped.
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the assignment, and passing null clears the attribute
        // so it is no longer exported.
        this.setDirty();
        this.locationCheckFrequency = value;
    }

    /**
     * Get CommandToRun attribute of this node, the return value could be null
     * 
     * @return String
     */
    public String getOptCommandToRun()
    {
        return this.commandToRun;
    }

    /**
     * Set CommandToRun attribute of this node
     * 
     * @param value
     *            (String)
     */
    public void setOptCommandToRun(String value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.commandToRun = value;
    }

    /**
     * Get the LocationArray Node of this element, not null
     * 
     * @return LocationArray object
     */
    public com.ralrora.scm.common.configobject.schema.LocationArray getLocationArray()
    {
        // Returns the first entry of the group, or null when the group is empty, for example
        // before any import or after setLocationArray(null).
        ChildGroup childGroup = this.children.get(241);
        if (childGroup.size() > 0) return (com.ralrora.scm.common.configobject.schema.LocationArray) childGroup.get(0);
        return null;
    }

    /**
     * Set the LocationArray Node of this element
     * 
     * @param value --
     *            the child object
     */
    public void setLocationArray(com.ralrora.scm.common.configobject.schema.LocationArray value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null argument removes the current child if there is one; a null on an empty slot does
        // nothing, and any non-null value is handed to setChild.
        if (value == null)
        {
            LocationArray obj = getLocationArray();
            if (obj != null) removeChild(obj);
        }
        else
            setChild(value);
    }

    /**
     * Get the EnableAutoLocationSwitching Node of this element, optional
     * 
     * @return EnableAutoLocationSwitching object
     */
    public com.ralrora.scm.common.configobject.schema.EnableAutoLocationSwitching getOptEnableAutoLocationSwitching()
    {
        // Follows the same pattern as getLocationArray, but for the group under key 239; null
        // means the optional child is absent.
        ChildGroup childGroup = this.children.get(239);
        if (childGroup.size() > 0) return (com.ralrora.scm.common.configobject.schema.EnableAutoLocationSwitching) childGroup.get(0);
        return null;
    }

    /**
     * Set the EnableAutoLocationSwitching Node of this element
     * 
     * @param value --
     *            the child object
     */
    public void setOptEnableAutoLocationSwitching(com.ralrora.scm.common.configobject.schema.EnableAutoLocationSwitching value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null argument removes the existing child, if there is one, and does nothing otherwise.
        if (value == null)
        {
            EnableAutoLocationSwitching obj = getOptEnableAutoLocationSwitching();
            if (obj != null) removeChild(obj);
        }
        else
            setChild(value);
    }

    /**
     * Get the RememberLastLocation Node of this element, optional
     * 
     * @return RememberLastLocation object
     */
    public com.ralrora.scm.common.configobject.schema.RememberLastLocation getOptRememberLastLocation()
    {
        // Reads the group under key 240 and returns its first entry, or null when the group is
        // empty.
        ChildGroup childGroup = this.children.get(240);
        if (childGroup.size() > 0) return (com.ralrora.scm.common.configobject.schema.RememberLastLocation) childGroup.get(0);
        return null;
    }

    /**
     * Set the RememberLastLocation Node of this element
     * 
     * @param value --
     *            the child object
     */
    public void setOptRememberLastLocation(com.ralrora.scm.common.configobject.schema.RememberLastLocation value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            RememberLastLocation obj = getOptRememberLastLocation();
            if (obj != null) removeChild(obj);
        }
        else
            setChild(value);
    }

    /**
     * Get the LocationChangeNotification Node of this element, optional
     * 
     * @return LocationChangeNotification object
     */
    public com.ralrora.scm.common.configobject.schema.LocationChangeNotification getOptLocationChangeNotification()
    {
        // Reads the group under key 238 and returns its first entry, or null when the group is
        // empty.
        ChildGroup childGroup = this.children.get(238);
        if (childGroup.size() > 0) return (com.ralrora.scm.common.configobject.schema.LocationChangeNotification) childGroup.get(0);
        return null;
    }

    /**
     * Set the LocationChangeNotification Node of this element
     * 
     * @param value --
     *            the child object
     */
    public void setOptLocationChangeNotification(com.ralrora.scm.common.configobject.schema.LocationChangeNotification value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            LocationChangeNotification obj = getOptLocationChangeNotification();
            if (obj != null) removeChild(obj);
        }
        else
            setChild(value);
    }

    @Override
    public int getObjectType()
    {
        return 237;
    }

    /**
     * Only the presence of LocationArray is checked; neither attribute is range-checked, so a
     * frequency of 0 or a negative one still passes.
     */
    @Override
    public void validate() throws ValidationException
    {
        // 1. LocationArray
        if (this.getLocationArray() == null) throw new ValidationException("AutoLocation/LocationArray: attribute is required!");

        //2. the other 3 items optional
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Dispatch is by instanceof: obsolete items are appended, and each known child type
        // replaces its single slot. Any other type falls through every branch and is ignored
        // without an error.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

        if (sonObject instanceof LocationArray)
        {
            try
            {
                // Failures from the setter are wrapped in SAXException so the parser sees a single
                // exception type; the read-only Error is not caught here.
                this.setLocationArray((LocationArray) sonObject);
                this.setClean(false);
            }
            catch (RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }

            return;
        }

        if (sonObject instanceof EnableAutoLocationSwitching)
        {
            try
            {
                this.setOptEnableAutoLocationSwitching((EnableAutoLocationSwitching) sonObject);
                this.setClean(false);
            }
            catch (RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }

            return;
        }

        if (sonObject instanceof RememberLastLocation)
        {
            try
            {
                this.setOptRememberLastLocation((RememberLastLocation) sonObject);
                this.setClean(false);
            }
            catch (RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }

            return;
        }

        if (sonObject instanceof LocationChangeNotification)
        {
            try
            {
                this.setOptLocationChangeNotification((LocationChangeNotification) sonObject);
                this.setClean(false);
            }
            catch (RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }

            return;
        }
    }

    /**
     * Any text content between the tags is dropped, because this element carries only attributes
     * and children.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException
    {}

    @Override
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            // Fields are assigned directly rather than through the setters, so no read-only check
            // runs and nothing is marked dirty. For example, "abc" raises NumberFormatException,
            // which becomes a ValidationException reading "invalid attribute value:abc! …", and
            // the outer catch then wraps that in a SAXException.
            String value = attris.getValue("LocationCheckFrequency");
            if (value != null)
            {
                try
                {
                    this.locationCheckFrequency = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AutoLocation/LocationCheckFrequency: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AutoLocation/LocationCheckFrequency: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }

            }

            value = attris.getValue("CommandToRun");
            if (value != null)
            {

                this.commandToRun = value;

            }

            // The attributes are passed on to readElement once the two known ones are stored, just
            // as importFromElement does at its end.
            this.readElement(attris);

        }
        catch (RuntimeException e1)
        {
            throw new SAXException(e1);
        }
        catch (Exception e1)
        {
            throw new SAXException(e1);
        }

    }

    @Override
    public void setReadonly()
    {
        super.setReadonly();

        // Each present child is made read-only in turn; any child that is absent is simply
        // skipped.
        if (this.getLocationArray() != null) this.getLocationArray().setReadonly();

        if (this.getOptEnableAutoLocationSwitching() != null) this.getOptEnableAutoLocationSwitching().setReadonly();

        if (this.getOptRememberLastLocation() != null) this.getOptRememberLastLocation().setReadonly();

        if (this.getOptLocationChangeNotification() != null) this.getOptLocationChangeNotification().setReadonly();

        for (int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException
    {
        // A group that is present but empty still passes here, so a missing LocationArray child is
        // reported by validate at export time rather than by this check.
        try
        {
            //children.get(241): LocationArray, fails only if the child group is missing
            this.children.get(241).size();
        }
        catch (Throwable t)
        {
            throw new SAXException("AutoLocation: can't import element == " + "LocationArray!");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void importFromElement(Element element) throws ValidationException
    {
        // The element name must match exactly; any other element is rejected before any state
        // changes.
        if (!"AutoLocation".equals(element.getNodeName())) throw new ValidationException("AutoLocation: can't import element("
                + element.getNodeName() + ")!");

        // Integer.valueOf accepts "15" but rejects " 15" or "15.0", and every such failure is
        // reported as a ValidationException.
        String value = XMLHelper.getAttribute(element, "LocationCheckFrequency");
        if (value != null)
        {
            try
            {
                this.locationCheckFrequency = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AutoLocation/LocationCheckFrequency: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "CommandToRun");
        if (value != null)
        {
            this.commandToRun = value;
        }
        
        ArrayList v = XMLHelper.getChildElementByName(element, "LocationArray");
        // Exactly one LocationArray is required, so both zero and two are rejected. For each
        // optional child, only the first matching element is imported and any extra ones are
        // ignored.
        if (v.size() != 1) throw new ValidationException("AutoLocation/LocationArray: element is require!");
        LocationArray locationArrayObj = new LocationArray();
        locationArrayObj.importFromElement((Element) v.get(0));
        // Children are attached through the setters, so importing into a read-only object throws
        // the Error at this point, after the attribute fields have already been assigned.
        this.setLocationArray(locationArrayObj);

        v = XMLHelper.getChildElementByName(element, "EnableAutoLocationSwitching");
        if (v.size() > 0)
        {
            EnableAutoLocationSwitching enableAutoLocationSwitchingObj = new EnableAutoLocationSwitching();
            enableAutoLocationSwitchingObj.importFromElement((Element) v.get(0));
            this.setOptEnableAutoLocationSwitching(enableAutoLocationSwitchingObj);
        }

        v = XMLHelper.getChildElementByName(element, "RememberLastLocation");
        if (v.size() > 0)
        {
            RememberLastLocation rememberLastLocationObj = new RememberLastLocation();
            rememberLastLocationObj.importFromElement((Element) v.get(0));
            this.setOptRememberLastLocation(rememberLastLocationObj);
        }

        v = XMLHelper.getChildElementByName(element, "LocationChangeNotification");
        if (v.size() > 0)
        {
            LocationChangeNotification locationChangeNotificationObj = new LocationChangeNotification();
            locationChangeNotificationObj.importFromElement((Element) v.get(0));
            this.setOptLocationChangeNotification(locationChangeNotificationObj);
        }

        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = (Element) obsoleteItems.get(i);
            // DeletedI is required for each obsolete item, and DeletedT is parsed as a long only
            // when present; an export later omits DeletedT whenever getDeletedT() returns -1.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) throw new ValidationException("AutoLocation/ObsoleteItem/DeletedI: element is require!");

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
                    throw new ValidationException("AutoLocation/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            this.addObsoleteItem(obItem);
        }

        this.readElement(element);

        // The object is marked not clean after a full import, just as it is after each child
        // placed by the SAX path.
        this.setClean(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Element exportToElement(Document doc) throws ValidationException
    {
        // Validation runs before anything is created, so a missing LocationArray aborts the export
        // with no partial element.
        validate();

        Element element = doc.createElement("AutoLocation");

        if (this.locationCheckFrequency != null) //Attribute[existence][need_quote]
        {
            element.setAttribute("LocationCheckFrequency", this.locationCheckFrequency.toString());
        }

        if (this.commandToRun != null)
        {
            element.setAttribute("CommandToRun", this.commandToRun);
        }

        // Children are appended in the order getChildren returns them, and each one exports itself
        // recursively.
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());

            // A DeletedT of -1 is left out of the output rather than written as "-1".
            if (o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // updateElement is called last so that it sees the element with all its attributes and
        // children in place.
        this.updateElement(element);

        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // This overload never appends the Metadata child.
        this.doSerialize(os_for_xml_generating, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();

            // Each attribute is written with a trailing space, and trim() later drops the last
            // one. For example, with a frequency of 30 and no command, the output begins
            // `<AutoLocation LocationCheckFrequency="30" NameSpace="schema" _i=…`.
            StringBuffer strAttrs = new StringBuffer("<AutoLocation ");

            if (this.locationCheckFrequency != null)
                strAttrs.append("LocationCheckFrequency=\"").append(this.locationCheckFrequency.toString()).append("\" ");

            if (this.commandToRun != null)
                strAttrs.append("CommandToRun=\"").append(AbstractSchema.checkXMLContent(this.commandToRun)).append("\" ");

            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append(
                    "\" "); //element namespace

            //meta data attributes
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            // The _i, _t, _d and _v metadata attributes are always written, even when no optional
            // attribute is set.
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // This flag records whether '>' has been written yet, and that decides at the end
            // between "/>" and a full closing tag.
            boolean closed = false;

            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            if (appendMetadata)
            {
                //add metadata
                MetadataAttributes metadata = this.getMetadataAttributes();
                // A Metadata child forces the start tag open even when there are no children, and
                // it is written after the children and obsolete items.
                if (metadata != null)
                {
                    if (!closed)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");

                    if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");

                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }                
            }

            // With no children, no obsolete items and no metadata, the output is a single
            // self-closing tag such as `<AutoLocation … _v="…"/>`.
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
                os_for_xml_generating.write("</AutoLocation>".getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            // An IOException from the stream is turned into a ValidationException that keeps only
            // its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
