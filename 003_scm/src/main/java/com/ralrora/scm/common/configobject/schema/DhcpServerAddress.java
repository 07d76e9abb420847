/*
 * Models one DhcpServerAddress configuration node: an optional Operator attribute stored as the
 * code 0 or 1, five repeatable child groups (MacAddress, SubNet, IpRange, IpAddress, ObjReference)
 * and inherited obsolete items. The constructor registers one ChildGroup per child type under a
 * fixed integer key, and each typed accessor reads its group back by that same key. Objects are
 * filled in one of two ways: a SAX parse, where initByAttributes sets attributes and
 * placeSonObject routes each parsed child by its runtime type, or importFromElement reading a DOM
 * element. They are written out as a DOM element by exportToElement or as raw UTF-8 XML by
 * doSerialize. The add, set and operator setter methods throw an Error when isReadonly() reports
 * true, and setReadonly passes the flag down to every child.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The operator code, the five child groups and the obsolete items make up this node's content; the
 * _i, _t, _d and _v values and the metadata written by doSerialize come from inherited getters.
 */
public class DhcpServerAddress extends ConfigObject {

    /**
     * Operator codes kept in the operator field; getOptOperatorValue turns 0 into "EQUAL" and 1
     * into "NOT_EQUAL", and setOptOperatorValue turns them back, so these constants and those
     * switch cases must stay in step.
     */
    public static final Integer EQUAL  = 0;
    public static final Integer NOT_EQUAL  = 1;

    private static final long serialVersionUID = 1L;

    /**
     * for attribute: Operator
     */
    private Integer operator;

    public DhcpServerAddress() {
        // Same as DhcpServerAddress(true), so init() runs.
        this(true);
    }

    public DhcpServerAddress(boolean needInit ) {
        super();
        nameSpace = "schema";

        // Passing false skips only init(); the child groups below are registered in both cases.
        if( needInit ) {
            init();
        }

        // 为Child动态分配实例空间
        children.put( new Integer( 230 ), new ChildGroup(0, Integer.MAX_VALUE) ); // MacAddress
        // Each key here must match the key the matching accessors pass to children.get; without
        // the group, those getters would call size() or iterator() on null and throw
        // NullPointerException.
        children.put( new Integer( 47 ), new ChildGroup(0, Integer.MAX_VALUE) ); // SubNet
        children.put( new Integer( 228 ), new ChildGroup(0, Integer.MAX_VALUE) ); // IpRange
        children.put( new Integer( 45 ), new ChildGroup(0, Integer.MAX_VALUE) ); // IpAddress
        children.put( new Integer( 3 ), new ChildGroup(0, Integer.MAX_VALUE) ); // ObjReference
    }
        

    /**
     * 获取ConfigObject名称
     * @return String ConfigObject名称
     */
    public String getObjectTypeName() {
        // This name matches the element name that importFromElement checks and that both export
        // paths write.
        return "DhcpServerAddress";
    }
    
    public Integer getDefOperator() {
        // Only a reported default; the operator field stays null until set, so getOptOperator
        // returns null on a fresh object rather than this value.
        return EQUAL;
    }
    public Integer getOptOperator() {
        return this.operator;
    }
    public String getOptOperatorValue() throws ValidationException {
        // A null operator means the attribute is absent, and both export paths then leave Operator
        // out.
        if( this.operator == null ) {
            return null;
        }
        String s = null;
        // Example: operator 1 gives "NOT_EQUAL"; a code of 5 stored through setOptOperator is
        // accepted there but throws here, which then aborts exportToElement and doSerialize.
        switch( this.operator.intValue() ) {
            case 0:
                s = "EQUAL";
                break;
            case 1:
                s = "NOT_EQUAL";
                break;
            default :
                throw new ValidationException("DhcpServerAddress/Operator: invalid attribute value:" + this.operator.intValue() + "!");
        }
        return s;
    }
    public void setOptOperator( Integer value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before storing, and the value is not range-checked here; a
        // code outside 0 and 1 is only rejected later, when it is turned back into text.
        setDirty();
        this.operator = value;
    }
    public void setOptOperatorValue( String value ) throws ValidationException {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears the attribute, which is how an absent Operator is represented.
        if( value == null ) {
            this.operator = null;
            return;
        }
        
        // Matching is exact and case-sensitive: "equal" or " EQUAL" throws ValidationException and
        // leaves the previous operator unchanged.
        if( "EQUAL".equals(value) ) {
            this.operator = EQUAL;
        }
        else if( "NOT_EQUAL".equals(value) ) {
            this.operator = NOT_EQUAL;
        }
        else {
            throw new ValidationException("DhcpServerAddress/Operator: invalid attribute value:" + value + "!");
        }
    }
    public void addMacAddress( MacAddress value ) {
        // A read-only object rejects the add with an Error, not a ValidationException; the catch
        // (Exception) blocks in placeSonObject do not catch an Error, so it passes through them as
        // well.
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( value );
    }
    public void addMacAddress( int index, MacAddress value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( index, value );
    }
    public Vector<MacAddress> getMacAddress() {
        // A fresh Vector is built on each call, so adding to or removing from the returned Vector
        // does not change the child group; its elements are the stored child objects themselves.
        Vector<MacAddress> v = new Vector<MacAddress>();
        Iterator<Transportable> it = children.get( new Integer(230) ).iterator();
        while( it.hasNext() ) {
            v.add( (MacAddress)it.next() );
        }
        return v;
    }
    public int getMacAddressCount() {
        // The group always exists because every constructor registers key 230.
        ChildGroup childGroup = children.get( new Integer(230) );
        return childGroup.size();
    }
    public MacAddress getMacAddress( int index ) {
        ChildGroup childGroup = children.get( new Integer(230) );
        // The cast assumes group 230 holds only MacAddress objects; ChildGroup.get decides what
        // happens on an out-of-range index.
        return (MacAddress)childGroup.get( index );
    }
    public void setMacAddress( int index, MacAddress value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setChild( index, value );
    }
    public void removeMacAddress( MacAddress value ) {
        removeChild( value );
    }

    public void addSubNet( SubNet value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( value );
    }
    public void addSubNet( int index, SubNet value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( index, value );
    }
    public Vector<SubNet> getSubNet() {
        // Same pattern as the MacAddress accessors, reading group 47.
        Vector<SubNet> v = new Vector<SubNet>();
        Iterator<Transportable> it = children.get( new Integer(47) ).iterator();
        while( it.hasNext() ) {
            v.add( (SubNet)it.next() );
        }
        return v;
    }
    public int getSubNetCount() {
        ChildGroup childGroup = children.get( new Integer(47) );
        return childGroup.size();
    }
    public SubNet getSubNet( int index ) {
        ChildGroup childGroup = children.get( new Integer(47) );
        return (SubNet)childGroup.get( index );
    }
    public void setSubNet( int index, SubNet value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setChild( index, value );
    }
    public void removeSubNet( SubNet value ) {
        removeChild( value );
    }

    public void addIpRange( IpRange value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( value );
    }
    public void addIpRange( int index, IpRange value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( index, value );
    }
    public Vector<IpRange> getIpRange() {
        // Same pattern as the MacAddress accessors, reading group 228.
        Vector<IpRange> v = new Vector<IpRange>();
        Iterator<Transportable> it = children.get( new Integer(228) ).iterator();
        while( it.hasNext() ) {
            v.add( (IpRange)it.next() );
        }
        return v;
    }
    public int getIpRangeCount() {
        ChildGroup childGroup = children.get( new Integer(228) );
        return childGroup.size();
    }
    public IpRange getIpRange( int index ) {
        ChildGroup childGroup = children.get( new Integer(228) );
        return (IpRange)childGroup.get( index );
    }
    public void setIpRange( int index, IpRange value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setChild( index, value );
    }
    public void removeIpRange( IpRange value ) {
        removeChild( value );
    }

    public void addIpAddress( IpAddress value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( value );
    }
    public void addIpAddress( int index, IpAddress value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( index, value );
    }
    public Vector<IpAddress> getIpAddress() {
        // Same pattern as the MacAddress accessors, reading group 45.
        Vector<IpAddress> v = new Vector<IpAddress>();
        Iterator<Transportable> it = children.get( new Integer(45) ).iterator();
        while( it.hasNext() ) {
            v.add( (IpAddress)it.next() );
        }
        return v;
    }
    public int getIpAddressCount() {
        ChildGroup childGroup = children.get( new Integer(45) );
        return childGroup.size();
    }
    public IpAddress getIpAddress( int index ) {
        ChildGroup childGroup = children.get( new Integer(45) );
        return (IpAddress)childGroup.get( index );
    }
    public void setIpAddress( int index, IpAddress value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setChild( index, value );
    }
    public void removeIpAddress( IpAddress value ) {
        removeChild( value );
    }

    public void addObjReference( ObjReference value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( value );
    }
    public void addObjReference( int index, ObjReference value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        addChild( index, value );
    }
    public Vector<ObjReference> getObjReference() {
        // Same pattern as the MacAddress accessors, reading group 3.
        Vector<ObjReference> v = new Vector<ObjReference>();
        Iterator<Transportable> it = children.get( new Integer(3) ).iterator();
        while( it.hasNext() ) {
            v.add( (ObjReference)it.next() );
        }
        return v;
    }
    public int getObjReferenceCount() {
        ChildGroup childGroup = children.get( new Integer(3) );
        return childGroup.size();
    }
    public ObjReference getObjReference( int index ) {
        ChildGroup childGroup = children.get( new Integer(3) );
        return (ObjReference)childGroup.get( index );
    }
    public ObjReference getObjReferenceByType( String type ) {
        // Returns the first reference in group order whose target type equals type, so later
        // matches are never returned; a null type returns null without scanning, and a reference
        // with a null target type never matches because equals is called on the argument.
        if ( type == null ) { return null; }
        ChildGroup childGroup = children.get( new Integer(3) );
        for( int i=0; i<childGroup.size(); i++ ) {
            ObjReference reference = (ObjReference)childGroup.get( i );
            if( type.equals(reference.getTargetType()) ) {
                return reference;
            }
        }
        return null;
    }
    public ObjReference getObjReferenceByTypeAndName( String type, String name ) {
        // Type and name must both match exactly; a null for either argument returns null without
        // scanning.
        if ( type == null || name == null ) { return null; }
        ChildGroup childGroup = children.get( new Integer(3) );
        for( int i=0; i<childGroup.size(); i++ ) {
            ObjReference reference = (ObjReference)childGroup.get( i );
            if( type.equals(reference.getTargetType()) && name.equals( reference.getName() ) ) {
                return reference;
            }
        }
        return null;
    }
    public void setObjReference( int index, ObjReference value ) {
        if( isReadonly() ) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setChild( index, value );
    }
    public void removeObjReference( ObjReference value ) {
        removeChild( value );
    }
    /**
     * 获取配置对象的类型
     * @return int ConfigObject类型
     */
    public int getObjectType(){
        return 231;
    }

    /**
     * 校验配置对象的属性和子对象的有效性和完整性
     * @exception ValidationException 对象不完整时抛
     */
    public void validate() throws ValidationException {
    }
    /**
     * 将一个子配置对象添加到当前配置对象
     * @param sonObject - 子配置对象
     * @exception SAXException 添加的子对象不符合配置对象(XML结构定义)
     */
    public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
        // Dispatch is by runtime type in this order, and an object of any other type is ignored
        // without error; the ObsoleteItem add sits outside a try, so its runtime failures are not
        // wrapped in SAXException.
        if( sonObject instanceof ObsoleteItem ){
            this.addObsoleteItem( (ObsoleteItem)sonObject );
            setClean( false );
        }
        else if( sonObject instanceof MacAddress ){
            // Exceptions from the add are wrapped in SAXException so the parser sees a parse
            // failure; setClean(false) runs only when the add succeeds.
            try {
                this.addMacAddress( (MacAddress)sonObject );
                setClean( false );
            }
            catch(Exception e ) {
                throw new SAXException(e);
            }
        }
        else if( sonObject instanceof SubNet ){
            try {
                this.addSubNet( (SubNet)sonObject );
                setClean( false );
            }
            catch(Exception e ) {
                throw new SAXException(e);
            }
        }
        else if( sonObject instanceof IpRange ){
            try {
                this.addIpRange( (IpRange)sonObject );
                setClean( false );
            }
            catch(Exception e ) {
                throw new SAXException(e);
            }
        }
        else if( sonObject instanceof IpAddress ){
            try {
                this.addIpAddress( (IpAddress)sonObject );
                setClean( false );
            }
            catch(Exception e ) {
                throw new SAXException(e);
            }
        }
        else if( sonObject instanceof ObjReference ){
            try {
                this.addObjReference( (ObjReference)sonObject );
                setClean( false );
            }
            catch(Exception e ) {
                throw new SAXException(e);
            }
        }

    }
    /**
     * 将字符值写入配置对象
     * @param tContent - 字符串
     * @exception SAXException 非法的字符值
     */
    public void putTextContent( String tContent ) throws SAXException {
    }
    /**
     * 将属性值写入配置对象
     * @param attris - 属性值的集合
     * @exception SAXException 非法的属性值
     */
    public void initByAttributes( Attributes attris ) throws SAXException {
        try {
            String value;

            /**
             * operator ValueList=[EQUAL,NOT_EQUAL]
             */
            value = attris.getValue("Operator");
            // An absent Operator attribute leaves the current operator as it is; an unknown value
            // raises ValidationException, which the catch below wraps.
            if( value != null ) {
                setOptOperatorValue( value );
            }

            
            // 由系统隐含添加的属性处理
            readElement( attris );
        }
        catch(Exception e ) {
            // Any failure here, including one from readElement, reaches the parser as a
            // SAXException with the original exception as its cause.
            throw new SAXException(e);
        }
    }
    /**
     * 使配置对象成为只读 
     */
    public void setReadonly() {
        // The object's own flag is set first, then each child group in constructor order, then
        // every obsolete item.
        super.setReadonly();
        
        int objCnt;

        objCnt = getMacAddressCount();
        for( int i=0; i<objCnt; i++ ) {
            getMacAddress(i).setReadonly();
        }

        objCnt = getSubNetCount();
        for( int i=0; i<objCnt; i++ ) {
            getSubNet(i).setReadonly();
        }

        objCnt = getIpRangeCount();
        for( int i=0; i<objCnt; i++ ) {
            getIpRange(i).setReadonly();
        }

        objCnt = getIpAddressCount();
        for( int i=0; i<objCnt; i++ ) {
            getIpAddress(i).setReadonly();
        }

        objCnt = getObjReferenceCount();
        for( int i=0; i<objCnt; i++ ) {
            getObjReference(i).setReadonly();
        }

        // The obsolete item count is read again on each pass, and each item is cast and set
        // read-only in turn.
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o=(ObsoleteItem)getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * 检查配置对象与其它对象的完整性
     * @exception SAXException 当配置对象与其它对象不能兼容时抛出
     */
    public void checkIntegrity() throws SAXException {
    }
    /**
     * 基于DOM元素初始化本对象
     * @param element
     * @exception ValidationException 对象不完整时抛
     */
    public void importFromElement(Element element) throws ValidationException {

        // Any element not named exactly DhcpServerAddress is rejected before state is touched, so
        // importing a wrong element leaves the object unchanged.
        if(!"DhcpServerAddress".equals( element.getNodeName()) ){
            throw  new ValidationException("DhcpServerAddress: can't import element("+element.getNodeName()+")!");
        }
        /**
         * 输入属性Operator
         */
        String value = XMLHelper.getAttribute( element, "Operator" );
        // Operator is set only when present, so an import never clears an operator the object
        // already holds.
        if( value != null ) {
            setOptOperatorValue( value );
        }

        // Nothing here clears existing children first, so importing into an object that already
        // holds children keeps them and adds the imported ones.
        ArrayList<Element> v;
        Element e;

        // 输入 MacAddress
        v = XMLHelper.getChildElementByName( element, "MacAddress" );
        // Each child is built with its own default constructor, filled from its element and then
        // added; if a child import throws, the children added before it stay in place.
        for( int i=0; i<v.size(); i++ ) {
            MacAddress macAddressObj = new MacAddress();
            macAddressObj.importFromElement( (Element)v.get(i) );
            addMacAddress( macAddressObj );
        }

        // 输入 SubNet
        v = XMLHelper.getChildElementByName( element, "SubNet" );
        for( int i=0; i<v.size(); i++ ) {
            SubNet subNetObj = new SubNet();
            subNetObj.importFromElement( (Element)v.get(i) );
            addSubNet( subNetObj );
        }

        // 输入 IpRange
        v = XMLHelper.getChildElementByName( element, "IpRange" );
        for( int i=0; i<v.size(); i++ ) {
            IpRange ipRangeObj = new IpRange();
            ipRangeObj.importFromElement( (Element)v.get(i) );
            addIpRange( ipRangeObj );
        }

        // 输入 IpAddress
        v = XMLHelper.getChildElementByName( element, "IpAddress" );
        for( int i=0; i<v.size(); i++ ) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement( (Element)v.get(i) );
            addIpAddress( ipAddressObj );
        }

        // 输入 ObjReference
        v = XMLHelper.getChildElementByName( element, "ObjReference" );
        for( int i=0; i<v.size(); i++ ) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement( (Element)v.get(i) );
            addObjReference( objReferenceObj );
        }

        ObsoleteItem obItem;
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i=0;i<obsoleteItems.size(); i++ ){
            e = (Element)obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
            // DeletedI is required; without it the import stops with ValidationException, after
            // all child groups have been added.
            if( deletedI == null ) {
                throw new ValidationException("DhcpServerAddress/ObsoleteItem/DeletedI: element is require!");
            }
            obItem = new ObsoleteItem( deletedI );
            String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
            if( deletedT != null ) {
                // DeletedT is optional and parsed as a decimal long: "42" is stored as 42, while
                // "4a" throws NumberFormatException, which is reported as ValidationException with
                // that message.
                try {
                    obItem.setDeletedT( Long.parseLong(deletedT) );
                }
                catch( Exception ex ) {
                    throw new ValidationException("DhcpServerAddress/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
                }
            }

            addObsoleteItem( obItem );
        }

        
        // 由系统隐含添加的属性处理
        readElement(element);

        // The object is marked not clean after every import that completes, even one that added
        // nothing.
        setClean( false );
    }

    /**
     * 将配置对象输出成DOM元素
     * @param doc - 用来打包DOM元素的文档
     * @return Element - 代表当前对象的DOM元素
     * @exception ValidationException 对象不完整时抛
     */
    public Element exportToElement(Document doc) throws ValidationException {
        
        // 校验
        validate();

        // 创建自己的Element
        Element element = doc.createElement( "DhcpServerAddress" );

        // 输出属性Operator
        if( this.operator != null ) {
            // validate() above performs no checks, so an out-of-range operator code first surfaces
            // here as ValidationException, before the element is filled.
            element.setAttribute( "Operator", getOptOperatorValue() );
        }

        // 输出子节点
        Vector<?> v = getChildren();
        // Children are exported in the order getChildren returns them, and the obsolete items
        // follow, so obsolete items always come last.
        for( int i=0; i<v.size(); i++ ) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild( t.exportToElement(doc) );
        }
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o=(ObsoleteItem)getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute( "DeletedI", o.getDeletedI() );
            
            // A DeletedT of -1 is not written; any other value, including 0, becomes the DeletedT
            // attribute.
            if( o.getDeletedT() != -1l ) {
                e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()) );
            }
            element.appendChild(e);
        }

        // 补充由系统隐含添加的属性
        updateElement(element);

        // The implicit system attributes have been added by updateElement only after all children,
        // just before returning.
        return element;
    }
    /**
     * 序列化到一个缓冲区（XML输出）
     * @param os_for_xml_generating OutputStream - 序列化到缓冲区
     * @exception ValidationException 对象不完整时抛
     */
    public void doSerialize(OutputStream os_for_xml_generating ) throws ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }
    /**
     * 序列化到一个缓冲区（XML输出）
     * @param os_for_xml_generating OutputStream - 序列化到缓冲区
     * @param appendMetadata 是否在输出时附加Metadata属性
     * @exception ValidationException 对象不完整时抛
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
        try {
            // 校验
            validate();

            StringBuffer strAttrs = new StringBuffer();

            // 创建自己的Element开始符
            strAttrs.append("<DhcpServerAddress ");

            // 输出属性Operator
            if( this.operator != null ) {
                // Operator is written as its name, so an out-of-range code throws here, before
                // anything reaches the stream.
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            }

            // NameSpace is written only when non-blank; both constructors set it to "schema".
            if( this.nameSpace != null && this.nameSpace.trim().length()>0 ) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            // The four inherited values _i, _t, _d and _v are always written, one attribute each.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");


            // Each attribute is followed by a space, and trim() drops the last one so that '>' or
            // '/>' follows the final attribute directly; the text is written as UTF-8 bytes.
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

            boolean closed = false;
            // 输出子节点
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is kept open only when there is content: children or obsolete items
            // here, or metadata below; closed records whether '>' has been written.
            if( cNum>0 || oNum>0 ) {
                os_for_xml_generating.write( '>' );
                closed = true;
                
                for( int i=0; i<v.size(); i++ ) {
                    Transportable t = (Transportable)v.get(i);
                    // Each child writes its own complete XML to the same stream, in getChildren
                    // order.
                    t.doSerialize( os_for_xml_generating ); 
                }
                
                for(int i=0;i<getObsoleteItemCount();i++){
                    ObsoleteItem o=(ObsoleteItem)getObsoleteItem(i);
                    o.doSerialize( os_for_xml_generating );
                }
            }

            //若需要附加Metadata，则写入
            if( appendMetadata ){
                MetadataAttributes metadata = getMetadataAttributes();
                if( metadata != null ) {
                    // Metadata needs an open element, so '>' is written here if no child wrote it;
                    // Owner is added only when non-null.
                    if( !closed ) {
                        os_for_xml_generating.write( '>' );
                        closed = true;
                    }
    
                    StringBuffer metaStr = new StringBuffer();
                    metaStr.append("<Metadata ChechSum=\"").append( metadata.getChecksum() ).append("\"");
                    if ( metadata.getOwner()!=null ) {
                        metaStr.append(" Owner=\"").append( metadata.getOwner() ).append("\"");
                    }
                    metaStr.append("/>");
    
                    os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
                    
                }
            }
            // Example: with no children, no obsolete items and no metadata the output is the start
            // tag ending in '/>'; with any content a separate closing tag is written instead.
            if( !closed ) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</DhcpServerAddress>".getBytes("UTF-8"));
            }

        }
        catch( IOException e ) {
            // An IOException becomes a ValidationException that keeps only its message; bytes
            // already written to the stream stay there.
            throw new ValidationException(e.getMessage());
        }
    }
}
