/*
 * Holds one SemLocalSettings configuration record: four required attributes (Id, SiteId,
 * PhysicalDatabaseInstanceId, BaseUSN), an optional DatabaseSchemaVersion, an ordered group of
 * DatabaseUpdateHistory children and the inherited obsolete-item list. A SAX parser fills it by
 * calling initByAttributes and then placeSonObject for each nested object; importFromElement fills
 * it from a DOM element instead. It leaves either as a DOM element through exportToElement or as
 * UTF-8 XML bytes through doSerialize. Both of these run validate before producing anything, so an
 * incomplete record is never written. Every setter and adder refuses changes once setReadonly has
 * been called, and setReadonly passes that state on to each history child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
 * SemLocalSettings class.
 *
 */
public class SemLocalSettings extends TopLevelObject {
    /**
     * declare serial version UID.
     */
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Required attributes: validate, initByAttributes and importFromElement each reject a null
     * here.
     */
    private String id;
    private String siteId;
    private String physicalDatabaseInstanceId;
    /**
     * Boxed so that null can mean not set; parsed from attribute text with new Long, so text that
     * is not a decimal long is rejected.
     */
    private Long baseUSN;
    /**
     * The only optional attribute: it stays null unless the DatabaseSchemaVersion attribute is
     * present or the setter is called, and while null it is left out of both outputs.
     */
    private String databaseSchemaVersion;

    /**
     * Same as SemLocalSettings(true).
     */
    public SemLocalSettings() {
    	this(true);
    }
    
    /** Creates a new instance of SemLocalSettings */
    public SemLocalSettings(boolean needInit) {
        // Set before init runs; doSerialize writes it as the NameSpace attribute when it has
        // non-blank text.
        nameSpace = "schema";
        if (needInit) init();
        // Registered after init in both constructor paths; every DatabaseUpdateHistory getter and
        // the count look up key 275, so this group must exist before they are called. The bounds
        // allow zero to any number of entries.
        children.put(275, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName() {
        return "SemLocalSettings";
    }

    /**
     * Getter for property id.
     * @return Value of property id.
     */
    public String getId() {
        return id;
    }

    /**
     * Setter for property id.
     * @param value New value of property id.
     */
    public void setId(String value) {
        // A read-only object throws an Error, not an Exception, so catch (Exception) blocks do not
        // stop it; otherwise the object is marked dirty before the value is stored, the same order
        // every setter here follows.
        if (isReadonly())   throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
          this.id = value;
    }

    /**
     * Getter for property siteId.
     * @return Value of property siteId.
     */
    public String getSiteId() {
        return siteId;
    }

    /**
     * Setter for property siteId.
     * @param value New value of property siteId.
     */
    public void setSiteId(String value) {
        if (isReadonly())   throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
          this.siteId = value;
    }

    /**
     * Getter for property physicalDatabaseInstanceId.
     * @return Value of property physicalDatabaseInstanceId.
     */
    public String getPhysicalDatabaseInstanceId() {
        return physicalDatabaseInstanceId;
    }

    /**
     * Setter for property physicalDatabaseInstanceId.
     * @param value New value of property physicalDatabaseInstanceId.
     */
    public void setPhysicalDatabaseInstanceId(String value) {
        if (isReadonly())   throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
          this.physicalDatabaseInstanceId = value;
    }

    /**
     * Getter for property baseUSN.
     * @return Value of property baseUSN.
     */
    public Long getBaseUSN() {
        return baseUSN;
    }

    /**
     * Setter for property baseUSN.
     * @param value New value of property baseUSN.
     */
    public void setBaseUSN(Long value) {
        // A null is accepted here, but validate will then reject the object before any export or
        // serialization.
        if (isReadonly())   throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
          this.baseUSN = value;
    }

    /**
     * Getter for property databaseSchemaVersion.
     * @return Value of property databaseSchemaVersion.
     */
    public String getOptDatabaseSchemaVersion() {
        return databaseSchemaVersion;
    }

    /**
     * Setter for property databaseSchemaVersion.
     * @param value New value of property databaseSchemaVersion.
     */
    public void setOptDatabaseSchemaVersion(String value) {
        // Passing null removes the attribute from later output.
        if (isReadonly())   throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
          this.databaseSchemaVersion = value;
    }

    /**
     * Add DatabaseUpdateHistory node.
     * @param value object to be added.
     */
    public void addDatabaseUpdateHistory(DatabaseUpdateHistory value) {
        if (isReadonly())   throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }

    /**
     * Insert DatabaseUpdateHistory node at specified index.
     * @param index index at which the specified node is to be inserted.
     * @param value object to be inserted.
     */
    public void addDatabaseUpdateHistory(int index, DatabaseUpdateHistory value) {
        if (isReadonly())   throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }

    /**
     * Returns an Vector of DatabaseUpdateHistory objects.
     * @return an Vector of DatabaseUpdateHistory objects.
     */
    public Vector<DatabaseUpdateHistory> getDatabaseUpdateHistory() {
        // Builds a new Vector on each call, so adding to or removing from the result does not
        // change this object's children, though the elements are the same objects. Each entry in
        // group 275 is cast, so any other type there would throw ClassCastException.
        Vector<DatabaseUpdateHistory> v = new Vector<DatabaseUpdateHistory>();
    	ChildGroup cv = children.get(275);
    	for (Transportable t : cv) {
    		v.add((DatabaseUpdateHistory)t);
    	}
        return v;
    }

    /**
     * Returns the number of DatabaseUpdateHistory objects.
     * @return the number of DatabaseUpdateHistory objects.
     */
    public int getDatabaseUpdateHistoryCount() {
    	ChildGroup childGroup = children.get(275);
        // Zero when no history entries have been added.
        return childGroup.size();
    }

    /**
     * Returns the DatabaseUpdateHistory object at the specified index.
     * @param index the position of the DatabaseUpdateHistory to get.
     * @return the DatabaseUpdateHistory object at the specified index.
     */
    public DatabaseUpdateHistory getDatabaseUpdateHistory(int index) {
    	ChildGroup childGroup = children.get(275);
        return (DatabaseUpdateHistory)childGroup.get(index);
    }

    /**
     * Replaces the DatabaseUpdateHistory object at the specified index.
     * @param index index at which the specified node is to be replaced.
     * @param value the object to replace the existing DatabaseUpdateHistory object at the specified index.
     */
    public void setDatabaseUpdateHistory(int index, DatabaseUpdateHistory value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }
    
    /**
     * Removes a DatabaseUpdateHistory object from this object.
     * @param value the DatabaseUpdateHistory object to remove from this object.
     */
    public void removeDatabaseUpdateHistory(DatabaseUpdateHistory value) {
    	this.removeChild(value);
    }

	/**
	 * Type code of this object itself; its history children are kept under the separate key 275.
	 */
	public int getObjectType() {
		return 274;
	}
    /**
     * Checks only the four required attributes; DatabaseSchemaVersion and the children are not
     * checked here. exportToElement and doSerialize call it first, so their later null checks on
     * these four always pass.
     */
    public void validate() throws ValidationException {
        if (id == null) throw new ValidationException("SemLocalSettings/Id: attribute is required!");
        if (siteId == null) throw new ValidationException("SemLocalSettings/SiteId: attribute is required!");
        if (physicalDatabaseInstanceId == null) throw new ValidationException("SemLocalSettings/PhysicalDatabaseInstanceId: attribute is required!");
        if (baseUSN == null) throw new ValidationException("SemLocalSettings/BaseUSN: attribute is required!");
    }
    
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Called once a nested object has been built by the parser: obsolete items go to the
        // inherited list, DatabaseUpdateHistory objects to group 275, and any other type is
        // ignored. Each accepted object clears the clean flag.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        } else if (sonObject instanceof DatabaseUpdateHistory) {
            // Only Exception subclasses are wrapped in SAXException; the Error thrown for a
            // read-only object passes through unwrapped.
            try {
                addDatabaseUpdateHistory((DatabaseUpdateHistory)sonObject);
                setClean(false);
            } catch (Exception e) {throw new SAXException(e);}
        }
	}
	/**
	 * Text between the tags carries no data for this element and is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException {}
	public void initByAttributes(Attributes attris) throws SAXException {
		// Fields are assigned as each attribute is read, so a missing SiteId leaves id already set
		// on this object when the exception is thrown. Every ValidationException here, including
		// the BaseUSN parse failure, reaches the caller wrapped in a SAXException.
		try {
	        String value;
			value = attris.getValue("Id");
	        if (value == null) throw new ValidationException("SemLocalSettings/Id: attribute is required!");
	        id = value;
	        value = attris.getValue("SiteId");
	        if (value == null) throw new ValidationException("SemLocalSettings/SiteId: attribute is required!");
	        siteId = value;
	        value = attris.getValue("PhysicalDatabaseInstanceId");
	        if (value == null) throw new ValidationException("SemLocalSettings/PhysicalDatabaseInstanceId: attribute is required!");
	        physicalDatabaseInstanceId = value;
	        value = attris.getValue("BaseUSN");
	        if (value == null) throw new ValidationException("SemLocalSettings/BaseUSN: attribute is required!");
	        // Example: BaseUSN="12a" makes new Long throw NumberFormatException, reported as
	        // "SemLocalSettings/BaseUSN: invalid attribute value:12a! " followed by that
	        // exception's message.
	        try {baseUSN = new Long(value);}
	        catch (Exception e) {throw new ValidationException("SemLocalSettings/BaseUSN: invalid attribute value:"+value+"! "+e.getMessage());}
	        value = attris.getValue("DatabaseSchemaVersion");
	        // An absent DatabaseSchemaVersion leaves any earlier value in place rather than
	        // clearing it.
	        if (value != null) databaseSchemaVersion = value;
	        // Runs only after every required attribute has passed, and receives the raw attribute
	        // set.
	        readElement(attris);
        } catch (Exception e) {throw new SAXException(e);}
	}

	public void setReadonly() {
        // The object itself is locked first, then each history child and each obsolete item is
        // switched to read-only as well.
        super.setReadonly();
    	int objCnt = getDatabaseUpdateHistoryCount();
    	for (int i = 0; i < objCnt; i++) {
    		getDatabaseUpdateHistory(i).setReadonly();
    	}
        for (int i = 0; i < getObsoleteItemCount(); i++) {
        	ObsoleteItem o = getObsoleteItem(i);
        	o.setReadonly();
        }
	}
	
	/**
	 * No cross-object checks are made for this type.
	 */
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
        // An element with any other tag name is rejected before any field is touched.
        if (!"SemLocalSettings".equals(element.getNodeName())) throw new ValidationException("SemLocalSettings: can't import element("+element.getNodeName()+")!");
        String value;
        //Parsing "Id" attribute.
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) throw new ValidationException("SemLocalSettings/Id: attribute is required!");
        id = value;
        //Parsing "SiteId" attribute.
        value = XMLHelper.getAttribute(element, "SiteId");
        if (value == null) throw new ValidationException("SemLocalSettings/SiteId: attribute is required!");
        siteId = value;
        //Parsing "PhysicalDatabaseInstanceId" attribute.
        value = XMLHelper.getAttribute(element, "PhysicalDatabaseInstanceId");
        if (value == null) throw new ValidationException("SemLocalSettings/PhysicalDatabaseInstanceId: attribute is required!");
        physicalDatabaseInstanceId = value;
        //Parsing "BaseUSN" attribute.
        value = XMLHelper.getAttribute(element, "BaseUSN");
        if (value == null) throw new ValidationException("SemLocalSettings/BaseUSN: attribute is required!");
        try {baseUSN = new Long(value);}
        catch (Exception e) {throw new ValidationException("SemLocalSettings/BaseUSN: invalid attribute value:"+value+"! "+e.getMessage());}
        //Parsing "DatabaseSchemaVersion" attribute.
        value = XMLHelper.getAttribute(element, "DatabaseSchemaVersion");
        // As in initByAttributes, an absent attribute keeps the previous value.
        if (value != null) databaseSchemaVersion = value;
        
        //Parsing "SemLocalSettings/DatabaseUpdateHistory" child element(s)
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DatabaseUpdateHistory");
        for (int i = 0; i < v.size(); i++) {
        	DatabaseUpdateHistory databaseUpdateHistoryObj = new DatabaseUpdateHistory();
        	databaseUpdateHistoryObj.importFromElement(v.get(i));
        	addDatabaseUpdateHistory(databaseUpdateHistoryObj);
    	}
		// Each ObsoleteItem element must carry DeletedI; DeletedT is optional but must parse as a
		// long, so DeletedT="x" fails with the parse message appended.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) throw new ValidationException("SemLocalSettings/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {obItem.setDeletedT(Long.parseLong(deletedT));} catch(Exception ex) {throw new ValidationException("SemLocalSettings/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());}
			}
			addObsoleteItem(obItem);
		}
        
        // readElement sees the element only after all attributes and children have been taken in;
        // the clean flag is then cleared, as placeSonObject does for each child.
        readElement(element);
        this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before any DOM node is created, so a failing record creates nothing in
        // doc.
        validate();
        Element element = doc.createElement("SemLocalSettings");
        //Set attributes
        if (id != null)
            element.setAttribute("Id", id);
        if (siteId != null)
            element.setAttribute("SiteId", siteId);
        if (physicalDatabaseInstanceId != null)
            element.setAttribute("PhysicalDatabaseInstanceId", physicalDatabaseInstanceId);
        if (baseUSN != null)
            element.setAttribute("BaseUSN", baseUSN.toString());
        if (databaseSchemaVersion != null)
            element.setAttribute("DatabaseSchemaVersion", databaseSchemaVersion);
        //Append child elements
        Vector<?> v = getChildren();
        // Every child from getChildren is exported by its own exportToElement, in that list's
        // order, before any obsolete item.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
        	ObsoleteItem o = getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
        	//Set attributes
        	e.setAttribute("DeletedI", o.getDeletedI());
        	// A DeletedT of -1 is treated as unset and left out, so importFromElement will not
        	// call setDeletedT when reading this element back.
        	if (o.getDeletedT() != -1L) {
        		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        	}
        	element.appendChild(e);
        }
        // updateElement receives the finished element with all attributes and children in place.
        updateElement(element);
        return element;
	}
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	// Writes without the Metadata element.
    	doSerialize(os_for_xml_generating, false);
	}
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        // Any IOException from the stream becomes a ValidationException carrying only its message;
        // bytes already written stay in the stream.
        try {
        	// Validation runs before any byte is written, so a record missing a required attribute
        	// produces no partial output.
        	validate();
            // print this object.
            StringBuffer strAttrs = new StringBuffer("<SemLocalSettings ");
            if (id != null)
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
            if (siteId != null)
                strAttrs.append("SiteId=\"").append(AbstractSchema.checkXMLContent(siteId)).append("\" ");
            if (physicalDatabaseInstanceId != null)
                strAttrs.append("PhysicalDatabaseInstanceId=\"").append(AbstractSchema.checkXMLContent(physicalDatabaseInstanceId)).append("\" ");
            if (baseUSN != null)
                strAttrs.append("BaseUSN=\"").append(baseUSN.toString()).append("\" ");
            if (databaseSchemaVersion != null)
                strAttrs.append("DatabaseSchemaVersion=\"").append(AbstractSchema.checkXMLContent(databaseSchemaVersion)).append("\" ");
            // NameSpace is written only when it has non-blank text; the four attributes _i, _t, _d
            // and _v are always written.
            if (nameSpace != null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		strAttrs.append("_i=\"").append(getI()).append("\" ");
    		strAttrs.append("_t=\"").append(getT()).append("\" ");
    		strAttrs.append("_d=\"").append(getD()).append("\" ");
    		strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' has been written, which decides at the end between a
			// self-closing tag and an end tag.
			boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
        	int oNum = getObsoleteItemCount();
			// Example: with no children, no obsolete items and no metadata the output is
			// <SemLocalSettings Id="a" ... _v="..."/>; one history child gives <SemLocalSettings
			// ...>, the child's bytes, then </SemLocalSettings>.
			if (cNum > 0 || oNum > 0) {
                // write(int) writes the low byte of '>', which matches its UTF-8 form.
                os_for_xml_generating.write('>');
				closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
		        for (int i = 0; i < getObsoleteItemCount(); i++) {
		        	ObsoleteItem o = getObsoleteItem(i);
		        	o.doSerialize(os_for_xml_generating);
		        }
			}
			// Metadata comes after all children and obsolete items, only when requested and
			// present, and it alone can also force the start tag to be closed.
			if (appendMetadata) {
	    		MetadataAttributes metadata = getMetadataAttributes();
	    		if (metadata != null) {
					if (!closed) {
		                os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SemLocalSettings>".getBytes("UTF-8"));
			}
        } catch (IOException e) {throw new ValidationException(e.getMessage());}
    }

}
