/*
 * Holds one block of agent submission settings as nullable flags plus an apply mode, and moves it
 * between Java objects and XML. Values come in through the setters, through initByAttributes
 * during SAX parsing, or through importFromElement from a DOM element. They go out through
 * exportToElement as a DOM element, or through doSerialize as UTF-8 text written to a stream. Each
 * flag is written as "1" or "0" and read back as true only for "1", and a null field is left out
 * of the output entirely. The readonly state from AbstractSchema guards every setOpt method, and
 * child objects from getChildren are exported after this element's own attributes.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Keeps each setting in a boxed field, so a setting has three states: null for unset, TRUE and
 * FALSE. The getDef methods report what a caller should assume when the matching getOpt returns
 * null. Nothing in this class copies a default into a field.
 */
public class SubmissionSettings extends AbstractSchema 
{	
	/**
	 * Integer codes stored in applyMode. getOptApplyModeValue maps 0 to "ADMIN" and 1 to "USER",
	 * and setOptApplyModeValue maps them back.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;
	/**
	 * Enable flags. Each maps to an XML attribute named like the field with a capital first
	 * letter, e.g. enableReputation to EnableReputation. Null means the attribute was absent, and
	 * a null field is skipped on export.
	 */
	private Boolean enableSubmissions;
    private Boolean enableMrCleanSubmissions;
    private Boolean enableReputation;
    private Boolean enableAVSubmissions;
    private Boolean enableAVSilentSubmissions;
    private Boolean enableSONARBadSubmissions;
    private Boolean enableSONARGoodSubmissions;
    private Boolean enableSONARAdvGoodSubmissions;
    private Boolean enableIntrusionPrevSubmissions;
    private Boolean enableClientDataSubmissions;
    private Boolean enableFileSubmissions;
    
    /**
     * Same tri-state handling as the flags above. uploadLearnedApp is one of only two non-lock
     * settings whose default is FALSE; the other is enableClientDataSubmissions.
     */
    private Boolean uploadLearnedApp;
    private Boolean enableStatPings;
    
    /**
     * Lock flags, each named after one enable field; uploadLearnedApp has no lock. They are
     * stored, parsed and written exactly like the enable flags, and no code here ties a lock's
     * value to its paired flag.
     */
    private Boolean lockEnableSubmissions;
    private Boolean lockEnableReputation;
    private Boolean lockEnableMrCleanSubmissions;
    private Boolean lockEnableAVSubmissions;
    private Boolean lockEnableAVSilentSubmissions;
    private Boolean lockEnableSONARBadSubmissions;
    private Boolean lockEnableSONARGoodSubmissions;
    private Boolean lockEnableSONARAdvGoodSubmissions;
    private Boolean lockEnableIntrusionPrevSubmissions;
    private Boolean lockEnableClientDataSubmissions;
    private Boolean lockEnableStatPings;
    private Boolean lockEnableFileSubmissions;
    
    /**
     * Apply mode code, normally ADMIN (0) or USER (1), with null meaning unset. setOptApplyMode
     * stores any Integer, so the range is only checked when getOptApplyModeValue turns the code
     * into text.
     */
    private Integer applyMode;

public SubmissionSettings() 
{
	super();
	// Inherited namespace field. doSerialize writes it as a NameSpace attribute whenever it is
	// non-blank, so an instance built here emits NameSpace="agent" unless the field is changed
	// afterwards.
	nameSpace="agent";
}

/**
 * Element name this class reads and writes. importFromElement, exportToElement and doSerialize
 * each repeat the same literal, so a rename must touch all of them.
 */
public String getObjectTypeName()
{
	return "SubmissionSettings";
} 
	
/**
 * Default for enableSubmissions when getOptEnableSubmissions returns null. It is never stored in
 * the field, so export still omits the attribute.
 */
public Boolean getDefEnableSubmissions()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableSubmissions()
{
	return this.enableSubmissions;
}

/**
 * Every setOpt method follows this pattern. Once the object is readonly, it throws java.lang.Error
 * rather than a checked exception, so catch (Exception) blocks in callers do not stop it. Passing
 * null clears the setting, and a cleared setting is left out of exports.
 */
public void setOptEnableSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableSubmissions = value;
}

public Boolean getDefEnableMrCleanSubmissions()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableMrCleanSubmissions()
{
	return this.enableMrCleanSubmissions;
}

public void setOptEnableMrCleanSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableMrCleanSubmissions = value;
}

public Boolean getDefEnableReputation()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableReputation()
{
	return this.enableReputation;
}

public void setOptEnableReputation(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableReputation = value;
}

public Boolean getDefEnableAVSubmissions()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableAVSubmissions()
{
	return this.enableAVSubmissions;
}

public void setOptEnableAVSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableAVSubmissions = value;
}

public Boolean getDefEnableAVSilentSubmissions()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableAVSilentSubmissions()
{
	return this.enableAVSilentSubmissions;
}

public void setOptEnableAVSilentSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableAVSilentSubmissions = value;
}

public Boolean getDefEnableSONARBadSubmissions()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableSONARBadSubmissions()
{
	return this.enableSONARBadSubmissions;
}

public void setOptEnableSONARBadSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableSONARBadSubmissions = value;
}

public Boolean getDefEnableSONARGoodSubmissions()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableSONARGoodSubmissions()
{
	return this.enableSONARGoodSubmissions;
}

public void setOptEnableSONARGoodSubmissions(Boolean value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableSONARGoodSubmissions = value;
}

public Boolean getDefEnableSONARAdvGoodSubmissions()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableSONARAdvGoodSubmissions()
{
	return this.enableSONARAdvGoodSubmissions;
}

public void setOptEnableSONARAdvGoodSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableSONARAdvGoodSubmissions = value;
}

public Boolean getDefEnableIntrusionPrevSubmissions()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableIntrusionPrevSubmissions()
{
	return this.enableIntrusionPrevSubmissions;
}

public void setOptEnableIntrusionPrevSubmissions(Boolean value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableIntrusionPrevSubmissions = value;
}

/**
 * The only getDefEnable method here that returns FALSE; all the other enable defaults are TRUE.
 */
public Boolean getDefEnableClientDataSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptEnableClientDataSubmissions()
{
	return this.enableClientDataSubmissions;
}

public void setOptEnableClientDataSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableClientDataSubmissions = value;
}

public Boolean getDefEnableFileSubmissions()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableFileSubmissions()
{
	return this.enableFileSubmissions;
}

public void setOptEnableFileSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableFileSubmissions = value;
}

/**
 * Returns FALSE.
 */
public Boolean getDefUploadLearnedApp()
{
	return Boolean.FALSE;
}

public Boolean getOptUploadLearnedApp()
{
	return this.uploadLearnedApp;
}

public void setOptUploadLearnedApp(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.uploadLearnedApp = value;
}

public Boolean getDefEnableStatPings()
{
	return Boolean.TRUE;
}

public Boolean getOptEnableStatPings()
{
	return this.enableStatPings;
}

public void setOptEnableStatPings(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.enableStatPings = value;
}

/**
 * Every getDefLock method returns FALSE, so an unset lock falls back to FALSE for callers that use
 * these defaults.
 */
public Boolean getDefLockEnableSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableSubmissions()
{
	return this.lockEnableSubmissions;
}

public void setOptLockEnableSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableSubmissions = value;
}

public Boolean getDefLockEnableReputation()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableReputation()
{
	return this.lockEnableReputation;
}

public void setOptLockEnableReputation(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableReputation = value;
}

public Boolean getDefLockEnableMrCleanSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableMrCleanSubmissions()
{
	return this.lockEnableMrCleanSubmissions;
}

public void setOptLockEnableMrCleanSubmissions(Boolean value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableMrCleanSubmissions = value;
}

public Boolean getDefLockEnableAVSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableAVSubmissions()
{
	return this.lockEnableAVSubmissions;
}

public void setOptLockEnableAVSubmissions(Boolean value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableAVSubmissions = value;
}

public Boolean getDefLockEnableAVSilentSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableAVSilentSubmissions()
{
	return this.lockEnableAVSilentSubmissions;
}

public void setOptLockEnableAVSilentSubmissions(Boolean value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableAVSilentSubmissions = value;
}

public Boolean getDefLockEnableSONARBadSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableSONARBadSubmissions()
{
	return this.lockEnableSONARBadSubmissions;
}

public void setOptLockEnableSONARBadSubmissions(Boolean value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableSONARBadSubmissions = value;
}

public Boolean getDefLockEnableSONARGoodSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableSONARGoodSubmissions()
{
	return this.lockEnableSONARGoodSubmissions;
}

public void setOptLockEnableSONARGoodSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableSONARGoodSubmissions = value;
}

public Boolean getDefLockEnableSONARAdvGoodSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableSONARAdvGoodSubmissions()
{
	return this.lockEnableSONARAdvGoodSubmissions;
}

public void setOptLockEnableSONARAdvGoodSubmissions(Boolean value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableSONARAdvGoodSubmissions = value;
}

public Boolean getDefLockEnableIntrusionPrevSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableIntrusionPrevSubmissions()
{
	return this.lockEnableIntrusionPrevSubmissions;
}

public void setOptLockEnableIntrusionPrevSubmissions(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableIntrusionPrevSubmissions = value;
}

public Boolean getDefLockEnableClientDataSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableClientDataSubmissions()
{
	return this.lockEnableClientDataSubmissions;
}

public void setOptLockEnableClientDataSubmissions(Boolean value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableClientDataSubmissions = value;
}

public Boolean getDefLockEnableStatPings()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableStatPings()
{
	return this.lockEnableStatPings;
}

public void setOptLockEnableStatPings(Boolean value) 
{
	if (this.isReadonly())
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableStatPings = value;
}

public Boolean getDefLockEnableFileSubmissions()
{
	return Boolean.FALSE;
}

public Boolean getOptLockEnableFileSubmissions()
{
	return this.lockEnableFileSubmissions;
}

public void setOptLockEnableFileSubmissions(Boolean value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.lockEnableFileSubmissions = value;
}

/**
 * An unset applyMode falls back to ADMIN, code 0.
 */
public Integer getDefApplyMode()
{
	return ADMIN;
}

/**
 * Returns the raw code with no range check. A code stored through setOptApplyMode may be outside 0
 * and 1.
 */
public Integer getOptApplyMode()
{
	return this.applyMode;
}

/**
 * Converts the stored code to its attribute text: null gives null, 0 gives "ADMIN" and 1 gives
 * "USER". Any other code, such as 2 stored through setOptApplyMode, throws ValidationException
 * with the bad number in the message. exportToElement and doSerialize both call this, so such a
 * value makes both of them fail.
 */
public String getOptApplyModeValue() throws ValidationException
{
	if (this.applyMode == null) return null;
	String result = null;
	// Switches on intValue, so any Integer equal to 0 counts as ADMIN, not only the ADMIN constant
	// itself.
	switch (this.applyMode.intValue()) {
	case 0:
		result = "ADMIN";
		break;
	case 1:
		result = "USER";
		break;
	default:
		throw new ValidationException("SubmissionSettings/ApplyMode: invalid attribute value:" + this.applyMode.intValue()  + "!");
	}
	return result;
}

/**
 * Stores the code without a range check. Integer.valueOf(5) is accepted here but later fails in
 * getOptApplyModeValue, so only 0, 1 or null survive an export.
 */
public void setOptApplyMode(Integer value) 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	this.applyMode = value;
}

/**
 * Parses attribute text into a code by exact, case-sensitive match. "USER" sets USER (1), while
 * "user" or " USER" throws ValidationException and leaves applyMode unchanged. Both parse paths
 * call this, so they inherit its readonly check and its validation.
 */
public void setOptApplyModeValue(String value) throws ValidationException 
{
	if (this.isReadonly()) 
	{
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
	// Null clears the mode instead of being rejected, matching the null handling of the other
	// setters.
	if (value == null) 
	{
		this.applyMode = null;
	} 
	else if ("ADMIN".equals(value)) 
	{
		this.applyMode = ADMIN;
	} 
	else if ("USER".equals(value)) 
	{
		this.applyMode = USER;
	} 
	else 
	{
		throw new ValidationException("SubmissionSettings/ApplyMode: invalid attribute value:" + value  + "!");
	}
}

public int getObjectType() 
{
	return 328106;
}

public void validate() throws ValidationException 
{
	
}

public void placeSonObject(AbstractSchema sonObject) throws SAXException
{
}

public void putTextContent(String tContent) throws SAXException 
{
}

/**
 * Fills fields from the attributes of a SAX start element. An absent attribute leaves its field as
 * it was, so earlier values survive, and a present one overwrites it. Boolean fields are assigned
 * directly without the readonly check. ApplyMode goes through setOptApplyModeValue and so does get
 * that check.
 */
public void initByAttributes(Attributes attris) throws SAXException 
{
	try {
	    String value = attris.getValue("EnableSubmissions");
	    // Only the exact text "1" gives TRUE; "0", "true", "yes" and "" all give FALSE rather than
	    // an error. The boolean result autoboxes to Boolean.TRUE or Boolean.FALSE.
	    if (value != null) this.enableSubmissions =  "1".equals(value);
	    value = attris.getValue("EnableMrCleanSubmissions");
	    if (value != null) this.enableMrCleanSubmissions =  "1".equals(value);
	    value = attris.getValue("EnableReputation");
	    if (value != null) this.enableReputation =  "1".equals(value);
	    value = attris.getValue("EnableAVSubmissions");
	    if (value != null) this.enableAVSubmissions =  "1".equals(value);
	    value = attris.getValue("EnableAVSilentSubmissions");
	    if (value != null) this.enableAVSilentSubmissions =  "1".equals(value);
	    value = attris.getValue("EnableSONARBadSubmissions");
	    if (value != null) this.enableSONARBadSubmissions =  "1".equals(value);
	    value = attris.getValue("EnableSONARGoodSubmissions");
	    if (value != null) this.enableSONARGoodSubmissions =  "1".equals(value);
	    value = attris.getValue("EnableSONARAdvGoodSubmissions");
	    if (value != null) this.enableSONARAdvGoodSubmissions =  "1".equals(value);
	    value = attris.getValue("EnableIntrusionPrevSubmissions");
	    if (value != null) this.enableIntrusionPrevSubmissions =  "1".equals(value);
	    value = attris.getValue("EnableClientDataSubmissions");
	    if (value != null) this.enableClientDataSubmissions =  "1".equals(value);
	    value = attris.getValue("EnableFileSubmissions");
	    if (value != null) this.enableFileSubmissions =  "1".equals(value);
	    value = attris.getValue("UploadLearnedApp");
	    if (value != null) this.uploadLearnedApp =  "1".equals(value);
	    value = attris.getValue("EnableStatPings");
	    if (value != null) this.enableStatPings =  "1".equals(value);
	    value = attris.getValue("LockEnableSubmissions");
	    if (value != null) this.lockEnableSubmissions =  "1".equals(value);
	    value = attris.getValue("LockEnableReputation");
	    if (value != null) this.lockEnableReputation =  "1".equals(value);
	    value = attris.getValue("LockEnableMrCleanSubmissions");
	    if (value != null) this.lockEnableMrCleanSubmissions =  "1".equals(value);
	    value = attris.getValue("LockEnableAVSubmissions");
	    if (value != null) this.lockEnableAVSubmissions =  "1".equals(value);
	    value = attris.getValue("LockEnableAVSilentSubmissions");
	    if (value != null) this.lockEnableAVSilentSubmissions =  "1".equals(value);
	    value = attris.getValue("LockEnableSONARBadSubmissions");
	    if (value != null) this.lockEnableSONARBadSubmissions =  "1".equals(value);
	    value = attris.getValue("LockEnableSONARGoodSubmissions");
	    if (value != null) this.lockEnableSONARGoodSubmissions =  "1".equals(value);
	    value = attris.getValue("LockEnableSONARAdvGoodSubmissions");
	    if (value != null) this.lockEnableSONARAdvGoodSubmissions =  "1".equals(value);
	    value = attris.getValue("LockEnableIntrusionPrevSubmissions");
	    if (value != null) this.lockEnableIntrusionPrevSubmissions =  "1".equals(value);
	    value = attris.getValue("LockEnableClientDataSubmissions");
	    if (value != null) this.lockEnableClientDataSubmissions =  "1".equals(value);
	    value = attris.getValue("LockEnableStatPings");
	    if (value != null) this.lockEnableStatPings =  "1".equals(value);
	    value = attris.getValue("LockEnableFileSubmissions");
	    if (value != null) this.lockEnableFileSubmissions =  "1".equals(value);
	    value = attris.getValue("ApplyMode");
	    // ApplyMode is read last. If its text is invalid, the exception arrives after every
	    // boolean field has already been updated, and nothing is rolled back.
	    if (value != null) this.setOptApplyModeValue(value);
	    
	} catch(RuntimeException sne) {
		// Runtime exceptions are wrapped in SAXException so the parser sees a single exception
		// type.
		throw new SAXException(sne);
	}catch(Exception vexp){
		// Checked exceptions, here the ValidationException from setOptApplyModeValue, are wrapped
		// the same way. The Error thrown on a readonly object is neither kind, so it passes
		// through unwrapped.
		throw new SAXException(vexp);
	}
}

/**
 * Only delegates to AbstractSchema. After this call, every setOpt method throws Error.
 */
public void setReadonly() {
	super.setReadonly();
}

public void checkIntegrity() throws SAXException 
{
}

/**
 * DOM counterpart of initByAttributes, with the same per-attribute rules. A non-null value
 * overwrites its field, otherwise the field keeps its value, and only "1" means TRUE. Boolean
 * fields are assigned directly, without the readonly check.
 */
public void importFromElement(Element element) throws ValidationException 
{
	String value;
    // Rejects any element whose node name is not exactly SubmissionSettings, before any field is
    // touched, so a wrong element leaves the object unchanged. A prefixed name such as
    // x:SubmissionSettings also fails.
    if (!"SubmissionSettings".equals(element.getNodeName())) 
	{
		throw new ValidationException("SubmissionSettings: can't import element(" + element.getNodeName() + ")!");
	}
	value = XMLHelper.getAttribute(element, "EnableSubmissions");
	if (value != null) this.enableSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableMrCleanSubmissions");
	if (value != null) this.enableMrCleanSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableReputation");
	if (value != null) this.enableReputation = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableAVSubmissions");
	if (value != null) this.enableAVSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableAVSilentSubmissions");
	if (value != null) this.enableAVSilentSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableSONARBadSubmissions");
	if (value != null) this.enableSONARBadSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableSONARGoodSubmissions");
	if (value != null) this.enableSONARGoodSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableSONARAdvGoodSubmissions");
	if (value != null) this.enableSONARAdvGoodSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableIntrusionPrevSubmissions");
	if (value != null) this.enableIntrusionPrevSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableClientDataSubmissions");
	if (value != null) this.enableClientDataSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableFileSubmissions");
	if (value != null) this.enableFileSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "UploadLearnedApp");
	if (value != null) this.uploadLearnedApp = "1".equals(value);
	value = XMLHelper.getAttribute(element, "EnableStatPings");
	if (value != null) this.enableStatPings = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableSubmissions");
	if (value != null) this.lockEnableSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableReputation");
	if (value != null) this.lockEnableReputation = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableMrCleanSubmissions");
	if (value != null) this.lockEnableMrCleanSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableAVSubmissions");
	if (value != null) this.lockEnableAVSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableAVSilentSubmissions");
	if (value != null) this.lockEnableAVSilentSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableSONARBadSubmissions");
	if (value != null) this.lockEnableSONARBadSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableSONARGoodSubmissions");
	if (value != null) this.lockEnableSONARGoodSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableSONARAdvGoodSubmissions");
	if (value != null) this.lockEnableSONARAdvGoodSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableIntrusionPrevSubmissions");
	if (value != null) this.lockEnableIntrusionPrevSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableClientDataSubmissions");
	if (value != null) this.lockEnableClientDataSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableStatPings");
	if (value != null) this.lockEnableStatPings = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableFileSubmissions");
	if (value != null) this.lockEnableFileSubmissions = "1".equals(value);
	value = XMLHelper.getAttribute(element, "ApplyMode");
	// As in initByAttributes, ApplyMode comes last. Here its ValidationException propagates
	// unwrapped, after the boolean fields have already been set.
	if (value != null) this.setOptApplyModeValue(value);
}

/**
 * Builds a DOM element that holds every non-null field as an attribute, then appends each child's
 * own exported element. Unlike doSerialize, it writes no NameSpace attribute.
 */
public Element exportToElement(Document doc) throws ValidationException {
	// validate runs first, so a failure there stops the export before any element is created.
	this.validate();
	Element element = doc.createElement("SubmissionSettings");
        // Each flag becomes "1" for TRUE and "0" for FALSE, the inverse of the import rule, so a
        // round trip keeps every value. A null field writes no attribute, so it stays null on
        // re-import.
        if (this.enableSubmissions != null) element.setAttribute("EnableSubmissions",  this.enableSubmissions.booleanValue() ? "1" : "0");
        if (this.enableMrCleanSubmissions != null) element.setAttribute("EnableMrCleanSubmissions",  this.enableMrCleanSubmissions.booleanValue() ? "1" : "0");
        if (this.enableReputation != null) element.setAttribute("EnableReputation",  this.enableReputation.booleanValue() ? "1" : "0");
        if (this.enableAVSubmissions != null) element.setAttribute("EnableAVSubmissions",  this.enableAVSubmissions.booleanValue() ? "1" : "0");
        if (this.enableAVSilentSubmissions != null) element.setAttribute("EnableAVSilentSubmissions",  this.enableAVSilentSubmissions.booleanValue() ? "1" : "0");
        if (this.enableSONARBadSubmissions != null) element.setAttribute("EnableSONARBadSubmissions",  this.enableSONARBadSubmissions.booleanValue() ? "1" : "0");
        if (this.enableSONARGoodSubmissions != null) element.setAttribute("EnableSONARGoodSubmissions",  this.enableSONARGoodSubmissions.booleanValue() ? "1" : "0");
        if (this.enableSONARAdvGoodSubmissions != null) element.setAttribute("EnableSONARAdvGoodSubmissions",  this.enableSONARAdvGoodSubmissions.booleanValue() ? "1" : "0");
        if (this.enableIntrusionPrevSubmissions != null) element.setAttribute("EnableIntrusionPrevSubmissions",  this.enableIntrusionPrevSubmissions.booleanValue() ? "1" : "0");
        if (this.enableClientDataSubmissions != null) element.setAttribute("EnableClientDataSubmissions",  this.enableClientDataSubmissions.booleanValue() ? "1" : "0");
        if (this.enableFileSubmissions != null) element.setAttribute("EnableFileSubmissions",  this.enableFileSubmissions.booleanValue() ? "1" : "0");
        if (this.uploadLearnedApp != null) element.setAttribute("UploadLearnedApp",  this.uploadLearnedApp.booleanValue() ? "1" : "0");
        if (this.enableStatPings != null) element.setAttribute("EnableStatPings",  this.enableStatPings.booleanValue() ? "1" : "0");
        if (this.lockEnableSubmissions != null) element.setAttribute("LockEnableSubmissions",  this.lockEnableSubmissions.booleanValue() ? "1" : "0");
        if (this.lockEnableReputation != null) element.setAttribute("LockEnableReputation",  this.lockEnableReputation.booleanValue() ? "1" : "0");
        if (this.lockEnableMrCleanSubmissions != null) element.setAttribute("LockEnableMrCleanSubmissions",  this.lockEnableMrCleanSubmissions.booleanValue() ? "1" : "0");
        if (this.lockEnableAVSubmissions != null) element.setAttribute("LockEnableAVSubmissions",  this.lockEnableAVSubmissions.booleanValue() ? "1" : "0");
        if (this.lockEnableAVSilentSubmissions != null) element.setAttribute("LockEnableAVSilentSubmissions",  this.lockEnableAVSilentSubmissions.booleanValue() ? "1" : "0");
        if (this.lockEnableSONARBadSubmissions != null) element.setAttribute("LockEnableSONARBadSubmissions",  this.lockEnableSONARBadSubmissions.booleanValue() ? "1" : "0");
        if (this.lockEnableSONARGoodSubmissions != null) element.setAttribute("LockEnableSONARGoodSubmissions",  this.lockEnableSONARGoodSubmissions.booleanValue() ? "1" : "0");
        if (this.lockEnableSONARAdvGoodSubmissions != null) element.setAttribute("LockEnableSONARAdvGoodSubmissions",  this.lockEnableSONARAdvGoodSubmissions.booleanValue() ? "1" : "0");
        if (this.lockEnableIntrusionPrevSubmissions != null) element.setAttribute("LockEnableIntrusionPrevSubmissions",  this.lockEnableIntrusionPrevSubmissions.booleanValue() ? "1" : "0");
        if (this.lockEnableClientDataSubmissions != null) element.setAttribute("LockEnableClientDataSubmissions",  this.lockEnableClientDataSubmissions.booleanValue() ? "1" : "0");
        if (this.lockEnableStatPings != null) element.setAttribute("LockEnableStatPings",  this.lockEnableStatPings.booleanValue() ? "1" : "0");
        if (this.lockEnableFileSubmissions != null) element.setAttribute("LockEnableFileSubmissions",  this.lockEnableFileSubmissions.booleanValue() ? "1" : "0");
        // The mode is written as its name. An out-of-range code throws ValidationException here,
        // after the flag attributes were already set on an element that is then never returned.
        if (this.applyMode != null) element.setAttribute("ApplyMode",  this.getOptApplyModeValue());
	// son elements
	Vector<?> children=this.getChildren();
	// Children come from AbstractSchema and are exported in list order. Each must implement
	// Transportable or the cast throws ClassCastException, and each child exports itself
	// recursively into the same doc.
	for(int i=0;i<children.size();i++){
		Transportable child=(Transportable)children.get(i);
		element.appendChild(child.exportToElement(doc));
	}
	return element;
}

/**
 * Writes this object and its children as XML text straight to the stream, encoded as UTF-8.
 * Attribute values match those of exportToElement, plus NameSpace. The stream is neither flushed
 * nor closed here.
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
	try{
    //serialize the ownself
	this.validate();
    // The capacity of 100 is only an initial size; the buffer grows as attributes are appended.
    StringBuffer strAttrs = new StringBuffer(100);
    // The start tag stays open. Every attribute appended after it ends with a space, and the trim
    // at write time removes the last one.
    strAttrs.append("<").append("SubmissionSettings").append(" ");
    // Each flag is written as Name="1" or Name="0" followed by a space; a null field adds nothing.
    if (enableSubmissions != null) strAttrs.append("EnableSubmissions").append("=").append(enableSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableMrCleanSubmissions != null) strAttrs.append("EnableMrCleanSubmissions").append("=").append(enableMrCleanSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableReputation != null) strAttrs.append("EnableReputation").append("=").append(enableReputation.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableAVSubmissions != null) strAttrs.append("EnableAVSubmissions").append("=").append(enableAVSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableAVSilentSubmissions != null) strAttrs.append("EnableAVSilentSubmissions").append("=").append(enableAVSilentSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableSONARBadSubmissions != null) strAttrs.append("EnableSONARBadSubmissions").append("=").append(enableSONARBadSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableSONARGoodSubmissions != null) strAttrs.append("EnableSONARGoodSubmissions").append("=").append(enableSONARGoodSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableSONARAdvGoodSubmissions != null) strAttrs.append("EnableSONARAdvGoodSubmissions").append("=").append(enableSONARAdvGoodSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableIntrusionPrevSubmissions != null) strAttrs.append("EnableIntrusionPrevSubmissions").append("=").append(enableIntrusionPrevSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableClientDataSubmissions != null) strAttrs.append("EnableClientDataSubmissions").append("=").append(enableClientDataSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableFileSubmissions != null) strAttrs.append("EnableFileSubmissions").append("=").append(enableFileSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (uploadLearnedApp != null) strAttrs.append("UploadLearnedApp").append("=").append(uploadLearnedApp.booleanValue() ? "\"1\" " : "\"0\" ");
    if (enableStatPings != null) strAttrs.append("EnableStatPings").append("=").append(enableStatPings.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableSubmissions != null) strAttrs.append("LockEnableSubmissions").append("=").append(lockEnableSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableReputation != null) strAttrs.append("LockEnableReputation").append("=").append(lockEnableReputation.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableMrCleanSubmissions != null) strAttrs.append("LockEnableMrCleanSubmissions").append("=").append(lockEnableMrCleanSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableAVSubmissions != null) strAttrs.append("LockEnableAVSubmissions").append("=").append(lockEnableAVSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableAVSilentSubmissions != null) strAttrs.append("LockEnableAVSilentSubmissions").append("=").append(lockEnableAVSilentSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableSONARBadSubmissions != null) strAttrs.append("LockEnableSONARBadSubmissions").append("=").append(lockEnableSONARBadSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableSONARGoodSubmissions != null) strAttrs.append("LockEnableSONARGoodSubmissions").append("=").append(lockEnableSONARGoodSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableSONARAdvGoodSubmissions != null) strAttrs.append("LockEnableSONARAdvGoodSubmissions").append("=").append(lockEnableSONARAdvGoodSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableIntrusionPrevSubmissions != null) strAttrs.append("LockEnableIntrusionPrevSubmissions").append("=").append(lockEnableIntrusionPrevSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableClientDataSubmissions != null) strAttrs.append("LockEnableClientDataSubmissions").append("=").append(lockEnableClientDataSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableStatPings != null) strAttrs.append("LockEnableStatPings").append("=").append(lockEnableStatPings.booleanValue() ? "\"1\" " : "\"0\" ");
    if (lockEnableFileSubmissions != null) strAttrs.append("LockEnableFileSubmissions").append("=").append(lockEnableFileSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
    // Mode name from getOptApplyModeValue. It throws for codes other than 0 or 1, and since the
    // buffer is written only later, nothing reaches the stream in that case.
    if (applyMode != null) strAttrs.append("ApplyMode").append("=\"").append(this.getOptApplyModeValue()).append("\" ");
    // namespace attribute
    if (nameSpace != null && nameSpace.trim().length() > 0) {
    	// NameSpace is added only when nameSpace contains a non-whitespace character; a null or
    	// blank value writes no attribute.
    	strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
    }
    // trim drops the final space. For example, enableSubmissions TRUE, applyMode 1 and nameSpace
    // "agent" yield <SubmissionSettings EnableSubmissions="1" ApplyMode="USER" NameSpace="agent"
    // before the tag is closed. With no attributes at all, the text is just <SubmissionSettings.
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    // Records whether '>' was written, which decides between a self-closing tag and a separate end
    // tag.
    boolean closed = false;
    //serialize all the children
    Vector<?> children = this.getChildren();
    int childCount = children.size();
    if (childCount > 0 ){
    	// Ends the start tag only when children follow; write(int) emits the single byte for '>'.
    	os_for_xml_generating.write('>');
    	closed = true;
    	for (int i=0;i<children.size();i++){
    		Transportable child = (Transportable)children.get(i);
    		// Each child writes its own markup onto the same stream, between this element's start
    		// and end tags.
    		child.doSerialize(os_for_xml_generating);
    	}
    }
    //close it
    if (!closed) {
    	// With no children, the start tag closes itself, e.g. <SubmissionSettings
    	// EnableSubmissions="1"/>.
    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
    } else {
    	// End tag, written after the last child.
    	os_for_xml_generating.write(("</"+"SubmissionSettings"+">").getBytes("UTF-8"));
    }
	}catch(IOException iox){
		// Stream failures surface as ValidationException carrying only the IOException message.
		// Whatever was written before the failure stays in the stream.
		throw new ValidationException(iox.getMessage());
	}
}
}
