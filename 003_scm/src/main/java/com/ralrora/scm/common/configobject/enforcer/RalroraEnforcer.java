/*
 * Models an enforcer configuration node that owns three required children (Product, Version,
 * CommonProfile) and five optional ones (gateway, LAN, DHCP and NAP enforcer profiles, plus
 * Domains), each kept in its own ChildGroup of the inherited children collection. Typed getters
 * read the first entry of a group, and setters add or remove through the base class, refusing any
 * change once the object is readonly. Data comes in from SAX, where placeSonObject routes each
 * parsed child to its setter, or from a DOM element through importFromElement. It goes out through
 * exportToElement to DOM or through doSerialize to a UTF-8 byte stream, and both call validate
 * first, so the three required children must be present.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * RalroraEnforcer
 */
public class RalroraEnforcer extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Registers one ChildGroup per child kind, each under its own integer key. Every getter below
     * reads the group by the same key, so a key changed here must be changed there as well. The
     * three kinds that validate requires get ChildGroup(1, 1), and the optional kinds get
     * ChildGroup(0, 1).
     */
    public RalroraEnforcer() {
        super();
        // This value is written as the NameSpace attribute of the start tag by doSerialize.
        nameSpace = "enforcer";
        children.put(393218, new ChildGroup(1, 1));
        children.put(393219, new ChildGroup(1, 1));
        children.put(393220, new ChildGroup(1, 1));        
        children.put(393227, new ChildGroup(0, 1));
        children.put(393248, new ChildGroup(0, 1));
        children.put(393264, new ChildGroup(0, 1));
        children.put(393265, new ChildGroup(0, 1));
        children.put(393266, new ChildGroup(0, 1));
    }

    @Override
    public String getObjectTypeName() {
        return "RalroraEnforcer";
    }

    /**
     * Get Product
     * @return Product or null
     */
    public Product getProduct() {
        // The group was created in the constructor, so it is present here. An empty group yields
        // null, and only index 0 is ever read.
        ChildGroup childGroup = (ChildGroup)children.get(393218);
        if (childGroup.size() > 0) {
            return (Product)childGroup.get(0);
        }
        return null;
    }
    
    /**
     * Set the Product content, if 'value' is null, will set the content to null.
     * @param value product value
     */
    public void setProduct(Product value) {
        // The readonly check comes before the null branch, so even clearing the Product on a
        // readonly object throws an Error.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null value clears the content by looking up the current Product and removing it. If
        // none is set, nothing changes.
        if (value == null) {
            Product obj = (Product)this.getProduct();
            if (obj != null) {
                this.removeChild(obj);
            }
            return;
        }
        // A non-null value goes to the inherited setChild, and getProduct then reads it back from
        // the group for this key.
        setChild(value);
    }

    
    /**
     * Get Version
     * @return Version or null
     */
    public Version getVersion() {
        ChildGroup childGroup = (ChildGroup)children.get(393219);
        if (childGroup.size() > 0) {
            return (Version)childGroup.get(0);
        }
        return null;
    }
    
    /**
     * Set the Version content, if 'value' is null, will set the content to null.
     * @param value version value
     */
    public void setVersion(Version value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            Version obj = (Version)this.getVersion();
            if (obj != null) {
                this.removeChild(obj);
            }
            return;
        }
        setChild(value);
    }

    /**
     * Get CommonProfile
     * @return CommonProfile or null
     */
    public CommonProfile getCommonProfile() {
        ChildGroup childGroup = (ChildGroup)children.get(393220);
        if (childGroup.size() > 0) {
            return (CommonProfile)childGroup.get(0);
        }
        return null;        
    }
    
    /**
     * Set the CommonProfile content, if 'value' is null, will set the content to null.
     * @param value CommonProfile value
     */
    public void setCommonProfile(CommonProfile value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            CommonProfile obj = (CommonProfile)this.getCommonProfile();
            if (obj != null) {
                this.removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    
    /**
     * Get GatewayEnforcerProfile
     * @return GatewayEnforcerProfile or null
     */
    public GatewayEnforcerProfile getOptGatewayEnforcerProfile() {
        // This is an optional child, so an empty group is normal and the method returns null,
        // which callers must handle.
        ChildGroup childGroup = (ChildGroup)children.get(393227);
        if (childGroup.size() > 0) {
            return (GatewayEnforcerProfile)childGroup.get(0);
        }
        return null;      
    }
    
    /**
     * Set the GatewayEnforcerProfile content, if 'value' is null, will set the content to null.
     * @param value GatewayEnforcerProfile value
     */
    public void setOptGatewayEnforcerProfile(GatewayEnforcerProfile value) {
        // This setter follows the same pattern as setProduct: readonly check, then removal on
        // null, otherwise setChild.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            GatewayEnforcerProfile obj = (GatewayEnforcerProfile)this.getOptGatewayEnforcerProfile();
            if (obj != null) {
                this.removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    
    /**
     * Get LanEnforcerProfile
     * @return LanEnforcerProfile or null
     */
    public LanEnforcerProfile getOptLanEnforcerProfile() {
        ChildGroup childGroup = (ChildGroup)children.get(393248);
        if (childGroup.size() > 0) {
            return (LanEnforcerProfile)childGroup.get(0);
        }
        return null;          
    }
    
    /**
     * Set the LanEnforcerProfile content, if 'value' is null, will set the content to null.
     * @param value LanEnforcerProfile value
     */
    public void setOptLanEnforcerProfile(LanEnforcerProfile value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LanEnforcerProfile obj = (LanEnforcerProfile)this.getOptLanEnforcerProfile();
            if (obj != null) {
                this.removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
     
    /**
     * Get DhcpEnforcerProfile
     * @return DhcpEnforcerProfile or null
     */
    public DhcpEnforcerProfile getOptDhcpEnforcerProfile() {
        ChildGroup childGroup = (ChildGroup)children.get(393264);
        if (childGroup.size() > 0) {
            return (DhcpEnforcerProfile)childGroup.get(0);
        }
        return null;          
    }
    
    /**
     * Set the DhcpEnforcerProfile content, if 'value' is null, will set the content to null.
     * @param value DhcpEnforcerProfile value
     */
    public void setOptDhcpEnforcerProfile(DhcpEnforcerProfile value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            DhcpEnforcerProfile obj = (DhcpEnforcerProfile)this.getOptDhcpEnforcerProfile();
            if (obj != null) {
                this.removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    
    /**
     * Get NAPEnforcerProfile
     * @return NAPEnforcerProfile or null
     */
    public NAPEnforcerProfile getOptNAPEnforcerProfile() {
        ChildGroup childGroup = (ChildGroup)children.get(393265);
        if (childGroup.size() > 0) {
            return (NAPEnforcerProfile)childGroup.get(0);
        }
        return null;          
    }
    
    /**
     * Set the NAPEnforcerProfile content, if 'value' is null, will set the content to null.
     * @param value NAPEnforcerProfile value
     */
    public void setOptNAPEnforcerProfile(NAPEnforcerProfile value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            NAPEnforcerProfile obj = (NAPEnforcerProfile)this.getOptNAPEnforcerProfile();
            if (obj != null) {
                this.removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    
    
    /**
     * Get Domains
     * @return Domains or null
     */
    public Domains getOptDomains() {
        ChildGroup childGroup = (ChildGroup)children.get(393266);
        if (childGroup.size() > 0) {
            return (Domains)childGroup.get(0);
        }
        return null;          
    }
    
    /**
     * Set the Domains content, if 'value' is null, will set the content to null.
     * @param value Domains value
     */
    public void setOptDomains(Domains value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            Domains obj = (Domains)this.getOptDomains();
            if (obj != null) {
                this.removeChild(obj);
            }
            return;
        }
        setChild(value);
    }

    @Override
    public int getObjectType() {
        // Returns this node's own type code, which is distinct from the child keys registered in
        // the constructor.
        return 393217;
    }

    @Override
    public void validate() throws ValidationException {
        // The checks run in the order Product, Version, CommonProfile, so only the first missing
        // child is reported. The optional children are never checked.
        if (getProduct() == null) {
            throw new ValidationException("RalroraEnforcer/Product: attribute is required!");
        }
        if (getVersion() == null) {
            throw new ValidationException("RalroraEnforcer/Version: attribute is required!");
        }
        if (getCommonProfile() == null) {
            throw new ValidationException("RalroraEnforcer/CommonProfile: attribute is required!");
        }
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Each known child type is routed to its own setter, and any other type falls through and
        // is ignored without an error. Exceptions from a setter are wrapped in a SAXException. The
        // readonly Error is not an Exception, so it propagates unwrapped.
        if (sonObject instanceof Product) {
            try {
                this.setProduct((Product)sonObject);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof Version) {
            try {
                this.setVersion((Version)sonObject);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof CommonProfile) {
            try {
                this.setCommonProfile((CommonProfile)sonObject);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }            
        } else if (sonObject instanceof GatewayEnforcerProfile) {
            try {
                this.setOptGatewayEnforcerProfile((GatewayEnforcerProfile)sonObject);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof LanEnforcerProfile) {
            try {
                this.setOptLanEnforcerProfile((LanEnforcerProfile)sonObject);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof DhcpEnforcerProfile) {
            try {
                this.setOptDhcpEnforcerProfile((DhcpEnforcerProfile)sonObject);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof NAPEnforcerProfile) {
            try {
                this.setOptNAPEnforcerProfile((NAPEnforcerProfile)sonObject);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof Domains) {
            try {
                this.setOptDomains((Domains)sonObject);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
    }
    @Override
    public void setReadonly() {
        // The flag is set on this node first and then pushed down, so the whole subtree rejects
        // changes afterwards.
        super.setReadonly();
        // The required children are called without a null check, so this relies on them being set,
        // as validate demands. The optional children are tested for null before being marked.
        getProduct().setReadonly();
        getVersion().setReadonly();
        getCommonProfile().setReadonly();
        if (getOptGatewayEnforcerProfile() != null) getOptGatewayEnforcerProfile().setReadonly();
        if (getOptLanEnforcerProfile() != null) getOptLanEnforcerProfile().setReadonly();
        if (getOptDhcpEnforcerProfile() != null) getOptDhcpEnforcerProfile().setReadonly();
        if (getOptNAPEnforcerProfile() != null) getOptNAPEnforcerProfile().setReadonly();
        if (getOptDomains() != null) getOptDomains().setReadonly();
    }

    @Override
    public void checkIntegrity() throws SAXException {
        int sonSize;
        // Reads the size of each required group in the same order that validate uses.
        sonSize = children.get(393218).size();
        if (sonSize < 0) {
            throw new SAXException("RalroraEnforcer: can't import element == Product!");
        }
        sonSize = children.get(393219).size();
        if (sonSize < 0) {
            throw new SAXException("RalroraEnforcer: can't import element == Version!");
        }
        sonSize = children.get(393220).size();
        if (sonSize < 0) {
            throw new SAXException("RalroraEnforcer: can't import element == CommonProfile!");
        }
    }



    @Override
    public void importFromElement(org.w3c.dom.Element element)
            throws ValidationException {
        // The element name must match exactly, with case sensitivity, before any child is read.
        if (!"RalroraEnforcer".equals(element.getNodeName())) {
            throw new ValidationException("RalroraEnforcer: can't import element("
                                          + element.getNodeName() + ")!");
        }
        java.util.ArrayList<org.w3c.dom.Element> v = null;
        // Each required element must appear exactly once, so zero or two Product children both
        // throw. Each child is parsed into a new object before it is set. If a later required
        // element fails, the children already set stay on this object.
        v = XMLHelper.getChildElementByName(element, "Product");
        {
            if (v.size() != 1){
                throw new ValidationException("RalroraEnforcer/Product: element is require!");
            }
            Product productObj = new Product();
            productObj.importFromElement(v.get(0));
            this.setProduct(productObj);
        }
        v = XMLHelper.getChildElementByName(element, "Version");
        {
            if (v.size() != 1){
                throw new ValidationException("RalroraEnforcer/Version: element is require!");
            }
            Version versionObj = new Version();
            versionObj.importFromElement(v.get(0));
            this.setVersion(versionObj);
        }
        v = XMLHelper.getChildElementByName(element, "CommonProfile");
        {
            if (v.size() != 1){
                throw new ValidationException("RalroraEnforcer/CommonProfile: element is require!");
            }
            CommonProfile commonProfileObj = new CommonProfile();
            commonProfileObj.importFromElement(v.get(0));
            this.setCommonProfile(commonProfileObj);
        }
        v = XMLHelper.getChildElementByName(element, "GatewayEnforcerProfile");
        {
            // For an optional element, only the first match is imported and further siblings with
            // the same name are ignored. When the element is absent, nothing is set, so any value
            // already on this object is kept rather than cleared.
            if (v.size() > 0){
                GatewayEnforcerProfile gatewayEnforcerProfileObj = new GatewayEnforcerProfile();
                gatewayEnforcerProfileObj.importFromElement(v.get(0));
                this.setOptGatewayEnforcerProfile(gatewayEnforcerProfileObj);
            }
        }
        v = XMLHelper.getChildElementByName(element, "LanEnforcerProfile");
        {
            if (v.size() > 0){
                LanEnforcerProfile lanEnforcerProfileObj = new LanEnforcerProfile();
                lanEnforcerProfileObj.importFromElement(v.get(0));
                this.setOptLanEnforcerProfile(lanEnforcerProfileObj);
            }
        }
        v = XMLHelper.getChildElementByName(element, "DhcpEnforcerProfile");
        {
            if (v.size() > 0){
            	DhcpEnforcerProfile dhcpEnforcerProfileObj = new DhcpEnforcerProfile();
            	dhcpEnforcerProfileObj.importFromElement(v.get(0));
                this.setOptDhcpEnforcerProfile(dhcpEnforcerProfileObj);
            }
        }
        v = XMLHelper.getChildElementByName(element, "NAPEnforcerProfile");
        {
            if (v.size() > 0){
            	NAPEnforcerProfile nAPEnforcerProfileObj = new NAPEnforcerProfile();
            	nAPEnforcerProfileObj.importFromElement(v.get(0));
                this.setOptNAPEnforcerProfile(nAPEnforcerProfileObj);
            }
        }
        v = XMLHelper.getChildElementByName(element, "Domains");
        {
            if (v.size() > 0){
            	Domains domainsObj = new Domains();
            	domainsObj.importFromElement(v.get(0));
                this.setOptDomains(domainsObj);
            }
        }
    }

    @Override
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
            throws ValidationException {
        // Validation runs first, so a missing required child makes the export fail before any
        // element is created.
        this.validate();
        org.w3c.dom.Element element = doc.createElement("RalroraEnforcer");
        java.util.Vector<?> v = null;
        Transportable t = null;
        // Children are exported in the order getChildren returns them, and each must be a
        // Transportable.
        v = this.getChildren();
        {
            for (int i = 0; i < v.size(); ++i){
                t = (Transportable)v.get(i);
                element.appendChild(t.exportToElement(doc));
            }
        }
        return element;
    }

    @Override
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            this.validate();
            // With nameSpace "enforcer", the buffer becomes <RalroraEnforcer NameSpace="enforcer"
            // and the trim below removes the trailing space. With a blank nameSpace, it becomes
            // just <RalroraEnforcer.
            StringBuffer strAttrs = new StringBuffer("<RalroraEnforcer ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            java.util.Vector<?> v = null;
            Transportable t = null;
            int cNum;
            v = this.getChildren();
            cNum = v.size();
            // With at least one child, the start tag is closed by '>'. Each child then writes its
            // own markup into the same stream, followed by the end tag.
            if (cNum > 0) {
                // OutputStream.write(int) writes a single byte, which is enough because '>' is
                // ASCII and encodes the same in UTF-8.
                os_for_xml_generating.write('>');
                closed = true;
                {
                    for (int i = 0; i < v.size(); ++i){
                        t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }
                }
            }
            // Without children the start tag is written as an empty element
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</RalroraEnforcer>".getBytes("UTF-8"));
            }
        }
        catch (java.io.IOException e) {
            // An IOException is turned into a ValidationException that keeps only the message
            // text.
            throw new ValidationException(e.getMessage());
        }
    }

}
