/*
 * Holds a switch address list: an ordered set of IpAddress, SubNet and IpRange children kept in
 * three child groups, plus obsolete-item markers. Objects are filled either while parsing
 * (initByAttributes reads attributes, then placeSonObject attaches each parsed child) or from a
 * DOM element via importFromElement. They are written back out either as a DOM element by
 * exportToElement or streamed as UTF-8 XML by doSerialize. The add and set methods refuse changes
 * once setReadonly has run, and setReadonly passes the flag down to every child and obsolete item.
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

public class SwitchAddressList extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public SwitchAddressList() {
        this(true);
    }
    /**
     * When needInit is false, init() is skipped, but the three child groups are still registered,
     * so every typed accessor below can rely on its group key being present.
     */
    public SwitchAddressList(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups keyed by element id: IpAddress, SubNet, IpRange
        children.put(45,new ChildGroup(0, Integer.MAX_VALUE));
        children.put(47,new ChildGroup(0, Integer.MAX_VALUE));
        children.put(228,new ChildGroup(0, Integer.MAX_VALUE));
    }
    @Override
    public String getObjectTypeName() {
        return "SwitchAddressList";
    }

    /** 
     * Add a IpAddress part to the SwitchAddressList element
     * @param value
    **/
    public void addIpAddress(IpAddress value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Same readonly guard as the one-argument form; the position is interpreted by addChild.
     */
    public void addIpAddress(int index, IpAddress value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * get all children IpAddress objects
     * @param none
     * @return Vector
    **/
    public Vector<IpAddress> getIpAddress() {
    // Copies group 45 into a new Vector on every call, so adding to or removing from the returned
    // Vector leaves the children unchanged. Each element is cast, so a child of another type in
    // this group would raise ClassCastException.
    Vector<IpAddress> v = new Vector<IpAddress>();
    for (Transportable child: children.get(45)) {
        v.add((IpAddress) child);
    }
    return v;
}
    /**
     * Get children IpAddress object count
     * @param none
     * @return int
    **/
    public int getIpAddressCount() {
        // Reads the size of group 45 directly, without copying; setReadonly uses this to drive its
        // loop.
        ChildGroup childGroup = children.get(45);
        return childGroup.size();
    }

    /** Get children IpAddress object by index
     * @param index
     * @return IpAddress
    **/
    public IpAddress getIpAddress(int index) {
        ChildGroup childGroup = children.get(45);
        // Index lookup in group 45, cast to IpAddress; out-of-range handling is left to
        // ChildGroup.get.
        return (IpAddress)childGroup.get(index);
    }
    /**
     * Replaces a child through setChild after the same readonly guard as the add methods.
     */
    public void setIpAddress(int index, IpAddress value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * Removes the child through removeChild.
     */
    public void removeIpAddress(IpAddress value) {
        removeChild(value);
    }

    /** 
     * Add a SubNet part to the SwitchAddressList element
     * @param value
    **/
    public void addSubNet(SubNet value) {
        // SubNet counterpart of addIpAddress, using group 47 for reads.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addSubNet(int index, SubNet value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * get all children SubNet objects
     * @param none
     * @return Vector
    **/
    public Vector<SubNet> getSubNet() {
    // Builds a fresh Vector from group 47, casting each child to SubNet.
    Vector<SubNet> v = new Vector<SubNet>();
    for (Transportable child: children.get(47)) {
        v.add((SubNet) child);
    }
    return v;
}
    /**
     * Get children SubNet object count
     * @param none
     * @return int
    **/
    public int getSubNetCount() {
        // Size of group 47.
        ChildGroup childGroup = children.get(47);
        return childGroup.size();
    }

    /** Get children SubNet object by index
     * @param index
     * @return SubNet
    **/
    public SubNet getSubNet(int index) {
        ChildGroup childGroup = children.get(47);
        // Index lookup in group 47, cast to SubNet.
        return (SubNet)childGroup.get(index);
    }
    public void setSubNet(int index, SubNet value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeSubNet(SubNet value) {
        removeChild(value);
    }

    /** 
     * Add a IpRange part to the SwitchAddressList element
     * @param value
    **/
    public void addIpRange(IpRange value) {
        // IpRange counterpart of addIpAddress, using group 228 for reads.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addIpRange(int index, IpRange value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * get all children IpRange objects
     * @param none
     * @return Vector
    **/
    public Vector<IpRange> getIpRange() {
    // Builds a fresh Vector from group 228, casting each child to IpRange.
    Vector<IpRange> v = new Vector<IpRange>();
    for (Transportable child: children.get(228)) {
        v.add((IpRange) child);
    }
    return v;
}
    /**
     * Get children IpRange object count
     * @param none
     * @return int
    **/
    public int getIpRangeCount() {
        // Size of group 228.
        ChildGroup childGroup = children.get(228);
        return childGroup.size();
    }

    /** Get children IpRange object by index
     * @param index
     * @return IpRange
    **/
    public IpRange getIpRange(int index) {
        ChildGroup childGroup = children.get(228);
        // Index lookup in group 228, cast to IpRange.
        return (IpRange)childGroup.get(index);
    }
    public void setIpRange(int index, IpRange value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeIpRange(IpRange value) {
        removeChild(value);
    }

    @Override
    public int getObjectType() {
        // Returns a fixed type code for this class.
        return 499;
    }
    @Override
    public void validate() throws ValidationException {

    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    // Obsolete items are checked first and stored apart from the three child groups. Each
    // recognised child is appended in arrival order and marks the object not clean. A son object
    // of any other type is ignored without error.
    if (sonObject instanceof ObsoleteItem) {
        addObsoleteItem((ObsoleteItem)sonObject);
        setClean(false);
        return;
    }
        if (sonObject instanceof IpAddress) {
            try {
                this.addIpAddress((IpAddress)sonObject);
                setClean(false);
                return;
            } catch (Exception e) {
                // Checked and runtime exceptions from the add call are wrapped so the parser sees
                // a SAXException.
                throw new SAXException(e);
            }
        }

        if (sonObject instanceof SubNet) {
            try {
                this.addSubNet((SubNet)sonObject);
                setClean(false);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

        if (sonObject instanceof IpRange) {
            try {
                this.addIpRange((IpRange)sonObject);
                setClean(false);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Attribute reading is delegated to readElement, and any failure is rethrown as a
            // SAXException.
            readElement(attris);
        } catch(Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        // The super call runs first, then each child group in turn: IpAddress, SubNet, IpRange,
        // and finally the obsolete items.
        super.setReadonly();
        int objCnt = 0;
        objCnt = this.getIpAddressCount();
        for(int i = 0; i < objCnt; i++) {
            this.getIpAddress(i).setReadonly();
        }
        objCnt = this.getSubNetCount();
        for(int i = 0; i < objCnt; i++) {
            this.getSubNet(i).setReadonly();
        }
        objCnt = this.getIpRangeCount();
        for(int i = 0; i < objCnt; i++) {
            this.getIpRange(i).setReadonly();
        }

        ObsoleteItem o;
        // The obsolete-item count is re-read on every iteration, unlike the cached objCnt used for
        // the child loops.
        for(int i=0;i<this.getObsoleteItemCount();i++)
        {
            o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        
    }


    @Override
    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element whose node name differs, before anything is added, so a wrong
        // element leaves this object unchanged.
        if (!"SwitchAddressList".equals(element.getNodeName())) {
            throw new ValidationException("SwitchAddressList: can't import element("+element.getNodeName()+")!");
        }

        // import IpAddress objects
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"IpAddress");
        // Children are imported one type at a time. A source with IpRange, IpAddress, IpRange
        // therefore becomes one IpAddress and then two IpRanges, so interleaving in the source is
        // not kept. Any add on a readonly object throws Error.
        for (int i=0; i<v.size(); i++) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            this.addIpAddress(ipAddressObj);
        }

        // import SubNet objects
        v = XMLHelper.getChildElementByName(element,"SubNet");
        for (int i=0; i<v.size(); i++) {
            SubNet subNetObj = new SubNet();
            subNetObj.importFromElement(v.get(i));
            this.addSubNet(subNetObj);
        }

        // import IpRange objects
        v = XMLHelper.getChildElementByName(element,"IpRange");
        for (int i=0; i<v.size(); i++) {
            IpRange ipRangeObj = new IpRange();
            ipRangeObj.importFromElement(v.get(i));
            this.addIpRange(ipRangeObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory. A missing DeletedI aborts the import, but children already
            // added in the loops above stay in place.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null) {
                throw new ValidationException("SwitchAddressList/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT != null) {
                try {
                    // DeletedT is optional. A non-numeric value such as "abc" makes Long.parseLong
                    // fail, and that failure is rethrown as a ValidationException carrying the
                    // parser message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException("SwitchAddressList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // Own attributes are read after all children and obsolete items; then the object is marked
        // not clean.
        this.readElement(element);
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("SwitchAddressList");
        Transportable t;
        // Children are exported in the order getChildren returns them, each producing its own
        // element.
        Vector<?> v = this.getChildren();
        for (int i=0; i<v.size(); i++) {
            t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i=0;i<this.getObsoleteItemCount();i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 is treated as unset, and the attribute is left out.
            if( o.getDeletedT() != -1 ) {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // updateElement runs last, after all child and ObsoleteItem elements have been appended.
        this.updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Streams without the Metadata element.
        this.doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            // Builds the start tag without its closing bracket. trim() removes the trailing space
            // left by the last attribute. NameSpace is written only when non-blank, and the
            // constructor sets it to "schema".
            StringBuffer strAttrs = new StringBuffer("<SwitchAddressList ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;

            Transportable t;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The tag is opened with '>' only if there is something to nest. With no children, no
            // obsolete items and no metadata, the output is a self-closing element such as
            // <SwitchAddressList NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
            if( cNum > 0 || oNum > 0 ) {
                os_for_xml_generating.write('>');
                closed = true;
                // Each child serializes itself in getChildren order, and the obsolete items
                // follow.
                for (int i=0; i<v.size(); i++) {
                    t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i=0;i<this.getObsoleteItemCount();i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // If there were no children or obsolete items, the start tag is opened here,
                    // so the Metadata element can sit inside it.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // The Owner attribute is written only when the owner is non-null; the checksum
                    // is always written.
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // The closed flag chooses between the self-closing form and an explicit end tag, so
            // the output stays well formed whichever branches ran.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SwitchAddressList>".getBytes("UTF-8"));
            }
        } catch(IOException e) {
            // An IOException from the stream is rethrown as a ValidationException that keeps only
            // its message.
            throw new ValidationException(e.getMessage());
        }
    }


}
