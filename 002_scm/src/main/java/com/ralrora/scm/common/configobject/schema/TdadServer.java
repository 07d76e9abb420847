/*
 * Holds one server entry of the configuration schema: its name, address, port, protocol,
 * credentials, an HTTPS CA-verification flag, and any number of TransportServerCertificate
 * children kept in child group 54. It is built in one of three ways: by a SAX parser through
 * initByAttributes and placeSonObject, from a DOM element through importFromElement, or in code
 * through the setters. It is written back out through exportToElement or doSerialize. Every setter
 * and adder first checks the read-only state from the base class and then marks the object dirty.
 * The password field holds the encrypted form, which getPassword decrypts and setPassword
 * encrypts; the import and export paths copy that stored form unchanged.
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
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TdadServer extends ConfigObject implements NamedObject
{
	/**
	 * Codes kept in the protocol field; getOptProtocolValue and setOptProtocolValue map 0 to
	 * "HTTP" and 1 to "HTTPS", which are the textual forms used in XML.
	 */
	public static final Integer HTTP = 0;
	public static final Integer HTTPS = 1;

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	public TdadServer()
	{
		this(true);
	}

	/**
	 * Passing false skips init(), but the certificate child group 54 is still registered with
	 * arguments 0 and Integer.MAX_VALUE, so the certificate accessors can always look it up.
	 */
	public TdadServer(boolean needInit)
	{
		super();
		nameSpace = "schema";

		// init member
		if (needInit)
		{
			init();
		}
		// init child
		children.put(54, new ChildGroup(0, 0x7fffffff));
	}

	@Override
	public String getObjectTypeName()
	{
		return "TdadServer";
	}

	/* Class Attributes */
	// required attribute
	private String name; // Attribute Name.
	// optional attribute
	private String description; // Attribute Description.
	private String refId; // Attribute RefId.
	// required attribute
	private String address; // Attribute Address.
	// required attribute
	private Integer port; // Attribute Port.
	// with default attribute
	private Integer protocol; // Attribute Protocol.
	// with default attribute 
	private Boolean httpsVerifyCA; // Attribute HttpsVerifyCA.
	// required attribute
	private String username; // Attribute Username.
	// required attribute
	private String password; // Attribute Password.

	// Access methods for required attribute name
	public String getName()
	{
		return name;
	}

	/**
	 * All setters share this pattern: a read-only object throws Error, which is unchecked and not
	 * an Exception, and setDirty runs before the field changes.
	 */
	public void setName(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		name = value;
	}

	// Access methods for optional attribute Description
	public String getOptDescription()
	{
		return description;
	}

	public void setOptDescription(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		description = value;
	}

	// Access methods for optional attribute RefId
	public String getOptRefId()
	{
		return refId;
	}

	public void setOptRefId(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		refId = value;
	}

	// Access methods for required attribute Address
	public String getAddress()
	{
		return address;
	}

	public void setAddress(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		address = value;
	}

	// Access methods for required attribute Port
	public Integer getPort()
	{
		return port;
	}

	public void setPort(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		port = value;
	}

	// Access methods for with default attribute Protocol
	public Integer getDefProtocol()
	{
		// This is the value to assume when getOptProtocol returns null; the protocol field itself
		// is never filled with it.
		return HTTP;
	}

	public Integer getOptProtocol()
	{
		return protocol;
	}

	/**
	 * Translates the stored code to its XML name. For example, 1 gives "HTTPS", null gives null,
	 * and a code such as 5, set through setOptProtocol, throws.
	 */
	public String getOptProtocolValue() throws ValidationException
	{
		String value = null;

		if (protocol == null)
			return null;

		switch (protocol)
		{
			case 0: // HTTP
				value = "HTTP";
				break;
			case 1: // HTTPS
				value = "HTTPS";
				break;
			default: // Invalid
				throw new ValidationException("TdadServer/Protocol: invalid attribute value:" + protocol + "!");
		}

		return value;
	}

	public void setOptProtocol(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		protocol = value;
	}

	/**
	 * Inverse of getOptProtocolValue, used by both import paths. The match is case-sensitive, so
	 * "https" throws, and null clears the field. Unlike setOptProtocol, it does not call setDirty.
	 */
	public void setOptProtocolValue(String value) throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			protocol = null;
		}
		else if ("HTTP".equals(value))
		{
			protocol = HTTP;
		}
		else if ("HTTPS".equals(value))
		{
			protocol = HTTPS;
		}
		else
		{
			throw new ValidationException("TdadServer/Protocol: invalid attribute value:" + value + "!");
		}
	}

	// Access methods for with default attribute HttpsVerifyCA
	public Boolean getDefHttpsVerifyCA()
	{
		// Assumed value when getOptHttpsVerifyCA returns null, i.e. when the attribute was absent
		// from the XML.
		return Boolean.FALSE;
	}

	public Boolean getOptHttpsVerifyCA()
	{
		return httpsVerifyCA;
	}

	public void setOptHttpsVerifyCA(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		httpsVerifyCA = value;
	}

	// Access methods for required attribute Username
	public String getUsername()
	{
		return username;
	}

	public void setUsername(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		username = value;
	}

	// Access methods for required attribute Password
	public String getPassword()
	{
		// The field holds ciphertext, which is decrypted on every call. Any
		// GeneralSecurityException or IOException turns into a null result, so null here can mean
		// either unset or undecryptable.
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

	// Access methods for required attribute Password
	public void setPassword(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		
		try
		{
			// Encrypts before storing. If encryption throws, only a stack trace is printed and the
			// earlier stored value stays, although setDirty has already run.
			password = Utility.encrypt(value);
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

	// Access methods for zero or more TransportServerCertificate 

	public void addTransportServerCertificate(TransportServerCertificate value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Goes through the base class's addChild, which places the value into its child group; the
		// append and insert overloads differ only in position.
		addChild(value);
	}

	public void addTransportServerCertificate(int index, TransportServerCertificate value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<TransportServerCertificate> getTransportServerCertificate()
	{
		Vector<TransportServerCertificate> v = new Vector<TransportServerCertificate>();
		// Returns a fresh Vector filled from group 54, casting each child, so changing the
		// returned Vector does not add or remove children.
		for (Transportable child : children.get(54))
		{
			v.add((TransportServerCertificate) child);
		}
		return v;
	}

	public int getTransportServerCertificateCount()
	{
		ChildGroup childGroup = children.get(54);
		return childGroup.size();
	}

	public TransportServerCertificate getTransportServerCertificate(int index)
	{
		ChildGroup childGroup = children.get(54);
		// Index is relative to the certificate group alone, the same range that
		// getTransportServerCertificateCount reports.
		return (TransportServerCertificate) childGroup.get(index);
	}

	public void setTransportServerCertificate(int index, TransportServerCertificate value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeTransportServerCertificate(TransportServerCertificate value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
		// Fixed numeric type code of this schema object, paired with the name from
		// getObjectTypeName.
		return 807;
	}

	/**
	 * Checks only that the five required fields are present, in the order Name, Address, Port,
	 * Username, Password; the first missing one is the one reported. Values are not range-checked,
	 * so port 0 or an empty name passes.
	 */
	public void validate() throws ValidationException
	{
		if (name == null)
		{
			throw new ValidationException("TdadServer/Name: attribute is required!");
		}
		if (address == null)
		{
			throw new ValidationException("TdadServer/Address: attribute is required!");
		}
		if (port == null)
		{
			throw new ValidationException("TdadServer/Port: attribute is required!");
		}
		if (username == null)
		{
			throw new ValidationException("TdadServer/Username: attribute is required!");
		}
		if (password == null)
		{
			throw new ValidationException("TdadServer/Password: attribute is required!");
		}
	}

	/**
	 * SAX callback for a finished child element. Obsolete items and certificates are attached and
	 * mark the object unclean; any other child type is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof TransportServerCertificate)
		{
			try
			{
				addTransportServerCertificate((TransportServerCertificate) sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException e)
			{
				// Exceptions from adding are rethrown as SAXException so the parser aborts. The
				// Error thrown for a read-only object is not an Exception, so it passes through
				// unwrapped.
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(java.lang.String tContent) throws SAXException
	{
		// Do nothing
	}

	/**
	 * Fills fields directly, skipping the read-only check and setDirty. A missing required
	 * attribute aborts through SAXException, but fields read before it keep their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = null; // tmp value holder

			// Attribute Name, required
			value = attris.getValue("Name");
			if (value == null)
			{
				throw new ValidationException("TdadServer/Name: attribute is required!");
			}
			name = value;
			// Attribute Description, optional
			value = attris.getValue("Description");
			if (value != null)
			{
				description = value;
			}
			// Attribute RefId, optional
			value = attris.getValue("RefId");
			if (value != null)
			{
				refId = value;
			}
			// Attribute Address, required
			value = attris.getValue("Address");
			if (value == null)
			{
				throw new ValidationException("TdadServer/Address: attribute is required!");
			}
			address = value;
			// Attribute Port, required
			value = attris.getValue("Port");
			if (value == null)
			{
				throw new ValidationException("TdadServer/Port: attribute is required!");
			}
			try
			{
				// Integer.valueOf accepts "8080" but throws NumberFormatException on "80a" or an
				// empty string, which is reported as a ValidationException naming the bad text.
				port = Integer.valueOf(value);
			}
			catch (RuntimeException e)
			{
				throw new ValidationException("TdadServer/Port: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e)
			{
				throw new ValidationException("TdadServer/Port: invalid attribute value:" + value + "! " + e.getMessage());
			}
			// Attribute Protocol, with default value
			value = attris.getValue("Protocol");
			if (value != null)
			{
				setOptProtocolValue(value);
			}
			// Attribute HttpsVerifyCA, with default value
			value = attris.getValue("HttpsVerifyCA");
			if (value != null)
			{
				// Only the exact text "1" means true; "0", "true" or "yes" all give false.
				httpsVerifyCA = "1".equals(value) ? true : false;
			}
			// Attribute Username, required
			value = attris.getValue("Username");
			if (value == null)
			{
				throw new ValidationException("TdadServer/Username: attribute is required!");
			}
			username = value;
			// Attribute Password, required
			value = attris.getValue("Password");
			if (value == null)
			{
				throw new ValidationException("TdadServer/Password: attribute is required!");
			}
			// Stored as read, without calling Utility.encrypt, so the attribute must already hold
			// the encrypted form that getPassword can decrypt.
			password = value;

			// Runs after the named attributes, so the base class sees the complete attribute list
			// once this object's own fields are set.
			this.readElement(attris);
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

	public void setReadonly()
	{
		// Read-only state is pushed down to every certificate and obsolete item, so children
		// cannot be edited through their own setters afterwards.
		super.setReadonly();

		// Read-only children
		int objCnt = this.getTransportServerCertificateCount();
		for (int i = 0; i < objCnt; i++)
		{
			this.getTransportServerCertificate(i).setReadonly();
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		String value;

		// Rejects elements with any other tag, so the caller must pass the TdadServer element
		// itself and not its parent.
		if (!"TdadServer".equals(element.getNodeName()))
		{
			throw new ValidationException("TdadServer: can't import element(" + element.getNodeName() + ")!");
		}

		// Attribute Name, required
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
		{
			throw new ValidationException("TdadServer/Name: attribute is required!");
		}
		name = value;
		// Attribute Description, optional
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
		{
			description = value;
		}
		// Attribute RefId, optional
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null)
		{
			refId = value;
		}
		// Attribute Address, required
		value = XMLHelper.getAttribute(element, "Address");
		if (value == null)
		{
			throw new ValidationException("TdadServer/Address: attribute is required!");
		}
		address = value;
		// Attribute Port, required
		value = XMLHelper.getAttribute(element, "Port");
		if (value == null)
		{
			throw new ValidationException("TdadServer/Port: attribute is required!");
		}
		try
		{
			port = Integer.valueOf(value);
		}
		catch (RuntimeException e)
		{
			throw new ValidationException("TdadServer/Port: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e)
		{
			throw new ValidationException("TdadServer/Port: invalid attribute value:" + value + "! " + e.getMessage());
		}
		// Attribute Protocol, with default value
		value = XMLHelper.getAttribute(element, "Protocol");
		if (value != null)
		{
			setOptProtocolValue(value);
		}
		// Attribute HttpsVerifyCA, with default value
		value = XMLHelper.getAttribute(element, "HttpsVerifyCA");
		if (value != null)
		{
			httpsVerifyCA = "1".equals(value) ? true : false;
		}
		// Attribute Username, required
		value = XMLHelper.getAttribute(element, "Username");
		if (value == null)
		{
			throw new ValidationException("TdadServer/Username: attribute is required!");
		}
		username = value;
		// Attribute Password, required
		value = XMLHelper.getAttribute(element, "Password");
		if (value == null)
		{
			throw new ValidationException("TdadServer/Password: attribute is required!");
		}
		// As in initByAttributes, the stored text is taken to be ciphertext already.
		password = value;
		// Child element TransportServerCertificate

		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TransportServerCertificate");
		for (int i = 0; i < v.size(); i++)
		{
			// Each certificate is imported into a fresh object before being added. If this object
			// is read-only, adding it throws Error partway through the import.
			TransportServerCertificate transportServerCertificateObj = new TransportServerCertificate();
			transportServerCertificateObj.importFromElement(v.get(i));
			addTransportServerCertificate(transportServerCertificateObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			// DeletedI is required on each ObsoleteItem. DeletedT is optional, and when present it
			// must parse as a long, for example "1700"; "abc" is rejected.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new ValidationException("TdadServer/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("TdadServer/ObsoleteItem/DeletedT: invalid attribute value! "
						+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		this.readElement(element);
		// Marks the imported object unclean, as placeSonObject does on the SAX path.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate runs first, so an incomplete object throws before any element is created, and
		// the null checks below only ever skip the optional fields.
		validate();

		Element element = doc.createElement("TdadServer");

		if (name != null)
		{
			element.setAttribute("Name", name);
		}
		if (description != null)
		{
			element.setAttribute("Description", description);
		}
		if (refId != null)
		{
			element.setAttribute("RefId", refId);
		}
		if (address != null)
		{
			element.setAttribute("Address", address);
		}
		if (port != null)
		{
			element.setAttribute("Port", port.toString());
		}
		if (protocol != null)
		{
			element.setAttribute("Protocol", getOptProtocolValue());
		}
		if (httpsVerifyCA != null)
		{
			element.setAttribute("HttpsVerifyCA", httpsVerifyCA ? "1" : "0");
		}
		if (username != null)
		{
			element.setAttribute("Username", username);
		}
		if (password != null)
		{
			element.setAttribute("Password", password);
		}

		// children
		Vector<?> v = this.getChildren();
		// getChildren comes from the base class, so every registered child group is exported and
		// not only the certificates.
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// handle deleted items
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an ObsoleteItem with no DeletedT, and then the attribute is left out,
			// matching the optional parse in importFromElement.
			if (o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Lets the base class add its own data to the element after this object's attributes and
		// children are in place.
		this.updateElement(element);

		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		// Serializes without the Metadata child.
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException
	{
		try
		{
			this.validate();

			// String values pass through checkXMLContent before being quoted. Port, protocol and
			// the flag have fixed textual forms and are written as they are.
			StringBuffer strAttrs = new StringBuffer("<TdadServer ");
			// Name
			if (name != null)
			{
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			// Description
			if (description != null)
			{
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			// RefId
			if (refId != null)
			{
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			}
			// Address
			if (address != null)
			{
				strAttrs.append("Address=\"").append(AbstractSchema.checkXMLContent(address)).append("\" ");
			}
			// Port
			if (port != null)
			{
				strAttrs.append("Port=\"").append(port.toString()).append("\" ");
			}
			// Protocol
			if (protocol != null)
			{
				strAttrs.append("Protocol=\"").append(getOptProtocolValue()).append("\" ");
			}
			// HttpsVerifyCA
			if (httpsVerifyCA != null)
			{
				strAttrs.append("HttpsVerifyCA=").append(httpsVerifyCA ? "\"1\" " : "\"0\" ");
			}
			// Username
			if (username != null)
			{
				strAttrs.append("Username=\"").append(AbstractSchema.checkXMLContent(username)).append("\" ");
			}
			// Password
			if (password != null)
			{
				strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(password)).append("\" ");
			}
			// NameSpace
			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
			{
				// The constructor sets "schema", so normally NameSpace="schema" is written; a
				// blank or null value leaves the attribute out.
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The trailing space of the last attribute is trimmed, and the tag is left open so the
			// code below can end it either as empty or with content.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With no children and no obsolete items, no '>' is written yet, so a childless object
			// can still end with "/>".
			if ((cNum > 0) || (oNum > 0))
			{
				os_for_xml_generating.write('>');
				closed = true;

				// children
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// Handle obsolete items
				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// serialize metadata
			if (appendMetadata)
			{
				// Metadata opens the tag itself if needed, so an object with only metadata becomes
				// an element with content. For example, a null owner writes just the checksum
				// attribute.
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
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// closed records whether '>' was written. Without children or metadata the output is
			// one self-closing element, for example <TdadServer Name="a" ... _v="1"/>.
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{				
				os_for_xml_generating.write("</TdadServer>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Stream failures are reported as ValidationException with the IOException message, so
			// callers handle one checked exception type.
			throw new ValidationException(e.getMessage());
		}
	}
}
