/*
 * Holds the fixed option lists and per-table filter definitions that the monitoring data-query
 * screens use to build search criteria. The DropdownItem arrays pair a localized label with a
 * stored value and are filled from the message bundle while the class initializes. The
 * TableColumnMap criteria lists and the event-type dropdowns are built on the first call to their
 * synchronized getter, sorted with the shared ObjectComparator and kept in static fields from then
 * on. Public array getters hand out clones, while the ByIndex lookups return the shared item, or
 * null for an out-of-range index. LicenseObject.isSBProduct() decides which agent types exist and
 * whether the agent, computer and client lists get extra columns: the agent types are fixed at
 * class load and the lists at their first build. The time-zone dropdown is also built lazily, so
 * getTIME_ZONE_DROPDOWN and its index lookup see null until getTimeZoneDropdown or
 * getAgentCriteria has run.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogTableColumnName;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.OSDropdownItemLoader;
import com.ralrora.scm.console.ui.util.ObjectComparator;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.TableColumnMap;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.query.DropdownItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All members are static, so the class is used without an instance; the lazily built caches live
 * in static fields and share the class monitor as their lock through the synchronized static
 * getters.
 */
public class TableCriteriaList {
    /**
     * Declared first because static initializers run in textual order and nearly every array below
     * reads its labels from this bundle; a dropdown moved above this line would find the field
     * still null during class initialization and fail there.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.monitoring.monitoring");
    /**
     * Looked up once while the class loads; each agent log criteria list uses it as the label of
     * its COMPUTER_ID column in place of a LogTableColumnName constant.
     */
    private static final String COMPUTER_NAME = TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcComputerName");
    /**
     * A fixed English label that does not come from the bundle, so it is not translated; only the
     * behavior log criteria list uses it, for the CALLER_RETURN_MODULE_NAME column.
     */
    private static final String CALLER_RETURN_MODULE_NAME = "Caller Return Module Name";

    /**
     * Virtualization-host choices with int values 0 to 4 in array order, so an item's index equals
     * its value here; both computer criteria branches attach this array to the
     * DUMMY_TABLE.DUMMY_COLUMN entry.
     */
    private static final DropdownItem[] HYPERVISOR_TYPE_DROPDOWN = {
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.VendorUnknown"), 0),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.VendorVMware"), 1),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.VendorMicrosoft"), 2),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.VendorCitrix"), 3),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.VendorBochs"), 4) };

    /**
     * Returns a shallow copy: reordering or replacing slots in the result leaves the shared array
     * alone, but the DropdownItem objects are the same instances the computer criteria lists hold.
     */
    public static DropdownItem[] getHypervisorTypeDropdown() {
        return HYPERVISOR_TYPE_DROPDOWN.clone();
    }

    /**
     * Valid indexes run from 0 to length - 1, here 0 to 4; index 5 or -1 yields null instead of an
     * exception, and a valid index returns the shared item, not a copy.
     */
    public static DropdownItem getHypervisorTypeDropdownByIndex(final int index) {
        if (index >= 0 && index <= TableCriteriaList.HYPERVISOR_TYPE_DROPDOWN.length - 1) {
            return TableCriteriaList.HYPERVISOR_TYPE_DROPDOWN[index];
        }
        return null;

    }

    /**
     * GUP choices where the True label carries value 0 and False carries 1, the reverse of
     * BOOLEAN_DROPDOWN; the computer criteria pair this array with the GUP_LIST.DELETED column, so
     * the values must stay as they are when the labels are edited.
     */
    private static final DropdownItem[] GUP_TYPE_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.GupTypeTrue"), 0),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.GupTypeFalse"), 1) };

    public static DropdownItem[] getGupTypeDropdown() {
        return TableCriteriaList.GUP_TYPE_DROPDOWN.clone();
    }

    /**
     * Index 0 returns the True item whose value is 0 and index 1 the False item with value 1; any
     * other index returns null.
     */
    public static DropdownItem getGupTypeDropdownByIndex(final int index) {
        if (index >= 0 && index <= TableCriteriaList.GUP_TYPE_DROPDOWN.length - 1) {
            return TableCriteriaList.GUP_TYPE_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Host-integrity status choices whose values are the Strings "0" to "4" rather than ints; only
     * the non-SB agent criteria list attaches it, to SEM_AGENT.HI_STATUS.
     */
    private static final DropdownItem[] HI_STATUS_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcFail"), "0"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcSuccess"), "1"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcPending"), "2"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcDisabled"), "3"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcIgnore"), "4") };

    public static DropdownItem[] getHiStatusDropdown() {
        return TableCriteriaList.HI_STATUS_DROPDOWN.clone();
    }

    /**
     * Index and value happen to match here, so index 3 gives the item with value "3"; index 5 and
     * above, or any negative index, gives null.
     */
    public static DropdownItem getHiStatusDropdownByIndex(final int index) {
        if (index >= 0 && index <= TableCriteriaList.HI_STATUS_DROPDOWN.length - 1) {
            return TableCriteriaList.HI_STATUS_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Reason-code choices whose values are not consecutive: "0", "101" to "109", "127", and the
     * non-numeric "DEFAULT" for the unknown-reason entry, so an item's index cannot stand in for
     * its value; only the non-SB agent criteria list attaches it, to SEM_AGENT.HI_REASONCODE.
     */
    private static final DropdownItem[] HI_REASONCODE_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcPass"), "0"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAVOutOfDate"), "101"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAVNotRunning"), "102"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcScriptFailed"), "103"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcCheckIncomplete"), "104"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcCheckDisabled"), "105"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcContentNotAvailable"), "106"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcContentTampered"), "107"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcCheckFailed"), "108"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcQuarantinedByAdministrator"), "109"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcLocationChanged"), "127"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcUnknownReason"), "DEFAULT") };

    /**
     * Shallow copy, so the twelve items are shared with the agent criteria list that embeds the
     * original array.
     */
    public static DropdownItem[] getHiReasonCodeDropdown() {
        return TableCriteriaList.HI_REASONCODE_DROPDOWN.clone();
    }

    /**
     * With twelve items the valid range is 0 to 11; index 10 gives the "127" entry, index 11 the
     * "DEFAULT" entry, and 12 returns null.
     */
    public static DropdownItem getHiReasonCodeDropdownByIndex(final int index) {
        if (index >= 0 && index <= TableCriteriaList.HI_REASONCODE_DROPDOWN.length - 1) {
            return TableCriteriaList.HI_REASONCODE_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Size-unit choices ordered from the largest unit down, with long values 1073741824
     * (0x40000000), 1048576 (0x100000), 1024 (0x400) and 1, each 1024 times the next; the casts
     * pass long values, where HYPERVISOR_TYPE_DROPDOWN passes ints.
     */
    private static final DropdownItem[] UNIT_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.unitGB"), (long) 0x40000000),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.unitMB"), (long) 0x100000), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.unitKB"), (long) 0x400),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.unitByte"), 1L) };

    /**
     * Copy of the four unit items; reordering the result does not change the order used by the
     * index lookup.
     */
    public static DropdownItem[] getUnitDropdown() {
        return TableCriteriaList.UNIT_DROPDOWN.clone();
    }

    /**
     * Checks the bound through getUnitDropdownLength, which reads the same array length the other
     * lookups read directly; index 3 yields the 1-valued entry and 4 yields null.
     */
    public static DropdownItem getUnitDropdownByIndex(final int index) {
        if (index >= 0 && index <= TableCriteriaList.getUnitDropdownLength() - 1) {
            return TableCriteriaList.UNIT_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Lets callers loop over the indexes without cloning the array through getUnitDropdown.
     */
    public static int getUnitDropdownLength() {
        return TableCriteriaList.UNIT_DROPDOWN.length;
    }

    /**
     * Agent status choices ordered Online then Offline, with values "1" and "0" built through
     * String.valueOf, so index 0 maps to value "1"; the agent criteria list attaches this array to
     * SEM_AGENT.STATUS.
     */
    private static final DropdownItem[] AGENT_STATUS_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcOnline"), String.valueOf(1)),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcOffline"), String.valueOf(0)) };

    /**
     * get Agent Status DropDown items
     * 
     * @return DropDown items
     */
    public static DropdownItem[] getAgentStatusDropdown() {
        return TableCriteriaList.AGENT_STATUS_DROPDOWN.clone();
    }

    /**
     * Index 0 returns the Online item (value "1") and index 1 the Offline item (value "0"), so the
     * index must not be read as the status code.
     */
    public static DropdownItem getAgentStatusDropdownByIndex(final int index) {
        if (index >= 0 && index <= TableCriteriaList.AGENT_STATUS_DROPDOWN.length - 1) {
            return TableCriteriaList.AGENT_STATUS_DROPDOWN[index];
        }
        return null;

    }


    /**
     * TPM device choices with values "0" to "2" in index order; both computer criteria branches
     * attach this array to SEM_COMPUTER.TPM_DEVICE.
     */
    private static final DropdownItem[] TPM_DEVICE_DROPDOWN = {
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.dropdownNoTPMdevice"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.dropdownIBMdevice"), "1"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.dropdownHPdevice"), "2") };


    /**
     * Shallow copy of the three device items.
     */
    public static DropdownItem[] getTpmDeviceDropdown() {
        return TableCriteriaList.TPM_DEVICE_DROPDOWN.clone();
    }

    /**
     * Index 2 is the last valid one; 3 or any negative index returns null.
     */
    public static DropdownItem getTpmDeviceDropdownByIndex(final int index) {
        if (index >= 0 && index <= TableCriteriaList.TPM_DEVICE_DROPDOWN.length - 1) {
            return TableCriteriaList.TPM_DEVICE_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Generic yes/no choices, False as "0" and True as "1"; shared by the ALERT, TEST_MODE and
     * GROUP_IS_OU criteria, so a change here reaches every list that embeds it.
     */
    private static final DropdownItem[] BOOLEAN_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcFalse"), "0"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTrue"), "1") };

    /**
     * The copy protects the array's order, not its items, which the criteria lists still share.
     */
    public static DropdownItem[] getBooleanDropdown() {
        return TableCriteriaList.BOOLEAN_DROPDOWN.clone();
    }

    /**
     * Index 0 is False and index 1 True, matching their values; index 2 returns null.
     */
    public static DropdownItem getBooleanDropdownByIndex(final int index) {
        if (index >= 0 && index <= TableCriteriaList.BOOLEAN_DROPDOWN.length - 1) {
            return TableCriteriaList.BOOLEAN_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Package-private with no getter, so classes in this package read the shared array directly;
     * values "0" to "2". The packet, security, traffic and enforcer traffic criteria embed it for
     * TRAFFIC_DIRECTION.
     */
    static final DropdownItem[] TRAFFIC_DIRECTION_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcUnknown"), "0"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcInbound"), "1"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcOutbound"), "2") };

    /**
     * Policy mode choices, User as "0" and Computer as "1"; only the non-SB client criteria attach
     * this array, to SEM_CLIENT.POLICY_MODE.
     */
    private static final DropdownItem[] POLICY_MODE_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcUser"), String.valueOf(0)),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcComputer"), String.valueOf(1)) };

    /**
     * get PolicyMode DropDown items
     * 
     * @return DropDown items
     */
    public static DropdownItem[] getPolicyModeDropdown() {
        return TableCriteriaList.POLICY_MODE_DROPDOWN.clone();
    }

    /**
     * Index and value match here; anything outside 0 and 1 returns null.
     */
    public static DropdownItem getPolicyModeDropdownByIndex(final int index) {
        if (index >= 0 && index <= TableCriteriaList.POLICY_MODE_DROPDOWN.length - 1) {
            return TableCriteriaList.POLICY_MODE_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Protocol choices whose values start at "1", so index i holds value i + 1, for example index
     * 1 is the TCP item with "2"; package-private and shared by the security, traffic and enforcer
     * traffic criteria.
     */
    static final DropdownItem[] NETWORK_PROTOCOL_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcOthers"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTCP"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcUDP"), "3"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcICMP"), "4") };

    /**
     * Severity items for the server admin and server system logs, which both attach them with code
     * 6; each item gets two numbers, the same one twice for Error (1000) and Warning (900) but 300
     * and 800 for Info.
     */
    static final AgentSecuritySeverityItem[] LOG_SEVERITY = { new AgentSecuritySeverityItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcError"), 1000, 1000),
            new AgentSecuritySeverityItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcWarning"), 900, 900),
            new AgentSecuritySeverityItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcInfo"), 300, 800) };

    /**
     * Four severity items whose number pairs are 0-3, 4-7, 8-11 and 12-15, adjacent blocks of four
     * covering 0 to 15; the agent security, traffic and behavior criteria attach this array with
     * code 6.
     */
    static final AgentSecuritySeverityItem[] AGENT_SECURITY_SEVERITY_DROPDOWN = { new AgentSecuritySeverityItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcCritical"), 0, 3),
            new AgentSecuritySeverityItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcMajor"), 4, 7), new AgentSecuritySeverityItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcMinor"), 8, 11),
            new AgentSecuritySeverityItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcInfo"), 12, 15) };

    /**
     * Agent system severity with values "0" for Info up to "3" for Fatal, in ascending order,
     * whereas LOG_SEVERITY lists Error first; the agent system criteria attach it to SEVERITY
     * without a code.
     */
    static final DropdownItem[] AGENT_SYSTEM_SEVERITY_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcInfo"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcWarning"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcError"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcFatal"), "3") };

    /**
     * Same labels and values as AGENT_SYSTEM_SEVERITY_DROPDOWN but a separate array, so editing
     * one leaves the other's criteria list unchanged; the enforcer system criteria attach it.
     */
    static final DropdownItem[] ENFORCER_SYSTEM_SEVERITY_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcInfo"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcWarning"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcError"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcFatal"), "3") };

    /**
     * Behavior-log action choices from "0" Allowed to "4" Terminated; the behavior criteria attach
     * this array to V_AGENT_BEHAVIOR_LOG.ACTION.
     */
    static final DropdownItem[] AGENT_BEHAVIOR_ACTION_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAllowed"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcBlocked"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAsk"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcContinue"), "3"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTerminated"), "4") };

    /**
     * Enforcer client actions whose values are the English action words rather than numeric codes,
     * while the labels come from the bundle and may be translated; used for
     * V_ENFORCER_CLIENT_LOG.ACTION.
     */
    static final DropdownItem[] ENFORCER_CLIENT_ACTION_DROPDOWN = {
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAuthenticated"), "Authenticated"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcRejected"), "Rejected"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcDisconnected"), "Disconnected"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcPassed"), "Passed"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcFailed"), "Failed") };

    /**
     * Enforcer kinds with values "0" to "2"; each of the three enforcer log criteria lists embeds
     * this array for ENFORCER_TYPE.
     */
    static final DropdownItem[] ENFORCER_TYPE_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcGatewayEnforcer"), "0"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcLANEnforcer"), "1"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcDHCPEnforcer"), "2") };

    /**
     * Enforcer severity with values "0" to "3", the same values as the system-severity arrays but
     * with an Information label in place of Info for "0".
     */
    static final DropdownItem[] ENFORCER_SEVERITY_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcInformation"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcWarning"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcError"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcFatal"), "3") };

    /**
     * Agent action choices with Allowed as "0" and Blocked as "1"; the packet and traffic criteria
     * attach this array to their BLOCKED columns.
     */
    static final DropdownItem[] AGENT_ACTION_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAllowed"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcBlocked"), "1") };

    /**
     * Same two labels as AGENT_ACTION_DROPDOWN with the values swapped: Blocked is "0" and Allowed
     * is "1". Only the enforcer traffic BLOCKED column uses it, so the two lists cannot be merged
     * without changing what one of them stores.
     */
    static final DropdownItem[] ENFORCER_ACTION_DROPDOWN = { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcBlocked"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAllowed"), "1") };


    /**
     * OS language choices whose labels come from the logicobject bundle through
     * MessageResources.getInstance() rather than MSG_RES, keyed as HostObject.OSLang_ followed by
     * the item's value. The entries are not in numeric order (index 1 holds "28", index 2 holds
     * "132"), so the index cannot be assumed to equal the language value, and the first entry's
     * value is the empty string. Both computer criteria branches attach the shared array to
     * SEM_COMPUTER.OS_LANG.
     */
    private static final DropdownItem[] OS_LANG_DROPDOWN = {
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_"), ""),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_28"), "28"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_132"), "132"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_94"), "94"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_1"), "1"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_43"), "43"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_77"), "77"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_44"), "44"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_141"), "141"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_109"), "109"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_45"), "45"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_35"), "35"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_142"), "142"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_143"), "143"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_69"), "69"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_26"), "26"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_126"), "126"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_144"), "144"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_145"), "145"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_146"), "146"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_3"), "3"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_131"), "131"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_147"), "147"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_5"), "5"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_6"), "6"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_140"), "140"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_101"), "101"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_19"), "19"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_9"), "9"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_37"), "37"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_56"), "56"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_100"), "100"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_11"), "11"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_12"), "12"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_98"), "98"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_86"), "86"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_55"), "55"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_7"), "7"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_8"), "8"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_111"), "111"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_71"), "71"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_104"), "104"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_13"), "13"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_57"), "57"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_14"), "14"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_15"), "15"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_112"), "112"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_33"), "33"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_93"), "93"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_60"), "60"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_16"), "16"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_17"), "17"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_75"), "75"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_63"), "63"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_83"), "83"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_134"), "134"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_135"), "135"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_87"), "87"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_18"), "18"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_64"), "64"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_84"), "84"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_38"), "38"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_39"), "39"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_48"), "48"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_110"), "110"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_47"), "47"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_62"), "62"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_76"), "76"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_58"), "58"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_129"), "129"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_122"), "122"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_78"), "78"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_148"), "148"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_124"), "124"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_80"), "80"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_97"), "97"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_20"), "20"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_149"), "149"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_150"), "150"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_130"), "130"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_72"), "72"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_99"), "99"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_41"), "41"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_21"), "21"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_22"), "22"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_151"), "151"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_70"), "70"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_107"), "107"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_24"), "24"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_23"), "23"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_25"), "25"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_59"), "59"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_79"), "79"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_49"), "49"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_152"), "152"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_108"), "108"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_50"), "50"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_153"), "153"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_91"), "91"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_27"), "27"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_36"), "36"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_10"), "10"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_65"), "65"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_29"), "29"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_154"), "154"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_155"), "155"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_156"), "156"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_90"), "90"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_40"), "40"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_95"), "95"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_73"), "73"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_68"), "68"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_74"), "74"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_30"), "30"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_81"), "81"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_157"), "157"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_31"), "31"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_66"), "66"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_158"), "158"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_34"), "34"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_46"), "46"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_32"), "32"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_159"), "159"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_67"), "67"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_42"), "42"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_82"), "82"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_136"), "136"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_52"), "52"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_133"), "133"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_120"), "120"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_106"), "106"),
            new DropdownItem(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_53"), "53") };

    /**
     * get OSLang DropDown item by index
     * 
     * @return DropDown item, or null if the index is out of range
     */
    public static DropdownItem getOsLangDropdownByIndex(final int index) {
        // Reads the length once for the range test; with the first entry at index 0, valid indexes
        // stop at length - 1.
        final int countOsLangDropdown = TableCriteriaList.OS_LANG_DROPDOWN.length;
        if (index >= 0 && index <= countOsLangDropdown - 1) {
            return TableCriteriaList.OS_LANG_DROPDOWN[index];
        }
        // A negative index or one at or past the length falls through to here and yields null
        // rather than an exception.
        return null;

    }

    public static DropdownItem[] getOsLangDropdown() {

        // Shallow copy, like the other public getters, while the computer criteria lists hold the
        // shared array itself.
        return TableCriteriaList.OS_LANG_DROPDOWN.clone();
    }

    /**
     * client Type depends on license
     */
    private static DropdownItem[] AGENT_TYPE_DROPDOWN = null;

    static {
        // Runs once during class initialization, so LicenseObject has to be able to answer
        // isSBProduct by then; the resulting list is fixed for the life of the class and is not
        // rebuilt if the license state changes later.
        if (LicenseObject.getInstance().isSBProduct()) {
            // Under the SB license a single agent type, with value "105", is offered.
            AGENT_TYPE_DROPDOWN = new DropdownItem[] { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.ClientType105"), "105") };

        } else {
            // Without the SB license both types "105" and "151" are offered, in that order, so
            // "151" sits at index 1.
            AGENT_TYPE_DROPDOWN = new DropdownItem[] { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.ClientType105"), "105"),
                    new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.ClientType151"), "151") };

        }
    }

    /**
     * Get AgentType list,for DropDown items
     * 
     * @return DropDown items
     */
    public static DropdownItem[] getAgentTypeDropdown() {

        // Returns a copy of whichever one- or two-item list the static block chose; the agent
        // criteria list holds the original array.
        return (DropdownItem[]) TableCriteriaList.AGENT_TYPE_DROPDOWN.clone();
    }

    /**
     * @return the aGENT_TYPE_DROPDOWN length
     * 
     */
    public static int getAGENT_TYPE_DROPDOWN_Length() {
        // Returns 0 when the field is null and the array length otherwise, so callers can loop
        // from 0 to this count - 1 with getAGENT_TYPE_DROPDOWNByIndex; under the SB license the
        // count is 1, otherwise 2.
        int length = 0;
        if (TableCriteriaList.AGENT_TYPE_DROPDOWN != null) {
            length = TableCriteriaList.AGENT_TYPE_DROPDOWN.length;
        }
        return length;
    }

    /**
     * @return the aGENT_TYPE_DROPDOWN by Index
     * 
     */
    public static DropdownItem getAGENT_TYPE_DROPDOWNByIndex(final int index) {
        // A null or empty array is treated as having no items before the range test is reached.
        if (TableCriteriaList.AGENT_TYPE_DROPDOWN == null || TableCriteriaList.AGENT_TYPE_DROPDOWN.length == 0) {
            return null;
        }
        final int length = TableCriteriaList.AGENT_TYPE_DROPDOWN.length;
        // Under the SB license index 1 is already out of range and returns null, while without it
        // index 1 returns the "151" entry.
        if (index >= 0 && index <= length - 1) {
            return TableCriteriaList.AGENT_TYPE_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Install type choices "0" to "2" plus a no-status entry whose value is the four-letter String
     * "null", not a null reference, so comparing values with null does not find that item; the
     * agent criteria attach this array to SEM_AGENT.INSTALL_TYPE.
     */
    private static DropdownItem[] INSTALL_TYPE_DROPDOWN = new DropdownItem[] { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.InstallType0"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.InstallType1"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.InstallType2"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.InstallTypeNoStatus"), "null") };

    /**
     * get INSTALL_TYPE_DROPDOWN,for DropDown items
     * 
     * @return DropDown items
     */
    public static DropdownItem[] getINSTALL_TYPE_DROPDOWN() {
        // Shallow copy of the four install-type items.
        return TableCriteriaList.INSTALL_TYPE_DROPDOWN.clone();
    }

    /**
     * @return the iNSTALL_TYPE_DROPDOWN length
     * 
     */
    public static int getINSTALL_TYPE_DROPDOWN_Length() {
        // Same null-tolerant count as the agent-type variant; 4 for this array.
        int length = 0;
        if (TableCriteriaList.INSTALL_TYPE_DROPDOWN != null) {
            length = TableCriteriaList.INSTALL_TYPE_DROPDOWN.length;
        }
        return length;
    }

    /**
     * @return the iNSTALL_TYPE_DROPDOWN by Index
     * 
     */
    public static DropdownItem getINSTALL_TYPE_DROPDOWNByIndex(final int index) {
        // Null or empty arrays give null at once; otherwise index 3 returns the item whose value
        // is the text "null" and index 4 returns null.
        if (TableCriteriaList.INSTALL_TYPE_DROPDOWN == null || TableCriteriaList.INSTALL_TYPE_DROPDOWN.length == 0) {
            return null;
        }
        final int length = TableCriteriaList.INSTALL_TYPE_DROPDOWN.length;
        if (index >= 0 && index <= length - 1) {
            return TableCriteriaList.INSTALL_TYPE_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Write-filter status choices: "0" disabled, "1" enabled, "2" not installed, and the text
     * "null" for no status. FBWF_DROPDOWN and UWF_DROPDOWN are built from the same keys and values
     * but are separate arrays, so each column keeps its own item objects. Only the non-SB computer
     * criteria attach this one, to SEM_COMPUTER.EWF.
     */
    private static DropdownItem[] EWF_DROPDOWN = new DropdownItem[] { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_Disabled"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_Enabled"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_NotInstalled"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_NoStatus"), "null") };

    /**
     * Same four items as EWF_DROPDOWN in a separate array; only the non-SB computer criteria
     * attach it, to SEM_COMPUTER.FBWF.
     */
    private static DropdownItem[] FBWF_DROPDOWN = new DropdownItem[] { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_Disabled"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_Enabled"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_NotInstalled"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_NoStatus"), "null") };

    /**
     * Same four items again in a separate array; only the non-SB computer criteria attach it, to
     * SEM_COMPUTER.UWF.
     */
    private static DropdownItem[] UWF_DROPDOWN = new DropdownItem[] { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_Disabled"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_Enabled"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_NotInstalled"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.WriteFilter_NoStatus"), "null") };

    /**
     * Technology status choices with values "0" to "4" and then "127" for not reporting, so index
     * 5 is the "127" item; the agent criteria attach this array to SEM_AGENT.PEP_ONOFF.
     */
    private static DropdownItem[] TECH_STATUS_DROPDOWN = new DropdownItem[] { new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.TechStatus_DisabledAgainstPolicy"), "0"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.TechStatus_Enabled"), "1"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.TechStatus_NotInstalled"), "2"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.TechStatus_DisabledByPolicy"), "3"), new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.TechStatus_Malfunctioning"), "4"),
            new DropdownItem(TableCriteriaList.MSG_RES.getString("TableCriteriaList.TechStatus_NotReportingStatus"), "127") };

    /**
     * get EWF_DROPDOWN,for DropDown items
     * 
     * @return DropDown items
     */
    public static DropdownItem[] getEWF_DROPDOWN() {
        // Shallow copy; the non-SB computer criteria list still holds the original array.
        return TableCriteriaList.EWF_DROPDOWN.clone();
    }

    /**
     * @return the length
     * 
     */
    public static int getEWF_DROPDOWN_Length() {
        // Null-tolerant count; 4 for this array, so indexes 0 to 3 are valid.
        int length = 0;
        if (TableCriteriaList.EWF_DROPDOWN != null) {
            length = TableCriteriaList.EWF_DROPDOWN.length;
        }
        return length;
    }

    /**
     * @return the eWF_DROPDOWN by Index
     * 
     */
    public static DropdownItem getEWF_DROPDOWNByIndex(final int index) {
        // Returns null for a null or empty array, and otherwise for any index outside 0 to length
        // - 1; index 3 returns the item whose value is the text "null".
        if (TableCriteriaList.EWF_DROPDOWN == null || TableCriteriaList.EWF_DROPDOWN.length == 0) {
            return null;
        }
        final int length = TableCriteriaList.EWF_DROPDOWN.length;
        if (index >= 0 && index <= length - 1) {
            return TableCriteriaList.EWF_DROPDOWN[index];
        }
        return null;

    }

    /**
     * get FBWF_DROPDOWN,for DropDown items
     * 
     * @return DropDown items
     */
    public static DropdownItem[] getFBWF_DROPDOWN() {
        // Shallow copy of the FBWF items, separate from the EWF and UWF copies.
        return TableCriteriaList.FBWF_DROPDOWN.clone();
    }

    /**
     * @return the length
     * 
     */
    public static int getFBWF_DROPDOWN_Length() {
        // Null-tolerant count; 4 for this array.
        int length = 0;
        if (TableCriteriaList.FBWF_DROPDOWN != null) {
            length = TableCriteriaList.FBWF_DROPDOWN.length;
        }
        return length;
    }

    /**
     * @return the fBWF_DROPDOWN by Index
     * 
     */
    public static DropdownItem getFBWF_DROPDOWNByIndex(final int index) {
        // Same bounds rule as the EWF lookup, applied to the FBWF array; index 4 or -1 gives null.
        if (TableCriteriaList.FBWF_DROPDOWN == null || TableCriteriaList.FBWF_DROPDOWN.length == 0) {
            return null;
        }
        final int length = TableCriteriaList.FBWF_DROPDOWN.length;
        if (index >= 0 && index <= length - 1) {
            return TableCriteriaList.FBWF_DROPDOWN[index];
        }
        return null;

    }

    /**
     * get UWF_DROPDOWN,for DropDown items
     * 
     * @return DropDown items
     */
    public static DropdownItem[] getUWF_DROPDOWN() {
        // Shallow copy of the UWF items.
        return TableCriteriaList.UWF_DROPDOWN.clone();
    }

    /**
     * @return the length
     * 
     */
    public static int getUWF_DROPDOWN_Length() {
        // Null-tolerant count; 4 for this array.
        int length = 0;
        if (TableCriteriaList.UWF_DROPDOWN != null) {
            length = TableCriteriaList.UWF_DROPDOWN.length;
        }
        return length;
    }

    /**
     * @return the uWF_DROPDOWN by Index
     * 
     */
    public static DropdownItem getUWF_DROPDOWNByIndex(final int index) {
        // Same bounds rule as the other write-filter lookups, applied to the UWF array.
        if (TableCriteriaList.UWF_DROPDOWN == null || TableCriteriaList.UWF_DROPDOWN.length == 0) {
            return null;
        }
        final int length = TableCriteriaList.UWF_DROPDOWN.length;
        if (index >= 0 && index <= length - 1) {
            return TableCriteriaList.UWF_DROPDOWN[index];
        }
        return null;

    }

    /**
     * Shallow copy of the six status items, whose last value is "127".
     */
    public static DropdownItem[] getTECH_STATUS_DROPDOWN() {

        return TableCriteriaList.TECH_STATUS_DROPDOWN.clone();
    }

    /**
     * @return the length
     * 
     */
    public static int getTECH_STATUS_DROPDOWN_Length() {
        // Null-tolerant count; 6 for this array, so indexes 0 to 5 are valid.
        int length = 0;
        if (TableCriteriaList.TECH_STATUS_DROPDOWN != null) {
            length = TableCriteriaList.TECH_STATUS_DROPDOWN.length;
        }
        return length;
    }

    /**
     * @return the tECH_STATUS_DROPDOWN by Index
     * 
     */
    public static DropdownItem getTECH_STATUS_DROPDOWNByIndex(final int index) {
        // Index 5 returns the "127" item and index 6 returns null; a null or empty array returns
        // null before the range test.
        if (TableCriteriaList.TECH_STATUS_DROPDOWN == null || TableCriteriaList.TECH_STATUS_DROPDOWN.length == 0) {
            return null;
        }
        final int length = TableCriteriaList.TECH_STATUS_DROPDOWN.length;
        if (index >= 0 && index <= length - 1) {
            return TableCriteriaList.TECH_STATUS_DROPDOWN[index];
        }
        return null;

    }

    // built lazily by getTimeZoneDropdown()
    private static DropdownItem[] TIME_ZONE_DROPDOWN = null;

    /**
     * Returns null rather than an empty array until getTimeZoneDropdown has filled the cache,
     * either by a direct call or through getAgentCriteria, so callers have to handle that null.
     */
    public static DropdownItem[] getTIME_ZONE_DROPDOWN() {

        return TIME_ZONE_DROPDOWN == null ? null : TableCriteriaList.TIME_ZONE_DROPDOWN.clone();
    }

    /**
     * Depends on the same lazy build: before getTimeZoneDropdown runs, every index returns null,
     * and afterwards the shared item at a valid index is returned.
     */
    public static DropdownItem getTIME_ZONE_DROPDOWN_ByIndex(final int index) {
        if (TableCriteriaList.TIME_ZONE_DROPDOWN == null || TableCriteriaList.TIME_ZONE_DROPDOWN.length == 0) {
            return null;
        }
        if (index >= 0 && index <= TableCriteriaList.TIME_ZONE_DROPDOWN.length - 1) {
            return TableCriteriaList.TIME_ZONE_DROPDOWN[index];
        }
        return null;
    }

    /**
     * Cache for getCompositeCriteria; it stays null until the first call and is only assigned
     * while still null, so the first build is kept.
     */
    private static TableColumnMap[] compositeCriteriaList = null;


    // used to sort the criteria and event lists
    private static ObjectComparator objectComparator = new ObjectComparator();

    /**
     * Per-table criteria caches, each filled on the first call of its synchronized getter and then
     * reused; since nothing here resets them, a list reflects the license state seen at its first
     * build.
     */
    private static TableColumnMap[] agentCriteriaList = null;
    private static TableColumnMap[] computerCriteriaList = null;
    private static TableColumnMap[] clientCriteriaList = null;
    private static TableColumnMap[] agentPacketCriteriaList = null;
    private static TableColumnMap[] agentSecurityCriteriaList = null;
    private static TableColumnMap[] agentSystemCriteriaList = null;
    private static TableColumnMap[] agentTrafficCriteriaList = null;
    private static TableColumnMap[] agentBehaviorCriteriaList = null;
    private static TableColumnMap[] serverAdminCriteriaList = null;
    private static TableColumnMap[] serverClientCriteriaList = null;
    private static TableColumnMap[] serverEnforcerCriteriaList = null;
    private static TableColumnMap[] serverPolicyCriteriaList = null;
    private static TableColumnMap[] serverSystemCriteriaList = null;
    private static TableColumnMap[] enforcerClientCriteriaList = null;
    private static TableColumnMap[] enforcerTrafficCriteriaList = null;
    private static TableColumnMap[] enforcerSystemCriteriaList = null;

    /**
     * Event-type dropdown caches; the private getters return these arrays without cloning, and the
     * same array object is embedded in the matching criteria list.
     */
    private static DropdownItem[] agentPacketLogEvent = null;
    private static DropdownItem[] agentSecurityLogEvent = null;
    private static DropdownItem[] agentSystemLogEvent = null;
    private static DropdownItem[] agentTrafficLogEvent = null;
    private static DropdownItem[] agentBehaviorLogEvent = null;
    private static DropdownItem[] serverAdminLogEvent = null;
    private static DropdownItem[] serverClientLogEvent = null;
    private static DropdownItem[] serverEnforcerLogEvent = null;
    private static DropdownItem[] serverPolicyLogEvent = null;
    private static DropdownItem[] serverSystemLogEvent = null;
    private static DropdownItem[] enforcerSystemLogEvent = null;
    private static DropdownItem[] enforcerTrafficLogEvent = null;

    /**
     * Cache for the two hack-type items attached to the security log HACK_TYPE column.
     */
    private static AgentHackTypeItem[] agentSecurityHackType = null;

    /**
     * Builds the composite criteria once under the class lock and hands a clone to every caller.
     */
    public static synchronized TableColumnMap[] getCompositeCriteria() {
        if (TableCriteriaList.compositeCriteriaList == null) {
            // Each entry's first argument is a correlated SQL subquery that reads SEM_AGENT
            // columns without selecting from SEM_AGENT, so it only works inside an outer query
            // where SEM_AGENT is in scope. The first query is complete and passes an empty second
            // argument; the other three stop at PATTERN.PATTERN_TYPE= and pass the single-quoted
            // pattern type as the second argument, which has to be appended to the query text
            // before it is valid SQL. The trailing ints 9 to 12 differ per entry.
            TableCriteriaList.compositeCriteriaList = new TableColumnMap[] {
                    new TableColumnMap("SELECT TOP 1 PATTERN.VERSION FROM PATTERN WITH(NOLOCK) WHERE SEM_AGENT.PATTERN_IDX=PATTERN.PATTERN_IDX AND SEM_AGENT.DELETED=0 AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1) ", "",
                            TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAvSignatureVersion"), 9),

                    new TableColumnMap("SELECT TOP 1 PATTERN.VERSION FROM PATTERN INNER JOIN SEM_CONTENT with (NOLOCK) ON PATTERN.PATTERN_IDX=SEM_CONTENT.PATTERN_IDX WHERE SEM_AGENT.AGENT_ID = SEM_CONTENT.AGENT_ID AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1) AND SEM_AGENT.DELETED=0 AND SEM_CONTENT.DELETED=0 AND PATTERN.PATTERN_TYPE=",
                            "'DEUCE_SIG'", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcIPSSignatureVersion"), 10),

                            new TableColumnMap(
                                    "SELECT TOP 1 PATTERN.VERSION FROM PATTERN INNER JOIN SEM_CONTENT with (NOLOCK) ON PATTERN.PATTERN_IDX=SEM_CONTENT.PATTERN_IDX WHERE SEM_AGENT.AGENT_ID = SEM_CONTENT.AGENT_ID AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1) AND SEM_AGENT.DELETED=0 AND SEM_CONTENT.DELETED=0 AND PATTERN.PATTERN_TYPE=",
                                    "'SYKNAPPS_WHITELIST'", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTruScanAllowListSignatureVersion"), 11),

                            new TableColumnMap(
                                    "SELECT TOP 1 PATTERN.VERSION FROM PATTERN INNER JOIN SEM_CONTENT with (NOLOCK) ON PATTERN.PATTERN_IDX=SEM_CONTENT.PATTERN_IDX WHERE SEM_AGENT.AGENT_ID = SEM_CONTENT.AGENT_ID AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1) AND SEM_AGENT.DELETED=0 AND SEM_CONTENT.DELETED=0 AND PATTERN.PATTERN_TYPE=",
                                    "'BASH_CONTENT'", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTruScanContentSignatureVersion"), 12), };
            // sort
            Arrays.sort(TableCriteriaList.compositeCriteriaList, TableCriteriaList.objectComparator);
        }

        // The clone lets callers reorder their copy without disturbing the sorted cache.
        return TableCriteriaList.compositeCriteriaList.clone();
    }

    /**
     * Builds the SEM_AGENT column list once: sixteen base entries, and three more when the license
     * is not SB, giving nineteen.
     */
    public static synchronized TableColumnMap[] getAgentCriteria() {
        if (TableCriteriaList.agentCriteriaList == null) {
            // The TIMEZONE entry calls getTimeZoneDropdown, which takes the same class lock again
            // (allowed, since the lock is reentrant) and fills TIME_ZONE_DROPDOWN as a side
            // effect, so once this list is built getTIME_ZONE_DROPDOWN stops returning null. That
            // entry receives a clone of the time-zone array, while the other dropdown entries
            // receive the shared fields.
            TableCriteriaList.agentCriteriaList = new TableColumnMap[] { new TableColumnMap("SEM_AGENT", "AGENT_TYPE", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAgentType"), TableCriteriaList.AGENT_TYPE_DROPDOWN),
                    new TableColumnMap("SEM_AGENT", "INSTALL_TYPE", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcInstallType"), TableCriteriaList.INSTALL_TYPE_DROPDOWN),
                    new TableColumnMap("SEM_AGENT", "AGENT_VERSION", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcAgentVersion")),
                    new TableColumnMap("SEM_AGENT", "PROFILE_VERSION", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcProfileVersion")),
                    new TableColumnMap("SEM_AGENT", "PROFILE_SERIAL_NO", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcProfielSerialNo")),
                    new TableColumnMap("SEM_AGENT", "PROFILE_CHECKSUM", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcProfileChecksum")),
                    new TableColumnMap("SEM_AGENT", "IDS_VERSION", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcIDSVersion")),
                    new TableColumnMap("SEM_AGENT", "IDS_SERIAL_NO", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcIDSSerialNo")),
                    new TableColumnMap("SEM_AGENT", "IDS_CHECKSUM", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcIDSChecksum")),
                    new TableColumnMap("SEM_AGENT", "STATUS", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcStatus"), TableCriteriaList.AGENT_STATUS_DROPDOWN),
                    new TableColumnMap("SEM_AGENT", "PEP_ONOFF", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcPepStatus"), TableCriteriaList.TECH_STATUS_DROPDOWN),
                    new TableColumnMap("SEM_AGENT", "LAST_UPDATE_TIME", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcLastUpdateTime"), 2),
                    new TableColumnMap("SEM_AGENT", "TIMEZONE", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTimeZone"), 1, TableCriteriaList.getTimeZoneDropdown()),
                    new TableColumnMap("SEM_AGENT", "FREE_MEM", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcFreeMemory"), 8, new NumberPlainDocument(Long.MAX_VALUE, true)),
                    new TableColumnMap("SEM_AGENT", "FREE_DISK", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcFreeDisk"), 8, new NumberPlainDocument(Long.MAX_VALUE, true)),
                    new TableColumnMap("SEM_AGENT", "LAST_SERVER_ID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcLastServerID")) };

            // The license is read here on the first build only; the result is cached, so later
            // calls keep whichever shape was built first.
            if (!LicenseObject.getInstance().isSBProduct()) {
                // len keeps the old size, 16, as the first free slot for the appended columns.
                int len = TableCriteriaList.agentCriteriaList.length;
                // toArray copies the 16 existing entries into a new 19-slot array; slots 16 to 18
                // start empty and are filled by the three writes below, so the +3 has to match the
                // number of writes or an empty slot would reach the sort.
                TableCriteriaList.agentCriteriaList = Arrays.asList(TableCriteriaList.agentCriteriaList).toArray(new TableColumnMap[TableCriteriaList.agentCriteriaList.length + 3]);
                TableCriteriaList.agentCriteriaList[len++] = new TableColumnMap("SEM_AGENT", "LAST_SITE_ID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcLastSiteID"));
                TableCriteriaList.agentCriteriaList[len++] = new TableColumnMap("SEM_AGENT", "HI_STATUS", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcHIStatus"), TableCriteriaList.HI_STATUS_DROPDOWN);
                TableCriteriaList.agentCriteriaList[len++] = new TableColumnMap("SEM_AGENT", "HI_REASONCODE", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcHIReasonCode"), TableCriteriaList.HI_REASONCODE_DROPDOWN);
            }
            // sort
            Arrays.sort(TableCriteriaList.agentCriteriaList, TableCriteriaList.objectComparator);
        }
        // Clone of the sorted cache; the TableColumnMap objects inside are shared.
        return TableCriteriaList.agentCriteriaList.clone();
    }

    /**
     * Builds the SEM_COMPUTER column list once; the two license branches share most columns, but
     * only the non-SB branch has DOMAIN_ID and the EWF, FBWF and UWF write-filter columns, 21
     * entries against 17.
     */
    public static synchronized TableColumnMap[] getComputerCriteria() {
        if (TableCriteriaList.computerCriteriaList == null) {
            if (LicenseObject.getInstance().isSBProduct()) {
                // SB branch. OPERATION_SYSTEM gets no dropdown array (null) but an
                // OSDropdownItemLoader instance, while OS_LANG gets the static OS_LANG_DROPDOWN;
                // the GUP and virtualization entries name GUP_LIST and DUMMY_TABLE rather than
                // SEM_COMPUTER.
                TableCriteriaList.computerCriteriaList = new TableColumnMap[] { new TableColumnMap("SEM_COMPUTER", "COMPUTER_ID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcComputerID")),
                        new TableColumnMap("SEM_COMPUTER", "HARDWARE_KEY", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcHardwareKey")),
                        new TableColumnMap("SEM_COMPUTER", "COMPUTER_DOMAIN_NAME", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcComputerDomainName")),
                        new TableColumnMap("SEM_COMPUTER", "PROCESSOR_TYPE", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcProcessorType")),
                        new TableColumnMap("SEM_COMPUTER", "PROCESSOR_CLOCK", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcProcessorClock"), 4, new RestrictedPlainDocument(20, true)),
                        new TableColumnMap("SEM_COMPUTER", "PROCESSOR_NUM", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcProcessorNumber"), 4, new RestrictedPlainDocument(10,
                                true)), new TableColumnMap("SEM_COMPUTER", "BIOS_VERSION", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcBiosVersion")),
                        new TableColumnMap("SEM_COMPUTER", "TPM_DEVICE", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTPMDevice"), TableCriteriaList.TPM_DEVICE_DROPDOWN),
                        new TableColumnMap("SEM_COMPUTER", "OPERATION_SYSTEM", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcOperatingSystem"), 14, null,
                                true, OSDropdownItemLoader.getInstance()),
                        new TableColumnMap("SEM_COMPUTER", "SERVICE_PACK", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcServicePack")),
                        new TableColumnMap("SEM_COMPUTER", "MEMORY", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcMemory"), 8, new NumberPlainDocument(Long.MAX_VALUE, true)),
                        new TableColumnMap("SEM_COMPUTER", "DISK_TOTAL", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTotalDiskSpace"), 8, new NumberPlainDocument(Long.MAX_VALUE, true)),
                        new TableColumnMap("SEM_COMPUTER", "OS_LANG", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcOSLanguage"), TableCriteriaList.OS_LANG_DROPDOWN),
                        new TableColumnMap("SEM_COMPUTER", "IP_ADDR1", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcIPAddress"), 31),

                        new TableColumnMap("GUP_LIST", "DELETED", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcGUP"), 13, TableCriteriaList.GUP_TYPE_DROPDOWN),
                        new TableColumnMap("DUMMY_TABLE", "DUMMY_COLUMN", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcVirtualizationHost"), 15,
                                TableCriteriaList.HYPERVISOR_TYPE_DROPDOWN),
                        new TableColumnMap("SEM_COMPUTER", "UUID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcUUID")),

                };
            } else {
                // Non-SB branch: the SB entries plus DOMAIN_ID and the three write-filter columns;
                // an edit to a column both branches share has to be made in both.
                TableCriteriaList.computerCriteriaList = new TableColumnMap[] { new TableColumnMap("SEM_COMPUTER", "COMPUTER_ID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcComputerID")),
                        new TableColumnMap("SEM_COMPUTER", "DOMAIN_ID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcDomainID")),
                        new TableColumnMap("SEM_COMPUTER", "HARDWARE_KEY", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcHardwareKey")),
                        new TableColumnMap("SEM_COMPUTER", "COMPUTER_DOMAIN_NAME", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcComputerDomainName")),
                        new TableColumnMap("SEM_COMPUTER", "PROCESSOR_TYPE", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcProcessorType")),
                        new TableColumnMap("SEM_COMPUTER", "PROCESSOR_CLOCK", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcProcessorClock"), 4, new RestrictedPlainDocument(20, true)),
                        new TableColumnMap("SEM_COMPUTER", "PROCESSOR_NUM", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcProcessorNumber"), 4, new RestrictedPlainDocument(10,
                                true)), new TableColumnMap("SEM_COMPUTER", "BIOS_VERSION", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcBiosVersion")),
                        new TableColumnMap("SEM_COMPUTER", "TPM_DEVICE", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTPMDevice"), TableCriteriaList.TPM_DEVICE_DROPDOWN),
                        new TableColumnMap("SEM_COMPUTER", "OPERATION_SYSTEM", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcOperatingSystem"), 14, null,
                                true, OSDropdownItemLoader.getInstance()),
                        new TableColumnMap("SEM_COMPUTER", "SERVICE_PACK", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcServicePack")),
                        new TableColumnMap("SEM_COMPUTER", "MEMORY", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcMemory"), 8, new NumberPlainDocument(Long.MAX_VALUE, true)),
                        new TableColumnMap("SEM_COMPUTER", "DISK_TOTAL", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcTotalDiskSpace"), 8, new NumberPlainDocument(Long.MAX_VALUE, true)),
                        new TableColumnMap("SEM_COMPUTER", "OS_LANG", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcOSLanguage"), TableCriteriaList.OS_LANG_DROPDOWN),
                        new TableColumnMap("SEM_COMPUTER", "EWF", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcEWF"), TableCriteriaList.EWF_DROPDOWN),
                        new TableColumnMap("SEM_COMPUTER", "FBWF", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcFBWF"), TableCriteriaList.FBWF_DROPDOWN),
                        new TableColumnMap("SEM_COMPUTER", "UWF", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcUWF"), TableCriteriaList.UWF_DROPDOWN),
                        new TableColumnMap("SEM_COMPUTER", "IP_ADDR1", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcIPAddress"), 31),
                        new TableColumnMap("GUP_LIST", "DELETED", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcGUP"), 13, TableCriteriaList.GUP_TYPE_DROPDOWN),
                        new TableColumnMap("DUMMY_TABLE", "DUMMY_COLUMN", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcVirtualizationHost"), 15,
                                TableCriteriaList.HYPERVISOR_TYPE_DROPDOWN),
                        new TableColumnMap("SEM_COMPUTER", "UUID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcUUID")),

                };
            }
            // sort
            Arrays.sort(TableCriteriaList.computerCriteriaList, TableCriteriaList.objectComparator);
        }
        // Clone of the sorted cache, taken after whichever branch ran on the first call.
        return (TableColumnMap[]) TableCriteriaList.computerCriteriaList.clone();
    }


    /**
     * Builds one item per entry of ConstantValue.getTimezone(), labeled with
     * getTimezoneByIndex(i), and caches the array; later calls only clone it.
     */
    public static synchronized DropdownItem[] getTimeZoneDropdown() {
        if (TableCriteriaList.TIME_ZONE_DROPDOWN == null) {
            // Reads the source length once; an empty source gives an empty, non-null array, which
            // still counts as built, so later calls do not retry.
            final int length = ConstantValue.getTimezone().length;
            TableCriteriaList.TIME_ZONE_DROPDOWN = new DropdownItem[length];
            for (int i = 0; i < length; i++) {
                // The value is 720 - 60 * i: index 0 gives 720, index 1 gives 660, index 12 gives
                // 0 and index 24 gives -720, so values fall by 60 per position and depend only on
                // the position, not on the label text.
                TableCriteriaList.TIME_ZONE_DROPDOWN[i] = new DropdownItem(ConstantValue.getTimezoneByIndex(i), 12 * 60 - 60 * i);
            }
        }
        // Returns a copy, so the agent criteria TIMEZONE entry and other callers never hold the
        // cached array itself.
        return TableCriteriaList.TIME_ZONE_DROPDOWN.clone();
    }

    /**
     * Builds the SEM_CLIENT column list once: four base columns, plus POLICY_MODE, GROUP_IS_OU and
     * OU_GUID when the license is not SB.
     */
    public static synchronized TableColumnMap[] getClientCriteria() {
        if (TableCriteriaList.clientCriteriaList == null) {
            TableCriteriaList.clientCriteriaList = new TableColumnMap[] { new TableColumnMap("SEM_CLIENT", "CLIENT_ID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcClientID")),
                    new TableColumnMap("SEM_CLIENT", "GROUP_ID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcGroupID")),

                    new TableColumnMap("SEM_CLIENT", "USER_DOMAIN_NAME", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcUserDomainName")),
                    new TableColumnMap("SEM_CLIENT", "CREATION_TIME", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcClientCreationTime"), 2) };

            // License read on the first build only, as in getAgentCriteria.
            if (!LicenseObject.getInstance().isSBProduct()) {
                int len = TableCriteriaList.clientCriteriaList.length;
                // Same grow-by-three copy as the agent list: the four entries move into a
                // seven-slot array, and slots 4, 5 and 6 are filled by the writes that follow
                // before the sort.
                TableCriteriaList.clientCriteriaList = Arrays.asList(TableCriteriaList.clientCriteriaList).toArray(new TableColumnMap[TableCriteriaList.clientCriteriaList.length + 3]);

                TableCriteriaList.clientCriteriaList[len++] = new TableColumnMap("SEM_CLIENT", "POLICY_MODE", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcPolicyMode"), TableCriteriaList.POLICY_MODE_DROPDOWN);
                TableCriteriaList.clientCriteriaList[len++] = new TableColumnMap("SEM_CLIENT", "GROUP_IS_OU", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcGroupisOU"), TableCriteriaList.BOOLEAN_DROPDOWN);
                TableCriteriaList.clientCriteriaList[len++] = new TableColumnMap("SEM_CLIENT", "OU_GUID", TableCriteriaList.MSG_RES.getString("TableCriteriaList.tcOUGUID"));
            }
            // sort
            Arrays.sort(TableCriteriaList.clientCriteriaList, TableCriteriaList.objectComparator);
        }
        // Clone of the sorted client list.
        return TableCriteriaList.clientCriteriaList.clone();
    }

    /**
     * Builds the V_AGENT_PACKET_LOG column list once; like the other log lists, its entries point
     * at the shared dropdown arrays and at the cached event-type array.
     */
    public static synchronized TableColumnMap[] getAgentPacketCriteria() {
        if (TableCriteriaList.agentPacketCriteriaList == null) {
            // The EVENT_ID entry receives the array from getAgentPacketLogEvent itself, not a
            // copy, so that cache and this list share the same item objects.
            TableCriteriaList.agentPacketCriteriaList = new TableColumnMap[] { new TableColumnMap("V_AGENT_PACKET_LOG", "DOMAIN_ID", LogTableColumnName.DOMAIN_NAME, 5),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "GROUP_ID", LogTableColumnName.GROUP_NAME, 5),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "COMPUTER_ID", TableCriteriaList.COMPUTER_NAME, 5),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "AGENT_ID", LogTableColumnName.AGENT_ID),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "BLOCKED", LogTableColumnName.BLOCKED, TableCriteriaList.AGENT_ACTION_DROPDOWN),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "HOST_NAME", LogTableColumnName.LOCAL_HOST_NAME),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "LOCAL_HOST_IP", LogTableColumnName.LOCAL_HOST_IP, 3),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "LOCAL_PORT", LogTableColumnName.LOCAL_PORT, 4, new RestrictedPlainDocument(20,
                            true)), new TableColumnMap("V_AGENT_PACKET_LOG", "REMOTE_HOST_NAME", LogTableColumnName.REMOTE_HOST_NAME),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "REMOTE_HOST_IP", LogTableColumnName.REMOTE_HOST_IP, 3),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "REMOTE_PORT", LogTableColumnName.REMOTE_PORT, 4, new RestrictedPlainDocument(20,
                            true)), new TableColumnMap("V_AGENT_PACKET_LOG", "TRAFFIC_DIRECTION", LogTableColumnName.TRAFFIC_DIRECTION, TableCriteriaList.TRAFFIC_DIRECTION_DROPDOWN),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "APP_NAME", LogTableColumnName.APP_NAME),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "ALERT", LogTableColumnName.ALERT, TableCriteriaList.BOOLEAN_DROPDOWN),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getAgentPacketLogEvent()),
                    new TableColumnMap("V_AGENT_PACKET_LOG", "EVENT_TIME", LogTableColumnName.EVENT_TIME, 2) };
            // Sorted once here; every clone returned later keeps this order.
            Arrays.sort(TableCriteriaList.agentPacketCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentPacketCriteriaList.clone();
    }

    /**
     * Builds the security log list once; it is the only list with a HACK_TYPE entry, fed by
     * getAgentSecurityHackType, and its SEVERITY entry uses the four-block severity items with
     * code 6.
     */
    public static synchronized TableColumnMap[] getAgentSecurityCriteria() {
        if (TableCriteriaList.agentSecurityCriteriaList == null) {
            TableCriteriaList.agentSecurityCriteriaList = new TableColumnMap[] { new TableColumnMap("V_AGENT_SECURITY_LOG", "DOMAIN_ID", LogTableColumnName.DOMAIN_NAME, 5),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "GROUP_ID", LogTableColumnName.GROUP_NAME, 5),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "COMPUTER_ID", TableCriteriaList.COMPUTER_NAME, 5),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "SEVERITY", LogTableColumnName.SEVERITY, 6, TableCriteriaList.AGENT_SECURITY_SEVERITY_DROPDOWN),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "AGENT_ID", LogTableColumnName.AGENT_ID),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "HOST_NAME", LogTableColumnName.LOCAL_HOST_NAME),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "LOCAL_HOST_IP", LogTableColumnName.LOCAL_HOST_IP, 3),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "LOCAL_HOST_MAC", LogTableColumnName.LOCAL_MAC),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "REMOTE_HOST_NAME", LogTableColumnName.REMOTE_HOST_NAME),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "REMOTE_HOST_IP", LogTableColumnName.REMOTE_HOST_IP, 3),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "REMOTE_HOST_MAC", LogTableColumnName.REMOTE_MAC),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "TRAFFIC_DIRECTION", LogTableColumnName.TRAFFIC_DIRECTION, TableCriteriaList.TRAFFIC_DIRECTION_DROPDOWN),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "NETWORK_PROTOCOL", LogTableColumnName.NETWORK_PROTOCOL, TableCriteriaList.NETWORK_PROTOCOL_DROPDOWN),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "HACK_TYPE", LogTableColumnName.HACK_TYPE, 7, getAgentSecurityHackType()),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "REPETITION", LogTableColumnName.REPETITION, 4, new RestrictedPlainDocument(10, true)),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "APP_NAME", LogTableColumnName.APP_NAME), new TableColumnMap("V_AGENT_SECURITY_LOG", "LOCATION_NAME", LogTableColumnName.LOCATION_NAME),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "USER_NAME", LogTableColumnName.USER_NAME),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "DOMAIN_NAME", LogTableColumnName.USER_DOMAIN_NAME),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "ALERT", LogTableColumnName.ALERT, TableCriteriaList.BOOLEAN_DROPDOWN),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getAgentSecurityLogEvent()),
                    new TableColumnMap("V_AGENT_SECURITY_LOG", "EVENT_TIME", LogTableColumnName.EVENT_TIME, 2) };
            // Sorted once, after every entry, including the event and hack-type arrays, has been
            // built.
            Arrays.sort(TableCriteriaList.agentSecurityCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentSecurityCriteriaList.clone();
    }

    /**
     * Builds the system log list once; its SEVERITY entry takes the plain DropdownItem array with
     * values "0" to "3" and no code, unlike the security, traffic and behavior lists, which pass
     * code 6 with AgentSecuritySeverityItem values.
     */
    public static synchronized TableColumnMap[] getAgentSystemCriteria() {
        if (TableCriteriaList.agentSystemCriteriaList == null) {
            TableCriteriaList.agentSystemCriteriaList = new TableColumnMap[] { new TableColumnMap("V_AGENT_SYSTEM_LOG", "DOMAIN_ID", LogTableColumnName.DOMAIN_NAME, 5),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "GROUP_ID", LogTableColumnName.GROUP_NAME, 5),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "COMPUTER_ID", TableCriteriaList.COMPUTER_NAME, 5),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "SEVERITY", LogTableColumnName.SEVERITY, TableCriteriaList.AGENT_SYSTEM_SEVERITY_DROPDOWN),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "AGENT_ID", LogTableColumnName.AGENT_ID),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "HOST_NAME", LogTableColumnName.LOCAL_HOST_NAME),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "CATEGORY", LogTableColumnName.CATEGORY),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "EVENT_SOURCE", LogTableColumnName.EVENT_SOURCE),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getAgentSystemLogEvent()),
                    new TableColumnMap("V_AGENT_SYSTEM_LOG", "EVENT_TIME", LogTableColumnName.EVENT_TIME, 2) };
            // Sorted once; the cache then holds this order for every later clone.
            Arrays.sort(TableCriteriaList.agentSystemCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentSystemCriteriaList.clone();
    }

    /**
     * Builds the traffic log list once; the port columns carry RestrictedPlainDocument(20, true),
     * REPETITION carries RestrictedPlainDocument(10, true), and the protocol, direction, action
     * and alert columns use the shared dropdown arrays.
     */
    public static synchronized TableColumnMap[] getAgentTrafficCriteria() {
        if (TableCriteriaList.agentTrafficCriteriaList == null) {
            TableCriteriaList.agentTrafficCriteriaList = new TableColumnMap[] { new TableColumnMap("V_AGENT_TRAFFIC_LOG", "DOMAIN_ID", LogTableColumnName.DOMAIN_NAME, 5),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "GROUP_ID", LogTableColumnName.GROUP_NAME, 5),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "COMPUTER_ID", TableCriteriaList.COMPUTER_NAME, 5),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "SEVERITY", LogTableColumnName.SEVERITY, 6, TableCriteriaList.AGENT_SECURITY_SEVERITY_DROPDOWN),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "AGENT_ID", LogTableColumnName.AGENT_ID),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "HOST_NAME", LogTableColumnName.LOCAL_HOST_NAME),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "LOCAL_HOST_IP", LogTableColumnName.LOCAL_HOST_IP, 3),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "LOCAL_PORT", LogTableColumnName.LOCAL_PORT, 4, new RestrictedPlainDocument(20,
                            true)), new TableColumnMap("V_AGENT_TRAFFIC_LOG", "LOCAL_HOST_MAC", LogTableColumnName.LOCAL_MAC),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "REMOTE_HOST_NAME", LogTableColumnName.REMOTE_HOST_NAME),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "REMOTE_HOST_IP", LogTableColumnName.REMOTE_HOST_IP, 3),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "REMOTE_PORT", LogTableColumnName.REMOTE_PORT, 4, new RestrictedPlainDocument(20,
                            true)), new TableColumnMap("V_AGENT_TRAFFIC_LOG", "REMOTE_HOST_MAC", LogTableColumnName.REMOTE_MAC),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "NETWORK_PROTOCOL", LogTableColumnName.NETWORK_PROTOCOL, TableCriteriaList.NETWORK_PROTOCOL_DROPDOWN),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "TRAFFIC_DIRECTION", LogTableColumnName.TRAFFIC_DIRECTION, TableCriteriaList.TRAFFIC_DIRECTION_DROPDOWN),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "APP_NAME", LogTableColumnName.APP_NAME), new TableColumnMap("V_AGENT_TRAFFIC_LOG", "BLOCKED", LogTableColumnName.BLOCKED,
                            TableCriteriaList.AGENT_ACTION_DROPDOWN), new TableColumnMap("V_AGENT_TRAFFIC_LOG", "LOCATION_NAME", LogTableColumnName.LOCATION_NAME),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "USER_NAME", LogTableColumnName.USER_NAME),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "DOMAIN_NAME", LogTableColumnName.USER_DOMAIN_NAME),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "REPETITION", LogTableColumnName.REPETITION, 4, new RestrictedPlainDocument(10, true)),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "RULE_NAME", LogTableColumnName.RULE_NAME),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "ALERT", LogTableColumnName.ALERT, TableCriteriaList.BOOLEAN_DROPDOWN),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getAgentTrafficLogEvent()),
                    new TableColumnMap("V_AGENT_TRAFFIC_LOG", "EVENT_TIME", LogTableColumnName.EVENT_TIME, 2), };
            // Sorted once with the shared comparator.
            Arrays.sort(TableCriteriaList.agentTrafficCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentTrafficCriteriaList.clone();
    }

    /**
     * Builds the behavior log list once; CALLER_RETURN_MODULE_NAME is labeled with the fixed
     * English constant while the other columns take their labels from LogTableColumnName or the
     * bundle.
     */
    public static synchronized TableColumnMap[] getAgentBehaviorCriteria() {
        if (TableCriteriaList.agentBehaviorCriteriaList == null) {
            TableCriteriaList.agentBehaviorCriteriaList = new TableColumnMap[] { new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "DOMAIN_ID", LogTableColumnName.DOMAIN_NAME, 5),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "GROUP_ID", LogTableColumnName.GROUP_NAME, 5),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "COMPUTER_ID", TableCriteriaList.COMPUTER_NAME, 5),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "SEVERITY", LogTableColumnName.SEVERITY, 6, TableCriteriaList.AGENT_SECURITY_SEVERITY_DROPDOWN),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "AGENT_ID", LogTableColumnName.AGENT_ID),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "HOST_NAME", LogTableColumnName.LOCAL_HOST_NAME),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "VAPI_NAME", LogTableColumnName.VAPI_CLASS_NAME), new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "RULE_NAME", LogTableColumnName.RULE_NAME),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "CALLER_PROCESS_ID", LogTableColumnName.CALLER_PROCESS_ID),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "CALLER_PROCESS_NAME", LogTableColumnName.CALLER_PROCESS_NAME),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "CALLER_RETURN_MODULE_NAME", TableCriteriaList.CALLER_RETURN_MODULE_NAME),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "PARAMETER", LogTableColumnName.PARAMETER), new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "USER_NAME", LogTableColumnName.USER_NAME),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "DOMAIN_NAME", LogTableColumnName.USER_DOMAIN_NAME),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "ACTION", LogTableColumnName.ACTION_NAME, TableCriteriaList.AGENT_BEHAVIOR_ACTION_DROPDOWN),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "TEST_MODE", LogTableColumnName.TEST_MODE, TableCriteriaList.BOOLEAN_DROPDOWN),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "ALERT", LogTableColumnName.ALERT, TableCriteriaList.BOOLEAN_DROPDOWN),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getAgentBehaviorLogEvent()),
                    new TableColumnMap("V_AGENT_BEHAVIOR_LOG", "EVENT_TIME", LogTableColumnName.EVENT_TIME, 2) };
            // Sorted once; the event array inside keeps its own sort from
            // getAgentBehaviorLogEvent.
            Arrays.sort(TableCriteriaList.agentBehaviorCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentBehaviorCriteriaList.clone();
    }

    /**
     * Builds the server admin log list once; SEVERITY uses LOG_SEVERITY with code 6, as server
     * system does, and its time column is TIME_STAMP rather than EVENT_TIME.
     */
    public static synchronized TableColumnMap[] getServerAdminCriteria() {
        if (TableCriteriaList.serverAdminCriteriaList == null) {
            TableCriteriaList.serverAdminCriteriaList = new TableColumnMap[] { new TableColumnMap("V_SERVER_ADMIN_LOG", "DOMAIN_ID", LogTableColumnName.DOMAIN_NAME, 5),
                    new TableColumnMap("V_SERVER_ADMIN_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_SERVER_ADMIN_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_SERVER_ADMIN_LOG", "SEVERITY", LogTableColumnName.SEVERITY, 6, TableCriteriaList.LOG_SEVERITY),
                    new TableColumnMap("V_SERVER_ADMIN_LOG", "ADMIN_NAME", LogTableColumnName.ADMIN_NAME),
                    new TableColumnMap("V_SERVER_ADMIN_LOG", "TIME_STAMP", LogTableColumnName.TIME, 2),
                    new TableColumnMap("V_SERVER_ADMIN_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getServerAdminLogEvent()) };
            Arrays.sort(TableCriteriaList.serverAdminCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverAdminCriteriaList.clone();
    }

    /**
     * Builds the server client log list once; it has no severity column, and EVENT_ID points at
     * the cached server client event array.
     */
    public static synchronized TableColumnMap[] getServerClientCriteria() {
        if (TableCriteriaList.serverClientCriteriaList == null) {
            TableCriteriaList.serverClientCriteriaList = new TableColumnMap[] { new TableColumnMap("V_SERVER_CLIENT_LOG", "DOMAIN_ID", LogTableColumnName.DOMAIN_NAME, 5),
                    new TableColumnMap("V_SERVER_CLIENT_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_SERVER_CLIENT_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_SERVER_CLIENT_LOG", "HOST_NAME", LogTableColumnName.LOCAL_HOST_NAME),
                    new TableColumnMap("V_SERVER_CLIENT_LOG", "USER_NAME", LogTableColumnName.USER_NAME),
                    new TableColumnMap("V_SERVER_CLIENT_LOG", "DOMAIN_NAME", LogTableColumnName.USER_DOMAIN_NAME),
                    new TableColumnMap("V_SERVER_CLIENT_LOG", "TIME_STAMP", LogTableColumnName.TIME, 2),
                    new TableColumnMap("V_SERVER_CLIENT_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getServerClientLogEvent()) };
            Arrays.sort(TableCriteriaList.serverClientCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverClientCriteriaList.clone();
    }

    /**
     * Builds the server enforcer log list once, five columns keyed by ENFORCER_ID where the other
     * server lists start with DOMAIN_ID.
     */
    public static synchronized TableColumnMap[] getServerEnforcerCriteria() {
        if (TableCriteriaList.serverEnforcerCriteriaList == null) {
            TableCriteriaList.serverEnforcerCriteriaList = new TableColumnMap[] { new TableColumnMap("V_SERVER_ENFORCER_LOG", "ENFORCER_ID", LogTableColumnName.ENFORCER_NAME, 5),
                    new TableColumnMap("V_SERVER_ENFORCER_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_SERVER_ENFORCER_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_SERVER_ENFORCER_LOG", "TIME_STAMP", LogTableColumnName.TIME, 2),
                    new TableColumnMap("V_SERVER_ENFORCER_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getServerEnforcerLogEvent()) };
            Arrays.sort(TableCriteriaList.serverEnforcerCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverEnforcerCriteriaList.clone();
    }

    /**
     * Builds the server policy log list once; OBJECT_ID and ADMIN_ID use code 5 with the policy
     * and admin name labels, as DOMAIN_ID, SITE_ID and SERVER_ID do.
     */
    public static synchronized TableColumnMap[] getServerPolicyCriteria() {
        if (TableCriteriaList.serverPolicyCriteriaList == null) {
            TableCriteriaList.serverPolicyCriteriaList = new TableColumnMap[] { new TableColumnMap("V_SERVER_POLICY_LOG", "DOMAIN_ID", LogTableColumnName.DOMAIN_NAME, 5),
                    new TableColumnMap("V_SERVER_POLICY_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_SERVER_POLICY_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_SERVER_POLICY_LOG", "OBJECT_ID", LogTableColumnName.POLICY_NAME, 5),
                    new TableColumnMap("V_SERVER_POLICY_LOG", "ADMIN_ID", LogTableColumnName.ADMIN_NAME, 5),
                    new TableColumnMap("V_SERVER_POLICY_LOG", "TIME_STAMP", LogTableColumnName.TIME, 2),
                    new TableColumnMap("V_SERVER_POLICY_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getServerPolicyLogEvent()) };
            Arrays.sort(TableCriteriaList.serverPolicyCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverPolicyCriteriaList.clone();
    }

    /**
     * Builds the server system log list once; six columns, sharing LOG_SEVERITY with the admin
     * list.
     */
    public static synchronized TableColumnMap[] getServerSystemCriteria() {
        if (TableCriteriaList.serverSystemCriteriaList == null) {
            TableCriteriaList.serverSystemCriteriaList = new TableColumnMap[] { new TableColumnMap("V_SERVER_SYSTEM_LOG", "DOMAIN_ID", LogTableColumnName.DOMAIN_NAME, 5),
                    new TableColumnMap("V_SERVER_SYSTEM_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_SERVER_SYSTEM_LOG", "SERVER_ID", LogTableColumnName.SERVER_NAME, 5),
                    new TableColumnMap("V_SERVER_SYSTEM_LOG", "SEVERITY", LogTableColumnName.SEVERITY, 6, TableCriteriaList.LOG_SEVERITY),
                    new TableColumnMap("V_SERVER_SYSTEM_LOG", "TIME_STAMP", LogTableColumnName.TIME, 2),
                    new TableColumnMap("V_SERVER_SYSTEM_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getServerSystemLogEvent()) };
            Arrays.sort(TableCriteriaList.serverSystemCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverSystemCriteriaList.clone();
    }

    /**
     * Builds the enforcer client log list once; it has no EVENT_ID column, and ACTION uses the
     * word-valued enforcer client actions.
     */
    public static synchronized TableColumnMap[] getEnforcerClientCriteria() {
        if (TableCriteriaList.enforcerClientCriteriaList == null) {
            TableCriteriaList.enforcerClientCriteriaList = new TableColumnMap[] { new TableColumnMap("V_ENFORCER_CLIENT_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_ENFORCER_CLIENT_LOG", "ENFORCER_ID", LogTableColumnName.ENFORCER_NAME, 5),
                    new TableColumnMap("V_ENFORCER_CLIENT_LOG", "ENFORCER_TYPE", LogTableColumnName.ENFORCER_TYPE, TableCriteriaList.ENFORCER_TYPE_DROPDOWN),
                    new TableColumnMap("V_ENFORCER_CLIENT_LOG", "REMOTE_HOST", LogTableColumnName.CLIENT_NAME),
                    new TableColumnMap("V_ENFORCER_CLIENT_LOG", "ACTION", LogTableColumnName.ACTION_NAME, TableCriteriaList.ENFORCER_CLIENT_ACTION_DROPDOWN),
                    new TableColumnMap("V_ENFORCER_CLIENT_LOG", "EVENT_TIME", LogTableColumnName.EVENT_TIME, 2),
                    new TableColumnMap("V_ENFORCER_CLIENT_LOG", "REMOTE_HOST_MAC", LogTableColumnName.REMOTE_MAC),
                    new TableColumnMap("V_ENFORCER_CLIENT_LOG", "REMOTE_HOST_INFO", LogTableColumnName.REMOTE_INFO),
                    new TableColumnMap("V_ENFORCER_CLIENT_LOG", "EXTENDED_INFO", LogTableColumnName.EXTENDED_INFO) };
            Arrays.sort(TableCriteriaList.enforcerClientCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.enforcerClientCriteriaList.clone();
    }

    /**
     * Builds the enforcer traffic log list once; BLOCKED uses ENFORCER_ACTION_DROPDOWN, whose
     * values are swapped compared with the agent lists, and EVENT_ID uses the filtered enforcer
     * traffic events.
     */
    public static synchronized TableColumnMap[] getEnforcerTrafficCriteria() {
        if (TableCriteriaList.enforcerTrafficCriteriaList == null) {
            TableCriteriaList.enforcerTrafficCriteriaList = new TableColumnMap[] { new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "ENFORCER_ID", LogTableColumnName.ENFORCER_NAME, 5),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "ENFORCER_TYPE", LogTableColumnName.ENFORCER_TYPE, TableCriteriaList.ENFORCER_TYPE_DROPDOWN),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "LOCAL_HOST_IP", LogTableColumnName.LOCAL_HOST_IP, 3),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "LOCAL_PORT", LogTableColumnName.LOCAL_PORT, 4, new RestrictedPlainDocument(20,
                            true)), new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "REMOTE_HOST_IP", LogTableColumnName.REMOTE_HOST_IP, 3),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "REMOTE_PORT", LogTableColumnName.REMOTE_PORT, 4, new RestrictedPlainDocument(20,
                            true)), new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "NETWORK_PROTOCOL", LogTableColumnName.NETWORK_PROTOCOL, TableCriteriaList.NETWORK_PROTOCOL_DROPDOWN),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "TRAFFIC_DIRECTION", LogTableColumnName.TRAFFIC_DIRECTION, TableCriteriaList.TRAFFIC_DIRECTION_DROPDOWN),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "BLOCKED", LogTableColumnName.BLOCKED, TableCriteriaList.ENFORCER_ACTION_DROPDOWN),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "REPETITION", LogTableColumnName.REPETITION, 4, new RestrictedPlainDocument(10, true)),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "ALERT", LogTableColumnName.ALERT, TableCriteriaList.BOOLEAN_DROPDOWN),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getEnforcerTrafficLogEvent()),
                    new TableColumnMap("V_ENFORCER_TRAFFIC_LOG", "EVENT_TIME", LogTableColumnName.EVENT_TIME, 2) };
            Arrays.sort(TableCriteriaList.enforcerTrafficCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.enforcerTrafficCriteriaList.clone();
    }

    /**
     * Builds the enforcer system log list once; SEVERITY uses ENFORCER_SYSTEM_SEVERITY_DROPDOWN
     * without a code and EVENT_ID the filtered enforcer system events.
     */
    public static synchronized TableColumnMap[] getEnforcerSystemCriteria() {
        if (TableCriteriaList.enforcerSystemCriteriaList == null) {
            TableCriteriaList.enforcerSystemCriteriaList = new TableColumnMap[] { new TableColumnMap("V_ENFORCER_SYSTEM_LOG", "SITE_ID", LogTableColumnName.SITE_NAME, 5),
                    new TableColumnMap("V_ENFORCER_SYSTEM_LOG", "ENFORCER_ID", LogTableColumnName.ENFORCER_NAME, 5),
                    new TableColumnMap("V_ENFORCER_SYSTEM_LOG", "ENFORCER_TYPE", LogTableColumnName.ENFORCER_TYPE, TableCriteriaList.ENFORCER_TYPE_DROPDOWN),
                    new TableColumnMap("V_ENFORCER_SYSTEM_LOG", "SEVERITY", LogTableColumnName.SEVERITY, TableCriteriaList.ENFORCER_SYSTEM_SEVERITY_DROPDOWN),
                    new TableColumnMap("V_ENFORCER_SYSTEM_LOG", "EVENT_ID", LogTableColumnName.EVENT_TYPE, getEnforcerSystemLogEvent()),
                    new TableColumnMap("V_ENFORCER_SYSTEM_LOG", "EVENT_TIME", LogTableColumnName.EVENT_TIME, 2) };
            Arrays.sort(TableCriteriaList.enforcerSystemCriteriaList, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.enforcerSystemCriteriaList.clone();
    }

    /**
     * Turns the id-to-description map from LogEventDescription into items labeled with the
     * description and valued with the Integer id, sorts them and caches the array; later calls
     * return that same array object without cloning.
     */
    private synchronized static DropdownItem[] getAgentPacketLogEvent() {
        if (TableCriteriaList.agentPacketLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getAgentPacketEventLogs();
            // Sized to the map before the loop; each entry fills one slot, so index ends equal to
            // logs.size() and no slot stays null, and an empty map gives an empty array.
            TableCriteriaList.agentPacketLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            // HashMap iteration order is unspecified, which is why the sort below is needed for a
            // repeatable display order.
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                // A map entry with key 5 and description D becomes an item labeled D with value 5;
                // blank descriptions are kept here, unlike in the enforcer builders.
                TableCriteriaList.agentPacketLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // Sorted once; because this array is handed out directly and embedded in the packet
            // criteria, callers must not reorder or overwrite it.
            Arrays.sort(TableCriteriaList.agentPacketLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentPacketLogEvent;
    }

    /**
     * Same conversion as getAgentPacketLogEvent, fed by getAgentSecurityEventLogs, with no
     * filtering of blank descriptions.
     */
    private synchronized static DropdownItem[] getAgentSecurityLogEvent() {
        if (TableCriteriaList.agentSecurityLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getAgentSecurityEventLogs();
            // One slot per map entry; the loop below fills each of them.
            TableCriteriaList.agentSecurityLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                TableCriteriaList.agentSecurityLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // The sort gives the security EVENT_ID dropdown a stable order despite HashMap
            // iteration.
            Arrays.sort(TableCriteriaList.agentSecurityLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentSecurityLogEvent;
    }

    /**
     * Same conversion, fed by getAgentSystemEventLogs; the result is shared with the system
     * criteria list.
     */
    private synchronized static DropdownItem[] getAgentSystemLogEvent() {
        if (TableCriteriaList.agentSystemLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getAgentSystemEventLogs();
            TableCriteriaList.agentSystemLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                TableCriteriaList.agentSystemLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // Sorted once and then reused by every later call.
            Arrays.sort(TableCriteriaList.agentSystemLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentSystemLogEvent;
    }

    /**
     * Same conversion, fed by getAgentTrafficEventLogs; the result is shared with the traffic
     * criteria list.
     */
    private synchronized static DropdownItem[] getAgentTrafficLogEvent() {
        if (TableCriteriaList.agentTrafficLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getAgentTrafficEventLogs();
            TableCriteriaList.agentTrafficLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                TableCriteriaList.agentTrafficLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // Sorted once and then reused by every later call.
            Arrays.sort(TableCriteriaList.agentTrafficLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentTrafficLogEvent;
    }

    /**
     * Same conversion, fed by getAgentBehaviorEventLogs; the result is shared with the behavior
     * criteria list.
     */
    private synchronized static DropdownItem[] getAgentBehaviorLogEvent() {
        if (TableCriteriaList.agentBehaviorLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getAgentBehaviorEventLogs();
            TableCriteriaList.agentBehaviorLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                TableCriteriaList.agentBehaviorLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // Sorted once and then reused by every later call.
            Arrays.sort(TableCriteriaList.agentBehaviorLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.agentBehaviorLogEvent;
    }

    /**
     * Same conversion, fed by getServerAdminEventLogs; the result is shared with the server admin
     * criteria list.
     */
    private synchronized static DropdownItem[] getServerAdminLogEvent() {
        if (TableCriteriaList.serverAdminLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getServerAdminEventLogs();
            TableCriteriaList.serverAdminLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                TableCriteriaList.serverAdminLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // Sorted once and then reused by every later call.
            Arrays.sort(TableCriteriaList.serverAdminLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverAdminLogEvent;
    }

    /**
     * Same conversion, fed by getServerClientEventLogs; the result is shared with the server
     * client criteria list.
     */
    private synchronized static DropdownItem[] getServerClientLogEvent() {
        if (TableCriteriaList.serverClientLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getServerClientEventLogs();
            TableCriteriaList.serverClientLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                TableCriteriaList.serverClientLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // Sorted once and then reused by every later call.
            Arrays.sort(TableCriteriaList.serverClientLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverClientLogEvent;
    }

    /**
     * Same conversion, fed by getServerEnforcerEventLogs; the result is shared with the server
     * enforcer criteria list.
     */
    private synchronized static DropdownItem[] getServerEnforcerLogEvent() {
        if (TableCriteriaList.serverEnforcerLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getServerEnforcerEventLogs();
            TableCriteriaList.serverEnforcerLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                TableCriteriaList.serverEnforcerLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // Sorted once and then reused by every later call.
            Arrays.sort(TableCriteriaList.serverEnforcerLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverEnforcerLogEvent;
    }

    /**
     * Same conversion, fed by getServerPolicyEventLogs; the result is shared with the server
     * policy criteria list.
     */
    private synchronized static DropdownItem[] getServerPolicyLogEvent() {
        if (TableCriteriaList.serverPolicyLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getServerPolicyEventLogs();
            TableCriteriaList.serverPolicyLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                TableCriteriaList.serverPolicyLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // Sorted once and then reused by every later call.
            Arrays.sort(TableCriteriaList.serverPolicyLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverPolicyLogEvent;
    }

    /**
     * Same conversion, fed by getServerSystemEventLogs; the result is shared with the server
     * system criteria list.
     */
    private synchronized static DropdownItem[] getServerSystemLogEvent() {
        if (TableCriteriaList.serverSystemLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getServerSystemEventLogs();
            TableCriteriaList.serverSystemLogEvent = new DropdownItem[logs.size()];
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            int index = 0;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                TableCriteriaList.serverSystemLogEvent[index++] = new DropdownItem(entry.getValue(), entry.getKey());
            }
            // Sorted once and then reused by every later call.
            Arrays.sort(TableCriteriaList.serverSystemLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.serverSystemLogEvent;
    }

    /**
     * Like the other event builders, but it filters first: entries whose description is null or
     * only whitespace are skipped, so the result can be shorter than the map, and the size is only
     * known after the loop.
     */
    private synchronized static DropdownItem[] getEnforcerTrafficLogEvent() {
        if (TableCriteriaList.enforcerTrafficLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getEnforcerTrafficEventLogs();
            // Collects the kept items first, because the final array length depends on how many
            // entries survive the filter.
            final ArrayList<DropdownItem> tmpList = new ArrayList<DropdownItem>();
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            String value;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                value = entry.getValue();
                // The null check runs first so trim is never called on null; trim drops leading
                // and trailing whitespace, so a description of three spaces counts as blank and is
                // skipped.
                if (value == null || value.trim().length() == 0) {
                    continue;
                }

                // The item keeps the untrimmed description as its label and the Integer key as its
                // value.
                tmpList.add(new DropdownItem(value, entry.getKey()));
            }
            // Sized from the filtered list; for a map {1: "A", 2: "  ", 3: null} only one item
            // survives, so this array has length 1.
            TableCriteriaList.enforcerTrafficLogEvent = new DropdownItem[tmpList.size()];
            // Copies each kept item in list order, filling every slot before the sort.
            for (int i = 0; i < tmpList.size(); i++) {
                TableCriteriaList.enforcerTrafficLogEvent[i] = tmpList.get(i);
            }
            // Sorted once, then shared with the enforcer traffic criteria list without cloning.
            Arrays.sort(TableCriteriaList.enforcerTrafficLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.enforcerTrafficLogEvent;
    }

    /**
     * Same filtering build as getEnforcerTrafficLogEvent, fed by getEnforcerSystemEventLogs and
     * shared with the enforcer system criteria list.
     */
    private synchronized static DropdownItem[] getEnforcerSystemLogEvent() {
        if (TableCriteriaList.enforcerSystemLogEvent == null) {
            final HashMap<Integer, String> logs = LogEventDescription.getEnforcerSystemEventLogs();
            final ArrayList<DropdownItem> tmpList = new ArrayList<DropdownItem>();
            final Iterator<Map.Entry<Integer, String>> entrySet = logs.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            String value;
            while (entrySet.hasNext()) {
                entry = entrySet.next();
                value = entry.getValue();
                // Skips null and whitespace-only descriptions, so such event ids get no item in
                // the dropdown.
                if (value == null || value.trim().length() == 0) {
                    continue;
                }

                tmpList.add(new DropdownItem(value, entry.getKey()));
            }
            // Sized to the number of kept entries, which may be less than the map size.
            TableCriteriaList.enforcerSystemLogEvent = new DropdownItem[tmpList.size()];
            for (int i = 0; i < tmpList.size(); i++) {
                TableCriteriaList.enforcerSystemLogEvent[i] = tmpList.get(i);
            }
            // Sorted once and then reused by every later call.
            Arrays.sort(TableCriteriaList.enforcerSystemLogEvent, TableCriteriaList.objectComparator);
        }
        return TableCriteriaList.enforcerSystemLogEvent;
    }

    /**
     * Builds a fixed two-item array once; its size matches the two writes below, and the shared
     * array is returned without cloning.
     */
    private synchronized static AgentHackTypeItem[] getAgentSecurityHackType() {
        if (TableCriteriaList.agentSecurityHackType == null) {
            TableCriteriaList.agentSecurityHackType = new AgentHackTypeItem[2];
            int index = 0;
            TableCriteriaList.agentSecurityHackType[index++] = new AgentHackTypeItem("Intrusion ID: 0", 0, 206);
            // The second item is built with a null third argument, where the first passes 206.
            TableCriteriaList.agentSecurityHackType[index++] = new AgentHackTypeItem("", 0, null);
        }
        // Returned directly, so the security criteria HACK_TYPE entry holds this same array.
        return TableCriteriaList.agentSecurityHackType;
    }
}
