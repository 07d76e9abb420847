/*
 * Holds the event-notification settings and moves them between Java objects and XML: an optional
 * Boolean enable flag, an optional free-text AdditionalText and any ObsoleteItem records. Data
 * comes in through SAX parsing, with initByAttributes and placeSonObject, or through
 * importFromElement from a DOM element. It goes out through exportToElement as a DOM element or
 * through doSerialize as UTF-8 bytes. Setters throw an Error once setReadonly has run, and absent
 * attributes stay null and are left out of the output.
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

/** 
 * 节点对象：SecurityEventNotification
 *
 * -Event Notification Configuration
 */ 

public class SecurityEventNotification extends ConfigObject {

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Enable
	 *
	 *-Enables or disables notifications for events:
	 *-"1": Sends notifications for events.
	 *-"0": Sends no notifications.
	 *
	 */
	private Boolean enable;
	/**
	 * AdditionalText
	 *
	 *-Additional text for the notification.
	 *
	 */
	private String additionalText;

	public SecurityEventNotification() {
		this(true);
	}
	
	/**
	 * Passing false skips init(). Unlike the alert class, no child group is registered here.
	 */
	public SecurityEventNotification(boolean needInit) {
		nameSpace = "schema";
		if(needInit) init();	
	}

	public String getObjectTypeName(){
		return "SecurityEventNotification";
	}

	/**
	 * 获得缺省属性值
	 * Enable的缺省值为1
	 */
	 public Boolean getDefEnable(){
		return Boolean.TRUE;
	 }

	/**
	 * 获得属性值
	 *-Enables or disables notifications for events:
	 *-"1": Sends notifications for events.
	 *-"0": Sends no notifications.
	 *
	 */
	public Boolean getOptEnable(){
		return enable;
	}

	public void setOptEnable(Boolean value){
		// The readonly check throws an Error, not an exception, so callers that catch only
		// Exception do not stop it.
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		
		enable = value;
	}

	/**
	 * 获得属性值
	 *-Additional text for the notification.
	 *
	 */
	public String getOptAdditionalText(){
		return additionalText;
	}

	public void setOptAdditionalText(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		
		additionalText = value;
	}

	
	public int getObjectType(){
		return 219;
	}
	
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are accepted. Any other parsed child is ignored without an
		// error.
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
	}

	public void putTextContent(String tContent) throws SAXException {
		
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("Enable");
			if(value != null) {
				// Only the exact string "1" gives true, and any other present value gives false. A
				// missing attribute keeps the current value.
				enable = "1".equals(value)?true:false;
			}
			value = attris.getValue("AdditionalText");
			if(value != null) {
				// The text is stored as it is. Escaping happens only when doSerialize writes it.
				additionalText = value;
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
		// Freezes this object, then each ObsoleteItem it holds.
		super.setReadonly();
		
		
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
		if(!"SecurityEventNotification".equals(element.getNodeName())){
			throw new ValidationException("SecurityEventNotification: can't import element(" + element.getNodeName() + ")!");
		}
		
		// 获得属性
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) {
			enable = "1".equals(value)?true:false;
		}
		value = XMLHelper.getAttribute(element, "AdditionalText");
		if(value != null) {
			additionalText = value;
		}

		// 获得子对象
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. DeletedT is optional and must parse as a long: "1200" becomes
			// 1200L, while "12a" fails with the parser message appended.
			if(deletedI == null){
				throw new ValidationException("SecurityEventNotification/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("SecurityEventNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		
		setClean(false);
	}

	public Element exportToElement(Document doc)
	throws ValidationException {
		validate();
		
		Element element = doc.createElement("SecurityEventNotification");
		
		if(enable != null) {
			// Enable is written as "1" or "0", and a null field writes no attribute.
			element.setAttribute("Enable", enable?"1":"0");
		}
		if(additionalText != null) {
			// Written raw; the DOM handles escaping when the document is output.
			element.setAttribute("AdditionalText", additionalText);
		}
				
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// ObsoleteItem elements follow all exported children, and a DeletedT of -1 produces no
		// attribute.
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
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
			// and the trim before writing removes the last one.
			StringBuffer strAttrs = new StringBuffer("<SecurityEventNotification ");
			if(enable != null) {
				strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
			}
			if(additionalText != null) {
				// AdditionalText goes through AbstractSchema.checkXMLContent before it is placed
				// inside the quoted attribute.
				strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(additionalText)).append("\" ");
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
				// 62 is the byte for '>'. The start tag is closed this way only when there is
				// nested content, and closed records that an end tag is needed.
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
					// Metadata alone also opens the tag, so an object with no children but with
					// metadata ends with an end tag.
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
				os_for_xml_generating.write("</SecurityEventNotification>".getBytes("UTF-8"));
			}	
		}catch(IOException e){
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
