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
 * LocalHostAddress, target = {AGENT}
 */
public class LocalHostAddress extends AbstractSchema {

    /**
     * Operator and Mode reuse the same numbers: EQUAL and MATCH_ALL_HOST_ADDR are both 0, and
     * NOT_EQUAL and MATCH_ANY_HOST_ADDR are both 1. The field a value is stored in decides its
     * meaning, not the number.
     */
    public static final Integer EQUAL = Integer.valueOf(0);

    public static final Integer NOT_EQUAL = Integer.valueOf(1);

    public static final Integer MATCH_ALL_HOST_ADDR = Integer.valueOf(0);

    public static final Integer MATCH_ANY_HOST_ADDR = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /**
     * attribute Operator, Default = EQUAL, @target={AGENT}
     */
    private Integer operator;

    /**
     * attribute Mode, Default = MATCH_ALL_HOST_ADDR, @target={AGENT}
     */
    private Integer mode;

    public LocalHostAddress() {
        this.nameSpace = "agent";
        // Each child kind gets its own group, keyed by the same number its list, count and indexed
        // accessors use. Every group admits from zero up to Integer.MAX_VALUE members. Those
        // accessors call size() or iterate on the group without a null check, so every kind this
        // class reads must be registered here.
        children.put(328051, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328050, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328049, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(327768, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328056, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328055, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328054, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "LocalHostAddress";
    }

    /**
     * Get default value of Operator.
     * 
     * @return Integer
     */
    public Integer getDefOperator() {
        return EQUAL;
    }

    /**
     * Get optional Operator.
     * 
     * @return Integer
     */
    public Integer getOptOperator() {
        return (this.operator);
    }

    /**
     * Get optional value of Operator as string literal format.
     * 
     * @return String
     */
    public String getOptOperatorValue() throws ValidationException {
        // An unset Operator reads as null, not as the default EQUAL. Only 0 and 1 map to a
        // literal. setOptOperator accepts any Integer, so any other stored value surfaces as a
        // ValidationException here and in both export paths.
        if (this.operator == null) {
            return (null);
        }
        String s = null;
        switch (this.operator.intValue()) {
            case 0:
                s = "EQUAL";
                break;
            case 1:
                s = "NOT_EQUAL";
                break;
            default:
                throw new ValidationException("LocalHostAddress/Operator: invalid attribute value:"
                        + operator.intValue() + "!");
        }
        return (s);
    }

    /**
     * @param value
     *            Integer
     */
    public void setOptOperator(Integer value) {
        if (isReadonly()) {
            // A readonly object rejects changes with an Error, not an Exception, so callers that
            // catch Exception do not intercept it.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.operator = value;
    }

    /**
     * Set optional value of Operator with string literal format.
     * 
     * @param value
     *            String
     */
    public void setOptOperatorValue(String value) throws ValidationException {
        // Matching is exact and case-sensitive. Null returns Operator to unset.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            this.operator = null;
        } else if ("EQUAL".equals(value)) {
            this.operator = EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            this.operator = NOT_EQUAL;
        } else {
            throw new ValidationException("LocalHostAddress/Operator: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Get default value of Mode.
     * 
     * @return Integer
     */
    public Integer getDefMode() {
        return MATCH_ALL_HOST_ADDR;
    }

    /**
     * Get optional Mode.
     * 
     * @return Integer
     */
    public Integer getOptMode() {
        return (this.mode);
    }

    /**
     * Get optional value of Mode as string literal format.
     * 
     * @return String
     */
    public String getOptModeValue() throws ValidationException {
        // Same rules as Operator: null when unset, only 0 and 1 map to a literal, and any other
        // stored value throws.
        if (this.mode == null) {
            return (null);
        }
        String s = null;
        switch (this.mode.intValue()) {
            case 0:
                s = "MATCH_ALL_HOST_ADDR";
                break;
            case 1:
                s = "MATCH_ANY_HOST_ADDR";
                break;
            default:
                throw new ValidationException("LocalHostAddress/Mode: invalid attribute value:"
                        + mode.intValue() + "!");
        }
        return (s);
    }

    /**
     * @param value
     *            Integer
     */
    public void setOptMode(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.mode = value;
    }

    /**
     * Set optional value of Mode with string literal format.
     * 
     * @param value
     *            String
     */
    public void setOptModeValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Matching is exact and case-sensitive. Null returns Mode to unset.
        if (value == null) {
            this.mode = null;
        } else if ("MATCH_ALL_HOST_ADDR".equals(value)) {
            this.mode = MATCH_ALL_HOST_ADDR;
        } else if ("MATCH_ANY_HOST_ADDR".equals(value)) {
            this.mode = MATCH_ANY_HOST_ADDR;
        } else {
            throw new ValidationException("LocalHostAddress/Mode: invalid attribute value:" + value + "!");
        }
    }

    /**
     * The child:SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addSubNet(SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * The child:SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addSubNet(int index, SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * The child:SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    @SuppressWarnings("unchecked")
    public Vector<SubNet> getSubNet() {
        // This returns a new Vector filled from the group, so adding to or removing from it leaves
        // this object's children unchanged. Each member is cast to SubNet, so the group must hold
        // nothing else.
        Vector<SubNet> v = new Vector<SubNet>();
        for (Transportable child : children.get(328051)) {
            v.add((SubNet) child);
        }
        return v;
    }

    /**
     * Get count of child:SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public int getSubNetCount() {
        ChildGroup childGroup = children.get(328051);
        return childGroup.size();
    }

    /**
     * The child:SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public SubNet getSubNet(int index) {
        // The index counts SubNet children only, independent of the other kinds.
        ChildGroup childGroup = children.get(328051);
        return (SubNet) childGroup.get(index);
    }

    /**
     * The child:SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void setSubNet(int index, SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * The child:SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void removeSubNet(SubNet value) {
        removeChild(value);
    }

    /**
     * The child:IpRange of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpRange(IpRange value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * The child:IpRange of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpRange(int index, IpRange value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * The child:IpRange of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    @SuppressWarnings("unchecked")
    public Vector<IpRange> getIpRange() {
        Vector<IpRange> v = new Vector<IpRange>();
        for (Transportable child : children.get(328050)) {
            v.add((IpRange) child);
        }
        return v;
    }

    /**
     * Get count of child:IpRange of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public int getIpRangeCount() {
        ChildGroup childGroup = children.get(328050);
        return childGroup.size();
    }

    /**
     * The child:IpRange of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public IpRange getIpRange(int index) {
        ChildGroup childGroup = children.get(328050);
        return (IpRange) childGroup.get(index);
    }

    /**
     * The child:IpRange of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void setIpRange(int index, IpRange value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * The child:IpRange of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void removeIpRange(IpRange value) {
        removeChild(value);
    }

    /**
     * The child:IpAddress of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpAddress(IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * The child:IpAddress of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpAddress(int index, IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * The child:IpAddress of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    @SuppressWarnings("unchecked")
    public Vector<IpAddress> getIpAddress() {
        Vector<IpAddress> v = new Vector<IpAddress>();
        for (Transportable child : children.get(328049)) {
            v.add((IpAddress) child);
        }
        return v;
    }

    /**
     * Get count of child:IpAddress of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public int getIpAddressCount() {
        ChildGroup childGroup = children.get(328049);
        return childGroup.size();
    }

    /**
     * The child:IpAddress of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public IpAddress getIpAddress(int index) {
        ChildGroup childGroup = children.get(328049);
        return (IpAddress) childGroup.get(index);
    }

    /**
     * The child:IpAddress of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void setIpAddress(int index, IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * The child:IpAddress of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void removeIpAddress(IpAddress value) {
        removeChild(value);
    }

    /**
     * The child:Link of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addLink(Link value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * The child:Link of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addLink(int index, Link value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * The child:Link of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    @SuppressWarnings("unchecked")
    public Vector<Link> getLink() {
        Vector<Link> v = new Vector<Link>();
        for (Transportable child : children.get(327768)) {
            v.add((Link) child);
        }
        return v;
    }

    /**
     * Get count of child:Link of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public int getLinkCount() {
        ChildGroup childGroup = children.get(327768);
        return childGroup.size();
    }

    /**
     * The child:Link of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public Link getLink(int index) {
        ChildGroup childGroup = children.get(327768);
        return (Link) childGroup.get(index);
    }

    /**
     * The child:Link of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void setLink(int index, Link value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * The child:Link of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void removeLink(Link value) {
        removeChild(value);
    }

    /**
     * The child:Ipv6SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpv6SubNet(Ipv6SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * The child:Ipv6SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpv6SubNet(int index, Ipv6SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * The child:Ipv6SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    @SuppressWarnings("unchecked")
    public Vector<Ipv6SubNet> getIpv6SubNet() {
        Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
        for (Transportable child : children.get(328056)) {
            v.add((Ipv6SubNet) child);
        }
        return v;
    }

    /**
     * Get count of child:Ipv6SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public int getIpv6SubNetCount() {
        ChildGroup childGroup = children.get(328056);
        return childGroup.size();
    }

    /**
     * The child:Ipv6SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public Ipv6SubNet getIpv6SubNet(int index) {
        ChildGroup childGroup = children.get(328056);
        return (Ipv6SubNet) childGroup.get(index);
    }

    /**
     * The child:Ipv6SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void setIpv6SubNet(int index, Ipv6SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * The child:Ipv6SubNet of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void removeIpv6SubNet(Ipv6SubNet value) {
        removeChild(value);
    }

    /**
     * The child:Ipv6Range of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpv6Range(Ipv6Range value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * The child:Ipv6Range of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpv6Range(int index, Ipv6Range value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * The child:Ipv6Range of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    @SuppressWarnings("unchecked")
    public Vector<Ipv6Range> getIpv6Range() {
        Vector<Ipv6Range> v = new Vector<Ipv6Range>();
        for (Transportable child : children.get(328055)) {
            v.add((Ipv6Range) child);
        }
        return v;
    }

    /**
     * Get count of child:Ipv6Range of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public int getIpv6RangeCount() {
        ChildGroup childGroup = children.get(328055);
        return childGroup.size();
    }

    /**
     * The child:Ipv6Range of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public Ipv6Range getIpv6Range(int index) {
        ChildGroup childGroup = children.get(328055);
        return (Ipv6Range) childGroup.get(index);
    }

    /**
     * The child:Ipv6Range of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void setIpv6Range(int index, Ipv6Range value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * The child:Ipv6Range of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void removeIpv6Range(Ipv6Range value) {
        removeChild(value);
    }

    /**
     * The child:Ipv6Address of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpv6Address(Ipv6Address value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * The child:Ipv6Address of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void addIpv6Address(int index, Ipv6Address value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * The child:Ipv6Address of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    @SuppressWarnings("unchecked")
    public Vector<Ipv6Address> getIpv6Address() {
        Vector<Ipv6Address> v = new Vector<Ipv6Address>();
        for (Transportable child : children.get(328054)) {
            v.add((Ipv6Address) child);
        }
        return v;
    }

    /**
     * Get count of child:Ipv6Address of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public int getIpv6AddressCount() {
        ChildGroup childGroup = children.get(328054);
        return childGroup.size();
    }

    /**
     * The child:Ipv6Address of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public Ipv6Address getIpv6Address(int index) {
        ChildGroup childGroup = children.get(328054);
        return (Ipv6Address) childGroup.get(index);
    }

    /**
     * The child:Ipv6Address of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void setIpv6Address(int index, Ipv6Address value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * The child:Ipv6Address of the object. MinOccurs: 0, MaxOccurs: Integer.MAX_VALUE, target:{AGENT}
     */
    public void removeIpv6Address(Ipv6Address value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 327723;
    }

    public void validate() throws ValidationException {
    }

    /**
     * This is called during parsing for each nested object and dispatches on its runtime type; an
     * object of any other type is dropped silently. Failures from the add methods are wrapped in
     * SAXException. The Error raised on a readonly object is neither an Exception nor a
     * RuntimeException, so it escapes unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof SubNet) {
            try {
                addSubNet((SubNet) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof IpRange) {
            try {
                addIpRange((IpRange) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof IpAddress) {
            try {
                addIpAddress((IpAddress) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof Link) {
            try {
                addLink((Link) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof Ipv6SubNet) {
            try {
                addIpv6SubNet((Ipv6SubNet) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof Ipv6Range) {
            try {
                addIpv6Range((Ipv6Range) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof Ipv6Address) {
            try {
                addIpv6Address((Ipv6Address) sonObject);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * An attribute absent from the tag leaves the current value untouched rather than clearing it.
     * An unrecognised literal raises ValidationException in the setter, and it is passed on
     * wrapped in SAXException. If Operator fails, Mode is never read.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        String value = null;
        try {
            value = attris.getValue("Operator");
            if (value != null) {
                this.setOptOperatorValue(value);
            }
            value = attris.getValue("Mode");
            if (value != null) {
                this.setOptModeValue(value);
            }
        } catch (RuntimeException re) {
            throw new SAXException(re);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * This marks this object first, then calls setReadonly on every child of each kind, so the
     * whole subtree is frozen. Each count is read once, before its loop.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = this.getSubNetCount();
        for (int i = 0; i < objCnt; i++) {
            this.getSubNet(i).setReadonly();
        }
        objCnt = this.getIpRangeCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpRange(i).setReadonly();
        }
        objCnt = this.getIpAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpAddress(i).setReadonly();
        }
        objCnt = this.getLinkCount();
        for (int i = 0; i < objCnt; i++) {
            this.getLink(i).setReadonly();
        }
        objCnt = this.getIpv6SubNetCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpv6SubNet(i).setReadonly();
        }
        objCnt = this.getIpv6RangeCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpv6Range(i).setReadonly();
        }
        objCnt = this.getIpv6AddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpv6Address(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // Only an element named exactly LocalHostAddress is accepted. Attributes are applied only
        // when present, and children are appended to those already held. Importing into a
        // populated object therefore keeps existing Operator and Mode values where the element has
        // none, and adds to the existing children.
        if (!"LocalHostAddress".equals(element.getNodeName())) {
            throw new ValidationException("LocalHostAddress: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Operator");
        if (value != null) {
            this.setOptOperatorValue(value);
        }
        value = XMLHelper.getAttribute(element, "Mode");
        if (value != null) {
            this.setOptModeValue(value);
        }
        // Children are read kind by kind in a fixed order: every SubNet, then IpRange, IpAddress,
        // Link, Ipv6SubNet, Ipv6Range and Ipv6Address. The way different kinds were interleaved in
        // the source element is not carried over. Each child is fully imported before it is added,
        // so if one fails, the children added before it stay attached.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SubNet");
        for (int i = 0; i < v.size(); i++) {
            SubNet subNetObj = new SubNet();
            subNetObj.importFromElement(v.get(i));
            this.addSubNet(subNetObj);
        }
        v = XMLHelper.getChildElementByName(element, "IpRange");
        for (int i = 0; i < v.size(); i++) {
            IpRange ipRangeObj = new IpRange();
            ipRangeObj.importFromElement(v.get(i));
            this.addIpRange(ipRangeObj);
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
        v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
        for (int i = 0; i < v.size(); i++) {
            Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
            ipv6SubNetObj.importFromElement(v.get(i));
            this.addIpv6SubNet(ipv6SubNetObj);
        }
        v = XMLHelper.getChildElementByName(element, "Ipv6Range");
        for (int i = 0; i < v.size(); i++) {
            Ipv6Range ipv6RangeObj = new Ipv6Range();
            ipv6RangeObj.importFromElement(v.get(i));
            this.addIpv6Range(ipv6RangeObj);
        }
        v = XMLHelper.getChildElementByName(element, "Ipv6Address");
        for (int i = 0; i < v.size(); i++) {
            Ipv6Address ipv6AddressObj = new Ipv6Address();
            ipv6AddressObj.importFromElement(v.get(i));
            this.addIpv6Address(ipv6AddressObj);
        }
    }

    /**
     * export this config object to XML element.
     * 
     * @param doc
     * @return Element
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before the element is created. The attribute literals come from
        // getOptOperatorValue and getOptModeValue, which throw for an unknown integer, so a bad
        // value fails the export instead of producing an attribute.
        validate();
        Element element = doc.createElement("LocalHostAddress");
        // Unset attributes are left out entirely; the defaults from getDefOperator and getDefMode
        // are never written.
        if (operator != null) {
            element.setAttribute("Operator", this.getOptOperatorValue());
        }
        if (mode != null) {
            element.setAttribute("Mode", this.getOptModeValue());
        }
        // Children are appended in the order getChildren returns them, each exporting its own
        // subtree.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return (element);
    }

    /**
     * Serialize this config object to a binary stream.
     * 
     * @param os_for_xml_generating
     *            : the binary stream.
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            // The start tag is built in a buffer and written in one call, so an Operator or Mode
            // value outside 0 and 1 throws here, before any byte reaches the stream.
            StringBuffer strAttrs = new StringBuffer("<LocalHostAddress ");
            if (operator != null) {
                strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
            }
            if (mode != null) {
                strAttrs.append("Mode=\"").append(this.getOptModeValue()).append("\" ");
            }
            // NameSpace is written only when it holds non-blank text. The constructor sets it to
            // agent.
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // trim removes the space left after the last attribute, so '>' or "/>" follows
            // directly. For example, with Operator set to NOT_EQUAL and no children, this writes
            // <LocalHostAddress Operator="NOT_EQUAL" NameSpace="agent"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With no children, the start tag is closed as an empty element. Otherwise '>' opens
            // it, each child serializes itself in turn, and an explicit end tag follows.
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
            } else {
                os_for_xml_generating.write("</LocalHostAddress>".getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // Only the message of the IOException is kept; the exception is not attached as a
            // cause. Bytes already written stay in the stream.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
