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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Wrapper for the XML type "DisallowedClientGroup"
 */
public class DisallowedClientGroup extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor
     */
    public DisallowedClientGroup()
    {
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
    public DisallowedClientGroup(boolean needInit)
    {
        // Set before init() runs. doSerialize writes it as the NameSpace attribute only when it is
        // not blank.
        nameSpace = "schema";
        // With needInit false the caller must call init() later; the GroupId slot below is still
        // registered.
        if (needInit) init();

        // Key 120 must match the lookups in getGroupId(), getGroupIdCount() and getGroupId(int),
        // or they get null and fail. It is registered after init(), so it exists whether or not
        // needInit was true.
        children.put(120,
                     new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Get the name of current object type
     *
     * @return
     *   the name string of current object type
     */
    public String getObjectTypeName()
    {
        return "DisallowedClientGroup";
    }

    /**
     * Container method, add a new child element
     *
     * @param value
     *   is the item object to be added
     *
     * @throws Error
     *   When current object or it's parent is readonly
     */
    public void addGroupId(GroupId value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Container method, insert a new item at the position specified by the
     * index value
     *
     * @param index
     *   is the offset which the value will be inserted
     * @param value
     *   is the item object to be inserted
     *
     * @throws Error
     *   When current object or it's parent is readonly
     */
    public void addGroupId(int index, GroupId value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Container method, get the item
     * <b>
     * Be careful, don't use the returned object if you want to keep
     * the READ ONLY feature of current object!!!
     * </b>
     *
     * @return
     *   The list of child item objects
     */
    public Vector<GroupId> getGroupId()
    {
        // The Vector is a new copy, so adding to or removing from it leaves this container
        // unchanged. The GroupId elements are the same objects, though, so changing them gets
        // round the readonly check.
        Vector<GroupId> v = new Vector<GroupId>();

        ChildGroup childGroup = children.get(120);
        // Each element is cast to GroupId, so anything else stored under key 120 throws
        // ClassCastException here.
        Iterator<?> itr = childGroup.iterator();
        while (itr.hasNext()) v.add((GroupId)itr.next());

        return v;
    }

    /**
     * Container method, get the count of child item. It's
     * more efficient that getGroupId().size() when you
     * only want to get the size of current container.
     *
     * @return
     *   the size of this object
     */
    public int getGroupIdCount()
    {
        // Reads the size directly instead of copying the list as getGroupId() does.
        ChildGroup childGroup = children.get(120);
        return childGroup.size();
    }

    /**
     * Container method, get the item at position indicated with index
     *
     * @param index
     *   is the position offset of the item object
     *
     * @return
     *   the object you selected
     */
    public GroupId getGroupId(int index)
    {
        ChildGroup childGroup = children.get(120);
        return (GroupId)childGroup.get(index);
    }

    /**
     * Container method, replace the object at position/[index] with new object.
     *
     * @param index
     *   is the position offset of the item object
     * @param value
     *   is the new object to be set
     *
     * @throws Error
     *   When current object or it's parent is readonly
     */
    public void setGroupId(int index, GroupId value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setChild(index, value);
    }

    /**
     * Container method, remove the specified item from container
     *
     * @param value
     *   is the item object to be removed
     */
    public void removeGroupId(GroupId value)
    {
        removeChild(value);
    }

    /**
     * Get the enumeration of current object type
     *
     * @return
     *   the enumeration value of current object type
     */
    public int getObjectType()
    {
        return 121;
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
     * Called for each parsed child object. ObsoleteItem and GroupId are stored and mark the object
     * as not clean; any other type is silently ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        else if (sonObject instanceof GroupId)
        {
            try
            {
                // addGroupId throws Error when readonly. Error is neither a RuntimeException nor
                // an Exception, so neither catch below wraps it and it reaches the parser as is.
                addGroupId((GroupId)sonObject);
                setClean(false);
            }
            catch(RuntimeException e)
            {
                // Wraps unchecked failures so the SAX caller sees a single checked exception type.
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException
    { // do nothing
    }

    /**
     * This element defines no attributes of its own, so every attribute goes to readElement.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            // The element has not any attributes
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
        // The object itself is locked first, then each GroupId and ObsoleteItem it holds.
        super.setReadonly();

        // The count is read once. Locking a child does not change the number of children.
        int objCnt = getGroupIdCount();
        for(int i = 0; i < objCnt; i++)
            getGroupId(i).setReadonly();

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
     *   when the object is not not validate
     */
    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(Element element) throws ValidationException
    {
        // Only a DisallowedClientGroup element is accepted; any other tag name fails before
        // anything is added.
        if (!"DisallowedClientGroup".equals(element.getNodeName()))
        {
            throw new ValidationException("DisallowedClientGroup: can't import element(" + element.getNodeName() + ")!");
        }

        // GroupId children are imported in document order, before any ObsoleteItem. Each one goes
        // through addGroupId, which throws Error if this object is readonly.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GroupId");
        for(int i = 0; i < v.size(); i++)
        {
            GroupId groupIdObj = new GroupId();
            groupIdObj.importFromElement(v.get(i));
            addGroupId(groupIdObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required. DeletedT is optional, but a value that is not a valid long
            // (e.g. "abc") fails with the parse message attached.
            if (deletedI == null) throw new ValidationException("DisallowedClientGroup/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException("DisallowedClientGroup/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            // Obsolete items are added directly, with no readonly check.
            addObsoleteItem(obItem);
        }

        // The element has not any attributes
        readElement(element);
        // Marked not clean only after children, obsolete items and common attributes have all been
        // read.
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        // Always validate before export
        validate();

        Element element = doc.createElement("DisallowedClientGroup");

        // Exports every registered child in getChildren() order. Each child must be Transportable
        // or the cast fails.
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
            // A DeletedT of -1 is never written, so an imported DeletedT of -1 is dropped on the
            // next export.
            if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        updateElement(element);

        return element;
    }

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
            StringBuffer strAttrs = new StringBuffer("<DisallowedClientGroup ");

            // NameSpace is left out when it is null or only whitespace.
            if(nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The trim removes the trailing space. The start tag is left open so it can end as
            // either ">" or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Tracks whether ">" has been written. It decides between a self-closing tag and
            // </DisallowedClientGroup>.
            boolean closed = false;

            Vector<?>v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The tag is only opened when there is child content. With no children and no obsolete
            // items it may still self-close.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write(">".getBytes("UTF-8"));
                closed = true;

                for(int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    // Children use the one-argument form, so appendMetadata is not passed down to
                    // them.
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is the last child, after the children and obsolete items. When nothing else
            // was written it is the step that opens the tag.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write(">".getBytes("UTF-8"));
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // Owner is omitted when it is null; the checksum is always written.
                    if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // write the end-tag
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DisallowedClientGroup>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // IO failures surface as ValidationException carrying only the message. Bytes already
            // written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
