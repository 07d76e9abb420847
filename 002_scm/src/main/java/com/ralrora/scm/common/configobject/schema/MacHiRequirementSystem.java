/*
 * Holds one optional Enable flag and at most one each of two requirement-array children as a
 * schema config object, and moves that state to and from XML. Input comes either from a SAX parse,
 * where initByAttributes reads the attributes and placeSonObject attaches each parsed child, or
 * from a DOM element through importFromElement. Output goes out as a DOM element from
 * exportToElement or as UTF-8 bytes streamed by doSerialize. After setReadonly, every setter
 * throws an Error, and setReadonly passes that frozen state on to the children and obsolete items.
 * Recorded deletions travel as ObsoleteItem entries after the children.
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

public class MacHiRequirementSystem extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute was never set or read. Callers that need an effective value fall
     * back to getDefEnable. Parsed text maps to true only for "1".
     */
    private Boolean enable;

    public MacHiRequirementSystem() {
        this(true);
    }

    /**
     * When needInit is false, only the base init call is skipped. The namespace and both child
     * groups are still set up, so the child getters work either way.
     */
    public MacHiRequirementSystem(boolean needInit) {
        super();

        super.nameSpace = "schema";

        if (needInit) {
            super.init();
        }

        // child groups: EnforcedHiRequirementArray (387) and BaselineHiRequirementArray (405)
        children.put(387, new ChildGroup(0, 1));
        children.put(405, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "MacHiRequirementSystem";
    }

    /**
     * Returns the fixed default TRUE, not the stored value; getOptEnable returns null while unset.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Refuses changes with an Error, not an exception, once the object is readonly. It marks the
     * object dirty before storing. A null value clears the flag, so no Enable attribute is written
     * afterwards.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        this.enable = value;
    }

    /**
     * Reads the first entry of group 387, which the constructor always creates, so the lookup
     * never yields null; returns null when the group is empty.
     */
    public EnforcedHiRequirementArray getOptEnforcedHiRequirementArray() {
        ChildGroup childGroup = children.get(387);
        if (childGroup.size() > 0) {
            return (EnforcedHiRequirementArray) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * The readonly check comes first, so a frozen object throws even for null. A null value
     * removes the current child if there is one and does nothing otherwise; a non-null value is
     * handed to setChild.
     */
    public void setOptEnforcedHiRequirementArray(EnforcedHiRequirementArray value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            EnforcedHiRequirementArray obj = getOptEnforcedHiRequirementArray();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public BaselineHiRequirementArray getOptBaselineHiRequirementArray() {
        ChildGroup childGroup = children.get(405);
        if (childGroup.size() > 0) {
            return (BaselineHiRequirementArray) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same rules as the enforced-array setter, applied to group 405.
     */
    public void setOptBaselineHiRequirementArray(BaselineHiRequirementArray value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            BaselineHiRequirementArray obj = getOptBaselineHiRequirementArray();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 798;
    }

    /**
     * Performs no checks, so the validate calls in exportToElement and doSerialize never reject
     * this object.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Called once per parsed child during SAX loading. ObsoleteItem is tested first and returns
     * early. A child of any type other than the two arrays is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            super.addObsoleteItem((ObsoleteItem) sonObject);
            super.setClean(false);
            return;
        }

        if (sonObject instanceof EnforcedHiRequirementArray) {
            try {
                setOptEnforcedHiRequirementArray((EnforcedHiRequirementArray) sonObject);
                super.setClean(false);
            } catch (RuntimeException rE) {
                throw new SAXException(rE);
            } catch (Exception ioE) {
                throw new SAXException(ioE);
            }
        } else if (sonObject instanceof BaselineHiRequirementArray) {
            try {
                setOptBaselineHiRequirementArray((BaselineHiRequirementArray) sonObject);
                super.setClean(false);
            } catch (RuntimeException rE) {
                throw new SAXException(rE);
            } catch (Exception ioE) {
                throw new SAXException(ioE);
            }
        }
    }

    /**
     * Text content inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Only a present attribute changes the field: "1" gives true, and any other text, such as
     * "true", gives false. An absent attribute leaves the current value. The field is assigned
     * directly, so neither the readonly check nor setDirty applies here.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Enable");
            if (value != null) {
                this.enable = "1".equals(value);
            }

            readElement(attris);
        } catch (RuntimeException rE) {
            throw new SAXException(rE);
        } catch (Exception ioE) {
            throw new SAXException(ioE);
        }
    }

    /**
     * Freezes this object, then each present child, then each obsolete item, so setters on any of
     * them throw afterwards.
     */
    public void setReadonly() {
        super.setReadonly();

        if (getOptEnforcedHiRequirementArray() != null) {
            getOptEnforcedHiRequirementArray().setReadonly();
        }
        if (getOptBaselineHiRequirementArray() != null) {
            getOptBaselineHiRequirementArray().setReadonly();
        }

        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rejects an element whose name is not exactly MacHiRequirementSystem before reading anything.
     * At the end it marks the object not clean.
     */
    public void importFromElement(Element element) throws ValidationException {
        String nodeName = element.getNodeName();
        if (!("MacHiRequirementSystem".equals(nodeName))) {
            throw new ValidationException("MacHiRequirementSystem: can't import element(" + nodeName + ")!");
        }

        String value;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value);
        }

        // Only the first matching child element is used; extras are ignored. The child is fully
        // imported into a new object before being attached, so a failing child import leaves this
        // group unchanged.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "EnforcedHiRequirementArray");
        if (v.size() > 0) {
            EnforcedHiRequirementArray enforcedHiRequirementArrayObj = new EnforcedHiRequirementArray();
            enforcedHiRequirementArrayObj.importFromElement(v.get(0));
            setOptEnforcedHiRequirementArray(enforcedHiRequirementArrayObj);
        }

        v = XMLHelper.getChildElementByName(element, "BaselineHiRequirementArray");
        if (v.size() > 0) {
            BaselineHiRequirementArray baselineHiRequirementArrayObj = new BaselineHiRequirementArray();
            baselineHiRequirementArrayObj.importFromElement(v.get(0));
            setOptBaselineHiRequirementArray(baselineHiRequirementArrayObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            // DeletedI is mandatory. DeletedT is optional but must parse as a long: for example,
            // "12x" makes Long.parseLong throw, and that is reported as a ValidationException.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("MacHiRequirementSystem/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("MacHiRequirementSystem/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        readElement(element);

        setClean(false);
    }

    /**
     * Writes Enable only when it is set, as "1" or "0". Children follow in getChildren order, then
     * one ObsoleteItem element per recorded deletion, and updateElement receives the finished
     * element last.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("MacHiRequirementSystem");

        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        Vector v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset, and the attribute is left out.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8. The start tag is written without its closing bracket, so the
     * code can later choose between a self-closing "/>" and a full element. trim drops the
     * trailing space left by the last attribute.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<MacHiRequirementSystem ");

            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            // The constructor sets "schema", so NameSpace is written unless nameSpace has since
            // become null or blank.
            if (super.nameSpace != null && super.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // append the i,t,d,v attr
            strAttrs.append("_i=\"").append(super.getI()).append("\" ");
            strAttrs.append("_t=\"").append(super.getT()).append("\" ");
            strAttrs.append("_d=\"").append(super.getD()).append("\" ");
            strAttrs.append("_v=\"").append(super.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has been written and decides the final tag. With no
            // children, no obsolete items and no metadata, the output ends in a self-closing tag.
            // With one child, it is the start tag, '>', the child, then the closing tag.
            boolean closed = false;

            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                ObsoleteItem o;
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata alone also forces the full form: if nothing has opened the element yet, '>'
            // is written first. Owner is written only when it is non-null.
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
            } else {
                os_for_xml_generating.write("</MacHiRequirementSystem>".getBytes("UTF-8"));
            }
        } catch (IOException ie) {
            throw new ValidationException(ie.getMessage());
        }
    }
}
