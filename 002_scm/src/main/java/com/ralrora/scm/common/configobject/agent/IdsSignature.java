/*
 * IdsSignature holds one configuration element in the "agent" namespace. It has six attributes
 * (Enable, Id, Name, Description, Severity, HostType) and four kinds of child object, kept in the
 * inherited children map under integer type codes. A SAX reader fills it through initByAttributes,
 * then placeSonObject for each nested object, then checkIntegrity. importFromElement does the same
 * from a DOM element. exportToElement and doSerialize both run validate before writing anything.
 * Every setter throws Error once the object is readonly, and setReadonly passes that state down to
 * each child currently attached.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class IdsSignature
	extends AbstractSchema 
{
	/**
	 * Stored codes for HostType: 0, 1 and 2. getOptHostTypeValue and setOptHostTypeValue translate
	 * between these codes and the names "UNKNOWN", "ACTIVE" and "PASSIVE".
	 */
	public static final Integer UNKNOWN = Integer.valueOf(0);
	public static final Integer ACTIVE = Integer.valueOf(1);
	public static final Integer PASSIVE = Integer.valueOf(2);
	private static final long serialVersionUID = 1L;

	// Attributes

	private Boolean enable; // OptBooleanAttribute

	/**
	 * Required: validate, initByAttributes and importFromElement each reject a missing Id.
	 */
	private String id; // ReqStringAttribute

	private String name; // ReqStringAttribute

	private String description; // OptStringAttribute

	/**
	 * Required, and kept as a Long parsed from the Severity attribute text.
	 */
	private Long severity; // ReqLongAttribute

	/**
	 * Null means unset. getDefHostType reports UNKNOWN, but nothing in this class writes that
	 * default into the field.
	 */
	private Integer hostType; // DefIntAttribute

	// Constructors

	public IdsSignature()
	{
		super();
		// doSerialize writes this value as a NameSpace attribute whenever it is non-blank;
		// exportToElement does not write it.
		nameSpace = "agent";
		// Registers one group per child kind, keyed by type code: (1,1) for IdsTrafficCondition
		// and Action, (0, Integer.MAX_VALUE) for SignatureLink, (0,1) for TriggerExpiration. The
		// getters below look groups up by these same codes, so a code missing here would make them
		// fail on a null group.
		children.put(Integer.valueOf(328151), new ChildGroup(1, 1));
		children.put(Integer.valueOf(328062), new ChildGroup(1, 1));
		children.put(Integer.valueOf(328152), new ChildGroup(0, Integer.MAX_VALUE));
		children.put(Integer.valueOf(328153), new ChildGroup(0, 1));
	}

	// GetClassName

	public String getObjectTypeName()
	{
		return "IdsSignature";
	}

	// Get and Set Methods

	/**
	 * Get Default Value Attribute        [Enable] : (Optional)
	 */
	public Boolean getDefEnable()
	{
		// Nothing in this class applies this default: a null enable stays null, and Enable is then
		// left out of the output.
		return Boolean.TRUE;
	}

	/**
	 * Get Value Attribute        [Enable] : (Optional)
	 */
	public Boolean getOptEnable()
	{
		return enable;
	}

	/**
	 * Set Value Attribute        [Enable] : (Optional)
	 */
	public void setOptEnable(Boolean value)
	{
		// The guard throws Error, not an exception, so callers that catch only Exception do not
		// intercept it.
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	/**
	 * Get Value Attribute        [Id] : (Required)
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Set Value Attribute        [Id] : (Required)
	 */
	public void setId(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		id = value;
	}

	/**
	 * Get Value Attribute        [Name] : (Required)
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Set Value Attribute        [Name] : (Required)
	 */
	public void setName(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}

	/**
	 * Get Value Attribute        [Description] : (Optional)
	 */
	public String getOptDescription()
	{
		return description;
	}

	/**
	 * Set Value Attribute        [Description] : (Optional)
	 */
	public void setOptDescription(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		description = value;
	}

	/**
	 * Get Value Attribute        [Severity] : (Required)
	 */
	public Long getSeverity()
	{
		return severity;
	}

	/**
	 * Set Value Attribute        [Severity] : (Required)
	 */
	public void setSeverity(Long value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		severity = value;
	}

	/**
	 * Get Default Value Attribute        [HostType] : (Optional)
	 */
	public Integer getDefHostType()
	{
		return UNKNOWN;
	}

	/**
	 * Get Value Attribute        [HostType] : (Optional)
	 */
	public Integer getOptHostType()
	{
		return hostType;
	}

	/**
	 * Get Value Attribute        [HostType] : (Optional), as its name
	 */
	public String getOptHostTypeValue()
			throws ValidationException
	{
		// Null means unset and yields null rather than the UNKNOWN default.
		if (hostType == null)
		{
			return null;
		}
		String s = null;
		// For example, 2 gives "PASSIVE". setOptHostType accepts any Integer, so an out-of-range
		// code such as 5 is only caught here, and that also makes both export paths fail.
		switch (hostType.intValue())
		{
		case 0 :
			s = "UNKNOWN";
			break;
		case 1 :
			s = "ACTIVE";
			break;
		case 2 :
			s = "PASSIVE";
			break;
		default :
			throw new ValidationException("IdsSignature/HostType: invalid attribute value:" + hostType.intValue() + "!");
		}
		return s;
	}

	/**
	 * Set Value Attribute        [HostType] : (Optional)
	 */
	public void setOptHostType(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		hostType = value;
	}

	/**
	 * Set Value Attribute        [HostType] : (Optional), by its name
	 */
	public void setOptHostTypeValue(String value) throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null name clears the attribute instead of raising an error.
		if (value == null)
		{
			hostType = null;
			return;
		}
		// Matching is exact and case-sensitive, so "active" is rejected.
		if ("UNKNOWN".equals(value))
		{
			hostType = UNKNOWN;
		} else if ("ACTIVE".equals(value))
		{
			hostType = ACTIVE;
		} else if ("PASSIVE".equals(value))
		{
			hostType = PASSIVE;
		} else
		{
			throw new ValidationException("IdsSignature/HostType: invalid attribute value:" + value + "!");
		}
	}

	// GetValueChild

	// IdsTrafficCondition

	public IdsTrafficCondition getIdsTrafficCondition()
	{
		// Only the first entry of the group is returned. An empty group gives null, which validate
		// treats as the required child being missing.
		ChildGroup childGroup = children.get(Integer.valueOf(328151));
		if (childGroup.size() > 0)
		{
			return (IdsTrafficCondition) childGroup.get(0);
		}
		return null;
	}

	public void setIdsTrafficCondition(IdsTrafficCondition value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null argument removes the current child, if any, instead of storing null in the group.
		if (value == null) {
			IdsTrafficCondition obj = getIdsTrafficCondition();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	// Action

	public Action getAction()
	{
		ChildGroup childGroup = children.get(Integer.valueOf(328062));
		if (childGroup.size() > 0)
		{
			return (Action) childGroup.get(0);
		}
		return null;
	}

	public void setAction(Action value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Action obj = getAction();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	// SignatureLink

	/**
	 * You can use addChild,getChild(int),setChild,removeChild method to access Children object,too.<br>
	 *
	 */

	public void addSignatureLink(SignatureLink value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Appends the link. Each SAX or DOM import calls this once per SignatureLink, in document
		// order.
		addChild(value);
	}

	public void addSignatureLink(int index, SignatureLink value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<SignatureLink> getSignatureLink()
	{
		// The Vector is built new on each call, so adding to it or removing from it leaves the
		// child group unchanged.
		Vector<SignatureLink> v = new Vector<SignatureLink>();
		ChildGroup childGroup = children.get(Integer.valueOf(328152));
		for (Transportable tp : childGroup)
		{
			v.add((SignatureLink) tp);
		}
		return v;
	}

	public int getSignatureLinkCount()
	{
		ChildGroup childGroup = children.get(Integer.valueOf(328152));
		return childGroup.size();
	}

	public SignatureLink getSignatureLink(int index)
	{
		ChildGroup childGroup = children.get(Integer.valueOf(328152));
		return (SignatureLink) childGroup.get(index);
	}

	public void setSignatureLink(int index, SignatureLink value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeSignatureLink(SignatureLink value)
	{
		// Each multi-child object remove will be call the same method.
		removeChild(value);
	}

	// TriggerExpiration (optional)

	public TriggerExpiration getOptTriggerExpiration()
	{
		ChildGroup childGroup = children.get(Integer.valueOf(328153));
		if (childGroup.size() > 0)
		{
			return (TriggerExpiration) childGroup.get(0);
		}
		return null;
	}

	public void setOptTriggerExpiration(TriggerExpiration value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			TriggerExpiration obj = getOptTriggerExpiration();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	public int getObjectType()
	{
		// Type code of this element. Its child codes, 328151 to 328153 and 328062, are the keys
		// registered in the constructor.
		return 328150;
	}

	/**
	 * Checks run in a fixed order and the first failure wins. For example, with Id set and Name
	 * and Severity both null, only the Name message is raised. HostType range and the optional
	 * children are not checked here.
	 */
	public void validate()
			throws ValidationException
	{

		if (id == null)
		{
			throw new ValidationException("IdsSignature/Id: attribute is required!");
		}

		if (name == null)
		{
			throw new ValidationException("IdsSignature/Name: attribute is required!");
		}

		if (severity == null)
		{
			throw new ValidationException("IdsSignature/Severity: attribute is required!");
		}

		if (this.getIdsTrafficCondition() == null)
		{
			throw new ValidationException("IdsSignature/IdsTrafficCondition: attribute is required!");
		}

		if (this.getAction() == null)
		{
			throw new ValidationException("IdsSignature/Action: attribute is required!");
		}
	}

	/**
	 * Dispatches on the runtime class of the nested object. An object of any other type falls
	 * through and is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException
	{
		if (sonObject instanceof IdsTrafficCondition)
		{
			try {
				setIdsTrafficCondition((IdsTrafficCondition) sonObject);

			} catch (RuntimeException e)
			{
				// Checked and runtime exceptions are both wrapped, so the parser only sees
				// SAXException. An Error from the readonly guard is not caught and propagates
				// unwrapped.
				throw new SAXException(e);
			} catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Action)
		{
			try {
				setAction((Action) sonObject);

			} catch (RuntimeException e)
			{
				throw new SAXException(e);
			} catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SignatureLink)
		{
			try {
				addSignatureLink((SignatureLink) sonObject);

			} catch (RuntimeException e)
			{
				throw new SAXException(e);
			} catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof TriggerExpiration)
		{
			try {
				setOptTriggerExpiration((TriggerExpiration) sonObject);

			} catch (RuntimeException e)
			{
				throw new SAXException(e);
			} catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent)
			throws SAXException
	{
		// This element has no text content.
	}

	/**
	 * Fields are assigned directly, so readonly is not checked here, except for HostType, which
	 * goes through setOptHostTypeValue. Every failure, including a missing required attribute,
	 * reaches the caller as a SAXException.
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException
	{
		try {

			String value;

			value = attris.getValue("Enable");
			if (null != value) {
				// Only the exact text "1" means true. "0", "true" or any other text sets false.
				enable = "1".equals(value);
			}

			value = attris.getValue("Id");
			if (null == value)
			{
				throw new ValidationException("IdsSignature/Id: attribute is required!");
			}
			id = value;

			value = attris.getValue("Name");
			if (null == value)
			{
				throw new ValidationException("IdsSignature/Name: attribute is required!");
			}
			name = value;

			value = attris.getValue("Description");
			if (null != value) {
				description = value;
			}

			value = attris.getValue("Severity");
			if (null == value)
			{
				throw new ValidationException("IdsSignature/Severity: attribute is required!");
			}
			try {
				// Long.valueOf accepts only a plain signed decimal: "7" gives 7, while " 7" or
				// "high" throws NumberFormatException, which is reported with the offending text.
				severity = Long.valueOf(value);
			} catch (RuntimeException e)
			{
				throw new ValidationException("IdsSignature/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e)
			{
				throw new ValidationException("IdsSignature/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			}

			value = attris.getValue("HostType");
			if (null != value) {
				setOptHostTypeValue(value);
			}

			return;

		} catch (RuntimeException e)
		{
			throw new SAXException(e);
		} catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each child present at this moment. Children attached later are
	 * not made readonly by this call.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		if (getIdsTrafficCondition() != null)
		{
			getIdsTrafficCondition().setReadonly();
		}
		if (getAction() != null)
		{
			getAction().setReadonly();
		}
		int objCnt = getSignatureLinkCount();
		for (int i = 0; i < objCnt; i++) {
			getSignatureLink(i).setReadonly();
		}
		if (getOptTriggerExpiration() != null)
		{
			getOptTriggerExpiration().setReadonly();
		}
	}

	/**
	 * Only confirms that the two required groups are registered: a missing group gives a
	 * NullPointerException, which is caught here and reported. It does not check how many children
	 * each group holds.
	 */
	public void checkIntegrity()
			throws SAXException
	{
		// Required children must have their groups registered
		try {
			children.get(Integer.valueOf(328151)).size();
		} catch (Throwable t)
		{
			throw new SAXException("IdsSignature: can't import element == IdsTrafficCondition!");
		}
		try {
			children.get(Integer.valueOf(328062)).size();
		} catch (Throwable t)
		{
			throw new SAXException("IdsSignature: can't import element == Action!");
		}

		// SignatureLink -- could be 0 or more
	}

	/**
	 * Attributes are assigned before the children are read, so a failure partway through leaves
	 * the object partly filled. Unlike initByAttributes, errors here are raised as
	 * ValidationException directly.
	 */
	public void importFromElement(Element element)
			throws ValidationException
	{

		if (!"IdsSignature".equals(element.getNodeName()))
		{
			throw new ValidationException("IdsSignature: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (null != value) {
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "Id");
		if (null == value)
		{
			throw new ValidationException("IdsSignature/Id: attribute is required!");
		}
		id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (null == value)
		{
			throw new ValidationException("IdsSignature/Name: attribute is required!");
		}
		name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (null != value) {
			description = value;
		}
		value = XMLHelper.getAttribute(element, "Severity");
		if (null == value)
		{
			throw new ValidationException("IdsSignature/Severity: attribute is required!");
		}
		try {
			severity = Long.valueOf(value);
		} catch (RuntimeException e)
		{
			throw new ValidationException("IdsSignature/Severity: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e)
		{
			throw new ValidationException("IdsSignature/Severity: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "HostType");
		if (null != value) {
			setOptHostTypeValue(value);
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IdsTrafficCondition");
		// Exactly one child is required: zero or two matching elements are both rejected.
		if (v.size() != 1)
		{
			throw new ValidationException("IdsSignature/IdsTrafficCondition: element is require!");
		}
		IdsTrafficCondition idsTrafficConditionObj = new IdsTrafficCondition();
		idsTrafficConditionObj.importFromElement(v.get(0));
		setIdsTrafficCondition(idsTrafficConditionObj);

		v = XMLHelper.getChildElementByName(element, "Action");
		if (v.size() != 1)
		{
			throw new ValidationException("IdsSignature/Action: element is require!");
		}
		Action actionObj = new Action();
		actionObj.importFromElement(v.get(0));
		setAction(actionObj);

		v = XMLHelper.getChildElementByName(element, "SignatureLink");
		for (int i = 0; i < v.size(); i++)
		{
			SignatureLink signatureLinkObj = new SignatureLink();
			signatureLinkObj.importFromElement(v.get(i));
			addSignatureLink(signatureLinkObj);
		}

		v = XMLHelper.getChildElementByName(element, "TriggerExpiration");
		// Only the first TriggerExpiration element is imported; any further ones are ignored.
		if (v.size() > 0)
		{
			TriggerExpiration triggerExpirationObj = new TriggerExpiration();
			triggerExpirationObj.importFromElement(v.get(0));
			setOptTriggerExpiration(triggerExpirationObj);
		}

	}

	public Element exportToElement(Document doc)
			throws ValidationException
	{
		// Validation comes first, so a missing required value fails before any DOM node is
		// created.
		validate();

		Element element = doc.createElement("IdsSignature");

		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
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

		if (severity != null) {
			element.setAttribute("Severity", severity.toString());
		}

		if (hostType != null) {
			// Writes the name, not the numeric code, for example "ACTIVE" for 1. An out-of-range
			// code throws at this point.
			element.setAttribute("HostType", getOptHostTypeValue());
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			// Each child builds its own element and is appended in the order getChildren returns.
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException
	{
		try {
			validate();

			// Each attribute is appended followed by a trailing space, and the trim before writing
			// removes the last one. For example, with Id a, Name b, Severity 3 and the agent
			// namespace, the start tag is: <IdsSignature Id="a" Name="b" Severity="3"
			// NameSpace="agent"
			StringBuffer strAttrs = new StringBuffer("<IdsSignature ");

			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (id != null) {
				// The free-text attributes pass through checkXMLContent. Severity and HostType are
				// written as they are, since they come from a number or a fixed name.
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}

			if (name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}

			if (description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}

			if (severity != null) {
				strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
			}

			if (hostType != null) {
				strAttrs.append("HostType=\"").append(getOptHostTypeValue()).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The start tag is written without its closing bracket, so the same text can end as
			// "/>" or as ">" followed by children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			// When there are children, the tag is closed with ">", each child writes itself to the
			// same stream, and the explicit end tag follows.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</IdsSignature>".getBytes("UTF-8"));
			}

		} catch (IOException e)
		{
			// Only the message of the IOException is kept. Data already written to the stream
			// stays there.
			throw new ValidationException(e.getMessage());
		}
	}
}
