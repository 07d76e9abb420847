/*
 * Holds host integrity settings for the "agent" namespace: five optional attributes (a Long
 * MaxHistoryTime and four Boolean flags) plus an optional HiNotification child and an optional
 * HiSnooze child. Objects are filled either through the SAX callbacks (initByAttributes, then
 * placeSonObject for each child) or from a DOM Element by importFromElement. They are written out
 * as a DOM Element or as UTF-8 bytes by doSerialize. Because validate checks nothing, every field
 * and child may be absent, and only an unparsable MaxHistoryTime or an I/O error raises a
 * ValidationException. After setReadonly, the object and its present children are frozen, and
 * setters throw an Error.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HostIntegritySetting extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Both child groups are created up front so the getters can read them without null checks. Key
	 * 328209 holds the HiNotification and key 328213 holds the HiSnooze.
	 */
	public HostIntegritySetting(){
			nameSpace="agent";
			children.put(Integer.valueOf(328209), new ChildGroup(0, 1));
			children.put(Integer.valueOf(328213), new ChildGroup(0, 1));
	}

	public String getObjectTypeName(){
			return "HostIntegritySetting";
	}

	private Long maxHistoryTime;
	/**
	 * Each getDef method returns a constant that is never copied into its field, so the matching
	 * getOpt getter returns null until the attribute is parsed or set.
	 */
	public Long getDefMaxHistoryTime(){
		return Long.valueOf(2592000L);
	}

	public Long getOptMaxHistoryTime(){
		return maxHistoryTime;
	}

	/**
	 * Storing null clears the value, so exportToElement and doSerialize then leave the
	 * MaxHistoryTime attribute out.
	 */
	public void setOptMaxHistoryTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		maxHistoryTime = value;
	}

	private Boolean checkProfileOnHistoryExpired;
	public Boolean getDefCheckProfileOnHistoryExpired(){
		return Boolean.TRUE;
	}

	public Boolean getOptCheckProfileOnHistoryExpired(){
		return checkProfileOnHistoryExpired;
	}

	public void setOptCheckProfileOnHistoryExpired(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		checkProfileOnHistoryExpired = value;
	}

	private Boolean continueExecWhenOneFailed;
	/**
	 * Unlike CheckProfileOnHistoryExpired and UserLogonRequired, whose defaults are true, this
	 * default is false.
	 */
	public Boolean getDefContinueExecWhenOneFailed(){
		return Boolean.FALSE;
	}

	public Boolean getOptContinueExecWhenOneFailed(){
		return continueExecWhenOneFailed;
	}

	public void setOptContinueExecWhenOneFailed(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		continueExecWhenOneFailed = value;
	}

	private Boolean disableVerboseLogging;
	public Boolean getDefDisableVerboseLogging(){
		return Boolean.FALSE;
	}

	public Boolean getOptDisableVerboseLogging(){
		return disableVerboseLogging;
	}

	public void setOptDisableVerboseLogging(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		disableVerboseLogging = value;
	}

	private Boolean userLogonRequired;
	public Boolean getDefUserLogonRequired(){
		return Boolean.TRUE;
	}

	public Boolean getOptUserLogonRequired(){
		return userLogonRequired;
	}

	public void setOptUserLogonRequired(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		userLogonRequired = value;
	}

	/**
	 * Returns the first entry of the HiNotification group, or null when it is empty.
	 */
	public HiNotification getOptHiNotification(){
		ChildGroup childGroup = children.get(Integer.valueOf(328209));
		if (childGroup.size() > 0)
			return (HiNotification) childGroup.get(0);

		return null;
	}

	/**
	 * A null argument detaches the current HiNotification if one exists; any other value is passed
	 * to setChild.
	 */
	public void setOptHiNotification(HiNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			HiNotification obj = getOptHiNotification();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Returns the first entry of the HiSnooze group, or null when it is empty.
	 */
	public HiSnooze getOptHiSnooze(){
		ChildGroup childGroup = children.get(Integer.valueOf(328213));
		if (childGroup.size() > 0)
			return (HiSnooze) childGroup.get(0);

		return null;
	}

	public void setOptHiSnooze(HiSnooze value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			HiSnooze obj = getOptHiSnooze();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType(){
		return 328208;
	}

	/**
	 * Nothing is required here, so exportToElement and doSerialize never stop on content.
	 */
	public void validate() throws ValidationException{
	}
	/**
	 * Children of other types are ignored without error. The read-only Error is not caught by
	 * either clause, so it propagates as is.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
			if((sonObject instanceof HiNotification)){
					try{
							setOptHiNotification((HiNotification)sonObject);
							return;
					}catch(RuntimeException e){
							throw new SAXException(e);
					}catch(Exception e){
							throw new SAXException(e);
					}
			}
			if((sonObject instanceof HiSnooze)){
					try{
							setOptHiSnooze((HiSnooze)sonObject);
							return;
					}catch(RuntimeException e){
							throw new SAXException(e);
					}catch(Exception e){
							throw new SAXException(e);
					}
			}
	}
	public void putTextContent(String tContent) throws SAXException{
	}
	public void initByAttributes(Attributes attris) throws SAXException{
			try{
					String value=attris.getValue("MaxHistoryTime");
					if(value!=null){
						try{
							// "3600" gives 3600. "1h", an empty string, or "9223372036854775808"
							// (just past Long.MAX_VALUE) throw NumberFormatException, which
							// becomes a ValidationException naming the value and is then wrapped
							// in a SAXException.
							this.maxHistoryTime=Long.valueOf(value);
						}catch(RuntimeException e){
							throw new ValidationException("HostIntegritySetting/MaxHistoryTime: invalid attribute value:"+value+"! "+e.getMessage());
						}catch(Exception e){
							throw new ValidationException("HostIntegritySetting/MaxHistoryTime: invalid attribute value:"+value+"! "+e.getMessage());
						}
					}
					// For each of the four flags, only the exact string "1" stores true; any other
					// present value, such as "true", stores false.
					value=attris.getValue("CheckProfileOnHistoryExpired");
					if(value!=null)
						{
							this.checkProfileOnHistoryExpired="1".equals(value);
						}
					value=attris.getValue("ContinueExecWhenOneFailed");
					if(value!=null)
						{
							this.continueExecWhenOneFailed="1".equals(value);
						}
					value=attris.getValue("DisableVerboseLogging");
					if(value!=null)
						{
							this.disableVerboseLogging="1".equals(value);
						}
					value=attris.getValue("UserLogonRequired");
					if(value!=null)
						{
							this.userLogonRequired="1".equals(value);
						}
			}catch(RuntimeException e){
					throw new SAXException(e);
			}catch(Exception e){
					throw new SAXException(e);
			}
	}
	/**
	 * Sets the base flag first, then passes it to each child that is present.
	 */
	public void setReadonly(){
			super.setReadonly();
				if(getOptHiNotification()!=null)
					getOptHiNotification().setReadonly();
				if(getOptHiSnooze()!=null)
					getOptHiSnooze().setReadonly();
	}
	/**
	 * Both children are optional, so there is nothing to check.
	 */
	public void checkIntegrity() throws SAXException{
	}
	/**
	 * Uses the same parsing rules as initByAttributes, but a bad MaxHistoryTime surfaces here as a
	 * ValidationException, not a SAXException. Fields stored before a failure remain set.
	 */
	public void importFromElement(Element element)
			throws ValidationException{
			if(!"HostIntegritySetting".equals(element.getNodeName()))
					throw new ValidationException("HostIntegritySetting: can't import element("+element.getNodeName()+")!");
			String value =XMLHelper.getAttribute(element, "MaxHistoryTime");
				 // optional attribute
				if(value!=null){
					try{
						this.maxHistoryTime=Long.valueOf(value);
					}catch(Exception e){
						throw new ValidationException("HostIntegritySetting/MaxHistoryTime: invalid attribute value:"+value+"! "+e.getMessage());
					}
				}
				value =XMLHelper.getAttribute(element, "CheckProfileOnHistoryExpired");
				 // optional attribute
				if(value!=null)
					{
						this.checkProfileOnHistoryExpired="1".equals(value);
					}
				value =XMLHelper.getAttribute(element, "ContinueExecWhenOneFailed");
				 // optional attribute
				if(value!=null)
					{
						this.continueExecWhenOneFailed="1".equals(value);
					}
				value =XMLHelper.getAttribute(element, "DisableVerboseLogging");
				 // optional attribute
				if(value!=null)
					{
						this.disableVerboseLogging="1".equals(value);
					}
				value =XMLHelper.getAttribute(element, "UserLogonRequired");
				 // optional attribute
				if(value!=null)
					{
						this.userLogonRequired="1".equals(value);
					}
					ArrayList<Element> v =XMLHelper.getChildElementByName(element, "HiNotification");
					// optional child element
					HiNotification hiNotificationObj=null;
					// Only the first HiNotification element is imported; the HiSnooze lookup below
					// follows the same rule.
					if(v.size()>0){
					hiNotificationObj=new HiNotification();
					hiNotificationObj.importFromElement((Element)((ArrayList)v).get(0));
					setOptHiNotification(hiNotificationObj);
					}
					v =XMLHelper.getChildElementByName(element, "HiSnooze");
					// optional child element
					HiSnooze hiSnoozeObj=null;
					if(v.size()>0){
					hiSnoozeObj=new HiSnooze();
					hiSnoozeObj.importFromElement((Element)((ArrayList)v).get(0));
					setOptHiSnooze(hiSnoozeObj);
					}
	}
	/**
	 * MaxHistoryTime is written with toString, for example 3600 becomes "3600", and the flags are
	 * written as "1" or "0". Unset fields produce no attribute.
	 */
	public Element exportToElement(Document doc)
			throws ValidationException{
			validate();
			Element element=doc.createElement("HostIntegritySetting");
			if(maxHistoryTime!=null)
				element.setAttribute("MaxHistoryTime",maxHistoryTime.toString());
			if(checkProfileOnHistoryExpired!=null)
				element.setAttribute("CheckProfileOnHistoryExpired",checkProfileOnHistoryExpired.booleanValue()?"1":"0");
			if(continueExecWhenOneFailed!=null)
				element.setAttribute("ContinueExecWhenOneFailed",continueExecWhenOneFailed.booleanValue()?"1":"0");
			if(disableVerboseLogging!=null)
				element.setAttribute("DisableVerboseLogging",disableVerboseLogging.booleanValue()?"1":"0");
			if(userLogonRequired!=null)
				element.setAttribute("UserLogonRequired",userLogonRequired.booleanValue()?"1":"0");
			Vector<?> v = getChildren();
			for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					element.appendChild(t.exportToElement(doc));
			}
			return element;
	}
	/**
	 * With every field null and no children, the output is <HostIntegritySetting
	 * NameSpace="agent"/>. With only MaxHistoryTime 60 set, MaxHistoryTime="60" precedes
	 * NameSpace.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException{
			try{
					validate();

					StringBuffer strAttrs=new StringBuffer("<HostIntegritySetting ");
					if(maxHistoryTime!=null)
						strAttrs.append("MaxHistoryTime=\"").append(maxHistoryTime.toString()).append("\" ");
					if(checkProfileOnHistoryExpired!=null)
						strAttrs.append("CheckProfileOnHistoryExpired=").append(checkProfileOnHistoryExpired.booleanValue()?"\"1\" ":"\"0\" ");
					if(continueExecWhenOneFailed!=null)
						strAttrs.append("ContinueExecWhenOneFailed=").append(continueExecWhenOneFailed.booleanValue()?"\"1\" ":"\"0\" ");
					if(disableVerboseLogging!=null)
						strAttrs.append("DisableVerboseLogging=").append(disableVerboseLogging.booleanValue()?"\"1\" ":"\"0\" ");
					if(userLogonRequired!=null)
						strAttrs.append("UserLogonRequired=").append(userLogonRequired.booleanValue()?"\"1\" ":"\"0\" ");
					if(nameSpace!=null&&nameSpace.trim().length()>0)
						strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
					// trim removes the space after the last attribute before '>' or "/>" is
					// written.
					os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

					boolean closed=false;

					Vector<?> v = getChildren();
					int cNum=v.size();
					// A '>' and the children's markup are written only when a child exists;
					// otherwise the tag self-closes.
					if(cNum>0){
							os_for_xml_generating.write('>');
							closed=true;

							for (int i = 0; i < v.size(); i++) {
									Transportable t = (Transportable) v.get(i);
									t.doSerialize(os_for_xml_generating);
							}
					}

					if(!closed)os_for_xml_generating.write("/>".getBytes("UTF-8"));
					else os_for_xml_generating.write("</HostIntegritySetting>".getBytes("UTF-8"));
			}catch(IOException e){
					// Only the IOException message is carried into the ValidationException.
					throw new ValidationException(e.getMessage());
			}
	}
}
