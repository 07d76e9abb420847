/*
 * Represents a DnsServerAddress entry in the agent namespace: two optional enumerated attributes,
 * Operator and Mode, plus seven ordered lists of child objects (SubNet, IpRange, IpAddress, Link,
 * Ipv6SubNet, Ipv6Range, Ipv6Address). Each list is a ChildGroup held in the inherited children
 * map under a numeric key registered by the constructor, and each typed accessor reads its list
 * through that key. Objects are filled by a SAX parser calling initByAttributes and then
 * placeSonObject per child, or by importFromElement on a DOM element, and are written by
 * exportToElement or doSerialize. Once setReadonly has run, the setters and adders throw, and the
 * flag is pushed down to every child.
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

public class DnsServerAddress extends AbstractSchema {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Operator and Mode use overlapping codes: EQUAL and MATCH_ALL_HOST_ADDR are both 0, NOT_EQUAL
     * and MATCH_ANY_HOST_ADDR both 1, so a stored integer only has meaning together with the field
     * it sits in.
     */
    public static final Integer EQUAL = (Integer)(0);
    public static final Integer NOT_EQUAL = (Integer)(1);
    public static final Integer MATCH_ALL_HOST_ADDR = (Integer)(0);
    public static final Integer MATCH_ANY_HOST_ADDR = (Integer)(1);
    
    // __________________Attributes________________
    
    private Integer operator;
    
    /**
     * Both fields stay null until set; null means the attribute is omitted on export, and the
     * getDef methods are not consulted by any export path here.
     */
    private Integer mode;
    
    /**
     * Registers one ChildGroup per child type, each built with the bounds 0 and Integer.MAX_VALUE;
     * because all seven keys are put here, the accessors below find a group for each key they
     * read.
     */
    public DnsServerAddress(){
            nameSpace = "agent";
            
            // __________________Sons definition________________
            
            children.put(328051, new ChildGroup(0, Integer.MAX_VALUE));
        
            children.put(328050, new ChildGroup(0, Integer.MAX_VALUE));
        
            children.put(328049, new ChildGroup(0, Integer.MAX_VALUE));
        
            children.put(327768, new ChildGroup(0, Integer.MAX_VALUE));
        
            children.put(328056, new ChildGroup(0, Integer.MAX_VALUE));
        
            children.put(328055, new ChildGroup(0, Integer.MAX_VALUE));
        
            children.put(328054, new ChildGroup(0, Integer.MAX_VALUE));
        
    }
    
        
    public String getObjectTypeName() {
        return "DnsServerAddress";
    }
    
    
    // __________________Attributes Access________________
    
    /**
    *  @return: Operator
    */
    public Integer getDefOperator() {
        // Fixed default, returned whatever the operator field holds.
        return DnsServerAddress.EQUAL;
    }
    
    /**
    *  @return: Operator
    */
    public Integer getOptOperator() {
        return operator;
    }
    
    
    /**
    *  @return: Operator
    */
    public String getOptOperatorValue() throws ValidationException {
        // An unset operator maps to null rather than to the default name.
        if (operator == null) {
            return null;
        }
        String s = null;
        switch(operator.intValue()) {
        case 0/*EQUAL*/:
            s = "EQUAL";
            break;
        case 1/*NOT_EQUAL*/:
            s = "NOT_EQUAL";
            break;
        default:
            // Any code other than 0 or 1, for example after setOptOperator(5), is rejected here;
            // both export paths call this method, so such a value makes the whole export fail.
            throw new ValidationException("DnsServerAddress/Operator: invalid attribute value:"+(operator).intValue()+"!");
        }
        return s;
    }
    
    
    /**
     * Stores the integer as given with no range check; a bad code only surfaces when
     * getOptOperatorValue is later called.
     */
    public void setOptOperator(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.operator = value;
    }
    
    public void setOptOperatorValue(String value) throws ValidationException{
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears the attribute so it is left out on export.
        if (value == null) {
            operator = null;
            return;
        }
        // Matching is exact and case-sensitive: "EQUAL" stores 0, while "equal" throws a
        // ValidationException and leaves the previous value in place.
        if ("EQUAL".equals(value)) {
            operator = DnsServerAddress.EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            operator = DnsServerAddress.NOT_EQUAL;
        } else {
            throw new ValidationException("DnsServerAddress/Operator: invalid attribute value:"+value+"!");
        }
    }
    
    
    
    /**
    *  @return: Mode
    */
    public Integer getDefMode() {
        // Fixed default, returned whatever the mode field holds.
        return DnsServerAddress.MATCH_ALL_HOST_ADDR;
    }
    
    /**
    *  @return: Mode
    */
    public Integer getOptMode() {
        return mode;
    }
    
    
    /**
    *  @return: Mode
    */
    public String getOptModeValue() throws ValidationException {
        if (mode == null) {
            return null;
        }
        String s = null;
        // Same scheme as the operator: 0 gives MATCH_ALL_HOST_ADDR, 1 gives MATCH_ANY_HOST_ADDR,
        // and any other code throws.
        switch(mode.intValue()) {
        case 0/*MATCH_ALL_HOST_ADDR*/:
            s = "MATCH_ALL_HOST_ADDR";
            break;
        case 1/*MATCH_ANY_HOST_ADDR*/:
            s = "MATCH_ANY_HOST_ADDR";
            break;
        default:
            throw new ValidationException("DnsServerAddress/Mode: invalid attribute value:"+(mode).intValue()+"!");
        }
        return s;
    }
    
    
    /**
     * No range check here either; setOptMode(2) is accepted but breaks a later getOptModeValue and
     * therefore every export.
     */
    public void setOptMode(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.mode = value;
    }
    
    public void setOptModeValue(String value) throws ValidationException{
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            mode = null;
            return;
        }
        // Same exact-match rule as setOptOperatorValue; an unknown name throws and leaves mode
        // unchanged.
        if ("MATCH_ALL_HOST_ADDR".equals(value)) {
            mode = DnsServerAddress.MATCH_ALL_HOST_ADDR;
        } else if ("MATCH_ANY_HOST_ADDR".equals(value)) {
            mode = DnsServerAddress.MATCH_ANY_HOST_ADDR;
        } else {
            throw new ValidationException("DnsServerAddress/Mode: invalid attribute value:"+value+"!");
        }
    }
    
    
    
    // __________________Sons Access________________
    /**
        Append a SubNet
        */
    public void addSubNet(SubNet value) {
    // The readonly check runs before the inherited addChild, so a frozen object throws an Error
    // and the child is never stored.
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        // Appends through the inherited addChild; getSubNet and getSubNetCount look only in the
        // group keyed 328051, so that is where a SubNet has to end up to be seen.
        addChild(value);
    }
    
    /**
        Add a SubNet at the specific locate
        */
    public void addSubNet(int index, SubNet value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        // Inserts at the given position instead of appending at the end.
        addChild(index, value);
    }
    
    /**
        Get all SubNet
        */
    public Vector<SubNet> getSubNet() {
        // Builds a new Vector on each call, so adding to or removing from the result leaves the
        // stored list unchanged, while its elements are the stored objects themselves.
        Vector<SubNet> v = new Vector<SubNet>();
        for (Transportable child : children.get(328051)) {
            // The cast throws ClassCastException if the group holds anything that is not a SubNet.
            v.add((SubNet)child);
        }
        return v;
    }
    
    /**
        Get SubNet's count
        */
    public int getSubNetCount() {
        ChildGroup childGroup = children.get(328051);
        // Counts this group only, not all children of the object.
        return childGroup.size();
    }
    
    /**
        Get SubNet specified by it's index
        */
    public SubNet getSubNet(int index) {
        ChildGroup childGroup = children.get(328051);
        // The index is within this group, so index 0 is the first SubNet even when other child
        // types were added before it.
        return (SubNet) childGroup.get(index);
    }
    
    /**
        Replace the SubNet in the specified position with a new one.
        */
    public void setSubNet(int index, SubNet value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        // Replacement goes through the inherited setChild with the index unchanged.
        setChild(index, value);
    }
    
    /**
        Remove the SubNet from the list
        */
    public void removeSubNet(SubNet value) {
        removeChild(value);
    }
    
    
    
    // __________________Sons Access________________
    /**
        Append a IpRange
        */
    public void addIpRange(IpRange value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        // IpRange accessors repeat the SubNet pattern with the group keyed 328050: a readonly
        // check before each change and an append through addChild.
        addChild(value);
    }
    
    /**
        Add a IpRange at the specific locate
        */
    public void addIpRange(int index, IpRange value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        addChild(index, value);
    }
    
    /**
        Get all IpRange
        */
    public Vector<IpRange> getIpRange() {
        Vector<IpRange> v = new Vector<IpRange>();
        // Reads the group keyed 328050 and returns a fresh Vector each time; a non-IpRange entry
        // would fail the cast.
        for (Transportable child : children.get(328050)) {
            v.add((IpRange)child);
        }
        return v;
    }
    
    /**
        Get IpRange's count
        */
    public int getIpRangeCount() {
        ChildGroup childGroup = children.get(328050);
        return childGroup.size();
    }
    
    /**
        Get IpRange specified by it's index
        */
    public IpRange getIpRange(int index) {
        ChildGroup childGroup = children.get(328050);
        // The index counts IpRange entries only.
        return (IpRange) childGroup.get(index);
    }
    
    /**
        Replace the IpRange in the specified position with a new one.
        */
    public void setIpRange(int index, IpRange value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        setChild(index, value);
    }
    
    /**
        Remove the IpRange from the list
        */
    public void removeIpRange(IpRange value) {
        removeChild(value);
    }
    
    
    
    // __________________Sons Access________________
    /**
        Append a IpAddress
        */
    public void addIpAddress(IpAddress value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        // IpAddress accessors use the group keyed 328049 in the same way as SubNet.
        addChild(value);
    }
    
    /**
        Add a IpAddress at the specific locate
        */
    public void addIpAddress(int index, IpAddress value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        addChild(index, value);
    }
    
    /**
        Get all IpAddress
        */
    public Vector<IpAddress> getIpAddress() {
        Vector<IpAddress> v = new Vector<IpAddress>();
        // Copies the group keyed 328049 into a new Vector; changes to the result do not reach the
        // stored list.
        for (Transportable child : children.get(328049)) {
            v.add((IpAddress)child);
        }
        return v;
    }
    
    /**
        Get IpAddress's count
        */
    public int getIpAddressCount() {
        ChildGroup childGroup = children.get(328049);
        return childGroup.size();
    }
    
    /**
        Get IpAddress specified by it's index
        */
    public IpAddress getIpAddress(int index) {
        ChildGroup childGroup = children.get(328049);
        // The index counts IpAddress entries only.
        return (IpAddress) childGroup.get(index);
    }
    
    /**
        Replace the IpAddress in the specified position with a new one.
        */
    public void setIpAddress(int index, IpAddress value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        setChild(index, value);
    }
    
    /**
        Remove the IpAddress from the list
        */
    public void removeIpAddress(IpAddress value) {
        removeChild(value);
    }
    
    
    
    // __________________Sons Access________________
    /**
        Append a Link
        */
    public void addLink(Link value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        // Link accessors use the group keyed 327768 in the same way as SubNet.
        addChild(value);
    }
    
    /**
        Add a Link at the specific locate
        */
    public void addLink(int index, Link value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        addChild(index, value);
    }
    
    /**
        Get all Link
        */
    public Vector<Link> getLink() {
        Vector<Link> v = new Vector<Link>();
        // Copies the group keyed 327768 into a new Vector on each call.
        for (Transportable child : children.get(327768)) {
            v.add((Link)child);
        }
        return v;
    }
    
    /**
        Get Link's count
        */
    public int getLinkCount() {
        ChildGroup childGroup = children.get(327768);
        return childGroup.size();
    }
    
    /**
        Get Link specified by it's index
        */
    public Link getLink(int index) {
        ChildGroup childGroup = children.get(327768);
        return (Link) childGroup.get(index);
    }
    
    /**
        Replace the Link in the specified position with a new one.
        */
    public void setLink(int index, Link value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        setChild(index, value);
    }
    
    /**
        Remove the Link from the list
        */
    public void removeLink(Link value) {
        removeChild(value);
    }
    
    
    
    // __________________Sons Access________________
    /**
        Append a Ipv6SubNet
        */
    public void addIpv6SubNet(Ipv6SubNet value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        // Ipv6SubNet accessors use the group keyed 328056 in the same way as SubNet.
        addChild(value);
    }
    
    /**
        Add a Ipv6SubNet at the specific locate
        */
    public void addIpv6SubNet(int index, Ipv6SubNet value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        addChild(index, value);
    }
    
    /**
        Get all Ipv6SubNet
        */
    public Vector<Ipv6SubNet> getIpv6SubNet() {
        Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
        // Copies the group keyed 328056 into a new Vector on each call.
        for (Transportable child : children.get(328056)) {
            v.add((Ipv6SubNet)child);
        }
        return v;
    }
    
    /**
        Get Ipv6SubNet's count
        */
    public int getIpv6SubNetCount() {
        ChildGroup childGroup = children.get(328056);
        return childGroup.size();
    }
    
    /**
        Get Ipv6SubNet specified by it's index
        */
    public Ipv6SubNet getIpv6SubNet(int index) {
        ChildGroup childGroup = children.get(328056);
        return (Ipv6SubNet) childGroup.get(index);
    }
    
    /**
        Replace the Ipv6SubNet in the specified position with a new one.
        */
    public void setIpv6SubNet(int index, Ipv6SubNet value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        setChild(index, value);
    }
    
    /**
        Remove the Ipv6SubNet from the list
        */
    public void removeIpv6SubNet(Ipv6SubNet value) {
        removeChild(value);
    }
    
    
    
    // __________________Sons Access________________
    /**
        Append a Ipv6Range
        */
    public void addIpv6Range(Ipv6Range value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        // Ipv6Range accessors use the group keyed 328055 in the same way as SubNet.
        addChild(value);
    }
    
    /**
        Add a Ipv6Range at the specific locate
        */
    public void addIpv6Range(int index, Ipv6Range value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        addChild(index, value);
    }
    
    /**
        Get all Ipv6Range
        */
    public Vector<Ipv6Range> getIpv6Range() {
        Vector<Ipv6Range> v = new Vector<Ipv6Range>();
        // Copies the group keyed 328055 into a new Vector on each call.
        for (Transportable child : children.get(328055)) {
            v.add((Ipv6Range)child);
        }
        return v;
    }
    
    /**
        Get Ipv6Range's count
        */
    public int getIpv6RangeCount() {
        ChildGroup childGroup = children.get(328055);
        return childGroup.size();
    }
    
    /**
        Get Ipv6Range specified by it's index
        */
    public Ipv6Range getIpv6Range(int index) {
        ChildGroup childGroup = children.get(328055);
        return (Ipv6Range) childGroup.get(index);
    }
    
    /**
        Replace the Ipv6Range in the specified position with a new one.
        */
    public void setIpv6Range(int index, Ipv6Range value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        setChild(index, value);
    }
    
    /**
        Remove the Ipv6Range from the list
        */
    public void removeIpv6Range(Ipv6Range value) {
        removeChild(value);
    }
    
    
    
    // __________________Sons Access________________
    /**
        Append a Ipv6Address
        */
    public void addIpv6Address(Ipv6Address value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        // Ipv6Address accessors use the group keyed 328054 in the same way as SubNet.
        addChild(value);
    }
    
    /**
        Add a Ipv6Address at the specific locate
        */
    public void addIpv6Address(int index, Ipv6Address value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        addChild(index, value);
    }
    
    /**
        Get all Ipv6Address
        */
    public Vector<Ipv6Address> getIpv6Address() {
        Vector<Ipv6Address> v = new Vector<Ipv6Address>();
        // Copies the group keyed 328054 into a new Vector on each call.
        for (Transportable child : children.get(328054)) {
            v.add((Ipv6Address)child);
        }
        return v;
    }
    
    /**
        Get Ipv6Address's count
        */
    public int getIpv6AddressCount() {
        ChildGroup childGroup = children.get(328054);
        return childGroup.size();
    }
    
    /**
        Get Ipv6Address specified by it's index
        */
    public Ipv6Address getIpv6Address(int index) {
        ChildGroup childGroup = children.get(328054);
        return (Ipv6Address) childGroup.get(index);
    }
    
    /**
        Replace the Ipv6Address in the specified position with a new one.
        */
    public void setIpv6Address(int index, Ipv6Address value) {
    if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
        setChild(index, value);
    }
    
    /**
        Remove the Ipv6Address from the list
        */
    public void removeIpv6Address(Ipv6Address value) {
        removeChild(value);
    }
    
    
    
    // __________________Operations________________
    
    public int getObjectType() {
        return 327730;
    }
    
    public void validate() throws ValidationException {
        
    }
    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Sons definition
        if (sonObject instanceof SubNet) {
            try {
                // A RuntimeException from the add is wrapped in a SAXException, but the Error
                // thrown by the readonly check is not an Exception, so it escapes these catch
                // blocks unwrapped.
                addSubNet((SubNet)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        
        // Same handling as SubNet, routed through addIpRange.
        if (sonObject instanceof IpRange) {
            try {
                addIpRange((IpRange)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        
        // Same handling, routed through addIpAddress.
        if (sonObject instanceof IpAddress) {
            try {
                addIpAddress((IpAddress)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        
        // Same handling, routed through addLink.
        if (sonObject instanceof Link) {
            try {
                addLink((Link)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        
        // Same handling, routed through addIpv6SubNet.
        if (sonObject instanceof Ipv6SubNet) {
            try {
                addIpv6SubNet((Ipv6SubNet)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        
        // Same handling, routed through addIpv6Range.
        if (sonObject instanceof Ipv6Range) {
            try {
                addIpv6Range((Ipv6Range)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        
        // Last type tested; anything not matched by now is ignored.
        if (sonObject instanceof Ipv6Address) {
            try {
                addIpv6Address((Ipv6Address)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    
    }
    
    public void putTextContent(String tContent) throws SAXException {
        // Text content inside the element is ignored.
        return;
    }
    
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
            // Operator is applied before Mode; if Operator is invalid, the ValidationException
            // leaves the method and Mode is never read.
            String value = attris.getValue("Operator");
            if (value != null) {
                setOptOperatorValue(value);
            }
            value = attris.getValue("Mode");
            if (value != null) {
                setOptModeValue(value);
            }
        } catch (RuntimeException e) {
            // Any failure, such as Mode="ANY", reaches the parser as a SAXException wrapping the
            // original exception.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
        // The object's own flag is set first, then every child in each of the seven groups is
        // frozen, so each child's own setters are blocked as well.
        super.setReadonly();
        // We have to setReadonly for all child object(s)
        int objCnt;
        // Counts are read once per group; the loops only read, so the sizes do not change while
        // they run.
        objCnt = getSubNetCount();
        for(int i=0; i<objCnt; i++) {
            getSubNet(i).setReadonly();
        }
        objCnt = getIpRangeCount();
        for(int i=0; i<objCnt; i++) {
            getIpRange(i).setReadonly();
        }
        objCnt = getIpAddressCount();
        for(int i=0; i<objCnt; i++) {
            getIpAddress(i).setReadonly();
        }
        objCnt = getLinkCount();
        for(int i=0; i<objCnt; i++) {
            getLink(i).setReadonly();
        }
        objCnt = getIpv6SubNetCount();
        for(int i=0; i<objCnt; i++) {
            getIpv6SubNet(i).setReadonly();
        }
        objCnt = getIpv6RangeCount();
        for(int i=0; i<objCnt; i++) {
            getIpv6Range(i).setReadonly();
        }
        objCnt = getIpv6AddressCount();
        for(int i=0; i<objCnt; i++) {
            getIpv6Address(i).setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {
        
    }
    
    // -------------------------------------------------
    // For XML import and export
    // -------------------------------------------------
    
    public void importFromElement(Element element) throws ValidationException {
        // 0. Get name
        if (!"DnsServerAddress".equals(element.getNodeName())) {
            // Rejects any element whose name is not exactly DnsServerAddress before any attribute
            // or child is read.
            throw new ValidationException("DnsServerAddress: can't import element("+
                    element.getNodeName()+")!");
        }
        
        // 1. Get attributes first
    
        String value = XMLHelper.getAttribute(element, "Operator");
        if (value != null) {
                // Attributes go through the string setters, so the same exact names are required
                // and an unknown value throws before any child is imported.
                setOptOperatorValue(value);
        }
        value = XMLHelper.getAttribute(element, "Mode");
        if (value != null) {
                setOptModeValue(value);
        }
    
        // ---- Get son object(s)
    
        ArrayList<Element> v;
        int i;
        // Children are added type by type in this fixed order, so all SubNet children are added
        // before any IpRange, whatever their order inside the element.
        v = XMLHelper.getChildElementByName(element, "SubNet");
        for (i=0; i<v.size(); i++) {
            SubNet subNetObj = new SubNet();
            // Each child is imported before it is added; if one fails, the children already added
            // stay in this object.
            subNetObj.importFromElement(v.get(i));
            addSubNet(subNetObj);
        }
        v = XMLHelper.getChildElementByName(element, "IpRange");
        for (i=0; i<v.size(); i++) {
            IpRange ipRangeObj = new IpRange();
            ipRangeObj.importFromElement(v.get(i));
            addIpRange(ipRangeObj);
        }
        v = XMLHelper.getChildElementByName(element, "IpAddress");
        for (i=0; i<v.size(); i++) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            addIpAddress(ipAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "Link");
        for (i=0; i<v.size(); i++) {
            Link linkObj = new Link();
            linkObj.importFromElement(v.get(i));
            addLink(linkObj);
        }
        v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
        for (i=0; i<v.size(); i++) {
            Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
            ipv6SubNetObj.importFromElement(v.get(i));
            addIpv6SubNet(ipv6SubNetObj);
        }
        v = XMLHelper.getChildElementByName(element, "Ipv6Range");
        for (i=0; i<v.size(); i++) {
            Ipv6Range ipv6RangeObj = new Ipv6Range();
            ipv6RangeObj.importFromElement(v.get(i));
            addIpv6Range(ipv6RangeObj);
        }
        v = XMLHelper.getChildElementByName(element, "Ipv6Address");
        for (i=0; i<v.size(); i++) {
            Ipv6Address ipv6AddressObj = new Ipv6Address();
            ipv6AddressObj.importFromElement(v.get(i));
            addIpv6Address(ipv6AddressObj);
        }
    
    }
    
    /**
    * Get the XML presentation for the object.
    */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // 0. Check the object if it is OK for exporting
        validate();
    
        // 1. Create basic element
        Element element = doc.createElement("DnsServerAddress");
    
        // 2. Put attributes
    
        if (operator != null) {
            // Uses the name mapping, so an out-of-range operator code throws here and no element
            // is returned.
            element.setAttribute("Operator", getOptOperatorValue());
        }
        if (mode != null) {
            element.setAttribute("Mode", getOptModeValue());
        }
    
        // 3. Put son object(s)
        Vector v = getChildren();
        // Children are exported in the order getChildren returns them; unlike doSerialize, no
        // NameSpace attribute is set on the DOM element.
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
    
        // 4. Return the final result
        return element;
    }
    
    /**
    * Use the OutputStream to do the XML serialization.
    */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // 0. Check the object if it is OK for exporting
        validate();
    
        // 1. Generate the ElementStart
        StringBuffer strAttrs = new StringBuffer("<DnsServerAddress ");
    
        if (operator != null) {
            // Attribute names are resolved into the buffer before anything is written, so an
            // invalid operator or mode throws with the stream untouched.
            strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
        }
    
        if (mode != null) {
            strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
        }
    
        if ((nameSpace != null) && (nameSpace.trim().length()>0)) {
            // With operator NOT_EQUAL, mode unset and no children, the output is <DnsServerAddress
            // Operator="NOT_EQUAL" NameSpace="agent"/>.
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
    
        try {
            // trim drops the trailing space after the last attribute so > or /> can follow
            // directly.
            os_for_xml_generating.write(strAttrs.toString().
                                     trim().getBytes("UTF-8"));
    
            // 2. Generate the son object(s)
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum>0) {
                // > is written only when at least one child exists; closed then selects
                // </DnsServerAddress> over /> in the end step.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    // A child that fails part-way leaves the bytes already written in the stream.
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            // 3. Generate the ElementEnd
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DnsServerAddress>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        } 
    }
    
}
