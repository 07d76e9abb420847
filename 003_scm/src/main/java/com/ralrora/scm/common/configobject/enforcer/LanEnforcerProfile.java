/*
 * Models a profile element built from nine single-slot child groups, four required (ListenPort,
 * SwitchSection, RadiusSection, LanCheckProfileSn) and five optional, with no attributes or text
 * of its own. During SAX parsing each finished child arrives through placeSonObject, which routes
 * it by runtime type to its typed setter. checkIntegrity then confirms that the required groups
 * are filled. importFromElement builds the same tree from DOM by creating and importing each child
 * in turn. validate gates both output paths, exportToElement for DOM and doSerialize for a byte
 * stream, and setReadonly locks this object and every present child.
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
 * Represent &lt;LanEnforcerProfile&gt; element with children groups.
 * 
 */
 
public class LanEnforcerProfile extends AbstractSchema{

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public LanEnforcerProfile() {
        super();
        nameSpace = "enforcer";
        // Keys are the integers the child classes return from getObjectType, as 393260 for
        // LanCheckProfileSn and 393251 for LanLocalAuthentication show. The groups built with (1,
        // 1) are exactly the four that validate and checkIntegrity require; those built with (0,
        // 1) are the optional ones.
        children.put(393249, new ChildGroup(1, 1));
        children.put(393250, new ChildGroup(0, 1));
        children.put(393251, new ChildGroup(0, 1));
        children.put(393252, new ChildGroup(1, 1));
        children.put(393257, new ChildGroup(1, 1));
        children.put(393260, new ChildGroup(1, 1));
        children.put(393261, new ChildGroup(0, 1));
        children.put(393262, new ChildGroup(0, 1));
        children.put(393263, new ChildGroup(0, 1));
    }

    /**
     *Invoked by super-class, to get object type name rapidly
     *@see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public String getObjectTypeName() {
        return "LanEnforcerProfile";
    }  

     /**
     * Returns the ListenPort child.
     *
     * @return ListenPort object
     */
    public ListenPort getListenPort() {

        // The constructor registers this key, so children.get does not return null here. An empty
        // group yields null rather than an exception.
        ChildGroup childGroup = children.get(393249);
        if (childGroup.size() > 0) {
            return (ListenPort)childGroup.get(0);
        }
        return null;

     }

     /**
     * Sets the ListenPort child; null removes it.
     *
     * @param value ListenPort to set to
     */
    public void setListenPort(ListenPort value) {
        // The read-only check runs before the null branch, so even removing a child fails on a
        // locked profile. The Error thrown is not caught by placeSonObject, whose handlers catch
        // only Exception.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current child, if there is one. A later validate then fails,
        // because ListenPort is required.
        if (value == null) {
            ListenPort obj = getListenPort();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            // Placing the new child into its group is left to setChild in the superclass.
            this.setChild(value);
        }
    }
     /**
     * Returns the optional LanAllowLegacyClient child.
     *
     * @return LanAllowLegacyClient object
     */
    public LanAllowLegacyClient getOptLanAllowLegacyClient() {

        // Key 393250 is a (0, 1) group, so a null result here means the optional element is simply
        // absent.
        ChildGroup childGroup = children.get(393250);
        if (childGroup.size() > 0) {
            return (LanAllowLegacyClient)childGroup.get(0);
        }
        return null;

     }

     /**
     * Sets the optional LanAllowLegacyClient child; null removes it.
     *
     * @param value LanAllowLegacyClient to set to
     */
    public void setOptLanAllowLegacyClient(LanAllowLegacyClient value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Clearing an optional child with null leaves the profile valid, because validate does not
        // check this group.
        if (value == null) {
            LanAllowLegacyClient obj = getOptLanAllowLegacyClient();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }
     /**
     * Returns the optional LanLocalAuthentication child.
     *
     * @return LanLocalAuthentication object
     */
    public LanLocalAuthentication getOptLanLocalAuthentication() {

        // Same pattern for key 393251, which matches LanLocalAuthentication.getObjectType.
        ChildGroup childGroup = children.get(393251);
        if (childGroup.size() > 0) {
            return (LanLocalAuthentication)childGroup.get(0);
        }
        return null;

     }

     /**
     * Sets the optional LanLocalAuthentication child; null removes it.
     *
     * @param value LanLocalAuthentication to set to
     */
    public void setOptLanLocalAuthentication(LanLocalAuthentication value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LanLocalAuthentication obj = getOptLanLocalAuthentication();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }
     /**
     * Returns the SwitchSection child.
     *
     * @return SwitchSection object
     */
    public SwitchSection getSwitchSection() {

        // Key 393252 is a required group. A null here after parsing would have been reported by
        // checkIntegrity.
        ChildGroup childGroup = children.get(393252);
        if (childGroup.size() > 0) {
            return (SwitchSection)childGroup.get(0);
        }
        return null;

     }

     /**
     * Sets the SwitchSection child; null removes it.
     *
     * @param value SwitchSection to set to
     */
    public void setSwitchSection(SwitchSection value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Removing this required child makes the next validate, exportToElement or doSerialize
        // fail.
        if (value == null) {
            SwitchSection obj = getSwitchSection();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }
     /**
     * Returns the RadiusSection child.
     *
     * @return RadiusSection object
     */
    public RadiusSection getRadiusSection() {

        // Key 393257 is a required group, checked by both validate and checkIntegrity.
        ChildGroup childGroup = children.get(393257);
        if (childGroup.size() > 0) {
            return (RadiusSection)childGroup.get(0);
        }
        return null;

     }

     /**
     * Sets the RadiusSection child; null removes it.
     *
     * @param value RadiusSection to set to
     */
    public void setRadiusSection(RadiusSection value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Removing this required child makes the next validate, exportToElement or doSerialize
        // fail.
        if (value == null) {
            RadiusSection obj = getRadiusSection();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }
     /**
     * Returns the LanCheckProfileSn child.
     *
     * @return LanCheckProfileSn object
     */
    public LanCheckProfileSn getLanCheckProfileSn() {

        // Key 393260 matches LanCheckProfileSn.getObjectType, and the group is required.
        ChildGroup childGroup = children.get(393260);
        if (childGroup.size() > 0) {
            return (LanCheckProfileSn)childGroup.get(0);
        }
        return null;

     }

     /**
     * Sets the LanCheckProfileSn child; null removes it.
     *
     * @param value LanCheckProfileSn to set to
     */
    public void setLanCheckProfileSn(LanCheckProfileSn value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Removing this required child makes the next validate, exportToElement or doSerialize
        // fail.
        if (value == null) {
            LanCheckProfileSn obj = getLanCheckProfileSn();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }
     /**
     * Returns the optional IgnoreCheck child.
     *
     * @return IgnoreCheck object
     */
    public IgnoreCheck getOptIgnoreCheck() {

        // Key 393261 is an optional group, so null is a normal result.
        ChildGroup childGroup = children.get(393261);
        if (childGroup.size() > 0) {
            return (IgnoreCheck)childGroup.get(0);
        }
        return null;

     }

     /**
     * Sets the optional IgnoreCheck child; null removes it.
     *
     * @param value IgnoreCheck to set to
     */
    public void setOptIgnoreCheck(IgnoreCheck value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            IgnoreCheck obj = getOptIgnoreCheck();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }
     /**
     * Returns the optional MABSection child.
     *
     * @return MABSection object
     */
    public MABSection getOptMABSection() {

        // Key 393262 is an optional group, so null is a normal result.
        ChildGroup childGroup = children.get(393262);
        if (childGroup.size() > 0) {
            return (MABSection)childGroup.get(0);
        }
        return null;

     }

     /**
     * Sets the optional MABSection child; null removes it.
     *
     * @param value MABSection to set to
     */
    public void setOptMABSection(MABSection value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            MABSection obj = getOptMABSection();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }
     /**
     * Returns the optional LanNetworkPolicyServer child.
     *
     * @return LanNetworkPolicyServer object
     */
    public LanNetworkPolicyServer getOptLanNetworkPolicyServer() {

        // Key 393263 is an optional group, so null is a normal result.
        ChildGroup childGroup = children.get(393263);
        if (childGroup.size() > 0) {
            return (LanNetworkPolicyServer)childGroup.get(0);
        }
        return null;

     }

     /**
     * Sets the optional LanNetworkPolicyServer child; null removes it.
     *
     * @param value LanNetworkPolicyServer to set to
     */
    public void setOptLanNetworkPolicyServer(LanNetworkPolicyServer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LanNetworkPolicyServer obj = getOptLanNetworkPolicyServer();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
    * @see com.ralrora.scm.common.configobject.Transportable#getObjectType()
    */
    public int getObjectType() {
        // This value is not among the nine keys registered in the constructor.
        return 393248;
    }

    /**
    * @see com.ralrora.scm.common.configobject.Transportable#validate()
    */
    public void validate() throws ValidationException {
        // Checks only the four required children, in this fixed order, so only the first missing
        // one is reported. The contents of the children are not checked here.
        if (getListenPort() == null) {
            throw new ValidationException("LanEnforcerProfile/ListenPort: attribute is required!");
        }
        if (getSwitchSection() == null) {
            throw new ValidationException("LanEnforcerProfile/SwitchSection: attribute is required!");
        }
        if (getRadiusSection() == null) {
            throw new ValidationException("LanEnforcerProfile/RadiusSection: attribute is required!");
        }
        if (getLanCheckProfileSn() == null) {
            throw new ValidationException("LanEnforcerProfile/LanCheckProfileSn: attribute is required!");
        }
    }

    /**
    * @see com.ralrora.scm.common.configobject.Transportable#placeSonObject(AbstractSchema)
    */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Dispatch is by instanceof; an object of any other type falls through every branch and is
        // silently dropped. A setter failure that is an Exception is wrapped in SAXException for
        // the parser.
        if (sonObject instanceof ListenPort) {
            try {
                setListenPort((ListenPort)sonObject);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        } else
        if (sonObject instanceof LanAllowLegacyClient) {
            try {
                setOptLanAllowLegacyClient((LanAllowLegacyClient)sonObject);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        } else
        if (sonObject instanceof LanLocalAuthentication) {
            try {
                setOptLanLocalAuthentication((LanLocalAuthentication)sonObject);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        } else
        if (sonObject instanceof SwitchSection) {
            try {
                setSwitchSection((SwitchSection)sonObject);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        } else
        if (sonObject instanceof RadiusSection) {
            try {
                setRadiusSection((RadiusSection)sonObject);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        } else
        if (sonObject instanceof LanCheckProfileSn) {
            try {
                setLanCheckProfileSn((LanCheckProfileSn)sonObject);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        } else
        if (sonObject instanceof IgnoreCheck) {
            try {
                setOptIgnoreCheck((IgnoreCheck)sonObject);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        } else
        if (sonObject instanceof MABSection) {
            try {
                setOptMABSection((MABSection)sonObject);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        } else
        if (sonObject instanceof LanNetworkPolicyServer) {
            try {
                setOptLanNetworkPolicyServer((LanNetworkPolicyServer)sonObject);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
    * Insert text data for such as &lt;tag&gt;TEXT&lt;/tag&gt;
    * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(String)
    */
    public void putTextContent(String tContent) throws SAXException {
        //No Implementation! 
    }

    /**
    * Initiate this object with data getting from XML parsing.
    *
    * @see com.ralrora.scm.common.configobject.Transportable#initByAttributes(Attributes)
    */
    public void initByAttributes(Attributes attris) throws SAXException {
    }

    /**
    * Set this object to be readonly.
    * @see com.ralrora.scm.common.configobject.Transportable#setReadonly()
    */
    public void setReadonly() {
        // Locks this object first, then each child. The four required children are dereferenced
        // without a null check, so all four must be present before this is called, as a passing
        // validate or checkIntegrity shows.
        super.setReadonly();
        getListenPort().setReadonly();
        // Optional children are locked only when present. Each getter is called twice, once to
        // test and once to lock.
        if (getOptLanAllowLegacyClient() != null) {
            getOptLanAllowLegacyClient().setReadonly();
        }
        if (getOptLanLocalAuthentication() != null) {
            getOptLanLocalAuthentication().setReadonly();
        }
        getSwitchSection().setReadonly();
        getRadiusSection().setReadonly();
        getLanCheckProfileSn().setReadonly();
        if (getOptIgnoreCheck() != null) {
            getOptIgnoreCheck().setReadonly();
        }
        if (getOptMABSection() != null) {
            getOptMABSection().setReadonly();
        }
        if (getOptLanNetworkPolicyServer() != null) {
            getOptLanNetworkPolicyServer().setReadonly();
        }
    }

    /**
     * Check the integrity right after XML parsing is done,etc.
     * @see com.ralrora.scm.common.configobject.Transportable#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException {
        // Reads group sizes directly rather than through the getters and throws SAXException for
        // the parsing path. validate makes the same four checks but throws ValidationException.
        int sonSize = children.get(393249).size();
        if (sonSize < 1) {
            throw new SAXException("LanEnforcerProfile: can't import element == ListenPort!");
        }
        sonSize = children.get(393252).size();
        if (sonSize < 1) {
            throw new SAXException("LanEnforcerProfile: can't import element == SwitchSection!");
        }
        sonSize = children.get(393257).size();
        if (sonSize < 1) {
            throw new SAXException("LanEnforcerProfile: can't import element == RadiusSection!");
        }
        sonSize = children.get(393260).size();
        if (sonSize < 1) {
            throw new SAXException("LanEnforcerProfile: can't import element == LanCheckProfileSn!");
        }
    }

    /**
     * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(Element)
     */
    public void importFromElement(Element element) throws ValidationException {
        // Children are imported and set one at a time. A failure partway, such as a missing
        // SwitchSection, leaves ListenPort and any optional children before it already set on this
        // object.
        if (!"LanEnforcerProfile".equals(element.getNodeName())) {
            throw new ValidationException("LanEnforcerProfile: can't import element(" + element.getNodeName() + ")!");
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ListenPort");
        // A required element must appear exactly once: zero or two ListenPort matches both fail
        // here.
        if (v.size() != 1) {
            throw new ValidationException("LanEnforcerProfile/ListenPort: element is require!");
        }
        // Each child parses its own element before it is attached, so the child's own errors
        // surface from here as ValidationException.
        ListenPort listenPortObj = new ListenPort();
        listenPortObj.importFromElement(v.get(0));
        this.setListenPort(listenPortObj);

        v = XMLHelper.getChildElementByName(element, "LanAllowLegacyClient");
        // An optional element takes the first match and ignores any extras, so two
        // LanAllowLegacyClient elements import only the first.
        if (v.size() > 0) {
            LanAllowLegacyClient lanAllowLegacyClientObj = new LanAllowLegacyClient();
            lanAllowLegacyClientObj.importFromElement(v.get(0));
            this.setOptLanAllowLegacyClient(lanAllowLegacyClientObj);
        }

        v = XMLHelper.getChildElementByName(element, "LanLocalAuthentication");
        if (v.size() > 0) {
            LanLocalAuthentication lanLocalAuthenticationObj = new LanLocalAuthentication();
            lanLocalAuthenticationObj.importFromElement(v.get(0));
            this.setOptLanLocalAuthentication(lanLocalAuthenticationObj);
        }

        v = XMLHelper.getChildElementByName(element, "SwitchSection");
        if (v.size() != 1) {
            throw new ValidationException("LanEnforcerProfile/SwitchSection: element is require!");
        }
        SwitchSection switchSectionObj = new SwitchSection();
        switchSectionObj.importFromElement(v.get(0));
        this.setSwitchSection(switchSectionObj);

        v = XMLHelper.getChildElementByName(element, "RadiusSection");
        if (v.size() != 1) {
            throw new ValidationException("LanEnforcerProfile/RadiusSection: element is require!");
        }
        RadiusSection radiusSectionObj = new RadiusSection();
        radiusSectionObj.importFromElement(v.get(0));
        this.setRadiusSection(radiusSectionObj);

        v = XMLHelper.getChildElementByName(element, "LanCheckProfileSn");
        if (v.size() != 1) {
            throw new ValidationException("LanEnforcerProfile/LanCheckProfileSn: element is require!");
        }
        LanCheckProfileSn lanCheckProfileSnObj = new LanCheckProfileSn();
        lanCheckProfileSnObj.importFromElement(v.get(0));
        this.setLanCheckProfileSn(lanCheckProfileSnObj);

        v = XMLHelper.getChildElementByName(element, "IgnoreCheck");
        if (v.size() > 0) {
            IgnoreCheck ignoreCheckObj = new IgnoreCheck();
            ignoreCheckObj.importFromElement(v.get(0));
            this.setOptIgnoreCheck(ignoreCheckObj);
        }

        v = XMLHelper.getChildElementByName(element, "MABSection");
        if (v.size() > 0) {
            MABSection mABSectionObj = new MABSection();
            mABSectionObj.importFromElement(v.get(0));
            this.setOptMABSection(mABSectionObj);
        }

        v = XMLHelper.getChildElementByName(element, "LanNetworkPolicyServer");
        if (v.size() > 0) {
            LanNetworkPolicyServer lanNetworkPolicyServerObj = new LanNetworkPolicyServer();
            lanNetworkPolicyServerObj.importFromElement(v.get(0));
            this.setOptLanNetworkPolicyServer(lanNetworkPolicyServerObj);
        }
    }

    /**
     * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // No attributes are written. The element holds only the exported children, and each child
        // runs its own exportToElement.
        validate();
        Element element = doc.createElement("LanEnforcerProfile");
        // Output order follows whatever order getChildren returns, not the order of the setters or
        // of importFromElement.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
    * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(OutputStream)
    */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // NameSpace is the only attribute written. With nameSpace "enforcer", the opening
            // reads <LanEnforcerProfile NameSpace="enforcer" once trimmed.
            StringBuffer strAttrs = new StringBuffer("<LanEnforcerProfile ");
            if (nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs
                    .append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // Children write their own markup into the same stream between the opening '>' and the
            // end tag. An empty list self-closes the tag instead.
            if (cNum > 0){
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LanEnforcerProfile>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // The IOException's message becomes the ValidationException message; the original
            // exception is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
