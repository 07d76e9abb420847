/*
 * Holds a report query target and an ordered list of TsOnlineAgent children, and converts both to
 * and from XML. The target is a type code from 0 to 3, with an optional value and optional start,
 * end and time-scale numbers. Data comes in through SAX callbacks (initByAttributes, then
 * placeSonObject once per child) or through importFromElement on a DOM element. It goes out
 * through exportToElement or doSerialize, and both call validate first. Children are kept in the
 * ConfigObject child map under key 131162, which every TsOnlineAgent accessor reads, and
 * setReadonly makes the setters and add methods throw Error here and in each child.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TsOnlineAgentArray extends ConfigObject{
	/**
	 * These are the codes stored in targetType. getTargetTypeValue and setTargetTypeValue map them
	 * to and from the names ALL, GROUP, SUBNET and OS that appear in XML.
	 */
	public static final Integer ALL = 0;
	public static final Integer GROUP = 1;
	public static final Integer SUBNET = 2;
	public static final Integer OS = 3;

private static final long serialVersionUID = 1L;

	 /**
	  * This is the only field validate requires. It is kept as the numeric code and written to XML
	  * as its name.
	  */
	 private Integer targetType;
	 private String targetValue;
	 private Long startTime;
	 private Long endTime;
	 private Long timeScale;

	public TsOnlineAgentArray(){
		this.nameSpace = "report";
		// The same key 131162 is looked up by getTsOnlineAgent, getTsOnlineAgentCount and the
		// index accessors, so it has to match here.
		this.children.put( 131162 , new ChildGroup(0,Integer.MAX_VALUE)); //accept 0 ~ Integer.MAX_VALUE TsOnlineAgent children
	}

	public String getObjectTypeName(){
		return "TsOnlineAgentArray";
	}

	public Integer getTargetType(){
		return this.targetType;
	}
	/**
	 * Maps the stored code back to its XML name, so 2 gives SUBNET. Returns null when unset. A
	 * code outside 0–3, which setTargetType stores unchecked, throws ValidationException here, and
	 * therefore also during export and doSerialize.
	 */
	public String getTargetTypeValue() throws ValidationException{
		if(this.targetType == null)
			return null;

  	  String s = null;
  	  switch(this.targetType){
  	  case 0:
  		  s="ALL";
  		  break;
  	  case 1:
  		  s="GROUP";
  		  break;
  	  case 2:
  		  s="SUBNET";
  		  break;
  	  case 3:
  		  s="OS";
  		  break;
  	  default:
  		throw new ValidationException("TsOnlineAgentArray/TargetType: invalid attribute value:"+this.targetType+"!");
  	  }
  	  return s;
	}
  public void setTargetType(Integer value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  this.targetType = value;
  }
  /**
   * Matching is exact and case-sensitive. A value of "all" or null throws ValidationException and
   * leaves targetType unchanged.
   */
  public void setTargetTypeValue(String value) throws ValidationException{
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }

  	  if("ALL".equals(value)){
  		  this.targetType = 0;
  	  }else if("GROUP".equals(value)){
  		  this.targetType = 1;
  	  }else if("SUBNET".equals(value)){
  		  this.targetType = 2;
  	  }else if("OS".equals(value)){
  		  this.targetType = 3;
  	  }else{
  		throw new ValidationException("TsOnlineAgentArray/TargetType: invalid attribute value:"+value+"!");
  	  }
  }
	public String getOptTargetValue(){
		return this.targetValue;
	}
  public void setOptTargetValue(String value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  this.targetValue = value;
  }
	public Long getOptStartTime(){
		return this.startTime;
	}
  public void setOptStartTime(Long value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  this.startTime = value;
  }
	public Long getOptEndTime(){
		return this.endTime;
	}
  public void setOptEndTime(Long value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  this.endTime = value;
  }
	public Long getOptTimeScale(){
		return this.timeScale;
	}
  public void setOptTimeScale(Long value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  this.timeScale = value;
  }

  public void addTsOnlineAgent(TsOnlineAgent value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  addChild(value);
  }
  public void addTsOnlineAgent(int index,TsOnlineAgent value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  addChild(index,value);
  }
  /**
   * Builds a new Vector on each call, so adding to or removing from the result does not change the
   * stored children.
   */
  public Vector<TsOnlineAgent> getTsOnlineAgent(){
	  Vector<TsOnlineAgent> v = new Vector<TsOnlineAgent>();
	  ChildGroup cg = this.children.get( 131162 );
	  for(Transportable o : cg){
		  v.add((TsOnlineAgent)o);
	  }
	  return v;
  }
  public int getTsOnlineAgentCount(){
	  ChildGroup cg = this.children.get( 131162 );
	  return cg.size();
  }
  public TsOnlineAgent getTsOnlineAgent(int index){
	  ChildGroup cg = this.children.get( 131162 );
	  return (TsOnlineAgent)cg.get(index);
  }
  public void setTsOnlineAgent(int index,TsOnlineAgent value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  setChild(index,value);
  }
  public void removeTsOnlineAgent(TsOnlineAgent value){
	  removeChild(value);
  }
	public int getObjectType(){
		return 131161;
	}

	/**
	 * Only targetType is checked. The optional fields may be null and the child list may be empty.
	 */
	public void validate() throws ValidationException{
		if( this.targetType == null)
			throw new ValidationException("TsOnlineAgentArray/TargetType: attribute is required!");

	}
	/**
	 * SAX hook for a finished nested object. TsOnlineAgent instances are appended in parse order,
	 * and exceptions from the add are wrapped in SAXException. Objects of any other type are
	 * ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)  throws SAXException{
		if(sonObject instanceof TsOnlineAgent){
			try{addTsOnlineAgent((TsOnlineAgent)sonObject);}
			catch(RuntimeException e){throw new SAXException(e);}catch(Exception e){throw new SAXException(e);}
			return;
		}
	}
	public void putTextContent(String tContent) throws SAXException{
	}
	/**
	 * SAX path: TargetType must be present and must be one of the four names, while the other
	 * attributes are optional and assigned straight to the fields. For example, StartTime="10s"
	 * makes Long.valueOf fail. That is rethrown as a ValidationException naming StartTime, which
	 * the outer catch then wraps in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{

			String value = attris.getValue("TargetType");
			if(value == null)
				throw new ValidationException("TsOnlineAgentArray/TargetType: attribute is required!");
			setTargetTypeValue(value);
			value = attris.getValue("TargetValue");
			if(value!=null){
				this.targetValue = value;
			}
			value = attris.getValue("StartTime");
			if(value!=null){
				try{this.startTime = Long.valueOf(value);}catch(RuntimeException e){throw new ValidationException("TsOnlineAgentArray/StartTime: invalid attribute value:"+value+"! "+e.getMessage());}catch(Exception e){throw new ValidationException("TsOnlineAgentArray/StartTime: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value = attris.getValue("EndTime");
			if(value!=null){
				try{this.endTime = Long.valueOf(value);}catch(RuntimeException e){throw new ValidationException("TsOnlineAgentArray/EndTime: invalid attribute value:"+value+"! "+e.getMessage());}catch(Exception e){throw new ValidationException("TsOnlineAgentArray/EndTime: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value = attris.getValue("TimeScale");
			if(value!=null){
				try{this.timeScale = Long.valueOf(value);}catch(RuntimeException e){throw new ValidationException("TsOnlineAgentArray/TimeScale: invalid attribute value:"+value+"! "+e.getMessage());}catch(Exception e){throw new ValidationException("TsOnlineAgentArray/TimeScale: invalid attribute value:"+value+"! "+e.getMessage());}
			}
		}catch(RuntimeException e){throw new SAXException(e);}catch(Exception e){throw new SAXException(e);}
	}

	/**
	 * Marks this object readonly first and then each TsOnlineAgent child by index, so setters
	 * anywhere in the subtree throw afterwards.
	 */
	public void setReadonly(){
		super.setReadonly();
	  int objCnt = getTsOnlineAgentCount();
	  for(int i=0;i<objCnt;i++){
		getTsOnlineAgent(i).setReadonly();
	  }

	}
	public void checkIntegrity() throws SAXException{
	}
	/**
	 * DOM path that mirrors initByAttributes but throws ValidationException directly. After the
	 * attributes, each child element named TsOnlineAgent becomes a new TsOnlineAgent that imports
	 * itself and is added in document order. Because it goes through addTsOnlineAgent, this throws
	 * Error if the object is already readonly.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if( !"TsOnlineAgentArray".equals(element.getNodeName()))
			throw new ValidationException("TsOnlineAgentArray: can't import element("+element.getNodeName()+")!");

			String value = XMLHelper.getAttribute(element,"TargetType");
						if( value == null )
								throw new ValidationException("TsOnlineAgentArray/TargetType: attribute is required!");
			setTargetTypeValue(value);
			value = XMLHelper.getAttribute(element,"TargetValue");
						if(value!=null){
					this.targetValue = value;
						}
			value = XMLHelper.getAttribute(element,"StartTime");
						if(value!=null){
					try{this.startTime = Long.valueOf(value);}catch(Exception e){throw new ValidationException("TsOnlineAgentArray/StartTime: invalid attribute value:"+value+"! "+e.getMessage());}
						}
			value = XMLHelper.getAttribute(element,"EndTime");
						if(value!=null){
					try{this.endTime = Long.valueOf(value);}catch(Exception e){throw new ValidationException("TsOnlineAgentArray/EndTime: invalid attribute value:"+value+"! "+e.getMessage());}
						}
			value = XMLHelper.getAttribute(element,"TimeScale");
						if(value!=null){
					try{this.timeScale = Long.valueOf(value);}catch(Exception e){throw new ValidationException("TsOnlineAgentArray/TimeScale: invalid attribute value:"+value+"! "+e.getMessage());}
						}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element,"TsOnlineAgent");
		for(int i=0;i<v.size();i++){
			TsOnlineAgent tsOnlineAgentObj = new TsOnlineAgent();
			tsOnlineAgentObj.importFromElement(v.get(i));
			addTsOnlineAgent(tsOnlineAgentObj);
		}
	}
	/**
	 * validate runs first, so an export without TargetType fails before any element is built. Null
	 * optional fields add no attribute, and each child's element is appended in child order. No
	 * NameSpace attribute is written here, unlike in doSerialize.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("TsOnlineAgentArray");
		if(this.targetType != null)
			element.setAttribute("TargetType",this.getTargetTypeValue());
		if(this.targetValue != null)
			element.setAttribute("TargetValue",this.targetValue);
		if(this.startTime != null)
			element.setAttribute("StartTime",this.startTime.toString());
		if(this.endTime != null)
			element.setAttribute("EndTime",this.endTime.toString());
		if(this.timeScale != null)
			element.setAttribute("TimeScale",this.timeScale.toString());

		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * Writes UTF-8 XML text straight to the stream rather than building a DOM.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer( "<TsOnlineAgentArray ");
			if(this.targetType != null){
				strAttrs.append("TargetType=\"").append(this.getTargetTypeValue()).append("\" ");
			}
			if(this.targetValue != null){
				// Only the free-text value goes through checkXMLContent. The numeric and code-name
				// attributes are appended as they are.
				strAttrs.append("TargetValue=\"").append(checkXMLContent(this.targetValue)).append("\" ");
			}
			if(this.startTime != null){
				strAttrs.append("StartTime=\"").append(this.startTime.toString()).append("\" ");
			}
			if(this.endTime != null){
				strAttrs.append("EndTime=\"").append(this.endTime.toString()).append("\" ");
			}
			if(this.timeScale != null){
				strAttrs.append("TimeScale=\"").append(this.timeScale.toString()).append("\" ");
			}
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// trim removes the space left after the last attribute. With no children the output is
			// then, for example, <TsOnlineAgentArray TargetType="ALL" NameSpace="report"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// The start tag is closed with '>' only when children exist. Each child then
			// serializes itself, in order, before the end tag.
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;

				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed )
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</TsOnlineAgentArray>".getBytes("UTF-8"));
		}catch(IOException e){
			// I/O failures become a ValidationException that carries only the message, and any
			// bytes already written stay on the stream.
			throw new ValidationException(e.getMessage());
		}
	}



}
