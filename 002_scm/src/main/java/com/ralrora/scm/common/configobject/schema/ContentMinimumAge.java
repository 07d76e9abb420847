package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * Schema object for the ContentMinimumAge element. It carries two required string attributes,
 * Moniker and MinimumAgeDays, plus a list of obsolete items. Both values stay strings, so nothing
 * here checks that MinimumAgeDays holds a number.
 */
public class ContentMinimumAge extends ConfigObject {

    private static final long serialVersionUID = 1L;

    private String moniker;

    private String minimumAgeDays;

    public ContentMinimumAge() {
        this(true);
    }

    /**
     * Passing false skips init(), and both fields stay null until they are set or imported.
     */
    public ContentMinimumAge(boolean needInit) {
        super();
        // doSerialize writes this as the NameSpace attribute whenever it is not blank.
        nameSpace = "schema";
        if (needInit)
            init();
    }

    public String getObjectTypeName() {
        return "ContentMinimumAge";
    }

    public String getMoniker() {
        return moniker;
    }

    public void setMoniker(String value) {
        // Once setReadonly() has run, this throws Error rather than a checked exception. The
        // object is marked dirty before the field changes.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        moniker = value;
    }

    public String getMinimumAgeDays() {
        return minimumAgeDays;
    }

    public void setMinimumAgeDays(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        minimumAgeDays = value;
    }

    /**
     * Get the integer value of the object type
     * 
     * @return integer value of the object type
     */
    public int getObjectType() {
        // Fixed type code for this class. ContentVersionInfo returns 727.
        return 711;
    }

    /**
     * Every validate() routine will validate the data from itself only. Not include child
     * element.(Call validateChildren if necessary)
     * 
     * @throws ValidationException
     *             - Won't pass the validation.
     */
    public void validate() throws ValidationException {
        // Only null is rejected, so an empty Moniker or MinimumAgeDays passes.
        if (moniker == null)
            throw new ValidationException("ContentMinimumAge/Moniker: attribute is required!");

        if (minimumAgeDays == null)
            throw new ValidationException("ContentMinimumAge/MinimumAgeDays: attribute is required!");
    }

    /**
     * Place the son level object to the parent object( This function should only called by SAX parser as direct
     * children. See registerChildElement() for details). Should not call this function by other caller.
     * 
     * @param sonObject
     *            let parent object hold this son level object.
     * @throws SAXException
     *             throws SAXException if there is any error happened.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem children are kept. Any other son object is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Load content of "text string" to this object. SAXParser need to call this function to setup data of the element
     * This function should never be called by other caller.
     * 
     * @param tContent
     *            The text string content can be loaded from CDATA section,etc.
     * @throws SAXException
     *             if anything happened. Exception should have a message to descript the error.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Initialize the property of the object by Attributes. SAXParser call this function to setup attributes of
     * element. This function SHOULD be called only after registerChildElement() at the very beginning. You should never
     * call this function by yourself.
     * 
     * @param attris
     *            attributes of property to setup the object.
     * @throws SAXException
     *             if any error.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        // Every failure, including the ValidationException for a missing attribute, reaches the
        // SAX parser wrapped in SAXException.
        try {
            String value = null;
            value = attris.getValue("Moniker");
            if (value == null)
                throw new ValidationException("ContentMinimumAge/Moniker: attribute is required!");
            // Moniker is stored before MinimumAgeDays is checked, so a missing MinimumAgeDays
            // still leaves moniker set on this object.
            moniker = value;
            value = attris.getValue("MinimumAgeDays");
            if (value == null)
                throw new ValidationException("ContentMinimumAge/MinimumAgeDays: attribute is required!");
            minimumAgeDays = value;
            // readElement runs only after both required attributes were found.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // Readonly is pushed down to every obsolete item as well. Objects from getChildren() are
        // not touched here.
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Checkout data integrity The integrity check starts with the "bottom" leaf. If the object has custom specialized
     * attributes, do the check firstly. (Error lead exception). If there are more information for the metadata
     * attribute, check them. If have child level information, call its checkIntegrity recursively.
     * 
     * @throws SAXException
     *             When there are something wrong, will trigger an SAXException. The exception will bring it up to the
     *             SAX. And the SAX will bring it to the importing sub when parsering.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Import from the XML Element to the object.
     * 
     * @param element
     *            The XML Element that been imported from.
     * @throws ValidationException
     *             Has validation exception when try to import from the object.
     */
    public void importFromElement(Element element) throws ValidationException {
        // The node name must match "ContentMinimumAge" exactly, case included.
        if (!"ContentMinimumAge".equals(element.getNodeName()))
            throw new ValidationException("ContentMinimumAge: can't import element(" + element.getNodeName() + ")!");
        String value = null;
        value = XMLHelper.getAttribute(element, "Moniker");
        if (value == null)
            throw new ValidationException("ContentMinimumAge/Moniker: attribute is required!");
        moniker = value;
        value = XMLHelper.getAttribute(element, "MinimumAgeDays");
        if (value == null)
            throw new ValidationException("ContentMinimumAge/MinimumAgeDays: attribute is required!");
        minimumAgeDays = value;
        // Only direct children named ObsoleteItem are read by this method. DeletedI is required,
        // while DeletedT is optional.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("ContentMinimumAge/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // A non-numeric DeletedT such as "12a" fails Long.parseLong and aborts the
                    // import. Obsolete items added earlier in this loop stay on the object.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("ContentMinimumAge/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }

    /**
     * Export an object to a XML Element by Document Object Dom tree model
     * 
     * @param doc
     *            The document of the Element
     * @return The XML element created.
     * @throws ValidationException
     *             If cannot export element object for this one. Please refer the message for details.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate() runs first, so no element is built while a required attribute is null. The
        // null checks below therefore always pass.
        validate();
        Element element = doc.createElement("ContentMinimumAge");
        if (moniker != null)
            element.setAttribute("Moniker", moniker);
        if (minimumAgeDays != null)
            element.setAttribute("MinimumAgeDays", minimumAgeDays);
        // Children are appended before obsolete items, which is the same order doSerialize writes
        // them.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so the exported item has only DeletedI.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    /**
     * Serialize an object to a XML output stream
     * 
     * @param os_for_xml_generating
     *            The output stream.
     * @throws ValidationException
     *             If cannot serialize for this one. Please refer the message for details.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Serializes without metadata.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Serialize an object to a XML output stream
     * 
     * @param os_for_xml_generating
     *            The output stream.
     * @param appendMetadata
     *            Append metadata to the object ( Attribute and Element )
     * @throws ValidationException
     *             If cannot serialize for this one. Please refer the message for details.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute ends with a space, and trim() drops the last one before writing. With
            // no children, no obsolete items and no metadata, the output is <ContentMinimumAge
            // Moniker="a" MinimumAgeDays="7" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>
            StringBuffer strAttrs = new StringBuffer("<ContentMinimumAge ");
            if (moniker != null)
                strAttrs.append("Moniker=\"").append(checkXMLContent(moniker)).append("\" ");
            if (minimumAgeDays != null)
                strAttrs.append("MinimumAgeDays=\"").append(checkXMLContent(minimumAgeDays)).append("\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The start tag is left open here, with neither '>' nor "/>" written yet.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            // The element stays open when there are children or obsolete items to write.
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                // "closed" means the '>' of the start tag has been written, so an end tag is
                // required. It does not mean the element is finished.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written after children and obsolete items, as the last child.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone also forces the open form with an end tag.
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
            // Exactly one ending is written: "/>" when nothing followed the start tag, otherwise
            // the full end tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ContentMinimumAge>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IOException from the stream surfaces as ValidationException carrying only its
            // message.
            throw new ValidationException(e.getMessage());
        }
    }

}
