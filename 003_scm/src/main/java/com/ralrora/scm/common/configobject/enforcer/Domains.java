package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Domains represent &lt;Domains&gt; element. <br>
 * It is defined in the schema as: <br>
 * <code>
 * &lt;xsd:element name="Domains"&gt;
 *	&lt;xsd:complexType&gt;
 *	&lt;xsd:sequence maxOccurs="unbounded"&gt;
 *	&lt;xsd:element ref="Domain"/&gt;
 *	&lt;/xsd:sequence&gt;
 *	&lt;/xsd:complexType&gt;
 *	&lt;/xsd:element&gt;<br>
 * </code>
 */
public class Domains extends AbstractSchema {
	/**
	 * For decide the serializing format version
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Domains instances construction.
     */
    public Domains() {
        super();
        nameSpace = "enforcer";

        // The single child group requires at least one Domain, with no practical upper limit. The
        // key is Domain's type code.
        this.children.put(393267,
                          new ChildGroup(1, Integer.MAX_VALUE));
    }

    /**
     * Get object's name defined in xsd.
     * @return Object's type name as defined in xsd.
     */
    public String getObjectTypeName() {return "Domains";}

    /* Access method (ADD/GET/SET/REMOVE) for son-elements: xsd:sequence[&lt;Domain&gt;] */

    /**
     * Add a &lt;Domain&gt; sub-element into the element &lt;Domains&gt;.
     * @param value The new &lt;Domain&gt; instance.
     */
    public void addDomain(Domain value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	addChild(value);
    }

    /**
     * This inserts a Domain at a given position rather than appending it at the end.
     */
    public void addDomain(int index, Domain value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	addChild(index, value);
    }

    /**
     * Get the&lt;Domain&gt; sub-elements of the element &lt;Domains&gt;.
     * @return It is a vector of class Domain.
     */
    public Vector<Domain> getDomain() {
    	// The result is a fresh copy, so changing it leaves the children of this object
    	// unaffected.
    	Vector<Domain> v = new Vector<Domain>();
    	
    	for(Transportable child: this.children.get(393267)) {
    		v.add((Domain)child);
    	}
    	
    	return v;
    }

    /**
     * Get the count number of the &lt;Domain&gt; sub-elements of the element &lt;Domains&gt;.
     * @return It is count number of &lt;Domain&gt; sub-elements.
     */
    public int getDomainCount() {
    	ChildGroup childGroup = this.children.get(393267);
        return childGroup.size();
    }

	/**
	 * Get &lt;Domain&gt; sub-element sequence at a position.
	 * @param index A position.  It must be smaller than the count number.
	 * @return The &lt;Domain&gt; sub-element at the position.
	 */
    public Domain getDomain(int index) {
    	ChildGroup childGroup = this.children.get(393267);
        return (Domain)childGroup.get(index);
    }

    /**
	 * Set &lt;Domain&gt; sub-element sequence at a position.
     * @param index A position.  It must be smaller than the count number.
	 */
    public void setDomain(int index, Domain value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	
    	setChild(index, value);
    }

	/**
	 * Remove a son object.
	 * @param value A son object.
	 */
    public void removeDomain(Domain value) {
    	// This method does not check isReadonly. Removing the last Domain causes later validate
    	// calls, and therefore exports, to fail.
    	removeChild(value);
    }

    /* End of sub-element accessing &lt;Domain&gt; */

    /**
     * Get object's type code.
     */
    public int getObjectType() {return 393266;}

    /**
   * All attributes in &lt;Domains&gt; object and its son-objects will be validated.
   * @exception ValidationException If the validation is violated, this exception will be thrown.
   */
    public void validate() throws ValidationException {
        // Validate Domain of type Domain
        if (this.getDomainCount() < 1) {
            // At least one Domain is required. A newly constructed Domains object fails here until
            // one is added.
            throw new ValidationException("Domains/Domain: attribute is required!");
        }

    }

    /**
     * Place a son object into this object.
   * @param sonObject A son of the object.
   * @exception SAXException If the son is invalid, this exception will be thrown.
   */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only Domain sons are accepted, and others are ignored without error.
        if (sonObject instanceof Domain) {
            try {
                addDomain((Domain) sonObject);
            }
            catch(Exception ex) {
                throw new SAXException(ex);
            }
        }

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
    }

    /**
     * Turn the object into a readonly object that cannot be changed.
   */
    public void setReadonly() {
        super.setReadonly();

        // The readonly flag is pushed down to every Domain child, so the whole tree becomes
        // immutable.
        int objCnt = getDomainCount();

        for (int i = 0; i < objCnt; i++) {
            getDomain(i).setReadonly();
        }
    }

    /**
     * Check the integrity of object after its creation.
   * @exception SAXException If the checking is failed, this exception will be thrown.
   */
    public void checkIntegrity() throws SAXException {
        // A ChildGroup is always registered under this key by the constructor, so the lookup does
        // not return null.
        int sonSize = this.children.get(393267).size();

        if (sonSize < 0) {
            throw new SAXException("Domains: can't import element == Domain!");
        }
    }

    /**
     * Import data from a XML element object.
   * @param element A XML element object.
   * @exception ValidationException If validation is failed, this exception will be thrown.
   */
    public void importFromElement(Element element) throws ValidationException {
        if (!"Domains".equals(element.getNodeName())) {
            throw new ValidationException("Domains: can't import element(" + element.getNodeName() + ")!");
        }


        ArrayList<Element> v;
        Domain domainObj;

        // check Domain of type Domain

        v = XMLHelper.getChildElementByName(element, "Domain");

        // Import fails immediately when there are no Domain children, matching the minimum of one
        // required by validate.
        if (v.size() < 1) {
            throw new ValidationException("Domains/Domain: element is require!");
        }

        // Domains are appended in document order. A child failing import stops the loop after
        // earlier ones have been added.
        for (int i = 0; i < v.size(); i++) {
            domainObj = new Domain();

            domainObj.importFromElement((Element) (v.get(i)));

            addDomain(domainObj);
        }
    }

    /**
     * Export data from this object into the element of XML DOM.
   * @param doc A XML Document object.
   * @return The XML element represent the object.
   * @exception ValidationException If validation is failed, this exception will be thrown.
   */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("Domains");

        // Domains has no attributes of its own, so the exported element carries only its Domain
        // children.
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

        StringBuffer strAttrs = new StringBuffer("<Domains ");

        if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }

        // With no attributes other than the namespace, the start tag written here is <Domains
        // NameSpace="enforcer".
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        boolean closed = false;

        Vector v = getChildren();
        int cNum = v.size();

        // After validation passes there is at least one Domain, so this branch normally runs and
        // the element ends with </Domains>.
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
            os_for_xml_generating.write("</Domains>".getBytes("UTF-8"));
        }
      }
      catch(IOException ex) {
        // The IOException is converted to a ValidationException so callers need to handle only one
        // exception type.
        throw new ValidationException(ex.getMessage());
      }
    }
}
