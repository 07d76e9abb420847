/*
 * Collects rows describing policy settings that could not be migrated as-is, then turns them into
 * the quarantine, AutoLocation, firewall and Host Integrity review pages of the migration log.
 * Converters reach the single shared instance through getInstance and call the add methods while
 * they run. Each add method appends one row to a preallocated chapter; group-based rows first turn
 * the group id into a path with ConvertorHelper.getGroupPath. Rows pile up in those chapters until
 * writeReport groups the chapters into SubReport pages and hands the pages to MigrationLog.
 * setQuarantine must be called before writeReport, or no quarantine page is produced.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.Log.SubReport;
import com.ralrora.scm.migration.Main;
import com.ralrora.scm.util.ScmLicense;

/**
 * Holds its rows as instance state for the whole run, so every caller must use the instance from
 * getInstance to add to the same chapters.
 */
public class PolicyReport
{
	//Quarantine sub report  
	private final static int QUARANTINE = 1;
	private final static String QUARANTINE_TITLE = "Quarantine Location Review List";
	private final static String QUARANTINE_SUBTITLE = "The Quarantine Locations not migrated";
	private final static String QUARANTINE_DESC = "Because the Group disabled Host Integrity Checking, following Quarantine "
			+ "Locations are not migrated accordingly. Please add Host Integrity policy before setting Quarantine policies.";
	/**
	 * Each column array sets the cell order that the matching add method must follow when it
	 * builds its Object[] row.
	 */
	private static final String[] QUARANTINE_COL = {"Group Path", "Location Name"};

	//AutoLocation sub report
	private final static String AUTOLOC_TITLE = "AutoLocation Setting Review List";

	private final static String AUTOLOC_UNSELECT_SUBTITLE = "Unselected AutoLocation Condition List";
	private final static String AUTOLOC_UNSELECT_DESC = "There are some unselected conditions under following Locations are not migrated:";
	private static final String[] AUTOLOC_UNSELECT_COL = {"Group Path", "Location Name"};

	private final static String AUTOLOC_RESTRICT_SUBTITLE = "Restricted AutoLocation Condition List";
	private final static String AUTOLOC_RESTRICT_DESC = "After migration, some of Local IP Address conditions of the Locations got more restricted. "
			+ "Please review and adjust them if necessary.";
	private static final String[] AUTOLOC_RESTRICT_COL = {"Group Path", "Location Name"};

	private final static String AUTOLOC_DISABLE_SUBTITLE = "Locations which AutoLocation conditions are not migrated";
	private final static String AUTOLOC_DISABLE_DESC = "The following locations' AutoLocation conditions are not migrated because "
			+ "\"AutoLocation Switching\" function is disabled on Management Server. "
			+ "Please migrate the AutoLocation condition manually from Management Server if necessary.";

	private final static String AUTOLOC_DEFAULT_SUBTITLE = "Default Location is enabled List";
	private final static String AUTOLOC_DEFAULT_DESC = "The following default locations are enabled because all other " +
			"locations under the same group are disabled.";

	//Firewall sub report
	private final static String FW_TITLE = "Firewall Rules Review List";

	private final static String FW_APP_SUBTITLE = "Some disabled application triggers were not migrated";
	private final static String FW_APP_DESC = "Some disabled application trigger conditions from the Advanced Rule tab were not migrated. "
			+ "Please review them on the Management Server console and reconfigure those triggers on the Policy Management console manually.";

	private final static String FW_HOST_SUBTITLE = "Some disabled host triggers were not migrated";
	private final static String FW_HOST_DESC = "Some disabled host trigger conditions from the Advanced Rule tab were not migrated. "
			+ "Please review them on the Management Server console and reconfigure those triggers on the Policy Management console manually.";

	private final static String FW_TIME_SUBTITLE = "Some disabled time triggers were not migrated";
	private final static String FW_TIME_DESC = "Some disabled time trigger conditions from the Advanced Rule tab were not migrated. "
			+ "Please review them on the Management Server console and reconfigure those triggers to Policy Management console manually.";

	private final static String FW_SERVICE_SUBTITLE = "Some disabled service triggers were not migrated";
	private final static String FW_SERVICE_DESC = "Some disabled service trigger conditions from the Advanced Rule tab were not migrated. "
			+ "Please review them on the Management Server console and reconfigure those triggers to Policy Management console manually.";

	/**
	 * Column order is group, location, adapter, rule, so the firewall add methods swap their last
	 * two arguments when they build the row.
	 */
	private static final String[] FW_COL = {"Group Path", "Location Name", "Adapter Name", "Rule Name"};

	//Host Integrity sub report
	private final static String HI_COND_SUBTITLE = "Some conditions were ignored";
	private final static String HI_COND_DESC = "Some conditions were ignored because they did not define the attribute. "
			+ "For instance, the \"File Age\" trigger did not define the age of the file.";
	private final static String HI_REMEDIATION_SUBTITLE = "Some remediations were ignored";
	private final static String HI_REMEDIATION_DESC = "Some remediations were set to \"Do not perform Host Integrity "
			+ "remidiatoin\" if they did not define the attirbute of the remediation. "
			+ "For instance, the remediation \"Execute file locally\" did not define the file path.";
	private final static String HI_FORMAT_SUBTITLE = "Some formats were not correct";
	private final static String HI_FORMAT_DESC = "The date were set to the current date if the format was not correct. "
			+ "User needs to go to the Management Server console to reset the file version and registry key manually.";
	private final static String HI_TYPE_SUBTITLE = "Some rules were ignored";
	private final static String HI_TYPE_DESC = "Some rules were ignored because they either do not have the "
			+ "correct predefined type or were empty.";
	private final static String HI_ATTRIBUTE_SUBTITLE = "Some attributes in the policy were changed";
	private final static String HI_ATTRIBUTE_DESC = "Some attributes in the policy were changed because they contain invalid content or exceeds the length limitation.";
	private final static String HI_RESTORATION_SUBTITLE = "The \"Allow user to cancel Host Integrity Restoration\" setting was not correct";
	private final static String HI_RESTORATION_DESC = "The minimum time setting should be less than the maximum time setting "
			+ "in the Host Integrity policy. User needs to go to the Management Server console to change them manually.";


	private static final String[] HI_COND_COL = {"Condition", "Missed Attribute", "Rule Name"};
	private static final String[] HI_REMEDIATION_COL = {"Original Remediation", "Missed Attribute", "Rule Name"};
	private static final String[] HI_FORMAT_COL = {"Original Format", "Condition", "Rule Name"};
	private static final String[] HI_TYPE_COL = {"Rule Name", "Reason"};
	private static final String[] HI_ATTRIBUTE_COL = {"SPM Policy Name", "Attribute Name", "Old Value", "New Value"};
	private static final String[] HI_RESTORATION_COL = {"Minimum Time Setting", "Maximum Time Setting"};

	/**
	 * Bit set that starts at zero and only changes through setQuarantine; writeReport reads it to
	 * decide whether to build the quarantine page.
	 */
	private int _flag;
	/**
	 * Each chapter is created once with its subtitle, description and columns, and collects rows
	 * until writeReport attaches it to a page.
	 */
	SubReport.Chapter _quarantineChapter = new SubReport.Chapter(QUARANTINE_SUBTITLE, QUARANTINE_DESC, QUARANTINE_COL);

	SubReport.Chapter _autoLocUnselectChapter = new SubReport.Chapter(AUTOLOC_UNSELECT_SUBTITLE, AUTOLOC_UNSELECT_DESC, AUTOLOC_UNSELECT_COL);
	SubReport.Chapter _autoLocRestrictChapter = new SubReport.Chapter(AUTOLOC_RESTRICT_SUBTITLE, AUTOLOC_RESTRICT_DESC, AUTOLOC_RESTRICT_COL);
	SubReport.Chapter _autoLocDisableChapter = new SubReport.Chapter(AUTOLOC_DISABLE_SUBTITLE, AUTOLOC_DISABLE_DESC, AUTOLOC_RESTRICT_COL);
	SubReport.Chapter _autoLocDefaultChapter = new SubReport.Chapter(AUTOLOC_DEFAULT_SUBTITLE, AUTOLOC_DEFAULT_DESC, AUTOLOC_RESTRICT_COL);

	SubReport.Chapter _fwAppChapter = new SubReport.Chapter(FW_APP_SUBTITLE, FW_APP_DESC, FW_COL);
	SubReport.Chapter _fwHostChapter = new SubReport.Chapter(FW_HOST_SUBTITLE, FW_HOST_DESC, FW_COL);
	SubReport.Chapter _fwTimeChapter = new SubReport.Chapter(FW_TIME_SUBTITLE, FW_TIME_DESC, FW_COL);
	SubReport.Chapter _fwServiceChapter = new SubReport.Chapter(FW_SERVICE_SUBTITLE, FW_SERVICE_DESC, FW_COL);

	SubReport.Chapter _hiCondChapter = new SubReport.Chapter(HI_COND_SUBTITLE, HI_COND_DESC, HI_COND_COL);
	SubReport.Chapter _hiRemediationChapter = new SubReport.Chapter(HI_REMEDIATION_SUBTITLE, HI_REMEDIATION_DESC, HI_REMEDIATION_COL);
	SubReport.Chapter _hiFormatChapter = new SubReport.Chapter(HI_FORMAT_SUBTITLE, HI_FORMAT_DESC, HI_FORMAT_COL);
	SubReport.Chapter _hiTypeChapter = new SubReport.Chapter(HI_TYPE_SUBTITLE, HI_TYPE_DESC, HI_TYPE_COL);
	SubReport.Chapter _hiAttrChapter = new SubReport.Chapter(HI_ATTRIBUTE_SUBTITLE, HI_ATTRIBUTE_DESC, HI_ATTRIBUTE_COL);
	SubReport.Chapter _hiRestorationChapter = new SubReport.Chapter(HI_RESTORATION_SUBTITLE, HI_RESTORATION_DESC, HI_RESTORATION_COL);
	//Because there might be more than one Host Integrity policy,
	//there will also be more than one Allow User To Cancel Restoration report
	//We only keep the first record for the Host Integrity report
	private boolean hasHiRestorationReport;
	/**
	 * Created on the first getInstance call; every later call returns the same object.
	 */
	private static PolicyReport myReport = null;
	
	/**
	 * Lazily creates the shared report the first time, so rows added anywhere in the migration go
	 * into the same chapters.
	 */
	public static PolicyReport getInstance()
	{
		if (myReport == null)
			myReport = new PolicyReport();
		return myReport;
	}

	public void addQuarantineRecord(String groupId, String locationName)
	{
		// The chapter stores the resolved group path rather than the raw id, so the page shows
		// readable group names.
		String groupPath = ConvertorHelper.getGroupPath(groupId);
		_quarantineChapter.addRow(new Object[]{groupPath, locationName});
	}

	public void addAutoLocUnselectRecord(String groupId, String locationName)
	{
		String groupPath = ConvertorHelper.getGroupPath(groupId);
		_autoLocUnselectChapter.addRow(new Object[]{groupPath, locationName});
	}


	public void addAutoLocRestrictRecord(String groupId, String locationName)
	{
		String groupPath = ConvertorHelper.getGroupPath(groupId);
		_autoLocRestrictChapter.addRow(new Object[]{groupPath, locationName});
	}

	public void addAutoLocDisableRecord(String groupId, String locationName)
	{
		String groupPath = ConvertorHelper.getGroupPath(groupId);
		_autoLocDisableChapter.addRow(new Object[]{groupPath, locationName});
	}

	public void addAutoLocDefaultRecord(String groupId, String locationName)
	{
		String groupPath = ConvertorHelper.getGroupPath(groupId);
		_autoLocDefaultChapter.addRow(new Object[]{groupPath, locationName});
	}


	/**
	 * The arguments come as rule then adapter name, but the row holds adapter then rule to match
	 * FW_COL.
	 */
	public void addFwAppRecord(String groupId, String locationName, String ruleName, String vpnName)
	{
		String groupPath = ConvertorHelper.getGroupPath(groupId);
		// Row order is group path, location, adapter (vpnName), rule name; for example
		// ("g1","Office","Allow web","VPN1") becomes [path of g1, "Office", "VPN1", "Allow web"].
		_fwAppChapter.addRow(new Object[]{groupPath, locationName, vpnName, ruleName});
	}

	public void addFwHostRecord(String groupId, String locationName, String ruleName, String vpnName)
	{
		String groupPath = ConvertorHelper.getGroupPath(groupId);
		_fwHostChapter.addRow(new Object[]{groupPath, locationName, vpnName, ruleName});
	}

	public void addFwTimeRecord(String groupId, String locationName, String ruleName, String vpnName)
	{
		String groupPath = ConvertorHelper.getGroupPath(groupId);
		_fwTimeChapter.addRow(new Object[]{groupPath, locationName, vpnName, ruleName});
	}

	public void addFwServiceRecord(String groupId, String locationName, String ruleName, String vpnName)
	{
		String groupPath = ConvertorHelper.getGroupPath(groupId);
		_fwServiceChapter.addRow(new Object[]{groupPath, locationName, vpnName, ruleName});
	}

	/**
	 * Host Integrity rows are not tied to a group, so the values go into the row directly with no
	 * path lookup.
	 */
	public void addHiCondRecord(String condName, String attrName, String ruleName)
	{
		_hiCondChapter.addRow(new Object[]{condName, attrName, ruleName});
	}

	public void addHiRemediationRecord(String remediationName, String attrName, String ruleName)
	{
		_hiRemediationChapter.addRow(new Object[]{remediationName, attrName, ruleName});
	}

	public void addHiFormatRecord(String date, String condName, String ruleName)
	{
		_hiFormatChapter.addRow(new Object[]{date, condName, ruleName});
	}

	public void addHiTypeRecord(String type, String ruleName)
	{
		_hiTypeChapter.addRow(new Object[]{type, ruleName});
	}

	public void addHiAttributeRecord(String location, String attrName, String oldValue, String newValue)
	{
		_hiAttrChapter.addRow(new Object[]{location, attrName, oldValue, newValue});
	}

	/**
	 * Keeps only the first restoration time pair, because several Host Integrity policies can each
	 * report one; e.g. calls (5,3) then (10,2) leave the single row ["5","3"].
	 */
	public void addHiRestorationRecord(int minimumTime, int maximumTime)
	{
		// The flag is never cleared on this instance, so after the first row every later call is
		// ignored for the rest of the run.
		if ( !hasHiRestorationReport)
		{
			// The int values are turned into strings so the cells hold text like the other
			// chapters.
			_hiRestorationChapter.addRow(new Object[]{ String.valueOf(minimumTime), String.valueOf(maximumTime) });
			hasHiRestorationReport = true;
		}
	}

	/**
	 * Builds fresh SubReport pages from the chapters filled so far and registers them with
	 * MigrationLog, so it should run after every add call it is meant to include.
	 */
	public void writeReport()
	{
		ScmLicense license = Main.getLicense();
		// The quarantine page is built only when setQuarantine has been called first; otherwise
		// its rows are never written.
		if ((_flag & QUARANTINE) == QUARANTINE) {
			SubReport subReport = new SubReport(QUARANTINE_TITLE,
					"QuarantineReport.htm");
			// The license checks run in order, so if both licenses are missing, the Host Integrity
			// message replaces the description and the Quarantine Policy check is skipped.
			if (!license.isHostIntegrityPolicy()) {
				// The default description about disabled Host Integrity Checking is overwritten on
				// the shared chapter object, so the new text stays for any later write.
				_quarantineChapter
						.setDescription("Because you do not have Host Integrity License on 5.1, the following quarantine locations are not migrated. Please update your Symantec Policy Manager license before trying to migrate again.");
			} else if (!license.isQuarantinePolicy()) {
				_quarantineChapter
						.setDescription("Because you do not have Quarantine Policy License on 5.1, the following quarantine locations are not migrated. Please update your Symantec Policy Manager license before trying to migrate again.");
			}
			// The chapter keeps whichever description the license checks left, the default one
			// when both licenses are present.
			subReport.addChapter(_quarantineChapter);
			MigrationLog.setQuarantineSubReport(subReport);
		}

		// The AutoLocation page holds the disable, unselect and restrict chapters in that order
		// and is always built, even when none of them has rows.
		SubReport subReport = new SubReport(AUTOLOC_TITLE, "AutoLocationReport.htm");
		subReport.addChapter(_autoLocDisableChapter);
		subReport.addChapter(_autoLocUnselectChapter);
		subReport.addChapter(_autoLocRestrictChapter);
		MigrationLog.setAutoLocationSubReport(subReport);

		// The firewall page always holds all four trigger chapters, in the order app, host, time,
		// service.
		subReport = new SubReport(FW_TITLE, "FirewallReport.htm");
		subReport.addChapter(_fwAppChapter);
		subReport.addChapter(_fwHostChapter);
		subReport.addChapter(_fwTimeChapter);
		subReport.addChapter(_fwServiceChapter);
		// Firewall and Host Integrity pages are registered under string keys, while the quarantine
		// and AutoLocation pages use their own MigrationLog setters.
		MigrationLog.addSubReport("FIREWALL", subReport);

		// The six Host Integrity chapters go on one page in the order condition, remediation,
		// format, type, attribute, restoration.
		subReport = new SubReport("Host Integrity Rule Review List", "HostIntegrityReport.htm");
		subReport.addChapter(_hiCondChapter);
		subReport.addChapter(_hiRemediationChapter);
		subReport.addChapter(_hiFormatChapter);
		subReport.addChapter(_hiTypeChapter);
		subReport.addChapter(_hiAttrChapter);
		subReport.addChapter(_hiRestorationChapter);
		MigrationLog.addSubReport("HOSTINTEGRITY", subReport);

	}

	/**
	 * Must be called before writeReport for the quarantine page to be produced; calling it more
	 * than once has the same effect as calling it once.
	 */
	public void setQuarantine()
	{
		// OR keeps any other bits already set in _flag while switching on the quarantine bit.
		_flag = _flag | QUARANTINE;
	}
}
