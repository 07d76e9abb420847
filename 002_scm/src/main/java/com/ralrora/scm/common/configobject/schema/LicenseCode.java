/*
 * Represents a schema object whose own value is one text string, moved between XML and memory in
 * three ways: SAX parsing (initByAttributes, putTextContent, placeSonObject), DOM import and
 * export (importFromElement, exportToElement), and direct streaming of UTF-8 XML text
 * (doSerialize). The content field is shared by all three paths and is the one value validate
 * demands, so export and serialization throw ValidationException while it is null. Setters refuse
 * changes once setReadonly has run, and setReadonly passes the flag on to each obsolete item.
 * Obsolete items travel beside the content as ObsoleteItem elements with a required DeletedI and
 * an optional DeletedT attribute.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * class LicenseCode: a schema object holding the license code as its text content.
 */
public class LicenseCode extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * The text content. It is null until setContent, putTextContent or importFromElement assigns
     * it, and validate rejects a null value.
     */
    private String content;

    /**
     * Constructor!
     */
    public LicenseCode() {
        this(true);
    }

    /**
     * Constructor!
     * 
     * @param needInit
     *            Whether initialize the object or not.
     */
    public LicenseCode(boolean needInit) {
        // Set on every construction, whether or not init runs; doSerialize writes it as the
        // NameSpace attribute when it is not blank.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    /**
     * this method return the object type name.
     * 
     * The object type name is LicenseCode.
     * 
     * @return Object type name;
     */
    @Override
    public String getObjectTypeName() {
        return "LicenseCode";
    }

    /**
     * content.
     * 
     * @return content.
     */
    public String getContent() {
        return this.content;
    }

    /**
     * set content.
     * 
     * @param value
     *            content.
     */
    public void setContent(String value) {
        // A readonly object throws Error, which is not an Exception, so callers that catch
        // Exception will not stop it. The dirty mark is set before the value changes.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.content = value;
    }

    @Override
    public int getObjectType() {
        return 14;
    }

    /**
     * @see ConfigObject#validate()
     */
    @Override
    public void validate() throws ValidationException {
        // Only a null content fails. exportToElement and doSerialize both call this first, so
        // neither produces output for an object without content.
        if (content == null) {
            throw new ValidationException("LicenseCode: content is required!");
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // ObsoleteItem sons go into the obsolete list and mark the object unclean; a son of any
        // other type is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
        // Assigns the field directly, without the readonly check and setDirty call that setContent
        // makes.
        this.content = tContent;
    }

    /**
     * Initializes the object from the SAX attributes.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {

            // Init the structure ignoring xsd:any attributes.
            readElement(attris);
        } catch (RuntimeException ex) {
            // Any failure from readElement, checked or unchecked, is rethrown as SAXException, so
            // the SAX parser sees a single exception type.
            throw new SAXException(ex);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    @Override
    public void setReadonly() {
        // The object is locked first, then each obsolete item, so none of its sons stays writable.
        super.setReadonly();

        // Sons
        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    // ///////////////////////////////////////////////////////
    // XML part
    //

    @Override
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Imports the values from the given DOM element.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        // A different tag name is rejected before any state changes, so the object is left
        // untouched.
        if (!"LicenseCode".equals(element.getNodeName())) {
            throw new ValidationException("LicenseCode: can't import element(" + element.getNodeName() + ")!");
        }

        // three.) Get All Values.

        // Get simple content
        content = XMLHelper.getCDATASection(element);
        // Content is assigned before this check, so a failed import leaves content null.
        if (content == null) {
            throw new ValidationException("LicenseCode: content is require!");
        }

        // Get all Obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem child element becomes one ObsoleteItem. DeletedI is mandatory and
        // DeletedT is optional.
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            // DeletedI
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("LicenseCode/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT must parse as a long: "1700" gives 1700, while "abc" raises
                    // NumberFormatException, which is reported as ValidationException. Items added
                    // before a failing element stay in the list.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex) {
                    throw new ValidationException("LicenseCode/ObsoleteItem/DeletedT: invalid attribute value! "
                                                  + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Read any attributes
        readElement(element);

        // Set dirty
        setClean(false);
    }

    /**
     * @see ConfigObject#exportToElement(org.w3c.dom.Document)
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before anything is built, so a null content throws without creating an
        // element.
        validate();

        // one.) Create the base element.
        Element element = doc.createElement("LicenseCode");

        // three.) Fill text content
        if (content != null) {
            Node n = doc.createCDATASection(content);
            element.appendChild(n);
        }

        // four.) Get children and fill them into the current element
        Vector<?> v = getChildren();
        // Generic children are exported in getChildren order, ahead of the obsolete items.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // Take care of the obsolete items.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");
            // DeletedI
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Write any attributes
        updateElement(element);

        return element;
    }

    // //////////////////////////////////////////////////////////
    // Output stream
    //

    /**
     * @see ConfigObject#doSerialize(java.io.OutputStream)
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Delegates with appendMetadata false, so plain serialization never writes a Metadata
        // element.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * @see ConfigObject#doSerialize(java.io.OutputStream, boolean)
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try // for os_for_xml_generating.write
        {
            validate();

            // one.) Create the base element.
            StringBuffer strAttrs = new StringBuffer("<LicenseCode ");

            // inheritance
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // inheritance
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            // inheritance
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            // inheritance
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            // Every attribute is followed by a space. The trim before writing drops the last one,
            // so the start tag ends right after the closing quote of _v.
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // three.) Fill text content
            StringBuffer strSimple = new StringBuffer(">");
            if (content != null) {
                // The content is wrapped in a CDATA section, and the end tag is appended in the
                // same buffer.
                strSimple.append("<![CDATA[").append(content).append("]]>");

                strSimple.append("</LicenseCode>");

                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));

                return;// content written and element closed, so end.
            }
            boolean closed = false;
            // four.) Get children
            Vector<?> v = getChildren();
            // five.) Take care of the obsolete items.
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {

                os_for_xml_generating.write('>');
                closed = true;// close current element first.

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;// close current element first.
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LicenseCode>".getBytes("UTF-8"));
            }

            return;
        }
        catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
