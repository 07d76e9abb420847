/*
 * Models a DHCP trusted-host list as a schema config object. It has an optional enable flag, any
 * number of MacAddress children, an optional ObjReference read from the first slot of its group,
 * and ObsoleteItem records. The constructor registers two child groups in the base-class children
 * map, and the typed accessors read through those keys: MacAddress objects under 0xF7, the
 * reference under 0x03. Data comes in through SAX callbacks or importFromElement and leaves
 * through exportToElement or doSerialize. After setReadonly the add and set methods throw an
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

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DhcpTrustedHostArray extends ConfigObject {
    private static final long serialVersionUID = 1L;

    private Boolean enable;

    public DhcpTrustedHostArray() {
        this(true);
    }

    public DhcpTrustedHostArray(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) init();
        // These keys must match the ones the accessors read; getMacAddressCount and
        // getOptObjReference call size() on the group without a null check, so they depend on this
        // registration. The two groups differ in their second argument: Integer.MAX_VALUE for the
        // MAC list, 1 for the reference.
        children.put(0xF7, new ChildGroup(0, Integer.MAX_VALUE));	//247
        children.put(0x03, new ChildGroup(0, 1));				//3
    }

    public String getObjectTypeName() {
        return "DhcpTrustedHostArray";
    }

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return this.enable;
    }

    public void setOptEnable(Boolean value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty(); this.enable = value;
    }

    public void addMacAddress(MacAddress value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }

    public void addMacAddress(int index, MacAddress value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }

    /**
     * Returns a new Vector filled from the group, so adding to or removing from the result does
     * not change this object; the MacAddress elements themselves are shared.
     */
    public Vector<MacAddress> getMacAddress() {
        Vector<MacAddress> v = new Vector<MacAddress>();
        for (Transportable child : this.children.get(0xF7))
            v.add((MacAddress)child);
        return v;
    }

    public int getMacAddressCount() {
        ChildGroup childGroup = this.children.get(0xF7);
        return childGroup.size();
    }

    /**
     * The index counts within the MacAddress group only, not within the combined list from
     * getChildren.
     */
    public MacAddress getMacAddress(int index) {
        ChildGroup childGroup = this.children.get(0xF7);
        return (MacAddress)childGroup.get(index);
    }

    public void setMacAddress(int index, MacAddress value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }

    public void removeMacAddress(MacAddress value) {
        this.removeChild(value);
    }

    public ObjReference getOptObjReference() {
        ChildGroup childGroup = this.children.get(0x03);
        if (childGroup.size() > 0)
            return (ObjReference)childGroup.get(0);
        return null;
    }

    /**
     * Null removes the current reference if one exists; a non-null value goes to the
     * single-argument base-class setChild.
     */
    public void setOptObjReference(ObjReference value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            ObjReference obj = this.getOptObjReference();
            if (obj!=null) this.removeChild(obj);
        } else {
            this.setChild(value);
        }
    }

    /**
     * 544|0x04 evaluates to 548, because 544 (0x220) has the 0x04 bit clear.
     */
    public int getObjectType() {
        return 544|0x04;
    }

    /**
     * No field is required, so validate never throws here and both export paths always proceed.
     */
    public void validate() throws ValidationException {
    }

    /**
     * An ObjReference is routed through setOptObjReference and so always reaches setChild. Runtime
     * exceptions are wrapped in SAXException. The Error thrown for a readonly object is neither a
     * RuntimeException nor an Exception, so it passes through unwrapped. Other child types are
     * dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject); this.setClean(false); return;
        } else
        if (sonObject instanceof MacAddress) {
            try { this.addMacAddress((MacAddress)sonObject); this.setClean(false); return; }
            catch (RuntimeException _x) { throw new SAXException(_x); }
            catch (Exception _x) { throw new SAXException(_x); }
        } else
        if (sonObject instanceof ObjReference) {
            try { this.setOptObjReference((ObjReference)sonObject); this.setClean(false); return; }
            catch (RuntimeException _x) { throw new SAXException(_x); }
            catch (Exception _x) { throw new SAXException(_x); }
        }
    }

    /**
     * The element has no text body, so character data from the parser is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Enable becomes true only for the exact string "1"; any other value, including "true", sets
     * false.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) enable = "1".equals(value);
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
     * Cascades readonly to each MacAddress, the reference if present, and each ObsoleteItem, so
     * none can be edited through this object afterwards.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt;
        objCnt = this.getMacAddressCount();
        for (int i=0;i<objCnt;i++) 
            this.getMacAddress(i).setReadonly();
        if (this.getOptObjReference() != null)
            this.getOptObjReference().setReadonly();
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Each MacAddress element is imported in document order and appended, and its own import
     * errors propagate unchanged. Only the first ObjReference element is used; any further ones
     * are ignored. ObsoleteItem rules match DhcpServerContact: DeletedI is required and DeletedT
     * must parse as a long. Nothing here clears children already held, so importing into a filled
     * object lengthens its list.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"DhcpTrustedHostArray".equals(element.getNodeName()))
            throw new ValidationException("DhcpTrustedHostArray: can't import element("+element.getNodeName()+")!");
        String value;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) this.enable = "1".equals(value);
        ArrayList<Element> v;

        v = XMLHelper.getChildElementByName(element, "MacAddress");
        for (int i=0; i<v.size(); i++) {
            MacAddress macAddressObj = new MacAddress();
            macAddressObj.importFromElement(v.get(i));
            this.addMacAddress(macAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        if (v.size()>0) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(0));
            this.setOptObjReference(objReferenceObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) throw new ValidationException("DhcpTrustedHostArray/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception _x) {
                    throw new ValidationException("DhcpTrustedHostArray/ObsoleteItem/DeletedT: invalid attribute value! "+_x.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * Child elements follow the order returned by getChildren and come before the ObsoleteItem
     * elements; DeletedT is omitted when it is -1.
     */
    public Element exportToElement(Document document) throws ValidationException {
        this.validate();
        Element element = document.createElement("DhcpTrustedHostArray");
        if (this.enable != null) element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");

        Vector<?> v = this.getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(document));
        }

        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = document.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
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
     * There is no body, so '>' is written only when there are children, obsolete items or
     * requested metadata. An empty list with no metadata becomes a self-closing tag, for example
     * <DhcpTrustedHostArray Enable="0" NameSpace="schema" _i=... _v="..."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer("<DhcpTrustedHostArray ");
            if (this.enable != null) strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim removes the space left after the last attribute, so the tag runs straight into
            // '>' or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                // Each child is written with the one-argument doSerialize, so appendMetadata is
                // not passed down to the MAC addresses or the reference.
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i=0; i<this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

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
                os_for_xml_generating.write("</DhcpTrustedHostArray>".getBytes("UTF-8"));
            }
        } catch(IOException _x) {
            throw new ValidationException(_x.getMessage());
        }
    }
}
