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
 * Domain represent &lt;Domain&gt; element. <br>
 * It is defined in the schema as: <br>
 * <code>
 * &lt;xsd:element name="Domain"&gt;
 *	&lt;xsd:complexType&gt;
 *	&lt;xsd:attribute name="Name" type="xsd:string" use="required"/&gt;
 *	&lt;xsd:attribute name="DomainID" type="xsd:string" use="required"/&gt;
 *	&lt;/xsd:complexType&gt;
 *	&lt;/xsd:element&gt;<br>
 * </code>
 */
public class Domain extends AbstractSchema {
	/**
	 * For decide the serializing format version
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * It is value of &lt;Domain&gt; element's attribute <b>Name</b>.
	 */
	private String name;
    /**
     * It is value of &lt;Domain&gt; element's attribute <b>DomainID</b>.
     */
    private String domainID;

    /**
     * Domain instances construction.
     */
    public Domain() {
        super();
        // Like the other enforcer elements, Domain defaults to the "enforcer" namespace. Only
        // doSerialize outputs it.
        nameSpace = "enforcer";
    }

    /**
     * Get object's name defined in xsd.
     * @return Object's type name as defined in xsd.
     */
    public String getObjectTypeName() {return "Domain";}

    /* Access method (GET/SET) for Name of type xsd:string[String] */

    /**
     * Get &lt;Domain&gt; element's attribute <b>Name</b>.
     * @return Value of attribute <b>Name</b>.
     */
    public String getName() { return name; }

    /**
	 * Set value for &lt;Domain&gt; element's attribute <b>Name</b>.
	 * @param value New value of attribute <b>Name</b>
	 */
    public void setName(String value) {
        // Writes are blocked after setReadonly. An Error is thrown rather than a checked
        // exception.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	
		name = value;
    }

    /* Access method (GET/SET) for DomainID of type xsd:string[String] */

    /**
   * Get &lt;Domain&gt; element's attribute <b>DomainID</b>.
   * @return Value of attribute <b>DomainID</b>.
   */
    public String getDomainID() { return domainID; }

	/**
	 * Set value for &lt;Domain&gt; element's attribute <b>DomainID</b>.
	 * @param value New value of attribute <b>DomainID</b>
	 */
    public void setDomainID(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	
		domainID = value;
    }

    /**
     * Get object's type code.
     */
    public int getObjectType() {return 393267;}

    /**
   * All attributes in &lt;Domain&gt; object and its son-objects will be validated.
   * @exception ValidationException If the validation is violated, this exception will be thrown.
   */
    public void validate() throws ValidationException {
        // Validate Name of type xsd:string[String]
        if (null == name) {
            // Both attributes are required. An empty string passes, because only null is rejected.
            throw new ValidationException("Domain/Name: attribute is required!");
        }

        // Validate DomainID of type xsd:string[String]
        if (null == domainID) {
            throw new ValidationException("Domain/DomainID: attribute is required!");
        }

    }

    /**
     * Place a son object into this object.
   * @param sonObject A son of the object.
   * @exception SAXException If the son is invalid, this exception will be thrown.
   */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Domain has no child elements; son objects and text are ignored rather than rejected.
        return;
    }

    /**
     * Put the text(leaf) data into this object.
   * @param tContent A text value.
   * @exception SAXException If this object doesn't provide text content, this exception will be thrown.
   */
    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    /**
     * Initialize the attributes of object.
   * @param attris The set of attribures.
   * @exception SAXException If the attributes are invalid, this exception will be thrown.
   */
    public void initByAttributes(Attributes attris) throws SAXException {
        // Missing attributes are reported as ValidationException and wrapped in a SAXException for
        // the parser.
        try {
            String value = null;

            // Init name of type xsd:string[String]
            value = (String) attris.getValue("Name");
            if (null == value) {
                throw new ValidationException("Domain/Name: attribute is required!");
            }

            // The value is stored exactly as given, without trimming, and bypasses the readonly
            // check in the setter.
            name = (String) value;


            // Init domainID of type xsd:string[String]
            value = (String) attris.getValue("DomainID");
            if (null == value) {
                throw new ValidationException("Domain/DomainID: attribute is required!");
            }

            domainID = (String) value;
        }
        catch(Exception ex) {
            throw new SAXException(ex);
        }

    }

    /**
     * Turn the object into a readonly object that cannot be changed.
   */
    public void setReadonly() {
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
        // The node name must equal "Domain" exactly, including case.
        if (!"Domain".equals(element.getNodeName())) {
            throw new ValidationException("Domain: can't import element(" + element.getNodeName() + ")!");
        }

        // check name of type xsd:string[String]
        String value = XMLHelper.getAttribute(element, "Name");
        if (null == value) {
            throw new ValidationException("Domain/Name: attribute is required!");
        }

        // Name is replaced before DomainID is checked, so a failure on DomainID leaves the new
        // Name in place.
        name = (String) value;


        // check domainID of type xsd:string[String]
        value = XMLHelper.getAttribute(element, "DomainID");
        if (null == value) {
            throw new ValidationException("Domain/DomainID: attribute is required!");
        }

        domainID = (String) value;
    }

    /**
     * Export data from this object into the element of XML DOM.
   * @param doc A XML Document object.
   * @return The XML element represent the object.
   * @exception ValidationException If validation is failed, this exception will be thrown.
   */
    public Element exportToElement(Document doc) throws ValidationException {
        // Export always validates first, so a Domain missing either attribute cannot be exported.
        validate();

        Element element = doc.createElement("Domain");

        // name of type xsd:string[String]
        if (name != null) {
            element.setAttribute("Name", name);
        }

        // domainID of type xsd:string[String]
        if (domainID != null) {
            element.setAttribute("DomainID", domainID);
        }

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
        validate();

        StringBuffer strAttrs = new StringBuffer("<Domain ");

        // name of type xsd:string[String]
        if (this.name != null) {
            // Both string attributes pass through checkXMLContent because they are free text
            // placed inside double quotes.
            strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
        }

        // domainID of type xsd:string[String]
        if (this.domainID != null) {
            strAttrs.append("DomainID=\"").append(AbstractSchema.checkXMLContent(domainID)).append("\" ");
        }

        if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }

        // The trim removes the last trailing space, producing for example <Domain Name="a"
        // DomainID="b" NameSpace="enforcer"/>.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        boolean closed = false;

        Vector v = getChildren();
        int cNum = v.size();

        // Domain has no child groups, so this branch is not expected to run and the element
        // self-closes.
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
            os_for_xml_generating.write("</Domain>".getBytes("UTF-8"));
        }
      }
      catch(IOException ex) {
        // I/O errors are reported as ValidationException and carry only the message of the
        // original exception.
        throw new ValidationException(ex.getMessage());
      }
    }
}
