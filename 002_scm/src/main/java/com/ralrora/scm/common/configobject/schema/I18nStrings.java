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
 * Schema object for <I18nStrings>: required Locale, optional Version, and two child groups of
 * I18nString and I18nCDATA objects plus ObsoleteItems. Text content is ignored.
 */
public class I18nStrings extends com.ralrora.scm.common.configobject.ConfigObject {

    private static final long serialVersionUID = 1L;

    private String locale;
    private String version;

    public I18nStrings() {
        this(true);
    }

    /**
     * The child groups are created after init() and whether or not it runs, so getters that look
     * up 417 or 418 always find a group.
     */
    public I18nStrings(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups keyed by object type: 417 = I18nString, 418 = I18nCDATA
        this.children.put(417, new com.ralrora.scm.common.configobject.ChildGroup(0,
                Integer.MAX_VALUE));
        // The keys 417 and 418 must match the values used in the getters and in setReadonly below.
        this.children.put(418, new com.ralrora.scm.common.configobject.ChildGroup(0,
                Integer.MAX_VALUE));
    }

    /**
     * get the name of this object.
     * 
     * @return name of this configuration object.
     */
    public String getObjectTypeName() {
        return "I18nStrings";
    }

    /**
     * Get the value of the <Locale> property of the object. This property is
     * required.
     * 
     * @return the value of the <Locale> property
     */
    public String getLocale() {
        return locale;

    }

    /**
     * Set the value of the <Locale> property of the object. This property is
     * required.
     * 
     * @param value
     *            the new value of the <Locale> property.
     */
    public void setLocale(String value) {

        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        this.locale = value;
    }

    /**
     * Get the value of the <Version> property of the object. This property is
     * optional and may be null.
     * 
     * @return the value of the <Version> property
     */
    public String getOptVersion() {
        return this.version;

    }

    /**
     * Set the value of the <Version> property of the object. This property is
     * optional and can be set to null.
     * 
     * @param value
     *            the new value of the <Version> property.
     */
    public void setOptVersion(String value) {

        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();

        this.version = value;
    }

    /**
     * Append the given I18nString value into the <I18nString> property
     * of this object.
     * 
     * @param value
     *            new I18nString object instance.
     */
    public void addI18nString(I18nString value) {

        // make sure the object is not readonly.
        if (isReadonly()) {
            // The readonly check runs before addChild, so a readonly parent throws Error and the
            // child list is left unchanged.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.addChild(value);

    }

    /**
     * Insert the given I18nString value into the <I18nString> property
     * of this object at the given index position.
     * 
     * @param index
     *            the index of where the value should be added at.
     * @param value
     *            new I18nString object instance.
     */
    public void addI18nString(int index, I18nString value) {

        // make sure the object is not readonly.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);

    }

    /**
     * Get all of the object instances of <code>I18nString</code> class under
     * the <I18nString> property of this object.
     */
    public Vector<I18nString> getI18nString() {

        // Returns a new Vector filled from the group; adding to or removing from it does not
        // change this object's children.
        Vector<I18nString> v = new Vector<I18nString>();

        for (Transportable child : this.children.get(417)) {

            v.add((I18nString) child);
        }

        return v;
    }

    /**
     * Get the number of I18nString object instances under the
     * <I18nString> property of this object.
     * 
     * @return number of I18nString object instances.
     */
    public int getI18nStringCount() {
        // Relies on the group put in the constructor; the count is that group's size.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children
                .get(417);
        return childGroup.size();

    }

    /**
     * Get one I18nString object instance with the given order index value
     * from all I18nString object instances under the <I18nString>
     * property of this object.
     * 
     * @param index
     *            the given order index of I18nString object instance under the
     *            <I18nString> property
     * @return an I18nString object instance found at the given order index.
     */
    public I18nString getI18nString(int index) {
        com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children
                .get(417);
        return (I18nString) childGroup.get(index);
    }

    /**
     * Modify one I18nString object instance at the given order index
     * position under <I18nString> property of this object.
     * 
     * @param index
     *            the order index of I18nString object instance which should be
     *            modified.
     * @param value
     *            new value of I18nString object.
     */
    public void setI18nString(int index, I18nString value) {

        // make sure the object is not readonly.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setChild(index, value);

    }

    /**
     * Delete the given I18nString object instance under <I18nString>
     * property of this object.
     * 
     * @param value
     *            the object instance should be deleted from.
     */
    public void removeI18nString(I18nString value) {
        // to do the remove.
        this.removeChild(value);
    }

    /**
     * Append the given I18nCDATA value into the <I18nCDATA> property
     * of this object.
     * 
     * @param value
     *            new I18nCDATA object instance.
     */
    public void addI18nCDATA(I18nCDATA value) {

        // make sure the object is not readonly.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.addChild(value);

    }

    /**
     * Insert the given I18nCDATA value into the <I18nCDATA> property
     * of this object at the given index position.
     * 
     * @param index
     *            the index of where the value should be added at.
     * @param value
     *            new I18nCDATA object instance.
     */
    public void addI18nCDATA(int index, I18nCDATA value) {

        // make sure the object is not readonly.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.addChild(index, value);

    }

    /**
     * Get all of the object instances of <code>I18nCDATA</code> class under
     * the <I18nCDATA> property of this object.
     */
    public Vector<I18nCDATA> getI18nCDATA() {

        Vector<I18nCDATA> v = new Vector<I18nCDATA>();

        for (Transportable child : this.children.get(418)) {

            v.add((I18nCDATA) child);
        }

        return v;
    }

    /**
     * Get the number of I18nCDATA object instances under the
     * <I18nCDATA> property of this object.
     * 
     * @return number of I18nCDATA object instances.
     */
    public int getI18nCDATACount() {
        com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children
                .get(418);
        return childGroup.size();

    }

    /**
     * Get one I18nCDATA object instance with the given order index value
     * from all I18nCDATA object instances under the <I18nCDATA>
     * property of this object.
     * 
     * @param index
     *            the given order index of I18nCDATA object instance under the
     *            <I18nCDATA> property
     * @return an I18nCDATA object instance found at the given order index.
     */
    public I18nCDATA getI18nCDATA(int index) {
        com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children
                .get(418);
        return (I18nCDATA) childGroup.get(index);
    }

    /**
     * Modify one I18nCDATA object instance at the given order index
     * position under <I18nCDATA> property of this object.
     * 
     * @param index
     *            the order index of I18nCDATA object instance which should be
     *            modified.
     * @param value
     *            new value of I18nCDATA object.
     */
    public void setI18nCDATA(int index, I18nCDATA value) {

        // make sure the object is not readonly.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setChild(index, value);

    }

    /**
     * Delete the given I18nCDATA object instance under <I18nCDATA>
     * property of this object.
     * 
     * @param value
     *            the object instance should be deleted from.
     */
    public void removeI18nCDATA(I18nCDATA value) {
        // to do the remove.
        this.removeChild(value);
    }

    /**
     * @return a unique identifier for the type of the object.
     */
    public int getObjectType() {
        // Distinct from 417 and 418, the types of the two child kinds held here.
        return 416;
    }

    /**
     * validate attribute to make sure they comply with the restrictions of the
     * XSD file.
     * 
     * @throws ValidationException
     *             throw this exception if there is any violation.
     */
    public void validate() throws ValidationException {

        // validate the 'Locale' attribute
        if (this.locale == null) {
            // Only Locale is checked; Version and the number of children are not validated.
            throw new ValidationException("I18nStrings/Locale: attribute is required!");
        }

    }

    /**
     * callback of SAX parser.
     * 
     * @throws SAXException
     *             SAX exception.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {

        // ObsoleteItem, I18nString and I18nCDATA sons are handled; any other type is dropped
        // without error.
        if (sonObject instanceof ObsoleteItem) {

            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

        // if the type of son object is "I18nString", do the operation
        // according to the type.
        if (sonObject instanceof I18nString) {

            // setClean(false) runs only after a successful add. The Error thrown for a readonly
            // parent is neither RuntimeException nor Exception, so it escapes these catches
            // unwrapped.
            try {
                this.addI18nString((I18nString) sonObject);
                this.setClean(false);
                return;

            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

        // if the type of son object is "I18nCDATA", do the operation
        // according to the type.
        if (sonObject instanceof I18nCDATA) {

            try {
                this.addI18nCDATA((I18nCDATA) sonObject);
                this.setClean(false);
                return;

            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

    }

    /**
     * callback of SAX parser.
     * 
     * @throws SAXException
     *             SAX exception.
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {

        // text content is ignored in this object.
    }

    /**
     * Initialize the <code>com.ralrora.scm.common.configobject.schema.I18nStrings</code> object
     * by given a <code>org.xml.sax.Attributes</code> instance.
     * 
     * @param attris
     *            instance of <code>org.xml.sax.Attributes</code>.
     * @throws SAXException
     *             SAX exception
     */
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {

        try {

            // init the 'Locale' property of the object.
            String value = attris.getValue("Locale"); // attribute name
            // A missing Locale aborts before Version or base-class data is read.
            if (value == null) {
                throw new ValidationException("I18nStrings/Locale: attribute is required!");
            }

            this.locale = value;

            // init the 'Version' property of the object.
            value = attris.getValue("Version"); // attribute name

            // An absent Version leaves any earlier value in place.
            if (value != null) {

                this.version = value;
            }

            // call the parrent class method to read other data from the SAX
            // element into the object.
            this.readElement(attris);
        } catch (RuntimeException re) {
            throw new SAXException(re);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Set the object and all its sons to readonly mode.
     */
    public void setReadonly() {

        // Readonly cascades after the base class: first every I18nString, then every I18nCDATA,
        // then each ObsoleteItem.
        super.setReadonly();

        // set the readonly for every I18nString.
        int objCnt = this.getI18nStringCount();

        for (int i = 0; i < objCnt; i++) {

            this.getI18nString(i).setReadonly();
        }
        // set the readonly for every I18nCDATA.
        objCnt = this.getI18nCDATACount();

        for (int i = 0; i < objCnt; i++) {

            this.getI18nCDATA(i).setReadonly();
        }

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

        // The node name must match exactly; a prefixed or differently cased name is rejected.
        if (!"I18nStrings".equals(element.getNodeName())) {

            throw new ValidationException("I18nStrings: can't import element(" + element.getNodeName() + ")!");
        }

        // init the 'Locale' property of the object.
        String value = XMLHelper.getAttribute(element, "Locale"); // attribute
        // name
        if (value == null) {
            throw new ValidationException("I18nStrings/Locale: attribute is required!");
        }

        // Locale is stored before any child is read. If a later child fails to import, this object
        // is left holding the new Locale and the children added so far.
        this.locale = value;

        // init the 'Version' property of the object.
        value = XMLHelper.getAttribute(element, "Version"); // attribute name
        if (value != null) {

            this.version = value;
        }

        // read all "I18nString" elements from the xml to a object.
        ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "I18nString");

        // All I18nString elements are added before any I18nCDATA, so their interleaving in the
        // source document is not followed when adding.
        for (int i = 0; i < v.size(); i++) {

            I18nString i18nStringObj = new I18nString();
            // A child that lacks Tag throws here and aborts the whole import partway through.
            i18nStringObj.importFromElement(v.get(i));

            // Goes through the readonly check, so importing into a readonly object throws Error.
            this.addI18nString(i18nStringObj);

        }
        // read all "I18nCDATA" elements from the xml to a object.
        v = XMLHelper.getChildElementByName(element, "I18nCDATA");

        for (int i = 0; i < v.size(); i++) {

            I18nCDATA i18nCDATAObj = new I18nCDATA();
            i18nCDATAObj.importFromElement(v.get(i));

            this.addI18nCDATA(i18nCDATAObj);

        }

        // read all "ObsoleteItem" elements from the xml to this object.
        ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

        for (int i = 0; i < obsoleteItems.size(); i++) {

            org.w3c.dom.Element e = obsoleteItems.get(i);

            String deletedI = XMLHelper.getAttribute(e, "DeletedI"); // attribute
            // name
            if (deletedI == null) {
                throw new ValidationException("I18nStrings/" + "ObsoleteItem/" + "DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT"); // attribute
            // name
            if (deletedT != null) {
                try {

                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    // Non-numeric or out-of-range DeletedT values, e.g. "abc", are reported as
                    // ValidationException with the parser's message.
                    throw new ValidationException("I18nStrings/" + "ObsoleteItem/" + "DeletedT: invalid attribute value! "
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

        org.w3c.dom.Element element = doc.createElement("I18nStrings");

        // add 'Locale' property into the output xml.
        if (this.locale != null) {

            element.setAttribute("Locale", this.locale);
        }

        // add 'Version' property into the output xml.
        if (this.version != null) {

            element.setAttribute("Version", this.version);
        }

        // add all of its children into the export xml according to the
        // sequence of children set.
        Vector v = this.getChildren();

        // Both child kinds are exported in the single sequence returned by getChildren().
        for (int i = 0; i < v.size(); i++) {

            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // add all of its ObsoleteItem children into the export xml.
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {

            ObsoleteItem o = this.getObsoleteItem(i);

            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());

            if (o.getDeletedT() != -1) {

                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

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

			// Unlike I18nString there is no text short-circuit here, so children, obsolete items
			// and metadata are always considered.
			StringBuffer strAttrs = new StringBuffer("<I18nStrings ");
			if (this.locale != null) {
				strAttrs.append("Locale=\"").append(AbstractSchema.checkXMLContent(this.locale)).append("\" ");
			}
			if (this.version != null) {
				strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(this.version)).append("\" ");
			}
			// nameSpace is written without checkXMLContent, unlike Locale and Version.
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// trim() drops only the last attribute's trailing space before '>' or "/>" follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// '>' is written only when there is something to nest; write(int) emits one byte,
			// which is valid UTF-8 for this ASCII character.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write((int) '>');
				closed = true;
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
					// Metadata with no children still opens the element, so it gets the full
					// closing tag.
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

			// An element with no children, obsolete items or metadata self-closes, e.g.
			// "<I18nStrings Locale=\"en\" ... _v=\"1\"/>".
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</I18nStrings>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException ioe) {
			// Only the IOException message is kept; the cause is not attached.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
