/*
 * Holds a time-series report as a configuration object with three required attributes (id, report
 * name, creation time), an optional description, and eight lists of child objects, each kept in a
 * ChildGroup registered in the inherited children map under its own integer code. Content can
 * arrive by SAX parsing through initByAttributes and placeSonObject, by DOM import through
 * importFromElement, or through the typed add and set methods. It leaves either as a DOM Element
 * or as UTF-8 XML written straight to a stream. Both output paths run validate first, so a report
 * missing a required attribute throws before anything is produced. Once setReadonly has run, every
 * mutator guarded by isReadonly throws Error, and the flag is pushed down to all current children.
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

public class ReTimeSeriesReport extends TopLevelObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by setId, initByAttributes or importFromElement; validate rejects the object while it is
	 * still null.
	 */
	private String id;
	private String reportName;
	/**
	 * Kept as a boxed Long so null can mean "not set"; it is parsed from attribute text with
	 * Long.valueOf and written back with toString, so the text "42" becomes 42 and is written out
	 * again as "42".
	 */
	private Long creationTime;
	/**
	 * Optional: validate never checks it, and both writers simply leave the Description attribute
	 * out while it is null.
	 */
	private String description;

    public ReTimeSeriesReport() {
		// nameSpace is inherited; doSerialize writes it as a NameSpace attribute whenever it is
		// not blank, so this value appears in streamed output unless it is changed later.
		nameSpace = "report";
		// One group per child type, each built with 0 and Integer.MAX_VALUE; the trailing comment
		// names the type whose getters read that code, so codes here and in the getters below must
		// stay matched.
		children.put(131153, new ChildGroup(0, Integer.MAX_VALUE));//(TsNumberOfAttacks)
		children.put(131155, new ChildGroup(0, Integer.MAX_VALUE));//(TsNumberOfAlerts)
		children.put(131157, new ChildGroup(0, Integer.MAX_VALUE));//(TsNumberOfBlockedApps)
		children.put(131159, new ChildGroup(0, Integer.MAX_VALUE));//(TsHiStatusArray)
		children.put(131161, new ChildGroup(0, Integer.MAX_VALUE));//(TsOnlineAgentArray)
		children.put(131163, new ChildGroup(0, Integer.MAX_VALUE));//(TsProfileUptodateArray)
		children.put(131165, new ChildGroup(0, Integer.MAX_VALUE));//(TsAgentLogsArray)
		children.put(131167, new ChildGroup(0, Integer.MAX_VALUE));//(TsNumberOfEnforcerClients)
    }
	@Override
	public String getObjectTypeName() {
		return "ReTimeSeriesReport";
	}
	@Override
    public String getId() {
        return id;
    }
	@Override
	public void setId(String value) {
		// Error rather than an exception: callers catching Exception, including the catch blocks
		// in placeSonObject, do not intercept it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.id = value;
	}
	
    public String getReportName() {
        return reportName;
    }
	public void setReportName(String value) {
		// Same read-only guard as setId; the field can still be assigned directly by
		// initByAttributes and importFromElement, which do not consult the flag.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.reportName = value;
	}
	
    public Long getCreationTime() {
        return creationTime;
    }
	public void setCreationTime(Long value) {
		// A null value is accepted here, but validate will then reject the report on export or
		// serialization.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.creationTime = value;
	}
	
    public String getOptDescription() {
        return description;
    }
	public void setOptDescription(String value) {
		// Passing null clears the description, which both writers then omit.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}
	
	//TsNumberOfAttacks
	public void addTsNumberOfAttacks(TsNumberOfAttacks value) {
		// The parameter type is what limits this list to TsNumberOfAttacks; the call itself goes
		// to the inherited, untyped addChild.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addTsNumberOfAttacks(int index, TsNumberOfAttacks value) {
		// The index is zero-based like the indexed getter below; what an out-of-range index does
		// is decided by the inherited addChild.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<TsNumberOfAttacks> getTsNumberOfAttacks() {
		// Builds a fresh Vector, so adding to or removing from it leaves the report unchanged,
		// though its elements are the report's own child objects; an empty group gives an empty
		// Vector, not null.
		Vector<TsNumberOfAttacks> v = new Vector<TsNumberOfAttacks>();
		ChildGroup childGroup = children.get(131153);
		for (Transportable child : childGroup)
			v.add((TsNumberOfAttacks) child);
		return v;
	}
	public int getTsNumberOfAttacksCount() {
		// Reads the group size directly without building a Vector; setReadonly pairs it with the
		// indexed getter to walk the list.
		ChildGroup childGroup = children.get(131153);
		return childGroup.size();
	}
	/** index is start from 0 */
	public TsNumberOfAttacks getTsNumberOfAttacks(int index) {
		// Reads without the read-only check, so it still works on a frozen report.
		ChildGroup childGroup = children.get(131153);
		return ((TsNumberOfAttacks)childGroup.get(index));
	}
	public void setTsNumberOfAttacks(int index, TsNumberOfAttacks value) {
		// Replaces in place through the inherited setChild, keeping the list length unchanged.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeTsNumberOfAttacks(TsNumberOfAttacks value) {
		removeChild(value);
	}
	//TsNumberOfAlerts
	public void addTsNumberOfAlerts(TsNumberOfAlerts value) {
		// Same pattern as the TsNumberOfAttacks accessors above, bound to group code 131155 in the
		// getters.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addTsNumberOfAlerts(int index, TsNumberOfAlerts value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<TsNumberOfAlerts> getTsNumberOfAlerts() {
		Vector<TsNumberOfAlerts> v = new Vector<TsNumberOfAlerts>();
		// Copy of group 131155; changes to the returned Vector do not reach the report.
		ChildGroup childGroup = children.get(131155);
		for (Transportable child : childGroup)
			v.add((TsNumberOfAlerts) child);
		return v;
	}
	public int getTsNumberOfAlertsCount() {
		ChildGroup childGroup = children.get(131155);
		return childGroup.size();
	}
	/** index is start from 0 */
	public TsNumberOfAlerts getTsNumberOfAlerts(int index) {
		ChildGroup childGroup = children.get(131155);
		return ((TsNumberOfAlerts)childGroup.get(index));
	}
	public void setTsNumberOfAlerts(int index, TsNumberOfAlerts value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeTsNumberOfAlerts(TsNumberOfAlerts value) {
		removeChild(value);
	}
	//TsNumberOfBlockedApps
	public void addTsNumberOfBlockedApps(TsNumberOfBlockedApps value) {
		// Same add pattern, for the list read under code 131157.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addTsNumberOfBlockedApps(int index, TsNumberOfBlockedApps value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<TsNumberOfBlockedApps> getTsNumberOfBlockedApps() {
		Vector<TsNumberOfBlockedApps> v = new Vector<TsNumberOfBlockedApps>();
		ChildGroup childGroup = children.get(131157);
		for (Transportable child : childGroup)
			v.add((TsNumberOfBlockedApps) child);
		return v;
	}
	public int getTsNumberOfBlockedAppsCount() {
		ChildGroup childGroup = children.get(131157);
		return childGroup.size();
	}
	/** index is start from 0 */
	public TsNumberOfBlockedApps getTsNumberOfBlockedApps(int index) {
		ChildGroup childGroup = children.get(131157);
		return ((TsNumberOfBlockedApps)childGroup.get(index));
	}
	public void setTsNumberOfBlockedApps(int index, TsNumberOfBlockedApps value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeTsNumberOfBlockedApps(TsNumberOfBlockedApps value) {
		removeChild(value);
	}
	//TsHiStatusArray
	public void addTsHiStatusArray(TsHiStatusArray value) {
		// Same add pattern, for the list read under code 131159.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addTsHiStatusArray(int index, TsHiStatusArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<TsHiStatusArray> getTsHiStatusArray() {
		Vector<TsHiStatusArray> v = new Vector<TsHiStatusArray>();
		ChildGroup childGroup = children.get(131159);
		for (Transportable child : childGroup)
			v.add((TsHiStatusArray) child);
		return v;
	}
	public int getTsHiStatusArrayCount() {
		ChildGroup childGroup = children.get(131159);
		return childGroup.size();
	}
	/** index is start from 0 */
	public TsHiStatusArray getTsHiStatusArray(int index) {
		ChildGroup childGroup = children.get(131159);
		return ((TsHiStatusArray)childGroup.get(index));
	}
	public void setTsHiStatusArray(int index, TsHiStatusArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeTsHiStatusArray(TsHiStatusArray value) {
		removeChild(value);
	}
	//TsOnlineAgentArray
	public void addTsOnlineAgentArray(TsOnlineAgentArray value) {
		// Same add pattern, for the list read under code 131161.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addTsOnlineAgentArray(int index, TsOnlineAgentArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<TsOnlineAgentArray> getTsOnlineAgentArray() {
		Vector<TsOnlineAgentArray> v = new Vector<TsOnlineAgentArray>();
		ChildGroup childGroup = children.get(131161);
		for (Transportable child : childGroup)
			v.add((TsOnlineAgentArray) child);
		return v;
	}
	public int getTsOnlineAgentArrayCount() {
		ChildGroup childGroup = children.get(131161);
		return childGroup.size();
	}
	/** index is start from 0 */
	public TsOnlineAgentArray getTsOnlineAgentArray(int index) {
		ChildGroup childGroup = children.get(131161);
		return ((TsOnlineAgentArray)childGroup.get(index));
	}
	public void setTsOnlineAgentArray(int index, TsOnlineAgentArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeTsOnlineAgentArray(TsOnlineAgentArray value) {
		removeChild(value);
	}
	//TsProfileUptodateArray
	public void addTsProfileUptodateArray(TsProfileUptodateArray value) {
		// Same add pattern, for the list read under code 131163.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addTsProfileUptodateArray(int index, TsProfileUptodateArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<TsProfileUptodateArray> getTsProfileUptodateArray() {
		Vector<TsProfileUptodateArray> v = new Vector<TsProfileUptodateArray>();
		ChildGroup childGroup = children.get(131163);
		for (Transportable child : childGroup)
			v.add((TsProfileUptodateArray) child);
		return v;
	}
	public int getTsProfileUptodateArrayCount() {
		ChildGroup childGroup = children.get(131163);
		return childGroup.size();
	}
	/** index is start from 0 */
	public TsProfileUptodateArray getTsProfileUptodateArray(int index) {
		ChildGroup childGroup = children.get(131163);
		return ((TsProfileUptodateArray)childGroup.get(index));
	}
	public void setTsProfileUptodateArray(int index, TsProfileUptodateArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeTsProfileUptodateArray(TsProfileUptodateArray value) {
		removeChild(value);
	}
	//TsAgentLogsArray
	public void addTsAgentLogsArray(TsAgentLogsArray value) {
		// Same add pattern, for the list read under code 131165.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addTsAgentLogsArray(int index, TsAgentLogsArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<TsAgentLogsArray> getTsAgentLogsArray() {
		Vector<TsAgentLogsArray> v = new Vector<TsAgentLogsArray>();
		ChildGroup childGroup = children.get(131165);
		for (Transportable child : childGroup)
			v.add((TsAgentLogsArray) child);
		return v;
	}
	public int getTsAgentLogsArrayCount() {
		ChildGroup childGroup = children.get(131165);
		return childGroup.size();
	}
	/** index is start from 0 */
	public TsAgentLogsArray getTsAgentLogsArray(int index) {
		ChildGroup childGroup = children.get(131165);
		return ((TsAgentLogsArray)childGroup.get(index));
	}
	public void setTsAgentLogsArray(int index, TsAgentLogsArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeTsAgentLogsArray(TsAgentLogsArray value) {
		removeChild(value);
	}
	//TsNumberOfEnforcerClients
	public void addTsNumberOfEnforcerClients(TsNumberOfEnforcerClients value) {
		// Same add pattern, for the list read under code 131167, the last group registered in the
		// constructor.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addTsNumberOfEnforcerClients(int index, TsNumberOfEnforcerClients value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<TsNumberOfEnforcerClients> getTsNumberOfEnforcerClients() {
		Vector<TsNumberOfEnforcerClients> v = new Vector<TsNumberOfEnforcerClients>();
		ChildGroup childGroup = children.get(131167);
		for (Transportable child : childGroup)
			v.add((TsNumberOfEnforcerClients) child);
		return v;
	}
	public int getTsNumberOfEnforcerClientsCount() {
		ChildGroup childGroup = children.get(131167);
		return childGroup.size();
	}
	/** index is start from 0 */
	public TsNumberOfEnforcerClients getTsNumberOfEnforcerClients(int index) {
		ChildGroup childGroup = children.get(131167);
		return ((TsNumberOfEnforcerClients)childGroup.get(index));
	}
	public void setTsNumberOfEnforcerClients(int index, TsNumberOfEnforcerClients value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeTsNumberOfEnforcerClients(TsNumberOfEnforcerClients value) {
		removeChild(value);
	}
	    
	@Override
	public int getObjectType() {
		// The report's own type code, one below the first child code, 131153, registered in the
		// constructor.
		return 131152;
	}
	@Override
	public void validate() throws ValidationException {
		// Checks run in a fixed order and stop at the first gap, so a report missing both Id and
		// ReportName reports only Id.
		if (this.id == null) {
			throw new ValidationException("ReTimeSeriesReport/Id: attribute is required!");
		}
		if (this.reportName == null) {
			throw new ValidationException("ReTimeSeriesReport/ReportName: attribute is required!");
		}
		if (this.creationTime == null) {
			throw new ValidationException("ReTimeSeriesReport/CreationTime: attribute is required!");
		}
	}
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	    // Called during SAX parsing with an already built child; the first matching instanceof
	    // picks the typed add, and an object of any other type falls through every branch and is
	    // ignored without error.
	    if (sonObject instanceof TsNumberOfAttacks) {
	    	// Both catch arms wrap the failure in SAXException so the parser sees one exception
	    	// type; the Error thrown on a read-only report is not an Exception and passes through
	    	// unwrapped.
	    	try {
				addTsNumberOfAttacks((TsNumberOfAttacks)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else 	if (sonObject instanceof TsNumberOfAlerts) {
	    	try {
				addTsNumberOfAlerts((TsNumberOfAlerts)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else 	if (sonObject instanceof TsNumberOfBlockedApps) {
	    	try {
				addTsNumberOfBlockedApps((TsNumberOfBlockedApps)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else 	if (sonObject instanceof TsHiStatusArray) {
	    	try {
				addTsHiStatusArray((TsHiStatusArray)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else 	if (sonObject instanceof TsOnlineAgentArray) {
	    	try {
				addTsOnlineAgentArray((TsOnlineAgentArray)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else 	if (sonObject instanceof TsProfileUptodateArray) {
	    	try {
				addTsProfileUptodateArray((TsProfileUptodateArray)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else 	if (sonObject instanceof TsAgentLogsArray) {
	    	try {
				addTsAgentLogsArray((TsAgentLogsArray)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else 	if (sonObject instanceof TsNumberOfEnforcerClients) {
	    	try {
				addTsNumberOfEnforcerClients((TsNumberOfEnforcerClients)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	@Override
	public void putTextContent(String tContent) throws SAXException {
		//Do nothing for object which have no text content.
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// Attributes are read in the order Id, ReportName, CreationTime, Description, and each
		// field is assigned as soon as its value passes, so a failure on ReportName leaves id
		// already set; the read-only flag is not consulted.
		try {
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("ReTimeSeriesReport/Id: attribute is required!");
			}
			this.id = value;
			value = attris.getValue("ReportName");
			if (value == null) {
				throw new ValidationException("ReTimeSeriesReport/ReportName: attribute is required!");
			}
			this.reportName = value;
			value = attris.getValue("CreationTime");
			if (value == null) {
				throw new ValidationException("ReTimeSeriesReport/CreationTime: attribute is required!");
			}
			try {
				// Long.valueOf accepts only an optionally signed decimal integer: "42" gives 42,
				// while "4.2" or " 42" throw NumberFormatException, which is reported together
				// with the raw value.
				this.creationTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("ReTimeSeriesReport/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ReTimeSeriesReport/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
			// Description is optional; when absent the field keeps whatever value it already had
			// rather than being cleared.
			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}
		} catch (RuntimeException e) {
			// Every failure, including the ValidationExceptions thrown above, leaves as a
			// SAXException whose cause is the original.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	@Override
	public void setReadonly() {
		// The report itself is frozen first; the count and indexed getters used below do not check
		// the flag, so walking the children afterwards still works.
		super.setReadonly();
		// Only children present at this moment are marked; each count is read once before its
		// group is walked.
		int objCnt = getTsNumberOfAttacksCount();
		for (int i = 0; i < objCnt; i++)
			getTsNumberOfAttacks(i).setReadonly();
		objCnt = getTsNumberOfAlertsCount();
		for (int i = 0; i < objCnt; i++)
			getTsNumberOfAlerts(i).setReadonly();
		objCnt = getTsNumberOfBlockedAppsCount();
		for (int i = 0; i < objCnt; i++)
			getTsNumberOfBlockedApps(i).setReadonly();
		objCnt = getTsHiStatusArrayCount();
		for (int i = 0; i < objCnt; i++)
			getTsHiStatusArray(i).setReadonly();
		objCnt = getTsOnlineAgentArrayCount();
		for (int i = 0; i < objCnt; i++)
			getTsOnlineAgentArray(i).setReadonly();
		objCnt = getTsProfileUptodateArrayCount();
		for (int i = 0; i < objCnt; i++)
			getTsProfileUptodateArray(i).setReadonly();
		objCnt = getTsAgentLogsArrayCount();
		for (int i = 0; i < objCnt; i++)
			getTsAgentLogsArray(i).setReadonly();
		objCnt = getTsNumberOfEnforcerClientsCount();
		for (int i = 0; i < objCnt; i++)
			getTsNumberOfEnforcerClients(i).setReadonly();
	}
	@Override
	public void checkIntegrity() throws SAXException {
	}
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// An element with any other node name is rejected before any field is touched, so a
		// mismatch leaves the object unchanged.
		if (!"ReTimeSeriesReport".equals(element.getNodeName())) {
			throw new ValidationException("ReTimeSeriesReport: can't import element("+element.getNodeName()+")!");
		}
		// Same attribute order and rules as initByAttributes, but failures surface as
		// ValidationException rather than SAXException, and earlier fields likewise stay set when
		// a later attribute fails.
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("ReTimeSeriesReport/Id: attribute is required!");
		}
		this.id = value;
		value = XMLHelper.getAttribute(element, "ReportName");
		if (value == null) {
			throw new ValidationException("ReTimeSeriesReport/ReportName: attribute is required!");
		}
		this.reportName = value;
		value = XMLHelper.getAttribute(element, "CreationTime");
		if (value == null) {
			throw new ValidationException("ReTimeSeriesReport/CreationTime: attribute is required!");
		}
		try {
			this.creationTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("ReTimeSeriesReport/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("ReTimeSeriesReport/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}
		// Children are rebuilt one type at a time in the order below, each added through its typed
		// add method, which applies the read-only check; child elements with any other name are
		// not read.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TsNumberOfAttacks");
		for (int i = 0; i < v.size(); i++) {
			TsNumberOfAttacks tsNumberOfAttacksObj = new TsNumberOfAttacks();
			// Each child imports its own element before it is added, so a failure inside it throws
			// before that partial child joins the report.
			tsNumberOfAttacksObj.importFromElement(v.get(i));
			addTsNumberOfAttacks(tsNumberOfAttacksObj);
		}
		// Existing children are kept, so importing into a report that already has children appends
		// to them.
		v = XMLHelper.getChildElementByName(element, "TsNumberOfAlerts");
		for (int i = 0; i < v.size(); i++) {
			TsNumberOfAlerts tsNumberOfAlertsObj = new TsNumberOfAlerts();
			tsNumberOfAlertsObj.importFromElement(v.get(i));
			addTsNumberOfAlerts(tsNumberOfAlertsObj);
		}
		v = XMLHelper.getChildElementByName(element, "TsNumberOfBlockedApps");
		for (int i = 0; i < v.size(); i++) {
			TsNumberOfBlockedApps tsNumberOfBlockedAppsObj = new TsNumberOfBlockedApps();
			tsNumberOfBlockedAppsObj.importFromElement(v.get(i));
			addTsNumberOfBlockedApps(tsNumberOfBlockedAppsObj);
		}
		v = XMLHelper.getChildElementByName(element, "TsHiStatusArray");
		for (int i = 0; i < v.size(); i++) {
			TsHiStatusArray tsHiStatusArrayObj = new TsHiStatusArray();
			tsHiStatusArrayObj.importFromElement(v.get(i));
			addTsHiStatusArray(tsHiStatusArrayObj);
		}
		v = XMLHelper.getChildElementByName(element, "TsOnlineAgentArray");
		for (int i = 0; i < v.size(); i++) {
			TsOnlineAgentArray tsOnlineAgentArrayObj = new TsOnlineAgentArray();
			tsOnlineAgentArrayObj.importFromElement(v.get(i));
			addTsOnlineAgentArray(tsOnlineAgentArrayObj);
		}
		v = XMLHelper.getChildElementByName(element, "TsProfileUptodateArray");
		for (int i = 0; i < v.size(); i++) {
			TsProfileUptodateArray tsProfileUptodateArrayObj = new TsProfileUptodateArray();
			tsProfileUptodateArrayObj.importFromElement(v.get(i));
			addTsProfileUptodateArray(tsProfileUptodateArrayObj);
		}
		v = XMLHelper.getChildElementByName(element, "TsAgentLogsArray");
		for (int i = 0; i < v.size(); i++) {
			TsAgentLogsArray tsAgentLogsArrayObj = new TsAgentLogsArray();
			tsAgentLogsArrayObj.importFromElement(v.get(i));
			addTsAgentLogsArray(tsAgentLogsArrayObj);
		}
		v = XMLHelper.getChildElementByName(element, "TsNumberOfEnforcerClients");
		for (int i = 0; i < v.size(); i++) {
			TsNumberOfEnforcerClients tsNumberOfEnforcerClientsObj = new TsNumberOfEnforcerClients();
			tsNumberOfEnforcerClientsObj.importFromElement(v.get(i));
			addTsNumberOfEnforcerClients(tsNumberOfEnforcerClientsObj);
		}
	}
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs first, so the null checks on the three required attributes below always
		// pass; only description can actually be left out.
		validate();
		Element element = doc.createElement("ReTimeSeriesReport");
		if (this.id != null) {
			element.setAttribute("Id", this.id);
		}
		if (this.reportName != null) {
			element.setAttribute("ReportName", this.reportName);
		}
		if (this.creationTime != null) {
			element.setAttribute("CreationTime", this.creationTime.toString());
		}
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		// Children are appended in the order getChildren returns them, each built by its own
		// exportToElement, which may throw ValidationException; no NameSpace attribute is set on
		// this path, unlike doSerialize.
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
			// The opening tag is built in memory; each attribute ends with a space, and the trim
			// before writing drops the last one, so the tag ends right after the final quote.
			StringBuffer strAttrs = new StringBuffer("<ReTimeSeriesReport ");
			if (id != null) {
				// String values pass through AbstractSchema.checkXMLContent before going between
				// quotes; creationTime skips it since Long.toString yields only digits and an
				// optional minus sign.
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if (reportName != null) {
				strAttrs.append("ReportName=\"").append(AbstractSchema.checkXMLContent(reportName)).append("\" ");
			}
			if (creationTime != null) {
				strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			// Written only when nameSpace is non-null and not blank, so a value of spaces only is
			// skipped; the value is not passed through checkXMLContent.
			if (nameSpace != null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written: with no children the output is the
			// opening tag followed by "/>", while with three children it is the tag, '>', each
			// child's own output in getChildren order, then the end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// write(int) emits one byte, and since '>' is ASCII that byte matches its UTF-8
				// encoding.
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
				os_for_xml_generating.write("</ReTimeSeriesReport>".getBytes("UTF-8"));//fill end element
			}
		} catch (IOException e) {
			// An IOException from the stream becomes a ValidationException carrying only its
			// message; bytes already written stay on the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
