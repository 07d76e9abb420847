/*
 * Holds two optional on/off flags for common image exclusion, one for AP scans and one for other
 * scans, and converts them between objects and XML. Each flag is a Boolean, and null means unset.
 * An unset flag is omitted from export and serialization, while the getDef methods report FALSE as
 * the default without applying it. In XML the flags are written as "1" or "0", and reading treats
 * exactly "1" as true and any other present value as false. There are no required values and no
 * children are placed here, so validate accepts every state.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CommonImageExclusion extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set by a setter, initByAttributes or importFromElement. Both fields follow the
     * same encoding rules.
     */
    private Boolean enableCIEForAPScan;
    private Boolean enableCIEForOtherScan;

    public CommonImageExclusion() {
        super();
        super.nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "CommonImageExclusion";
    }

    /**
     * The default is only reported; a null field stays null and is not exported as "0".
     */
    public Boolean getDefEnableCIEForAPScan() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnableCIEForAPScan() {
        return enableCIEForAPScan;
    }

    public void setOptEnableCIEForAPScan(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        enableCIEForAPScan = value;
    }

    public Boolean getDefEnableCIEForOtherScan() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnableCIEForOtherScan() {
        return enableCIEForOtherScan;
    }

    public void setOptEnableCIEForOtherScan(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        enableCIEForOtherScan = value;
    }

    public int getObjectType() {
        return 0x500d2;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * An absent attribute leaves the field untouched. A present one maps "1" to TRUE and anything
     * else, such as "true" or "yes", to FALSE.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("EnableCIEForAPScan");
            if (value != null) {
                enableCIEForAPScan = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue("EnableCIEForOtherScan");
            if (value != null) {
                enableCIEForOtherScan = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();

    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"CommonImageExclusion".equals(element.getNodeName())) {
            throw new ValidationException("CommonImageExclusion: can't import element(" + element.getNodeName() + ")!");
        }

        // EnableCIEForAPScan
        String value = XMLHelper.getAttribute(element, "EnableCIEForAPScan");
        if (value != null) {
            // Same mapping as the SAX path, so both readers agree: "0" and "TRUE" both give FALSE.
            enableCIEForAPScan = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        // EnableCIEForOtherScan
        value = XMLHelper.getAttribute(element, "EnableCIEForOtherScan");
        if (value != null) {
            enableCIEForOtherScan = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validate is empty here, so the content of the flags never makes export fail.
        validate();

        Element element = doc.createElement("CommonImageExclusion");

        // EnableCIEForAPScan
        if (enableCIEForAPScan != null)
            element.setAttribute("EnableCIEForAPScan", enableCIEForAPScan.booleanValue() ? "1" : "0");

        // EnableCIEForOtherScan
        if (enableCIEForOtherScan != null)
            element.setAttribute("EnableCIEForOtherScan", enableCIEForOtherScan.booleanValue() ? "1" : "0");

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();

            // With the AP flag TRUE, the other flag unset and the default namespace, the start tag
            // becomes <CommonImageExclusion EnableCIEForAPScan="1" NameSpace="agent" once the
            // trailing space is trimmed.
            StringBuffer strAttrs = new StringBuffer("<CommonImageExclusion ");

            // EnableCIEForAPScan
            if (enableCIEForAPScan != null)
                strAttrs.append("EnableCIEForAPScan=").append(enableCIEForAPScan.booleanValue() ? "\"1\" " : "\"0\" ");

            // EnableCIEForOtherScan
            if (enableCIEForOtherScan != null)
                strAttrs.append("EnableCIEForOtherScan=").append(enableCIEForOtherScan.booleanValue() ? "\"1\" " : "\"0\" ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // An empty child list gives a self-closed tag. Otherwise the children are written
            // between '>' and the end tag.
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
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
                os_for_xml_generating.write("</CommonImageExclusion>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IO failure is rethrown as ValidationException carrying only its message.
            throw new ValidationException(e.getMessage());
        }
    }

}
