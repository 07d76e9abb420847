/*
 * Holds a required text value plus four optional yes/no flags in the "agent" namespace, and moves
 * them between SAX events, DOM elements and a UTF-8 byte stream. Each flag is a Boolean where null
 * means the attribute was absent; the getDef methods supply the false default that applies then,
 * and the getOpt methods return the stored value as is. Attributes use "1" for true and read
 * anything else as false, so parsing and writing agree only on "1" and "0". validate demands
 * content, and import checks for it too, so an element without text can be neither imported nor
 * exported.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AdminPassword
    extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    /**
     * Each flag stays null until set or parsed, and only non-null flags are written out, so an
     * absent attribute survives a round trip as absent rather than as "0".
     */
    private Boolean exitNeedPassword;
    private Boolean uINeedPassword;
    private Boolean importExportNeedPassword;
    private Boolean uninstallNeedPassword;
    private String content;

    public AdminPassword ()
    {
        nameSpace = "agent";
    }

    public String getObjectTypeName ()
    {
        return "AdminPassword";
    }

    /**
     * Returns FALSE whatever the field holds; combining it with getOptExitNeedPassword when that
     * is null is left to the caller.
     */
    public Boolean getDefExitNeedPassword ()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptExitNeedPassword ()
    {
        return exitNeedPassword;
    }

    public void setOptExitNeedPassword (Boolean value)
    {
        if (isReadonly() == true) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.exitNeedPassword = value;
    }

    /**
     * Fixed default, like getDefExitNeedPassword; the stored flag is not consulted.
     */
    public Boolean getDefUINeedPassword ()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptUINeedPassword ()
    {
        return uINeedPassword;
    }

    public void setOptUINeedPassword (Boolean value)
    {
        if (isReadonly() == true) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.uINeedPassword = value;
    }

    public Boolean getDefImportExportNeedPassword ()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptImportExportNeedPassword ()
    {
        return importExportNeedPassword;
    }

    public void setOptImportExportNeedPassword (Boolean value)
    {
        if (isReadonly() == true) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.importExportNeedPassword = value;
    }

    public Boolean getDefUninstallNeedPassword ()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptUninstallNeedPassword ()
    {
        return uninstallNeedPassword;
    }

    public void setOptUninstallNeedPassword (Boolean value)
    {
        if (isReadonly() == true) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.uninstallNeedPassword = value;
    }

    /**
     * Required value: validate fails while it is null, and importFromElement rejects an element
     * without a text node.
     */
    public String getContent ()
    {
        return content;
    }

    public void setContent (String value)
    {
        if (isReadonly() == true) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    public int getObjectType ()
    {
        return 327685;
    }

    public void validate ()
        throws ValidationException
    {
        // Only content is checked; the flags may all be null.
        if (content == null) {
            throw new ValidationException("AdminPassword: content is required!");
        }
    }

    public void placeSonObject (AbstractSchema sonObject)
        throws SAXException
    {
    }

    public void putTextContent (String tContent)
        throws SAXException
    {
        // Replaces any earlier text rather than appending to it.
        content = tContent;
    }

    public void initByAttributes (Attributes attris)
        throws SAXException
    {
        try {
            String value;
            value = attris.getValue("ExitNeedPassword");
            if (value != null) {
                // Only the exact string "1" gives true; "0", "true" or an empty value all give
                // false. Example: UINeedPassword="true" parses to false.
                exitNeedPassword = ("1".equals(value) == true) ? true : false;
            }
            value = attris.getValue("UINeedPassword");
            if (value != null) {
                uINeedPassword = ("1".equals(value) == true) ? true : false;
            }
            value = attris.getValue("ImportExportNeedPassword");
            if (value != null) {
                importExportNeedPassword = ("1".equals(value) == true) ? true : false;
            }
            value = attris.getValue("UninstallNeedPassword");
            if (value != null) {
                uninstallNeedPassword = ("1".equals(value) == true) ? true : false;
            }
        }
        catch (java.lang.RuntimeException e) {
            // Any failure while reading attributes is reported to the parser as a SAXException
            // carrying the cause.
            throw new SAXException(e);
        }
        catch (java.lang.Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly ()
    {
        super.setReadonly();
    }

    public void checkIntegrity ()
        throws SAXException
    {
    }

    public void importFromElement (Element element)
        throws ValidationException
    {
        if ("AdminPassword".equals(element.getNodeName()) != true) {
            throw new ValidationException("AdminPassword: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        // Same parsing rule as initByAttributes: only "1" is true, and a null result leaves the
        // field untouched.
        value = XMLHelper.getAttribute(element, "ExitNeedPassword");
        if (value != null) {
            exitNeedPassword = ("1".equals(value) == true) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "UINeedPassword");
        if (value != null) {
            uINeedPassword = ("1".equals(value) == true) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "ImportExportNeedPassword");
        if (value != null) {
            importExportNeedPassword = ("1".equals(value) == true) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "UninstallNeedPassword");
        if (value != null) {
            uninstallNeedPassword = ("1".equals(value) == true) ? true : false;
        }
        {
            // Unlike Actions, a missing text node is an error here, so <AdminPassword/> fails to
            // import; the flags have already been set by then.
            org.w3c.dom.Node childTextNode = XMLHelper.getTextNode(element);
            if (childTextNode == null) {
                throw new ValidationException("AdminPassword: content is require!");
            }
            else {
                content = childTextNode.getNodeValue();
            }
        }
    }

    public Element exportToElement (Document doc)
        throws ValidationException
    {
        // Throws before any element is built when content is null.
        validate();
        Element element = doc.createElement("AdminPassword");
        // Flags map back to "1" or "0", matching the parse rule, so a parsed value round-trips;
        // null flags produce no attribute.
        if (exitNeedPassword != null) {
            element.setAttribute("ExitNeedPassword", (exitNeedPassword.booleanValue() == true) ? "1" : "0");
        }
        if (uINeedPassword != null) {
            element.setAttribute("UINeedPassword", (uINeedPassword.booleanValue() == true) ? "1" : "0");
        }
        if (importExportNeedPassword != null) {
            element.setAttribute("ImportExportNeedPassword", (importExportNeedPassword.booleanValue() == true) ? "1" : "0");
        }
        if (uninstallNeedPassword != null) {
            element.setAttribute("UninstallNeedPassword", (uninstallNeedPassword.booleanValue() == true) ? "1" : "0");
        }
        if (content != null) {
            org.w3c.dom.Node n = doc.createTextNode(content);
            element.appendChild(n);
        }
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize (OutputStream os_for_xml_generating)
        throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<" + "AdminPassword ");
            // Attributes are written in a fixed order with NameSpace last. Example: exit true,
            // uninstall false and the other two null gives <AdminPassword ExitNeedPassword="1"
            // UninstallNeedPassword="0" NameSpace="agent" before the closing bracket.
            if (exitNeedPassword != null) {
                strAttrs.append("ExitNeedPassword=").append((exitNeedPassword.booleanValue() == true) ? "\"1\" " : "\"0\" ");
            }
            if (uINeedPassword != null) {
                strAttrs.append("UINeedPassword=").append((uINeedPassword.booleanValue() == true) ? "\"1\" " : "\"0\" ");
            }
            if (importExportNeedPassword != null) {
                strAttrs.append("ImportExportNeedPassword=").append((importExportNeedPassword.booleanValue() == true) ? "\"1\" " : "\"0\" ");
            }
            if (uninstallNeedPassword != null) {
                strAttrs.append("UninstallNeedPassword=").append((uninstallNeedPassword.booleanValue() == true) ? "\"1\" " : "\"0\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
            }
            // Trimming drops the last attribute's trailing space before '>' or '/>' is added.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            StringBuffer strSimple = new StringBuffer(">");
            // Writes '>' then the content passed through checkXMLContent and the closing tag in
            // one write; children are not written in this branch.
            if (content != null) {
                strSimple.append(checkXMLContent(content));
                strSimple.append("</" + "AdminPassword" + ">");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }
            else {
                boolean closed = false;
                Vector v = getChildren();
                int cNum = v.size();
                if (cNum > 0) {
                    os_for_xml_generating.write('>');
                    closed = true;
                    for (int i = 0; i < v.size(); i++) {
                        Transportable t = (Transportable) v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }
                }
                if (closed == false) {
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
                }
                else {
                    os_for_xml_generating.write(("</" + "AdminPassword" + ">").getBytes("UTF-8"));
                }
            }
        }
        catch (java.io.IOException e) {
            // The IOException's message alone is kept in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
