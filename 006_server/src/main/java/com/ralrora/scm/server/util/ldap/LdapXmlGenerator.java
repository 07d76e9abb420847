/*
 * Builds, reads and writes an XML tree that mirrors directory containers (OUs), computers and
 * users, held in one shared DOM Document. Call initDocument or readFile first, because every other
 * instance method works on that document. The save methods then place elements under a given
 * parent, or under the root when no parent is passed, and the first OU added to an empty document
 * becomes the root. save or write serializes the tree as indented UTF-8.
 */
package com.ralrora.scm.server.util.ldap;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LdapXmlGenerator
{
	// DOM document
	Document document = null;

	// DOM XML document builder
	DocumentBuilder builder = null;

	/**
	 * When not null, it is written as the ADsGuid attribute on each OU element that saveOU
	 * creates; computers and users do not get it.
	 */
	private String m_DirectoryServerGuid = null;

	// constructor without DirectoryServerGuid
	public LdapXmlGenerator()
	{
		// A null server GUID means saveOU adds no ADsGuid attribute.
		this(null);
	}

	public LdapXmlGenerator(String serverGuid)
	{
		// If the builder cannot be created this holds null, since getDocumentBuilder logs the
		// error and returns null instead of throwing.
		builder = getDocumentBuilder();
		m_DirectoryServerGuid = serverGuid;
	}

	// if no current doc, create a new Document as the parent for all nodes
	public Document initDocument()
	{
		// Keeps an existing tree, so calling it again after readFile or earlier saves does not
		// discard nodes.
		if (document == null)
			document = builder.newDocument();
		return document;
	}

	public Document getDocument()
	{
		return document;
	}

	// get the DOM XML document builder
	public final static DocumentBuilder getDocumentBuilder()
	{
		try
		{
			// External general and parameter entities are switched off and entity references are
			// not expanded, so parsing reads only the given file's own content.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities when parsing
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder();
		}
		catch (Throwable e)
		{
			ServerLogger.debugThreadWarning(
				"LdapXmlGenerator>> getDocumentBuilder: Error-> failed to create a DocumentBuilder");
			ServerLogger.log(e);
			return null;
		}
	}

	// read an xml file into the DOM XML document
	public boolean readFile(String fileName)
	{
		try
		{
			// Replaces any current document; on a parse or I/O failure the old document stays and
			// false is returned.
			document = builder.parse(new FileInputStream(fileName));
			return (document != null);
		}
		catch (Throwable e)
		{
			ServerLogger.debugThreadWarning("LdapXmlGenerator>> readFile: Error-> failed to parse " + fileName);
			ServerLogger.log(e);
			return false;
		}
	}

	// save the xml document into a file
	public boolean save(String fileName, boolean needIntegrityCheck)
	{
		// With the check on and no root element, a file holding only an empty OU root is written
		// instead; that call passes false, so it does not loop back here.
		if (needIntegrityCheck && document.getDocumentElement() == null)
			return createEmptyOuXml(fileName);
		boolean result = false;
		java.io.FileOutputStream outFile = null;
		try
		{
			outFile = new java.io.FileOutputStream(fileName);
			result = write(outFile);
			ServerLogger.debugThreadFine("LdapXmlGenerator>> save: OK to save xml - " + fileName);
		}
		catch (Throwable e)
		{
			ServerLogger.debugThreadWarning("LdapXmlGenerator>> save: Error-> failed to save xml to " + fileName);
			ServerLogger.log(e);
		}
		finally
		{
			// Runs on success and failure alike, so the file handle is closed even when write or
			// the open throws.
			IOUtilities.closeOutputStream(outFile);
		}
		return result;
	}

	public boolean write(OutputStream out)
	{
		try
		{
			OutputFormat format = new OutputFormat(document, "UTF-8", true);
			// A non-positive width turns off line wrapping; the true flag above and the indent of
			// 2 give one element per indented line.
			format.setLineWidth(-1);
			format.setIndent(2);
			XMLSerializer serial = new XMLSerializer(out, format);
			serial.serialize(document);
		}
		catch (Throwable e)
		{
			ServerLogger.debugThreadWarning("LdapXmlGenerator>> write: Error-> failed to write xml");
			ServerLogger.log(e);
			return false;
		}
		return true;
	}

	public boolean createEmptyOuXml(String filePath)
	{
		// Any existing root is removed first, because a DOM Document may hold only one document
		// element.
		Element ouElement = document.createElement(LdapUtils.getTypeString(3));
		ouElement.setAttribute("NameSpace", "rpc");
		Element old = document.getDocumentElement();
		if (old != null)
		{
			document.removeChild(old);
			old = null;
		}
		document.appendChild(ouElement);
		// Passes false so this save does not re-enter the integrity check.
		return save(filePath, false);
	}

	// remove the child nodes of the document
	public NodeList clear()
	{
		NodeList oldGroup = document.getChildNodes();
		for (int i = 0; i < oldGroup.getLength(); i++)
		{
			document.removeChild(oldGroup.item(i));
		}
		return oldGroup;
	}

	// <OuElementName... /> under <OU>
	public Element saveOU(Element parentOu, String elemOuName, String ouNameDn, String ouDn, Hashtable ouAttrs, String ouAdsPath, String domainName)
	{
		// The element is created before the name is known; if no name can be found, null is
		// returned and the element is never attached.
		Element elemOu = document.createElement(elemOuName);
		elemOu.setAttribute("ADsPath", ouAdsPath);
		elemOu.setAttribute("DomainName", domainName);
		elemOu.setAttribute("DistinguishedName", ouDn);
		if (m_DirectoryServerGuid != null)
		{
			elemOu.setAttribute("ADsGuid", m_DirectoryServerGuid);
		}

		String ouName = null;
		// The name comes from the first source that gives a non-empty value: the second part of
		// ouNameDn when it splits into exactly two parts, then the first "name" attribute value,
		// then the second part of the split ADsPath URL, split again as a DN when that gives two
		// or more parts.
		String[] splits = LdapUtils.splitDn(ouNameDn);
		if (splits != null && splits.length == 2)
		{
			ouName = splits[1];
		}
		if (ouName == null || ouName.length() < 1)
		{
			ServerLogger.debugThreadFine("LdapXmlGenerator>> saveOU: Warning-> no name from nameDn=["+ouNameDn+"]");

			ouName = (String) LdapUtils.getAttributeFirstValue(ouAttrs, "name");
			if (ouName == null || ouName.length() < 1)
			{
				splits = LdapUtils.parseLdapUrl(ouAdsPath);
				if (splits != null && splits.length >= 2)
				{
					ouName = splits[1];
					splits = LdapUtils.splitDn(ouName);
					if (splits != null && splits.length >= 2)
					{
						ouName = splits[1];
					}
				}
				if (ouName == null || ouName.length() < 1)
				{
					// should we exclude all child nodes?
					ServerLogger.debugThreadWarning("LdapXmlGenerator>> saveOU: Error-> failed to retrieve name!");
					return null;
				}
			}
		}
		elemOu.setAttribute("Name", ouName);

		String guidStr = LdapUtils.getObjectGuidString(ouAttrs);
		if (guidStr != null && guidStr.length() > 0)
		{
			elemOu.setAttribute("Guid", guidStr);
		}

		// With no parent, the first OU in an empty document becomes the root and alone gets
		// NameSpace "rpc"; later OUs go under the root unless they share its Guid.
		if (parentOu == null)
		{
			parentOu = document.getDocumentElement();
			if (parentOu == null)
			{
				elemOu.setAttribute("NameSpace", "rpc");
				document.appendChild(elemOu);
			}
			else
			{
				// An OU with the same Guid as its parent is not nested under it. The parent is
				// returned instead, so its children land under the parent.
				if (!areElementsEqual(parentOu, elemOu, new String[] { "Guid"}))
				{
					parentOu.appendChild(elemOu);
				}
				else
				{
					elemOu = parentOu;
				}
			}
		}
		else
		{
			// When both elements carry the same non-empty Guid, the existing parent is returned
			// and the new element is dropped, so callers adding children under the result put them
			// into that parent.
			if (!areElementsEqual(parentOu, elemOu, new String[] { "Guid"}))
			{
				parentOu.appendChild(elemOu);
			}
			else
			{
				elemOu = parentOu;
			}
		}
		return elemOu;
	}

	/**
	 * With attrs null, only identity counts; otherwise two null elements are equal, one null is
	 * not, and every listed attribute must be non-empty on both and match. An empty attrs array
	 * gives true.
	 */
	private boolean areElementsEqual(Element e1, Element e2, String[] attrs)
	{
		if (attrs == null)
			return (e1 == e2);
		boolean result = true;
		if (e1 == null || e2 == null)
		{
			result = (e1 == e2);
		}
		else
		{
			for (int i = 0; i < attrs.length; i++)
			{
				String e1Value = e1.getAttribute(attrs[i]);
				String e2Value = e2.getAttribute(attrs[i]);
				// getAttribute returns "" for a missing attribute, so an element without a Guid
				// never matches and is always nested as a new child.
				if (e1Value.length() == 0 || e2Value.length() == 0)
				{
					result = false;
					break;
				}
				if (!e1Value.equals(e2Value))
				{
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Follows saveOU's naming and placement, but the only name fallback is the "name" attribute.
	 * It never sets ADsGuid or NameSpace and never merges with the parent by Guid.
	 */
	public Element saveComputer(Element parentOu, String elemComputerName, String computerNameDn, Hashtable computerAttrs, String computerAdsPath, String domainName)
	{
		Element elemComputer = document.createElement(elemComputerName);
		elemComputer.setAttribute("ADsPath", computerAdsPath);
		elemComputer.setAttribute("DomainName", domainName);

		String computerName = null;
		String[] splits = LdapUtils.splitDn(computerNameDn);
		if (splits != null && splits.length == 2)
		{
			computerName = splits[1];
		}
		if (computerName == null || computerName.length() < 1)
		{
			ServerLogger.debugThreadWarning(
				"LdapXmlGenerator>> saveComputer: Warning-> no name from nameDn=["+computerNameDn+"]");

			computerName = (String) LdapUtils.getAttributeFirstValue(computerAttrs, "name");
			if (computerName == null || computerName.length() < 1)
			{
				ServerLogger.debugThreadWarning(
					"LdapXmlGenerator>> saveComputer: Error-> failed to retrieve name!");
				return null;
			}
		}

		elemComputer.setAttribute("Name", computerName);

		String guidStr = LdapUtils.getObjectGuidString(computerAttrs);
		if (guidStr != null && guidStr.length() > 0)
		{
			elemComputer.setAttribute("Guid", guidStr);
		}
		// Each of these optional attributes is set only when the directory entry has a first value
		// for it.
		String description = (String) LdapUtils.getAttributeFirstValue(computerAttrs, "description");
		if (description != null)
		{
			elemComputer.setAttribute("Description", description);
		}
		String os = (String) LdapUtils.getAttributeFirstValue(computerAttrs, "operatingSystem");
		if (os != null)
		{
			elemComputer.setAttribute("OperatingSystem", os);
		}
		String osVersion = (String) LdapUtils.getAttributeFirstValue(computerAttrs, "operatingSystemVersion");
		if (osVersion != null)
		{
			elemComputer.setAttribute("OperatingSystemVersion", osVersion);
		}

		// A computer added to an empty document becomes its root element.
		if (parentOu == null)
		{
			parentOu = document.getDocumentElement();
			if (parentOu == null)
			{
				document.appendChild(elemComputer);
			}
			else
			{
				parentOu.appendChild(elemComputer);
			}
		}
		else
		{
			parentOu.appendChild(elemComputer);
		}

		return elemComputer;
	}

	// User.
	public ArrayList saveUser(Element parentOu, String elemUserName, 
		String userNameDn, Hashtable userAttrs, String userAdsPath, String domainName)
	{
		// Picks one login name and returns a list of the elements made, holding zero or one
		// element: the UPN when present, otherwise sAMAccountName, and uid/UID/cn only if
		// sAMAccountName is unusable.
		String guidStr = LdapUtils.getObjectGuidString(userAttrs);
		String fullName = (String) LdapUtils.getAttributeFirstValue(userAttrs, "displayName");
		String emailAddress = XMLHelper.normalizeChars(
			(String) LdapUtils.getAttributeFirstValue(userAttrs, "mail"));
			ArrayList userElements = new ArrayList(3);
			Element elemUser = null;
			boolean doneUser = false;
			String userName = null;
			String upn = null;
			// Once a second UPN entry exists, doneUser is set even if that UPN is unusable, so no
			// other name is tried.
			String[] upnStrings = LdapUtils.getUserPrincipalNameForAD(userAttrs);
			
			//First priority is to collect user principal names in AD, and make user element following these names
			if( upnStrings != null && upnStrings.length > 1)
			{
				//upnStrings[0] is original name in Dn
				upn = upnStrings[1];
				if( LdapUtils.isUsableUser(upn, 65))
				{
					elemUser = saveUser(parentOu, elemUserName, upn, guidStr, userAdsPath, domainName, fullName, emailAddress);
					if( elemUser != null)
					{
						userElements.add(elemUser);
						elemUser = null;
					}
				}
				doneUser = true; //Is there a possibility we need use both user name and UPN in GPO?
			}
			else
			{
				// the first pair is most used
				userName = (String) LdapUtils.getAttributeFirstValue(userAttrs, "sAMAccountName");

				if( LdapUtils.isUsableUser(userName, 65))
				{
					elemUser = saveUser(parentOu, elemUserName, userName, guidStr, userAdsPath, domainName, fullName, emailAddress);
					if( elemUser != null)
					{
						userElements.add(elemUser);
						elemUser = null;
					}
					doneUser = true;
				}
			}
			
			// nothing found yet, need to use the second pair of user name
			if( doneUser == false)
			{
				// The lookup order is "uid" value 0, then "UID" value 1 when it has more than one
				// value, then "cn" value 0.
				String uidName = null;
				List values = LdapUtils.getAttributeValues(userAttrs, "uid");
				if( values != null && values.size() > 0)
				{
					uidName = (String)values.get(0);
				}
				else
				{
					values = LdapUtils.getAttributeValues(userAttrs, "UID");
					if( values != null && values.size() > 1) //(1) uid = xxx
					{
						uidName = (String)values.get(1);
					}
					else //(0)name = xxx; 
					{
						values = LdapUtils.getAttributeValues(userAttrs, "cn");
						uidName = (String)values.get(0);
					}
				}
				if( LdapUtils.isUsableUser(uidName, 65))
				{
					// Skips a name already tried ignoring case; for example, uid "jdoe" with
					// sAMAccountName "JDOE" adds nothing, because sAMAccountName was not usable.
					if( uidName.equalsIgnoreCase(userName) == false && 
						uidName.equalsIgnoreCase(upn) == false )
					{
						elemUser = saveUser(parentOu, elemUserName, uidName, guidStr, userAdsPath, domainName, fullName, emailAddress);
						if( elemUser != null)
						{
							userElements.add(elemUser);
							elemUser = null;
						}
					}			
				}
			}
			
			return userElements;
	}
	
	// create a user element with the given attributes under the parent OU
	protected Element saveUser(Element parentOu, String elemUserName, 
		String userNameDn, String guid, String adsPath, String domainName, String fullName, String emailAddress)
	{
		// Empty or null optional values are left off, so absent attributes read back as "" through
		// getAttribute.
		Element elemUser = document.createElement(elemUserName);
		elemUser.setAttribute("ADsPath", adsPath);
		elemUser.setAttribute("DomainName", domainName);
		if (guid != null && guid.length() > 0)
			elemUser.setAttribute("Guid", guid);
		if (userNameDn != null && userNameDn.length() > 0)
			elemUser.setAttribute("Name", userNameDn);
		if (fullName != null && fullName.length() > 0)
			elemUser.setAttribute("FullName", fullName);
		if (emailAddress != null && emailAddress.length() > 0)
			elemUser.setAttribute("EmailAddress", emailAddress);
		// With no parent, the user goes under the root, or becomes the root of an empty document.
		if (parentOu == null)
		{
			parentOu = document.getDocumentElement();
			if (parentOu == null)
				document.appendChild(elemUser);
			else
				parentOu.appendChild(elemUser);
		}
		else
			parentOu.appendChild(elemUser);
		return elemUser;
	}
}
