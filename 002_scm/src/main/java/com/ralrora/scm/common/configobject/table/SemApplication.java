/*
 * Holds one application record of the table namespace as thirteen typed attributes and moves it
 * between XML forms. initByAttributes fills it from SAX attributes, importFromElement fills it
 * from a DOM element, exportToElement builds a DOM element, and doSerialize streams the same
 * attributes as UTF-8 markup. Seven attributes are required: DomainId, AppHash, ApplicationName,
 * Checksum, TimeStamp, USN and Deleted. Both loaders throw when one of these is missing, and both
 * writers call validate first, so an incomplete object is never written. The other six are
 * optional and are only stored or emitted when present. Once isReadonly reports true, every setter
 * throws, while the loaders assign fields directly.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SemApplication 
	extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required; mapped to the DomainId attribute and checked by validate and by both loaders.
	 */
	private java.lang.String domainId;

	/**
	 * Required; mapped to the AppHash attribute.
	 */
	private java.lang.String appHash;

	/**
	 * Required; mapped to the ApplicationName attribute.
	 */
	private java.lang.String applicationName;

	/**
	 * Optional; mapped to ApplicationPath and read through getOptApplicationPath, which turns null
	 * into an empty string.
	 */
	private java.lang.String applicationPath;

	/**
	 * Optional; mapped to AppDescription and read as an empty string when unset.
	 */
	private java.lang.String appDescription;

	/**
	 * Required; mapped to the Checksum attribute.
	 */
	private java.lang.String checksum;

	/**
	 * Optional; mapped to the SHA2 attribute, and its getter returns null when unset.
	 */
	private java.lang.String sHA2;

	/**
	 * Optional; FileSize is parsed with Long.valueOf and read as 0 when unset.
	 */
	private java.lang.Long fileSize;

	/**
	 * Optional; mapped to Version and read as an empty string when unset.
	 */
	private java.lang.String version;

	/**
	 * Optional; LastModifyTime is parsed as a long and read as 0 when unset.
	 */
	private java.lang.Long lastModifyTime;

	/**
	 * Required; TimeStamp is parsed as a long.
	 */
	private java.lang.Long timeStamp;

	/**
	 * Required; written as the USN attribute and parsed as a long.
	 */
	private java.lang.Long uSN;

	/**
	 * Required; Deleted is parsed with Integer.valueOf, so values beyond int range such as
	 * 2147483648 are rejected.
	 */
	private java.lang.Integer deleted;

	public SemApplication()
	{
		// doSerialize emits this value as NameSpace="table", because it is non-blank.
		this.nameSpace="table";
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	@Override
	public String getObjectTypeName()
	{
		// Matches the element name that importFromElement accepts and that both writers produce.
		return "SemApplication";
	}

	/**
	 * The required getter method for property domainId
	 * 
	 * @return Return the value of domainId
	 */
	public java.lang.String getDomainId()
	{
		return domainId;
	}

	/**
	 * The required setter method for property domainId
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setDomainId(java.lang.String value)
	{
		// A readonly object rejects changes with java.lang.Error rather than an Exception, so a
		// catch of Exception around a setter does not intercept it. Each setter below repeats this
		// guard before assigning.
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.domainId = value;
	}

	/**
	 * The required getter method for property appHash
	 * 
	 * @return Return the value of appHash
	 */
	public java.lang.String getAppHash()
	{
		return appHash;
	}

	/**
	 * The required setter method for property appHash
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setAppHash(java.lang.String value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.appHash = value;
	}

	/**
	 * The required getter method for property applicationName
	 * 
	 * @return Return the value of applicationName
	 */
	public java.lang.String getApplicationName()
	{
		return applicationName;
	}

	/**
	 * The required setter method for property applicationName
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setApplicationName(java.lang.String value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.applicationName = value;
	}

	/**
	 * The optional getter method for property applicationPath
	 * 
	 * @return Return the value of applicationPath
	 */
	public java.lang.String getOptApplicationPath()
	{
		// Optional getters substitute a neutral value for an unset field, so callers cannot tell
		// an unset path from an explicit empty string.
		if (applicationPath == null)
		{
			return "";
		}
		return applicationPath;
	}

	/**
	 * The optional setter method for property applicationPath
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setOptApplicationPath(java.lang.String value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.applicationPath = value;
	}

	/**
	 * The optional getter method for property appDescription
	 * 
	 * @return Return the value of appDescription
	 */
	public java.lang.String getOptAppDescription()
	{
		if (appDescription == null)
		{
			return "";
		}
		return appDescription;
	}

	/**
	 * The optional setter method for property appDescription
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setOptAppDescription(java.lang.String value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.appDescription = value;
	}

	/**
	 * The required getter method for property checksum
	 * 
	 * @return Return the value of checksum
	 */
	public java.lang.String getChecksum()
	{
		return checksum;
	}

	/**
	 * The required setter method for property checksum
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setChecksum(java.lang.String value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.checksum = value;
	}

	/**
	 * The optional getter method for property SHA2
	 * 
	 * @return Return the value of SHA2
	 */
	public java.lang.String getOptSHA2()
	{
		// Returns null when unset, with no empty-string default like the other optional getters
		// have.
		return sHA2;
	}

	/**
	 * The optional setter method for property SHA2
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setOptSHA2(java.lang.String value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.sHA2 = value;
	}

	/**
	 * The optional getter method for property fileSize
	 * 
	 * @return Return the value of fileSize
	 */
	public java.lang.Long getOptFileSize()
	{
		// An unset size reads as 0, the same as an explicitly stored 0.
		if (fileSize == null)
		{
			return 0L;
		}
		return fileSize;
	}

	/**
	 * The optional setter method for property fileSize
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setOptFileSize(java.lang.Long value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.fileSize = value;
	}

	/**
	 * The optional getter method for property version
	 * 
	 * @return Return the value of version
	 */
	public java.lang.String getOptVersion()
	{
		if (version == null)
		{
			return "";
		}
		return version;
	}

	/**
	 * The optional setter method for property version
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setOptVersion(java.lang.String value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.version = value;
	}

	/**
	 * The optional getter method for property lastModifyTime
	 * 
	 * @return Return the value of lastModifyTime
	 */
	public java.lang.Long getOptLastModifyTime()
	{
		if (lastModifyTime == null)
		{
			return 0L;
		}
		return lastModifyTime;
	}

	/**
	 * The optional setter method for property lastModifyTime
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setOptLastModifyTime(java.lang.Long value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.lastModifyTime = value;
	}

	/**
	 * The required getter method for property timeStamp
	 * 
	 * @return Return the value of timeStamp
	 */
	public java.lang.Long getTimeStamp()
	{
		return timeStamp;
	}

	/**
	 * The required setter method for property timeStamp
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setTimeStamp(java.lang.Long value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.timeStamp = value;
	}

	/**
	 * The required getter method for property uSN
	 * 
	 * @return Return the value of uSN
	 */
	public java.lang.Long getUSN()
	{
		return uSN;
	}

	/**
	 * The required setter method for property uSN
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setUSN(java.lang.Long value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.uSN = value;
	}

	/**
	 * The required getter method for property deleted
	 * 
	 * @return Return the value of deleted
	 */
	public java.lang.Integer getDeleted()
	{
		return deleted;
	}

	/**
	 * The required setter method for property deleted
	 * 
	 * @param value
	 *		The setting value
	 */
	public void setDeleted(java.lang.Integer value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.deleted = value;
	}

	@Override
	public int getObjectType()
	{
		// Fixed object type code for this schema class, returned unchanged for every instance.
		return 196611;
	}

	@Override
	public void validate() throws ValidationException
	{
		// Checks only the presence of the seven required fields, in declaration order, and stops
		// at the first missing one. Optional fields and value ranges are not checked.
		if (domainId == null)
		{
			throw new ValidationException(
					"SemApplication/DomainId: attribute is required!");
		}
		if (appHash == null)
		{
			throw new ValidationException(
					"SemApplication/AppHash: attribute is required!");
		}
		if (applicationName == null)
		{
			throw new ValidationException(
					"SemApplication/ApplicationName: attribute is required!");
		}
		if (checksum == null)
		{
			throw new ValidationException(
					"SemApplication/Checksum: attribute is required!");
		}
		if (timeStamp == null)
		{
			throw new ValidationException(
					"SemApplication/TimeStamp: attribute is required!");
		}
		if (uSN == null)
		{
			throw new ValidationException(
					"SemApplication/USN: attribute is required!");
		}
		if (deleted == null)
		{
			throw new ValidationException(
					"SemApplication/Deleted: attribute is required!");
		}
	}

	// override these methods as no children will be placed
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}
	
	/**
	 * Text content between tags is ignored; the record carries all of its data in attributes.
	 */
	public void putTextContent(String tContent) 
		throws SAXException
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	
		try
		{
			String v;
	
			
			
			// Required values are checked and assigned one at a time, so when a later attribute is
			// missing, the earlier fields have already been overwritten. Fields are assigned
			// directly, bypassing the readonly guard in the setters.
			v = attris.getValue("DomainId");
			if (v == null ) {
				throw new ValidationException(
						"SemApplication/DomainId: attribute is required!");
			}
			domainId = v;
	
			
			
			v = attris.getValue("AppHash");
			if (v == null ) {
				throw new ValidationException(
						"SemApplication/AppHash: attribute is required!");
			}
			appHash = v;
	
			
			
			v = attris.getValue("ApplicationName");
			if (v == null ) {
				throw new ValidationException(
						"SemApplication/ApplicationName: attribute is required!");
			}
			applicationName = v;
	
			
			
			// An absent optional attribute leaves the field as it was rather than clearing it, so
			// reusing an object keeps earlier optional values.
			v = attris.getValue("ApplicationPath");
			if (v != null ) {
				applicationPath = v;
			}
			
			
			v = attris.getValue("AppDescription");
			if (v != null ) {
				appDescription = v;
			}
			
			
			v = attris.getValue("Checksum");
			if (v == null ) {
				throw new ValidationException(
						"SemApplication/Checksum: attribute is required!");
			}
			checksum = v;
	
			
			
			v = attris.getValue("SHA2");
			if (v != null ) {
				sHA2 = v;
			}
			
			
			// Long.valueOf does not trim, so FileSize="12KB" or " 12" throws
			// NumberFormatException. That exception is caught here and rethrown as a
			// ValidationException naming the attribute and the raw value.
			v = attris.getValue("FileSize");
			if (v != null ) {
				try {
					fileSize = Long.valueOf(v);
				} catch(java.lang.RuntimeException e) {
					throw new ValidationException(
						"SemApplication/FileSize: invalid attribute value:" + v 
							+ "! " + e.getMessage());
				} catch(java.lang.Exception e) {
					throw new ValidationException(
						"SemApplication/FileSize: invalid attribute value:" + v 
							+ "! " + e.getMessage());
				}
			}
			
			
			v = attris.getValue("Version");
			if (v != null ) {
				version = v;
			}
			
			
			v = attris.getValue("LastModifyTime");
			if (v != null ) {
				try {
					lastModifyTime = Long.valueOf(v);
				} catch(java.lang.RuntimeException e) {
					throw new ValidationException(
						"SemApplication/LastModifyTime: invalid attribute value:" + v 
							+ "! " + e.getMessage());
				} catch(java.lang.Exception e) {
					throw new ValidationException(
						"SemApplication/LastModifyTime: invalid attribute value:" + v 
							+ "! " + e.getMessage());
				}
			}
			
			
			// Presence is checked before parsing, so a missing TimeStamp yields the "required"
			// message rather than a parse error.
			v = attris.getValue("TimeStamp");
			if (v == null ) {
				throw new ValidationException(
						"SemApplication/TimeStamp: attribute is required!");
			}
			try {
				timeStamp = Long.valueOf(v);
			} catch(java.lang.RuntimeException e) {
				throw new ValidationException(
					"SemApplication/TimeStamp: invalid attribute value:" + v 
						+ "! " + e.getMessage());
			} catch(java.lang.Exception e) {
				throw new ValidationException(
					"SemApplication/TimeStamp: invalid attribute value:" + v 
						+ "! " + e.getMessage());
			}
			
			
			v = attris.getValue("USN");
			if (v == null ) {
				throw new ValidationException(
						"SemApplication/USN: attribute is required!");
			}
			try {
				uSN = Long.valueOf(v);
			} catch(java.lang.RuntimeException e) {
				throw new ValidationException(
					"SemApplication/USN: invalid attribute value:" + v 
						+ "! " + e.getMessage());
			} catch(java.lang.Exception e) {
				throw new ValidationException(
					"SemApplication/USN: invalid attribute value:" + v 
						+ "! " + e.getMessage());
			}
			
			
			// For example, Deleted="1" stores 1, while Deleted="true" fails Integer.valueOf and
			// becomes a ValidationException.
			v = attris.getValue("Deleted");
			if (v == null ) {
				throw new ValidationException(
						"SemApplication/Deleted: attribute is required!");
			}
			try {
				deleted = Integer.valueOf(v);
			} catch(java.lang.RuntimeException e) {
				throw new ValidationException(
					"SemApplication/Deleted: invalid attribute value:" + v 
						+ "! " + e.getMessage());
			} catch(java.lang.Exception e) {
				throw new ValidationException(
					"SemApplication/Deleted: invalid attribute value:" + v 
						+ "! " + e.getMessage());
			}
		}catch(java.lang.RuntimeException e)
		{
			// Every failure inside the try, including the ValidationExceptions thrown above,
			// leaves as a SAXException whose cause is the original exception, matching the
			// declared SAX signature.
			throw new SAXException(e);
		}catch(java.lang.Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Delegates unchanged to the base class; after this call the setters throw.
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}

	/**
	 * No cross-field checks run after parsing, so the attribute checks in initByAttributes are the
	 * only ones on the SAX path.
	 */
	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		// Only an element named exactly SemApplication is accepted, and any other node name is
		// rejected before any field is touched.
		if (!"SemApplication".equals(element.getNodeName()))
			throw new ValidationException(
					"SemApplication: can't import element(" + element.getNodeName() + ")!");

		String v;

		
		// A null from XMLHelper.getAttribute is treated as an absent attribute. Required
		// attributes throw in the same order as in initByAttributes, leaving earlier fields
		// already assigned.
		v = XMLHelper.getAttribute(element, "DomainId");
		if (v == null)
		{
			throw new ValidationException(
					"SemApplication/DomainId: attribute is required!");
		}
		domainId = v;

		
		v = XMLHelper.getAttribute(element, "AppHash");
		if (v == null)
		{
			throw new ValidationException(
					"SemApplication/AppHash: attribute is required!");
		}
		appHash = v;

		
		v = XMLHelper.getAttribute(element, "ApplicationName");
		if (v == null)
		{
			throw new ValidationException(
					"SemApplication/ApplicationName: attribute is required!");
		}
		applicationName = v;

		
		// An absent optional attribute keeps whatever value the field already held.
		v = XMLHelper.getAttribute(element, "ApplicationPath");
		if (v != null)
		{
			applicationPath = v;
		}

		
		v = XMLHelper.getAttribute(element, "AppDescription");
		if (v != null)
		{
			appDescription = v;
		}

		
		v = XMLHelper.getAttribute(element, "Checksum");
		if (v == null)
		{
			throw new ValidationException(
					"SemApplication/Checksum: attribute is required!");
		}
		checksum = v;

		
		v = XMLHelper.getAttribute(element, "SHA2");
		if (v != null)
		{
			sHA2 = v;
		}

		
		v = XMLHelper.getAttribute(element, "FileSize");
		if (v != null)
		{
			// Any exception from Long.valueOf, such as NumberFormatException for "1.5", becomes a
			// ValidationException that quotes the raw value.
			try {
				fileSize = Long.valueOf(v);
			} catch(java.lang.Exception e) {
				throw new ValidationException(
					"SemApplication/FileSize: invalid attribute value:" + v 
						+ "! " + e.getMessage());
			}
		}

		
		v = XMLHelper.getAttribute(element, "Version");
		if (v != null)
		{
			version = v;
		}

		
		v = XMLHelper.getAttribute(element, "LastModifyTime");
		if (v != null)
		{
			try {
				lastModifyTime = Long.valueOf(v);
			} catch(java.lang.Exception e) {
				throw new ValidationException(
					"SemApplication/LastModifyTime: invalid attribute value:" + v 
						+ "! " + e.getMessage());
			}
		}

		
		v = XMLHelper.getAttribute(element, "TimeStamp");
		if (v == null)
		{
			throw new ValidationException(
					"SemApplication/TimeStamp: attribute is required!");
		}
		// Both catch branches build the same message, so the failure reads the same whichever
		// exception Long.valueOf raises.
		try {
			timeStamp = Long.valueOf(v);
		} catch(java.lang.RuntimeException e) {
			throw new ValidationException(
				"SemApplication/TimeStamp: invalid attribute value:" + v 
					+ "! " + e.getMessage());
		} catch(java.lang.Exception e) {
			throw new ValidationException(
				"SemApplication/TimeStamp: invalid attribute value:" + v 
					+ "! " + e.getMessage());
		}

		
		v = XMLHelper.getAttribute(element, "USN");
		if (v == null)
		{
			throw new ValidationException(
					"SemApplication/USN: attribute is required!");
		}
		try {
			uSN = Long.valueOf(v);
		} catch(java.lang.RuntimeException e) {
			throw new ValidationException(
				"SemApplication/USN: invalid attribute value:" + v 
					+ "! " + e.getMessage());
		} catch(java.lang.Exception e) {
			throw new ValidationException(
				"SemApplication/USN: invalid attribute value:" + v 
					+ "! " + e.getMessage());
		}

		
		// Integer.valueOf limits Deleted to the int range, so "-1" parses and "99999999999" does
		// not.
		v = XMLHelper.getAttribute(element, "Deleted");
		if (v == null)
		{
			throw new ValidationException(
					"SemApplication/Deleted: attribute is required!");
		}
		try {
			deleted = Integer.valueOf(v);
		} catch(java.lang.RuntimeException e) {
			throw new ValidationException(
				"SemApplication/Deleted: invalid attribute value:" + v 
					+ "! " + e.getMessage());
		} catch(java.lang.Exception e) {
			throw new ValidationException(
				"SemApplication/Deleted: invalid attribute value:" + v 
					+ "! " + e.getMessage());
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate runs first, so a missing required field throws before any element is created.
		// After it, the null checks on required fields always pass, and only the optional fields
		// can skip an attribute.
		validate();
		Element element = doc.createElement("SemApplication");

		
		if (domainId != null)
		{
			element.setAttribute("DomainId", domainId);
		}

		
		if (appHash != null)
		{
			element.setAttribute("AppHash", appHash);
		}

		
		if (applicationName != null)
		{
			element.setAttribute("ApplicationName", applicationName);
		}

		
		if (applicationPath != null)
		{
			element.setAttribute("ApplicationPath", applicationPath);
		}

		
		if (appDescription != null)
		{
			element.setAttribute("AppDescription", appDescription);
		}

		
		if (checksum != null)
		{
			element.setAttribute("Checksum", checksum);
		}

		
		if (sHA2 != null)
		{
			element.setAttribute("SHA2", sHA2);
		}

		
		if (fileSize != null)
		{
			// Numbers are written with toString, so a fileSize of 2048 becomes FileSize="2048".
			element.setAttribute("FileSize", fileSize.toString());
		}

		
		if (version != null)
		{
			element.setAttribute("Version", version);
		}

		
		if (lastModifyTime != null)
		{
			element.setAttribute("LastModifyTime", lastModifyTime.toString());
		}

		
		if (timeStamp != null)
		{
			element.setAttribute("TimeStamp", timeStamp.toString());
		}

		
		if (uSN != null)
		{
			element.setAttribute("USN", uSN.toString());
		}

		
		if (deleted != null)
		{
			element.setAttribute("Deleted", deleted.toString());
		}

		
		// Each child held in getChildren is exported in list order and appended as a nested
		// element after the attributes are set.
		Vector v = this.getChildren();
		for (int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException 
	{
		try{
			// Same validation as exportToElement, so a missing required field throws before
			// anything is written to the stream.
			validate();
			// Attributes are built in one buffer, each followed by a space, and written in a
			// single call. String values pass through checkXMLContent, while numeric values use
			// toString directly.
			StringBuffer strAttrs = new StringBuffer("<SemApplication ");
			
			if (this.domainId != null) 
			{
				strAttrs.append("DomainId=\"")
					.append(checkXMLContent(this.domainId)).append("\" ");
			}

			if (this.appHash != null) 
			{
				strAttrs.append("AppHash=\"")
					.append(checkXMLContent(this.appHash)).append("\" ");
			}

			if (this.applicationName != null) 
			{
				strAttrs.append("ApplicationName=\"")
					.append(checkXMLContent(this.applicationName)).append("\" ");
			}

			if (this.applicationPath != null) 
			{
				strAttrs.append("ApplicationPath=\"")
					.append(checkXMLContent(this.applicationPath)).append("\" ");
			}

			if (this.appDescription != null) 
			{
				strAttrs.append("AppDescription=\"")
					.append(checkXMLContent(this.appDescription)).append("\" ");
			}

			if (this.checksum != null) 
			{
				strAttrs.append("Checksum=\"")
					.append(checkXMLContent(this.checksum)).append("\" ");
			}

			if (this.sHA2 != null) 
			{
				strAttrs.append("SHA2=\"")
					.append(checkXMLContent(this.sHA2)).append("\" ");
			}

			if (this.fileSize != null) 
			{
				strAttrs.append("FileSize=\"")
					.append(this.fileSize.toString()).append("\" ");
			}

			if (this.version != null) 
			{
				strAttrs.append("Version=\"")
					.append(checkXMLContent(this.version)).append("\" ");
			}

			if (this.lastModifyTime != null) 
			{
				strAttrs.append("LastModifyTime=\"")
					.append(this.lastModifyTime.toString()).append("\" ");
			}

			if (this.timeStamp != null) 
			{
				strAttrs.append("TimeStamp=\"")
					.append(this.timeStamp.toString()).append("\" ");
			}

			if (this.uSN != null) 
			{
				strAttrs.append("USN=\"")
					.append(this.uSN.toString()).append("\" ");
			}

			if (this.deleted != null) 
			{
				strAttrs.append("Deleted=\"")
					.append(this.deleted.toString()).append("\" ");
			}

			// nameSpace is appended as is, without checkXMLContent, and a null or blank namespace
			// omits the attribute.
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"")
					.append(nameSpace).append("\" ");
			}

        	// trim drops the trailing space left by the last attribute, so `<SemApplication
        	// DomainId="d" ` becomes `<SemApplication DomainId="d"` before the tag is closed.
        	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));   

        	boolean closed = false;

        	Vector v = this.getChildren();
        	int cNum = v.size();

        	// With children, the start tag is closed with '>' and each child serializes itself
        	// into the same stream, in list order, before the end tag.
        	if ( cNum > 0)
        	{
        		os_for_xml_generating.write('>');
        		closed = true;
        		for (int i=0; i< v.size(); i++)
            	{
            		Transportable t = (Transportable)v.get(i);
            		t.doSerialize(os_for_xml_generating);
            	}
       	}
        
       	// Without children the element is self-closed right after the trimmed attributes, giving
       	// `<SemApplication DomainId="d"/>`.
       	if (!closed) 
       	{
       		os_for_xml_generating.write("/>".getBytes("UTF-8"));   	
       	} else {
       		os_for_xml_generating.write("</SemApplication>".getBytes("UTF-8"));   	
       	}

       }catch(IOException e)
       {
       		// Only the IOException's message is kept; the exception itself is not attached to the
       		// ValidationException.
       		throw new ValidationException(e.getMessage());
       }
	}
}
