/*
 * Models a network interface entry in the agent namespace: Enable and Include flags, an optional
 * interface type chosen from thirteen named codes, and at most one each of four child objects kept
 * in the inherited children map. Include is the only required value. SAX parsing, DOM import and
 * validate all reject its absence, and validate runs before every export and serialization.
 * Objects are filled by initByAttributes plus placeSonObject, by importFromElement, or by the
 * setters, and are written out as a DOM element or as UTF-8 XML bytes. After setReadonly every
 * setter throws, and the flag is passed on to each present child.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class NetworkInterface extends AbstractSchema {
    private static final long serialVersionUID = 1;

    /**
     * Interface type codes 0 to 12. Each must stay in step with the int switch in
     * getOptNetworkInterfaceTypeValue and the string chain in setOptNetworkInterfaceTypeValue, so
     * adding a type means editing all three places.
     */
    public final static Integer PPTP          = Integer.valueOf(0);
    public final static Integer VPN           = Integer.valueOf(1);
    public final static Integer ALL           = Integer.valueOf(2);
    public final static Integer ETHERNET      = Integer.valueOf(3);
    public final static Integer ETHERNET_802_11   = Integer.valueOf(4);
    public final static Integer DUN           = Integer.valueOf(5);
    public final static Integer VP_CISCO3000  = Integer.valueOf(6);
    public final static Integer VP_SAFENET    = Integer.valueOf(7);
    public final static Integer VP_CHECKPOINT = Integer.valueOf(8);
    public final static Integer VP_NETSCREEN  = Integer.valueOf(9);
    public final static Integer VP_AVENTAIL   = Integer.valueOf(10);
    public final static Integer VP_ALCATEL    = Integer.valueOf(11);
    public final static Integer VP_JUNIPER_SSL    = Integer.valueOf(12);
    
    /**
     * Null means the Enable attribute is omitted on output; the TRUE default from getDefEnable is
     * never stored here.
     */
    private Boolean       enable = null;
    /**
     * Required: validate, initByAttributes and importFromElement all throw when this is missing.
     */
    private Boolean       include = null;
    /**
     * Holds one of the codes above, or null for no NetworkInterfaceType attribute.
     */
    private Integer       networkInterfaceType = null;
    
    /**
     * All four groups are registered here because the getters call size() on children.get(...)
     * without a null check. The "agent" nameSpace is what doSerialize writes as the NameSpace
     * attribute.
     */
    public NetworkInterface () {
        super();
        nameSpace = "agent";
        // child groups keyed by object type: IpAddress, SubNet, NpNiName, NpNiDescription
        children.put(Integer.valueOf(328049), new ChildGroup(0, 1));
        children.put(Integer.valueOf(328051), new ChildGroup(0, 1));
        children.put(Integer.valueOf(328019), new ChildGroup(0, 1));
        children.put(Integer.valueOf(328020), new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "NetworkInterface";
    }

    /**
     * Reports the default only; nothing shown assigns it to enable.
     */
    public Boolean getDefEnable () {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable () {
        return enable;
    }

    public void setOptEnable (Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        enable = value;
    }
    
    /**
     * Returns null until the value is set or parsed, and in that state validate fails.
     */
    public Boolean getInclude () {
        return include;
    }
    
    /**
     * Null is accepted here, but it makes the next validate, export or serialization fail.
     */
    public void setInclude (Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        include = value;
    }
    
    /**
     * Reports the default only; an unset type stays null and is left out of output.
     */
    public Integer getDefNetworkInterfaceType () {
        return ALL;
    }

    public Integer getOptNetworkInterfaceType () {
        return networkInterfaceType;
    }

    /**
     * Maps the stored code to its name using the same numbers as the constants; for example, 3
     * gives "ETHERNET". setOptNetworkInterfaceType accepts any Integer, so a code like 13 is
     * stored without complaint and only fails here, and therefore also in export and
     * serialization.
     */
    public String getOptNetworkInterfaceTypeValue () throws ValidationException {
        if (networkInterfaceType == null) {
            return null;
        }
        String s = null;
        switch (networkInterfaceType.intValue()) {
            case 0: s = "PPTP"; break;
            case 1: s = "VPN"; break;
            case 2: s = "ALL"; break;
            case 3: s = "ETHERNET"; break;
            case 4: s = "ETHERNET_802_11"; break;
            case 5: s = "DUN"; break;
            case 6: s = "VP_CISCO3000"; break;
            case 7: s = "VP_SAFENET"; break;
            case 8: s = "VP_CHECKPOINT"; break;
            case 9: s = "VP_NETSCREEN"; break;
            case 10: s = "VP_AVENTAIL"; break;
            case 11: s = "VP_ALCATEL"; break;
            case 12: s = "VP_JUNIPER_SSL"; break;
            default: throw new ValidationException("NetworkInterface/NetworkInterfaceType: invalid attribute value:" + networkInterfaceType.intValue() + "!");
        }
        return s;
    }

    /**
     * Readonly violations throw java.lang.Error, which callers catching Exception will not
     * intercept.
     */
    public void setOptNetworkInterfaceType (Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        networkInterfaceType = value;
    }
    
    /**
     * Names must match exactly and are case-sensitive; "ethernet" or "ETHERNET " throws
     * ValidationException, and null clears the type.
     */
    public void setOptNetworkInterfaceTypeValue (String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            networkInterfaceType = null;
            return;
        }
        if ("PPTP".equals(value)) {
            networkInterfaceType = PPTP;
        } else if ("VPN".equals(value)) {
            networkInterfaceType = VPN;
        } else if ("ALL".equals(value)) {
            networkInterfaceType = ALL;
        } else if ("ETHERNET".equals(value)) {
            networkInterfaceType = ETHERNET;
        } else if ("ETHERNET_802_11".equals(value)) {
            networkInterfaceType = ETHERNET_802_11;
        } else if ("DUN".equals(value)) {
            networkInterfaceType = DUN;
        } else if ("VP_CISCO3000".equals(value)) {
            networkInterfaceType = VP_CISCO3000;
        } else if ("VP_SAFENET".equals(value)) {
            networkInterfaceType = VP_SAFENET;
        } else if ("VP_CHECKPOINT".equals(value)) {
            networkInterfaceType = VP_CHECKPOINT;
        } else if ("VP_NETSCREEN".equals(value)) {
            networkInterfaceType = VP_NETSCREEN;
        } else if  ("VP_AVENTAIL".equals(value)) {
            networkInterfaceType = VP_AVENTAIL;
        } else  if  ("VP_ALCATEL".equals(value)) {
            networkInterfaceType = VP_ALCATEL;
        } else if ("VP_JUNIPER_SSL".equals(value)) {
            networkInterfaceType = VP_JUNIPER_SSL;
        } else {
            throw new ValidationException("NetworkInterface/NetworkInterfaceType: invalid attribute value:" + value + "!");
        }
    }
    
    /**
     * The group for this key always exists from the constructor, so only its size decides between
     * the first element and null.
     */
    public IpAddress getOptIpAddress () {
        ChildGroup childGroup = children.get(Integer.valueOf(328049));
        if (childGroup.size() > 0) {
            return (IpAddress)(childGroup.get(0));
        }
        return null;
    }

    /**
     * Null removes the current child if there is one and does nothing on an empty slot; a non-null
     * value is passed to setChild. The other three child setters follow the same pattern.
     */
    public void setOptIpAddress (IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            IpAddress obj = getOptIpAddress();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public SubNet getOptSubNet () {
        ChildGroup childGroup = children.get(Integer.valueOf(328051));
        if (childGroup.size() > 0) {
            return (SubNet)(childGroup.get(0));
        }
        return null;
    }

    public void setOptSubNet (SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            SubNet obj = getOptSubNet();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public NpNiName getOptNpNiName () {
        ChildGroup childGroup = children.get(Integer.valueOf(328019));
        if (childGroup.size() > 0) {
            return (NpNiName)(childGroup.get(0));
        }
        return null;
    }

    public void setOptNpNiName (NpNiName value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            NpNiName obj = getOptNpNiName();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public NpNiDescription getOptNpNiDescription () {
        ChildGroup childGroup = children.get(Integer.valueOf(328020));
        if (childGroup.size() > 0) {
            return (NpNiDescription)(childGroup.get(0));
        }
        return null;
    }

    public void setOptNpNiDescription (NpNiDescription value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            NpNiDescription obj = getOptNpNiDescription();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType () {
        return 328018;
    }

    /**
     * Only Include is checked; Enable, the type and all children are optional.
     */
    public void validate () throws ValidationException {
        if (include == null) {
            throw new ValidationException("NetworkInterface/Include: attribute is required!");
        }
    }

    /**
     * Routes a parsed child to its typed setter; any other type is silently ignored. Failures
     * become SAXException for the parser, except the Error from a readonly object, which is not an
     * Exception and escapes unwrapped.
     */
    public void placeSonObject (AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof IpAddress) {
            try {
                setOptIpAddress((IpAddress)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof SubNet) {
            try {
                setOptSubNet((SubNet)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof NpNiName) {
            try {
                setOptNpNiName((NpNiName)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof NpNiDescription) {
            try {
                setOptNpNiDescription((NpNiDescription)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent (String tContent) throws org.xml.sax.SAXException {
        
    }

    /**
     * Attributes are applied in order, so if Include is missing, the exception comes after Enable
     * has already been assigned. A flag is TRUE only for the exact string "1": "0", "true" or
     * "yes" all give FALSE.
     */
    public void initByAttributes (org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        String value = null;

        try {
            value = attris.getValue("Enable");
            if (value != null) {
                enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
            }

            value = attris.getValue("Include");
            if (value == null) {
                throw new ValidationException("NetworkInterface/Include: attribute is required!");
            }
            include = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
            
            // The type goes through the readonly-checked setter, whereas Enable and Include above
            // are written to the fields directly.
            value = attris.getValue("NetworkInterfaceType");
            if (value != null) {
                setOptNetworkInterfaceTypeValue(value);
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (java.lang.Exception e) {
            throw new SAXException(e);
        }
        
    }

    /**
     * Marks this object, then each of the four children that is present, so the whole subtree
     * rejects later changes.
     */
    public void setReadonly () {
        super.setReadonly();

        if (getOptIpAddress() != null) {
            getOptIpAddress().setReadonly();
        }

        if (getOptSubNet() != null) {
            getOptSubNet().setReadonly();
        }

        if (getOptNpNiName() != null) {
            getOptNpNiName().setReadonly();
        }

        if (getOptNpNiDescription() != null) {
            getOptNpNiDescription().setReadonly();
        }

    }

    public void checkIntegrity () throws org.xml.sax.SAXException {
        
    }

    /**
     * Follows the same rules as the SAX path: the name must be exactly "NetworkInterface", Include
     * must be present, and a flag is TRUE only for "1". Absent optional attributes leave existing
     * fields untouched, and only the first matching child element of each kind is imported.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;
        if (!"NetworkInterface".equals(element.getNodeName())) {
            throw new ValidationException("NetworkInterface: can't import element(" + element.getNodeName()+ ")!");
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Include");
        if (value == null) {
            throw new ValidationException("NetworkInterface/Include: attribute is required!");
        }
        include = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "NetworkInterfaceType");
        if (value != null) {
            setOptNetworkInterfaceTypeValue(value);
        }
        java.util.ArrayList<Element> v;
        IpAddress ipAddressObj;
        // Each child is imported completely before it is attached. An exception from a child's
        // import therefore leaves its slot unchanged, while the attributes and earlier children
        // have already been applied.
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "IpAddress");
        if (v.size() > 0) {
            ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(0));
            setOptIpAddress(ipAddressObj);
        }
        SubNet subNetObj;
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "SubNet");
        if (v.size() > 0) {
            subNetObj = new SubNet();
            subNetObj.importFromElement(v.get(0));
            setOptSubNet(subNetObj);
        }
        NpNiName npNiNameObj;
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "NpNiName");
        if (v.size() > 0) {
            npNiNameObj = new NpNiName();
            npNiNameObj.importFromElement(v.get(0));
            setOptNpNiName(npNiNameObj);
        }
        NpNiDescription npNiDescriptionObj;
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "NpNiDescription");
        if (v.size() > 0) {
            npNiDescriptionObj = new NpNiDescription();
            npNiDescriptionObj.importFromElement(v.get(0));
            setOptNpNiDescription(npNiDescriptionObj);
        }
    }

    /**
     * Validates first, so an object without Include never produces an element. Booleans are
     * written as "1" or "0", the type as its name, and children follow in getChildren order.
     * Unlike doSerialize, no NameSpace attribute is added.
     */
    public org.w3c.dom.Element exportToElement (org.w3c.dom.Document doc) throws ValidationException {
        validate();
        
        org.w3c.dom.Element element;
        java.util.Vector<?> v;
        Transportable t;

        element = doc.createElement("NetworkInterface");
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue()?"1":"0");
        }
        if (include != null) {
            element.setAttribute("Include", include.booleanValue()?"1":"0");
        }
        if (networkInterfaceType != null) {
            element.setAttribute("NetworkInterfaceType", getOptNetworkInterfaceTypeValue());
        }
        v = getChildren();
        for (int i=0; i < v.size(); i++) {
            t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Builds the start tag as text and writes it as UTF-8. Example: Include TRUE, type ETHERNET,
     * Enable unset and no children give <NetworkInterface Include="1"
     * NetworkInterfaceType="ETHERNET" NameSpace="agent"/>.
     */
    public void doSerialize (java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<NetworkInterface ");
            if (enable != null) {
                // The quotes and the trailing space are part of the chosen literal, giving
                // Enable="1" followed by a space.
                strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (include != null) {
                strAttrs.append("Include=").append(include.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (networkInterfaceType != null) {
                strAttrs.append("NetworkInterfaceType=\"").append(getOptNetworkInterfaceTypeValue()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length()>0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // Trimming removes the trailing space left by the last attribute appended, so '>' or
            // "/>" follows the closing quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            Transportable t;
            int cNum = v.size();
            // With children, the start tag gets a single '>' byte, each child serializes itself in
            // getChildren order, and the end tag follows; otherwise the tag self-closes.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</NetworkInterface>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
