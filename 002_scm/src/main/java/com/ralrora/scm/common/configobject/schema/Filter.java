/*
 * Holds one filter entry in the schema namespace. It has a required TargetType, the optional
 * Version, TargetProduct and TargetClientPlatform attributes, the Obsolete and Suspended flags,
 * and a list of obsolete-item markers. Values come in on one of two paths: a SAX parser calls
 * initByAttributes and then placeSonObject for nested elements, or a DOM element is passed to
 * importFromElement. They go out as a DOM element from exportToElement or as UTF-8 XML text from
 * doSerialize; both call validate first. Setters throw once setReadonly has run, and setReadonly
 * also passes the lock to each obsolete item.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Filter extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * Required: validate, initByAttributes and importFromElement all reject a filter that lacks
     * it.
     */
    private String targetType;
    private String version;
    private String targetProduct;
    private String targetClientPlatform;
    /**
     * Tri-state flag, like suspended below: null means the attribute is absent and is not written
     * out; otherwise it is written as "1" or "0".
     */
    private Boolean obsolete;
    private Boolean suspended;

    public Filter() {
        this(true);
    }

    /**
     * Passing false skips the init() call; the namespace is set to schema either way.
     */
    public Filter(boolean needInit) {
        nameSpace = "schema";

        if (needInit)
            init();
    }

    public String getObjectTypeName() {
        return "Filter";
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String value) {
        // Every setter here follows this pattern. A read-only object throws Error rather than an
        // exception, so callers that catch Exception won't intercept it; otherwise setDirty runs
        // before the field changes.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.targetType = value;
    }

    public String getOptVersion() {
        return version;
    }

    public void setOptVersion(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.version = value;
    }

    public String getOptTargetProduct() {
        return targetProduct;
    }

    public void setOptTargetProduct(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.targetProduct = value;
    }

    public String getOptTargetClientPlatform() {
        return targetClientPlatform;
    }

    public void setOptTargetClientPlatform(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.targetClientPlatform = value;
    }

    public Boolean getOptObsolete() {
        return obsolete;
    }

    public void setOptObsolete(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.obsolete = value;
    }

    public Boolean getOptSuspended() {
        return suspended;
    }

    public void setOptSuspended(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.suspended = value;
    }

    /**
     * Numeric type code 741; Filters keys its child group with the same number, so the two values
     * must stay equal.
     */
    public int getObjectType() {
        return 741;
    }

    /**
     * Only TargetType is checked; the optional attributes may be null in any combination.
     */
    public void validate() throws ValidationException {
            if (targetType == null) {
                throw new ValidationException("Filter/TargetType: attribute is required!");
            } 
        
    }

    /**
     * Only ObsoleteItem children are taken; any other nested object is silently dropped.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

    }

    /**
     * Text content inside a Filter element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * SAX entry point. A missing TargetType raises ValidationException, and the catch below wraps
     * it, so the caller sees it as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {

            String value;
            
                value = attris.getValue("TargetType");
                if (value == null) {
                    throw new ValidationException("Filter/TargetType: attribute is required!");
                }
                targetType = value;
            
            value = attris.getValue("Version");
            if (value != null) {
                version = value;
            }

            value = attris.getValue("TargetProduct");
            if (value != null) {
                targetProduct = value;
            }

            value = attris.getValue("TargetClientPlatform");
            if (value != null) {
                targetClientPlatform = value;
            }

            value = attris.getValue("Obsolete");
            if (value != null) {
                // Only the exact text "1" gives true; "0", "true" or any other value gives false,
                // the same rule as Suspended below.
                obsolete = "1".equals(value);
            }

            value = attris.getValue("Suspended");
            if (value != null) {
                suspended = "1".equals(value);
            }

            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Locks this object first and then calls setReadonly on each obsolete item in index order.
     */
    public void setReadonly() {
        super.setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element whose tag name is not exactly Filter before any attribute is read.
        if (!"Filter".equals(element.getNodeName())) {
            throw new ValidationException("Filter: can't import element(" + element.getNodeName() + ")!");
        }

        String value;
        
            value = XMLHelper.getAttribute(element, "TargetType");
            if (value == null) {
                throw new ValidationException("Filter/TargetType: attribute is required!");
            }
            targetType = value;
        
        value = XMLHelper.getAttribute(element, "Version");
        if (value != null) {
            version = value;
        }

        value = XMLHelper.getAttribute(element, "TargetProduct");
        if (value != null) {
            targetProduct = value;
        }

        value = XMLHelper.getAttribute(element, "TargetClientPlatform");
        if (value != null) {
            targetClientPlatform = value;
        }

        value = XMLHelper.getAttribute(element, "Obsolete");
        if (value != null) {
            obsolete = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "Suspended");
        if (value != null) {
            suspended = "1".equals(value);
        }


        // Each ObsoleteItem child needs DeletedI. DeletedT is optional but must parse as a long:
        // "42" works, while "12a" fails with a ValidationException that carries the parser's
        // message.
        ArrayList v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < v.size(); i++) {
            Element e = (Element) v.get(i);
            value = XMLHelper.getAttribute(e, "DeletedI");
            if (value == null) {
                throw new ValidationException("Filter/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(value);
            value = XMLHelper.getAttribute(e, "DeletedT");
            if (value != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (Exception ex) {
                    throw new ValidationException("Filter/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        this.readElement(element);

        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before any element is built, so a Filter without TargetType produces no
        // element at all.
        validate();

        Element element = doc.createElement("Filter");

            if (targetType != null) {
                element.setAttribute("TargetType", targetType);
            }
        
        if (version != null) {
            element.setAttribute("Version", version);
        }

        if (targetProduct != null) {
            element.setAttribute("TargetProduct", targetProduct);
        }

        if (targetClientPlatform != null) {
            element.setAttribute("TargetClientPlatform", targetClientPlatform);
        }

        if (obsolete != null) {
            element.setAttribute("Obsolete", obsolete.booleanValue() ? "1" : "0");
        }

        if (suspended != null) {
            element.setAttribute("Suspended", suspended.booleanValue() ? "1" : "0");
        }


        // Base-class children come first, then obsolete items, and updateElement is applied to the
        // finished element last.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so the attribute appears only for other values.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        this.updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            // Each attribute is appended with a trailing space; the trim before writing removes
            // the last one, so the tag ends cleanly before either '>' or "/>".
            StringBuffer strAttrs = new StringBuffer("<Filter ");

                if (targetType != null) {
                    strAttrs.append("TargetType=\"").append(checkXMLContent(targetType)).append("\" ");
                }
            
            if (version != null) {
                strAttrs.append("Version=\"").append(checkXMLContent(version)).append("\" ");
            }

            if (targetProduct != null) {
                strAttrs.append("TargetProduct=\"").append(checkXMLContent(targetProduct)).append("\" ");
            }
            
            if (targetClientPlatform != null) {
                strAttrs.append("TargetClientPlatform=\"").append(checkXMLContent(targetClientPlatform)).append("\" ");
            }
            
            if (obsolete != null) {
                strAttrs.append("Obsolete=").append(obsolete.booleanValue()? "\"1\" " : "\"0\" ");
            }
            
            if (suspended != null) {
                strAttrs.append("Suspended=").append(suspended.booleanValue()? "\"1\" " : "\"0\" ");
            }
            
            // NameSpace is written only when it is non-blank; both constructors set it to schema.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            // The four base-class values from getI, getT, getD and getV are written every time,
            // with no null check.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // closed records whether '>' has already been written, so the element ends with
            // </Filter> when content or metadata follows and with /> otherwise. Example: with no
            // children, no obsolete items and appendMetadata false, the output is <Filter
            // TargetType="a" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Child output is streamed into the same stream, between this element's '>'
                    // and its closing tag.
                    t.doSerialize(os_for_xml_generating);
                }
                
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata comes after children and obsolete items, and it can open an otherwise empty
            // element on its own.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</Filter>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
