/*
 * Holds a list of ExtLogTrackEntity children plus obsolete-item markers, and converts that tree to
 * and from XML. Children arrive in three ways: through the typed add methods, through
 * placeSonObject during SAX-style parsing, or through importFromElement from a DOM element, which
 * builds each entity with ExtLogTrackEntity.importFromElement. Output goes to a DOM element
 * through exportToElement or as UTF-8 text through doSerialize, and both recurse into the
 * children. setReadonly cascades down the tree, after which the add and set methods throw an
 * Error.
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

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtLogSyslogTrack extends ConfigObject {

    private static final long serialVersionUID = 1L;

    
    public ExtLogSyslogTrack() {
        this(true);
    }

    /**
     * needInit decides whether init() runs, and the no-argument constructor passes true. The group
     * is registered under key 182, the type code that ExtLogTrackEntity.getObjectType() returns,
     * and every accessor below looks up that key.
     */
    public ExtLogSyslogTrack(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) init();
        children.put(182,
                new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName() {
        return "ExtLogSyslogTrack";
    }

    public void addExtLogTrackEntity(ExtLogTrackEntity value) {
        // A read-only object rejects the change with an Error rather than an Exception, so callers
        // that catch Exception do not intercept it.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(value);
    }

    public void addExtLogTrackEntity(int index, ExtLogTrackEntity value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(index, value);
    }

    /**
     * Builds a new Vector on every call by casting each member of group 182. Adding to or removing
     * from the returned Vector leaves this object unchanged, but the entities inside it are the
     * live children.
     */
    public Vector<ExtLogTrackEntity> getExtLogTrackEntity() {
        Vector<ExtLogTrackEntity> v = new Vector<ExtLogTrackEntity>();

        for (Transportable t : children.get(182)) {
            v.add((ExtLogTrackEntity) t);
        }

        return v;
    }

    public int getExtLogTrackEntityCount() {
        ChildGroup childGroup = children.get(182);

        return childGroup.size();
    }

    public ExtLogTrackEntity getExtLogTrackEntity(int index) {
        ChildGroup childGroup = children.get(182);

        return (ExtLogTrackEntity) childGroup.get(index);
    }

    public void setExtLogTrackEntity(int index, ExtLogTrackEntity value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(index, value);
    }

    public void removeExtLogTrackEntity( ExtLogTrackEntity value) {
        removeChild(value);
    }

    /**
     * 183 is the type code of this class, separate from the 182 used to key its children.
     */
    public int getObjectType() {
        return 183;
    }

    /**
     * Nothing is checked at this level, so exportToElement and doSerialize do not fail here; each
     * child runs its own validate when it is exported or serialized.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Called with each parsed child object. ObsoleteItem and ExtLogTrackEntity are attached and
     * mark the object not clean, and any other type is ignored without error. Exceptions from the
     * add are wrapped in SAXException for the parser, but the read-only Error is not an Exception
     * and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {

        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
            setClean(false);

        } else if (sonObject instanceof ExtLogTrackEntity) {

            try {
                addExtLogTrackEntity((ExtLogTrackEntity) sonObject);
                setClean(false);

            } catch (RuntimeException e) {
                throw new org.xml.sax.SAXException(e);
            }
            catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

        }
    }

    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }

    /**
     * This element has no attributes of its own, so only the inherited readElement runs, and any
     * exception is rethrown as SAXException.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {

        try {
            readElement(attris);

        } catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * Marks this object first, then each child entity and each obsolete item, so the whole subtree
     * refuses further changes; the child count is read once before the loop.
     */
    public void setReadonly() {
        super.setReadonly();

        int objCnt = getExtLogTrackEntityCount();

        for (int i = 0; i < objCnt; i++) {
            getExtLogTrackEntity(i).setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

    /**
     * The node-name check runs before any state changes. Each ExtLogTrackEntity child is imported
     * recursively, then each ObsoleteItem is read: DeletedI is required, and DeletedT is optional
     * but must parse as a long, so "1700" gives 1700 while "x" throws ValidationException. A
     * failure partway through keeps the children already added.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"ExtLogSyslogTrack".equals(element.getNodeName())) {
            throw new ValidationException("ExtLogSyslogTrack: can't import element(" +
                    element.getNodeName() + ")!");
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ExtLogTrackEntity");

        for (int i = 0; i < v.size(); i++) {
            ExtLogTrackEntity extLogTrackEntityObj = new ExtLogTrackEntity();
            extLogTrackEntityObj.importFromElement(v.get(i));
            addExtLogTrackEntity(extLogTrackEntityObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                "ObsoleteItem");

        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("ExtLogSyslogTrack/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) try {
                obItem.setDeletedT(Long.parseLong(deletedT));
            } catch (Exception ex) {
                throw new ValidationException("ExtLogSyslogTrack/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            }

            addObsoleteItem(obItem);
        }

        // readElement reads the inherited attributes last, and setClean(false) flags the imported
        // content as changed.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        validate();

        Element element = doc.createElement("ExtLogSyslogTrack");
        // Children are exported in the order getChildren() returns them, followed by the obsolete
        // items, and DeletedT is left out when it holds -1.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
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

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        doSerialize( os_for_xml_generating, false);
    }
    /**
     * Writes the opening tag with NameSpace and the _i, _t, _d and _v attributes, then trims it so
     * no space comes before '>' or '/>'. With no children, no obsolete items and no metadata, the
     * output is one self-closing tag such as <ExtLogSyslogTrack NameSpace="schema" _i=...
     * _v="..."/>. Otherwise '>' follows, then the content, then </ExtLogSyslogTrack>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<ExtLogSyslogTrack ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");

            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            // closed records whether '>' has been written, and it decides at the end between '/>'
            // and the full end tag. Both the content branch and the metadata branch set it.
            boolean closed = false;
            Vector<?> v = getChildren();

            int cNum, oNum;
            cNum = v.size();
            oNum = getObsoleteItemCount();

            if (cNum > 0 || oNum > 0) {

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

            // Metadata is written only when it is requested and present, after all children, as a
            // self-closing Metadata element whose Owner attribute is omitted when null.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");

                    if ((metadata.getOwner() != null)) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner())
                                .append("\"");
                    }

                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));

                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes(
                        "UTF-8"));
            } else {
                os_for_xml_generating.write("</ExtLogSyslogTrack>".getBytes(
                        "UTF-8"));
            }

        } catch (java.io.IOException e) {
            // A stream failure becomes a ValidationException that carries only the IOException
            // message, and bytes already written stay on the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
