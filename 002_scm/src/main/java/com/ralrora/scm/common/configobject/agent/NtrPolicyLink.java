/*
 * Collects any number of Link objects under an agent-namespace "NtrPolicyLink" element and carries
 * them between DOM, SAX and UTF-8 stream forms. Links are stored in the inherited children map
 * under the key 327768. The constructor registers that key and the Link getters read it, so the
 * group must exist before they run. addLink and setLink refuse to act after setReadonly, which
 * also passes readonly on to each contained Link. Export goes through exportToElement or
 * doSerialize, each delegating to the children's own export methods; import goes through
 * importFromElement or, while parsing, through placeSonObject.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NtrPolicyLink extends AbstractSchema {
    private static final long serialVersionUID = 0x00000001L;

    public NtrPolicyLink() {
        super();
        nameSpace="agent";
        // Link children: zero or more.
        children.put(327768, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "NtrPolicyLink";
    }

    /**
     * The readonly check runs before the inherited addChild, so a frozen object is never altered;
     * where the Link lands is decided by addChild.
     */
    public void addLink(Link value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    public void addLink(int index, Link value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Builds a fresh Vector on each call, so adding to or removing from the result leaves the
     * stored group untouched, although the Link objects themselves are shared.
     */
    public Vector<Link> getLink() {
        Vector<Link> v = new Vector<Link>();
        Iterator<Transportable> iter = children.get(327768)
                .iterator();

        while (iter.hasNext()) {
            v.add((Link) iter.next());
        }
        return v;
    }

    /**
     * Reads the group registered in the constructor; the key here must match the one used there.
     */
    public int getLinkCount() {
        ChildGroup childGroup = children.get(327768);
        return childGroup.size();
    }

    public Link getLink(int index) {
        ChildGroup childGroup = children.get(327768);
        return (Link) childGroup.get(index);
    }

    public void setLink(int index, Link value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }

    public void removeLink(Link value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 327763;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Called during parsing with each finished child object; anything that is not a Link is
     * ignored without error. Exceptions from addLink are rethrown as SAXException so the parser
     * sees them, while the readonly Error is not an Exception and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof Link) {
            try {
                addLink((Link)sonObject);
                return;
            } catch (RuntimeException e) {
            	throw new SAXException(e);
            } catch (Exception e) {
            	throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    }

    /**
     * The object is frozen before its Links, and the count is read once; each Link is then asked
     * to go readonly in index order.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = this.getLinkCount();
        for (int i=0;i<objCnt;i++){
            this.getLink(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Each child element named "Link" becomes a new Link imported from it and appended after any
     * Links already held, so importing into a non-empty object adds to its Links rather than
     * replacing them. If one Link fails to import, the Links before it stay added.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"NtrPolicyLink".equals(element.getNodeName()))
            throw new ValidationException("NtrPolicyLink: can't import element("
                    + element.getNodeName() + ")!");

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Link");
        for (int i=0;i<v.size();i++){
            Link linkObj = new Link();
            linkObj.importFromElement(v.get(i));
            this.addLink(linkObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("NtrPolicyLink");

        // Each child exports itself into the same Document, and its element is appended in the
        // order getChildren returns.
        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            this.validate();
            /** export Attributes. */
            StringBuffer strAttrs = new StringBuffer("<NtrPolicyLink ");

            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"" + nameSpace
                        + "\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            /** export children. */
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();

            // With no children the tag closes itself, for example <NtrPolicyLink
            // NameSpace="agent"/>. Otherwise '>' is written, each child serializes itself straight
            // into the same stream, and the end tag follows.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (closed)
                os_for_xml_generating
                        .write("</NtrPolicyLink>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }catch (IOException e) {
            // Only the IOException's message survives in the ValidationException; its cause is not
            // attached.
            throw new ValidationException(e.getMessage());
        }
    }
}
