/*
 * Holds an agent message body together with an apply mode (ADMIN 0 or USER 1) and a locked flag,
 * and converts it between XML and fields. With SAX, the attributes arrive through initByAttributes
 * and the body separately through putTextContent. With DOM, importFromElement reads all of it from
 * one element. On output the body is written as a CDATA section by both exportToElement and
 * doSerialize. In the stream form, a present body ends the element at once, so children are then
 * not written.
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

public class BusinessMessageText extends AbstractSchema {

    public static final Integer ADMIN = Integer.valueOf(0);
    public static final Integer USER = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /**
     * 构造函数
     */
    public BusinessMessageText() {
        // The stream output writes this as the NameSpace attribute; the DOM export leaves it out.
        nameSpace = "agent";
    }

    @Override
	public String getObjectTypeName() {
        return "BusinessMessageText";
    }

    /**
     *
     * @return ADMIN
     */
    public Integer getDefApplyMode() {
        // Reported only; applyMode remains null until set, and a null mode is left out of the
        // output.
        return ADMIN;
    }

    /**
     * <pre>
     * type     - by value:0, 1
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return Integer or null
     */
    public Integer getOptApplyMode() {
        return applyMode;
    }


    /**
     * <pre>
     * type     - by value:0, 1
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return String or null
     * @exception ValidationException
     */
    public String getOptApplyModeValue()
        throws ValidationException {

        // Null means unset, so the callers omit the ApplyMode attribute.
        if (applyMode == null) {
            return null;
        }
        String s = null;
            // Converts the code to its text, for example 1 to "USER".
            switch (applyMode.intValue()) {
            case 0:
                s = "ADMIN";
                break;
            case 1:
                s = "USER";
                break;
            default:
                // Only codes stored through setOptApplyMode can reach this, since that setter
                // takes any Integer; export then fails with this exception.
                throw new ValidationException(
                    "BusinessMessageText/ApplyMode: invalid attribute value:" +
                    applyMode + "!");
            }
        return s;

    }

    /**
     * <pre>
     * type     - by value:0, 1
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptApplyMode(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.applyMode = value;
    }

    /**
     * <pre>
     * type     - by value:0, 1
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptApplyModeValue(String value)
        throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears the mode rather than being rejected.
        if (value == null) {
            applyMode = null;
            return;
        }
        // Exact and case-sensitive matching; any other text throws and leaves applyMode unchanged.
        if ("ADMIN".equals(value)) {
            applyMode = ADMIN;
        }
        else if ("USER".equals(value)) {
            applyMode = USER;
        }
        else {
            throw new ValidationException(
                "BusinessMessageText/ApplyMode: invalid attribute value:" +
                value + "!");
        }
    }

    private Integer applyMode;

    /**
     *
     * @return FALSE
     */
    public Boolean getDeflocked() {
        // A reported default only; the locked field is not initialized from it.
        return Boolean.FALSE;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return Boolean or null
     */
    public Boolean getOptlocked() {
        return locked;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptlocked(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.locked = value;
    }

    /**
     * Null means unset; "1"/"0" appear on output only when it is set.
     */
    private Boolean locked;

    /**
     * <pre>
     * type     - string
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return String or null
     */
    public String getOptContent() {
        return content;
    }

    /**
     * <pre>
     * type     - string
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptContent(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    /**
     * The message body, exported as CDATA rather than as an attribute.
     */
    private String content;

    @Override
	public int getObjectType() {
        return 327848;
    }

    @Override
	public void validate() throws ValidationException {
    }

    @Override
	public void placeSonObject(AbstractSchema sonObject) throws
        SAXException {
    }

    @Override
	public void putTextContent(String tContent) throws SAXException {
        // The SAX parse supplies the body here, not in initByAttributes. Each call replaces the
        // previous text rather than adding to it.
        this.content = tContent;
    }

    @Override
	public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;

            value = attris.getValue("ApplyMode");
            if (value != null) {
                // Routed through the text setter, so an unknown mode becomes a
                // ValidationException, wrapped below as a SAXException. A read-only Error is not
                // caught.
                setOptApplyModeValue(value);
            }
            value = attris.getValue("locked");
            if (value != null) {
                // Only exactly "1" gives TRUE; assigned directly, without the read-only check.
                locked = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
            }
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }



    @Override
	public void setReadonly() {
        super.setReadonly();
    }

    @Override
	public void checkIntegrity() throws SAXException {
    }

    @Override
	public void importFromElement(Element element) throws ValidationException {
        // The element name must be exactly "BusinessMessageText".
        if (!"BusinessMessageText".equals(element.getNodeName())) {
            throw new ValidationException(
                "BusinessMessageText: can't import element(" + element.getNodeName() +
                ")!");
        }

        String value = null;

        value = XMLHelper.getAttribute(element, "ApplyMode");
        if (value != null) {
            setOptApplyModeValue(value);
        }
        value = XMLHelper.getAttribute(element, "locked");
        if (value != null) {
            locked = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }

        // Overwrites content with whatever XMLHelper returns for the element's CDATA, even when no
        // body is present, unlike the attributes, which are set only when found.
        content = XMLHelper.getCDATASection(element);
    }

    @Override
	public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("BusinessMessageText");

        if (applyMode != null) {
            element.setAttribute("ApplyMode", getOptApplyModeValue());
        }
        if (locked != null) {
            element.setAttribute("locked", locked.booleanValue()?"1":"0");
        }

        // The body is added before any child elements, so it comes first in the element.
        if (content != null) {
            Node n = doc.createCDATASection(content);
            element.appendChild(n);
        }

        // Children follow in list order and must be Transportable for the cast to succeed.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    @Override
	public void doSerialize(OutputStream os_for_xml_generating) throws
        ValidationException {
        try {
            validate();
        StringBuffer strAttrs = new StringBuffer(
            "<BusinessMessageText ");

        // Fails with ValidationException if the stored code is neither 0 nor 1.
        if (applyMode != null) {
            strAttrs.append("ApplyMode=\"").append(getOptApplyModeValue()).append("\" ");
        }
        if (locked != null) {
            strAttrs.append("locked=").append(locked.booleanValue()?"\"1\" ":"\"0\" ");
        }
        if (nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
        // trim() removes the trailing space of the last attribute, leaving the start tag open.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
            "UTF-8"));
        boolean closed = false;

        //content
        StringBuffer strSimple = new StringBuffer();
        // This ">" is buffered and written only when a body exists. Without a body, the children
        // logic below decides how the tag closes.
        strSimple.append(">");
        if (content != null) {
            // For example, body "Hi" with mode 0 yields <BusinessMessageText ApplyMode="ADMIN"
            // NameSpace="agent">, then the CDATA, then the closing tag.
            strSimple.append(toCDATASection(this.content));
            strSimple.append("</BusinessMessageText>");
            os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            // Returns right after the closing tag, so when content is set, any children are not
            // written by this method.
            return;
        }

        Vector<?> v = this.getChildren();

        int cNum = v.size();
        // Reached only without a body: ">" is written only if children exist; otherwise the tag
        // self-closes with "/>".
        if (cNum > 0) {
            os_for_xml_generating.write('>');
            closed = true;
        }
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            t.doSerialize(os_for_xml_generating);
        }
        if (!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        } else {
            os_for_xml_generating.write("</BusinessMessageText>".getBytes(
                "UTF-8"));
        }
        }
        catch (IOException e) {
            // Only the message of the IOException is carried over to the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
