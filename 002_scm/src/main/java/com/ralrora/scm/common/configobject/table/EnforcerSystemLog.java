/*
 * Holds one enforcer system-log record as nine boxed fields and converts it between XML and
 * objects. A record is filled either from SAX attributes (initByAttributes) or from a DOM element
 * (importFromElement); both parse the numeric text and reject missing required attributes. It is
 * written either as a DOM element (exportToElement) or as UTF-8 markup sent to a stream
 * (doSerialize). Both writers call validate first, so output fails unless USN, SiteId, TimeStamp,
 * EventTime, EnforcerId, EnforcerType and Severity are set, while EventId and EventDesc stay
 * optional. Setters honour the superclass read-only flag, but the two import paths assign fields
 * directly and ignore it.
 */
package com.ralrora.scm.common.configobject.table;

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

/**
 * This class represents the Enforcer's System Log.
 */

public class EnforcerSystemLog extends AbstractSchema {
	
	
	
	/**
	 * Serialization version id for this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields are boxed so that null means "not set"; validate and both writers rely on that null
	 * test.
	 */
	private Long uSN;
	private String siteId;
	private Long timeStamp;
	private Integer eventId;
	private Long eventTime;
	private String enforcerId;
	private Integer enforcerType;
	private Integer severity;
	private String eventDesc;

	/**
	 * default constructor
	 */
	public EnforcerSystemLog() {
		super();
		// nameSpace is inherited; doSerialize emits it as a NameSpace attribute when it is
		// non-blank, but exportToElement never writes it.
		this.nameSpace="table";
	}

	/**
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		// Matches the element name that importFromElement accepts and that both writers produce.
		return "EnforcerSystemLog";
	}

	/**
	 * the object's field, to get the value of USN field.
	 * 
	 * @return
	 */
	public Long getUSN() {
		return this.uSN;
	}

	/**
	 * the object's field, to set the value of USN field.
	 * 
	 * @param value
	 *            the usn
	 * 
	 */
	public void setUSN(Long value) {
		// Every setter follows this pattern: it throws an Error rather than a checked exception,
		// so an ordinary catch (Exception) in a caller will not intercept it.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.uSN = value;
	}

	/**
	 * the object's field, to get the value of SiteId field.
	 * 
	 * @return
	 */
	public String getSiteId() {
		return this.siteId;
	}

	/**
	 * the object's field, to set the value of SiteId field.
	 * 
	 * @param value
	 *            the string type value
	 * 
	 */
	public void setSiteId(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.siteId = value;
	}

	/**
	 * the object's field, to get the value of TimeStamp field.
	 * 
	 * @return
	 */
	public Long getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * the object's field, to set the value of TimeStamp field.
	 * 
	 * @param value
	 *            the timeStamp
	 * 
	 */
	public void setTimeStamp(Long value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.timeStamp = value;
	}

	/**
	 * the object's field, to get the value of EventId field.
	 * 
	 * @return
	 */
	public Integer getOptEventId() {
		// May return null, because EventId is optional and validate does not require it.
		return this.eventId;
	}

	/**
	 * the object's field, to set the value of EventId field.
	 * 
	 * @param value
	 *            the eventId
	 * 
	 */
	public void setOptEventId(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.eventId = value;
	}

	/**
	 * the object's field, to get the value of EventTime field.
	 * 
	 * @return
	 */
	public Long getEventTime() {
		return this.eventTime;
	}

	/**
	 * the object's field, to set the value of EventTime field.
	 * 
	 * @param value
	 *            the eventTime
	 * 
	 */
	public void setEventTime(Long value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.eventTime = value;
	}

	/**
	 * the object's field, to get the value of EnforcerId field.
	 * 
	 * @return
	 */
	public String getEnforcerId() {
		return this.enforcerId;
	}

	/**
	 * the object's field, to set the value of EnforcerId field.
	 * 
	 * @param value
	 *            the string type value
	 * 
	 */
	public void setEnforcerId(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enforcerId = value;
	}

	/**
	 * the object's field, to get the value of EnforcerType field.
	 * 
	 * @return
	 */
	public Integer getEnforcerType() {
		return this.enforcerType;
	}

	/**
	 * the object's field, to set the value of EnforcerType field.
	 * 
	 * @param value
	 *            the integer type value
	 * 
	 */
	public void setEnforcerType(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enforcerType = value;
	}

	/**
	 * the object's field, to get the value of Severity field.
	 * 
	 * @return
	 */
	public Integer getSeverity() {
		return this.severity;
	}

	/**
	 * the object's field, to set the value of Severity field.
	 * 
	 * @param value
	 *            the integer type value
	 * 
	 */
	public void setSeverity(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.severity = value;
	}

	/**
	 * the object's field, to get the value of EventDesc field.
	 * 
	 * @return
	 */
	public String getOptEventDesc() {
		// Returns "" in place of null, but both writers read the field itself, so a record showing
		// "" here still produces no EventDesc attribute.
		if (this.eventDesc == null)
			return "";
		return this.eventDesc;
	}

	/**
	 * the object's field, to set the value of EventDesc field.
	 * 
	 * @param value
	 *            the string type value
	 * 
	 */
	public void setOptEventDesc(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.eventDesc = value;
	}

	/**
	 * get the object type code
	 * 
	 * @return
	 */
	public int getObjectType() {
		// A fixed type code, the same for every instance; none of the XML output in this class
		// includes it.
		return 196632;
	}

	/**
	 * validate the content of objects
	 * 
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException {
		
		// Checks run in a fixed order, and only the first missing field is reported; with both USN
		// and SiteId null, the message names only USN.
		if (this.uSN == null)
			throw new ValidationException("EnforcerSystemLog/USN: attribute is required!");
		if (this.siteId == null)
			throw new ValidationException("EnforcerSystemLog/SiteId: attribute is required!");
		if (this.timeStamp == null)
			throw new ValidationException("EnforcerSystemLog/TimeStamp: attribute is required!");
		if (this.eventTime == null)
			throw new ValidationException("EnforcerSystemLog/EventTime: attribute is required!");
		if (this.enforcerId == null)
			throw new ValidationException("EnforcerSystemLog/EnforcerId: attribute is required!");
		if (this.enforcerType == null)
			throw new ValidationException("EnforcerSystemLog/EnforcerType: attribute is required!");
		if (this.severity == null)
			throw new ValidationException("EnforcerSystemLog/Severity: attribute is required!");
	}

	/**
	 * Nested elements handed over by the SAX parse are discarded, not added to the children list.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// the EnforcerSystemLog object should have no son object;
	}

	/**
	 * Text inside the element is ignored in the same way.
	 */
	public void putTextContent(String tContent) throws SAXException {
		// the EnforcerSystemLog object should have no text content;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			// Attributes are read in a fixed order, and the first one that is missing or malformed
			// aborts the method; fields assigned before that point keep their new values.
			value = attris.getValue("USN");

			if (value == null)
				throw new ValidationException("EnforcerSystemLog/USN: attribute is required!");
			try {
				// For example, "42" gives 42, while "4x" or "9223372036854775808" (above
				// Long.MAX_VALUE) throws NumberFormatException, which the RuntimeException branch
				// reports together with the raw text.
				this.uSN = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("EnforcerSystemLog/USN: invalid attribute value:" + value + "! "
						+ e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("EnforcerSystemLog/USN: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}

			value = attris.getValue("SiteId");

			if (value == null)
				throw new ValidationException("EnforcerSystemLog/SiteId: attribute is required!");
			// Only null is rejected, so an empty SiteId string is accepted and stored as is.
			this.siteId = value;

			value = attris.getValue("TimeStamp");

			if (value == null)
				throw new ValidationException("EnforcerSystemLog/TimeStamp: attribute is required!");
			try {
				this.timeStamp = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("EnforcerSystemLog/TimeStamp: invalid attribute value:" + value + "! "
						+ e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("EnforcerSystemLog/TimeStamp: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}

			value = attris.getValue("EventId");

			// When EventId is absent, the field is left unchanged; for a freshly constructed
			// object that means null.
			if (value != null) {
				try {
					this.eventId = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("EnforcerSystemLog/EventId: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("EnforcerSystemLog/EventId: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}

			value = attris.getValue("EventTime");

			if (value == null)
				throw new ValidationException("EnforcerSystemLog/EventTime: attribute is required!");
			try {
				this.eventTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("EnforcerSystemLog/EventTime: invalid attribute value:" + value + "! "
						+ e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("EnforcerSystemLog/EventTime: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}

			value = attris.getValue("EnforcerId");

			if (value == null)
				throw new ValidationException("EnforcerSystemLog/EnforcerId: attribute is required!");
			this.enforcerId = value;

			value = attris.getValue("EnforcerType");

			if (value == null)
				throw new ValidationException("EnforcerSystemLog/EnforcerType: attribute is required!");
			try {
				// Integer.valueOf accepts only -2147483648..2147483647, so "3000000000" is
				// reported as an invalid value.
				this.enforcerType = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("EnforcerSystemLog/EnforcerType: invalid attribute value:" + value + "! "
						+ e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("EnforcerSystemLog/EnforcerType: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}

			value = attris.getValue("Severity");

			if (value == null)
				throw new ValidationException("EnforcerSystemLog/Severity: attribute is required!");
			try {
				this.severity = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("EnforcerSystemLog/Severity: invalid attribute value:" + value + "! "
						+ e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("EnforcerSystemLog/Severity: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}

			value = attris.getValue("EventDesc");

			// When EventDesc is absent, any earlier value remains in place.
			if (value != null) {
				this.eventDesc = value;
			}
			
		} catch (RuntimeException e) {
			// Every failure, including the ValidationExceptions thrown above, is wrapped so that
			// the method fits the SAX callback signature; the original is kept as the embedded
			// exception.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * After this call each setter throws, though the import methods can still overwrite fields.
	 */
	public void setReadonly() {
		super.setReadonly();		
	}

	/**
	 * Performs no cross-field check when the SAX element ends; required attributes were already
	 * enforced in initByAttributes.
	 */
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly "EnforcerSystemLog", otherwise the element is rejected
		// before any field is touched.
		if (!"EnforcerSystemLog".equals(element.getNodeName()))
			throw new ValidationException("EnforcerSystemLog: can't import element(" + element.getNodeName() + ")!");
		String value;
		// A null result is treated as a missing attribute; the checks and their order match
		// initByAttributes, and a failure part-way leaves the earlier fields already set.
		value = XMLHelper.getAttribute(element, "USN");
		if (value == null)
			throw new ValidationException("EnforcerSystemLog/USN: attribute is required!");
		try {
			this.uSN = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("EnforcerSystemLog/USN: invalid attribute value:" + value + "! "
					+ e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("EnforcerSystemLog/USN: invalid attribute value:" + value + "! "
					+ e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "SiteId");
		if (value == null)
			throw new ValidationException("EnforcerSystemLog/SiteId: attribute is required!");
		this.siteId = value;

		value = XMLHelper.getAttribute(element, "TimeStamp");
		if (value == null)
			throw new ValidationException("EnforcerSystemLog/TimeStamp: attribute is required!");
		try {
			this.timeStamp = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("EnforcerSystemLog/TimeStamp: invalid attribute value:" + value + "! "
					+ e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("EnforcerSystemLog/TimeStamp: invalid attribute value:" + value + "! "
					+ e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "EventId");
		if (value != null) {
			try {
				// Here one catch covers every exception, and the message is the same as in the
				// other branches.
				this.eventId = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("EnforcerSystemLog/EventId: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "EventTime");
		if (value == null)
			throw new ValidationException("EnforcerSystemLog/EventTime: attribute is required!");
		try {
			this.eventTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("EnforcerSystemLog/EventTime: invalid attribute value:" + value + "! "
					+ e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("EnforcerSystemLog/EventTime: invalid attribute value:" + value + "! "
					+ e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "EnforcerId");
		if (value == null)
			throw new ValidationException("EnforcerSystemLog/EnforcerId: attribute is required!");
		this.enforcerId = value;

		value = XMLHelper.getAttribute(element, "EnforcerType");
		if (value == null)
			throw new ValidationException("EnforcerSystemLog/EnforcerType: attribute is required!");
		try {
			this.enforcerType = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("EnforcerSystemLog/EnforcerType: invalid attribute value:" + value + "! "
					+ e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("EnforcerSystemLog/EnforcerType: invalid attribute value:" + value + "! "
					+ e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "Severity");
		if (value == null)
			throw new ValidationException("EnforcerSystemLog/Severity: attribute is required!");
		try {
			this.severity = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("EnforcerSystemLog/Severity: invalid attribute value:" + value + "! "
					+ e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("EnforcerSystemLog/Severity: invalid attribute value:" + value + "! "
					+ e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "EventDesc");
		if (value != null) {
			this.eventDesc = value;
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Running validate first means the export either carries every required attribute or
		// throws before any element is created.
		this.validate();
		Element element = doc.createElement("EnforcerSystemLog");
		if (this.uSN != null) {
			element.setAttribute("USN", this.uSN.toString());
		}
		if (this.siteId != null) {
			element.setAttribute("SiteId", this.siteId);
		}
		if (this.timeStamp != null) {
			element.setAttribute("TimeStamp", this.timeStamp.toString());
		}
		// After validate, only the EventId and EventDesc checks can be false; the other null tests
		// always pass.
		if (this.eventId != null) {
			element.setAttribute("EventId", this.eventId.toString());
		}
		if (this.eventTime != null) {
			element.setAttribute("EventTime", this.eventTime.toString());
		}
		if (this.enforcerId != null) {
			element.setAttribute("EnforcerId", this.enforcerId);
		}
		if (this.enforcerType != null) {
			element.setAttribute("EnforcerType", this.enforcerType.toString());
		}
		if (this.severity != null) {
			element.setAttribute("Severity", this.severity.toString());
		}
		if (this.eventDesc != null) {
			element.setAttribute("EventDesc", this.eventDesc);
		}

		// Children come from the superclass list and are exported recursively in list order; each
		// entry must implement Transportable, or the cast throws ClassCastException.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return (element);
	}

	/**
	 * generate xml for transported
	 * 
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();

			// Each attribute is appended with a trailing space; the trim before writing removes
			// the last one, so the tag ends directly after a closing quote.
			StringBuffer strAttrs = new StringBuffer("<EnforcerSystemLog ");
			if (this.uSN != null) {
				strAttrs.append("USN=\"").append(this.uSN.toString()).append("\" ");
			}
			if (this.siteId != null) {
				// checkXMLContent is applied only to the string fields; numeric fields are written
				// straight from toString, which yields an optional minus sign and digits.
				strAttrs.append("SiteId=\"").append(checkXMLContent(this.siteId)).append("\" ");
			}
			if (this.timeStamp != null) {
				strAttrs.append("TimeStamp=\"").append(this.timeStamp.toString()).append("\" ");
			}
			if (this.eventId != null) {
				strAttrs.append("EventId=\"").append(this.eventId.toString()).append("\" ");
			}
			if (this.eventTime != null) {
				strAttrs.append("EventTime=\"").append(this.eventTime.toString()).append("\" ");
			}
			if (this.enforcerId != null) {
				strAttrs.append("EnforcerId=\"").append(checkXMLContent(this.enforcerId)).append("\" ");
			}
			if (this.enforcerType != null) {
				strAttrs.append("EnforcerType=\"").append(this.enforcerType.toString()).append("\" ");
			}
			if (this.severity != null) {
				strAttrs.append("Severity=\"").append(this.severity.toString()).append("\" ");
			}
			if (this.eventDesc != null) {
				strAttrs.append("EventDesc=\"").append(checkXMLContent(this.eventDesc)).append("\" ");
			}
			// The constructor sets nameSpace to "table", so NameSpace="table" is emitted unless
			// that value has been changed to null or blank.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The start tag is left open here so that the next step can finish it with either '>'
			// or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the output is '>', then each child's markup, then the end tag. With
			// none, the tag closes itself, e.g. <EnforcerSystemLog USN="5" SiteId="s1" ...
			// NameSpace="table"/>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else
				os_for_xml_generating.write("</EnforcerSystemLog>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message of the IOException is kept, and bytes written before the failure
			// remain in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
