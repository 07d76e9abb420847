/*
 * Holds the tamper-protection settings as one node in a tree of configuration objects, and moves
 * that node between memory, SAX parsing, DOM elements and raw XML output. Each scalar option is a
 * nullable wrapper that stays null until a setter, initByAttributes or importFromElement fills it,
 * and only non-null options are written back out. Up to five nested settings objects are stored in
 * the inherited children map under integer keys registered by the constructor, so every child
 * getter and setter depends on that registration having run first. Parsing goes through
 * initByAttributes, then placeSonObject for each nested object; output goes through
 * exportToElement (DOM) or doSerialize (UTF-8 bytes).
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

/**
 * Each option comes as a Lock/value pair, each with a fixed getDef value, the stored getOpt value
 * and a setOpt mutator; the lock flags are stored and written like any other option.
 */
public class TamperProtection extends ConfigObject {
    
	private static final long serialVersionUID = 1L;
	/**
	 * All fields are wrapper types so null can mean "not given"; exportToElement and doSerialize
	 * skip null fields rather than writing a default.
	 */
	private Boolean lockEnableTP;
    private Boolean enableTP;
    private Boolean lockProtectAfterAVshutdown;
    private Boolean protectAfterAVshutdown;
    private Boolean lockDisplayNotificationMessage;
    private Boolean displayNotificationMessage;
    private Boolean lockDisableDefaultEventExclusions;
    private Boolean disableDefaultEventExclusions;
    private Boolean lockEventTimeoutQuery;
    /**
     * The three timeout fields are Long and are written as decimal text, while the Boolean fields
     * travel as "1" or "0".
     */
    private Long eventTimeoutQuery;
    private Boolean lockEventTimeoutSet;
    private Long eventTimeoutSet;
    private Boolean lockEventTimeoutDefault;
    private Long eventTimeoutDefault;


    /**
     * Delegates with needInit true, so a plain construction always runs the inherited init()
     * before the child groups are registered.
     */
    public TamperProtection() {
        this(true);
    }

    /**
     * Passing false skips init() but still sets the namespace and registers the child groups, so
     * the child getters work on either path.
     */
    public TamperProtection(boolean needInit) {
        
        // Because this is non-blank, doSerialize writes a NameSpace="schema" attribute unless the
        // field is changed later.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // Each child getter calls children.get with one of these keys and then size(), so a key
        // missing here would make that getter throw NullPointerException; the getters only ever
        // read slot 0 of each group.
        children.put(new Integer(764), new ChildGroup(0, 1)); // tamper process settings
        children.put(new Integer(765), new ChildGroup(0, 1)); // tamper named object settings
        children.put(new Integer(766), new ChildGroup(0, 1)); // tamper registry settings
        children.put(new Integer(767), new ChildGroup(0, 1)); // tamper file settings
        children.put(new Integer(612), new ChildGroup(0, 1));// notification message
    }

    /**
     * Returns the element name that importFromElement requires and that exportToElement and
     * doSerialize write.
     */
    @Override
    public String getObjectTypeName() {
        return "TamperProtection";
    }

    /**
     * Default values are fixed constants returned by the getDef methods and are never copied into
     * the fields, so getOpt still returns null for an option that was never set.
     */
    public Boolean getDefLockEnableTP() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockEnableTP() {
        return lockEnableTP;
    }

    /**
     * The read-only check comes first, so on a read-only object neither the dirty flag nor the
     * field changes; it throws java.lang.Error, which the Exception catches in placeSonObject and
     * initByAttributes do not intercept.
     */
    public void setOptLockEnableTP(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the assignment, and it is marked even when the new
        // value equals the old one or is null.
        setDirty();
        lockEnableTP = value;
    }

    /**
     * Unlike the lock flags, which default to FALSE, this option defaults to TRUE.
     */
    public Boolean getDefEnableTP() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnableTP() {
        return enableTP;
    }

    public void setOptEnableTP(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enableTP = value;
    }

    public Boolean getDefLockProtectAfterAVshutdown() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockProtectAfterAVshutdown() {
        return lockProtectAfterAVshutdown;
    }

    public void setOptLockProtectAfterAVshutdown(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lockProtectAfterAVshutdown = value;
    }

    /**
     * Defaults to TRUE, like EnableTP and DisplayNotificationMessage.
     */
    public Boolean getDefProtectAfterAVshutdown() {
        return Boolean.TRUE;
    }

    public Boolean getOptProtectAfterAVshutdown() {
        return protectAfterAVshutdown;
    }

    public void setOptProtectAfterAVshutdown(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        protectAfterAVshutdown = value;
    }

    public Boolean getDefLockDisplayNotificationMessage() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockDisplayNotificationMessage() {
        return lockDisplayNotificationMessage;
    }

    public void setOptLockDisplayNotificationMessage(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lockDisplayNotificationMessage = value;
    }

    public Boolean getDefDisplayNotificationMessage() {
        return Boolean.TRUE;
    }

    public Boolean getOptDisplayNotificationMessage() {
        return displayNotificationMessage;
    }

    public void setOptDisplayNotificationMessage(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        displayNotificationMessage = value;
    }
    
    public Boolean getDefLockDisableDefaultEventExclusions() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockDisableDefaultEventExclusions() {
        return lockDisableDefaultEventExclusions;
    }

    public void setOptLockDisableDefaultEventExclusions(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lockDisableDefaultEventExclusions = value;
    }
    
    /**
     * One of only two value options that default to FALSE; the other Boolean options outside the
     * lock flags default to TRUE.
     */
    public Boolean getDefDisableDefaultEventExclusions() {
        return Boolean.FALSE;
    }

    public Boolean getOptDisableDefaultEventExclusions() {
        return disableDefaultEventExclusions;
    }

    /**
     * Passing null clears the option, so the attribute is dropped from the next export instead of
     * being written as "0".
     */
    public void setOptDisableDefaultEventExclusions(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        disableDefaultEventExclusions = value;
    }
    
    public Boolean getDefLockEventTimeoutQuery() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockEventTimeoutQuery() {
        return lockEventTimeoutQuery;
    }

    public void setOptLockEventTimeoutQuery(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lockEventTimeoutQuery = value;
    }
    
    /**
     * All three timeout options share the same fixed default of 60000.
     */
    public Long getDefEventTimeoutQuery() {
        return 60000L;
    }

    public Long getOptEventTimeoutQuery() {
        return eventTimeoutQuery;
    }

    /**
     * No range check is made here or in validate(), so zero or negative values are stored and
     * exported as given.
     */
    public void setOptEventTimeoutQuery(Long value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        eventTimeoutQuery = value;
    }
    
   public Boolean getDefLockEventTimeoutSet() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockEventTimeoutSet() {
        return lockEventTimeoutSet;
    }

    public void setOptLockEventTimeoutSet(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lockEventTimeoutSet = value;
    }
    
    public Long getDefEventTimeoutSet() {
        return 60000L;
    }

    public Long getOptEventTimeoutSet() {
        return eventTimeoutSet;
    }

    public void setOptEventTimeoutSet(Long value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        eventTimeoutSet = value;
    }
    
    public Boolean getDefLockEventTimeoutDefault() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockEventTimeoutDefault() {
        return lockEventTimeoutDefault;
    }

    public void setOptLockEventTimeoutDefault(Boolean value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lockEventTimeoutDefault = value;
    }
    
    public Long getDefEventTimeoutDefault() {
        return 60000L;
    }

    public Long getOptEventTimeoutDefault() {
        return eventTimeoutDefault;
    }

    public void setOptEventTimeoutDefault(Long value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        eventTimeoutDefault = value;
    }



    /**
     * Returns the first object in group 764, or null when the group is empty; the cast relies on
     * only TamperProcessSettings objects being placed there.
     */
    public TamperProcessSettings getOptTamperProcessSettings() {
        ChildGroup childGroup = children.get(new Integer(764));
        if (childGroup.size() > 0) {
            return (TamperProcessSettings) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * null means "remove the current child" and a non-null value is handed to the inherited
     * setChild; setDirty is not called directly here.
     */
    public void setOptTamperProcessSettings(TamperProcessSettings value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        // Looks up the current child first so removal is attempted only when one exists; a null
        // value on an empty group does nothing.
        if (value == null) { // new value is null
            TamperProcessSettings obj = getOptTamperProcessSettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Same slot-0 lookup as the process settings getter, on group 765.
     */
    public TamperNamedObjectSettings getOptTamperNamedObjectSettings() {
        ChildGroup childGroup = children.get(new Integer(765));
        if (childGroup.size() > 0) {
            return (TamperNamedObjectSettings) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same null-removes, non-null-sets rule as setOptTamperProcessSettings, with the read-only
     * check first.
     */
    public void setOptTamperNamedObjectSettings(TamperNamedObjectSettings value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) { // new value is null
            TamperNamedObjectSettings obj = getOptTamperNamedObjectSettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Reads group 766 and returns null while it holds nothing.
     */
    public TamperRegistrySettings getOptTamperRegistrySettings() {
        ChildGroup childGroup = children.get(new Integer(766));
        if (childGroup.size() > 0) {
            return (TamperRegistrySettings) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptTamperRegistrySettings(TamperRegistrySettings value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) { // new value is null
            TamperRegistrySettings obj = getOptTamperRegistrySettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Reads group 767 and returns null while it holds nothing.
     */
    public TamperFileSettings getOptTamperFileSettings() {
        ChildGroup childGroup = children.get(new Integer(767));
        if (childGroup.size() > 0) {
            return (TamperFileSettings) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptTamperFileSettings(TamperFileSettings value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) { // new value is null
            TamperFileSettings obj = getOptTamperFileSettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Reads group 612, registered last in the constructor.
     */
    public NotificationMessage getOptNotificationMessage() {
        ChildGroup childGroup = children.get(new Integer(612));
        if (childGroup.size() > 0) {
            return (NotificationMessage) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Also reached from placeSonObject and importFromElement, so a read-only object rejects parsed
     * notification messages too.
     */
    public void setOptNotificationMessage(NotificationMessage value) {
        if (isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) { // new value is null
            NotificationMessage obj = getOptNotificationMessage();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * The type code returned here sits beside the child-group keys used in the constructor.
     */
    @Override
    public int getObjectType() {
        return 763;
    }

    /**
     * Has no checks, so the validate() calls at the start of exportToElement and doSerialize never
     * reject anything for this object.
     */
    @Override
    public void validate() throws ValidationException {
    }

    /**
     * Called for each nested object the parser builds; it routes the object by its runtime type to
     * the matching setter and marks this object not clean.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

        // Obsolete items are appended to their own list instead of the children map, so any number
        // of them is kept.
        if (sonObject instanceof ObsoleteItem) { // it is an obsolete item
            this.addObsoleteItem((ObsoleteItem) sonObject);
            // Each accepted branch clears the clean flag and returns at once, so only one branch
            // runs per call.
            setClean(false);
            return;
        } else if (sonObject instanceof TamperProcessSettings) {
            try {
                // Passes through the typed setter, so the read-only rule and the removal-on-null
                // rule also apply during parsing.
                setOptTamperProcessSettings((TamperProcessSettings) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof TamperNamedObjectSettings) {
            try {
                setOptTamperNamedObjectSettings((TamperNamedObjectSettings) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof TamperRegistrySettings) {
            try {
                setOptTamperRegistrySettings((TamperRegistrySettings) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof TamperFileSettings) {
            try {
                setOptTamperFileSettings((TamperFileSettings) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof NotificationMessage) {
            try {
                setOptNotificationMessage((NotificationMessage) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text between the tags carries no data for this element, so it is ignored.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Fills the fields from the start tag's attributes; an attribute that is absent leaves its
     * field unchanged, so values set earlier survive.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            // Only the exact string "1" gives TRUE; any other present value gives FALSE, so "true"
            // or "yes" both store FALSE.
            if ((value = attris.getValue("LockEnableTP")) != null) {
                // The fields are assigned directly, bypassing the setters, so the read-only check
                // and setDirty are skipped while parsing attributes.
                lockEnableTP = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("EnableTP")) != null) {
                enableTP = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("LockProtectAfterAVshutdown")) != null) {
                lockProtectAfterAVshutdown = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("ProtectAfterAVshutdown")) != null) {
                protectAfterAVshutdown = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("LockDisplayNotificationMessage")) != null) {
                lockDisplayNotificationMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("DisplayNotificationMessage")) != null) {
                displayNotificationMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("LockDisableDefaultEventExclusions")) != null) {
                lockDisableDefaultEventExclusions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("DisableDefaultEventExclusions")) != null) {
                disableDefaultEventExclusions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("LockEventTimeoutQuery")) != null) {
                lockEventTimeoutQuery = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            // Timeouts go through Long.valueOf, so "60000" stores 60000L while "60s", "" or a
            // value above Long.MAX_VALUE throws NumberFormatException.
            if ((value = attris.getValue("EventTimeoutQuery")) != null) {
                try {
                    eventTimeoutQuery = Long.valueOf(value);
                } catch (java.lang.RuntimeException e) {
                    // The parse failure becomes a ValidationException naming the attribute and the
                    // bad text, and the outer catch then wraps it again as SAXException.
                    throw new ValidationException("TamperProtection/EventTimeoutQuery: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                    throw new ValidationException("TamperProtection/EventTimeoutQuery: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            if ((value = attris.getValue("LockEventTimeoutSet")) != null) {
                lockEventTimeoutSet = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("EventTimeoutSet")) != null) {
                try {
                    eventTimeoutSet = Long.valueOf(value);
                } catch (java.lang.RuntimeException e) {
                    throw new ValidationException("TamperProtection/EventTimeoutSet: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                    throw new ValidationException("TamperProtection/EventTimeoutSet: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            if ((value = attris.getValue("LockEventTimeoutDefault")) != null) {
                lockEventTimeoutDefault = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            if ((value = attris.getValue("EventTimeoutDefault")) != null) {
                try {
                    eventTimeoutDefault = Long.valueOf(value);
                } catch (java.lang.RuntimeException e) {
                    throw new ValidationException("TamperProtection/EventTimeoutDefault: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                    throw new ValidationException("TamperProtection/EventTimeoutDefault: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            // Runs after all of this class's attributes are read, handing the same attributes to
            // the inherited readElement.
            readElement(attris);
        } catch (java.lang.RuntimeException e) {
            throw new SAXException(e);
        } catch (java.lang.Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object read-only first, then each child that is present, then every obsolete
     * item, so the whole subtree rejects later setter calls.
     */
    @Override
    public void setReadonly() {
        super.setReadonly();
        // Each getter is called twice, once for the null test and once for the call; both return
        // the same slot-0 object.
        if (this.getOptTamperProcessSettings() != null) {
            this.getOptTamperProcessSettings().setReadonly();
        }
        if (this.getOptTamperNamedObjectSettings() != null) {
            this.getOptTamperNamedObjectSettings().setReadonly();
        }
        if (this.getOptTamperRegistrySettings() != null) {
            this.getOptTamperRegistrySettings().setReadonly();
        }
        if (this.getOptTamperFileSettings() != null) {
            this.getOptTamperFileSettings().setReadonly();
        }
        if (this.getOptNotificationMessage() != null) {
            this.getOptNotificationMessage().setReadonly();
        }
        // Obsolete items are frozen too, because they are serialized with this object and sit
        // outside the children map.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Nothing is checked after parsing, so a parsed object with any combination of options and
     * children is accepted.
     */
    @Override
    public void checkIntegrity() throws SAXException {
    }

    /**
     * DOM counterpart of initByAttributes plus placeSonObject: it reads the attributes, builds and
     * imports each child element, then collects obsolete items.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        // The name must match exactly, so an element such as "tamperprotection" is rejected before
        // any field changes.
        if (!"TamperProtection".equals(element.getNodeName())) {
            throw new ValidationException("TamperProtection: can't import element(" + element.getNodeName() + ")!");
        }
        String value;

        // Same "1" means TRUE, anything else FALSE rule as initByAttributes, with absent
        // attributes leaving fields unchanged.
        if ((value = XMLHelper.getAttribute(element, "LockEnableTP")) != null) {
            lockEnableTP = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "EnableTP")) != null) {
            enableTP = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "LockProtectAfterAVshutdown")) != null) {
            lockProtectAfterAVshutdown = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "ProtectAfterAVshutdown")) != null) {
            protectAfterAVshutdown = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "LockDisplayNotificationMessage")) != null) {
            lockDisplayNotificationMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "DisplayNotificationMessage")) != null) {
            displayNotificationMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "LockDisableDefaultEventExclusions")) != null) {
            lockDisableDefaultEventExclusions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "DisableDefaultEventExclusions")) != null) {
            disableDefaultEventExclusions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "LockEventTimeoutQuery")) != null) {
            lockEventTimeoutQuery = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        // Here a parse failure surfaces as ValidationException rather than SAXException, since
        // this path is not driven by the SAX parser.
        if ((value = XMLHelper.getAttribute(element, "EventTimeoutQuery")) != null) {
            try {
                eventTimeoutQuery = Long.valueOf(value);
            } catch (java.lang.Exception e) {
                throw new ValidationException("TamperProtection/EventTimeoutQuery: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        if ((value = XMLHelper.getAttribute(element, "LockEventTimeoutSet")) != null) {
            lockEventTimeoutSet = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "EventTimeoutSet")) != null) {
            try {
                eventTimeoutSet = Long.valueOf(value);
            } catch (java.lang.Exception e) {
                throw new ValidationException("TamperProtection/EventTimeoutSet: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        if ((value = XMLHelper.getAttribute(element, "LockEventTimeoutDefault")) != null) {
            lockEventTimeoutDefault = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if ((value = XMLHelper.getAttribute(element, "EventTimeoutDefault")) != null) {
            try {
                eventTimeoutDefault = Long.valueOf(value);
            } catch (java.lang.Exception e) {
                throw new ValidationException("TamperProtection/EventTimeoutDefault: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        // Only direct children named TamperProcessSettings are looked for, as the helper's name
        // suggests, and when several match only the first is imported.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TamperProcessSettings");

        if (v.size() > 0) {
            // A fresh child is built and filled before being attached, so a failing import throws
            // before this object's children change.
            TamperProcessSettings tamperProcessSettingsObj = new TamperProcessSettings();
            tamperProcessSettingsObj.importFromElement(v.get(0));
            // Goes through the public setter, so importing into a read-only object throws the
            // Error after the scalar fields have already been overwritten.
            this.setOptTamperProcessSettings(tamperProcessSettingsObj);
        }
        v = XMLHelper.getChildElementByName(element, "TamperNamedObjectSettings");

        if (v.size() > 0) {
            TamperNamedObjectSettings tamperNamedObjectSettingsObj = new TamperNamedObjectSettings();
            tamperNamedObjectSettingsObj.importFromElement(v.get(0));
            this.setOptTamperNamedObjectSettings(tamperNamedObjectSettingsObj);
        }
        v = XMLHelper.getChildElementByName(element, "TamperRegistrySettings");

        if (v.size() > 0) {
            TamperRegistrySettings tamperRegistrySettingsObj = new TamperRegistrySettings();
            tamperRegistrySettingsObj.importFromElement(v.get(0));
            this.setOptTamperRegistrySettings(tamperRegistrySettingsObj);
        }
        v = XMLHelper.getChildElementByName(element, "TamperFileSettings");

        if (v.size() > 0) {
            TamperFileSettings tamperFileSettingsObj = new TamperFileSettings();
            tamperFileSettingsObj.importFromElement(v.get(0));
            this.setOptTamperFileSettings(tamperFileSettingsObj);
        }
        v = XMLHelper.getChildElementByName(element, "NotificationMessage");

        if (v.size() > 0) {
            NotificationMessage notificationMessageObj = new NotificationMessage();
            notificationMessageObj.importFromElement(v.get(0));
            this.setOptNotificationMessage(notificationMessageObj);
        }
        // obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

        // Any number of obsolete items is accepted; each is appended, so importing twice
        // duplicates them.
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory, and one missing value aborts the import with the items before
            // it already added.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("TamperProtection/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            // DeletedT is optional; when absent the item keeps whatever the ObsoleteItem
            // constructor set, which exportToElement tests against -1.
            if (deletedT != null) {
                try {
                    // Long.parseLong rejects text such as "12a" or "", and the failure is reported
                    // as an invalid attribute value.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (java.lang.Exception ex) {
                    throw new ValidationException("TamperProtection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // The inherited readElement runs after the whole element has been read, mirroring the last
        // step of initByAttributes.
        readElement(element);
        // The object is marked not clean, as placeSonObject does for each child it places.
        setClean(false);
    }

    /**
     * Builds a new DOM element in doc, writing attributes in the same order as doSerialize; null
     * fields are left out.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // validate() runs first so a failure would stop the export before any element is created,
        // though it currently checks nothing.
        validate();

        Element element = doc.createElement("TamperProtection");

        // Booleans become "1" or "0", matching what the import methods turn back into TRUE or
        // FALSE.
        if (lockEnableTP != null) {
            element.setAttribute("LockEnableTP", (lockEnableTP.booleanValue() ? "1" : "0"));
        }
        if (enableTP != null) {
            element.setAttribute("EnableTP", (enableTP.booleanValue() ? "1" : "0"));
        }
        if (lockProtectAfterAVshutdown != null) {
            element.setAttribute("LockProtectAfterAVshutdown", (lockProtectAfterAVshutdown.booleanValue() ? "1" : "0"));
        }
        if (protectAfterAVshutdown != null) {
            element.setAttribute("ProtectAfterAVshutdown", (protectAfterAVshutdown.booleanValue() ? "1" : "0"));
        }
        if (lockDisplayNotificationMessage != null) {
            element.setAttribute("LockDisplayNotificationMessage", (lockDisplayNotificationMessage.booleanValue() ? "1" : "0"));
        }
        if (displayNotificationMessage != null) {
            element.setAttribute("DisplayNotificationMessage", (displayNotificationMessage.booleanValue() ? "1" : "0"));
        }
        if (lockDisableDefaultEventExclusions != null) {
            element.setAttribute("LockDisableDefaultEventExclusions", (lockDisableDefaultEventExclusions.booleanValue() ? "1" : "0"));
        }
        if (disableDefaultEventExclusions != null) {
            element.setAttribute("DisableDefaultEventExclusions", (disableDefaultEventExclusions.booleanValue() ? "1" : "0"));
        }
        if (lockEventTimeoutQuery != null) {
            element.setAttribute("LockEventTimeoutQuery", (lockEventTimeoutQuery.booleanValue() ? "1" : "0"));
        }
        if (eventTimeoutQuery != null) {
            // Long.toString gives plain decimal text, so 60000L is written as "60000" and a
            // negative value keeps its minus sign.
            element.setAttribute("EventTimeoutQuery", eventTimeoutQuery.toString());
        }
        if (lockEventTimeoutSet != null) {
            element.setAttribute("LockEventTimeoutSet", (lockEventTimeoutSet.booleanValue() ? "1" : "0"));
        }
        if (eventTimeoutSet != null) {
            element.setAttribute("EventTimeoutSet", eventTimeoutSet.toString());
        }
        if (lockEventTimeoutDefault != null) {
            element.setAttribute("LockEventTimeoutDefault", (lockEventTimeoutDefault.booleanValue() ? "1" : "0"));
        }
        if (eventTimeoutDefault != null) {
            element.setAttribute("EventTimeoutDefault", eventTimeoutDefault.toString());
        }

        // Children are appended in the order getChildren returns them, and each must implement
        // Transportable or the cast throws ClassCastException.
        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);

            element.appendChild(t.exportToElement(doc));
        }

        // Obsolete items are written after the children as bare ObsoleteItem elements carrying
        // DeletedI and, when set, DeletedT.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");

            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, so an item whose import had no DeletedT round-trips
            // without one.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        // The inherited updateElement gets the finished element last, after all attributes and
        // children are in place.
        updateElement(element);

        return element;
    }
    /**
     * Writes the object with no metadata; nested children are also written through this
     * one-argument form.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    /**
     * Streams the element as UTF-8 text straight to the stream: start tag with attributes, then
     * children, obsolete items and optional metadata, then the closing form chosen by whether
     * anything was nested.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            // Every attribute is appended with a trailing space; the tag is left unclosed so the
            // code below can choose between "/>" and ">" later.
            StringBuffer strAttrs = new StringBuffer("<TamperProtection ");
            if (lockEnableTP != null) {
                // Writes the same "1" and "0" encoding as exportToElement, with the quotes
                // included in the appended literals.
                strAttrs.append("LockEnableTP=").append(lockEnableTP.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (enableTP != null) {
                strAttrs.append("EnableTP=").append(enableTP.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (lockProtectAfterAVshutdown != null) {
                strAttrs.append("LockProtectAfterAVshutdown=").append(lockProtectAfterAVshutdown.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (protectAfterAVshutdown != null) {
                strAttrs.append("ProtectAfterAVshutdown=").append(protectAfterAVshutdown.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (lockDisplayNotificationMessage != null) {
                strAttrs.append("LockDisplayNotificationMessage=").append(lockDisplayNotificationMessage.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (displayNotificationMessage != null) {
                strAttrs.append("DisplayNotificationMessage=").append(displayNotificationMessage.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (lockDisableDefaultEventExclusions != null) {
                strAttrs.append("LockDisableDefaultEventExclusions=").append(lockDisableDefaultEventExclusions.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (disableDefaultEventExclusions != null) {
                strAttrs.append("DisableDefaultEventExclusions=").append(disableDefaultEventExclusions.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (lockEventTimeoutQuery != null) {
                strAttrs.append("LockEventTimeoutQuery=").append(lockEventTimeoutQuery.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (eventTimeoutQuery != null) {
                // The Long is quoted by hand here, so the output reads EventTimeoutQuery="60000"
                // for a value of 60000.
                strAttrs.append("EventTimeoutQuery=\"").append(eventTimeoutQuery.toString()).append("\" ");
            }
            if (lockEventTimeoutSet != null) {
                strAttrs.append("LockEventTimeoutSet=").append(lockEventTimeoutSet.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (eventTimeoutSet != null) {
                strAttrs.append("EventTimeoutSet=\"").append(eventTimeoutSet.toString()).append("\" ");
            }
            if (lockEventTimeoutDefault != null) {
                strAttrs.append("LockEventTimeoutDefault=").append(lockEventTimeoutDefault.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (eventTimeoutDefault != null) {
                strAttrs.append("EventTimeoutDefault=\"").append(eventTimeoutDefault.toString()).append("\" ");
            }
            // A blank namespace is skipped; with the constructor's "schema" this adds
            // NameSpace="schema".
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // The four inherited values are always written, in this order, whatever the option
            // fields hold.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim() drops the final trailing space, so a tag with only EnableTP set becomes
            // <TamperProtection EnableTP="1" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"
            // followed by the closing chosen below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            Vector<?> v = getChildren();
            // Tracks whether ">" has been written, which decides between the self-closing "/>" and
            // an explicit end tag.
            boolean closed = false;
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // The start tag is opened with ">" only when there are children or obsolete items;
            // otherwise opening is left to the metadata step or the self-closing end.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);

                    // Children use the one-argument doSerialize, so metadata is only ever added at
                    // the level where appendMetadata was passed.
                    t.doSerialize(os_for_xml_generating);
                }

                // Obsolete items follow all children, the same order exportToElement uses.
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when asked for and when the object has some; it alone can
            // force the tag open when nothing else was nested.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // Writes the checksum as the attribute spelled ChechSum, and Owner only when
                    // one is set.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }


            // With nothing nested the unclosed tag is finished as "/>"; otherwise the matching end
            // tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</TamperProtection>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // A stream failure is reported as ValidationException carrying only the message text,
            // so the original IOException's type and stack trace are lost.
            throw new ValidationException(e.getMessage());
        }

    }
}
