/*
 * Wraps an ordered list of ReSoftwareDeployment entries and moves it between object form and XML.
 * The array element has no attributes, so validate accepts anything and only the deployments carry
 * rules. A deployment without a GroupId therefore fails when it is imported, exported or
 * serialized, not here. Mutators refuse changes after setReadonly, which recurses into every
 * deployment. Input arrives through placeSonObject during a SAX build or through
 * importFromElement, and output goes out through exportToElement or doSerialize in list order.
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

public class ReSoftwareDeploymentArray extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * 构造一个ReSoftwareDeploymentArray对象
     */
    public ReSoftwareDeploymentArray() {
        super();
        nameSpace = "report";
        // The key is the same number that ReSoftwareDeployment.getObjectType returns, and every
        // accessor below reads the group under it.
        children.put(131137, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * 获得该类对应的名字
     *
     */
    @Override
    public String getObjectTypeName() {
        return "ReSoftwareDeploymentArray";
    }

    /**
     * 添加一个ReSoftwareDeployment子对象
     */
    public void addReSoftwareDeployment(ReSoftwareDeployment value) {
        if (isReadonly()) {
            // This is an Error, not an exception, so the catch clauses in placeSonObject let it
            // pass unchanged.
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * 在指定索引处添加一个ReSoftwareDeployment子对象
     */
    public void addReSoftwareDeployment(int index, ReSoftwareDeployment value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     *
     * @return 返回ReSoftwareDeployment对象数组的副本
     */
    public Vector<ReSoftwareDeployment> getReSoftwareDeployment() {
        // A fresh Vector is built on each call, so changes to it do not affect this object's list,
        // though the deployments themselves are shared references.
        Vector<ReSoftwareDeployment> v = new Vector<ReSoftwareDeployment>();
        for (Transportable child : children.get(131137)) {
            v.add((ReSoftwareDeployment) child);
        }
        return v;
    }

    /**
     * 返回ReSoftwareDeployment对象数组中拥有的对象个数
     */
    public int getReSoftwareDeploymentCount() {
        ChildGroup childGroup = children.get(131137);
        return childGroup.size();
    }

    /**
     * 获取指定索引的ReSoftwareDeployment对象
     */
    public ReSoftwareDeployment getReSoftwareDeployment(int index) {
        ChildGroup childGroup = children.get(131137);
        return (ReSoftwareDeployment) childGroup.get(index);
    }

    /**
     * 设置指定索引的ReSoftwareDeployment对象
     */
    public void setReSoftwareDeployment(int index, ReSoftwareDeployment value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * 删除指定的ReSoftwareDeployment对象
     */
    public void removeReSoftwareDeployment(ReSoftwareDeployment value) {
        removeChild(value);
    }

    /**
     * 获得该对象的类型
     *
     */
    @Override
    public int getObjectType() {
        return 131136;
    }

    @Override
    public void validate() throws ValidationException {
    }

    /**
     * 向本对象中添加一个子对象
     *
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ReSoftwareDeployment) {
            try {
                // Only ReSoftwareDeployment son objects are added, and others are ignored; any
                // exception from adding becomes a SAXException so the SAX parse stops.
                addReSoftwareDeployment((ReSoftwareDeployment) sonObject);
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
    }

    /**
     * 设置本对象及其所有子对象为只读
     *
     */
    @Override
    public void setReadonly() {
        // The array is marked first, then each deployment, and each deployment in turn freezes its
        // own packages, so the whole tree becomes read-only.
        super.setReadonly();

        int objCnt = getReSoftwareDeploymentCount();
        for (int i = 0; i < objCnt; i++) {
            getReSoftwareDeployment(i).setReadonly();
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
        // The node name must match exactly, or nothing is imported.
        if (!"ReSoftwareDeploymentArray".equals(element.getNodeName())) {
            throw new ValidationException("ReSoftwareDeploymentArray: can't import element("
                    + element.getNodeName() + ")!");
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "ReSoftwareDeployment");
        // Each deployment is fully imported before it is added, so one lacking GroupId throws from
        // its own import and stops the loop, leaving the earlier deployments added.
        for (int i = 0; i < v.size(); i++) {
            ReSoftwareDeployment reSoftwareDeploymentObj = new ReSoftwareDeployment();
            reSoftwareDeploymentObj.importFromElement(v.get(i));
            addReSoftwareDeployment(reSoftwareDeploymentObj);
        }
    }

    /**
     * 从本对象生成一个XML DOM元素
     *
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // Each deployment's exportToElement runs its own validate first, so a single deployment
        // with a null GroupId makes the whole export fail.
        validate();
        Element element = doc.createElement("ReSoftwareDeploymentArray");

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
            // The trailing space is trimmed before writing, so with the default namespace the
            // opening reads <ReSoftwareDeploymentArray NameSpace="report".
            StringBuffer strAttrs = new StringBuffer("<ReSoftwareDeploymentArray ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            os_for_xml_generating.write(strAttrs.toString().trim()
                    .getBytes("UTF-8"));
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();

            // With no deployments the element is written as an empty tag ending "/>"; otherwise
            // ">" is written, each deployment streams itself in list order, and the end tag closes
            // the element.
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
                        .write("</ReSoftwareDeploymentArray>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message reaches the ValidationException, and whatever was
            // already written stays in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
