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

/**
 * Class name: ICMPRequest. Schema object for the "ICMPRequest" element of the "agent" name space,
 * with the optional attributes "Operator", "Mode" and "Frequency" and any number of
 * DnsHost, IpAddress, Link and Ipv6Address children.
 */

public class ICMPRequest
    extends AbstractSchema
{
    /**
     * Operator and mode codes overlap: EQUAL and MATCH_ALL_HOST_ADDR are both 0, and NOT_EQUAL and
     * MATCH_ANY_HOST_ADDR are both 1, so a stored Integer does not show which attribute it belongs
     * to.
     */
    public static final Integer EQUAL = new Integer(0);
    public static final Integer NOT_EQUAL = new Integer(1);
    public static final Integer MATCH_ALL_HOST_ADDR = new Integer(0);
    public static final Integer MATCH_ANY_HOST_ADDR = new Integer(1);
    private static final long serialVersionUID = 1;

    private Integer operator;
    private Integer mode;
    private Integer frequency;

    public ICMPRequest()
    {
        super();
        nameSpace = "agent";
        // Each of the four child kinds gets its own group under a numeric key, and the accessors
        // for that kind look the group up by the same key (328052 DnsHost, 328049 IpAddress,
        // 327768 Link, 328054 Ipv6Address). A key changed here must be changed in those accessors
        // too.
        children.put(328052,
                     new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328049,
                     new ChildGroup(0, Integer.MAX_VALUE));
        children.put(327768,
                     new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328054,
                     new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName()
    {
        return "ICMPRequest";
    }

    /**
     * Reported to callers only. The operator stays null until set or parsed, and while null it is
     * left out of the output.
     */
    public Integer getDefOperator()
    {
        return EQUAL;
    }

    public Integer getOptOperator()
    {
        return operator;
    }

    public String getOptOperatorValue()
        throws ValidationException
    {
        if (operator == null) {
            return null;
        }
        String s = null;
        // The switch reads the int value, so any Integer equal to 0 or 1 maps to a name, not just
        // the shared constants.
        switch (operator.intValue()) {
            case 0:
                s = "EQUAL";
                break;
            case 1:
                s = "NOT_EQUAL";
                break;
            default:
                throw new ValidationException(
                    "ICMPRequest/Operator: invalid attribute value:" + operator.
                    intValue() + "!");
        }
        return s;
    }

    /**
     * Any Integer is accepted here, not only EQUAL and NOT_EQUAL. A code other than 0 or 1 is
     * stored as it is and only fails later, when getOptOperatorValue runs during export or
     * serialization.
     */
    public void setOptOperator(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        operator = value;
    }

    public void setOptOperatorValue(String value)
        throws ValidationException
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            operator = null;
            return;
        }
        // Matching is exact and case-sensitive, so "equal" or " EQUAL" is rejected, and the
        // exception leaves the previous operator in place. A null value clears the field back to
        // unset.
        if ("EQUAL".equals(value)) {
            operator = EQUAL;
        } else
        if ("NOT_EQUAL".equals(value)) {
            operator = NOT_EQUAL;
        } else {
            throw new ValidationException(
                "ICMPRequest/Operator: invalid attribute value:" + value +
                "!");
        }
    }

    public Integer getDefMode()
    {
        return MATCH_ALL_HOST_ADDR;
    }

    public Integer getOptMode()
    {
        return mode;
    }

    public String getOptModeValue()
        throws ValidationException
    {
        if (mode == null) {
            return null;
        }
        String s = null;
        switch (mode.intValue()) {
            case 0:
                s = "MATCH_ALL_HOST_ADDR";
                break;
            case 1:
                s = "MATCH_ANY_HOST_ADDR";
                break;
            default:
                throw new ValidationException(
                    "ICMPRequest/Mode: invalid attribute value:" + mode.
                    intValue() + "!");
        }
        return s;
    }

    /**
     * Like setOptOperator, any Integer is stored; only 0 and 1 get past getOptModeValue at export
     * time.
     */
    public void setOptMode(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        mode = value;
    }

    public void setOptModeValue(String value)
        throws ValidationException
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            mode = null;
            return;
        }
        // Same exact match as for the operator. Anything else raises ValidationException and
        // leaves mode unchanged.
        if ("MATCH_ALL_HOST_ADDR".equals(value)) {
            mode = MATCH_ALL_HOST_ADDR;
        } else
        if ("MATCH_ANY_HOST_ADDR".equals(value)) {
            mode = MATCH_ANY_HOST_ADDR;
        } else {
            throw new ValidationException(
                "ICMPRequest/Mode: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Frequency is an Integer here, unlike the Long in ICMPQuery, and has no default getter.
     */
    public Integer getOptFrequency()
    {
        return frequency;
    }

    public void setOptFrequency(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        frequency = value;
    }

    /* ---------------------------------- elements list ------------------------------------- */
    /**
     * Adds one object to the child vector.
     *
     * @param value the object to be added
     */
    public void addDnsHost(DnsHost value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Adds one object at the designated position of the child vector.
     *
     * @param index designated position
     * @param value the object will be added
     */
    public void addDnsHost(int index, DnsHost value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Returns all DnsHost children.
     *
     * @return Vector
     */
    public Vector<DnsHost> getDnsHost()
    {
        Vector<DnsHost> v = new Vector<DnsHost>();
        // A new Vector is built on each call, so adding to or removing from it does not change
        // this object's children. Its elements are the same child objects, not copies.
        for (Transportable child: children.get(328052)) {
            v.add((DnsHost)child);
        }
        return v;
    }

    /** Returns the number of DnsHost children. */
    public int getDnsHostCount()
    {
        ChildGroup childGroup = children.get(328052);
        return childGroup.size();
    }

    /** Get one object from child vector, by its index. */
    public DnsHost getDnsHost(int index)
    {
        ChildGroup childGroup = children.get(328052);
        return (DnsHost)childGroup.get(index);
    }

    /** replace one object in the child vector. */
    public void setDnsHost(int index, DnsHost value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /** Removes one object from the child vector. */
    public void removeDnsHost(DnsHost value)
    {
        removeChild(value);
    }

    /**
     * Adds one object to the child vector.
     *
     * @param value the object to be added
     */
    public void addIpAddress(IpAddress value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Adds one object at the designated position of the child vector.
     *
     * @param index designated position
     * @param value the object will be added
     */
    public void addIpAddress(int index, IpAddress value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Returns all IpAddress children.
     *
     * @return Vector
     */
    public Vector<IpAddress> getIpAddress()
    {
        Vector<IpAddress> v = new Vector<IpAddress>();
        for (Transportable child : children.get(328049)) {
            v.add((IpAddress)child);
        }
        return v;
    }

    /** Returns the number of IpAddress children. */
    public int getIpAddressCount()
    {
        ChildGroup childGroup = children.get(328049);
        return childGroup.size();
    }

    /** Get one object from child vector, by its index. */
    public IpAddress getIpAddress(int index)
    {
        ChildGroup childGroup = children.get(328049);
        return (IpAddress)childGroup.get(index);
    }

    /** replace one object in the child vector. */
    public void setIpAddress(int index, IpAddress value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /** Removes one object from the child vector. */
    public void removeIpAddress(IpAddress value)
    {
        removeChild(value);
    }

    /**
     * Adds one object to the child vector.
     *
     * @param value the object to be added
     */
    public void addLink(Link value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Adds one object at the designated position of the child vector.
     *
     * @param index designated position
     * @param value the object will be added
     */
    public void addLink(int index, Link value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Returns all Link children.
     *
     * @return Vector
     */
    public Vector<Link> getLink()
    {
        Vector<Link> v = new Vector<Link>();
        for (Transportable child : children.get(327768)) {
            v.add((Link)child);
        }
        return v;
    }

    /** Returns the number of Link children. */
    public int getLinkCount()
    {
        ChildGroup childGroup = children.get(327768);
        return childGroup.size();
    }

    /** Get one object from child vector, by its index. */
    public Link getLink(int index)
    {
        ChildGroup childGroup = children.get(327768);
        return(Link)childGroup.get(index);
    }

    /** replace one object in the child vector. */
    public void setLink(int index, Link value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /** Removes one object from the child vector. */
    public void removeLink(Link value)
    {
        removeChild(value);
    }

    /**
     * Adds one object to the child vector.
     *
     * @param value the object to be added
     */
    public void addIpv6Address(Ipv6Address value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Adds one object at the designated position of the child vector.
     *
     * @param index designated position
     * @param value the object will be added
     */
    public void addIpv6Address(int index, Ipv6Address value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Returns all Ipv6Address children.
     *
     * @return Vector
     */
    public Vector<Ipv6Address> getIpv6Address()
    {
        Vector<Ipv6Address> v = new Vector<Ipv6Address>();
        for (Transportable child : children.get(328054)) {
            v.add((Ipv6Address)child);
        }
        return v;
    }

    /** Returns the number of Ipv6Address children. */
    public int getIpv6AddressCount()
    {
        ChildGroup childGroup = children.get(328054);
        return childGroup.size();
    }

    /** Get one object from child vector, by its index. */
    public Ipv6Address getIpv6Address(int index)
    {
        ChildGroup childGroup = children.get(328054);
        return (Ipv6Address)childGroup.get(index);
    }

    /** replace one object in the child vector. */
    public void setIpv6Address(int index, Ipv6Address value)
    {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /** Removes one object from the child vector. */
    public void removeIpv6Address(Ipv6Address value)
    {
        removeChild(value);
    }

    public int getObjectType()
    {
        return 328201;
    }

    /** Validates the object; there is nothing to check. */
    public void validate()
        throws ValidationException
    {
        return;
    }

    /**
     * Polymorphism: overrides AbstractSchema methods, satisfys the demands of XMLParse.
     *
     * @param sonObject to be place in a proper collection in "ICMPRequest" object
     *
     * @exception SAXException
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
        // Each branch goes through the add method, so a readonly object throws Error. Error is
        // neither a RuntimeException nor an Exception, so it escapes these catch blocks unwrapped
        // instead of as SAXException.
        if (sonObject instanceof DnsHost) {
            try {
                this.addDnsHost((DnsHost) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
        if (sonObject instanceof IpAddress) {
            try {
                this.addIpAddress((IpAddress) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
        if (sonObject instanceof Link) {
            try {
                this.addLink((Link) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
        // After this last check, a son object of any other type is ignored without error.
        if (sonObject instanceof Ipv6Address) {
            try {
                this.addIpv6Address((Ipv6Address) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
    }

    /**
     * Polymorphism: overrides AbstractSchema methods, satisfys the demands of XMLParse.
     *
     * @param tContent in "ICMPRequest" object
     *
     * @throws SAXException
     */
    public void putTextContent(String tContent)
        throws SAXException
    {
        // Text inside the element is ignored.
        return;
    }

    /**
     * Polymorphism: overrides AbstractSchema methods, satisfys the demands of XMLParse.
     *
     * @param attris of tag's attribute in "ICMPRequest" object
     *
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
        try {
            String value;

            // Attributes are applied in the order Operator, Mode, Frequency. If a later one is
            // invalid, the earlier ones stay set, and absent attributes leave the current values
            // alone.
            value = attris.getValue("Operator");
            if (value != null) {
                this.setOptOperatorValue(value);
            }
            value = attris.getValue("Mode");
            if (value != null) {
                this.setOptModeValue(value);
            }
            value = attris.getValue("Frequency");
            if (value != null) {
                try {
                    // The value must parse as an int: an empty string, a non-number or a value
                    // past 2147483647, such as 3000000000, is rejected.
                    frequency = new Integer(value);
                } catch (RuntimeException re) {
                    throw new ValidationException(
                        "ICMPRequest/Frequency: invalid attribute value:" + value + "! " + re.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                        "ICMPRequest/Frequency: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
        } catch (RuntimeException re) {
            // Every failure is wrapped as SAXException, the only checked type this method may
            // throw. The readonly Error from the setters is not caught and passes through as it
            // is.
            throw new SAXException(re);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * After the object is set up by user's application, it can be "freezed" until it is destroyed.
     */
    public void setReadonly()
    {
        // Freezes this object first, then calls setReadonly on every child in all four groups.
        // From then on the add and set methods here throw Error.
        super.setReadonly();
        int objCnt = this.getDnsHostCount();
        for (int i = 0; i < objCnt; i++) {
            this.getDnsHost(i).setReadonly();
        }
        objCnt = this.getIpAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpAddress(i).setReadonly();
        }
        objCnt = this.getLinkCount();
        for (int i = 0; i < objCnt; i++) {
            this.getLink(i).setReadonly();
        }
        objCnt = this.getIpv6AddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpv6Address(i).setReadonly();
        }
    }

    /** Will be called by parser to check the validation of the object. */
    public void checkIntegrity()
        throws SAXException
    {
        return;
    }

    public void importFromElement(Element element)
        throws ValidationException
    {
        // getNodeName gives the qualified name, so a prefixed tag such as agent:ICMPRequest is
        // rejected.
        if (!"ICMPRequest".equals(element.getNodeName())) {
            throw new ValidationException(
                "ICMPRequest: can't import element(" + element.getNodeName()
                + ")!");
        }
        String value;
        // Operator and Mode go through the same string setters as the parser path, so the same
        // names are accepted and the same ones rejected.
        value = XMLHelper.getAttribute(element, "Operator");
        if (value != null) {
            this.setOptOperatorValue(value);
        }
        value = XMLHelper.getAttribute(element, "Mode");
        if (value != null) {
            this.setOptModeValue(value);
        }
        value = XMLHelper.getAttribute(element, "Frequency");
        if (value != null) {
            try {
                frequency = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException(
                    "ICMPRequest/Frequency: invalid attribute value:" + value + "! "
                    + e.getMessage());
            }
        }
        // Children are imported kind by kind, so DnsHost, IpAddress, Link and Ipv6Address elements
        // mixed together in the source are added in this type order, not in document order. A
        // child that fails to import throws after the attributes and earlier children have already
        // been applied to this object.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DnsHost");
        for (int i = 0; i < v.size(); i++) {
            DnsHost dnsHostObj = new DnsHost();
            dnsHostObj.importFromElement(v.get(i));
            this.addDnsHost(dnsHostObj);
        }
        v = XMLHelper.getChildElementByName(element, "IpAddress");
        for (int i = 0; i < v.size(); i++) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            this.addIpAddress(ipAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "Link");
        for (int i = 0; i < v.size(); i++) {
            Link linkObj = new Link();
            linkObj.importFromElement(v.get(i));
            this.addLink(linkObj);
        }
        v = XMLHelper.getChildElementByName(element, "Ipv6Address");
        for (int i = 0; i < v.size(); i++) {
            Ipv6Address ipv6AddressObj = new Ipv6Address();
            ipv6AddressObj.importFromElement(v.get(i));
            this.addIpv6Address(ipv6AddressObj);
        }

    }

    public Element exportToElement(Document doc)
        throws ValidationException
    {
        validate();
        Element element = doc.createElement("ICMPRequest");
        if (operator != null) {
            // getOptOperatorValue throws for a stored code other than 0 or 1, so export fails here
            // instead of writing a bad attribute.
            element.setAttribute("Operator", this.getOptOperatorValue());
        }
        if (mode != null) {
            element.setAttribute("Mode", this.getOptModeValue());
        }
        if (frequency != null) {
            element.setAttribute("Frequency", frequency.toString());
        }
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<ICMPRequest ");

            // All attributes are built in memory and written in one call, so an invalid operator
            // or mode code throws before any byte of this element reaches the stream.
            if (operator != null) {
                strAttrs.append("Operator").append("=\"").append(this.
                        getOptOperatorValue()).append("\" ");
            }
            if (mode != null) {
                strAttrs.append("Mode").append("=\"").append(this.
                        getOptModeValue()).append("\" ");
            }
            if (frequency != null) {
                strAttrs.append("Frequency").append("=\"").append(frequency.
                    toString()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=\"").append(
                    nameSpace).append("\" ");
            }
            // Trimming drops the space after the last attribute, so ">" or "/>" follows directly.
            os_for_xml_generating.write(strAttrs.
                                        toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            // No children gives a self-closed tag; otherwise the children are written in
            // getChildren order, followed by the end tag.
            if (cNum > 0) {
                os_for_xml_generating.write( ( byte) '>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</ICMPRequest>".getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // Only the message of a write failure is kept, and bytes already written stay in the
            // stream.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
