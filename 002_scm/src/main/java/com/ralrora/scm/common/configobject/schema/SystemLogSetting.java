/*
 * Holds six optional system-log settings and converts them between SAX attributes
 * (initByAttributes), a DOM Element (importFromElement and exportToElement) and UTF-8 XML text
 * written to a stream (doSerialize). A field stays null until a setter or parser assigns it. A
 * null field is left out of every output form, and the matching getDef method gives the value to
 * fall back on. The two booleans travel as "1" or "0". ObsoleteItem children are read, kept and
 * written alongside the ordinary child objects from getChildren.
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

public class SystemLogSetting extends ConfigObject {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The default quoted beside each field is what its getDef method returns, never a value stored
	 * here; a fresh object has all six fields null.
	 */
	private Boolean enable; // default  'true'
	private Integer maxLogSize; // default  '524288'
	private Integer maxLogDays; // default '65535'
	private Integer maxLogDamperIdleTime; // default '60'
	private Integer maxLogDamperPeriod; // default '7200'
	private Boolean uploadIt; // default  'false'

	public SystemLogSetting() {
		// The no-argument constructor always runs init; the boolean overload lets a caller skip
		// it.
		this(true);
	}
	
	public SystemLogSetting(boolean needInit) {
		// The namespace is fixed to "schema", and doSerialize writes it as the NameSpace attribute
		// because it is non-blank.
		nameSpace="schema";
		if(needInit) {
			init();
		}
	}
	
	public String getObjectTypeName() {
		return "SystemLogSetting";
	}
	
	public Boolean getDefEnable() {
		return Boolean.TRUE; 
	}

	public Boolean getOptEnable() { 
		return this.enable;
	}

	public void setOptEnable(Boolean value)  {
		// Every setter follows this pattern: a read-only object throws Error, which the catch
		// (Exception) blocks in this class do not catch. setDirty runs before the assignment, even
		// when the new value equals the old one.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}	
	public Integer getDefMaxLogSize() {
		return 524288; 
	}

	public Integer getOptMaxLogSize() { 
		return this.maxLogSize;
	}

	public void setOptMaxLogSize(Integer value)  {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.maxLogSize = value;
	}	
	public Integer getDefMaxLogDays() {
		return 65535; 
	}

	public Integer getOptMaxLogDays() { 
		return this.maxLogDays;
	}

	public void setOptMaxLogDays(Integer value)  {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.maxLogDays = value;
	}	
	public Integer getDefMaxLogDamperIdleTime() {
		return 60; 
	}

	public Integer getOptMaxLogDamperIdleTime() { 
		return this.maxLogDamperIdleTime;
	}

	public void setOptMaxLogDamperIdleTime(Integer value)  {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.maxLogDamperIdleTime = value;
	}	
	public Integer getDefMaxLogDamperPeriod() {
		return 7200; 
	}

	public Integer getOptMaxLogDamperPeriod() { 
		return this.maxLogDamperPeriod;
	}

	public void setOptMaxLogDamperPeriod(Integer value)  {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.maxLogDamperPeriod = value;
	}	
	public Boolean getDefUploadIt() {
		return Boolean.FALSE; 
	}

	public Boolean getOptUploadIt() { 
		return this.uploadIt;
	}

	public void setOptUploadIt(Boolean value)  {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.uploadIt = value;
	}	


	/**
	 * This is a fixed type code for the class; SystemNotification uses 116.
	 */
	public int getObjectType() {
        return 210;
    }
	
	/**
	 * Nothing is checked because every field may be null, so the validate calls in exportToElement
	 * and doSerialize pass for any state.
	 */
	public void validate() throws ValidationException {
		
	}
	
	/**
	 * Only ObsoleteItem children are kept, and each one clears the clean flag; any other child
	 * type is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
		}else{
			//ignore all other; do nothing
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
		//do nothing;
	}
	
	/**
	 * An attribute that is absent leaves its field unchanged rather than resetting it to null. For
	 * example, MaxLogSize="abc" makes Integer.valueOf throw, which becomes a ValidationException
	 * naming MaxLogSize and "abc". The outer catch then wraps that, and any other failure, in a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = null;
			value = attris.getValue("Enable");
			if(value != null){
				// Only the exact string "1" gives true; "true", "yes" or "0" all give false.
				this.enable = "1".equals(value);
			}
			value = attris.getValue("MaxLogSize");
			if(value != null){
				try{
					this.maxLogSize = Integer.valueOf(value);
				}catch(RuntimeException re){
					throw new ValidationException("SystemLogSetting/MaxLogSize: invalid attribute value:"+value+"! "+re.getMessage());
				}catch(Exception e){
					throw new ValidationException("SystemLogSetting/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value = attris.getValue("MaxLogDays");
			if(value != null){
				try{
					this.maxLogDays = Integer.valueOf(value);
				}catch(RuntimeException re){
					throw new ValidationException("SystemLogSetting/MaxLogDays: invalid attribute value:"+value+"! "+re.getMessage());
				}catch(Exception e){
					throw new ValidationException("SystemLogSetting/MaxLogDays: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value = attris.getValue("MaxLogDamperIdleTime");
			if(value != null){
				try{
					this.maxLogDamperIdleTime = Integer.valueOf(value);
				}catch(RuntimeException re){
					throw new ValidationException("SystemLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! "+re.getMessage());
				}catch(Exception e){
					throw new ValidationException("SystemLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value = attris.getValue("MaxLogDamperPeriod");
			if(value != null){
				try{
					this.maxLogDamperPeriod = Integer.valueOf(value);
				}catch(RuntimeException re){
					throw new ValidationException("SystemLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! "+re.getMessage());
				}catch(Exception e){
					throw new ValidationException("SystemLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value = attris.getValue("UploadIt");
			if(value != null){
				this.uploadIt = "1".equals(value);
			}
			// readElement runs only after all six fields parse; a bad number aborts before it
			// runs.
			readElement(attris);
		}catch(RuntimeException re){
			throw new SAXException(re);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Read-only status is pushed down to each obsolete item as well as this object.
	 */
	public void setReadonly() {
		super.setReadonly();
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		//do nothing;
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// A wrong element name is rejected before any field is touched, so the object stays as it
		// was.
		if(!"SystemLogSetting".equals(element.getNodeName())){
			throw new ValidationException("SystemLogSetting: can't import element("+element.getNodeName()+")!");
		}
		String value = null;
		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null){
			this.enable = "1".equals(value);
		}
		// Unlike initByAttributes, a bad number comes out here as a ValidationException directly.
		// Fields parsed earlier in this method stay assigned.
		value = XMLHelper.getAttribute(element, "MaxLogSize");
		if(value != null){
			try{
				this.maxLogSize = Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("SystemLogSetting/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MaxLogDays");
		if(value != null){
			try{
				this.maxLogDays = Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("SystemLogSetting/MaxLogDays: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MaxLogDamperIdleTime");
		if(value != null){
			try{
				this.maxLogDamperIdleTime = Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("SystemLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MaxLogDamperPeriod");
		if(value != null){
			try{
				this.maxLogDamperPeriod = Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("SystemLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "UploadIt");
		if(value != null){
			this.uploadIt = "1".equals(value);
		}
		// Each ObsoleteItem child needs DeletedI, and DeletedT is optional and parsed as a long.
		// Items are appended to the ones already held, not replacing them. If a later item fails,
		// the earlier items remain added.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			value = XMLHelper.getAttribute(e, "DeletedI");
			if(value == null){
				throw new ValidationException("SystemLogSetting/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(value);
			value = XMLHelper.getAttribute(e, "DeletedT");
			if(value != null){
				try{
					obItem.setDeletedT(Long.parseLong(value));
				}catch(Exception ex){
					throw new ValidationException("SystemLogSetting/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// The clean flag is cleared only after a full import; a failure above leaves it untouched.
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {	
		this.validate();
		Element element = doc.createElement("SystemLogSetting");
		if(this.enable != null){
			element.setAttribute("Enable", this.enable.booleanValue()? "1": "0");
		}
		if(this.maxLogSize != null){
			element.setAttribute("MaxLogSize", this.maxLogSize.toString());
		}
		if(this.maxLogDays != null){
			element.setAttribute("MaxLogDays", this.maxLogDays.toString());
		}
		if(this.maxLogDamperIdleTime != null){
			element.setAttribute("MaxLogDamperIdleTime", this.maxLogDamperIdleTime.toString());
		}
		if(this.maxLogDamperPeriod != null){
			element.setAttribute("MaxLogDamperPeriod", this.maxLogDamperPeriod.toString());
		}
		if(this.uploadIt != null){
			element.setAttribute("UploadIt", this.uploadIt.booleanValue()? "1": "0");
		}
		// Ordinary children come before obsolete items in the output. Each child must be
		// Transportable, or the cast throws ClassCastException.
		Vector v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o=this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating,false);
	}
	
	/**
	 * The opening tag is built with a trailing space after each attribute. The namespace and the
	 * _i, _t, _d and _v values always follow the settings.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<SystemLogSetting ");
			if(this.enable != null){
				strAttrs.append("Enable=").append(this.enable.booleanValue()? "\"1\" ": "\"0\" ");
			}
			if(this.maxLogSize != null){
				strAttrs.append("MaxLogSize=\"").append(this.maxLogSize.toString()).append("\" ");
			}
			if(this.maxLogDays != null){
				strAttrs.append("MaxLogDays=\"").append(this.maxLogDays.toString()).append("\" ");
			}
			if(this.maxLogDamperIdleTime != null){
				strAttrs.append("MaxLogDamperIdleTime=\"").append(this.maxLogDamperIdleTime.toString()).append("\" ");
			}
			if(this.maxLogDamperPeriod != null){
				strAttrs.append("MaxLogDamperPeriod=\"").append(this.maxLogDamperPeriod.toString()).append("\" ");
			}
			if(this.uploadIt != null){
				strAttrs.append("UploadIt=").append(this.uploadIt.booleanValue()? "\"1\" ": "\"0\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace)
						.append("\" ");
			}
			//append _i,_t,_d,_v attributes
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the last trailing space. The tag is written still open, with neither '>'
			// nor "/>" yet.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether '>' has been written; once it is true, the element must end
			// with a separate closing tag.
			boolean closed=false;
			Vector v = this.getChildren();
			int cNum=v.size(),oNum=this.getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, nothing more is written before
			// "/>". An example is <SystemLogSetting Enable="1" MaxLogSize="524288"
			// NameSpace="schema" _i=… _v=…/>.
			if(cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o=this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// When metadata is written, it goes inside the element after all children and obsolete
			// items. It forces '>' if no child did.
			if(appendMetadata) {
				MetadataAttributes metadata=this.getMetadataAttributes();
				if(metadata!=null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				//append close tag
				os_for_xml_generating
						.write("</SystemLogSetting>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException message is kept; the original exception is not attached as a
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}

}
