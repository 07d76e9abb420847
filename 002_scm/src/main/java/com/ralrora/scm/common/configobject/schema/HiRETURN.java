/*
 * Models one return node of a schema. It keeps two optional string attributes and up to three
 * optional child nodes (a call, a true branch and a false branch), held in the inherited children
 * map. An instance is filled either from SAX parsing (initByAttributes, then placeSonObject once
 * per nested object) or from a DOM element (importFromElement). It is written back out either as a
 * DOM element (exportToElement) or as UTF-8 XML text (doSerialize). Setters throw an Error once
 * the object is read-only, and setReadonly passes that state down to every present child and
 * obsolete item.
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

/**
 * HiRETURN
 */
public class HiRETURN extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Raw text of the ReturnValue attribute; null means the attribute is absent, and both export
     * paths then leave it out.
     */
    private String returnValue;

    private String comment;

    public HiRETURN() {
        this(true);
    }

    /**
     * The three child groups are registered even when needInit is false, because each getter calls
     * size() on the group it looks up and would fail on a missing key.
     */
    public HiRETURN(boolean needInit)    {
        nameSpace = "schema";
        if (needInit) {
            init();
        }

        // init children
        children.put(394, new ChildGroup(0, 1));
        children.put(403, new ChildGroup(0, 1));
        children.put(404, new ChildGroup(0, 1));

    }

    @Override
    public String getObjectTypeName() {
        return "HiRETURN";
    }

    /**
     * attribute ReturnValue, string
     */
    public String getOptReturnValue() {
        return returnValue;
    }

    /**
     * The read-only check comes before setDirty, so a rejected change leaves the dirty state
     * untouched; the Error is not a checked exception, so callers are not forced to handle it.
     */
    public void setOptReturnValue(String value)    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.returnValue = value;
    }

    /**
     * attribute Comment, string
     */
    public String getOptComment() {
        return comment;
    }

    public void setOptComment(String value)    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.comment = value;
    }

    /**
     * node HiCALL, type HiCALL
     */
    public HiCALL getOptHiCALL() {
        // Only the first entry of group 394 is returned, or null when the group is empty; the cast
        // depends on that group holding only HiCALL objects.
        ChildGroup childGroup = children.get(394);
        if (childGroup.size() > 0) {
            return (HiCALL) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Passing null removes the current HiCALL if there is one and does nothing otherwise; a
     * non-null value is handed to the inherited setChild, which decides where it is stored.
     */
    public void setOptHiCALL(HiCALL value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            HiCALL obj = getOptHiCALL();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * node HiTRUE, type HiTRUE
     */
    public HiTRUE getOptHiTRUE() {
        ChildGroup childGroup = children.get(403);
        if (childGroup.size() > 0) {
            return (HiTRUE) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptHiTRUE(HiTRUE value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            HiTRUE obj = getOptHiTRUE();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * node HiFALSE, type HiFALSE
     */
    public HiFALSE getOptHiFALSE() {
        ChildGroup childGroup = children.get(404);
        if (childGroup.size() > 0) {
            return (HiFALSE) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptHiFALSE(HiFALSE value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            HiFALSE obj = getOptHiFALSE();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    @Override
    public int getObjectType() {
        return 393;
    }

    @Override
    public void validate()
        throws ValidationException {

    }

    /**
     * Routes a nested object by its runtime type, checking ObsoleteItem first; an object of any
     * other type is silently dropped. Exceptions from the setters are wrapped in SAXException, but
     * the read-only Error is not an Exception and passes through both catch clauses unchanged.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof HiCALL) {
            try {
                this.setOptHiCALL((HiCALL) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof HiTRUE) {
            try {
                this.setOptHiTRUE((HiTRUE) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof HiFALSE) {
            try {
                this.setOptHiFALSE((HiFALSE) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
    	
    }

    /**
     * Fields are assigned directly rather than through the setters, so there is no read-only check
     * and no setDirty here; readElement then reads the remaining attributes handled by the base
     * class.
     */
    @Override
    public void initByAttributes(Attributes attris)
        throws SAXException {
        try {
            String value;

            value = attris.getValue("ReturnValue");
            if (value != null) {
                this.returnValue = value;
            }

            value = attris.getValue("Comment");
            if (value != null) {
                this.comment = value;
            }

            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object first, then each child that is present, then every obsolete item, so the
     * whole subtree rejects later changes.
     */
    @Override
    public void setReadonly() {
        super.setReadonly();
        if (getOptHiCALL() != null) {
            getOptHiCALL().setReadonly();
        }
        if (getOptHiTRUE() != null) {
            getOptHiTRUE().setReadonly();
        }
        if (getOptHiFALSE() != null) {
            getOptHiFALSE().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        
    }

    @Override
    public void importFromElement(Element element)
        throws ValidationException {
        // The tag name must match exactly; for example, an element named hireturn is rejected with
        // a ValidationException.
        if (!"HiRETURN".equals(element.getNodeName())) {
            throw new ValidationException("HiRETURN: can't import element(" +
                element.getNodeName() + ")!");
        }

        String value;

        value = XMLHelper.getAttribute(element, "ReturnValue");
        if (value != null) {
            this.returnValue = value;
        }

        value = XMLHelper.getAttribute(element, "Comment");
        if (value != null) {
            this.comment = value;
        }

        // for child element HiCALL, type HiCALL
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiCALL");
        if (v.size() > 0) {
            HiCALL hiCALLObj = new HiCALL();
            hiCALLObj.importFromElement(v.get(0));
            setOptHiCALL(hiCALLObj);
        }

        // for child element HiTRUE, type HiTRUE
        v = XMLHelper.getChildElementByName(element, "HiTRUE");
        if (v.size() > 0) {
            HiTRUE hiTRUEObj = new HiTRUE();
            hiTRUEObj.importFromElement(v.get(0));
            setOptHiTRUE(hiTRUEObj);
        }

        // for child element HiFALSE, type HiFALSE
        v = XMLHelper.getChildElementByName(element, "HiFALSE");
        if (v.size() > 0) {
            HiFALSE hiFALSEObj = new HiFALSE();
            hiFALSEObj.importFromElement(v.get(0));
            setOptHiFALSE(hiFALSEObj);
        }

        // Each ObsoleteItem element needs DeletedI, while DeletedT is optional and is parsed as a
        // long: "1700" becomes 1700L, and "abc" raises NumberFormatException, which is reported as
        // a ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HiRETURN/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiRETURN/ObsoleteItem/DeletedT: invalid "
                            + "attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        // Base-class attributes are read after the local ones; the object is then marked not clean
        // so it counts as changed.
        readElement(element);
        this.setClean(false);
    }

    /**
     * Runs validate (empty in this class) and then builds the element in this order: non-null
     * attributes, children in getChildren order, then obsolete items. A DeletedT of -1 is treated
     * as unset and left out.
     */
    @Override
    public Element exportToElement(Document doc)
        throws ValidationException {
        validate();

        Element element = doc.createElement("HiRETURN");

        if (returnValue != null) {
            element.setAttribute("ReturnValue", returnValue);
        }
        if (comment != null) {
            element.setAttribute("Comment", comment);
        }

        Vector<?>v  = getChildren();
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

    @Override
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException {
        try {
            this.validate();

            // Local attribute values are escaped through checkXMLContent, but NameSpace and the
            // _i/_t/_d/_v values are appended exactly as returned.
            StringBuffer strAttrs = new StringBuffer("<HiRETURN ");

            if (returnValue != null) {
                strAttrs.append("ReturnValue=\"").append(AbstractSchema.checkXMLContent(returnValue)).append("\" ");
            }
            if (comment != null) {
                strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(comment)).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // trim drops the trailing space left by the last attribute, so the stream gets, for
            // example, <HiRETURN NameSpace="schema" _i="…" _v="…" with the tag still open.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether the start tag has been ended with '>'; the final step uses it to
            // choose between a self-closing "/>" and a full end tag.
            boolean closed = false;

            Vector<?>v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // With no children and no obsolete items, the tag stays open here; if there is also no
            // metadata, the output is a single self-closing element.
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

            // Metadata is written only when requested and present, after all children, and it
            // forces the start tag to close if nothing else has closed it.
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
                os_for_xml_generating.write("</HiRETURN>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
