/*
 * Models a single optional text value of the agent schema and moves it between XML forms. The
 * value arrives through putTextContent during SAX parsing or through importFromElement from a DOM
 * element. It leaves through exportToElement as a DOM element, or through doSerialize as UTF-8
 * markup written to a stream. setOptContent refuses changes once isReadonly reports true, but the
 * two parsing paths assign the field without that check.
 */
package com.ralrora.scm.common.configobject.agent;

public class IdsTrafficCondition extends com.ralrora.scm.common.configobject.AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Null means no text, and both export paths then emit only the element and any children.
     */
    private String content;

    public IdsTrafficCondition() {
        super();
        // doSerialize writes the namespace set here as the NameSpace attribute.
        this.nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "IdsTrafficCondition";
    }

    public String getOptContent() {
        return this.content;
    }

    public void setOptContent(String value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    public int getObjectType() {
        return 0x501D7;
    }

    /**
     * Performs no checks, so the validate calls at the start of both export paths never reject
     * this object.
     */
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
    }

    public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
    }

    /**
     * Replaces any earlier text without the readonly check that setOptContent applies.
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
        this.content = tContent;
    }

    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

    public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"IdsTrafficCondition".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException(
                    "IdsTrafficCondition: can't import element("
                    + element.getNodeName() + ")!");
        }
        // When the element has no text node, the current content is kept rather than cleared.
        org.w3c.dom.Node childTextNode = com.ralrora.scm.common.configobject.XMLHelper.getTextNode(element);
        if (childTextNode != null) {
            this.content = childTextNode.getNodeValue();
        }
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        this.validate();
        // Unlike doSerialize, this path sets no NameSpace attribute, and it appends the text
        // before any children.
        org.w3c.dom.Element element = doc.createElement("IdsTrafficCondition");
        if (this.content != null) {
            org.w3c.dom.Node n = doc.createTextNode(this.content);
            element.appendChild(n);
        }
        java.util.Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer(
                    "<IdsTrafficCondition ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
                        "\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // Non-null content takes the short path: the text, then the closing tag, then a return
            // that skips the child loop, so children are not written in that case. With content x
            // and namespace agent the output is <IdsTrafficCondition NameSpace="agent">, then the
            // checkXMLContent result for x, then </IdsTrafficCondition>.
            if (this.content != null) {
                StringBuffer strSimple = new StringBuffer(">");
                strSimple.append(checkXMLContent(this.content));
                strSimple.append("</IdsTrafficCondition>");
                os_for_xml_generating.write(strSimple.toString().getBytes(
                        "UTF-8"));
                return;
            }
            boolean closed = false;
            java.util.Vector v = this.getChildren();
            int i, cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write((byte) '>');
                closed = true;
                for (i = 0; i < v.size(); i++) {
                    com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // Trimming the opening tag drops its trailing space, so with no content and no
            // children the result is <IdsTrafficCondition NameSpace="agent"/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</IdsTrafficCondition>".getBytes(
                        "UTF-8"));
            }
        } catch (java.io.IOException e) {
            // Only the message of the I/O failure is kept, and bytes already written stay on the
            // stream.
            throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
    }
}
