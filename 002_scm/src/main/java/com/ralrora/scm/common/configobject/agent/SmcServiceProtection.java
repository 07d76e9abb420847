/*
 * Holds two optional on/off flags for service protection and converts them between SAX attributes,
 * a DOM element and a UTF-8 XML byte stream. The readers treat "1" as true and any other present
 * value as false, and they leave a flag unchanged when its attribute is absent. The writers emit
 * "1" or "0" only for non-null flags. No field is required and text content is discarded, so
 * validation here never throws and export can fail only through children or I/O.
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

public class SmcServiceProtection extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    private Boolean enable;

    private Boolean enableNetStopProtection;

    /*
     * Constructor of SmcServiceProtection
     */
    public SmcServiceProtection() {
        // nameSpace is inherited and is written as the NameSpace attribute by doSerialize only.
        nameSpace = "agent";
    }

    @Override
    public String getObjectTypeName() {
        return "SmcServiceProtection";
    }

    /**
     * always exist if created
     * 
     * @return if empty, return "TRUE"
     */
    public Boolean getDefEnable()

    {
        // Returns the constant TRUE and never reads enable, which stays null unless it is set or
        // parsed.
        return Boolean.TRUE;
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public Boolean getOptEnable()

    {
        return enable;
    }

    /**
     * @param value
     */
    public void setOptEnable(Boolean value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Null is allowed and means the Enable attribute is omitted on export.
        enable = value;
    }

    /**
     * always exist if created
     * 
     * @return if empty, return "FALSE"
     */
    public Boolean getDefEnableNetStopProtection()

    {
        // Returns the constant FALSE without reading enableNetStopProtection.
        return Boolean.FALSE;
    }

    /**
     * if exist
     * 
     * @return if empty, return null
     */
    public Boolean getOptEnableNetStopProtection()

    {
        return enableNetStopProtection;
    }

    /**
     * @param value
     */
    public void setOptEnableNetStopProtection(Boolean value)

    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        enableNetStopProtection = value;
    }

    /**
     * return the type of get object type of this object
     * 
     * @return the type of get object type of this object
     */
    @Override
    public int getObjectType()

    {
        // Fixed numeric code for this class, distinct from the 327700 returned by SmcScript.
        return 327704;
    }

    /**
     * validation
     * 
     * @throws ValidationException
     *             : throw exceptions
     */
    @Override
    public void validate() throws ValidationException

    {
    }

    /**
     * Insert a son object into the children list
     * 
     * @param sonObject
     *            : object to be insert
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException

    {
    }

    /**
     * 
     * @param tContent
     */
    @Override
    public void putTextContent(String tContent) throws SAXException

    {
    }

    /**
     * init the object by the attributeList
     * 
     * @param attris
     *            : SAX2 Attributes
     * @exception SAXException
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException

    {
        // An absent attribute leaves its field unchanged, and any failure is rethrown wrapped in a
        // SAXException.
        try {
            String value;

            value = attris.getValue("Enable");
            // Only "1" is true; for example, "yes" or "0" becomes FALSE.
            if (value != null)
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

            value = attris.getValue("EnableNetStopProtection");
            if (value != null)
                enableNetStopProtection = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Set this object & sons readonly
     */
    @Override
    public void setReadonly()

    {
        // Only delegates to AbstractSchema.
        super.setReadonly();
    }

    /**
     * check the integrity of this object
     */
    @Override
    public void checkIntegrity() throws SAXException

    {
    }

    /**
     * import from an element
     * 
     * @throws ValidationException
     */
    @Override
    public void importFromElement(Element element) throws ValidationException

    {
        // Rejects any other element name before reading attributes, so a mismatch changes nothing.
        if (!"SmcServiceProtection".equals(element.getNodeName()))
            throw new ValidationException("SmcServiceProtection: can't import element(" + element.getNodeName() + ")!");
        String value;

        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        value = XMLHelper.getAttribute(element, "EnableNetStopProtection");
        if (value != null)
            enableNetStopProtection = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

    }

    /**
     * export to element
     * 
     * @throws ValidationException
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException

    {
        // validate is empty in this class, so this call never throws for the object itself.
        validate();
        Element element = doc.createElement("SmcServiceProtection");
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        if (enableNetStopProtection != null)
            element.setAttribute("EnableNetStopProtection", enableNetStopProtection.booleanValue() ? "1" : "0");

        Vector v;
        Transportable t;

        // Each inherited child must be Transportable, or the cast throws ClassCastException.
        v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * serialize a object to byte
     * 
     * @throws ValidationException
     *             : required attributes not exites, any exceptions during write to outputStream
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException

    {
        try {
            validate();
            // Each attribute ends with a space that the final trim removes. For example, enable
            // TRUE with the default nameSpace gives <SmcServiceProtection Enable="1"
            // NameSpace="agent"/>.
            StringBuffer strAttrs = new StringBuffer("<SmcServiceProtection ");
            if (null != enable)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if (null != enableNetStopProtection)
                strAttrs.append("EnableNetStopProtection=").append(enableNetStopProtection.booleanValue() ? "\"1\" " : "\"0\" ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;

            Vector v;
            Transportable t;

            // With no text content, the tag is self-closed unless children exist, in which case it
            // gets '>' and a closing tag around them.
            v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else
                os_for_xml_generating.write("</SmcServiceProtection>".getBytes("UTF-8"));

            return;
        } catch (IOException e) {
            // Only the I/O failure's message is kept; the cause is not attached.
            throw new ValidationException(e.getMessage());
        }

    }
}
