/*
 * Holds one log-type code for the ReLogWarning report element and converts it between a number, a
 * symbolic name and XML. A name read from SAX attributes or a DOM element goes through
 * setLogTypeValue, which maps it to one of the thirteen shared Integer constants. getLogTypeValue
 * turns the code back into its name for output. Both exportToElement and doSerialize run validate
 * first, so an object with no code cannot be written. Once isReadonly reports true, the setters
 * throw an Error. Child objects from getChildren are written after the element's own attribute.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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

/**
 * The schema object class: ReLogWarning
 * 
 * <pre>
 * ReLogWarning
 * Attributes:
 * LogType VALID:[101/102/103/104/105/201/202/203/204/205/301/302/303] Required:true
 *         [LT_SCM_SYSTEM_LOG/LT_SCM_ADMIN_LOG/LT_SCM_POLICY_LOG/LT_SCM_AGENT_ACT_LOG/LT_SCM_ENFORCER_ACT_LOG/LT_AGT_SYSTEM_LOG/LT_AGT_SECURITY_LOG/LT_AGT_TRAFFIC_LOG/LT_AGT_PACKET_LOG/LT_AGT_BEHAVIOR_LOG/LT_ENF_SYSTEM_LOG/LT_ENF_CLIENT_ACT_LOG/LT_ENF_TRAFFIC_LOG]
 *         Int:ENUM
 * </pre>
 *
 */
public class ReLogWarning extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes are grouped by hundreds to match the name prefixes: 101 to 105 carry SCM, 201 to 205
	 * AGT and 301 to 303 ENF. The numbers between the groups are not in the table, so
	 * getLogTypeValue rejects them.
	 */
	public static final Integer LT_SCM_SYSTEM_LOG = Integer.valueOf(101);

	public static final Integer LT_SCM_ADMIN_LOG = Integer.valueOf(102);

	public static final Integer LT_SCM_POLICY_LOG = Integer.valueOf(103);

	public static final Integer LT_SCM_AGENT_ACT_LOG = Integer.valueOf(104);

	public static final Integer LT_SCM_ENFORCER_ACT_LOG = Integer.valueOf(105);

	public static final Integer LT_AGT_SYSTEM_LOG = Integer.valueOf(201);

	public static final Integer LT_AGT_SECURITY_LOG = Integer.valueOf(202);

	public static final Integer LT_AGT_TRAFFIC_LOG = Integer.valueOf(203);

	public static final Integer LT_AGT_PACKET_LOG = Integer.valueOf(204);

	public static final Integer LT_AGT_BEHAVIOR_LOG = Integer.valueOf(205);

	public static final Integer LT_ENF_SYSTEM_LOG = Integer.valueOf(301);

	public static final Integer LT_ENF_CLIENT_ACT_LOG = Integer.valueOf(302);

	public static final Integer LT_ENF_TRAFFIC_LOG = Integer.valueOf(303);

	/**
	 * Numeric code, null until it is set or parsed. setLogType stores any Integer without a range
	 * check, so a code outside the table is caught only later, by getLogTypeValue.
	 */
	private Integer logType;


	public ReLogWarning() {
		// nameSpace is inherited. doSerialize writes it as the NameSpace attribute when it is
		// non-blank, but exportToElement does not write it at all.
		this.nameSpace = "report";
	}

	public String getObjectTypeName() {
		return "ReLogWarning";
	}

	/**
	 * Get value of attribute ReLogWarning/LogType
	 * <p>
	 * Valid:[101/102/103/104/105/201/202/203/204/205/301/302/303]
	 * 
	 * <pre>
	 * [101/LT_SCM_SYSTEM_LOG]
	 * [102/LT_SCM_ADMIN_LOG]
	 * [103/LT_SCM_POLICY_LOG]
	 * [104/LT_SCM_AGENT_ACT_LOG]
	 * [105/LT_SCM_ENFORCER_ACT_LOG]
	 * [201/LT_AGT_SYSTEM_LOG]
	 * [202/LT_AGT_SECURITY_LOG]
	 * [203/LT_AGT_TRAFFIC_LOG]
	 * [204/LT_AGT_PACKET_LOG]
	 * [205/LT_AGT_BEHAVIOR_LOG]
	 * [301/LT_ENF_SYSTEM_LOG]
	 * [302/LT_ENF_CLIENT_ACT_LOG]
	 * [303/LT_ENF_TRAFFIC_LOG]
	 * </pre>
	 * 
	 */
	public Integer getLogType() {
		return this.logType;
	}

	/**
	 * Get value of attribute ReLogWarning/LogType (in String Format)
	 * <p>
	 * VaLid:[101/102/103/104/105/201/202/203/204/205/301/302/303]
	 * 
	 * <pre>
	 * The meaning of the int values of this attribute:
	 * [101/LT_SCM_SYSTEM_LOG]
	 * [102/LT_SCM_ADMIN_LOG]
	 * [103/LT_SCM_POLICY_LOG]
	 * [104/LT_SCM_AGENT_ACT_LOG]
	 * [105/LT_SCM_ENFORCER_ACT_LOG]
	 * [201/LT_AGT_SYSTEM_LOG]
	 * [202/LT_AGT_SECURITY_LOG]
	 * [203/LT_AGT_TRAFFIC_LOG]
	 * [204/LT_AGT_PACKET_LOG]
	 * [205/LT_AGT_BEHAVIOR_LOG]
	 * [301/LT_ENF_SYSTEM_LOG]
	 * [302/LT_ENF_CLIENT_ACT_LOG]
	 * [303/LT_ENF_TRAFFIC_LOG]
	 * </pre>
	 * 
	 */
	public String getLogTypeValue() throws ValidationException {
		// An unset code returns null rather than throwing, so the name can be read before
		// validation.
		if (this.logType == null) {
			return null;
		}
		String s = null;
		switch (this.logType.intValue()) {
			case 101:
				s = "LT_SCM_SYSTEM_LOG";
			break;
			case 102:
				s = "LT_SCM_ADMIN_LOG";
			break;
			case 103:
				s = "LT_SCM_POLICY_LOG";
			break;
			case 104:
				s = "LT_SCM_AGENT_ACT_LOG";
			break;
			case 105:
				s = "LT_SCM_ENFORCER_ACT_LOG";
			break;
			case 201:
				s = "LT_AGT_SYSTEM_LOG";
			break;
			case 202:
				s = "LT_AGT_SECURITY_LOG";
			break;
			case 203:
				s = "LT_AGT_TRAFFIC_LOG";
			break;
			case 204:
				s = "LT_AGT_PACKET_LOG";
			break;
			case 205:
				s = "LT_AGT_BEHAVIOR_LOG";
			break;
			case 301:
				s = "LT_ENF_SYSTEM_LOG";
			break;
			case 302:
				s = "LT_ENF_CLIENT_ACT_LOG";
			break;
			case 303:
				s = "LT_ENF_TRAFFIC_LOG";
			break;
			// Any code not in the table ends here. For example, after setLogType(999) this throws
			// a message ending "invalid attribute value:999!". validate checks only for null, so
			// exportToElement and doSerialize also reach this throw for such a value.
			default:
			throw new ValidationException("ReLogWarning/LogType: invalid attribute value:" + this.logType.intValue() + "!");
		}
		return s;
	}

	/**
	 * Set value of attribute ReLogWarning/LogType
	 * <p>
	 * VaLid:[101/102/103/104/105/201/202/203/204/205/301/302/303]
	 * 
	 * <pre>
	 * 
	 * [101/LT_SCM_SYSTEM_LOG]
	 * 
	 * [102/LT_SCM_ADMIN_LOG]
	 * 
	 * [103/LT_SCM_POLICY_LOG]
	 * 
	 * [104/LT_SCM_AGENT_ACT_LOG]
	 * 
	 * [105/LT_SCM_ENFORCER_ACT_LOG]
	 * 
	 * [201/LT_AGT_SYSTEM_LOG]
	 * 
	 * [202/LT_AGT_SECURITY_LOG]
	 * 
	 * [203/LT_AGT_TRAFFIC_LOG]
	 * 
	 * [204/LT_AGT_PACKET_LOG]
	 * 
	 * [205/LT_AGT_BEHAVIOR_LOG]
	 * 
	 * [301/LT_ENF_SYSTEM_LOG]
	 * 
	 * [302/LT_ENF_CLIENT_ACT_LOG]
	 * 
	 * [303/LT_ENF_TRAFFIC_LOG]
	 * </pre>
	 * 
	 */
	public void setLogType(Integer value) {
		// Error is not an Exception, so callers that catch Exception or ValidationException do not
		// intercept the readonly refusal.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.logType = value;
	}

	/**
	 * Set value of attribute ReLogWarning/LogType (int String format)
	 * <p>
	 * Valid:[101/102/103/104/105/201/202/203/204/205/301/302/303]
	 * 
	 * <pre>
	 * The meaning of the int values of this attribute:
	 * [101/LT_SCM_SYSTEM_LOG]
	 * 
	 * [102/LT_SCM_ADMIN_LOG]
	 * 
	 * [103/LT_SCM_POLICY_LOG]
	 * 
	 * [104/LT_SCM_AGENT_ACT_LOG]
	 * 
	 * [105/LT_SCM_ENFORCER_ACT_LOG]
	 * 
	 * [201/LT_AGT_SYSTEM_LOG]
	 * 
	 * [202/LT_AGT_SECURITY_LOG]
	 * 
	 * [203/LT_AGT_TRAFFIC_LOG]
	 * 
	 * [204/LT_AGT_PACKET_LOG]
	 * 
	 * [205/LT_AGT_BEHAVIOR_LOG]
	 * 
	 * [301/LT_ENF_SYSTEM_LOG]
	 * 
	 * [302/LT_ENF_CLIENT_ACT_LOG]
	 * 
	 * [303/LT_ENF_TRAFFIC_LOG]
	 * </pre>
	 * 
	 */
	public void setLogTypeValue(String value) throws ValidationException {
		// The readonly check runs before any parsing, so a readonly object throws Error even for a
		// name that is not valid.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Matching is exact and case-sensitive, and each branch stores the shared constant rather
		// than a new Integer. A null or unknown name, such as "lt_scm_system_log", falls to the
		// final else and leaves logType unchanged.
		if ("LT_SCM_SYSTEM_LOG".equals(value)) {
			this.logType = LT_SCM_SYSTEM_LOG;
		}
		else if ("LT_SCM_ADMIN_LOG".equals(value)) {
			this.logType = LT_SCM_ADMIN_LOG;
		}
		else if ("LT_SCM_POLICY_LOG".equals(value)) {
			this.logType = LT_SCM_POLICY_LOG;
		}
		else if ("LT_SCM_AGENT_ACT_LOG".equals(value)) {
			this.logType = LT_SCM_AGENT_ACT_LOG;
		}
		else if ("LT_SCM_ENFORCER_ACT_LOG".equals(value)) {
			this.logType = LT_SCM_ENFORCER_ACT_LOG;
		}
		else if ("LT_AGT_SYSTEM_LOG".equals(value)) {
			this.logType = LT_AGT_SYSTEM_LOG;
		}
		else if ("LT_AGT_SECURITY_LOG".equals(value)) {
			this.logType = LT_AGT_SECURITY_LOG;
		}
		else if ("LT_AGT_TRAFFIC_LOG".equals(value)) {
			this.logType = LT_AGT_TRAFFIC_LOG;
		}
		else if ("LT_AGT_PACKET_LOG".equals(value)) {
			this.logType = LT_AGT_PACKET_LOG;
		}
		else if ("LT_AGT_BEHAVIOR_LOG".equals(value)) {
			this.logType = LT_AGT_BEHAVIOR_LOG;
		}
		else if ("LT_ENF_SYSTEM_LOG".equals(value)) {
			this.logType = LT_ENF_SYSTEM_LOG;
		}
		else if ("LT_ENF_CLIENT_ACT_LOG".equals(value)) {
			this.logType = LT_ENF_CLIENT_ACT_LOG;
		}
		else if ("LT_ENF_TRAFFIC_LOG".equals(value)) {
			this.logType = LT_ENF_TRAFFIC_LOG;
		}
		else {
			throw new ValidationException("ReLogWarning/LogType: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * Implement abstract method.
	 */
	public int getObjectType() {
		// Fixed type code for this class. ReMemory returns 131111 and ReNewDevice returns 131118.
		return 131084;
	}

	/**
	 * Implement abstract method.
	 */
	public void validate() throws ValidationException {
		// Only presence is checked here. Whether the code is in the table is enforced by
		// getLogTypeValue and setLogTypeValue.
		if (this.logType == null) {
			throw new ValidationException("ReLogWarning/LogType: attribute is required!");
		}
	}

	/**
	 * Implement abstract method.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * Implement abstract method.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Implement abstract method.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// A missing attribute and a bad name from setLogTypeValue both raise ValidationException.
		// The catch below wraps it in SAXException to fit this method's throws clause.
		try {
			String value = null;
			value = attris.getValue("LogType");
			if (value == null) {
				throw new ValidationException("ReLogWarning/LogType: attribute is required!");
			}
			setLogTypeValue(value);
		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * Implement abstract method.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * import the info from Element Object
	 * 
	 * @param element
	 *            org.w3c.dom.Element
	 */
	public void importFromElement(Element element) throws ValidationException {
		// An element with any other node name is rejected before its attributes are read, so
		// logType is untouched on that failure.
		if (!"ReLogWarning".equals(element.getNodeName())) {
			throw new ValidationException("ReLogWarning: can't import element(" + element.getNodeName() + ")!");
		}

		String value = null;

		// When XMLHelper returns null for LogType, import fails. Otherwise the name goes through
		// setLogTypeValue, so both the readonly check and the name check apply.
		value = XMLHelper.getAttribute(element, "LogType");
		if (value == null) {
			throw new ValidationException("ReLogWarning/LogType: attribute is required!");
		}
		setLogTypeValue(value);

	}

	/**
	 * Implement Transportable interface method.
	 * <p>
	 * Export itself as an Object of Element(JDK)
	 * 
	 * @param doc
	 *            org.w3c.dom.Document
	 * @return org.w3c.dom.Element
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate throws when logType is null, so after it returns, the attribute below is
		// written as the symbolic name, not the number.
		validate();

		Element element = doc.createElement("ReLogWarning");
		if (this.logType != null) {
			element.setAttribute("LogType", getLogTypeValue());
		}

		// Each child must implement Transportable, or the cast throws. Children are appended in
		// getChildren order after the attribute is set.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Serialize the contents by stream.
	 * 
	 * @param os_for_xml_generating
	 *            OutputStream
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			// Each attribute is appended with a trailing space, and trim removes the last one
			// before the tag is closed. For code 202 with no children, the output is <ReLogWarning
			// LogType="LT_AGT_SECURITY_LOG" NameSpace="report"/>.
			StringBuffer strAttrs = new StringBuffer("<ReLogWarning ");
			if (this.logType != null) {
				strAttrs.append("LogType=\"").append(getLogTypeValue()).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has been written. It decides between a self-closing "/>"
			// and a full end tag after the children.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				// Each child writes its own XML straight into the same stream, between the start
				// and end tags.
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</ReLogWarning>".getBytes("UTF-8"));
			}

		}
		catch (IOException e) {
			// Only the IOException message is kept; the exception itself is not attached as a
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}

}
