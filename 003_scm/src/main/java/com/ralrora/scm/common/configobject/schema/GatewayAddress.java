/*
 * Models a gateway-address configuration node: an optional Operator attribute that is either EQUAL
 * or NOT_EQUAL, five repeatable child lists (MacAddress, SubNet, IpRange, IpAddress and
 * ObjReference objects), and obsolete-item markers from ConfigObject. Each child list lives in the
 * inherited children map under a fixed integer key that the constructor registers, and every
 * accessor for a kind reads that same key, so the keys in the constructor and in the accessors
 * must stay in step. A SAX parse fills the object through initByAttributes for the attributes and
 * placeSonObject for each parsed child, and a DOM element fills it through importFromElement. It
 * goes out as a DOM element from exportToElement or as UTF-8 XML text from doSerialize, and both
 * call validate first. After setReadonly runs, the flag is also set on every child and obsolete
 * item, and the add, set and operator setters throw an Error.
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

public class GatewayAddress extends ConfigObject
{

    private static final long serialVersionUID = 1L;
    
    /* enum instances */

    public static final Integer EQUAL = Integer.valueOf(0);
    /**
     * The Operator attribute is stored as one of these Integer codes, 0 for EQUAL and 1 for
     * NOT_EQUAL, and getOptOperatorValue and setOptOperatorValue translate between these codes and
     * the XML names.
     */
    public static final Integer NOT_EQUAL = Integer.valueOf(1);
    
    /* attributes */

    private Integer operator;
    
    public GatewayAddress()
    {
        // The no-argument form always runs init(); pass false to the other constructor to skip it.
        this(true);
    }
    public GatewayAddress(boolean needInit)
    {
        // nameSpace is assigned before init() runs, and doSerialize later writes it as the
        // NameSpace attribute.
        nameSpace = "schema";
        if(needInit) init();
        // The five groups are registered whether or not init ran, with keys 230 for MacAddress, 47
        // for SubNet, 228 for IpRange, 45 for IpAddress and 3 for ObjReference; the getters
        // dereference children.get with these keys directly, so dropping a key here would make
        // them throw NullPointerException.
        children.put(230, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(47, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(228, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(45, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName()
    {
        return "GatewayAddress";
    }
    
    /**
     * Reports EQUAL as the default, but nothing here applies it: a missing attribute leaves
     * operator null, and getOptOperator then returns null.
     */
    public Integer getDefOperator()
    {
        return EQUAL;
    }
    
    public Integer getOptOperator()
    {
        return operator;
    }
    
    public String getOptOperatorValue() throws ValidationException
    {
        // A null operator means the attribute is unset, so it maps to null rather than to a name.
        if(operator == null) return null;
 
        String s = null;
        
        // Only codes 0 and 1 have names; setOptOperator stores any Integer, so a value such as 5
        // set that way makes this throw ValidationException, which also stops exportToElement and
        // doSerialize from writing the object.
        switch(operator.intValue()) {
            case 0:
                s = "EQUAL";
                break;
            case 1:
                s = "NOT_EQUAL";
                break;
            default:
                throw new ValidationException("GatewayAddress/Operator: invalid attribute value:" + operator + "!");
        }
        
        return s;
    }
    
    public void setOptOperator(Integer value)
    {
        // A readonly object rejects changes with an Error, not a checked exception, and setDirty
        // then flags the change.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        operator = value;
    }
    
    public void setOptOperatorValue(String value) throws ValidationException
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Passing null clears the attribute; any other value must match a name exactly, so "equal"
        // in lower case throws ValidationException and leaves operator unchanged.
        if(value == null) {
            operator = null;
            return;
        }
        if("EQUAL".equals(value)) operator = EQUAL;
        else if("NOT_EQUAL".equals(value)) operator = NOT_EQUAL;
        else throw new ValidationException("GatewayAddress/Operator: invalid attribute value:" + value + "!");
    }
 
    public void addMacAddress(MacAddress value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    
    public void addMacAddress(int index, MacAddress value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }
    
    @SuppressWarnings("unchecked")
    public Vector<MacAddress> getMacAddress()
    {
        // Builds a new Vector on every call by copying and casting each member of group 230, so
        // adding to or removing from the returned Vector does not change this object's children;
        // use the add and remove methods for that.
        Vector<MacAddress> v = new Vector<MacAddress>();
        ChildGroup cg = children.get(Integer.valueOf(230));
        for(Transportable child:cg) v.add((MacAddress)child);
        return v;
    }
    
    public int getMacAddressCount()
    {
        ChildGroup cg = children.get(Integer.valueOf(230));
        // Counts group 230 directly, without building the Vector that getMacAddress() creates.
        return cg.size();
    }
    
    public MacAddress getMacAddress(int index)
    {
        ChildGroup cg = children.get(Integer.valueOf(230));
        // The index is a position within the MacAddress group only, not across all children; the
        // loops in setReadonly walk it from 0 to getMacAddressCount()-1.
        return (MacAddress)cg.get(index);
    }
    
    public void setMacAddress(int index, MacAddress value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
 
    public void removeMacAddress(MacAddress value)
    {
        removeChild(value);
    }
    
    public void addSubNet(SubNet value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    
    public void addSubNet(int index, SubNet value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }
    
    @SuppressWarnings("unchecked")
    public Vector<SubNet> getSubNet()
    {
        // Same copy-and-cast pattern as the MacAddress list, over group 47.
        Vector<SubNet> v = new Vector<SubNet>();
        ChildGroup cg = children.get(Integer.valueOf(47));
        for(Transportable child:cg) v.add((SubNet)child);
        return v;
    }
    
    public int getSubNetCount()
    {
        ChildGroup cg = children.get(Integer.valueOf(47));
        return cg.size();
    }
    
    public SubNet getSubNet(int index)
    {
        ChildGroup cg = children.get(Integer.valueOf(47));
        return (SubNet)cg.get(index);
    }
    
    public void setSubNet(int index, SubNet value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
 
    public void removeSubNet(SubNet value)
    {
        removeChild(value);
    }
    
    public void addIpRange(IpRange value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    
    public void addIpRange(int index, IpRange value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }
    
    @SuppressWarnings("unchecked")
    public Vector<IpRange> getIpRange()
    {
        Vector<IpRange> v = new Vector<IpRange>();
        // Same copy-and-cast pattern as the MacAddress list, over group 228.
        ChildGroup cg = children.get(Integer.valueOf(228));
        for(Transportable child:cg) v.add((IpRange)child);
        return v;
    }
    
    public int getIpRangeCount()
    {
        ChildGroup cg = children.get(Integer.valueOf(228));
        return cg.size();
    }
    
    public IpRange getIpRange(int index)
    {
        ChildGroup cg = children.get(Integer.valueOf(228));
        return (IpRange)cg.get(index);
    }
    
    public void setIpRange(int index, IpRange value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
 
    public void removeIpRange(IpRange value)
    {
        removeChild(value);
    }
    
    public void addIpAddress(IpAddress value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    
    public void addIpAddress(int index, IpAddress value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }
    
    @SuppressWarnings("unchecked")
    public Vector<IpAddress> getIpAddress()
    {
        Vector<IpAddress> v = new Vector<IpAddress>();
        // Same copy-and-cast pattern as the MacAddress list, over group 45.
        ChildGroup cg = children.get(Integer.valueOf(45));
        for(Transportable child:cg) v.add((IpAddress)child);
        return v;
    }
    
    public int getIpAddressCount()
    {
        ChildGroup cg = children.get(Integer.valueOf(45));
        return cg.size();
    }
    
    public IpAddress getIpAddress(int index)
    {
        ChildGroup cg = children.get(Integer.valueOf(45));
        return (IpAddress)cg.get(index);
    }
    
    public void setIpAddress(int index, IpAddress value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
 
    public void removeIpAddress(IpAddress value)
    {
        removeChild(value);
    }
    
    public void addObjReference(ObjReference value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    
    public void addObjReference(int index, ObjReference value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }
    
    @SuppressWarnings("unchecked")
    public Vector<ObjReference> getObjReference()
    {
        Vector<ObjReference> v = new Vector<ObjReference>();
        // Same copy-and-cast pattern as the MacAddress list, over group 3.
        ChildGroup cg = children.get(Integer.valueOf(3));
        for(Transportable child:cg) v.add((ObjReference)child);
        return v;
    }
    
    public int getObjReferenceCount()
    {
        ChildGroup cg = children.get(Integer.valueOf(3));
        return cg.size();
    }
    
    public ObjReference getObjReference(int index)
    {
        ChildGroup cg = children.get(Integer.valueOf(3));
        return (ObjReference)cg.get(index);
    }
    
    public ObjReference getObjReferenceByType(String type)
    {
        // Returns the first reference in group order whose target type equals type, or null when
        // type is null or nothing matches; equals is called on the argument, so a reference whose
        // getTargetType is null never matches.
        if(type == null) return null;
        ChildGroup cg = children.get(Integer.valueOf(3));
        ObjReference rst;
        for(Transportable child:cg) {
        	rst = (ObjReference)child;
            if(type.equals(rst.getTargetType())) return rst;
        }
        return null;
    }
    
    public ObjReference getObjReferenceByTypeAndName(String type, String name)
    {
        // Both type and name must be non-null and both must match: with two references of type X
        // named a and b, asking for X and b skips the first and returns the second.
        if(type == null || name == null) return null;
        ChildGroup cg = children.get(Integer.valueOf(3));
        ObjReference rst;
        for(Transportable child:cg) {
        	rst = (ObjReference)child;
            if(type.equals(rst.getTargetType()) && name.equals(rst.getName())) return rst;
        }
        return null;
    }
    
    public void setObjReference(int index, ObjReference value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
 
    public void removeObjReference(ObjReference value)
    {
        removeChild(value);
    }
    
    public int getObjectType()
    {
        return 227;
    }
    
    /**
     * Holds no checks here; exportToElement and doSerialize both call it before writing anything,
     * so a check added here blocks output of an invalid object.
     */
    public void validate() throws ValidationException
    {
    }
    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Dispatches on the runtime type of each parsed child. ObsoleteItem is tested first and
        // its add is not wrapped, while each other add is wrapped so a failure reaches the parser
        // as SAXException. The readonly Error is not an Exception, so it passes through unwrapped,
        // and a child of any other type is ignored without error.
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if(sonObject instanceof MacAddress) {
            try {
                addMacAddress((MacAddress)sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof SubNet) {
            try {
                addSubNet((SubNet)sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof IpRange) {
            try {
                addIpRange((IpRange)sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof IpAddress) {
            try {
                addIpAddress((IpAddress)sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof ObjReference) {
            try {
                addObjReference((ObjReference)sonObject);
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    
    public void putTextContent(String tContent) throws SAXException
    {
    }
    
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            // Only Operator is read here. An unknown value raises ValidationException, which the
            // catch wraps in SAXException, and readElement is then given the same attribute list.
            String value = attris.getValue("Operator");
            if(value != null)
                setOptOperatorValue(value);
            readElement(attris);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly()
    {
        // Sets this object first, then each child in all five groups and each obsolete item; each
        // child's own setReadonly decides how far the flag goes below that level.
        super.setReadonly();
        int objCnt = getMacAddressCount();
        for(int i=0; i<objCnt; i++)
            getMacAddress(i).setReadonly();
        objCnt = getSubNetCount();
        for(int i=0; i<objCnt; i++)
            getSubNet(i).setReadonly();
        objCnt = getIpRangeCount();
        for(int i=0; i<objCnt; i++)
            getIpRange(i).setReadonly();
        objCnt = getIpAddressCount();
        for(int i=0; i<objCnt; i++)
            getIpAddress(i).setReadonly();
        objCnt = getObjReferenceCount();
        for(int i=0; i<objCnt; i++)
            getObjReference(i).setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException
    {
    }
    
    public void importFromElement(Element element) throws ValidationException
    {
        // Rejects any element whose tag is not exactly GatewayAddress before any state of this
        // object is touched.
        if(!"GatewayAddress".equals(element.getNodeName()))
            throw new ValidationException("GatewayAddress: can't import element(" + element.getNodeName() + ")!");
        
        String value = XMLHelper.getAttribute(element, "Operator");
        if(value!=null)
            setOptOperatorValue(value);
        
        // Children are imported kind by kind in a fixed order: MacAddress, SubNet, IpRange,
        // IpAddress, then ObjReference, with document order kept within each kind. Each child is
        // fully imported before it is added, so a failing child throws before it is attached.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacAddress");
        for(int i=0; i<v.size(); i++) {
            MacAddress macAddressObj = new MacAddress();
            macAddressObj.importFromElement((Element)v.get(i));
            addMacAddress(macAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "SubNet");
        for(int i=0; i<v.size(); i++) {
            SubNet subNetObj = new SubNet();
            subNetObj.importFromElement((Element)v.get(i));
            addSubNet(subNetObj);
        }
        v = XMLHelper.getChildElementByName(element, "IpRange");
        for(int i=0; i<v.size(); i++) {
            IpRange ipRangeObj = new IpRange();
            ipRangeObj.importFromElement((Element)v.get(i));
            addIpRange(ipRangeObj);
        }
        v = XMLHelper.getChildElementByName(element, "IpAddress");
        for(int i=0; i<v.size(); i++) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement((Element)v.get(i));
            addIpAddress(ipAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        for(int i=0; i<v.size(); i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement((Element)v.get(i));
            addObjReference(objReferenceObj);
        }
        
        // Each ObsoleteItem needs a DeletedI attribute. DeletedT is optional but must parse as a
        // long, so a value like 12x fails in parseLong and is reported as ValidationException
        // carrying the parser's message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++) {
            Element e = (Element)obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null)
                throw new ValidationException("GatewayAddress/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex) {
                    throw new ValidationException("GatewayAddress/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement receives the element after all children are in place, and setClean(false)
        // marks the imported object as changed.
        readElement(element);
        setClean(false);
    }
    
    @SuppressWarnings("unchecked")
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element = doc.createElement("GatewayAddress");
        // Operator is written only when set; getOptOperatorValue throws for any code other than 0
        // or 1.
        if(operator != null)
            element.setAttribute("Operator", getOptOperatorValue());
        
        // Children are written in the order getChildren returns them, each exporting its own
        // element, and obsolete items follow after all of them.
        Vector v = getChildren();
        for(int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and the attribute is left out.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }
    
    @SuppressWarnings("unchecked")
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // Writes the same XML without the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }
    
    @SuppressWarnings("unchecked")
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            validate();
            
            // Each attribute is appended with a trailing space, and trim() drops the last one so
            // the start tag is left open for either '>' or '/>' below. For example, an object with
            // no operator and the constructor's namespace starts as <GatewayAddress
            // NameSpace="schema" _i=".." _t=".." _d=".." _v="..".
            StringBuffer strAttrs = new StringBuffer("<GatewayAddress ");
            if(operator != null)
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            // NameSpace is skipped when null or blank.
            if(nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with byte 62, the '>' character, only when there is
            // something to nest; closed records this so the end can choose between '/>' and a full
            // end tag.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // Metadata can also force the open form: with no children but metadata present, the
            // output is <GatewayAddress ...><Metadata .../></GatewayAddress>. Owner is written
            // only when it is non-null.
            if(appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            // With nothing nested the tag self-closes; otherwise the matching end tag is written.
            if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</GatewayAddress>".getBytes("UTF-8"));
        }
        catch (IOException e) {
            // A write failure loses its type and stack trace and surfaces as ValidationException
            // carrying only the message.
            throw new ValidationException(e.getMessage());
        }
    }
    
}
