/*
 * Models one AncestorProcess configuration entry: two optional on/off flags, Enable and RegExp,
 * plus required text content. An entry is filled either by a SAX parser, through initByAttributes
 * and then putTextContent, or from a DOM node through importFromElement. It is written out either
 * as a DOM element by exportToElement or as UTF-8 XML text by doSerialize. A null flag means the
 * attribute was never set, and getDefEnable or getDefRegExp supplies the fallback. Once the object
 * is made readonly, every setter throws an Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AncestorProcess extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Null means absent: it is then left out of both output forms, and getDefEnable gives TRUE.
	 */
	private Boolean enable;
    private Boolean regExp;
    private String content;
    
    public AncestorProcess() {
        super();
        this.nameSpace = "agent";
    }
    
    public String getObjectTypeName() {
        return "AncestorProcess";
    }
    
    /**
     * Returns only the default; the stored value is never consulted here, so callers must check
     * getOptEnable for null first.
     */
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
    public Boolean getDefRegExp() {
        return Boolean.FALSE;
    }
    public Boolean getOptRegExp() {
        return regExp;
    }
    public void setOptRegExp(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        regExp = value;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        content = value;
    }
    
    public int getObjectType() {
        return 328121;
    }             
    /**
     * Content is the only required part; both export paths call this first, so an entry without
     * text can never be written.
     */
    public void validate() throws ValidationException {
        if (this.content == null)
            throw new ValidationException("AncestorProcess: content is required!");
    }
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    /**
     * The SAX handler hands the element text here; whole text replaces any earlier content rather
     * than appending to it.
     */
    public void putTextContent(String tContent) throws SAXException {
        this.content = tContent;
    }
    /**
     * Flags are decoded strictly: only "1" gives true, so "true" or "yes" give false. A missing
     * attribute leaves the field untouched rather than resetting it to null. Any failure is
     * rewrapped as a SAXException for the parser.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Enable");
            if (value != null)
                this.enable = "1".equals(value);
            value = attris.getValue("RegExp");
            if (value != null)
                this.regExp = "1".equals(value);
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
     * The element name is checked first so a wrong node is rejected before any field is changed.
     */
    public void importFromElement(Element e) throws ValidationException {
        if (!"AncestorProcess".equals(e.getNodeName()))
            throw new ValidationException("AncestorProcess: can't import element(" + e.getNodeName() + ")!");
        // attributes
        String value = null;
        value = XMLHelper.getAttribute(e,"Enable");
        if (value != null)
            this.enable = "1".equals(value);
        value = XMLHelper.getAttribute(e,"RegExp");
        if (value != null)
            this.regExp = "1".equals(value);
        // Text Node
        Node childTextNode = XMLHelper.getTextNode(e);
        // Unlike the SAX path, a missing text node fails at once here instead of waiting for
        // validate.
        if (childTextNode == null)
            throw new ValidationException("AncestorProcess: content is require!");
        this.content = childTextNode.getNodeValue();
    }

    /**
     * Text content is appended before any children, so in the produced element the text node
     * always comes first.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        this.validate();
        org.w3c.dom.Element element = doc.createElement("AncestorProcess");
        if (this.enable != null)
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        if (this.regExp != null)
            element.setAttribute("RegExp", this.regExp.booleanValue() ? "1" : "0");
        if (this.content != null) {
            org.w3c.dom.Node n = doc.createTextNode(this.content);
            element.appendChild(n);
        }
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the start tag by hand; for example Enable TRUE, RegExp null and content "x" give the
     * start tag with Enable="1" and NameSpace="agent", then ">", then the checked content and the
     * end tag.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws  ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<AncestorProcess ");
            if (this.enable != null)
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if (this.regExp != null)
                strAttrs.append("RegExp=").append(this.regExp.booleanValue() ? "\"1\" " : "\"0\" ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            // trim drops the trailing space left by the last attribute so the next write can
            // attach ">" or "/>" directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            StringBuffer strSimple = new StringBuffer(">");
            // With content present, the text and end tag are written and the method returns, so
            // children are not written on this path.
            if (this.content != null) {
                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                strSimple.append("</AncestorProcess>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return ;
            }
            boolean closed = false;
            Vector<?> v = this.getChildren();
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
                os_for_xml_generating.write("</AncestorProcess>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // Only the message of the I/O failure is kept; the original exception and stack trace
            // are dropped.
            throw new ValidationException(e.getMessage());
        }
    }
}
