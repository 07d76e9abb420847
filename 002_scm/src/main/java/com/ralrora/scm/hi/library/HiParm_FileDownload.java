/*
 * Holds the settings of a file download in the "hi" namespace: a required source path and target
 * directory, an optional user name and password, and two optional flags, visible and
 * allow-user-to-cancel. Data comes in through a SAX parse (initByAttributes plus placeSonObject
 * for ObsoleteItem children) or from a DOM element (importFromElement). It goes out as a DOM
 * element (exportToElement) or as UTF-8 XML text on a stream (doSerialize). Flags are stored as
 * nullable Booleans and written as "1" or "0", so null means the attribute is absent; the getDef
 * methods give the value to assume in that case. Setters are blocked after setReadonly, and both
 * outputs call validate first.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_FileDownload extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Required together with targetDirectory; validate and both import paths reject a null value.
     */
    private String source;
    
    private String targetDirectory;
    
    /**
     * Optional, like password: null means the attribute is absent, and both output paths then
     * leave it out.
     */
    private String userName;
    
    private String password;
    
    /**
     * Tri-state, like allowUserToCancel: null when absent, otherwise the parsed flag.
     * getDefVisible and getDefAllowUserToCancel give the fallback, but nothing shown here copies
     * it into these fields.
     */
    private Boolean visible;
    
    private Boolean allowUserToCancel;
    
    public HiParm_FileDownload() {
        // Delegates with needInit true, so init runs; the boolean constructor lets a caller skip
        // it.
        this(true);
    }
    
    public HiParm_FileDownload(boolean needInit) {
        super();
        // Fixed namespace; doSerialize writes it as NameSpace because it is not blank.
        this.nameSpace = "hi";
        if (needInit)
            this.init();
    }
    
    public String getObjectTypeName() {
        return "HiParm_FileDownload";
    }
    /**
     * Source file path
     * 
     * @return the source
     */
    public String getSource() {
        return this.source;
    }

    /**
     * Source file path
     * 
     * @param value the source to set
     */
    public void setSource(String value) {
        // Each setter throws an Error once the object is readonly and calls setDirty before
        // storing the new value.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.source = value;
    }
    /**
     * Target directory
     * 
     * @return the targetDirectory
     */
    public String getTargetDirectory() {
        return this.targetDirectory;
    }

    /**
     * Target directory
     * 
     * @param value the targetDirectory to set
     */
    public void setTargetDirectory(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.targetDirectory = value;
    }
    /**
     * Optional.
     * 
     * @return the userName
     */
    public String getOptUserName() {
        return this.userName;
    }

    /**
     * Optional.
     * 
     * @param value the userName to set
     */
    public void setOptUserName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.userName = value;
    }
    /**
     * Optional.
     * 
     * @return the password
     */
    public String getOptPassword() {
        return this.password;
    }

    /**
     * Optional.
     * 
     * @param value the password to set
     */
    public void setOptPassword(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.password = value;
    }
    /**
     * @return the default of visible
     */
    public Boolean getDefVisible() {
        // A constant answer; calling it leaves visible null if it was never set or parsed.
        return Boolean.TRUE;
    }
    /**
     * Optional.
     * 
     * @return the visible
     */
    public Boolean getOptVisible() {
        return this.visible;
    }

    /**
     * Optional.
     * 
     * @param value the visible to set
     */
    public void setOptVisible(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.visible = value;
    }
    /**
     * @return the default of allowUserToCancel
     */
    public Boolean getDefAllowUserToCancel() {
        // A constant answer; allowUserToCancel itself stays null until it is set or parsed.
        return Boolean.FALSE;
    }
    /**
     * Optional.
     * 
     * @return the allowUserToCancel
     */
    public Boolean getOptAllowUserToCancel() {
        return this.allowUserToCancel;
    }

    /**
     * Optional.
     * 
     * @param value the allowUserToCancel to set
     */
    public void setOptAllowUserToCancel(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.allowUserToCancel = value;
    }

    public int getObjectType() {
        return 65555;
    }
    public void validate() throws ValidationException {
        // Only the source and the target directory are required; the optional strings and flags
        // never cause a failure here.
        if (this.source == null) {
            throw new ValidationException("HiParm_FileDownload/Source: attribute is required!");
        }
        if (this.targetDirectory == null) {
            throw new ValidationException("HiParm_FileDownload/TargetDirectory: attribute is required!");
        }
    }
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem children are kept, and each one clears the clean flag; other son
        // objects are dropped without an error.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
    }
    /**
     * Text content is ignored; all data sits in attributes.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Source and TargetDirectory are required and checked in that order. The four optional
     * attributes overwrite a field only when present, so a missing one keeps the field's current
     * value rather than resetting it to null.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Source");
            if (value == null) {
                throw new ValidationException("HiParm_FileDownload/Source: attribute is required!");
            }
            this.source = value;
            value = attris.getValue("TargetDirectory");
            if (value == null) {
                throw new ValidationException("HiParm_FileDownload/TargetDirectory: attribute is required!");
            }
            this.targetDirectory = value;
            value = attris.getValue("UserName");
            if (value != null) {
                this.userName = value;
            }
            value = attris.getValue("Password");
            if (value != null) {
                this.password = value;
            }
            value = attris.getValue("Visible");
            if (value != null) {
                // Only the exact text "1" gives true; "0", "true" or "yes" all give false rather
                // than an error.
                this.visible = "1".equals(value);
            }
            value = attris.getValue("AllowUserToCancel");
            if (value != null) {
                this.allowUserToCancel = "1".equals(value);
            }

            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    public void setReadonly() {
        // The readonly state is also pushed to each ObsoleteItem currently held.
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * Empty: no checks beyond validate are made for this type.
     */
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Reads this object's state from an Xml Element
     * @param element
     */
    public void importFromElement(Element element)  throws ValidationException {
        // Rejects any element not named exactly HiParm_FileDownload before any field changes.
        if (!"HiParm_FileDownload".equals(element.getNodeName())) {
            throw new ValidationException("HiParm_FileDownload: can't import element(" + element.getNodeName() + 
                    ")!");
        }
        String value = XMLHelper.getAttribute(element, "Source");
        if (value == null) {
            throw new ValidationException("HiParm_FileDownload/Source: attribute is required!");
        }
        this.source = value;
        value = XMLHelper.getAttribute(element, "TargetDirectory");
        if (value == null) {
            throw new ValidationException("HiParm_FileDownload/TargetDirectory: attribute is required!");
        }
        this.targetDirectory = value;
        // Optional attributes follow the same rule as the SAX path: when absent, the field keeps
        // its current value.
        value = XMLHelper.getAttribute(element, "UserName");
        if (value != null) {
            this.userName = value;
        }
        value = XMLHelper.getAttribute(element, "Password");
        if (value != null) {
            this.password = value;
        }
        value = XMLHelper.getAttribute(element, "Visible");
        if (value != null) {
            // As in initByAttributes, "1" maps to Boolean.TRUE and any other present value to
            // Boolean.FALSE.
            this.visible = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "AllowUserToCancel");
        if (value != null) {
            this.allowUserToCancel = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        // Each ObsoleteItem needs DeletedI. A DeletedT that does not parse as a long, such as
        // "12x", aborts the import, and items already added stay in place.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	String deletedI =  XMLHelper.getAttribute(e, "DeletedI");
        	if (deletedI == null) {
                throw new ValidationException("HiParm_FileDownload/ObsoleteItem/DeletedI: element is require!");
            }
        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
        	String deletedT =  XMLHelper.getAttribute(e, "DeletedT");
        	if (deletedT != null) {
                try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HiParm_FileDownload/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
            }
            this.addObsoleteItem(obItem);
			
        }
        this.readElement(element);
        // Runs only after every attribute and item was read, so a failed import leaves the clean
        // flag as it was.
        this.setClean(false);
    }
    public Element exportToElement(Document doc) throws ValidationException {
        // Validates first, so a missing source or target directory produces no element.
        this.validate();
        Element element = doc.createElement("HiParm_FileDownload");
        if (this.source != null) {
            element.setAttribute("Source", this.source);
        }
        if (this.targetDirectory != null) {
            element.setAttribute("TargetDirectory", this.targetDirectory);
        }
        if (this.userName != null) {
            element.setAttribute("UserName", this.userName);
        }
        if (this.password != null) {
            element.setAttribute("Password", this.password);
        }
        // Flags go back out as "1" or "0", so an input of Visible="true" comes out as Visible="0"
        // after a round trip.
        if (this.visible != null) {
            element.setAttribute("Visible", this.visible.booleanValue() ? "1" : "0");
        }
        if (this.allowUserToCancel != null) {
            element.setAttribute("AllowUserToCancel", this.allowUserToCancel.booleanValue() ? "1" : "0");
        }

        // Children come before ObsoleteItem entries, and each child must implement Transportable
        // or the cast fails.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 counts as unset and is left out.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        this.updateElement(element);
        return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Serializes without the Metadata child.
        this.doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            // Each attribute is followed by a space. String fields go through checkXMLContent, and
            // absent optional fields produce no attribute at all.
            StringBuffer strAttrs = new StringBuffer("<HiParm_FileDownload ");
            if (this.source != null) {
                strAttrs.append("Source=\"").append(AbstractSchema.checkXMLContent(this.source)).append("\" ");
            }
            if (this.targetDirectory != null) {
                strAttrs.append("TargetDirectory=\"").append(AbstractSchema.checkXMLContent(this.targetDirectory)).append("\" ");
            }
            if (this.userName != null) {
                strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(this.userName)).append("\" ");
            }
            if (this.password != null) {
                strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(this.password)).append("\" ");
            }
            if (this.visible != null) {
                // The flag values are appended with their quotes in place and need no
                // checkXMLContent, since only "1" or "0" can appear.
                strAttrs.append("Visible=").append((this.visible.booleanValue()) ? "\"1\" " : "\"0\" ");
            }
            if (this.allowUserToCancel != null) {
                strAttrs.append("AllowUserToCancel=").append((this.allowUserToCancel.booleanValue()) ? "\"1\" " : "\"0\" ");
            }

            // The namespace is written only when it is not blank, followed by the _i, _t, _d and
            // _v values.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // trim removes the last space and leaves the tag unterminated, so the steps below can
            // choose between '>' and '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // At least one child or ObsoleteItem opens the element with '>'; children are written
            // before items.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // The Metadata element is added only on request and when present. It carries the
            // checksum and, when set, the owner, neither of which passes through checkXMLContent.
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
            // An element with no children, items or metadata ends as self-closing; otherwise a
            // matching end tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiParm_FileDownload>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IO failures are rethrown as a ValidationException with only the message; partial
            // output stays on the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
