/*
 * Holds a set of trusted internal addresses as three separate lists of IpAddress, Subnet and
 * IpRange children, and moves it between objects and XML. Input arrives either through SAX
 * callbacks, where placeSonObject appends each parsed child to the matching list, or through
 * importFromElement walking a DOM element. Output goes through exportToElement to a DOM tree or
 * through doSerialize straight to a byte stream. Each add and set method checks the inherited
 * read-only flag first, and setReadonly pushes that flag down to every child so a frozen range
 * cannot be changed through its parts.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
 * Has no attributes of its own and its content is only the child lists, so validate,
 * initByAttributes, putTextContent and checkIntegrity do nothing.
 */
public class TrustedInternalIpRange extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public TrustedInternalIpRange() {
        super();
        nameSpace = "enforcer";
        // Each child kind gets its own group under a fixed key, built with bounds 0 and
        // Integer.MAX_VALUE; the getters below read the groups back by these same keys, so a key
        // changed here must be changed there too.
        children.put(393243, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(393244, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(393245, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "TrustedInternalIpRange";
    }

    /**
     * Throws java.lang.Error rather than an exception when frozen, so callers that catch
     * Exception, including placeSonObject, do not intercept it.
     */
    public void addIpAddress(IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Inserts at the given position instead of appending; the position is applied by the inherited
     * addChild.
     */
    public void addIpAddress(int index, IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a fresh Vector on each call, so adding to or removing from the result leaves this
     * object unchanged; the cast succeeds only while the group holds IpAddress objects.
     */
    public Vector<IpAddress> getIpAddress() {
        Vector<IpAddress> v = new Vector<IpAddress>();
        for (Transportable obj : children.get(393243)) {
            v.add((IpAddress) obj);
        }
        return v;
    }

    /**
     * Reads the group size without copying, which makes it cheaper than getIpAddress().size()
     * inside loops such as setReadonly.
     */
    public int getIpAddressCount() {
        ChildGroup childGroup = children.get(393243);
        return childGroup.size();
    }

    /**
     * The index counts only within the IpAddress group, not within the combined child order.
     */
    public IpAddress getIpAddress(int index) {
        ChildGroup childGroup = children.get(393243);
        return (IpAddress) childGroup.get(index);
    }

    public void setIpAddress(int index, IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeIpAddress(IpAddress value) {
        removeChild(value);
    }

    public void addSubnet(Subnet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addSubnet(int index, Subnet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Same pattern as the IpAddress accessors, applied to the Subnet group.
     */
    public Vector<Subnet> getSubnet() {
        Vector<Subnet> v = new Vector<Subnet>();
        for (Transportable obj : children.get(393244)) {
            v.add((Subnet) obj);
        }
        return v;
    }

    public int getSubnetCount() {
        ChildGroup childGroup = children.get(393244);
        return childGroup.size();
    }

    public Subnet getSubnet(int index) {
        ChildGroup childGroup = children.get(393244);
        return (Subnet) childGroup.get(index);
    }

    public void setSubnet(int index, Subnet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeSubnet(Subnet value) {
        removeChild(value);
    }

    public void addIpRange(IpRange value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addIpRange(int index, IpRange value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Same pattern again, applied to the IpRange group.
     */
    public Vector<IpRange> getIpRange() {
        Vector<IpRange> v = new Vector<IpRange>();
        for (Transportable obj : children.get(393245)) {
            v.add((IpRange) obj);
        }
        return v;
    }

    public int getIpRangeCount() {
        ChildGroup childGroup = children.get(393245);
        return childGroup.size();
    }

    public IpRange getIpRange(int index) {
        ChildGroup childGroup = children.get(393245);
        return (IpRange) childGroup.get(index);
    }

    public void setIpRange(int index, IpRange value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeIpRange(IpRange value) {
        removeChild(value);
    }

    /**
     * A numeric type code distinct from the three group keys; UserClassId, Version and Vlan each
     * return their own code.
     */
    public int getObjectType() {
        return 393246;
    }

    @Override
    public void validate() throws ValidationException {

    }

    /**
     * Called as the SAX parser finishes a nested element; dispatch goes by runtime type, and a
     * child of any other type falls through all three checks and is dropped without error.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

        if (sonObject instanceof IpAddress) {
            try {
                addIpAddress((IpAddress) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

        if (sonObject instanceof Subnet) {
            try {
                addSubnet((Subnet) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

        if (sonObject instanceof IpRange) {
            try {
                addIpRange((IpRange) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

    }

    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
    }

    /**
     * Marks this object first, then walks each group by index and freezes each IpAddress, Subnet
     * and IpRange in turn; children added later are blocked by the read-only check in the add
     * methods.
     */
    @Override
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getIpAddressCount();
        for (int i = 0; i < objCnt; i++) {
            (getIpAddress(i)).setReadonly();
        }
        objCnt = getSubnetCount();
        for (int i = 0; i < objCnt; i++) {
            (getSubnet(i)).setReadonly();
        }
        objCnt = getIpRangeCount();
        for (int i = 0; i < objCnt; i++) {
            (getIpRange(i)).setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rejects an element whose node name differs, then imports all IpAddress children, then all
     * Subnet, then all IpRange, each through a new object's own importFromElement. Children are
     * therefore added grouped by type in that order even when the source interleaves them, and a
     * failing child stops the import with the earlier children already added.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        if (!"TrustedInternalIpRange".equals(element.getNodeName())) {
            throw new ValidationException("TrustedInternalIpRange: can't import element("
                    + element.getNodeName() + ")!");
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IpAddress");
        for (int i = 0; i < v.size(); i++) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            addIpAddress(ipAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "Subnet");
        for (int i = 0; i < v.size(); i++) {
            Subnet subnetObj = new Subnet();
            subnetObj.importFromElement(v.get(i));
            addSubnet(subnetObj);
        }
        v = XMLHelper.getChildElementByName(element, "IpRange");
        for (int i = 0; i < v.size(); i++) {
            IpRange ipRangeObj = new IpRange();
            ipRangeObj.importFromElement(v.get(i));
            addIpRange(ipRangeObj);
        }
    }

    /**
     * Validates first, then appends each child's exported element in the order getChildren returns
     * them; unlike doSerialize, no NameSpace attribute is written here.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("TrustedInternalIpRange");
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes UTF-8 text directly: the start tag with an optional NameSpace attribute, then either
     * a self-closing end or the children followed by a closing tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            boolean closed = false;
            StringBuffer strAttrs = new StringBuffer("<TrustedInternalIpRange ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // Trimming removes the space left after the last attribute so '>' or '/>' can follow
            // at once; with the default namespace this writes <TrustedInternalIpRange
            // NameSpace="enforcer".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With no children the output ends as <TrustedInternalIpRange NameSpace="enforcer"/>;
            // otherwise each child serializes itself into the same stream between the tags.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</TrustedInternalIpRange>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
