/*
 * Models one GatewayEnforcement configuration node that holds up to twelve single-slot child
 * objects, and moves it between XML and memory. The constructor registers a ChildGroup for each
 * child type in the inherited children map, keyed by a number, and each typed getter and setter
 * reads or writes the first entry of its group. Input arrives either through importFromElement
 * from a DOM element, or through a parser that calls initByAttributes and then placeSonObject once
 * per parsed child. Output leaves through exportToElement or the streaming doSerialize, and both
 * call validate first, which rejects a node without AuthSection. setReadonly freezes this node,
 * its present children and its ObsoleteItem entries.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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
 * Relies on ConfigObject for the children map, the nameSpace field, the read-only and clean flags,
 * and the obsolete-item list that every method here reads or updates.
 */
public class GatewayEnforcement extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Default construction always runs init, exactly as passing true does.
     */
    public GatewayEnforcement() {
        this(true);
    }

    /**
     * When needInit is false, init is skipped, but the namespace and all twelve child groups are
     * still set up, so every key the accessors look up is registered.
     */
    public GatewayEnforcement(boolean needInit) {
        // doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
        nameSpace = "schema";
        if (needInit)
            init();
        // Groups built with (0, 1) are marked optional, and the single group built with (1, 1),
        // key 480 for AuthSection, is marked required; validate and importFromElement both enforce
        // that one. Each key here must match the key its getter passes to children.get, otherwise
        // childGroup.size() would be called on a null group.
        children.put(474, new ChildGroup(0, 1)); // optional
        children.put(475, new ChildGroup(0, 1)); // optional
        children.put(476, new ChildGroup(0, 1)); // optional
        children.put(477, new ChildGroup(0, 1)); // optional
        // BypassIpv6 uses key 757 rather than a number in the 474–492 run; getOptBypassIpv6 reads
        // the same key.
        children.put(757, new ChildGroup(0, 1)); // optional
        children.put(478, new ChildGroup(0, 1)); // optional
        children.put(479, new ChildGroup(0, 1)); // optional
        // The only required slot: exactly one AuthSection is expected in a valid node.
        children.put(480, new ChildGroup(1, 1)); // require
        children.put(489, new ChildGroup(0, 1)); // optional
        children.put(490, new ChildGroup(0, 1)); // optional
        children.put(491, new ChildGroup(0, 1)); // optional
        children.put(492, new ChildGroup(0, 1)); // optional
    }

    @Override
    public String getObjectTypeName() {
        // Same string as the element name checked by importFromElement and written by both export
        // paths.
        return "GatewayEnforcement";
    }

    // EnforcerFailover
    public EnforcerFailover getOptEnforcerFailover() {
        // Every getter follows this pattern: fetch the group by its key, then return its first
        // entry cast to the child type, or null when the group is empty.
        ChildGroup childGroup = (ChildGroup) children.get(474);
        if (childGroup.size() > 0) {
            return (EnforcerFailover) childGroup.get(0);
        }
        return null;
    }

    /**
     * Every setter follows this pattern: refuse changes on a read-only node, clear the slot on
     * null, otherwise hand the value to setChild.
     */
    public void setOptEnforcerFailover(EnforcerFailover value) {
        // The Error thrown here is not an Exception, so the catch (Exception) blocks in
        // placeSonObject let it pass through unwrapped.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null clears the slot. Calling this with null on an already empty slot does
        // nothing.
        if (value == null) {
            // The getter locates the stored child so that removeChild receives that exact object.
            EnforcerFailover obj = getOptEnforcerFailover();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // BypassDhcpRequest
    public BypassDhcpRequest getOptBypassDhcpRequest() {
        ChildGroup childGroup = (ChildGroup) children.get(475);
        if (childGroup.size() > 0) {
            return (BypassDhcpRequest) childGroup.get(0);
        }
        return null;
    }

    public void setOptBypassDhcpRequest(BypassDhcpRequest value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            BypassDhcpRequest obj = getOptBypassDhcpRequest();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // BypassDnsRequest
    public BypassDnsRequest getOptBypassDnsRequest() {
        ChildGroup childGroup = (ChildGroup) children.get(476);
        if (childGroup.size() > 0) {
            return (BypassDnsRequest) childGroup.get(0);
        }
        return null;
    }

    public void setOptBypassDnsRequest(BypassDnsRequest value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            BypassDnsRequest obj = getOptBypassDnsRequest();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // BypassARP
    public BypassARP getOptBypassARP() {
        ChildGroup childGroup = (ChildGroup) children.get(477);
        if (childGroup.size() > 0) {
            return (BypassARP) childGroup.get(0);
        }
        return null;
    }

    public void setOptBypassARP(BypassARP value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            BypassARP obj = getOptBypassARP();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // BypassIpv6
    public BypassIpv6 getOptBypassIpv6() {
        ChildGroup childGroup = (ChildGroup) children.get(757);
        if (childGroup.size() > 0) {
            return (BypassIpv6) childGroup.get(0);
        }
        return null;
    }

    public void setOptBypassIpv6(BypassIpv6 value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            BypassIpv6 obj = getOptBypassIpv6();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // BypassOtherProtocol
    public BypassOtherProtocol getOptBypassOtherProtocol() {
        ChildGroup childGroup = (ChildGroup) children.get(478);
        if (childGroup.size() > 0) {
            return (BypassOtherProtocol) childGroup.get(0);
        }
        return null;
    }

    public void setOptBypassOtherProtocol(BypassOtherProtocol value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            BypassOtherProtocol obj = getOptBypassOtherProtocol();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // GatewayEnforcerMode
    public GatewayEnforcerMode getOptGatewayEnforcerMode() {
        ChildGroup childGroup = (ChildGroup) children.get(479);
        if (childGroup.size() > 0) {
            return (GatewayEnforcerMode) childGroup.get(0);
        }
        return null;
    }

    public void setOptGatewayEnforcerMode(GatewayEnforcerMode value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            GatewayEnforcerMode obj = getOptGatewayEnforcerMode();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // AuthSection
    public AuthSection getAuthSection() {
        // Returns null only while the required slot is empty, a state that validate treats as an
        // error.
        ChildGroup childGroup = (ChildGroup) children.get(480);
        if (childGroup.size() > 0) {
            return (AuthSection) childGroup.get(0);
        }
        return null;
    }

    /**
     * Setting AuthSection to null empties the required slot, and every later export fails in
     * validate until a new AuthSection is set.
     */
    public void setAuthSection(AuthSection value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            AuthSection obj = getAuthSection();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // GatewayAllowLegacyClient
    public GatewayAllowLegacyClient getOptGatewayAllowLegacyClient() {
        ChildGroup childGroup = (ChildGroup) children.get(489);
        if (childGroup.size() > 0) {
            return (GatewayAllowLegacyClient) childGroup.get(0);
        }
        return null;
    }

    public void setOptGatewayAllowLegacyClient(GatewayAllowLegacyClient value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            GatewayAllowLegacyClient obj = getOptGatewayAllowLegacyClient();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // GatewayEnableLocalAuth
    public GatewayEnableLocalAuth getOptGatewayEnableLocalAuth() {
        ChildGroup childGroup = (ChildGroup) children.get(490);
        if (childGroup.size() > 0) {
            return (GatewayEnableLocalAuth) childGroup.get(0);
        }
        return null;
    }

    public void setOptGatewayEnableLocalAuth(GatewayEnableLocalAuth value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            GatewayEnableLocalAuth obj = getOptGatewayEnableLocalAuth();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // EnableNetworkTimeProtocol
    public EnableNetworkTimeProtocol getOptEnableNetworkTimeProtocol() {
        ChildGroup childGroup = (ChildGroup) children.get(491);
        if (childGroup.size() > 0) {
            return (EnableNetworkTimeProtocol) childGroup.get(0);
        }
        return null;
    }

    public void setOptEnableNetworkTimeProtocol(EnableNetworkTimeProtocol value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            EnableNetworkTimeProtocol obj = getOptEnableNetworkTimeProtocol();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    // SEPMHealthCheck
    public SEPMHealthCheck getOptSEPMHealthCheck() {
        ChildGroup childGroup = (ChildGroup) children.get(492);
        if (childGroup.size() > 0) {
            return (SEPMHealthCheck) childGroup.get(0);
        }
        return null;
    }

    public void setOptSEPMHealthCheck(SEPMHealthCheck value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            SEPMHealthCheck obj = getOptSEPMHealthCheck();
            if (obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild(value);
        }
    }

    @Override
    public int getObjectType() {
        // Type code for this node itself. It differs from every child key registered in the
        // constructor (474–492 and 757).
        return 473;
    }

    @Override
    public void validate() throws ValidationException {
        // Only AuthSection is checked here; optional children are not inspected. Both export paths
        // call this before writing anything, so an incomplete node is not exported.
        if (getAuthSection() == null) {
            throw new ValidationException("GatewayEnforcement/AuthSection: attribute is required!");
        }
    }

    /**
     * Called once per parsed child and dispatched on its runtime type to the matching setter. A
     * type other than ObsoleteItem and the twelve child types falls through every branch and is
     * dropped silently, leaving the clean flag untouched.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // ObsoleteItem is tested first and goes to the separate obsolete list, not to a child
        // group.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            // Every accepted child marks the node as changed with setClean(false).
            setClean(false);
            return;
        }
        else if (sonObject instanceof EnforcerFailover) {
            // Checked and runtime exceptions from the setter are wrapped as SAXException so they
            // reach the parser through the callback's declared type.
            try {
                setOptEnforcerFailover((EnforcerFailover) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof BypassDhcpRequest) {
            try {
                setOptBypassDhcpRequest((BypassDhcpRequest) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof BypassDnsRequest) {
            try {
                setOptBypassDnsRequest((BypassDnsRequest) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof BypassARP) {
            try {
                setOptBypassARP((BypassARP) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof BypassIpv6) {
            try {
                setOptBypassIpv6((BypassIpv6) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof BypassOtherProtocol) {
            try {
                setOptBypassOtherProtocol((BypassOtherProtocol) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof GatewayEnforcerMode) {
            try {
                setOptGatewayEnforcerMode((GatewayEnforcerMode) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof AuthSection) {
            // This method does not count AuthSection children itself; a second one is passed to
            // setAuthSection just like the first.
            try {
                setAuthSection((AuthSection) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof GatewayAllowLegacyClient) {
            try {
                setOptGatewayAllowLegacyClient((GatewayAllowLegacyClient) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof GatewayEnableLocalAuth) {
            try {
                setOptGatewayEnableLocalAuth((GatewayEnableLocalAuth) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof EnableNetworkTimeProtocol) {
            try {
                setOptEnableNetworkTimeProtocol((EnableNetworkTimeProtocol) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        else if (sonObject instanceof SEPMHealthCheck) {
            try {
                setOptSEPMHealthCheck((SEPMHealthCheck) sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text between the tags is ignored; this node carries data only in attributes and child
     * elements.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        // Any exception from readElement is rewrapped as SAXException to fit the parser callback
        // signature.
        try {
            readElement(attris);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        // The node itself is frozen before its children, so its own setters throw from this point
        // on.
        super.setReadonly();
        // Each optional child is fetched twice, once for the null test and once to freeze it; an
        // empty slot is skipped.
        if (getOptEnforcerFailover() != null)
            getOptEnforcerFailover().setReadonly();
        if (getOptBypassDhcpRequest() != null)
            getOptBypassDhcpRequest().setReadonly();
        if (getOptBypassDnsRequest() != null)
            getOptBypassDnsRequest().setReadonly();
        if (getOptBypassARP() != null)
            getOptBypassARP().setReadonly();
        if (getOptBypassIpv6() != null)
            getOptBypassIpv6().setReadonly();
        if (getOptBypassOtherProtocol() != null)
            getOptBypassOtherProtocol().setReadonly();
        if (getOptGatewayEnforcerMode() != null)
            getOptGatewayEnforcerMode().setReadonly();
        // Called without a null check, so this method expects the required AuthSection to be
        // present, as validate demands.
        getAuthSection().setReadonly();
        if (getOptGatewayAllowLegacyClient() != null)
            getOptGatewayAllowLegacyClient().setReadonly();
        if (getOptGatewayEnableLocalAuth() != null)
            getOptGatewayEnableLocalAuth().setReadonly();
        if (getOptEnableNetworkTimeProtocol() != null)
            getOptEnableNetworkTimeProtocol().setReadonly();
        if (getOptSEPMHealthCheck() != null)
            getOptSEPMHealthCheck().setReadonly();
        // Obsolete entries are frozen as well, indexed from 0 to getObsoleteItemCount() - 1.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        // Only the AuthSection group, key 480, is inspected; the optional groups are not checked
        // here.
        int sonSize = children.get(480).size();
        if (sonSize < 0)
            throw new SAXException("GatewayEnforcement: can't import element == AuthSection!");
    }

    @Override
    public void importFromElement(Element element) throws ValidationException {
        // The element must be named exactly GatewayEnforcement. A mismatch throws before any child
        // is read, so this node is left unchanged.
        if (! "GatewayEnforcement".equals(element.getNodeName())) {
            throw new ValidationException("GatewayEnforcement: can't import element(" + element.getNodeName() + ")!");
        }
        // Optional children are read in a fixed order. For each, only the first matching child
        // element is imported and any further matches are ignored. Each one is fully imported into
        // a fresh object before its setter attaches it.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "EnforcerFailover");
        if (v.size() > 0) {
            EnforcerFailover enforcerFailoverObj = new EnforcerFailover();
            enforcerFailoverObj.importFromElement((Element) v.get(0));
            setOptEnforcerFailover(enforcerFailoverObj);
        }
        v = XMLHelper.getChildElementByName(element, "BypassDhcpRequest");
        if (v.size() > 0) {
            BypassDhcpRequest bypassDhcpRequestObj = new BypassDhcpRequest();
            bypassDhcpRequestObj.importFromElement((Element) v.get(0));
            setOptBypassDhcpRequest(bypassDhcpRequestObj);
        }
        v = XMLHelper.getChildElementByName(element, "BypassDnsRequest");
        if (v.size() > 0) {
            BypassDnsRequest bypassDnsRequestObj = new BypassDnsRequest();
            bypassDnsRequestObj.importFromElement((Element) v.get(0));
            setOptBypassDnsRequest(bypassDnsRequestObj);
        }
        v = XMLHelper.getChildElementByName(element, "BypassARP");
        if (v.size() > 0) {
            BypassARP bypassARPObj = new BypassARP();
            bypassARPObj.importFromElement((Element) v.get(0));
            setOptBypassARP(bypassARPObj);
        }
        v = XMLHelper.getChildElementByName(element, "BypassIpv6");
        if (v.size() > 0) {
            BypassIpv6 bypassIpv6Obj = new BypassIpv6();
            bypassIpv6Obj.importFromElement((Element) v.get(0));
            setOptBypassIpv6(bypassIpv6Obj);
        }
        v = XMLHelper.getChildElementByName(element, "BypassOtherProtocol");
        if (v.size() > 0) {
            BypassOtherProtocol bypassOtherProtocolObj = new BypassOtherProtocol();
            bypassOtherProtocolObj.importFromElement((Element) v.get(0));
            setOptBypassOtherProtocol(bypassOtherProtocolObj);
        }
        v = XMLHelper.getChildElementByName(element, "GatewayEnforcerMode");
        if (v.size() > 0) {
            GatewayEnforcerMode gatewayEnforcerModeObj = new GatewayEnforcerMode();
            gatewayEnforcerModeObj.importFromElement((Element) v.get(0));
            setOptGatewayEnforcerMode(gatewayEnforcerModeObj);
        }
        // AuthSection needs exactly one match, so zero or two AuthSection elements both throw. By
        // this point the optional children read above are already attached, so a failed import
        // leaves this node partly filled.
        v = XMLHelper.getChildElementByName(element, "AuthSection");
        if (v.size() != 1) {
            throw new ValidationException("GatewayEnforcement/AuthSection: element is require!");
        }
        AuthSection authSectionObj = new AuthSection();
        authSectionObj.importFromElement((Element) v.get(0));
        setAuthSection(authSectionObj);
        v = XMLHelper.getChildElementByName(element, "GatewayAllowLegacyClient");
        if (v.size() > 0) {
            GatewayAllowLegacyClient gatewayAllowLegacyClientObj = new GatewayAllowLegacyClient();
            gatewayAllowLegacyClientObj.importFromElement((Element) v.get(0));
            setOptGatewayAllowLegacyClient(gatewayAllowLegacyClientObj);
        }
        v = XMLHelper.getChildElementByName(element, "GatewayEnableLocalAuth");
        if (v.size() > 0) {
            GatewayEnableLocalAuth gatewayEnableLocalAuthObj = new GatewayEnableLocalAuth();
            gatewayEnableLocalAuthObj.importFromElement((Element) v.get(0));
            setOptGatewayEnableLocalAuth(gatewayEnableLocalAuthObj);
        }
        v = XMLHelper.getChildElementByName(element, "EnableNetworkTimeProtocol");
        if (v.size() > 0) {
            EnableNetworkTimeProtocol enableNetworkTimeProtocolObj = new EnableNetworkTimeProtocol();
            enableNetworkTimeProtocolObj.importFromElement((Element) v.get(0));
            setOptEnableNetworkTimeProtocol(enableNetworkTimeProtocolObj);
        }
        v = XMLHelper.getChildElementByName(element, "SEPMHealthCheck");
        if (v.size() > 0) {
            SEPMHealthCheck sEPMHealthCheckObj = new SEPMHealthCheck();
            sEPMHealthCheckObj.importFromElement((Element) v.get(0));
            setOptSEPMHealthCheck(sEPMHealthCheckObj);
        }
        // Every ObsoleteItem element is kept, not just the first. DeletedI is mandatory.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("GatewayEnforcement/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT is optional but must parse as a long. For example, DeletedT="12" sets 12,
            // while DeletedT="x" throws ValidationException carrying the parse error's message.
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex) {
                    throw new ValidationException("GatewayEnforcement/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement runs last to read this element's own attributes, and then the node is marked
        // as changed.
        readElement(element);
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before any DOM node is created, so a missing AuthSection throws without
        // adding anything to doc.
        validate();
        Element element = doc.createElement("GatewayEnforcement");
        // Children are exported in the order getChildren returns them, each through its own
        // exportToElement.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is treated as having no timestamp, so the DeletedT attribute is left out,
            // matching importFromElement, which calls setDeletedT only when DeletedT is present.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // updateElement runs on the finished element, after the children and obsolete items are
        // appended.
        updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Shorthand for serializing without the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Every attribute is followed by a space, and trim() later drops the last one before
            // the start tag is written.
            StringBuffer strAttrs = new StringBuffer("<GatewayEnforcement ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // With nameSpace "schema", the bytes written are <GatewayEnforcement
            // NameSpace="schema" _i="…" _t="…" _d="…" _v="…" with no closing bracket yet, because
            // the bracket depends on what follows.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed records whether '>' has been written, and it decides between a self-closing
            // tag and a separate end tag.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // '>' is written only once content is known to follow: the children first, then the
            // obsolete items, each serializing itself in turn.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written after all children and obsolete items, and it opens the tag
            // first when nothing else has. A null MetadataAttributes writes nothing, even when
            // appendMetadata is true.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (! closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // With no children, no obsolete items and no metadata the result is
            // <GatewayEnforcement …/>; otherwise the matching </GatewayEnforcement> is appended.
            if (! closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</GatewayEnforcement>".getBytes("UTF-8"));
            }
        }
        catch (IOException e) {
            // I/O failures are reported as a ValidationException that carries only the message,
            // and the stream may already hold part of the element.
            throw new ValidationException(e.getMessage());
        }
    }
}
