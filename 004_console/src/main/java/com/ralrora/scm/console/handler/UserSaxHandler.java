/*
 * Parses an XML user listing with SAX into a list of UserObject, reading either LDAP "User"
 * elements or domain "DomainUser" elements depending on the mode fixed at construction. parse
 * registers the handler as its own content handler and returns the list that startElement fills.
 * During the parse the handler keeps counters and the current domain name as state, so a "Domain"
 * element must come before the "DomainUser" elements it applies to. The parser factory is set to
 * refuse DOCTYPE declarations and external general entities.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class UserSaxHandler extends DefaultHandler {
	/**
	 * When false, users with a group id are still counted but left out of the list.
	 */
	boolean showAll = true;
	boolean fromLdap = true;
	ArrayList<UserObject> list = null;
	/**
	 * Counts each user element seen, filtered ones included.
	 */
	int countUsers = 0;
	/**
	 * -1 means no TotalResultSetCount attribute has been read yet.
	 */
	private int totalResultSetCount = -1;
	/**
	 * Set by each "Domain" element and stamped onto each later DomainUser until the next one; null
	 * before the first.
	 */
	String domainName = null;
	
	public UserSaxHandler(boolean showAll, boolean fromLdap) {
		super ();
		list = new ArrayList<UserObject>();
		this.showAll = showAll;
		this.fromLdap = fromLdap;
	}
	
	public int getTotalCount() {
		return countUsers;
	}
	
    public int getTotalResultSetCount()
    {
        // If the attribute was never seen, three parsed users give 3; an attribute value of 250
        // gives 250 however many users were parsed.
        return totalResultSetCount==-1? countUsers:totalResultSetCount;
    }

	public List<UserObject> parse(InputStream is) throws Throwable {
		 SAXParserFactory spf = SAXParserFactory.newInstance();
		 spf.setFeature("http://xml.org/sax/features/external-general-entities",
		 false);
		 spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl",
		 true);
		 spf.setNamespaceAware(true);
		 SAXParser saxParser = spf.newSAXParser();
		 XMLReader parser = saxParser.getXMLReader();
		 parser.setFeature("http://xml.org/sax/features/external-general-entities",false);

		parser.setContentHandler(this);

		// The list is created once in the constructor, so parsing again with the same instance
		// appends to the earlier results.
		parser.parse(new InputSource(is));
		return list;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName,	Attributes att) throws SAXException 
	{
		UserObject userObj = null;
		if (fromLdap) {													// parsing response from a LDAP
			userObj = getUserObjectFromLdap(qualifiedName, att);
		} 
		else {															// parsing response from the domain
			userObj = getUserObjectFromDomain(qualifiedName, att);
		}
		if (userObj == null) {
			// Elements that are not users are checked only for the result-set total; an unparsable
			// value is logged and the previous total stays.
			if(qualifiedName.equalsIgnoreCase("OrganizationalUnit"))
			{
	            String sTotalResultSetCount=att.getValue("TotalResultSetCount");
	            if(sTotalResultSetCount!=null)
	            {
	                try
	                {
	                    totalResultSetCount=Integer.parseInt(sTotalResultSetCount);
	                }
	                catch (NumberFormatException ignore) 
	                {
	                    LoggerUtilities.logException(ignore);
	                }
	            }
			}
			return;
		} 
		else {
			if (!showAll && userObj.hasGroupId()) {						// don't display users bound to a specific USER GROUP
				return;
			}
			list.add(userObj);
		}
	}
	
	/**
	 * @param qualifiedName
	 * @param att
	 * @return the user read from a LDAP "User" element, or null for any other element
	 */
	private UserObject getUserObjectFromLdap(String qualifiedName, Attributes att) {
		if (qualifiedName.equalsIgnoreCase("User")) {
			countUsers++;
			UserObject userObj = new UserObject();
			// LDAP users get import mode 2 and domain users get 1.
			userObj.setImportMode(2);
			int count = att.getLength();
			for (int i = 0; i < count; i++) {
				// Attributes are matched by local name, ignoring case, and unknown ones are
				// skipped; Guid is stored through setOuGuid.
				String attributeName = att.getLocalName(i);
				if (attributeName != null) {
					String attributeValue = att.getValue(i);
					if (attributeName.equalsIgnoreCase("Guid")) {
						userObj.setOuGuid(attributeValue);
					} else if (attributeName.equalsIgnoreCase("DomainName")) {
						userObj.setDomainName(attributeValue);
					} else if (attributeName.equalsIgnoreCase("FullName")) {
						userObj.setFullName(attributeValue);
					} else if  (attributeName.equalsIgnoreCase("Name")) {
						userObj.setName(attributeValue);
					} else if  (attributeName.equalsIgnoreCase("GroupId")) {
						userObj.setGroupId(attributeValue);
					}
				}
			}
			return userObj;
		}
		return null;
	}	
	
	
	/**
	 * @param qualifiedName
	 * @param att
	 * @return the user read from a "DomainUser" element, or null for any other element
	 */
	private UserObject getUserObjectFromDomain(String qualifiedName, Attributes att) {
		if (qualifiedName.equalsIgnoreCase("DomainUser")) {
			countUsers++;
			UserObject userObj = new UserObject();
			userObj.setImportMode(1);
			int count = att.getLength();
			for (int i = 0; i < count; i++) {
				String name = att.getLocalName(i);
				if (name != null) {
					String value = att.getValue(i);
					if (name.equalsIgnoreCase("FullName")) {
						userObj.setFullName(value);
					} else if (name.equalsIgnoreCase("ID")) {
						userObj.setName(value);
					} else if (name.equalsIgnoreCase("GroupId")) {
						userObj.setGroupId(value);
					}
				}
			}
			userObj.setDomainName(domainName);
			return userObj;
		}	
		// A Domain element produces no user but records its name attribute for the DomainUser
		// elements that follow.
		if (qualifiedName.equalsIgnoreCase("Domain")) {
			int count = att.getLength();
			for (int i = 0; i < count; i++) {
				String name = att.getLocalName(i);
				if (name != null) {
					if (name.equalsIgnoreCase("name")) {
						String value = att.getValue(i);
						domainName = value;
						break;
					}
				}
			}
		}
		return null;
	}
}
