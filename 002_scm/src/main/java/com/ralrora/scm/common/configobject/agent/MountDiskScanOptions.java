/*
 * Models mount-disk scan settings in the agent namespace: two required Boolean attributes, Enabled
 * and ShowProgress, and one optional DiskTypes child read as the first entry of the child group
 * keyed 0x5011C. It is filled either by SAX callbacks, with initByAttributes for the attributes
 * and placeSonObject for the child, or by importFromElement from a DOM element. It is written back
 * by exportToElement or doSerialize, and both run validate first, so a missing attribute stops all
 * output. Booleans travel as "1" for true and any other string for false, and setReadonly locks
 * this object together with its DiskTypes child.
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

public class MountDiskScanOptions extends AbstractSchema {
    public MountDiskScanOptions() {
        nameSpace = "agent";

        // Registers the group for type 0x5011C with the arguments 0 and 1; getOptDiskTypes and
        // setOptDiskTypes both look it up by that key, so it has to exist before either is called.
        children.put(0x5011C, new ChildGroup(0, 1));
    }
    /* Class Name */
    private static final long serialVersionUID = 1;

    public String getObjectTypeName() {
        return "MountDiskScanOptions";
    }

    /* Properties */
    /* Attribute "Enabled" */
    private Boolean enabled;

    /**
     * Returns a fixed default; nothing in this class applies it, so an Enabled left null still
     * fails validate.
     */
    public Boolean getDefEnabled() {
        return Boolean.TRUE;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.enabled = value;
    }

    /* Attribute "ShowProgress" */
    private Boolean showProgress;

    public Boolean getDefShowProgress() {
        return Boolean.TRUE;
    }

    public Boolean getShowProgress() {
        return this.showProgress;
    }

    public void setShowProgress(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.showProgress = value;
    }

    public DiskTypes getOptDiskTypes() {
        ChildGroup childGroup = children.get(0x5011C);
        // Returns the first entry of the group, or null when the group is empty.
        if (childGroup.size() > 0) return (DiskTypes) childGroup.get(0);
        return null;
    }

    public void setOptDiskTypes(DiskTypes value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // Passing null removes the current DiskTypes if one is present and does nothing otherwise.
        if (value == null) {
            DiskTypes obj = getOptDiskTypes();
            if (obj != null) removeChild(obj);
        } else {
            setChild(value);
        }
    }

    /* Object Structure Operations */
    public int getObjectType() {
        return 0x5011B;
    }

    public void validate() throws ValidationException {
        /* Attributes Validation */
        if (enabled == null) throw new ValidationException("MountDiskScanOptions/Enabled: attribute is required!");
        if (showProgress == null) throw new ValidationException("MountDiskScanOptions/ShowProgress: attribute is required!");
    }

    /**
     * Only a DiskTypes child is placed, and any other child type is dropped silently. The catches
     * wrap exceptions in SAXException, but the Error thrown by a read-only setter is not an
     * Exception and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof DiskTypes) {
            try {
                setOptDiskTypes((DiskTypes) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enabled");
            // Enabled is checked before ShowProgress is read, so a missing Enabled stops here; the
            // ValidationException is then wrapped in SAXException by the second catch.
            if (value == null) throw new ValidationException("MountDiskScanOptions/Enabled: attribute is required!");
            // Only the exact string "1" gives TRUE; "0", "true" or "" all give FALSE.
            this.enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

            value = attris.getValue("ShowProgress");
            if (value == null) throw new ValidationException("MountDiskScanOptions/ShowProgress: attribute is required!");
            this.showProgress = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
        if (getOptDiskTypes() != null) getOptDiskTypes().setReadonly();

    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"MountDiskScanOptions".equals(element.getNodeName())) {
            throw new ValidationException("MountDiskScanOptions: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        // Attributes are read straight into the fields, so this path does not consult isReadonly
        // the way setEnabled does; an Enabled value of "yes" imports as FALSE.
        value = XMLHelper.getAttribute(element, "Enabled");
        if (value == null) throw new ValidationException("MountDiskScanOptions/Enabled: attribute is required!");
        this.enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        value = XMLHelper.getAttribute(element, "ShowProgress");
        if (value == null) throw new ValidationException("MountDiskScanOptions/ShowProgress: attribute is required!");
        this.showProgress = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "DiskTypes");
        // Only the first DiskTypes element is imported and later ones are ignored; when there is
        // none, any existing child is left in place.
        if (v.size() > 0) {
            DiskTypes diskTypesObj = new DiskTypes();
            diskTypesObj.importFromElement(v.get(0));
            setOptDiskTypes(diskTypesObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validate throws before anything is built when Enabled or ShowProgress is null.
        validate();
        Element element = doc.createElement("MountDiskScanOptions");
        if (enabled != null) element.setAttribute("Enabled", (enabled.booleanValue() ? "1" : "0"));
        if (showProgress != null) element.setAttribute("ShowProgress", (showProgress.booleanValue() ? "1" : "0"));

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<MountDiskScanOptions ");
            // Example: enabled TRUE and showProgress FALSE with no children give
            // <MountDiskScanOptions Enabled="1" ShowProgress="0" NameSpace="agent"/>.
            if (enabled != null) strAttrs.append("Enabled=").append((enabled.booleanValue() ? "\"1\" " : "\"0\" "));
            if (showProgress != null) strAttrs.append("ShowProgress=").append((showProgress.booleanValue() ? "\"1\" " : "\"0\" "));

            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector v = getChildren();
            int cNum = v.size();
            // The open tag is closed with > only once there is a child to write; the flag then
            // chooses between a self-closing /> and a full closing tag.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</MountDiskScanOptions>".getBytes("UTF-8"));
        } catch (IOException e) {
            // I/O failures surface as a ValidationException that carries only the original
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
