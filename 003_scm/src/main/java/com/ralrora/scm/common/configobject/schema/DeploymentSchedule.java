/*
 * Holds a deployment schedule configuration with an optional enable flag, duration and randomize
 * time, plus exactly one required Schedule child stored in the child group registered under key
 * 76. It converts between SAX parsing (initByAttributes and placeSonObject), DOM import and
 * export, and direct XML byte output, following the same pattern as the other schema objects.
 * validate requires the Schedule, so export and serialization fail without it. Unset numeric and
 * flag fields stay null and are left out of the output; the getDef methods report the values to
 * assume (false, 86340 and 0). Setters reject changes on read-only objects and mark the object
 * dirty.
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

public class DeploymentSchedule extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Each field is null when the matching attribute was absent; defaults are not copied in.
	 */
	private Boolean enable;
	private Integer duration;
	private Integer randomizeTime;
	

	public DeploymentSchedule() {
		this(true);
	}

	public DeploymentSchedule(boolean needInit) {
		this.nameSpace = "schema";
		if(needInit)
			super.init();
		// Registers the child group that getSchedule and checkIntegrity read by key 76; this
		// happens whether or not init ran.
		super.children.put(76, new ChildGroup(1,1));
	}

	public String getObjectTypeName() {
		return "DeploymentSchedule";
	}

	public Boolean getDefEnable() {
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if(this.isReadonly())	
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enable = value;
	}

	public Integer getDefDuration() {
		return Integer.valueOf(86340);
	}

	public Integer getOptDuration() {
		return duration;
	}

	public void setOptDuration(Integer value) {
		if(this.isReadonly())	
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.duration = value;
	}

	public Integer getDefRandomizeTime() {
		return Integer.valueOf(0);
	}

	public Integer getOptRandomizeTime() {
		return randomizeTime;
	}

	public void setOptRandomizeTime(Integer value) {
		if(this.isReadonly())	
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.randomizeTime = value;
	}

	public Schedule getSchedule() {
		// Returns the first entry of the group, or null when the group is empty.
		ChildGroup childGroup = (ChildGroup)this.children.get(76);
		if(childGroup.size()>0)
			return (Schedule)childGroup.get(0);
		return null;
	}

	/**
	 * Passing null removes the current Schedule if one is present; a non-null value is handed to
	 * the base class setChild.
	 */
	public void setSchedule(Schedule value) {
		if(this.isReadonly())	
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			Schedule obj = this.getSchedule();
			if(obj!=null)this.removeChild(obj);
		}else{
			super.setChild(value);
		}
	}

	public int getObjectType() {
		return 214;
	}

	/**
	 * This is the only check in the class: duration and randomize time are not range-checked, so
	 * negative values pass.
	 */
	public void validate() throws ValidationException {
		if(this.getSchedule() == null)
			throw new ValidationException("DeploymentSchedule/Schedule: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
			// A Schedule son object goes through setSchedule. Exceptions become a SAXException,
			// but the Error thrown for a read-only object passes through unwrapped because
			// catch(Exception) does not catch Error.
			if(sonObject instanceof Schedule){
			try{
				this.setSchedule((Schedule)sonObject);
				this.setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = null;
			value=attris.getValue("Enable"); 
			if(value!=null){
				enable=Boolean.valueOf("1".equals(value));
			}
			value=attris.getValue("Duration"); 
			if(value!=null){
				try{
					// Parses a decimal integer; for example "3600" gives 3600, while "1h" fails as
					// a ValidationException, which the outer catch then wraps in a SAXException.
					duration=new Integer(value);
				}catch(Exception e){
					throw new ValidationException("DeploymentSchedule/Duration: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("RandomizeTime"); 
			if(value!=null){
				try{
					randomizeTime=new Integer(value);
				}catch(Exception e){
					throw new ValidationException("DeploymentSchedule/RandomizeTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			super.readElement(attris);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Expects a Schedule to be present, since the result of getSchedule is used directly to
	 * propagate read-only state before the obsolete items are locked.
	 */
	public void setReadonly() {
		super.setReadonly();
		this.getSchedule().setReadonly();
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException{
		int sonSize = ((ChildGroup)this.children.get(76)).size();
				if(sonSize<0)
			throw new SAXException("DeploymentSchedule: can't import element == Schedule!");
	}

	public void importFromElement(Element element) throws ValidationException {
		if(!"DeploymentSchedule".equals(element.getNodeName()))
			throw new ValidationException("DeploymentSchedule: can't import element("+element.getNodeName()+")!");
		String value = null;
		value=XMLHelper.getAttribute(element, "Enable");
		if(value!=null){
			this.enable=Boolean.valueOf("1".equals(value));
		}
		value=XMLHelper.getAttribute(element, "Duration");
		if(value!=null){
			try{
				duration=new Integer(value);
			}catch(Exception e){
				throw new ValidationException("DeploymentSchedule/Duration: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value=XMLHelper.getAttribute(element, "RandomizeTime");
		if(value!=null){
			try{
				randomizeTime=new Integer(value);
			}catch(Exception e){
				throw new ValidationException("DeploymentSchedule/RandomizeTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
			ArrayList<Element>v; 
						v=XMLHelper.getChildElementByName(element, "Schedule");
			// Exactly one Schedule element is required; zero or two raise a ValidationException.
			// The attributes read above are already stored on this object when that happens.
			if(v.size()!=1)
				throw new ValidationException("DeploymentSchedule/Schedule: element is require!");
			// The Schedule is fully imported before it is attached, so a failure inside its import
			// leaves the current Schedule in place.
			Schedule scheduleObj = new Schedule();
			scheduleObj.importFromElement((Element)v.get(0));
			this.setSchedule(scheduleObj);
			ArrayList<Element>list; 
			Element e; 
		// Each ObsoleteItem needs DeletedI; an optional DeletedT must parse as a long.
		list=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<list.size();i++){
			e=(Element) list.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("DeploymentSchedule/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("DeploymentSchedule/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		super.readElement(element);
		// Base attributes are read last, then the object is marked not clean.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("DeploymentSchedule");
		if(enable!=null)
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if(duration!=null)
			element.setAttribute("Duration", duration.toString());
		if(randomizeTime!=null)
			element.setAttribute("RandomizeTime", randomizeTime.toString());
		// Child objects, including the Schedule, export themselves through Transportable and are
		// appended before the obsolete items.
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A deletion time of -1 means unset, so no DeletedT attribute is written.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		super.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		this.doSerialize(os_for_xml_generating,false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
		throws ValidationException {
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<DeploymentSchedule ");
			if(this.enable != null){
				strAttrs.append("Enable=").append((this.enable.booleanValue())?"\"1\" ":"\"0\" ");
			}
			if(this.duration != null){
				// Numeric values are written as plain decimal text and need no XML escaping.
				strAttrs.append("Duration=\"").append(this.duration.toString()).append("\" ");
			}
			if(this.randomizeTime != null){
				strAttrs.append("RandomizeTime=\"").append(this.randomizeTime.toString()).append("\" ");
			}
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Byte 62 writes '>' to end the open tag once any child or obsolete item follows.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write(62); 
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is appended only on request, closing the open tag first if no nested
			// content did so.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(closed==false) { os_for_xml_generating.write(62); closed = true; }
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no nested content and no metadata, the element is self-closing; otherwise the
			// explicit end tag is written.
			if(closed==false)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DeploymentSchedule>".getBytes("UTF-8"));
		}catch(IOException e){
			// Stream failures surface as ValidationException with only the message kept.
			throw new ValidationException(e.getMessage());
		}
	}
}
