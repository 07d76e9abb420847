/*
 * Holds the alert-notification settings and moves them between Java objects and XML: two optional
 * Boolean flags, an ordered list of GroupId children and any ObsoleteItem records. Data comes in
 * through SAX parsing, where initByAttributes reads the flags and placeSonObject receives each
 * parsed child, or through importFromElement from a DOM element. It goes out through
 * exportToElement as a DOM element or through doSerialize as UTF-8 bytes. Setters and add methods
 * check isReadonly first, and setReadonly spreads that state to every child. A flag that is absent
 * on input stays null, and a null flag writes no attribute.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
 * 节点对象：SecurityAlertNotification
 *
 * -Alert Notification Configuration
 */ 

public class SecurityAlertNotification extends ConfigObject {

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Enabled
	 *
	 *-Enables or disables notifications for alerts.
	 */
	private Boolean enabled;
	/**
	 * MonitorAllGroups
	 *
	 *-"0": Monitors only groups specified by the child <code>GroupId</code> elements
	 *-"1": Monitors all groups
	 *
	 */
	private Boolean monitorAllGroups;

	public SecurityAlertNotification() {
		this(true);
	}
	
	/**
	 * Passing false skips init(), but the GroupId child group below is registered in both cases.
	 */
	public SecurityAlertNotification(boolean needInit) {
		nameSpace = "schema";
		if(needInit) init();
		// Slot 120 holds the GroupId children, and every GroupId accessor in this class looks it
		// up by this key, so the key must match theirs.
		children.put(120, new ChildGroup(0, Integer.MAX_VALUE));		
	}

	public String getObjectTypeName(){
		return "SecurityAlertNotification";
	}

	/**
	 * 获得缺省属性值
	 * Enabled的缺省值为1
	 */
	 public Boolean getDefEnabled(){
		// The parsers here never apply this default: a missing Enabled attribute leaves the field
		// null, not TRUE.
		return Boolean.TRUE;
	 }

	/**
	 * 获得属性值
	 *-Enables or disables notifications for alerts.
	 */
	public Boolean getOptEnabled(){
		return enabled;
	}

	public void setOptEnabled(Boolean value){
		if(isReadonly()){
			// The readonly check throws an Error, not an exception, so the catch blocks in
			// placeSonObject, which catch only Exception, let it pass unwrapped.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		// The object is marked dirty even when the new value equals the current one.
		setDirty();
		
		enabled = value;
	}

	/**
	 * 获得缺省属性值
	 * MonitorAllGroups的缺省值为0
	 */
	 public Boolean getDefMonitorAllGroups(){
		return Boolean.FALSE;
	 }

	/**
	 * 获得属性值
	 *-"0": Monitors only groups specified by the child <code>GroupId</code> elements
	 *-"1": Monitors all groups
	 *
	 */
	public Boolean getOptMonitorAllGroups(){
		return monitorAllGroups;
	}

	public void setOptMonitorAllGroups(Boolean value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		
		monitorAllGroups = value;
	}

	
	/**
	 * 添加子节点<code>GroupId</code>对象
	 * 对应的节点名称是<code>GroupId</code>
	 */
	public void addGroupId(GroupId value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(value);		
	}
		
	/**
	 * 在指定索引处添加子节点<code>GroupId</code>对象
	 * 对应的节点名称是<code>GroupId</code>
	 */
	public void addGroupId(int index, GroupId value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(index, value);		
	}
	
	/**
	 * 获得所有子节点<code>GroupId</code>对象
	 */
	public Vector<GroupId> getGroupId() {
		// Returns a new Vector in child order, so adding to or removing from it does not change
		// the stored children. Each child is cast to GroupId.
		Vector<GroupId>	v = new Vector<GroupId>();
		
		for(Iterator <?> itr = children.get(120).iterator();itr.hasNext();){
			v.add((GroupId)itr.next());
		}
		
		return	v;
	}
	
	/**
	 * 获得子节点<code>GroupId</code>对象的数目
	 */
	public int getGroupIdCount() {
		ChildGroup childGroup = children.get(120);
		return childGroup.size();
	}	
	
	/**
	 * 获得指定索引的子节点<code>GroupId</code>对象
	 */
	public GroupId getGroupId(int index) {
		ChildGroup childGroup = children.get(120);
		return (GroupId)childGroup.get(index);
	}
	
	/**
	 * 设置指定索引的子节点<code>GroupId</code>对象
	 * 对应的节点名称是<code>GroupId</code>
	 */
	public void setGroupId(int index, GroupId value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setChild(index, value);
	}
	
	/**
	 * 删除子节点<code>GroupId</code>对象
	 * 对应的节点名称是<code>GroupId</code>
	 */
	public void removeGroupId(GroupId value) {
		removeChild(value);
	}
	
	public int getObjectType(){
		return 109;
	}
	
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// ObsoleteItem is tested first, then GroupId. Any other child type is ignored without an
		// error.
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
		if(sonObject instanceof GroupId){
			try {
				// On a readonly object this throws Error, which reaches the parser as it is. Other
				// failures are wrapped in SAXException.
				addGroupId((GroupId)sonObject);
					setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		
	}

	public void putTextContent(String tContent) throws SAXException {
		
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("Enabled");
			if(value != null) {
				// Only the exact string "1" gives true. Any other present value, such as "true" or
				// "0", gives false. A missing attribute keeps the current value.
				enabled = "1".equals(value)?true:false;
			}
			value = attris.getValue("MonitorAllGroups");
			if(value != null) {
				monitorAllGroups = "1".equals(value)?true:false;
			}
					
			readElement(attris);
		}catch(RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * 把对象及其所有的子对象设置成只读
	 */
	public void setReadonly(){
		// Marks this object first, then each GroupId and each ObsoleteItem, so the whole subtree
		// rejects later setter and add calls.
		super.setReadonly();
		
		int objCnt;
		
		objCnt = getGroupIdCount();
		for(int i=0;i<objCnt;i++) {
			getGroupId(i).setReadonly();			
		}
		
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}
	
	public void checkIntegrity() throws SAXException {
		
	}

	public void importFromElement(Element element)
	throws ValidationException {
		// The tag name must match exactly, and a different tag is rejected before any field
		// changes.
		if(!"SecurityAlertNotification".equals(element.getNodeName())){
			throw new ValidationException("SecurityAlertNotification: can't import element(" + element.getNodeName() + ")!");
		}
		
		// 获得属性
		String value = XMLHelper.getAttribute(element, "Enabled");
		if(value != null) {
			enabled = "1".equals(value)?true:false;
		}
		value = XMLHelper.getAttribute(element, "MonitorAllGroups");
		if(value != null) {
			monitorAllGroups = "1".equals(value)?true:false;
		}

		// 获得子对象
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GroupId");
		for(int i=0;i<v.size();i++) {
			// Each GroupId element becomes a new object appended in document order through
			// addGroupId, so importing into a readonly object throws Error.
			GroupId o = new GroupId();
			o.importFromElement(v.get(i));
			addGroupId(o);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. DeletedT is optional and must parse as a long: "1200" becomes
			// 1200L, while "12a" fails with the parser message appended.
			if(deletedI == null){
				throw new ValidationException("SecurityAlertNotification/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("SecurityAlertNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		
		setClean(false);
	}

	public Element exportToElement(Document doc)
	throws ValidationException {
		// validate runs before any output, though it checks nothing in this class.
		validate();
		
		Element element = doc.createElement("SecurityAlertNotification");
		
		if(enabled != null) {
			// Flags are written as "1" or "0", so an export followed by an import gives back the
			// same Boolean.
			element.setAttribute("Enabled", enabled?"1":"0");
		}
		if(monitorAllGroups != null) {
			element.setAttribute("MonitorAllGroups", monitorAllGroups?"1":"0");
		}
				
		// Child elements come first, in child order, and each exports itself. ObsoleteItem
		// elements follow them.
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 produces no attribute; any other value is written in decimal.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			
			element.appendChild(e);
		}
				
		updateElement(element);
				
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
			
			// Builds the start tag without its closing bracket. Each attribute ends with a space,
			// and the trim before writing removes the last one, giving for example
			// <SecurityAlertNotification Enabled="1" NameSpace="schema" ... _v="...">.
			StringBuffer strAttrs = new StringBuffer("<SecurityAlertNotification ");
			if(enabled != null) {
				strAttrs.append("Enabled=").append(enabled?"\"1\" ":"\"0\" ");
			}
			if(monitorAllGroups != null) {
				strAttrs.append("MonitorAllGroups=").append(monitorAllGroups?"\"1\" ":"\"0\" ");
			}		
			
			if(nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}	
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			if(cNum > 0 || oNum > 0){
				// 62 is the byte for '>'. The start tag is closed this way only when something is
				// nested, and closed records that an end tag is needed.
				os_for_xml_generating.write(62);
				closed = true; //true nested at this level			
		
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					// Metadata alone also opens the tag, so an object with metadata but no
					// children ends with an end tag and not with "/>".
					if(!closed){
						os_for_xml_generating.write(62);
						closed = true; //true nested at this level	
					}
					
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// With nothing nested, the start tag closes itself as "/>".
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else {				
				os_for_xml_generating.write("</SecurityAlertNotification>".getBytes("UTF-8"));
			}	
		}catch(IOException e){
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
