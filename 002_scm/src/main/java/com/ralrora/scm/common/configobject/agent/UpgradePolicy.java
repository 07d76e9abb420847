/*
 * Holds one UpgradePolicy element of the agent configuration. It has a required Name, an optional
 * Enable flag, and at most one UpgradeScheduleConfiguration and one PolicySourceList child, kept
 * in the inherited children map under keys 836 and 327779. An instance is filled either by a SAX
 * parse, where initByAttributes reads the attributes and placeSonObject receives each parsed
 * child, or from a DOM element through importFromElement. It is written out either as a DOM
 * element by exportToElement or as UTF-8 text by doSerialize, and both call validate first.
 * Setters refuse changes with an Error while isReadonly reports true, and setReadonly passes that
 * state down to the children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.UpgradeScheduleConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UpgradePolicy extends AbstractSchema {

    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * Stays null when no Enable attribute was read or set. getDefEnable then supplies the schema
     * default FALSE, and both export paths omit the attribute.
     */
    private Boolean enable;
    /*
    <xs:element name="UpgradePolicy">
            <xs:complexType>
                    <xs:all>
                            <xs:element name="UpgradeScheduleConfiguration" minOccurs="0"/>
                            <xs:element name="PolicySourceList" minOccurs="0"/>
                    </xs:all>
                    <xs:attribute name="Name" type="xs:string" use="required"/>
                    <xs:attribute name="Enable" type="XBool" default="false" use="optional"/>
            </xs:complexType>
    </xs:element>
    */

    public UpgradePolicy() {
        super();
        nameSpace = "agent";
        // Each key must stay equal to the one its getter and setter read below: 836 for
        // UpgradeScheduleConfiguration and 327779 for PolicySourceList.
        children.put(836, new ChildGroup(0, 1));
        children.put(327779, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "UpgradePolicy";
    }

    /**
     * 获得属性Name值
     * @return Name的值
     */
    public String getName() {
        return name;
    }

    /**
     * 设置属性Name的值
     * @param value Name的值
     */
    public void setName(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        name = value;
    }

    /**
     * 获得属性Enable的缺省值
     * @return Enable的缺省值
     */
    public Boolean getDefEnable() {
        return Boolean.FALSE;
    }

    /**
     * 获得属性Enable值
     * @return Enable的值
     */
    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * 设置属性Enable的值
     * @param value Enable的值
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        enable = value;
    }

    /**
     * Returns the first entry of group 836, or null when the group is empty.
     */
    public UpgradeScheduleConfiguration getOptUpgradeScheduleConfiguration() {
        ChildGroup childGroup = children.get(836);
        if (childGroup.size() > 0)
            return (UpgradeScheduleConfiguration)childGroup.get(0);
        return null;
    }
    /**
     * Null removes the current child if there is one, so clearing an already empty slot does
     * nothing. Any other value is handed to setChild.
     */
    public void setOptUpgradeScheduleConfiguration(UpgradeScheduleConfiguration value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            UpgradeScheduleConfiguration obj = getOptUpgradeScheduleConfiguration();
            if (obj != null)
                removeChild(obj);
        }
        else
            setChild(value);
    }

    public PolicySourceList getOptPolicySourceList() {
        ChildGroup childGroup = children.get(327779);
        if (childGroup.size() > 0)
            return (PolicySourceList)childGroup.get(0);
        return null;
    }
    public void setOptPolicySourceList(PolicySourceList value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            PolicySourceList obj = getOptPolicySourceList();
            if (obj != null)
                removeChild(obj);
        }
        else
            setChild(value);
    }

    /**
     * UpgradePolicyZone keys its list of policies by this same number, 327784.
     */
    public int getObjectType() {
        return 327784;
    }

    /**
     * Only Name is required; Enable and both children may be absent.
     */
    public void validate() throws ValidationException {
        if (name == null)
            throw new ValidationException("UpgradePolicy/Name: attribute is required!");
    }

    /**
     * Children of any other type are ignored without error. Exceptions from the setters are
     * rethrown as SAXException, but the readonly Error is not an Exception and passes through
     * unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof UpgradeScheduleConfiguration) {
            try {
                setOptUpgradeScheduleConfiguration((UpgradeScheduleConfiguration)sonObject);
            }
            catch(RuntimeException e) { throw new SAXException(e); }
            catch(Exception e) { throw new SAXException(e); }
            return;
        }
        if (sonObject instanceof PolicySourceList) {
            try {
                setOptPolicySourceList((PolicySourceList)sonObject);
            }
            catch(RuntimeException e) { throw new SAXException(e); }
            catch(Exception e) { throw new SAXException(e); }
            return;
        }

    }
    public void putTextContent(String tContent) throws SAXException {

    }
    /**
     * Enable becomes TRUE only for the exact string "1"; any other present value, such as "true"
     * or "0", becomes FALSE. A missing Name throws before Enable is read, and that
     * ValidationException reaches the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Name");
            if (value == null)
                throw new ValidationException("UpgradePolicy/Name: attribute is required!");
            name = value;
            value = attris.getValue("Enable");
            if (value != null) {
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        catch(RuntimeException e) { throw new SAXException(e); }
        catch(Exception e) { throw new SAXException(e); }
    }

    /**
     * Marks this object first, then each child that is present; absent children are skipped.
     */
    public void setReadonly() {
        super.setReadonly();

        if (getOptUpgradeScheduleConfiguration() != null)
            getOptUpgradeScheduleConfiguration().setReadonly();
        if (getOptPolicySourceList() != null)
            getOptPolicySourceList().setReadonly();
    }

    public void checkIntegrity() throws SAXException {

    }

    /**
     * Only the first UpgradeScheduleConfiguration and the first PolicySourceList child element are
     * imported, and further ones are ignored. Enable follows the same "1"-only rule as
     * initByAttributes. Each child is fully imported before it is attached.
     */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        if (!"UpgradePolicy".equals(element.getNodeName()))
            throw new ValidationException("UpgradePolicy: can't import element(" + element.getNodeName() + ")!");
        String value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null)
            throw new ValidationException("UpgradePolicy/Name: attribute is required!");
        name = value;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "UpgradeScheduleConfiguration");
        if (v.size() > 0) {
            UpgradeScheduleConfiguration upgradeScheduleConfigurationObj = new UpgradeScheduleConfiguration();
            upgradeScheduleConfigurationObj.importFromElement(v.get(0));
            setOptUpgradeScheduleConfiguration(upgradeScheduleConfigurationObj);
        }
        v = XMLHelper.getChildElementByName(element, "PolicySourceList");
        if (v.size() > 0) {
            PolicySourceList policySourceListObj = new PolicySourceList();
            policySourceListObj.importFromElement(v.get(0));
            setOptPolicySourceList(policySourceListObj);
        }
    }

    /**
     * validate runs before anything is built, so a missing Name throws without creating an
     * element. Children are appended in the order getChildren returns them. Unlike doSerialize, no
     * NameSpace attribute is written.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();
        org.w3c.dom.Element element = doc.createElement("UpgradePolicy");
        if (name != null)
            element.setAttribute("Name", name);
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the opening tag with its trailing space trimmed. With no children it then writes
     * "/>"; otherwise it writes '>', each child's own serialization and the closing tag. For
     * Enable TRUE and no children the output is <UpgradePolicy Name="…" Enable="1"
     * NameSpace="agent"/>, where the Name value is what checkXMLContent returns for the name.
     * validate runs before the first write, so a missing Name writes nothing.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<UpgradePolicy ");
            if (name != null)
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            if (enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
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
                os_for_xml_generating.write("</UpgradePolicy>".getBytes("UTF-8"));
        }
        catch(IOException e) {
            // Only the IOException message is kept, and any bytes already written stay in the
            // stream.
            throw new ValidationException(e.getMessage());
        }

    }
}
