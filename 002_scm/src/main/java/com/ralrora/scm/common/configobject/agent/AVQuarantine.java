/*
 * Models one antivirus quarantine setting from the agent configuration as an object that can be
 * read from XML and written back to it. It has five attributes: a required Name, an enumerated
 * ActionOnNewDefs, two flags and a directory string. It can also hold one each of four optional
 * child objects: Forwarding, PurgeRepaired, PurgeBackup and PurgeQuarantined. Objects are filled
 * either from SAX attributes plus placeSonObject calls, or from a DOM element through
 * importFromElement. They are written out either as a DOM element or as raw UTF-8 XML by
 * doSerialize. After setReadonly, every setter throws an Error, and the read-only flag is passed
 * down to each child that is present.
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

public class AVQuarantine extends AbstractSchema {
	
	/**
	 * The integer codes 0 to 3 must stay in step with the switch in getOptActionOnNewDefsValue and
	 * the string checks in setOptActionOnNewDefsValue, which map each code to and from its
	 * constant name.
	 */
	public static final Integer REPAIR_AND_RESTORE = Integer.valueOf(0);
public static final Integer REPAIR_WITHOUT_RESTORE = Integer.valueOf(1);
public static final Integer PROMPT = Integer.valueOf(2);
public static final Integer DO_NOTHING = Integer.valueOf(3);
private static final long serialVersionUID = 1L;

/**
 * Every Opt field stays null until it is set, and a null field is left out of both exportToElement
 * and doSerialize; the getDef methods only report the fixed default and never fill these fields.
 */
private String name;
private Integer actionOnNewDefs;
private Boolean enableDefaultDirectory;
private String defaultDirectory;
private Boolean configureQuarantineDir;

public AVQuarantine() {
	this.nameSpace = "agent";
	// Each optional child type gets its own ChildGroup, keyed by an integer, with bounds 0 and 1;
	// the getOpt child getters look up these same keys and read index 0.
	this.children.put(Integer.valueOf(327942), new ChildGroup(0, 1));
	this.children.put(Integer.valueOf(327944), new ChildGroup(0, 1));
	this.children.put(Integer.valueOf(327945), new ChildGroup(0, 1));
	this.children.put(Integer.valueOf(327946), new ChildGroup(0, 1));
}

public String getObjectTypeName() {
	return "AVQuarantine";
}

public String getName() {
	return this.name;
}

public void setName(String value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.name = value;
}

public Integer getDefActionOnNewDefs() {
	return REPAIR_AND_RESTORE;
}

public Integer getOptActionOnNewDefs() {
	return this.actionOnNewDefs;
}

/**
 * Turns the stored code back into its constant name, e.g. 2 gives "PROMPT". Because
 * setOptActionOnNewDefs accepts any Integer, a stored 7 is only rejected here, with a
 * ValidationException, which also makes export and serialization fail.
 */
public String getOptActionOnNewDefsValue()
throws ValidationException
{
	if (this.actionOnNewDefs == null)
		return null;
	String s = null;
	switch (this.actionOnNewDefs.intValue()) {
	case 0:
		s = "REPAIR_AND_RESTORE";
		break;
	case 1:
		s = "REPAIR_WITHOUT_RESTORE";
		break;
	case 2:
		s = "PROMPT";
		break;
	case 3:
		s = "DO_NOTHING";
		break;
	default:
		throw new ValidationException("AVQuarantine/ActionOnNewDefs: invalid attribute value:" + this.actionOnNewDefs.intValue() + "!");
	}
	return s;
}

/**
 * No range check is done here; an out-of-range code is caught only later, when the value is
 * rendered as text.
 */
public void setOptActionOnNewDefs(Integer value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.actionOnNewDefs = value;
}

/**
 * The match is exact and case-sensitive, so "prompt" throws a ValidationException while "PROMPT"
 * stores the shared PROMPT constant; a null argument clears the field.
 */
public void setOptActionOnNewDefsValue(String value)
throws ValidationException
{
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
		this.actionOnNewDefs = null;
		return;
	}
	if ("REPAIR_AND_RESTORE".equals(value))
		this.actionOnNewDefs = REPAIR_AND_RESTORE;
	else if ("REPAIR_WITHOUT_RESTORE".equals(value))
		this.actionOnNewDefs = REPAIR_WITHOUT_RESTORE;
	else if ("PROMPT".equals(value))
		this.actionOnNewDefs = PROMPT;
	else if ("DO_NOTHING".equals(value))
		this.actionOnNewDefs = DO_NOTHING;
	else
		throw new ValidationException("AVQuarantine/ActionOnNewDefs: invalid attribute value:" + value + "!");
}

public Boolean getDefEnableDefaultDirectory() {
	return Boolean.TRUE;
}

public Boolean getOptEnableDefaultDirectory() {
	return this.enableDefaultDirectory;
}

public void setOptEnableDefaultDirectory(Boolean value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.enableDefaultDirectory = value;
}

public String getOptDefaultDirectory() {
	return this.defaultDirectory;
}

public void setOptDefaultDirectory(String value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.defaultDirectory = value;
}

public Boolean getDefConfigureQuarantineDir() {
	return Boolean.FALSE;
}

public Boolean getOptConfigureQuarantineDir() {
	return this.configureQuarantineDir;
}

public void setOptConfigureQuarantineDir(Boolean value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.configureQuarantineDir = value;
}

/**
 * Returns null when the slot is empty; otherwise returns the single child stored at index 0 of its
 * group.
 */
public Forwarding getOptForwarding() {
	ChildGroup cg = this.children.get(Integer.valueOf(327942));
	if (cg.size() > 0)
		return (Forwarding)cg.get(0);
	return null;
}

/**
 * Passing null removes the current Forwarding, if there is one; a non-null value is handed to
 * setChild, and the slot is found by the child's type. The same pattern is used by the three purge
 * setters below.
 */
public void setOptForwarding(Forwarding value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
		Forwarding obj = getOptForwarding();
		if (obj != null)
			removeChild(obj);
	}
	else{
		setChild(value);
	}
}

public PurgeRepaired getOptPurgeRepaired() {
	ChildGroup cg = this.children.get(Integer.valueOf(327944));
	if (cg.size() > 0)
		return (PurgeRepaired)cg.get(0);
	return null;
}

public void setOptPurgeRepaired(PurgeRepaired value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
		PurgeRepaired obj = getOptPurgeRepaired();
		if (obj != null)
			removeChild(obj);
	}
	else{
		setChild(value);
	}
}

public PurgeBackup getOptPurgeBackup() {
	ChildGroup cg = this.children.get(Integer.valueOf(327945));
	if (cg.size() > 0)
		return (PurgeBackup)cg.get(0);
	return null;
}

public void setOptPurgeBackup(PurgeBackup value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
		PurgeBackup obj = getOptPurgeBackup();
		if (obj != null)
			removeChild(obj);
	}
	else{
		setChild(value);
	}
}

public PurgeQuarantined getOptPurgeQuarantined() {
	ChildGroup cg = this.children.get(Integer.valueOf(327946));
	if (cg.size() > 0)
		return (PurgeQuarantined)cg.get(0);
	return null;
}

public void setOptPurgeQuarantined(PurgeQuarantined value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	if (value == null) {
		PurgeQuarantined obj = getOptPurgeQuarantined();
		if (obj != null)
			removeChild(obj);
	}
	else{
		setChild(value);
	}
}

/**
 * AVQuarantineZone uses this same value as the key of its child group that holds AVQuarantine
 * objects.
 */
public int getObjectType() {
	return 327941;
}

/**
 * Name is the only required attribute; every other field and child may be absent.
 */
public void validate()
throws ValidationException
{
	if (this.name == null)
		throw new ValidationException("AVQuarantine/Name: attribute is required!");
}

/**
 * Called while SAX parsing nests a child under this object. The child is sent to its typed setter,
 * and an exception from that setter is wrapped as a SAXException. A child of any other type is
 * silently ignored.
 */
public void placeSonObject(AbstractSchema sonObject)
throws SAXException
{
	if ((sonObject instanceof Forwarding)) {
		try {
			setOptForwarding((Forwarding)sonObject);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	else if ((sonObject instanceof PurgeRepaired)) {
		try {
			setOptPurgeRepaired((PurgeRepaired)sonObject);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	else if ((sonObject instanceof PurgeBackup)) {
		try {
			setOptPurgeBackup((PurgeBackup)sonObject);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	else if ((sonObject instanceof PurgeQuarantined))
		try {
			setOptPurgeQuarantined((PurgeQuarantined)sonObject);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
}

public void putTextContent(String tContent)
throws SAXException
{
}

/**
 * Name is stored without the read-only check, while ActionOnNewDefs goes through its validating
 * setter. An unknown action name or a missing Name ends up as a SAXException.
 */
public void initByAttributes(Attributes attris)
throws SAXException
{
	try
	{
		String value = null;
		value = attris.getValue("Name");
		if (value == null)
			throw new ValidationException("AVQuarantine/Name: attribute is required!");
		this.name = value;
		value = attris.getValue("ActionOnNewDefs");
		if (value != null)
			setOptActionOnNewDefsValue(value);
		value = attris.getValue("EnableDefaultDirectory");
		if (value != null)
			this.enableDefaultDirectory = Boolean.valueOf("1".equals(value));
		value = attris.getValue("DefaultDirectory");
		if (value != null)
			this.defaultDirectory = value;
		value = attris.getValue("ConfigureQuarantineDir");
		if (value != null){
			this.configureQuarantineDir = Boolean.valueOf("1".equals(value));
		}
	} catch (RuntimeException e) {
		throw new SAXException(e);
	} catch (Exception e) {
		throw new SAXException(e);
	}
}

/**
 * The parent is marked first; then each child slot that is filled is marked as well.
 */
public void setReadonly() {
	super.setReadonly();
	if (getOptForwarding() != null)
		getOptForwarding().setReadonly();
	if (getOptPurgeRepaired() != null)
		getOptPurgeRepaired().setReadonly();
	if (getOptPurgeBackup() != null)
		getOptPurgeBackup().setReadonly();
	if (getOptPurgeQuarantined() != null)
		getOptPurgeQuarantined().setReadonly();
}

public void checkIntegrity()
throws SAXException
{
}

/**
 * Reads the same attributes, with the same "1" rule, as initByAttributes. After that it builds
 * each child from the first child element with the matching name.
 */
public void importFromElement(Element element)
throws ValidationException
{
	if (!"AVQuarantine".equals(element.getNodeName())) {
		throw new ValidationException("AVQuarantine: can't import element(" + element.getNodeName() + ")!");
	}

	String value = XMLHelper.getAttribute(element, "Name");
	if (value == null)
		throw new ValidationException("AVQuarantine/Name: attribute is required!");
	this.name = value;
	value = XMLHelper.getAttribute(element, "ActionOnNewDefs");
	if (value != null)
		setOptActionOnNewDefsValue(value);
	value = XMLHelper.getAttribute(element, "EnableDefaultDirectory");
	if (value != null)
		this.enableDefaultDirectory = Boolean.valueOf("1".equals(value));
	value = XMLHelper.getAttribute(element, "DefaultDirectory");
	if (value != null)
		this.defaultDirectory = value;
	value = XMLHelper.getAttribute(element, "ConfigureQuarantineDir");
	if (value != null)
		this.configureQuarantineDir = Boolean.valueOf("1".equals(value));

	// Only the first Forwarding element is imported; any further ones are ignored.
	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Forwarding");
	if (v.size() > 0) {
		Forwarding obj = new Forwarding();
		obj.importFromElement(v.get(0));
		setOptForwarding(obj);
	}

	v = XMLHelper.getChildElementByName(element, "PurgeRepaired");
	if (v.size() > 0) {
		PurgeRepaired obj = new PurgeRepaired();
		obj.importFromElement(v.get(0));
		setOptPurgeRepaired(obj);
	}

	v = XMLHelper.getChildElementByName(element, "PurgeBackup");
	if (v.size() > 0) {
		PurgeBackup obj = new PurgeBackup();
		obj.importFromElement(v.get(0));
		setOptPurgeBackup(obj);
	}

	v = XMLHelper.getChildElementByName(element, "PurgeQuarantined");
	if (v.size() > 0) {
		PurgeQuarantined obj = new PurgeQuarantined();
		obj.importFromElement(v.get(0));
		setOptPurgeQuarantined(obj);
	}
}

/**
 * Validates first, so a missing Name throws before any element is created. Unlike doSerialize, no
 * NameSpace attribute is written. Children are appended in the order getChildren returns them.
 */
public Element exportToElement(Document doc)
throws ValidationException
{
	validate();
	Element element = doc.createElement("AVQuarantine");
	if (this.name != null)
		element.setAttribute("Name", this.name);
	if (this.actionOnNewDefs != null)
		element.setAttribute("ActionOnNewDefs", getOptActionOnNewDefsValue());
	if (this.enableDefaultDirectory != null)
		element.setAttribute("EnableDefaultDirectory", this.enableDefaultDirectory.booleanValue()? "1":"0");
	if (this.defaultDirectory != null)
		element.setAttribute("DefaultDirectory", this.defaultDirectory);
	if (this.configureQuarantineDir != null)
		element.setAttribute("ConfigureQuarantineDir", this.configureQuarantineDir.booleanValue()? "1":"0");
	Vector v = getChildren();
	for (int i = 0; i < v.size(); i++) {
		Transportable t = (Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	return element;
}

/**
 * Writes the XML text straight to the stream. With Name "q1", the namespace set in the constructor
 * and no children, the output is <AVQuarantine Name="q1" NameSpace="agent"/>. An IOException comes
 * back as a ValidationException that carries only its message.
 */
public void doSerialize(OutputStream os_for_xml_generating)
throws ValidationException
{
	try {
		validate();
		StringBuffer strAttrs = new StringBuffer();
		strAttrs.append("<AVQuarantine ");
		if (this.name != null)
			strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
		if (this.actionOnNewDefs != null)
			strAttrs.append("ActionOnNewDefs=\"").append(getOptActionOnNewDefsValue()).append("\" ");
		if (this.enableDefaultDirectory != null)
			strAttrs.append("EnableDefaultDirectory=").append(this.enableDefaultDirectory.booleanValue()? "\"1\" ":"\"0\" ");
		if (this.defaultDirectory != null)
			strAttrs.append("DefaultDirectory=\"").append(checkXMLContent(this.defaultDirectory)).append("\" ");
		if (this.configureQuarantineDir != null)
			strAttrs.append("ConfigureQuarantineDir=").append(this.configureQuarantineDir.booleanValue()?"\"1\" ":"\"0\" ");
		if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		// The trim removes the trailing space left by the last attribute, so the start tag can be
		// closed right after it by either "/>" or ">".
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		int i = 0;
		boolean closed = false;
		Vector v = getChildren();
		int cNum = v.size();
		if (cNum > 0) {
			// Byte 62 is '>' and closes the start tag before the children are written; the closed
			// flag then picks an explicit end tag instead of "/>".
			os_for_xml_generating.write(62);
			closed = true;
			for (i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
		if (!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</AVQuarantine>".getBytes("UTF-8"));
	} catch (IOException e) {
		throw new ValidationException(e.getMessage());
	}
}
}
