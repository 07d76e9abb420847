/*
 * Holds a log-settings node made of three log children that validate requires (SystemLog,
 * ClientLog, TrafficLog) and an optional Syslog child, each kept in a ChildGroup that the
 * constructor registers in the inherited children map under an integer code. Getters read the
 * first entry of a group, and setters add or remove through the superclass. DOM import builds each
 * child from its element and attaches it. SAX parsing reaches the same setters through
 * placeSonObject, and checkIntegrity then probes the groups. Export and serialization both call
 * validate before writing, and setReadonly freezes this object and then each present child.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ValidationException;

/**
 * Log setting.
 */
public class LogSetting extends AbstractSchema {

	private static final long serialVersionUID = 1L;



	/**
	 * LogSetting constructor.
	 */
	public LogSetting() {
		super();
		// The four groups registered below must exist before any getter runs, because each getter
		// calls size() on the looked-up group without a null check.
		super.nameSpace = "enforcer";

		// SystemLog
		super.children.put(
			393222,
			new ChildGroup(1, 1));
		// ClientLog
		super.children.put(
			393223,
			new ChildGroup(1, 1));
		// TrafficLog
		super.children.put(
			393224,
			new ChildGroup(1, 1));
		// Syslog
		super.children.put(
			393290,
			new ChildGroup(0, 1));
	}



	/**
	 * return object type name.  (LogSetting)
	 */
	public String getObjectTypeName() {
		return "LogSetting";
	}



	/**
	 * Get schema object of SystemLog.
	 */
	public SystemLog getSystemLog() {
		// Returns the first entry of the SystemLog group, or null when the group is empty. The
		// cast assumes only SystemLog objects sit in that group.
		ChildGroup childGroup =
			super.children.get(393222);
		if (childGroup.size() > 0) {
			return (SystemLog) childGroup.get(0);
		}

		return null;
	}

	/**
	 * Set schema object of SystemLog.
	 */
	public void setSystemLog(
		SystemLog value) {
		// This throws Error, not an exception, so the catch blocks in placeSonObject do not wrap
		// it into a SAXException; it propagates as is.
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		// Passing null clears the child: the current SystemLog, if any, is removed, and calling it
		// when none is present does nothing.
		if (value == null) {
			SystemLog obj = getSystemLog();
			// remove from child list.
			if (obj != null) {
				super.removeChild(obj);
			}
		} else {
			super.setChild(value);
		}
	}

	/**
	 * Get schema object of ClientLog.
	 */
	public ClientLog getClientLog() {
		ChildGroup childGroup =
			super.children.get(393223);
		if (childGroup.size() > 0) {
			return (ClientLog) childGroup.get(0);
		}

		return null;
	}

	/**
	 * Set schema object of ClientLog.
	 */
	public void setClientLog(
		ClientLog value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			ClientLog obj = getClientLog();
			// remove from child list.
			if (obj != null) {
				super.removeChild(obj);
			}
		} else {
			super.setChild(value);
		}
	}

	/**
	 * Get schema object of TrafficLog.
	 */
	public TrafficLog getTrafficLog() {
		ChildGroup childGroup =
			super.children.get(393224);
		if (childGroup.size() > 0) {
			return (TrafficLog) childGroup.get(0);
		}

		return null;
	}

	/**
	 * Set schema object of TrafficLog.
	 */
	public void setTrafficLog(
		TrafficLog value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			TrafficLog obj = getTrafficLog();
			// remove from child list.
			if (obj != null) {
				super.removeChild(obj);
			}
		} else {
			super.setChild(value);
		}
	}

	/**
	 * Get schema object of Syslog.
	 */
	public Syslog getOptSyslog() {
		// Unlike the other three, Syslog is not checked by validate or checkIntegrity, so null
		// here is an accepted state.
		ChildGroup childGroup =
			super.children.get(393290);
		if (childGroup.size() > 0) {
			return (Syslog) childGroup.get(0);
		}

		return null;
	}

	/**
	 * Set schema object of Syslog.
	 */
	public void setOptSyslog(
		Syslog value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			Syslog obj = getOptSyslog();
			// remove from child list.
			if (obj != null) {
				super.removeChild(obj);
			}
		} else {
			super.setChild(value);
		}
	}

	/**
	 * return object type. (LogSetting)
	 * @return int
	 */
	public int getObjectType() {
		return 393221;
	}

	/**
	 * Check if all the required attributes are available,
	 * or if the children are alright.
	 * @exception ValidationException
	 */
	public void validate()
		throws ValidationException {

			// The checks run in a fixed order, so only the first missing child is reported. For
			// example, with both ClientLog and TrafficLog absent, the message names ClientLog.
			if (getSystemLog() == null) {
				throw new ValidationException(
					"LogSetting/SystemLog: attribute is required!");
			}
			if (getClientLog() == null) {
				throw new ValidationException(
					"LogSetting/ClientLog: attribute is required!");
			}
			if (getTrafficLog() == null) {
				throw new ValidationException(
					"LogSetting/TrafficLog: attribute is required!");
			}
	}

	/**
	 * Chooses the setter by the runtime type of the parsed child and wraps any exception it throws
	 * into a SAXException. An object of any other type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException {
		if (sonObject instanceof SystemLog) {
			try {
				setSystemLog((SystemLog) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if (sonObject instanceof ClientLog) {
			try {
				setClientLog((ClientLog) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if (sonObject instanceof TrafficLog) {
			try {
				setTrafficLog((TrafficLog) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Syslog) {
			try {
				setOptSyslog((Syslog) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}

	}

	/**
	 * LogSetting carries no text content or attributes, so both SAX callbacks below leave the
	 * object unchanged.
	 */
	public void putTextContent(String tContent)
			throws org.xml.sax.SAXException {
	}

	public void initByAttributes(org.xml.sax.Attributes attris)
			throws org.xml.sax.SAXException {
	}

	/**
	 * Set this object and its child objects to readonly.
	 */
	public void setReadonly() {
		// The parent is frozen first, then each child that is present. The null checks skip
		// children that were never set, such as an absent Syslog.
		super.setReadonly();

		if (getSystemLog() != null) {
			getSystemLog().setReadonly();
		}
		if (getClientLog() != null) {
			getClientLog().setReadonly();
		}
		if (getTrafficLog() != null) {
			getTrafficLog().setReadonly();
		}
		if (getOptSyslog() != null) {
			getOptSyslog().setReadonly();
		}

	}

	/**
	 * Only confirms that the three groups still exist: a missing group makes size() throw, and
	 * that is turned into a SAXException naming the child. The number of entries in each group is
	 * not checked here.
	 */
	public void checkIntegrity()
			throws org.xml.sax.SAXException {
		try {
			super.children.get(393222).size();
		} catch (Throwable t) {
			throw new org.xml.sax.SAXException(
				"LogSetting: can't import element == SystemLog!");
		}

		try {
			super.children.get(393223).size();
		} catch (Throwable t) {
			throw new org.xml.sax.SAXException(
				"LogSetting: can't import element == ClientLog!");
		}

		try {
			super.children.get(393224).size();
		} catch (Throwable t) {
			throw new org.xml.sax.SAXException(
				"LogSetting: can't import element == TrafficLog!");
		}

	}

	/**
	 * Restore object from node.
	 *
	 * @param element  node
	 * @throws ValidationException if the element is not a valid LogSetting
	 */
	 public void importFromElement(org.w3c.dom.Element element)
			throws com.ralrora.scm.common.configobject.ValidationException {

		// The element name must be exactly LogSetting; a case difference also fails.
		if (!"LogSetting".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"LogSetting: can't import element("
					+ element.getNodeName()
					+ ")!");
		}
		// begin import attributes/child;

		// init for SystemLog.
		java.util.ArrayList<org.w3c.dom.Element> v;
		v =
			com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(
				element,
				"SystemLog");
		// Exactly one SystemLog element is required, so both zero and two matching elements throw.
		if (v.size() != 1) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"LogSetting/SystemLog: element is require!");
		}

		SystemLog systemLogObj = new SystemLog();
		// The child is fully imported before it is attached. If ClientLog or TrafficLog fails
		// later, the SystemLog set here stays attached to this object.
		systemLogObj.importFromElement(v.get(0));

		setSystemLog(systemLogObj);

		// init for ClientLog.
		v =
			com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(
				element,
				"ClientLog");
		if (v.size() != 1) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"LogSetting/ClientLog: element is require!");
		}

		ClientLog clientLogObj = new ClientLog();
		clientLogObj.importFromElement(v.get(0));

		setClientLog(clientLogObj);

		// init for TrafficLog.
		v =
			com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(
				element,
				"TrafficLog");
		if (v.size() != 1) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"LogSetting/TrafficLog: element is require!");
		}

		TrafficLog trafficLogObj = new TrafficLog();
		trafficLogObj.importFromElement(v.get(0));

		setTrafficLog(trafficLogObj);

		// init for Syslog.
		v =
			com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(
				element,
				"Syslog");
		// Syslog may be absent. When several are present, only the first is imported and the rest
		// are ignored.
		if (v.size() > 0) {
			Syslog syslogObj = new Syslog();
			syslogObj.importFromElement(v.get(0));

			setOptSyslog(syslogObj);
		}

	}

	/**
	 * Export object to org.w3c.dom.Element node.
	 * @param doc document used to create the element
	 * @return the created element
	 * @throws ValidationException if the object is not valid
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
			throws ValidationException {
		// Validation runs before the element is created, so a missing required child throws
		// without creating any element.
		validate();

		org.w3c.dom.Element element =
			doc.createElement("LogSetting");

		// exporting Child.
		java.util.Vector<?> v = getChildren();
		// Children are exported in the order getChildren returns them. Each one must implement
		// Transportable, or the cast fails.
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v
					.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Write this object as xml to the stream.
	 *
	 * @param os_for_xml_generating target stream
	 * @throws ValidationException
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating)
			throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			StringBuffer strAttrs =
				new StringBuffer("<LogSetting ");

			// The NameSpace attribute is written only when the namespace is non-blank. With the
			// constructor default, the output starts as <LogSetting NameSpace="enforcer".
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// trim drops the trailing space left by the last appended attribute. For example, a
			// blank namespace and no children give <LogSetting/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// Writes the single byte that closes the start tag before the children serialize
				// themselves into the same stream.
				os_for_xml_generating.write('>');

				closed = true;

				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t =
						(com.ralrora.scm.common.configobject.Transportable) v
							.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// Close element
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LogSetting>".getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			// The IOException is rethrown as a ValidationException that keeps only its message
			// text, so the original stack trace is not carried along.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
