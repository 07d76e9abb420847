/*
 * Holds a required target type, kept as one of four Integer codes with the names ALL, GROUP,
 * SUBNET and OS, along with an optional target value, three optional Long attributes and an
 * ordered list of TsProfileUptodate children, and moves all of it to and from XML. Data comes in
 * from a SAX parse, where initByAttributes reads the attributes and placeSonObject receives each
 * parsed child, or from a DOM element through importFromElement. It goes out as a DOM element
 * through exportToElement or as UTF-8 bytes through doSerialize, and both call validate first.
 * Children live in the inherited children map under the key registered in the constructor. Every
 * setter and add method refuses changes once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class TsProfileUptodateArray extends ConfigObject {
	/**
	 * These are the codes that getTargetTypeValue and setTargetTypeValue translate to and from
	 * attribute names; for example SUBNET is 2 and is written as "SUBNET".
	 */
	public static final Integer ALL = new Integer(0);
	public static final Integer GROUP = new Integer(1);
	public static final Integer SUBNET = new Integer(2);
	public static final Integer OS = new Integer(3);

	private static final long serialVersionUID = 1L;

	private Integer targetType;
	private String targetValue;
	private Long startTime;
	private Long endTime;
	private Long timeScale;

	public TsProfileUptodateArray() {
		super();
		this.nameSpace = "report";
		// Registers the single child group, which allows zero up to Integer.MAX_VALUE entries;
		// every child accessor below looks up this same key, so the keys must stay equal.
		this.children.put(
				new Integer(131164),
				new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "TsProfileUptodateArray";
	}

	public Integer getTargetType() {
		return this.targetType;
	}

	/**
	 * Maps the stored code back to its attribute name, so 3 gives "OS". Null gives null. A code
	 * outside 0 to 3, such as 7, throws ValidationException, and this is where export and
	 * serialization catch bad codes that were set through setTargetType.
	 */
	public String getTargetTypeValue() throws ValidationException {
		if (this.targetType == null) {
			return null;
		}
		String s = null;
		switch (this.targetType.intValue()) {
		case 0:
			s = "ALL";
			break;
		case 1:
			s = "GROUP";
			break;
		case 2:
			s = "SUBNET";
			break;
		case 3:
			s = "OS";
			break;
		default:
			throw new ValidationException(
					"TsProfileUptodateArray/TargetType: invalid attribute value:"
							+ this.targetType.intValue() + "!");
		}
		return s;
	}

	/**
	 * Any Integer is accepted here without a range check; a code outside 0 to 3 fails only later,
	 * when getTargetTypeValue runs.
	 */
	public void setTargetType(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.targetType = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "all" or null falls through to the
	 * ValidationException and leaves the current target type unchanged.
	 */
	public void setTargetTypeValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if ("ALL".equals(value))
			this.targetType = ALL;
		else if ("GROUP".equals(value))
			this.targetType = GROUP;
		else if ("SUBNET".equals(value))
			this.targetType = SUBNET;
		else if ("OS".equals(value))
			this.targetType = OS;
		else
			throw new ValidationException(
					"TsProfileUptodateArray/TargetType: invalid attribute value:"
							+ value + "!");
	}

	public String getOptTargetValue() {
		return this.targetValue;
	}

	public void setOptTargetValue(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.targetValue = value;
	}

	public Long getOptStartTime() {
		return this.startTime;
	}

	public void setOptStartTime(Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.startTime = value;
	}

	public Long getOptEndTime() {
		return this.endTime;
	}

	public void setOptEndTime(Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.endTime = value;
	}

	public Long getOptTimeScale() {
		return this.timeScale;
	}

	public void setOptTimeScale(Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.timeScale = value;
	}

	public void addTsProfileUptodate(TsProfileUptodate value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addTsProfileUptodate(int index, TsProfileUptodate value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result leaves the stored
	 * children unchanged.
	 */
	public Vector<TsProfileUptodate> getTsProfileUptodate() {
		com.ralrora.scm.common.configobject.Transportable t;
		Vector<TsProfileUptodate> v = new Vector<TsProfileUptodate>();
		ChildGroup childGroup = this.children.get(new Integer(
				131164));
		Iterator it = childGroup.iterator();
		while (it.hasNext()) {
			t = (com.ralrora.scm.common.configobject.Transportable) it.next();
			v.add((TsProfileUptodate) t);
		}
		return v;
	}

	public int getTsProfileUptodateCount() {
		ChildGroup childGroup = this.children.get(new Integer(
				131164));
		return childGroup.size();
	}

	public TsProfileUptodate getTsProfileUptodate(int index) {
		ChildGroup childGroup = this.children.get(new Integer(
				131164));
		return (TsProfileUptodate) childGroup.get(index);
	}

	public void setTsProfileUptodate(int index, TsProfileUptodate value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeTsProfileUptodate(TsProfileUptodate value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 131163;
	}

	/**
	 * Only the target type is required; the other attributes and all children may be absent.
	 */
	public void validate() throws ValidationException {
		if (this.targetType == null) {
			throw new ValidationException(
					"TsProfileUptodateArray/TargetType: attribute is required!");
		}
	}

	/**
	 * Objects of any other type are ignored without error. Failures from adding are wrapped in
	 * SAXException for the parser. The Error thrown for a readonly object is not an Exception, so
	 * it passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof TsProfileUptodate)
			try {
				addTsProfileUptodate((TsProfileUptodate) sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * TargetType must be present and be one of the four names; otherwise a ValidationException is
	 * raised, and the outer catch wraps it in SAXException. The Error from setTargetTypeValue on a
	 * readonly object escapes both catch clauses.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("TargetType");
			if (value == null) {
				throw new ValidationException(
						"TsProfileUptodateArray/TargetType: attribute is required!");
			}
			setTargetTypeValue(value);
			value = attris.getValue("TargetValue");
			if (value != null) {
				this.targetValue = value;
			}

			value = attris.getValue("StartTime");
			if (value != null) {

				// A value that is not a decimal long, such as "12a", makes the Long constructor
				// throw NumberFormatException. That becomes a ValidationException naming the
				// attribute and value, which the outer catch then wraps in SAXException; EndTime
				// and TimeScale follow the same pattern.
				try {
					this.startTime = new Long(value);
				} catch (RuntimeException re) {
					throw new ValidationException(
							"TsProfileUptodateArray/StartTime: invalid attribute value:"
									+ value + "! " + re.getMessage());
				} catch (Exception e2) {
					throw new ValidationException(
							"TsProfileUptodateArray/StartTime: invalid attribute value:"
									+ value + "! " + e2.getMessage());
				}
			}

			value = attris.getValue("EndTime");
			if (value != null) {

				try {
					this.endTime = new Long(value);
				} catch (RuntimeException re) {
					throw new ValidationException(
							"TsProfileUptodateArray/EndTime: invalid attribute value:"
									+ value + "! " + re.getMessage());
				} catch (Exception e2) {
					throw new ValidationException(
							"TsProfileUptodateArray/EndTime: invalid attribute value:"
									+ value + "! " + e2.getMessage());
				}
			}

			value = attris.getValue("TimeScale");
			if (value != null) {

				try {
					this.timeScale = new Long(value);
				} catch (RuntimeException re) {
					throw new ValidationException(
							"TsProfileUptodateArray/TimeScale: invalid attribute value:"
									+ value + "! " + re.getMessage());
				} catch (Exception e2) {
					throw new ValidationException(
							"TsProfileUptodateArray/TimeScale: invalid attribute value:"
									+ value + "! " + e2.getMessage());
				}
			}

		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first and then each child, so the whole tree below it rejects setter and
	 * add calls.
	 */
	public void setReadonly() {
		super.setReadonly();

		int objCnt = getTsProfileUptodateCount();
		for (int i = 0; i < objCnt; ++i) {
			TsProfileUptodate obj = getTsProfileUptodate(i);
			obj.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Throws ValidationException when the element name differs. Attributes are read in the same
	 * order and under the same rules as in initByAttributes, but errors stay as
	 * ValidationException instead of being wrapped.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!("TsProfileUptodateArray".equals(element.getNodeName()))) {
			throw new ValidationException(
					"TsProfileUptodateArray: can't import element("
							+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "TargetType");
		if (value == null) {
			throw new ValidationException(
					"TsProfileUptodateArray/TargetType: attribute is required!");
		}
		setTargetTypeValue(value);

		value = XMLHelper.getAttribute(element, "TargetValue");
		if (value != null) {
			this.targetValue = value;
		}

		value = XMLHelper.getAttribute(element, "StartTime");
		if (value != null) {

			try {
				this.startTime = new Long(value);
			} catch (Exception e1) {
				throw new ValidationException(
						"TsProfileUptodateArray/StartTime: invalid attribute value:"
								+ value + "! " + e1.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "EndTime");
		if (value != null) {

			try {
				this.endTime = new Long(value);
			} catch (Exception e1) {
				throw new ValidationException(
						"TsProfileUptodateArray/EndTime: invalid attribute value:"
								+ value + "! " + e1.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "TimeScale");
		if (value != null) {

			try {
				this.timeScale = new Long(value);
			} catch (Exception e1) {
				throw new ValidationException(
						"TsProfileUptodateArray/TimeScale: invalid attribute value:"
								+ value + "! " + e1.getMessage());
			}
		}

		// Each fetched element becomes a new TsProfileUptodate, is imported recursively and is
		// added through addTsProfileUptodate in list order; existing children are not cleared
		// first.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"TsProfileUptodate");
		for (int i = 0; i < v.size(); ++i) {
			Element e = v.get(i);
			TsProfileUptodate tsProfileUptodateObj = new TsProfileUptodate();
			tsProfileUptodateObj.importFromElement(e);
			addTsProfileUptodate(tsProfileUptodateObj);
		}
	}

	/**
	 * Because validate runs first, a missing target type stops the export before any element is
	 * built, and the TargetType check below then always holds. An out-of-range code still throws
	 * from getTargetTypeValue.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TsProfileUptodateArray");

		if (this.targetType != null) {
			element.setAttribute("TargetType", getTargetTypeValue());
		}

		if (this.targetValue != null) {
			element.setAttribute("TargetValue", this.targetValue);
		}

		if (this.startTime != null) {
			element.setAttribute("StartTime", this.startTime.toString());
		}

		if (this.endTime != null) {
			element.setAttribute("EndTime", this.endTime.toString());
		}

		if (this.timeScale != null) {
			element.setAttribute("TimeScale", this.timeScale.toString());
		}

		// Children export themselves recursively and are appended in the order getChildren returns
		// them.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// Each attribute ends with a space, and the trim before writing drops the last one.
			// For example, code 0 with name space "report" and nothing else set gives
			// <TsProfileUptodateArray TargetType="ALL" NameSpace="report".
			StringBuffer strAttrs = new StringBuffer(
					"<TsProfileUptodateArray ");
			if (this.targetType != null) {
				strAttrs.append("TargetType=\"").append(getTargetTypeValue())
						.append("\" ");
			}
			if (this.targetValue != null) {
				strAttrs.append("TargetValue=\"")
						.append(
								AbstractSchema
										.checkXMLContent(this.targetValue))
						.append("\" ");
			}
			if (this.startTime != null) {
				strAttrs.append("StartTime=\"")
						.append(this.startTime.toString()).append("\" ");
			}
			if (this.endTime != null) {
				strAttrs.append("EndTime=\"").append(this.endTime.toString())
						.append("\" ");
			}
			if (this.timeScale != null) {
				strAttrs.append("TimeScale=\"")
						.append(this.timeScale.toString()).append("\" ");
			}
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// With no children the tag ends with "/>". With children, one byte is written, each
			// child serializes itself in order into the same stream, and an explicit end tag
			// follows.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); ++i) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else {
				os_for_xml_generating.write("</TsProfileUptodateArray>"
						.getBytes("UTF-8"));
			}
		} catch (IOException ioe) {
			// An IOException is rethrown as ValidationException carrying only its message; bytes
			// already written remain in the stream.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
