/*
 * Models a gateway-address rule as an optional operator attribute (EQUAL or NOT_EQUAL) plus eight
 * kinds of child objects, each kept in a ChildGroup stored under an integer key in the inherited
 * children map. The typed add/get/set/remove accessors route each child type to its own group, so
 * the constructor must register every group before any accessor runs. An instance is filled either
 * through SAX callbacks (initByAttributes, then placeSonObject once per parsed child) or from a
 * DOM element by importFromElement. It is written back out by exportToElement or doSerialize. Once
 * setReadonly has run, the guarded mutators throw Error, and setReadonly passes the flag down to
 * every child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**GatewayAddress configuration template.*/
public class GatewayAddress extends ConfigObject {
    /** {@link #operator}'s value:equal */
    public final static Integer EQUAL = 0;
    /** {@link #operator}'s value:notEqual */
    public final static Integer NOT_EQUAL = 1;

    private static final long serialVersionUID = 1L;
    /**
     * Null means the attribute is absent. The named values are EQUAL (0) and NOT_EQUAL (1), but
     * setOptOperator stores any Integer unchecked; an unknown value only fails later, when
     * getOptOperatorValue converts it to a name.
     */
    private Integer operator;

    public GatewayAddress() {
        // Delegates with needInit true, so init() runs before the child groups are registered.
        this(true);
    }

    public GatewayAddress(boolean needInit) {
        super();
        // Because this is non-blank, doSerialize writes it out as the NameSpace attribute of the
        // opening tag.
        nameSpace = "schema";

        // Passing false skips init() but still registers all child groups below, so the accessors
        // work either way.
        if (needInit)
            init();

        // child groups keyed by object type, each without an upper limit
        children.put(247, new ChildGroup(0, Integer.MAX_VALUE));
        // Each key here must match the one its accessors read: 247 MacAddress, 52 SubNet, 245
        // IpRange, 50 IpAddress, 53 Ipv6SubNet, 246 Ipv6Range, 51 Ipv6Address, 3 ObjReference. If
        // a key changed here but not in its accessors, children.get would return null and those
        // accessors would throw NullPointerException.
        children.put(52, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(245, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(53, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(246, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(51, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public  String getObjectTypeName() {
        // Matches the element name that importFromElement requires and that both export paths
        // write.
        return "GatewayAddress";
    }

    /**
     * This attribute is optional,please see {@link #getOptOperator}.
     * @return
     *     the default value of operator.
     */ 
    public Integer getDefOperator() {
        // Only reports the default. getOptOperator still returns null when the attribute is unset,
        // and neither export path writes it then, so callers must apply this default themselves.
        return EQUAL;
    }

    /**
     *(OPTIONAL)Operator.
     * @return
     *    EQUAL/NOT_EQUAL or null.
     */
    public Integer getOptOperator() {
        // Returns the raw field without validation; null means the attribute was never set or was
        // cleared.
        return operator;
    }

    /**
     *(OPTIONAL)Operator as its string name.
     * @return
     *    "EQUAL"/"NOT_EQUAL" or null.
     */
    public String getOptOperatorValue() throws ValidationException {
        // An unset operator maps to null rather than an error, which lets the export paths omit
        // the attribute.
        if(operator == null) {
            return null;
        }
        String outValue = null;
        // The switch unboxes the field. For example, operator 1 yields "NOT_EQUAL", while operator
        // 5, which only setOptOperator could have stored, throws ValidationException here and so
        // aborts any export that reaches this call.
        switch ( operator ) {
        case 0: outValue = "EQUAL"; break;
        case 1: outValue = "NOT_EQUAL"; break;
        default : throw new ValidationException( "GatewayAddress/Operator: invalid attribute value:"+operator+"!" );
        }

        return outValue;
    }

    /**
     * @param operator
     *  EQUAL/NOT_EQUAL or null.
     * @see #getOptOperator
     */
    public void setOptOperator(Integer operator) {
        // Error is not a subclass of Exception, so callers that catch Exception, including the
        // catch blocks in placeSonObject and initByAttributes, do not intercept this.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // Marks the object changed before storing the value; no range check is made, so this is
        // the one entry point for values outside EQUAL/NOT_EQUAL.
        setDirty();
        this.operator = operator;
    }

    /**
     *@see #setOptOperator(Integer)
     *@param optOperator
     *  The string name of the enum value.
     *@throws ValidationException
     *  the value is not a known name.
     */
     public void setOptOperatorValue(String optOperator)
        throws ValidationException
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // Null clears the attribute. Names are compared with equals, so matching is
        // case-sensitive: "equal" falls through to the ValidationException below.
        if(optOperator == null) {
            operator = null;
            return;
        }
        if( "EQUAL".equals(optOperator) ) {
            operator = EQUAL;
            return;
        }
        if( "NOT_EQUAL".equals(optOperator) ) {
            operator = NOT_EQUAL;
            return;
        }
        // The message carries the rejected string so a failed parse shows which value was bad.
        throw new ValidationException( "GatewayAddress/Operator: invalid attribute value:"+optOperator+"!" );
    }


    /**
     * Performs the readonly check, then appends through the inherited addChild.
     */
    public void addMacAddress(MacAddress macAddress) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(macAddress);
    }

    /**
     * Inserts at pos; the position range is enforced by addChild, not here.
     */
    public void addMacAddress(int pos, MacAddress macAddress) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pos, macAddress);
    }

    /**macAddress's container.
     *@return
     *  It is never null.
     **/
    public Vector<MacAddress> getMacAddress() {
        // Builds a new Vector on every call, so adding to or removing from the returned Vector
        // leaves the stored group unchanged.
        Vector<MacAddress> addresses = new Vector<MacAddress>();
        // The cast holds only as long as group 247 contains nothing but MacAddress objects.
        for (Transportable macAddress : children.get(247)) {
            addresses.add((MacAddress)macAddress);
        }

        return addresses;
    }

    public int getMacAddressCount() {
        ChildGroup objectGroup = children.get(247);

        // Relies on the constructor having registered group 247; otherwise get returns null and
        // size() throws.
        return objectGroup.size();
    }

    public MacAddress getMacAddress(int index) {
        ChildGroup objGroup = children.get(247);

        // Index bounds are left to ChildGroup.get; an index at or past getMacAddressCount() fails
        // there.
        return (MacAddress)objGroup.get(index);
    }

    public void setMacAddress(int pos, MacAddress macAddress) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // Replaces the child at pos through the inherited setChild after the readonly check.
        setChild(pos,macAddress);
    }

    public void removeMacAddress(MacAddress  macAddress) {
        // Delegates directly to the inherited removeChild.
        removeChild(macAddress);
    }

    public void addSubNet(SubNet subNet) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(subNet);
    }

    public void addSubNet(int pos, SubNet subNet) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pos, subNet);
    }

    /**subNet's container.
     *@return
     *  It is never null.
     **/
    public Vector<SubNet> getSubNet() {
        Vector<SubNet> subnets = new Vector<com.ralrora.scm.common.configobject.schema.SubNet>();
        // Same copy pattern as getMacAddress, reading group 52.
        for (Transportable subnet : children.get(52)) {
            subnets.add((SubNet)subnet);
        }

        return subnets;
    }

    public int getSubNetCount() {
        ChildGroup objGroup = children.get(52);

        return objGroup.size();
    }

    public SubNet getSubNet(int index) {
        ChildGroup objGroup = children.get(52);

        return (SubNet)objGroup.get(index);
    }

    public void setSubNet(int pos, SubNet subNet) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(pos,subNet);
    }

    public void removeSubNet(SubNet  subNet) {
        removeChild(subNet);
    }

    public void addIpRange(IpRange ipRange) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(ipRange);
    }

    public void addIpRange(int pos, IpRange ipRange) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pos,ipRange);
    }

    /**ipRange's container.
     *@return
     *  It is never null.
     **/
    public Vector<IpRange> getIpRange() {
        Vector<IpRange> ipranges = new Vector<com.ralrora.scm.common.configobject.schema.IpRange>();
        // Same copy pattern, reading group 245.
        for (Transportable iprange : children.get(245)) {
            ipranges.add((IpRange)iprange);
        }

        return ipranges;
    }

    public int getIpRangeCount() {
        ChildGroup objectGroup = children.get(245);

        return objectGroup.size();
    }

    public IpRange getIpRange(int index) {
        ChildGroup objGroup = children.get(245);

        return (IpRange)objGroup.get(index);
    }

    public void setIpRange(int pos, IpRange ipRange) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(pos,ipRange);
    }

    public void removeIpRange(IpRange  ipRange) {
        removeChild(ipRange);
    }

    public void addIpAddress(IpAddress ipAddress) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(ipAddress);
    }

    public void addIpAddress(int pos, IpAddress ipAddress) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pos,ipAddress);
    }

    /**ipAddress's container.
     *@return
     *  It is never null.
     **/
    public Vector<IpAddress> getIpAddress() {
        Vector<IpAddress> ipaddresses = new Vector<com.ralrora.scm.common.configobject.schema.IpAddress>();
        // Same copy pattern, reading group 50.
        for (Transportable ipaddress : children.get(50)) {
            ipaddresses.add((IpAddress)ipaddress);
        }

        return ipaddresses;
    }

    public int getIpAddressCount() {
        ChildGroup objectGroup = children.get(50);

        return objectGroup.size();
    }

    public IpAddress getIpAddress(int index) {
        ChildGroup objGroup = children.get(50);

        return (IpAddress)objGroup.get(index);
    }

    public void setIpAddress(int pos, IpAddress ipAddress) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(pos,ipAddress);
    }

    public void removeIpAddress(IpAddress  ipAddress) {
        removeChild(ipAddress);
    }

    public void addIpv6SubNet(Ipv6SubNet ipv6SubNet) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(ipv6SubNet);
    }

    public void addIpv6SubNet(int pos, Ipv6SubNet ipv6SubNet) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pos,ipv6SubNet);
    }

    /**ipv6SubNet's container.
     *@return
     *  It is never null.
     **/
    public Vector<Ipv6SubNet> getIpv6SubNet() {
        Vector<Ipv6SubNet> ipv6subnets = new Vector<com.ralrora.scm.common.configobject.schema.Ipv6SubNet>();
        // Same copy pattern, reading group 53.
        for (Transportable ipv6subnet : children.get(53)) {
            ipv6subnets.add((Ipv6SubNet)ipv6subnet);
        }

        return ipv6subnets;
    }

    public int getIpv6SubNetCount() {
        ChildGroup objectGroup = children.get(53);

        return objectGroup.size();
    }

    public Ipv6SubNet getIpv6SubNet(int index) {
        ChildGroup objGroup = children.get(53);

        return (Ipv6SubNet)objGroup.get(index);
    }

    public void setIpv6SubNet(int pos, Ipv6SubNet ipv6SubNet) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(pos,ipv6SubNet);
    }

    public void removeIpv6SubNet(Ipv6SubNet  ipv6SubNet) {
        removeChild(ipv6SubNet);
    }

    public void addIpv6Range(Ipv6Range ipv6Range) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(ipv6Range);
    }

    public void addIpv6Range(int pos, Ipv6Range ipv6Range) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pos,ipv6Range);
    }

    /**ipv6Range's container.
     *@return
     *  It is never null.
     **/
    public Vector<Ipv6Range> getIpv6Range() {
        Vector<Ipv6Range> ipv6ranges = new Vector<com.ralrora.scm.common.configobject.schema.Ipv6Range>();
        // Same copy pattern, reading group 246.
        for (Transportable ipv6range : children.get(246)) {
            ipv6ranges.add((Ipv6Range)ipv6range);
        }

        return ipv6ranges;
    }

    public int getIpv6RangeCount() {
        ChildGroup objectGroup = children.get(246);

        return objectGroup.size();
    }

    public Ipv6Range getIpv6Range(int index) {
        ChildGroup objGroup = children.get(246);

        return (Ipv6Range)objGroup.get(index);
    }

    public void setIpv6Range(int pos, Ipv6Range ipv6Range) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(pos,ipv6Range);
    }

    public void removeIpv6Range(Ipv6Range  ipv6Range) {
        removeChild(ipv6Range);
    }

    public void addIpv6Address(Ipv6Address ipv6Address) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(ipv6Address);
    }

    public void addIpv6Address(int pos, Ipv6Address ipv6Address) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pos,ipv6Address);
    }

    /**ipv6Address's container.
     *@return
     *  It is never null.
     **/
    public Vector<Ipv6Address> getIpv6Address() {
        Vector<Ipv6Address> ipv6Addresses = new Vector<com.ralrora.scm.common.configobject.schema.Ipv6Address>();
        // Same copy pattern, reading group 51.
        for (Transportable ipv6Address : children.get(51)) {
            ipv6Addresses.add((Ipv6Address)ipv6Address);
        }

        return ipv6Addresses;
    }

    public int getIpv6AddressCount() {
        ChildGroup objectGroup = children.get(51);

        return objectGroup.size();
    }

    public Ipv6Address getIpv6Address(int index) {
        ChildGroup objGroup = children.get(51);

        return (Ipv6Address)objGroup.get(index);
    }

    public void setIpv6Address(int pos, Ipv6Address ipv6Address) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(pos,ipv6Address);
    }

    public void removeIpv6Address(Ipv6Address  ipv6Address) {
        removeChild(ipv6Address);
    }

    public void addObjReference(ObjReference objReference) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(objReference);
    }

    public void addObjReference(int pos, ObjReference objReference) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(pos,objReference);
    }

    /**objReference's container.
     *@return
     *  It is never null.
     **/
    public Vector<ObjReference> getObjReference() {
        Vector<ObjReference> objrefs = new Vector<com.ralrora.scm.common.configobject.schema.ObjReference>();
        // Same copy pattern, reading group 3, which the two lookup methods below also scan.
        for (Transportable objref : children.get(3)) {
            objrefs.add((ObjReference)objref);
        }

        return objrefs;
    }

    public int getObjReferenceCount() {
        ChildGroup objectGroup = children.get(3);

        return objectGroup.size();
    }

    public ObjReference getObjReference(int index) {
        ChildGroup objGroup = children.get(3);

        return (ObjReference)objGroup.get(index);
    }

    /**Gets the first child of the specific object type*/
    public ObjReference getObjReferenceByType(String refObjType) {
        // A null type returns null at once instead of scanning the group.
        if( refObjType == null )
        {
            return null;
        }
        ChildGroup objGroup = children.get(3);
        // Linear scan in group order that returns the first match. For example, with references
        // whose target types are "A", "B", "A", a query for "A" returns the one at index 0.
        for( int i = 0; i < objGroup.size(); i++ )
        {
            ObjReference ref = (ObjReference)objGroup.get(i);
            // Calling equals on refObjType, which is known to be non-null, means a reference with
            // a null target type simply does not match.
            if( refObjType.equals(ref.getTargetType()) )
            {
                return ref;
            }
        }
        return null;
    }

    /**Gets the first child of the specific name and specific object type*/
    public ObjReference getObjReferenceByTypeAndName(String refObjType, String name) {
        // Both keys are required; if either is null the method returns null without scanning.
        if( refObjType == null || name == null)
        {
            return null;
        }
        ChildGroup objGroup = children.get(3);
        for( int i = 0; i < objGroup.size(); i++ )
        {
            ObjReference ref = (ObjReference)objGroup.get(i);
            // The type is tested first and the name second, so the first reference in group order
            // that matches both wins.
            if( refObjType.equals(ref.getTargetType()) )
            {
                 if( name.equals(ref.getName()) )
                 {
                     return ref;
                 }
            }
        }
        return null;
    }


    public void setObjReference(int pos, ObjReference objReference) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(pos,objReference);
    }

    public void removeObjReference(ObjReference  objReference) {
        removeChild(objReference);
    }

    public int getObjectType() {
        return 244;
    }

    /**
     * The body is empty, so the validate() calls at the start of exportToElement and doSerialize
     * always pass for this object.
     */
    public void validate()
        throws com.ralrora.scm.common.configobject.ValidationException
    {
    }

    public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema childObject)
        throws org.xml.sax.SAXException
    {
        // Obsolete items are tested first and go to the separate obsolete-item list, not to the
        // children groups. A child whose type matches none of the branches below falls through and
        // is dropped without error.
        if( childObject instanceof ObsoleteItem ) {
            this.addObsoleteItem( (ObsoleteItem)childObject );
            // Each branch marks the object as not clean after placing its child, so a SAX-built
            // object is never reported clean.
            setClean( false );
            return;
        }
        else if(childObject instanceof com.ralrora.scm.common.configobject.schema.MacAddress) {
            // Each branch casts, adds through its typed adder and returns. The readonly Error
            // thrown by an adder is not caught by either catch and propagates unwrapped.
            try {
                com.ralrora.scm.common.configobject.schema.MacAddress pData = (com.ralrora.scm.common.configobject.schema.MacAddress)childObject;
                this.addMacAddress(pData);
                setClean( false );
                return;}
            catch(RuntimeException e) {
                // Runtime failures are wrapped in SAXException so the parser sees a single checked
                // type; the next catch does the same for checked exceptions.
                throw new org.xml.sax.SAXException(e);}
            catch(Exception e) {
                throw new org.xml.sax.SAXException(e);}
        }
        else if(childObject instanceof com.ralrora.scm.common.configobject.schema.SubNet) {
            try {
                com.ralrora.scm.common.configobject.schema.SubNet pData = (com.ralrora.scm.common.configobject.schema.SubNet)childObject;
                this.addSubNet(pData);
                setClean( false );
                return;}
            catch(RuntimeException e) {
                throw new org.xml.sax.SAXException(e);}
            catch(Exception e) {
                throw new org.xml.sax.SAXException(e);}
        }
        else if(childObject instanceof com.ralrora.scm.common.configobject.schema.IpRange) {
            try {
                com.ralrora.scm.common.configobject.schema.IpRange pData = (com.ralrora.scm.common.configobject.schema.IpRange)childObject;
                this.addIpRange(pData);
                setClean( false );
                return;}
            catch(RuntimeException e) {
                throw new org.xml.sax.SAXException(e);}
            catch(Exception e) {
                throw new org.xml.sax.SAXException(e);}
        }
        else if(childObject instanceof com.ralrora.scm.common.configobject.schema.IpAddress) {
            try {
                com.ralrora.scm.common.configobject.schema.IpAddress pData = (com.ralrora.scm.common.configobject.schema.IpAddress)childObject;
                this.addIpAddress(pData);
                setClean( false );
                return;}
            catch(RuntimeException e) {
                throw new org.xml.sax.SAXException(e);}
            catch(Exception e) {
                throw new org.xml.sax.SAXException(e);}
        }
        else if(childObject instanceof com.ralrora.scm.common.configobject.schema.Ipv6SubNet) {
            try {
                com.ralrora.scm.common.configobject.schema.Ipv6SubNet pData = (com.ralrora.scm.common.configobject.schema.Ipv6SubNet)childObject;
                this.addIpv6SubNet(pData);
                setClean( false );
                return;}
            catch(RuntimeException e) {
                throw new org.xml.sax.SAXException(e);}
            catch(Exception e) {
                throw new org.xml.sax.SAXException(e);}
        }
        else if(childObject instanceof com.ralrora.scm.common.configobject.schema.Ipv6Range) {
            try {
                com.ralrora.scm.common.configobject.schema.Ipv6Range pData = (com.ralrora.scm.common.configobject.schema.Ipv6Range)childObject;
                this.addIpv6Range(pData);
                setClean( false );
                return;}
            catch(RuntimeException e) {
                throw new org.xml.sax.SAXException(e);}
            catch(Exception e) {
                throw new org.xml.sax.SAXException(e);}
        }
        else if(childObject instanceof com.ralrora.scm.common.configobject.schema.Ipv6Address) {
            try {
                com.ralrora.scm.common.configobject.schema.Ipv6Address pData = (com.ralrora.scm.common.configobject.schema.Ipv6Address)childObject;
                this.addIpv6Address(pData);
                setClean( false );
                return;}
            catch(RuntimeException e) {
                throw new org.xml.sax.SAXException(e);}
            catch(Exception e) {
                throw new org.xml.sax.SAXException(e);}
        }
        else if(childObject instanceof com.ralrora.scm.common.configobject.schema.ObjReference) {
            try {
                com.ralrora.scm.common.configobject.schema.ObjReference pData = (com.ralrora.scm.common.configobject.schema.ObjReference)childObject;
                this.addObjReference(pData);
                setClean( false );
                return;}
            catch(RuntimeException e) {
                throw new org.xml.sax.SAXException(e);}
            catch(Exception e) {
                throw new org.xml.sax.SAXException(e);}
        }
    }

    /**
     * Text content is ignored; this element carries data only in attributes and children.
     */
    public void putTextContent(String text)
        throws org.xml.sax.SAXException
    {
    }

    public void initByAttributes(Attributes attris)
        throws org.xml.sax.SAXException
    {
        try {
        String av = null;
        // Reads the attribute by its exact name. If it is absent the current operator is left
        // unchanged; an invalid name throws ValidationException, which is wrapped below.
        av = attris.getValue("Operator");
        if( av != null )
         setOptOperatorValue( av );

        // After the operator is applied, handling of the remaining attributes is passed to the
        // inherited readElement.
        readElement(attris);
        }catch(RuntimeException e){
            // Wrapping keeps the parser's checked-exception contract: every failure in this method
            // leaves as SAXException.
            throw new org.xml.sax.SAXException(e);
        }  catch(Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    public void setReadonly() {
        // Marks this object first, then each child group in turn, so the whole subtree becomes
        // read-only.
        super.setReadonly();

        int objCnt;
        // Each group's count is taken once before its loop; nothing inside the loop changes group
        // sizes.
        objCnt = getMacAddressCount();
        for( int i = 0; i < objCnt; i++) {
            getMacAddress(i).setReadonly();
        }
        objCnt = getSubNetCount();
        for( int i = 0; i < objCnt; i++) {
            getSubNet(i).setReadonly();
        }
        objCnt = getIpRangeCount();
        for( int i = 0; i < objCnt; i++) {
            getIpRange(i).setReadonly();
        }
        objCnt = getIpAddressCount();
        for( int i = 0; i < objCnt; i++) {
            getIpAddress(i).setReadonly();
        }
        objCnt = getIpv6SubNetCount();
        for( int i = 0; i < objCnt; i++) {
            getIpv6SubNet(i).setReadonly();
        }
        objCnt = getIpv6RangeCount();
        for( int i = 0; i < objCnt; i++) {
            getIpv6Range(i).setReadonly();
        }
        objCnt = getIpv6AddressCount();
        for( int i = 0; i < objCnt; i++) {
            getIpv6Address(i).setReadonly();
        }
        objCnt = getObjReferenceCount();
        for( int i = 0; i < objCnt; i++) {
            getObjReference(i).setReadonly();
        }

        // The obsolete-item count is re-read on each pass, unlike the child loops above.
        for( int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
            }
        }

    /**
     * Empty, so no integrity check is made for this type.
     */
    public void checkIntegrity()
        throws org.xml.sax.SAXException
    {
    }

    /**Generates an object from XML element.*/
    public void importFromElement(Element element)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
       // The element name must match exactly; otherwise ValidationException is thrown before any
       // state is changed.
       if(!"GatewayAddress".equals(element.getNodeName()))
            throw new ValidationException("GatewayAddress: can't import element("
                    +element.getNodeName()+")!");

        String val;
        // The operator is applied before any child is added, so a bad Operator value aborts the
        // import with no children imported.
        val = XMLHelper.getAttribute(element, "Operator" );
        if( val != null )
        {
             setOptOperatorValue( val );
        }

        ArrayList<Element> v;
        // Children are imported one group at a time in a fixed order: MacAddress, SubNet, IpRange,
        // IpAddress, Ipv6SubNet, Ipv6Range, Ipv6Address, ObjReference. Each child imports itself
        // before being added, and the adders throw Error if this object is read-only.
        v = XMLHelper.getChildElementByName(element, "MacAddress");
        for(int i = 0; i < v.size(); i++){
            com.ralrora.scm.common.configobject.schema.MacAddress macAddressObj 
                = new com.ralrora.scm.common.configobject.schema.MacAddress();
            macAddressObj.importFromElement(v.get(i));
            addMacAddress( macAddressObj );
        }
        v = XMLHelper.getChildElementByName(element, "SubNet");
        for(int i = 0; i < v.size(); i++){
            com.ralrora.scm.common.configobject.schema.SubNet subNetObj 
                = new com.ralrora.scm.common.configobject.schema.SubNet();
            subNetObj.importFromElement(v.get(i));
            addSubNet( subNetObj );
        }
        v = XMLHelper.getChildElementByName(element, "IpRange");
        for(int i = 0; i < v.size(); i++){
            com.ralrora.scm.common.configobject.schema.IpRange ipRangeObj 
                = new com.ralrora.scm.common.configobject.schema.IpRange();
            ipRangeObj.importFromElement(v.get(i));
            addIpRange( ipRangeObj );
        }
        v = XMLHelper.getChildElementByName(element, "IpAddress");
        for(int i = 0; i < v.size(); i++){
            com.ralrora.scm.common.configobject.schema.IpAddress ipAddressObj 
                = new com.ralrora.scm.common.configobject.schema.IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            addIpAddress( ipAddressObj );
        }
        v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
        for(int i = 0; i < v.size(); i++){
            com.ralrora.scm.common.configobject.schema.Ipv6SubNet ipv6SubNetObj 
                = new com.ralrora.scm.common.configobject.schema.Ipv6SubNet();
            ipv6SubNetObj.importFromElement(v.get(i));
            addIpv6SubNet( ipv6SubNetObj );
        }
        v = XMLHelper.getChildElementByName(element, "Ipv6Range");
        for(int i = 0; i < v.size(); i++){
            com.ralrora.scm.common.configobject.schema.Ipv6Range ipv6RangeObj 
                = new com.ralrora.scm.common.configobject.schema.Ipv6Range();
            ipv6RangeObj.importFromElement(v.get(i));
            addIpv6Range( ipv6RangeObj );
        }
        v = XMLHelper.getChildElementByName(element, "Ipv6Address");
        for(int i = 0; i < v.size(); i++){
            com.ralrora.scm.common.configobject.schema.Ipv6Address ipv6AddressObj 
                = new com.ralrora.scm.common.configobject.schema.Ipv6Address();
            ipv6AddressObj.importFromElement(v.get(i));
            addIpv6Address( ipv6AddressObj );
        }
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        for(int i = 0; i < v.size(); i++){
            com.ralrora.scm.common.configobject.schema.ObjReference objReferenceObj
                = new com.ralrora.scm.common.configobject.schema.ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference( objReferenceObj );
        }
        // Obsolete items are parsed inline from their attributes instead of being delegated to a
        // child class.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            // DeletedI is required; an ObsoleteItem element without it fails the whole import.
            String atti = XMLHelper.getAttribute(e, "DeletedI");
            if(atti == null)
                throw new ValidationException("GatewayAddress/ObsoleteItem/DeletedI: element is require!");

            ObsoleteItem obItem = new ObsoleteItem(atti);
            // DeletedT is optional and parsed as a long. For example, "abc" makes parseLong throw,
            // and that is rethrown as ValidationException carrying the parser's message.
            atti = XMLHelper.getAttribute(e, "DeletedT");
            if(atti != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(atti));
                    }
                catch(Exception ex) {
                    throw new ValidationException("GatewayAddress/ObsoleteItem/DeletedT: invalid attribute value! "
                            +ex.getMessage());
                    }
                }
            addObsoleteItem(obItem);
            }
        // The inherited readElement runs last, after attributes, children and obsolete items are
        // in place.
        readElement(element);

        // Marks the imported object as not clean, as the SAX path does.
        setClean( false );
    }
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        // Runs validate before any element is created, so a failure leaves the document untouched.
        validate();

        Element element = doc.createElement( "GatewayAddress" );
 
        if( operator != null )
        {
            // Written only when set; an operator outside the two named values throws
            // ValidationException here.
            element.setAttribute( "Operator", getOptOperatorValue() );
        }

        // Children are appended in the order getChildren returns them, and each exports its own
        // subtree.
        Vector<?> v = getChildren();
        for( int i = 0; i < v.size(); i++ )
         {
             Transportable t = (Transportable)v.get(i);
             element.appendChild(t.exportToElement(doc));
         }
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks a missing DeletedT, so only other values are written; a DeletedT of -1 read
            // by importFromElement is dropped on export.
            if(o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
            }

        // updateElement runs after all attributes and children are in place.
        updateElement(element);

        return element;

    }

    /**Exports object to the output stream in XML format. Equivalent to doSerialize(os_for_xml_generating, false).*/
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        // Passing false means no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }

    /**Exports object to the output stream in XML format.*/
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        try {

        validate();
        // Opens the start tag as text; attributes are appended with a trailing space each, and the
        // tag is not closed yet.
        StringBuffer strAttrs = new StringBuffer( "<GatewayAddress " );
        
        if( operator != null )
        {
            strAttrs.append("Operator=\"").append( getOptOperatorValue() );
            strAttrs.append("\" ");
        }
        

        if( nameSpace != null && nameSpace.trim().length() >0 ){
           strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
        
        // These four attributes come from the inherited getters and are written on every call,
        // whether or not other attributes are set.
        strAttrs.append("_i=\"").append(getI()).append("\" ");
        strAttrs.append("_t=\"").append(getT()).append("\" ");
        strAttrs.append("_d=\"").append(getD()).append("\" ");
        strAttrs.append("_v=\"").append(getV()).append("\" ");

        // trim drops the last trailing space. The bytes are written as UTF-8, and either '>' or
        // "/>" must follow to finish the tag.
        os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

        // Records whether '>' has been written, which decides later between a self-closing tag and
        // an end tag.
        boolean closed = false;
        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = getObsoleteItemCount();
        // With no children, no obsolete items and no metadata, the output is a single self-closing
        // "<GatewayAddress .../>". With one child it becomes "<GatewayAddress
        // ...>child</GatewayAddress>".
        if( cNum > 0 || oNum > 0) {
            os_for_xml_generating.write( '>' );
            closed = true;
            for( int i = 0; i < v.size(); i++ ) {
                Transportable t = (Transportable)v.get(i);
                // Each child writes its own XML straight to the same stream, in getChildren order.
                t.doSerialize( os_for_xml_generating );
            }
            for(int i = 0; i < getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);
            }
        }

        // Metadata is written after the children and only when requested and present; if the start
        // tag is still open, it is closed first.
        if(appendMetadata) {
            MetadataAttributes metadata = getMetadataAttributes();
            if(metadata != null) {
                if(!closed) {
                    os_for_xml_generating.write('>');
                    closed = true;
                }
                StringBuffer metaStr= new StringBuffer("<Metadata ChechSum=\"");
                metaStr.append(metadata.getChecksum()).append("\"");
                // Owner is added only when non-null; the checksum attribute is always written.
                if(metadata.getOwner() != null)
                    metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                metaStr.append("/>");
                os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            }
        }

        // Closes the element in whichever form matches what has been written so far.
        if( !closed ) {
            os_for_xml_generating.write( "/>".getBytes("UTF-8") );
        }
        else {
            // Any IOException from the writes above is rethrown as ValidationException carrying
            // only the original message.
            os_for_xml_generating.write( "</GatewayAddress>".getBytes("UTF-8") );
        }

        }
        catch(java.io.IOException e) {throw new ValidationException(e.getMessage());}
    }

}
