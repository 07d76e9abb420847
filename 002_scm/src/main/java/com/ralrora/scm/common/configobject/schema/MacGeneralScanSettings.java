package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacGeneralScanSettings extends ConfigObject {
    public static final Integer SHOW_ONLY_WHEN_INFECTED_FILES_FOUND = 0;
    public static final Integer SHOW_ALL_SCHEDULED_SCAN_RESULTS     = 1;
    private static final long serialVersionUID = 1L;
    private Boolean allowScanSnooze;
    private Boolean allowScanCancel;
    private Integer scanResultsDisplay;
    private Boolean autoRepairInfectedFiles;
    private Boolean quarantineUnrepairableFiles;

    /** default constructor
     * 
     */
    public MacGeneralScanSettings() {
        this(true);
    }

    /**construct function with needInit parameter
     * 
     * @param needInit the object need init or not.
     */
    public MacGeneralScanSettings(boolean needInit) {
        // With needInit false, init() is skipped. The child groups below are registered either
        // way, so the child getters work on both paths.
        this.nameSpace = "schema";
        if (needInit) {
            init();
        }
        //add the allowed children: CompressedFiles and ApActions
        children.put(618, new ChildGroup(0, 1));
        children.put(607, new ChildGroup(0, 1));
    }

    /**get the object type name
     * 
     * @return "MacGeneralScanSettings"
     */
    public String getObjectTypeName() {
        return "MacGeneralScanSettings";
    }

    /**get the default for AllowScanSnooze attribute
     * 
     * @return the default for AllowScanSnooze attribute
     */
    public Boolean getDefAllowScanSnooze() {
        // The default is only reported here and is never copied into the field, which stays null
        // until it is set or read.
        return Boolean.TRUE;
    }

    /**get the AllowScanSnooze attribute
     * 
     * @return the AllowScanSnooze attribute
     */
    public Boolean getOptAllowScanSnooze() {
        return allowScanSnooze;
    }

    /**set the AllowScanSnooze attribute
     * 
     * @param value the AllowScanSnooze to set
     */
    public void setOptAllowScanSnooze(Boolean value) {
        // The readonly check comes before setDirty, so a rejected change leaves the dirty flag as
        // it was. java.lang.Error is thrown, so handlers that catch Exception do not catch it.
        if (this.isReadonly()) {
            throw new java.lang.Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.allowScanSnooze = value;
    }

    /**get the default for AllowScanCancel attribute
     * 
     * @return the default for AllowScanCancel attribute
     */
    public Boolean getDefAllowScanCancel() {
        return Boolean.FALSE;
    }

    /**get the AllowScanCancel attribute
     * 
     * @return the AllowScanCancel attribute
     */
    public Boolean getOptAllowScanCancel() {
        return allowScanCancel;
    }

    /**set the AllowScanCancel
     * 
     * @param value the AllowScanCancel to set
     */
    public void setOptAllowScanCancel(Boolean value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.allowScanCancel = value;
    }

    /**get the default for ScanResultsDisplay attribute
     * 
     * @return the default for ScanResultsDisplay attribute
     */
    public Integer getDefScanResultsDisplay() {
        return SHOW_ONLY_WHEN_INFECTED_FILES_FOUND;
    }

    /**get the ScanResultsDisplay attribute
     * 
     * @return the ScanResultsDisplay attribute
     */
    public Integer getOptScanResultsDisplay() {
        return scanResultsDisplay;
    }

    /**the string value of ScanResultsDisplay attribute
     * 
     * @return the string value of the ScanResultsDisplay attribute
     * @throws ValidationException ValidationException
     */
    public String getOptScanResultsDisplayValue() throws ValidationException {
        if (scanResultsDisplay == null) {
            return null;
        }
        String s = null;
        // Only 0 and 1 have names. setOptScanResultsDisplay stores any Integer, so a value such as
        // 2 is rejected only here. That makes exportToElement and doSerialize fail for it as well.
        switch (scanResultsDisplay.intValue()) {
            case 0: // SHOW_ONLY_WHEN_INFECTED_FILES_FOUND
                s = "SHOW_ONLY_WHEN_INFECTED_FILES_FOUND";
                break;

            case 1: // SHOW_ALL_SCHEDULED_SCAN_RESULTS
                s = "SHOW_ALL_SCHEDULED_SCAN_RESULTS";
                break;

            default:
                throw new ValidationException(
                    "MacGeneralScanSettings/ScanResultsDisplay: invalid attribute value:" +
                    scanResultsDisplay.intValue() + "!");
        }
        return s;
    }

    /**set the ScanResultsDisplay attribute
     * 
     * @param value the ScanResultsDisplay to be set
     */
    public void setOptScanResultsDisplay(Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.scanResultsDisplay = value;
    }

    /**set the ScanResultsDisplay attribute from its string value
     * 
     * @param value the string value of ScanResultsDisplay to be set
     * @throws ValidationException ValidationException
     */
    public void setOptScanResultsDisplayValue(String value)
        throws ValidationException {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // null clears the field. Any string other than the two exact constant names, including a
        // different letter case, throws.
        if (value == null) {
            scanResultsDisplay = null;
            return;
        }
        if ("SHOW_ONLY_WHEN_INFECTED_FILES_FOUND".equals(value)) {
            this.scanResultsDisplay = SHOW_ONLY_WHEN_INFECTED_FILES_FOUND;
        } else if ("SHOW_ALL_SCHEDULED_SCAN_RESULTS".equals(value)) {
            this.scanResultsDisplay = SHOW_ALL_SCHEDULED_SCAN_RESULTS;
        } else {
            throw new ValidationException(
                "MacGeneralScanSettings/ScanResultsDisplay: invalid attribute value:" +
                value + "!");
        }
    }

    /**get the default for AutoRepairInfectedFiles attribute
     * 
     * @return the default for AutoRepairInfectedFiles attribute
     */
    public Boolean getDefAutoRepairInfectedFiles() {
        return Boolean.FALSE;
    }

    /**get the AutoRepairInfectedFiles attribute
     * 
     * @return the AutoRepairInfectedFiles attribute
     */
    public Boolean getOptAutoRepairInfectedFiles() {
        return autoRepairInfectedFiles;
    }

    /**set the AutoRepairInfectedFiles attribute
     * 
     * @param value the AutoRepairInfectedFiles to be set
     */
    public void setOptAutoRepairInfectedFiles(Boolean value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.autoRepairInfectedFiles = value;
    }

    /**get the default for QuarantineUnrepairableFiles attribute
     * 
     * @return the default for QuarantineUnrepairableFiles attribute
     */
    public Boolean getDefQuarantineUnrepairableFiles() {
        return Boolean.TRUE;
    }

    /**get the QuarantineUnrepairableFiles attribute
     * 
     * @return the QuarantineUnrepairableFiles attribute
     */
    public Boolean getOptQuarantineUnrepairableFiles() {
        return quarantineUnrepairableFiles;
    }

    /**set the QuarantineUnrepairableFiles attribute
     * 
     * @param value the QuarantineUnrepairableFiles to be set
     */
    public void setOptQuarantineUnrepairableFiles(Boolean value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.quarantineUnrepairableFiles = value;
    }

    /** return the child object CompressedFiles
     *
     * @return The child object CompressedFiles
     */
    public CompressedFiles getOptCompressedFiles() {
        ChildGroup childGroup = children.get(618);
        // Only the first entry of the group is returned; an empty group gives null.
        if (childGroup.size() > 0) {
            return (CompressedFiles) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**set the child object CompressedFiles
     * 
     * @param value CompressedFiles the CompressedFiles to be set
     */
    public void setOptCompressedFiles(CompressedFiles value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // null removes the current CompressedFiles child if there is one, and does nothing if
        // there is none.
        if (value == null) {
            CompressedFiles obj = getOptCompressedFiles();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** return the child object ApActions
     *
     * @return The child object ApActions
     */
    public ApActions getOptApActions() {
        ChildGroup childGroup = children.get(607);
        if (childGroup.size() > 0) {
            return (ApActions) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**set the child object ApActions
     * 
     * @param value ApActions the ApActions to be set
     */
    public void setOptApActions(ApActions value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // null removes the current ApActions child if there is one, and does nothing if there is
        // none.
        if (value == null) {
            ApActions obj = getOptApActions();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**get the type number of this object.
     * 
     * @return the type number of this object
     */
    public int getObjectType() {
        return 658;
    }

    /**validate the object
     * 
     * @throws ValidationException ValidationException
     */
    public void validate() throws ValidationException {
    }

    /** place the object which read from XML into the right position of parent
     *
     * @param sonObject The schema object get from XML
     * @throws SAXException The error occured when place the object.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items, CompressedFiles and ApActions are placed. Any other son type is ignored
        // without an error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof CompressedFiles) {
            // The setter throws java.lang.Error on a readonly object. Error is neither a
            // RuntimeException nor an Exception, so it passes these catches without being wrapped
            // in a SAXException.
            try {
                setOptCompressedFiles((CompressedFiles) sonObject);
                setClean(false);
                return;
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof ApActions) {
            try {
                setOptApActions((ApActions) sonObject);
                setClean(false);
                return;
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**put the text content into the object
     * 
     * @param tContent the text content to put
     * @throws SAXException SAXException
     */
    public void putTextContent(String tContent) throws SAXException {

    }

    /**init object by xml attributes
     * 
     * @param attris xml attributes
     * @throws SAXException SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        // The boolean fields below are assigned directly, with no readonly check and no setDirty.
        // ScanResultsDisplay goes through its setter, which does check readonly. That setter
        // throws java.lang.Error, which neither catch clause handles, so it leaves this method
        // unwrapped. Other failures, such as an unknown ScanResultsDisplay string, become a
        // SAXException.
        try {
            String value;
            //init the the values from attributes
            value = attris.getValue("AllowScanSnooze");
            if (value != null) {
                // Only the exact string "1" reads as true; any other present value, such as
                // "true", reads as false. An absent attribute leaves the field as it was.
                this.allowScanSnooze = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("AllowScanCancel");
            if (value != null) {
                this.allowScanCancel = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("ScanResultsDisplay");
            if (value != null) {
                setOptScanResultsDisplayValue(value);
            }
            value = attris.getValue("AutoRepairInfectedFiles");
            if (value != null) {
                this.autoRepairInfectedFiles = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("QuarantineUnrepairableFiles");
            if (value != null) {
                this.quarantineUnrepairableFiles = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            //fill with anything
            readElement(attris);
        } catch (java.lang.RuntimeException e) {
            throw new SAXException(e);
        } catch (java.lang.Exception e) {
            throw new SAXException(e);
        }
    }

    /**set object readonly
     * 
     */
    public void setReadonly() {
        // The readonly state is passed down to both child objects and to every obsolete item, so
        // they become readonly together with this parent.
        super.setReadonly();
        //transfer to sub objects
        if (getOptCompressedFiles() != null) {
            getOptCompressedFiles().setReadonly();
        }
        if (getOptApActions() != null) {
            getOptApActions().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /** enact check the object and sub objects integrity, after got this entire object from xml.
     * 
     * @throws SAXException Invalid object found!
     */
    public void checkIntegrity() throws SAXException {
    }

    /**import from xml element
     * 
     * @param element xml element 
     * @throws ValidationException ValidationException
     */
    public void importFromElement(org.w3c.dom.Element element)
        throws ValidationException {
        // getNodeName includes any prefix, so a prefixed name such as "x:MacGeneralScanSettings"
        // is rejected.
        if (!"MacGeneralScanSettings".equals(element.getNodeName())) {
            throw new ValidationException(
                "MacGeneralScanSettings: can't import element(" +
                element.getNodeName() + ")!");
        }
        String value;
        //init the the values from attributes
        value = XMLHelper.getAttribute(element, "AllowScanSnooze");
        if (value != null) {
            // Same rule as the SAX path: only "1" is true, any other present value is false, and
            // an absent attribute leaves the field unchanged.
            this.allowScanSnooze = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "AllowScanCancel");
        if (value != null) {
            this.allowScanCancel = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "ScanResultsDisplay");
        if (value != null) {
            setOptScanResultsDisplayValue(value);
        }
        value = XMLHelper.getAttribute(element, "AutoRepairInfectedFiles");
        if (value != null) {
            this.autoRepairInfectedFiles = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "QuarantineUnrepairableFiles");
        if (value != null) {
            this.quarantineUnrepairableFiles = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        //init the child object from CompressedFiles
        java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element,
                "CompressedFiles");
        // Only the first CompressedFiles child element is imported and any further ones are
        // ignored. The child is fully imported before it is attached, so a failure leaves this
        // object without it.
        if (v.size() > 0) {
            CompressedFiles compressedFilesObj = new CompressedFiles();
            compressedFilesObj.importFromElement(v.get(0));
            setOptCompressedFiles(compressedFilesObj);
        }
        //init the child object from ApActions
        v = XMLHelper.getChildElementByName(element, "ApActions");
        if (v.size() > 0) {
            ApActions apActionsObj = new ApActions();
            apActionsObj.importFromElement(v.get(0));
            setOptApActions(apActionsObj);
        }
        //construct the ObsoleteItems from element
        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = obsoleteItems.get(i);
            //read the deleted id
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required. DeletedT is optional, but if present it must parse as a long;
            // a value such as "12x" is rejected.
            if (deletedI == null) {
                throw new ValidationException(
                    "MacGeneralScanSettings/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            //read the deleted time
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (java.lang.Exception ex) {
                    throw new ValidationException(
                        "MacGeneralScanSettings/ObsoleteItem/DeletedT: invalid attribute value! " +
                        ex.getMessage());
                }
            }
            //add to Obsolete Items
            addObsoleteItem(obItem);
        }
        // readElement runs only after all known attributes, children and obsolete items are read.
        readElement(element);
        setClean(false);
    }

    /**export to xml element
     * 
     * @param doc the xml document
     * @return the result xml element
     * @throws ValidationException ValidationException 
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws ValidationException {
        validate();
        //create the new element
        org.w3c.dom.Element element = doc.createElement("MacGeneralScanSettings");
        //set up attributes' values
        if (this.allowScanSnooze != null) {
            element.setAttribute("AllowScanSnooze",
                this.allowScanSnooze.booleanValue() ? "1" : "0");
        }
        if (this.allowScanCancel != null) {
            element.setAttribute("AllowScanCancel",
                this.allowScanCancel.booleanValue() ? "1" : "0");
        }
        if (this.scanResultsDisplay != null) {
            element.setAttribute("ScanResultsDisplay",
                getOptScanResultsDisplayValue());
        }
        if (this.autoRepairInfectedFiles != null) {
            element.setAttribute("AutoRepairInfectedFiles",
                this.autoRepairInfectedFiles.booleanValue() ? "1" : "0");
        }
        if (this.quarantineUnrepairableFiles != null) {
            element.setAttribute("QuarantineUnrepairableFiles",
                this.quarantineUnrepairableFiles.booleanValue() ? "1" : "0");
        }
        //export children
        java.util.Vector<?> v = getChildren();
        // Children are written before obsolete items, and updateElement runs last on the finished
        // element.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        //construct the ObsoleteItems element
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks an unset DeletedT, so it is left out instead of being written as "-1".
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        //fill with anything
        updateElement(element);
        return element;
    }

    /** serialize the object into stream of xml
     *
     * @param os_for_xml_generating Stream
     * @exception ValidationException
     *                the exception occurred during the validating
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /** serialize the object into stream of xml
     *
     * @param os_for_xml_generating Stream
     * @param appendMetadata
     *            Indicate if append the metadata when serialize the objects.
     * @exception ValidationException
     *                the exception occurred during the validating
     */
    public void doSerialize(OutputStream os_for_xml_generating,
        boolean appendMetadata) throws ValidationException {
        try {
            validate();
            //generate the xml code.
            StringBuffer strAttrs = new StringBuffer("<MacGeneralScanSettings ");
            if (this.allowScanSnooze != null) {
                strAttrs.append("AllowScanSnooze=").append(this.allowScanSnooze.booleanValue()
                        ? "\"1\" " : "\"0\" ");
            }
            if (this.allowScanCancel != null) {
                strAttrs.append("AllowScanCancel=").append(this.allowScanCancel.booleanValue()
                        ? "\"1\" " : "\"0\" ");
            }
            if (this.scanResultsDisplay != null) {
                strAttrs.append("ScanResultsDisplay=\"").append(getOptScanResultsDisplayValue()).append("\" ");
            }
            if (this.autoRepairInfectedFiles != null) {
                strAttrs.append("AutoRepairInfectedFiles=").append(this.autoRepairInfectedFiles.booleanValue()
                        ? "\"1\" " : "\"0\" ");
            }
            if (this.quarantineUnrepairableFiles != null) {
                strAttrs.append("QuarantineUnrepairableFiles=").append(this.quarantineUnrepairableFiles.booleanValue()
                        ? "\"1\" " : "\"0\" ");
            }
            // NameSpace is written only when it holds non-blank text; the constructor sets it to
            // "schema".
            if (nameSpace != null && (nameSpace.trim().length() != 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace)
                        .append("\" ");
            }
            // The _i, _t, _d and _v attributes are always written, after the optional ones.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The trim drops the trailing space left after the last attribute, so the tag ends
            // cleanly. The start tag is left open here because whether it ends with ">" or "/>"
            // depends on what is written next.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            //write the elements
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag gets ">" only when there are children or obsolete items to write.
            // Otherwise it stays open so it can end in the short "/>" form.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                //write the Obsoletes
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            //if appendMetadata is true, set the Metadata element and values to the output stream.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata counts as body content. An element with no children or obsolete
                    // items still gets ">" and a full end tag when metadata is written.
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
            //close the object end tag
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</MacGeneralScanSettings>".getBytes(
                        "UTF-8"));
            }
        } catch (java.io.IOException e) {
            // An IOException is reported as a ValidationException that carries only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
