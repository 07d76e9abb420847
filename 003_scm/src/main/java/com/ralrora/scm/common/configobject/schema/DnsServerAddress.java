/*
 * Models a DnsServerAddress configuration object in the schema namespace, holding two optional
 * enumerated attributes (Operator and Mode) and four unbounded lists of children (SubNet, IpRange,
 * IpAddress, ObjReference), each kept in a ChildGroup of the inherited children map. The object is
 * filled either by a SAX parse, which calls initByAttributes and then placeSonObject once per
 * nested object, or from a DOM element through importFromElement. It is written back out as a DOM
 * element by exportToElement, or streamed as UTF-8 XML text by doSerialize. Adders and setters
 * first check isReadonly and throw an Error if it is set, and setReadonly pushes that state down
 * to every child and obsolete item.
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

public class DnsServerAddress extends ConfigObject{
    /**
     * Operator codes; EQUAL shares the value 0 with MATCH_ALL_HOST_ADDR, so a code only has
     * meaning together with the attribute it belongs to.
     */
    public final static Integer EQUAL=0;
    public final static Integer NOT_EQUAL=1;
    /**
     * Mode codes, translated to and from their text names by getOptModeValue and setOptModeValue.
     */
    public final static Integer MATCH_ALL_HOST_ADDR=0;
    public final static Integer MATCH_ANY_HOST_ADDR=1;
    private static final long serialVersionUID = 1L;
    /////////////////////////////////////////////////////////////////////////////////
    // attributes
    private Integer operator;
    /**
     * Both attributes stay null when absent, and null attributes are left out of exportToElement
     * and doSerialize output.
     */
    private Integer mode;
    /////////////////////////////////////////////////////////////////////////////////
    //constructor
    public DnsServerAddress(){
        // Passes true so that init() runs before the child groups are registered.
        this(true);
    }
    
    public DnsServerAddress(boolean needInit){
        // Set before init(); doSerialize writes it as the NameSpace attribute whenever it is not
        // blank.
        nameSpace = "schema";
        // With needInit false, init() is skipped, but the four child groups are still registered
        // below, so the typed accessors work either way.
        if(needInit)
            init();
        // child groups: SubNet, IpRange, IpAddress, ObjReference
        children.put(47, new ChildGroup(0 , Integer.MAX_VALUE));
        // The map keys must match the ones read by the typed getters: 47 for SubNet, 228 for
        // IpRange, 45 for IpAddress and 3 for ObjReference; each group is built with the arguments
        // 0 and Integer.MAX_VALUE.
        children.put(228, new ChildGroup(0 , Integer.MAX_VALUE));
        children.put(45, new ChildGroup(0 , Integer.MAX_VALUE));
        children.put(3, new ChildGroup(0 , Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName(){return "DnsServerAddress";}
    public Integer getDefOperator(){return DnsServerAddress.EQUAL;}
    public Integer getOptOperator(){return operator;}
    /**
     * Maps the stored code to its name, for example 1 gives "NOT_EQUAL"; because setOptOperator
     * accepts any Integer, a code such as 2 is only rejected here, which makes exportToElement and
     * doSerialize fail with a ValidationException.
     */
    public String getOptOperatorValue()throws ValidationException{
        if(operator==null) return null;
        String s=null;
        switch(operator.intValue()){
        case 0:
            s="EQUAL";
            break;
        case 1:
            s="NOT_EQUAL";
            break;
        default:
            throw new ValidationException("DnsServerAddress/Operator: invalid attribute value:"
                    +operator.intValue()+"!");
        }
        return s;
    }
    /**
     * Stores the code without a range check and marks the object dirty; the code is checked only
     * later, when it is turned into text.
     */
    public void setOptOperator(Integer value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        operator=value;
    }
    /**
     * Matching is exact and case sensitive, so "equal" throws a ValidationException, while null
     * clears the attribute.
     */
    public void setOptOperatorValue(String value)throws ValidationException{
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        if(value==null){
            operator=null;
            return;
        }
        if("EQUAL".equals(value))
            operator=DnsServerAddress.EQUAL;
        else
        if("NOT_EQUAL".equals(value))
            operator=DnsServerAddress.NOT_EQUAL;
        else
            throw new ValidationException("DnsServerAddress/Operator: invalid attribute value:"
                    +value+"!");
    }
    public Integer getOptMode(){return mode;}
    /**
     * Same mapping as getOptOperatorValue: 0 gives "MATCH_ALL_HOST_ADDR", 1 gives
     * "MATCH_ANY_HOST_ADDR", and any other stored code throws.
     */
    public String getOptModeValue()throws ValidationException{
        if(mode==null) return null;
        String s=null;
        switch(mode.intValue()){
        case 0:
            s="MATCH_ALL_HOST_ADDR";
            break;
        case 1:
            s="MATCH_ANY_HOST_ADDR";
            break;
        default:
            throw new ValidationException("DnsServerAddress/Mode: invalid attribute value:"
                    +mode.intValue()+"!");
        }
        return s;
    }
    /**
     * Like setOptOperator, any Integer is accepted here and is only checked when converted to
     * text.
     */
    public void setOptMode(Integer value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        mode=value;
    }
    /**
     * Accepts only the two exact names; null clears mode, and any other string throws a
     * ValidationException.
     */
    public void setOptModeValue(String value)throws ValidationException{
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        if(value==null){
            mode=null;
            return;
        }
        if("MATCH_ALL_HOST_ADDR".equals(value))
            mode=DnsServerAddress.MATCH_ALL_HOST_ADDR;
        else
        if("MATCH_ANY_HOST_ADDR".equals(value))
            mode=DnsServerAddress.MATCH_ANY_HOST_ADDR;
        else
            throw new ValidationException("DnsServerAddress/Mode: invalid attribute value:"
                    +value+"!");
    }
    
    /**
     * Appends through the inherited addChild; the getters then read the new child back from the
     * group keyed 47.
     */
    public void addSubNet(SubNet value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    /**
     * Inserts at a position within the SubNet list rather than appending.
     */
    public void addSubNet(int index, SubNet value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(index,value);
    }
    
    /**
     * Builds a new Vector on each call, so adding to or removing from the returned vector leaves
     * this object's children unchanged.
     */
    public Vector<SubNet> getSubNet(){
        Vector<SubNet> v=new Vector<SubNet>();
        for(Transportable t:children.get(47)){
            v.add((SubNet)t);
        }
        return v;
    }
    
    public int getSubNetCount(){
        ChildGroup childGroup=children.get(47);
        return childGroup.size();
    }
    
    /**
     * Reads straight from group 47 by position, in insertion order.
     */
    public SubNet getSubNet(int index){
        ChildGroup childGroup=children.get(47);
        return (SubNet)childGroup.get(index);
    }
    
    public void setSubNet(int index, SubNet value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setChild(index,value);
    }
    
    /**
     * Unlike the add and set methods, this performs no readonly check before delegating to
     * removeChild.
     */
    public void removeSubNet(SubNet value){
        removeChild(value);
    }
    public void addIpRange(IpRange value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    public void addIpRange(int index, IpRange value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(index,value);
    }
    
    /**
     * Fresh copy of the IpRange children from the group keyed 228.
     */
    public Vector<IpRange> getIpRange(){
        Vector<IpRange> v=new Vector<IpRange>();
        for(Transportable t:children.get(228)){
            v.add((IpRange)t);
        }
        return v;
    }
    
    public int getIpRangeCount(){
        ChildGroup childGroup=children.get(228);
        return childGroup.size();
    }
    
    /**
     * Positional read from group 228.
     */
    public IpRange getIpRange(int index){
        ChildGroup childGroup=children.get(228);
        return (IpRange)childGroup.get(index);
    }
    
    public void setIpRange(int index, IpRange value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setChild(index,value);
    }
    
    public void removeIpRange(IpRange value){
        removeChild(value);
    }
    public void addIpAddress(IpAddress value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    public void addIpAddress(int index, IpAddress value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(index,value);
    }
    
    /**
     * Fresh copy of the IpAddress children from the group keyed 45.
     */
    public Vector<IpAddress> getIpAddress(){
        Vector<IpAddress> v=new Vector<IpAddress>();
        for(Transportable t:children.get(45)){
            v.add((IpAddress)t);
        }
        return v;
    }
    
    public int getIpAddressCount(){
        ChildGroup childGroup=children.get(45);
        return childGroup.size();
    }
    
    /**
     * Positional read from group 45.
     */
    public IpAddress getIpAddress(int index){
        ChildGroup childGroup=children.get(45);
        return (IpAddress)childGroup.get(index);
    }
    
    public void setIpAddress(int index, IpAddress value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setChild(index,value);
    }
    
    public void removeIpAddress(IpAddress value){
        removeChild(value);
    }
    public void addObjReference(ObjReference value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    public void addObjReference(int index, ObjReference value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(index,value);
    }
    
    /**
     * Fresh copy of the ObjReference children from the group keyed 3.
     */
    public Vector<ObjReference> getObjReference(){
        Vector<ObjReference> v=new Vector<ObjReference>();
        for(Transportable t:children.get(3)){
            v.add((ObjReference)t);
        }
        return v;
    }
    
    public int getObjReferenceCount(){
        ChildGroup childGroup=children.get(3);
        return childGroup.size();
    }
    
    /**
     * Positional read from group 3.
     */
    public ObjReference getObjReference(int index){
        ChildGroup childGroup=children.get(3);
        return (ObjReference)childGroup.get(index);
    }

    /**
     * find the first reference object of the type
     * @param type String: type of the target object
     * @return ObjReference
     */
    public ObjReference getObjReferenceByType(String type){
        // A null type returns null without scanning; otherwise the list is walked in order and the
        // first match wins, so with references typed "A", "B", "A" a search for "A" returns index
        // 0.
        if(type==null) return null;
        ChildGroup childGroup=children.get(3);
        for(int i=0;i<childGroup.size();i++){
            ObjReference ref=(ObjReference)childGroup.get(i);
            if(type.equals(ref.getTargetType()))
                return ref;
        }
        return null;
    }
    
    /**
     * find the first reference object of the type which have the right name
     * @param type String: type of the target object
     * @param name String: name of the target object
     * @return ObjReference
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name){
        // Both the target type and the name must be equal; if either argument is null the method
        // returns null at once.
        if(type==null || name==null) return null;
        ChildGroup childGroup=children.get(3);
        for(int i=0;i<childGroup.size();i++){
            ObjReference ref=(ObjReference)childGroup.get(i);
            if(type.equals(ref.getTargetType()) && name.equals(ref.getName()))
                return ref;
        }
        return null;
    }
    
    public void setObjReference(int index, ObjReference value){
        if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setChild(index,value);
    }
    
    public void removeObjReference(ObjReference value){
        removeChild(value);
    }

    /**
     * Fixed numeric type code for this class.
     */
    public int getObjectType(){return 234;}
    /**
     * Performs no checks, so the calls from exportToElement and doSerialize pass; attribute codes
     * are still checked when they are turned into text.
     */
    public void validate()throws ValidationException{
    }
    
    /**
     * Called during SAX parsing for each nested object: obsolete items go to the obsolete list,
     * the four known child types go to their groups, and any other type is ignored. Exceptions are
     * wrapped in SAXException, but the readonly check throws java.lang.Error, which the catch
     * blocks do not catch, so it passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;    
        }else
        if(sonObject instanceof SubNet){
            try{
                addSubNet((SubNet)sonObject);
                setClean(false);
                return;    
            }catch(Exception e){
                throw new org.xml.sax.SAXException(e);
            }
        }else
        if(sonObject instanceof IpRange){
            try{
                addIpRange((IpRange)sonObject);
                setClean(false);
                return;    
            }catch(Exception e){
                throw new org.xml.sax.SAXException(e);
            }
        }else
        if(sonObject instanceof IpAddress){
            try{
                addIpAddress((IpAddress)sonObject);
                setClean(false);
                return;    
            }catch(Exception e){
                throw new org.xml.sax.SAXException(e);
            }
        }else
        if(sonObject instanceof ObjReference){
            try{
                addObjReference((ObjReference)sonObject);
                setClean(false);
                return;    
            }catch(Exception e){
                throw new org.xml.sax.SAXException(e);
            }
        }
    }
    
    /**
     * Text content inside this element is ignored.
     */
    public void putTextContent(String tContent)throws SAXException{
    }
    
    /**
     * Applies Operator, then Mode, then the inherited readElement; a bad value such as Mode="X"
     * raises a ValidationException, which is rethrown as a SAXException to stop the parse.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            String value=null;
            value=attris.getValue("Operator");
            if(value!=null) setOptOperatorValue(value);
            value=attris.getValue("Mode");
            if(value!=null) setOptModeValue(value);
            readElement(attris);
        }catch(Exception e){
                throw new org.xml.sax.SAXException(e);
        }        
    }
    
    /**
     * Marks this object readonly through super first and then every child, so none of the child
     * lists can be changed by their own setters afterwards.
     */
    public void setReadonly(){
        super.setReadonly();
        int objCnt=getSubNetCount();
        for (int i = 0; i < objCnt; i++) getSubNet(i).setReadonly();
        objCnt=getIpRangeCount();
        for (int i = 0; i < objCnt; i++) getIpRange(i).setReadonly();
        objCnt=getIpAddressCount();
        for (int i = 0; i < objCnt; i++) getIpAddress(i).setReadonly();
        objCnt=getObjReferenceCount();
        for (int i = 0; i < objCnt; i++) getObjReference(i).setReadonly();
        // Obsolete items are handled in the same way, re-reading the count on each pass.
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o=getObsoleteItem(i);
            o.setReadonly();
        }
    }
    public void checkIntegrity()throws SAXException{
    }
    /**
     * Rejects any element not named DnsServerAddress, then adds to any existing content rather
     * than replacing it: attributes first, then children read by type in the fixed order SubNet,
     * IpRange, IpAddress, ObjReference.
     */
    public void importFromElement(Element element)throws ValidationException{
        if(!"DnsServerAddress".equals(element.getNodeName()))
            throw new ValidationException("DnsServerAddress: can't import element("+element.getNodeName()+")!");
            
        ///////////////////////////////////////////////////////////////////
        String value=null;
        value=XMLHelper.getAttribute(element,"Operator");
        if(value!=null) setOptOperatorValue(value);
        value=XMLHelper.getAttribute(element,"Mode");
        if(value!=null) setOptModeValue(value);

        ////////////////////////////////////////////////////////////////////
        SubNet subNetObj=null;
        // Each matching element is imported into a new object before it is added, so a failure in
        // a nested import stops the loop and the child is never added.
        ArrayList<Element> v=XMLHelper.getChildElementByName(element,"SubNet");
        for(int i=0;i<v.size();i++){
            subNetObj=new SubNet();
            subNetObj.importFromElement(v.get(i));
            addSubNet(subNetObj);
        }
        ////////////////////////////////////////////////////////////////////
        IpRange ipRangeObj=null;
        v=XMLHelper.getChildElementByName(element,"IpRange");
        for(int i=0;i<v.size();i++){
            ipRangeObj=new IpRange();
            ipRangeObj.importFromElement(v.get(i));
            addIpRange(ipRangeObj);
        }
        ////////////////////////////////////////////////////////////////////
        IpAddress ipAddressObj=null;
        v=XMLHelper.getChildElementByName(element,"IpAddress");
        for(int i=0;i<v.size();i++){
            ipAddressObj=new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            addIpAddress(ipAddressObj);
        }
        ////////////////////////////////////////////////////////////////////
        ObjReference objReferenceObj=null;
        v=XMLHelper.getChildElementByName(element,"ObjReference");
        for(int i=0;i<v.size();i++){
            objReferenceObj=new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }
        
        ////////////////////////////////////////////////////////////////////
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // DeletedI is required on each ObsoleteItem; DeletedT is optional and must parse as a
        // long, so DeletedT="abc" gives a ValidationException that carries the parse error's
        // message.
        for(int i=0;i<obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI==null)
                throw new ValidationException("DnsServerAddress/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("DnsServerAddress/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }        
        ////////////////////////////////////////////////////////////////////
        readElement(element);
        // Marked not clean after the import, in the same way as each placeSonObject call.
        setClean(false);
    }
    
    /**
     * Validates, then writes the non-null attributes, each child through its own exportToElement
     * in getChildren order, and one ObsoleteItem element per obsolete item.
     */
    public Element exportToElement(Document doc)throws ValidationException{
        validate();
        
        Element element=doc.createElement("DnsServerAddress");
        if(operator!=null) element.setAttribute("Operator",getOptOperatorValue());
        if(mode!=null) element.setAttribute("Mode",getOptModeValue());
        
        Vector<?> v=getChildren();
        for(int i=0;i<v.size();i++){
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o=getObsoleteItem(i);
            Element e=doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 is left out, which matches an import that had no DeletedT
            // attribute.
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));            
            element.appendChild(e);
        }
        
        // Inherited hook applied last, after all attributes and children are in place.
        updateElement(element);
        return element;
    }

    /**
     * Serializes without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element directly as UTF-8 text. The start tag is written without its closing
     * character, so that the tag can end either as a self-closed "/>" or as a full open and close
     * pair once the content is known.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
        try{
            validate();
            //begin elemnet<DnsServerAddress>
            StringBuffer strAttrs=new StringBuffer("<DnsServerAddress ");
            if(operator!=null) strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            if(mode!=null) strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
            if(nameSpace!=null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            //because these items is require, so attributes with default Value need to be export
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim removes the trailing space left by the last appended attribute, so the tag is
            // closed directly after _v's closing quote.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            //1>element
            boolean closed=false;
            ////////////////////////////////////////////////////////////////////
            Vector<?> v=getChildren();
            // These two counts decide whether the start tag needs a closing '>' and a body.
            int cNum=v.size(),oNum=getObsoleteItemCount();
            //////////////////////////////////////////////////////////////////////
            if(cNum>0 || oNum>0){
                // When there are no children, no obsolete items and no metadata, the output is a
                // single self-closed tag, for example <DnsServerAddress _i="..." _t="..." _d="..."
                // _v="..."/>.
                os_for_xml_generating.write('>');
                closed=true;
                ////////////////////////////////////////////////////////////////////
                for(int i=0;i<v.size();i++){
                    Transportable t=(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i=0;i<getObsoleteItemCount();i++){
                    ObsoleteItem o=getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
                ////////////////////////////////////////////////////////////////////
            }
            //////////////////////////////////////////////////////////////////////
            if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata!=null){
                    // The metadata may be the only content, in which case the start tag is closed
                    // here instead of above.
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed=true;
                    }
                    // Written after all children and obsolete items; the Owner attribute is added
                    // only when the owner is not null.
                    StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }                
            }
            //////////////////////////////////////////////////////////////////////
            //2>end element
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</DnsServerAddress>".getBytes("UTF-8"));
        }catch(IOException e){
            // An IOException from the stream is rethrown as a ValidationException that keeps only
            // its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
