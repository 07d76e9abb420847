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

 /**
 * Schema Object for LuDownloadSchedule.
 * ClassName is LuDownloadSchedule.
 * @see ConfigObject
 */
public class LuDownloadSchedule extends ConfigObject
{
	/**
	 * Frequency codes 0..3. XML carries the names ("HOURLY"), not the numbers. setOptFrequency
	 * accepts any Integer, but a value outside 0..3 later makes export and serialization throw.
	 */
	public static final Integer
		CONTINUOUS	= Integer.valueOf(0)
	,	HOURLY	= Integer.valueOf(1)
	,	DAILY	= Integer.valueOf(2)
	,	WEEKLY	= Integer.valueOf(3)
	;
	/**
	 * Day numbers 0..6 start at Sunday. The same name text, including "SATURDA", is used both when
	 * reading and when writing DayOfWeek, so changing it on one side breaks the round trip.
	 */
	public static final Integer
		SUNDAY	= Integer.valueOf(0)
	,	MONDAY	= Integer.valueOf(1)
	,	TUESDAY	= Integer.valueOf(2)
	,	WEDNESDAY	= Integer.valueOf(3)
	,	THURSDAY	= Integer.valueOf(4)
	,	FRIDAY	= Integer.valueOf(5)
	,	SATURDA	= Integer.valueOf(6)
	;

	private static final long serialVersionUID = 1L;
	private Boolean enabled;	// Boolean    Description:
	//		Whether to enable the schedule, 1: enable  other values disable
	//		Require:False
	//		DefaultValue:false
	private Integer frequency;	// Integer
	//		Description:
	//		Frequency of deployment. 0:continuous 1:hourly 2:daily 3:weekly
	//		Require:False
	//		DefaultValue:1
	private Integer frequencyInterval;	// Integer
	//		Description:
	//		Interval of deploy for the selected frequency.
	//		Require:False
	//		DefaultValue:240
	private Boolean specifyTimeRange;	// Boolean    Description:
	//		Whether specify time range in which to deploy LiveUpdate package(s)
	//		Require:False
	//		DefaultValue:false
	private Long startTime;	// Long    Description:
	//		Time when to start deploy.
	//		Require:False
	private Long endTime;	// Long    Description:
	//		Time when to stop deploy.
	//		Require:False
	private Integer dayOfWeek;	// Integer
	//		Description:
	//		Day of deploy for the weekly frequency. 0:sunday, 1:monday, so on.....
	//		Require:False
	private Boolean allowRetry;	// Boolean    Description:
	//		Whether allow retry deploy when the package fails to be downloaded.
	//		The default is to allow the package to be retried.
	//		Require:False
	//		DefaultValue:true
	private Integer retryWindow;	// Integer
	//		Description:
	//		The retry window, the default is 1.
	//		Require:False
	//		DefaultValue:1
	private Integer retryInterval;	// Integer
	//		Description:
	//		The retry interval, the default is 15.
	//		Require:False
	//		DefaultValue:15
	private Boolean isChangedByConsole;	// Boolean    Description:
	//		Whether LiveUpdate deployment settings were changed at the console.
	//		Require:False
	//		DefaultValue:false
	private Boolean idleDetection;	// Boolean    Description:
	//		Whether to allow the LiveUpdate process to pause when the user is interacting with the computer
	//		Require:False
	//		DefaultValue:true

	public LuDownloadSchedule(){
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but both child groups are still registered. The
	 * child getters call size() on these map entries without a null check, so they must exist
	 * before any getter runs.
	 */
	public LuDownloadSchedule(boolean needInit){
		super();
		// This is written as the NameSpace attribute by doSerialize whenever it is not blank.
		nameSpace = "schema";
		if (needInit)
			 init();
		// child groups: 722 = LuDownloadRandomness, 723 = LUScheduleAdditionalOptions
		children.put(Integer.valueOf(722),new ChildGroup(0,1));
		children.put(Integer.valueOf(723),new ChildGroup(0,1));
	}

	public String getObjectTypeName(){
		return "LuDownloadSchedule";
	}
	/**
	 * The getDef methods only report defaults. Unset fields stay null and are omitted from XML;
	 * the default is never copied into the field.
	 */
	public Boolean getDefEnabled(){
		return Boolean.FALSE;
	}
	// Get optional value of Enabled local member.
	public  Boolean getOptEnabled(){
		return enabled;
	}
	// Set optional value of Enabled local member.
	// @param value.
	public void setOptEnabled(Boolean value){
		// The readonly check comes before setDirty, so a readonly object is never marked dirty. It
		// throws Error, which callers catching Exception will not intercept.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enabled = value;
	}
	public Integer getDefFrequency(){
		return LuDownloadSchedule.HOURLY;
	}
	// Get optional value of Frequency local member.
	public  Integer getOptFrequency(){
		return frequency;
	}
	/**
	 * Returns null when unset. A stored value outside 0..3, e.g. 4, throws, and both export paths
	 * call this.
	 */
	public  String getOptFrequencyValue()throws ValidationException
	{
		if (frequency==null)
			return null;
		String s=null;
		switch(frequency.intValue())
		{
			case 0:
				s="CONTINUOUS";
				break;
			case 1:
				s="HOURLY";
				break;
			case 2:
				s="DAILY";
				break;
			case 3:
				s="WEEKLY";
				break;
			default:
				throw new ValidationException("LuDownloadSchedule/Frequency: invalid attribute value:"+frequency.intValue()+"!");
		}
		return s;
	}
	// Set optional value of Frequency local member.
	// @param value.
	public void setOptFrequency(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		frequency = value;
	}
	/**
	 * Matching is exact and case-sensitive: "hourly" throws. A null value clears the field and
	 * returns without further checks.
	 */
	public  void setOptFrequencyValue(String value)throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null)
		{
			frequency=null;
			return;
		}
		if ("CONTINUOUS".equals(value))
			frequency=LuDownloadSchedule.CONTINUOUS;
		else if ("HOURLY".equals(value))
			frequency=LuDownloadSchedule.HOURLY;
		else if ("DAILY".equals(value))
			frequency=LuDownloadSchedule.DAILY;
		else if ("WEEKLY".equals(value))
			frequency=LuDownloadSchedule.WEEKLY;
		else
			throw new ValidationException("LuDownloadSchedule/Frequency: invalid attribute value:"+value+"!");
	}
	/**
	 * The default interval is 240, but it is only reported here and never assigned.
	 */
	public Integer getDefFrequencyInterval(){
		return 240;
	}
	// Get optional value of FrequencyInterval local member.
	public  Integer getOptFrequencyInterval(){
		return frequencyInterval;
	}
	// Set optional value of FrequencyInterval local member.
	// @param value.
	public void setOptFrequencyInterval(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		frequencyInterval = value;
	}
	// Get optional value of SpecifyTimeRange local member.
	public  Boolean getOptSpecifyTimeRange(){
		return specifyTimeRange;
	}
	// Set optional value of SpecifyTimeRange local member.
	// @param value.
	public void setOptSpecifyTimeRange(Boolean value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		specifyTimeRange = value;
	}
	// Get optional value of StartTime local member.
	public  Long getOptStartTime(){
		return startTime;
	}
	// Set optional value of StartTime local member.
	// @param value.
	public void setOptStartTime(Long value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		startTime = value;
	}
	// Get optional value of EndTime local member.
	public  Long getOptEndTime(){
		return endTime;
	}
	// Set optional value of EndTime local member.
	// @param value.
	public void setOptEndTime(Long value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		endTime = value;
	}
	// Get optional value of DayOfWeek local member.
	public  Integer getOptDayOfWeek(){
		return dayOfWeek;
	}
	/**
	 * Returns null when unset. A value outside 0..6 throws, which also stops export.
	 */
	public  String getOptDayOfWeekValue()throws ValidationException
	{
		if (dayOfWeek==null)
			return null;
		String s=null;
		switch(dayOfWeek.intValue())
		{
			case 0:
				s="SUNDAY";
				break;
			case 1:
				s="MONDAY";
				break;
			case 2:
				s="TUESDAY";
				break;
			case 3:
				s="WEDNESDAY";
				break;
			case 4:
				s="THURSDAY";
				break;
			case 5:
				s="FRIDAY";
				break;
			case 6:
				s="SATURDA";
				break;
			default:
				throw new ValidationException("LuDownloadSchedule/DayOfWeek: invalid attribute value:"+dayOfWeek.intValue()+"!");
		}
		return s;
	}
	// Set optional value of DayOfWeek local member.
	// @param value.
	public void setOptDayOfWeek(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		dayOfWeek = value;
	}
	/**
	 * Exact, case-sensitive match against the seven names. A null value clears the field.
	 */
	public  void setOptDayOfWeekValue(String value)throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null)
		{
			dayOfWeek=null;
			return;
		}
		if ("SUNDAY".equals(value))
			dayOfWeek=LuDownloadSchedule.SUNDAY;
		else if ("MONDAY".equals(value))
			dayOfWeek=LuDownloadSchedule.MONDAY;
		else if ("TUESDAY".equals(value))
			dayOfWeek=LuDownloadSchedule.TUESDAY;
		else if ("WEDNESDAY".equals(value))
			dayOfWeek=LuDownloadSchedule.WEDNESDAY;
		else if ("THURSDAY".equals(value))
			dayOfWeek=LuDownloadSchedule.THURSDAY;
		else if ("FRIDAY".equals(value))
			dayOfWeek=LuDownloadSchedule.FRIDAY;
		else if ("SATURDA".equals(value))
			dayOfWeek=LuDownloadSchedule.SATURDA;
		else
			throw new ValidationException("LuDownloadSchedule/DayOfWeek: invalid attribute value:"+value+"!");
	}
	public Boolean getDefAllowRetry(){
		return Boolean.TRUE;
	}
	// Get optional value of AllowRetry local member.
	public  Boolean getOptAllowRetry(){
		return allowRetry;
	}
	// Set optional value of AllowRetry local member.
	// @param value.
	public void setOptAllowRetry(Boolean value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		allowRetry = value;
	}
	public Integer getDefRetryWindow(){
		return 1;
	}
	// Get optional value of RetryWindow local member.
	public  Integer getOptRetryWindow(){
		return retryWindow;
	}
	// Set optional value of RetryWindow local member.
	// @param value.
	public void setOptRetryWindow(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		retryWindow = value;
	}
	public Integer getDefRetryInterval(){
		return 15;
	}
	// Get optional value of RetryInterval local member.
	public  Integer getOptRetryInterval(){
		return retryInterval;
	}
	// Set optional value of RetryInterval local member.
	// @param value.
	public void setOptRetryInterval(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		retryInterval = value;
	}
	public Boolean getDefIsChangedByConsole(){
		return Boolean.FALSE;
	}
	// Get optional value of IsChangedByConsole local member.
	public  Boolean getOptIsChangedByConsole(){
		return isChangedByConsole;
	}
	// Set optional value of IsChangedByConsole local member.
	// @param value.
	public void setOptIsChangedByConsole(Boolean value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		isChangedByConsole = value;
	}
	public Boolean getDefIdleDetection(){
		return Boolean.TRUE;
	}
	// Get optional value of IdleDetection local member.
	public  Boolean getOptIdleDetection(){
		return idleDetection;
	}
	// Set optional value of IdleDetection local member.
	// @param value.
	public void setOptIdleDetection(Boolean value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		idleDetection = value;
	}
	// Get LuDownloadRandomness Object which has been set as Optional
	// if it doesn't exist, return NULL
	public  LuDownloadRandomness getOptLuDownloadRandomness(){
		ChildGroup childGroup=children.get(Integer.valueOf(722));
		// The group holds at most the one child placed by the setter below; only element 0 is
		// read.
		if (childGroup.size()>0)
			return(LuDownloadRandomness)childGroup.get(0);
		else
			return null;
	}
	// Set LuDownloadRandomness Object as option
	// @param LuDownloadRandomness Object.
	public  void setOptLuDownloadRandomness(LuDownloadRandomness LuDownloadRandomnessObj){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null removes the current child if there is one, so a null argument is how the
		// child is cleared.
		if(LuDownloadRandomnessObj==null)
		{
			LuDownloadRandomness obj=getOptLuDownloadRandomness();
			if (obj!=null)
				removeChild(obj);
		}
		else
			setChild(LuDownloadRandomnessObj);
	}
	// Get LUScheduleAdditionalOptions Object which has been set as Optional
	// if it doesn't exist, return NULL
	public  LUScheduleAdditionalOptions getOptLUScheduleAdditionalOptions(){
		ChildGroup childGroup=children.get(Integer.valueOf(723));
		if (childGroup.size()>0)
			return(LUScheduleAdditionalOptions)childGroup.get(0);
		else
			return null;
	}
	// Set LUScheduleAdditionalOptions Object as option
	// @param LUScheduleAdditionalOptions Object.
	public  void setOptLUScheduleAdditionalOptions(LUScheduleAdditionalOptions LUScheduleAdditionalOptionsObj){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(LUScheduleAdditionalOptionsObj==null)
		{
			LUScheduleAdditionalOptions obj=getOptLUScheduleAdditionalOptions();
			if (obj!=null)
				removeChild(obj);
		}
		else
			setChild(LUScheduleAdditionalOptionsObj);
	}
	// Get the class type in integer format.
	// @return Return the integer of the type.
	public  int getObjectType()
	{
		// This is the type code of this class. The child groups registered in the constructor use
		// 722 and 723.
		return 721;
	}
	// public methods for validating required field.
	// if a required field is null, throw an exception.
	// This method is specially used for parser.
	// @exception Exception exception will throw.
	public void validate()throws ValidationException
	{
	}
	// Place a son object into this object as son object depends on son object
	// type.
	// @param sonObject AbstractSchema.
	// @exception SAXException exception will throw.
	public void placeSonObject(AbstractSchema sonObject)throws SAXException
	{
		// Son objects of any other type are ignored without error. Each accepted object marks this
		// object not clean.
		if(sonObject instanceof ObsoleteItem)
		{ 
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
		else if(sonObject instanceof LuDownloadRandomness)
		{
			// A readonly object makes the setter throw Error, which neither catch clause handles.
			// That Error reaches the parser unwrapped, while anything else becomes a SAXException.
			try
			{
				setOptLuDownloadRandomness((LuDownloadRandomness)sonObject);
				setClean(false);
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof LUScheduleAdditionalOptions)
		{
			try
			{
				setOptLUScheduleAdditionalOptions((LUScheduleAdditionalOptions)sonObject);
				setClean(false);
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
	}
	// Put a text content for this object.
	// @param tContent string the text content.
	// @exception SAXException exception will throw.
	public void putTextContent(String tContent)throws SAXException
	{
	}
	// public methods for initiating attributes in parser.
	// @param attris Attributes.
	// @exception SAXException exception will throw.
	public void initByAttributes(Attributes attris)throws SAXException
	{
		try
		{
			String value;
			// Only the exact text "1" gives true; "true", "0" or anything else gives false. These
			// direct field writes bypass the readonly check and setDirty that the setters apply.
			if ((value = attris.getValue("Enabled")) != null)
				enabled =("1".equals(value));
			// Frequency and DayOfWeek go through the named-value setters. They check readonly, so
			// on a readonly object these two attributes throw Error while the others are written
			// anyway.
			if ((value = attris.getValue("Frequency")) != null)
				setOptFrequencyValue(value);
			if ((value = attris.getValue("FrequencyInterval")) != null)
			{
				try{

					// Non-numeric or out-of-range text, e.g. "3000000000", fails here. The message
					// keeps the raw value, and the outer catch then wraps it in a SAXException.
					frequencyInterval = Integer.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("LuDownloadSchedule/FrequencyInterval: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("LuDownloadSchedule/FrequencyInterval: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			if ((value = attris.getValue("SpecifyTimeRange")) != null)
				specifyTimeRange =("1".equals(value));
			if ((value = attris.getValue("StartTime")) != null)
			{
				try{

					// Any text that does not fit a Java long fails here and is reported with the
					// raw value.
					startTime = Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("LuDownloadSchedule/StartTime: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("LuDownloadSchedule/StartTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			if ((value = attris.getValue("EndTime")) != null)
			{
				try{

					endTime = Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("LuDownloadSchedule/EndTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
				catch(Exception e){
					throw new ValidationException("LuDownloadSchedule/EndTime: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			if ((value = attris.getValue("DayOfWeek")) != null)
				setOptDayOfWeekValue(value);
			if ((value = attris.getValue("AllowRetry")) != null)
				allowRetry =("1".equals(value));
			if ((value = attris.getValue("RetryWindow")) != null)
			{
				try{

					retryWindow = Integer.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("LuDownloadSchedule/RetryWindow: invalid attribute value:"+value+"! "+e.getMessage());
				}
				catch(Exception e){
					throw new ValidationException("LuDownloadSchedule/RetryWindow: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			if ((value = attris.getValue("RetryInterval")) != null)
			{
				try{

					retryInterval = Integer.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("LuDownloadSchedule/RetryInterval: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("LuDownloadSchedule/RetryInterval: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			if ((value = attris.getValue("IsChangedByConsole")) != null)
				isChangedByConsole =("1".equals(value));
			if ((value = attris.getValue("IdleDetection")) != null)
				idleDetection =("1".equals(value));
			readElement(attris);
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	/**
	 * Set the schema object is readonly.
	 * If it is set readonly, it is not allowed to change the values
	 * of the attributes of this schema object.
	 */

	public void setReadonly()
	{
		// Readonly cascades to both optional children and every obsolete item, so nothing
		// reachable from this node stays writable.
		super.setReadonly();
		if (getOptLuDownloadRandomness() != null)
			getOptLuDownloadRandomness().setReadonly();
		if (getOptLUScheduleAdditionalOptions() != null)
			getOptLUScheduleAdditionalOptions().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}
	// Check the integrity of whole tree under this node when the object is loaded from storage.
	// @exception SAXException exception will throw.
	public void checkIntegrity()throws SAXException{
	}
	// Get xml data from xmlfile in DOM mode and generate this Object.
	// @exception ValidationException exception will throw.
	public void importFromElement(Element element)throws ValidationException { 
		// The element name must match exactly; any other element is rejected before any field is
		// touched.
		if (!"LuDownloadSchedule".equals(element.getNodeName()))
			throw new ValidationException("LuDownloadSchedule: can't import element("+element.getNodeName()+")!");
		String value;
		if ((value = XMLHelper.getAttribute(element,"Enabled")) != null)
			enabled=("1".equals(value));
		// A ValidationException from an unknown name propagates directly. Fields assigned before
		// this point keep their new values.
		if ((value = XMLHelper.getAttribute(element,"Frequency")) != null)
			setOptFrequencyValue(value);
		// Only a parse failure is caught and rewrapped with the attribute name and the raw value.
		if ((value = XMLHelper.getAttribute(element,"FrequencyInterval")) != null)
		{
			try{

				frequencyInterval = Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("LuDownloadSchedule/FrequencyInterval: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element,"SpecifyTimeRange")) != null)
			specifyTimeRange=("1".equals(value));
		if ((value = XMLHelper.getAttribute(element,"StartTime")) != null)
		{
			try{

				startTime = Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("LuDownloadSchedule/StartTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element,"EndTime")) != null)
		{
			try{

				endTime = Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("LuDownloadSchedule/EndTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element,"DayOfWeek")) != null)
			setOptDayOfWeekValue(value);
		if ((value = XMLHelper.getAttribute(element,"AllowRetry")) != null)
			allowRetry=("1".equals(value));
		if ((value = XMLHelper.getAttribute(element,"RetryWindow")) != null)
		{
			try{

				retryWindow = Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("LuDownloadSchedule/RetryWindow: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element,"RetryInterval")) != null)
		{
			try{

				retryInterval = Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("LuDownloadSchedule/RetryInterval: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element,"IsChangedByConsole")) != null)
			isChangedByConsole=("1".equals(value));
		if ((value = XMLHelper.getAttribute(element,"IdleDetection")) != null)
			idleDetection=("1".equals(value));
		ArrayList<Element> v;
		// Only the first matching child element is imported; further ones with the same name are
		// ignored.
		v = XMLHelper.getChildElementByName(element, "LuDownloadRandomness");
		if (v.size()>0)
		{
			LuDownloadRandomness luDownloadRandomnessObj=new LuDownloadRandomness();
			luDownloadRandomnessObj.importFromElement(v.get(0));
			setOptLuDownloadRandomness(luDownloadRandomnessObj);
		}
		v = XMLHelper.getChildElementByName(element, "LUScheduleAdditionalOptions");
		if (v.size()>0)
		{
			LUScheduleAdditionalOptions lUScheduleAdditionalOptionsObj=new LUScheduleAdditionalOptions();
			lUScheduleAdditionalOptionsObj.importFromElement(v.get(0));
			setOptLUScheduleAdditionalOptions(lUScheduleAdditionalOptionsObj);
		}
		ArrayList<Element> obsoleteItems;
		obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int ii=0;ii<obsoleteItems.size();ii++)
		{
			Element e=obsoleteItems.get(ii);
			// DeletedI is required on every ObsoleteItem. DeletedT is optional and, when present,
			// must parse as a long.
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("LuDownloadSchedule/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("LuDownloadSchedule/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// Import always leaves the object marked not clean, even when no attribute was present.
		setClean(false);
	}

	/**
	 * @exception ValidationException exception will throw.
	 * convert this object into a DOM element
	 */
	public Element exportToElement(Document doc)throws ValidationException {
		// validate has an empty body in this class, so no field is required.
		validate();
		Element element=doc.createElement("LuDownloadSchedule");
		if (enabled!=null)
			element.setAttribute("Enabled",enabled.booleanValue()?"1":"0");
		if (frequency!=null)
			element.setAttribute("Frequency",getOptFrequencyValue());
		if (frequencyInterval!=null)
			element.setAttribute("FrequencyInterval",frequencyInterval.toString());
		if (specifyTimeRange!=null)
			element.setAttribute("SpecifyTimeRange",specifyTimeRange.booleanValue()?"1":"0");
		if (startTime!=null)
			element.setAttribute("StartTime",startTime.toString());
		if (endTime!=null)
			element.setAttribute("EndTime",endTime.toString());
		if (dayOfWeek!=null)
			element.setAttribute("DayOfWeek",getOptDayOfWeekValue());
		if (allowRetry!=null)
			element.setAttribute("AllowRetry",allowRetry.booleanValue()?"1":"0");
		if (retryWindow!=null)
			element.setAttribute("RetryWindow",retryWindow.toString());
		if (retryInterval!=null)
			element.setAttribute("RetryInterval",retryInterval.toString());
		if (isChangedByConsole!=null)
			element.setAttribute("IsChangedByConsole",isChangedByConsole.booleanValue()?"1":"0");
		if (idleDetection!=null)
			element.setAttribute("IdleDetection",idleDetection.booleanValue()?"1":"0");
		// Children are exported in getChildren order, before any obsolete items.
		Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is treated as unset and the attribute is left out.
			if(o.getDeletedT()!=-1L)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	/**
	 * @exception ValidationException exception will throw.
	 * convert a runtime document tree into an XML byte stream
	 */
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * @exception ValidationException exception will throw.
	 * convert a runtime document tree into an XML byte stream
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException
	{
		try{
		validate();
		// Attribute values are appended as raw text, so whatever is stored is written as is.
		StringBuffer strAttrs=new StringBuffer("<LuDownloadSchedule ");
		if (enabled!=null)
			strAttrs.append("Enabled=").append((enabled.booleanValue()?"\"1\" ":"\"0\" "));
		if (frequency!=null)
			strAttrs.append("Frequency=\"").append(getOptFrequencyValue()).append("\" ");
		if (frequencyInterval!=null)
			strAttrs.append("FrequencyInterval=\"").append(frequencyInterval.toString()).append("\" ");
		if (specifyTimeRange!=null)
			strAttrs.append("SpecifyTimeRange=").append((specifyTimeRange.booleanValue()?"\"1\" ":"\"0\" "));
		if (startTime!=null)
			strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
		if (endTime!=null)
			strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
		if (dayOfWeek!=null)
			strAttrs.append("DayOfWeek=\"").append(getOptDayOfWeekValue()).append("\" ");
		if (allowRetry!=null)
			strAttrs.append("AllowRetry=").append((allowRetry.booleanValue()?"\"1\" ":"\"0\" "));
		if (retryWindow!=null)
			strAttrs.append("RetryWindow=\"").append(retryWindow.toString()).append("\" ");
		if (retryInterval!=null)
			strAttrs.append("RetryInterval=\"").append(retryInterval.toString()).append("\" ");
		if (isChangedByConsole!=null)
			strAttrs.append("IsChangedByConsole=").append((isChangedByConsole.booleanValue()?"\"1\" ":"\"0\" "));
		if (idleDetection!=null)
			strAttrs.append("IdleDetection=").append((idleDetection.booleanValue()?"\"1\" ":"\"0\" "));
		if (nameSpace!=null && nameSpace.trim().length()>0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		// The four bookkeeping attributes _i, _t, _d and _v are always written, even when every
		// schema field is null.
		strAttrs.append("_i=\"").append(getI()).append("\" ");
		strAttrs.append("_t=\"").append(getT()).append("\" ");
		strAttrs.append("_d=\"").append(getD()).append("\" ");
		strAttrs.append("_v=\"").append(getV()).append("\" ");
		// The trim drops the trailing space left by the last attribute, so the tag is followed
		// directly by '>' or "/>", as in <LuDownloadSchedule Enabled="1" _i="..." ... _v="..."/>.
		os_for_xml_generating.write((strAttrs.toString()).trim().getBytes("UTF-8"));
		// closed records whether '>' has been written. It alone decides between "/>" and the
		// closing tag at the end, so every path that writes '>' must also set it.
		boolean closed=false;
		Vector<?> v=getChildren();
		int cNum=v.size();
		int oNum= getObsoleteItemCount();
		if(cNum>0 || oNum>0)
		{
			// write(int) emits the single byte for '>', closing the start tag before any child
			// output.
			os_for_xml_generating.write('>');
			closed=true;
			for(int i=0;i<v.size();i++)
			{
				Transportable t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			for(int i=0;i<getObsoleteItemCount();i++)
			{
				ObsoleteItem o=getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
		}
		
		if (appendMetadata)
		{
			MetadataAttributes metadata = getMetadataAttributes();
			if (metadata != null)
			{
				// Metadata alone also forces the open form. With metadata but no children the
				// output is <LuDownloadSchedule ...><Metadata .../></LuDownloadSchedule> rather
				// than a self-closed tag.
				if (!closed)
				{
					os_for_xml_generating.write('>');
					closed = true;
				}
				
				// The attribute name "ChechSum" is written exactly as it stands, so readers of
				// this output must match that spelling.
				StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
				metaStr.append(metadata.getChecksum()).append("\"");
				if (metadata.getOwner() != null)
				{
					metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
				}
				metaStr.append("/>");
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
		}
		
		if(!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</LuDownloadSchedule>".getBytes("UTF-8"));
		}catch(IOException e){
			// Only the message of the IOException is carried over; the original exception is not
			// attached.
			throw new ValidationException(e.getMessage());
		}
	}
}
