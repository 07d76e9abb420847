package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for one <I18nString> element: a required Tag attribute, optional text Content, and
 * ObsoleteItem children. Its object type 417 is the key under which I18nStrings files it as a
 * child.
 */
public class I18nString extends com.ralrora.scm.common.configobject.ConfigObject {

    private static final long serialVersionUID = 1L;

    private String tag;
    private String content;

    public I18nString() {
        this(true);
    }

    /**
     * nameSpace is set to "schema" whether or not init() runs, so serialized output always carries
     * a NameSpace attribute.
     */
    public I18nString(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    /**
     * get the name of this object.
     * 
     * @return name of this configuration object.
     */
    public String getObjectTypeName() {
        return "I18nString";
    }

    /**
     * Get the value of the <Tag> property of the object. This property is
     * required.
     * 
     * @return the value of the <Tag> property
     */
    public String getTag() {
        return tag;

    }

    /**
     * Set the value of the <Tag> property of the object. This property is
     * required.
     * 
     * @param value
     *            the new value of the <Tag> property.
     */
    public void setTag(String value) {

        // Throws Error, not an exception, so callers catching Exception will not trap it. The
        // readonly check comes before setDirty, so a rejected change leaves both the dirty flag
        // and the field untouched.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        this.tag = value;
    }

    /**
     * Get the value of the <Content> property of the object. This property is
     * optional and may be null.
     * 
     * @return the value of the <Content> property
     */
    public String getOptContent() {
        return this.content;

    }

    /**
     * Set the value of the <Content> property of the object. This property is
     * optional and can be set to null.
     * 
     * @param value
     *            the new value of the <Content> property.
     */
    public void setOptContent(String value) {

        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        this.content = value;
    }

    /**
     * @return a unique identifier for the type of the object.
     */
    public int getObjectType() {
        // I18nStrings looks up its I18nString child group with the literal 417, so this value and
        // that key must change together.
        return 417;
    }

    /**
     * validate attribute to make sure they comply with the restrictions of the
     * XSD file.
     * 
     * @throws ValidationException
     *             throw this exception if there is any violation.
     */
    public void validate() throws ValidationException {

        // validate the 'Tag' attribute
        if (this.tag == null) {
            // Only Tag is required; a null Content passes validation and simply produces no text.
            throw new ValidationException("I18nString/Tag: attribute is required!");
        }

    }

    /**
     * callback of SAX parser.
     * 
     * @throws SAXException
     *             SAX exception.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {

        // Only ObsoleteItem sons are accepted; any other son type is dropped without error.
        if (sonObject instanceof ObsoleteItem) {

            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

    }

    /**
     * callback of SAX parser.
     * 
     * @throws SAXException
     *             SAX exception.
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {

        // Assigns the field directly, so text arriving from the parser skips the readonly check
        // and does not call setDirty.
        this.content = tContent;
    }

    /**
     * Initialize the <code>com.ralrora.scm.common.configobject.schema.I18nString</code> object
     * by given a <code>org.xml.sax.Attributes</code> instance.
     * 
     * @param attris
     *            instance of <code>org.xml.sax.Attributes</code>.
     * @throws SAXException
     *             SAX exception
     */
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {

        try {

            // init the 'Tag' property of the object.
            String value = attris.getValue("Tag"); // attribute name
            // A missing Tag is rejected before readElement runs, so no base-class data is read for
            // an invalid element.
            if (value == null) {
                throw new ValidationException("I18nString/Tag: attribute is required!");
            }

            this.tag = value;

            // call the parrent class method to read other data from the SAX
            // element into the object.
            this.readElement(attris);
        } catch (RuntimeException re) {
            // Both runtime and checked failures, including the ValidationException above, reach
            // the parser wrapped as SAXException.
            throw new SAXException(re);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Set the object and all its sons to readonly mode.
     */
    public void setReadonly() {

        // The base class is switched first; each ObsoleteItem is then made readonly in turn.
        super.setReadonly();

        // set the readonly for every Obsoleteitem.
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {

            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }

    }

    /**
     * check the integrity of the object. Any invalid integrity will cause
     * SAXException.
     */
    public void checkIntegrity() throws org.xml.sax.SAXException {

        // nothing to be checked in this object.

    }

    /**
     * import attributes from an element to this configuration item instance. If
     * this element is not for this type of object or there is any invalid
     * format, it will throw exception.
     * 
     * @param element
     *            XML element from <code>org.w3c.dom</code> package.
     */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {

        // The node name must match exactly and is case-sensitive; a namespace prefix such as
        // "x:I18nString" is rejected.
        if (!"I18nString".equals(element.getNodeName())) {

            throw new ValidationException("I18nString: can't import element(" + element.getNodeName() + ")!");
        }

        // init the 'Tag' property of the object.
        String value = XMLHelper.getAttribute(element, "Tag"); // attribute
        // name
        if (value == null) {
            throw new ValidationException("I18nString/Tag: attribute is required!");
        }

        this.tag = value;

        // init the 'Content' property of the object from the text node.
        org.w3c.dom.Node childTextNode = XMLHelper.getTextNode(element);

        // With no text node, content keeps any earlier value rather than being reset to null.
        if (childTextNode != null) {

            this.content = childTextNode.getNodeValue();
        }

        // read all "ObsoleteItem" elements from the xml to this object.
        ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "ObsoleteItem");

        for (int i = 0; i < v.size(); i++) {

            org.w3c.dom.Element e = v.get(i);

            String deletedI = XMLHelper.getAttribute(e, "DeletedI"); // attribute
            // name
            if (deletedI == null) {
                // Each ObsoleteItem must carry DeletedI; DeletedT is optional.
                throw new ValidationException("I18nString/" + "ObsoleteItem/" + "DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT"); // attribute
            // name
            if (deletedT != null) {
                try {

                    // A non-numeric or out-of-range value such as "12a" makes Long.parseLong
                    // throw; the failure is rethrown with the parser's message appended.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("I18nString/" + "ObsoleteItem/" + "DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
            }

            this.addObsoleteItem(obItem);
        }

        // read all children from the xml to this object.
        this.readElement(element);

        // Marks the object as not clean after every successful import.
        this.setClean(false);

    }

    /**
     * export attributes from this configuration object to an XML element in
     * <code>org.w3c.element</code> package.
     * 
     * @param doc
     *            the XML document which the element associated with. made this
     *            parameter is because the <code>Element</code> interface
     *            extends <code>Node</code> interface and the Node needs to be
     *            created by a certain <code>Document</code>.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {

        // to make sure the format is ok for exporting.
        this.validate();

        // validate() runs first, so a null Tag throws before any node is created in doc.
        org.w3c.dom.Element element = doc.createElement("I18nString");

        // add 'Tag' property into the output xml.
        if (this.tag != null) {

            element.setAttribute("Tag", this.tag);
        }

        // add 'Content' property into the output xml as text.
        if (this.content != null) {

            // The text node is appended before child elements, so text always precedes them in the
            // exported element.
            org.w3c.dom.Node n = doc.createTextNode(this.content);
            element.appendChild(n);
        }

        // add all of its children into the export xml according to the
        // sequence of children set.
        Vector v = this.getChildren();

        for (int i = 0; i < v.size(); i++) {

            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // add all of its ObsoleteItem children into the export xml.
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {

            ObsoleteItem o = this.getObsoleteItem(i);

            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());

            // -1 means no deletion time, and the attribute is then left out, matching import where
            // a missing DeletedT is never set.
            if (o.getDeletedT() != -1) {

                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        // updateElement runs last, after every child has been appended.
        this.updateElement(element);

        return element;
    }

    /**
     * Write this object to an output stream.
     * 
     * @param os_for_xml_generating
     *            the stream to be written into.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
    	// Plain serialization never writes the Metadata element.
    	doSerialize(os_for_xml_generating, false);
    }

	/**
	 * Write this object to an output stream.
	 * 
	 * @param os_for_xml_generating
	 *            the stream to be written into.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {

		try {
			// to make sure the format is ok for serialization.
			this.validate();

			// Every attribute ends with a trailing space; trim() removes only the final one, e.g.
			// "<I18nString Tag=\"a\" ... _v=\"3\" " becomes "... _v=\"3\"".
			StringBuffer strAttrs = new StringBuffer("<I18nString ");
			if (this.tag != null) {
				strAttrs.append("Tag=\"").append(AbstractSchema.checkXMLContent(this.tag)).append("\" ");
			}
			if(nameSpace!=null && nameSpace.trim().length()>0){
				// Unlike Tag, nameSpace is written without passing through checkXMLContent.
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether '>' has been written, which decides between "/>" and a full
			// closing tag.
			boolean closed = false;
			StringBuffer strSimple = new StringBuffer(">");
			// Non-null content opens the element and its text precedes children, ObsoleteItems and
			// metadata. Even "" yields "<I18nString ...></I18nString>" rather than "/>".
			if (this.content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				closed = true;
			}

			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				// write(int) emits the low byte only; '>' is ASCII, so this is one valid UTF-8
				// byte.
				if (!closed) {
					os_for_xml_generating.write((int) '>');
					closed = true;
				}
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v
							.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// append metadata info
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone is enough to open the element, so it gets a full closing tag.
					if (!closed) {
						os_for_xml_generating.write((int) '>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// No content, children, obsolete items or metadata gives a self-closing element.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</I18nString>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException ioe) {
			// Only the IOException message survives; the cause is not attached.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
