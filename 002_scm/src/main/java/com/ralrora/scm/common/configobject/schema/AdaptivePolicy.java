/*
 * Holds one policy node of the schema object tree: the Id, Name, Description, RefId, Creator and
 * Enable attributes, one optional AdaptiveConfiguration child and any number of SourceInfo
 * children. It can be filled in three ways. During parsing, initByAttributes reads the start tag
 * and placeSonObject attaches each nested object. importFromElement fills it from a DOM element,
 * and the setters fill it directly. It is written out either as a DOM element by exportToElement
 * or as UTF-8 text by doSerialize, and both first call validate, so Id and Name must be set.
 * Setters check the read-only flag and mark the object dirty, and setReadonly pushes that flag
 * down to every child.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AdaptivePolicy extends TopLevelObject implements NamedObject,
        EnabledObject {
    private static final long serialVersionUID = 1L;

    private String id; // Required, use(required)

    private String name; // Required, use(required)

    private String description; // Optional, use(optional)

    private String refId; // Optional, use(optional)

    private String creator; // Optional, use(optional)

    /**
     * Null means the Enable attribute was absent, and both output paths then leave it out.
     * getDefEnable reports TRUE as the default separately.
     */
    private Boolean enable; // Optional, use(optional)

    public AdaptivePolicy() {
        this(true);
    }

    /**
     * needInit only decides whether init() runs. nameSpace is set before it, and the two child
     * groups are registered after it either way, so the getters below always find their group.
     */
    public AdaptivePolicy(boolean needInit) {
        super();
        nameSpace = "schema";

        if (needInit) {
            init();
        }

        // Add children dictionary item
        children.put(840, new ChildGroup(0, 1));
        // Group 840 is created with bounds 0 and 1 and is where getOptAdaptiveConfiguration looks.
        // Group 823 is created with bound Integer.MAX_VALUE and holds the SourceInfo children read
        // by the SourceInfo accessors.
        children.put(823, new ChildGroup(0, Integer.MAX_VALUE));

    }

    public String getObjectTypeName() {
        return "AdaptivePolicy";
    }

    public String getId() {
        return id;
    }

    /**
     * Every setter keeps this order: refuse a read-only object with an Error, then mark dirty,
     * then assign. Error is not an Exception, so when placeSonObject calls a setter, neither of
     * its catch clauses wraps that Error.
     */
    public void setId(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.name = value;
    }

    public String getOptDescription() {
        return description;
    }

    /**
     * 
     * @param value
     *            String
     */
    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.description = value;
    }

    public String getOptRefId() {
        return refId;
    }

    /**
     * 
     * @param value
     *            String
     */
    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.refId = value;
    }

    public String getOptCreator() {
        return creator;
    }

    /**
     * 
     * @param value
     *            String
     */
    public void setOptCreator(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.creator = value;
    }

    /**
     * Returns TRUE no matter what enable holds. Callers that need the stored setting use
     * getOptEnable, which may return null.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * 
     * @param value
     *            Boolean
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }

    /**
     * Only index 0 of group 840 is read, and an empty group yields null rather than an exception.
     */
    public AdaptiveConfiguration getOptAdaptiveConfiguration() {
        ChildGroup childGroup = children.get(new Integer(840));
        if (childGroup.size() > 0)
            return (AdaptiveConfiguration) childGroup.get(0);
        else
            return null;
    }

    /**
     * 
     * @param value
     *            AdaptiveConfiguration
     */
    public void setOptAdaptiveConfiguration(AdaptiveConfiguration value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        // Null clears the slot: the current configuration is removed if there is one, and nothing
        // happens if the slot is already empty. Any non-null value is passed to setChild with no
        // index.
        if (value == null) {
            AdaptiveConfiguration obj = getOptAdaptiveConfiguration();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public void addSourceInfo(SourceInfo value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addSourceInfo(int index, SourceInfo value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public Vector<SourceInfo> getSourceInfo() {
        // Copies group 823 into a new Vector, so adding to or removing from the returned vector
        // leaves this object's children unchanged.
        Vector<SourceInfo> v = new Vector<SourceInfo>();
        for (Iterator iterator = children.get(new Integer(823))
                .iterator(); iterator.hasNext();) {
            v.add((SourceInfo) iterator.next());
        }
        return v;
    }

    public int getSourceInfoCount() {
        ChildGroup childGroup = children.get(new Integer(823));
        return childGroup.size();
    }

    public SourceInfo getSourceInfo(int index) {
        // The index goes straight to ChildGroup.get, so range handling is whatever that method
        // does.
        ChildGroup childGroup = children.get(new Integer(823));
        return (SourceInfo) childGroup.get(index);
    }

    public void setSourceInfo(int index, SourceInfo value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeSourceInfo(SourceInfo value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 839;
    }

    // Check the Integrity itself
    public void validate() throws ValidationException {
        // Checks presence only, so an empty Id or Name passes. Both export paths call this before
        // writing anything.
        if (id == null) {
            throw new ValidationException("AdaptivePolicy/Id: "
                    + "attribute is required!");
        }
        if (name == null) {
            throw new ValidationException("AdaptivePolicy/Name: "
                    + "attribute is required!");
        }
    }

    /**
     * Attaches a nested object built during parsing. An ObsoleteItem goes to the obsolete list, an
     * AdaptiveConfiguration fills the single configuration slot and a SourceInfo is appended. Any
     * other type is ignored without error. Each accepted object calls setClean(false).
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof AdaptiveConfiguration) {
            // Runtime failures from the setter are rethrown as SAXException so the caller sees one
            // exception type. A read-only Error is not caught here.
            try {
                setOptAdaptiveConfiguration((AdaptiveConfiguration) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof SourceInfo) {
            try {
                addSourceInfo((SourceInfo) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    /**
     * Id and Name must be present, or a ValidationException is raised and then wrapped in
     * SAXException. Id is assigned before Name is checked, so a missing Name still leaves the new
     * Id in place. Optional attributes overwrite a field only when they are present.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException(
                        "AdaptivePolicy/Id: attribute is required!");
            }
            id = value;
            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException(
                        "AdaptivePolicy/Name: attribute is required!");
            }
            name = value;
            value = attris.getValue("Description");
            if (value != null) {

                description = value;

            }
            value = attris.getValue("RefId");
            if (value != null) {

                refId = value;

            }
            value = attris.getValue("Creator");
            if (value != null) {

                creator = value;

            }
            value = attris.getValue("Enable");
            if (value != null) {

                // Only the exact string "1" gives TRUE. "0", "true" or "yes" all give FALSE. Both
                // output paths write the value back as "1" or "0".
                this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

            }
            // readElement runs only after both required attributes were found, and it receives the
            // whole attribute set.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // super runs first to flag this object, and then the configuration, each SourceInfo and
        // each obsolete item get the same call. After this, every setter of this class throws.
        super.setReadonly();
        if (getOptAdaptiveConfiguration() != null) {
            getOptAdaptiveConfiguration().setReadonly();
        }

        {
            int objCnt = getSourceInfoCount();
            for (int i = 0; i < objCnt; i++) {
                getSourceInfo(i).setReadonly();
            }
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Fills this object from a DOM element whose node name must be exactly AdaptivePolicy.
     * Attributes are handled as in initByAttributes, but failures surface directly as
     * ValidationException, not as SAXException.
     */
    public void importFromElement(Element element) throws ValidationException {

        if (!"AdaptivePolicy".equals(element.getNodeName())) {
            throw new ValidationException("AdaptivePolicy: can't import element("
                    + element.getNodeName() + ")!");
        }

        String value;
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("AdaptivePolicy/Id: "
                    + "attribute is required!");
        }
        id = value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("AdaptivePolicy/Name: "
                    + "attribute is required!");
        }
        name = value;
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {

            description = value;

        }
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {

            refId = value;

        }
        value = XMLHelper.getAttribute(element, "Creator");
        if (value != null) {

            creator = value;

        }
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {

            this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        }
        ArrayList<Element> v = null;
        // Only the first AdaptiveConfiguration child element is imported, and any further ones are
        // ignored.
        v = XMLHelper.getChildElementByName(element, "AdaptiveConfiguration");
        if (v.size() > 0) {

            AdaptiveConfiguration adaptiveConfigurationObj = new AdaptiveConfiguration();
            adaptiveConfigurationObj.importFromElement(v.get(0));
            setOptAdaptiveConfiguration(adaptiveConfigurationObj);

        }
        v = XMLHelper.getChildElementByName(element, "SourceInfo");
        // SourceInfo elements are imported in list order and appended through addSourceInfo, which
        // throws an Error if this object is already read-only.
        for (int i = 0; i < v.size(); i++) {
            SourceInfo sourceInfoObj = new SourceInfo();
            sourceInfoObj.importFromElement(v.get(i));
            addSourceInfo(sourceInfoObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
                element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required for each obsolete item. DeletedT is optional but must parse as
            // a long: "42" works, while "12a" raises ValidationException carrying the parse
            // message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                        "AdaptivePolicy/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "AdaptivePolicy/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // readElement runs after all known children are taken, and setClean(false) comes last so
        // the imported object counts as changed.
        readElement(element);

        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {

        // Because validate runs first, the null checks on Id and Name below always pass.
        validate();

        Element element = doc.createElement("AdaptivePolicy");

        if (id != null) {
            element.setAttribute("Id", id);

        }
        if (name != null) {
            element.setAttribute("Name", name);

        }
        if (description != null) {
            element.setAttribute("Description", description);

        }
        if (refId != null) {
            element.setAttribute("RefId", refId);

        }
        if (creator != null) {
            element.setAttribute("Creator", creator);

        }
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

        }
        // Children are exported in getChildren order, each building its own element, and obsolete
        // items follow. A DeletedT of -1 is treated as unset and the attribute is omitted.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.elementAt(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Update element to add extended element before return
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        // This overload never appends metadata.
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating,
            boolean appendMetadata) throws ValidationException {
        // String attributes pass through checkXMLContent. Each attribute ends with a space, and
        // the trim before writing removes the last one. For example, Id "a" and Name "b" with the
        // default name space give <AdaptivePolicy Id="a" Name="b" NameSpace="schema" _i=".."
        // _t=".." _d=".." _v=".."> with nothing between the last quote and the bracket.
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<AdaptivePolicy ");
            if (id != null) {

                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id))
                        .append("\" ");
            }
            if (name != null) {

                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name))
                        .append("\" ");
            }
            if (description != null) {

                strAttrs.append("Description=\"").append(
                        AbstractSchema.checkXMLContent(description)).append("\" ");
            }
            if (refId != null) {

                strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId))
                        .append("\" ");
            }
            if (creator != null) {

                strAttrs.append("Creator=\"").append(
                        AbstractSchema.checkXMLContent(creator)).append("\" ");
            }
            if (enable != null) {

                strAttrs.append("Enable=").append(
                        enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // closed records whether '>' has been written. It decides at the end between a
            // self-closing tag and an explicit end tag.
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Children and then obsolete items are streamed inside the element. With neither, the
            // start tag stays open so metadata can still follow.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.elementAt(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Requested and present metadata goes after all children as one self-closing Metadata
            // tag with the checksum and an optional Owner. It opens the element if nothing else
            // did.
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
                        metaStr.append(" Owner=\"").append(metadata.getOwner())
                                .append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));
                }
            }
            // With no children, no obsolete items and no metadata, the tag ends with '/>'.
            // Otherwise '</AdaptivePolicy>' closes it.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</AdaptivePolicy>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IOException becomes a ValidationException that keeps only the message text.
            throw new ValidationException(e.getMessage());
        }
    }
}
