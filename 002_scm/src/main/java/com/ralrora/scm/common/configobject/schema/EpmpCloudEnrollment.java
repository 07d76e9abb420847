/*
 * Holds one enrollment record as a configuration object that moves between three forms: SAX
 * parsing (initByAttributes for the start tag, then placeSonObject for each nested object), DOM
 * import and export (importFromElement, exportToElement), and raw UTF-8 XML written by
 * doSerialize. Scalar values are kept as string fields plus one Boolean. AdditionalEpmpData
 * children sit in the inherited children map under key 817, and obsolete items sit in the
 * inherited obsolete list. Each setter refuses changes once setReadonly has run, and both export
 * paths call validate first, so Id, EpmpCustomerId, EpmpDomainId and Email must be set before
 * anything is written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EpmpCloudEnrollment extends TopLevelObject {
	private static final long serialVersionUID = 1L;
	private String id;
	private String clientRegistryId;
	private String epmpCustomerId;
	private String epmpDomainId;
	private String email;
	private String deviceId;
	private String encryptedPassword;
	private String productId;
	private String enrollmentTimestamp;
	private String cloudUser;
	private String cloudPasswd;
	private String masterSiteId;
	/**
	 * Null means the attribute is absent. Both parsers map the text "1" to true and any other
	 * present value to false, and both writers emit "1" or "0".
	 */
	private Boolean policySyncEnabled;
	private String policySyncEnabledTimestamp;
	

	public EpmpCloudEnrollment()
	{
		this(true);
	}

	/**
	 * With needInit false the inherited init() is skipped, but the child group under key 817 is
	 * registered either way, so the AdditionalEpmpData accessors can fetch it without checking for
	 * null.
	 */
	public EpmpCloudEnrollment(boolean needInit)
	{
		// Because this is non-blank, doSerialize writes it out as a NameSpace attribute.
		this.nameSpace = "schema";
		if (needInit)
			init();
		// child group holding the AdditionalEpmpData children
		this.children.put(817, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName()
	{
		return "EpmpCloudEnrollment";
	}

	public String getId() 
	{ 
		return this.id;
	}

	public void setId(String value) 
	{ 
		// Error rather than an exception, so callers that catch Exception do not absorb it; every
		// setter below follows the same pattern, marking the object dirty before the field
		// changes.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.id = value;
	}

	public String getOptClientRegistryId() 
	{ 
		return this.clientRegistryId;
	}

	public void setOptClientRegistryId(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.clientRegistryId = value;
	}

	public String getEpmpCustomerId() 
	{ 
		return this.epmpCustomerId;
	}

	public void setEpmpCustomerId(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.epmpCustomerId = value;
	}

	public String getEpmpDomainId() 
	{ 
		return this.epmpDomainId;
	}

	public void setEpmpDomainId(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.epmpDomainId = value;
	}

	public String getEmail() 
	{ 
		return this.email;
	}

	public void setEmail(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.email = value;
	}

	public String getOptDeviceId() 
	{ 
		return this.deviceId;
	}

	public void setOptDeviceId(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.deviceId = value;
	}

	public String getOptEncryptedPassword() 
	{ 
		return this.encryptedPassword;
	}

	public void setOptEncryptedPassword(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.encryptedPassword = value;
	}

	public String getOptProductId() 
	{ 
		return this.productId;
	}

	public void setOptProductId(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.productId = value;
	}

	public String getOptEnrollmentTimestamp() 
	{ 
		return this.enrollmentTimestamp;
	}

	public void setOptEnrollmentTimestamp(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.enrollmentTimestamp = value;
	}

	public String getOptCloudUser() 
	{ 
		return this.cloudUser;
	}

	public void setOptCloudUser(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.cloudUser = value;
	}

	public String getOptCloudPasswd() 
	{ 
		return this.cloudPasswd;
	}

	public void setOptCloudPasswd(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.cloudPasswd = value;
	}

	public String getOptMasterSiteId() 
	{ 
		return this.masterSiteId;
	}

	public void setOptMasterSiteId(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.masterSiteId = value;
	}

	/**
	 * Supplies the default when PolicySyncEnabled is unset; getOptPolicySyncEnabled still returns
	 * null in that case, so callers must fall back to this value themselves.
	 */
	public Boolean getDefPolicySyncEnabled()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptPolicySyncEnabled() 
	{ 
		return this.policySyncEnabled;
	}

	public void setOptPolicySyncEnabled(Boolean value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.policySyncEnabled = value;
	}

	public String getOptPolicySyncEnabledTimestamp() 
	{ 
		return this.policySyncEnabledTimestamp;
	}

	public void setOptPolicySyncEnabledTimestamp(String value) 
	{ 
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty(); 
		this.policySyncEnabledTimestamp = value;
	}

	/**
	 * Appends to the end of group 817 through the inherited addChild; unlike the setters, no dirty
	 * mark is set here.
	 */
	public void addAdditionalEpmpData(AdditionalEpmpData value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addAdditionalEpmpData(int index, AdditionalEpmpData value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on every call by casting each member of group 817, so adding to or
	 * removing from the returned Vector leaves this object's children unchanged.
	 */
	public Vector<AdditionalEpmpData> getAdditionalEpmpData()
	{
		Vector<AdditionalEpmpData> v = new Vector<AdditionalEpmpData>();
		ChildGroup childGroup = this.children.get(817);
		for (Iterator<Transportable> iter = childGroup.iterator(); iter.hasNext();)
		{
			Transportable child = iter.next();
			v.add((AdditionalEpmpData)child);
		}
		return v;
	}

	/**
	 * Counts only group 817, not obsolete items, and is the bound for getAdditionalEpmpData(int)
	 * and the loop in setReadonly.
	 */
	public int getAdditionalEpmpDataCount()
	{
		ChildGroup childGroup = this.children.get(817);
		return childGroup.size();
	}

	/**
	 * The index counts from 0 within group 817 only, matching getAdditionalEpmpDataCount.
	 */
	public AdditionalEpmpData getAdditionalEpmpData(int index)
	{
		ChildGroup childGroup = this.children.get(817);
		return (AdditionalEpmpData)childGroup.get(index);
	}

	/**
	 * Replaces the child at the given position through the inherited setChild instead of inserting
	 * a new one.
	 */
	public void setAdditionalEpmpData(int index, AdditionalEpmpData value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeAdditionalEpmpData(AdditionalEpmpData value)
	{
		this.removeChild(value);
	}
	
	/**
	 * Type code returned alongside getObjectTypeName.
	 */
	public int getObjectType()
	{
		return 815;
	}

	/**
	 * Checks only that the four required values are non-null, so an empty string passes. It stops
	 * at the first missing one, in the order Id, EpmpCustomerId, EpmpDomainId, Email, so with Id
	 * and Email both null the message names only Id.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		if (this.id == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/Id: attribute is required!");

		if (this.epmpCustomerId == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/EpmpCustomerId: attribute is required!");

		if (this.epmpDomainId == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/EpmpDomainId: attribute is required!");

		if (this.email == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/Email: attribute is required!");
	}

	/**
	 * Called during SAX parsing for each nested object that has been built. ObsoleteItem goes to
	 * the obsolete list, AdditionalEpmpData goes to group 817, and any other type is ignored
	 * without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof AdditionalEpmpData)
		{
			// If this object is read-only, the add throws Error, which neither catch clause
			// handles, so it propagates unwrapped; other failures become SAXException so the
			// parser stops.
			try
			{
				this.addAdditionalEpmpData((AdditionalEpmpData)sonObject);
				setClean(false);
			}
			catch (java.lang.RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (java.lang.Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException 
	{
		//do nothing because do NOT have text content
	}

	/**
	 * Reads the start tag's attributes. Fields are assigned directly, bypassing the setters, so
	 * there is no read-only check and no dirty mark. A missing required attribute raises
	 * ValidationException, wrapped in SAXException, and fields read before it stay set. An absent
	 * optional attribute leaves its field as it was rather than resetting it to null.
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try
		{
			String value;

			value = attris.getValue("Id");
			if (value == null)
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/Id: attribute is required!");
			this.id = value;

			value = attris.getValue("ClientRegistryId");
			if (value != null)
				this.clientRegistryId = value;

			value = attris.getValue("EpmpCustomerId");
			if (value == null)
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/EpmpCustomerId: attribute is required!");
			this.epmpCustomerId = value;

			value = attris.getValue("EpmpDomainId");
			if (value == null)
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/EpmpDomainId: attribute is required!");
			this.epmpDomainId = value;

			value = attris.getValue("Email");
			if (value == null)
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/Email: attribute is required!");
			this.email = value;

			value = attris.getValue("DeviceId");
			if (value != null)
				this.deviceId = value;

			value = attris.getValue("EncryptedPassword");
			if (value != null)
				this.encryptedPassword = value;

			value = attris.getValue("ProductId");
			if (value != null)
				this.productId = value;

			value = attris.getValue("EnrollmentTimestamp");
			if (value != null)
				this.enrollmentTimestamp = value;

			value = attris.getValue("CloudUser");
			if (value != null)
				this.cloudUser = value;

			value = attris.getValue("CloudPasswd");
			if (value != null)
				this.cloudPasswd = value;

			value = attris.getValue("MasterSiteId");
			if (value != null)
				this.masterSiteId = value;

			value = attris.getValue("PolicySyncEnabled");
			// Only the exact text "1" gives true: "true", "yes" or "0" all give false.
			if (value != null)
				this.policySyncEnabled = ("1".equals(value)? true : false);

			value = attris.getValue("PolicySyncEnabledTimestamp");
			if (value != null)
				this.policySyncEnabledTimestamp = value;

			// Runs after every class attribute has been read, handing the same attribute set to
			// the inherited readElement.
			readElement(attris);
		}
		catch (java.lang.RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch (java.lang.Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Sets the flag on this object and then passes it to each AdditionalEpmpData child and each
	 * obsolete item.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = getAdditionalEpmpDataCount();
		for (int i = 0; i < objCnt; i++)
			getAdditionalEpmpData(i).setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{
		// do nothing currently
	}

	/**
	 * DOM counterpart of initByAttributes with the same required and optional rules, except that
	 * it throws ValidationException directly. The node name must be exactly EpmpCloudEnrollment,
	 * so an element named epmpCloudEnrollment is rejected.
	 */
	public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException 
	{
		if (!("EpmpCloudEnrollment".equals(element.getNodeName())))
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment: can't import element(" + element.getNodeName() + ")!");

		String value;

		value = XMLHelper.getAttribute(element, "Id");
		if (value == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/Id: attribute is required!");
		this.id = value;

		value = XMLHelper.getAttribute(element, "ClientRegistryId");
		if (value != null)
			this.clientRegistryId = value;

		value = XMLHelper.getAttribute(element, "EpmpCustomerId");
		if (value == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/EpmpCustomerId: attribute is required!");
		this.epmpCustomerId = value;

		value = XMLHelper.getAttribute(element, "EpmpDomainId");
		if (value == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/EpmpDomainId: attribute is required!");
		this.epmpDomainId = value;

		value = XMLHelper.getAttribute(element, "Email");
		if (value == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/Email: attribute is required!");
		this.email = value;

		value = XMLHelper.getAttribute(element, "DeviceId");
		if (value != null)
			this.deviceId = value;

		value = XMLHelper.getAttribute(element, "EncryptedPassword");
		if (value != null)
			this.encryptedPassword = value;

		value = XMLHelper.getAttribute(element, "ProductId");
		if (value != null)
			this.productId = value;

		value = XMLHelper.getAttribute(element, "EnrollmentTimestamp");
		if (value != null)
			this.enrollmentTimestamp = value;

		value = XMLHelper.getAttribute(element, "CloudUser");
		if (value != null)
			this.cloudUser = value;

		value = XMLHelper.getAttribute(element, "CloudPasswd");
		if (value != null)
			this.cloudPasswd = value;

		value = XMLHelper.getAttribute(element, "MasterSiteId");
		if (value != null)
			this.masterSiteId = value;

		value = XMLHelper.getAttribute(element, "PolicySyncEnabled");
		if (value != null)
			this.policySyncEnabled = ("1".equals(value)? true : false);

		value = XMLHelper.getAttribute(element, "PolicySyncEnabledTimestamp");
		if (value != null)
			this.policySyncEnabledTimestamp = value;

		// Each AdditionalEpmpData element is imported into a new object before being added. If one
		// fails, the import stops with the earlier children already attached, and if this object
		// is read-only the add throws Error.
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "AdditionalEpmpData");
		for (int i = 0; i < v.size(); i++)
		{
			AdditionalEpmpData additionalEpmpDataObj = new AdditionalEpmpData();
			additionalEpmpDataObj.importFromElement(v.get(i));
			this.addAdditionalEpmpData(additionalEpmpDataObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);

			// DeletedI is required and DeletedT optional. A DeletedT such as "abc" makes
			// Long.parseLong fail, which is reported as ValidationException with the parser's
			// message appended.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (java.lang.Exception ex)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("EpmpCloudEnrollment/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// Lets the inherited readElement read its own part of the element once the class fields,
		// children and obsolete items are in place.
		readElement(element);
		setClean(false);
	}

	/**
	 * Calls validate before building anything, so an incomplete object produces no element at all.
	 * Attributes are written only for non-null fields, followed by child elements, then
	 * ObsoleteItem elements, then whatever updateElement adds.
	 */
	public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException 
	{
		validate();

		Element element = doc.createElement("EpmpCloudEnrollment");

		if (this.id != null)
			element.setAttribute("Id", this.id);

		if (this.clientRegistryId != null)
			element.setAttribute("ClientRegistryId", this.clientRegistryId);

		if (this.epmpCustomerId != null)
			element.setAttribute("EpmpCustomerId", this.epmpCustomerId);

		if (this.epmpDomainId != null)
			element.setAttribute("EpmpDomainId", this.epmpDomainId);

		if (this.email != null)
			element.setAttribute("Email", this.email);

		if (this.deviceId != null)
			element.setAttribute("DeviceId", this.deviceId);

		if (this.encryptedPassword != null)
			element.setAttribute("EncryptedPassword", this.encryptedPassword);

		if (this.productId != null)
			element.setAttribute("ProductId", this.productId);

		if (this.enrollmentTimestamp != null)
			element.setAttribute("EnrollmentTimestamp", this.enrollmentTimestamp);

		if (this.cloudUser != null)
			element.setAttribute("CloudUser", this.cloudUser);

		if (this.cloudPasswd != null)
			element.setAttribute("CloudPasswd", this.cloudPasswd);

		if (this.masterSiteId != null)
			element.setAttribute("MasterSiteId", this.masterSiteId);

		if (this.policySyncEnabled != null)
			element.setAttribute("PolicySyncEnabled", (this.policySyncEnabled.booleanValue() ? "1" : "0"));

		if (this.policySyncEnabledTimestamp != null)
			element.setAttribute("PolicySyncEnabledTimestamp", this.policySyncEnabledTimestamp);

		// Exports whatever the inherited getChildren returns, each child through its own
		// exportToElement, in that order.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());

			// A DeletedT of -1 is treated as no time and left out, so importFromElement gets no
			// DeletedT attribute for that item.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	/**
	 * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the object as XML bytes directly to the stream: the start tag with its attributes,
	 * then any children, obsolete items and, when requested, a Metadata element, and finally
	 * either "/>" or a closing tag. Nothing is buffered, so a failure partway through leaves
	 * partial output in the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException
	{
		try
		{
			validate();

			// Attribute values go through checkXMLContent before being quoted; NameSpace, the
			// Boolean and the _i/_t/_d/_v values are appended without that call.
			StringBuffer strAttrs = new StringBuffer("<EpmpCloudEnrollment ");

			if (this.id != null)
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");

			if (this.clientRegistryId != null)
				strAttrs.append("ClientRegistryId=\"").append(AbstractSchema.checkXMLContent(this.clientRegistryId)).append("\" ");

			if (this.epmpCustomerId != null)
				strAttrs.append("EpmpCustomerId=\"").append(AbstractSchema.checkXMLContent(this.epmpCustomerId)).append("\" ");

			if (this.epmpDomainId != null)
				strAttrs.append("EpmpDomainId=\"").append(AbstractSchema.checkXMLContent(this.epmpDomainId)).append("\" ");

			if (this.email != null)
				strAttrs.append("Email=\"").append(AbstractSchema.checkXMLContent(this.email)).append("\" ");

			if (this.deviceId != null)
				strAttrs.append("DeviceId=\"").append(AbstractSchema.checkXMLContent(this.deviceId)).append("\" ");

			if (this.encryptedPassword != null)
				strAttrs.append("EncryptedPassword=\"").append(AbstractSchema.checkXMLContent(this.encryptedPassword)).append("\" ");

			if (this.productId != null)
				strAttrs.append("ProductId=\"").append(AbstractSchema.checkXMLContent(this.productId)).append("\" ");

			if (this.enrollmentTimestamp != null)
				strAttrs.append("EnrollmentTimestamp=\"").append(AbstractSchema.checkXMLContent(this.enrollmentTimestamp)).append("\" ");

			if (this.cloudUser != null)
				strAttrs.append("CloudUser=\"").append(AbstractSchema.checkXMLContent(this.cloudUser)).append("\" ");

			if (this.cloudPasswd != null)
				strAttrs.append("CloudPasswd=\"").append(AbstractSchema.checkXMLContent(this.cloudPasswd)).append("\" ");

			if (this.masterSiteId != null)
				strAttrs.append("MasterSiteId=\"").append(AbstractSchema.checkXMLContent(this.masterSiteId)).append("\" ");

			// The quotes are part of the appended literal, giving PolicySyncEnabled="1" or
			// PolicySyncEnabled="0".
			if (this.policySyncEnabled != null)
				strAttrs.append("PolicySyncEnabled=").append((this.policySyncEnabled.booleanValue() ? "\"1\" " : "\"0\" "));

			if (this.policySyncEnabledTimestamp != null)
				strAttrs.append("PolicySyncEnabledTimestamp=\"").append(AbstractSchema.checkXMLContent(this.policySyncEnabledTimestamp)).append("\" ");

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// Written on every call whatever their value, after all class attributes and
			// NameSpace.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The trim drops the trailing space after the last attribute, leaving the start tag
			// open so that either '>' or "/>" can follow directly, for example ..._v="3" followed
			// by "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' has been written, which decides at the end between "/>" and
			// "</EpmpCloudEnrollment>".
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// Example: with 0 children, 0 obsolete items and appendMetadata false, this branch and
			// the metadata branch are both skipped, and the tag ends with "/>".
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// The Metadata element follows any children and obsolete items and opens the tag first
			// if nothing else has. Owner is written only when non-null, and neither the checksum
			// nor the owner is passed through checkXMLContent.
			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</EpmpCloudEnrollment>".getBytes("UTF-8"));
			}
		}
		catch (java.io.IOException e)
		{
			// Only the message of the IOException is kept, and bytes already written stay in the
			// stream.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
