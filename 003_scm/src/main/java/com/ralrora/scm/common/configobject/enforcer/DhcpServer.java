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

/**
 * DhcpServer represent &lt;DhcpServer&gt; element. <br>
 * It is defined in the schema as: <br>
 * <code>
 * &lt;xsd:element name="DhcpServer"&gt;
 *	&lt;xsd:complexType&gt;
 *	&lt;xsd:attribute name="IpAddress" type="xsd:string" use="required"/&gt;
 *	&lt;xsd:attribute name="Port" type="xsd:integer" use="required"/&gt;
 *	&lt;xsd:attribute name="Priority" type="xsd:integer" use="required"/&gt;
 *	&lt;/xsd:complexType&gt;
 *	&lt;/xsd:element&gt;<br>
 * </code>
 */
public class DhcpServer extends AbstractSchema {
	/**
	 * For decide the serializing format version
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * It is value of &lt;DhcpServer&gt; element's attribute <b>IpAddress</b>.
	 */
	private String ipAddress;
    /**
     * It is value of &lt;DhcpServer&gt; element's attribute <b>Port</b>.
     */
    private Integer port;
    /**
     * It is value of &lt;DhcpServer&gt; element's attribute <b>Priority</b>.
     */
    private Integer priority;

    /**
     * DhcpServer instances construction.
     */
    public DhcpServer() {
        // Every instance starts in the "enforcer" namespace; doSerialize writes it out as a
        // NameSpace attribute, while exportToElement does not.
        super();
        nameSpace = "enforcer";
    }

    /**
     * Get object's name defined in xsd.
     * @return Object's type name as defined in xsd.
     */
    public String getObjectTypeName() {return "DhcpServer";}

    /* Access method (GET/SET) for IpAddress of type xsd:string[String] */

    /**
     * Get &lt;DhcpServer&gt; element's attribute <b>IpAddress</b>.
     * @return Value of attribute <b>IpAddress</b>.
     */
    public String getIpAddress() { return ipAddress; }

	/**
	 * Set value for &lt;DhcpServer&gt; element's attribute <b>IpAddress</b>.
	 * @param value New value of attribute <b>IpAddress</b>
	 */
    public void setIpAddress(String value) {
        // Setters refuse changes once setReadonly has run. They throw an Error rather than a
        // checked exception, so callers are not forced to catch it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	
		ipAddress = value;
    }

    /* Access method (GET/SET) for Port of type xsd:integer[int] */

    /**
   * Get &lt;DhcpServer&gt; element's attribute <b>Port</b>.
   * @return Value of attribute <b>Port</b>.
   */
    public Integer getPort() { return port; }

	/**
	 * Set value for &lt;DhcpServer&gt; element's attribute <b>Port</b>.
	 * @param value New value of attribute <b>Port</b>
	 */
    public void setPort(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	
		port = value;
    }

    /* Access method (GET/SET) for Priority of type xsd:integer[int] */

    /**
     * Get &lt;DhcpServer&gt; element's attribute <b>Priority</b>.
     * @return Value of attribute <b>Priority</b>.
     */
    public Integer getPriority() { return priority; }

	/**
	 * Set value for &lt;DhcpServer&gt; element's attribute <b>Priority</b>.
	 * @param value New value of attribute <b>Priority</b>
	 */
    public void setPriority(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	
		priority = value;
    }

    /**
     * Get object's type code.
     */
    public int getObjectType() {return 393285;}

    /**
   * All attributes in &lt;DhcpServer&gt; object and its son-objects will be validated.
   * @exception ValidationException If the validation is violated, this exception will be thrown.
   */
    public void validate() throws ValidationException {
        // Validate IpAddress of type xsd:string[String]
        if (null == ipAddress) {
            // All three attributes are required. A freshly constructed object fails here until
            // each setter has been called or an import has filled the fields.
            throw new ValidationException("DhcpServer/IpAddress: attribute is required!");
        }

        // Validate Port of type xsd:Integer[int]
        if (null == port) {
            throw new ValidationException("DhcpServer/Port: attribute is required!");
        }

        // Validate Priority of type xsd:Integer[int]
        if (null == priority) {
            throw new ValidationException("DhcpServer/Priority: attribute is required!");
        }
    }

    /**
     * Place a son object into this object.
   * @param sonObject A son of the object.
   * @exception SAXException If the son is invalid, this exception will be thrown.
   */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // This element has no child elements, so any son object handed over by the parser is
        // silently dropped rather than rejected.
        return;
    }

    /**
     * Put the text(leaf) data into this object.
   * @param tContent A text value.
   * @exception SAXException If this object doesn't provide text content, this exception will be thrown.
   */
    public void putTextContent(String tContent) throws SAXException {
        // Text content inside the element is ignored in the same way.
        return;
    }

    /**
     * Initialize the attributes of object.
   * @param attris The set of attribures.
   * @exception SAXException If the attributes are invalid, this exception will be thrown.
   */
    public void initByAttributes(Attributes attris) throws SAXException {
        // Any failure below, including a ValidationException, is wrapped in a SAXException so the
        // SAX handler sees a single exception type.
        try {
            String value = null;

            // Init ipAddress of type xsd:string[String]
            value = (String) attris.getValue("IpAddress");
            // Attribute names are matched exactly and are case sensitive. A missing attribute
            // stops parsing here, before Port and Priority are read.
            if (null == value) {
                throw new ValidationException("DhcpServer/IpAddress: attribute is required!");
            }

            // Fields are assigned directly rather than through the setters, so this path skips the
            // readonly check.
            ipAddress = (String) value;


            // Init port of type xsd:Integer[int]
            value = (String) attris.getValue("Port");
            if (null == value) {
                throw new ValidationException("DhcpServer/Port: attribute is required!");
            }

            // new Integer parses base-10 text such as "67". An empty string, whitespace, "67.0" or
            // a value beyond the int range, such as "2147483648", throws NumberFormatException,
            // which is reported with the offending text.
            try {
                port = new Integer(value);
            }
            catch(Exception ex) {
                throw new ValidationException("DhcpServer/Port: invalid attribute value:" + value + "! " +
                                              ex.getMessage());
            }


            // Init priority of type xsd:Integer[int]
            value = (String) attris.getValue("Priority");
            if (null == value) {
                throw new ValidationException("DhcpServer/Priority: attribute is required!");
            }

            // Priority uses the same parsing rules as Port. Any int is accepted, including
            // negatives and zero, because no range is checked.
            try {
                priority = new Integer(value);
            }
            catch(Exception ex) {
                throw new ValidationException("DhcpServer/Priority: invalid attribute value:" + value + "! " +
                                              ex.getMessage());
            }
        }
        catch(Exception ex) {
            throw new SAXException(ex);
        }

    }

    /**
     * Turn the object into a readonly object that cannot be changed.
   */
    public void setReadonly() {
        // There are no children to propagate the readonly flag to, so only this object is frozen.
        super.setReadonly();

        return;
    }

    /**
     * Check the integrity of object after its creation.
   * @exception SAXException If the checking is failed, this exception will be thrown.
   */
    public void checkIntegrity() throws SAXException {
        return;
    }

    /**
     * Import data from a XML element object.
   * @param element A XML element object.
   * @exception ValidationException If validation is failed, this exception will be thrown.
   */
    public void importFromElement(Element element) throws ValidationException {
        // The node name must be exactly "DhcpServer", so a prefixed name such as "ns:DhcpServer"
        // is rejected.
        if (!"DhcpServer".equals(element.getNodeName())) {
            throw new ValidationException("DhcpServer: can't import element(" + element.getNodeName() + ")!");
        }

        // check ipAddress of type xsd:string[String]
        String value = XMLHelper.getAttribute(element, "IpAddress");
        if (null == value) {
            throw new ValidationException("DhcpServer/IpAddress: attribute is required!");
        }

        // Fields are overwritten in order. If Port fails to parse, ipAddress has already been
        // replaced, and the object keeps that partly imported state.
        ipAddress = (String) value;


        // check port of type xsd:Integer[int]
        value = XMLHelper.getAttribute(element, "Port");
        if (null == value) {
            throw new ValidationException("DhcpServer/Port: attribute is required!");
        }

        try {
            port = new Integer(value);
        }
        catch(Exception ex) {
            throw new ValidationException("DhcpServer/Port: invalid attribute value:" + value + "! " + ex.getMessage());
        }


        // check priority of type xsd:Integer[int]
        value = XMLHelper.getAttribute(element, "Priority");
        if (null == value) {
            throw new ValidationException("DhcpServer/Priority: attribute is required!");
        }

        try {
            priority = new Integer(value);
        }
        catch(Exception ex) {
            throw new ValidationException("DhcpServer/Priority: invalid attribute value:" + value + "! " +
                                          ex.getMessage());
        }
    }

    /**
     * Export data from this object into the element of XML DOM.
   * @param doc A XML Document object.
   * @return The XML element represent the object.
   * @exception ValidationException If validation is failed, this exception will be thrown.
   */
    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs first, so an element is never built when a required attribute is null.
        // The null checks that follow are therefore always true here.
        validate();

        Element element = doc.createElement("DhcpServer");

        // ipAddress of type xsd:string[String]
        if (ipAddress != null) {
            element.setAttribute("IpAddress", ipAddress);
        }

        // port of type xsd:Integer[int]
        if (port != null) {
            element.setAttribute("Port", port.toString());
        }

        // priority of type xsd:Integer[int]
        if (priority != null) {
            element.setAttribute("Priority", priority.toString());
        }

        // DhcpServer registers no child groups, so this list is expected to be empty and no child
        // elements are appended.
        Vector v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
   * Write XML code that represents the object into a output data flow.
     * The OutputStream in paramater will not be closed after using!
   * @param os_for_xml_generating A output data flow.
   * @exception ValidationException If the validation is failed, this exception will be thrown.
   */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
      try {
        // Validation runs before any bytes are written, so a missing attribute leaves the stream
        // untouched.
        validate();

        // The trailing space after the tag name and after each attribute is removed by trim before
        // writing. With every field set, the output is <DhcpServer IpAddress="..." Port="67"
        // Priority="1" NameSpace="enforcer"/>.
        StringBuffer strAttrs = new StringBuffer("<DhcpServer ");

        // ipAddress of type xsd:string[String]
        if (this.ipAddress != null) {
            // The IP address is passed through checkXMLContent before being placed inside quotes.
            // Port and Priority are digits and need no such handling.
            strAttrs.append("IpAddress=\"").append(AbstractSchema.checkXMLContent(ipAddress)).append("\" ");
        }

        // port of type xsd:Integer[int]
        if (this.port != null) {
            strAttrs.append("Port=\"").append(port.toString()).append("\" ");
        }

        // priority of type xsd:Integer[int]
        if (this.priority != null) {
            strAttrs.append("Priority=\"").append(priority.toString()).append("\" ");
        }

        if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }

        // The UTF-8 encoding name is always supported by the platform, so the
        // UnsupportedEncodingException declared by getBytes cannot occur here.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        boolean closed = false;

        Vector v = getChildren();
        int cNum = v.size();

        // The start tag is left open until it is known whether children follow. It then ends with
        // ">" and a matching close tag, or otherwise with "/>".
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
        }
        else {
            os_for_xml_generating.write("</DhcpServer>".getBytes("UTF-8"));
        }
      }
      catch(IOException ex) {
        // An IOException from the stream is rethrown as ValidationException, so callers see one
        // exception type. Bytes already written stay on the stream.
        throw new ValidationException(ex.getMessage());
      }
    }
}
