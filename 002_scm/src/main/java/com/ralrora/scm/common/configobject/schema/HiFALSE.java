/*
 * Represents a "schema"-namespace configuration object whose content is a list of children plus
 * obsolete-item records. It can be filled in four ways: by SAX callbacks (initByAttributes for
 * attributes, placeSonObject for nested items), by import from a DOM element, by export back to
 * DOM, or by streaming UTF-8 XML to an OutputStream. Each obsolete item has a required DeletedI id
 * and an optional DeletedT long. Export and serialization leave out DeletedT when it equals -1.
 */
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

public class HiFALSE extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new HiFALSE object.
     */
    public HiFALSE() {
        // Delegates with needInit set to true, so the no-argument constructor always runs init().
        this(true);
    }

    /**
     * Creates a new HiFALSE object.
     *
     * @param needInit whether init() is called
     */
    public HiFALSE(boolean needInit) {
        // doSerialize writes this value as the NameSpace attribute, but only when it is non-blank.
        nameSpace = "schema";

        if (needInit) {
            init();
        }
    }

    public String getObjectTypeName() {
        return "HiFALSE";
    }

    public int getObjectType() {
        return 404;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        // Only ObsoleteItem children are kept from the parser; any other child type falls through
        // and is silently ignored. setClean(false) marks the object as modified.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent)
            throws SAXException {
    }


    /**
     * InnerSAXElement is calling this when this element's attributes are
     * assigned, that is, all the directly available info is obtained by this
     * call
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        // Both unchecked and checked failures from readElement are wrapped in SAXException, so the
        // parser only ever sees one exception type.
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();

        // After the superclass marks this object read-only, each obsolete item it holds is made
        // read-only too.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    //-------------------------------------------------------------------------
//	-- Serialization and de-serialization
//	--
//	-------------------------------------------------------------------------

    public void importFromElement(Element element)
            throws ValidationException {
        // Any element whose node name is not exactly HiFALSE is rejected before any children are
        // read.
        if (!"HiFALSE".equals(element.getNodeName())) {
            throw new ValidationException("HiFALSE: can't import element(" +
                    element.getNodeName() + ")!");
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                "ObsoleteItem");

        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            // DeletedI is mandatory. A missing value aborts the import with ValidationException,
            // even though items earlier in the list were already added by addObsoleteItem.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");

            if (deletedI == null) {
                throw new ValidationException(
                        "HiFALSE/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");

            if (deletedT != null) {
                // DeletedT is optional. A non-numeric value such as "abc" makes Long.parseLong
                // throw, and that is reported as a ValidationException carrying the parse message.
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "HiFALSE/ObsoleteItem/DeletedT: invalid attribute value! " +
                                    ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        // The element's own attributes are read only after all obsolete items have been added; the
        // object is then marked unclean.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc)
            throws ValidationException {
        // validate() is empty in this class, so it never throws here.
        validate();

        Element element = doc.createElement("HiFALSE");
        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            // Every child is cast to Transportable; a child that does not implement it causes a
            // ClassCastException.
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());

            // -1 means "no deletion time". Any other value is written out, e.g. 42 gives
            // DeletedT="42".
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();

            // The start tag is built without its closing '>'. trim() drops the trailing space, so
            // the stream receives something like <HiFALSE NameSpace="schema" _i=".." _t=".."
            // _d=".." _v="..">, still open.
            StringBuffer strAttrs = new StringBuffer("<HiFALSE ");

            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().
                    trim().getBytes("UTF-8"));

            // Tracks whether '>' has been written; at the end it decides between a self-closing
            // "/>" and a full </HiFALSE> end tag.
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // The start tag is closed only when there is content. With zero children and zero
            // obsolete items, the element can stay self-closing.
            if ((cNum > 0) || (oNum > 0)) {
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

            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();

                if (metadata != null) {
                    // Metadata alone also forces the start tag closed, so the Metadata child is
                    // never written inside a self-closed tag.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    StringBuffer metaStr = new StringBuffer(
                            "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");

                    // Owner is added only when it is non-null; the checksum attribute is always
                    // written.
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner())
                                .append("\"");
                    }

                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));
                }
            }

            // Example: with no children, no obsolete items and appendMetadata false, the output
            // ends as _v=".."/> with no end tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiFALSE>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is kept. Bytes already written to the stream remain
            // there, so the caller may be left with partial XML.
            throw new ValidationException(e.getMessage());
        }
    }
} // end HiFALSE
