/*
 * Represents one upgrade policy as a configuration object. It has required Id and Name attributes,
 * optional Description, RefId, Creator and Enable attributes, an UpgradeScheduleConfiguration
 * child read from key 836 of the inherited children map, and SourceInfo children under key 823. It
 * is filled either by a SAX-style parser, with initByAttributes first and then placeSonObject for
 * each nested object, or from a DOM element through importFromElement. It is written back as a DOM
 * element or as UTF-8 XML bytes. Public setters refuse changes once setReadonly has run, and
 * setReadonly spreads that state to every child.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UpgradePolicy
    extends TopLevelObject
    implements NamedObject, EnabledObject
{
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Id and Name are checked only for null by validate and by both import paths, so an empty
	 * string passes.
	 */
	private String id;                 // required attr.
    private String name;               // required attr.
    private String description;        // optional attr.
    private String refId;              // optional attr.
    private String creator;            // optional attr.
    /**
     * Null means the Enable attribute is absent, and export then omits it. getDefEnable supplies
     * FALSE for callers, but nothing in this class substitutes that default into the field.
     */
    private Boolean enable;            // optional attr.
	
	/**
	 * Delegates with needInit true, so a no-argument instance always runs init before its child
	 * groups are registered.
	 */
	public UpgradePolicy() 
	{
		this(true);
	}
	public UpgradePolicy(boolean needInit) 
	{
		super();
		// Written out by doSerialize as the NameSpace attribute, because the value is not blank.
		nameSpace = "schema";
		// Both puts run after init. Whatever init may leave in children, keys 836 and 823 end up
		// holding these new groups.
		if (needInit) init();
		// getOptUpgradeScheduleConfiguration reads this group and only ever looks at its element
		// 0.
		children.put(836, new ChildGroup(0, 1));             // upgradescheduleconfiguration
		// The indexed SourceInfo accessors read this group. It is built with Integer.MAX_VALUE as
		// its second argument.
		children.put(823, new ChildGroup(0, Integer.MAX_VALUE));     // sourceinfo
	}
	
    
	/* AbstractSchema */
	public String getObjectTypeName() { return "UpgradePolicy"; }
    
    
    /* NamedObject */
    /** [Required] */
    public String getId() { return id; }
    /** [Required] */
    public void setId(String value) {
    	// A readonly object rejects the change with java.lang.Error, not an exception. Callers
    	// catching Exception will not intercept it.
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	// The dirty flag is set before the assignment, and it is set even when the new value
    	// equals the old one.
    	setDirty();
    	id = value;
    }

    /** [Required] */
    public String getName() { return name; }
    /** [Required] */
    public void setName(String value) {
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
    	name = value;
    }

    /* [Optional] */
    public String getOptDescription() { return description; }
    /**
     * Optional setters accept null. That clears the attribute, so both export paths leave it out.
     */
    public void setOptDescription(String value) {
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
    	description = value;
    }
    
    /* [Optional] */
    public String getOptRefId() { return refId; }
    public void setOptRefId(String value) {
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
    	refId = value;
    }
    
    /* [Optional] */
    public String getOptCreator() { return creator; }
    public void setOptCreator(String value) {
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
    	creator = value;
    }
    
    /* EnabledObject */
    public Boolean getDefEnable() {
        // Fixed default, independent of the enable field.
        return Boolean.FALSE;
    }
    
    /* EnabledObject 
     * When return null, means no such optional attribute.
     */
    public Boolean getOptEnable() {
        return enable;
    }

    /* EnabledObject */
    public void setOptEnable(Boolean value) {
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
        enable = value;
    }

    
    /* upgradescheduleconfiguration [Optional] */
    public UpgradeScheduleConfiguration getOptUpgradeScheduleConfiguration() {
    	// Returns null when the group is empty. If the group holds more than one object, only the
    	// first is returned.
    	ChildGroup childGroup = children.get(836);
    	if (childGroup.size() > 0) 
    		return (UpgradeScheduleConfiguration) childGroup.get(0);
    	return null;
    }
    public void setOptUpgradeScheduleConfiguration(UpgradeScheduleConfiguration value) {
    	if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	// Null means removal: the current configuration is removed if there is one, otherwise
    	// nothing happens.
    	if (value == null) {
    		UpgradeScheduleConfiguration obj = getOptUpgradeScheduleConfiguration();
    		if (obj != null)  removeChild(obj);
    	} else {
    		setChild(value);
    	}
    }
	
    /* sourceinfo */
    public void addSourceInfo(SourceInfo value) {
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	addChild(value);
    }
    public void addSourceInfo(int index, SourceInfo value) {
    	if (isReadonly()) {
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	}
    	addChild(index, value);
    }
    public java.util.Vector<SourceInfo> getSourceInfo() {
    	// Builds a new Vector on each call. Adding to or removing from the returned list does not
    	// change the children group.
    	java.util.Vector<SourceInfo> v = new java.util.Vector<SourceInfo>(); 
        ChildGroup childGroup = children.get(823);
        java.util.Iterator it = childGroup.iterator();
        while (it.hasNext()) {
        	v.add((SourceInfo)it.next()); 
        }
        return v;
    }
    public int getSourceInfoCount() {
    	ChildGroup childGroup = children.get(823);
    	return childGroup.size();
    }
    public SourceInfo getSourceInfo(int index) {
    	ChildGroup childGroup = children.get(823);
    	// The index goes straight to the group, and the cast assumes group 823 holds only
    	// SourceInfo objects.
    	return (SourceInfo)childGroup.get(index);
    }
    public void setSourceInfo(int index, SourceInfo value) {
    	if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	setChild(index, value);
    }
    public void removeSourceInfo(SourceInfo value) {
    	removeChild(value);
    }
    
	/* ConfigObject */
	public int getObjectType() { return 835; }
    
    /**
     * Checks only that Id and Name are non-null. exportToElement and doSerialize call this first,
     * so an object missing either attribute produces no output.
     */
    public void validate()
        throws ValidationException
    {
        if (id == null) {
            throw new ValidationException("UpgradePolicy/Id: attribute is required!");
        }
        if (name == null) {
            throw new ValidationException("UpgradePolicy/Name: attribute is required!");
        }
    }    
    
    /**
     * Receives each nested object from the parser and files it by type: obsolete items, the
     * schedule configuration, or a SourceInfo. Objects of any other type are ignored without
     * error. Each accepted object marks this object as not clean.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    	if (sonObject instanceof ObsoleteItem)
    	{
    		this.addObsoleteItem((ObsoleteItem)sonObject);
    		this.setClean(false);
    		return;
    	}    	
    
    	if (sonObject instanceof UpgradeScheduleConfiguration)
    	{
    		// Runtime and checked failures are wrapped in SAXException for the parser. The Error
    		// thrown for a readonly object is not an Exception, so it passes through unwrapped.
    		try{
        		this.setOptUpgradeScheduleConfiguration((UpgradeScheduleConfiguration)sonObject);
        		this.setClean(false);
    		} catch(RuntimeException ex){
    			throw new SAXException(ex);
    		} catch(Exception ex){
    			throw new SAXException(ex);
    		}
    		return;
    	}    	
    
    	if (sonObject instanceof SourceInfo)
    	{
    		try{
        		this.addSourceInfo((SourceInfo)sonObject);
        		this.setClean(false);
    		} catch(RuntimeException ex){
    			throw new SAXException(ex);
    		} catch(Exception ex){
    			throw new SAXException(ex);
    		}
    		return;
    	}    	
    
    }
    
    /**
     * Text content between the tags carries no data for this type and is dropped.
     */
    public void putTextContent(String tContent)
        throws SAXException
    {
        
    }
    
    /**
     * Assigns fields directly, not through the setters, so neither the readonly check nor setDirty
     * applies during parsing.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try{
        	String value = null;
    		value = attris.getValue("Id");
    		if (value == null) {
                // The ValidationException is caught below and rethrown wrapped in a SAXException.
                throw new ValidationException("UpgradePolicy/Id: attribute is required!");            		            			
    		}
    		id = value;
    		
    		value = attris.getValue("Name");
    		if (value == null) {
                throw new ValidationException("UpgradePolicy/Name: attribute is required!");            		            			
    		}
    		name = value;
    		
    		value = attris.getValue("Description");
    		// An absent optional attribute leaves the field at its current value.
    		if (value != null) description = value;
    		
    		value = attris.getValue("RefId");
    		if (value != null) refId = value;
    		
    		value = attris.getValue("Creator");
    		if (value != null) creator = value;

    		value = attris.getValue("Enable");
    		// Only the exact string "1" enables. Enable="true" or Enable="yes" gives FALSE, the
    		// same as "0".
    		if (value != null) enable = "1".equals(value);

    		
            // Called only after Id and Name have passed their required checks, and it gets the
            // full attribute set.
            readElement(attris);
    	
        } catch(RuntimeException ex){
    		throw new SAXException(ex);
    	} catch(Exception ex){
    		throw new SAXException(ex);
    	}
        
    }

    /**
     * Marks this object readonly, then does the same for the schedule configuration, each
     * SourceInfo and each obsolete item, so the subtree refuses changes made through its setters.
     */
    public void setReadonly()
    {
    	super.setReadonly();
    	if (this.getOptUpgradeScheduleConfiguration() != null) this.getOptUpgradeScheduleConfiguration().setReadonly();
    	int objCnt = 0;
    	
    	// The count is read once before the loop. This is enough because readonly children cannot
    	// be added through the add methods afterwards.
    	objCnt = getSourceInfoCount();
    	for (int i = 0; i < objCnt; i++) this.getSourceInfo(i).setReadonly();
    	
    	for (int i = 0; i < getObsoleteItemCount(); i++) {
    		ObsoleteItem o = getObsoleteItem(i);
    		o.setReadonly();
    	}
    }

    public void checkIntegrity()   
        throws SAXException
    {
    
    }
    
    /* Transportable */
    public void importFromElement(Element element)
        throws ValidationException
    {
        // Rejects any element not named UpgradePolicy before any field is touched.
        if (!"UpgradePolicy".equals(element.getNodeName())) {
            throw new ValidationException("UpgradePolicy: can't import element(" + element.getNodeName() + ")!");
        }
        String value = null;
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("UpgradePolicy/Id: attribute is required!");            		
        }
        // Fields are assigned directly. Optional attributes that are absent keep their current
        // values, so importing into a used object can mix old and new data.
        id = value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("UpgradePolicy/Name: attribute is required!");            		            			
        }
        name = value;
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) description = value;
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) refId = value;
        value = XMLHelper.getAttribute(element, "Creator");
        if (value != null) creator = value;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) enable = "1".equals(value);
        
        
        java.util.ArrayList<Element> v;    
        // Only the first matching child element is imported, and any further
        // UpgradeScheduleConfiguration elements are ignored.
        v = XMLHelper.getChildElementByName(element, "UpgradeScheduleConfiguration");
        if(v.size()>0)
        {
            UpgradeScheduleConfiguration upgradeScheduleConfigurationObj = new UpgradeScheduleConfiguration();
            upgradeScheduleConfigurationObj.importFromElement(v.get(0));
            // Goes through the setter, so importing into a readonly object throws Error at this
            // point. Id and Name may already have been overwritten by then.
            setOptUpgradeScheduleConfiguration(upgradeScheduleConfigurationObj);
        }
        v = XMLHelper.getChildElementByName(element, "SourceInfo");
        for (int i=0; i < v.size(); i++) 
        {
            SourceInfo sourceInfoObj = new SourceInfo();
            sourceInfoObj.importFromElement(v.get(i));
            addSourceInfo(sourceInfoObj);
        }
        //Import Obsolete Items
        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	// An ObsoleteItem without DeletedI aborts the import. Children added before this point
        	// stay attached.
        	if (deletedI == null) {
                throw new ValidationException("UpgradePolicy/ObsoleteItem/DeletedI: element is require!");
        	}
        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
            	try {
            		// For example, DeletedT="abc" makes Long.parseLong throw, and the error is
            		// reported as a ValidationException with the parse message appended.
            		obItem.setDeletedT(Long.parseLong(deletedT));
            	}catch(Exception ex) {
                    throw new ValidationException("UpgradePolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            	}
            }
            addObsoleteItem(obItem);
        }        
        readElement(element);
        // Marks the imported object as not clean, whatever its state before.
        setClean(false);
    }
    /* Transportable */
    public Element exportToElement(Document doc)
        throws ValidationException
    {
        // Runs validation before creating the element, so a missing Id or Name throws and nothing
        // is added to doc.
        validate();
        Element element = doc.createElement("UpgradePolicy");
        if (id != null) element.setAttribute("Id", id);
        if (name != null) element.setAttribute("Name", name);
        if (description != null) element.setAttribute("Description", description);
        if (refId != null) element.setAttribute("RefId", refId);
        if (creator != null) element.setAttribute("Creator", creator);
        // Writes "1" or "0", matching the import rule that only "1" reads back as true.
        if (enable != null) element.setAttribute("Enable", enable.booleanValue()?"1":"0");

        // Each object getChildren returns is exported in that order and must be Transportable, or
        // the cast fails.
        java.util.Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));            
        }
        //Export Obsolete Items
        for (int i = 0; i < getObsoleteItemCount(); i++) {
        	ObsoleteItem o = getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
        	e.setAttribute("DeletedI", o.getDeletedI());
        	// A DeletedT of -1 means none and the attribute is omitted. Import leaves DeletedT
        	// unset when the attribute is absent, so the value round-trips.
        	if (o.getDeletedT() != -1)
        		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        	element.appendChild(e);
        }
        
        updateElement(element);
        return element;
    }
    
    /**
     * Serializes without the Metadata element.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating )
        throws ValidationException
    {
    	doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata )
        throws ValidationException
    {
		try{
	        validate();
	        // Each attribute is followed by a space. The trim before writing removes the last one,
	        // so the tag ends directly after the final quote.
	        StringBuffer strAttrs = new StringBuffer("<UpgradePolicy ");
	        // String attributes pass through checkXMLContent. Enable is written as a literal "1"
	        // or "0".
	        if (id != null) strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
	        if (name != null) strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
	        if (description != null) strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
	        if (refId != null) strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
	        if (creator != null) strAttrs.append("Creator=\"").append(checkXMLContent(creator)).append("\" ");
			if (enable != null) {
				strAttrs.append("Enable=");
				strAttrs.append(enable.booleanValue()? "\"1\" " : "\"0\" ");
			}

	        if( nameSpace != null && nameSpace.trim().length() > 0)
	        {
	        	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }
	    	// The four internal attributes are always written, whatever values getI, getT, getD
	    	// and getV return.
	    	strAttrs.append("_i=\"").append(getI()).append("\" ");
	    	strAttrs.append("_t=\"").append(getT()).append("\" ");
	    	strAttrs.append("_d=\"").append(getD()).append("\" ");
	    	strAttrs.append("_v=\"").append(getV()).append("\" ");	    	
	        
            // The start tag is left open here. Whether it ends in '>' or '/>' depends on what
            // follows.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // closed records whether '>' has been written. Children come first, then obsolete
            // items, and metadata after both.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                //Export Children
        	    for (int i = 0; i < v.size(); i++) {
        	        Transportable t = (Transportable)v.get(i);
        			t.doSerialize(os_for_xml_generating);
        	    }
        	    //Export Obsolete Items
	            for (int i = 0; i < getObsoleteItemCount(); i++) {
	            	ObsoleteItem o = getObsoleteItem(i);
	            	o.doSerialize(os_for_xml_generating);
	            }            
            }
            //Append Metadata if needed
            if (appendMetadata) {
            	MetadataAttributes metadata = getMetadataAttributes();
            	if (metadata != null) {
            		// If there were no children, the metadata still needs the start tag closed
            		// with '>' first.
            		if (!closed) {
        				os_for_xml_generating.write('>');
                        closed = true;
            		}
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            		metaStr.append(metadata.getChecksum()).append("\"");
                	if (metadata.getOwner() != null)
                		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                	metaStr.append("/>");
                	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            	}
            }
            
            // With no children, no obsolete items and no metadata, the output is a single
            // self-closing tag such as <UpgradePolicy Id="p1" Name="n" NameSpace="schema" _i=".."
            // _t=".." _d=".." _v=".."/>. Otherwise it ends with </UpgradePolicy>.
            if (!closed) {
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
        		os_for_xml_generating.write("</UpgradePolicy>".getBytes("UTF-8"));
            }
		} catch(IOException ex){
			// Only the IOException message survives. Bytes already written to the stream are not
			// rolled back.
			throw new ValidationException(ex.getMessage());
		}
        
    }
    
}
