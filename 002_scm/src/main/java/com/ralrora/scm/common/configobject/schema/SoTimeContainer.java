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
 * Container for any number of SoTime children, with an optional name and description. It has no
 * required attributes, so validate() is empty.
 */
public class SoTimeContainer extends ConfigObject {
    private static final long serialVersionUID = 1L;
    private String containerName;
    private String containerDescription;

    public SoTimeContainer() {
        this(true);
    }

    public SoTimeContainer(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            init();

        // 298 is the object type of SoTime
        children.put(298, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Get object type name.
     *
     * @return type name of this object
     */
    public String getObjectTypeName() {
        return "SoTimeContainer";
    }

    /**
     * Get ContainerName value
     *
     * @return value of element 'ContainerName'
     */
    public String getOptContainerName() {
        return containerName;
    }

    /**
     * Set ContainerName value
     *
     * @param value
     *            new value of element 'ContainerName'
     * @exception Error
     *                if the object is readonly.
     */
    public void setOptContainerName(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        containerName = value;
    }

    /**
     * Get ContainerDescription value
     *
     * @return value of element 'ContainerDescription'
     */
    public String getOptContainerDescription() {
        return containerDescription;
    }

    /**
     * Set ContainerDescription value
     *
     * @param value
     *            new value of element 'ContainerDescription'
     * @exception Error
     *                if the object is readonly.
     */
    public void setOptContainerDescription(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        containerDescription = value;
    }

    /**
     * Add SoTime
     *
     * @param value
     *            new object for SoTime element
     * @exception Error
     *                if the object is readonly.
     */
    public void addSoTime(SoTime value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    /**
     * Add SoTime
     *
     * @param index
     *            position index
     * @param value
     *            new object for SoTime element
     * @exception Error
     *                if the object is readonly.
     */
    public void addSoTime(int index, SoTime value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Inserts at the given position, which is passed straight to addChild.
        addChild(index, value);
    }

    /**
     * Get SoTime collection
     *
     * @return Vector of objects for SoTime elements
     */
    public Vector<SoTime> getSoTime() {
        // Returns a new Vector on every call, so adding to or removing from it does not change the
        // container.
        Vector<SoTime> v = new Vector<SoTime>();
        for (Transportable child : children.get(298)) {
            v.add((SoTime) child);
        }
        return v;
    }

    /**
     * Get count of SoTime
     *
     * @return count of SoTime
     */
    public int getSoTimeCount() {
        ChildGroup childGroup = children.get(298);
        return childGroup.size();
    }

    /**
     * Get the specific SoTime
     *
     * @param index
     *            position
     * @return specific SoTime
     */
    public SoTime getSoTime(int index) {
        ChildGroup childGroup = children.get(298);
        // The cast relies on group 298 holding only SoTime objects.
        return (SoTime) childGroup.get(index);
    }

    /**
     * Set specific SoTime
     *
     * @param index
     *            position
     * @param value
     *            specific SoTime
     * @exception Error
     *                if the object is readonly.
     */
    public void setSoTime(int index, SoTime value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }

    /**
     * Remove specific SoTime
     *
     * @param value
     *            specific SoTime
     */
    public void removeSoTime(SoTime value) {
        // Passed straight to removeChild.
        removeChild(value);
    }

    /**
     * get object type.
     *
     * @return object type.
     */
    public int getObjectType() {
        // Differs from SoTime's 298, the type under which the child group is keyed.
        return 297;
    }

    /**
     * validate myself group.
     *
     * @exception ValidationException
     *                xml is invalid.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Contruct sub-ConfigObject.
     *
     * @param sonObject
     *            the sub object that needed to placed
     * @exception SAXException
     *                if the sub object can't be added.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items are checked first. Any type other than ObsoleteItem or SoTime is ignored
        // without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        if (sonObject instanceof SoTime) {
            try {
                // On a readonly container this throws Error. Error is neither a RuntimeException
                // nor an Exception, so it escapes both catches below unwrapped.
                addSoTime((SoTime) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * put Text Content.
     *
     * @param tContent
     *            content data.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Initial the obj by xml attributes information.
     *
     * @param attris
     *            XML atributes object.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            // Both attributes are optional, so a missing one leaves the field unchanged.
            value = attris.getValue("ContainerName");
            if (value != null)
                containerName = value;
            value = attris.getValue("ContainerDescription");
            if (value != null)
                containerDescription = value;
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * set this object, its SoTime children and obsolete items to readonly.
     */
    public void setReadonly() {
        super.setReadonly();
        // The count is read once, before the loop that makes each SoTime child readonly.
        int objCnt = getSoTimeCount();
        for (int i = 0; i < objCnt; i++) {
            getSoTime(i).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * check integrity.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * import the data from XML into memory
     *
     * @param e
     *            the xml element
     * @exception ValidationException
     *                xml is invalid.
     */
    public void importFromElement(Element e) throws ValidationException {
        if (!"SoTimeContainer".equals(e.getNodeName())) {
            throw new ValidationException("SoTimeContainer: can't import element(" + e.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(e, "ContainerName");
        if (value != null)
            containerName = value;
        value = XMLHelper.getAttribute(e, "ContainerDescription");
        if (value != null)
            containerDescription = value;

        // Each child is fully imported and validated before it is added. If a later child fails,
        // the earlier ones stay in the container.
        ArrayList<Element> v = XMLHelper.getChildElementByName(e, "SoTime");
        for (int i = 0; i < v.size(); i++) {
            // The default constructor is used, so each child goes through init() before import.
            SoTime soTimeObj = new SoTime();
            soTimeObj.importFromElement(v.get(i));
            // Throws Error if the container is readonly.
            addSoTime(soTimeObj);
        }

        // Same rules as in SoTime. DeletedI is required, and DeletedT must parse as a long when
        // present.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(e, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element oe = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(oe, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("SoTimeContainer/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(oe, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception e1) {
                    throw new ValidationException("SoTimeContainer/ObsoleteItem/DeletedT: invalid attribute value! "
                            + e1.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(e);

        // Marks the container as changed after import.
        setClean(false);
    }

    /**
     * export to object to Element.
     *
     * @param doc
     *            document element.
     * @return xml element data.
     * @exception ValidationException
     *                xml is invalid.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Check the integrity of the object
        validate();

        // Create container element
        Element element = doc.createElement("SoTimeContainer");

        // Set attributes
        if (containerName != null)
            element.setAttribute("ContainerName", containerName);
        if (containerDescription != null)
            element.setAttribute("ContainerDescription", containerDescription);

        // export my children
        Vector<?> v = getChildren();
        // Children are exported in the order getChildren() returns them, followed by the obsolete
        // items.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // create obsolete item
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as no value, and the attribute is left out.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    /**
     * serialize the data into xml stream.
     *
     * @param os_for_xml_generating
     *            output stream.
     * @exception ValidationException
     *                xml is invalid.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * serialize the data into xml stream.
     *
     * @param os_for_xml_generating
     *            output stream.
     * @param appendMetadata
     *            true - append meta data, false - not.
     * @exception ValidationException
     *                xml is invalid.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            // Check the integrity of the object
            validate();

            // export my self
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("SoTimeContainer ");
            if (containerName != null)
                strAttrs.append("ContainerName=\"").append(AbstractSchema.checkXMLContent(containerName)).append("\" ");
            if (containerDescription != null)
                strAttrs.append("ContainerDescription=\"").append(AbstractSchema.checkXMLContent(containerDescription))
                        .append("\" ");
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() drops the trailing space after the last attribute before ">" or "/>" is
            // written.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // export my children
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Same open/close rule as SoTime. An empty container with no metadata is written as
            // "<SoTimeContainer .../>".
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Each SoTime is written through its one-argument doSerialize, so the children
                    // carry no metadata.
                    t.doSerialize(os_for_xml_generating);
                }
                // export obsolete item
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // append the meta data
            if (appendMetadata) {
                // Metadata comes after all children and obsolete items and can by itself force the
                // start tag open.
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write(("</" + "SoTimeContainer" + ">").getBytes("UTF-8"));

        } catch (IOException e) {
            // Bytes already written stay in the stream. Only the message of the IOException
            // survives.
            throw new ValidationException(e.getMessage());
        }
    }
}
