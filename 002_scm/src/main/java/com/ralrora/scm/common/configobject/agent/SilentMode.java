/*
 * Holds an on/off flag, two YES/NO prompt answers and optional text content for a SilentMode XML
 * element. It moves them between fields and XML in three ways: SAX callbacks (initByAttributes,
 * putTextContent), DOM import and export, and direct streaming in doSerialize. Prompt answers are
 * stored as the YES/NO integer codes and converted to and from the strings "YES" and "NO" by the
 * *Value accessors, which both the parse and export routes reuse. A null field means the attribute
 * is absent and is left out of output, and the getDef methods report defaults but never fill the
 * fields. Setters throw once the object is read-only.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class SilentMode extends AbstractSchema {
    /**
     * Integer codes for the two allowed prompt answers; the *Value methods map 0 to "YES" and 1 to
     * "NO", so these constants must stay in step with those switch cases.
     */
    public static final Integer YES = Integer.valueOf(0);
    public static final Integer NO = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /**
     * Each option stays null until it is set or read from XML; null means "not given", so exports
     * omit the attribute rather than writing the getDef value.
     */
    private Boolean enable;
    private Integer defaultTrafficPromptAnswer;
    private Integer defaultFileAuthPromptAnswer;
    private String content;

    public SilentMode() {
        // Written out as the NameSpace attribute by doSerialize only; exportToElement does not
        // emit it.
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "SilentMode";
    }

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        enable = value;
    }

    public Integer getDefDefaultTrafficPromptAnswer() {
        return NO;
    }

    public Integer getOptDefaultTrafficPromptAnswer() {
        return defaultTrafficPromptAnswer;
    }

    /**
     * Turns the stored code into its XML text: null stays null, 0 gives "YES" and 1 gives "NO".
     * Any other code, e.g. 5 set through the Integer setter, throws here, which also makes
     * exportToElement and doSerialize fail for that object.
     */
    public String getOptDefaultTrafficPromptAnswerValue() throws ValidationException {
        if (defaultTrafficPromptAnswer == null)
            return null;

        String s = null;
        switch (defaultTrafficPromptAnswer.intValue()) {
        case 0:
            s = "YES";
            break;
        case 1:
            s = "NO";
            break;
        default:
            throw new ValidationException("SilentMode/DefaultTrafficPromptAnswer: invalid attribute value:"
                    + defaultTrafficPromptAnswer.intValue() + "!");
        }

        return s;
    }

    /**
     * Accepts any Integer without checking it; an out-of-range code is only caught later, when the
     * value is turned back into text.
     */
    public void setOptDefaultTrafficPromptAnswer(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        defaultTrafficPromptAnswer = value;
    }

    /**
     * Parses the XML form case-sensitively: "YES" and "NO" map to the shared constants and null
     * clears the field. Anything else, such as "yes", throws ValidationException and leaves the
     * old value in place.
     */
    public void setOptDefaultTrafficPromptAnswerValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            defaultTrafficPromptAnswer = null;
            return;
        }

        if ("YES".equals(value))
            defaultTrafficPromptAnswer = YES;
        else if ("NO".equals(value))
            defaultTrafficPromptAnswer = NO;
        else
            throw new ValidationException("SilentMode/DefaultTrafficPromptAnswer: invalid attribute value:" + value
                    + "!");
    }

    public Integer getDefDefaultFileAuthPromptAnswer() {
        return NO;
    }

    public Integer getOptDefaultFileAuthPromptAnswer() {
        return defaultFileAuthPromptAnswer;
    }

    /**
     * Same mapping as the traffic answer: null passes through, 0 gives "YES", 1 gives "NO", and
     * other codes throw.
     */
    public String getOptDefaultFileAuthPromptAnswerValue() throws ValidationException {
        if (defaultFileAuthPromptAnswer == null)
            return null;

        String s = null;
        switch (defaultFileAuthPromptAnswer.intValue()) {
        case 0:
            s = "YES";
            break;
        case 1:
            s = "NO";
            break;
        default:
            throw new ValidationException("SilentMode/DefaultFileAuthPromptAnswer: invalid attribute value:"
                    + defaultFileAuthPromptAnswer.intValue() + "!");
        }

        return s;
    }

    public void setOptDefaultFileAuthPromptAnswer(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        defaultFileAuthPromptAnswer = value;
    }

    /**
     * Same parsing rules as the traffic answer: exact "YES" or "NO", null clears the field, and
     * anything else throws without changing it.
     */
    public void setOptDefaultFileAuthPromptAnswerValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            defaultFileAuthPromptAnswer = null;
            return;
        }

        if ("YES".equals(value))
            defaultFileAuthPromptAnswer = YES;
        else if ("NO".equals(value))
            defaultFileAuthPromptAnswer = NO;
        else
            throw new ValidationException("SilentMode/DefaultFileAuthPromptAnswer: invalid attribute value:" + value
                    + "!");
    }

    public String getOptContent() {
        return content;
    }

    public void setOptContent(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        content = value;
    }

    public int getObjectType() {
        return 327687;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Receives element text during SAX parsing and overwrites content directly, without the
     * read-only check that setOptContent makes.
     */
    public void putTextContent(String tContent) throws SAXException {
        content = tContent;
    }

    /**
     * Only attributes that are present are applied; absent ones leave the fields as they were.
     * Enable is true only for exactly "1", so "true" and "0" both give false. A bad prompt
     * answer's ValidationException is wrapped as a SAXException, while an Error from a read-only
     * object is not an Exception and passes through unwrapped.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Enable
            String value = attris.getValue("Enable");
            if (value != null) {
                enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            // DefaultTrafficPromptAnswer
            value = attris.getValue("DefaultTrafficPromptAnswer");
            if (value != null) {
                setOptDefaultTrafficPromptAnswerValue(value);
            }

            // DefaultFileAuthPromptAnswer
            value = attris.getValue("DefaultFileAuthPromptAnswer");
            if (value != null) {
                setOptDefaultFileAuthPromptAnswerValue(value);
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Reads the same attributes as initByAttributes, plus the text node that XMLHelper returns.
     * Enable and content are assigned directly, while the prompt answers go through their setters
     * and so can throw for a bad value or a read-only object. A wrong element name throws before
     * any field changes.
     */
    public void importFromElement(Element element) throws ValidationException {
        // check element name
        if (!"SilentMode".equals(element.getNodeName()))
            throw new ValidationException("SilentMode: can't import element(" + element.getNodeName() + ")!");

        // Enable
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        // DefaultTrafficPromptAnswer
        value = XMLHelper.getAttribute(element, "DefaultTrafficPromptAnswer");
        if (value != null) {
            setOptDefaultTrafficPromptAnswerValue(value);
        }

        // DefaultFileAuthPromptAnswer
        value = XMLHelper.getAttribute(element, "DefaultFileAuthPromptAnswer");
        if (value != null) {
            setOptDefaultFileAuthPromptAnswerValue(value);
        }

        // import text node.
        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode != null)
            content = childTextNode.getNodeValue();
    }

    /**
     * Builds a DOM element holding only the non-null attributes, then the text content, then each
     * child's own exported element. Unlike doSerialize, it writes both text and children and adds
     * no NameSpace attribute.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before anything is built, so an invalid object produces no element;
        // validate here has no checks.
        validate();

        Element element = doc.createElement("SilentMode");

        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

        if (defaultTrafficPromptAnswer != null)
            element.setAttribute("DefaultTrafficPromptAnswer", getOptDefaultTrafficPromptAnswerValue());

        if (defaultFileAuthPromptAnswer != null)
            element.setAttribute("DefaultFileAuthPromptAnswer", getOptDefaultFileAuthPromptAnswerValue());

        // export text node.
        if (content != null) {
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Streams the element as UTF-8 XML text. Example: enable TRUE, traffic answer NO, the other
     * fields null, nameSpace "agent", and no content or children gives <SilentMode Enable="1"
     * DefaultTrafficPromptAnswer="NO" NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            // write the start of the XML representation of the object.
            StringBuffer strAttrs = new StringBuffer("<SilentMode ");

            if (enable != null)
                strAttrs.append("Enable=").append((enable.booleanValue()) ? "\"1\" " : "\"0\" ");

            if (defaultTrafficPromptAnswer != null)
                strAttrs.append("DefaultTrafficPromptAnswer=\"").append(getOptDefaultTrafficPromptAnswerValue())
                        .append("\" ");

            if (defaultFileAuthPromptAnswer != null)
                strAttrs.append("DefaultFileAuthPromptAnswer=\"").append(getOptDefaultFileAuthPromptAnswerValue())
                        .append("\" ");

            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // Trimming drops the trailing space left by the last attribute, so the tag closes as
            // ...NameSpace="agent"/> or ...NameSpace="agent">.
            os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));

            // write the body of the XML representation of the object.
            StringBuffer strSimple = new StringBuffer(">");

            // simple element
            if (content != null) {
                // When there is text content, the element is closed right after the text and the
                // method returns, so children are not written on this path; the text passes
                // through checkXMLContent first.
                strSimple.append(checkXMLContent(content));
                strSimple.append("</SilentMode>");

                os_for_xml_generating.write((strSimple.toString()).getBytes("UTF-8"));
                return; // done
            }

            // closed records whether '>' has been written, which decides between the self-closing
            // "/>" and a full end tag.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // write(int) emits the single byte of '>', which is the same byte in UTF-8.
                os_for_xml_generating.write(('>'));
                closed = true;

                // nested
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // write the end of the XML representation of the object.
            if (!closed)
                os_for_xml_generating.write(("/>").getBytes("UTF-8"));
            else
                os_for_xml_generating.write(("</SilentMode>").getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the IOException's message is kept; the original exception is not attached as a
            // cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
