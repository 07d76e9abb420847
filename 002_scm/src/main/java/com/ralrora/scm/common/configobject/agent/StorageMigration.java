/*
 * Holds the storage-migration settings: two Long values, a Boolean and an access-type code. It
 * converts them to and from XML through SAX attributes, DOM import and export, and direct
 * serialization, and it ignores child objects offered by the SAX parser. The access type is stored
 * as the Integer code 0, 1 or 2 but always appears in XML as its name. getOptAccessTypeValue and
 * setOptAccessTypeValue do that translation for every read and write path. Null fields mean "not
 * set" and are left out of the output, the getDef methods only report defaults, and setters throw
 * an Error once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**记录 存储迁移有关设置**/
public class StorageMigration extends AbstractSchema {
	/**
	 * These are the access-type codes. Only these three values have a text name; any other Integer
	 * stored in accessType makes getOptAccessTypeValue throw.
	 */
	public final static Integer ACCESSED = 0;
	public final static Integer MODIFIED = 1;
	public final static Integer CREATED = 2;
	//--
	private static final long serialVersionUID = 1L;
	private Long migrationOption;
	private Boolean backupSemantics;
	/**
	 * Holds a code rather than a name. setOptAccessType stores any Integer without checking it,
	 * for example 5, and the error only appears later when exportToElement or doSerialize asks for
	 * the name.
	 */
	private Integer accessType;
	private Long accessWindow;
	//------------------------------------------------------
	public StorageMigration() {
		super();
		nameSpace = "agent";
	}
	//----------------------------------------------------- 
	@Override
	public String getObjectTypeName() {
		return "StorageMigration";
	}
	//----------------------------------------------------- MigrationOption, 默认 4194304
	public Long getDefMigrationOption() {
		return 4194304l;
	}
	//---
	public Long getOptMigrationOption() {
		return migrationOption;
	}
	//---
	public void setOptMigrationOption(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		migrationOption = value;
	}
	//----------------------------------------------------- Backup Semantics, 选填 false
	public Boolean getDefBackupSemantics() {
		return false;
	}
	//---
	public Boolean getOptBackupSemantics() {
		return backupSemantics;
	}
	//---
	public void setOptBackupSemantics(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		backupSemantics = value;
	}
	//----------------------------------------------------- AccessType, 选填 ACCESSED(0)
	public Integer getDefAccessType() {
		return ACCESSED;
	}
	//---
	public Integer getOptAccessType() {
		return accessType;
	}
	//---
	public String getOptAccessTypeValue() throws ValidationException {
		// Null maps to null, so callers can tell "not set" apart from a real value. An unknown
		// code throws ValidationException instead of returning a placeholder.
		if (accessType == null) {
			return null;
		}
		
		// 转换为字符串数值--
		String s = null;
		switch(accessType.intValue()) {
		case 0:
			s = "ACCESSED";
			break;
		case 1:
			s = "MODIFIED";
			break;
		case 2:
			s = "CREATED";
			break;
		default:
			throw new ValidationException(
					"StorageMigration/AccessType: invalid attribute value:" + accessType.intValue() + "!");
		}//switch	
		return s;
	}
	//---
	public void setOptAccessType(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		accessType = value;
	}
	//---
	public void setOptAccessTypeValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		// Null clears the field. Names are matched exactly and case-sensitively: "MODIFIED" gives
		// 1, while "modified" or " MODIFIED" throws ValidationException and leaves the previous
		// value in place.
		if (value == null) {
			accessType = null;
			return;
		}
		
		// 转换字符串数值为数字--
		if("ACCESSED".equals(value)) {
			accessType = ACCESSED;
		} else if("MODIFIED".equals(value)) {
			accessType = MODIFIED;
		} else if("CREATED".equals(value)) {
			accessType = CREATED;
		} else {
			throw new ValidationException("StorageMigration/AccessType: invalid attribute value:" + value + "!");
		}
	}
	//----------------------------------------------------- AccessWindow, 默认 30
	public Long getDefAccessWindow() {
		return 30l;
	}
	//---
	public Long getOptAccessWindow() {
		return accessWindow;
	}
	//---
	public void setOptAccessWindow(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		accessWindow = value;
	}
	
	//----------------------------------------------------------------
	@Override
	public int getObjectType() {
		return 327935;
	}
	//------------------------------------------------------
	@Override
	public void validate() throws ValidationException {
		;
	}
	//------------------------------------------------------
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	//------------------------------------------------------
	@Override
	public void putTextContent(String tContent) throws SAXException {
		;
	}
	//------------------------------------------------------
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try {
			value = attris.getValue("MigrationOption");
			if (value != null) {
				try {
					// Long.valueOf accepts only a plain decimal number with an optional sign. "30"
					// and "-1" parse, but "30 ", "1e3" or a value beyond Long.MAX_VALUE throw
					// NumberFormatException, which is reported as a ValidationException naming the
					// attribute.
					migrationOption = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"StorageMigration/MigrationOption: invalid attribute value:" + value + "! " +
							e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"StorageMigration/MigrationOption: invalid attribute value:" + value + "! " +
							e.getMessage());
				}
			}
			//----
			value = attris.getValue("BackupSemantics");
			if (value != null) {
				// Only "1" means true. Any other present value, including "true", stores false.
				backupSemantics = "1".equals(value);
			}
			//----
			value = attris.getValue("AccessType");
			if (value != null) {
				// The value goes through the text-name translation, so an unknown name makes
				// parsing fail. Because this is a setter, the readonly check also applies, and its
				// Error is not caught by the handlers below.
				setOptAccessTypeValue(value);
			}
			//----
			value = attris.getValue("AccessWindow");
			if (value != null) {
				try {
					accessWindow = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"StorageMigration/AccessWindow: invalid attribute value:" + value + "! " +
							e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"StorageMigration/AccessWindow: invalid attribute value:" + value + "! " +
							e.getMessage());
				}

			}

		} catch (RuntimeException e) {
			// Every Exception, including the ValidationExceptions built above, reaches the parser
			// wrapped in a SAXException.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	//-----------------------------------------------------
	@Override
	public void setReadonly() {
		super.setReadonly();
	}
	//----------------------------------------------------- 
	@Override
	public void checkIntegrity() throws SAXException {
		;
	}
	//-----------------------------------------------------
	@Override
	public void importFromElement(Element element)
	throws ValidationException {
		// The element name must match exactly; a mismatched element is rejected before any field
		// changes.
		if (! "StorageMigration".equals(element.getNodeName())) {
			throw new ValidationException("StorageMigration: can't import element(" +
					element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "MigrationOption");
		if (value != null) {
			try {
				// Uses the same parsing rules as initByAttributes, but a failure surfaces directly
				// as a ValidationException instead of being wrapped in a SAXException.
				migrationOption = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"StorageMigration/MigrationOption: invalid attribute value:" + value + "! " +
						e.getMessage());
			}
		}
		//----
		value = XMLHelper.getAttribute(element, "BackupSemantics");
		if (value != null) {
			backupSemantics = "1".equals(value);
		}
		//----
		value = XMLHelper.getAttribute(element, "AccessType");
		if (value != null) {
			// This goes through the setter, so importing into a readonly object throws the
			// readonly Error at this point.
			setOptAccessTypeValue(value);
		}
		//----
		value = XMLHelper.getAttribute(element, "AccessWindow");
		if (value != null) {
			try {
				accessWindow = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"StorageMigration/AccessWindow: invalid attribute value:" + value + "! " +
						e.getMessage());
			}

		}
	}
	//-------------------------
	@Override
	public Element exportToElement(Document doc)
	throws ValidationException {
		validate();
		
		Element element = doc.createElement("StorageMigration");

		if (migrationOption != null) {
			// Numbers are written with Long.toString, the decimal form that importFromElement
			// reads back with Long.valueOf, so a value survives the round trip unchanged.
			element.setAttribute("MigrationOption", migrationOption.toString());
		}
		//------
		if (backupSemantics != null) {
			element.setAttribute("BackupSemantics", backupSemantics.booleanValue() ? "1" : "0");
		}
		//------
		if (accessType != null) {
			// Throws ValidationException for an out-of-range code set through setOptAccessType, in
			// which case no element is returned.
			element.setAttribute("AccessType", getOptAccessTypeValue());
		}	
		//------
		if (accessWindow != null) {
			element.setAttribute("AccessWindow", accessWindow.toString());
		}							
		//-----------------------------------------------------------		
		// 分析子对象--
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	//-----------------------------------------------------
	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException {
		try {
			validate();
			// Builds the same attributes as exportToElement but writes them as raw UTF-8 bytes.
			// Example: migrationOption 4194304, accessType 1, the default nameSpace and no
			// children give <StorageMigration MigrationOption="4194304" AccessType="MODIFIED"
			// NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<StorageMigration ");
			
			if (migrationOption != null) {
				strAttrs.append("MigrationOption=\"").append(
						migrationOption.toString()).append("\" ");
			}
			//------
			if (backupSemantics != null) {
				strAttrs.append("BackupSemantics=").append(
						backupSemantics.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			//------
			if (accessType != null) {
				// If the code has no name, the exception is raised here. Nothing has reached the
				// stream yet, because the buffer is only written further down.
				strAttrs.append("AccessType=\"").append(
						getOptAccessTypeValue()).append("\" ");
			}	
			//------
			if (accessWindow != null) {
				strAttrs.append("AccessWindow=\"").append(
						accessWindow.toString()).append("\" ");
			}							
	
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(
					strAttrs.toString().trim().getBytes("UTF-8"));
			
			// 分析子对象并递归输出--
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With children, the tag is closed with '>' and each child serializes itself before
			// the explicit end tag. Otherwise "/>" closes the element.
			if (cNum > 0) {
				os_for_xml_generating.write('>'); // 闭合标签...
				closed = true;
				for (int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// 关闭标签
			if (! closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</StorageMigration>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
