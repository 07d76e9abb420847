package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
	<xs:element name="LuDownloadedContentArray">
		<xs:complexType>
			<xs:choice minOccurs="0" maxOccurs="unbounded">
				<xs:choice minOccurs="0" maxOccurs="unbounded">
					<xs:element name="LuDownloadedContent" type="LuDownloadedContent"/>
					<xs:element name="LuPackageContent" type="LuPackageContent"/>
				</xs:choice>
			</xs:choice>
			<xs:attribute name="Id" use="required"/>
			<xs:attribute name="Name" use="required"/>
			<xs:attribute name="Description"/>
			<xs:attribute name="RefId"/>
		</xs:complexType>
	</xs:element>
</pre>
 */
public class LuDownloadedContentArray extends TopLevelObject implements NamedObject
{
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String description;
    private String refId;

    /**
     * Construct a new LuDownloadedContentArray instance and initialize it with default value.
     */
    public LuDownloadedContentArray()
    {
        this(true);
    }

    /**
     * Construct a new LuDownloadedContentArray instance.
     * @param needInit
     *            When it is true, it will initialize instance with default values.
     *            Generally, there is no need
     *            to do initialization for the XML parser.
     */
    public LuDownloadedContentArray(boolean needInit)
    {
        // nameSpace is set before init() and is later written out as the NameSpace attribute by
        // doSerialize.
        nameSpace = "schema";
        if (needInit)
        {
            init();
        }
        // child groups keyed by object type: LuDownloadedContent and LuPackageContent
        children.put(729, new ChildGroup(0,
                Integer.MAX_VALUE));
        // Both groups are registered whether or not needInit is set, because every child getter
        // looks them up by key. The keys must match those used in the getters below. The bounds
        // follow the schema's minOccurs 0 and unbounded maxOccurs.
        children.put(732, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Get object type name.
     * @return String
     */
    public String getObjectTypeName()
    {
        return "LuDownloadedContentArray";
    }

    /**
     * Get attribute Id.
     * @return String
     */
    public String getId()
    {
        return id;
    }

    /**
     * Set attribute id.
     * @param value
     *            String to set to member attribute id.
     */
    public void setId(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        id = value;
    }

    /**
     * Get attribute Name.
     * @return String
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set attribute name.
     * @param value
     *            String to set to member attribute name.
     */
    public void setName(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        name = value;
    }

    /**
     * Get attribute Description.
     * @return String
     */
    public String getOptDescription()
    {
        return description;
    }

    /**
     * Set attribute description.
     * @param value
     *            String to set to member attribute description.
     */
    public void setOptDescription(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        description = value;
    }

    /**
     * Get attribute RefId.
     * @return String
     */
    public String getOptRefId()
    {
        return refId;
    }

    /**
     * Set attribute refId.
     * @param value
     *            String to set to member attribute refId.
     */
    public void setOptRefId(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        refId = value;
    }

    /**
     * The readonly guard throws Error, not a checked exception. addChild takes no group key, and
     * the getters read these children back from key 729.
     */
    public void addLuDownloadedContent(LuDownloadedContent value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addLuDownloadedContent(int index, LuDownloadedContent value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Method getLuDownloadedContent.
     * 
     * @return Vector
     */
    public Vector<LuDownloadedContent> getLuDownloadedContent()
    {
        Vector<LuDownloadedContent> v = new Vector<LuDownloadedContent>();

        // A new Vector is built on each call, so changing it does not change the children; use the
        // add, set and remove methods for that.
        for (Transportable child : children.get(729))
        {
            v.add((LuDownloadedContent) child);
        }
        return v;
    }

    /**
     * Method getLuDownloadedContentCount.
     * 
     * @return int
     */
    public int getLuDownloadedContentCount()
    {
        ChildGroup childGroup = children.get(729);
        return childGroup.size();
    }

    /**
     * @param index
     * @return LuDownloadedContent
     */
    public LuDownloadedContent getLuDownloadedContent(int index)
    {
        // The index counts only LuDownloadedContent children, not the position among all children
        // of this object.
        ChildGroup childGroup = children.get(729);
        return (LuDownloadedContent) childGroup.get(index);
    }

    /**
     * Method setLuDownloadedContent.
     * 
     * @param index
     *            int
     * @param value
     *            LuDownloadedContent
     */
    public void setLuDownloadedContent(int index, LuDownloadedContent value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeLuDownloadedContent(LuDownloadedContent value)
    {
        removeChild(value);
    }

    public void addLuPackageContent(LuPackageContent value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addLuPackageContent(int index, LuPackageContent value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Method getLuPackageContent.
     * 
     * @return Vector
     */
    public Vector<LuPackageContent> getLuPackageContent()
    {
        Vector<LuPackageContent> v = new Vector<LuPackageContent>();

        for (Transportable child : children.get(732))
        {
            v.add((LuPackageContent) child);
        }
        return v;
    }

    /**
     * Method getLuPackageContentCount.
     * 
     * @return int
     */
    public int getLuPackageContentCount()
    {
        ChildGroup childGroup = children.get(732);
        return childGroup.size();
    }

    /**
     * @param index
     * @return LuPackageContent
     */
    public LuPackageContent getLuPackageContent(int index)
    {
        ChildGroup childGroup = children.get(732);
        return (LuPackageContent) childGroup.get(index);
    }

    /**
     * Method setLuPackageContent.
     * 
     * @param index
     *            int
     * @param value
     *            LuPackageContent
     */
    public void setLuPackageContent(int index, LuPackageContent value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeLuPackageContent(LuPackageContent value)
    {
        removeChild(value);
    }

    /**
     * Get the object type value.
     * @return int
     */
    public int getObjectType()
    {
        return 728;
    }

    /**
     * Validate that the required attributes Id and Name are available.
     * @throws ValidationException
     *             thrown when object's state is invalid.
     */
    public void validate() throws ValidationException
    {
        // Only null is rejected. The optional attributes and the children are not checked here.
        if (id == null)
        {
            throw new ValidationException("LuDownloadedContentArray/Id: attribute is required!");
        }
        if (name == null)
        {
            throw new ValidationException("LuDownloadedContentArray/Name: attribute is required!");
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
        // ObsoleteItem is tested first. A son object of any other type than the three handled here
        // is dropped without error.
        if (sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        if (sonObject instanceof LuDownloadedContent)
        {
            // The add methods throw Error on a readonly object, and neither catch clause takes
            // Error, so that case leaves the parse as an Error and not as a SAXException.
            try
            {
                addLuDownloadedContent((LuDownloadedContent) sonObject);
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

        if (sonObject instanceof LuPackageContent)
        {
            try
            {
                addLuPackageContent((LuPackageContent) sonObject);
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
            String value = attris.getValue("Id");
            if (value == null)
            {
                throw new ValidationException(
                        "LuDownloadedContentArray/Id: attribute is required!");
            }
            // Fields are set directly rather than through the setters, so there is no readonly
            // check and no setDirty here. A missing Name still leaves the new Id in place.
            this.id = value;

            value = attris.getValue("Name");
            if (value == null)
            {
                throw new ValidationException(
                        "LuDownloadedContentArray/Name: attribute is required!");
            }
            this.name = value;

            value = attris.getValue("Description");
            if (value != null)
            {
                this.description = value;
            }

            value = attris.getValue("RefId");
            if (value != null)
            {
                this.refId = value;
            }

            // The generic element data is read after the schema attributes have been stored.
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
        // This object is marked first, then every child of both types and every obsolete item, so
        // the whole subtree rejects changes through the guarded setters and add methods.
        super.setReadonly();

        int objCnt = getLuDownloadedContentCount();
        for (int i = 0; i < objCnt; i++)
        {
            getLuDownloadedContent(i).setReadonly();
        }

        objCnt = getLuPackageContentCount();
        for (int i = 0; i < objCnt; i++)
        {
            getLuPackageContent(i).setReadonly();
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
        // The element name must match exactly; any other name is refused before any field is
        // touched.
        if ("LuDownloadedContentArray".equals(element.getNodeName()) == false)
        {
            throw new ValidationException("LuDownloadedContentArray: can't import element("
                    + element.getNodeName() + ")!");
        }

        // Id is stored before Name is checked. A missing Name therefore leaves this object with
        // the new Id, the old Name, and none of the children imported.
        String value = XMLHelper.getAttribute(element, "Id");
        if (value == null)
        {
            throw new ValidationException("LuDownloadedContentArray/Id: attribute is required!");
        }
        this.id = value;

        value = XMLHelper.getAttribute(element, "Name");
        if (value == null)
        {
            throw new ValidationException("LuDownloadedContentArray/Name: attribute is required!");
        }
        this.name = value;

        value = XMLHelper.getAttribute(element, "Description");
        if (value != null)
        {
            this.description = value;
        }

        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null)
        {
            this.refId = value;
        }

        // Children are imported by element name, all LuDownloadedContent elements before all
        // LuPackageContent ones. An interleaved order of the two types in the document is
        // therefore not kept. Existing children are not cleared, so importing into a filled object
        // appends.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LuDownloadedContent");
        for (int i = 0; i < v.size(); i++)
        {
            LuDownloadedContent luDownloadedContentObj = new LuDownloadedContent();
            luDownloadedContentObj.importFromElement(v.get(i));
            addLuDownloadedContent(luDownloadedContentObj);
        }

        v = XMLHelper.getChildElementByName(element, "LuPackageContent");
        for (int i = 0; i < v.size(); i++)
        {
            LuPackageContent luPackageContentObj = new LuPackageContent();
            luPackageContentObj.importFromElement(v.get(i));
            addLuPackageContent(luPackageContentObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);

            // DeletedI is required. When it is absent the import fails after all children have
            // already been added.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
            {
                throw new ValidationException(
                        "LuDownloadedContentArray/ObsoleteItem/DeletedI: element is require!");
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
                            "LuDownloadedContentArray/ObsoleteItem/DeletedT: invalid attribute value! "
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
        // validate() runs first, so Id and Name are non-null below.
        validate();

        Element element = doc.createElement("LuDownloadedContentArray");

        if (id != null)
        {
            element.setAttribute("Id", id);
        }

        if (name != null)
        {
            element.setAttribute("Name", name);
        }

        if (description != null)
        {
            element.setAttribute("Description", description);
        }

        if (refId != null)
        {
            element.setAttribute("RefId", refId);
        }

        // Children are exported in getChildren() order, and all obsolete items follow after them.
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
            // Validation runs before any byte is written, so a missing Id or Name leaves the
            // stream untouched. An IOException later on can still leave a partial element in it.
            validate();
            StringBuffer strAttrs = new StringBuffer("<LuDownloadedContentArray ");
            if (id != null)
            {
                // Attribute values go through checkXMLContent before they are placed between the
                // quotes.
                strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
            }
            if (name != null)
            {
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            if (description != null)
            {
                strAttrs.append("Description=\"").append(checkXMLContent(description)).append(
                        "\" ");
            }
            if (refId != null)
            {
                strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
            }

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
            // further down, metadata. With none of them the element closes itself, e.g.
            // <LuDownloadedContentArray Id="1" Name="n" NameSpace="schema" _i="0" _t="0" _d="0"
            // _v="0"/>.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    // Children are written through the one-argument overload. In this class that
                    // overload means no metadata, so metadata is appended at this level only.
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata follows all children and obsolete items, inside the same element. It alone
            // is enough to force the '>' and the end tag.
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
                os_for_xml_generating.write(("</LuDownloadedContentArray>")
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
