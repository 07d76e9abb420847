/*
 * A top-level record with required Id, ReportName and CreationTime values, an optional
 * Description, and an ordered list of RePolicyUsage children, all in the "report" namespace. It
 * can be filled from SAX attributes and child callbacks or from a DOM element. It is written back
 * out as a DOM element or as UTF-8 XML text, and both output paths call validate first, so a
 * record missing a required value cannot be written. validate, initByAttributes and
 * importFromElement check the required values in the same order and report the first one missing.
 * The setters and add methods throw once setReadonly has run, and setReadonly also marks each
 * child readonly.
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

public class RePolicyUsageMap extends TopLevelObject {

	private static final long serialVersionUID = 1L;

	private String id;

	private String reportName;

	/**
	 * Stored as a Long: it is read with Long.valueOf and written with toString, so its text form
	 * is a plain decimal number such as 12345.
	 */
	private Long creationTime;

	/**
	 * Optional; validate does not check it, and a null value leaves the Description attribute out
	 * of the output.
	 */
	private String description;


	public RePolicyUsageMap()
	{
		// initiate namespace
		this.nameSpace = "report";

		// initlate group zero, and add it to the group list!
		ChildGroup group = new ChildGroup(0, Integer.MAX_VALUE);
		// Every RePolicyUsage accessor fetches the group stored under this key, so the constructor
		// must register it before any of them runs.
		children.put(131145, group);

	}

	public String getObjectTypeName() {
		return "RePolicyUsageMap";
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		this.id = value;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		this.reportName = value;
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		this.creationTime = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		this.description = value;
	}


	public void addRePolicyUsage(RePolicyUsage value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	public void addRePolicyUsage(int index, RePolicyUsage value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	/**
	 * A new Vector is built on each call by casting every group member, so changes to the returned
	 * vector leave this object's children unchanged.
	 */
	public Vector<RePolicyUsage> getRePolicyUsage() {
		Vector<RePolicyUsage> v = new Vector<RePolicyUsage>();

		// get the child group by its id.
		ChildGroup childGroup = children.get(131145);
		for (Transportable child : childGroup) {
			v.add((RePolicyUsage) child);
		}
		return v;
	}

	public int getRePolicyUsageCount() {
		// get the child group by its id.
		ChildGroup childGroup = children.get(131145);
		return childGroup.size();
	}

	public RePolicyUsage getRePolicyUsage(int index) {
		// get the child group by its id.
		ChildGroup childGroup = children.get(131145);
		return (RePolicyUsage) childGroup.get(index);
	}

	public void setRePolicyUsage(int index, RePolicyUsage value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeRePolicyUsage(RePolicyUsage value) {
		removeChild(value);
	}


	public int getObjectType() {
		return 131144;
	}

	/**
	 * Only the three required values are checked, in order Id, ReportName, CreationTime.
	 * Description and the child list may be null or empty.
	 */
	public void validate() throws ValidationException {
		if(id == null) {
			throw new ValidationException("RePolicyUsageMap/Id: attribute is required!");
		}
		if(reportName == null) {
			throw new ValidationException("RePolicyUsageMap/ReportName: attribute is required!");
		}
		if(creationTime == null) {
			throw new ValidationException("RePolicyUsageMap/CreationTime: attribute is required!");
		}
	}

	/**
	 * Children of any other type are ignored without error. Exceptions from adding become
	 * SAXException, while the readonly Error is not caught.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof RePolicyUsage) {
			try {
				addRePolicyUsage((RePolicyUsage)sonObject);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * A missing required value raises a ValidationException, which the outer catch wraps in a
	 * SAXException. Values assigned before the failure stay set: if ReportName is missing, id has
	 * already been assigned.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// initiate attributes
			String value = attris.getValue("Id");
			if(value == null) {
				throw new ValidationException("RePolicyUsageMap/Id: attribute is required!");
			}
			this.id = value;

			// initiate attributes
			value = attris.getValue("ReportName");
			if(value == null) {
				throw new ValidationException("RePolicyUsageMap/ReportName: attribute is required!");
			}
			this.reportName = value;

			// initiate attributes
			value = attris.getValue("CreationTime");
			if(value == null) {
				throw new ValidationException("RePolicyUsageMap/CreationTime: attribute is required!");
			}
			try {
			// Long.valueOf takes an optional sign and decimal digits only. "12345" gives 12345,
			// but "12.5", " 5" or a number beyond the long range throws, and the message quotes
			// the rejected text.
			this.creationTime = Long.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("RePolicyUsageMap/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("RePolicyUsageMap/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			}

			// initiate attributes
			value = attris.getValue("Description");
			// Description is optional; when it is absent the field keeps its previous value.
			if(value != null) {

				this.description = value;
			}

		
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The base flag is set first, then each current RePolicyUsage is marked readonly, so the whole
	 * subtree rejects setter calls afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getRePolicyUsageCount();
		for(int i = 0; i < objCnt; i++) {
			getRePolicyUsage(i).setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException  {
		// The tag name is checked before any attribute is read, so a wrong element changes no
		// field.
		if(!"RePolicyUsageMap".equals(element.getNodeName())) {
			throw new ValidationException("RePolicyUsageMap: can't import element(" + element.getNodeName() + ")!");
		}

		// extract the value from its Attributes
		String value = XMLHelper.getAttribute(element, "Id");
		if(value == null) {
			throw new ValidationException("RePolicyUsageMap/Id: attribute is required!");
		}
		this.id = value;

		value = XMLHelper.getAttribute(element, "ReportName");
		if(value == null) {
			throw new ValidationException("RePolicyUsageMap/ReportName: attribute is required!");
		}
		this.reportName = value;

		value = XMLHelper.getAttribute(element, "CreationTime");
		if(value == null) {
			throw new ValidationException("RePolicyUsageMap/CreationTime: attribute is required!");
		}
			try {
		// The same parsing rule as in initByAttributes applies. A bad value fails after id and
		// reportName have already been assigned.
		this.creationTime = Long.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("RePolicyUsageMap/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("RePolicyUsageMap/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			}

		value = XMLHelper.getAttribute(element, "Description");
		if(value != null) {
			this.description = value;
		}

		// import RePolicyUsage
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "RePolicyUsage");
		// There is no minimum count here. Each element is imported into a new RePolicyUsage and
		// added in document order, and a failure partway leaves the earlier ones attached.
		for(int i = 0; i < v.size(); i++) {
			RePolicyUsage rePolicyUsageObj = new RePolicyUsage();
			Element curElement = v.get(i);

			rePolicyUsageObj.importFromElement(curElement);
			// add the child to this node.
			addRePolicyUsage(rePolicyUsageObj);
		} 

	}

	public Element exportToElement(Document doc) throws ValidationException {
		// After validate, id, reportName and creationTime are known to be non-null, so of the
		// checks below only the description one can skip its attribute.
		validate();
		Element element = doc.createElement("RePolicyUsageMap");

		// assign value to the Attributes
		if(id != null) {
			element.setAttribute("Id", id);
		}
		if(reportName != null) {
			element.setAttribute("ReportName", reportName);
		}
		if(creationTime != null) {
			element.setAttribute("CreationTime", creationTime.toString());
		}
		if(description != null) {
			element.setAttribute("Description", description);
		}

		// create and assign sub object
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<RePolicyUsageMap ");
			// prepare and assign all attributes!
			if(id != null) {
				// The string attributes go through AbstractSchema.checkXMLContent. creationTime is
				// written as its decimal digits, and nameSpace is written as it stands. The
				// attribute order is Id, ReportName, CreationTime, Description, NameSpace.
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if(reportName != null) {
				strAttrs.append("ReportName=\"").append(AbstractSchema.checkXMLContent(reportName)).append("\" ");
			}
			if(creationTime != null) {
				strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
			}
			if(description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if(nameSpace != null &&  nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// trim removes the space after the last attribute before the tag is closed below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			// Enumerator all children to generate sub node! 
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the result is a single tag, e.g. <RePolicyUsageMap Id="a"
			// ReportName="r" CreationTime="5" NameSpace="report"/>. Otherwise '>' is written, each
			// child serializes itself in order, and </RePolicyUsageMap> follows.
			if(cNum > 0) {
				// generate the open of the node's closing
				os_for_xml_generating.write('>');
				closed = true;
			
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if(!closed) {
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write(("</RePolicyUsageMap>").getBytes("UTF-8"));
			}

		} catch(IOException e) {
			// Only the IOException's message is carried into the ValidationException; its cause is
			// dropped.
			throw new ValidationException(e.getMessage());
		}
	}
}
