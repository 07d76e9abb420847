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
 * This class represents the following schema definition:
<pre>
	<xs:element name="LuDownloadedContentPool">
		<xs:complexType>
			<xs:sequence>
				<xs:element ref="ObjReference" minOccurs="1" maxOccurs="1"/>
			</xs:sequence>
		</xs:complexType>
	</xs:element>
</pre>
 */
public class LuDownloadedContentPool extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Construct a new LuDownloadedContentPool instance and initialize it with default value.
     */
    public LuDownloadedContentPool()
    {
        this(true);
    }

    /**
     * Construct a new LuDownloadedContentPool instance.
     * @param needInit
     *            When it is true, it will initialize instance with default values.
     *            Generally, there is no need
     *            to do initialization for the XML parser.
     */
    public LuDownloadedContentPool(boolean needInit)
    {
        // nameSpace is set before init() and is later written out as the NameSpace attribute by
        // doSerialize. The ObjReference group below is registered even when needInit is false, so
        // the parser-built instance can still hold its one child; the bounds 1 and 1 follow the
        // schema's minOccurs and maxOccurs.
        nameSpace = "schema";
        if (needInit)
        {
            init();
        }
        // child group keyed by the ObjReference object type
        children.put(3, new ChildGroup(1, 1));
    }

    /**
     * Get object type name.
     * @return String
     */
    public String getObjectTypeName()
    {
        return "LuDownloadedContentPool";
    }

    /**
     * @return ObjReference
     */
    public ObjReference getObjReference()
    {
        ChildGroup childGroup = children.get(3);
        // An empty group yields null rather than an exception; validate() turns that into a
        // ValidationException.
        if (childGroup.size() > 0)
        {
            return (ObjReference) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Method setObjReference.
     * 
     * @param value
     *            ObjReference
     */
    public void setObjReference(ObjReference value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // A null value removes the current reference instead of storing null. The readonly guard
        // above applies to clearing as well as to setting.
        if (value == null)
        {
            ObjReference obj = getObjReference();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }

    /**
     * Get the object type value.
     * @return int
     */
    public int getObjectType()
    {
        return 33;
    }

    /**
     * Validate that the required ObjReference child is available.
     * @throws ValidationException
     *             thrown when object's state is invalid.
     */
    public void validate() throws ValidationException
    {
        if (getObjReference() == null)
        {
            throw new ValidationException(
                    "LuDownloadedContentPool/ObjReference: attribute is required!");
        }
    }

    /**
     * Place sonObject into proper position.
     * @param sonObject
     *            subclass instance of AbstractSchema.
     * @throws SAXException
     *             when failed to put the given object into the parent object.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // ObsoleteItem is tested first. A son object of any other type than the two handled here
        // is dropped without error.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        if (sonObject instanceof ObjReference)
        {
            try
            {
                // setObjReference throws Error on a readonly object, and neither catch clause
                // takes Error, so that case leaves the parse as an Error and not as a
                // SAXException.
                setObjReference((ObjReference) sonObject);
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
     * Fill the characters into the proper text field. This method is used by XML parser.
     * @param tContent
     *            the characters that are the part content of Schema text.
     * @throws SAXException
     *             when failed to put the characters into parent object.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * Based on given attributes to init object. This method is generally invoked when XML parser
     * try to instantlize object. Do not use this method for other purpose.
     * @param attris
     *            XML attributes
     * @throws SAXException
     *             when failed to instantlize object.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            // This element has no schema attributes of its own, so only the generic element data
            // is read.
            readElement(attris);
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

    /* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
     */
    public void setReadonly()
    {
        // This object is marked first, then its reference and every obsolete item, so the whole
        // subtree rejects changes through the guarded setters.
        super.setReadonly();

        if (getObjReference() != null)
        {
            getObjReference().setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Check if all mandatory children are available.
     * @throws SAXException
     *             thrown when instance's child integration is invalid.
     */
    public void checkIntegrity() throws SAXException
    {
        try
        {
            // This throws only if the lookup or size() throws, for example when the group is
            // missing. An empty group passes here; a missing ObjReference is reported by
            // validate() instead.
            children.get(3).size();
        }
        catch (Throwable t)
        {
            throw new SAXException(
                    "LuDownloadedContentPool: can't import element == ObjReference!");
        }
    }

    /**
     * Import from XML document element.
     * @param element
     *            XML element
     * @throws ValidationException
     *             thrown when object initialization failed.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if ("LuDownloadedContentPool".equals(element.getNodeName()) == false)
        {
            throw new ValidationException("LuDownloadedContentPool: can't import element("
                    + element.getNodeName() + ")!");
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
        // Exactly one ObjReference child is accepted; zero or two or more are all rejected before
        // anything is imported.
        if (v.size() != 1)
        {
            throw new ValidationException(
                    "LuDownloadedContentPool/ObjReference: element is require!");
        }

        // The reference is fully imported before it is set, so a failing ObjReference import
        // leaves the current reference in place.
        ObjReference objReferenceObj = new ObjReference();
        objReferenceObj.importFromElement(v.get(0));
        setObjReference(objReferenceObj);

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);

            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
            {
                throw new ValidationException(
                        "LuDownloadedContentPool/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    // A non-numeric value, or one outside the long range, becomes a
                    // ValidationException. When DeletedT is absent the item keeps the value
                    // ObsoleteItem gives it.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException(
                            "LuDownloadedContentPool/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        readElement(element);
        setClean(false);
    }

    /**
     * Export current object to XML document element.
     * @param doc
     *            XML document object
     * @return the exported XML Element object;
     * @throws ValidationException
     *             thrown when object validation is failed.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate() runs first, so an export without an ObjReference fails before any element is
        // created.
        validate();

        Element element = doc.createElement("LuDownloadedContentPool");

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
            // A DeletedT of -1 is not written, so a later import leaves that value unset.
            if (o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    /**
     * Serialize it into output stream as UTF-8 encoded XML.
     * @param os_for_xml_generating
     *            the output stream for holding the generated XML.
     * @throws ValidationException
     *             thrown when object serialize is failed.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Serialize it into output stream as UTF-8 encoded XML.
     * @param os_for_xml_generating
     *            the output stream for holding the generated XML.
     * @param appendMetadata
     *            should metadata appended or not
     * @throws ValidationException
     *             thrown when object serialize is failed.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try
        {
            // Validation runs before any byte is written, so a missing reference leaves the stream
            // untouched. An IOException later on can still leave a partial element in it.
            validate();
            StringBuffer strAttrs = new StringBuffer("<LuDownloadedContentPool ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
            strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
            strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
            strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
            // trim() drops the trailing space after the last attribute, so the tag ends directly
            // in '>' or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // '>' is written only once content is known to follow: children, obsolete items or,
            // further down, metadata. With none of them the element closes itself with "/>".
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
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
                    if (!closed)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    StringBuffer metaStr = new StringBuffer("<");
                    metaStr.append("Metadata").append(" ").append("ChechSum").append(
                            "=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                    {
                        metaStr.append(" ").append("Owner").append("=\"").append(
                                metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));
                }
            }

            if (!closed)
            {
                os_for_xml_generating.write("/>"
                        .getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write(("</LuDownloadedContentPool>")
                        .getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            // Only the message of the IOException is kept; the cause is not attached.
            throw new ValidationException(e.getMessage());
        }
    }

}
