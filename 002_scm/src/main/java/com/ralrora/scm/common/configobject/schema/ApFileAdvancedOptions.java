/*
 * Holds one configuration node and converts it to and from XML. The node has two required
 * enumerated settings, several optional boolean and integer settings, and at most one FileCache
 * child and one RiskTracer child. A SAX parser fills it by calling initByAttributes for the start
 * tag and placeSonObject for each nested object; importFromElement fills it from a DOM element
 * instead. Output goes through exportToElement as DOM or doSerialize as UTF-8 text, and both call
 * validate first. After setReadonly every setter throws an Error, and setReadonly passes that
 * state on to the children and obsolete items.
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

public class ApFileAdvancedOptions extends ConfigObject
{
	/**
	 * These codes are the values stored in whenToLoadAp, but the switch and the string setter use
	 * the literals 0 and 1 directly, so these constants must keep those values.
	 */
	public static final Integer SYSTEM_START=0;
	public static final Integer SAV_START=1;

	/**
	 * These codes are for whenToReloadAp and follow the same rule: they must stay equal to the
	 * literals used in getWhenToReloadApValue and setWhenToReloadApValue.
	 */
	public static final Integer SYSTEM_RESTART=0;
	public static final Integer AP_RESTART=1;

	private static final long serialVersionUID = 1L;

	//Attributes
	private Integer whenToLoadAp;
	/**
	 * Like whenToLoadAp, this setting is required: it stays null until set or read, and validate
	 * rejects the object while it is null.
	 */
	private Integer whenToReloadAp;
	/**
	 * This field and the ones after it are optional and stay null when absent from the input; null
	 * fields are left out of both export forms. The getDef methods report the defaults separately
	 * and never fill these fields.
	 */
	private Boolean checkFloppyWhenOSDown;
	private Boolean enableApAutomatically;
	private Integer enableApAfterMinutes;
	private Boolean lockWhenToLoadAp;
	private Boolean lockWhenToReloadAp;
	private Boolean lockCheckFloppyWhenOSDown;
	private Boolean lockEnableApAutomatically;

	public ApFileAdvancedOptions()
	{
		this(true);
	}

	/**
	 * Passing false skips init(). The two child groups are registered either way, so
	 * getOptFileCache and getOptRiskTracer can look up their group without a null check.
	 */
	public ApFileAdvancedOptions(boolean needInit)
	{
		nameSpace="schema";
		if(needInit)
			init();

		// child groups for FileCache (614) and RiskTracer (615), each optional and single
		children.put(614, new ChildGroup(0,1));
		children.put(615, new ChildGroup(0,1));
	}

	public String getObjectTypeName()
	{
		return "ApFileAdvancedOptions";
	}

	// WhenToLoadAp,REQ:true,TYPE:Int
	public Integer getWhenToLoadAp(){return whenToLoadAp;};

	/**
	 * Turns the stored code into its attribute name and returns null for null. Any other code, for
	 * example 5 stored through setWhenToLoadAp, throws ValidationException here, and so also in
	 * exportToElement and doSerialize.
	 */
	public String getWhenToLoadApValue() throws ValidationException{
		if(whenToLoadAp==null)
			return null;
		String s=null;
		switch(whenToLoadAp){
		case 0:
			s="SYSTEM_START";
			break;
		case 1:
			s="SAV_START";
			break;
		default:
			throw new ValidationException("ApFileAdvancedOptions/WhenToLoadAp: invalid attribute value:"+whenToLoadAp+"!");
		}
		return s;
	}

	/**
	 * Accepts any Integer, including null and codes other than 0 and 1, without checking it. A bad
	 * value only surfaces later, when validate or getWhenToLoadApValue runs.
	 */
	public void setWhenToLoadAp(Integer v)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.whenToLoadAp=v;
	}

	/**
	 * The match is exact and case-sensitive, so "sav_start" or null throws ValidationException. It
	 * is the inverse of getWhenToLoadApValue and accepts only the two names that getter can
	 * produce.
	 */
	public void setWhenToLoadApValue(String sv) throws ValidationException{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if("SYSTEM_START".equals(sv))
			whenToLoadAp=0;
		else if("SAV_START".equals(sv))
			whenToLoadAp=1;
		else
			throw new ValidationException("ApFileAdvancedOptions/WhenToLoadAp: invalid attribute value:"+sv+"!");
	}

	// WhenToReloadAp,REQ:true,TYPE:Int
	public Integer getWhenToReloadAp(){return whenToReloadAp;};

	/**
	 * Works like getWhenToLoadApValue: 0 gives SYSTEM_RESTART, 1 gives AP_RESTART, null gives
	 * null, and any other stored code throws.
	 */
	public String getWhenToReloadApValue() throws ValidationException{
		if(whenToReloadAp==null)
			return null;
		String s=null;
		switch(whenToReloadAp){
		case 0:
			s="SYSTEM_RESTART";
			break;
		case 1:
			s="AP_RESTART";
			break;
		default:
			throw new ValidationException("ApFileAdvancedOptions/WhenToReloadAp: invalid attribute value:"+whenToReloadAp+"!");
		}
		return s;
	}

	public void setWhenToReloadAp(Integer v)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.whenToReloadAp=v;
	}

	/**
	 * Only the exact names SYSTEM_RESTART and AP_RESTART are accepted; any other string, including
	 * null, throws ValidationException.
	 */
	public void setWhenToReloadApValue(String sv) throws ValidationException{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if("SYSTEM_RESTART".equals(sv))
			whenToReloadAp=0;
		else if("AP_RESTART".equals(sv))
			whenToReloadAp=1;
		else
			throw new ValidationException("ApFileAdvancedOptions/WhenToReloadAp: invalid attribute value:"+sv+"!");
	}

	/**
	 * This default is only reported. getOptCheckFloppyWhenOSDown still returns null when the
	 * setting was never set or read, so a caller needing an effective value must fall back to this
	 * itself.
	 */
	public Boolean getDefCheckFloppyWhenOSDown(){
		return Boolean.TRUE;
	}

	public Boolean getOptCheckFloppyWhenOSDown(){return checkFloppyWhenOSDown;};

	public void setOptCheckFloppyWhenOSDown(Boolean v)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.checkFloppyWhenOSDown=v;
	}

	public Boolean getDefEnableApAutomatically(){
		return Boolean.FALSE;
	}

	public Boolean getOptEnableApAutomatically(){return enableApAutomatically;};

	public void setOptEnableApAutomatically(Boolean v)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enableApAutomatically=v;
	}

	/**
	 * The default minute count is 30. The field itself holds any Integer that was set or parsed,
	 * with no range check here.
	 */
	public Integer getDefEnableApAfterMinutes(){
		return Integer.valueOf(30);
	}

	public Integer getOptEnableApAfterMinutes(){return enableApAfterMinutes;};

	public void setOptEnableApAfterMinutes(Integer v)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enableApAfterMinutes=v;
	}

	public Boolean getDefLockWhenToLoadAp(){
		return Boolean.FALSE;
	}

	public Boolean getOptLockWhenToLoadAp(){return lockWhenToLoadAp;};

	public void setOptLockWhenToLoadAp(Boolean v)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.lockWhenToLoadAp=v;
	}

	public Boolean getDefLockWhenToReloadAp(){
		return Boolean.FALSE;
	}

	public Boolean getOptLockWhenToReloadAp(){return lockWhenToReloadAp;};

	public void setOptLockWhenToReloadAp(Boolean v)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.lockWhenToReloadAp=v;
	}

	public Boolean getDefLockCheckFloppyWhenOSDown(){
		return Boolean.FALSE;
	}

	public Boolean getOptLockCheckFloppyWhenOSDown(){return lockCheckFloppyWhenOSDown;};

	public void setOptLockCheckFloppyWhenOSDown(Boolean v)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.lockCheckFloppyWhenOSDown=v;
	}

	public Boolean getDefLockEnableApAutomatically(){
		return Boolean.FALSE;
	}

	public Boolean getOptLockEnableApAutomatically(){return lockEnableApAutomatically;};

	public void setOptLockEnableApAutomatically(Boolean v)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.lockEnableApAutomatically=v;
	}

	/**
	 * The group under key 614 holds at most one object, so the first entry is the only one. The
	 * method returns null when the group is empty.
	 */
	public FileCache getOptFileCache(){
		ChildGroup cg=children.get(614);
		if(cg.size()>0)
			return (FileCache)cg.get(0);
		return null;
	}

	/**
	 * Passing null removes the current FileCache if there is one and does nothing otherwise. A
	 * non-null object is handed to setChild.
	 */
	public void setOptFileCache(FileCache object){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(object==null){
			FileCache oldObj=getOptFileCache();
			if(oldObj!=null)
				removeChild(oldObj);
		}
		else
			setChild(object);
	}

	/**
	 * Same lookup as getOptFileCache, on the group under key 615.
	 */
	public RiskTracer getOptRiskTracer(){
		ChildGroup cg=children.get(615);
		if(cg.size()>0)
			return (RiskTracer)cg.get(0);
		return null;
	}

	/**
	 * Passing null removes the current RiskTracer if there is one. A non-null object goes to
	 * setChild.
	 */
	public void setOptRiskTracer(RiskTracer object){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(object==null){
			RiskTracer oldObj=getOptRiskTracer();
			if(oldObj!=null)
				removeChild(oldObj);
		}
		else
			setChild(object);
	}

	public int getObjectType()
	{
		return 613;
	}

	/**
	 * Only the presence of the two required codes is checked here. Their range is checked later,
	 * when the Value getters run during export.
	 */
	public void validate() throws ValidationException
	{
		if(whenToLoadAp==null)
			throw new ValidationException("ApFileAdvancedOptions/WhenToLoadAp: attribute is required!");
		if(whenToReloadAp==null)
			throw new ValidationException("ApFileAdvancedOptions/WhenToReloadAp: attribute is required!");
	}

	/**
	 * Called once for each nested object the parser builds. Obsolete items go into the obsolete
	 * list, and FileCache and RiskTracer go through their optional setters. Any other type is
	 * ignored without error. setClean(false) marks the object as changed after each accepted
	 * child. Exceptions are wrapped in SAXException, but the Error thrown for a read-only object
	 * is not caught by either clause and passes through as it is.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof FileCache){
			try {
				setOptFileCache((FileCache)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof RiskTracer){
			try {
				setOptRiskTracer((RiskTracer)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
		/* should be empty */
	}

	/**
	 * The two required attributes are read first, so a missing one aborts before any optional
	 * field is set. A boolean attribute is true only for exactly "1": "true" and "0" both give
	 * false. EnableApAfterMinutes must parse as an Integer: "30" gives 30, while "30min" gives a
	 * ValidationException. The outer catch wraps that, like every other failure here, in a
	 * SAXException. Optional fields are assigned directly, without the read-only check or
	 * setDirty.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
		String value;
			value=attris.getValue("WhenToLoadAp");
			if(value==null)
				throw new ValidationException("ApFileAdvancedOptions/WhenToLoadAp: attribute is required!");
			setWhenToLoadApValue(value);
			value=attris.getValue("WhenToReloadAp");
			if(value==null)
				throw new ValidationException("ApFileAdvancedOptions/WhenToReloadAp: attribute is required!");
			setWhenToReloadApValue(value);

			value=attris.getValue("CheckFloppyWhenOSDown");
			if(value!=null)
				this.checkFloppyWhenOSDown=Boolean.valueOf("1".equals(value));
			value=attris.getValue("EnableApAutomatically");
			if(value!=null)
				this.enableApAutomatically=Boolean.valueOf("1".equals(value));
			value=attris.getValue("EnableApAfterMinutes");
			if(value!=null){
				try{
					this.enableApAfterMinutes=Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ApFileAdvancedOptions/EnableApAfterMinutes: invalid attribute value:"+value+"! "+e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ApFileAdvancedOptions/EnableApAfterMinutes: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("LockWhenToLoadAp");
			if(value!=null)
				this.lockWhenToLoadAp=Boolean.valueOf("1".equals(value));
			value=attris.getValue("LockWhenToReloadAp");
			if(value!=null)
				this.lockWhenToReloadAp=Boolean.valueOf("1".equals(value));
			value=attris.getValue("LockCheckFloppyWhenOSDown");
			if(value!=null)
				this.lockCheckFloppyWhenOSDown=Boolean.valueOf("1".equals(value));
			value=attris.getValue("LockEnableApAutomatically");
			if(value!=null)
				this.lockEnableApAutomatically=Boolean.valueOf("1".equals(value));
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The object marks itself first, then each present child and each obsolete item, so nested
	 * objects also reject changes after this call.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		if(getOptFileCache()!=null)
			getOptFileCache().setReadonly();
		if(getOptRiskTracer()!=null)
			getOptRiskTracer().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity()throws SAXException{
	}

	/**
	 * Throws if the element is not named ApFileAdvancedOptions. Attributes are parsed by the same
	 * rules as initByAttributes, but failures surface as ValidationException rather than
	 * SAXException.
	 */
	public void importFromElement(Element element)   throws ValidationException {
		if(!"ApFileAdvancedOptions".equals(element.getNodeName()))
			throw new ValidationException("ApFileAdvancedOptions: can't import element("+element.getNodeName()+")!");
		String value;
		value=XMLHelper.getAttribute(element,"WhenToLoadAp");
		if(value==null)
			throw new ValidationException("ApFileAdvancedOptions/WhenToLoadAp: attribute is required!");
		setWhenToLoadApValue(value);
		value=XMLHelper.getAttribute(element,"WhenToReloadAp");
		if(value==null)
			throw new ValidationException("ApFileAdvancedOptions/WhenToReloadAp: attribute is required!");
		setWhenToReloadApValue(value);
		value=XMLHelper.getAttribute(element,"CheckFloppyWhenOSDown");
		if(value!=null)
			this.checkFloppyWhenOSDown=Boolean.valueOf("1".equals(value));
		value=XMLHelper.getAttribute(element,"EnableApAutomatically");
		if(value!=null)
			this.enableApAutomatically=Boolean.valueOf("1".equals(value));
		value=XMLHelper.getAttribute(element,"EnableApAfterMinutes");
		if(value!=null){
			try{
				this.enableApAfterMinutes=Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ApFileAdvancedOptions/EnableApAfterMinutes: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value=XMLHelper.getAttribute(element,"LockWhenToLoadAp");
		if(value!=null)
			this.lockWhenToLoadAp=Boolean.valueOf("1".equals(value));
		value=XMLHelper.getAttribute(element,"LockWhenToReloadAp");
		if(value!=null)
			this.lockWhenToReloadAp=Boolean.valueOf("1".equals(value));
		value=XMLHelper.getAttribute(element,"LockCheckFloppyWhenOSDown");
		if(value!=null)
			this.lockCheckFloppyWhenOSDown=Boolean.valueOf("1".equals(value));
		value=XMLHelper.getAttribute(element,"LockEnableApAutomatically");
		if(value!=null)
			this.lockEnableApAutomatically=Boolean.valueOf("1".equals(value));
		// Only the first FileCache child element is imported, and any later ones are ignored. The
		// same holds for RiskTracer below.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"FileCache");
		if(v.size()>0){
			FileCache fileCacheObj=new com.ralrora.scm.common.configobject.schema.FileCache();
			fileCacheObj.importFromElement(v.get(0));
			setOptFileCache(fileCacheObj);
		}
		v=XMLHelper.getChildElementByName(element,"RiskTracer");
		if(v.size()>0){
			RiskTracer riskTracerObj=new com.ralrora.scm.common.configobject.schema.RiskTracer();
			riskTracerObj.importFromElement(v.get(0));
			setOptRiskTracer(riskTracerObj);
		}
		// Every ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long, so
		// "12" is accepted and "12s" throws.
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("ApFileAdvancedOptions/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem=new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT =XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("ApFileAdvancedOptions/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// The object is marked as changed only after all attributes, children and obsolete items
		// have been read.
		setClean(false);
	}

	/**
	 * validate runs first, so the two required codes are non-null and their null checks below
	 * always pass. An out-of-range code still throws from its Value getter.
	 */
	public Element exportToElement(Document doc)   throws ValidationException {
		validate();
		Element element = doc.createElement("ApFileAdvancedOptions");
		if(whenToLoadAp!=null){
			element.setAttribute("WhenToLoadAp",getWhenToLoadApValue());
		}
		if(whenToReloadAp!=null){
			element.setAttribute("WhenToReloadAp",getWhenToReloadApValue());
		}
		if(checkFloppyWhenOSDown!=null){
			element.setAttribute("CheckFloppyWhenOSDown",checkFloppyWhenOSDown.booleanValue()?"1":"0");
		}
		if(enableApAutomatically!=null){
			element.setAttribute("EnableApAutomatically",enableApAutomatically.booleanValue()?"1":"0");
		}
		if(enableApAfterMinutes!=null){
			element.setAttribute("EnableApAfterMinutes",enableApAfterMinutes.toString());
		}
		if(lockWhenToLoadAp!=null){
			element.setAttribute("LockWhenToLoadAp",lockWhenToLoadAp.booleanValue()?"1":"0");
		}
		if(lockWhenToReloadAp!=null){
			element.setAttribute("LockWhenToReloadAp",lockWhenToReloadAp.booleanValue()?"1":"0");
		}
		if(lockCheckFloppyWhenOSDown!=null){
			element.setAttribute("LockCheckFloppyWhenOSDown",lockCheckFloppyWhenOSDown.booleanValue()?"1":"0");
		}
		if(lockEnableApAutomatically!=null){
			element.setAttribute("LockEnableApAutomatically",lockEnableApAutomatically.booleanValue()?"1":"0");
		}
		// Children are written in the order getChildren returns them, then the obsolete items.
		// DeletedT is omitted when it equals -1.
		Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
	 */
	public void doSerialize (OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}

	/**
	 * The start tag is built as text, with a trailing space after each attribute. The trim before
	 * writing drops the last space so that '>' or "/>" follows the final quote directly.
	 */
	public void doSerialize (OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
			StringBuffer strAttrs=new StringBuffer("<ApFileAdvancedOptions ");
			if(whenToLoadAp!=null){
				strAttrs.append("WhenToLoadAp=\"").append(getWhenToLoadApValue()).append("\" ");
			}
			if(whenToReloadAp!=null){
				strAttrs.append("WhenToReloadAp=\"").append(getWhenToReloadApValue()).append("\" ");
			}
			if(checkFloppyWhenOSDown!=null){
				strAttrs.append("CheckFloppyWhenOSDown=").append(checkFloppyWhenOSDown.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(enableApAutomatically!=null){
				strAttrs.append("EnableApAutomatically=").append(enableApAutomatically.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(enableApAfterMinutes!=null){
				strAttrs.append("EnableApAfterMinutes=\"").append(enableApAfterMinutes.toString()).append("\" ");
			}
			if(lockWhenToLoadAp!=null){
				strAttrs.append("LockWhenToLoadAp=").append(lockWhenToLoadAp.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(lockWhenToReloadAp!=null){
				strAttrs.append("LockWhenToReloadAp=").append(lockWhenToReloadAp.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(lockCheckFloppyWhenOSDown!=null){
				strAttrs.append("LockCheckFloppyWhenOSDown=").append(lockCheckFloppyWhenOSDown.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(lockEnableApAutomatically!=null){
				strAttrs.append("LockEnableApAutomatically=").append(lockEnableApAutomatically.booleanValue()?"\"1\" ":"\"0\" ");
			}

			//meta data
			if(this.nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// _i, _t, _d and _v are written on every call. NameSpace, just above, is written only
			// when it is non-blank; the constructor sets it to "schema".
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// The start tag is left open until it is known whether a body is needed. closed
			// records whether '>' has been written, and it decides between "/>" and a full end
			// tag.
			boolean closed=false;
			Vector<?> v=getChildren();
			int cNum=v.size();
			int oNum = getObsoleteItemCount();
			// Suppose there are no children, no obsolete items and appendMetadata is false:
			// nothing here runs and the tag ends with "/>". With one RiskTracer, '>' is written,
			// then the child's own serialization, and the method ends with the end tag.
			if( cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata counts as a body as well. If no children forced '>', it is written here
			// before the Metadata element, and the Owner attribute is skipped when it is null.
			if(appendMetadata){
				MetadataAttributes metadata=getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</ApFileAdvancedOptions>".getBytes("UTF-8"));
		}catch(IOException e){
			// Only the message of the IOException is kept in the ValidationException, so the
			// original exception's stack trace is lost.
			throw new ValidationException(e.getMessage());
		}
	}
}
