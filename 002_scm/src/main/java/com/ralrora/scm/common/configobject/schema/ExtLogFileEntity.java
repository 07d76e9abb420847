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
 * Holds one required log type and an optional maximum log size. The type is stored as its numeric
 * code and is read from and written to XML by its constant name.
 */
public class ExtLogFileEntity extends ConfigObject {
	/**
	 * All the enumration values for this enumration type.
	 */
	public final static Integer LT_SCM_SYSTEM_LOG = 101;
	
	public final static Integer LT_SCM_ADMIN_LOG = 102;
	
	public final static Integer LT_SCM_POLICY_LOG = 103;
	
	public final static Integer LT_SCM_AGENT_ACT_LOG = 104;
	
	public final static Integer LT_SCM_ENFORCER_ACT_LOG = 105;
	
	public final static Integer LT_AGT_SYSTEM_LOG = 201;
	
	public final static Integer LT_AGT_SECURITY_LOG = 202;
	
	public final static Integer LT_AGT_TRAFFIC_LOG = 203;
	
	public final static Integer LT_AGT_PACKET_LOG = 204;
	
	public final static Integer LT_AGT_BEHAVIOR_LOG = 205;
	
	public final static Integer LT_AGT_SCAN_LOG = 206;
	
	public final static Integer LT_AGT_RISK_LOG = 207;
	
	public final static Integer LT_AGT_PROACTIVE_DETECT_LOG = 208;
	
	public final static Integer LT_ENF_SYSTEM_LOG = 301;
	
	public final static Integer LT_ENF_CLIENT_ACT_LOG = 302;
	
	public final static Integer LT_ENF_TRAFFIC_LOG = 303;
	
	
	private static final long serialVersionUID = 1L;

	private Integer logType;

	private Integer maxLogSize;

	/**
	 * Constructor of ExtLogFileEntity
	 */
	public ExtLogFileEntity() {
		// Default construction always runs init().
		this(true);
	}
	/**
	 * Constructor of ExtLogFileEntity
	 * @param needInit The flag indicating if the object needs initializing
	 */
	public ExtLogFileEntity(boolean needInit) {
		// The namespace is fixed here and is written as the NameSpace attribute by doSerialize.
		nameSpace = "schema";
		// Passing false skips init() entirely.
		if(needInit) {
			init();
		}
	}

	/**
	 * <b>functionDescription:</b> get the object type name<br>
	 * 
	 * @return the string		the object type name
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public String getObjectTypeName() {
		return "ExtLogFileEntity";
	}

	/**
	 * Getter function for attribute 'logType'
	 */
	public Integer getLogType() {
		return logType;
	}
	
	/**
	 * <b>functionDescription: get the value string of attribute 'logType'</b><br>
	 * 
	 * @return the string		the value string of attribute 'logType'
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public String getLogTypeValue() throws ValidationException {
		// A missing type gives null instead of an exception. Only validate() rejects a missing
		// type.
		if(logType == null)
			return null;
		
		String tmpString = null;
		// Maps the code back to its constant name, e.g. 203 gives "LT_AGT_TRAFFIC_LOG". Any other
		// Integer accepted by setLogType, e.g. 209, is only rejected here, so the error first
		// shows up at export or serialization.
		switch(logType.intValue()) {
			case 101:
				tmpString = "LT_SCM_SYSTEM_LOG";				
				break;
			case 102:
				tmpString = "LT_SCM_ADMIN_LOG";				
				break;
			case 103:
				tmpString = "LT_SCM_POLICY_LOG";				
				break;
			case 104:
				tmpString = "LT_SCM_AGENT_ACT_LOG";				
				break;
			case 105:
				tmpString = "LT_SCM_ENFORCER_ACT_LOG";				
				break;
			case 201:
				tmpString = "LT_AGT_SYSTEM_LOG";				
				break;
			case 202:
				tmpString = "LT_AGT_SECURITY_LOG";				
				break;
			case 203:
				tmpString = "LT_AGT_TRAFFIC_LOG";				
				break;
			case 204:
				tmpString = "LT_AGT_PACKET_LOG";				
				break;
			case 205:
				tmpString = "LT_AGT_BEHAVIOR_LOG";				
				break;
			case 206:
				tmpString = "LT_AGT_SCAN_LOG";				
				break;
			case 207:
				tmpString = "LT_AGT_RISK_LOG";				
				break;
			case 208:
				tmpString = "LT_AGT_PROACTIVE_DETECT_LOG";				
				break;
			case 301:
				tmpString = "LT_ENF_SYSTEM_LOG";				
				break;
			case 302:
				tmpString = "LT_ENF_CLIENT_ACT_LOG";				
				break;
			case 303:
				tmpString = "LT_ENF_TRAFFIC_LOG";				
				break;
				default:
					throw new ValidationException("ExtLogFileEntity/LogType: invalid attribute value:"+logType.intValue()+"!");
		}
				
		return tmpString;
	}

	/**
	 * Setter function for attribute 'logType'
	 */
	public void setLogType(Integer logType) {
		// The read-only guard throws an Error, not a checked exception. Handlers that catch
		// Exception do not catch it.
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		// The object is marked dirty even when the new value equals the old one.
		setDirty();
		this.logType = logType;
	}
	

	/**
	 * <b>functionDescription: set the attribute 'logType' by the value string.</b><br>
	 * 
	 * @param value		the value string which should be set into the attribute
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public void setLogTypeValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		// Matching is exact and case-sensitive. Null or any unlisted name throws
		// ValidationException and leaves logType unchanged.
		if("LT_SCM_SYSTEM_LOG".equals(value)) {
			logType = LT_SCM_SYSTEM_LOG;				
		} else if("LT_SCM_ADMIN_LOG".equals(value)) {
			logType = LT_SCM_ADMIN_LOG;				
		} else if("LT_SCM_POLICY_LOG".equals(value)) {
			logType = LT_SCM_POLICY_LOG;				
		} else if("LT_SCM_AGENT_ACT_LOG".equals(value)) {
			logType = LT_SCM_AGENT_ACT_LOG;				
		} else if("LT_SCM_ENFORCER_ACT_LOG".equals(value)) {
			logType = LT_SCM_ENFORCER_ACT_LOG;				
		} else if("LT_AGT_SYSTEM_LOG".equals(value)) {
			logType = LT_AGT_SYSTEM_LOG;				
		} else if("LT_AGT_SECURITY_LOG".equals(value)) {
			logType = LT_AGT_SECURITY_LOG;				
		} else if("LT_AGT_TRAFFIC_LOG".equals(value)) {
			logType = LT_AGT_TRAFFIC_LOG;				
		} else if("LT_AGT_PACKET_LOG".equals(value)) {
			logType = LT_AGT_PACKET_LOG;				
		} else if("LT_AGT_BEHAVIOR_LOG".equals(value)) {
			logType = LT_AGT_BEHAVIOR_LOG;				
		} else if("LT_AGT_SCAN_LOG".equals(value)) {
			logType = LT_AGT_SCAN_LOG;				
		} else if("LT_AGT_RISK_LOG".equals(value)) {
			logType = LT_AGT_RISK_LOG;				
		} else if("LT_AGT_PROACTIVE_DETECT_LOG".equals(value)) {
			logType = LT_AGT_PROACTIVE_DETECT_LOG;				
		} else if("LT_ENF_SYSTEM_LOG".equals(value)) {
			logType = LT_ENF_SYSTEM_LOG;				
		} else if("LT_ENF_CLIENT_ACT_LOG".equals(value)) {
			logType = LT_ENF_CLIENT_ACT_LOG;				
		} else if("LT_ENF_TRAFFIC_LOG".equals(value)) {
			logType = LT_ENF_TRAFFIC_LOG;				
		} else {
			throw new ValidationException("ExtLogFileEntity/LogType: invalid attribute value:"+value+"!");
		}
	}
	
	/**
	 * Default value for attribute 'maxLogSize'
	 */
	public Integer getDefMaxLogSize() {
		// This default is only reported. The field stays null when MaxLogSize is absent, and
		// export then leaves the attribute out.
		return 10000;
	}
	/**
	 * Getter function for attribute 'maxLogSize'
	 */
	public Integer getOptMaxLogSize() {
		// Null when no size was set. Callers can fall back to getDefMaxLogSize().
		return maxLogSize;
	}

	/**
	 * Setter function for attribute 'maxLogSize'
	 */
	public void setOptMaxLogSize(Integer maxLogSize) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		this.maxLogSize = maxLogSize;
	}
	

	public int getObjectType() {
		return 76;
	}
	
	/**
	 * <b>functionDescription:</b> validate this object.<br>
	 * The application can call this function directly or indirectly by calling other functions. <br>
	 * 
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b> Throws ValidationException if 'logType' is not set.
	 */
	public void validate() throws ValidationException {
		// LogType is the only required attribute. MaxLogSize may stay null.
		if(logType == null) {
			throw new ValidationException("ExtLogFileEntity/LogType: attribute is required!");
		}
	}	
	
	/**
	 * <b>functionDescription:</b> place the son object to this object.<br>
	 * This function is necessary for recreating the whole object tree according to a XML stream. <br>
	 * 
	 * @param sonObject				the son object which should be placed into this object
	 * 
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b> Son objects of other types are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete-item markers are kept. Any other son object is dropped without error.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}	
	
	/**
	 * <b>functionDescription:</b> store information into the content text assciated with this object.<br>
	 * This function is just for the operations defined in the interface Transportable. <br>
	 * 
	 * @param tContent		the context text need to be placed to this object.
	 * <br><b>algorithmDescription:</b>
	 * <br><b>action:</b> Does nothing because this object has no content text assocated.
	 */	
	public void putTextContent(String tContent) throws SAXException {
		;
	}

	/**
	 * <b>functionDescription:</b> initialize this object by its attributes passed in as a parameter.<br>
	 * This function is for transporting through XML format. <br>
	 * 
	 * @param attris		all the attributes need to be placed into this object.
	 * <br><b>algorithmDescription:</b>
	 * <br><b>action:</b> if any of these attributes is illegal, throw a SAXException;
	 */	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// A missing LogType throws before MaxLogSize is looked at.
			String tmpString = attris.getValue("LogType");
			if(tmpString == null) {
				throw new ValidationException("ExtLogFileEntity/LogType: attribute is required!");
			}
	
			setLogTypeValue(tmpString);
			if((tmpString = attris.getValue("MaxLogSize")) != null) {
				try {
					// Integer.valueOf rejects "" and "abc", and also values outside int range such
					// as "3000000000". Negative values such as "-5" are accepted.
					maxLogSize = Integer.valueOf(tmpString);
				} catch(RuntimeException e) {
					throw new ValidationException("ExtLogFileEntity/MaxLogSize: invalid attribute value:"+tmpString+"! "+e.getMessage());
				} catch(Exception e) {
					throw new ValidationException("ExtLogFileEntity/MaxLogSize: invalid attribute value:"+tmpString+"! "+e.getMessage());
				}
			}

			// readElement is reached only after both typed attributes have parsed.
			readElement(attris);
		} catch(RuntimeException e) {
			// Every failure, including ValidationException, reaches the SAX caller wrapped in a
			// SAXException.
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}	

	/**
	 * <b>functionDescription:</b> set this object readonly<br>
	 * 
	 * <br><b>algorithmDescription:</b>
	 * <br><b>action: </b>
	 */
	public void setReadonly() {
		super.setReadonly();
		
		// Obsolete items are made read-only together with this object.
		for(int i = 0; i < getObsoleteItemCount();i++) {
			ObsoleteItem oia = getObsoleteItem(i);
			oia.setReadonly();
		}

	}
	
	/**
	 * <b>functionDescription:</b> check the integrity of this object.<br>
	 * 
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b> Does nothing.
	 */
	public void checkIntegrity() throws SAXException {
	
	}
	
	/**
	 * <b>functionDescription: import object data from a XML DOM element.</b><br>
	 * 
	 * @param element		the input XML DOM element
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, or nothing is read.
		if(!"ExtLogFileEntity".equals(element.getNodeName())) {
			throw new ValidationException("ExtLogFileEntity: can't import element("+element.getNodeName()+")!");
		}
		String tmpString = XMLHelper.getAttribute(element,"LogType");
		if(tmpString == null) {
			throw new ValidationException("ExtLogFileEntity/LogType: attribute is required!");
		}
		setLogTypeValue(tmpString);
		if((tmpString = XMLHelper.getAttribute(element,"MaxLogSize")) !=null) {
			try {
				maxLogSize = Integer.valueOf(tmpString);
			} catch(Exception e) {
				throw new ValidationException("ExtLogFileEntity/MaxLogSize: invalid attribute value:"+tmpString+"! "+e.getMessage());
			}
		}
		
		
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		// Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long. Items
		// are appended, so importing into an object that already has obsolete items adds to them.
		for(int i = 0; i < v.size(); i++) {
			Element e = v.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("ExtLogFileEntity/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("ExtLogFileEntity/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// The object is always left not clean after an import.
		setClean(false);
	}

	/**
	 * <b>functionDescription: export object data to a XML DOM element.</b><br>
	 * 
	 * @param doc			the parent DOM document object
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Runs first, so a missing LogType throws before any DOM node is created.
		validate();

		Element element = doc.createElement("ExtLogFileEntity");
		
		if(logType != null) {
			element.setAttribute("LogType",getLogTypeValue());
		}
		if(maxLogSize != null) {
			element.setAttribute("MaxLogSize",maxLogSize.toString());
		}

		// Child elements are appended first, then ObsoleteItem elements.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < getObsoleteItemCount();i++) {
			ObsoleteItem obItem = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",obItem.getDeletedI());
			// A DeletedT of -1 is treated as unset and is left out.
			if(obItem.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(obItem.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Runs last, after all attributes and children are in place.
		updateElement(element);

		return element;
	}	

	/**
	 * <b>functionDescription: serialize this object and its tree to a XML stream.</b><br>
	 * 
	 * @param os_for_xml_generating		the outputstream which will be used to get XML stream
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b> 
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * <b>functionDescription: serialize this object and its tree to a XML stream.</b><br>
	 * <br>
	 * @param os_for_xml_generating	stream used to store XML information
	 * @param signable	this option indicates whether the metadata element is appended
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean signable) throws ValidationException {
		try {
			validate();
			
			// Each attribute pair ends with a space. The trailing space is trimmed before writing.
			StringBuffer strAttrs = new StringBuffer("<ExtLogFileEntity ");
			
			if(logType != null) {
				strAttrs.append("LogType=\"").append(getLogTypeValue()).append("\" ");
			}
			if(maxLogSize != null) {
				strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append("\" ");
			}
			// NameSpace is written only when it is non-blank. The constructor sets it to "schema".
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
				// These four attributes are always written, unlike the optional ones above.
				strAttrs.append("_i=\"").append(getI()).append("\" ");
				strAttrs.append("_t=\"").append(getT()).append("\" ");
				strAttrs.append("_d=\"").append(getD()).append("\" ");
				strAttrs.append("_v=\"").append(getV()).append("\" ");			
			
			// The opening tag is written without its closing character, so later steps can choose
			// between "/>" and a '>' with a matching end tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size(),
					 oNum = getObsoleteItemCount();
			// Example: with no children, no obsolete items and no metadata, the output is a single
			// self-closing tag: "<ExtLogFileEntity LogType=\"...\" MaxLogSize=\"...\"
			// NameSpace=\"schema\" _i=... _v=\"...\"/>".
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem oia = getObsoleteItem(i);
					oia.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata comes after children and obsolete items. If nothing opened the tag yet, it
			// opens it.
			if(signable) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// Owner is added only when it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write((metaStr.toString().getBytes("UTF-8")));
				}
			}
			
			// The closed flag decides between the self-closing form and an explicit end tag.
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ExtLogFileEntity>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			// Write failures keep only their message in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
