/*
 * Holds a named schema policy that owns one SwitchEnforcementRuleSystem child (group 559) plus any
 * number of ObsoleteItem records, and converts it to and from XML. Data comes in through SAX
 * parsing (initByAttributes for the tag's attributes, placeSonObject for each nested object, then
 * checkIntegrity), through DOM import with importFromElement, or through the setters. It goes out
 * through exportToElement to a DOM tree or doSerialize as UTF-8 text, and both first call
 * validate. Every setter throws an Error once setReadonly has run, and setReadonly also makes the
 * child and the obsolete items read-only.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Identified by object type 558; its only child group is keyed by the child's type code 559.
 */
public class SeSwitchEnforcementPolicy extends TopLevelObject
    implements NamedObject{
    private static final long serialVersionUID = 1L;
    /**
     * Id and Name are required by validate and by both import paths, while Description and RefId
     * are optional and are written out only when non-null.
     */
    private String id;
    private String name;
    private String description;
    private String refId;
    /**
     * Boxed so that null means "absent": both export paths then omit the ObjAttributes attribute,
     * and getOptObjAttributes returns null.
     */
    private Integer objAttributes;

    public SeSwitchEnforcementPolicy() {
        this(true);
    }

    /**
     * The 559 group is registered whether or not needInit is set, so the child accessors and
     * checkIntegrity always find a group to query.
     */
    public SeSwitchEnforcementPolicy(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child group for the single SwitchEnforcementRuleSystem (object type 559)
        children.put(559,
                     new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "SeSwitchEnforcementPolicy";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // The check throws java.lang.Error, not an Exception, so callers that catch Exception do
        // not intercept it; every setter below uses the same guard.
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

    /**
     * Always returns the constant 0, whatever objAttributes holds.
     */
    public Integer getDefObjAttributes() {
        return 0;
    }

    public Integer getOptObjAttributes() {
        return this.objAttributes;
    }

    public void setOptObjAttributes(Integer objAttributes) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.objAttributes = objAttributes;
    }


    public SwitchEnforcementRuleSystem getSwitchEnforcementRuleSystem() {
        // Depends on the constructor having registered group 559; the result is the group's first
        // element, or null when the group is empty.
        ChildGroup obj = children.get(559);
        if (obj.size() > 0)
            return (SwitchEnforcementRuleSystem)obj.get(0);
        else
            return null;
    }

    /**
     * Passing null removes the current child, if there is one, rather than storing null; a
     * non-null value is handed to setChild. Unlike the attribute setters, this method does not
     * call setDirty itself.
     */
    public void setSwitchEnforcementRuleSystem(SwitchEnforcementRuleSystem switchEnforcementRuleSystem_) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (switchEnforcementRuleSystem_ == null) {
            SwitchEnforcementRuleSystem obj = getSwitchEnforcementRuleSystem();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(switchEnforcementRuleSystem_);
        }

    }


    public int getObjectType() {
        return 558;
    }

    /**
     * The checks run in order Id, Name, child, so only the first missing item is reported.
     */
    public void validate() throws ValidationException {
        if (id == null)
            throw new ValidationException(
                "SeSwitchEnforcementPolicy/Id: attribute is required!");
        if (name == null)
            throw new ValidationException(
                "SeSwitchEnforcementPolicy/Name: attribute is required!");
        if (getSwitchEnforcementRuleSystem() == null)
            throw new ValidationException(
                "SeSwitchEnforcementPolicy/SwitchEnforcementRuleSystem: attribute is required!");
    }

    /**
     * Children of other types are silently ignored. Checked failures and runtime failures from the
     * setter are wrapped as SAXException for the parser, but the read-only Error passes through
     * unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof SwitchEnforcementRuleSystem) {
            try {
                setSwitchEnforcementRuleSystem( (SwitchEnforcementRuleSystem)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * The element carries no text body, so any character content is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * The fields are assigned directly instead of through the setters, so this path neither checks
     * read-only state nor calls setDirty.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
                String value;
                value = attris.getValue("Id");
                // A missing Id or Name raises a ValidationException, which the outer catch rewraps
                // as a SAXException.
                if (value == null)
                    throw new ValidationException(
                        "SeSwitchEnforcementPolicy/Id: attribute is required!");
                this.id = value;
                value = attris.getValue( "Name");
                if (value == null)
                    throw new ValidationException(
                        "SeSwitchEnforcementPolicy/Name: attribute is required!");
                this.name = value;
                value = attris.getValue( "Description");
                if (value != null) {
                    this.description = value;
                }
                value = attris.getValue( "RefId");
                if (value != null) {
                    this.refId = value;
                }
                value = attris.getValue( "ObjAttributes");
                if (value != null) {
                    try {
                        // For example, "12" is stored as 12. "abc" makes Integer.valueOf throw
                        // NumberFormatException, which becomes a ValidationException naming the
                        // value and then a SAXException.
                        this.objAttributes = Integer.valueOf(value);
                    } catch (RuntimeException e) {
                        throw new ValidationException(
                            "SeSwitchEnforcementPolicy/ObjAttributes: invalid attribute value:" +
                            value + "! " + e.getMessage());
                    } catch (Exception e) {
                        throw new ValidationException(
                            "SeSwitchEnforcementPolicy/ObjAttributes: invalid attribute value:" +
                            value + "! " + e.getMessage());
                    }
                }
                // Runs only after every required attribute has been accepted, so it is never
                // reached for a rejected tag.
                readElement(attris);
        } catch (RuntimeException re) {
            throw new SAXException(re);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
        // The getter is called twice, and it returns the same first element of group 559 both
        // times.
        if (getSwitchEnforcementRuleSystem() != null)
            getSwitchEnforcementRuleSystem().setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        try {
            // Only proves that group 559 exists: if the group is missing, size() throws and that
            // becomes a SAXException, but an empty group passes.
            children.get(559).size();
        } catch (Throwable t) {
            throw new SAXException(
                "SeSwitchEnforcementPolicy: can't import element == SwitchEnforcementRuleSystem!");
        }
    }

    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        // Matches the tag name exactly and case-sensitively; any other element is rejected before
        // a field changes.
        if (!"SeSwitchEnforcementPolicy".equals(element.getNodeName()))
            throw new ValidationException(
                "SeSwitchEnforcementPolicy: can't import element(" +
                element.getNodeName() + ")!");
        String value;
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null)
            throw new ValidationException(
                "SeSwitchEnforcementPolicy/Id: attribute is required!");
        // As in initByAttributes, the attributes go straight into the fields, so the read-only
        // guard is reached only later, at setSwitchEnforcementRuleSystem.
        this.id = value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null)
            throw new ValidationException(
                "SeSwitchEnforcementPolicy/Name: attribute is required!");
        this.name = value;
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            this.description = value;
        }
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            this.refId = value;
        }
        value = XMLHelper.getAttribute(element, "ObjAttributes");
        if (value != null) {
            try {
                // Any parse failure, such as "1.5" or "abc", is reported as a ValidationException
                // that includes the raw value.
                this.objAttributes = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                    "SeSwitchEnforcementPolicy/ObjAttributes: invalid attribute value:" +
                    value + "! " + e.getMessage());
            }
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SwitchEnforcementRuleSystem");
        // Exactly one rule-system child element is required: zero or two such children are both
        // rejected with the same message.
        if (v.size() != 1)
            throw new ValidationException(
                "SeSwitchEnforcementPolicy/SwitchEnforcementRuleSystem: element is require!");
        SwitchEnforcementRuleSystem switchEnforcementRuleSystemObj = new SwitchEnforcementRuleSystem();
        switchEnforcementRuleSystemObj.importFromElement(v.get(0));
        // Goes through the setter, so it replaces any child already held rather than adding a
        // second one.
        setSwitchEnforcementRuleSystem(switchEnforcementRuleSystemObj);
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            // Each ObsoleteItem must carry DeletedI. DeletedT is optional and must parse as a
            // long, so "42" becomes 42L while "x" aborts the whole import.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException(
                    "SeSwitchEnforcementPolicy/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("SeSwitchEnforcementPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Called after every child is built, then the object is marked not clean, as in
        // placeSonObject.
        readElement(element);
        setClean(false);
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws
        ValidationException {
        // Because validate runs first, the Id and Name null checks below always pass; only the
        // optional attributes can actually be skipped.
        validate();
        org.w3c.dom.Element element = doc.createElement("SeSwitchEnforcementPolicy");
        if (id != null)
            element.setAttribute("Id", id);
        if (name != null)
            element.setAttribute("Name", name);
        if (description != null)
            element.setAttribute("Description", description);
        if (refId != null)
            element.setAttribute("RefId", refId);
        if (objAttributes != null)
            element.setAttribute("ObjAttributes", objAttributes.toString());
        // Children are appended in getChildren order, followed by the obsolete items.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as "unset" and leaves the attribute out, which matches
            // the import side treating a missing DeletedT as not set.
            if (o.getDeletedT() != -1l)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    /**
     * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws
        ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating,
                            boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer(
                "<SeSwitchEnforcementPolicy ");
            // String attributes pass through checkXMLContent before being quoted, while
            // objAttributes (an integer) and nameSpace are written as they are.
            if (id != null)
                strAttrs.append("Id=\"").append(checkXMLContent(id)).
                    append("\" ");
            if (name != null)
                strAttrs.append("Name=\"").append(checkXMLContent(name)).
                    append("\" ");
            if (description != null)
                strAttrs.append("Description=\"").append(checkXMLContent(
                    description)).append("\" ");
            if (refId != null)
                strAttrs.append("RefId=\"").append(checkXMLContent(refId)).
                    append("\" ");
            if (objAttributes != null)
                strAttrs.append("ObjAttributes=\"").append(objAttributes.
                    toString()).append("\" ");

            // NameSpace is emitted only when it holds non-blank text; the constructor sets it to
            // "schema", so by default it is written.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).
                    append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // trim() strips the trailing space left by the last attribute, so the tag stays open,
            // ready for either ">" or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether ">" has been written: it decides between a self-closing "/>" and a
            // full closing tag, and it stops ">" from being written twice when metadata follows
            // the children.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The body is opened only when there are children or obsolete items; otherwise the tag
            // may still be opened below for metadata.
            if (cNum > 0 || oNum > 0){
                os_for_xml_generating.write( ">".getBytes("UTF-8"));
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write(">".getBytes("UTF-8"));
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer(
                        "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner())
                            .append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(
                        metaStr.toString().getBytes("UTF-8"));
                }
            }
            // For example, with no children, no obsolete items and no metadata, the output is a
            // single self-closing tag; any body content ends with the full closing tag instead.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</SeSwitchEnforcementPolicy>".getBytes("UTF-8"));
        } catch (java.io.IOException ioe) {
            // Only the IOException's message is kept; the original exception is not attached as a
            // cause.
            throw new ValidationException(ioe.getMessage());
        }

    }

}
