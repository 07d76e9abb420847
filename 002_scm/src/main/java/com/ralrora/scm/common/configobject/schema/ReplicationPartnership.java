/*
 * Holds one replication partnership's settings and loads, checks and writes them as a
 * ReplicationPartnership XML element. Scalar settings live in fields, and the four nested objects
 * live in child groups keyed by type id, which the child getters and setters read and replace.
 * Data comes in through a SAX parse (initByAttributes, then placeSonObject for each nested child,
 * then checkIntegrity) or through a DOM element (importFromElement). It goes out as a DOM element
 * (exportToElement) or as raw UTF-8 text (doSerialize). Both output paths call validate first, and
 * setReadonly locks this object and every child it holds against later setter calls.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReplicationPartnership extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute was never given; export then leaves it out and getDefEnable
	 * supplies the value to assume.
	 */
	private Boolean		enable;
	private Boolean		disableHostnameValidation;
	private String		partnerSiteName;	// required
	private String		sourceSiteDescription;
	/**
	 * Holds the encrypted form: setPassword stores what Utility.encrypt returns, imports store the
	 * attribute text unchanged, and both output paths write it back as stored.
	 */
	private String		password;	// required

	public ReplicationPartnership()
	{
		this(true);
	}

	/**
	 * Passing false skips init() but still builds the child groups, so the child getters work
	 * either way.
	 */
	public ReplicationPartnership(boolean needInit)
	{
		nameSpace = "schema";
		if (needInit)
			init();

		// child groups keyed by type id: SiteContactArray, Schedule, ReplicationContent, PartnerState
		children.put(79, new ChildGroup(1, 1));
		children.put(81, new ChildGroup(0, 1));
		children.put(89, new ChildGroup(0, 1));
		children.put(68, new ChildGroup(1, 1));
	}

	@Override
	public String getObjectTypeName()
	{
		return "ReplicationPartnership";
	}

	/**
	 * Gives the value to assume when getOptEnable returns null.
	 */
	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	}
	public Boolean getDefDisableHostnameValidation()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptEnable()
	{
		return enable;
	}
	public Boolean getOptDisableHostnameValidation()
	{
		return disableHostnameValidation;
	}

	public void setOptEnable(Boolean value)
	{
		// The read-only check runs before setDirty, so a rejected change does not mark the object
		// dirty; the same order holds in every setter.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		enable = value;
	}
	public void setOptDisableHostnameValidation(Boolean value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		disableHostnameValidation = value;
	}

	public String getPartnerSiteName()
	{
		return partnerSiteName;
	}

	public void setPartnerSiteName(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		partnerSiteName = value;
	}

	public String getOptSourceSiteDescription()
	{
		return sourceSiteDescription;
	}

	public void setOptSourceSiteDescription(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		sourceSiteDescription = value;
	}

	/**
	 * Decrypts the stored text on each call; any security or I/O failure yields null rather than
	 * an exception.
	 */
	public String getPassword()
	{
		try
		{
			return Utility.decrypt(password);
		}
		catch (GeneralSecurityException e)
		{
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public void setPassword(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		try
		{
			String encryptString;
			encryptString = Utility.encrypt(value);
			password = encryptString;
		}
		catch (GeneralSecurityException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the first entry of the type-79 group, or null when the group is empty; the other
	 * child getters work the same way on their own keys.
	 */
	public SiteContactArray getSiteContactArray()
	{
		ChildGroup childGroup = children.get(79);

		if (childGroup.size() > 0)
			return (SiteContactArray)childGroup.get(0);

		return null;
	}

	public void setSiteContactArray(SiteContactArray value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Passing null removes the current child if there is one, so null is how a child is
		// cleared; a non-null value goes to setChild.
		if (value == null)
		{
			SiteContactArray obj = getSiteContactArray();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public Schedule getOptSchedule()
	{
		ChildGroup childGroup = children.get(81);

		if (childGroup.size() > 0)
			return (Schedule)childGroup.get(0);

		return null;
	}

	public void setOptSchedule(Schedule value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			Schedule obj = getOptSchedule();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public ReplicationContent getOptReplicationContent()
	{
		ChildGroup childGroup = children.get(89);

		if (childGroup.size() > 0)
			return (ReplicationContent)childGroup.get(0);

		return null;
	}

	public void setOptReplicationContent(ReplicationContent value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			ReplicationContent obj = getOptReplicationContent();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public PartnerState getPartnerState()
	{
		ChildGroup childGroup = children.get(68);

		if (childGroup.size() > 0)
			return (PartnerState)childGroup.get(0);

		return null;
	}

	public void setPartnerState(PartnerState value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			PartnerState obj = getPartnerState();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}



	@Override
	public int getObjectType()
	{
		return 67;
	}

	/**
	 * Checks the required fields and the two required children only; optional fields and children
	 * are not examined.
	 */
	@Override
	public void validate() throws ValidationException
	{
		if (partnerSiteName == null)
			throw new ValidationException(
					"ReplicationPartnership/PartnerSiteName: attribute is required!");
		if (password == null)
			throw new ValidationException(
					"ReplicationPartnership/Password: attribute is required!");

		if (getSiteContactArray() == null)
			throw new ValidationException(
					"ReplicationPartnership/SiteContactArray: attribute is required!");
		if (getPartnerState() == null)
			throw new ValidationException(
					"ReplicationPartnership/PartnerState: attribute is required!");

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Obsolete items are collected separately from the four child groups and are exported
		// after them.
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		// Each known child type goes through its public setter, so a read-only object rejects it;
		// an Error from that check is neither exception type caught here and propagates unwrapped.
		// A child of any other type falls through and is ignored.
		if (sonObject instanceof SiteContactArray)
		{
			try
			{
				setSiteContactArray((SiteContactArray)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof Schedule)
		{
			try
			{
				setOptSchedule((Schedule)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof ReplicationContent)
		{
			try
			{
				setOptReplicationContent((ReplicationContent)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof PartnerState)
		{
			try
			{
				setPartnerState((PartnerState)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Has no body, so text inside the element is discarded.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Fields are assigned directly, bypassing the read-only check and setDirty.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;

			value = attris.getValue("Enable");
			// Only the exact text "1" gives true; "0", "true" or "yes" all give false, while an
			// absent attribute leaves the field unchanged.
			if (value != null)
				enable = "1".equals(value);
			value = attris.getValue("DisableHostnameValidation");
			if (value != null)
				disableHostnameValidation = "1".equals(value);

			value = attris.getValue("PartnerSiteName");
			// The two flags above are already set when this check throws, so a failed call still
			// changes them.
			if (value != null)
				partnerSiteName = value;
			else
				throw new ValidationException(
						"ReplicationPartnership/PartnerSiteName: attribute is required!");

			value = attris.getValue("SourceSiteDescription");
			if (value != null)
				sourceSiteDescription = value;

			value = attris.getValue("Password");
			if (value != null)
				password = value;
			else
				throw new ValidationException(
						"ReplicationPartnership/Password: attribute is required!");

			// Runs only after both required attributes were found, since each missing one throws
			// first.
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}



	/**
	 * Passes the read-only state to each present child and to every obsolete item, so the whole
	 * subtree rejects setter calls.
	 */
	@Override
	public void setReadonly()
	{
		super.setReadonly();

		if (this.getSiteContactArray() != null)
			this.getSiteContactArray().setReadonly();
		if (this.getOptSchedule() != null)
			this.getOptSchedule().setReadonly();
		if (this.getOptReplicationContent() != null)
			this.getOptReplicationContent().setReadonly();
		if (this.getPartnerState() != null)
			this.getPartnerState().setReadonly();

		for (int i = 0; i < this.getObsoleteItemCount(); i ++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException
	{
		try
		{
			// Only the two required groups are probed; if the lookup returns null or size()
			// throws, the failure becomes a SAXException naming that element.
			children.get(79).size();
		}
		catch (Throwable t)
		{
			throw new SAXException(
					"ReplicationPartnership: can't import element == SiteContactArray!");
		}

		try
		{
			children.get(68).size();
		}
		catch (Throwable t)
		{
			throw new SAXException(
					"ReplicationPartnership: can't import element == PartnerState!");
		}
	}

	@Override
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		// Rejects an element with any other name before touching any field.
		if (!"ReplicationPartnership".equals(element.getNodeName()))
			throw new ValidationException("ReplicationPartnership: can't import element("
					+ element.getNodeName() + ")!");


		String value;

		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);
		value = XMLHelper.getAttribute(element, "DisableHostnameValidation");
		if (value != null)
			disableHostnameValidation = "1".equals(value);

		value = XMLHelper.getAttribute(element, "PartnerSiteName");
		if (value != null)
			partnerSiteName = value;
		else
			throw new ValidationException(
					"ReplicationPartnership/PartnerSiteName: attribute is required!");

		value = XMLHelper.getAttribute(element, "SourceSiteDescription");
		if (value != null)
			sourceSiteDescription = value;

		value = XMLHelper.getAttribute(element, "Password");
		if (value != null)
			password = value;
		else
			throw new ValidationException(
					"ReplicationPartnership/Password: attribute is required!");

		ArrayList<Element> v;

		v = XMLHelper.getChildElementByName(element, "SiteContactArray");
		// Exactly one SiteContactArray element is accepted; zero or two both throw. The optional
		// Schedule and ReplicationContent below take the first match and ignore any extra.
		if (v.size() == 1)
		{
			// Each child is imported fully before it is attached, so an import failure leaves the
			// existing child in place.
			SiteContactArray siteContactArrayObj = new SiteContactArray();
			siteContactArrayObj.importFromElement(v.get(0));
			this.setSiteContactArray(siteContactArrayObj);
		}
		else
			throw new ValidationException(
					"ReplicationPartnership/SiteContactArray: element is require!");

		v = XMLHelper.getChildElementByName(element, "Schedule");
		if (v.size() > 0)
		{
			Schedule scheduleObj = new Schedule();
			scheduleObj.importFromElement(v.get(0));
			this.setOptSchedule(scheduleObj);
		}

		v = XMLHelper.getChildElementByName(element, "ReplicationContent");
		if (v.size() > 0)
		{
			ReplicationContent replicationContentObj = new ReplicationContent();
			replicationContentObj.importFromElement(v.get(0));
			this.setOptReplicationContent(replicationContentObj);
		}

		v = XMLHelper.getChildElementByName(element, "PartnerState");
		if (v.size() == 1)
		{
			PartnerState partnerStateObj = new PartnerState();
			partnerStateObj.importFromElement(v.get(0));
			this.setPartnerState(partnerStateObj);
		}
		else
			throw new ValidationException(
					"ReplicationPartnership/PartnerState: element is require!");

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i ++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required for each obsolete item; DeletedT is optional.
			if (deletedI == null)
				throw new ValidationException(
						"ReplicationPartnership/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");

			if (deletedT != null)
			{
				try
				{
					// DeletedT must parse as a long: "1700" is stored as 1700, while "abc" throws
					// NumberFormatException, which becomes a ValidationException carrying its
					// message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException(
							"ReplicationPartnership/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}


		// Runs after all fields, children and obsolete items are loaded.
		readElement(element);

		// Marks the object not clean, as placeSonObject does after each child.
		setClean(false);
	}

	@Override
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws ValidationException
	{
		// Validating first ensures the required attributes and children exist before anything is
		// built.
		validate();

		org.w3c.dom.Element element = doc.createElement("ReplicationPartnership");
		if (enable != null)
			element.setAttribute("Enable", enable ? "1" : "0");
		if (disableHostnameValidation != null)
			element.setAttribute("DisableHostnameValidation", disableHostnameValidation ? "1" : "0");
		if (partnerSiteName != null)
			element.setAttribute("PartnerSiteName", partnerSiteName);
		if (sourceSiteDescription != null)
			element.setAttribute("SourceSiteDescription", sourceSiteDescription);
		if (password != null)
			element.setAttribute("Password", password);

		// Children are exported in the order getChildren returns them, followed by the obsolete
		// items.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i ++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i ++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so an item created without one exports DeletedI alone.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// Runs on the finished element, after all attributes and children are attached.
		updateElement(element);

		return element;
	}


	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// Writes without the metadata element.
		this.doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();

			// Every attribute adds a trailing space, and the trim below drops the last one before
			// writing, giving for example <ReplicationPartnership Enable="1" ... _v="2" with the
			// tag still open.
			StringBuffer strAttrs = new StringBuffer("<ReplicationPartnership ");
			if (enable != null)
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			if (disableHostnameValidation != null)
				strAttrs.append("DisableHostnameValidation=").append(disableHostnameValidation ? "\"1\" " : "\"0\" ");
			if (partnerSiteName != null)
				strAttrs.append("PartnerSiteName=\"").append(AbstractSchema.checkXMLContent(partnerSiteName)).append("\" ");
			if (sourceSiteDescription != null)
				strAttrs.append("SourceSiteDescription=\"").append(AbstractSchema.checkXMLContent(sourceSiteDescription)).append("\" ");
			if (password != null)
				strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(password)).append("\" ");

			// The namespace is written only when it has visible text; a blank or null nameSpace is
			// left out.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has been written, which decides between the self-closing and the
			// full end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The start tag is closed with '>' only when there is content to write; children
			// serialize themselves, followed by obsolete items.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i ++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i ++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written last, after all children, and it alone can also force the start
			// tag open when there are no children or obsolete items.
			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					if (closed == false)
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

			// With no content the element ends as "/>", for example <ReplicationPartnership ...
			// _v="2"/>; otherwise it ends with the full end tag.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ReplicationPartnership>".getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// Only the I/O failure message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
