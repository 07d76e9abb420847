/*
 * Wraps an UpgradePolicy configuration object for the console with accessors for its enable flag,
 * its creator and its upgrade schedule. Each schedule getter returns the explicitly set Opt value
 * when there is one and otherwise the schema Def value, and each setter writes the Opt value.
 * Schedule access goes through the schedule field, which the TopLevelObject constructor fetches,
 * or creates and attaches. Day flags are packed into a seven-bit mask ordered by WeekDay, and the
 * distribution window is converted between seconds and whole days.
 */
package com.ralrora.scm.console.ui.policy.up.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.UpgradePolicy;
import com.ralrora.scm.common.configobject.schema.UpgradeScheduleConfiguration;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

public class UpgradePolicyObject extends PolicyIntObjectBase {
	/**
	 * Only the TopLevelObject constructor assigns this field, and every schedule getter and setter
	 * below reads it.
	 */
	protected UpgradeScheduleConfiguration schedule;

	/**
	 * The constant order fixes the bit positions used by getWeekdays and setWeekdays: SUNDAY is
	 * bit 0 and SATURDAY is bit 6.
	 */
	enum WeekDay {
		SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
	}

	public UpgradePolicyObject() {
	}

	public UpgradePolicyObject(PolicyIntObjectBase policyObject) {
		super(policyObject);
	}

	public UpgradePolicyObject(TopLevelObject policy) {
		super(policy);
		// getUpgradeScheduleConfiguration reads policy, which its assert expects the superclass
		// constructor to have set.
		schedule = getUpgradeScheduleConfiguration();
	}

	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
			throws ConsoleException {
		// Any other TopLevelObject is refused with INVALID_OBJECT_TYPE before a wrapper is built.
		if (!(policyObj instanceof UpgradePolicy)) {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}
		return new UpgradePolicyObject(policyObj);
	}

	private UpgradeScheduleConfiguration getUpgradeScheduleConfiguration() {
		// The check runs only with assertions enabled; otherwise a null policy fails on the call
		// below.
		assert (policy != null);
		UpgradeScheduleConfiguration schedule = ((UpgradePolicy) policy)
				.getOptUpgradeScheduleConfiguration();
		// A policy without a schedule gets an empty one attached, so later setters have a target
		// and the getters fall back to its Def values.
		if (schedule == null) {
			schedule = new UpgradeScheduleConfiguration();
			((UpgradePolicy) policy).setOptUpgradeScheduleConfiguration(schedule);
		}
		return schedule;
	}

	public UpgradePolicy getUpgradePolicy() {
		return (UpgradePolicy) this.policy;
	}

	public boolean getEnabled() {
		return Utility.getBooleanValue(((UpgradePolicy) policy)
				.getOptEnable(), ((UpgradePolicy) policy).getDefEnable());
	}

	public void setEnabled(boolean isEnabled) {
		((UpgradePolicy) policy).setOptEnable(isEnabled);
	}

	public String getCreator() {
		return ((UpgradePolicy) policy).getOptCreator();
	}

	public void setCreator(String creator) {
		((UpgradePolicy) policy).setOptCreator(creator);
	}

	public String getTypeDesc() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.up.upgradePolicy",
				"UpgradePolicyObject.UpgradePolicy");
	}

	public String getTargetType() {
		return "UpgradePolicy";
	}

	public String getTargetName() {
		return "UpgradePolicyApplied";
	}

	public String getRefTargetName() {
		return "SuspendedUpgradePolicyLink";
	}

	public int getItemType() {
		return 309;
	}
	
	public String getLocalReferenceName() {
		return "LocalUpgradePolicy";
	}

	public String getStartTime() {
		String value = schedule.getOptStartTime();
		return (value != null) ? value : schedule.getDefStartTime();
	}

	public void setStartTime(String value) {
		schedule.setOptStartTime(value);
	}

	public String getEndTime() {
		String value = schedule.getOptEndTime();
		return (value != null) ? value : schedule.getDefEndTime();
	}

	public void setEndTime(String value) {
		schedule.setOptEndTime(value);
	}

	public boolean getEnableLinux() {
		Boolean value = schedule.getOptEnableLinux();
		return (value != null) ? value : schedule.getDefEnableLinux();
	}

	public void setEnableLinux(boolean value) {
		schedule.setOptEnableLinux(value);
	}

	public boolean getRunOnMissedEvent() {
		Boolean value = schedule.getOptRunOnMissedEvent();
		return (value != null) ? value : schedule.getDefRunOnMissedEvent();
	}

	public void setRunOnMissedEvent(boolean value) {
		schedule.setOptRunOnMissedEvent(value);
	}

	public int getDistributeDays() {
		Integer value = schedule.getOptDistributionWindowLengthSecs();
		int v = (value != null) ? value : schedule
				.getDefDistributionWindowLengthSecs();
		// Converts seconds to whole days, truncating: 129600 seconds gives 129600 / 3600 = 36,
		// then 36 / 24 = 1 day.
		return v / 3600 / 24;
	}

	public void setDistributeDays(int value) {
		// Stores days as seconds, so 2 days become 172800. In int arithmetic anything above 24855
		// days exceeds Integer.MAX_VALUE and wraps.
		schedule.setOptDistributionWindowLengthSecs(value * 24 * 3600);
	}

	public int getDelayDays() {
		Integer value = schedule.getOptDelayDays();
		return (value != null) ? value : schedule.getDefDelayDays();
	}

	public void setDelayDays(int value) {
		schedule.setOptDelayDays(value);
	}

	private void setDay(WeekDay day, boolean value) {
		switch (day) {
		case SUNDAY:
			schedule.setOptEnableSunday(value);
			break;
		case MONDAY:
			schedule.setOptEnableMonday(value);
			break;
		case TUESDAY:
			schedule.setOptEnableTuesday(value);
			break;
		case WEDNESDAY:
			schedule.setOptEnableWednesday(value);
			break;
		case THURSDAY:
			schedule.setOptEnableThursday(value);
			break;
		case FRIDAY:
			schedule.setOptEnableFriday(value);
			break;
		case SATURDAY:
			schedule.setOptEnableSaturday(value);
			break;
		default:
			break;
		}
	}

	private boolean getWeekday(WeekDay day) {
		// The initial false is returned only through the default branch, which none of the seven
		// constants reaches. A null day throws NullPointerException at the switch.
		Boolean value = false;
		switch (day) {
		case SUNDAY:
			value = schedule.getOptEnableSunday();
			return (value != null) ? value : schedule.getDefEnableSunday();
		case MONDAY:
			value = schedule.getOptEnableMonday();
			return (value != null) ? value : schedule.getDefEnableMonday();
		case TUESDAY:
			value = schedule.getOptEnableTuesday();
			return (value != null) ? value : schedule.getDefEnableTuesday();
		case WEDNESDAY:
			value = schedule.getOptEnableWednesday();
			return (value != null) ? value : schedule.getDefEnableWednesday();
		case THURSDAY:
			value = schedule.getOptEnableThursday();
			return (value != null) ? value : schedule.getDefEnableThursday();
		case FRIDAY:
			value = schedule.getOptEnableFriday();
			return (value != null) ? value : schedule.getDefEnableFriday();
		case SATURDAY:
			value = schedule.getOptEnableSaturday();
			return (value != null) ? value : schedule.getDefEnableSaturday();
		default:
			break;
		}
		return value;
	}

	/**
	 * Resolves each day as Opt or Def and sets its bit. With only MONDAY and FRIDAY on, bits 1 and
	 * 5 give 2 + 32 = 34.
	 */
	public int getWeekdays() {
		int value = 0;
		WeekDay[] weekdays = WeekDay.values();
		for (int i = 0; i < weekdays.length; i++) {
			boolean dayEnabled = getWeekday(weekdays[i]);
			int bit = dayEnabled ? 1 : 0;
			value |= bit << i;
		}
		return value;
	}

	/**
	 * Writes an explicit value for all seven days, so a day whose bit is clear is stored as false
	 * rather than left to its Def value. Bits above 6 are ignored, and passing 34 enables only
	 * MONDAY and FRIDAY.
	 */
	public void setWeekdays(int value) {
		WeekDay[] weekdays = WeekDay.values();
		for (int i = 0; i < weekdays.length; i++) {
			boolean b = ((value & (1 << i)) > 0);
			setDay(weekdays[i], b);
		}
	}
}
