/*
 * Holds a set of scan settings and moves them between memory and XML: a target kind coded as 0 or
 * 1, a directory string, three on/off flags and at most one nested Throttling child. Data comes in
 * through SAX, with initByAttributes first and then placeSonObject for each nested object, or
 * through importFromElement from a DOM element. It goes out through exportToElement or the
 * streaming doSerialize. Flags travel as "1" or "0" and the target kind travels as its name. Once
 * setReadonly has run, every setter throws, and setReadonly also passes read-only down to the
 * Throttling child and the obsolete items.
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

public class MacAdminDefinedScanDetails extends ConfigObject
{
    /**
     * Codes kept in scanSelection. getOptScanSelectionValue and setOptScanSelectionValue map them
     * to and from the names used in XML, so a new code needs a case in both.
     */
    public static final Integer DRIVES = 0;
    public static final Integer FOLDERS = 1;

    private static final long serialVersionUID = 1;

    /**
     * A null field means the attribute is absent and is left out of both exports. The getDef*
     * methods only report defaults; nothing here copies them into these fields.
     */
    private Integer scanSelection;  // ScanSelection
    private String scanDirectories;  // ScanDirectories
    private Boolean hardDrives;  // HardDrives
    private Boolean removableDrives;  // RemovableDrives
    private Boolean idleTimeScan;  // IdleTimeScan

    /**
     *  Constructor 
     */
    public MacAdminDefinedScanDetails()
    {
        this(true);
    }

    /**
     *  Constructor
     *  
     *  @param needInit if init properties
     */
    public MacAdminDefinedScanDetails(boolean needInit)
    {
        // doSerialize writes this as the NameSpace attribute whenever it is not blank.
        this.nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child group holding the optional Throttling element
        children.put(670, new ChildGroup(0, 1));
    }

    /**
     *  Return the object and attribute relationship
     *  
     *  @return short object type name
     */
    public String getObjectTypeName()
    {
        return "MacAdminDefinedScanDetails";
    }

    /**
     *  Query default assign of the value of ScanSelection
     *  
     *  @return DEFAULT value
     */
    public Integer getDefScanSelection()
    {
        // Only reports the default; getOptScanSelection still returns null until a value is set or
        // imported.
        return DRIVES;
    }

    /**
     *  Query the value of ScanSelection
     *  
     *  @return node value or null if missing
     */
    public Integer getOptScanSelection()
    {
        return scanSelection;
    }

    /**
     *  Query the value(ascii) of ScanSelection
     *  
     *  @return node value or null if missing
     */
    public String getOptScanSelectionValue() throws ValidationException
    {
        // Null means the attribute is absent, so this returns null instead of throwing. Both
        // exports check for null before calling it.
        if (scanSelection == null) {
            return null;
        }

        String s = null;;
        // Maps the stored code to its XML name, so 1 gives "FOLDERS". setOptScanSelection accepts
        // any Integer, so a value such as 5 makes this throw, and that makes both exports fail.
        switch (scanSelection.intValue()) {
            case 0: // DRIVES
                s = "DRIVES";
                break;
            case 1: // FOLDERS
                s = "FOLDERS";
                break;
            default:
                throw new ValidationException("MacAdminDefinedScanDetails/ScanSelection: invalid attribute value:" + scanSelection.intValue() + "!");
        }
        return s;
    }


    /**
     *  Set a value of ScanSelection
     *  
     *  @param value the scanSelection to set
     */
    public void setOptScanSelection(Integer value)
    {
        // This throws an Error, not an exception, so the RuntimeException and Exception catch
        // blocks in placeSonObject and initByAttributes let it pass without wrapping it into a
        // SAXException.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Marks the object changed before storing the value. Null is allowed and removes the
        // attribute from later exports.
        setDirty();
        this.scanSelection = value;
    }

    /**
     * Decodes an XML name into a code with an exact, case-sensitive match, so "drives" is rejected
     * with a ValidationException. Null clears the value. Both import paths use this to read the
     * ScanSelection attribute.
     */
    public void setOptScanSelectionValue(String value) throws ValidationException
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            scanSelection = null;
            return;
        }

        if ("DRIVES".equals(value)) {
            scanSelection = DRIVES;
        }
        else if ("FOLDERS".equals(value)) {
            scanSelection = FOLDERS;
        }
        else {
            throw new ValidationException("MacAdminDefinedScanDetails/ScanSelection: invalid attribute value:" + value + "!");
        }
    }

    /**
     *  Query the value of ScanDirectories
     *  
     *  @return node value or null if missing
     */
    public String getOptScanDirectories()
    {
        return scanDirectories;
    }

    /**
     *  Set a value of ScanDirectories
     *  
     *  @param value the scanDirectories to set
     */
    public void setOptScanDirectories(String value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null is allowed. doSerialize escapes this text with checkXMLContent, while
        // exportToElement hands it to the DOM attribute unchanged.
        setDirty();
        this.scanDirectories = value;
    }

    /**
     *  Query default assign of the value of HardDrives
     *  
     *  @return DEFAULT value
     */
    public Boolean getDefHardDrives()
    {
        // Used when the HardDrives attribute is missing; this class only reports the default and
        // never assigns it. The same holds for the RemovableDrives and IdleTimeScan defaults
        // below.
        return Boolean.TRUE;
    }

    /**
     *  Query the value of HardDrives
     *  
     *  @return node value or null if missing
     */
    public Boolean getOptHardDrives()
    {
        return hardDrives;
    }

    /**
     *  Set a value of HardDrives
     *  
     *  @param value the hardDrives to set
     */
    public void setOptHardDrives(Boolean value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.hardDrives = value;
    }

    /**
     *  Query default assign of the value of RemovableDrives
     *  
     *  @return DEFAULT value
     */
    public Boolean getDefRemovableDrives()
    {
        return Boolean.TRUE;
    }

    /**
     *  Query the value of RemovableDrives
     *  
     *  @return node value or null if missing
     */
    public Boolean getOptRemovableDrives()
    {
        return removableDrives;
    }

    /**
     *  Set a value of RemovableDrives
     *  
     *  @param value the removableDrives to set
     */
    public void setOptRemovableDrives(Boolean value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.removableDrives = value;
    }

    /**
     *  Query default assign of the value of IdleTimeScan
     *  
     *  @return DEFAULT value
     */
    public Boolean getDefIdleTimeScan()
    {
        return Boolean.TRUE;
    }

    /**
     *  Query the value of IdleTimeScan
     *  
     *  @return node value or null if missing
     */
    public Boolean getOptIdleTimeScan()
    {
        return idleTimeScan;
    }

    /**
     *  Set a value of IdleTimeScan
     *  
     *  @param value the idleTimeScan to set
     */
    public void setOptIdleTimeScan(Boolean value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.idleTimeScan = value;
    }


    /**
     *  Query the value of Throttling
     *  
     *  @return node value or null if missing
     */
    public Throttling getOptThrottling()
    {
        // Reads the group registered under key 670 in the constructor. Only the first entry is
        // returned, and an empty group gives null.
        ChildGroup childGroup = children.get(670);
        if (childGroup.size() > 0) {
            return (Throttling)childGroup.get(0);
        }
        return null;
    }

    /**
     *  Set the value of Throttling
     *  
     *  @param value the Throttling to set
     */
    public void setOptThrottling(Throttling value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Null removes the current Throttling if there is one; on an object without Throttling it
        // does nothing. A non-null value is passed to setChild, which decides where it is placed.
        if (value == null) {
            Throttling obj = getOptThrottling();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }


    /**
     * Methods in AbstractSchema Implementation
     */

    /**
     *  Reflect this object type constant
     *  
     *  @return the object type code
     */
    public int getObjectType()
    {
        return 657;
    }

    /**
     * {@inheritDoc}
     */
    public void validate() throws ValidationException
    {
    }

    /**
     * {@inheritDoc}
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Called for each nested object the SAX parse builds. Obsolete items go to their own list,
        // a Throttling goes through setOptThrottling, and any other type is ignored without error.
        // setClean(false) records that the object has changed.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);

            return;
        }
        else if (sonObject instanceof Throttling) {
            // Failures are wrapped into SAXException so that the parser stops on a bad child.
            try {
                setOptThrottling((Throttling)sonObject);
                setClean(false);
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * {@inheritDoc}
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // Reads SAX attributes by exact name; a missing attribute leaves its field as it was. A
        // flag is TRUE only for the text "1", so "0", "true" or "" all give FALSE. Fields other
        // than ScanSelection are assigned directly rather than through their setters.
        try {
            String value;
    
            value = attris.getValue("ScanSelection");
            if (value != null) {
                // An unknown name throws a ValidationException, which the outer catch wraps into a
                // SAXException, ending the parse.
                setOptScanSelectionValue(value);
            }
            value = attris.getValue("ScanDirectories");
            if (value != null) {
                scanDirectories = value;
            }
            value = attris.getValue("HardDrives");
            if (value != null) {
                hardDrives = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("RemovableDrives");
            if (value != null) {
                removableDrives = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("IdleTimeScan");
            if (value != null) {
                idleTimeScan = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }

            // Runs after the typed attributes have been read, passing the whole attribute set to
            // readElement in the base class.
            readElement(attris);
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object read-only first, then the Throttling child when present and each obsolete
     * item in turn.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if (getOptThrottling() != null) {
            getOptThrottling().setReadonly();
        }
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
    }

    /**
     *  Import this object from element
     */
    public void importFromElement(Element element) throws ValidationException
    {
        // Rejects an element with any other tag name before reading anything, so a wrong element
        // leaves the object unchanged.
        if (!"MacAdminDefinedScanDetails".equals(element.getNodeName())) {
            throw new ValidationException("MacAdminDefinedScanDetails: can't import element(" + element.getNodeName() + ")!");
        }

        // Attributes
        String value = null;
        value = XMLHelper.getAttribute(element, "ScanSelection");
        if (value != null) {
            setOptScanSelectionValue(value);
        }
        value = XMLHelper.getAttribute(element, "ScanDirectories");
        if (value != null) {
            scanDirectories = value;
        }
        // As in initByAttributes, only "1" gives TRUE; "yes" gives FALSE.
        value = XMLHelper.getAttribute(element, "HardDrives");
        if (value != null) {
            hardDrives = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "RemovableDrives");
        if (value != null) {
            removableDrives = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "IdleTimeScan");
        if (value != null) {
            idleTimeScan = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        // Elements
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Throttling");
        // Only the first Throttling child element is imported and any others are ignored. It is
        // fully imported before setOptThrottling attaches it.
        if (v.size() > 0) {
            Throttling throttlingObj = new Throttling();
            throttlingObj.importFromElement(v.get(0));
            setOptThrottling(throttlingObj);
        }
        // ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            // DeletedI is required and DeletedT is optional. A DeletedT such as "12x" fails
            // Long.parseLong and becomes a ValidationException, while items already added stay in
            // place.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("MacAdminDefinedScanDetails/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex) {
                    throw new ValidationException("MacAdminDefinedScanDetails/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement runs after the typed data, and setClean(false) then marks the imported
        // object as changed.
        readElement(element);
        setClean(false);
    }


    /**
     *  Export this object to element
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate is empty here, so only an out-of-range ScanSelection code can make this export
        // throw.
        validate();
        Element element = doc.createElement("MacAdminDefinedScanDetails");

        // Attributes
        if (scanSelection != null) {
            element.setAttribute("ScanSelection", getOptScanSelectionValue());
        }
        if (scanDirectories != null) {
            element.setAttribute("ScanDirectories", scanDirectories);
        }
        if (hardDrives != null) {
            element.setAttribute("HardDrives", hardDrives.booleanValue() ? "1" : "0");
        }
        if (removableDrives != null) {
            element.setAttribute("RemovableDrives", removableDrives.booleanValue() ? "1" : "0");
        }
        if (idleTimeScan != null) {
            element.setAttribute("IdleTimeScan", idleTimeScan.booleanValue() ? "1" : "0");
        }

        // Elements
        Vector<?> v = getChildren();
        // Every child from getChildren is exported in that order; the obsolete items follow.
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // ObsoleteItem
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is treated as "no deletion time", so DeletedT is written only when one was set,
            // which matches its being optional on import.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // updateElement receives the element after all attributes and children are on it.
        updateElement(element);
        return element;
    }


    /**
     * Serialize the object to text
     *  
     * @param os_for_xml_generating output destination
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // Same as the two-argument form, but never writes the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     *  Serialize the object to text
     *  
     *  @param os_for_xml_generating output destination
     *  @param appendMetadata if append metadata to xml
     */
    public void doSerialize(OutputStream os_for_xml_generating,
                            boolean appendMetadata) throws ValidationException
    {
        try {
            validate();
    
            // Each attribute ends with a space, and the trim at write time drops the last one. For
            // example, with only HardDrives TRUE set, the tag starts as
            // <MacAdminDefinedScanDetails HardDrives="1" NameSpace="schema" _i="…" and ends with
            // _v="…".
            StringBuffer strAttrs = new StringBuffer("<MacAdminDefinedScanDetails ");
            if (scanSelection != null) {
                strAttrs.append("ScanSelection=\"").append(getOptScanSelectionValue()).append("\" ");
            }
            if (scanDirectories != null) {
                strAttrs.append("ScanDirectories=\"").append(checkXMLContent(scanDirectories)).append("\" ");
            }
            if (hardDrives != null) {
                // Unboxing here is safe only because of the null check just above.
                strAttrs.append("HardDrives=").append(hardDrives ? "\"1\" " : "\"0\" ");
            }
            if (removableDrives != null) {
                strAttrs.append("RemovableDrives=").append(removableDrives ? "\"1\" " : "\"0\" ");
            }
            if (idleTimeScan != null) {
                strAttrs.append("IdleTimeScan=").append(idleTimeScan ? "\"1\" " : "\"0\" ");
            }
            if (nameSpace != null && nameSpace.trim().length()>0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four base-class values are always written, even when no other attribute is.
            strAttrs.append("_i=\"")  .append(getI()).append("\" ");
            strAttrs.append("_t=\"")  .append(getT()).append("\" ");
            strAttrs.append("_d=\"")  .append(getD()).append("\" ");
            strAttrs.append("_v=\"")  .append(getV()).append("\" ");
    
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
    
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with '>' only when there is content to write. closed records
            // that, so the end chooses either "/>" or a full closing tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // ObsoleteItem
                for (int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata on its own can also force the open form. With no children but metadata
            // present, the output ends <Metadata …/></MacAdminDefinedScanDetails>.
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</MacAdminDefinedScanDetails>".getBytes("UTF-8"));
            }
        }
        catch (IOException e) {
            // A stream failure is reported as a ValidationException that carries only the message,
            // not the original exception.
            throw new ValidationException(e.getMessage());
        }
    }

}
