/*
 * Holds a schema object with two required string attributes, Source and Target, one required
 * ObjReference child kept in child group 3, and a list of obsolete items. A SAX import fills it by
 * calling initByAttributes, then placeSonObject for each child, then checkIntegrity;
 * importFromElement fills it from a DOM element instead. Output goes either to a DOM element
 * through exportToElement or to a byte stream through doSerialize, and both call validate first.
 * The public setters throw an Error when isReadonly reports true; otherwise they change the
 * object, and setSource and setTarget also call setDirty.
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

public class IncrementalReverseDelta extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Required Source attribute; initByAttributes and importFromElement assign it directly, which
     * skips the readonly check and setDirty that setSource applies.
     */
    private String source;
    /**
     * Required Target attribute, assigned the same way as source.
     */
    private String target;
    public IncrementalReverseDelta()
    {
        this(true);
    }

    /**
     * Passing false skips only init(); the key 3 child group is still registered, so every
     * instance has the slot that getObjReference, setObjReference and checkIntegrity read.
     */
    public IncrementalReverseDelta(boolean needInit)
    {
        nameSpace = "schema";
        if(needInit)
            init();
        children.put(Integer.valueOf(3), new ChildGroup(1, 1));
    }

    public String getObjectTypeName()
    {
        return "IncrementalReverseDelta";
    }

    public String getSource()
    {
        return source;
    }

    /**
     * A readonly object throws an Error, not a checked exception; otherwise the object is marked
     * dirty before the value is stored, and null is accepted here even though validate rejects it.
     */
    public void setSource(String value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        source = value;
    }

    public String getTarget()
    {
        return target;
    }

    public void setTarget(String value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        target = value;
    }

    public ObjReference getObjReference()
    {
        // Key 3 is the group every constructor registers, so it is not null here; an empty group
        // yields null.
        ChildGroup childGroup = children.get(Integer.valueOf(3));
        if(childGroup.size() > 0)
            return (ObjReference)childGroup.get(0);
        else
            return null;
    }

    /**
     * Null removes the current reference if there is one and does nothing otherwise; a non-null
     * value is handed to the inherited setChild.
     */
    public void setObjReference(ObjReference value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null)
        {
            ObjReference obj = getObjReference();
            if(obj != null)
                removeChild(obj);
        } else
        {
            setChild(value);
        }
    }

    public int getObjectType()
    {
        return 731;
    }

    /**
     * Checks run in the order Source, Target, ObjReference, and the first missing one throws;
     * obsolete items are not checked here.
     */
    public void validate()
            throws ValidationException
    {
        if(source == null)
            throw new ValidationException("IncrementalReverseDelta/Source: attribute is required!");
        if(target == null)
            throw new ValidationException("IncrementalReverseDelta/Target: attribute is required!");
        if(getObjReference() == null)
            throw new ValidationException("IncrementalReverseDelta/ObjReference: attribute is required!");
        else
            return;
    }

    /**
     * SAX callback for each parsed child: an ObsoleteItem is appended, an ObjReference is set, and
     * any other type is ignored. The readonly Error from setObjReference is neither a
     * RuntimeException nor an Exception, so it passes through without being wrapped.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if(sonObject instanceof ObjReference)
            try
            {
                setObjReference((ObjReference)sonObject);
                setClean(false);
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
     * The element has no text body, so text passed in by the parser is discarded.
     */
    public void putTextContent(String tContent)
            throws SAXException
    {
    }

    /**
     * Source is checked before Target, so if both are missing the error names Source. readElement
     * runs only after both are stored, and any failure reaches the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris)
            throws SAXException
    {
        try
        {
            String value = attris.getValue("Source");
            if(value == null)
                throw new ValidationException("IncrementalReverseDelta/Source: attribute is required!");
            source = value;
            value = attris.getValue("Target");
            if(value == null)
                throw new ValidationException("IncrementalReverseDelta/Target: attribute is required!");
            target = value;
            readElement(attris);
            return;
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
     * Marks the ObjReference, if present, and each obsolete item readonly along with this object.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if(getObjReference() != null)
            getObjReference().setReadonly();
        for(int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity()
            throws SAXException
    {
        // Only group 3 is touched, and every constructor creates it, so this passes whether or not
        // an ObjReference was placed; a missing reference is reported later by validate.
        try
        {
            children.get(Integer.valueOf(3)).size();
            return;
        }
        catch(Throwable ex)
        {
            throw new SAXException("IncrementalReverseDelta: can't import element == ObjReference!");
        }
    }

    public void importFromElement(Element element)
            throws ValidationException
    {
        // The element name must match exactly; otherwise the name that was found goes into the
        // error text.
        if("IncrementalReverseDelta".equals(element.getNodeName()))
        {
            String value = XMLHelper.getAttribute(element, "Source");
            if(value == null)
                throw new ValidationException("IncrementalReverseDelta/Source: attribute is required!");
            source = value;
            value = XMLHelper.getAttribute(element, "Target");
            if(value == null)
                throw new ValidationException("IncrementalReverseDelta/Target: attribute is required!");
            target = value;
            ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
            // Exactly one ObjReference child element is required, so both zero and two fail here,
            // while validate only checks that one is present.
            if(v.size() != 1)
                throw new ValidationException("IncrementalReverseDelta/ObjReference: element is require!");
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(0));
            setObjReference(objReferenceObj);
            ArrayList<Element> ObsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for(int i = 0; i < ObsoleteItems.size(); i++)
            {
                Element e = ObsoleteItems.get(i);
                // DeletedI is required for each obsolete item, while DeletedT is optional.
                String DeletedI = XMLHelper.getAttribute(e, "DeletedI");
                if(DeletedI == null)
                    throw new ValidationException("IncrementalReverseDelta/ObsoleteItem/DeletedI: element is require!");
                ObsoleteItem obItem = new ObsoleteItem(DeletedI);
                String DeletedT = XMLHelper.getAttribute(e, "DeletedT");
                if(DeletedT != null)
                    try
                    {
                        // A non-numeric DeletedT such as "abc" makes parseLong throw, and that
                        // error message is appended to the ValidationException text.
                        obItem.setDeletedT(Long.parseLong(DeletedT));
                    }
                    catch(Exception ex)
                    {
                        throw new ValidationException((new StringBuilder("IncrementalReverseDelta/ObsoleteItem/DeletedT: invalid attribute value! ")).append(ex.getMessage()).toString());
                    }
                addObsoleteItem(obItem);
            }

            // readElement runs after the fields and children are in place, and setClean(false)
            // then marks the imported object as not clean.
            readElement(element);
            setClean(false);
        } else
        {
            throw new ValidationException((new StringBuilder("IncrementalReverseDelta: can't import element(")).append(element.getNodeName()).append(")!").toString());
        }
    }

    public Element exportToElement(Document doc)
            throws ValidationException
    {
        // Because validation runs first, an incomplete object throws before any DOM node is
        // created.
        validate();
        Element element = doc.createElement("IncrementalReverseDelta");
        if(source != null)
            element.setAttribute("Source", source);
        if(target != null)
            element.setAttribute("Target", target);
        // Inherited children are exported in getChildren order, and obsolete items are appended
        // after them.
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out; on import, an absent DeletedT leaves the item's value
            // unset.
            if(o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 bytes. The start tag gets escaped Source and Target, NameSpace
     * only when it is non-blank, and always _i, _t, _d and _v. The closed flag records whether '>'
     * has ended the start tag; it decides between a self-closing "/>" and a full closing tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<IncrementalReverseDelta ");
            if(source != null)
                strAttrs.append("Source=\"").append(AbstractSchema.checkXMLContent(source)).append("\" ");
            if(target != null)
                strAttrs.append("Target=\"").append(AbstractSchema.checkXMLContent(target)).append("\" ");
            if(nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the space left after the last attribute, so '>' or "/>" follows it
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if(cNum > 0 || oNum > 0)
            {
                // Byte 62 is the ASCII '>' that ends the start tag before nested content.
                os_for_xml_generating.write(62);
                closed = true;
                for(int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }
            // Metadata is written only when requested and present; Owner is included only when
            // non-null.
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    if(!closed)
                    {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</IncrementalReverseDelta>".getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            // Only the message of the IOException is kept in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
