/*
 * Holds a system-log settings record with six optional attributes and converts it between three
 * XML forms: SAX attributes, a DOM element, and a hand-built UTF-8 byte stream. Each attribute
 * field stays null until it is set or read, and null means the attribute is left out of every
 * output form. Five of the six attributes also have a getDef* method that returns a fixed default
 * without filling the field. Setters reject changes while isReadonly() is true and otherwise mark
 * the object dirty. Booleans are written as "1"/"0", and ObsoleteItem entries travel with the
 * record through import, export and serialization.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class SeSystemLogSetting extends ConfigObject {
	
	private static final long serialVersionUID = 1L;
	
	//	Attributes:
	private	Boolean	enable;
	/**
	 * Like every attribute field here, null means "not specified": nothing is emitted for it on
	 * export or serialization.
	 */
	private	Long	maxLogSize;
	private	Integer	maxLogDays;
	private	Integer	maxLogDamperIdleTime;
	private	Integer	maxLogDamperPeriod;
	private	Boolean	uploadIt;

	public SeSystemLogSetting() {
		// Defaults to running init(), the superclass setup step.
		this(true);
	}
	/**
	 * Passing false skips init() and keeps only the state that super() and the nameSpace
	 * assignment produce.
	 */
	public SeSystemLogSetting(boolean needInit) {
		super();
		// This value is emitted as the NameSpace attribute by doSerialize when it is non-blank.
		nameSpace="schema";
		if(needInit){
			this.init();
		}
	}

	public String getObjectTypeName() {
		return "SeSystemLogSetting";
	}
	
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		// Throws Error rather than an Exception subclass, so callers that catch Exception do not
		// intercept the readonly violation.
		if(isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}
		// setDirty() runs before the assignment and is called even when the new value equals the
		// old one or is null.
		setDirty();
		enable = value;
	}

	public Long getDefMaxLogSize(){
		// The L suffix makes the multiplication long arithmetic: 512 * 1024 = 524288.
		return 512*1024L;
	}
	
	public Long getOptMaxLogSize() {
		return maxLogSize;
	}

	public void setOptMaxLogSize(Long value) {
		if(isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}
		setDirty();
		maxLogSize = value;
	}

	/**
	 * maxLogDays is the one attribute with no getDef* counterpart, so callers get only null when
	 * it is unset.
	 */
	public Integer getOptMaxLogDays() {
		return maxLogDays;
	}

	public void setOptMaxLogDays(Integer value) {
		if(isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}
		setDirty();
		maxLogDays = value;
	}

	public Integer getDefMaxLogDamperIdleTime(){
		return 60;
	}
	
	public Integer getOptMaxLogDamperIdleTime() {
		return maxLogDamperIdleTime;
	}

	public void setOptMaxLogDamperIdleTime(Integer value) {
		if(isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}
		setDirty();
		maxLogDamperIdleTime = value;
	}

	public Integer getDefMaxLogDamperPeriod(){
		// 60 * 120 = 7200.
		return 60*120;
	}
	
	public Integer getOptMaxLogDamperPeriod() {
		return maxLogDamperPeriod;
	}

	public void setOptMaxLogDamperPeriod(Integer value) {
		if(isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}
		setDirty();
		maxLogDamperPeriod = value;
	}

	
	public Boolean getDefUploadIt(){
		return Boolean.FALSE;
	}
	
	public Boolean getOptUploadIt() {
		return uploadIt;
	}

	public void setOptUploadIt(Boolean value) {
		if(isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}
		setDirty();
		uploadIt = value;
	}

	public int getObjectType() {
		return 503;
	}
	/**
	 * Left empty, so the validate() calls in exportToElement and doSerialize never reject a
	 * record.
	 */
	public void validate() throws ValidationException {

	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// ObsoleteItem is the only son type placed. Any other AbstractSchema passed in is silently
		// dropped.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			// Adding an obsolete entry marks the record as not clean, matching the setClean(false)
			// at the end of importFromElement.
			setClean(false);
			return;
		}
	}
	
	/**
	 * Text content inside the element is ignored. The record is carried only by attributes and
	 * child elements.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// initialize attribute fields
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" yields true. "0", "true" and "" all become false,
				// while a missing attribute leaves the field unchanged.
				this.enable = "1".equals(value);
			}
			value = attris.getValue("MaxLogSize");
			if(value != null){
				try{
					// Long.valueOf rejects values such as "abc" or "", and the failure is rethrown
					// as a ValidationException that names the attribute and the value.
					maxLogSize = Long.valueOf(value);
				}catch (RuntimeException e) {
					throw new ValidationException("SeSystemLogSetting/MaxLogSize: invalid attribute value:"+value+"! " + e.getMessage() );
	            }catch (Exception e) {
	            	throw new ValidationException("SeSystemLogSetting/MaxLogSize: invalid attribute value:"+value+"! " + e.getMessage() );
	            }
			}
			value = attris.getValue("MaxLogDays");
			if(value != null){
				try{
					maxLogDays = Integer.valueOf(value);
				}catch (RuntimeException e) {
					throw new ValidationException("SeSystemLogSetting/MaxLogDays: invalid attribute value:"+value+"! " + e.getMessage() );
	            }catch (Exception e) {
	            	throw new ValidationException("SeSystemLogSetting/MaxLogDays: invalid attribute value:"+value+"! " + e.getMessage() );
	            }
			}
			value = attris.getValue("MaxLogDamperIdleTime");
			if(value != null){
				try{
					maxLogDamperIdleTime = Integer.valueOf(value);
				}catch (RuntimeException e) {
					throw new ValidationException("SeSystemLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! " + e.getMessage() );
	            }catch (Exception e) {
	            	throw new ValidationException("SeSystemLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! " + e.getMessage() );
	            }	
			}
			value = attris.getValue("MaxLogDamperPeriod");
			if(value != null){
				try{
					maxLogDamperPeriod = Integer.valueOf(value);
				}catch (RuntimeException e) {
					throw new ValidationException("SeSystemLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! " + e.getMessage() );
	            }catch (Exception e) {
	            	throw new ValidationException("SeSystemLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! " + e.getMessage() );
	            }
			}
			value = attris.getValue("UploadIt");
			if (value != null) {
				this.uploadIt = "1".equals(value);
			}
			// readElement runs after this class's own attributes are read, letting the superclass
			// pick up its attributes from the same set.
			readElement(attris);
		} catch (RuntimeException e) {
            // Every failure, including the ValidationExceptions thrown above, is wrapped in
            // SAXException so that the SAX callback contract is kept.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }

	}

	public void setReadonly() {
		super.setReadonly();
		// Readonly is pushed down to each ObsoleteItem so that the entries cannot be changed while
		// the record is locked.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		
	}

	public void importFromElement(org.w3c.dom.Element element)
			throws ValidationException {
		// Rejects any element whose node name is not exactly "SeSystemLogSetting" before any field
		// is touched.
		if (!("SeSystemLogSetting".equals(element.getNodeName()))) {
			throw new ValidationException("SeSystemLogSetting: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "MaxLogSize");
		if(value != null){
			try{
				maxLogSize = Long.valueOf(value);
			}catch (Exception e) {
            	throw new ValidationException("SeSystemLogSetting/MaxLogSize: invalid attribute value:"+value+"! " + e.getMessage() );
            }
		}
		value = XMLHelper.getAttribute(element, "MaxLogDays");
		if(value != null){
			try{
				maxLogDays = Integer.valueOf(value);
			}catch (Exception e) {
            	throw new ValidationException("SeSystemLogSetting/MaxLogDays: invalid attribute value:"+value+"! " + e.getMessage() );
            }
		}
		
		value = XMLHelper.getAttribute(element, "MaxLogDamperIdleTime");
		if(value != null){
			try{
				maxLogDamperIdleTime = Integer.valueOf(value);
			}catch (Exception e) {
            	throw new ValidationException("SeSystemLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! " + e.getMessage() );
            }
		}
		value = XMLHelper.getAttribute(element, "MaxLogDamperPeriod");
		if(value != null){
			try{
				maxLogDamperPeriod = Integer.valueOf(value);
			}catch (Exception e) {
            	throw new ValidationException("SeSystemLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! " + e.getMessage() );
            }
		}
		
		value = XMLHelper.getAttribute(element, "UploadIt");
		if (value != null) {
			this.uploadIt = "1".equals(value);
		}
		
		// construct children objects

		ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem element needs DeletedI, and a missing one aborts the import. Entries
		// added before the failing element stay added.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null){
				throw new ValidationException("SeSystemLogSetting/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);	
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try {
					// DeletedT is optional. When it is absent, the item keeps its own default, and
					// exportToElement compares that default against -1.
					obItem.setDeletedT(Long.parseLong(deletedT));
	            } catch (Exception ex) {
	            	throw new ValidationException("SeSystemLogSetting/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	            }
			}
			addObsoleteItem(obItem);
		}
		
		// Superclass attributes are read last, after the fields and obsolete items are filled.
		readElement(element);

		// A successful import always leaves the record marked not clean.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		
		Element element = doc.createElement("SeSystemLogSetting");

		// Only non-null fields become attributes, so an import followed by an export preserves
		// which attributes were absent.
		if (this.enable != null) {
			element.setAttribute("Enable", (this.enable
					.booleanValue() ? "1" : "0"));
		}
		if (this.maxLogSize != null) {
			element.setAttribute("MaxLogSize", this.maxLogSize.toString());
		}
		if (this.maxLogDays != null) {
			element.setAttribute("MaxLogDays", this.maxLogDays.toString());
		}
		if (this.maxLogDamperIdleTime != null) {
			element.setAttribute("MaxLogDamperIdleTime", this.maxLogDamperIdleTime.toString());
		}
		if (this.maxLogDamperPeriod != null) {
			element.setAttribute("MaxLogDamperPeriod", this.maxLogDamperPeriod.toString());
		}
		if (this.uploadIt != null) {
			element.setAttribute("UploadIt", (this.uploadIt
					.booleanValue() ? "1" : "0"));
		}
		//append children object
		Vector<?> v = getChildren();
		// Each generic child must implement Transportable. The cast fails with ClassCastException
		// otherwise, and the children are appended in Vector order.
		for (int i=0;i<v.size(); i++){
			Transportable t =(Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// exported ObsoleteItem objects
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is omitted when the item holds -1. For example, an item imported without
			// DeletedT keeps its default, and that default is dropped again here if it equals -1.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement runs after all attributes and children are in place, so it can add to or
		// adjust the finished element.
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// The single-argument form never writes the Metadata child.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try{
			validate();

			// Each appended attribute ends with a space. The trim() before writing removes the
			// final space, so the tag ends without trailing blanks.
			StringBuffer strAttrs = new StringBuffer("<SeSystemLogSetting ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(
						this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.maxLogSize != null) {
				strAttrs.append("MaxLogSize=\"").append(this.maxLogSize.toString()).append("\" ");
			}
			if (this.maxLogDays != null) {
				strAttrs.append("MaxLogDays=\"").append(this.maxLogDays.toString()).append("\" ");
			}
			if (this.maxLogDamperIdleTime != null) {
				strAttrs.append("MaxLogDamperIdleTime=\"").append(this.maxLogDamperIdleTime.toString()).append("\" ");
			}
			if (this.maxLogDamperPeriod != null) {
				strAttrs.append("MaxLogDamperPeriod=\"").append(this.maxLogDamperPeriod.toString()).append("\" ");
			}
			if (this.uploadIt != null) {
				strAttrs.append("UploadIt=").append(
						this.uploadIt.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			
			// NameSpace appears only here: exportToElement does not write it.
			if ( nameSpace!=null && nameSpace.trim().length()>0 ){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
		
			// These four attributes are written unconditionally, whatever the attribute fields
			// hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
	        strAttrs.append("_d=\"").append(getD()).append("\" ");
	        strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The start tag is written without its closing '>' so that the code below can choose
			// either '>' plus a body or the self-closing '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// The start tag is closed with '>' only when there is body content. The closed flag
			// records this for the final choice of terminator.
			if(cNum>0||oNum>0){
				os_for_xml_generating.write('>');//close start tag
				closed = true;
				//append children object
				for (int i=0;i<v.size(); i++){
					Transportable t =(Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				//append ObsoleteItems
			
				for ( int i=0; i<getObsoleteItemCount() ; i++ ){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null){
					// Metadata alone also forces the open-tag form, even when there are no
					// children or obsolete items.
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
				    metaStr.append(metadata.getChecksum()).append("\"");
				    // Owner is added only when it is non-null, and the checksum is always written.
				    if(metadata.getOwner()!=null){
				    	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
				    }
				    metaStr.append("/>");
				    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Example: with no children, no obsolete items and no metadata, the output is a single
			// self-closing tag ending in _v="..."/>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				
				os_for_xml_generating.write("</SeSystemLogSetting>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
	            // Stream write failures are reported as ValidationException carrying only the
	            // IOException message.
	            throw new ValidationException(e.getMessage());
        }

	}
}
