/*
 * Models a DeltaParams schema element that carries a required Type string plus one CompressParams
 * and one DecompressParams child, and converts it to and from XML. It can be filled in three ways:
 * SAX parsing calls initByAttributes and then placeSonObject for each parsed child,
 * importFromElement reads a DOM element, and the setters can be called directly. Every setter
 * throws an Error while isReadonly() is true. Output goes either to a DOM element via
 * exportToElement or as UTF-8 markup via doSerialize. Both output paths call validate first, so a
 * missing Type or child stops export before anything is produced. The children live in the
 * inherited children map under the keys the constructor registers, with ObsoleteItem entries kept
 * beside them.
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

public class DeltaParams extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the required Type attribute. It stays null until initByAttributes, importFromElement
     * or setType assigns it, and validate rejects null.
     */
    private String type;

    public DeltaParams() {
        this(true);
    }

    /**
     * needInit only decides whether the inherited init() runs. Both child groups are registered
     * either way, so after construction the getters always find a group under keys 718 and 719.
     */
    public DeltaParams(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }

        // initialize the children ChildGroup (CompressParams, DecompressParams)
        children.put(718, new ChildGroup(1, 1));
        children.put(719, new ChildGroup(1, 1));
    }

    /*
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
     */
    public String getObjectTypeName() {
        return "DeltaParams";
    }

    public String getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        // Changes on a read-only object raise an Error, not a checked exception. setDirty marks
        // the object as changed before the field is written.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.type = type;
    }

    public CompressParams getCompressParams() {
        // Only the first member of the group is returned. An empty group yields null, which
        // validate reports as a missing CompressParams.
        ChildGroup childGroup = children.get(718);
        if (childGroup.size() > 0) {
            return (CompressParams) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setCompressParams(CompressParams pCompressParams) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current CompressParams if there is one. Any other value is
        // attached through setChild.
        if (pCompressParams == null) {
            CompressParams obj = getCompressParams();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(pCompressParams);
        }
    }

    public DecompressParams getDecompressParams() {
        ChildGroup childGroup = children.get(719);
        if (childGroup.size() > 0) {
            return (DecompressParams) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setDecompressParams(DecompressParams pDecompressParams) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Follows the same pattern as setCompressParams: null detaches the existing
        // DecompressParams, and anything else goes through setChild.
        if (pDecompressParams == null) {
            DecompressParams obj = getDecompressParams();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(pDecompressParams);
        }
    }

    /*
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
     */
    public int getObjectType() {
        return 717;
    }

    /**
     * Checks run in the order Type, CompressParams, DecompressParams, so only the first missing
     * piece is reported. Both export paths call this before producing any output.
     */
    public void validate() throws ValidationException {
        if (type == null) {
            throw new ValidationException("DeltaParams/Type: attribute is required!");
        }

        if (getCompressParams() == null) {
            throw new ValidationException("DeltaParams/CompressParams: attribute is required!");
        }

        if (getDecompressParams() == null) {
            throw new ValidationException("DeltaParams/DecompressParams: attribute is required!");
        }

    }

    /**
     * Receives each child object the SAX parser builds and routes it by runtime type. Exceptions
     * from the setters are wrapped in SAXException, an Error from a read-only object is not caught
     * here, and objects of any other type are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);

            return;
        } else if (sonObject instanceof CompressParams) {
            try {
                this.setCompressParams((CompressParams) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }

            return;
        } else if (sonObject instanceof DecompressParams) {
            try {
                this.setDecompressParams((DecompressParams) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }

            return;
        }
    }

    /**
     * Text content inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Type is mandatory at parse time. If it is missing, the ValidationException is wrapped in
     * SAXException like any other failure. For example, <DeltaParams Type="x"> sets type to "x"
     * before readElement receives the same attributes.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value = attris.getValue("Type");
            if (value == null) {
                throw new ValidationException("DeltaParams/Type: attribute is required!");
            }
            type = value;

            readElement(attris);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Pushes read-only down to both children and every obsolete item. Both children must already
     * be set, because the getters' results are dereferenced without a null check.
     */
    public void setReadonly() {
        super.setReadonly();

        getCompressParams().setReadonly();

        getDecompressParams().setReadonly();

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /*
     * @see com.ralrora.scm.common.configobject.ConfigObject#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException {
        int sonSize = children.get(718).size();

        if (sonSize < 0) {
            throw new SAXException("DeltaParams: can't import element == CompressParams!");
        }

        sonSize = children.get(719).size();

        if (sonSize < 0) {
            throw new SAXException("DeltaParams: can't import element == DecompressParams!");
        }
    }

    /**
     * Import needs an element named exactly DeltaParams, a Type attribute, and exactly one
     * CompressParams and one DecompressParams child element. Each child is imported into a fresh
     * object and attached through its setter.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"DeltaParams".equals(element.getNodeName())) {
            throw new ValidationException("DeltaParams: can't import element(" + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "Type");

        if (value == null) {
            throw new ValidationException("DeltaParams/Type: attribute is required!");
        }

        this.type = value;

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "CompressParams");
        int cSize = v.size();

        // Two CompressParams elements give cSize 2, and import fails here before either of them is
        // read.
        if (cSize != 1) {
            throw new ValidationException("DeltaParams/CompressParams: element is require!");
        }

        for (int i = 0; i < cSize; i++) {
            CompressParams compressParamsObj = new CompressParams();
            compressParamsObj.importFromElement((Element) v.get(i));

            this.setCompressParams(compressParamsObj);
        }

        v = XMLHelper.getChildElementByName(element, "DecompressParams");
        cSize = v.size();

        if (cSize != 1) {
            throw new ValidationException("DeltaParams/DecompressParams: element is require!");
        }

        for (int i = 0; i < cSize; i++) {
            DecompressParams decompressParamsObj = new DecompressParams();
            decompressParamsObj.importFromElement((Element) v.get(i));

            this.setDecompressParams(decompressParamsObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        int oNum = obsoleteItems.size();

        for (int i = 0; i < oNum; i++) {
            Element e = (Element) obsoleteItems.get(i);
            // Every ObsoleteItem needs DeletedI. DeletedT is optional, and when it is absent the
            // item is built without calling setDeletedT.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("DeltaParams/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT="abc" makes Long.parseLong throw NumberFormatException, which is
                    // rethrown as ValidationException carrying its message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "DeltaParams/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            this.addObsoleteItem(obItem);
        }

        // readElement runs after all typed content has been read, and setClean(false) then flags
        // the object as changed.
        readElement(element);
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("DeltaParams");

        if (type != null) {
            element.setAttribute("Type", type);
        }

        // Children are appended in getChildren order. Obsolete items follow, and DeletedT is left
        // out when it equals -1.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        // updateElement receives the fully built element just before it is returned.
        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element straight to the stream without building a DOM. It emits the open tag with
     * Type escaped through checkXMLContent, NameSpace, and the values of getI, getT, getD and
     * getV. It then either self-closes or writes the children, obsolete items and optional
     * metadata followed by the end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<DeltaParams ");

            if (type != null) {
                strAttrs.append("Type=\"").append(AbstractSchema.checkXMLContent(type)).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // xxx should be common API
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim drops the trailing space left by the last attribute, so '>' or '/>' follows the
            // final quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has been written, which later decides between "/>" and
            // "</DeltaParams>". For example, with no children, no obsolete items and
            // appendMetadata false, the output is a single <DeltaParams Type="x" ... /> tag.
            boolean closed = false;

            Vector<?> v = this.getChildren();

            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                // children
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                // obsolete items if have
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // append "<Metadata ../>" here if necessary
            if (appendMetadata) {
                // The Metadata element is written only when it was requested and the object has
                // metadata. If nothing has opened the tag yet, '>' is written first, and Owner is
                // omitted when it is null.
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
                os_for_xml_generating.write("</DeltaParams>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IOException becomes a ValidationException carrying only the message. Bytes
            // already written to the stream stay there.
            throw new ValidationException(e.getMessage());
        }
    }
}
