/*
 * Holds the agent's outgoing mail server settings: a required SMTP server address and
 * authentication flag, plus an optional authentication server address, user name and password. The
 * values are filled either by a SAX parser, which calls initByAttributes and the empty child and
 * text hooks, or from a DOM element through importFromElement. They are written back either as a
 * DOM element or as UTF-8 XML text on a stream, and both writers call validate first so the two
 * required values are present. The flag travels as the string "1" or "0", and every setter refuses
 * changes once the object has been made read-only.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class EmailServerConfig extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    private String smtpServerAddress;
    private Boolean requireAuthentication;
    private String authenticationServerAddress;
    private String userName;
    private String userPassword;

    public EmailServerConfig()
    {
        super();
        // Each instance is tagged with the "agent" namespace, which doSerialize writes out as a
        // NameSpace attribute on the start tag.
        nameSpace = "agent";
    }
    public String getObjectTypeName()
    {
        return "EmailServerConfig";
    }

    /**
     * SmtpServerAddress attribute
     */
    public String getSmtpServerAddress()
    {
        return smtpServerAddress;
    }

    public void setSmtpServerAddress(String value) 
    {
        // A read-only object rejects the change with an Error, an unchecked throwable, so the
        // caller gets no checked exception to handle; the same guard is repeated in every setter.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.smtpServerAddress = value;
    }

    /**
     * RequireAuthentication attribute
     */
    public Boolean getRequireAuthentication()
    {
        return requireAuthentication;
    }

    public void setRequireAuthentication(Boolean value) 
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.requireAuthentication = value;
    }

    /**
     * AuthenticationServerAddress attribute
     */
    public String getOptAuthenticationServerAddress()
    {
        return authenticationServerAddress;
    }

    public void setOptAuthenticationServerAddress(String value) 
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.authenticationServerAddress = value;
    }

    /**
     * UserName attribute
     */
    public String getOptUserName()
    {
        return userName;
    }

    public void setOptUserName(String value) 
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.userName = value;
    }

    /**
     * UserPassword attribute
     */
    public String getOptUserPassword()
    {
        return userPassword;
    }

    public void setOptUserPassword(String value) 
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.userPassword = value;
    }

    public int getObjectType()
    {
        return 327693;
    }
    public void validate() throws ValidationException
    {
        // Only the SMTP address and the authentication flag are required; the three optional
        // values may stay null and are then left out of both output forms.
        if (smtpServerAddress == null)
            throw new ValidationException("EmailServerConfig/SmtpServerAddress: attribute is required!");
        if (requireAuthentication == null)
            throw new ValidationException("EmailServerConfig/RequireAuthentication: attribute is required!");
    }
    /**
     * This element takes no child objects or text content, so these SAX hooks ignore their input,
     * and checkIntegrity below has nothing to check.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {}
    public void putTextContent(String tContent) throws SAXException {}
    
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // Any failure, including a missing required attribute reported as ValidationException, is
        // wrapped in SAXException so it reaches the caller through the parser's error path.
        try {
            String value = attris.getValue("SmtpServerAddress"); //attribute SmtpServerAddress
            if (value == null)
                throw new ValidationException("EmailServerConfig/SmtpServerAddress: attribute is required!");
            smtpServerAddress = value;
            
            value = attris.getValue("RequireAuthentication"); //attribute RequireAuthentication
            if (value == null)
                throw new ValidationException("EmailServerConfig/RequireAuthentication: attribute is required!");
            // Only the exact string "1" counts as true, so "0", "true" or any other text gives
            // false; RequireAuthentication="true" is therefore read as false.
            requireAuthentication = "1".equals(value);
            
            value = attris.getValue("AuthenticationServerAddress"); //attribute AuthenticationServerAddress
            // An absent optional attribute leaves the field as it was instead of clearing it to
            // null, so values set earlier survive the read.
            if (value != null)
                authenticationServerAddress = value;
            
            value = attris.getValue("UserName"); //attribute UserName
            if (value != null)
                userName = value;
            
            value = attris.getValue("UserPassword"); //attribute UserPassword
            if (value != null)
                userPassword = value;
        } catch (RuntimeException e) {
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
    
    public void importFromElement(Element element) throws ValidationException 
    {
        // The element must be named exactly EmailServerConfig; otherwise nothing is read and the
        // exception names the element that was offered.
        if (!"EmailServerConfig".equals(element.getNodeName()))
            throw new ValidationException("EmailServerConfig: can't import element("+element.getNodeName()+")!");

        // Reads the same attributes under the same required, optional and "1"-means-true rules as
        // initByAttributes, but problems surface directly as ValidationException instead of
        // SAXException.
        String value = XMLHelper.getAttribute(element, "SmtpServerAddress");
        if (value == null)
            throw new ValidationException("EmailServerConfig/SmtpServerAddress: attribute is required!");
        smtpServerAddress = value;
        value = XMLHelper.getAttribute(element, "RequireAuthentication");
        if (value == null)
            throw new ValidationException("EmailServerConfig/RequireAuthentication: attribute is required!");
        requireAuthentication = "1".equals(value);
        value = XMLHelper.getAttribute(element, "AuthenticationServerAddress");
        if (value != null)
            authenticationServerAddress = value;
        value = XMLHelper.getAttribute(element, "UserName");
        if (value != null)
            userName = value;
        value = XMLHelper.getAttribute(element, "UserPassword");
        if (value != null)
            userPassword = value;
    }

    public Element exportToElement(Document doc) throws ValidationException 
    {
        // validate runs before the element is created, so a missing required value throws and no
        // partial element is returned.
        validate();
        Element element = doc.createElement("EmailServerConfig");
        if (smtpServerAddress != null)
            element.setAttribute("SmtpServerAddress", smtpServerAddress);
        if (requireAuthentication != null)
        {
            element.setAttribute("RequireAuthentication", (requireAuthentication.booleanValue() ? "1" : "0"));
        }
        if (authenticationServerAddress != null)
            element.setAttribute("AuthenticationServerAddress", authenticationServerAddress);
        if (userName != null)
            element.setAttribute("UserName", userName);
        if (userPassword != null)
            element.setAttribute("UserPassword", userPassword);

        // Child objects are exported recursively and appended after the attributes, in the order
        // getChildren returns them; each child must implement Transportable or the cast throws.
        Vector v = this.getChildren();
        for (int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try {
            this.validate();
            // Each attribute pair is followed by a space, and the trim before writing removes the
            // last one; string values pass through checkXMLContent before being placed between
            // quotes.
            StringBuffer strAttrs = new StringBuffer("<EmailServerConfig ");
            //attribute SmtpServerAddress
            if (smtpServerAddress != null)
                strAttrs.append("SmtpServerAddress=\"").append(AbstractSchema.checkXMLContent(smtpServerAddress)).append("\" ");
            
            //attribute RequireAuthentication
            if (requireAuthentication != null)
                strAttrs.append("RequireAuthentication=").append(requireAuthentication.booleanValue() ? "\"1\" " : "\"0\" ");
            
            //attribute AuthenticationServerAddress
            if (authenticationServerAddress != null)
                strAttrs.append("AuthenticationServerAddress=\"").append(AbstractSchema.checkXMLContent(authenticationServerAddress)).append("\" ");
            
            //attribute UserName
            if (userName != null)
                strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(userName)).append("\" ");
            
            //attribute UserPassword
            if (userPassword != null)
                strAttrs.append("UserPassword=\"").append(AbstractSchema.checkXMLContent(userPassword)).append("\" ");

            if (nameSpace !=null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"")
                    .append(nameSpace)
                    .append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // With no children the start tag is closed as empty, giving for example
            // <EmailServerConfig SmtpServerAddress="host1" RequireAuthentication="1"
            // NameSpace="agent"/>; otherwise '>' is written, each child serializes itself onto the
            // same stream, and the closing tag follows.
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</EmailServerConfig>".getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write is reported as ValidationException carrying only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
    
}
