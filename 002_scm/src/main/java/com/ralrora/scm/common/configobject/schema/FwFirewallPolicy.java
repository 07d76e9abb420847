/*
 * A firewall-policy node in the configuration schema tree. It keeps its scalar attributes in boxed
 * fields, where null means absent, and keeps its children in the inherited children map, keyed by
 * integer type codes. DOM input is read by importFromElement. SAX input comes through
 * initByAttributes for the attributes and placeSonObject for each parsed child. Output goes
 * through exportToElement or doSerialize, and both call validate first. Each mutator throws an
 * Error once the object is readonly, and setReadonly pushes that state down to every child and
 * obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

/**
 * Child groups 325, 326, 346 and 818 hold MacFwFirewallPolicy, FirewallRuleSystem, SecuritySetting
 * and SourceInfo children. Every typed accessor below looks up the same key the constructor
 * registers, so the constructor and the accessors must agree on these codes.
 */
public class FwFirewallPolicy extends TopLevelObject implements NamedObject,
		EnabledObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Integer codes stored in macMode. getOptMacModeValue and setOptMacModeValue translate between
	 * these codes and the attribute strings "Simple" and "Advance".
	 */
	public static final Integer Simple = 0;

	public static final Integer Advance = 1;

	/**
	 * A null field means the attribute is absent. Export and serialization skip null fields, and
	 * this class never substitutes the getDef values for them.
	 */
	private Boolean enable;

	private String mode;

	/**
	 * setOptMacMode accepts any Integer, but only 0 and 1 can be turned back into text; any other
	 * code makes getOptMacModeValue, and therefore both export paths, throw ValidationException.
	 */
	private Integer macMode;

	private String type;

	private String id;

	private String name;

	private String description;

	private String refId;

	private Long objAttributes;

	private String creator;

	/**
	 * Delegates to the main constructor with needInit true, so the inherited init runs before the
	 * child groups are registered.
	 */
	public FwFirewallPolicy() {
		this(true);
	}

	/**
	 * Only the call to init depends on needInit; the four child groups are registered in every
	 * case.
	 */
	public FwFirewallPolicy(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// Each ChildGroup is built with a minimum and maximum count. SecuritySetting is the only
		// group with a minimum of 1, and validate, checkIntegrity and importFromElement each check
		// that this child is present.
		children.put(new Integer(325), new ChildGroup(0, 1)); // MacFwFirewallPolicy:

																// 0~1
		children.put(new Integer(326), new ChildGroup(0, 1)); // FirewallRuleSystem:

																// 0~1
		children.put(new Integer(346), new ChildGroup(1, 1)); // SecuritySetting:

																// 1~1
		children.put(new Integer(818), new ChildGroup(0, Integer.MAX_VALUE)); // SourceInfo:

																				// 0~MAX
	}

	public String getObjectTypeName() {
		return "FwFirewallPolicy";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	/**
	 * Returns the stored value, which may be null, not the default from getDefEnable.
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Every setter follows this pattern: it throws an Error, not a checked exception, when the
	 * object is readonly, then calls setDirty before it assigns the new value.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		enable = value;
	}

	public String getDefMode() {
		return "simple";
	}

	public String getOptMode() {
		return mode;
	}

	public void setOptMode(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		mode = value;
	}

	public Integer getDefMacMode() {
		return Advance;
	}

	public Integer getOptMacMode() {
		return macMode;
	}

	/**
	 * Maps the stored code back to its attribute text, for example 1 gives "Advance". A code of 2
	 * throws ValidationException, and null returns null without any check.
	 */
	public String getOptMacModeValue() throws ValidationException {
		if (macMode == null)
			return null;
		String s = null;
		switch (macMode.intValue()) {
		case 0: {
			s = "Simple";
		}
			break;
		case 1: {
			s = "Advance";
		}
			break;
		default:
			throw new ValidationException(
					"FwFirewallPolicy/MacMode: invalid attribute value:"
							+ macMode + "!");
		}
		return s;
	}

	/**
	 * No range check here, so a value outside 0..1 is only rejected later, when it is converted to
	 * text.
	 */
	public void setOptMacMode(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		macMode = value;
	}

	/**
	 * Used by both import paths. A null value clears the field. Matching is case-sensitive, so
	 * "simple" is rejected with ValidationException, while "Simple" stores the shared Simple
	 * constant.
	 */
	public void setOptMacModeValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			macMode = null;
			return;
		}
		if ("Simple".equals(value)) {
			macMode = Simple;
		} else if ("Advance".equals(value)) {
			macMode = Advance;
		} else {
			throw new ValidationException(
					"FwFirewallPolicy/MacMode: invalid attribute value:"
							+ value + "!");
		}
	}

	public String getDefType() {
		return "simple";
	}

	public String getOptType() {
		return type;
	}

	public void setOptType(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		type = value;
	}

	public String getId() {
		return id;
	}

	/**
	 * Id is required by validate and by both import paths; a null Id blocks export.
	 */
	public void setId(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		refId = value;
	}

	/**
	 * The literal is autoboxed, so the caller gets a Long of 0.
	 */
	public Long getDefObjAttributes() {
		return (long) 0;
	}

	public Long getOptObjAttributes() {
		return objAttributes;
	}

	public void setOptObjAttributes(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		objAttributes = value;
	}

	public String getOptCreator() {
		return creator;
	}

	public void setOptCreator(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		creator = value;
	}

	/**
	 * Returns the first element of group 325, or null when the group is empty. The lookup depends
	 * on the constructor having registered that key.
	 */
	public MacFwFirewallPolicy getOptMacFwFirewallPolicy() {
		ChildGroup childGroup = children.get(new Integer(325));
		if (childGroup.size() > 0)
			return (MacFwFirewallPolicy) childGroup.get(0);
		return null;
	}

	/**
	 * Passing null removes the current child if there is one. Any other value is handed to the
	 * inherited setChild.
	 */
	public void setOptMacFwFirewallPolicy(MacFwFirewallPolicy value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			MacFwFirewallPolicy obj = getOptMacFwFirewallPolicy();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public FirewallRuleSystem getOptFirewallRuleSystem() {
		ChildGroup childGroup = children.get(new Integer(326));
		if (childGroup.size() > 0)
			return (FirewallRuleSystem) childGroup.get(0);
		return null;
	}

	public void setOptFirewallRuleSystem(FirewallRuleSystem value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			FirewallRuleSystem obj = getOptFirewallRuleSystem();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * This child is mandatory: validate throws when this getter returns null.
	 */
	public SecuritySetting getSecuritySetting() {
		ChildGroup childGroup = children.get(new Integer(346));
		if (childGroup.size() > 0)
			return (SecuritySetting) childGroup.get(0);
		return null;
	}

	public void setSecuritySetting(SecuritySetting value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SecuritySetting obj = getSecuritySetting();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Appends to group 818, whose upper bound is Integer.MAX_VALUE, so any number of SourceInfo
	 * children may be added.
	 */
	public void addSourceInfo(SourceInfo value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addSourceInfo(int index, SourceInfo value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * the children held by this object.
	 */
	public Vector<SourceInfo> getSourceInfo() {
		Vector<SourceInfo> v = new Vector<SourceInfo>();
		for (Transportable child : children.get(new Integer(818))) {
			v.add((SourceInfo) child);
		}
		return v;
	}

	public int getSourceInfoCount() {
		ChildGroup childGroup = children.get(new Integer(818));
		return childGroup.size();
	}

	public SourceInfo getSourceInfo(int index) {
		ChildGroup childGroup = children.get(new Integer(818));
		return (SourceInfo) childGroup.get(index);
	}

	public void setSourceInfo(int index, SourceInfo value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeSourceInfo(SourceInfo value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 314;
	}

	/**
	 * Checks only Id, Name and the SecuritySetting child. An unconvertible macMode passes here and
	 * fails later, inside getOptMacModeValue.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException(
					"FwFirewallPolicy/Id: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException(
					"FwFirewallPolicy/Name: attribute is required!");
		}
		if (getSecuritySetting() == null) {
			throw new ValidationException(
					"FwFirewallPolicy/SecuritySetting: attribute is required!");
		}
	}

	/**
	 * Dispatches on the runtime type of a child parsed from SAX input, and checks ObsoleteItem
	 * first. Each accepted type marks the object as not clean, and a child of any other type is
	 * silently ignored. The readonly Error is not an Exception, so it passes through these catch
	 * blocks unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof MacFwFirewallPolicy) {
			try {
				setOptMacFwFirewallPolicy((MacFwFirewallPolicy) sonObject);
				this.setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof FirewallRuleSystem) {
			try {
				setOptFirewallRuleSystem((FirewallRuleSystem) sonObject);
				this.setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SecuritySetting) {
			try {
				setSecuritySetting((SecuritySetting) sonObject);
				this.setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SourceInfo) {
			try {
				addSourceInfo((SourceInfo) sonObject);
				this.setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * This element carries no text content, so any text passed in is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fields are assigned directly here, except MacMode, which goes through setOptMacModeValue.
	 * Any ValidationException, including a missing Id or Name, is wrapped into a SAXException by
	 * the outer catch blocks.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" enables the policy; "true" or "0" both store false.
				enable = "1".equals(value);
			}
			value = attris.getValue("Mode");
			if (value != null) {
				mode = value;
			}
			value = attris.getValue("MacMode");
			if (value != null) {
				setOptMacModeValue(value);
			}
			value = attris.getValue("Type");
			if (value != null) {
				type = value;
			}
			value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException(
						"FwFirewallPolicy/Id: attribute is required!");
			}
			id = value;
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException(
						"FwFirewallPolicy/Name: attribute is required!");
			}
			name = value;
			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}
			value = attris.getValue("RefId");
			if (value != null) {
				refId = value;
			}
			value = attris.getValue("ObjAttributes");
			if (value != null) {
				try {
					// A value such as "12x" makes Long.valueOf throw NumberFormatException, which
					// is reported as an invalid ObjAttributes value together with the parser's
					// message.
					objAttributes = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"FwFirewallPolicy/ObjAttributes: invalid attribute value:"
									+ value
									+ "! "
									+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"FwFirewallPolicy/ObjAttributes: invalid attribute value:"
									+ value
									+ "! "
									+ e.getMessage());
				}
			}
			value = attris.getValue("Creator");
			if (value != null) {
				creator = value;
			}
			// The same attribute set is passed to the inherited readElement after the typed fields
			// have been filled.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The inherited state is set first. The flag is then pushed to each present optional child, to
	 * the mandatory SecuritySetting, to every SourceInfo and to every obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (this.getOptMacFwFirewallPolicy() != null) {
			this.getOptMacFwFirewallPolicy().setReadonly();
		}
		if (this.getOptFirewallRuleSystem() != null) {
			this.getOptFirewallRuleSystem().setReadonly();
		}
		if (this.getSecuritySetting() != null) {
			this.getSecuritySetting().setReadonly();
		}
		int objCnt = this.getSourceInfoCount();
		for (int i = 0; i < objCnt; i++) {
			this.getSourceInfo(i).setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * An empty SecuritySetting group is reported as a missing SecuritySetting. Any Throwable from
	 * that access is reported the same way.
	 */
	public void checkIntegrity() throws SAXException {

		try {
			if (children.get(new Integer(346)).size() == 0) {
				throw new SAXException("FwFirewallPolicy: "
						+ "can't import element == SecuritySetting!");
			}
		} catch (Throwable t) {
			throw new SAXException("FwFirewallPolicy: "
					+ "can't import element == SecuritySetting!");
		}
	}

	// Import from DOM Element
	public void importFromElement(Element element) throws ValidationException {
		// The element's node name must be exactly "FwFirewallPolicy"; any other name is rejected
		// before any field changes.
		if (!("FwFirewallPolicy".equals(element.getNodeName()))) {
			throw new ValidationException("FwFirewallPolicy: "
					+ "can't import element(" + element.getNodeName() + ")!");
		}
		// The attributes are parsed with the same rules as initByAttributes, but a failure here
		// throws ValidationException directly instead of a SAXException.
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "Mode");
		if (value != null) {
			mode = value;
		}
		value = XMLHelper.getAttribute(element, "MacMode");
		if (value != null) {
			setOptMacModeValue(value);
		}
		value = XMLHelper.getAttribute(element, "Type");
		if (value != null) {
			type = value;
		}
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException(
					"FwFirewallPolicy/Id: attribute is required!");
		}
		id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException(
					"FwFirewallPolicy/Name: attribute is required!");
		}
		name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			refId = value;
		}
		value = XMLHelper.getAttribute(element, "ObjAttributes");
		if (value != null) {
			try {
				objAttributes = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"FwFirewallPolicy/ObjAttributes: invalid attribute value:"
								+ value
								+ "! "
								+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Creator");
		if (value != null) {
			creator = value;
		}

		// Only the first matching child element is imported; any further MacFwFirewallPolicy
		// elements are ignored. The same rule applies to FirewallRuleSystem.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"MacFwFirewallPolicy");
		if (v.size() > 0) {
			MacFwFirewallPolicy macFwFirewallPolicyObj = new MacFwFirewallPolicy();
			macFwFirewallPolicyObj.importFromElement(v.get(0));
			this.setOptMacFwFirewallPolicy(macFwFirewallPolicyObj);
		}

		v = XMLHelper.getChildElementByName(element, "FirewallRuleSystem");
		if (v.size() > 0) {
			FirewallRuleSystem firewallRuleSystemObj = new FirewallRuleSystem();
			firewallRuleSystemObj.importFromElement(v.get(0));
			this.setOptFirewallRuleSystem(firewallRuleSystemObj);
		}

		v = XMLHelper.getChildElementByName(element, "SecuritySetting");
		// Exactly one SecuritySetting element is required: zero elements and two elements both
		// throw.
		if (v.size() != 1) {
			throw new ValidationException(
					"FwFirewallPolicy/SecuritySetting: element is require!");
		}
		SecuritySetting securitySettingObj = new SecuritySetting();
		securitySettingObj.importFromElement(v.get(0));
		this.setSecuritySetting(securitySettingObj);

		// Every SourceInfo element is imported and appended in document order.
		v = XMLHelper.getChildElementByName(element, "SourceInfo");
		for (int i = 0; i < v.size(); i++) {
			SourceInfo sourceInfoObj = new SourceInfo();
			sourceInfoObj.importFromElement(v.get(i));
			this.addSourceInfo(sourceInfoObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory for each obsolete item. DeletedT is optional and parsed as a
			// long, so "abc" throws ValidationException.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"FwFirewallPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"FwFirewallPolicy/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// The inherited readElement sees the whole element after the typed parsing, and the object
		// is then marked not clean.
		readElement(element);
		this.setClean(false);
	}

	// Export to DOM Element
	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs before any DOM node is created, so a missing Id, Name or SecuritySetting
		// aborts the export without building a partial element.
		this.validate();
		Element element = doc.createElement("FwFirewallPolicy");
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (mode != null) {
			element.setAttribute("Mode", mode);
		}
		if (macMode != null) {
			// Writes the text form of the code; an invalid code throws here, after validate has
			// already passed.
			element.setAttribute("MacMode", this.getOptMacModeValue());
		}
		if (type != null) {
			element.setAttribute("Type", type);
		}
		if (id != null) {
			element.setAttribute("Id", id);
		}
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		if (refId != null) {
			element.setAttribute("RefId", refId);
		}
		if (objAttributes != null) {
			element.setAttribute("ObjAttributes", objAttributes.toString());
		}
		if (creator != null) {
			element.setAttribute("Creator", creator);
		}
		// Children are exported in the order getChildren returns them, and all obsolete items
		// follow them.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset, so the attribute is omitted.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// The inherited updateElement gets the finished element before it is returned.
		this.updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// Each attribute is appended with a trailing space, and the trim before writing drops
			// the last one. String values pass through checkXMLContent; Enable, MacMode and
			// ObjAttributes are written as they are, because their text is built by this code from
			// a boolean, a fixed name or a number.
			StringBuffer strAttrs = new StringBuffer("<FwFirewallPolicy ");
			if (enable != null) {
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (mode != null) {
				strAttrs.append("Mode=\"")
						.append(AbstractSchema.checkXMLContent(mode))
						.append("\" ");
			}
			if (macMode != null) {
				strAttrs.append("MacMode=\"").append(this.getOptMacModeValue())
						.append("\" ");
			}
			if (type != null) {
				strAttrs.append("Type=\"")
						.append(AbstractSchema.checkXMLContent(type))
						.append("\" ");
			}
			if (id != null) {
				strAttrs.append("Id=\"")
						.append(AbstractSchema.checkXMLContent(id))
						.append("\" ");
			}
			if (name != null) {
				strAttrs.append("Name=\"")
						.append(AbstractSchema.checkXMLContent(name))
						.append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"")
						.append(AbstractSchema.checkXMLContent(description))
						.append("\" ");
			}
			if (refId != null) {
				strAttrs.append("RefId=\"")
						.append(AbstractSchema.checkXMLContent(refId))
						.append("\" ");
			}
			if (objAttributes != null) {
				strAttrs.append("ObjAttributes=\"")
						.append(objAttributes.toString()).append("\" ");
			}
			if (creator != null) {
				strAttrs.append("Creator=\"")
						.append(AbstractSchema.checkXMLContent(creator))
						.append("\" ");
			}
			// The constructor sets nameSpace to "schema", so NameSpace is normally written unless
			// it is changed later.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four underscore attributes are always written, from the inherited getters.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// closed records whether '>' has been written. That decides between a self-closing
			// "/>" and a full end tag, so every path that writes '>' must also set this flag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The tag is opened only when there is at least one child or obsolete item to nest;
			// with none, it stays open for the metadata check below.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata goes after the children. If nothing was nested, '>' is written here
			// instead, so an element with only metadata still ends with a closing tag.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FwFirewallPolicy>".getBytes(
						"UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
