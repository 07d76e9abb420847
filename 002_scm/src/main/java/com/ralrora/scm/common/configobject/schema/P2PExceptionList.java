/*
 * Acts as a container config object that has no attributes of its own. It holds at most one
 * FwUnregulatedHosts child in a child group registered under key 370 by the constructor, plus any
 * ObsoleteItem records. The child arrives through placeSonObject during SAX parsing or through
 * importFromElement, and setOptFwUnregulatedHosts replaces or removes it. Because validate checks
 * nothing, export through exportToElement or doSerialize never stops on this object's own
 * validation.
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

public class P2PExceptionList extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new {@link P2PExceptionList} object
     *
     */
    public P2PExceptionList()
    {
        this(true);
    }

    /**
     * Constructs a new {@link P2PExceptionList} object
     *
     */
    public P2PExceptionList(boolean needInit)
    {
        // Assigned before init() is called. doSerialize writes it as a NameSpace attribute when it
        // is not blank.
        this.nameSpace = "schema";
        if (needInit)
        {
            init();
        }
        // child group for the optional FwUnregulatedHosts child (0 or 1 occurrence).
        children.put(370,
                     new ChildGroup(0, 1));
    }

    @Override
    public String getObjectTypeName()
    {
        return "P2PExceptionList";
    }

    /**
     * Get the 'optional' child object
     *
     *
     * @return child object named in FwUnregulatedHosts, if no value, return
     *         null;
     *
     */
    public FwUnregulatedHosts getOptFwUnregulatedHosts()
    {
        // Reads the group the constructor registered under key 370. When the group holds an entry,
        // the first one is returned.
        ChildGroup childGroup = children.get(370);

        if (childGroup.size() > 0)
        {
            return (FwUnregulatedHosts)childGroup.get(0);
        } else
        {
            return null;
        }
    }

    /**
     * add a child object as "optional" type into this object. Because
     * "optional" type only has 0 or 1 occurance, so if exist, it will be
     * overwritten. A null value removes the existing child.
     *
     */
    public void setOptFwUnregulatedHosts(FwUnregulatedHosts value)
    {
        // Throws Error rather than an exception, so catch (Exception) blocks, including those in
        // placeSonObject, do not intercept it.
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Passing null removes the current child if there is one. Passing null when no child is
        // present does nothing.
        if (value == null)
        { // remove the exsited child object
            FwUnregulatedHosts obj = getOptFwUnregulatedHosts();
            if (obj != null)
            {
                removeChild(obj);
            }
        } else
        {
            setChild(value);
        }
    }

    /**
     * object type value
     *
     */
    @Override
    public int getObjectType()
    {
        // Fixed type code for this class; P2PAuthParameter returns 376.
        return 377;
    }

    /**
     * There are no attributes to check, and the optional child may be absent, so validation always
     * passes.
     */
    @Override
    public void validate() throws ValidationException
    {
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only ObsoleteItem and FwUnregulatedHosts are taken. Any other son object is dropped
        // without an error.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
        // A second FwUnregulatedHosts placed during parsing takes the place of the first through
        // setOptFwUnregulatedHosts. The Error thrown on a read-only object is not an Exception, so
        // it escapes these catches unwrapped.
        if (sonObject instanceof FwUnregulatedHosts)
        {
            try
            {
                setOptFwUnregulatedHosts((FwUnregulatedHosts)sonObject);
                this.setClean(false);
                return;
            } catch(RuntimeException e)
            {
                throw new SAXException(e);
            } catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
    }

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
            // With no attributes of its own, only the base-class attributes are read; any failure
            // is wrapped in a SAXException.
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
        super.setReadonly();

        // The optional child is locked along with this object, then every obsolete item is locked.
        if (getOptFwUnregulatedHosts() != null)
        {
            getOptFwUnregulatedHosts().setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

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
        // The node name must match exactly, otherwise the import stops before anything is changed.
        if (!"P2PExceptionList".equals(element.getNodeName()))
        {
            throw new ValidationException("P2PExceptionList: can't import element("
                        + element.getNodeName() + ")!");
        }

        // Only the first FwUnregulatedHosts element is imported; any later ones are ignored. The
        // child is imported fully before it is attached, so if its import throws, this object is
        // left unchanged.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FwUnregulatedHosts");

        if (v.size() > 0)
        {
            FwUnregulatedHosts fwUnregulatedHostsObj = new FwUnregulatedHosts();
            fwUnregulatedHostsObj.importFromElement(v.get(0));

            setOptFwUnregulatedHosts(fwUnregulatedHostsObj);
        }

        // Each ObsoleteItem needs DeletedI. An optional DeletedT must parse as a long. Items are
        // added to any that already exist.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
            {
                throw new ValidationException("P2PExceptionList/ObsoleteItem/DeletedI: element is require!");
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
                    throw new ValidationException("P2PExceptionList/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        // Base metadata is read last, then the object is marked not clean.
        readElement(element);
        this.setClean(false);
    }

    /*
     * exportToElement
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();

        // create a new <P2PExceptionList> element neded to be exported
        Element element = doc.createElement("P2PExceptionList");

        // export all childobject.
        Vector<?> v = getChildren();
        // The optional child, if present, is exported through its own exportToElement. A
        // ValidationException from it propagates out of this call.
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
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
                                                                                       throws ValidationException
    {
        try
        {
            validate();
            // Only NameSpace and the four base bookkeeping values go on the start tag, and trim()
            // drops the trailing space before writing.
            StringBuffer strAttrs = new StringBuffer("<P2PExceptionList ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // With a FwUnregulatedHosts child the output is an opening tag, the child's XML, then
            // `</P2PExceptionList>`. With nothing inside and no metadata it is a single
            // self-closing tag.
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
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only on request and only when it exists. It opens the start tag
            // if no children did.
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
                os_for_xml_generating.write("</P2PExceptionList>".getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            // An IOException is reported as a ValidationException that carries only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
