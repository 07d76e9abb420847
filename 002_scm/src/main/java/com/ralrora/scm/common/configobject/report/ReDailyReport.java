/*
 * Holds one daily report: four attributes (id, report name, creation time, optional description)
 * and five kinds of child objects, kept in the inherited children map under numeric keys. The
 * object can be filled in two ways. A SAX-style path uses initByAttributes for the attributes,
 * placeSonObject for each child and checkIntegrity at the end. A DOM path uses importFromElement.
 * Output goes either to a DOM element (exportToElement) or straight to a byte stream
 * (doSerialize), and both call validate first. The setters and add methods throw an Error once
 * setReadonly has run, and setReadonly passes the flag down to every child present.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class ReDailyReport extends TopLevelObject {

	private static final long serialVersionUID = 1L;
	private String id;
	private String reportName;
	/**
	 * Boxed so that null can mean "not set"; validate rejects null, and both import paths fill it
	 * with Long.valueOf.
	 */
	private Long creationTime;
	private String description;

	/**
	 * Registers one ChildGroup per child kind; the getters below read these keys without a null
	 * check, so each key must be present from construction on. The first ChildGroup argument is 1
	 * for the two kinds that validate requires and 0 for the optional ones.
	 */
	public ReDailyReport() {
		// doSerialize writes this as a NameSpace attribute, but exportToElement does not.
		nameSpace = "report";
		children.put(131074,new ChildGroup(1, 1));
		children.put(131076,new ChildGroup(1, 1));
		children.put(131082,new ChildGroup(0, 1));
		children.put(131083,new ChildGroup(0, Integer.MAX_VALUE));
		children.put(131085,new ChildGroup(0, Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "ReDailyReport";
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String value) {
		// Error is not a subclass of Exception, so the catch blocks in placeSonObject and
		// initByAttributes do not wrap it into a SAXException; it propagates as is.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.id = value;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.reportName = value;
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.creationTime = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}

	public ReSiteHealthArray getReSiteHealthArray() {
		// Returns the first member of the group, or null when the group is empty.
		ChildGroup childGroup = children.get(131074);
		if (childGroup.size() > 0) {
			return (ReSiteHealthArray) childGroup.get(0);
		}
		return null;
	}

	public void setReSiteHealthArray(ReSiteHealthArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null detaches the current child if there is one; a non-null value is handed to
		// the inherited setChild.
		if (value == null) {
			ReSiteHealthArray obj = getReSiteHealthArray();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public ReLocalSiteInfo getReLocalSiteInfo() {
		ChildGroup childGroup = children.get(131076);
		if (childGroup.size() > 0) {
			return (ReLocalSiteInfo) childGroup.get(0);
		}
		return null;
	}

	public void setReLocalSiteInfo(ReLocalSiteInfo value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ReLocalSiteInfo obj = getReLocalSiteInfo();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public ReLicenseSummary getOptReLicenseSummary() {
		ChildGroup childGroup = (ChildGroup) children.get(131082);
		if (childGroup.size() > 0) {
			return (ReLicenseSummary) childGroup.get(0);
		}
		return null;
	}

	public void setOptReLicenseSummary(ReLicenseSummary value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ReLicenseSummary obj = getOptReLicenseSummary();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public void addReLogSummary(ReLogSummary value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addReLogSummary(int index, ReLogSummary value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the result does not change
	 * the children; the elements are the same objects.
	 */
	public Vector<ReLogSummary> getReLogSummary() {
		Vector<ReLogSummary> v = new Vector<ReLogSummary>();
		for (Transportable child : children.get(131083)) {
			v.add((ReLogSummary) child);
		}
		return v;
	}

	public int getReLogSummaryCount() {
		ChildGroup childGroup = children.get(131083);
		return childGroup.size();
	}

	public ReLogSummary getReLogSummary(int index) {
		ChildGroup childGroup = children.get(131083);
		return (ReLogSummary) childGroup.get(index);
	}

	public void setReLogSummary(int index, ReLogSummary value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeReLogSummary(ReLogSummary value) {
		removeChild(value);
	}

	public void addReSecuritySummary(ReSecuritySummary value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addReSecuritySummary(int index, ReSecuritySummary value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<ReSecuritySummary> getReSecuritySummary() {
		Vector<ReSecuritySummary> v = new Vector<ReSecuritySummary>();
		for (Transportable child : children.get(131085)) {
			v.add((ReSecuritySummary) child);
		}
		return v;
	}

	public int getReSecuritySummaryCount() {
		ChildGroup childGroup = children.get(131085);
		return childGroup.size();
	}

	public ReSecuritySummary getReSecuritySummary(int index) {
		ChildGroup childGroup = children.get(131085);
		return (ReSecuritySummary) childGroup.get(index);
	}

	public void setReSecuritySummary(int index, ReSecuritySummary value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeReSecuritySummary(ReSecuritySummary value) {
		removeChild(value);
	}

	@Override
	public int getObjectType() {

		return 131081;
	}

	@Override
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException("ReDailyReport/Id: attribute is required!");
		}

		if (reportName == null) {
			throw new ValidationException("ReDailyReport/ReportName: attribute is required!");
		}

		if (creationTime == null) {
			throw new ValidationException("ReDailyReport/CreationTime: attribute is required!");
		}

		if (getReSiteHealthArray() == null) {
			throw new ValidationException("ReDailyReport/ReSiteHealthArray: attribute is required!");
		}

		if (getReLocalSiteInfo() == null) {
			throw new ValidationException("ReDailyReport/ReLocalSiteInfo: attribute is required!");
		}

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ReSiteHealthArray) {
			try {
				setReSiteHealthArray((ReSiteHealthArray) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof ReLocalSiteInfo) {
			try {
				setReLocalSiteInfo((ReLocalSiteInfo) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof ReLicenseSummary) {
			try {
				setOptReLicenseSummary((ReLicenseSummary) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof ReLogSummary) {
			try {
				// Appends, so repeated ReLogSummary elements keep their document order.
				addReLogSummary((ReLogSummary) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof ReSecuritySummary) {
			try {
				addReSecuritySummary((ReSecuritySummary) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			{
				String value;
				value = attris.getValue("Id");
				if (value == null) {
					throw new ValidationException("ReDailyReport/Id: attribute is required!");
				}

				id = value;
			}
			{
				String value;
				value = attris.getValue("ReportName");
				if (value == null) {
					throw new ValidationException("ReDailyReport/ReportName: attribute is required!");
				}

				reportName = value;
			}

			{
				String value;
				value = attris.getValue("CreationTime");
				if (value == null) {
					throw new ValidationException("ReDailyReport/CreationTime: attribute is required!");
				}
				// Long.valueOf accepts an optional sign and decimal digits only: "1500" becomes
				// 1500L, while "12.5" or "" throw NumberFormatException, which is reported as an
				// invalid attribute value.
				try {
					creationTime = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ReDailyReport/CreationTime: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ReDailyReport/CreationTime: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}

			{
				String value;
				value = attris.getValue("Description");
				// Description is optional; when it is absent the field keeps whatever it held
				// before.
				if (value != null) {
					description = value;
				}
			}

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// Marks this object first and then each child reached through the getters. The getters and
		// count methods do not check the flag, so walking the children still works after the
		// parent is locked.
		super.setReadonly();
		if (getReSiteHealthArray() != null) {
			getReSiteHealthArray().setReadonly();
		}

		if (getReLocalSiteInfo() != null) {
			getReLocalSiteInfo().setReadonly();
		}

		if (getOptReLicenseSummary() != null) {
			getOptReLicenseSummary().setReadonly();
		}

		int objCnt = getReLogSummaryCount();
		for (int i = 0; i < objCnt; i++) {
			getReLogSummary(i).setReadonly();
		}

		objCnt = getReSecuritySummaryCount();
		for (int i = 0; i < objCnt; i++) {
			getReSecuritySummary(i).setReadonly();
		}

		return;
	}

	@Override
	public void checkIntegrity() throws SAXException {
		try {
			children.get(131074).size();
		} catch (Throwable t) {
			throw new SAXException("ReDailyReport: can't import element == " + "ReSiteHealthArray" + "!");
		}

		try {
			children.get(131076).size();
		} catch (Throwable t) {
			throw new SAXException("ReDailyReport: can't import element == " + "ReLocalSiteInfo" + "!");
		}

	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly; a prefixed or differently cased name is rejected.
		if (!"ReDailyReport".equals(element.getNodeName())) {
			throw new ValidationException("ReDailyReport: can't import element(" + element.getNodeName() + ")!");
		}
		{
			String value;
			value = XMLHelper.getAttribute(element, "Id");
			if (value == null) {
				throw new ValidationException("ReDailyReport/Id: attribute is required!");
			}

			id = value;
		}

		{
			String value;
			value = XMLHelper.getAttribute(element, "ReportName");
			if (value == null) {
				throw new ValidationException("ReDailyReport/ReportName: attribute is required!");
			}

			reportName = value;
		}

		{
			String value;
			value = XMLHelper.getAttribute(element, "CreationTime");
			if (value == null) {
				throw new ValidationException("ReDailyReport/CreationTime: attribute is required!");
			}
			try {
				creationTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("ReDailyReport/CreationTime: invalid attribute value:" + value + "! "
						+ e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ReDailyReport/CreationTime: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}

		{
			String value;
			value = XMLHelper.getAttribute(element, "Description");
			if (value != null) {
				description = value;
			}
		}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "ReSiteHealthArray");
		// Exactly one element is required. Zero or two ReSiteHealthArray children both fail with
		// the same message.
		if (v.size() != 1) {
			throw new ValidationException("ReDailyReport/ReSiteHealthArray: element is require!");
		}
		// The child is fully imported before it is attached, so an exception inside its import
		// leaves it detached. Children attached before that point stay attached.
		ReSiteHealthArray reSiteHealthArrayObj = new ReSiteHealthArray();
		reSiteHealthArrayObj.importFromElement(v.get(0));
		setReSiteHealthArray(reSiteHealthArrayObj);
		v = XMLHelper.getChildElementByName(element, "ReLocalSiteInfo");
		if (v.size() != 1) {
			throw new ValidationException("ReDailyReport/ReLocalSiteInfo: element is require!");
		}
		ReLocalSiteInfo reLocalSiteInfoObj = new ReLocalSiteInfo();
		reLocalSiteInfoObj.importFromElement((Element) v.get(0));
		setReLocalSiteInfo(reLocalSiteInfoObj);
		v = XMLHelper.getChildElementByName(element, "ReLicenseSummary");
		// Only the first ReLicenseSummary element is imported; any further ones are ignored.
		if (v.size() > 0) {
			ReLicenseSummary reLicenseSummaryObj = new ReLicenseSummary();
			reLicenseSummaryObj.importFromElement((Element) (v.get(0)));
			setOptReLicenseSummary(reLicenseSummaryObj);
		}
		v = XMLHelper.getChildElementByName(element, "ReLogSummary");
		for (int i = 0; i < v.size(); i++) {
			ReLogSummary reLogSummaryObj = new ReLogSummary();
			reLogSummaryObj.importFromElement(v.get(i));
			addReLogSummary(reLogSummaryObj);
		}
		v = XMLHelper.getChildElementByName(element, "ReSecuritySummary");
		for (int i = 0; i < v.size(); i++) {
			ReSecuritySummary reSecuritySummaryObj = new ReSecuritySummary();
			reSecuritySummaryObj.importFromElement(v.get(i));
			addReSecuritySummary(reSecuritySummaryObj);
		}
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// After validate passes, Id, ReportName and CreationTime are non-null, so of the null
		// checks below only the Description test can skip an attribute.
		validate();
		Element element = doc.createElement("ReDailyReport");
		if (id != null) {
			element.setAttribute("Id", id);
		}
		if (reportName != null) {
			element.setAttribute("ReportName", reportName);
		}
		if (creationTime != null) {
			element.setAttribute("CreationTime", creationTime.toString());
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		// Children are exported in the order getChildren returns them, each producing its own
		// sub-element.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Each attribute is appended with a trailing space, and the trim before writing
			// removes the last one. For example, id "r1", reportName "Daily" and creationTime 100
			// give <ReDailyReport Id="r1" ReportName="Daily" CreationTime="100" NameSpace="report"
			// before the tag is closed.
			StringBuffer strAttrs = new StringBuffer("<ReDailyReport ");
			if (id != null) {
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if (reportName != null) {
				strAttrs.append("ReportName=\"").append(AbstractSchema.checkXMLContent(reportName)).append("\" ");
			}
			if (creationTime != null) {
				// creationTime is not passed through checkXMLContent; its toString output is a
				// signed decimal number.
				strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				// nameSpace is written without checkXMLContent and is skipped when it is null or
				// only whitespace.
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The opening tag is written as UTF-8 bytes, with no XML declaration in front of it.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// 62 is the ASCII code of '>', which closes the start tag only when at least one
				// child will follow.
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// With no children the element is self-closing, e.g. <ReDailyReport Id="r1" ...
			// NameSpace="report"/>; otherwise an explicit end tag follows the children.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ReDailyReport>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept; the exception itself is not attached as
			// the cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
