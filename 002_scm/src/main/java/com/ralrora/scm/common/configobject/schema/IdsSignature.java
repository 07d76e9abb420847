/*
 * Holds one IDS signature's attributes and child objects and moves them to and from XML. Scalar
 * attributes live in fields, while children live in the inherited children map as one ChildGroup
 * per numeric key registered in the constructor, and the typed accessors read those groups.
 * Mutators check isReadonly and throw Error before marking the object dirty. Input arrives either
 * through SAX callbacks (initByAttributes, placeSonObject, checkIntegrity) or through
 * importFromElement on a DOM element. Output goes through exportToElement or doSerialize, and both
 * call validate first, so the required attributes and children must be present before anything is
 * written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class IdsSignature extends ConfigObject implements NamedObject
{

	/**
	 * Host type codes. getOptHostTypeValue and setOptHostTypeValue map 0, 1 and 2 to the names
	 * "UNKNOWN", "ACTIVE" and "PASSIVE", and reject any other code or name.
	 */
	public static final Integer UNKNOWN = Integer.valueOf(0);
	public static final Integer ACTIVE = Integer.valueOf(1);
	public static final Integer PASSIVE = Integer.valueOf(2);
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is not set. getOptEnable returns the raw field, so the TRUE from
	 * getDefEnable is not applied here, and XML carries the value as "1" or "0".
	 */
	private Boolean enable;
	private String id;
	private String name;
	private String description;
	private String refId;
	/**
	 * Required by validate and both import paths. Text is parsed with Long.valueOf, so only whole
	 * numbers such as "7" are accepted.
	 */
	private Long severity;
	/**
	 * setOptHostType stores any Integer, but only 0 to 2 can be exported, because
	 * getOptHostTypeValue throws for other codes.
	 */
	private Integer hostType;
	private String linkTo;

	public IdsSignature() {
		this(true);
	}

	/**
	 * With needInit false, init is skipped, but the child groups below are still registered, so
	 * the child accessors work on either path.
	 */
	public IdsSignature(boolean needInit)
	{
		// Written out as the NameSpace attribute by doSerialize when it is not blank.
		this.nameSpace = "schema";

		if (needInit) {
			init();
		}

		// Groups 484 and 340 get (1, 1), group 295 gets (0, Integer.MAX_VALUE), and 485 and 486
		// get (0, 1). This matches what validate and importFromElement demand: one traffic
		// condition and one action, any number of application containers, and an optional link and
		// expiration.
		this.children.put(Integer.valueOf(484), new ChildGroup(1, 1));
		this.children.put(Integer.valueOf(295), new ChildGroup(0, 2147483647));
		this.children.put(Integer.valueOf(340), new ChildGroup(1, 1));
		this.children.put(Integer.valueOf(485), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(486), new ChildGroup(0, 1));
	}

	public String getObjectTypeName()
	{
		return "IdsSignature";
	}

	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnable()
	{
		return this.enable;
	}

	/**
	 * Every setter follows this pattern: the readonly check comes before setDirty, so a rejected
	 * write leaves the dirty state alone. It throws Error, not Exception, so callers that catch
	 * Exception do not catch it.
	 */
	public void setOptEnable(Boolean value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.enable = value;
	}

	public String getId()
	{
		return this.id;
	}

	public void setId(String value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.id = value;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.name = value;
	}

	public String getOptDescription()
	{
		return this.description;
	}

	public void setOptDescription(String value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.description = value;
	}

	public String getOptRefId()
	{
		return this.refId;
	}

	public void setOptRefId(String value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.refId = value;
	}

	public Long getSeverity()
	{
		return this.severity;
	}

	public void setSeverity(Long value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.severity = value;
	}

	public Integer getDefHostType()
	{
		return UNKNOWN;
	}

	public Integer getOptHostType()
	{
		return this.hostType;
	}

	/**
	 * Returns null when unset. A stored code outside 0 to 2, for example 5, throws with "invalid
	 * attribute value:5!", and because both export paths call this method, such a code blocks
	 * export.
	 */
	public String getOptHostTypeValue() throws ValidationException
	{
		if (this.hostType == null) {
			return null;
		}

		String s = null;
		switch (this.hostType.intValue())
		{
		case 0:
			s = "UNKNOWN";
			break;
		case 1:
			s = "ACTIVE";
			break;
		case 2:
			s = "PASSIVE";
			break;
		default:
			throw new ValidationException(
					"IdsSignature/HostType: invalid attribute value:" + 
					this.hostType.intValue() + "!");
		}
		return s;
	}

	/**
	 * No range check here, unlike setOptHostTypeValue; an out-of-range code only surfaces on
	 * export.
	 */
	public void setOptHostType(Integer value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.hostType = value;
	}

	public void setOptHostTypeValue(String value) throws ValidationException
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		// The object is marked dirty before the name is checked. The comparison is case-sensitive,
		// so "active" throws and hostType keeps its previous value.
		setDirty();
		// Null clears the host type back to unset instead of being rejected.
		if (value == null) {
			this.hostType = null;
			return;
		}if ("UNKNOWN".equals(value)) {
			this.hostType = UNKNOWN;
		} else if ("ACTIVE".equals(value)) {
			this.hostType = ACTIVE;
		} else if ("PASSIVE".equals(value)) {
			this.hostType = PASSIVE;
		} else {
			throw new ValidationException(
					"IdsSignature/HostType: invalid attribute value:" + value + "!");
		}
	}

	public String getOptLinkTo()
	{
		return this.linkTo;
	}

	public void setOptLinkTo(String value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		this.linkTo = value;
	}

	/**
	 * Returns the first entry of group 484, or null while the group is empty.
	 */
	public IdsTrafficCondition getIdsTrafficCondition()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(484));
		if (childGroup.size() > 0) {
			return (IdsTrafficCondition)childGroup.get(0);
		}
		return null;
	}

	public void setIdsTrafficCondition(IdsTrafficCondition value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		// Null means remove the current child; when there is none, the call does nothing. Non-null
		// values go to the inherited setChild.
		if (value == null) {
			IdsTrafficCondition obj = getIdsTrafficCondition();
			if (obj == null) {
				return;
			}
			removeChild(obj);
			return;
		}

		setChild(value);
	}

	public void addSoApplicationContainer(SoApplicationContainer value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

	/**
	 * Inserts at the given position in the inherited child list via addChild, after the same
	 * readonly check.
	 */
	public void addSoApplicationContainer(int index, SoApplicationContainer value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the returned vector does not
	 * change the children group; the container objects themselves are shared.
	 */
	public Vector<SoApplicationContainer> getSoApplicationContainer()
	{
		Vector v = new Vector();

		Iterator i = this.children.get(Integer.valueOf(295))
				.iterator();
		while (i.hasNext()) {
			SoApplicationContainer user = (SoApplicationContainer)i.next();
			v.add(user);
		}
		return v;
	}

	public int getSoApplicationContainerCount()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(295));
		return childGroup.size();
	}

	public SoApplicationContainer getSoApplicationContainer(int index)
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(295));
		return (SoApplicationContainer)childGroup.get(index);
	}

	public void setSoApplicationContainer(int index, SoApplicationContainer value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removeSoApplicationContainer(SoApplicationContainer value)
	{
		removeChild(value);
	}

	public Action getAction()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(340));
		if (childGroup.size() > 0) {
			return (Action)childGroup.get(0);
		}
		return null;
	}

	public void setAction(Action value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			Action obj = getAction();
			if (obj == null) {
				return;
			}
			removeChild(obj);
			return;
		}

		setChild(value);
	}

	public IdsChildSignatureLink getOptIdsChildSignatureLink()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(485));
		if (childGroup.size() > 0) {
			return (IdsChildSignatureLink)childGroup.get(0);
		}
		return null;
	}

	public void setOptIdsChildSignatureLink(IdsChildSignatureLink value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			IdsChildSignatureLink obj = getOptIdsChildSignatureLink();
			if (obj == null) {
				return;
			}
			removeChild(obj);
			return;
		}

		setChild(value);
	}

	public IdsTriggerExpiration getOptIdsTriggerExpiration()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(486));
		if (childGroup.size() > 0) {
			return (IdsTriggerExpiration)childGroup.get(0);
		}
		return null;
	}

	public void setOptIdsTriggerExpiration(IdsTriggerExpiration value)
	{
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			IdsTriggerExpiration obj = getOptIdsTriggerExpiration();
			if (obj == null) {
				return;
			}
			removeChild(obj);
			return;
		}

		setChild(value);
	}

	public int getObjectType()
	{
		return 483;
	}

	/**
	 * Checks run in order and the first missing item throws, so a signature missing both Id and
	 * Name reports only Id. Optional attributes, the host type range and the three optional child
	 * groups are not checked here.
	 */
	public void validate() throws ValidationException
	{
		if (this.id == null) {
			throw new ValidationException("IdsSignature/Id: attribute is required!");
		}
		if (this.name == null) {
			throw new ValidationException("IdsSignature/Name: attribute is required!");
		}

		if (this.severity == null) {
			throw new ValidationException(
					"IdsSignature/Severity: attribute is required!");
		}

		if (getIdsTrafficCondition() == null) {
			throw new ValidationException(
				"IdsSignature/IdsTrafficCondition: attribute is required!");
		}
		if (getAction() == null) {
			throw new ValidationException(
				"IdsSignature/Action: attribute is required!");
		}
	}

	/**
	 * SAX callback for each parsed child, dispatched by runtime type with ObsoleteItem tested
	 * first; objects of any other type are ignored. RuntimeException and checked exceptions are
	 * wrapped in SAXException, but the Error thrown by a readonly setter passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if ((sonObject instanceof IdsTrafficCondition)) {
			try {
				setIdsTrafficCondition((IdsTrafficCondition)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof SoApplicationContainer)) {
			try {
				addSoApplicationContainer((SoApplicationContainer)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof Action)) {
			try {
				setAction((Action)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof IdsChildSignatureLink)) {
			try {
				setOptIdsChildSignatureLink((IdsChildSignatureLink)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof IdsTriggerExpiration)) {
			try {
				setOptIdsTriggerExpiration((IdsTriggerExpiration)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * The element carries no text content, so parsed text is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Reads attributes during SAX parsing. Fields are assigned directly, bypassing the readonly
	 * check and setDirty, except HostType, which goes through its setter. A missing Id, Name or
	 * Severity throws ValidationException, which the outer catch turns into SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" gives TRUE; "0", "true" or any other text gives FALSE.
				this.enable = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("Id");
			if (value == null)
			{
				throw new ValidationException(
						"IdsSignature/Id: attribute is required!");
			}
			this.id = value;

			value = attris.getValue("Name");
			if (value == null)
			{
				throw new ValidationException(
						"IdsSignature/Name: attribute is required!");
			}
			this.name = value;

			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}

			value = attris.getValue("RefId");
			if (value != null) {
				this.refId = value;
			}

			value = attris.getValue("Severity");
			if (value == null)
			{
				throw new ValidationException(
						"IdsSignature/Severity: attribute is required!");
			}
			try
			{
				// "7" becomes 7, while "7.5" or "" throws NumberFormatException, a
				// RuntimeException, which is reported with the offending value.
				this.severity = Long.valueOf(value);
			}
			catch (RuntimeException e)
			{
				throw new ValidationException(
						"IdsSignature/Severity: invalid attribute value:" + value + "! " + 
						e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"IdsSignature/Severity: invalid attribute value:" + value + "! " + 
						e.getMessage());
			}

			value = attris.getValue("HostType");
			if (value != null) {
				// Goes through the setter so unknown names are rejected with ValidationException.
				setOptHostTypeValue(value);
			}

			value = attris.getValue("LinkTo");
			if (value != null) {
				this.linkTo = value;
			}

			readElement(attris);
			setClean(false);
		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Sets this object readonly and then cascades the flag to each present single child, every
	 * application container and every obsolete item. After this call, the guarded setters on all
	 * of them throw Error.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt;
		int i;
		if (getIdsTrafficCondition() != null) {
			getIdsTrafficCondition().setReadonly();
		}
		objCnt = getSoApplicationContainerCount();
		for (i = 0; i < objCnt; i++) {
			getSoApplicationContainer(i).setReadonly();
		}
		if (getAction() != null) {
			getAction().setReadonly();
		}
		if (getOptIdsChildSignatureLink() != null) {
			getOptIdsChildSignatureLink().setReadonly();
		}
		if (getOptIdsTriggerExpiration() != null) {
			getOptIdsTriggerExpiration().setReadonly();
		}

		for (i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Only checks that the groups for the two required children are registered: a missing key
	 * makes the lookup-and-size throw, which is reported as an import failure. The number of
	 * children is not checked here; validate does that.
	 */
	public void checkIntegrity() throws SAXException
	{
		try {
			this.children.get(Integer.valueOf(484)).size();
		}
		catch (Throwable t)
		{
			throw new SAXException(
				"IdsSignature: can't import element == IdsTrafficCondition!");
		}

		try {
			this.children.get(Integer.valueOf(340)).size();
		}
		catch (Throwable t)
		{
			throw new SAXException("IdsSignature: can't import element == Action!");
		}
	}

	/**
	 * Rebuilds the object from a DOM element whose node name must be exactly "IdsSignature".
	 * Attributes follow the same rules as initByAttributes. Each child object is fully imported
	 * before it is attached, but attributes assigned earlier stay set if a later step throws.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"IdsSignature".equals(element.getNodeName())) {
			throw new ValidationException(
				"IdsSignature: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "Id");
		if (value == null)
		{
			throw new ValidationException("IdsSignature/Id: attribute is required!");
		}
		this.id = value;

		value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
		{
			throw new ValidationException(
					"IdsSignature/Name: attribute is required!");
		}
		this.name = value;

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}

		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			this.refId = value;
		}

		value = XMLHelper.getAttribute(element, "Severity");
		if (value == null)
		{
			throw new ValidationException(
					"IdsSignature/Severity: attribute is required!");
		}
		try
		{
			this.severity = Long.valueOf(value);
		}
		catch (RuntimeException e)
		{
			throw new ValidationException(
					"IdsSignature/Severity: invalid attribute value:" + value + "! " + 
					e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"IdsSignature/Severity: invalid attribute value:" + value + "! " + 
					e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "HostType");
		if (value != null) {
			setOptHostTypeValue(value);
		}

		value = XMLHelper.getAttribute(element, "LinkTo");
		if (value != null) {
			this.linkTo = value;
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, 
				"IdsTrafficCondition");
		// Exactly one element is required: zero or two IdsTrafficCondition elements both fail.
		if (v.size() != 1) {
			throw new ValidationException(
				"IdsSignature/IdsTrafficCondition: element is require!");
		}
		IdsTrafficCondition idsTrafficConditionObj = new IdsTrafficCondition();
		idsTrafficConditionObj.importFromElement(v.get(0));
		setIdsTrafficCondition(idsTrafficConditionObj);

		// Every SoApplicationContainer element is imported and appended in document order; none at
		// all is accepted.
		v = XMLHelper.getChildElementByName(element, "SoApplicationContainer");
		int i = 0;
		while (i < v.size()) {
			SoApplicationContainer soApplicationContainerObj = new SoApplicationContainer();
			soApplicationContainerObj.importFromElement(v.get(i));
			addSoApplicationContainer(soApplicationContainerObj);
			i++;
		}

		v = XMLHelper.getChildElementByName(element, "Action");
		if (v.size() != 1) {
			throw new ValidationException(
				"IdsSignature/Action: element is require!");
		}
		Action actionObj = new Action();
		actionObj.importFromElement(v.get(0));
		setAction(actionObj);

		v = XMLHelper.getChildElementByName(element, "IdsChildSignatureLink");
		// Optional: only the first IdsChildSignatureLink element is used and any extras are
		// ignored, as with IdsTriggerExpiration below.
		if (v.size() > 0) {
			IdsChildSignatureLink idsChildSignatureLinkObj = new IdsChildSignatureLink();
			idsChildSignatureLinkObj.importFromElement(v.get(0));
			setOptIdsChildSignatureLink(idsChildSignatureLinkObj);
		}

		v = XMLHelper.getChildElementByName(element, "IdsTriggerExpiration");
		if (v.size() > 0) {
			IdsTriggerExpiration idsTriggerExpirationObj = new IdsTriggerExpiration();
			idsTriggerExpirationObj.importFromElement((Element)v.get(0));
			setOptIdsTriggerExpiration(idsTriggerExpirationObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper
				.getChildElementByName(element, "ObsoleteItem");

		// Each ObsoleteItem element needs DeletedI. DeletedT is optional and parsed with
		// Long.parseLong, so "abc" is rejected with a ValidationException.
		for (i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
					"IdsSignature/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"IdsSignature/ObsoleteItem/DeletedT: invalid attribute value! " + 
							ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		// Handed to the inherited readElement, then marked not clean, as the SAX path also does.
		readElement(element);
		setClean(false);
	}

	/**
	 * Calls validate first, so a missing required attribute or child throws before any element is
	 * created. Attributes are written only when non-null, and HostType is written as its name,
	 * e.g. code 2 becomes "PASSIVE".
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("IdsSignature");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		if (this.id != null) {
			element.setAttribute("Id", this.id);
		}
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		if (this.refId != null) {
			element.setAttribute("RefId", this.refId);
		}
		if (this.severity != null) {
			element.setAttribute("Severity", this.severity.toString());
		}
		if (this.hostType != null) {
			element.setAttribute("HostType", getOptHostTypeValue());
		}
		if (this.linkTo != null) {
			element.setAttribute("LinkTo", this.linkTo);
		}

		// Children are appended in the order getChildren returns them, followed by one
		// ObsoleteItem element per obsolete item.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so such items export with DeletedI only.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	/**
	 * Same as the two-argument form without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Streams the element as UTF-8 text instead of building a DOM. The open tag is written without
	 * its closing bracket so the method can later choose between "/>" and a full element with
	 * content.
	 */
	public void doSerialize(
			OutputStream os_for_xml_generating, 
			boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<IdsSignature ");
			if (this.enable != null) {
				// Each attribute fragment ends with a space, e.g. Enable="1" followed by a space,
				// ready for the next attribute.
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (this.id != null) {
				strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			}

			if (this.name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			}

			if (this.description != null) {
				strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			}

			if (this.refId != null) {
				strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
			}

			if (this.severity != null) {
				strAttrs.append("Severity=\"").append(this.severity.toString()).append("\" ");
			}

			if (this.hostType != null) {
				strAttrs.append("HostType=\"").append(getOptHostTypeValue()).append("\" ");
			}

			if (this.linkTo != null) {
				strAttrs.append("LinkTo=\"").append(checkXMLContent(this.linkTo)).append("\" ");
			}

			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// These four attributes are always written, taken from the inherited getI, getT, getD
			// and getV.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the trailing space left by the last attribute, leaving e.g. <IdsSignature
			// Id="a" ... _v="3" with the tag still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if ((cNum > 0) || (oNum > 0)) {
				// 62 is ASCII '>', which closes the open tag before children and obsolete items
				// are written.
				os_for_xml_generating.write(62);
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// Metadata is written only when requested and available. If there were no children or
			// obsolete items, the tag is closed here first so the Metadata element lands inside
			// it.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// When nothing was written inside, the tag self-closes with "/>"; otherwise the full
			// end tag is written.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</IdsSignature>".getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// Write failures keep only the IOException message and surface as ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
