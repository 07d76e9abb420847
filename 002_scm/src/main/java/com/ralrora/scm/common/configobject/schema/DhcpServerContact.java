/*
 * Holds one DHCP server contact entry as a schema config object. It has three optional attributes
 * (an enable flag, a port and a priority), a required text body, and any ObsoleteItem records. It
 * is filled either during SAX parsing or from a DOM node via importFromElement. During parsing,
 * initByAttributes reads the attributes, putTextContent the text and placeSonObject the nested
 * items. It is written back either as a DOM element by exportToElement or as raw UTF-8 XML by
 * doSerialize, and both call validate first, so a missing body stops output. Once setReadonly has
 * run, the setOpt and setContent methods throw an Error instead of changing state.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DhcpServerContact extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Attribute fields stay null until set or read, meaning absent; null ones are left out of both
     * export forms rather than replaced by the getDef defaults.
     */
    private Boolean enable;
    private Integer port;
    private Integer priority;
    /**
     * Text body of the element; validate rejects null, but an empty string passes.
     */
    private String content;

    public DhcpServerContact() {
        this(true);
    }

    /**
     * Passing false skips init(), whose work belongs to the base class; the namespace is set
     * either way and is later written as the NameSpace attribute by doSerialize.
     */
    public DhcpServerContact(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) init();
    }

    public String getObjectTypeName() {
        return "DhcpServerContact";
    }

    /**
     * Default for Enable; nothing in this class applies it, so getOptEnable still returns null
     * when the attribute was never given.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return this.enable;
    }

    public void setOptEnable(Boolean value) {
        // Throws Error, not an Exception, so callers' catch blocks for Exception do not intercept
        // it; setDirty runs before the field changes.
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty(); this.enable = value;
    }

    public Integer getOptPort() {
        return this.port;
    }

    public void setOptPort(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty(); this.port = value;
    }

    public Integer getDefPriority() {
        return Integer.valueOf(1);
    }

    public Integer getOptPriority() {
        return this.priority;
    }

    public void setOptPriority(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty(); this.priority = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty(); this.content = value;
    }

    public int getObjectType() {
        return 550;
    }

    /**
     * Only the body is checked; port and priority are not range-checked, so for example a negative
     * port passes.
     */
    public void validate() throws ValidationException {
        if (this.content == null) throw new ValidationException("DhcpServerContact: content is required!");
    }

    /**
     * Only ObsoleteItem children are kept; a nested object of any other type is dropped without
     * error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject); this.setClean(false); return;
        }
    }

    /**
     * Called by the SAX parser with the element text; unlike setContent it skips the readonly
     * check and does not call setDirty.
     */
    public void putTextContent(String tContent) throws SAXException {
        this.content = tContent;
    }

    /**
     * Enable becomes true only for the exact string "1", so "true" or "0" both give false. A bad
     * number such as Port="80a" makes Integer.valueOf throw NumberFormatException. That is
     * rethrown as ValidationException naming the attribute, which the outer catch wraps in
     * SAXException, so every failure here reaches the parser as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) enable = "1".equals(value);
            value = attris.getValue("Port");
            if (value != null) {
                try { port = Integer.valueOf(value); }
                catch (RuntimeException _x) {
                    throw new ValidationException("DhcpServerContact/Port: invalid attribute value:"+value+"! "+_x.getMessage());
                }
                catch (Exception _x) {
                    throw new ValidationException("DhcpServerContact/Port: invalid attribute value:"+value+"! "+_x.getMessage());
                }
            }
            value = attris.getValue("Priority");
            if (value != null) {
                try { priority = Integer.valueOf(value); }
                catch (RuntimeException _x) {
                    throw new ValidationException("DhcpServerContact/Priority: invalid attribute value:"+value+"! "+_x.getMessage());
                }
                catch (Exception _x) {
                    throw new ValidationException("DhcpServerContact/Priority: invalid attribute value:"+value+"! "+_x.getMessage());
                }
            }
            // Runs after this class's own attributes are read; readElement belongs to the base
            // class.
            this.readElement(attris);
        }
        catch (RuntimeException _x) {
            throw new SAXException(_x);
        }
        catch (Exception _x) {
            throw new SAXException(_x);
        }
    }

    /**
     * Cascades the readonly flag to each ObsoleteItem so those records cannot be edited through
     * this object either.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Unlike SAX parsing, a missing text node is an error here. An ObsoleteItem without DeletedI
     * aborts the import, while a missing DeletedT leaves the value its constructor gave. Nothing
     * here clears obsolete items already held, so importing into a used object adds to them.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"DhcpServerContact".equals(element.getNodeName()))
            throw new ValidationException("DhcpServerContact: can't import element("+element.getNodeName()+")!");
        String value;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) this.enable = "1".equals(value);
        value = XMLHelper.getAttribute(element, "Port");
        if (value != null) {
            try { this.port = Integer.valueOf(value); }
            catch (Exception _x) {
                throw new ValidationException("DhcpServerContact/Port: invalid attribute value:"+value+"! "+_x.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Priority");
        if (value != null) {
            try { this.priority = Integer.valueOf(value); }
            catch (Exception _x) {
                throw new ValidationException("DhcpServerContact/Priority: invalid attribute value:"+value+"! "+_x.getMessage());
            }
        }
        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode != null) {
            this.content = childTextNode.getNodeValue();
        } else {
            throw new ValidationException("DhcpServerContact: content is require!");
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) throw new ValidationException("DhcpServerContact/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception _x) {
                    throw new ValidationException("DhcpServerContact/ObsoleteItem/DeletedT: invalid attribute value! "+_x.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        this.readElement(element);
        // Reached only if every step above succeeded; an exception part way leaves the fields read
        // so far in place.
        this.setClean(false);
    }

    /**
     * Writes Enable, Port and Priority, then the body as a text node, child objects, and
     * ObsoleteItem elements. Enable maps true to "1" and false to "0", matching what
     * importFromElement reads back.
     */
    public Element exportToElement(Document document) throws ValidationException {
        this.validate();

        Element element = document.createElement("DhcpServerContact");
        if (this.enable != null) element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
        if (this.port != null) element.setAttribute("Port", this.port.toString());
        if (this.priority != null) element.setAttribute("Priority", this.priority.toString());
        if (this.content != null) {
            Node n = document.createTextNode(this.content);
            element.appendChild(n);
        }

        Vector<?> v = this.getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(document));
        }

        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = document.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks an unset deletion time and is left out, so an item read back without
            // DeletedT keeps its constructor value.
            if (o.getDeletedT()!=-1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        this.updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Builds the start tag as text with a trailing space after each attribute, then trims the last
     * space before writing. The closed flag records whether '>' has been written: with nothing
     * inside, the tag ends as "/>"; otherwise it ends with "</DhcpServerContact>". For example,
     * enable=true, port=67 and no priority give <DhcpServerContact Enable="1" Port="67"
     * NameSpace="schema" _i=... followed by '>' and the body.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer("<DhcpServerContact ");
            if (this.enable != null) strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
            if (this.port != null) strAttrs.append("Port=\"").append(this.port.toString()).append("\" ");
            if (this.priority != null) strAttrs.append("Priority=\"").append(this.priority.toString()).append("\" ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            // The _i, _t, _d and _v values come from base-class getters and are always written,
            // even when every optional attribute is absent.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            StringBuffer strSimple = new StringBuffer(">");
            // Writes '>' together with the body, passed through checkXMLContent, and records that
            // the start tag is closed.
            if (this.content != null) {
                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                closed = true;
            }
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                // Guard avoids writing a second '>' when the body already closed the start tag.
                if (!closed) os_for_xml_generating.write('>');
                closed = true;

                // Each child is written with the one-argument doSerialize, so appendMetadata is
                // not passed down.
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i=0; i<this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only on request and only if the base class holds it; Owner is
            // added only when it is non-null.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DhcpServerContact>".getBytes("UTF-8"));
            }
        } catch(IOException _x) {
            throw new ValidationException(_x.getMessage());
        }
    }
}
