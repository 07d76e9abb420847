/*
 * Models a configuration node that holds an optional Enable flag, an ordered list of AppException
 * entries and obsolete-item records. It is filled from SAX parsing or from a DOM element. In SAX
 * parsing, initByAttributes reads the tag's attributes and placeSonObject receives each parsed
 * nested object; importFromElement reads a DOM element instead. It is written out as a DOM element
 * by exportToElement or as UTF-8 XML text by doSerialize, and both emit Enable only when it was
 * set. The typed setters and adders check the read-only state first, and setReadonly pushes that
 * state down to the entries and obsolete items.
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

public class AppExceptionList extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Null means Enable was never read or set; in that case both export forms leave the attribute
     * out, and getDefEnable reports false independently of this field.
     */
    private Boolean enable;

    public AppExceptionList() {
        this(true);
    }

    /**
     * Passing false skips init(). Group 700 is registered either way, so it exists for the list
     * accessors below, which look it up without a null check.
     */
    public AppExceptionList(boolean needInit) {
        super();
        nameSpace = "schema";

        if (needInit)
            init();

        // child group 700 holds the AppException entries, unbounded
        children.put(700, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "AppExceptionList";
    }

    public Boolean getDefEnable() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * A read-only object throws an Error rather than an Exception, so catch (Exception) blocks do
     * not intercept it. The object is marked dirty before the value, which may be null, is stored.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        enable = value;
    }

    public void addAppException(AppException value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(value);
    }

    public void addAppException(int index, AppException value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(index, value);
    }

    /**
     * Copies group 700 into a new Vector, so adding to or removing from the result leaves the
     * stored list unchanged. Each element is cast, so anything other than an AppException in the
     * group raises ClassCastException here.
     */
    public Vector<AppException> getAppException() {
        Vector<AppException> v = new Vector<AppException>();

        for (Transportable child : children.get(700)) {
            v.add((AppException) child);
        }

        return v;
    }

    public int getAppExceptionCount() {
        ChildGroup childGroup = children.get(700);
        return childGroup.size();
    }

    public AppException getAppException(int index) {
        ChildGroup childGroup = children.get(700);
        return (AppException) childGroup.get(index);
    }

    public void setAppException(int index, AppException value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(index, value);
    }

    public void removeAppException(AppException value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 699;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Receives each nested object the SAX parse completes. An ObsoleteItem joins the obsolete
     * list, and an AppException is appended to group 700 in parse order; any other type is dropped
     * without error. The read-only Error from addAppException is not an Exception, so it passes
     * through these handlers unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        if (sonObject instanceof AppException) {
            try {
                addAppException((AppException) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Only the exact string "1" turns Enable on; "true" or "0" both store FALSE, and an absent
     * attribute leaves the field as it was. A failure here or in readElement is rethrown as
     * SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (null != value)
                this.enable = Boolean.valueOf("1".equals(value));

            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * The superclass is locked first, then each AppException and obsolete item, so the whole
     * subtree rejects later changes through its setters.
     */
    public void setReadonly() {
        super.setReadonly();

        {
            int objCnt = getAppExceptionCount();
            for (int i = 0; i < objCnt; i++)
                getAppException(i).setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * The node name must be exactly AppExceptionList. Enable follows the same "1" rule as the SAX
     * path. Each AppException child element is imported into a fresh AppException and appended in
     * document order. Nothing already held is cleared first, so importing twice doubles the
     * entries.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"AppExceptionList".equals(element.getNodeName()))
            throw new ValidationException("AppExceptionList: can't import element(" + element.getNodeName() + ")!");

        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = Boolean.valueOf("1".equals(value));

        ArrayList<Element> v;
        {
            v = XMLHelper.getChildElementByName(element, "AppException");

            for (int i = 0; i < v.size(); i++) {
                AppException appExceptionObj = new AppException();
                appExceptionObj.importFromElement(v.get(i));
                addAppException(appExceptionObj);
            }
        }
        {
            ArrayList<Element> properties = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i = 0; i < properties.size(); i++) {
                Element e = properties.get(i);
                // DeletedI is mandatory. DeletedT is optional, but a value Long.parseLong rejects,
                // such as "12a", stops the import with ValidationException.
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if (deletedI == null)
                    throw new ValidationException("AppExceptionList/ObsoleteItem/DeletedI: element is require!");
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                try {
                    if (deletedT != null)
                        obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("AppExceptionList/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
                addObsoleteItem(obItem);
            }
        }

        readElement(element);
        setClean(false);
    }

    /**
     * validate() runs first but checks nothing in this class. Each child from getChildren then
     * exports its own element in order, while obsolete items are built inline here.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        Element element;

        validate();

        element = doc.createElement("AppExceptionList");

        if (this.enable != null) {
            element.setAttribute("Enable", (this.enable.booleanValue() == true) ? "1" : "0");
        }

        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);

            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent, and the attribute is omitted.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", "" + o.getDeletedT());
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Attributes are written in the order Enable, NameSpace (when non-blank), _i, _t, _d, _v, and
     * trim drops the trailing space. With nothing nested and no metadata, the tag closes directly,
     * for example <AppExceptionList Enable="0" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<AppExceptionList ");
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (null != this.nameSpace && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            {
                boolean closed = false;
                Vector<?> v = getChildren();

                int cNum = v.size();
                int oNum = this.getObsoleteItemCount();
                // The start tag gets '>' only when there is content. Children use the one-argument
                // doSerialize, so they never carry metadata.
                if (cNum > 0 || oNum > 0) {
                    os_for_xml_generating.write('>');
                    closed = true;

                    for (int i = 0; i < v.size(); i++) {
                        Transportable t = (Transportable) v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }

                    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                        ObsoleteItem o = this.getObsoleteItem(i);
                        o.doSerialize(os_for_xml_generating);
                    }
                }
                
                // Metadata is the last child and is written only when requested and present. If
                // nothing was written before it, it opens the tag itself, and closed then selects
                // the end tag below.
                if (appendMetadata) {
                    MetadataAttributes metadata = this.getMetadataAttributes();
                    if (null != metadata) {
                        if (false == closed) {
                            os_for_xml_generating.write('>');
                            closed = true;
                        }
                        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                        metaStr.append(metadata.getChecksum()).append("\"");
                        if (null != metadata.getOwner()) {
                            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                        }
                        metaStr.append("/>");
                        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                    }
                }
                
                if (false == closed) {
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
                } else {
                    os_for_xml_generating.write("</AppExceptionList>".getBytes("UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
