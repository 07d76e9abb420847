/*
 * Holds one LinuxGEHGeneral configuration node in the agent namespace: a required Name attribute,
 * an optional Version attribute, three unbounded child lists and one optional single
 * EndpointRestrictions child. Child objects live in the inherited children map under numeric group
 * codes registered by the constructor, and every typed accessor reads or writes through those
 * codes. The node is filled either during a SAX parse, where initByAttributes sets the attributes
 * and placeSonObject files each finished child, or from a DOM element through importFromElement.
 * It is written out through exportToElement or doSerialize, and both call validate first. Once
 * setReadonly has run, every add and set method throws an Error, and the flag is pushed down to
 * all children.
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

public class LinuxGEHGeneral extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Value of the Name attribute; while it is null, validate fails and so do both export paths,
     * and both import paths reject input that lacks it.
     */
    private String name;
    /**
     * Value of the optional Version attribute; it stays null when absent and is then left out of
     * the output.
     */
    private String version;

    /**
     * Registers one ChildGroup per allowed child type before any child can be added; the count,
     * list and lookup methods call children.get on these codes and use the result without a null
     * check.
     */
    public LinuxGEHGeneral() {
        // Written by doSerialize as the NameSpace attribute; exportToElement does not write it.
        this.nameSpace = "agent";

        //setup child info for each child type.

        //add child: GlobalExceptionDirectory, group: optional, minOccurs: 0, maxOccurs: unbounded, groupType: list
                    children.put(327799, new ChildGroup(0, Integer.MAX_VALUE));
        //add child: GlobalExceptionSysferExclusionFileControl, group: optional, minOccurs: 0, maxOccurs: unbounded, groupType: list
                    children.put(327798, new ChildGroup(0, Integer.MAX_VALUE));
        //add child: GlobalExceptionFileExtension, group: optional, minOccurs: 0, maxOccurs: unbounded, groupType: list
                    children.put(327800, new ChildGroup(0, Integer.MAX_VALUE));
        //add child: EndpointRestrictions, group: optional, minOccurs: 0, maxOccurs: 1, groupType: object
                    children.put(327793, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "LinuxGEHGeneral";
    }

    public String getName() {
        return name;
    }

    /**
     * Once the object is readonly this throws an Error rather than an exception, so callers that
     * catch Exception will not intercept it; null is accepted here but makes validate fail later.
     */
    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.name = value;
    }

    public String getOptVersion() {
        return version;
    }

    /**
     * <pre>
     * The version info.
     * </pre>
     */
    public void setOptVersion(String value) {
        // Same readonly guard as setName; null is allowed and simply drops the Version attribute
        // from the output.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.version = value;
    }

    /**
     * Add one object to child type: GlobalExceptionDirectory
     */
    public void addGlobalExceptionDirectory(GlobalExceptionDirectory value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Add one object to child type: GlobalExceptionDirectory
     */
    public void addGlobalExceptionDirectory(int index, GlobalExceptionDirectory value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a fresh Vector from the group on each call, so adding to or removing from the
     * returned Vector leaves this object's children unchanged, although the elements are the same
     * objects.
     */
    public Vector<GlobalExceptionDirectory> getGlobalExceptionDirectory() {
        Vector<GlobalExceptionDirectory> v = new Vector<GlobalExceptionDirectory>();
        ChildGroup vTmp = children.get(327799);
        for (Transportable child: vTmp) {
            v.add((GlobalExceptionDirectory)child);
        }
        return v;
    }

    /**
     * Get object count for child type: GlobalExceptionDirectory
     */
    public int getGlobalExceptionDirectoryCount() {
        // Also used by setReadonly to bound its loop over this group.
        ChildGroup childGroup = children.get(327799);
        return childGroup.size();
    }

    /**
     * Get the object by index for child type: GlobalExceptionDirectory
     */
    public GlobalExceptionDirectory getGlobalExceptionDirectory(int index) {
        ChildGroup childGroup = children.get(327799);
        return (GlobalExceptionDirectory)childGroup.get(index);
    }

    /**
     * set object by an index for child type: GlobalExceptionDirectory
     */
    public void setGlobalExceptionDirectory(int index, GlobalExceptionDirectory value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * remove one object for child type: GlobalExceptionDirectory
     */
    public void removeGlobalExceptionDirectory(GlobalExceptionDirectory value) {
        removeChild(value);
    }

    /**
     * Add one object to child type: GlobalExceptionSysferExclusionFileControl
     */
    public void addGlobalExceptionSysferExclusionFileControl(GlobalExceptionSysferExclusionFileControl value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Add one object to child type: GlobalExceptionSysferExclusionFileControl
     */
    public void addGlobalExceptionSysferExclusionFileControl(int index, GlobalExceptionSysferExclusionFileControl value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector on each call, as getGlobalExceptionDirectory does, so changes to the
     * returned Vector do not reach the group.
     */
    public Vector<GlobalExceptionSysferExclusionFileControl> getGlobalExceptionSysferExclusionFileControl() {
        Vector<GlobalExceptionSysferExclusionFileControl> v = new Vector<GlobalExceptionSysferExclusionFileControl>();
        ChildGroup vTmp = children.get(327798);
        for (Transportable child: vTmp) {
            v.add((GlobalExceptionSysferExclusionFileControl)child);
        }
        return v;
    }

    /**
     * Get object count for child type: GlobalExceptionSysferExclusionFileControl
     */
    public int getGlobalExceptionSysferExclusionFileControlCount() {
        ChildGroup childGroup = children.get(327798);
        return childGroup.size();
    }

    /**
     * Get the object by index for child type: GlobalExceptionSysferExclusionFileControl
     */
    public GlobalExceptionSysferExclusionFileControl getGlobalExceptionSysferExclusionFileControl(int index) {
        ChildGroup childGroup = children.get(327798);
        return (GlobalExceptionSysferExclusionFileControl)childGroup.get(index);
    }

    /**
     * set object by an index for child type: GlobalExceptionSysferExclusionFileControl
     */
    public void setGlobalExceptionSysferExclusionFileControl(int index, GlobalExceptionSysferExclusionFileControl value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * remove one object for child type: GlobalExceptionSysferExclusionFileControl
     */
    public void removeGlobalExceptionSysferExclusionFileControl(GlobalExceptionSysferExclusionFileControl value) {
        removeChild(value);
    }

    /**
     * Add one object to child type: GlobalExceptionFileExtension
     */
    public void addGlobalExceptionFileExtension(GlobalExceptionFileExtension value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Add one object to child type: GlobalExceptionFileExtension
     */
    public void addGlobalExceptionFileExtension(int index, GlobalExceptionFileExtension value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector on each call, so changes to the returned Vector do not reach the group.
     */
    public Vector<GlobalExceptionFileExtension> getGlobalExceptionFileExtension() {
        Vector<GlobalExceptionFileExtension> v = new Vector<GlobalExceptionFileExtension>();
        ChildGroup vTmp = children.get(327800);
        for (Transportable child: vTmp) {
            v.add((GlobalExceptionFileExtension)child);
        }
        return v;
    }

    /**
     * Get object count for child type: GlobalExceptionFileExtension
     */
    public int getGlobalExceptionFileExtensionCount() {
        ChildGroup childGroup = children.get(327800);
        return childGroup.size();
    }

    /**
     * Get the object by index for child type: GlobalExceptionFileExtension
     */
    public GlobalExceptionFileExtension getGlobalExceptionFileExtension(int index) {
        ChildGroup childGroup = children.get(327800);
        return (GlobalExceptionFileExtension)childGroup.get(index);
    }

    /**
     * set object by an index for child type: GlobalExceptionFileExtension
     */
    public void setGlobalExceptionFileExtension(int index, GlobalExceptionFileExtension value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * remove one object for child type: GlobalExceptionFileExtension
     */
    public void removeGlobalExceptionFileExtension(GlobalExceptionFileExtension value) {
        removeChild(value);
    }

    /**
     * <pre>
     * The endpoint restrictions.
     * </pre>
     */
    public EndpointRestrictions getOptEndpointRestrictions() {
        // Returns null when the group is empty; otherwise it returns the element at index 0,
        // which, given the group's maximum of one, is the only one.
        ChildGroup childGroup = children.get(327793);
        if (childGroup.size() > 0) {
            return (EndpointRestrictions)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * <pre>
     * The endpoint restrictions.
     * </pre>
     */
    public void setOptEndpointRestrictions(EndpointRestrictions value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null argument means clear: the current object, if there is one, is removed, so passing
        // null when none is set does nothing.
        if (value == null) {
            EndpointRestrictions obj = getOptEndpointRestrictions();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            // Non-null values are handed to the inherited single-argument setChild; unlike the
            // list groups, this group takes no index.
            setChild(value);
        }
    }

    /**
     * Type code for this node; LinuxGEHGeneralZone registers its list of LinuxGEHGeneral children
     * under the same number.
     */
    public int getObjectType() {
        return 327792;
    }

    /**
     * Only Name is checked; Version and the child groups are not, so an object with a Name and no
     * children passes.
     */
    public void validate() throws ValidationException {
        //check 'name' property (required)
        if (name == null) {
            throw new ValidationException("LinuxGEHGeneral/Name: attribute is required!");
        }
    }

    /**
     * Called during SAX parsing with each completed child; the first matching instanceof test
     * picks the typed add or set method. Any exception is rethrown as a SAXException. The readonly
     * Error passes through unwrapped because it is not an Exception, and an object of any other
     * type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof GlobalExceptionDirectory) {
            try {
                addGlobalExceptionDirectory((GlobalExceptionDirectory)sonObject);
                return;
            } catch (RuntimeException t) {
                throw new SAXException(t);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof GlobalExceptionSysferExclusionFileControl) {
            try {
                addGlobalExceptionSysferExclusionFileControl((GlobalExceptionSysferExclusionFileControl)sonObject);
                return;
            } catch (RuntimeException t) {
                throw new SAXException(t);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof GlobalExceptionFileExtension) {
            try {
                addGlobalExceptionFileExtension((GlobalExceptionFileExtension)sonObject);
                return;
            } catch (RuntimeException t) {
                throw new SAXException(t);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof EndpointRestrictions) {
            try {
                setOptEndpointRestrictions((EndpointRestrictions)sonObject);
                return;
            } catch (RuntimeException t) {
                throw new SAXException(t);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text content of this element is discarded; the node carries data only in its attributes and
     * children.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Fills the attributes from a SAX start tag. A missing Name raises a ValidationException,
     * which the catch blocks turn into a SAXException; a missing Version leaves the field as it
     * was. The fields are assigned directly, so the setters' readonly check is not applied here.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        String value;
        try {
            value = attris.getValue("Name");
            if (value != null) {
                name = value;
            } else {
                throw new ValidationException("LinuxGEHGeneral/Name: attribute is required!");
            }
            value = attris.getValue("Version");
            if (value != null) {
                version = value;
            }
        } catch (RuntimeException t) {
            throw new SAXException(t);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object first, then walks each group by index and marks every child, so the whole
     * subtree ends up readonly.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt, i;
        objCnt = getGlobalExceptionDirectoryCount();
        for (i=0; i<objCnt; i++) {
            getGlobalExceptionDirectory(i).setReadonly();
        }
        objCnt = getGlobalExceptionSysferExclusionFileControlCount();
        for (i=0; i<objCnt; i++) {
            getGlobalExceptionSysferExclusionFileControl(i).setReadonly();
        }
        objCnt = getGlobalExceptionFileExtensionCount();
        for (i=0; i<objCnt; i++) {
            getGlobalExceptionFileExtension(i).setReadonly();
        }
        if (getOptEndpointRestrictions() != null) {
            getOptEndpointRestrictions().setReadonly();
        }
    }

    /**
     * No checks are made after parsing; required-attribute checks happen in initByAttributes and
     * validate.
     */
    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element whose tag is not LinuxGEHGeneral, so a caller must pass this node's
        // own element, not its parent.
        if (!"LinuxGEHGeneral".equals(element.getNodeName())) {
            throw new ValidationException("LinuxGEHGeneral: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value != null) {
        	this.name = value;
        } else {
            throw new ValidationException("LinuxGEHGeneral/Name: attribute is required!");
        }
        value = XMLHelper.getAttribute(element, "Version");
        if (value != null) {
        	this.version = value;
        }
        //import child: GlobalExceptionDirectory(group: optional, ct: list)
        ArrayList<Element> v;
        // Each matching element becomes a new child object that imports itself before it is added.
        // If one fails, the whole import stops, and the children added before it stay in place.
        v = XMLHelper.getChildElementByName(element, "GlobalExceptionDirectory");
        for (int i=0; i<v.size(); i++) {
            GlobalExceptionDirectory globalExceptionDirectoryObj = new GlobalExceptionDirectory();
            globalExceptionDirectoryObj.importFromElement(v.get(i));
            // Goes through the public add method, so importing into a readonly object throws an
            // Error.
            this.addGlobalExceptionDirectory(globalExceptionDirectoryObj);
        }
        //import child: GlobalExceptionSysferExclusionFileControl(group: optional, ct: list)
        v = XMLHelper.getChildElementByName(element, "GlobalExceptionSysferExclusionFileControl");
        for (int i=0; i<v.size(); i++) {
            GlobalExceptionSysferExclusionFileControl globalExceptionSysferExclusionFileControlObj = new GlobalExceptionSysferExclusionFileControl();
            globalExceptionSysferExclusionFileControlObj.importFromElement(v.get(i));
            this.addGlobalExceptionSysferExclusionFileControl(globalExceptionSysferExclusionFileControlObj);
        }
        //import child: GlobalExceptionFileExtension(group: optional, ct: list)
        v = XMLHelper.getChildElementByName(element, "GlobalExceptionFileExtension");
        for (int i=0; i<v.size(); i++) {
            GlobalExceptionFileExtension globalExceptionFileExtensionObj = new GlobalExceptionFileExtension();
            globalExceptionFileExtensionObj.importFromElement(v.get(i));
            this.addGlobalExceptionFileExtension(globalExceptionFileExtensionObj);
        }
        //import child: EndpointRestrictions(group: optional, ct: object)
        v = XMLHelper.getChildElementByName(element, "EndpointRestrictions");
        // Only the first EndpointRestrictions element is read and any later ones are ignored, in
        // keeping with the group's maximum of one.
        if (v.size() > 0) {
            EndpointRestrictions endpointRestrictionsObj = new EndpointRestrictions();
            endpointRestrictionsObj.importFromElement(v.get(0));
            this.setOptEndpointRestrictions(endpointRestrictionsObj);
        }
    }

    /**
     * Validates first, so a null Name fails before any element is created; children are appended
     * in the order getChildren returns them.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LinuxGEHGeneral");
        if (this.name != null) {
            element.setAttribute("Name", name);
        }
        if (this.version != null) {
            element.setAttribute("Version", version);
        }
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // Worked example: Name a, no Version and the default namespace build the text
            // <LinuxGEHGeneral Name="a" NameSpace="agent" plus a trailing space, before the tag is
            // closed below.
            StringBuffer strAttrs = new StringBuffer("<LinuxGEHGeneral ");
            if (this.name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            if (this.version != null) {
                strAttrs.append("Version=\"").append(checkXMLContent(version)).append("\" ");
            }
            // The namespace is appended without passing through checkXMLContent, unlike Name and
            // Version.
            if (this.nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // trim removes the trailing space left by the last attribute, so the tag ends directly
            // in > or />.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With no children the tag is self-closed; otherwise each child writes its own markup,
            // in getChildren order, between > and the end tag.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LinuxGEHGeneral>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IOException is reported as a ValidationException carrying only its message, so
            // the original exception is not attached.
            throw new ValidationException(e.getMessage());
        }
    }

}
