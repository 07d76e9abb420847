/*
 * Holds one reboot-options record, which is read from XML, changed through typed accessors and
 * written back out as a RebootOptions element. Coded settings are kept as Integer codes and turned
 * to and from fixed upper-case names by paired Value getters and setters. A null field means the
 * option is unset, so it is skipped on output. Input comes through initByAttributes (SAX
 * attributes) or importFromElement (a DOM element). Output goes through exportToElement (a DOM
 * element) or doSerialize (UTF-8 bytes to a stream), and both recurse into children. Every setter
 * refuses changes once the object is read-only.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;

/**
 * Schema object whose options are all optional. Enumerated options are stored as Integer codes,
 * numeric options as Integer, flags as Boolean and the message as a String. The getDef methods
 * only report defaults: nothing in this class writes them into the fields, so a fresh instance
 * exports no option attributes at all.
 */
public class RebootOptions extends AbstractSchema {
    /**
     * Codes for the reboot method, 0 to 3. getOptRebootMethodValue and setOptRebootMethodValue map
     * these codes to the names CLIENT, SERVER, NONE and CUSTOM, in this order.
     */
    public final static Integer CLIENT = Integer.valueOf(0);
    public final static Integer SERVER = Integer.valueOf(1);
    public final static Integer NONE = Integer.valueOf(2);
    public final static Integer CUSTOM = Integer.valueOf(3);
    /**
     * Schedule codes use the same numbers as the method codes (NOW equals CLIENT, both 0). A code
     * alone therefore does not show which option it belongs to, and the field it is stored in
     * decides how it is read.
     */
    public final static Integer NOW = Integer.valueOf(0);
    public final static Integer LATER = Integer.valueOf(1);
    /**
     * Day codes run from 0 (TODAY) to 7 (SUNDAY). Any other number stored through setOptRebootDay
     * is accepted there, but it makes getOptRebootDayValue throw during export.
     */
    public final static Integer TODAY = Integer.valueOf(0);
    public final static Integer MONDAY = Integer.valueOf(1);
    public final static Integer TUESDAY = Integer.valueOf(2);
    public final static Integer WEDNESDAY = Integer.valueOf(3);
    public final static Integer THURSDAY = Integer.valueOf(4);
    public final static Integer FRIDAY = Integer.valueOf(5);
    public final static Integer SATURDAY = Integer.valueOf(6);
    public final static Integer SUNDAY = Integer.valueOf(7);
    /**
     * Prompt type codes. COUNTDOWN is 0 and SNOOZE is 1, and SNOOZE is the value getDefPromptType
     * reports.
     */
    public final static Integer COUNTDOWN = Integer.valueOf(0);
    public final static Integer SNOOZE = Integer.valueOf(1);
    private static final long serialVersionUID = 1;
    /**
     * Each option field starts as null, meaning unset. exportToElement and doSerialize write an
     * attribute only for fields that are non-null.
     */
    private Integer rebootMethod;
    private Integer rebootSchedule;
    private Integer rebootDay;
    private Integer rebootMinutes;
    /**
     * Flag fields are read from XML as "1" for true and any other present value for false. They
     * are written back as "1" or "0".
     */
    private Boolean randomize;
    private Integer randomizeHours;
    private Boolean promptUser;
    private Integer promptType;
    /**
     * The only free-text option. doSerialize passes it through checkXMLContent before putting it
     * in an attribute, while exportToElement hands it to the DOM unchanged.
     */
    private String promptMessage;
    private Integer displayTimeout;
    private Integer countdown;
    private Integer maxSnoozeCount;
    private Integer snoozeInterval;
    private Boolean hardReboot;
    private Boolean autoReboot;
    private Boolean locked;

    /**
     * Sets the namespace to "rpc". doSerialize writes it out as the NameSpace attribute because it
     * is non-blank.
     */
    public RebootOptions() {
        this.nameSpace = "rpc";
    }

    /**
     * Element name used by the XML methods below, which also write this same literal directly.
     */
    @Override
    public String getObjectTypeName() {
        return "RebootOptions";
    }

    /**
     * Default method code, CLIENT (0). It is only reported and never applied to rebootMethod.
     */
    public Integer getDefRebootMethod() {
        return CLIENT;
    }

    public Integer getOptRebootMethod() {
        return this.rebootMethod;
    }

    /**
     * Returns null when the method is unset and the matching name for codes 0 to 3. For example,
     * SERVER (1) gives "SERVER".
     */
    public String getOptRebootMethodValue() throws ValidationException {
        if (this.rebootMethod == null) return null;
        String s = null;
        switch (rebootMethod.intValue()) {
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
                // Reached when a raw code outside 0 to 3 was stored through setOptRebootMethod,
                // for example 4. Both export paths call this getter, so such a value makes the
                // export fail.
                throw new ValidationException("RebootOptions/RebootMethod: invalid attribute value:" + this.rebootMethod.intValue() + "!");
        }
        return s;
    }

    /**
     * Stores any Integer, including null or codes with no name. The range is only checked later,
     * when the Value getter converts the code.
     */
    public void setOptRebootMethod(Integer value) {
        // Error is not an Exception, so the catch blocks in initByAttributes do not wrap it. A
        // read-only object makes the parse stop with this Error.
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.rebootMethod = value;
    }

    /**
     * Null clears the option. Names must match exactly and are case-sensitive, so "client" is
     * rejected with a ValidationException and the field stays unchanged.
     */
    public void setOptRebootMethodValue(String value) throws ValidationException {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            this.rebootMethod = null;
            return;
        }
        if ("CLIENT".equals(value)) {
            this.rebootMethod = CLIENT;
        } else if ("SERVER".equals(value)) {
            this.rebootMethod = SERVER;
        } else if ("NONE".equals(value)) {
            this.rebootMethod = NONE;
        } else if ("CUSTOM".equals(value)) {
            this.rebootMethod = CUSTOM;
        } else {
            throw new ValidationException("RebootOptions/RebootMethod: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Default schedule code, LATER (1).
     */
    public Integer getDefRebootSchedule() {
        return LATER;
    }

    public Integer getOptRebootSchedule() {
        return this.rebootSchedule;
    }

    /**
     * Returns null when the schedule is unset. Code 0 gives "NOW", code 1 gives "LATER", and any
     * other code throws.
     */
    public String getOptRebootScheduleValue() throws ValidationException {
        if (this.rebootSchedule == null) return null;
        String s = null;
        switch (rebootSchedule.intValue()) {
            case 0:
                s = "NOW";
                break;
            case 1:
                s = "LATER";
                break;
            default:
                throw new ValidationException("RebootOptions/RebootSchedule: invalid attribute value:" + this.rebootSchedule.intValue() + "!");
        }
        return s;
    }

    public void setOptRebootSchedule(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.rebootSchedule = value;
    }

    /**
     * Accepts null (clears the option), "NOW" or "LATER". Any other string throws, and the stored
     * value is left as it was.
     */
    public void setOptRebootScheduleValue(String value) throws ValidationException {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            this.rebootSchedule = null;
            return;
        }
        if ("NOW".equals(value)) {
            this.rebootSchedule = NOW;
        } else if ("LATER".equals(value)) {
            this.rebootSchedule = LATER;
        } else {
            throw new ValidationException("RebootOptions/RebootSchedule: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Default day code, TODAY (0).
     */
    public Integer getDefRebootDay() {
        return TODAY;
    }

    public Integer getOptRebootDay() {
        return this.rebootDay;
    }

    /**
     * Converts codes 0 to 7 to day names. For example, 3 gives "WEDNESDAY". Null returns null, and
     * other codes throw.
     */
    public String getOptRebootDayValue() throws ValidationException {
        if (this.rebootDay == null) return null;
        String s = null;
        switch (rebootDay.intValue()) {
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
                throw new ValidationException("RebootOptions/RebootDay: invalid attribute value:" + this.rebootDay.intValue() + "!");
        }
        return s;
    }

    public void setOptRebootDay(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.rebootDay = value;
    }

    /**
     * Reverse of getOptRebootDayValue. Each name is compared exactly against the eight names, so
     * "Monday" falls through to the exception.
     */
    public void setOptRebootDayValue(String value) throws ValidationException {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            this.rebootDay = null;
            return;
        }
        if ("TODAY".equals(value)) {
            this.rebootDay = TODAY;
        } else if ("MONDAY".equals(value)) {
            this.rebootDay = MONDAY;
        } else if ("TUESDAY".equals(value)) {
            this.rebootDay = TUESDAY;
        } else if ("WEDNESDAY".equals(value)) {
            this.rebootDay = WEDNESDAY;
        } else if ("THURSDAY".equals(value)) {
            this.rebootDay = THURSDAY;
        } else if ("FRIDAY".equals(value)) {
            this.rebootDay = FRIDAY;
        } else if ("SATURDAY".equals(value)) {
            this.rebootDay = SATURDAY;
        } else if ("SUNDAY".equals(value)) {
            this.rebootDay = SUNDAY;
        } else {
            throw new ValidationException("RebootOptions/RebootDay: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Default of 180. Like all getDef values, it is not stored in the field.
     */
    public Integer getDefRebootMinutes() {
        return Integer.valueOf(180);
    }

    public Integer getOptRebootMinutes() {
        return this.rebootMinutes;
    }

    /**
     * No range check, so negative or zero minutes are stored and exported as they are.
     */
    public void setOptRebootMinutes(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.rebootMinutes = value;
    }

    /**
     * Default flag values are reported as Boolean constants. A null field is still treated as
     * unset, not as this default.
     */
    public Boolean getDefRandomize() {
        return Boolean.TRUE;
    }

    public Boolean getOptRandomize() {
        return this.randomize;
    }

    public void setOptRandomize(Boolean value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.randomize = value;
    }

    /**
     * Default of 2. XML input for this option is parsed with Integer.valueOf.
     */
    public Integer getDefRandomizeHours() {
        return Integer.valueOf(2);
    }

    public Integer getOptRandomizeHours() {
        return this.randomizeHours;
    }

    public void setOptRandomizeHours(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.randomizeHours = value;
    }

    /**
     * Default prompt flag is TRUE.
     */
    public Boolean getDefPromptUser() {
        return Boolean.TRUE;
    }

    public Boolean getOptPromptUser() {
        return this.promptUser;
    }

    public void setOptPromptUser(Boolean value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.promptUser = value;
    }

    /**
     * Default prompt type is SNOOZE (1).
     */
    public Integer getDefPromptType() {
        return SNOOZE;
    }

    public Integer getOptPromptType() {
        return this.promptType;
    }

    /**
     * Returns null when the prompt type is unset. Code 0 gives "COUNTDOWN", code 1 gives "SNOOZE",
     * and anything else throws.
     */
    public String getOptPromptTypeValue() throws ValidationException {
        if (this.promptType == null) return null;
        String s = null;
        switch (promptType.intValue()) {
            case 0:
                s = "COUNTDOWN";
                break;
            case 1:
                s = "SNOOZE";
                break;
            default:
                throw new ValidationException("RebootOptions/PromptType: invalid attribute value:" + this.promptType.intValue() + "!");
        }
        return s;
    }

    public void setOptPromptType(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.promptType = value;
    }

    /**
     * Null clears the option. Only "COUNTDOWN" and "SNOOZE" are accepted, and each is matched
     * exactly.
     */
    public void setOptPromptTypeValue(String value) throws ValidationException {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            this.promptType = null;
            return;
        }
        if ("COUNTDOWN".equals(value)) {
            this.promptType = COUNTDOWN;
        } else if ("SNOOZE".equals(value)) {
            this.promptType = SNOOZE;
        } else {
            throw new ValidationException("RebootOptions/PromptType: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Has no getDef counterpart, so there is no reported default message.
     */
    public String getOptPromptMessage() {
        return this.promptMessage;
    }

    public void setOptPromptMessage(String value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.promptMessage = value;
    }

    /**
     * Default of 60, the same number reported for the snooze interval.
     */
    public Integer getDefDisplayTimeout() {
        return Integer.valueOf(60);
    }

    public Integer getOptDisplayTimeout() {
        return this.displayTimeout;
    }

    public void setOptDisplayTimeout(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.displayTimeout = value;
    }

    /**
     * Default of 5.
     */
    public Integer getDefCountdown() {
        return Integer.valueOf(5);
    }

    public Integer getOptCountdown() {
        return this.countdown;
    }

    public void setOptCountdown(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.countdown = value;
    }

    /**
     * Default of 3.
     */
    public Integer getDefMaxSnoozeCount() {
        return Integer.valueOf(3);
    }

    public Integer getOptMaxSnoozeCount() {
        return this.maxSnoozeCount;
    }

    public void setOptMaxSnoozeCount(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.maxSnoozeCount = value;
    }

    /**
     * Default of 60.
     */
    public Integer getDefSnoozeInterval() {
        return Integer.valueOf(60);
    }

    public Integer getOptSnoozeInterval() {
        return this.snoozeInterval;
    }

    public void setOptSnoozeInterval(Integer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.snoozeInterval = value;
    }

    /**
     * Default hard-reboot flag is TRUE.
     */
    public Boolean getDefHardReboot() {
        return Boolean.TRUE;
    }

    public Boolean getOptHardReboot() {
        return this.hardReboot;
    }

    public void setOptHardReboot(Boolean value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.hardReboot = value;
    }

    /**
     * Default auto-reboot flag is TRUE.
     */
    public Boolean getDefAutoReboot() {
        return Boolean.TRUE;
    }

    public Boolean getOptAutoReboot() {
        return this.autoReboot;
    }

    public void setOptAutoReboot(Boolean value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.autoReboot = value;
    }

    /**
     * The only flag whose reported default is FALSE.
     */
    public Boolean getDefLocked() {
        return Boolean.FALSE;
    }

    public Boolean getOptLocked() {
        return this.locked;
    }

    public void setOptLocked(Boolean value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.locked = value;
    }

    /**
     * Fixed type number returned for every instance of this class.
     */
    public int getObjectType() {
        return 262253;
    }

    /**
     * Has an empty body, so the validate calls at the start of exportToElement and doSerialize
     * check nothing here. Range errors only show up when the Value getters run.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Child elements are not placed into this object by this method, because its body is empty.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
    }

    /**
     * Text content inside the element is dropped, because this method's body is empty.
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }

    /**
     * Reads each known attribute by name, and absent attributes leave their fields as they were.
     * Enumerated options go through the Value setters, while numbers, flags and the message are
     * assigned to the fields directly. Parse and range failures become SAXException. On a
     * read-only object, the Value setters throw Error, but the directly assigned fields skip that
     * check.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value = null;
            // The attributes are read in this fixed order. If one fails, the attributes read
            // before it have already been applied.
            value = attris.getValue("RebootMethod");
            if (value != null) {
                this.setOptRebootMethodValue(value);
            }
            value = attris.getValue("RebootSchedule");
            if (value != null) {
                this.setOptRebootScheduleValue(value);
            }
            value = attris.getValue("RebootDay");
            if (value != null) {
                this.setOptRebootDayValue(value);
            }
            value = attris.getValue("RebootMinutes");
            if (value != null) {
                try {
                    // Integer.valueOf accepts an optional sign, so "-30" gives -30. It rejects
                    // surrounding spaces and empty text: " 30" throws NumberFormatException, which
                    // the catch below turns into a ValidationException.
                    this.rebootMinutes = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    // NumberFormatException is a RuntimeException and is caught here. The outer
                    // handler then wraps the resulting ValidationException into a SAXException.
                    throw new ValidationException("RebootOptions/RebootMinutes: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RebootOptions/RebootMinutes: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Randomize");
            if (value != null) {
                // Only the exact text "1" means true. "true", "yes" or "0" all store FALSE.
                this.randomize = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("RandomizeHours");
            if (value != null) {
                try {
                    this.randomizeHours = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("RebootOptions/RandomizeHours: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RebootOptions/RandomizeHours: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("PromptUser");
            if (value != null) {
                this.promptUser = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("PromptType");
            if (value != null) {
                this.setOptPromptTypeValue(value);
            }
            value = attris.getValue("PromptMessage");
            if (value != null) {
                // The message is stored exactly as given, including an empty string, which is kept
                // as non-null.
                this.promptMessage = value;
            }
            value = attris.getValue("DisplayTimeout");
            if (value != null) {
                try {
                    this.displayTimeout = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("RebootOptions/DisplayTimeout: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RebootOptions/DisplayTimeout: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Countdown");
            if (value != null) {
                try {
                    this.countdown = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("RebootOptions/Countdown: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RebootOptions/Countdown: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("MaxSnoozeCount");
            if (value != null) {
                try {
                    this.maxSnoozeCount = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("RebootOptions/MaxSnoozeCount: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RebootOptions/MaxSnoozeCount: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("SnoozeInterval");
            if (value != null) {
                try {
                    this.snoozeInterval = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("RebootOptions/SnoozeInterval: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RebootOptions/SnoozeInterval: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("HardReboot");
            if (value != null) {
                this.hardReboot = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("AutoReboot");
            if (value != null) {
                this.autoReboot = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("Locked");
            if (value != null) {
                this.locked = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
        } catch (RuntimeException e) {
            // Wraps any Exception, including ValidationException from the setters, so the SAX
            // parser gets one exception type. Errors pass through unwrapped.
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * Delegates to AbstractSchema. After this call, isReadonly makes every setter in this class
     * throw Error.
     */
    public void setReadonly() {
        super.setReadonly();
    }

    /**
     * Has an empty body, so no rules are checked between options.
     */
    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

    /**
     * DOM counterpart of initByAttributes, with the same per-attribute parsing. Failures reach the
     * caller as ValidationException rather than SAXException. Attributes already read stay applied
     * when a later one fails.
     */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        // The node name must be exactly "RebootOptions", or nothing is imported.
        if (!"RebootOptions".equals(element.getNodeName())) throw new ValidationException("RebootOptions: can't import element(" + element.getNodeName() + ")!");
        String value = null;
        // Attributes are read through XMLHelper.getAttribute. A null result skips the option, so
        // the field keeps its current value.
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RebootMethod");
        if (value != null) {
            this.setOptRebootMethodValue(value);
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RebootSchedule");
        if (value != null) {
            this.setOptRebootScheduleValue(value);
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RebootDay");
        if (value != null) {
            this.setOptRebootDayValue(value);
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RebootMinutes");
        if (value != null) {
            try {
                // A single catch covers NumberFormatException. The failing text and the parser's
                // message are both put into the ValidationException.
                this.rebootMinutes = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RebootOptions/RebootMinutes: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Randomize");
        if (value != null) {
            // Same rule as the SAX path: only "1" sets TRUE.
            this.randomize = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RandomizeHours");
        if (value != null) {
            try {
                this.randomizeHours = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RebootOptions/RandomizeHours: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "PromptUser");
        if (value != null) {
            this.promptUser = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "PromptType");
        if (value != null) {
            this.setOptPromptTypeValue(value);
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "PromptMessage");
        if (value != null) {
            // The message is copied without checks, just as in initByAttributes.
            this.promptMessage = value;
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DisplayTimeout");
        if (value != null) {
            try {
                this.displayTimeout = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RebootOptions/DisplayTimeout: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Countdown");
        if (value != null) {
            try {
                this.countdown = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RebootOptions/Countdown: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "MaxSnoozeCount");
        if (value != null) {
            try {
                this.maxSnoozeCount = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RebootOptions/MaxSnoozeCount: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "SnoozeInterval");
        if (value != null) {
            try {
                this.snoozeInterval = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RebootOptions/SnoozeInterval: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "HardReboot");
        if (value != null) {
            this.hardReboot = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "AutoReboot");
        if (value != null) {
            this.autoReboot = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Locked");
        if (value != null) {
            this.locked = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    /**
     * Builds a DOM element with one attribute per non-null option, then appends the exported
     * children in order. Unlike doSerialize, it writes no NameSpace attribute.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        // validate runs before anything is built, so a future check would stop an export before
        // any DOM nodes are created.
        this.validate();
        org.w3c.dom.Element element = doc.createElement("RebootOptions");
        if (this.rebootMethod != null) {
            // Uses the Value getter, so an out-of-range code stored through setOptRebootMethod
            // throws here, and the element is not returned.
            element.setAttribute("RebootMethod", this.getOptRebootMethodValue());
        }
        if (this.rebootSchedule != null) {
            element.setAttribute("RebootSchedule", this.getOptRebootScheduleValue());
        }
        if (this.rebootDay != null) {
            element.setAttribute("RebootDay", this.getOptRebootDayValue());
        }
        if (this.rebootMinutes != null) {
            element.setAttribute("RebootMinutes", this.rebootMinutes.toString());
        }
        if (this.randomize != null) {
            // Flags become "1" or "0", which matches the "1" test used when reading them back.
            element.setAttribute("Randomize", this.randomize.booleanValue() ? "1" : "0");
        }
        if (this.randomizeHours != null) {
            element.setAttribute("RandomizeHours", this.randomizeHours.toString());
        }
        if (this.promptUser != null) {
            element.setAttribute("PromptUser", this.promptUser.booleanValue() ? "1" : "0");
        }
        if (this.promptType != null) {
            element.setAttribute("PromptType", this.getOptPromptTypeValue());
        }
        if (this.promptMessage != null) {
            // The raw message is set as the attribute value, and escaping is left to the DOM and
            // its serializer.
            element.setAttribute("PromptMessage", this.promptMessage);
        }
        if (this.displayTimeout != null) {
            element.setAttribute("DisplayTimeout", this.displayTimeout.toString());
        }
        if (this.countdown != null) {
            element.setAttribute("Countdown", this.countdown.toString());
        }
        if (this.maxSnoozeCount != null) {
            element.setAttribute("MaxSnoozeCount", this.maxSnoozeCount.toString());
        }
        if (this.snoozeInterval != null) {
            element.setAttribute("SnoozeInterval", this.snoozeInterval.toString());
        }
        if (this.hardReboot != null) {
            element.setAttribute("HardReboot", this.hardReboot.booleanValue() ? "1" : "0");
        }
        if (this.autoReboot != null) {
            element.setAttribute("AutoReboot", this.autoReboot.booleanValue() ? "1" : "0");
        }
        if (this.locked != null) {
            element.setAttribute("Locked", this.locked.booleanValue() ? "1" : "0");
        }
        // Children must implement Transportable, because each one is cast before being exported
        // recursively into the same document.
        java.util.Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the element straight to the stream as UTF-8 text, with attributes in a fixed order
     * followed by NameSpace. For example, with only rebootMethod set to SERVER, the default "rpc"
     * namespace and no children, the output is <RebootOptions RebootMethod="SERVER"
     * NameSpace="rpc"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            // The opening tag is collected in a buffer and written in one call, so that the
            // trailing space after the last attribute can be trimmed.
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<RebootOptions ");
            if (this.rebootMethod != null) {
                strAttrs.append("RebootMethod=\"").append(this.getOptRebootMethodValue()).append("\" ");
            }
            if (this.rebootSchedule != null) {
                strAttrs.append("RebootSchedule=\"").append(this.getOptRebootScheduleValue()).append("\" ");
            }
            if (this.rebootDay != null) {
                strAttrs.append("RebootDay=\"").append(this.getOptRebootDayValue()).append("\" ");
            }
            if (this.rebootMinutes != null) {
                strAttrs.append("RebootMinutes=\"").append(this.rebootMinutes.toString()).append("\" ");
            }
            if (this.randomize != null) {
                // The quote marks are part of each conditional literal, giving Randomize="1" or
                // Randomize="0" followed by a space.
                strAttrs.append("Randomize=").append(this.randomize.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.randomizeHours != null) {
                strAttrs.append("RandomizeHours=\"").append(this.randomizeHours.toString()).append("\" ");
            }
            if (this.promptUser != null) {
                strAttrs.append("PromptUser=").append(this.promptUser.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.promptType != null) {
                strAttrs.append("PromptType=\"").append(this.getOptPromptTypeValue()).append("\" ");
            }
            if (this.promptMessage != null) {
                // Only this value is passed through checkXMLContent. The other values are fixed
                // names or numbers produced by this class.
                strAttrs.append("PromptMessage=\"").append(checkXMLContent(this.promptMessage)).append("\" ");
            }
            if (this.displayTimeout != null) {
                strAttrs.append("DisplayTimeout=\"").append(this.displayTimeout.toString()).append("\" ");
            }
            if (this.countdown != null) {
                strAttrs.append("Countdown=\"").append(this.countdown.toString()).append("\" ");
            }
            if (this.maxSnoozeCount != null) {
                strAttrs.append("MaxSnoozeCount=\"").append(this.maxSnoozeCount.toString()).append("\" ");
            }
            if (this.snoozeInterval != null) {
                strAttrs.append("SnoozeInterval=\"").append(this.snoozeInterval.toString()).append("\" ");
            }
            if (this.hardReboot != null) {
                strAttrs.append("HardReboot=").append(this.hardReboot.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.autoReboot != null) {
                strAttrs.append("AutoReboot=").append(this.autoReboot.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.locked != null) {
                strAttrs.append("Locked=").append(this.locked.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // NameSpace is written only when the namespace is non-null and not blank. With the
            // "rpc" set by the constructor, it is always written unless it has been changed
            // elsewhere.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // trim removes the space after the last attribute. With nothing set and a blank
            // namespace, the output becomes "<RebootOptions" and then "<RebootOptions/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            java.util.Vector<?> v = this.getChildren();
            int cNum = v.size();
            // When there are children, the tag is closed with '>' before they are written. Each
            // child writes itself to the same stream, so its bytes land inside this element.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // The closing form depends on whether there are children: "/>" with none, or a
            // separate end tag after them.
            if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8")); else os_for_xml_generating.write("</RebootOptions>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // Stream failures are turned into a ValidationException that carries only the
            // IOException's message. Some bytes may already have been written.
            throw new ValidationException(e.getMessage());
        }
    }
}
