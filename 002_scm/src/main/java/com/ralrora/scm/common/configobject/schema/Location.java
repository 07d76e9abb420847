/*
 * Models one schema configuration entry called Location: six scalar attributes plus child objects
 * kept in four keyed groups of the inherited children map (one ObjReference, any number of
 * AlSignature, and at most one ICMPQuery and one DnsQuery are read from them). It can be filled
 * from SAX, where initByAttributes reads the attributes and placeSonObject receives each parsed
 * child, or from a DOM element through importFromElement. It is written out either as a DOM
 * element (exportToElement) or as UTF-8 XML bytes (doSerialize), and both first call validate.
 * Every setter except removeAlSignature refuses changes once the object is readonly and marks it
 * dirty, and setReadonly passes the readonly state down to every child.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class Location extends ConfigObject implements NamedObject {
	
	private static final long  serialVersionUID = 1L;

	/**
	 * Boolean attributes stay null until set or read, so export can tell "absent" from an explicit
	 * value; getDefEnable and getDefExcludedFromAl supply the defaults for the null case.
	 */
	private java.lang.Boolean enable;
    private java.lang.String id;
    private java.lang.String name;
    private java.lang.String description;
    private java.lang.String refId;
    private java.lang.Boolean excludedFromAl;

    /**
     * The no-argument form always runs init().
     */
    public Location() {
        this(true);
    }

    /**
     * needInit false skips init() but still registers the child groups below, so the child getters
     * find their group either way.
     */
    public Location(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        
        // The four keys must match the ones the child getters and setters read (3 for
        // ObjReference, 243 for AlSignature, 776 for ICMPQuery, 778 for DnsQuery); a key missing
        // here makes those getters fail on a null group.
        children.put(3, new ChildGroup(1, 1));
        children.put(243, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(776, new ChildGroup(0, 1));
        children.put(778, new ChildGroup(0, 1));
    }

    public java.lang.String getObjectTypeName() {
        return "Location";
    }

    public java.lang.Boolean getDefEnable() {return Boolean.TRUE;}
    /**
     * Returns the raw field, which may be null; callers wanting an effective value fall back to
     * getDefEnable.
     */
    public java.lang.Boolean getOptEnable() {return enable;}
    public void setOptEnable(java.lang.Boolean value)
    {
        // The readonly check comes before setDirty, so a rejected call leaves both the dirty state
        // and the field untouched; the failure is an Error, not an exception, so ordinary catch
        // (Exception) blocks do not stop it.
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }


    public java.lang.String getId() {return id;}
    public void setId(java.lang.String value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        id = value;
    }

    public java.lang.String getName() {return name;}
    public void setName(java.lang.String value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        name = value;
    }

    public java.lang.String getOptDescription() {return description;}
    public void setOptDescription(java.lang.String value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        description = value;
    }

    public java.lang.String getOptRefId() {return refId;}
    public void setOptRefId(java.lang.String value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.refId = value;
    }

    public java.lang.Boolean getDefExcludedFromAl() {return Boolean.FALSE;}
    public java.lang.Boolean getOptExcludedFromAl() {return excludedFromAl;}
    public void setOptExcludedFromAl(java.lang.Boolean value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.excludedFromAl = value;
    }


    /**
     * Returns the first entry of group 3, or null when the group is empty, as it is after
     * construction and before any import.
     */
    public ObjReference getObjReference() {
        ChildGroup childGroup = children.get(3);
        if (childGroup.size() > 0) {
            return (ObjReference) childGroup.get(0);
        }
        return null;
    }
    public void setObjReference(ObjReference value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null clears the slot by removing the current child, and does nothing if there is
        // none; a non-null value goes through the inherited setChild.
        if (value == null) {
            ObjReference obj = this.getObjReference();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    public void addAlSignature(AlSignature value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }
    /**
     * Inserts at the given position of the child list instead of appending; the readonly rule
     * matches the single-argument form.
     */
    public void addAlSignature(int index, AlSignature value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }
    /**
     * Builds a new Vector on each call by casting every child of group 243, so adding to or
     * removing from the returned Vector does not change this object's children.
     */
    public java.util.Vector<AlSignature> getAlSignature()
    {
    	java.util.Vector<AlSignature> v = new java.util.Vector<>();
    	for (Transportable child : children.get(243)) {
    		v.add((AlSignature) child);
    	}
        return v;
    }
    public int getAlSignatureCount()
    {
        ChildGroup childGroup = children.get(243);
        return childGroup.size();
    }
    public AlSignature getAlSignature(int index)
    {
        ChildGroup childGroup = children.get(243);
        return (AlSignature) childGroup.get(index);
    }
    /**
     * Replaces through the inherited setChild(index, value) after the same readonly check as the
     * other setters.
     */
    public void setAlSignature(int index, AlSignature value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }
    public void removeAlSignature(AlSignature value)
    {
        this.removeChild(value);
    }


    /**
     * Same first-or-null lookup as getObjReference, but on group 776; it returns null when no
     * ICMPQuery was ever set.
     */
    public ICMPQuery getOptICMPQuery() {
        ChildGroup childGroup = children.get(776);
        if (childGroup.size() > 0) {
            return (ICMPQuery) childGroup.get(0);
        }
        return null;
    }
    public void setOptICMPQuery(ICMPQuery value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // Null removes the current ICMPQuery if present, otherwise the value is stored through
        // setChild.
        if (value == null) {
            ICMPQuery obj = this.getOptICMPQuery();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    public DnsQuery getOptDnsQuery() {
        ChildGroup childGroup = children.get(778);
        if (childGroup.size() > 0) {
            return (DnsQuery) childGroup.get(0);
        }
        return null;
    }
    public void setOptDnsQuery(DnsQuery value)
    {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // Same clearing rule as setOptICMPQuery, applied to the DnsQuery group 778.
        if (value == null) {
            DnsQuery obj = this.getOptDnsQuery();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    public int getObjectType() {
        return 242;
    }
    
    /**
     * Checks run in order Id, Name, ObjReference, so only the first missing item is reported;
     * Description, RefId, the two booleans and the other children are optional.
     */
    @Override
	public void validate() throws ValidationException {
        
        if (id == null) {
            throw new ValidationException("Location/Id: attribute is required!");
        }

        if (name == null) {
            throw new ValidationException("Location/Name: attribute is required!");
        }

        if (this.getObjReference() == null) {
            throw new ValidationException("Location/ObjReference: attribute is required!");
        }
    }

	/**
	 * Dispatches each SAX-built child on its runtime type; a child of any other type falls through
	 * every branch and is silently dropped.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            // Each accepted child clears the clean flag so the object counts as modified after
            // parsing.
            setClean(false);
            return;
        }

        if (sonObject instanceof ObjReference) {
            try {
                // A second ObjReference in the input goes through setObjReference again instead of
                // raising an error.
                setObjReference((ObjReference)sonObject);
                setClean(false);
                return;
            } catch (java.lang.RuntimeException e) {
                throw new org.xml.sax.SAXException(e);
            } catch (java.lang.Exception e) {
                throw new org.xml.sax.SAXException(e);
            }
        }

        if (sonObject instanceof AlSignature) {
            try {
                addAlSignature((AlSignature)sonObject);
                setClean(false);
                return;
            } catch (java.lang.RuntimeException e) {
                throw new org.xml.sax.SAXException(e);
            } catch (java.lang.Exception e) {
                throw new org.xml.sax.SAXException(e);
            }
        }

        if (sonObject instanceof ICMPQuery) {
            try {
                setOptICMPQuery((ICMPQuery)sonObject);
                setClean(false);
                return;
            } catch (java.lang.RuntimeException e) {
                throw new org.xml.sax.SAXException(e);
            } catch (java.lang.Exception e) {
                throw new org.xml.sax.SAXException(e);
            }
        }

        if (sonObject instanceof DnsQuery) {
            try {
                setOptDnsQuery((DnsQuery)sonObject);
                setClean(false);
                return;
            } catch (java.lang.RuntimeException e) {
                throw new org.xml.sax.SAXException(e);
            } catch (java.lang.Exception e) {
                throw new org.xml.sax.SAXException(e);
            }
        }
    }


	/**
	 * Location has no text content, so any character data between its tags is ignored.
	 */
	public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException {}

    /**
     * Assigns the fields directly rather than through the setters, so parsing skips the readonly
     * check and does not call setDirty.
     */
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
        try {
            
            java.lang.String value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" yields true; "true", "0" or any other present value
                // yields false, while an absent attribute leaves the field null.
                enable = "1".equals(value);
            }

            value = attris.getValue("Id");
            // A missing Id or Name throws a ValidationException, which the catch below turns into
            // a SAXException for the parser.
            if (value == null) {
                throw new ValidationException("Location/Id: attribute is required!");
            }
            this.id = value;

            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("Location/Name: attribute is required!");
            }
            this.name = value;

            value = attris.getValue("Description");
            if (value != null) {
                description = value;
            }

            value = attris.getValue("RefId");
            if (value != null) {
                refId = value;
            }

            value = attris.getValue("ExcludedFromAl");
            if (value != null) {
                excludedFromAl = "1".equals(value);
            }
            // Runs after the named attributes are stored and inside the same try, so its failures
            // are wrapped the same way.
            readElement(attris);
        } catch (java.lang.RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (java.lang.Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * Calls super first so this object is locked before its children, then locks each present
     * child and every obsolete item so no part of the tree stays writable.
     */
    public void setReadonly()
    {
        super.setReadonly();
        
        if (this.getObjReference() != null) {
            this.getObjReference().setReadonly();
        }

        // The count is read once; it cannot change during the loop because the children are being
        // made readonly, not altered.
        int objCnt = this.getAlSignatureCount();
        for (int i=0; i<objCnt; i++) {
            this.getAlSignature(i).setReadonly();
        }

        if (this.getOptICMPQuery() != null) {
            this.getOptICMPQuery().setReadonly();
        }

        if (this.getOptDnsQuery() != null) {
            this.getOptDnsQuery().setReadonly();
        }

        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o =  this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws org.xml.sax.SAXException {
	    try {
			// fails only when the ObjReference child group is missing
			children.get(3).size();
		} catch (java.lang.Throwable t) {
			throw new org.xml.sax.SAXException("Location: can't import element == ObjReference!");
		}
    }

    /**
     * Rebuilds this object from a DOM element; scalar attributes are assigned directly, but
     * children go through the setters, so calling this on a readonly object fails with an Error
     * once it reaches ObjReference.
     */
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException{
    	
        // Rejects any element whose node name is not exactly "Location" before reading anything.
        if (!"Location".equals(element.getNodeName())) {
            throw new ValidationException("Location: can't import element("+element.getNodeName()+")!");
        }
        
        // Attribute parsing follows the same rules as initByAttributes: only "1" means true, and
        // Id and Name are required.
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("Location/Id: attribute is required!");
        }
        this.id = value;

        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("Location/Name: attribute is required!");
        }
        this.name = value;

        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            description = value;
        }

        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            refId = value;
        }

        value = XMLHelper.getAttribute(element, "ExcludedFromAl");
        if (value != null) {
            excludedFromAl = "1".equals(value);
        }

        ArrayList<Element> v;
        
        {// static son
            v = XMLHelper.getChildElementByName(element, "ObjReference");
            // Both zero and several ObjReference elements are rejected, e.g. two of them give size
            // 2 and the import stops here.
            if (v.size() != 1) {
                throw new ValidationException("Location/ObjReference: element is require!");
            }
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(0));
            this.setObjReference(objReferenceObj);
        }

        {// array son
            // Each AlSignature element is imported and appended in document order, so a round trip
            // keeps their order.
            v = XMLHelper.getChildElementByName(element, "AlSignature");
            for (int i=0; i<v.size(); i++) {
                AlSignature alSignatureObj = new AlSignature();
                alSignatureObj.importFromElement(v.get(i));
                addAlSignature(alSignatureObj);
            }
        }

        {// optional son
            v = XMLHelper.getChildElementByName(element, "ICMPQuery");
            // Only the first ICMPQuery element is used; any further ones are ignored without
            // error.
            if (v.size() > 0) {
                ICMPQuery iCMPQueryObj = new ICMPQuery();
                iCMPQueryObj.importFromElement(v.get(0));
                setOptICMPQuery(iCMPQueryObj);
            }
        }

        {// optional son
            v = XMLHelper.getChildElementByName(element, "DnsQuery");
            // As with ICMPQuery, only the first DnsQuery element is read.
            if (v.size() > 0) {
                DnsQuery dnsQueryObj = new DnsQuery();
                dnsQueryObj.importFromElement(v.get(0));
                setOptDnsQuery(dnsQueryObj);
            }
        }


        {// obsoleteItems
            ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i=0; i<obsoleteItems.size(); i++) {
                Element e = obsoleteItems.get(i);
                
                // DeletedI is required for each obsolete item, and the loop stops at the first
                // item without it.
                value = XMLHelper.getAttribute(e, "DeletedI");
                if (value == null) {
                    throw new ValidationException("Location/ObsoleteItem/DeletedI: element is require!");
                }
                ObsoleteItem obItem = new ObsoleteItem(value);
                
                value = XMLHelper.getAttribute(e, "DeletedT");
                if (value != null) {
                    try {
                        // DeletedT must parse as a long; a value such as "abc" raises
                        // NumberFormatException, which is reported as a ValidationException
                        // carrying the parse message.
                        obItem.setDeletedT(Long.parseLong(value));
                    } catch (java.lang.Exception ex) {
                        throw new ValidationException("Location/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                    }
                }
                
                this.addObsoleteItem(obItem);
            }
        }

        // Runs after all children and obsolete items are loaded, then the clean flag is cleared so
        // the imported object counts as modified.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException{

        // Validating first means an object missing Id, Name or ObjReference throws before any
        // element is created in the document.
        this.validate();
        
        Element element = doc.createElement("Location");

        if (enable != null) {
            // Booleans are written as "1" or "0", the form the import and SAX readers map back to
            // true or false; null fields are omitted entirely.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        if (id != null) {
            element.setAttribute("Id", id);
        }

        if (name != null) {
            element.setAttribute("Name", name);
        }

        if (description != null) {
            element.setAttribute("Description", description);
        }

        if (refId != null) {
            element.setAttribute("RefId", refId);
        }

        if (excludedFromAl != null) {
            element.setAttribute("ExcludedFromAl", excludedFromAl.booleanValue() ? "1" : "0");
        }

        // Children are exported in the order getChildren returns them, each by its own
        // exportToElement.
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o =  this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is omitted from the output, so it acts as "no deletion time".
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        // Called last so it sees the finished element with all attributes and children in place.
        updateElement(element);
        return element;
    }

    /**
     * Delegates with appendMetadata false, so no Metadata element is written.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating)  throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)  throws ValidationException {

        try {
            this.validate();

            // The tag is built with a trailing space after each attribute; the trim before writing
            // removes the last one, so the result ends like _v="..." with no space before the
            // closing '>' or "/>".
            StringBuffer strAttrs = new StringBuffer("<Location ");

            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (id != null) {
                // String attributes pass through the inherited checkXMLContent before being
                // quoted; the boolean attributes and the internal _i, _t, _d and _v values are
                // written as is.
                strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
            }

            if (name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }

            if (description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
            }

            if (refId != null) {
                strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
            }

            if (excludedFromAl != null) {
                strAttrs.append("ExcludedFromAl=").append(excludedFromAl.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            // NameSpace is written only when non-blank; the constructor sets it to "schema", so it
            // normally appears.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether the start tag was ended with '>'; it decides between the
            // empty-element form "/>" and a separate "</Location>" end tag at the bottom.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The start tag is closed only when there is something to nest; children and obsolete
            // items are then written in that order using their one-argument doSerialize, so
            // metadata is never written for nested objects.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i=0; i<this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o =  this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // With appendMetadata true and metadata present, the start tag is closed here if
            // nothing was nested yet, so the Metadata element always sits inside Location.
            if(appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                         os_for_xml_generating.write('>');
                         closed = true;
                    }
                    // The attribute name "ChechSum" is what this code writes, and any reader must
                    // expect exactly that name.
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
                os_for_xml_generating.write("</Location>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
    
}
