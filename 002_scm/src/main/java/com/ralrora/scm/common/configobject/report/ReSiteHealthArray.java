/*
 * Holds an ordered list of ReSiteHealth report entries and moves it between object form and XML.
 * The typed accessors all read one child group that the constructor registers. The add and set
 * methods refuse changes with an Error once the object is read-only. Content arrives either from a
 * SAX build, where each parsed ReSiteHealth is handed to placeSonObject, or from a DOM element
 * through importFromElement. It leaves either as a DOM element or as UTF-8 bytes written by
 * doSerialize, and since the element carries no attributes of its own, validate has nothing to
 * check.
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

public class ReSiteHealthArray extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * 构造一个ReSiteHealthArray对象
     */
    public ReSiteHealthArray() {
        super();
        // doSerialize writes this namespace as the NameSpace attribute, and a null or blank value
        // drops that attribute from the output.
        nameSpace = "report";
        // Registers the only child group this class reads; every count, get and copy method below
        // looks it up under this same key.
        children.put(131075, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * 获得该类对应的名字
     *
     */
    @Override
    public String getObjectTypeName() {
        return "ReSiteHealthArray";
    }

    /**
     * 添加一个ReSiteHealth子对象
     */
    public void addReSiteHealth(ReSiteHealth value) {
        if (isReadonly()) {
            // This is an Error, not an exception, so the catch clauses in placeSonObject do not
            // intercept it and it propagates unchanged.
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * 在指定索引处添加一个ReSiteHealth子对象
     */
    public void addReSiteHealth(int index, ReSiteHealth value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     *
     * @return 返回ReSiteHealth对象数组的副本
     */
    public Vector<ReSiteHealth> getReSiteHealth() {
        // A fresh Vector is built on each call, so adding to or removing from the result leaves
        // this object's children unchanged, though the ReSiteHealth elements are the same
        // references.
        Vector<ReSiteHealth> v = new Vector<ReSiteHealth>();
        for (Transportable child : children.get(131075)) {
            v.add((ReSiteHealth) child);
        }
        return v;
    }

    /**
     * 返回ReSiteHealth对象数组中拥有的对象个数
     */
    public int getReSiteHealthCount() {
        ChildGroup childGroup = children.get(131075);
        return childGroup.size();
    }

    /**
     * 获取指定索引的ReSiteHealth对象
     */
    public ReSiteHealth getReSiteHealth(int index) {
        ChildGroup childGroup = children.get(131075);
        return (ReSiteHealth) childGroup.get(index);
    }

    /**
     * 设置指定索引的ReSiteHealth对象
     */
    public void setReSiteHealth(int index, ReSiteHealth value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * 删除指定的ReSiteHealth对象
     */
    public void removeReSiteHealth(ReSiteHealth value) {
        removeChild(value);
    }

    /**
     * 获得该对象的类型
     *
     */
    @Override
    public int getObjectType() {
        return 131074;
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
        if (sonObject instanceof ReSiteHealth) {
            // Only ReSiteHealth son objects are taken, and any other type is ignored without
            // error; a failure while adding is wrapped in a SAXException so the parse stops with
            // the cause attached.
            try {
                addReSiteHealth((ReSiteHealth) sonObject);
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
        // The parent flag is set first, then each child present at this moment is marked, so the
        // whole subtree rejects further changes; the count is read once before the loop.
        super.setReadonly();

        int objCnt = getReSiteHealthCount();
        for (int i = 0; i < objCnt; i++) {
            getReSiteHealth(i).setReadonly();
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
        // The node name must match exactly, so an element named "reSiteHealthArray" is rejected
        // before anything is read.
        if (!"ReSiteHealthArray".equals(element.getNodeName())) {
            throw new ValidationException("ReSiteHealthArray: can't import element("
                    + element.getNodeName() + ")!");
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "ReSiteHealth");
        // Entries are appended to any already present and nothing is cleared first, so importing
        // twice doubles the list; if one child fails to import, the children before it stay added.
        for (int i = 0; i < v.size(); i++) {
            ReSiteHealth reSiteHealthObj = new ReSiteHealth();
            reSiteHealthObj.importFromElement(v.get(i));
            addReSiteHealth(reSiteHealthObj);
        }
    }

    /**
     * 从本对象生成一个XML DOM元素
     *
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // Nothing is built until validate passes; each child then exports itself and is appended
        // in list order.
        validate();
        Element element = doc.createElement("ReSiteHealthArray");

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
            // The trailing space is trimmed before writing, so the default namespace gives an
            // opening of <ReSiteHealthArray NameSpace="report", and a missing namespace gives just
            // <ReSiteHealthArray.
            StringBuffer strAttrs = new StringBuffer("<ReSiteHealthArray ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            os_for_xml_generating.write(strAttrs.toString().trim()
                    .getBytes("UTF-8"));
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();

            // With zero children the tag is closed as empty, for example <ReSiteHealthArray
            // NameSpace="report"/>; otherwise ">" is written, each child serializes into the same
            // stream, and the end tag follows.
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
                        .write("</ReSiteHealthArray>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is carried into the ValidationException, and bytes
            // already written to the stream stay there.
            throw new ValidationException(e.getMessage());
        }
    }
}
