/*
 * Holds an ordered, possibly empty list of UpgradePolicy entries under key 327784, the value
 * UpgradePolicy.getObjectType returns, and has no attributes of its own. Policies arrive through
 * placeSonObject during SAX parsing, or through importFromElement, which builds each UpgradePolicy
 * from a DOM child element. They leave through exportToElement or doSerialize in list order, each
 * policy writing itself. Adders and setters throw an Error while the zone is readonly. setReadonly
 * passes that state to every policy and, through UpgradePolicy.setReadonly, on to their present
 * children.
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

public class UpgradePolicyZone extends AbstractSchema {

    private static final long serialVersionUID = 1L;
    /*
    <xs:element name="UpgradePolicyZone">
            <xs:complexType>
                    <xs:sequence>
                            <xs:element ref="UpgradePolicy" minOccurs="0" maxOccurs="unbounded"/>
                    </xs:sequence>
            </xs:complexType>
    </xs:element>
    */

    public UpgradePolicyZone() {
        // There is no explicit super() call here, but Java still runs the superclass no-argument
        // constructor before this line.
        nameSpace = "agent";
        // The key 327784 equals UpgradePolicy.getObjectType(), and every accessor below reads this
        // same key.
        children.put(327784, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "UpgradePolicyZone";
    }

    public void addUpgradePolicy(UpgradePolicy value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    public void addUpgradePolicy(int index, UpgradePolicy value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }
    /**
     * Builds a new Vector on each call, so changing it leaves the zone's list untouched, though
     * the UpgradePolicy objects inside are the same instances.
     */
    public Vector<UpgradePolicy> getUpgradePolicy() {
        Vector<UpgradePolicy> v = new Vector<UpgradePolicy>();
        ChildGroup childGroup = children.get(327784);
        for (Transportable child : childGroup)
            v.add((UpgradePolicy)child);
        return v;
    }
    public int getUpgradePolicyCount() {
        ChildGroup childGroup = children.get(327784);
        return childGroup.size();
    }
    public UpgradePolicy getUpgradePolicy(int index) {
        ChildGroup childGroup = children.get(327784);
        return (UpgradePolicy)childGroup.get(index);
    }
    public void setUpgradePolicy(int index, UpgradePolicy value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeUpgradePolicy(UpgradePolicy value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 327785;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Anything that is not an UpgradePolicy is dropped silently, and accepted policies are
     * appended in parse order. Exceptions are rethrown as SAXException, while the readonly Error
     * passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof UpgradePolicy) {
            try {
                addUpgradePolicy((UpgradePolicy)sonObject);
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
     * Marks the zone first, then policies 0 through count minus 1, using a count read once before
     * the loop.
     */
    public void setReadonly() {
        super.setReadonly();

        int objCnt = getUpgradePolicyCount();
        for (int i = 0; i < objCnt; i++) {
            getUpgradePolicy(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {

    }

    /**
     * Each UpgradePolicy child element is imported in document order. One without a Name attribute
     * makes the whole import throw ValidationException, and the policies imported before it stay
     * in the list.
     */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        if (!"UpgradePolicyZone".equals(element.getNodeName()))
            throw new ValidationException("UpgradePolicyZone: can't import element(" + element.getNodeName() + ")!");
        ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "UpgradePolicy");
        for (int i = 0; i < v.size(); i++) {
            UpgradePolicy upgradePolicyObj = new UpgradePolicy();
            upgradePolicyObj.importFromElement(v.get(i));
            addUpgradePolicy(upgradePolicyObj);
        }
    }

    /**
     * validate is empty here, but each policy's exportToElement runs its own validate, so one
     * policy without a Name aborts the whole export.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();
        org.w3c.dom.Element element = doc.createElement("UpgradePolicyZone");
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * An empty zone gives <UpgradePolicyZone NameSpace="agent"/>. With two policies the output is
     * <UpgradePolicyZone NameSpace="agent">, then the two policy tags in list order, then
     * </UpgradePolicyZone>. A policy failing its own validate stops the output partway.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<UpgradePolicyZone ");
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
                os_for_xml_generating.write("</UpgradePolicyZone>".getBytes("UTF-8"));
        }
        catch(IOException e) {
            // Only the IOException message is kept, and part of the zone may already be in the
            // stream.
            throw new ValidationException(e.getMessage());
        }

    }
}
