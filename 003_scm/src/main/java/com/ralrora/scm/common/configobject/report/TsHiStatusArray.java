/*
 * Holds a report query target and an ordered list of TsHiStatus children, and moves them to and
 * from XML. The target is a type code from the four constants, plus optional value, start, end and
 * scale numbers. SAX parsing fills the object through initByAttributes and placeSonObject, and DOM
 * input goes through importFromElement. Output goes through exportToElement or doSerialize; both
 * call validate first and then recurse into each child. Once setReadonly is called, it cascades to
 * the children and makes every setter and add method throw Error.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TsHiStatusArray extends ConfigObject {
	/**
	 * Codes stored in targetType. getTargetTypeValue and setTargetTypeValue map 0 to 3 to the
	 * names ALL, GROUP, SUBNET and OS by hand, so a new code must be added to both methods as well
	 * as here.
	 */
	public static final Integer ALL = Integer.valueOf(0);
	public static final Integer GROUP = Integer.valueOf(1);
	public static final Integer SUBNET = Integer.valueOf(2);
	public static final Integer OS = Integer.valueOf(3);

	private static final long serialVersionUID = 1;

	/**
	 * Required: validate, initByAttributes and importFromElement all reject a missing value. It
	 * holds the code, not the name, and setTargetType accepts any number; a code outside 0..3
	 * makes getTargetTypeValue throw, and with it both export paths.
	 */
	private Integer targetType;

	private String targetValue;

	/**
	 * This and the next two fields are optional numbers; when one is null, its attribute is left
	 * out of both XML outputs.
	 */
	private Long startTime;

	private Long endTime;

	private Long timeScale;

	public TsHiStatusArray() {
		nameSpace = "report";
		// The TsHiStatus accessors, the count and setReadonly all look up this same key, so the
		// group has to exist from construction; without it those lookups would get null.
		children.put(new Integer(131159), new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "TsHiStatusArray";
	}

	public Integer getTargetType() {
		return targetType;
	}

	/**
	 * Turns the stored code back into its XML name, e.g. GROUP (1) gives "GROUP". Returns null
	 * when unset and throws for any code outside the four constants.
	 */
	public String getTargetTypeValue() throws ValidationException {
		if (targetType == null)
			return null;
		String s = null;
		switch (targetType.intValue()) {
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
			throw new ValidationException("TsHiStatusArray/TargetType: invalid attribute value:" + targetType.intValue() + "!");
		}
		return s;
	}

	public void setTargetType(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		targetType = value;
	}

	/**
	 * The match is exact and case-sensitive: "group" or null falls to the else branch and throws,
	 * leaving targetType unchanged. A match assigns one of the shared constants.
	 */
	public void setTargetTypeValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if ("ALL".equals(value)) {
			targetType = ALL;
		} else if ("GROUP".equals(value)) {
			targetType = GROUP;
		} else if ("SUBNET".equals(value)) {
			targetType = SUBNET;
		} else if ("OS".equals(value)) {
			targetType = OS;
		} else {
			throw new ValidationException("TsHiStatusArray/TargetType: invalid attribute value:" + value + "!");
		}
	}

	public String getOptTargetValue() {
		return targetValue;
	}

	public void setOptTargetValue(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		targetValue = value;
	}

	public Long getOptStartTime() {
		return startTime;
	}

	public void setOptStartTime(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		startTime = value;
	}

	public Long getOptEndTime() {
		return endTime;
	}

	public void setOptEndTime(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		endTime = value;
	}

	public Long getOptTimeScale() {
		return timeScale;
	}

	public void setOptTimeScale(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		timeScale = value;
	}

	public void addTsHiStatus(TsHiStatus value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addTsHiStatus(int index, TsHiStatus value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the result does not change
	 * the children. Use the add, set and remove methods for that.
	 */
	public Vector<TsHiStatus> getTsHiStatus() {
		Vector<TsHiStatus> v = new Vector<TsHiStatus>();
		for (Transportable child : children.get(new Integer(131159))) {
			v.add((TsHiStatus) child);
		}
		return v;
	}

	public int getTsHiStatusCount() {
		ChildGroup childGroup = (ChildGroup) children.get(new Integer(131159));
		return childGroup.size();
	}

	public TsHiStatus getTsHiStatus(int index) {
		ChildGroup childGroup = (ChildGroup) children.get(new Integer(131159));
		return (TsHiStatus) childGroup.get(index);
	}

	public void setTsHiStatus(int index, TsHiStatus value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeTsHiStatus(TsHiStatus value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 131158;
	}

	/**
	 * Only TargetType is required; the optional fields and the children are not checked here. Both
	 * export methods call this before writing anything.
	 */
	public void validate() throws ValidationException {
		if (targetType == null)
			throw new ValidationException("TsHiStatusArray/TargetType: attribute is required!");
	}

	/**
	 * Called during SAX parsing for each nested object, and anything that is not a TsHiStatus is
	 * ignored. An Exception from adding is wrapped as a SAXException, but the readonly Error is
	 * not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof TsHiStatus) {
			try {
				this.addTsHiStatus((TsHiStatus) sonObject);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * TargetType is checked and set first through setTargetTypeValue, so a missing or unknown name
	 * aborts before any optional field is read. The optional values are then assigned straight to
	 * the fields.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("TargetType");
			if (value == null)
				throw new ValidationException("TsHiStatusArray/TargetType: attribute is required!");
			this.setTargetTypeValue(value);
			value = attris.getValue("TargetValue");
			if (value != null) {
				targetValue = value;
			}
			value = attris.getValue("StartTime");
			if (value != null) {
				// A non-numeric value such as "10s" makes new Long throw, and the error is
				// reported with the attribute name. The outer catch then wraps every such
				// ValidationException in the SAXException the method signature allows.
				try {
					startTime = new Long(value);
				} catch (Exception e) {
					throw new ValidationException("TsHiStatusArray/StartTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("EndTime");
			if (value != null) {
				try {
					endTime = new Long(value);
				} catch (Exception e) {
					throw new ValidationException("TsHiStatusArray/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("TimeScale");
			if (value != null) {
				try {
					timeScale = new Long(value);
				} catch (Exception e) {
					throw new ValidationException("TsHiStatusArray/TimeScale: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first and then each TsHiStatus child, so the whole subtree refuses later
	 * changes.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getTsHiStatusCount();
		for (int i = 0; i < objCnt; i++) {
			this.getTsHiStatus(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Mirrors initByAttributes for a DOM element, but reports failures directly as
	 * ValidationException. It also builds one TsHiStatus for each child element named TsHiStatus,
	 * in document order, importing each fully before adding it.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"TsHiStatusArray".equals(element.getNodeName())) {
			throw new ValidationException("TsHiStatusArray: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "TargetType");
		if (value == null)
			throw new ValidationException("TsHiStatusArray/TargetType: attribute is required!");
		this.setTargetTypeValue(value);
		value = XMLHelper.getAttribute(element, "TargetValue");
		if (value != null) {
			targetValue = value;
		}
		value = XMLHelper.getAttribute(element, "StartTime");
		if (value != null) {
			try {
				startTime = new Long(value);
			} catch (Exception e) {
				throw new ValidationException("TsHiStatusArray/StartTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "EndTime");
		if (value != null) {
			try {
				endTime = new Long(value);
			} catch (Exception e) {
				throw new ValidationException("TsHiStatusArray/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "TimeScale");
		if (value != null) {
			try {
				timeScale = new Long(value);
			} catch (Exception e) {
				throw new ValidationException("TsHiStatusArray/TimeScale: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TsHiStatus");
		for (int i = 0; i < v.size(); i++) {
			TsHiStatus tsHiStatusObj = new TsHiStatus();
			tsHiStatusObj.importFromElement((Element) v.get(i));
			this.addTsHiStatus(tsHiStatusObj);
		}
	}

	/**
	 * validate runs first, so the TargetType attribute is always written. The other attributes
	 * appear only when non-null, followed by each child's own element in child order.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TsHiStatusArray");
		if (targetType != null) {
			element.setAttribute("TargetType", this.getTargetTypeValue());
		}
		if (targetValue != null) {
			element.setAttribute("TargetValue", targetValue);
		}
		if (startTime != null) {
			element.setAttribute("StartTime", startTime.toString());
		}
		if (endTime != null) {
			element.setAttribute("EndTime", endTime.toString());
		}
		if (timeScale != null) {
			element.setAttribute("TimeScale", timeScale.toString());
		}
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the same shape as exportToElement straight to the stream in UTF-8, plus a NameSpace
	 * attribute set to "report" by the constructor. trim drops the trailing space, so with
	 * TargetType GROUP and no children the output is <TsHiStatusArray TargetType="GROUP"
	 * NameSpace="report"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TsHiStatusArray ");
			if (targetType != null) {
				strAttrs.append("TargetType=\"").append(this.getTargetTypeValue()).append("\" ");
			}
			if (targetValue != null) {
				// TargetValue is the only free-text attribute and the only one passed through
				// checkXMLContent; the others are numbers or fixed names.
				strAttrs.append("TargetValue=\"").append(AbstractSchema.checkXMLContent(targetValue)).append("\" ");
			}
			if (startTime != null) {
				strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
			}
			if (endTime != null) {
				strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
			}
			if (timeScale != null) {
				strAttrs.append("TimeScale=\"").append(timeScale.toString()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children, the start tag stays open here and is closed below as an empty
			// element. Otherwise it is closed with '>', and the children are followed by an end
			// tag.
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
			} else {
				os_for_xml_generating.write("</TsHiStatusArray>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
