/*
 * Table and tree adapter for a HidPolicy, built on PolicyIntObjectBase, which holds the wrapped
 * model in the inherited policy field. getValueAt and getValueTypeAt describe five table columns.
 * getEnabled and setEnabled go through the policy's enable fields, and toString adds a localized
 * disabled marker. The no-argument constructor starts from PolicyHandler's default HID policy and
 * builds a minimal one when that yields nothing.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HidPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HidPolicyObject extends PolicyIntObjectBase implements TableRow {
	/**
	 * Only isEnabled uses this flag; getEnabled reads the policy itself, and setValueAt
	 * never changes the flag.
	 */
	private Boolean enabled = false;
	/**
	 * Each object has its own formatter, using short date and time in the default locale, for the
	 * update-time column.
	 */
	private final DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT,
			DateFormat.SHORT, Locale.getDefault());

	public HidPolicyObject(HidPolicy hidPolicy) {
		super(hidPolicy);
	}

	public HidPolicyObject(PolicyIntObjectBase policyObject) {
		super(policyObject);
	}

	public HidPolicyObject(TopLevelObject policy) {
		super(policy);
	}

	/**
	 * Any exception from getDefaultHidPolicy is logged by its message only. If policy is still
	 * null afterwards, a new HidPolicy gets a freshly generated GUID as its id and a localized
	 * default name, so the object ends up holding a policy either way.
	 */
	public HidPolicyObject() {
		Map<String, TopLevelObject> newObj = new HashMap<String, TopLevelObject>();
		try {
			policy = PolicyHandler.getDefaultHidPolicy(newObj);
		} catch (Exception ex) {
			ConsoleLogger.log(ex.getMessage());
		}

		if (null == policy) {
			policy = new HidPolicy();
			HidPolicy hidPolicy = (HidPolicy) policy;
			hidPolicy.setId(new GUIDGenerator().getGUIDString());
			hidPolicy.setName(Utilities.getLocalizedString(
					"com.ralrora.scm.console.ui.policy.ids.ids",
					"HidPolicyObject.DefaultPolicyName"));
		}
	}

	/**
	 * Rejects any model that is not a HidPolicy with a ConsoleException, so the new object's casts
	 * to HidPolicy hold.
	 */
	@Override
	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
			throws ConsoleException {
		if (!(policyObj instanceof HidPolicy)) {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}

		HidPolicyObject newObj = new HidPolicyObject((HidPolicy) policyObj);

		return newObj;
	}

	public HidPolicy getHidPolicy() {
		return ((HidPolicy) policy);
	}

	public String getTargetName() {
		return "HidPolicyApplied";
	}

	public String getTargetType() {
		return "HidPolicy";
	}

	public String getRefTargetName() {
		return ((HidPolicy) policy).getName();
	}

	public String getLocalReferenceName() {
		return "LocalHidPolicy";
	}

	public String getTypeDesc() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.ids.ids",
				"HidLibraryObject.HidLibraryDesc");
	}

	public void setDesc(String desc) {
		((HidPolicy) policy).setOptDescription(desc);
	}

	/**
	 * Column 0 is the enabled state, 1 the name, 2 the description, 3 a fixed N/A, and 4 the
	 * policy's latest time from PolicyHandler.getLatestT, read as milliseconds by Date and
	 * formatted as text. Any other index gives a placeholder string.
	 */
	public Object getValueAt(int column) {
		switch (column) {
		case 0:
			return getEnabled();
		case 1:
			return ((HidPolicy) policy).getName();
		case 2:
			return ((HidPolicy) policy).getOptDescription();
		case 3:
			return "N/A";
		case 4:
			long latestT = PolicyHandler.getLatestT(policy);
			Date updateTime = new Date(latestT);
			return sdf.format(updateTime);
		default:
			return "This should not happen";
		}
	}

	public Class<?> getValueTypeAt(int column) {
		switch (column) {
		case 0:
			return Boolean.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		case 3:
			return String.class;
		case 4:
			return Date.class;
		default:
			return String.class;
		}
	}

	public boolean isDirty() {
		return true;
	}

	public int getItemType() {
		return 306;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setValueAt(Object value, int index) {

	}

	@Override
	public boolean getEnabled() {
		// Resolves the enabled state from the optional enable value together with the policy's
		// default through Utility.getBooleanValue.
		return Utility.getBooleanValue(((HidPolicy) policy).getOptEnable(),
				((HidPolicy) policy).getDefEnable());
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		((HidPolicy) policy).setOptEnable(isEnabled);
	}

	/**
	 * An enabled policy shows its bare name. A disabled one fills the localized name pattern with
	 * the name as argument 0 and the localized disabled label as argument 1.
	 */
	public String toString() {
		if (getEnabled()) {
			return getName();
		} else {
			Object args[] = new Object[2];
			args[0] = getName();
			args[1] = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.ids.ids",
					"IdsLibraryObject.DisabledIPS");

			return MessageFormat
					.format(MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.ids.ids",
									"IdsLibraryObject.IPSName"), args);
		}
	}

	@Override
	public String getCreator() {
		return null;
	}

	@Override
	public void setCreator(String creator) {
	}
}
