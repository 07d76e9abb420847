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
 * DhcpTrustedMacList represent &lt;DhcpTrustedMacList&gt; element. <br>
 * It is defined in the schema as: <br>
 * <code>
 * &lt;xsd:element name="DhcpTrustedMacList"&gt;
 *   &lt;xsd:complexType&gt;
 *	  &lt;xsd:sequence&gt;
 *	    &lt;xsd:element ref="DhcpMacAddress" minOccurs="0" maxOccurs="unbounded"/&gt;
 *	    &lt;xsd:element ref="ImportedMacAddress" minOccurs="0" maxOccurs="1"/&gt;
 *	  &lt;/xsd:sequence&gt;
 *	  &lt;xsd:attribute name="EnableHostLearning" type="Boolean" use="required"/&gt;
 *   &lt;/xsd:complexType&gt;
 * &lt;/xsd:element&gt;<br>
 * </code>
 */
public class DhcpTrustedMacList extends AbstractSchema {
	/**
	 * For decide the serializing format version
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * It is value of &lt;DhcpTrustedMacList&gt; element's attribute <b>EnableHostLearning</b>.
	 */
    private Boolean enableHostLearning;

    /**
     * DhcpTrustedMacList instances construction.
     */
    public DhcpTrustedMacList() {
        super();
        // Two child groups are registered, keyed by the type codes of their member classes.
        // DhcpMacAddress may occur from zero up to Integer.MAX_VALUE times, and ImportedMacAddress
        // at most once. The getters below depend on both keys being present.
        nameSpace = "enforcer";

        this.children.put(393279,
                          new ChildGroup(0, Integer.MAX_VALUE));

        this.children.put(393288,
                          new ChildGroup(0, 1));
    }

    /**
     * Get object's name defined in xsd.
     * @return Object's type name as defined in xsd.
     */
    public String getObjectTypeName() {return "DhcpTrustedMacList";}

    /* Access method (GET/SET) for EnableHostLearning of type c5scm:Boolean[boolean] */

    /**
   * Get &lt;DhcpTrustedMacList&gt; element's attribute <b>EnableHostLearning</b>.
   * @return Value of attribute <b>EnableHostLearning</b>.
   */
    public Boolean getEnableHostLearning() { return enableHostLearning; }

    /**
	 * Set value for &lt;DhcpTrustedMacList&gt; element's attribute <b>EnableHostLearning</b>.
	 * @param value New value of attribute <b>EnableHostLearning</b>
	 */
    public void setEnableHostLearning(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	
		enableHostLearning = value;
    }

    /* Access method (ADD/GET/SET/REMOVE) for son-elements: xsd:sequence[&lt;DhcpMacAddress&gt;] */

    /**
     * Add a &lt;DhcpMacAddress&gt; sub-element into the element &lt;DhcpTrustedMacList&gt;.
     * @param value The new &lt;DhcpMacAddress&gt; instance.
     */
    public void addDhcpMacAddress(DhcpMacAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	addChild(value);
    }

    /**
     * This overload inserts at a position rather than appending. The index rules come from
     * addChild.
     */
    public void addDhcpMacAddress(int index, DhcpMacAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	addChild(index, value);
    }

    /**
     * Get the&lt;DhcpMacAddress&gt; sub-elements of the element &lt;DhcpTrustedMacList&gt;.
     * @return It is a vector of class DhcpMacAddress.
     */
    public Vector<DhcpMacAddress> getDhcpMacAddress() {
    	// A new Vector is built on each call, so adding to or removing from the returned vector
    	// does not change this object's children.
    	Vector<DhcpMacAddress> v = new Vector<DhcpMacAddress>();
    	
    	// This iterates only the DhcpMacAddress group, so ImportedMacAddress children never appear
    	// in the result.
    	for(Transportable child: this.children.get(393279)) {
    		v.add((DhcpMacAddress)child);
    	}
    	
    	return v;
    }

    /**
     * Get the count number of the &lt;DhcpMacAddress&gt; sub-elements of the element &lt;DhcpTrustedMacList&gt;.
     * @return It is count number of &lt;DhcpMacAddress&gt; sub-elements.
     */
    public int getDhcpMacAddressCount() {
    	ChildGroup childGroup = this.children.get(393279);
        return childGroup.size();
    }

	/**
	 * Get &lt;DhcpMacAddress&gt; sub-element sequence at a position.
	 * @param index A position.  It must be smaller than the count number.
	 * @return The &lt;DhcpMacAddress&gt; sub-element at the position.
	 */
    public DhcpMacAddress getDhcpMacAddress(int index) {
    	ChildGroup childGroup = this.children.get(393279);
        // An index at or beyond getDhcpMacAddressCount is out of range for the group.
        return (DhcpMacAddress)childGroup.get(index);
    }

    /**
	 * Set &lt;DhcpMacAddress&gt; sub-element sequence at a position.
     * @param index A position.  It must be smaller than the count number.
	 */
    public void setDhcpMacAddress(int index, DhcpMacAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    	
    	setChild(index, value);
    }

	/**
	 * Remove a son object.
	 * @param value A son object.
	 */
    public void removeDhcpMacAddress(DhcpMacAddress value) {
    	// Unlike the add and set methods, this method does not check isReadonly.
    	removeChild(value);
    }

    /* End of sub-element accessing &lt;DhcpMacAddress&gt; */

    /* Access method (GET/SET/REMOVE) for optional-element: xsd:sequence[&lt;ImportedMacAddress&gt;] */

	/**
	 * Get the son object.
	 * @return The &lt;ImportedMacAddress&gt; sub-element of the element &lt;DhcpTrustedMacList&gt;.
	 */
    public ImportedMacAddress getOptImportedMacAddress() {
    	ChildGroup childGroup = this.children.get(393288);
        // The group holds at most one entry, so index 0 is the only one that can exist.
        if (childGroup.size() > 0) {
        	return (ImportedMacAddress)childGroup.get(0);
        } else {
        	return null;
        }
    }

	/**
	 * Set the son object. If the parameter &lt;value&gt; is null, delete the son object.
	 * @param value An instance of &lt;ImportedMacAddress&gt;.
	 */
    public void setOptImportedMacAddress(ImportedMacAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
    	// Passing null removes the existing child, if any. This makes null the way to clear the
    	// optional element.
    	if(value == null) {
    		ImportedMacAddress obj = getOptImportedMacAddress();
    		if(obj != null) {
    			removeChild(obj);
    		}
    	} else {
        	// Just same as Max Occur==1
        	setChild(value);
    	}
    }

    /**
     * Get object's type code.
     */
    public int getObjectType() {return 393277;}

    /**
   * All attributes in &lt;DhcpTrustedMacList&gt; object and its son-objects will be validated.
   * @exception ValidationException If the validation is violated, this exception will be thrown.
   */
    public void validate() throws ValidationException {
        // Validate EnableHostLearning of type c5scm:Boolean[boolean]
        if (null == enableHostLearning) {
            // Only the attribute is checked here. The number of child addresses is not, because
            // zero is allowed.
            throw new ValidationException("DhcpTrustedMacList/EnableHostLearning: attribute is required!");
        }

    }

    /**
     * Place a son object into this object.
   * @param sonObject A son of the object.
   * @exception SAXException If the son is invalid, this exception will be thrown.
   */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // The two checks are independent, so an object matching neither type is silently ignored.
        if (sonObject instanceof DhcpMacAddress) {
            try {
                addDhcpMacAddress((DhcpMacAddress) sonObject);
            }
            catch(Exception ex) {
                throw new SAXException(ex);
            }
        }

        if (sonObject instanceof ImportedMacAddress) {
            try {
                // A second ImportedMacAddress arriving from the parser goes through the
                // single-occurrence setter. As a result, one ImportedMacAddress is kept rather
                // than an error being raised.
                setOptImportedMacAddress((ImportedMacAddress) sonObject);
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
        try {
            String value = null;

            // Init enableHostLearning of type c5scm:Boolean[boolean]
            value = (String) attris.getValue("EnableHostLearning");
            if (null == value) {
                throw new ValidationException("DhcpTrustedMacList/EnableHostLearning: attribute is required!");
            }

            // Only the exact text "1" means true. "true", "0", "" and any other value all become
            // false, with no error.
            enableHostLearning = "1".equals(value);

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

        // The count is taken once after this object is frozen, so the loop visits every current
        // DhcpMacAddress child and marks each one readonly.
        int objCnt = getDhcpMacAddressCount();

        for (int i = 0; i < objCnt; i++) {
            getDhcpMacAddress(i).setReadonly();
        }

        // The optional child is frozen too when present, so nothing reachable from this list stays
        // writable.
        if (null != getOptImportedMacAddress()) {
            getOptImportedMacAddress().setReadonly();
        }
    }

    /**
     * Check the integrity of object after its creation.
   * @exception SAXException If the checking is failed, this exception will be thrown.
   */
    public void checkIntegrity() throws SAXException {
        // In Java Implementation, item in the vector must be realized and
        // placed into the vector completely, so it need not to do validation here.
        return;
    }

    /**
     * Import data from a XML element object.
   * @param element A XML element object.
   * @exception ValidationException If validation is failed, this exception will be thrown.
   */
    public void importFromElement(Element element) throws ValidationException {
        if (!"DhcpTrustedMacList".equals(element.getNodeName())) {
            throw new ValidationException("DhcpTrustedMacList: can't import element(" + element.getNodeName() +
                                          ")!");
        }

        // check enableHostLearning of type c5scm:Boolean[boolean]
        String value = XMLHelper.getAttribute(element, "EnableHostLearning");
        if (null == value) {
            throw new ValidationException("DhcpTrustedMacList/EnableHostLearning: attribute is required!");
        }

        // The same "1"-only rule applies as in initByAttributes, so a round trip through export
        // turns any non-"1" value into "0".
        enableHostLearning = "1".equals(value);


        ArrayList<Element> v;
        DhcpMacAddress dhcpMacAddressObj;
        ImportedMacAddress importedMacAddressObj;

        // check DhcpMacAddress of type DhcpMacAddress

        v = XMLHelper.getChildElementByName(element, "DhcpMacAddress");

        // Each child is fully imported before it is added. A child that fails validation stops the
        // loop, and the children added before it are kept.
        for (int i = 0; i < v.size(); i++) {
            dhcpMacAddressObj = new DhcpMacAddress();

            // The element must have the exact name DhcpMacAddress; the child's own
            // importFromElement enforces this.
            dhcpMacAddressObj.importFromElement((Element) (v.get(i)));

            // Children are appended to those already held, so importing twice into the same object
            // duplicates the entries.
            addDhcpMacAddress(dhcpMacAddressObj);
        }

        // check ImportedMacAddress of type ImportedMacAddress

        v = XMLHelper.getChildElementByName(element, "ImportedMacAddress");

        // Only the first ImportedMacAddress element is used, and any further ones are ignored.
        if (v.size() > 0) {
            importedMacAddressObj = new ImportedMacAddress();

            importedMacAddressObj.importFromElement((Element) (v.get(0)));

            setOptImportedMacAddress(importedMacAddressObj);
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

        Element element = doc.createElement("DhcpTrustedMacList");

        // enableHostLearning of type c5scm:Boolean[boolean]
        if (null != enableHostLearning) {
            // The Boolean is written as "1" or "0" to match what the import methods accept as
            // true.
            element.setAttribute("EnableHostLearning",
                                 enableHostLearning.booleanValue() ? "1" : "0");
        }

        // getChildren returns the children of both groups, so DhcpMacAddress and
        // ImportedMacAddress elements are both exported.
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
    public void doSerialize(OutputStream os_for_xml_generating) throws
        ValidationException {
      try {
        validate();

        StringBuffer strAttrs = new StringBuffer("<DhcpTrustedMacList ");

        // enableHostLearning of type c5scm:Boolean[boolean]
        if (this.enableHostLearning != null) {
            // The quotes are part of the appended literal, so the output reads
            // EnableHostLearning="1" or EnableHostLearning="0".
            strAttrs.append("EnableHostLearning=").append(enableHostLearning.booleanValue()
                ? "\"1\" " : "\"0\" ");
        }

        if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }

        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        boolean closed = false;

        Vector v = getChildren();
        int cNum = v.size();

        // With no children the element self-closes, for example <DhcpTrustedMacList
        // EnableHostLearning="0" NameSpace="enforcer"/>.
        if (cNum > 0) {
            os_for_xml_generating.write('>');
            closed = true;

            for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable) v.get(i);
                // Each child writes its own complete markup directly to the same stream, so
                // children appear in the order getChildren returns them.
                t.doSerialize(os_for_xml_generating);
            }
        }

        if (!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }
        else {
            os_for_xml_generating.write("</DhcpTrustedMacList>".getBytes("UTF-8"));
        }
      }
      catch(IOException ex) {
        // A failure in the middle of writing can leave a partial, unclosed element on the stream.
        throw new ValidationException(ex.getMessage());
      }
    }
}
