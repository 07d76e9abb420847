/*
 * Holds one configuration element of the "agent" namespace: four Boolean flags and three
 * enumerated attributes, plus up to ten optional child option objects. Attributes live in nullable
 * fields, and children live in groups that the constructor registers under numeric keys. Data
 * arrives by SAX through initByAttributes and placeSonObject, by DOM through importFromElement, or
 * through the setters. It leaves through exportToElement as a DOM element or doSerialize as UTF-8
 * text; both skip null attributes and recurse into the children. After setReadonly, every setter
 * throws Error, and the flag is passed to each child present at that time.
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
 * Builds on the inherited children groups, nameSpace, the read-only flag and the setChild,
 * removeChild and getChildren helpers; the enumerated attributes are stored as Integer codes and
 * turned to and from names by the ...Value methods.
 */
public class AdvancedAPScanOptions extends AbstractSchema {
    // attributes definitions
    public static final Integer ADMIN         = Integer.valueOf(0);
    public static final Integer USER          = Integer.valueOf(1);
    /**
     * ALLOW and DENY reuse the codes 0 and 1 that ADMIN and USER also use, so a bare Integer only
     * has meaning together with the field holding it: cleanFailureAction takes 0 to 2, and the two
     * apply-mode fields take 0 or 1.
     */
    public static final Integer ALLOW	       = Integer.valueOf(0);
    public static final Integer DENY	       = Integer.valueOf(1);
    public static final Integer DENY_IF_FAILED = Integer.valueOf(2);


    // attribute variables
    private static final long serialVersionUID = 1L;
    /**
     * Each attribute field starts null, meaning unset; the getDef methods report the default but
     * nothing in this class copies it into a field, and both exporters write an attribute only
     * when its field is non-null.
     */
    private Boolean             systemStart; // default: Boolean.TRUE
    private Boolean             lockSystemStart; // default: Boolean.FALSE
    private Integer             applyModeSystemStart; // default: ADMIN (valid values: ADMIN USER )
    private Boolean             stopAndReloadAutoProtect; // default: Boolean.TRUE
    private Boolean             lockStopAndReloadAutoProtect; // default: Boolean.FALSE
    private Integer             applyModeStopAndReloadAutoProtect; // default: ADMIN (valid values: ADMIN USER )
    private Integer             cleanFailureAction; // default: DENY_IF_FAILED (valid values: ALLOW DENY DENY_IF_FAILED )

    // constructor
    public AdvancedAPScanOptions() {
	// doSerialize writes this as a NameSpace attribute when it is non-blank; exportToElement does
	// not write it.
	nameSpace = "agent";
	// Each child type gets its own group under a numeric key, and the matching getOpt method reads
	// the group under the same key, so a key changed here must change there too.
	children.put(327859, new ChildGroup(0, 1));
	children.put(327836, new ChildGroup(0, 1));
	children.put(327837, new ChildGroup(0, 1));
	children.put(327838, new ChildGroup(0, 1));
	children.put(327839, new ChildGroup(0, 1));
	children.put(327840, new ChildGroup(0, 1));
	children.put(327841, new ChildGroup(0, 1));
	children.put(327842, new ChildGroup(0, 1));
	children.put(327843, new ChildGroup(0, 1));
	children.put(327844, new ChildGroup(0, 1));
    }

    /**
     * The same string is the tag that importFromElement requires and that both exporters write.
     */
    public String getObjectTypeName() { return "AdvancedAPScanOptions"; }

    // attribute getters / setters
    public Boolean getDefSystemStart() { return Boolean.TRUE; }
    /**
     * Returns the raw field, so an unset flag gives null rather than the TRUE from
     * getDefSystemStart.
     */
    public Boolean getOptSystemStart() { return systemStart; }
    /**
     * Each setter in the class checks isReadonly first and throws Error, which is not an
     * Exception, so a catch of Exception does not intercept it.
     */
    public void setOptSystemStart(Boolean value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	systemStart = value;
    }

    public Boolean getDefLockSystemStart() { return Boolean.FALSE; }
    public Boolean getOptLockSystemStart() { return lockSystemStart; }
    public void setOptLockSystemStart(Boolean value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	lockSystemStart = value;
    }

    public Integer getDefApplyModeSystemStart() { return ADMIN; }
    public Integer getOptApplyModeSystemStart() { return applyModeSystemStart; }
    /**
     * Maps the stored code to its name: null stays null, 0 gives "ADMIN", 1 gives "USER"; any
     * other code, which setOptApplyModeSystemStart can store, raises ValidationException, e.g. 2
     * gives "invalid attribute value:2!".
     */
    public String getOptApplyModeSystemStartValue() throws ValidationException {
	if (applyModeSystemStart == null)
	    return null;
	switch (applyModeSystemStart.intValue()) {
	case 0:
	    return "ADMIN";
	case 1:
	    return "USER";
	default:
	    throw new ValidationException("AdvancedAPScanOptions/ApplyModeSystemStart: invalid attribute value:"
			+ applyModeSystemStart.intValue() + "!");
	}
    }
    /**
     * Stores any Integer without a range check; a code outside 0 and 1 only fails later, when the
     * ...Value getter runs, which includes every export.
     */
    public void setOptApplyModeSystemStart(Integer value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	applyModeSystemStart = value;
    }
    /**
     * Compares with equals, so the match is case-sensitive and "admin" is rejected with
     * ValidationException; null clears the field instead of setting the default.
     */
    public void setOptApplyModeSystemStartValue(String value) throws ValidationException {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    applyModeSystemStart = null;
	    return;
	}

	// The string-to-code mapping here must stay the inverse of the switch in
	// getOptApplyModeSystemStartValue, or an exported value would not import back to the same
	// code.
	if ("ADMIN".equals(value))
	    applyModeSystemStart = ADMIN;
	else if ("USER".equals(value))
	    applyModeSystemStart = USER;
	else
	    throw new ValidationException("AdvancedAPScanOptions/ApplyModeSystemStart: invalid attribute value:"
			    + value + "!");
    }

    public Boolean getDefStopAndReloadAutoProtect() { return Boolean.TRUE; }
    public Boolean getOptStopAndReloadAutoProtect() { return stopAndReloadAutoProtect; }
    public void setOptStopAndReloadAutoProtect(Boolean value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	stopAndReloadAutoProtect = value;
    }

    public Boolean getDefLockStopAndReloadAutoProtect() { return Boolean.FALSE; }
    public Boolean getOptLockStopAndReloadAutoProtect() { return lockStopAndReloadAutoProtect; }
    public void setOptLockStopAndReloadAutoProtect(Boolean value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	lockStopAndReloadAutoProtect = value;
    }

    public Integer getDefApplyModeStopAndReloadAutoProtect() { return ADMIN; }
    public Integer getOptApplyModeStopAndReloadAutoProtect() { return applyModeStopAndReloadAutoProtect; }
    /**
     * Uses the same 0 to "ADMIN" and 1 to "USER" mapping as the system-start attribute, and fails
     * in the same way on other codes.
     */
    public String getOptApplyModeStopAndReloadAutoProtectValue() throws ValidationException {
	if (applyModeStopAndReloadAutoProtect == null)
	    return null;
	switch (applyModeStopAndReloadAutoProtect.intValue()) {
	case 0:
	    return "ADMIN";
	case 1:
	    return "USER";
	default:
	    throw new ValidationException("AdvancedAPScanOptions/ApplyModeStopAndReloadAutoProtect: invalid attribute value:"
			+ applyModeStopAndReloadAutoProtect.intValue() + "!");
	}
    }
    public void setOptApplyModeStopAndReloadAutoProtect(Integer value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	applyModeStopAndReloadAutoProtect = value;
    }
    /**
     * Accepts only "ADMIN" or "USER" exactly; any other non-null text throws ValidationException
     * and leaves the field unchanged.
     */
    public void setOptApplyModeStopAndReloadAutoProtectValue(String value) throws ValidationException {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    applyModeStopAndReloadAutoProtect = null;
	    return;
	}

	if ("ADMIN".equals(value))
	    applyModeStopAndReloadAutoProtect = ADMIN;
	else if ("USER".equals(value))
	    applyModeStopAndReloadAutoProtect = USER;
	else
	    throw new ValidationException("AdvancedAPScanOptions/ApplyModeStopAndReloadAutoProtect: invalid attribute value:"
			    + value + "!");
    }

    public Integer getDefCleanFailureAction() { return DENY_IF_FAILED; }
    public Integer getOptCleanFailureAction() { return cleanFailureAction; }
    /**
     * Three codes are valid here: 0 gives "ALLOW", 1 gives "DENY", 2 gives "DENY_IF_FAILED"; e.g.
     * code 1 is exported as CleanFailureAction="DENY".
     */
    public String getOptCleanFailureActionValue() throws ValidationException {
	if (cleanFailureAction == null)
	    return null;
	switch (cleanFailureAction.intValue()) {
	case 0:
	    return "ALLOW";
	case 1:
	    return "DENY";
	case 2:
	    return "DENY_IF_FAILED";
	default:
	    throw new ValidationException("AdvancedAPScanOptions/CleanFailureAction: invalid attribute value:"
			+ cleanFailureAction.intValue() + "!");
	}
    }
    public void setOptCleanFailureAction(Integer value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	cleanFailureAction = value;
    }
    /**
     * Each name is tested with full equality, so "DENY" and "DENY_IF_FAILED" cannot be mistaken
     * for each other despite the shared prefix.
     */
    public void setOptCleanFailureActionValue(String value) throws ValidationException {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    cleanFailureAction = null;
	    return;
	}

	if ("ALLOW".equals(value))
	    cleanFailureAction = ALLOW;
	else if ("DENY".equals(value))
	    cleanFailureAction = DENY;
	else if ("DENY_IF_FAILED".equals(value))
	    cleanFailureAction = DENY_IF_FAILED;
	else
	    throw new ValidationException("AdvancedAPScanOptions/CleanFailureAction: invalid attribute value:"
			    + value + "!");
    }

    // children getters / setters
    public CompressedFiles getOptCompressedFiles() {
	// Returns the first entry of the group the constructor registered under this key, or null when
	// that group is empty; the cast expects only CompressedFiles objects in the group.
	ChildGroup childGroup = children
		.get(Integer.valueOf(327859));
	if (childGroup.size() > 0)
	    return (CompressedFiles) childGroup.get(0);
	return null;
    }
    /**
     * Null removes the current child, if there is one, through removeChild; any other value is
     * handed to the inherited setChild, and passing null when no child exists does nothing.
     */
    public void setOptCompressedFiles(CompressedFiles value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    CompressedFiles obj = getOptCompressedFiles();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }
    /**
     * Uses the same first-entry-or-null lookup as getOptCompressedFiles, with the key registered
     * for this type in the constructor.
     */
    public FileScanningOptions getOptFileScanningOptions() {
	ChildGroup childGroup = children
		.get(Integer.valueOf(327836));
	if (childGroup.size() > 0)
	    return (FileScanningOptions) childGroup.get(0);
	return null;
    }
    /**
     * Follows the same pattern as setOptCompressedFiles: null detaches the current child, while
     * any other value goes to setChild.
     */
    public void setOptFileScanningOptions(FileScanningOptions value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    FileScanningOptions obj = getOptFileScanningOptions();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }
    public FileCacheOptions getOptFileCacheOptions() {
	ChildGroup childGroup = children
		.get(Integer.valueOf(327837));
	if (childGroup.size() > 0)
	    return (FileCacheOptions) childGroup.get(0);
	return null;
    }
    public void setOptFileCacheOptions(FileCacheOptions value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    FileCacheOptions obj = getOptFileCacheOptions();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }
    public AutoEnablerOptions getOptAutoEnablerOptions() {
	ChildGroup childGroup = children
		.get(Integer.valueOf(327838));
	if (childGroup.size() > 0)
	    return (AutoEnablerOptions) childGroup.get(0);
	return null;
    }
    public void setOptAutoEnablerOptions(AutoEnablerOptions value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    AutoEnablerOptions obj = getOptAutoEnablerOptions();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }
    public ThreatTracerOptions getOptThreatTracerOptions() {
	ChildGroup childGroup = children
		.get(Integer.valueOf(327839));
	if (childGroup.size() > 0)
	    return (ThreatTracerOptions) childGroup.get(0);
	return null;
    }
    public void setOptThreatTracerOptions(ThreatTracerOptions value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    ThreatTracerOptions obj = getOptThreatTracerOptions();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }
    public HeuristicsOptions getOptHeuristicsOptions() {
	ChildGroup childGroup = children
		.get(Integer.valueOf(327840));
	if (childGroup.size() > 0)
	    return (HeuristicsOptions) childGroup.get(0);
	return null;
    }
    public void setOptHeuristicsOptions(HeuristicsOptions value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    HeuristicsOptions obj = getOptHeuristicsOptions();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }
    public NetworkOptions getOptNetworkOptions() {
	ChildGroup childGroup = children
		.get(Integer.valueOf(327841));
	if (childGroup.size() > 0)
	    return (NetworkOptions) childGroup.get(0);
	return null;
    }
    public void setOptNetworkOptions(NetworkOptions value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    NetworkOptions obj = getOptNetworkOptions();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }
    public FloppyOptions getOptFloppyOptions() {
	ChildGroup childGroup = children
		.get(Integer.valueOf(327842));
	if (childGroup.size() > 0)
	    return (FloppyOptions) childGroup.get(0);
	return null;
    }
    public void setOptFloppyOptions(FloppyOptions value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    FloppyOptions obj = getOptFloppyOptions();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }
    public BackupOptions getOptBackupOptions() {
	ChildGroup childGroup = children
		.get(Integer.valueOf(327843));
	if (childGroup.size() > 0)
	    return (BackupOptions) childGroup.get(0);
	return null;
    }
    public void setOptBackupOptions(BackupOptions value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    BackupOptions obj = getOptBackupOptions();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }
    public VirusLikeActivityOptions getOptVirusLikeActivityOptions() {
	ChildGroup childGroup = children
		.get(Integer.valueOf(327844));
	if (childGroup.size() > 0)
	    return (VirusLikeActivityOptions) childGroup.get(0);
	return null;
    }
    public void setOptVirusLikeActivityOptions(VirusLikeActivityOptions value) {
	if (isReadonly())
	    throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
	    VirusLikeActivityOptions obj = getOptVirusLikeActivityOptions();
	    if (obj != null)
		removeChild(obj);
	} else
	    setChild(value);
    }

    // serialization related functions
    public int getObjectType() { return 327835; }

    /**
     * Has an empty body, so the validate calls at the start of both exporters never fail; bad
     * enumerated codes are caught instead by the ...Value getters during export.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Receives each child object built by the parser. The first instanceof branch that matches
     * hands it to its setter and returns, and an object of any unlisted type is dropped without
     * error. Checked exceptions and RuntimeExceptions from a setter are rewrapped as SAXException,
     * while an Error such as the read-only one is not caught and propagates unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	// son objects place here
	if (sonObject instanceof CompressedFiles) {
	    try {
		setOptCompressedFiles((CompressedFiles)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
	if (sonObject instanceof FileScanningOptions) {
	    try {
		setOptFileScanningOptions((FileScanningOptions)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
	if (sonObject instanceof FileCacheOptions) {
	    try {
		setOptFileCacheOptions((FileCacheOptions)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
	if (sonObject instanceof AutoEnablerOptions) {
	    try {
		setOptAutoEnablerOptions((AutoEnablerOptions)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
	if (sonObject instanceof ThreatTracerOptions) {
	    try {
		setOptThreatTracerOptions((ThreatTracerOptions)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
	if (sonObject instanceof HeuristicsOptions) {
	    try {
		setOptHeuristicsOptions((HeuristicsOptions)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
	if (sonObject instanceof NetworkOptions) {
	    try {
		setOptNetworkOptions((NetworkOptions)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
	if (sonObject instanceof FloppyOptions) {
	    try {
		setOptFloppyOptions((FloppyOptions)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
	if (sonObject instanceof BackupOptions) {
	    try {
		setOptBackupOptions((BackupOptions)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
	if (sonObject instanceof VirusLikeActivityOptions) {
	    try {
		setOptVirusLikeActivityOptions((VirusLikeActivityOptions)sonObject);
	    } catch (RuntimeException e) {
		throw new SAXException(e);
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	    return;
	}
    } // end placeSonObject

    /**
     * Discards any text between the tags; this element keeps data only in attributes and children.
     */
    public void putTextContent(String tContent) throws SAXException {
    } // end putTextContent

    /**
     * Reads attributes from a SAX start tag; an absent attribute leaves its field as it was. A
     * Boolean attribute becomes TRUE only for exactly "1", and any other text, such as "true" or
     * "0", gives FALSE. Enumerated names pass through the string setters, so an unknown name
     * raises ValidationException, which is then rewrapped as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
	try {
	    String val;

	    // SystemStart
	    val = attris.getValue("SystemStart");
	    if (val != null)
		systemStart = "1".equals(val) ? Boolean.TRUE : Boolean.FALSE;

	    // LockSystemStart
	    val = attris.getValue("LockSystemStart");
	    if (val != null)
		lockSystemStart = "1".equals(val) ? Boolean.TRUE : Boolean.FALSE;

	    // ApplyModeSystemStart
	    val = attris.getValue("ApplyModeSystemStart");
	    // Goes through the string setter, unlike the Boolean fields above, so this step validates
	    // the name and also checks the read-only flag.
	    if (val != null)
		setOptApplyModeSystemStartValue(val);

	    // StopAndReloadAutoProtect
	    val = attris.getValue("StopAndReloadAutoProtect");
	    if (val != null)
		stopAndReloadAutoProtect = "1".equals(val) ? Boolean.TRUE : Boolean.FALSE;

	    // LockStopAndReloadAutoProtect
	    val = attris.getValue("LockStopAndReloadAutoProtect");
	    if (val != null)
		lockStopAndReloadAutoProtect = "1".equals(val) ? Boolean.TRUE : Boolean.FALSE;

	    // ApplyModeStopAndReloadAutoProtect
	    val = attris.getValue("ApplyModeStopAndReloadAutoProtect");
	    if (val != null)
		setOptApplyModeStopAndReloadAutoProtectValue(val);

	    // CleanFailureAction
	    val = attris.getValue("CleanFailureAction");
	    if (val != null)
		setOptCleanFailureActionValue(val);
	} catch (RuntimeException e) {
	    throw new SAXException(e);
	} catch (Exception e) {
	    throw new SAXException(e);
	}
    } // end initByAttributes

    /**
     * Marks this object first and then calls setReadonly on each of the ten children that is
     * present; each getter is called twice, and both calls find the same group entry.
     */
    public void setReadonly() {
	super.setReadonly();
	if (getOptCompressedFiles() != null)
	    getOptCompressedFiles().setReadonly();
	if (getOptFileScanningOptions() != null)
	    getOptFileScanningOptions().setReadonly();
	if (getOptFileCacheOptions() != null)
	    getOptFileCacheOptions().setReadonly();
	if (getOptAutoEnablerOptions() != null)
	    getOptAutoEnablerOptions().setReadonly();
	if (getOptThreatTracerOptions() != null)
	    getOptThreatTracerOptions().setReadonly();
	if (getOptHeuristicsOptions() != null)
	    getOptHeuristicsOptions().setReadonly();
	if (getOptNetworkOptions() != null)
	    getOptNetworkOptions().setReadonly();
	if (getOptFloppyOptions() != null)
	    getOptFloppyOptions().setReadonly();
	if (getOptBackupOptions() != null)
	    getOptBackupOptions().setReadonly();
	if (getOptVirusLikeActivityOptions() != null)
	    getOptVirusLikeActivityOptions().setReadonly();
    } // end setReadonly

    public void checkIntegrity() throws SAXException {
	// check if the object's attributes and children are consistent inside this object.
	// needn't implementation
	// keep empty here
    } // end checkIntegrity

    /**
     * Fills this object from a DOM element and keeps errors as ValidationException, whereas the
     * SAX path rewraps them. Attributes are parsed with the same "1" rule and string setters as
     * initByAttributes. For each child type, only the first child element with that name is used,
     * and further elements with the same name are ignored.
     */
    public void importFromElement(org.w3c.dom.Element element)
	throws ValidationException
    {
	String val = null;
	ArrayList<org.w3c.dom.Element> v;

	// getNodeName returns the qualified name, so an element written with a prefix, such as
	// "x:AdvancedAPScanOptions", does not match and is rejected.
	if (!"AdvancedAPScanOptions".equals(element.getNodeName()))
	    throw new ValidationException("AdvancedAPScanOptions: can't import element(" + element.getNodeName() + ")!");

	// SystemStart
	val = XMLHelper.getAttribute(element, "SystemStart");
	// An attribute missing from the element leaves the current field value in place, so importing
	// into an object that already has values merges into it rather than resetting it.
	if (val != null)
	    systemStart = "1".equals(val) ? Boolean.TRUE : Boolean.FALSE;

	// LockSystemStart
	val = XMLHelper.getAttribute(element, "LockSystemStart");
	if (val != null)
	    lockSystemStart = "1".equals(val) ? Boolean.TRUE : Boolean.FALSE;

	// ApplyModeSystemStart
	val = XMLHelper.getAttribute(element, "ApplyModeSystemStart");
	if (val != null)
	    setOptApplyModeSystemStartValue(val);

	// StopAndReloadAutoProtect
	val = XMLHelper.getAttribute(element, "StopAndReloadAutoProtect");
	if (val != null)
	    stopAndReloadAutoProtect = "1".equals(val) ? Boolean.TRUE : Boolean.FALSE;

	// LockStopAndReloadAutoProtect
	val = XMLHelper.getAttribute(element, "LockStopAndReloadAutoProtect");
	if (val != null)
	    lockStopAndReloadAutoProtect = "1".equals(val) ? Boolean.TRUE : Boolean.FALSE;

	// ApplyModeStopAndReloadAutoProtect
	val = XMLHelper.getAttribute(element, "ApplyModeStopAndReloadAutoProtect");
	if (val != null)
	    setOptApplyModeStopAndReloadAutoProtectValue(val);

	// CleanFailureAction
	val = XMLHelper.getAttribute(element, "CleanFailureAction");
	if (val != null)
	    setOptCleanFailureActionValue(val);

	// draw son CompressedFiles from element.
	v = XMLHelper.getChildElementByName(element, "CompressedFiles");
	// Each child is created fresh, imports its own element recursively and is attached only after
	// that succeeds, so a failure inside the child leaves this object's existing child as it was.
	if (v.size() > 0) {
	    CompressedFiles compressedFilesObj = new CompressedFiles();
	    compressedFilesObj.importFromElement(v.get(0));
	    setOptCompressedFiles(compressedFilesObj);
	}

	// draw son FileScanningOptions from element.
	v = XMLHelper.getChildElementByName(element, "FileScanningOptions");
	if (v.size() > 0) {
	    FileScanningOptions fileScanningOptionsObj = new FileScanningOptions();
	    fileScanningOptionsObj.importFromElement(v.get(0));
	    setOptFileScanningOptions(fileScanningOptionsObj);
	}

	// draw son FileCacheOptions from element.
	v = XMLHelper.getChildElementByName(element, "FileCacheOptions");
	if (v.size() > 0) {
	    FileCacheOptions fileCacheOptionsObj = new FileCacheOptions();
	    fileCacheOptionsObj.importFromElement(v.get(0));
	    setOptFileCacheOptions(fileCacheOptionsObj);
	}

	// draw son AutoEnablerOptions from element.
	v = XMLHelper.getChildElementByName(element, "AutoEnablerOptions");
	if (v.size() > 0) {
	    AutoEnablerOptions autoEnablerOptionsObj = new AutoEnablerOptions();
	    autoEnablerOptionsObj.importFromElement(v.get(0));
	    setOptAutoEnablerOptions(autoEnablerOptionsObj);
	}

	// draw son ThreatTracerOptions from element.
	v = XMLHelper.getChildElementByName(element, "ThreatTracerOptions");
	if (v.size() > 0) {
	    ThreatTracerOptions threatTracerOptionsObj = new ThreatTracerOptions();
	    threatTracerOptionsObj.importFromElement(v.get(0));
	    setOptThreatTracerOptions(threatTracerOptionsObj);
	}

	// draw son HeuristicsOptions from element.
	v = XMLHelper.getChildElementByName(element, "HeuristicsOptions");
	if (v.size() > 0) {
	    HeuristicsOptions heuristicsOptionsObj = new HeuristicsOptions();
	    heuristicsOptionsObj.importFromElement(v.get(0));
	    setOptHeuristicsOptions(heuristicsOptionsObj);
	}

	// draw son NetworkOptions from element.
	v = XMLHelper.getChildElementByName(element, "NetworkOptions");
	if (v.size() > 0) {
	    NetworkOptions networkOptionsObj = new NetworkOptions();
	    networkOptionsObj.importFromElement(v.get(0));
	    setOptNetworkOptions(networkOptionsObj);
	}

	// draw son FloppyOptions from element.
	v = XMLHelper.getChildElementByName(element, "FloppyOptions");
	if (v.size() > 0) {
	    FloppyOptions floppyOptionsObj = new FloppyOptions();
	    floppyOptionsObj.importFromElement(v.get(0));
	    setOptFloppyOptions(floppyOptionsObj);
	}

	// draw son BackupOptions from element.
	v = XMLHelper.getChildElementByName(element, "BackupOptions");
	if (v.size() > 0) {
	    BackupOptions backupOptionsObj = new BackupOptions();
	    backupOptionsObj.importFromElement(v.get(0));
	    setOptBackupOptions(backupOptionsObj);
	}

	// draw son VirusLikeActivityOptions from element.
	v = XMLHelper.getChildElementByName(element, "VirusLikeActivityOptions");
	if (v.size() > 0) {
	    VirusLikeActivityOptions virusLikeActivityOptionsObj = new VirusLikeActivityOptions();
	    virusLikeActivityOptionsObj.importFromElement(v.get(0));
	    setOptVirusLikeActivityOptions(virusLikeActivityOptionsObj);
	}
    } // end importFromElement

    /**
     * Builds a DOM element holding only the attributes that are set: Booleans are written as "1"
     * or "0", and enumerated codes are written by name through the ...Value getters, which throw
     * ValidationException on codes outside their range. Children follow in the order getChildren
     * returns them, and each exports itself into the same document.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
	throws ValidationException
    {
	Vector<?> v;
	Transportable t;

	validate();

	org.w3c.dom.Element element = doc.createElement("AdvancedAPScanOptions");

	// SystemStart
	if (systemStart != null)
	    element.setAttribute("SystemStart", systemStart.booleanValue() ? "1" : "0");

	// LockSystemStart
	if (lockSystemStart != null)
	    element.setAttribute("LockSystemStart", lockSystemStart.booleanValue() ? "1" : "0");

	// ApplyModeSystemStart
	if (applyModeSystemStart != null)
	    element.setAttribute("ApplyModeSystemStart", getOptApplyModeSystemStartValue());

	// StopAndReloadAutoProtect
	if (stopAndReloadAutoProtect != null)
	    element.setAttribute("StopAndReloadAutoProtect", stopAndReloadAutoProtect.booleanValue() ? "1" : "0");

	// LockStopAndReloadAutoProtect
	if (lockStopAndReloadAutoProtect != null)
	    element.setAttribute("LockStopAndReloadAutoProtect", lockStopAndReloadAutoProtect.booleanValue() ? "1" : "0");

	// ApplyModeStopAndReloadAutoProtect
	if (applyModeStopAndReloadAutoProtect != null)
	    element.setAttribute("ApplyModeStopAndReloadAutoProtect", getOptApplyModeStopAndReloadAutoProtectValue());

	// CleanFailureAction
	if (cleanFailureAction != null)
	    element.setAttribute("CleanFailureAction", getOptCleanFailureActionValue());

	//write children.
	v = getChildren();
	// Each child is cast to Transportable, so every object stored as a child has to implement it
	// for this loop to work.
	for (int i = 0; i < v.size(); i++) {
	    t = (Transportable) v.get(i);
	    element.appendChild(t.exportToElement(doc));
	} // end for

	return element;
    } // end exportToElement

    /**
     * Writes the element as UTF-8 text. For example, with systemStart TRUE, the other attributes
     * null, the namespace "agent" and no children, it builds "<AdvancedAPScanOptions
     * SystemStart="1" NameSpace="agent" ", trims the trailing space, and then appends "/>".
     */
    public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException
    {

	try {
	    StringBuffer strAttrs;
	    Vector<?> v;
	    Transportable t;

	    validate();

	    // Each attribute appended below ends with a space, and the tag name here does too, so the
	    // pieces join without any separator logic.
	    strAttrs = new StringBuffer("<AdvancedAPScanOptions ");

	    // SystemStart
	    if (systemStart != null)
		strAttrs.append("SystemStart=").append(systemStart.booleanValue() ? "\"1\" " : "\"0\" ");

	    // LockSystemStart
	    if (lockSystemStart != null)
		strAttrs.append("LockSystemStart=").append(lockSystemStart.booleanValue() ? "\"1\" " : "\"0\" ");

	    // ApplyModeSystemStart
	    if (applyModeSystemStart != null)
		strAttrs.append("ApplyModeSystemStart=\"").append(getOptApplyModeSystemStartValue()).append("\" ");

	    // StopAndReloadAutoProtect
	    if (stopAndReloadAutoProtect != null)
		strAttrs.append("StopAndReloadAutoProtect=").append(stopAndReloadAutoProtect.booleanValue() ? "\"1\" " : "\"0\" ");

	    // LockStopAndReloadAutoProtect
	    if (lockStopAndReloadAutoProtect != null)
		strAttrs.append("LockStopAndReloadAutoProtect=").append(lockStopAndReloadAutoProtect.booleanValue() ? "\"1\" " : "\"0\" ");

	    // ApplyModeStopAndReloadAutoProtect
	    if (applyModeStopAndReloadAutoProtect != null)
		strAttrs.append("ApplyModeStopAndReloadAutoProtect=\"").append(getOptApplyModeStopAndReloadAutoProtectValue())
		    .append("\" ");

	    // CleanFailureAction
	    if (cleanFailureAction != null)
		strAttrs.append("CleanFailureAction=\"").append(getOptCleanFailureActionValue()).append("\" ");

	    // NameSpace attribute
	    if ((nameSpace != null) && ((nameSpace.trim()).length() > 0))
		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

	    // The trim removes the space after the last attribute, or after the tag name when no
	    // attributes are set, so that "/>" or ">" follows the text directly.
	    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    // Records whether ">" was written, and so decides between the self-closing "/>" and an
	    // explicit end tag.
	    boolean closed = false;

	    //write children.
	    v = getChildren();
	    int cNum = v.size();
	    if (cNum > 0) {
		// write(int) emits one byte, which works here because ">" is a single byte in UTF-8.
		os_for_xml_generating.write('>');// end of open tag.
		closed = true;
		for (int i = 0; i < v.size(); i++) {
		    t = (Transportable) v.get(i);
		    // Each child writes its own start tag, attributes and end tag straight into the same
		    // stream, in the order getChildren returns them.
		    t.doSerialize(os_for_xml_generating);
		} // end for
	    } // end children write. cNum>0

	    if (!closed)
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	    else
		os_for_xml_generating.write("</AdvancedAPScanOptions>".getBytes("UTF-8"));
	} catch (IOException e) {
	    // Turns a stream failure into the ValidationException that this method declares; only the
	    // message text is carried over.
	    throw new ValidationException(e.getMessage());
	}
    } // end doSerialize

}
