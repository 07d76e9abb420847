/*
 * Represents an agent-namespace list of Path children with two optional attributes, locked and
 * ApplyMode, and translates it between objects and XML. A SAX parse fills it in two steps:
 * initByAttributes reads the attributes and placeSonObject is handed each completed Path.
 * importFromElement rebuilds the same state from a DOM element, constructing one Path per child
 * element. exportToElement and doSerialize produce DOM and raw UTF-8 output, and NameSpace appears
 * only in the raw form. Each setter and adder throws Error once the object is readonly, and
 * setReadonly pushes that state down to every Path.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class ExcludedFolderList extends AbstractSchema {
    private static final long serialVersionUID = 1;
    /**
     * Autoboxed Integer codes for ApplyMode; in XML they appear as "ADMIN" and "USER".
     */
    static public final Integer ADMIN = 0;
    static public final Integer USER = 1;
    /**
     * Null while unset, in which case the locked attribute is left out of the output.
     */
    private Boolean locked;
    /**
     * Null while unset; a non-null value other than 0 or 1 cannot be written out.
     */
    private Integer applyMode;

// Constructors

    public ExcludedFolderList() {
        super();
        this.nameSpace = "agent";
        // Registers the group keyed 327830 from which getPath, getPathCount and getPath(int) read;
        // those methods assume this entry exists.
        this.children.put(327830, new ChildGroup(0, Integer.MAX_VALUE));
    }

// Accessors
    public String getObjectTypeName() {
        return "ExcludedFolderList";
    }

    public Boolean getDeflocked(){
        return Boolean.FALSE;
    }

    public Boolean getOptlocked(){
        return this.locked;
    }

    public void setOptlocked(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.locked = value;
    }

    public Integer getDefApplyMode(){
        return ADMIN;
    }

    public Integer getOptApplyMode(){
        return this.applyMode;
    }

    /**
     * Turns the stored code into text: unset gives null, 0 gives "ADMIN", and a code such as 2 set
     * through setOptApplyMode throws ValidationException.
     */
    public String getOptApplyModeValue()
            throws ValidationException {
        if(this.applyMode == null) {
            return null;
        }

        String s = null;
        switch(this.applyMode) {
            case 0:
                s = "ADMIN";
                break;
            case 1:
                s = "USER";
                break;
            default:
                throw new ValidationException("ExcludedFolderList/ApplyMode: invalid attribute value:" + this.applyMode + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer, so an out-of-range code is caught only when the value is later
     * converted to text.
     */
    public void setOptApplyMode(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyMode = value;
    }

    /**
     * Uses exact, case-sensitive comparison, so only "ADMIN" or "USER" are stored; null clears the
     * mode and anything else throws ValidationException.
     */
    public void setOptApplyModeValue(String value)
            throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            this.applyMode = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyMode = ADMIN;
        else if("USER".equals(value))
            this.applyMode = USER;
        else
            throw new ValidationException("ExcludedFolderList/ApplyMode: invalid attribute value:" + value + "!");
    }

    public void addPath(Path value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }

    public void addPath(int index, Path value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }

    /**
     * Copies the children into a new Vector on each call, casting each to Path, so callers cannot
     * change the list through it.
     */
    public Vector<Path> getPath() {
        Vector<Path> v = new Vector<Path>();
        for (Transportable child : this.children.get(327830))
            v.add((Path) child);
        return v;
    }

    public int getPathCount() {
        ChildGroup childGroup = this.children.get(327830);
        return childGroup.size();
    }

    public Path getPath(int index) {
        ChildGroup childGroup = this.children.get(327830);
        return (Path) childGroup.get(index);
    }

    public void setPath(int index, Path value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }

    public void removePath(Path value) {
        this.removeChild(value);
    }

    public int getObjectType() {
        return 327831;
    }

    public void validate()
            throws ValidationException {
    }

    /**
     * Only Path children are attached, and any other object is skipped. A readonly object makes
     * addPath throw Error, which the two catch clauses do not intercept.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        if(sonObject instanceof Path) {
            try {
                this.addPath((Path) sonObject);
            } catch(RuntimeException e) {
                throw new SAXException(e);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * This element carries no text, so any text content is discarded.
     */
    public void putTextContent(String tContent)
            throws SAXException {
    }

    /**
     * Any present locked value other than "1" results in false. A ValidationException from an
     * unknown ApplyMode is rethrown as SAXException.
     */
    public void initByAttributes(org.xml.sax.Attributes attris)
            throws SAXException {
        try {
            String value = attris.getValue("locked");
            if(value != null)
                this.locked = "1".equals(value);

            value = attris.getValue("ApplyMode");
            if(value != null)
                this.setOptApplyModeValue(value);
        } catch(RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Sets this object readonly before each Path, so changes are refused throughout the tree
     * afterwards.
     */
    public void setReadonly() {
        super.setReadonly();

        int objCnt = this.getPathCount();
        for(int i = 0; i < objCnt; i++)
            this.getPath(i).setReadonly();
    }

    public void checkIntegrity()
            throws SAXException {
    }

    public void importFromElement(org.w3c.dom.Element element)
            throws ValidationException {
        // Any other tag name is refused before the attributes are touched, so a mismatch changes
        // nothing.
        if(!"ExcludedFolderList".equals(
                element.getNodeName()))
            throw new ValidationException("ExcludedFolderList: can't import element(" + element.getNodeName() + ")!");

        String value = XMLHelper.getAttribute(element, "locked");
        if(value != null)
            this.locked = "1".equals(value);

        value = XMLHelper.getAttribute(element, "ApplyMode");
        if(value != null)
            this.setOptApplyModeValue(value);

        // Each Path child element is imported into a new Path and appended, which keeps the
        // document order.
        ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "Path");
        for(int i = 0; i < v.size(); i++) {
            Path pathObj = new Path();
            pathObj.importFromElement(v.get(i));
            this.addPath(pathObj);
        }
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
            throws ValidationException {
        // validate is a no-op here, so only getOptApplyModeValue can reject this export.
        this.validate();
        org.w3c.dom.Element element = doc.createElement("ExcludedFolderList");
        if(this.locked != null)
            element.setAttribute("locked", locked? "1": "0");
        if(this.applyMode != null)
            element.setAttribute("ApplyMode", this.getOptApplyModeValue());

        // Nests each child's exported element in list order.
        Vector v = this.getChildren();
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            this.validate();
            // Every attribute ends with a space and trim removes the last one. For example, with
            // only applyMode=USER set and the default namespace, this gives <ExcludedFolderList
            // ApplyMode="USER" NameSpace="agent".
            StringBuffer strAttrs = new StringBuffer("<ExcludedFolderList ");
            if(this.locked != null)
                strAttrs.append("locked=").append(locked? "\"1\" ": "\"0\" ");
            if(this.applyMode != null)
                strAttrs.append("ApplyMode=\"").append(this.getOptApplyModeValue()).append("\" ");
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            // When there are children, ">" opens the body, each child writes itself to the stream
            // and the end tag follows; otherwise the closed flag stays false and "/>" ends the
            // element.
            if(cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for(int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ExcludedFolderList>".getBytes("UTF-8"));
        }
        catch(IOException e) {
            // IOException is surfaced as ValidationException using the original message text.
            throw new ValidationException(e.getMessage());
        }
    }
}
