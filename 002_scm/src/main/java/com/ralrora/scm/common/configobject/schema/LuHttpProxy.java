/*
 * Holds the settings of an HTTP proxy as a config object: a required mode code, an optional lock
 * flag, host, plain and HTTPS ports, an authentication switch and type, and two sets of
 * credentials. Values enter through the setters, through initByAttributes during SAX parsing, or
 * through importFromElement from a DOM element. They leave through exportToElement or the two
 * doSerialize methods as a LuHttpProxy XML element. Every setter refuses changes once the object
 * is readonly, and all of them except setModeValue and setOptAuthenticationTypeValue mark it
 * dirty. Mode and authentication type are held as Integer codes and turned into the names NONE,
 * SYSTEM, CUSTOM, BASIC or NTLM when written out. The two passwords are kept in the form
 * Utility.encrypt returns, and that stored form is what the XML carries.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class LuHttpProxy extends ConfigObject {

    /**
     * Mode codes are NONE 0, SYSTEM 1 and CUSTOM 2. getModeValue and setModeValue map between
     * these codes and their names, so a new mode needs a case in both.
     */
    public static final Integer NONE = 0;

    public static final Integer SYSTEM = 1;

    public static final Integer CUSTOM = 2;

    /**
     * Authentication type codes reuse 0 and 1, so a bare number is only meaningful together with
     * the field it belongs to.
     */
    public static final Integer BASIC = 0;

    public static final Integer NTLM = 1;

    private static final long serialVersionUID = 1L;

    /**
     * The only required field: validate fails while this is null, which blocks both export paths.
     */
    private Integer mode;

    private Boolean lockMode;

    private String host;

    private String port;

    private String httpsPort;

    private Boolean requireAuthentication;

    /**
     * Null means unset; getDefAuthenticationType returns BASIC as the default without ever writing
     * it here.
     */
    private Integer authenticationType;

    private String userName;

    /**
     * Holds the stored form produced by Utility.encrypt; only getOptPassword decrypts it.
     */
    private String password;

    private String ntlmUserName;

    private String ntlmPassword;

    private String ntlmDomainName;

    /**
     * Builds the object and runs init() in one step through the boolean constructor.
     */
    public LuHttpProxy() {
        this(true);
    }

    /**
     * nameSpace is set to "schema" before init() runs; passing false leaves init() uncalled.
     */
    public LuHttpProxy(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    @Override
    public String getObjectTypeName() {
        return "LuHttpProxy";
    }

    public Integer getMode() {
        return mode;
    }

    /**
     * Example: mode 2 gives "CUSTOM". A code outside 0..2, such as 5, throws ValidationException
     * instead of returning null, while a null mode returns null.
     */
    public String getModeValue() throws ValidationException {
        if (mode == null) return null;
        String s = null;
        switch (mode.intValue()) {
        case 0:
            s = "NONE";
            break;
        case 1:
            s = "SYSTEM";
            break;
        case 2:
            s = "CUSTOM";
            break;
        default:
            throw new ValidationException("LuHttpProxy/Mode: invalid attribute value:" + mode.intValue() + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer, including codes outside 0..2; such a value is only rejected later, when
     * getModeValue runs during export.
     */
    public void setMode(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        mode = value;
    }

    /**
     * Matching is exact and case-sensitive, so "none" or null throws ValidationException. Unlike
     * setMode, this method does not call setDirty.
     */
    public void setModeValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if ("NONE".equals(value)) {
            mode = NONE;
        } else if ("SYSTEM".equals(value)) {
            mode = SYSTEM;
        } else if ("CUSTOM".equals(value)) {
            mode = CUSTOM;
        } else {
            throw new ValidationException("LuHttpProxy/Mode: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Returns the fixed default only; it neither reads nor changes lockMode, which stays null
     * until set.
     */
    public Boolean getDefLockMode() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockMode() {
        return lockMode;
    }

    public void setOptLockMode(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lockMode = value;
    }

    public String getOptHost() {
        return host;
    }

    public void setOptHost(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        host = value;
    }

    public String getOptPort() {
        return port;
    }

    public void setOptPort(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        port = value;
    }

    public String getOptHttpsPort() {
        return httpsPort;
    }

    public void setOptHttpsPort(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        httpsPort = value;
    }

    public Boolean getDefRequireAuthentication() {
        return Boolean.FALSE;
    }

    public Boolean getOptRequireAuthentication() {
        return requireAuthentication;
    }

    public void setOptRequireAuthentication(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        requireAuthentication = value;
    }

    public Integer getDefAuthenticationType() {
        return LuHttpProxy.BASIC;
    }

    public Integer getOptAuthenticationType() {
        return authenticationType;
    }

    /**
     * Same mapping as getModeValue: 0 gives "BASIC", 1 gives "NTLM", and any other code throws
     * ValidationException.
     */
    public String getOptAuthenticationTypeValue() throws ValidationException {
        if (authenticationType == null) return null;
        String s = null;
        switch (authenticationType.intValue()) {
        case 0:
            s = "BASIC";
            break;
        case 1:
            s = "NTLM";
            break;
        default:
            throw new ValidationException("LuHttpProxy/AuthenticationType: invalid attribute value:" + authenticationType.intValue() + "!");
        }
        return s;
    }

    public void setOptAuthenticationType(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        authenticationType = value;
    }

    /**
     * Null clears the type instead of failing, unlike setModeValue; a lower-case "basic" still
     * throws.
     */
    public void setOptAuthenticationTypeValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            authenticationType = null;
        } else if ("BASIC".equals(value)) {
            authenticationType = BASIC;
        } else if ("NTLM".equals(value)) {
            authenticationType = NTLM;
        } else {
            throw new ValidationException("LuHttpProxy/AuthenticationType: invalid attribute value:" + value + "!");
        }
    }

    public String getOptUserName() {
        return userName;
    }

    public void setOptUserName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        userName = value;
    }

    /**
     * Returns the decrypted stored value. If Utility.decrypt throws a GeneralSecurityException or
     * IOException, the exception is swallowed and null comes back with no sign of the error.
     */
    public String getOptPassword() {
        try {
            return Utility.decrypt(password);
        } catch (GeneralSecurityException e) {
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * setDirty runs before encryption. If Utility.encrypt throws, the stack trace is printed,
     * password keeps its old value, and the object stays marked dirty.
     */
    public void setOptPassword(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        try {
            password = Utility.encrypt(value);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getOptNtlmUserName() {
        return ntlmUserName;
    }

    public void setOptNtlmUserName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        ntlmUserName = value;
    }

    /**
     * Same handling as getOptPassword, applied to the NTLM password.
     */
    public String getOptNtlmPassword() {
        try {
            return Utility.decrypt(ntlmPassword);
        } catch (GeneralSecurityException e) {
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Same order as setOptPassword: mark dirty first, then encrypt; on failure ntlmPassword is
     * left as it was.
     */
    public void setOptNtlmPassword(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        try {
            ntlmPassword = Utility.encrypt(value);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getOptNtlmDomainName() {
        return ntlmDomainName;
    }

    public void setOptNtlmDomainName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.ntlmDomainName = value;
    }

    @Override
    public int getObjectType() {
        return 708;
    }

    /**
     * Only Mode is checked, so host, ports and credentials may all be null. An out-of-range mode
     * code passes here and fails later in getModeValue.
     */
    @Override
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
        if (mode == null) {
            throw new ValidationException("LuHttpProxy/Mode: attribute is required!");
        }
    }

    /**
     * Only ObsoleteItem children are kept; any other schema object passed in is dropped without
     * error.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
            // setClean(false) follows each added item, just as importFromElement calls it after an
            // import.
            this.setClean(false);
            return;
        }

    }

    /**
     * Text content is ignored; this element carries its data only in attributes and child
     * elements.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * Mode is parsed first because it is the one required attribute, so a missing or unknown Mode
     * aborts before any other field is touched. Most other fields are assigned directly, bypassing
     * the readonly check and setDirty.
     */
    @Override
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value = attris.getValue("Mode");
            if (value == null) {
                throw new ValidationException("LuHttpProxy/Mode: attribute is required!");
            }
            setModeValue(value);
            if ((value = attris.getValue("LockMode")) != null) {
                // Only the text "1" gives TRUE; "0", "true" or any other text gives FALSE.
                lockMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("Host")) != null) {
                host = value;
            }
            if ((value = attris.getValue("Port")) != null) {
                port = value;
            }
            if ((value = attris.getValue("HttpsPort")) != null) {
                httpsPort = value;
            }
            if ((value = attris.getValue("RequireAuthentication")) != null) {
                requireAuthentication = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("AuthenticationType")) != null) {
                // Goes through the value setter, so an unknown name such as "DIGEST" fails the
                // whole parse.
                setOptAuthenticationTypeValue(value);
            }
            if ((value = attris.getValue("UserName")) != null) {
                userName = value;
            }
            if ((value = attris.getValue("Password")) != null) {
                // Stored exactly as read, without passing through Utility.encrypt; this is the
                // same stored form that the export methods write back.
                password = value;
            }
            if ((value = attris.getValue("NtlmUserName")) != null) {
                ntlmUserName = value;
            }
            if ((value = attris.getValue("NtlmPassword")) != null) {
                ntlmPassword = value;
            }
            if ((value = attris.getValue("NtlmDomainName")) != null) {
                ntlmDomainName = value;
            }
            // The same attributes go to readElement after every named attribute has been read.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        // Readonly state is passed down to each obsolete item after the base class call; children
        // returned by getChildren are not touched here.
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Makes no checks after parsing, so fields are accepted in any combination.
     */
    @Override
    public void checkIntegrity() throws SAXException {

    }

    @Override
    public void importFromElement(Element element) throws ValidationException {
        // The element name must be exactly "LuHttpProxy". The attributes then follow the same
        // rules as in initByAttributes: Mode is required, "1" means TRUE, and passwords are kept
        // as read.
        if (!LuHttpProxy.class.getSimpleName().equals(element.getNodeName())) {
            throw new ValidationException(LuHttpProxy.class.getSimpleName() + ": can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Mode");
        if (value == null) {
            throw new ValidationException("LuHttpProxy/Mode: attribute is required!");
        }
        setModeValue(value);
        if ((value = XMLHelper.getAttribute(element, "LockMode")) != null) {
            lockMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "Host")) != null) {
            host = value;
        }
        if ((value = XMLHelper.getAttribute(element, "Port")) != null) {
            port = value;
        }
        if ((value = XMLHelper.getAttribute(element, "HttpsPort")) != null) {
            httpsPort = value;
        }
        if ((value = XMLHelper.getAttribute(element, "RequireAuthentication")) != null) {
            requireAuthentication = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "AuthenticationType")) != null) {
            setOptAuthenticationTypeValue(value);
        }
        if ((value = XMLHelper.getAttribute(element, "UserName")) != null) {
            userName = value;
        }
        if ((value = XMLHelper.getAttribute(element, "Password")) != null) {
            password = value;
        }
        if ((value = XMLHelper.getAttribute(element, "NtlmUserName")) != null) {
            ntlmUserName = value;
        }
        if ((value = XMLHelper.getAttribute(element, "NtlmPassword")) != null) {
            ntlmPassword = value;
        }
        if ((value = XMLHelper.getAttribute(element, "NtlmDomainName")) != null) {
            ntlmDomainName = value;
        }
        // Son: ObsoleteItemList
        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element mE = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(mE, "DeletedI");
            // DeletedI is required for each item, while DeletedT is optional.
            if (deletedI == null) {
                throw new ValidationException("LuHttpProxy/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(mE, "DeletedT");
            if (deletedT != null) {
                // Example: DeletedT="1500" sets 1500, while "abc" makes Long.parseLong throw,
                // which is rethrown as a ValidationException carrying the parser message.
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception e) {
                    throw new ValidationException("LuHttpProxy/ObsoleteItem/DeletedT: invalid attribute value! " + e.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // readElement gets the element only after all attributes and obsolete items are read, and
        // setClean(false) runs last.
        readElement(element);
        this.setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs first, so an object without a mode produces no element at all.
        validate();
        Element element = doc.createElement("LuHttpProxy");
        // Each attribute is set only when its field is non-null. Booleans become "1" or "0", and
        // codes become names, which throws for an unknown code.
        if (mode != null) element.setAttribute("Mode", getModeValue());
        if (lockMode != null) element.setAttribute("LockMode", lockMode.booleanValue() ? "1" : "0");
        if (host != null) element.setAttribute("Host", host);
        if (port != null) element.setAttribute("Port", port);
        if (httpsPort != null) element.setAttribute("HttpsPort", httpsPort);
        if (requireAuthentication != null) element.setAttribute("RequireAuthentication", requireAuthentication.booleanValue() ? "1" : "0");
        if (authenticationType != null) element.setAttribute("AuthenticationType", getOptAuthenticationTypeValue());
        if (userName != null) element.setAttribute("UserName", userName);
        if (password != null) element.setAttribute("Password", password);
        if (ntlmUserName != null) element.setAttribute("NtlmUserName", ntlmUserName);
        if (ntlmPassword != null) element.setAttribute("NtlmPassword", ntlmPassword);
        if (ntlmDomainName != null) element.setAttribute("NtlmDomainName", ntlmDomainName);
        // Children from getChildren are appended first, each exported as its own element, then the
        // obsolete items, so the order inside the element is fixed.
        java.util.Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, so on import the item is built without calling
            // setDeletedT.
            if (o.getDeletedT() != -1) {
            	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // updateElement runs last, on the complete element.
        updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        // Delegates with appendMetadata false, so no Metadata child is written.
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            // The whole start tag is built in memory before the first write, so a failed validate
            // or an unknown mode or authentication code throws before any byte reaches the stream.
            validate();
            StringBuffer strAttrs = new StringBuffer("<LuHttpProxy ");
            if (mode != null) strAttrs.append("Mode=\"").append(getModeValue()).append("\" ");
            if (lockMode != null) strAttrs.append("LockMode=").append(lockMode.booleanValue() ? "\"1\" " : "\"0\" ");
            // Free-text fields pass through AbstractSchema.checkXMLContent before being quoted,
            // while mode and authentication names and the "1"/"0" flags are written as they are.
            if (host != null) strAttrs.append("Host=\"").append(AbstractSchema.checkXMLContent(host)).append("\" ");
            if (port != null) strAttrs.append("Port=\"").append(AbstractSchema.checkXMLContent(port)).append("\" ");
            if (httpsPort != null) strAttrs.append("HttpsPort=\"").append(AbstractSchema.checkXMLContent(httpsPort)).append("\" ");
            if (requireAuthentication != null) strAttrs.append("RequireAuthentication=").append(requireAuthentication.booleanValue() ? "\"1\" " : "\"0\" ");
            if (authenticationType != null) strAttrs.append("AuthenticationType=\"").append(getOptAuthenticationTypeValue()).append("\" ");
            if (userName != null) strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(userName)).append("\" ");
            if (password != null) strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(password)).append("\" ");
            if (ntlmUserName != null) strAttrs.append("NtlmUserName=\"").append(AbstractSchema.checkXMLContent(ntlmUserName)).append("\" ");
            if (ntlmPassword != null) strAttrs.append("NtlmPassword=\"").append(AbstractSchema.checkXMLContent(ntlmPassword)).append("\" ");
            if (ntlmDomainName != null) strAttrs.append("NtlmDomainName=\"").append(AbstractSchema.checkXMLContent(ntlmDomainName)).append("\" ");
            // NameSpace is written only when non-blank; the constructor sets it to "schema".
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The _i, _t, _d and _v attributes are always written, whatever the other fields hold.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the space left after the last attribute, so the tag text ends right after
            // the closing quote of _v before '>' or "/>" is added.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The start tag is closed with '>' as soon as there is any child or obsolete item, and
            // closed records this so the right ending is chosen later.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when requested and present. It may be the only content, in
            // which case the start tag is closed here instead.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<");
                    metaStr.append("Metadata").append(" ");
                    // The checksum attribute is always written, while Owner is added only when
                    // non-null.
                    metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" ").append("Owner").append("=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Example: with no children, no obsolete items and appendMetadata false, the output is
            // a single self-closing LuHttpProxy tag. Otherwise a matching LuHttpProxy end tag
            // follows the content.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</" + LuHttpProxy.class.getSimpleName() + ">").getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // An IOException from the stream becomes a ValidationException carrying only its
            // message, and any bytes already written stay in the stream.
            throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
    }
}
