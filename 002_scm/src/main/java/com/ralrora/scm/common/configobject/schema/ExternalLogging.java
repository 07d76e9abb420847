/*
 * Holds one ExternalLogging configuration node: three XML attributes (Enable, ExtLogMasterServer,
 * Comment) and four child slots that each hold at most one object, all stored in the inherited
 * children map under integer type keys. The node is filled in one of two ways: from SAX, through
 * initByAttributes, then placeSonObject for each parsed child, then checkIntegrity; or from DOM,
 * through importFromElement. It is written back either as a DOM element (exportToElement) or
 * streamed as UTF-8 text (doSerialize). Both output paths run validate first. After setReadonly,
 * every setter throws an Error.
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

/**
 * Members with an Opt prefix are optional in the XML; ExtLogMasterServer and ExtLogContent have no
 * prefix and are the two items that validate requires.
 */
public class ExternalLogging extends ConfigObject {
	
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Boxed so that null means the attribute was absent; getOptEnable returns that null rather
	 * than the TRUE from getDefEnable, and both exporters leave Enable out when it is null.
	 */
	private Boolean				enable;
	private String				extLogMasterServer;
	private String				comment;
	
	/**
	 * Delegates with needInit true, so init() runs on default construction.
	 */
	public ExternalLogging() {
		this(true);
	}	
	
	/**
	 * nameSpace is set before init() runs, and the child groups are registered whether or not
	 * init() runs. The getters use the same integer keys, so a key changed here must also change
	 * there. Only the ExtLogContent group is built with (1, 1), in line with validate and
	 * importFromElement requiring it.
	 */
	public ExternalLogging(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();
		// child groups keyed by object type: Schedule, SyslogServer, ExtLogFileDump, ExtLogContent
		children.put(81, new ChildGroup(0, 1));
		children.put(74, new ChildGroup(0, 1));
		children.put(75, new ChildGroup(0, 1)); 
		children.put(77, new ChildGroup(1, 1));
		
	}
	
	public String getObjectTypeName() {
		return "ExternalLogging";
	}
	
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}	
	
	public Boolean getOptEnable() {
		return enable;
	}
	
	public void setOptEnable(Boolean value) {
		// Throws Error, not an Exception, so callers that catch Exception do not intercept it;
		// setDirty is called before the field changes.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}
	
	public String getExtLogMasterServer() {
		return extLogMasterServer;
	}
	
	public void setExtLogMasterServer(String value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		extLogMasterServer = value;
	}
	
	public String getOptComment() {
		return comment;
	}
	
	public void setOptComment(String value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		comment = value;
	}
	
	/**
	 * Returns the first entry of group 81, or null when the group is empty; the cast relies on
	 * that group holding only Schedule objects.
	 */
	public Schedule getOptSchedule() {
		ChildGroup childGroup = children.get(81);
		if (childGroup.size() > 0) {
			return (Schedule)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Passing null clears the slot by removing the current child, if there is one. A non-null
	 * value goes to setChild, and this method calls no setDirty itself.
	 */
	public void setOptSchedule(Schedule value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			Schedule obj = getOptSchedule();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	
	public SyslogServer getOptSyslogServer() {
		ChildGroup childGroup = children.get(74);
		if (childGroup.size() > 0) {
			return (SyslogServer)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptSyslogServer(SyslogServer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SyslogServer obj = getOptSyslogServer();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	
	public ExtLogFileDump getOptExtLogFileDump() {
		ChildGroup childGroup = children.get(75);
		if (childGroup.size() > 0) {
			return (ExtLogFileDump)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptExtLogFileDump(ExtLogFileDump value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ExtLogFileDump obj = getOptExtLogFileDump();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	
	public ExtLogContent getExtLogContent() {
		ChildGroup childGroup = children.get(77);
		if (childGroup.size() > 0) {
			return (ExtLogContent)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setExtLogContent(ExtLogContent value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ExtLogContent obj = getExtLogContent();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 73;
	}
	
	/**
	 * Only the master server and the content child are checked; enable, comment and the three
	 * optional children may all be absent.
	 */
	public void validate() throws ValidationException {
		if (extLogMasterServer == null) throw new ValidationException("ExternalLogging/ExtLogMasterServer: attribute is required!");
		if (getExtLogContent() == null) throw new ValidationException("ExternalLogging/ExtLogContent: attribute is required!");
	}
	
	/**
	 * SAX parsing hands each parsed child here. Obsolete items go to the obsolete list, the four
	 * known types go through their setters, and any other type is silently ignored. A readonly
	 * object raises the setter's Error, which neither catch clause handles, so it propagates
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof Schedule) {
			// Wraps every Exception in a SAXException, so callers of the parser see a single
			// exception type.
			try {
				setOptSchedule((Schedule)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		
		if (sonObject instanceof SyslogServer) {
			try {
				setOptSyslogServer((SyslogServer)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		
		if (sonObject instanceof ExtLogFileDump) {
			try {
				setOptExtLogFileDump((ExtLogFileDump)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		
		if (sonObject instanceof ExtLogContent) {
			try {
				setExtLogContent((ExtLogContent)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	/**
	 * Text content of the element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Absent Enable or Comment attributes leave the fields unchanged. A missing ExtLogMasterServer
	 * raises a ValidationException, which the catch clauses wrap in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			
			value = attris.getValue("Enable");
			// Only the exact string "1" gives true: Enable="1" sets true, while Enable="true" or
			// "yes" sets false.
			if (value != null) enable = "1".equals(value) ? true : false;
	
			value = attris.getValue("ExtLogMasterServer");
			if (value == null) throw new ValidationException("ExternalLogging/ExtLogMasterServer: attribute is required!");
			extLogMasterServer = value;
	
			value = attris.getValue("Comment");
			if (value != null) comment = value;
	
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Marks the base object first, then every present child and every obsolete item, so the whole
	 * subtree becomes readonly.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		if (getOptSchedule() != null) getOptSchedule().setReadonly();
		if (getOptSyslogServer() != null) getOptSyslogServer().setReadonly();
		if (getOptExtLogFileDump() != null) getOptExtLogFileDump().setReadonly();
		if (getExtLogContent() != null) getExtLogContent().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Fails only if fetching or sizing group 77 throws. An empty group passes, so the presence of
	 * ExtLogContent is checked later by validate, not here.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			children.get(77).size();
		} catch (Throwable t) {
			throw new SAXException("ExternalLogging: can't import element == ExtLogContent!");
		}
	}

	/**
	 * The fields are assigned as each step succeeds, so an exception partway through leaves
	 * earlier values in place. An attribute absent from the element keeps the value the field
	 * already had.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ExternalLogging".equals(element.getNodeName())) throw new ValidationException("ExternalLogging: can't import element(" + element.getNodeName() + ")!");
		
		String value;
		
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) enable = "1".equals(value) ? true : false;
		
		value = XMLHelper.getAttribute(element, "ExtLogMasterServer");
		if (value == null) throw new ValidationException("ExternalLogging/ExtLogMasterServer: attribute is required!");
		extLogMasterServer = value;

		value = XMLHelper.getAttribute(element, "Comment");
		if (value != null) comment = value;
		
		Schedule scheduleObj;
		// Only the first Schedule child is imported; further ones are ignored. The same rule holds
		// for SyslogServer and ExtLogFileDump below.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Schedule");
		if (v.size() > 0) {
			scheduleObj = new Schedule();
			scheduleObj.importFromElement(v.get(0));
			setOptSchedule(scheduleObj);
		}
		
		SyslogServer syslogServerObj;
		v = XMLHelper.getChildElementByName(element, "SyslogServer");
		if (v.size() > 0) {
			syslogServerObj = new SyslogServer();
			syslogServerObj.importFromElement(v.get(0));
			setOptSyslogServer(syslogServerObj);
		}
		
		ExtLogFileDump extLogFileDumpObj;
		v = XMLHelper.getChildElementByName(element, "ExtLogFileDump");
		if (v.size() > 0) {
			extLogFileDumpObj = new ExtLogFileDump();
			extLogFileDumpObj.importFromElement(v.get(0));
			setOptExtLogFileDump(extLogFileDumpObj);
		}
		
		ExtLogContent extLogContentObj;
		v = XMLHelper.getChildElementByName(element, "ExtLogContent");
		// Unlike the optional children, a count of exactly one is required: zero or two
		// ExtLogContent elements both fail.
		if (v.size() != 1) throw new ValidationException("ExternalLogging/ExtLogContent: element is require!");
		extLogContentObj = new ExtLogContent();
		extLogContentObj.importFromElement(v.get(0));
		setExtLogContent(extLogContentObj);

		ArrayList<Element> v2 = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < v2.size(); i++) {
			Element e = v2.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) throw new ValidationException("ExternalLogging/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			try {
				// DeletedT is optional, but if present it must parse as a long; for example "abc"
				// makes Long.parseLong throw, and that exception is rethrown as a
				// ValidationException.
				if (deletedT != null) {obItem.setDeletedT(Long.parseLong(deletedT));}
			} catch (Exception ex) {
				throw new ValidationException("ExternalLogging/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
			}
			addObsoleteItem(obItem);
		}
		
		// The object is marked not clean only after the whole import succeeds.
		readElement(element);
		setClean(false);
	}
	
	/**
	 * validate runs before any element is created, so an invalid object produces no output.
	 * Children are appended in getChildren order, followed by the obsolete items, and
	 * updateElement is applied last.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ExternalLogging");
		
		if (enable != null) element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if (extLogMasterServer != null) element.setAttribute("ExtLogMasterServer", extLogMasterServer);
		if (comment != null) element.setAttribute("Comment", comment);
		
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and is omitted, so it does not round-trip
			// through importFromElement as a value.
			if (o.getDeletedT() != -1L) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the start tag without closing it; closed records whether '>' has been written, which
	 * decides between "/>" and a separate end tag. With no children, no obsolete items and no
	 * metadata, the output is "<ExternalLogging Enable=\"1\" ... _v=\"...\"/>". Any IOException
	 * becomes a ValidationException that carries only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
	        validate();
			
			StringBuffer strAttrs = new StringBuffer("<ExternalLogging ");
			if (enable != null) strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			// String attribute values go through checkXMLContent before being written, while
			// NameSpace and the _i/_t/_d/_v values are appended as they are.
			if (extLogMasterServer != null) strAttrs.append("ExtLogMasterServer=\"").append(AbstractSchema.checkXMLContent(extLogMasterServer)).append("\" ");
			if (comment != null) strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(comment)).append("\" ");
		    if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		    strAttrs.append("_i=\"").append(getI()).append("\" ");
		    strAttrs.append("_t=\"").append(getT()).append("\" ");
		    strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim removes the trailing space left by the last attribute, so the following '>' or
			// "/>" is written directly after the closing quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			int cNum;
			int oNum;
			Vector v = getChildren();
			cNum = v.size();
			oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
	        // Metadata is written after the children and obsolete items. If nothing else has
	        // opened the tag, the metadata forces '>' so that it becomes a child element; the
	        // attribute name ChechSum is written exactly as spelled here.
	        if (appendMetadata) {
	        	MetadataAttributes metadata = getMetadataAttributes();
	        	if (metadata != null) {
	        		if (!closed) {
	        			os_for_xml_generating.write('>');
	        			closed = true;
	        		}
	        		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	        		metaStr.append(metadata.getChecksum()).append("\"");
	        		if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	        		metaStr.append("/>");
	        		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	        	}
	        }
			
			// A tag that was never opened is closed as an empty element; otherwise the matching
			// end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ExternalLogging>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
