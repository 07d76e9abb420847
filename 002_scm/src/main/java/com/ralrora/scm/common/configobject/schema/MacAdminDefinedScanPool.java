/*
 * Keeps an ordered list of ObjReference children plus a list of obsolete items, and converts them
 * to and from XML. The references live in the child group registered under key 3, which every
 * accessor reads; the lookups scan it front to back and return the first match on target type, or
 * on target type and name. Content arrives through SAX, with initByAttributes and then
 * placeSonObject per child, or through importFromElement, and leaves through exportToElement or
 * doSerialize. setReadonly makes the add and set methods throw and passes read-only down to each
 * reference and obsolete item.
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

public class MacAdminDefinedScanPool extends ConfigObject
{
    private static final long serialVersionUID = 1;

    /**
     *  Constructor 
     */
    public MacAdminDefinedScanPool()
    {
        this(true);
    }

    /**
     *  Constructor
     *  
     *  @param needInit if init properties
     */
    public MacAdminDefinedScanPool(boolean needInit)
    {
        // doSerialize writes this as the NameSpace attribute whenever it is not blank.
        this.nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child group holding the ObjReference elements
        children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     *  Return the object and attribute relationship
     *  
     *  @return short object type name
     */
    public String getObjectTypeName()
    {
        return "MacAdminDefinedScanPool";
    }

    /**
     *  Add the ObjReference to this object
     *  
     *  @param value the ObjReference to add
     */
    public void addObjReference(ObjReference value)
    {
        // On a read-only object this throws an Error, which placeSonObject does not turn into a
        // SAXException.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     *  Add the ObjReference to this object at the given position
     *  
     *  @param value the ObjReference to add
     */
    public void addObjReference(int index, ObjReference value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Inserts at the given position; any bounds handling is left to addChild.
        addChild(index, value);
    }

    /**
     *  Query values of an ObjReference
     *  
     *  @return a copy of values
     */
    public Vector<ObjReference> getObjReference()
    {
        // Builds a new Vector on each call, so adding to or removing from it does not change this
        // object. The ObjReference objects in it are the same instances held here, not copies.
        Vector<ObjReference> v = new Vector<ObjReference>();
        ChildGroup childGroup = children.get(3);
        for (Transportable child : childGroup) {
            v.add((ObjReference)child);
        }
        return v;
    }

    /**
     *  Query the count of ObjReference
     *  
     *  @return the count of ObjReference
     */
    public int getObjReferenceCount()
    {
        ChildGroup childGroup = children.get(3);
        // Counts references only; obsolete items are counted by getObsoleteItemCount.
        return childGroup.size();
    }

    /**
     *  Query indexed ObjReference
     *  
     *  @return the ObjReference value
     */
    public ObjReference getObjReference(int index)
    {
        ChildGroup childGroup = children.get(3);
        return (ObjReference)childGroup.get(index);
    }

    /**
     *  Query the first ObjReference with the given target type
     *  
     *  @return the ObjReference or null if none matches
     */
    public ObjReference getObjReferenceByType(String type)
    {
        // A null type returns null at once. Otherwise the first reference in list order whose
        // target type equals type is returned, so with duplicates the later ones are never found
        // here.
        if (type == null) {
            return null;
        }
        ChildGroup childGroup = children.get(3);
        for (int i=0; i<childGroup.size(); i++) {
            ObjReference reference = (ObjReference)childGroup.get(i);
            if (type.equals(reference.getTargetType())) {
                return reference;
            }
        }
        return null;
    }

    /**
     *  Query the first ObjReference with the given target type and name
     *  
     *  @return the ObjReference or null if none matches
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name)
    {
        // Both arguments must be non-null. A match needs an equal target type and an equal name:
        // for two references of type "A" named "x" and "y", asking for "A" and "y" returns the
        // second.
        if (type != null && name != null) {
            ChildGroup childGroup = children.get(3);
            for (int i=0; i<childGroup.size(); i++) {
                ObjReference reference = (ObjReference)childGroup.get(i);
                if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
                    return reference;
                }
            }
            return null;
        }
        return null;
    }


    /**
     *  Set an ObjReference
     *  
     *  @param value the ObjReference to set
     */
    public void setObjReference(int index, ObjReference value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Replaces the entry at index through setChild, after the read-only check.
        setChild(index, value);
    }

    /**
     *  Remove an ObjReference from this object
     *  
     *  @param value the ObjReference to remove
     */
    public void removeObjReference(ObjReference value)
    {
        removeChild(value);
    }


    /**
     * Methods in AbstractSchema Implementation
     */

    /**
     *  Reflect this object type constant
     *  
     *  @return the object type code
     */
    public int getObjectType()
    {
        return 152;
    }

    /**
     * {@inheritDoc}
     */
    public void validate() throws ValidationException
    {
    }

    /**
     * {@inheritDoc}
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Called for each nested object the SAX parse builds. Obsolete items go to their list,
        // references are appended in arrival order, and any other type is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);

            return;
        }
        else if (sonObject instanceof ObjReference) {
            // Wraps failures into SAXException so the parser stops on a bad child.
            try {
                addObjReference((ObjReference)sonObject);
                setClean(false);
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * {@inheritDoc}
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            // This class has no typed attributes, so every attribute goes straight to readElement.
            readElement(attris);
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object read-only first, then every reference, then every obsolete item.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt = getObjReferenceCount();
        for (int i=0; i<objCnt; i++) {
            getObjReference(i).setReadonly();
        }
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
    }

    /**
     *  Import this object from element
     */
    public void importFromElement(Element element) throws ValidationException
    {
        // Rejects an element with any other tag name before changing anything.
        if (!"MacAdminDefinedScanPool".equals(element.getNodeName())) {
            throw new ValidationException("MacAdminDefinedScanPool: can't import element(" + element.getNodeName() + ")!");
        }

        // Elements
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
        // Each ObjReference child element is imported and then appended in document order, after
        // any references already held.
        for (int i=0; i<v.size(); i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }
        // ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            // DeletedI is required. DeletedT is optional but must parse as a long, so "abc"
            // becomes a ValidationException.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("MacAdminDefinedScanPool/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex) {
                    throw new ValidationException("MacAdminDefinedScanPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement follows the typed children, then setClean(false) marks the object as
        // changed.
        readElement(element);
        setClean(false);
    }


    /**
     *  Export this object to element
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate is empty here, so no content check blocks the export.
        validate();
        Element element = doc.createElement("MacAdminDefinedScanPool");

        // Elements
        Vector<?> v = getChildren();
        // Children are exported in getChildren order, followed by the obsolete items.
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // ObsoleteItem
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is treated as "no deletion time", and DeletedT is then left out.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }


    /**
     * Serialize the object to text
     *  
     * @param os_for_xml_generating output destination
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     *  Serialize the object to text
     *  
     *  @param os_for_xml_generating output destination
     *  @param appendMetadata if append metadata to xml
     */
    public void doSerialize(OutputStream os_for_xml_generating,
                            boolean appendMetadata) throws ValidationException
    {
        try {
            validate();
    
            // The tag has no typed attributes: only NameSpace when it is not blank and the four
            // base values. The trim drops the trailing space before the bytes are written.
            StringBuffer strAttrs = new StringBuffer("<MacAdminDefinedScanPool ");
            if (nameSpace != null && nameSpace.trim().length()>0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"")  .append(getI()).append("\" ");
            strAttrs.append("_t=\"")  .append(getT()).append("\" ");
            strAttrs.append("_d=\"")  .append(getD()).append("\" ");
            strAttrs.append("_v=\"")  .append(getV()).append("\" ");
    
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
    
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // '>' is written only when there are references or obsolete items, and closed then
            // selects the closing form. An empty pool without metadata is written as one
            // self-closing tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // ObsoleteItem
                for (int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata can open the tag on its own; Owner is written only when it is present.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</MacAdminDefinedScanPool>".getBytes("UTF-8"));
            }
        }
        catch (IOException e) {
            // An I/O failure comes back as a ValidationException that carries only the message.
            throw new ValidationException(e.getMessage());
        }
    }

}
