/*
 * Models one log-type entry inside ExtLogContent: a required LogType plus optional Enable and
 * Severity attributes. LogType is held as an Integer code and mapped to and from its constant name
 * by getLogTypeValue and setLogTypeValue. That name is the form read from and written to XML. It
 * follows the same read paths as its parent (SAX attributes with placeSonObject, or
 * importFromElement) and the same write paths (exportToElement, doSerialize). validate runs first
 * on both write paths, so an entry without a LogType cannot be written.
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

public class ExtLogContentEntity extends ConfigObject{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Log type codes are grouped as 101–105, 201–208 and 301–303. A new type needs a constant here
	 * plus a matching entry in both getLogTypeValue and setLogTypeValue, or reading or writing it
	 * throws.
	 */
	public static final Integer LT_SCM_SYSTEM_LOG = 101;
	public static final Integer LT_SCM_ADMIN_LOG = 102;
	public static final Integer LT_SCM_POLICY_LOG = 103;
	public static final Integer LT_SCM_AGENT_ACT_LOG = 104;
	public static final Integer LT_SCM_ENFORCER_ACT_LOG = 105;

	public static final Integer LT_AGT_SYSTEM_LOG = 201;
	public static final Integer LT_AGT_SECURITY_LOG = 202;
	public static final Integer LT_AGT_TRAFFIC_LOG = 203;
	public static final Integer LT_AGT_PACKET_LOG = 204;
	public static final Integer LT_AGT_BEHAVIOR_LOG = 205;
	public static final Integer LT_AGT_SCAN_LOG = 206;
	public static final Integer LT_AGT_RISK_LOG = 207;
	public static final Integer LT_AGT_PROACTIVE_DETECT_LOG = 208;

	public static final Integer LT_ENF_SYSTEM_LOG = 301;
	public static final Integer LT_ENF_CLIENT_ACT_LOG = 302;
	public static final Integer LT_ENF_TRAFFIC_LOG = 303;

	/**
	 * Tri-state flag: null means absent and is omitted on export. Any value read other than "1" is
	 * stored as FALSE.
	 */
	private Boolean enable;
	/**
	 * Required: validate throws while this is null. Only the codes listed above can be converted
	 * to a name.
	 */
	private Integer logType;
	/**
	 * Free text with no value check. doSerialize passes it through AbstractSchema.checkXMLContent
	 * before quoting it.
	 */
	private String severity;
	
	public ExtLogContentEntity(){
		this(true);
	}
	
	public ExtLogContentEntity(boolean initOption){
		nameSpace = "schema";
		if(initOption) init();
	}
	
	public String getObjectTypeName(){
		return "ExtLogContentEntity";
	}
	
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable() {
		return enable;
	}
	
	public void setOptEnable(Boolean value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 
		setDirty();
		enable = value;
	}
	 
	public Integer getLogType() {
		return logType;
	}
	
	/**
	 * Maps the code to its constant name; for example, 203 gives "LT_AGT_TRAFFIC_LOG". A null code
	 * returns null, and an unlisted code such as 999 throws ValidationException.
	 */
	public String getLogTypeValue() throws ValidationException{
		if(logType == null) return null;
		String s = null;
		switch(logType.intValue()){
		case 101: s = "LT_SCM_SYSTEM_LOG"; break;
		case 102: s = "LT_SCM_ADMIN_LOG"; break;
		case 103: s = "LT_SCM_POLICY_LOG"; break;
		case 104: s = "LT_SCM_AGENT_ACT_LOG"; break;
		case 105: s = "LT_SCM_ENFORCER_ACT_LOG"; break;
		case 201: s = "LT_AGT_SYSTEM_LOG"; break;
		case 202: s = "LT_AGT_SECURITY_LOG"; break;
		case 203: s = "LT_AGT_TRAFFIC_LOG"; break;
		case 204: s = "LT_AGT_PACKET_LOG"; break;
		case 205: s = "LT_AGT_BEHAVIOR_LOG"; break;
		case 206: s = "LT_AGT_SCAN_LOG"; break;
		case 207: s = "LT_AGT_RISK_LOG"; break;
		case 208: s = "LT_AGT_PROACTIVE_DETECT_LOG"; break;
		case 301: s = "LT_ENF_SYSTEM_LOG"; break;
		case 302: s = "LT_ENF_CLIENT_ACT_LOG"; break;
		case 303: s = "LT_ENF_TRAFFIC_LOG"; break;
		default:
			throw new ValidationException("ExtLogContentEntity/LogType: invalid attribute value:"+logType.intValue()+"!");
		}
		return s;
	}
	
	/**
	 * Accepts any Integer without a range check. An unlisted code such as 999 passes validate, but
	 * then makes getLogTypeValue, and therefore both export paths, throw.
	 */
	public void setLogType(Integer value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 
		setDirty();
		logType = value;
	}
	
	/**
	 * Matching is exact and case-sensitive. A null or unknown name such as "lt_agt_scan_log"
	 * throws ValidationException and leaves logType unchanged. Both read paths go through this
	 * method, so the read-only check applies to parsing too.
	 */
	public void setLogTypeValue(String value) throws ValidationException {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 
		if(	"LT_SCM_SYSTEM_LOG".equals(value) ) logType = LT_SCM_SYSTEM_LOG;
		else if("LT_SCM_ADMIN_LOG".equals(value) ) logType = LT_SCM_ADMIN_LOG;
		else if("LT_SCM_POLICY_LOG".equals(value) ) logType = LT_SCM_POLICY_LOG;
		else if("LT_SCM_AGENT_ACT_LOG".equals(value) ) logType = LT_SCM_AGENT_ACT_LOG;
		else if("LT_SCM_ENFORCER_ACT_LOG".equals(value) ) logType = LT_SCM_ENFORCER_ACT_LOG;

		else if("LT_AGT_SYSTEM_LOG".equals(value) ) logType = LT_AGT_SYSTEM_LOG;
		else if("LT_AGT_SECURITY_LOG".equals(value) ) logType = LT_AGT_SECURITY_LOG;
		else if("LT_AGT_TRAFFIC_LOG".equals(value) ) logType = LT_AGT_TRAFFIC_LOG;
		else if("LT_AGT_PACKET_LOG".equals(value) ) logType = LT_AGT_PACKET_LOG;
		else if("LT_AGT_BEHAVIOR_LOG".equals(value) ) logType = LT_AGT_BEHAVIOR_LOG;
		else if("LT_AGT_SCAN_LOG".equals(value) ) logType = LT_AGT_SCAN_LOG;
		else if("LT_AGT_RISK_LOG".equals(value) ) logType = LT_AGT_RISK_LOG;
		else if("LT_AGT_PROACTIVE_DETECT_LOG".equals(value) ) logType = LT_AGT_PROACTIVE_DETECT_LOG;
		
		else if("LT_ENF_SYSTEM_LOG".equals(value) ) logType = LT_ENF_SYSTEM_LOG;
		else if("LT_ENF_CLIENT_ACT_LOG".equals(value) ) logType = LT_ENF_CLIENT_ACT_LOG;
		else if("LT_ENF_TRAFFIC_LOG".equals(value) ) logType = LT_ENF_TRAFFIC_LOG;
		else 
			throw new ValidationException("ExtLogContentEntity/LogType: invalid attribute value:"+value+"!");
	}
	

	public String getOptSeverity() {
		return severity;
	}
	
	public void setOptSeverity(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 
		setDirty();
		severity = value;
	}
	
	public int getObjectType() {
		return 78;
	}
	
	/**
	 * This is the only rule checked. Both export paths call it before writing anything, so a
	 * missing log type fails before any bytes or elements are produced.
	 */
	public void validate( ) throws ValidationException {
		if( logType == null ) throw new ValidationException("ExtLogContentEntity/LogType: attribute is required!");
	}
	
	/**
	 * Only obsolete items are accepted as children; any other type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Attributes are read in order: Enable, then LogType, then Severity. A missing or unknown
	 * LogType throws ValidationException, which the Exception catch rethrows as SAXException. By
	 * then Enable has already been stored. Severity is stored exactly as given.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("Enable");
			if( value != null ){
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("LogType");
			if( value == null ){
				throw new ValidationException("ExtLogContentEntity/LogType: attribute is required!");
			}
			else{
				setLogTypeValue(value);
			}

			value = attris.getValue("Severity");
			if( value != null ){
				severity = value;
			}
			
			readElement(attris);
		}
		catch(RuntimeException re){
			throw new SAXException(re);
		}
		catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	/**
	 * Only the obsolete items receive the read-only flag in addition to this object.
	 */
	public void setReadonly(){
		super.setReadonly();
		
		for(int i = 0; i < getObsoleteItemCount(); i ++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}
	
	/**
	 * Rejects an element whose tag name is not ExtLogContentEntity. LogType must be present and
	 * one of the known names, or ValidationException is thrown before Severity or obsolete items
	 * are read. A DeletedT that Long.parseLong cannot read aborts the import.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(! "ExtLogContentEntity".equals(element.getNodeName()) ) 
			throw new ValidationException("ExtLogContentEntity: can't import element("+ element.getNodeName() +")!");
		String value = XMLHelper.getAttribute(element,"Enable");
		if( value != null ){
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element,"LogType");
		if( value == null ){
			throw new ValidationException("ExtLogContentEntity/LogType: attribute is required!");
		}
		else{
			setLogTypeValue(value);
		}
		
		value = XMLHelper.getAttribute(element,"Severity");
		if( value != null ){
			severity = value;
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");

		for(int i=0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null) throw new ValidationException("ExtLogContentEntity/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT( Long.parseLong(deletedT) );
				}
				catch(Exception ex){
					throw new ValidationException("ExtLogContentEntity/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement(element);

		setClean(false);
	}
	
	/**
	 * Severity is handed unchanged to the DOM setAttribute call. The logType null check always
	 * passes here because validate has just required a value.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("ExtLogContentEntity");
		if(enable != null) element.setAttribute("Enable",enable.booleanValue()? "1": "0");
		if(logType != null) element.setAttribute("LogType", getLogTypeValue());
		if(severity != null) element.setAttribute("Severity",severity);

		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i = 0; i < getObsoleteItemCount(); i ++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	
	/**
	 * Same streaming scheme as ExtLogContent.doSerialize: the trailing space is trimmed, and the
	 * tag self-closes when there are no children, obsolete items or metadata. For example, logType
	 * 101 with no other attributes gives <ExtLogContentEntity LogType="LT_SCM_SYSTEM_LOG"
	 * NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
	
			StringBuffer strAttrs = new StringBuffer("<ExtLogContentEntity ");	
			if(enable != null) strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
			if(logType != null) strAttrs.append("LogType=\"").append(getLogTypeValue()).append("\" ");
			// Severity goes through checkXMLContent because it is free text placed inside double
			// quotes. Enable and LogType can only take fixed values here.
			if(severity != null) strAttrs.append("Severity=\"").append( AbstractSchema.checkXMLContent(severity) ).append("\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0){ strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); }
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
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)(v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0; i< getObsoleteItemCount(); i ++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata is written inside the element after any children and obsolete items,
			// opening the start tag first if needed.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(! closed){
						os_for_xml_generating.write('>');
						closed = true;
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
			
			if(! closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</ExtLogContentEntity>".getBytes("UTF-8"));
			}	
		}
		catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
