/*
 * Models one UI add-on entry of the configuration schema: string attributes, a role code, an
 * enabled flag, one WebContent child, one I18n child and any number of ObsoleteItem markers.
 * Values come in by one of two read paths. The SAX path uses initByAttributes, placeSonObject and
 * checkIntegrity; the DOM path uses importFromElement. Values go out through exportToElement,
 * which builds a DOM element, or doSerialize, which writes straight to a byte stream. Every value
 * setter refuses changes once setReadonly has run, and both write paths call validate first, so an
 * item missing a required value is never written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UiAddOnItem extends ConfigObject
        implements NamedObject {
    /**
     * Codes stored in allowRoles; getAllowRolesValue and setAllowRolesValue map them to and from
     * the names used in XML.
     */
    public static final Integer SYS_ADMIN = Integer.valueOf(0);
    public static final Integer DOMAIN_ADMIN = Integer.valueOf(1);
    public static final Integer LIMITED_ADMIN = Integer.valueOf(2);
    private static final long serialVersionUID = 1L;

    //attributes
    private String id;
    private String name;
    /**
     * Description, iconPath and refId are optional: both readers leave them null when the
     * attribute is absent, and all writers then omit them.
     */
    private String description;
    private String iconPath;
    private String refId;
    /**
     * Expected to hold one of the three codes above; any other number makes getAllowRolesValue,
     * and therefore every write path, fail.
     */
    private Integer allowRoles;
    /**
     * Written as "1" or "0"; both readers turn only the exact string "1" into true.
     */
    private Boolean enabled;

    /********* begin Constructors and common functions of Object ******************/
    public UiAddOnItem() {
        // Defaults to running the inherited init(); the boolean form lets a caller skip it.
        this(true);
    }

    public UiAddOnItem(boolean needInit) {
        // Set before init() so it is already in place during that call; doSerialize later writes
        // it as the NameSpace attribute.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups: WebContent (812) and I18n (415), exactly one each
        children.put(812, new ChildGroup(1, 1));
        children.put(415, new ChildGroup(1, 1));
    }


    /**
     * Returns object type name of this object
     */
    public String getObjectTypeName() {
        // Matches the element name that importFromElement requires and that both writers emit.
        return "UiAddOnItem";
    }

    /********* getters and setters ******************/
    public String getId() {
        return id;
    }

    /**
     * Like every setter here, throws an Error rather than a checked exception when the object is
     * read-only, and marks the object dirty before assigning, even if the value is unchanged.
     */
    public void setId(String id) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.name = name;
    }

    public String getOptDescription() {
        return description;
    }

    public void setOptDescription(String description) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.description = description;
    }

    public String getOptIconPath() {
        return iconPath;
    }

    public void setOptIconPath(String iconPath) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.iconPath = iconPath;
    }

    public String getOptRefId() {
        return refId;
    }

    public void setOptRefId(String refId) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.refId = refId;
    }

    public Integer getAllowRoles() {
        return allowRoles;
    }

    /**
     * Turns the stored code into its XML name, e.g. allowRoles = 2 gives "LIMITED_ADMIN"; null
     * gives null, and a code outside 0 to 2, such as 5, throws a ValidationException naming that
     * number.
     */
    public String getAllowRolesValue()
            throws ValidationException {
        if (allowRoles == null) {
            return null;
        }
        String value = null;
        switch (allowRoles.intValue()) {
            case 0:
                value = "SYS_ADMIN";
                break;
            case 1:
                value = "DOMAIN_ADMIN";
                break;
            case 2:
                value = "LIMITED_ADMIN";
                break;
            default:
                throw new ValidationException("UiAddOnItem/AllowRoles: invalid attribute value:" + allowRoles.intValue() + "!");
        }
        return value;
    }

    /**
     * Stores the code unchecked; a value outside 0 to 2 is only rejected later, when
     * getAllowRolesValue runs during export or serialization.
     */
    public void setAllowRoles(Integer allowRoles) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.allowRoles = allowRoles;
    }

    /**
     * Accepts only the three exact, case-sensitive names and stores the matching constant;
     * anything else, including null or "sys_admin", throws. Both import paths go through here, so
     * a bad AllowRoles attribute stops the whole import.
     */
    public void setAllowRolesValue(String allowRoles)
            throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if ("SYS_ADMIN".equals(allowRoles)) {
            this.allowRoles = SYS_ADMIN;
        } else if ("DOMAIN_ADMIN".equals(allowRoles)) {
            this.allowRoles = DOMAIN_ADMIN;
        } else if ("LIMITED_ADMIN".equals(allowRoles)) {
            this.allowRoles = LIMITED_ADMIN;
        } else {

            throw new ValidationException("UiAddOnItem/AllowRoles: invalid attribute value:" + allowRoles + "!");
        }
    }

    /**
     * Reports true as the default for Enabled regardless of the enabled field; no code in this
     * class applies that default when the attribute is missing.
     */
    public Boolean getDefEnabled() {
        return Boolean.TRUE;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enabled = enabled;
    }


    /**
     * Returns the first entry of the WebContent group, or null when the group is empty.
     */
    public WebContent getWebContent() {
        ChildGroup c = children.get(812);
        if (c.size() > 0) {
            return (WebContent) c.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null detaches the current WebContent if there is one; a non-null child is handed to the
     * inherited setChild.
     */
    public void setWebContent(WebContent child) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (child == null) {
            WebContent current = getWebContent();
            if (current != null) {
                removeChild(current);
            }
        } else {
            setChild((AbstractSchema) child);
        }
    }

    /**
     * Same lookup as getWebContent, on the I18n group.
     */
    public I18n getI18n() {
        ChildGroup c = children.get(415);
        if (c.size() > 0) {
            return (I18n) c.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same rule as setWebContent: null detaches the current I18n, anything else goes to setChild.
     */
    public void setI18n(I18n child) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (child == null) {
            I18n current = getI18n();
            if (current != null) {
                removeChild(current);
            }
        } else {
            setChild((AbstractSchema) child);
        }
    }

    public int getObjectType() {
        return 811;
    }

    /********* Validate & read & write ********************************************************/
    /**
     * Check the required attributes and children
     */
    public void validate()
            throws ValidationException {
        if (id == null) {
            throw new ValidationException("UiAddOnItem/Id: attribute is required!");
        }
        if (name == null) {
            throw new ValidationException("UiAddOnItem/Name: attribute is required!");
        }
        if (allowRoles == null) {
            throw new ValidationException("UiAddOnItem/AllowRoles: attribute is required!");
        }
        if (enabled == null) {
            throw new ValidationException("UiAddOnItem/Enabled: attribute is required!");
        }
        if (getWebContent() == null) {
            throw new ValidationException("UiAddOnItem/WebContent: attribute is required!");
        }
        if (getI18n() == null) {
            throw new ValidationException("UiAddOnItem/I18n: attribute is required!");
        }
    }

    /************ methods for parser **************************************************************/
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        } else if (sonObject instanceof WebContent) {
            // Runtime and checked exceptions from the setter are wrapped in SAXException for the
            // parser; the read-only Error is not an Exception and passes through unwrapped.
            try {
                setWebContent((WebContent) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof I18n) {
            try {
                setI18n((I18n) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text between the tags is discarded; this element carries its data only in attributes and
     * child elements.
     */
    public void putTextContent(String content)
            throws SAXException {
    }

    /**
     * SAX counterpart of the attribute part of importFromElement. Id, Name, AllowRoles and Enabled
     * are required, and the other three keep their current values when absent. Fields are assigned
     * directly, without the read-only check or setDirty, though setAllowRolesValue still checks
     * read-only. Every failure, including ValidationException, comes out as SAXException.
     */
    public void initByAttributes(Attributes attris)
            throws SAXException {
        try {
            String value;
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException("UiAddOnItem/Id: attribute is required!");
            }
            this.id = value;

            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("UiAddOnItem/Name: attribute is required!");
            }
            this.name = value;

            value = attris.getValue("Description");
            if (value != null) {
                this.description = value;
            }

            value = attris.getValue("IconPath");
            if (value != null) {
                this.iconPath = value;
            }

            value = attris.getValue("RefId");
            if (value != null) {
                this.refId = value;
            }

            value = attris.getValue("AllowRoles");
            if (value == null) {
                throw new ValidationException("UiAddOnItem/AllowRoles: attribute is required!");
            }
            setAllowRolesValue(value);

            value = attris.getValue("Enabled");
            if (value == null) {
                throw new ValidationException("UiAddOnItem/Enabled: attribute is required!");
            }
            // Only "1" means true; "0", "true" or "yes" all give false.
            this.enabled = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);

            // The same attribute list goes to the inherited readElement after this class has taken
            // its own attributes.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object and then each child it holds read-only, so later setter calls anywhere
     * below it throw. New children are blocked too, because setWebContent and setI18n check
     * isReadonly.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getWebContent() != null) {
            getWebContent().setReadonly();
        }
        if (getI18n() != null) {
            getI18n().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity()
            throws SAXException {
        // Only proves that both child groups are registered: if a key is missing, get returns
        // null, size() throws, and the catch turns that into a SAXException naming the element.
        // How many children each group holds is left to validate.
        try {
            ChildGroup c = children.get(812);
            c.size();
        } catch (Throwable t) {
            throw new SAXException("UiAddOnItem: can't import element == WebContent!");
        }
        try {
            ChildGroup c = children.get(415);
            c.size();
        } catch (Throwable t) {
            throw new SAXException("UiAddOnItem: can't import element == I18n!");
        }
    }

    /************ methods for XML **************************************************************/
    /**
     * Import the object from Element.
     *
     * @param element
     * @throws ValidationException
     */
    public void importFromElement(Element element)
            throws ValidationException {
        // DOM read path. It checks the element name and copies attributes under the same required
        // and optional rules as initByAttributes. It then needs exactly one WebContent and one
        // I18n child and reads any ObsoleteItem markers. On a read-only object the first Error
        // comes from setAllowRolesValue, after id and name are already assigned.
        if (!"UiAddOnItem".equals(element.getNodeName())) {
            throw new ValidationException("UiAddOnItem: can't import element(" + element.getNodeName() + ")!");
        }

        String value;
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("UiAddOnItem/Id: attribute is required!");
        }
        this.id = value;

        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("UiAddOnItem/Name: attribute is required!");
        }
        this.name = value;

        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            this.description = value;
        }

        value = XMLHelper.getAttribute(element, "IconPath");
        if (value != null) {
            this.iconPath = value;
        }

        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            this.refId = value;
        }

        value = XMLHelper.getAttribute(element, "AllowRoles");
        if (value == null) {
            throw new ValidationException("UiAddOnItem/AllowRoles: attribute is required!");
        }
        setAllowRolesValue(value);

        value = XMLHelper.getAttribute(element, "Enabled");
        if (value == null) {
            throw new ValidationException("UiAddOnItem/Enabled: attribute is required!");
        }
        this.enabled = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);

        //process son elements
        ArrayList v;
        v = XMLHelper.getChildElementByName(element, "WebContent");
        // Zero or two WebContent children both fail here; the one child is imported into a fresh
        // object before it is attached.
        if (v.size() != 1) {
            throw new ValidationException("UiAddOnItem/WebContent: element is require!");
        }
        {
            WebContent webContentObj = new WebContent();
            webContentObj.importFromElement((Element) v.get(0));
            setWebContent(webContentObj);
        }

        v = XMLHelper.getChildElementByName(element, "I18n");
        if (v.size() != 1) {
            throw new ValidationException("UiAddOnItem/I18n: element is require!");
        }
        {
            I18n i18nObj = new I18n();
            i18nObj.importFromElement((Element) v.get(0));
            setI18n(i18nObj);
        }


        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each marker needs DeletedI; DeletedT is optional and must parse as a long, e.g. "42" is
        // stored as 42 while "abc" throws a ValidationException carrying the parse message.
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element) obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("UiAddOnItem/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("UiAddOnItem/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Inherited attributes are read last, once all own content is in place.
        readElement(element);
        setClean(false);
    }

    /**
     * Export the object to Element of XML
     *
     * @param doc
     * @return Element
     * @throws ValidationException
     */
    public Element exportToElement(Document doc)
            throws ValidationException {
        // After validate, every required field is non-null, so only the optional attributes can be
        // skipped below. Children are appended in getChildren order, followed by one ObsoleteItem
        // element per marker.
        validate();
        Element element = doc.createElement("UiAddOnItem");

        if (id != null) {
            element.setAttribute("Id", id);
        }
        if (name != null) {
            element.setAttribute("Name", name);
        }
        if (description != null) {
            element.setAttribute("Description", description);
        }
        if (iconPath != null) {
            element.setAttribute("IconPath", iconPath);
        }
        if (refId != null) {
            element.setAttribute("RefId", refId);
        }
        if (allowRoles != null) {
            element.setAttribute("AllowRoles", getAllowRolesValue());
        }
        if (enabled != null) {
            // Written as "1" or "0", the form both readers expect.
            element.setAttribute("Enabled", (enabled.booleanValue() ? "1" : "0"));
        }

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the marker element.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // Inherited attributes are added to the finished element.
        updateElement(element);
        return element;
    }

    /**
     * Write the object in XML format directly
     *
     * @param os_for_xml_generating
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        // Same output as the two-argument form, without the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 without building a DOM. User-supplied strings pass through
     * checkXMLContent, AllowRoles comes from the fixed names, and NameSpace is written as set. The
     * _i, _t, _d and _v values from the base class are always appended, and trim drops the
     * trailing space before the tag is closed.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<UiAddOnItem ");
            if (id != null) {
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
            }
            if (name != null) {
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            }
            if (description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
            }
            if (iconPath != null) {
                strAttrs.append("IconPath=\"").append(AbstractSchema.checkXMLContent(iconPath)).append("\" ");
            }
            if (refId != null) {
                strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
            }
            if (allowRoles != null) {
                strAttrs.append("AllowRoles=\"").append(getAllowRolesValue()).append("\" ");
            }
            if (enabled != null) {
                strAttrs.append("Enabled=").append((enabled.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with '>' only once there is content. The closed flag lets
            // the metadata branch and the final step choose the matching ending, '/>' or
            // '</UiAddOnItem>'. Example: no children, no markers and appendMetadata false give a
            // self-closing <UiAddOnItem .../>.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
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
                        closed = true;
                    }

                    // The checksum is always written and the owner only when set; neither passes
                    // through checkXMLContent.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</UiAddOnItem>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // Write failures are rethrown as ValidationException, keeping only the message.
            throw new ValidationException(e.getMessage());
        }
    }
}
