/*
 * Models one configuration object with a required string attribute, OsMask, and converts it
 * between SAX parsing, DOM import and export, and direct UTF-8 streaming. initByAttributes and
 * importFromElement both refuse input without OsMask. validate repeats that rule before
 * exportToElement and doSerialize build any output, which catches a null set through setOsMask.
 * ObsoleteItem children go into an inherited list, separate from the child vector, and are written
 * after the children. The constructor fixes nameSpace to "hi", and setReadonly freezes both the
 * object and its obsolete items.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HiParm_CheckOS extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Required: parsing and import reject input without it, and validate rejects null before any
     * export.
     */
    private String osMask;

    public HiParm_CheckOS() {
        this(true);
    }

    // When oNeedInitSon is false, init() is skipped.
    public HiParm_CheckOS(boolean oNeedInitSon) {
        super();
        // Set after super() so it overrides any superclass default; the streamed output carries it
        // as NameSpace when non-blank.
        this.nameSpace = "hi";
        if (oNeedInitSon) {
            init();
        }
    }

    // This getter is used to return type name of the object.
    public String getObjectTypeName() {
        return "HiParm_CheckOS";
    }

    public String getOsMask() {
        return osMask;
    }

    public void setOsMask(String osMask) {
        // Checked before setDirty and the assignment, so a readonly object stays untouched; Error
        // is thrown, which a catch of Exception will not intercept.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null can be stored here without complaint; the problem only shows when validate runs at
        // the next export.
        setDirty();
        this.osMask = osMask;
    }

    public int getObjectType() {
        // A fixed type code returned unchanged for callers that compare it.
        return 65538; // HiParm_CheckOS
    }

    /**
     * @throws ValidationException
     */
    public void validate() throws ValidationException {
        // Verify the existence of required attribute.
        if (osMask == null) {
            throw new ValidationException("HiParm_CheckOS/OsMask: attribute is required!");
        }
    }

    /*
     * Place the son item info into corresponding variable.
     */
    public void placeSonObject(AbstractSchema sonItem) throws SAXException {
        // Only ObsoleteItem sons are kept, and they mark the object not clean; any other son type
        // is ignored without error.
        if (sonItem instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonItem);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {

            String IV = attris.getValue("OsMask");
            // This ValidationException is not a RuntimeException, so the second catch turns it
            // into SAXException, and the field keeps its previous value.
            if (IV == null) {
                throw new ValidationException("HiParm_CheckOS/OsMask: attribute is required!");
            }
            osMask = IV;

            // Runs only once OsMask has been accepted, so a missing mask skips it.
            readElement(attris);
        } catch (RuntimeException r) {
            throw new SAXException(r);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    public void setReadonly() {
        super.setReadonly();
        // Freezing each obsolete item keeps them from being edited through getObsoleteItem after
        // the parent is frozen.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem oItem = getObsoleteItem(i);
            oItem.setReadonly();
        }

    }

    @Override
    public void checkIntegrity() throws SAXException {
    }

    @Override
    public void importFromElement(Element element) throws ValidationException {
        // Exact, case-sensitive element name; any other name is rejected before attributes are
        // read.
        if(!"HiParm_CheckOS".equals(element.getNodeName())){
            throw new ValidationException("HiParm_CheckOS: can't import element(" +
                element.getNodeName() +")!");
        }
        
        String IV = XMLHelper.getAttribute(element, "OsMask");
        // Checked before obsolete items are touched, so an element without OsMask adds no items at
        // all.
        if (IV == null) {
            throw new ValidationException("HiParm_CheckOS/OsMask: attribute is required!");
        }
        osMask = IV;
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, 
            "ObsoleteItem");
        // The existing list is appended to, not cleared, so repeated imports add duplicates; an
        // item that fails leaves earlier items already added.
        for (int i=0;i < obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null){
                throw new ValidationException("HiParm_CheckOS/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null){
                try{
                    // "42" parses to 42L; a non-numeric or out-of-range value raises
                    // NumberFormatException, which is reported as a ValidationException naming
                    // DeletedT.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch (Exception ex){
                    throw new ValidationException("HiParm_CheckOS/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
       
        readElement(element);

        // Reached only after a full import; any earlier throw leaves the clean flag as it was.
        setClean(false);
    }

    @Override
    public Element exportToElement(Document document)
        throws ValidationException {
        // validate has already thrown on null, so the guard below always passes and OsMask is
        // always written.
        this.validate();
        Element element = document.createElement("HiParm_CheckOS");
        if(osMask != null){
            element.setAttribute("OsMask", osMask);
        }
        
        // Children first, then obsolete items; consumers see them in that order.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(document));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element obItem = document.createElement("ObsoleteItem");
            obItem.setAttribute("DeletedI", o.getDeletedI());
            // -1 stands for no deletion time, so that item gets only DeletedI.
            if (o.getDeletedT() != -1){
                obItem.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(obItem);
        }
        
        // Called after the element is complete, so it sees every appended child.
        updateElement(element);
        return element;
    }
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws ValidationException {
        // Delegates with false, so metadata is never included through this form.
        this.doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating,
        boolean oNeedSerialVersionInfo) throws ValidationException {
        try {
            // Throws before anything is written, so a null mask leaves the stream untouched.
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<HiParm_CheckOS ");
            if (osMask != null) {
                // Only the mask passes through checkXMLContent; the trailing space is trimmed away
                // before the bytes are written.
                strAttrs.append("OsMask=\"").append(checkXMLContent(osMask)).append(
                        "\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            // With neither children nor obsolete items nor metadata, closed stays false and the
            // tag self-closes as …_v="…"/>; otherwise '>' is written once and the matching
            // </HiParm_CheckOS> closes it.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata comes after all children and items; if it is the only content, the start
            // tag is opened here.
            if (oNeedSerialVersionInfo) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer(
                            "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) { 
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiParm_CheckOS>".getBytes(
                        "UTF-8"));
            }
        } catch (java.io.IOException ioe) {
            // Keeps only the message; bytes already written are not rolled back.
            throw new ValidationException(ioe.getMessage());
        }
    }

}
