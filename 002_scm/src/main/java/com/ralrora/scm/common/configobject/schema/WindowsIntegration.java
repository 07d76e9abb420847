/*
 * Holds two optional firewall settings for a "WindowsIntegration" schema object and converts them
 * to and from XML. One setting is an action code from 0 to 3, and the other is a flag for a
 * disabled-firewall message; null in either means unset. Values come in through the setters,
 * through SAX attributes in initByAttributes, or through a DOM element in importFromElement. They
 * go out as a DOM element from exportToElement, or as UTF-8 XML text written to a stream by
 * doSerialize. ObsoleteItem records travel with the object as child elements, and setReadonly
 * makes them unchangeable along with the object.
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

/**
 * This class maps to schema object: "WindowsIntegration".
 */
public class WindowsIntegration extends ConfigObject {
    /**
     * Codes stored in disableWindowsFW; each maps one-to-one to the name of the same spelling in
     * getOptDisableWindowsFWValue and setOptDisableWindowsFWValue.
     */
    public static final Integer NO_ACTION = 0;
    public static final Integer DISABLE_ONCE_ONLY = 1;
    public static final Integer DISABLE_ALWAYS = 2;
    public static final Integer RESTORE_IF_DISABLED = 3;

    private static final long serialVersionUID = 1L;


    /**
     * Null means the attribute is absent, so export and serialize omit it; getDefDisableWindowsFW
     * offers DISABLE_ONCE_ONLY (1) as the fallback.
     */
    private Integer disableWindowsFW;
    private Boolean windowsFWDisabledMessage;

    public WindowsIntegration() {
        this(true);
    }

    /**
     * Passing false skips init(), but nameSpace is set to "schema" either way.
     */
    public WindowsIntegration(boolean needInit) {
            nameSpace =  "schema";
        if (needInit) {
            init();
        }
    }

    public String getObjectTypeName() {
        return "WindowsIntegration";
    }

    public Integer getDefDisableWindowsFW() {
        return DISABLE_ONCE_ONLY;
    }

    public Integer getOptDisableWindowsFW() {
        return disableWindowsFW;
    }

    /**
     * Turns the stored code into its name, for example 2 becomes "DISABLE_ALWAYS". A code outside
     * 0..3, such as 7 set through setOptDisableWindowsFW, throws ValidationException, and that
     * makes exportToElement and doSerialize fail too.
     */
    public String getOptDisableWindowsFWValue() throws ValidationException {
        if (disableWindowsFW == null) {
            return null;
        }
        String s = null;
        switch (disableWindowsFW.intValue()) {
            case 0: s = "NO_ACTION";
                break;
            case 1: s = "DISABLE_ONCE_ONLY";
                break;
            case 2: s = "DISABLE_ALWAYS";
                break;
            case 3: s = "RESTORE_IF_DISABLED";
                break;
            default: throw new ValidationException("WindowsIntegration/DisableWindowsFW: invalid attribute value:" + disableWindowsFW.intValue() + "!");
        }
        return s;
    }

    /**
     * Throws Error rather than ValidationException when the object is read-only.
     */
    public void setOptDisableWindowsFW(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        disableWindowsFW = value;
    }

    /**
     * Maps a name back to its code by exact, case-sensitive match, so "no_action" is rejected.
     * Null clears the setting instead of failing.
     */
    public void setOptDisableWindowsFWValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            disableWindowsFW = null;
            return;
        }
        if ("NO_ACTION".equals(value)) {
            disableWindowsFW = NO_ACTION;
        } else if ("DISABLE_ONCE_ONLY".equals(value)) {
            disableWindowsFW = DISABLE_ONCE_ONLY;
        } else if ("DISABLE_ALWAYS".equals(value)) {
            disableWindowsFW = DISABLE_ALWAYS;
        } else if ("RESTORE_IF_DISABLED".equals(value)) {
            disableWindowsFW = RESTORE_IF_DISABLED;
        } else {
            throw new ValidationException("WindowsIntegration/DisableWindowsFW: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Fallback for a null windowsFWDisabledMessage.
     */
    public Boolean getDefWindowsFWDisabledMessage() {
        return Boolean.FALSE;
    }

    public Boolean getOptWindowsFWDisabledMessage() {
        return windowsFWDisabledMessage;
    }

    public void setOptWindowsFWDisabledMessage(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        windowsFWDisabledMessage = value;
    }

    public int getObjectType() {
        return 374;
    }




    public void validate() throws ValidationException {
    }

    /**
     * Keeps only ObsoleteItem children and marks the object not clean; any other son object is
     * ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }





    /**
     * Parses attributes during SAX loading and wraps every failure, including an unknown action
     * name, in SAXException.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value;
            value = attris.getValue("DisableWindowsFW");
            if (value != null) {
                this.setOptDisableWindowsFWValue(value);
            }
            value = attris.getValue("WindowsFWDisabledMessage");
            if (value != null) {
                // Only "1" counts as true; any other present value, such as "true", is stored as
                // FALSE. The field is assigned directly, so the read-only check in the setter is
                // not made.
                this.windowsFWDisabledMessage = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
            }








            // Runs after both known attributes are parsed, with the same attribute set.
            readElement(attris);
        } catch (RuntimeException re) {
            throw new org.xml.sax.SAXException(re);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * Spreads the read-only state to each obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }






    public void checkIntegrity() throws org.xml.sax.SAXException {
    }





    /**
     * DOM counterpart of initByAttributes, which also rebuilds the obsolete items from the child
     * elements.
     */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {

        // The element's node name must be exactly "WindowsIntegration"; any other name is rejected
        // before anything is read.
        if (!"WindowsIntegration".equals(element.getNodeName())){
            throw new ValidationException("WindowsIntegration: can't import element(" + element.getNodeName() +")!");
        }
        String value = XMLHelper.getAttribute(element, "DisableWindowsFW");
        if (value != null) {
            this.setOptDisableWindowsFWValue(value);
        }
        value = XMLHelper.getAttribute(element, "WindowsFWDisabledMessage");
        if (value != null) {
            this.windowsFWDisabledMessage = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
























        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required, and a missing one stops the import with some items possibly
            // already added.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("WindowsIntegration/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // A non-numeric DeletedT, such as "abc", throws inside parseLong and is
                    // reported as ValidationException.
                    long l = Long.parseLong(deletedT);
                    obItem.setDeletedT(l);
                } catch (Exception ex) {
                    throw new ValidationException("WindowsIntegration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }








        this.readElement(element);
        this.setClean(false);
    }



    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        // Runs validate first, and the flag is written as "1" or "0".
        this.validate();
        org.w3c.dom.Element element = doc.createElement("WindowsIntegration");
        if (disableWindowsFW != null) {
            element.setAttribute("DisableWindowsFW", getOptDisableWindowsFWValue());
        }
        if (windowsFWDisabledMessage != null) {
            element.setAttribute("WindowsFWDisabledMessage", windowsFWDisabledMessage.booleanValue()?"1":"0");
        }












        // Ordinary children go first, then obsolete items, which gives the same order as
        // doSerialize.
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 stands for no timestamp, so the attribute is left out.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }



    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }



    /**
     * Writes the element as raw text: the opening tag with its attributes, then any body, then the
     * closing form.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("WindowsIntegration ");
            if (disableWindowsFW != null) {
                strAttrs.append("DisableWindowsFW").append("=\"").append(getOptDisableWindowsFWValue()).append("\" ");
            }
            if (windowsFWDisabledMessage != null) {
                strAttrs.append("WindowsFWDisabledMessage").append("=").append(windowsFWDisabledMessage.booleanValue()?"\"1\" ":"\"0\" ");
            }











            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");
            }
            // Bookkeeping attributes from the base class are always written, after the schema
            // attributes and NameSpace.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim removes the trailing space, so the tag ends right after the last quote and
            // before '>' or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The tag is opened with '>' only when there is body content. For example, with no
            // children, no obsolete items and no metadata, the output ends with "/>" right after
            // the _v attribute.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written after the children and only when requested and present; it opens
            // the tag itself if no children did.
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
                os_for_xml_generating.write("</WindowsIntegration>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
          // Only the IOException message is kept, so the cause is dropped.
          throw new ValidationException(e.getMessage());
        }
    }
}
