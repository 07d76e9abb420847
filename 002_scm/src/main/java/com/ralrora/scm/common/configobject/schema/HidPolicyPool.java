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
 * 
 * HidPolicyPool
 *
 */
public class HidPolicyPool extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Construct a HidPolicyPool object
     * 
     *
     */
    public HidPolicyPool()
    {
        this(true);
    }
    
    public HidPolicyPool(boolean needInit)
    {
        nameSpace = "schema";

        // init() runs only when needInit is true; the namespace and the child group are set either
        // way.
        if (needInit) init();
 
        // Registers the group that holds every ObjReference under THIS_CHILD_INDEX, with no upper
        // limit on its size. It is set whether or not init() runs, and all ObjReference accessors
        // below read only this slot.
        children.put(THIS_CHILD_INDEX, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Gets the name of this object
     * 
     * @return the value of name of this object
     */
    public String getObjectTypeName()
    {
        return "HidPolicyPool";
    }

    /**
     * Key of the ObjReference group in children; the constructor and every accessor must use this
     * same value.
     */
    private static final int THIS_CHILD_INDEX = 3;

    /**
     * Add a ObjReference in the pool
     * 
     * @param value
     */
    public void addObjReference(ObjReference value)
    {
        // Readonly is reported with an Error rather than an exception, so callers that catch
        // Exception do not stop it.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(value);
    }

    /**
     * Add a ObjReference in the pool
     * 
     * @param index the Index value
     * @param value
     */
    public void addObjReference(int index, ObjReference value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(index, value);
    }

    /**
     * Gets the objects belong to this pool
     * 
     * @return the objects belong to this pool
     */
    @SuppressWarnings("unchecked")
    public Vector<ObjReference> getObjReference()
    {
        // Returns a new Vector holding the same ObjReference objects. Adding to or removing from
        // it leaves the pool unchanged, but changes made to an element are shared.
        Vector<ObjReference> v = new Vector<ObjReference>();

        // Every child in this group is cast to ObjReference; any other type placed here would
        // throw ClassCastException.
        for (Iterator<Transportable> it = children.get(THIS_CHILD_INDEX).iterator(); it.hasNext(); ) {
            v.add((ObjReference)it.next());
        }

        return v;
    }
    
    /**
     * Gets the number of ObjReference objects in this pool
     * 
     * @return the number of ObjReference objects in this pool
     */
    public int getObjReferenceCount()
    {
        ChildGroup childGroup = children.get(THIS_CHILD_INDEX);
        return childGroup.size();
    }

    /**
     * Gets the ObjReference by index from the children list of this object
     * 
     * @param index the Index value
     * @return the ObjReference at the index in the pool
     */
    public ObjReference getObjReference(int index)
    {
        ChildGroup childGroup = children.get(THIS_CHILD_INDEX);
        return (ObjReference)childGroup.get(index);
    }
    
    /**
     * Gets the ObjReference by target type from the children list of this object.
     * 
     * @param type The type value
     * @return the ObjReference in the pool, maybe null is not find
     */
    public ObjReference getObjReferenceByType(String type)
    {
        // A null type matches nothing. The first reference in pool order with an equal target type
        // is returned, so a later duplicate is never found here.
        if (type == null) return null;
        ChildGroup childGroup = children.get(THIS_CHILD_INDEX);
        for (int i = 0; i < childGroup.size(); i++)
        {
            ObjReference reference = (ObjReference)childGroup.get(i);
            if (type.equals(reference.getTargetType()))
            {
                return reference;
            }
        }
        return null;
    }
    
    /**
     * Gets the ObjReference by target type and name from the children list of this object.
     * 
     * @param type The type value
     * @param name The name value
     * @return the ObjReference in the pool, maybe null is not find
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name)
    {
        // Both type and name must be non-null and match exactly; the first match in pool order
        // wins.
        if (type == null || name == null) return null;
        ChildGroup childGroup = children.get(THIS_CHILD_INDEX);
        for (int i = 0; i < childGroup.size(); i++)
        {
            ObjReference reference = (ObjReference)childGroup.get(i);
            if (type.equals(reference.getTargetType()) && name.equals(reference.getName()))
            {
                return reference;
            }
        }
        return null;
    }

    /**
     * Set a object to the children
     * 
     * @param index the Index value
     * @param value
     */
    public void setObjReference(int index, ObjReference value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(index, value);
    }

    /**
     * Remove a object from childen
     * 
     * @param value
     */
    public void removeObjReference(ObjReference value)
    {
        removeChild(value);
    }
    
    /**
     * Gets the object type of this object
     * 
     * @return the object type
     */
    public int getObjectType()
    {
        return 163;
    }
    
    /**
     * Do the validate checking
     *
     */
    public void validate() throws ValidationException
    {
    }
    
    /**
     * Merge an object to this object
     * 
     * @param sonObject the son object needs be merged
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Obsolete items go to the list kept by the base class, not to the ObjReference group. Any
        // other son type is ignored without error.
        if ( sonObject instanceof ObsoleteItem ) {
            // belong to AbstractSchema
            addObsoleteItem((ObsoleteItem)sonObject);

            setClean(false);
            return;
        }
 
        if ( sonObject instanceof ObjReference ) {
            // The readonly Error from addObjReference is not an Exception, so it passes through
            // these catches unwrapped; only exceptions become SAXException.
            try {
                addObjReference((ObjReference)sonObject);
                setClean(false);
                return;
            }
            catch ( RuntimeException e ) {
                throw new SAXException(e);
            }
            catch ( Exception e ) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Put the text string
     * 
     * @param tContent
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * Initialize this object by atrributes
     * 
     * @param attris
     * @throws SAXException 
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            readElement(attris);

          } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * Set this object readonly
     *
     */
    public void setReadonly()
    {
        super.setReadonly();

        // Each held reference and obsolete item is marked readonly too, so no part of the pool can
        // still be changed through its children.
        int objCnt = getObjReferenceCount();
        for (int i = 0; i < objCnt; i++) {
            getObjReference(i).setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    /**
     * Do the integrity checking
     *
     */
    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Imports this object with the element
     * 
     * @param element represents this object in DOM
     */
    public void importFromElement(Element element) throws ValidationException
    {
        // Only an element named exactly HidPolicyPool is accepted, and the check runs before
        // anything is added.
        if (!"HidPolicyPool".equals(element.getNodeName()))
        {
            throw new ValidationException("HidPolicyPool: can't import element(" + element.getNodeName()
                            + ")!");
        }
        
        // gets children
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
        // References are added in document order. An exception from a later reference or obsolete
        // item leaves those already added in this object.
        for (int i = 0; i < v.size(); i++)
        {
             ObjReference objReferenceObj = new ObjReference();
             objReferenceObj.importFromElement(v.get(i));

            addObjReference(objReferenceObj);

        } //for ObjReference

        //gets the obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required on each ObsoleteItem. DeletedT is optional but must parse as a
            // long, so "12" is accepted and "12a" rejects the whole import.
            if (deletedI == null)
            {
                throw new ValidationException("HidPolicyPool/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException("HidPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        } //for obsoleteItems
        
        //do the inittiation
        readElement(element);
        
        setClean(false);
    }
    
    /**
     * Exports this object to an element
     * 
     * @return an element represents this object
     */
    @SuppressWarnings("rawtypes")
    public Element exportToElement(Document doc) throws ValidationException
    {
        //verify whether this object is valid first, throw exception if not
        validate();

        Element element = doc.createElement("HidPolicyPool");

        //tackle with children
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
  
        //for obsolete items
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");

            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so that element carries only DeletedI.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

            element.appendChild(e);
        }

        //update the attributes of this element
        updateElement(element);
        
        return element;
    }
    
    /**
     * Serialize this object to the OutputStream. DO NOT OVERRIDE AND CHANGE THIS METHOD'S BEHAVIOR
     * 
     * @param os_for_xml_generating the OutputStream for XML generating, must be a open UTF-8 Encoding
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Serialize this object to the OutputStream
     * 
     * @param os_for_xml_generating the OutputStream for XML generating, must be a open UTF-8 Encoding
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            //verify whether this object is valid first, throw exception if not
            validate();
            
            StringBuffer strAttrs = new StringBuffer("<HidPolicyPool ");
            
            if (nameSpace!= null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The attribute list ends with a space; trim() drops it and leaves the start tag open
            // so the code below can finish it with '>' or '/>'. With NameSpace "schema" this
            // writes <HidPolicyPool NameSpace="schema" _i="…" _t="…" _d="…" _v="…" and nothing
            // more yet.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Becomes true once '>' has been written; it decides between the closing tag and a
            // self-closing "/>".
            boolean closed = false;
            //tackle with children
            Vector<?> v = getChildren();
            
            int cNum = v.size();
            
            int oNum = getObsoleteItemCount();

            // With no children and no obsolete items the start tag stays open here, so an empty
            // pool without metadata ends up as a single self-closing element.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }//for (int i = 0; i < v.size(); i++)

                //for obsolete items
                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }//if (cNum > 0 || oNum > 0)
            
            //handle the metadata attributes
            if (appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null)
                {
                    // handle the meta data
                    if (!closed)
                    {
                        // Metadata is written as a child element, so the start tag must be closed
                        // first if no child or obsolete item has done so.
                        os_for_xml_generating.write('>');
                        closed = true;
                    } //if (!closed)

                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");

                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</HidPolicyPool>".getBytes("UTF-8"));
            }
        }
        catch (IOException e) {
            // Write failures reach the caller as ValidationException carrying the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
