/*
 * Models a WinsServerAddress configuration element in the "schema" namespace. It holds two
 * optional enumerated attributes, Operator and Mode, and seven child lists: IPv4 subnets, ranges
 * and addresses, their IPv6 counterparts, and object references. The lists live in the inherited
 * children map under integer keys. Objects are filled in one of two ways: by a SAX parser, which
 * calls initByAttributes and then placeSonObject for each parsed child, or from a DOM element
 * through importFromElement. They are written back either as a DOM element by exportToElement or
 * as UTF-8 text by doSerialize; both call validate first and emit children in getChildren order,
 * followed by obsolete items. Once setReadonly has run, every add and set method here throws
 * Error.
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
 * Keeps the two attributes as nullable Integer codes. Child storage, the clean/dirty flags, the
 * readonly state and the values written as _i, _t, _d and _v all come from the inherited
 * ConfigObject.
 */
public class WinsServerAddress extends ConfigObject {

    /**
     * Operator codes. getOptOperatorValue and setOptOperatorValue translate between these codes
     * and the attribute strings "EQUAL" and "NOT_EQUAL".
     */
    public static final Integer EQUAL = 0;

    public static final Integer NOT_EQUAL = 1;

    /**
     * Mode codes, translated to and from "MATCH_ALL_HOST_ADDR" and "MATCH_ANY_HOST_ADDR". They
     * reuse the numbers 0 and 1 of the operator codes, so a code alone does not tell which
     * attribute it belongs to.
     */
    public static final Integer MATCH_ALL_HOST_ADDR = 0;

    public static final Integer MATCH_ANY_HOST_ADDR = 1;

    private static final long serialVersionUID = 1L;

    /**
     * Null means the Operator attribute is absent. It is then skipped on export and serialization,
     * and getOptOperator returns null rather than the value from getDefOperator.
     */
    private Integer operator;

    /**
     * Null means the Mode attribute is absent, and it is left out of both output forms.
     */
    private Integer mode;

    /**
     * Default construction runs the inherited init step before the child groups are registered.
     */
    public WinsServerAddress() {
        this(true);
    }

    /**
     * With needInit false the inherited init step is skipped, but the seven child groups are
     * registered either way. Every count and getter below can therefore call children.get without
     * a null check. Each group allows from zero to Integer.MAX_VALUE members.
     */
    public WinsServerAddress(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // Keys as used by the typed accessors below: 52 SubNet, 245 IpRange, 50 IpAddress, 53
        // Ipv6SubNet, 246 Ipv6Range, 51 Ipv6Address, 3 ObjReference.
        children.put(52, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(245, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(53, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(246, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(51, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "WinsServerAddress";
    }

    /**
     * Only reports the default. The operator field itself is not set to this value anywhere in
     * this class.
     */
    public Integer getDefOperator() {
        return EQUAL;
    }

    public Integer getOptOperator() {
        return operator;
    }

    /**
     * Maps the stored code to its attribute string. For example, operator 1 gives "NOT_EQUAL",
     * while a code such as 5 stored through setOptOperator throws ValidationException with 5 in
     * the message. Both output methods call this, so a bad code stops export.
     */
    public String getOptOperatorValue() throws ValidationException {
        if (operator == null) {
            return null;
        }
        String s = null;
        switch (operator.intValue()) {
        case 0:
            s = "EQUAL";
            break;
        case 1:
            s = "NOT_EQUAL";
            break;
        default:
            throw new ValidationException("WinsServerAddress/Operator: invalid attribute value:" + operator.intValue() + "!");
        }
        return s;
    }

    /**
     * Stores the code unchecked; an out-of-range code is only caught later, when it is turned back
     * into a string. A null value clears the attribute.
     */
    public void setOptOperator(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        operator = value;
    }

    /**
     * The string must match exactly and case-sensitively, so "equal" is rejected with
     * ValidationException and the field keeps its old value. Null clears the field. Both import
     * paths use this method.
     */
    public void setOptOperatorValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            operator = null;
            return;
        }
        if ("EQUAL".equals(value)) {
            this.operator = EQUAL;
            return;
        }
        if ("NOT_EQUAL".equals(value)) {
            this.operator = NOT_EQUAL;
            return;
        }
        throw new ValidationException("WinsServerAddress/Operator: invalid attribute value:" + value + "!");
    }

    public Integer getOptMode() {
        return mode;
    }

    /**
     * Same mapping as for the operator: 0 gives "MATCH_ALL_HOST_ADDR", 1 gives
     * "MATCH_ANY_HOST_ADDR", and any other stored code throws.
     */
    public String getOptModeValue() throws ValidationException {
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
            throw new ValidationException("WinsServerAddress/Mode: invalid attribute value:" + mode.intValue() + "!");
        }
        return s;
    }

    /**
     * Unchecked like setOptOperator; the code is only validated when getOptModeValue runs.
     */
    public void setOptMode(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        mode = value;
    }

    /**
     * Exact, case-sensitive match against the two mode names. Anything else throws
     * ValidationException and leaves the field unchanged.
     */
    public void setOptModeValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            mode = null;
            return;
        }
        if ("MATCH_ALL_HOST_ADDR".equals(value)) {
            this.mode = MATCH_ALL_HOST_ADDR;
            return;
        }
        if ("MATCH_ANY_HOST_ADDR".equals(value)) {
            this.mode = MATCH_ANY_HOST_ADDR;
            return;
        }
        throw new ValidationException("WinsServerAddress/Mode: invalid attribute value:" + value + "!");
    }

    /**
     * The inherited addChild appends the value to the children.
     */
    public void addSubNet(SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(value);
    }

    /**
     * Inserts at a position; what the position means is decided by the inherited addChild(int,
     * ...).
     */
    public void addSubNet(int index, SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(index, value);
    }

    /**
     * Builds a new Vector on each call, so adding to or removing from the result does not change
     * this object's children. The elements are the stored objects themselves, not copies. The cast
     * assumes group 52 holds only SubNet objects.
     */
    public Vector<SubNet> getSubNet() {
        Vector<SubNet> v = new Vector<SubNet>();
        for (Transportable child : children.get(52)) {
            v.add((SubNet) child);
        }
        return v;
    }

    public int getSubNetCount() {
        ChildGroup childGroup = children.get(52);
        return childGroup.size();
    }

    /**
     * The index is passed straight to the group, so an out-of-range index fails there.
     */
    public SubNet getSubNet(int index) {
        ChildGroup childGroup = children.get(52);
        return (SubNet) (childGroup.get(index));
    }

    /**
     * Replaces the child at the index through the inherited setChild.
     */
    public void setSubNet(int index, SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.setChild(index, value);
    }

    public void removeSubNet(SubNet value) {
        super.removeChild(value);
    }

    public void addIpRange(IpRange value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(value);
    }

    public void addIpRange(int index, IpRange value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(index, value);
    }

    /**
     * Same snapshot pattern as getSubNet, over group 245.
     */
    public Vector<IpRange> getIpRange() {
        Vector<IpRange> v = new Vector<IpRange>();
        for (Transportable child : children.get(245)) {
            v.add((IpRange) child);
        }
        return v;
    }

    public int getIpRangeCount() {
        ChildGroup childGroup = children.get(245);
        return childGroup.size();
    }

    public IpRange getIpRange(int index) {
        ChildGroup childGroup = children.get(245);
        return (IpRange) (childGroup.get(index));
    }

    public void setIpRange(int index, IpRange value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.setChild(index, value);
    }

    public void removeIpRange(IpRange value) {
        super.removeChild(value);
    }

    public void addIpAddress(IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(value);
    }

    public void addIpAddress(int index, IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(index, value);
    }

    /**
     * Same snapshot pattern, over group 50.
     */
    public Vector<IpAddress> getIpAddress() {
        Vector<IpAddress> v = new Vector<IpAddress>();
        for (Transportable child : children.get(50)) {
            v.add((IpAddress) child);
        }
        return v;
    }

    public int getIpAddressCount() {
        ChildGroup childGroup = children.get(50);
        return childGroup.size();
    }

    public IpAddress getIpAddress(int index) {
        ChildGroup childGroup = children.get(50);
        return (IpAddress) (childGroup.get(index));
    }

    public void setIpAddress(int index, IpAddress value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.setChild(index, value);
    }

    public void removeIpAddress(IpAddress value) {
        super.removeChild(value);
    }

    public void addIpv6SubNet(Ipv6SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(value);
    }

    public void addIpv6SubNet(int index, Ipv6SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(index, value);
    }

    /**
     * Same snapshot pattern, over group 53.
     */
    public Vector<Ipv6SubNet> getIpv6SubNet() {
        Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
        for (Transportable child : children.get(53)) {
            v.add((Ipv6SubNet) child);
        }
        return v;
    }

    public int getIpv6SubNetCount() {
        ChildGroup childGroup = children.get(53);
        return childGroup.size();
    }

    public Ipv6SubNet getIpv6SubNet(int index) {
        ChildGroup childGroup = children.get(53);
        return (Ipv6SubNet) (childGroup.get(index));
    }

    public void setIpv6SubNet(int index, Ipv6SubNet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.setChild(index, value);
    }

    public void removeIpv6SubNet(Ipv6SubNet value) {
        super.removeChild(value);
    }

    public void addIpv6Range(Ipv6Range value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(value);
    }

    public void addIpv6Range(int index, Ipv6Range value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(index, value);
    }

    /**
     * Same snapshot pattern, over group 246.
     */
    public Vector<Ipv6Range> getIpv6Range() {
        Vector<Ipv6Range> v = new Vector<Ipv6Range>();
        for (Transportable child : children.get(246)) {
            v.add((Ipv6Range) child);
        }
        return v;
    }

    public int getIpv6RangeCount() {
        ChildGroup childGroup = children.get(246);
        return childGroup.size();
    }

    public Ipv6Range getIpv6Range(int index) {
        ChildGroup childGroup = children.get(246);
        return (Ipv6Range) (childGroup.get(index));
    }

    public void setIpv6Range(int index, Ipv6Range value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.setChild(index, value);
    }

    public void removeIpv6Range(Ipv6Range value) {
        super.removeChild(value);
    }

    public void addIpv6Address(Ipv6Address value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(value);
    }

    public void addIpv6Address(int index, Ipv6Address value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(index, value);
    }

    /**
     * Same snapshot pattern, over group 51.
     */
    public Vector<Ipv6Address> getIpv6Address() {
        Vector<Ipv6Address> v = new Vector<Ipv6Address>();
        for (Transportable child : children.get(51)) {
            v.add((Ipv6Address) child);
        }
        return v;
    }

    public int getIpv6AddressCount() {
        ChildGroup childGroup = children.get(51);
        return childGroup.size();
    }

    public Ipv6Address getIpv6Address(int index) {
        ChildGroup childGroup = children.get(51);
        return (Ipv6Address) (childGroup.get(index));
    }

    public void setIpv6Address(int index, Ipv6Address value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.setChild(index, value);
    }

    public void removeIpv6Address(Ipv6Address value) {
        super.removeChild(value);
    }

    /**
     * ObjReference children are also searched by getObjReferenceByType and
     * getObjReferenceByTypeAndName.
     */
    public void addObjReference(ObjReference value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(value);
    }

    public void addObjReference(int index, ObjReference value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.addChild(index, value);
    }

    public Vector<ObjReference> getObjReference() {
        Vector<ObjReference> v = new Vector<ObjReference>();
        for (Transportable child : children.get(3)) {
            v.add((ObjReference) child);
        }
        return v;
    }

    public int getObjReferenceCount() {
        ChildGroup childGroup = children.get(3);
        return childGroup.size();
    }

    public ObjReference getObjReference(int index) {
        ChildGroup childGroup = children.get(3);
        return (ObjReference) (childGroup.get(index));
    }

    /**
     * Scans group 3 in order and returns the first reference whose target type equals the
     * argument. Later references of the same type are never returned by this method. A null type,
     * an empty group or no match all give null.
     */
    public ObjReference getObjReferenceByType(String type) {
        if (type == null) {
            return null;
        }
        ChildGroup childGroup = children.get(3);
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference reference = (ObjReference) childGroup.get(i);
            if (type.equals(reference.getTargetType())) {
                return reference;
            }
        }
        return null;
    }

    /**
     * Both type and name must be non-null and both must equal the reference's values. As above,
     * only the first match is returned.
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
        if ((type == null) || (name == null)) {
            return null;
        }
        ChildGroup childGroup = children.get(3);
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference reference = (ObjReference) childGroup.get(i);
            if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
                return reference;
            }
        }
        return null;
    }

    public void setObjReference(int index, ObjReference value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        super.setChild(index, value);
    }

    public void removeObjReference(ObjReference value) {
        super.removeChild(value);
    }

    /**
     * Fixed numeric type code reported by every WinsServerAddress instance.
     */
    public int getObjectType() {
        return 252;
    }

    /**
     * Performs no checks, so exportToElement and doSerialize go straight on to their output steps.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Called on the SAX path with each finished child object. It dispatches on the runtime type,
     * adds the object to the matching group and then marks this object not clean. Exceptions from
     * the add are wrapped in SAXException so the parser can report them. The Error thrown for a
     * readonly object is not an Exception, so it passes through unwrapped. A child of any other
     * type is ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items go to their own inherited list, not to the children map.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
        } else if (sonObject instanceof SubNet) {
            try {
                this.addSubNet((SubNet) sonObject);
                setClean(false);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        } else if (sonObject instanceof IpRange) {
            try {
                this.addIpRange((IpRange) sonObject);
                setClean(false);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        } else if (sonObject instanceof IpAddress) {
            try {
                this.addIpAddress((IpAddress) sonObject);
                setClean(false);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        } else if (sonObject instanceof Ipv6SubNet) {
            try {
                this.addIpv6SubNet((Ipv6SubNet) sonObject);
                setClean(false);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        } else if (sonObject instanceof Ipv6Range) {
            try {
                this.addIpv6Range((Ipv6Range) sonObject);
                setClean(false);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        } else if (sonObject instanceof Ipv6Address) {
            try {
                this.addIpv6Address((Ipv6Address) sonObject);
                setClean(false);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        } else if (sonObject instanceof ObjReference) {
            try {
                this.addObjReference((ObjReference) sonObject);
                setClean(false);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        }
    }

    /**
     * Text content inside the element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Applies Operator and Mode through the string setters; an absent attribute leaves its field
     * untouched. An unknown value such as Mode="ALL" becomes a ValidationException wrapped in
     * SAXException. The whole attribute set is then handed to the inherited readElement.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Operator");
            if (value != null) {
                setOptOperatorValue(value);
            }
            value = attris.getValue("Mode");
            if (value != null) {
                setOptModeValue(value);
            }
            super.readElement(attris);
        } catch (RuntimeException ex) {
            throw new SAXException(ex);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Marks this object readonly first, then each child in every group, then each obsolete item.
     * The count and index getters used here do not test the readonly flag, so they still work
     * after the flag is set.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getSubNetCount();
        for (int i = 0; i < objCnt; i++) {
            this.getSubNet(i).setReadonly();
        }
        objCnt = getIpRangeCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpRange(i).setReadonly();
        }
        objCnt = getIpAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpAddress(i).setReadonly();
        }
        objCnt = getIpv6SubNetCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpv6SubNet(i).setReadonly();
        }
        objCnt = getIpv6RangeCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpv6Range(i).setReadonly();
        }
        objCnt = getIpv6AddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpv6Address(i).setReadonly();
        }
        objCnt = getObjReferenceCount();
        for (int i = 0; i < objCnt; i++) {
            this.getObjReference(i).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * No integrity checks are made for this type.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rebuilds content from a DOM element whose node name must be exactly "WinsServerAddress".
     * Children are read kind by kind, so after import they sit grouped by type whatever their
     * order in the XML. New children are appended to any already present. A readonly object cannot
     * be imported into, because the setters and add methods throw Error.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;
        if (!"WinsServerAddress".equals(element.getNodeName())) {
            throw new ValidationException("WinsServerAddress: can't import element(" + element.getNodeName() + ")!");
        }
        value = XMLHelper.getAttribute(element, "Operator");
        if (value != null) {
            setOptOperatorValue(value);
        }

        value = XMLHelper.getAttribute(element, "Mode");
        if (value != null) {
            setOptModeValue(value);
        }

        // Each child element becomes a new object that is imported recursively before it is added.
        // A failure in a nested element therefore stops the import with the earlier children
        // already attached.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SubNet");
        for (int i = 0; i < v.size(); i++) {
            SubNet subNetObj = new SubNet();
            subNetObj.importFromElement(v.get(i));
            addSubNet(subNetObj);
        }

        v = XMLHelper.getChildElementByName(element, "IpRange");
        for (int i = 0; i < v.size(); i++) {
            IpRange ipRangeObj = new IpRange();
            ipRangeObj.importFromElement(v.get(i));
            addIpRange(ipRangeObj);
        }

        v = XMLHelper.getChildElementByName(element, "IpAddress");
        for (int i = 0; i < v.size(); i++) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            addIpAddress(ipAddressObj);
        }

        v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
        for (int i = 0; i < v.size(); i++) {
            Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
            ipv6SubNetObj.importFromElement(v.get(i));
            addIpv6SubNet(ipv6SubNetObj);
        }

        v = XMLHelper.getChildElementByName(element, "Ipv6Range");
        for (int i = 0; i < v.size(); i++) {
            Ipv6Range ipv6RangeObj = new Ipv6Range();
            ipv6RangeObj.importFromElement(v.get(i));
            addIpv6Range(ipv6RangeObj);
        }

        v = XMLHelper.getChildElementByName(element, "Ipv6Address");
        for (int i = 0; i < v.size(); i++) {
            Ipv6Address ipv6AddressObj = new Ipv6Address();
            ipv6AddressObj.importFromElement(v.get(i));
            addIpv6Address(ipv6AddressObj);
        }

        v = XMLHelper.getChildElementByName(element, "ObjReference");
        for (int i = 0; i < v.size(); i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }

        // DeletedI is required. DeletedT is optional but must parse as a long, so DeletedT="12x"
        // raises NumberFormatException, which is reported as ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("WinsServerAddress/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("WinsServerAddress/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Inherited attribute handling runs after all children are in place, and the clean flag is
        // cleared last.
        this.readElement(element);
        setClean(false);
    }

    /**
     * Builds an element in doc without attaching it anywhere; the caller places it. Attributes are
     * emitted only when set, children follow in getChildren order, and each obsolete item becomes
     * an ObsoleteItem element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("WinsServerAddress");
        if (operator != null) {
            element.setAttribute("Operator", getOptOperatorValue());
        }
        if (mode != null) {
            element.setAttribute("Mode", getOptModeValue());
        }
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) (v.get(i));
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, which matches the attribute being optional on
            // import.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    /**
     * Writes the element without the Metadata child.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element as UTF-8 text by hand. The closed flag records whether the start tag's
     * '>' has been written. With no children, obsolete items or metadata the tag ends as "/>";
     * otherwise a separate end tag follows. For example, with operator 0, mode null and nothing
     * inside, the output is <WinsServerAddress Operator="EQUAL" NameSpace="schema" _i="…" _t="…"
     * _d="…" _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<WinsServerAddress ");
            if (operator != null) {
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            }
            if (mode != null) {
                strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
            }
            // The constructor sets nameSpace to "schema", so this attribute is written unless the
            // field is later made null or blank.
            if ((nameSpace != null) && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // Trimming drops the space after the last attribute so that '>' or "/>" follows
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // Children come before obsolete items, the same order exportToElement uses.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) (v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written after all children, and only when it is both requested and
            // present. If it is the only content, it still forces the start tag to be closed with
            // '>'.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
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

            // Chooses the ending from the closed flag, so the start tag is always completed
            // exactly once.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</".getBytes("UTF-8"));
                os_for_xml_generating.write("WinsServerAddress".getBytes("UTF-8"));
                os_for_xml_generating.write('>');
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
