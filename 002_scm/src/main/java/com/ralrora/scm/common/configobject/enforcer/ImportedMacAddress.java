/*
 * Holds one required text value and no attributes. The value is read either from SAX text events
 * (putTextContent) or from a DOM element's text node, and is written back as element text.
 * validate demands that the text be present, and both writers call it first, so a missing value
 * stops output. Only setContent honours the readonly flag; putTextContent writes the field
 * directly.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImportedMacAddress extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public ImportedMacAddress() {
        super();
        this.nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "ImportedMacAddress";
    }

    /* text content */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }
    public int getObjectType() {
        return 393288;
    }

    /**
     * The only check: content must be non-null, while an empty string passes.
     */
    public void validate() throws ValidationException {
        if (content == null) {
            throw new ValidationException(
                    "ImportedMacAddress: content is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        // Nested objects from the parser are discarded, since the element carries only text.
        return;
    }

    public void putTextContent(String tContent) throws SAXException {
       // Each call replaces the previous value; nothing is appended, and no readonly check is
       // made.
       this.content = tContent;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"ImportedMacAddress".equals(element.getNodeName())) {
            throw new ValidationException(
                    "ImportedMacAddress: can't import element("
                            + element.getNodeName() + ")!");
        }
        
        
        // Only a text node returned by XMLHelper.getTextNode counts. An element without one fails
        // with a ValidationException.
        Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode == null)
		{
			throw new ValidationException("ImportedMacAddress: content is require!");
		}
		else
		{
			// The node's value is stored as is, with no trimming or format check.
			this.content = childTextNode.getNodeValue();
		}
    }

    public Element exportToElement(Document doc)
            throws ValidationException {
        this.validate();
        Element element = doc.createElement("ImportedMacAddress");
        if (content != null) {
            // The value is written as a text node of the element, not as an attribute.
            Node n = doc.createTextNode(this.content);
            element.appendChild(n);
        }
       
        /* write optional child elements */
        Transportable t;
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            validate();
            // Only the NameSpace attribute can appear, so the trimmed tag is normally
            // <ImportedMacAddress NameSpace="enforcer".
            StringBuffer strAttrs = new StringBuffer("<"
                    + "ImportedMacAddress ");
            {
                
                if (nameSpace != null && nameSpace.trim().length() > 0) {
                    strAttrs.append("NameSpace=\"").append(nameSpace).append(
                            "\" ");
                }
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // output contents if exists
            StringBuffer strSimple = new StringBuffer(">");
            // validate has already required content, so this branch writes the text and end tag
            // and returns. For content "x" (assuming checkXMLContent returns it as is), the full
            // output is <ImportedMacAddress NameSpace="enforcer">x</ImportedMacAddress>.
            if (content != null) {
                strSimple.append(checkXMLContent(content));
                strSimple.append("</").append("ImportedMacAddress").append(">");
                os_for_xml_generating.write(strSimple.toString().getBytes(
                        "UTF-8"));
                return;
            }

            // output contents, if any
            Transportable t;
            boolean closed = false;
            Vector v = this.getChildren();

            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write((byte) 62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</" + "ImportedMacAddress" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
