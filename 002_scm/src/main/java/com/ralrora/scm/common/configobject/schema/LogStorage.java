/*
 * LogStorage holds log-retention settings: seven Integer day counts and three Boolean flags, plus
 * an ordered group of LogSettingEntity children. Each setting has a getDef method that returns a
 * fixed constant, and a getOpt/setOpt pair over a nullable field, where null means unset. Values
 * come in from SAX callbacks (initByAttributes, then placeSonObject for each child) or from a DOM
 * element (importFromElement). They go out through exportToElement or doSerialize, which writes
 * UTF-8 XML; unset fields are left out, and Booleans are written as "1" or "0". Once setReadonly
 * has run, the setters and the add and set child methods throw Error, and setReadonly also marks
 * every child entity and obsolete item readonly.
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

public class LogStorage extends ConfigObject {
	private	static final long serialVersionUID = 1L;

	/**
	 * Day-count fields stay null until set or parsed, and both export paths write an attribute
	 * only when the field is non-null, so null and a default are told apart on output.
	 */
	private	java.lang.Integer	delEventsDaysOld;
	private	java.lang.Integer	compressEventsDaysOld;
	private	java.lang.Integer	delCompressEventsDaysOld;
	private	java.lang.Integer	delAlertsDaysOld;
	private	java.lang.Integer	delUnackAlertsDaysOld;
	private	java.lang.Integer	delScansDaysOld;
	private	java.lang.Integer	delCommandsDaysOld;
	/**
	 * Flag fields are set to true only when the parsed attribute is exactly "1"; any other present
	 * value such as "true" or "yes" becomes false.
	 */
	private	java.lang.Boolean	delUnusedPattern;
	private	java.lang.Boolean	delEicarEvents;
	private	java.lang.Boolean	delInfectedAlerts;

	public LogStorage() {
		this(true);
	}
	
	/**
	 * With needInit false, init() is skipped, but the child group under key 88 is still registered
	 * after it, which the LogSettingEntity accessors below depend on; without it, children.get(88)
	 * would return no group.
	 */
	public LogStorage(boolean needInit) {
		super();
		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
		nameSpace = "schema";
		if (needInit)
			init();
		children.put(88, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public java.lang.String getObjectTypeName() {
		return "LogStorage";
	}

	/**
	 * The getDef constants are never copied into the fields by the code here, so
	 * getOptDelEventsDaysOld returns null while unset. Anything that needs an effective value must
	 * fall back itself, for example null becomes 60 here and 7 for the compress settings.
	 */
	public java.lang.Integer getDefDelEventsDaysOld() {
		return Integer.valueOf(60);
	}

	public java.lang.Integer getOptDelEventsDaysOld() {
		return delEventsDaysOld;
	}
		
	/**
	 * Each setter follows the same order: readonly check, then setDirty, then assign. A readonly
	 * object therefore throws before it is marked dirty. Passing null is allowed and clears the
	 * setting, so it is omitted from later exports.
	 */
	public void setOptDelEventsDaysOld(java.lang.Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		delEventsDaysOld = value;
	}

	public java.lang.Integer getDefCompressEventsDaysOld() {
		return Integer.valueOf(7);
	}

	public java.lang.Integer getOptCompressEventsDaysOld() {
		return compressEventsDaysOld;
	}
		
	public void setOptCompressEventsDaysOld(java.lang.Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		compressEventsDaysOld = value;
	}

	public java.lang.Integer getDefDelCompressEventsDaysOld() {
		return Integer.valueOf(7);
	}

	public java.lang.Integer getOptDelCompressEventsDaysOld() {
		return delCompressEventsDaysOld;
	}
		
	public void setOptDelCompressEventsDaysOld(java.lang.Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		delCompressEventsDaysOld = value;
	}

	public java.lang.Integer getDefDelAlertsDaysOld() {
		return Integer.valueOf(30);
	}

	public java.lang.Integer getOptDelAlertsDaysOld() {
		return delAlertsDaysOld;
	}
		
	public void setOptDelAlertsDaysOld(java.lang.Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		delAlertsDaysOld = value;
	}

	public java.lang.Integer getDefDelUnackAlertsDaysOld() {
		return Integer.valueOf(30);
	}

	public java.lang.Integer getOptDelUnackAlertsDaysOld() {
		return delUnackAlertsDaysOld;
	}
		
	public void setOptDelUnackAlertsDaysOld(java.lang.Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		delUnackAlertsDaysOld = value;
	}

	public java.lang.Integer getDefDelScansDaysOld() {
		return Integer.valueOf(30);
	}

	public java.lang.Integer getOptDelScansDaysOld() {
		return delScansDaysOld;
	}
		
	public void setOptDelScansDaysOld(java.lang.Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		delScansDaysOld = value;
	}

	public java.lang.Integer getDefDelCommandsDaysOld() {
		return Integer.valueOf(30);
	}

	public java.lang.Integer getOptDelCommandsDaysOld() {
		return delCommandsDaysOld;
	}
		
	public void setOptDelCommandsDaysOld(java.lang.Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		delCommandsDaysOld = value;
	}

	/**
	 * All three Boolean defaults are TRUE, while an unset field is null and not false, so callers
	 * must not treat getOpt's null as a flag value.
	 */
	public java.lang.Boolean getDefDelUnusedPattern() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptDelUnusedPattern() {
		return delUnusedPattern;
	}
		
	public void setOptDelUnusedPattern(java.lang.Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		delUnusedPattern = value;
	}

	public java.lang.Boolean getDefDelEicarEvents() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptDelEicarEvents() {
		return delEicarEvents;
	}
		
	public void setOptDelEicarEvents(java.lang.Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		delEicarEvents = value;
	}

	public java.lang.Boolean getDefDelInfectedAlerts() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptDelInfectedAlerts() {
		return delInfectedAlerts;
	}
		
	public void setOptDelInfectedAlerts(java.lang.Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		delInfectedAlerts = value;
	}

	/**
	 * The readonly check throws Error, not Exception, so a readonly object fails even inside
	 * importFromElement, where it is not converted to ValidationException.
	 */
	public void addLogSettingEntity(LogSettingEntity value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addLogSettingEntity(int index, LogSettingEntity value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on each call by casting every member of group 88. Changes to the
	 * returned Vector do not add or remove children, and a non-LogSettingEntity member would raise
	 * ClassCastException.
	 */
	public Vector<LogSettingEntity> getLogSettingEntity() {
		Vector<LogSettingEntity> v = new Vector<LogSettingEntity>();
		ChildGroup tv = children.get(88);
		for (Transportable t : tv) {
			v.add((LogSettingEntity)t);
		}
		return v;
	}

	public int getLogSettingEntityCount() {
		ChildGroup childGroup = children.get(88);
		return childGroup.size();
	}

	/**
	 * Indexes into group 88 in insertion order, the same order the export paths emit children in.
	 */
	public LogSettingEntity getLogSettingEntity(int index) {
		ChildGroup childGroup = children.get(88);
		return (LogSettingEntity)childGroup.get(index);
	}

	public void setLogSettingEntity(int index, LogSettingEntity value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeLogSettingEntity(LogSettingEntity value) {
		removeChild(value);
	}

	/**
	 * The object type code 87 is separate from the child group key 88 used by the accessors above.
	 */
	public int getObjectType() {return 87;}
	
	/**
	 * Both export paths call validate first, so any check added here will reject output before
	 * anything is written.
	 */
	public void validate() throws ValidationException {}
	
	/**
	 * SAX hook for each parsed child object: ObsoleteItem and LogSettingEntity are stored and mark
	 * the object not clean, and any other type is silently ignored. Exceptions from adding are
	 * wrapped in SAXException so the parser stops, but a readonly Error passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else if (sonObject instanceof LogSettingEntity){
			try {
				addLogSettingEntity((LogSettingEntity)sonObject);
				setClean(false);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	/**
	 * Text content of the LogStorage element carries no data and is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {}
	
	/**
	 * Parses each attribute only when present, so an absent attribute leaves the field unchanged,
	 * and it writes fields directly, skipping the readonly check and setDirty. For example,
	 * DelScansDaysOld="abc" makes Integer.valueOf throw NumberFormatException, which becomes
	 * ValidationException "LogStorage/DelScansDaysOld: invalid attribute value:abc! ...", which
	 * the outer catch wraps in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("DelEventsDaysOld");
			if (value != null) {
				try{delEventsDaysOld = Integer.valueOf(value);} catch(RuntimeException e) {throw new ValidationException("LogStorage/DelEventsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());} catch(Exception e) {throw new ValidationException("LogStorage/DelEventsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}}
			value = attris.getValue("CompressEventsDaysOld");
			if (value != null) {
				try{compressEventsDaysOld = Integer.valueOf(value);} catch(RuntimeException e) {throw new ValidationException("LogStorage/CompressEventsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());} catch(Exception e) {throw new ValidationException("LogStorage/CompressEventsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}}
			value = attris.getValue("DelCompressEventsDaysOld");
			if (value != null) {
				try{delCompressEventsDaysOld = Integer.valueOf(value);} catch(RuntimeException e) {throw new ValidationException("LogStorage/DelCompressEventsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());} catch(Exception e) {throw new ValidationException("LogStorage/DelCompressEventsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}}
			value = attris.getValue("DelAlertsDaysOld");
			if (value != null) {
				try{delAlertsDaysOld = Integer.valueOf(value);} catch(RuntimeException e) {throw new ValidationException("LogStorage/DelAlertsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());} catch(Exception e) {throw new ValidationException("LogStorage/DelAlertsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}}
			value = attris.getValue("DelUnackAlertsDaysOld");
			if (value != null) {
				try{delUnackAlertsDaysOld = Integer.valueOf(value);} catch(RuntimeException e) {throw new ValidationException("LogStorage/DelUnackAlertsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());} catch(Exception e) {throw new ValidationException("LogStorage/DelUnackAlertsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}}
			value = attris.getValue("DelScansDaysOld");
			if (value != null) {
				try{delScansDaysOld = Integer.valueOf(value);} catch(RuntimeException e) {throw new ValidationException("LogStorage/DelScansDaysOld: invalid attribute value:" + value + "! " + e.getMessage());} catch(Exception e) {throw new ValidationException("LogStorage/DelScansDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}}
			value = attris.getValue("DelCommandsDaysOld");
			if (value != null) {
				try{delCommandsDaysOld = Integer.valueOf(value);} catch(RuntimeException e) {throw new ValidationException("LogStorage/DelCommandsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());} catch(Exception e) {throw new ValidationException("LogStorage/DelCommandsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}}
			value = attris.getValue("DelUnusedPattern");
			if (value != null)
				delUnusedPattern = "1".equals(value);
			value = attris.getValue("DelEicarEvents");
			if (value != null)
				delEicarEvents = "1".equals(value);
			value = attris.getValue("DelInfectedAlerts");
			if (value != null)
				delInfectedAlerts = "1".equals(value);
			// Runs after the typed fields are set, so whatever readElement does with the
			// attributes sees them already parsed.
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception ve) {
			throw new SAXException(ve);
		}
	}
	
	/**
	 * The base object is made readonly first, then each LogSettingEntity and each obsolete item,
	 * so no part of the tree stays writable. The entity count is read once before its loop, while
	 * the obsolete-item loop rereads its count on each pass.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = getLogSettingEntityCount();
		for (int i = 0; i < objCnt; i++)
			getLogSettingEntity(i).setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity()  throws SAXException {
	}
	
	/**
	 * The node name must be exactly "LogStorage", or nothing is changed and ValidationException is
	 * thrown. Attributes are parsed as in initByAttributes, but a bad number is reported directly
	 * as ValidationException and not wrapped in SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!("LogStorage".equals(element.getNodeName())))
			throw new ValidationException("LogStorage: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "DelEventsDaysOld");
		if (value != null)
			try{delEventsDaysOld = Integer.valueOf(value);} catch(Exception e) {throw new ValidationException("LogStorage/DelEventsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}
		value = XMLHelper.getAttribute(element, "CompressEventsDaysOld");
		if (value != null)
			try{compressEventsDaysOld = Integer.valueOf(value);} catch(Exception e) {throw new ValidationException("LogStorage/CompressEventsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}
		value = XMLHelper.getAttribute(element, "DelCompressEventsDaysOld");
		if (value != null)
			try{delCompressEventsDaysOld = Integer.valueOf(value);} catch(Exception e) {throw new ValidationException("LogStorage/DelCompressEventsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}
		value = XMLHelper.getAttribute(element, "DelAlertsDaysOld");
		if (value != null)
			try{delAlertsDaysOld = Integer.valueOf(value);} catch(Exception e) {throw new ValidationException("LogStorage/DelAlertsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}
		value = XMLHelper.getAttribute(element, "DelUnackAlertsDaysOld");
		if (value != null)
			try{delUnackAlertsDaysOld = Integer.valueOf(value);} catch(Exception e) {throw new ValidationException("LogStorage/DelUnackAlertsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}
		value = XMLHelper.getAttribute(element, "DelScansDaysOld");
		if (value != null)
			try{delScansDaysOld = Integer.valueOf(value);} catch(Exception e) {throw new ValidationException("LogStorage/DelScansDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}
		value = XMLHelper.getAttribute(element, "DelCommandsDaysOld");
		if (value != null)
			try{delCommandsDaysOld = Integer.valueOf(value);} catch(Exception e) {throw new ValidationException("LogStorage/DelCommandsDaysOld: invalid attribute value:" + value + "! " + e.getMessage());}
		value = XMLHelper.getAttribute(element, "DelUnusedPattern");
		if (value != null)
			delUnusedPattern = "1".equals(value);
		value = XMLHelper.getAttribute(element, "DelEicarEvents");
		if (value != null)
			delEicarEvents = "1".equals(value);
		value = XMLHelper.getAttribute(element, "DelInfectedAlerts");
		if (value != null)
			delInfectedAlerts = "1".equals(value);
		// Each LogSettingEntity child element becomes a new object that imports itself recursively
		// and is appended in document order, so children already present are kept and the new ones
		// are added after them.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LogSettingEntity");
		for (int i = 0; i < v.size(); i++){
			LogSettingEntity logSettingEntityObj = new LogSettingEntity();
			logSettingEntityObj.importFromElement(v.get(i));
			addLogSettingEntity(logSettingEntityObj);
		}
		//Import obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// DeletedI is required and a missing value fails the whole import. DeletedT is optional
		// and must parse as a long, so "12x" throws ValidationException, while an absent value
		// leaves ObsoleteItem at its own default.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("LogStorage/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("LogStorage/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			addObsoleteItem(obItem);
		}
		//use self defined element import
		readElement(element);	
		//Set cleanable
		setClean(false);
	}
	
	/**
	 * Builds a DOM element with the same attribute rules as doSerialize, exporting every child
	 * from getChildren in order and then obsolete items. DeletedT is omitted when it equals -1, so
	 * an item that was never given a time round-trips without that attribute.
	 */
	@SuppressWarnings("unchecked")
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("LogStorage");
		if (delEventsDaysOld != null)
			element.setAttribute("DelEventsDaysOld", delEventsDaysOld.toString());
		if (compressEventsDaysOld != null)
			element.setAttribute("CompressEventsDaysOld", compressEventsDaysOld.toString());
		if (delCompressEventsDaysOld != null)
			element.setAttribute("DelCompressEventsDaysOld", delCompressEventsDaysOld.toString());
		if (delAlertsDaysOld != null)
			element.setAttribute("DelAlertsDaysOld", delAlertsDaysOld.toString());
		if (delUnackAlertsDaysOld != null)
			element.setAttribute("DelUnackAlertsDaysOld", delUnackAlertsDaysOld.toString());
		if (delScansDaysOld != null)
			element.setAttribute("DelScansDaysOld", delScansDaysOld.toString());
		if (delCommandsDaysOld != null)
			element.setAttribute("DelCommandsDaysOld", delCommandsDaysOld.toString());
		if (delUnusedPattern != null)
			element.setAttribute("DelUnusedPattern", delUnusedPattern.booleanValue()?"1":"0");
		if (delEicarEvents != null)
			element.setAttribute("DelEicarEvents", delEicarEvents.booleanValue()?"1":"0");
		if (delInfectedAlerts != null)
			element.setAttribute("DelInfectedAlerts", delInfectedAlerts.booleanValue()?"1":"0");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			Element children = t.exportToElement(doc);
			element.appendChild(children);
		}
		//export obsolete items
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		//use self defined element export
		updateElement(element);
		//return exported element
		return element;
	}
	
	/**
	 * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag, then decides between a self-closing "/>" and a separate
	 * "</LogStorage>" end tag. With no fields set, no children, no obsolete items and no metadata,
	 * the output is `<LogStorage NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>`. Attribute
	 * values are appended as is. An IOException becomes ValidationException that keeps only its
	 * message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<LogStorage ");
			if (delEventsDaysOld != null)
				strAttrs.append("DelEventsDaysOld=\"").append(delEventsDaysOld.toString()).append("\" ");
			if (compressEventsDaysOld != null)
				strAttrs.append("CompressEventsDaysOld=\"").append(compressEventsDaysOld.toString()).append("\" ");
			if (delCompressEventsDaysOld != null)
				strAttrs.append("DelCompressEventsDaysOld=\"").append(delCompressEventsDaysOld.toString()).append("\" ");
			if (delAlertsDaysOld != null)
				strAttrs.append("DelAlertsDaysOld=\"").append(delAlertsDaysOld.toString()).append("\" ");
			if (delUnackAlertsDaysOld != null)
				strAttrs.append("DelUnackAlertsDaysOld=\"").append(delUnackAlertsDaysOld.toString()).append("\" ");
			if (delScansDaysOld != null)
				strAttrs.append("DelScansDaysOld=\"").append(delScansDaysOld.toString()).append("\" ");
			if (delCommandsDaysOld != null)
				strAttrs.append("DelCommandsDaysOld=\"").append(delCommandsDaysOld.toString()).append("\" ");
			if (delUnusedPattern != null)
				strAttrs.append("DelUnusedPattern=").append(delUnusedPattern.booleanValue()?"\"1\" ":"\"0\" ");
			if (delEicarEvents != null)
				strAttrs.append("DelEicarEvents=").append(delEicarEvents.booleanValue()?"\"1\" ":"\"0\" ");
			if (delInfectedAlerts != null)
				strAttrs.append("DelInfectedAlerts=").append(delInfectedAlerts.booleanValue()?"\"1\" ":"\"0\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The four underscore attributes are always written, whatever their values, unlike the
			// optional settings above.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() removes the trailing space left by the last attribute before the tag is
			// closed by '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed with '>' only when children or obsolete items follow. The
			// closed flag records this so the metadata step and the final step neither write a
			// second '>' nor self-close a tag that already has content.
			if (cNum > 0 || oNum > 0) {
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
			// Metadata also forces an open start tag, so an object with no children but with
			// metadata ends with "</LogStorage>" and not "/>". Owner is written only when
			// non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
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
			// closed is true exactly when '>' was written above, which is why it selects the end
			// tag here.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LogStorage>".getBytes("UTF-8"));
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
