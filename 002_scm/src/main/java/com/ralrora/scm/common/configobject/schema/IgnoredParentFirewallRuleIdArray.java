/*
 * Holds an ordered list of Guid children and an optional Enable flag, and converts that state to
 * and from XML in three ways. The first is SAX callbacks: initByAttributes, then placeSonObject
 * for each nested object. The second is DOM import and export through Element, and the third
 * streams markup straight to an OutputStream. Every Guid accessor reads the child group that the
 * constructor registers under key 345 in the inherited children map. The add and set methods check
 * isReadonly and throw an Error once setReadonly has run, and setReadonly also freezes each Guid
 * and ObsoleteItem below. Obsolete items are kept beside the children, and both export paths write
 * them after the children.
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

public class IgnoredParentFirewallRuleIdArray extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Tri-state: null means Enable was never read or set, and then neither export path writes the
     * attribute; getDefEnable reports TRUE, but nothing here puts that default in place of null.
     */
    private Boolean enable;


    /**
     * Create a new IgnoredParentFirewallRuleIdArray object
     */
    public IgnoredParentFirewallRuleIdArray() {
        // Delegates with needInit true, so the inherited init() runs before the Guid group is
        // registered.
        this(true);
    }


    /**
     * Create a new IgnoredParentFirewallRuleIdArray object
     * @param needInit indicate whether need initial it's attributes
     */
    public IgnoredParentFirewallRuleIdArray(boolean needInit) {
        // doSerialize writes this out as the NameSpace attribute and skips it only when it is
        // blank.
        nameSpace = "schema";

        // Passing false skips the inherited init(); the Guid group below is registered either way,
        // so the Guid accessors still find it.
        if (needInit) {
            init();
        }

        // Registers the group that holds all Guid children, constructed with 0 and
        // Integer.MAX_VALUE; getGuid, getGuidCount and getGuid(int) look up this same key and
        // would get a null group if this line were removed.
        children.put(345, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /*
     * Returns the schema type name of this object.
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
     */
    @Override
    public String getObjectTypeName() {
        return "IgnoredParentFirewallRuleIdArray";
    }

    //--------------------------------------
    // Attribute Methods
    //--------------------------------------
    public Boolean getDefEnable() {
        // Constant default; no code here reads it when enable is null.
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // The object is flagged dirty before the value is stored; null is accepted and removes the
        // Enable attribute from later output.
        setDirty();
        enable = value;
    }

    //------------------------------------------------
    // Guest argument methods.
    //------------------------------------------------      
    /**
     * add Guid to IgnoredParentFirewallRuleIdArray
     * @param value Guid
     */
    public void addGuid(Guid value) {
        // A readonly object rejects additions with an Error, not an Exception, so ordinary catch
        // (Exception) blocks do not intercept it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(value);
    }

    /**
     * add Guid to IgnoredParentFirewallRuleIdArray
     * @param index : index of Guid
     * @param value : Guid object
     */
    public void addGuid(int index, Guid value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(index, value);
    }

    /**
     * get all Guid from IgnoredParentFirewallRuleIdArray
     * @return Vector of Guid
     */
    public Vector<Guid> getGuid() {
        // A new Vector is built on each call, so adding to or removing from the result does not
        // change this object's children, but the Guid objects inside are the same references.
        Vector<Guid> v = new Vector<Guid>();
        ChildGroup cG = children.get(345);
        for (Transportable child : cG) {
            // The cast throws ClassCastException if anything other than a Guid ever lands in this
            // group.
            v.add((Guid)child);
        }

        return v;
    }

    /**
     * get the size of Guid from IgnoredParentFirewallRuleIdArray
     * @return int the size of Guid
     */
    public int getGuidCount() {
        ChildGroup cG = children.get(345);
        return cG.size();
    }

    /**
     * get Guid from IgnoredParentFirewallRuleIdArray
     * @param index : index of Guid
     * @return Guid
     */
    public Guid getGuid(int index) {
        ChildGroup cG = children.get(345);
        return (Guid)cG.get(index);
    }

    /**
     * set Guid from IgnoredParentFirewallRuleIdArray
     * @param index : index of Guid
     * @param value : Guid object
     */
    public void setGuid(int index, Guid value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setChild(index, value);
    }

    /**
     * this function is used to remove Guid.
     * @param value will be removed
     */
    public void removeGuid(Guid value) {
        removeChild(value);
    }

    @Override
    public int getObjectType() {
        return 344;
    }

    //--------------------------------------
    // Abstract Method Implement
    //--------------------------------------            
    @Override
    public void validate() throws ValidationException {
    }

    /**
     * SAX hook called once per nested object: an ObsoleteItem goes to the obsolete list, a Guid is
     * appended in arrival order, and any other type is silently ignored; both accepted cases call
     * setClean(false).
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);

            return;
        }
        if (sonObject instanceof Guid) {
            // Failures from addGuid are wrapped in SAXException so the parser reports them; the
            // readonly Error is not an Exception and passes through unwrapped.
            try {
                this.addGuid((Guid)sonObject);
                this.setClean(false);
            } catch (RuntimeException rex) {
                throw new SAXException(rex);
            }
            catch (Exception ex) {
                throw new SAXException(ex);
            }

            return;
        }
    }

    /**
     * Text between the tags is discarded; this element carries only attributes and child elements.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    @Override
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
        try {
            // Only the exact string "1" yields true, while "0", "true" or any other value yields
            // false; an absent attribute leaves enable unchanged.
            String value = attris.getValue("Enable");
            if (value != null) {
                enable = "1".equals(value);
            }

            // The same attributes are passed on to the base class so it can read its own fields.
            super.readElement(attris);
        } catch (RuntimeException rex) {
            throw new SAXException(rex);
        }
        catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    @Override
    public void setReadonly() {
        // After marking itself, it freezes each Guid and obsolete item, so references obtained
        // earlier can no longer change them either.
        super.setReadonly();

        int objCnt = this.getGuidCount();
        for (int i = 0; i < objCnt; i++) {
            this.getGuid(i).setReadonly();
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);

            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
    }

    //--------------------------------------
    // Element Import/Export Methods
    //--------------------------------------        
    @Override
    public void importFromElement(Element element) throws ValidationException {
        // A tag name mismatch is rejected before any state is touched, so this object stays
        // unchanged.
        if (!"IgnoredParentFirewallRuleIdArray".equals(element.getNodeName())) {
            throw new ValidationException("IgnoredParentFirewallRuleIdArray: can't import element("
                    + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }

        // Each Guid child element becomes a new Guid appended after any Guids already held; import
        // does not clear existing children first, so importing twice doubles the list.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Guid");
        for (int i = 0; i < v.size(); i++) {
            Guid guidObj = new Guid();
            guidObj.importFromElement(v.get(i));
            this.addGuid(guidObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory; DeletedT is optional but must parse as a long, so "1234" is
            // accepted while "12a" fails and is reported with its path.
            if (deletedI == null) {
                throw new ValidationException("IgnoredParentFirewallRuleIdArray" + "/ObsoleteItem/DeletedI"
                        + ": element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("IgnoredParentFirewallRuleIdArray" + "/ObsoleteItem/DeletedT"
                            + ": invalid attribute value! " + ex.getMessage());
                }
            }

            this.addObsoleteItem(obItem);
        }

        // The base class reads its own attributes from the same element after the fields of this
        // type are set.
        super.readElement(element);

        // Marks the object as changed after a successful import, as placeSonObject does for SAX
        // input.
        this.setClean(false);

    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // validate has an empty body for this type, so it never stops an export here.
        this.validate();

        Element element = doc.createElement("IgnoredParentFirewallRuleIdArray");

        // true becomes "1", false becomes "0" and null omits the attribute, which matches the read
        // side, where only "1" parses as true.
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        // Children are appended in the order getChildren returns them, and the ObsoleteItem
        // elements follow them.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so the attribute is left out instead of appearing
            // as "-1".
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // The base class adds its own attributes to the finished element.
        super.updateElement(element);

        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            // Each attribute is appended with a trailing space, and trim() removes the last one,
            // giving output such as <IgnoredParentFirewallRuleIdArray Enable="1"
            // NameSpace="schema" _i="…" … _v="…" with no blank before the tag ends.
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("IgnoredParentFirewallRuleIdArray").append(" ");

            if (enable != null) {
                strAttrs.append("Enable").append("=").append(
                    enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has been written; at the end it decides between a
            // self-closing "/>" and a full closing tag.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // With no children and no obsolete items the tag stays open; for example, an empty
            // array without metadata serializes as one self-closed tag.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }

            // Metadata is written last, after the children and obsolete items, and it writes the
            // '>' itself if nothing has done so yet.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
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
                os_for_xml_generating.write(("</" + "IgnoredParentFirewallRuleIdArray" + ">").getBytes(
                        "UTF-8"));
            }
        } catch (java.io.IOException exception) {
            // I/O failures on the stream surface as a ValidationException that carries only the
            // original message.
            throw new ValidationException(exception.getMessage());
        }
    }
}
