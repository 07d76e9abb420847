/*
 * Holds a target type code (0 to 4, exchanged in XML as ALL, GROUP, IP, OS or USER), an optional
 * target value and three optional Long values, plus an ordered list of TsNumberOfBlockedApp
 * children kept in a ChildGroup in the inherited children map. It is filled either through
 * initByAttributes and placeSonObject, which take SAX attributes and son objects, or from a DOM
 * element by importFromElement, which also builds each child. It is written out either as a DOM
 * element by exportToElement or as UTF-8 text by doSerialize, and both call validate first, so
 * TargetType is the one required value. Once the object is read-only, the setters and add methods
 * throw Error, and setReadonly passes the flag on to every child.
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

public class TsNumberOfBlockedApps extends ConfigObject {
	
	/**
	 * Codes for targetType; getTargetTypeValue and setTargetTypeValue translate between these and
	 * the XML names, so a new code needs a case in both.
	 */
	public static final Integer ALL = Integer.valueOf(0);
	
	public static final Integer GROUP = Integer.valueOf(1);
	
	public static final Integer IP = Integer.valueOf(2);
	
	public static final Integer OS = Integer.valueOf(3);
	
	public static final Integer USER = Integer.valueOf(4);
	
	private static final long serialVersionUID = 1;

	/**
	 * Required, since validate rejects null. Setting it by name always yields one of the codes
	 * above, but setTargetType accepts any Integer, and a value outside 0 to 4 only fails when
	 * getTargetTypeValue is called, for example during export.
	 */
	private Integer targetType;
	
	private String targetValue;
	
	/**
	 * The optional Longs are parsed from decimal attribute text and written back with toString;
	 * null means the attribute is left out of both output forms.
	 */
	private Long startTime;
	
	private Long endTime;
	
	private Long timeScale;
	
	/**
	 * Registers the child group under key 131157, which every entry accessor looks up and casts;
	 * without that entry, calls such as getTsNumberOfBlockedAppCount would hit a null group. The
	 * "report" namespace set here is written as the NameSpace attribute by doSerialize.
	 */
	public TsNumberOfBlockedApps() {
		super();
		nameSpace = "report";
		
		// child group holding the TsNumberOfBlockedApp entries
		this.children.put(Integer.valueOf(131157),new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "TsNumberOfBlockedApps";
	}

	public Integer getTargetType() {
		return this.targetType;
	}

	/**
	 * Returns null when no type is set, otherwise the name for the code, so IP (2) gives "IP"; any
	 * other code, such as 7, throws ValidationException instead.
	 */
	public String getTargetTypeValue() throws ValidationException {
		if( this.targetType == null )
			return null;
		
		String s = null;
		switch(this.targetType.intValue()) {
		case 0:	
			s = "ALL";
			break;
		case 1:	
			s = "GROUP";
			break;
		case 2:	
			s = "IP";
			break;
		case 3:	
			s = "OS";
			break;
		case 4:	
			s = "USER";
			break;
		default:
			throw new ValidationException("TsNumberOfBlockedApps/TargetType: invalid attribute value:" + this.targetType.intValue() + "!");
		}
		
		return s;
	}

	/**
	 * Stores the code without a range check; a read-only object refuses with an Error rather than
	 * a checked exception.
	 */
	public void setTargetType(Integer _targetType) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.targetType = _targetType;
	}

	/**
	 * Matching is exact and case-sensitive: "GROUP" gives 1, while "group", an empty string or
	 * null fall through every branch and throw ValidationException, leaving the old value in
	 * place.
	 */
	public void setTargetTypeValue(String _targetType) throws ValidationException {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if( "ALL".equals(_targetType) )
			this.targetType = TsNumberOfBlockedApps.ALL;
		else if( "GROUP".equals(_targetType) )
			this.targetType = TsNumberOfBlockedApps.GROUP;
		else if( "IP".equals(_targetType) )
			this.targetType = TsNumberOfBlockedApps.IP;
		else if( "OS".equals(_targetType) )
			this.targetType = TsNumberOfBlockedApps.OS;
		else if( "USER".equals(_targetType) )
			this.targetType = TsNumberOfBlockedApps.USER;
		else 
			throw new ValidationException("TsNumberOfBlockedApps/TargetType: invalid attribute value:" + _targetType + "!");
	}
	
	public String getOptTargetValue() {
		return this.targetValue;
	}

	public void setOptTargetValue(String _targetValue) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.targetValue = _targetValue;
	}

	public Long getOptStartTime() {
		return this.startTime;
	}

	public void setOptStartTime(Long _startTime) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.startTime = _startTime;
	}

	public Long getOptEndTime() {
		return this.endTime;
	}

	public void setOptEndTime(Long _endTime) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.endTime = _endTime;
	}

	public Long getOptTimeScale() {
		return this.timeScale;
	}

	public void setOptTimeScale(Long _timeScale) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.timeScale = _timeScale;
	}
	
	public void addTsNumberOfBlockedApp(TsNumberOfBlockedApp _tsNumberOfBlockedApp) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(_tsNumberOfBlockedApp);
	}

	public void addTsNumberOfBlockedApp(int _index,TsNumberOfBlockedApp _tsNumberOfBlockedApp) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(_index,_tsNumberOfBlockedApp);
	}
	
	/**
	 * Builds a fresh Vector on each call, copying the entries in group order, so adding to or
	 * removing from the returned Vector does not change the children; each entry is cast, so the
	 * group must hold only TsNumberOfBlockedApp objects.
	 */
	public Vector<TsNumberOfBlockedApp> getTsNumberOfBlockedApp() {
		Vector<TsNumberOfBlockedApp> v = new Vector<TsNumberOfBlockedApp>();
		ChildGroup childGroup = (ChildGroup) this.children.get(Integer.valueOf(131157));
		for (Transportable child :childGroup) {
			v.add((TsNumberOfBlockedApp) child);
		}
		return v;
	}
	
	public int getTsNumberOfBlockedAppCount() {
		ChildGroup childGroup = (ChildGroup) this.children.get(Integer.valueOf(131157));
		return childGroup.size();
	}
	
	/**
	 * Indexes straight into the child group, in the same order the Vector copy above and
	 * setReadonly use.
	 */
	public TsNumberOfBlockedApp getTsNumberOfBlockedApp(int _index) {
		ChildGroup childGroup = (ChildGroup) this.children.get(Integer.valueOf(131157));
		return (TsNumberOfBlockedApp) childGroup.get(_index);
	}

	public void setTsNumberOfBlockedApp(int _index,TsNumberOfBlockedApp _tsNumberOfBlockedApp) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(_index, _tsNumberOfBlockedApp);
	}
	
	public void removeTsNumberOfBlockedApp(TsNumberOfBlockedApp _tsNumberOfBlockedApp) {
		this.removeChild(_tsNumberOfBlockedApp);
	}

	public int getObjectType() {
		return 131156;
	}

	/**
	 * Only TargetType is checked; the optional values and the number of children are not, and a
	 * code outside 0 to 4 also passes here.
	 */
	public void validate() throws ValidationException {
		if( this.targetType == null )
			throw new ValidationException("TsNumberOfBlockedApps/TargetType: attribute is required!");
	}

	/**
	 * Son objects of any other type are ignored. The read-only Error from addTsNumberOfBlockedApp
	 * is not an Exception, so it escapes unwrapped; only Exceptions become SAXException.
	 */
	public void placeSonObject(AbstractSchema _sonObject) throws SAXException {
		if(_sonObject instanceof TsNumberOfBlockedApp) {
			try {
				this.addTsNumberOfBlockedApp((TsNumberOfBlockedApp)_sonObject);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String _content) throws SAXException {
	}

	/**
	 * TargetType is read first, so a missing or unknown name fails before any other attribute is
	 * looked at; a failure on a later attribute leaves the fields parsed before it set. Numbers
	 * use new Long, so "1500" parses while "1.5", "" or a value past Long.MAX_VALUE raises
	 * NumberFormatException, which is reworded into a ValidationException and then, like every
	 * failure here, wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes _attrs) throws SAXException {
		try 
		{
			String value=null;
			value = _attrs.getValue("TargetType");
			if( value == null ) {
				throw new ValidationException("TsNumberOfBlockedApps/TargetType: attribute is required!");
			} else {
				this.setTargetTypeValue(value);	
			}
			value = _attrs.getValue("TargetValue");
			if( value != null ) {
				// Kept as given; escaping happens only when doSerialize writes it.
				this.targetValue = value;
			}
			value = _attrs.getValue("StartTime");
			if( value != null ) {
				try {
					this.startTime = new Long(value);
				} catch(Exception e1) {
					throw new ValidationException("TsNumberOfBlockedApps/StartTime: invalid attribute value:" + value + "! " + e1.getMessage());
				}
			}
			value = _attrs.getValue("EndTime");
			if( value != null ) {
				try {
					this.endTime = new Long(value);
				} catch(Exception e2) {
					throw new ValidationException("TsNumberOfBlockedApps/EndTime: invalid attribute value:" + value + "! " + e2.getMessage());
				}
			}
			value = _attrs.getValue("TimeScale");
			if( value != null ) {
				try {
					this.timeScale = new Long(value);
				} catch(Exception e3) {
					throw new ValidationException("TsNumberOfBlockedApps/TimeScale: invalid attribute value:" + value + "! " + e3.getMessage());
				}
			}
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each child by index, so the children's read-only state follows
	 * the parent's.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		// Set the readonly to children
		int objCnt = this.getTsNumberOfBlockedAppCount();
		for( int i = 0; i < objCnt; i++ ) {
			this.getTsNumberOfBlockedApp(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		
	}
	
	/**
	 * Same attribute rules as initByAttributes but for a DOM element, throwing ValidationException
	 * directly; the element name must match TsNumberOfBlockedApps exactly.
	 */
	public void importFromElement(Element _element) throws ValidationException {
		if( !"TsNumberOfBlockedApps".equals(_element.getNodeName()) ) {
			throw new ValidationException("TsNumberOfBlockedApps: can't import element(" + _element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(_element,"TargetType");
		if( value == null ) {
			throw new ValidationException("TsNumberOfBlockedApps/TargetType: attribute is required!");
		} else {
			this.setTargetTypeValue(value);
		}
		value = XMLHelper.getAttribute(_element, "TargetValue");
		if( value != null ) {
			this.targetValue = value;
		}
		value = XMLHelper.getAttribute(_element, "StartTime");
		if( value != null ) {
			try {
				this.startTime = new Long(value);
			} catch(Exception e1) {
				throw new ValidationException("TsNumberOfBlockedApps/StartTime: invalid attribute value:" + value + "! " + e1.getMessage());
			}
		}
		value = XMLHelper.getAttribute(_element, "EndTime");
		if( value != null ) {
			try {
				this.endTime = new Long(value);
			} catch(Exception e2) {
				throw new ValidationException("TsNumberOfBlockedApps/EndTime: invalid attribute value:" + value + "! " + e2.getMessage());
			}
		}
		value = XMLHelper.getAttribute(_element, "TimeScale");
		if( value != null ) {
			try {
				this.timeScale = new Long(value);
			} catch(Exception e3) {
				throw new ValidationException("TsNumberOfBlockedApps/TimeScale: invalid attribute value:" + value + "! " + e3.getMessage());
			}
		}
		
		ArrayList<Element> v=null;
		Element sonElement;
		// Each element returned for the TsNumberOfBlockedApp name is imported into a new object,
		// which checks its own element, and then appended, so the returned order becomes the child
		// order.
		v = XMLHelper.getChildElementByName(_element, "TsNumberOfBlockedApp");
		for(int index = 0; index < v.size(); index++) {
			sonElement = (Element)v.get(index);
			TsNumberOfBlockedApp tsNumberOfBlockedAppObj = new TsNumberOfBlockedApp();
			tsNumberOfBlockedAppObj.importFromElement(sonElement);
			this.addTsNumberOfBlockedApp(tsNumberOfBlockedAppObj);
		}
	}
	
	/**
	 * validate runs before any element is created, so a missing TargetType stops export early;
	 * getTargetTypeValue can still throw for a code outside 0 to 4.
	 */
	public Element exportToElement(Document _owner) throws ValidationException {
		this.validate();
		Element element = _owner.createElement("TsNumberOfBlockedApps");	
		// generate the attributes of the element
		
		if( this.targetType != null ) {
			element.setAttribute("TargetType", this.getTargetTypeValue());
		}
		if( this.targetValue != null ) {
			element.setAttribute("TargetValue", this.targetValue);
		}
		if( this.startTime != null ) {
			element.setAttribute("StartTime", this.startTime.toString());
		}
		if( this.endTime != null ) {
			element.setAttribute("EndTime", this.endTime.toString());
		}
		if( this.timeScale != null ) {
			element.setAttribute("TimeScale", this.timeScale.toString());
		}
		
		Transportable t = null;
		// generate the children elements
		Vector<?> v = this.getChildren();
		// Each entry of getChildren exports itself against the same owner Document and is appended
		// in order.
		for (int i = 0; i < v.size(); i++) 
		{
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(_owner));
		}
		
		return element;
	}
	
	/**
	 * The start tag is built entirely in memory, so a failure in validate or getTargetTypeValue
	 * leaves the stream untouched; an IOException is rethrown as a ValidationException carrying
	 * only its message.
	 */
	public void doSerialize(OutputStream _os) throws ValidationException{
		try {
			this.validate();
			
			StringBuffer strAttrs = new StringBuffer("<TsNumberOfBlockedApps ");
			
			if( this.targetType != null ) {
				strAttrs.append("TargetType=\"").append(this.getTargetTypeValue()).append("\" ");
			}
			if( this.targetValue != null ) {
				// Only the free-text TargetValue goes through checkXMLContent; the type name and
				// the numbers are written as they are.
				strAttrs.append("TargetValue=\"").append(AbstractSchema.checkXMLContent(this.targetValue)).append("\" ");
			}
			if( this.startTime != null ) {
				strAttrs.append("StartTime=\"").append(this.startTime.toString()).append("\" ");
			}
			if( this.endTime != null ) {
				strAttrs.append("EndTime=\"").append(this.endTime.toString()).append("\" ");
			}
			if( this.timeScale != null ) {
				strAttrs.append("TimeScale=\"").append(this.timeScale.toString()).append("\" ");
			}

			if( this.nameSpace != null && this.nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			// Every attribute ends with a space and trim removes the last one; with TargetType 2,
			// nothing else set and the constructor's namespace, this writes <TsNumberOfBlockedApps
			// TargetType="IP" NameSpace="report".
			_os.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no children the tag self-closes as "/>"; otherwise '>' is written as one byte,
			// then each child in order, then the end tag.
			if( cNum > 0 ) {
				_os.write('>');
				
				closed = true;
			
				for (int i = 0; i < v.size(); i++) 
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(_os);
				}
			}
			
			if( !closed)
				_os.write("/>".getBytes("UTF-8"));
			else
				_os.write("</TsNumberOfBlockedApps>".getBytes("UTF-8"));
			
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}	
}
