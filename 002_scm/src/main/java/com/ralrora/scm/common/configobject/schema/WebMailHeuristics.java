/*
 * Holds one set of web mail heuristic settings: an enable flag and a first and second action, each
 * with a lock flag and an apply mode. Every setting is a nullable field where null means unset,
 * and the getDef methods give the value to assume in that case. The getOpt and setOpt pairs read
 * and write the raw fields, and the Value variants map integer codes to and from the names used in
 * XML. Settings come in through initByAttributes during SAX parsing or through importFromElement
 * from a DOM element, and go out through exportToElement or doSerialize. Once setReadonly has run,
 * every setOpt setter refuses to change the object.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class WebMailHeuristics extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute was absent; it is written as "1" or "0" only when non-null, so
	 * unset and false stay distinct across a round trip.
	 */
	private Boolean enableOEH;
	private Boolean lockEnableOEH;
	
	/**
	 * Codes for the three apply-mode fields; the Value methods map 0 to "ADMIN" and 1 to "USER"
	 * and back.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);
	private Integer applyModeEnableOEH;
	
	/**
	 * Codes 0 to 3 shared by firstAction and secondAction; the Value methods convert them to and
	 * from these exact names.
	 */
	public static final Integer QUARANTINE_THREAT = Integer.valueOf(0);
	public static final Integer DELETE_THREAT = Integer.valueOf(1);
	public static final Integer LEAVE_ALONE = Integer.valueOf(2);
	public static final Integer CLEAN_THREAT = Integer.valueOf(3);
	/**
	 * setOptFirstAction stores any Integer, so a code such as 7 surfaces only when
	 * getOptFirstActionValue runs, for example during export, where it becomes a
	 * ValidationException.
	 */
	private Integer firstAction;
	private Boolean lockFirstAction;
	
	private Integer applyModeFirstAction;
	private Integer secondAction;
	
	private Boolean lockSecondAction;
	private Integer applyModeSecondAction;
	
	
	
	/**
	 * Runs init through the other constructor; pass false there to build an object without it.
	 */
	public WebMailHeuristics() {
		this(true);
	}
	public WebMailHeuristics(boolean needInit) {
		// The namespace set here is written as the NameSpace attribute by doSerialize whenever it
		// is not blank.
		nameSpace = "schema";
		if(needInit) init();
	}
	public String getObjectTypeName() {
		return "WebMailHeuristics";
	}
	/**
	 * Only reports the default; enableOEH itself stays null until set or read from XML.
	 */
	public Boolean getDefEnableOEH() {
		return java.lang.Boolean.TRUE;
	}
	public Boolean getOptEnableOEH() {
		return enableOEH;
	}
	public void setOptEnableOEH(Boolean value) {
		// Throws Error rather than an exception, so a catch of Exception, as in initByAttributes,
		// does not intercept it.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enableOEH = value;
	}
	public Boolean getDefLockEnableOEH() {
		return java.lang.Boolean.FALSE;
	}
	public Boolean getOptLockEnableOEH() {
		return lockEnableOEH;
	}
	public void setOptLockEnableOEH(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lockEnableOEH = value;
	}
	public Integer getDefApplyModeEnableOEH() {
		return ADMIN;
	}
	public Integer getOptApplyModeEnableOEH() {
		return applyModeEnableOEH;
	}
	/**
	 * Null stays null; otherwise the code maps to its name, e.g. 1 gives "USER", and any other
	 * code throws ValidationException naming the field and the bad number.
	 */
	public String getOptApplyModeEnableOEHValue() throws ValidationException {
		if (applyModeEnableOEH == null) return null;
		String s = null;
		switch (applyModeEnableOEH.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("WebMailHeuristics/ApplyModeEnableOEH: invalid attribute value:" + applyModeEnableOEH.intValue() + "!");
		}
		return s;
	}
	public void setOptApplyModeEnableOEH(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		applyModeEnableOEH = value;
	}
	/**
	 * Unlike setOptApplyModeEnableOEH this never calls setDirty, so loading from XML changes the
	 * field without marking the object dirty. Matching is case-sensitive, so "admin" throws
	 * ValidationException; null clears the field.
	 */
	public void setOptApplyModeEnableOEHValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			applyModeEnableOEH = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeEnableOEH = ADMIN;
		else if ("USER".equals(value))
			applyModeEnableOEH = USER;
		else
			throw new ValidationException("WebMailHeuristics/ApplyModeEnableOEH: invalid attribute value:" + value + "!");
	}
	/**
	 * Both actions have defaults, but they differ: the first defaults to QUARANTINE_THREAT and the
	 * second, below, to DELETE_THREAT.
	 */
	public Integer getDefFirstAction() {
		return QUARANTINE_THREAT;
	}
	public Integer getOptFirstAction() {
		return firstAction;
	}
	/**
	 * Example: firstAction 3 returns "CLEAN_THREAT"; a code outside 0 to 3 throws
	 * ValidationException.
	 */
	public String getOptFirstActionValue() throws ValidationException {
		if (firstAction == null) return null;
		String s = null;
		switch (firstAction.intValue()) {
			case 0:
				s = "QUARANTINE_THREAT";
				break;
			case 1:
				s = "DELETE_THREAT";
				break;
			case 2:
				s = "LEAVE_ALONE";
				break;
			case 3:
				s = "CLEAN_THREAT";
				break;
			default:
				throw new ValidationException("WebMailHeuristics/FirstAction: invalid attribute value:" + firstAction.intValue() + "!");
		}
		return s;
	}
	public void setOptFirstAction(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		firstAction = value;
	}
	/**
	 * Like the other Value setters it checks readonly but skips setDirty; an unknown name such as
	 * "QUARANTINE" throws and leaves firstAction unchanged.
	 */
	public void setOptFirstActionValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			firstAction = null;
			return;
		}
		if ("QUARANTINE_THREAT".equals(value))
			firstAction = QUARANTINE_THREAT;
		else if ("DELETE_THREAT".equals(value))
			firstAction = DELETE_THREAT;
		else if ("LEAVE_ALONE".equals(value))
			firstAction = LEAVE_ALONE;
		else if ("CLEAN_THREAT".equals(value))
			firstAction = CLEAN_THREAT;
		else
			throw new ValidationException("WebMailHeuristics/FirstAction: invalid attribute value:" + value + "!");
	}
	public Boolean getDefLockFirstAction() {
		return java.lang.Boolean.FALSE;
	}
	public Boolean getOptLockFirstAction() {
		return lockFirstAction;
	}
	public void setOptLockFirstAction(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lockFirstAction = value;
	}
	public Integer getDefApplyModeFirstAction() {
		return ADMIN;
	}
	public Integer getOptApplyModeFirstAction() {
		return applyModeFirstAction;
	}
	public String getOptApplyModeFirstActionValue() throws ValidationException {
		if (applyModeFirstAction == null) return null;
		String s = null;
		switch (applyModeFirstAction.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("WebMailHeuristics/ApplyModeFirstAction: invalid attribute value:" + applyModeFirstAction.intValue() + "!");
		}
		return s;
	}
	public void setOptApplyModeFirstAction(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		applyModeFirstAction = value;
	}
	public void setOptApplyModeFirstActionValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			applyModeFirstAction = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeFirstAction = ADMIN;
		else if ("USER".equals(value))
			applyModeFirstAction = USER;
		else
			throw new ValidationException("WebMailHeuristics/ApplyModeFirstAction: invalid attribute value:" + value + "!");
	}
	public Integer getDefSecondAction() {
		return DELETE_THREAT;
	}
	public Integer getOptSecondAction() {
		return secondAction;
	}
	/**
	 * Same mapping as getOptFirstActionValue; only the field and the error message differ.
	 */
	public String getOptSecondActionValue() throws ValidationException {
		if (secondAction == null) return null;
		String s = null;
		switch (secondAction.intValue()) {
			case 0:
				s = "QUARANTINE_THREAT";
				break;
			case 1:
				s = "DELETE_THREAT";
				break;
			case 2:
				s = "LEAVE_ALONE";
				break;
			case 3:
				s = "CLEAN_THREAT";
				break;
			default:
				throw new ValidationException("WebMailHeuristics/SecondAction: invalid attribute value:" + secondAction.intValue() + "!");
		}
		return s;
	}
	public void setOptSecondAction(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		secondAction = value;
	}
	/**
	 * Accepts the same four names as setOptFirstActionValue; any other text throws
	 * ValidationException and keeps the old value.
	 */
	public void setOptSecondActionValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			secondAction = null;
			return;
		}
		if ("QUARANTINE_THREAT".equals(value))
			secondAction = QUARANTINE_THREAT;
		else if ("DELETE_THREAT".equals(value))
			secondAction = DELETE_THREAT;
		else if ("LEAVE_ALONE".equals(value))
			secondAction = LEAVE_ALONE;
		else if ("CLEAN_THREAT".equals(value))
			secondAction = CLEAN_THREAT;
		else
			throw new ValidationException("WebMailHeuristics/SecondAction: invalid attribute value:" + value + "!");
	}
	public Boolean getDefLockSecondAction() {
		return java.lang.Boolean.FALSE;
	}
	public Boolean getOptLockSecondAction() {
		return lockSecondAction;
	}
	public void setOptLockSecondAction(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lockSecondAction = value;
	}
	public Integer getDefApplyModeSecondAction() {
		return ADMIN;
	}
	public Integer getOptApplyModeSecondAction() {
		return applyModeSecondAction;
	}
	public String getOptApplyModeSecondActionValue() throws ValidationException {
		if (applyModeSecondAction == null) return null;
		String s = null;
		switch (applyModeSecondAction.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("WebMailHeuristics/ApplyModeSecondAction: invalid attribute value:" + applyModeSecondAction.intValue() + "!");
		}
		return s;
	}
	public void setOptApplyModeSecondAction(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		applyModeSecondAction = value;
	}
	public void setOptApplyModeSecondActionValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			applyModeSecondAction = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeSecondAction = ADMIN;
		else if ("USER".equals(value))
			applyModeSecondAction = USER;
		else
			throw new ValidationException("WebMailHeuristics/ApplyModeSecondAction: invalid attribute value:" + value + "!");
	}
	
	public int getObjectType() {
		return 627;
	}
	/**
	 * Validation is empty, so export and serialization rely on the Value getters to reject bad
	 * codes.
	 */
	public void validate() throws ValidationException {;}
	/**
	 * Only ObsoleteItem children are kept, and each one marks the object not clean; any other
	 * child type is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

	}
	public void putTextContent(String tContent) throws SAXException {;}
	/**
	 * Attributes that are absent leave their field untouched. A Boolean attribute becomes true
	 * only for exactly "1"; any other present text, such as "true", gives false. Enumerated
	 * attributes pass through the Value setters, and their ValidationException or any runtime
	 * exception is wrapped into a SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("EnableOEH");
			// Assigned directly rather than through setOptEnableOEH, so no dirty flag and no
			// readonly check here.
			if (value != null) enableOEH = "1".equals(value);
			value = attris.getValue("LockEnableOEH");
			if (value != null) lockEnableOEH = "1".equals(value);
			value = attris.getValue("ApplyModeEnableOEH");
			if (value != null) setOptApplyModeEnableOEHValue(value);
			value = attris.getValue("FirstAction");
			if (value != null) setOptFirstActionValue(value);
			value = attris.getValue("LockFirstAction");
			if (value != null) lockFirstAction = "1".equals(value);
			value = attris.getValue("ApplyModeFirstAction");
			if (value != null) setOptApplyModeFirstActionValue(value);
			value = attris.getValue("SecondAction");
			if (value != null) setOptSecondActionValue(value);
			value = attris.getValue("LockSecondAction");
			if (value != null) lockSecondAction = "1".equals(value);
			value = attris.getValue("ApplyModeSecondAction");
			if (value != null) setOptApplyModeSecondActionValue(value);
			// Hands the same attributes to the base class after the fields are set.
			readElement(attris);
		} catch(java.lang.RuntimeException e) {
			throw new SAXException(e);
		}catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Passes the readonly state on to each obsolete item so those refuse changes too.
	 */
	public void setReadonly() {
		super.setReadonly();
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {;}
	/**
	 * The element name must be exactly "WebMailHeuristics". Attributes are read the same way as in
	 * initByAttributes, but errors surface as ValidationException, not SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"WebMailHeuristics".equals(element.getNodeName())) throw new ValidationException("WebMailHeuristics: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, ("EnableOEH"));
		if (value != null) enableOEH = "1".equals(value);
		value = XMLHelper.getAttribute(element, ("LockEnableOEH"));
		if (value != null) lockEnableOEH = "1".equals(value);
		value = XMLHelper.getAttribute(element, ("ApplyModeEnableOEH"));
		if (value != null) setOptApplyModeEnableOEHValue(value);
		value = XMLHelper.getAttribute(element, ("FirstAction"));
		if (value != null) setOptFirstActionValue(value);
		value = XMLHelper.getAttribute(element, ("LockFirstAction"));
		if (value != null) lockFirstAction = "1".equals(value);
		value = XMLHelper.getAttribute(element, ("ApplyModeFirstAction"));
		if (value != null) setOptApplyModeFirstActionValue(value);
		value = XMLHelper.getAttribute(element, ("SecondAction"));
		if (value != null) setOptSecondActionValue(value);
		value = XMLHelper.getAttribute(element, ("LockSecondAction"));
		if (value != null) lockSecondAction = "1".equals(value);
		value = XMLHelper.getAttribute(element, ("ApplyModeSecondAction"));
		if (value != null) setOptApplyModeSecondActionValue(value);
		// Each ObsoleteItem child must have DeletedI; DeletedT is optional and parsed as a long,
		// so a value like "abc" fails to parse and is rethrown as ValidationException with the
		// parser message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, ("DeletedI"));
			if (deletedI == null) throw new ValidationException("WebMailHeuristics/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, ("DeletedT"));
			if (deletedT != null) {
				 try {
					 obItem.setDeletedT(Long.parseLong(deletedT));
				 } catch (Exception ex) {
					 throw new ValidationException("WebMailHeuristics/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				 }
			}
			addObsoleteItem(obItem);
		}
		// Marks the object not clean after the import, whether or not any attribute was present.
		readElement(element);
		setClean(false);
	}
	/**
	 * Null fields are omitted, so only set values appear as attributes; child objects are appended
	 * before the ObsoleteItem elements.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WebMailHeuristics");
		if (enableOEH != null) element.setAttribute("EnableOEH", enableOEH.booleanValue() ? "1" : "0");
		if (lockEnableOEH != null) element.setAttribute("LockEnableOEH", lockEnableOEH.booleanValue() ? "1" : "0");
		// Calls the Value getter, so an out-of-range stored code aborts the export with
		// ValidationException.
		if (applyModeEnableOEH != null) element.setAttribute("ApplyModeEnableOEH", getOptApplyModeEnableOEHValue());
		if (firstAction != null) element.setAttribute("FirstAction", getOptFirstActionValue());
		if (lockFirstAction != null) element.setAttribute("LockFirstAction", lockFirstAction.booleanValue() ? "1" : "0");
		if (applyModeFirstAction != null) element.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
		if (secondAction != null) element.setAttribute("SecondAction", getOptSecondActionValue());
		if (lockSecondAction != null) element.setAttribute("LockSecondAction", lockSecondAction.booleanValue() ? "1" : "0");
		if (applyModeSecondAction != null) element.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and left out, matching the optional attribute
			// read by importFromElement.
			if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// Gives the base class the last chance to add to the element before it is returned.
		updateElement(element);

		return element;
	}
	/**
	 * Same output as the two-argument form, without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Builds the start tag as text, then writes children, obsolete items and optional metadata
	 * straight to the stream as UTF-8.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Every attribute is appended with a trailing space; the trim before writing removes
			// the last one, so the tag stays open for either "/>" or ">".
			StringBuffer strAttrs = new StringBuffer("<WebMailHeuristics ");
			if (enableOEH != null)
				strAttrs.append("EnableOEH=").append(enableOEH.booleanValue()?"\"1\" ":"\"0\" ");
			if (lockEnableOEH != null)
				strAttrs.append("LockEnableOEH=").append(lockEnableOEH.booleanValue()?"\"1\" ":"\"0\" ");
			if (applyModeEnableOEH != null)
				strAttrs.append("ApplyModeEnableOEH=\"").append(getOptApplyModeEnableOEHValue()).append("\" ");
			if (firstAction != null)
				strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
			if (lockFirstAction != null)
				strAttrs.append("LockFirstAction=").append(lockFirstAction.booleanValue()?"\"1\" ":"\"0\" ");
			if (applyModeFirstAction != null)
				strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
			if (secondAction != null)
				strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
			if (lockSecondAction != null)
				strAttrs.append("LockSecondAction=").append(lockSecondAction.booleanValue()?"\"1\" ":"\"0\" ");
			if (applyModeSecondAction != null)
				strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The four base attributes are written every time, unlike the optional fields above.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Example: with only enableOEH TRUE set and the "schema" namespace, the bytes begin
			// with the tag name, then EnableOEH="1", NameSpace="schema", and the four base
			// attributes.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Tracks whether ">" has already been written, which decides between a self-closing
			// tag and a full closing tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Either kind of content opens the tag; children are serialized before obsolete items,
			// the same order exportToElement uses.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata can force the tag open even when there are no children or obsolete items;
			// with a null owner the Owner attribute is left out.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Example: no children, no obsolete items and no metadata give a self-closing element;
			// any content gives "</WebMailHeuristics>".
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</WebMailHeuristics>".getBytes("UTF-8"));
		}catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
