/*
 * Holds the login-notification settings as two optional boolean attributes plus any number of
 * DomainId children, and moves them between SAX parsing (initByAttributes, then placeSonObject per
 * child), DOM import and export, and direct UTF-8 XML writing in doSerialize. A null attribute
 * means "not given" and is left out on output, while the getDef methods supply the schema
 * defaults. DomainId children live in the child group registered in the constructor under key 115,
 * which each DomainId accessor reads. The setters and adders check the read-only flag first, and
 * setReadonly pushes that flag down to each DomainId and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * <br>&lt;xsd:complexType name="LoginNotification"&gt;
1   <br>  &lt;xsd:sequence&gt;
2   <br>    &lt;xsd:element name="DomainId" type="DomainId" minOccurs="0" maxOccurs="unbounded"/&gt;
3   <br>  &lt;/xsd:sequence&gt;
4   <br>  &lt;xsd:attribute name="Enabled" type="xsd:boolean" default="true"/&gt;
5   <br>  &lt;xsd:attribute name="MonitorAllDomains" type="xsd:boolean" default="false"/&gt;
6   <br>&lt;/xsd:complexType&gt;
</br>
 */
public class LoginNotification extends ConfigObject {
    private static final long serialVersionUID = 1L;
    //attributes
    private Boolean enabled;
    /**
     * Both attribute fields stay null until set or parsed; null means the attribute is absent, so
     * callers fall back to getDefEnabled or getDefMonitorAllDomains, and both exports leave the
     * attribute out.
     */
    private Boolean monitorAllDomains;
    

    /**
     * Constructor
     **/
    public LoginNotification() {
        // Default construction runs the base init step; pass false to skip it, while the DomainId
        // child group is still registered either way.
        this(true);
    }


    /**
     * Constructor
     **/
    public LoginNotification(boolean needInit) {
        // The namespace set here is written as the NameSpace attribute by doSerialize, which skips
        // it only when it is null or blank.
        nameSpace = "schema";
        // The child-group registration after this block runs regardless of needInit; the DomainId
        // accessors call children.get(115) and use the result directly, so the group must exist
        // before any of them runs.
        if (needInit) {
            init();
        }
        //add child group info(as define in xsd)
        children.put(115, new ChildGroup(0, Integer.MAX_VALUE));
       
    }    
    
    /**
     * get object type name
     * @return LoginNotification
     */
    public String getObjectTypeName() {
        return "LoginNotification";
    }    



    //<xsd:attribute name="Enabled" type="xsd:boolean" default="true">
    
    public Boolean getDefEnabled() {
        // Schema default for Enabled; getOptEnabled returns null rather than this value when the
        // attribute was never set.
        return Boolean.TRUE;
    }
    
    /**
     * Returns the stored value, or null when unset; combine it with getDefEnabled to get the
     * effective setting.
     */
    public Boolean getOptEnabled() {
        return enabled;
    }
    
    public void setOptEnabled(Boolean value) {
        // The read-only check comes before setDirty, so a rejected call leaves the object
        // unchanged; java.lang.Error is not an Exception, so ordinary catch (Exception) blocks do
        // not intercept it.
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // The change is flagged before it is stored; passing null clears the attribute so both
        // exports omit it.
        setDirty();
        enabled = value; 
    }
                


    //<xsd:attribute name="MonitorAllDomains" type="xsd:boolean" default="false">
    
    public Boolean getDefMonitorAllDomains() {
        return Boolean.FALSE;
    }
    
    public Boolean getOptMonitorAllDomains() {
        return monitorAllDomains;
    }
    
    public void setOptMonitorAllDomains(Boolean value) {
        // Same read-only guard and dirty marking as setOptEnabled.
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        monitorAllDomains = value; 
    }
                


    //<xsd:element name="DomainId" type="DomainId" minOccurs="0" maxOccurs="unbounded"/>
    
    /**
     * @throw Error
     */
    public void addDomainId(DomainId value) {
        // The guard runs before the base addChild call, so a read-only object is never altered.
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    
    /**
     * @throw Error
     */
    public void addDomainId(int index, DomainId value) {
        // Index-based variant; the meaning and allowed range of the index are left to the base
        // addChild(int, ...).
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
                
    public Vector<DomainId> getDomainId() {
        // Builds a new Vector on every call from the group's iterator, so adding to or removing
        // from the returned Vector does not change the stored children; use addDomainId or
        // removeDomainId for that.
        Vector<DomainId> v = new Vector<DomainId>();
        for (Iterator it = children.get(115).iterator(); it.hasNext();) {
            v.add((DomainId)it.next());
        }
        return v;
    }
    
    public int getDomainIdCount() {
        ChildGroup childGroup = children.get(115);
        // Count of stored DomainId children, 0 when none were added, parsed or imported.
        return childGroup.size();
    }
    
    public DomainId getDomainId(int index) {
        ChildGroup childGroup = children.get(115);
        // Reads by position from the same group that getDomainId() iterates, so index i here
        // matches element i of that Vector.
        return (DomainId)childGroup.get(index);
    }
    
    /**
     * @throw Error
     */
    public void setDomainId(int index, DomainId value) {
        // Guarded like the adders; the write itself goes through the base setChild.
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }
                
    public void removeDomainId(DomainId value) {
        removeChild(value);
    }
                



    public int getObjectType() {
        // Type code reported for this class; it is a separate value from the child-group key 115
        // used for DomainId.
        return 114;
    }
    
    /**
     * No checks are made, so the validate() calls at the start of exportToElement and doSerialize
     * always succeed for this class.
     */
    public void validate() throws ValidationException {
    }    
    
    /**
     * Called with each child object built while parsing: an ObsoleteItem goes to the base list, a
     * DomainId is appended through addDomainId, and any other type is ignored without error. Each
     * placement is followed by setClean(false). Exceptions from adding are wrapped in SAXException
     * for the parser; the java.lang.Error from the read-only guard is neither a RuntimeException
     * nor an Exception, so it passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        } else if (sonObject instanceof DomainId) {
            try {
	            addDomainId((DomainId)sonObject);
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
     * Text between the tags is ignored; the type carries only attributes and child elements.
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }
    
    /**
     * SAX counterpart of the attribute step in importFromElement; children arrive separately
     * through placeSonObject.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value = null;
            //enabled
            value = attris.getValue("Enabled");
            if (value != null) {
                // Only the exact string "1" gives true; any other present value, such as "0",
                // gives false, and an absent attribute leaves the field as it was.
                enabled = Boolean.valueOf("1".equals(value));
            }
    
            //monitorAllDomains
            value = attris.getValue("MonitorAllDomains");
            if (value != null) {
                monitorAllDomains = Boolean.valueOf("1".equals(value));
            }
    
            // Remaining attributes are handed to the base readElement after the two known ones;
            // any exception from it or from the reads is rethrown as SAXException.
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
        // Marks this object first, then each DomainId child and each obsolete item, so every
        // object below this one gets its own read-only flag as well; skipping the loops would
        // leave those flags unset.
        super.setReadonly();
        int objCnt = getDomainIdCount();
        for (int i = 0; i < objCnt; i++) {
            getDomainId(i).setReadonly();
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
     * Fills this object from a DOM element named exactly LoginNotification; any other name raises
     * ValidationException before anything is read. Nothing is cleared first, so children and
     * obsolete items are added on top of any already present.
     */
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        //check
        if (!"LoginNotification".equals(element.getNodeName())) {
            throw new ValidationException("LoginNotification: can't import element(" + element.getNodeName() + ")!");
        }
        String value = null;
        //enabled
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enabled");
        if (null != value) {
            // Same "1"-only rule as initByAttributes: Enabled="1" gives true, Enabled="0" gives
            // false, and an absent attribute keeps the current value.
            enabled = Boolean.valueOf("1".equals(value));
        }
        

        //monitorAllDomains
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "MonitorAllDomains");
        if (null != value) {
            monitorAllDomains = Boolean.valueOf("1".equals(value));
        }
        

        //try to get import from child DomainId
        java.util.ArrayList<Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "DomainId");
        // Each DomainId element becomes a new DomainId that imports itself and is then appended in
        // document order; addDomainId throws Error if this object is read-only.
        for (int i = 0; i < v.size(); i++) {
            DomainId domainIdObj = new DomainId();
            domainIdObj.importFromElement(v.get(i));
            addDomainId(domainIdObj);
        }
        

        java.util.ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory for every ObsoleteItem; a missing one aborts the import with
            // ValidationException, after any earlier items in this loop were already added.
            if (null == deletedI) {
				throw new ValidationException("LoginNotification/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT is optional, but when present it must parse as a long: "1700" gives
                    // 1700, while "abc" raises ValidationException carrying the parse message.
                    long deletedTLong = Long.parseLong(deletedT);
                    obItem.setDeletedT(deletedTLong);
                }
                catch (Exception ex) {
                    throw new ValidationException("LoginNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());        
                }
            }
            
            addObsoleteItem(obItem);
        }

        // The base readElement runs after attributes and children are loaded, then setClean(false)
        // marks the imported object as not clean.
        readElement(element);
        setClean(false);
    }
    
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        // Builds a detached element in doc; attributes are written only when non-null, as "1" or
        // "0".
        validate();
        Element element = doc.createElement("LoginNotification");
        //enabled
        if (enabled != null) {
            element.setAttribute("Enabled", enabled.booleanValue() ? "1" : "0");
        }
        
        //monitorAllDomains
        if (monitorAllDomains != null) {
            element.setAttribute("MonitorAllDomains", monitorAllDomains.booleanValue() ? "1" : "0");
        }

        //append child element: DomainId
        java.util.Vector<?> v = getChildren();
        // Every object from getChildren is cast to Transportable and exported in the order
        // returned, nested under this element.
        for (int i=0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        

        //also need deal with base object.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is omitted when the item reports -1; otherwise the number is written in
            // decimal.
            if ( o.getDeletedT() != -1 ) {
	            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);        
        }        
        // The finished element passes through the base updateElement and is returned unattached;
        // the caller must append it to the document.
        updateElement(element);
        return element;
    }    
    

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        // Serializes without the Metadata child.
        doSerialize(os_for_xml_generating, false);
    } 


    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            validate();
            // Attributes are collected with a trailing space after each; trim() when writing drops
            // the last one, so no space appears before '>' or '/>'.
            StringBuffer strAttrs = new StringBuffer("<LoginNotification ");
            //enabled
            if (enabled != null) {
                strAttrs.append("Enabled=").append(enabled.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            

            //monitorAllDomains
            if (monitorAllDomains != null) {
                strAttrs.append("MonitorAllDomains=").append(monitorAllDomains.booleanValue() ? "\"1\" " : "\"0\" ");
            }
        

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            // These four base attributes are always written, even when both boolean attributes are
            // null.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // closed records whether the start tag has been ended with '>'; it decides between a
            // self-closing "/>" and a full end tag at the bottom. Example: no DomainId, no
            // obsolete items and no metadata give one tag ending in "/>"; a single DomainId gives
            // the start tag, '>', the child's own output, then </LoginNotification>.
            boolean closed = false;
            //write child elements
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The obsolete-item count also forces '>' here, because the loop after this block
            // writes those items inside the element even though it sits outside the block.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true; 
                //append child element: DomainId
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
            	// returns non-null, with Owner added only when non-null; if nothing has ended the
            	// start tag yet, '>' is written first so Metadata is nested inside.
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
            } else {
                os_for_xml_generating.write("</LoginNotification>".getBytes("UTF-8"));
            }            
        }
        catch (java.io.IOException e) {
            // Write failures become ValidationException carrying only the message; bytes already
            // written stay in the stream, so it may hold a partial element.
            throw new ValidationException(e.getMessage());
        }     
    }
}
