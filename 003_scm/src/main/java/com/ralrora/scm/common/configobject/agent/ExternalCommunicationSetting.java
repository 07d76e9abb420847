/*
 * Models one agent external-communication setting as a config object that can be built from SAX
 * events, imported from a DOM element, exported to a DOM element or streamed out as UTF-8 XML
 * text. Scalar attributes (name, description, failover flag) live in fields, while the child
 * objects live in the inherited `children` map under integer keys fixed in the constructor. The
 * getters and setters, `placeSonObject`, `importFromElement` and `setReadonly` all reach child
 * objects through those same keys. Once `setReadonly` has run, every mutating setter throws
 * `java.lang.Error`, and `setReadonly` passes that state down to each child.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExternalCommunicationSetting extends AbstractSchema {
    private static final long   serialVersionUID = 1L;

    /**
     * Required: `validate`, `initByAttributes` and `importFromElement` all reject a null name.
     */
    private String              name;

    private String              description;

    /**
     * Stays null until the attribute is read or set; null means the attribute is left out on
     * export, which is not the same as the value `getDefEnableFailoverToSymantecServer` reports.
     */
    private Boolean             enableFailoverToSymantecServer;

    public ExternalCommunicationSetting() {
        nameSpace = "agent";
        // Each child kind gets its own key, and every accessor below reads the same key. The
        // arguments are (1, 1) for the submission settings that `validate` requires, (0, 1) for
        // the four optional single children, and (0, `Integer.MAX_VALUE`) for the two list
        // children.
        children.put(328061, new ChildGroup(1, 1));
        children.put(328124, new ChildGroup(0, 1));
        children.put(328125, new ChildGroup(0, 1));
        children.put(328060, new ChildGroup(0, 1));
        children.put(328180, new ChildGroup(0, 1));
        children.put(328181, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328182, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "ExternalCommunicationSetting";
    }

    /**
     * Name of the object.
     *
     * @return String
     */
    public String getName() {
        return this.name;
    }

    /**
     * @see #getName
     * @param vName String
     */
    public void setName(final String vName) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        this.name = vName;
    }

    /**
     * Description of the object.
     *
     * @return String
     */
    public String getOptDescription() {
        return this.description;
    }

    /**
     * @see #getOptDescription
     * @param vDescription String
     */
    public void setOptDescription(final String vDescription) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        this.description = vDescription;
    }

    /**
     * Returns a constant `FALSE` and ignores the stored field, so callers must fall back to it
     * themselves when the optional getter returns null.
     */
    public Boolean getDefEnableFailoverToSymantecServer() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnableFailoverToSymantecServer() {
        return this.enableFailoverToSymantecServer;
    }

    public void setOptEnableFailoverToSymantecServer(final Boolean vEnableFailoverToSymantecServer) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        this.enableFailoverToSymantecServer = vEnableFailoverToSymantecServer;
    }

    /**
     * Contains one SubmissionSettings object, which specifies submission settings of the object.
     *
     * @return SubmissionSettings
     */
    public SubmissionSettings getSubmissionSettings() {
        // A single-valued child is read as element 0 of its group, and an empty group yields null;
        // the optional getters below follow this same pattern.
        final ChildGroup c = children.get(328061);
        if (c.size() > 0) {
            return (SubmissionSettings) c.get(0);
        } else {
            return null;
        }
    }

    /**
     * @see #getSubmissionSettings
     * @param vSubmissionSettings SubmissionSettings
     */
    public void setSubmissionSettings(final SubmissionSettings vSubmissionSettings) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        // Passing null removes the current submission settings if there are any, so it can leave
        // the object in a state that `validate` rejects; a non-null value goes through the
        // inherited `setChild`.
        if (vSubmissionSettings == null) {
            final SubmissionSettings obj = getSubmissionSettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(vSubmissionSettings);
        }
    }

    /**
     * Contains a HttpProxy object, which specifies the http proxy
     *
     * @return HttpProxy
     */
    public HttpProxy getOptHttpProxy() {
        final ChildGroup c = children.get(328124);
        if (c.size() > 0) {
            return (HttpProxy) c.get(0);
        } else {
            return null;
        }
    }

    /**
     * @see #getOptHttpProxy
     * @param vHttpProxy HttpProxy
     */
    public void setOptHttpProxy(final HttpProxy vHttpProxy) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        if (vHttpProxy == null) {
            final HttpProxy obj = getOptHttpProxy();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(vHttpProxy);
        }
    }

    /**
     * Contains a FtpProxy object, which specifies the ftp proxy
     *
     * @return FtpProxy
     */
    public FtpProxy getOptFtpProxy() {
        final ChildGroup c = children.get(328125);
        if (c.size() > 0) {
            return (FtpProxy) c.get(0);
        } else {
            return null;
        }
    }

    /**
     * @see #getOptFtpProxy
     * @param vFtpProxy FtpProxy
     */
    public void setOptFtpProxy(final FtpProxy vFtpProxy) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        if (vFtpProxy == null) {
            final FtpProxy obj = getOptFtpProxy();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(vFtpProxy);
        }
    }

    /**
     * Contains one MacProxySettings object, which specifies mac proxy settings of the object.
     *
     * @return MacProxySettings
     */
    public MacProxySettings getOptMacProxySettings() {
        final ChildGroup c = children.get(328060);
        if (c.size() > 0) {
            return (MacProxySettings) c.get(0);
        } else {
            return null;
        }
    }

    /**
     * @see #getOptMacProxySettings
     * @param vMacProxySettings MacProxySettings
     */
    public void setOptMacProxySettings(final MacProxySettings vMacProxySettings) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        if (vMacProxySettings == null) {
            final MacProxySettings obj = getOptMacProxySettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(vMacProxySettings);
        }
    }

    /**
     * Contains a PrimaryPrivateInsightServer object, which specifies the primary private insight server.
     *
     * @return PrimaryPrivateInsightServer
     */
    public PrimaryPrivateInsightServer getOptPrimaryPrivateInsightServer() {
        final ChildGroup c = children.get(328180);
        if (c.size() > 0) {
            return (PrimaryPrivateInsightServer) c.get(0);
        } else {
            return null;
        }
    }

    /**
     * @see #getOptPrimaryPrivateInsightServer
     * @param vPrimaryPrivateInsightServer PrimaryPrivateInsightServer
     */
    public void setOptPrimaryPrivateInsightServer(final PrimaryPrivateInsightServer vPrimaryPrivateInsightServer) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        if (vPrimaryPrivateInsightServer == null) {
            final PrimaryPrivateInsightServer obj = getOptPrimaryPrivateInsightServer();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(vPrimaryPrivateInsightServer);
        }
    }

    /**
     * Contains a list of PrivateInsightCertificate objects.
     *
     */
    public void addPrivateInsightCertificate(final PrivateInsightCertificate newObj) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(newObj);
    }

    public void addPrivateInsightCertificate(final int objNum, final PrivateInsightCertificate newObj) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(objNum, newObj);
    }

    /**
     * Builds a new `Vector` on every call, so adding to or removing from the result leaves the
     * child group unchanged, although the elements are the same objects.
     */
    public Vector<PrivateInsightCertificate> getPrivateInsightCertificate() {
        final Vector<PrivateInsightCertificate> v = new Vector<PrivateInsightCertificate>();
        for (Transportable element : children.get(328181)) {
            v.add((PrivateInsightCertificate) element);
        }
        return v;
    }

    public int getPrivateInsightCertificateCount() {
        final ChildGroup c = children.get(328181);
        return c.size();
    }

    /**
     * The index is passed straight to the group's `get`; use `getPrivateInsightCertificateCount`
     * to keep it in range.
     */
    public PrivateInsightCertificate getPrivateInsightCertificate(final int objNum) {
        final ChildGroup c = children.get(328181);
        return (PrivateInsightCertificate) c.get(objNum);
    }

    public void setPrivateInsightCertificate(final int objNum, final PrivateInsightCertificate newObj) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        setChild(objNum, newObj);
    }

    public void removePrivateInsightCertificate(final PrivateInsightCertificate delObj) {
        removeChild(delObj);
    }

    /**
     * Contains a list of PrivateInsightServerList object, which specifies the private insight servers' list.
     *
     */
    public void addPrivateInsightServerList(final PrivateInsightServerList newObj) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(newObj);
    }

    public void addPrivateInsightServerList(final int objNum, final PrivateInsightServerList newObj) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(objNum, newObj);
    }

    /**
     * Same copy-into-new-Vector behavior as the certificate list, read from the server-list key.
     */
    public Vector<PrivateInsightServerList> getPrivateInsightServerList() {
        final Vector<PrivateInsightServerList> v = new Vector<PrivateInsightServerList>();
        for (Transportable element : children.get(328182)) {
            v.add((PrivateInsightServerList) element);
        }
        return v;
    }

    public int getPrivateInsightServerListCount() {
        final ChildGroup c = children.get(328182);
        return c.size();
    }

    public PrivateInsightServerList getPrivateInsightServerList(final int objNum) {
        final ChildGroup c = children.get(328182);
        return (PrivateInsightServerList) c.get(objNum);
    }

    public void setPrivateInsightServerList(final int objNum, final PrivateInsightServerList newObj) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        setChild(objNum, newObj);
    }

    public void removePrivateInsightServerList(final PrivateInsightServerList delObj) {
        removeChild(delObj);
    }

    public int getObjectType() {
        return 328059;
    }

    /**
     * Checks only the two required parts, the name and the submission settings; optional children
     * and lists are not checked here.
     */
    public void validate() throws ValidationException {

        if (this.name == null) {
            throw new ValidationException("ExternalCommunicationSetting/Name: attribute is required!");
        }

        if (getSubmissionSettings() == null) {
            throw new ValidationException("ExternalCommunicationSetting/SubmissionSettings: attribute is required!");
        }
    }

    /**
     * Routes a parsed child to its setter or list adder by runtime type; a type that matches none
     * of these is dropped without error. Only `Exception` is wrapped in `SAXException`, so the
     * `java.lang.Error` thrown by a read-only object passes through unwrapped.
     */
    public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof SubmissionSettings) {
            try {
                setSubmissionSettings((SubmissionSettings) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof HttpProxy) {
            try {
                setOptHttpProxy((HttpProxy) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof FtpProxy) {
            try {
                setOptFtpProxy((FtpProxy) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof MacProxySettings) {
            try {
                setOptMacProxySettings((MacProxySettings) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof PrimaryPrivateInsightServer) {
            try {
                setOptPrimaryPrivateInsightServer((PrimaryPrivateInsightServer) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof PrivateInsightCertificate) {
            try {
                addPrivateInsightCertificate((PrivateInsightCertificate) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof PrivateInsightServerList) {
            try {
                addPrivateInsightServerList((PrivateInsightServerList) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(final String tContent) throws SAXException {

    }

    /**
     * The Name attribute is required, and a missing one surfaces as a `SAXException` that wraps
     * the `ValidationException`. Description and the failover flag are assigned only when present,
     * so any earlier values survive when they are absent.
     */
    public void initByAttributes(final Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Name");

            if (value == null) {
                throw new ValidationException("ExternalCommunicationSetting/Name: attribute is required!");
            }
            this.name = value;
            value = attris.getValue("Description");
            if (value != null) {

                this.description = value;
            }

            value = attris.getValue("EnableFailoverToSymantecServer");
            if (value != null) {
                // Only the exact string "1" means true; for example "1" gives `TRUE`, while "true"
                // or "0" both give `FALSE`.
                this.enableFailoverToSymantecServer = ("1".equals(value));
            }
        } catch (Exception e) {
            throw new SAXException(e);
        }

    }

    /**
     * Marks this object and all of its child objects as read-only.
     */
    public void setReadonly() {
        // The parent is marked first, then each present single child and each list element is
        // marked too, so the read-only state covers the whole tree.
        super.setReadonly();
        // Null check here as well, like the optional children below.
        if (getSubmissionSettings() != null) {
            getSubmissionSettings().setReadonly();
        }

        if (getOptHttpProxy() != null) {
            getOptHttpProxy().setReadonly();
        }

        if (getOptFtpProxy() != null) {
            getOptFtpProxy().setReadonly();
        }

        if (getOptMacProxySettings() != null) {
            getOptMacProxySettings().setReadonly();
        }

        if (getOptPrimaryPrivateInsightServer() != null) {
            getOptPrimaryPrivateInsightServer().setReadonly();
        }

        int objCnt;
        // PrivateInsightCertificate list
        objCnt = getPrivateInsightCertificateCount();
        // The count is taken once before the loop and the elements are fetched by index, which
        // walks the current list without building a `Vector` copy.
        for (int i = 0; i < objCnt; i++) {
            getPrivateInsightCertificate(i).setReadonly();
        }

        // PrivateInsightServerList list
        objCnt = getPrivateInsightServerListCount();
        for (int i = 0; i < objCnt; i++) {
            getPrivateInsightServerList(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        int sonSize = children.get(328061).size();
        if (sonSize < 0) {
            throw new SAXException("ExternalCommunicationSetting: can't import element == " + "SubmissionSettings" + "!");
        }
    }

    /**
     * Assigns fields directly rather than through the setters, so the read-only check does not
     * guard the attributes; the child objects, however, go through the setters and adders. Each
     * child element is imported into a fresh object before it is attached.
     */
    public void importFromElement(final Element element) throws ValidationException {
        if (!"ExternalCommunicationSetting".equals(element.getNodeName())) {
            throw new ValidationException("ExternalCommunicationSetting: can't import element(" + element.getNodeName() + ")!");
        }

        String value = null;
        value = XMLHelper.getAttribute(element, "Name");

        if (value == null) {
            throw new ValidationException("ExternalCommunicationSetting/Name: attribute is required!");
        }
        this.name = value;
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            this.description = value;
        }

        value = XMLHelper.getAttribute(element, "EnableFailoverToSymantecServer");
        if (value != null) {
            // The same "1"-only rule applies as in `initByAttributes`.
            this.enableFailoverToSymantecServer = ("1".equals(value));
        }
        ArrayList<Element> v;

        v = XMLHelper.getChildElementByName(element, "SubmissionSettings");

        // Exactly one element must be present, so zero or two SubmissionSettings elements both
        // fail.
        if (v.size() != 1) {
            throw new ValidationException("ExternalCommunicationSetting/SubmissionSettings: element is require!");
        }

        SubmissionSettings submissionSettingsObj;
        submissionSettingsObj = new SubmissionSettings();
        submissionSettingsObj.importFromElement(v.get(0));
        setSubmissionSettings(submissionSettingsObj);

        v = XMLHelper.getChildElementByName(element, "HttpProxy");

        // Only the first matching element is imported; any further HttpProxy elements are ignored,
        // and the FtpProxy, MacProxySettings and PrimaryPrivateInsightServer blocks below behave
        // the same way.
        if (v.size() > 0) {
            HttpProxy httpProxyObj;

            httpProxyObj = new HttpProxy();
            httpProxyObj.importFromElement(v.get(0));

            setOptHttpProxy(httpProxyObj);
        }

        v = XMLHelper.getChildElementByName(element, "FtpProxy");

        if (v.size() > 0) {
            FtpProxy ftpProxyObj;

            ftpProxyObj = new FtpProxy();
            ftpProxyObj.importFromElement(v.get(0));

            setOptFtpProxy(ftpProxyObj);
        }

        v = XMLHelper.getChildElementByName(element, "MacProxySettings");

        if (v.size() > 0) {
            MacProxySettings macProxySettingsObj;

            macProxySettingsObj = new MacProxySettings();
            macProxySettingsObj.importFromElement(v.get(0));

            setOptMacProxySettings(macProxySettingsObj);
        }

        v = XMLHelper.getChildElementByName(element, "PrimaryPrivateInsightServer");

        if (v.size() > 0) {
            PrimaryPrivateInsightServer PrimaryPrivateInsightServerObj;

            PrimaryPrivateInsightServerObj = new PrimaryPrivateInsightServer();
            PrimaryPrivateInsightServerObj.importFromElement(v.get(0));

            setOptPrimaryPrivateInsightServer(PrimaryPrivateInsightServerObj);
        }

        v = XMLHelper.getChildElementByName(element, "PrivateInsightCertificate");
        // Every matching element is imported and appended in document order, so the list order
        // follows the XML.
        for (int i = 0; i < v.size(); i++) {
            PrivateInsightCertificate PrivateInsightCertificateObj;

            PrivateInsightCertificateObj = new PrivateInsightCertificate();
            PrivateInsightCertificateObj.importFromElement(v.get(i));

            addPrivateInsightCertificate(PrivateInsightCertificateObj);
        }

        v = XMLHelper.getChildElementByName(element, "PrivateInsightServerList");
        for (int i = 0; i < v.size(); i++) {
            PrivateInsightServerList PrivateInsightServerListObj;

            PrivateInsightServerListObj = new PrivateInsightServerList();
            PrivateInsightServerListObj.importFromElement(v.get(i));

            addPrivateInsightServerList(PrivateInsightServerListObj);
        }

    }

    /**
     * `validate` runs first, so a missing name or missing submission settings throws before any
     * element is created. Children are appended in the order `getChildren` returns them.
     */
    public Element exportToElement(final Document doc) throws ValidationException {
        validate();

        Element element;
        element = doc.createElement("ExternalCommunicationSetting");

        if (this.name != null) {
            element.setAttribute("Name", this.name);
        }

        if (this.description != null) {
            element.setAttribute("Description", this.description);
        }

        if (this.enableFailoverToSymantecServer != null) {
            // The inverse of the import rule: `TRUE` is written as "1" and `FALSE` as "0".
            element.setAttribute("EnableFailoverToSymantecServer", this.enableFailoverToSymantecServer.booleanValue() ? "1" : "0");
        }
        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * `validate` runs before anything is written, so an invalid object leaves the stream
     * untouched. The start tag is built in a buffer, and then either a self-closing end or the
     * children followed by a closing tag is written.
     */
    public void doSerialize(final OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<ExternalCommunicationSetting ");

            if (this.name != null) {
                // Name and description pass through `checkXMLContent`, but the namespace value
                // below is appended as it is.
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
            }

            if (this.description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
            }

            if (this.enableFailoverToSymantecServer != null) {
                strAttrs.append("EnableFailoverToSymantecServer=").append((this.enableFailoverToSymantecServer.booleanValue() ? "\"1\" " : "\"0\" "));
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // Trimming drops the trailing space left by the last attribute. For example, with name
            // "A", no description, no flag and namespace "agent", the buffer
            // `<ExternalCommunicationSetting Name="A" NameSpace="agent" ` becomes
            // `<ExternalCommunicationSetting Name="A" NameSpace="agent"` with no `>` written yet.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();

            // The start tag is closed with `>` only when children exist, and each child then
            // streams itself into the same output.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // Without children the tag is finished as `/>`; otherwise the matching end tag follows
            // the children.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ExternalCommunicationSetting>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An I/O failure is rethrown as a `ValidationException` that keeps only the message.
            throw new ValidationException(e.getMessage());
        }
    }

}
