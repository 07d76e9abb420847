/*
 * Models a client IP range setting as a schema object: one required Enable flag plus three
 * unbounded child lists of IpAddress, Subnet and IpRange objects, each kept in a ChildGroup of the
 * inherited children map under its own integer key. It can be filled from SAX callbacks
 * (initByAttributes, then placeSonObject once per parsed child) or from a DOM element
 * (importFromElement). It is written back either as a DOM element or as raw UTF-8 XML on a stream.
 * Both output paths call validate first, so Enable must be set before export. Once setReadonly has
 * run, the add and set methods throw Error; setReadonly also freezes every child already held.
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

public class ClientIpRange extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Required attribute; null means it was never set, and validate rejects that state.
     */
    private Boolean enable;


    /**
     * Registers one empty ChildGroup per child kind; the typed getters below look these groups up
     * by the same keys, so a group missing here would make them fail.
     */
    public ClientIpRange() {
        nameSpace = "enforcer";
        children.put(393243, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(393244, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(393245, new ChildGroup(0, Integer.MAX_VALUE));
    }

    @Override
    public String getObjectTypeName() {
        return "ClientIpRange";
    }

    // attribute methods
    public Boolean getEnable() {
        return enable;
    }

    /**
     * Throws Error rather than an exception once the object is frozen; the add and set methods
     * below follow the same rule.
     */
    public void setEnable(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.enable = value;
    }

    // IpAddress methods
    public void addIpAddress(IpAddress value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addIpAddress(int index, IpAddress value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a fresh Vector on each call, so adding to or removing from the returned list leaves
     * this object's children unchanged; use the add and remove methods instead.
     */
    public Vector<IpAddress> getIpAddress() {
        Vector<IpAddress> v = new Vector<IpAddress>();
        for (Transportable child : children.get(393243)) {
            v.add((IpAddress) child);
        }
        return v;
    }

    public int getIpAddressCount() {
        ChildGroup childGroup = children.get(393243);
        return childGroup.size();
    }

    public IpAddress getIpAddress(int index) {
        ChildGroup childGroup = children.get(393243);
        return (IpAddress) childGroup.get(index);
    }

    public void setIpAddress(int index, IpAddress value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * Unlike the add and set methods, this performs no readonly check before delegating to
     * removeChild.
     */
    public void removeIpAddress(IpAddress value) {
        removeChild(value);
    }

    // Subnet methods
    public void addSubnet(Subnet value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addSubnet(int index, Subnet value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public Vector<Subnet> getSubnet() {
        Vector<Subnet> v = new Vector<Subnet>();
        for (Transportable child : children.get(393244)) {
            v.add((Subnet) child);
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
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeSubnet(Subnet value) {
        removeChild(value);
    }

    // IpRange methods
    public void addIpRange(IpRange value) {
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

    public Vector<IpRange> getIpRange() {
        Vector<IpRange> v = new Vector<IpRange>();
        for (Transportable child : children.get(393245)) {
            v.add((IpRange) child);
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
        return 393242;
    }

    /**
     * Checks only the Enable attribute; an object with zero IpAddress, Subnet and IpRange children
     * still passes.
     */
    @Override
    public void validate() throws ValidationException {
        if (enable == null) {
            // throw exception
            throw new ValidationException("ClientIpRange/Enable: attribute is required!");
        }

    }

    /**
     * Routes a parsed child to its typed list by runtime class and wraps any failure, including
     * the readonly Error's absence of wrapping aside, as a SAXException; an object of any other
     * type is silently ignored.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof IpAddress) {
            try {
                addIpAddress((IpAddress) sonObject);
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

        if (sonObject instanceof Subnet) {
            try {
                addSubnet((Subnet) sonObject);
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

        if (sonObject instanceof IpRange) {
            try {
                addIpRange((IpRange) sonObject);
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        // text content is ignored for this element
    }

    /**
     * A missing Enable raises ValidationException inside the try; the outer catch of Exception
     * rethrows it as a SAXException, so SAX callers only ever see SAXException.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");

            if (value == null) {
                // throw exception
                throw new ValidationException("ClientIpRange/Enable: attribute is required!");
            }

            // Only the exact string "1" gives true; "true", "yes" or "0" all give false, e.g.
            // Enable="true" stores false.
            this.enable = "1".equals(value);
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezes this object first and then each child currently held; children added later cannot
     * arrive because the add methods now throw.
     */
    @Override
    public void setReadonly() {
        super.setReadonly();

        int objCnt = this.getIpAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpAddress(i).setReadonly();
        }
        objCnt = this.getSubnetCount();
        for (int i = 0; i < objCnt; i++) {
            this.getSubnet(i).setReadonly();
        }
        objCnt = this.getIpRangeCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpRange(i).setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        // nothing to check
    }

    /**
     * The element name must be exactly "ClientIpRange", and Enable must be present before any
     * children are read.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {

        if (!"ClientIpRange".equals(element.getNodeName())) {
            throw new ValidationException("ClientIpRange: can't import element("+element.getNodeName()+")!");
        }

        String value = XMLHelper.getAttribute(element, "Enable");

        if (value == null) {
            // throw exception
            throw new ValidationException("ClientIpRange/Enable: attribute is required!");
        }

        this.enable = "1".equals(value);

        // Children are imported by kind, so all IpAddress elements are added first, then all
        // Subnet, then all IpRange, regardless of how they were interleaved in the source element.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IpAddress");
        for (int i = 0; i < v.size(); i++) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            this.addIpAddress(ipAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "Subnet");
        for (int i = 0; i < v.size(); i++) {
            Subnet subnetObj = new Subnet();
            subnetObj.importFromElement(v.get(i));
            this.addSubnet(subnetObj);
        }
        v = XMLHelper.getChildElementByName(element, "IpRange");
        for (int i = 0; i < v.size(); i++) {
            IpRange ipRangeObj = new IpRange();
            ipRangeObj.importFromElement(v.get(i));
            this.addIpRange(ipRangeObj);
        }
    }

    /**
     * validate runs first, so a missing Enable stops export before any element is created.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("ClientIpRange");

        if (enable != null) {
            element.setAttribute("Enable", enable ? "1" : "0");
        }

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }


    /**
     * Streams XML directly: the start tag is written without its closing bracket, then either "/>"
     * when there are no children or ">" plus each child's own serialization and an end tag.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<ClientIpRange ");

            if (enable != null) {
                strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
            }

            // NameSpace is emitted only on this streaming path; exportToElement does not write it.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // trim drops the trailing space left by the last appended attribute, so with Enable
            // true and no children the output is <ClientIpRange Enable="1" NameSpace="enforcer"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</ClientIpRange>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
