/*
 * Holds one server's update record (an ID, a running status, a last-result code, three long
 * timestamps and an optional last-run server version) as a config object in the "schema"
 * namespace. Values come in from SAX attributes through initByAttributes or from a DOM element
 * through importFromElement. Both paths require the same six attributes and turn status and result
 * names into integer codes through the *Value setters. Output goes the other way through
 * exportToElement (DOM) or doSerialize (UTF-8 bytes), each of which calls validate first and turns
 * codes back into names. Every setter refuses to run once the object is readonly.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.xml.sax.Attributes;

/*
 * Schema object holding the update state of a server: its status, the last
 * result and the relevant timestamps.
 */
public class LuState extends com.ralrora.scm.common.configobject.ConfigObject {
	/**
	 * Status codes. The result codes below reuse 0 and 1 with different meanings, so a code only
	 * has meaning together with the field that holds it.
	 */
	public static final Integer NOT_RUNNING = 0;
	public static final Integer IS_RUNNING = 1;
	/**
	 * Result codes accepted by setResultValue and named back by getResultValue. Any other integer
	 * stored through setResult makes getResultValue, exportToElement and doSerialize throw.
	 */
	public static final Integer SUCCESS = 0;
	public static final Integer FAIL = 1;
	public static final Integer START = 2;
	public static final Integer RETRYFAIL = 3;
	private static final long serialVersionUID = 1L;
	private String serverID;
	private Integer status;
	private Integer result;
	/**
	 * Timestamps are parsed with Long.valueOf from attribute text and written back with toString,
	 * so they carry whatever unit the XML uses.
	 */
	private Long lastUpdateTime;
	private Long startTime;
	private Long nextStartTime;
	/**
	 * The only field that validate does not require; output leaves it out when it is null.
	 */
	private String lastRunServerVersion;

	public LuState() {
		// Delegates with true, so init() runs for a plain new instance.
		this(true);
	}

	public LuState(boolean needInit) {
		// This is the namespace that doSerialize writes as the NameSpace attribute. Passing false
		// skips init() entirely.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	@Override
	public String getObjectTypeName() {
		return "LuState";
	}

	public String getServerID() {
		return this.serverID;
	}

	public void setServerID(String value) {
		// A readonly object rejects changes with an Error rather than an exception, so the
		// catch(Exception) blocks in the parsers do not intercept it. Otherwise setDirty marks the
		// object changed before the field is stored.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		serverID = value;
	}

	public Integer getStatus() {
		return this.status;
	}

	public String getStatusValue() throws com.ralrora.scm.common.configobject.ValidationException {
		// Maps the stored code back to its name; for example, 1 gives "IS_RUNNING". Null gives
		// null, and any other code (possible through setStatus) throws ValidationException, which
		// also aborts export and serialization.
		if (status == null) {
			return null;
		}
		String s = null;
		switch (status.intValue()) {
			case 0:
				s = "NOT_RUNNING";
				break;
			case 1:
				s = "IS_RUNNING";
				break;
			default:
				throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Status: invalid attribute value:"
						+ status.intValue() + "!");
		}
		return s;
	}

	public void setStatus(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		status = value;
	}

	public void setStatusValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Names must match exactly and case-sensitively, so "is_running" or null throws
		// ValidationException. Unlike setStatus, this path does not call setDirty.
		if ("NOT_RUNNING".equals(value)) {
			status = NOT_RUNNING;
		} else if ("IS_RUNNING".equals(value)) {
			status = IS_RUNNING;
		} else {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Status: invalid attribute value:"
					+ value + "!");
		}
	}

	public Integer getResult() {
		return this.result;
	}

	public String getResultValue() throws com.ralrora.scm.common.configobject.ValidationException {
		// Same mapping as for status, over four codes; for example, 3 gives "RETRYFAIL", and 4
		// throws.
		if (result == null) {
			return null;
		}
		String s = null;
		switch (result.intValue()) {
			case 0:
				s = "SUCCESS";
				break;
			case 1:
				s = "FAIL";
				break;
			case 2:
				s = "START";
				break;
			case 3:
				s = "RETRYFAIL";
				break;
			default:
				throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Result: invalid attribute value:"
						+ result.intValue() + "!");
		}
		return s;
	}

	public void setResult(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		result = value;
	}

	public void setResultValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Accepts only the four exact names; for example, "RETRYFAIL" stores 3. Anything else,
		// including null, throws ValidationException without calling setDirty.
		if ("SUCCESS".equals(value)) {
			result = SUCCESS;
		} else if ("FAIL".equals(value)) {
			result = FAIL;
		} else if ("START".equals(value)) {
			result = START;
		} else if ("RETRYFAIL".equals(value)) {
			result = RETRYFAIL;
		} else {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Result: invalid attribute value:"
					+ value + "!");
		}
	}

	public Long getLastUpdateTime() {
		return this.lastUpdateTime;
	}

	public void setLastUpdateTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lastUpdateTime = value;
	}

	public Long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startTime = value;
	}

	public Long getNextStartTime() {
		return this.nextStartTime;
	}

	public void setNextStartTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		nextStartTime = value;
	}

	public String getOptLastRunServerVersion() {
		return this.lastRunServerVersion;
	}

	public void setOptLastRunServerVersion(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lastRunServerVersion = value;
	}

	@Override
	public int getObjectType() {
		return 185;
	}

	@Override
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		// Checks the six required fields in declaration order and reports only the first one
		// missing. No range check is made on codes or timestamps here.
		if (serverID == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/ServerID: attribute is required!");
		}
		if (status == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Status: attribute is required!");
		}
		if (result == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Result: attribute is required!");
		}
		if (lastUpdateTime == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/LastUpdateTime: attribute is required!");
		}
		if (startTime == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/StartTime: attribute is required!");
		}
		if (nextStartTime == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/NextStartTime: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		// Only ObsoleteItem children are kept during SAX parsing; any other child type passed here
		// is ignored without error. setClean(false) follows each added item.
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
		// Reads the start-tag attributes in a fixed order and fails at the first missing or
		// unparsable required one. For example, StartTime="abc" gives a ValidationException naming
		// StartTime, which the outer catch wraps in SAXException. Fields read before the failure
		// keep their new values. ServerID and the timestamps are assigned directly, bypassing
		// setDirty.
		try {
			String value = attris.getValue("ServerID");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("LuState/ServerID: attribute is required!");
			}
			serverID = value;
			value = attris.getValue("Status");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Status: attribute is required!");
			}
			setStatusValue(value);
			value = attris.getValue("Result");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Result: attribute is required!");
			}
			setResultValue(value);
			value = attris.getValue("LastUpdateTime");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"LuState/LastUpdateTime: attribute is required!");
			}
			try {
				// Long.valueOf throws NumberFormatException, a RuntimeException, for text such as
				// "12a" or a number beyond the long range. The message keeps the raw text and the
				// cause's message.
				lastUpdateTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"LuState/LastUpdateTime: invalid attribute value:" + value
								+ "! " + e.getMessage());
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"LuState/LastUpdateTime: invalid attribute value:" + value
								+ "! " + e.getMessage());
			}
			value = attris.getValue("StartTime");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("LuState/StartTime: attribute is required!");
			}
			try {
				startTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("LuState/StartTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("LuState/StartTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
			value = attris.getValue("NextStartTime");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"LuState/NextStartTime: attribute is required!");
			}
			try {
				nextStartTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"LuState/NextStartTime: invalid attribute value:" + value
								+ "! " + e.getMessage());
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"LuState/NextStartTime: invalid attribute value:" + value
								+ "! " + e.getMessage());
			}
			value = attris.getValue("LastRunServerVersion");
			// An absent attribute leaves any earlier lastRunServerVersion in place rather than
			// resetting it to null.
			if (value != null) {
				lastRunServerVersion = value;
			}
			// Passes the same attributes on to readElement, and only after every required field
			// has parsed.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// After the superclass call, each obsolete item is also made readonly; children returned
		// by getChildren are not visited here.
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	@Override
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		// Mirrors initByAttributes for a DOM element, but throws ValidationException directly
		// instead of SAXException. The node name must be exactly "LuState". After the attributes,
		// it rebuilds the ObsoleteItem children, then calls readElement and marks the object not
		// clean.
		if (!"LuState".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "ServerID");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/ServerID: attribute is required!");
		}
		serverID = value;
		value = XMLHelper.getAttribute(element, "Status");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Status: attribute is required!");
		}
		setStatusValue(value);
		value = XMLHelper.getAttribute(element, "Result");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/Result: attribute is required!");
		}
		setResultValue(value);
		value = XMLHelper.getAttribute(element, "LastUpdateTime");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"LuState/LastUpdateTime: attribute is required!");
		}
		try {
			lastUpdateTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"LuState/LastUpdateTime: invalid attribute value:" + value + "! "
							+ e.getMessage());
		} catch (Exception e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"LuState/LastUpdateTime: invalid attribute value:" + value + "! "
							+ e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "StartTime");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/StartTime: attribute is required!");
		}
		try {
			startTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/StartTime: invalid attribute value:"
					+ value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new com.ralrora.scm.common.configobject.ValidationException("LuState/StartTime: invalid attribute value:"
					+ value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "NextStartTime");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"LuState/NextStartTime: attribute is required!");
		}
		try {
			nextStartTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"LuState/NextStartTime: invalid attribute value:" + value
							+ "! " + e.getMessage());
		} catch (Exception e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"LuState/NextStartTime: invalid attribute value:" + value
							+ "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "LastRunServerVersion");
		if (value != null) {
			lastRunServerVersion = value;
		}
		// Each ObsoleteItem child needs DeletedI. DeletedT is optional but must parse as a long;
		// for example, DeletedT="x" fails the whole import, including items already added.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper
				.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"LuState/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException(
							"LuState/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	@Override
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		// Validation comes first, so a missing required field aborts before any element is
		// created. The null checks below then can only skip lastRunServerVersion.
		validate();
		org.w3c.dom.Element element = doc.createElement("LuState");
		if (serverID != null) {
			element.setAttribute("ServerID", serverID);
		}
		if (status != null) {
			element.setAttribute("Status", getStatusValue());
		}
		if (result != null) {
			element.setAttribute("Result", getResultValue());
		}
		if (lastUpdateTime != null) {
			element.setAttribute("LastUpdateTime", lastUpdateTime.toString());
		}
		if (startTime != null) {
			element.setAttribute("StartTime", startTime.toString());
		}
		if (nextStartTime != null) {
			element.setAttribute("NextStartTime", nextStartTime.toString());
		}
		if (lastRunServerVersion != null) {
			element.setAttribute("LastRunServerVersion", lastRunServerVersion);
		}
		// Children from getChildren are exported first and obsolete items after them, so
		// ObsoleteItem elements always come last.
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v
					.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());

			// A value of -1 from getDeletedT counts as having no timestamp, and the DeletedT
			// attribute is left out. Any other value, including 0, is written.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// updateElement runs only after all attributes and child elements are in place.
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		// The one-argument form never writes the Metadata child.
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
			throws com.ralrora.scm.common.configobject.ValidationException {
		// Builds the start tag by hand. Only serverID and lastRunServerVersion pass through
		// checkXMLContent; the other values are code names, numbers or the namespace. With no
		// children, no obsolete items and no metadata, the output is self-closing, such as
		// <LuState ServerID="s1" Status="NOT_RUNNING" ... />; otherwise it ends with </LuState>.
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<LuState ");
			if (serverID != null) {
				strAttrs.append("ServerID=\"")
						.append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(serverID))
						.append("\" ");
			}
			if (status != null) {
				strAttrs.append("Status=\"").append(getStatusValue()).append("\" ");
			}
			if (result != null) {
				strAttrs.append("Result=\"").append(getResultValue()).append("\" ");
			}
			if (lastUpdateTime != null) {
				strAttrs.append("LastUpdateTime=\"").append(lastUpdateTime.toString())
						.append("\" ");
			}
			if (startTime != null) {
				strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
			}
			if (nextStartTime != null) {
				strAttrs.append("NextStartTime=\"").append(nextStartTime.toString())
						.append("\" ");
			}
			if (lastRunServerVersion != null) {
				strAttrs.append("LastRunServerVersion=\"")
						.append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(lastRunServerVersion))
						.append("\" ");
			}
			// NameSpace is written only when it is non-blank; the constructors here set it to
			// "schema".
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The four underscore attributes from getI, getT, getD and getV are always written,
			// whatever the other fields hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim drops the trailing space left after the last attribute, so the tag ends
			// directly before ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether ">" has been written. It keeps ">" from being written twice and
			// decides between "/>" and "</LuState>" at the end.
			boolean closed = false;

			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Children are written before obsolete items, in the same order that exportToElement
			// uses.
			if ((cNum > 0) || (oNum > 0)) {
				// 62 is '>': close the start tag before writing child content
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v
							.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present. It forces the start tag closed
			// even when there are no children, and it follows the children and obsolete items.
			if (appendMetadata) {
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
					}
					// The attribute name ChechSum is written exactly as spelled here, so any
					// reader of this output must use the same name.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LuState>".getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			// I/O failures are rethrown as ValidationException carrying only the IOException's
			// message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
