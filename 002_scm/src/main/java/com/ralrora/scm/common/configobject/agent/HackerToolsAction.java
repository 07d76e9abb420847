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
 * Schema object for the HackerToolsAction element in the agent namespace. Every attribute is
 * optional and held as a nullable wrapper, and null means unset and is omitted on export.
 */
public class HackerToolsAction extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Public constants for enumeration
	 */
	public static final Integer QUARANTINE_THREAT = 0;
	/**
	 * Values 0..3 are matched by the switch statements, and the constant names are the exact
	 * strings used in XML. The constants, the switches and the string setters must change
	 * together.
	 */
	public static final Integer DELETE_THREAT = 1;
	public static final Integer LEAVE_ALONE = 2;
	public static final Integer CLEAN_THREAT = 3;

	/**
	 * These are shared by the three ApplyMode attributes, whose XML strings are "ADMIN" and
	 * "USER".
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;

	/**
	 * Attribute: FirstAction Information text : Action to be taken on a hacker
	 * tool. Quarantine = Quarantine the threat. Delete = Delete the threat
	 * without creating any backups. Leave Alone = Do nothing with the threat.
	 * The system informs you that a threat has been detected, and you can
	 * manually decide the actions to be taken on the threat. Clean = Attempt to
	 * remove the threat.
	 *******************************************************************************/
	private Integer firstAction;

	/**
	 * Attribute: SecondAction Information text : Action to be taken on a hacker
	 * tool. Quarantine = Quarantine the threat. Delete = Delete the threat
	 * without creating any backups. Leave Alone = Do nothing with the threat.
	 * The system informs you that a threat has been detected, and you can
	 * manually decide the actions to be taken on the threat. Clean = Attempt to
	 * remove the threat.
	 *******************************************************************************/
	private Integer secondAction;

	/**
	 * Attribute: LockFirstAction Information text : determine whether lock the
	 * value of FirstAction. 1 = lock the value of FirstAction. 0 = unlock the
	 * value of FirstAction.
	 *******************************************************************************/
	private Boolean lockFirstAction;

	/**
	 * Attribute: ApplyModeFirstAction Information text : Apply mode of
	 * FirstAction. 0 = Admin 1 = User.
	 *******************************************************************************/
	private Integer applyModeFirstAction;

	/**
	 * Attribute: LockSecondAction Information text : determine whether lock the
	 * value of SecondAction. 1 = lock the value of SecondAction. 0 = unlock the
	 * value of SecondAction.
	 *******************************************************************************/
	private Boolean lockSecondAction;

	/**
	 * Attribute: ApplyModeSecondAction Information text : Apply mode of
	 * SecondAction. 0 = Admin 1 = User.
	 *******************************************************************************/
	private Integer applyModeSecondAction;

	/**
	 * Attribute: OverrideSecurityRiskActions Information text : determine
	 * whether SCM can override SecurityRiskActions. 1 = yes 0 = No. If set to
	 * 1, SCM can override the security risk actions in the agent. If set to 0,
	 * SCM cannot override the actions.
	 *******************************************************************************/
	private Boolean overrideSecurityRiskActions;

	/**
	 * Attribute: LockOverrideSecurityRiskActions Information text : determine
	 * whether lock the value of OverrideSecurityRiskActions. 1 = lock the value
	 * of OverrideSecurityRiskActions. 0 = unlock the value of
	 * OverrideSecurityRiskActions.
	 *******************************************************************************/
	private Boolean lockOverrideSecurityRiskActions;

	/**
	 * Attribute: ApplyModeOverrideSecurityRiskActions Information text : Apply
	 * mode of OverrideSecurityRiskActions. 0 = Admin 1 = User.
	 *******************************************************************************/
	private Integer applyModeOverrideSecurityRiskActions;

	/**
	 * Constructor
	 */
	public HackerToolsAction() {
		// Set the default nameSpace for this category.
		nameSpace = "agent";
	}

	/**
	 * To return the tag name of this element.
	 */
	public String getObjectTypeName() {
		// This must equal the element name checked in importFromElement and written by both export
		// methods.
		return "HackerToolsAction";
	}

	/**
	 * FirstAction: Action to be taken on a hacker tool. Quarantine = Quarantine
	 * the threat. Delete = Delete the threat without creating any backups. Leave
	 * Alone = Do nothing with the threat. The system informs you that a threat
	 * has been detected, and you can manually decide the actions to be taken on
	 * the threat. Clean = Attempt to remove the threat.
	 */
	public Integer getDefFirstAction() {
		// The default is only reported, never stored. firstAction stays null until it is set, and
		// a null field is left out of the exported XML.
		return LEAVE_ALONE;
	}

	public Integer getOptFirstAction() {
		return firstAction;
	}

	public String getOptFirstActionValue() throws ValidationException {
		if (firstAction == null)
			return null;
		String ret = null;
		// The case labels must equal the values of the public constants. Renumbering a constant
		// without changing these cases breaks the round trip through the string form.
		switch (firstAction.intValue()) {
		case 0:
			ret = "QUARANTINE_THREAT";
			break;
		case 1:
			ret = "DELETE_THREAT";
			break;
		case 2:
			ret = "LEAVE_ALONE";
			break;
		case 3:
			ret = "CLEAN_THREAT";
			break;
		default:
			throw new ValidationException(
					"HackerToolsAction/FirstAction: invalid attribute value:"
							+ firstAction + "!");
		}
		return ret;
	}

	/**
	 * No range check is made here. A value outside 0..3 is stored and is only rejected later, when
	 * getOptFirstActionValue runs, and then exportToElement and doSerialize throw.
	 */
	public void setOptFirstAction(Integer firstAction) {
		// The readonly guard throws an Error rather than an exception, so callers that catch
		// Exception will not intercept it.
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.firstAction = firstAction;
	}

	/**
	 * Matching is exact and case-sensitive, so "leave_alone" is rejected. Null clears the field
	 * back to unset.
	 */
	public void setOptFirstActionValue(String f) throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (f == null)
			firstAction = null;
		else if ("QUARANTINE_THREAT".equals(f)) {
			firstAction = QUARANTINE_THREAT;
		} else if ("DELETE_THREAT".equals(f)) {
			firstAction = DELETE_THREAT;
		} else if ("LEAVE_ALONE".equals(f)) {
			firstAction = LEAVE_ALONE;
		} else if ("CLEAN_THREAT".equals(f)) {
			firstAction = CLEAN_THREAT;
		} else
			throw new ValidationException(
					"HackerToolsAction/FirstAction: invalid attribute value:"
							+ f + "!");
	}

	/**
	 * SecondAction: Action to be taken on a hacker tool. Quarantine = Quarantine
	 * the threat. Delete = Delete the threat without creating any backups. Leave
	 * Alone = Do nothing with the threat. The system informs you that a threat
	 * has been detected, and you can manually decide the actions to be taken on
	 * the threat. Clean = Attempt to remove the threat.
	 */
	public Integer getDefSecondAction() {
		return LEAVE_ALONE;
	}

	public Integer getOptSecondAction() {
		return secondAction;
	}

	public String getOptSecondActionValue() throws ValidationException {
		if (secondAction == null)
			return null;
		String ret = null;
		switch (secondAction.intValue()) {
		case 0:
			ret = "QUARANTINE_THREAT";
			break;
		case 1:
			ret = "DELETE_THREAT";
			break;
		case 2:
			ret = "LEAVE_ALONE";
			break;
		case 3:
			ret = "CLEAN_THREAT";
			break;
		default:
			throw new ValidationException(
					"HackerToolsAction/SecondAction: invalid attribute value:"
							+ secondAction + "!");
		}
		return ret;
	}

	public void setOptSecondAction(Integer secondAction) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.secondAction = secondAction;
	}

	public void setOptSecondActionValue(String s) throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (s == null)
			secondAction = null;
		else if ("QUARANTINE_THREAT".equals(s)) {
			secondAction = QUARANTINE_THREAT;
		} else if ("DELETE_THREAT".equals(s)) {
			secondAction = DELETE_THREAT;
		} else if ("LEAVE_ALONE".equals(s)) {
			secondAction = LEAVE_ALONE;
		} else if ("CLEAN_THREAT".equals(s)) {
			secondAction = CLEAN_THREAT;
		} else
			throw new ValidationException(
					"HackerToolsAction/SecondAction: invalid attribute value:"
							+ s + "!");
	}

	/**
	 * LockFirstAction: determine whether lock the value of FirstAction. 1 = lock
	 * the value of FirstAction. 0 = unlock the value of FirstAction.
	 */
	public Boolean getDefLockFirstAction() {
		// false is reported as the default, but the field stays null until it is set.
		return Boolean.valueOf(false);
	}

	public Boolean getOptLockFirstAction() {
		return lockFirstAction;
	}

	public void setOptLockFirstAction(Boolean lockFirstAction) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.lockFirstAction = lockFirstAction;
	}

	/**
	 * ApplyModeFirstAction: Apply mode of FirstAction. 0 = Admin 1 = User.
	 */
	public Integer getDefApplyModeFirstAction() {
		return HackerToolsAction.ADMIN;
	}

	public Integer getOptApplyModeFirstAction() {
		return applyModeFirstAction;
	}

	public String getOptApplyModeFirstActionValue() throws ValidationException {
		if (applyModeFirstAction == null)
			return null;
		String ret = null;
		switch (applyModeFirstAction.intValue()) {
		case 0:
			ret = "ADMIN";
			break;
		case 1:
			ret = "USER";
			break;
		default:
			throw new ValidationException(
					"HackerToolsAction/ApplyModeFirstAction: invalid attribute value:"
							+ applyModeFirstAction + "!");
		}
		return ret;
	}

	/**
	 * Any Integer is accepted here. Only 0 and 1 can be turned back into text, so other values
	 * make export fail with a ValidationException.
	 */
	public void setOptApplyModeFirstAction(Integer applyModeFirstAction) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.applyModeFirstAction = applyModeFirstAction;
	}

	public void setOptApplyModeFirstActionValue(String f)
			throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (f == null)
			applyModeFirstAction = null;
		else if ("ADMIN".equals(f)) {
			applyModeFirstAction = HackerToolsAction.ADMIN;
		} else if ("USER".equals(f)) {
			applyModeFirstAction = HackerToolsAction.USER;
		} else
			throw new ValidationException(
					"HackerToolsAction/ApplyModeFirstAction: invalid attribute value:"
							+ f + "!");
	}

	/**
	 * LockSecondAction: determine whether lock the value of SecondAction. 1 =
	 * lock the value of SecondAction. 0 = unlock the value of SecondAction.
	 */
	public Boolean getDefLockSecondAction() {
		return Boolean.valueOf(false);
	}

	public Boolean getOptLockSecondAction() {
		return lockSecondAction;
	}

	public void setOptLockSecondAction(Boolean lockSecondAction) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.lockSecondAction = lockSecondAction;
	}

	/**
	 * ApplyModeSecondAction: Apply mode of SecondAction. 0 = Admin 1 = User.
	 */
	public Integer getDefApplyModeSecondAction() {
		return HackerToolsAction.ADMIN;
	}

	public Integer getOptApplyModeSecondAction() {
		return applyModeSecondAction;
	}

	public String getOptApplyModeSecondActionValue()
			throws ValidationException {
		if (applyModeSecondAction == null)
			return null;
		String ret = null;
		switch (applyModeSecondAction.intValue()) {
		case 0:
			ret = "ADMIN";
			break;
		case 1:
			ret = "USER";
			break;
		default:
			throw new ValidationException(
					"HackerToolsAction/ApplyModeSecondAction: invalid attribute value:"
							+ applyModeSecondAction + "!");
		}
		return ret;
	}

	public void setOptApplyModeSecondAction(Integer applyModeSecondAction) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.applyModeSecondAction = applyModeSecondAction;
	}

	public void setOptApplyModeSecondActionValue(String a)
			throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (a == null)
			applyModeSecondAction = null;
		else if ("ADMIN".equals(a)) {
			applyModeSecondAction = HackerToolsAction.ADMIN;
		} else if ("USER".equals(a)) {
			applyModeSecondAction = HackerToolsAction.USER;
		} else
			throw new ValidationException(
					"HackerToolsAction/ApplyModeSecondAction: invalid attribute value:"
							+ a + "!");
	}

	/**
	 * OverrideSecurityRiskActions: determine whether SCM can override
	 * SecurityRiskActions. 1 = yes 0 = No. If set to 1, SCM can override the
	 * security risk actions in the agent. If set to 0, SCM cannot override the
	 * actions.
	 */
	public Boolean getDefOverrideSecurityRiskActions() {
		return Boolean.valueOf(false);
	}

	public Boolean getOptOverrideSecurityRiskActions() {
		return overrideSecurityRiskActions;
	}

	public void setOptOverrideSecurityRiskActions(
			Boolean overrideSecurityRiskActions) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.overrideSecurityRiskActions = overrideSecurityRiskActions;
	}

	/**
	 * LockOverrideSecurityRiskActions: determine whether lock the value of
	 * OverrideSecurityRiskActions. 1 = lock the value of
	 * OverrideSecurityRiskActions. 0 = unlock the value of
	 * OverrideSecurityRiskActions.
	 */
	public Boolean getDefLockOverrideSecurityRiskActions() {
		return Boolean.valueOf(false);
	}

	public Boolean getOptLockOverrideSecurityRiskActions() {
		return lockOverrideSecurityRiskActions;
	}

	public void setOptLockOverrideSecurityRiskActions(
			Boolean lockOverrideSecurityRiskActions) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.lockOverrideSecurityRiskActions = lockOverrideSecurityRiskActions;
	}

	/**
	 * ApplyModeOverrideSecurityRiskActions: Apply mode of
	 * OverrideSecurityRiskActions. 0 = Admin 1 = User.
	 */
	public Integer getDefApplyModeOverrideSecurityRiskActions() {
		return HackerToolsAction.ADMIN;
	}

	public Integer getOptApplyModeOverrideSecurityRiskActions() {
		return applyModeOverrideSecurityRiskActions;
	}

	public String getOptApplyModeOverrideSecurityRiskActionsValue()
			throws ValidationException {
		if (applyModeOverrideSecurityRiskActions == null)
			return null;
		String ret = null;
		switch (applyModeOverrideSecurityRiskActions.intValue()) {
		case 0:
			ret = "ADMIN";
			break;
		case 1:
			ret = "USER";
			break;
		default:
			throw new ValidationException(
					"HackerToolsAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"
							+ applyModeOverrideSecurityRiskActions + "!");
		}
		return ret;
	}

	public void setOptApplyModeOverrideSecurityRiskActions(
			Integer applyModeOverrideSecurityRiskActions) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.applyModeOverrideSecurityRiskActions = applyModeOverrideSecurityRiskActions;
	}

	public void setOptApplyModeOverrideSecurityRiskActionsValue(String a)
			throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (a == null)
			applyModeOverrideSecurityRiskActions = null;
		else if ("ADMIN".equals(a)) {
			applyModeOverrideSecurityRiskActions = HackerToolsAction.ADMIN;
		} else if ("USER".equals(a)) {
			applyModeOverrideSecurityRiskActions = HackerToolsAction.USER;
		} else
			throw new ValidationException(
					"HackerToolsAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"
							+ a + "!");
	}

	/**
	 * To return object's type constant.
	 */
	public int getObjectType() {
		return 327882;
	}

	/**
	 * To validate this schema object is ready for use or not. All attributes
	 * are optional, so nothing is checked.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Called when a sub object is added to this object. Sub objects are not
	 * checked here.
	 */
	public void placeSonObject(AbstractSchema sub) throws SAXException {
	}

	/**
	 * The sax parser will call this function to set the pcdata of this object.
	 * Text content is ignored for this element.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * This method will be called while the object is passed from sax parser. Use
	 * this method to init important data.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// A ValidationException from a setter, or any runtime exception, is rethrown wrapped in a
		// SAXException. The Error thrown by a readonly setter is not an Exception, so it passes
		// through unwrapped.
		try {
			// An absent attribute leaves the field as it was, so parsing onto an object that
			// already holds values merges them rather than resetting them.
			String s = attris.getValue("FirstAction");
			if (s != null)
				setOptFirstActionValue(s);
			s = attris.getValue("SecondAction");
			if (s != null)
				setOptSecondActionValue(s);
			s = attris.getValue("LockFirstAction");
			// Only the exact string "1" gives true, and any other present value, such as "true" or
			// "yes", is stored as false. The field is assigned directly, so unlike the enum
			// attributes this path skips the readonly check.
			if (s != null)
				lockFirstAction = ("1".equals(s)) ? Boolean.valueOf(true)
						: Boolean.valueOf(false);
			s = attris.getValue("ApplyModeFirstAction");
			if (s != null)
				setOptApplyModeFirstActionValue(s);
			s = attris.getValue("LockSecondAction");
			if (s != null)
				lockSecondAction = ("1".equals(s)) ? Boolean.valueOf(true)
						: Boolean.valueOf(false);
			s = attris.getValue("ApplyModeSecondAction");
			if (s != null)
				setOptApplyModeSecondActionValue(s);
			s = attris.getValue("OverrideSecurityRiskActions");
			if (s != null)
				overrideSecurityRiskActions = ("1".equals(s)) ? Boolean
						.valueOf(true) : Boolean.valueOf(false);
			s = attris.getValue("LockOverrideSecurityRiskActions");
			if (s != null)
				lockOverrideSecurityRiskActions = ("1".equals(s)) ? Boolean
						.valueOf(true) : Boolean.valueOf(false);
			s = attris.getValue("ApplyModeOverrideSecurityRiskActions");
			if (s != null)
				setOptApplyModeOverrideSecurityRiskActionsValue(s);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * To set this schema object to be read only.
	 */
	public void setReadonly() {
		// This only delegates; each setter in this class checks isReadonly itself.
		super.setReadonly();
	}

	/**
	 * If object's children need to do something before being serialized, use
	 * this method to do it, such as put some defaults, etc...
	 */
	public void checkIntegrity() throws SAXException {
		// Nothing to be done here.
	}

	/**
	 * Allow to import from (DOM/XML) element
	 */
	public void importFromElement(Element inputelement) throws ValidationException {
		// getNodeName returns the qualified name, so a prefixed element such as
		// agent:HackerToolsAction is rejected.
		if( !"HackerToolsAction".equals( inputelement.getNodeName() ) )
			throw new ValidationException( "HackerToolsAction: can't import element(" + inputelement.getNodeName() + ")!" );

		String s = XMLHelper.getAttribute(inputelement, "FirstAction");
		if (s != null)
			setOptFirstActionValue(s);
		s = XMLHelper.getAttribute(inputelement, "SecondAction");
		if (s != null)
			setOptSecondActionValue(s);
		// This follows the same rule as initByAttributes: only "1" means true, and the field is
		// written directly without the readonly check.
		s = XMLHelper.getAttribute(inputelement, "LockFirstAction");
		if (s != null)
			lockFirstAction = ("1".equals(s)) ? Boolean.valueOf(true)
					: Boolean.valueOf(false);
		s = XMLHelper.getAttribute(inputelement, "ApplyModeFirstAction");
		if (s != null)
			setOptApplyModeFirstActionValue(s);
		s = XMLHelper.getAttribute(inputelement, "LockSecondAction");
		if (s != null)
			lockSecondAction = ("1".equals(s)) ? Boolean.valueOf(true)
					: Boolean.valueOf(false);
		s = XMLHelper.getAttribute(inputelement, "ApplyModeSecondAction");
		if (s != null)
			setOptApplyModeSecondActionValue(s);
		s = XMLHelper.getAttribute(inputelement, "OverrideSecurityRiskActions");
		if (s != null)
			overrideSecurityRiskActions = ("1".equals(s)) ? Boolean
					.valueOf(true) : Boolean.valueOf(false);
		s = XMLHelper.getAttribute(inputelement,
				"LockOverrideSecurityRiskActions");
		if (s != null)
			lockOverrideSecurityRiskActions = ("1".equals(s)) ? Boolean
					.valueOf(true) : Boolean.valueOf(false);
		s = XMLHelper.getAttribute(inputelement,
				"ApplyModeOverrideSecurityRiskActions");
		if (s != null)
			setOptApplyModeOverrideSecurityRiskActionsValue(s);

	}

	/**
	 * Allow to export self (DOM/XML) element
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate checks nothing, so invalid enum values are caught only by the getOpt...Value
		// calls below. Those throw before the element is returned.
		validate();
		Element outputElement = doc.createElement("HackerToolsAction");
		if ( firstAction != null ) {
			outputElement.setAttribute( "FirstAction", getOptFirstActionValue() );
		}
		if ( secondAction != null ) {
			outputElement.setAttribute( "SecondAction", getOptSecondActionValue() );
		}
		if ( lockFirstAction != null ) {
			outputElement.setAttribute( "LockFirstAction", (lockFirstAction.booleanValue()) ? "1" : "0" );
		}
		if ( applyModeFirstAction != null ) {
			outputElement.setAttribute( "ApplyModeFirstAction", getOptApplyModeFirstActionValue() );
		}
		if ( lockSecondAction != null ) {
			outputElement.setAttribute( "LockSecondAction", (lockSecondAction.booleanValue()) ? "1" : "0" );
		}
		if ( applyModeSecondAction != null ) {
			outputElement.setAttribute( "ApplyModeSecondAction", getOptApplyModeSecondActionValue() );
		}
		if ( overrideSecurityRiskActions != null ) {
			outputElement.setAttribute( "OverrideSecurityRiskActions", (overrideSecurityRiskActions.booleanValue()) ? "1" : "0" );
		}
		if ( lockOverrideSecurityRiskActions != null ) {
			outputElement.setAttribute( "LockOverrideSecurityRiskActions", (lockOverrideSecurityRiskActions.booleanValue()) ? "1" : "0" );
		}
		if ( applyModeOverrideSecurityRiskActions != null ) {
			outputElement.setAttribute( "ApplyModeOverrideSecurityRiskActions", getOptApplyModeOverrideSecurityRiskActionsValue() );
		}
		// Every child must implement Transportable; a child of another type fails with a
		// ClassCastException.
		final Vector v = getChildren();
		for( int i=0; i<v.size(); i++ ){
			final Transportable t = (Transportable)v.get( i );
			// Children are exported in the order getChildren returns them.
			outputElement.appendChild( t.exportToElement( doc ) );
		}
		return outputElement;
	}

	/**
	 * Allow to write the module to punched string
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<HackerToolsAction ");

			if (firstAction != null)
				strAttrs.append("FirstAction=\"").append(getOptFirstActionValue())
						.append("\" ");
			if (secondAction != null)
				strAttrs.append("SecondAction=\"").append(getOptSecondActionValue())
						.append("\" ");
			// Boolean attributes are written as "1" or "0", the same form that initByAttributes
			// and importFromElement read back.
			if (lockFirstAction != null)
				strAttrs.append("LockFirstAction=").append(
						(lockFirstAction.booleanValue()) ? "\"1\" " : "\"0\" ");
			if (applyModeFirstAction != null)
				strAttrs.append("ApplyModeFirstAction=\"").append(
						getOptApplyModeFirstActionValue()).append("\" ");
			if (lockSecondAction != null)
				strAttrs.append("LockSecondAction=").append(
						(lockSecondAction.booleanValue()) ? "\"1\" " : "\"0\" ");
			if (applyModeSecondAction != null)
				strAttrs.append("ApplyModeSecondAction=\"").append(
						getOptApplyModeSecondActionValue()).append("\" ");
			if (overrideSecurityRiskActions != null)
				strAttrs.append("OverrideSecurityRiskActions=").append(
						(overrideSecurityRiskActions.booleanValue()) ? "\"1\" "
								: "\"0\" ");
			if (lockOverrideSecurityRiskActions != null)
				strAttrs.append("LockOverrideSecurityRiskActions=").append(
						(lockOverrideSecurityRiskActions.booleanValue()) ? "\"1\" "
								: "\"0\" ");
			if (applyModeOverrideSecurityRiskActions != null)
				strAttrs.append("ApplyModeOverrideSecurityRiskActions=\"")
						.append(getOptApplyModeOverrideSecurityRiskActionsValue())
						.append("\" ");
			// Unlike exportToElement, this writes a NameSpace attribute whenever nameSpace is
			// non-blank. With the constructor's default and no fields set, the output is
			// <HackerToolsAction NameSpace="agent"/>.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The trim drops the space left after the last attribute so the tag closes tightly.
			// With no fields set and a blank nameSpace, "<HackerToolsAction " becomes
			// "<HackerToolsAction" and the output is "<HackerToolsAction/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			// With children, the start tag is closed with '>' and a full end tag is written. With
			// none, the element closes itself.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				// output all sub objects
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (closed == false)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HackerToolsAction>".getBytes(
						"UTF-8"));
		} catch (IOException e) {
			// Only the message of the IOException is kept, and part of the element may already
			// have been written to the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
