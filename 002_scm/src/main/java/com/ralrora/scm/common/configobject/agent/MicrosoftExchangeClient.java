/*
 * Holds one optional configuration node that has six optional attributes and up to nine optional
 * child objects, and converts it to and from XML. The attributes are four booleans and two
 * ADMIN/USER choices, and each of the nine child types has its own slot. A SAX-style parse calls
 * initByAttributes and then placeSonObject once for each child; a DOM import uses
 * importFromElement instead. Output goes either to a DOM Element (exportToElement) or as UTF-8
 * text written to a stream (doSerialize). An unset attribute stays null and is left out of both
 * outputs. Every setter refuses changes after setReadonly, which also passes down to the children
 * present at that moment.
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

public class MicrosoftExchangeClient extends AbstractSchema {		// optional MicrosoftExchangeClient object

private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was never given. The import paths store true only for the exact
	 * text "1" and false for any other text. The setter stores whatever Boolean it receives.
	 */
	private Boolean enableSnapin;	// optional defaultable boolean attribute
	private Boolean lockEnableSnapin;	// optional defaultable boolean attribute
	/**
	 * These two codes are shared by both apply-mode fields. The *Value methods translate between
	 * them and their names: 0 is "ADMIN" and 1 is "USER".
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;

	/**
	 * The Integer setter accepts any number, so an out-of-range code such as 7 can be stored. It
	 * surfaces only later, as a ValidationException, when the value is read as a name, and that
	 * includes during export and serialization.
	 */
	private Integer applyModeEnableSnapin;	// optional defaultable enumerate value attribute
	private Boolean displayLocally;	// optional defaultable boolean attribute
	private Boolean lockDisplayLocally;	// optional defaultable boolean attribute

	private Integer applyModeDisplayLocally;	// optional defaultable enumerate value attribute

/**
 *	default constructor, initialize all the children objects of this AbstractSchema object 
 */
public MicrosoftExchangeClient() {
	// This value is written as a NameSpace attribute by doSerialize but is not set by
	// exportToElement.
	nameSpace = "agent";
	// Each child type gets its own group, keyed by a numeric code. The getter and setter for that
	// type look the group up by the same code, so the keys here must match theirs. Because every
	// key is put here, children.get never finds a missing group later.
	children.put(327857, new ChildGroup(0, 1));	// MailFileTypes
	children.put(327859, new ChildGroup(0, 1));	// CompressedFiles
	children.put(327851, new ChildGroup(0, 1));	// APActions
	children.put(327843, new ChildGroup(0, 1));	// BackupOptions
	children.put(327846, new ChildGroup(0, 1));	// NotificationOptions
	children.put(327863, new ChildGroup(0, 1));	// Warning
	children.put(327864, new ChildGroup(0, 1));	// Sender
	children.put(327865, new ChildGroup(0, 1));	// Selected
	children.put(327850, new ChildGroup(0, 1));	// RemediationOptions
}

/*************** it's Functions for element object MicrosoftExchangeClient *********************/

public String getObjectTypeName() {
	return "MicrosoftExchangeClient";
}

/**
 * This only reports a fixed default and never writes it into the field. getOptEnableSnapin still
 * returns null when the attribute is unset, so a caller must fall back to this value itself.
 */
public Boolean getDefEnableSnapin() {
	return Boolean.TRUE;
}

public Boolean getOptEnableSnapin() {
	return enableSnapin;
}

public void setOptEnableSnapin(Boolean value) {
	// The check throws java.lang.Error rather than an exception. The catch (Exception) wrappers in
	// the parse methods therefore do not turn it into a SAXException; it propagates unchanged.
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	enableSnapin = value;
}

public Boolean getDefLockEnableSnapin() {
	return Boolean.TRUE;
}

public Boolean getOptLockEnableSnapin() {
	return lockEnableSnapin;
}

public void setOptLockEnableSnapin(Boolean value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	lockEnableSnapin = value;
}

public Integer getDefApplyModeEnableSnapin() {
	return ADMIN;
}

public Integer getOptApplyModeEnableSnapin() {
	return applyModeEnableSnapin;
}

/**
 * The stored code is mapped to its name, so 1 gives "USER" and null gives null. Any code other
 * than 0 or 1, for example 5, throws ValidationException, which makes this the point where bad
 * codes are detected.
 */
public String getOptApplyModeEnableSnapinValue() throws ValidationException {
	if (applyModeEnableSnapin==null) 
		return null;
	else {
		String s = null;
		switch (applyModeEnableSnapin)  {
			case 0:	s = "ADMIN"; break;
			case 1:	s = "USER"; break;
			default: throw new ValidationException("MicrosoftExchangeClient/ApplyModeEnableSnapin: invalid attribute value:"+applyModeEnableSnapin+"!");
		}
		return s;
	}
}

public void setOptApplyModeEnableSnapin(Integer value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	applyModeEnableSnapin = value;
}

/**
 * Matching is exact and case-sensitive: "USER" stores 1, but "user" or "Admin" throws
 * ValidationException. Null clears the attribute back to unset. The readonly check comes first, so
 * a readonly object throws Error even for a valid name.
 */
public void setOptApplyModeEnableSnapinValue(String value) throws ValidationException {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) 
		applyModeEnableSnapin = null; 
	else if ("ADMIN".equals(value)) 
		applyModeEnableSnapin = ADMIN;
	else if ("USER".equals(value)) 
		applyModeEnableSnapin = USER;
	else
		throw new ValidationException("MicrosoftExchangeClient/ApplyModeEnableSnapin: invalid attribute value:"+value+"!");
}

public Boolean getDefDisplayLocally() {
	return Boolean.TRUE;
}

public Boolean getOptDisplayLocally() {
	return displayLocally;
}

public void setOptDisplayLocally(Boolean value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	displayLocally = value;
}

public Boolean getDefLockDisplayLocally() {
	return Boolean.TRUE;
}

public Boolean getOptLockDisplayLocally() {
	return lockDisplayLocally;
}

public void setOptLockDisplayLocally(Boolean value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	lockDisplayLocally = value;
}

public Integer getDefApplyModeDisplayLocally() {
	return ADMIN;
}

public Integer getOptApplyModeDisplayLocally() {
	return applyModeDisplayLocally;
}

/**
 * Same mapping as for ApplyModeEnableSnapin: 0 gives "ADMIN", 1 gives "USER", and any other stored
 * code throws.
 */
public String getOptApplyModeDisplayLocallyValue() throws ValidationException {
	if (applyModeDisplayLocally==null) 
		return null;
	else {
		String s = null;
		switch (applyModeDisplayLocally)  {
			case 0:	s = "ADMIN"; break;
			case 1:	s = "USER"; break;
			default: throw new ValidationException("MicrosoftExchangeClient/ApplyModeDisplayLocally: invalid attribute value:"+applyModeDisplayLocally+"!");
		}
		return s;
	}
}

public void setOptApplyModeDisplayLocally(Integer value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	applyModeDisplayLocally = value;
}

/**
 * Same rules as setOptApplyModeEnableSnapinValue: exact names only, and null unsets.
 */
public void setOptApplyModeDisplayLocallyValue(String value) throws ValidationException {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) 
		applyModeDisplayLocally = null; 
	else if ("ADMIN".equals(value)) 
		applyModeDisplayLocally = ADMIN;
	else if ("USER".equals(value)) 
		applyModeDisplayLocally = USER;
	else
		throw new ValidationException("MicrosoftExchangeClient/ApplyModeDisplayLocally: invalid attribute value:"+value+"!");
}

/**
 * The result is element 0 of this type's group, or null when the group is empty. The cast relies
 * on the group holding only MailFileTypes objects.
 */
public MailFileTypes getOptMailFileTypes() {
	ChildGroup childGroup = children.get(327857);
	if (childGroup.size() > 0)
		return (MailFileTypes) childGroup.get(0);
	else
		return null;
}

/**
 * A null argument removes the current child if there is one, and does nothing when the slot is
 * already empty. A non-null argument is handed to the inherited setChild.
 */
public void setOptMailFileTypes(MailFileTypes value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) {
		MailFileTypes obj = this.getOptMailFileTypes();
		if (obj!=null) this.removeChild(obj);
	}
	else
		setChild(value);
}

/**
 * Works like getOptMailFileTypes, using the CompressedFiles group.
 */
public CompressedFiles getOptCompressedFiles() {
	ChildGroup childGroup = children.get(327859);
	if (childGroup.size() > 0)
		return (CompressedFiles) childGroup.get(0);
	else
		return null;
}

/**
 * A null argument removes the existing child, while a non-null one goes to setChild. The same
 * pattern applies to every child setter below.
 */
public void setOptCompressedFiles(CompressedFiles value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) {
		CompressedFiles obj = this.getOptCompressedFiles();
		if (obj!=null) this.removeChild(obj);
	}
	else
		setChild(value);
}

/**
 * Works like getOptMailFileTypes, using the APActions group.
 */
public APActions getOptAPActions() {
	ChildGroup childGroup = children.get(327851);
	if (childGroup.size() > 0)
		return (APActions) childGroup.get(0);
	else
		return null;
}

public void setOptAPActions(APActions value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) {
		APActions obj = this.getOptAPActions();
		if (obj!=null) this.removeChild(obj);
	}
	else
		setChild(value);
}

/**
 * Works like getOptMailFileTypes, using the BackupOptions group.
 */
public BackupOptions getOptBackupOptions() {
	ChildGroup childGroup = children.get(327843);
	if (childGroup.size() > 0)
		return (BackupOptions) childGroup.get(0);
	else
		return null;
}

public void setOptBackupOptions(BackupOptions value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) {
		BackupOptions obj = this.getOptBackupOptions();
		if (obj!=null) this.removeChild(obj);
	}
	else
		setChild(value);
}

/**
 * Works like getOptMailFileTypes, using the NotificationOptions group.
 */
public NotificationOptions getOptNotificationOptions() {
	ChildGroup childGroup = children.get(327846);
	if (childGroup.size() > 0)
		return (NotificationOptions) childGroup.get(0);
	else
		return null;
}

public void setOptNotificationOptions(NotificationOptions value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) {
		NotificationOptions obj = this.getOptNotificationOptions();
		if (obj!=null) this.removeChild(obj);
	}
	else
		setChild(value);
}

/**
 * Works like getOptMailFileTypes, using the Warning group.
 */
public Warning getOptWarning() {
	ChildGroup childGroup = children.get(327863);
	if (childGroup.size() > 0)
		return (Warning) childGroup.get(0);
	else
		return null;
}

public void setOptWarning(Warning value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) {
		Warning obj = this.getOptWarning();
		if (obj!=null) this.removeChild(obj);
	}
	else
		setChild(value);
}

/**
 * Works like getOptMailFileTypes, using the Sender group.
 */
public Sender getOptSender() {
	ChildGroup childGroup = children.get(327864);
	if (childGroup.size() > 0)
		return (Sender) childGroup.get(0);
	else
		return null;
}

public void setOptSender(Sender value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) {
		Sender obj = this.getOptSender();
		if (obj!=null) this.removeChild(obj);
	}
	else
		setChild(value);
}

/**
 * Works like getOptMailFileTypes, using the Selected group.
 */
public Selected getOptSelected() {
	ChildGroup childGroup = children.get(327865);
	if (childGroup.size() > 0)
		return (Selected) childGroup.get(0);
	else
		return null;
}

public void setOptSelected(Selected value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) {
		Selected obj = this.getOptSelected();
		if (obj!=null) this.removeChild(obj);
	}
	else
		setChild(value);
}

/**
 * Works like getOptMailFileTypes, using the RemediationOptions group.
 */
public RemediationOptions getOptRemediationOptions() {
	ChildGroup childGroup = children.get(327850);
	if (childGroup.size() > 0)
		return (RemediationOptions) childGroup.get(0);
	else
		return null;
}

public void setOptRemediationOptions(RemediationOptions value) {
	if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if (value==null) {
		RemediationOptions obj = this.getOptRemediationOptions();
		if (obj!=null) this.removeChild(obj);
	}
	else
		setChild(value);
}

/*************** end functions for element MicrosoftExchangeClient ***********************/

public int getObjectType() { return 327855; }

/**
 * The body is empty, so the validate() calls in exportToElement and doSerialize check nothing
 * here. Bad apply-mode codes are still caught by the *Value getters during output.
 */
public void validate() throws ValidationException {
}	// end of check method

/**
 *	place the sub AbstractSchema object to its parent AbstractSchema object
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	// Objects are routed by their runtime type through the typed setters. An object matching none
	// of the nine types is ignored without any error.
	if (sonObject instanceof MailFileTypes) {
		// Exceptions from the setter are wrapped in SAXException so that the parser reports the
		// failure. The Error thrown for a readonly object is not caught here.
		try {
			this.setOptMailFileTypes((MailFileTypes)sonObject);
		}
		catch (RuntimeException exc) { throw new SAXException(exc); }
		catch (Exception exc) { throw new SAXException(exc); }
	}
	else if (sonObject instanceof CompressedFiles) {
		try {
			this.setOptCompressedFiles((CompressedFiles)sonObject);
		}
		catch (RuntimeException exc) { throw new SAXException(exc); }
		catch (Exception exc) { throw new SAXException(exc); }
	}
	else if (sonObject instanceof APActions) {
		try {
			this.setOptAPActions((APActions)sonObject);
		}
		catch (RuntimeException exc) { throw new SAXException(exc); }
		catch (Exception exc) { throw new SAXException(exc); }
	}
	else if (sonObject instanceof BackupOptions) {
		try {
			this.setOptBackupOptions((BackupOptions)sonObject);
		}
		catch (RuntimeException exc) { throw new SAXException(exc); }
		catch (Exception exc) { throw new SAXException(exc); }
	}
	else if (sonObject instanceof NotificationOptions) {
		try {
			this.setOptNotificationOptions((NotificationOptions)sonObject);
		}
		catch (RuntimeException exc) { throw new SAXException(exc); }
		catch (Exception exc) { throw new SAXException(exc); }
	}
	else if (sonObject instanceof Warning) {
		try {
			this.setOptWarning((Warning)sonObject);
		}
		catch (RuntimeException exc) { throw new SAXException(exc); }
		catch (Exception exc) { throw new SAXException(exc); }
	}
	else if (sonObject instanceof Sender) {
		try {
			this.setOptSender((Sender)sonObject);
		}
		catch (RuntimeException exc) { throw new SAXException(exc); }
		catch (Exception exc) { throw new SAXException(exc); }
	}
	else if (sonObject instanceof Selected) {
		try {
			this.setOptSelected((Selected)sonObject);
		}
		catch (RuntimeException exc) { throw new SAXException(exc); }
		catch (Exception exc) { throw new SAXException(exc); }
	}
	else if (sonObject instanceof RemediationOptions) {
		try {
			this.setOptRemediationOptions((RemediationOptions)sonObject);
		}
		catch (RuntimeException exc) { throw new SAXException(exc); }
		catch (Exception exc) { throw new SAXException(exc); }
	}
}

/**
 * The text content is discarded, since this element holds only attributes and children.
 */
public void putTextContent(String tContent) throws SAXException {
}	// end of method putTextContent

/**
 *	initialize the attributes of this AbstractSchema object 
 */
public void initByAttributes(Attributes attris) throws SAXException {
	// Any exception thrown while reading attributes, such as a ValidationException for an unknown
	// apply-mode name, is rethrown as a SAXException.
	try {
		String value = null;
		value = attris.getValue("EnableSnapin");	// optional defaultable boolean attribute
		// An absent attribute leaves the field as it was. A present value is true only for "1", so
		// "true" or "0" both give false. Boolean fields are assigned directly and skip the
		// readonly check, whereas the apply-mode attributes go through setters that perform it.
		if (value!=null) enableSnapin = "1".equals(value);
		value = attris.getValue("LockEnableSnapin");	// optional defaultable boolean attribute
		if (value!=null) lockEnableSnapin = "1".equals(value);
		value = attris.getValue("ApplyModeEnableSnapin");	// optional defaultable enumerate value attribute
		// An unrecognised name throws here. Attributes read before this line have already been
		// stored, so a failure can leave a partly initialised object.
		if (value!=null) this.setOptApplyModeEnableSnapinValue(value);
		value = attris.getValue("DisplayLocally");	// optional defaultable boolean attribute
		if (value!=null) displayLocally = "1".equals(value);
		value = attris.getValue("LockDisplayLocally");	// optional defaultable boolean attribute
		if (value!=null) lockDisplayLocally = "1".equals(value);
		value = attris.getValue("ApplyModeDisplayLocally");	// optional defaultable enumerate value attribute
		if (value!=null) this.setOptApplyModeDisplayLocallyValue(value);
	}
	catch (RuntimeException exc) { throw new SAXException(exc); }
	catch (Exception exc) { throw new SAXException(exc); }
}

/**
 * The object itself is marked first, and then each child present at this moment is marked. Null
 * slots are skipped.
 */
public void setReadonly() {
	super.setReadonly();
	if (this.getOptMailFileTypes()!=null) this.getOptMailFileTypes().setReadonly();
	if (this.getOptCompressedFiles()!=null) this.getOptCompressedFiles().setReadonly();
	if (this.getOptAPActions()!=null) this.getOptAPActions().setReadonly();
	if (this.getOptBackupOptions()!=null) this.getOptBackupOptions().setReadonly();
	if (this.getOptNotificationOptions()!=null) this.getOptNotificationOptions().setReadonly();
	if (this.getOptWarning()!=null) this.getOptWarning().setReadonly();
	if (this.getOptSender()!=null) this.getOptSender().setReadonly();
	if (this.getOptSelected()!=null) this.getOptSelected().setReadonly();
	if (this.getOptRemediationOptions()!=null) this.getOptRemediationOptions().setReadonly();
}

public void checkIntegrity() throws SAXException {
}

public void importFromElement(Element element) throws ValidationException {
	// The element name must be exactly "MicrosoftExchangeClient". Any other name is rejected
	// before any field is touched.
	if (!"MicrosoftExchangeClient".equals(element.getNodeName()))
		throw new ValidationException("MicrosoftExchangeClient: can't import element("+element.getNodeName()+")!");
	
	String value = null;
	value = XMLHelper.getAttribute(element, "EnableSnapin");	// optional defaultable boolean attribute
	// The attribute rules match initByAttributes: only "1" means true, and an absent attribute
	// keeps the current value.
	if (value!=null) enableSnapin = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockEnableSnapin");	// optional defaultable boolean attribute
	if (value!=null) lockEnableSnapin = "1".equals(value);
	value = XMLHelper.getAttribute(element, "ApplyModeEnableSnapin");	// optional defaultable enumerate value attribute
	if (value!=null) this.setOptApplyModeEnableSnapinValue(value);
	value = XMLHelper.getAttribute(element, "DisplayLocally");	// optional defaultable boolean attribute
	if (value!=null) displayLocally = "1".equals(value);
	value = XMLHelper.getAttribute(element, "LockDisplayLocally");	// optional defaultable boolean attribute
	if (value!=null) lockDisplayLocally = "1".equals(value);
	value = XMLHelper.getAttribute(element, "ApplyModeDisplayLocally");	// optional defaultable enumerate value attribute
	if (value!=null) this.setOptApplyModeDisplayLocallyValue(value);

	ArrayList<Element> v = null;
	// Only the first element with this name is imported; any further ones are ignored. The child
	// is fully imported before it is attached. If its import throws, that child is not attached,
	// but the attributes and earlier children set above remain.
	v = XMLHelper.getChildElementByName(element, "MailFileTypes");
	if (v.size()>0) {
		MailFileTypes mailFileTypesObj = new MailFileTypes();
		mailFileTypesObj.importFromElement(v.get(0));
		this.setOptMailFileTypes(mailFileTypesObj);
	}

	// Same pattern for CompressedFiles: the first match is imported, then attached through the
	// setter.
	v = XMLHelper.getChildElementByName(element, "CompressedFiles");
	if (v.size()>0) {
		CompressedFiles compressedFilesObj = new CompressedFiles();
		compressedFilesObj.importFromElement(v.get(0));
		this.setOptCompressedFiles(compressedFilesObj);
	}

	v = XMLHelper.getChildElementByName(element, "APActions");
	if (v.size()>0) {
		APActions aPActionsObj = new APActions();
		aPActionsObj.importFromElement(v.get(0));
		this.setOptAPActions(aPActionsObj);
	}

	// Same pattern for BackupOptions. The same applies to each remaining child block, each in its
	// own fixed order.
	v = XMLHelper.getChildElementByName(element, "BackupOptions");
	if (v.size()>0) {
		BackupOptions backupOptionsObj = new BackupOptions();
		backupOptionsObj.importFromElement(v.get(0));
		this.setOptBackupOptions(backupOptionsObj);
	}

	v = XMLHelper.getChildElementByName(element, "NotificationOptions");
	if (v.size()>0) {
		NotificationOptions notificationOptionsObj = new NotificationOptions();
		notificationOptionsObj.importFromElement(v.get(0));
		this.setOptNotificationOptions(notificationOptionsObj);
	}

	v = XMLHelper.getChildElementByName(element, "Warning");
	if (v.size()>0) {
		Warning warningObj = new Warning();
		warningObj.importFromElement(v.get(0));
		this.setOptWarning(warningObj);
	}

	v = XMLHelper.getChildElementByName(element, "Sender");
	if (v.size()>0) {
		Sender senderObj = new Sender();
		senderObj.importFromElement(v.get(0));
		this.setOptSender(senderObj);
	}

	v = XMLHelper.getChildElementByName(element, "Selected");
	if (v.size()>0) {
		Selected selectedObj = new Selected();
		selectedObj.importFromElement(v.get(0));
		this.setOptSelected(selectedObj);
	}

	// This is the last child imported. A failure here leaves every earlier attribute and child
	// already set on this object.
	v = XMLHelper.getChildElementByName(element, "RemediationOptions");
	if (v.size()>0) {
		RemediationOptions remediationOptionsObj = new RemediationOptions();
		remediationOptionsObj.importFromElement(v.get(0));
		this.setOptRemediationOptions(remediationOptionsObj);
	}
}	// end of method importFromElement

public Element exportToElement(Document doc) throws ValidationException {
	this.validate();
	Element element = doc.createElement("MicrosoftExchangeClient");
	// Booleans are written as "1" or "0", which the import paths read back to the same value.
	if (enableSnapin!=null) element.setAttribute("EnableSnapin", enableSnapin?"1":"0");
	if (lockEnableSnapin!=null) element.setAttribute("LockEnableSnapin", lockEnableSnapin?"1":"0");
	// The getter throws ValidationException if the stored code is neither 0 nor 1, and that aborts
	// the whole export.
	if (applyModeEnableSnapin!=null) element.setAttribute("ApplyModeEnableSnapin", this.getOptApplyModeEnableSnapinValue());
	if (displayLocally!=null) element.setAttribute("DisplayLocally", displayLocally?"1":"0");
	if (lockDisplayLocally!=null) element.setAttribute("LockDisplayLocally", lockDisplayLocally?"1":"0");
	if (applyModeDisplayLocally!=null) element.setAttribute("ApplyModeDisplayLocally", this.getOptApplyModeDisplayLocallyValue());

	// Each child exports itself and is appended in the order getChildren returns them. The cast
	// assumes every child implements Transportable.
	Vector<?> v = this.getChildren();
	Transportable t;
	for  (int i=0; i<v.size(); i++) {
		t = (Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	return element;
}

public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	// An IOException from the stream becomes a ValidationException that keeps only the exception's
	// message.
	try {
		this.validate();
		// Each attribute is appended followed by a trailing space, and the space after the last
		// one is removed by trim() before writing. For example, EnableSnapin=true with the
		// nameSpace "agent" yields <MicrosoftExchangeClient EnableSnapin="1" NameSpace="agent"
		// before the tag is closed.
		StringBuffer strAttrs = new StringBuffer("<MicrosoftExchangeClient ");
		if (enableSnapin!=null) {
			// optional defaultable boolean attribute
			strAttrs.append("EnableSnapin=").append(enableSnapin?"\"1\" ":"\"0\" ");
		}
		if (lockEnableSnapin!=null) {
			// optional defaultable boolean attribute
			strAttrs.append("LockEnableSnapin=").append(lockEnableSnapin?"\"1\" ":"\"0\" ");
		}
		if (applyModeEnableSnapin!=null) {
			// optional defaultable enumerate value attribute
			strAttrs.append("ApplyModeEnableSnapin=\"").append(this.getOptApplyModeEnableSnapinValue()).append("\" ");
		}
		if (displayLocally!=null) {
			// optional defaultable boolean attribute
			strAttrs.append("DisplayLocally=").append(displayLocally?"\"1\" ":"\"0\" ");
		}
		if (lockDisplayLocally!=null) {
			// optional defaultable boolean attribute
			strAttrs.append("LockDisplayLocally=").append(lockDisplayLocally?"\"1\" ":"\"0\" ");
		}
		if (applyModeDisplayLocally!=null) {
			// optional defaultable enumerate value attribute
			strAttrs.append("ApplyModeDisplayLocally=\"").append(this.getOptApplyModeDisplayLocallyValue()).append("\" ");
		}
		// NameSpace is written only when nameSpace is non-blank. A value made only of whitespace
		// is skipped.
		if (nameSpace!=null && nameSpace.trim().length()>0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		// Bytes are written as soon as they are ready, so a later failure in a child leaves a
		// partial document on the stream.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed = false;
		Vector<?> v = this.getChildren();
		int cNum = v.size();
		// If there are children, the start tag is closed with '>', each child writes itself
		// straight to the same stream, and the element ends with a closing tag. With no children,
		// the element is written as self-closing "/>".
		if (cNum > 0) {
			// write(int) emits a single byte, which is enough for the ASCII '>'.
			os_for_xml_generating.write('>');
			closed = true;
			for  (int i=0; i<v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
		if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else os_for_xml_generating.write("</MicrosoftExchangeClient>".getBytes("UTF-8"));
	}	// end of try
	catch (IOException exc) { throw new ValidationException(exc.getMessage()); }
}


}	// end of class MicrosoftExchangeClient
