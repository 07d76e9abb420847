/*
 * Models a HiRequirementSystem configuration node: an optional Enable flag, at most one
 * EnforcedHiRequirementArray and one BaselineHiRequirementArray child, plus a list of obsolete
 * items inherited from ConfigObject. The object can be filled during SAX parsing, with
 * initByAttributes reading attributes and placeSonObject attaching parsed children, or from a DOM
 * element through importFromElement. It is written out either as a DOM element (exportToElement)
 * or as UTF-8 XML text streamed by doSerialize. The children live in the inherited children map
 * under fixed type codes, and every setter refuses changes once setReadonly has frozen the object
 * and everything below it.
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

public class HiRequirementSystem extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null means Enable was neither read nor set; exportToElement and doSerialize then omit the
     * attribute, and getDefEnable's TRUE is never copied into this field.
     */
    private Boolean enable;

    public HiRequirementSystem() {
        this(true);
    }

    /**
     * The child groups are registered whether or not init runs, and the getters below call size()
     * on them without a null check, so these entries must exist.
     */
    public HiRequirementSystem(boolean needInit) {
        nameSpace = "schema";
        // init
        if (needInit) {
            init();
        }
        // Declare the children
        children.put(0x183, new ChildGroup(0, 1)); // EnforcedHiRequirementArray
        children.put(0x195, new ChildGroup(0, 1)); // BaselineHiRequirementArray
    }

    public String getObjectTypeName() {
        return "HiRequirementSystem";
    }

    /**
     * This value is only reported as the default; nothing in this class assigns it to enable.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Throws an Error rather than a checked exception, so callers that catch Exception will not
     * stop it; the object is marked dirty before the value changes.
     */
    public void setOptEnable(Boolean value) {
        if (this.isReadonly())
            throw (new Error("The schema object is got by readonly, can't be changed!"));

        this.setDirty();

        this.enable = value;
    }

    // =========================================================================
    // Get and set EnforcedHiRequirementArray object
    public EnforcedHiRequirementArray getOptEnforcedHiRequirementArray() {
        // Returns null when the group is empty instead of failing on get(0).
        ChildGroup childGroup = children.get(0x183);

        if (childGroup.size() > 0)
            return (EnforcedHiRequirementArray) childGroup.get(0);
        else
            return null;
    }

    /**
     * Passing null removes the current child if there is one, and does nothing if the slot is
     * already empty; any other value is handed to setChild.
     */
    public void setOptEnforcedHiRequirementArray(EnforcedHiRequirementArray value) {
        if (isReadonly())
            throw (new Error("The schema object is got by readonly, can't be changed!"));

        if (value == null) {
            EnforcedHiRequirementArray obj = getOptEnforcedHiRequirementArray();

            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    public BaselineHiRequirementArray getOptBaselineHiRequirementArray() {
        ChildGroup childGroup = children.get(0x195);

        if (childGroup.size() > 0)
            return (BaselineHiRequirementArray) childGroup.get(0);
        else
            return null;
    }

    public void setOptBaselineHiRequirementArray(BaselineHiRequirementArray value) {
        if (isReadonly())
            throw (new Error("The schema object is got by readonly, can't be changed!"));

        if (value == null) {
            BaselineHiRequirementArray obj = getOptBaselineHiRequirementArray();

            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Type code of this object itself, distinct from the child codes 0x183 and 0x195 declared in
     * the constructor.
     */
    public int getObjectType() {
        return 0x182;
    }

    // called after set
    public void validate() throws ValidationException {
    }

    // Sub-class overwrite it if it has child.
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items are checked first; a son object that matches none of the three types is
        // silently ignored and leaves the clean flag unchanged.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        if (sonObject instanceof EnforcedHiRequirementArray) {
            // The readonly Error from the setter is not an Exception, so it escapes without being
            // wrapped; runtime and checked exceptions both become SAXException for the parser.
            try {
                setOptEnforcedHiRequirementArray((EnforcedHiRequirementArray) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

        if (sonObject instanceof BaselineHiRequirementArray) {
            try {
                setOptBaselineHiRequirementArray((BaselineHiRequirementArray) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    // deal with text content
    public void putTextContent(String tContent) throws SAXException {
    }

    // Init object from attribute
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            // A present value of "1" gives true and any other present value, such as "true", gives
            // false; an absent attribute leaves enable untouched.
            value = attris.getValue("Enable");
            if (value != null) // having value
                enable = "1".equals(value) ? true : false;

            // Called after Enable is handled, so the whole attribute set still reaches
            // readElement.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    // Set the schema object to readonly mode.
    public void setReadonly() {
        // Freezes this object first, then each child slot and obsolete item, so no part stays
        // writable after the call.
        super.setReadonly();
        if (getOptEnforcedHiRequirementArray() != null)
            getOptEnforcedHiRequirementArray().setReadonly();
        if (getOptBaselineHiRequirementArray() != null)
            getOptBaselineHiRequirementArray().setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    // import object from XML element
    public void importFromElement(Element element) throws ValidationException {
        ArrayList<Element> v;

        // Rejects elements with any other tag name before anything on this object is changed.
        if (!"HiRequirementSystem".equals(element.getNodeName()))
            throw (new ValidationException("HiRequirementSystem: can't import element("
                + element.getNodeName() + ")!"));

        // read attribute: Enable
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = Boolean.valueOf("1".equals(value) ? true : false);

        // build sub-objects: EnforcedHiRequirementArray
        v = XMLHelper.getChildElementByName(element, "EnforcedHiRequirementArray");
        // Only the first matching child element is imported; any further elements with that name
        // are ignored.
        if (v.size() > 0) {
            EnforcedHiRequirementArray enforcedHiRequirementArrayObj = new EnforcedHiRequirementArray();

            enforcedHiRequirementArrayObj.importFromElement(v.get(0));
            // Goes through the guarded setter, so importing into a readonly object throws an
            // Error.
            setOptEnforcedHiRequirementArray(enforcedHiRequirementArrayObj);
        }
        // build sub-objects: BaselineHiRequirementArray
        v = XMLHelper.getChildElementByName(element, "BaselineHiRequirementArray");
        if (v.size() > 0) {
            BaselineHiRequirementArray baselineHiRequirementArrayObj = new BaselineHiRequirementArray();

            baselineHiRequirementArrayObj.importFromElement(v.get(0));
            setOptBaselineHiRequirementArray(baselineHiRequirementArrayObj);
        }
        // To build ObsoleteItem list
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // An ObsoleteItem without DeletedI stops the import; items added before it stay in the
            // list.
            if (deletedI == null)
                throw (new ValidationException(
                    "HiRequirementSystem/ObsoleteItem/DeletedI: element is require!"));

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // A non-numeric value such as "abc" makes parseLong throw, which is reported
                    // as a ValidationException carrying the parser's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw (new ValidationException(
                        "HiRequirementSystem/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage()));
                }
            }

            addObsoleteItem(obItem);
        }

        readElement(element);

        // Marks the object as not clean after import, matching what placeSonObject does for SAX
        // input.
        this.setClean(false);
    }

    // export object into XML element
    public Element exportToElement(Document doc) throws ValidationException {
        // self validate firstly
        validate();
        // pack it
        Element element = doc.createElement("HiRequirementSystem");
        // Add the attributes
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

        // write children
        Vector<?> v = getChildren();

        // Children are exported in the order getChildren returns them, before any obsolete items.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);

            element.appendChild(t.exportToElement(doc));
        }

        // write obsolete item
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and the attribute is left out.
            if (o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws com.ralrora.scm.common.configobject.ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            // self-check
            validate();
            // build the tag
            StringBuffer strAttrs = new StringBuffer("<HiRequirementSystem ");
            // With enable TRUE and nameSpace "schema", the buffer starts with <HiRequirementSystem
            // Enable="1" NameSpace="schema" and then the four underscore attributes; trim removes
            // the trailing space and leaves the tag open.
            if (enable != null)
                strAttrs.append("Enable=").append(
                    enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            // write children
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The tag is closed with '>' only when there is content; otherwise the closed flag
            // stays false and the tail writes the self-closing form.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;
                // write the children
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Children are serialized with the one-argument form, so only this top-level
                    // object can add a Metadata element.
                    t.doSerialize(os_for_xml_generating);
                }
                // write obsolete item
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // need append meta data
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata is written as child content, so an otherwise empty element must be
                    // opened here first.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The attribute name is written as ChechSum exactly; a reader expecting
                    // another spelling will not find it.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // The tail
            if (!closed) {
                // The closed flag picks the ending: "/>" completes the still-open start tag, and
                // an end tag is needed once '>' was written.
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiRequirementSystem>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is kept in the ValidationException.
            throw (new ValidationException(e.getMessage()));
        }
    }

}
