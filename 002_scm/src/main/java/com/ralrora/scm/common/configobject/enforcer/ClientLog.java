/*
 * Models a client logging setting as a childless schema object with two required attributes
 * (Enable, MaxLogSize) and two optional ones (UploadIt, MaxLogDay). It is filled from SAX
 * attributes or from a DOM element, and is written back as a DOM element or as UTF-8 XML on a
 * stream. The optional attributes keep null when absent; their fallback values are only reported
 * through the getDef methods, and this class never applies them itself. Setters throw Error after
 * setReadonly, and both export paths validate first.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ClientLog extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Required pair; validate fails if either is still null.
     */
    private Boolean enable;
    private Long maxLogSize;
    /**
     * Optional pair; null means "not given" and is preserved on export by omitting the attribute.
     */
    private Boolean uploadIt;
    private Integer maxLogDay;


    public ClientLog() {
        nameSpace = "enforcer";
    }

    @Override
    public String getObjectTypeName() {
        return "ClientLog";
    }

    // attribute methods
    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.enable = value;
    }

    public Long getMaxLogSize() {
        return maxLogSize;
    }

    public void setMaxLogSize(Long value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.maxLogSize = value;
    }

    /**
     * Fixed fallback for UploadIt; callers must choose between this and getOptUploadIt themselves
     * when the latter is null.
     */
    public Boolean getDefUploadIt() {
        return false;
    }

    public Boolean getOptUploadIt() {
        return this.uploadIt;
    }

    public void setOptUploadIt(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.uploadIt = value;
    }

    /**
     * Fixed fallback of 30 for MaxLogDay, used the same way as getDefUploadIt.
     */
    public Integer getDefMaxLogDay() {
        return 30;
    }

    public Integer getOptMaxLogDay() {
        return this.maxLogDay;
    }

    public void setOptMaxLogDay(Integer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.maxLogDay = value;
    }


    @Override
    public int getObjectType() {
        return 393223;
    }


    /**
     * Checks only presence; no range check is made, so a MaxLogSize of 0 or a negative value
     * passes.
     */
    @Override
    public void validate() throws ValidationException {
        if (enable == null) {
            // throw exception
            throw new ValidationException("ClientLog/Enable: attribute is required!");
        }

        if (maxLogSize == null) {
            // throw exception
            throw new ValidationException("ClientLog/MaxLogSize: attribute is required!");
        }

    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // it is empty object, so we need do nothing!
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        // it is empty object, so we need do nothing!
    }

    /**
     * Any parse or presence failure surfaces to the SAX caller as a SAXException wrapping a
     * ValidationException whose message names the attribute.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");

            if (value == null) {
                // throw exception
                throw new ValidationException("ClientLog/Enable: attribute is required!");
            }
            this.enable = "1".equals(value);

            value = attris.getValue("MaxLogSize");

            if (value == null) {
                // throw exception
                throw new ValidationException("ClientLog/MaxLogSize: attribute is required!");
            }
            try {
                // Accepts any signed decimal long; a value such as "10MB" fails here and is
                // reported with the offending text.
                this.maxLogSize = Long.valueOf(value);
            }
            catch (RuntimeException e) {
                throw new ValidationException("ClientLog/MaxLogSize: invalid attribute value:" + value + "! " + e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("ClientLog/MaxLogSize: invalid attribute value:" + value + "! " + e.getMessage());
            }

            value = attris.getValue("UploadIt");

            // An absent optional attribute leaves the field as it was rather than resetting it to
            // null.
            if (value != null) {
                this.uploadIt = "1".equals(value);
            }

            value = attris.getValue("MaxLogDay");

            if (value != null) {
                try {
                    this.maxLogDay = Integer.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("ClientLog/MaxLogDay: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("ClientLog/MaxLogDay: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * There are no children to freeze, so only the inherited readonly state is set.
     */
    @Override
    public void setReadonly() {
        super.setReadonly();
    }

    @Override
    public void checkIntegrity() throws SAXException {
        // nothing to check
    }

    /**
     * Same parsing rules as initByAttributes: exact element name "ClientLog", Enable true only for
     * "1", MaxLogSize required and numeric.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {

        if (!"ClientLog".equals(element.getNodeName())) {
            throw new ValidationException("ClientLog: can't import element("+element.getNodeName()+")!");
        }

        String value = XMLHelper.getAttribute(element, "Enable");

        if (value == null) {
            // throw exception
            throw new ValidationException("ClientLog/Enable: attribute is required!");
        }
        this.enable = "1".equals(value);

        value = XMLHelper.getAttribute(element, "MaxLogSize");

        if (value == null) {
            // throw exception
            throw new ValidationException("ClientLog/MaxLogSize: attribute is required!");
        }
        try {
            this.maxLogSize = Long.valueOf(value);
        }
        catch (RuntimeException e) {
            throw new ValidationException("ClientLog/MaxLogSize: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e) {
            throw new ValidationException("ClientLog/MaxLogSize: invalid attribute value:" + value + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "UploadIt");

        if (value != null) {
            this.uploadIt = "1".equals(value);
        }

        // A non-numeric MaxLogDay such as "7d" throws; an absent one leaves maxLogDay unchanged.
        value = XMLHelper.getAttribute(element, "MaxLogDay");

        if (value != null) {
            try {
                this.maxLogDay = Integer.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("ClientLog/MaxLogDay: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

    }

    /**
     * Optional attributes are written only when non-null, so an object built from input without
     * UploadIt exports without it rather than with the default.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("ClientLog");

        if (enable != null) {
            element.setAttribute("Enable", enable ? "1" : "0");
        }
        if (maxLogSize != null) {
            element.setAttribute("MaxLogSize", maxLogSize.toString());
        }
        if (uploadIt != null) {
            element.setAttribute("UploadIt", uploadIt ? "1" : "0");
        }
        if (maxLogDay != null) {
            element.setAttribute("MaxLogDay", maxLogDay.toString());
        }

        // This class never adds children itself, so this loop writes only whatever the inherited
        // child list already holds.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Writes the start tag with every non-null attribute, e.g. Enable true and MaxLogSize 1024
     * with nothing else gives <ClientLog Enable="1" MaxLogSize="1024" NameSpace="enforcer"/>.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<ClientLog ");

            if (enable != null) {
                strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
            }
            if (maxLogSize != null) {
                strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append("\" ");
            }
            if (uploadIt != null) {
                strAttrs.append("UploadIt=").append(uploadIt ? "\"1\" " : "\"0\" ");
            }
            if (maxLogDay != null) {
                strAttrs.append("MaxLogDay=\"").append(maxLogDay.toString()).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // With no children the tag self-closes; otherwise an explicit end tag follows the
            // children.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</ClientLog>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
