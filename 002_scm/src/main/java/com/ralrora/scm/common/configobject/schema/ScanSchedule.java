/*
 * Holds the settings for a scan schedule as a configuration object, together with a required
 * Schedule child and a list of obsolete items. Each setting has a fixed default from a getDef
 * method and an optional value from a getOpt method, and the optional value stays null until it is
 * set or read in. Objects are filled in one of two ways: a SAX parse calls initByAttributes and
 * then placeSonObject for each child, or a DOM import goes through importFromElement. Setters
 * refuse changes once setReadonly has run. Both exportToElement and doSerialize call validate
 * first, so a missing Schedule stops any output.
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

/**
 * <p/>
 * Title: SCM
 * </p>
 * <p/>
 * <p/>
 * Description: SCM project
 */

public class ScanSchedule extends ConfigObject {
    private static final long serialVersionUID = 1L;

    // constructor

    public ScanSchedule() {
        // Delegates with needInit set to true, so init() runs before the child group is
        // registered.
        this(true);
    }

    /**
     * The Schedule child group is registered whether or not init() runs, so getSchedule and
     * checkIntegrity can always find key 81 on an object built here.
     */
    public ScanSchedule(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child group of the Schedule object type: exactly one
        this.children.put(81, new ChildGroup(1, 1));
    }

    // attributes
    private Boolean enable; // default is TRUE

    /**
     * The two codes that scanTimeWindow may hold; getOptScanTimeWindowValue and
     * setOptScanTimeWindowValue map them to and from the names written in XML.
     */
    public static final Integer SCAN_UNTIL_FINISHED = 0;
    public static final Integer SCAN_UPTO = 1;
    private Boolean retryMissedScan; // default is TRUE
    private Integer retryWithinHours; // default is 8

    /**
     * Holds one of the two codes above, or null when unset; any other integer makes
     * getOptScanTimeWindowValue throw.
     */
    private Integer scanTimeWindow; // default is SCAN_UNTIL_FINISHED

    /**
     * The default of 7200 seconds is two hours (7200 / 3600).
     */
    private Integer scanUptoSeconds; // default is 7200
    private Boolean randomizeScanStartTime; //default is FALSE

    @Override
    public String getObjectTypeName() {
        return "ScanSchedule";
    }
    
    // public methods

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    /**
     * Returns null when Enable was never set or read, so callers fall back to getDefEnable()
     * themselves; the default is never written into the field.
     */
    public Boolean getOptEnable() {
        return this.enable;
    }

    public void setOptEnable(Boolean value) {
        // Every setter in this class uses the same guard, and an object marked by setReadonly
        // throws an Error rather than a checked exception.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the value is assigned, and this happens even when the
        // value does not change.
        this.setDirty();
        this.enable = value;
    }

    public Boolean getDefRetryMissedScan() {
        return Boolean.TRUE;
    }

    public Boolean getOptRetryMissedScan() {
        return this.retryMissedScan;
    }

    public void setOptRetryMissedScan(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.retryMissedScan = value;
    }

    public Integer getDefRetryWithinHours() {
        return (Integer) 8;
    }

    public Integer getOptRetryWithinHours() {
        return this.retryWithinHours;
    }

    public void setOptRetryWithinHours(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.retryWithinHours = value;
    }

    public Integer getDefScanTimeWindow() {
        return SCAN_UNTIL_FINISHED;
    }

    public Integer getOptScanTimeWindow() {
        return this.scanTimeWindow;
    }

    /**
     * Turns the stored code into its XML name, so 0 gives "SCAN_UNTIL_FINISHED" and 1 gives
     * "SCAN_UPTO"; a null field gives null instead of an error.
     */
    public String getOptScanTimeWindowValue() throws ValidationException {
        if (this.scanTimeWindow == null) {
            return null;
        }
        String s = null;
        switch (this.scanTimeWindow.intValue()) {
            case 0:
                s = "SCAN_UNTIL_FINISHED";
                break;
            case 1:
                s = "SCAN_UPTO";
                break;
            default:
                // Only reachable when the field was set directly with an integer other than 0 or
                // 1, for example setOptScanTimeWindow(5).
                throw new ValidationException("ScanSchedule/ScanTimeWindow: invalid attribute value:" + this.scanTimeWindow + "!");
        }
        return s;
    }

    public void setOptScanTimeWindow(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.scanTimeWindow = value;
    }

    /**
     * Parses the XML name into its code; initByAttributes and importFromElement both route
     * ScanTimeWindow through here, so that attribute gets the read-only check and dirty marking
     * that the other attributes skip.
     */
    public void setOptScanTimeWindowValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Dirty is set before the value is checked, so a rejected string such as "SCAN_LATER"
        // still leaves the object dirty with its old value.
        this.setDirty();
        if (value == null) {
            this.scanTimeWindow = null;
            return;
        }
        if ("SCAN_UNTIL_FINISHED".equals(value)) {
            this.scanTimeWindow = SCAN_UNTIL_FINISHED;
        } else if ("SCAN_UPTO".equals(value)) {
            this.scanTimeWindow = SCAN_UPTO;
        } else {
            throw new ValidationException("ScanSchedule/ScanTimeWindow: invalid attribute value:" + value + "!");
        }
    }

    public Integer getDefScanUptoSeconds() {
        return (Integer) 7200;
    }

    public Integer getOptScanUptoSeconds() {
        return this.scanUptoSeconds;
    }

    public void setOptScanUptoSeconds(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.scanUptoSeconds = value;
    }
    
    public Boolean getDefRandomizeScanStartTime() {
        return Boolean.FALSE;
    }

    public Boolean getOptRandomizeScanStartTime() {
        return randomizeScanStartTime;
    }

    public void setOptRandomizeScanStartTime(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.randomizeScanStartTime = value;
    }

    /**
     * Reads the first entry of child group 81 and returns null when the group is empty.
     */
    public Schedule getSchedule() {
        ChildGroup group = (ScanSchedule.this.children.get(81));
        if (group.size() > 0) {
            return (Schedule) (group.get(0));
        }
        return null;
    }

    public void setSchedule(Schedule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current Schedule if there is one, which leaves the object
        // failing validate() until a new one is set.
        if (value == null) {
            Schedule obj = getSchedule();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    // Abstract functions implement

    public int getObjectType() {
        return 671;
    }

    /**
     * Only the Schedule child is required; every attribute may be absent because each one falls
     * back to its getDef value.
     */
    public void validate() throws ValidationException {
        if (this.getSchedule() == null) {
            throw new ValidationException("ScanSchedule/Schedule: attribute is required!");
        }
    }

    /**
     * Called during a SAX parse for each child element that has been built; ObsoleteItem and
     * Schedule children are stored and any other type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
        } else if (sonObject instanceof Schedule) {
            // Checked and unchecked failures from setSchedule are both wrapped so that the parser
            // sees a SAXException.
            try {
                this.setSchedule((Schedule) sonObject);
                this.setClean(false);
            } catch (RuntimeException ex1) {
                throw new SAXException(ex1);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        } else {
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    /**
     * Fills fields straight from SAX attributes, so apart from ScanTimeWindow there is no
     * read-only check and no dirty marking. Any failure inside, including a ValidationException,
     * leaves as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        String value = null;
        try {
            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" means true, so "true", "yes" or "0" all give FALSE;
                // the same rule applies to the other boolean attributes.
                this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("RetryMissedScan");
            if (value != null) {
                this.retryMissedScan = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("RetryWithinHours");
            if (value != null) {
                try {
                    // "8" gives 8, while "8h" or "" throws NumberFormatException, which is caught
                    // below and reported as a ValidationException.
                    this.retryWithinHours = Integer.valueOf(value);
                } catch (RuntimeException ex) {
                    throw new ValidationException("ScanSchedule/RetryWithinHours: invalid attribute value:" + value + "! " + ex.getMessage());
                } catch (Exception ex1) {
                    throw new ValidationException("ScanSchedule/RetryWithinHours: invalid attribute value:" + value + "! " + ex1.getMessage());
                }
            }
            value = attris.getValue("ScanTimeWindow");
            if (value != null) {
                this.setOptScanTimeWindowValue(value);
            }
            value = attris.getValue("ScanUptoSeconds");
            if (value != null) {
                try {
                    this.scanUptoSeconds = Integer.valueOf(value);
                } catch (RuntimeException ex) {
                    throw new ValidationException("ScanSchedule/ScanUptoSeconds: invalid attribute value:" + value + "! " + ex.getMessage());
                } catch (Exception ex1) {
                    throw new ValidationException("ScanSchedule/ScanUptoSeconds: invalid attribute value:" + value + "! " + ex1.getMessage());
                }
            }
            value = attris.getValue("RandomizeScanStartTime");
            if (value != null) {
                this.randomizeScanStartTime = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            // Runs after the known attributes are read; what readElement takes from the attributes
            // is decided in the parent class.
            this.readElement(attris);
            setClean(false);
        } catch (RuntimeException ex1) {
            throw new SAXException(ex1);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Marks this object read-only and then passes that down to the Schedule child and to each
     * obsolete item, so none of them can be changed afterwards.
     */
    public void setReadonly() {
        super.setReadonly();

        if (getSchedule() != null) {
            getSchedule().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Only checks that child group 81 exists and can be queried; any Throwable raised while
     * looking it up is reported as a failure to import the Schedule element.
     */
    public void checkIntegrity() throws SAXException {

        try {
            this.children.get(81).size();

        } catch (Throwable ex) {
            throw new SAXException("ScanSchedule: can't import element == Schedule!");
        }
    }

    /**
     * The element must be named ScanSchedule. Attributes are read with the same "1" rule and
     * integer parsing as initByAttributes, but through direct field writes.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"ScanSchedule".equals(element.getNodeName())) {
            throw new ValidationException("ScanSchedule: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "RetryMissedScan");
        if (value != null) {
            this.retryMissedScan = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "RetryWithinHours");
        if (value != null) {
            try {
                this.retryWithinHours = Integer.valueOf(value);
            } catch (Exception ex1) {
                throw new ValidationException("ScanSchedule/RetryWithinHours: invalid attribute value:" + value + "! " + ex1.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "ScanTimeWindow");
        if (value != null) {
            this.setOptScanTimeWindowValue(value);
        }
        value = XMLHelper.getAttribute(element, "ScanUptoSeconds");
        if (value != null) {
            try {
                this.scanUptoSeconds = Integer.valueOf(value);
            } catch (Exception ex1) {
                throw new ValidationException("ScanSchedule/ScanUptoSeconds: invalid attribute value:" + value + "! " + ex1.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "RandomizeScanStartTime");
        if (value != null) {
            this.randomizeScanStartTime = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        // childs
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Schedule");
        // Exactly one Schedule child element is accepted, so zero or two matching elements both
        // fail here.
        if (v.size() != 1) {
            throw new ValidationException("ScanSchedule/Schedule: element is require!");
        }
        // A fresh Schedule is filled from the element before it is attached, so an import failure
        // inside it leaves this object's current Schedule unchanged.
        Schedule scheduleObj = new Schedule();
        scheduleObj.importFromElement(v.get(0));
        this.setSchedule(scheduleObj);
        // obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // Each ObsoleteItem must carry DeletedI; DeletedT is optional and must parse as a
            // long, so "12a" is rejected.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("ScanSchedule/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("ScanSchedule/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // As in the SAX path, readElement runs last, once attributes and children are in place,
        // and the object is then marked not clean.
        this.readElement(element);
        this.setClean(false);
    }
    
    /**
     * Validation runs before any DOM node is created, so an object with no Schedule throws without
     * touching doc.
     */
    public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        this.validate();
        // append attributes
        Element element = doc.createElement("ScanSchedule");
        // Unset attributes are left out rather than written with their defaults, so a round trip
        // keeps them null.
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        }
        if (this.retryMissedScan != null) {
            element.setAttribute("RetryMissedScan", this.retryMissedScan.booleanValue() ? "1" : "0");
        }
        if (this.retryWithinHours != null) {
            element.setAttribute("RetryWithinHours", this.retryWithinHours.toString());
        }
        if (this.scanTimeWindow != null) {
            element.setAttribute("ScanTimeWindow", this.getOptScanTimeWindowValue());
        }
        if (this.scanUptoSeconds != null) {
            element.setAttribute("ScanUptoSeconds", this.scanUptoSeconds.toString());
        }
        if (this.randomizeScanStartTime != null) {
            element.setAttribute("RandomizeScanStartTime", this.randomizeScanStartTime.booleanValue() ? "1" : "0");
        }
        // append childs
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, which matches the import path where an item without
            // DeletedT keeps whatever value ObsoleteItem starts with.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        this.updateElement(element);
        return element;
    }          
    
    /**
     * Writes without the Metadata element.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
    	this.doSerialize(os_for_xml_generating,  false);
    }
    /**
     * Builds the start tag as text, writes it as UTF-8, then either closes it as an empty element
     * or writes children and an end tag, depending on the closed flag.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
        try {

            this.validate();

            StringBuffer strAttrs = new StringBuffer("<ScanSchedule ");
            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.retryMissedScan != null) {
                strAttrs.append("RetryMissedScan=").append(this.retryMissedScan.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.retryWithinHours != null) {
                strAttrs.append("RetryWithinHours=\"").append(this.retryWithinHours.toString()).append("\" ");
            }
            if (this.scanTimeWindow != null) {
                strAttrs.append("ScanTimeWindow=\"").append(this.getOptScanTimeWindowValue()).append("\" ");
            }
            if (this.scanUptoSeconds != null) {
                strAttrs.append("ScanUptoSeconds=\"").append(this.scanUptoSeconds.toString()).append("\" ");
            }
            if (this.randomizeScanStartTime != null) {
                strAttrs.append("RandomizeScanStartTime=").append(this.randomizeScanStartTime.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // The constructors set nameSpace to "schema", so this attribute is written unless
            // something later clears it or sets it to blank.
            if (nameSpace != null  && nameSpace.trim().length()>0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // The four internal attributes are always written, whatever their values are.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim() drops the trailing space left by the last attribute, so the tag ends as
            // `_v="..."` and is still open.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum  = this.getObsoleteItemCount();
            // The start tag is closed with byte 62, which is '>', only when content follows;
            // closed records this so the right ending is chosen at the end.
            if (cNum > 0||oNum>0) {
                os_for_xml_generating.write(62);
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

            if(appendMetadata){
    	       MetadataAttributes metadata = getMetadataAttributes();
    	       if(metadata!=null){
    	           // Metadata alone can also force the start tag closed, so an object with no
    	           // children but with metadata still gets a full end tag.
    	           if(!closed){
       	            os_for_xml_generating.write(62);
       	            closed=true;
    	           }

    	           StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
    	           metaStr.append(metadata.getChecksum()).append("\"");
                   if(metadata.getOwner()!=null){
        		       metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
        	       metaStr.append("/>");
        	       os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    	       }
    		}
        	


            // With nothing written inside, the open start tag is turned into a self-closing
            // element; otherwise the matching end tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ScanSchedule>".getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            throw new ValidationException(ex.getMessage());
        }
    }
}
// EOF
