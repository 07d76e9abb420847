/*
 * Describes one software deployment in a report, made of a required GroupId attribute plus an
 * ordered list of ReSoftwarePackage children, and converts it to and from XML. The GroupId rule is
 * enforced on every path. initByAttributes and importFromElement reject a missing attribute, and
 * validate rejects a null groupId before exportToElement or doSerialize produce anything. Packages
 * come in through placeSonObject during a SAX build or through importFromElement, and they leave
 * as DOM children or streamed XML in list order. Setters and add methods throw an Error once
 * setReadonly has run, and setReadonly also freezes every package.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReSoftwareDeployment extends ConfigObject {

    private static final long serialVersionUID = 1L;

    //attribute
    private String groupId;

    /**
     * 构造一个ReSoftwareDeployment对象
     */
    public ReSoftwareDeployment() {
        super();
        nameSpace = "report";
        // The package group is registered once here, and the count, get and copy accessors all
        // look it up by this same key.
        children.put(131138, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * 获得该类对应的名字
     *
     */
    @Override
    public String getObjectTypeName() {
        return "ReSoftwareDeployment";
    }

    //property of GroupId

    public String getGroupId() {
        return groupId;
    }

    /**
     * This accepts null, but a null value then makes validate fail, so export and serialization
     * refuse the object until a value is set again.
     */
    public void setGroupId(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        groupId = value;
    }

    /**
     * 添加一个ReSoftwarePackage子对象
     */
    public void addReSoftwarePackage(ReSoftwarePackage value) {
        if (isReadonly()) {
            // This is an Error rather than an exception, so the catch clauses in placeSonObject do
            // not wrap it.
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * 在指定索引处添加一个ReSoftwarePackage子对象
     */
    public void addReSoftwarePackage(int index, ReSoftwarePackage value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     *
     * @return 返回ReSoftwarePackage对象数组的副本
     */
    public Vector<ReSoftwarePackage> getReSoftwarePackage() {
        // A fresh Vector is built on each call, so changing it leaves this object's packages
        // unchanged, though the package objects are the same references.
        Vector<ReSoftwarePackage> v = new Vector<ReSoftwarePackage>();
        for (Transportable child : children.get(131138)) {
            v.add((ReSoftwarePackage) child);
        }
        return v;
    }

    /**
     * 返回ReSoftwarePackage对象数组中拥有的对象个数
     */
    public int getReSoftwarePackageCount() {
        ChildGroup childGroup = children.get(131138);
        return childGroup.size();
    }

    /**
     * 获取指定索引的ReSoftwarePackage对象
     */
    public ReSoftwarePackage getReSoftwarePackage(int index) {
        ChildGroup childGroup = children.get(131138);
        return (ReSoftwarePackage) childGroup.get(index);
    }

    /**
     * 设置指定索引的ReSoftwarePackage对象
     */
    public void setReSoftwarePackage(int index, ReSoftwarePackage value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * 删除指定的ReSoftwarePackage对象
     */
    public void removeReSoftwarePackage(ReSoftwarePackage value) {
        removeChild(value);
    }

    /**
     * 获得该对象的类型
     *
     */
    @Override
    public int getObjectType() {
        return 131137;
    }

    /**
     * 检查必需的属性GroupId是否已设置
     */
    @Override
    public void validate() throws ValidationException {
        // Only null is rejected, so an empty GroupId passes validation.
        if (groupId == null) {
            throw new ValidationException(
                    "ReSoftwareDeployment/GroupId: attribute is required!");
        }
    }

    /**
     * 向本对象中添加一个子对象
     *
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Son objects that are not packages are ignored without error; an exception while adding
        // surfaces as a SAXException, so the parse aborts with the cause attached.
        if (sonObject instanceof ReSoftwarePackage) {
            try {
                addReSoftwarePackage((ReSoftwarePackage) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * 填充本对象所代表的schema中的xs:简单类型Content的值
     *
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // A missing GroupId is thrown as a ValidationException inside the try and then caught
            // by the Exception clause, so the SAX caller sees it wrapped in a SAXException.
            String value = attris.getValue("GroupId");
            if (value == null) {
                throw new ValidationException(
                        "ReSoftwareDeployment/GroupId: attribute is required!");
            }
            groupId = value;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * 设置本对象及其所有子对象为只读
     *
     */
    @Override
    public void setReadonly() {
        // This object is marked first, then each package present at the time of the call, so no
        // part of the tree can be changed afterwards.
        super.setReadonly();

        int objCnt = getReSoftwarePackageCount();
        for (int i = 0; i < objCnt; i++) {
            getReSoftwarePackage(i).setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
    }

    /**
     * 从一个XML DOM元素初始化本对象
     *
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        // The node name is checked before anything is read, so a wrong element leaves groupId and
        // the packages untouched.
        if (!"ReSoftwareDeployment".equals(element.getNodeName())) {
            throw new ValidationException("ReSoftwareDeployment: can't import element("
                    + element.getNodeName() + ")!");
        }
        {
            // The attribute is read before any child, so a missing GroupId fails before any
            // package is imported; an empty value is accepted.
            String value = XMLHelper.getAttribute(element,
                    "GroupId");
            if (value == null) {
                throw new ValidationException(
                        "ReSoftwareDeployment/GroupId: attribute is required!");
            }
            groupId = value;
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "ReSoftwarePackage");
        // Packages are appended in document order after any already held; a failing package leaves
        // the earlier ones added and groupId already replaced.
        for (int i = 0; i < v.size(); i++) {
            ReSoftwarePackage reSoftwarePackageObj = new ReSoftwarePackage();
            reSoftwarePackageObj.importFromElement(v.get(i));
            addReSoftwarePackage(reSoftwarePackageObj);
        }
    }

    /**
     * 从本对象生成一个XML DOM元素
     *
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // Once validate has passed, groupId is non-null, so the exported element always carries
        // the GroupId attribute.
        validate();
        Element element = doc.createElement("ReSoftwareDeployment");

        if (groupId != null) {
            element.setAttribute("GroupId", groupId);
        }

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * 自解析本身的传输内容到流中去
     *
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<ReSoftwareDeployment ");

            // GroupId goes through AbstractSchema.checkXMLContent before it is placed in quotes;
            // the attributes are written in the order GroupId, then NameSpace.
            if (groupId != null) {
                strAttrs.append("GroupId=\"").append(AbstractSchema.checkXMLContent(groupId)).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // Each attribute ends with a space, and trim removes the last one, so the tag text
            // ends directly after the closing quote.
            os_for_xml_generating.write(strAttrs.toString().trim()
                    .getBytes("UTF-8"));
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();

            // With zero packages the element closes as "/>"; otherwise ">" is written, then each
            // package's own serialization, then the end tag.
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
                os_for_xml_generating
                        .write("</ReSoftwareDeployment>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message of the IOException is kept, and output already written is not
            // undone.
            throw new ValidationException(e.getMessage());
        }
    }
}
