/*
 * Holds a scan-options-style administrative node with exactly two single-slot children, an
 * AccessControl and a LoginConfig, kept in the inherited children map under keys 88 and 122 and
 * reached through typed getters and setters. The object is filled in one of three ways: SAX
 * parsing calls initByAttributes for its own attributes and placeSonObject for each parsed child,
 * importFromElement builds it from a DOM element, or callers use the setters directly. Output goes
 * either to a DOM element through exportToElement or straight to a byte stream through
 * doSerialize, and both run validate first, so an object missing either child is never written.
 * The setters throw an Error whenever isReadonly reports true.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class AdministrativeConfig extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public AdministrativeConfig() {
        // Defaults to running init, so a plain new instance is initialised before its child slots
        // are registered.
        this(true);
    }

    /**
     * Constructor.
     */
    public AdministrativeConfig(boolean needInit) {
        // Set before init runs; doSerialize later writes this value as the NameSpace attribute
        // whenever it is not blank.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // The slots are registered after init whether or not init ran, so every getter and
        // checkIntegrity can cast and use the group for keys 88 and 122 without first checking for
        // a missing map entry.
        children.put(88, new ChildGroup(1, 1));
        children.put(122, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "AdministrativeConfig";
    }

    /**
     * Returns the first entry of the group under key 88, or null when nothing has been placed
     * there yet.
     */
    public AccessControl getAccessControl() {
        ChildGroup childGroup = (ChildGroup) this.children.get(88);
        if (childGroup.size() > 0) {
            return (AccessControl) childGroup.get(0);
        }
        return null;
    }

    /**
     * A null value clears the slot by removing the current AccessControl, if there is one; a
     * non-null value is handed to setChild. The read-only check comes first, so even clearing is
     * refused on a read-only object, and it throws an Error rather than an Exception.
     */
    public void setAccessControl(AccessControl value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            AccessControl obj = getAccessControl();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Same lookup as getAccessControl, against the group under key 122.
     */
    public LoginConfig getLoginConfig() {
        ChildGroup childGroup = (ChildGroup) this.children.get(122);
        if (childGroup.size() > 0) {
            return (LoginConfig) childGroup.get(0);
        }
        return null;
    }

    /**
     * Mirrors setAccessControl for the LoginConfig slot: read-only check first, then remove on
     * null or setChild otherwise.
     */
    public void setLoginConfig(LoginConfig value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LoginConfig obj = getLoginConfig();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 87;
    }

    /**
     * AccessControl is checked before LoginConfig, so when both are missing only the AccessControl
     * message is reported.
     */
    public void validate() throws ValidationException {
        if (getAccessControl() == null) {
            throw new ValidationException("AdministrativeConfig/AccessControl: attribute is required!");
        }
        if (getLoginConfig() == null) {
            throw new ValidationException("AdministrativeConfig/LoginConfig: attribute is required!");
        }
    }

    /**
     * Called during SAX parsing for each finished child object; dispatch is by runtime type with
     * ObsoleteItem tested first, and any other type is ignored without error. Each accepted child
     * marks this object as not clean. Exceptions from the setters are wrapped in SAXException so
     * parsing stops, but an Error from the read-only check is not an Exception and passes through
     * unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
            setClean(false);
            return;
        } 
        if (sonObject instanceof AccessControl) {
            try {
                setAccessControl((AccessControl) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            
            return;
        } 
        if (sonObject instanceof LoginConfig) {
            try {
                setLoginConfig((LoginConfig) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            
            return;
        } 
    }

    /**
     * The element holds only child elements, so any character data the parser reports for it is
     * dropped.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Own attributes are read by the inherited readElement; any failure there is rethrown as a
     * SAXException so the parser aborts.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            super.readElement(attris);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * Marks this object first and then pushes the flag down to both children and to each obsolete
     * item, so the whole subtree ends up read-only; both children have to be present when this
     * runs.
     */
    public void setReadonly() {
        super.setReadonly();
        getAccessControl().setReadonly();
        getLoginConfig().setReadonly();

        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {
        int sonSize = ((ChildGroup) this.children.get(88)).size();
        
        if (sonSize < 0) {
            throw new SAXException("AdministrativeConfig: can't import element == AccessControl!");
        }
        
        sonSize = ((ChildGroup) this.children.get(122)).size();
        
        if (sonSize < 0) {
            throw new SAXException("AdministrativeConfig: can't import element == LoginConfig!");
        }
        
    }
    
    /**
     * Rebuilds the object from a DOM element whose name must be exactly AdministrativeConfig. Each
     * required child must match exactly once, so zero matches and two matches raise the same
     * error. Children are imported into fresh objects and attached through the setters, then
     * obsolete items are added, then the element's own attributes are read by readElement, and the
     * object is marked not clean last.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"AdministrativeConfig".equals(element.getNodeName())) {
            throw new ValidationException("AdministrativeConfig: can't import element(" + element.getNodeName() + ")!");
        }
        
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "AccessControl");
        if (v.size() != 1) {
            throw new ValidationException("AdministrativeConfig/AccessControl: element is require!");
        } else {
            AccessControl accessControlObj = new AccessControl();
            accessControlObj.importFromElement(v.get(0));
            setAccessControl(accessControlObj);
        }
        v = XMLHelper.getChildElementByName(element, "LoginConfig");
        if (v.size() != 1) {
            throw new ValidationException("AdministrativeConfig/LoginConfig: element is require!");
        } else {
            LoginConfig loginConfigObj = new LoginConfig();
            loginConfigObj.importFromElement(v.get(0));
            setLoginConfig(loginConfigObj);
        }
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory for every ObsoleteItem; DeletedT is optional but must parse as
            // a long, so a value such as 12x fails with the parser's message appended.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("AdministrativeConfig/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("AdministrativeConfig/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        readElement(element);
        
        setClean(false);
    }
    
    /**
     * validate runs before anything is created, so an incomplete object throws without leaving a
     * partial element in the document. Children are appended in getChildren order, followed by one
     * ObsoleteItem element per obsolete item, and updateElement is applied to the finished element
     * last.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        
        Element element = doc.createElement("AdministrativeConfig");
        
        Vector<?> v = getChildren();
        Transportable t;
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o= getObsoleteItem(i);
            Element e =  doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and the attribute is left out.
            if (o.getDeletedT()!=-1L)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        updateElement(element);
        
        return element;
    }
    
    /**
     * Writes the element without the Metadata child.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            
            // Every attribute is followed by a space and the buffer is trimmed before writing,
            // which leaves the start tag open so the steps below can finish it with either > or
            // />.
            StringBuffer strAttrs = new StringBuffer("<AdministrativeConfig ");
            
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Records whether > has been written; at the end it decides between a self-closing tag
            // and a full closing tag.
            boolean closed = false;
            
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Example: with no children and no obsolete items both cNum and oNum are 0, so nothing
            // is written here and the tag stays open for the metadata step or the final />.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                
                Transportable t;
                for (int i = 0; i < v.size();i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                ObsoleteItem o;
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // Metadata is written after children and obsolete items and can by itself force the
            // start tag open; the Owner attribute is added only when it is non-null.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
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
            
            // Example: when nothing followed the attributes the output ends as _v="..."/>,
            // otherwise it ends with </AdministrativeConfig>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</AdministrativeConfig>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
    
}
