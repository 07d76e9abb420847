/*
 * Holds the settings of a transaction log task and moves them to and from XML: two optional on/off
 * flags, one required Schedule child and any obsolete items. A SAX parse fills it through
 * initByAttributes, then placeSonObject for each child, then checkIntegrity; importFromElement
 * does the same work from a DOM element. It is written back either as a DOM element or as UTF-8
 * text on a stream, and both writers call validate first, so nothing is produced without a
 * Schedule. While isReadonly() reports true, each of the three setters throws an Error.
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

public class TransactionLogTaskSettings extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is absent, and then no Enable attribute is written; getDefEnable
	 * returns TRUE separately and never changes this field.
	 */
	private Boolean enable;
	private Boolean scheduleModified;
	public TransactionLogTaskSettings() {
		this(true);
	}
	public TransactionLogTaskSettings(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// The Schedule child is kept in the child group registered under key 81, which getSchedule
		// and checkIntegrity read back; it is registered after init() has run.
		children.put(81, new ChildGroup(1, 1));
	}
	public String getObjectTypeName() {
		return "TransactionLogTaskSettings";
	}
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	public Boolean getOptEnable(){
		return enable;
	}
	public void setOptEnable(Boolean value) {
		// This throws an Error rather than an exception, so callers that catch Exception do not
		// intercept it; setDirty runs before the field changes.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}
	public Boolean getDefScheduleModified(){
		return Boolean.FALSE;
	}
	public Boolean getOptScheduleModified(){
		return scheduleModified;
	}
	public void setOptScheduleModified(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		scheduleModified = value;
	}
	public Schedule getSchedule() {
		// Returns the first member of group 81, or null when the group is empty.
		ChildGroup childGroup = children.get(81);
		if (childGroup.size() > 0) {
			return (Schedule) childGroup.get(0);
		}
		return null;
	}
	public void setSchedule(Schedule value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null value removes the current Schedule if there is one and does nothing otherwise; a
		// non-null value is handed to setChild.
		if (value == null) {
			Schedule obj = getSchedule();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}
	public int getObjectType() {
		return 734;
	}
	public void validate() throws ValidationException {
		// Only the Schedule is required; both flags may stay null.
		if (getSchedule() == null) {
			throw new ValidationException("TransactionLogTaskSettings/Schedule: attribute is required!");
		}
	}
	/**
	 * Called once for each parsed child: obsolete items are collected, a Schedule replaces the
	 * current one, and any other type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof Schedule) {
			try {
				setSchedule((Schedule) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}
	/**
	 * Text inside this element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" gives true; any other present value, such as "true" or
				// "0", gives false, and an absent attribute leaves the field unchanged.
				enable = "1".equals(value) ? true : false;
			}
			value = attris.getValue("ScheduleModified");
			if (value != null) {
				scheduleModified = "1".equals(value) ? true : false;
			}
			/* read internal attributes */
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	public	void setReadonly() {
		// Calls setReadonly on the Schedule, if any, and on each obsolete item, so the whole
		// subtree is switched along with this object.
		super.setReadonly();
		if (getSchedule() != null){
			getSchedule().setReadonly();
		}
		for (int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
		try {
			// The count is unused; reading it only checks that group 81 can be queried, and any
			// Throwable, such as one from a missing group, becomes a SAXException.
			@SuppressWarnings("unused")
			int count = children.get(81).size();
		} catch (Throwable t) {
			throw new SAXException("TransactionLogTaskSettings: can't import element == Schedule!");
		}
	}																				
	public void importFromElement(Element element) throws ValidationException {
		if (!"TransactionLogTaskSettings".equals(element.getNodeName())) {
			throw new ValidationException("TransactionLogTaskSettings: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "ScheduleModified");
		if (value != null) {
			scheduleModified = "1".equals(value) ? true : false;
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Schedule");
		// Exactly one Schedule child is accepted, so zero or two both fail; the flags read above
		// are already stored when this throws.
		if (v.size() != 1) {
			throw new ValidationException("TransactionLogTaskSettings/Schedule: element is require!");
		}
		Schedule scheduleObj = new Schedule();
		scheduleObj.importFromElement(v.get(0));
		setSchedule(scheduleObj);
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// Each ObsoleteItem needs DeletedI; DeletedT is optional but must parse as a long, so
			// a value like "12x" fails with the parser's message appended.
			if (deletedI == null) {
				throw new ValidationException("TransactionLogTaskSettings/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
						throw new ValidationException("TransactionLogTaskSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		/* read internal attributes */
		readElement(element);
		setClean(false);
	}
	public Element exportToElement(Document d) throws ValidationException{
		validate();
		Element element = d.createElement("TransactionLogTaskSettings");
		if(enable != null){
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		if(scheduleModified != null){
			element.setAttribute("ScheduleModified", scheduleModified ? "1" : "0");
		}
		// Children are exported in the order getChildren returns them, followed by the obsolete
		// items and then the internal attributes from updateElement.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(d));
		}
		for (int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = d.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written as an attribute.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		/* add internal attributes */
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// validate runs before the first write, so a missing Schedule leaves the stream
			// untouched.
			validate();
			StringBuffer strAttrs = new StringBuffer("<TransactionLogTaskSettings ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}
			if (scheduleModified != null) {
				strAttrs.append("ScheduleModified=").append(scheduleModified ? "\"1\" " : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() != 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// append internal attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Trimming drops the trailing space and leaves the start tag open; it is closed below
			// either with ">" and an end tag or with "/>". With no children, obsolete items or
			// metadata, the output ends in _v="…"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			/* now we should output some elements, so don't close the tag */
			if (cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				// closed records that ">" has been written, so the metadata block and the final
				// branch know whether an end tag is needed.
				closed = true;
				for(int i=0; i<v.size(); i++) {	
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata){
				// Metadata is written only when it is requested and available, and its Owner
				// attribute is left out when the owner is null.
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null){
					if (!closed){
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
			if (!closed){
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</TransactionLogTaskSettings>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// IO failures surface as a ValidationException that carries only the message text.
			throw new ValidationException(e.getMessage());
		}
	}
}
