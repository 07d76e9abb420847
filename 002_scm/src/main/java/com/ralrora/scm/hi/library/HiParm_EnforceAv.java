/*
 * Holds the HiParm_EnforceAv configuration node: three optional attributes plus up to four
 * optional child objects, each kept in its own ChildGroup keyed by a hex id. The node is filled
 * either by a SAX parse (initByAttributes for the attributes, then placeSonObject once per parsed
 * child) or by importFromElement from a DOM element. It is written out either as a DOM element
 * through exportToElement or as UTF-8 bytes through doSerialize. Public setters refuse changes
 * once setReadonly has run. Booleans travel as "1"/"0" text and the long as its decimal string.
 */
package com.ralrora.scm.hi.library;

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
 * An java object of schema HiParm_EnforceAv.use this object you can read/save/verify a schema group. 
 */
public class HiParm_EnforceAv extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Each attribute field stays null until set or read in; null means the attribute is absent,
     * and every export path writes only the non-null ones.
     */
    private String avTypeString;
    /**
     * A null here is not replaced by getDefNoWaitForRestoration anywhere in this class; the
     * default is reported separately.
     */
    private Boolean noWaitForRestoration;
    private Long doNotReattemptRestorationFor;

    /**
     * Create a new HiParm_EnforceAv object
     */
    public HiParm_EnforceAv()
    {
        // The no-argument form always initializes the default sub schema.
        this(true);
    }

    /**
     * Create a new HiParm_EnforceAv object
     * 
     * @param needInit -
     *            When set to true, the default sub schema will also be initialized. Set to false, will NOT initialized the default sub schema.
     */
    public HiParm_EnforceAv(boolean needInit)
    {
        // The namespace is set before anything else, so doSerialize writes it as the NameSpace
        // attribute unless it is later cleared or blanked.
        nameSpace = "hi";
        // init runs before the child groups below are registered.
        if (needInit) init();
        // Each getter below reads its group with children.get(key).size() and no null check, so
        // every child key used by a getter or setter must be registered here.
        children.put(0x1001F, new ChildGroup(0, 1));
        children.put(0x10020, new ChildGroup(0, 1));
        children.put(0x10021, new ChildGroup(0, 1));
        children.put(0x10038, new ChildGroup(0, 1));
    }

    /**
     * Get the schema type name of this object.
     */
    public String getObjectTypeName()
    {
        return "HiParm_EnforceAv";
    }

    /**
     * Get optional AvTypeString value.
     * @return string
     * <p/>and see <code>setOptAvTypeString(String value)</code>
     */
    public String getOptAvTypeString()
    {
        return avTypeString;
    }
    /**
     * Set optional AvTypeString value.
     * @param value string
     * <p/>Schema constraint: Optional
     * <p/>You can see <code>getOptAvTypeString()</code>
     */
    public void setOptAvTypeString(String value)
    {
        // Error is not a RuntimeException or an Exception, so this refusal is not caught by the
        // wrapping catch blocks in placeSonObject or importFromElement and reaches their callers
        // unchanged.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // The object is marked dirty even when the new value equals the old one.
        setDirty();
        avTypeString = value;
    }

    /**
     * Get default NoWaitForRestoration value.
     * @return B false
     * <p/>and see <code>setOptNoWaitForRestoration(Boolean value)</code>
     */
    public Boolean getDefNoWaitForRestoration()
    {
        // Returns a constant and never reads the field, so it reports FALSE even when the stored
        // value is TRUE or null.
        return Boolean.FALSE;
    }

    /**
     * Get optional NoWaitForRestoration value.
     * @return B
     * <p/>and see <code>setOptNoWaitForRestoration(Boolean value)</code>
     */
    public Boolean getOptNoWaitForRestoration()
    {
        return noWaitForRestoration;
    }
    /**
     * Set optional NoWaitForRestoration value.
     * @param value B
     * <p/>Schema constraint: Optional
     * <p/>You can see <code>getOptNoWaitForRestoration()</code>
     */
    public void setOptNoWaitForRestoration(Boolean value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        noWaitForRestoration = value;
    }

    /**
     * Get optional DoNotReattemptRestorationFor value.
     * @return N
     * <p/>and see <code>setOptDoNotReattemptRestorationFor(Long value)</code>
     */
    public Long getOptDoNotReattemptRestorationFor()
    {
        return doNotReattemptRestorationFor;
    }
    /**
     * Set optional DoNotReattemptRestorationFor value.
     * @param value N
     * <p/>Schema constraint: Optional
     * <p/>You can see <code>getOptDoNotReattemptRestorationFor()</code>
     */
    public void setOptDoNotReattemptRestorationFor(Long value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        doNotReattemptRestorationFor = value;
    }

    /**
     * Get continer element schema EnforceAvInstallation.<br/>
     * Schema constraint: Optional.
     * 
     * @return EnforceAvInstallation Object
     * 
     * <p/>See <code>setOptEnforceAvInstallation()</code>
     */
    public EnforceAvInstallation getOptEnforceAvInstallation()
    {
        // Only element 0 of the group is read; if the group ever held more than one object, the
        // rest would be invisible through this getter.
        ChildGroup childGroup = children.get(0x1001F);
        if (childGroup.size() > 0)
            return (EnforceAvInstallation) childGroup.get(0);
        else
            return null;
    }
    /**
     * Add/Update EnforceAvInstallation child schema object, <code>null</code> value is equal to remove.
     * <p/>Schema constraint: Optional.
     * @param value EnforceAvInstallation Object
     * <p/>See <code>getOptEnforceAvInstallation()</code>
     */
    public void setOptEnforceAvInstallation(EnforceAvInstallation value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // A null argument removes the current child if one exists and does nothing otherwise, so
        // clearing an empty slot is harmless.
        if (value == null)
        {
            EnforceAvInstallation obj = getOptEnforceAvInstallation();
            if (obj != null) removeChild(obj);
        }
        else
        {
            // Placement in the right ChildGroup is left to setChild in the base class; no readonly
            // check beyond the one above happens here.
            setChild(value);
        }
    }
    /**
     * Get continer element schema EnforceAvRunning.<br/>
     * Schema constraint: Optional.
     * 
     * @return EnforceAvRunning Object
     * 
     * <p/>See <code>setOptEnforceAvRunning()</code>
     */
    public EnforceAvRunning getOptEnforceAvRunning()
    {
        // Same lookup pattern as the installation getter, using the second registered key.
        ChildGroup childGroup = children.get(0x10020);
        if (childGroup.size() > 0)
            return (EnforceAvRunning) childGroup.get(0);
        else
            return null;
    }
    /**
     * Add/Update EnforceAvRunning child schema object, <code>null</code> value is equal to remove.
     * <p/>Schema constraint: Optional.
     * @param value EnforceAvRunning Object
     * <p/>See <code>getOptEnforceAvRunning()</code>
     */
    public void setOptEnforceAvRunning(EnforceAvRunning value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null)
        {
            EnforceAvRunning obj = getOptEnforceAvRunning();
            if (obj != null) removeChild(obj);
        }
        else
        {
            setChild(value);
        }
    }
    /**
     * Get continer element schema EnforceAvSignature.<br/>
     * Schema constraint: Optional.
     * 
     * @return EnforceAvSignature Object
     * 
     * <p/>See <code>setOptEnforceAvSignature()</code>
     */
    public EnforceAvSignature getOptEnforceAvSignature()
    {
        ChildGroup childGroup = children.get(0x10021);
        if (childGroup.size() > 0)
            return (EnforceAvSignature) childGroup.get(0);
        else
            return null;
    }
    /**
     * Add/Update EnforceAvSignature child schema object, <code>null</code> value is equal to remove.
     * <p/>Schema constraint: Optional.
     * @param value EnforceAvSignature Object
     * <p/>See <code>getOptEnforceAvSignature()</code>
     */
    public void setOptEnforceAvSignature(EnforceAvSignature value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null)
        {
            EnforceAvSignature obj = getOptEnforceAvSignature();
            if (obj != null) removeChild(obj);
        }
        else
        {
            setChild(value);
        }
    }
    /**
     * Get continer element schema EnforceAvInfected.<br/>
     * Schema constraint: Optional.
     * 
     * @return EnforceAvInfected Object
     * 
     * <p/>See <code>setOptEnforceAvInfected()</code>
     */
    public EnforceAvInfected getOptEnforceAvInfected()
    {
        ChildGroup childGroup = children.get(0x10038);
        if (childGroup.size() > 0)
            return (EnforceAvInfected) childGroup.get(0);
        else
            return null;
    }
    /**
     * Add/Update EnforceAvInfected child schema object, <code>null</code> value is equal to remove.
     * <p/>Schema constraint: Optional.
     * @param value EnforceAvInfected Object
     * <p/>See <code>getOptEnforceAvInfected()</code>
     */
    public void setOptEnforceAvInfected(EnforceAvInfected value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null)
        {
            EnforceAvInfected obj = getOptEnforceAvInfected();
            if (obj != null) removeChild(obj);
        }
        else
        {
            setChild(value);
        }
    }
    
    //----------------------------------Internal Methods---------------------------------------//    
    /**
     * Get the object id, which uniquely defined a schema object type. 
     */
    public int getObjectType() { return 0x1001E; }

    /**
     * Validate the object. This object has no constraints to check.
     */
    public void validate() throws ValidationException
    {
    }

    /**
     * Place a parsed son object as a child or obsolete item of this object.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Obsolete items are checked first and stored in the obsolete list rather than in any
        // child group; the object is then marked not clean.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        // Each known child type goes through its public setter, so the readonly rule applies
        // during parsing as well, and setClean(false) runs only after the setter returned.
        if (sonObject instanceof EnforceAvInstallation)
        {
            try
            {
                setOptEnforceAvInstallation((EnforceAvInstallation) sonObject);
                setClean(false);
                return;
            }
            catch (RuntimeException e)
            {
                // Runtime failures from the setter are wrapped so the SAX parser sees a
                // SAXException with the original as its cause.
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof EnforceAvRunning)
        {
            try
            {
                setOptEnforceAvRunning((EnforceAvRunning) sonObject);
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
        if (sonObject instanceof EnforceAvSignature)
        {
            try
            {
                setOptEnforceAvSignature((EnforceAvSignature) sonObject);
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
        // A son object matching none of these types falls through and is dropped without an error.
        if (sonObject instanceof EnforceAvInfected)
        {
            try
            {
                setOptEnforceAvInfected((EnforceAvInfected) sonObject);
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
     * Put content into the object. 
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * Initialize the element' attribute content. 
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value;
            // Attributes are assigned directly to the fields, skipping both the readonly check and
            // setDirty in the setters; an attribute missing from the tag leaves the current field
            // value untouched.
            value = attris.getValue("AvTypeString");
            if (value != null)
            {
                avTypeString = value;
            }
            value = attris.getValue("NoWaitForRestoration");
            if (value != null)
            {
                // Only the exact text "1" gives true; "0", "true" or "yes" all give false,
                // matching the "1"/"0" form the export methods write.
                noWaitForRestoration = "1".equals(value);
            }
            value = attris.getValue("DoNotReattemptRestorationFor");
            if (value != null)
            {
                try
                {
                    // Long.valueOf accepts an optional sign and decimal digits only; for example
                    // "30" gives 30, while "30s" or a value past the long range throws
                    // NumberFormatException.
                    doNotReattemptRestorationFor = Long.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    // The parse error is turned into a ValidationException naming the attribute
                    // and value; the outer catch then wraps that in a SAXException.
                    throw new ValidationException("HiParm_EnforceAv/DoNotReattemptRestorationFor: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("HiParm_EnforceAv/DoNotReattemptRestorationFor: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            // Base-class attribute handling runs last, after the three schema attributes have been
            // taken.
            this.readElement(attris);
        }
        catch (RuntimeException e)
        {
            // Any failure in this method, including the ValidationException above, leaves as a
            // SAXException, the only checked type the signature allows.
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    /**
     * Set all value to readonly.
     */
    public void setReadonly()
    {
        // The base object is locked first; each child that is present is then locked too, so the
        // whole subtree refuses later setter calls.
        super.setReadonly();
        if (getOptEnforceAvInstallation() != null) getOptEnforceAvInstallation().setReadonly();
        if (getOptEnforceAvRunning() != null) getOptEnforceAvRunning().setReadonly();
        if (getOptEnforceAvSignature() != null) getOptEnforceAvSignature().setReadonly();
        if (getOptEnforceAvInfected() != null) getOptEnforceAvInfected().setReadonly();
        // Obsolete items are locked as well, since they are exported alongside the children.
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem item = getObsoleteItem(i);
            item.setReadonly();
        }

    }

    /**
     * Integrity check; this object has nothing to check.
     */
    public void checkIntegrity() throws SAXException
    {
    }

    /**
     *
     * Read data from the specified element: its attributes, child schema elements and obsolete items.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        // The node name must match exactly; a wrong element is rejected before any field is
        // touched.
        if (!"HiParm_EnforceAv".equals(element.getNodeName()))
            throw new ValidationException("HiParm_EnforceAv: can't import element(" + element.getNodeName() + ")!");

        String value;
        // Attribute conversion mirrors initByAttributes, but here a failed long parse throws
        // ValidationException directly instead of a SAXException.
        value = XMLHelper.getAttribute(element, "AvTypeString");
        if (value != null)
        {
            avTypeString = value;
        }
        value = XMLHelper.getAttribute(element, "NoWaitForRestoration");
        if (value != null)
        {
            // As in the SAX path, only "1" maps to true.
            noWaitForRestoration = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "DoNotReattemptRestorationFor");
        if (value != null)
        {
            try
            {
                doNotReattemptRestorationFor = Long.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("HiParm_EnforceAv/DoNotReattemptRestorationFor: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        ArrayList<Element> matches;
        // Only the first matching child element is imported; any further elements with the same
        // name are ignored.
        matches = XMLHelper.getChildElementByName(element, "EnforceAvInstallation");
        if (matches.size() > 0)
        {
            EnforceAvInstallation enforceAvInstallationObj = new EnforceAvInstallation();
            // The child is filled completely before it is attached, so a ValidationException from
            // the child leaves this object without that child.
            enforceAvInstallationObj.importFromElement(matches.get(0));
            // Because the setter is used, importing into a readonly object throws Error at the
            // first child found, after the attributes have already been assigned.
            setOptEnforceAvInstallation(enforceAvInstallationObj);
        }
        
        matches = XMLHelper.getChildElementByName(element, "EnforceAvRunning");
        if (matches.size() > 0)
        {
            EnforceAvRunning enforceAvRunningObj = new EnforceAvRunning();
            enforceAvRunningObj.importFromElement(matches.get(0));
            setOptEnforceAvRunning(enforceAvRunningObj);
        }
        
        matches = XMLHelper.getChildElementByName(element, "EnforceAvSignature");
        if (matches.size() > 0)
        {
            EnforceAvSignature enforceAvSignatureObj = new EnforceAvSignature();
            enforceAvSignatureObj.importFromElement(matches.get(0));
            setOptEnforceAvSignature(enforceAvSignatureObj);
        }
        
        matches = XMLHelper.getChildElementByName(element, "EnforceAvInfected");
        if (matches.size() > 0)
        {
            EnforceAvInfected enforceAvInfectedObj = new EnforceAvInfected();
            enforceAvInfectedObj.importFromElement(matches.get(0));
            setOptEnforceAvInfected(enforceAvInfectedObj);
        }
        
        // Obsolete items are appended to whatever list already exists, so importing twice into the
        // same object duplicates them.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory; an ObsoleteItem element without it aborts the import at that
            // point.
            if (deletedI == null) throw new ValidationException("HiParm_EnforceAv/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    // DeletedT is optional and must parse as a long; when it is absent the item
                    // keeps whatever DeletedT the ObsoleteItem constructor gives it.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException("HiParm_EnforceAv/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // Base-class element data is read after the schema content, and the object is marked not
        // clean only once everything succeeded.
        readElement(element);
        this.setClean(false);
    }

    /**
     * Generate an element, which can be imported by other java object, and be read by <code>importFromElement(Element)</code> method.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate currently checks nothing, but both exportToElement and doSerialize call it
        // first, so checks added there would guard both outputs.
        this.validate();
        Element element = doc.createElement("HiParm_EnforceAv");

        // The same null rule as the fields: absent values produce no attribute, so re-import
        // leaves those fields null.
        if (avTypeString != null)
        {
            element.setAttribute("AvTypeString", avTypeString);
        }
        if (noWaitForRestoration != null)
        {
            // TRUE is written as "1" and FALSE as "0", the only forms the import paths read back
            // as true and false.
            element.setAttribute("NoWaitForRestoration", noWaitForRestoration.booleanValue() ? "1" : "0");
        }
        if (doNotReattemptRestorationFor != null)
        {
            element.setAttribute("DoNotReattemptRestorationFor", doNotReattemptRestorationFor.toString());
        }

        // Children are exported in the order getChildren returns them, each through its own
        // exportToElement, so they nest as child elements.
        Vector<?> children = getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            Transportable child = (Transportable) children.get(i);
            element.appendChild(child.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem item = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", item.getDeletedI());
            // A DeletedT of -1 is omitted, and import then simply skips the missing attribute.
            if (item.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(item.getDeletedT()));
            }
            element.appendChild(e);
        }
        // updateElement is given the finished element after all attributes and children are in
        // place.
        updateElement(element);
        return element;
    }

    /**
     * Generate xml data to one output-stream, without metadata included.
     * @param os_for_xml_generating Output stream for data.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // Delegates with appendMetadata false, the same form this class uses when serializing its
        // own children.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Generate xml data to one output-stream, appending metadata is optional.
     * @param os_for_xml_generating Output stream for data.
     * @param appendMetadata - whether to contain the meta-data
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            // The opening tag is built in a buffer and written in one call; each attribute appends
            // a trailing space.
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<HiParm_EnforceAv ");
            if (avTypeString != null)
            {
                // Only AvTypeString passes through checkXMLContent; the Boolean and Long values
                // need no escaping because they are written as digits only.
                strAttrs.append("AvTypeString=\"").append(AbstractSchema.checkXMLContent(avTypeString)).append("\" ");
            }
            if (noWaitForRestoration != null)
            {
                strAttrs.append("NoWaitForRestoration=").append(noWaitForRestoration.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (doNotReattemptRestorationFor != null)
            {
                strAttrs.append("DoNotReattemptRestorationFor=\"").append(doNotReattemptRestorationFor.toString()).append("\" ");
            }
            // NameSpace is written only when non-null and not blank after trimming, so a namespace
            // of "  " is left out.
            if (nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four attributes are written on every call, whatever their values.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim strips the last trailing space, giving for example <HiParm_EnforceAv
            // AvTypeString="x" NameSpace="hi" _i=".." ... _v=".."; the tag is left open here so
            // the code below can choose between "/>" and ">".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> children = getChildren();
            int childCount = children.size();
            int obsoleteCount = getObsoleteItemCount();
            // closed records that ">" has been written and body content follows; it decides the
            // closing form at the end.
            if (childCount > 0 || obsoleteCount > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < children.size(); i++)
                {
                    Transportable child = (Transportable) children.get(i);
                    // Children use the one-argument doSerialize, so metadata is appended only for
                    // this object and never for its children.
                    child.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem item = getObsoleteItem(i);
                    item.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata can be the only body content; in that case ">" is written here so the
            // element still closes with its end tag.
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
                    // The attribute is written under the name ChechSum as it stands; the Owner
                    // attribute appears only when the owner is non-null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // With no children, no obsolete items and no metadata written, the tag is self-closed;
            // otherwise the matching end tag is written.
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
                os_for_xml_generating.write("</HiParm_EnforceAv>".getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            // Stream failures are reported as ValidationException carrying only the IOException
            // message; the original exception is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
