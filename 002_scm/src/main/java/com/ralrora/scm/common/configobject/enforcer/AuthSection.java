/*
 * Models the enforcer AuthSection configuration node, which is made of nine single child objects,
 * and converts it between XML and objects. Each child kind is kept in the inherited children map
 * under its own numeric key. Typed getters read the first entry of a kind's group, and typed
 * setters add or remove through the inherited child methods, refusing any change once the object
 * is read-only. Data comes in through importFromElement from a DOM tree, or through
 * placeSonObject, which routes each parsed child to its setter. Data goes out through
 * exportToElement or doSerialize; both call validate first, so all nine children must be present
 * before anything is produced.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

/**
 * Its content is child elements only: it reads no attributes and keeps no text of its own.
 */
public class AuthSection extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Registers one ChildGroup per child kind before any getter can run. The getters call size()
     * on the group with no null check, so a key that is not registered here would make the
     * matching getter throw NullPointerException.
     */
    public AuthSection() {
        // doSerialize writes this as the NameSpace attribute whenever it is non-blank.
        nameSpace = "enforcer";
        children.put(393236, new ChildGroup(1, 1));
        children.put(393237, new ChildGroup(1, 1));
        children.put(393238, new ChildGroup(1, 1));
        children.put(393239, new ChildGroup(1, 1));
        children.put(393240, new ChildGroup(1, 1));
        children.put(393241, new ChildGroup(1, 1));
        children.put(393242, new ChildGroup(1, 1));
        children.put(393246, new ChildGroup(1, 1));
        children.put(393247, new ChildGroup(1, 1));
    }

    @Override
    public String getObjectTypeName() {
        return "AuthSection";
    }

    @Override
    public void validate() throws ValidationException {
        // Checks run in a fixed order and stop at the first missing child, so the message names
        // only the earliest gap. For example, with both PopupMessage and HttpRedirect absent, it
        // reports PopupMessage.
        if (getAuthParameter() == null) throw new ValidationException("AuthSection/AuthParameter: attribute is required!");
        if (getAllowAll() == null) throw new ValidationException("AuthSection/AllowAll: attribute is required!");
        if (getAllowNonWindows() == null) throw new ValidationException("AuthSection/AllowNonWindows: attribute is required!");
        if (getCheckProfileSn() == null) throw new ValidationException("AuthSection/CheckProfileSn: attribute is required!");
        if (getPopupMessage() == null) throw new ValidationException("AuthSection/PopupMessage: attribute is required!");
        if (getHttpRedirect() == null) throw new ValidationException("AuthSection/HttpRedirect: attribute is required!");
        if (getClientIpRange() == null) throw new ValidationException("AuthSection/ClientIpRange: attribute is required!");
        if (getTrustedInternalIpRange() == null) throw new ValidationException("AuthSection/TrustedInternalIpRange: attribute is required!");
        if (getTrustedExternalIpRange() == null) throw new ValidationException("AuthSection/TrustedExternalIpRange: attribute is required!");
    }

    /**
     * Returns the first object in this kind's group, or null when the group is empty. The cast
     * relies on the group holding AuthParameter objects only.
     */
    public AuthParameter getAuthParameter() {
        ChildGroup childGroup = children.get(393236);
        if (childGroup.size() > 0) {
            return (AuthParameter) childGroup.get(0);
        }
        return null;
    }

    /**
     * A null value means remove: the current child, if there is one, is taken out via removeChild.
     * A non-null value goes to setChild. A read-only object throws an Error rather than an
     * exception, so callers that catch Exception do not intercept it.
     */
    public void setAuthParameter(AuthParameter value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            AuthParameter obj = getAuthParameter();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    /**
     * Same lookup as getAuthParameter, but reading the AllowAll group.
     */
    public AllowAll getAllowAll() {
        ChildGroup childGroup = children.get(393237);
        if (childGroup.size() > 0) {
            return (AllowAll) childGroup.get(0);
        }
        return null;
    }

    /**
     * Same null-removes, non-null-stores rule as setAuthParameter.
     */
    public void setAllowAll(AllowAll value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            AllowAll obj = getAllowAll();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    public AllowNonWindows getAllowNonWindows() {
        ChildGroup childGroup = children.get(393238);
        if (childGroup.size() > 0) {
            return (AllowNonWindows) childGroup.get(0);
        }
        return null;
    }

    public void setAllowNonWindows(AllowNonWindows value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            AllowNonWindows obj = getAllowNonWindows();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    public CheckProfileSn getCheckProfileSn() {
        ChildGroup childGroup = children.get(393239);
        if (childGroup.size() > 0) {
            return (CheckProfileSn) childGroup.get(0);
        }
        return null;
    }

    public void setCheckProfileSn(CheckProfileSn value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            CheckProfileSn obj = getCheckProfileSn();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    /**
     * Same lookup pattern, reading the PopupMessage group.
     */
    public PopupMessage getPopupMessage() {
        ChildGroup childGroup = children.get(393240);
        if (childGroup.size() > 0) {
            return (PopupMessage) childGroup.get(0);
        }
        return null;
    }

    public void setPopupMessage(PopupMessage value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            PopupMessage obj = getPopupMessage();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    public HttpRedirect getHttpRedirect() {
        ChildGroup childGroup = children.get(393241);
        if (childGroup.size() > 0) {
            return (HttpRedirect) childGroup.get(0);
        }
        return null;
    }

    public void setHttpRedirect(HttpRedirect value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            HttpRedirect obj = getHttpRedirect();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    /**
     * Same lookup pattern, reading the ClientIpRange group.
     */
    public ClientIpRange getClientIpRange() {
        ChildGroup childGroup = children.get(393242);
        if (childGroup.size() > 0) {
            return (ClientIpRange) childGroup.get(0);
        }
        return null;
    }

    public void setClientIpRange(ClientIpRange value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            ClientIpRange obj = getClientIpRange();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    /**
     * This group's key does not follow directly after the ClientIpRange key; it must match the key
     * registered in the constructor.
     */
    public TrustedInternalIpRange getTrustedInternalIpRange() {
        ChildGroup childGroup = children.get(393246);
        if (childGroup.size() > 0) {
            return (TrustedInternalIpRange) childGroup.get(0);
        }
        return null;
    }

    public void setTrustedInternalIpRange(TrustedInternalIpRange value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            TrustedInternalIpRange obj = getTrustedInternalIpRange();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    public TrustedExternalIpRange getTrustedExternalIpRange() {
        ChildGroup childGroup = children.get(393247);
        if (childGroup.size() > 0) {
            return (TrustedExternalIpRange) childGroup.get(0);
        }
        return null;
    }

    /**
     * Same null-removes, non-null-stores rule as the other setters.
     */
    public void setTrustedExternalIpRange(TrustedExternalIpRange value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            TrustedExternalIpRange obj = getTrustedExternalIpRange();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    /**
     * Numeric type id of this node; the child keys registered in the constructor are the values
     * just above it.
     */
    public int getObjectType() {
        return 393235;
    }

    /**
     * Called with each parsed child object. It tests the object's class in turn, hands it to the
     * first matching setter, and returns. Any exception from a setter is wrapped in SAXException
     * so the parse stops, while an Error such as the read-only one passes through unwrapped. An
     * object of any other class falls through every test and is ignored without a message.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof AuthParameter) {
            try {
                setAuthParameter((AuthParameter) sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof AllowAll) {
            try {
                setAllowAll((AllowAll) sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof AllowNonWindows) {
            try {
                setAllowNonWindows((AllowNonWindows) sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof CheckProfileSn) {
            try {
                setCheckProfileSn((CheckProfileSn) sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof PopupMessage) {
            try {
                setPopupMessage((PopupMessage) sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof HttpRedirect) {
            try {
                setHttpRedirect((HttpRedirect) sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof ClientIpRange) {
            try {
                setClientIpRange((ClientIpRange) sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof TrustedInternalIpRange) {
            try {
                setTrustedInternalIpRange((TrustedInternalIpRange) sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof TrustedExternalIpRange) {
            try {
                setTrustedExternalIpRange((TrustedExternalIpRange) sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text found inside AuthSection is discarded.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * No attributes are read; all content arrives as children through placeSonObject.
     */
    public void initByAttributes(Attributes attris) throws SAXException {

    }

    /**
     * Marks this node read-only first, then each child that is present, so every setter in the
     * subtree rejects changes afterwards. Absent children are skipped.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getAuthParameter() != null) getAuthParameter().setReadonly();
        if (getAllowAll() != null) getAllowAll().setReadonly();
        if (getAllowNonWindows() != null) getAllowNonWindows().setReadonly();
        if (getCheckProfileSn() != null) getCheckProfileSn().setReadonly();
        if (getPopupMessage() != null) getPopupMessage().setReadonly();
        if (getHttpRedirect() != null) getHttpRedirect().setReadonly();
        if (getClientIpRange() != null) getClientIpRange().setReadonly();
        if (getTrustedInternalIpRange() != null) getTrustedInternalIpRange().setReadonly();
        if (getTrustedExternalIpRange() != null) getTrustedExternalIpRange().setReadonly();
    }

    /**
     * Only checks that each of the nine groups exists in the map: size() on a missing group throws
     * NullPointerException, which is turned into a SAXException naming the element. It does not
     * check how many children each group holds; that is left to validate.
     */
    public void checkIntegrity() throws SAXException {
        try {
            children.get(393236).size();
        }
        catch (Throwable t) {
            throw new SAXException("AuthSection: can't import element == AuthParameter!");
        }
        try {
            children.get(393237).size();
        }
        catch (Throwable t) {
            throw new SAXException("AuthSection: can't import element == AllowAll!");
        }
        try {
            children.get(393238).size();
        }
        catch (Throwable t) {
            throw new SAXException("AuthSection: can't import element == AllowNonWindows!");
        }
        try {
            children.get(393239).size();
        }
        catch (Throwable t) {
            throw new SAXException("AuthSection: can't import element == CheckProfileSn!");
        }
        try {
            children.get(393240).size();
        }
        catch (Throwable t) {
            throw new SAXException("AuthSection: can't import element == PopupMessage!");
        }
        try {
            children.get(393241).size();
        }
        catch (Throwable t) {
            throw new SAXException("AuthSection: can't import element == HttpRedirect!");
        }
        try {
            children.get(393242).size();
        }
        catch (Throwable t) {
            throw new SAXException("AuthSection: can't import element == ClientIpRange!");
        }
        try {
            children.get(393246).size();
        }
        catch (Throwable t) {
            throw new SAXException("AuthSection: can't import element == TrustedInternalIpRange!");
        }
        try {
            children.get(393247).size();
        }
        catch (Throwable t) {
            throw new SAXException("AuthSection: can't import element == TrustedExternalIpRange!");
        }
    }

    /**
     * Rejects an element whose name is not AuthSection. Then, for each child kind, it requires
     * exactly one child element of that name as found by XMLHelper; for example, zero or two
     * AllowAll elements both fail. Each match is imported into a fresh object and stored through
     * its setter. If a check fails partway, the children handled before it stay set on this
     * object.
     */
    @Override
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        if (!"AuthSection".equals(element.getNodeName())) {
            throw new ValidationException("AuthSection: can't import element(" + element.getNodeName() + ")!");
        }
        // The raw ArrayList is cast to Element item by item below; every import of a child kind
        // reuses v.
        ArrayList v = XMLHelper.getChildElementByName(element, "AuthParameter");
        if (v.size() != 1) {
            throw new ValidationException("AuthSection/AuthParameter: element is require!");
        }
        AuthParameter authParameterObj = new AuthParameter();
        authParameterObj.importFromElement((org.w3c.dom.Element) v.get(0));
        // Goes through the setter, so importing into a read-only object throws its Error here.
        setAuthParameter(authParameterObj);
        v = XMLHelper.getChildElementByName(element, "AllowAll");
        if (v.size() != 1) {
            throw new ValidationException("AuthSection/AllowAll: element is require!");
        }
        AllowAll allowAllObj = new AllowAll();
        allowAllObj.importFromElement((org.w3c.dom.Element) v.get(0));
        setAllowAll(allowAllObj);
        v = XMLHelper.getChildElementByName(element, "AllowNonWindows");
        if (v.size() != 1) {
            throw new ValidationException("AuthSection/AllowNonWindows: element is require!");
        }
        AllowNonWindows allowNonWindowsObj = new AllowNonWindows();
        allowNonWindowsObj.importFromElement((org.w3c.dom.Element) v.get(0));
        setAllowNonWindows(allowNonWindowsObj);
        v = XMLHelper.getChildElementByName(element, "CheckProfileSn");
        if (v.size() != 1) {
            throw new ValidationException("AuthSection/CheckProfileSn: element is require!");
        }
        CheckProfileSn checkProfileSnObj = new CheckProfileSn();
        checkProfileSnObj.importFromElement((org.w3c.dom.Element) v.get(0));
        setCheckProfileSn(checkProfileSnObj);
        v = XMLHelper.getChildElementByName(element, "PopupMessage");
        if (v.size() != 1) {
            throw new ValidationException("AuthSection/PopupMessage: element is require!");
        }
        PopupMessage popupMessageObj = new PopupMessage();
        popupMessageObj.importFromElement((org.w3c.dom.Element) v.get(0));
        setPopupMessage(popupMessageObj);
        // From here on, the same require-one, import and set steps repeat for the remaining kinds.
        v = XMLHelper.getChildElementByName(element, "HttpRedirect");
        if (v.size() != 1) {
            throw new ValidationException("AuthSection/HttpRedirect: element is require!");
        }
        HttpRedirect httpRedirectObj = new HttpRedirect();
        httpRedirectObj.importFromElement((org.w3c.dom.Element) v.get(0));
        setHttpRedirect(httpRedirectObj);
        v = XMLHelper.getChildElementByName(element, "ClientIpRange");
        if (v.size() != 1) {
            throw new ValidationException("AuthSection/ClientIpRange: element is require!");
        }
        ClientIpRange clientIpRangeObj = new ClientIpRange();
        clientIpRangeObj.importFromElement((org.w3c.dom.Element) v.get(0));
        setClientIpRange(clientIpRangeObj);
        v = XMLHelper.getChildElementByName(element, "TrustedInternalIpRange");
        if (v.size() != 1) {
            throw new ValidationException("AuthSection/TrustedInternalIpRange: element is require!");
        }
        TrustedInternalIpRange trustedInternalIpRangeObj = new TrustedInternalIpRange();
        trustedInternalIpRangeObj.importFromElement((org.w3c.dom.Element) v.get(0));
        setTrustedInternalIpRange(trustedInternalIpRangeObj);
        v = XMLHelper.getChildElementByName(element, "TrustedExternalIpRange");
        if (v.size() != 1) {
            throw new ValidationException("AuthSection/TrustedExternalIpRange: element is require!");
        }
        TrustedExternalIpRange trustedExternalIpRangeObj = new TrustedExternalIpRange();
        trustedExternalIpRangeObj.importFromElement((org.w3c.dom.Element) v.get(0));
        setTrustedExternalIpRange(trustedExternalIpRangeObj);
    }

    /**
     * Validates first, so an incomplete section throws before any DOM node is created. Each child
     * then appends its own exported element in the order getChildren returns them. No attributes
     * are set, so nameSpace is not written here, unlike in doSerialize.
     */
    @Override
    public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
        validate();
        org.w3c.dom.Element element = doc.createElement("AuthSection");
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the XML as UTF-8 bytes straight to the stream without building a DOM. The opening tag
     * gets a NameSpace attribute only when nameSpace is non-blank, and trim() drops the trailing
     * space before '>' or '/>' is added.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<AuthSection ");
            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            // With children, the tag is closed with '>' and each child serializes itself inline
            // before the end tag. With none, the tag is self-closed, giving for example
            // <AuthSection NameSpace="enforcer"/>.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</AuthSection>".getBytes("UTF-8"));
            }
        }
        catch (IOException e) {
            // Only the message is kept, and any bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
