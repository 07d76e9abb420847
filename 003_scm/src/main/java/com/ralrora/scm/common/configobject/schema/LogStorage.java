/*
 * Holds log-retention settings, namely seven day counts and three yes/no flags, along with a list
 * of LogSettingEntity children and any obsolete-item records. Each setting is stored as a nullable
 * wrapper, where null means the attribute was absent. The getDef methods supply fixed fallbacks,
 * and callers must combine the two themselves. Data enters through SAX (initByAttributes for
 * attributes, placeSonObject for nested elements) or through DOM (importFromElement). It leaves as
 * a DOM element (exportToElement) or as XML text written straight to a stream (doSerialize). After
 * setReadonly, every setter and add method throws Error.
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
 * Each setting has three accessors: getOptX returns the stored value or null, getDefX returns a
 * constant, and setOptX stores a value and marks the object dirty. Nothing here falls back to the
 * default on its own, so an unset field stays null through import and export.
 */
public class LogStorage extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * The day-count fields are parsed from decimal attribute text. They are written back with
	 * toString only when non-null, so a null field produces no attribute at all.
	 */
	private Integer delEventsDaysOld;
	private Integer compressEventsDaysOld;
	private Integer delCompressEventsDaysOld;
	private Integer delAlertsDaysOld;
	private Integer delUnackAlertsDaysOld;
	private Integer delScansDaysOld;
	private Integer delCommandsDaysOld;
	/**
	 * The flag fields are read as true only when the attribute text is exactly "1" and are written
	 * back as "1" or "0". Null means the attribute is omitted.
	 */
	private Boolean delUnusedPattern;
	private Boolean delEicarEvents;
	private Boolean delInfectedAlerts;

    public LogStorage() {
        this(true);
    }

    public LogStorage(boolean needInit) {
        // doSerialize emits this as the NameSpace attribute because it is non-blank.
        // exportToElement does not write it directly.
        nameSpace = "schema";
        // Passing false skips init() but still registers the LogSettingEntity child group, so the
        // child accessors work either way.
        if (needInit)
            init();
        // child group 82 holds the LogSettingEntity children
        children.put(82, new ChildGroup(0, Integer.MAX_VALUE));
    } 

    public String getObjectTypeName() {
        return "LogStorage";
    }

	/**
	 * This fallback of 60 is never stored or applied here. A caller that gets null from
	 * getOptDelEventsDaysOld must substitute this value itself.
	 */
	public Integer getDefDelEventsDaysOld() {
		return 60;
	}

	public Integer getOptDelEventsDaysOld() {
		return delEventsDaysOld;
	}

	public void setOptDelEventsDaysOld(Integer value) {
		// The readonly check throws Error rather than an Exception, so catch (Exception) blocks
		// such as the one in placeSonObject let it through. It runs before setDirty, so a refused
		// change leaves the dirty state untouched.
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.delEventsDaysOld = value;
	}

	public Integer getDefCompressEventsDaysOld() {
		return 7;
	}

	public Integer getOptCompressEventsDaysOld() {
		return compressEventsDaysOld;
	}

	public void setOptCompressEventsDaysOld(Integer value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.compressEventsDaysOld = value;
	}

	public Integer getDefDelCompressEventsDaysOld() {
		return 7;
	}

	public Integer getOptDelCompressEventsDaysOld() {
		return delCompressEventsDaysOld;
	}

	public void setOptDelCompressEventsDaysOld(Integer value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.delCompressEventsDaysOld = value;
	}

	public Integer getDefDelAlertsDaysOld() {
		return 30;
	}

	public Integer getOptDelAlertsDaysOld() {
		return delAlertsDaysOld;
	}

	public void setOptDelAlertsDaysOld(Integer value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.delAlertsDaysOld = value;
	}

	public Integer getDefDelUnackAlertsDaysOld() {
		return 30;
	}

	public Integer getOptDelUnackAlertsDaysOld() {
		return delUnackAlertsDaysOld;
	}

	public void setOptDelUnackAlertsDaysOld(Integer value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.delUnackAlertsDaysOld = value;
	}

	public Integer getDefDelScansDaysOld() {
		return 30;
	}

	public Integer getOptDelScansDaysOld() {
		return delScansDaysOld;
	}

	public void setOptDelScansDaysOld(Integer value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.delScansDaysOld = value;
	}

	public Integer getDefDelCommandsDaysOld() {
		return 30;
	}

	public Integer getOptDelCommandsDaysOld() {
		return delCommandsDaysOld;
	}

	public void setOptDelCommandsDaysOld(Integer value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.delCommandsDaysOld = value;
	}

	public Boolean getDefDelUnusedPattern() {
		return Boolean.TRUE;
	}

	public Boolean getOptDelUnusedPattern() {
		return delUnusedPattern;
	}

	public void setOptDelUnusedPattern(Boolean value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.delUnusedPattern = value;
	}

	public Boolean getDefDelEicarEvents() {
		return Boolean.TRUE;
	}

	public Boolean getOptDelEicarEvents() {
		return delEicarEvents;
	}

	public void setOptDelEicarEvents(Boolean value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.delEicarEvents = value;
	}

	public Boolean getDefDelInfectedAlerts() {
		return Boolean.TRUE;
	}

	public Boolean getOptDelInfectedAlerts() {
		return delInfectedAlerts;
	}

	public void setOptDelInfectedAlerts(Boolean value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();		
		this.delInfectedAlerts = value;
	}

	/**
	 * Appends to the LogSettingEntity child group through the inherited addChild. Both overloads
	 * refuse with Error once the object is readonly.
	 */
	public void addLogSettingEntity(LogSettingEntity value){
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addLogSettingEntity(int index, LogSettingEntity value){
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on every call, so adding to or removing from the result does not change
	 * the stored children. Each element is cast, so anything other than a LogSettingEntity in
	 * group 82 would fail with ClassCastException.
	 */
	public Vector<LogSettingEntity> getLogSettingEntity(){
		Vector<LogSettingEntity> v = new Vector<LogSettingEntity>();
		java.util.Vector<Transportable> children = this.children.get(82);		
		for (Transportable child : children) {
			v.add((LogSettingEntity)child);
		}
		return v;
	}

	/**
	 * Reports the size of group 82 only, not of all children. setReadonly uses it as the loop
	 * bound.
	 */
	public int getLogSettingEntityCount(){
		ChildGroup childGroup = this.children.get(82);
		return childGroup.size();
	}

	/**
	 * Indexes into group 82 only. The index must lie within 0 to getLogSettingEntityCount()-1.
	 */
	public LogSettingEntity getLogSettingEntity(int index){
		ChildGroup childGroup = this.children.get(82);
		return (LogSettingEntity)childGroup.get(index);
	}

	public void setLogSettingEntity(int index, LogSettingEntity value){ 
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeLogSettingEntity(LogSettingEntity value){ 
		removeChild(value);
	}

	/**
	 * Returns 81 for this type. This is a different number from the key 82 used for the child
	 * group.
	 */
	public int getObjectType(){
		return 81;
    }

	/**
	 * The method is empty, so it never rejects anything. Both exportToElement and doSerialize call
	 * it first, so any check placed here runs before output is produced.
	 */
	public void validate() throws ValidationException{
	}

	/**
	 * The SAX handler passes each finished nested object here. Obsolete items and LogSettingEntity
	 * objects are attached, and the object is marked not clean. Any other type is ignored
	 * silently.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if (sonObject instanceof ObsoleteItem) {
        	addObsoleteItem((ObsoleteItem)sonObject);
        	setClean(false);
        	return;
        }
		if (sonObject instanceof LogSettingEntity) {
			try {
				addLogSettingEntity((LogSettingEntity)sonObject);
				setClean(false);
	        	return;
			} catch (Exception e) {
				// Exceptions from adding a child are wrapped so the SAX parse aborts. The readonly
				// Error is not an Exception and propagates unwrapped.
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Text content between the tags carries no data for this element and is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * An attribute that is absent leaves its field as it was, so parsing onto an object that
	 * already holds values keeps those values. For example, DelEventsDaysOld="abc" makes new
	 * Integer throw, which becomes a ValidationException with the message
	 * "LogStorage/DelEventsDaysOld: invalid attribute value:abc! ...". The outer catch then wraps
	 * that in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("DelEventsDaysOld");
			if (value != null){
				try {
					this.delEventsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelEventsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = attris.getValue("CompressEventsDaysOld");
			if (value != null){
				try {
					this.compressEventsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/CompressEventsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = attris.getValue("DelCompressEventsDaysOld");
			if (value != null){
				try {
					this.delCompressEventsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelCompressEventsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = attris.getValue("DelAlertsDaysOld");
			if (value != null){
				try {
					this.delAlertsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelAlertsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = attris.getValue("DelUnackAlertsDaysOld");
			if (value != null){
				try {
					this.delUnackAlertsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelUnackAlertsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = attris.getValue("DelScansDaysOld");
			if (value != null){
				try {
					this.delScansDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelScansDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = attris.getValue("DelCommandsDaysOld");
			if (value != null){
				try {
					this.delCommandsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelCommandsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = attris.getValue("DelUnusedPattern");
			if (value != null){
					// Any text other than "1" reads as false, including "0", "true" and an empty
					// string. Parsing never fails for these flags.
					this.delUnusedPattern= "1".equals(value);
			}
			value = attris.getValue("DelEicarEvents");
			if (value != null){
					this.delEicarEvents= "1".equals(value);
			}
			value = attris.getValue("DelInfectedAlerts");
			if (value != null){
					this.delInfectedAlerts= "1".equals(value);
			}
			// Inherited attribute handling runs last, after every field above has been parsed.
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Freezing cascades to every LogSettingEntity and obsolete item, so none of the nested objects
	 * can be changed through their own setters either. The parent is frozen first, which means the
	 * child counts read here can no longer grow through this object's add methods.
	 */
	public void setReadonly(){
		super.setReadonly();
		for (int i = 0, objCnt=this.getLogSettingEntityCount(); i < objCnt; i++){
			getLogSettingEntity(i).setReadonly();
		}		
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
	}

	public void checkIntegrity() throws SAXException{
	}

	/**
	 * The DOM counterpart of initByAttributes. It applies the same parsing rules, but its
	 * ValidationExceptions propagate directly instead of being wrapped in SAXException. A root
	 * element with any other name is rejected before any field is touched.
	 */
	public void importFromElement(Element element) throws ValidationException{
			if(! "LogStorage".equals(element.getNodeName())){
				throw new ValidationException("LogStorage: can't import element(" + element.getNodeName() + ")!");
			}
			String value;
			value = XMLHelper.getAttribute(element, "DelEventsDaysOld");
			if (value != null){
				try {
					this.delEventsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelEventsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = XMLHelper.getAttribute(element, "CompressEventsDaysOld");
			if (value != null){
				try {
					this.compressEventsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/CompressEventsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = XMLHelper.getAttribute(element, "DelCompressEventsDaysOld");
			if (value != null){
				try {
					this.delCompressEventsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelCompressEventsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = XMLHelper.getAttribute(element, "DelAlertsDaysOld");
			if (value != null){
				try {
					this.delAlertsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelAlertsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = XMLHelper.getAttribute(element, "DelUnackAlertsDaysOld");
			if (value != null){
				try {
					this.delUnackAlertsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelUnackAlertsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = XMLHelper.getAttribute(element, "DelScansDaysOld");
			if (value != null){
				try {
					this.delScansDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelScansDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = XMLHelper.getAttribute(element, "DelCommandsDaysOld");
			if (value != null){
				try {
					this.delCommandsDaysOld = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("LogStorage/DelCommandsDaysOld: invalid attribute value:" + value + "! " +e.getMessage());
				}
			}
			value = XMLHelper.getAttribute(element, "DelUnusedPattern");
			if (value != null){
					this.delUnusedPattern= "1".equals(value);
			}
			value = XMLHelper.getAttribute(element, "DelEicarEvents");
			if (value != null){
					this.delEicarEvents= "1".equals(value);
			}
			value = XMLHelper.getAttribute(element, "DelInfectedAlerts");
			if (value != null){
					this.delInfectedAlerts= "1".equals(value);
			}
			
			{
				//<xsd:element name="LogSettingEntity" type="LogSettingEntity" minOccurs="0" maxOccurs="unbounded"/>
				java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LogSettingEntity");
				// Imported entities are appended after any existing children instead of replacing
				// them. Importing the same element twice into one object therefore doubles the
				// list. Each child validates its own element through its own importFromElement.
				for(int i = 0; i < v.size(); i++){
					LogSettingEntity logSettingEntityObj = new LogSettingEntity();
					logSettingEntityObj.importFromElement(v.get(i));
					// This goes through the readonly check, so importing into a frozen object
					// throws Error at the first child.
					this.addLogSettingEntity(logSettingEntityObj);
				}
			}
            ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i = 0; i < obsoleteItems.size(); i++) {
            	Element e = obsoleteItems.get(i);
                // DeletedI is mandatory, and a missing value aborts the whole import. Children
                // already added by that point stay attached.
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if (deletedI == null)
                    throw new ValidationException("LogStorage/ObsoleteItem/DeletedI: element is require!");
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                // DeletedT is optional. If it is absent, setDeletedT is not called, and the export
                // side treats -1 as "no time". Text such as "12x" fails Long.parseLong and becomes
                // a ValidationException.
                if (deletedT != null) {
                    try {
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    } catch (Exception ex) {
                        throw new ValidationException("LogStorage/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }
                }
                this.addObsoleteItem(obItem);
            }
			// Inherited element handling runs after all fields and children are in place.
			// setClean(false) then marks the freshly imported object as not clean.
			readElement(element);
			setClean(false);
	}

	/**
	 * Output follows a fixed order: validation, then the attributes for non-null fields, then
	 * child elements in the order getChildren returns them, then ObsoleteItem elements, and
	 * finally updateElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("LogStorage");
			if(this.delEventsDaysOld != null)
				element.setAttribute("DelEventsDaysOld", this.delEventsDaysOld.toString());
			if(this.compressEventsDaysOld != null)
				element.setAttribute("CompressEventsDaysOld", this.compressEventsDaysOld.toString());
			if(this.delCompressEventsDaysOld != null)
				element.setAttribute("DelCompressEventsDaysOld", this.delCompressEventsDaysOld.toString());
			if(this.delAlertsDaysOld != null)
				element.setAttribute("DelAlertsDaysOld", this.delAlertsDaysOld.toString());
			if(this.delUnackAlertsDaysOld != null)
				element.setAttribute("DelUnackAlertsDaysOld", this.delUnackAlertsDaysOld.toString());
			if(this.delScansDaysOld != null)
				element.setAttribute("DelScansDaysOld", this.delScansDaysOld.toString());
			if(this.delCommandsDaysOld != null)
				element.setAttribute("DelCommandsDaysOld", this.delCommandsDaysOld.toString());
			if(this.delUnusedPattern != null)
				element.setAttribute("DelUnusedPattern", this.delUnusedPattern ?"1":"0");
			if(this.delEicarEvents != null)
				element.setAttribute("DelEicarEvents", this.delEicarEvents ?"1":"0");
			if(this.delInfectedAlerts != null)
				element.setAttribute("DelInfectedAlerts", this.delInfectedAlerts ?"1":"0");
			
			{
				//<xsd:choice minOccurs="0" maxOccurs="unbounded">
				//<xsd:element name="LogSettingEntity" type="LogSettingEntity" minOccurs="0" maxOccurs="unbounded"/>
				//</xsd:choice>
				java.util.Vector<?> v = this.getChildren();
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					element.appendChild(t.exportToElement(doc));
				}
			}
			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                ObsoleteItem o = this.getObsoleteItem(i);
                Element e = doc.createElement( "ObsoleteItem");
                e.setAttribute("DeletedI", o.getDeletedI());
                // A DeletedT of -1 means no deletion time, so the attribute is left off. This
                // mirrors importFromElement, which leaves the time unset when the attribute is
                // missing.
                if(o.getDeletedT() != -1)
                	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
                element.appendChild(e);
            }
            // The inherited step gets the complete element, including its children, before it is
            // returned.
            this.updateElement(element);
		return element;
	}

	/**
	 * Writes the element without the Metadata child.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Streams UTF-8 XML text directly, without building a DOM. The start tag is assembled in a
	 * buffer, with a trailing space after every attribute. It is trimmed before writing, so the
	 * last space does not appear before '>' or "/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<LogStorage ");
			if(this.delEventsDaysOld != null)
				strAttrs.append("DelEventsDaysOld=\"").append(this.delEventsDaysOld.toString()).append("\" ");
			if(this.compressEventsDaysOld != null)
				strAttrs.append("CompressEventsDaysOld=\"").append(this.compressEventsDaysOld.toString()).append("\" ");
			if(this.delCompressEventsDaysOld != null)
				strAttrs.append("DelCompressEventsDaysOld=\"").append(this.delCompressEventsDaysOld.toString()).append("\" ");
			if(this.delAlertsDaysOld != null)
				strAttrs.append("DelAlertsDaysOld=\"").append(this.delAlertsDaysOld.toString()).append("\" ");
			if(this.delUnackAlertsDaysOld != null)
				strAttrs.append("DelUnackAlertsDaysOld=\"").append(this.delUnackAlertsDaysOld.toString()).append("\" ");
			if(this.delScansDaysOld != null)
				strAttrs.append("DelScansDaysOld=\"").append(this.delScansDaysOld.toString()).append("\" ");
			if(this.delCommandsDaysOld != null)
				strAttrs.append("DelCommandsDaysOld=\"").append(this.delCommandsDaysOld.toString()).append("\" ");
			if(this.delUnusedPattern != null)
				strAttrs.append("DelUnusedPattern=").append(this.delUnusedPattern ?"\"1\" ":"\"0\" ");
			if(this.delEicarEvents != null)
				strAttrs.append("DelEicarEvents=").append(this.delEicarEvents ?"\"1\" ":"\"0\" ");
			if(this.delInfectedAlerts != null)
				strAttrs.append("DelInfectedAlerts=").append(this.delInfectedAlerts ?"\"1\" ":"\"0\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
	    		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    	// The four underscore attributes are always written, even though the setting
	    	// attributes are optional.
	    	strAttrs.append("_i=\"").append(this.getI()).append("\" ");
	    	strAttrs.append("_t=\"").append(this.getT()).append("\" ");
	    	strAttrs.append("_d=\"").append(this.getD()).append("\" ");
	    	strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The start tag is written still open. The closed flag then records whether '>' has
			// been emitted, which decides whether the element ends with "/>" or "</LogStorage>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;	
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum =  this.getObsoleteItemCount();
			// The tag is opened only when there is content. For example, with no children, no
			// obsolete items and no metadata, the output is a single self-closing element such as
			// <LogStorage DelEventsDaysOld="60" ... _v="..."/>.
			if (cNum > 0 || oNum > 0)
			{
					os_for_xml_generating.write( (byte)'>');
					closed = true;
					{
						//<xsd:choice minOccurs="0" maxOccurs="unbounded">
						//<xsd:element name="LogSettingEntity" type="LogSettingEntity" minOccurs="0" maxOccurs="unbounded"/>
						//</xsd:choice>
						for(int i = 0; i < v.size(); i++){
							Transportable t = (Transportable)v.get(i);
							// Each child writes its own complete element into the same stream, so
							// children appear between this element's start and end tags.
							t.doSerialize(os_for_xml_generating);
						}
					}
					// Obsolete items are written after all children, matching the order used by
					// exportToElement.
					for (int i = 0; i < this.getObsoleteItemCount(); i++) {
		                ObsoleteItem o = this.getObsoleteItem(i);
		                o.doSerialize(os_for_xml_generating);
		            }
			}
			// Metadata is written only when requested and available. It can be the only content,
			// in which case '>' is written here instead of above. The Owner attribute is included
			// only when it is non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write( (byte)'>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<");
					metaStr.append("Metadata").append(" ").append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// An element that never received '>' is self-closed. Otherwise the explicit end tag is
			// written, so exactly one form of closing is ever produced.
			if (! closed) os_for_xml_generating.write( "/>".getBytes("UTF-8"));
			else {
				os_for_xml_generating.write( "</LogStorage>".getBytes("UTF-8"));
			}
		}catch(IOException e1){
			throw new ValidationException(e1.getMessage());
		}
	}

}
