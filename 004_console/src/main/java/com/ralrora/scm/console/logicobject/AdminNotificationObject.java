/*
 * Wraps one SemAdminNotification configuration node and gives the console getters and setters for
 * each kind of administrator notification: login, system events, security alerts, learned
 * applications, client group changes, report subscriptions, message flow control, a shared alert
 * group and specific recipients. The wrapped node is the only instance state, and every instance
 * method checks it for null first. Readers fall back to fixed defaults when a section or flag is
 * absent. Setters create missing child sections on demand and replace stored ID lists wholesale.
 * Static helpers supply system event code lists and index-paired delay labels and values for
 * selection controls.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AdminPayload;
import com.ralrora.scm.common.configobject.schema.ClientGroupChangeNotification;
import com.ralrora.scm.common.configobject.schema.DomainId;
import com.ralrora.scm.common.configobject.schema.GroupId;
import com.ralrora.scm.common.configobject.schema.LearnedAppNotification;
import com.ralrora.scm.common.configobject.schema.LoginNotification;
import com.ralrora.scm.common.configobject.schema.MessageFlowControl;
import com.ralrora.scm.common.configobject.schema.ReportSubscription;
import com.ralrora.scm.common.configobject.schema.SecurityAlertNotification;
import com.ralrora.scm.common.configobject.schema.SemAdminNotification;
import com.ralrora.scm.common.configobject.schema.SystemNotification;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Iterator;

public class AdminNotificationObject {

    /**
     * The wrapped node. It is null until the constructor receives a node or newInstance succeeds.
     * While it is null, readers return defaults and setters return false without changing
     * anything.
     */
    private SemAdminNotification semAdminNotification = null;

    /**
     * Adopts the given node as is. A null argument leaves the object invalid, so isValid returns
     * false and every setter returns false.
     */
    public AdminNotificationObject(SemAdminNotification msgObj) {
	this.semAdminNotification = msgObj;
    }

    /**
     * Builds an empty notification node and attaches it to the administrator's payload, so later
     * setters write straight into that administrator's configuration. If the payload is missing,
     * it prints a message to standard output, returns false and leaves the current node untouched.
     */
    public boolean newInstance(AdminObject adminObj) {
	AdminPayload adminPayload = adminObj.getSemAdmin().getAdminPayload();
	if (adminPayload == null) {
	    System.out.println("AdminNotificationObject>> newInstance: Error-> failed to retrieve AdminPayload.  admin=" + adminObj.getName() + ", " + adminObj.getId());
	    return false;
	}
	this.semAdminNotification = new SemAdminNotification();
	adminPayload.setOptSemAdminNotification(semAdminNotification);
	return true;
    }

    /**
     * Joins the five group strings with commas in a fixed order: server, enforce, replication,
     * backup, system. The result is one comma-separated list of hexadecimal codes in the same form
     * that getSystemNotificationEvents parses with radix 16.
     */
    public static String getSysEventAll() {
	return getSysEventServer() + "," + getSysEventEnforce() + "," + getSysEventReplication() + "," + getSysEventBackup() + "," + getSysEventSystem();
    }

    /**
     * Each group string holds comma-separated hexadecimal tokens with a 0x prefix. getSysEventAll
     * concatenates them, so a new code added to any group also appears in the combined list.
     */
    public static String getSysEventServer() {
	return "0x101,0x102,0x103,0x104,0x105,0x106,0x107,0x108,0x109,0x10a,0x10b,0x10c,0x10d,0x10f";
    }

    public static String getSysEventEnforce() {
	return "0x200";
    }

    public static String getSysEventReplication() {
	return "0x302,0x303,0x305,0x306,0x307,0x309,0x30c,0x30d";
    }

    public static String getSysEventBackup() {
	return "0x401,0x402,0x403,0x404,0x405,0x406";
    }

    public static String getSysEventSystem() {
	return "0x501,0x502,0x503,0x504,0x505";
    }

    public SemAdminNotification getSemAdminNotification() {
	return this.semAdminNotification;
    }

    /**
     * True once a node is held. This is the same condition that makes every setter return false
     * instead of writing.
     */
    public boolean isValid() {
	return (this.semAdminNotification != null);
    }

    /**
     * Defaults to true when there is no node or no login section, so an unconfigured administrator
     * reads as monitoring every domain.
     */
    public boolean isLoginNotificationMonitorAllDomains() {
	LoginNotification ln = null;
	if (this.semAdminNotification == null) {
	    return true;
	}
	ln = this.semAdminNotification.getOptLoginNotification();
	if (ln == null) {
	    return true;
	} else {
	    return ln.getOptMonitorAllDomains();
	}
    }

    /**
     * Rewrites the whole login section. It creates the section if it is absent; otherwise it first
     * clears every stored domain ID. It then sets both flags and adds the domain IDs from the
     * list. It returns false only when there is no node, and true in every other case.
     */
    public boolean setLoginNotification(boolean isLoginNotification, boolean isMonitorAllDomains, ArrayList<String> list) {
	String strId = null;
	DomainId id = null;
	if (this.semAdminNotification == null) {
	    return false;
	}
	boolean modified = false;
	LoginNotification ln = this.semAdminNotification.getOptLoginNotification();
	if (ln == null) {
	    ln = new LoginNotification();
	    this.semAdminNotification.setOptLoginNotification(ln);
	    modified = true;
	} else {
	    // Each stored ID is detached from its parent element and also removed from the section's
	    // own list, so no old domain survives the rewrite.
	    Iterator<DomainId> iter = ln.getDomainId().iterator();
	    while (iter.hasNext()) {
		id = iter.next();
		if (id == null) {
		    continue;
		}
		id.getParent().removeChild(id);
		ln.removeDomainId(id);
	    }
	}
	ln.setOptEnabled(isLoginNotification);
	ln.setOptMonitorAllDomains(isMonitorAllDomains);
	// Domain IDs are added only when not monitoring all domains. In that case the list must be
	// non-null, because it is read without a null check. When isMonitorAllDomains is true, the
	// list is ignored and may be null.
	if (!isMonitorAllDomains) {
	    for (int i = 0; i < list.size(); i++) {
		strId = list.get(i);
		// Null or empty strings are skipped, so the stored count can be smaller than list.size().
		if (strId == null || strId.length() == 0) {
		    continue;
		}
		id = new DomainId();
		id.setContent(strId);
		ln.addDomainId(id);
	    }
	}
	// Set unconditionally, so the result does not show whether any value actually changed.
	modified = true;
	return modified;
    }

    /**
     * Creates the report subscription section on first use. The weekly setter shares that section,
     * so each setter changes only its own flag. Returns true whenever a node exists.
     */
    public boolean setDailyReportSubscription(boolean daily) {
	if (this.semAdminNotification == null) {
	    return false;
	}
	if (this.semAdminNotification.getOptReportSubscription() == null) {
	    this.semAdminNotification.setOptReportSubscription(new ReportSubscription());
	}
	this.semAdminNotification.getOptReportSubscription().setOptSubscribeToDailyReport(daily);
	return true;
    }

    /**
     * Reads false when there is no node or no subscription section. Otherwise it returns the
     * stored flag.
     */
    public boolean isDailyReportEnabled() {
	if (this.semAdminNotification == null) {
	    return false;
	}
	if (this.semAdminNotification.getOptReportSubscription() == null) {
	    return false;
	}
	return this.semAdminNotification.getOptReportSubscription().getOptSubscribeToDailyReport();
    }

    public boolean setWeeklyReportSubscription(boolean weekly) {
	if (this.semAdminNotification == null) {
	    return false;
	}
	if (this.semAdminNotification.getOptReportSubscription() == null) {
	    this.semAdminNotification.setOptReportSubscription(new ReportSubscription());
	}
	this.semAdminNotification.getOptReportSubscription().setOptSubscribeToWeeklyReport(weekly);
	return true;
    }

    public boolean isWeeklyReportEnabled() {
	if (this.semAdminNotification == null) {
	    return false;
	}
	if (this.semAdminNotification.getOptReportSubscription() == null) {
	    return false;
	}
	return this.semAdminNotification.getOptReportSubscription().getOptSubscribeToWeeklyReport();
    }

    /**
     * The optional enabled flag wins when set. If it is unset, the schema default from
     * getDefEnabled is used. If the section itself is missing, the result is false.
     */
    public boolean isLoginNotificationEnabled() {
	LoginNotification ln = null;
	if (this.semAdminNotification == null) {
	    return false;
	}
	ln = this.semAdminNotification.getOptLoginNotification();
	if (ln == null) {
	    return false;
	} else {
	    if (ln.getOptEnabled() == null) {
		return ln.getDefEnabled();
	    } else {
		return ln.getOptEnabled();
	    }
	}
    }

    /**
     * Keeps one slot per stored entry and puts "" in place of a null ID or empty content, so the
     * length always equals getDomainIdCount. For example, entries a, null and an empty ID give the
     * array a, "", "", while getLoginNotificationList gives just a.
     */
    public String[] getLoginNotificationDomains() {
	LoginNotification ln = null;
	if (this.semAdminNotification == null) {
	    return new String[0];
	}
	ln = this.semAdminNotification.getOptLoginNotification();
	if (ln == null) {
	    return new String[0];
	}
	int count = ln.getDomainIdCount();
	String[] list = new String[count];
	for (int i = 0; i < count; i++) {
	    DomainId id = ln.getDomainId(i);
	    if (id == null) {
		list[i] = "";
		continue;
	    }
	    String id_str = id.getContent();
	    if (id_str == null || id_str.length() == 0) {
		list[i] = "";
		continue;
	    }
	    list[i] = id_str;
	}
	return list;
    }

    /**
     * Unlike the array form, null and empty entries are dropped, so the list size can be smaller
     * than the stored count.
     */
    public ArrayList<String> getLoginNotificationList() {
	LoginNotification ln = null;
	if (this.semAdminNotification == null) {
	    return new ArrayList<String>(0);
	}
	ln = this.semAdminNotification.getOptLoginNotification();
	if (ln == null) {
	    return new ArrayList<String>(0);
	}
	int count = ln.getDomainIdCount();
	ArrayList<String> list = new ArrayList<String>(count);
	for (int i = 0; i < count; i++) {
	    DomainId id = ln.getDomainId(i);
	    if (id == null) {
		continue;
	    }
	    String id_str = id.getContent();
	    if (id_str == null || id_str.length() == 0) {
		continue;
	    }
	    list.add(id_str);
	}
	return list;
    }

    /**
     * Stores the event list string verbatim; nothing here parses or validates it. Hexadecimal
     * parsing happens only when getSystemNotificationEvents reads it back. Returns true whenever a
     * node exists.
     */
    public boolean setSystemNotification(boolean isSystemNotification, String value) {
	SystemNotification sn = null;
	if (this.semAdminNotification == null) {
	    return false;
	}

	boolean modified = false;
	sn = this.semAdminNotification.getOptSystemNotification();
	if (sn == null) {
	    sn = new SystemNotification();
	    this.semAdminNotification.setOptSystemNotification(sn);
	    modified = true;
	}
	sn.setOptEnabled(isSystemNotification);
	sn.setEventList(value);
	modified = true;
	return modified;
    }

    /**
     * Follows the same fallback as the login reader: explicit flag, then schema default, then
     * false when the section is absent.
     */
    public boolean isSystemNotificationEnabled() {
	SystemNotification sn = null;
	if (this.semAdminNotification == null) {
	    return false;
	}
	sn = this.semAdminNotification.getOptSystemNotification();
	if (sn == null) {
	    return false;
	} else {
	    if (sn.getOptEnabled() == null) {
		return sn.getDefEnabled();
	    } else {
		return sn.getOptEnabled();
	    }
	}
    }

    /**
     * Returns "" when there is no node or no section. Otherwise it returns the stored string
     * unchanged.
     */
    public String getSystemNotificationEventList() {
	SystemNotification sn = null;
	if (this.semAdminNotification == null) {
	    return "";
	}
	sn = this.semAdminNotification.getOptSystemNotification();
	if (sn == null) {
	    return "";
	} else {
	    return sn.getEventList();
	}
    }

    /**
     * Parses the stored list with IntegerSet.init using radix 16. A BadFormatException is logged
     * and not rethrown, so the caller always receives a set object.
     */
    public IntegerSet getSystemNotificationEvents() {
	IntegerSet eventSet = new IntegerSet();
	String events = getSystemNotificationEventList();
	// Skips parsing when the list is null or empty and returns an empty set.
	if (events == null || events.length() == 0) {
	    return eventSet;
	}
	try {
	    // event codes are stored as hexadecimal values
	    eventSet.init(events, 16);
	} catch (BadFormatException e) {
	    LoggerUtilities.logException(e);
	}
	return eventSet;
    }

    public static final String MSGFLOWCONTROL_AUTO = "AUTO";

    public static final String MSGFLOWCONTROL_MANUAL = "MANUAL";

    /**
     * Localized labels paired by index with FMSGFLOWCONTROL_DELAY_VALUE. The first label goes with
     * 600 and the last with 36000, so the two arrays must keep the same length and order.
     */
    public static final String[] FMSGFLOWCONTROL_DELAY_LABEL = {
    /* 600 */MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminNotificationObject.lb10Mins"),
	    /* 1200 */MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminNotificationObject.lb20Mins"),
	    /* 1800 */MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminNotificationObject.lb30Mins"),
	    /* 3600 */MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminNotificationObject.lb1Hour"),
	    /* 5400 */MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminNotificationObject.lb15Hours"),
	    /* 7200 */MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminNotificationObject.lb2Hours"),
	    /* 10800 */MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminNotificationObject.lb3Hours"),
	    /* 18000 */MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminNotificationObject.lb5Hours"),
	    /* 36000 */MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminNotificationObject.lb10Hours") };

    /**
     * Delay values offered for message flow control. Index i here matches label i in
     * FMSGFLOWCONTROL_DELAY_LABEL.
     */
    public static final int[] FMSGFLOWCONTROL_DELAY_VALUE = { 600, 1200, 1800, 3600, 5400, 7200, 10800, 18000, 36000 };

    /**
     * Defaults to true when the node, the section or its optional flag is absent.
     */
    public boolean isSecurityAlertNotificationMonitorAllGroups() {
	SecurityAlertNotification sen = null;
	if (this.semAdminNotification == null) {
	    return true;
	}
	sen = this.semAdminNotification.getOptSecurityAlertNotification();
	if (sen == null || sen.getOptMonitorAllGroups() == null) {
	    return true;
	} else {
	    return sen.getOptMonitorAllGroups();
	}
    }

    /**
     * Rewrites the security alert section in the same way as setLoginNotification, with one
     * difference: group IDs are added whatever the monitor-all flag is, and a null list simply
     * adds none. Returns false only when there is no node.
     */
    public boolean setSecurityAlertNotification(boolean isSecurityAlertNotification, boolean isMonitorAllGroups, ArrayList<String> list) {
	String strId = null;
	GroupId id = null;
	if (this.semAdminNotification == null) {
	    return false;
	}
	boolean modified = false;
	SecurityAlertNotification sn = this.semAdminNotification.getOptSecurityAlertNotification();
	if (sn == null) {
	    sn = new SecurityAlertNotification();
	    this.semAdminNotification.setOptSecurityAlertNotification(sn);
	    modified = true;
	} else {
	    Iterator<GroupId> iter = sn.getGroupId().iterator();
	    while (iter.hasNext()) {
		id = iter.next();
		if (id == null) {
		    continue;
		}
		id.getParent().removeChild(id);
		sn.removeGroupId(id);
	    }
	}
	sn.setOptEnabled(isSecurityAlertNotification);
	sn.setOptMonitorAllGroups(isMonitorAllGroups);
	// A null list leaves the section with no group IDs after the clear above. Null or empty
	// strings in the list are skipped.
	if (list != null) {
	    for (int i = 0; i < list.size(); i++) {
		strId = list.get(i);
		if (strId == null || strId.length() == 0) {
		    continue;
		}
		id = new GroupId();
		id.setOptContent(strId);
		sn.addGroupId(id);
	    }
	}
	modified = true;
	return modified;
    }

    /**
     * Uses the explicit flag when set, otherwise the schema default, and false when the section is
     * absent.
     */
    public boolean isSecurityAlertNotificationEnabled() {
	SecurityAlertNotification sen = null;
	if (this.semAdminNotification == null) {
	    return false;
	}
	sen = this.semAdminNotification.getOptSecurityAlertNotification();
	if (sen == null) {
	    return false;
	} else {
	    if (sen.getOptEnabled() == null) {
		return sen.getDefEnabled();
	    } else {
		return sen.getOptEnabled();
	    }
	}
    }

    /**
     * Same slot-per-entry rule as getLoginNotificationDomains, but reads each group's optional
     * content. The length equals getGroupIdCount.
     */
    public String[] getSecurityAlertNotificationGroups() {
	SecurityAlertNotification sen = null;
	if (this.semAdminNotification == null) {
	    return new String[0];
	}
	sen = this.semAdminNotification.getOptSecurityAlertNotification();
	if (sen == null) {
	    return new String[0];
	}
	int count = sen.getGroupIdCount();
	String[] list = new String[count];
	for (int i = 0; i < count; i++) {
	    GroupId gid = sen.getGroupId(i);
	    if (gid == null) {
		list[i] = "";
		continue;
	    }
	    String gid_str = gid.getOptContent();
	    if (gid_str == null || gid_str.length() == 0) {
		list[i] = "";
		continue;
	    }
	    list[i] = gid_str;
	}
	return list;
    }

    /**
     * Drops null or empty group entries, so the result can be shorter than the stored count.
     */
    public ArrayList<String> getSecurityAlertNotificationList() {
	SecurityAlertNotification sen = null;
	if (this.semAdminNotification == null) {
	    return new ArrayList<String>(0);
	}
	sen = this.semAdminNotification.getOptSecurityAlertNotification();
	if (sen == null) {
	    return new ArrayList<String>(0);
	}
	int count = sen.getGroupIdCount();
	ArrayList<String> list = new ArrayList<String>(count);
	for (int i = 0; i < count; i++) {
	    GroupId gid = sen.getGroupId(i);
	    if (gid == null) {
		continue;
	    }
	    String gid_str = gid.getOptContent();
	    if (gid_str == null || gid_str.length() == 0) {
		continue;
	    }
	    list.add(gid_str);
	}
	return list;
    }

    /**
     * Defaults to true when the learned application section or its flag is absent.
     */
    public boolean isLearnedAppNotificationMonitorAllGroups() {
	LearnedAppNotification ann = null;
	if (this.semAdminNotification == null) {
	    return true;
	}
	ann = this.semAdminNotification.getOptLearnedAppNotification();
	if (ann == null || ann.getOptMonitorAllGroups() == null) {
	    return true;
	} else {
	    return ann.getOptMonitorAllGroups();
	}
    }

    /**
     * Clears and rebuilds the learned application group list exactly as
     * setSecurityAlertNotification does. A null list leaves no groups, and the result is true
     * whenever a node exists.
     */
    public boolean setLearnedAppNotification(boolean isLearnedAppNotification, boolean isMonitorAllGroups, ArrayList<String> list) {
	String strId = null;
	GroupId id = null;
	if (this.semAdminNotification == null) {
	    return false;
	}
	boolean modified = false;
	LearnedAppNotification ann = this.semAdminNotification.getOptLearnedAppNotification();
	if (ann == null) {
	    ann = new LearnedAppNotification();
	    this.semAdminNotification.setOptLearnedAppNotification(ann);
	    modified = true;
	} else {
	    Iterator<GroupId> iter = ann.getGroupId().iterator();
	    while (iter.hasNext()) {
		id = iter.next();
		if (id == null) {
		    continue;
		}
		id.getParent().removeChild(id);
		ann.removeGroupId(id);
	    }
	}
	ann.setOptEnabled(isLearnedAppNotification);
	ann.setOptMonitorAllGroups(isMonitorAllGroups);
	if (list != null) {
	    for (int i = 0; i < list.size(); i++) {
		strId = list.get(i);
		if (strId == null || strId.length() == 0) {
		    continue;
		}
		id = new GroupId();
		id.setOptContent(strId);
		ann.addGroupId(id);
	    }
	}
	modified = true;
	return modified;
    }

    /**
     * Uses the explicit flag, then the schema default, then false.
     */
    public boolean isLearnedAppNotificationEnabled() {
	LearnedAppNotification ann = null;
	if (this.semAdminNotification == null) {
	    return false;
	}
	ann = this.semAdminNotification.getOptLearnedAppNotification();
	if (ann == null) {
	    return false;
	} else {
	    if (ann.getOptEnabled() == null) {
		return ann.getDefEnabled();
	    } else {
		return ann.getOptEnabled();
	    }
	}
    }

    /**
     * One slot per stored group, with "" for a null or empty entry.
     */
    public String[] getLearnedAppNotificationGroups() {
	LearnedAppNotification ann = null;
	if (this.semAdminNotification == null) {
	    return new String[0];
	}
	ann = this.semAdminNotification.getOptLearnedAppNotification();
	if (ann == null) {
	    return new String[0];
	}
	int count = ann.getGroupIdCount();
	String[] list = new String[count];
	for (int i = 0; i < count; i++) {
	    GroupId gid = ann.getGroupId(i);
	    if (gid == null) {
		list[i] = "";
		continue;
	    }
	    String gid_str = gid.getOptContent();
	    if (gid_str == null || gid_str.length() == 0) {
		list[i] = "";
		continue;
	    }
	    list[i] = gid_str;
	}
	return list;
    }

    /**
     * Keeps only non-empty group strings.
     */
    public ArrayList<String> getLearnedAppNotificationList() {
	LearnedAppNotification ann = null;
	if (this.semAdminNotification == null) {
	    return new ArrayList<String>(0);
	}
	ann = this.semAdminNotification.getOptLearnedAppNotification();
	if (ann == null) {
	    return new ArrayList<String>(0);
	}
	int count = ann.getGroupIdCount();
	ArrayList<String> list = new ArrayList<String>(count);
	for (int i = 0; i < count; i++) {
	    GroupId gid = ann.getGroupId(i);
	    if (gid == null) {
		continue;
	    }
	    String gid_str = gid.getOptContent();
	    if (gid_str == null || gid_str.length() == 0) {
		continue;
	    }
	    list.add(gid_str);
	}
	return list;
    }

    /**
     * Defaults to true when the client group change section or its flag is absent.
     */
    public boolean isClientGroupChangeNotificationMonitorAllGroups() {
	ClientGroupChangeNotification cgn = null;
	if (this.semAdminNotification == null) {
	    return true;
	}
	cgn = this.semAdminNotification.getOptClientGroupChangeNotification();
	if (cgn == null || cgn.getOptMonitorAllGroups() == null) {
	    return true;
	} else {
	    return cgn.getOptMonitorAllGroups();
	}
    }

    /**
     * Same clear-then-rebuild sequence as the other group-based setters, applied to the client
     * group change section.
     */
    public boolean setClientGroupChangeNotification(boolean isClientGroupChangeNotification, boolean isMonitorAllGroups, ArrayList<String> list) {
	String strId = null;
	GroupId id = null;
	if (this.semAdminNotification == null) {
	    return false;
	}
	boolean modified = false;
	ClientGroupChangeNotification cgn = this.semAdminNotification.getOptClientGroupChangeNotification();
	if (cgn == null) {
	    cgn = new ClientGroupChangeNotification();
	    this.semAdminNotification.setOptClientGroupChangeNotification(cgn);
	    modified = true;
	} else {
	    Iterator<GroupId> iter = cgn.getGroupId().iterator();
	    while (iter.hasNext()) {
		id = iter.next();
		if (id == null) {
		    continue;
		}
		id.getParent().removeChild(id);
		cgn.removeGroupId(id);
	    }
	}
	cgn.setOptEnabled(isClientGroupChangeNotification);
	cgn.setOptMonitorAllGroups(isMonitorAllGroups);
	if (list != null) {
	    for (int i = 0; i < list.size(); i++) {
		strId = list.get(i);
		if (strId == null || strId.length() == 0) {
		    continue;
		}
		id = new GroupId();
		id.setOptContent(strId);
		cgn.addGroupId(id);
	    }
	}
	modified = true;
	return modified;
    }

    /**
     * Uses the explicit flag, then the schema default, then false.
     */
    public boolean isClientGroupChangeNotificationEnabled() {
	ClientGroupChangeNotification cgn = null;
	if (this.semAdminNotification == null) {
	    return false;
	}
	cgn = this.semAdminNotification.getOptClientGroupChangeNotification();
	if (cgn == null) {
	    return false;
	} else {
	    if (cgn.getOptEnabled() == null) {
		return cgn.getDefEnabled();
	    } else {
		return cgn.getOptEnabled();
	    }
	}
    }

    /**
     * One slot per stored group, with "" for a null or empty entry.
     */
    public String[] getClientGroupChangeNotificationGroups() {
	ClientGroupChangeNotification cgn = null;
	if (this.semAdminNotification == null) {
	    return new String[0];
	}
	cgn = this.semAdminNotification.getOptClientGroupChangeNotification();
	if (cgn == null) {
	    return new String[0];
	}
	int count = cgn.getGroupIdCount();
	String[] list = new String[count];
	for (int i = 0; i < count; i++) {
	    GroupId gid = cgn.getGroupId(i);
	    if (gid == null) {
		list[i] = "";
		continue;
	    }
	    String gid_str = gid.getOptContent();
	    if (gid_str == null || gid_str.length() == 0) {
		list[i] = "";
		continue;
	    }
	    list[i] = gid_str;
	}
	return list;
    }

    /**
     * Keeps only non-empty group strings.
     */
    public ArrayList<String> getClientGroupChangeNotificationList() {
	ClientGroupChangeNotification cgn = null;
	if (this.semAdminNotification == null) {
	    return new ArrayList<String>(0);
	}
	cgn = this.semAdminNotification.getOptClientGroupChangeNotification();
	if (cgn == null) {
	    return new ArrayList<String>(0);
	}
	int count = cgn.getGroupIdCount();
	ArrayList<String> list = new ArrayList<String>(count);
	for (int i = 0; i < count; i++) {
	    GroupId gid = cgn.getGroupId(i);
	    if (gid == null) {
		continue;
	    }
	    String gid_str = gid.getOptContent();
	    if (gid_str == null || gid_str.length() == 0) {
		continue;
	    }
	    list.add(gid_str);
	}
	return list;
    }

    /**
     * Compares against the mode reader, so a missing node or section counts as automatic.
     */
    public boolean isMessageFlowControlAuto() {
	return MessageFlowControl.AUTO.intValue() == getMessageFlowControlMode();
    }

    /**
     * Returns AUTO when there is no node or no flow control section. Otherwise it returns the
     * stored mode.
     */
    public int getMessageFlowControlMode() {
	if (this.semAdminNotification == null) {
	    return MessageFlowControl.AUTO;
	}
	MessageFlowControl mn = this.semAdminNotification.getOptMessageFlowControl();
	if (mn == null) {
	    return MessageFlowControl.AUTO;
	} else {
	    return mn.getMode();
	}
    }

    /**
     * Returns true only if something actually changed. If the section is created, it starts as
     * AUTO with the schema default delay and then gets the requested values. For example, when the
     * stored values are AUTO and 3600, a call with AUTO and 3600 returns false, and a call with
     * AUTO and 7200 returns true.
     */
    public boolean setMessageFlowControl(int mode, int delay) {
	if (this.semAdminNotification == null) {
	    return false;
	}
	boolean modified = false;
	MessageFlowControl mn = this.semAdminNotification.getOptMessageFlowControl();
	// Seeding the mode before the comparison below keeps getMode non-null when intValue is called
	// on it.
	if (mn == null) {
	    mn = new MessageFlowControl();
	    mn.setMode(MessageFlowControl.AUTO);
	    mn.setOptMessageDelay(mn.getDefMessageDelay());
	    this.semAdminNotification.setOptMessageFlowControl(mn);
	    modified = true;
	}
	if (mode != mn.getMode().intValue()) {
	    mn.setMode(mode);
	    modified = true;
	}
	// An unset delay always counts as a change, so the requested delay is written even if it
	// matches the schema default.
	if (mn.getOptMessageDelay() == null || delay != mn.getOptMessageDelay().intValue()) {
	    mn.setOptMessageDelay(delay);
	    modified = true;
	}
	return modified;
    }

    /**
     * Falls back to the literal 3600 when the node, the section or the delay is absent. It does
     * not consult getDefMessageDelay.
     */
    public int getMessageFlowControlDelay() {
	if (this.semAdminNotification == null) {
	    return 3600;
	}
	MessageFlowControl mn = this.semAdminNotification.getOptMessageFlowControl();
	if (mn == null || mn.getOptMessageDelay() == null) {
	    return 3600;
	} else {
	    return mn.getOptMessageDelay();
	}
    }

    /**
     * Returns false and writes nothing when the stored flag already equals the request. An unset
     * flag is always written, and the method then returns true.
     */
    public boolean setAllAlertUseSameGroup(boolean isAllAlertUseSameGroup) {
	if (this.semAdminNotification == null) {
	    return false;
	}
	if (this.semAdminNotification.getOptAllAlertUseSameGroup() != null && this.semAdminNotification.getOptAllAlertUseSameGroup().booleanValue() == isAllAlertUseSameGroup) {
	    return false;
	} else {
	    this.semAdminNotification.setOptAllAlertUseSameGroup(isAllAlertUseSameGroup);
	    return true;
	}
    }

    /**
     * Reads false when there is no node or the flag is unset.
     */
    public boolean doesAllAlertUseSameGroup() {
	if (this.semAdminNotification == null || this.semAdminNotification.getOptAllAlertUseSameGroup() == null) {
	    return false;
	} else {
	    return this.semAdminNotification.getOptAllAlertUseSameGroup().booleanValue();
	}
    }

    /**
     * Sets the top-level monitor-all flag on the node itself, separate from the per-section flags.
     * It reports a change with the same rule as setAllAlertUseSameGroup.
     */
    public boolean setMonitorAllGroup(boolean isMonitorAllGroup) {
	if (this.semAdminNotification == null) {
	    return false;
	}
	Boolean monitorAllGroup = this.semAdminNotification.getOptMonitorAllGroups();
	if (monitorAllGroup != null && monitorAllGroup.booleanValue() == isMonitorAllGroup) {
	    return false;
	} else {
	    this.semAdminNotification.setOptMonitorAllGroups(isMonitorAllGroup);
	    return true;
	}
    }

    /**
     * Defaults to true when the node or the top-level flag is absent.
     */
    public boolean isMonitorAllGroup() {
	if (this.semAdminNotification == null || this.semAdminNotification.getOptMonitorAllGroups() == null) {
	    return true;
	} else {
	    return this.semAdminNotification.getOptMonitorAllGroups().booleanValue();
	}
    }

    /**
     * Replaces the group IDs held directly on the node, which is the shared group list. It clears
     * every stored ID and then adds each non-empty string. The list must be non-null. Returns true
     * whenever a node exists.
     */
    public boolean setAllAlertUseSameGroupNotificationList(ArrayList<String> list) {
	String strId = null;
	GroupId id = null;

	if (this.semAdminNotification == null) {
	    return false;
	}
	Iterator<GroupId> iter = this.semAdminNotification.getGroupId().iterator();
	while (iter.hasNext()) {
	    id = iter.next();
	    if (id == null) {
		continue;
	    }
	    id.getParent().removeChild(id);
	    this.semAdminNotification.removeGroupId(id);
	}
	for (int i = 0; i < list.size(); i++) {
	    strId = list.get(i);
	    if (strId == null || strId.length() == 0) {
		continue;
	    }
	    id = new GroupId();
	    id.setOptContent(strId);
	    this.semAdminNotification.addGroupId(id);
	}
	return true;
    }

    /**
     * One slot per group held directly on the node, with "" for a null or empty entry.
     */
    public String[] getAllAlertUseSameGroupNotificationGroups() {
	if (this.semAdminNotification == null) {
	    return new String[0];
	}
	int count = this.semAdminNotification.getGroupIdCount();
	String[] list = new String[count];
	for (int i = 0; i < count; i++) {
	    GroupId gid = this.semAdminNotification.getGroupId(i);
	    if (gid == null) {
		list[i] = "";
		continue;
	    }
	    String gid_str = gid.getOptContent();
	    if (gid_str == null || gid_str.length() == 0) {
		list[i] = "";
		continue;
	    }
	    list[i] = gid_str;
	}
	return list;
    }

    /**
     * Keeps only the non-empty shared group strings.
     */
    public ArrayList<String> getAllAlertUseSameGroupNotificationList() {
	if (this.semAdminNotification == null) {
	    return new ArrayList<String>(0);
	}
	int count = this.semAdminNotification.getGroupIdCount();
	ArrayList<String> list = new ArrayList<String>(count);
	for (int i = 0; i < count; i++) {
	    GroupId gid = this.semAdminNotification.getGroupId(i);
	    if (gid == null) {
		continue;
	    }
	    String gid_str = gid.getOptContent();
	    if (gid_str == null || gid_str.length() == 0) {
		continue;
	    }
	    list.add(gid_str);
	}
	return list;
    }

    /**
     * Writes each of the three values only when it differs from what is stored, and returns true
     * if any write happened. A null address leaves the stored address unchanged rather than
     * clearing it.
     */
    public boolean setSendToSpecificRecipient(boolean isSendToSpecificRecipient, String to, String cc) {
	if (this.semAdminNotification == null) {
	    return false;
	}
	boolean modified = false;
	if (this.semAdminNotification.getOptSendToSpecificRecipient() == null || (this.semAdminNotification.getOptSendToSpecificRecipient().booleanValue() != isSendToSpecificRecipient)) {
	    this.semAdminNotification.setOptSendToSpecificRecipient(isSendToSpecificRecipient);
	    modified = true;
	}
	// equals is called on the new address, so a stored null address compares as different, and the
	// new address is written.
	if (to != null && to.equals(this.semAdminNotification.getOptSpecificToAddress()) == false) {
	    this.semAdminNotification.setOptSpecificToAddress(to);
	    modified = true;
	}
	if (cc != null && cc.equals(this.semAdminNotification.getOptSpecificCcAddress()) == false) {
	    this.semAdminNotification.setOptSpecificCcAddress(cc);
	    modified = true;
	}
	return modified;
    }

    /**
     * Reads false when there is no node or the flag is unset.
     */
    public boolean doesSendToSpecificRecipient() {
	if (this.semAdminNotification == null || this.semAdminNotification.getOptSendToSpecificRecipient() == null) {
	    return false;
	} else {
	    return this.semAdminNotification.getOptSendToSpecificRecipient().booleanValue();
	}
    }

    /**
     * Returns "" only when there is no node. Otherwise it returns the stored address unchanged,
     * with no substitute for an unset value.
     */
    public String getSpecificCcAddress() {
	if (this.semAdminNotification == null) {
	    return "";
	}
	return this.semAdminNotification.getOptSpecificCcAddress();
    }

    /**
     * Same rule as getSpecificCcAddress, applied to the To address.
     */
    public String getSpecificToAddress() {
	if (this.semAdminNotification == null) {
	    return "";
	}
	return this.semAdminNotification.getOptSpecificToAddress();
    }
}
