/*
 * Holds the attributes that describe one executable file: enable and lockdown flags, version,
 * size, last-modified date, MD5 and SHA-256 checksums, a WINAPP/DRIVER type, a file name and a
 * description. It may also hold one DllAuthentication child, stored in the children map under key
 * 328066. It is filled either by SAX callbacks (initByAttributes, then placeSonObject for the
 * child) or from a DOM element via importFromElement. It is written back either by exportToElement
 * or by streaming doSerialize. Flags travel as "1"/"0" and the type as its name, while in memory
 * the type is an Integer of 0 or 1. After setReadonly every setter throws Error, and the lock also
 * reaches the DllAuthentication child.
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

public class Executable extends AbstractSchema {

    /**
     * These two constants are the only type codes that getOptTypeValue and setOptTypeValue can
     * translate: 0 maps to "WINAPP" and 1 maps to "DRIVER".
     */
    public static final Integer WINAPP = Integer.valueOf(0);
    public static final Integer DRIVER = Integer.valueOf(1);
    private static final long serialVersionUID = 1L;

    /**
     * Every attribute field stays null until it is set or parsed. A null field is left out of both
     * export paths, so an absent attribute round-trips as absent.
     */
    private Boolean enable;
    private String version;
    private Long fileSize;
    private String fileLastModifiedDate;
    private String fileMd5Checksum;
    private String fileSHA256Checksum;
    private Boolean lockdown;
    private Integer type;
    private String fileName;
    private String description;

    public Executable() {
        nameSpace = "agent"; //$NON-NLS-1$
        // child group for the optional DllAuthentication object
        children.put(Integer.valueOf(328066), new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "Executable"; //$NON-NLS-1$
    }

    /**
     * A default is reported here, but it is never written into the field. While enable is null,
     * nothing is emitted for Enable, including this default.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * All setters share this guard. Once setReadonly has run, any change throws Error rather than
     * an Exception, so catch blocks written for Exception do not stop it.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.enable = value;
    }

    public String getOptVersion() {
        return version;
    }

    public void setOptVersion(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.version = value;
    }

    public Long getOptFileSize() {
        return fileSize;
    }

    public void setOptFileSize(Long value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.fileSize = value;
    }

    public String getOptFileLastModifiedDate() {
        return fileLastModifiedDate;
    }

    public void setOptFileLastModifiedDate(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.fileLastModifiedDate = value;
    }

    public String getOptFileMd5Checksum() {
        return fileMd5Checksum;
    }

    public void setOptFileMd5Checksum(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.fileMd5Checksum = value;
    }
    
    public String getOptFileSHA256Checksum() {
        return fileSHA256Checksum;
    }

    public void setOptFileSHA256Checksum(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.fileSHA256Checksum = value;
    }

    public Boolean getDefLockdown() {
        return Boolean.TRUE;
    }

    public Boolean getOptLockdown() {
        return lockdown;
    }

    public void setOptLockdown(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.lockdown = value;
    }

    public Integer getOptType() {
        return type;
    }

    /**
     * Translates the stored code to its XML name: null gives null, 0 gives "WINAPP", 1 gives
     * "DRIVER".
     */
    public String getOptTypeValue() throws ValidationException {
        if (type == null) return null;

        String s = null;
        switch (type.intValue()) {
            case 0:
                s = "WINAPP"; //$NON-NLS-1$
                break;

            case 1:
                s = "DRIVER"; //$NON-NLS-1$
                break;

            // setOptType accepts any Integer, so a stored value such as 5 is only rejected here.
            // That happens when either export path calls this method.
            default:
                throw new ValidationException("Executable/Type: invalid attribute value:" + type.intValue() + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return s;
    }

    /**
     * No range check is made here. Only the codes 0 and 1 can later be exported.
     */
    public void setOptType(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.type = value;
    }

    /**
     * Matching is exact and case-sensitive: "DRIVER" gives 1, but "driver" or " DRIVER" throws
     * ValidationException. A null argument clears the type.
     */
    public void setOptTypeValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        if (value == null) {
            type = null;
            return;
        }
        // Stores the shared WINAPP/DRIVER constants rather than creating new Integer objects.
        if ("WINAPP".equals(value)) //$NON-NLS-1$
            type = WINAPP;
        else if ("DRIVER".equals(value)) //$NON-NLS-1$
            type = DRIVER;
        else throw new ValidationException("Executable/Type: invalid attribute value:" + value + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public String getOptFileName() {
        return fileName;
    }

    public void setOptFileName(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.fileName = value;
    }

    public String getOptDescription() {
        return description;
    }

    public void setOptDescription(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        this.description = value;
    }

    /**
     * This relies on the constructor having registered the 328066 group, and it returns the first
     * member of that group or null when the group is empty.
     */
    public DllAuthentication getOptDllAuthentication() {
        ChildGroup childGroup = children.get(Integer.valueOf(328066));

        if (childGroup.size() > 0) return (DllAuthentication) childGroup.get(0);
        return null;
    }

    /**
     * A null argument removes the current child if there is one. A non-null argument is handed to
     * setChild, which the DllAuthentication getter later reads back from the 328066 group.
     */
    public void setOptDllAuthentication(DllAuthentication value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
        if (value == null) {
            DllAuthentication obj = getOptDllAuthentication();
            if (obj != null) removeChild(obj);
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 328065;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Only DllAuthentication children are kept, and any other child type is ignored without error.
     * The readonly Error thrown by the setter is not an Exception, so it passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof DllAuthentication) {
            try {
                setOptDllAuthentication((DllAuthentication) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Attributes that are missing leave the current field values untouched rather than resetting
     * them to null. Apart from Type, the fields are assigned directly and so bypass the readonly
     * guard.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable"); //$NON-NLS-1$
            // Only the exact text "1" gives TRUE. "0", "true" or "yes" all give FALSE.
            if (value != null) this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

            value = attris.getValue("Version"); //$NON-NLS-1$
            if (value != null) this.version = value;

            value = attris.getValue("FileSize"); //$NON-NLS-1$
            // A non-numeric size such as "12a" makes Long.valueOf throw. That becomes a
            // ValidationException naming the value, which the outer catch then wraps in a
            // SAXException.
            if (value != null) try {
                this.fileSize = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("Executable/FileSize: invalid attribute value:" + value + "! " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } catch (Exception e) {
                throw new ValidationException("Executable/FileSize: invalid attribute value:" + value + "! " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            value = attris.getValue("FileLastModifiedDate"); //$NON-NLS-1$
            if (value != null) this.fileLastModifiedDate = value;

            value = attris.getValue("FileMd5Checksum"); //$NON-NLS-1$
            if (value != null) this.fileMd5Checksum = value;
            
            value = attris.getValue("FileSHA256Checksum"); //$NON-NLS-1$
            if (value != null) this.fileSHA256Checksum = value;

            value = attris.getValue("Lockdown"); //$NON-NLS-1$
            if (value != null) this.lockdown = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

            value = attris.getValue("Type"); //$NON-NLS-1$
            // Unlike the other attributes, Type goes through its setter. That makes an unknown
            // name fail parsing, and it is also the one attribute here subject to the readonly
            // check.
            if (value != null) setOptTypeValue(value);

            value = attris.getValue("FileName"); //$NON-NLS-1$
            if (value != null) this.fileName = value;

            value = attris.getValue("Description"); //$NON-NLS-1$
            if (value != null) this.description = value;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * The flag is passed on to the DllAuthentication child, so the object and its child are locked
     * together.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptDllAuthentication() != null) {
            getOptDllAuthentication().setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * The attributes follow the same rules as initByAttributes: absent attributes keep their old
     * values, flags are TRUE only for "1", and FileSize must parse as a long. Errors surface as
     * ValidationException without SAX wrapping.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"Executable".equals(element.getNodeName())) { //$NON-NLS-1$
            throw new ValidationException("Executable: can't import element(" + element.getNodeName() + ")!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        String value = XMLHelper.getAttribute(element, "Enable"); //$NON-NLS-1$
        if (value != null) this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

        value = XMLHelper.getAttribute(element, "Version"); //$NON-NLS-1$
        if (value != null) this.version = value;

        value = XMLHelper.getAttribute(element, "FileSize"); //$NON-NLS-1$
        if (value != null) try {
            this.fileSize = Long.valueOf(value);
        } catch (Exception e) {
            throw new ValidationException("Executable/FileSize: invalid attribute value:" + value + "! " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        value = XMLHelper.getAttribute(element, "FileLastModifiedDate"); //$NON-NLS-1$
        if (value != null) this.fileLastModifiedDate = value;

        value = XMLHelper.getAttribute(element, "FileMd5Checksum"); //$NON-NLS-1$
        if (value != null) this.fileMd5Checksum = value;
        
        value = XMLHelper.getAttribute(element, "FileSHA256Checksum"); //$NON-NLS-1$
        if (value != null) this.fileSHA256Checksum = value;

        value = XMLHelper.getAttribute(element, "Lockdown"); //$NON-NLS-1$
        if (value != null) this.lockdown = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$

        value = XMLHelper.getAttribute(element, "Type"); //$NON-NLS-1$
        if (value != null) setOptTypeValue(value);

        value = XMLHelper.getAttribute(element, "FileName"); //$NON-NLS-1$
        if (value != null) this.fileName = value;

        value = XMLHelper.getAttribute(element, "Description"); //$NON-NLS-1$
        if (value != null) this.description = value;

        // Only the first DllAuthentication child element is imported, and any further ones are
        // ignored. Because it is installed through the setter, a readonly object throws Error at
        // this point.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DllAuthentication"); //$NON-NLS-1$
        if (v.size() > 0) {
            DllAuthentication dllAuthenticationObj = new DllAuthentication();
            dllAuthenticationObj.importFromElement(v.get(0));
            setOptDllAuthentication(dllAuthenticationObj);
        }
    }

    /**
     * Attributes are set only for non-null fields, and children are appended in getChildren order.
     * An unknown type code makes getOptTypeValue throw midway, before the element is returned.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("Executable"); //$NON-NLS-1$

        if (enable != null) element.setAttribute("Enable", enable.booleanValue() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        if (version != null) element.setAttribute("Version", version); //$NON-NLS-1$

        if (fileSize != null) element.setAttribute("FileSize", fileSize.toString()); //$NON-NLS-1$

        if (fileLastModifiedDate != null) element.setAttribute("FileLastModifiedDate", fileLastModifiedDate); //$NON-NLS-1$

        if (fileMd5Checksum != null) element.setAttribute("FileMd5Checksum", fileMd5Checksum); //$NON-NLS-1$

        if (fileSHA256Checksum != null) element.setAttribute("FileSHA256Checksum", fileSHA256Checksum); //$NON-NLS-1$

        if (lockdown != null) element.setAttribute("Lockdown", lockdown.booleanValue() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // getOptTypeValue is used here so the element carries "WINAPP" or "DRIVER" rather than the
        // raw code.
        if (type != null) element.setAttribute("Type", getOptTypeValue()); //$NON-NLS-1$

        if (fileName != null) element.setAttribute("FileName", fileName); //$NON-NLS-1$

        if (description != null) element.setAttribute("Description", description); //$NON-NLS-1$


        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }


        return element;
    }

    /**
     * The output is built in a fixed attribute order and written as UTF-8. For example, enable
     * TRUE, fileName "a.exe" and no children give <Executable Enable="1" FileName="a.exe"
     * NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<Executable "); //$NON-NLS-1$

            // The string fields are passed through AbstractSchema.checkXMLContent before being
            // quoted. FileSize, Type and NameSpace are written as they are.
            if (enable != null) strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (version != null) strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (fileSize != null) strAttrs.append("FileSize=\"").append(fileSize.toString()).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (fileLastModifiedDate != null) strAttrs.append("FileLastModifiedDate=\"").append(AbstractSchema.checkXMLContent(fileLastModifiedDate)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (fileMd5Checksum != null) strAttrs.append("FileMd5Checksum=\"").append(AbstractSchema.checkXMLContent(fileMd5Checksum)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (fileSHA256Checksum != null) strAttrs.append("FileSHA256Checksum=\"").append(AbstractSchema.checkXMLContent(fileSHA256Checksum)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (lockdown != null) strAttrs.append("Lockdown=").append(lockdown.booleanValue() ? "\"1\" " : "\"0\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (type != null) strAttrs.append("Type=\"").append(getOptTypeValue()).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (fileName != null) strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(fileName)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (description != null) strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // Every attribute was appended with a trailing space. The trim removes the last one,
            // so "/>" or ">" follows the final quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); //$NON-NLS-1$
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();

            // With children present, the start tag is closed and each child streams itself before
            // </Executable>. With none, the tag self-closes.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
            else os_for_xml_generating.write("</Executable>".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            // An IOException from the stream is reported as a ValidationException that carries
            // only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
