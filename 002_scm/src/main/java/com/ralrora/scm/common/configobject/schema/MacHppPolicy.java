/*
 * Holds two optional flags, Enabled and Unlocked, plus at most one BASHPolicy child as a schema
 * config object, and converts that state to and from XML. Loading runs either through SAX, where
 * initByAttributes reads the flags and placeSonObject attaches parsed children, or through
 * importFromElement on a DOM element. Saving produces a DOM element via exportToElement or streams
 * UTF-8 markup via doSerialize. After setReadonly, every setter throws an Error, and the frozen
 * state is pushed to the child and the obsolete items.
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

public class MacHppPolicy extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Null means unset; getDefEnabled supplies TRUE as the effective default. Parsed text maps to
     * true only for "1".
     */
    private Boolean enabled;

    /**
     * Null means unset; getDefUnlocked supplies FALSE as the effective default.
     */
    private Boolean unlocked;

    public MacHppPolicy() {
        this(true);
    }

    /**
     * needInit controls only the base init call. The namespace and the BASHPolicy group are always
     * set up, so getOptBASHPolicy can rely on the group existing.
     */
    public MacHppPolicy(boolean needInit) {
        super();

        super.nameSpace = "schema";

        if (needInit) {
            super.init();
        }

        // child group: BASHPolicy (643)
        children.put(643, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "MacHppPolicy";
    }

    public Boolean getDefEnabled() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnabled() {
        return enabled;
    }

    /**
     * Throws an Error once the object is readonly; otherwise it marks the object dirty, then
     * stores the value. Null removes the Enabled attribute from later output.
     */
    public void setOptEnabled(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        this.enabled = value;
    }

    public Boolean getDefUnlocked() {
        return Boolean.FALSE;
    }

    public Boolean getOptUnlocked() {
        return unlocked;
    }

    /**
     * Same rules as setOptEnabled. Null removes the Unlocked attribute from later output.
     */
    public void setOptUnlocked(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        this.unlocked = value;
    }

    /**
     * Returns the first entry of group 643, or null when the group is empty.
     */
    public BASHPolicy getOptBASHPolicy() {
        ChildGroup childGroup = children.get(643);
        if (childGroup.size() > 0) {
            return (BASHPolicy) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * The readonly check runs even for null. A null value removes an existing child and does
     * nothing if there is none; a non-null value goes to setChild.
     */
    public void setOptBASHPolicy(BASHPolicy value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            BASHPolicy obj = getOptBASHPolicy();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 638;
    }

    /**
     * Performs no checks, so export and serialization never fail validation here.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Called per parsed child during SAX loading. ObsoleteItem is handled first and returns early.
     * Children that are not BASHPolicy are silently ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            super.addObsoleteItem((ObsoleteItem) sonObject);
            super.setClean(false);
            return;
        }

        if (sonObject instanceof BASHPolicy) {
            try {
                setOptBASHPolicy((BASHPolicy) sonObject);
                super.setClean(false);
            } catch (RuntimeException rE) {
                throw new SAXException(rE);
            } catch (Exception ioE) {
                throw new SAXException(ioE);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Each flag changes only when its attribute is present: "1" means true and any other value
     * means false, so Unlocked="yes" yields false. Fields are set directly, bypassing the readonly
     * check and setDirty.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Enabled");
            if (value != null) {
                this.enabled = "1".equals(value);
            }
            value = attris.getValue("Unlocked");
            if (value != null) {
                this.unlocked = "1".equals(value);
            }

            readElement(attris);
        } catch (RuntimeException rE) {
            throw new SAXException(rE);
        } catch (Exception ioE) {
            throw new SAXException(ioE);
        }
    }

    /**
     * Freezes this object first, then the BASHPolicy child if present, then every obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();

        if (getOptBASHPolicy() != null) {
            getOptBASHPolicy().setReadonly();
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
     * The element name must be exactly MacHppPolicy, or nothing is read. The object is marked not
     * clean once import finishes.
     */
    public void importFromElement(Element element) throws ValidationException {
        String nodeName = element.getNodeName();
        if (!("MacHppPolicy".equals(nodeName))) {
            throw new ValidationException("MacHppPolicy: can't import element(" + nodeName + ")!");
        }

        String value;
        value = XMLHelper.getAttribute(element, "Enabled");
        if (value != null) {
            this.enabled = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "Unlocked");
        if (value != null) {
            this.unlocked = "1".equals(value);
        }

        // Only the first BASHPolicy element counts. It is imported into a fresh object before
        // being attached, so a failed import leaves the group unchanged.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "BASHPolicy");
        if (v.size() > 0) {
            BASHPolicy bASHPolicyObj = new BASHPolicy();
            bASHPolicyObj.importFromElement(v.get(0));
            setOptBASHPolicy(bASHPolicyObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            // DeletedI is required. DeletedT, when present, must parse as a long; parse errors are
            // reported as a ValidationException.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("MacHppPolicy/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("MacHppPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        readElement(element);

        setClean(false);
    }

    /**
     * Each flag is written only when non-null, as "1" or "0". Children come next in getChildren
     * order, then obsolete items, and updateElement runs last on the finished element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("MacHppPolicy");

        if (enabled != null) {
            element.setAttribute("Enabled", enabled.booleanValue() ? "1" : "0");
        }
        if (unlocked != null) {
            element.setAttribute("Unlocked", unlocked.booleanValue() ? "1" : "0");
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
            // -1 marks an unset deletion time, so no DeletedT attribute is written.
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
     * Writes the start tag without '>' so the end can be either "/>" or a closing tag. trim
     * removes the space after the final attribute before the bytes are encoded as UTF-8.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<MacHppPolicy ");

            if (enabled != null) {
                strAttrs.append("Enabled=").append(enabled.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (unlocked != null) {
                strAttrs.append("Unlocked=").append(unlocked.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            // Written unless nameSpace is null or blank; the constructor sets it to "schema".
            if (super.nameSpace != null && super.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // append the i,t,d,v attr
            strAttrs.append("_i=\"").append(super.getI()).append("\" ");
            strAttrs.append("_t=\"").append(super.getT()).append("\" ");
            strAttrs.append("_d=\"").append(super.getD()).append("\" ");
            strAttrs.append("_v=\"").append(super.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed tracks whether '>' has been emitted. For example, with no BASHPolicy, no
            // obsolete items and appendMetadata false, the element ends in "/>". With a BASHPolicy
            // child, the child markup sits between '>' and the closing tag.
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

            // A non-null metadata record opens the element if it is still unopened and is placed
            // after the children and obsolete items. Owner is omitted when it is null.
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
                os_for_xml_generating.write("</MacHppPolicy>".getBytes("UTF-8"));
            }
        } catch (IOException ie) {
            throw new ValidationException(ie.getMessage());
        }
    }
}
