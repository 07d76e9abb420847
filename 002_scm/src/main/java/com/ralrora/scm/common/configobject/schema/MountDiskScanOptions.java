/*
 * Models a configuration node with two required yes/no flags, Enabled and ShowProgress, plus at
 * most one optional DiskTypes child, and moves it between objects and XML. A SAX parser fills it
 * through initByAttributes, which reads the flags, and placeSonObject, which attaches each nested
 * object as it arrives. The DOM path does the same in one pass through importFromElement.
 * exportToElement and doSerialize both call validate before writing the flags, the children and
 * the obsolete items. The children map, nameSpace, obsolete items and the dirty and clean state
 * all live in the ConfigObject base class and are shared by every method here.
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

public class MountDiskScanOptions extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until a setter or a parse assigns it; validate rejects null, so it must be set
     * before any export or serialize.
     */
    private Boolean enabled = null;
    private Boolean showProgress = null;


    public MountDiskScanOptions() {
        this(true);
    }

    /**
     * With needInit false the init() call is skipped, but the child group keyed 593 is still
     * registered afterwards, so getOptDiskTypes can look it up either way.
     */
    public MountDiskScanOptions(boolean needInit) {
        nameSpace = "schema";
        if (needInit) init();
        children.put(593, new ChildGroup(0, 1));
    }

    @Override
    public String getObjectTypeName() {
        return "MountDiskScanOptions";
    }

    /**
     * Returns a fixed TRUE; nothing in this class substitutes it when enabled is null, and
     * getEnabled still returns null in that case.
     */
    public Boolean getDefEnabled() {
        return Boolean.TRUE;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * The read-only check throws an Error, not an Exception, so a caller's catch (Exception) will
     * not intercept it; the node is marked dirty before the field changes.
     */
    public void setEnabled(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enabled = value;
    }

    public Boolean getDefShowProgress() {
        return Boolean.TRUE;
    }

    public Boolean getShowProgress() {
        return showProgress;
    }

    public void setShowProgress(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        showProgress = value;
    }

    /**
     * Returns the first object in group 593, or null when the group is empty.
     */
    public DiskTypes getOptDiskTypes() {
        ChildGroup childGroup = children.get(593);
        if (childGroup.size() > 0) {
            return (DiskTypes) childGroup.get(0);
        }
        return null;
    }

    /**
     * A null argument removes the current DiskTypes if there is one and otherwise does nothing; a
     * non-null argument is handed to the base class's setChild.
     */
    public void setOptDiskTypes(DiskTypes value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            DiskTypes obj = getOptDiskTypes();
            if (obj != null) {
                removeChild(obj);
            }
        } else{
            setChild(value);
        }
    }

    @Override
    public int getObjectType() {
        return 592;
    }

    @Override
    public void validate() throws ValidationException {
        if (enabled == null) throw new ValidationException("MountDiskScanOptions/Enabled: attribute is required!");
        if (showProgress == null) throw new ValidationException("MountDiskScanOptions/ShowProgress: attribute is required!");
    }

    /**
     * A SAX callback for each nested object: ObsoleteItems are recorded, a DiskTypes is attached,
     * and any other type is ignored without error. RuntimeExceptions from the setter come back
     * wrapped in SAXException, but the read-only Error passes through both catch blocks.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
            if(sonObject instanceof ObsoleteItem) {
                this.addObsoleteItem((ObsoleteItem)sonObject);
                this.setClean(false);
                return;
            }
            if(sonObject instanceof DiskTypes) {
                try{
                    this.setOptDiskTypes((DiskTypes)sonObject);
                    this.setClean(false);
                    return;
                }catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
    }

    /**
     * Text content inside this element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * Only the exact string "1" gives TRUE, and every other present value gives FALSE, so "true"
     * and "0" both give FALSE. A missing attribute raises ValidationException, which comes back
     * wrapped in SAXException. readElement then hands the same attributes to the base class.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enabled");
            if (value == null) throw new ValidationException("MountDiskScanOptions/Enabled: attribute is required!");
            this.enabled = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
            value = attris.getValue("ShowProgress");
            if (value == null) throw new ValidationException("MountDiskScanOptions/ShowProgress: attribute is required!");
            this.showProgress = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
            readElement(attris);
        } catch(RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this node read-only through the base class, then the DiskTypes child and each obsolete
     * item, so later setter calls on any of them hit the read-only check.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptDiskTypes() != null) {
            ((AbstractSchema) getOptDiskTypes()).setReadonly();
        }
        for(int i = 0 ; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        return;
    }

    /**
     * Rejects an element whose name is not MountDiskScanOptions. The flags follow the same rules
     * as initByAttributes, but errors surface as ValidationException directly, without a
     * SAXException wrapper.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!MountDiskScanOptions.class.getSimpleName().equals(element.getNodeName())) {
            throw new ValidationException("MountDiskScanOptions: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enabled");
        if (value == null) throw new ValidationException("MountDiskScanOptions/Enabled: attribute is required!");
        this.enabled = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
        value = XMLHelper.getAttribute(element, "ShowProgress");
        if (value == null) throw new ValidationException("MountDiskScanOptions/ShowProgress: attribute is required!");
        this.showProgress = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
        ArrayList<Element> v;
        // Only the first DiskTypes child element is imported; any further ones are ignored.
        v = XMLHelper.getChildElementByName(element, DiskTypes.class.getSimpleName());
        if (v.size() > 0) {
            DiskTypes diskTypesObj = new DiskTypes();
            diskTypesObj.importFromElement(v.get(0));
            this.setOptDiskTypes(diskTypesObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // An ObsoleteItem without DeletedI stops the whole import, including items not yet
            // read.
            if (deletedI == null) throw new ValidationException("MountDiskScanOptions/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    // A value such as "abc" makes parseLong throw, and the import fails with a
                    // ValidationException carrying that message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("MountDiskScanOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        readElement(element);
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Runs first so that missing flags fail before any element is built; after it passes, both
        // flag branches below always run.
        validate();
        Element element = doc.createElement(MountDiskScanOptions.class.getSimpleName());
        if (enabled != null) {
            element.setAttribute("Enabled", this.enabled.booleanValue()?"1":"0");
        }
        if (showProgress != null) {
            element.setAttribute("ShowProgress", this.showProgress.booleanValue()?"1":"0");
        }
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i = 0 ; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 leaves the attribute off.
            if(o.getDeletedT() != -1){
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 text; children are written with their own one-argument
     * doSerialize, so metadata is added only at this level.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("MountDiskScanOptions ");
            if (enabled != null) {
                strAttrs.append("Enabled=").append((this.enabled.booleanValue())?"\"1\" ":"\"0\" ");
            }
            if (showProgress != null) {
                strAttrs.append("ShowProgress=").append((this.showProgress.booleanValue())?"\"1\" ":"\"0\" ");
            }
            if (nameSpace !=null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the trailing space left by the last attribute, so the following ">" or
            // "/>" sits right after the closing quote.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The start tag is closed with ">" only when child content follows; closed records
            // whether a matching end tag is needed.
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
            // Metadata needs an open element, so an empty element is opened here before the
            // Metadata tag is written.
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
            // For example, with no children, no obsolete items and no metadata, the output is
            // <MountDiskScanOptions Enabled="1" ... _v="…"/>. With one DiskTypes child it ends
            // with </MountDiskScanOptions> instead.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</MountDiskScanOptions>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
