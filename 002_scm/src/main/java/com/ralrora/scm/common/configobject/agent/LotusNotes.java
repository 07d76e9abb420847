/*
 * Holds the settings of one LotusNotes configuration element: four true/false flags, two
 * apply-mode codes and up to nine optional child objects kept in the inherited children map. An
 * object is filled either from SAX callbacks, where initByAttributes reads the attributes and
 * placeSonObject attaches each finished child, or from a DOM element through importFromElement. It
 * is written back either as a DOM element by exportToElement or as raw UTF-8 XML by doSerialize. A
 * null field or an empty child group means unset, and both writers then leave that attribute or
 * child out. Once isReadonly is true, every public setter throws Error instead of changing
 * anything, and setReadonly passes that state down to the children present at the time.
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
 * Relies on AbstractSchema for the children map, nameSpace, the read-only state, setChild,
 * removeChild and getChildren.
 */
public class LotusNotes extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * Codes stored in the two apply-mode fields; the switches in the Value getters turn 0 and 1
	 * into the attribute text ADMIN and USER, and any other stored number fails there.
	 */
	public static final Integer ADMIN = 0;

	public static final Integer USER = 1;

	/**
	 * Null means the attribute was never set; nothing in this class substitutes the getDef value,
	 * so readers of the getOpt methods must apply the default themselves.
	 */
	private Boolean enableSnapin;

	private Boolean lockEnableSnapin;

	private Integer applyModeEnableSnapin; // {ADMIN, USER}, default: ADMIN;

	private Boolean displayLocally;

	private Boolean lockDisplayLocally;

	private Integer applyModeDisplayLocally; // {ADMIN, USER}, default: ADMIN;

	public LotusNotes() {
		super();
		// doSerialize writes this namespace as a NameSpace attribute, but exportToElement does not
		// write it.
		this.nameSpace = "agent";

		// children groups
		children.put(327857, new ChildGroup(
				0, 1));
		children.put(327859,
				new ChildGroup(0, 1));
		children.put(327851,
				new ChildGroup(0, 1));
		children.put(327843,
				new ChildGroup(0, 1));
		children.put(327846,
				new ChildGroup(0, 1));
		children.put(327863,
				new ChildGroup(0, 1));
		children.put(327864, new ChildGroup(0, 1));
		children.put(327865, new ChildGroup(0, 1));
		children.put(327850,
				new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "LotusNotes";
	}

	/**
	 * Fixed constant; it is not read by the getter, the parsers or the writers.
	 */
	public Boolean getDefEnableSnapin() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnableSnapin() {
		return enableSnapin;
	}

	/**
	 * On a read-only object this throws Error, not an Exception, so catch blocks for Exception
	 * around the call do not intercept it. Null clears the flag.
	 */
	public void setOptEnableSnapin(Boolean value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		enableSnapin = value;
	}

	public Boolean getDefLockEnableSnapin() {
		return Boolean.TRUE;
	}

	public Boolean getOptLockEnableSnapin() {
		return lockEnableSnapin;
	}

	public void setOptLockEnableSnapin(Boolean value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		lockEnableSnapin = value;
	}

	public Integer getDefApplyModeEnableSnapin() {
		return ADMIN;
	}

	public Integer getOptApplyModeEnableSnapin() {
		return applyModeEnableSnapin;
	}

	/**
	 * Maps the stored code to its attribute text: 0 gives ADMIN, 1 gives USER, and null gives
	 * null. A code such as 2, which setOptApplyModeEnableSnapin accepts, throws here, and that is
	 * how exportToElement and doSerialize end up failing on it.
	 */
	public String getOptApplyModeEnableSnapinValue() throws ValidationException {
		if (applyModeEnableSnapin == null) {
			return null;
		}
		String s = null;
		switch (applyModeEnableSnapin.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"LotusNotes/ApplyModeEnableSnapin: invalid attribute value:"
							+ applyModeEnableSnapin.intValue() + "!");
		}
		return s;
	}

	/**
	 * Stores the number unchecked; the range is only enforced later, when the code is turned into
	 * text.
	 */
	public void setOptApplyModeEnableSnapin(Integer value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		applyModeEnableSnapin = value;
	}

	/**
	 * Matches the text case-sensitively, so ADMIN and USER are accepted and "admin" throws
	 * ValidationException. The read-only check runs before the null case, so even clearing fails
	 * on a read-only object.
	 */
	public void setOptApplyModeEnableSnapinValue(String value)
			throws ValidationException {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			applyModeEnableSnapin = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			applyModeEnableSnapin = ADMIN;
		} else if ("USER".equals(value)) {
			applyModeEnableSnapin = USER;
		} else {
			throw new ValidationException(
					"LotusNotes/ApplyModeEnableSnapin: invalid attribute value:"
							+ value + "!");
		}
	}

	public Boolean getDefDisplayLocally() {
		return Boolean.TRUE;
	}

	public Boolean getOptDisplayLocally() {
		return displayLocally;
	}

	public void setOptDisplayLocally(Boolean value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		displayLocally = value;
	}

	public Boolean getDefLockDisplayLocally() {
		return Boolean.TRUE;
	}

	public Boolean getOptLockDisplayLocally() {
		return lockDisplayLocally;
	}

	public void setOptLockDisplayLocally(Boolean value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		lockDisplayLocally = value;
	}

	public Integer getDefApplyModeDisplayLocally() {
		return ADMIN;
	}

	public Integer getOptApplyModeDisplayLocally() {
		return applyModeDisplayLocally;
	}

	/**
	 * Same mapping as getOptApplyModeEnableSnapinValue, applied to the display-locally code.
	 */
	public String getOptApplyModeDisplayLocallyValue()
			throws ValidationException {
		if (applyModeDisplayLocally == null) {
			return null;
		}
		String s = null;
		switch (applyModeDisplayLocally.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"LotusNotes/ApplyModeDisplayLocally: invalid attribute value:"
							+ applyModeDisplayLocally.intValue() + "!");
		}
		return s;
	}

	public void setOptApplyModeDisplayLocally(Integer value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		applyModeDisplayLocally = value;
	}

	/**
	 * Same parsing rules as setOptApplyModeEnableSnapinValue, for the display-locally code.
	 */
	public void setOptApplyModeDisplayLocallyValue(String value)
			throws ValidationException {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			applyModeDisplayLocally = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			applyModeDisplayLocally = ADMIN;
		} else if ("USER".equals(value)) {
			applyModeDisplayLocally = USER;
		} else {
			throw new ValidationException(
					"LotusNotes/ApplyModeDisplayLocally: invalid attribute value:"
							+ value + "!");
		}
	}

	/**
	 * Returns the first entry of the group, or null when the group is empty.
	 */
	public MailFileTypes getOptMailFileTypes() {
		ChildGroup childGroup = children
				.get(327857);
		if (childGroup.size() > 0) {
			return (MailFileTypes) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the current child when there is one and otherwise does nothing. No key is
	 * passed to setChild, so that method decides which group the value goes into.
	 */
	public void setOptMailFileTypes(MailFileTypes value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			MailFileTypes obj = getOptMailFileTypes();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Follows the same single-child pattern as MailFileTypes, using key 327859.
	 */
	public CompressedFiles getOptCompressedFiles() {
		ChildGroup childGroup = children
				.get(327859);
		if (childGroup.size() > 0) {
			return (CompressedFiles) childGroup.get(0);
		}
		return null;
	}

	public void setOptCompressedFiles(CompressedFiles value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			CompressedFiles obj = getOptCompressedFiles();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Same single-child pattern, using key 327851.
	 */
	public APActions getOptAPActions() {
		ChildGroup childGroup = children
				.get(327851);
		if (childGroup.size() > 0) {
			return (APActions) childGroup.get(0);
		}
		return null;
	}

	public void setOptAPActions(APActions value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			APActions obj = getOptAPActions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public BackupOptions getOptBackupOptions() {
		ChildGroup childGroup = children
				.get(327843);
		if (childGroup.size() > 0) {
			return (BackupOptions) childGroup.get(0);
		}
		return null;
	}

	public void setOptBackupOptions(BackupOptions value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			BackupOptions obj = getOptBackupOptions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Same single-child pattern, using key 327846.
	 */
	public NotificationOptions getOptNotificationOptions() {
		ChildGroup childGroup = children
				.get(327846);
		if (childGroup.size() > 0) {
			return (NotificationOptions) childGroup.get(0);
		}
		return null;
	}

	public void setOptNotificationOptions(NotificationOptions value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			NotificationOptions obj = getOptNotificationOptions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public Warning getOptWarning() {
		ChildGroup childGroup = children
				.get(327863);
		if (childGroup.size() > 0) {
			return (Warning) childGroup.get(0);
		}
		return null;
	}

	public void setOptWarning(Warning value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			Warning obj = getOptWarning();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public Sender getOptSender() {
		ChildGroup childGroup = children
				.get(327864);
		if (childGroup.size() > 0) {
			return (Sender) childGroup.get(0);
		}
		return null;
	}

	public void setOptSender(Sender value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			Sender obj = getOptSender();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Same single-child pattern, using key 327865.
	 */
	public Selected getOptSelected() {
		ChildGroup childGroup = children
				.get(327865);
		if (childGroup.size() > 0) {
			return (Selected) childGroup.get(0);
		}
		return null;
	}

	public void setOptSelected(Selected value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			Selected obj = getOptSelected();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public RemediationOptions getOptRemediationOptions() {
		ChildGroup childGroup = children
				.get(327850);
		if (childGroup.size() > 0) {
			return (RemediationOptions) childGroup.get(0);
		}
		return null;
	}

	public void setOptRemediationOptions(RemediationOptions value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			RemediationOptions obj = getOptRemediationOptions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 327854;
	}

	/**
	 * Has no checks, so the validate calls at the start of both writers never throw; bad
	 * apply-mode codes only show up later, when they are turned into text.
	 */
	public void validate() throws ValidationException {

	}

	/**
	 * Receives each finished child during SAX parsing and attaches it through the matching setter.
	 * Anything that setter throws as an Exception, RuntimeException included, is wrapped in
	 * SAXException for the parser, while an Error from a read-only check passes through unwrapped.
	 * An object of any other type is ignored without notice.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof MailFileTypes) {
			try {
				this.setOptMailFileTypes((MailFileTypes) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof CompressedFiles) {
			try {
				this.setOptCompressedFiles((CompressedFiles) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof APActions) {
			try {
				this.setOptAPActions((APActions) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof BackupOptions) {
			try {
				this.setOptBackupOptions((BackupOptions) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof NotificationOptions) {
			try {
				this.setOptNotificationOptions((NotificationOptions) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof Warning) {
			try {
				this.setOptWarning((Warning) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof Sender) {
			try {
				this.setOptSender((Sender) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof Selected) {
			try {
				this.setOptSelected((Selected) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof RemediationOptions) {
			try {
				this.setOptRemediationOptions((RemediationOptions) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		// nothing to do for this element!
	}

	/**
	 * A flag is true only for the exact text 1, so any other value that is present, such as true
	 * or 0, gives false, and an absent attribute leaves the field as it was. Flags are assigned
	 * directly, while apply modes go through their Value setters and so get the name check and the
	 * read-only check.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;

			value = attris.getValue("EnableSnapin");
			if (value != null) {
				enableSnapin = "1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE;
			}

			value = attris.getValue("LockEnableSnapin");
			if (value != null) {
				lockEnableSnapin = "1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE;
			}

			value = attris.getValue("ApplyModeEnableSnapin");
			if (value != null) {
				setOptApplyModeEnableSnapinValue(value);
			}

			value = attris.getValue("DisplayLocally");
			if (value != null) {
				displayLocally = "1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE;
			}

			value = attris.getValue("LockDisplayLocally");
			if (value != null) {
				lockDisplayLocally = "1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE;
			}

			value = attris.getValue("ApplyModeDisplayLocally");
			if (value != null) {
				setOptApplyModeDisplayLocallyValue(value);
			}

		} catch (RuntimeException e) {
			// A ValidationException from an unknown apply-mode text is rethrown here, wrapped in
			// SAXException.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each child that is present now, skipping absent ones. Each
	 * getter is called twice, which changes nothing because the getters only read.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptMailFileTypes() != null) {
			getOptMailFileTypes().setReadonly();
		}

		if (getOptCompressedFiles() != null) {
			getOptCompressedFiles().setReadonly();
		}

		if (getOptAPActions() != null) {
			getOptAPActions().setReadonly();
		}

		if (getOptBackupOptions() != null) {
			getOptBackupOptions().setReadonly();
		}

		if (getOptNotificationOptions() != null) {
			getOptNotificationOptions().setReadonly();
		}

		if (getOptWarning() != null) {
			getOptWarning().setReadonly();
		}

		if (getOptSender() != null) {
			getOptSender().setReadonly();
		}

		if (getOptSelected() != null) {
			getOptSelected().setReadonly();
		}

		if (getOptRemediationOptions() != null) {
			getOptRemediationOptions().setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Rejects any element whose name is not exactly LotusNotes before any field is touched, so a
	 * wrong element leaves the object unchanged. Attributes follow the same rules as
	 * initByAttributes, but a ValidationException from the apply-mode setters propagates as it is.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// check and scan attributes
		if (!"LotusNotes".equals(element.getNodeName())) {
			throw new ValidationException("LotusNotes: can't import element("
					+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "EnableSnapin");
		if (value != null) {
			enableSnapin = "1".equals(value) ? Boolean.TRUE
					: Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "LockEnableSnapin");
		if (value != null) {
			lockEnableSnapin = "1".equals(value) ? Boolean.TRUE
					: Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "ApplyModeEnableSnapin");
		if (value != null) {
			setOptApplyModeEnableSnapinValue(value);
		}

		value = XMLHelper.getAttribute(element, "DisplayLocally");
		if (value != null) {
			displayLocally = "1".equals(value) ? Boolean.TRUE
					: Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "LockDisplayLocally");
		if (value != null) {
			lockDisplayLocally = "1".equals(value) ? Boolean.TRUE
					: Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "ApplyModeDisplayLocally");
		if (value != null) {
			setOptApplyModeDisplayLocallyValue(value);
		}

		// scan all relative children
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"MailFileTypes");
		// Only the first element of each name is imported, and further elements with the same name
		// are ignored. Each child fills itself through its own importFromElement before it is
		// attached, so a failure there leaves that child unset while the attributes and earlier
		// children keep their new values.
		if (v.size() > 0) {
			MailFileTypes mailFileTypesObj = new MailFileTypes();
			mailFileTypesObj.importFromElement(v.get(0));
			setOptMailFileTypes(mailFileTypesObj);
		}

		v = XMLHelper.getChildElementByName(element, "CompressedFiles");
		if (v.size() > 0) {
			CompressedFiles compressedFilesObj = new CompressedFiles();
			compressedFilesObj.importFromElement(v.get(0));
			setOptCompressedFiles(compressedFilesObj);
		}

		v = XMLHelper.getChildElementByName(element, "APActions");
		if (v.size() > 0) {
			APActions aPActionsObj = new APActions();
			aPActionsObj.importFromElement(v.get(0));
			setOptAPActions(aPActionsObj);
		}

		v = XMLHelper.getChildElementByName(element, "BackupOptions");
		if (v.size() > 0) {
			BackupOptions backupOptionsObj = new BackupOptions();
			backupOptionsObj.importFromElement(v.get(0));
			setOptBackupOptions(backupOptionsObj);
		}

		v = XMLHelper.getChildElementByName(element, "NotificationOptions");
		if (v.size() > 0) {
			NotificationOptions notificationOptionsObj = new NotificationOptions();
			notificationOptionsObj.importFromElement(v.get(0));
			setOptNotificationOptions(notificationOptionsObj);
		}

		v = XMLHelper.getChildElementByName(element, "Warning");
		if (v.size() > 0) {
			Warning warningObj = new Warning();
			warningObj.importFromElement(v.get(0));
			setOptWarning(warningObj);
		}

		v = XMLHelper.getChildElementByName(element, "Sender");
		if (v.size() > 0) {
			Sender senderObj = new Sender();
			senderObj.importFromElement(v.get(0));
			setOptSender(senderObj);
		}

		v = XMLHelper.getChildElementByName(element, "Selected");
		if (v.size() > 0) {
			Selected selectedObj = new Selected();
			selectedObj.importFromElement(v.get(0));
			setOptSelected(selectedObj);
		}

		v = XMLHelper.getChildElementByName(element, "RemediationOptions");
		if (v.size() > 0) {
			RemediationOptions remediationOptionsObj = new RemediationOptions();
			remediationOptionsObj.importFromElement(v.get(0));
			setOptRemediationOptions(remediationOptionsObj);
		}
	}

	/**
	 * Encodes attributes as doSerialize does, with flags as 1 or 0 and modes as ADMIN or USER, but
	 * writes no NameSpace attribute. Children are appended in the order getChildren returns them,
	 * and each exports itself.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("LotusNotes");

		// put attributes
		if (enableSnapin != null) {
			element.setAttribute("EnableSnapin", enableSnapin.booleanValue() ? "1"
					: "0");
		}

		if (lockEnableSnapin != null) {
			element.setAttribute("LockEnableSnapin", lockEnableSnapin.booleanValue() ? "1"
					: "0");
		}

		// The Value getter throws for a code other than 0 or 1, which ends the export before the
		// element is returned.
		if (applyModeEnableSnapin != null) {
			element.setAttribute("ApplyModeEnableSnapin",
					getOptApplyModeEnableSnapinValue());
		}

		if (displayLocally != null) {
			element.setAttribute("DisplayLocally", displayLocally.booleanValue() ? "1"
					: "0");
		}

		if (lockDisplayLocally != null) {
			element.setAttribute("LockDisplayLocally", lockDisplayLocally.booleanValue() ? "1"
					: "0");
		}

		if (applyModeDisplayLocally != null) {
			element.setAttribute("ApplyModeDisplayLocally",
					getOptApplyModeDisplayLocallyValue());
		}

		// process children
		Vector<?> v = this.getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Writes the element as UTF-8 text straight to the stream instead of building a DOM. Example:
	 * with only enableSnapin set to TRUE and the namespace from the constructor, the start text is
	 * "<LotusNotes EnableSnapin="1" NameSpace="agent" " and, with no children, the output is
	 * "<LotusNotes EnableSnapin="1" NameSpace="agent"/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<LotusNotes ");

			// put attributes
			if (enableSnapin != null) {
				strAttrs.append("EnableSnapin=").append(
						enableSnapin.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (lockEnableSnapin != null) {
				strAttrs.append("LockEnableSnapin=").append(
						lockEnableSnapin.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// Throws ValidationException for a code outside 0 and 1, and by then part of the tag
			// may already be built in the buffer, though nothing has been written to the stream
			// yet.
			if (applyModeEnableSnapin != null) {
				strAttrs
						.append("ApplyModeEnableSnapin=\"")
						.append(this.getOptApplyModeEnableSnapinValue())
						.append("\" ");
			}

			if (displayLocally != null) {
				strAttrs.append("DisplayLocally=").append(
						displayLocally.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (lockDisplayLocally != null) {
				strAttrs.append("LockDisplayLocally=").append(
						lockDisplayLocally.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (applyModeDisplayLocally != null) {
				strAttrs
						.append("ApplyModeDisplayLocally=\"")
						.append(this.getOptApplyModeDisplayLocallyValue())
						.append("\" ");
			}

			// A null, empty or whitespace-only namespace is left out.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Every attribute ends with a space, and trim removes the last one so that > or />
			// follows directly. With no attributes and no namespace, "<LotusNotes " trims to
			// "<LotusNotes".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false;
			// process children
			Vector<?> v = this.getChildren();
			int cNum = v.size();

			// With no children the tag closes itself; otherwise > is written, each child
			// serializes itself into the same stream, and the closing tag follows.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LotusNotes>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept, since the cause is not passed to
			// ValidationException, and output already written stays in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
