/*
 * Decides whether two Mac device-control entries duplicate each other, treating the wildcard ".*"
 * as matching an empty field.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.util.StringUtilities;

public class MacDeviceControlRuleUtil {
	public static final String WILDCHAR = ".*";
	public static final String OLD_WILDCHAR = "*";
	public static final String MAC_USB = "Mac USB";
	public static final String MAC_THUNDERBOLT = "Mac Thunderbolt";

	/**
	 * Two nulls count as duplicates and a single null never does; otherwise the objects must be
	 * equal and model, vendor and serial number must each conflict.
	 */
	public static boolean isDuplicatedMacDeviceItem(DeviceObject left, DeviceObject right) {
		if (left == null && right == null)
			return true;
		if (left != null && right != null) {
			if (left.equals(right) && MacDeviceControlRuleUtil.isConflictWithWildChar(left.getDeviceModel(), right.getDeviceModel())
					&& MacDeviceControlRuleUtil.isConflictWithWildChar(left.getDeviceVendor(), right.getDeviceVendor())
					&& MacDeviceControlRuleUtil.isConflictWithWildChar(left.getSerialNumber(), right.getSerialNumber()))
				return true;
		}
		return false;
	}

	// Values conflict when equal, both empty, or one is the wildcard and the other empty.
	public static boolean isConflictWithWildChar(String regexLeft, String regexRight) {
		// For example, ".*" against an empty value conflicts, but ".*" against "ABC" does not,
		// because the wildcard is compared as a literal string, not applied as a regex.
		if (StringUtilities.isEqualIgnoreCase(regexLeft, regexRight)) {
			return true;
		}
		if (StringUtilities.isEmpty(regexLeft) && StringUtilities.isEmpty(regexRight))
			return true;
		if (WILDCHAR.equals(regexRight) && StringUtilities.isEmpty(regexLeft) || WILDCHAR.equals(regexLeft) && StringUtilities.isEmpty(regexRight))
			return true;
		return false;
	}

}
