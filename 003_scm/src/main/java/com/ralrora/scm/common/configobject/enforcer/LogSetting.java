/*
 * Models a LogSetting configuration node with three required children (SystemLog, ClientLog and
 * TrafficLog) and an optional Syslog, each kept in its own child group under a numeric key. Data
 * comes in from a DOM element through importFromElement, or during SAX building through
 * placeSonObject. It goes out as a DOM element through exportToElement, or as UTF-8 XML bytes on a
 * stream through doSerialize. Both output paths call validate first, so a missing required child
 * stops any output. Setters refuse changes once setReadonly has been called, and setReadonly
 * passes the flag on to the children.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class LogSetting extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Registers one child group per child type: the three required logs get bounds (1, 1) and the
	 * optional Syslog gets (0, 1). Each getter looks up the same key, so a key changed here must
	 * also change in its getter.
	 */
	public LogSetting() {
		nameSpace = "enforcer";
		children.put(393222, new ChildGroup(1, 1));
		children.put(393223, new ChildGroup(1, 1));
		children.put(393224, new ChildGroup(1, 1));
		children.put(393290, new ChildGroup(0, 1));
	}
	public String getObjectTypeName() {
		return "LogSetting";
	}

	/**
	 * Returns the first entry of the SystemLog group, or null when the group is empty. The other
	 * three getters work the same way with their own keys.
	 */
	public SystemLog getSystemLog() {
		ChildGroup childGroup = children.get(393222);
		if (childGroup.size() > 0) {
			return (SystemLog)childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Null removes the current SystemLog if one is set; a non-null value is handed to setChild. On
	 * a read-only object this throws Error, which the catch (Exception) blocks in placeSonObject
	 * do not catch, so it passes through unwrapped.
	 */
	public void setSystemLog(SystemLog value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SystemLog obj = this.getSystemLog();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public ClientLog getClientLog() {
		ChildGroup childGroup = children.get(393223);
		if (childGroup.size() > 0) {
			return (ClientLog)childGroup.get(0);
		} else {
			return null;
		}
	}
	public void setClientLog(ClientLog value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ClientLog obj = this.getClientLog();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public TrafficLog getTrafficLog() {
		ChildGroup childGroup = children.get(393224);
		if (childGroup.size() > 0) {
			return (TrafficLog)childGroup.get(0);
		} else {
			return null;
		}
	}
	public void setTrafficLog(TrafficLog value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			TrafficLog obj = this.getTrafficLog();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	/**
	 * The Opt prefix marks the one child that may be absent; validate does not check it.
	 */
	public Syslog getOptSyslog() {
		ChildGroup childGroup = children.get(393290);
		if (childGroup.size() > 0) {
			return (Syslog)childGroup.get(0);
		} else {
			return null;
		}
	}
	public void setOptSyslog(Syslog value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Syslog obj = this.getOptSyslog();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	public int getObjectType() {
		return 393221;
	}
	/**
	 * @throws 如果孩子不足，则抛出 ValidationException
	 */
	public void validate() throws ValidationException {
		if (this.getSystemLog() == null) {
			throw new ValidationException("LogSetting/"+ "SystemLog"+": attribute is required!");
		}
		if (this.getClientLog() == null) {
			throw new ValidationException("LogSetting/"+ "ClientLog"+": attribute is required!");
		}
		if (this.getTrafficLog() == null) {
			throw new ValidationException("LogSetting/"+ "TrafficLog"+": attribute is required!");
		}
	}

	/**
	 * Receives each parsed child during SAX building and sends it, by runtime type, to the
	 * matching setter, returning after the first match. A child of any other type is ignored
	 * without error, and an Exception from a setter is wrapped in SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
			if (sonObject instanceof SystemLog) {
				try {
					setSystemLog((SystemLog)sonObject);
					return;
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
			if (sonObject instanceof ClientLog) {
				try {
					setClientLog((ClientLog)sonObject);
					return;
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
			if (sonObject instanceof TrafficLog) {
				try {
					setTrafficLog((TrafficLog)sonObject);
					return;
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
			if (sonObject instanceof Syslog) {
				try {
					setOptSyslog((Syslog)sonObject);
					return;
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}
	/**
	 * 将此对象和孩子对象以及不会再变化的属性都设定为只读<BR>
	 * 
	 */
	public void setReadonly() {
		super.setReadonly();
		this.getSystemLog().setReadonly();
		this.getClientLog().setReadonly();
		this.getTrafficLog().setReadonly();
		if (this.getOptSyslog() != null)
			this.getOptSyslog().setReadonly();
	}
	public void checkIntegrity() throws SAXException {
		int sonSize;
		sonSize = this.children.get(393222).size();
		if (sonSize < 0) {
			throw new SAXException("LogSetting: can't import element == SystemLog!");
		}
		sonSize = this.children.get(393223).size();
		if (sonSize < 0) {
			throw new SAXException("LogSetting: can't import element == ClientLog!");
		}
		sonSize = this.children.get(393224).size();
		if (sonSize < 0) {
			throw new SAXException("LogSetting: can't import element == TrafficLog!");
		}
	}
	/**
	 * 从一个Element (xml的DOM Element)中创建真实的对象数据<BR>
	 * @param element 即用于存储数据的DOM Element
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LogSetting".equals(element.getNodeName())) {
			throw new ValidationException("LogSetting: can't import element("+ element.getNodeName() +")!");
		}
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "SystemLog");
		if (v.size() != 1) {
			throw new ValidationException("LogSetting/"+ "SystemLog"+": element is require!");
		}
		SystemLog systemLogObj = new SystemLog();
		systemLogObj.importFromElement(v.get(0));
		this.setSystemLog(systemLogObj);
		v = XMLHelper.getChildElementByName(element, "ClientLog");
		if (v.size() != 1) {
			throw new ValidationException("LogSetting/"+ "ClientLog"+": element is require!");
		}
		ClientLog clientLogObj = new ClientLog();
		clientLogObj.importFromElement(v.get(0));
		this.setClientLog(clientLogObj);
		v = XMLHelper.getChildElementByName(element, "TrafficLog");
		if (v.size() != 1) {
			throw new ValidationException("LogSetting/"+ "TrafficLog"+": element is require!");
		}
		TrafficLog trafficLogObj = new TrafficLog();
		trafficLogObj.importFromElement(v.get(0));
		this.setTrafficLog(trafficLogObj);
		
		// If several Syslog elements exist, only the first is imported and the rest are ignored.
		// If none exists, the current Syslog child is left unchanged.
		v = XMLHelper.getChildElementByName(element, "Syslog");
		if (v.size() > 0) {
			Syslog syslogObj = new Syslog();
			syslogObj.importFromElement(v.get(0));
			this.setOptSyslog(syslogObj);
		}			
	}
	/**
	 * 从本对象数据创建一个DOM节点Element.<BR>
	 * @param doc 为创建的新Element的父节点的doc
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any element is created, so an incomplete object yields no partial
		// DOM. Children are appended in getChildren order, and each exports itself.
		this.validate();
		Element element = doc.createElement("LogSetting");
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * 从本对象数据直接序列化输出到一个输出流.<BR>
	 * @param os_for_xml_generating 为序列化数据传输输出流
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// The opening tag is built as text with a trailing space after each part and then
			// trimmed, so no space is left before the '>' or '/>' that follows. With the
			// constructor's namespace, it reads as the tag name followed by NameSpace="enforcer".
			StringBuffer strAttrs = new StringBuffer("<LogSetting ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// With children, the tag is closed with a single '>' byte, each child writes itself
			// onto the same stream, and the closing tag follows. With no children, the tag
			// self-closes.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			    for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
			    }
			}
			if (!closed) {
			    os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
			    os_for_xml_generating.write("</LogSetting>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
