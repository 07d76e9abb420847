/*
 * Models an ACLItem schema node that holds one SemAdministrator child, one SemAdminPrivilege child
 * and any number of ObsoleteItem records, and converts it between XML and objects. Objects are
 * filled either through SAX callbacks (initByAttributes, placeSonObject, putTextContent,
 * checkIntegrity) or from a DOM element through importFromElement. They are written out through
 * exportToElement or the streaming doSerialize. Both children are stored in the inherited children
 * map under keys 100 and 118, which the getters, setters and checkIntegrity all read. validate
 * runs before every export, so an item missing either child is never written, and setReadonly
 * freezes the item together with its children and obsolete items.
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

public class ACLItem extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public ACLItem() {
        this(true);
    }

    /**
     * When needInit is false, init() is skipped, but both child groups are still registered, so
     * the getters and checkIntegrity find their keys either way.
     */
    public ACLItem(boolean needInit) {
        nameSpace = "schema";

        if (needInit) {
            init();
        }

        // Key 100 holds the SemAdministrator and key 118 the SemAdminPrivilege; each getter reads
        // only index 0 of its group.
        children.put(100, new ChildGroup(1, 1));
        children.put(118, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "ACLItem";
    }

    /**
     * Returns the first entry of group 100, or null while the group is empty, which validate
     * treats as a missing required child.
     */
    public SemAdministrator getSemAdministrator() {
        ChildGroup childGroup = children.get(100);

        if (childGroup.size() > 0) {
            return (SemAdministrator) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * A null value removes the current administrator if there is one, and does nothing if there is
     * none; a non-null value is stored through setChild. On a read-only item this throws Error,
     * which is not an Exception, so it passes unchanged through the SAX wrappers in
     * placeSonObject.
     */
    public void setSemAdministrator(SemAdministrator value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            SemAdministrator obj = getSemAdministrator();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    public SemAdminPrivilege getSemAdminPrivilege() {
        ChildGroup childGroup = children.get(118);

        if (childGroup.size() > 0) {
            return (SemAdminPrivilege) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Follows the same rules as setSemAdministrator, applied to group 118.
     */
    public void setSemAdminPrivilege(SemAdminPrivilege value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            SemAdminPrivilege obj = getSemAdminPrivilege();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    public int getObjectType() {
        return 98;
    }

    /**
     * The administrator is checked first, so an item missing both children reports only the
     * SemAdministrator message.
     */
    public void validate() throws ValidationException {
        if (getSemAdministrator() == null) {
            throw new ValidationException("ACLItem/SemAdministrator: attribute is required!");
        }

        if (getSemAdminPrivilege() == null) {
            throw new ValidationException("ACLItem/SemAdminPrivilege: attribute is required!");
        }
    }

    /**
     * Runs as each nested object finishes parsing. ObsoleteItem records are appended, and the two
     * known children replace the current value through their setters. Any other type is ignored
     * without marking the item changed. Checked and runtime exceptions from the setters are
     * rewrapped as SAXException so that parsing stops.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
	    
            setClean(false);
        } else {
            if (sonObject instanceof SemAdministrator) {
                try {
                    setSemAdministrator((SemAdministrator) sonObject);
                } catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }

                setClean(false);

                return;
            } else if (sonObject instanceof SemAdminPrivilege) {
                try {
                    setSemAdminPrivilege((SemAdminPrivilege) sonObject);
                } catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }

                setClean(false);

                return;
            }
        }
    }

    /**
     * ACLItem carries no text content, so character data between its tags is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Any failure while reading the attributes, checked or unchecked, is turned into a
     * SAXException for the parser.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezes this item first, then each child that is present and every obsolete item, so later
     * setter calls on any of them throw Error.
     */
    public void setReadonly() {
        super.setReadonly();

        if (getSemAdministrator() != null) {
            getSemAdministrator().setReadonly();
        }

        if (getSemAdminPrivilege() != null) {
            getSemAdminPrivilege().setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
	    
            o.setReadonly();
        }
    }
    

    /**
     * Confirms only that both child groups can be looked up and sized; an empty group passes. Any
     * Throwable from the lookup or the size call becomes a SAXException that names the affected
     * child.
     */
    public void checkIntegrity() throws SAXException {
        try {
            children.get(100).size();
        } catch (Throwable t) {
            throw new SAXException("ACLItem: can't import element == SemAdministrator!");
        }

        try {
            children.get(118).size();
        } catch (Throwable t) {
            throw new SAXException("ACLItem: can't import element == SemAdminPrivilege!");
        }
    }

    /**
     * Requires exactly one SemAdministrator and exactly one SemAdminPrivilege child element; none,
     * or two or more, of either throws. Each one is imported into a fresh object and then stored
     * through its setter.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"ACLItem".equals(element.getNodeName())) {
            throw new ValidationException("ACLItem: can't import element(" + element.getNodeName() + ")!");
        } else {
            ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SemAdministrator");

            if (v.size() == 1) {
                SemAdministrator semAdministratorObj = new SemAdministrator();
                semAdministratorObj.importFromElement(v.get(0));
                setSemAdministrator(semAdministratorObj);
            } else {
                throw new ValidationException("ACLItem/SemAdministrator: element is require!");
            }

            v = XMLHelper.getChildElementByName(element, "SemAdminPrivilege");

            if (v.size() == 1) {
                SemAdminPrivilege semAdminPrivilegeObj = new SemAdminPrivilege();
                semAdminPrivilegeObj.importFromElement(v.get(0));
                setSemAdminPrivilege(semAdminPrivilegeObj);
            } else {
                throw new ValidationException("ACLItem/SemAdminPrivilege: element is require!");
            }

            // Each ObsoleteItem must carry DeletedI. DeletedT is optional but must parse as a
            // long: DeletedT="12" sets 12, while DeletedT="12x" fails with the parse error message
            // appended.
            ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i = 0; i < obsoleteItems.size(); i++) {
                Element e = obsoleteItems.get(i);
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if (deletedI == null) {
                    throw new ValidationException("ACLItem/ObsoleteItem/DeletedI: element is require!");
                } else {
                    ObsoleteItem obItem = new ObsoleteItem(deletedI);
                    String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                    if (deletedT != null) {
                        try {
                            obItem.setDeletedT(Long.parseLong(deletedT));
                        } catch (Exception ex) {
                            throw new ValidationException("ACLItem/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                        }
                    }
                    this.addObsoleteItem(obItem);
                }
            }

            // Attributes are read only after all children are in place, and setClean(false) then
            // marks the imported item as changed.
            this.readElement(element);
            setClean(false);
        }
    }

    /**
     * validate runs before any element is created, so an incomplete item throws without adding
     * anything to doc.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("ACLItem");

        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // A DeletedT of -1 is left out of the element; any other value is written as its decimal
        // string.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
	    
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
	    
            element.appendChild(e);
        }

        // Inherited attributes are added last, after the child elements and the obsolete items.
        this.updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the same structure as exportToElement directly to the output as UTF-8. Each
     * attribute is followed by a space, and trim() removes the last one, so the start tag is
     * written still open, as in <ACLItem NameSpace="schema" _i="..." _t="..." _d="..." _v="...".
     * closed stays false until '>' is written.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<ACLItem ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // '>' is written here once whenever there is anything to nest. closed records this so
            // that the metadata block and the final tag do not write it again.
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

	    // Metadata is written only when requested and only when present, as a self-closing element
	    // after the children. It can also be the part that opens the tag.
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

            // With nothing nested, "/>" turns the start tag into an empty element; otherwise a
            // matching end tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ACLItem>".getBytes("UTF-8"));
            }
        } catch(IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
