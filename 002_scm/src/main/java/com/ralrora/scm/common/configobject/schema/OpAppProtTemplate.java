/*
 * Models a named template that holds one protection-block child and any number of obsolete items,
 * and reads and writes it as XML in three ways: SAX-driven building, DOM import and export, and
 * direct streaming to an output stream. The SAX path sets attributes in initByAttributes, attaches
 * children one at a time in placeSonObject and then calls checkIntegrity. The DOM path reads
 * everything in importFromElement. Public setters reject changes once the object is read-only and
 * mark it dirty, while both import paths assign fields directly. Every output path calls validate
 * first, which requires Id, Name and the block.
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

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OpAppProtTemplate extends TopLevelObject
        implements NamedObject {
    private static final long serialVersionUID = 1L;

    /**
     * Id and Name are required: validate, initByAttributes and importFromElement all fail when
     * either is null or absent.
     */
    private String               id;
    private String               name;
    private String               description;
    private String               refId;
    /**
     * Null means the attribute is absent, so neither export path writes it; getDefObjAttributes
     * returns 0 no matter what this field holds.
     */
    private Long                 objAttributes;

    public OpAppProtTemplate() {
        // The no-argument form always runs init().
        this(true);
    }

    /**
     * @param needInit is true,means need initial the obj.
     */
    public OpAppProtTemplate(boolean needInit) {
        // doSerialize writes this value as the NameSpace attribute whenever it is not blank.
        nameSpace = "schema";
        // Passing false skips init(), but the child group below is registered either way, because
        // the block getter and checkIntegrity look up key 420 with no null check.
        if (needInit) {
            init();
        }
        // child group for the single OpAppProtectionBlock
        children.put(420,
                new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "OpAppProtTemplate";
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        // The read-only check comes before setDirty, so a rejected change never marks the object
        // dirty; it throws Error, which the catch (Exception) blocks in the SAX methods do not
        // catch.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.name = value;
    }

    public String getOptDescription() {
        return description;
    }

    public void setOptDescription(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.description = value;
    }

    public String getOptRefId() {
        return refId;
    }

    public void setOptRefId(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.refId = value;
    }

    /**
     * A constant default that does not depend on the field; getOptObjAttributes can still return
     * null.
     */
    public Long getDefObjAttributes() {
        return 0L;
    }

    public Long getOptObjAttributes() {
        return objAttributes;
    }

    public void setOptObjAttributes(Long value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.objAttributes = value;
    }

    public OpAppProtectionBlock getOpAppProtectionBlock() {
        // The group is expected to exist from the constructor; the result is its first entry, or
        // null when the group is empty.
        ChildGroup childGroup = children.get(420);
        if (childGroup.size() > 0)
            return (OpAppProtectionBlock) childGroup.get(0);
        else
            return null;
    }

    /**
     * Passing null removes the current OpAppProtectionBlock.
     */
    public void setOpAppProtectionBlock(OpAppProtectionBlock value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // Null removes the current block if one is attached and does nothing otherwise; a non-null
        // value goes to the inherited setChild, and the getter then reads it back from index 0 of
        // group 420.
        if (value == null) {
            OpAppProtectionBlock obj = getOpAppProtectionBlock();
            if (obj != null)
                this.removeChild(obj);
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 419;
    }

    public void validate()
        throws ValidationException {
        // Checks run in the order Id, Name, block, and the first one missing throws; Description,
        // RefId and ObjAttributes are optional.
        if (id == null) {
            throw new ValidationException(
                "OpAppProtTemplate/Id: attribute is required!");
        }

        if (name == null) {
            throw new ValidationException(
                "OpAppProtTemplate/Name: attribute is required!");
        }

        if (getOpAppProtectionBlock() == null) {
            throw new ValidationException(
                "OpAppProtTemplate/OpAppProtectionBlock: attribute is required!");
        }

    }

    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException {

        // Children of any other type fall through and are ignored without an error.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
            }
        else if (sonObject instanceof OpAppProtectionBlock) {
            // Runtime and checked failures from attaching the block become SAXException, while the
            // read-only Error passes through unwrapped.
            try {
                setOpAppProtectionBlock(
                    (OpAppProtectionBlock) sonObject);
                setClean(false);
                return;
                }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }

    }

    /**
     * Text content carries no data for this element, so it is discarded.
     */
    public void putTextContent(String tContent)
        throws SAXException {        
    }

    public void initByAttributes(Attributes attris)
        throws SAXException {
        try {
        String value;

        // A missing required attribute throws ValidationException, which the outer catch wraps in
        // SAXException; the fields are set directly, skipping the read-only check and setDirty.
        value = attris.getValue("Id");
        if (value == null) {
            throw new ValidationException(
                "OpAppProtTemplate/Id: attribute is required!");
        }
        this.id = value;

        value = attris.getValue("Name");
        if (value == null) {
            throw new ValidationException(
                "OpAppProtTemplate/Name: attribute is required!");
        }
        this.name = value;

        value = attris.getValue("Description");
        if (value != null)
            this.description = value;
        value = attris.getValue("RefId");
        if (value != null)
            this.refId = value;
        value = attris.getValue("ObjAttributes");
        if (value != null) {
            // For example, ObjAttributes="12x" makes Long.valueOf throw NumberFormatException,
            // which becomes "...invalid attribute value:12x! ..." and is then wrapped in
            // SAXException by the outer catch.
            try {
                this.objAttributes = Long.valueOf(value);
                }
            catch (RuntimeException e) {
                throw new ValidationException(
                    "OpAppProtTemplate/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException(
                    "OpAppProtTemplate/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        // Runs only after this class's own attributes parse without error, passing the same
        // attribute set to the inherited reader.
        readElement(attris);
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // Read-only status is pushed down to the block and to each obsolete item so that their
        // setters also reject changes.
        super.setReadonly();
        if (getOpAppProtectionBlock() != null)
            getOpAppProtectionBlock().setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity()
        throws SAXException {
		try {
			// Only checks that looking up group 420 and reading its size do not throw; any
			// Throwable, such as a NullPointerException when the group is missing, becomes this
			// SAXException.
			ChildGroup childGroup = children.get(420);
			childGroup.size();
        	}
		catch(Throwable t) {
                throw new SAXException("OpAppProtTemplate: can't import element == OpAppProtectionBlock!");
            }
    }

    public void importFromElement(Element element)
        throws ValidationException {
        // The node name must match exactly, including case.
        if (!"OpAppProtTemplate".equals(
            element.getNodeName())) {
                throw new ValidationException("OpAppProtTemplate: can't import element(" + element.getNodeName() + ")!");
        }

        String value;

        value = XMLHelper.getAttribute(element, "Id");
        if (value != null) {
            this.id = value;
        } else {
            throw new ValidationException(
                "OpAppProtTemplate/Id: attribute is required!");
        }

        value = XMLHelper.getAttribute(element, "Name");
        if (value != null) {
            this.name = value;
        } else {
            throw new ValidationException(
                "OpAppProtTemplate/Name: attribute is required!");
        }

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
                this.objAttributes = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                    "OpAppProtTemplate/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        {
        // Exactly one block element is accepted, and zero or several throw; the block is fully
        // imported before it is attached, so a failure inside it leaves this object without a new
        // block.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "OpAppProtectionBlock");
        if (v.size() == 1) {
            OpAppProtectionBlock opAppProtectionBlockObj = new OpAppProtectionBlock();

            opAppProtectionBlockObj.importFromElement(v.get(0));
            setOpAppProtectionBlock(opAppProtectionBlockObj);
        }
        else {
            throw new ValidationException("OpAppProtTemplate/OpAppProtectionBlock: element is require!");
        }
        }
        {
        // Each ObsoleteItem needs DeletedI; DeletedT is optional but must parse as a long, so for
        // example "abc" throws ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("OpAppProtTemplate/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex) {
                    throw new ValidationException("OpAppProtTemplate/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
            }
        }
            
        // After this class's own attributes and children, the inherited reader takes the element,
        // and the object is marked not clean because it was just loaded.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc)
        throws ValidationException {

        // Validating first guarantees Id, Name and the block are set, so only the optional
        // attributes truly depend on the null checks below.
        validate();

        Element element = doc.createElement("OpAppProtTemplate");

        if (id != null) {
            element.setAttribute("Id", id);
        }

        if (name != null) {
            element.setAttribute("Name", name);
        }

        if (description != null) {
            element.setAttribute("Description", description);
        }

        if (refId != null) {
            element.setAttribute("RefId", refId);
        }

        if (objAttributes != null) {
            element.setAttribute("ObjAttributes", objAttributes.toString());
        }

        {
        // The inherited child list includes the block, and each child exports itself recursively
        // into the same document.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as having no timestamp and is left out, matching import,
            // which sets DeletedT only when the attribute is present.
            if (o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException {
        try {
            validate();
            // The opening tag is built in a buffer; string attributes go through checkXMLContent,
            // while the numeric ObjAttributes and the namespace are appended as they are.
            StringBuffer strAttrs = new StringBuffer("<OpAppProtTemplate ");

            if (id != null) {
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
            }

            if (name != null) {
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            }

            if (description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
            }

            if (refId != null) {
                strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
            }

            if (objAttributes != null) {
                strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) 
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            
            // The four bookkeeping attributes come from inherited getters and are written every
            // time, even when every optional attribute is null.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

        // Trimming drops the trailing space so that '>' or '/>' follows the last attribute
        // directly; the tag is still open at this point.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        // Records whether '>' has been written, which decides between a self-closing tag and a
        // separate closing tag at the end.
        boolean closed = false;

        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = getObsoleteItemCount();
        // For example, with one block and no obsolete items, cNum is 1, so '>' is written, the
        // block serializes itself, and the element later ends with "</OpAppProtTemplate>".
        if (cNum > 0 || oNum > 0) {
            os_for_xml_generating.write('>');
            closed = true;
            for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable) v.get(i);
                (t).doSerialize(os_for_xml_generating);
            }
            for (int i = 0; i < getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);
            }
            }

            // Metadata is written after the children; if nothing opened the tag yet, '>' is
            // written first so the Metadata element can become a child, and Owner is added only
            // when it is non-null.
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

            // With no children, obsolete items or metadata, the element closes itself as
            // "<OpAppProtTemplate ... _v=\"...\"/>".
            if (!closed) 
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</OpAppProtTemplate>".getBytes("UTF-8"));
            }
            catch (IOException e) {
                // Write failures become ValidationException carrying only the message, and the
                // stream may already hold a partial element.
                throw new ValidationException(e.getMessage());
            }
    }    

}
