/*
 * Holds a configuration object with two optional coded attributes, Operator and Mode, and four
 * ordered lists of child objects, and converts it to and from XML. Each attribute is stored as an
 * Integer code, and a pair of Value methods maps between that code and its name. Mutators check
 * isReadonly first, and setReadonly pushes the flag down to every child and obsolete item. Objects
 * are built either by SAX (initByAttributes, then placeSonObject for each nested object) or from a
 * DOM element (importFromElement). They are written out either as a DOM element (exportToElement)
 * or as UTF-8 text to a stream (doSerialize).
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

public class WinsServerAddress extends ConfigObject {
	private static final long serialVersionUID = 1L;
	//member variables of itself.
	//Operator: begin
	private Integer operator;
	//Operator: end
	//Mode: begin
	private Integer mode;
	//Mode: end
	{
		// Runs before any constructor body, so the namespace is set even when a subclass skips
		// init; doSerialize writes it as a NameSpace attribute only when it is non-blank.
		this.nameSpace = "schema";
	}
	/**
	 * default constructor
	 *
	 */
	public WinsServerAddress() {
		// Passes true so that init() runs for ordinary construction.
		this(true);
	}
	/**
	 * used by subclass to override the init         
	 *
	 */
	public WinsServerAddress(boolean needInit) {
		// The child groups below are registered whether or not init runs, because every list
		// getter uses children.get(n) directly and would throw NullPointerException if its group
		// were missing.
		if(needInit){
			init();
		}
		// child groups keyed by object type: SubNet, IpRange, IpAddress, ObjReference
		this.children.put(47, new ChildGroup(0, Integer.MAX_VALUE));
		this.children.put(228, new ChildGroup(0, Integer.MAX_VALUE));
		this.children.put(45, new ChildGroup(0, Integer.MAX_VALUE));
		this.children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){
		return "WinsServerAddress";
	}
	//Operator: begin
	public static final Integer EQUAL = 0;
	public static final Integer NOT_EQUAL = 1;
	/**
	 * Only returns the default code; the operator field itself starts null and is never filled
	 * from this value here, so getOptOperator returns null until a setter is called.
	 */
	public Integer getDefOperator() {
		return EQUAL;
	}
	public Integer getOptOperator(){
	 	return this.operator;
	}
	
	/**
	 * Maps the stored code to its name, for example 1 gives "NOT_EQUAL". A null field gives null,
	 * which lets the exporters leave the attribute out. Any other code, such as 5 stored through
	 * setOptOperator, throws ValidationException.
	 */
	public String getOptOperatorValue() throws ValidationException{
		if(this.operator == null){
			return null;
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
				throw new ValidationException("WinsServerAddress/Operator: invalid attribute value:"+this.operator.intValue()+"!");
		}		
		return s;
	}
	/**
	 * Throws Error rather than an exception, so a catch of Exception does not stop it. The value
	 * is not range-checked here, so a bad code only surfaces when getOptOperatorValue is called
	 * during export.
	 */
	public void setOptOperator(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.operator = value;
	}
	/**
	 * Matching is exact and case-sensitive, so "equal" is rejected. Null clears the field. Unlike
	 * setOptOperator, this method changes the field without calling setDirty.
	 */
	public void setOptOperatorValue(String value) throws ValidationException {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null){
			this.operator = null;
			return;
		}
		if ("EQUAL".equals(value)){
			this.operator = EQUAL;
		}else if ("NOT_EQUAL".equals(value)){
			this.operator = NOT_EQUAL;
		}else{
			throw new ValidationException("WinsServerAddress/Operator: invalid attribute value:"+value+"!");
		}					
	}
	//Operator: end
	//Mode: begin
	public static final Integer MATCH_ALL_HOST_ADDR = 0;
	public static final Integer MATCH_ANY_HOST_ADDR = 1;
	public Integer getOptMode(){
	 	return this.mode;
	}
	
	/**
	 * Works like getOptOperatorValue: 0 gives "MATCH_ALL_HOST_ADDR", 1 gives
	 * "MATCH_ANY_HOST_ADDR", null gives null, and any other code throws.
	 */
	public String getOptModeValue() throws ValidationException{
		if(this.mode == null){
			return null;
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
				throw new ValidationException("WinsServerAddress/Mode: invalid attribute value:"+this.mode.intValue()+"!");
		}		
		return s;
	}
	/**
	 * Marks the object dirty and then stores the code without a range check.
	 */
	public void setOptMode(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.mode = value;
	}
	/**
	 * Accepts only the two exact names, or null to clear the field, and does not call setDirty.
	 */
	public void setOptModeValue(String value) throws ValidationException {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null){
			this.mode = null;
			return;
		}
		if ("MATCH_ALL_HOST_ADDR".equals(value)){
			this.mode = MATCH_ALL_HOST_ADDR;
		}else if ("MATCH_ANY_HOST_ADDR".equals(value)){
			this.mode = MATCH_ANY_HOST_ADDR;
		}else{
			throw new ValidationException("WinsServerAddress/Mode: invalid attribute value:"+value+"!");
		}					
	}
	//Mode: end
	
	//SubNet: begin
	public void addSubNet(SubNet value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
	public void addSubNet(int index, SubNet value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<SubNet> getSubNet() {
		Vector<SubNet> v = new Vector<SubNet>();
		ChildGroup childGroup = this.children.get(47);
		for(Transportable child : childGroup) {
			v.add((SubNet)child);
		}
		return v;
	}
	/**
	 * Reads the same group 47 as getSubNet, so a count and an index taken from these two methods
	 * agree.
	 */
	public int getSubNetCount(){
		ChildGroup childGroup = this.children.get(47);
		return childGroup.size();
	}
	
	public SubNet getSubNet(int index) {
		ChildGroup childGroup = this.children.get(47);
		
		return (SubNet)childGroup.get(index);
	}
	public void setSubNet(int index, SubNet value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}
	public void removeSubNet(SubNet value) {
		this.removeChild(value);
	}
	
	
	//SubNet: end
	
	//IpRange: begin
	public void addIpRange(IpRange value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
	public void addIpRange(int index, IpRange value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<IpRange> getIpRange() {
		Vector<IpRange> v = new Vector<IpRange>();
		ChildGroup childGroup = this.children.get(228);
		for(Transportable child : childGroup) {
			v.add((IpRange)child);
		}
		return v;
	}
	public int getIpRangeCount(){
		ChildGroup childGroup = this.children.get(228);
		return childGroup.size();
	}
	
	public IpRange getIpRange(int index) {
		ChildGroup childGroup = this.children.get(228);
		
		return (IpRange)childGroup.get(index);
	}
	public void setIpRange(int index, IpRange value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}
	public void removeIpRange(IpRange value) {
		this.removeChild(value);
	}
	
	
	//IpRange: end
	
	//IpAddress: begin
	public void addIpAddress(IpAddress value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
	public void addIpAddress(int index, IpAddress value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>();
		ChildGroup childGroup = this.children.get(45);
		for(Transportable child : childGroup) {
			v.add((IpAddress)child);
		}
		return v;
	}
	public int getIpAddressCount(){
		ChildGroup childGroup = this.children.get(45);
		return childGroup.size();
	}
	
	public IpAddress getIpAddress(int index) {
		ChildGroup childGroup = this.children.get(45);
		
		return (IpAddress)childGroup.get(index);
	}
	public void setIpAddress(int index, IpAddress value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}
	public void removeIpAddress(IpAddress value) {
		this.removeChild(value);
	}
	
	
	//IpAddress: end
	
	//ObjReference: begin
	public void addObjReference(ObjReference value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
	public void addObjReference(int index, ObjReference value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		ChildGroup childGroup = this.children.get(3);
		for(Transportable child : childGroup) {
			v.add((ObjReference)child);
		}
		return v;
	}
	public int getObjReferenceCount(){
		ChildGroup childGroup = this.children.get(3);
		return childGroup.size();
	}
	
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = this.children.get(3);
		
		return (ObjReference)childGroup.get(index);
	}
	/**
	 * A null type returns null without scanning. Otherwise the scan runs in group order and
	 * returns the first reference whose target type matches; if entries 0 and 2 share the type,
	 * entry 0 is returned.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null){
			return null;
		}
		ChildGroup childGroup = this.children.get(3);
		for (int i = 0; i < childGroup.size(); i++){
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType())){
				return reference;
			}
		}
		return null;
	}
		
	/**
	 * Both the target type and the name must match. If either argument is null the result is null,
	 * and if nothing matches the result is also null.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null){
			return null;
		}
		ChildGroup childGroup = this.children.get(3);
		for (int i = 0; i < childGroup.size(); i++){
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName())){
				return reference;
			}
		}
		return null;
	}	
	public void setObjReference(int index, ObjReference value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}
	public void removeObjReference(ObjReference value) {
		this.removeChild(value);
	}
	
	
	//ObjReference: end
	
	
	
	
	
	public int getObjectType(){
	 	return	235;
	}
	public void validate() throws ValidationException {
		
	}
		
	/**
	 * Called for each nested object parsed by SAX and dispatched on its runtime type, with
	 * obsolete items checked first. Exceptions from an add are wrapped in SAXException, but an
	 * Error from the readonly check passes through. Objects of any other type are ignored without
	 * a message.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;	
		}
			
		if(sonObject instanceof SubNet){
			try {
				this.addSubNet((SubNet)sonObject);
				this.setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof IpRange){
			try {
				this.addIpRange((IpRange)sonObject);
				this.setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof IpAddress){
			try {
				this.addIpAddress((IpAddress)sonObject);
				this.setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof ObjReference){
			try {
				this.addObjReference((ObjReference)sonObject);
				this.setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}	
	
	public void putTextContent(String tContent) throws SAXException {
	
	}
	
	/**
	 * An absent attribute leaves its field unchanged. An unknown name raises ValidationException,
	 * which is wrapped in SAXException together with any failure from readElement.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value = null;
		try {
			//Operator: begin
			value = attris.getValue("Operator");
			if(value != null){
				setOptOperatorValue(value);
			}
			//Operator: end
			//Mode: begin
			value = attris.getValue("Mode");
			if(value != null){
				setOptModeValue(value);
			}
			//Mode: end
			
			
			readElement(attris);
			
		} catch (Exception e) {
			throw new SAXException(e);
		} 	
	}
	
	/**
	 * Marks this object first and then every child in each of the four groups, so the whole
	 * subtree refuses later add and set calls. The obsolete-item loop re-reads the count on each
	 * pass.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = 0;
		objCnt = getSubNetCount();
		for(int i = 0; i < objCnt; i++){
			getSubNet(i).setReadonly();
		}
		objCnt = getIpRangeCount();
		for(int i = 0; i < objCnt; i++){
			getIpRange(i).setReadonly();
		}
		objCnt = getIpAddressCount();
		for(int i = 0; i < objCnt; i++){
			getIpAddress(i).setReadonly();
		}
		objCnt = getObjReferenceCount();
		for(int i = 0; i < objCnt; i++){
			getObjReference(i).setReadonly();
		}
	
		
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);	
			o.setReadonly();
		}
	}
			
	public void checkIntegrity() throws SAXException {
		
	}
			
	public void importFromElement(Element element) throws ValidationException{
		String tagName = element.getNodeName();
		// The tag name must be exactly "WinsServerAddress"; any other element is rejected before
		// anything is changed.
		if(!"WinsServerAddress".equals(tagName)){
			throw new ValidationException("WinsServerAddress: can't import element("+element.getNodeName()+")!");
		}
		String value  = XMLHelper.getAttribute(element, "Operator");
		
		if(value != null)
		{
			this.setOptOperatorValue(value);
		}
		value  = XMLHelper.getAttribute(element, "Mode");
		
		if(value != null)
		{
			this.setOptModeValue(value);
		}
		
		
		//import sons object
		SubNet subNetObj = null;
		// Children are imported one type at a time, so after import they are grouped by type
		// rather than kept in document order. For example, an IpAddress element followed by a
		// SubNet element is added as the SubNet first, then the IpAddress.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SubNet");
		for(int i = 0; i < v.size(); i++){
			// A new child is built and filled before it is added. If that child's import throws,
			// no partial child is attached, though children added earlier stay.
			subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));					
			this.addSubNet(subNetObj);
		}
		IpRange ipRangeObj = null;
		v = XMLHelper.getChildElementByName(element, "IpRange");
		for(int i = 0; i < v.size(); i++){
			ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));					
			this.addIpRange(ipRangeObj);
		}
		IpAddress ipAddressObj = null;
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		for(int i = 0; i < v.size(); i++){
			ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));					
			this.addIpAddress(ipAddressObj);
		}
		ObjReference objReferenceObj = null;
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		for(int i = 0; i < v.size(); i++){
			objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));					
			this.addObjReference(objReferenceObj);
		}
		// import obsolete objects.
		Element e;
		String deletedI;
		String deletedT;
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++){
			e = obsoleteItems.get(i);
			
			// DeletedI is required, so a missing one aborts the import with ValidationException
			// after the children have already been added.
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null){
				throw new ValidationException("WinsServerAddress/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				// DeletedT is optional and parsed as a long. A non-numeric value such as "abc"
				// fails in parseLong, and the failure is rethrown as ValidationException carrying
				// the parser's message.
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex){
					throw new ValidationException("WinsServerAddress/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}	
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the object as not clean once the import finishes, the same way placeSonObject does
		// after each SAX add.
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		// Runs validate before anything is built, so a failure leaves the document unchanged.
		this.validate();
			
		Element element = doc.createElement("WinsServerAddress");
		
		//normal attribute: begin
		
		if(this.operator != null)
			element.setAttribute("Operator", this.getOptOperatorValue());
		if(this.mode != null)
			element.setAttribute("Mode", this.getOptModeValue());		
		//normal attribute: end
		
			
		//list object: begin
		
		Vector<?> v = getChildren();	
		// Exports children in the order getChildren returns them, rather than in the per-type
		// order importFromElement used.
		for (int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		//for obsolete items.
		for (int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so an item imported without DeletedT exports without
			// it only if the ObsoleteItem holds -1 for an unset time.
			if( o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);		
		}
			
		
		// for buildin attributes: i,t,d,v
		updateElement(element);
		return element;	
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the opening tag and its attributes, trimming the trailing space so the tag can be
	 * closed directly. The closed flag records whether '>' has been written. With no children, no
	 * obsolete items and no metadata, the result is a single self-closing tag such as
	 * <WinsServerAddress _i="..." _t="..." _d="..." _v="..."/>. Otherwise children come first,
	 * then obsolete items, then metadata, then the end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<WinsServerAddress ");
			//normal attribute: begin
			if(this.operator != null)
				strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
			if(this.mode != null)
				strAttrs.append("Mode=\"").append(this.getOptModeValue()).append("\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The four built-in attributes are always written, even when both Operator and Mode
			// are null.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			//normal attribute: end
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));		
			boolean closed = false;
			//list object: begin
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Obsolete items alone are enough to force a full start tag and end tag.
			if(cNum >0 || oNum > 0){
				os_for_xml_generating.write('>');	
				closed = true;
				for (int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
	
				for (int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);		
					o.doSerialize(os_for_xml_generating);
				}
	        }
			// Metadata is written only when requested and present. If nothing else opened the
			// element, this step writes the '>' itself so that the Metadata element ends up inside
			// it.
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
			if (!closed){
	        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        }else{
	        	os_for_xml_generating.write("</WinsServerAddress>".getBytes("UTF-8"));
	        }
		} catch (IOException e) {
			// An IOException from the stream is rethrown as ValidationException with only its
			// message, so the original cause is not attached.
			throw new ValidationException(e.getMessage());
		}		
	}
}
