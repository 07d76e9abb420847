/*
 * Holds one agent download schedule setting as a tree node. It has optional scalar attributes
 * (flags, a frequency code, an interval, start and end times, a day of week, retry settings) and
 * at most one LUDownloadRandomness child and one LUScheduleAdditionalOptions child. Data comes in
 * through SAX callbacks (initByAttributes, placeSonObject) or through DOM import with
 * importFromElement. It goes out as an LUDownloadSchedule XML element, either as a DOM node or as
 * bytes written to a stream. Flags travel as "1"/"0" and the two enumerated codes travel as their
 * upper-case names. The setters refuse changes once setReadonly has run, and setReadonly passes
 * down to both children.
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

/**
 * Each attribute field is a boxed value, where null means "not set"; unset attributes are skipped
 * on import and left out on export.
 */
public class LUDownloadSchedule extends AbstractSchema 
{
    /**
     * Frequency codes; getOptFrequencyValue and setOptFrequencyValue map codes 0 to 3 to and from
     * the names written in XML.
     */
    public static final Integer CONTINUOUS = Integer.valueOf(0);
    public static final Integer HOURLY = Integer.valueOf(1);
    public static final Integer DAILY = Integer.valueOf(2);
    public static final Integer WEEKLY = Integer.valueOf(3);
    
    /**
     * Day-of-week codes start with Sunday at 0 and end with Saturday at 6; the names in
     * getOptDayOfWeekValue follow the same order.
     */
    public static final Integer SUNDAY = Integer.valueOf(0);
    public static final Integer MONDAY = Integer.valueOf(1);
    public static final Integer TUESDAY = Integer.valueOf(2);
    public static final Integer WEDNESDAY = Integer.valueOf(3);
    public static final Integer THURSDAY = Integer.valueOf(4);
    public static final Integer FRIDAY = Integer.valueOf(5);
    public static final Integer SATURDAY = Integer.valueOf(6);
    
    private static final long serialVersionUID = 1L;

    /**
     * The fields below stay null until a setter, initByAttributes or importFromElement assigns
     * them; the getDef* methods do not fill them in.
     */
    private Boolean enabled;
    private Integer frequency;
    private Long frequencyInterval;
	private Boolean specifyTimeRange;
	private Long startTime;
	private Long endTime;
    private Integer dayOfWeek;
    private Boolean allowRetry;
    private Long retryWindow;
    private Boolean idleDetection;
    
    /**
     * The constructor registers the two child slots under the same keys that the child getters
     * later look up, so those getters can call size() on the group without a null check. The
     * namespace set here is written out only by doSerialize.
     */
    public LUDownloadSchedule()
    {
        nameSpace = "agent";
        // Slot for the LUDownloadRandomness child.
        children.put(328187,new ChildGroup(0,1));
        // Slot for the LUScheduleAdditionalOptions child.
        children.put(328188,new ChildGroup(0,1));
    }
        
    public String getObjectTypeName()
    {
        return "LUDownloadSchedule";
    }
    
    /**
     * Default value for Enabled. It is only reported to callers; an unset enabled field stays null
     * and is not written out.
     */
    public Boolean getDefEnabled()
    {
        return Boolean.valueOf(false);
    }
    
    public Boolean getOptEnabled()
    {
        return this.enabled;
    }
    
    public void setOptEnabled(Boolean value)
    {
    	// Every setter starts with this check, so a read-only object throws an Error, which
    	// catch(Exception) blocks do not intercept.
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        this.enabled = value;
    }
    
    /**
     * Default frequency is HOURLY (code 1). Nothing in this class applies it when frequency is
     * null.
     */
    public Integer getDefFrequency()
    {
        return HOURLY;
    }
    
    public Integer getOptFrequency()
    {
        return this.frequency;
    }
    
    /**
     * Converts the stored code to its XML name, for example 2 gives "DAILY". A null code gives
     * null, and a code outside 0 to 3, such as 7, throws ValidationException.
     */
    public String getOptFrequencyValue()
        throws ValidationException
    {
        if (this.frequency == null)
            return null;
        String s = null;
        switch(frequency.intValue())
        {
        case 0:
            s = "CONTINUOUS";
            break;

        case 1:
            s = "HOURLY";
            break;

        case 2:
            s = "DAILY";
            break;

        case 3:
            s = "WEEKLY";
            break;

        default:
            // setOptFrequency accepts any Integer, so an out-of-range code only fails here, which
            // can be during export or serialization.
            throw new ValidationException("LUDownloadSchedule/Frequency: invalid attribute value:" + this.frequency.intValue() + "!");
        }
        return s;
    }
    
    /**
     * Stores the code without a range check; only getOptFrequencyValue checks the range.
     */
    public void setOptFrequency(Integer value)
    {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        this.frequency = value;
    }
    
    /**
     * Parses an XML name into a code using exact, case-sensitive comparison. "WEEKLY" gives 3,
     * "weekly" throws ValidationException, and null clears the field.
     */
    public void setOptFrequencyValue(String value)
        throws ValidationException
    {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        // Null means remove the attribute; no error is raised.
        if (value == null)
        {
            this.frequency = null;
            return;
        }
        if ("CONTINUOUS".equals(value))
        {
            this.frequency = CONTINUOUS;
        } else
        if ("HOURLY".equals(value))
        {
            this.frequency = HOURLY;
        } else
        if ("DAILY".equals(value))
        {
            this.frequency = DAILY;
        } else
        if ("WEEKLY".equals(value))
        {
            this.frequency = WEEKLY;
        } else
        {
            // Any unrecognised name is rejected and the field keeps its previous value.
            throw new ValidationException("LUDownloadSchedule/Frequency: invalid attribute value:" + value + "!");
        }
    }
	
	public Long getOptFrequencyInterval() {
		return frequencyInterval;
	}
	
	public void setOptFrequencyInterval(Long value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
		this.frequencyInterval = value;
    }
	
	public Boolean getOptSpecifyTimeRange() {
		return this.specifyTimeRange;
	}
	
	public void setOptSpecifyTimeRange(Boolean value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
		this.specifyTimeRange = value;
	}
	
    public Long getOptStartTime()
    {
        return this.startTime;
    }
    
    public void setOptStartTime(Long value)
    {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        this.startTime = value;
    }
	
	public Long getOptEndTime() {
		return this.endTime;
	}
	
	public void setOptEndTime(Long value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        this.endTime = value;
	}
	
    public Integer getOptDayOfWeek()
    {
        return this.dayOfWeek;
    }
    
    /**
     * Same mapping scheme as the frequency conversion: code 6 gives "SATURDAY", null gives null,
     * and codes below 0 or above 6 throw ValidationException.
     */
    public String getOptDayOfWeekValue()
        throws ValidationException
    {
        if (this.dayOfWeek == null)
            return null;
        String s = null;
        switch(dayOfWeek.intValue())
        {
        case 0:
            s = "SUNDAY";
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

        default:
            throw new ValidationException("LUDownloadSchedule/DayOfWeek: invalid attribute value:" + this.dayOfWeek.intValue() + "!");
        }
        return s;
    }
	
    /**
     * No range check here; getOptDayOfWeekValue rejects bad codes when the value is exported.
     */
    public void setOptDayOfWeek(Integer value)
    {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        this.dayOfWeek = value;
    }
    
    /**
     * Case-sensitive name lookup. "MONDAY" stores 1, "Monday" throws, and null clears the field.
     */
    public void setOptDayOfWeekValue(String value)
        throws ValidationException
    {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        if (value == null)
        {
            this.dayOfWeek = null;
            return;
        }
        if ("SUNDAY".equals(value))
        {
            this.dayOfWeek = SUNDAY;
        } else
        if ("MONDAY".equals(value))
        {
            this.dayOfWeek = MONDAY;
        } else
        if ("TUESDAY".equals(value))
        {
            this.dayOfWeek = TUESDAY;
        } else
        if ("WEDNESDAY".equals(value))
        {
            this.dayOfWeek = WEDNESDAY;
        } else
        if ("THURSDAY".equals(value))
        {
            this.dayOfWeek = THURSDAY;
        } else
        if ("FRIDAY".equals(value))
        {
            this.dayOfWeek = FRIDAY;
        } else
        if ("SATURDAY".equals(value))
        {
            this.dayOfWeek = SATURDAY;
        } else
        {
            throw new ValidationException("LUDownloadSchedule/DayOfWeek: invalid attribute value:" + value + "!");
        }
    }
	
	/**
	 * Default for AllowRetry is true, reported only and not applied to a null field.
	 */
	public Boolean getDefAllowRetry() {
		return Boolean.valueOf(true);
	}
	
	public Boolean getOptAllowRetry() {
		return this.allowRetry;
	}
	
	public void setOptAllowRetry(Boolean value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
		this.allowRetry = value;
	}
	
	public Long getOptRetryWindow() {
		return this.retryWindow;
	}
	
	public void setOptRetryWindow(Long value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
		this.retryWindow = value;
	}
	
	/**
	 * Default for IdleDetection is true, reported only and not applied to a null field.
	 */
	public Boolean getDefIdleDetection() {
		return Boolean.valueOf(true);
	}
	
	public Boolean getOptIdleDetection() {
		return this.idleDetection;
	}
	
    public void setOptIdleDetection(Boolean value)
    {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        this.idleDetection = value;
    }
    
    /**
     * Returns the first entry of the randomness slot, or null when the slot is empty; the cast
     * relies on placeSonObject and the setter only putting LUDownloadRandomness objects under this
     * key.
     */
    public LUDownloadRandomness getOptLUDownloadRandomness()
    {
        ChildGroup childGroup = children.get(Integer.valueOf(328187));
        if (childGroup.size() > 0)
            return (LUDownloadRandomness)childGroup.get(0);
        else
            return null;
    }
    
    /**
     * A null argument removes the current child if one exists. A non-null argument is handed to
     * setChild from the base class.
     */
    public void setOptLUDownloadRandomness(LUDownloadRandomness value)
    {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        if (value == null)
        {
            LUDownloadRandomness obj = getOptLUDownloadRandomness();
            if (obj != null)
                removeChild(obj);
        } else
        {
            setChild(value);
        }
    }
    
    /**
     * Returns the first entry of the additional-options slot, or null when the slot is empty.
     */
    public LUScheduleAdditionalOptions getOptLUScheduleAdditionalOptions()
    {
        ChildGroup childGroup = children.get(Integer.valueOf(328188));
        if (childGroup.size() > 0)
            return (LUScheduleAdditionalOptions)childGroup.get(0);
        else
            return null;
    }
    
    /**
     * Same rules as the randomness setter: null removes the existing child, and anything else goes
     * to setChild.
     */
    public void setOptLUScheduleAdditionalOptions(LUScheduleAdditionalOptions value)
    {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	
        if (value == null)
        {
            LUScheduleAdditionalOptions obj = getOptLUScheduleAdditionalOptions();
            if (obj != null)
                removeChild(obj);
        } else
        {
            setChild(value);
        }
    }
    
    /**
     * Numeric type code for this schema object.
     */
    public int getObjectType()
    {
        return 328186;
    }
    
    public void validate()
        throws ValidationException
    {
    }
    
    /**
     * SAX parsing calls this for each nested schema object that has been parsed. Only the two
     * known child types are attached; any other type is ignored silently.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
        if (sonObject instanceof LUDownloadRandomness)
        {
            try
            {
                setOptLUDownloadRandomness((LUDownloadRandomness)sonObject);
            }
            catch(RuntimeException e)
            {
                // Exceptions from the setter are wrapped so the parser sees a SAXException. The
                // read-only Error is not an Exception and passes through unwrapped.
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        } else
        if (sonObject instanceof LUScheduleAdditionalOptions)
        {
            try
            {
                setOptLUScheduleAdditionalOptions((LUScheduleAdditionalOptions)sonObject);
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
    
    /**
     * Text content inside the element is ignored.
     */
    public void putTextContent(String tContent)
        throws SAXException
    {
    }
    
    /**
     * Fills the fields from the start tag's attributes. Missing attributes leave their fields as
     * they were. Every failure, including a ValidationException thrown inside, reaches the caller
     * wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
        try
        {
    		String value = attris.getValue("Enabled");
            if (value != null)
            {
                // Only the exact string "1" gives TRUE; "true", "0" or "" all give FALSE. This
                // assignment bypasses the read-only check that the setters perform.
                this.enabled = Boolean.valueOf("1".equals(value));
            }
            
       		value = attris.getValue("Frequency");
            if (value != null)
            {
                // Goes through the setter, so the value is checked by name and the read-only rule
                // applies.
                this.setOptFrequencyValue(value);
            }
            
       		value = attris.getValue("FrequencyInterval");
            if (value != null)
            {
                try
                {
                    // Long.valueOf rejects values such as "12.5" or "abc" with
                    // NumberFormatException, which is rethrown as a ValidationException that
                    // includes the attribute name and value.
                    this.frequencyInterval = Long.valueOf(value);
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("LUDownloadSchedule/FrequencyInterval: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("LUDownloadSchedule/FrequencyInterval: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            value = attris.getValue("SpecifyTimeRange");
            if (value != null)
            {
                // Same "1"-only rule as Enabled.
                this.specifyTimeRange = Boolean.valueOf("1".equals(value));
            }
            
            value = attris.getValue("StartTime");
            if (value != null)
            {
                try
                {
                    // Parse failures are reported with the attribute name, in the same way as
                    // FrequencyInterval.
                    this.startTime = Long.valueOf(value);
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("LUDownloadSchedule/StartTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("LUDownloadSchedule/StartTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("EndTime");
            if (value != null)
            {
                try
                {
                    this.endTime = Long.valueOf(value);
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("LUDownloadSchedule/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("LUDownloadSchedule/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("DayOfWeek");
            if (value != null)
            {
                // Goes through the setter, so "FRIDAY" stores 5 and any other spelling fails.
                this.setOptDayOfWeekValue(value);
            }
            
            value = attris.getValue("AllowRetry");
            if (value != null)
            {
                // Same "1"-only rule as Enabled.
                this.allowRetry = Boolean.valueOf("1".equals(value));
            }
            
            value = attris.getValue("RetryWindow");
            if (value != null)
            {
                try
                {
                    // A non-numeric RetryWindow is reported as a ValidationException that carries
                    // the attribute name.
                    this.retryWindow = Long.valueOf(value);
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("LUDownloadSchedule/RetryWindow: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("LUDownloadSchedule/RetryWindow: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            value = attris.getValue("IdleDetection");
            if (value != null)
            {
                // Same "1"-only rule as Enabled.
                this.idleDetection = Boolean.valueOf("1".equals(value));
            }
        
        }
        catch(RuntimeException e)
        {
            // The outer handlers turn every failure, including the ValidationExceptions built
            // above, into a SAXException for the parser.
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            throw new SAXException(e);
        }
    }
    
    /**
     * Marks this object read-only first, then marks each present child, so the objects returned by
     * the child getters also reject changes.
     */
    public void setReadonly()
    {
    	super.setReadonly();
        if (getOptLUDownloadRandomness() != null)
        	getOptLUDownloadRandomness().setReadonly();
        if (getOptLUScheduleAdditionalOptions() != null)
        	getOptLUScheduleAdditionalOptions().setReadonly();
    }
    
    public void checkIntegrity()
        throws SAXException
    {
    }
    
    /**
     * DOM counterpart of initByAttributes. It applies the same attribute rules, then imports
     * children, and throws ValidationException directly instead of SAXException.
     */
    public void importFromElement(Element element)
        throws ValidationException
    {
        // Rejects an element with any other name before any field is touched.
        if (!"LUDownloadSchedule".equals(element.getNodeName()))
            throw new ValidationException("LUDownloadSchedule: can't import element(" + element.getNodeName() + ")!");
        String value = XMLHelper.getAttribute(element, "Enabled");
        if (value != null)
        {
            // Same "1"-only flag rule as the SAX path, and it also assigns the field directly.
            enabled = Boolean.valueOf("1".equals(value));
        }
        
        value = XMLHelper.getAttribute(element, "Frequency");
        if (value != null)
        {
            this.setOptFrequencyValue(value);
        }
        
        value = XMLHelper.getAttribute(element, "FrequencyInterval");
        if (value != null)
        {
            try
            {
                // Here one catch(Exception) covers the NumberFormatException from Long.valueOf.
                this.frequencyInterval = Long.valueOf(value);
            }
            catch(Exception e)
            {
                throw new ValidationException("LUDownloadSchedule/FrequencyInterval: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "SpecifyTimeRange");
        if (value != null)
        {
            this.specifyTimeRange = Boolean.valueOf("1".equals(value));
        }
        
        value = XMLHelper.getAttribute(element, "StartTime");
        if (value != null)
        {
            try
            {
                this.startTime = Long.valueOf(value);
            }
            catch(Exception e)
            {
                throw new ValidationException("LUDownloadSchedule/StartTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "EndTime");
        if (value != null)
        {
            try
            {
                this.endTime = Long.valueOf(value);
            }
            catch(Exception e)
            {
                throw new ValidationException("LUDownloadSchedule/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "DayOfWeek");
        if (value != null)
        {
            this.setOptDayOfWeekValue(value);
        }
        
        value = XMLHelper.getAttribute(element, "AllowRetry");
        if (value != null)
        {
            this.allowRetry = Boolean.valueOf("1".equals(value));
        }
        
        value = XMLHelper.getAttribute(element, "RetryWindow");
        if (value != null)
        {
            try
            {
                this.retryWindow = Long.valueOf(value);
            }
            catch(Exception e)
            {
                throw new ValidationException("LUDownloadSchedule/RetryWindow: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "IdleDetection");
        if (value != null)
        {
            this.idleDetection = Boolean.valueOf("1".equals(value));
        }
        
        // Only the first LUDownloadRandomness child element is used and any further ones are
        // ignored. Attributes have already been applied at this point, so a failure here leaves
        // them set.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LUDownloadRandomness");
        if (v.size() > 0)
        {
            // The child is fully imported before it is attached, so if its import fails, the
            // existing child in this slot stays in place.
            LUDownloadRandomness lUDownloadRandomnessObj = new LUDownloadRandomness();
            lUDownloadRandomnessObj.importFromElement(v.get(0));
            setOptLUDownloadRandomness(lUDownloadRandomnessObj);
        }
        
        // Same handling for the first LUScheduleAdditionalOptions element.
        v = XMLHelper.getChildElementByName(element, "LUScheduleAdditionalOptions");
        if (v.size() > 0)
        {
        	LUScheduleAdditionalOptions lUScheduleAdditionalOptionsObj = new LUScheduleAdditionalOptions();
        	lUScheduleAdditionalOptionsObj.importFromElement(v.get(0));
            setOptLUScheduleAdditionalOptions(lUScheduleAdditionalOptionsObj);
        }
    }
    
    /**
     * Builds a DOM element that carries only the non-null attributes, then appends each child's
     * own exported element in the order getChildren returns them. It does not add a NameSpace
     * attribute.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element = doc.createElement("LUDownloadSchedule");
        if (enabled != null)
        {
            element.setAttribute("Enabled", enabled.booleanValue() ? "1" : "0");
        }
        if (frequency != null)
        {
            // Writes the name rather than the code; an out-of-range code throws here and the
            // export stops.
            element.setAttribute("Frequency", this.getOptFrequencyValue());
        }
        if (frequencyInterval != null)
        {
            element.setAttribute("FrequencyInterval", frequencyInterval.toString());
        }
		if (specifyTimeRange != null) {
			element.setAttribute("SpecifyTimeRange", specifyTimeRange.booleanValue() ? "1" : "0");
		}
		if (startTime != null) {
			element.setAttribute("StartTime", startTime.toString());
		}
		if (endTime != null) {
			element.setAttribute("EndTime", endTime.toString());
		}
        if (dayOfWeek != null)
        {
            // The day is exported by name, for example 0 becomes "SUNDAY"; an invalid code throws
            // ValidationException.
            element.setAttribute("DayOfWeek", this.getOptDayOfWeekValue());
        }
        if (allowRetry != null)
        {
            element.setAttribute("AllowRetry", allowRetry.booleanValue() ? "1" : "0");
        }
		if (retryWindow != null) {
			element.setAttribute("RetryWindow", retryWindow.toString());
		}
		if (idleDetection != null) {
			element.setAttribute("IdleDetection", idleDetection.booleanValue() ? "1" : "0");
		}
		
    	// Every child must be Transportable for this cast to succeed.
    	Vector v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            Element elem = t.exportToElement(doc);
            element.appendChild(elem);
        }
        
        return element;
    }
    
    /**
     * Writes the same content as exportToElement directly to a stream as UTF-8 text, and adds the
     * NameSpace attribute. For example, enabled TRUE and frequency 1 with the default namespace
     * produce <LUDownloadSchedule Enabled="1" Frequency="HOURLY" NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        try
        {
            validate();
            // Each attribute appends its text followed by a trailing space; the trim before
            // writing removes the last one.
            StringBuffer strAttrs = new StringBuffer("<LUDownloadSchedule ");
            if (enabled != null)
            {
                strAttrs.append("Enabled=").append(enabled.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (frequency != null)
            {
                strAttrs.append("Frequency=\"").append(this.getOptFrequencyValue()).append("\" ");
            }
            if (frequencyInterval != null)
            {
                strAttrs.append("FrequencyInterval=\"").append(frequencyInterval.toString()).append("\" ");
            }
			if (specifyTimeRange != null) {
				strAttrs.append("SpecifyTimeRange=").append(specifyTimeRange.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (startTime != null) {
				strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
			}
			if (endTime != null) {
				strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
			}
            if (dayOfWeek != null)
            {
                strAttrs.append("DayOfWeek=\"").append(this.getOptDayOfWeekValue()).append("\" ");
            }
            if (allowRetry != null)
            {
                strAttrs.append("AllowRetry=").append(allowRetry.booleanValue() ? "\"1\" " : "\"0\" ");
            }
			if (retryWindow != null) {
				strAttrs.append("RetryWindow=\"").append(retryWindow.toString()).append("\" ");
			}
			if (idleDetection != null) {
				strAttrs.append("IdleDetection=").append(idleDetection.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			
			// A null or all-blank namespace is left out completely.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
            
            // The start tag is written without its closing bracket, because the closing form
            // depends on whether children follow.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0)
            {
                // write(int) writes this single byte, which closes the start tag before the
                // children's own output.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    // Each child writes itself recursively into the same stream, inside this
                    // element.
                    t.doSerialize(os_for_xml_generating);
                }

            }
            // An element without children is written self-closing
            if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LUDownloadSchedule>".getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            // An I/O failure is reported as a ValidationException that carries only the original
            // message. Bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
