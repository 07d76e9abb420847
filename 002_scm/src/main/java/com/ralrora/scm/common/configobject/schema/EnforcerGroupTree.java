/*
 * Wraps exactly one EnforcerGroup as a config object in the "schema" namespace, with object type
 * 493 and its child kept in the slot keyed 494. Data comes in either from a SAX parse
 * (initByAttributes, then placeSonObject for each parsed child, then checkIntegrity) or from a DOM
 * element through importFromElement. It goes out either as a DOM element through exportToElement
 * or as UTF-8 XML bytes through doSerialize. Both output paths call validate first, so a tree with
 * no group cannot be written. ObsoleteItem entries, each with a DeletedI and an optional DeletedT,
 * travel alongside the child on every path.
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

public class EnforcerGroupTree extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    public EnforcerGroupTree()
    {
        this(true);
    }

    /**
     * The needInit flag only decides whether init() runs. Slot 494 is registered in either case,
     * so getEnforcerGroup and checkIntegrity can look it up without a null check.
     */
    public EnforcerGroupTree(boolean needInit)
    {
        super();
        this.nameSpace = "schema";
        if (needInit)
        {
            init();
        }
        // exactly one EnforcerGroup child
        children.put(494, new ChildGroup(1, 1));
    }

    public String getObjectTypeName()
    {
        return "EnforcerGroupTree";
    }

    /**
     * Reads the first entry of slot 494, or returns null when the slot is empty; this depends on
     * the constructor having registered the slot.
     */
    public EnforcerGroup getEnforcerGroup()
    {
        ChildGroup childGroup = children
                .get(494);
        if (childGroup.size() > 0)
        {
            return (EnforcerGroup) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * The readonly check comes before everything else, so even clearing the group fails on a
     * readonly tree. Passing null removes the current group, or does nothing if there is none; any
     * other value goes to the inherited setChild.
     */
    public void setEnforcerGroup(EnforcerGroup value)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            EnforcerGroup obj = getEnforcerGroup();
            if (obj != null)
            {
                removeChild(obj);
            }
            return;
        }
        setChild((AbstractSchema) value);
    }

    public int getObjectType()
    {
        return 493;
    }

    /**
     * Checks only that the group is present; the group's own fields are not validated here.
     */
    public void validate() throws ValidationException
    {
        if (getEnforcerGroup() == null)
        {
            throw new ValidationException("EnforcerGroupTree/EnforcerGroup: attribute is required!");
        }
    }

    /**
     * SAX callback for each parsed child element. ObsoleteItem and EnforcerGroup are stored and
     * the object is marked not clean; any other type is silently ignored. Errors from
     * setEnforcerGroup, including the readonly Error's absence of a catch aside, are wrapped in
     * SAXException so the parser reports them.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem)
        {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof EnforcerGroup)
        {
            try
            {
                setEnforcerGroup((EnforcerGroup) sonObject);
                this.setClean(false);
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
     * This element carries no text content, so any text is discarded.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * The element has no attributes of its own; only the generic attributes handled by readElement
     * are read.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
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

    /**
     * super.setReadonly runs first, and then the flag is pushed down to the group and every
     * obsolete item, so none of them can be changed through their own setters afterwards.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if (getEnforcerGroup() != null)
        {
            getEnforcerGroup().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Only probes that slot 494 exists: size() on a missing slot throws, and that is turned into a
     * SAXException. The number of children is not checked here.
     */
    public void checkIntegrity() throws SAXException
    {
        try
        {
            children.get(494).size();
        }
        catch (Throwable t)
        {
            throw new SAXException("EnforcerGroupTree: can't import element == EnforcerGroup!");
        }
    }

    /**
     * Builds the object from a DOM element: it checks the element name, imports the single
     * EnforcerGroup, adds the obsolete items, reads the generic attributes and then marks the
     * object not clean.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"EnforcerGroupTree".equals(element.getNodeName()))
        {
            throw new ValidationException("EnforcerGroupTree: can't import element(" +
                    element.getNodeName() + ")!");
        }
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "EnforcerGroup");
        // Both zero and two EnforcerGroup children are rejected; for example, an element with two
        // groups fails here before anything is imported.
        if (v.size() != 1)
        {
            throw new ValidationException("EnforcerGroupTree/EnforcerGroup: element is require!");
        }
        // The group is fully imported before it is attached, so a failure inside its import leaves
        // this tree's current group unchanged.
        EnforcerGroup enforcerGroupObj = new EnforcerGroup();
        enforcerGroupObj.importFromElement(v.get(0));
        setEnforcerGroup(enforcerGroupObj);
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
            {
                throw new ValidationException("EnforcerGroupTree/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    // DeletedT must parse as a long; for example "12x" throws
                    // NumberFormatException, which is reported as a ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException("EnforcerGroupTree/ObsoleteItem/DeletedT: invalid attribute value! " +
                            ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        this.setClean(false);
        return;
    }

    /**
     * Children are appended first, in getChildren order, then one ObsoleteItem element per entry,
     * and updateElement runs last on the finished element.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element = doc.createElement("EnforcerGroupTree");
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as no time, and the attribute is left out.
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
        // The default form never writes metadata.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element directly to the stream, tracking with the closed flag whether '>' has
     * been written. If no children, obsolete items or metadata follow, the tag self-closes with
     * "/>"; otherwise the content is written and then the end tag. IOException is rethrown as
     * ValidationException carrying only the message.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<EnforcerGroupTree ");
            if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
            {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the trailing space of the last attribute, so '>' or "/>" follows its
            // closing quote directly, as in _v="3"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if ((cNum > 0) || (oNum > 0))
            {
                // '>'
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    // Each child writes itself using its one-argument doSerialize, so children
                    // never get metadata.
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++)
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
                    // Metadata counts as content, so '>' is written first if no children opened
                    // the tag.
                    if (!closed)
                    {
                        // '>'
                        os_for_xml_generating.write(62);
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
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</EnforcerGroupTree>".getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            throw new ValidationException(e.getMessage());
        }
    }
}
