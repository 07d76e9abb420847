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
 * <ul>
 * <li>AdwareAction is a element value in JavaBean format, which bases on 
 * class AbstractSchema. It is for deserializing and serializing XML formatted schema data,
 * the root element is &lt;AdwareAction&gt;.
 * The class also provides methods for getting/setting the attribute values and children nodes.</li>
 * <li>Usage:<ul><li>Use <b>default constructor</b> to create a new AdwareAction instance;</li>
 * <li>Use <i>getXXX()</i> to get and use the value and children of this element;</li>
 * <li>Use <i>setXXX(XXX xxx)</i> to reset the element</li>
 * </ul>
 * </li>
 * <li>XML formatted schema data:<br><font color=black><code>
 * 	&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;<br>
 *  &lt;AdwareAction FirstAction="QUARANTINE_THREAT|DELETE_THREAT|LEAVE_ALONE" SecondAction="QUARANTINE_THREAT|DELETE_THREAT|LEAVE_ALONE" LockFirstAction="0|1" ApplyModeFirstAction="ADMIN|USER" LockSecondAction="0|1" ApplyModeSecondAction="ADMIN|USER" OverrideSecurityRiskActions="0|1" LockOverrideSecurityRiskActions="0|1" ApplyModeOverrideSecurityRiskActions="ADMIN|USER" /&gt;<br>
 *</code></font>
 * </li>
 * </ul>
 */
public class AdwareAction extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	/**
	 * The numeric codes are what the Integer setters and getters hold, while the XML carries the
	 * names; adding a value needs a constant, a case in the Value getter and a branch in the Value
	 * setter.
	 */
	public final static Integer QUARANTINE_THREAT = 0;
	public final static Integer DELETE_THREAT = 1;
	public final static Integer LEAVE_ALONE = 2;
	/**
	 * ADMIN and USER share the codes 0 and 1 with QUARANTINE_THREAT and DELETE_THREAT, so a stored
	 * Integer alone does not tell which enumeration it belongs to.
	 */
	public final static Integer ADMIN = 0;
	public final static Integer USER = 1;
	/**
	 * Every field may be null, meaning the attribute is absent and is left out on export; the
	 * getDef methods only report a fallback, which is never applied automatically.
	 */
	private Integer firstAction;
	private Integer secondAction;
	private Boolean lockFirstAction;
	private Integer applyModeFirstAction;
	private Boolean lockSecondAction;
	private Integer applyModeSecondAction;
	private Boolean overrideSecurityRiskActions;
	private Boolean lockOverrideSecurityRiskActions;
	private Integer applyModeOverrideSecurityRiskActions;

	public AdwareAction() {
		super();
		// This namespace is written as the NameSpace attribute by doSerialize, but exportToElement
		// does not write it.
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "AdwareAction";
	}

	/**
	 * get default value of Attribute FirstAction<br>
	 * The default value is <i>LEAVE_ALONE</i>
	 * @return int default value = 2(<i>LEAVE_ALONE</i>)<br>
	 * Max Value = 2(<i>LEAVE_ALONE</i>)<br>
	 * Min Value = 0(<i>QUARANTINE_THREAT</i>)
	 */
	public Integer getDefFirstAction() {
		return LEAVE_ALONE;
	}

	/**
	 *
	 * get value of Attribute FirstAction in data type of Integer <br>
	 * The Max value is 2(<i>LEAVE_ALONE</i>);<br>
	 * The Min value is 0(<i>QUARANTINE_THREAT</i>);<br>
	 * Default value is 2(<i>LEAVE_ALONE</i>)<br>
	 * @return Integer null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * int value : the value after been already initialized
	 *
	 */
	public Integer getOptFirstAction() {
		return firstAction;
	}

	/**
	 *
	 * get value of Attribute FirstAction in data type of String <br>
	 * Max value is '<code><b><u>LEAVE_ALONE</u></b></code>'<br>
	 * Min value is '<code><b><u>QUARANTINE_THREAT</u></b></code>'<br>
	 * Default value is '<code><b><u>LEAVE_ALONE</u></b></code>'
	 * @return String null : original instance haven't been initialized or it has been set explicitly to null<br>
	 * String value : the value after it have been already initialized
	 * @throws ValidationException if the stored value is out of range
	 *
	 */
	public String getOptFirstActionValue()
		throws ValidationException {
		
		// Null passes through, so an unset field reads as absent instead of failing.
		if (firstAction == null)
			return null;
		String s = null;
		// Only 0, 1 and 2 have names; any other stored code falls to the default branch.
		switch (firstAction.intValue()) {
			case 0 :
				s = "QUARANTINE_THREAT";
				break;
			case 1 :
				s = "DELETE_THREAT";
				break;
			case 2 :
				s = "LEAVE_ALONE";
				break;
			default :
				// This is where an out-of-range code is first refused; for example a 5 given to
				// setOptFirstAction fails here, and so also makes exportToElement and doSerialize
				// fail.
				throw new ValidationException(
					"AdwareAction/FirstAction: invalid attribute value:"
						+ firstAction.intValue()
						+ "!");

		}
		return s;
	}

	/**
	 *
	 * Reset value of Attribute FirstAction in the data type of Integer<br>
	 * @param s  reset the value of FirstAction to int value <code><b>s</b></code>
	 * The available Integer values : <br>
	 * <code>
	 * public final static Integer QUARANTINE_THREAT = 0;<br>
	 * public final static Integer DELETE_THREAT = 1;<br>
	 * public final static Integer LEAVE_ALONE = 2;</code>
	 * @see com.ralrora.scm.common.configobject.agent.AdwareAction#getOptFirstAction()
	 */
	public void setOptFirstAction(Integer s) {
		// Error rather than an exception, so it escapes catch (Exception) blocks, including the
		// ones in initByAttributes, and reaches the caller unwrapped.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// No range check: any Integer is stored, and a value outside 0..2 is only rejected later,
		// when getOptFirstActionValue turns it back into a name during export or serialization.
		firstAction = s;
	}

	/**
	 *
	 * Reset value of Attribute FirstAction in type of String<br>
	 * <font color="ff0000"><b><code>"QUARANTINE_THREAT"</code><br>
	 *  <code>"DELETE_THREAT"</code><br>
	 * <code>"LEAVE_ALONE"</code></b></font>
	 * @param s the new value
	 * @throws ValidationException if the value is not any of the anumerations above<br/>
	 * @throws Error if the object is readonly
	 */
	public void setOptFirstActionValue(String s)
		throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Null clears the field, which drops the attribute on export.
		if (s == null) {
			firstAction = null;
			return;
		}
		// Matching is exact and case-sensitive, so "leave_alone" or a value with surrounding
		// spaces throws; on a mismatch the previous value stays, because the throw comes before
		// any assignment.
		if ("QUARANTINE_THREAT".equals(s))
			firstAction = QUARANTINE_THREAT;
		else if ("DELETE_THREAT".equals(s))
			firstAction = DELETE_THREAT;
		else if ("LEAVE_ALONE".equals(s))
			firstAction = LEAVE_ALONE;
		else
			throw new ValidationException(
				"AdwareAction/FirstAction: invalid attribute value:" + s + "!");

	}

	/**
	 * get default value of Attribute SecondAction<br>
	 * The default value is <i>LEAVE_ALONE</i>
	 * @return int default value = 2(<i>LEAVE_ALONE</i>)<br>
	 * Max Value = 2(<i>LEAVE_ALONE</i>)<br>
	 * Min Value = 0(<i>QUARANTINE_THREAT</i>)
	 */
	public Integer getDefSecondAction() {
		return LEAVE_ALONE;
	}

	/**
	 *
	 * get value of Attribute SecondAction in data type of Integer <br>
	 * The Max value is 2(<i>LEAVE_ALONE</i>);<br>
	 * The Min value is 0(<i>QUARANTINE_THREAT</i>);<br>
	 * Default value is 2(<i>LEAVE_ALONE</i>)<br>
	 * @return Integer null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * int value : the value after been already initialized
	 *
	 */
	public Integer getOptSecondAction() {
		return secondAction;
	}

	/**
	 *
	 * get value of Attribute SecondAction in data type of String <br>
	 * Max value is '<code><b><u>LEAVE_ALONE</u></b></code>'<br>
	 * Min value is '<code><b><u>QUARANTINE_THREAT</u></b></code>'<br>
	 * Default value is '<code><b><u>LEAVE_ALONE</u></b></code>'
	 * @return String null : original instance haven't been initialized or it has been set explicitly to null<br>
	 * String value : the value after it have been already initialized
	 * @throws ValidationException if the stored value is out of range
	 *
	 */
	public String getOptSecondActionValue()
		throws ValidationException {
		
		// Same mapping as FirstAction; a code outside 0..2 is rejected below, not when it was set.
		if (secondAction == null)
			return null;
		String s = null;
		switch (secondAction.intValue()) {
			case 0 :
				s = "QUARANTINE_THREAT";
				break;
			case 1 :
				s = "DELETE_THREAT";
				break;
			case 2 :
				s = "LEAVE_ALONE";
				break;
			default :
				throw new ValidationException(
					"AdwareAction/SecondAction: invalid attribute value:"
						+ secondAction.intValue()
						+ "!");

		}
		return s;
	}

	/**
	 *
	 * Reset value of Attribute SecondAction in the data type of Integer<br>
	 * @param s  reset the value of SecondAction to int value <code><b>s</b></code>
	 * The available Integer values : <br>
	 * <code>
	 * public final static Integer QUARANTINE_THREAT = 0;<br>
	 * public final static Integer DELETE_THREAT = 1;<br>
	 * public final static Integer LEAVE_ALONE = 2;</code>
	 * @see com.ralrora.scm.common.configobject.agent.AdwareAction#getOptSecondAction()
	 */
	public void setOptSecondAction(Integer s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Stored unchecked, like setOptFirstAction.
		secondAction = s;
	}

	/**
	 *
	 * Reset value of Attribute SecondAction in type of String<br>
	 * <font color="ff0000"><b><code>"QUARANTINE_THREAT"</code><br>
	 *  <code>"DELETE_THREAT"</code><br>
	 * <code>"LEAVE_ALONE"</code></b></font>
	 * @param s the new value
	 * @throws ValidationException if the value is not any of the anumerations above<br/>
	 * @throws Error if the object is readonly
	 */
	public void setOptSecondActionValue(String s)
		throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (s == null) {
			secondAction = null;
			return;
		}
		// Exact, case-sensitive names only; a failed match keeps the previous value.
		if ("QUARANTINE_THREAT".equals(s))
			secondAction = QUARANTINE_THREAT;
		else if ("DELETE_THREAT".equals(s))
			secondAction = DELETE_THREAT;
		else if ("LEAVE_ALONE".equals(s))
			secondAction = LEAVE_ALONE;
		else
			throw new ValidationException(
				"AdwareAction/SecondAction: invalid attribute value:" + s + "!");

	}

	/**
	 * get default value of Attribute LockFirstAction<br>
	 * The default value is <i>FALSE</i>
	 * @return boolean default value = FALSE(<i>0</i>)<br>
	 * Max Value = TRUE(<i>1</i>)<br>
	 * Min Value = FALSE(<i>0</i>)
	 */
	public Boolean getDefLockFirstAction() {
		return Boolean.FALSE;
	}

	/**
	 *
	 * get value of Attribute LockFirstAction in data type of Boolean <br>
	 * The Max value is TRUE(<i>1</i>);<br>
	 * The Min value is FALSE(<i>0</i>);<br>
	 * Default value is FALSE(<i>0</i>)<br>
	 * @return Boolean null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * boolean value : the value after been already initialized
	 *
	 */
	public Boolean getOptLockFirstAction() {
		return lockFirstAction;
	}

	/**
	 *
	 * Reset value of Attribute LockFirstAction in the data type of Boolean<br>
	 * @param s  reset the value of LockFirstAction to boolean value "<i>1|0</i>" (YES|NO)
	 * The available boolean values : <br>
	 * <code><b>TRUE</b></code><br>
	 * <code><b>FALSE</b></code>
	 * @see com.ralrora.scm.common.configobject.agent.AdwareAction#getOptLockFirstAction()
	 */
	public void setOptLockFirstAction(Boolean s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null is accepted and removes the attribute on export; XML parsing sets this field
		// directly instead of through this setter.
		lockFirstAction = s;
	}

	/**
	 * get default value of Attribute ApplyModeFirstAction<br>
	 * The default value is <i>ADMIN</i>
	 * @return int default value = 0(<i>ADMIN</i>)<br>
	 * Max Value = 1(<i>USER</i>)<br>
	 * Min Value = 0(<i>ADMIN</i>)
	 */
	public Integer getDefApplyModeFirstAction() {
		return ADMIN;
	}

	/**
	 *
	 * get value of Attribute ApplyModeFirstAction in data type of Integer <br>
	 * The Max value is 1(<i>USER</i>);<br>
	 * The Min value is 0(<i>ADMIN</i>);<br>
	 * Default value is 0(<i>ADMIN</i>)<br>
	 * @return Integer null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * int value : the value after been already initialized
	 *
	 */
	public Integer getOptApplyModeFirstAction() {
		return applyModeFirstAction;
	}

	/**
	 *
	 * get value of Attribute ApplyModeFirstAction in data type of String <br>
	 * Max value is '<code><b><u>USER</u></b></code>'<br>
	 * Min value is '<code><b><u>ADMIN</u></b></code>'<br>
	 * Default value is '<code><b><u>ADMIN</u></b></code>'
	 * @return String null : original instance haven't been initialized or it has been set explicitly to null<br>
	 * String value : the value after it have been already initialized
	 * @throws ValidationException if the stored value is out of range
	 *
	 */
	public String getOptApplyModeFirstActionValue()
		throws ValidationException {
		
		if (applyModeFirstAction == null)
			return null;
		String s = null;
		// Only 0 (ADMIN) and 1 (USER) are accepted; a 2, which setOptApplyModeFirstAction would
		// store, is rejected here.
		switch (applyModeFirstAction.intValue()) {
			case 0 :
				s = "ADMIN";
				break;
			case 1 :
				s = "USER";
				break;
			default :
				throw new ValidationException(
					"AdwareAction/ApplyModeFirstAction: invalid attribute value:"
						+ applyModeFirstAction.intValue()
						+ "!");

		}
		return s;
	}

	/**
	 *
	 * Reset value of Attribute ApplyModeFirstAction in the data type of Integer<br>
	 * @param s  reset the value of ApplyModeFirstAction to int value <code><b>s</b></code>
	 * The available Integer values : <br>
	 * <code>
	 * public final static Integer ADMIN = 0;<br>
	 * public final static Integer USER = 1;</code>
	 * @see com.ralrora.scm.common.configobject.agent.AdwareAction#getOptApplyModeFirstAction()
	 */
	public void setOptApplyModeFirstAction(Integer s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Unchecked store; the range is enforced only when the name is read back.
		applyModeFirstAction = s;
	}

	/**
	 *
	 * Reset value of Attribute ApplyModeFirstAction in type of String<br>
	 * <font color="ff0000"><b><code>"ADMIN"</code><br>
	 *  <code>"USER"</code></b></font>
	 * @param s the new value
	 * @throws ValidationException if the value is not any of the anumerations above<br/>
	 * @throws Error if the object is readonly
	 */
	public void setOptApplyModeFirstActionValue(String s)
		throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (s == null) {
			applyModeFirstAction = null;
			return;
		}
		// ADMIN and USER only, in exact case.
		if ("ADMIN".equals(s))
			applyModeFirstAction = ADMIN;
		else if ("USER".equals(s))
			applyModeFirstAction = USER;
		else
			throw new ValidationException(
				"AdwareAction/ApplyModeFirstAction: invalid attribute value:" + s + "!");

	}

	/**
	 * get default value of Attribute LockSecondAction<br>
	 * The default value is <i>FALSE</i>
	 * @return boolean default value = FALSE(<i>0</i>)<br>
	 * Max Value = TRUE(<i>1</i>)<br>
	 * Min Value = FALSE(<i>0</i>)
	 */
	public Boolean getDefLockSecondAction() {
		return Boolean.FALSE;
	}

	/**
	 *
	 * get value of Attribute LockSecondAction in data type of Boolean <br>
	 * The Max value is TRUE(<i>1</i>);<br>
	 * The Min value is FALSE(<i>0</i>);<br>
	 * Default value is FALSE(<i>0</i>)<br>
	 * @return Boolean null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * boolean value : the value after been already initialized
	 *
	 */
	public Boolean getOptLockSecondAction() {
		return lockSecondAction;
	}

	/**
	 *
	 * Reset value of Attribute LockSecondAction in the data type of Boolean<br>
	 * @param s  reset the value of LockSecondAction to boolean value "<i>1|0</i>" (YES|NO)
	 * The available boolean values : <br>
	 * <code><b>TRUE</b></code><br>
	 * <code><b>FALSE</b></code>
	 * @see com.ralrora.scm.common.configobject.agent.AdwareAction#getOptLockSecondAction()
	 */
	public void setOptLockSecondAction(Boolean s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		lockSecondAction = s;
	}

	/**
	 * get default value of Attribute ApplyModeSecondAction<br>
	 * The default value is <i>ADMIN</i>
	 * @return int default value = 0(<i>ADMIN</i>)<br>
	 * Max Value = 1(<i>USER</i>)<br>
	 * Min Value = 0(<i>ADMIN</i>)
	 */
	public Integer getDefApplyModeSecondAction() {
		return ADMIN;
	}

	/**
	 *
	 * get value of Attribute ApplyModeSecondAction in data type of Integer <br>
	 * The Max value is 1(<i>USER</i>);<br>
	 * The Min value is 0(<i>ADMIN</i>);<br>
	 * Default value is 0(<i>ADMIN</i>)<br>
	 * @return Integer null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * int value : the value after been already initialized
	 *
	 */
	public Integer getOptApplyModeSecondAction() {
		return applyModeSecondAction;
	}

	/**
	 *
	 * get value of Attribute ApplyModeSecondAction in data type of String <br>
	 * Max value is '<code><b><u>USER</u></b></code>'<br>
	 * Min value is '<code><b><u>ADMIN</u></b></code>'<br>
	 * Default value is '<code><b><u>ADMIN</u></b></code>'
	 * @return String null : original instance haven't been initialized or it has been set explicitly to null<br>
	 * String value : the value after it have been already initialized
	 * @throws ValidationException if the stored value is out of range
	 *
	 */
	public String getOptApplyModeSecondActionValue()
		throws ValidationException {
		
		if (applyModeSecondAction == null)
			return null;
		String s = null;
		// Same two-value mapping as ApplyModeFirstAction.
		switch (applyModeSecondAction.intValue()) {
			case 0 :
				s = "ADMIN";
				break;
			case 1 :
				s = "USER";
				break;
			default :
				throw new ValidationException(
					"AdwareAction/ApplyModeSecondAction: invalid attribute value:"
						+ applyModeSecondAction.intValue()
						+ "!");

		}
		return s;
	}

	/**
	 *
	 * Reset value of Attribute ApplyModeSecondAction in the data type of Integer<br>
	 * @param s  reset the value of ApplyModeSecondAction to int value <code><b>s</b></code>
	 * The available Integer values : <br>
	 * <code>
	 * public final static Integer ADMIN = 0;<br>
	 * public final static Integer USER = 1;</code>
	 * @see com.ralrora.scm.common.configobject.agent.AdwareAction#getOptApplyModeSecondAction()
	 */
	public void setOptApplyModeSecondAction(Integer s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeSecondAction = s;
	}

	/**
	 *
	 * Reset value of Attribute ApplyModeSecondAction in type of String<br>
	 * <font color="ff0000"><b><code>"ADMIN"</code><br>
	 *  <code>"USER"</code></b></font>
	 * @param s the new value
	 * @throws ValidationException if the value is not any of the anumerations above<br/>
	 * @throws Error if the object is readonly
	 */
	public void setOptApplyModeSecondActionValue(String s)
		throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (s == null) {
			applyModeSecondAction = null;
			return;
		}
		if ("ADMIN".equals(s))
			applyModeSecondAction = ADMIN;
		else if ("USER".equals(s))
			applyModeSecondAction = USER;
		else
			throw new ValidationException(
				"AdwareAction/ApplyModeSecondAction: invalid attribute value:" + s + "!");

	}

	/**
	 * get default value of Attribute OverrideSecurityRiskActions<br>
	 * The default value is <i>FALSE</i>
	 * @return boolean default value = FALSE(<i>0</i>)<br>
	 * Max Value = TRUE(<i>1</i>)<br>
	 * Min Value = FALSE(<i>0</i>)
	 */
	public Boolean getDefOverrideSecurityRiskActions() {
		return Boolean.FALSE;
	}

	/**
	 *
	 * get value of Attribute OverrideSecurityRiskActions in data type of Boolean <br>
	 * The Max value is TRUE(<i>1</i>);<br>
	 * The Min value is FALSE(<i>0</i>);<br>
	 * Default value is FALSE(<i>0</i>)<br>
	 * @return Boolean null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * boolean value : the value after been already initialized
	 *
	 */
	public Boolean getOptOverrideSecurityRiskActions() {
		return overrideSecurityRiskActions;
	}

	/**
	 *
	 * Reset value of Attribute OverrideSecurityRiskActions in the data type of Boolean<br>
	 * @param s  reset the value of OverrideSecurityRiskActions to boolean value "<i>1|0</i>" (YES|NO)
	 * The available boolean values : <br>
	 * <code><b>TRUE</b></code><br>
	 * <code><b>FALSE</b></code>
	 * @see com.ralrora.scm.common.configobject.agent.AdwareAction#getOptOverrideSecurityRiskActions()
	 */
	public void setOptOverrideSecurityRiskActions(Boolean s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		overrideSecurityRiskActions = s;
	}

	/**
	 * get default value of Attribute LockOverrideSecurityRiskActions<br>
	 * The default value is <i>FALSE</i>
	 * @return boolean default value = FALSE(<i>0</i>)<br>
	 * Max Value = TRUE(<i>1</i>)<br>
	 * Min Value = FALSE(<i>0</i>)
	 */
	public Boolean getDefLockOverrideSecurityRiskActions() {
		return Boolean.FALSE;
	}

	/**
	 *
	 * get value of Attribute LockOverrideSecurityRiskActions in data type of Boolean <br>
	 * The Max value is TRUE(<i>1</i>);<br>
	 * The Min value is FALSE(<i>0</i>);<br>
	 * Default value is FALSE(<i>0</i>)<br>
	 * @return Boolean null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * boolean value : the value after been already initialized
	 *
	 */
	public Boolean getOptLockOverrideSecurityRiskActions() {
		return lockOverrideSecurityRiskActions;
	}

	/**
	 *
	 * Reset value of Attribute LockOverrideSecurityRiskActions in the data type of Boolean<br>
	 * @param s  reset the value of LockOverrideSecurityRiskActions to boolean value "<i>1|0</i>" (YES|NO)
	 * The available boolean values : <br>
	 * <code><b>TRUE</b></code><br>
	 * <code><b>FALSE</b></code>
	 * @see com.ralrora.scm.common.configobject.agent.AdwareAction#getOptLockOverrideSecurityRiskActions()
	 */
	public void setOptLockOverrideSecurityRiskActions(Boolean s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		lockOverrideSecurityRiskActions = s;
	}

	/**
	 * get default value of Attribute ApplyModeOverrideSecurityRiskActions<br>
	 * The default value is <i>ADMIN</i>
	 * @return int default value = 0(<i>ADMIN</i>)<br>
	 * Max Value = 1(<i>USER</i>)<br>
	 * Min Value = 0(<i>ADMIN</i>)
	 */
	public Integer getDefApplyModeOverrideSecurityRiskActions() {
		return ADMIN;
	}

	/**
	 *
	 * get value of Attribute ApplyModeOverrideSecurityRiskActions in data type of Integer <br>
	 * The Max value is 1(<i>USER</i>);<br>
	 * The Min value is 0(<i>ADMIN</i>);<br>
	 * Default value is 0(<i>ADMIN</i>)<br>
	 * @return Integer null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * int value : the value after been already initialized
	 *
	 */
	public Integer getOptApplyModeOverrideSecurityRiskActions() {
		return applyModeOverrideSecurityRiskActions;
	}

	/**
	 *
	 * get value of Attribute ApplyModeOverrideSecurityRiskActions in data type of String <br>
	 * Max value is '<code><b><u>USER</u></b></code>'<br>
	 * Min value is '<code><b><u>ADMIN</u></b></code>'<br>
	 * Default value is '<code><b><u>ADMIN</u></b></code>'
	 * @return String null : original instance haven't been initialized or it has been set explicitly to null<br>
	 * String value : the value after it have been already initialized
	 * @throws ValidationException if the stored value is out of range
	 *
	 */
	public String getOptApplyModeOverrideSecurityRiskActionsValue()
		throws ValidationException {
		
		if (applyModeOverrideSecurityRiskActions == null)
			return null;
		String s = null;
		// Same two-value mapping; out-of-range codes fail here during export or serialization.
		switch (applyModeOverrideSecurityRiskActions.intValue()) {
			case 0 :
				s = "ADMIN";
				break;
			case 1 :
				s = "USER";
				break;
			default :
				throw new ValidationException(
					"AdwareAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"
						+ applyModeOverrideSecurityRiskActions.intValue()
						+ "!");

		}
		return s;
	}

	/**
	 *
	 * Reset value of Attribute ApplyModeOverrideSecurityRiskActions in the data type of Integer<br>
	 * @param s  reset the value of ApplyModeOverrideSecurityRiskActions to int value <code><b>s</b></code>
	 * The available Integer values : <br>
	 * <code>
	 * public final static Integer ADMIN = 0;<br>
	 * public final static Integer USER = 1;</code>
	 * @see com.ralrora.scm.common.configobject.agent.AdwareAction#getOptApplyModeOverrideSecurityRiskActions()
	 */
	public void setOptApplyModeOverrideSecurityRiskActions(Integer s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeOverrideSecurityRiskActions = s;
	}

	/**
	 *
	 * Reset value of Attribute ApplyModeOverrideSecurityRiskActions in type of String<br>
	 * <font color="ff0000"><b><code>"ADMIN"</code><br>
	 *  <code>"USER"</code></b></font>
	 * @param s the new value
	 * @throws ValidationException if the value is not any of the anumerations above<br/>
	 * @throws Error if the object is readonly
	 */
	public void setOptApplyModeOverrideSecurityRiskActionsValue(String s)
		throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (s == null) {
			applyModeOverrideSecurityRiskActions = null;
			return;
		}
		if ("ADMIN".equals(s))
			applyModeOverrideSecurityRiskActions = ADMIN;
		else if ("USER".equals(s))
			applyModeOverrideSecurityRiskActions = USER;
		else
			throw new ValidationException(
				"AdwareAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"
					+ s
					+ "!");

	}

	public int getObjectType() {
		return 327888;
	}

	/**
	 * No checks here, so export and serialization rely on the Value getters to reject bad codes;
	 * null fields always pass.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Child objects handed in during parsing are ignored here.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * Any text content inside the element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		// An absent attribute leaves its field as it was, so parsing into an instance that already
		// holds values keeps them instead of resetting to null or to the defaults.
		try {
			String value;
			// Attributes are applied one by one, so if a later one is invalid, the earlier ones
			// have already been set when the exception is thrown.
			value = attris.getValue("FirstAction");
			if (value != null)
				setOptFirstActionValue(value);
			value = attris.getValue("SecondAction");
			if (value != null)
				setOptSecondActionValue(value);
			// Flags become true only for exactly "1"; "0", "true" or an empty value all give
			// false. They are assigned to the field directly, so the readonly check that the
			// setters make is skipped for them.
			value = attris.getValue("LockFirstAction");
			if (value != null)
				lockFirstAction = "1".equals(value);
			value = attris.getValue("ApplyModeFirstAction");
			if (value != null)
				setOptApplyModeFirstActionValue(value);
			value = attris.getValue("LockSecondAction");
			if (value != null)
				lockSecondAction = "1".equals(value);
			value = attris.getValue("ApplyModeSecondAction");
			if (value != null)
				setOptApplyModeSecondActionValue(value);
			value = attris.getValue("OverrideSecurityRiskActions");
			if (value != null)
				overrideSecurityRiskActions = "1".equals(value);
			value = attris.getValue("LockOverrideSecurityRiskActions");
			if (value != null)
				lockOverrideSecurityRiskActions = "1".equals(value);
			value = attris.getValue("ApplyModeOverrideSecurityRiskActions");
			if (value != null)
				setOptApplyModeOverrideSecurityRiskActionsValue(value);
		} catch (RuntimeException e) {
			// Runtime failures are wrapped like checked ones, so callers see only SAXException;
			// the readonly Error is caught by neither clause.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void setReadonly() {
		// Only delegates to the base class.
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element)
		throws ValidationException {
		// The node name must be exactly AdwareAction; getNodeName gives the qualified name, so a
		// prefixed element is refused.
		if (!"AdwareAction".equals(element.getNodeName()))
			throw new ValidationException(
				"AdwareAction: can't import element("
					+ element.getNodeName()
					+ ")!");

		// Same rules as initByAttributes: absent attributes keep the current value, flags are true
		// only for "1", and enumerated names go through the Value setters.
		String value = XMLHelper.getAttribute(element, "FirstAction");
		if (value != null)
			setOptFirstActionValue(value);
		value = XMLHelper.getAttribute(element, "SecondAction");
		if (value != null)
			setOptSecondActionValue(value);
		value = XMLHelper.getAttribute(element, "LockFirstAction");
		if (value != null)
			lockFirstAction = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ApplyModeFirstAction");
		if (value != null)
			setOptApplyModeFirstActionValue(value);
		value = XMLHelper.getAttribute(element, "LockSecondAction");
		if (value != null)
			lockSecondAction = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ApplyModeSecondAction");
		if (value != null)
			setOptApplyModeSecondActionValue(value);
		value = XMLHelper.getAttribute(element, "OverrideSecurityRiskActions");
		if (value != null)
			overrideSecurityRiskActions = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockOverrideSecurityRiskActions");
		if (value != null)
			lockOverrideSecurityRiskActions = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ApplyModeOverrideSecurityRiskActions");
		if (value != null)
			setOptApplyModeOverrideSecurityRiskActionsValue(value);

	}

	public Element exportToElement(Document doc)
		throws ValidationException {
		// validate checks nothing, so an invalid code surfaces from the Value getters below,
		// before any element is returned.
		validate();
		Element element = doc.createElement("AdwareAction");
		// Null fields are omitted, so a round trip keeps absent attributes absent rather than
		// writing the defaults.
		if (firstAction != null)
			element.setAttribute("FirstAction", getOptFirstActionValue());
		if (secondAction != null)
			element.setAttribute("SecondAction", getOptSecondActionValue());
		// Flags are written as "1" or "0", the forms the parsers read back as true and false.
		if (lockFirstAction != null)
			element.setAttribute("LockFirstAction", lockFirstAction.booleanValue() ? "1" : "0");
		if (applyModeFirstAction != null)
			element.setAttribute(
				"ApplyModeFirstAction",
				getOptApplyModeFirstActionValue());
		if (lockSecondAction != null)
			element.setAttribute("LockSecondAction", lockSecondAction.booleanValue() ? "1" : "0");
		if (applyModeSecondAction != null)
			element.setAttribute(
				"ApplyModeSecondAction",
				getOptApplyModeSecondActionValue());
		if (overrideSecurityRiskActions != null)
			element.setAttribute(
				"OverrideSecurityRiskActions",
				overrideSecurityRiskActions.booleanValue() ? "1" : "0");
		if (lockOverrideSecurityRiskActions != null)
			element.setAttribute(
				"LockOverrideSecurityRiskActions",
				lockOverrideSecurityRiskActions.booleanValue() ? "1" : "0");
		if (applyModeOverrideSecurityRiskActions != null)
			element.setAttribute(
				"ApplyModeOverrideSecurityRiskActions",
				getOptApplyModeOverrideSecurityRiskActionsValue());
		// Children are appended after the attributes, in getChildren order; each must be a
		// Transportable or the cast fails.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {

		try {

			this.validate();

			// Each attribute is appended with a trailing space and the trim before writing removes
			// the last one. With no attributes and an empty namespace the buffer is "<AdwareAction
			// ", written as "<AdwareAction" and finished with "/>".
			StringBuffer strAttrs = new StringBuffer("<AdwareAction ");
			// Enumerated values are fixed names and are written without escaping. A bad code
			// throws ValidationException, which this try does not catch, and at that point nothing
			// has been written to the stream yet.
			if (firstAction != null)
				strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
			if (secondAction != null)
				strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append(
					"\" ");
			if (lockFirstAction != null)
				strAttrs.append("LockFirstAction=").append(
					lockFirstAction.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeFirstAction != null)
				strAttrs
					.append("ApplyModeFirstAction=\"")
					.append(getOptApplyModeFirstActionValue())
					.append(
					"\" ");
			if (lockSecondAction != null)
				strAttrs.append("LockSecondAction=").append(
					lockSecondAction.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeSecondAction != null)
				strAttrs
					.append("ApplyModeSecondAction=\"")
					.append(getOptApplyModeSecondActionValue())
					.append(
					"\" ");
			if (overrideSecurityRiskActions != null)
				strAttrs.append("OverrideSecurityRiskActions=").append(
					overrideSecurityRiskActions.booleanValue() ? "\"1\" " : "\"0\" ");
			if (lockOverrideSecurityRiskActions != null)
				strAttrs.append("LockOverrideSecurityRiskActions=").append(
					lockOverrideSecurityRiskActions.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeOverrideSecurityRiskActions != null)
				strAttrs
					.append("ApplyModeOverrideSecurityRiskActions=\"")
					.append(getOptApplyModeOverrideSecurityRiskActionsValue())
					.append(
					"\" ");
			// A blank or whitespace-only namespace is left out entirely.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// The start tag is written without its closing bracket, since that depends on whether
			// there are children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// write(int) sends a single byte; '>' is ASCII, so it matches its UTF-8 form.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children write straight into the same stream, so a failure part way through
					// leaves a partial document already written.
					t.doSerialize(os_for_xml_generating);
				}
			}
			// No children gives a self-closing tag, otherwise a matching end tag.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AdwareAction>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message is kept; the IOException itself is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}

	}

}
