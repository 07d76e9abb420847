/*
 * Holds one report query for attack counts: a required target type, optional target value, attack
 * type, start time, end time and time scale, plus an ordered list of TsNumberOfAttack children. An
 * instance is filled either by a SAX parser, through initByAttributes followed by placeSonObject
 * for each child, or from a DOM element through importFromElement. It is written back out either
 * as a DOM element or as UTF-8 XML text through doSerialize. Once setReadonly has run, every
 * setter and add method throws Error, and the flag is pushed down to the children.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class TsNumberOfAttacks extends ConfigObject {
	public static final Integer ALL=0;
	public static final Integer GROUP=1;
	public static final Integer IP=2;
	public static final Integer OS=3;
	public static final Integer USER=4;
	public static final Integer ATTACK=5;

	private final static long serialVersionUID=1;
	/**
	 * Holds one of the six constants above when filled through setTargetTypeValue; setTargetType
	 * stores any Integer without a range check.
	 */
	private Integer targetType;
	private String targetValue;
	private String attackType;
	private Long startTime;
	private Long endTime;
	private Long timeScale;
	
	public TsNumberOfAttacks(){
		super();
		nameSpace="report";
		// child group holding the TsNumberOfAttack entries
		children.put(131153,
				new ChildGroup(0,Integer.MAX_VALUE));			
	}
	
	public String getObjectTypeName(){
		return "TsNumberOfAttacks";
	}
	
	public Integer getTargetType(){
		return targetType;
	}
	
	/**
	 * Maps the stored code back to its attribute text, for example 2 gives "IP". An out-of-range
	 * code such as 7 is only caught here, so export and serialization fail on it.
	 */
	public String getTargetTypeValue() throws ValidationException{
		if( targetType==null ) return null;
		
		String s=null;
		switch( targetType.intValue() ){
			case 0:
				s="ALL";
				break;
			case 1:
				s="GROUP";
				break;
			case 2:
				s="IP";
				break;
			case 3:
				s="OS";
				break;
			case 4:
				s="USER";
				break;
			case 5:
				s="ATTACK";
				break;
			default:
				throw new ValidationException("TsNumberOfAttacks/TargetType: invalid attribute value:"+
					targetType.intValue()+"!");
		}
		
		return s;				
	}
	
	public void setTargetType(Integer value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		targetType=value;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "ip" or a null value throws ValidationException and
	 * leaves targetType unchanged.
	 */
	public void setTargetTypeValue(String value) throws ValidationException{
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
    	if( "ALL".equals(value) ) targetType=ALL;
    	else
		if( "GROUP".equals(value) ) targetType=GROUP;
		else
		if( "IP".equals(value) ) targetType=IP;
		else
		if( "OS".equals(value) ) targetType=OS;
		else
		if( "USER".equals(value) ) targetType=USER;
		else
		if( "ATTACK".equals(value) ) targetType=ATTACK;
		else 								throw new ValidationException("TsNumberOfAttacks/TargetType: invalid attribute value:"+value+"!");	
	}
	
	public String getOptTargetValue(){
		return targetValue;
	}
	
	public void setOptTargetValue(String value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		targetValue=value;
	}
	
	public String getOptAttackType(){
		return attackType;
	}
	
	public void setOptAttackType(String value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		attackType=value;
	}
	
	public Long getOptStartTime(){
		return startTime;
	}
	
	public void setOptStartTime(Long value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		startTime=value;
	}
	
	public Long getOptEndTime(){
		return endTime;
	}
	
	public void setOptEndTime(Long value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		endTime=value;
	}
	
	public Long getOptTimeScale(){
		return timeScale;
	}
	
	public void setOptTimeScale(Long value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		timeScale=value;
	}
	
	
	// the method for child: TsNumberOfAttack
	public void addTsNumberOfAttack(TsNumberOfAttack value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		addChild(value);				
	}
	
	public void addTsNumberOfAttack(int index,TsNumberOfAttack value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		addChild(index,value);				
	}
	
	/**
	 * Returns a fresh Vector, so adding to or removing from it does not change the stored
	 * children.
	 */
	public Vector<TsNumberOfAttack> getTsNumberOfAttack(){
		Vector<TsNumberOfAttack> v=new Vector<TsNumberOfAttack>();
		Iterator<Transportable> it=children.get(131153).iterator();
		while( it.hasNext() )
			v.add((TsNumberOfAttack)it.next());
		return v;
	}
	
	public int getTsNumberOfAttackCount(){
		ChildGroup childGroup=children.get(131153);
		return childGroup.size();
	}
	
	public TsNumberOfAttack getTsNumberOfAttack(int index){
		ChildGroup childGroup=children.get(131153);
		return (TsNumberOfAttack)childGroup.get(index);
	}
	
	public void setTsNumberOfAttack(int index,TsNumberOfAttack value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		setChild(index,value);
	}
	
	public void removeTsNumberOfAttack(TsNumberOfAttack value){
		removeChild(value);			
	}
	// the end for child: TsNumberOfAttack	
	
	
	public int getObjectType(){
		return 131152;	
	}
	
	/**
	 * Only TargetType is checked; every other attribute and the child list may be empty. Both
	 * export paths call this first, so a missing type stops output before anything is written.
	 */
	public void validate() throws ValidationException{
		if( targetType==null )
			throw new ValidationException("TsNumberOfAttacks/TargetType: attribute is required!");
			
	}
	
	/**
	 * Called by the SAX side for each parsed child. Only TsNumberOfAttack children are kept and
	 * other objects are silently dropped. An Error from a read-only object is not an Exception, so
	 * it escapes without being wrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
			
		if( sonObject instanceof TsNumberOfAttack ){
			try{
				addTsNumberOfAttack((TsNumberOfAttack)sonObject);
			}catch(Exception exp){
				throw new SAXException(exp);
			}
			return;
		}
	}	
	
	public void putTextContent(String tContent) throws SAXException{
	}	
	
	/**
	 * TargetType goes through setTargetTypeValue, while the optional attributes are assigned
	 * straight to the fields. Any failure, such as "abc" for StartTime, becomes a
	 * ValidationException wrapped in a SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value;
	
			
    		value=attris.getValue("TargetType");
    		if( value==null ) throw new ValidationException("TsNumberOfAttacks/TargetType: attribute is required!");
    		setTargetTypeValue(value);
    		
    		value=attris.getValue("TargetValue");
    		if( value!=null ) targetValue=value;
    		
    		value=attris.getValue("AttackType");
    		if( value!=null ) attackType=value;
    		
    		value=attris.getValue("StartTime");
    		if( value!=null ){
    			try{
    				startTime=new Long(value);
    			}catch(Exception exp){
    				throw new ValidationException("TsNumberOfAttacks/StartTime: invalid attribute value:"+value+"! "+exp.getMessage());
    			}
    		}
    		
    		value=attris.getValue("EndTime");
    		if( value!=null ){
    			try{
    				endTime=new Long(value);
    			}catch(Exception exp){
    				throw new ValidationException("TsNumberOfAttacks/EndTime: invalid attribute value:"+value+"! "+exp.getMessage());
    			}
    		}
    		
    		value=attris.getValue("TimeScale");
    		if( value!=null ){
    			try{
    				timeScale=new Long(value);
    			}catch(Exception exp){
    				throw new ValidationException("TsNumberOfAttacks/TimeScale: invalid attribute value:"+value+"! "+exp.getMessage());
    			}
    		}
 
			
		}catch(Exception exp){
			throw new SAXException(exp);
		}		
	}	
	
	/**
	 * The flag is set on this object first, then on each child by index, so children added earlier
	 * are frozen too.
	 */
	public void setReadonly(){
		super.setReadonly();
		
		int objCnt;
		objCnt=getTsNumberOfAttackCount();
		for( int i=0;i<objCnt;i++ )
			getTsNumberOfAttack(i).setReadonly();

	}
	
	public void checkIntegrity() throws SAXException{
             
	}

	/**
	 * Reads the same attributes as initByAttributes, then imports each TsNumberOfAttack child
	 * element in document order. If one child fails, the fields and earlier children already set
	 * remain in place.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if( !"TsNumberOfAttacks".equals(element.getNodeName()) )
			throw new ValidationException("TsNumberOfAttacks: can't import element("+element.getNodeName()+")!");
			
		String value;

	
		value=XMLHelper.getAttribute(element,"TargetType");
		if( value==null ) throw new ValidationException("TsNumberOfAttacks/TargetType: attribute is required!");
		setTargetTypeValue(value);
		
		value=XMLHelper.getAttribute(element,"TargetValue");
		if( value!=null ) targetValue=value;
		
		value=XMLHelper.getAttribute(element,"AttackType");
		if( value!=null ) attackType=value;
		
		value=XMLHelper.getAttribute(element,"StartTime");
		if( value!=null ){
			try{
				startTime=new Long(value);
			}catch(Exception exp){
				throw new ValidationException("TsNumberOfAttacks/StartTime: invalid attribute value:"+value+"! "+exp.getMessage());
			}
		}
		
		value=XMLHelper.getAttribute(element,"EndTime");
		if( value!=null ){
			try{
				endTime=new Long(value);
			}catch(Exception exp){
				throw new ValidationException("TsNumberOfAttacks/EndTime: invalid attribute value:"+value+"! "+exp.getMessage());
			}
		}
		
		value=XMLHelper.getAttribute(element,"TimeScale");
		if( value!=null ){
			try{
				timeScale=new Long(value);
			}catch(Exception exp){
				throw new ValidationException("TsNumberOfAttacks/TimeScale: invalid attribute value:"+value+"! "+exp.getMessage());
			}
		}
 
		// Each element becomes a new TsNumberOfAttack that is imported first and then added, so a
		// bad child throws before it is attached.
		ArrayList<Element> v;
		v=XMLHelper.getChildElementByName(element,"TsNumberOfAttack");
		for( int i=0;i<v.size();i++ ){
			
			
				TsNumberOfAttack tsNumberOfAttackObj=new TsNumberOfAttack();
				tsNumberOfAttackObj.importFromElement(v.get(i));
				addTsNumberOfAttack(tsNumberOfAttackObj);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		int i;
		Transportable t;
		Element element;
		
		validate();
		element=doc.createElement("TsNumberOfAttacks");

		if( targetType!=null ) 		element.setAttribute("TargetType",getTargetTypeValue());
		if( targetValue!=null )		element.setAttribute("TargetValue",targetValue);
		if( attackType!=null )		element.setAttribute("AttackType",attackType);
		if( startTime!=null ) 		element.setAttribute("StartTime",startTime.toString());
		if( endTime!=null ) 		element.setAttribute("EndTime",endTime.toString());
		if( timeScale!=null ) 		element.setAttribute("TimeScale",timeScale.toString());
		
		// getChildren supplies the children in stored order, and each one exports itself into the
		// same Document.
		Vector<?> v=getChildren();
        for( i=0;i<v.size();i++ ){
        	t=(Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
		
		return element;
		
		
	}	
	
	/**
	 * Builds the opening tag with a trailing space after each attribute, then trims it off before
	 * writing. For example, type IP and no children write <TsNumberOfAttacks TargetType="IP"
	 * NameSpace="report"/>. With children, '>' is written, then each child serializes itself, then
	 * the closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		int i;
		Transportable t;
		
		try{
			validate();
			StringBuffer strAttrs=new StringBuffer("<TsNumberOfAttacks ");
			
			if( targetType!=null ) 		strAttrs.append("TargetType=\"").append(this.getTargetTypeValue()).append("\" ");
			// Free-text attributes go through checkXMLContent, while numeric values and the enum
			// name are appended as they are.
			if( targetValue!=null )		strAttrs.append("TargetValue=\"").append(AbstractSchema.checkXMLContent(targetValue)).append("\" ");
			if( attackType!=null )		strAttrs.append("AttackType=\"").append(AbstractSchema.checkXMLContent(attackType)).append("\" ");
			if( startTime!=null ) 		strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
			if( endTime!=null ) 		strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
			if( timeScale!=null ) 		strAttrs.append("TimeScale=\"").append(timeScale.toString()).append("\" ");
		
			
			if( nameSpace!=null && nameSpace.trim().length()>0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
			boolean closed=false;
			Vector<?> v=getChildren();
            int cNum=v.size();
            if( cNum>0 ){
            	os_for_xml_generating.write('>');
                closed=true;
                
                for( i=0;i<v.size();i++ ){
                	t=(Transportable)v.get(i);
                	t.doSerialize(os_for_xml_generating);
                }
            }        
            
            if( !closed ) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</TsNumberOfAttacks>".getBytes("UTF-8"));

		}catch(IOException exp){
			throw new ValidationException(exp.getMessage());
		}
	}
			
}
