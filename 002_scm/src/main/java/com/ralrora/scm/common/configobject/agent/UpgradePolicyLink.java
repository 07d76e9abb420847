/*
 * Holds an ordered, possibly empty list of Link children under key 327773 of the inherited
 * children map, and has no attributes of its own. SAX parsing hands each parsed Link to
 * placeSonObject, and importFromElement builds Links from DOM child elements. exportToElement and
 * doSerialize write the children back in list order, each Link writing itself. Adders and setLink
 * throw an Error while the object is readonly, and setReadonly passes that state to every Link.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UpgradePolicyLink extends AbstractSchema {

    private static final long serialVersionUID = 1L;
    /*
    <xs:element name="UpgradePolicyLink">
            <xs:complexType>
                    <xs:sequence>
                            <xs:element name="Link" type="Link" minOccurs="0" maxOccurs="unbounded"/>
                    </xs:sequence>
            </xs:complexType>
    </xs:element>
    */

    public UpgradePolicyLink() {
        super();
        nameSpace = "agent";
        // The group bounds 0 and Integer.MAX_VALUE mirror the schema's minOccurs 0 and unbounded
        // maxOccurs for Link.
        children.put(327773, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "UpgradePolicyLink";
    }

    public void addLink(Link value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    public void addLink(int index, Link value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }
    /**
     * Builds a new Vector on each call, so adding to or removing from it does not change this
     * object's children. The Link objects inside are the same instances, not copies.
     */
    public Vector<Link> getLink() {
        Vector<Link> v = new Vector<Link>();
        ChildGroup childGroup = children.get(327773);
        for (Transportable child : childGroup)
            v.add((Link)child);
        return v;
    }
    public int getLinkCount() {
        ChildGroup childGroup = children.get(327773);
        return childGroup.size();
    }
    /**
     * The index is zero-based within the Link group, and getLinkCount gives the number of entries.
     */
    public Link getLink(int index) {
        ChildGroup childGroup = children.get(327773);
        return (Link)childGroup.get(index);
    }
    public void setLink(int index, Link value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeLink(Link value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 327786;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Anything that is not a Link is dropped silently. Each accepted Link is appended, so parse
     * order becomes list order. Exceptions are rethrown as SAXException, while the readonly Error
     * passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof Link) {
            try {
                addLink((Link)sonObject);
            }
            catch(RuntimeException e) { throw new SAXException(e); }
            catch(Exception e) { throw new SAXException(e); }
            return;
        }

    }
    public void putTextContent(String tContent) throws SAXException {

    }
    public void initByAttributes(Attributes attris) throws SAXException {

    }

    /**
     * Marks this object before its children. The count is read once, then Links at indexes 0
     * through count minus 1 are made readonly.
     */
    public void setReadonly() {
        super.setReadonly();

        int objCnt = getLinkCount();
        for (int i = 0; i < objCnt; i++) {
            getLink(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {

    }

    /**
     * Every Link child element is imported in document order and appended. If one Link fails to
     * import, the exception propagates and the Links added before it stay attached.
     */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        if (!"UpgradePolicyLink".equals(element.getNodeName()))
            throw new ValidationException("UpgradePolicyLink: can't import element(" + element.getNodeName() + ")!");
        ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "Link");
        for (int i = 0; i < v.size(); i++) {
            Link linkObj = new Link();
            linkObj.importFromElement(v.get(i));
            addLink(linkObj);
        }
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();
        org.w3c.dom.Element element = doc.createElement("UpgradePolicyLink");
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * validate checks nothing for this type, so only write failures can abort. With no Links the
     * output is <UpgradePolicyLink NameSpace="agent"/>. Otherwise the output is the opening tag,
     * '>', each Link's own serialization and </UpgradePolicyLink>.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<UpgradePolicyLink ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</UpgradePolicyLink>".getBytes("UTF-8"));
        }
        catch(IOException e) {
            // Only the IOException message is kept, and a partly written element may remain in the
            // stream.
            throw new ValidationException(e.getMessage());
        }

    }
}
