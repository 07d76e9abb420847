/*
 * Holds a network identity of four required text values (user domain, logon user, host domain,
 * host name) and one optional host description, and moves it between XML and the object. Values
 * come in either from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement. They go out either as a DOM element through exportToElement or as UTF-8 bytes
 * through doSerialize. Both output paths call validate first, so an object missing a required
 * value cannot be written. The setters refuse changes once the inherited read-only flag is set.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class NetworkIdentity extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	private String userDomain;
	private String logonUser;
	private String hostDomain;
	private String hostName;
	private String hostDesc;
	
	public NetworkIdentity()
	{
		// The namespace is fixed at construction. doSerialize writes it as a NameSpace attribute,
		// while exportToElement does not add it to the element.
		this.nameSpace = "rpc";
	}

    public String getObjectTypeName()
	{
        return "NetworkIdentity";
	}

	public String getUserDomain() {
		return this.userDomain;
	}
	public void setUserDomain(String value) {
		// The setter throws an Error, not an exception, so the catch (Exception) blocks used
		// elsewhere do not convert it; the same guard opens every setter here.
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.userDomain = value;
	}

	public String getLogonUser() {
		return this.logonUser;
	}
	public void setLogonUser(String value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.logonUser = value;
	}

	public String getHostDomain() {
		return this.hostDomain;
	}
	public void setHostDomain(String value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.hostDomain = value;
	}

	public String getHostName() {
		return this.hostName;
	}
	public void setHostName(String value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.hostName = value;
	}

    public String getOptHostDesc()
    {
        return this.hostDesc;
    }
    public void setOptHostDesc(String value)
    {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
        this.hostDesc = value;
    }

    public int getObjectType()
    {
        return 262156;
    }

	/**
	 * Only presence is checked, in field order, so the first missing value among UserDomain,
	 * LogonUser, HostDomain and HostName is the one reported. An empty string passes, and HostDesc
	 * is never required.
	 */
	public void validate()	throws ValidationException
	{
		if (this.userDomain == null)
			throw new ValidationException("NetworkIdentity/UserDomain: attribute is required!");
		if (this.logonUser == null)
			throw new ValidationException("NetworkIdentity/LogonUser: attribute is required!");
		if (this.hostDomain == null)
			throw new ValidationException("NetworkIdentity/HostDomain: attribute is required!");
		if (this.hostName == null)
			throw new ValidationException("NetworkIdentity/HostName: attribute is required!");
	}

	/**
	 * All three hooks are empty, so child objects and text content handed over by the parser are
	 * dropped and no integrity check runs.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {}
	public void putTextContent(String tContent) throws SAXException {}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Fields are set one at a time as each attribute is read, so if HostDomain is missing the
		// object keeps the new UserDomain and LogonUser before the throw. Values go straight into
		// the fields, so the read-only check in the setters does not apply here.
		try {
			String value;

			//attribute UserDomain
            value = attris.getValue("UserDomain");
			if (value == null)
				throw new ValidationException("NetworkIdentity/UserDomain: attribute is required!");
			
			this.userDomain = value;

			//attribute LogonUser
            value = attris.getValue("LogonUser");
			if (value == null)
				throw new ValidationException("NetworkIdentity/LogonUser: attribute is required!");
			
			this.logonUser = value;

			//attribute HostDomain
            value = attris.getValue("HostDomain");
			if (value == null)
				throw new ValidationException("NetworkIdentity/HostDomain: attribute is required!");
			
			this.hostDomain = value;

			//attribute HostName
            value = attris.getValue("HostName");
			if (value == null)
				throw new ValidationException("NetworkIdentity/HostName: attribute is required!");
			
			this.hostName = value;

            //attribute HostDesc
            value = attris.getValue("HostDesc");
            // An absent HostDesc leaves any earlier value in place rather than clearing it to
            // null.
            if (value != null)
                this.hostDesc = value;

		} catch (RuntimeException e) {
			// Every failure, including the ValidationException thrown above for a missing
			// attribute, reaches the SAX parser as a SAXException wrapping the cause.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly()
	{
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {}

	//update this object by input Element
	public void importFromElement(Element element) throws ValidationException
	{
		// Only an element whose node name is exactly NetworkIdentity is accepted, so a prefixed
		// name such as x:NetworkIdentity fails this check.
		if (!("NetworkIdentity".equals(element.getNodeName())))
			throw new ValidationException("NetworkIdentity: can't import element(" + element.getNodeName() + ")!");

		String value;

		//attribute UserDomain
        value = XMLHelper.getAttribute(element, "UserDomain");
		if (value == null)
			throw new ValidationException("NetworkIdentity/UserDomain: attribute is required!");
		
		this.userDomain = value;

		//attribute LogonUser
        value = XMLHelper.getAttribute(element, "LogonUser");
		if (value == null)
			throw new ValidationException("NetworkIdentity/LogonUser: attribute is required!");
		
		this.logonUser = value;

		//attribute HostDomain
        value = XMLHelper.getAttribute(element, "HostDomain");
		if (value == null)
			throw new ValidationException("NetworkIdentity/HostDomain: attribute is required!");
		
		this.hostDomain = value;

		//attribute HostName
        value = XMLHelper.getAttribute(element, "HostName");
		if (value == null)
			throw new ValidationException("NetworkIdentity/HostName: attribute is required!");
		
		this.hostName = value;

		//attribute HostDesc
        value = XMLHelper.getAttribute(element, "HostDesc");
		// As in initByAttributes, a missing HostDesc keeps the previous value, and required
		// attributes read before a failure stay assigned.
		if (value != null)
		    this.hostDesc = value;

	}

	//deep(with all son objects) export this object to a xml element
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validation runs first, so after it only hostDesc can still be null, and the null checks
		// on the four required fields below always pass.
		this.validate();

		Element element = doc.createElement("NetworkIdentity");

		//1. set attributes
		if (this.userDomain != null)
			element.setAttribute("UserDomain", this.userDomain);
		if (this.logonUser != null)
			element.setAttribute("LogonUser", this.logonUser);
		if (this.hostDomain != null)
			element.setAttribute("HostDomain", this.hostDomain);
		if (this.hostName != null)
			element.setAttribute("HostName", this.hostName);
		if (this.hostDesc != null)
			element.setAttribute("HostDesc", this.hostDesc);

		//2. set sub-element children objects
        Transportable t;
        // Each child is cast to Transportable and exported recursively into this element, so a
        // child of any other type raises ClassCastException.
        Vector<?> v = this.getChildren();
        for (int i=0;i<v.size();i++)
        {
            t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

		return element;
	}

	//depth serialize(all son objects included) to output stream
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
        try {
            this.validate();

            // write begin tag
            StringBuffer strAttrs = new StringBuffer("<NetworkIdentity ");
			
			//serialize attributes
			if (this.userDomain != null) {
				// Text values pass through AbstractSchema.checkXMLContent before being quoted. The
				// NameSpace value added below is appended as it stands.
				strAttrs.append("UserDomain").append("=\"").append(AbstractSchema.checkXMLContent(this.userDomain)).append("\" ");
			}
			if (this.logonUser != null) {
				strAttrs.append("LogonUser").append("=\"").append(AbstractSchema.checkXMLContent(this.logonUser)).append("\" ");
			}
			if (this.hostDomain != null) {
				strAttrs.append("HostDomain").append("=\"").append(AbstractSchema.checkXMLContent(this.hostDomain)).append("\" ");
			}
			if (this.hostName != null) {
				strAttrs.append("HostName").append("=\"").append(AbstractSchema.checkXMLContent(this.hostName)).append("\" ");
			}
			if (this.hostDesc != null) {
				strAttrs.append("HostDesc").append("=\"").append(AbstractSchema.checkXMLContent(this.hostDesc)).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");

			// Trimming removes the trailing space left by the last attribute, so with no children
			// the output reads <NetworkIdentity UserDomain="..." ... NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // write end tag later
            boolean closed = false;

            //serialize the child elements
            Transportable t;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // The start tag stays open until here. With children it is closed by '>' and a
            // matching end tag follows them; otherwise the self-closing form is written.
            if (cNum > 0)
            {
            	// write the closing of start element tag now
                os_for_xml_generating.write('>');
                closed = true;
            	
                for (int i=0;i<v.size();i++)
                {
                	//serialize each child
                    t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            //write end tag. depend on closed status, if the element is empty, using "<.../>" format.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</NetworkIdentity>".getBytes("UTF-8"));

        } catch (IOException e) {
            // An IOException from the stream is reported as a ValidationException carrying only
            // its message.
            throw new ValidationException(e.getMessage());
        }
	}

}
