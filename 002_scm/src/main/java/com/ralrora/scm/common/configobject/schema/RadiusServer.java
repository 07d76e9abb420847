/*
 * Holds the settings of one RADIUS server: a name, an optional description and reference id, an
 * address, optional auth port, timeout and retry values, and a shared secret. Values arrive from
 * SAX attributes (initByAttributes) or a DOM element (importFromElement), and leave through
 * exportToElement or doSerialize; all four paths copy the fields as stored, while only the
 * shared-secret accessor and mutator encrypt and decrypt. Name, address and shared secret are
 * required: reading fails without them, and validate() checks them again before any output. Each
 * setter rejects changes on a readonly object and marks the object dirty before assigning.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

public class RadiusServer
    extends ConfigObject
    implements com.ralrora.scm.common.configobject.NamedObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Required; checked by validate() and by both readers.
     */
    private String name;
    private String description;
    /**
     * Optional, like description; written out only when non-null.
     */
    private String refId;
    /**
     * Required, held as the raw string with no format check in this class.
     */
    private String radiusServerAddress;
    /**
     * Null means no port was given; getOptAuthPort returns null then, while getDefAuthPort
     * supplies 1812.
     */
    private Integer authPort;
    /**
     * Null means unset, with 3 returned by getDefTimeout.
     */
    private Integer timeout;
    /**
     * Null means unset, with 1 returned by getDefRetry.
     */
    private Integer retry;
    /**
     * Holds the value as produced by Utility.encrypt, or as read from XML, and is written to XML
     * in this same form, never as plain text.
     */
    private String sharedSecret;

    /**
     * default constructor
     */
    public RadiusServer() {
        this(true);
    }

    /**
     * constructor; needInit controls whether init() is called
     */
    public RadiusServer(boolean needInit) {
nameSpace="schema";
        if (needInit) {
            init();
        }
    }

    /**
     * get the object type name of the class
     */
    public String getObjectTypeName() {
        return "RadiusServer";
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        // The readonly check comes before setDirty, so a rejected change leaves the dirty state
        // untouched.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        name = value;
    }

    public String getOptDescription() {
        return description;
    }

    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        description = value;
    }

    public String getOptRefId() {
        return refId;
    }

    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        refId = value;
    }

    public String getRadiusServerAddress() {
        return radiusServerAddress;
    }

    public void setRadiusServerAddress(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        radiusServerAddress = value;
    }

    /**
     * The default is a constant and is never stored in authPort, so export and serialization leave
     * AuthPort out unless it was set explicitly.
     */
    public Integer getDefAuthPort() {
        return 1812;
    }

    public Integer getOptAuthPort() {
        return authPort;
    }

    public void setOptAuthPort(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        authPort = value;
    }

    public Integer getDefTimeout() {
        return 3;
    }

    public Integer getOptTimeout() {
        return timeout;
    }

    public void setOptTimeout(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        timeout = value;
    }

    public Integer getDefRetry() {
        return 1;
    }

    public Integer getOptRetry() {
        return retry;
    }

    public void setOptRetry(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        retry = value;
    }

    /**
     * Returns the decrypted value; a GeneralSecurityException or IOException from decryption
     * yields null, so callers cannot tell a failed decrypt from a missing secret.
     */
    public String getSharedSecret() {
        try {
            return com.ralrora.scm.util.Utility.decrypt(sharedSecret);
        } catch (java.security.GeneralSecurityException e) {
            return null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * The object is marked dirty before encryption is tried; if encryption throws, the stack trace
     * is printed and sharedSecret keeps its previous value.
     */
    public void setSharedSecret(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        try {
            sharedSecret = com.ralrora.scm.util.Utility.encrypt(value);
        } catch (java.security.GeneralSecurityException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * get the object type of the class
     */
    public int getObjectType() {
        return 562;
    }

    /**
     * validate the object content
     */
    public void validate() throws ValidationException {
        // Only presence is checked, not the form or range of any value; a description, reference
        // id, port, timeout or retry may all be null.
        if (name == null) {
            throw new ValidationException("RadiusServer/Name: attribute is required!");
        }
        if (radiusServerAddress == null) {
            throw new ValidationException("RadiusServer/RadiusServerAddress: attribute is required!");
        }
        if (sharedSecret == null) {
            throw new ValidationException("RadiusServer/SharedSecret: attribute is required!");
        }
    }

    /**
     * Only ObsoleteItem children are taken during SAX parsing; any other object is dropped without
     * error.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws org.xml.sax.SAXException
    {
        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent)
        throws org.xml.sax.SAXException
    {

    }

    public void initByAttributes(org.xml.sax.Attributes attris)
        throws org.xml.sax.SAXException
    {
        // All checked failures below, including missing required attributes, are caught at the end
        // and rethrown as SAXException so the SAX parse stops.
        try {
            String value;
            value = attris.getValue("Name");
            if (value != null) {
                name = value;
            } else {
                // A missing Name aborts the read at once, so the attributes after it are not
                // applied, while earlier fields keep the values already assigned.
                throw new ValidationException("RadiusServer/Name: attribute is required!");
            }
            value = attris.getValue("Description");
            if (value != null) {
                description = value;
            }
            value = attris.getValue("RefId");
            if (value != null) {
                refId = value;
            }
            value = attris.getValue("RadiusServerAddress");
            if (value != null) {
                radiusServerAddress = value;
            } else {
                throw new ValidationException("RadiusServer/RadiusServerAddress: attribute is required!");
            }
            // Integer.valueOf accepts only a plain signed decimal, so "1812" gives 1812 while "
            // 1812" or "18a" throws NumberFormatException, reported with the bad value in the
            // message.
            value = attris.getValue("AuthPort");
            if (value != null) {
                try {
                    authPort = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("RadiusServer/AuthPort: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RadiusServer/AuthPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Timeout");
            if (value != null) {
                try {
                    timeout = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("RadiusServer/Timeout: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RadiusServer/Timeout: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Retry");
            if (value != null) {
                try {
                    retry = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("RadiusServer/Retry: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RadiusServer/Retry: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("SharedSecret");
            if (value != null) {
                // The attribute is stored as is, without going through encrypt, so the XML is
                // expected to carry the stored form that serialization writes.
                sharedSecret = value;
            } else {
                throw new ValidationException("RadiusServer/SharedSecret: attribute is required!");
            }

            // Generic attributes go through the inherited readElement only after every schema
            // attribute has been read and checked.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * set this object become readonly
     */
    public void setReadonly() {
        // Sets this object's own flag, then makes each obsolete item readonly as well.
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity()
        throws org.xml.sax.SAXException
    {

    }

    public void importFromElement(org.w3c.dom.Element element)
        throws ValidationException
    {
        // Rejects any element whose name is not exactly RadiusServer before reading its
        // attributes.
        if (!"RadiusServer".equals(element.getNodeName())) {
            throw new ValidationException("RadiusServer: can't import element(" +
                element.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value != null) {
            name = value;
        } else {
            throw new ValidationException("RadiusServer/Name: attribute is required!");
        }
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            description = value;
        }
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            refId = value;
        }
        value = XMLHelper.getAttribute(element, "RadiusServerAddress");
        if (value != null) {
            radiusServerAddress = value;
        } else {
            throw new ValidationException("RadiusServer/RadiusServerAddress: attribute is required!");
        }
        // Same parsing rule as initByAttributes: "30" becomes 30, an empty string or "3.0" throws
        // and is reported with the offending value.
        value = XMLHelper.getAttribute(element, "AuthPort");
        if (value != null) {
            try {
                authPort = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RadiusServer/AuthPort: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Timeout");
        if (value != null) {
            try {
                timeout = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RadiusServer/Timeout: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Retry");
        if (value != null) {
            try {
                retry = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RadiusServer/Retry: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SharedSecret");
        if (value != null) {
            // Like initByAttributes, the value is kept as stored, bypassing setSharedSecret and
            // its encryption.
            sharedSecret = value;
        } else {
            throw new ValidationException("RadiusServer/SharedSecret: attribute is required!");
        }

        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                // An obsolete item without DeletedI aborts the import; items earlier in the list
                // have already been added by then.
                throw new ValidationException("RadiusServer/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT must parse as a long; when the attribute is absent it stays unset
                    // and later export leaves it out.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (RuntimeException ex) {
                    throw new ValidationException("RadiusServer/ObsoleteItem/DeletedT: invalid attribute value! " +
                        ex.getMessage());
                } catch (Exception ex) {
                    throw new ValidationException("RadiusServer/ObsoleteItem/DeletedT: invalid attribute value! " +
                        ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Generic attributes are read last, then the object is marked unclean so the import counts
        // as a change.
        readElement(element);
        setClean(false);
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws ValidationException
    {
        // validate() runs first, so the required fields are non-null below and the export fails
        // before any element is created when one is missing.
        validate();
        org.w3c.dom.Element element = doc.createElement("RadiusServer");
        if (name != null) {
            element.setAttribute("Name", name);
        }
        // Optional fields are written only when set, so a null description or port produces no
        // attribute rather than an empty one.
        if (description != null) {
            element.setAttribute("Description", description);
        }
        if (refId != null) {
            element.setAttribute("RefId", refId);
        }
        if (radiusServerAddress != null) {
            element.setAttribute("RadiusServerAddress", radiusServerAddress);
        }
        if (authPort != null) {
            element.setAttribute("AuthPort", authPort.toString());
        }
        if (timeout != null) {
            element.setAttribute("Timeout", timeout.toString());
        }
        if (retry != null) {
            element.setAttribute("Retry", retry.toString());
        }
        if (sharedSecret != null) {
            // The secret is exported in its stored form, matching what importFromElement expects
            // to read back.
            element.setAttribute("SharedSecret", sharedSecret);
        }
        // Children come from the inherited getChildren and are exported before the obsolete items.
        java.util.Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is omitted from the output.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try {
            validate();
            // Attributes go into a buffer so the start tag can be left open until it is known
            // whether content follows.
            StringBuffer strAttrs = new StringBuffer("<RadiusServer ");
            if (name != null) {
                // String fields pass through checkXMLContent before being placed inside quotes;
                // the integer fields are written through toString() without it.
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            if (description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
            }
            if (refId != null) {
                strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
            }
            if (radiusServerAddress != null) {
                strAttrs.append("RadiusServerAddress=\"").append(checkXMLContent(radiusServerAddress)).append("\" ");
            }
            if (authPort != null) {
                strAttrs.append("AuthPort=\"").append(authPort.toString()).append("\" ");
            }
            if (timeout != null) {
                strAttrs.append("Timeout=\"").append(timeout.toString()).append("\" ");
            }
            if (retry != null) {
                strAttrs.append("Retry=\"").append(retry.toString()).append("\" ");
            }
            if (sharedSecret != null) {
                // The serialized secret is the stored value as well, not the result of
                // getSharedSecret.
                strAttrs.append("SharedSecret=\"").append(checkXMLContent(sharedSecret)).append("\" ");
            }

            // NameSpace and the four generic attributes (_i, _t, _d, _v) always follow the schema
            // attributes, in that order.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // trim() removes the trailing space left by the last attribute before the tag is
            // written as UTF-8.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with '>' only when there are children or obsolete items;
            // children are written first.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0 ; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata counts as content, so it closes the start tag when nothing else did
                    // and forces the long closing form.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                        metaStr.append(metadata.getChecksum()).append("\"");
                        if (metadata.getOwner() != null) {
                            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                        }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // With no children, obsolete items or metadata the tag self-closes, for example
            // <RadiusServer Name="r1" RadiusServerAddress="host1" SharedSecret=".."
            // NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</RadiusServer>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // Only the IOException message is kept; its cause and stack trace are not carried into
            // the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
