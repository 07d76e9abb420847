/*
 * Holds a settings object with six optional attributes, Enable, MaxLogSize, MaxLogDays,
 * MaxLogDamperIdleTime, MaxLogDamperPeriod and UploadIt, plus the obsolete-item records inherited
 * from ConfigObject. Each attribute has a fixed-default getter and an optional getter whose null
 * means unset. Values come in through initByAttributes during SAX parsing or importFromElement
 * from a DOM element, with booleans as "1"/"0" and integers as decimal text. They go out through
 * exportToElement or doSerialize in the same encoding, with null attributes omitted.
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

/** 行为日志设定*/
public class BehaviorLogSetting extends ConfigObject  {
	private static final long serialVersionUID = 1L;
	// Opt attributes
	private Boolean enable;
	/**
	 * Each boxed field stays null until set or read from XML, which is how export tells an absent
	 * attribute from an explicit value equal to the default.
	 */
	private Integer maxLogSize;
	private Integer maxLogDays;
	private Integer maxLogDamperIdleTime;
	private Integer maxLogDamperPeriod;
	private Boolean uploadIt;
	
	public BehaviorLogSetting() {
		this(true);
	}
	/**
	 * No child group is registered here, so placeSonObject keeps only obsolete items and the
	 * HiRequirement-style accessors have no counterpart.
	 */
	public BehaviorLogSetting(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit) this.init();
	}
	
	public String getObjectTypeName() {return "BehaviorLogSetting";}
	
	
	// Begin attribute <Enable>
	public Boolean getDefEnable() {return Boolean.TRUE;}
	public Boolean getOptEnable() {return this.enable;}
	public void setOptEnable(Boolean value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enable = value;
	}
	// End attribute <Enable>


	// Begin attribute <MaxLogSize>
	public Integer getDefMaxLogSize() {return 524288;}
	public Integer getOptMaxLogSize() {return this.maxLogSize;}
	/**
	 * Like every setter in this class, throws Error on a readonly object and marks the object
	 * dirty before storing; passing null clears the attribute so it is dropped from exported XML.
	 */
	public void setOptMaxLogSize(Integer value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.maxLogSize = value;
	}
	// End attribute <MaxLogSize>


	// Begin attribute <MaxLogDays>
	public Integer getDefMaxLogDays() {return 65535;}
	/**
	 * Returns null when unset; getDefMaxLogDays supplies 65535 for that case, but nothing in this
	 * class substitutes a default automatically.
	 */
	public Integer getOptMaxLogDays() {return this.maxLogDays;}
	public void setOptMaxLogDays(Integer value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.maxLogDays = value;
	}
	// End attribute <MaxLogDays>


	// Begin attribute <MaxLogDamperIdleTime>
	public Integer getDefMaxLogDamperIdleTime() {return 60;}
	public Integer getOptMaxLogDamperIdleTime() {return this.maxLogDamperIdleTime;}
	public void setOptMaxLogDamperIdleTime(Integer value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.maxLogDamperIdleTime = value;
	}
	// End attribute <MaxLogDamperIdleTime>


	// Begin attribute <MaxLogDamperPeriod>
	public Integer getDefMaxLogDamperPeriod() {return 7200;}
	public Integer getOptMaxLogDamperPeriod() {return this.maxLogDamperPeriod;}
	public void setOptMaxLogDamperPeriod(Integer value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.maxLogDamperPeriod = value;
	}
	// End attribute <MaxLogDamperPeriod>


	// Begin attribute <UploadIt>
	public Boolean getDefUploadIt() {return Boolean.FALSE;}
	/**
	 * A missing UploadIt reads as null here while getDefUploadIt reports FALSE, so callers choose
	 * which of the two to use.
	 */
	public Boolean getOptUploadIt() {return this.uploadIt;}
	public void setOptUploadIt(Boolean value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.uploadIt = value;
	}
	// End attribute <UploadIt>


public int getObjectType(){return 214;}


// validation for attributes and children.
public void validate() throws ValidationException {

}


/**
 * Only ObsoleteItem son objects are kept; any other parsed child is ignored without error, and the
 * do-while(false) wrapper only gives the branch something to break out of.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		do{
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			break;
		}
		}while(false);
	}

public void putTextContent(String tContent) throws SAXException {
	}


public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try{
			// Enable and UploadIt are true only for the exact text "1"; any other present value
			// gives false, and absent attributes leave their fields unchanged.
			if((value = attris.getValue("Enable")) != null) this.enable = "1".equals(value);
			try{
				// Integer.valueOf rejects non-decimal text, an empty string or a value outside int
				// range such as "3000000000". The inner catch turns that into a
				// ValidationException naming the attribute and the bad value. The outer catch then
				// wraps it in SAXException for the parser.
				if((value = attris.getValue("MaxLogSize")) != null) this.maxLogSize = Integer.valueOf(value);
			}catch(RuntimeException e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(Exception e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
			try{
				if((value = attris.getValue("MaxLogDays")) != null) this.maxLogDays = Integer.valueOf(value);
			}catch(RuntimeException e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogDays: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(Exception e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogDays: invalid attribute value:"+value+"! "+e.getMessage());
			}
			try{
				if((value = attris.getValue("MaxLogDamperIdleTime")) != null) this.maxLogDamperIdleTime = Integer.valueOf(value);
			}catch(RuntimeException e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(Exception e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
			try{
				if((value = attris.getValue("MaxLogDamperPeriod")) != null) this.maxLogDamperPeriod = Integer.valueOf(value);
			}catch(RuntimeException e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(Exception e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}
			if((value = attris.getValue("UploadIt")) != null) this.uploadIt = "1".equals(value);
			this.readElement(attris);
		}catch(RuntimeException e) {
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}


public void setReadonly(){
		  // Since this object holds no child group, only the obsolete items are locked along with
		  // it.
		  super.setReadonly();
		  int i;
		  for(i=0;i<this.getObsoleteItemCount();i++){
		  	ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		  }
		
	}


public void checkIntegrity() throws SAXException{
	//Add code for checking the integrity of ConfigObject Instance
}


//import the object from an xml element
public void importFromElement(Element element) throws ValidationException {
		// Rejects an element whose node name is not BehaviorLogSetting before any field is
		// touched.
		if(!"BehaviorLogSetting".equals(element.getNodeName())) {
			throw new ValidationException("BehaviorLogSetting: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element,"Enable");
		if(value != null) this.enable = "1".equals(value);
		// Unlike initByAttributes, a parse failure here throws ValidationException directly rather
		// than SAXException. An absent attribute leaves the field as it was, so importing into a
		// used object keeps its earlier values.
		value = XMLHelper.getAttribute(element,"MaxLogSize");
		if(value != null){
			try{
				this.maxLogSize = Integer.valueOf(value);
			}catch(Exception e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"MaxLogDays");
		if(value != null){
			try{
				this.maxLogDays = Integer.valueOf(value);
			}catch(Exception e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogDays: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"MaxLogDamperIdleTime");
		if(value != null){
			try{
				this.maxLogDamperIdleTime = Integer.valueOf(value);
			}catch(Exception e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"MaxLogDamperPeriod");
		if(value != null){
			try{
				this.maxLogDamperPeriod = Integer.valueOf(value);
			}catch(Exception e) {
				throw new ValidationException("BehaviorLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"UploadIt");
		if(value != null) this.uploadIt = "1".equals(value);
		Element e;
		// ObsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			e = obsoleteItems.get(i);
			String deletedI;
			deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// DeletedI is required on every ObsoleteItem element. An optional DeletedT must parse
			// as a long, or the import stops with ValidationException after the items already
			// added.
			if( deletedI == null) throw new ValidationException("BehaviorLogSetting/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("BehaviorLogSetting/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		// Flags the object as not clean once all attributes and obsolete items are loaded.
		this.setClean(false);
	}


//export the object to an xml element
public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		//mapping Java classes to W3C elements, element contains attributes and sub-elements.
		Element element;
		element = doc.createElement("BehaviorLogSetting");
		//export the attributes
		if(this.enable != null) element.setAttribute("Enable",(this.enable.booleanValue())?"1":"0");	
		// Integers are written as plain decimal text, e.g. 524288 becomes "524288", the form
		// importFromElement parses back with Integer.valueOf.
		if(this.maxLogSize!= null) element.setAttribute("MaxLogSize",this.maxLogSize+"");
		if(this.maxLogDays!= null) element.setAttribute("MaxLogDays",this.maxLogDays+"");
		if(this.maxLogDamperIdleTime!= null) element.setAttribute("MaxLogDamperIdleTime",this.maxLogDamperIdleTime+"");
		if(this.maxLogDamperPeriod!= null) element.setAttribute("MaxLogDamperPeriod",this.maxLogDamperPeriod+"");
		if(this.uploadIt != null) element.setAttribute("UploadIt",(this.uploadIt.booleanValue())?"1":"0");	
		
		//export the children
		Vector<?> v;
		v= this.getChildren();
		// getChildren is inherited; whatever it returns is exported before the obsolete items,
		// each of which omits DeletedT when it is -1.
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		this.updateElement(element);
		
		return element;
	}


//generate xml string for the instance
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}


/**
 * Attributes are written in a fixed order, each followed by a space, and trim() removes the last
 * one. With only MaxLogDays set to 30, nothing nested, metadata off and the constructor's name
 * space, the output is <BehaviorLogSetting MaxLogDays="30" NameSpace="schema" _i=".." _t=".."
 * _d=".." _v=".."/>.
 */
public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			StringBuffer strAttrs= new StringBuffer("<BehaviorLogSetting ");
			if(this.enable != null) strAttrs.append("Enable=").append((this.enable.booleanValue())?"\"1\" ":"\"0\" ");
			if(this.maxLogSize != null) strAttrs.append("MaxLogSize=\"").append(this.maxLogSize).append("\" ");
			if(this.maxLogDays != null) strAttrs.append("MaxLogDays=\"").append(this.maxLogDays).append("\" ");
			if(this.maxLogDamperIdleTime != null) strAttrs.append("MaxLogDamperIdleTime=\"").append(this.maxLogDamperIdleTime).append("\" ");
			if(this.maxLogDamperPeriod != null) strAttrs.append("MaxLogDamperPeriod=\"").append(this.maxLogDamperPeriod).append("\" ");
			if(this.uploadIt != null) strAttrs.append("UploadIt=").append((this.uploadIt.booleanValue())?"\"1\" ":"\"0\" ");
			// NameSpace is skipped when null or only whitespace, so such an object is serialized
			// without it.
			if(this.nameSpace != null && this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum  = v.size();
			int oNum = this.getObsoleteItemCount();
			// '>' is written only when children or obsolete items will be nested, and closed
			// records this so the ending matches.
			if(cNum>0||oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					// Metadata may be the only nested content, so the start tag is closed here if
					// nothing else did it; the checksum attribute is written as ChechSum.
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// A tag with no nested content ends self-closed; otherwise a full end tag is written.
			if(!closed)os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</BehaviorLogSetting>".getBytes("UTF-8"));
		} catch(IOException e) {
			// An IOException from the stream becomes a ValidationException carrying only its
			// message, and output already written stays on the stream.
			throw new ValidationException(e.getMessage());
		}
	}




}
