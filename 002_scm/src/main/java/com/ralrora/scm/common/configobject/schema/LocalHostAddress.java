/*
 * Holds one schema node of local host address entries: an optional Operator and Mode attribute
 * plus seven typed child lists (SubNet, IpRange, IpAddress, their Ipv6 counterparts and
 * ObjReference), each kept in the children map inherited from ConfigObject. Objects arrive either
 * from a SAX parse, where initByAttributes sets the attributes and placeSonObject adds each parsed
 * child, or from a DOM element through importFromElement. They leave through exportToElement or
 * the streaming doSerialize. Every add, set and value-setter method first checks isReadonly, and
 * setReadonly pushes that state down to all children and obsolete items. Enumerated attributes are
 * stored as Integer codes and converted to and from their XML names by the *Value methods.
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

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LocalHostAddress extends ConfigObject {
	/**
	 * Codes stored in operator; getOptOperatorValue and setOptOperatorValue map 0 to "EQUAL" and 1
	 * to "NOT_EQUAL" for the XML Operator attribute.
	 */
	public static final Integer EQUAL = 0;
	public static final Integer NOT_EQUAL = 1;
	/**
	 * Codes stored in mode; they reuse the values 0 and 1 of the operator codes, so a code only
	 * has meaning together with the field it sits in.
	 */
	public static final Integer MATCH_ALL_HOST_ADDR = 0;
	public static final Integer MATCH_ANY_HOST_ADDR = 1;
	private static final long serialVersionUID=1;

	/**
	 * Null means the Operator attribute is absent, and it is then skipped on export and
	 * serialization; getDefOperator reports EQUAL but never writes it here.
	 */
	private Integer operator;
	/**
	 * Null means the Mode attribute is absent, and it is then left out of exportToElement and
	 * doSerialize output.
	 */
	private Integer mode;

	public LocalHostAddress(){
		this(true);
	}

	/**
	 * A false needInit skips init but still sets the namespace and registers the child groups, so
	 * every accessor below finds its group either way. The keys put here must stay in step with
	 * the keys each accessor reads.
	 */
	public LocalHostAddress(boolean needInit){
		nameSpace = "schema";
		if(needInit) this.init();
		// child groups keyed by object type: SubNet, IpRange, IpAddress, Ipv6SubNet, Ipv6Range, Ipv6Address, ObjReference
		children.put(52, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(245, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(53, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(246, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(51, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName(){
		return "LocalHostAddress";
	}

	/**
	 * Reports the default only; it does not change operator, which stays null until it is set or
	 * parsed.
	 */
	public Integer getDefOperator(){
		return LocalHostAddress.EQUAL;
	}

	public Integer getOptOperator(){
		return operator;
	}

	/**
	 * Turns the stored code into its XML name. setOptOperator accepts any Integer, so a code such
	 * as 2 is stored without complaint and only fails here with a ValidationException, which then
	 * surfaces during exportToElement or doSerialize.
	 */
	public String getOptOperatorValue() throws ValidationException{
		if(this.operator==null) return null;
		String s=null;
		switch(this.operator.intValue()){
			case 0:
				s="EQUAL";
				break;
			case 1:
				s="NOT_EQUAL";
				break;
			default:
				throw new ValidationException("LocalHostAddress/Operator: invalid attribute value:"+this.operator.intValue()+"!");
		}
		return s;
	}

	/**
	 * Marks the object dirty before storing the value; the value is not range-checked, so see
	 * getOptOperatorValue for when a bad code is caught.
	 */
	public void setOptOperator(Integer value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.operator=value;
	}

	/**
	 * Parses the XML name with a case-sensitive match: "EQUAL" gives 0, "NOT_EQUAL" gives 1 and
	 * null clears the field. Anything else, such as "equal", throws ValidationException and leaves
	 * the old value untouched.
	 */
	public void setOptOperatorValue(String value) throws ValidationException{
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			this.operator=null;
			return;
		}
		if("EQUAL".equals(value)){
			this.operator=LocalHostAddress.EQUAL;
			return;
		}
		if("NOT_EQUAL".equals(value)){
			this.operator=LocalHostAddress.NOT_EQUAL;
			return;
		}
		throw new ValidationException("LocalHostAddress/Operator: invalid attribute value:"+value+"!");
	}

	public Integer getOptMode(){
		return this.mode;
	}

	/**
	 * Uses the same scheme as getOptOperatorValue: 0 gives "MATCH_ALL_HOST_ADDR", 1 gives
	 * "MATCH_ANY_HOST_ADDR", and any other stored code throws.
	 */
	public String getOptModeValue() throws ValidationException{
		if(this.mode==null) return null;
		String s=null;
		switch(this.mode.intValue()){
			case 0:
				s="MATCH_ALL_HOST_ADDR";
				break;
			case 1:
				s="MATCH_ANY_HOST_ADDR";
				break;
			default:
				throw new ValidationException("LocalHostAddress/Mode: invalid attribute value:"+this.mode.intValue()+"!");
		}
		return s;
	}

	/**
	 * Stores the code unchecked after marking the object dirty; an invalid code only shows up when
	 * getOptModeValue converts it.
	 */
	public void setOptMode(Integer value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.mode=value;
	}

	/**
	 * Matches the two mode names case-sensitively. Null clears mode, and an unknown name throws
	 * without changing the current value.
	 */
	public void setOptModeValue(String value) throws ValidationException{
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			this.mode=null;
			return;
		}
		if("MATCH_ALL_HOST_ADDR".equals(value)){
			this.mode=LocalHostAddress.MATCH_ALL_HOST_ADDR;
			return;
		}
		if("MATCH_ANY_HOST_ADDR".equals(value)){
			this.mode=LocalHostAddress.MATCH_ANY_HOST_ADDR;
			return;
		}
		throw new ValidationException("LocalHostAddress/Mode: invalid attribute value:"+value+"!");
	}

	/**
	 * Adds through the inherited addChild; the SubNet accessors below all read the group stored
	 * under key 52.
	 */
	public void addSubNet(SubNet value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addSubNet(int index, SubNet value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the result does not change
	 * this object's children. Its elements are the same child objects held in the group.
	 */
	public Vector<SubNet> getSubNet(){
		Vector<SubNet> v = new Vector<SubNet>();
		ChildGroup childGroup=children.get(52);
		for(Iterator it=childGroup.iterator();it.hasNext();)
			v.add((SubNet)it.next());
		return v;
	}

	public int getSubNetCount(){
		ChildGroup childGroup=children.get(52);
		return childGroup.size();
	}

	/**
	 * The index counts within the SubNet group alone, from 0 up to getSubNetCount() minus one.
	 */
	public SubNet getSubNet(int index){
		ChildGroup childGroup=children.get(52);
		return (SubNet)(childGroup.get(index));
	}

	public void setSubNet(int index, SubNet value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeSubNet(SubNet value){
		this.removeChild(value);
	}

	/**
	 * The IpRange accessors all use key 245, so a key changed in the constructor must also be
	 * changed in each of them.
	 */
	public void addIpRange(IpRange value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addIpRange(int index, IpRange value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	public Vector<IpRange> getIpRange(){
		Vector<IpRange> v = new Vector<IpRange>();
		ChildGroup childGroup=children.get(245);
		for(Iterator it=childGroup.iterator();it.hasNext();)
			v.add((IpRange)it.next());
		return v;
	}

	public int getIpRangeCount(){
		ChildGroup childGroup=children.get(245);
		return childGroup.size();
	}

	public IpRange getIpRange(int index){
		ChildGroup childGroup=children.get(245);
		return (IpRange)(childGroup.get(index));
	}

	public void setIpRange(int index, IpRange value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeIpRange(IpRange value){
		this.removeChild(value);
	}

	public void addIpAddress(IpAddress value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addIpAddress(int index, IpAddress value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	/**
	 * Returns a snapshot of group 50 in group order, with the same copying rule as getSubNet.
	 */
	public Vector<IpAddress> getIpAddress(){
		Vector<IpAddress> v = new Vector<IpAddress>();
		ChildGroup childGroup=children.get(50);
		for(Iterator it=childGroup.iterator();it.hasNext();)
			v.add((IpAddress)it.next());
		return v;
	}

	public int getIpAddressCount(){
		ChildGroup childGroup=children.get(50);
		return childGroup.size();
	}

	public IpAddress getIpAddress(int index){
		ChildGroup childGroup=children.get(50);
		return (IpAddress)(childGroup.get(index));
	}

	public void setIpAddress(int index, IpAddress value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeIpAddress(IpAddress value){
		this.removeChild(value);
	}

	/**
	 * The Ipv6SubNet accessors read key 53, which is distinct from the SubNet key 52, so the two
	 * kinds are counted and indexed separately.
	 */
	public void addIpv6SubNet(Ipv6SubNet value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addIpv6SubNet(int index, Ipv6SubNet value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	public Vector<Ipv6SubNet> getIpv6SubNet(){
		Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
		ChildGroup childGroup=children.get(53);
		for(Iterator it=childGroup.iterator();it.hasNext();)
			v.add((Ipv6SubNet)it.next());
		return v;
	}

	public int getIpv6SubNetCount(){
		ChildGroup childGroup=children.get(53);
		return childGroup.size();
	}

	public Ipv6SubNet getIpv6SubNet(int index){
		ChildGroup childGroup=children.get(53);
		return (Ipv6SubNet)(childGroup.get(index));
	}

	public void setIpv6SubNet(int index, Ipv6SubNet value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeIpv6SubNet(Ipv6SubNet value){
		this.removeChild(value);
	}

	public void addIpv6Range(Ipv6Range value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addIpv6Range(int index, Ipv6Range value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	public Vector<Ipv6Range> getIpv6Range(){
		Vector<Ipv6Range> v = new Vector<Ipv6Range>();
		ChildGroup childGroup=children.get(246);
		for(Iterator it=childGroup.iterator();it.hasNext();)
			v.add((Ipv6Range)it.next());
		return v;
	}

	public int getIpv6RangeCount(){
		ChildGroup childGroup=children.get(246);
		return childGroup.size();
	}

	public Ipv6Range getIpv6Range(int index){
		ChildGroup childGroup=children.get(246);
		return (Ipv6Range)(childGroup.get(index));
	}

	public void setIpv6Range(int index, Ipv6Range value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeIpv6Range(Ipv6Range value){
		this.removeChild(value);
	}

	public void addIpv6Address(Ipv6Address value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addIpv6Address(int index, Ipv6Address value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	public Vector<Ipv6Address> getIpv6Address(){
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();
		ChildGroup childGroup=children.get(51);
		for(Iterator it=childGroup.iterator();it.hasNext();)
			v.add((Ipv6Address)it.next());
		return v;
	}

	public int getIpv6AddressCount(){
		ChildGroup childGroup=children.get(51);
		return childGroup.size();
	}

	public Ipv6Address getIpv6Address(int index){
		ChildGroup childGroup=children.get(51);
		return (Ipv6Address)(childGroup.get(index));
	}

	public void setIpv6Address(int index, Ipv6Address value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeIpv6Address(Ipv6Address value){
		this.removeChild(value);
	}

	/**
	 * References get their own group under key 3; the lookup methods below scan only this group.
	 */
	public void addObjReference(ObjReference value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addObjReference(int index, ObjReference value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	public Vector<ObjReference> getObjReference(){
		Vector<ObjReference> v = new Vector<ObjReference>();
		ChildGroup childGroup=children.get(3);
		for(Iterator it=childGroup.iterator();it.hasNext();)
			v.add((ObjReference)it.next());
		return v;
	}

	public int getObjReferenceCount(){
		ChildGroup childGroup=children.get(3);
		return childGroup.size();
	}

	public ObjReference getObjReference(int index){
		ChildGroup childGroup=children.get(3);
		return (ObjReference)(childGroup.get(index));
	}

	/**
	 *  Returns ObjReference by targetType.
	 *
	 * @param type
	 * @return ObjReference
	 */
	public ObjReference getObjReferenceByType(String type){
		// Scans the group in order and returns the first reference whose target type equals type
		// exactly. For example, with references of target types "A", "B", "B", a call with "B"
		// returns the second reference. A null type returns null at once, and a reference with a
		// null target type never matches.
		if(type==null) return null;
		ChildGroup childGroup=children.get(3);
		for(int i=0;i<childGroup.size();i++){
			ObjReference reference=(ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType())) return reference;
		}
		return null;
	}

	/**
	 *  Returns ObjReference by targetType and name.
	 *
	 * @param type
	 * @param name
	 * @return ObjReference
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name){
		// Both the target type and the name must be equal. A null for either argument returns null
		// without scanning, and when duplicates exist the first match in group order wins.
		if(type==null||name==null) return null;
		ChildGroup childGroup=children.get(3);
		for(int i=0;i<childGroup.size();i++){
			ObjReference reference=(ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType())&&name.equals(reference.getName())) return reference;
		}
		return null;
	}

	public void setObjReference(int index, ObjReference value){
		if(this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeObjReference(ObjReference value){
		this.removeChild(value);
	}

	/**
	 * Returns a fixed type code for this class, distinct from the child-group keys registered in
	 * the constructor.
	 */
	public int getObjectType(){
		return 249;
	}

	/**
	 * Accepts every state; exportToElement and doSerialize still call it first, so checks added
	 * here would run before any output is produced.
	 */
	public void validate() throws ValidationException{
	}

	/**
	 * Called for each child object built while parsing. ObsoleteItem is tested first and added
	 * outside any try. Every other recognised type goes through its add method, and a
	 * RuntimeException or checked Exception from that call is wrapped in SAXException. A
	 * java.lang.Error, such as the readonly one, is neither and propagates unwrapped. An object of
	 * any other type is ignored without error, and setClean(false) runs only after a successful
	 * add.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		if(sonObject instanceof SubNet){
			try{
				this.addSubNet((SubNet)sonObject);
				this.setClean(false);
			}catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}catch(java.lang.Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof IpRange){
			try{
				this.addIpRange((IpRange)sonObject);
				this.setClean(false);
			}catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}catch(java.lang.Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof IpAddress){
			try{
				this.addIpAddress((IpAddress)sonObject);
				this.setClean(false);
			}catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}catch(java.lang.Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof Ipv6SubNet){
			try{
				this.addIpv6SubNet((Ipv6SubNet)sonObject);
				this.setClean(false);
			}catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}catch(java.lang.Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof Ipv6Range){
			try{
				this.addIpv6Range((Ipv6Range)sonObject);
				this.setClean(false);
			}catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}catch(java.lang.Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof Ipv6Address){
			try{
				this.addIpv6Address((Ipv6Address)sonObject);
				this.setClean(false);
			}catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}catch(java.lang.Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof ObjReference){
			try{
				this.addObjReference((ObjReference)sonObject);
				this.setClean(false);
			}catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}catch(java.lang.Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * Operator is applied before Mode, then readElement reads the remaining attributes. An absent
	 * attribute leaves its field as it was rather than clearing it. An unknown name such as
	 * Mode="X" raises a ValidationException that arrives wrapped in SAXException, and any Operator
	 * already set by then stays set.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value=attris.getValue("Operator");
			if(value!=null) this.setOptOperatorValue(value);
			value=attris.getValue("Mode");
			if(value!=null) this.setOptModeValue(value);
			this.readElement(attris);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e);
		}catch(java.lang.Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * super.setReadonly runs first, so from then on every setter and add method on this object
	 * throws. Each child in all seven groups, and every obsolete item, is then made readonly too,
	 * so a child fetched later cannot be edited either.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt;
		objCnt=getSubNetCount();
		for(int i=0;i<objCnt;i++) getSubNet(i).setReadonly();
		objCnt=getIpRangeCount();
		for(int i=0;i<objCnt;i++) getIpRange(i).setReadonly();
		objCnt=getIpAddressCount();
		for(int i=0;i<objCnt;i++) getIpAddress(i).setReadonly();
		objCnt=getIpv6SubNetCount();
		for(int i=0;i<objCnt;i++) getIpv6SubNet(i).setReadonly();
		objCnt=getIpv6RangeCount();
		for(int i=0;i<objCnt;i++) getIpv6Range(i).setReadonly();
		objCnt=getIpv6AddressCount();
		for(int i=0;i<objCnt;i++) getIpv6Address(i).setReadonly();
		objCnt=getObjReferenceCount();
		for(int i=0;i<objCnt;i++) getObjReference(i).setReadonly();
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException{
	}

	/**
	 * Rejects an element with any other node name before touching state. Attributes are read
	 * first, then child elements by tag name in a fixed order: SubNet, IpRange, IpAddress, the
	 * three Ipv6 kinds, then ObjReference. Children are appended to any already present rather
	 * than replacing them. Each kind is added as a block, so the relative order of different kinds
	 * in the source element is not kept.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
		if(!"LocalHostAddress".equals(element.getNodeName()))
			throw new ValidationException("LocalHostAddress: can't import element("+element.getNodeName()+")!");
		java.lang.String value;
		value=XMLHelper.getAttribute(element, "Operator");
		if(value!=null) this.setOptOperatorValue(value);
		value=XMLHelper.getAttribute(element, "Mode");
		if(value!=null) this.setOptModeValue(value);
		java.util.ArrayList/*<Element>*/ v;
		v=XMLHelper.getChildElementByName(element, "SubNet");
		for(int i=0;i<v.size();i++){
			// Each child is built with the default constructor, so it is fully initialized before
			// it imports its own element. A ValidationException from that import stops the whole
			// import, and children added before it stay in place.
			SubNet subNetObj=new SubNet();
			subNetObj.importFromElement((org.w3c.dom.Element)v.get(i));
			this.addSubNet(subNetObj);
		}
		v=XMLHelper.getChildElementByName(element, "IpRange");
		for(int i=0;i<v.size();i++){
			IpRange ipRangeObj=new IpRange();
			ipRangeObj.importFromElement((org.w3c.dom.Element)v.get(i));
			this.addIpRange(ipRangeObj);
		}
		v=XMLHelper.getChildElementByName(element, "IpAddress");
		for(int i=0;i<v.size();i++){
			IpAddress ipAddressObj=new IpAddress();
			ipAddressObj.importFromElement((org.w3c.dom.Element)v.get(i));
			this.addIpAddress(ipAddressObj);
		}
		v=XMLHelper.getChildElementByName(element, "Ipv6SubNet");
		for(int i=0;i<v.size();i++){
			Ipv6SubNet ipv6SubNetObj=new Ipv6SubNet();
			ipv6SubNetObj.importFromElement((org.w3c.dom.Element)v.get(i));
			this.addIpv6SubNet(ipv6SubNetObj);
		}
		v=XMLHelper.getChildElementByName(element, "Ipv6Range");
		for(int i=0;i<v.size();i++){
			Ipv6Range ipv6RangeObj=new Ipv6Range();
			ipv6RangeObj.importFromElement((org.w3c.dom.Element)v.get(i));
			this.addIpv6Range(ipv6RangeObj);
		}
		v=XMLHelper.getChildElementByName(element, "Ipv6Address");
		for(int i=0;i<v.size();i++){
			Ipv6Address ipv6AddressObj=new Ipv6Address();
			ipv6AddressObj.importFromElement((org.w3c.dom.Element)v.get(i));
			this.addIpv6Address(ipv6AddressObj);
		}
		v=XMLHelper.getChildElementByName(element, "ObjReference");
		for(int i=0;i<v.size();i++){
			ObjReference objReferenceObj=new ObjReference();
			objReferenceObj.importFromElement((org.w3c.dom.Element)v.get(i));
			this.addObjReference(objReferenceObj);
		}
		// Each ObsoleteItem element needs DeletedI. DeletedT is optional and must parse as a long,
		// so "12" becomes 12 while "12x" throws a ValidationException carrying the parser's
		// message.
		ArrayList obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			org.w3c.dom.Element e=(org.w3c.dom.Element)obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
			 	throw new ValidationException("LocalHostAddress/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(java.lang.Exception ex){
					throw new ValidationException("LocalHostAddress/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// readElement takes what remains of the element, and setClean(false) marks the imported
		// result as changed.
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * Children are exported in getChildren order, then the obsolete items, then updateElement adds
	 * what it writes. DeletedT is left out when it equals -1, matching the optional attribute on
	 * import.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
		this.validate();
		org.w3c.dom.Element element=doc.createElement("LocalHostAddress");
		if(this.operator!=null) element.setAttribute("Operator", this.getOptOperatorValue());
		if(this.mode!=null) element.setAttribute("Mode", this.getOptModeValue());
		java.util.Vector/*<Transportable>*/ v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o=this.getObsoleteItem(i);
			org.w3c.dom.Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata child.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes XML directly to the stream as UTF-8 bytes, with no DOM. The opening tag always
	 * carries _i, _t, _d and _v, plus Operator, Mode and NameSpace when they are set. The built
	 * string is trimmed, so the last attribute's trailing space is dropped before writing.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<LocalHostAddress ");
			if(this.operator!=null) strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
			if(this.mode!=null) strAttrs.append("Mode=\"").append(this.getOptModeValue()).append("\" ");
			// NameSpace is written only when non-blank; the constructor sets it to "schema", so it
			// appears unless that field is changed.
			if(nameSpace!=null&&nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written, and it decides between a self-closing
			// tag and an explicit end tag. For example, an object with no children, no obsolete
			// items and appendMetadata false ends as ... _v="..."/>.
			boolean closed=false;
			java.util.Vector/*<Transportable>*/ v=this.getChildren();
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			if(cNum>0||oNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o=this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is added only when requested and present. If nothing else was written, it
			// is what forces the '>' so the Metadata element can sit inside. A null metadata with
			// appendMetadata true gives the same output as false.
			if(appendMetadata){
				MetadataAttributes metadata=getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LocalHostAddress>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
