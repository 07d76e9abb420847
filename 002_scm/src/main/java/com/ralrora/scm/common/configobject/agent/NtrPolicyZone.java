/*
 * Gathers any number of NtrPolicy objects under an agent-namespace "NtrPolicyZone" element and
 * converts them between DOM, SAX and a UTF-8 stream. The policies live in the inherited children
 * map under key 327783, which the constructor registers and the NtrPolicy getters read back. The
 * add and set methods throw an Error once setReadonly has run, and setReadonly passes readonly on
 * to every held policy. importFromElement and placeSonObject bring policies in; exportToElement
 * and doSerialize send them out by calling each policy's own export method.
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

public class NtrPolicyZone extends AbstractSchema {
    private static final long serialVersionUID = 0x00000001L;

    public NtrPolicyZone() {
        super();
        nameSpace="agent";
        // NtrPolicy children: zero or more.
        children.put(327783, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "NtrPolicyZone";
    }

    /**
     * The readonly guard comes first so a frozen zone is never changed; the placement itself is
     * handled by the inherited addChild.
     */
    public void addNtrPolicy(NtrPolicy value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    /**
     * Same guard as above, with the position passed on to addChild.
     */
    public void addNtrPolicy(int index, NtrPolicy value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Copies the group into a new Vector each time, so changing the returned list does not change
     * the zone, but the NtrPolicy objects in it are the stored ones.
     */
    public Vector<NtrPolicy> getNtrPolicy() {
        Vector<NtrPolicy> v = new Vector<NtrPolicy>();
        Iterator<Transportable> iter = children.get(327783)
                .iterator();

        while (iter.hasNext()) {
            v.add((NtrPolicy) iter.next());
        }
        return v;
    }

    /**
     * Depends on the 327783 group created in the constructor; the number here and there must stay
     * in step.
     */
    public int getNtrPolicyCount() {
        ChildGroup childGroup = children.get(327783);
        return childGroup.size();
    }

    public NtrPolicy getNtrPolicy(int index) {
        ChildGroup childGroup = children.get(327783);
        return (NtrPolicy) childGroup.get(index);
    }

    public void setNtrPolicy(int index, NtrPolicy value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }

    public void removeNtrPolicy(NtrPolicy value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 327975;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Parser callback for each completed child object. A non-NtrPolicy child is dropped without
     * complaint. Exceptions from addNtrPolicy become SAXException; the Error raised on a readonly
     * zone is not an Exception and escapes unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof NtrPolicy) {
            try {
                addNtrPolicy((NtrPolicy)sonObject);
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
     * The zone is marked readonly before its children; the count is taken once, and then each
     * policy is frozen from index 0 upward.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getNtrPolicyCount();
        for (int i=0;i<objCnt;i++){
            getNtrPolicy(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rejects any element not named exactly "NtrPolicyZone". Every "NtrPolicy" child element is
     * imported into a new NtrPolicy and appended after the policies already held, so a second
     * import adds to the zone rather than replacing it. A failure part-way through leaves the
     * earlier policies in place.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"NtrPolicyZone".equals(element.getNodeName()))
            throw new ValidationException("NtrPolicyZone: can't import element("
                    + element.getNodeName() + ")!");

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NtrPolicy");
        for (int i=0;i<v.size();i++){
            NtrPolicy ntrPolicyObj = new NtrPolicy();
            ntrPolicyObj.importFromElement(v.get(i));
            this.addNtrPolicy(ntrPolicyObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("NtrPolicyZone");

        // Child elements are built in the same Document and appended in the order getChildren
        // yields them.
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
            StringBuffer strAttrs = new StringBuffer("<NtrPolicyZone ");

            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"" + nameSpace
                        + "\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            /** export children. */
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();

            // An empty zone is written as a self-closing tag such as <NtrPolicyZone
            // NameSpace="agent"/>. Otherwise the start tag is closed with '>', each policy writes
            // itself directly to the stream, and "</NtrPolicyZone>" ends it.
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
                        .write("</NtrPolicyZone>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }catch (IOException e) {
            // The ValidationException keeps the I/O error's message but not the exception itself.
            throw new ValidationException(e.getMessage());
        }
    }
}
