/*
 * Models a protection setting with two optional flags, Enable (default true) and AutoTerminate
 * (default false), and at most one FwTrojanProtectionNotification child kept in the child group
 * keyed 362. It has no required attributes, so validate never fails and both exports always run.
 * State arrives through SAX (initByAttributes plus placeSonObject for nested elements), through
 * DOM import or through the setters. It leaves as a DOM element (exportToElement) or as XML text
 * (doSerialize). Setters throw an Error on a read-only object, and setReadonly carries that state
 * down to the notification child and the obsolete items.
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

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FwTrojanProtection extends ConfigObject {
    

    private static final long serialVersionUID = 1L;

    private Boolean enable;
    private Boolean autoTerminate;

    public FwTrojanProtection() {
        this(true);
    }

    public FwTrojanProtection(boolean needInit) {

        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // Registered whatever the value of needInit, because getOptFwTrojanProtectionNotification
        // reads group 362 without a null check and would fail if it were missing.
        children.put(362, new ChildGroup(0, 1));

    }

    public String getObjectTypeName() {
        return "FwTrojanProtection";
    }
    
    
    /**
     * The default value of property Enable
     * @return
     */
    public Boolean getDefEnable() {
        return true;
    }

    /**
     * The current value of property Enable(optional property with default value)
     * @return
     */
    
    public Boolean getOptEnable() {
        return enable;
    }
    
    /**
     * Set value for property Enable(optional property)
     * 
     * @param value
     */
    
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enable = value;
    }
    
    /**
     * The default value of property AutoTerminate
     * @return
     */
    public Boolean getDefAutoTerminate() {
        // A constant default that is independent of the autoTerminate field; a null field means
        // the attribute was absent.
        return false;
    }

    /**
     * The current value of property AutoTerminate(optional property with default value)
     * @return
     */
    
    public Boolean getOptAutoTerminate() {
        return autoTerminate;
    }
    
    /**
     * Set value for property AutoTerminate(optional property)
     * 
     * @param value
     */
    
    public void setOptAutoTerminate(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        autoTerminate = value;
    }
    
    /**
     * Return the child object of class FwTrojanProtectionNotification
     * @return
     */
    public FwTrojanProtectionNotification getOptFwTrojanProtectionNotification() {
        ChildGroup childGroup = children.get(362);
        // Only the first entry of the group is returned; an empty group gives null rather than an
        // exception.
        if( childGroup.size() > 0 ) {
            return (FwTrojanProtectionNotification)childGroup.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * Set the child object of class FwTrojanProtectionNotification for optional property 
     * @param value
     */
    
    public void setOptFwTrojanProtectionNotification(FwTrojanProtectionNotification value) {
        
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        // Passing null removes the current notification if there is one and does nothing if there
        // is none; a non-null value is handed to setChild.
        if (value == null) {
            FwTrojanProtectionNotification obj = getOptFwTrojanProtectionNotification();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 361;//0x169;
    }

    /**
     * Both attributes and the child are optional, so there is nothing to check, and
     * exportToElement and doSerialize never fail here.
     */
    public void validate() throws ValidationException {

        // no required attributes
        
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

	// A nested notification goes through the public setter, so a read-only object throws an Error,
	// which neither catch block catches. Son objects that are neither ObsoleteItem nor
	// FwTrojanProtectionNotification are ignored.
	if (sonObject instanceof FwTrojanProtectionNotification) {
           // set the child /FwTrojanProtectionNotification
           try {
                setOptFwTrojanProtectionNotification((FwTrojanProtectionNotification) sonObject);
                this.setClean(false);
		return;
            } 
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        
        }
      
    }

    public void putTextContent(String tContent) throws SAXException {

    }

    public void initByAttributes(Attributes attris) throws SAXException {

        try {            
            // read attribute Enable
            String value;
            value = attris.getValue("Enable");
            if (value != null) {
                // As in importFromElement, only the exact string "1" gives true; any other present
                // value gives false.
                enable = "1".equals(value);
            }
            // read attribute AutoTerminate
            value = attris.getValue("AutoTerminate");
            if (value != null) {
                // AutoTerminate uses the same rule: "1" gives true, anything else present gives
                // false, and absent leaves the field unchanged.
                autoTerminate = "1".equals(value);
            }
            // Runs only after both flags are read and gets the same attribute set. Any failure is
            // wrapped as a SAXException by the catches below.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
        super.setReadonly();
        
	// The getter is called twice. Both calls return the same child because nothing changes the
	// group in between.
	if (getOptFwTrojanProtectionNotification() != null) {
		getOptFwTrojanProtectionNotification().setReadonly();
	}
	        
        // Obsolete items are made read-only after the notification child, so every owned object
        // ends up locked.
        for (int i=0; i< this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity() throws SAXException {

    }

    public void importFromElement(Element element) throws ValidationException {

        // The name check runs before any field is touched, so a wrong element leaves the object
        // unchanged.
        if (!"FwTrojanProtection".equals(element.getNodeName())) {
            throw new ValidationException("FwTrojanProtection: can't import element("
                + element.getNodeName() + ")!");
        }
        String value;
        
        // import attribute Enable
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }
 
        // import attribute AutoTerminate
        value = XMLHelper.getAttribute(element, "AutoTerminate");
        if (value != null) {
            autoTerminate = "1".equals(value);
        }

	Element e;
        // Only the first FwTrojanProtectionNotification element is used, and extra ones are
        // ignored. The child is imported fully before it is attached, so a failure in its import
        // leaves the current notification as it was, although Enable and AutoTerminate have
        // already been updated.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FwTrojanProtectionNotification");
        if (v.size() > 0) {
            e = v.get(0);
            // create the child object
            FwTrojanProtectionNotification fwTrojanProtectionNotificationObj = new FwTrojanProtectionNotification();
            // import
            fwTrojanProtectionNotificationObj.importFromElement(e);
            // add the child object.
            setOptFwTrojanProtectionNotification(fwTrojanProtectionNotificationObj);
        }

        // ObsoleteItem children follow the same rule as the notification: DeletedI is required and
        // DeletedT, if present, must parse as a long. For example, DeletedT="12x" raises a
        // ValidationException with the parser's message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            e = obsoleteItems.get(i);
            
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                    "FwTrojanProtection/ObsoleteItem/DeletedI: element is require!");
            }
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                        "FwTrojanProtection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            this.addObsoleteItem(obItem);
        }
        // reset the metadata if any
        readElement(element);
        // set clean
        setClean(false);

    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws ValidationException {
        // validate is empty here, so this call cannot throw and the export always goes ahead.
        validate();
        
        Element element = doc.createElement("FwTrojanProtection");

        // export attribute Enable
        if (enable != null) {
            element.setAttribute("Enable", enable ? "1" : "0");
        }
        // export attribute AutoTerminate
        if (autoTerminate != null) {
            element.setAttribute("AutoTerminate", autoTerminate ? "1" : "0");
        }
 

        // export child/obsoleteItem
        Transportable t;
        // Each child from getChildren is exported with its own exportToElement and appended in
        // vector order, ahead of the obsolete items.
        @SuppressWarnings("unchecked")
        Vector<?> v = (Vector<?>)this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // export obsolete 
        Element e;
        ObsoleteItem o;
        for (int i=0; i< this.getObsoleteItemCount(); i++ ) {
            o = this.getObsoleteItem(i);
            e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 means no timestamp, and the attribute is then left out.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
  
        // reset metadata if any
        updateElement(element);

        return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) 
            throws ValidationException {
        
        // The one-argument form never writes metadata; children are also serialized through this
        // form.
        doSerialize(os_for_xml_generating,false);
    }


    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) 
        throws ValidationException {

        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<FwTrojanProtection ");

            //attribute Enable
            if (enable != null) {
                strAttrs.append("Enable=").append(enable ?
                                                  "\"1\" " : "\"0\" ");
            }
            //attribute AutoTerminate
            if (autoTerminate != null) {
                // booleanValue gives the same result as the auto-unboxing used for Enable above,
                // and is safe because null is excluded by the check.
                strAttrs.append("AutoTerminate=").append(autoTerminate.booleanValue() ?
                                                  "\"1\" " : "\"0\" ");
            }
 
            // name space
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // internal id
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            // time stamp
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            // indentifier
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            // version
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The trailing space of the last attribute is trimmed and the start tag is left open.
            // An example is <FwTrojanProtection Enable="1" AutoTerminate="0" NameSpace="schema"
            // _i=... _v=...
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                "UTF-8"));
            boolean closed = false;
            
            @SuppressWarnings("unchecked")
            Vector<?> v = (Vector<?>)this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // Example: with no children, no obsolete items and no metadata, the output ends "/>"
            // at once. With a notification child, ">" is written, then the child's own XML, then
            // each obsolete item, then the end tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                
                // doSerialize the children also
                Transportable t;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // serial obsolete
                ObsoleteItem o;
                for (int i=0; i< this.getObsoleteItemCount(); i++) {
                    o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            if (appendMetadata) {
                // doSerialize the metadata
                MetadataAttributes metadata = this.getMetadataAttributes();
                // A metadata element may be the first content, so it writes ">" itself when
                // nothing has opened the tag yet.
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append(
                        "\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(
                            metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                        "UTF-8"));

                }
            }
            // The closed flag records whether ">" was written, and so whether a self-closing or a
            // full end tag is needed.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</FwTrojanProtection>".getBytes(
                    "UTF-8"));
            }

        } catch (IOException e) {
            // IOException is turned into ValidationException with only its message, so callers see
            // a single exception type.
            throw new ValidationException(e.getMessage());
        }
    }
}
