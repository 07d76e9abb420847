/*
 * Holds a group of optional settings as two boolean attributes and up to three single child
 * objects, ApMailScanDetails, ApActions and ApMailNotifications, each kept in its own child group
 * registered in the constructor. Data comes in through SAX (initByAttributes, then placeSonObject
 * per parsed child) or DOM import, and goes out through exportToElement or through doSerialize,
 * which writes UTF-8 XML straight to a stream. A null attribute means "not given" and is left out
 * on output, with the getDef methods giving the schema defaults. Setters check the read-only flag
 * first, and setReadonly carries that flag to each present child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import org.w3c.dom.Element;

/**
 * <br>&lt;xsd:complexType name="LotusNotesAp"&gt;
1   <br>  &lt;xsd:sequence&gt;
2   <br>    &lt;xsd:element name="ApMailScanDetails" type="ApMailScanDetails" minOccurs="0" maxOccurs="1"/&gt;
3   <br>    &lt;xsd:element name="ApActions" type="ApActions" minOccurs="0" maxOccurs="1"/&gt;
4   <br>    &lt;xsd:element name="ApMailNotifications" type="ApMailNotifications" minOccurs="0" maxOccurs="1"/&gt;
5   <br>  &lt;/xsd:sequence&gt;
6   <br>  &lt;xsd:attribute name="Enable" type="xsd:boolean" default="true"/&gt;
7   <br>  &lt;xsd:attribute name="LockLotusNotesAp" type="xsd:boolean" default="false"/&gt;
8   <br>&lt;/xsd:complexType&gt;
</br>
 */
public class LotusNotesAp extends ConfigObject {
    private static final long serialVersionUID = 1L;
    //attributes
    private Boolean enable;
    /**
     * Both attribute fields are null until set or parsed; null means absent, so the getDef methods
     * give the fallback and both exports omit the attribute.
     */
    private Boolean lockLotusNotesAp;
    

    /**
     * Constructor
     **/
    public LotusNotesAp() {
        // Runs the base init step; LotusNotesAp(false) skips it but still registers the three
        // child groups.
        this(true);
    }


    /**
     * Constructor
     **/
    public LotusNotesAp(boolean needInit) {
        // The namespace is written as the NameSpace attribute by doSerialize unless it is null or
        // blank.
        nameSpace = "schema";
        // Group registration below runs regardless of needInit; each getOpt accessor calls
        // children.get with its key and calls size() on the result directly, so all three groups
        // must be in place before any accessor runs.
        if (needInit) {
            init();
        }
        //add child group info(as define in xsd)
        children.put(617, new ChildGroup(0, 1));
        // Each group is created with bounds 0 and 1, matching the minOccurs and maxOccurs of its
        // element in the schema above; keys 617, 607 and 619 are the ones the ApMailScanDetails,
        // ApActions and ApMailNotifications accessors read, respectively.
        children.put(607, new ChildGroup(0, 1));
        children.put(619, new ChildGroup(0, 1));
       
    }    
    
    /**
     * get object type name
     * @return LotusNotesAp
     */
    public String getObjectTypeName() {
        return "LotusNotesAp";
    }    



    //<xsd:attribute name="Enable" type="xsd:boolean" default="true">
    
    public Boolean getDefEnable() {
        // Schema default for Enable, meant for when getOptEnable returns null.
        return Boolean.TRUE;
    }
    
    public Boolean getOptEnable() {
        return enable;
    }
    
    public void setOptEnable(Boolean value) {
        // Read-only is checked before setDirty, so a rejected call changes nothing;
        // java.lang.Error is not an Exception, so catch (Exception) blocks do not stop it.
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // The change is flagged dirty before it is stored; passing null clears the attribute so
        // both exports omit it.
        setDirty();
        enable = value; 
    }
                


    //<xsd:attribute name="LockLotusNotesAp" type="xsd:boolean" default="false">
    
    public Boolean getDefLockLotusNotesAp() {
        // Schema default for LockLotusNotesAp, meant for when getOptLockLotusNotesAp returns null.
        return Boolean.FALSE;
    }
    
    public Boolean getOptLockLotusNotesAp() {
        return lockLotusNotesAp;
    }
    
    public void setOptLockLotusNotesAp(Boolean value) {
        // Same guard and dirty marking as setOptEnable.
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lockLotusNotesAp = value; 
    }
                


    //<xsd:element name="ApMailScanDetails" type="ApMailScanDetails" minOccurs="0" maxOccurs="1"/>
    
    /**
     * return null if data is null
     */
    public ApMailScanDetails getOptApMailScanDetails() {
        // Reads the group under key 617; only position 0 is read, and an empty group gives null.
        ChildGroup childGroup = children.get(617);
        if (childGroup.size() > 0) {
            return (ApMailScanDetails)childGroup.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * @throw Error
     */
    public void setOptApMailScanDetails(ApMailScanDetails value) {
        // The guard applies to null as well, so clearing the child on a read-only object also
        // throws.
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // Null means remove: the current child, if any, is looked up and passed to removeChild;
        // with nothing stored the call does nothing.
        if (value == null) {
            ApMailScanDetails obj = getOptApMailScanDetails();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            // A non-null value goes through the single-argument base setChild; no group key or
            // index is passed here.
            setChild(value);
        }
    }
                


    //<xsd:element name="ApActions" type="ApActions" minOccurs="0" maxOccurs="1"/>
    
    /**
     * return null if data is null
     */
    public ApActions getOptApActions() {
        // Same pattern as getOptApMailScanDetails, reading the group under key 607; an empty group
        // gives null.
        ChildGroup childGroup = children.get(607);
        if (childGroup.size() > 0) {
            return (ApActions)childGroup.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * @throw Error
     */
    public void setOptApActions(ApActions value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears the stored ApActions if one exists; a non-null value is handed to setChild.
        if (value == null) {
            ApActions obj = getOptApActions();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
                


    //<xsd:element name="ApMailNotifications" type="ApMailNotifications" minOccurs="0" maxOccurs="1"/>
    
    /**
     * return null if data is null
     */
    public ApMailNotifications getOptApMailNotifications() {
        // Reads the group under key 619; an empty group gives null.
        ChildGroup childGroup = children.get(619);
        if (childGroup.size() > 0) {
            return (ApMailNotifications)childGroup.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * @throw Error
     */
    public void setOptApMailNotifications(ApMailNotifications value) {
        // Guarded like the other setters; null removes the current child when one exists.
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ApMailNotifications obj = getOptApMailNotifications();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
                



    public int getObjectType() {
        // Type code reported for this class, separate from the three child-group keys.
        return 629;
    }
    
    /**
     * No checks are made, so the validate() calls in exportToElement and doSerialize always
     * succeed for this class.
     */
    public void validate() throws ValidationException {
    }    
    
    /**
     * Parser callback for each finished child object: an ObsoleteItem goes to the base list, the
     * three child types go through their setters, and any other type is ignored without error.
     * Each placement is followed by setClean(false). Exceptions are wrapped in SAXException for
     * the parser; the java.lang.Error from a read-only setter is neither a RuntimeException nor an
     * Exception, so it passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        } else if (sonObject instanceof ApMailScanDetails) {
            try {
	            setOptApMailScanDetails((ApMailScanDetails)sonObject);
	            setClean(false);
	            return;
            }
            catch (RuntimeException ex) {
               throw new org.xml.sax.SAXException(ex); 
                  
            }
            catch (Exception ex) {
                throw new org.xml.sax.SAXException(ex);
            }
        } else if (sonObject instanceof ApActions) {
            try {
	            setOptApActions((ApActions)sonObject);
	            setClean(false);
	            return;
            }
            catch (RuntimeException ex) {
               throw new org.xml.sax.SAXException(ex); 
                  
            }
            catch (Exception ex) {
                throw new org.xml.sax.SAXException(ex);
            }
        } else if (sonObject instanceof ApMailNotifications) {
            try {
	            setOptApMailNotifications((ApMailNotifications)sonObject);
	            setClean(false);
	            return;
            }
            catch (RuntimeException ex) {
               throw new org.xml.sax.SAXException(ex); 
                  
            }
            catch (Exception ex) {
                throw new org.xml.sax.SAXException(ex);
            }
        }
    }
        
    /**
     * Text between the tags is ignored; the type has only attributes and child elements.
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }
    
    /**
     * SAX counterpart of the attribute step in importFromElement; children arrive later through
     * placeSonObject.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value = null;
            //enable
            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" yields true; "0" or any other present text yields
                // false, and an absent attribute leaves the field untouched.
                enable = Boolean.valueOf("1".equals(value));
            }
    
            //lockLotusNotesAp
            value = attris.getValue("LockLotusNotesAp");
            if (value != null) {
                lockLotusNotesAp = Boolean.valueOf("1".equals(value));
            }
    
            // Attributes beyond the two known ones are left to the base readElement; any exception
            // in this block reaches the parser as SAXException.
            readElement(attris);
        }
        catch (RuntimeException ex) {
            throw new org.xml.sax.SAXException(ex); 
               
        }
        catch (Exception ex) {
            throw new org.xml.sax.SAXException(ex);
        }
    }
    
    public void setReadonly() {
        // The base flag is set first, then each present child and every obsolete item gets its own
        // flag; an absent child is skipped by the null checks.
        super.setReadonly();
        if (getOptApMailScanDetails() != null) {
            getOptApMailScanDetails().setReadonly();
        }                        
                
        if (getOptApActions() != null) {
            getOptApActions().setReadonly();
        }                        
                
        if (getOptApMailNotifications() != null) {
            getOptApMailNotifications().setReadonly();
        }                        
                
        //also need deal with base object.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();        
        }
    }
    
    /**
     * No integrity rules are checked for this type.
     */
    public void checkIntegrity() throws org.xml.sax.SAXException {
    }
    
    /**
     * Loads from a DOM element that must be named exactly LotusNotesAp; any other name throws
     * ValidationException before anything changes. Nothing is cleared first, so imported obsolete
     * items are added to any already present.
     */
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        //check
        if (!"LotusNotesAp".equals(element.getNodeName())) {
            throw new ValidationException("LotusNotesAp: can't import element(" + element.getNodeName() + ")!");
        }
        String value = null;
        //enable
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
        if (null != value) {
            // Enable="1" gives true, Enable="0" gives false, and an absent attribute keeps the
            // current value.
            enable = Boolean.valueOf("1".equals(value));
        }
        

        //lockLotusNotesAp
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LockLotusNotesAp");
        if (null != value) {
            lockLotusNotesAp = Boolean.valueOf("1".equals(value));
        }
        

        //try to get import from child ApMailScanDetails
        java.util.ArrayList<Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ApMailScanDetails");
        // Only the first matching element is used: with two ApMailScanDetails children, just the
        // first is imported and the second is ignored. The child imports itself before being set,
        // so a failure inside it leaves this child unset.
        if (v.size() > 0) {
            ApMailScanDetails apMailScanDetailsObj = new ApMailScanDetails();
            apMailScanDetailsObj.importFromElement(v.get(0));
            setOptApMailScanDetails(apMailScanDetailsObj);
        }
        //try to get import from child ApActions
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ApActions");
        if (v.size() > 0) {
            ApActions apActionsObj = new ApActions();
            apActionsObj.importFromElement(v.get(0));
            setOptApActions(apActionsObj);
        }
        //try to get import from child ApMailNotifications
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ApMailNotifications");
        if (v.size() > 0) {
            ApMailNotifications apMailNotificationsObj = new ApMailNotifications();
            apMailNotificationsObj.importFromElement(v.get(0));
            setOptApMailNotifications(apMailNotificationsObj);
        }
        

        java.util.ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
            // A missing DeletedI aborts with ValidationException; items already added earlier in
            // this loop stay.
            if (null == deletedI) {
				throw new ValidationException("LotusNotesAp/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT must parse as a long when present: "42" gives 42, while "4x" throws
                    // ValidationException with the parse message appended.
                    long deletedTLong = Long.parseLong(deletedT);
                    obItem.setDeletedT(deletedTLong);
                }
                catch (Exception ex) {
                    throw new ValidationException("LotusNotesAp/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());        
                }
            }
            
            addObsoleteItem(obItem);
        }

        // The base readElement then setClean(false) run last, after all attributes and children
        // are in place.
        readElement(element);
        setClean(false);
    }
    
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        // Creates an unattached element; null attributes are omitted, the rest are written as "1"
        // or "0".
        validate();
        Element element = doc.createElement("LotusNotesAp");
        //enable
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        
        //lockLotusNotesAp
        if (lockLotusNotesAp != null) {
            element.setAttribute("LockLotusNotesAp", lockLotusNotesAp.booleanValue() ? "1" : "0");
        }

        //append child elements
        java.util.Vector<?> v = getChildren();
        // Children are exported in the order getChildren returns them, each cast to Transportable
        // and nested under this element.
        for (int i=0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        

        //also need deal with base object.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // When getDeletedT returns -1 the attribute is omitted; otherwise the number is
            // written in decimal.
            if ( o.getDeletedT() != -1 ) {
	            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);        
        }        
        // The result passes through the base updateElement and is returned unattached; the caller
        // appends it.
        updateElement(element);
        return element;
    }    
    

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        // Writes without the Metadata child.
        doSerialize(os_for_xml_generating, false);
    } 


    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space; trim() when writing drops the
            // final one, so the tag has no space before '>' or '/>'.
            StringBuffer strAttrs = new StringBuffer("<LotusNotesAp ");
            //enable
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            

            //lockLotusNotesAp
            if (lockLotusNotesAp != null) {
                strAttrs.append("LockLotusNotesAp=").append(lockLotusNotesAp.booleanValue() ? "\"1\" " : "\"0\" ");
            }
        

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            // These four base attributes are always written, even when Enable and LockLotusNotesAp
            // are null.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // closed tracks whether '>' has been written. Example: no children, no obsolete items
            // and no metadata give a single tag ending in "/>"; any child, obsolete item or
            // written Metadata means '>' is emitted and the output ends with </LotusNotesAp>.
            boolean closed = false;
            //write child elements
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The obsolete-item count also forces '>' here, because the loop below writes those
            // items inside the element even though it sits outside this block.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true; 
                //append child elements
                for (int i=0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            //also need deal with base object.
            for (int i = 0; i < getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);        
            }       
            
            //MetadataAttributes
            if (appendMetadata) {
            	// Metadata is written only when appendMetadata is true and getMetadataAttributes
            	// returns non-null; Owner is added only when it is non-null.
            	MetadataAttributes metadata = getMetadataAttributes();
            	if (metadata != null) {
            	    // If nothing has ended the start tag yet, '>' comes first so Metadata is
            	    // nested inside the element.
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
            } else {
                os_for_xml_generating.write("</LotusNotesAp>".getBytes("UTF-8"));
            }            
        }
        catch (java.io.IOException e) {
            // An IOException from the stream becomes ValidationException carrying only its
            // message; bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }     
    }
}
