/*
 * Holds one set of reboot settings as nullable boxed fields, and converts them to and from XML in
 * four ways. The fields are read from SAX attributes in initByAttributes or from a DOM element in
 * importFromElement. They are written to a DOM element in exportToElement or as raw UTF-8 text in
 * doSerialize. Every path treats a null field as "not set" and omits it. Four fields are enum-like
 * codes, and each has a getter/setter pair that maps the integer code to an upper-case name and
 * back. Setters throw once setReadonly has run, so an object must be fully populated before it is
 * made readonly.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class RebootOptions extends ConfigObject {
	
	/**
	 * Codes for rebootMethod; getOptRebootMethodValue and setOptRebootMethodValue map 0..3 to and
	 * from the names CLIENT, SERVER, NONE and CUSTOM.
	 */
	public static final Integer CLIENT = Integer.valueOf(0);
	public static final Integer SERVER = Integer.valueOf(1);
	public static final Integer NONE = Integer.valueOf(2);
	public static final Integer CUSTOM = Integer.valueOf(3);
	
	/**
	 * Codes for rebootSchedule: 0 is written as "NOW" and 1 as "LATER".
	 */
	public static final Integer NOW = Integer.valueOf(0);
	public static final Integer LATER = Integer.valueOf(1);
	
	/**
	 * Codes for rebootDay: 0 is TODAY and 1..7 run MONDAY through SUNDAY, so the day names follow
	 * the integer order.
	 */
	public static final Integer TODAY = Integer.valueOf(0);
	public static final Integer MONDAY = Integer.valueOf(1);
	public static final Integer TUESDAY = Integer.valueOf(2);
	public static final Integer WEDNESDAY = Integer.valueOf(3);
	public static final Integer THURSDAY = Integer.valueOf(4);
	public static final Integer FRIDAY = Integer.valueOf(5);
	public static final Integer SATURDAY = Integer.valueOf(6);
	public static final Integer SUNDAY = Integer.valueOf(7);
	
	/**
	 * Codes for promptType; they share the values 0 and 1 with NOW/LATER, so a code alone does not
	 * say which field it belongs to.
	 */
	public static final Integer COUNTDOWN = Integer.valueOf(0);
	public static final Integer SNOOZE = Integer.valueOf(1);
	
	private static final long serialVersionUID = 1L;
	/**
	 * Each option field stays null until it is set or read from XML; the matching getDef method
	 * returns a fallback value but never stores it into the field.
	 */
	private Integer rebootMethod;
	private Integer rebootSchedule;
	private Integer rebootDay;
	private Integer rebootMinutes;
	private Boolean randomize;
	private Integer randomizeHours;
	private Boolean promptUser;
	private Integer promptType;
	private String promptMessage;
	private Integer displayTimeout;
	private Integer countdown;
	private Integer maxSnoozeCount;
	private Integer snoozeInterval;
	private Boolean hardReboot;
	private Boolean autoReboot;
	private Boolean locked;
	public RebootOptions() {
		this(true);
	}
	/**
	 * With needInit false the init() call is skipped; nameSpace is set either way and is later
	 * written as the NameSpace attribute by doSerialize.
	 */
	public RebootOptions(boolean needInit) {
		nameSpace = "schema";
		if(needInit)init();
	}
	
	public String getObjectTypeName() {
		return "RebootOptions";
	}
	public Integer getDefRebootMethod() {
		return CLIENT;
	}
	public Integer getOptRebootMethod() {
		return rebootMethod;
	}
	
	/**
	 * Maps the stored code to its name, e.g. 2 gives "NONE"; null gives null. Any other integer,
	 * such as 4 stored through setOptRebootMethod, throws ValidationException, and this is how
	 * both export paths reject out-of-range codes.
	 */
	public String getOptRebootMethodValue() throws ValidationException {
		if(rebootMethod==null) return null;
		String s = null;
		switch(rebootMethod.intValue()) {
		case 0:
			s = "CLIENT";
			break;
		
		case 1:
			s = "SERVER";
			break;
		
		case 2:
			s = "NONE";
			break;
		
		case 3:
			s = "CUSTOM";
			break;
		
		default:
			throw new ValidationException("RebootOptions/RebootMethod: invalid attribute value:" + rebootMethod + "!");
		}
		return s;
	}
	/**
	 * Throws Error rather than ValidationException when readonly, so catch blocks for Exception or
	 * RuntimeException do not intercept it. The value is stored without a range check; a bad code
	 * only fails later when converted to a name.
	 */
	public void setOptRebootMethod(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		rebootMethod = value;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "client" is rejected with ValidationException. Null
	 * clears the field. No setDirty call is made here; importFromElement marks the object with
	 * setClean(false) at its end instead.
	 */
	public void setOptRebootMethodValue(String value) throws ValidationException {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null) {
			rebootMethod = null;
		} else if("CLIENT".equals(value)) {
			rebootMethod = CLIENT;
		}
		else if("SERVER".equals(value)) {
			rebootMethod = SERVER;
		}
		else if("NONE".equals(value)) {
			rebootMethod = NONE;
		}
		else if("CUSTOM".equals(value)) {
			rebootMethod = CUSTOM;
		}
		
		else {
			throw new ValidationException("RebootOptions/RebootMethod: invalid attribute value:" + value + "!");
		}
		
	}
	public Integer getDefRebootSchedule() {
		return LATER;
	}
	public Integer getOptRebootSchedule() {
		return rebootSchedule;
	}
	
	/**
	 * Same scheme as the reboot method: 0 gives "NOW", 1 gives "LATER", null gives null, and any
	 * other code throws ValidationException.
	 */
	public String getOptRebootScheduleValue() throws ValidationException {
		if(rebootSchedule==null) return null;
		String s = null;
		switch(rebootSchedule.intValue()) {
		case 0:
			s = "NOW";
			break;
		
		case 1:
			s = "LATER";
			break;
		
		default:
			throw new ValidationException("RebootOptions/RebootSchedule: invalid attribute value:" + rebootSchedule + "!");
		}
		return s;
	}
	public void setOptRebootSchedule(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		rebootSchedule = value;
	}
	
	/**
	 * Accepts only "NOW" or "LATER" exactly, or null to clear; anything else throws before the
	 * field changes.
	 */
	public void setOptRebootScheduleValue(String value) throws ValidationException {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null) {
			rebootSchedule = null;
		} else if("NOW".equals(value)) {
			rebootSchedule = NOW;
		}
		else if("LATER".equals(value)) {
			rebootSchedule = LATER;
		}
		
		else {
			throw new ValidationException("RebootOptions/RebootSchedule: invalid attribute value:" + value + "!");
		}
		
	}
	public Integer getDefRebootDay() {
		return TODAY;
	}
	public Integer getOptRebootDay() {
		return rebootDay;
	}
	
	/**
	 * E.g. a stored 3 gives "WEDNESDAY"; codes outside 0..7, such as 8 or -1, throw
	 * ValidationException.
	 */
	public String getOptRebootDayValue() throws ValidationException {
		if(rebootDay==null) return null;
		String s = null;
		switch(rebootDay.intValue()) {
		case 0:
			s = "TODAY";
			break;
		
		case 1:
			s = "MONDAY";
			break;
		
		case 2:
			s = "TUESDAY";
			break;
		
		case 3:
			s = "WEDNESDAY";
			break;
		
		case 4:
			s = "THURSDAY";
			break;
		
		case 5:
			s = "FRIDAY";
			break;
		
		case 6:
			s = "SATURDAY";
			break;
		
		case 7:
			s = "SUNDAY";
			break;
		
		default:
			throw new ValidationException("RebootOptions/RebootDay: invalid attribute value:" + rebootDay + "!");
		}
		return s;
	}
	public void setOptRebootDay(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		rebootDay = value;
	}
	
	/**
	 * The string must be one of the eight names in upper case; a rejected name leaves the previous
	 * rebootDay untouched.
	 */
	public void setOptRebootDayValue(String value) throws ValidationException {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null) {
			rebootDay = null;
		} else if("TODAY".equals(value)) {
			rebootDay = TODAY;
		}
		else if("MONDAY".equals(value)) {
			rebootDay = MONDAY;
		}
		else if("TUESDAY".equals(value)) {
			rebootDay = TUESDAY;
		}
		else if("WEDNESDAY".equals(value)) {
			rebootDay = WEDNESDAY;
		}
		else if("THURSDAY".equals(value)) {
			rebootDay = THURSDAY;
		}
		else if("FRIDAY".equals(value)) {
			rebootDay = FRIDAY;
		}
		else if("SATURDAY".equals(value)) {
			rebootDay = SATURDAY;
		}
		else if("SUNDAY".equals(value)) {
			rebootDay = SUNDAY;
		}
		
		else {
			throw new ValidationException("RebootOptions/RebootDay: invalid attribute value:" + value + "!");
		}
		
	}
	/**
	 * Fallback value 180, returned fresh on each call; rebootMinutes itself stays null unless it
	 * is set or read.
	 */
	public Integer getDefRebootMinutes() {
		return Integer.valueOf(180);
	}
	public Integer getOptRebootMinutes() {
		return rebootMinutes;
	}
	/**
	 * Plain numeric setter with no range check, so negative or zero values are stored as given.
	 */
	public void setOptRebootMinutes(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		rebootMinutes = value;
	}
	/**
	 * Boolean fallbacks like this one only inform callers; the export paths write nothing for a
	 * null field, never the default.
	 */
	public Boolean getDefRandomize() {
		return Boolean.TRUE;
	}
	public Boolean getOptRandomize() {
		return randomize;
	}
	public void setOptRandomize(Boolean value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		randomize = value;
	}
	public Integer getDefRandomizeHours() {
		return Integer.valueOf(2);
	}
	public Integer getOptRandomizeHours() {
		return randomizeHours;
	}
	public void setOptRandomizeHours(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		randomizeHours = value;
	}
	public Boolean getDefPromptUser() {
		return Boolean.TRUE;
	}
	public Boolean getOptPromptUser() {
		return promptUser;
	}
	public void setOptPromptUser(Boolean value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		promptUser = value;
	}
	public Integer getDefPromptType() {
		return SNOOZE;
	}
	public Integer getOptPromptType() {
		return promptType;
	}
	
	/**
	 * 0 gives "COUNTDOWN" and 1 gives "SNOOZE"; other codes throw ValidationException.
	 */
	public String getOptPromptTypeValue() throws ValidationException {
		if(promptType==null) return null;
		String s = null;
		switch(promptType.intValue()) {
		case 0:
			s = "COUNTDOWN";
			break;
		
		case 1:
			s = "SNOOZE";
			break;
		
		default:
			throw new ValidationException("RebootOptions/PromptType: invalid attribute value:" + promptType + "!");
		}
		return s;
	}
	public void setOptPromptType(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		promptType = value;
	}
	
	/**
	 * Accepts only the exact names "COUNTDOWN" or "SNOOZE", or null to clear the field.
	 */
	public void setOptPromptTypeValue(String value) throws ValidationException {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null) {
			promptType = null;
		} else if("COUNTDOWN".equals(value)) {
			promptType = COUNTDOWN;
		}
		else if("SNOOZE".equals(value)) {
			promptType = SNOOZE;
		}
		
		else {
			throw new ValidationException("RebootOptions/PromptType: invalid attribute value:" + value + "!");
		}
		
	}
	public String getOptPromptMessage() {
		return promptMessage;
	}
	/**
	 * Free text. doSerialize passes it through AbstractSchema.checkXMLContent, while
	 * exportToElement hands it to the DOM as is.
	 */
	public void setOptPromptMessage(String value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		promptMessage = value;
	}
	public Integer getDefDisplayTimeout() {
		return Integer.valueOf(60);
	}
	public Integer getOptDisplayTimeout() {
		return displayTimeout;
	}
	public void setOptDisplayTimeout(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		displayTimeout = value;
	}
	public Integer getDefCountdown() {
		return Integer.valueOf(5);
	}
	public Integer getOptCountdown() {
		return countdown;
	}
	public void setOptCountdown(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		countdown = value;
	}
	public Integer getDefMaxSnoozeCount() {
		return Integer.valueOf(3);
	}
	public Integer getOptMaxSnoozeCount() {
		return maxSnoozeCount;
	}
	public void setOptMaxSnoozeCount(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxSnoozeCount = value;
	}
	public Integer getDefSnoozeInterval() {
		return Integer.valueOf(60);
	}
	public Integer getOptSnoozeInterval() {
		return snoozeInterval;
	}
	public void setOptSnoozeInterval(Integer value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		snoozeInterval = value;
	}
	public Boolean getDefHardReboot() {
		return Boolean.TRUE;
	}
	public Boolean getOptHardReboot() {
		return hardReboot;
	}
	public void setOptHardReboot(Boolean value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		hardReboot = value;
	}
	public Boolean getDefAutoReboot() {
		return Boolean.TRUE;
	}
	public Boolean getOptAutoReboot() {
		return autoReboot;
	}
	public void setOptAutoReboot(Boolean value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		autoReboot = value;
	}
	public Boolean getDefLocked() {
		return Boolean.FALSE;
	}
	public Boolean getOptLocked() {
		return locked;
	}
	public void setOptLocked(Boolean value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		locked = value;
	}
	public int getObjectType() {
		return 275;
	}
	/**
	 * Performs no checks; both export paths call it first, so enum range errors surface only from
	 * the name getters.
	 */
	public void validate()
		throws ValidationException{
	}
	/**
	 * Keeps only ObsoleteItem children and marks the object not clean; a child of any other type
	 * is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException{
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}
	/**
	 * Text content inside the element is ignored.
	 */
	public void putTextContent(String tContent)
		throws SAXException {
	}
	/**
	 * Attributes are handled one by one in a fixed order, and an absent attribute leaves its field
	 * untouched. If a later attribute is invalid, the fields set before it keep their new values.
	 * All failures end as SAXException, so the parser stops.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException {
		try {
			String value = attris.getValue("RebootMethod");
			if(value!=null) {
				// Enum attributes go through the string setters and so obey the readonly check.
				// The numeric and boolean fields below are assigned directly, with no readonly
				// check and no setDirty.
				setOptRebootMethodValue(value);
			}
			value = attris.getValue("RebootSchedule");
			if(value!=null) {
				setOptRebootScheduleValue(value);
			}
			value = attris.getValue("RebootDay");
			if(value!=null) {
				setOptRebootDayValue(value);
			}
			value = attris.getValue("RebootMinutes");
			if(value!=null) {
				try {
					// Integer.valueOf rejects "", "3.5" or values beyond int range with
					// NumberFormatException, which is rewrapped with the attribute name. Both
					// catch branches produce the same message.
					rebootMinutes = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("RebootOptions/RebootMinutes: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("RebootOptions/RebootMinutes: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Randomize");
			if(value!=null) {
				// Only the exact string "1" means true; "true", "yes" or "0" all give FALSE. The
				// other boolean attributes follow the same rule.
				randomize = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("RandomizeHours");
			if(value!=null) {
				try {
					randomizeHours = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("RebootOptions/RandomizeHours: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("RebootOptions/RandomizeHours: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("PromptUser");
			if(value!=null) {
				promptUser = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("PromptType");
			if(value!=null) {
				setOptPromptTypeValue(value);
			}
			value = attris.getValue("PromptMessage");
			if(value!=null) {
				promptMessage = value;
			}
			value = attris.getValue("DisplayTimeout");
			if(value!=null) {
				try {
					displayTimeout = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("RebootOptions/DisplayTimeout: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("RebootOptions/DisplayTimeout: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Countdown");
			if(value!=null) {
				try {
					countdown = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("RebootOptions/Countdown: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("RebootOptions/Countdown: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("MaxSnoozeCount");
			if(value!=null) {
				try {
					maxSnoozeCount = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("RebootOptions/MaxSnoozeCount: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("RebootOptions/MaxSnoozeCount: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("SnoozeInterval");
			if(value!=null) {
				try {
					snoozeInterval = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("RebootOptions/SnoozeInterval: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("RebootOptions/SnoozeInterval: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("HardReboot");
			if(value!=null) {
				hardReboot = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("AutoReboot");
			if(value!=null) {
				autoReboot = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("Locked");
			if(value!=null) {
				locked = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			// readElement runs after all own attributes are applied, and receives the same
			// attribute set.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Also makes each held ObsoleteItem readonly, so the whole object tree rejects changes, not
	 * just this object's fields.
	 */
	public void setReadonly() {
		super.setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Performs no integrity checks for this type.
	 */
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * Mirrors initByAttributes but throws ValidationException directly instead of SAXException.
	 * The element name must be exactly "RebootOptions", or nothing is read at all.
	 */
	public void importFromElement(Element element)
		throws ValidationException {
		if(!"RebootOptions".equals(element.getNodeName())) throw new ValidationException("RebootOptions: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "RebootMethod");
		if(value!=null) {
			setOptRebootMethodValue(value);
		}
		value = XMLHelper.getAttribute(element, "RebootSchedule");
		if(value!=null) {
			setOptRebootScheduleValue(value);
		}
		value = XMLHelper.getAttribute(element, "RebootDay");
		if(value!=null) {
			setOptRebootDayValue(value);
		}
		value = XMLHelper.getAttribute(element, "RebootMinutes");
		if(value!=null) {
			try {
				// Unlike the SAX path, a single catch of Exception wraps the parse failure, e.g.
				// "abc" ends the import with the attribute name in the message.
				rebootMinutes = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("RebootOptions/RebootMinutes: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Randomize");
		if(value!=null) {
			randomize = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "RandomizeHours");
		if(value!=null) {
			try {
				randomizeHours = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("RebootOptions/RandomizeHours: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "PromptUser");
		if(value!=null) {
			promptUser = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "PromptType");
		if(value!=null) {
			setOptPromptTypeValue(value);
		}
		value = XMLHelper.getAttribute(element, "PromptMessage");
		if(value!=null) {
			promptMessage = value;
		}
		value = XMLHelper.getAttribute(element, "DisplayTimeout");
		if(value!=null) {
			try {
				displayTimeout = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("RebootOptions/DisplayTimeout: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Countdown");
		if(value!=null) {
			try {
				countdown = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("RebootOptions/Countdown: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MaxSnoozeCount");
		if(value!=null) {
			try {
				maxSnoozeCount = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("RebootOptions/MaxSnoozeCount: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "SnoozeInterval");
		if(value!=null) {
			try {
				snoozeInterval = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("RebootOptions/SnoozeInterval: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "HardReboot");
		if(value!=null) {
			hardReboot = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "AutoReboot");
		if(value!=null) {
			autoReboot = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "Locked");
		if(value!=null) {
			locked = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		// ObsoleteItem children are appended to the items already held; the existing list is not
		// cleared first.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import, though the attribute fields above have already
			// been assigned.
			if(deletedI==null)throw new ValidationException("RebootOptions/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null) {
				try {
					// DeletedT is parsed as a long; a non-numeric value aborts the import. When
					// the attribute is absent, the item keeps whatever DeletedT it was built with.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("RebootOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement runs after fields and obsolete items are in place. setClean(false) then
		// marks the object as changed, which the string setters used above did not do.
		readElement(element);
		setClean(false);
	}
	/**
	 * Calls validate, then writes each non-null field as an attribute. Enum fields are written by
	 * name, so an invalid stored code throws ValidationException here, before the element is
	 * returned.
	 */
	public Element exportToElement(Document doc)
		throws ValidationException {
		validate();
		Element element = doc.createElement("RebootOptions");
		if(rebootMethod!=null) element.setAttribute("RebootMethod", getOptRebootMethodValue());
		if(rebootSchedule!=null) element.setAttribute("RebootSchedule", getOptRebootScheduleValue());
		if(rebootDay!=null) element.setAttribute("RebootDay", getOptRebootDayValue());
		if(rebootMinutes!=null) element.setAttribute("RebootMinutes", rebootMinutes.toString());
		if(randomize!=null) element.setAttribute("Randomize", randomize.booleanValue()?"1":"0");
		if(randomizeHours!=null) element.setAttribute("RandomizeHours", randomizeHours.toString());
		if(promptUser!=null) element.setAttribute("PromptUser", promptUser.booleanValue()?"1":"0");
		if(promptType!=null) element.setAttribute("PromptType", getOptPromptTypeValue());
		if(promptMessage!=null) element.setAttribute("PromptMessage", promptMessage);
		if(displayTimeout!=null) element.setAttribute("DisplayTimeout", displayTimeout.toString());
		if(countdown!=null) element.setAttribute("Countdown", countdown.toString());
		if(maxSnoozeCount!=null) element.setAttribute("MaxSnoozeCount", maxSnoozeCount.toString());
		if(snoozeInterval!=null) element.setAttribute("SnoozeInterval", snoozeInterval.toString());
		if(hardReboot!=null) element.setAttribute("HardReboot", hardReboot.booleanValue()?"1":"0");
		if(autoReboot!=null) element.setAttribute("AutoReboot", autoReboot.booleanValue()?"1":"0");
		if(locked!=null) element.setAttribute("Locked", locked.booleanValue()?"1":"0");
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++) {
			// Every child is cast to Transportable; a child of another type would throw
			// ClassCastException rather than ValidationException.
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as unset and is left out, so a round trip through
			// importFromElement does not add the attribute.
			if(o.getDeletedT()!=-1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// updateElement is called last, after all attributes and children are on the element.
		updateElement(element);
		return element;
	}
	/**
	 * Same as doSerialize(os, false): no Metadata element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Builds the start tag as text, with each attribute followed by one space. The _i, _t, _d and
	 * _v attributes are always appended, and trim() drops the final trailing space before writing.
	 * E.g. with only rebootMethod set to 2, the tag starts <RebootOptions RebootMethod="NONE"
	 * NameSpace="schema" _i="…".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<RebootOptions ");
			if(rebootMethod!=null) strAttrs.append("RebootMethod=\"").append(getOptRebootMethodValue()).append("\" ");
			if(rebootSchedule!=null) strAttrs.append("RebootSchedule=\"").append(getOptRebootScheduleValue()).append("\" ");
			if(rebootDay!=null) strAttrs.append("RebootDay=\"").append(getOptRebootDayValue()).append("\" ");
			if(rebootMinutes!=null) strAttrs.append("RebootMinutes=\"").append(rebootMinutes.toString()).append("\" ");
			if(randomize!=null) strAttrs.append("Randomize=").append(randomize.booleanValue()?"\"1\" ":"\"0\" ");
			if(randomizeHours!=null) strAttrs.append("RandomizeHours=\"").append(randomizeHours.toString()).append("\" ");
			if(promptUser!=null) strAttrs.append("PromptUser=").append(promptUser.booleanValue()?"\"1\" ":"\"0\" ");
			if(promptType!=null) strAttrs.append("PromptType=\"").append(getOptPromptTypeValue()).append("\" ");
			// PromptMessage is the only free-text attribute and goes through checkXMLContent. The
			// other values are enum names, decimal numbers or "1"/"0", written as they are.
			if(promptMessage!=null) strAttrs.append("PromptMessage=\"").append(AbstractSchema.checkXMLContent(promptMessage)).append("\" ");
			if(displayTimeout!=null) strAttrs.append("DisplayTimeout=\"").append(displayTimeout.toString()).append("\" ");
			if(countdown!=null) strAttrs.append("Countdown=\"").append(countdown.toString()).append("\" ");
			if(maxSnoozeCount!=null) strAttrs.append("MaxSnoozeCount=\"").append(maxSnoozeCount.toString()).append("\" ");
			if(snoozeInterval!=null) strAttrs.append("SnoozeInterval=\"").append(snoozeInterval.toString()).append("\" ");
			if(hardReboot!=null) strAttrs.append("HardReboot=").append(hardReboot.booleanValue()?"\"1\" ":"\"0\" ");
			if(autoReboot!=null) strAttrs.append("AutoReboot=").append(autoReboot.booleanValue()?"\"1\" ":"\"0\" ");
			if(locked!=null) strAttrs.append("Locked=").append(locked.booleanValue()?"\"1\" ":"\"0\" ");
			// NameSpace is skipped when null or only whitespace; the constructors set it to
			// "schema".
			if(nameSpace!=null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The start tag is written open, with no '>' yet; closing is decided below from
			// children, obsolete items and metadata.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Any child or obsolete item forces a full element: '>' is written once, then
			// children, then obsolete items, each serializing itself into the same stream.
			if(cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present. If nothing closed the start tag
			// yet, '>' is written first, so the Metadata element lands inside this element.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					//output metadata
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}			
			}
			// closed decides the form: with no children, obsolete items or metadata the tag
			// self-closes with "/>", otherwise an end tag is written.
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</RebootOptions>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
	
}
