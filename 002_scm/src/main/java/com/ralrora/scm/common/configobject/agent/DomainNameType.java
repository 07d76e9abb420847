/*
 * Models a DomainNameType element in the "agent" namespace that holds an optional Operator
 * attribute and an ordered list of at least one LocationCriteriaCondition. Conditions enter
 * through placeSonObject during SAX parsing or through importFromElement from DOM. The add, set,
 * get and remove methods manage them by index over the child group keyed 0x50040. exportToElement
 * and doSerialize both run validate first, so output fails while the list is empty. setReadonly
 * locks this object and then each condition.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DomainNameType extends AbstractSchema{

	public static final Integer EQUAL = Integer.valueOf(0);
	public static final Integer NOT_EQUAL = Integer.valueOf(1);
	
	private static final long serialVersionUID = 0x0001;

	/**
	 * Null means unset; the EQUAL from getDefOperator is only a reported default and is never
	 * written.
	 */
	private Integer operator;

	public DomainNameType(){
		super();
		nameSpace = "agent";
		// Every list accessor reads the group stored under this key, and checkIntegrity fails when
		// it is absent.
		children.put(0x50040, new ChildGroup(1, Integer.MAX_VALUE));		
	}
	
	public String getObjectTypeName(){
		return "DomainNameType";
	}	
	
	public Integer getDefOperator(){
		return EQUAL;
	}
	
	public Integer getOptOperator(){
		return operator;
	}
	/**
	 * For example, 1 gives "NOT_EQUAL"; a code outside 0 and 1 set through setOptOperator is only
	 * caught here, which fails both output paths.
	 */
	public String getOptOperatorValue() throws ValidationException{
		if (operator==null){
			return null;
		}
		String s = null;
		switch (operator.intValue()){
			case 0: s = "EQUAL"; break;
			case 1: s = "NOT_EQUAL"; break;
			default: throw new ValidationException("DomainNameType/Operator: invalid attribute value:"+operator+"!");
		}
		return s;
	}
	public void setOptOperator(Integer v){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.operator = v;
	}
	/**
	 * Only the exact, case-sensitive names are accepted; null clears the attribute.
	 */
	public void setOptOperatorValue(String s) throws ValidationException{
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(s==null){
			operator = null;
			return;
		}
		if("EQUAL".equals(s)){
			this.operator = EQUAL;
		}
		else if("NOT_EQUAL".equals(s)){
			this.operator = NOT_EQUAL;
		}
		else{
			throw new ValidationException("DomainNameType/Operator: invalid attribute value:"+s+"!");
		}
	}
	
	/**
	 * for adding LocationCriteriaCondition.
	 */
	public void addLocationCriteriaCondition(LocationCriteriaCondition obj){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}		
		addChild(obj);
	}
	
	/**
	 * for adding LocationCriteriaCondition at the given index.
	 */
	public void addLocationCriteriaCondition(int index, LocationCriteriaCondition obj){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}		
		addChild(index, obj);
	}	
	/**
	 * for getting LocationCriteriaCondition.
	 */
	public Vector<LocationCriteriaCondition> getLocationCriteriaCondition(){
		Vector<LocationCriteriaCondition> v = new Vector<LocationCriteriaCondition>();
		Iterator it = children.get(0x50040).iterator();
		while(it.hasNext()){
			v.add((LocationCriteriaCondition)it.next());
		}
		return v;		
	}
	
	/**
	 * for getting LocationCriteriaCondition array's count
	 */
	public int getLocationCriteriaConditionCount(){
		ChildGroup  childGroup = children.get(0x50040);
		return childGroup.size();
	}	
	
	/**
	 * for getting LocationCriteriaCondition element.
	 */
	public LocationCriteriaCondition getLocationCriteriaCondition(int index){
		ChildGroup  childGroup = children.get(0x50040);
		return (LocationCriteriaCondition)childGroup.get(index);
	}
	
	/**
	 * for setting the index'th LocationCriteriaCondition.
	 */	
	public void setLocationCriteriaCondition(int index, LocationCriteriaCondition obj){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, obj);
	}	
	
	/**
	 * for removing LocationCriteriaCondition object
	 */
	public void removeLocationCriteriaCondition(LocationCriteriaCondition obj){
		removeChild(obj);
	}	

	public int getObjectType(){
		return 0x5003E;
	}
	
	/**
	 * Only the lower limit of one condition is checked here.
	 */
	public void validate() throws ValidationException{
		if (getLocationCriteriaConditionCount()<1){
			throw new ValidationException("DomainNameType/LocationCriteriaCondition: attribute is required!");
		}		
	}
	
	/**
	 * Other child types are dropped silently; errors from adding a condition are wrapped in
	 * SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if (sonObject instanceof LocationCriteriaCondition){
			try{
				this.addLocationCriteriaCondition((LocationCriteriaCondition)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}
	
	public void putTextContent(String tContent)throws SAXException{
	}	
	
	/**
	 * The readonly java.lang.Error passes through unwrapped, because it is not an Exception.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value;
			value = attris.getValue("Operator");
			if (value!=null){
				this.setOptOperatorValue(value);
			}		
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}	
	
	/**
	 * This object is locked first, then the count is read once and each condition from index 0 to
	 * count-1 is set readonly.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = getLocationCriteriaConditionCount();
		for(int i=0;i<objCnt;i++){
			getLocationCriteriaCondition(i).setReadonly();
		}		
	}
	
	public void checkIntegrity() throws SAXException{
		// fails when the LocationCriteriaCondition child group is missing
		try{
			children.get(0x50040).size();
		}catch(Throwable t){
			throw new SAXException("DomainNameType: can't import element == LocationCriteriaCondition!");
		}
	}
	
	/**
	 * Fewer than one LocationCriteriaCondition element throws before any is imported. Conditions
	 * are imported in document order and added after any already present, since nothing is cleared
	 * first. If the third one fails, the first two stay added.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"DomainNameType".equals(element.getNodeName())){
			throw new ValidationException("DomainNameType: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Operator");
		if (value!=null){
			this.setOptOperatorValue(value);
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LocationCriteriaCondition");
		if (v.size()<1){
			throw new ValidationException("DomainNameType/LocationCriteriaCondition: element is require!");
		}
		for(int i=0;i<v.size();i++){
			LocationCriteriaCondition locationCriteriaConditionObj = new LocationCriteriaCondition();
			locationCriteriaConditionObj.importFromElement(v.get(i));
			addLocationCriteriaCondition(locationCriteriaConditionObj);
		}
	}	
	
	public Element exportToElement(Document doc) throws ValidationException{	
		validate();
		Element element = doc.createElement("DomainNameType");
		if (operator!=null){
			element.setAttribute("Operator",getOptOperatorValue());
		}
		
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.elementAt(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();	
			
			// After trimming, an unset operator and namespace "agent" give <DomainNameType
			// NameSpace="agent".
			StringBuffer strAttrs = new StringBuffer("<DomainNameType ");
			if(operator!=null){
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// Children are serialized in getChildren order between '>' and the end tag; an empty
			// list gives a self-closing tag instead.
			if (cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.elementAt(i);
					t.doSerialize(os_for_xml_generating);
				}
			}			
			
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</DomainNameType>".getBytes("UTF-8"));
			}		
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
